/*
 * Base type for the selection handles the drawing editor attaches to a component. It holds the
 * component, the editor's panel and edit history, and the selection colors shared by all handles.
 * Every hook here does nothing or reports no hit: paint, hitTest, refresh, cancel and the press,
 * drag and release calls. ShapeHandles overrides these hooks and relies on onPress, onDrag and
 * onRelease arriving in that order for one gesture.
 */
package com.zalnovia.DCSHMI.Editor.draw;

import RalraVio.GUI.HitResult;
import RalraVio.GUI.XUIComponent;

import com.zalnovia.DCSHMI.Editor.wiring.WireRouter.RouteCandidates;
import com.x3.RalraVio.docview.AppContext;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.util.LinkedList;

import javax.swing.JPanel;

public class Handle {
    public final static int NO_HANDLE = -1;
    public final static int ROTATE_TYPE = 8;
    protected final int handleSize = 3;

    /**
     * Static, so every handle shares one active and one inactive color. Each constructor
     * overwrites both from the workspace, and setActiveColor or setInactiveColor changes them for
     * all handles.
     */
    protected static Color activeColor = Color.GREEN;
    protected static Color inactiveColor = Color.DARK_GRAY;
    protected Color lineColor = Color.RED;
    protected Color hoverColor = Color.CYAN;

    protected JPanel canvas = null;

    protected LinkedList items;
    protected XUIComponent component;
    protected EditHistory context;
    protected boolean rotatable = true; // Enables rotation handle

    protected RouteCandidates editState = null;
    protected ComponentEditor editor;
    protected Dimension pendingSize = new Dimension(0, 0);
    protected boolean hasSize = false;

    public Handle(ComponentEditor editor, LinkedList items, XUIComponent shape) {
        activeColor = AppContext.getInstance().getWorkspace().selectionBoxColor;
        inactiveColor = AppContext.getInstance().getWorkspace().selectionBorderColor;

        this.items = items;
        component = shape;
        canvas = editor.getContext().getPanel();
        context = editor.getContext().getHistory();
        this.editor = editor;
    }

    public void refresh() {
    }

    public void setRotatable(boolean rotatable) {
        this.rotatable = rotatable;
    }

    /**
     * Copies the dimension into the handle's own Dimension object and raises hasSize. resetSize
     * only lowers the flag and leaves the last size stored.
     */
    public void setPendingSize(Dimension dim) {
        pendingSize.setSize(dim);
        hasSize = true;
    }

    public void resetSize() {
        hasSize = false;
    }

    public void setActiveColor(Color color) {
        activeColor = color;
        refresh();
    }

    public void setInactiveColor(Color color) {
        inactiveColor = color;
        refresh();
    }

    public void paint(Graphics2D g2D, boolean paintParent) {
    }

    public HitResult hitTest(Point2D point) {
        // The base handle never reports a hit.
        return new HitResult(NO_HANDLE);
    }

    public Rectangle getBounds6() {
        return null;
    }

    public void cancel() {
    }

    public boolean canResize(Dimension dim, boolean canApplyPending) {
        return true;
    }

    public void onPress(Point2D pt, int mask) {
    }

    public void onDrag(Point2D pt, int mask) {
    }

    public void onRelease(Point2D pt, int mask) {
    }
}
