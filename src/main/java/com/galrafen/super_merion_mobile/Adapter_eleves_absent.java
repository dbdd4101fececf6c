/*
 * Backs a ListView of absent students built from Model_eleves_absent. Each row shows nine text
 * fields, a call button that opens the dialer, and a button that opens a WhatsApp link with a
 * prefilled absence message. Tapping a row starts Detail_Eleve_absentActivity for a result with
 * the student attached, so the context must be an Activity. supprimerEleveParMatricule removes
 * every entry with a given matricule from the displayed list.
 */
package com.galrafen.super_merion_mobile;

import android.app.Activity;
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

import java.util.List;

public class Adapter_eleves_absent extends BaseAdapter {

    private Context context;
    private List<Model_eleves_absent> elevesList;
    private LayoutInflater inflater;

    public Adapter_eleves_absent(Context context, List<Model_eleves_absent> elevesList) {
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only the inflated layout is reused; with no holder kept, the child views are looked up
        // again on every call.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_eleves_absent, parent, false);
        }

        ImageView imageViewProfile = convertView.findViewById(R.id.imageViewProfile);
        TextView matriculeTextView = convertView.findViewById(R.id.Matricule_liste);
        TextView nomEtPrenomsTextView = convertView.findViewById(R.id.Nom_et_prenoms_absent);
        TextView contactParentTextView = convertView.findViewById(R.id.Contact_parent_absents);
        TextView sexeTextView = convertView.findViewById(R.id.sexe_absent);
        TextView classeTextView = convertView.findViewById(R.id.classe_absent);
        TextView dateEnregistrementTextView = convertView.findViewById(R.id.date_enregistrement_absent);
        TextView moisPresenceTextView = convertView.findViewById(R.id.mois_presence_absent);
        TextView typeJourneeTextView = convertView.findViewById(R.id.type_journee_absent);
        TextView etatPresenceTextView = convertView.findViewById(R.id.etat_presence_absent);
        Button buttonCall = convertView.findViewById(R.id.button_call);
        Button buttonSms = convertView.findViewById(R.id.button_sms);

        Model_eleves_absent eleve = elevesList.get(position);

        matriculeTextView.setText(eleve.getMatricule());
        nomEtPrenomsTextView.setText(eleve.getNomEtPrenoms());
        contactParentTextView.setText(eleve.getContactParent());
        sexeTextView.setText(eleve.getSexe());
        classeTextView.setText(eleve.getClasse());
        dateEnregistrementTextView.setText(eleve.getDateEnregistrement());
        moisPresenceTextView.setText(eleve.getMoisPresence());
        typeJourneeTextView.setText(eleve.getTypeJournee());
        etatPresenceTextView.setText(eleve.getEtatPresence());

        // Listeners are replaced on each call so that a recycled row acts on its current student.
        buttonCall.setOnClickListener(v -> {
            String phoneNumber = eleve.getContactParent();
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + phoneNumber));
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(context, "Échec de l'appel", Toast.LENGTH_SHORT).show();
            }
        });

        buttonSms.setOnClickListener(v -> {
            // The stored contact is prefixed with +225, e.g. 0102030405 becomes +2250102030405, so
            // the stored contact must not already carry a country code.
            String whatsappNumber = "+225" + eleve.getContactParent();
            String message = "L'élève " + eleve.getNomEtPrenoms() + " est absent en date du " + eleve.getDateEnregistrement();

            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Uri.encode escapes spaces, accents and reserved characters so the message stays
            // intact as the text query parameter; the phone number is concatenated as it is.
            intent.setData(Uri.parse("https://api.whatsapp.com/send?phone=" + whatsappNumber + "&text=" + Uri.encode(message)));
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                // Reached when no installed app can open the link.
                Toast.makeText(context, "WhatsApp non installé", Toast.LENGTH_SHORT).show();
            }
        });

        convertView.setOnClickListener(v -> {
            Intent intent = new Intent(context, Detail_Eleve_absentActivity.class);
            // putExtra with this object compiles only because Model_eleves_absent is Serializable
            // or Parcelable. The cast requires the context to be an Activity, and the result comes
            // back to that Activity's onActivityResult with request code 1.
            intent.putExtra("eleve", eleve);
            ((Activity) context).startActivityForResult(intent, 1); // Utiliser startActivityForResult
        });

        return convertView;
    }

    public void supprimerEleveParMatricule(String matricule) {
        // Decrementing i after a removal re-checks the slot that the next element shifted into.
        // For example, with [A, B, B, C] and B: at i=1 the list becomes [A, B, C], i goes back to
        // 0 and then to 1, and the second B is removed too. notifyDataSetChanged runs once per
        // removed entry.
        for (int i = 0; i < elevesList.size(); i++) {
            if (elevesList.get(i).getMatricule().equals(matricule)) {
                elevesList.remove(i);
                notifyDataSetChanged();
                i--; // every row of this matricule is gone from the database, not only the first
            }
        }
    }
}
