/*
 * Menu screen with ten buttons; onCreate binds each one through ouvrirAuClic to start one activity
 * with a plain Intent.
 */
package com.galrafen.super_merion_mobile;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

/**
 * One button per document or portal screen: the bundled PDFs and the two web portals.
 */
public class PlusOptionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plus_options);

        ouvrirAuClic(R.id.button1, Photos_president.class);
        ouvrirAuClic(R.id.button2, Photos_Ministre.class);
        ouvrirAuClic(R.id.button3, Decoration.class);
        ouvrirAuClic(R.id.button4, Decoupage_Scolaire.class);
        ouvrirAuClic(R.id.button5, Reglement_interieur.class);
        ouvrirAuClic(R.id.button6, Emploi_temps.class);
        ouvrirAuClic(R.id.button7, Emploi_temps_double_vacation.class);
        ouvrirAuClic(R.id.button8, Emploi_temps_jumele.class);
        ouvrirAuClic(R.id.button9, Codiposte_vrai.class);
        ouvrirAuClic(R.id.button10, Fonctionnaire.class);
    }

    /**
     * The lambda captures ecran, so each button keeps its own target. If buttonId is not in
     * plus_options, findViewById returns null and setting the listener throws, which stops
     * onCreate.
     */
    private void ouvrirAuClic(int buttonId, Class<?> ecran) {
        Button button = findViewById(buttonId);
        button.setOnClickListener(v -> startActivity(new Intent(PlusOptionActivity.this, ecran)));
    }
}
