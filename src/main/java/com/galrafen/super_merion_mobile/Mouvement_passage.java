package com.galrafen.super_merion_mobile;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

/**
 * Year-end move: pupils admitted by calculerClassementGeneral for the chosen threshold go up to
 * the next class of classe_options (CP1 → CP2 → … → CM2); the others, and CM2 pupils, stay.
 */
public class Mouvement_passage extends AppCompatActivity {

    private Spinner spinnerClassementSur;
    private DatabaseHelper dbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mouvement_passage);

        dbHelper = new DatabaseHelper(this);

        spinnerClassementSur = findViewById(R.id.spinner_classement_sur);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.observation_options, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerClassementSur.setAdapter(adapter);

        Button btnVerifier = findViewById(R.id.btn_verifier_disponibilite);
        Button btnFaireMouvement = findViewById(R.id.btn_faire_mouvement);

        btnVerifier.setOnClickListener(v -> verifierDisponibilite());
        btnFaireMouvement.setOnClickListener(v -> faireMouvement());
    }

    /**
     * The selected entry's text is the admission threshold, so an entry "10" gives 10.0f. An entry
     * that is not a number throws NumberFormatException.
     */
    private float getSeuil() {
        return Float.parseFloat(spinnerClassementSur.getSelectedItem().toString());
    }

    /**
     * Shows, for each class, how many pupils have a yearly result and how many of them are
     * admitted.
     */
    private void verifierDisponibilite() {
        // This check comes first so an empty register gets one message instead of a line of zero
        // counts for each class.
        if (dbHelper.isElevesEmpty()) {
            Toast.makeText(this, "Aucun élève enregistré", Toast.LENGTH_LONG).show();
            return;
        }
        float seuil = getSeuil();
        StringBuilder message = new StringBuilder();
        String[] classes = getResources().getStringArray(R.array.classe_options);
        // The last entry, "Toutes les classes", is no class of its own.
        for (int i = 0; i < classes.length - 1; i++) {
            String classe = classes[i];
            // classement.size() counts the bulletins returned for the class, not the number of
            // pupils enrolled in it.
            List<Model_bulletin> classement = dbHelper.calculerClassementGeneral(classe, seuil);
            int admis = 0;
            for (Model_bulletin bulletin : classement) {
                // This is the same "Admis" test as in faireMouvement.
                if ("Admis".equals(bulletin.getObservation())) {
                    admis++;
                }
            }
            if (message.length() > 0) {
                message.append("\n");
            }
            message.append(classe).append(" : ").append(classement.size())
                    .append(" avec moyenne annuelle, ").append(admis).append(" admis");
        }
        Toast.makeText(this, message.toString(), Toast.LENGTH_LONG).show();
    }

    /**
     * Each admitted pupil still in the class of the bulletins moves to the next class; a second
     * run does not move already moved pupils again.
     */
    private void faireMouvement() {
        if (dbHelper.isElevesEmpty()) {
            Toast.makeText(this, "Aucun élève enregistré", Toast.LENGTH_LONG).show();
            return;
        }
        float seuil = getSeuil();
        String[] classes = getResources().getStringArray(R.array.classe_options);
        int passes = 0;
        // From CM1 down (CM2, before "Toutes les classes", has no next class), so a pupil moved
        // up is not met again in its new class.
        for (int i = classes.length - 3; i >= 0; i--) {
            // i + 1 is at most length - 2, the CM2 entry, so a pupil is never moved into "Toutes
            // les classes".
            for (Model_bulletin bulletin : dbHelper.calculerClassementGeneral(classes[i], seuil)) {
                String numeroRegistre = bulletin.getNumero_registre_eleves_bulletins();
                // A bulletin without a register number cannot be matched to a pupil, so it is
                // skipped before the lookup.
                if (numeroRegistre == null || !"Admis".equals(bulletin.getObservation())) {
                    continue;
                }
                Model_Eleves eleve = dbHelper.getEleveByNumeroRegistre(numeroRegistre);
                // The current-class check stops a second run from moving anyone twice. A pupil
                // already moved from CE1 to CE2 no longer matches CE1.
                if (eleve != null && classes[i].equals(eleve.getClasse())) {
                    eleve.setClasse(classes[i + 1]);
                    dbHelper.updateEleve(eleve);
                    passes++;
                }
            }
        }
        // passes counts only the pupils actually updated, not the pupils admitted.
        if (passes == 0) {
            Toast.makeText(this, "Aucun élève admis à faire passer", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, passes + " élève(s) passé(s) en classe supérieure", Toast.LENGTH_LONG).show();
        }
    }
}
