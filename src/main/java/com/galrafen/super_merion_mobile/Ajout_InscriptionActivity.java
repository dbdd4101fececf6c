/*
 * Collects a registration form and stores it twice: in Firebase Realtime Database under
 * inscription/<identifier>, and as a row in the local activation table via DatabaseHelper. The
 * identifier comes from dbHelper.getNumeroInterne() at start-up and is shown in a read-only field;
 * the click handler reuses that same captured value, so nothing typed can change the key.
 * Submission needs a network connection, a non-null identifier and every editable field filled.
 * The Firebase write runs asynchronously and is not waited for: only the local insert decides
 * whether the app moves on to MainActivity.
 */
package com.galrafen.super_merion_mobile;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class Ajout_InscriptionActivity extends AppCompatActivity {
    private static final String TAG = "Ajout_InscriptionActivity";

    /**
     * Root reference of the Realtime Database; the click handler writes under its inscription
     * child.
     */
    private DatabaseReference mDatabase;

    private EditText  nomEditText, prenomEditText, contactEditText, codeEditText, identifiantEditText, drenEditText, ecoleEditText;

    private DatabaseHelper dbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inscription_page);

        // Initialize Firebase Realtime Database
        mDatabase = FirebaseDatabase.getInstance().getReference();

        // Initialiser DatabaseHelper pour SQLite
        dbHelper = new DatabaseHelper(this);

        // Initialize the EditText views
        nomEditText = findViewById(R.id.nom);
        prenomEditText = findViewById(R.id.prenom);
        contactEditText = findViewById(R.id.contact);
        codeEditText = findViewById(R.id.code);
        identifiantEditText = findViewById(R.id.identifiant);
        drenEditText = findViewById(R.id.dren);
        ecoleEditText = findViewById(R.id.ecole);

        // Récupérer et définir l'identifiant interne
        String identifiant = dbHelper.getNumeroInterne();
        // When it is null the form still opens and only a message is shown; the click handler
        // then gives the same message and registers nothing.
        if (identifiant != null) {
            identifiantEditText.setText(identifiant);  // Afficher l'identifiant dans le champ
        } else {
            Toast.makeText(this, "Erreur lors de la récupération de l'identifiant.", Toast.LENGTH_LONG).show(); // Gérer l'absence d'identifiant
        }
        // Both the identifier and the code field are disabled; the code value sent is whatever the
        // field already holds, and it may be empty because the emptiness check below does not
        // include it.
        identifiantEditText.setEnabled(false); // Désactiver l'édition du champ identifiant

        // Désactiver la modification du champ 'code'
        codeEditText.setEnabled(false);

        findViewById(R.id.envoyer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isConnected()) {
                    Toast.makeText(Ajout_InscriptionActivity.this, "Vous devez être connecté à Internet pour soumettre votre inscription.", Toast.LENGTH_SHORT).show();
                    return;
                }

                String nom = nomEditText.getText().toString();
                String prenom = prenomEditText.getText().toString();
                String contact = contactEditText.getText().toString();
                String code = codeEditText.getText().toString();
                String dren = drenEditText.getText().toString();
                String ecole = ecoleEditText.getText().toString();

                // identifiant is the onCreate local captured by this listener; it is null only
                // when getNumeroInterne returned null, and then nothing is written to Firebase or
                // SQLite.
                if (identifiant == null) {
                    Toast.makeText(Ajout_InscriptionActivity.this, "Erreur lors de la récupération de l'identifiant.", Toast.LENGTH_LONG).show();
                } else if (!TextUtils.isEmpty(nom) && !TextUtils.isEmpty(prenom) && !TextUtils.isEmpty(contact) && !TextUtils.isEmpty(dren) && !TextUtils.isEmpty(ecole)) {
                    ModelInscription inscription = new ModelInscription(identifiant, nom, prenom, contact, code, dren, ecole);

                    // Enregistrer dans Firebase
                    Log.d(TAG, "Tentative d'insertion dans Firebase avec identifiant: " + identifiant);
                    // setValue replaces whatever already sits at inscription/<identifier>, so
                    // submitting again with the same identifier overwrites the earlier record
                    // instead of adding one. The listener fires later, possibly after finish();
                    // its toast uses the application context, which remains valid after the
                    // activity is gone.
                    mDatabase.child("inscription").child(identifiant).setValue(inscription)
                            .addOnCompleteListener(task -> {
                                if (task.isSuccessful()) {
                                    Log.d(TAG, "Insertion dans Firebase réussie pour identifiant: " + identifiant);
                                } else {
                                    Log.e(TAG, "Échec de l'insertion dans Firebase pour identifiant: " + identifiant, task.getException());
                                    Toast.makeText(getApplicationContext(), "Échec de l'inscription en ligne : " + task.getException().getMessage(), Toast.LENGTH_LONG).show();
                                }
                            });

                    // Enregistrer dans SQLite
                    Log.d(TAG, "Tentative d'insertion dans SQLite pour les données suivantes : ");
                    Log.d(TAG, "Nom : " + nom);
                    Log.d(TAG, "Prénom : " + prenom);
                    Log.d(TAG, "Contact : " + contact);
                    Log.d(TAG, "Code : " + code);
                    Log.d(TAG, "DREN : " + dren);
                    Log.d(TAG, "École : " + ecole);
                    // Runs right after the Firebase write is queued, without waiting for it, so a
                    // failed online write neither blocks nor undoes this local insert; a result of
                    // -1 is treated as failure.
                    long rowId = dbHelper.insertdanstableActivation(nom, prenom, contact, code, dren, ecole);  // rowId récupère l'ID généré automatiquement
                    if (rowId != -1) { // Si l'insertion a réussi
                        Log.d(TAG, "Insertion dans SQLite réussie avec ID généré: " + rowId);
                        Toast.makeText(Ajout_InscriptionActivity.this, "Inscription enregistrée avec succès.", Toast.LENGTH_SHORT).show();

                        // Lancer la page suivante (MainActivity) après une insertion réussie
                        Intent intent = new Intent(Ajout_InscriptionActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish(); // Terminer l'activité actuelle
                    } else {
                        Log.e(TAG, "Erreur lors de l'insertion dans SQLite pour nom: " + nom);
                        Toast.makeText(Ajout_InscriptionActivity.this, "Erreur lors de l'enregistrement local.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(Ajout_InscriptionActivity.this, "Veuillez remplir tous les champs.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    // Vérifier la connectivité Internet
    private boolean isConnected() {
        // Returns false when there is no active network at all (null info); a network that is
        // connected or still connecting counts as online.
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

}
