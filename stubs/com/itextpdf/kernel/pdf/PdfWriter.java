// Stands in for iText's com.itextpdf.kernel.pdf.PdfWriter: the stream the PDF goes to; OpenPDF writes the bytes.
package com.itextpdf.kernel.pdf;

import java.io.BufferedOutputStream;
import java.io.FilterOutputStream;
import java.io.OutputStream;

public class PdfWriter extends FilterOutputStream {
    public PdfWriter(OutputStream out) {
        super(new BufferedOutputStream(out));
    }

    @Override
    public void write(byte[] b, int off, int len) throws java.io.IOException {
        out.write(b, off, len);
    }
}
