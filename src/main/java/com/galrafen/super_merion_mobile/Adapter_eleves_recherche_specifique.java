/*
 * Shows student search results. Each row has a photo, the register number under the matricule
 * label, name, parent contact, class situation, matricule situation, nationality, extrait and
 * class. Tapping a row opens ModifierElevesActivity for that student. Rows are inflated only when
 * no recycled view is given, but since no holder is kept, all nine child views are looked up again
 * on every bind.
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
     * A non-empty URL loads with the users drawable as placeholder and error image; a null or
     * empty one loads that drawable itself. centerCrop fills the view's bounds rather than cutting
     * a circle. Sending the fallback through Glide as well replaces any request still pending on a
     * recycled ImageView.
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
        // The register number, not the matricule, goes into the Matricule_liste view.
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
            // The lambda captures this bind's final eleve. Setting a new listener on each bind
            // replaces the one a recycled row carried, so a tap never opens the previous student.
            context.startActivity(ModifierElevesActivity.intentFor(context, eleve));
        });

        return convertView;
    }
}
