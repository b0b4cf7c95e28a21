// Stand-in for com.f1j.ss.Range (Formula One spreadsheet engine): a rectangular cell range.
package com.f1j.ss;

import java.io.Serializable;

public class Range implements Serializable {
    private static final long serialVersionUID = 1L;
    private final int row1, col1, row2, col2;

    public Range(int row1, int col1, int row2, int col2) {
        this.row1 = Math.min(row1, row2);
        this.col1 = Math.min(col1, col2);
        this.row2 = Math.max(row1, row2);
        this.col2 = Math.max(col1, col2);
    }

    public int getRow1() { return row1; }
    public int getCol1() { return col1; }
    public int getRow2() { return row2; }
    public int getCol2() { return col2; }

    public boolean contains(int row, int col) {
        return row >= row1 && row <= row2 && col >= col1 && col <= col2;
    }

    public boolean intersects(Range r) {
        return r.row1 <= row2 && r.row2 >= row1 && r.col1 <= col2 && r.col2 >= col1;
    }
}
