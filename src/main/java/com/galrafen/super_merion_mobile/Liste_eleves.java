/*
 * Shows the school's students in a list sorted by name without regard to case, filtered either by
 * the class chosen in a spinner or by a typed name, with a counter that follows each filter.
 * Tapping a student opens the edit screen with request code 2, and the add card opens the add
 * screen with request code 1. When either returns RESULT_OK, onActivityResult reloads the
 * spinner's class. The print button queries the selected class again, writes it as a PDF with
 * iText into the shared Documents collection through MediaStore, and then hands the file's URI to
 * a share chooser. One adapter instance serves every listing path and is refilled through
 * updateData.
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
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.itextpdf.kernel.colors.ColorConstants;
import com.itextpdf.kernel.colors.DeviceRgb;
import com.itextpdf.kernel.font.PdfFont;
import com.itextpdf.kernel.font.PdfFontFactory;
import com.itextpdf.kernel.pdf.PdfDocument;
import com.itextpdf.kernel.pdf.PdfWriter;
import com.itextpdf.kernel.pdf.canvas.draw.SolidLine;
import com.itextpdf.layout.Document;
import com.itextpdf.layout.borders.Border;
import com.itextpdf.layout.element.Cell;
import com.itextpdf.layout.element.LineSeparator;
import com.itextpdf.layout.element.Paragraph;
import com.itextpdf.layout.element.Table;
import com.itextpdf.layout.property.TextAlignment;
import com.itextpdf.layout.property.UnitValue;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Liste_eleves extends AppCompatActivity {

    private static final String TAG = "Liste_eleves";

    private DatabaseHelper dbHelper;
    private ListView listView;
    private Spinner spinnerClass;
    private EditText editTextName;
    private Button buttonSearchName;
    private Adapter_eleves adapter;
    /**
     * Cards used as navigation buttons; each one's click listener starts another activity.
     */
    private CardView nav_ajout_eleves_nouveau, navStatistics, navPlusOptions;
    /**
     * Holds the row count of the current filtered list. Only updateValueNombre writes it, so it
     * stays empty until a class or name search has run.
     */
    private TextView valueNombre;
    private Button imprimerButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.liste_eleves);

        listView = findViewById(R.id.list_view);
        spinnerClass = findViewById(R.id.spinnerClass);
        editTextName = findViewById(R.id.editexnom_et_prenoms);
        buttonSearchName = findViewById(R.id.buttonrecherchenom);
        navStatistics = findViewById(R.id.nav_statistics);
        nav_ajout_eleves_nouveau = findViewById(R.id.nav_ajout_eleves_btn);
        navPlusOptions = findViewById(R.id.nav_plus_options);
        valueNombre = findViewById(R.id.value_nombre);
        imprimerButton = findViewById(R.id.imprimer);

        dbHelper = new DatabaseHelper(this);

        // Récupérer les élèves triés par nom
        List<Model_Eleves> elevesList = dbHelper.getAllEleves();
        // compareToIgnoreCase puts "alice" before "Bob" regardless of case. The same comparator is
        // repeated for the print list, the class search and the name search, so every list shows
        // the same order.
        Collections.sort(elevesList, new Comparator<Model_Eleves>() {
            @Override
            public int compare(Model_Eleves e1, Model_Eleves e2) {
                return e1.getNom_et_prenoms().compareToIgnoreCase(e2.getNom_et_prenoms());
            }
        });

        // This adapter is created once and later filters call updateData on it, so item positions
        // in click events always refer to whatever list was loaded last.
        adapter = new Adapter_eleves(this, elevesList);
        listView.setAdapter(adapter);

        ArrayAdapter<CharSequence> adapterClass = ArrayAdapter.createFromResource(
                this,
                R.array.classe_options,
                android.R.layout.simple_spinner_item
        );
        adapterClass.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerClass.setAdapter(adapterClass);

        // A Spinner usually reports its initial selection once it is laid out, so the full list
        // loaded above is normally replaced at once by the first class's students and the counter
        // gets its first value.
        spinnerClass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, android.view.View view, int position, long id) {
                String selectedClass = parent.getItemAtPosition(position).toString();
                searchByClass(selectedClass);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Ne rien faire lorsque rien n'est sélectionné
            }
        });

        buttonSearchName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = editTextName.getText().toString();
                // Only a completely empty field is rejected; the text is not trimmed, so a field
                // holding only spaces is still passed to getElevesByName.
                if (!name.isEmpty()) {
                    searchByName(name);
                } else {
                    Toast.makeText(Liste_eleves.this, "Veuillez entrer un nom", Toast.LENGTH_SHORT).show();
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {
                // getItem reads from the adapter's current data, so after a class or name filter
                // the position maps into the filtered list rather than the full one.
                Model_Eleves eleve = (Model_Eleves) adapter.getItem(position);
                Log.d(TAG, "Élève sélectionné: " + eleve.getNom_et_prenoms() + ", Numéro Registre: " + eleve.getNumero_registre());

                Intent intent = ModifierElevesActivity.intentFor(Liste_eleves.this, eleve);
                Log.d(TAG, "Intent data: " + intent.getExtras().toString());
                // Request code 2 is one of the two codes onActivityResult treats as a successful
                // edit that needs a reload.
                startActivityForResult(intent, 2);
            }
        });

        navStatistics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent statisticsIntent = new Intent(Liste_eleves.this, Pourcentage_eleves_enregistres.class);
                // Started without a result, so coming back from the statistics screen does not
                // reload the list.
                startActivity(statisticsIntent);
            }
        });

        nav_ajout_eleves_nouveau.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent addStudentIntent = new Intent(Liste_eleves.this, Ajout_eleves.class);
                // Request code 1 marks the add screen; a RESULT_OK return reloads the selected
                // class.
                startActivityForResult(addStudentIntent, 1);
            }
        });

        navPlusOptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent plusOptionsIntent = new Intent(Liste_eleves.this, Options_eleves.class);
                startActivity(plusOptionsIntent);
            }
        });


        // Appeler createPdfAndSaveUsingMediaStore lors du clic sur imprimerButton
        imprimerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The PDF is built from a fresh database query for the spinner's class, not from
                // the rows on screen, so a name search that is showing does not change what gets
                // printed.
                String selectedClass = spinnerClass.getSelectedItem().toString();
                List<Model_Eleves> elevesList = dbHelper.getElevesByClass(selectedClass);
                Collections.sort(elevesList, new Comparator<Model_Eleves>() {
                    @Override
                    public int compare(Model_Eleves e1, Model_Eleves e2) {
                        return e1.getNom_et_prenoms().compareToIgnoreCase(e2.getNom_et_prenoms());
                    }
                });
                createPdfAndSaveUsingMediaStore(elevesList, selectedClass);
            }
        });

    }

    /**
     * Creates the MediaStore row first and then opens it for writing. On IOException it deletes
     * the row and returns before sharing. Sharing is reached only when insert gave a URI and the
     * try block did not throw. The descriptor is closed by try-with-resources after
     * document.close() has flushed the PDF into it.
     */
    private void createPdfAndSaveUsingMediaStore(List<Model_Eleves> elevesList, String selectedClass) {
        // The class label goes straight into the name, so class "CM2" gives "ListeEleves_CM2.pdf".
        String fileName = "ListeEleves_" + selectedClass + ".pdf";

        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "application/pdf");
        // Places the file in the shared Documents directory rather than in app-private storage.
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOCUMENTS); // Dossier public "Documents"

        // insert returns null when the row cannot be created; that case only logs, with no toast
        // to the user.
        Uri uri = getContentResolver().insert(MediaStore.Files.getContentUri("external"), values);
        if (uri != null) {
            try (ParcelFileDescriptor pfd = getContentResolver().openFileDescriptor(uri, "w")) {
                if (pfd != null) {
                    // The stream is not closed on its own; document.close() closes the PdfDocument
                    // and its PdfWriter, which finishes the PDF on this stream.
                    FileOutputStream fos = new FileOutputStream(pfd.getFileDescriptor());
                    PdfWriter writer = new PdfWriter(fos);
                    PdfDocument pdfDocument = new PdfDocument(writer);
                    Document document = new Document(pdfDocument);

                    // Charger les polices standard PDF
                    PdfFont font = PdfFontFactory.createFont("Helvetica");
                    PdfFont boldFont = PdfFontFactory.createFont("Helvetica-Bold");

                    // Ajout de la table d'en-tête
                    Table headerTable = new Table(UnitValue.createPercentArray(new float[]{1, 1}));
                    headerTable.setWidth(UnitValue.createPercentValue(100));

                    Cell leftCell = new Cell();
                    leftCell.add(new Paragraph("MINISTERE DE L'EDUCATION NATIONALE ET DE L'ALPHABETISATION")
                            .setFont(boldFont)
                            .setFontSize(10));
                    leftCell.setBorder(Border.NO_BORDER);
                    headerTable.addCell(leftCell);

                    Cell rightCell = new Cell();
                    rightCell.add(new Paragraph("République de Côte d'Ivoire")
                            .setFont(boldFont)
                            .setFontSize(10)
                            .setTextAlignment(TextAlignment.RIGHT));
                    rightCell.add(new Paragraph("Union - Discipline - Travail")
                            .setFont(boldFont)
                            .setFontSize(10)
                            .setTextAlignment(TextAlignment.RIGHT));
                    rightCell.setBorder(Border.NO_BORDER);
                    headerTable.addCell(rightCell);

                    document.add(headerTable);
                    document.add(new LineSeparator(new SolidLine()));
                    document.add(new Paragraph("\n"));
                    // The title uses the document's default font with setBold instead of boldFont.
                    document.add(new Paragraph("Liste des élèves de la classe : " + selectedClass)
                            .setFontSize(16)
                            .setBold()
                            .setTextAlignment(TextAlignment.CENTER));

                    // Créer la table principale
                    Table table = new Table(UnitValue.createPercentArray(new float[]{0.5f, 3, 0.5f, 2}));
                    table.setWidth(UnitValue.createPercentValue(100));

                    // Ajouter les en-têtes de la table
                    table.addHeaderCell(new Cell().add(new Paragraph("N°").setFont(boldFont)).setBackgroundColor(new DeviceRgb(220, 220, 220)));
                    table.addHeaderCell(new Cell().add(new Paragraph("Nom et Prénoms").setFont(boldFont)).setBackgroundColor(new DeviceRgb(220, 220, 220)));
                    table.addHeaderCell(new Cell().add(new Paragraph("Sexe").setFont(boldFont)).setBackgroundColor(new DeviceRgb(220, 220, 220)));
                    table.addHeaderCell(new Cell().add(new Paragraph("N° matricule").setFont(boldFont)).setBackgroundColor(new DeviceRgb(220, 220, 220)));

                    // Ajouter les données des élèves
                    int count = 1;
                    for (Model_Eleves eleve : elevesList) {
                        table.addCell(new Cell().add(new Paragraph(String.valueOf(count)).setFont(font)));

                        Paragraph namePara = new Paragraph(eleve.getNom_et_prenoms()).setFont(font);
                        // Only a case-insensitive "Feminin" turns the name red. Any other value,
                        // including "Masculin" or an unexpected spelling, is printed in black.
                        if (eleve.getSexe().equalsIgnoreCase("Feminin")) {
                            namePara.setFontColor(ColorConstants.RED);
                        } else {
                            namePara.setFontColor(ColorConstants.BLACK);
                        }
                        table.addCell(new Cell().add(namePara));

                        String sexe = eleve.getSexe();
                        // The match is exact apart from case: "FEMININ" gives "F" and "masculin"
                        // gives "M", but an accented "Féminin" or any other value gives an empty
                        // cell.
                        String sexeAbrege = sexe.equalsIgnoreCase("Feminin") ? "F" : (sexe.equalsIgnoreCase("Masculin") ? "M" : "");
                        table.addCell(new Cell().add(new Paragraph(sexeAbrege).setFont(font)));

                        table.addCell(new Cell().add(new Paragraph(eleve.getNumero_matricule()).setFont(font)));

                        count++;
                    }

                    document.add(table);

                    Paragraph footer = new Paragraph("\nSuper Merion Mobile")
                            .setFontSize(12)
                            .setTextAlignment(TextAlignment.CENTER);
                    document.add(footer);

                    // Closing the document finishes the PDF; if an IOException happens earlier this
                    // is skipped and the catch below deletes the incomplete MediaStore entry.
                    document.close();
                    Toast.makeText(this, "PDF généré avec succès", Toast.LENGTH_SHORT).show();
                }
            } catch (IOException e) {
                // Removes the partly written entry so no broken PDF stays in Documents. The return
                // then skips sharing.
                getContentResolver().delete(uri, null, null);
                Toast.makeText(this, "Erreur lors de la création du PDF", Toast.LENGTH_SHORT).show();
                Log.e(TAG, "Erreur lors de la création du PDF: " + e.getMessage());
                return;
            }

            sharePdf(uri); // Partager le PDF après la création
        } else {
            Log.e(TAG, "Erreur lors de la création du fichier via MediaStore");
        }
    }

    /**
     * Offers the PDF to other apps through the system chooser; the null guard only matters for
     * callers that might pass an unresolved URI.
     */
    private void sharePdf(Uri pdfUri) {
        if (pdfUri == null) {
            Log.e(TAG, "URI non trouvé pour le partage.");
            Toast.makeText(this, "Erreur: Fichier non trouvé", Toast.LENGTH_SHORT).show();
            return;
        }

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("application/pdf");
        shareIntent.putExtra(Intent.EXTRA_STREAM, pdfUri);
        // Without this grant the receiving app could not open the MediaStore content URI placed in
        // EXTRA_STREAM.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        try {
            startActivity(Intent.createChooser(shareIntent, "Partager le PDF via"));
            Log.d(TAG, "Partage du PDF initié.");
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Aucune application disponible pour partager le PDF", Toast.LENGTH_SHORT).show();
            Log.e(TAG, "Erreur lors du partage du PDF: " + e.getMessage());
        }
    }

    /**
     * Replaces the adapter's data with the class's students, sorted by name, and updates the
     * counter. It is reached from the spinner listener and from refreshElevesList.
     */
    private void searchByClass(String selectedClass) {
        List<Model_Eleves> filteredList = dbHelper.getElevesByClass(selectedClass);
        Collections.sort(filteredList, new Comparator<Model_Eleves>() {
            @Override
            public int compare(Model_Eleves e1, Model_Eleves e2) {
                return e1.getNom_et_prenoms().compareToIgnoreCase(e2.getNom_et_prenoms());
            }
        });
        adapter.updateData(filteredList);
        updateValueNombre(filteredList.size());
    }

    private void updateValueNombre(int count) {
        valueNombre.setText(String.valueOf(count));
    }

    /**
     * The same flow as searchByClass, except that which rows match the typed name is decided
     * inside getElevesByName.
     */
    private void searchByName(String name) {
        List<Model_Eleves> filteredList = dbHelper.getElevesByName(name);
        Collections.sort(filteredList, new Comparator<Model_Eleves>() {
            @Override
            public int compare(Model_Eleves e1, Model_Eleves e2) {
                return e1.getNom_et_prenoms().compareToIgnoreCase(e2.getNom_et_prenoms());
            }
        });
        adapter.updateData(filteredList);
        updateValueNombre(filteredList.size());
    }

    /**
     * Reloads the students of the class the spinner shows, dropping any name filter.
     */
    private void refreshElevesList() {
        searchByClass(spinnerClass.getSelectedItem().toString());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning with back normally gives RESULT_CANCELED, so the list is reloaded only when
        // the add or edit screen reports success.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1 || requestCode == 2) { // Ajout ou modification réussie
                refreshElevesList();
            }
        }
    }
}
