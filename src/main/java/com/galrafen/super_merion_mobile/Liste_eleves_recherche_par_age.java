/*
 * Lists students filtered by an age and a class chosen in two spinners, both filled from resource
 * arrays. The list first shows every student. After that, each selection change on either spinner
 * calls filterEleves, which picks a helper query from whichever values are set, hands the result
 * to the one adapter created in onCreate, and shows the number of matches.
 */
package com.galrafen.super_merion_mobile;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.galrafen.super_merion_mobile.Bulletin.Adapter_eleves_recherche_age;

import java.util.List;

public class Liste_eleves_recherche_par_age extends AppCompatActivity{

    private CardView navStatistics;
    private CardView navPlusOptions;
    private CardView nav_ajout_eleves_nouveau;
    private ListView listView;
    private Spinner spinnerAge;
    private Spinner spinnerClass;
    private TextView nombreRecherche;
    private DatabaseHelper dbHelper;
    private Adapter_eleves_recherche_age adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.liste_eleves_recherche_par_age);

        listView = findViewById(R.id.list_view);
        spinnerAge = findViewById(R.id.spinnerLage);
        spinnerClass = findViewById(R.id.spinnerClass);
        nombreRecherche = findViewById(R.id.nombre_recherche);

        dbHelper = new DatabaseHelper(this);

        ArrayAdapter<CharSequence> ageAdapter = ArrayAdapter.createFromResource(this,
                R.array.recherche_par_age_options, android.R.layout.simple_spinner_item);
        ageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerAge.setAdapter(ageAdapter);

        ArrayAdapter<CharSequence> classAdapter = ArrayAdapter.createFromResource(this,
                R.array.classe_options, android.R.layout.simple_spinner_item);
        classAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerClass.setAdapter(classAdapter);

        // This adapter instance is kept for the whole screen, and filterEleves only swaps its data
        // through updateData.
        adapter = new Adapter_eleves_recherche_age(this, dbHelper.getAllEleves());
        listView.setAdapter(adapter);

        // Either spinner triggers the same full re-filter that reads both current selections, so
        // the order of changes does not matter.
        spinnerAge.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                filterEleves();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinnerClass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                filterEleves();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void filterEleves() {
        // A null selection counts as an empty string, so that filter is dropped.
        String age = spinnerAge.getSelectedItem() != null ? spinnerAge.getSelectedItem().toString() : "";
        String classe = spinnerClass.getSelectedItem() != null ? spinnerClass.getSelectedItem().toString() : "";

        List<Model_Eleves> listeEleves;

        // With both values set, the combined query runs. With one value set, the matching single
        // query runs, and with neither, all students are returned. The age string is parsed as an
        // int, so any non-empty age entry must be a whole number or parseInt throws
        // NumberFormatException.
        if (!age.isEmpty() && !classe.isEmpty()) {
            listeEleves = dbHelper.getElevesByAgeAndClass(Integer.parseInt(age), classe);
        } else if (!age.isEmpty()) {
            listeEleves = dbHelper.getElevesByAge(Integer.parseInt(age));
        } else if (!classe.isEmpty()) {
            listeEleves = dbHelper.getElevesByClass(classe);
        } else {
            listeEleves = dbHelper.getAllEleves();
        }
        adapter.updateData(listeEleves);
        // The count shown is the size of the list just handed to the adapter.
        nombreRecherche.setText(String.valueOf(listeEleves.size()));
    }
}
