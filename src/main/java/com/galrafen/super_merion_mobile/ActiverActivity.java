/*
 * Activates the app for one client. The client id comes from the local database and cannot be
 * edited. The search button reads that client's record from Firebase under inscription/<id>, fills
 * the read-only name, first names and contact fields, and caches the record's code. When the typed
 * code equals the cached code, the local activations table is replaced by a single activated row,
 * the Firebase code is rewritten with a trailing "A", and the app's launch activity is started
 * again. A search must succeed before activation, since only a successful search caches the code.
 */
package com.galrafen.super_merion_mobile;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

public class ActiverActivity extends Activity {

    /**
     * Table and column names of the local activations table; the activate handler writes one value
     * into each of the six columns.
     */
    private static final String TABLE_ACTIVATIONS = "activations";
    private static final String COLUMN_ID_CLIENT = "id_client";
    private static final String COLUMN_NOM = "nom";
    private static final String COLUMN_PRENOMS = "prenoms";
    private static final String COLUMN_CONTACT = "contact_client";
    private static final String COLUMN_CODE_ACTIVATION = "code_activation";
    private static final String COLUMN_ETAT_ACTIVATION = "etat_activation";

    private DatabaseHelper dbHelper;
    /**
     * Opened writable once in onCreate and shared with the activate handler; it is closed in
     * onDestroy, so it must not be used after that.
     */
    private SQLiteDatabase mDatabase;
    private EditText rechercherId;
    private EditText nom;
    private EditText prenoms;
    private EditText contact;
    private EditText codeActivation;
    private Button boutonRechercher;
    private Button boutonActiver;
    /**
     * Code read from Firebase by the last successful search. It stays null until then, and since
     * equals(null) is false, any typed code is rejected as incorrect before a search completes.
     */
    private String codeCache;

    /**
     * True when the system reports an active network that is connected or connecting; it gates
     * only the search button, not activation.
     */
    private boolean isConnected() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activer_page);

        dbHelper = new DatabaseHelper(this);
        mDatabase = dbHelper.getWritableDatabase();

        rechercherId = findViewById(R.id.rechercher_id);
        nom = findViewById(R.id.nom);
        prenoms = findViewById(R.id.prenoms);
        contact = findViewById(R.id.contact);
        codeActivation = findViewById(R.id.saisir_code_activation);
        boutonRechercher = findViewById(R.id.bouton_rechercher);
        boutonActiver = findViewById(R.id.activer);

        // The id is filled from the local database and locked, so a search always targets the
        // locally stored number rather than user input.
        initRechercherId();
        // These fields are filled only from the Firebase record, so the user cannot change the
        // values later saved at activation.
        nom.setEnabled(false);
        prenoms.setEnabled(false);
        contact.setEnabled(false);

        boutonRechercher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty-id check runs only when online; offline, the user gets the connection
                // message whatever the id field holds.
                if (isConnected()) {
                    String rechercherValue = rechercherId.getText().toString();
                    if (rechercherValue.isEmpty()) {
                        Toast.makeText(ActiverActivity.this, "Veuillez renseigner le ID", Toast.LENGTH_SHORT).show();
                    } else {
                        rechercherId(rechercherValue);
                    }
                } else {
                    Toast.makeText(ActiverActivity.this, "Vous devez être connecté à Internet pour rechercher.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        boutonActiver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String saisirCode = codeActivation.getText().toString();
                if (saisirCode.isEmpty()) {
                    Toast.makeText(ActiverActivity.this, "Veuillez renseigner le code d'activation", Toast.LENGTH_SHORT).show();
                } else {
                    // The typed code must match the code cached from Firebase exactly, including
                    // case and spacing.
                    if (saisirCode.equals(codeCache)) {
                        String idClient = rechercherId.getText().toString();
                        String nomValue = nom.getText().toString();
                        String prenomsValue = prenoms.getText().toString();
                        String contactValue = contact.getText().toString();

                        // All four displayed values must be non-empty; they stay empty until a
                        // search has filled them.
                        if (!idClient.isEmpty() && !nomValue.isEmpty() && !prenomsValue.isEmpty() && !contactValue.isEmpty()) {
                            // Deleting with a null where clause removes every row before the
                            // insert, so the table keeps at most one activation row and activating
                            // again replaces the previous client instead of adding a second one.
                            mDatabase.delete(TABLE_ACTIVATIONS, null, null);

                            ContentValues values = new ContentValues();
                            values.put(COLUMN_ID_CLIENT, idClient);
                            values.put(COLUMN_NOM, nomValue);
                            values.put(COLUMN_PRENOMS, prenomsValue);
                            values.put(COLUMN_CONTACT, contactValue);
                            values.put(COLUMN_CODE_ACTIVATION, saisirCode);
                            values.put(COLUMN_ETAT_ACTIVATION, "activé");

                            // insertOrThrow throws SQLException on failure instead of returning
                            // -1, so the catch below reports its message. The success toast, the
                            // Firebase update and the relaunch run only after the insert succeeds.
                            if (mDatabase.isOpen()) {
                                try {
                                    mDatabase.insertOrThrow(TABLE_ACTIVATIONS, null, values);
                                    Toast.makeText(ActiverActivity.this, "Activation réussie", Toast.LENGTH_LONG).show();

                                    DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();
                                    DatabaseReference inscriptionRef = databaseReference.child("inscription").child(idClient);
                                    // Appending "A" changes the stored code, e.g. "1234" becomes
                                    // "1234A", so a later search caches the new value and the
                                    // previously typed code no longer matches.
                                    inscriptionRef.child("code").setValue(saisirCode + "A");

                                    // Redémarrer l'application après la mise à jour de Firebase
                                    Intent mStartActivity = getBaseContext().getPackageManager()
                                            .getLaunchIntentForPackage(getBaseContext().getPackageName());
                                    // Starts the package's launcher activity; with CLEAR_TOP, if
                                    // an instance of it is already in the task, the activities
                                    // above it are finished.
                                    mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(mStartActivity);
                                } catch (Exception e) {
                                    Toast.makeText(ActiverActivity.this, "Erreur d'insertion : " + e.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(ActiverActivity.this, "La base de données n'est pas ouverte", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(ActiverActivity.this, "Une des valeurs est null", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(ActiverActivity.this, "Le code d'activation est incorrect", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    /**
     * Reads the stored internal number through DatabaseHelper and shows it, locked, in the id
     * field; onCreate calls this only after dbHelper is created.
     */
    private void initRechercherId() {
        String numeroInterne = dbHelper.getNumeroInterne();
        rechercherId.setText(numeroInterne);
        rechercherId.setEnabled(false);
    }

    /**
     * Reads inscription/<id> once from Firebase. The listener runs later on the main thread, so
     * the fields and codeCache change only after this method has returned.
     */
    private void rechercherId(String rechercherValue) {
        DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();
        Query query = databaseReference.child("inscription").child(rechercherValue);
        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Copies the children nom, prenom and contact into the fields and code into
                // codeCache; when the record is missing, the earlier values and codeCache stay as
                // they were.
                if (dataSnapshot.exists()) {
                    nom.setText(dataSnapshot.child("nom").getValue(String.class));
                    prenoms.setText(dataSnapshot.child("prenom").getValue(String.class));
                    contact.setText(dataSnapshot.child("contact").getValue(String.class));
                    codeCache = dataSnapshot.child("code").getValue(String.class);
                } else {
                    Toast.makeText(ActiverActivity.this, "Information non trouvée", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // The read was refused or failed; the fields and codeCache keep whatever they held
                // before.
                Toast.makeText(ActiverActivity.this, "Erreur de recherche", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Releases the connection opened in onCreate; after this, the activate handler can no
        // longer write.
        mDatabase.close();
        super.onDestroy();
    }
}
