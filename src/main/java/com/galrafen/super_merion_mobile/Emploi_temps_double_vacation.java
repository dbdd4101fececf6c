/*
 * Shows the double-session PDF timetable for the class chosen in a spinner and lets the user share
 * it. onCreate loads the spinner labels from R.array.classe_options, maps a subset of labels to
 * asset names and sets up the share button. Each selection resolves its label to a file name,
 * keeps it in currentPdfFile and hands it to the PDFView. The share button uses that stored name,
 * and when it is null the button shows a prompt instead.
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

public class Emploi_temps_double_vacation extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    private static final String TAG = "Emploi_temps_double_vacation";
    private PDFView pdfView;
    private Spinner spinner;
    /**
     * Label-to-asset map; only the labels listed in onCreate resolve, and any other label gives
     * null.
     */
    private Map<String, String> pdfFiles;
    /**
     * Last resolved file name, shared by the selection listener and the share button; null before
     * any selection or after choosing an unmapped label.
     */
    private String currentPdfFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.emploi_temps_double_vacation);

        Log.d(TAG, "onCreate: Activity started");

        pdfView = findViewById(R.id.pdfView);
        spinner = findViewById(R.id.spinner);

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.classe_options, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(this);

        // Only four entries are added, while the spinner is fed from classe_options. Any label in
        // that array without a key here leaves currentPdfFile null, so the share button then
        // answers with the prompt toast.
        pdfFiles = new HashMap<>();
        pdfFiles.put("CE1", "emploi_temps_double_vacation_CE1.pdf");
        pdfFiles.put("CE2", "emploi_temps_double_vacation_CE2.pdf");
        pdfFiles.put("CM1", "emploi_temps_double_vacation_CM1.pdf");
        pdfFiles.put("CM2", "emploi_temps_double_vacation_CM2.pdf");

        Button shareButton = findViewById(R.id.Telecharger);
        shareButton.setOnClickListener(v -> {
            // A null name means either no selection yet or an unmapped label; both cases skip
            // sharing.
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
        // The key is the item's text; CM1, for instance, yields
        // emploi_temps_double_vacation_CM1.pdf.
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
            // Loading runs through the viewer's builder. Failures during the load reach onError,
            // while the catch below only handles exceptions raised while the chain itself is built
            // or started.
            pdfView.fromAsset(pdfFileName)
                    .enableSwipe(true)
                    .swipeHorizontal(false)
                    .enableDoubletap(true)
                    .onLoad(nbPages -> {
                        Log.d(TAG, "displayPdf: PDF loaded successfully with " + nbPages + " pages");
                        Toast.makeText(Emploi_temps_double_vacation.this, "PDF chargé avec succès", Toast.LENGTH_SHORT).show();
                    })
                    .onError(t -> {
                        Log.e(TAG, "displayPdf: Error while loading PDF", t);
                        Toast.makeText(Emploi_temps_double_vacation.this, "Erreur lors du chargement du PDF", Toast.LENGTH_LONG).show();
                    })
                    .load();
        } catch (Exception e) {
            Log.e(TAG, "displayPdf: Exception occurred while opening the PDF file", e);
            Toast.makeText(Emploi_temps_double_vacation.this, "Erreur lors de l'ouverture du fichier PDF", Toast.LENGTH_LONG).show();
        }
    }

    private void sharePdf(String fileName) {
        try {
            Log.d(TAG, "sharePdf: Attempting to share PDF: " + fileName);
            // Exceptions from the helper are logged and turned into a short toast, so a share
            // failure stays inside this method.
            BundledPdf.share(this, fileName);
            Log.d(TAG, "sharePdf: PDF shared successfully");
        } catch (Exception e) {
            Log.e(TAG, "sharePdf: Exception occurred while sharing the PDF file", e);
            Toast.makeText(Emploi_temps_double_vacation.this, "Document non disponible pour partage", Toast.LENGTH_SHORT).show();
        }
    }
}
