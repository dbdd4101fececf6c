/*
 * Shows one pupil's record in editable form, saves or deletes it, and lets the user attach a new
 * photo from the camera or the gallery. The record arrives as intent extras, built by intentFor,
 * and onCreate copies them into text fields and spinners. The sex spinner's listener then reloads
 * four option lists, and the matricule spinner's listener locks or unlocks the number field.
 * Saving reads every widget, checks the required ones in a fixed order, writes a Model_Eleves
 * through DatabaseHelper and returns to the pupil list. A photo goes through a permission request,
 * then the camera or the gallery; onActivityResult stores its file path in currentPhotoPath, which
 * the next save writes.
 */
package com.galrafen.super_merion_mobile;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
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
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

public class ModifierElevesActivity extends AppCompatActivity {

    /**
     * Must equal the authority declared for the app's FileProvider, or getUriForFile throws when
     * the photo is displayed or the camera is launched.
     */
    private static final String FILE_PROVIDER_AUTHORITY = "com.galrafen.super_merion_mobile.fileprovider";
    /**
     * Request codes let onRequestPermissionsResult and onActivityResult tell the two permission
     * requests and the two picture requests apart; the four values only need to differ from each
     * other.
     */
    private static final int REQUEST_CODE_CAMERA_PERMISSION = 100;
    private static final int REQUEST_CODE_GALLERY_PERMISSION = 101;
    private static final int REQUEST_CODE_TAKE_PHOTO = 102;
    private static final int REQUEST_CODE_CHOOSE_GALLERY = 103;

    /**
     * Text fields filled from the intent in onCreate and read back in modifierEleve;
     * numeroRegistreEditText and ageEditText are disabled, so the user cannot edit them.
     */
    private EditText numeroRegistreEditText, nomEtPrenomsEditText, contactParentEditText, ageEditText;
    private EditText lieuDeNaissanceEditText, numeroMatriculeEditText, residenceElevesEditText, nomAccompagnateurEditText;
    private EditText contactAccompagnateurEditText, nomEtPrenomsPereEditText, contactDuPereEditText;
    private EditText nomEtPrenomsMereEditText, contactDeLaMereEditText, secteurPedagogiqueEditText;
    private EditText tailleOrdreEPSEditText, ecoleEditText, dateNaissanceEditText;
    /**
     * Every spinner's selected text is saved as-is; the situation de classe, nationality,
     * matricule and extrait spinners get their lists twice, first generic, then sex-specific.
     */
    private Spinner prescolaireSpinner, sexeSpinner, classeSpinner, typeElevesSpinner, situationClasseSpinner;
    private Spinner scolariteClasseSpinner, scolariteTotalSpinner, nationaliteSpinner, dispositionMatriculeSpinner;
    private Spinner extraitSpinner, airsRecrutementSpinner, accompagnateurElevesSpinner;
    private Button modifierButton, supprimerButton, buttonTakePhoto, buttonChooseGallery;
    private ImageView profileImageView;

    /**
     * Opened in onCreate before the id check, and closed in onDestroy.
     */
    private DatabaseHelper dbHelper;
    /**
     * Primary key used by both updateEleve and deleteEleve; -1 means the intent carried no id, and
     * the screen closes.
     */
    private int eleveId;
    /**
     * initialPhotoPath keeps the path received in the intent. currentPhotoPath is the path saved
     * by modifierEleve and is replaced when a camera or gallery picture comes back.
     */
    private String initialPhotoPath, currentPhotoPath;
    /**
     * Starts at the current date and holds the last birth date picked, so the picker reopens on
     * it.
     */
    private final Calendar calendar = Calendar.getInstance();
    /**
     * Content URI handed to the camera app; onActivityResult shows it in the image view when the
     * camera reports success.
     */
    private Uri photoUri;
    // The file made for the camera; it becomes currentPhotoPath once a picture is returned.
    private String pendingPhotoPath;

    /**
     * The intent that opens this screen on a pupil. The extra keys must match the ones onCreate
     * reads; renaming one here without changing it there silently loses that field.
     */
    public static Intent intentFor(Context context, Model_Eleves eleve) {
        Intent intent = new Intent(context, ModifierElevesActivity.class);
        // The id is put as an int and read with getIntExtra; other types in these extras must
        // match the matching getter in onCreate too, or the read falls back to its default.
        intent.putExtra("eleve_id", eleve.getId_eleves());
        intent.putExtra("numero_registre", eleve.getNumero_registre());
        intent.putExtra("nom_et_prenoms", eleve.getNom_et_prenoms());
        intent.putExtra("contact_parent", eleve.getContact_parent());
        intent.putExtra("date_naissance", eleve.getDate_naissance());
        intent.putExtra("age", eleve.getAge());
        intent.putExtra("lieu_de_naissance", eleve.getLieu_de_naissance());
        intent.putExtra("numero_matricule", eleve.getNumero_matricule());
        intent.putExtra("residence_eleves", eleve.getResidence_eleves());
        intent.putExtra("nom_accompagnateur", eleve.getNom_accompagnateur());
        intent.putExtra("contact_accompagnateur", eleve.getContact_accompagnateur());
        intent.putExtra("nom_et_prenoms_pere", eleve.getNom_et_prenoms_pere());
        intent.putExtra("contact_du_pere", eleve.getContact_du_pere());
        intent.putExtra("nom_et_prenoms_mere", eleve.getNom_et_prenoms_mere());
        intent.putExtra("contact_de_la_mere", eleve.getContact_de_la_mere());
        intent.putExtra("secteur_pedagogique", eleve.getSecteur_pedagogique());
        intent.putExtra("taille_ordre_eps", eleve.getTaille_ordre_eps());
        intent.putExtra("prescolaire", eleve.getPrescolaire());
        intent.putExtra("sexe", eleve.getSexe());
        intent.putExtra("classe", eleve.getClasse());
        intent.putExtra("type_eleves", eleve.getType_eleves());
        intent.putExtra("situation_classe", eleve.getSituation_classe());
        // The key name differs from the getter name; onCreate reads the same "scolarite_classe"
        // key.
        intent.putExtra("scolarite_classe", eleve.getScolarite_en_classe());
        intent.putExtra("scolarite_total", eleve.getScolarite_total());
        intent.putExtra("nationalite", eleve.getNationalite());
        // The matricule disposition travels under the key "situation_matricule"; onCreate and
        // adapterSpinnerOptionsBasedOnSex read that key, not a "disposition" one.
        intent.putExtra("situation_matricule", eleve.getSituation_matricule());
        intent.putExtra("extrait", eleve.getExtrait());
        intent.putExtra("airs_de_recrutement", eleve.getAirs_de_recrutement());
        intent.putExtra("accompagnateur_eleves", eleve.getAccompagnateur_eleves());
        intent.putExtra("ecoles_eleves", eleve.getEcoles_eleves());
        intent.putExtra("photos_eleves", eleve.getPhotos_eleves());
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, which would otherwise return
        // null.
        setContentView(R.layout.activity_modifier_eleves);

        profileImageView = findViewById(R.id.profile_image);
        buttonTakePhoto = findViewById(R.id.button_take_photo);
        buttonChooseGallery = findViewById(R.id.button_choose_gallery);

        numeroRegistreEditText = findViewById(R.id.numero_registre);
        numeroRegistreEditText.setEnabled(false); // Désactivation de l'édition
        nomEtPrenomsEditText = findViewById(R.id.nom_et_prenoms);
        contactParentEditText = findViewById(R.id.contact_parent);
        dateNaissanceEditText = findViewById(R.id.date_naissance);
        ageEditText = findViewById(R.id.age);
        // The age is only ever written by code: from the intent here, and by calculateAge after a
        // date is picked.
        ageEditText.setEnabled(false);

        // Initialisation des autres champs
        lieuDeNaissanceEditText = findViewById(R.id.lieu_de_naissance);
        numeroMatriculeEditText = findViewById(R.id.numero_matricule);
        residenceElevesEditText = findViewById(R.id.residence_eleves);
        nomAccompagnateurEditText = findViewById(R.id.nom_accompagnateur);
        contactAccompagnateurEditText = findViewById(R.id.contact_accompagnateur);
        nomEtPrenomsPereEditText = findViewById(R.id.nom_du_pere);
        contactDuPereEditText = findViewById(R.id.contact_du_pere);
        nomEtPrenomsMereEditText = findViewById(R.id.nom_de_mere);
        contactDeLaMereEditText = findViewById(R.id.contact_de_la_mere);
        secteurPedagogiqueEditText = findViewById(R.id.secteur_pedagogique);
        tailleOrdreEPSEditText = findViewById(R.id.taille_ordre_eps);

        prescolaireSpinner = findViewById(R.id.prescolaire);
        sexeSpinner = findViewById(R.id.sexe_spinner);
        classeSpinner = findViewById(R.id.classe_spinner);
        typeElevesSpinner = findViewById(R.id.type_eleves_spinner);
        situationClasseSpinner = findViewById(R.id.situation_classe_spinner);
        scolariteClasseSpinner = findViewById(R.id.scolarite_classe_spinner);
        scolariteTotalSpinner = findViewById(R.id.scolarite_total_spinner);
        nationaliteSpinner = findViewById(R.id.nationalite_spinner);
        dispositionMatriculeSpinner = findViewById(R.id.disposition_matricule_spinner);
        extraitSpinner = findViewById(R.id.extrait_ou_non);
        airsRecrutementSpinner = findViewById(R.id.airs_recrutement_spinner);
        accompagnateurElevesSpinner = findViewById(R.id.accompagnateur_eleves_spinner);

        ecoleEditText = findViewById(R.id.ecole_edit_text);

        modifierButton = findViewById(R.id.modifier);
        supprimerButton = findViewById(R.id.supprimer_eleves);
        // Created before the intent is read, so it exists even when the screen closes early and
        // onDestroy can still close it.
        dbHelper = new DatabaseHelper(this);

        // These four spinners get their generic option list here. The listener on sexeSpinner later
        // swaps them for sex-specific ones.
        configureSpinner(situationClasseSpinner, R.array.situation_classe_options);
        configureSpinner(nationaliteSpinner, R.array.nationalite_options);
        configureSpinner(dispositionMatriculeSpinner, R.array.disposition_matricule_options);
        configureSpinner(extraitSpinner, R.array.extrait_options);

        Intent intent = getIntent();
        // A missing id yields -1, which is checked below once all extras are read.
        eleveId = intent.getIntExtra("eleve_id", -1);
        String numeroRegistre = intent.getStringExtra("numero_registre");
        String nomEtPrenoms = intent.getStringExtra("nom_et_prenoms");
        String contactParent = intent.getStringExtra("contact_parent");
        String dateNaissance = intent.getStringExtra("date_naissance");
        // A missing age yields -1, and that number is what the age field then shows.
        int age = intent.getIntExtra("age", -1);
        String lieuDeNaissance = intent.getStringExtra("lieu_de_naissance");
        String numeroMatricule = intent.getStringExtra("numero_matricule");
        String residenceEleves = intent.getStringExtra("residence_eleves");
        String nomAccompagnateur = intent.getStringExtra("nom_accompagnateur");
        String contactAccompagnateur = intent.getStringExtra("contact_accompagnateur");
        String nomEtPrenomsPere = intent.getStringExtra("nom_et_prenoms_pere");
        String contactDuPere = intent.getStringExtra("contact_du_pere");
        String nomEtPrenomsMere = intent.getStringExtra("nom_et_prenoms_mere");
        String contactDeLaMere = intent.getStringExtra("contact_de_la_mere");
        String secteurPedagogique = intent.getStringExtra("secteur_pedagogique");
        String tailleOrdreEPS = intent.getStringExtra("taille_ordre_eps");
        String prescolaire = intent.getStringExtra("prescolaire");
        String sexe = intent.getStringExtra("sexe");
        String classe = intent.getStringExtra("classe");
        String typeEleves = intent.getStringExtra("type_eleves");
        String situationClasse = intent.getStringExtra("situation_classe");
        String scolariteClasse = intent.getStringExtra("scolarite_classe");
        String scolariteTotal = intent.getStringExtra("scolarite_total");
        String nationalite = intent.getStringExtra("nationalite");
        // Read under "situation_matricule", the key intentFor uses for the disposition value.
        String dispositionMatricule = intent.getStringExtra("situation_matricule");
        String extrait = intent.getStringExtra("extrait");
        String airsRecrutement = intent.getStringExtra("airs_de_recrutement");
        String accompagnateurEleves = intent.getStringExtra("accompagnateur_eleves");
        String ecole = intent.getStringExtra("ecoles_eleves");
        String photo = intent.getStringExtra("photos_eleves");

        // Both paths start equal; saving without taking a new picture writes back the path that
        // came in the intent.
        initialPhotoPath = photo;
        currentPhotoPath = initialPhotoPath;

        // Stops before any field is filled or any listener is set, so nothing on this screen can
        // save or delete a record with id -1.
        if (eleveId == -1) {
            Toast.makeText(this, "Erreur : ID de l'élève non trouvé", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        numeroRegistreEditText.setText(numeroRegistre);
        nomEtPrenomsEditText.setText(nomEtPrenoms);
        contactParentEditText.setText(contactParent);
        dateNaissanceEditText.setText(dateNaissance);
        // String.valueOf turns the int into text; modifierEleve parses this text back with
        // Integer.parseInt.
        ageEditText.setText(String.valueOf(age));
        lieuDeNaissanceEditText.setText(lieuDeNaissance);
        numeroMatriculeEditText.setText(numeroMatricule);
        residenceElevesEditText.setText(residenceEleves);
        nomAccompagnateurEditText.setText(nomAccompagnateur);
        contactAccompagnateurEditText.setText(contactAccompagnateur);
        nomEtPrenomsPereEditText.setText(nomEtPrenomsPere);
        contactDuPereEditText.setText(contactDuPere);
        nomEtPrenomsMereEditText.setText(nomEtPrenomsMere);
        contactDeLaMereEditText.setText(contactDeLaMere);
        secteurPedagogiqueEditText.setText(secteurPedagogique);
        tailleOrdreEPSEditText.setText(tailleOrdreEPS);
        // Each call selects the stored text only on an exact match with an item of the array;
        // otherwise the spinner stays on the first item, which is then what a save writes.
        setupSpinner(prescolaireSpinner, R.array.prescolaire_options, prescolaire);
        setupSpinner(sexeSpinner, R.array.sexe_options, sexe);
        setupSpinner(classeSpinner, R.array.classe_options, classe);
        setupSpinner(typeElevesSpinner, R.array.type_eleves_options, typeEleves);
        setupSpinner(scolariteClasseSpinner, R.array.scolarite_classe_options, scolariteClasse);
        setupSpinner(scolariteTotalSpinner, R.array.scolarite_total_options, scolariteTotal);
        setupSpinner(airsRecrutementSpinner, R.array.airs_recrutement_options, airsRecrutement);
        setupSpinner(accompagnateurElevesSpinner, R.array.accompagnateur_options, accompagnateurEleves);

        // A null or empty path shows the default drawable; a path whose file is gone leaves the
        // image view as the layout set it.
        if (photo != null && !photo.isEmpty()) {
            File photoFile = new File(photo);
            if (photoFile.exists()) {
                // The file is shown through its FileProvider content URI, built from the same
                // authority used for the camera.
                profileImageView.setImageURI(FileProvider.getUriForFile(this, FILE_PROVIDER_AUTHORITY, photoFile));
            }
        } else {
            profileImageView.setImageResource(R.drawable.users);
        }
        // The school field is filled from dbHelper.getNomEcole(), so saving writes that name for
        // the pupil.
        ecoleEditText.setText(dbHelper.getNomEcole());
        ecoleEditText.setEnabled(true);
        // The four button listeners only forward to the private methods below, which do the work.
        modifierButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modifierEleve();
            }
        });

        supprimerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                supprimerEleve();
            }
        });
        buttonTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto();
            }
        });

        buttonChooseGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseFromGallery();
            }
        });
        // A Spinner also reports its first selection once it is laid out, so this runs when the
        // screen opens. It replaces the four sex-dependent lists and selects in each the pupil's
        // value, or its first item.
        sexeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                adapterSpinnerOptionsBasedOnSex();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Fires on open and whenever the disposition list is replaced or changed, so the number
        // field state always follows the selected text.
        dispositionMatriculeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                lockOrUnlockMatriculeField();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The birth date can be set from the picker, which also recomputes the age.
        dateNaissanceEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });
        // TYPE_NULL keeps the soft keyboard from typing into the date field.
        dateNaissanceEditText.setInputType(InputType.TYPE_NULL);

    }

    /**
     * Sets the list without choosing an item, so the spinner shows its first entry.
     */
    private void configureSpinner(Spinner spinner, int stringArrayResId) {
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                this, stringArrayResId, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }
    /**
     * Replaces the spinner's whole list; any earlier selection on this spinner is lost, and a null
     * or unknown value leaves the first entry selected.
     */
    private void setupSpinner(Spinner spinner, int stringArrayResId, String selectedValue) {
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                stringArrayResId, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);

        // Positionner le Spinner sur la bonne option
        if (selectedValue != null) {
            // getPosition returns -1 when no item equals the value, case and spaces included,
            // which the check below turns into keeping the default first item.
            int position = adapter.getPosition(selectedValue);
            if (position >= 0) {
                spinner.setSelection(position);
            }
        }
    }

    /**
     * Collects every widget's current value, checks the required ones in a fixed order and stops
     * at the first missing one with a toast and focus on it; nothing is written until all checks
     * pass.
     */
    private void modifierEleve() {
        String numeroRegistre = numeroRegistreEditText.getText().toString().trim();
        String nomEtPrenoms = nomEtPrenomsEditText.getText().toString().trim();
        String contactParent = contactParentEditText.getText().toString().trim();
        String dateNaissance = dateNaissanceEditText.getText().toString().trim();
        String ageStr = ageEditText.getText().toString().trim();
        // An empty field saves age 0; the field is only filled by code, so it holds an integer, -1
        // included when the intent had no age.
        int age = ageStr.isEmpty() ? 0 : Integer.parseInt(ageStr);
        String lieuDeNaissance = lieuDeNaissanceEditText.getText().toString().trim();
        String numeroMatricule = numeroMatriculeEditText.getText().toString().trim();
        String residenceEleves = residenceElevesEditText.getText().toString().trim();
        String nomAccompagnateur = nomAccompagnateurEditText.getText().toString().trim();
        String contactAccompagnateur = contactAccompagnateurEditText.getText().toString().trim();
        String nomEtPrenomsPere = nomEtPrenomsPereEditText.getText().toString().trim();
        String contactDuPere = contactDuPereEditText.getText().toString().trim();
        String nomEtPrenomsMere = nomEtPrenomsMereEditText.getText().toString().trim();
        String contactDeLaMere = contactDeLaMereEditText.getText().toString().trim();
        String secteurPedagogique = secteurPedagogiqueEditText.getText().toString().trim();
        String tailleOrdreEPS = tailleOrdreEPSEditText.getText().toString().trim();
        // Spinner values are taken as displayed and, unlike text fields, are not trimmed.
        String prescolaire = prescolaireSpinner.getSelectedItem().toString();
        String sexe = sexeSpinner.getSelectedItem().toString();
        String classe = classeSpinner.getSelectedItem().toString();
        String typeEleves = typeElevesSpinner.getSelectedItem().toString();
        String situationClasse = situationClasseSpinner.getSelectedItem().toString();
        String scolariteClasse = scolariteClasseSpinner.getSelectedItem().toString();
        String scolariteTotal = scolariteTotalSpinner.getSelectedItem().toString();
        String nationalite = nationaliteSpinner.getSelectedItem().toString();
        String dispositionMatricule = dispositionMatriculeSpinner.getSelectedItem().toString();
        String extrait = extraitSpinner.getSelectedItem().toString();
        String airsRecrutement = airsRecrutementSpinner.getSelectedItem().toString();
        String accompagnateurEleves = accompagnateurElevesSpinner.getSelectedItem().toString();
        String ecole = ecoleEditText.getText().toString().trim();
        // Either the intent's path or the path of the last picture taken or copied in
        // onActivityResult.
        String photo = currentPhotoPath;
        // Checks run top to bottom; for example an empty name and an empty contact show only the
        // name message, and the contact is checked on the next click.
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
        // A spinner counts as unselected only when the selected item's text is empty, for example
        // an empty first entry in its array.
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
        if (typeEleves.isEmpty()) {
            Toast.makeText(this, "Veuillez sélectionner le type d'élève", Toast.LENGTH_SHORT).show();
            typeElevesSpinner.requestFocus();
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
            scolariteTotalSpinner.requestFocus();
            return;
        }
        if (nationalite.isEmpty()) {
            Toast.makeText(this, "Veuillez sélectionner la nationalité", Toast.LENGTH_SHORT).show();
            nationaliteSpinner.requestFocus();
            return;
        }
        if (dispositionMatricule.isEmpty()) {
            Toast.makeText(this, "Veuillez sélectionner la situation du matricule", Toast.LENGTH_SHORT).show();
            dispositionMatriculeSpinner.requestFocus();
            return;
        }
        // The check is case-sensitive on the option text; the number is required only when the
        // text contains "avec matricule", and "sans matricule" options already clear and lock the
        // field.
        if (dispositionMatricule.contains("avec matricule") && numeroMatricule.isEmpty()) {
            showToastAndFocus("Veuillez fournir le numéro de matricule", numeroMatriculeEditText);
            return;
        }

        if (extrait.isEmpty()) {
            Toast.makeText(this, "Veuillez sélectionner l'option extrait", Toast.LENGTH_SHORT).show();
            extraitSpinner.requestFocus();
            return;
        }
        if (accompagnateurEleves.isEmpty()) {
            Toast.makeText(this, "Veuillez sélectionner l'accompagnateur de l'élève", Toast.LENGTH_SHORT).show();
            accompagnateurElevesSpinner.requestFocus();
            return;
        }
        // The companion name and contact are required whatever the companion spinner shows.
        if (nomAccompagnateur.isEmpty()) {
            showToastAndFocus("Veuillez entrer le nom de l'accompagnateur", nomAccompagnateurEditText);
            return;
        }
        if (contactAccompagnateur.isEmpty()) {
            showToastAndFocus("Veuillez entrer le contact de l'accompagnateur", contactAccompagnateurEditText);
            return;
        }
        // Arguments follow the order of the Model_Eleves constructor, which differs from the order
        // read above; photo comes second and classe before sexe.
        Model_Eleves eleve = new Model_Eleves(eleveId, photo, numeroRegistre, nomEtPrenoms, contactParent, dateNaissance,
                age, lieuDeNaissance, classe, sexe, typeEleves, situationClasse, prescolaire,
                scolariteClasse, scolariteTotal, nationalite, dispositionMatricule, numeroMatricule,
                extrait, residenceEleves, airsRecrutement, accompagnateurEleves, nomAccompagnateur,
                contactAccompagnateur, nomEtPrenomsPere, contactDuPere, nomEtPrenomsMere,
                contactDeLaMere, ecole, secteurPedagogique, tailleOrdreEPS);

        // A positive result is taken as success; zero or less keeps the screen open with an error
        // toast so the user can retry.
        int result = dbHelper.updateEleve(eleve);

        if (result > 0) {
            // The pupil's bulletin gets the new register number, name and matricule; its result
            // only picks the success message and never turns a saved pupil into an error.
            int bulletinUpdateResult = dbHelper.updateBulletinIfExists(numeroRegistre, nomEtPrenoms, numeroMatricule);
            if (bulletinUpdateResult > 0) {
                Toast.makeText(this, "Élève et bulletin modifiés avec succès", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "Élève modifié avec succès", Toast.LENGTH_SHORT).show();
            }
            // CLEAR_TOP brings an existing pupil list back to the top and removes the screens
            // above it, so Back from the list does not return to this form.
            Intent intent = new Intent(this, Liste_eleves.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            Toast.makeText(this, "Erreur lors de la modification de l'élève", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Deletes the record as soon as the button is clicked and, on success, returns to the pupil
     * list the same way a save does.
     */
    private void supprimerEleve() {
        // A result of zero or less leaves the screen open with an error toast.
        int result = dbHelper.deleteEleve(eleveId);

        if (result > 0) {
            Toast.makeText(this, "Élève supprimé avec succès", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(this, Liste_eleves.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            Toast.makeText(this, "Erreur lors de la suppression de l'élève", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Any value other than "Masculin" (compared case-insensitively), including an empty one,
     * selects the feminine lists. Each of the four spinners selects the pupil's value from the
     * intent when its new list holds it, otherwise its first item; earlier choices in them are
     * dropped.
     */
    private void adapterSpinnerOptionsBasedOnSex() {
        // The text compared is the selected item, so this depends on the sexe_options array
        // spelling one entry "Masculin", in any case.
        String selectedSex = sexeSpinner.getSelectedItem().toString();

        int situationClasseArrayId, dispositionMatriculeArrayId, extraitArrayId, nationaliteArrayId;

        if (selectedSex.equalsIgnoreCase("Masculin")) {
            situationClasseArrayId = R.array.situation_classe_options_masculin;
            dispositionMatriculeArrayId = R.array.disposition_matricule_options_masculin;
            extraitArrayId = R.array.extrait_options_masculin;
            nationaliteArrayId = R.array.nationalite_options_masculin;
        } else {
            situationClasseArrayId = R.array.situation_classe_options_feminin;
            dispositionMatriculeArrayId = R.array.disposition_matricule_options_feminin;
            extraitArrayId = R.array.extrait_options_feminin;
            nationaliteArrayId = R.array.nationalite_options_feminin;
        }
        // The values come from the launching intent, not from the spinners, so each reload selects
        // the stored value again when the new list holds it.
        setupSpinner(situationClasseSpinner, situationClasseArrayId, getIntent().getStringExtra("situation_classe"));
        setupSpinner(dispositionMatriculeSpinner, dispositionMatriculeArrayId, getIntent().getStringExtra("situation_matricule"));
        setupSpinner(extraitSpinner, extraitArrayId, getIntent().getStringExtra("extrait"));
        setupSpinner(nationaliteSpinner, nationaliteArrayId, getIntent().getStringExtra("nationalite"));
    }
    /**
     * Runs after every disposition selection, including the one that follows each list reload.
     */
    private void lockOrUnlockMatriculeField() {
        // Lower-casing makes the test case-insensitive, so "Sans matricule" and "SANS MATRICULE"
        // both lock the field.
        String selectedDisposition = dispositionMatriculeSpinner.getSelectedItem().toString().toLowerCase();
        if (selectedDisposition.contains("sans matricule")) {
            numeroMatriculeEditText.setEnabled(false);
            numeroMatriculeEditText.setText(""); // Clear the field if it gets locked
        } else {
            numeroMatriculeEditText.setEnabled(true);
        }
    }
    /**
     * The picker opens on the date held in calendar, which is today until a date is chosen, not
     * the pupil's stored date.
     */
    private void showDatePicker() {
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // Stores the choice so the next opening of the picker starts on it.
                calendar.set(year, month, dayOfMonth);
                // The month is zero-based in Calendar, hence the +1; 5 March 2015 comes in as
                // month 2 and is written "5/3/2015", without zero padding.
                String selectedDate = dayOfMonth + "/" + (month + 1) + "/" + year;
                dateNaissanceEditText.setText(selectedDate);
                // The age is recomputed from the same zero-based values, before the form can be
                // saved.
                calculateAge(year, month, dayOfMonth);
            }
        }, year, month, day);

        datePickerDialog.show();
    }

    /**
     * Subtracts the birth year from the current year, then takes one off if this year's birthday
     * is still ahead.
     */
    private void calculateAge(int year, int month, int day) {
        Calendar currentDate = Calendar.getInstance();
        int currentYear = currentDate.get(Calendar.YEAR);
        int currentMonth = currentDate.get(Calendar.MONTH);
        int currentDay = currentDate.get(Calendar.DAY_OF_MONTH);

        // Example: born 20 June 2010 (month 5), today 10 March 2024 (month 2) gives 14, then month
        // 2 < 5 drops it to 13; on 20 June 2024 it stays 14.
        int age = currentYear - year;
        if (currentMonth < month || (currentMonth == month && currentDay < day)) {
            age--;
        }
        ageEditText.setText(String.valueOf(age));
    }
    /**
     * Shows the message and moves focus to the field that failed a check in modifierEleve.
     */
    private void showToastAndFocus(String message, EditText editText) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        editText.requestFocus();
    }
    /**
     * Opens the camera directly when permission is held; otherwise asks for it, and
     * onRequestPermissionsResult opens the camera once it is granted.
     */
    private void takePhoto() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // True after an earlier refusal; the dialog explains the need first, and Annuler
            // closes it without asking.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                new AlertDialog.Builder(this)
                        .setTitle("Permission Caméra Requise")
                        .setMessage("Cette application nécessite l'accès à la caméra pour prendre des photos.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(ModifierElevesActivity.this,
                                        new String[]{Manifest.permission.CAMERA},
                                        REQUEST_CODE_CAMERA_PERMISSION);
                            }
                        })
                        .setNegativeButton("Annuler", null)
                        .show();
            } else {
                // First request, or the user chose not to be asked again; the system decides
                // whether a prompt appears.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA},
                        REQUEST_CODE_CAMERA_PERMISSION);
            }
        } else {
            dispatchTakePictureIntent();
        }
    }

    /**
     * Same flow as takePhoto, with the read permission that applies to the running Android
     * version.
     */
    private void chooseFromGallery() {
        // Assigned exactly once on each branch, so it is effectively final and the dialog's inner
        // listener can capture it.
        String permission;
        // From Android 13 (TIRAMISU) image reading uses READ_MEDIA_IMAGES; older versions use
        // READ_EXTERNAL_STORAGE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permission = Manifest.permission.READ_MEDIA_IMAGES;
        } else {
            permission = Manifest.permission.READ_EXTERNAL_STORAGE;
        }

        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                new AlertDialog.Builder(this)
                        .setTitle("Permission Galerie Requise")
                        .setMessage("Cette application nécessite l'accès à la galerie pour choisir des photos.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(ModifierElevesActivity.this,
                                        new String[]{permission},
                                        REQUEST_CODE_GALLERY_PERMISSION);
                            }
                        })
                        .setNegativeButton("Annuler", null)
                        .show();
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{permission},
                        REQUEST_CODE_GALLERY_PERMISSION);
            }
        } else {
            dispatchChoosePictureIntent();
        }
    }

    /**
     * Creates the target file first, then asks a camera app to write the full picture into it
     * through a content URI.
     */
    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Without an app that handles ACTION_IMAGE_CAPTURE, only a toast is shown and no file is
        // created.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {
                // createImageFile sets pendingPhotoPath to the new file; it becomes the photo only
                // when the camera returns a picture.
                photoFile = createImageFile();
            } catch (IOException ex) {
                ex.printStackTrace();
                Toast.makeText(this, "Erreur lors de la création du fichier image", Toast.LENGTH_SHORT).show();
                return;
            }
            if (photoFile != null) {
                // The camera app receives a content URI, not the file path; photoUri is kept for
                // onActivityResult.
                photoUri = FileProvider.getUriForFile(this, FILE_PROVIDER_AUTHORITY, photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The result comes back to onActivityResult under REQUEST_CODE_TAKE_PHOTO.
                startActivityForResult(takePictureIntent, REQUEST_CODE_TAKE_PHOTO);
            }
        } else {
            Toast.makeText(this, "Aucune application de caméra disponible.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Called only once the read permission is held, from chooseFromGallery or
     * onRequestPermissionsResult.
     */
    private void dispatchChoosePictureIntent() {
        // Opens a picker over the device's shared image collection; the chosen image's URI comes
        // back in the result data.
        Intent choosePictureIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        choosePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(choosePictureIntent, REQUEST_CODE_CHOOSE_GALLERY);
    }

    /**
     * Creates a new empty JPEG file in the app's external Pictures folder and makes it the pending
     * photo path.
     */
    private File createImageFile() throws IOException {
        // The prefix uses the register number shown on screen, which the user cannot edit.
        String imageFileName = "ELEVE_" + numeroRegistreEditText.getText().toString();
        // App-specific external storage, deleted with the app and needing no storage permission.
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (!storageDir.exists()) {
            boolean created = storageDir.mkdirs();
            if (!created) {
                throw new IOException("Impossible de créer le répertoire de stockage des images.");
            }
        }
        // createTempFile inserts a generated number between prefix and suffix, so each call makes
        // a new file, for example ELEVE_12 followed by digits and ".jpg", and never overwrites an
        // earlier photo.
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);
        pendingPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Writes the bitmap over the given file, re-encoded as JPEG whatever the source format was.
     */
    private void saveBitmapToFile(Bitmap bitmap, File file) throws IOException {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality 100 is the highest JPEG setting; the resulting file size depends on the
            // image.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_CAMERA_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                dispatchTakePictureIntent();
            } else {
                Toast.makeText(this, "Permission caméra refusée", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == REQUEST_CODE_GALLERY_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                dispatchChoosePictureIntent();
            } else {
                Toast.makeText(this, "Permission accès à la galerie refusée", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result leaves both the image view and currentPhotoPath as they
        // were.
        if (resultCode == RESULT_OK) {
            // The camera has written into the file made by createImageFile, so its pending path
            // becomes the photo to save.
            if (requestCode == REQUEST_CODE_TAKE_PHOTO) {
                profileImageView.setImageURI(photoUri);
                currentPhotoPath = pendingPhotoPath;
            } else if (requestCode == REQUEST_CODE_CHOOSE_GALLERY && data != null && data.getData() != null) {
                Uri selectedImageUri = data.getData();
                profileImageView.setImageURI(selectedImageUri);
                try {
                    // The whole image is decoded into memory before being written to a new file
                    // from createImageFile.
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImageUri);
                    File photoFile = createImageFile();
                    saveBitmapToFile(bitmap, photoFile);
                    // If the copy throws, currentPhotoPath stays as it was.
                    currentPhotoPath = photoFile.getAbsolutePath();
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Erreur lors du traitement de l'image", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the helper created in onCreate, which also runs when the screen closed early
        // for a missing id.
        dbHelper.close();
    }
}
