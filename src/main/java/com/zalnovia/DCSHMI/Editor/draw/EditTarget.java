/*
 * Describes an editable target: its object, kind, items, editability and point acceptance.
 */
package com.zalnovia.DCSHMI.Editor.draw;

import java.awt.geom.Point2D;

public interface EditTarget {
    public Object getTarget();
    public int getKind();
    public Object[] getItems();
    public boolean isEditable();
    public boolean acceptsPoint(int button, Point2D point2D);
}
