/*
 * Drives the roll-call screen under the French locale with Robolectric. Pupils are seeded with
 * parent contacts, the screen is reached from the home screen, and rows are switched to absent
 * through the row views the list's adapter builds. One test checks that saving with nobody absent
 * stores nothing, and that saving with notification writes one absence row per marked pupil and
 * starts an smsto intent for only their parents. The other test checks that a second save for the
 * same pupil, date and half-day is refused, while a new half-day or a new date is stored.
 */
package com.galrafen.super_merion_mobile;

import static com.galrafen.super_merion_mobile.Fixtures.home;
import static com.galrafen.super_merion_mobile.Fixtures.open;
import static com.galrafen.super_merion_mobile.Fixtures.select;
import static com.galrafen.super_merion_mobile.Fixtures.toast;
import static com.galrafen.super_merion_mobile.Fixtures.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.List;

/** The roll call, from the home screen's Appel card; and the roll call's double-record check. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "fr")
public class RollCallTest {

    /**
     * The second test expects exactly one row and then exactly three, so each test relies on
     * starting with an empty absence table.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Seeds one pupil with 8 as Fixtures.pupil's last argument and with a parent contact. The
     * first test expects that contact back in the stored absence and in the SMS recipients.
     */
    private static void addPupil(Context context, String registre, String nom, String classe, String sexe, String contact) {
        Model_Eleves pupil = Fixtures.pupil(registre, nom, classe, sexe, 8);
        // Fixtures.pupil takes no contact argument, so the contact is set on the model before it
        // is stored.
        pupil.setContact_parent(contact);
        Fixtures.addPupil(context, pupil);
    }

    /** Home screen → Appel card → the roll-call screen built from the intent the card sent. */
    private Liste_eleves_Faire_appel_absence openRollCall() {
        // Runs before home() so the home screen is created after activation is set.
        Fixtures.activate(context);
        return open(home(), R.id.appel_absence, Liste_eleves_Faire_appel_absence.class);
    }

    /** Switches the pupil's row (as the adapter shows it) to absent, as a user taps its switch. */
    private static void markAbsent(ListView list, String nom) {
        // Each row is built fresh with a null convertView. The click therefore has to reach the
        // adapter's own data, not one reused row, and the later saves rely on that. The loop stops
        // at the first matching name.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (nom.equals(((TextView) row.findViewById(R.id.Nom_et_prenoms_vue_abs)).getText().toString())) {
                row.findViewById(R.id.present_ou_absent_vue_abs).performClick();
                return;
            }
        }
        // An unknown name, or a row the current filter hides, fails here instead of leaving
        // everyone present without notice.
        throw new AssertionError("no row for " + nom);
    }

    /**
     * Reads through a new DatabaseHelper, so the assertions see what the screen committed and not
     * what its list shows.
     */
    private List<Model_eleves_absent> absences() {
        return new DatabaseHelper(context).getAllAbsences();
    }

    @Test
    public void absentPupilsAreStoredAndParentsTexted() {
        addPupil(context, "101", "Kone Awa", "CP1", "Feminin", "0700000001");
        addPupil(context, "102", "Yao Koffi", "CP2", "Masculin", "0700000002");
        addPupil(context, "103", "Traore Ali", "CP2", "Masculin", "0700000003");
        Liste_eleves_Faire_appel_absence appel = openRollCall();
        ListView list = appel.findViewById(R.id.list_view_vue_abs);

        // Nobody switched to absent yet.
        appel.findViewById(R.id.enregistrer_simplement).performClick();
        assertEquals("Aucun élève déclaré absent", toast());
        // Besides the warning, the table must stay empty.
        assertTrue(absences().isEmpty());

        // Position 6 of R.id.sexe_spinner must leave all three pupils, from CP1 and CP2, in the
        // adapter. markAbsent only searches rows the adapter holds.
        select(appel, R.id.sexe_spinner, 6); // Toutes les classes
        assertEquals(3, list.getAdapter().getCount());
        // Every stored row and the SMS text must carry this date, and its month 03 must come back
        // as mars from getMoisPresence.
        type(appel, R.id.et_date, "05/03/2025");
        markAbsent(list, "Kone Awa");
        markAbsent(list, "Yao Koffi");

        // An SMS app to receive the intent.
        ShadowPackageManager pm = shadowOf(appel.getPackageManager());
        ComponentName sms = new ComponentName("org.example.sms", "org.example.sms.Compose");
        pm.addActivityIfNotPresent(sms);
        // Implicit activity intents are matched against CATEGORY_DEFAULT, so the filter needs that
        // category and the smsto scheme for the notify intent to resolve to this fake activity.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("smsto");
        pm.addIntentFilterForActivity(sms, filter);

        // Drops intents recorded so far, so getNextStartedActivity below returns the one the
        // notify button starts.
        shadowOf(appel).clearNextStartedActivities();
        appel.findViewById(R.id.enegistrer_et_notifer_parent).performClick();

        List<Model_eleves_absent> rows = absences();
        // Two rows, one per marked pupil, so Traore Ali is left out. The half-day is Matin because
        // the journee spinner was never touched.
        assertEquals(2, rows.size());
        for (Model_eleves_absent row : rows) {
            assertEquals("05/03/2025", row.getDateEnregistrement());
            assertEquals("mars", row.getMoisPresence());
            assertEquals("Matin", row.getTypeJournee());
            assertEquals("Absent", row.getEtatPresence());
        }
        // The order of the two rows is not asserted, so Yao's row is found by name, falling back
        // to the second row.
        Model_eleves_absent yao = rows.get(0).getNomEtPrenoms().equals("Yao Koffi") ? rows.get(0) : rows.get(1);
        // The register number, class, sex and parent contact must all be copied from the pupil
        // into the absence row.
        assertEquals("102", yao.getMatricule());
        assertEquals("CP2", yao.getClasse());
        assertEquals("Masculin", yao.getSexe());
        assertEquals("0700000002", yao.getContactParent());

        Intent sent = shadowOf(appel).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sent.getAction());
        assertEquals("smsto", sent.getData().getScheme());
        // This is the recipient list after "smsto:". Only which numbers it contains is checked,
        // not the separator between them.
        String recipients = sent.getData().getSchemeSpecificPart();
        assertTrue(recipients, recipients.contains("0700000001") && recipients.contains("0700000002")
                && !recipients.contains("0700000003"));
        // Only the start of the message is fixed. It carries the half-day as "le matin" and the
        // typed date, and anything after may vary.
        assertTrue(sent.getStringExtra("sms_body"),
                sent.getStringExtra("sms_body").startsWith("Votre enfant a ete absent le matin de la journee du 05/03/2025."));
    }

    @Test
    public void anAbsenceIsStoredOncePerDateAndHalfDay() {
        addPupil(context, "201", "Kone Awa", "CP1", "Feminin", "0700000001");
        Liste_eleves_Faire_appel_absence appel = openRollCall();
        // The same button is pressed each time. The marked switch and the date field keep their
        // state, so each press saves the same pupil with whatever date and half-day are current.
        View save = appel.findViewById(R.id.enregistrer_simplement);
        EditText date = appel.findViewById(R.id.et_date);
        date.setText("10/03/2025");
        // No class filter is chosen here, yet the only pupil must still be listed, or markAbsent
        // throws.
        markAbsent(appel.findViewById(R.id.list_view_vue_abs), "Kone Awa");

        save.performClick();
        assertEquals("Absences enregistrées avec succès", toast());
        save.performClick(); // same pupil, date and half-day
        // The message names the pupil and the half-day, and the count below shows no second row
        // was written.
        assertEquals("Élève Kone Awa déjà enregistré comme absent pour le Matin", toast());
        assertEquals(1, absences().size());

        select(appel, R.id.journee_spinner, 1); // Soir
        // On 10/03 with Soir, only the half-day differs, so the row is stored. On 11/03, still
        // Soir, only the date differs, so it is stored too, making three rows.
        save.performClick();
        date.setText("11/03/2025");
        save.performClick();
        List<Model_eleves_absent> rows = absences();
        assertEquals(3, rows.size());
        // These checks by index need getAllAbsences to return rows in the order they were saved.
        assertEquals("10/03/2025 Matin", rows.get(0).getDateEnregistrement() + " " + rows.get(0).getTypeJournee());
        assertEquals("10/03/2025 Soir", rows.get(1).getDateEnregistrement() + " " + rows.get(1).getTypeJournee());
        assertEquals("11/03/2025 Soir", rows.get(2).getDateEnregistrement() + " " + rows.get(2).getTypeJournee());
    }
}
