// Stands in for iText's com.itextpdf.kernel.font.PdfFont; hands on to an OpenPDF BaseFont in WinAnsi (Cp1252),
// so accented French text stays readable and extractable.
package com.itextpdf.kernel.font;

import com.lowagie.text.Font;
import com.lowagie.text.pdf.BaseFont;
import java.awt.Color;
import java.io.IOException;
import java.io.UncheckedIOException;

public class PdfFont {
    private final String name;

    PdfFont(String name) throws IOException {
        BaseFont.createFont(name, BaseFont.CP1252, BaseFont.NOT_EMBEDDED);
        this.name = name;
    }

    /** The OpenPDF font for this one; bold takes the bold face of a standard family, else OpenPDF's simulated bold. */
    public Font toOpenPdf(float size, boolean bold, Color color) {
        String face = !bold || name.contains("Bold") ? name
                : name.equals("Times-Roman") ? "Times-Bold"
                : name.equals("Helvetica") || name.equals("Courier") ? name + "-Bold" : name;
        try {
            return new Font(BaseFont.createFont(face, BaseFont.CP1252, BaseFont.NOT_EMBEDDED), size,
                    bold && !face.contains("Bold") ? Font.BOLD : Font.NORMAL, color);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
