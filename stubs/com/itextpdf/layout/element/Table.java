// Stands in for iText's com.itextpdf.layout.element.Table; hands on to an OpenPDF PdfPTable with the given
// relative column widths, whose header cells repeat on each page.
package com.itextpdf.layout.element;

import com.itextpdf.layout.property.UnitValue;
import com.lowagie.text.pdf.PdfPTable;
import java.util.ArrayList;
import java.util.List;

public class Table {
    private final float[] columnWidths;
    private final List<Cell> headerCells = new ArrayList<>();
    private final List<Cell> cells = new ArrayList<>();
    private float widthPercent = 100;

    /**
     * Widths are relative here, where iText reads a float array as point widths.
     */
    public Table(float[] columnWidths) {
        this.columnWidths = columnWidths.clone();
    }

    public Table(UnitValue[] columnWidths) {
        this.columnWidths = new float[columnWidths.length];
        for (int i = 0; i < columnWidths.length; i++) this.columnWidths[i] = columnWidths[i].getValue();
    }

    public Table setWidth(UnitValue width) {
        widthPercent = width.getValue();
        return this;
    }

    public Table addHeaderCell(Cell cell) {
        headerCells.add(cell);
        return this;
    }

    public Table addCell(Cell cell) {
        cells.add(cell);
        return this;
    }

    public PdfPTable toOpenPdf() {
        PdfPTable table = new PdfPTable(columnWidths);
        table.setWidthPercentage(widthPercent);
        for (Cell c : headerCells) table.addCell(c.toOpenPdf());
        table.setHeaderRows((headerCells.size() + columnWidths.length - 1) / columnWidths.length);
        for (Cell c : cells) table.addCell(c.toOpenPdf());
        table.completeRow();
        return table;
    }
}
