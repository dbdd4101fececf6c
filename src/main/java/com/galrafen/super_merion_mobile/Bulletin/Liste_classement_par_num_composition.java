/*
 * Ranks the students of one class for one composition number. Three spinners set the class, the
 * pass threshold and the composition. The ranking button loads matching rows from the
 * bulletin_eleves table, fills in missing names, class and sex by register number, hands the list
 * to the database helper for ranking, and marks each row Admis or Refusé against the threshold.
 * That list is held in a field shared by the alphabetical sort, which reorders it in place, and by
 * the print button, which renders it as a PDF saved in Documents through MediaStore and offered to
 * a share chooser. Ranking must run first, since sorting and printing act only on the list it
 * leaves.
 */
package com.galrafen.super_merion_mobile.Bulletin;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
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
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.itextpdf.kernel.colors.DeviceRgb;
import com.itextpdf.kernel.geom.PageSize;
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

public class Liste_classement_par_num_composition extends AppCompatActivity {

    private ListView listView;
    private Spinner spinnerClass, spinnerObservation, spinnerComposition;
    private Button buttonClassement, buttonClassementOrdreAlphabetique, imprimerButton;
    private DatabaseHelper dbHelper;
    /**
     * List from the last ranking; null until the ranking button is first pressed. The same object
     * is sorted in place and printed, so the sort order carries into the PDF.
     */
    private List<Model_bulletin> bulletins;
    /**
     * Text of the chosen class item, used as is for the query value, the PDF file name and title,
     * and the landscape test for CP1 or CP2.
     */
    private String selectedClass;
    /**
     * Average below which a student is marked Refusé; an option that does not parse as a float
     * gives 0, so every student with a non-negative average is admitted.
     */
    private float observationThreshold;
    /**
     * Composition number matched against numero_compo; a non-numeric option gives 0.
     */
    private int selectedComposition;
    /**
     * Kept so that the alphabetical sort can notify the adapter set by the last ranking.
     */
    private Adapter_classement_bulletin adapterClassementBulletin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.liste_classement_bulletinactivity);

        listView = findViewById(R.id.list_view);
        spinnerClass = findViewById(R.id.spinnerClass);
        spinnerObservation = findViewById(R.id.spinner_classement_sur);
        spinnerComposition = findViewById(R.id.composition_numero);
        buttonClassement = findViewById(R.id.faire_classement);
        buttonClassementOrdreAlphabetique = findViewById(R.id.faire_classement_ordre_alphabetique);
        imprimerButton = findViewById(R.id.imprimer);

        // The helper must exist before any button can query or rank, so it is created before the
        // listeners are attached.
        init(this);

        // Populate spinners
        ArrayAdapter<CharSequence> classAdapter = ArrayAdapter.createFromResource(this,
                R.array.classe_options, android.R.layout.simple_spinner_item);
        // setDropDownViewResource only changes the rows of the open list; the closed spinner keeps
        // the simple_spinner_item layout.
        classAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerClass.setAdapter(classAdapter);

        ArrayAdapter<CharSequence> observationAdapter = ArrayAdapter.createFromResource(this,
                R.array.observation_options, android.R.layout.simple_spinner_item);
        observationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerObservation.setAdapter(observationAdapter);

        ArrayAdapter<CharSequence> compositionAdapter = ArrayAdapter.createFromResource(this,
                R.array.composition_options, android.R.layout.simple_spinner_item);
        compositionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerComposition.setAdapter(compositionAdapter);

        // Android calls onItemSelected for the first item once a spinner is laid out, so the three
        // fields normally hold the first options before any button press.
        spinnerClass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                selectedClass = parentView.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
                selectedClass = "";
            }
        });

        spinnerObservation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                String selectedOption = parentView.getItemAtPosition(position).toString();
                try {
                    // For example, an option "10" gives 10.0, so a moyenne of 9.99 is marked
                    // Refusé and one of exactly 10.0 is marked Admis.
                    observationThreshold = Float.parseFloat(selectedOption);
                } catch (NumberFormatException e) {
                    observationThreshold = 0.0f;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
                observationThreshold = 0.0f;
            }
        });

        spinnerComposition.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                String selectedOption = parentView.getItemAtPosition(position).toString();
                try {
                    // For example, an option "2" selects only rows whose numero_compo is 2.
                    selectedComposition = Integer.parseInt(selectedOption);
                } catch (NumberFormatException e) {
                    selectedComposition = 0;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
                selectedComposition = 0;
            }
        });

        // Classement button click listener
        buttonClassement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs the whole load, enrich, rank and mark cycle synchronously on the UI thread
                // at each press, discarding any earlier sort.
                updateBulletinList();
                // When the classement is done, show the "Classement Ordre Alphabétique" button
                buttonClassementOrdreAlphabetique.setVisibility(View.VISIBLE);
            }
        });

        // Trier la liste par ordre alphabétique quand le bouton est cliqué
        buttonClassementOrdreAlphabetique.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only reorders the list from the last ranking; before any ranking it does
                // nothing.
                trierEtAfficherParOrdreAlphabetique();
            }
        });

        imprimerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Prints the list in its current order, so after an alphabetical sort the N°
                // column follows names, not rank; the Rang column still shows each row's rang
                // value.
                createPdfAndSaveUsingMediaStore(selectedClass, bulletins);
            }
        });
    }

    // Initialisation de la base de données
    public void init(Context context) {
        // One helper for the activity, reused by every query and by the ranking call.
        dbHelper = new DatabaseHelper(context);
    }

    // Méthode pour mettre à jour la liste des bulletins et effectuer le classement
    private void updateBulletinList() {
        // Replaces the previous list object, so the adapter below is rebuilt rather than notified.
        bulletins = getBulletinsByClassAndComposition(selectedClass, selectedComposition);

        // The list stays empty rather than null, so a later print shows the no-item toast; the
        // empty adapter clears rows left from an earlier ranking.
        if (bulletins.isEmpty()) {
            Toast.makeText(this, "Aucune donnée bulletin pour faire le classement", Toast.LENGTH_SHORT).show();
            // Set an empty adapter to the ListView
            adapterClassementBulletin = new Adapter_classement_bulletin(this, new ArrayList<Model_bulletin>());
            listView.setAdapter(adapterClassementBulletin);
        } else {
            // Étape 1 : Vérifiez et enrichissez les données bulletins avec les informations des élèves
            for (Model_bulletin bulletin : bulletins) {
                // Only rows with a null or empty name are looked up by register number; if the
                // lookup returns null, the row keeps its blank fields and is still ranked.
                if (bulletin.getNomEtPrenomsBulletin() == null || bulletin.getNomEtPrenomsBulletin().isEmpty()) {
                    Model_bulletin eleveDetails = dbHelper.getEleveDetailsByNumeroRegistre(bulletin.getNumero_registre_eleves_bulletins());
                    if (eleveDetails != null) {
                        // Enrichir les informations du bulletin avec "nom_et_prenoms", "classe" et "sexe"
                        bulletin.setNomEtPrenomsBulletin(eleveDetails.getNomEtPrenomsBulletin());
                        bulletin.setClasseBulletin(eleveDetails.getClasseBulletin());
                        bulletin.setSexeBulletin(eleveDetails.getSexeBulletin());
                    }
                }
            }

            // Étape 2 : Appeler la méthode pour calculer et sauvegarder les classements
            dbHelper.calculateAndSaveRankings(bulletins);

            // Étape 3 : Déterminer les observations pour chaque bulletin
            for (Model_bulletin bulletin : bulletins) {
                // The test is strict, so an average equal to the threshold counts as Admis;
                // observations are set only on these objects and are not written to the database
                // here.
                if (bulletin.getMoyenne() < observationThreshold) {
                    bulletin.setObservation("Refusé");
                } else {
                    bulletin.setObservation("Admis");
                }
            }

            // Étape 4 : Mettre à jour l'adaptateur pour afficher les résultats
            adapterClassementBulletin = new Adapter_classement_bulletin(this, bulletins);
            // A new adapter is built because the list object is new at each ranking.
            listView.setAdapter(adapterClassementBulletin);
        }
    }

    /**
     * Returns rows in the order SQLite yields them, as no ORDER BY is given, and returns an empty
     * list rather than null when nothing matches.
     */
    public List<Model_bulletin> getBulletinsByClassAndComposition(String selectedClass, int selectedComposition) {
        List<Model_bulletin> bulletinList = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        Cursor cursor = null;

        // Add logging to verify values being passed to query
        Log.d("SQL_QUERY", "Classe: " + selectedClass + ", Composition: " + selectedComposition);

        // Placeholders are filled from args in order: class first, then the composition number as
        // its decimal string.
        String selection = "classe_bulletin=? AND numero_compo=?";
        String[] args = new String[]{selectedClass, String.valueOf(selectedComposition)};

        // Passing null columns selects every column, which cursorToBulletin needs because it looks
        // up each one by name.
        cursor = db.query("bulletin_eleves", null, selection, args, null, null, null);

        // moveToFirst is false for an empty result, so the do-while body never runs when there are
        // no rows.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                bulletinList.add(cursorToBulletin(cursor));
            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }

        // Rows have already been copied into plain objects, so nothing returned depends on the
        // cursor or the database staying open.
        db.close();
        return bulletinList;
    }

    /**
     * Maps one cursor row to a Model_bulletin in constructor argument order. getColumnIndexOrThrow
     * throws IllegalArgumentException when a named column is absent, so a renamed column fails
     * here instead of reading a wrong one.
     */
    private Model_bulletin cursorToBulletin(Cursor cursor) {
        return new Model_bulletin(
                cursor.getInt(cursor.getColumnIndexOrThrow("id_bulletin")),
                cursor.getInt(cursor.getColumnIndexOrThrow("numero_compo")),
                cursor.getString(cursor.getColumnIndexOrThrow("date_compo")),
                cursor.getString(cursor.getColumnIndexOrThrow("classe_bulletin")),
                cursor.getString(cursor.getColumnIndexOrThrow("nom_et_prenoms")),
                cursor.getString(cursor.getColumnIndexOrThrow("numero_registre_eleves_bulletins")),
                cursor.getString(cursor.getColumnIndexOrThrow("numero_matricule_bulletins")),
                cursor.getString(cursor.getColumnIndexOrThrow("sexe_bulletin")),

                cursor.getFloat(cursor.getColumnIndexOrThrow("compo1")),
                cursor.getFloat(cursor.getColumnIndexOrThrow("compo2")),
                cursor.getFloat(cursor.getColumnIndexOrThrow("compo3")),
                cursor.getFloat(cursor.getColumnIndexOrThrow("compo4")),
                cursor.getFloat(cursor.getColumnIndexOrThrow("compo5")),
                cursor.getFloat(cursor.getColumnIndexOrThrow("compo6")),
                cursor.getFloat(cursor.getColumnIndexOrThrow("compo7")),
                cursor.getFloat(cursor.getColumnIndexOrThrow("compo8")),
                cursor.getFloat(cursor.getColumnIndexOrThrow("compo9")),
                cursor.getFloat(cursor.getColumnIndexOrThrow("compo10")),
                cursor.getFloat(cursor.getColumnIndexOrThrow("compo11")),
                cursor.getFloat(cursor.getColumnIndexOrThrow("coefficient")),
                cursor.getFloat(cursor.getColumnIndexOrThrow("total_point")),
                cursor.getFloat(cursor.getColumnIndexOrThrow("moyenne")),
                cursor.getInt(cursor.getColumnIndexOrThrow("rang_classement")),
                cursor.getString(cursor.getColumnIndexOrThrow("moyenne"))
        );
    }


    /**
     * Changes only the display order of the shared list; each row's rank value and observation
     * stay as the last ranking left them.
     */
    private void trierEtAfficherParOrdreAlphabetique() {
        // The adapter is set whenever the list is non-empty, so the notify call below is reached
        // only after an adapter exists.
        if (bulletins != null && !bulletins.isEmpty()) {
            // Trier par ordre alphabétique en utilisant le nom des élèves
            Collections.sort(bulletins, new Comparator<Model_bulletin>() {
                @Override
                public int compare(Model_bulletin bulletin1, Model_bulletin bulletin2) {
                    // A null name sorts as an empty one, so such rows come first; a null bulletin,
                    // which the loaded list never holds, compares as equal to anything.
                    if (bulletin1 != null && bulletin2 != null) {
                        // Case folding compares code points, so accented initials sort after plain
                        // letters, e.g. "Émile" after "Zoé". Collections.sort is stable, so equal
                        // names keep their ranking order.
                        return Objects.toString(bulletin1.getNomEtPrenomsBulletin(), "").compareToIgnoreCase(Objects.toString(bulletin2.getNomEtPrenomsBulletin(), ""));
                    } else {
                        // Gérer les cas où les objets sont nuls
                        return 0;
                    }
                }
            });

            // Notifier l'adaptateur que les données ont été modifiées
            adapterClassementBulletin.notifyDataSetChanged();

            // Log pour indiquer que l'adaptateur a été notifié
            Log.d("Liste_classement_par_num_composition", "Adapter notifié après tri alphabétique.");
        }
    }

    /**
     * Builds the rank label: rank 1 gives "1ère" when sex equals "Feminin" ignoring case and
     * "1ier" otherwise. Every other rank, including 0 or a negative one, gives the number followed
     * by "ieme", e.g. 3 gives "3ieme".
     */
    private String formatterRang(int rang, String sexe) {
        // A null sex skips the feminine check, so rank 1 then gives "1ieme".
        if (sexe == null) {
            return rang + "ieme";
        }
        // Vérifiez si le rang est 1 et le sexe est féminin
        if (rang == 1) {
            if ("Feminin".equalsIgnoreCase(sexe)) {
                return "1ère";  // Si le sexe est féminin
            } else {
                return "1ier";  // Si le sexe n'est pas féminin
            }
        }
        // Sinon, retournez "ieme" pour les autres ordres
        return rang + "ieme";
    }

    /**
     * Writes the given list as a PDF and then shares it; on a null or empty list it only shows a
     * toast and creates no MediaStore entry.
     */
    private void createPdfAndSaveUsingMediaStore(String selectedClass, List<Model_bulletin> bulletins) {
        // Vérifiez si les bulletins sont vides
        if (bulletins == null || bulletins.isEmpty()) {
            Toast.makeText(this, "Aucun élément à générer dans le PDF", Toast.LENGTH_SHORT).show();
            return;
        }

        // Nom du fichier PDF
        String fileName = "Classement_" + selectedClass + ".pdf";

        // Configurer la nouvelle création de fichier via MediaStore
        ContentValues values = new ContentValues();
        // The class text goes into the display name as is, e.g. class CM2 gives
        // "Classement_CM2.pdf".
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "application/pdf");
        // RELATIVE_PATH puts the entry under the shared Documents directory; this column exists
        // from Android 10 onward.
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOCUMENTS);

        // Obtenir l'URI via MediaStore
        Uri pdfUri = getContentResolver().insert(MediaStore.Files.getContentUri("external"), values);

        // A null URI means the insert gave no entry; only a log line is written, and no toast is
        // shown.
        if (pdfUri != null) {
            // try-with-resources closes the descriptor when the block ends, whether or not an
            // IOException is thrown.
            try (ParcelFileDescriptor pfd = getContentResolver().openFileDescriptor(pdfUri, "w")) {
                if (pfd != null) {
                    // Le flux est fermé par document.close()
                    FileOutputStream fos = new FileOutputStream(pfd.getFileDescriptor());
                    // Utilise le format paysage si c'est CP1 ou CP2
                    boolean isLandscape = selectedClass.equalsIgnoreCase("CP1") || selectedClass.equalsIgnoreCase("CP2");
                    // Rotating A4 swaps its width and height, giving the landscape page needed for
                    // the wider eleven-subject table.
                    PageSize pageSize = isLandscape ? PageSize.A4.rotate() : PageSize.A4;

                    PdfWriter writer = new PdfWriter(fos);
                    PdfDocument pdf = new PdfDocument(writer);
                    Document document = new Document(pdf, pageSize);

                    // Définir la marge
                    document.setMargins(5, 5, 5, 5);

                    // Ajouter les informations d'en-tête
                    Table headerTable = new Table(UnitValue.createPercentArray(new float[]{1, 1}));
                    // Two equal columns span the page, holding the left and right header lines
                    // without borders.
                    headerTable.setWidth(UnitValue.createPercentValue(100));
                    headerTable.addCell(new Cell().add(new Paragraph("Ministère de l'Éducation Nationale et de l'Alphabetisation")
                            .setFontSize(8).setBold().setTextAlignment(TextAlignment.LEFT)).setBorder(Border.NO_BORDER));
                    headerTable.addCell(new Cell().add(new Paragraph("République de Côte d'Ivoire")
                            .setFontSize(8).setBold().setTextAlignment(TextAlignment.RIGHT)).setBorder(Border.NO_BORDER));
                    document.add(headerTable);

                    // Ajouter le titre du document
                    document.add(new Paragraph("Classement des élèves de la classe : " + selectedClass)
                            .setFontSize(14).setBold().setTextAlignment(TextAlignment.CENTER).setMarginTop(5));

                    // Créer la table des notes
                    Table table;
                    // The header count, the width count and the cells added per row must match, 19
                    // in landscape and 12 in portrait, or later cells shift into the wrong
                    // columns.
                    List<String> headers = new ArrayList<>();

                    if (isLandscape) {
                        // Pour le format paysage
                        float[] columnWidths = {0.02f, 0.05f, 0.1f, 0.02f, 0.04f, 0.04f, 0.04f, 0.04f, 0.04f, 0.04f, 0.04f, 0.04f, 0.04f, 0.04f, 0.04f, 0.05f, 0.05f, 0.05f, 0.15f};
                        // createPercentArray scales the relative widths to 100 percent: these add
                        // up to 0.93, so the 0.15 name column gets about 16 percent of the page.
                        table = new Table(UnitValue.createPercentArray(columnWidths));
                        table.setWidth(UnitValue.createPercentValue(100));

                        headers.add("N°");
                        headers.add("MATRICULE");
                        headers.add("Nom & Prénoms");
                        headers.add("SEXE");
                        headers.add("COPIE");
                        headers.add("ECRITURE");
                        headers.add("EXP Ecrite");
                        headers.add("DICTEE");
                        headers.add("EDHC");
                        headers.add("MATH");
                        headers.add("CHANT/Poe");
                        headers.add("LECTURE");
                        headers.add("DESSIN");
                        headers.add("GRAPHIQUE");
                        headers.add("COMPTINE");
                        headers.add("Total pts");
                        headers.add("Rang");
                        headers.add("Moy.");
                        headers.add("Obs.");
                    } else {
                        // Pour le format portrait
                        float[] columnWidths = {0.02f, 0.07f, 0.15f, 0.02f, 0.05f, 0.05f, 0.05f, 0.05f, 0.07f, 0.02f, 0.07f, 0.2f};
                        // These widths add up to 0.82, so the 0.2 observation column gets about 24
                        // percent and the 0.15 name column about 18 percent.
                        table = new Table(UnitValue.createPercentArray(columnWidths));
                        table.setWidth(UnitValue.createPercentValue(100));

                        headers.add("N°");
                        headers.add("MATRICULE");
                        headers.add("Nom & Prénoms");
                        headers.add("SEXE");
                        headers.add("EXP DE TEXTE");
                        headers.add("ORTH");
                        headers.add("EVEIL M");
                        headers.add("MATH");
                        headers.add("Total pts");
                        headers.add("Rang");
                        headers.add("Moy.");
                        headers.add("Obs.");
                    }

                    // Ajouter les en-têtes de table
                    for (String header : headers) {
                        // addHeaderCell makes these the table header, which iText repeats at the
                        // top of each page the table spans.
                        table.addHeaderCell(new Cell().add(new Paragraph(header))
                                .setBold()
                                .setBackgroundColor(new DeviceRgb(220, 220, 220))
                                .setFontSize(6)
                                .setTextAlignment(TextAlignment.CENTER)
                                .setPadding(2));
                    }

                    // Ajouter les lignes de données
                    int rowNumber = 1; // Counter for row numbering
                    // Rows follow the list order, so N° is the position in the list and not the
                    // rank.
                    for (Model_bulletin bulletin : bulletins) {
                        // Ajouter la cellule de numéro
                        table.addCell(new Cell().add(new Paragraph(String.valueOf(rowNumber)))
                                .setTextAlignment(TextAlignment.CENTER)
                                .setFontSize(6)
                                .setPadding(2));

                        // Ajouter une cellule pour le matricule
                        table.addCell(new Cell().add(new Paragraph(Objects.toString(bulletin.getNumero_matricule_bulletins(), "")))
                                .setTextAlignment(TextAlignment.CENTER)
                                .setFontSize(6)
                                .setPadding(2));

                        // Ajouter le nom complet
                        table.addCell(new Cell().add(new Paragraph(Objects.toString(bulletin.getNomEtPrenomsBulletin(), "")))
                                .setTextAlignment(TextAlignment.LEFT)
                                .setFontSize(6)
                                .setPadding(2));

                        // Ajouter le sexe (abréviation M pour Masculin, F pour Feminin)
                        String sexeAbbrev = "N/A";
                        // Only Feminin or Masculin, ignoring case, become F or M; any other value,
                        // including null, prints N/A.
                        if (bulletin.getSexeBulletin() != null) {
                            if (bulletin.getSexeBulletin().equalsIgnoreCase("Feminin")) {
                                sexeAbbrev = "F";
                            } else if (bulletin.getSexeBulletin().equalsIgnoreCase("Masculin")) {
                                sexeAbbrev = "M";
                            }
                        }
                        table.addCell(new Cell().add(new Paragraph(sexeAbbrev))
                                .setTextAlignment(TextAlignment.CENTER)
                                .setFontSize(6)
                                .setPadding(2));

                        if (isLandscape) {
                            // Ajouter les notes spécifiques pour CP1 et CP2
                            table.addCell(new Cell().add(new Paragraph(String.format("%.2f", bulletin.getNote1())))
                                    .setTextAlignment(TextAlignment.CENTER)
                                    .setFontSize(6)
                                    .setPadding(2));
                            table.addCell(new Cell().add(new Paragraph(String.format("%.2f", bulletin.getNote2())))
                                    .setTextAlignment(TextAlignment.CENTER)
                                    .setFontSize(6)
                                    .setPadding(2));
                            table.addCell(new Cell().add(new Paragraph(String.format("%.2f", bulletin.getNote3())))
                                    .setTextAlignment(TextAlignment.CENTER)
                                    .setFontSize(6)
                                    .setPadding(2));
                            table.addCell(new Cell().add(new Paragraph(String.format("%.2f", bulletin.getNote4())))
                                    .setTextAlignment(TextAlignment.CENTER)
                                    .setFontSize(6)
                                    .setPadding(2));
                            table.addCell(new Cell().add(new Paragraph(String.format("%.2f", bulletin.getNote5())))
                                    .setTextAlignment(TextAlignment.CENTER)
                                    .setFontSize(6)
                                    .setPadding(2));
                            table.addCell(new Cell().add(new Paragraph(String.format("%.2f", bulletin.getNote6())))
                                    .setTextAlignment(TextAlignment.CENTER)
                                    .setFontSize(6)
                                    .setPadding(2));
                            table.addCell(new Cell().add(new Paragraph(String.format("%.2f", bulletin.getNote7())))
                                    .setTextAlignment(TextAlignment.CENTER)
                                    .setFontSize(6)
                                    .setPadding(2));
                            table.addCell(new Cell().add(new Paragraph(String.format("%.2f", bulletin.getNote8())))
                                    .setTextAlignment(TextAlignment.CENTER)
                                    .setFontSize(6)
                                    .setPadding(2));
                            table.addCell(new Cell().add(new Paragraph(String.format("%.2f", bulletin.getNote9())))
                                    .setTextAlignment(TextAlignment.CENTER)
                                    .setFontSize(6)
                                    .setPadding(2));
                            table.addCell(new Cell().add(new Paragraph(String.format("%.2f", bulletin.getNote10())))
                                    .setTextAlignment(TextAlignment.CENTER)
                                    .setFontSize(6)
                                    .setPadding(2));
                            table.addCell(new Cell().add(new Paragraph(String.format("%.2f", bulletin.getNote11())))
                                    .setTextAlignment(TextAlignment.CENTER)
                                    .setFontSize(6)
                                    .setPadding(2));
                        } else {
                            // Pour les autres classes, ajouter les notes standard
                            table.addCell(new Cell().add(new Paragraph(String.format("%.2f", bulletin.getNote1())))
                                    .setTextAlignment(TextAlignment.CENTER)
                                    .setFontSize(6)
                                    .setPadding(2));
                            table.addCell(new Cell().add(new Paragraph(String.format("%.2f", bulletin.getNote2())))
                                    .setTextAlignment(TextAlignment.CENTER)
                                    .setFontSize(6)
                                    .setPadding(2));
                            table.addCell(new Cell().add(new Paragraph(String.format("%.2f", bulletin.getNote3())))
                                    .setTextAlignment(TextAlignment.CENTER)
                                    .setFontSize(6)
                                    .setPadding(2));
                            table.addCell(new Cell().add(new Paragraph(String.format("%.2f", bulletin.getNote4())))
                                    .setTextAlignment(TextAlignment.CENTER)
                                    .setFontSize(6)
                                    .setPadding(2));
                        }

                        // Colonne Total pts
                        table.addCell(new Cell().add(new Paragraph(String.format("%.2f", bulletin.getTotalPoint())))
                                .setTextAlignment(TextAlignment.CENTER)
                                .setFontSize(6)
                                .setPadding(2));

                        // Colonne Rang
                        String rang = formatterRang(bulletin.getRangClassement(), bulletin.getSexeBulletin());
                        // Label from formatterRang, so rank 1 shows "1ère" or "1ier" depending on
                        // the row's sex.
                        table.addCell(new Cell().add(new Paragraph(rang))
                                .setTextAlignment(TextAlignment.CENTER)
                                .setFontSize(6)
                                .setPadding(2));

                        // Colonne Moy.
                        table.addCell(new Cell().add(new Paragraph(String.format("%.2f", bulletin.getMoyenne())))
                                .setTextAlignment(TextAlignment.CENTER)
                                .setFontSize(6)
                                .setPadding(2));

                        // Colonne Obs.
                        table.addCell(new Cell().add(new Paragraph(bulletin.getObservation()))
                                .setTextAlignment(TextAlignment.CENTER)
                                .setFontSize(6)
                                .setPadding(2));

                        rowNumber++; // Incrémentez le numéro de ligne
                    }

                    // Ajouter le tableau au document
                    document.add(table);

                    // Ajouter une note de bas de page
                    document.add(new Paragraph("\nSuper Merion Mobile")
                            .setFontSize(6)
                            .setTextAlignment(TextAlignment.CENTER)
                            .setMarginTop(5));

                    // Fermer le document
                    document.close();

                    // Reached only when a descriptor was opened; if openFileDescriptor returns
                    // null, no toast is shown, but the share step still runs.
                    Toast.makeText(this, "PDF généré avec succès", Toast.LENGTH_SHORT).show(); // Message de succès
                }
            } catch (IOException e) {
                // On failure, the partly written MediaStore entry is deleted, and the method
                // returns before sharing.
                Toast.makeText(this, "Erreur lors de la création du PDF", Toast.LENGTH_SHORT).show(); // Message d'erreur
                Log.e("PDF_CREATION", "Erreur lors de la création du PDF: " + e.getMessage());
                getContentResolver().delete(pdfUri, null, null);
                return;
            }

            // Partager le PDF après la création
            sharePdf(pdfUri);
        } else {
            Log.e("PDF_CREATION", "Erreur lors de la création du fichier via MediaStore"); // Log en cas d'erreur
        }
    }

    /**
     * Only createPdfAndSaveUsingMediaStore calls this, after a successful insert, with the content
     * URI of the new PDF.
     */
    private void sharePdf(Uri pdfUri) {
        if (pdfUri == null) {
            Log.e("PDF_CREATION", "URI non trouvé pour le partage."); // Log si l'URI est null
            Toast.makeText(this, "Erreur: Fichier non trouvé", Toast.LENGTH_SHORT).show();
            return;
        }

        // Créer une intention pour le partage
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("application/pdf");
        intent.putExtra(Intent.EXTRA_STREAM, pdfUri);
        // The read grant lets the chosen app open this content URI without needing its own storage
        // permission.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // Lancer l'activité pour partager
        try {
            // The chooser makes the user pick a target each time; any exception from starting it,
            // including a missing handler, is caught below and reported with a toast.
            startActivity(Intent.createChooser(intent, "Partager le PDF via"));
            Log.d("PDF_CREATION", "Partage du PDF initié."); // Log de confirmation
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Aucune application disponible pour partager le PDF", Toast.LENGTH_SHORT).show();
            Log.e("PDF_CREATION", "Erreur lors du partage du PDF: " + e.getMessage()); // Log en cas d'erreur
        }
    }
}
