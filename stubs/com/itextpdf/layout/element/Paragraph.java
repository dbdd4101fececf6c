// Stands in for iText's com.itextpdf.layout.element.Paragraph; hands on to an OpenPDF Paragraph with real text.
// Unset size, boldness and alignment come from the Cell holding it (12 pt Helvetica, left, by default).
package com.itextpdf.layout.element;

import com.itextpdf.kernel.colors.DeviceRgb;
import com.itextpdf.kernel.font.PdfFont;
import com.itextpdf.kernel.font.PdfFontFactory;
import com.itextpdf.layout.property.TextAlignment;
import java.io.IOException;
import java.io.UncheckedIOException;

public class Paragraph {
    private final StringBuilder text;
    private PdfFont font;
    private Float fontSize;
    private boolean bold;
    private DeviceRgb fontColor;
    private TextAlignment alignment;
    private float marginTop;

    public Paragraph(String text) {
        this.text = new StringBuilder(text);
    }

    public Paragraph add(String more) {
        text.append(more);
        return this;
    }

    public Paragraph setFont(PdfFont font) {
        this.font = font;
        return this;
    }

    public Paragraph setFontSize(float size) {
        fontSize = size;
        return this;
    }

    public Paragraph setBold() {
        bold = true;
        return this;
    }

    public Paragraph setFontColor(DeviceRgb color) {
        fontColor = color;
        return this;
    }

    public Paragraph setTextAlignment(TextAlignment alignment) {
        this.alignment = alignment;
        return this;
    }

    public Paragraph setMarginTop(float margin) {
        marginTop = margin;
        return this;
    }

    public com.lowagie.text.Paragraph toOpenPdf() {
        return toOpenPdf(null);
    }

    com.lowagie.text.Paragraph toOpenPdf(Cell cell) {
        float size = fontSize != null ? fontSize : cell != null && cell.fontSize != null ? cell.fontSize : 12;
        TextAlignment align = alignment != null ? alignment : cell != null ? cell.alignment : null;
        try {
            PdfFont f = font != null ? font : PdfFontFactory.createFont("Helvetica");
            com.lowagie.text.Paragraph p = new com.lowagie.text.Paragraph(text.toString(),
                    f.toOpenPdf(size, bold || cell != null && cell.bold, fontColor));
            p.setLeading(size * 1.2f);
            if (align != null) p.setAlignment(align.ordinal());
            p.setSpacingBefore(marginTop);
            return p;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
