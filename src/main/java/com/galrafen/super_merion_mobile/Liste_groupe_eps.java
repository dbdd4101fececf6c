/*
 * Loads EPS group records from the database once, then shows the subset that matches the class and
 * colour spinners, or whose name contains the search text. Every change builds a new filtered list
 * from the full list, puts it in a new Adapter_groupe_eps together with the current hex colour,
 * and writes the list size to the count label. The colour spinner's listener must update
 * selectedColor before it filters, because the new adapter takes whatever value selectedColor
 * holds at that moment.
 */
package com.galrafen.super_merion_mobile;

import android.os.Bundle;
import android.util.Log;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Liste_groupe_eps extends AppCompatActivity {

    private static final String TAG = "Liste_groupe_eps";
    private Spinner spinnerClass;
    private Spinner spinnerCouleurs;
    private ListView listView;
    private TextView valueNombreEleves;
    /**
     * Full list loaded once in onCreate. The filters only read it and build new lists, so each
     * filter or search starts again from every record.
     */
    private List<Model_groupe_eps> groupeEpsList;
    private Adapter_groupe_eps adapter;
    /**
     * Keys must match the colour spinner's labels exactly, because the map lookup is
     * case-sensitive. The group filter, by contrast, compares colour names ignoring case.
     */
    private Map<String, String> colorMap; // Map pour les couleurs hexadécimales
    /**
     * Stays white until the colour spinner reports a selection. A label that has no key in
     * colorMap also falls back to white.
     */
    private String selectedColor = "#FFFFFF"; // Défaut à blanc si aucune couleur n'est choisie
    private EditText editTextNom;
    private Button buttonRechercherNom;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.liste_groupe_eps);

        // Références aux vues
        spinnerClass = findViewById(R.id.spinnerClass);
        spinnerCouleurs = findViewById(R.id.spinner_groupe_couleurs);
        listView = findViewById(R.id.list_view);
        valueNombreEleves = findViewById(R.id.value_nombre_eleves);
        editTextNom = findViewById(R.id.editexnom_et_prenoms);
        buttonRechercherNom = findViewById(R.id.buttonrecherchenom);

        // Initialisation de la map des couleurs
        initializeColorMap();
        // Configurer les Spinners

        ArrayAdapter<CharSequence> classAdapter = ArrayAdapter.createFromResource(this,
                R.array.classe_options, android.R.layout.simple_spinner_item);
        classAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerClass.setAdapter(classAdapter);

        ArrayAdapter<CharSequence> couleursAdapter = ArrayAdapter.createFromResource(this,
                R.array.groupe_couleurs_options, android.R.layout.simple_spinner_item);
        couleursAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCouleurs.setAdapter(couleursAdapter);

        // Charger les données depuis la base de données
        groupeEpsList = getGroupeEpsFromDatabase();
        adapter = new Adapter_groupe_eps(this, groupeEpsList, selectedColor);
        listView.setAdapter(adapter);

        // Configurer les listeners pour les spinners
        spinnerClass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, android.view.View view, int position, long id) {
                filterGroupeEps();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        spinnerCouleurs.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, android.view.View view, int position, long id) {
                String colorName = parent.getItemAtPosition(position).toString();
                // Example: "Bleu" gives "#0000FF". "bleu" is not a key, so it gives "#FFFFFF".
                // This is set before filterGroupeEps so that the adapter it builds uses the new
                // colour.
                selectedColor = colorMap.getOrDefault(colorName, "#FFFFFF"); // Mettre à jour la couleur hexadécimale
                filterGroupeEps();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
        buttonRechercherNom.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                // The name search ignores both spinner selections and searches the whole loaded
                // list.
                searchGroupeEpsByName();
            }
        });

    }

    private void initializeColorMap() {
        colorMap = new HashMap<>();
        colorMap.put("Jaune", "#FFFF00");
        colorMap.put("Bleu", "#0000FF");
        colorMap.put("Vert", "#008000");
        colorMap.put("Orange", "#FFA500");
        colorMap.put("Rouge", "#FF0000");
        colorMap.put("Violet", "#800080");
    }

    /**
     * A record is kept only if its class and its colour name both match, ignoring case. For
     * example, the record class "6EME" matches the selected "6eme". If nothing matches, the list
     * is empty and the count shows 0.
     */
    private void filterGroupeEps() {
        String selectedClass = spinnerClass.getSelectedItem().toString();
        String selectedColorName = spinnerCouleurs.getSelectedItem().toString();

        List<Model_groupe_eps> filteredList = new ArrayList<>();
        for (Model_groupe_eps groupe : groupeEpsList) {
            if (groupe.getClasseEps().equalsIgnoreCase(selectedClass) &&
                    groupe.getCouleurEps().equalsIgnoreCase(selectedColorName)) {
                filteredList.add(groupe);
            }
        }

        Log.d(TAG, "Filtered List Size: " + filteredList.size());

        // A fresh adapter is made on each filter rather than changing the old one, so the current
        // selectedColor reaches the rows.
        adapter = new Adapter_groupe_eps(this, filteredList, selectedColor); // Mettre à jour l'adaptateur pour la couleur
        listView.setAdapter(adapter); // Mettre à jour la ListView
        valueNombreEleves.setText(String.valueOf(filteredList.size()));
    }
    /**
     * Case-insensitive substring match on the full name. An empty or all-space query trims to "",
     * and contains("") is true for every name, so all records are shown.
     */
    private void searchGroupeEpsByName() {
        String searchQuery = editTextNom.getText().toString().trim();
        List<Model_groupe_eps> filteredList = new ArrayList<>();

        for (Model_groupe_eps groupe : groupeEpsList) {
            // Example: query "kou" matches "KOUASSI Jean", because both sides are lowercased
            // before contains is checked.
            if (groupe.getNomsEtPrenomsEps().toLowerCase().contains(searchQuery.toLowerCase())) {
                filteredList.add(groupe);
            }
        }

        Log.d(TAG, "Search Result Size: " + filteredList.size());

        adapter = new Adapter_groupe_eps(this, filteredList, selectedColor);
        listView.setAdapter(adapter);
        valueNombreEleves.setText(String.valueOf(filteredList.size()));
    }

    /**
     * Called only from onCreate. It opens a new DatabaseHelper and logs the total count and then
     * each record through its toString.
     */
    private List<Model_groupe_eps> getGroupeEpsFromDatabase() {
        DatabaseHelper databaseHelper = new DatabaseHelper(this);
        List<Model_groupe_eps> groupeEpsList = databaseHelper.getAllGroupeEps();

        Log.d(TAG, "Total Groupes EPS Retrieved: " + groupeEpsList.size());
        for (Model_groupe_eps groupe : groupeEpsList) {
            Log.d(TAG, "Groupe: " + groupe.toString());
        }

        return groupeEpsList;
    }
}
