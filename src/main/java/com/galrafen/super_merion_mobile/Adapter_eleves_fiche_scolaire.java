/*
 * Fills rows of a student listing with matricule, name, parent contact, sex, class and register
 * number taken from each Model_Eleves. getView inflates the item_eleves_certificat_frequentation
 * layout only when no recycled view arrives and looks up its six text views once into a ViewHolder
 * kept as the row's tag. On every call it overwrites all six texts, so a recycled row shows no
 * leftover values. The list passed in is held, not copied, and updateData refills it in place.
 */
package com.galrafen.super_merion_mobile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class Adapter_eleves_fiche_scolaire extends BaseAdapter {
    private Context context;
    private List<Model_Eleves> elevesList;

    public Adapter_eleves_fiche_scolaire(Context context, List<Model_Eleves> elevesList) {
        this.context = context;
        this.elevesList = elevesList;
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
        ViewHolder holder;
        View rowView = convertView;

        // A recycled rowView already holds its ViewHolder from an earlier inflation; only new rows
        // pay for the findViewById lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            rowView = inflater.inflate(R.layout.item_eleves_certificat_frequentation, parent, false);

            // Récupérer les vues à partir du layout
            holder.matriculeTextView = rowView.findViewById(R.id.Matricule_liste);
            holder.nomEtPrenomsTextView = rowView.findViewById(R.id.Nom_et_prenoms_liste);
            holder.contactParentTextView = rowView.findViewById(R.id.Contact_parent_liste);
            holder.sexeTextView = rowView.findViewById(R.id.sexe_liste);
            holder.classeTextView = rowView.findViewById(R.id.classe_liste);
            holder.numeroRegistreTextView = rowView.findViewById(R.id.numero_registre_liste);

            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        // Récupérer l'élément de la liste
        Model_Eleves eleve = elevesList.get(position);

        // Mettre à jour les vues avec les données de l'élève
        holder.matriculeTextView.setText(eleve.getNumero_matricule());
        holder.nomEtPrenomsTextView.setText(eleve.getNom_et_prenoms());
        holder.contactParentTextView.setText(eleve.getContact_parent());
        holder.sexeTextView.setText(eleve.getSexe());
        holder.classeTextView.setText(eleve.getClasse());
        holder.numeroRegistreTextView.setText(eleve.getNumero_registre());

        return rowView;
    }

    static class ViewHolder {
        TextView matriculeTextView;
        TextView nomEtPrenomsTextView;
        TextView contactParentTextView;
        TextView sexeTextView;
        TextView classeTextView;
        TextView numeroRegistreTextView;
    }

    // Méthode pour mettre à jour les données de l'adapter
    public void updateData(List<Model_Eleves> newData) {
        elevesList.clear();
        elevesList.addAll(newData);
        notifyDataSetChanged();
    }
}
