// Stands in for iText's com.itextpdf.kernel.pdf.canvas.draw.SolidLine; it is OpenPDF's solid line drawer (1 pt, full width).
package com.itextpdf.kernel.pdf.canvas.draw;

public class SolidLine extends com.lowagie.text.pdf.draw.LineSeparator {
    public SolidLine() {
    }
}
