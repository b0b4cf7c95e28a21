package com.zalnovia.DCSHMI.Editor.selection;

import RalraVio.GUI.HitResult;
import RalraVio.GUI.XUIComponent;

import com.zalnovia.DCSHMI.Editor.draw.EditHistory;
import com.zalnovia.DCSHMI.Editor.wiring.WireRouter.RouteCandidates;
import com.x3.RalraVio.docview.AppContext;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.util.LinkedList;

import javax.swing.JPanel;

public class EditTool
{
    /**
     * Smallest size, in pixels, that subclasses are meant to allow.
     */
    protected final int minSize = 3;
    
    /** Color used to draw the selection handles */
    protected static Color selectColor      = Color.GREEN;
    /**
     * Both colors are static, so they are shared by every tool. Each constructor and each setter
     * changes them for all instances.
     */
    protected static Color shadowColor			= Color.DARK_GRAY;
    protected Color handleColor	     = Color.RED;
    protected Color hoverColor        = Color.CYAN;
    protected JPanel panel    = null;
    
    public static final int        NO_HANDLE     = -1;
    /**
     * Sizes the handle arrays of subclasses such as ResizeTool.
     */
    public static final int        HANDLE_COUNT = 8;  // maximum handle count of all

    protected LinkedList        components;  // objects that can be selected
    protected XUIComponent      target;
    protected EditHistory      options;
    protected boolean          visible = true;
    protected RouteCandidates   handle          = null;
    protected SelectionHandler  host;
    protected Dimension         size = new Dimension(0,0);
    protected boolean           sized = false;

    
    public EditTool(SelectionHandler _host,  LinkedList list, XUIComponent node) {
        // Workspace colors overwrite the shared static colors whenever a tool is created.
        selectColor = AppContext.getInstance().getWorkspace().selectionBoxColor;
        shadowColor = AppContext.getInstance().getWorkspace().selectionBorderColor;
        components = list;
        target = node;

        host = _host;

        panel     = _host.getEditor();
    }
  
    public void refresh() {
       }

    public void setVisible(boolean b) {
    	visible = b;
    }
    
    public void setSize(Dimension dim) {
    	size.setSize(dim);
    	sized = true;
    }

    public void clearSizeHint() {
    	sized = false;
    }
    
    /**
     * Set color of handles when drawn
     */
    public void setHighlightColor(Color clr) {
        selectColor = clr;
        refresh();
    }

    /**
     * Set color of dashes outlining each selection object
     */
    public void setOutlineColor(Color clr) {
        shadowColor = clr;
        refresh();
    }

    public void paint(Graphics2D g2, boolean erase) {
    }
    
    /**
     * Returns the hit-result of hit test at a given point
     */
    public HitResult hitTest(Point2D pt) {
      // The default reports a kind of -1 for any point; subclasses override this.
      return new HitResult(-1);
    }
    
    public Rectangle getBounds() {
    	// Returns null unless a subclass overrides it, so callers of the base type must handle
    	// null.
    	return null;
    }

    /**
     * Stops this tool; does nothing by default
     */
    public void stop() {
    }
    
    public boolean canResize(Dimension dim, boolean minimum) {
        return true;
    }

    /** Intercept mouse press on editor */
    public void mousePressed(Point2D pt, int mask) {
    }
    
    /** Intercept mouse drag on editor */
    public void mouseDragged(Point2D pt, int mask) {
    }
    
    /** Intercept mouse release on editor */
    public void mouseReleased(Point2D pt, int modifiers) {
    }
    

}
