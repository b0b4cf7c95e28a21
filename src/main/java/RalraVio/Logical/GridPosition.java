/*
 * Holds a slot address as a block number x and a slot index y, plus a flag. Equality, hashing and
 * the text form use only x and y, so flagged and unflagged copies of one slot are equal.
 */
package RalraVio.Logical;

// 槽位址。
// 逻辑元件中的每一个槽的地址表示。
public final class GridPosition {
    private int x, y;
    private boolean flagged = false;    // 被标记标识

    /**
     * 构造槽位址。
     *
     * @param x 逻辑元件编号
     * @param y 元件中槽位置索引
     */
    public GridPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public GridPosition(int x, int y, boolean flag) {
        this.x = x;
        this.y = y;
        flagged = flag;
    }

    /**
     * 从指定的文本解析以生成槽位址
     * 指定文本的格式为“xxx，xxx”，其中 xxx 为非负整数
     *
     * @param text 用于生成槽位址的文本
     * @return 槽位址
     */
    public static GridPosition parse(String text) {
        // Splits on the ASCII comma. Two parts give an unflagged address, and three parts set the
        // flag only when the third is 1, e.g. "3,4,1" is slot 4 of block 3, flagged.
        String[] array = text.split(",");
        if (array.length == 0)
            return null;
        if (array.length == 2) {
            return new GridPosition(Integer.parseInt(array[0]),
                    Integer.parseInt(array[1]));
        }
        return new GridPosition(Integer.parseInt(array[0]),
                Integer.parseInt(array[1]), Integer.parseInt(array[2]) == 1);
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int toIndex() {
        // Packs x above the low 8 bits, e.g. x=2 and y=3 give 515. Results stay distinct only
        // while y is in 0..255.
        return (x << 8) + y;
    }

    /**
     * 返回地址标识状态。
     *
     * @return 地址已被标识返回true
     */
    public boolean isFlagged() {
        return flagged;
    }

    /**
     * 标记该地址。
     */
    public void markFlagged() {
        flagged = true;
    }

    /**
     * 清除该地址标记。
     */
    public void clearFlagged() {
        flagged = false;
    }

    @Override
    public boolean equals(Object obj) {
        GridPosition other = (GridPosition) obj;
        if (other.x == x && other.y == y)
            return true;
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the text "x+y", which agrees with equals because both ignore the flag.
        String str = x + "+" + y;
        return str.hashCode();
    }

    @Override
    public String toString() {
        return x + "," + y;
    }
}
