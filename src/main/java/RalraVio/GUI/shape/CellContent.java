/*
 * Base for what a grid cell shows: subclasses paint themselves and take part in storage, property
 * editing and cloning through the interfaces implemented here. Each content keeps a reference to
 * its owning GridCell, given at construction, and an integer kind that callers set and read.
 */
package RalraVio.GUI.shape;

import RalraVio.Base.IXClone;
import RalraVio.Base.XProperty;

import com.zalnovia.univers.interfaces.IXStorage;

import java.awt.Graphics2D;

public abstract class CellContent implements IXStorage, XProperty, IXClone {

    public abstract void paint(Graphics2D g);


    public static final int CONTENT_TYPE_0 = 0;
    public static final int CONTENT_TYPE_1 = 1;
    public static final int CONTENT_TYPE_2 = 2;
    public static final int CONTENT_TYPE_3 = 3;
    public static final int CONTENT_TYPE_4 = 4;
    public static final int CONTENT_TYPE_5 = 5;
    public static final int CONTENT_TYPE_6 = 6;
    public static final int CONTENT_TYPE_7 = 7;
    public static final int CONTENT_TYPE_8 = 8;
    public static final int CONTENT_TYPE_9 = 9;
    public static final int CONTENT_TYPE_10 = 10;
    public static final int CONTENT_TYPE_11 = 11;
    public static final int CONTENT_TYPE_12 = 12;
    public static final int CONTENT_TYPE_13 = 13;
    public static final int CONTENT_TYPE_14 = 14;
    public static final int CONTENT_TYPE_15 = 15;
    public static final int CONTENT_TYPE_16 = 16;
    public static final int CONTENT_TYPE_17 = 17;
    public static final int CONTENT_TYPE_18 = 18;
    public static final int CONTENT_TYPE_19 = 19;
    public static final int CONTENT_TYPE_20 = 20;

    /**
     * Not set by the constructor, so it stays 0 until setKind is called.
     */
    protected int kind;
    protected GridCell parent;

    /**
     * The owning cell is fixed here; subclasses reach the cell's state through this field.
     */
    public CellContent(GridCell parent) {
        this.parent = parent;
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int kind1) {
        this.kind = kind1;
    }

}
