// Stands in for iText's com.itextpdf.kernel.pdf.PdfDocument; holds the writer that the layout Document hands to OpenPDF.
package com.itextpdf.kernel.pdf;

public class PdfDocument {
    private final PdfWriter writer;

    public PdfDocument(PdfWriter writer) {
        this.writer = writer;
    }

    public PdfWriter getWriter() {
        return writer;
    }
}
