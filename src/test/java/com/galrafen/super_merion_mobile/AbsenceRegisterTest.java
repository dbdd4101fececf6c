/*
 * Drives the absence register end to end through its screens and checks each against the database,
 * under the French locale set by the Config qualifier. The first test seeds two pupils and four
 * absences. It then walks the screens in order: search and filters, row detail with deletion,
 * statistics, the calendar, and delete-all. Each step sees what the earlier steps left in the
 * database. The second test checks the database layer alone: the month name stored with an absence
 * must match the entry at the same position in the Mois_options array.
 */
package com.galrafen.super_merion_mobile;

import static com.galrafen.super_merion_mobile.Fixtures.home;
import static com.galrafen.super_merion_mobile.Fixtures.launch;
import static com.galrafen.super_merion_mobile.Fixtures.open;
import static com.galrafen.super_merion_mobile.Fixtures.pickDate;
import static com.galrafen.super_merion_mobile.Fixtures.select;
import static com.galrafen.super_merion_mobile.Fixtures.text;
import static com.galrafen.super_merion_mobile.Fixtures.toast;
import static com.galrafen.super_merion_mobile.Fixtures.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

/** The absence register, from the home screen's "Options appel" card; and the month names stored. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "fr")
public class AbsenceRegisterTest {

    /**
     * One application context serves as the database context and as the source of colours and
     * resources in both tests.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void searchDetailStatisticsCalendarAndDeleteAll() {
        Fixtures.activate(context);
        DatabaseHelper db = new DatabaseHelper(context);
        Fixtures.addPupil(context, Fixtures.pupil("101", "Kone Awa", "CP1", "Feminin", 8));
        Fixtures.addPupil(context, Fixtures.pupil("102", "Yao Koffi", "CP2", "Masculin", 9));
        // Pupil 101 gets two half-days on one day, and pupil 102 gets one in each of two months.
        // This makes the date, month, name and class filters each return a different row count.
        db.insertAbsence("101", "Kone Awa", "Feminin", "CP1", "05/03/2025", "Matin", "Absent", "0700000001");
        db.insertAbsence("101", "Kone Awa", "Feminin", "CP1", "05/03/2025", "Soir", "Absent", "0700000001");
        db.insertAbsence("102", "Yao Koffi", "Masculin", "CP2", "20/03/2025", "Matin", "Absent", "0700000002");
        db.insertAbsence("102", "Yao Koffi", "Masculin", "CP2", "12/04/2025", "Soir", "Absent", "0700000002");

        Option_Registre_appel options = open(home(), R.id.options_appel, Option_Registre_appel.class);

        // Search: by date (through the date picker), month, name, class.
        Liste_eleves_absentActivity liste = open(options, R.id.clique_vue_recherche_absences, Liste_eleves_absentActivity.class);
        ListView list = liste.findViewById(R.id.list_view_eleves_absent);
        liste.findViewById(R.id.buttonSearch).performClick();
        // Searching with an empty date field is refused with a toast before any query runs.
        assertEquals("Veuillez sélectionner une date", toast());
        // The picker's month is zero-based, so 2 fills the third month, written day/month/year in
        // the field.
        pickDate(liste, R.id.editTextDate, 2025, 2, 5);
        assertEquals("05/03/2025", text(liste, R.id.editTextDate));
        liste.findViewById(R.id.buttonSearch).performClick();
        // The date search finds both half-days pupil 101 has on that day.
        assertEquals(2, list.getAdapter().getCount());

        // The month spinner is also zero-based and replaces the date result. Index 3 leaves the
        // single April absence; index 2 finds all three March ones.
        select(liste, R.id.spinnerMonth, 3); // avril
        assertEquals(1, list.getAdapter().getCount());
        select(liste, R.id.spinnerMonth, 2); // mars
        assertEquals(3, list.getAdapter().getCount());

        liste.findViewById(R.id.buttonSearchName).performClick();
        // An empty name field is refused in the same way as an empty date.
        assertEquals("Veuillez entrer un nom", toast());
        type(liste, R.id.editTextName, "Kone");
        liste.findViewById(R.id.buttonSearchName).performClick();
        // Searching for "Kone" matches only pupil 101, giving that pupil's two half-days.
        assertEquals(2, list.getAdapter().getCount());

        select(liste, R.id.spinnerClass, 1); // CP2
        // The class filter shows both of pupil 102's absences although they fall in two different
        // months, so it does not keep the month filter. Row 0 is the March one, as the detail
        // screen confirms.
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Yao Koffi", ((TextView) row.findViewById(R.id.Nom_et_prenoms_absent)).getText().toString());

        // Detail of the row, then delete (the pupil's absences, both rows leave the list).
        row.performClick();
        // The row click starts the detail screen for a result. The test launches that screen
        // itself with the captured intent, so it can later hand the result back.
        ShadowActivity.IntentForResult forResult = shadowOf(liste).getNextStartedActivityForResult();
        Detail_Eleve_absentActivity detail = launch(Detail_Eleve_absentActivity.class, forResult.intent);
        assertEquals("Yao Koffi", text(detail, R.id.label_nom_et_prenoms));
        assertEquals("20/03/2025", text(detail, R.id.label_date_enregistrement));
        assertEquals("mars", text(detail, R.id.label_mois_presence));
        assertEquals("Matin", text(detail, R.id.label_type_journee));
        // Deleting from the detail screen removes every absence of the pupil, not just the row
        // shown, and then finishes the screen.
        detail.findViewById(R.id.supprimer_eleves_absente).performClick();
        assertEquals("Élève supprimé", toast());
        assertTrue(detail.isFinishing());
        // Handing the detail screen's result back makes the list reload. It comes back empty
        // because the CP2 class filter is still active and pupil 102 has no absences left.
        shadowOf(liste).receiveResult(forResult.intent, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        assertEquals(0, list.getAdapter().getCount());
        List<Model_eleves_absent> left = db.getAllAbsences();
        assertEquals(2, left.size());
        assertEquals("Kone Awa", left.get(0).getNomEtPrenoms());
        assertEquals("Kone Awa", left.get(1).getNomEtPrenoms());

        // Statistics of CP1 (one girl, two half-days absent) in March.
        StatisticsActivity_absences stats = open(options, R.id.clique_vue_statistiques, StatisticsActivity_absences.class);
        // The headcounts come from the pupil register: CP1 holds one girl and no boy.
        assertEquals("1", text(stats, R.id.textClassEffectif_value));
        assertEquals("1", text(stats, R.id.textGirls_value));
        assertEquals("0", text(stats, R.id.textBoys_value));
        ((Spinner) stats.findViewById(R.id.mois_spinner)).setSelection(2);
        EditText jours = stats.findViewById(R.id.nombre_de_jours_ouvrable);
        stats.findViewById(R.id.calculer).performClick();
        assertEquals("Veuillez renseigner le nombre de jours ouvrables", jours.getError().toString());
        jours.setText("10");
        stats.findViewById(R.id.calculer).performClick();
        // 10 working days give 20 half-days. Two half-days absent give 2 / 20 = 10 % absence and
        // 90 % presence. Percentages use two decimals and a decimal comma, as the fr locale
        // formats them.
        assertEquals("20", text(stats, R.id.nbre_demi_jours_ouvrables_value));
        assertEquals("2", text(stats, R.id.textAbsences_value));
        assertEquals("0", text(stats, R.id.textAbsencesBoys_value));
        assertEquals("2", text(stats, R.id.textAbsencesGirls_value));
        assertEquals("90,00%", text(stats, R.id.textPresencePercentage_value));
        assertEquals("10,00%", text(stats, R.id.textAbsencePercentage_value));
        assertEquals("0,00%", text(stats, R.id.textBoysAbsencePercentage_value));
        assertEquals("10,00%", text(stats, R.id.textGirlsAbsencePercentage_value));

        // Calendar of March: the 5th is marked, the 6th and the deleted 20th are not.
        CalendarActivity calendar = open(options, R.id.clique_vue_tableau_appel, CalendarActivity.class);
        select(calendar, R.id.month_spinner, 2);
        GridView grid = calendar.findViewById(R.id.calendar_grid);
        // March gives one cell per day, 31 in all, so cell index n is day n + 1.
        assertEquals(31, grid.getAdapter().getCount());
        int red = context.getColor(android.R.color.holo_red_light);
        // Cell 4 (day 5) has an absence and is painted red. Cells 5 and 19 keep colour 0: day 6
        // never had an absence, and day 20's absence was deleted above.
        assertEquals(red, ((ColorDrawable) grid.getAdapter().getView(4, null, grid).getBackground()).getColor());
        assertEquals(0, ((ColorDrawable) grid.getAdapter().getView(5, null, grid).getBackground()).getColor());
        assertEquals(0, ((ColorDrawable) grid.getAdapter().getView(19, null, grid).getBackground()).getColor());

        // Delete all, then again on an empty register.
        options.findViewById(R.id.clique_vue_supprimer).performClick();
        // Delete-all clears the table. A second tap on an empty register only shows a toast.
        assertEquals("Toutes les absences ont été supprimées", toast());
        assertTrue(db.isAbsencesEmpty());
        options.findViewById(R.id.clique_vue_supprimer).performClick();
        assertEquals("Aucune absence à supprimer", toast());
    }

    @Test
    public void storedMonthNamesMatchTheMonthList() {
        DatabaseHelper db = new DatabaseHelper(context);
        String[] mois = context.getResources().getStringArray(R.array.Mois_options);
        // The day is m + 10, which runs from 11 to 22 and so never equals the month. A day/month
        // mix-up would therefore land in the wrong month and fail the count.
        for (int m = 1; m <= 12; m++) {
            db.insertAbsence("R" + m, "Eleve " + m, "Feminin", "CP1", String.format("%02d/%02d/2025", m + 10, m),
                    "Matin", "Absent", "0700000001");
        }
        for (int m = 1; m <= 12; m++) {
            // The array is zero-based with January first, so month m is looked up by the name at
            // index m - 1.
            List<Model_eleves_absent> found = db.getAbsencesByMonth(mois[m - 1]);
            assertEquals(mois[m - 1], 1, found.size());
            assertEquals(String.format("%02d/%02d/2025", m + 10, m), found.get(0).getDateEnregistrement());
            // Each class and month pair also counts exactly one absence, through the count query
            // rather than the list query.
            assertEquals(1, db.getAbsencesByClasseAndMonth("CP1", mois[m - 1]));
        }
    }
}
