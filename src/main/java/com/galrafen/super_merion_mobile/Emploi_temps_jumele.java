/*
 * Shows the combined-class PDF timetable chosen in a spinner and lets the user share the displayed
 * file. onCreate fills the spinner from R.array.classe_list_jumele, maps the three group labels to
 * asset names and attaches the share handler. A selection resolves the label, stores the result in
 * currentPdfFile and loads it into the PDFView. Sharing reads that field, so it follows the most
 * recent selection, and a null field triggers a prompt instead.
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

public class Emploi_temps_jumele extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    private static final String TAG = "Emploi_temps_jumele";
    private PDFView pdfView;
    private Spinner spinner;
    /**
     * Keys must equal the text of the classe_list_jumele entries, because onItemSelected looks up
     * by label.
     */
    private Map<String, String> pdfFiles;
    /**
     * Set on each selection and read on each share click; null until the first selection or when
     * the label has no entry.
     */
    private String currentPdfFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.emploi_temps_jumele);

        Log.d(TAG, "onCreate: Activity started");

        pdfView = findViewById(R.id.pdfView);
        spinner = findViewById(R.id.spinner);

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.classe_list_jumele, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(this);

        // Three group keys, each mapped to its own asset; for example, CE resolves to
        // emploi_temps_jumele_CE.pdf.
        pdfFiles = new HashMap<>();
        pdfFiles.put("CP", "emploi_temps_jumele_CP.pdf");
        pdfFiles.put("CE", "emploi_temps_jumele_CE.pdf");
        pdfFiles.put("CM", "emploi_temps_jumele_CM.pdf");

        Button shareButton = findViewById(R.id.Telecharger);
        shareButton.setOnClickListener(v -> {
            // Guards against sharing before a selection, or after choosing a label that pdfFiles
            // lacks.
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
        // The result is stored before displayPdf runs, so the share button uses the same file the
        // viewer was asked to load.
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
            // onLoad and onError report the outcome of the load, and the surrounding try only
            // catches exceptions raised while this chain is called.
            pdfView.fromAsset(pdfFileName)
                    .enableSwipe(true)
                    .swipeHorizontal(false)
                    .enableDoubletap(true)
                    .onLoad(nbPages -> {
                        Log.d(TAG, "displayPdf: PDF loaded successfully with " + nbPages + " pages");
                        Toast.makeText(Emploi_temps_jumele.this, "PDF chargé avec succès", Toast.LENGTH_SHORT).show();
                    })
                    .onError(t -> {
                        Log.e(TAG, "displayPdf: Error while loading PDF", t);
                        Toast.makeText(Emploi_temps_jumele.this, "Erreur lors du chargement du PDF", Toast.LENGTH_LONG).show();
                    })
                    .load();
        } catch (Exception e) {
            Log.e(TAG, "displayPdf: Exception occurred while opening the PDF file", e);
            Toast.makeText(Emploi_temps_jumele.this, "Erreur lors de l'ouverture du fichier PDF", Toast.LENGTH_LONG).show();
        }
    }

    private void sharePdf(String fileName) {
        try {
            Log.d(TAG, "sharePdf: Attempting to share PDF: " + fileName);
            // If the helper throws, the catch logs it and shows a toast, keeping the exception out
            // of the click listener.
            BundledPdf.share(this, fileName);
            Log.d(TAG, "sharePdf: PDF shared successfully");
        } catch (Exception e) {
            Log.e(TAG, "sharePdf: Exception occurred while sharing the PDF file", e);
            Toast.makeText(Emploi_temps_jumele.this, "Document non disponible pour partage", Toast.LENGTH_SHORT).show();
        }
    }
}
