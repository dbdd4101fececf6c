/*
 * Builds, in landscape, an age table with one row per age from 4 to 17. Each row holds the age,
 * then a girl count and a boy count for each of six class labels, then a total for that age. Every
 * number is queried from the database while the rows are built in onCreate: 13 queries per row,
 * 182 in all. Rows are appended to the TableLayout from the layout.
 */
package com.galrafen.super_merion_mobile;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class Tableau_des_ages extends AppCompatActivity {
    private TableLayout tableLayout;
    private DatabaseHelper dbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tableau_des_ages);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        tableLayout = findViewById(R.id.tableLayout);
        dbHelper = new DatabaseHelper(this);

        populateTable();


    }

    private void populateTable() {
        // Ages 4 to 17 inclusive give 14 rows of 14 cells each: the age, 12 class counts and the
        // total.
        for (int age = 4; age <= 17; age++) {
            TableRow tableRow = new TableRow(this);

            // Assigner une couleur différente en fonction de l'âge
            if (age % 2 == 0) {
                tableRow.setBackgroundColor(Color.parseColor("#BBDEFB")); // Bleu clair pour les âges pairs
            } else {
                tableRow.setBackgroundColor(Color.parseColor("#C8E6C9")); // Vert clair pour les âges impairs
            }

            TextView ageTextView = new TextView(this);
            ageTextView.setText(String.valueOf(age));
            tableRow.addView(ageTextView);

            // The order here sets the column order, with each class contributing its "Feminin"
            // cell before its "Masculin" cell.
            String[] classes = {"CP1", "CP2", "CE1", "CE2", "CM1", "CM2"};

            for (String classe : classes) {
                // Récupérer et ajouter les filles et les garçons par âge et classe
                int countF = dbHelper.getCountByAgeAndClasseAndSexe(age, classe, "Feminin");
                TextView girlTextView = new TextView(this);
                girlTextView.setText(String.valueOf(countF));
                tableRow.addView(girlTextView);

                int countM = dbHelper.getCountByAgeAndClasseAndSexe(age, classe, "Masculin");
                TextView boyTextView = new TextView(this);
                boyTextView.setText(String.valueOf(countM));
                tableRow.addView(boyTextView);
            }

            // The total comes from a separate per-age query rather than from summing the twelve
            // cells in the row.
            int totalCount = dbHelper.getTotalCountByAge(age);
            TextView totalTextView = new TextView(this);
            totalTextView.setText(String.valueOf(totalCount));
            tableRow.addView(totalTextView);

            // addView appends after any rows the table already has, so rows appear in ascending
            // age.
            tableLayout.addView(tableRow);
        }






    }




}
