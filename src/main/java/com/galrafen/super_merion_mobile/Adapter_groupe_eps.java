/*
 * Lists the members of sports groups from Model_groupe_eps rows, painting every row with one
 * shared background colour. The colour is a string kept in the adapter and parsed on each bind.
 * setSelectedColor therefore changes it only for rows bound after the call, and nothing here asks
 * the list to redraw.
 */
package com.galrafen.super_merion_mobile;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class Adapter_groupe_eps extends BaseAdapter {
    private Context context;
    private List<Model_groupe_eps> groupeEpsList;
    /**
     * Must be a string Color.parseColor accepts, such as "#RRGGBB" or "#AARRGGBB"; anything else
     * throws IllegalArgumentException when a row is bound.
     */
    private String selectedColor;

    public Adapter_groupe_eps(Context context, List<Model_groupe_eps> groupeEpsList, String selectedColor) {
        this.context = context;
        this.groupeEpsList = groupeEpsList;
        this.selectedColor = selectedColor;
    }

    @Override
    public int getCount() {
        return groupeEpsList.size();
    }

    @Override
    public Object getItem(int position) {
        return groupeEpsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.item_groupe_eps, parent, false);
        }

        // Récupérer les vues
        ImageView imageViewProfile = convertView.findViewById(R.id.imageViewProfile);
        TextView matriculeTextView = convertView.findViewById(R.id.Matricule_liste);
        TextView nomEtPrenomsTextView = convertView.findViewById(R.id.Nom_et_prenoms_liste);
        TextView couleurTextView = convertView.findViewById(R.id.couleur_liste);
        TextView sexeTextView = convertView.findViewById(R.id.sexe_liste);
        TextView classeTextView = convertView.findViewById(R.id.classe_liste);
        TextView numeroRegistreTextView = convertView.findViewById(R.id.numero_registre_liste);

        // Récupérer l'élément de la liste
        Model_groupe_eps groupeEps = groupeEpsList.get(position);

        // Mettre à jour les vues
        matriculeTextView.setText(groupeEps.getNumeroRegistreEps());
        nomEtPrenomsTextView.setText(groupeEps.getNomsEtPrenomsEps());
        couleurTextView.setText(groupeEps.getCouleurEps());
        classeTextView.setText(groupeEps.getClasseEps());
        // String.valueOf turns the order into text first, since a bare int handed to setText would
        // be read as a string resource id.
        numeroRegistreTextView.setText(String.valueOf(groupeEps.getOrdreEps()));

        // Appliquer la couleur sélectionnée au fond de l'élément
        convertView.setBackgroundColor(Color.parseColor(selectedColor));

        // Background and icon are reset on each bind, so a recycled row never keeps an older
        // colour or image.
        imageViewProfile.setImageResource(R.drawable.users);

        return convertView;
    }

    /**
     * Rows already on screen keep their old colour until they are bound again, for example after
     * notifyDataSetChanged.
     */
    public void setSelectedColor(String selectedColor) {
        this.selectedColor = selectedColor;
    }
}
