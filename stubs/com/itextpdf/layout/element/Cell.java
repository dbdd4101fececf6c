// Stands in for iText's com.itextpdf.layout.element.Cell; hands on to an OpenPDF PdfPCell (0.5 pt box, 2 pt padding
// unless set otherwise). Its size, boldness and alignment apply to the paragraphs it holds that set none.
package com.itextpdf.layout.element;

import com.itextpdf.kernel.colors.DeviceRgb;
import com.itextpdf.layout.borders.Border;
import com.itextpdf.layout.property.TextAlignment;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfPCell;
import java.util.ArrayList;
import java.util.List;

public class Cell {
    private final List<Paragraph> content = new ArrayList<>();
    private final int rowspan;
    private final int colspan;
    Float fontSize;
    boolean bold;
    TextAlignment alignment;
    private DeviceRgb background;
    private boolean bordered = true;
    private float padding = 2;

    public Cell() {
        this(1, 1);
    }

    public Cell(int rowspan, int colspan) {
        this.rowspan = rowspan;
        this.colspan = colspan;
    }

    public Cell add(Paragraph paragraph) {
        content.add(paragraph);
        return this;
    }

    public Cell setBold() {
        bold = true;
        return this;
    }

    public Cell setFontSize(float size) {
        fontSize = size;
        return this;
    }

    public Cell setTextAlignment(TextAlignment alignment) {
        this.alignment = alignment;
        return this;
    }

    public Cell setBackgroundColor(DeviceRgb color) {
        background = color;
        return this;
    }

    /** Border.NO_BORDER (null), the only border the app passes, leaves the cell without frame lines. */
    public Cell setBorder(Border border) {
        bordered = border != null;
        return this;
    }

    public Cell setPadding(float padding) {
        this.padding = padding;
        return this;
    }

    PdfPCell toOpenPdf() {
        PdfPCell cell = new PdfPCell();
        for (Paragraph p : content) cell.addElement(p.toOpenPdf(this));
        cell.setRowspan(rowspan);
        cell.setColspan(colspan);
        cell.setPadding(padding);
        cell.setUseAscender(true);
        cell.setUseDescender(true);
        cell.setBackgroundColor(background);
        if (bordered) cell.setBorderWidth(0.5f);
        else cell.setBorder(Rectangle.NO_BORDER);
        return cell;
    }
}
