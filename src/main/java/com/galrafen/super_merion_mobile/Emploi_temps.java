/*
 * Shows a PDF timetable, bundled as an asset, for the class picked in a spinner, and lets the user
 * share it. onCreate fills the spinner from a string-array resource, maps each class label to an
 * asset file name and wires the share button. Each spinner selection looks up the file name,
 * stores it in currentPdfFile and loads it into the PDFView. The share button reads that same
 * field, so it acts on the latest selection, and it shows a prompt when no file name is stored.
 */
package com.galrafen.super_merion_mobile;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.github.barteksc.pdfviewer.PDFView;

import java.util.HashMap;
import java.util.Map;

public class Emploi_temps extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    private static final String TAG = "Emploi_temps";
    private PDFView pdfView;
    private Spinner spinner;
    /**
     * Maps spinner label text to asset file name, so keys must match the labels in
     * R.array.classe_options exactly, including case.
     */
    private Map<String, String> pdfFiles;
    /**
     * Written only by onItemSelected and read by the share button; it stays null until a selection
     * arrives or when the selected label has no key in pdfFiles.
     */
    private String currentPdfFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.emploi_temps);

        Log.d(TAG, "onCreate: Activity started");

        pdfView = findViewById(R.id.pdfView);
        spinner = findViewById(R.id.spinner);

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.classe_options, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(this);

        // The map is filled during onCreate, before any selection callback reads it; for example,
        // choosing CE2 resolves to emploi_temps_CE2.pdf.
        pdfFiles = new HashMap<>();
        pdfFiles.put("CP1", "emploi_temps_CP1.pdf");
        pdfFiles.put("CP2", "emploi_temps_CP2.pdf");
        pdfFiles.put("CE1", "emploi_temps_CE1.pdf");
        pdfFiles.put("CE2", "emploi_temps_CE2.pdf");
        pdfFiles.put("CM1", "emploi_temps_CM1.pdf");
        pdfFiles.put("CM2", "emploi_temps_CM2.pdf");

        Button shareButton = findViewById(R.id.Telecharger);
        shareButton.setOnClickListener(v -> {
            // This one check covers both cases: nothing selected yet, and a selected label that
            // pdfFiles does not contain.
            if (currentPdfFile != null) {
                Log.d(TAG, "onCreate: Share button clicked for " + currentPdfFile);
                sharePdf(currentPdfFile);
            } else {
                Toast.makeText(this, "Veuillez sélectionner un emploi du temps", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        String selectedOption = parent.getItemAtPosition(position).toString();
        // The lookup uses the displayed text, not the position, so reordering the resource array
        // needs no change here.
        currentPdfFile = pdfFiles.get(selectedOption);
        Log.d(TAG, "onItemSelected: Selected option " + selectedOption + ", loading " + currentPdfFile);
        displayPdf(currentPdfFile);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        Log.d(TAG, "onNothingSelected: No selection made");
    }

    private void displayPdf(String pdfFileName) {
        try {
            Log.d(TAG, "displayPdf: Attempting to load PDF: " + pdfFileName);
            // The try only catches exceptions thrown while this call chain runs; errors the viewer
            // reports during loading arrive in the onError callback instead.
            pdfView.fromAsset(pdfFileName)
                    .enableSwipe(true)
                    .swipeHorizontal(false)
                    .enableDoubletap(true)
                    .onLoad(nbPages -> {
                        Log.d(TAG, "displayPdf: PDF loaded successfully with " + nbPages + " pages");
                        Toast.makeText(Emploi_temps.this, "PDF chargé avec succès", Toast.LENGTH_SHORT).show();
                    })
                    .onError(t -> {
                        Log.e(TAG, "displayPdf: Error while loading PDF", t);
                        Toast.makeText(Emploi_temps.this, "Erreur lors du chargement du PDF", Toast.LENGTH_LONG).show();
                    })
                    .load();
        } catch (Exception e) {
            Log.e(TAG, "displayPdf: Exception occurred while opening the PDF file", e);
            Toast.makeText(Emploi_temps.this, "Erreur lors de l'ouverture du fichier PDF", Toast.LENGTH_LONG).show();
        }
    }

    private void sharePdf(String fileName) {
        try {
            Log.d(TAG, "sharePdf: Attempting to share PDF: " + fileName);
            // Any exception from BundledPdf.share is caught below, so a failed share shows a toast
            // instead of leaving the click handler.
            BundledPdf.share(this, fileName);
            Log.d(TAG, "sharePdf: PDF shared successfully");
        } catch (Exception e) {
            Log.e(TAG, "sharePdf: Exception occurred while sharing the PDF file", e);
            Toast.makeText(Emploi_temps.this, "Document non disponible pour partage", Toast.LENGTH_SHORT).show();
        }
    }
}
