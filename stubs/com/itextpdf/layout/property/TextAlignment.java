// Stands in for iText's com.itextpdf.layout.property.TextAlignment; declared in the order of OpenPDF's
// Element.ALIGN_LEFT/CENTER/RIGHT (0, 1, 2), so ordinal() is the OpenPDF alignment.
package com.itextpdf.layout.property;

public enum TextAlignment {
    /**
     * Has no JUSTIFIED values, unlike iText.
     */
    LEFT, CENTER, RIGHT
}
