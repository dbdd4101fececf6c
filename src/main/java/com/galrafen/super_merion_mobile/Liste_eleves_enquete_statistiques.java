/*
 * Lists students and lets the user combine a class and a search criterion from two spinners,
 * applied only when the search button is pressed. The filtered list goes into the single adapter
 * through updateData, and its size goes into valeurDeRecherche. Tapping a row opens
 * ModifierElevesActivity with the student's fields under request code 2. A successful result
 * reloads the full, unfiltered list.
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

public class Liste_eleves_enquete_statistiques extends AppCompatActivity {
    private ListView listView;
    private Spinner spinnerClass, spinnerRecherche;
    private Button buttonSearch;
    private DatabaseHelper dbHelper;
    private Adapter_eleves_enquete_statistique adapter;
    /**
     * Holds the count from the last search or reload. onCreate never sets it, so it shows the
     * layout's own text until the first search.
     */
    private TextView valeurDeRecherche;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.liste_eleves_enquete_statistiques);

        // Initialiser les composants de l'interface utilisateur
        listView = findViewById(R.id.list_view_eleves_absent);
        spinnerClass = findViewById(R.id.spinner_Classe);
        spinnerRecherche = findViewById(R.id.spinner_recherche);
        buttonSearch = findViewById(R.id.buttonSearche);
        valeurDeRecherche = findViewById(R.id.valeur_de_recherche);

        // Initialiser la base de données
        dbHelper = new DatabaseHelper(this);
        // Unlike the search results, this initial list is shown without writing any count.
        List<Model_Eleves> elevesList = dbHelper.getAllEleves();
        adapter = new Adapter_eleves_enquete_statistique(this, elevesList);
        listView.setAdapter(adapter);

        // Initialiser les Spinners
        ArrayAdapter<CharSequence> classAdapter = ArrayAdapter.createFromResource(this,
                R.array.classe_options, android.R.layout.simple_spinner_item);
        classAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerClass.setAdapter(classAdapter);

        ArrayAdapter<CharSequence> rechercheAdapter = ArrayAdapter.createFromResource(this,
                R.array.recherche_enequete_statistiques_options, android.R.layout.simple_spinner_item);
        rechercheAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerRecherche.setAdapter(rechercheAdapter);

        // Gérer le clic sur le bouton de recherche
        buttonSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both spinners are read only at click time, so changing a selection has no effect
                // until the button is pressed again.
                String selectedClass = spinnerClass.getSelectedItem().toString();
                String selectedRecherche = spinnerRecherche.getSelectedItem().toString();
                searchByClassAndRecherche(selectedClass, selectedRecherche);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the list last given to the adapter, so after a search it refers
                // to the filtered results.
                Model_Eleves selectedEleve = (Model_Eleves) adapter.getItem(position);

                // Lancer l'activité de modification de l'élève cliqué
                Intent intent = new Intent(Liste_eleves_enquete_statistiques.this, ModifierElevesActivity.class);
                intent.putExtra("eleve_id", selectedEleve.getId_eleves());
                intent.putExtra("numero_registre", selectedEleve.getNumero_registre());
                intent.putExtra("nom_et_prenoms", selectedEleve.getNom_et_prenoms());
                intent.putExtra("contact_parent", selectedEleve.getContact_parent());
                intent.putExtra("photos_eleves", selectedEleve.getPhotos_eleves());
                // Request code 2 is what onActivityResult checks to recognise that the edit screen
                // has finished.
                startActivityForResult(intent, 2);
            }
        });
    }

    private void searchByClassAndRecherche(String selectedClass, String selectedRecherche) {
        List<Model_Eleves> elevesList = dbHelper.getElevesByClassAndRecherche_enquete_statistiques(selectedClass, selectedRecherche);
        // An empty result still goes to the adapter after the toast, which clears the list and
        // sets the count to 0.
        if (elevesList.isEmpty()) {
            Toast.makeText(this, "Aucun élève trouvé", Toast.LENGTH_SHORT).show();
        }
        adapter.updateData(elevesList);
        valeurDeRecherche.setText(String.valueOf(elevesList.size()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 1 and 2 both trigger a reload of every student, discarding the current
        // class and criterion filter. Any other result code, such as a cancelled edit, leaves the
        // list as it is.
        if (resultCode == RESULT_OK && (requestCode == 1 || requestCode == 2)) {
            List<Model_Eleves> updatedElevesList = dbHelper.getAllEleves();
            adapter.updateData(updatedElevesList);
            valeurDeRecherche.setText(String.valueOf(updatedElevesList.size()));
        }
    }
}
