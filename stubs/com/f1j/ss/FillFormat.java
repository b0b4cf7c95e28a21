// Stand-in for com.f1j.ss.FillFormat (Formula One spreadsheet engine): the background fill part of
// a CellFormat; automatic (no fill) until a colour is set.
package com.f1j.ss;

public class FillFormat {
    private final CellFormat cf;

    FillFormat(CellFormat cf) {
        this.cf = cf;
    }

    public boolean isAuto() {
        return cf.get(CellFormat.FILL_COLOR, null) == null;
    }

    /** Colour as an ARGB int (opaque), as java.awt.Color.getRGB gives it. */
    public int getForeColor() {
        return isAuto() ? 0xffffffff : 0xff000000 | (Integer) cf.get(CellFormat.FILL_COLOR, 0xffffff);
    }

    public void setForeColor(int rgb) {
        cf.set(CellFormat.FILL_COLOR, rgb & 0xffffff);
    }
}
