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
 * Adapter for the specific-search results. Rows open the edit screen for the tapped student.
 */
public class Adapter_eleves_recherche_specifique extends BaseAdapter {
    private Context context;
    private List<Model_Eleves> elevesList;
    private LayoutInflater inflater;

    public Adapter_eleves_recherche_specifique(Context context, List<Model_Eleves> elevesList) {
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
     * Same fallback as elsewhere: a null or empty URL shows the users drawable, and a failed load
     * shows it too. centerCrop fills the view rather than cropping to a circle.
     */
    private void loadImageWithGlide(String imageUrl, ImageView imageView) {
        if (imageUrl != null && !imageUrl.isEmpty()) {
            Glide.with(context)
                    .load(imageUrl)
                    .placeholder(R.drawable.users)
                    .error(R.drawable.users)
                    .centerCrop()
                    .into(imageView);
        } else {
            Glide.with(context)
                    .load(R.drawable.users)
                    .centerCrop()
                    .into(imageView);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a new row is inflated. Child views are looked up on every bind since no holder is
        // stored.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_eleves_recherche_specifique, parent, false);
        }

        ImageView imageViewProfile = convertView.findViewById(R.id.imageViewProfile);
        TextView matriculeTextView = convertView.findViewById(R.id.Matricule_liste);
        TextView nomEtPrenomsTextView = convertView.findViewById(R.id.Nom_et_prenoms_liste);
        TextView contactParentTextView = convertView.findViewById(R.id.Contact_parent_liste);
        TextView situationClasseTextView = convertView.findViewById(R.id.situation_en_classe_liste);
        TextView situationMatriculeTextView = convertView.findViewById(R.id.matricule_situation_liste);
        TextView nationaliteTextView = convertView.findViewById(R.id.nationalite_liste);
        TextView extraitTextView = convertView.findViewById(R.id.extrait_liste);
        TextView classeTextView = convertView.findViewById(R.id.classe_liste);

        // Obtenir le modèle de l'élève
        final Model_Eleves eleves = elevesList.get(position);

        // Lier les données à l'interface utilisateur
        loadImageWithGlide(eleves.getPhotos_eleves(), imageViewProfile);
        matriculeTextView.setText(eleves.getNumero_registre());
        nomEtPrenomsTextView.setText(eleves.getNom_et_prenoms());
        contactParentTextView.setText(eleves.getContact_parent());
        situationClasseTextView.setText(eleves.getSituation_classe());
        situationMatriculeTextView.setText(eleves.getSituation_matricule());
        nationaliteTextView.setText(eleves.getNationalite());
        extraitTextView.setText(eleves.getExtrait());
        classeTextView.setText(eleves.getClasse());

        // Définir le clic sur l'élément pour ouvrir l'activité de modification
        convertView.setOnClickListener(v -> {
            Intent intent = new Intent(context, ModifierElevesActivity.class);

            // Passer les données de l'élève à l'activité via l'Intent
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

            // Démarrer l'activité ModifierElevesActivity
            context.startActivity(intent);
        });

        return convertView;
    }
}
