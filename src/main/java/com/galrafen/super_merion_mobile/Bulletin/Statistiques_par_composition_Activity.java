/*
 * Computes statistics for one class, composition number and pass threshold chosen in three
 * spinners: enrolment, attendance and pass counts by sex, pass and fail percentages, the highest
 * and lowest averages with the student names, and the class average, all read through
 * DatabaseHelper. The spinner listeners copy each choice into a field, and the calculate button
 * reads those fields and fills the TextViews. The print button writes a PDF into the shared
 * Documents collection through MediaStore and then offers it to other apps through a share
 * chooser. The PDF copies its figures from the TextViews' current text rather than recomputing
 * them, so it shows whatever the last calculation displayed.
 */
package com.galrafen.super_merion_mobile.Bulletin;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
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
import com.galrafen.super_merion_mobile.DatabaseHelper;
import com.galrafen.super_merion_mobile.Model_bulletin;
import com.galrafen.super_merion_mobile.R;

import java.io.FileOutputStream;
import java.io.IOException;

public class Statistiques_par_composition_Activity extends AppCompatActivity {
    /**
     * Log tag used by every Log call in this activity.
     */
    private static final String TAG = "StatistiquesActivity";

    private Spinner spinnerClass; // Choix de la classe
    private Spinner spinnerClassementSur; // Choix de la moyenne
    private Spinner spinnerComposition; // Choix du numéro de composition

    /**
     * These views are both the on-screen output of updateStatistics and the data source of the
     * PDF, which reads their text back.
     */
    private TextView garconsInscrit, filleInscrit, totalInscrit;
    private TextView garconsPresent, fillePresent, totalPresent;
    private TextView garconsAdmis, filleAdmis, totalAdmis;
    private TextView garconsPourcentageAdmis, fillePourcentageAdmis, totalPourcentageAdmis;
    private TextView garconsPourcentageEchec, fillePourcentageEchec, totalPourcentageEchec;
    private TextView plusForteMoyenne, plusFaibleMoyenne, moyenneDeLaClasse;
    private TextView nomPrenomForteMoyenne, nomPrenomFaibleMoyenne;

    private Button calculerButton, imprimerButton;

    /**
     * Source of every count and average shown; created in onCreate before any button can be
     * pressed.
     */
    private DatabaseHelper dbHelper;

    private String selectedClass; // Stocke la valeur sélectionnée dans le Spinner
    /**
     * Parsed as an integer from the spinner label, so every entry of that array resource must be
     * an integer string.
     */
    private int selectedSeuil; // Stocke la valeur sélectionnée dans le Spinner
    private String selectedNumeroCompo; // Stocke la valeur sélectionnée dans le Spinner

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initializeViews, because findViewById only finds views of
        // the inflated layout, and the listeners below need the fields it fills.
        setContentView(R.layout.statistique_par_composition);

        dbHelper = new DatabaseHelper(this);

        initializeViews();
        setupSpinners();

        // The statistics are computed only on this click, not when a spinner changes, so the
        // displayed figures reflect the selection at the last click.
        calculerButton.setOnClickListener(v -> updateStatistics());

        // Ajout de journalisation pour vérifier l'appel de la méthode
        imprimerButton.setOnClickListener(v -> {
            Log.d(TAG, "Imprimer button clicked.");
            Toast.makeText(this, "Imprimer button clicked", Toast.LENGTH_SHORT).show();
            // The PDF is built from the TextViews' text, so it carries the figures of the last
            // Calculer click.
            createPdfAndSaveUsingMediaStore();
        });
    }

    /**
     * Binds each field to its view in the statistique_par_composition layout; it runs once, before
     * any listener reads these fields.
     */
    private void initializeViews() {
        spinnerClass = findViewById(R.id.spinnerClass);
        spinnerClassementSur = findViewById(R.id.spinner_classement_sur);
        spinnerComposition = findViewById(R.id.composition_numero);

        garconsInscrit = findViewById(R.id.garcons_inscrit);
        filleInscrit = findViewById(R.id.fille_inscrit);
        totalInscrit = findViewById(R.id.total_inscrit);

        garconsPresent = findViewById(R.id.garcons_present);
        fillePresent = findViewById(R.id.fille_present);
        totalPresent = findViewById(R.id.total_present);

        garconsAdmis = findViewById(R.id.garcons_admis);
        filleAdmis = findViewById(R.id.fille_admis);
        totalAdmis = findViewById(R.id.total_admis);

        garconsPourcentageAdmis = findViewById(R.id.garcons_pourcentage_admis);
        fillePourcentageAdmis = findViewById(R.id.fille_pourcentage_admis);
        totalPourcentageAdmis = findViewById(R.id.total_pourcentage_admis);

        garconsPourcentageEchec = findViewById(R.id.garcons_pourcentage_echec);
        fillePourcentageEchec = findViewById(R.id.fille_pourcentage_echec);
        totalPourcentageEchec = findViewById(R.id.total_pourcentage_echec);

        plusForteMoyenne = findViewById(R.id.value_moyenne_fortes);
        nomPrenomForteMoyenne = findViewById(R.id.value_nom_et_prenoms_orte_moyenne);
        plusFaibleMoyenne = findViewById(R.id.value_moyenne_faibles);
        nomPrenomFaibleMoyenne = findViewById(R.id.value_nom_et_prenoms_faible_moyenne);
        moyenneDeLaClasse = findViewById(R.id.moyenne_de_la_classe);

        calculerButton = findViewById(R.id.calculer);
        imprimerButton = findViewById(R.id.imprimer);
    }

    /**
     * Each spinner takes its entries from a string-array resource, and its listener copies the
     * chosen item into a field. A Spinner also reports its initial item once laid out, which is
     * how the fields get values before the user touches anything.
     */
    private void setupSpinners() {
        ArrayAdapter<CharSequence> classAdapter = ArrayAdapter.createFromResource(this,
                R.array.classe_options, android.R.layout.simple_spinner_item);
        classAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerClass.setAdapter(classAdapter);

        ArrayAdapter<CharSequence> classementAdapter = ArrayAdapter.createFromResource(this,
                R.array.observation_options, android.R.layout.simple_spinner_item);
        classementAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerClassementSur.setAdapter(classementAdapter);

        ArrayAdapter<CharSequence> compositionNumeroAdapter = ArrayAdapter.createFromResource(this,
                R.array.composition_options, android.R.layout.simple_spinner_item);
        compositionNumeroAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerComposition.setAdapter(compositionNumeroAdapter);

        spinnerClass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The label text is stored as is and passed unchanged to every DatabaseHelper
                // query.
                selectedClass = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Gérer la sélection vide si nécessaire
            }
        });

        spinnerClassementSur.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // An item labelled 10 sets selectedSeuil to 10; a label that is not an integer
                // would throw NumberFormatException here.
                selectedSeuil = Integer.parseInt(parent.getItemAtPosition(position).toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Gérer la sélection vide si nécessaire
            }
        });

        spinnerComposition.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Kept as the label string, not parsed, and passed unchanged to the queries and
                // the PDF header.
                selectedNumeroCompo = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Gérer la sélection vide si nécessaire
            }
        });
    }
    /**
     * String.format uses the device locale, so the decimal separator follows it, for example
     * 75,00% under a French locale.
     */
    @SuppressLint("DefaultLocale")
    private void updateStatistics() {
        int garconsInscritCount = dbHelper.getBoysCountByClasse(selectedClass);
        int filleInscritCount = dbHelper.getGirlsCountByClasse(selectedClass);
        // Each total is the sum of the two per-sex counts, not a separate query.
        int totalInscritCount = garconsInscritCount + filleInscritCount;

        // These literals are the sex filter passed to the queries, so they must match the values
        // those queries compare against.
        int garconsPresentCount = dbHelper.getPresentByClasseAndCompoAndSexe(selectedClass, selectedNumeroCompo, "Masculin");
        int fillePresentCount = dbHelper.getPresentByClasseAndCompoAndSexe(selectedClass, selectedNumeroCompo, "Feminin");
        int totalPresentCount = garconsPresentCount + fillePresentCount;

        int garconsAdmisCount = dbHelper.getAdmisByClasseAndCompoAndSeuilAndSexe(selectedClass, selectedNumeroCompo, selectedSeuil, "Masculin");
        int filleAdmisCount = dbHelper.getAdmisByClasseAndCompoAndSeuilAndSexe(selectedClass, selectedNumeroCompo, selectedSeuil, "Feminin");
        int totalAdmisCount = garconsAdmisCount + filleAdmisCount;

        // Casting to float before dividing avoids integer division: 12 admitted of 16 present
        // gives 12f / 16 * 100 = 75.0, where int division would give 0. With no one present, the
        // guard yields 0 instead of dividing by zero.
        float garconsPourcentageAdmis = garconsPresentCount > 0 ? (float) garconsAdmisCount / garconsPresentCount * 100 : 0;
        float fillePourcentageAdmis = fillePresentCount > 0 ? (float) filleAdmisCount / fillePresentCount * 100 : 0;
        float totalPourcentageAdmis = totalPresentCount > 0 ? (float) totalAdmisCount / totalPresentCount * 100 : 0;

        // Failure is the complement of admission, so a group with zero present shows 0.00%
        // admitted and 100.00% failed.
        float garconsPourcentageEchec = 100 - garconsPourcentageAdmis;
        float fillePourcentageEchec = 100 - fillePourcentageAdmis;
        float totalPourcentageEchec = 100 - totalPourcentageAdmis;

        garconsInscrit.setText(String.valueOf(garconsInscritCount));
        filleInscrit.setText(String.valueOf(filleInscritCount));
        totalInscrit.setText(String.valueOf(totalInscritCount));

        garconsPresent.setText(String.valueOf(garconsPresentCount));
        fillePresent.setText(String.valueOf(fillePresentCount));
        totalPresent.setText(String.valueOf(totalPresentCount));

        garconsAdmis.setText(String.valueOf(garconsAdmisCount));
        filleAdmis.setText(String.valueOf(filleAdmisCount));
        totalAdmis.setText(String.valueOf(totalAdmisCount));

        // The local floats shadow the fields of the same name, hence this. The format "%.2f%%"
        // turns 75.0 into "75.00%", the doubled percent sign writing a literal one.
        this.garconsPourcentageAdmis.setText(String.format("%.2f%%", garconsPourcentageAdmis));
        this.fillePourcentageAdmis.setText(String.format("%.2f%%", fillePourcentageAdmis));
        this.totalPourcentageAdmis.setText(String.format("%.2f%%", totalPourcentageAdmis));

        this.garconsPourcentageEchec.setText(String.format("%.2f%%", garconsPourcentageEchec));
        this.fillePourcentageEchec.setText(String.format("%.2f%%", fillePourcentageEchec));
        this.totalPourcentageEchec.setText(String.format("%.2f%%", totalPourcentageEchec));

        // Assurez-vous que selectedClass et selectedNumeroCompo correspondent aux paramètres requis
        Model_bulletin topStudent = dbHelper.getMaxMoyenneByClasseAndCompo(selectedClass, selectedNumeroCompo);
        // A null result shows N/A in both the score and the name views.
        if (topStudent != null) {
            plusForteMoyenne.setText(String.valueOf(topStudent.getMoyenne()));
            nomPrenomForteMoyenne.setText(topStudent.getNomEtPrenomsBulletin());
        } else {
            plusForteMoyenne.setText("N/A");
            nomPrenomForteMoyenne.setText("N/A");
        }

        Model_bulletin lowestStudent = dbHelper.getMinMoyenneByClasseAndCompo(selectedClass, selectedNumeroCompo);
        // Same null handling as for the highest average.
        if (lowestStudent != null) {
            plusFaibleMoyenne.setText(String.valueOf(lowestStudent.getMoyenne()));
            nomPrenomFaibleMoyenne.setText(lowestStudent.getNomEtPrenomsBulletin());
        } else {
            plusFaibleMoyenne.setText("N/A");
            nomPrenomFaibleMoyenne.setText("N/A");
        }

        // Unlike the highest and lowest averages, this value has no N/A case and is shown with two
        // decimals.
        float moyenneClasse = dbHelper.getMoyenneClasse(selectedClass, selectedNumeroCompo);
        moyenneDeLaClasse.setText(String.format("%.2f", moyenneClasse));
    }
    /**
     * Creates a MediaStore entry under Documents, opens it for writing, lays out the PDF with
     * iText, closes it, and then hands the URI to sharePdf.
     */
    private void createPdfAndSaveUsingMediaStore() {
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, "statistiques_generales.pdf");
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "application/pdf");
        contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOCUMENTS);

        // A null URI means the insert failed; the else branch below only logs it.
        Uri uri = getContentResolver().insert(MediaStore.Files.getContentUri("external"), contentValues);

        if (uri != null) {
            // The descriptor is closed by try-with-resources only after document.close() has
            // written and flushed the PDF into it.
            try (ParcelFileDescriptor pfd = getContentResolver().openFileDescriptor(uri, "w")) {
                if (pfd != null) {
                    FileOutputStream fos = new FileOutputStream(pfd.getFileDescriptor());

                    PdfWriter writer = new PdfWriter(fos);
                    PdfDocument pdfDoc = new PdfDocument(writer);
                    // Elements added to the Document are laid out onto pages of pdfDoc; the file
                    // is not complete until close.
                    Document document = new Document(pdfDoc);

                    // Titre
                    document.add(new Paragraph("Statistiques Générales")
                            .setFontSize(20)
                            .setBold()
                            .setTextAlignment(TextAlignment.CENTER));

                    // These values come straight from the fields, so an unset selection prints as
                    // "null".
                    document.add(new Paragraph("Classe: " + selectedClass).setFontSize(14).setBold());
                    document.add(new Paragraph("Composition N°: " + selectedNumeroCompo).setFontSize(14));
                    document.add(new Paragraph("Seuil: " + selectedSeuil).setFontSize(14));

                    // Ajout d'un espace entre les sections
                    document.add(new Paragraph("\n"));

                    // Tableau des statistiques
                    Table table = new Table(UnitValue.createPercentArray(new float[]{1, 1, 1}));
                    // Three columns in equal 1:1:1 proportions stretched to the full page width,
                    // so each takes a third.
                    table.setWidth(UnitValue.createPercentValue(100));

                    // En-tête de la table
                    table.addHeaderCell(new Cell().add(new Paragraph("Élément")).setBold().setBackgroundColor(new DeviceRgb(220, 220, 220)).setBorder(Border.NO_BORDER));
                    // Header cells share a light grey RGB 220,220,220 background and no border;
                    // addHeaderCell repeats them if the table continues onto another page.
                    table.addHeaderCell(new Cell().add(new Paragraph("Garçons")).setBold().setBackgroundColor(new DeviceRgb(220, 220, 220)).setBorder(Border.NO_BORDER));
                    table.addHeaderCell(new Cell().add(new Paragraph("Filles")).setBold().setBackgroundColor(new DeviceRgb(220, 220, 220)).setBorder(Border.NO_BORDER));

                    // Lignes de la table
                    table.addCell(new Cell().add(new Paragraph("Inscrits")).setBorder(Border.NO_BORDER));
                    // Cells fill the table row by row, three per row, so each label must be
                    // followed by exactly its boys and girls values to keep the rows aligned.
                    table.addCell(new Cell().add(new Paragraph(garconsInscrit.getText().toString())).setBorder(Border.NO_BORDER));
                    table.addCell(new Cell().add(new Paragraph(filleInscrit.getText().toString())).setBorder(Border.NO_BORDER));

                    table.addCell(new Cell().add(new Paragraph("Présents")).setBorder(Border.NO_BORDER));
                    table.addCell(new Cell().add(new Paragraph(garconsPresent.getText().toString())).setBorder(Border.NO_BORDER));
                    table.addCell(new Cell().add(new Paragraph(fillePresent.getText().toString())).setBorder(Border.NO_BORDER));

                    table.addCell(new Cell().add(new Paragraph("Admis")).setBorder(Border.NO_BORDER));
                    table.addCell(new Cell().add(new Paragraph(garconsAdmis.getText().toString())).setBorder(Border.NO_BORDER));
                    table.addCell(new Cell().add(new Paragraph(filleAdmis.getText().toString())).setBorder(Border.NO_BORDER));

                    table.addCell(new Cell().add(new Paragraph("Pourcentage Admis")).setBorder(Border.NO_BORDER));
                    // Percentages are copied as displayed strings, including the percent sign and
                    // the locale's decimal separator.
                    table.addCell(new Cell().add(new Paragraph(garconsPourcentageAdmis.getText().toString())).setBorder(Border.NO_BORDER));
                    table.addCell(new Cell().add(new Paragraph(fillePourcentageAdmis.getText().toString())).setBorder(Border.NO_BORDER));

                    table.addCell(new Cell().add(new Paragraph("Pourcentage Échec")).setBorder(Border.NO_BORDER));
                    table.addCell(new Cell().add(new Paragraph(garconsPourcentageEchec.getText().toString())).setBorder(Border.NO_BORDER));
                    table.addCell(new Cell().add(new Paragraph(fillePourcentageEchec.getText().toString())).setBorder(Border.NO_BORDER));

                    document.add(table);

                    // The class average follows the table; the leading newline adds a blank line
                    // before it.
                    document.add(new Paragraph("\nMoyenne de la classe: " + moyenneDeLaClasse.getText().toString())
                            .setFontSize(14)
                            .setBold());

                    // The closing line is aligned right, at a smaller size than the headings.
                    document.add(new Paragraph("\nMerci pour votre attention").setFontSize(12).setTextAlignment(TextAlignment.RIGHT));

                    // Closing writes the remaining PDF structure and closes the output stream; the
                    // success toast is reached only after it returns.
                    document.close();
                    Toast.makeText(this, "PDF généré avec succès", Toast.LENGTH_SHORT).show();
                }

            } catch (IOException e) {
                // Failures to open the descriptor or to write are reported by toast and in the
                // log.
                Toast.makeText(this, "Erreur lors de la création du PDF", Toast.LENGTH_SHORT).show();
                Log.e(TAG, "Erreur lors de la création du PDF: " + e.getMessage());
                // The inserted entry would hold an empty or partial file: it is removed, not shared.
                getContentResolver().delete(uri, null, null);
                // Returning here skips sharing, so only an entry that was written without an
                // IOException is offered to other apps.
                return;
            }

            sharePdf(uri);
        } else {
            Log.e(TAG, "Erreur lors de la création du fichier via MediaStore");
        }
    }

    /**
     * Sends the PDF through a chooser with ACTION_SEND. A null URI stops here with a log entry and
     * a toast.
     */
    private void sharePdf(Uri uri) {
        if (uri == null) {
            Log.e(TAG, "URI non trouvé pour le partage.");
            Toast.makeText(this, "Erreur: Fichier non trouvé", Toast.LENGTH_SHORT).show();
            return;
        }

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("application/pdf");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        // Without this grant the receiving app could not read the content URI, which belongs to
        // this app's MediaStore entry.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        try {
            // The chooser lists the apps that accept an application/pdf stream; a failure to start
            // it is caught below and reported by toast.
            startActivity(Intent.createChooser(shareIntent, "Partager le PDF via"));
            Log.d(TAG, "Partage du PDF initié.");
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Aucune application disponible pour partager le PDF", Toast.LENGTH_SHORT).show();
            Log.e(TAG, "Erreur lors du partage du PDF: " + e.getMessage());
        }
    }
}
