/*
 * Checks the screens reached from the pupil options menu: the specific search, the EPS colour
 * groups, the age table, the search by age, the monthly report and the survey. Each test builds
 * pupils with add(), adjusts their fields, then stores them with save() before opening a screen
 * through options(). Lists are read row by row through the adapter by rows(). edited() follows a
 * row tap into the edit screen. EPS groups are read straight from the groupe_eps table, and report
 * cells are looked up by their R.id field names.
 */
package com.galrafen.super_merion_mobile;

import static com.galrafen.super_merion_mobile.Fixtures.click;
import static com.galrafen.super_merion_mobile.Fixtures.open;
import static com.galrafen.super_merion_mobile.Fixtures.options;
import static com.galrafen.super_merion_mobile.Fixtures.select;
import static com.galrafen.super_merion_mobile.Fixtures.text;
import static com.galrafen.super_merion_mobile.Fixtures.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The screens of Options_eleves, reached from the home screen through Liste_eleves. */
@RunWith(RobolectricTestRunner.class)
public class PupilOptionsTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The DatabaseHelper on the application context is used only to query the groupe_eps table
     * directly.
     */
    private final DatabaseHelper db = new DatabaseHelper(app);

    private Model_Eleves add(String registre, String nom, String classe, String sexe, int age) {
        // add() only builds the pupil and stores nothing. The tests set fields on it before save()
        // writes it.
        return Fixtures.pupil(registre, nom, classe, sexe, age);
    }

    private void save(Model_Eleves... pupils) {
        for (Model_Eleves p : pupils) {
            // The order of the arguments is the order of insertion, which several lists below
            // keep: Yao Marc before Diallo Issa, Kone Awa before Bamba Sali.
            Fixtures.addPupil(app, p);
        }
    }

    /** The texts of one view of every row the list shows, joined by commas. */
    private static String rows(Activity a, int listId, int viewId) {
        ListView list = a.findViewById(listId);
        StringBuilder out = new StringBuilder();
        // Each row is made from the adapter with no recycled view, so an empty adapter gives an
        // empty string.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView view = list.getAdapter().getView(i, null, list).findViewById(viewId);
            out.append(i == 0 ? "" : ",").append(view.getText());
        }
        return out.toString();
    }

    /** Taps the row as a user does and builds the edit screen from the intent it sent. */
    private static String edited(Activity a, int listId, int position) {
        ListView list = a.findViewById(listId);
        // Clearing the earlier intents makes open() take the one this tap sends.
        shadowOf(a).clearNextStartedActivities();
        // performClick on a detached row view runs only that view's own click listener, so this
        // works only because the adapter attaches one to each row.
        list.getAdapter().getView(position, null, list).performClick();
        Activity edit = open(a, ModifierElevesActivity.class);
        // The result joins the name, birth date and age as the edit screen shows them, separated
        // by spaces.
        return text(edit, R.id.nom_et_prenoms) + " " + text(edit, R.id.date_naissance) + " " + text(edit, R.id.age);
    }

    @Test
    public void specificSearchCountsAClassByCriterionAndOpensTheEditScreen() {
        Model_Eleves marc = add("1", "Yao Marc", "CP1", "Masculin", 6);
        marc.setSituation_classe("garcon redoublant");
        Model_Eleves ali = add("3", "Traore Ali", "CP2", "Masculin", 7);
        ali.setSituation_classe("garcon redoublant");
        save(marc, add("2", "Kone Awa", "CP1", "Feminin", 6), ali, add("4", "Diallo Issa", "CP1", "Masculin", 6));
        Activity screen = open(options(), R.id.rechercheSpecifiqueCard, Liste_eleves_recherche_specifique.class);
        select(screen, R.id.spinner_recherche, "garcon redoublant");
        // The count updates as soon as the criterion is picked, before the search button is
        // pressed. It is 1 because Traore Ali, the other repeating boy, is in CP2.
        assertEquals("1", text(screen, R.id.valeur_de_recherche));
        click(screen, R.id.buttonSearche);
        assertEquals("Yao Marc", rows(screen, R.id.list_view_eleves_absent, R.id.Nom_et_prenoms_liste));

        select(screen, R.id.spinner_recherche, "Masculin");
        click(screen, R.id.buttonSearche);
        // Both CP1 boys are listed, in the order they were saved.
        assertEquals("Yao Marc,Diallo Issa", rows(screen, R.id.list_view_eleves_absent, R.id.Nom_et_prenoms_liste));
        assertEquals("2", text(screen, R.id.valeur_de_recherche));
        // Row 1 is Diallo Issa. The edit screen shows the birth date and age stored for a pupil
        // built with age 6.
        assertEquals("Diallo Issa 01/01/2019 6", edited(screen, R.id.list_view_eleves_absent, 1));

        select(screen, R.id.spinner_recherche, "fille sans extrait");
        // click's return value is compared with the toast text. With no match, both the count and
        // the list are emptied.
        assertEquals("Aucun élève trouvé", click(screen, R.id.buttonSearche));
        assertEquals("0", text(screen, R.id.valeur_de_recherche));
        assertEquals(0, ((ListView) screen.findViewById(R.id.list_view_eleves_absent)).getAdapter().getCount());
    }

    private String groups() {
        // Rows are ordered by id, so they come back in the order the colour assignment inserted
        // them.
        Cursor c = db.getReadableDatabase().rawQuery("SELECT noms_et_prenoms_eps, couleur_eps, classe_eps FROM groupe_eps ORDER BY id_groupe_eps", null);
        StringBuilder out = new StringBuilder();
        while (c.moveToNext()) {
            out.append(c.getString(0)).append(' ').append(c.getString(1)).append(' ').append(c.getString(2)).append(';');
        }
        c.close();
        return out.toString();
    }

    @Test
    public void epsColoursAreStoredListedByClassAndColourSearchedAndDeleted() {
        Model_Eleves awa = add("1", "Kone Awa", "CE1", "Feminin", 8);
        // Height orders 1, 2 and 3 go to Marc, Awa and Issa, which is not the save order, so the
        // stored groups must follow the order field.
        awa.setTaille_ordre_eps("2");
        Model_Eleves marc = add("2", "Yao Marc", "CE1", "Masculin", 8);
        marc.setTaille_ordre_eps("1");
        Model_Eleves issa = add("3", "Diallo Issa", "CE1", "Masculin", 8);
        issa.setTaille_ordre_eps("3");
        save(awa, marc, issa, add("4", "Bamba Sali", "CP1", "Feminin", 6));
        Options_eleves options = options();
        Activity classes = open(options, R.id.groupeEPSCard, Liste_eleves_pour_groupe_eps.class);
        // The screen opens on a class with one pupil. Bamba Sali is the only pupil outside CE1.
        assertEquals("1 2", text(classes, R.id.value_nombre_eleves) + " " + text(classes, R.id.value_nombre_groupe_eps));
        select(classes, R.id.spinnerClass, "CM2");
        // CM2 has no pupils, so assigning colours starts nothing and stores no group.
        classes.findViewById(R.id.attribuer_couleur).performClick();
        assertNull(shadowOf(classes).getNextStartedActivity());
        assertEquals("", groups());

        select(classes, R.id.spinnerClass, "CE1");
        assertEquals("3 3", text(classes, R.id.value_nombre_eleves) + " " + text(classes, R.id.value_nombre_groupe_eps));
        // Colours follow the height order: order 1 gets Jaune, 2 gets Bleu and 3 gets Vert, as the
        // stored rows show.
        assertEquals("Traitement effectué avec succès", click(classes, R.id.attribuer_couleur));
        assertEquals("Yao Marc Jaune CE1;Kone Awa Bleu CE1;Diallo Issa Vert CE1;", groups());

        // Assigning colours started the group list, and open() picks it up from the classes
        // screen.
        Activity list = open(classes, Liste_groupe_eps.class);
        select(list, R.id.spinnerClass, "CE1");
        select(list, R.id.spinner_groupe_couleurs, "Bleu");
        assertEquals("Kone Awa", rows(list, R.id.list_view, R.id.Nom_et_prenoms_liste));
        assertEquals("1", text(list, R.id.value_nombre_eleves));
        // Spaces around the text and lower case still find Diallo Issa, even though the colour
        // filter is on Bleu and he is in Vert.
        type(list, R.id.editexnom_et_prenoms, "  issa ");
        click(list, R.id.buttonrecherchenom);
        assertEquals("Diallo Issa", rows(list, R.id.list_view, R.id.Nom_et_prenoms_liste));
        assertEquals("Vert", rows(list, R.id.list_view, R.id.couleur_liste));

        Activity again = open(options, R.id.groupeEPSCard, Liste_eleves_pour_groupe_eps.class);
        // No class is chosen on this new screen, yet the CE1 groups are removed.
        assertEquals("Suppression effectuée", click(again, R.id.supprimer_groupe_eps));
        assertEquals("", groups());
    }

    @Test
    public void epsScreenTakesPupilsWithoutOrderAndAClassWithoutGroups() {
        Model_Eleves awa = add("1", "Kone Awa", "CP1", "Feminin", 6);
        awa.setTaille_ordre_eps("");
        Model_Eleves sali = add("2", "Bamba Sali", "CP1", "Feminin", 6);
        sali.setTaille_ordre_eps("2e");
        Model_Eleves marc = add("3", "Yao Marc", "Toutes les classes", "Masculin", 6);
        save(awa, sali, add("4", "Diallo Issa", "CP1", "Masculin", 6), marc);
        Activity classes = open(options(), R.id.groupeEPSCard, Liste_eleves_pour_groupe_eps.class);
        // Pupils with an empty or non-numeric height order are still listed, in save order. Yao
        // Marc, stored with the class name "Toutes les classes", is not among them.
        assertEquals("Kone Awa,Bamba Sali,Diallo Issa", rows(classes, R.id.list_view, R.id.Nom_et_prenoms_liste));

        select(classes, R.id.spinnerClass, "Toutes les classes");
        // Choosing "Toutes les classes" counts only the one pupil stored with that exact class,
        // and the second value is 0.
        assertEquals("1 0", text(classes, R.id.value_nombre_eleves) + " " + text(classes, R.id.value_nombre_groupe_eps));
        // With that second value at 0, assigning colours starts nothing and stores nothing.
        classes.findViewById(R.id.attribuer_couleur).performClick();
        assertNull(shadowOf(classes).getNextStartedActivity());
        assertEquals("", groups());
    }

    @Test
    public void ageTableCountsEachAgeByClassAndSexWithItsTotal() {
        save(add("1", "Kone Awa", "CP1", "Feminin", 6), add("2", "Yao Marc", "CP1", "Masculin", 6),
                add("3", "Bamba Sali", "CE2", "Feminin", 9), add("4", "Aka Ines", "CE2", "Feminin", 9),
                add("5", "Diallo Issa", "CM2", "Masculin", 9), add("6", "Traore Ali", "CM2", "Masculin", 11),
                add("7", "Koffi Paul", "CE1", "Masculin", 3));
        // Koffi Paul, aged 3 and in CE1, appears in no expected row, so no shown row counts that
        // age.
        Activity table = open(options(), R.id.tableauAgesCard, Tableau_des_ages.class);
        TableLayout layout = table.findViewById(R.id.tableLayout);
        // There are fifteen rows in all. The loop skips row 0 and reads the other fourteen.
        assertEquals(15, layout.getChildCount());
        StringBuilder shown = new StringBuilder();
        for (int r = 1; r < layout.getChildCount(); r++) {
            TableRow row = (TableRow) layout.getChildAt(r);
            StringBuilder cells = new StringBuilder();
            for (int c = 0; c < row.getChildCount(); c++) {
                cells.append(c == 0 ? "" : " ").append(((TextView) row.getChildAt(c)).getText());
            }
            // Rows whose counts are all zero are skipped. In the age 9 row, two CE2 girls fill the
            // seventh count column and one CM2 boy fills the twelfth, for a total of 3.
            if (!cells.toString().matches("\\d+( 0)+")) {
                shown.append(cells).append('\n');
            }
        }
        // Columns: age, then girls and boys of CP1, CP2, CE1, CE2, CM1, CM2, then the total.
        assertEquals("6 1 1 0 0 0 0 0 0 0 0 0 0 2\n"
                + "9 0 0 0 0 0 0 2 0 0 0 0 1 3\n"
                + "11 0 0 0 0 0 0 0 0 0 0 0 1 1\n", shown.toString());
    }

    @Test
    public void searchByAgeListsAndCountsThePupilsOfAnAgeAndClass() {
        save(add("1", "Kone Awa", "CP2", "Feminin", 7), add("2", "Yao Marc", "CP2", "Masculin", 7),
                add("3", "Bamba Sali", "CE1", "Feminin", 7), add("4", "Diallo Issa", "CP2", "Masculin", 8));
        Activity screen = open(options(), R.id.recherche_parageCard, Liste_eleves_recherche_par_age.class);
        // Age and class filter together: age 7 in CP2 gives Kone Awa and Yao Marc, leaving out
        // Bamba Sali in CE1 and Diallo Issa, who is aged 8.
        select(screen, R.id.spinnerLage, "7");
        select(screen, R.id.spinnerClass, "CP2");
        assertEquals("2", text(screen, R.id.nombre_recherche));
        assertEquals("Kone Awa,Yao Marc", rows(screen, R.id.list_view, R.id.Nom_et_prenoms_liste));
        assertEquals("7,7", rows(screen, R.id.list_view, R.id.age_liste));
        // Tapping row 1 opens Yao Marc's edit screen with the birth date and age stored for a
        // pupil built with age 7.
        assertEquals("Yao Marc 01/01/2018 7", edited(screen, R.id.list_view, 1));
        // Changing only the age filters again at once and keeps CP2.
        select(screen, R.id.spinnerLage, "8");
        assertEquals("Diallo Issa", rows(screen, R.id.list_view, R.id.Nom_et_prenoms_liste));
        // CE1 has no pupil aged 8, so the count drops to 0.
        select(screen, R.id.spinnerClass, "CE1");
        assertEquals("0", text(screen, R.id.nombre_recherche));
    }

    private static String cells(Activity a, String names) throws Exception {
        StringBuilder out = new StringBuilder();
        for (String name : names.split(" ")) {
            // Each name is looked up as a field of the generated R.id class, so a misspelled name
            // fails with NoSuchFieldException. Each name is then paired with its view's text.
            out.append(name).append('=').append(text(a, R.id.class.getField(name).getInt(null))).append(' ');
        }
        return out.toString().trim();
    }

    @Test
    public void monthlyReportCountsEachClassAndSexAndAddsTheTotals() throws Exception {
        Model_Eleves awa = add("1", "Kone Awa", "CP1", "Feminin", 6);
        awa.setSituation_classe("fille redoublante");
        awa.setExtrait("fille sans extrait");
        Model_Eleves sali = add("2", "Bamba Sali", "CP1", "Feminin", 6);
        sali.setSituation_matricule("fille sans matricule");
        sali.setNationalite("fille non ivoirienne");
        Model_Eleves marc = add("3", "Yao Marc", "CP1", "Masculin", 6);
        marc.setSituation_classe("garcon redoublant");
        Model_Eleves issa = add("4", "Diallo Issa", "CM2", "Masculin", 11);
        issa.setSituation_classe("garcon redoublant");
        issa.setExtrait("garcon sans extrait");
        issa.setSituation_matricule("garcon sans matricule");
        issa.setNationalite("garcon non ivoirien");
        save(awa, sali, marc, issa, add("5", "Aka Ines", "CM2", "Feminin", 11));
        // Aka Ines keeps her defaults and is counted as a CM2 girl who does not repeat, has an
        // extract and is Ivorian.
        Activity report = open(options(), R.id.rapportMoisCard, RapportMoisActivity.class);
        // Empty combinations such as CP1 boys who do not repeat, CP2 girls or CE1 boys still show
        // 0.
        assertEquals("cp1_fille_redoublant=1 cp1_fille_non_redoublant=1 cp1_garcon_redoublant=1 cp1_garcon_non_redoublant=0 "
                + "cm2_garcon_redoublant=1 cm2_fille_non_redoublant=1 cp2_fille_non_redoublant=0 "
                + "cp1_fille_avec_extrait=1 cp1_fille_sans_extrait=1 cp1_garcon_avec_extrait=1 cm2_garcon_sans_extrait=1 "
                + "cm2_fille_avec_extrait=1 cp1_fille_avec_matricule=1 cp1_fille_sans_matricule=1 cm2_garcon_sans_matricule=1 "
                + "cp1_garcon_avec_matricule=1 cp1_fille_ivoirien=1 cp1_fille_non_ivoirien=1 cm2_garcon_non_ivoirien=1 "
                + "cm2_fille_ivoirien=1 cp1_garcon_ivoirien=1 ce1_garcon_ivoirien=0",
                cells(report, "cp1_fille_redoublant cp1_fille_non_redoublant cp1_garcon_redoublant cp1_garcon_non_redoublant "
                        + "cm2_garcon_redoublant cm2_fille_non_redoublant cp2_fille_non_redoublant "
                        + "cp1_fille_avec_extrait cp1_fille_sans_extrait cp1_garcon_avec_extrait cm2_garcon_sans_extrait "
                        + "cm2_fille_avec_extrait cp1_fille_avec_matricule cp1_fille_sans_matricule cm2_garcon_sans_matricule "
                        + "cp1_garcon_avec_matricule cp1_fille_ivoirien cp1_fille_non_ivoirien cm2_garcon_non_ivoirien "
                        + "cm2_fille_ivoirien cp1_garcon_ivoirien ce1_garcon_ivoirien"));
        // Girls: Awa repeats and Sali and Ines do not, giving 1 and 2. Boys: Marc and Issa both
        // repeat, giving 2 and 0, so the overall figures are 3 and 2. Only Awa and Issa lack an
        // extract, giving 3 with and 2 without. Sali and Issa lack a matricule and are not
        // Ivorian, giving 3 and 2 for each of those pairs.
        assertEquals("total_fille_redoublant=1 total_fille_non_redoublant=2 total_garcon_redoublant=2 total_garcon_non_redoublant=0 "
                + "total_fille_avec_extrait=2 total_fille_sans_extrait=1 total_garcon_avec_extrait=1 total_garcon_sans_extrait=1 "
                + "total_fille_avec_matricule=2 total_fille_sans_matricule=1 total_garcon_avec_matricule=1 total_garcon_sans_matricule=1 "
                + "total_fille_ivoirien=2 total_fille_non_ivoirien=1 total_garcon_ivoirien=1 total_garcon_non_ivoirien=1 "
                + "total_generale_redoublant=3 total_generale_non_redoublant=2 total_generale_avec_extrait=3 "
                + "total_generale_sans_extrait=2 total_generale_avec_matricule=3 total_generale_sans_matricule=2 "
                + "total_generale_ivoirien=3 total_generale_non_ivoirien=2",
                cells(report, "total_fille_redoublant total_fille_non_redoublant total_garcon_redoublant total_garcon_non_redoublant "
                        + "total_fille_avec_extrait total_fille_sans_extrait total_garcon_avec_extrait total_garcon_sans_extrait "
                        + "total_fille_avec_matricule total_fille_sans_matricule total_garcon_avec_matricule total_garcon_sans_matricule "
                        + "total_fille_ivoirien total_fille_non_ivoirien total_garcon_ivoirien total_garcon_non_ivoirien "
                        + "total_generale_redoublant total_generale_non_redoublant total_generale_avec_extrait "
                        + "total_generale_sans_extrait total_generale_avec_matricule total_generale_sans_matricule "
                        + "total_generale_ivoirien total_generale_non_ivoirien"));
    }

    @Test
    public void surveyCountsTheClassPupilsMatchingACriterion() {
        Model_Eleves sali = add("2", "Bamba Sali", "CE1", "Feminin", 8);
        sali.setType_eleves("ancien dans l'école");
        sali.setAirs_de_recrutement("reside à +5 km");
        sali.setAccompagnateur_eleves("inscrit par la Mère");
        Model_Eleves ines = add("3", "Aka Ines", "CE2", "Feminin", 9);
        ines.setType_eleves("ancien dans l'école");
        save(add("1", "Yao Marc", "CE1", "Masculin", 8), sali, ines);
        Activity screen = open(options(), R.id.enqueteStatistiquesCard, Liste_eleves_enquete_statistiques.class);
        select(screen, R.id.spinner_Classe, "CE1");
        // The class and the criterion filter together: Aka Ines is also an old pupil, but she is
        // in CE2.
        select(screen, R.id.spinner_recherche, "ancien dans l'école");
        click(screen, R.id.buttonSearche);
        assertEquals("1", text(screen, R.id.valeur_de_recherche));
        assertEquals("Bamba Sali", rows(screen, R.id.list_view_eleves_absent, R.id.Nom_et_prenoms_liste));
        select(screen, R.id.spinner_recherche, "inscrit par le Père");
        click(screen, R.id.buttonSearche);
        // Yao Marc keeps the values Fixtures.pupil gives him. The expected rows show these include
        // being registered by the father and living under 3 km away.
        assertEquals("Yao Marc", rows(screen, R.id.list_view_eleves_absent, R.id.Nom_et_prenoms_liste));
        assertEquals("reside à -3 km", rows(screen, R.id.list_view_eleves_absent, R.id.aire_recrutement_liste));
        select(screen, R.id.spinner_recherche, "reside à 3-5 km");
        // No CE1 pupil matches 3 to 5 km, because Sali's value is +5 km. The toast reports none
        // and the count is 0.
        assertEquals("Aucun élève trouvé", click(screen, R.id.buttonSearche));
        assertEquals("0", text(screen, R.id.valeur_de_recherche));
    }
}
