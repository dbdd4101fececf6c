// Stands in for iText's com.itextpdf.layout.property.UnitValue (percent values only); tables hand them on to OpenPDF
// as relative column widths and width percentage.
package com.itextpdf.layout.property;

public class UnitValue {
    private final float value;

    private UnitValue(float value) {
        this.value = value;
    }

    public static UnitValue createPercentValue(float percent) {
        return new UnitValue(percent);
    }

    public static UnitValue[] createPercentArray(float[] widths) {
        UnitValue[] values = new UnitValue[widths.length];
        for (int i = 0; i < widths.length; i++) values[i] = new UnitValue(widths[i]);
        return values;
    }

    public float getValue() {
        return value;
    }
}
