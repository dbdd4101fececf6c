/*
 * Runs a form screen that collects a pupil's details, an optional photo and a generated register
 * number, checks the required fields, and stores the pupil through DatabaseHelper. onCreate binds
 * every view, fills the spinners from array resources, draws a four-digit register number that is
 * not yet in the database, and prefills the school name; listeners then drive the rest of the
 * screen. The photo flow goes from a permission check to either a direct launch or
 * onRequestPermissionsResult, then to onActivityResult, which sets currentPhotoPath for
 * enregistrerEleve to copy into the new record. Changing the sex spinner swaps the option lists of
 * four other spinners, and the matricule situation spinner enables or clears the matricule field.
 * After a successful insert the form is reset, RESULT_OK is returned to the caller and the
 * activity finishes.
 */
package com.galrafen.super_merion_mobile;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Random;

public class Ajout_eleves extends AppCompatActivity {


    // Déclarations des variables
    private ImageView profileImageView; // Pour afficher la photo
    private Button buttonTakePhoto, buttonChooseGallery; // Pour prendre une photo et choisir depuis la galerie
    /**
     * Absolute path of the photo that will be saved with the pupil. It is null until a camera or
     * gallery result succeeds, and resetFields sets it back to null.
     */
    private String currentPhotoPath;
    // The file made for the camera; it becomes currentPhotoPath once a picture is returned.
    private String pendingPhotoPath;
    /**
     * Content URI passed to the camera as EXTRA_OUTPUT. onActivityResult shows the picture from
     * this URI and does not read the camera's result Intent.
     */
    private Uri photoUri;

    // Constantes
    private static final int REQUEST_CODE_CAMERA_PERMISSION = 100;
    private static final int REQUEST_CODE_GALLERY_PERMISSION = 101; // Pour la permission de la galerie
    private static final int REQUEST_CODE_TAKE_PHOTO = 102;
    private static final int REQUEST_CODE_CHOOSE_GALLERY = 103; // Pour choisir une image depuis la galerie
    /**
     * This must match a FileProvider declared by the app whose paths cover the pictures directory
     * from getExternalFilesDir, or FileProvider.getUriForFile throws IllegalArgumentException.
     */
    private static final String FILE_PROVIDER_AUTHORITY = "com.galrafen.super_merion_mobile.fileprovider";

    // Champs du formulaire
    private EditText nomEtPrenomsEditText, contactParentEditText, dateNaissanceEditText, ageEditText, lieuDeNaissanceEditText;
    private EditText nomAccompagnateurEditText, contactAccompagnateurEditText;
    private EditText residenceEditText, numeroMatriculeEditText, tailleOrdreEPSEditText, secteurPedagogiqueEditText;
    private EditText ecoleEditText, nomEtPrenomsPereEditText, contactPereEditText, nomEtPrenomsMereEditText, contactMereEditText;
    private EditText numeroRegistreEditText;
    private Spinner classeSpinner, sexeSpinner, typeEleveSpinner, situationClasseSpinner, prescolaireSpinner, scolariteClasseSpinner, scolariteTotaleSpinner;
    private Spinner nationaliteSpinner, situationMatriculeSpinner, extraitSpinner, airRecrutementSpinner, accompagnateurEleveSpinner;
    private Button enregistrerButton;

    /**
     * Created in onCreate before anything that queries it, and closed in onDestroy.
     */
    private DatabaseHelper dbHelper;
    /**
     * Holds the last date picked, so the date picker reopens on it. Before any pick it holds the
     * current date.
     */
    private final Calendar calendar = Calendar.getInstance(); // Utilisation de java.util.Calendar

    // Méthode onCreate
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ajout_eleves);

        // Initialisation des éléments de l'interface utilisateur
        profileImageView = findViewById(R.id.profile_image); // Pour afficher la photo
        buttonTakePhoto = findViewById(R.id.button_take_photo); // Pour prendre une photo
        buttonChooseGallery = findViewById(R.id.button_choose_gallery); // Pour choisir depuis la galerie

        numeroRegistreEditText = findViewById(R.id.numero_registre);
        nomEtPrenomsEditText = findViewById(R.id.nom_et_prenoms);
        contactParentEditText = findViewById(R.id.contact_parent);
        dateNaissanceEditText = findViewById(R.id.date_naissance);
        ageEditText = findViewById(R.id.age);
        // Only calculateAge writes the age, from the chosen birth date, so the user cannot type
        // it.
        ageEditText.setEnabled(false);
        lieuDeNaissanceEditText = findViewById(R.id.lieu_de_naissance);

        classeSpinner = findViewById(R.id.classe_spinner);
        sexeSpinner = findViewById(R.id.sexe_spinner);
        typeEleveSpinner = findViewById(R.id.type_eleves_spinner);
        situationClasseSpinner = findViewById(R.id.situation_classe_spinner);
        prescolaireSpinner = findViewById(R.id.prescolaire);
        scolariteClasseSpinner = findViewById(R.id.scolarite_classe_spinner);
        scolariteTotaleSpinner = findViewById(R.id.scolarite_total_spinner);
        nationaliteSpinner = findViewById(R.id.nationalite_spinner);
        situationMatriculeSpinner = findViewById(R.id.disposition_matricule_spinner);
        numeroMatriculeEditText = findViewById(R.id.numero_matricule);
        extraitSpinner = findViewById(R.id.Extrait_ou_non);
        residenceEditText = findViewById(R.id.residence_eleves);
        airRecrutementSpinner = findViewById(R.id.airs_recrutement_spinner);
        accompagnateurEleveSpinner = findViewById(R.id.accompagnateur_eleves_spinner);

        // Champs de l'accompagnateur et des parents
        nomAccompagnateurEditText = findViewById(R.id.nom_accompagnateur);
        contactAccompagnateurEditText = findViewById(R.id.contact_accompagnateur);
        nomEtPrenomsPereEditText = findViewById(R.id.nom_du_pere);
        contactPereEditText = findViewById(R.id.contact_du_pere);
        nomEtPrenomsMereEditText = findViewById(R.id.nom_de_mere);
        contactMereEditText = findViewById(R.id.contact_de_la_mere);

        tailleOrdreEPSEditText = findViewById(R.id.taille_ordre_eps);
        secteurPedagogiqueEditText = findViewById(R.id.secteur_pedagogique);
        ecoleEditText = findViewById(R.id.ecole_edit_text);
        enregistrerButton = findViewById(R.id.loginButton);

        // Must be created before generateUniqueNumeroRegistre and getNomEcole below, since both
        // query the database.
        dbHelper = new DatabaseHelper(this);

        // Remplissage des Spinners avec les options respectives
        configureSpinner(sexeSpinner, R.array.sexe_options);
        // These are only the starting option lists. Once the sex spinner reports a selection,
        // adapterSpinnerOptionsBasedOnSex replaces the lists of the situation classe, disposition
        // matricule, extrait and nationalite spinners.
        configureSpinner(classeSpinner, R.array.classe_options);
        configureSpinner(typeEleveSpinner, R.array.type_eleves_options);
        configureSpinner(situationClasseSpinner, R.array.situation_classe_options);
        configureSpinner(prescolaireSpinner, R.array.prescolaire_options);
        configureSpinner(scolariteClasseSpinner, R.array.scolarite_classe_options);
        configureSpinner(scolariteTotaleSpinner, R.array.scolarite_total_options);
        configureSpinner(nationaliteSpinner, R.array.nationalite_options);
        configureSpinner(situationMatriculeSpinner, R.array.disposition_matricule_options);
        configureSpinner(extraitSpinner, R.array.extrait_options);
        configureSpinner(airRecrutementSpinner, R.array.airs_recrutement_options);
        configureSpinner(accompagnateurEleveSpinner, R.array.accompagnateur_options);

        // Désactivation de la modification manuelle pour le numéro de registre
        numeroRegistreEditText.setEnabled(false);
        // The field is disabled first, so the register number comes only from this generator and,
        // after a save, from resetFields.
        generateUniqueNumeroRegistre(); // Génération automatique du numéro de registre

        // Récupération et affichage du nom de l'école dans le champ de texte
        String nomEcole = dbHelper.getNomEcole();
        Log.d("Ajout_eleves", "Nom de l'école récupéré : " + nomEcole);
        ecoleEditText.setText(nomEcole);
        dbHelper.logAllActivations();
        // Unlike the register number and the age, the school name prefilled from the database can
        // still be edited before saving.
        ecoleEditText.setEnabled(true); // Permet la modification de l'école

        // Configuration des écouteurs d'événements
        enregistrerButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                enregistrerEleve();
            }
        });

        buttonTakePhoto.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                takePhoto();
            }
        });

        buttonChooseGallery.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                chooseFromGallery();
            }
        });

        // Each selection rebuilds the adapters of four other spinners, which puts each of them
        // back on its first entry.
        sexeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Appel de la méthode lorsque l'utilisateur sélectionne une option dans le spinner
                adapterSpinnerOptionsBasedOnSex();
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Each new selection re-runs the check that locks or unlocks the matricule number field.
        situationMatriculeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                lockOrUnlockMatriculeField();
            }

            public void onNothingSelected(AdapterView<?> parent) {}
        });

        dateNaissanceEditText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                showDatePicker();
            }
        });

        // With no input type the soft keyboard does not open, so the birth date can only be
        // entered through the picker opened by the click listener above.
        dateNaissanceEditText.setInputType(InputType.TYPE_NULL);
    }

    /**
     * Builds a fresh ArrayAdapter from the string array resource on every call. Setting it
     * replaces the spinner's previous list and its selection.
     */
    private void configureSpinner(Spinner spinner, int arrayResId) {
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, arrayResId, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    /**
     * Keeps drawing random numbers until the database reports one as unused, then shows it in the
     * disabled register field.
     */
    private void generateUniqueNumeroRegistre() {
        Random random = new Random();
        int numeroRegistre;

        do {
            // nextInt(9000) yields 0 to 8999, so the number always falls in 1000 to 9999. For
            // example, a draw of 237 gives 1237, which is kept only if numeroRegistreExists
            // reports it unused; otherwise another draw is made.
            numeroRegistre = 1000 + random.nextInt(9000); // Génère un numéro à 4 chiffres
        } while (dbHelper.numeroRegistreExists(String.valueOf(numeroRegistre)));

        numeroRegistreEditText.setText(String.valueOf(numeroRegistre));
    }

    /**
     * Reads every field, then checks the required ones in form order and stops at the first
     * missing one with a toast and focus on that field. Only when all checks pass does it build a
     * Model_Eleves and insert it.
     */
    private void enregistrerEleve() {
        // Récupération des valeurs des champs
        String numeroRegistre = numeroRegistreEditText.getText().toString().trim();
        String nomEtPrenoms = nomEtPrenomsEditText.getText().toString().trim();
        String contactParent = contactParentEditText.getText().toString().trim();
        String dateNaissance = dateNaissanceEditText.getText().toString().trim();

        // Récupération de l'âge depuis le champ d'édition
        String ageStr = ageEditText.getText().toString().trim();
        // An empty age becomes 0. The age is empty only when no date has been picked, and the
        // birth date check below stops the save in that case.
        int age = ageStr.isEmpty() ? 0 : Integer.parseInt(ageStr); // Conversion directe en int

        String lieuDeNaissance = lieuDeNaissanceEditText.getText().toString().trim();
        // getSelectedItem returns the displayed entry of the array resource, so the stored values
        // are these display strings.
        String classe = classeSpinner.getSelectedItem().toString();
        String sexe = sexeSpinner.getSelectedItem().toString();
        String typeEleve = typeEleveSpinner.getSelectedItem().toString();
        String situationClasse = situationClasseSpinner.getSelectedItem().toString();
        String prescolaire = prescolaireSpinner.getSelectedItem().toString();
        String scolariteClasse = scolariteClasseSpinner.getSelectedItem().toString();
        String scolariteTotal = scolariteTotaleSpinner.getSelectedItem().toString();
        String nationalite = nationaliteSpinner.getSelectedItem().toString();
        String situationMatricule = situationMatriculeSpinner.getSelectedItem().toString();
        String numeroMatricule = numeroMatriculeEditText.getText().toString().trim();
        String extrait = extraitSpinner.getSelectedItem().toString();
        String residence = residenceEditText.getText().toString().trim();
        String airRecrutement = airRecrutementSpinner.getSelectedItem().toString();
        String accompagnateurEleve = accompagnateurEleveSpinner.getSelectedItem().toString();
        String nomAccompagnateur = nomAccompagnateurEditText.getText().toString().trim();
        String contactAccompagnateur = contactAccompagnateurEditText.getText().toString().trim();
        String nomEtPrenomsPere = nomEtPrenomsPereEditText.getText().toString().trim();
        String contactPere = contactPereEditText.getText().toString().trim();
        String nomEtPrenomsMere = nomEtPrenomsMereEditText.getText().toString().trim();
        String contactMere = contactMereEditText.getText().toString().trim();
        String ecole = ecoleEditText.getText().toString().trim();
        String secteurPedagogique = secteurPedagogiqueEditText.getText().toString().trim();
        String tailleOrdreEPS = tailleOrdreEPSEditText.getText().toString().trim();
        // May be null when no photo was taken or chosen. The record is still saved, since no check
        // covers the photo.
        String photo = currentPhotoPath;

        // Validation simplifiée
        if (nomEtPrenoms.isEmpty()) {
            showToastAndFocus("Veuillez entrer le nom et prénoms", nomEtPrenomsEditText);
            return;
        }

        if (contactParent.isEmpty()) {
            showToastAndFocus("Veuillez entrer le contact du parent", contactParentEditText);
            return;
        }

        if (dateNaissance.isEmpty()) {
            showToastAndFocus("Veuillez entrer la date de naissance", dateNaissanceEditText);
            return;
        }

        if (lieuDeNaissance.isEmpty()) {
            showToastAndFocus("Veuillez entrer le lieu de naissance", lieuDeNaissanceEditText);
            return;
        }

        // A spinner check fails only when its selected entry is an empty string in the array
        // resource. The prescolaire and airs de recrutement spinners are not checked, and the
        // residence and the parents' names and contacts are optional.
        if (sexe.isEmpty()) {
            Toast.makeText(this, "Veuillez sélectionner le sexe", Toast.LENGTH_SHORT).show();
            sexeSpinner.requestFocus();
            return;
        }

        if (classe.isEmpty()) {
            Toast.makeText(this, "Veuillez sélectionner la classe", Toast.LENGTH_SHORT).show();
            classeSpinner.requestFocus();
            return;
        }

        if (typeEleve.isEmpty()) {
            Toast.makeText(this, "Veuillez sélectionner le type d'élève", Toast.LENGTH_SHORT).show();
            typeEleveSpinner.requestFocus();
            return;
        }

        if (situationClasse.isEmpty()) {
            Toast.makeText(this, "Veuillez sélectionner la situation de classe", Toast.LENGTH_SHORT).show();
            situationClasseSpinner.requestFocus();
            return;
        }

        if (scolariteClasse.isEmpty()) {
            Toast.makeText(this, "Veuillez sélectionner la scolarité en classe", Toast.LENGTH_SHORT).show();
            scolariteClasseSpinner.requestFocus();
            return;
        }

        if (scolariteTotal.isEmpty()) {
            Toast.makeText(this, "Veuillez sélectionner la scolarité totale", Toast.LENGTH_SHORT).show();
            scolariteTotaleSpinner.requestFocus();
            return;
        }

        if (nationalite.isEmpty()) {
            Toast.makeText(this, "Veuillez sélectionner la nationalité", Toast.LENGTH_SHORT).show();
            nationaliteSpinner.requestFocus();
            return;
        }

        if (situationMatricule.isEmpty()) {
            Toast.makeText(this, "Veuillez sélectionner la situation du matricule", Toast.LENGTH_SHORT).show();
            situationMatriculeSpinner.requestFocus();
            return;
        }

        // The matricule number is required only when the situation text contains "avec matricule",
        // matched with its letter case kept. lockOrUnlockMatriculeField, by contrast, lowercases
        // the text before matching "sans matricule".
        if (situationMatricule.contains("avec matricule") && numeroMatricule.isEmpty()) {
            showToastAndFocus("Veuillez fournir le numéro de matricule", numeroMatriculeEditText);
            return;
        }

        if (extrait.isEmpty()) {
            Toast.makeText(this, "Veuillez sélectionner l'option extrait", Toast.LENGTH_SHORT).show();
            extraitSpinner.requestFocus();
            return;
        }

        if (accompagnateurEleve.isEmpty()) {
            Toast.makeText(this, "Veuillez sélectionner l'accompagnateur de l'élève", Toast.LENGTH_SHORT).show();
            accompagnateurEleveSpinner.requestFocus();
            return;
        }

        // Nom et contact de l'accompagnateur obligatoires
        if (nomAccompagnateur.isEmpty()) {
            showToastAndFocus("Veuillez entrer le nom de l'accompagnateur", nomAccompagnateurEditText);
            return;
        }

        if (contactAccompagnateur.isEmpty()) {
            showToastAndFocus("Veuillez entrer le contact de l'accompagnateur", contactAccompagnateurEditText);
            return;
        }

        // Créer l'objet Model_Eleves avec toutes les informations collectées
        Model_Eleves eleve = new Model_Eleves(
                0,
                photo,
                numeroRegistre,
                nomEtPrenoms,
                contactParent,
                dateNaissance,
                age,
                lieuDeNaissance,
                classe,
                sexe,
                typeEleve,
                situationClasse,
                prescolaire,
                scolariteClasse,
                scolariteTotal,
                nationalite,
                situationMatricule,
                numeroMatricule,
                extrait,
                residence,
                airRecrutement,
                accompagnateurEleve,
                nomAccompagnateur,
                contactAccompagnateur,
                nomEtPrenomsPere,
                contactPere,
                nomEtPrenomsMere,
                contactMere,
                ecole,
                secteurPedagogique,
                tailleOrdreEPS
        );

        // Appel à la base de données pour ajouter l'élève
        long result = dbHelper.ajouterEleve(eleve);
        // The code treats -1 from ajouterEleve as a failed insert and any other value as success.
        // On failure the form keeps its values, so the user can try again.
        if (result != -1) {
            Toast.makeText(this, "Élève ajouté avec succès", Toast.LENGTH_SHORT).show();
            // resetFields draws a new register number and clears the photo before finish closes
            // the screen. RESULT_OK tells the calling activity that a pupil was added.
            resetFields();
            setResult(RESULT_OK); // Indiquer que l'élève a été ajouté avec succès
            finish();
        } else {
            Toast.makeText(this, "Erreur lors de l'ajout de l'élève", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Used by the text field checks. The spinner checks repeat the same two steps inline because
     * they focus a Spinner, not an EditText.
     */
    private void showToastAndFocus(String message, EditText editText) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        editText.requestFocus();
    }

    /**
     * Any selection other than "Masculin", in any letter case, gets the feminine lists. Swapping
     * these four adapters drops whatever was chosen in them, so the user must pick them again
     * after changing the sex.
     */
    private void adapterSpinnerOptionsBasedOnSex() {
        String selectedSex = sexeSpinner.getSelectedItem().toString();

        int situationClasseOptions;
        int dispositionMatriculeOptions;
        int extraitOptions;
        int nationaliteOptions;

        if (selectedSex.equalsIgnoreCase("Masculin")) {
            situationClasseOptions = R.array.situation_classe_options_masculin;
            dispositionMatriculeOptions = R.array.disposition_matricule_options_masculin;
            extraitOptions = R.array.extrait_options_masculin;
            nationaliteOptions = R.array.nationalite_options_masculin;
        } else {
            situationClasseOptions = R.array.situation_classe_options_feminin;
            dispositionMatriculeOptions = R.array.disposition_matricule_options_feminin;
            extraitOptions = R.array.extrait_options_feminin;
            nationaliteOptions = R.array.nationalite_options_feminin;
        }

        configureSpinner(situationClasseSpinner, situationClasseOptions);
        configureSpinner(situationMatriculeSpinner, dispositionMatriculeOptions);
        configureSpinner(extraitSpinner, extraitOptions);
        configureSpinner(nationaliteSpinner, nationaliteOptions);
    }

    private void lockOrUnlockMatriculeField() {
        // Lowercased first, so "Sans matricule" and "SANS MATRICULE" both lock the field.
        String selectedOption = situationMatriculeSpinner.getSelectedItem().toString().toLowerCase();
        if (selectedOption.contains("sans matricule")) {
            numeroMatriculeEditText.setEnabled(false);
            // Clearing the text stops a number typed earlier from being saved with a situation
            // that says there is none.
            numeroMatriculeEditText.setText(""); // Effacer le contenu
        } else {
            numeroMatriculeEditText.setEnabled(true);
        }
    }

    /**
     * Opens on the date held in calendar: today on the first opening and the last chosen date
     * after that.
     */
    private void showDatePicker() {
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // Stored back so the next opening starts on this date.
                calendar.set(year, month, dayOfMonth);
                // The picker's month is zero-based, hence the +1, and no zero padding is added.
                // Day 7 of month index 0 gives "7/1/" followed by the year.
                String formattedDate = dayOfMonth + "/" + (month + 1) + "/" + year;
                dateNaissanceEditText.setText(formattedDate);
                calculateAge(year, month, dayOfMonth);
            }
        }, year, month, day);
        datePickerDialog.show();
    }

    /**
     * Subtracts the birth year from the current year, then removes one year if the birthday has
     * not yet come this year. Both months are zero-based, so they compare directly. For someone
     * born in month index 5 on day 20, when today is month index 5 day 10, the day test is true
     * and one year is removed; on day 20 itself nothing is removed.
     */
    private void calculateAge(int year, int month, int day) {
        Calendar today = Calendar.getInstance();
        int age = today.get(Calendar.YEAR) - year;
        if (today.get(Calendar.MONTH) < month || (today.get(Calendar.MONTH) == month && today.get(Calendar.DAY_OF_MONTH) < day)) {
            age--;
        }
        ageEditText.setText(String.valueOf(age));
    }

    /**
     * Returns the form to its starting state: a fresh register number, empty text fields, each
     * spinner on its first entry, the school name reloaded from the database, the default picture
     * and no photo path.
     */
    private void resetFields() {
        generateUniqueNumeroRegistre(); // Réinitialiser et générer un nouveau numéro de registre
        nomEtPrenomsEditText.setText("");
        contactParentEditText.setText("");
        dateNaissanceEditText.setText("");
        ageEditText.setText("");
        lieuDeNaissanceEditText.setText("");
        classeSpinner.setSelection(0);
        sexeSpinner.setSelection(0);
        typeEleveSpinner.setSelection(0);
        situationClasseSpinner.setSelection(0);
        prescolaireSpinner.setSelection(0);
        scolariteClasseSpinner.setSelection(0);
        scolariteTotaleSpinner.setSelection(0);
        nationaliteSpinner.setSelection(0);
        situationMatriculeSpinner.setSelection(0);
        numeroMatriculeEditText.setText("");
        extraitSpinner.setSelection(0);
        residenceEditText.setText("");
        airRecrutementSpinner.setSelection(0);
        accompagnateurEleveSpinner.setSelection(0);
        nomAccompagnateurEditText.setText("");
        contactAccompagnateurEditText.setText("");
        nomEtPrenomsPereEditText.setText("");
        contactPereEditText.setText("");
        nomEtPrenomsMereEditText.setText("");
        contactMereEditText.setText("");
        secteurPedagogiqueEditText.setText("");
        tailleOrdreEPSEditText.setText("");

        ecoleEditText.setText(dbHelper.getNomEcole());
        profileImageView.setImageResource(R.drawable.users); // Image par défaut
        // Clearing this stops the next pupil from being saved with the previous photo.
        currentPhotoPath = null;
    }


    /**
     * If the camera permission is already granted, the camera starts at once. Otherwise the
     * permission is requested, after an explanation dialog when the system says one should be
     * shown, and the camera starts later from onRequestPermissionsResult if the permission is
     * granted. Choosing Annuler in the dialog does nothing.
     */
    private void takePhoto() {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.CAMERA)) {
                new AlertDialog.Builder(this)
                        .setTitle("Permission Caméra Requise")
                        .setMessage("Cette application nécessite l'accès à la caméra pour prendre des photos.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(Ajout_eleves.this, new String[]{android.Manifest.permission.CAMERA}, REQUEST_CODE_CAMERA_PERMISSION);
                            }
                        })
                        .setNegativeButton("Annuler", null)
                        .show();
            } else {
                // Pas besoin de montrer une explication, demander la permission
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA}, REQUEST_CODE_CAMERA_PERMISSION);
            }
        } else {
            // Permission déjà accordée, lancer l'appareil photo
            dispatchTakePictureIntent();
        }
    }

    /**
     * Same flow as takePhoto, but it opens the gallery instead of the camera.
     */
    private void chooseFromGallery() {
        // Assigned exactly once in either branch, so the anonymous dialog listener below may
        // capture it.
        String permission;
        // Vérifier la version Android pour déterminer la permission correcte
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Android 13 (API 33) and later grant image access through READ_MEDIA_IMAGES; older
            // versions use READ_EXTERNAL_STORAGE.
            permission = android.Manifest.permission.READ_MEDIA_IMAGES;
        } else {
            permission = android.Manifest.permission.READ_EXTERNAL_STORAGE;
        }

        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                new AlertDialog.Builder(this)
                        .setTitle("Permission Galerie Requise")
                        .setMessage("Cette application nécessite l'accès à la galerie pour choisir des photos.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(Ajout_eleves.this, new String[]{permission}, REQUEST_CODE_GALLERY_PERMISSION);
                            }
                        })
                        .setNegativeButton("Annuler", null)
                        .show();
            } else {
                // Pas besoin de montrer une explication, demander la permission
                ActivityCompat.requestPermissions(this, new String[]{permission}, REQUEST_CODE_GALLERY_PERMISSION);
            }
        } else {
            // Permission déjà accordée, lancer l'application de la galerie
            dispatchChoosePictureIntent();
        }
    }

    /**
     * Shows a toast and does nothing else when no app can handle ACTION_IMAGE_CAPTURE. Otherwise
     * it creates the target file before launching, which gives onActivityResult a path to keep.
     */
    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                ex.printStackTrace();
                Toast.makeText(this, "Erreur lors de la création du fichier image", Toast.LENGTH_SHORT).show();
                return;
            }
            if (photoFile != null) {
                // The camera app receives a content URI rather than a file path, and the read
                // grant flag is added to the Intent before launch.
                photoUri = FileProvider.getUriForFile(this, FILE_PROVIDER_AUTHORITY, photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivityForResult(takePictureIntent, REQUEST_CODE_TAKE_PHOTO);
            }
        } else {
            Toast.makeText(this, "Aucune application de caméra disponible.", Toast.LENGTH_SHORT).show();
        }
    }

    private void dispatchChoosePictureIntent() {
        // ACTION_PICK on the external images collection returns the chosen item's URI as the
        // result Intent's data, which onActivityResult reads.
        Intent chooseIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        chooseIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(chooseIntent, REQUEST_CODE_CHOOSE_GALLERY);
    }

    /**
     * The register number prefix ties the file to the pupil. createTempFile appends its own random
     * part, so repeated calls never overwrite each other, and "ELEVE_" keeps the prefix at the
     * minimum of 3 characters. As a side effect this sets pendingPhotoPath, which the camera's
     * result makes the photo saved with the pupil.
     */
    private File createImageFile() throws IOException {
        // Générer un nom de fichier basé sur le numéro de registre
        String imageFileName = "ELEVE_" + numeroRegistreEditText.getText().toString();

        // Obtenir le répertoire de stockage des images de l'application
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // The directory may not exist on first use. If it cannot be created, the IOException
        // reaches the caller, and both callers catch it and show an error toast.
        if (!storageDir.exists()) {
            if (!storageDir.mkdirs()) {
                throw new IOException("Impossible de créer le répertoire de stockage des images.");
            }
        }

        // Créer le fichier image
        File image = File.createTempFile(
                imageFileName,  // préfixe
                ".jpg",         // suffixe
                storageDir      // répertoire de stockage
        );

        // Sauvegarder le chemin du fichier pour une utilisation ultérieure
        pendingPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Writes the bitmap as a JPEG at quality 100. The finally block closes the stream even if
     * compress throws; if opening fails, fos stays null and there is nothing to close.
     */
    private void saveBitmapToFile(Bitmap bitmap, File file) throws IOException {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } finally {
            if (fos != null) {
                fos.close();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked because each request asks for a single permission. An
        // empty results array counts as a refusal.
        if (requestCode == REQUEST_CODE_CAMERA_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                dispatchTakePictureIntent(); // Permission accordée, lancer l'appareil photo
            } else {
                Toast.makeText(this, "Permission caméra refusée", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == REQUEST_CODE_GALLERY_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                dispatchChoosePictureIntent(); // Permission accordée, lancer l'application de la galerie
            } else {
                Toast.makeText(this, "Permission accès à la galerie refusée", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera or gallery returns a different result code, so currentPhotoPath keeps
        // its earlier value.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_TAKE_PHOTO) {
                // Photo prise par l'appareil photo
                profileImageView.setImageURI(photoUri);
                // The camera's result Intent is not read. The picture is in the file created
                // before launch, whose path was kept in pendingPhotoPath.
                currentPhotoPath = pendingPhotoPath;
            } else if (requestCode == REQUEST_CODE_CHOOSE_GALLERY) {
                if (data != null && data.getData() != null) {
                    // Image choisie dans la galerie
                    Uri selectedImageUri = data.getData();
                    profileImageView.setImageURI(selectedImageUri);

                    // Sauvegarder l'image sélectionnée dans un fichier local
                    try {
                        // The gallery image is decoded and rewritten as a new JPEG in the app's
                        // pictures directory, named after the register number. The stored path
                        // therefore points to that copy, not to the gallery URI.
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), selectedImageUri);
                        File file = createImageFile();
                        saveBitmapToFile(bitmap, file);
                        currentPhotoPath = file.getAbsolutePath();
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(this, "Erreur lors du traitement de l'image", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closed here to match its opening in onCreate.
        dbHelper.close(); // Fermer la connexion à la base de données
    }
}
