/*
 * Menu of the absence register: three cards each start one screen, and the fourth deletes every
 * absence at once. The DatabaseHelper made in onCreate is used only by that delete card.
 */
package com.galrafen.super_merion_mobile;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

/**
 * Options of the absence register: search, statistics, calendar of absences, and deletion of all
 * absences.
 */
public class Option_Registre_appel extends AppCompatActivity {

    private CardView rechercheAbsencesCard, statistiquesCard, tableauAppelCard, supprimerCard;
    private DatabaseHelper dbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.option_registre_appel);

        // Created before any listener is set, because the delete listener reads it when the card
        // is tapped.
        dbHelper = new DatabaseHelper(this);

        rechercheAbsencesCard = findViewById(R.id.clique_vue_recherche_absences);
        statistiquesCard = findViewById(R.id.clique_vue_statistiques);
        tableauAppelCard = findViewById(R.id.clique_vue_tableau_appel);
        supprimerCard = findViewById(R.id.clique_vue_supprimer);

        // The navigation intents carry no extras, so nothing from this menu is passed to the
        // screens they open.
        rechercheAbsencesCard.setOnClickListener(v ->
                startActivity(new Intent(Option_Registre_appel.this, Liste_eleves_absentActivity.class)));

        statistiquesCard.setOnClickListener(v ->
                startActivity(new Intent(Option_Registre_appel.this, StatisticsActivity_absences.class)));

        tableauAppelCard.setOnClickListener(v ->
                startActivity(new Intent(Option_Registre_appel.this, CalendarActivity.class)));

        // Same check and messages as the absence button of AdminActionsActivity.
        supprimerCard.setOnClickListener(v -> {
            // The empty check only picks the message. When absences exist, a single tap deletes
            // them all with no confirmation step, and the menu stays open.
            if (dbHelper.isAbsencesEmpty()) {
                Toast.makeText(Option_Registre_appel.this, "Aucune absence à supprimer", Toast.LENGTH_SHORT).show();
            } else {
                dbHelper.deleteAllAbsences();
                Toast.makeText(Option_Registre_appel.this, "Toutes les absences ont été supprimées", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
