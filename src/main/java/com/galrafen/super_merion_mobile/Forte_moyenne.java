/*
 * Shows, for a selected composition, one value per class, sex and strength group in a grid of 24
 * text views. The spinner offers the compositions; a click passes the chosen label to
 * DatabaseHelper.calculateResults, which returns category/value pairs. The grid is cleared on
 * every click and then filled by matching each category string to a fixed cell, so the view array
 * must be fully set up in onCreate before any click.
 */
package com.galrafen.super_merion_mobile;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

    public class Forte_moyenne extends AppCompatActivity {
        private Spinner compositionSpinner;
        private Button calculateButton;
        /**
         * Index rule: classes CP1, CP2, CE1, CE2, CM1 and CM2 take 0 to 5, and within a class the
         * offset is Feminin_Forte 0, Masculin_Forte 1, Feminin_Faible 2, Masculin_Faible 3; index
         * = class × 4 + offset, so CM1_Masculin_Faible gives 4 × 4 + 3 = 19, the cm1_garcon_faible
         * view.
         */
        private TextView[] textViews = new TextView[24];
        private DatabaseHelper db;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.faible_moyenne_et_superieur);

            // Initialize views
            compositionSpinner = findViewById(R.id.composition_numero);
            calculateButton = findViewById(R.id.calculer);

            // Spinner entries come from the composition_options string array, and the selected
            // entry's text is what gets sent to the database query.
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                    this, R.array.composition_options, android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            compositionSpinner.setAdapter(adapter);

            textViews[0] = findViewById(R.id.cp1_fille_forte);
            textViews[1] = findViewById(R.id.cp1_garcon_forte);
            textViews[2] = findViewById(R.id.cp1_fille_faible);
            textViews[3] = findViewById(R.id.cp1_garcon_faible);
            textViews[4] = findViewById(R.id.cp2_fille_forte);
            textViews[5] = findViewById(R.id.cp2_garcon_forte);
            textViews[6] = findViewById(R.id.cp2_fille_faible);
            textViews[7] = findViewById(R.id.cp2_garcon_faible);
            textViews[8] = findViewById(R.id.ce1_fille_forte);
            textViews[9] = findViewById(R.id.ce1_garcon_forte);
            textViews[10] = findViewById(R.id.ce1_fille_faible);
            textViews[11] = findViewById(R.id.ce1_garcon_faible);
            textViews[12] = findViewById(R.id.ce2_fille_forte);
            textViews[13] = findViewById(R.id.ce2_garcon_forte);
            textViews[14] = findViewById(R.id.ce2_fille_faible);
            textViews[15] = findViewById(R.id.ce2_garcon_faible);
            textViews[16] = findViewById(R.id.cm1_fille_forte);
            textViews[17] = findViewById(R.id.cm1_garcon_forte);
            textViews[18] = findViewById(R.id.cm1_fille_faible);
            textViews[19] = findViewById(R.id.cm1_garcon_faible);
            textViews[20] = findViewById(R.id.cm2_fille_forte);
            textViews[21] = findViewById(R.id.cm2_garcon_forte);
            textViews[22] = findViewById(R.id.cm2_fille_faible);
            textViews[23] = findViewById(R.id.cm2_garcon_faible);

            // Initialize database helper
            db = new DatabaseHelper(this);


            // Each click recomputes from the database using whatever composition is selected at
            // that moment.
            calculateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String selectedComposition = compositionSpinner.getSelectedItem().toString();
                    calculateAndDisplayResults(selectedComposition);
                }
            });
        }

        /**
         * Each result's category has the form Class_Sex_Strength and is matched to a cell by the
         * index rule above. Categories that match no case are ignored, and cells with no result
         * are left empty.
         */
        private void calculateAndDisplayResults(String selectedComposition) {
            // Returns one result per category that has data; the order of the list does not matter
            // because each category has its own cell.
            List<CalculationResult> results = db.calculateResults(selectedComposition);
            // Clearing first makes sure values from a previously selected composition do not
            // remain in cells that get no result this time.
            for (TextView textView : textViews) {
                textView.setText("");
            }

            for (CalculationResult result : results) {
                String category = result.getCategory();
                String value = result.getValue();

                // Cases are listed in no particular order; each one applies the index rule, for
                // example CE1_Feminin_Forte gives 2 × 4 + 0 = 8.
                switch (category) {
                    case "CM1_Masculin_Faible":
                        textViews[19].setText(value);
                        break;
                    case "CP2_Feminin_Forte":
                        textViews[4].setText(value);
                        break;
                    case "CM1_Feminin_Forte":
                        textViews[16].setText(value);
                        break;
                    case "CP2_Masculin_Forte":
                        textViews[5].setText(value);
                        break;
                    case "CM2_Masculin_Forte":
                        textViews[21].setText(value);
                        break;
                    case "CE2_Masculin_Faible":
                        textViews[15].setText(value);
                        break;
                    case "CP1_Masculin_Forte":
                        textViews[1].setText(value);
                        break;
                    case "CM1_Masculin_Forte":
                        textViews[17].setText(value);
                        break;
                    case "CP2_Feminin_Faible":
                        textViews[6].setText(value);
                        break;
                    case "CP1_Masculin_Faible":
                        textViews[3].setText(value);
                        break;
                    case "CM2_Masculin_Faible":
                        textViews[23].setText(value);
                        break;
                    case "CE2_Feminin_Forte":
                        textViews[12].setText(value);
                        break;
                    case "CM2_Feminin_Faible":
                        textViews[22].setText(value);
                        break;
                    case "CM2_Feminin_Forte":
                        textViews[20].setText(value);
                        break;
                    case "CP1_Feminin_Faible":
                        textViews[2].setText(value);
                        break;
                    case "CM1_Feminin_Faible":
                        textViews[18].setText(value);
                        break;
                    case "CE2_Masculin_Forte":
                        textViews[13].setText(value);
                        break;
                    case "CP2_Masculin_Faible":
                        textViews[7].setText(value);
                        break;
                    case "CP1_Feminin_Forte":
                        textViews[0].setText(value);
                        break;
                    case "CE1_Masculin_Forte":
                        textViews[9].setText(value);
                        break;
                    case "CE2_Feminin_Faible":
                        textViews[14].setText(value);
                        break;
                    case "CE1_Masculin_Faible":
                        textViews[11].setText(value);
                        break;
                    case "CE1_Feminin_Faible":
                        textViews[10].setText(value);
                        break;
                    case "CE1_Feminin_Forte":
                        textViews[8].setText(value);
                        break;
                }
            }
        }
    }
