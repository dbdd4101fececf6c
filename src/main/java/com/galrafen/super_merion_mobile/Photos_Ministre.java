/*
 * Shows a PDF bundled in the app's assets and lets the user share it. onCreate wires the share
 * button to sharePdf, then calls displayPdf with the same asset name, so both paths must keep that
 * name in sync. displayPdf hands the asset to the PDFView builder, which reports the outcome
 * through its onLoad and onError callbacks. sharePdf delegates to BundledPdf.share and turns any
 * thrown exception into a short toast.
 */
package com.galrafen.super_merion_mobile;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.github.barteksc.pdfviewer.PDFView;

public class Photos_Ministre extends AppCompatActivity {

    private static final String TAG = "Photos_Ministre"; // Tag pour les logs
    private PDFView pdfView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photos_ministre);

        Log.d(TAG, "onCreate: Activity started");

        // Initialisation des vues
        pdfView = findViewById(R.id.pdfView);
        Button shareButton = findViewById(R.id.Telecharger);

        // Action pour partager le PDF
        shareButton.setOnClickListener(v -> {
            Log.d(TAG, "onCreate: Share button clicked");
            // The name must match a file in the assets folder exactly, including case.
            sharePdf("ministre.pdf"); // Nom du PDF dans assets
        });

        // Affichage du PDF
        displayPdf("ministre.pdf"); // Nom du fichier PDF dans assets
    }

    private void displayPdf(String pdfFileName) {
        try {
            Log.d(TAG, "displayPdf: Attempting to load PDF: " + pdfFileName);
            // The catch below only covers exceptions thrown while the load is set up; errors found
            // while the document is decoded arrive in onError instead.
            pdfView.fromAsset(pdfFileName)
                    .enableSwipe(true)
                    .swipeHorizontal(false)
                    .enableDoubletap(true)
                    .onLoad(nbPages -> {
                        // nbPages is the page count the viewer reports once the document is open.
                        Log.d(TAG, "displayPdf: PDF loaded successfully with " + nbPages + " pages");
                        Toast.makeText(this, "PDF chargé avec succès", Toast.LENGTH_SHORT).show();
                    })
                    .onError(error -> {
                        Log.e(TAG, "displayPdf: Error while loading PDF", error);
                        Toast.makeText(this, "Erreur lors du chargement du PDF", Toast.LENGTH_LONG).show();
                    })
                    .load();
        } catch (Exception e) {
            Log.e(TAG, "displayPdf: Exception occurred while opening the PDF file", e);
            Toast.makeText(this, "Erreur lors de l'ouverture du fichier PDF", Toast.LENGTH_LONG).show();
        }
    }

    private void sharePdf(String pdfFileName) {
        try {
            Log.d(TAG, "sharePdf: Attempting to share PDF: " + pdfFileName);

            // The success log only means share returned without throwing an exception.
            BundledPdf.share(this, pdfFileName);
            Log.d(TAG, "sharePdf: PDF shared successfully");
        } catch (Exception e) {
            Log.e(TAG, "sharePdf: Exception occurred while sharing the PDF file", e);
            Toast.makeText(this, "Document non disponible pour partage", Toast.LENGTH_SHORT).show();
        }
    }
}
