// Stands in for iText's com.itextpdf.kernel.colors.ColorConstants; its colours hand on to OpenPDF as java.awt.Color.
package com.itextpdf.kernel.colors;

public class ColorConstants {
    public static final DeviceRgb BLACK = new DeviceRgb(0, 0, 0);
    public static final DeviceRgb RED = new DeviceRgb(255, 0, 0);
}
