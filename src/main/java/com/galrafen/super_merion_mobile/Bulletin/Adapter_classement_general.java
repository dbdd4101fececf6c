/*
 * Renders a general ranking list. Each row takes the register number, average and rank from its
 * Model_bulletin item. Name, class and sex come from the bulletin_eleves table, looked up by
 * register number through getEleveDetailsByNumeroRegistre on every getView call. The observation
 * column is computed here rather than read from data: an average at or above the admission
 * threshold passed to the constructor shows "Admis", anything lower shows "Refusé". All lookups
 * share the DatabaseHelper created in the constructor.
 */
package com.galrafen.super_merion_mobile.Bulletin;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galrafen.super_merion_mobile.DatabaseHelper;
import com.galrafen.super_merion_mobile.Model_bulletin;
import com.galrafen.super_merion_mobile.R;

import java.util.List;

public class Adapter_classement_general extends ArrayAdapter<Model_bulletin> {

    private static final String TAG = "Adapter_classement_general";
    private DatabaseHelper dbHelper;
    /**
     * Compared with >=. With a threshold of 10.0, an average of 10.0 is admitted and 9.99 is
     * refused.
     */
    private float seuilAdmission;

    public Adapter_classement_general(Context context, List<Model_bulletin> eleves, float seuilAdmission) {
        // Layout resource 0 is passed because getView inflates its own layout, so ArrayAdapter's
        // default row creation is never used.
        super(context, 0, eleves);
        this.seuilAdmission = seuilAdmission;
        this.dbHelper = new DatabaseHelper(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Obtenir l'objet Model_bulletin pour cette position
        Model_bulletin eleve = getItem(position);

        // Vérifier si la vue existe déjà ou si elle doit être gonflée
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_classement_general, parent, false);
        }

        // Initialiser les TextView pour afficher les informations
        TextView tvNumeroRegistre = convertView.findViewById(R.id.numero_registre_liste);
        TextView tvNomPrenom = convertView.findViewById(R.id.Nom_et_prenoms_liste);
        TextView tvMoyenne = convertView.findViewById(R.id.moyenne_liste);
        TextView tvClassement = convertView.findViewById(R.id.classement_liste);
        TextView tvClasse = convertView.findViewById(R.id.classe_liste);
        TextView tvSexe = convertView.findViewById(R.id.sexe_liste);
        TextView tvObservation = convertView.findViewById(R.id.observation_liste);

        // Définir le texte pour les TextView avec les données de l'élève
        tvNumeroRegistre.setText(eleve.getNumero_registre_eleves_bulletins());
        // One database query runs per bound row. The result is null when no bulletin_eleves row
        // carries this register number.
        Model_bulletin eleveDetails = getEleveDetailsByNumeroRegistre(eleve.getNumero_registre_eleves_bulletins());

        // When the lookup finds nothing, fixed placeholder texts are shown so a recycled row does
        // not keep the previous pupil's name, class or sex.
        if (eleveDetails != null) {
            tvNomPrenom.setText(eleveDetails.getNomEtPrenomsBulletin());
            tvClasse.setText(eleveDetails.getClasseBulletin());
            tvSexe.setText(eleveDetails.getSexeBulletin());
        } else {
            tvNomPrenom.setText("Nom non disponible");
            tvClasse.setText("Classe non disponible");
            tvSexe.setText("Sexe non disponible");
        }

        // String.valueOf keeps setText from reading the numbers as resource ids.
        tvMoyenne.setText(String.valueOf(eleve.getMoyenne()));
        tvClassement.setText(String.valueOf(eleve.getRangClassement()));

        // Définir l'observation en fonction de la moyenne par rapport au seuil d'admission
        String observation = eleve.getMoyenne() >= seuilAdmission ? "Admis" : "Refusé";
        tvObservation.setText(observation);

        // Retourner la vue configurée
        return convertView;
    }

    private Model_bulletin getEleveDetailsByNumeroRegistre(String numeroRegistre) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // The register number is bound as a query argument. LIMIT 1 keeps only the first matching
        // row when several bulletins share the number.
        Cursor cursor = db.rawQuery("SELECT nom_et_prenoms, classe_bulletin, sexe_bulletin FROM bulletin_eleves WHERE numero_registre_eleves_bulletins = ? LIMIT 1", new String[]{numeroRegistre});

        Model_bulletin eleve = null;
        // moveToFirst returns false on an empty result, which leaves eleve null for the caller's
        // fallback branch.
        if (cursor != null && cursor.moveToFirst()) {
            eleve = new Model_bulletin();
            // getColumnIndexOrThrow throws IllegalArgumentException if a selected column name is
            // absent from the cursor.
            eleve.setNomEtPrenomsBulletin(cursor.getString(cursor.getColumnIndexOrThrow("nom_et_prenoms")));
            eleve.setClasseBulletin(cursor.getString(cursor.getColumnIndexOrThrow("classe_bulletin")));
            eleve.setSexeBulletin(cursor.getString(cursor.getColumnIndexOrThrow("sexe_bulletin")));
        }
        if (cursor != null) {
            cursor.close();
        }

        // The database is closed after every lookup, so each row bind opens it again through
        // getReadableDatabase.
        db.close();
        return eleve;
    }
}
