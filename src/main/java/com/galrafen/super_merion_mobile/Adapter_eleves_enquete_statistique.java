/*
 * Binds a list of Model_Eleves to rows showing a round profile photo, register number, name,
 * recruitment area, type and companion, and opens ModifierElevesActivity for the tapped student.
 * getView inflates a row only when no recycled view is supplied. It caches the row's child views
 * in a ViewHolder stored as the view tag, then fills them from the student at that position. The
 * adapter holds the caller's list itself rather than a copy, so updateData and any outside change
 * act on the same object.
 */
package com.galrafen.super_merion_mobile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

public class Adapter_eleves_enquete_statistique extends BaseAdapter {
    private Context context;
    private List<Model_Eleves> elevesList;
    private LayoutInflater inflater;

    public Adapter_eleves_enquete_statistique(Context context, List<Model_Eleves> elevesList) {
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
        return position;
    }

    /**
     * A non-empty URL is fetched with the users drawable shown while loading and on failure; a
     * null or empty URL loads that drawable directly. Both branches go through Glide instead of
     * setting the image by hand, so a request still pending on a recycled ImageView is replaced
     * instead of later landing on the wrong row.
     */
    private void loadImageWithGlide(String imageUrl, ImageView imageView) {
        if (imageUrl != null && !imageUrl.isEmpty()) {
            Glide.with(context)
                    .load(imageUrl)
                    .placeholder(R.drawable.users)
                    .error(R.drawable.users)
                    .circleCrop()
                    .into(imageView);
        } else {
            Glide.with(context)
                    .load(R.drawable.users)
                    .circleCrop()
                    .into(imageView);
        }
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        // Only a freshly inflated row needs its children looked up; a recycled row already carries
        // its ViewHolder in the tag set below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_eleves_enquete_statistiques, parent, false);
            holder = new ViewHolder();
            holder.imageViewProfile = convertView.findViewById(R.id.imageViewProfile);
            holder.matriculeTextView = convertView.findViewById(R.id.Matricule_liste);
            holder.nomEtPrenomsTextView = convertView.findViewById(R.id.Nom_et_prenoms_liste);
            holder.aireRecrutementTextView = convertView.findViewById(R.id.aire_recrutement_liste);
            holder.typeTextView = convertView.findViewById(R.id.type_liste);
            holder.accompagnateurTextView = convertView.findViewById(R.id.accompagnateur_liste);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Final so the click listener below captures this row's student.
        final Model_Eleves eleve = elevesList.get(position);

        // Charger l'image de profil avec Glide
        loadImageWithGlide(eleve.getPhotos_eleves(), holder.imageViewProfile);

        // Lier les données à l'interface utilisateur
        holder.matriculeTextView.setText(eleve.getNumero_registre());
        holder.nomEtPrenomsTextView.setText(eleve.getNom_et_prenoms());
        holder.aireRecrutementTextView.setText(eleve.getAirs_de_recrutement());
        holder.typeTextView.setText(eleve.getType_eleves());
        holder.accompagnateurTextView.setText(eleve.getAccompagnateur_eleves());

        // The listener is replaced on every bind, so a recycled row never keeps the previous
        // student's click target.
        convertView.setOnClickListener(v -> {
            context.startActivity(ModifierElevesActivity.intentFor(context, eleve));
        });

        return convertView;
    }


    /**
     * Clears then refills the held list in place, so the caller's original list changes too.
     * newData must be a different list object, because clearing first would otherwise empty it
     * before the copy. notifyDataSetChanged makes the list view rebind its rows.
     */
    public void updateData(List<Model_Eleves> newData) {
        elevesList.clear();
        elevesList.addAll(newData);
        notifyDataSetChanged();
    }

    private static class ViewHolder {
        ImageView imageViewProfile;
        TextView matriculeTextView;
        TextView nomEtPrenomsTextView;
        TextView aireRecrutementTextView;
        TextView typeTextView;
        TextView accompagnateurTextView;
    }
}
