// Stands in for iText's com.itextpdf.layout.Document; hands on to an OpenPDF Document writing to the PdfWriter's
// stream (A4, 36 pt margins by default). close() finishes the PDF and closes the stream.
package com.itextpdf.layout;

import com.itextpdf.kernel.geom.PageSize;
import com.itextpdf.kernel.pdf.PdfDocument;
import com.itextpdf.layout.element.LineSeparator;
import com.itextpdf.layout.element.Paragraph;
import com.itextpdf.layout.element.Table;
import com.lowagie.text.Element;

public class Document {
    private final com.lowagie.text.Document document;

    public Document(PdfDocument pdf) {
        this(pdf, PageSize.A4);
    }

    public Document(PdfDocument pdf, PageSize pageSize) {
        document = new com.lowagie.text.Document(pageSize, 36, 36, 36, 36);
        com.lowagie.text.pdf.PdfWriter.getInstance(document, pdf.getWriter());
    }

    public void setMargins(float top, float right, float bottom, float left) {
        document.setMargins(left, right, top, bottom);
    }

    public Document add(Paragraph paragraph) {
        return put(paragraph.toOpenPdf());
    }

    public Document add(Table table) {
        return put(table.toOpenPdf());
    }

    public Document add(LineSeparator separator) {
        return put(separator.toOpenPdf());
    }

    public void close() {
        if (!document.isOpen()) document.open();
        document.close();
    }

    private Document put(Element element) {
        if (!document.isOpen()) document.open();
        document.add(element);
        return this;
    }
}
