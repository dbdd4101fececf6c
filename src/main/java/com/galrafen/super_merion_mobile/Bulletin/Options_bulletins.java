/*
 * Shows the report card menu and sends each tap to another screen. onCreate inflates the layout,
 * then attaches a click listener to each of the seven tappable areas. Each listener starts its
 * target activity with a bare Intent that carries no extras, so no student, class or composition
 * is preselected. The menu keeps no state of its own and is not finished, so it remains beneath
 * whichever screen it opened.
 */
package com.galrafen.super_merion_mobile.Bulletin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.galrafen.super_merion_mobile.Forte_moyenne;
import com.galrafen.super_merion_mobile.Mouvement_passage;
import com.galrafen.super_merion_mobile.R;
import com.galrafen.super_merion_mobile.Tableau_recapitulatif_activity;

//GESTIONNAIRES DES BULLETINS

public class Options_bulletins extends AppCompatActivity{
    /**
     * setContentView must come before the findViewById calls, because each listener is attached to
     * a view from this layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.option_bulletinactivity);

        //gestionnaire d'évenements layout d'ajout de bulletins
        findViewById(R.id.addBulletinLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Adding a report card starts with a student list, so the student is chosen on the
                // next screen, not here.
                Intent intent = new Intent(Options_bulletins.this, Liste_eleves_pour_attribuer_bulletin.class);
                startActivity(intent);
            }
        }
        );

        //gestionnaire d'évenements layout de classement par composition
        findViewById(R.id.rankingLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ranking by composition opens a list screen, and the composition number is chosen
                // there.
                Intent intent = new Intent(Options_bulletins.this, Liste_classement_par_num_composition.class);
                startActivity(intent);
            }
        });

        //gestionnaire d'évenements layout de statistiques par composition
        findViewById(R.id.statByCompLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Options_bulletins.this, Statistiques_par_composition_Activity.class);
                startActivity(intent);
            }
        });

        //gestionnaire d'évenements pour classements général
        findViewById(R.id.generalRankingLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Options_bulletins.this, Liste_classement_general.class);
                startActivity(intent);
            }
        });

        //gestionnaire d'évenement pour la layout "Dfa/Moyenne"
        findViewById(R.id.dfaLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dfaLayout area leads to the Forte_moyenne screen.
                Intent intent = new Intent(Options_bulletins.this, Forte_moyenne.class);
                startActivity(intent);
            }
        });

        // gestionnaire d'évenement pour la layout : tableau des statiques générales
        findViewById(R.id.generalStatsLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Options_bulletins.this, Tableau_recapitulatif_activity.class);
                startActivity(intent);
            }
        });

        //Gestionnaire d'évenement pour le layout de Mouvement
        findViewById(R.id.mouvementPassageLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap pushes a new instance of the target screen, so repeated taps stack
                // separate copies.
                Intent intent = new Intent(Options_bulletins.this, Mouvement_passage.class);
                startActivity(intent);
            }
        });

    }}
