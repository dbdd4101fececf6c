package com.galrafen.super_merion_mobile;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessaging;
import com.galrafen.super_merion_mobile.Bulletin.Liste_eleves_pour_attribuer_bulletin;
import com.galrafen.super_merion_mobile.Bulletin.Options_bulletins;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Home screen: makes sure an internal number exists, handles the deactivation case, and routes
 * card taps, most of them gated by activation.
 */
public class MainActivity extends AppCompatActivity {

    private CardView appelAbsenceCard, bulletinCard, listeElevesCard, options_appelCard,options_bulletinsCard, parametresCard;
    private TextView numeroInterneTextView;
    private DatabaseHelper databaseHelper;
    /**
     * Compared as a string against the stored internal number at launch.
     */
    private static final String DEACTIVATION_ID = "2667813"; // ID à vérifier pour la désactivation

    private static final int REQUEST_CALL_PERMISSION = 1;
    private static final int REQUEST_NOTIFICATION_PERMISSION = 2; // Code de requête pour les notifications

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Initialiser la base de données
        databaseHelper = new DatabaseHelper(this);

        // Vérifier et/ou générer le numéro interne
        setOrGenerateNumeroInterne();

        // Vérifier si l'ID de désactivation est présent
        String numeroInterne = databaseHelper.getNumeroInterne();
        // Runs after setOrGenerateNumeroInterne so a number is already stored; on a match,
        // activation is turned off and this screen closes before any views or listeners are set
        // up.
        if (numeroInterne != null && numeroInterne.equals(DEACTIVATION_ID)) {
            // Effectuer les actions de remboursement
            databaseHelper.deactivateActivation(); // Désactiver l'activation dans la table activation
            Intent intent = new Intent(MainActivity.this, RemboursementActivity.class);
            startActivity(intent);
            finish(); // Terminer l'activité actuelle
            return; // Sortir pour ne pas continuer avec le reste de la logique
        }

        // Initialiser les CardView et autres éléments
        appelAbsenceCard = findViewById(R.id.appel_absence);
        bulletinCard = findViewById(R.id.bulletin);
        listeElevesCard = findViewById(R.id.liste_eleves);
        options_appelCard = findViewById(R.id.options_appel);
        options_bulletinsCard=findViewById(R.id.options_bulletins);
        parametresCard = findViewById(R.id.parametre);
        numeroInterneTextView = findViewById(R.id.numero_interne);
        numeroInterneTextView.setText(numeroInterne);

        // Demander la permission d'appel et de notifications si nécessaire
        requestPermissions();

        // Obtenir le token FCM au lancement de l'activité
        getFirebaseMessagingToken();

        // Gérer les clics sur les cartes
        appelAbsenceCard.setOnClickListener(v -> handleCardClick(() ->
                startActivity(new Intent(MainActivity.this, Liste_eleves_Faire_appel_absence.class))
        ));

        bulletinCard.setOnClickListener(v -> handleCardClick(() ->
                startActivity(new Intent(MainActivity.this, Liste_eleves_pour_attribuer_bulletin.class))
        ));

        listeElevesCard.setOnClickListener(v -> handleCardClick(() ->
                startActivity(new Intent(MainActivity.this, Liste_eleves.class))
        ));

        options_appelCard.setOnClickListener(v -> handleCardClick(() ->
                startActivity(new Intent(MainActivity.this, Option_Registre_appel.class))
        ));
        options_bulletinsCard.setOnClickListener(v -> handleCardClick(() ->
                startActivity(new Intent(MainActivity.this, Options_bulletins.class))
        ));

        // Settings stays reachable without activation, unlike the other cards.
        parametresCard.setOnClickListener(v -> startActivity(
                new Intent(MainActivity.this, AdminActionsActivity.class)
        ));
    }

    // Méthode pour obtenir le token FCM et l'afficher dans les logs
    private void getFirebaseMessagingToken() {
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(task -> {
                    if (!task.isSuccessful()) {
                        Log.w("FCM", "La récupération du token a échoué", task.getException());
                        return;
                    }

                    // Récupérer le nouveau token FCM
                    String token = task.getResult();
                    Log.d("FCM Token", token);
                });
    }

    /**
     * Each permission is requested only if it is missing; notifications are asked for only on API
     * 33+, where POST_NOTIFICATIONS exists. The missing ones go in a single request, since a
     * second request made while the first is pending is refused; its code is the call one when the
     * call permission leads it. The folder is created whatever the answers are.
     */
    private void requestPermissions() {
        List<String> manquantes = new ArrayList<>();
        // Demander la permission pour les appels téléphoniques
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            manquantes.add(Manifest.permission.CALL_PHONE);
        }

        // Demander la permission pour les notifications si l'API est 33+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                manquantes.add(Manifest.permission.POST_NOTIFICATIONS);
            }
        }
        if (!manquantes.isEmpty()) {
            ActivityCompat.requestPermissions(this, manquantes.toArray(new String[0]),
                    manquantes.contains(Manifest.permission.CALL_PHONE) ? REQUEST_CALL_PERMISSION : REQUEST_NOTIFICATION_PERMISSION);
        }
        createMerionImprimeFolder();
    }

    /**
     * Runs the action only when the database reports activation; otherwise it only shows a
     * message.
     */
    private void handleCardClick(Runnable action) {
        if (!databaseHelper.isActivated()) {
            Toast.makeText(MainActivity.this,
                    "Veuillez appeler le concepteur au 01 02 03 04 05. L'application n'est pas activée.",
                    Toast.LENGTH_LONG).show();
        } else {
            action.run();
        }
    }

    private void setOrGenerateNumeroInterne() {
        // Vérifiez si un numéro interne est déjà enregistré
        String numeroInterne = databaseHelper.getNumeroInterne();

        // Si aucun numéro interne n'est enregistré, générez-en un nouveau
        if (numeroInterne == null) {
            String nouveauNumero = generateRandomNumber();
            databaseHelper.insertNumeroInterne(nouveauNumero); // Enregistrez le numéro
        }
    }

    private String generateRandomNumber() {
        Random random = new Random();
        // Générer un numéro aléatoire à 7 chiffres
        int randomNumber = 1000000 + random.nextInt(9000000);
        return String.valueOf(randomNumber);
    }

    /**
     * Uses the app-specific Downloads directory, which needs no storage permission. A toast
     * appears on every launch, whichever branch is taken.
     */
    private void createMerionImprimeFolder() {
        // Dossier 'Merion Imprime' dans le répertoire Download de l'application
        File downloadDir = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "Merion Imprime");

        // Vérifier si le dossier n'existe pas déjà
        if (!downloadDir.exists()) {
            // Tenter de créer le dossier
            boolean isCreated = downloadDir.mkdirs();
            if (isCreated) {
                Toast.makeText(this, "Dossier 'Merion Imprime' créé avec succès dans Download", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "Erreur lors de la création du dossier 'Merion Imprime'", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "Le dossier 'Merion Imprime' existe déjà dans Download", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * When the permission is missing, the call is not placed; the caller has to call again after
     * it is granted.
     */
    public void makePhoneCall(String phoneNumber) {
        // Vérifier si la permission est déjà accordée
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            // Demander la permission si elle n'est pas accordée
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CALL_PERMISSION);
        } else {
            // Permission déjà accordée, lancer l'appel
            startPhoneCall(phoneNumber);
        }
    }

    private void startPhoneCall(String phoneNumber) {
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:" + phoneNumber));
        try {
            startActivity(callIntent);
        } catch (SecurityException e) {
            Toast.makeText(this, "Permission d'appel refusée", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CALL_PERMISSION) {
            // Vérifier si la permission a été accordée
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission accordée
                Toast.makeText(this, "Permission d'appel accordée", Toast.LENGTH_SHORT).show();
            } else {
                // Permission refusée
                Toast.makeText(this, "Permission d'appel refusée", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == REQUEST_NOTIFICATION_PERMISSION) {
            // Vérifier si la permission de notifications a été accordée
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission de notifications accordée
                Toast.makeText(this, "Permission de notifications accordée", Toast.LENGTH_SHORT).show();
            } else {
                // Permission de notifications refusée
                Toast.makeText(this, "Permission de notifications refusée", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
