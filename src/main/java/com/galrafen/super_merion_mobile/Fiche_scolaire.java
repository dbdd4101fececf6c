/*
 * Shows the school record form for one pupil and turns it into a shareable PDF. onCreate reads the
 * "numero_registre" extra, loads that pupil through DatabaseHelper, fills the read-only fields and
 * keeps the record in eleve. The print button collects the typed fields and passes them to
 * generatePDF. generatePDF creates a MediaStore entry, writes an A4 document into it with iText
 * and then hands the same content URI to sharePdf, so it depends on eleve having been set by
 * onCreate first.
 */
package com.galrafen.super_merion_mobile;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.itextpdf.kernel.geom.PageSize;
import com.itextpdf.kernel.pdf.PdfDocument;
import com.itextpdf.kernel.pdf.PdfWriter;
import com.itextpdf.layout.Document;
import com.itextpdf.layout.element.Paragraph;
import com.itextpdf.layout.property.TextAlignment;

import java.io.FileOutputStream;

public class Fiche_scolaire extends AppCompatActivity {
    private static final String TAG = "Fichescolaire";
    /**
     * Editable fields the user fills in; each is read once per print click through
     * getNonEmptyString.
     */
    private EditText profession_mere, profession_pere, domicile_mere, domicile_pere, lieu_ecole,
            acte_naissance, lien_parent_tuteur, date_debut_frequentation, date_fin_frequentation, motif_depart,
            nom_du_directeur, sous_prefecture, nom_inspection;
    /**
     * Read-only labels filled from the database record in onCreate.
     */
    private TextView value_nom_et_prenoms, value_registre_matricule, value_numero_matricule, value_date_naissance, value_lieu_naissance, value_classe, value_sexe;
    private Button imprimerButton, retourButton;
    private DatabaseHelper dbHelper;
    /**
     * Set only when the database lookup succeeds; generatePDF reads it for the file name and for
     * the pupil's name, matricule and birth lines.
     */
    private Model_Eleves eleve;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fiche_scolaire);

        // Initialisation des vues
        value_nom_et_prenoms = findViewById(R.id.value_nom_et_prenoms);
        value_registre_matricule = findViewById(R.id.value_registre_matricule);
        value_numero_matricule = findViewById(R.id.value_numero_matricule);
        value_date_naissance = findViewById(R.id.value_date_naissance);
        value_lieu_naissance = findViewById(R.id.value_lieu_naissance);
        value_classe = findViewById(R.id.value_classe);
        value_sexe = findViewById(R.id.value_sexe);
        profession_mere = findViewById(R.id.profession_mere);
        profession_pere = findViewById(R.id.profession_pere);
        domicile_mere = findViewById(R.id.domicile_mere);
        domicile_pere = findViewById(R.id.domicile_pere);
        acte_naissance = findViewById(R.id.acte_naissance);
        lien_parent_tuteur = findViewById(R.id.lien_parent_tuteur);
        date_debut_frequentation = findViewById(R.id.date_debut_frequentation);
        date_fin_frequentation = findViewById(R.id.date_fin_frequentation);
        motif_depart = findViewById(R.id.motif_depart);
        nom_du_directeur = findViewById(R.id.nom_du_directeur);
        sous_prefecture = findViewById(R.id.sous_prefecture);
        nom_inspection = findViewById(R.id.nom_inspection);
        lieu_ecole = findViewById(R.id.lieu_ecole);
        // The print and back buttons are found under the ids modifier and supprimer_bulletin of
        // this layout.
        imprimerButton = findViewById(R.id.modifier);
        retourButton = findViewById(R.id.supprimer_bulletin);

        // Initialisation de la base de données
        dbHelper = new DatabaseHelper(this);

        // The registry number must arrive as a non-null, non-empty extra; otherwise the else
        // branch shows a toast and closes the activity.
        String numeroRegistre = getIntent().getStringExtra("numero_registre");
        if (numeroRegistre != null && !numeroRegistre.isEmpty()) {
            // A null result means no pupil has this registry number, and the activity is closed
            // after a toast.
            eleve = dbHelper.getEleveByNumeroRegistre(numeroRegistre);
            if (eleve != null) {
                value_nom_et_prenoms.setText(eleve.getNom_et_prenoms());
                value_registre_matricule.setText(eleve.getNumero_registre());
                value_numero_matricule.setText(eleve.getNumero_matricule());
                value_date_naissance.setText(eleve.getDate_naissance());
                value_lieu_naissance.setText(eleve.getLieu_de_naissance());
                value_classe.setText(eleve.getClasse());
                value_sexe.setText(eleve.getSexe());
            } else {
                Toast.makeText(this, "Élève introuvable", Toast.LENGTH_SHORT).show();
                finish();
            }

            // Ajout du clic sur le bouton "Imprimer Fiche Scolaire"
            imprimerButton.setOnClickListener(v -> {
                // Each value goes through getNonEmptyString, so a blank field reaches the PDF as
                // the placeholder text rather than as an empty line.
                String nomDirecteur = getNonEmptyString(nom_du_directeur);
                String nomSousPrefecture = getNonEmptyString(sous_prefecture);
                String nomInspection = getNonEmptyString(nom_inspection);
                String nomLieuEcole = getNonEmptyString(lieu_ecole);
                String professionMere = getNonEmptyString(profession_mere);
                String professionPere = getNonEmptyString(profession_pere);
                String domicileMere = getNonEmptyString(domicile_mere);
                String domicilePere = getNonEmptyString(domicile_pere);
                String acteNaissance = getNonEmptyString(acte_naissance);
                String lienParentTuteur = getNonEmptyString(lien_parent_tuteur);
                String dateDebutFrequentation = getNonEmptyString(date_debut_frequentation);
                String dateFinFrequentation = getNonEmptyString(date_fin_frequentation);
                String motifDepart = getNonEmptyString(motif_depart);

                if (!nomDirecteur.isEmpty() && !nomSousPrefecture.isEmpty() && !nomInspection.isEmpty() && !nomLieuEcole.isEmpty()) {
                    generatePDF(nomDirecteur, nomSousPrefecture, nomInspection, nomLieuEcole,
                            professionMere, professionPere, domicileMere, domicilePere,
                            acteNaissance, lienParentTuteur, dateDebutFrequentation,
                            dateFinFrequentation, motifDepart);
                } else {
                    Toast.makeText(this, "Veuillez remplir tous les champs obligatoires", Toast.LENGTH_SHORT).show();
                }
            });

            // Retour à l'activité précédente
            retourButton.setOnClickListener(v -> finish());
        } else {
            Toast.makeText(this, "Numéro de registre invalide", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Trims the field and returns the placeholder "Non renseigné" when nothing is left, so the
     * result is never empty: "  Bouaké " gives "Bouaké", and "   " gives the placeholder.
     */
    private String getNonEmptyString(EditText editText) {
        String text = editText.getText().toString().trim();
        return text.isEmpty() ? "Non renseigné" : text;
    }

    /**
     * Builds the whole PDF in one pass, from the header table, title and pupil lines through the
     * parent table, school-year grid and school details to the signature block, then closes it and
     * offers it for sharing. All thirteen arguments are already trimmed or replaced by the
     * placeholder.
     */
    private void generatePDF(String nomDirecteur, String nomSousPrefecture, String nomInspection, String nomLieuEcole,
                             String professionMere, String professionPere, String domicileMere, String domicilePere,
                             String acteNaissance, String lienParentTuteur, String dateDebutFrequentation,
                             String dateFinFrequentation, String motifDepart) {
        // Only spaces are replaced, so a name "A B" gives "Fiche_scolaire_A_B.pdf"; every other
        // character of the name is kept as is.
        String filename = "Fiche_scolaire_" + eleve.getNom_et_prenoms().replace(" ", "_") + ".pdf";
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, filename);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "application/pdf");
        // RELATIVE_PATH places the new entry under the shared Documents directory, with the PDF
        // MIME type set above.
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOCUMENTS);

        // Insertion dans MediaStore
        Uri uri = getContentResolver().insert(MediaStore.Files.getContentUri("external"), values);

        if (uri != null) {
            // Opening in "w" mode gives a writable descriptor, and try-with-resources closes it
            // once the block ends, whether or not writing succeeds.
            try (ParcelFileDescriptor pfd = getContentResolver().openFileDescriptor(uri, "w")) {
                if (pfd != null) {
                    // The stream wraps the raw descriptor; the iText writer built on it is closed
                    // through document.close().
                    FileOutputStream fos = new FileOutputStream(pfd.getFileDescriptor());
                    PdfWriter writer = new PdfWriter(fos);
                    PdfDocument pdf = new PdfDocument(writer);
                    Document document = new Document(pdf, PageSize.A4);
                    // Margins are in PDF points on all four sides of the A4 page.
                    document.setMargins(50, 50, 50, 50);

                    // Ajout du contenu au PDF
                    com.itextpdf.layout.element.Table table = new com.itextpdf.layout.element.Table(new float[]{1, 1});
                    table.setWidth(com.itextpdf.layout.property.UnitValue.createPercentValue(100));

                    // En-tête
                    com.itextpdf.layout.element.Cell cell = new com.itextpdf.layout.element.Cell();
                    cell.add(new Paragraph("MINISTÈRE DE L'ÉDUCATION NATIONALE\nET DE L'ALPHABÉTISATION").setBold());
                    cell.setBorder(null); // Supprimer les bordures
                    table.addCell(cell);

                    cell = new com.itextpdf.layout.element.Cell();
                    cell.add(new Paragraph("RÉPUBLIQUE DE CÔTE D'IVOIRE").setBold());
                    cell.setTextAlignment(TextAlignment.RIGHT);
                    cell.setBorder(null); // Supprimer les bordures
                    table.addCell(cell);

                    document.add(table);

                    // Section Fiche scolaire
                    document.add(new Paragraph("\n"));
                    document.add(new Paragraph("FICHE SCOLAIRE")
                            .setFontSize(18)
                            .setBold()
                            .setTextAlignment(TextAlignment.CENTER)); // Centrer le titre
                    document.add(new Paragraph("\n"));

                    // Informations sur l'élève
                    document.add(new Paragraph("Nom et prénoms : " + eleve.getNom_et_prenoms()).setBold());
                    document.add(new Paragraph("Matricule : " + eleve.getNumero_matricule()));
                    document.add(new Paragraph("Né(e) le : " + eleve.getDate_naissance() + " à " + eleve.getLieu_de_naissance()));
                    document.add(new Paragraph("Acte de naissance : " + acteNaissance));
                    document.add(new Paragraph("\n"));

                    // Parents et tuteur
                    com.itextpdf.layout.element.Table parentTable = new com.itextpdf.layout.element.Table(new float[]{1, 2});
                    parentTable.setWidth(com.itextpdf.layout.property.UnitValue.createPercentValue(100));



                    parentTable.addCell(new com.itextpdf.layout.element.Cell().add(new Paragraph("Du Père :").setBold()));
                    // The name line is left as dots to be filled in by hand; only profession and
                    // domicile come from the form.
                    parentTable.addCell(new com.itextpdf.layout.element.Cell().add(new Paragraph(
                            "Nom et prénom : ...........................................\n" +
                                    "Profession : " + professionPere + "\n" +
                                    "Domicile : " + domicilePere)));

                    parentTable.addCell(new com.itextpdf.layout.element.Cell().add(new Paragraph("De la Mère :").setBold()));
                    parentTable.addCell(new com.itextpdf.layout.element.Cell().add(new Paragraph(
                            "Nom et prénom : ...........................................\n" +
                                    "Profession : " + professionMere + "\n" +
                                    "Domicile : " + domicileMere)));

                    parentTable.addCell(new com.itextpdf.layout.element.Cell().add(new Paragraph("Du Tuteur :").setBold()));
                    parentTable.addCell(new com.itextpdf.layout.element.Cell().add(new Paragraph(
                            "Lien de parenté : " + lienParentTuteur + "\n(en cas de décès du père)")));

                    document.add(parentTable);

                    // Tableau par année scolaire
                    document.add(new Paragraph("\n"));


                    // Ten relative columns summing to 11 units: the label column gets 2/11 (about
                    // 18%) and each of the nine year columns 1/11 (about 9%).
                    com.itextpdf.layout.element.Table schoolYearTable = new com.itextpdf.layout.element.Table(new float[]{2, 1, 1, 1, 1, 1, 1, 1, 1, 1});
                    schoolYearTable.setWidth(com.itextpdf.layout.property.UnitValue.createPercentValue(100));

                    // Cells fill the table row by row, so every row must add exactly ten cells
                    // (one label plus nine) to stay aligned; the grid ends up with six rows.
                    schoolYearTable.addCell(new com.itextpdf.layout.element.Cell().add(new Paragraph("ANNEE SCOLAIRE").setBold()));
                    for (int i = 1; i <= 9; i++) {
                        schoolYearTable.addCell(new com.itextpdf.layout.element.Cell().add(new Paragraph(""))); // Cellule vide
                    }
                    // Ajouter les titres de colonnes
                    schoolYearTable.addCell(new com.itextpdf.layout.element.Cell().add(new Paragraph("Année de scolarité").setBold()));
                    for (int i = 1; i <= 9; i++) {
                        // Headings run "1e" to "9e", one per year column.
                        schoolYearTable.addCell(new com.itextpdf.layout.element.Cell().add(new Paragraph(i + "e").setBold()));
                    }

                    // Lignes vides pour les données

                    String[] rows = {"Niveau du cours", "Moyenne annuelle", "Classement", "Effectif de la classe"};
                    // Each listed row gets a bold label followed by nine blank cells to be filled
                    // in by hand.
                    for (String row : rows) {
                        schoolYearTable.addCell(new com.itextpdf.layout.element.Cell().add(new Paragraph(row).setBold())); // Titre de la ligne
                        for (int j = 1; j <= 9; j++) {
                            schoolYearTable.addCell(new com.itextpdf.layout.element.Cell().add(new Paragraph(""))); // Cellule vide
                        }
                    }
                    document.add(schoolYearTable);
                    document.add(new Paragraph("\n"));

                    // Localisation et informations de l'école
                    com.itextpdf.layout.element.Table locationTable = new com.itextpdf.layout.element.Table(new float[]{1, 1});
                    locationTable.setWidth(com.itextpdf.layout.property.UnitValue.createPercentValue(100));

                    locationTable.addCell(new com.itextpdf.layout.element.Cell()
                            .add(new Paragraph("ECOLE : " + nomLieuEcole + "  INSPECTION : " + nomInspection).setBold())
                            .setBorder(null));

                    locationTable.addCell(new com.itextpdf.layout.element.Cell()
                            .add(new Paragraph("VILLE ou SOUS-PREFECTURE : " + nomSousPrefecture).setBold())
                            .setTextAlignment(TextAlignment.RIGHT) // Aligner à droite
                            .setBorder(null));

                    // Cell(1, 2) spans both columns, so the dates line and the departure line each
                    // take the full page width.
                    locationTable.addCell(new com.itextpdf.layout.element.Cell(1, 2)
                            .add(new Paragraph("Fréquenté du : " + dateDebutFrequentation + " Au " + dateFinFrequentation + "  N° Matricule : ..............................").setBold())
                            .setBorder(null));

                    locationTable.addCell(new com.itextpdf.layout.element.Cell(1, 2)
                            .add(new Paragraph("Motif de départ : " + motifDepart).setBold())
                            .setBorder(null));

                    document.add(locationTable);

                    // Signature
                    com.itextpdf.layout.element.Table signatureTable = new com.itextpdf.layout.element.Table(new float[]{1, 1});
                    signatureTable.setWidth(com.itextpdf.layout.property.UnitValue.createPercentValue(100));

                    signatureTable.addCell(new com.itextpdf.layout.element.Cell()
                            .add(new Paragraph("Fait à ......................................... le .........................").setBold())
                            .setBorder(null));

                    // The right-hand signature cell stacks the fixed title above the director name
                    // typed in the form.
                    signatureTable.addCell(new com.itextpdf.layout.element.Cell()
                            .add(new Paragraph("Le Directeur de l'école").setBold())
                            .add(new Paragraph(nomDirecteur))
                            .setTextAlignment(TextAlignment.RIGHT) // Aligner à droite
                            .setBorder(null));

                    document.add(signatureTable);

                    // Closing finishes and flushes the PDF; sharing before this point would hand
                    // out an incomplete file.
                    document.close();
                    Toast.makeText(this, "PDF généré avec succès", Toast.LENGTH_SHORT).show();
                    // The same content URI that was written is passed on, so no file path is
                    // needed.
                    sharePdf(uri);
                }
            } catch (Exception e) {
                Toast.makeText(this, "Erreur lors de la création du PDF", Toast.LENGTH_SHORT).show();
                Log.e(TAG, "Erreur lors de la création du PDF: " + e.getMessage());
            }
        } else {
            Log.e(TAG, "Erreur lors de la création du fichier via MediaStore");
            Toast.makeText(this, "Erreur lors de la création du fichier", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the system chooser with an ACTION_SEND intent carrying the PDF content URI; a null URI
     * only logs an error and shows a toast.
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
        // The read grant lets the receiving app open the content URI that this app created.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        try {
            // Wrapping in a chooser lets the user pick the target app; if starting it throws, a
            // toast and a log entry report it.
            startActivity(Intent.createChooser(shareIntent, "Partager le PDF via"));
            Log.d(TAG, "Partage du PDF initié.");
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Aucune application disponible pour partager le PDF", Toast.LENGTH_SHORT).show();
            Log.e(TAG, "Erreur lors du partage du PDF: " + e.getMessage());
        }
    }
}
