/*
 * Takes attendance. It lists students from getAllEleves_absence in an adapter that the class
 * spinner filters, pre-fills a date field with today's date, and reads a day-part label from a
 * second spinner. The plain save button writes one "Absent" row for each student marked absent in
 * the adapter's presence map, skipping anyone already recorded for the same date text and day
 * part. The other button does the same save and then opens the SMS app with the unique parent
 * contacts of absent students, in groups of at most 10. Both paths depend on typeJournee, which
 * only the day spinner's listener sets.
 */
package com.galrafen.super_merion_mobile;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Liste_eleves_Faire_appel_absence extends AppCompatActivity {

    private ListView listView_abs_nouveau;
    private Adapter_eleves_faire_appel_absence adapter;
    private DatabaseHelper dbHelper;
    private EditText etDate;
    private Spinner classeSpinner, journeeSpinner;
    /**
     * Stays null until the day spinner reports a selection. Saving passes it to the database, and
     * notifierParents calls toLowerCase on it.
     */
    private String typeJournee;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.liste_eleves_faire_appel_absence_activity);

        // Initialiser les vues
        listView_abs_nouveau = findViewById(R.id.list_view_vue_abs);
        etDate = findViewById(R.id.et_date);
        classeSpinner = findViewById(R.id.sexe_spinner);
        journeeSpinner = findViewById(R.id.journee_spinner);
        dbHelper = new DatabaseHelper(this);  // Initialiser la DatabaseHelper

        // Récupérer la liste des élèves
        List<Model_Eleves_faire_appel_absence> elevesList = dbHelper.getAllEleves_absence();

        // Initialiser l'adaptateur
        adapter = new Adapter_eleves_faire_appel_absence(this, elevesList);
        listView_abs_nouveau.setAdapter(adapter);

        // Définir la date par défaut
        setDateToCurrentDate();

        // Initialiser les Spinners
        initializeSpinners();

        // Gérer les clics sur les boutons d'enregistrement
        findViewById(R.id.enregistrer_simplement).setOnClickListener(v -> enregistrerAbsences());
        // Saving runs before notification. Both read the same presence map, so the SMS goes to the
        // same absent students whose rows were just handled, including those skipped as already
        // recorded.
        findViewById(R.id.enegistrer_et_notifer_parent).setOnClickListener(v -> {
            enregistrerAbsences();
            notifierParents();
        });
    }

    private void setDateToCurrentDate() {
        // The fixed pattern gives a two-digit day and month and a four-digit year separated by
        // slashes; the locale only affects how the digits themselves are written.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        String currentDate = sdf.format(Calendar.getInstance().getTime());
        etDate.setText(currentDate);
    }

    private void initializeSpinners() {
        // Initialiser le Spinner de classe
        ArrayAdapter<CharSequence> classeAdapter = ArrayAdapter.createFromResource(
                this, R.array.classe_options, android.R.layout.simple_spinner_item);
        classeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        classeSpinner.setAdapter(classeAdapter);

        // Initialiser le Spinner de journée
        ArrayAdapter<CharSequence> journeeAdapter = ArrayAdapter.createFromResource(
                this, R.array.journee_options, android.R.layout.simple_spinner_item);
        journeeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        journeeSpinner.setAdapter(journeeAdapter);

        // Gérer la sélection de classe
        classeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String classe = parent.getItemAtPosition(position).toString();
                // Filtering happens inside the adapter over the list loaded in onCreate; the
                // database is not queried again.
                adapter.filterByClass(classe);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        // Gérer la sélection de journée
        journeeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                typeJournee = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
    }

    // Fonction pour enregistrer les absences
    private void enregistrerAbsences() {
        // Keys are student ids used to reload each student from the database. Only entries whose
        // value is false are treated as absences.
        Map<Integer, Boolean> presences = adapter.getPresenceMap();
        String date = etDate.getText().toString();
        boolean absenceRecorded = false;
        boolean absenceAlreadyExists = false;

        for (Map.Entry<Integer, Boolean> entry : presences.entrySet()) {
            int eleveId = entry.getKey();
            boolean isPresent = entry.getValue();

            if (!isPresent) {
                Model_Eleves_faire_appel_absence eleve = dbHelper.getEleveById(eleveId);

                // Enregistrer l'absence si elle n'est pas déjà enregistrée pour cette journée
                if (!dbHelper.isAbsenceAlreadyRecorded(eleve.getMatricule(), date, typeJournee)) {
                    dbHelper.insertAbsence(
                            eleve.getMatricule(),
                            eleve.getNom_et_prenoms(),
                            eleve.getSexe(),
                            eleve.getClasse(),
                            date,
                            typeJournee,
                            "Absent",
                            eleve.getContact_parent()  // Ajouter le contact parent ici
                    );
                    absenceRecorded = true;
                } else {
                    Toast.makeText(this, "Élève " + eleve.getNom_et_prenoms() +
                            " déjà enregistré comme absent pour le " + typeJournee, Toast.LENGTH_SHORT).show();
                    absenceAlreadyExists = true;
                }
            }
        }

        // Afficher un message si des absences ont été enregistrées avec succès
        if (absenceRecorded && !absenceAlreadyExists) {
            Toast.makeText(this, "Absences enregistrées avec succès", Toast.LENGTH_SHORT).show();
        } else if (!absenceRecorded && !absenceAlreadyExists) {
            Toast.makeText(this, "Aucun élève déclaré absent", Toast.LENGTH_SHORT).show();
        }
    }

    private void notifierParents() {
        Map<Integer, Boolean> presence = adapter.getPresenceMap();
        String date = etDate.getText().toString();
        String schoolName = dbHelper.getNomEcole(); // Récupérer le nom de l'école
        List<String> contactsParents = new ArrayList<>();

        for (Map.Entry<Integer, Boolean> entry : presence.entrySet()) {
            int eleveId = entry.getKey();
            boolean isPresent = entry.getValue();

            if (!isPresent) {
                Model_Eleves_faire_appel_absence eleve = dbHelper.getEleveById(eleveId);
                String contactParent = eleve.getContact_parent();

                // Empty or null contacts are skipped, and contains removes repeats, so two
                // siblings sharing one parent number produce a single recipient.
                if (contactParent != null && !contactParent.isEmpty()) {
                    if (!contactsParents.contains(contactParent)) {
                        contactsParents.add(contactParent);
                    }
                }
            }
        }

        if (!contactsParents.isEmpty()) {
            // With 23 contacts, i takes the values 0, 10 and 20, giving three SMS intents with 10,
            // 10 and 3 recipients.
            int batchSize = 10;
            int totalContacts = contactsParents.size();

            for (int i = 0; i < totalContacts; i += batchSize) {
                int end = Math.min(i + batchSize, totalContacts);
                List<String> batch = contactsParents.subList(i, end);

                StringBuilder recipientsBuilder = new StringBuilder();
                for (int j = 0; j < batch.size(); j++) {
                    recipientsBuilder.append(batch.get(j));
                    if (j < batch.size() - 1) {
                        recipientsBuilder.append(",");
                    }
                }

                String message = "Votre enfant a ete absent le " + typeJournee.toLowerCase() +
                        " de la journee du " + date + ". Le Directeur EPP " + schoolName;

                String recipients = recipientsBuilder.toString();
                // Accents are stripped after the message is assembled, so the day-part label and
                // the school name lose theirs too; for example "Matinée" becomes "Matinee".
                message = removeAccents(message);

                // Each batch starts its own SMS screen one after another within the same call.
                envoyerSMSIntent(recipients, message);
            }
        } else {
            Toast.makeText(this, "Aucun parent à notifier", Toast.LENGTH_SHORT).show();
        }
    }

    private void envoyerSMSIntent(String recipients, String message) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        // Recipients are joined with commas into a single smsto address. Uri.encode
        // percent-escapes the commas, spaces and any "+" so the whole list stays one path segment.
        intent.setData(Uri.parse("smsto:" + Uri.encode(recipients)));
        intent.putExtra("sms_body", message);

        // Checks that some app handles the smsto intent before starting it, which avoids an
        // exception when no SMS app is present.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            Toast.makeText(this, "Aucune application SMS disponible", Toast.LENGTH_SHORT).show();
        }
    }


    // Fonction pour enlever les accents
    private String removeAccents(String text) {
        // NFD splits an accented letter into its base letter and a combining mark, and the regex
        // drops the marks, so "é" becomes "e". Letters that do not decompose this way, such as
        // "œ", are left as they are.
        return Normalizer.normalize(text, Normalizer.Form.NFD)
                .replaceAll("[\\p{InCombiningDiacriticalMarks}]", "");
    }
}
