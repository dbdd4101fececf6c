/*
 * Shows one absence record, received through the Intent as a serialized object under the eleve
 * extra, and lets the user delete it. onCreate fills nine labels from the record when it is
 * present. The delete button removes the absence from the database by its matricule. It then
 * returns RESULT_OK with that matricule under deleted_matricule for the caller to read, and closes
 * the screen.
 */
package com.galrafen.super_merion_mobile;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class Detail_Eleve_absentActivity extends AppCompatActivity {

    private TextView labelMatricule, labelNomEtPrenoms, labelContactParent, labelSexe, labelClasse, labelDateEnregistrement, labelMoisPresence, labelTypeJournee, labelEtatPresence;
    private Button buttonSupprimer;
    private Model_eleves_absent eleve;
    private DatabaseHelper dbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_eleve_absents); // Utilise un layout spécifique

        labelMatricule = findViewById(R.id.label_matricule);
        labelNomEtPrenoms = findViewById(R.id.label_nom_et_prenoms);
        labelContactParent = findViewById(R.id.label_contact_parent);
        labelSexe = findViewById(R.id.label_sexe);
        labelClasse = findViewById(R.id.label_classe);
        labelDateEnregistrement = findViewById(R.id.label_date_enregistrement);
        labelMoisPresence = findViewById(R.id.label_mois_presence);
        labelTypeJournee = findViewById(R.id.label_type_journee);
        labelEtatPresence = findViewById(R.id.label_etat_presence);
        buttonSupprimer = findViewById(R.id.supprimer_eleves_absente);

        dbHelper = new DatabaseHelper(this);

        // Récupérer l'objet élève depuis l'Intent
        Intent intent = getIntent();
        // getSerializableExtra returns null when the extra is absent, and the labels then keep
        // their layout defaults.
        eleve = (Model_eleves_absent) intent.getSerializableExtra("eleve");

        if (eleve != null) {
            labelMatricule.setText(eleve.getMatricule());
            labelNomEtPrenoms.setText(eleve.getNomEtPrenoms());
            labelContactParent.setText(eleve.getContactParent());
            labelSexe.setText(eleve.getSexe());
            labelClasse.setText(eleve.getClasse());
            labelDateEnregistrement.setText(eleve.getDateEnregistrement());
            labelMoisPresence.setText(eleve.getMoisPresence());
            labelTypeJournee.setText(eleve.getTypeJournee());
            labelEtatPresence.setText(eleve.getEtatPresence());
        }

        buttonSupprimer.setOnClickListener(v -> {
            // The only key passed to supprimerAbsence is the matricule; which rows that removes is
            // decided inside that method.
            dbHelper.supprimerAbsence(eleve.getMatricule());
            Toast.makeText(this, "Élève supprimé", Toast.LENGTH_SHORT).show();
            Intent resultIntent = new Intent();
            resultIntent.putExtra("deleted_matricule", eleve.getMatricule());
            // The result is set before finish so the caller receives RESULT_OK and the deleted
            // matricule when this screen closes.
            setResult(RESULT_OK, resultIntent);
            finish();
        });

    }
}
