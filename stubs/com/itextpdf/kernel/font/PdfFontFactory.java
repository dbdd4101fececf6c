// Stands in for iText's com.itextpdf.kernel.font.PdfFontFactory; hands on to OpenPDF's standard (base 14) fonts.
package com.itextpdf.kernel.font;

import java.io.IOException;

public class PdfFontFactory {
    public static PdfFont createFont(String name) throws IOException {
        return new PdfFont(name);
    }
}
