/*
 * Shows a fixed message in the activity_remboursement layout, telling the user that after a refund
 * they may no longer use the application; it takes no input and has no other logic.
 */
package com.galrafen.super_merion_mobile;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class RemboursementActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remboursement);

        // Mise à jour du texte dans le TextView
        TextView messageTextView = findViewById(R.id.messageTextView);
        messageTextView.setText("Suite \u00e0 votre remboursement, vous n'avez plus le droit d'utiliser l'application.");
    }
}
