/*
 * Stores and queries school-register data in a local SQLite database: pupils, daily absences,
 * composition bulletins, physical-education groups, teachers, an activation record and a device
 * number. SQLiteOpenHelper creates the seven tables on first open and adds the photo column when
 * an older database (version below 4) is opened. Each operation obtains the database through the
 * helper, runs parameterised inserts, updates, deletes or queries, maps rows into the model
 * classes and usually closes the database before returning, so no cursor or connection outlives a
 * call. Figures such as pass rates, class averages, ranks and the weighted general average are
 * derived from bulletin rows, some in SQL and some in Java.
 */
package com.galrafen.super_merion_mobile;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Single entry point for every table in the register database. Column and table names are public
 * constants so that code outside this class can read cursors and build values with exactly the
 * same strings used in the CREATE statements below.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    // Informations de la base de données
    private static final String DATABASE_NAME = "registreDePresence.db";
    /**
     * Passed to SQLiteOpenHelper. When an installed database has a lower version, onUpgrade runs
     * with that value as oldVersion. Raising this number without adding a matching branch in
     * onUpgrade leaves existing databases structurally unchanged.
     */
    private static final int DATABASE_VERSION = 4;

    // Table Elèves
    public static final String TABLE_ELEVES = "eleves";
    /**
     * "_id" is the primary key of absence_du_jour only. The pupils table is keyed on id_eleves
     * instead.
     */
    public static final String COLUMN_ID = "_id";
    /**
     * New databases get this column from TABLE_CREATE_ELEVES, and older ones get it only through
     * onUpgrade. cursorToEleve reads it with getColumnIndexOrThrow, so pupil reads depend on the
     * column being present.
     */
    public static final String COLUMN_PHOTOS_ELEVES = "photos_eleves";
    public static final String COLUMN_NUMERO_REGISTRE = "numero_registre";
    public static final String COLUMN_NOM_ET_PRENOMS = "nom_et_prenoms";
    public static final String COLUMN_CONTACT_PARENT = "contact_parent";
    public static final String COLUMN_DATE_NAISSANCE = "date_naissance";
    public static final String COLUMN_LIEU_DE_NAISSANCE = "lieu_de_naissance";
    /**
     * Every method matches classe by exact equality. SQLite's default BINARY collation makes this
     * case-sensitive, so "cm1" and "CM1" are different classes. calculateResults iterates the
     * labels CP1 to CM2.
     */
    public static final String COLUMN_CLASSE = "classe";
    /**
     * The count and filter methods compare against the literal strings "Masculin" and "Feminin",
     * written without an accent. A pupil stored with any other spelling is counted in neither
     * group.
     */
    public static final String COLUMN_SEXE = "sexe";
    public static final String COLUMN_TYPE_ELEVES = "type_eleves";
    /**
     * getElevesByClassAndRecherche matches whole labels such as 'garcon redoublant' in this
     * column. The stored value therefore includes the sex word as well as the situation.
     */
    public static final String COLUMN_SITUATION_CLASSE = "situation_classe";
    public static final String COLUMN_PRESCOLAIRE = "prescolaire";
    public static final String COLUMN_SCOLARITE_EN_CLASSE = "scolarite_en_classe";
    public static final String COLUMN_SCOLARITE_TOTAL = "scolarite_total";
    public static final String COLUMN_NATIONALITE = "nationalite";
    public static final String COLUMN_SITUATION_MATRICULE = "situation_matricule";
    public static final String COLUMN_NUMERO_MATRICULE = "numero_matricule";
    public static final String COLUMN_EXTRAIT = "extrait";
    public static final String COLUMN_ID_ELEVES = "id_eleves";
    public static final String COLUMN_AIRS_DE_RECRUTEMENT = "airs_de_recrutement";
    public static final String COLUMN_RESIDENCE_ELEVES = "residence_eleves";
    public static final String COLUMN_ACCOMPAGNATEUR_ELEVES = "accompagnateur_eleves";
    public static final String COLUMN_ECOLES_ELEVES = "ecoles_eleves";
    public static final String COLUMN_CONTACT_DU_PERE = "contact_du_pere";
    public static final String COLUMN_CONTACT_ENSEIGNANTS = "contact_enseignant";
    public static final String COLUMN_CONTACT_ACCOMPAGNATEUR = "contact_accompagnateur";
    public static final String COLUMN_NOM_ACCOMPAGNATEUR = "nom_accompagnateur";
    public static final String COLUMN_DREN = "dren";
    public static final String COLUMN_ECOLE = "ecole";
    /**
     * Stored as an INTEGER exactly as the model supplies it. No method here derives it from
     * date_naissance. The age queries bind it as a string, and the column's INTEGER affinity
     * converts that back to a number before comparing.
     */
    public static final String COLUMN_AGE = "age";
    public static final String COLUMN_NOM_ET_PRENOMS_PERE = "nom_et_prenoms_pere";
    public static final String COLUMN_NOM_ET_PRENOMS_MERE = "nom_et_prenoms_mere";
    public static final String COLUMN_CONTACT_DE_LA_MERE = "contact_de_la_mere";
    /**
     * Declared TEXT although the bulletin model carries an integer. TEXT affinity stores 1 as "1",
     * which is why string arguments such as compo or trimestre ("1", "2", ...) match these rows.
     */
    public static final String COLUMN_NUMERO_COMPO = "numero_compo";
    public static final String COLUMN_DATE_COMPO = "date_compo";
    public static final String COLUMN_CLASSE_BULLETIN = "classe_bulletin";
    public static final String COLUMN_ID_BULLETIN = "id_bulletin";
    /**
     * Holds the same string "moyenne" as COLUMN_MOYENNE, so both constants name the one REAL
     * average column. No method here writes an observation to the table. calculerClassementGeneral
     * sets it only on the objects it returns.
     */
    public static final String COLUMN_OBSERVATION = "moyenne";
    public static final String COLUMN_NUMERO_REGISTRE_ELEVES_BULLETIN = "numero_registre_eleves_bulletins";
    /**
     * Same string as COLUMN_NOM_ET_PRENOMS. The bulletin table is created with that constant but
     * filled through this one, which works because the two values are identical.
     */
    public static final String COLUMN_NOM_ET_PRENOMS_BUELLETIN = "nom_et_prenoms";
    public static final String COLUMN_NUMERO_MATRICULE_ELEVES_BULLETIN = "numero_matricule_bulletins";
    public static final String COLUMN_SEXE_BULLETIN = "sexe_bulletin";
    /**
     * Eleven REAL score columns, compo1 to compo11. insertBulletin and updateBulletin copy all
     * eleven from the model, and cursorToBulletin reads them back with getFloat.
     */
    public static final String COLUMN_NOTE1 = "compo1";
    public static final String COLUMN_NOTE2 = "compo2";
    public static final String COLUMN_NOTE3 = "compo3";
    public static final String COLUMN_NOTE4 = "compo4";
    public static final String COLUMN_NOTE5 = "compo5";
    public static final String COLUMN_NOTE6 = "compo6";
    public static final String COLUMN_NOTE7 = "compo7";
    public static final String COLUMN_NOTE8 = "compo8";
    public static final String COLUMN_NOTE9 = "compo9";
    public static final String COLUMN_NOTE10 = "compo10";
    public static final String COLUMN_NOTE11 = "compo11";
    public static final String COLUMN_COEFFICIENT = "coefficient";
    /**
     * The coefficient, total and average are stored exactly as the model supplies them. Nothing in
     * this class recomputes them from the eleven scores.
     */
    public static final String COLUMN_TOTAL_POINT = "total_point";
    public static final String COLUMN_NOMS_ET_PRENOMS_ENSEIGNANTS = "nom_et_prenoms_enseignant";
    public static final String COLUMN_ID_ENSEIGNANTS = "id_enseignant";
    public static final String COLUMN_SECTEUR_PEDAGOGIQUE = "secteur_pedagogique";
    public static final String COLUMN_MOYENNE = "moyenne";
    /**
     * Declared TEXT, but calculateAndSaveRankings writes an int into it and cursorToBulletin reads
     * it back with getInt. TEXT affinity stores the number as its decimal text, for example "3".
     */
    public static final String COLUMN_RANG_CLASSEMENT = "rang_classement";

    /**
     * Columns of groupe_eps. ordre_eps is declared TEXT, yet ajouterGroupeEps writes the model's
     * order value into it and getAllGroupeEps reads it back with getInt.
     */
    public static final String COLUMN_ID_GROUPE_EPS = "id_groupe_eps";
    public static final String COLUMN_NUMERO_REGISTRE_EPS = "numero_registre_eps";
    public static final String COLUMN_NOMS_ET_PRENOMS_EPS = "noms_et_prenoms_eps";
    public static final String COLUMN_COULEUR_EPS = "couleur_eps";
    public static final String COLUMN_CLASSE_EPS = "classe_eps";
    public static final String COLUMN_ORDRE_EPS = "ordre_eps";
    /**
     * Although grouped with the EPS names, this column belongs to the pupils table: it appears in
     * TABLE_CREATE_ELEVES, not in TABLE_CREATE_GROUPE_EPS.
     */
    public static final String COLUMN_TAILLE_ORDRE_EPS = "taille_ordre_eps";


    // Table Elèves Absence
    public static final String TABLE_ABSENCE_JOUR = "absence_du_jour";
    /**
     * Primary key of the activations table. insertdanstableActivation always writes 1 here and
     * getNomEcole always reads row 1, which keeps the registration in one row.
     */
    public static final String COLUMN_ID_CLIENT = "id_client";
    public static final String COLUMN_MATRICULE_ABS = "matricule_abs";
    public static final String COLUMN_NOM_ET_PRENOMS_ELEVES_ABSENT = "nom_et_prenoms_eleves_absent";
    public static final String COLUMN_SEXE_ABS = "sexe_abs";
    public static final String COLUMN_CLASSE_ABS = "classe_abs";
    /**
     * Holds the date text exactly as given. convertToMonthName parses it as dd/MM/yyyy, and
     * getAbsencesByDate and isAbsenceAlreadyRecorded compare it as a plain string. A query
     * therefore matches only if it uses the same zero padding and separators as the stored value.
     */
    public static final String COLUMN_DATE_ENREGISTREMENT = "date_enregistrement";
    /**
     * Derived at insertion from date_enregistrement as the full month name in the device's default
     * locale. Month queries must pass the same spelling, so rows written under a different device
     * language sit under a different month name.
     */
    public static final String COLUMN_MOIS_PRESENCE = "mois_presence";
    /**
     * Together with matricule_abs and date_enregistrement, this column forms the triple that
     * isAbsenceAlreadyRecorded uses to detect an entry that was already saved.
     */
    public static final String COLUMN_TYPE_JOURNEE = "type_journee";
    /**
     * Stored with each absence row, but none of the count or list queries below filter on it.
     * Every row counts, whatever its state.
     */
    public static final String COLUMN_ETAT_PRESENCE = "etat_presence";
    public static final String COLUMN_CONTACT_PARENT_ABS = "contact_parent_abs";

    public static final String TABLE_ACTIVATIONS = "activations";
    public static final String COLUMN_NOM = "nom";
    public static final String COLUMN_PRENOMS = "prenoms";
    public static final String COLUMN_CONTACT = "contact_client";
    /**
     * Despite sitting among the activation constants, this column lives in the id_interne_phone
     * table (see TABLE_CREATE_ID_INTERNE_PHONE). It is not part of activations.
     */
    public static final String COLUMN_NUMERO_INTERNE_PHONE = "numero_interne";
    public static final String COLUMN_CODE_ACTIVATION = "code_activation";
    /**
     * Holds the accented strings "activé" or "non activé". isActivated looks for "activé" with an
     * exact match. Within this class, only "non activé" is ever written (by
     * insertdanstableActivation and deactivateActivation).
     */
    public static final String COLUMN_ETAT_ACTIVATION = "etat_activation";

    public static final String TABLE_BULLETIN_ELEVES = "bulletin_eleves";

    public static final String TABLE_ENSEIGNANTS = "enseignant";

    // Table interne
    public static final String TABLE_ID_INTERNE_PHONE = "id_interne_phone";
    /**
     * Primary key of id_interne_phone. insertNumeroInterne always supplies 1 rather than letting
     * AUTOINCREMENT choose, so only one row can ever be stored.
     */
    public static final String COLUMN_ID_interne = "id_interne";

    public static final String TABLE_GROUPE_EPS = "groupe_eps";



    /**
     * Two-column table holding the device number. Because insertNumeroInterne fixes the key at 1,
     * the table holds at most one row.
     */
    private static final String TABLE_CREATE_ID_INTERNE_PHONE =
            "CREATE TABLE " + TABLE_ID_INTERNE_PHONE + " (" +
                    COLUMN_ID_interne + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    COLUMN_NUMERO_INTERNE_PHONE + " TEXT" +
                    ");";


    // Table Elèves Utils
    private static final String TABLE_CREATE_ELEVES =
            "CREATE TABLE " + TABLE_ELEVES + " (" +
                    COLUMN_ID_ELEVES+ " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    COLUMN_PHOTOS_ELEVES + " TEXT, " +
                    COLUMN_NUMERO_REGISTRE + " TEXT, " +
                    COLUMN_NOM_ET_PRENOMS + " TEXT, " +
                    COLUMN_CONTACT_PARENT + " TEXT, " +
                    COLUMN_DATE_NAISSANCE + " TEXT, " +
                    COLUMN_AGE + " INTEGER, " +
                    COLUMN_LIEU_DE_NAISSANCE + " TEXT, " +
                    COLUMN_CLASSE + " TEXT, " +
                    COLUMN_SEXE + " TEXT, " +
                    COLUMN_TYPE_ELEVES + " TEXT, " +
                    COLUMN_SITUATION_CLASSE + " TEXT, " +
                    COLUMN_PRESCOLAIRE + " TEXT, " +
                    COLUMN_SCOLARITE_EN_CLASSE + " INTEGER, " +
                    COLUMN_SCOLARITE_TOTAL + " INTEGER, " +
                    COLUMN_NATIONALITE + " TEXT, " +
                    COLUMN_SITUATION_MATRICULE + " TEXT, " +
                    COLUMN_NUMERO_MATRICULE + " TEXT, " +
                    COLUMN_EXTRAIT + " TEXT, " +
                    COLUMN_RESIDENCE_ELEVES + " TEXT, " +
                    COLUMN_AIRS_DE_RECRUTEMENT + " TEXT, " +
                    COLUMN_ACCOMPAGNATEUR_ELEVES + " TEXT, " +
                    COLUMN_NOM_ACCOMPAGNATEUR + " TEXT, " +
                    COLUMN_CONTACT_ACCOMPAGNATEUR + " TEXT, " +
                    COLUMN_NOM_ET_PRENOMS_PERE + " TEXT, " +
                    COLUMN_CONTACT_DU_PERE + " TEXT, " +
                    COLUMN_NOM_ET_PRENOMS_MERE + " TEXT, " +
                    COLUMN_CONTACT_DE_LA_MERE + " TEXT, " +
                    COLUMN_ECOLES_ELEVES + " TEXT, " +
                    COLUMN_SECTEUR_PEDAGOGIQUE + " TEXT, " +
                    COLUMN_TAILLE_ORDRE_EPS + " TEXT" +
                    ");";


    // Table absence_du_jour Utils
    private static final String TABLE_CREATE_ABSENCE_JOUR =
            "CREATE TABLE " + TABLE_ABSENCE_JOUR + " (" +
                    COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "matricule_abs TEXT, " +
                    "nom_et_prenoms_eleves_absent TEXT, " +
                    "sexe_abs TEXT, " +
                    "classe_abs TEXT, " +
                    "date_enregistrement TEXT, " +
                    "mois_presence TEXT, " +
                    "type_journee TEXT, " +
                    "etat_presence TEXT, " +
                    "contact_parent_abs TEXT" +
                    ");";

    /**
     * One registration row keyed by id_client. The activation code is stored in its own column,
     * but no method in this class reads it back; logAllActivations prints it as ***.
     */
    private static final String TABLE_CREATE_ACTIVATIONS =
            "CREATE TABLE " + TABLE_ACTIVATIONS + " (" +
                    COLUMN_ID_CLIENT + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    COLUMN_NOM + " TEXT, " +
                    COLUMN_PRENOMS + " TEXT, " +
                    COLUMN_CONTACT + " TEXT, " +
                    COLUMN_CODE_ACTIVATION + " TEXT, " +
                    COLUMN_ETAT_ACTIVATION + " TEXT, " +
                    COLUMN_DREN + " TEXT, " +
                    COLUMN_ECOLE + " TEXT" +
                    ");";


    /**
     * A bulletin row is one pupil's results for one composition, identified in practice by the
     * registre number plus numero_compo. There is no UNIQUE constraint on that pair, so
     * updateBulletin and deleteBulletin act on every row that shares it.
     */
    private static final String TABLE_CREATE_BULLETIN_ELEVES =
            "CREATE TABLE " + TABLE_BULLETIN_ELEVES + " (" +
                    COLUMN_ID_BULLETIN + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    COLUMN_NUMERO_COMPO + " TEXT, " +
                    COLUMN_DATE_COMPO + " TEXT, " +
                    COLUMN_CLASSE_BULLETIN + " TEXT, " +
                    COLUMN_NOM_ET_PRENOMS + " TEXT, " +
                    COLUMN_NUMERO_REGISTRE_ELEVES_BULLETIN+ " TEXT, " +
                    COLUMN_NUMERO_MATRICULE_ELEVES_BULLETIN + " TEXT, " +
                    COLUMN_SEXE_BULLETIN + " TEXT, " +
                    COLUMN_NOTE1 + " REAL, " +
                    COLUMN_NOTE2 + " REAL, " +
                    COLUMN_NOTE3 + " REAL, " +
                    COLUMN_NOTE4 + " REAL, " +
                    COLUMN_NOTE5 + " REAL, " +
                    COLUMN_NOTE6 + " REAL, " +
                    COLUMN_NOTE7 + " REAL, " +
                    COLUMN_NOTE8 + " REAL, " +
                    COLUMN_NOTE9 + " REAL, " +
                    COLUMN_NOTE10 + " REAL, " +
                    COLUMN_NOTE11 + " REAL, " +
                    COLUMN_COEFFICIENT + " REAL, " +
                    COLUMN_TOTAL_POINT + " REAL, " +
                    COLUMN_MOYENNE + " REAL, " +
                    COLUMN_RANG_CLASSEMENT + " TEXT" +
                    ");";

    /**
     * Each row assigns one pupil, by registre number and name, to a coloured group within a class,
     * together with an order value.
     */
    private static final String TABLE_CREATE_GROUPE_EPS = "CREATE TABLE " + TABLE_GROUPE_EPS + " (" +
            COLUMN_ID_GROUPE_EPS + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            COLUMN_NUMERO_REGISTRE_EPS + " TEXT, " +
            COLUMN_NOMS_ET_PRENOMS_EPS + " TEXT, " +
            COLUMN_COULEUR_EPS + " TEXT, " +
            COLUMN_CLASSE_EPS + " TEXT, " +
            COLUMN_ORDRE_EPS + " TEXT);";

    /**
     * Teachers table with a name and a contact column, keyed by an autoincremented id.
     */
    private static final String TABLE_CREATE_ENSEIGNANTS =
            "CREATE TABLE " + TABLE_ENSEIGNANTS + " (" +
                    COLUMN_ID_ENSEIGNANTS + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    COLUMN_NOMS_ET_PRENOMS_ENSEIGNANTS + " TEXT, " +
                    COLUMN_CONTACT_ENSEIGNANTS + " TEXT" +
                    ");";

    /**
     * Nothing is opened here. SQLiteOpenHelper creates or upgrades the file on the first
     * getReadableDatabase or getWritableDatabase call, which each method below makes for itself.
     */
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs only when no database file exists, and the new file is stamped with DATABASE_VERSION,
     * so onUpgrade never runs for it. The tables have no foreign keys between them, so the order
     * of these statements does not matter.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Création des tables dans la base de données
        db.execSQL(TABLE_CREATE_ABSENCE_JOUR);
        db.execSQL(TABLE_CREATE_ELEVES);
        db.execSQL(TABLE_CREATE_ID_INTERNE_PHONE);
        db.execSQL(TABLE_CREATE_ACTIVATIONS);
        db.execSQL(TABLE_CREATE_BULLETIN_ELEVES);
        db.execSQL(TABLE_CREATE_GROUPE_EPS);
        db.execSQL(TABLE_CREATE_ENSEIGNANTS);
    }

    /**
     * Only the photo column is changed by an upgrade. No other table or column is created or
     * altered here.
     */
    @SuppressLint("Range")
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any older version (1, 2 or 3) takes this single branch and runs the same one ALTER
        // statement.
        if (oldVersion < 4) {
            // ALTER TABLE fails, for example, when the column already exists. The catch logs the
            // error and returns normally, so SQLiteOpenHelper still records the new version and
            // the app keeps opening the database.
            try {
                db.execSQL("ALTER TABLE " + TABLE_ELEVES + " ADD COLUMN " + COLUMN_PHOTOS_ELEVES + " TEXT;");
            } catch (Exception e) {
                Log.e("DatabaseUpgrade", "Erreur lors de l'ajout de la colonne " + COLUMN_PHOTOS_ELEVES + ": " + e.getMessage());
            }
        }
    }

    // Fonction /// Récupérer tous les élèves sans condition ///
    public List<Model_Eleves> getAllEleves() {
        // Returns every pupil in SQLite's unspecified row order, since there is no ORDER BY. An
        // empty table yields an empty list, never null.
        List<Model_Eleves> elevesList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_ELEVES, null, null, null, null, null, null);

        // moveToFirst returns false on an empty result. Without this guard, the do-while loop
        // would try to read a row that does not exist.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                Model_Eleves eleve = cursorToEleve(cursor);
                elevesList.add(eleve);
            } while (cursor.moveToNext());
        }
        cursor.close();

        // Closing here means the next method call reopens the database through the helper. No
        // connection is shared between calls.
        db.close();
        return elevesList;
    }

    // Fonction /// Ajout élève a la suite ///
    public long ajouterEleve(Model_Eleves eleve) {
        // id_eleves is not supplied, so AUTOINCREMENT assigns it. The method returns that new row
        // id, or -1 when SQLiteDatabase.insert fails. It does not check the registre number for
        // duplicates; numeroRegistreExists is a separate query for that.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(COLUMN_PHOTOS_ELEVES, eleve.getPhotos_eleves());
        values.put(COLUMN_NUMERO_REGISTRE, eleve.getNumero_registre());
        values.put(COLUMN_NOM_ET_PRENOMS, eleve.getNom_et_prenoms());
        values.put(COLUMN_CONTACT_PARENT, eleve.getContact_parent());
        values.put(COLUMN_DATE_NAISSANCE, eleve.getDate_naissance());
        values.put(COLUMN_AGE, eleve.getAge());
        values.put(COLUMN_LIEU_DE_NAISSANCE, eleve.getLieu_de_naissance());
        values.put(COLUMN_CLASSE, eleve.getClasse());
        values.put(COLUMN_SEXE, eleve.getSexe());
        values.put(COLUMN_TYPE_ELEVES, eleve.getType_eleves());
        values.put(COLUMN_SITUATION_CLASSE, eleve.getSituation_classe());
        values.put(COLUMN_PRESCOLAIRE, eleve.getPrescolaire());
        values.put(COLUMN_SCOLARITE_EN_CLASSE, eleve.getScolarite_en_classe());
        values.put(COLUMN_SCOLARITE_TOTAL, eleve.getScolarite_total());
        values.put(COLUMN_NATIONALITE, eleve.getNationalite());
        values.put(COLUMN_SITUATION_MATRICULE, eleve.getSituation_matricule());
        values.put(COLUMN_NUMERO_MATRICULE, eleve.getNumero_matricule());
        values.put(COLUMN_EXTRAIT, eleve.getExtrait());
        values.put(COLUMN_RESIDENCE_ELEVES, eleve.getResidence_eleves());
        values.put(COLUMN_AIRS_DE_RECRUTEMENT, eleve.getAirs_de_recrutement());
        values.put(COLUMN_ACCOMPAGNATEUR_ELEVES, eleve.getAccompagnateur_eleves());
        values.put(COLUMN_NOM_ACCOMPAGNATEUR, eleve.getNom_accompagnateur());
        values.put(COLUMN_CONTACT_ACCOMPAGNATEUR, eleve.getContact_accompagnateur());
        values.put(COLUMN_NOM_ET_PRENOMS_PERE, eleve.getNom_et_prenoms_pere());
        values.put(COLUMN_CONTACT_DU_PERE, eleve.getContact_du_pere());
        values.put(COLUMN_NOM_ET_PRENOMS_MERE, eleve.getNom_et_prenoms_mere());
        values.put(COLUMN_CONTACT_DE_LA_MERE, eleve.getContact_de_la_mere());
        values.put(COLUMN_ECOLES_ELEVES, eleve.getEcoles_eleves());
        values.put(COLUMN_SECTEUR_PEDAGOGIQUE, eleve.getSecteur_pedagogique());
        values.put(COLUMN_TAILLE_ORDRE_EPS, eleve.getTaille_ordre_eps());

        // This id is the value later passed to updateEleve (through the model) and to deleteEleve.
        long id = db.insert(TABLE_ELEVES, null, values);
        db.close();
        return id;
    }

    // Vérifier si le numéro de registre existe déjà
    public boolean numeroRegistreExists(String numeroRegistre) {
        // An aggregate query without GROUP BY always returns exactly one row. moveToFirst
        // therefore succeeds even when nothing matches, and a count of 0 yields false.
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + TABLE_ELEVES + " WHERE " + COLUMN_NUMERO_REGISTRE + " = ?", new String[]{numeroRegistre});
        boolean exists = false;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                exists = cursor.getInt(0) > 0;
            }
            cursor.close();
        }
        db.close();
        return exists;
    }

    // Fonction /// Modifier les informations d'un eleve ///
    public int updateEleve(Model_Eleves eleve) {
        // Writes every column from the model, so any field left null in the model overwrites the
        // stored value with NULL. Only id_eleves is left untouched, because it is used as the key.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(COLUMN_PHOTOS_ELEVES, eleve.getPhotos_eleves());
        values.put(COLUMN_NUMERO_REGISTRE, eleve.getNumero_registre());
        values.put(COLUMN_NOM_ET_PRENOMS, eleve.getNom_et_prenoms());
        values.put(COLUMN_CONTACT_PARENT, eleve.getContact_parent());
        values.put(COLUMN_DATE_NAISSANCE, eleve.getDate_naissance());
        values.put(COLUMN_AGE, eleve.getAge());
        values.put(COLUMN_LIEU_DE_NAISSANCE, eleve.getLieu_de_naissance());
        values.put(COLUMN_CLASSE, eleve.getClasse());
        values.put(COLUMN_SEXE, eleve.getSexe());
        values.put(COLUMN_TYPE_ELEVES, eleve.getType_eleves());
        values.put(COLUMN_SITUATION_CLASSE, eleve.getSituation_classe());
        values.put(COLUMN_PRESCOLAIRE, eleve.getPrescolaire());
        values.put(COLUMN_SCOLARITE_EN_CLASSE, eleve.getScolarite_en_classe());
        values.put(COLUMN_SCOLARITE_TOTAL, eleve.getScolarite_total());
        values.put(COLUMN_NATIONALITE, eleve.getNationalite());
        values.put(COLUMN_SITUATION_MATRICULE, eleve.getSituation_matricule());
        values.put(COLUMN_NUMERO_MATRICULE, eleve.getNumero_matricule());
        values.put(COLUMN_EXTRAIT, eleve.getExtrait());
        values.put(COLUMN_RESIDENCE_ELEVES, eleve.getResidence_eleves());
        values.put(COLUMN_AIRS_DE_RECRUTEMENT, eleve.getAirs_de_recrutement());
        values.put(COLUMN_ACCOMPAGNATEUR_ELEVES, eleve.getAccompagnateur_eleves());
        values.put(COLUMN_NOM_ACCOMPAGNATEUR, eleve.getNom_accompagnateur());
        values.put(COLUMN_CONTACT_ACCOMPAGNATEUR, eleve.getContact_accompagnateur());
        values.put(COLUMN_NOM_ET_PRENOMS_PERE, eleve.getNom_et_prenoms_pere());
        values.put(COLUMN_CONTACT_DU_PERE, eleve.getContact_du_pere());
        values.put(COLUMN_NOM_ET_PRENOMS_MERE, eleve.getNom_et_prenoms_mere());
        values.put(COLUMN_CONTACT_DE_LA_MERE, eleve.getContact_de_la_mere());
        values.put(COLUMN_TAILLE_ORDRE_EPS, eleve.getTaille_ordre_eps());
        values.put(COLUMN_SECTEUR_PEDAGOGIQUE, eleve.getSecteur_pedagogique());
        values.put(COLUMN_ECOLES_ELEVES, eleve.getEcoles_eleves());

        // Clé primaire pour identifier l'élève
        String selection = COLUMN_ID_ELEVES + " = ?";
        // The row is identified by the model's id_eleves. An id that matches no row updates
        // nothing, and the method returns 0.
        String[] selectionArgs = { String.valueOf(eleve.getId_eleves()) };

        int count = db.update(TABLE_ELEVES, values, selection, selectionArgs);

        db.close();
        return count;
    }

    // Fonction /// Supprimer élève ///
    public int deleteEleve(int idEleve) {
        // Removes only the pupil row. Absence, bulletin and EPS rows refer to pupils by matricule
        // or registre number rather than by this id, and they stay in place.
        SQLiteDatabase db = this.getWritableDatabase();

        // Condition pour supprimer l'élève basé sur son ID
        String selection = COLUMN_ID_ELEVES + " = ?";
        String[] selectionArgs = { String.valueOf(idEleve) };

        // Suppression
        int count = db.delete(TABLE_ELEVES, selection, selectionArgs);

        db.close();
        return count; // Retourne le nombre de lignes supprimées (0 si rien n'a été supprimé)
    }


    /**
     * Exact, case-sensitive match on classe. The list is empty when the class has no pupils.
     */
    @SuppressLint("Range")
    // Fonction /// Filtre par Classe ///
    public List<Model_Eleves> getElevesByClass(String classe) {
        List<Model_Eleves> elevesList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_ELEVES, null, COLUMN_CLASSE + "=?", new String[]{classe}, null, null, null);

        if (cursor != null && cursor.moveToFirst()) {
            do {
                Model_Eleves eleve = cursorToEleve(cursor);
                elevesList.add(eleve);
            } while (cursor.moveToNext());
        }
        cursor.close();

        db.close();
        return elevesList;
    }

    /**
     * The search term is wrapped in %, so any name containing it matches; an empty term matches
     * every pupil. SQLite LIKE ignores case for ASCII letters only, so accented letters must match
     * in case. A % or _ typed by the user acts as a wildcard.
     */
    public List<Model_Eleves> getElevesByName(String nomEtPrenoms) {
        List<Model_Eleves> elevesList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_ELEVES, null, COLUMN_NOM_ET_PRENOMS + " LIKE ?", new String[]{"%" + nomEtPrenoms + "%"}, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                Model_Eleves eleve = cursorToEleve(cursor);
                elevesList.add(eleve);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return elevesList;
    }

    // Fonction utilitaire pour convertir un curseur en objet Model_Eleves
    @SuppressLint("Range")
    private Model_Eleves cursorToEleve(Cursor cursor) {
        // Arguments must follow the Model_Eleves constructor order. getColumnIndexOrThrow raises
        // IllegalArgumentException if a column is missing. scolarite_en_classe and scolarite_total
        // are INTEGER columns read with getString, which returns their text form (for example
        // "3").
        return new Model_Eleves(
                cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_ID_ELEVES)),
                cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_PHOTOS_ELEVES)),
                cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NUMERO_REGISTRE)),
                cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NOM_ET_PRENOMS)),
                cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CONTACT_PARENT)),
                cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_DATE_NAISSANCE)),
                cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_AGE)),
                cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_LIEU_DE_NAISSANCE)),
                cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CLASSE)),
                cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_SEXE)),
                cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_TYPE_ELEVES)),
                cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_SITUATION_CLASSE)),
                cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_PRESCOLAIRE)),
                cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_SCOLARITE_EN_CLASSE)),
                cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_SCOLARITE_TOTAL)),
                cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NATIONALITE)),
                cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_SITUATION_MATRICULE)),
                cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NUMERO_MATRICULE)),
                cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_EXTRAIT)),
                cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_RESIDENCE_ELEVES)),
                cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_AIRS_DE_RECRUTEMENT)),
                cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_ACCOMPAGNATEUR_ELEVES)),
                cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NOM_ACCOMPAGNATEUR)),
                cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CONTACT_ACCOMPAGNATEUR)),
                cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NOM_ET_PRENOMS_PERE)),
                cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CONTACT_DU_PERE)),
                cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NOM_ET_PRENOMS_MERE)),
                cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CONTACT_DE_LA_MERE)),
                cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_ECOLES_ELEVES)),
                cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_SECTEUR_PEDAGOGIQUE)),
                cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_TAILLE_ORDRE_EPS))
        );
    }

    // Fonction /// Récupérer tous les élèves sans condition ///

    @SuppressLint("Range")
    public List<Model_Eleves_faire_appel_absence> getAllEleves_absence() {
        // Reads only the six fields needed for a roll call (id, registre, name, sex, class and
        // parent contact) rather than the full pupil record.
        List<Model_Eleves_faire_appel_absence> elevesList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_ELEVES, null, null, null, null, null, null);

        if (cursor != null && cursor.moveToFirst()) {
            do {
                Model_Eleves_faire_appel_absence eleve = new Model_Eleves_faire_appel_absence(
                        cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_ID_ELEVES)),
                        cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NUMERO_REGISTRE)),
                        cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NOM_ET_PRENOMS)),
                        cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_SEXE)),
                        cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CLASSE)),
                        cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CONTACT_PARENT))
                );
                elevesList.add(eleve);
            } while (cursor.moveToNext());
        }
        cursor.close();

        db.close();
        return elevesList;
    }

    /**
     * Returns the same six-field roll-call view for one id_eleves, or null when no pupil has that
     * id.
     */
    public Model_Eleves_faire_appel_absence getEleveById(int idEleve) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_ELEVES, null, COLUMN_ID_ELEVES + "=?", new String[]{String.valueOf(idEleve)}, null, null, null);

        if (cursor != null && cursor.moveToFirst()) {
            Model_Eleves_faire_appel_absence eleve = new Model_Eleves_faire_appel_absence(
                    cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_ID_ELEVES)),
                    cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NUMERO_REGISTRE)),
                    cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NOM_ET_PRENOMS)),
                    cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_SEXE)),
                    cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CLASSE)),
                    cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CONTACT_PARENT))
            );
            cursor.close();
            db.close();
            return eleve;
        }

        cursor.close();
        db.close();
        return null;
    }

    /**
     * Appends one absence row, copying the pupil's identity fields into it so the row stands
     * alone. No duplicate check is made here; isAbsenceAlreadyRecorded answers that question for
     * the same matricule, date and day-type triple.
     */
    public void insertAbsence(String matricule, String nomEtPrenoms, String sexe, String classe, String dateEnregistrement, String typeJournee, String etatPresence, String contactParent) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(COLUMN_MATRICULE_ABS, matricule);
        values.put(COLUMN_NOM_ET_PRENOMS_ELEVES_ABSENT, nomEtPrenoms);
        values.put(COLUMN_SEXE_ABS, sexe);
        values.put(COLUMN_CLASSE_ABS, classe);
        values.put(COLUMN_DATE_ENREGISTREMENT, dateEnregistrement);
        // The month is computed once, at write time. When the date text does not parse, an empty
        // string is stored, and such rows never match a month name passed to the month queries.
        values.put(COLUMN_MOIS_PRESENCE, convertToMonthName(dateEnregistrement));
        values.put(COLUMN_TYPE_JOURNEE, typeJournee);
        values.put(COLUMN_ETAT_PRESENCE, etatPresence);
        values.put(COLUMN_CONTACT_PARENT_ABS, contactParent);

        db.insert(TABLE_ABSENCE_JOUR, null, values);
    }

    // Fonction pour transformer une date en nom du mois
    private String convertToMonthName(String dateString) {
        // Converts a day/month/year text into the full month name, falling back to an empty string
        // when the text cannot be parsed.
        try {
            // The parser reads "dd/MM/yyyy". SimpleDateFormat is lenient by default, so
            // out-of-range fields roll over instead of failing: a month field of 13 is read as the
            // first month of the following year.
            SimpleDateFormat inputFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
            Date date = inputFormat.parse(dateString);
            if (date != null) {
                // "MMMM" produces the full month name in the default locale; for month 3 that is
                // "mars" under a French locale. Queries by month must use the name as spelled
                // under that same locale.
                SimpleDateFormat outputFormat = new SimpleDateFormat("MMMM", Locale.getDefault());
                return outputFormat.format(date);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Reached when parsing throws ParseException or returns null. The caller stores this empty
        // string as mois_presence.
        return "";
    }

    /**
     * Substring search over the name copied into each absence row, with the same LIKE behaviour as
     * getElevesByName. One pupil can appear many times, once per recorded absence.
     */
    public List<Model_eleves_absent> getAbsencesByName(String nomEtPrenoms) {
        List<Model_eleves_absent> absentList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_ABSENCE_JOUR, null, COLUMN_NOM_ET_PRENOMS_ELEVES_ABSENT + " LIKE ?", new String[]{"%" + nomEtPrenoms + "%"}, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                Model_eleves_absent absent = cursorToModel(cursor);
                absentList.add(absent);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return absentList;
    }


    /**
     * Exact string match on the stored date text. Every class and day type recorded on that date
     * is returned.
     */
    @SuppressLint("Range")
    public List<Model_eleves_absent> getAbsencesByDate(String date) {
        List<Model_eleves_absent> elevesList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_ABSENCE_JOUR, null, COLUMN_DATE_ENREGISTREMENT + "=?", new String[]{date}, null, null, null);

        if (cursor != null && cursor.moveToFirst()) {
            do {
                Model_eleves_absent eleve = cursorToModel(cursor);
                elevesList.add(eleve);
            } while (cursor.moveToNext());
        }
        cursor.close();

        db.close();
        return elevesList;
    }


    /**
     * Matches the stored month name across every year and class, because only the month name is
     * kept in this column, not the year.
     */
    @SuppressLint("Range")
    public List<Model_eleves_absent> getAbsencesByMonth(String mois) {
        List<Model_eleves_absent> elevesList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_ABSENCE_JOUR, null, COLUMN_MOIS_PRESENCE + "=?", new String[]{mois}, null, null, null);

        if (cursor != null && cursor.moveToFirst()) {
            do {
                Model_eleves_absent eleve = cursorToModel(cursor);
                elevesList.add(eleve);
            } while (cursor.moveToNext());
        }
        cursor.close();

        db.close();
        return elevesList;
    }


    /**
     * Matches classe_abs, the class copied into the absence row when it was written, rather than
     * the pupil's current class in the eleves table.
     */
    @SuppressLint("Range")
    public List<Model_eleves_absent> getAbsencesByClass(String classe) {
        List<Model_eleves_absent> elevesList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_ABSENCE_JOUR, null, COLUMN_CLASSE_ABS + "=?", new String[]{classe}, null, null, null);

        if (cursor != null && cursor.moveToFirst()) {
            do {
                Model_eleves_absent eleve = cursorToModel(cursor);
                elevesList.add(eleve);
            } while (cursor.moveToNext());
        }
        cursor.close();

        db.close();
        return elevesList;
    }


    /**
     * Returns the whole absence history in unspecified order, since there is no ORDER BY.
     */
    @SuppressLint("Range")
    public List<Model_eleves_absent> getAllAbsences() {
        List<Model_eleves_absent> elevesList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_ABSENCE_JOUR, null, null, null, null, null, null);

        if (cursor != null && cursor.moveToFirst()) {
            do {
                Model_eleves_absent eleve = cursorToModel(cursor);
                elevesList.add(eleve);
            } while (cursor.moveToNext());
        }
        cursor.close();

        db.close();
        return elevesList;
    }

    /**
     * The row's _id is not passed to the model. Absence models therefore cannot be mapped back to
     * a single row; supprimerAbsence deletes by matricule instead.
     */
    @SuppressLint("Range")
    private Model_eleves_absent cursorToModel(Cursor cursor) {
        return new Model_eleves_absent(
                cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_MATRICULE_ABS)),
                cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NOM_ET_PRENOMS_ELEVES_ABSENT)),
                cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_SEXE_ABS)),
                cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CLASSE_ABS)),
                cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_DATE_ENREGISTREMENT)),
                cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_MOIS_PRESENCE)),
                cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_TYPE_JOURNEE)),
                cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_ETAT_PRESENCE)),
                cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CONTACT_PARENT_ABS))
        );
    }

    /**
     * An entry counts as already recorded only when matricule, date text and day type all match
     * exactly. The same pupil on the same date under a different type_journee is treated as new.
     */
    public boolean isAbsenceAlreadyRecorded(String matricule, String date, String typeJournee) {
        SQLiteDatabase db = this.getReadableDatabase();

        String selection = COLUMN_MATRICULE_ABS + " = ? AND " + COLUMN_DATE_ENREGISTREMENT + " = ? AND " +COLUMN_TYPE_JOURNEE + " = ?";
        String[] selectionArgs = {matricule, date, typeJournee};


        Cursor cursor = db.query(TABLE_ABSENCE_JOUR, null, selection, selectionArgs, null, null, null);
        // Reads the count of matching rows rather than any row data. One or more matches means the
        // entry already exists.
        boolean exists = (cursor != null && cursor.getCount() > 0);

        if (cursor != null) {
            cursor.close();
        }

        // Ferme la base de données
        db.close();
        return exists;
    }


    // Méthode pour supprimer une absence par matricule
    public void supprimerAbsence(String matricule) {
        // Removes every absence row for that matricule, across all dates and day types, not just a
        // single entry.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_ABSENCE_JOUR, COLUMN_MATRICULE_ABS + " = ?", new String[]{matricule});
        db.close();
    }


    /**
     * Counts by fetching the matching rows and taking cursor.getCount rather than using COUNT(*).
     * The number returned is the same.
     */
    @SuppressLint("Range")
    public int getEffectifByClasse(String classe) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_ELEVES, null, COLUMN_CLASSE + "=?", new String[]{classe}, null, null, null);
        int effectif = cursor.getCount();
        cursor.close();
        db.close();
        return effectif;
    }

    /**
     * Counts pupils of the class whose sex is exactly "Masculin".
     */
    @SuppressLint("Range")
    public int getBoysCountByClasse(String classe) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_ELEVES, null,
                COLUMN_CLASSE + "=? AND " + COLUMN_SEXE + "=?",
                new String[]{classe, "Masculin"}, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        db.close();
        return count;
    }

    /**
     * Counts pupils of the class whose sex is exactly "Feminin", without an accent.
     */
    @SuppressLint("Range")
    public int getGirlsCountByClasse(String classe) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_ELEVES, null,
                COLUMN_CLASSE + "=? AND " + COLUMN_SEXE + "=?",
                new String[]{classe, "Feminin"}, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        db.close();
        return count;
    }

    /**
     * Counts absence rows stored under that month name, across all classes and years and whatever
     * their etat_presence. Each recorded entry counts once.
     */
    @SuppressLint("Range")
    public int getTotalAbsencesByMonth(String mois) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_ABSENCE_JOUR, null,
                COLUMN_MOIS_PRESENCE + "=?",
                new String[]{mois}, null, null, null);
        int totalAbsences = cursor.getCount();
        cursor.close();
        db.close();
        return totalAbsences;
    }

    /**
     * Same count as getTotalAbsencesByMonth, restricted to the class copied into each absence row.
     */
    @SuppressLint("Range")
    public int getAbsencesByClasseAndMonth(String classe, String mois) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_ABSENCE_JOUR, null,
                COLUMN_CLASSE_ABS + "=? AND " + COLUMN_MOIS_PRESENCE + "=?",
                new String[]{classe, mois}, null, null, null);
        int totalAbsences = cursor.getCount();
        cursor.close();
        db.close();
        return totalAbsences;
    }

    /**
     * Further restricts the class and month count to rows whose copied sex is "Masculin".
     */
    @SuppressLint("Range")
    public int getBoysAbsencesByClasseAndMonth(String classe, String mois) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_ABSENCE_JOUR, null,
                COLUMN_CLASSE_ABS + "=? AND " + COLUMN_MOIS_PRESENCE + "=? AND " + COLUMN_SEXE_ABS + "=?",
                new String[]{classe, mois, "Masculin"}, null, null, null);
        int totalAbsences = cursor.getCount();
        cursor.close();
        db.close();
        return totalAbsences;
    }

    /**
     * Further restricts the class and month count to rows whose copied sex is "Feminin".
     */
    @SuppressLint("Range")
    public int getGirlsAbsencesByClasseAndMonth(String classe, String mois) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_ABSENCE_JOUR, null,
                COLUMN_CLASSE_ABS + "=? AND " + COLUMN_MOIS_PRESENCE + "=? AND " + COLUMN_SEXE_ABS + "=?",
                new String[]{classe, mois, "Feminin"}, null, null, null);
        int totalAbsences = cursor.getCount();
        cursor.close();
        db.close();
        return totalAbsences;
    }

    /**
     * Empties the pupils table. AUTOINCREMENT keeps its counter in sqlite_sequence, so pupils
     * added afterwards receive new ids and never reuse old ones.
     */
    public void deleteAllEleves() {
        SQLiteDatabase db = this.getWritableDatabase();

        db.delete(TABLE_ELEVES, null, null);

        db.close();
    }

    /**
     * Removes every bulletin of every class and composition, including the stored ranks.
     */
    public void deleteBulletins() {
        SQLiteDatabase db = this.getWritableDatabase();

        db.delete(TABLE_BULLETIN_ELEVES, null, null);

        db.close();
    }

    /**
     * Removes the whole absence history.
     */
    public void deleteAllAbsences() {
        SQLiteDatabase db = this.getWritableDatabase();

        db.delete(TABLE_ABSENCE_JOUR, null, null);

        db.close();
    }


    /**
     * Returns true when the COUNT is 0, and also in the unexpected case where no row can be read,
     * because isEmpty starts as true.
     */
    public boolean isElevesEmpty() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + TABLE_ELEVES, null);
        boolean isEmpty = true;

        if (cursor.moveToFirst()) {
            int count = cursor.getInt(0);
            isEmpty = (count == 0);
        }

        cursor.close();
        return isEmpty;
    }

    /**
     * Same emptiness check as isElevesEmpty, applied to the absence table.
     */
    public boolean isAbsencesEmpty() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + TABLE_ABSENCE_JOUR, null);
        boolean isEmpty = true;

        if (cursor.moveToFirst()) {
            int count = cursor.getInt(0);
            isEmpty = (count == 0);
        }

        cursor.close();
        return isEmpty;
    }

    /**
     * Returns the number stored in the first row of id_interne_phone, or null when the table is
     * empty.
     */
    public String getNumeroInterne() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_ID_INTERNE_PHONE, new String[]{COLUMN_NUMERO_INTERNE_PHONE}, null, null, null, null, null);

        String numeroInterne = null;
        if (cursor.moveToFirst()) {
            numeroInterne = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NUMERO_INTERNE_PHONE));
        }
        cursor.close();
        return numeroInterne;
    }

    /**
     * The key is fixed at 1. Once a row exists, a second insert violates the primary key:
     * SQLiteDatabase.insert then returns -1 and the first stored number is kept.
     */
    public void insertNumeroInterne(String numeroInterne) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(COLUMN_ID_interne, "1");
        values.put(COLUMN_NUMERO_INTERNE_PHONE, numeroInterne);

        db.insert(TABLE_ID_INTERNE_PHONE, null, values);
        db.close();
    }

    /**
     * Reports activation when at least one row has etat_activation exactly "activé". Any
     * exception, such as a missing table, is logged and reported as not activated. The finally
     * block closes the cursor and database on both paths.
     */
    public boolean isActivated() {
        boolean isActivated = false;
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            db = this.getReadableDatabase();

            cursor = db.query(
                    TABLE_ACTIVATIONS,
                    new String[]{COLUMN_ETAT_ACTIVATION},
                    COLUMN_ETAT_ACTIVATION + "=?",
                    new String[]{"activé"},
                    null,
                    null,
                    null
            );

            // Only the count matters. With id_client fixed at 1 by insertdanstableActivation, that
            // method can leave at most one row.
            int num = cursor.getCount();
            Log.d("DEBUG", "Num rows: " + num);
            if (num > 0) {
                isActivated = true;
            }
        } catch (Exception e) {
            Log.e("DEBUG", "Exception in isActivated", e);
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }

        return isActivated;
    }

    /**
     * CONFLICT_REPLACE on id_client 1 makes this an upsert. Registering again overwrites the
     * previous row and resets its state to "non activé". Returns the row id (1) or -1 on failure.
     */
    public long insertdanstableActivation(String nom, String prenoms, String contactClient, String codeActivation, String dren, String ecole) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(COLUMN_ID_CLIENT, 1);
        values.put(COLUMN_NOM, nom);
        values.put(COLUMN_PRENOMS, prenoms);
        values.put(COLUMN_CONTACT, contactClient);
        values.put(COLUMN_CODE_ACTIVATION, codeActivation);
        values.put(COLUMN_ETAT_ACTIVATION, "non activé");
        values.put(COLUMN_DREN, dren);
        values.put(COLUMN_ECOLE, ecole);

        // The activation code is masked as *** in the log, while the other fields are printed as
        // given.
        Log.d("DatabaseHelper", "Insertion des valeurs dans ACTIVATIONS : "
                + "ID_CLIENT: " + 1
                + ", Nom: " + nom
                + ", Prénoms: " + prenoms
                + ", Contact: " + contactClient
                + ", CodeActivation: ***"
                + ", EtatActivation: " + "non activé"
                + ", DREN: " + dren
                + ", Ecole: " + ecole);

        long result = db.insertWithOnConflict(TABLE_ACTIVATIONS, null, values, SQLiteDatabase.CONFLICT_REPLACE);

        Log.d("DatabaseHelper", "Insertion ou mise à jour de l'activation, ID: " + result);

        db.close();
        return result;
    }

    /**
     * Stores one composition result. rang_classement is not set, so it stays NULL until
     * calculateAndSaveRankings runs. No duplicate check is made; isBulletinExistsByNumeroRegistre
     * tests the registre and composition pair.
     */
    public boolean insertBulletin(Model_bulletin bulletin) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(COLUMN_NUMERO_COMPO, bulletin.getNumeroCompo());
        values.put(COLUMN_DATE_COMPO, bulletin.getDateCompo());
        values.put(COLUMN_CLASSE_BULLETIN, bulletin.getClasseBulletin());
        values.put(COLUMN_NOM_ET_PRENOMS_BUELLETIN, bulletin.getNomEtPrenomsBulletin());

        // Log the value before inserting
        Log.d("insertBulletin", "Numero registre: " + bulletin.getNumero_registre_eleves_bulletins());

        values.put(COLUMN_NUMERO_REGISTRE_ELEVES_BULLETIN, bulletin.getNumero_registre_eleves_bulletins());
        values.put(COLUMN_NUMERO_MATRICULE_ELEVES_BULLETIN, bulletin.getNumero_matricule_bulletins());
        values.put(COLUMN_SEXE_BULLETIN, bulletin.getSexeBulletin());
        values.put(COLUMN_NOTE1, bulletin.getNote1());
        values.put(COLUMN_NOTE2, bulletin.getNote2());
        values.put(COLUMN_NOTE3, bulletin.getNote3());
        values.put(COLUMN_NOTE4, bulletin.getNote4());
        values.put(COLUMN_NOTE5, bulletin.getNote5());
        values.put(COLUMN_NOTE6, bulletin.getNote6());
        values.put(COLUMN_NOTE7, bulletin.getNote7());
        values.put(COLUMN_NOTE8, bulletin.getNote8());
        values.put(COLUMN_NOTE9, bulletin.getNote9());
        values.put(COLUMN_NOTE10, bulletin.getNote10());
        values.put(COLUMN_NOTE11, bulletin.getNote11());
        values.put(COLUMN_COEFFICIENT, bulletin.getCoefficient());
        values.put(COLUMN_TOTAL_POINT, bulletin.getTotalPoint());
        values.put(COLUMN_MOYENNE, bulletin.getMoyenne());

        // Log the ContentValues before inserting
        Log.d("insertBulletin", "ContentValues: " + values.toString());

        long result = db.insert(TABLE_BULLETIN_ELEVES, null, values);
        db.close();

        // SQLiteDatabase.insert signals failure with -1. Any other value is the new id_bulletin.
        if (result == -1) {
            Log.e("insertBulletin", "Insertion échouée");
            return false;
        } else {
            Log.d("insertBulletin", "Insertion réussie, ID: " + result);
            return true;
        }
    }

    /**
     * Rewrites scores, coefficient, totals, average, sex and registre for the matching registre
     * and composition. Class, date, name and rank are left as they were, so stored ranks still
     * reflect the averages as of the last calculateAndSaveRankings run.
     */
    public boolean updateBulletin(Model_bulletin bulletin) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(COLUMN_NOTE1, bulletin.getNote1());
        values.put(COLUMN_NOTE2, bulletin.getNote2());
        values.put(COLUMN_NOTE3, bulletin.getNote3());
        values.put(COLUMN_NOTE4, bulletin.getNote4());
        values.put(COLUMN_NOTE5, bulletin.getNote5());
        values.put(COLUMN_NOTE6, bulletin.getNote6());
        values.put(COLUMN_NOTE7, bulletin.getNote7());
        values.put(COLUMN_NOTE8, bulletin.getNote8());
        values.put(COLUMN_NOTE9, bulletin.getNote9());
        values.put(COLUMN_NOTE10, bulletin.getNote10());
        values.put(COLUMN_NOTE11, bulletin.getNote11());
        values.put(COLUMN_COEFFICIENT, bulletin.getCoefficient());
        values.put(COLUMN_TOTAL_POINT, bulletin.getTotalPoint());
        values.put(COLUMN_MOYENNE, bulletin.getMoyenne());
        values.put(COLUMN_SEXE_BULLETIN, bulletin.getSexeBulletin());
        values.put(COLUMN_NUMERO_REGISTRE_ELEVES_BULLETIN, bulletin.getNumero_registre_eleves_bulletins());

        // Clause WHERE pour identifier le bulletin à mettre à jour
        String selection = COLUMN_NUMERO_REGISTRE_ELEVES_BULLETIN + " = ? AND " + COLUMN_NUMERO_COMPO + " = ?";
        // The integer composition number is turned into text so it compares equal to the TEXT
        // value stored in numero_compo.
        String[] selectionArgs = {bulletin.getNumero_registre_eleves_bulletins(), String.valueOf(bulletin.getNumeroCompo())};

        int count = db.update(TABLE_BULLETIN_ELEVES, values, selection, selectionArgs);
        db.close();
        return count > 0;
    }

    /**
     * Copies a pupil's new name or matricule into all of that pupil's bulletins, across every
     * composition. A null argument leaves that field unchanged. If both are null, the values are
     * empty and SQLiteDatabase.update rejects them with IllegalArgumentException. Returns the
     * number of rows changed, which is 0 when the pupil has no bulletin.
     */
    public int updateBulletinIfExists(String numeroRegistre, String nomPrenom, String numeroMatricule) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        if (nomPrenom != null) {
            values.put(COLUMN_NOM_ET_PRENOMS, nomPrenom);
        }
        if (numeroMatricule != null) {
            values.put(COLUMN_NUMERO_MATRICULE_ELEVES_BULLETIN, numeroMatricule);
        }

        String selection = COLUMN_NUMERO_REGISTRE_ELEVES_BULLETIN + " = ?";
        String[] selectionArgs = {numeroRegistre};

        int count = db.update(TABLE_BULLETIN_ELEVES, values, selection, selectionArgs);
        db.close();
        return count;
    }

    /**
     * Deletes every row matching the registre number and composition text. Returns true when at
     * least one row was removed.
     */
    public boolean deleteBulletin(String numeroRegistre, String numeroCompo) {
        SQLiteDatabase db = this.getWritableDatabase();

        String selection = COLUMN_NUMERO_REGISTRE_ELEVES_BULLETIN + " = ? AND " + COLUMN_NUMERO_COMPO + " = ?";
        String[] selectionArgs = {numeroRegistre, numeroCompo};
        int rowsDeleted = db.delete(TABLE_BULLETIN_ELEVES, selection, selectionArgs);

        db.close();
        return rowsDeleted > 0; // Return true if rows were deleted
    }


    /**
     * Sorts the caller's list in place, gives each bulletin a rank, and writes every rank to its
     * bulletin row in one transaction. Each bulletin must carry its real id_bulletin, because the
     * update matches on that id; a bulletin whose id matches no row changes nothing.
     */
    public void calculateAndSaveRankings(List<Model_bulletin> bulletins) {
        // Trier les bulletins par moyenne en ordre décroissant
        Collections.sort(bulletins, new Comparator<Model_bulletin>() {
            @Override
            public int compare(Model_bulletin b1, Model_bulletin b2) {
                // Orders averages from highest to lowest. Equal averages are ordered by registre
                // number compared as strings, so "10" comes before "9". A null registre number
                // causes a NullPointerException during the sort.
                int compare = Float.compare(b2.getMoyenne(), b1.getMoyenne());
                if (compare != 0) return compare;
                return b1.getNumero_registre_eleves_bulletins().compareTo(b2.getNumero_registre_eleves_bulletins());
            }
        });

        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        try {
            // This is competition ranking. Averages 15, 15, 12 and 11 receive ranks 1, 1, 3 and 4.
            int rank = 1; // Initialiser le rang à 1
            for (int i = 0; i < bulletins.size(); i++) {
                Model_bulletin currentBulletin = bulletins.get(i);
                // A bulletin whose average equals the one just before it copies that bulletin's
                // rank instead of taking its own position.
                if (i > 0 && bulletins.get(i).getMoyenne() == bulletins.get(i - 1).getMoyenne()) {
                    // Si la moyenne est la même que celle du bulletin précédent, utiliser le même rang.
                    currentBulletin.setRangClassement(bulletins.get(i - 1).getRangClassement());
                } else {
                    // Si la moyenne est différente, mettre à jour le rang.
                    currentBulletin.setRangClassement(rank);
                }
                // rank advances on every pass, tie or not. That is why the first average after a
                // tie jumps to its position, as in 1, 1, 3.
                rank++;

                // Mise à jour du rang dans la base de données
                ContentValues values = new ContentValues();
                values.put(COLUMN_RANG_CLASSEMENT, currentBulletin.getRangClassement());
                // Writes the integer rank into the TEXT rang_classement column of the row with
                // this id_bulletin.
                db.update(TABLE_BULLETIN_ELEVES, values, COLUMN_ID_BULLETIN + " = ?", new String[]{String.valueOf(currentBulletin.getIdBulletin())});
            }
            // Every rank is committed together. If an exception occurs first, endTransaction
            // without success rolls all the updates back.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Arguments must follow the Model_bulletin constructor order. The last argument reads the same
     * "moyenne" column again, this time as a string, which is the value COLUMN_OBSERVATION also
     * names. The rank is read with getInt from its TEXT column.
     */
    @SuppressLint("Range")
    private Model_bulletin cursorToBulletin(Cursor cursor) {
        return new Model_bulletin(
                cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_ID_BULLETIN)),
                 cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_NUMERO_COMPO)),
                 cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_DATE_COMPO)),
                 cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CLASSE_BULLETIN)),
                 cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NOM_ET_PRENOMS)),
                 cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NUMERO_REGISTRE_ELEVES_BULLETIN)),
                 cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NUMERO_MATRICULE_ELEVES_BULLETIN)),
                 cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_SEXE_BULLETIN)),
                 cursor.getFloat(cursor.getColumnIndexOrThrow(COLUMN_NOTE1)),
                 cursor.getFloat(cursor.getColumnIndexOrThrow(COLUMN_NOTE2)),
                 cursor.getFloat(cursor.getColumnIndexOrThrow(COLUMN_NOTE3)),
                 cursor.getFloat(cursor.getColumnIndexOrThrow(COLUMN_NOTE4)),
                 cursor.getFloat(cursor.getColumnIndexOrThrow(COLUMN_NOTE5)),
                 cursor.getFloat(cursor.getColumnIndexOrThrow(COLUMN_NOTE6)),
                 cursor.getFloat(cursor.getColumnIndexOrThrow(COLUMN_NOTE7)),
                 cursor.getFloat(cursor.getColumnIndexOrThrow(COLUMN_NOTE8)),
                 cursor.getFloat(cursor.getColumnIndexOrThrow(COLUMN_NOTE9)),
                 cursor.getFloat(cursor.getColumnIndexOrThrow(COLUMN_NOTE10)),
                 cursor.getFloat(cursor.getColumnIndexOrThrow(COLUMN_NOTE11)),
                 cursor.getFloat(cursor.getColumnIndexOrThrow(COLUMN_COEFFICIENT)),
                 cursor.getFloat(cursor.getColumnIndexOrThrow(COLUMN_TOTAL_POINT)),
                 cursor.getFloat(cursor.getColumnIndexOrThrow(COLUMN_MOYENNE)),
                 cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_RANG_CLASSEMENT)),
                cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_MOYENNE))

        );
    }

    // Calculer le nombre d'élèves présents pour une classe, un numéro de composition et un sexe
    public int getPresentByClasseAndCompoAndSexe(String classe, String compo, String sexe) {
        // Counts bulletin rows for the class, composition and sex. Each row counts as one present
        // pupil, so two rows for the same pupil and composition count twice.
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_BULLETIN_ELEVES, null,
                COLUMN_CLASSE_BULLETIN + "=? AND " + COLUMN_NUMERO_COMPO + "=? AND " + COLUMN_SEXE_BULLETIN + "=?",
                new String[]{classe, compo, sexe}, null, null, null);
        int totalPresent = cursor.getCount();
        cursor.close();
        db.close();
        return totalPresent;
    }

    // Calculer le nombre d'élèves admis pour une classe, un numéro de composition, un seuil de moyenne et un sexe
    @SuppressLint("Range")
    public int getAdmisByClasseAndCompoAndSeuilAndSexe(String classe, String compo, int seuil, String sexe) {
        // The threshold is bound as text. Because moyenne has REAL affinity, SQLite converts the
        // bound value to a number and compares numerically, so 9.5 falls below a threshold of 10.
        // Rows whose moyenne is NULL never satisfy >=.
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_BULLETIN_ELEVES, null,
                COLUMN_CLASSE_BULLETIN + "=? AND " + COLUMN_NUMERO_COMPO + "=? AND " + COLUMN_SEXE_BULLETIN + "=? AND " + COLUMN_MOYENNE + ">=?",
                new String[]{classe, compo, sexe, String.valueOf(seuil)}, null, null, null);
        int totalAdmis = cursor.getCount();
        cursor.close();
        db.close();
        return totalAdmis;
    }

    // Calculer le pourcentage d'élèves admis pour une classe, un numéro de composition et un seuil de moyenne
    public float getPourcentageAdmisByClasseAndCompoAndSeuil(String classe, String compo, int seuil) {
        // Adds the counts for the two spellings "Masculin" and "Feminin" only. Rows with any other
        // sex value are left out of both totals.
        int presentsMasculin = getPresentByClasseAndCompoAndSexe(classe, compo, "Masculin");
        int presentsFeminin = getPresentByClasseAndCompoAndSexe(classe, compo, "Feminin");
        int totalPresents = presentsMasculin + presentsFeminin;

        int admisMasculin = getAdmisByClasseAndCompoAndSeuilAndSexe(classe, compo, seuil, "Masculin");
        int admisFeminin = getAdmisByClasseAndCompoAndSeuilAndSexe(classe, compo, seuil, "Feminin");
        int totalAdmis = admisMasculin + admisFeminin;

        if (totalPresents > 0) {
            // With 12 boys and 8 girls present, of whom 6 and 4 reach the threshold, the result is
            // 10 / 20 * 100 = 50.0. The cast to float keeps integer division from truncating the
            // ratio to 0.
            return ((float) totalAdmis / totalPresents) * 100;
        } else {
            // This is the value used when no bulletin exists for the class and composition.
            return 0; // Avoid division by zero
        }
    }

    // Calculer le pourcentage d'élèves en échec
    public float getPourcentageEchecByClasseAndCompoAndSeuil(String classe, String compo, int seuil) {
        // The complement of the pass rate. When nobody is present the pass rate is 0, so this
        // returns 100 rather than 0.
        float pourcentageAdmis = getPourcentageAdmisByClasseAndCompoAndSeuil(classe, compo, seuil);
        return 100 - pourcentageAdmis;
    }

    // Obtenir le bulletin de l'élève ayant la moyenne la plus élevée pour une classe et un numéro de composition
    public Model_bulletin getMaxMoyenneByClasseAndCompo(String classe, String compo) {
        // Returns the bulletin with the highest average for the class and composition, or null
        // when none exists. With a tie, LIMIT 1 keeps whichever row SQLite returns first.
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT * FROM " + TABLE_BULLETIN_ELEVES + " WHERE " +
                COLUMN_CLASSE_BULLETIN + "=? AND " + COLUMN_NUMERO_COMPO + "=? ORDER BY " +
                COLUMN_MOYENNE + " DESC LIMIT 1";

        Cursor cursor = db.rawQuery(query, new String[]{classe, compo});
        if (cursor.moveToFirst()) {
            Model_bulletin bulletin = cursorToBulletin(cursor); // Convertir le curseur en objet Model_bulletin
            cursor.close();
            db.close();
            return bulletin;
        }

        cursor.close();
        db.close();
        return null; // Retourne null si aucun enregistrement n'est trouvé
    }

    /**
     * SQLite sorts NULL before every value in ascending order, so a bulletin stored without an
     * average would be the one returned here.
     */
    public Model_bulletin getMinMoyenneByClasseAndCompo(String classe, String compo) {
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT * FROM " + TABLE_BULLETIN_ELEVES + " WHERE " +
                COLUMN_CLASSE_BULLETIN + "=? AND " + COLUMN_NUMERO_COMPO + "=? ORDER BY " +
                COLUMN_MOYENNE + " ASC LIMIT 1";

        Cursor cursor = db.rawQuery(query, new String[]{classe, compo});
        if (cursor.moveToFirst()) {
            Model_bulletin bulletin = cursorToBulletin(cursor); // Convertir le curseur en objet Model_bulletin
            cursor.close();
            db.close();
            return bulletin;
        }

        cursor.close();
        db.close();
        return null; // Retourne null si aucun enregistrement n'est trouvé
    }

    /**
     * trimestre is compared to numero_compo. An aggregate without GROUP BY always returns one row,
     * so moveToFirst succeeds even with no matching bulletins; in that case AVG gives NULL and the
     * value read comes from getFloat on NULL, not from the fallback below.
     */
    @SuppressLint("Range")
    public float getMoyenneClasse(String classe, String trimestre) {
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT AVG(" + COLUMN_MOYENNE + ") as moyenneClasse FROM " + TABLE_BULLETIN_ELEVES +
                " WHERE " + COLUMN_CLASSE_BULLETIN + "=? AND " + COLUMN_NUMERO_COMPO + "=?";

        Cursor cursor = db.rawQuery(query, new String[]{classe, trimestre});
        if (cursor.moveToFirst()) {
            float moyenneClasse = cursor.getFloat(cursor.getColumnIndexOrThrow("moyenneClasse"));
            cursor.close();
            db.close();
            return moyenneClasse;
        }

        cursor.close();
        db.close();
        return 0; // Retourne 0 si aucun enregistrement n'est trouvé
    }

    /**
     * COUNT(*) of pupils in the class with that exact sex value, read from the eleves table.
     */
    public int getNombreInscritsParSexe(String classe, String sexe) {
        SQLiteDatabase db = this.getReadableDatabase();
        int nombreInscrits = 0;

        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + TABLE_ELEVES + " WHERE " +
                COLUMN_CLASSE + " = ? AND " + COLUMN_SEXE + " = ?", new String[]{classe, sexe});

        if (cursor.moveToFirst()) {
            nombreInscrits = cursor.getInt(0);
        }

        cursor.close();
        db.close();
        return nombreInscrits;
    }

    /**
     * Counts distinct registre numbers across all compositions of the class. A pupil with three
     * bulletins is counted once, and no composition filter is applied.
     */
    public int getNombrePresentsParSexe(String classe, String sexe) {
        SQLiteDatabase db = this.getReadableDatabase();
        int nombrePresents = 0;

        Cursor cursor = db.rawQuery("SELECT COUNT(DISTINCT " + COLUMN_NUMERO_REGISTRE_ELEVES_BULLETIN + ") FROM " + TABLE_BULLETIN_ELEVES +
                " WHERE " + COLUMN_CLASSE_BULLETIN + " = ? AND " + COLUMN_SEXE_BULLETIN + " = ?", new String[]{classe, sexe});

        if (cursor.moveToFirst()) {
            nombrePresents = cursor.getInt(0);
        }

        cursor.close();
        db.close();
        return nombrePresents;
    }

    /**
     * Only classe is bound as a parameter. Each recognised recherche label appends a fixed literal
     * condition, and any other label leaves the filter at class only. Switching on a null
     * recherche throws NullPointerException.
     */
    public List<Model_Eleves> getElevesByClassAndRecherche(String classe, String recherche) {
        List<Model_Eleves> eleves = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();

        String query = "SELECT * FROM " + TABLE_ELEVES + " WHERE " + COLUMN_CLASSE + "=?";
        String[] selectionArgs = {classe};

        switch (recherche) {
            case "Masculin":
                query += " AND " + COLUMN_SEXE + "='Masculin'";
                break;
            case "Feminin":
                query += " AND " + COLUMN_SEXE + "='Feminin'";
                break;
            case "garcon ivoirien":
                // Nationality is compared to the whole label, including the sex word, so the
                // stored nationality must read exactly 'garcon ivoirien'.
                query += " AND " + COLUMN_SEXE + "='Masculin' AND " + COLUMN_NATIONALITE + "='garcon ivoirien'";
                break;
            case "fille ivoirienne":
                query += " AND " + COLUMN_SEXE + "='Feminin' AND " + COLUMN_NATIONALITE + "='fille ivoirienne'";
                break;
            case "garcon non ivoirien":
                query += " AND " + COLUMN_SEXE + "='Masculin' AND " + COLUMN_NATIONALITE + "='garcon non ivoirien'";
                break;
            case "fille non ivoirienne":
                query += " AND " + COLUMN_SEXE + "='Feminin' AND " + COLUMN_NATIONALITE + "='fille non ivoirienne'";
                break;
            case "garcon redoublant":
                query += " AND " + COLUMN_SEXE + "='Masculin' AND " + COLUMN_SITUATION_CLASSE + "='garcon redoublant'";
                break;
            case "fille redoublante":
                query += " AND " + COLUMN_SEXE + "='Feminin' AND " + COLUMN_SITUATION_CLASSE + "='fille redoublante'";
                break;
            case "garcon non redoublant":
                query += " AND " + COLUMN_SEXE + "='Masculin' AND " + COLUMN_SITUATION_CLASSE + "='garcon non redoublant'";
                break;
            case "fille non redoublante":
                query += " AND " + COLUMN_SEXE + "='Feminin' AND " + COLUMN_SITUATION_CLASSE + "='fille non redoublante'";
                break;
            case "garcon avec matricule":
                query += " AND " + COLUMN_SEXE + "='Masculin' AND " + COLUMN_SITUATION_MATRICULE + "='garcon avec matricule'";
                break;
            case "fille avec matricule":
                query += " AND " + COLUMN_SEXE + "='Feminin' AND " + COLUMN_SITUATION_MATRICULE + "='fille avec matricule'";
                break;
            case "garcon sans matricule":
                query += " AND " + COLUMN_SEXE + "='Masculin' AND " + COLUMN_SITUATION_MATRICULE + "='garcon sans matricule'";
                break;
            case "fille sans matricule":
                query += " AND " + COLUMN_SEXE + "='Feminin' AND " + COLUMN_SITUATION_MATRICULE + "='fille sans matricule'";
                break;
            case "garcon avec extrait":
                query += " AND " + COLUMN_SEXE + "='Masculin' AND " + COLUMN_EXTRAIT + "='garcon avec extrait'";
                break;
            case "fille avec extrait":
                query += " AND " + COLUMN_SEXE + "='Feminin' AND " + COLUMN_EXTRAIT + "='fille avec extrait'";
                break;
            case "garcon sans extrait":
                query += " AND " + COLUMN_SEXE + "='Masculin' AND " + COLUMN_EXTRAIT + "='garcon sans extrait'";
                break;
            case "fille sans extrait":
                query += " AND " + COLUMN_SEXE + "='Feminin' AND " + COLUMN_EXTRAIT + "='fille sans extrait'";
                break;
            default:
                // Pas de filtre supplémentaire
                break;
        }

        // The class value appears as ? in this log line, because it is bound separately through
        // selectionArgs.
        Log.d("DatabaseHelper", "Query: " + query);
        Cursor cursor = db.rawQuery(query, selectionArgs);

        // Every field is read: a row of this list opens the edit screen with the pupil's data.
        if (cursor.moveToFirst()) {
            do {
                eleves.add(cursorToEleve(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return eleves;
    }

    /**
     * Same construction as getElevesByClassAndRecherche, but filtering on pupil type, distance
     * band or the person who enrolled the pupil instead of on sex-specific labels.
     */
    public List<Model_Eleves> getElevesByClassAndRecherche_enquete_statistiques(String classe, String recherche) {
        List<Model_Eleves> eleves = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();

        String query = "SELECT * FROM " + TABLE_ELEVES + " WHERE " + COLUMN_CLASSE + "=?";
        String[] selectionArgs = {classe};

        switch (recherche) {
            case "ancien dans l'école":
                // L'apostrophe est doublée pour rester dans la chaîne SQL
                query += " AND " + COLUMN_TYPE_ELEVES + "='ancien dans l''école'";
                break;
            case "nouveau dans l'école":
                query += " AND " + COLUMN_TYPE_ELEVES + "='nouveau dans l''école'";
                break;
            // Distance bands are matched as exact text labels, not as numbers, so only the three
            // spellings listed here select anything.
            case "reside à +5 km":
                query += " AND " + COLUMN_AIRS_DE_RECRUTEMENT + "='reside à +5 km'";
                break;
            case "reside à 3-5 km":
                query += " AND " + COLUMN_AIRS_DE_RECRUTEMENT + "='reside à 3-5 km'";
                break;
            case "reside à -3 km":
                query += " AND " + COLUMN_AIRS_DE_RECRUTEMENT + "='reside à -3 km'";
                break;
            // Enrolment is matched on the accompagnateur_eleves label, including its accented
            // capitalised words.
            case "inscrit par la Mère":
                query += " AND " + COLUMN_ACCOMPAGNATEUR_ELEVES + "='inscrit par la Mère'";
                break;
            case "inscrit par le Père":
                query += " AND " + COLUMN_ACCOMPAGNATEUR_ELEVES + "='inscrit par le Père'";
                break;
            case "inscrit par le Tuteur":
                query += " AND " + COLUMN_ACCOMPAGNATEUR_ELEVES + "='inscrit par le Tuteur'";
                break;
            default:
                // Pas de filtre supplémentaire
                break;
        }

        Log.d("DatabaseHelper", "Query: " + query);
        Cursor cursor = db.rawQuery(query, selectionArgs);

        // Every field is read: a row of this list opens the edit screen with the pupil's data.
        if (cursor.moveToFirst()) {
            do {
                eleves.add(cursorToEleve(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return eleves;
    }

    /**
     * Counts pupils of one age, class and sex. The age string is converted back to a number by the
     * column's INTEGER affinity.
     */
    @SuppressLint("Range")
    public int getCountByAgeAndClasseAndSexe(int age, String classe, String sexe) {
        int count = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_ELEVES, null,
                COLUMN_AGE + "=? AND " + COLUMN_CLASSE + "=? AND " + COLUMN_SEXE + "=?",
                new String[]{String.valueOf(age), classe, sexe}, null, null, null);
        count = cursor.getCount();
        cursor.close();
        db.close();
        return count;
    }

    /**
     * Counts pupils of one age across every class.
     */
    @SuppressLint("Range")
    public int getTotalCountByAge(int age) {
        int count = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_ELEVES, null, COLUMN_AGE + "=?", new String[]{String.valueOf(age)}, null, null, null);
        count = cursor.getCount();
        cursor.close();
        db.close();
        return count;
    }

    /**
     * Runs 24 queries (6 classes × 2 sexes × 2 levels), reusing one open database and closing it
     * at the end. Each hit is stored under a key such as "CM1_Feminin_Faible", with the average as
     * text, for example "12.5". A combination with no bulletin produces no entry at all, rather
     * than a zero.
     */
    @SuppressLint("Range")
    public List<CalculationResult> calculateResults(String trimestre) {
        List<CalculationResult> results = new ArrayList<>();
        String[] classes = {"CP1", "CP2", "CE1", "CE2", "CM1", "CM2"};
        String[] sexes = {"Feminin", "Masculin"};
        String[] levels = {"Forte", "Faible"};

        SQLiteDatabase db = this.getReadableDatabase();

        for (String classe : classes) {
            for (String sexe : sexes) {
                for (String niveau : levels) {
                    // "Forte" takes the highest average through DESC and "Faible" the lowest
                    // through ASC. In ascending order a NULL average would sort first.
                    String query = "SELECT " + COLUMN_MOYENNE + " FROM " + TABLE_BULLETIN_ELEVES +
                            " WHERE " + COLUMN_CLASSE_BULLETIN + " = ? AND " + COLUMN_SEXE_BULLETIN + " = ? AND " + COLUMN_NUMERO_COMPO + " = ?" +
                            " ORDER BY " + COLUMN_MOYENNE + (niveau.equals("Forte") ? " DESC" : " ASC") + " LIMIT 1";

                    Cursor cursor = db.rawQuery(query, new String[]{classe, sexe, trimestre});
                    if (cursor.moveToFirst()) {
                        float moyenne = cursor.getFloat(cursor.getColumnIndexOrThrow(COLUMN_MOYENNE));
                        results.add(new CalculationResult(classe + "_" + sexe + "_" + niveau, String.valueOf(moyenne)));
                    }
                    cursor.close();
                }
            }
        }
        db.close();
        return results;
    }


    /**
     * Full pupil records for one age across all classes.
     */
    @SuppressLint("Range")
    public List<Model_Eleves> getElevesByAge(int age) {
        List<Model_Eleves> elevesList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_ELEVES, null, COLUMN_AGE + "=?", new String[]{String.valueOf(age)}, null, null, null);

        if (cursor != null && cursor.moveToFirst()) {
            do {
                Model_Eleves eleve = cursorToEleve(cursor);
                elevesList.add(eleve);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return elevesList;
    }

    /**
     * Full pupil records for one age within one class.
     */
    @SuppressLint("Range")
    public List<Model_Eleves> getElevesByAgeAndClass(int age, String classe) {
        List<Model_Eleves> elevesList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_ELEVES, null, COLUMN_AGE + "=? AND " + COLUMN_CLASSE + "=?", new String[]{String.valueOf(age), classe}, null, null, null);

        if (cursor != null && cursor.moveToFirst()) {
            do {
                Model_Eleves eleve = cursorToEleve(cursor);
                elevesList.add(eleve);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return elevesList;
    }

    /**
     * Raw SQL with the table and column names written literally; they are the same strings as
     * TABLE_ELEVES, COLUMN_CLASSE, COLUMN_SEXE and COLUMN_SITUATION_CLASSE. The situation label is
     * matched exactly.
     */
    private int getCount(String classe, String sexe, String situationClasse) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM eleves WHERE classe = ? AND sexe = ? AND situation_classe = ?", new String[]{classe, sexe, situationClasse});
        int count = 0;
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        db.close();
        return count;
    }

    /**
     * True when at least one bulletin exists for this registre number with numero_compo equal to
     * the trimestre text.
     */
    @SuppressLint("Range")
    public boolean isBulletinExistsByNumeroRegistre(String numeroRegistre, String trimestre) {
        boolean exists = false;
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT * FROM " + TABLE_BULLETIN_ELEVES + " WHERE " + COLUMN_NUMERO_REGISTRE_ELEVES_BULLETIN + " = ? AND " + COLUMN_NUMERO_COMPO + " = ?";
        Cursor cursor = db.rawQuery(query, new String[]{numeroRegistre, trimestre});
        if (cursor.getCount() > 0) {
            exists = true;
        }
        cursor.close();
        db.close();
        return exists;
    }

    /**
     * Returns a lightweight bulletin for every composition of every pupil in the class, with only
     * registre, average, composition and sex set. The rows come back in unspecified order, so the
     * caller sorts them.
     */
    @SuppressLint("Range")
    public List<Model_bulletin> getMoyennesParNumeroRegistre(String classe) {
        List<Model_bulletin> bulletins = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();

        String query = "SELECT " + COLUMN_NUMERO_REGISTRE_ELEVES_BULLETIN + ", " +
                COLUMN_MOYENNE + ", " + COLUMN_NUMERO_COMPO + ", " +
                COLUMN_SEXE_BULLETIN + " FROM " + TABLE_BULLETIN_ELEVES +
                " WHERE " + COLUMN_CLASSE_BULLETIN + " = ?";

        Cursor cursor = db.rawQuery(query, new String[]{classe});
        if (cursor != null && cursor.moveToFirst()) {
            do {
                String numeroRegistre = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NUMERO_REGISTRE_ELEVES_BULLETIN));
                float moyenne = cursor.getFloat(cursor.getColumnIndexOrThrow(COLUMN_MOYENNE));
                int numeroCompo = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_NUMERO_COMPO));
                String sexe = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_SEXE_BULLETIN));

                // Créer un objet Model_bulletin et initialiser les valeurs
                Model_bulletin bulletin = new Model_bulletin();
                bulletin.setNumero_registre_eleves_bulletins(numeroRegistre);
                bulletin.setMoyenne(moyenne);
                bulletin.setNumeroCompo(numeroCompo);
                bulletin.setSexeBulletin(sexe);

                bulletins.add(bulletin);
            } while (cursor.moveToNext());
        }
        cursor.close();

        db.close();
        return bulletins;
    }

    /**
     * Groups the class's bulletins per registre number, reduces each group to one weighted general
     * average, marks it Admis or Refusé against the threshold, then ranks the pupils. The results
     * exist only in the returned objects and are not written to the database.
     */
    public List<Model_bulletin> calculerClassementGeneral(String classe, float seuilAdmission) {
        // Récupérer les moyennes par numéro de registre pour la classe donnée
        List<Model_bulletin> bulletins = getMoyennesParNumeroRegistre(classe);
        // Sorting by composition number puts each pupil's averages in composition order. List.sort
        // is stable, so rows sharing a composition keep their relative order.
        bulletins.sort(Comparator.comparingInt(Model_bulletin::getNumeroCompo));

        // Map pour stocker les moyennes de chaque élève par numéro de registre
        Map<String, List<Float>> moyennesMap = new HashMap<>();

        // Parcourir tous les bulletins
        for (Model_bulletin bulletin : bulletins) {
            String numeroRegistre = bulletin.getNumero_registre_eleves_bulletins();
            float moyenne = bulletin.getMoyenne();

            // The first bulletin seen for a registre number creates its list. Two rows for the
            // same pupil and composition therefore add two entries.
            if (!moyennesMap.containsKey(numeroRegistre)) {

                moyennesMap.put(numeroRegistre, new ArrayList<Float>());
            }
            moyennesMap.get(numeroRegistre).add(moyenne);
        }

        // Calculer la moyenne générale pour chaque élève
        List<Model_bulletin> elevesAvecMoyenneGenerale = new ArrayList<>();
        for (Map.Entry<String, List<Float>> entry : moyennesMap.entrySet()) {
            String numeroRegistre = entry.getKey();
            List<Float> moyennes = entry.getValue();

            float moyenneGenerale = calculerMoyenneGenerale(moyennes);
            Model_bulletin eleve = new Model_bulletin();
            eleve.setNumero_registre_eleves_bulletins(numeroRegistre);
            eleve.setMoyenne(moyenneGenerale);

            // Définir l'observation
            String observation;
            // The comparison is inclusive: an average of exactly 10.0 with a threshold of 10 is
            // Admis.
            if (moyenneGenerale >= seuilAdmission) {
                observation = "Admis";
            } else {
                observation = "Refusé";
            }
            eleve.setObservation(observation);

            Log.d("ClassementGeneral", "Eleve: " + eleve.getNumero_registre_eleves_bulletins() + " - Moyenne: " + moyenneGenerale + " - Observation: " + observation);

            elevesAvecMoyenneGenerale.add(eleve);
        }

        // Trier les élèves par moyenne générale en ordre décroissant
        Collections.sort(elevesAvecMoyenneGenerale, new Comparator<Model_bulletin>() {
            @Override
            public int compare(Model_bulletin o1, Model_bulletin o2) {
                return Float.compare(o2.getMoyenne(), o1.getMoyenne());
            }
        });

        // Définir le classement pour chaque élève
        int rang = 1;
        // Ranks are strictly sequential (1, 2, 3, ...) with no shared rank for ties, unlike
        // calculateAndSaveRankings.
        for (Model_bulletin eleve : elevesAvecMoyenneGenerale) {
            eleve.setRangClassement(rang++);
        }

        return elevesAvecMoyenneGenerale;
    }

    /**
     * The last composition weighs twice as much as the mean of all earlier ones, and the sum is
     * divided by 3.
     */
    private float calculerMoyenneGenerale(List<Float> moyennes) {
        float moyenneGenerale = 0;
        // The list is in numero_compo order (sorted by calculerClassementGeneral), so "last" is the
        // latest composition, whatever order the bulletins were entered in.
        int nombreTrimestres = moyennes.size();

        switch (nombreTrimestres) {
            case 1:
                moyenneGenerale = moyennes.get(0);
                break;
            case 2:
                // With two compositions, 10 and 13 give (10 + 2 × 13) / 3 = 12.
                moyenneGenerale = (moyennes.get(0) + (2 * moyennes.get(1))) / 3;
                break;
            case 3:
                // With three, 10, 12 and 14 give ((10 + 12) / 2 + 2 × 14) / 3 = (11 + 28) / 3 =
                // 13.
                moyenneGenerale = ((moyennes.get(0) + moyennes.get(1)) / 2 + (2 * moyennes.get(2))) / 3;
                break;
            case 4:
                // With four, 9, 12, 15 and 10 give ((9 + 12 + 15) / 3 + 2 × 10) / 3 = (12 + 20) /
                // 3 ≈ 10.67.
                moyenneGenerale = ((moyennes.get(0) + moyennes.get(1) + moyennes.get(2)) / 3 + (2 * moyennes.get(3))) / 3;
                break;
            // An empty list or one with five or more entries leaves the average at 0, which the
            // caller marks Refusé unless the threshold is 0 or below.
            default:
                // Aucune moyenne calculée pour les autres nombres de compositions
                break;
        }

        return moyenneGenerale;
    }

    /**
     * Reads the name, class and sex from one bulletin of the registre number. With LIMIT 1 and no
     * ORDER BY, which bulletin is used is unspecified. Returns null when the pupil has no
     * bulletin.
     */
    public Model_bulletin getEleveDetailsByNumeroRegistre(String numeroRegistre) {
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT " + COLUMN_NOM_ET_PRENOMS + ", " + COLUMN_CLASSE_BULLETIN + ", " + COLUMN_SEXE_BULLETIN +
                " FROM " + TABLE_BULLETIN_ELEVES +
                " WHERE " + COLUMN_NUMERO_REGISTRE_ELEVES_BULLETIN + " = ? LIMIT 1";

        Cursor cursor = db.rawQuery(query, new String[]{numeroRegistre});
        Model_bulletin bulletin = null;
        if (cursor != null && cursor.moveToFirst()) {
            bulletin = new Model_bulletin();
            bulletin.setNomEtPrenomsBulletin(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NOM_ET_PRENOMS)));
            bulletin.setClasseBulletin(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CLASSE_BULLETIN)));
            bulletin.setSexeBulletin(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_SEXE_BULLETIN)));
            Log.d("getEleveDetails", "Nom et Prénoms: " + bulletin.getNomEtPrenomsBulletin() + ", Classe: " + bulletin.getClasseBulletin() + ", Sexe: " + bulletin.getSexeBulletin());
        } else {
            Log.d("getEleveDetails", "Aucun bulletin trouvé pour le numéro de registre : " + numeroRegistre);
        }
        cursor.close();
        db.close();
        return bulletin;
    }

    /**
     * Appends one group assignment without checking whether the pupil is already assigned to a
     * group.
     */
    public void ajouterGroupeEps(Model_groupe_eps groupeEps) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(COLUMN_NUMERO_REGISTRE_EPS, groupeEps.getNumeroRegistreEps());
        values.put(COLUMN_NOMS_ET_PRENOMS_EPS, groupeEps.getNomsEtPrenomsEps());
        values.put(COLUMN_COULEUR_EPS, groupeEps.getCouleurEps());
        values.put(COLUMN_CLASSE_EPS, groupeEps.getClasseEps());
        values.put(COLUMN_ORDRE_EPS, groupeEps.getOrdreEps());

        db.insert(TABLE_GROUPE_EPS, null, values);
        db.close();
    }

    /**
     * Returns every group assignment of every class, with every field set, in unspecified order.
     */
    public List<Model_groupe_eps> getAllGroupeEps() {
        List<Model_groupe_eps> groupeEpsList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();

        String query = "SELECT * FROM " + TABLE_GROUPE_EPS;
        Cursor cursor = db.rawQuery(query, null);

        if (cursor.moveToFirst()) {
            do {
                Model_groupe_eps groupeEps = new Model_groupe_eps();
                groupeEps.setIdGroupeEps(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_ID_GROUPE_EPS)));
                groupeEps.setNumeroRegistreEps(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NUMERO_REGISTRE_EPS)));
                groupeEps.setNomsEtPrenomsEps(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NOMS_ET_PRENOMS_EPS)));
                groupeEps.setCouleurEps(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_COULEUR_EPS)));
                groupeEps.setClasseEps(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CLASSE_EPS)));
                // getInt on the TEXT ordre_eps column works because SQLite converts numeric text
                // to an integer on read.
                groupeEps.setOrdreEps(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_ORDRE_EPS)));

                groupeEpsList.add(groupeEps);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        return groupeEpsList;
    }

    /**
     * Removes every group assignment in every class.
     */
    public void supprimerTousLesGroupesEps() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_GROUPE_EPS, null, null);
        db.close();
    }

    /**
     * Builds the same full record as cursorToEleve, spelled out inline. If several pupils share
     * the registre number, only the first row returned is used. Returns null when none match.
     */
    public Model_Eleves getEleveByNumeroRegistre(String numeroRegistre) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(
                TABLE_ELEVES,
                null,
                COLUMN_NUMERO_REGISTRE + "=?",
                new String[]{numeroRegistre},
                null,
                null,
                null
        );

        if (cursor != null && cursor.moveToFirst()) {
            Model_Eleves eleve = new Model_Eleves(
                    cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_ID_ELEVES)),
                    cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_PHOTOS_ELEVES)),
                    cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NUMERO_REGISTRE)),
                    cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NOM_ET_PRENOMS)),
                    cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CONTACT_PARENT)),
                    cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_DATE_NAISSANCE)),
                    cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_AGE)),
                    cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_LIEU_DE_NAISSANCE)),
                    cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CLASSE)),
                    cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_SEXE)),
                    cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_TYPE_ELEVES)),
                    cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_SITUATION_CLASSE)),
                    cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_PRESCOLAIRE)),
                    cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_SCOLARITE_EN_CLASSE)),
                    cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_SCOLARITE_TOTAL)),
                    cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NATIONALITE)),
                    cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_SITUATION_MATRICULE)),
                    cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NUMERO_MATRICULE)),
                    cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_EXTRAIT)),
                    cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_RESIDENCE_ELEVES)),
                    cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_AIRS_DE_RECRUTEMENT)),
                    cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_ACCOMPAGNATEUR_ELEVES)),
                    cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NOM_ACCOMPAGNATEUR)),
                    cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CONTACT_ACCOMPAGNATEUR)),
                    cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NOM_ET_PRENOMS_PERE)),
                    cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CONTACT_DU_PERE)),
                    cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NOM_ET_PRENOMS_MERE)),
                    cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CONTACT_DE_LA_MERE)),
                    cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_ECOLES_ELEVES)),
                    cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_SECTEUR_PEDAGOGIQUE)),
                    cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_TAILLE_ORDRE_EPS))
            );
            cursor.close();
            db.close();
            return eleve;
        } else {
            cursor.close();
            db.close();
            return null;
        }
    }

    /**
     * Reads the school name from activation row 1, the only row insertdanstableActivation writes.
     */
    @SuppressLint("Range")
    public String getNomEcole() {
        SQLiteDatabase db = this.getReadableDatabase();
        String nomEcole = null;

        Cursor cursor = db.query(TABLE_ACTIVATIONS,
                new String[]{COLUMN_ECOLE},
                COLUMN_ID_CLIENT + " = ?",
                new String[]{"1"},
                null,
                null,
                null);

        if (cursor != null && cursor.moveToFirst()) {
            nomEcole = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_ECOLE));
            Log.d("DatabaseHelper", "Nom de l'école trouvé : " + nomEcole);
        } else {
            Log.e("DatabaseHelper", "Aucun nom d'école trouvé dans la base de données");
        }
        cursor.close();

        db.close();

        // The fallback "EPP " is used both when row 1 is missing and when its ecole column is
        // NULL.
        if (nomEcole == null) {
            nomEcole = "EPP ";
        }
        return nomEcole;
    }

    /**
     * Debug dump of every activation row to the log. The code column is never read, and *** is
     * printed in its place.
     */
    public void logAllActivations() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_ACTIVATIONS, null, null, null, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    int idClient = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_ID_CLIENT));
                    String nom = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NOM));
                    String prenoms = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_PRENOMS));
                    String contact = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CONTACT));
                    String etatActivation = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_ETAT_ACTIVATION));
                    String dren = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_DREN));
                    String ecole = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_ECOLE));

                    Log.d("DatabaseHelper", "Activation - ID: " + idClient
                            + ", Nom: " + nom
                            + ", Prénoms: " + prenoms
                            + ", Contact: " + contact
                            + ", Code Activation: ***"
                            + ", État Activation: " + etatActivation
                            + ", DREN: " + dren
                            + ", École: " + ecole);

                } while (cursor.moveToNext());
            } else {
                Log.d("DatabaseHelper", "La table ACTIVATIONS est vide.");
            }
            cursor.close();
        } else {
            Log.e("DatabaseHelper", "Erreur lors de la récupération des données de la table ACTIVATIONS.");
        }

        db.close();
    }

    /**
     * Resets every activation row to "non activé", so isActivated returns false afterwards.
     */
    public void deactivateActivation() {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(COLUMN_ETAT_ACTIVATION, "non activé");

        db.update(TABLE_ACTIVATIONS, values, null, null);
        db.close();
    }

    /**
     * Reads the contact from the first activation row SQLite returns, with no key filter. An empty
     * string is returned when there is no row or the value is NULL.
     */
    public String getContact() {
        SQLiteDatabase db = this.getReadableDatabase();
        String contactClient = null;

        Cursor cursor = db.query(TABLE_ACTIVATIONS,
                new String[]{COLUMN_CONTACT},
                null,
                null,
                null,
                null,
                null);

        if (cursor != null && cursor.moveToFirst()) {
            contactClient = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CONTACT));
            Log.d("DatabaseHelper", "Contact trouvé : " + contactClient);
        } else {
            Log.e("DatabaseHelper", "Aucun contact trouvé dans la table ACTIVATIONS");
        }
        cursor.close();

        db.close();

        if (contactClient == null) {
            contactClient = "";
        }
        return contactClient;
    }
}
