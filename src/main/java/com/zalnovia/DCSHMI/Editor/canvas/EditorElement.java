/*
 * Base class for elements drawn on an editor canvas. It records the owning handler, that handler's
 * panel, the shared item list and the component the element stands for. It supplies default or
 * empty painting, hit testing, bounds, resizing and mouse hooks for subclasses to override. The
 * selection and grid colours are static fields, so every element shares them.
 */
package com.zalnovia.DCSHMI.Editor.canvas;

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

public class EditorElement
{
    public static final int NONE = -1;
    public static final int HANDLE_SIZE = 8;
    protected final int borderWidth = 3;
    /**
     * Static, so a change made through any element or any constructor applies to every element.
     */
    protected static Color selectedColor = Color.GREEN;
    protected static Color gridColor = Color.DARK_GRAY;

    protected Color errorColor = Color.RED;

    protected Color highlightColor = Color.CYAN;
    protected JPanel panel = null;
    protected LinkedList items;
    protected XUIComponent component;
    protected EditHistory model;
    protected boolean enabled = true;
    protected RouteCandidates anchor = null;
    protected DrawEditHandler host;
    protected Dimension size;
    /**
     * True while size holds an override from setSizeOverride; clearSizeOverride lowers the flag
     * but leaves the old size values in place.
     */
    protected boolean resized;

    public EditorElement(final DrawEditHandler parent, final LinkedList container, final XUIComponent component) {
        super();
        this.size = new Dimension(0, 0);
        this.resized = false;
        // This runs on every construction, so a colour set earlier through setSelectedColor or
        // setGridColor is replaced by the workspace value whenever another element is created.
        EditorElement.selectedColor = AppContext.getInstance().getWorkspace().selectionBoxColor;
        EditorElement.gridColor = AppContext.getInstance().getWorkspace().selectionBorderColor;
        this.items = container;
        this.component = component;
        this.host = parent;
        // The parent must not be null, because getContext is called on it here.
        this.panel = parent.getContext();
    }

    public void redraw() {
    }

    public void setEnabled(final boolean isEnabled) {
        this.enabled = isEnabled;
    }

    public void setSizeOverride(final Dimension d) {
        // Copies the width and height of d into the existing size object instead of keeping a
        // reference to d.
        this.size.setSize(d);
        this.resized = true;
    }

    public void clearSizeOverride() {
        this.resized = false;
    }

    public void setSelectedColor(final Color c) {
        // The colour changes for all elements, but only this element is asked to redraw, and the
        // base redraw does nothing.
        EditorElement.selectedColor = c;
        this.redraw();
    }

    public void setGridColor(final Color c) {
        EditorElement.gridColor = c;
        this.redraw();
    }

    public void paint(final Graphics2D a, final boolean gray) {
    }

    public HitResult hitTest(final Point2D p)
    {
        // By default nothing is hit; -1 equals NONE.
        return new HitResult(-1);
    }

    public Rectangle getBounds()
    {
        // Callers get null unless a subclass overrides this.
        return null;
    }

    public void reset() {
    }

    public boolean canResize(final Dimension r, final boolean add)
    {
        return true;
    }

    public void onMousePressed(final Point2D p, final int m) {
    }

    public void onMouseDragged(final Point2D p, final int m) {
    }

    public void onMouseReleased(final Point2D p, final int m) {
    }

}
