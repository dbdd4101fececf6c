package com.galrafen.super_merion_mobile;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.github.barteksc.pdfviewer.PDFView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Displays the bundled "decoupage.pdf" asset and shares a cached copy through the app's
 * FileProvider.
 */
public class Decoupage_Scolaire extends AppCompatActivity {

    private PDFView pdfView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.decoupage);

        pdfView = findViewById(R.id.pdfView);
        Button shareButton = findViewById(R.id.Telecharger);

        // Gestion du clic sur le bouton
        shareButton.setOnClickListener(v -> sharePdf("decoupage.pdf"));

        // Affichage du PDF
        displayPdf("decoupage.pdf");
    }

    private void displayPdf(String assetName) {
        pdfView.fromAsset(assetName).load();
    }

    private void sharePdf(String assetName) {
        try {
            // Copier le fichier dans le cache
            File pdfFile = new File(getExternalCacheDir(), assetName);
            try (InputStream inputStream = getAssets().open(assetName);
                 FileOutputStream outputStream = new FileOutputStream(pdfFile)) {
                byte[] buffer = new byte[1024];
                int bytesRead;
                // read returns -1 at end of stream; only the bytes actually read are written, so
                // the last partial buffer is not padded.
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, bytesRead);
                }
            }

            // Générer l'URI pour le partage
            Uri pdfUri = FileProvider.getUriForFile(this, "com.galrafen.super_merion_mobile.fileprovider", pdfFile);

            // Créer l'intent de partage
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("application/pdf");
            shareIntent.putExtra(Intent.EXTRA_STREAM, pdfUri);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // Démarrer l'activité de partage
            startActivity(Intent.createChooser(shareIntent, "Partager le fichier via"));
        } catch (Exception e) {
            Toast.makeText(this, "Document non disponible pour partage", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }
}
