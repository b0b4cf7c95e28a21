/*
 * Alignment bits (left, centre, right, top, bottom) are combined with OR: for example,
 * ALIGN_CENTER | ALIGN_TOP gives 0xA. The mode constants are plain values 0, 1 and 2.
 */
package RalraVio.GUI;

public class TextAlignFlags {

    public static final int ALIGN_LEFT = 0x1;
    public static final int ALIGN_CENTER = 0x2;
    public static final int ALIGN_RIGHT = 0x4;
    public static final int ALIGN_TOP = 0x8;
    public static final int ALIGN_BOTTOM = 0x10;

    public static final int MODE_NONE  = 0x0;
    public static final int MODE_SINGLE = 0x1;
    public static final int MODE_MULTI = 0x2;



}
