/*
 * Shows absence statistics for one class and one month. Picking a class in the first spinner loads
 * its head count and boy and girl counts into labels. Tapping the button checks the number of
 * working days entered, doubles it into half-days and passes that to calculatePercentages.
 * calculatePercentages reads the month and class from the spinners and the head count from the
 * label filled on class selection, so it depends on that selection having run for the current
 * class. It then fills the absence and percentage labels or, with no absences, blanks them.
 */
package com.galrafen.super_merion_mobile;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

public class StatisticsActivity_absences extends AppCompatActivity {
    private DatabaseHelper databaseHelper;
    private Spinner classeSpinner,moisSpinner;
    private Button calculer;
    private TextView textClassEffectifValue, textBoysValue, textGirlsValue;
    private EditText nombreDeJoursOuvrable;
    /**
     * Result labels written only by calculatePercentages: three raw absence counts and four
     * percentages, plus the half-day count set by the button handler.
     */
    private TextView nbreDemiJoursOuvrablesValue,textAbsencesValue,textAbsencesBoysValue,textAbsencesGirlsValue,textPresencePercentageValue,textAbsencePercentageValue,textBoysAbsencePercentageValue,textGirlsAbsencePercentageValue;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics_absences);

        databaseHelper = new DatabaseHelper(this);
        classeSpinner = findViewById(R.id.classe_spinner);
        moisSpinner = findViewById(R.id.mois_spinner);
        textClassEffectifValue = findViewById(R.id.textClassEffectif_value);
        textBoysValue = findViewById(R.id.textBoys_value);
        textGirlsValue = findViewById(R.id.textGirls_value);
        nombreDeJoursOuvrable = findViewById(R.id.nombre_de_jours_ouvrable);
        calculer = findViewById(R.id.calculer);
        nbreDemiJoursOuvrablesValue = findViewById(R.id.nbre_demi_jours_ouvrables_value);
        textAbsencesValue = findViewById(R.id.textAbsences_value);
        textAbsencesBoysValue = findViewById(R.id.textAbsencesBoys_value);
        textAbsencesGirlsValue = findViewById(R.id.textAbsencesGirls_value);
        textPresencePercentageValue = findViewById(R.id.textPresencePercentage_value);
        textAbsencePercentageValue = findViewById(R.id.textAbsencePercentage_value);
        textBoysAbsencePercentageValue = findViewById(R.id.textBoysAbsencePercentage_value);
        textGirlsAbsencePercentageValue = findViewById(R.id.textGirlsAbsencePercentage_value);

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.classe_options, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        classeSpinner.setAdapter(adapter);

        ArrayAdapter<CharSequence> moisAdapter = ArrayAdapter.createFromResource(this,
                R.array.Mois_options, android.R.layout.simple_spinner_item);
        moisAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        moisSpinner.setAdapter(moisAdapter);

        // Each class choice reloads the count labels right away; the head count label also serves
        // as an input to calculatePercentages.
        classeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String classe = parent.getItemAtPosition(position).toString();
                updateClassStatistics(classe);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The entered days are checked first, then the class head count, so an empty field shows a
        // field error and an empty class a toast, and neither reaches the calculation.
        calculer.setOnClickListener(v -> {
            String joursOuvrablesTexte = nombreDeJoursOuvrable.getText().toString();
            String classeSelectionnee = classeSpinner.getSelectedItem().toString();
            // This head count is queried fresh from the database, while calculatePercentages uses
            // the value already shown in the label.
            int effectifClasse = databaseHelper.getEffectifByClasse(classeSelectionnee);

            if (joursOuvrablesTexte.isEmpty()) {
                nombreDeJoursOuvrable.setError("Veuillez renseigner le nombre de jours ouvrables");
            } else if (effectifClasse == 0) {
                Toast.makeText(this, "La classe n'a pas d'élèves", Toast.LENGTH_SHORT).show();
            } else {
                // Each working day counts as two half-days, so 20 days gives 40.
                int nombreDeDemiJoursOuvrables = Integer.parseInt(joursOuvrablesTexte) *2 ;
                nbreDemiJoursOuvrablesValue.setText(String.valueOf(nombreDeDemiJoursOuvrables));
                calculatePercentages(nombreDeDemiJoursOuvrables);
            }
        });
    }

    /**
     * Runs three separate count queries for the class and shows each as plain text; the boy and
     * girl counts are shown as returned and are not checked against the total.
     */
    private void updateClassStatistics(String classe) {
        int effectif = databaseHelper.getEffectifByClasse(classe);
        int boysCount = databaseHelper.getBoysCountByClasse(classe);
        int girlsCount = databaseHelper.getGirlsCountByClasse(classe);

        textClassEffectifValue.setText(String.valueOf(effectif));
        textBoysValue.setText(String.valueOf(boysCount));
        textGirlsValue.setText(String.valueOf(girlsCount));
    }
    private void calculatePercentages(int nombreDeDemiJoursOuvrables) {
        String moisSelectionnee = moisSpinner.getSelectedItem().toString();
        String classeSelectionnee = classeSpinner.getSelectedItem().toString();

        // All three counts come from the database for the class and month currently shown in the
        // spinners. Only the total decides whether figures are computed.
        int totalAbsences = databaseHelper.getAbsencesByClasseAndMonth(classeSelectionnee, moisSelectionnee);
        int boysAbsences = databaseHelper.getBoysAbsencesByClasseAndMonth(classeSelectionnee, moisSelectionnee);
        int girlsAbsences = databaseHelper.getGirlsAbsencesByClasseAndMonth(classeSelectionnee, moisSelectionnee);
        // Parsed from the label text instead of queried, so it holds the head count of whichever
        // class updateClassStatistics last displayed.
        int effectifClasse = Integer.parseInt(textClassEffectifValue.getText().toString());

        // With no absences for the month, no figures are computed, and the labels are cleared back
        // to their hints so no earlier figures stay shown.
        if (totalAbsences == 0) {
            Toast.makeText(this, "La classe n'a pas eu d'élèves absents pour ce mois", Toast.LENGTH_SHORT).show();
            for (TextView label : new TextView[]{textAbsencesValue, textAbsencesBoysValue, textAbsencesGirlsValue,
                    textPresencePercentageValue, textAbsencePercentageValue, textBoysAbsencePercentageValue,
                    textGirlsAbsencePercentageValue}) {
                label.setText("");
            }
        } else {
            // The denominator is every half-day each student could attend: 30 students over 40
            // half-days gives 1200. With 60 absences that yields 5.00% absent, and 24 boy absences
            // give 2.00%.
            int totalNombreDeDemiJoursOuvrables = effectifClasse * nombreDeDemiJoursOuvrables;
            double boysAbsencePercentage = ((double) boysAbsences * 100) / totalNombreDeDemiJoursOuvrables;
            double girlsAbsencePercentage = ((double) girlsAbsences * 100) / totalNombreDeDemiJoursOuvrables;

            // Set text values for absences
            textAbsencesValue.setText(String.valueOf(totalAbsences));
            textAbsencesBoysValue.setText(String.valueOf(boysAbsences));
            textAbsencesGirlsValue.setText(String.valueOf(girlsAbsences));

            // Calculate and set text values for presence and absence percentages
            double presencePercentage = (((double) (totalNombreDeDemiJoursOuvrables - totalAbsences) * 100) / totalNombreDeDemiJoursOuvrables);
            // Two decimals in the device locale, so the decimal separator follows the user's
            // language, such as "95,00%" in French.
            textPresencePercentageValue.setText(String.format(Locale.getDefault(), "%.2f%%", presencePercentage));

            double absencePercentage = ((double) totalAbsences * 100) / totalNombreDeDemiJoursOuvrables;
            textAbsencePercentageValue.setText(String.format(Locale.getDefault(), "%.2f%%", absencePercentage));

            // Set text values for boys and girls absence percentages
            textBoysAbsencePercentageValue.setText(String.format(Locale.getDefault(), "%.2f%%", boysAbsencePercentage));
            textGirlsAbsencePercentageValue.setText(String.format(Locale.getDefault(), "%.2f%%", girlsAbsencePercentage));
        }
    }



}
