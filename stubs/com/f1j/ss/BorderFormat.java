// Stand-in for com.f1j.ss.BorderFormat (Formula One spreadsheet engine): the border part of a
// CellFormat. Applied to a range, the top/bottom/left/right edges go on the range's outline.
package com.f1j.ss;

public class BorderFormat {
    public static final class EStyle {
        private final short value;
        public EStyle(short value) { this.value = value; }
        public short getValue() { return value; }
        static EStyle valueOf(int v) {
            return v >= 0 && v < STYLES.length ? STYLES[v] : STYLES[0];
        }
    }

    private static final EStyle[] STYLES = new EStyle[11];
    static {
        for (int i = 0; i < STYLES.length; i++) STYLES[i] = new EStyle((short) i);
    }
    // style values as in the Excel file format
    public static final EStyle eBorderNone = STYLES[0];
    public static final EStyle eBorderThin = STYLES[1];
    public static final EStyle eBorderMedium = STYLES[2];
    public static final EStyle eBorderDashed = STYLES[3];
    public static final EStyle eBorderDotted = STYLES[4];
    public static final EStyle eBorderThick = STYLES[5];
    public static final EStyle eBorderMediumDashed = STYLES[8];
    public static final EStyle eBorderMediumDashDot = STYLES[10];

    public static final short eBorderLeft = 0, eBorderRight = 1, eBorderTop = 2, eBorderBottom = 3;
    static final String[] EDGE = {"border.left", "border.right", "border.top", "border.bottom"};

    private final CellFormat cf;

    BorderFormat(CellFormat cf) {
        this.cf = cf;
    }

    public EStyle getStyle(short edge) {
        return EStyle.valueOf((Short) cf.get(EDGE[edge], (short) 0));
    }

    public void setStyle(short edge, EStyle style) {
        cf.set(EDGE[edge], style.getValue());
    }

    /** Colour as 0xRRGGBB (an ARGB value is taken without its alpha). */
    public void setStyleAndColor(short edge, EStyle style, int rgb) {
        setStyle(edge, style);
        cf.set(EDGE[edge] + ".color", rgb & 0xffffff);
    }

    public int getColor(short edge) {
        return (Integer) cf.get(EDGE[edge] + ".color", 0);
    }
}
