/*
 * Lets the user view, edit and delete one student's report card for one composition. onCreate
 * reads the student's identity from the launching Intent and picks subject labels by class. It
 * hides the grade fields that class does not use, then fills the fields from the bulletin_eleves
 * row found by register number and composition number. Last, it attaches watchers that recompute
 * the total and average as the user types. The Modifier button recomputes the same figures and
 * passes a Model_bulletin to DatabaseHelper.updateBulletin, while the Supprimer button deletes by
 * the same two keys; each closes the screen only when the database call reports success.
 */
package com.galrafen.super_merion_mobile.Bulletin;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.galrafen.super_merion_mobile.DatabaseHelper;
import com.galrafen.super_merion_mobile.Model_bulletin;
import com.galrafen.super_merion_mobile.R;

/**
 * The views and the Intent values are held in fields because the watchers, the loader and both
 * button actions read them after onCreate returns.
 */
public class ModifierBulletinActivity extends AppCompatActivity {

    private TextView textViewNomPrenoms;
    private TextView textView_numero_registre;
    private TextView textViewClasse;
    private TextView textViewSexe;
    private TextView textViewComposition;
    /**
     * The eleven grade fields map in order to columns compo1 to compo11 and to setNote1 to
     * setNote11. All eleven are summed whether they are visible or not.
     */
    private EditText editTextNote1, editTextNote2, editTextNote3, editTextNote4, editTextNote5, editTextNote6, editTextNote7;
    private EditText editTextNote8, editTextNote9, editTextNote10, editTextNote11;
    private TextView textViewTotalPoints;
    private TextView textViewMoyenne;
    /**
     * The coefficient is a single divisor for the whole total, not a weight per subject: moyenne =
     * total / coefficient.
     */
    private EditText editTextCoefficient;
    private Button buttonModifier;
    private Button buttonSupprimer;

    private DatabaseHelper dbHelper;
    /**
     * Read from the "eleve_id" extra and set to -1 when that extra is absent. It is used only as
     * the bulletin id passed to updateBulletin.
     */
    private int eleveId;
    /**
     * This holds the class from the Intent, and it alone chooses the label set. Showing the class
     * from the loaded row later does not change this field.
     */
    private String classe;
    /**
     * Kept as a string because it is both a query argument for loading and deleting and a selector
     * for the CM2 label sets. It is parsed to an int only when saving.
     */
    private String compositionNumero;
    private String sexe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before the findViewById calls below, which would otherwise
        // return null.
        setContentView(R.layout.modifier_bulletin);

        // Initialiser les TextViews/EditText
        textViewNomPrenoms = findViewById(R.id.value_nom_et_prenoms);
        textView_numero_registre = findViewById(R.id.value_registre_matricule);
        textViewClasse = findViewById(R.id.value_classe);
        textViewSexe = findViewById(R.id.value_sexe);
        textViewTotalPoints = findViewById(R.id.value_total_points);
        textViewMoyenne = findViewById(R.id.value_moyenne);
        textViewComposition = findViewById(R.id.valeur_composition_vue_en_ajout);
        editTextNote1 = findViewById(R.id.note_numero_1);
        editTextNote2 = findViewById(R.id.note_numero_2);
        editTextNote3 = findViewById(R.id.note_numero_3);
        editTextNote4 = findViewById(R.id.note_numero_4);
        editTextNote5 = findViewById(R.id.note_numero_5);
        editTextNote6 = findViewById(R.id.note_numero_6);
        editTextNote7 = findViewById(R.id.note_numero_7);
        editTextNote8 = findViewById(R.id.note_numero_8);
        editTextNote9 = findViewById(R.id.note_numero_9);
        editTextNote10 = findViewById(R.id.note_numero_10);
        editTextNote11 = findViewById(R.id.note_numero_11);
        editTextCoefficient = findViewById(R.id.coefficient);
        buttonModifier = findViewById(R.id.modifier);
        buttonSupprimer = findViewById(R.id.supprimer_bulletin);

        // Initialiser DatabaseHelper
        dbHelper = new DatabaseHelper(this);

        // Récupérer l'ID de l'élève passé depuis l'activité précédente
        eleveId = getIntent().getIntExtra("eleve_id", -1);
        String nomPrenoms = getIntent().getStringExtra("nom_et_prenoms");
        String numeroRegistre = getIntent().getStringExtra("numero_registre");
        classe = getIntent().getStringExtra("classe");
        compositionNumero = getIntent().getStringExtra("composition_numero");
        sexe = getIntent().getStringExtra("sexe");

        // Afficher les informations générales de l'élève
        textViewNomPrenoms.setText(nomPrenoms);
        textView_numero_registre.setText(numeroRegistre);
        textViewClasse.setText(classe);
        textViewSexe.setText(sexe);
        textViewComposition.setText(compositionNumero);

        // Personnalisation des noms des matières et ajustement de la visibilité
        personnaliserLabelsEtVisibilite();

        // Charger les données existantes du bulletin
        loadBulletinData();

        // Configurer un TextWatcher pour recalculer et afficher le total et la moyenne en temps réel
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This fires on every character change in any grade field or the coefficient.
                // Typing "12" therefore recalculates twice, once for "1" and once for "12".
                calculerEtAfficherTotalEtMoyenne();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };

        // Limiter les notes à 50 maximum
        TextWatcher noteTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Partial input such as "" or "." makes parseFloat throw, and the catch ignores it
                // so typing can continue. Exactly 50 is accepted, while 50.5 or 51 goes past the
                // limit.
                try {
                    float note = Float.parseFloat(s.toString());
                    if (note > 50) {
                        Toast.makeText(ModifierBulletinActivity.this, "Les notes ne doivent pas dépasser 50.", Toast.LENGTH_SHORT).show();
                        // The focused field is the one being typed into, so that is the one
                        // cleared. Clearing fires both watchers again: the total recomputes with
                        // this field as 0, and this check's parse of "" fails silently.
                        EditText focusedEditText = (EditText) getCurrentFocus(); // Obtenir le champ actuellement focalisé
                        focusedEditText.setText(""); // Efface le texte si la note est supérieure à 50
                    }
                } catch (NumberFormatException e) {
                    // Si l'entrée n'est pas valide, ne rien faire ici pour permettre la saisie
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };

        // Ajouter les TextWatcher aux EditText existants
        editTextNote1.addTextChangedListener(textWatcher);
        editTextNote2.addTextChangedListener(textWatcher);
        editTextNote3.addTextChangedListener(textWatcher);
        editTextNote4.addTextChangedListener(textWatcher);
        editTextNote5.addTextChangedListener(textWatcher);
        editTextNote6.addTextChangedListener(textWatcher);
        editTextNote7.addTextChangedListener(textWatcher);
        editTextNote8.addTextChangedListener(textWatcher);
        editTextNote9.addTextChangedListener(textWatcher);
        editTextNote10.addTextChangedListener(textWatcher);
        editTextNote11.addTextChangedListener(textWatcher);
        editTextCoefficient.addTextChangedListener(textWatcher);

        // Ajouter le TextWatcher pour limiter les notes à 50
        editTextNote1.addTextChangedListener(noteTextWatcher);
        editTextNote2.addTextChangedListener(noteTextWatcher);
        editTextNote3.addTextChangedListener(noteTextWatcher);
        editTextNote4.addTextChangedListener(noteTextWatcher);
        editTextNote5.addTextChangedListener(noteTextWatcher);
        editTextNote6.addTextChangedListener(noteTextWatcher);
        editTextNote7.addTextChangedListener(noteTextWatcher);
        editTextNote8.addTextChangedListener(noteTextWatcher);
        editTextNote9.addTextChangedListener(noteTextWatcher);
        editTextNote10.addTextChangedListener(noteTextWatcher);
        editTextNote11.addTextChangedListener(noteTextWatcher);

        // Gérer le bouton "Modifier"
        buttonModifier.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modifierBulletin();
            }
        });

        // Gérer le bouton "Supprimer"
        buttonSupprimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                supprimerBulletin();
            }
        });
    }

    private void personnaliserLabelsEtVisibilite() {
        // Labels pour chaque note
        TextView labelNote1 = findViewById(R.id.label_note_numero_1);
        TextView labelNote2 = findViewById(R.id.label_note_numero_2);
        TextView labelNote3 = findViewById(R.id.label_note_numero_3);
        TextView labelNote4 = findViewById(R.id.label_note_numero_4);
        TextView labelNote5 = findViewById(R.id.label_note_numero_5);
        TextView labelNote6 = findViewById(R.id.label_note_numero_6);
        TextView labelNote7 = findViewById(R.id.label_note_numero_7);
        TextView labelNote8 = findViewById(R.id.label_note_numero_8);
        TextView labelNote9 = findViewById(R.id.label_note_numero_9);
        TextView labelNote10 = findViewById(R.id.label_note_numero_10);
        TextView labelNote11 = findViewById(R.id.label_note_numero_11);

        // Logiques pour définir les labels et la visibilité des notes
        if (classe.equals("CP1") || classe.equals("CP2")) {
            labelNote1.setText("Copie");
            labelNote2.setText("Écriture");
            labelNote3.setText("Expression écrite");
            labelNote4.setText("Dictée");
            labelNote5.setText("EDHC");
            labelNote6.setText("Mathématiques");
            labelNote7.setText("Chant/Poésie");
            labelNote8.setText("Lecture");
            labelNote9.setText("Dessin");
            labelNote10.setText("Graphisme");
            labelNote11.setText("Comptine");
        } else if (classe.equals("CE1") || classe.equals("CE2") || classe.equals("CM1")) {
            labelNote1.setText("Exploitation de texte");
            labelNote2.setText("Orthographe");
            labelNote3.setText("Éveil au milieu");
            labelNote4.setText("Mathématiques");
            setVisibilityForViews(View.INVISIBLE, labelNote5, labelNote6, labelNote7, labelNote8, labelNote9, labelNote10, labelNote11);
            setVisibilityForViews(View.INVISIBLE, editTextNote5, editTextNote6, editTextNote7, editTextNote8, editTextNote9, editTextNote10, editTextNote11);
        } else if (classe.equals("CM2") && compositionNumero.equals("1")) {
            labelNote1.setText("Exploitation de texte");
            labelNote2.setText("Orthographe");
            labelNote3.setText("Éveil au milieu");
            labelNote4.setText("Mathématiques");
            setVisibilityForViews(View.INVISIBLE, labelNote5, labelNote6, labelNote7, labelNote8, labelNote9, labelNote10, labelNote11);
            setVisibilityForViews(View.INVISIBLE, editTextNote5, editTextNote6, editTextNote7, editTextNote8, editTextNote9, editTextNote10, editTextNote11);
        } else if (classe.equals("CM2") && (compositionNumero.equals("2") || compositionNumero.equals("3"))) {
            labelNote1.setText("Exploitation de texte");
            labelNote2.setText("Orthographe");
            labelNote3.setText("Éveil au milieu");
            labelNote4.setText("Mathématiques");
            labelNote5.setText("EPS");
            setVisibilityForViews(View.INVISIBLE, labelNote6, labelNote7, labelNote8, labelNote9, labelNote10, labelNote11);
            setVisibilityForViews(View.INVISIBLE, editTextNote6, editTextNote7, editTextNote8, editTextNote9, editTextNote10, editTextNote11);
        }
    }

    /**
     * This applies one visibility value to any number of views, so each class branch can hide
     * whole label and field groups in one call.
     */
    private void setVisibilityForViews(int visibility, View... views) {
        for (View view : views) {
            view.setVisibility(visibility);
        }
    }



    private void loadBulletinData() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        // Ajout des Log pour vérifier les valeurs
        Log.d("loadBulletinData", "Numero Registre: " + textView_numero_registre.getText().toString());
        Log.d("loadBulletinData", "Composition Numero: " + compositionNumero);

        // Passing null columns selects every column. The key is the register number shown on
        // screen plus compositionNumero.
        Cursor cursor = db.query(
                "bulletin_eleves",
                null,
                "numero_registre_eleves_bulletins = ? AND numero_compo = ?",
                new String[]{textView_numero_registre.getText().toString(), compositionNumero},
                null,
                null,
                null
        );
        // Only the first matching row is read.
        if (cursor != null && cursor.moveToFirst()) {
            // getString returns the text form of the stored value. A NULL column yields null,
            // which leaves the field empty, and an empty field is later read as 0.
            editTextNote1.setText(cursor.getString(cursor.getColumnIndexOrThrow("compo1")));
            editTextNote2.setText(cursor.getString(cursor.getColumnIndexOrThrow("compo2")));
            editTextNote3.setText(cursor.getString(cursor.getColumnIndexOrThrow("compo3")));
            editTextNote4.setText(cursor.getString(cursor.getColumnIndexOrThrow("compo4")));
            editTextNote5.setText(cursor.getString(cursor.getColumnIndexOrThrow("compo5")));
            editTextNote6.setText(cursor.getString(cursor.getColumnIndexOrThrow("compo6")));
            editTextNote7.setText(cursor.getString(cursor.getColumnIndexOrThrow("compo7")));
            editTextNote8.setText(cursor.getString(cursor.getColumnIndexOrThrow("compo8")));
            editTextNote9.setText(cursor.getString(cursor.getColumnIndexOrThrow("compo9")));
            editTextNote10.setText(cursor.getString(cursor.getColumnIndexOrThrow("compo10")));
            editTextNote11.setText(cursor.getString(cursor.getColumnIndexOrThrow("compo11")));
            editTextCoefficient.setText(cursor.getString(cursor.getColumnIndexOrThrow("coefficient")));

            // Charger le total et la moyenne
            textViewTotalPoints.setText(cursor.getString(cursor.getColumnIndexOrThrow("total_point")));
            textViewMoyenne.setText(cursor.getString(cursor.getColumnIndexOrThrow("moyenne")));
            // These overwrite the class and sex taken from the Intent, and modifierBulletin later
            // saves whatever these views show.
            textViewClasse.setText(cursor.getString(cursor.getColumnIndexOrThrow("classe_bulletin")));
            textViewSexe.setText(cursor.getString(cursor.getColumnIndexOrThrow("sexe_bulletin")));
        } else {
            // With no matching row the fields stay empty and the screen stays open. Pressing
            // Modifier still calls updateBulletin with the empty fields read as 0.
            Log.d("loadBulletinData", "Impossible de charger les données du bulletin.");
            Toast.makeText(this, "Impossible de charger les données du bulletin.", Toast.LENGTH_LONG).show();
        }
        // The cursor is closed on both the found and not-found paths.
        if (cursor != null) {
            cursor.close();
        }
    }



    /**
     * Example: notes 12, 15, 10 and 13 with coefficient 5 give a total of 50 and an average of 10,
     * shown as "50.0" and "10.0". When the coefficient reads as 0, the method returns early and
     * the previous figures stay on screen.
     */
    private void calculerEtAfficherTotalEtMoyenne() {
        try {
            float note1 = getNoteValue(editTextNote1);
            float note2 = getNoteValue(editTextNote2);
            float note3 = getNoteValue(editTextNote3);
            float note4 = getNoteValue(editTextNote4);
            float note5 = getNoteValue(editTextNote5);
            float note6 = getNoteValue(editTextNote6);
            float note7 = getNoteValue(editTextNote7);
            float note8 = getNoteValue(editTextNote8);
            float note9 = getNoteValue(editTextNote9);
            float note10 = getNoteValue(editTextNote10);
            float note11 = getNoteValue(editTextNote11);
            float coefficient = getCoefficientValue(editTextCoefficient);

            // A blank coefficient reads as 0, so this toast appears on every keystroke while the
            // coefficient is empty. The check also stops a float division by zero, which would
            // give Infinity or NaN.
            if(coefficient == 0){
                Toast.makeText(this, "Impossible de modifier si vous n'avez pas renseigné le coefficient", Toast.LENGTH_LONG).show();
                return;
            }

            float totalPoints = note1 + note2 + note3 + note4 + note5 + note6 + note7 + note8 + note9 + note10 + note11;

            textViewTotalPoints.setText(String.valueOf(totalPoints));

            float moyenne = totalPoints / coefficient;
            textViewMoyenne.setText(String.valueOf(moyenne));

        } catch (NumberFormatException e) {
            Toast.makeText(this, "Veuillez entrer les notes et le coefficient correctement.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The figures are recomputed from the input fields, not read back from the total and average
     * views. This way the saved values match the current input even when a recalculation was
     * skipped.
     */
    private void modifierBulletin() {
        try {
            float note1 = getNoteValue(editTextNote1);
            float note2 = getNoteValue(editTextNote2);
            float note3 = getNoteValue(editTextNote3);
            float note4 = getNoteValue(editTextNote4);
            float note5 = getNoteValue(editTextNote5);
            float note6 = getNoteValue(editTextNote6);
            float note7 = getNoteValue(editTextNote7);
            float note8 = getNoteValue(editTextNote8);
            float note9 = getNoteValue(editTextNote9);
            float note10 = getNoteValue(editTextNote10);
            float note11 = getNoteValue(editTextNote11);
            float coefficient = getCoefficientValue(editTextCoefficient);

            if(coefficient == 0){
                Toast.makeText(this, "Impossible de modifier si vous n'avez pas renseigné le coefficient", Toast.LENGTH_LONG).show();
                return;
            }


            float totalPoints = note1 + note2 + note3 + note4 + note5 + note6 + note7 + note8 + note9 + note10 + note11;
            float moyenne = totalPoints / coefficient;

            Model_bulletin bulletin = new Model_bulletin();
            bulletin.setIdBulletin(eleveId);
            // If compositionNumero is not an integer, parseInt throws NumberFormatException and
            // the same catch below reports it.
            bulletin.setNumeroCompo(Integer.parseInt(compositionNumero));
            bulletin.setDateCompo("DateCompo"); // Remplacez par la date actuelle
            // Class, name, register number and sex come from the displayed views, so the values of
            // a loaded row are written back as shown.
            bulletin.setClasseBulletin(textViewClasse.getText().toString());
            bulletin.setNomEtPrenomsBulletin(textViewNomPrenoms.getText().toString());
            bulletin.setNumero_registre_eleves_bulletins(textView_numero_registre.getText().toString());
            bulletin.setSexeBulletin(textViewSexe.getText().toString());
            bulletin.setNote1(note1);
            bulletin.setNote2(note2);
            bulletin.setNote3(note3);
            bulletin.setNote4(note4);
            bulletin.setNote5(note5);
            bulletin.setNote6(note6);
            bulletin.setNote7(note7);
            bulletin.setNote8(note8);
            bulletin.setNote9(note9);
            bulletin.setNote10(note10);
            bulletin.setNote11(note11);
            bulletin.setCoefficient(coefficient);
            bulletin.setTotalPoint(totalPoints);
            bulletin.setMoyenne(moyenne);

            // The activity closes only on a true result. On false the user stays with the edits
            // intact and can try again.
            boolean isUpdated = dbHelper.updateBulletin(bulletin);
            if (isUpdated) {
                Toast.makeText(this, "Bulletin modifié avec succès.", Toast.LENGTH_LONG).show();
                finish();
            } else {
                Toast.makeText(this, "Erreur lors de la modification du bulletin.", Toast.LENGTH_LONG).show();
            }

        } catch (NumberFormatException e) {
            Toast.makeText(this, "Veuillez entrer les notes et le coefficient correctement.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * This deletes the row matching the register number and composition number with no
     * confirmation step. The screen closes only if the helper reports success.
     */
    private void supprimerBulletin() {
        String numeroRegistre = textView_numero_registre.getText().toString();
        boolean isDeleted = dbHelper.deleteBulletin(numeroRegistre, compositionNumero);
        if (isDeleted) {
            Toast.makeText(this, "Bulletin supprimé avec succès.", Toast.LENGTH_LONG).show();
            finish();
        } else {
            Toast.makeText(this, "Erreur lors de la suppression du bulletin.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Blank or whitespace-only input counts as 0. Any other text goes to parseFloat, whose
     * NumberFormatException is caught by the callers.
     */
    private float getNoteValue(EditText editText) {
        String text = editText.getText().toString().trim();
        if (text.isEmpty()) return 0;
        return Float.parseFloat(text);
    }

    /**
     * This uses the same parsing rule as getNoteValue. A blank coefficient becomes 0, and both
     * callers treat 0 as not filled in.
     */
    private float getCoefficientValue(EditText editText) {
        String text = editText.getText().toString().trim();
        if (text.isEmpty()) return 0;
        return Float.parseFloat(text);
    }
}
