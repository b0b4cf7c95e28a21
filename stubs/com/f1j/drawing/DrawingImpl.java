// Stand-in for com.f1j.drawing.DrawingImpl (Formula One spreadsheet engine): the shapes drawn on
// one sheet, with the selected one.
package com.f1j.drawing;

import com.f1j.ss.ShapeAnchor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DrawingImpl implements Serializable {
    private static final long serialVersionUID = 1L;
    private final List<Shape> shapes = new ArrayList<>();
    private transient Shape selection;
    /** Called after a change so the view repaints (set by the book). */
    public transient Runnable changed;

    public int getShapeCount() { return shapes.size(); }
    public Shape getShape(int index) { return shapes.get(index); }

    public ShapeAnchor createShapeAnchor(double left, double top, double right, double bottom) {
        return new ShapeAnchor(left, top, right, bottom);
    }

    public Shape addShape(short type, ShapeAnchor anchor) {
        return addShape(new Shape(type, anchor));
    }

    public Shape addShape(Shape shape) {
        if (shape.drawing != null)
            shape.drawing.remove(shape);
        shape.drawing = this;
        shapes.add(shape);
        invalidateObjLayout();
        return shape;
    }

    void remove(Shape shape) {
        shapes.remove(shape);
        shape.drawing = null;
        if (selection == shape)
            selection = null;
        invalidateObjLayout();
    }

    public void setSelection(Shape shape) {
        selection = shapes.contains(shape) ? shape : null;
        invalidateObjLayout();
    }

    public Shape getSelection() { return selection; }

    /** Lays the shapes out again (repaints the view). */
    public void invalidateObjLayout() {
        if (changed != null)
            changed.run();
    }
}
