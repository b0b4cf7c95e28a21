// Stand-in for com.f1j.ss.ShapeAnchor (Formula One spreadsheet engine): where a drawing shape
// lies on its sheet, in cell coordinates (left/right columns, top/bottom rows; fractions allowed).
package com.f1j.ss;

import java.io.Serializable;

public class ShapeAnchor implements Serializable {
    private static final long serialVersionUID = 1L;
    private final double left, top, right, bottom;

    public ShapeAnchor(double left, double top, double right, double bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public double getLeft() { return left; }
    public double getTop() { return top; }
    public double getRight() { return right; }
    public double getBottom() { return bottom; }
}
