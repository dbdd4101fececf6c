/*
 * Shows a list of absence records from DatabaseHelper and lets the user narrow it by a picked
 * date, a month, a class or a typed name. Every filter follows the same path: query the helper,
 * store the returned list in elevesList, wrap it in a new Adapter_eleves_absent and attach that to
 * the ListView. Because of this, the adapter field always points at whatever is on screen. A
 * returned result with request code 1 removes one student from that current adapter by matricule.
 */
package com.galrafen.super_merion_mobile;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Calendar;
import java.util.List;

public class Liste_eleves_absentActivity extends AppCompatActivity {
    private EditText editTextDate;
    private Button buttonSearch;
    private Spinner spinnerMonth, spinnerClass;
    private ListView listViewEleves;
    /**
     * Replaced on every search, so onActivityResult always acts on the adapter currently attached
     * to listViewEleves.
     */
    private Adapter_eleves_absent adapter;
    private List<Model_eleves_absent> elevesList;
    private DatabaseHelper databaseHelper;
    private EditText editTextName;
    private Button buttonSearchName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.liste_eleves_absent);

        // Initialisation de la base de données
        databaseHelper = new DatabaseHelper(this);

        // Initialisation des vues
        editTextDate = findViewById(R.id.editTextDate);
        buttonSearch = findViewById(R.id.buttonSearch);
        spinnerMonth = findViewById(R.id.spinnerMonth);
        spinnerClass = findViewById(R.id.spinnerClass);
        listViewEleves = findViewById(R.id.list_view_eleves_absent);
        editTextName = findViewById(R.id.editTextName);
        buttonSearchName = findViewById(R.id.buttonSearchName);

        // Initialisation de la liste des élèves
        elevesList = databaseHelper.getAllAbsences();
        adapter = new Adapter_eleves_absent(this, elevesList);
        listViewEleves.setAdapter(adapter);

        // Initialisation des spinners
        ArrayAdapter<CharSequence> monthAdapter = ArrayAdapter.createFromResource(this,
                R.array.Mois_options, android.R.layout.simple_spinner_item);
        monthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerMonth.setAdapter(monthAdapter);

        ArrayAdapter<CharSequence> classAdapter = ArrayAdapter.createFromResource(this,
                R.array.classe_options, android.R.layout.simple_spinner_item);
        classAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerClass.setAdapter(classAdapter);

        // Gestion du DatePicker
        editTextDate.setInputType(InputType.TYPE_NULL); // Pour empêcher le clavier de s'afficher
        // The field only opens the date picker; its text is filled solely by the dialog callback
        // in showDatePickerDialog.
        editTextDate.setOnClickListener(v -> {
            showDatePickerDialog();
        });

        // Gestion de la recherche par date
        buttonSearch.setOnClickListener(v -> searchByDate());

        // Gestion de la recherche par nom
        buttonSearchName.setOnClickListener(v -> searchByName());

        // Gestion de la sélection du mois
        spinnerMonth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Month filtering runs immediately on selection, using the option's display text
                // from R.array.Mois_options; there is no button for it.
                String selectedMonth = parent.getItemAtPosition(position).toString();
                searchByMonth(selectedMonth);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Rien à faire
            }
        });

        // Gestion de la sélection de la classe
        spinnerClass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Class filtering also runs on selection, passing the label from
                // R.array.classe_options unchanged to getAbsencesByClass. Whichever of the month
                // or class filters fired last decides what the list shows.
                String selectedClass = parent.getItemAtPosition(position).toString();
                searchByClass(selectedClass);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Rien à faire
            }
        });
    }

    /**
     * Opens a DatePickerDialog preset to today's date and writes the choice into editTextDate. It
     * does not search by itself; the user still has to press buttonSearch.
     */
    private void showDatePickerDialog() {
        final Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                (view, selectedYear, monthOfYear, dayOfMonth) -> {
                    // Format the date as "dd/MM/yyyy"
                    String formattedDate = String.format("%02d/%02d/%04d", dayOfMonth, monthOfYear + 1, selectedYear);
                    editTextDate.setText(formattedDate);
                }, year, month, day);
        datePickerDialog.show();
    }

    /**
     * Reads the text the date picker wrote, so the helper receives exactly the dd/MM/yyyy string.
     * An empty field only shows a toast and leaves the current list in place.
     */
    private void searchByDate() {
        String date = editTextDate.getText().toString();
        if (!date.isEmpty()) {
            elevesList = databaseHelper.getAbsencesByDate(date);
            adapter = new Adapter_eleves_absent(this, elevesList);
            listViewEleves.setAdapter(adapter);
        } else {
            Toast.makeText(this, "Veuillez sélectionner une date", Toast.LENGTH_SHORT).show();
        }
    }

    private void searchByMonth(String selectedMonth) {
        elevesList = databaseHelper.getAbsencesByMonth(selectedMonth);
        adapter = new Adapter_eleves_absent(this, elevesList);
        listViewEleves.setAdapter(adapter);
    }

    private void searchByClass(String selectedClass) {
        elevesList = databaseHelper.getAbsencesByClass(selectedClass);
        adapter = new Adapter_eleves_absent(this, elevesList);
        listViewEleves.setAdapter(adapter);
    }

    /**
     * Passes the name text untrimmed, so leading or trailing spaces reach getAbsencesByName; only
     * a completely empty field is rejected with a toast.
     */
    private void searchByName() {
        String name = editTextName.getText().toString();
        if (!name.isEmpty()) {
            elevesList = databaseHelper.getAbsencesByName(name);
            adapter = new Adapter_eleves_absent(this, elevesList);
            listViewEleves.setAdapter(adapter);
        } else {
            Toast.makeText(this, "Veuillez entrer un nom", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Acts only on request code 1 with RESULT_OK and a non-null deleted_matricule extra. The
        // row is removed from the displayed adapter without querying the database again.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            String deletedMatricule = data.getStringExtra("deleted_matricule");
            if (deletedMatricule != null) {
                // Appelle la méthode pour supprimer l'élève de la liste
                adapter.supprimerEleveParMatricule(deletedMatricule);
            }
        }
    }
}
