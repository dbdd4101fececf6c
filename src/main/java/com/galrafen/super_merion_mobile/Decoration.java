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
 * Shows the bundled "decoration.pdf" asset and lets the user share a copy of it.
 */
public class Decoration extends AppCompatActivity {
    private PDFView pdfView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photos_ministre);

        pdfView = findViewById(R.id.pdfView);
        Button shareButton = findViewById(R.id.Telecharger);

        shareButton.setOnClickListener(v -> sharePdf("decoration.pdf"));

        displayPdf("decoration.pdf");
    }

    private void displayPdf(String assetName) {
        pdfView.fromAsset(assetName).load();
    }

    private void sharePdf(String assetName) {
        try {
            // Assets cannot be shared by Uri directly, so the file is copied to external cache
            // first; each share overwrites the previous copy.
            File pdfFile = new File(getExternalCacheDir(), assetName);
            try (InputStream inputStream = getAssets().open(assetName);
                 FileOutputStream outputStream = new FileOutputStream(pdfFile)) {
                byte[] buffer = new byte[1024];
                int bytesRead;
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, bytesRead);
                }
            }

            // The authority string must match a provider declared in the manifest, otherwise
            // getUriForFile throws and the catch shows the toast.
            Uri pdfUri = FileProvider.getUriForFile(this, "com.galrafen.super_merion_mobile.fileprovider", pdfFile);

            // Permission de lecture accordée à l'application destinataire
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("application/pdf");
            shareIntent.putExtra(Intent.EXTRA_STREAM, pdfUri);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(shareIntent, "Partager le fichier via"));

        } catch (Exception e) {
            Toast.makeText(this, "Document non disponible pour partage", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }
}
