// Stand-in for com.f1j.drawing.Shape (Formula One spreadsheet engine): a drawing shape on a sheet
// (here a line from the anchor's top-left to its bottom-right corner, or the other diagonal when
// flipped vertically).
package com.f1j.drawing;

import com.f1j.ss.ShapeAnchor;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.io.Serializable;

public class Shape implements Serializable {
    private static final long serialVersionUID = 1L;
    private final short type;
    protected ShapeAnchor anchor;
    private boolean flippedV;
    DrawingImpl drawing;

    public Shape(short type, ShapeAnchor anchor) {
        this.type = type;
        this.anchor = anchor;
    }

    public short getAutoShapeType() { return type; }
    public ShapeAnchor getShapeAnchor() { return anchor; }
    public void setShapeAnchor(ShapeAnchor anchor) { this.anchor = anchor; }
    public void flipVertical() { flippedV = !flippedV; }

    /** Removes the shape from its drawing. */
    public void delete() {
        if (drawing != null)
            drawing.remove(this);
    }

    /** Paints the shape into r, the pixel bounds of its anchor. */
    public void paint(Graphics2D g, Rectangle r) {
        if (flippedV)
            g.drawLine(r.x, r.y + r.height, r.x + r.width, r.y);
        else
            g.drawLine(r.x, r.y, r.x + r.width, r.y + r.height);
    }
}
