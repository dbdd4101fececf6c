/*
 * Downloads a school's pupil records from a remote endpoint and stores the ones missing from the
 * local database. The button runs recevoirDonnees, which reads the internal number from
 * DatabaseHelper and sends a Volley GET through MySingleton's queue. On a "success" status it
 * walks the "data" array, inserts each pupil whose register number is not yet stored locally, and
 * advances a progress bar item by item. Every outcome (no internal number, empty data, an error
 * status, a JSON error or a network failure) shows a toast and ends with the progress widgets
 * hidden.
 */
package com.galrafen.super_merion_mobile;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class recevoir_donnes_elevesActivity extends AppCompatActivity {

    private ProgressBar progressBar;
    private Button btnReceiveData;
    private TextView txtProgressStatus;
    /**
     * Used both to read the internal number and to check for and insert pupils during the
     * download.
     */
    private DatabaseHelper dbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recevoir_donnees_eleves);

        dbHelper = new DatabaseHelper(this);

        progressBar = findViewById(R.id.progressBar);
        btnReceiveData = findViewById(R.id.btnReceiveData);
        txtProgressStatus = findViewById(R.id.txtProgressStatus);

        // Masquer la ProgressBar et le TextView par défaut
        progressBar.setVisibility(View.GONE);
        txtProgressStatus.setVisibility(View.GONE);

        btnReceiveData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recevoirDonnees();
            }
        });
    }

    private void recevoirDonnees() {
        // Afficher la ProgressBar et le TextView
        progressBar.setVisibility(View.VISIBLE);
        // Made determinate with progress 0 here; the maximum is set only once the item count is
        // known from the response.
        progressBar.setIndeterminate(false);
        progressBar.setProgress(0);
        txtProgressStatus.setVisibility(View.VISIBLE);
        txtProgressStatus.setText("Début du téléchargement...");

        // Sent to the server as the numero_interne query parameter.
        String numero_interne = dbHelper.getNumeroInterne();

        // Without an internal number, no request is sent and the widgets that were just shown are
        // hidden again.
        if (numero_interne == null || numero_interne.isEmpty()) {
            Toast.makeText(this, "Numéro interne non disponible", Toast.LENGTH_SHORT).show();
            progressBar.setVisibility(View.GONE);
            txtProgressStatus.setVisibility(View.GONE);
            return;
        }

        String url = "https://www.school-records.example/recuperer_eleves_merion.php?numero_interne=" + numero_interne;

        // A GET with no request body. Volley delivers both callbacks below on the main thread.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                response -> {
                    try {
                        // getString throws JSONException if "status" is missing; that exception is
                        // handled by the catch below.
                        if (response.getString("status").equals("success")) {
                            JSONArray elevesArray = response.getJSONArray("data");
                            // An empty array only shows a toast; the finally block still hides the
                            // widgets.
                            if (elevesArray.length() == 0) {
                                Toast.makeText(this, "Vous n'avez pas de données sauvegardées en ligne", Toast.LENGTH_LONG).show();
                            } else {
                                int totalItems = elevesArray.length();
                                // The maximum equals the item count, so progress i + 1 reaches it
                                // on the last item; with 3 items the label reads 1/3, 2/3, 3/3.
                                progressBar.setMax(totalItems);

                                for (int i = 0; i < elevesArray.length(); i++) {
                                    // Traitement des données reçues
                                    JSONObject eleveObject = elevesArray.getJSONObject(i);
                                    // optString and optInt return the given default instead of
                                    // throwing when a field is absent.
                                    String numeroRegistre = eleveObject.optString("numero_registre", "");

                                    // N'insérer l'élève que si le numero_registre n'existe pas déjà dans la base de données MERION
                                    if (!dbHelper.numeroRegistreExists(numeroRegistre)) {
                                        Model_Eleves eleve = new Model_Eleves();
                                        eleve.setNumero_registre(numeroRegistre);
                                        eleve.setNom_et_prenoms(eleveObject.optString("nom_et_prenoms", ""));
                                        eleve.setContact_parent(eleveObject.optString("contact_parent", ""));
                                        eleve.setDate_naissance(eleveObject.optString("date_naissance", ""));
                                        eleve.setAge(eleveObject.optInt("age", 0));
                                        eleve.setLieu_de_naissance(eleveObject.optString("lieu_de_naissance", ""));
                                        eleve.setClasse(eleveObject.optString("classe", ""));
                                        eleve.setSexe(eleveObject.optString("sexe", ""));
                                        eleve.setType_eleves(eleveObject.optString("type_eleves", ""));
                                        eleve.setSituation_classe(eleveObject.optString("situation_classe", ""));
                                        eleve.setPrescolaire(eleveObject.optString("prescolaire", ""));
                                        eleve.setScolarite_en_classe(eleveObject.optString("scolarite_en_classe", ""));
                                        eleve.setScolarite_total(eleveObject.optString("scolarite_total", ""));
                                        eleve.setNationalite(eleveObject.optString("nationalite", ""));
                                        eleve.setSituation_matricule(eleveObject.optString("situation_matricule", ""));
                                        eleve.setNumero_matricule(eleveObject.optString("numero_matricule", ""));
                                        eleve.setExtrait(eleveObject.optString("extrait", ""));
                                        eleve.setResidence_eleves(eleveObject.optString("residence_eleves", ""));
                                        eleve.setAirs_de_recrutement(eleveObject.optString("airs_de_recrutement", ""));
                                        eleve.setAccompagnateur_eleves(eleveObject.optString("accompagnateur_eleves", ""));
                                        eleve.setNom_accompagnateur(eleveObject.optString("nom_accompagnateur", ""));
                                        eleve.setContact_accompagnateur(eleveObject.optString("contact_accompagnateur", ""));
                                        eleve.setNom_et_prenoms_pere(eleveObject.optString("nom_et_prenoms_pere", ""));
                                        eleve.setContact_du_pere(eleveObject.optString("contact_du_pere", ""));
                                        eleve.setNom_et_prenoms_mere(eleveObject.optString("nom_et_prenoms_mere", ""));
                                        eleve.setContact_de_la_mere(eleveObject.optString("contact_de_la_mere", ""));
                                        eleve.setTaille_ordre_eps(eleveObject.optString("taille_ordre_eps", ""));
                                        eleve.setSecteur_pedagogique(eleveObject.optString("secteur_pedagogique", ""));
                                        eleve.setEcoles_eleves(eleveObject.optString("ecoles_eleves", ""));

                                        // Insertion dans la base de données
                                        long id = dbHelper.ajouterEleve(eleve);
                                        if (id == -1) {
                                            Toast.makeText(this, "Erreur lors de l'insertion de l'élève : " + eleve.getNom_et_prenoms(), Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    // Counts every processed item, skipped duplicates included.
                                    // The copy exists because the lambda below can only capture an
                                    // effectively final variable.
                                    int progress = i + 1;

                                    // Mettre à jour la ProgressBar et le TextView
                                    runOnUiThread(() -> {
                                        progressBar.setProgress(progress);
                                        txtProgressStatus.setText("Téléchargement en cours : " + progress + "/" + totalItems);
                                    });
                                }
                                // Shown after the loop whether pupils were inserted or all were
                                // skipped as duplicates.
                                Toast.makeText(this, "Téléchargement effectué avec succès", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            // Handles a response whose status is not "success"; getString throws
                            // if "message" is absent, which the catch below handles.
                            Toast.makeText(this, "Erreur : " + response.getString("message"), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(this, "Erreur JSON : " + e.getMessage(), Toast.LENGTH_LONG).show();
                    } finally {
                        // Masquer la ProgressBar et le TextView après traitement
                        progressBar.setVisibility(View.GONE);
                        txtProgressStatus.setVisibility(View.GONE);
                    }
                },
                error -> {
                    String errorMessage = error.getMessage();
                    // When the server sent a body, its text replaces Volley's message. The bytes
                    // are decoded with the platform default charset.
                    if (error.networkResponse != null && error.networkResponse.data != null) {
                        errorMessage = new String(error.networkResponse.data);
                    }
                    Toast.makeText(this, "Erreur : " + errorMessage, Toast.LENGTH_LONG).show();
                    progressBar.setVisibility(View.GONE);
                    txtProgressStatus.setVisibility(View.GONE);
                }
        );

        // The request is only queued here; recevoirDonnees returns at once and the callbacks above
        // run later.
        MySingleton.getInstance(this).addToRequestQueue(jsonObjectRequest);
    }
}
