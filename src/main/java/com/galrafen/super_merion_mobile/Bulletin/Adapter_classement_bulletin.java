/*
 * Binds a list of Model_bulletin records to list rows, one row per bulletin, showing register
 * number, name, sex, total points, average, rank, class and observation. getCount and getItem read
 * straight from the list given to the constructor. getItemId returns the bulletin's own id instead
 * of the row position.
 */
package com.galrafen.super_merion_mobile.Bulletin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrafen.super_merion_mobile.Model_bulletin;
import com.galrafen.super_merion_mobile.R;

import java.util.List;

public class Adapter_classement_bulletin extends BaseAdapter {

    private Context context;
    /**
     * Held by reference, not copied, so the rows always reflect the caller's list as it stands
     * when the widget next asks for views.
     */
    private List<Model_bulletin> bulletins;

    public Adapter_classement_bulletin(Context context, List<Model_bulletin> bulletins) {
        this.context = context;
        this.bulletins = bulletins;
    }

    @Override
    public int getCount() {
        return bulletins.size();
    }

    @Override
    public Object getItem(int position) {
        return bulletins.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the bulletin id, so a given bulletin keeps the same id wherever it sits in
        // the list.
        return bulletins.get(position).getIdBulletin();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when the widget has no recycled row to offer; attachToRoot is
        // false because the list attaches the row itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_classement_par_num_compo, parent, false);
        }

        // Obtenir le bulletin de l'élève à partir de la position
        Model_bulletin bulletin = (Model_bulletin) getItem(position);

        // No holder is cached, so each bind looks up all eight TextViews again.
        TextView numeroRegistreBulletinTextView = convertView.findViewById(R.id.numero_registre_liste);
        TextView nomElevesBulletinTextView = convertView.findViewById(R.id.Nom_et_prenoms_liste);
        TextView sexeBulletinTextView = convertView.findViewById(R.id.sexe_liste);
        TextView totalPointBulletinTextView = convertView.findViewById(R.id.total_point_liste);
        TextView moyenneBulletinTextView = convertView.findViewById(R.id.moyenne_liste);
        TextView classementBulletinTextView = convertView.findViewById(R.id.classement_liste);
        TextView classeBulletinTextView = convertView.findViewById(R.id.classe_liste);
        TextView observationBulletinTextView = convertView.findViewById(R.id.observation_liste);

        nomElevesBulletinTextView.setText(bulletin.getNomEtPrenomsBulletin());
        // The register-number field is filled from the bulletin's matricule number.
        numeroRegistreBulletinTextView.setText(bulletin.getNumero_matricule_bulletins());
        sexeBulletinTextView.setText(bulletin.getSexeBulletin());
        // Numbers go through String.valueOf because setText(int) would treat the value as a string
        // resource id.
        totalPointBulletinTextView.setText(String.valueOf(bulletin.getTotalPoint()));
        moyenneBulletinTextView.setText(String.valueOf(bulletin.getMoyenne()));
        classementBulletinTextView.setText(String.valueOf(bulletin.getRangClassement()));
        classeBulletinTextView.setText(bulletin.getClasseBulletin());
        observationBulletinTextView.setText(bulletin.getObservation());

        return convertView;
    }
}
