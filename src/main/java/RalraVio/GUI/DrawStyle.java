/*
 * Bundles a shape's drawing attributes (kind, colours, font, text, points, size, palette) with a
 * bit set of option flags. Flags are combined with addFlags and cleared with removeFlags, and each
 * isXxx method tests one bit. createFilled and createIndexed return preset styles. copyFrom and
 * the copy constructor take over another style's settings.
 */
package RalraVio.GUI;

import java.awt.Color;
import java.awt.Font;
import java.util.Vector;

public class DrawStyle {


    //绘制flags，用于标识各类图形的可选属性状态
    //1:fill 填充
    //2:stroke 描边
    //4:dashed 虚线
    //8:round/shadow 圆角&阴影
    //16：Gradient/Index 渐变绘制&索引设置
    //32:Bold 字体粗体
    //64:Italic 字体倾斜
    //128:Underline 字体下划线


    //通用flags标志位定义
    public static final int FLAG_FILLED = 1;        //1:填充，FILL
    public static final int FLAG_STROKED = 2;       //2:描边，STROKE
    public static final int FLAG_DASHED = 4;        //4:虚线
    public static final int FLAG_ROUNDED = 8;       //8:圆角
    /**
     * This shares value 8 with FLAG_ROUNDED, so setting either one makes both isRounded and
     * isShadowed return true.
     */
    public static final int FLAG_SHADOWED = 8;      //8:阴影
    public static final int FLAG_GRADIENT = 16;     //16: 渐变绘制
    public static final int FLAG_BOLD   = 32;       //32: 字体加粗
    public static final int FLAG_ITALIC = 64;       //64: 字体倾斜
    public static final int FLAG_UNDERLINED = 128;  //128: 字体下划线
    public static final int FLAG_HIDDEN = 512;      //512: 隐藏
    public static final int FLAG_PALETTE = 1024;    //1024: 调色板
    public static final int FLAG_SELECTABLE = 2048; //2048: 可选择
    public static final int FLAG_ARROWED = 4096;    //4096: 箭头
    public static final int FLAG_LOCKED = 8192;     //8192: 锁定
    public static final int FLAG_GLOWING = 16384;   //16384: 发光
    public static final int FLAG_MARKED = 32768;    //32768: 标记


    /**
     * The result has flags 9 (FLAG_FILLED plus the bit shared by rounded and shadowed), plus the
     * given kind and fill colour. Every other field keeps its constructor default.
     */
    public static DrawStyle createFilled(int shapeKind,Color filledColor)
    {
        DrawStyle style=new DrawStyle();

        style.addFlags(FLAG_FILLED);
        style.shapeKind=shapeKind;
        style.addFlags(FLAG_ROUNDED);
        style.fillColor=filledColor;
        return style;
    }
    /**
     * Only bit 16 is set, so flags is 16 and index holds newIndex. The fill and text colours stay
     * red from the constructor.
     */
    public static DrawStyle createIndexed(int newIndex)
    {
        DrawStyle style=new DrawStyle();
        style.addFlags(FLAG_GRADIENT);
        style.index=newIndex;

        return style;
    }

    /**
     * True only when no bit at all is set, as for a style just built by the no-argument
     * constructor.
     */
    public boolean isEmptyFlags()
    {
        if(flags == 0)
            return true;
        return false;
    }

    /**
     * Repeats the field initialisers and also sets textColor and fillColor to red, since those two
     * fields have no initialiser. width and height stay 0.
     */
    public DrawStyle()
    {
        shapeKind = 1;

        depth=0;
        borderColor = Color.BLACK;
        index = 0;
        points = new Vector();
        weight=0;
        text="";
        font = new Font("Dialog", Font.PLAIN, 20);

        fillColor=Color.red;
        textColor = Color.red;
        data = null;
        flags = 0;}

    /**
     * The field initialisers run first and copyFrom then overwrites them, so the points and
     * palette end up coming from style.
     */
    public DrawStyle(DrawStyle style)
    {
        copyFrom(style);
    }

    /**
     * Colors and data are shared, not duplicated. Font and text are taken from style, and
     * points and palette are copied into new containers. A null style throws.
     */
    public void copyFrom(DrawStyle style)
    {
        this.shapeKind = style.shapeKind;
        this.depth = style.depth;
        this.borderColor = style.borderColor;
        this.index = style.index;
        this.weight = style.weight;
        this.fillColor = style.fillColor;
        this.textColor = style.textColor;
        this.font = style.font;
        this.text = style.text;
        this.points = new Vector(style.points);
        this.palette = style.palette.clone();
        this.width = style.width;
        this.height = style.height;
        this.data = style.data;
        this.flags = style.flags;
    }

    public short width ;
    public short height ;
    public int shapeKind = 1;
    public int depth=0;
    public Color borderColor = Color.BLACK;

    public int index = 0;

    public Vector points = new Vector();



    public short weight = 0;
    public String text = "";

    public Color textColor,fillColor;
    public Font font = new Font("Dialog", Font.PLAIN, 20);


    public Object data = null;

    public int flags;
    /**
     * Has 32 slots that stay null until filled. selectPaletteColor accepts only indices 0 to 31.
     */
    public Color[] palette = new Color[32];

    /**
     * Each of these tests masks a single flag bit; any non-zero result means the option is on.
     */
    public boolean isRounded() {
        if ((flags & FLAG_ROUNDED)!=0) return true;
        return false;
    }

    public boolean isMarked() {
        if ((flags & FLAG_MARKED)!=0) return true;
        return false;
    }

    public boolean isShadowed() {
        if ((flags & FLAG_SHADOWED)!=0) return true;
        return false;
    }

    public boolean isBold() {
        if ((flags & FLAG_BOLD)!=0) return true;
        return false;
    }

    public boolean isItalic() {
        if ((flags & FLAG_ITALIC)!=0) return true;
        return false;
    }

    public boolean isGlowing() {
        if ((flags & FLAG_GLOWING)!=0) return true;
        return false;
    }

    public boolean isGradient() {
        if ((flags & FLAG_GRADIENT)!=0) return true;
        return false;
    }

    public boolean isDashed() {
        if ((flags & FLAG_DASHED)!=0) return true;
        return false;
    }

    public boolean isFilled() {
        if ((flags & FLAG_FILLED)!=0) return true;
        return false;
    }

    public boolean isStroked() {
        if ((flags & FLAG_STROKED)!=0) return true;
        return false;
    }

    public boolean isArrowed() {
        if ((flags & FLAG_ARROWED)!=0) return true;
        return false;
    }


    /**
     * Does nothing unless FLAG_PALETTE is set and the index is 0 to 31. Example: with flags 1024
     * and index 5, fillColor becomes palette[5] and flags becomes 1032, because FLAG_ROUNDED (8)
     * is added. An unfilled slot gives a null fill colour.
     */
    public void selectPaletteColor(int palettIndex) {
        if ((flags & FLAG_PALETTE) == 0) return;

        if ((palettIndex>=0) && (palettIndex<32)) {
            this.fillColor = palette[palettIndex];
            addFlags(DrawStyle.FLAG_ROUNDED);
        }
    }


    /**
     * OR-ing leaves bits that are already set unchanged, so adding the same flag twice changes
     * nothing.
     */
    public void addFlags(int addedFlags) {
        flags |= addedFlags;
    }


    /**
     * Clears every bit in the mask. Example: flags 9 with mask 8 gives 1. Bits that were not set
     * stay cleared.
     */
    public void removeFlags(int addedFlags) {
        flags &= ~(addedFlags);
    }
}
