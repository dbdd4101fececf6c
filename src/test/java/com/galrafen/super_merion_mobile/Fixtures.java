package com.galrafen.super_merion_mobile;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/** Test data the tests write themselves: the activation row, and pupils. */
public final class Fixtures {

    private Fixtures() {
    }

    /** Writes the activation row as the licence server would have it: the test's own write. */
    public static void activate(Context context) {
        SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
        ContentValues row = new ContentValues();
        row.put(DatabaseHelper.COLUMN_ID_CLIENT, 1);
        row.put(DatabaseHelper.COLUMN_ETAT_ACTIVATION, "activé");
        db.insertWithOnConflict(DatabaseHelper.TABLE_ACTIVATIONS, null, row, SQLiteDatabase.CONFLICT_REPLACE);
        db.close();
    }

    /** A pupil with plain values; the fields a test cares about are set on the result. */
    public static Model_Eleves pupil(String registre, String nom, String classe, String sexe, int age) {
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
}
