/*
 * Builds a twelve-row summary table, one row per class and sex, for the composition picked in a
 * spinner, and can print it as a PDF. On each selection remplirTableau asks DatabaseHelper for
 * per-category averages, enrolment counts, pupils graded and pupils reaching the threshold. It
 * writes the results into a grid of TextViews that is looked up once from IDS. creerPdf copies the
 * text of those same TextViews into an iText table.
 */
package com.galrafen.super_merion_mobile;

import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.itextpdf.kernel.colors.DeviceRgb;
import com.itextpdf.kernel.pdf.PdfDocument;
import com.itextpdf.kernel.pdf.PdfWriter;
import com.itextpdf.layout.Document;
import com.itextpdf.layout.borders.Border;
import com.itextpdf.layout.element.Cell;
import com.itextpdf.layout.element.Paragraph;
import com.itextpdf.layout.element.Table;
import com.itextpdf.layout.property.TextAlignment;
import com.itextpdf.layout.property.UnitValue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Summary table for one composition: per class and sex, the number enrolled, the strongest and
 * weakest averages, and the share of averages of at least 10 among the pupils graded.
 */
public class Tableau_recapitulatif_activity extends AppCompatActivity {
    private static final String TAG = "TableauRecapitulatif";
    /**
     * SEUIL is the threshold handed to getAdmisByClasseAndCompoAndSeuilAndSexe; being an int, it
     * can only hold whole-number thresholds.
     */
    private static final int SEUIL = 10;

    /**
     * The order of CLASSES and SEXES fixes the row layout: the row index is class index × 2 + sex
     * index. Reordering either array without reordering IDS puts figures in the wrong cells.
     */
    private static final String[] CLASSES = {"CP1", "CP2", "CE1", "CE2", "CM1", "CM2"};
    /**
     * SEXES values are sent to the database and also built into map keys, so they must match the
     * spelling stored there; the PDF prints LIBELLES_SEXE instead.
     */
    private static final String[] SEXES = {"Feminin", "Masculin"};
    private static final String[] LIBELLES_SEXE = {"Filles", "Garçons"};

    /**
     * One row per class and sex (class × 2 + sex, filles first); columns effectif, forte, faible,
     * pourcentage.
     */
    private static final int[][] IDS = {
            {R.id.cp1_fille_effectif, R.id.cp1_fille_forte2, R.id.cp1_fille_faible2, R.id.cp1_fille_pourcentage},
            {R.id.cp1_garcon_effectif, R.id.cp1_garcon_forte2, R.id.cp1_garcon_faible2, R.id.cp1_garcon_pourcentage},
            {R.id.cp2_fille_effectif, R.id.cp2_fille_forte2, R.id.cp2_fille_faible2, R.id.cp2_fille_pourcentage},
            {R.id.cp2_garcon_effectif, R.id.cp2_garcon_forte2, R.id.cp2_garcon_faible2, R.id.cp2_garcon_pourcentage},
            {R.id.ce1_fille_effectif, R.id.ce1_fille_forte2, R.id.ce1_fille_faible2, R.id.ce1_fille_pourcentage},
            {R.id.ce1_garcon_effectif, R.id.ce1_garcon_forte2, R.id.ce1_garcon_faible2, R.id.ce1_garcon_pourcentage},
            {R.id.ce2_fille_effectif, R.id.ce2_fille_forte2, R.id.ce2_fille_faible2, R.id.ce2_fille_pourcentage},
            {R.id.ce2_garcon_effectif, R.id.ce2_garcon_forte2, R.id.ce2_garcon_faible2, R.id.ce2_garcon_pourcentage},
            {R.id.cm1_fille_effectif, R.id.cm1_fille_forte2, R.id.cm1_fille_faible2, R.id.cm1_fille_pourcentage},
            {R.id.cm1_garcon_effectif, R.id.cm1_garcon_forte2, R.id.cm1_garcon_faible2, R.id.cm1_garcon_pourcentage},
            {R.id.cm2_fille_effectif, R.id.cm2_fille_forte2, R.id.cm2_fille_faible2, R.id.cm2_fille_pourcentage},
            {R.id.cm2_garcon_effectif, R.id.cm2_garcon_forte2, R.id.cm2_garcon_faible2, R.id.cm2_garcon_pourcentage}
    };

    /**
     * Sized 12 × 4 to match IDS. The lookup loop uses IDS.length for rows but a literal 4 for
     * columns, so a fifth column added to IDS would be ignored.
     */
    private final TextView[][] cellules = new TextView[12][4];
    private Spinner compositionSpinner;
    private DatabaseHelper db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tableau_recapitulatif);

        db = new DatabaseHelper(this);

        compositionSpinner = findViewById(R.id.composition_numero);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                this, R.array.composition_options, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        compositionSpinner.setAdapter(adapter);

        for (int i = 0; i < IDS.length; i++) {
            for (int j = 0; j < 4; j++) {
                cellules[i][j] = findViewById(IDS[i][j]);
            }
        }

        // A Spinner reports its initial selection once it is laid out, so this listener fills the
        // table when the screen opens as well as on each later choice.
        compositionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                remplirTableau();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        Button imprimerButton = findViewById(R.id.btn_imprimer_tableau);
        // The table is filled on each choice of composition, so the PDF prints it as shown.
        imprimerButton.setOnClickListener(v -> creerPdf());
    }

    private void remplirTableau() {
        String composition = compositionSpinner.getSelectedItem().toString();

        // Keys such as "CP1_Feminin_Forte", as Forte_moyenne reads them.
        Map<String, String> moyennes = new HashMap<>();
        // Each category string becomes a key; a category the query does not return stays missing
        // and is shown as a dash.
        List<CalculationResult> results = db.calculateResults(composition);
        for (CalculationResult result : results) {
            moyennes.put(result.getCategory(), result.getValue());
        }

        for (int c = 0; c < CLASSES.length; c++) {
            for (int s = 0; s < SEXES.length; s++) {
                String classe = CLASSES[c];
                String sexe = SEXES[s];
                // For example, CE1 is class 2 and Masculin is sex 1, which gives row 5, the
                // ce1_garcon cells of IDS.
                TextView[] ligne = cellules[c * 2 + s];

                // effectif counts enrolled pupils of the class and sex regardless of composition,
                // while presents and fortes cover the chosen composition only.
                int effectif = db.getNombreInscritsParSexe(classe, sexe);
                int presents = db.getPresentByClasseAndCompoAndSexe(classe, composition, sexe);
                int fortes = db.getAdmisByClasseAndCompoAndSeuilAndSexe(classe, composition, SEUIL, sexe);
                // The cast makes the division floating-point: 6 strong out of 8 graded gives 6f /
                // 8 × 100 = 75. With nobody graded the share is 0 instead of a division by zero.
                float pourcentage = presents > 0 ? (float) fortes / presents * 100 : 0;

                ligne[0].setText(String.valueOf(effectif));
                ligne[1].setText(valeurOuTiret(moyennes.get(classe + "_" + sexe + "_Forte")));
                ligne[2].setText(valeurOuTiret(moyennes.get(classe + "_" + sexe + "_Faible")));
                // String.format uses the default locale, so 75 prints as 75.00% in English and
                // 75,00% in French; the PDF copies whichever form is shown.
                ligne[3].setText(String.format("%.2f%%", pourcentage));
            }
        }
    }

    /**
     * Shows a dash for a category missing from calculateResults, instead of the text "null".
     */
    private String valeurOuTiret(String valeur) {
        return valeur != null ? valeur : "-";
    }

    /**
     * Writes the table as shown into the "Merion Imprime" folder of the app's Downloads directory.
     */
    private void creerPdf() {
        String composition = compositionSpinner.getSelectedItem().toString();
        // Files go under the app's own external Downloads folder. The result of mkdirs is not
        // checked; if the folder still cannot be used, opening the stream throws and the catch
        // below reports it.
        File dossier = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "Merion Imprime");
        if (!dossier.exists()) {
            dossier.mkdirs();
        }
        // The file name does not include the composition, so each print overwrites the previous
        // summary; the composition appears only in the title.
        File fichier = new File(dossier, "Tableau_recapitulatif.pdf");

        try {
            FileOutputStream fos = new FileOutputStream(fichier);
            PdfWriter writer = new PdfWriter(fos);
            PdfDocument pdfDoc = new PdfDocument(writer);
            Document document = new Document(pdfDoc);

            Table enTeteTable = new Table(UnitValue.createPercentArray(new float[]{1, 1}));
            enTeteTable.setWidth(UnitValue.createPercentValue(100));
            enTeteTable.addCell(new Cell().add(new Paragraph("Ministère de l'Éducation Nationale et de l'Alphabetisation")
                            .setFontSize(12)
                            .setBold()
                            .setTextAlignment(TextAlignment.LEFT))
                    .setBorder(Border.NO_BORDER));
            enTeteTable.addCell(new Cell().add(new Paragraph("République de Côte d'Ivoire")
                            .setFontSize(12)
                            .setBold()
                            .setTextAlignment(TextAlignment.RIGHT))
                    .setBorder(Border.NO_BORDER));
            document.add(enTeteTable);

            document.add(new Paragraph("Tableau récapitulatif - Composition N° " + composition)
                    .setFontSize(18)
                    .setBold()
                    .setTextAlignment(TextAlignment.CENTER)
                    .setMarginTop(20));

            // Six equal columns: the class and sex labels, then the four on-screen cells. iText
            // repeats the header cells at the top of each page the table spans.
            Table table = new Table(UnitValue.createPercentArray(new float[]{1, 1, 1, 1, 1, 1}));
            table.setWidth(UnitValue.createPercentValue(100));
            String[] entetes = {"Classe", "Sexe", "Effectif", "Forte moyenne", "Faible moyenne", "Pourcentage"};
            for (String entete : entetes) {
                table.addHeaderCell(new Cell().add(new Paragraph(entete)).setBold().setBackgroundColor(new DeviceRgb(220, 220, 220)));
            }

            for (int c = 0; c < CLASSES.length; c++) {
                for (int s = 0; s < SEXES.length; s++) {
                    TextView[] ligne = cellules[c * 2 + s];
                    table.addCell(new Cell().add(new Paragraph(CLASSES[c])));
                    table.addCell(new Cell().add(new Paragraph(LIBELLES_SEXE[s])));
                    // Each row adds two label cells and the four TextViews of its line, six cells
                    // in all, which keeps every row aligned with the six columns.
                    for (TextView cellule : ligne) {
                        table.addCell(new Cell().add(new Paragraph(cellule.getText().toString())));
                    }
                }
            }
            document.add(table);

            document.add(new Paragraph("\nSuper Merion Mobile")
                    .setFontSize(12)
                    .setTextAlignment(TextAlignment.CENTER)
                    .setMarginTop(20));

            // Closing the document flushes the PDF and closes the writer and its stream; the
            // success toast shows only once this completes without an exception.
            document.close();
            Toast.makeText(this, "PDF généré avec succès dans Merion Imprime", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            Toast.makeText(this, "Erreur lors de la création du PDF", Toast.LENGTH_SHORT).show();
            Log.e(TAG, "Erreur lors de la création du PDF: " + e.getMessage());
        }
    }
}
