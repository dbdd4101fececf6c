/*
 * Lists students for building sports groups, ordered by their taille_ordre_eps value. The
 * constructor sorts the caller's own list in place once, so getView simply reads it by position; a
 * list changed after construction is not sorted again. Each row shows matricule, name, the order
 * as its raw text, sex, class and register number, with a fixed users icon.
 */
package com.galrafen.super_merion_mobile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Adapter_eleves_pour_groupe_eps extends BaseAdapter {
    private Context context;
    private List<Model_Eleves> elevesList;

    public Adapter_eleves_pour_groupe_eps(Context context, List<Model_Eleves> elevesList) {
        this.context = context;
        this.elevesList = elevesList;

        // Trier la liste par taille_ordre_eps
        Collections.sort(elevesList, new Comparator<Model_Eleves>() {
            @Override
            public int compare(Model_Eleves e1, Model_Eleves e2) {
                // Collections.sort is stable, so students with equal orders keep their incoming
                // order; every null or non-numeric order becomes 0 and sorts first, together with
                // any real 0.
                return Integer.compare(ordre(e1.getTaille_ordre_eps()), ordre(e2.getTaille_ordre_eps()));
            }
        });
    }

    /** A missing or non-numeric order counts as 0, as the group rows store it. */
    static int ordre(String tailleOrdreEps) {
        // The pattern of one to nine digits keeps parseInt within int range and rejects signs:
        // "12" gives 12, "-3" and the ten-digit "1234567890" give 0. A null never reaches matches.
        return tailleOrdreEps != null && tailleOrdreEps.matches("\\d{1,9}") ? Integer.parseInt(tailleOrdreEps) : 0;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.item_eleves_pour_groupe_eps, parent, false);
        }

        // Récupérer les vues

        ImageView imageViewProfile = convertView.findViewById(R.id.imageViewProfile);
        TextView matriculeTextView = convertView.findViewById(R.id.Matricule_liste);
        TextView nomEtPrenomsTextView = convertView.findViewById(R.id.Nom_et_prenoms_liste);
        TextView ordreTextView = convertView.findViewById(R.id.ordre_liste);
        TextView sexeTextView = convertView.findViewById(R.id.sexe_liste);
        TextView classeTextView = convertView.findViewById(R.id.classe_liste);
        TextView numeroRegistreTextView = convertView.findViewById(R.id.numero_registre_liste);


        // Récupérer l'élément de la liste
        Model_Eleves eleve = elevesList.get(position);

        // Mettre à jour les vues

        matriculeTextView.setText(eleve.getNumero_matricule());
        nomEtPrenomsTextView.setText(eleve.getNom_et_prenoms());
        // The raw string is shown, so a non-numeric order appears as typed even though it sorted
        // as 0.
        ordreTextView.setText(eleve.getTaille_ordre_eps());
        sexeTextView.setText(eleve.getSexe());
        classeTextView.setText(eleve.getClasse());
        numeroRegistreTextView.setText(eleve.getNumero_registre());
        // Set on every bind, so a recycled row always shows the same drawable.
        imageViewProfile.setImageResource(R.drawable.users);


        return convertView;
    }
}
