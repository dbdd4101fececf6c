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
        final Model_Eleves eleve = elevesList.get(position);

        // Lier les données à l'interface utilisateur
        loadImageWithGlide(eleve.getPhotos_eleves(), imageViewProfile);
        matriculeTextView.setText(eleve.getNumero_registre());
        nomEtPrenomsTextView.setText(eleve.getNom_et_prenoms());
        contactParentTextView.setText(eleve.getContact_parent());
        situationClasseTextView.setText(eleve.getSituation_classe());
        situationMatriculeTextView.setText(eleve.getSituation_matricule());
        nationaliteTextView.setText(eleve.getNationalite());
        extraitTextView.setText(eleve.getExtrait());
        classeTextView.setText(eleve.getClasse());

        // Définir le clic sur l'élément pour ouvrir l'activité de modification
        convertView.setOnClickListener(v -> {
            Intent intent = new Intent(context, ModifierElevesActivity.class);

            // Passer les données de l'élève à l'activité via l'Intent
            intent.putExtra("eleve_id", eleve.getId_eleves());
            intent.putExtra("numero_registre", eleve.getNumero_registre());
            intent.putExtra("nom_et_prenoms", eleve.getNom_et_prenoms());
            intent.putExtra("contact_parent", eleve.getContact_parent());
            intent.putExtra("date_naissance", eleve.getDate_naissance());
            intent.putExtra("age", eleve.getAge());
            intent.putExtra("lieu_de_naissance", eleve.getLieu_de_naissance());
            intent.putExtra("numero_matricule", eleve.getNumero_matricule());
            intent.putExtra("residence_eleves", eleve.getResidence_eleves());
            intent.putExtra("nom_accompagnateur", eleve.getNom_accompagnateur());
            intent.putExtra("contact_accompagnateur", eleve.getContact_accompagnateur());
            intent.putExtra("nom_et_prenoms_pere", eleve.getNom_et_prenoms_pere());
            intent.putExtra("contact_du_pere", eleve.getContact_du_pere());
            intent.putExtra("nom_et_prenoms_mere", eleve.getNom_et_prenoms_mere());
            intent.putExtra("contact_de_la_mere", eleve.getContact_de_la_mere());
            intent.putExtra("secteur_pedagogique", eleve.getSecteur_pedagogique());
            intent.putExtra("taille_ordre_eps", eleve.getTaille_ordre_eps());
            intent.putExtra("prescolaire", eleve.getPrescolaire());
            intent.putExtra("sexe", eleve.getSexe());
            intent.putExtra("classe", eleve.getClasse());
            intent.putExtra("type_eleves", eleve.getType_eleves());
            intent.putExtra("situation_classe", eleve.getSituation_classe());
            intent.putExtra("scolarite_classe", eleve.getScolarite_en_classe());
            intent.putExtra("scolarite_total", eleve.getScolarite_total());
            intent.putExtra("nationalite", eleve.getNationalite());
            intent.putExtra("situation_matricule", eleve.getSituation_matricule());
            intent.putExtra("extrait", eleve.getExtrait());
            intent.putExtra("airs_de_recrutement", eleve.getAirs_de_recrutement());
            intent.putExtra("accompagnateur_eleves", eleve.getAccompagnateur_eleves());
            intent.putExtra("ecoles_eleves", eleve.getEcoles_eleves());
            intent.putExtra("photos_eleves", eleve.getPhotos_eleves());

            // Démarrer l'activité ModifierElevesActivity
            context.startActivity(intent);
        });

        return convertView;
    }
}
