// Stand-in for com.f1j.paint.AlignFormat (Formula One spreadsheet engine): the alignment value
// types and their constants, shared by com.f1j.ss.AlignFormat.
package com.f1j.paint;

public class AlignFormat {
    public static final class EHorizontal {
        private final short value;
        private EHorizontal(int v) { value = (short) v; }
        public short getValue() { return value; }
        public static EHorizontal valueOf(int v) {
            return v >= 0 && v < H.length ? H[v] : H[0];
        }
    }

    public static final class EVertical {
        private final short value;
        private EVertical(int v) { value = (short) v; }
        public short getValue() { return value; }
        public static EVertical valueOf(int v) {
            return v >= 0 && v < V.length ? V[v] : V[2];
        }
    }

    private static final EHorizontal[] H = new EHorizontal[7];
    private static final EVertical[] V = new EVertical[4];
    static {
        for (int i = 0; i < H.length; i++) H[i] = new EHorizontal(i);
        for (int i = 0; i < V.length; i++) V[i] = new EVertical(i);
    }

    // values as in the Excel file format (general, left, center, right, fill, justify, across)
    public static final EHorizontal eHorizontalGeneral = H[0];
    public static final EHorizontal eHorizontalLeft = H[1];
    public static final EHorizontal eHorizontalCenter = H[2];
    public static final EHorizontal eHorizontalRight = H[3];
    public static final EVertical eVerticalTop = V[0];
    public static final EVertical eVerticalCenter = V[1];
    public static final EVertical eVerticalBottom = V[2];

    // attribute ids for setUndefined
    public static final short eHorizontalAlignment = 1;
    public static final short eVerticalAlignment = 2;
    public static final short eOrientationNone = 0;
}
