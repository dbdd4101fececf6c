/*
 * Lists pupils so the user can choose whose bulletin to fill in. Each row shows matricule, name,
 * parent contact, sex, class and register number, plus a button that opens the phone dialer on the
 * parent's number. Tapping a row passes the pupil and the activity's current composition number to
 * Liste_eleves_pour_attribuer_bulletin.checkAndOpenBulletinActivity. That hand-off happens only
 * when the adapter was built with that activity as its context.
 */
package com.galrafen.super_merion_mobile.Bulletin;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.galrafen.super_merion_mobile.Model_Eleves;
import com.galrafen.super_merion_mobile.R;

import java.util.List;

public class Adapter_eleves_pour_bulletin extends BaseAdapter {

    private Context context;
    private List<Model_Eleves> elevesList;
    /**
     * Created once here so getView does not rebuild an inflater for every row.
     */
    private LayoutInflater inflater;

    public Adapter_eleves_pour_bulletin(Context context, List<Model_Eleves> elevesList) {
        this.context = context;
        this.elevesList = elevesList;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return elevesList.size();
    }

    @Override
    public Object getItem(int position) {
        return elevesList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so a pupil's id changes whenever the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_eleves, parent, false);
        }

        TextView TextViewMatricule = convertView.findViewById(R.id.Matricule_liste);
        TextView TextViewNomEtPrenoms = convertView.findViewById(R.id.Nom_et_prenoms_liste);
        TextView TextViewContactParent = convertView.findViewById(R.id.Contact_parent_liste);
        TextView TextViewSexe = convertView.findViewById(R.id.sexe_liste);
        TextView TextViewClasse = convertView.findViewById(R.id.classe_liste);
        TextView TextViewNumeroRegistre = convertView.findViewById(R.id.numero_registre_liste);
        Button buttonCall = convertView.findViewById(R.id.button_call); // Bouton d'appel

        // Read after the view lookups. The lambdas below capture this pupil, so each click acts on
        // the row's current data.
        Model_Eleves eleve = elevesList.get(position);

        // Log pour vérifier les données de l'élève
        Log.d("Adapter_eleves_pour_bulletin", "Affichage de l'élève: " + eleve.getNom_et_prenoms() + ", Numéro registre: " + eleve.getNumero_registre());

        TextViewMatricule.setText(eleve.getNumero_matricule());
        TextViewNomEtPrenoms.setText(eleve.getNom_et_prenoms());
        TextViewContactParent.setText(eleve.getContact_parent());
        TextViewSexe.setText(eleve.getSexe());
        TextViewClasse.setText(eleve.getClasse());
        TextViewNumeroRegistre.setText(eleve.getNumero_registre());

        // Ajout de l'écouteur de clic sur le bouton d'appel
        buttonCall.setOnClickListener(view -> {
            String phoneNumber = eleve.getContact_parent(); // Récupérer le contact du parent
            // ACTION_DIAL only opens the dialer with the number filled in; the user still has to
            // place the call, so no call permission is involved.
            Intent callIntent = new Intent(Intent.ACTION_DIAL);
            callIntent.setData(Uri.parse("tel:" + phoneNumber));
            // startActivity throws when no app can handle the dial intent; that failure is
            // reported with a toast instead of crashing.
            try {
                context.startActivity(callIntent);
            } catch (Exception e) {
                Toast.makeText(context, "Échec de l'appel", Toast.LENGTH_SHORT).show();
            }
        });

        // Appel à checkAndOpenBulletinActivity lorsque l'élève est cliqué
        convertView.setOnClickListener(view -> {
            // With any other context type, tapping the row does nothing.
            if (context instanceof Liste_eleves_pour_attribuer_bulletin) {
                Liste_eleves_pour_attribuer_bulletin activity = (Liste_eleves_pour_attribuer_bulletin) context;
                activity.checkAndOpenBulletinActivity(eleve, activity.getCompositionNumero());
            }
        });

        return convertView;
    }
}
