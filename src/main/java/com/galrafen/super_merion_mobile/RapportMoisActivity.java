/*
 * Builds a monthly enrolment report screen that counts pupils in the eleves table for six classes,
 * CP1 to CM2, and both sexes, along four independent axes: repeat status, extrait status,
 * matricule status and nationality. onCreate does all the work in one pass. It opens a readable
 * database, fills 96 per-class cells through four near-identical counting helpers, then derives
 * per-sex totals and overall totals by parsing the numbers back out of the views it has just
 * filled. The db handle is shared by every helper and is released in onDestroy through the helper
 * that opened it.
 */
package com.galrafen.super_merion_mobile;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The screen takes no user input and nothing here refreshes it, so rows added to eleves while it
 * is showing appear only after the activity is created again.
 */
public class RapportMoisActivity extends AppCompatActivity {

    /**
     * Kept as a field so onDestroy can close it; closing it also closes the database that db
     * points to.
     */
    private DatabaseHelper dbHelper;
    /**
     * Assigned in onCreate before the first count query and read by all four getCount_ helpers; it
     * is null before that assignment and must not be used after onDestroy has closed dbHelper.
     */
    private SQLiteDatabase db;

    // TextViews

    private TextView totalGarconNonRedoublant, totalFilleNonRedoublant, totalGarconRedoublant, totalFilleRedoublant;
    /**
     * Field views for per-sex totals across all six classes. Each one's text is written in the
     * totals stage of onCreate and later parsed back to int to build the matching overall total,
     * so these must be filled before the overall totals run.
     */
    private TextView totalGarconSansExtrait, totalFilleSansExtrait, totalGarconAvecExtrait, totalFilleAvecExtrait;
    /**
     * Matricule totals follow the same rule: each field holds one sex's sum over CP1 to CM2 for
     * one matricule status.
     */
    private TextView totalGarconSansMatricule, totalFilleSansMatricule, totalGarconAvecMatricule, totalFilleAvecMatricule;
    /**
     * Nationality totals use the masculine 'Ivoirien' in the field names for girls as well, while
     * the stored values counted for girls use the feminine form.
     */
    private TextView totalGarconIvoirien, totalFilleIvoirien, totalGarconNonIvoirien, totalFilleNonIvoirien;
    /**
     * Fills the report in three stages whose order matters. First, per-class cells get database
     * counts. Next, per-sex totals are summed from those cells' text. Last, overall totals are
     * summed from the per-sex total fields. Each stage parses text written by the stage before, so
     * moving a sum above the setText calls it relies on would make Integer.parseInt read whatever
     * text the view held earlier rather than a count.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs the AppCompatActivity setup before any view or database work in this method.
        super.onCreate(savedInstanceState);
        // Inflates the layout that must hold every R.id looked up below; the findViewById results
        // are used without a null check, so each id has to exist in this layout for the later
        // setText calls to succeed.
        setContentView(R.layout.rapport_du_mois);

        // Initialiser la base de données
        dbHelper = new DatabaseHelper(this);
        // The readable handle is stored in db so the count helpers can share one open connection
        // for the whole lifetime of the activity instead of opening one per query.
        db = dbHelper.getReadableDatabase();

        // Liens des textView

        totalGarconNonRedoublant = findViewById(R.id.total_garcon_non_redoublant);
        // These four views receive text only in the totals stage, after all per-class
        // repeat-status cells have been filled.
        totalFilleNonRedoublant  = findViewById(R.id.total_fille_non_redoublant);
        totalGarconRedoublant    = findViewById(R.id.total_garcon_redoublant);
        totalFilleRedoublant     = findViewById(R.id.total_fille_redoublant);

        // Extrait totals, split by sex and by sans or avec, filled later from the per-class
        // extrait cells.
        totalGarconSansExtrait   = findViewById(R.id.total_garcon_sans_extrait);
        totalFilleSansExtrait    =  findViewById(R.id.total_fille_sans_extrait);
        totalGarconAvecExtrait   =  findViewById(R.id.total_garcon_avec_extrait);
        totalFilleAvecExtrait    =  findViewById(R.id.total_fille_avec_extrait);

        // Matricule totals, filled later from the per-class matricule cells.
        totalGarconSansMatricule =  findViewById(R.id.total_garcon_sans_matricule);
        totalFilleSansMatricule  =  findViewById(R.id.total_fille_sans_matricule);
        totalGarconAvecMatricule =  findViewById(R.id.total_garcon_avec_matricule);
        totalFilleAvecMatricule  =  findViewById(R.id.total_fille_avec_matricule);

        // Nationality totals, filled later from the per-class nationality cells.
        totalGarconIvoirien      =  findViewById(R.id.total_garcon_ivoirien);
        totalFilleIvoirien       =  findViewById(R.id.total_fille_ivoirien);
        totalGarconNonIvoirien   =  findViewById(R.id.total_garcon_non_ivoirien);
        totalFilleNonIvoirien    =  findViewById(R.id.total_fille_non_ivoirien);

        // Liens des textView
        TextView totalGeneraleRedoublants = findViewById(R.id.total_generale_redoublant);
        // Overall totals are locals because only the last block of this method writes them; each
        // one is the garcon total plus the fille total for one status.
        TextView totalGeneraleNonRedoublants = findViewById(R.id.total_generale_non_redoublant);
        TextView  totalGeneraleSansExtrait  = findViewById(R.id.total_generale_sans_extrait);
        TextView totalGeneraleAvecExtrait = findViewById(R.id.total_generale_avec_extrait);
        TextView  totalGeneraleSansMatricule = findViewById(R.id.total_generale_sans_matricule);
        TextView totalGeneraleAvecMatricule = findViewById(R.id.total_generale_avec_matricule);
        TextView totalGeneraleIvoirien = findViewById(R.id.total_generale_ivoirien);
        TextView totalGeneraleNonIvoirien = findViewById(R.id.total_generale_non_ivoirien);


        // Per-class repeat-status cells: four per class (fille or garcon, redoublant or not) for
        // six classes, giving 24 views that the first totals below read back.
        TextView cp1_fille_redoublant = findViewById(R.id.cp1_fille_redoublant);
        TextView cp1_garcon_redoublant = findViewById(R.id.cp1_garcon_redoublant);
        TextView cp1_fille_non_redoublant = findViewById(R.id.cp1_fille_non_redoublant);
        TextView cp1_garcon_non_redoublant = findViewById(R.id.cp1_garcon_non_redoublant);

        TextView cp2_fille_redoublant = findViewById(R.id.cp2_fille_redoublant);
        TextView cp2_garcon_redoublant = findViewById(R.id.cp2_garcon_redoublant);
        TextView cp2_fille_non_redoublant = findViewById(R.id.cp2_fille_non_redoublant);
        TextView cp2_garcon_non_redoublant = findViewById(R.id.cp2_garcon_non_redoublant);

        TextView ce1_fille_redoublant = findViewById(R.id.ce1_fille_redoublant);
        TextView ce1_garcon_redoublant = findViewById(R.id.ce1_garcon_redoublant);
        TextView ce1_fille_non_redoublant = findViewById(R.id.ce1_fille_non_redoublant);
        TextView ce1_garcon_non_redoublant = findViewById(R.id.ce1_garcon_non_redoublant);

        TextView ce2_fille_redoublant = findViewById(R.id.ce2_fille_redoublant);
        TextView ce2_garcon_redoublant = findViewById(R.id.ce2_garcon_redoublant);
        TextView ce2_fille_non_redoublant = findViewById(R.id.ce2_fille_non_redoublant);
        TextView ce2_garcon_non_redoublant = findViewById(R.id.ce2_garcon_non_redoublant);

        TextView cm1_fille_redoublant = findViewById(R.id.cm1_fille_redoublant);
        TextView cm1_garcon_redoublant = findViewById(R.id.cm1_garcon_redoublant);
        TextView cm1_fille_non_redoublant = findViewById(R.id.cm1_fille_non_redoublant);
        TextView cm1_garcon_non_redoublant = findViewById(R.id.cm1_garcon_non_redoublant);

        TextView cm2_fille_redoublant = findViewById(R.id.cm2_fille_redoublant);
        TextView cm2_garcon_redoublant = findViewById(R.id.cm2_garcon_redoublant);
        TextView cm2_fille_non_redoublant = findViewById(R.id.cm2_fille_non_redoublant);
        TextView cm2_garcon_non_redoublant = findViewById(R.id.cm2_garcon_non_redoublant);

        // Each cell shows COUNT(*) of eleves rows matching the class, the sexe value and the
        // situation_classe value. The sex appears twice, once in sexe and again inside the
        // situation phrase, so a row is counted only when both agree. For example, a CP1 row with
        // sexe 'Feminin' and situation 'fille redoublante' adds 1 here and nothing to the other
        // three CP1 cells.
        cp1_fille_redoublant.setText(String.valueOf(getCount_situation("CP1", "Feminin", "fille redoublante")));
        cp1_garcon_redoublant.setText(String.valueOf(getCount_situation("CP1", "Masculin", "garcon redoublant")));
        cp1_fille_non_redoublant.setText(String.valueOf(getCount_situation("CP1", "Feminin", "fille non redoublante")));
        cp1_garcon_non_redoublant.setText(String.valueOf(getCount_situation("CP1", "Masculin", "garcon non redoublant")));

        // CP2
        cp2_fille_redoublant.setText(String.valueOf(getCount_situation("CP2", "Feminin", "fille redoublante")));
        cp2_garcon_redoublant.setText(String.valueOf(getCount_situation("CP2", "Masculin", "garcon redoublant")));
        cp2_fille_non_redoublant.setText(String.valueOf(getCount_situation("CP2", "Feminin", "fille non redoublante")));
        cp2_garcon_non_redoublant.setText(String.valueOf(getCount_situation("CP2", "Masculin", "garcon non redoublant")));

        // CE1
        ce1_fille_redoublant.setText(String.valueOf(getCount_situation("CE1", "Feminin", "fille redoublante")));
        // The garcon queries pair sexe 'Masculin' with a masculine situation phrase, and the fille
        // queries pair 'Feminin' with a feminine phrase ending in 'redoublante'; mixing the two
        // would match no rows.
        ce1_garcon_redoublant.setText(String.valueOf(getCount_situation("CE1", "Masculin", "garcon redoublant")));
        ce1_fille_non_redoublant.setText(String.valueOf(getCount_situation("CE1", "Feminin", "fille non redoublante")));
        ce1_garcon_non_redoublant.setText(String.valueOf(getCount_situation("CE1", "Masculin", "garcon non redoublant")));

        // CE2
        ce2_fille_redoublant.setText(String.valueOf(getCount_situation("CE2", "Feminin", "fille redoublante")));
        ce2_garcon_redoublant.setText(String.valueOf(getCount_situation("CE2", "Masculin", "garcon redoublant")));
        ce2_fille_non_redoublant.setText(String.valueOf(getCount_situation("CE2", "Feminin", "fille non redoublante")));
        ce2_garcon_non_redoublant.setText(String.valueOf(getCount_situation("CE2", "Masculin", "garcon non redoublant")));

        // CM1
        cm1_fille_redoublant.setText(String.valueOf(getCount_situation("CM1", "Feminin", "fille redoublante")));
        // A class with no matching pupils still shows 0, because COUNT(*) returns a zero row
        // rather than no row.
        cm1_garcon_redoublant.setText(String.valueOf(getCount_situation("CM1", "Masculin", "garcon redoublant")));
        cm1_fille_non_redoublant.setText(String.valueOf(getCount_situation("CM1", "Feminin", "fille non redoublante")));
        cm1_garcon_non_redoublant.setText(String.valueOf(getCount_situation("CM1", "Masculin", "garcon non redoublant")));

        // CM2
        cm2_fille_redoublant.setText(String.valueOf(getCount_situation("CM2", "Feminin", "fille redoublante")));
        cm2_garcon_redoublant.setText(String.valueOf(getCount_situation("CM2", "Masculin", "garcon redoublant")));
        cm2_fille_non_redoublant.setText(String.valueOf(getCount_situation("CM2", "Feminin", "fille non redoublante")));
        cm2_garcon_non_redoublant.setText(String.valueOf(getCount_situation("CM2", "Masculin", "garcon non redoublant")));

        // extrait

        // Liens des textView
        TextView cp1_fille_avec_extrait = findViewById(R.id.cp1_fille_avec_extrait);
        // Per-class extrait cells, laid out like the repeat-status cells; each is filled below by
        // getCount_extrait with the same class and sex it is named for.
        TextView cp1_garcon_avec_extrait = findViewById(R.id.cp1_garcon_avec_extrait);
        TextView cp1_fille_sans_extrait = findViewById(R.id.cp1_fille_sans_extrait);
        TextView cp1_garcon_sans_extrait = findViewById(R.id.cp1_garcon_sans_extrait);

        TextView cp2_fille_avec_extrait = findViewById(R.id.cp2_fille_avec_extrait);
        TextView cp2_garcon_avec_extrait = findViewById(R.id.cp2_garcon_avec_extrait);
        TextView cp2_fille_sans_extrait = findViewById(R.id.cp2_fille_sans_extrait);
        TextView cp2_garcon_sans_extrait = findViewById(R.id.cp2_garcon_sans_extrait);

        TextView ce1_fille_avec_extrait = findViewById(R.id.ce1_fille_avec_extrait);
        TextView ce1_garcon_avec_extrait = findViewById(R.id.ce1_garcon_avec_extrait);
        TextView ce1_fille_sans_extrait = findViewById(R.id.ce1_fille_sans_extrait);
        TextView ce1_garcon_sans_extrait = findViewById(R.id.ce1_garcon_sans_extrait);

        TextView ce2_fille_avec_extrait = findViewById(R.id.ce2_fille_avec_extrait);
        TextView ce2_garcon_avec_extrait = findViewById(R.id.ce2_garcon_avec_extrait);
        TextView ce2_fille_sans_extrait = findViewById(R.id.ce2_fille_sans_extrait);
        TextView ce2_garcon_sans_extrait = findViewById(R.id.ce2_garcon_sans_extrait);

        TextView cm1_fille_avec_extrait = findViewById(R.id.cm1_fille_avec_extrait);
        TextView cm1_garcon_avec_extrait = findViewById(R.id.cm1_garcon_avec_extrait);
        TextView cm1_fille_sans_extrait = findViewById(R.id.cm1_fille_sans_extrait);
        TextView cm1_garcon_sans_extrait = findViewById(R.id.cm1_garcon_sans_extrait);

        TextView cm2_fille_avec_extrait = findViewById(R.id.cm2_fille_avec_extrait);
        TextView cm2_garcon_avec_extrait = findViewById(R.id.cm2_garcon_avec_extrait);
        TextView cm2_fille_sans_extrait = findViewById(R.id.cm2_fille_sans_extrait);
        TextView cm2_garcon_sans_extrait = findViewById(R.id.cm2_garcon_sans_extrait);

        // getCount_extrait compares the extrait column with a sex-specific phrase, 'avec extrait'
        // or 'sans extrait'. A row whose extrait is null, or holds any other text, falls in
        // neither cell, so avec plus sans for a class need not equal that class's repeat-status
        // total.
        cp1_fille_avec_extrait.setText(String.valueOf(getCount_extrait("CP1", "Feminin", "fille avec extrait")));
        cp1_garcon_avec_extrait.setText(String.valueOf(getCount_extrait("CP1", "Masculin", "garcon avec extrait")));
        cp1_fille_sans_extrait.setText(String.valueOf(getCount_extrait("CP1", "Feminin", "fille sans extrait")));
        cp1_garcon_sans_extrait.setText(String.valueOf(getCount_extrait("CP1", "Masculin", "garcon sans extrait")));


        // CP2
        cp2_fille_avec_extrait.setText(String.valueOf(getCount_extrait("CP2", "Feminin", "fille avec extrait")));
        // CP2 extrait counts; the class literal is the only argument that differs from the CP1
        // block above.
        cp2_garcon_avec_extrait.setText(String.valueOf(getCount_extrait("CP2", "Masculin", "garcon avec extrait")));
        cp2_fille_sans_extrait.setText(String.valueOf(getCount_extrait("CP2", "Feminin", "fille sans extrait")));
        cp2_garcon_sans_extrait.setText(String.valueOf(getCount_extrait("CP2", "Masculin", "garcon sans extrait")));

        // CE1
        ce1_fille_avec_extrait.setText(String.valueOf(getCount_extrait("CE1", "Feminin", "fille avec extrait")));
        ce1_garcon_avec_extrait.setText(String.valueOf(getCount_extrait("CE1", "Masculin", "garcon avec extrait")));
        ce1_fille_sans_extrait.setText(String.valueOf(getCount_extrait("CE1", "Feminin", "fille sans extrait")));
        ce1_garcon_sans_extrait.setText(String.valueOf(getCount_extrait("CE1", "Masculin", "garcon sans extrait")));

        // CE2
        ce2_fille_avec_extrait.setText(String.valueOf(getCount_extrait("CE2", "Feminin", "fille avec extrait")));
        ce2_garcon_avec_extrait.setText(String.valueOf(getCount_extrait("CE2", "Masculin", "garcon avec extrait")));
        ce2_fille_sans_extrait.setText(String.valueOf(getCount_extrait("CE2", "Feminin", "fille sans extrait")));
        ce2_garcon_sans_extrait.setText(String.valueOf(getCount_extrait("CE2", "Masculin", "garcon sans extrait")));

        // CM1
        cm1_fille_avec_extrait.setText(String.valueOf(getCount_extrait("CM1", "Feminin", "fille avec extrait")));
        // CM1 extrait counts; as in every block, the sexe argument must agree with the sex named
        // inside the phrase or the count is 0.
        cm1_garcon_avec_extrait.setText(String.valueOf(getCount_extrait("CM1", "Masculin", "garcon avec extrait")));
        cm1_fille_sans_extrait.setText(String.valueOf(getCount_extrait("CM1", "Feminin", "fille sans extrait")));
        cm1_garcon_sans_extrait.setText(String.valueOf(getCount_extrait("CM1", "Masculin", "garcon sans extrait")));

        // CM2
        cm2_fille_avec_extrait.setText(String.valueOf(getCount_extrait("CM2", "Feminin", "fille avec extrait")));
        cm2_garcon_avec_extrait.setText(String.valueOf(getCount_extrait("CM2", "Masculin", "garcon avec extrait")));
        cm2_fille_sans_extrait.setText(String.valueOf(getCount_extrait("CM2", "Feminin", "fille sans extrait")));
        cm2_garcon_sans_extrait.setText(String.valueOf(getCount_extrait("CM2", "Masculin", "garcon sans extrait")));

        // matricule

        // Liens des textView
        TextView cp1_fille_avec_matricule = findViewById(R.id.cp1_fille_avec_matricule);
        // Per-class matricule cells, again four per class, read back later by the matricule
        // totals.
        TextView cp1_garcon_avec_matricule = findViewById(R.id.cp1_garcon_avec_matricule);
        TextView cp1_fille_sans_matricule = findViewById(R.id.cp1_fille_sans_matricule);
        TextView cp1_garcon_sans_matricule = findViewById(R.id.cp1_garcon_sans_matricule);

        TextView cp2_fille_avec_matricule = findViewById(R.id.cp2_fille_avec_matricule);
        TextView cp2_garcon_avec_matricule = findViewById(R.id.cp2_garcon_avec_matricule);
        TextView cp2_fille_sans_matricule = findViewById(R.id.cp2_fille_sans_matricule);
        TextView cp2_garcon_sans_matricule = findViewById(R.id.cp2_garcon_sans_matricule);

        TextView ce1_fille_avec_matricule = findViewById(R.id.ce1_fille_avec_matricule);
        TextView ce1_garcon_avec_matricule = findViewById(R.id.ce1_garcon_avec_matricule);
        TextView ce1_fille_sans_matricule = findViewById(R.id.ce1_fille_sans_matricule);
        TextView ce1_garcon_sans_matricule = findViewById(R.id.ce1_garcon_sans_matricule);

        TextView ce2_fille_avec_matricule = findViewById(R.id.ce2_fille_avec_matricule);
        TextView ce2_garcon_avec_matricule = findViewById(R.id.ce2_garcon_avec_matricule);
        TextView ce2_fille_sans_matricule = findViewById(R.id.ce2_fille_sans_matricule);
        TextView ce2_garcon_sans_matricule = findViewById(R.id.ce2_garcon_sans_matricule);

        TextView cm1_fille_avec_matricule = findViewById(R.id.cm1_fille_avec_matricule);
        TextView cm1_garcon_avec_matricule = findViewById(R.id.cm1_garcon_avec_matricule);
        TextView cm1_fille_sans_matricule = findViewById(R.id.cm1_fille_sans_matricule);
        TextView cm1_garcon_sans_matricule = findViewById(R.id.cm1_garcon_sans_matricule);

        TextView cm2_fille_avec_matricule = findViewById(R.id.cm2_fille_avec_matricule);
        TextView cm2_garcon_avec_matricule = findViewById(R.id.cm2_garcon_avec_matricule);
        TextView cm2_fille_sans_matricule = findViewById(R.id.cm2_fille_sans_matricule);
        TextView cm2_garcon_sans_matricule = findViewById(R.id.cm2_garcon_sans_matricule);

        // CP1
        cp1_fille_avec_matricule.setText(String.valueOf(getCount_matricule("CP1", "Feminin", "fille avec matricule")));
        // getCount_matricule filters on situation_matricule with phrases shaped like the extrait
        // ones, with 'matricule' in place of 'extrait'. Rows holding any other value are left out
        // of both avec and sans.
        cp1_garcon_avec_matricule.setText(String.valueOf(getCount_matricule("CP1", "Masculin", "garcon avec matricule")));
        cp1_fille_sans_matricule.setText(String.valueOf(getCount_matricule("CP1", "Feminin", "fille sans matricule")));
        cp1_garcon_sans_matricule.setText(String.valueOf(getCount_matricule("CP1", "Masculin", "garcon sans matricule")));

        // CP2
        cp2_fille_avec_matricule.setText(String.valueOf(getCount_matricule("CP2", "Feminin", "fille avec matricule")));
        cp2_garcon_avec_matricule.setText(String.valueOf(getCount_matricule("CP2", "Masculin", "garcon avec matricule")));
        cp2_fille_sans_matricule.setText(String.valueOf(getCount_matricule("CP2", "Feminin", "fille sans matricule")));
        cp2_garcon_sans_matricule.setText(String.valueOf(getCount_matricule("CP2", "Masculin", "garcon sans matricule")));

        // CE1
        ce1_fille_avec_matricule.setText(String.valueOf(getCount_matricule("CE1", "Feminin", "fille avec matricule")));
        // CE1 matricule counts, using the same four phrases as every other class.
        ce1_garcon_avec_matricule.setText(String.valueOf(getCount_matricule("CE1", "Masculin", "garcon avec matricule")));
        ce1_fille_sans_matricule.setText(String.valueOf(getCount_matricule("CE1", "Feminin", "fille sans matricule")));
        ce1_garcon_sans_matricule.setText(String.valueOf(getCount_matricule("CE1", "Masculin", "garcon sans matricule")));

        // CE2
        ce2_fille_avec_matricule.setText(String.valueOf(getCount_matricule("CE2", "Feminin", "fille avec matricule")));
        ce2_garcon_avec_matricule.setText(String.valueOf(getCount_matricule("CE2", "Masculin", "garcon avec matricule")));
        ce2_fille_sans_matricule.setText(String.valueOf(getCount_matricule("CE2", "Feminin", "fille sans matricule")));
        ce2_garcon_sans_matricule.setText(String.valueOf(getCount_matricule("CE2", "Masculin", "garcon sans matricule")));

        // CM1
        cm1_fille_avec_matricule.setText(String.valueOf(getCount_matricule("CM1", "Feminin", "fille avec matricule")));
        cm1_garcon_avec_matricule.setText(String.valueOf(getCount_matricule("CM1", "Masculin", "garcon avec matricule")));
        cm1_fille_sans_matricule.setText(String.valueOf(getCount_matricule("CM1", "Feminin", "fille sans matricule")));
        cm1_garcon_sans_matricule.setText(String.valueOf(getCount_matricule("CM1", "Masculin", "garcon sans matricule")));

        // CM2
        cm2_fille_avec_matricule.setText(String.valueOf(getCount_matricule("CM2", "Feminin", "fille avec matricule")));
        cm2_garcon_avec_matricule.setText(String.valueOf(getCount_matricule("CM2", "Masculin", "garcon avec matricule")));
        cm2_fille_sans_matricule.setText(String.valueOf(getCount_matricule("CM2", "Feminin", "fille sans matricule")));
        cm2_garcon_sans_matricule.setText(String.valueOf(getCount_matricule("CM2", "Masculin", "garcon sans matricule")));


        // Nationalités

        // Liens des TextViews
        TextView cp1_fille_ivoirien = findViewById(R.id.cp1_fille_ivoirien);
        // Per-class nationality cells. The view ids use 'ivoirien' for girls too, while the values
        // queried for girls below are the feminine 'ivoirienne' forms.
        TextView cp1_garcon_ivoirien = findViewById(R.id.cp1_garcon_ivoirien);
        TextView cp1_fille_non_ivoirien = findViewById(R.id.cp1_fille_non_ivoirien);
        TextView cp1_garcon_non_ivoirien = findViewById(R.id.cp1_garcon_non_ivoirien);

        TextView cp2_fille_ivoirien = findViewById(R.id.cp2_fille_ivoirien);
        TextView cp2_garcon_ivoirien = findViewById(R.id.cp2_garcon_ivoirien);
        TextView cp2_fille_non_ivoirien = findViewById(R.id.cp2_fille_non_ivoirien);
        TextView cp2_garcon_non_ivoirien = findViewById(R.id.cp2_garcon_non_ivoirien);

        TextView ce1_fille_ivoirien = findViewById(R.id.ce1_fille_ivoirien);
        TextView ce1_garcon_ivoirien = findViewById(R.id.ce1_garcon_ivoirien);
        TextView ce1_fille_non_ivoirien = findViewById(R.id.ce1_fille_non_ivoirien);
        TextView ce1_garcon_non_ivoirien = findViewById(R.id.ce1_garcon_non_ivoirien);

        TextView ce2_fille_ivoirien = findViewById(R.id.ce2_fille_ivoirien);
        TextView ce2_garcon_ivoirien = findViewById(R.id.ce2_garcon_ivoirien);
        TextView ce2_fille_non_ivoirien = findViewById(R.id.ce2_fille_non_ivoirien);
        TextView ce2_garcon_non_ivoirien = findViewById(R.id.ce2_garcon_non_ivoirien);

        TextView cm1_fille_ivoirien = findViewById(R.id.cm1_fille_ivoirien);
        TextView cm1_garcon_ivoirien = findViewById(R.id.cm1_garcon_ivoirien);
        TextView cm1_fille_non_ivoirien = findViewById(R.id.cm1_fille_non_ivoirien);
        TextView cm1_garcon_non_ivoirien = findViewById(R.id.cm1_garcon_non_ivoirien);

        TextView cm2_fille_ivoirien = findViewById(R.id.cm2_fille_ivoirien);
        TextView cm2_garcon_ivoirien = findViewById(R.id.cm2_garcon_ivoirien);
        TextView cm2_fille_non_ivoirien = findViewById(R.id.cm2_fille_non_ivoirien);
        TextView cm2_garcon_non_ivoirien = findViewById(R.id.cm2_garcon_non_ivoirien);

        // getCount_nationalite counts rows whose nationalite equals a sex-specific phrase: 'fille
        // ivoirienne' or 'fille non ivoirienne' for Feminin, and 'garcon ivoirien' or 'garcon non
        // ivoirien' for Masculin.
        cp1_fille_ivoirien.setText(String.valueOf(getCount_nationalite("CP1", "Feminin", "fille ivoirienne")));
        cp1_garcon_ivoirien.setText(String.valueOf(getCount_nationalite("CP1", "Masculin", "garcon ivoirien")));
        cp1_fille_non_ivoirien.setText(String.valueOf(getCount_nationalite("CP1", "Feminin", "fille non ivoirienne")));
        cp1_garcon_non_ivoirien.setText(String.valueOf(getCount_nationalite("CP1", "Masculin", "garcon non ivoirien")));

        cp2_fille_ivoirien.setText(String.valueOf(getCount_nationalite("CP2", "Feminin", "fille ivoirienne")));
        cp2_garcon_ivoirien.setText(String.valueOf(getCount_nationalite("CP2", "Masculin", "garcon ivoirien")));
        cp2_fille_non_ivoirien.setText(String.valueOf(getCount_nationalite("CP2", "Feminin", "fille non ivoirienne")));
        cp2_garcon_non_ivoirien.setText(String.valueOf(getCount_nationalite("CP2", "Masculin", "garcon non ivoirien")));

        ce1_fille_ivoirien.setText(String.valueOf(getCount_nationalite("CE1", "Feminin", "fille ivoirienne")));
        ce1_garcon_ivoirien.setText(String.valueOf(getCount_nationalite("CE1", "Masculin", "garcon ivoirien")));
        ce1_fille_non_ivoirien.setText(String.valueOf(getCount_nationalite("CE1", "Feminin", "fille non ivoirienne")));
        ce1_garcon_non_ivoirien.setText(String.valueOf(getCount_nationalite("CE1", "Masculin", "garcon non ivoirien")));

        ce2_fille_ivoirien.setText(String.valueOf(getCount_nationalite("CE2", "Feminin", "fille ivoirienne")));
        ce2_garcon_ivoirien.setText(String.valueOf(getCount_nationalite("CE2", "Masculin", "garcon ivoirien")));
        ce2_fille_non_ivoirien.setText(String.valueOf(getCount_nationalite("CE2", "Feminin", "fille non ivoirienne")));
        ce2_garcon_non_ivoirien.setText(String.valueOf(getCount_nationalite("CE2", "Masculin", "garcon non ivoirien")));

        // CM1 nationality counts; a pupil is counted in exactly one of the two nationality cells
        // for their sex only if the stored phrase is one of the two queried here.
        cm1_fille_ivoirien.setText(String.valueOf(getCount_nationalite("CM1", "Feminin", "fille ivoirienne")));
        cm1_garcon_ivoirien.setText(String.valueOf(getCount_nationalite("CM1", "Masculin", "garcon ivoirien")));
        cm1_fille_non_ivoirien.setText(String.valueOf(getCount_nationalite("CM1", "Feminin", "fille non ivoirienne")));
        cm1_garcon_non_ivoirien.setText(String.valueOf(getCount_nationalite("CM1", "Masculin", "garcon non ivoirien")));

        cm2_fille_ivoirien.setText(String.valueOf(getCount_nationalite("CM2", "Feminin", "fille ivoirienne")));
        cm2_garcon_ivoirien.setText(String.valueOf(getCount_nationalite("CM2", "Masculin", "garcon ivoirien")));
        cm2_fille_non_ivoirien.setText(String.valueOf(getCount_nationalite("CM2", "Feminin", "fille non ivoirienne")));
        cm2_garcon_non_ivoirien.setText(String.valueOf(getCount_nationalite("CM2", "Masculin", "garcon non ivoirien")));


        // Calculs des différents totaux
        // calcul total garçon non redoublant
         int totalGarconNonRed = Integer.parseInt(cp1_garcon_non_redoublant.getText().toString())+
                Integer.parseInt(cp2_garcon_non_redoublant.getText().toString() )+
                Integer.parseInt(ce1_garcon_non_redoublant.getText().toString())+
                Integer.parseInt(ce2_garcon_non_redoublant.getText().toString())+
                Integer.parseInt(cm1_garcon_non_redoublant.getText().toString())+
                 Integer.parseInt(cm2_garcon_non_redoublant.getText().toString());
         // The sum just above reads back the six garcon non redoublant cells. Each text came from
         // String.valueOf(int), so parseInt recovers the exact count. For example, cells showing
         // 3, 0, 2, 5, 1 and 4 give 15.
         totalGarconNonRedoublant.setText(String.valueOf(totalGarconNonRed));

        // calcul total fille non redoublant
        int totalFilleNonRed = Integer.parseInt(cp1_fille_non_redoublant.getText().toString())+
                Integer.parseInt(cp2_fille_non_redoublant.getText().toString() )+
                Integer.parseInt(ce1_fille_non_redoublant.getText().toString())+
                Integer.parseInt(ce2_fille_non_redoublant.getText().toString())+
                Integer.parseInt(cm1_fille_non_redoublant.getText().toString())+
                Integer.parseInt(cm2_fille_non_redoublant.getText().toString());
        // Same six-class sum for girls who are not repeating; it reads the fille non redoublante
        // cells filled in the first stage.
        totalFilleNonRedoublant.setText(String.valueOf(totalFilleNonRed));

        // calcul total garçon redoublant
        int totalGarconRed = Integer.parseInt(cp1_garcon_redoublant.getText().toString())+
                Integer.parseInt(cp2_garcon_redoublant.getText().toString() )+
                Integer.parseInt(ce1_garcon_redoublant.getText().toString())+
                Integer.parseInt(ce2_garcon_redoublant.getText().toString())+
                Integer.parseInt(cm1_garcon_redoublant.getText().toString())+
                Integer.parseInt(cm2_garcon_redoublant.getText().toString());
        // Six-class sum of the garcon redoublant cells.
        totalGarconRedoublant.setText(String.valueOf(totalGarconRed));

        // calcul total fille redoublant
        int totalFilleRed = Integer.parseInt(cp1_fille_redoublant.getText().toString())+
                Integer.parseInt(cp2_fille_redoublant.getText().toString() )+
                Integer.parseInt(ce1_fille_redoublant.getText().toString())+
                Integer.parseInt(ce2_fille_redoublant.getText().toString())+
                Integer.parseInt(cm1_fille_redoublant.getText().toString())+
                Integer.parseInt(cm2_fille_redoublant.getText().toString());
        // Six-class sum of the fille redoublante cells; together with the three totals above, this
        // completes the repeat-status totals that the overall block reads.
        totalFilleRedoublant.setText(String.valueOf(totalFilleRed));

        // calcul total garçon sans extrait
        int totalGarconSansExt = Integer.parseInt(cp1_garcon_sans_extrait.getText().toString())+
                Integer.parseInt(cp2_garcon_sans_extrait.getText().toString() )+
                Integer.parseInt(ce1_garcon_sans_extrait.getText().toString())+
                Integer.parseInt(ce2_garcon_sans_extrait.getText().toString())+
                Integer.parseInt(cm1_garcon_sans_extrait.getText().toString())+
                Integer.parseInt(cm2_garcon_sans_extrait.getText().toString());
        // Extrait totals sum the extrait cells, not the repeat-status cells, so they can differ
        // from the repeat-status totals for the same sex.
        totalGarconSansExtrait.setText(String.valueOf(totalGarconSansExt));

        // calcul total fille sans extrait
        int totalFilleSansExt = Integer.parseInt(cp1_fille_sans_extrait.getText().toString())+
                Integer.parseInt(cp2_fille_sans_extrait.getText().toString() )+
                Integer.parseInt(ce1_fille_sans_extrait.getText().toString())+
                Integer.parseInt(ce2_fille_sans_extrait.getText().toString())+
                Integer.parseInt(cm1_fille_sans_extrait.getText().toString())+
                Integer.parseInt(cm2_fille_sans_extrait.getText().toString());
        totalFilleSansExtrait.setText(String.valueOf(totalFilleSansExt));

        // calcul total garçon avec extrait
        int totalGarconAvecExt = Integer.parseInt(cp1_garcon_avec_extrait.getText().toString())+
                Integer.parseInt(cp2_garcon_avec_extrait.getText().toString() )+
                Integer.parseInt(ce1_garcon_avec_extrait.getText().toString())+
                Integer.parseInt(ce2_garcon_avec_extrait.getText().toString())+
                Integer.parseInt(cm1_garcon_avec_extrait.getText().toString())+
                Integer.parseInt(cm2_garcon_avec_extrait.getText().toString());
        // Six-class sum of the garcon avec extrait cells, read back from the text set by
        // getCount_extrait.
        totalGarconAvecExtrait.setText(String.valueOf(totalGarconAvecExt));

        // calcul total fille avec extrait
        int totalFilleAvecExt = Integer.parseInt(cp1_fille_avec_extrait.getText().toString())+
                Integer.parseInt(cp2_fille_avec_extrait.getText().toString() )+
                Integer.parseInt(ce1_fille_avec_extrait.getText().toString())+
                Integer.parseInt(ce2_fille_avec_extrait.getText().toString())+
                Integer.parseInt(cm1_fille_avec_extrait.getText().toString())+
                Integer.parseInt(cm2_fille_avec_extrait.getText().toString());
        totalFilleAvecExtrait.setText(String.valueOf(totalFilleAvecExt));

        // calcul total garçon sans matricule
        int totalGarconSansMatricul = Integer.parseInt(cp1_garcon_sans_matricule.getText().toString())+
                Integer.parseInt(cp2_garcon_sans_matricule.getText().toString() )+
                Integer.parseInt(ce1_garcon_sans_matricule.getText().toString())+
                Integer.parseInt(ce2_garcon_sans_matricule.getText().toString())+
                Integer.parseInt(cm1_garcon_sans_matricule.getText().toString())+
                Integer.parseInt(cm2_garcon_sans_matricule.getText().toString());
        // Matricule totals sum the six per-class matricule cells for each sex and status in the
        // same way.
        totalGarconSansMatricule.setText(String.valueOf(totalGarconSansMatricul));

        // calcul total fille sans matricule
        int totalFilleSansMatricul = Integer.parseInt(cp1_fille_sans_matricule.getText().toString())+
                Integer.parseInt(cp2_fille_sans_matricule.getText().toString() )+
                Integer.parseInt(ce1_fille_sans_matricule.getText().toString())+
                Integer.parseInt(ce2_fille_sans_matricule.getText().toString())+
                Integer.parseInt(cm1_fille_sans_matricule.getText().toString())+
                Integer.parseInt(cm2_fille_sans_matricule.getText().toString());
        totalFilleSansMatricule.setText(String.valueOf(totalFilleSansMatricul));

        // calcul total garçon avec matricule
        int totalGarconAvecMatricul = Integer.parseInt(cp1_garcon_avec_matricule.getText().toString())+
                Integer.parseInt(cp2_garcon_avec_matricule.getText().toString() )+
                Integer.parseInt(ce1_garcon_avec_matricule.getText().toString())+
                Integer.parseInt(ce2_garcon_avec_matricule.getText().toString())+
                Integer.parseInt(cm1_garcon_avec_matricule.getText().toString())+
                Integer.parseInt(cm2_garcon_avec_matricule.getText().toString());
        // Six-class sum of the garcon avec matricule cells.
        totalGarconAvecMatricule.setText(String.valueOf(totalGarconAvecMatricul));

        // calcul total fille avec matricule
        int totalFilleAvecMatricul = Integer.parseInt(cp1_fille_avec_matricule.getText().toString())+
                Integer.parseInt(cp2_fille_avec_matricule.getText().toString() )+
                Integer.parseInt(ce1_fille_avec_matricule.getText().toString())+
                Integer.parseInt(ce2_fille_avec_matricule.getText().toString())+
                Integer.parseInt(cm1_fille_avec_matricule.getText().toString())+
                Integer.parseInt(cm2_fille_avec_matricule.getText().toString());
        totalFilleAvecMatricule.setText(String.valueOf(totalFilleAvecMatricul));

        // calcul total garçon ivoirien
        int totalGarconIvoir = Integer.parseInt(cp1_garcon_ivoirien.getText().toString())+
                Integer.parseInt(cp2_garcon_ivoirien.getText().toString() )+
                Integer.parseInt(ce1_garcon_ivoirien.getText().toString())+
                Integer.parseInt(ce2_garcon_ivoirien.getText().toString())+
                Integer.parseInt(cm1_garcon_ivoirien.getText().toString())+
                Integer.parseInt(cm2_garcon_ivoirien.getText().toString());
        // Nationality totals sum the per-class nationality cells; for girls these were counted
        // with the feminine phrases even though the field is named Ivoirien.
        totalGarconIvoirien.setText(String.valueOf(totalGarconIvoir));

        // calcul total fille ivoirienne
        int totalFilleIvoir = Integer.parseInt(cp1_fille_ivoirien.getText().toString())+
                Integer.parseInt(cp2_fille_ivoirien.getText().toString() )+
                Integer.parseInt(ce1_fille_ivoirien.getText().toString())+
                Integer.parseInt(ce2_fille_ivoirien.getText().toString())+
                Integer.parseInt(cm1_fille_ivoirien.getText().toString())+
                Integer.parseInt(cm2_fille_ivoirien.getText().toString());
        totalFilleIvoirien.setText(String.valueOf(totalFilleIvoir));

        // calcul total garçon non ivoirien
        int totalGarconNonIvoir = Integer.parseInt(cp1_garcon_non_ivoirien.getText().toString())+
                Integer.parseInt(cp2_garcon_non_ivoirien.getText().toString() )+
                Integer.parseInt(ce1_garcon_non_ivoirien.getText().toString())+
                Integer.parseInt(ce2_garcon_non_ivoirien.getText().toString())+
                Integer.parseInt(cm1_garcon_non_ivoirien.getText().toString())+
                Integer.parseInt(cm2_garcon_non_ivoirien.getText().toString());
        // Six-class sum of the garcon non ivoirien cells.
        totalGarconNonIvoirien.setText(String.valueOf(totalGarconNonIvoir));

        // calcul total fille non ivoirienne
        int totalFilleNonIvoir = Integer.parseInt(cp1_fille_non_ivoirien.getText().toString())+
                Integer.parseInt(cp2_fille_non_ivoirien.getText().toString() )+
                Integer.parseInt(ce1_fille_non_ivoirien.getText().toString())+
                Integer.parseInt(ce2_fille_non_ivoirien.getText().toString())+
                Integer.parseInt(cm1_fille_non_ivoirien.getText().toString())+
                Integer.parseInt(cm2_fille_non_ivoirien.getText().toString());
        // Last per-sex total; every field read by the overall block below has been written once
        // execution reaches the next statement.
        totalFilleNonIvoirien.setText(String.valueOf(totalFilleNonIvoir));


        // Calcul de total générale
        totalGeneraleNonRedoublants.setText(String.valueOf(Integer.parseInt(totalGarconNonRedoublant.getText().toString())+
                Integer.parseInt(totalFilleNonRedoublant.getText().toString())));
        // Each overall total adds the garcon field and the fille field for one status, parsing
        // text written in the totals stage. Continuing the example, 15 garcon and 14 fille non
        // redoublants give 29 on the previous statement; repeaters are combined the same way here.
        totalGeneraleRedoublants.setText(String.valueOf(Integer.parseInt(totalGarconRedoublant.getText().toString())+
                Integer.parseInt(totalFilleRedoublant.getText().toString())));
        // Extrait overall totals are computed on their own and are not checked against the
        // repeat-status totals, because each comes from a different column.
        totalGeneraleSansExtrait.setText(String.valueOf(Integer.parseInt(totalGarconSansExtrait.getText().toString())+
                Integer.parseInt(totalFilleSansExtrait.getText().toString())));
        totalGeneraleAvecExtrait.setText(String.valueOf(Integer.parseInt(totalGarconAvecExtrait.getText().toString())+
                Integer.parseInt(totalFilleAvecExtrait.getText().toString())));
        // Matricule overall totals, garcon plus fille, read from the matricule total fields.
        totalGeneraleSansMatricule.setText(String.valueOf(Integer.parseInt(totalGarconSansMatricule.getText().toString())+
                Integer.parseInt(totalFilleSansMatricule.getText().toString())));
        totalGeneraleAvecMatricule.setText(String.valueOf(Integer.parseInt(totalGarconAvecMatricule.getText().toString())+
                Integer.parseInt(totalFilleAvecMatricule.getText().toString())));
        // Nationality overall totals, garcon plus fille; they can be smaller than the other
        // overall totals when some rows hold neither queried phrase.
        totalGeneraleIvoirien.setText(String.valueOf(Integer.parseInt(totalGarconIvoirien.getText().toString())+
                Integer.parseInt(totalFilleIvoirien.getText().toString())));
        totalGeneraleNonIvoirien.setText(String.valueOf(Integer.parseInt(totalGarconNonIvoirien.getText().toString())+
                Integer.parseInt(totalFilleNonIvoirien.getText().toString())));
    }

    /**
     * Counts eleves rows for one class, sex and situation_classe value. The three strings are
     * bound in order to the three ? markers, so they are passed to SQLite as values and are not
     * spliced into the SQL text.
     */
    private int getCount_situation(String classe, String sexe, String situation) {
        // COUNT(*) without GROUP BY returns exactly one row even when nothing matches, holding 0,
        // so the branch below is the usual path.
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM eleves WHERE classe = ? AND sexe = ? AND situation_classe = ?", new String[]{classe, sexe, situation});
        // The count is read into a local before close, because a closed cursor can no longer be
        // read.
        if (cursor.moveToFirst()) {
            int count = cursor.getInt(0);
            cursor.close();
            return  count;
        }
        // Reached only if the cursor has no row; the cursor is still closed before the default of
        // 0 is returned.
        cursor.close();
        return 0; // Retourner 0 si aucun résultat
    }

    /**
     * Same shape as getCount_situation but filters on the extrait column; the arguments must stay
     * in the order classe, sexe, extrait to line up with the ? markers.
     */
    private int getCount_extrait(String classe, String sexe, String extrait) {
        // One row with a single COUNT column is expected, read as an int at index 0.
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM eleves WHERE classe = ? AND sexe = ? AND extrait = ?", new String[]{classe, sexe, extrait});
        if (cursor.moveToFirst()) {
            int count = cursor.getInt(0);
            cursor.close();
            return  count;
        }
        cursor.close();
        return 0; // Retourner 0 si aucun résultat
    }

    /**
     * Same pattern for the situation_matricule column; callers pass the sex-specific avec or sans
     * matricule phrase as the third argument.
     */
    private int getCount_matricule(String classe, String sexe, String matricule) {
        // The third bound value is compared against situation_matricule, not a column named
        // matricule.
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM eleves WHERE classe = ? AND sexe = ? AND situation_matricule = ?", new String[]{classe, sexe, matricule});
        if (cursor.moveToFirst()) {
            int count = cursor.getInt(0);
            cursor.close();
            return  count;
        }
        cursor.close();
        return 0; // Retourner 0 si aucun résultat
    }

    /**
     * Same pattern for the nationalite column; the third argument is the full phrase including the
     * sex word, not a bare nationality.
     */
    private int getCount_nationalite(String classe, String sexe, String nationalite) {
        // Parameters are bound as classe, sexe, nationalite, in the order of the WHERE conditions.
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM eleves WHERE classe = ? AND sexe = ? AND nationalite = ?", new String[]{classe, sexe, nationalite});
        if (cursor.moveToFirst()) {
            int count = cursor.getInt(0);
            cursor.close();
            return  count;
        }
        cursor.close();
        return 0; // Retourner 0 si aucun résultat
    }

    /**
     * Releases the database when the activity ends, after all counting has finished in onCreate.
     */
    @Override
    protected void onDestroy() {
        // Closing the helper also closes the database returned by getReadableDatabase, so db must
        // not be queried after this call; it runs before the superclass teardown.
        dbHelper.close();
        super.onDestroy();
    }
}
