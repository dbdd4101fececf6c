/*
 * Exercises the bulletin features by opening each screen from the home screen and comparing what
 * it shows, stores and prints with hand-computed values. setUp gives every test a database helper
 * on the application and registers MediaStoreProvider before any screen opens. The helpers insert
 * bulletins directly, read rows of list screens, and follow the share chooser to the generated PDF
 * and its text. The final test calls calculerClassementGeneral directly to pin down the
 * yearly-average rule the ranking and promotion screens are checked against.
 */
package com.galrafen.super_merion_mobile;

import static com.galrafen.super_merion_mobile.Fixtures.click;
import static com.galrafen.super_merion_mobile.Fixtures.home;
import static com.galrafen.super_merion_mobile.Fixtures.idle;
import static com.galrafen.super_merion_mobile.Fixtures.open;
import static com.galrafen.super_merion_mobile.Fixtures.pdfText;
import static com.galrafen.super_merion_mobile.Fixtures.select;
import static com.galrafen.super_merion_mobile.Fixtures.text;
import static com.galrafen.super_merion_mobile.Fixtures.toast;
import static com.galrafen.super_merion_mobile.Fixtures.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galrafen.super_merion_mobile.Bulletin.Attribuer_bulletinActivity_1;
import com.galrafen.super_merion_mobile.Bulletin.Liste_classement_general;
import com.galrafen.super_merion_mobile.Bulletin.Liste_classement_par_num_composition;
import com.galrafen.super_merion_mobile.Bulletin.Liste_eleves_pour_attribuer_bulletin;
import com.galrafen.super_merion_mobile.Bulletin.ModifierBulletinActivity;
import com.galrafen.super_merion_mobile.Bulletin.Options_bulletins;
import com.galrafen.super_merion_mobile.Bulletin.Statistiques_par_composition_Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

/** Grades, rankings, statistics and promotion, each from the home screen, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class BulletinTest {

    private Context app;
    private DatabaseHelper db;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        db = new DatabaseHelper(app);
        Fixtures.activate(app);
        // sharedPdf later resolves a shared PDF's uri to a file through MediaStoreProvider.file.
        MediaStoreProvider.register();
    }

    // ---- helpers -------------------------------------------------------------------------------

    /** Home → Options bulletins → the card's screen. */
    private static <T extends Activity> T option(int card, Class<T> type) {
        // Two hops: home opens the bulletin options screen, whose card then opens the wanted
        // screen.
        return open(open(home(), R.id.options_bulletins, Options_bulletins.class), card, type);
    }

    /** The texts of one row of a list screen, joined with '|'. */
    private static String row(Activity a, int position, int... ids) {
        ListView list = a.findViewById(R.id.list_view);
        // The row view is built from the adapter with no recycled view, so it reflects the
        // adapter's current data.
        View view = list.getAdapter().getView(position, null, list);
        StringBuilder out = new StringBuilder();
        for (int id : ids) {
            out.append(out.length() > 0 ? "|" : "").append(((TextView) view.findViewById(id)).getText());
        }
        return out.toString();
    }

    private static void clickRow(Activity a, int position) {
        ListView list = a.findViewById(R.id.list_view);
        // The row's position is also passed as its id. Idling afterwards lets anything the click
        // posted run before the test checks.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    /** Taps a row of a list screen and starts the screen it sends to. */
    private static <T extends Activity> T openRow(Activity list, int position, Class<T> type) {
        clickRow(list, position);
        return open(list, type);
    }

    /** A stored bulletin of one composition, as Attribuer_bulletinActivity_1 saves it. */
    private void bulletin(String registre, String nom, String classe, String sexe, int compo, float moyenne) {
        // Both marks are twice the average, the coefficient is 4, and the total is four times the
        // average, so total / coefficient gives the average back. An average of 15 gives marks 30
        // and 30 and a total of 60; marks 3 and 4 stay unset.
        Model_bulletin b = new Model_bulletin();
        b.setNumeroCompo(compo);
        b.setClasseBulletin(classe);
        b.setNomEtPrenomsBulletin(nom);
        b.setNumero_registre_eleves_bulletins(registre);
        b.setNumero_matricule_bulletins("M" + registre);
        b.setSexeBulletin(sexe);
        b.setNote1(moyenne * 2);
        b.setNote2(moyenne * 2);
        b.setCoefficient(4);
        b.setTotalPoint(moyenne * 4);
        b.setMoyenne(moyenne);
        assertTrue(db.insertBulletin(b));
    }

    /** The stored row of a pupil's bulletin for a composition, or null. */
    private String stored(String registre, String compo) {
        // Returns null when no row matches. Otherwise the columns are joined with '|', and the
        // test also fails if the pupil has more than one row for that composition.
        try (Cursor c = db.getReadableDatabase().rawQuery("SELECT nom_et_prenoms, classe_bulletin, sexe_bulletin,"
                + " numero_matricule_bulletins, compo1, compo2, compo3, compo4, coefficient, total_point, moyenne"
                + " FROM bulletin_eleves WHERE numero_registre_eleves_bulletins = ? AND numero_compo = ?",
                new String[]{registre, compo})) {
            if (!c.moveToFirst()) return null;
            StringBuilder out = new StringBuilder(c.getString(0));
            for (int i = 1; i < c.getColumnCount(); i++) out.append('|').append(c.getString(i));
            assertEquals(1, c.getCount());
            return out.toString();
        }
    }

    /** Follows the share chooser the screen started to the PDF it names and checks its text holds each part (spaces aside). */
    private static void sharedPdf(Activity a, String fileName, String... parts) throws Exception {
        Intent chooser = shadowOf(a).getNextStartedActivity();
        // The chooser wraps the real send intent, which must carry a PDF type and the file's uri
        // as its stream.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        File file = MediaStoreProvider.file(a, uri);
        assertEquals(fileName, file.getName());
        // Whitespace is removed from both the extracted text and the expected parts, so line
        // breaks and spacing in the PDF do not matter.
        String pdf = pdfText(file).replaceAll("\\s+", "");
        for (String part : parts) assertTrue(pdf, pdf.contains(part.replace(" ", "")));
    }


    @Test
    public void gradesAreEnteredThenEditedOrDeleted() {
        Fixtures.addPupil(app, Fixtures.pupil("R1", "Kone Awa", "CE1", "Feminin", 8));
        Fixtures.addPupil(app, Fixtures.pupil("R2", "Bamba Koffi", "CE1", "Masculin", 9));
        Fixtures.addPupil(app, Fixtures.pupil("R3", "Yao Marc", "CE2", "Masculin", 9));
        Activity list = open(home(), R.id.bulletin, Liste_eleves_pour_attribuer_bulletin.class);
        select(list, R.id.spinnerClass, 2); // CE1
        // Only the two CE1 pupils are counted; R3 is in CE2.
        assertEquals("2", text(list, R.id.value_nombre));

        // A row tap before a composition is chosen gives a toast and starts no screen.
        clickRow(list, 0); // no composition chosen yet
        assertEquals("Veuillez sélectionner le numéro de la composition", toast());
        assertNull(shadowOf(list).getNextStartedActivity());
        select(list, R.id.composition_numero, 1);
        assertEquals("1", text(list, R.id.valeur_composition));

        String[][] marks = {{"40", "35", "30", "45"}, {"20", "25", "10", "15"}};
        for (int p = 0; p < 2; p++) {
            Activity form = openRow(list, p, Attribuer_bulletinActivity_1.class);
            assertEquals(p == 0 ? "Kone Awa" : "Bamba Koffi", text(form, R.id.value_nom_et_prenoms));
            int[] notes = {R.id.note_numero_1, R.id.note_numero_2, R.id.note_numero_3, R.id.note_numero_4};
            for (int i = 0; i < 4; i++) type(form, notes[i], marks[p][i]);
            if (p == 0) { // saving without the coefficient is refused
                // The first pupil is first saved without a coefficient, which is refused and
                // stores nothing.
                click(form, R.id.enregistrer);
                assertEquals("Impossible d'enregistrer si vous n'avez pas renseigné le coefficient", toast());
                assertNull(stored("R1", "1"));
            }
            type(form, R.id.coefficient, "8");
            click(form, R.id.enregistrer);
            assertEquals("Bulletin enregistré avec succès.", toast());
            assertTrue(form.isFinishing());
        }
        // Average = sum of marks / coefficient: 40 + 35 + 30 + 45 = 150, and 150 / 8 = 18.75. For
        // the second pupil 20 + 25 + 10 + 15 = 70, and 70 / 8 = 8.75.
        assertEquals("Kone Awa|CE1|Feminin|MR1|40|35|30|45|8|150|18.75", stored("R1", "1"));
        assertEquals("Bamba Koffi|CE1|Masculin|MR2|20|25|10|15|8|70|8.75", stored("R2", "1"));

        // With a bulletin for composition 1, the pupil opens the edit screen, loaded with it.
        ModifierBulletinActivity edit = openRow(list, 0, ModifierBulletinActivity.class);
        assertEquals("40", text(edit, R.id.note_numero_1));
        assertEquals("18.75", text(edit, R.id.value_moyenne));
        // Typing recomputes at once: 44 replaces 40, giving a total of 154.0 and an average of 154
        // / 8 = 19.25.
        type(edit, R.id.note_numero_1, "44");
        assertEquals("154.0", text(edit, R.id.value_total_points));
        assertEquals("19.25", text(edit, R.id.value_moyenne));
        click(edit, R.id.modifier);
        assertEquals("Bulletin modifié avec succès.", toast());
        assertEquals("Kone Awa|CE1|Feminin|MR1|44|35|30|45|8|154|19.25", stored("R1", "1"));

        edit = openRow(list, 1, ModifierBulletinActivity.class);
        click(edit, R.id.supprimer_bulletin);
        assertEquals("Bulletin supprimé avec succès.", toast());
        assertNull(stored("R2", "1"));
        // Once its bulletin is deleted, the row opens the entry form again. Under composition 2,
        // where nothing is graded, the first row does too.
        openRow(list, 1, Attribuer_bulletinActivity_1.class);
        select(list, R.id.composition_numero, 2); // composition 2: no bulletin yet
        openRow(list, 0, Attribuer_bulletinActivity_1.class);
    }


    @Test
    public void rankingPerCompositionSharesRanksOnTiesAndPrints() throws Exception {
        // Four CE1 bulletins for composition 1, two of them tied at 15. The composition 2 bulletin
        // and the CE2 bulletin must be left out of the ranking.
        bulletin("R3", "Zadi Ama", "CE1", "Feminin", 1, 8f);
        bulletin("R2", "Bamba Koffi", "CE1", "Masculin", 1, 15f);
        bulletin("R1", "Kone Awa", "CE1", "Feminin", 1, 15f);
        bulletin("R4", "Yao Marc", "CE1", "Masculin", 1, 12f);
        bulletin("R1", "Kone Awa", "CE1", "Feminin", 2, 3f);   // another composition
        bulletin("R5", "Traore Ali", "CE2", "Masculin", 1, 19f); // another class
        Activity screen = option(R.id.rankingLayout, Liste_classement_par_num_composition.class);
        select(screen, R.id.spinnerClass, 2); // CE1
        // With no composition chosen, ranking finds no data.
        click(screen, R.id.faire_classement); // composition still "XXX"
        assertEquals("Aucune donnée bulletin pour faire le classement", toast());

        select(screen, R.id.composition_numero, 1);
        select(screen, R.id.spinner_classement_sur, 0); // 10
        click(screen, R.id.faire_classement);
        int[] cols = {R.id.Nom_et_prenoms_liste, R.id.moyenne_liste, R.id.classement_liste, R.id.observation_liste};
        // Tied averages share rank 1 and the next pupil gets rank 3. Against the threshold of 10,
        // the 8.0 average is refused.
        assertEquals("Kone Awa|15.0|1|Admis", row(screen, 0, cols));
        assertEquals("Bamba Koffi|15.0|1|Admis", row(screen, 1, cols));
        assertEquals("Yao Marc|12.0|3|Admis", row(screen, 2, cols));
        assertEquals("Zadi Ama|8.0|4|Refusé", row(screen, 3, cols));
        assertEquals(4, ((ListView) screen.findViewById(R.id.list_view)).getAdapter().getCount());
        // Ranks are also written to rang_classement, listed here in insertion order. The rows of
        // the other composition and the other class keep a null rank, shown as '-'.
        try (Cursor c = db.getReadableDatabase().rawQuery("SELECT group_concat(numero_registre_eleves_bulletins || ':'"
                + " || ifnull(rang_classement, '-'), ' ') FROM (SELECT * FROM bulletin_eleves ORDER BY id_bulletin)", null)) {
            c.moveToFirst();
            assertEquals("R3:4 R2:1 R1:1 R4:3 R1:- R5:-", c.getString(0));
        }

        click(screen, R.id.faire_classement_ordre_alphabetique);
        // Alphabetical order changes only the row order; each pupil keeps the rank.
        assertEquals("Bamba Koffi|15.0|1|Admis", row(screen, 0, cols));
        assertEquals("Zadi Ama|8.0|4|Refusé", row(screen, 3, cols));
        click(screen, R.id.imprimer);
        assertEquals("PDF généré avec succès", toast());
        // Each PDF row holds the serial number, matricule, name, sex initial, the four composition
        // marks (the unset two print 0.00), total, rank with a suffix that differs by sex,
        // average, and observation.
        sharedPdf(screen, "Classement_CE1.pdf", "Classement des élèves de la classe : CE1",
                "1 MR2 Bamba Koffi M 30.00 30.00 0.00 0.00 60.00 1ier 15.00 Admis 2 MR1 Kone Awa F 30.00 30.00 0.00 0.00 60.00"
                + " 1ère 15.00 Admis 3 MR4 Yao Marc M 24.00 24.00 0.00 0.00 48.00 3ieme 12.00 Admis"
                + " 4 MR3 Zadi Ama F 16.00 16.00 0.00 0.00 32.00 4ieme 8.00 Refusé");
    }

    /** A bulletin whose pupil is in no register entry has no name: both rankings still sort and print it. */
    @Test
    public void rankingsPrintABulletinWithoutAName() throws Exception {
        bulletin("R1", "Kone Awa", "CE1", "Feminin", 1, 15f);
        // A bulletin with a null name and a null sex.
        bulletin("R9", null, "CE1", null, 1, 9f);
        Activity screen = option(R.id.rankingLayout, Liste_classement_par_num_composition.class);
        select(screen, R.id.spinnerClass, 2); // CE1
        select(screen, R.id.composition_numero, 1);
        click(screen, R.id.faire_classement);
        click(screen, R.id.faire_classement_ordre_alphabetique);
        // Here click returns the toast the tap raised.
        assertEquals("PDF généré avec succès", click(screen, R.id.imprimer));
        // The nameless bulletin sorts first alphabetically and prints N/A, with marks 18.00 (twice
        // its average of 9). In the general ranking it prints with no name, its 9.0 ranked second.
        sharedPdf(screen, "Classement_CE1.pdf", "1 MR9 N/A 18.00", "2 MR1 Kone Awa F");

        screen = option(R.id.generalRankingLayout, Liste_classement_general.class);
        select(screen, R.id.spinnerClass, 2);
        click(screen, R.id.faire_classement);
        click(screen, R.id.faire_classement_ordre_alphabetique);
        assertEquals("PDF généré avec succès", click(screen, R.id.imprimer));
        sharedPdf(screen, "ListeClassementGeneral.pdf", "1 9.0 2ieme", "2 Kone Awa 15.0 1ere");
    }


    @Test
    public void statisticsPerCompositionBySexAndPrint() throws Exception {
        Fixtures.addPupil(app, Fixtures.pupil("R1", "Kone Awa", "CE1", "Feminin", 8));
        Fixtures.addPupil(app, Fixtures.pupil("R2", "Bamba Koffi", "CE1", "Masculin", 9));
        Fixtures.addPupil(app, Fixtures.pupil("R3", "Zadi Ama", "CE1", "Feminin", 8));
        Fixtures.addPupil(app, Fixtures.pupil("R4", "Yao Marc", "CE1", "Masculin", 9));
        Fixtures.addPupil(app, Fixtures.pupil("R5", "Traore Ali", "CE2", "Masculin", 10));
        bulletin("R1", "Kone Awa", "CE1", "Feminin", 1, 15f);
        bulletin("R2", "Bamba Koffi", "CE1", "Masculin", 1, 8f);
        bulletin("R4", "Yao Marc", "CE1", "Masculin", 1, 12f);
        bulletin("R1", "Kone Awa", "CE1", "Feminin", 2, 5f);
        // Five pupils are enrolled and five bulletins stored. Only the CE1 bulletins of
        // composition 1 should count: three of them, for two boys and one girl.
        bulletin("R5", "Traore Ali", "CE2", "Masculin", 1, 2f);
        Activity screen = option(R.id.statByCompLayout, Statistiques_par_composition_Activity.class);
        select(screen, R.id.spinnerClass, 2);
        select(screen, R.id.composition_numero, 1);
        select(screen, R.id.spinner_classement_sur, 0); // 10
        click(screen, R.id.calculer);

        int[] ids = {R.id.garcons_inscrit, R.id.fille_inscrit, R.id.total_inscrit, R.id.garcons_present, R.id.fille_present,
                R.id.total_present, R.id.garcons_admis, R.id.fille_admis, R.id.total_admis, R.id.garcons_pourcentage_admis,
                R.id.fille_pourcentage_admis, R.id.total_pourcentage_admis, R.id.garcons_pourcentage_echec,
                R.id.fille_pourcentage_echec, R.id.total_pourcentage_echec, R.id.value_moyenne_fortes,
                R.id.value_nom_et_prenoms_orte_moyenne, R.id.value_moyenne_faibles, R.id.value_nom_et_prenoms_faible_moyenne,
                R.id.moyenne_de_la_classe};
        StringBuilder shown = new StringBuilder();
        for (int id : ids) shown.append(text(screen, id)).append(' ');
        // Enrolled comes from the register: 2 boys and 2 girls. Present means having a bulletin:
        // boys R2 and R4, girl R1, so 3. Admitted at 10: 15 and 12, one of each sex. The
        // percentages divide by present pupils: boys 1/2 = 50 %, girls 1/1 = 100 %, all 2/3 =
        // 66.67 %, and failure is the complement. The highest average is 15, the lowest 8, and the
        // class average is (15 + 8 + 12) / 3 = 11.67.
        assertEquals("2 2 4 2 1 3 1 1 2 50.00% 100.00% 66.67% 50.00% 0.00% 33.33% 15.0 Kone Awa 8.0 Bamba Koffi 11.67 ",
                shown.toString());

        click(screen, R.id.imprimer);
        assertEquals("PDF généré avec succès", toast());
        sharedPdf(screen, "statistiques_generales.pdf", "Classe: CE1 Composition N°: 1 Seuil: 10",
                "Inscrits 2 2 Présents 2 1 Admis 1 1 Pourcentage Admis 50.00% 100.00% Pourcentage Échec 50.00% 0.00%",
                "Moyenne de la classe: 11.67");
    }


    @Test
    public void generalRankingYearlyAverageThresholdRankAlphabeticalAndPrint() throws Exception {
        bulletin("R1", "Kone Awa", "CE1", "Feminin", 1, 12f);
        bulletin("R1", "Kone Awa", "CE1", "Feminin", 2, 14f);
        bulletin("R1", "Kone Awa", "CE1", "Feminin", 3, 16f); // ((12 + 14) / 2 + 2 × 16) / 3 = 15
        bulletin("R2", "Bamba Koffi", "CE1", "Masculin", 1, 10f);
        bulletin("R2", "Bamba Koffi", "CE1", "Masculin", 2, 7f); // (10 + 2 × 7) / 3 = 8
        bulletin("R3", "Zadi Ama", "CE1", "Feminin", 1, 10f); // just the threshold
        bulletin("R4", "Yao Marc", "CE2", "Masculin", 1, 19f);
        Activity screen = option(R.id.generalRankingLayout, Liste_classement_general.class);
        select(screen, R.id.spinnerClass, 2);
        select(screen, R.id.spinner_classement_sur, 0); // 10
        click(screen, R.id.faire_classement);
        int[] cols = {R.id.numero_registre_liste, R.id.Nom_et_prenoms_liste, R.id.moyenne_liste, R.id.classement_liste,
                R.id.observation_liste};
        // Rows are ordered by yearly average: 15, then exactly 10, which is admitted at a
        // threshold of 10, then 8. The CE2 pupil is excluded.
        assertEquals("R1|Kone Awa|15.0|1|Admis", row(screen, 0, cols));
        assertEquals("R3|Zadi Ama|10.0|2|Admis", row(screen, 1, cols));
        assertEquals("R2|Bamba Koffi|8.0|3|Refusé", row(screen, 2, cols));
        assertEquals(3, ((ListView) screen.findViewById(R.id.list_view)).getAdapter().getCount());
        // Two girls are admitted, CE1 has one boy with bulletins, and two pupils are admitted in
        // all.
        assertEquals("2 1 2", text(screen, R.id.fille_admis) + " " + text(screen, R.id.garcons_present) + " "
                + text(screen, R.id.total_admis));

        click(screen, R.id.faire_classement_ordre_alphabetique);
        // Alphabetical order again leaves the ranks unchanged.
        assertEquals("R2|Bamba Koffi|8.0|3|Refusé", row(screen, 0, cols));
        assertEquals("R1|Kone Awa|15.0|1|Admis", row(screen, 1, cols));
        assertEquals("R3|Zadi Ama|10.0|2|Admis", row(screen, 2, cols));
        click(screen, R.id.imprimer);
        assertEquals("PDF généré avec succès", toast());
        // The general PDF rows hold the serial number, name, yearly average, rank with suffix, and
        // observation.
        sharedPdf(screen, "ListeClassementGeneral.pdf", "Classement general des élèves de la classe : CE1",
                "1 Bamba Koffi 8.0 3ieme Refusé 2 Kone Awa 15.0 1ere Admis 3 Zadi Ama 10.0 2ieme Admis");
    }


    @Test
    public void strongAndWeakAveragesPerClassAndSex() {
        String[] classes = {"CP1", "CP2", "CE1", "CE2", "CM1", "CM2"};
        // Each class gets two girls and two boys in composition 1, with averages shifted by the
        // class index. Every class but CP1 also gets a 19.5 girl in composition 2.
        for (int i = 0; i < 6; i++) {
            bulletin("F" + i, "Fille " + i, classes[i], "Feminin", 1, 10.5f + i);
            bulletin("f" + i, "Fille bis " + i, classes[i], "Feminin", 1, 4.5f + i);
            bulletin("G" + i, "Garcon " + i, classes[i], "Masculin", 1, 9.25f + i);
            bulletin("g" + i, "Garcon bis " + i, classes[i], "Masculin", 1, 3.25f + i);
            if (i > 0) {
                bulletin("F" + i, "Fille " + i, classes[i], "Feminin", 2, 19.5f); // another composition
            }
        }
        // 6 classes × 4 bulletins = 24 for composition 1; the composition 2 rows are not included.
        assertEquals(24, db.calculateResults("1").size());
        Activity screen = option(R.id.dfaLayout, Forte_moyenne.class);
        select(screen, R.id.composition_numero, 1);
        click(screen, R.id.calculer);
        for (int i = 0; i < 6; i++) {
            String prefix = classes[i].toLowerCase() + "_";
            String shown = "";
            for (String cell : new String[]{"fille_forte", "garcon_forte", "fille_faible", "garcon_faible"}) {
                // The view id is looked up by name from the lower-cased class and the cell, for
                // example cp1_fille_forte.
                shown += text(screen, app.getResources().getIdentifier(prefix + cell, "id", app.getPackageName())) + " ";
            }
            // Expected per class: top girl, top boy, lowest girl, lowest boy, with floats printed
            // as Java prints them, such as 10.5 or 11.5.
            assertEquals(classes[i], (10.5f + i) + " " + (9.25f + i) + " " + (4.5f + i) + " " + (3.25f + i) + " ", shown);
        }
        select(screen, R.id.composition_numero, 2); // CP1 was graded in composition 1 only
        click(screen, R.id.calculer);
        // In composition 2 the CP1 cells are empty. CP2 shows 19.5 for its top girl, and its
        // top-boy cell stays empty.
        assertEquals("", text(screen, R.id.cp1_fille_forte) + text(screen, R.id.cp1_garcon_faible));
        assertEquals("19.5", text(screen, R.id.cp2_fille_forte) + text(screen, R.id.cp2_garcon_forte));
    }


    @Test
    public void promotionChecksThenMovesAdmittedPupilsUp() {
        // Checks that the general statistics card opens the summary screen rather than the
        // promotion screen.
        option(R.id.generalStatsLayout, Tableau_recapitulatif_activity.class); // "Statistiques générales", not this screen
        Mouvement_passage screen = option(R.id.mouvementPassageLayout, Mouvement_passage.class);
        // With no pupils, both the check and the move stop with the same toast.
        click(screen, R.id.btn_verifier_disponibilite); // empty school
        assertEquals("Aucun élève enregistré", toast());
        click(screen, R.id.btn_faire_mouvement);
        assertEquals("Aucun élève enregistré", toast());

        Fixtures.addPupil(app, Fixtures.pupil("R1", "Kone Awa", "CP1", "Feminin", 6));
        Fixtures.addPupil(app, Fixtures.pupil("R2", "Bamba Koffi", "CP1", "Masculin", 6));
        Fixtures.addPupil(app, Fixtures.pupil("R3", "Zadi Ama", "CM2", "Feminin", 11));
        Fixtures.addPupil(app, Fixtures.pupil("R4", "Yao Marc", "CM1", "Masculin", 10));
        bulletin("R1", "Kone Awa", "CP1", "Feminin", 1, 9f);
        bulletin("R1", "Kone Awa", "CP1", "Feminin", 2, 12f); // (9 + 24) / 3 = 11
        bulletin("R2", "Bamba Koffi", "CP1", "Masculin", 1, 8.5f);
        bulletin("R3", "Zadi Ama", "CM2", "Feminin", 1, 15f);
        bulletin("R4", "Yao Marc", "CM1", "Masculin", 1, 9.5f);
        select(screen, R.id.spinner_classement_sur, 1); // 9
        click(screen, R.id.btn_verifier_disponibilite);
        // The threshold is 9. In CP1, R1's yearly average is (9 + 2 × 12) / 3 = 11, admitted,
        // while R2's 8.5 is not. CM1's 9.5 and CM2's 15 are admitted.
        assertEquals("CP1 : 2 avec moyenne annuelle, 1 admis\nCP2 : 0 avec moyenne annuelle, 0 admis\n"
                + "CE1 : 0 avec moyenne annuelle, 0 admis\nCE2 : 0 avec moyenne annuelle, 0 admis\n"
                + "CM1 : 1 avec moyenne annuelle, 1 admis\nCM2 : 1 avec moyenne annuelle, 1 admis", toast());

        click(screen, R.id.btn_faire_mouvement);
        // Two pupils move up. The refused CP1 pupil stays, and the admitted CM2 pupil stays in CM2
        // and is not counted.
        assertEquals("2 élève(s) passé(s) en classe supérieure", toast());
        String classes = "";
        for (Model_Eleves e : db.getAllEleves()) classes += e.getNom_et_prenoms() + ":" + e.getClasse() + " ";
        // Pupils are listed in the order they were added.
        assertEquals("Kone Awa:CP2 Bamba Koffi:CP1 Zadi Ama:CM2 Yao Marc:CM2 ", classes);
        click(screen, R.id.btn_faire_mouvement); // a second run moves nobody again
        // A second run finds nobody to move, and R1 stays in CP2 rather than moving on to CE1.
        assertEquals("Aucun élève admis à faire passer", toast());
        assertEquals("CP2", db.getEleveByNumeroRegistre("R1").getClasse());
    }

    // ---- rules ---------------------------------------------------------------------------------

    /** calculerClassementGeneral: the latest composition counts double whatever order the bulletins came in. */
    @Test
    public void yearlyAverageWeighsTheLatestCompositionAndAdmitsFromTheThreshold() {
        bulletin("A", "A", "CM1", "Feminin", 3, 18f);
        bulletin("A", "A", "CM1", "Feminin", 1, 10f);
        // Bulletins arrive out of composition order, yet composition 3 still counts double: ((10 +
        // 12) / 2 + 2 × 18) / 3 = 47 / 3 = 15.67. B gets (9 + 2 × 12) / 3 = 11, exactly the
        // threshold, and is admitted. C's 10.99 is refused. D is in another class.
        bulletin("A", "A", "CM1", "Feminin", 2, 12f); // ((10 + 12) / 2 + 2 × 18) / 3 = 15.67
        bulletin("B", "B", "CM1", "Masculin", 2, 12f);
        bulletin("B", "B", "CM1", "Masculin", 1, 9f); // (9 + 2 × 12) / 3 = 11
        bulletin("C", "C", "CM1", "Masculin", 1, 10.99f);
        bulletin("D", "D", "CE2", "Masculin", 1, 20f);
        List<Model_bulletin> ranking = db.calculerClassementGeneral("CM1", 11f);
        StringBuilder out = new StringBuilder();
        for (Model_bulletin b : ranking) {
            // Locale.ROOT keeps a dot as the decimal separator whatever the default locale is.
            out.append(String.format(java.util.Locale.ROOT, "%s %.2f %d %s; ", b.getNumero_registre_eleves_bulletins(),
                    b.getMoyenne(), b.getRangClassement(), b.getObservation()));
        }
        assertEquals("A 15.67 1 Admis; B 11.00 2 Admis; C 10.99 3 Refusé; ", out.toString());
    }
}
