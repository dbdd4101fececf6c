/*
 * Drives the pupil-list screen from the home screen and follows each screen it opens: filtering
 * and searching by class and name, printing a class to PDF, adding pupils with camera or gallery
 * photos, editing and deleting one, and the girl/boy percentage table. Pupils are stored through
 * Fixtures before a screen opens. Results are checked on screen (texts, toasts, started intents)
 * and in the database through DatabaseHelper. openList() activates the app first, because the list
 * card is gated on the home screen.
 */
package com.galrafen.super_merion_mobile;

import static com.galrafen.super_merion_mobile.Fixtures.home;
import static com.galrafen.super_merion_mobile.Fixtures.open;
import static com.galrafen.super_merion_mobile.Fixtures.pdfText;
import static com.galrafen.super_merion_mobile.Fixtures.pickDate;
import static com.galrafen.super_merion_mobile.Fixtures.select;
import static com.galrafen.super_merion_mobile.Fixtures.text;
import static com.galrafen.super_merion_mobile.Fixtures.toast;
import static com.galrafen.super_merion_mobile.Fixtures.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.Period;
import java.util.Arrays;
import java.util.List;

/** The pupil list and the screens it opens, each reached from the home screen. */
@RunWith(RobolectricTestRunner.class)
public class ListeElevesTest {

    /**
     * One application context serves the whole test, so the helpers and every DatabaseHelper built
     * here work on the same database.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private void add(String registre, String nom, String classe, String sexe) {
        // Every pupil added this way gets the same last argument, 9. Only the register number,
        // name, class and sex differ.
        Fixtures.addPupil(app, Fixtures.pupil(registre, nom, classe, sexe, 9));
    }

    /** Home screen, activated by the test itself, → the "Liste élèves" card → Liste_eleves. */
    private Liste_eleves openList() {
        // Without this call the card only shows a toast, as HomeScreenTest checks, and open would
        // find no started activity.
        Fixtures.activate(app);
        return open(home(), R.id.liste_eleves, Liste_eleves.class);
    }

    private static String[] shown(ListView list) {
        // Each row is built fresh from the adapter with no recycled view, so every position is
        // read, including rows the ListView has not laid out.
        String[] names = new String[list.getAdapter().getCount()];
        for (int i = 0; i < names.length; i++) {
            names[i] = ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.Nom_et_prenoms_liste)).getText().toString();
        }
        return names;
    }

    private static String selected(Activity screen, int spinner) {
        return ((Spinner) screen.findViewById(spinner)).getSelectedItem().toString();
    }

    @Test
    public void listFiltersSearchesCountsAndPrintsTheChosenClass() throws Exception {
        MediaStoreProvider.register();
        add("1001", "Zadi Awa", "CP1", "Feminin");
        add("1002", "Bamba Ali", "CP1", "Masculin");
        add("1003", "Kone Ibrahim", "CE1", "Masculin");
        Liste_eleves list = openList();
        ListView rows = list.findViewById(R.id.list_view);

        // The spinner starts on CP1: its pupils, by name.
        assertEquals("2", text(list, R.id.value_nombre));
        assertEquals(Arrays.asList("Bamba Ali", "Zadi Awa"), Arrays.asList(shown(rows)));
        // Changing the spinner reloads both the list and the count, with no button press needed.
        select(list, R.id.spinnerClass, "CE1");
        assertEquals("1", text(list, R.id.value_nombre));
        assertEquals("Kone Ibrahim", shown(rows)[0]);

        list.findViewById(R.id.buttonrecherchenom).performClick();
        assertEquals("Veuillez entrer un nom", toast());
        type(list, R.id.editexnom_et_prenoms, "awa");
        // The search ignores case and is not held to the chosen class: with CE1 still selected,
        // "awa" finds Zadi Awa, who is in CP1.
        list.findViewById(R.id.buttonrecherchenom).performClick();
        assertEquals("1", text(list, R.id.value_nombre));
        assertEquals("Zadi Awa", shown(rows)[0]);

        // CP1 is chosen again so that the print covers the two CP1 pupils.
        select(list, R.id.spinnerClass, "CP1");
        list.findViewById(R.id.imprimer).performClick();
        assertEquals("PDF généré avec succès", toast());
        // Sharing goes through a chooser, which carries the PDF intent in EXTRA_INTENT.
        Intent chooser = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", send.getType());
        // Written through MediaStore into the public Documents folder, as the code asks.
        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(list.getContentResolver()).getInsertStatements();
        // Only the last insert is checked, which is the one this print made.
        assertEquals(Environment.DIRECTORY_DOCUMENTS, inserts.get(inserts.size() - 1).getContentValues().getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        // The shared stream Uri is mapped back to the file MediaStoreProvider created for that
        // insert, named after its display name.
        File pdf = MediaStoreProvider.file(list, send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class));
        assertEquals("ListeEleves_CP1.pdf", pdf.getName());
        String page = pdfText(pdf);
        assertTrue(page, page.contains("Liste des élèves de la classe : CP1"));
        // An index above zero also proves that Bamba Ali is printed at all, and Zadi Awa must come
        // after him.
        assertTrue(page, page.indexOf("Bamba Ali") < page.indexOf("Zadi Awa") && page.indexOf("Bamba Ali") > 0);
        assertTrue(page, page.contains("M1001") && page.contains("M1002"));
        // The CE1 pupil is left off the CP1 page.
        assertFalse(page, page.contains("Kone"));
    }

    /** Fills what the form requires; the name is left to the caller. */
    private static void fill(Ajout_eleves form, String nom) {
        type(form, R.id.contact_parent, "0707070707");
        type(form, R.id.lieu_de_naissance, "Bouaké");
        // The pupil's name goes into each related name field, so stored values can be traced back
        // to their pupil.
        type(form, R.id.nom_accompagnateur, "Tuteur " + nom);
        type(form, R.id.contact_accompagnateur, "0505050505");
        type(form, R.id.nom_du_pere, "Père " + nom);
        type(form, R.id.contact_du_pere, "0101010101");
        type(form, R.id.nom_de_mere, "Mère " + nom);
        type(form, R.id.contact_de_la_mere, "0202020202");
        // The expected record below reads this date as 5 March 2015, both in the stored string and
        // in the age check.
        pickDate(form, R.id.date_naissance, 2015, 2, 5);
    }

    /** A camera app, and the camera and gallery permissions granted. */
    private void installCamera() throws Exception {
        Fixtures.forgetFileProviderFolders();
        // Both permissions are granted before any photo button is pressed.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        // Registering a handler makes ACTION_IMAGE_CAPTURE resolve in the test's package manager,
        // which otherwise has no camera activity to match.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void addTwoPupilsWithCameraAndGalleryPhotos() throws Exception {
        Liste_eleves list = openList();
        installCamera();

        // First pupil, a girl in CE2, photo from the camera.
        list.findViewById(R.id.nav_ajout_eleves_btn).performClick();
        // peek leaves the intent queued, so open() below still finds it. The intent is kept so the
        // form's result can be returned to the list at the end.
        Intent addIntent = shadowOf(list).peekNextStartedActivity();
        Ajout_eleves form = open(list, Ajout_eleves.class);
        // Saving an empty form stops at the first required field, the name.
        form.findViewById(R.id.loginButton).performClick();
        assertEquals("Veuillez entrer le nom et prénoms", toast());
        type(form, R.id.nom_et_prenoms, "Yao Marie");
        fill(form, "Yao Marie");
        select(form, R.id.sexe_spinner, "Feminin");
        select(form, R.id.classe_spinner, "CE2");
        select(form, R.id.nationalite_spinner, "fille non ivoirienne");
        form.findViewById(R.id.loginButton).performClick();
        // With the default matricule disposition the number is required. The second pupil, marked
        // as having no matricule, is saved without one.
        assertEquals("Veuillez fournir le numéro de matricule", toast());
        type(form, R.id.numero_matricule, "MAT-77");
        form.findViewById(R.id.button_take_photo).performClick();
        Intent capture = shadowOf(form).getNextStartedActivityForResult().intent;
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera is told to write into a Uri on the app's own FileProvider authority.
        assertEquals("com.galrafen.super_merion_mobile.fileprovider", output.getAuthority());
        // A 40×30 JPEG is written through that Uri as a camera would write it. The height of 30
        // checked below ties the saved photo to this shot.
        try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(form).receiveResult(capture, Activity.RESULT_OK, null);
        form.findViewById(R.id.button_take_photo).performClick(); // a second shot, cancelled
        // Delivering RESULT_CANCELED for the second shot must leave the first photo in place.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // The form generates the register number, so it is read before saving and used to look the
        // pupil up afterwards.
        String registre = text(form, R.id.numero_registre);
        form.findViewById(R.id.loginButton).performClick();
        assertEquals("Élève ajouté avec succès", toast());
        // After a successful save the form closes itself and reports RESULT_OK.
        assertTrue(form.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

        Model_Eleves marie = new DatabaseHelper(app).getEleveByNumeroRegistre(registre);
        assertEquals(Arrays.asList("Yao Marie", "CE2", "Feminin", "fille non ivoirienne", "MAT-77", "5/3/2015",
                        "Père Yao Marie", "0101010101", "Mère Yao Marie", "0202020202"),
                Arrays.asList(marie.getNom_et_prenoms(), marie.getClasse(), marie.getSexe(), marie.getNationalite(),
                        marie.getNumero_matricule(), marie.getDate_naissance(), marie.getNom_et_prenoms_pere(),
                        marie.getContact_du_pere(), marie.getNom_et_prenoms_mere(), marie.getContact_de_la_mere()));
        // The age comes from the birth date: the whole years from 5 March 2015 to today.
        assertEquals(Period.between(LocalDate.of(2015, 3, 5), LocalDate.now()).getYears(), marie.getAge());
        // Decoding the stored path gives a height of 30, which shows the first shot was kept
        // despite the cancelled second one.
        assertEquals(30, BitmapFactory.decodeFile(marie.getPhotos_eleves()).getHeight());

        // Second pupil, a boy in CE2, photo picked in the gallery.
        list.findViewById(R.id.nav_ajout_eleves_btn).performClick();
        form = open(list, Ajout_eleves.class);
        type(form, R.id.nom_et_prenoms, "Yao Jean");
        fill(form, "Yao Jean");
        select(form, R.id.classe_spinner, "CE2");
        select(form, R.id.disposition_matricule_spinner, "garcon sans matricule");
        File picture = new File(app.getCacheDir(), "galerie.jpg");
        // The gallery picture is a copy of the first pupil's photo, so it decodes as a real image.
        Files.copy(new File(marie.getPhotos_eleves()).toPath(), picture.toPath());
        form.findViewById(R.id.button_choose_gallery).performClick();
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picked item comes back as a content Uri from the app's FileProvider, in the result
        // intent's data.
        Uri chosen = FileProvider.getUriForFile(app, "com.galrafen.super_merion_mobile.fileprovider", picture);
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(chosen));
        registre = text(form, R.id.numero_registre);
        form.findViewById(R.id.loginButton).performClick();
        assertEquals("Élève ajouté avec succès", toast());
        Model_Eleves jean = new DatabaseHelper(app).getEleveByNumeroRegistre(registre);
        // Sex is never selected for this pupil, yet it is expected to be Masculin. Because the
        // disposition is "no matricule", the number is stored empty.
        assertEquals(Arrays.asList("Yao Jean", "Masculin", "garcon sans matricule", ""),
                Arrays.asList(jean.getNom_et_prenoms(), jean.getSexe(), jean.getSituation_matricule(), jean.getNumero_matricule()));
        // The picked image is copied into the app's own Pictures folder.
        File copy = new File(jean.getPhotos_eleves());
        assertEquals(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), copy.getParentFile());
        // The copy's name starts with ELEVE_ followed by the new register number, and the copy
        // must still decode as an image.
        assertTrue(copy.getName().startsWith("ELEVE_" + registre) && BitmapFactory.decodeFile(copy.getPath()) != null);

        // Back on the list, which reloads the class it shows.
        select(list, R.id.spinnerClass, "CE2");
        // Yao Jean is deleted while the list still shows two CE2 pupils, so the next count tells a
        // reload apart from a stale one.
        new DatabaseHelper(app).deleteEleve(jean.getId_eleves());
        // Returning RESULT_OK for the saved add intent makes the list reload CE2. The count drops
        // to 1 only if the list reads the database again.
        shadowOf(list).receiveResult(addIntent, Activity.RESULT_OK, null);
        assertEquals("1", text(list, R.id.value_nombre));
    }

    @Test
    public void editThenDeleteAPupil() throws Exception {
        Model_Eleves fanta = Fixtures.pupil("2001", "Diallo Fanta", "CE2", "Feminin", 10);
        // Fanta's type, nationality and schooling length are set here, so the edit screen has to
        // restore each of those spinners from the stored record.
        fanta.setType_eleves("ancien dans l'école");
        fanta.setNationalite("fille non ivoirienne");
        fanta.setScolarite_en_classe("2 ans");
        Fixtures.addPupil(app, fanta);
        add("2002", "Aka Paul", "CM1", "Masculin");
        Liste_eleves list = openList();
        ListView rows = list.findViewById(R.id.list_view);

        select(list, R.id.spinnerClass, "CE2");
        // getChildAt(0) needs the ListView to be laid out. The first CE2 row is Fanta.
        rows.getChildAt(0).performClick();
        ModifierElevesActivity edit = open(list, ModifierElevesActivity.class);
        assertEquals("Diallo Fanta", text(edit, R.id.nom_et_prenoms));
        assertEquals("Père Diallo Fanta", text(edit, R.id.nom_du_pere));
        assertEquals(Arrays.asList("CE2", "Feminin", "ancien dans l'école", "2 ans", "fille non ivoirienne"),
                Arrays.asList(selected(edit, R.id.classe_spinner), selected(edit, R.id.sexe_spinner),
                        selected(edit, R.id.type_eleves_spinner), selected(edit, R.id.scolarite_classe_spinner),
                        selected(edit, R.id.nationalite_spinner)));
        // Clearing the birthplace makes the save stop with that field's own toast.
        type(edit, R.id.lieu_de_naissance, "");
        edit.findViewById(R.id.modifier).performClick();
        assertEquals("Veuillez entrer le lieu de naissance", toast());
        type(edit, R.id.lieu_de_naissance, "Man");
        type(edit, R.id.nom_et_prenoms, "Diallo Fanta Mariam");
        type(edit, R.id.contact_parent, "0808080808");
        installCamera();
        edit.findViewById(R.id.button_take_photo).performClick(); // a shot, cancelled: the photo stays
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        edit.findViewById(R.id.modifier).performClick();
        assertEquals("Élève modifié avec succès", toast());
        // After saving, the edit screen goes back by starting the list with CLEAR_TOP, not only by
        // finishing.
        Intent back = shadowOf(edit).getNextStartedActivity();
        assertEquals(Liste_eleves.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        Model_Eleves saved = new DatabaseHelper(app).getEleveByNumeroRegistre("2001");
        // The edited name, contact and birthplace are saved and the untouched fields keep their
        // stored values. The photo stays empty after the cancelled shot.
        assertEquals(Arrays.asList("Diallo Fanta Mariam", "0808080808", "Man", "CE2", "Feminin", "fille non ivoirienne",
                        "ancien dans l'école", "Père Diallo Fanta", "Mère Diallo Fanta", ""),
                Arrays.asList(saved.getNom_et_prenoms(), saved.getContact_parent(), saved.getLieu_de_naissance(),
                        saved.getClasse(), saved.getSexe(), saved.getNationalite(), saved.getType_eleves(),
                        saved.getNom_et_prenoms_pere(), saved.getNom_et_prenoms_mere(), saved.getPhotos_eleves()));

        // The list from before the edit is reused, and choosing CM1 reloads it with Aka Paul in
        // the first row.
        select(list, R.id.spinnerClass, "CM1");
        rows.getChildAt(0).performClick();
        edit = open(list, ModifierElevesActivity.class);
        assertEquals("Aka Paul", text(edit, R.id.nom_et_prenoms));
        edit.findViewById(R.id.supprimer_eleves).performClick();
        assertEquals("Élève supprimé avec succès", toast());
        // The delete removes the pupil from the database itself: one record remains, and a name
        // search for Aka comes back empty.
        assertEquals(1, new DatabaseHelper(app).getAllEleves().size());
        assertEquals(0, new DatabaseHelper(app).getElevesByName("Aka").size());
    }

    @Test
    public void percentagesOfGirlsAndBoysPerClass() {
        // CP1 has 1 girl and 1 boy, so 50.00% each. CM2 has 0 girls out of 1, so 0.00% and
        // 100.00%. Over all classes, 1 girl and 2 boys out of 3 give 33.33% and 66.67%, rounded to
        // two places.
        add("3001", "Ama", "CP1", "Feminin");
        add("3002", "Koffi", "CP1", "Masculin");
        add("3003", "Kouame", "CM2", "Masculin");
        Liste_eleves list = openList();
        list.findViewById(R.id.nav_statistics).performClick();
        // The table covers every class, not only the class the list had selected.
        Pourcentage_eleves_enregistres table = open(list, Pourcentage_eleves_enregistres.class);
        assertEquals(Arrays.asList("1", "1", "50.00%", "50.00%", "0", "1", "0.00%", "100.00%", "1", "2", "33.33%", "66.67%"),
                Arrays.asList(text(table, R.id.cp1_fille_effectif), text(table, R.id.cp1_garcon_effectif),
                        text(table, R.id.cp1_fille_pourcentage), text(table, R.id.cp1_garcon_pourcentage),
                        text(table, R.id.cm2_fille_effectif), text(table, R.id.cm2_garcon_effectif),
                        text(table, R.id.cm2_fille_pourcentage), text(table, R.id.cm2_garcon_pourcentage),
                        text(table, R.id.total_fille_effectif), text(table, R.id.total_garcon_effectif),
                        text(table, R.id.total_fille_pourcentage), text(table, R.id.total_garcon_pourcentage)));
    }

    /** The table's rules: an empty class shows 0.00% (no division by zero), totals are weighted by counts. */
    @Test
    public void percentageTableRules() {
        // The table is built straight from its class before any pupil exists, to cover the case
        // with zero pupils.
        Pourcentage_eleves_enregistres empty = Robolectric.buildActivity(Pourcentage_eleves_enregistres.class).setup().get();
        assertEquals(Arrays.asList("0", "0.00%", "0.00%", "0.00%"), Arrays.asList(text(empty, R.id.ce1_fille_effectif),
                text(empty, R.id.ce1_garcon_pourcentage), text(empty, R.id.total_fille_pourcentage), text(empty, R.id.total_garcon_pourcentage)));

        // CP2: 1 girl of 1 (100%); CE1: 1 girl of 4 (25%). Averaging the classes would give 62.50%; the counts give 2 of 5.
        add("4001", "Adjoua", "CP2", "Feminin");
        add("4002", "Aya", "CE1", "Feminin");
        add("4003", "Yapi", "CE1", "Masculin");
        add("4004", "Yeo", "CE1", "Masculin");
        add("4005", "Zie", "CE1", "Masculin");
        // A new table is built after the five pupils are stored, so it counts them. CE1's 3 boys
        // out of 4 give 75.00%.
        Pourcentage_eleves_enregistres table = Robolectric.buildActivity(Pourcentage_eleves_enregistres.class).setup().get();
        assertEquals(Arrays.asList("100.00%", "25.00%", "75.00%", "40.00%", "60.00%"),
                Arrays.asList(text(table, R.id.cp2_fille_pourcentage), text(table, R.id.ce1_fille_pourcentage),
                        text(table, R.id.ce1_garcon_pourcentage), text(table, R.id.total_fille_pourcentage),
                        text(table, R.id.total_garcon_pourcentage)));
    }
}
