/*
 * Lists every student sorted alphabetically by full name, ignoring case, with a count beside the
 * list, and lets the user filter by class or by a typed name. Each load path fetches from
 * DatabaseHelper, sorts with the same comparator, hands the list to the single adapter through
 * updateData and rewrites the count. Tapping a row opens CertificatFrequentationActivity for that
 * student's registry number. onResume reloads the full list every time the screen comes back.
 */
package com.galrafen.super_merion_mobile;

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

import java.util.Collections;
import java.util.List;

public class Liste_eleves_certificat_frequentation extends AppCompatActivity {
    private ListView listView;
    private DatabaseHelper dbHelper;
    private Adapter_eleves_certification_frequentation adapter;
    private Spinner spinnerClass;
    private EditText editTextName;
    private Button buttonSearchName;
    /**
     * Shows the number of students in the list currently displayed; it is updated together with
     * every updateData call.
     */
    private TextView valueNombre;

    private static final String TAG = "Liste_eleves_certificat_frequentation";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.liste_eleves_certificat_frequentation);

        listView = findViewById(R.id.list_view);
        spinnerClass = findViewById(R.id.spinnerClass);
        editTextName = findViewById(R.id.editexnom_et_prenoms);
        buttonSearchName = findViewById(R.id.buttonrecherchenom);
        valueNombre = findViewById(R.id.value_nombre);

        dbHelper = new DatabaseHelper(this);
        // Récupérer la liste des élèves et trier par ordre alphabétique
        List<Model_Eleves> elevesList = dbHelper.getAllEleves();
        // This first load is soon replaced by refreshElevesList, because onResume always follows
        // onCreate.
        Collections.sort(elevesList, (e1, e2) -> e1.getNom_et_prenoms().compareToIgnoreCase(e2.getNom_et_prenoms()));
        adapter = new Adapter_eleves_certification_frequentation(this, elevesList);

        listView.setAdapter(adapter);
        updateValueNombre(elevesList.size());

        ArrayAdapter<CharSequence> classAdapter = ArrayAdapter.createFromResource(this,
                R.array.classe_options, android.R.layout.simple_spinner_item);
        classAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerClass.setAdapter(classAdapter);
        spinnerClass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selectedClass = parent.getItemAtPosition(position).toString();
                searchByClass(selectedClass);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        buttonSearchName.setOnClickListener(v -> {
            // The name is trimmed before the emptiness check, so a field of only spaces counts as
            // empty and shows the toast.
            String query = editTextName.getText().toString().trim();
            if (!query.isEmpty()) {
                searchByName(query);
            } else {
                Toast.makeText(this, "Veuillez entrer un nom", Toast.LENGTH_SHORT).show();
            }
        });

        listView.setOnItemClickListener((parent, view, position, id) -> {
            // The item is read from the same adapter that received the last sorted list, so after
            // a filter the position refers to the filtered rows.
            Model_Eleves selectedEleve = (Model_Eleves) adapter.getItem(position);
            Log.d(TAG, "Élève sélectionné: " + selectedEleve.getNom_et_prenoms() + ", Numéro Registre: " + selectedEleve.getNumero_registre());

            Intent intent = new Intent(Liste_eleves_certificat_frequentation.this, CertificatFrequentationActivity.class);
            // Only the registry number is passed, under the key numero_registre.
            intent.putExtra("numero_registre", selectedEleve.getNumero_registre());
            startActivity(intent);
        });
    }

    private void searchByClass(String selectedClass) {
        List<Model_Eleves> elevesList;
        // Only the exact label Toutes les classes loads every student; any other spinner label is
        // passed as a class name to getElevesByClass.
        if (selectedClass.equals("Toutes les classes")) {
            elevesList = dbHelper.getAllEleves();
        } else {
            elevesList = dbHelper.getElevesByClass(selectedClass);
        }

        // Trier la liste par ordre alphabétique
        Collections.sort(elevesList, (e1, e2) -> e1.getNom_et_prenoms().compareToIgnoreCase(e2.getNom_et_prenoms()));
        adapter.updateData(elevesList);
        updateValueNombre(elevesList.size());
    }

    private void updateValueNombre(int count) {
        valueNombre.setText(String.valueOf(count));
    }

    /**
     * Unlike the class search, there is no "all" case here; the trimmed query goes straight to
     * getElevesByName.
     */
    private void searchByName(String query) {
        List<Model_Eleves> elevesList = dbHelper.getElevesByName(query);
        // Trier la liste par ordre alphabétique
        Collections.sort(elevesList, (e1, e2) -> e1.getNom_et_prenoms().compareToIgnoreCase(e2.getNom_et_prenoms()));
        adapter.updateData(elevesList);
        updateValueNombre(elevesList.size());
    }

    /**
     * Drops any class or name filter, so returning from the certificate screen shows all students
     * again even if the spinner still displays a class.
     */
    private void refreshElevesList() {
        List<Model_Eleves> elevesList = dbHelper.getAllEleves();
        // Trier la liste par ordre alphabétique
        Collections.sort(elevesList, (e1, e2) -> e1.getNom_et_prenoms().compareToIgnoreCase(e2.getNom_et_prenoms()));
        adapter.updateData(elevesList);
        updateValueNombre(elevesList.size());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rafraîchir la liste des élèves à chaque retour à l'activité
        refreshElevesList();
    }
}
