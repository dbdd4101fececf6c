// Stands in for iText's com.itextpdf.layout.borders.Border; only NO_BORDER (null) is used, which a Cell
// hands on to OpenPDF as a cell without border.
package com.itextpdf.layout.borders;

public abstract class Border {
    public static final Border NO_BORDER = null;
}
