/*
 * Acts as a menu for student-related tools: onCreate inflates the option_eleves layout, looks up
 * eleven CardViews by id and gives each one click listener. Ten listeners start another activity
 * of this app through an explicit Intent with no extras. The eleventh hands a web address to any
 * app that handles ACTION_VIEW. The card fields share no state with anything else and are only
 * used inside onCreate.
 */
package com.galrafen.super_merion_mobile;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

public class Options_eleves extends AppCompatActivity {

    /**
     * Each card field is assigned from the layout in onCreate and gets exactly one listener there.
     */
    private CardView rechercheSpecifiqueCard, groupeEPSCard, tableauAgesCard, espaceIepCard;

    private CardView enqueteStatistiquesCard;

    private CardView recherche_parageCard,fichePedagogiqueCard,rapportMoisCard, certificatFrequentationCard,ficheScolaireCard,tableauRecapCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must run before the findViewById calls below; without it no card would be
        // found and the first setOnClickListener call would throw a NullPointerException.
        setContentView(R.layout.option_eleves);

        // Trouver les références des CardViews
        rechercheSpecifiqueCard = findViewById(R.id.rechercheSpecifiqueCard);
        // findViewById returns null when option_eleves has no view with that id, so a card removed
        // from the layout must also lose its listener below.
        groupeEPSCard = findViewById(R.id.groupeEPSCard);
        tableauAgesCard = findViewById(R.id.tableauAgesCard);
        enqueteStatistiquesCard = findViewById(R.id.enqueteStatistiquesCard);
        recherche_parageCard = findViewById(R.id.recherche_parageCard);
        fichePedagogiqueCard = findViewById(R.id.fichePedagogiqueCard);
        rapportMoisCard = findViewById(R.id.rapportMoisCard);
        espaceIepCard = findViewById(R.id.espaceIepCard);
        certificatFrequentationCard=findViewById(R.id.certificatFrequentationCard);
        ficheScolaireCard=findViewById(R.id.ficheScolaireCard);
        tableauRecapCard=findViewById(R.id.tableauRecapCard);

        // The order in which listeners are registered has no effect, since each card only reacts
        // to its own clicks.
        rechercheSpecifiqueCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Naviguer vers l'activité de recherche spécifique
                Intent intent = new Intent(Options_eleves.this, Liste_eleves_recherche_specifique.class);
                // No extras are put on the intent, so the target screen must work without any
                // input from this menu.
                startActivity(intent);
            }
        });

        // Gestion du clic sur la CardView de Groupe EPS
        groupeEPSCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Naviguer vers l'activité de groupe EPS
                Intent intent = new Intent(Options_eleves.this, Liste_eleves_pour_groupe_eps.class);
                startActivity(intent);
            }
        });

        tableauAgesCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Options_eleves.this, Tableau_des_ages.class);
                startActivity(intent);
            }
        });

        // This card opens the search by age, which is a different screen from the age table opened
        // just above.
        recherche_parageCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Options_eleves.this, Liste_eleves_recherche_par_age.class);
                startActivity(intent);
            }
        });


        rapportMoisCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Options_eleves.this, RapportMoisActivity.class);
                startActivity(intent);
            }
        });

        // The card name and the target class name differ; the screen opened is the class passed
        // here.
        espaceIepCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Options_eleves.this, PlusOptionActivity.class);
                startActivity(intent);
            }
        });

        enqueteStatistiquesCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Naviguer vers l'activité Liste_eleves_enquete_statistiques
                Intent intent = new Intent(Options_eleves.this, Liste_eleves_enquete_statistiques.class);
                startActivity(intent);
            }
        });


        fichePedagogiqueCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ouvrir la page Play Store de l'application de fiches pédagogiques
                String appPackageName = "com.wadja.fichepedagogique";
                // The implicit ACTION_VIEW intent is resolved by the system to an app able to open
                // the address; if the device has none, startActivity throws
                // ActivityNotFoundException.
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
                startActivity(intent);
            }
        });

        // The last three cards follow the same pattern: an explicit intent with no extras.
        certificatFrequentationCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Options_eleves.this, Liste_eleves_certificat_frequentation.class);
                startActivity(intent);
            }
        });


        ficheScolaireCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Options_eleves.this, Liste_eleves_fiche_scolaire.class);
                startActivity(intent);
            }
        });


        tableauRecapCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Options_eleves.this, Tableau_recapitulatif_activity.class);
                startActivity(intent);
            }
        });



    }
}
