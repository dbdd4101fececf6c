package com.galrafen.super_merion_mobile;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * List adapter for the survey/statistics screen. It keeps the caller's list by reference, so
 * updateData and any outside change to that list alter what is shown.
 */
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
     * A null or empty URL loads the bundled users drawable directly. Otherwise the same drawable
     * is shown while loading and on failure. Glide is called on every bind, so a recycled row's
     * previous image request is replaced rather than left to finish into the wrong row.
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

        // Inflate and look up the child views only for a new row; recycled rows reuse the holder
        // stored in their tag, so the tag must always be set right after inflation.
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

        // Captured as final so the click listener below opens the student bound at this moment,
        // not whatever the recycled row shows later.
        final Model_Eleves eleves = elevesList.get(position);

        // Charger l'image de profil avec Glide
        loadImageWithGlide(eleves.getPhotos_eleves(), holder.imageViewProfile);

        // Lier les données à l'interface utilisateur
        holder.matriculeTextView.setText(eleves.getNumero_registre());
        holder.nomEtPrenomsTextView.setText(eleves.getNom_et_prenoms());
        holder.aireRecrutementTextView.setText(eleves.getAirs_de_recrutement());
        holder.typeTextView.setText(eleves.getType_eleves());
        holder.accompagnateurTextView.setText(eleves.getAccompagnateur_eleves());

        // The listener is replaced on every bind, so a recycled row never keeps the previous
        // student's click target. The extra keys must match what ModifierElevesActivity reads, and
        // the value types come from the model getters.
        convertView.setOnClickListener(v -> {
            Intent intent = new Intent(context, ModifierElevesActivity.class);
            intent.putExtra("eleve_id", eleves.getId_eleves());
            intent.putExtra("numero_registre", eleves.getNumero_registre());
            intent.putExtra("nom_et_prenoms", eleves.getNom_et_prenoms());
            intent.putExtra("contact_parent", eleves.getContact_parent());
            intent.putExtra("date_naissance", eleves.getDate_naissance());
            intent.putExtra("age", eleves.getAge());
            intent.putExtra("lieu_de_naissance", eleves.getLieu_de_naissance());
            intent.putExtra("numero_matricule", eleves.getNumero_matricule());
            intent.putExtra("residence_eleves", eleves.getResidence_eleves());
            intent.putExtra("nom_accompagnateur", eleves.getNom_accompagnateur());
            intent.putExtra("contact_accompagnateur", eleves.getContact_accompagnateur());
            intent.putExtra("nom_et_prenoms_pere", eleves.getNom_et_prenoms_pere());
            intent.putExtra("contact_du_pere", eleves.getContact_du_pere());
            intent.putExtra("nom_et_prenoms_mere", eleves.getNom_et_prenoms_mere());
            intent.putExtra("contact_de_la_mere", eleves.getContact_de_la_mere());
            intent.putExtra("secteur_pedagogique", eleves.getSecteur_pedagogique());
            intent.putExtra("taille_ordre_eps", eleves.getTaille_ordre_eps());
            intent.putExtra("prescolaire", eleves.getPrescolaire());
            intent.putExtra("sexe", eleves.getSexe());
            intent.putExtra("classe", eleves.getClasse());
            intent.putExtra("type_eleves", eleves.getType_eleves());
            intent.putExtra("situation_classe", eleves.getSituation_classe());
            intent.putExtra("scolarite_classe", eleves.getScolarite_en_classe());
            intent.putExtra("scolarite_total", eleves.getScolarite_total());
            intent.putExtra("nationalite", eleves.getNationalite());
            intent.putExtra("situation_matricule", eleves.getSituation_matricule());
            intent.putExtra("extrait", eleves.getExtrait());
            intent.putExtra("airs_de_recrutement", eleves.getAirs_de_recrutement());
            intent.putExtra("accompagnateur_eleves", eleves.getAccompagnateur_eleves());
            intent.putExtra("ecoles_eleves", eleves.getEcoles_eleves());
            intent.putExtra("photos_eleves", eleves.getPhotos_eleves());
            context.startActivity(intent);
        });

        return convertView;
    }


    /**
     * Clears and refills the list passed to the constructor in place. If newData is that same
     * list, clear() empties it first and the adapter ends up empty.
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
