// Stands in for iText's com.itextpdf.kernel.geom.PageSize; it is an OpenPDF Rectangle, handed on as the page size.
package com.itextpdf.kernel.geom;

import com.lowagie.text.Rectangle;

public class PageSize extends Rectangle {
    public static final PageSize A4 = new PageSize(com.lowagie.text.PageSize.A4.getWidth(), com.lowagie.text.PageSize.A4.getHeight());

    private PageSize(float width, float height) {
        super(width, height);
    }

    @Override
    public PageSize rotate() {
        return new PageSize(getHeight(), getWidth());
    }
}
