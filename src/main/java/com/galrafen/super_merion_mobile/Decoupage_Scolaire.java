/*
 * Same display-and-share screen, here for the asset decoupage.pdf. The viewer loads the asset from
 * the assets folder on creation, and the Telecharger button passes the same name to
 * BundledPdf.share. A failure while sharing shows a toast and prints the stack trace.
 */
package com.galrafen.super_merion_mobile;

import android.os.Bundle;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.github.barteksc.pdfviewer.PDFView;

public class Decoupage_Scolaire extends AppCompatActivity {

    private PDFView pdfView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.decoupage);

        pdfView = findViewById(R.id.pdfView);
        // The asset name is written out in both calls below; change both together so the document
        // shown and the document shared stay the same.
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
            BundledPdf.share(this, assetName);
        } catch (Exception e) {
            Toast.makeText(this, "Document non disponible pour partage", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }
}
