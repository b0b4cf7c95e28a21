/*
 * Result of GridCell.hitTest: the deepest cell under the point plus an integer type.
 * GridCell.hitTest creates it with type 1. Both fields are public and can be changed after
 * construction.
 */
package RalraVio.GUI.shape;

public final class HitResult {
    public static final int HIT_TYPE_0 = 0;
    public static final int HIT_TYPE_1 = 1;
    public static final int HIT_TYPE_2 = 2;
    public static final int HIT_TYPE_3 = 3;
    public static final int HIT_TYPE_4 = 4;
    public static final int HIT_TYPE_5 = 5;
    public static final int HIT_TYPE_6 = 6;
    public static final int HIT_TYPE_7 = 7;
    public static final int HIT_TYPE_8 = 8;
    public static final int HIT_TYPE_9 = 9;

    public GridCell cell;
    public int type;

    public HitResult(GridCell gridCell, int type0) {

        cell = gridCell;
        type = type0;
    }
}
