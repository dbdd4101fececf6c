/*
 * Shows one pupil's identity passed in through the launching intent, lets the user type up to
 * eleven subject marks and a coefficient, and saves them as a Model_bulletin row through
 * DatabaseHelper. The class level and composition number read in onCreate decide which subject
 * labels appear and which mark fields are hidden. Two text watchers work on the same fields: one
 * recomputes the total and average on every keystroke, the other clears any mark above 50. The
 * save button repeats the same arithmetic and then inserts the record, closing the screen only
 * when the insert succeeds.
 */
package com.galrafen.super_merion_mobile.Bulletin;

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

public class Attribuer_bulletinActivity_1 extends AppCompatActivity {
    private TextView textViewNomPrenoms, textView_numero_registre, textView_numero_matricule,
            textViewClasse, textViewSexe, textViewTotalPoints, textViewMoyenne, textViewComposition;
    /**
     * Eleven mark inputs, summed with equal weight; editTextCoefficient is not a per-mark weight
     * but the single divisor applied to the total to get the average.
     */
    private EditText editTextNote1, editTextNote2, editTextNote3, editTextNote4, editTextNote5,
            editTextNote6, editTextNote7, editTextNote8, editTextNote9, editTextNote10, editTextNote11,
            editTextCoefficient;
    private Button buttonEnregistrer;
    private DatabaseHelper dbHelper;
    /**
     * Read from the "eleve_id" extra; holds -1 when the intent carries no such extra.
     */
    private int eleveId;
    /**
     * Both come from the intent in onCreate and are read again later, by the label customisation
     * and by the save, which parses compositionNumero as an integer.
     */
    private String classe, compositionNumero;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below; otherwise every lookup
        // returns null.
        setContentView(R.layout.attribuer_bulletin);

        // Initialize views
        textViewNomPrenoms = findViewById(R.id.value_nom_et_prenoms);
        textView_numero_registre = findViewById(R.id.value_registre_matricule);
        textView_numero_matricule = findViewById(R.id.value_numero_matricule);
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
        buttonEnregistrer = findViewById(R.id.enregistrer);

        // Initialize the instance of the DatabaseHelper
        dbHelper = new DatabaseHelper(this);

        // Get data from the intent
        eleveId = getIntent().getIntExtra("eleve_id", -1);
        String nomEtPrenoms = getIntent().getStringExtra("nom_et_prenoms");
        String numeroRegistre = getIntent().getStringExtra("numero_registre");
        String numeroMatricule = getIntent().getStringExtra("numero_matricule");
        // classe and compositionNumero must be assigned before personnaliserLabelsEtVisibilite
        // runs a few lines below, because that method branches on both values.
        classe = getIntent().getStringExtra("classe");
        String sexe = getIntent().getStringExtra("sexe");
        compositionNumero = getIntent().getStringExtra("composition_numero");

        // Check if data is being retrieved and displayed correctly
        Log.d("Attribuer_bulletinActivity_1", "Nom et prénoms: " + nomEtPrenoms);
        Log.d("Attribuer_bulletinActivity_1", "Numero registre: " + numeroRegistre);
        Log.d("Attribuer_bulletinActivity_1", "Numero matricule: " + numeroMatricule);
        Log.d("Attribuer_bulletinActivity_1", "Classe: " + classe);
        Log.d("Attribuer_bulletinActivity_1", "Sexe: " + sexe);
        Log.d("Attribuer_bulletinActivity_1", "Composition numero: " + compositionNumero);

        // Display data
        textViewNomPrenoms.setText(nomEtPrenoms);
        textView_numero_registre.setText(numeroRegistre);
        textView_numero_matricule.setText(numeroMatricule);
        textViewClasse.setText(classe);
        textViewSexe.setText(sexe);
        textViewComposition.setText(compositionNumero);

        Toast.makeText(this, "Classe définie: " + classe, Toast.LENGTH_SHORT).show();

        // Personalize labels and EditText fields based on the classe
        personnaliserLabelsEtVisibilite();

        // Initialize TextWatcher for calculations
        TextWatcher textWatcherTotal = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires for every change in any mark field and in the coefficient field, so the
                // displayed total and average always follow the latest input.
                calculerEtAfficherTotalEtMoyenne();
            }

            @Override
            public void afterTextChanged(Editable s) {}
        };

        // TextWatcher to limit maximum note value
        TextWatcher textWatcherMaxNote = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // An empty field or partial text such as "-" or "." throws
                    // NumberFormatException and is ignored here. Only the upper bound is checked,
                    // so 50 is kept while 50.5 is cleared.
                    float note = Float.parseFloat(s.toString());
                    if (note > 50) {
                        Toast.makeText(Attribuer_bulletinActivity_1.this, "Les notes ne doivent pas dépasser 50.", Toast.LENGTH_SHORT).show();
                        // The field is found through the current focus, which is the field being
                        // typed in. Clearing it fires both watchers again, so the total is
                        // recomputed with that mark counted as 0.
                        EditText editText = (EditText) getCurrentFocus();
                        editText.setText("");
                    }
                } catch (NumberFormatException e) {
                    // Input that is not a valid float is ignored
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        };

        // Apply the TextWatcher to the editTextCoefficient and all note fields
        editTextNote1.addTextChangedListener(textWatcherTotal);
        editTextNote2.addTextChangedListener(textWatcherTotal);
        editTextNote3.addTextChangedListener(textWatcherTotal);
        editTextNote4.addTextChangedListener(textWatcherTotal);
        editTextNote5.addTextChangedListener(textWatcherTotal);
        editTextNote6.addTextChangedListener(textWatcherTotal);
        editTextNote7.addTextChangedListener(textWatcherTotal);
        editTextNote8.addTextChangedListener(textWatcherTotal);
        editTextNote9.addTextChangedListener(textWatcherTotal);
        editTextNote10.addTextChangedListener(textWatcherTotal);
        editTextNote11.addTextChangedListener(textWatcherTotal);
        editTextCoefficient.addTextChangedListener(textWatcherTotal);

        // Apply the max note TextWatcher to all note fields
        editTextNote1.addTextChangedListener(textWatcherMaxNote);
        // These are registered after the total watcher, so for an input of 60 the total first
        // includes 60 and is then recomputed once the field is cleared. The coefficient field gets
        // no 50 limit.
        editTextNote2.addTextChangedListener(textWatcherMaxNote);
        editTextNote3.addTextChangedListener(textWatcherMaxNote);
        editTextNote4.addTextChangedListener(textWatcherMaxNote);
        editTextNote5.addTextChangedListener(textWatcherMaxNote);
        editTextNote6.addTextChangedListener(textWatcherMaxNote);
        editTextNote7.addTextChangedListener(textWatcherMaxNote);
        editTextNote8.addTextChangedListener(textWatcherMaxNote);
        editTextNote9.addTextChangedListener(textWatcherMaxNote);
        editTextNote10.addTextChangedListener(textWatcherMaxNote);
        editTextNote11.addTextChangedListener(textWatcherMaxNote);

        // Set save button click listener
        buttonEnregistrer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enregistrerBulletin();
            }
        });
    }

    /**
     * Relabels the mark fields and hides the unused ones according to classe and
     * compositionNumero. CP1/CP2 use all eleven; CE1, CE2, CM1 and CM2 composition 1 use four; CM2
     * compositions 2 and 3 use five.
     */
    private void personnaliserLabelsEtVisibilite() {

        // These label views are looked up locally because they are only needed while the layout is
        // being customised.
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

        // Check if any view is null (indicating initialization failure)
        if (labelNote1 == null) Log.e("Initialization Error", "labelNote1 is null");
        if (labelNote2 == null) Log.e("Initialization Error", "labelNote2 is null");
        if (labelNote3 == null) Log.e("Initialization Error", "labelNote3 is null");
        if (labelNote4 == null) Log.e("Initialization Error", "labelNote4 is null");
        if (labelNote5 == null) Log.e("Initialization Error", "labelNote5 is null");
        if (labelNote6 == null) Log.e("Initialization Error", "labelNote6 is null");
        if (labelNote7 == null) Log.e("Initialization Error", "labelNote7 is null");
        if (labelNote8 == null) Log.e("Initialization Error", "labelNote8 is null");
        if (labelNote9 == null) Log.e("Initialization Error", "labelNote9 is null");
        if (labelNote10 == null) Log.e("Initialization Error", "labelNote10 is null");
        if (labelNote11 == null) Log.e("Initialization Error", "labelNote11 is null");

        // Log the classe to check its value
        Log.d("Classe recuperer", "Classe actuelle: " + classe);
        Log.d("Composition Numero", "Composition actuelle: " + compositionNumero);

        // Matching uses exact, case-sensitive equals, so "cp1" matches nothing. Any combination
        // with no branch, such as CM2 with composition "4", keeps the layout's default labels and
        // leaves all eleven fields visible.
        if (classe.equals("CP1") || classe.equals("CP2")) {
            // Customizing labels for CP1 and CP2
            labelNote1.setText("Copie");
            labelNote2.setText("Ecriture");
            labelNote3.setText("Expression écrite");
            labelNote4.setText("Dictée");
            labelNote5.setText("EDHC");
            labelNote6.setText("Mathématiques");
            labelNote7.setText("Chant/Poésie");
            labelNote8.setText("Lecture");
            labelNote9.setText("Dessin");
            labelNote10.setText("Graphisme");
            labelNote11.setText("Comptine");

            // No need to hide any view for these classes
        } else if (classe.equals("CE1") || classe.equals("CE2") || classe.equals("CM1")) {
            // Customizing labels for CE1, CE2, and CM1
            labelNote1.setText("Exploitation de texte");
            labelNote2.setText("Orthographe");
            labelNote3.setText("Éveil au milieu");
            labelNote4.setText("Mathématiques");

            // Hiding the views and their corresponding EditTexts (starting from labelNote5 and editTextNote5)
            setVisibilityForViews(View.INVISIBLE, labelNote5, labelNote6, labelNote7,
                    labelNote8, labelNote9, labelNote10, labelNote11);
            // INVISIBLE keeps the hidden views' space in the layout. Hidden fields are still read
            // by the total and the save; because they stay empty, each counts as 0.
            setVisibilityForViews(View.INVISIBLE, editTextNote5, editTextNote6, editTextNote7, editTextNote8,
                    editTextNote9, editTextNote10, editTextNote11);
        } else if (classe.equals("CM2") && compositionNumero.equals("1")) {
            // Customizing labels for CM2 with Composition Numero 1
            labelNote1.setText("Exploitation de texte");
            labelNote2.setText("Orthographe");
            labelNote3.setText("Éveil au milieu");
            labelNote4.setText("Mathématiques");

            // Hiding the views and their corresponding EditTexts (starting from labelNote5 and editTextNote5)
            setVisibilityForViews(View.INVISIBLE, labelNote5, labelNote6, labelNote7,
                    labelNote8, labelNote9, labelNote10, labelNote11);
            setVisibilityForViews(View.INVISIBLE, editTextNote5, editTextNote6, editTextNote7, editTextNote8,
                    editTextNote9, editTextNote10, editTextNote11);
        } else if (classe.equals("CM2") && (compositionNumero.equals("2") || compositionNumero.equals("3"))) {
            // Customizing labels for CM2 with Composition Numero 2 or 3
            labelNote1.setText("Exploitation de texte");
            labelNote2.setText("Orthographe");
            labelNote3.setText("Éveil au milieu");
            labelNote4.setText("Mathématiques");
            // EPS appears as a fifth subject only for CM2 compositions 2 and 3, so in that case
            // hiding starts at field 6 instead of field 5.
            labelNote5.setText("EPS");

            // Hiding the views and their corresponding EditTexts (starting from labelNote6 and editTextNote6)
            setVisibilityForViews(View.INVISIBLE, labelNote6, labelNote7, labelNote8,
                    labelNote9, labelNote10, labelNote11);
            setVisibilityForViews(View.INVISIBLE, editTextNote6, editTextNote7,
                    editTextNote8, editTextNote9, editTextNote10, editTextNote11);
        }
    }
    /**
     * Applies one visibility value to any number of views, which lets each branch hide a whole
     * group of labels or fields in a single call.
     */
    private void setVisibilityForViews(int visibility, View... views) {
        for (View view : views) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Runs on every keystroke. The total is shown as soon as the marks parse; the average appears
     * only once a non-zero coefficient is present.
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

            // Example for CE1: marks 40, 35, 30 and 45, with the seven hidden fields empty, give
            // 40 + 35 + 30 + 45 + 7×0 = 150.
            float totalPoint = note1 + note2 + note3 + note4 + note5 + note6 + note7 + note8 + note9 + note10 + note11;
            textViewTotalPoints.setText(String.valueOf(totalPoint));

            // A zero coefficient would make the division give Infinity or NaN, so the average
            // waits for the coefficient; saving without it is refused in enregistrerBulletin.
            if (coefficient == 0) {
                return;
            }

            // Continuing the example, a coefficient of 4 gives 150 / 4 = 37.5, which is shown as
            // "37.5".
            float moyenne = totalPoint / coefficient;

            textViewMoyenne.setText(String.valueOf(moyenne));

        } catch (NumberFormatException e) {
            // Reached when any field holds unparsable text. The exception interrupts the
            // calculation before setText, so the total and average keep their previous values and
            // this toast appears again on each such keystroke.
            Toast.makeText(this, "Veuillez entrer les notes et le coefficient correctement.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Recomputes the marks, total and average from the fields instead of reading the displayed
     * TextViews, so the stored numbers come straight from the current input.
     */
    private void enregistrerBulletin() {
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

            // Checked before any record is built, so nothing is written while the coefficient is
            // blank or 0 (a blank field yields 0).
            if (coefficient == 0) {
                Toast.makeText(this, "Impossible d'enregistrer si vous n'avez pas renseigné le coefficient", Toast.LENGTH_LONG).show();
                return;
            }

            float totalPoint = note1 + note2 + note3 + note4 + note5 + note6 + note7 + note8 + note9 + note10 + note11;
            float moyenne = totalPoint / coefficient;

            Model_bulletin bulletin = new Model_bulletin();
            // A composition number that is not an integer, or is missing, throws
            // NumberFormatException here and is caught below, so the user sees the same message as
            // for a badly typed mark.
            bulletin.setNumeroCompo(Integer.parseInt(compositionNumero));
            bulletin.setDateCompo("DateCompo");
            bulletin.setClasseBulletin(classe);
            // The identity fields are copied from the TextViews, which were filled with the intent
            // values in onCreate.
            bulletin.setNomEtPrenomsBulletin(textViewNomPrenoms.getText().toString());
            bulletin.setNumero_registre_eleves_bulletins(textView_numero_registre.getText().toString());
            bulletin.setNumero_matricule_bulletins(textView_numero_matricule.getText().toString());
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
            bulletin.setTotalPoint(totalPoint);
            bulletin.setMoyenne(moyenne);

            // finish() runs only when insertBulletin reports success. On failure the screen stays
            // open with every input intact, so the user can try again.
            if (dbHelper.insertBulletin(bulletin)) {
                Toast.makeText(this, "Bulletin enregistré avec succès.", Toast.LENGTH_LONG).show();
                finish(); // Close the activity after saving
            } else {
                Toast.makeText(this, "Erreur lors de l'enregistrement du bulletin.", Toast.LENGTH_LONG).show();
            }

        } catch (NumberFormatException e) {
            Toast.makeText(this, "Veuillez entrer les notes et le coefficient correctement.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Trims the text; a blank field counts as 0, so unfilled or hidden subjects add nothing.
     * Unparsable text throws NumberFormatException, which each caller catches.
     */
    private float getNoteValue(EditText editText) {
        String text = editText.getText().toString().trim();
        return text.isEmpty() ? 0 : Float.parseFloat(text);
    }

    /**
     * Same rule as for marks: a blank coefficient becomes 0, which both callers treat as missing,
     * skipping the average or refusing to save.
     */
    private float getCoefficientValue(EditText editText) {
        String text = editText.getText().toString().trim();
        return text.isEmpty() ? 0 : Float.parseFloat(text);
    }
}
