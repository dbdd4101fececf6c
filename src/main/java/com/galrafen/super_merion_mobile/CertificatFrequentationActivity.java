/*
 * Shows one student's record, loaded by the numero_registre extra, next to editable fields for the
 * director, sub-prefecture, inspection, school location and a picked enrollment date, and turns
 * them into an attendance certificate PDF. onCreate binds the views and fills the read-only labels
 * from the database row, or closes the screen with a message when no row matches. The print button
 * requires all five entries to be non-empty after trimming. generatePDF then writes an A4 document
 * into a new MediaStore entry under Documents and passes its URI to sharePdf, which opens a share
 * chooser. The loaded student is kept in a field because generatePDF reads it for both the file
 * name and the certificate body.
 */
package com.galrafen.super_merion_mobile;

import android.app.DatePickerDialog;
import android.content.ContentResolver;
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
import com.itextpdf.layout.element.Cell;
import com.itextpdf.layout.element.Paragraph;
import com.itextpdf.layout.element.Table;
import com.itextpdf.layout.property.TextAlignment;

import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CertificatFrequentationActivity extends AppCompatActivity {

    private static final String TAG = "CertificatFrequentationActivity";
    private DatabaseHelper dbHelper;
    private TextView value_nom_et_prenoms, value_registre_matricule, value_numero_matricule, value_date_naissance, value_lieu_naissance, value_classe, value_sexe, value_date_inscription;
    private EditText nom_du_directeur, sous_prefecture, nom_inspection, lieu_ecole;
    private Button imprimerButton, retourButton;
    /**
     * Student loaded once in onCreate from the registry number; generatePDF reads its name and
     * identifiers, so printing depends on a successful lookup.
     */
    private Model_Eleves eleve;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.certificat_frequentation);

        // Initialisation des vues
        value_nom_et_prenoms = findViewById(R.id.value_nom_et_prenoms);
        value_registre_matricule = findViewById(R.id.value_registre_matricule);
        value_numero_matricule = findViewById(R.id.value_numero_matricule);
        value_date_naissance = findViewById(R.id.value_date_naissance);
        value_lieu_naissance = findViewById(R.id.value_lieu_naissance);
        value_classe = findViewById(R.id.value_classe);
        value_sexe = findViewById(R.id.value_sexe);
        value_date_inscription = findViewById(R.id.date_inscription);
        nom_du_directeur = findViewById(R.id.nom_du_directeur);
        sous_prefecture = findViewById(R.id.sous_prefecture);
        nom_inspection = findViewById(R.id.nom_inspection);
        lieu_ecole = findViewById(R.id.lieu_ecole);
        imprimerButton = findViewById(R.id.modifier);
        retourButton = findViewById(R.id.supprimer_bulletin);

        // Initialisation de la base de données
        dbHelper = new DatabaseHelper(this);

        // Connexion du DatePicker pour value_date_inscription
        value_date_inscription.setOnClickListener(v -> {
            // The picker opens on today's date each time, not on any date already shown in the
            // field.
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                    (view, year1, monthOfYear, dayOfMonth) -> {
                        // Day and month are zero-padded, and the month, which the picker gives
                        // 0-based, is shifted by one: day 5 with month index 2 gives 05/03/
                        // followed by the year.
                        String formattedDay = dayOfMonth < 10 ? "0" + dayOfMonth : String.valueOf(dayOfMonth);
                        int realMonth = monthOfYear + 1;
                        String formattedMonth = realMonth < 10 ? "0" + realMonth : String.valueOf(realMonth);
                        String date = formattedDay + "/" + formattedMonth + "/" + year1;
                        value_date_inscription.setText(date);
                    }, year, month, day);
            datePickerDialog.show();
        });

        // The registry number sent by the calling screen is the only key used to load the student.
        String numeroRegistre = getIntent().getStringExtra("numero_registre");
        eleve = dbHelper.getEleveByNumeroRegistre(numeroRegistre);

        // Remplissage des champs si l'élève existe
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
            // finish only schedules the close, so onCreate still goes on to attach the button
            // listeners below.
            finish();
        }

        // Impression du certificat
        imprimerButton.setOnClickListener(v -> {
            String nomDirecteur = nom_du_directeur.getText().toString().trim();
            String sousPrefecture = sous_prefecture.getText().toString().trim();
            String nomInspection = nom_inspection.getText().toString().trim();
            String dateInscription = value_date_inscription.getText().toString().trim();
            String lieuEcole = lieu_ecole.getText().toString().trim();

            // Values are trimmed first, so whitespace-only entries count as empty and block
            // generation; the trimmed values are what reach the PDF.
            if (!nomDirecteur.isEmpty() && !sousPrefecture.isEmpty() && !nomInspection.isEmpty() && !dateInscription.isEmpty() && !lieuEcole.isEmpty()) {
                generatePDF(nomDirecteur, sousPrefecture, nomInspection, dateInscription, lieuEcole);
            } else {
                Toast.makeText(this, "Veuillez remplir tous les champs", Toast.LENGTH_SHORT).show();
            }
        });

        retourButton.setOnClickListener(v -> finish());
    }

    private void generatePDF(String nomDirecteur, String sousPrefecture, String nomInspection, String dateInscription, String lieuEcole) {
        // Spaces in the name become underscores, so a name "NOM Prenom" gives
        // Certificat_de_frequentation_NOM_Prenom.pdf.
        String fileName = "Certificat_de_frequentation_" + eleve.getNom_et_prenoms().replace(" ", "_") + ".pdf";

        // Insérer le fichier dans MediaStore (accès public)
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "application/pdf");
        // The entry is typed as PDF and placed in the shared Documents folder; the URI returned by
        // the insert is used for all later writing, deleting and sharing.
        contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOCUMENTS);

        ContentResolver contentResolver = getContentResolver();
        Uri uri = contentResolver.insert(MediaStore.Files.getContentUri("external"), contentValues);


        // A null URI means the MediaStore insert failed, so there is nothing to write to or clean
        // up.
        if (uri != null) {
            // The descriptor is opened for writing, and try-with-resources closes it after the
            // document has been closed.
            try (ParcelFileDescriptor pfd = contentResolver.openFileDescriptor(uri, "w")) {
                if (pfd != null) {
                    FileOutputStream fos = new FileOutputStream(pfd.getFileDescriptor());

                    PdfWriter writer = new PdfWriter(fos);
                    PdfDocument pdfDoc = new PdfDocument(writer);
                    // The layout document sits on the PDF writer, uses A4 pages, and gets 50-point
                    // margins on every side.
                    com.itextpdf.layout.Document document = new com.itextpdf.layout.Document(pdfDoc, PageSize.A4);
                    document.setMargins(50, 50, 50, 50);

                    // En-tête en deux colonnes
                    float[] columnWidths = {1, 1};
                    Table headerTable = new Table(columnWidths);
                    headerTable.setWidth(com.itextpdf.layout.property.UnitValue.createPercentValue(100));

                    Cell leftCell = new Cell();
                    leftCell.add(new Paragraph("MINISTÈRE DE L'ÉDUCATION NATIONALE\nET DE L'ALPHABÉTISATION").setBold());
                    // Removing the cell borders makes the table act as a plain two-column layout
                    // rather than a visible grid.
                    leftCell.setBorder(null);

                    Cell rightCell = new Cell();
                    rightCell.add(new Paragraph("RÉPUBLIQUE DE CÔTE D'IVOIRE").setBold());
                    rightCell.setTextAlignment(TextAlignment.RIGHT);
                    rightCell.setBorder(null);

                    headerTable.addCell(leftCell);
                    headerTable.addCell(rightCell);
                    document.add(headerTable);

                    // Titre principal
                    document.add(new Paragraph("\n"));
                    Paragraph title = new Paragraph("CERTIFICAT DE FRÉQUENTATION SCOLAIRE")
                            .setFontSize(18)
                            .setBold()
                            .setTextAlignment(TextAlignment.CENTER);
                    document.add(title);

                    // Section année scolaire : celle en cours, qui commence en septembre
                    Calendar maintenant = Calendar.getInstance();
                    // The school year starts in September: in a month before September of year Y
                    // the label reads (Y-1)-Y, and from September of year Y it reads Y-(Y+1).
                    int debutAnnee = maintenant.get(Calendar.YEAR) - (maintenant.get(Calendar.MONTH) < Calendar.SEPTEMBER ? 1 : 0);
                    Paragraph period = new Paragraph("Année scolaire : " + debutAnnee + "-" + (debutAnnee + 1))
                            .setFontSize(14)
                            .setBold()
                            .setTextAlignment(TextAlignment.CENTER);
                    document.add(period);
                    document.add(new Paragraph("\n"));

                    // Adresse école
                    document.add(new Paragraph("Le Directeur de l'EPP : ").setBold()
                            .add(nomDirecteur));
                    document.add(new Paragraph("Sous-préfecture de : ").setBold()
                            .add(sousPrefecture));
                    document.add(new Paragraph("Circonscription de l'enseignement préscolaire et primaire de : ").setBold()
                            .add(nomInspection));

                    // Infos sur l'élève
                    document.add(new Paragraph("\nCertifie que l'élève : ").setBold()
                            .add(eleve.getNom_et_prenoms()));
                    document.add(new Paragraph("MATRICULE DSPS : ").setBold()
                            .add(eleve.getNumero_matricule()));
                    document.add(new Paragraph("Né(e) le : ").setBold()
                            .add(eleve.getDate_naissance() + " à " + eleve.getLieu_de_naissance()));

                    document.add(new Paragraph("Inscrit(e) sur le numéro registre : ").setBold()
                            .add(eleve.getNumero_registre()));

                    // The enrollment date is printed exactly as the picker wrote it, in dd/MM/yyyy
                    // form.
                    document.add(new Paragraph("Fréquente régulièrement l'école depuis le : ").setBold()
                            .add(dateInscription));
                    document.add(new Paragraph("\n\n"));

                    // Signature en deux colonnes
                    Table signatureTable = new Table(columnWidths);
                    signatureTable.setWidth(com.itextpdf.layout.property.UnitValue.createPercentValue(100));

                    Cell leftSignCell = new Cell();
                    leftSignCell.add(new Paragraph("Le cachet"));
                    leftSignCell.setBorder(null);

                    Cell rightSignCell = new Cell();
                    // The place is the entered school location, and the date is today's, formatted
                    // dd/MM/yyyy in the device's default locale and time zone.
                    rightSignCell.add(new Paragraph("Fait à " + lieuEcole + ", le " + new SimpleDateFormat("dd/MM/yyyy").format(new Date()))
                            .setTextAlignment(TextAlignment.RIGHT));
                    rightSignCell.add(new Paragraph("Le Directeur")
                            .setTextAlignment(TextAlignment.RIGHT));
                    rightSignCell.setBorder(null);

                    signatureTable.addCell(leftSignCell);
                    signatureTable.addCell(rightSignCell);

                    document.add(signatureTable);

                    // Finalisation
                    document.close();
                    Toast.makeText(this, "PDF généré avec succès", Toast.LENGTH_SHORT).show();
                    sharePdf(uri);
                }
            } catch (Exception e) {
                // On any failure while writing, the new MediaStore entry is deleted so no partial
                // PDF is left in Documents.
                getContentResolver().delete(uri, null, null);
                Toast.makeText(this, "Erreur lors de la création du PDF", Toast.LENGTH_SHORT).show();
                Log.e(TAG, "Erreur lors de la création du PDF: " + e.getMessage());
            }
        } else {
            // Si l'URI est null (échec de l'insertion dans MediaStore), affichez une erreur
            Log.e(TAG, "Erreur lors de la création du fichier via MediaStore");
            Toast.makeText(this, "Erreur lors de la création du fichier", Toast.LENGTH_SHORT).show();
        }
    }

    private void sharePdf(Uri uri) {
        // generatePDF only calls this with a non-null URI; the check guards any other caller.
        if (uri == null) {
            Log.e(TAG, "URI non trouvé pour le partage.");
            Toast.makeText(this, "Erreur: Fichier non trouvé", Toast.LENGTH_SHORT).show();
            return;
        }

        // Créer l'Intent pour partager le fichier
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("application/pdf");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        // The read grant lets the receiving app open the content URI without needing its own
        // storage permission.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        try {
            // The chooser makes the user pick a target app; if the launch throws, the catch shows
            // the no-app message instead.
            startActivity(Intent.createChooser(shareIntent, "Partager le PDF via"));
            Log.d(TAG, "Partage du PDF initié.");
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Aucune application disponible pour partager le PDF", Toast.LENGTH_SHORT).show();
            Log.e(TAG, "Erreur lors du partage du PDF: " + e.getMessage());
        }
    }
}
