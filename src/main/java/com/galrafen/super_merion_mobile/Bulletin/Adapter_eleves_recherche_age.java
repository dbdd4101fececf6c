/*
 * Shows pupils returned by an age search. Each row has a circular profile photo loaded with Glide,
 * register number, name, parent contact, sex, class and age. Tapping a row starts
 * ModifierElevesActivity for that pupil. A ViewHolder stored as the row's tag lets recycled rows
 * skip findViewById. updateData refills the constructor's list in place and refreshes the widget.
 */
package com.galrafen.super_merion_mobile.Bulletin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galrafen.super_merion_mobile.Model_Eleves;
import com.galrafen.super_merion_mobile.ModifierElevesActivity;
import com.galrafen.super_merion_mobile.R;

import java.util.List;

public class Adapter_eleves_recherche_age extends BaseAdapter {

    private Context context;
    private List<Model_Eleves> elevesList;
    private LayoutInflater inflater;

    public Adapter_eleves_recherche_age(Context context, List<Model_Eleves> elevesList) {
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
        // Ids are positions, so they do not follow a pupil when updateData reorders the list.
        return position;
    }

    /**
     * A non-empty URL is loaded circle-cropped, with the default users drawable shown while
     * loading and on error. A null or empty URL loads that drawable directly, without the circle
     * crop.
     */
    private void loadImageWithGlide(String url, ImageView imageView) {
        if (url != null && !url.isEmpty()) {
            Glide.with(context)
                    .load(url)
                    .placeholder(R.drawable.users) // Image par défaut pendant le chargement
                    .error(R.drawable.users) // Image par défaut en cas d'erreur
                    .circleCrop() // Pour afficher une image circulaire
                    .into(imageView);
        } else {
            Glide.with(context)
                    .load(R.drawable.users) // Image par défaut si l'URL est vide
                    .into(imageView);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // The holder is built only when a row is first inflated. It is stored as the view's tag so
        // later binds of the same recycled row can reuse it.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_eleves_recherche_par_age, parent, false);
            holder = new ViewHolder();
            holder.imageViewProfile = convertView.findViewById(R.id.imageViewProfile);
            holder.matriculeTextView = convertView.findViewById(R.id.Matricule_liste);
            holder.nomEtPrenomsTextView = convertView.findViewById(R.id.Nom_et_prenoms_liste);
            holder.contactParentTextView = convertView.findViewById(R.id.Contact_parent_liste);
            holder.sexeTextView = convertView.findViewById(R.id.sexe_liste);
            holder.classeTextView = convertView.findViewById(R.id.classe_liste);
            holder.ageTextView = convertView.findViewById(R.id.age_liste);
            convertView.setTag(holder);
        } else {
            // The tag always holds a ViewHolder here, because every row this adapter inflates gets
            // one before it is returned.
            holder = (ViewHolder) convertView.getTag();
        }

        Model_Eleves eleve = elevesList.get(position);

        // Charger l'image à partir du lien de la photo
        loadImageWithGlide(eleve.getPhotos_eleves(), holder.imageViewProfile);

        // The matricule field displays the pupil's register number.
        holder.matriculeTextView.setText(eleve.getNumero_registre());
        holder.nomEtPrenomsTextView.setText(eleve.getNom_et_prenoms());
        holder.contactParentTextView.setText(eleve.getContact_parent());
        holder.sexeTextView.setText(eleve.getSexe());
        holder.classeTextView.setText(eleve.getClasse());
        // The age is converted to text so setText does not treat the int as a resource id.
        holder.ageTextView.setText(String.valueOf(eleve.getAge()));

        // Re-set on each bind so a recycled row opens the pupil it currently shows.
        convertView.setOnClickListener(view -> {
            context.startActivity(ModifierElevesActivity.intentFor(context, eleve));
        });

        return convertView;
    }
    /**
     * Clears and refills the same list object the caller passed in, so that list must be mutable.
     * newData must be a different list instance, because clearing first would also empty it before
     * addAll runs.
     */
    public void updateData(List<Model_Eleves> newData) {
        elevesList.clear();
        elevesList.addAll(newData);
        notifyDataSetChanged();
    }

    /**
     * Caches the seven child views of one row; a new instance is created per inflated row and
     * never shared between rows.
     */
    private static class ViewHolder {
        ImageView imageViewProfile;
        TextView matriculeTextView;
        TextView nomEtPrenomsTextView;
        TextView contactParentTextView;
        TextView sexeTextView;
        TextView classeTextView;
        TextView ageTextView;
    }
}
