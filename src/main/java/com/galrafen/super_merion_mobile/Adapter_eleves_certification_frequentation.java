/*
 * Backs a read-only ListView of students used for attendance certificates. Each row shows six text
 * fields of a Model_Eleves and has no click handling. Rows are recycled through a ViewHolder
 * stored as the view's tag. updateData replaces the contents of the list given to the constructor
 * in place, so the caller sees the same changes.
 */
package com.galrafen.super_merion_mobile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class Adapter_eleves_certification_frequentation extends BaseAdapter {

    private Context context;
    private List<Model_Eleves> elevesList;

    public Adapter_eleves_certification_frequentation(Context context, List<Model_Eleves> elevesList) {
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
        // The row id is the position, so it changes whenever updateData reorders the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The layout is inflated and the views looked up only for a new row; a recycled row reuses
        // the ViewHolder in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            // LayoutInflater.from is called for each new row rather than kept in a field.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_eleves_certificat_frequentation, parent, false);
            holder.matriculeTextView = convertView.findViewById(R.id.Matricule_liste);
            holder.nomEtPrenomsTextView = convertView.findViewById(R.id.Nom_et_prenoms_liste);
            holder.contactParentTextView = convertView.findViewById(R.id.Contact_parent_liste);
            holder.sexeTextView = convertView.findViewById(R.id.sexe_liste);
            holder.classeTextView = convertView.findViewById(R.id.classe_liste);
            holder.numeroRegistreTextView = convertView.findViewById(R.id.numero_registre_liste);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Model_Eleves eleve = elevesList.get(position);
        holder.matriculeTextView.setText(eleve.getNumero_matricule());
        holder.nomEtPrenomsTextView.setText(eleve.getNom_et_prenoms());
        holder.contactParentTextView.setText(eleve.getContact_parent());
        holder.sexeTextView.setText(eleve.getSexe());
        holder.classeTextView.setText(eleve.getClasse());
        holder.numeroRegistreTextView.setText(eleve.getNumero_registre());

        return convertView;
    }

    /**
     * Clears the shared list, copies newData into it and redraws; an empty newData leaves an empty
     * list.
     */
    public void updateData(List<Model_Eleves> newData) {
        elevesList.clear();
        elevesList.addAll(newData);
        notifyDataSetChanged();
    }

    static class ViewHolder {
        TextView matriculeTextView;
        TextView nomEtPrenomsTextView;
        TextView contactParentTextView;
        TextView sexeTextView;
        TextView classeTextView;
        TextView numeroRegistreTextView;
    }
}
