/*
 * Fills a table of girl and boy counts and percentages for six classes, plus a school-wide total
 * row. populateTable asks DatabaseHelper for the counts of each class. It writes them into
 * TextViews whose ids are built from the class name at run time, and adds them to running totals
 * that feed the last row. Percentages are computed for each class and again over the totals, with
 * 0 shown when there are no students.
 */
package com.galrafen.super_merion_mobile;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class Pourcentage_eleves_enregistres extends AppCompatActivity {

    private DatabaseHelper dbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pourcentage_eleves_enregistres);
        // dbHelper must exist before populateTable runs, because it is queried for every class.
        dbHelper = new DatabaseHelper(this);
        populateTable();
    }

    private void populateTable() {
        // Each name is lowercased to build ids such as cp1_fille_effectif, so adding a class needs
        // four matching ids in the layout.
        String[] classes = {"CP1", "CP2", "CE1", "CE2", "CM1", "CM2"};
        int totalFilles = 0;
        int totalGarcons = 0;

        for (String classe : classes) {
            // Récupérer les données depuis la base de données
            int garcons = dbHelper.getBoysCountByClasse(classe); // Effectif des garçons
            int filles = dbHelper.getGirlsCountByClasse(classe); // Effectif des filles

            // Mise à jour des totaux
            totalFilles += filles;
            // The totals add up the raw counts, which the final row uses instead of averaging
            // class percentages.
            totalGarcons += garcons;

            // Mettre à jour les valeurs d'effectif
            int fille_effectif_id = getResources().getIdentifier(classe.toLowerCase() + "_fille_effectif", "id", getPackageName());
            int garcon_effectif_id = getResources().getIdentifier(classe.toLowerCase() + "_garcon_effectif", "id", getPackageName());

            TextView filleEffectifView = findViewById(fille_effectif_id);
            TextView garconEffectifView = findViewById(garcon_effectif_id);

            filleEffectifView.setText(String.valueOf(filles));
            garconEffectifView.setText(String.valueOf(garcons));

            // Calcul des pourcentages, 0 si la classe est vide
            float pourcentageGarcons = 0.0f;
            float pourcentageFilles = 0.0f;

            // Example: 12 boys and 18 girls give 30, so 40.00% boys and 60.00% girls; with 0 and 0
            // the division is skipped and both show 0.00%.
            int totalEffectif = garcons + filles;
            if (totalEffectif > 0) {
                // The cast to float happens before the division; without it, 12 / 30 would be the
                // integer 0.
                pourcentageGarcons = (float) garcons / totalEffectif * 100;
                pourcentageFilles = (float) filles / totalEffectif * 100;
            }

            // Mise à jour des pourcentages
            int fille_pourcentage_id = getResources().getIdentifier(classe.toLowerCase() + "_fille_pourcentage", "id", getPackageName());
            int garcon_pourcentage_id = getResources().getIdentifier(classe.toLowerCase() + "_garcon_pourcentage", "id", getPackageName());

            TextView fillePourcentageView = findViewById(fille_pourcentage_id);
            TextView garconPourcentageView = findViewById(garcon_pourcentage_id);

            // String.format uses the default locale, so the decimal separator may be a comma; %%
            // prints a literal percent sign.
            fillePourcentageView.setText(String.format("%.2f%%", pourcentageFilles));
            garconPourcentageView.setText(String.format("%.2f%%", pourcentageGarcons));
        }

        // Calcul des totaux
        float totalPourcentageFilles = 0.0f;
        float totalPourcentageGarcons = 0.0f;

        // Totals are taken from the summed counts: a class with 10 girls and 0 boys plus one with
        // 10 girls and 30 boys give 20 of 50, which is 40.00% girls, not the 62.50% average of the
        // two class rates.
        int totalEffectifTotal = totalFilles + totalGarcons;
        if (totalEffectifTotal > 0) {
            totalPourcentageFilles = (float) totalFilles / totalEffectifTotal * 100;
            totalPourcentageGarcons = (float) totalGarcons / totalEffectifTotal * 100;
        }

        // Mise à jour des totaux

        TextView totalFilleEffectifView = findViewById(R.id.total_fille_effectif);
        TextView totalGarconEffectifView = findViewById(R.id.total_garcon_effectif);
        totalFilleEffectifView.setText(String.valueOf(totalFilles));
        totalGarconEffectifView.setText(String.valueOf(totalGarcons));

        TextView totalFillePourcentageView = findViewById(R.id.total_fille_pourcentage);
        TextView totalGarconPourcentageView = findViewById(R.id.total_garcon_pourcentage);
        totalFillePourcentageView.setText(String.format("%.2f%%", totalPourcentageFilles));
        totalGarconPourcentageView.setText(String.format("%.2f%%", totalPourcentageGarcons));
    }

}
