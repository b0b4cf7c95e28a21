// Stand-in for com.f1j.ss.AlignFormat (Formula One spreadsheet engine): the alignment, merge and
// orientation part of a CellFormat.
package com.f1j.ss;

public class AlignFormat extends com.f1j.paint.AlignFormat {
    private final CellFormat cf;

    AlignFormat(CellFormat cf) {
        this.cf = cf;
    }

    public EHorizontal getHorizontalAlignment() {
        return EHorizontal.valueOf((Short) cf.get(CellFormat.HALIGN, (short) 0));
    }

    public void setHorizontalAlignment(EHorizontal h) {
        cf.set(CellFormat.HALIGN, h.getValue());
    }

    public EVertical getVerticalAlignment() {
        return EVertical.valueOf((Short) cf.get(CellFormat.VALIGN, (short) 2));
    }

    public void setVerticalAlignment(EVertical v) {
        cf.set(CellFormat.VALIGN, v.getValue());
    }

    public boolean isMergeCells() {
        return (Boolean) cf.get(CellFormat.MERGE, false);
    }

    public void setMergeCells(boolean b) {
        cf.set(CellFormat.MERGE, b);
    }

    public void setOrientation(short orientation) {
        cf.set(CellFormat.ORIENT, orientation);
    }

    /** Leaves the attribute out of the format, so applying the format does not change it. */
    public void setUndefined(short attribute) {
        if (attribute == eHorizontalAlignment)
            cf.attrs.remove(CellFormat.HALIGN);
        else if (attribute == eVerticalAlignment)
            cf.attrs.remove(CellFormat.VALIGN);
    }
}
