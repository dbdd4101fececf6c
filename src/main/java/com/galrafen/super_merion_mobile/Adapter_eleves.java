/*
 * Backs a ListView of students. Each row shows a profile photo loaded with Glide and six text
 * fields of a Model_Eleves. A call button opens the dialer with the parent's contact, and tapping
 * the row opens the screen built by ModifierElevesActivity.intentFor for that student. Rows are
 * recycled through a ViewHolder kept in the view's tag. The list passed to the constructor is kept
 * and changed in place by updateData, so the caller and the adapter share it.
 */
package com.galrafen.super_merion_mobile;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.util.List;

public class Adapter_eleves extends BaseAdapter {

    private Context context;
    /**
     * The same list object the constructor received; getCount, getItem and getView all read it by
     * position.
     */
    private List<Model_Eleves> elevesList;
    private LayoutInflater inflater;

    public Adapter_eleves(Context context, List<Model_Eleves> elevesList) {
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
        // The row id is just the position, so a given student's id changes when updateData
        // reorders or resizes the list.
        return position;
    }

    /**
     * A non-empty URL loads with a placeholder and an error image and is cropped to a circle. A
     * null or empty URL loads the bundled image without cropping. Either way, the new load
     * replaces whatever a recycled row's ImageView showed before.
     */
    private void loadImageWithGlide(String photoUrl, ImageView imageView) {
        if (photoUrl != null && !photoUrl.isEmpty()) {
            Glide.with(context)
                    .load(photoUrl)
                    .placeholder(R.drawable.users) // Image de remplacement pendant le chargement
                    .error(R.drawable.users)       // Image de remplacement en cas d'erreur
                    .circleCrop()                  // Rendre l'image circulaire
                    .into(imageView);
        } else {
            // Si photoUrl est nulle ou vide, charger l'image drawable directement
            Glide.with(context)
                    .load(R.drawable.users)
                    .into(imageView);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The layout is inflated and the child views looked up only for new rows; a recycled row
        // already carries its ViewHolder as its tag, which avoids repeated findViewById calls.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_eleves, parent, false);
            holder = new ViewHolder();
            holder.imageViewProfile = convertView.findViewById(R.id.imageViewProfile);
            holder.matriculeTextView = convertView.findViewById(R.id.Matricule_liste);
            holder.nomEtPrenomsTextView = convertView.findViewById(R.id.Nom_et_prenoms_liste);
            holder.contactParentTextView = convertView.findViewById(R.id.Contact_parent_liste);
            holder.sexeTextView = convertView.findViewById(R.id.sexe_liste);
            holder.classeTextView = convertView.findViewById(R.id.classe_liste);
            holder.numeroRegistreTextView = convertView.findViewById(R.id.numero_registre_liste);
            holder.buttonCall = convertView.findViewById(R.id.button_call);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Texts and both listeners are set again on every call, because a recycled row would
        // otherwise keep the student captured by its earlier lambdas.
        Model_Eleves eleve = elevesList.get(position);

        // Charger l'image avec Glide
        loadImageWithGlide(eleve.getPhotos_eleves(), holder.imageViewProfile);

        holder.matriculeTextView.setText(eleve.getNumero_matricule());
        holder.nomEtPrenomsTextView.setText(eleve.getNom_et_prenoms());
        holder.contactParentTextView.setText(eleve.getContact_parent());
        holder.sexeTextView.setText(eleve.getSexe());
        holder.classeTextView.setText(eleve.getClasse());
        holder.numeroRegistreTextView.setText(eleve.getNumero_registre());

        // Gérer le clic sur le bouton Call
        holder.buttonCall.setOnClickListener(v -> {
            // ACTION_DIAL only opens the dialer prefilled with tel:<contact> and places no call.
            // When no app handles it, startActivity throws and the failure toast is shown.
            String phoneNumber = eleve.getContact_parent();
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + phoneNumber));
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(context, "Échec de l'appel", Toast.LENGTH_SHORT).show();
            }
        });

        // Ajouter un OnClickListener pour gérer le clic sur l'élément entier
        convertView.setOnClickListener(v -> {
            context.startActivity(ModifierElevesActivity.intentFor(context, eleve));
        });

        return convertView;
    }

    /**
     * Clears and refills the shared list, then tells the ListView to redraw; an empty newData
     * leaves the list empty.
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
        TextView contactParentTextView;
        TextView sexeTextView;
        TextView classeTextView;
        TextView numeroRegistreTextView;
        Button buttonCall;
    }
}
