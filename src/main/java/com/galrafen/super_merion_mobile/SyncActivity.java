/*
 * Uploads every student record to a remote endpoint, at most once per 15 days. A tap is ignored
 * while requests are pending. Otherwise canSendData compares the saved last backup time with now.
 * If the wait is over, envoyerDonnees queues one JSON POST per student through
 * envoyerDonneesAuServeur. The pendingRequests counter and the envoiEchoue flag are shared by all
 * callbacks of one send. The last callback to arrive hides the progress views, and it records the
 * new backup time only if no request failed.
 */
package com.galrafen.super_merion_mobile;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncActivity extends AppCompatActivity {
    private DatabaseHelper dbHelper;
    private ProgressBar progressBar;
    /**
     * Requests of the current send still awaiting a response. Set to the student count before
     * queuing, decremented once per callback, and reaching zero only when all have answered.
     */
    private int pendingRequests = 0;
    /**
     * Set by any failed or malformed response during a send; reset at the start of each send so
     * one failed run does not block the next.
     */
    private boolean envoiEchoue;
    private TextView tvProgress;
    private Button btnSendData;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sync);

        dbHelper = new DatabaseHelper(this);
        progressBar = findViewById(R.id.progressBar);
        tvProgress = findViewById(R.id.tvProgress);

        btnSendData = findViewById(R.id.btnSendData);

        btnSendData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While a send is still in progress, a new tap sends nothing.
                if (pendingRequests > 0) {
                    return;
                }
                if (canSendData()) {
                    progressBar.setVisibility(View.VISIBLE);
                    tvProgress.setVisibility(View.VISIBLE);
                    envoyerDonnees();
                } else {
                    SharedPreferences prefs = getSharedPreferences("backup_prefs", MODE_PRIVATE);
                    long lastBackupTime = prefs.getLong("last_backup_time", 0);
                    // Remaining wait is 15 days minus time elapsed since the last backup. Integer
                    // division drops partial days: 10.5 days elapsed leaves 4.5, shown as 4, and
                    // under one full day is raised to 1.
                    long timeRemaining = 15 * 24 * 60 * 60 * 1000 - (System.currentTimeMillis() - lastBackupTime);
                    long daysRemaining = timeRemaining / (1000 * 60 * 60 * 24);
                    daysRemaining = daysRemaining < 1 ? 1 : daysRemaining; // To show at least 1 day if less than 1 full day remains
                    Toast.makeText(SyncActivity.this, "Vous devez attendre " + daysRemaining + " jours avant de pouvoir envoyer les données à nouveau.", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Sending is allowed when no backup time was ever saved (default 0) or when at least 15 days
     * have passed since it. The time is written only by a fully successful send.
     */
    private boolean canSendData() {
        SharedPreferences prefs = getSharedPreferences("backup_prefs", MODE_PRIVATE);
        long lastBackupTime = prefs.getLong("last_backup_time", 0);

        long currentTime = System.currentTimeMillis();
        // 15 days is 1,296,000,000 ms, computed in int arithmetic and within int range before
        // widening to long.
        long fifteenDaysInMillis = 15 * 24 * 60 * 60 * 1000;

        return lastBackupTime == 0 || (currentTime - lastBackupTime) >= fifteenDaysInMillis;
    }

    /**
     * Reads all students plus the numero interne and contact once, then starts one request per
     * student. An empty list hides the progress views and starts nothing, so the backup time is
     * not updated.
     */
    private void envoyerDonnees() {
        List<Model_Eleves> elevesList = dbHelper.getAllEleves();
        String numeroInterne = dbHelper.getNumeroInterne();
        String contact = dbHelper.getContact();
        Log.d("SyncActivity", "Contact récupéré : " + contact);


        if (elevesList.isEmpty()) {
            Toast.makeText(this, "Aucune donnée à envoyer", Toast.LENGTH_SHORT).show();
            progressBar.setVisibility(View.GONE);
            tvProgress.setVisibility(View.GONE);
            return;
        }

        progressBar.setMax(elevesList.size());
        progressBar.setProgress(0);
        tvProgress.setText("0%");
        // The counter must hold the full total before any request is queued, because each callback
        // decrements it and uses zero to detect the end; a non-zero value also blocks further
        // taps.
        pendingRequests = elevesList.size();
        envoiEchoue = false;

        // Requests are only queued here, not awaited, so responses may arrive in any order.
        for (int i = 0; i < elevesList.size(); i++) {
            Model_Eleves eleve = elevesList.get(i);
            int currentProgress = i + 1;
            envoyerDonneesAuServeur(eleve, numeroInterne, contact, currentProgress, elevesList.size());

        }
    }

    /**
     * Sends one student as a JSON object whose keys mirror the model's getters, plus the shared
     * numero interne and contact. Progress is computed from how many responses have come back,
     * since completion order is not fixed.
     */
    private void envoyerDonneesAuServeur(Model_Eleves eleve, String numeroInterne, String contact, int currentProgress, int totalSize) {
        String url = "https://www.eleves-sync.example/ajouter_eleves.php";

        Map<String, String> params = new HashMap<>();
        params.put("numero_interne", numeroInterne);
        params.put("numero_registre", eleve.getNumero_registre());
        params.put("nom_et_prenoms", eleve.getNom_et_prenoms());
        params.put("contact_parent", eleve.getContact_parent());
        params.put("date_naissance", eleve.getDate_naissance());
        params.put("age", String.valueOf(eleve.getAge()));
        params.put("lieu_de_naissance", eleve.getLieu_de_naissance());
        params.put("classe", eleve.getClasse());
        params.put("sexe", eleve.getSexe());
        params.put("type_eleves", eleve.getType_eleves());
        params.put("situation_classe", eleve.getSituation_classe());
        params.put("prescolaire", eleve.getPrescolaire());
        params.put("scolarite_en_classe", eleve.getScolarite_en_classe());
        params.put("scolarite_total", eleve.getScolarite_total());
        params.put("nationalite", eleve.getNationalite());
        params.put("situation_matricule", eleve.getSituation_matricule());
        params.put("numero_matricule", eleve.getNumero_matricule());
        params.put("extrait", eleve.getExtrait());
        params.put("residence_eleves", eleve.getResidence_eleves());
        params.put("airs_de_recrutement", eleve.getAirs_de_recrutement());
        params.put("accompagnateur_eleves", eleve.getAccompagnateur_eleves());
        params.put("nom_accompagnateur", eleve.getNom_accompagnateur());
        params.put("contact_accompagnateur", eleve.getContact_accompagnateur());
        params.put("nom_et_prenoms_pere", eleve.getNom_et_prenoms_pere());
        params.put("contact_du_pere", eleve.getContact_du_pere());
        params.put("nom_et_prenoms_mere", eleve.getNom_et_prenoms_mere());
        params.put("contact_de_la_mere", eleve.getContact_de_la_mere());
        params.put("taille_ordre_eps", eleve.getTaille_ordre_eps());
        params.put("secteur_pedagogique", eleve.getSecteur_pedagogique());
        params.put("ecoles_eleves", eleve.getEcoles_eleves());
        params.put("contact", contact);

        JSONObject jsonObject = new JSONObject(params);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST, url, jsonObject,
                response -> {
                    // Decremented before the status is examined, so whichever callback arrives
                    // last, whether success, server failure or JSON error, sees zero and hides the
                    // progress views.
                    pendingRequests--;
                    try {
                        String status = response.getString("status");
                        if ("success".equals(status)) {
                            // Completed count is total minus pending: with 8 students and 2
                            // pending, the bar shows 6 and the text 6*100/8 = 75%. Only successful
                            // responses move the bar.
                            progressBar.setProgress(totalSize - pendingRequests);
                            int percentage = ((totalSize - pendingRequests) * 100) / totalSize;
                            tvProgress.setText(percentage + "%");

                            // The backup time is saved only when every request has returned
                            // "success". That time starts the 15-day wait checked by
                            // canSendData.
                            if (pendingRequests == 0) {
                                if (!envoiEchoue) {
                                    // Save the current time as the last backup time
                                    SharedPreferences prefs = getSharedPreferences("backup_prefs", MODE_PRIVATE);
                                    SharedPreferences.Editor editor = prefs.edit();
                                    editor.putLong("last_backup_time", System.currentTimeMillis());
                                    editor.apply();

                                    Toast.makeText(this, "Données envoyées avec succès", Toast.LENGTH_LONG).show();
                                }
                                progressBar.setVisibility(View.GONE);
                                tvProgress.setVisibility(View.GONE);
                            }
                        } else {
                            // A non-success status marks the whole send as failed, so the last
                            // callback will not save a backup time and the 15-day wait does not
                            // start.
                            envoiEchoue = true;
                            Toast.makeText(this, "Échec de l'envoi des données : " + response.getString("message"), Toast.LENGTH_LONG).show();
                            if (pendingRequests == 0) {
                                progressBar.setVisibility(View.GONE);
                                tvProgress.setVisibility(View.GONE);
                            }
                        }
                    } catch (JSONException e) {
                        // Reached when the response lacks a "status" key, or lacks "message" on a
                        // failed status, and treated the same as a failure.
                        envoiEchoue = true;
                        e.printStackTrace();
                        Toast.makeText(this, "Erreur JSON : " + e.getMessage(), Toast.LENGTH_LONG).show();
                        if (pendingRequests == 0) {
                            progressBar.setVisibility(View.GONE);
                            tvProgress.setVisibility(View.GONE);
                        }
                    }
                },
                error -> {
                    pendingRequests--;
                    envoiEchoue = true;
                    String errorMessage = error.getMessage();
                    // The server's response body, when present, replaces the exception's own
                    // message in the toast.
                    if (error.networkResponse != null && error.networkResponse.data != null) {
                        errorMessage = new String(error.networkResponse.data);
                    }
                    Toast.makeText(this, "Erreur : " + errorMessage, Toast.LENGTH_LONG).show();
                    if (pendingRequests == 0) {
                        progressBar.setVisibility(View.GONE);
                        tvProgress.setVisibility(View.GONE);
                    }
                }
        );

        // Queued on the request queue obtained from MySingleton, which sends it and invokes the
        // two callbacks above.
        MySingleton.getInstance(this).addToRequestQueue(jsonObjectRequest);
    }





}
