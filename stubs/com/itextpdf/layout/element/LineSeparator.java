// Stands in for iText's com.itextpdf.layout.element.LineSeparator; hands on to an OpenPDF paragraph drawing the line.
package com.itextpdf.layout.element;

import com.itextpdf.kernel.pdf.canvas.draw.SolidLine;
import com.lowagie.text.Chunk;

public class LineSeparator {
    private final SolidLine line;

    public LineSeparator(SolidLine line) {
        this.line = line;
    }

    public com.lowagie.text.Paragraph toOpenPdf() {
        return new com.lowagie.text.Paragraph(new Chunk(line));
    }
}
