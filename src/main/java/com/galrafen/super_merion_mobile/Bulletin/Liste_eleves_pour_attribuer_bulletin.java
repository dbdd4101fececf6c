/*
 * Shows students from the local database in a list, lets the user narrow it by class from a
 * spinner or by a typed name, and choose a composition number from a second spinner. Each filter
 * rebuilds the list adapter from a fresh query and shows how many students it returned. Tapping a
 * student, once a composition other than "XXX" is chosen, asks the database whether a bulletin
 * exists for that register number and composition. It then opens either the editing screen or the
 * creation screen, passing the same student extras to both.
 */
package com.galrafen.super_merion_mobile.Bulletin;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.galrafen.super_merion_mobile.DatabaseHelper;
import com.galrafen.super_merion_mobile.Model_Eleves;
import com.galrafen.super_merion_mobile.R;

import java.util.List;

public class Liste_eleves_pour_attribuer_bulletin extends AppCompatActivity {

    /**
     * Replaced on every filter or reload; the item click handler reads rows from it, so it must
     * always be the adapter currently set on listView.
     */
    private Adapter_eleves_pour_bulletin adapter;
    private DatabaseHelper dbHelper;
    private Spinner spinnerClass;
    private Spinner spinnerComposition;
    private EditText editTextName;
    private Button buttonSearchName;
    private TextView textViewComposition;
    private TextView valueNombre;
    private ListView listView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.liste_eleves_pour_bulletin_activity);
        listView = findViewById(R.id.list_view);
        spinnerClass = findViewById(R.id.spinnerClass);
        spinnerComposition = findViewById(R.id.composition_numero);
        editTextName = findViewById(R.id.editexnom_et_prenoms);
        buttonSearchName = findViewById(R.id.buttonrecherchenom);
        textViewComposition = findViewById(R.id.valeur_composition);
        valueNombre = findViewById(R.id.value_nombre);

        dbHelper = new DatabaseHelper(this);
        // The list starts with every student; the count view is only filled once a filter runs.
        List<Model_Eleves> eleves = dbHelper.getAllEleves();
        adapter = new Adapter_eleves_pour_bulletin(this, eleves);
        listView.setAdapter(adapter);

        ArrayAdapter<CharSequence> adapterClass = ArrayAdapter.createFromResource(this, R.array.classe_options, android.R.layout.simple_spinner_item);
        adapterClass.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerClass.setAdapter(adapterClass);

        ArrayAdapter<CharSequence> adapterComposition = ArrayAdapter.createFromResource(this, R.array.composition_options, android.R.layout.simple_spinner_item);
        adapterComposition.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerComposition.setAdapter(adapterComposition);

        // Class filtering runs on selection alone, with no button. The spinner usually reports its
        // first entry once it is laid out, which replaces the unfiltered list loaded above.
        spinnerClass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selectedClass = parent.getItemAtPosition(position).toString();
                searchByClass(selectedClass);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        spinnerComposition.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selectedComposition = parent.getItemAtPosition(position).toString();
                // This only mirrors the choice in a text view and does not reload the list; the
                // click handler reads the spinner itself, not this text.
                textViewComposition.setText(selectedComposition);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        buttonSearchName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String searchName = editTextName.getText().toString();
                // An empty field gets a toast instead of a query, so getElevesByName is never
                // called with an empty name.
                if (!searchName.isEmpty()) {
                    searchByName(searchName);
                } else {
                    Toast.makeText(Liste_eleves_pour_attribuer_bulletin.this, "Veuillez entrer un nom", Toast.LENGTH_SHORT).show();
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the current adapter, which matches the rows on screen
                // because every filter swaps the list's adapter and this field together.
                Model_Eleves selectedEleve = (Model_Eleves) adapter.getItem(position);
                String compositionNumero = spinnerComposition.getSelectedItem().toString();
                // The composition entry "XXX" counts as no selection; the tap then only shows the
                // toast and opens nothing.
                if (compositionNumero.equals("XXX")) {
                    // Afficher un message si la composition n'est pas sélectionnée
                    Toast.makeText(Liste_eleves_pour_attribuer_bulletin.this, "Veuillez sélectionner le numéro de la composition", Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("Liste_eleves_pour_attribuer_bulletin", "Élève sélectionné: " + selectedEleve.getNom_et_prenoms() + ", Numéro registre: " + selectedEleve.getNumero_registre() + ", Composition: " + compositionNumero);
                    checkAndOpenBulletinActivity(selectedEleve, compositionNumero);
                }
            }
        });

    }
    private void updateValueNombre(int nombre) {
        valueNombre.setText(String.valueOf(nombre));
    }
    /**
     * Builds a new adapter instead of updating the old one, then sets the count from the same
     * list; for example, a class with 23 students shows 23.
     */
    private void searchByClass(String selectedClass) {
        List<Model_Eleves> eleves = dbHelper.getElevesByClass(selectedClass);
        adapter = new Adapter_eleves_pour_bulletin(this, eleves);
        listView.setAdapter(adapter);
        updateValueNombre(eleves.size());
    }

    private void searchByName(String searchName) {
        List<Model_Eleves> eleves = dbHelper.getElevesByName(searchName);
        adapter = new Adapter_eleves_pour_bulletin(this, eleves);
        listView.setAdapter(adapter);
        updateValueNombre(eleves.size());
    }

    /**
     * Returns the spinner's current entry as text, including "XXX" when that entry is selected.
     */
    public String getCompositionNumero() {
        return spinnerComposition.getSelectedItem().toString();
    }

    /**
     * The existence check uses the register number and the composition number. The same student
     * can therefore get the edit screen for one composition and the creation screen for another.
     */
    public void checkAndOpenBulletinActivity(Model_Eleves eleve, String compositionNumero) {
        Log.d("checkAndOpenBulletinActivity", "Vérification du bulletin pour l'élève avec Numéro registre: " + eleve.getNumero_registre() + ", Composition: " + compositionNumero);

        boolean bulletinExists = dbHelper.isBulletinExistsByNumeroRegistre(eleve.getNumero_registre(), compositionNumero);
        Intent intent;

        if (bulletinExists) {
            Log.d("checkAndOpenBulletinActivity", "Bulletin trouvé pour numéro de registre. Ouverture de ModifierBulletinActivity.");
            // Both branches put the same seven extras under the same keys and differ only in the
            // target activity, so either receiving screen must read these key names.
            intent = new Intent(this, ModifierBulletinActivity.class);
            intent.putExtra("eleve_id", eleve.getId_eleves());
            intent.putExtra("nom_et_prenoms", eleve.getNom_et_prenoms());
            intent.putExtra("numero_registre", eleve.getNumero_registre());
            intent.putExtra("numero_matricule", eleve.getNumero_matricule());
            intent.putExtra("classe", eleve.getClasse());
            intent.putExtra("sexe", eleve.getSexe());
            intent.putExtra("composition_numero", compositionNumero);
            startActivity(intent);
              Log.d("checkAndOpenBulletinActivity", "Classe de l'élève: " + eleve.getClasse());
        } else {
            Log.d("checkAndOpenBulletinActivity", "Aucun bulletin trouvé pour numéro de registre. Ouverture de Attribuer_bulletinActivity_1.");
            intent = new Intent(this, Attribuer_bulletinActivity_1.class);
            intent.putExtra("eleve_id", eleve.getId_eleves());
            intent.putExtra("nom_et_prenoms", eleve.getNom_et_prenoms());
            intent.putExtra("numero_registre", eleve.getNumero_registre());
            intent.putExtra("numero_matricule", eleve.getNumero_matricule());
            intent.putExtra("classe", eleve.getClasse());
            intent.putExtra("sexe", eleve.getSexe());
            intent.putExtra("composition_numero", compositionNumero);
            startActivity(intent);
            Log.d("checkAndOpenBulletinActivity", "Classe de l'élève: " + eleve.getClasse());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK result with request code 1 or 2 triggers a reload. The reload goes back
        // to all students, dropping any class or name filter, and leaves the count view at its
        // previous value.
        if (resultCode == RESULT_OK && (requestCode == 1 || requestCode == 2)) {
            List<Model_Eleves> eleves = dbHelper.getAllEleves();
            adapter = new Adapter_eleves_pour_bulletin(this, eleves);
            listView.setAdapter(adapter);
        }
    }
}
