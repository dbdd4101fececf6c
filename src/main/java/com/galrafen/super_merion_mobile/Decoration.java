/*
 * Shows the bundled asset decoration.pdf in a PDF viewer and, when the Telecharger button is
 * pressed, shares the same asset through BundledPdf.share. Any exception from sharing is reported
 * with a short toast and a printed stack trace, and the screen stays open.
 */
package com.galrafen.super_merion_mobile;

import android.os.Bundle;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.github.barteksc.pdfviewer.PDFView;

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
        // fromAsset reads from the app's assets folder, so the name must match a file there
        // exactly.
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
