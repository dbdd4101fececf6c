/*
 * Gathers the administrator's actions on one screen: each button either empties local SQLite
 * tables through DatabaseHelper, opens another screen of the app, or hands a web, store or phone
 * URI to whatever app handles it. All wiring happens once in onCreate, after the layout is set, so
 * every findViewById comes after setContentView. The only shared state is the DatabaseHelper,
 * which both serves the delete buttons and decides whether the signup and activation buttons are
 * shown. The delete handlers check for emptiness first, so the user gets a "nothing to delete"
 * toast instead of a silent no-op.
 */
package com.galrafen.super_merion_mobile;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class AdminActionsActivity extends AppCompatActivity {
    private Button buttonDeleteAllEleves, buttonDeleteBulletins, buttonDeleteAllAbsences, buttonEnvoieDonneElevesServeur, buttonRecoieDonneElevesLocale;
    private Button buttonInscription, buttonActiver, buttonAPropos, buttonMettreAJours, buttonAppelerConcepteur, buttonIntegrerGroupe, buttonGroupeFacebook, buttonFichePedagogique, buttonEcrireWhatsapp;
    private Button buttonAppLogique, buttonAppFp, buttonConditionsUtilisation;

    /**
     * Created in onCreate before any listener can run; the activation check and all three delete
     * handlers go through this one instance.
     */
    private DatabaseHelper dbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_actions);

        buttonDeleteAllEleves = findViewById(R.id.buttonDeleteAllEleves);
        buttonDeleteBulletins = findViewById(R.id.buttonDeleteBulletins);
        buttonDeleteAllAbsences = findViewById(R.id.buttonDeleteAllAbsences);
        buttonEnvoieDonneElevesServeur = findViewById(R.id.buttonEnvoieDonneElevesServeur);
        buttonRecoieDonneElevesLocale = findViewById(R.id.buttonRecoieDonneElevesLocale);
        buttonInscription = findViewById(R.id.buttonInscription);
        buttonActiver = findViewById(R.id.buttonActiver);
        buttonAPropos = findViewById(R.id.apropos);
        buttonMettreAJours = findViewById(R.id.mettre_a_jours);
        buttonAppelerConcepteur = findViewById(R.id.appeler_concepteur);
        buttonIntegrerGroupe = findViewById(R.id.integrer_groupe);
        buttonGroupeFacebook = findViewById(R.id.groupe_facebook);
        buttonFichePedagogique = findViewById(R.id.fiche_pedagogique);
        buttonEcrireWhatsapp = findViewById(R.id.ecrire_whatsapp);
        buttonAppLogique = findViewById(R.id.app_logique);
        buttonAppFp = findViewById(R.id.app_fp);
        buttonConditionsUtilisation = findViewById(R.id.conditions_utilisation);

        // Must exist before the isActivated check just below and before any delete button can be
        // tapped.
        dbHelper = new DatabaseHelper(this);

        // Once activated, signup and activation are no longer offered; GONE removes the buttons
        // from the layout so they take no space, and although their listeners are still set below,
        // they cannot be tapped.
        if (dbHelper.isActivated()) {
            buttonInscription.setVisibility(View.GONE);
            buttonActiver.setVisibility(View.GONE);
        }

        // Removing students also calls deleteAllAbsences, so no absence rows are kept for students
        // that are gone; when there are no students, neither table is touched.
        buttonDeleteAllEleves.setOnClickListener(view -> {
            if (dbHelper.isElevesEmpty()) {
                Toast.makeText(AdminActionsActivity.this, "Aucun élève à supprimer", Toast.LENGTH_SHORT).show();
            } else {
                dbHelper.deleteAllEleves();
                dbHelper.deleteAllAbsences();
                Toast.makeText(AdminActionsActivity.this, "Tous les élèves et leurs absences ont été supprimés", Toast.LENGTH_SHORT).show();
            }
        });

        // Unlike the other two delete buttons, emptiness is tested here by counting the rows of
        // TABLE_BULLETIN_ELEVES directly with DatabaseUtils.queryNumEntries; a count of 0 shows
        // the message and deletes nothing.
        buttonDeleteBulletins.setOnClickListener(view -> {
            if (DatabaseUtils.queryNumEntries(dbHelper.getReadableDatabase(), DatabaseHelper.TABLE_BULLETIN_ELEVES) == 0) {
                Toast.makeText(AdminActionsActivity.this, "Aucune note à supprimer", Toast.LENGTH_SHORT).show();
            } else {
                dbHelper.deleteBulletins();
                Toast.makeText(AdminActionsActivity.this, "Toutes les notes ont été supprimées", Toast.LENGTH_SHORT).show();
            }
        });

        buttonDeleteAllAbsences.setOnClickListener(view -> {
            if (dbHelper.isAbsencesEmpty()) {
                Toast.makeText(AdminActionsActivity.this, "Aucune absence à supprimer", Toast.LENGTH_SHORT).show();
            } else {
                dbHelper.deleteAllAbsences();
                Toast.makeText(AdminActionsActivity.this, "Toutes les absences ont été supprimées", Toast.LENGTH_SHORT).show();
            }
        });

        // Sending and receiving student data are each handled by their own screen; this one only
        // starts them and waits for no result.
        buttonEnvoieDonneElevesServeur.setOnClickListener(view -> {
            Intent intent = new Intent(AdminActionsActivity.this, SyncActivity.class);
            startActivity(intent);
        });

        buttonRecoieDonneElevesLocale.setOnClickListener(view -> {
            Intent intent = new Intent(AdminActionsActivity.this, recevoir_donnes_elevesActivity.class);
            startActivity(intent);
        });

        buttonInscription.setOnClickListener(view -> {
            Intent intent = new Intent(AdminActionsActivity.this, Ajout_InscriptionActivity.class);
            startActivity(intent);
        });

        buttonActiver.setOnClickListener(view -> {
            Intent intent = new Intent(AdminActionsActivity.this, ActiverActivity.class);
            startActivity(intent);
        });

        buttonAPropos.setOnClickListener(view -> {
            Intent intent = new Intent(AdminActionsActivity.this, InfoAppActivity.class);
            startActivity(intent);
        });

        // This and the other external links below use ACTION_VIEW, so the system picks which
        // installed app or browser opens each URI.
        buttonMettreAJours.setOnClickListener(view -> {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.registredepresence"));
            startActivity(intent);
        });

        // ACTION_CALL dials immediately without the dialer screen, which requires the CALL_PHONE
        // permission to be granted at run time; without it the permission is asked for instead,
        // and the call waits for the next tap.
        buttonAppelerConcepteur.setOnClickListener(view -> {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                return;
            }
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            callIntent.setData(Uri.parse("tel:0700000000"));
            startActivity(callIntent);
        });

        buttonIntegrerGroupe.setOnClickListener(view -> {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://chat.whatsapp.com/EXAMPLEGROUPCODE"));
            startActivity(intent);
        });

        buttonGroupeFacebook.setOnClickListener(view -> {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://web.facebook.com/ExamplePage"));
            startActivity(intent);
        });

        buttonFichePedagogique.setOnClickListener(view -> {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.example.fichepedagogique"));
            startActivity(intent);
        });

        buttonEcrireWhatsapp.setOnClickListener(view -> {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The phone number travels as a query parameter of a web link rather than as a tel:
            // URI, so this button needs no call permission, unlike the call button above.
            intent.setData(Uri.parse("https://api.whatsapp.com/send?phone=+2250700000000"));
            startActivity(intent);
        });

        buttonAppLogique.setOnClickListener(view -> {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.merion_logique"));
            startActivity(intent);
        });

        buttonAppFp.setOnClickListener(view -> {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.concours_fp"));
            startActivity(intent);
        });


        // The terms of use are shown inside the app by Condition_vue rather than through an
        // external link.
        buttonConditionsUtilisation.setOnClickListener(v -> {
            Intent intent = new Intent(AdminActionsActivity.this, Condition_vue.class);
            startActivity(intent);
        });
    }
}
