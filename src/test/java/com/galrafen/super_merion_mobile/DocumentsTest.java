/*
 * Drives the document screens end to end under Robolectric and checks what they produce: the
 * attendance certificate, the school record, the summary table, the bundled PDFs and the two web
 * portals. Each test seeds pupils through Fixtures, reaches its screen from Options_eleves with
 * open(), fills fields with type(), select() and pickDate(), and reads results from view text and
 * toasts. Generated PDFs are found in one of two ways. Shared ones are found through the chooser
 * intent (sharedUri) and then the MediaStore insert that produced them (mediaFile); the summary
 * table's PDF is read by its path. Their text is pulled out with pdfText and searched for expected
 * lines.
 */
package com.galrafen.super_merion_mobile;

import static com.galrafen.super_merion_mobile.Fixtures.click;
import static com.galrafen.super_merion_mobile.Fixtures.launch;
import static com.galrafen.super_merion_mobile.Fixtures.open;
import static com.galrafen.super_merion_mobile.Fixtures.options;
import static com.galrafen.super_merion_mobile.Fixtures.pdfText;
import static com.galrafen.super_merion_mobile.Fixtures.pickDate;
import static com.galrafen.super_merion_mobile.Fixtures.select;
import static com.galrafen.super_merion_mobile.Fixtures.text;
import static com.galrafen.super_merion_mobile.Fixtures.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.lowagie.text.pdf.PdfReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.List;

/** Certificate, school record, summary table, the bundled documents and the web portals. */
@RunWith(RobolectricTestRunner.class)
public class DocumentsTest {

    /**
     * Built on the same application context that Fixtures.addPupil uses, so the bulletin rows
     * written by mark() sit beside the pupils the tests add.
     */
    private final DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());

    /** The chooser the screen started: an ACTION_SEND of a PDF; returns its stream. */
    private static Uri sharedUri(Activity a) {
        // Pops the next queued intent, so it must be the chooser; a caller that fired earlier
        // intents has to clear them first, as the bundled-documents test does.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real ACTION_SEND in EXTRA_INTENT; the type and flag checks below
        // run on that inner intent.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/pdf", send.getType());
        // Without the read grant the receiving app could not open the content Uri it is handed.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        return send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
    }

    /** The PDF a screen wrote through MediaStore under Documents, by the Uri it shared. */
    private static File mediaFile(Activity a, Uri uri, String name) {
        // A MediaStore authority here tells these PDFs apart from the bundled ones, which are
        // shared through the FileProvider.
        assertEquals(MediaStore.AUTHORITY, uri.getAuthority());
        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(a.getContentResolver()).getInsertStatements();
        // The last insert is taken as the PDF the screen just wrote; its RELATIVE_PATH must put it
        // under Documents.
        ContentValues row = inserts.get(inserts.size() - 1).getContentValues();
        assertEquals(Environment.DIRECTORY_DOCUMENTS, row.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        File pdf = MediaStoreProvider.file(a, uri);
        assertEquals(name, pdf.getName());
        return pdf;
    }

    /**
     * Try-with-resources on an existing variable closes the stream even when the read throws; used
     * to compare an asset with its shared copy byte for byte.
     */
    private static byte[] bytes(InputStream in) throws Exception {
        try (in) {
            return in.readAllBytes();
        }
    }

    /**
     * Records one bulletin for the pupil in composition number compo, with moyenne as the average.
     * Class, name, register and matricule are copied from the pupil, so the summary table can
     * group the row by class and sex.
     */
    private void mark(Model_Eleves pupil, int compo, float moyenne) {
        db.insertBulletin(new Model_bulletin(0, compo, "10/12/2024", pupil.getClasse(), pupil.getNom_et_prenoms(),
                pupil.getNumero_registre(), pupil.getNumero_matricule(), pupil.getSexe(), moyenne, moyenne, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 2, moyenne * 2, moyenne, 0, ""));
    }

    @Test
    public void attendanceCertificateIsWrittenAndShared() throws Exception {
        MediaStoreProvider.register();
        Fixtures.addPupil(RuntimeEnvironment.getApplication(), Fixtures.pupil("101", "Kone Awa", "CE1", "Feminin", 8));
        Fixtures.addPupil(RuntimeEnvironment.getApplication(), Fixtures.pupil("102", "Bamba Ali", "CE1", "Masculin", 9));
        Fixtures.addPupil(RuntimeEnvironment.getApplication(), Fixtures.pupil("103", "Yao Paul", "CP1", "Masculin", 6));
        // The list is reached from Options_eleves through the attendance-certificate card, and the
        // click must start this exact class.
        Liste_eleves_certificat_frequentation list =
                open(options(), R.id.certificatFrequentationCard, Liste_eleves_certificat_frequentation.class);
        // Position 2 is expected to be CE1, which holds two of the three pupils, hence the count
        // "2".
        select(list, R.id.spinnerClass, 2);
        assertEquals("2", text(list, R.id.value_nombre));
        ListView rows = list.findViewById(R.id.list_view);
        // Row 1 must open Kone Awa, as the assertions on the certificate screen check.
        rows.performItemClick(null, 1, 1);
        CertificatFrequentationActivity cert = launch(CertificatFrequentationActivity.class, shadowOf(list).getNextStartedActivity());
        assertEquals("Kone Awa", text(cert, R.id.value_nom_et_prenoms));
        assertEquals("CE1", text(cert, R.id.value_classe));

        type(cert, R.id.nom_du_directeur, "Traore Issa");
        type(cert, R.id.sous_prefecture, "Bouaké");
        type(cert, R.id.nom_inspection, "Bouaké Nord");
        type(cert, R.id.lieu_ecole, "Bouaké");
        // Four fields are filled but the enrolment date is still empty, so generation is refused
        // with a toast and no PDF is written.
        assertEquals("Veuillez remplir tous les champs", click(cert, R.id.modifier));

        // Months count from 0, so 8 is September and day 2 shows as "02/09/2024".
        pickDate(cert, R.id.date_inscription, 2024, 8, 2);
        assertEquals("02/09/2024", text(cert, R.id.date_inscription));
        assertEquals("PDF généré avec succès", click(cert, R.id.modifier));

        // Chains the three checks: the chooser yields the Uri, the MediaStore row proves the
        // Documents path and file name, and pdfText extracts the printed lines.
        String text = pdfText(mediaFile(cert, sharedUri(cert), "Certificat_de_frequentation_Kone_Awa.pdf"));
        for (String expected : new String[]{"CERTIFICAT DE FRÉQUENTATION SCOLAIRE", "Traore Issa", "Bouaké Nord",
                "Certifie que l'élève : Kone Awa", "MATRICULE DSPS : M101", "registre : 101", "depuis le : 02/09/2024"}) {
            // The whole extracted text is put in the failure message so a layout change shows what
            // was actually printed.
            assertTrue(expected + " in\n" + text, text.contains(expected));
        }
    }

    @Test
    public void schoolRecordIsShownWrittenAndShared() throws Exception {
        MediaStoreProvider.register();
        Fixtures.addPupil(RuntimeEnvironment.getApplication(), Fixtures.pupil("201", "Kone Awa", "CE1", "Feminin", 8));
        Fixtures.addPupil(RuntimeEnvironment.getApplication(), Fixtures.pupil("202", "Bamba Ali", "CM2", "Masculin", 11));
        Liste_eleves_fiche_scolaire list = open(options(), R.id.ficheScolaireCard, Liste_eleves_fiche_scolaire.class);
        // An empty search field is refused with a toast before any query runs.
        assertEquals("Veuillez entrer un nom", click(list, R.id.buttonrecherchenom));
        // Lower-case "bamba" must still find "Bamba Ali", so the search is expected to ignore
        // case.
        type(list, R.id.editexnom_et_prenoms, "bamba");
        list.findViewById(R.id.buttonrecherchenom).performClick();
        assertEquals("1", text(list, R.id.value_nombre));
        ListView rows = list.findViewById(R.id.list_view);
        // Building the row view straight from the adapter checks its binding: "M202" is the
        // matricule Fixtures.pupil makes as "M" plus the register number.
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("M202 202", ((TextView) row.findViewById(R.id.Matricule_liste)).getText() + " "
                + ((TextView) row.findViewById(R.id.numero_registre_liste)).getText());
        rows.performItemClick(null, 0, 0);
        Fiche_scolaire fiche = launch(Fiche_scolaire.class, shadowOf(list).getNextStartedActivity());
        assertEquals("Bamba Ali", text(fiche, R.id.value_nom_et_prenoms));
        assertEquals("M202", text(fiche, R.id.value_numero_matricule));
        assertEquals("CM2", text(fiche, R.id.value_classe));
        assertEquals("Masculin", text(fiche, R.id.value_sexe));

        type(fiche, R.id.nom_du_directeur, "Traore Issa");
        type(fiche, R.id.sous_prefecture, "Bouaké");
        type(fiche, R.id.nom_inspection, "Béoumi");
        type(fiche, R.id.lieu_ecole, "EPP Koko");
        type(fiche, R.id.profession_pere, "Planteur");
        type(fiche, R.id.domicile_mere, "Sakassou");
        type(fiche, R.id.lien_parent_tuteur, "Oncle");
        type(fiche, R.id.date_debut_frequentation, "02/09/2019");
        type(fiche, R.id.date_fin_frequentation, "30/06/2025");
        type(fiche, R.id.motif_depart, "Déménagement");
        // Mother's profession and birth certificate are left unset, so the PDF must print them as
        // "Non renseigné".
        assertEquals("PDF généré avec succès", click(fiche, R.id.modifier));

        String text = pdfText(mediaFile(fiche, sharedUri(fiche), "Fiche_scolaire_Bamba_Ali.pdf"));
        // The birth date comes from Fixtures.pupil: age 11 gives 2025 − 11 = 2014, so
        // "01/01/2014", born in Abidjan.
        for (String expected : new String[]{"FICHE SCOLAIRE", "Nom et prénoms : Bamba Ali", "Matricule : M202",
                "Né(e) le : 01/01/2014 à Abidjan", "Acte de naissance : Non renseigné", "Profession : Planteur",
                "Domicile : Sakassou", "Profession : Non renseigné", "Lien de parenté : Oncle",
                "ECOLE : EPP Koko", "Béoumi", "VILLE ou SOUS-PREFECTURE : Bouaké",
                "Fréquenté du : 02/09/2019 Au 30/06/2025", "Motif de départ : Déménagement", "Traore Issa"}) {
            assertTrue(expected + " in\n" + text, text.contains(expected));
        }
    }

    @Test
    public void summaryTableFiguresAndPdf() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        Model_Eleves awa = Fixtures.addPupil(context, Fixtures.pupil("301", "Kone Awa", "CP1", "Feminin", 6));
        Model_Eleves mariam = Fixtures.addPupil(context, Fixtures.pupil("302", "Sylla Mariam", "CP1", "Feminin", 6));
        Fixtures.addPupil(context, Fixtures.pupil("303", "Yao Aya", "CP1", "Feminin", 6));
        Model_Eleves koffi = Fixtures.addPupil(context, Fixtures.pupil("304", "Koffi Jean", "CP1", "Masculin", 6));
        Model_Eleves ali = Fixtures.addPupil(context, Fixtures.pupil("305", "Bamba Ali", "CE1", "Masculin", 8));
        Model_Eleves paul = Fixtures.addPupil(context, Fixtures.pupil("306", "Yao Paul", "CE1", "Masculin", 8));
        Model_Eleves marc = Fixtures.addPupil(context, Fixtures.pupil("307", "Diallo Marc", "CE1", "Masculin", 8));
        mark(awa, 1, 12.5f);
        mark(mariam, 1, 8f);
        mark(koffi, 1, 9.5f);
        mark(ali, 1, 15f);
        mark(paul, 1, 10f);
        mark(marc, 1, 9f);
        // A second composition for Marc checks that selecting composition 1 ignores his 18.
        mark(marc, 2, 18f);

        Tableau_recapitulatif_activity table = open(options(), R.id.tableauRecapCard, Tableau_recapitulatif_activity.class);
        // "XXX" is chosen at first: pupils are counted, no composition has that number.
        assertEquals("3", text(table, R.id.cp1_fille_effectif));
        // With no graded pupil the strongest and weakest cells show "-" and the percentage falls
        // back to "0.00%".
        assertEquals("-", text(table, R.id.cp1_fille_forte2));
        assertEquals("0.00%", text(table, R.id.cp1_fille_pourcentage));

        // Position 1 of the composition spinner must stand for composition number 1.
        select(table, R.id.composition_numero, 1);
        // By hand, composition 1: CP1 girls 12.5 and 8 of 3 enrolled (Aya has no marks): 1 strong of 2 graded;
        // CP1 boy 9.5 alone; CE1 boys 15, 10 and 9 (Marc's 18 is composition 2): 10 is strong, 2 of 3; no CE1 girl.
        int[][] ids = {
                {R.id.cp1_fille_effectif, R.id.cp1_fille_forte2, R.id.cp1_fille_faible2, R.id.cp1_fille_pourcentage},
                {R.id.cp1_garcon_effectif, R.id.cp1_garcon_forte2, R.id.cp1_garcon_faible2, R.id.cp1_garcon_pourcentage},
                {R.id.ce1_fille_effectif, R.id.ce1_fille_forte2, R.id.ce1_fille_faible2, R.id.ce1_fille_pourcentage},
                {R.id.ce1_garcon_effectif, R.id.ce1_garcon_forte2, R.id.ce1_garcon_faible2, R.id.ce1_garcon_pourcentage},
                {R.id.cm2_garcon_effectif, R.id.cm2_garcon_forte2, R.id.cm2_garcon_faible2, R.id.cm2_garcon_pourcentage}};
        // Columns are enrolled count, highest average, lowest average and share of graded pupils
        // at or above 10. The share is taken over graded pupils, not enrolled ones: CP1 girls give
        // 1 of 2 = 50.00% although three are enrolled, and CE1 boys give 2 of 3 = 66.666…, printed
        // as 66.67%.
        String[][] expected = {
                {"3", "12.5", "8.0", "50.00%"},
                {"1", "9.5", "9.5", "0.00%"},
                {"0", "-", "-", "0.00%"},
                {"3", "15.0", "9.0", "66.67%"},
                {"0", "-", "-", "0.00%"}};
        for (int row = 0; row < ids.length; row++) {
            for (int col = 0; col < 4; col++) {
                // The "row,col" message names the failing cell.
                assertEquals(row + "," + col, expected[row][col], text(table, ids[row][col]));
            }
        }

        assertEquals("PDF généré avec succès dans Merion Imprime", click(table, R.id.btn_imprimer_tableau));
        // This PDF does not go through MediaStore; it is read from the app's external Downloads
        // folder under "Merion Imprime".
        File pdf = new File(table.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "Merion Imprime/Tableau_recapitulatif.pdf");
        String text = pdfText(pdf);
        // The extracted text is expected to join each table row's cells with single spaces.
        for (String line : new String[]{"Tableau récapitulatif - Composition N° 1", "CP1 Filles 3 12.5 8.0 50.00%",
                "CP1 Garçons 1 9.5 9.5 0.00%", "CE1 Filles 0 - - 0.00%", "CE1 Garçons 3 15.0 9.0 66.67%"}) {
            assertTrue(line + " in\n" + text, text.contains(line));
        }
    }

    @Test
    public void bundledDocumentsAreShownAndSharedAsCopies() throws Exception {
        // This test shares through FileProvider, so folders cached by an earlier test are dropped
        // first.
        Fixtures.forgetFileProviderFolders();
        PlusOptionActivity plus = open(options(), R.id.espaceIepCard, PlusOptionActivity.class);
        int[] buttons = {R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5, R.id.button6,
                R.id.button7, R.id.button8};
        Class<?>[] screens = {Photos_president.class, Photos_Ministre.class, Decoration.class, Decoupage_Scolaire.class,
                Reglement_interieur.class, Emploi_temps.class, Emploi_temps_double_vacation.class, Emploi_temps_jumele.class};
        String[] assets = {"president.pdf", "ministre.pdf", "decoration.pdf", "decoupage.pdf", "reglement.pdf",
                "emploi_temps_CM2.pdf", "emploi_temps_double_vacation_CE1.pdf", "emploi_temps_jumele_CE.pdf"};
        // -1 marks screens with no spinner; the other positions must pick the timetable whose
        // asset is listed at the same index.
        int[] spinnerChoice = {-1, -1, -1, -1, -1, 5, 2, 1};
        // PDFView keeps its page count private; reading it shows the viewer loaded the whole
        // asset, since it must equal the asset's own page count.
        Field shownPages = PDFView.class.getDeclaredField("pageCount");
        shownPages.setAccessible(true);
        for (int i = 0; i < buttons.length; i++) {
            Activity screen = open(plus, buttons[i], screens[i].asSubclass(Activity.class));
            if (screens[i] == Emploi_temps_double_vacation.class) {
                // CP1, chosen first, has no double-vacation timetable.
                assertEquals("Veuillez sélectionner un emploi du temps", click(screen, R.id.Telecharger));
            }
            if (spinnerChoice[i] >= 0) {
                select(screen, R.id.spinner, spinnerChoice[i]);
            }
            PdfReader asset = new PdfReader(screen.getAssets().open(assets[i]));
            assertEquals(assets[i], asset.getNumberOfPages(), shownPages.getInt(screen.findViewById(R.id.pdfView)));

            // Clears intents sent while opening the screen, so sharedUri reads the chooser from
            // this click.
            shadowOf(screen).clearNextStartedActivities();
            screen.findViewById(R.id.Telecharger).performClick();
            Uri uri = sharedUri(screen);
            // A FileProvider Uri, unlike the MediaStore Uris above.
            assertEquals(assets[i], "com.galrafen.super_merion_mobile.fileprovider", uri.getAuthority());
            // The shared stream must match the asset byte for byte, proving it is an unaltered
            // copy.
            assertArrayEquals(assets[i], bytes(screen.getAssets().open(assets[i])),
                    bytes(screen.getContentResolver().openInputStream(uri)));
        }
    }

    @Test
    public void portalsLoadAndBackStepsThroughHistory() {
        PlusOptionActivity plus = open(options(), R.id.espaceIepCard, PlusOptionActivity.class);
        int[] buttons = {R.id.button9, R.id.button10};
        Class<?>[] screens = {Codiposte_vrai.class, Fonctionnaire.class};
        String[] urls = {"https://www.drheducationci.org/codipost/", "https://espacefonctionnaire.fonctionpublique.gouv.ci/?f=1"};
        for (int i = 0; i < 2; i++) {
            Activity portal = open(plus, buttons[i], screens[i].asSubclass(Activity.class));
            WebView web = portal.findViewById(R.id.webview);
            ShadowWebView shadow = shadowOf(web);
            // Each portal loads its address on creation with JavaScript enabled.
            assertEquals(urls[i], shadow.getLastLoadedUrl());
            assertTrue(web.getSettings().getJavaScriptEnabled());
            // The page loads, then the user follows a link inside it.
            shadow.pushEntryToHistory(urls[i]);
            shadow.pushEntryToHistory(urls[i] + "page2");
            // With two history entries, Back must step the WebView back once instead of closing
            // the screen.
            portal.onBackPressed();
            assertEquals(1, shadow.getGoBackInvocations());
            assertEquals(urls[i], web.getOriginalUrl());
            assertFalse(portal.isFinishing());
            // Only one entry is left, so this Back must finish the activity without another
            // goBack.
            portal.onBackPressed();
            assertEquals(1, shadow.getGoBackInvocations());
            assertTrue(portal.isFinishing());
        }
    }
}
