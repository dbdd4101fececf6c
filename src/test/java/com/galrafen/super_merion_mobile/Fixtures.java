package com.galrafen.super_merion_mobile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

/** Test data the tests write themselves (the activation row, pupils), and the UI steps the tests share. */
public final class Fixtures {

    /**
     * Only static helpers; never instantiated.
     */
    private Fixtures() {
    }

    /** Writes the activation row as the licence server would have it: the test's own write. */
    public static void activate(Context context) {
        SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
        ContentValues row = new ContentValues();
        row.put(DatabaseHelper.COLUMN_ID_CLIENT, 1);
        row.put(DatabaseHelper.COLUMN_ETAT_ACTIVATION, "activé");
        // CONFLICT_REPLACE lets every test call this again without failing on the existing row.
        db.insertWithOnConflict(DatabaseHelper.TABLE_ACTIVATIONS, null, row, SQLiteDatabase.CONFLICT_REPLACE);
        db.close();
    }

    /**
     * FileProvider keeps its folders in a static map, which outlives a test in one sandbox; each
     * test has folders of its own, so a test that shares a file through it starts by emptying it.
     */
    public static void forgetFileProviderFolders() throws Exception {
        // The field is private in androidx FileProvider, so a rename there breaks this reflection.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** A pupil with plain values; the fields a test cares about are set on the result. */
    public static Model_Eleves pupil(String registre, String nom, String classe, String sexe, int age) {
        // The birth year is 2025 - age, so age 11 gives 01/01/2014. The matricule is "M" +
        // registre, so 202 gives M202. Any sex other than exactly "Feminin" gets the boy values.
        return new Model_Eleves(0, "", registre, nom, "0700000000", "01/01/" + (2025 - age), age, "Abidjan",
                classe, sexe, "nouveau dans l'école", sexe.equals("Feminin") ? "fille non redoublante" : "garcon non redoublant",
                "Avec préscolaire", "1", "3", sexe.equals("Feminin") ? "fille ivoirienne" : "garcon ivoirien",
                sexe.equals("Feminin") ? "fille avec matricule" : "garcon avec matricule", "M" + registre,
                sexe.equals("Feminin") ? "fille avec extrait" : "garcon avec extrait", "Cocody", "reside à -3 km",
                "inscrit par le Père", "Kouassi", "0701010101", "Père " + nom, "0702020202", "Mère " + nom,
                "0703030303", "EPP Test", "Secteur 1", "1");
    }

    public static Model_Eleves addPupil(Context context, Model_Eleves pupil) {
        new DatabaseHelper(context).ajouterEleve(pupil);
        return pupil;
    }

    /** Runs what is due on the main looper (Robolectric's looper is paused). */
    public static void idle() {
        // Without this, toasts, spinner callbacks and other posted work would never run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Builds a screen from an intent and takes it through its start. */
    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume, and makes it visible.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The home screen, started as the launcher starts it. */
    public static MainActivity home() {
        return launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));
    }

    /** Builds the screen from the next intent the screen sent, checking it names that screen. */
    public static <T extends Activity> T open(Activity from, Class<T> type) {
        // Null if the screen started nothing, which fails on the next line.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T screen = launch(type, intent);
        // Lets work posted during the screen's start finish before the test reads it.
        idle();
        return screen;
    }

    /** Clicks the view and builds the screen from the intent it sent. */
    public static <T extends Activity> T open(Activity from, int id, Class<T> type) {
        // Clears older intents so the one this click sends is the one opened.
        shadowOf(from).clearNextStartedActivities();
        from.findViewById(id).performClick();
        return open(from, type);
    }

    /** Home (activated by the test) → Liste élèves → Options_eleves. */
    public static Options_eleves options() {
        // The activation row is written before the home screen starts.
        activate(RuntimeEnvironment.getApplication());
        return open(open(home(), R.id.liste_eleves, Liste_eleves.class), R.id.nav_plus_options, Options_eleves.class);
    }

    /** Clicks the view, idles, and returns the latest toast's text. */
    public static String click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
        return toast();
    }

    /** The text of the latest toast ("null" if none). */
    public static String toast() {
        // The latest toast overall: a click that shows no toast returns the previous toast's text.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /** Types the text into the field, as a user does. */
    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** The text a view shows. */
    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Selects the spinner's item at a position, then idles. */
    public static void select(Activity a, int id, int position) {
        ((Spinner) a.findViewById(id)).setSelection(position);
        // Selection listeners run through the looper, so the screen updates only after this idle.
        idle();
    }

    /** Selects the spinner's first item shown as the text given (fails if there is none), then idles. */
    public static void select(Activity a, int id, String item) {
        Spinner spinner = a.findViewById(id);
        for (int i = 0; i < spinner.getCount(); i++) {
            // An exact, case-sensitive match; the first match wins.
            if (spinner.getItemAtPosition(i).toString().equals(item)) {
                select(a, id, i);
                return;
            }
        }
        throw new AssertionError(item);
    }

    /** Clicks the date field, sets the date (month from 0) in the picker it shows, and presses OK. */
    public static void pickDate(Activity a, int id, int year, int month, int day) {
        a.findViewById(id).performClick();
        // Fails with a ClassCastException if the click showed some other dialog.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        // OK runs the screen's date listener, which writes the field.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The texts of every TextView in the view's tree, one a line. */
    public static String texts(View view) {
        // Depth-first, so buttons and other TextView subclasses are included in tree order.
        StringBuilder out = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "\n" : "");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    /** The text of every page of a PDF, read with OpenPDF, a page a line. */
    public static String pdfText(File file) throws Exception {
        PdfReader reader = new PdfReader(file.getPath());
        StringBuilder out = new StringBuilder();
        // OpenPDF numbers pages from 1.
        for (int page = 1; page <= reader.getNumberOfPages(); page++) {
            out.append(new PdfTextExtractor(reader).getTextFromPage(page)).append('\n');
        }
        reader.close();
        return out.toString();
    }
}
