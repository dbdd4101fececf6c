/*
 * Tests the launch-time refund check and the Paramètres screen against the real DatabaseHelper.
 * With one particular internal number stored, the home screen finishes at launch, turns activation
 * off and starts RemboursementActivity. The Paramètres screen, opened from the home screen's
 * parametre card, leads to the registration, activation, deletion and link checks. Registration
 * must save a non-activated row locally even when the online write fails, and save nothing without
 * an internal number. Activation must refuse the code tried. The deletion test seeds tables
 * directly and checks which tables each button empties. The link test compares the action and data
 * of each intent a button starts.
 */
package com.galrafen.super_merion_mobile;

import static com.galrafen.super_merion_mobile.Fixtures.click;
import static com.galrafen.super_merion_mobile.Fixtures.home;
import static com.galrafen.super_merion_mobile.Fixtures.launch;
import static com.galrafen.super_merion_mobile.Fixtures.open;
import static com.galrafen.super_merion_mobile.Fixtures.text;
import static com.galrafen.super_merion_mobile.Fixtures.texts;
import static com.galrafen.super_merion_mobile.Fixtures.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The refund lock at launch, and the jobs of the Paramètres screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Built on the application the screens also use, so rows they write are seen by these queries,
     * and direct inserts are seen by the screens.
     */
    private final DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());

    /**
     * Goes through a new home screen each time, so that screen's launch checks run before the
     * Paramètres screen opens.
     */
    private static AdminActionsActivity settings() {
        return open(home(), R.id.parametre, AdminActionsActivity.class);
    }

    /**
     * Counts rows through the helper's readable database, so writes made by the screens are
     * included.
     */
    private long count(String table) {
        return DatabaseUtils.queryNumEntries(db.getReadableDatabase(), table);
    }

    @Test
    public void refundNumberTurnsActivationOffAtLaunch() {
        db.insertNumeroInterne("2667813");
        // Activation is set after the number is stored. isActivated being false afterwards shows
        // the number overrides an activated state at launch.
        Fixtures.activate(RuntimeEnvironment.getApplication());
        MainActivity home = home();
        assertTrue(home.isFinishing());
        assertFalse(db.isActivated());
        Intent sent = shadowOf(home).getNextStartedActivity();
        assertEquals(RemboursementActivity.class.getName(), sent.getComponent().getClassName());
        // The refund screen is built from the very intent the home screen started, as the system
        // would build it.
        TextView message = launch(RemboursementActivity.class, sent).findViewById(R.id.messageTextView);
        assertTrue(message.getText().toString().contains("vous n'avez plus le droit d'utiliser l'application"));
    }

    @Test
    public void registrationSavesLocallyThoughTheServerRefuses() {
        Ajout_InscriptionActivity form = open(settings(), R.id.buttonInscription, Ajout_InscriptionActivity.class);
        // This test reaches the form through the home screen and finds a number.
        // registrationWithoutInternalNumberRegistersNothing launches the form directly and gets
        // none.
        String numero = db.getNumeroInterne();
        assertEquals(numero, text(form, R.id.identifiant));
        type(form, R.id.nom, "Koné");
        type(form, R.id.prenom, "Awa");
        type(form, R.id.contact, "0707070707");
        type(form, R.id.dren, "Abidjan 1");
        // ecole is the only empty field, so the form refuses and writes no activation row.
        assertEquals("Veuillez remplir tous les champs.", click(form, R.id.envoyer));
        assertEquals(0, count(DatabaseHelper.TABLE_ACTIVATIONS));

        type(form, R.id.ecole, "EPP Plateau");
        // The online write fails, and the message names the /inscription/ path with the internal
        // number. The checks that follow show the row is saved locally anyway.
        assertEquals("Échec de l'inscription en ligne : Serveur injoignable, écriture refusée : /inscription/" + numero,
                click(form, R.id.envoyer));
        // showedToast searches every toast shown, which is needed because the latest message is
        // the failure, not this success.
        assertTrue(ShadowToast.showedToast("Inscription enregistrée avec succès."));
        Cursor row = db.getReadableDatabase().rawQuery("SELECT nom, prenoms, contact_client, dren, ecole, etat_activation FROM "
                + DatabaseHelper.TABLE_ACTIVATIONS, null);
        assertEquals(1, row.getCount());
        row.moveToFirst();
        // Joining the six columns puts the whole row into one assertion, so a mismatch shows every
        // value at once.
        assertEquals("Koné|Awa|0707070707|Abidjan 1|EPP Plateau|non activé", String.join("|", row.getString(0),
                row.getString(1), row.getString(2), row.getString(3), row.getString(4), row.getString(5)));
        row.close();
        assertFalse(db.isActivated());
        // Registering does not activate, but the typed school becomes what getNomEcole returns.
        assertEquals("EPP Plateau", db.getNomEcole());
        assertTrue(form.isFinishing());
        Intent home = shadowOf(form).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The form closes and starts MainActivity. The relaunched home screen shows the same
        // internal number, so registration kept it.
        assertEquals(numero, text(launch(MainActivity.class, home), R.id.numero_interne));
    }

    @Test
    public void registrationWithoutInternalNumberRegistersNothing() {
        // Launched directly, skipping the home screen. Every field is filled, so only the missing
        // identifier can cause the refusal.
        Ajout_InscriptionActivity form = launch(Ajout_InscriptionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), Ajout_InscriptionActivity.class));
        for (int id : new int[]{R.id.nom, R.id.prenom, R.id.contact, R.id.dren, R.id.ecole}) {
            type(form, id, "Koné");
        }
        assertEquals("Erreur lors de la récupération de l'identifiant.", click(form, R.id.envoyer));
        assertEquals(0, count(DatabaseHelper.TABLE_ACTIVATIONS));
        // Nothing is stored and the form stays open.
        assertFalse(form.isFinishing());
    }

    @Test
    public void activationIsRefusedAndNeverGranted() {
        ActiverActivity screen = open(settings(), R.id.buttonActiver, ActiverActivity.class);
        assertEquals(db.getNumeroInterne(), text(screen, R.id.rechercher_id));
        // The order is search, empty code, wrong code, then empty ID. None of these may activate,
        // write an activation row or start another screen.
        assertEquals("Erreur de recherche", click(screen, R.id.bouton_rechercher));
        assertEquals("Veuillez renseigner le code d'activation", click(screen, R.id.activer));
        type(screen, R.id.saisir_code_activation, "123456");
        assertEquals("Le code d'activation est incorrect", click(screen, R.id.activer));
        // An empty ID gets its own message before any search is made.
        type(screen, R.id.rechercher_id, "");
        assertEquals("Veuillez renseigner le ID", click(screen, R.id.bouton_rechercher));
        assertFalse(db.isActivated());
        assertEquals(0, count(DatabaseHelper.TABLE_ACTIVATIONS));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    private void addAbsences() {
        db.insertAbsence("M1", "Aka Jean", "Masculin", "CP1", "02/12/2024", "Matin", "absent", "0700000001");
        // Called twice in the deletion test, once before each button that must empty the absence
        // table.
        db.insertAbsence("M2", "Bamba Sali", "Feminin", "CP1", "03/12/2024", "Soir", "absent", "0700000002");
    }

    @Test
    public void adminDeletionsEmptyTheirTables() {
        AdminActionsActivity admin = settings();
        // With the tables empty, each button only reports that there is nothing to delete.
        assertEquals("Aucun élève à supprimer", click(admin, R.id.buttonDeleteAllEleves));
        assertEquals("Aucune absence à supprimer", click(admin, R.id.buttonDeleteAllAbsences));

        Fixtures.addPupil(admin, Fixtures.pupil("1", "Aka Jean", "CP1", "Masculin", 6));
        Fixtures.addPupil(admin, Fixtures.pupil("2", "Bamba Sali", "CP1", "Feminin", 7));
        addAbsences();
        // Pupils and absences are present, but the bulletin table is still empty here.
        assertEquals("Aucune note à supprimer", click(admin, R.id.buttonDeleteBulletins));
        assertEquals("Toutes les absences ont été supprimées", click(admin, R.id.buttonDeleteAllAbsences));
        assertEquals(0, count(DatabaseHelper.TABLE_ABSENCE_JOUR));
        // Deleting absences leaves both pupils in place.
        assertEquals(2, count(DatabaseHelper.TABLE_ELEVES));

        addAbsences();
        SQLiteDatabase w = db.getWritableDatabase();
        // One bulletin row per seeded register number, with only the register number and the
        // average set.
        for (String registre : new String[]{"1", "2"}) {
            ContentValues mark = new ContentValues();
            mark.put(DatabaseHelper.COLUMN_NUMERO_REGISTRE_ELEVES_BULLETIN, registre);
            mark.put(DatabaseHelper.COLUMN_MOYENNE, 6.5f);
            w.insert(DatabaseHelper.TABLE_BULLETIN_ELEVES, null, mark);
        }
        // Deleting all pupils also empties the absence table, but both bulletin rows survive. Only
        // their own button removes them.
        assertEquals("Tous les élèves et leurs absences ont été supprimés", click(admin, R.id.buttonDeleteAllEleves));
        assertEquals(0, count(DatabaseHelper.TABLE_ELEVES));
        assertEquals(0, count(DatabaseHelper.TABLE_ABSENCE_JOUR));
        assertEquals(2, count(DatabaseHelper.TABLE_BULLETIN_ELEVES));

        assertEquals("Toutes les notes ont été supprimées", click(admin, R.id.buttonDeleteBulletins));
        assertEquals(0, count(DatabaseHelper.TABLE_BULLETIN_ELEVES));
        // A second press finds nothing left.
        assertEquals("Aucune note à supprimer", click(admin, R.id.buttonDeleteBulletins));
    }

    @Test
    public void adminLinksOpenTheirScreensAndSendTheirIntents() {
        AdminActionsActivity admin = settings();
        admin.findViewById(R.id.appeler_concepteur).performClick(); // no call permission yet: it is asked for
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(admin).getLastRequestedPermission().requestedPermissions[0]);
        // Something is still started, since getAction would fail on null, but it is not a call
        // while the permission is missing.
        assertFalse(Intent.ACTION_CALL.equals(shadowOf(admin).getNextStartedActivity().getAction()));
        assertTrue(texts(open(admin, R.id.conditions_utilisation, Condition_vue.class).findViewById(android.R.id.content))
                .contains("Conditions d'utilisation"));
        InfoAppActivity about = open(admin, R.id.apropos, InfoAppActivity.class);
        assertTrue(texts(about.findViewById(android.R.id.content)).contains("appelez le concepteur"));
        // Granted on the application, which is enough for both screens' call buttons to start
        // ACTION_CALL from now on.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        about.findViewById(R.id.btn_call_developer).performClick();
        Intent call = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL + " tel:0100000000", call.getAction() + " " + call.getData());

        // Each entry holds the button id as text, the expected action and the expected data. The
        // id is stored as text only to fit one String array and is parsed back below. The call
        // link comes first and, now that the permission is granted, must start ACTION_CALL.
        String[][] links = {
                {"" + R.id.appeler_concepteur, Intent.ACTION_CALL, "tel:0700000000"},
                {"" + R.id.mettre_a_jours, Intent.ACTION_VIEW, "https://play.google.com/store/apps/details?id=com.example.registredepresence"},
                {"" + R.id.fiche_pedagogique, Intent.ACTION_VIEW, "https://play.google.com/store/apps/details?id=com.example.fichepedagogique"},
                {"" + R.id.app_logique, Intent.ACTION_VIEW, "https://play.google.com/store/apps/details?id=com.example.merion_logique"},
                {"" + R.id.app_fp, Intent.ACTION_VIEW, "https://play.google.com/store/apps/details?id=com.example.concours_fp"},
                {"" + R.id.integrer_groupe, Intent.ACTION_VIEW, "https://chat.whatsapp.com/EXAMPLEGROUPCODE"},
                {"" + R.id.groupe_facebook, Intent.ACTION_VIEW, "https://web.facebook.com/ExamplePage"},
                {"" + R.id.ecrire_whatsapp, Intent.ACTION_VIEW, "https://api.whatsapp.com/send?phone=+2250700000000"}};
        for (String[] link : links) {
            admin.findViewById(Integer.parseInt(link[0])).performClick();
            Intent sent = shadowOf(admin).getNextStartedActivity();
            // Action and data are compared as one string, so a failure shows both.
            assertEquals(link[1] + " " + link[2], sent.getAction() + " " + sent.getData());
        }
    }
}
