/*
 * Searches students by class and a criterion, both chosen from spinners filled from resource
 * arrays. Changing either spinner only updates the match count in valeurDeRecherche. The list
 * itself shows every student until the search button replaces it with the query result. Tapping a
 * row opens ModifierElevesActivity for that student, and when it returns RESULT_OK the search is
 * rerun with the current spinner values so the list reflects the edit. Both the count and the
 * search go through the same helper query, getElevesByClassAndRecherche.
 */
package com.galrafen.super_merion_mobile;

import android.content.Intent;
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

import java.util.List;

public class Liste_eleves_recherche_specifique extends AppCompatActivity {

    private Spinner spinnerClass;
    private Spinner spinnerRecherche;
    private ListView listView;
    private Button buttonSearch;
    private TextView valeurDeRecherche;
    private Adapter_eleves_recherche_specifique adapter;
    private DatabaseHelper dbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.liste_eleves_recherche_specifique);

        listView = findViewById(R.id.list_view_eleves_absent);
        spinnerClass = findViewById(R.id.spinner_Classe);
        spinnerRecherche = findViewById(R.id.spinner_recherche);
        buttonSearch = findViewById(R.id.buttonSearche);
        valeurDeRecherche = findViewById(R.id.valeur_de_recherche);

        dbHelper = new DatabaseHelper(this);

        List<Model_Eleves> eleves = dbHelper.getAllEleves();
        // Until the first search, the list holds all students, not the ones the count refers to.
        adapter = new Adapter_eleves_recherche_specifique(this, eleves);
        listView.setAdapter(adapter);

        ArrayAdapter<CharSequence> classAdapter = ArrayAdapter.createFromResource(this,
                R.array.classe_options, android.R.layout.simple_spinner_item);
        classAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerClass.setAdapter(classAdapter);

        ArrayAdapter<CharSequence> rechercheAdapter = ArrayAdapter.createFromResource(this,
                R.array.recherche_options, android.R.layout.simple_spinner_item);
        rechercheAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerRecherche.setAdapter(rechercheAdapter);

        spinnerClass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only the count is refreshed here, and the list keeps showing the last search or
                // the full list.
                updateValeurDeRecherche();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spinnerRecherche.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                updateValeurDeRecherche();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        buttonSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The values are read at click time, so the search uses whatever both spinners
                // show now.
                String selectedClass = spinnerClass.getSelectedItem().toString();
                String selectedRecherche = spinnerRecherche.getSelectedItem().toString();
                searchByClassAndRecherche(selectedClass, selectedRecherche);
            }
        });

        // Update valeur_de_recherche initially
        updateValeurDeRecherche();

        // Configure item click listener for the ListView
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter field is read when the row is tapped, so after a search the position
                // indexes the result list set by searchByClassAndRecherche.
                Model_Eleves eleve = (Model_Eleves) adapter.getItem(position);
                Intent intent = new Intent(Liste_eleves_recherche_specifique.this, ModifierElevesActivity.class);
                intent.putExtra("eleve_id", eleve.getId_eleves());
                // Request code 2 is one of the two codes that onActivityResult answers.
                startActivityForResult(intent, 2);
            }
        });
    }

    /**
     * Runs the full query but keeps only its size.
     */
    private void updateValeurDeRecherche() {
        String selectedClass = spinnerClass.getSelectedItem().toString();
        String selectedRecherche = spinnerRecherche.getSelectedItem().toString();
        List<Model_Eleves> filteredList = dbHelper.getElevesByClassAndRecherche(selectedClass, selectedRecherche);
        valeurDeRecherche.setText(String.valueOf(filteredList.size()));
    }

    private void searchByClassAndRecherche(String classe, String recherche) {
        List<Model_Eleves> resultList = dbHelper.getElevesByClassAndRecherche(classe, recherche);
        // An empty result still replaces the adapter, so the list is emptied as well as the toast
        // being shown.
        if (resultList.isEmpty()) {
            Toast.makeText(this, "Aucun élève trouvé", Toast.LENGTH_SHORT).show();
        }
        // A new adapter is built for each search instead of updating the existing one.
        adapter = new Adapter_eleves_recherche_specifique(this, resultList);
        listView.setAdapter(adapter);

        // Update valeur_de_recherche with the size of the resultList
        valeurDeRecherche.setText(String.valueOf(resultList.size()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A return without RESULT_OK, or with another request code, leaves the list as it is.
        if (resultCode == RESULT_OK && (requestCode == 1 || requestCode == 2)) {
            // Refresh the list of students
            String selectedClass = spinnerClass.getSelectedItem().toString();
            String selectedRecherche = spinnerRecherche.getSelectedItem().toString();
            searchByClassAndRecherche(selectedClass, selectedRecherche);
        }
    }
}
