/*
 * Shows the general ranking of the class picked in a spinner, with the strongest and weakest
 * average, the class average and enrollment, attendance and pass statistics by sex. It can also
 * export the ranking as a PDF and share it. The ranking button loads the rows from
 * DatabaseHelper.calculerClassementGeneral and fills in missing student details from the register.
 * It then binds the rows to the list view and computes every figure from that same list. The list
 * is kept in classementGeneral, and the alphabetical-sort and print buttons both work on it as the
 * last ranking left it. The PDF is written into the shared Documents folder through MediaStore and
 * then offered to a share chooser.
 */
package com.galrafen.super_merion_mobile.Bulletin;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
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
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

/**
 * Activity that owns the ranking screen; all of its work runs on the UI thread in response to
 * button clicks.
 */
public class Liste_classement_general extends AppCompatActivity {

    private ListView listView;
    private Spinner spinnerClass;
    private Spinner spinnerClassementSur;
    private Button btnFaireClassement;
    private Button btnFaireClassementOrdreAlphabetique;
    private Button btnImprimer;
    /**
     * Built over the exact list instance held in classementGeneral, so an in-place change to that
     * list followed by notifyDataSetChanged is enough to refresh the rows.
     */
    private Adapter_classement_general adapter;
    private DatabaseHelper dbHelper;
    /**
     * Null until the first ranking. Each ranking replaces it with a fresh list from the database,
     * and the alphabetical sort reorders it in place.
     */
    private List<Model_bulletin> classementGeneral;
    /**
     * These five views show the name and average of the highest and lowest rows and the class
     * average; they keep their old text if a ranking comes back empty.
     */
    private TextView valueNomEtPrenomsForteMoyenne;
    private TextView valueMoyenneForte;
    private TextView valueNomEtPrenomsFaibleMoyenne;
    private TextView valueMoyenneFaible;
    private TextView moyenneDeLaClasse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before any findViewById call below, otherwise those lookups
        // return null.
        setContentView(R.layout.liste_classement_general);

        listView = findViewById(R.id.list_view);
        spinnerClass = findViewById(R.id.spinnerClass);
        spinnerClassementSur = findViewById(R.id.spinner_classement_sur);
        btnFaireClassement = findViewById(R.id.faire_classement);
        btnFaireClassementOrdreAlphabetique = findViewById(R.id.faire_classement_ordre_alphabetique);
        btnImprimer = findViewById(R.id.imprimer);

        // One helper serves every query on this screen: the ranking, the register lookups and the
        // enrollment and attendance counts.
        dbHelper = new DatabaseHelper(this);

        valueNomEtPrenomsForteMoyenne = findViewById(R.id.value_nom_et_prenoms_orte_moyenne);
        valueMoyenneForte = findViewById(R.id.value_moyenne_fortes);
        valueNomEtPrenomsFaibleMoyenne = findViewById(R.id.value_nom_et_prenoms_faible_moyenne);
        valueMoyenneFaible = findViewById(R.id.value_moyenne_faibles);
        moyenneDeLaClasse = findViewById(R.id.moyenne_de_la_classe);

        // The spinners get their adapters here, before any button can be pressed, because every
        // click handler reads getSelectedItem from them.
        configurerSpinners();

        btnFaireClassement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filtrerEtAfficherClassement();
                btnFaireClassementOrdreAlphabetique.setVisibility(View.VISIBLE); // Afficher le bouton après avoir cliqué sur "Faire le classement"
            }
        });

        // This button only reorders the current list; it queries nothing, so it relies on a
        // ranking already held in classementGeneral.
        btnFaireClassementOrdreAlphabetique.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trierEtAfficherParOrdreAlphabetique();
            }
        });

        // Exports whatever classementGeneral holds at the moment of the click, in its current
        // order, ranked or alphabetical.
        btnImprimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                genererEtPartagerPDF();
            }
        });
    }

    /**
     * Both spinners are filled from string-array resources. The entries of observation_options are
     * later passed to Float.parseFloat, so a non-numeric entry would make the ranking button throw
     * NumberFormatException.
     */
    private void configurerSpinners() {
        ArrayAdapter<CharSequence> adapterClass = ArrayAdapter.createFromResource(this, R.array.classe_options, android.R.layout.simple_spinner_item);
        adapterClass.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerClass.setAdapter(adapterClass);
        ArrayAdapter<CharSequence> adapterObservation = ArrayAdapter.createFromResource(this, R.array.observation_options, android.R.layout.simple_spinner_item);
        adapterObservation.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerClassementSur.setAdapter(adapterObservation);
    }

    /**
     * Runs the whole ranking pass in a fixed order: query, fill missing details, bind the adapter,
     * then statistics and extremes. The statistics step needs the sex filled in by the loop, so
     * the order matters.
     */
    private void filtrerEtAfficherClassement() {
        String classe = spinnerClass.getSelectedItem().toString();
        // The scale chosen in the second spinner is parsed once and passed both to the database
        // ranking and to the adapter, so both work on the same scale.
        float classementSur = Float.parseFloat(spinnerClassementSur.getSelectedItem().toString());

        // A new list replaces the old one, which is why the adapter is rebuilt below rather than
        // notified.
        classementGeneral = dbHelper.calculerClassementGeneral(classe, classementSur);

        // Charger les noms et prénoms des élèves
        for (Model_bulletin bulletin : classementGeneral) {
            // Only rows without a name are looked up. Class and sex are copied along with the name
            // because the sex drives the boy/girl counting in the statistics.
            if (bulletin.getNomEtPrenomsBulletin() == null || bulletin.getNomEtPrenomsBulletin().isEmpty()) {
                Model_bulletin eleve = dbHelper.getEleveDetailsByNumeroRegistre(bulletin.getNumero_registre_eleves_bulletins());
                // When the register has no match, the row keeps an empty name and its original
                // sex; if that sex is null, the row is counted under neither sex in the
                // statistics.
                if (eleve != null) {
                    bulletin.setNomEtPrenomsBulletin(eleve.getNomEtPrenomsBulletin());
                    bulletin.setClasseBulletin(eleve.getClasseBulletin());
                    bulletin.setSexeBulletin(eleve.getSexeBulletin());
                }
            }
        }

        // The adapter receives classementGeneral itself and not a copy, which the alphabetical
        // sort depends on.
        adapter = new Adapter_classement_general(this, classementGeneral, classementSur);
        listView.setAdapter(adapter);

        // Calculer et afficher les statistiques
        calculerEtAfficherStatistiques(classe, classementSur);

        // Reads the same list after the name filling, so the highest and lowest rows show
        // completed names.
        calculerEtAfficherMoyennesSpecifiques();
    }

    /**
     * Picks the rows with the highest and lowest getMoyenne and averages all rows. For averages
     * 10, 12 and 14.5 the class average is 36.5 / 3 = 12.1666…, shown as 12.17, with the decimal
     * separator of the device locale. On a null or empty list nothing is written.
     */
    private void calculerEtAfficherMoyennesSpecifiques() {
        if (classementGeneral != null && !classementGeneral.isEmpty()) {
            Model_bulletin eleveMoyenneForte = Collections.max(classementGeneral, Comparator.comparing(Model_bulletin::getMoyenne));
            Model_bulletin eleveMoyenneFaible = Collections.min(classementGeneral, Comparator.comparing(Model_bulletin::getMoyenne));

            valueNomEtPrenomsForteMoyenne.setText(eleveMoyenneForte.getNomEtPrenomsBulletin());
            valueMoyenneForte.setText(String.valueOf(eleveMoyenneForte.getMoyenne()));

            valueNomEtPrenomsFaibleMoyenne.setText(eleveMoyenneFaible.getNomEtPrenomsBulletin());
            valueMoyenneFaible.setText(String.valueOf(eleveMoyenneFaible.getMoyenne()));

            // orElse(0) is only a fallback for an empty stream, which the guard above already
            // excludes.
            double moyenneClasse = classementGeneral.stream().mapToDouble(Model_bulletin::getMoyenne).average().orElse(0);
            moyenneDeLaClasse.setText(String.format("%.2f", moyenneClasse));
        }
    }

    /**
     * Enrollment and attendance counts come from the database for the whole class, while admitted
     * and failed counts come from the ranked rows. Percentages divide by the attendance count, so
     * admitted and failed percentages add up to 100 only when every present student appears in the
     * ranking with a recognized sex.
     */
    private void calculerEtAfficherStatistiques(String classe, float classementSur) {
        int inscritsGarcons = dbHelper.getNombreInscritsParSexe(classe, "Masculin");
        int inscritsFilles = dbHelper.getNombreInscritsParSexe(classe, "Feminin");
        int presentsGarcons = dbHelper.getNombrePresentsParSexe(classe, "Masculin");
        int presentsFilles = dbHelper.getNombrePresentsParSexe(classe, "Feminin");

        int admisGarcons = 0, admisFilles = 0;
        int echecGarcons = 0, echecFilles = 0;

        for (Model_bulletin bulletin : classementGeneral) {
            Log.d("Statistiques", "Traitement du bulletin : " + bulletin.getNomEtPrenomsBulletin()
                    + " - Sexe : " + bulletin.getSexeBulletin()
                    + " - Moyenne : " + bulletin.getMoyenne()
                    + " - Observation : " + bulletin.getObservation());

            // Sex and observation are compared ignoring case. A row whose sex is neither value
            // (including null) is skipped entirely, not counted as a failure.
            if ("Masculin".equalsIgnoreCase(bulletin.getSexeBulletin())) {
                // Any observation other than Admis, including null, counts as a failure.
                if ("Admis".equalsIgnoreCase(bulletin.getObservation())) {
                    admisGarcons++;
                    Log.d("Statistiques", "Garçon admis : " + bulletin.getNomEtPrenomsBulletin());
                } else {
                    echecGarcons++;
                    Log.d("Statistiques", "Garçon en échec : " + bulletin.getNomEtPrenomsBulletin());
                }
            } else if ("Feminin".equalsIgnoreCase(bulletin.getSexeBulletin())) {
                if ("Admis".equalsIgnoreCase(bulletin.getObservation())) {
                    admisFilles++;
                    Log.d("Statistiques", "Fille admise : " + bulletin.getNomEtPrenomsBulletin());
                } else {
                    echecFilles++;
                    Log.d("Statistiques", "Fille en échec : " + bulletin.getNomEtPrenomsBulletin());
                }
            }
        }

        // Totals are sums of the per-sex figures, so rows skipped for an unknown sex never reach
        // them.
        int totalPresents = presentsGarcons + presentsFilles;
        int totalAdmis = admisGarcons + admisFilles;
        int totalEchecs = echecGarcons + echecFilles;

        Log.d("Statistiques", "Total admis : " + totalAdmis + " - Total échecs : " + totalEchecs);

        ((TextView) findViewById(R.id.garcons_inscrit)).setText(String.valueOf(inscritsGarcons));
        ((TextView) findViewById(R.id.fille_inscrit)).setText(String.valueOf(inscritsFilles));
        ((TextView) findViewById(R.id.total_inscrit)).setText(String.valueOf(inscritsGarcons + inscritsFilles));

        ((TextView) findViewById(R.id.garcons_present)).setText(String.valueOf(presentsGarcons));
        ((TextView) findViewById(R.id.fille_present)).setText(String.valueOf(presentsFilles));
        ((TextView) findViewById(R.id.total_present)).setText(String.valueOf(totalPresents));

        ((TextView) findViewById(R.id.garcons_admis)).setText(String.valueOf(admisGarcons));
        ((TextView) findViewById(R.id.fille_admis)).setText(String.valueOf(admisFilles));
        ((TextView) findViewById(R.id.total_admis)).setText(String.valueOf(totalAdmis));

        ((TextView) findViewById(R.id.garcons_pourcentage_admis)).setText(calculerPourcentage(admisGarcons, presentsGarcons));
        ((TextView) findViewById(R.id.fille_pourcentage_admis)).setText(calculerPourcentage(admisFilles, presentsFilles));
        ((TextView) findViewById(R.id.total_pourcentage_admis)).setText(calculerPourcentage(totalAdmis, totalPresents));

        ((TextView) findViewById(R.id.garcons_pourcentage_echec)).setText(calculerPourcentage(echecGarcons, presentsGarcons));
        ((TextView) findViewById(R.id.fille_pourcentage_echec)).setText(calculerPourcentage(echecFilles, presentsFilles));
        ((TextView) findViewById(R.id.total_pourcentage_echec)).setText(calculerPourcentage(totalEchecs, totalPresents));
    }

    /**
     * Returns partie as a percentage of total with two decimals. For 2 of 3 the result is 66.666…,
     * formatted as 66.67%. A zero total returns the literal 0%, without decimals, instead of
     * dividing by zero.
     */
    private String calculerPourcentage(int partie, int total) {
        if (total == 0) {
            return "0%";
        }
        return String.format("%.2f%%", (partie * 100.0 / total));
    }

    /**
     * Reorders the current ranking by name, case-insensitively, without querying the database
     * again. Each row keeps the rank computed by the ranking, so only the display order changes.
     * It does nothing before a first ranking or when the list is empty.
     */
    private void trierEtAfficherParOrdreAlphabetique() {
        if (classementGeneral != null && !classementGeneral.isEmpty()) {
            Log.d("Liste_classement_general", "Avant tri alphabétique:");
            for (Model_bulletin bulletin : classementGeneral) {
                if (bulletin != null && bulletin.getNomEtPrenomsBulletin() != null) {
                    Log.d("Liste_classement_general", bulletin.getNomEtPrenomsBulletin());
                } else {
                    Log.d("Liste_classement_general", "Bulletin ou nom/prénom est null");
                }
            }

            // This sorts classementGeneral in place, and the adapter holds that same list, so
            // notifyDataSetChanged redraws it without a new adapter. Rows whose name is null sort
            // as an empty name, so they come first.
            Collections.sort(classementGeneral, new Comparator<Model_bulletin>() {
                @Override
                public int compare(Model_bulletin bulletin1, Model_bulletin bulletin2) {
                    // Null rows compare equal to anything, so they keep no defined position
                    // relative to named rows.
                    if (bulletin1 == null || bulletin2 == null) {
                        return 0;
                    }
                    return Objects.toString(bulletin1.getNomEtPrenomsBulletin(), "").compareToIgnoreCase(Objects.toString(bulletin2.getNomEtPrenomsBulletin(), ""));
                }
            });

            Log.d("Liste_classement_general", "Après tri alphabétique:");
            for (Model_bulletin bulletin : classementGeneral) {
                if (bulletin != null && bulletin.getNomEtPrenomsBulletin() != null) {
                    Log.d("Liste_classement_general", bulletin.getNomEtPrenomsBulletin());
                } else {
                    Log.d("Liste_classement_general", "Bulletin ou nom/prénom est null");
                }
            }

            adapter.notifyDataSetChanged(); // Notifier simplement l'adaptateur que les données ont changé

            Log.d("Liste_classement_general", "Adapter notifié après tri alphabétique.");
        }
    }

    /**
     * Builds the PDF straight into a new MediaStore entry and shares it once the file descriptor
     * is closed. Any failure shows a toast; an IOException also removes the partly written entry.
     */
    private void genererEtPartagerPDF() {
        try {
            String classe = spinnerClass.getSelectedItem().toString();
            // The display name is fixed, so every export inserts another entry with the same
            // requested name.
            String fileName = "ListeClassementGeneral.pdf";
            String mimeType = "application/pdf";
            // RELATIVE_PATH is a MediaStore column available from Android 10 (API 29) onward; it
            // places the file under the shared Documents folder.
            String relativePath = "Documents/";

            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
            values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);

            // insert returns null when the provider cannot create the entry; that case is only
            // logged, with no toast.
            Uri uri = getContentResolver().insert(MediaStore.Files.getContentUri("external"), values);

            if (uri != null) {
                // The try-with-resources closes the descriptor before sharePdf runs, so the
                // receiving app reads a finished file.
                try (ParcelFileDescriptor pfd = getContentResolver().openFileDescriptor(uri, "w")) {
                    if (pfd != null) {
                        FileOutputStream fos = new FileOutputStream(pfd.getFileDescriptor());
                        PdfWriter writer = new PdfWriter(fos);
                        PdfDocument pdfDoc = new PdfDocument(writer);
                        Document document = new Document(pdfDoc);

                        // Entête du document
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

                        document.add(new Paragraph("Classement general des élèves de la classe : " + classe)
                                .setFontSize(18)
                                .setBold()
                                .setTextAlignment(TextAlignment.CENTER)
                                .setMarginTop(20));

                        // Relative widths 1:4:2:2:2 over 11 units give the name column 4/11 of the
                        // page width, about 36 percent.
                        Table table = new Table(UnitValue.createPercentArray(new float[]{1, 4, 2, 2, 2}));
                        table.setWidth(UnitValue.createPercentValue(100));
                        table.addHeaderCell(new Cell().add(new Paragraph("N°")).setBold().setBackgroundColor(new DeviceRgb(220, 220, 220)));
                        table.addHeaderCell(new Cell().add(new Paragraph("Nom et Prénoms")).setBold().setBackgroundColor(new DeviceRgb(220, 220, 220)));
                        table.addHeaderCell(new Cell().add(new Paragraph("Moyenne")).setBold().setBackgroundColor(new DeviceRgb(220, 220, 220)));
                        table.addHeaderCell(new Cell().add(new Paragraph("Rang")).setBold().setBackgroundColor(new DeviceRgb(220, 220, 220)));
                        table.addHeaderCell(new Cell().add(new Paragraph("Observation")).setBold().setBackgroundColor(new DeviceRgb(220, 220, 220)));

                        // N° is the row's position in classementGeneral; the rank is the one
                        // calculerClassementGeneral gave, also after the alphabetical sort.
                        int rang = 1;
                        for (Model_bulletin bulletin : classementGeneral) {
                            // formatterRang uses the row's sex so that a first-ranked girl gets
                            // the feminine ordinal.
                            String rangAffiche = formatterRang(bulletin.getRangClassement(), bulletin.getSexeBulletin());
                            table.addCell(new Cell().add(new Paragraph(String.valueOf(rang))));
                            table.addCell(new Cell().add(new Paragraph(Objects.toString(bulletin.getNomEtPrenomsBulletin(), ""))));
                            table.addCell(new Cell().add(new Paragraph(String.valueOf(bulletin.getMoyenne()))));
                            table.addCell(new Cell().add(new Paragraph(rangAffiche)));
                            table.addCell(new Cell().add(new Paragraph(bulletin.getObservation())));
                            rang++;
                        }
                        document.add(table);

                        document.add(new Paragraph("\nSuper Merion Mobile")
                                .setFontSize(12)
                                .setTextAlignment(TextAlignment.CENTER)
                                .setMarginTop(20));

                        // Closing the layout document flushes the PDF through the writer and the
                        // stream; without it the file would be incomplete when shared.
                        document.close();

                        Toast.makeText(this, "PDF généré avec succès", Toast.LENGTH_SHORT).show();
                    }
                } catch (IOException e) {
                    Toast.makeText(this, "Erreur lors de la création du PDF", Toast.LENGTH_SHORT).show();
                    Log.e("PDF_CREATION", "Erreur lors de la création du PDF: " + e.getMessage());
                    // The inserted entry would hold an empty or partial file: it is removed, not shared.
                    getContentResolver().delete(uri, null, null);
                    return;
                }

                // Sharing happens only after the write succeeded; the IOException branch returns
                // before reaching this line.
                sharePdf(uri);
            } else {
                Log.e("PDF_CREATION", "Erreur lors de la création du fichier via MediaStore");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Erreur lors de la création du PDF", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Offers the file through the system chooser as an application/pdf stream. The null check
     * guards callers other than genererEtPartagerPDF, which only passes a non-null URI.
     */
    private void sharePdf(Uri uri) {
        if (uri == null) {
            Log.e("PDF_CREATION", "URI non trouvé pour le partage.");
            Toast.makeText(this, "Erreur: Fichier non trouvé", Toast.LENGTH_SHORT).show();
            return;
        }

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("application/pdf");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        // The content URI is not readable by other apps on its own; this flag grants the chosen
        // app read access for the share.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        try {
            // If starting the chooser throws, a toast reports that no app can share the PDF
            // instead of letting the activity crash.
            startActivity(Intent.createChooser(shareIntent, "Partager le PDF via"));
            Log.d("PDF_CREATION", "Partage du PDF initié.");
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Aucune application disponible pour partager le PDF", Toast.LENGTH_SHORT).show();
            Log.e("PDF_CREATION", "Erreur lors du partage du PDF: " + e.getMessage());
        }
    }

    /**
     * Turns a numeric rank into display text. Rank 1 gives 1ere for Feminin (any case) and 1ier
     * for any other sex. Rank 3 gives 3ieme, and a null sex always takes the ieme form, so rank 1
     * then gives 1ieme.
     */
    private String formatterRang(int rang, String sexe) {
        if (sexe == null) {
            return rang + "ieme";
        }
        if (rang == 1) {
            return sexe.equalsIgnoreCase("Feminin") ? "1ere" : "1ier";
        }
        return rang + "ieme";
    }
}
