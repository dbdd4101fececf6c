// Stands in for iText's com.itextpdf.kernel.colors.DeviceRgb; hands on to OpenPDF, whose colours are java.awt.Color.
package com.itextpdf.kernel.colors;

public class DeviceRgb extends java.awt.Color {
    public DeviceRgb(int red, int green, int blue) {
        super(red, green, blue);
    }
}
