/*
 * Starts the app the way a launcher does and checks the home screen it opens. launch() asks the
 * package manager for the package's MAIN/LAUNCHER activity, takes the first match and builds it
 * through the full Robolectric setup. Each test calls launch() and then reads the screen, the
 * stored internal number, the intents started or the permission request. Native graphics mode lets
 * start() draw the real decor view into a bitmap.
 */
package com.galrafen.super_merion_mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen, and the app's start: the launcher activity named in the manifest is started as the host does;
 * {@link #start()} prints the home screen's texts and saves it as target/home-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeScreenTest {

    private Activity launch() throws Exception {
        // The intent is limited to the app's own package, so only its launcher activities match,
        // and this same intent is then handed to the activity as its launch intent.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // get(0) takes the first match, and it throws if the manifest declares no launcher
        // activity for this package.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0).get(0);
        // asSubclass makes a class that is not an Activity fail here with a ClassCastException,
        // not later inside buildActivity.
        Class<? extends Activity> type = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, main).setup().get();
    }

    @Test
    public void start() throws Exception {
        Activity home = launch();
        View root = home.getWindow().getDecorView();
        System.out.println("Home screen (" + home.getClass().getSimpleName() + "):\n" + Fixtures.texts(root));

        // The bitmap takes the decor view's laid-out size, which setup() gave it. A width or
        // height of zero would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target folder has to exist there
        // or opening the stream throws.
        File png = new File("target/home-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath());
        assertTrue(home instanceof MainActivity);
    }

    @Test
    public void homeShowsTheStoredNumberAndGatesTheCards() throws Exception {
        MainActivity home = (MainActivity) launch();
        String numero = new DatabaseHelper(home).getNumeroInterne();
        // The internal number is kept as exactly seven digits, and the home screen shows the same
        // value the database holds.
        assertTrue(numero.matches("\\d{7}"));
        assertEquals(numero, Fixtures.text(home, R.id.numero_interne));
        assertTrue(new File(home.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "Merion Imprime").isDirectory());

        // A second start keeps the number stored the first time.
        launch();
        assertEquals(numero, new DatabaseHelper(home).getNumeroInterne());

        shadowOf(home).clearNextStartedActivities(); // the permission requests
        home.findViewById(R.id.liste_eleves).performClick();
        // Without activation the pupil-list card only shows a toast and starts nothing.
        assertTrue(Fixtures.toast().contains("pas activée"));
        assertEquals(null, shadowOf(home).getNextStartedActivity());

        // The settings card is not gated: it opens the admin screen even though the app was never
        // activated here.
        home.findViewById(R.id.parametre).performClick();
        assertEquals(AdminActionsActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void firstStartAsksForTheCallAndNotificationPermissionsInOneRequest() throws Exception {
        Activity home = launch();
        // The list comparison depends on order: both permissions must come in a single request,
        // with the call permission first.
        assertEquals(Arrays.asList(Manifest.permission.CALL_PHONE, Manifest.permission.POST_NOTIFICATIONS),
                Arrays.asList(shadowOf(home).getLastRequestedPermission().requestedPermissions));
    }
}
