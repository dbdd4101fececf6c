/*
 * Sends the pupil backup to a local HTTP server and receives it back through the admin screens,
 * then checks the 15-day wait between sends. Each network test sets the
 * super_merion.backup_base_url system property to its server's address and clears it in a finally
 * block. The app's requests answer on other threads, so the tests poll and idle the main looper
 * until the expected toast or view state appears. Send progress and refusals are read from the
 * progress bar, the toast text, and the last_backup_time entry in the backup_prefs preferences.
 */
package com.galrafen.super_merion_mobile;

import static com.galrafen.super_merion_mobile.Fixtures.home;
import static com.galrafen.super_merion_mobile.Fixtures.idle;
import static com.galrafen.super_merion_mobile.Fixtures.open;
import static com.galrafen.super_merion_mobile.Fixtures.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galrafen.super_merion_mobile.backupserver.BackupServer;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

/** Sending and receiving the backup against the backup-server stand-in; the 15-day window. */
@RunWith(RobolectricTestRunner.class)
public class BackupTest {

    /** Volley answers on its own threads and delivers on the main looper. */
    private static void awaitToast(String text) throws InterruptedException {
        // Polls up to 500 times with 20 ms sleeps, about ten seconds. Idling between sleeps lets
        // responses posted to the main looper run and raise their toast.
        for (int i = 0; i < 500 && !text.equals(toast()); i++) {
            idle();
            Thread.sleep(20);
        }
        assertEquals(text, toast());
    }

    /** Every field a user enters, by getter name. */
    private static String fields(Model_Eleves e) throws Exception {
        // A TreeMap orders the values by getter name, so two pupils give equal strings exactly
        // when every compared field is equal. The id and photo getters and getClass are left out
        // of the comparison.
        TreeMap<String, Object> values = new TreeMap<>();
        for (Method m : Model_Eleves.class.getMethods()) {
            if (m.getName().startsWith("get") && !m.getName().matches("getId_eleves|getPhotos_eleves|getClass")) {
                values.put(m.getName(), m.invoke(e));
            }
        }
        return values.toString();
    }

    @Test
    public void twoPupilsAreSentThenReceivedBack() throws Exception {
        // Port 0 lets the system choose a free port; baseUrl then reports the address actually
        // bound.
        BackupServer server = BackupServer.start(0);
        System.setProperty("super_merion.backup_base_url", server.baseUrl());
        try {
            AdminActionsActivity admin = open(home(), R.id.parametre, AdminActionsActivity.class);
            DatabaseHelper db = new DatabaseHelper(admin);
            String numero = db.getNumeroInterne();

            SyncActivity sync = open(admin, R.id.buttonEnvoieDonneElevesServeur, SyncActivity.class);
            sync.findViewById(R.id.btnSendData).performClick();
            // With no pupils stored, sending is refused locally with a toast, so no request is
            // made.
            assertEquals("Aucune donnée à envoyer", toast());
            recevoir_donnes_elevesActivity recevoir =
                    open(admin, R.id.buttonRecoieDonneElevesLocale, recevoir_donnes_elevesActivity.class);
            recevoir.findViewById(R.id.btnReceiveData).performClick();
            // Receiving does go to the server, which answers that it holds no backup for this
            // school yet.
            awaitToast("Vous n'avez pas de données sauvegardées en ligne");

            Model_Eleves awa = Fixtures.addPupil(admin, Fixtures.pupil("101", "Kone Awa", "CE1", "Feminin", 8));
            Model_Eleves yao = Fixtures.addPupil(admin, Fixtures.pupil("102", "Yao Paul", "CM2", "Masculin", 11));
            sync = open(admin, R.id.buttonEnvoieDonneElevesServeur, SyncActivity.class);
            ProgressBar bar = sync.findViewById(R.id.progressBar);
            TextView percent = sync.findViewById(R.id.tvProgress);
            sync.findViewById(R.id.btnSendData).performClick();
            // Just after the click the bar is visible at 0 %, because the requests complete later,
            // off the main thread.
            assertEquals(View.VISIBLE, bar.getVisibility());
            assertEquals("0%", percent.getText().toString());
            awaitToast("Données envoyées avec succès");
            // Progress counts the pupils accepted: 2 once both are sent, shown as 100 %, after
            // which the bar is hidden.
            assertEquals(2, bar.getProgress());
            assertEquals("100%", percent.getText().toString());
            assertEquals(View.GONE, bar.getVisibility());
            SharedPreferences prefs = sync.getSharedPreferences("backup_prefs", Activity.MODE_PRIVATE);
            // The send time is saved in backup_prefs. The check allows up to one minute of
            // difference from the current time.
            assertEquals(System.currentTimeMillis(), prefs.getLong("last_backup_time", 0), 60_000);

            // What the server stored for this number, with the fields it got.
            try (InputStream in = new URL(server.baseUrl() + "/recuperer_eleves_merion.php?numero_interne=" + numero)
                    .openStream()) {
                JSONArray stored = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                        .getJSONArray("data");
                assertEquals(2, stored.length());
                String both = stored.getJSONObject(0).getString("nom_et_prenoms") + "|"
                        + stored.getJSONObject(1).getString("nom_et_prenoms");
                // The server's row order is not fixed, so both orders of the two names are
                // accepted.
                assertTrue(both, both.equals("Kone Awa|Yao Paul") || both.equals("Yao Paul|Kone Awa"));
                for (int i = 0; i < 2; i++) {
                    JSONObject eleve = stored.getJSONObject(i);
                    assertEquals(numero, eleve.getString("numero_interne"));
                    assertEquals("Père " + eleve.getString("nom_et_prenoms"), eleve.getString("nom_et_prenoms_pere"));
                    assertEquals("Mère " + eleve.getString("nom_et_prenoms"), eleve.getString("nom_et_prenoms_mere"));
                    // Each stored row carries the school number, parent names formed from the
                    // pupil's name, and the class that matches its register number.
                    assertEquals(eleve.getString("numero_registre").equals("101") ? "CE1" : "CM2", eleve.getString("classe"));
                }
            }

            // A second send at once: the 15-day wait.
            sync.findViewById(R.id.btnSendData).performClick();
            // Sending again at once is refused. The wait shown for a window only milliseconds old
            // can read 14 or 15 days, depending on how the app rounds the remaining time, so both
            // are accepted.
            assertTrue(toast(), toast().matches("Vous devez attendre 1[45] jours .*"));

            // The pupils are lost locally; receiving brings both back, once.
            db.deleteAllEleves();
            recevoir = open(admin, R.id.buttonRecoieDonneElevesLocale, recevoir_donnes_elevesActivity.class);
            recevoir.findViewById(R.id.btnReceiveData).performClick();
            awaitToast("Téléchargement effectué avec succès");
            recevoir.findViewById(R.id.btnReceiveData).performClick();
            // The toast is reset after the second receive so that the wait matches a new toast
            // rather than the first one. Getting exactly two rows afterwards shows that receiving
            // twice creates no duplicates.
            ShadowToast.reset();
            awaitToast("Téléchargement effectué avec succès");
            List<Model_Eleves> rows = db.getAllEleves();
            assertEquals(2, rows.size());
            // The local row order is not fixed, so the rows are paired with the originals by
            // register number.
            Model_Eleves first = rows.get(0).getNumero_registre().equals("101") ? rows.get(0) : rows.get(1);
            Model_Eleves second = first == rows.get(0) ? rows.get(1) : rows.get(0);
            assertEquals(fields(awa), fields(first));
            assertEquals(fields(yao), fields(second));
        } finally {
            // Stopping the server and clearing the property keeps later tests from reaching this
            // server.
            server.stop();
            System.clearProperty("super_merion.backup_base_url");
        }
    }

    @Test
    public void aRefusedPupilIsNoSuccessAndASecondTapWhileSendingSendsNothing() throws Exception {
        // A server that refuses the first pupil it gets and takes the others.
        AtomicInteger requests = new AtomicInteger();
        // A plain JDK HTTP server on loopback, with port 0 and the default backlog, answers only
        // the add-pupil path.
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        http.createContext("/ajouter_eleves.php", exchange -> {
            // The request body is read in full before the reply is written.
            exchange.getRequestBody().readAllBytes();
            // Only the very first request gets an error status with a message; every later one
            // gets success.
            byte[] body = (requests.getAndIncrement() == 0 ? "{\"status\":\"error\",\"message\":\"refusé\"}"
                    : "{\"status\":\"success\"}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        http.start();
        System.setProperty("super_merion.backup_base_url", "http://127.0.0.1:" + http.getAddress().getPort());
        try {
            AdminActionsActivity admin = open(home(), R.id.parametre, AdminActionsActivity.class);
            Fixtures.addPupil(admin, Fixtures.pupil("101", "Kone Awa", "CE1", "Feminin", 8));
            Fixtures.addPupil(admin, Fixtures.pupil("102", "Yao Paul", "CM2", "Masculin", 11));
            SyncActivity sync = open(admin, R.id.buttonEnvoieDonneElevesServeur, SyncActivity.class);
            ProgressBar bar = sync.findViewById(R.id.progressBar);
            sync.findViewById(R.id.btnSendData).performClick();
            // The second tap comes while the first send is still running.
            sync.findViewById(R.id.btnSendData).performClick();
            // Waits up to about ten seconds for the bar to hide. The extra 300 ms and idle then
            // give any late request from the second tap time to reach the counter.
            for (int i = 0; i < 500 && bar.getVisibility() == View.VISIBLE; i++) {
                idle();
                Thread.sleep(20);
            }
            Thread.sleep(300);
            idle();
            // Two requests, one per pupil, show that the second tap sent nothing.
            assertEquals(2, requests.get());
            assertEquals(View.GONE, bar.getVisibility());
            // One refused pupil makes the whole send a failure, and the toast carries the server's
            // message.
            assertEquals("Échec de l'envoi des données : refusé", toast());
            SharedPreferences prefs = sync.getSharedPreferences("backup_prefs", Activity.MODE_PRIVATE);
            // 0 is the default value, so a failed send never records a backup time.
            assertEquals(0, prefs.getLong("last_backup_time", 0));
        } finally {
            http.stop(0);
            System.clearProperty("super_merion.backup_base_url");
        }
    }

    @Test
    public void sendingWaitsFifteenDaysFromTheLastBackup() {
        // No server is needed: with no pupils, a send allowed by the window stops at "no data".
        SyncActivity sync = Robolectric.buildActivity(SyncActivity.class).setup().get();
        SharedPreferences prefs = sync.getSharedPreferences("backup_prefs", Activity.MODE_PRIVATE);
        long day = 24L * 60 * 60 * 1000;
        // Each case is an elapsed time since the last backup and the toast it must give. With one
        // minute left the toast says 1 day. With just under 13 days left it says 12. Past 15 days
        // sending starts and finds no pupil.
        Object[][] cases = {
                {15 * day - 60_000, "Vous devez attendre 1 jours avant de pouvoir envoyer les données à nouveau."},
                {2 * day + 60_000, "Vous devez attendre 12 jours avant de pouvoir envoyer les données à nouveau."},
                {15 * day + 1000, "Aucune donnée à envoyer"}, // past the window: sending starts (no pupil here)
        };
        for (Object[] c : cases) {
            // commit writes synchronously, so the click that follows reads the new time.
            prefs.edit().putLong("last_backup_time", System.currentTimeMillis() - (Long) c[0]).commit();
            sync.findViewById(R.id.btnSendData).performClick();
            assertEquals(c[1], toast());
        }
    }
}
