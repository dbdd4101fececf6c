/*
 * Shows the students of the class chosen in the spinner, works out how many PE groups that class
 * gets from its headcount, and on request writes one groupe_eps row per student with a colour
 * dealt out in turn. allEleves is loaded once and re-read only after a deletion. filteredList is
 * rebuilt on every class change, and it is what the assign button works on. The group count lives
 * only as the text of valueNombreGroupeEps: determineNombreGroupeEps writes it and
 * assignerGroupesEps parses it back, so the count must be computed for the current list before
 * assigning.
 */
package com.galrafen.super_merion_mobile;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import java.util.ArrayList;
import java.util.List;

public class Liste_eleves_pour_groupe_eps extends AppCompatActivity {
    private Spinner spinnerClass;
    private ListView listView;
    private TextView valueNombreEleves;
    private TextView valueNombreGroupeEps;
    private Button attribuerCouleurBtn;
    private CardView voirGroupeEpsBtn;
    private CardView supprimerGroupeEpsBtn;
    private Adapter_eleves_pour_groupe_eps adapter;
    private List<Model_Eleves> allEleves;
    private List<Model_Eleves> filteredList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.liste_eleves_pour_groupe_eps);

        spinnerClass = findViewById(R.id.spinnerClass);
        listView = findViewById(R.id.list_view);
        valueNombreEleves = findViewById(R.id.value_nombre_eleves);
        valueNombreGroupeEps = findViewById(R.id.value_nombre_groupe_eps);
        attribuerCouleurBtn = findViewById(R.id.attribuer_couleur);
        voirGroupeEpsBtn = findViewById(R.id.voir_groupe_eps);
        supprimerGroupeEpsBtn = findViewById(R.id.supprimer_groupe_eps);

        ArrayAdapter<CharSequence> classAdapter = ArrayAdapter.createFromResource(this,
                R.array.classe_options, android.R.layout.simple_spinner_item);
        classAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerClass.setAdapter(classAdapter);

        // Récupérer les élèves depuis la base de données
        allEleves = getElevesFromDatabase();

        // The list starts empty and is filled by filterElevesByClass when the spinner reports its
        // current selection.
        adapter = new Adapter_eleves_pour_groupe_eps(this, new ArrayList<>());
        listView.setAdapter(adapter);

        spinnerClass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selectedClass = parent.getItemAtPosition(position).toString();
                // Filtering must come first, because determineNombreGroupeEps reads the size of
                // the filteredList built here.
                filterElevesByClass(selectedClass);
                determineNombreGroupeEps(selectedClass);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing
            }
        });

        // Configurer le bouton attribuer_Couleur
        attribuerCouleurBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no students, or a class that gets no group, there is nothing to assign,
                // and the group count is 0, which the modulo in assignerGroupesEps cannot take.
                if (filteredList != null && !filteredList.isEmpty() && !valueNombreGroupeEps.getText().toString().equals("0")) {
                    // Each selection rebuilds filteredList, so the spinner's current class is the
                    // class that list was built from. After writing, the screen moves to
                    // Liste_groupe_eps and closes itself.
                    assignerGroupesEps(filteredList, spinnerClass.getSelectedItem().toString());
                    Toast.makeText(Liste_eleves_pour_groupe_eps.this, "Traitement effectué avec succès", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(Liste_eleves_pour_groupe_eps.this, Liste_groupe_eps.class));
                    finish();
                }
            }
        });

        // Configurer le bouton voir_groupe_eps
        voirGroupeEpsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Liste_eleves_pour_groupe_eps.this, Liste_groupe_eps.class));
                finish();
            }
        });

        // Configurer le bouton supprimer_groupe_eps
        supprimerGroupeEpsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatabaseHelper dbHelper = new DatabaseHelper(Liste_eleves_pour_groupe_eps.this);
                dbHelper.supprimerTousLesGroupesEps();
                Toast.makeText(Liste_eleves_pour_groupe_eps.this, "Suppression effectuée", Toast.LENGTH_SHORT).show();
                // Students are re-read and the current class is filtered again. The group count
                // shown is reset to 0 only if that class turns out empty.
                allEleves = getElevesFromDatabase();
                filterElevesByClass(spinnerClass.getSelectedItem().toString());
            }
        });
    }

    /**
     * Matching ignores case, so an entry stored as "cm1" lands in the "CM1" list. Each call builds
     * a new list and a new adapter rather than changing the old ones.
     */
    private void filterElevesByClass(String classe) {
        filteredList = new ArrayList<>();
        for (Model_Eleves eleve : allEleves) {
            if (eleve.getClasse().equalsIgnoreCase(classe)) {
                filteredList.add(eleve);
            }
        }
        adapter = new Adapter_eleves_pour_groupe_eps(this, filteredList);
        listView.setAdapter(adapter);
        valueNombreEleves.setText(String.valueOf(filteredList.size()));
        // A non-empty list leaves the count to determineNombreGroupeEps, which the spinner
        // listener calls right after.
        if (filteredList.isEmpty()) {
            valueNombreGroupeEps.setText("0");
        }
    }

    /**
     * CP1 and CP2 scale with headcount: 1–17 students give 2 groups, 18–27 give 3, 28–34 give 4,
     * 35–41 give 5, and 42 or more give 6, so 20 CP1 students get 3. CE1 to CM2 get 3 whenever
     * they have at least one student. Every other class name, and any empty class, gets 0, which
     * the assign button refuses.
     */
    private void determineNombreGroupeEps(String classe) {
        int nombreEleves = filteredList.size();
        int nombreGroupeEps = 0;

        if (classe.equalsIgnoreCase("CP1") || classe.equalsIgnoreCase("CP2")) {
            if (nombreEleves >= 1 && nombreEleves <= 17) {
                nombreGroupeEps = 2;
            } else if (nombreEleves >= 18 && nombreEleves <= 27) {
                nombreGroupeEps = 3;
            } else if (nombreEleves >= 28 && nombreEleves <= 34) {
                nombreGroupeEps = 4;
            } else if (nombreEleves >= 35 && nombreEleves <= 41) {
                nombreGroupeEps = 5;
            } else if (nombreEleves > 41) {
                nombreGroupeEps = 6;
            }
        } else if (classe.equalsIgnoreCase("CE1") || classe.equalsIgnoreCase("CE2")
                || classe.equalsIgnoreCase("CM1") || classe.equalsIgnoreCase("CM2")) {
            nombreGroupeEps = nombreEleves > 0 ? 3 : 0;
        }
        valueNombreGroupeEps.setText(String.valueOf(nombreGroupeEps));
    }

    /**
     * Existing groups are deleted through the helper only when the COUNT query finds rows. Then
     * each student in the list gets one new row built from its register number, name, class and
     * size order.
     */
    private void assignerGroupesEps(List<Model_Eleves> filteredList, String classe) {
        DatabaseHelper dbHelper = new DatabaseHelper(this);
        // Supprimer les groupes existants si la table n'est pas vide
        if (isTableGroupeEpsNotEmpty()) {
            dbHelper.supprimerTousLesGroupesEps();
        }
        int nombreEleves = filteredList.size();
        int nombreGroupeEps = Integer.parseInt(valueNombreGroupeEps.getText().toString());
        // Each count from 2 to 6 gets an array of exactly that many colours, which keeps
        // couleurs[i % nombreGroupeEps] in range. The caller only gets here with a count other
        // than 0, and determineNombreGroupeEps produces nothing outside 0 and 2–6.
        String[] couleurs = new String[0];

        if (nombreGroupeEps == 2) {
            couleurs = new String[]{"Jaune", "Bleu"};
        } else if (nombreGroupeEps == 3) {
            couleurs = new String[]{"Jaune", "Bleu", "Vert"};
        } else if (nombreGroupeEps == 4) {
            couleurs = new String[]{"Jaune", "Bleu", "Vert", "Orange"};
        } else if (nombreGroupeEps == 5) {
            couleurs = new String[]{"Jaune", "Bleu", "Vert", "Orange", "Rouge"};
        } else if (nombreGroupeEps == 6) {
            couleurs = new String[]{"Jaune", "Bleu", "Vert", "Orange", "Rouge", "Violet"};
        }

        for (int i = 0; i < filteredList.size(); i++) {
            Model_Eleves eleve = filteredList.get(i);
            // A missing or non-numeric size order is stored as 0, as the list sorts it.
            int tailleOrdreEps = Adapter_eleves_pour_groupe_eps.ordre(eleve.getTaille_ordre_eps());
            // Colours are dealt in list order. With 7 students and 3 groups, positions 0 to 6 get
            // Jaune, Bleu, Vert, Jaune, Bleu, Vert, Jaune, so group sizes differ by at most one.
            String couleur = couleurs[i % nombreGroupeEps];
            Model_groupe_eps groupe = new Model_groupe_eps(0, eleve.getNumero_registre(), eleve.getNom_et_prenoms(), couleur, eleve.getClasse(), tailleOrdreEps);
            dbHelper.ajouterGroupeEps(groupe);
        }
    }

    /**
     * COUNT(*) always returns exactly one row, so moveToFirst succeeds and column 0 holds the row
     * count. The database is closed before returning.
     */
    private boolean isTableGroupeEpsNotEmpty() {
        DatabaseHelper dbHelper = new DatabaseHelper(this);
        android.database.sqlite.SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM groupe_eps", null);
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        db.close();
        return count > 0;
    }

    /**
     * A new helper is made on each call, and nothing is cached between reloads.
     */
    private List<Model_Eleves> getElevesFromDatabase() {
        // Retrieve the list of students from the database
        return new DatabaseHelper(this).getAllEleves();
    }
}
