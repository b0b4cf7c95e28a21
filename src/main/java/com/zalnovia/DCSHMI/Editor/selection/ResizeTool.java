package com.zalnovia.DCSHMI.Editor.selection;

import RalraVio.GUI.HitResult;
import RalraVio.GUI.ShapeFunc;
import RalraVio.GUI.ValueGrid;
import RalraVio.GUI.XUIComponent;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.LinkedList;

/**
 * 
 * This class moves and resizes a model component with drag.
 * 
 */
public class ResizeTool extends EditTool {

	/** Positions of the resize handles around the bounds */
	private Point2D[] handles = new Point2D[HANDLE_COUNT];

	/** Center of the bounds */
	private Point2D center = new Point2D.Double(0, 0);

	/** Bounds of the target component */
	private Rectangle2D bounds = null;

	/** Convenience rectangle for reducing garbage created in callees **/
	private Rectangle2D dirtyRect = new Rectangle2D.Double(0,0,0,0);
    /**
     * Refresh area recorded at mouse press, so refresh can repaint where the target was before the
     * edit.
     */
    private Rectangle2D oldRect = new Rectangle2D.Double(0,0,0,0);
	private HitResult hit   = new HitResult();

	/** Last mouse press was grounded on component **/
	private boolean pressed = false;

	/** A dash stroke to draw a dashed line for selection outlined **/
	private BasicStroke dashStroke;

	/** Indicates user has actively begun a drag operation on this tool **/
	private boolean dragging = false;

	/** Points created in response to mouse drags and presses. Used for calculating drawing a bounds rectangle **/
	private Point2D pressPoint = new Point2D.Double(0, 0);
	private Point2D lastPoint = new Point2D.Double(0, 0);

	/**
	 * Create a resizing tool for the given target component
	 */
  public ResizeTool(SelectionHandler _host,LinkedList list, XUIComponent node) {
    super(_host,list,node);
    
    //init
    for(int i=0;i<HANDLE_COUNT;i++)
       handles[i] = new Point2D.Double(0,0);

    // Marquee dashed outlines
    float dashPtn[] = { 5f };
    // One-pixel stroke with 5-pixel dashes and 5-pixel gaps.
    dashStroke = new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1f, dashPtn, 0);
   
    //initialize bounds and handle positions
    updateBounds(node.GetDrawObject().GetRect(_host.getEditor().getZoomRate()));
 }

    @Override
    public void refresh() {
        // dirtyRect is the target's current refresh area and oldRect is its area at the last
        // press. Both are inflated by 25 so the handles are covered, and both are repainted so the
        // old and the new position are redrawn.
        dirtyRect.setRect(target.GetDrawObject().GetRefreshRect(host.getEditor().getZoomRate()));
        
        ShapeFunc.InflateRectTo(dirtyRect,25);
        
        // inflate for handles
        ShapeFunc.InflateRectTo(oldRect,25);
        
        // updateBounds rect first
		updateBounds(target.GetDrawObject().GetRect(host.getEditor().getZoomRate()));
		panel.repaint(dirtyRect.getBounds());
        panel.repaint(oldRect.getBounds());
 }

    private void updateBounds(Rectangle2D _bounds) {
        bounds = _bounds.getBounds2D();
        computeHandles();
    }

    @Override
    public Rectangle getBounds() {
        return bounds.getBounds();
    }

	/**
	 * Set current position of selection to controlling point
	 */
	@Override
	public HitResult hitTest(Point2D pt) {
		// in handles???
		for (int i = 0; i < HANDLE_COUNT; i++) {
			// Handles are tested before the body, and corners before edge midpoints. On a small
			// target whose handles overlap, the corner wins.
			if (handleRect(handles[i]).contains(pt)) {
				switch (i) {
                case 0:
                    // Corners give kind 4 with direction equal to the handle index, 0 to 3
                    // clockwise from top-left. Midpoints give kind 5 with direction 0 to 3 for the
                    // top, right, bottom and left edges.
                    return new HitResult(4, (short) 0);
                case 1:
                    return new HitResult(4, (short) 1);
                case 2:
                    return new HitResult(4, (short) 2);
                case 3:
                    return new HitResult(4, (short) 3);
                case 4:
                    return new HitResult(5, (short) 0);
                case 5:
                    return new HitResult(5, (short) 1);
                case 6:
                    return new HitResult(5, (short) 2);
                case 7:
                    return new HitResult(5, (short) 3);
				}
			}
		}

		// check in hull
		if (bounds.contains(pt)) {
			// Inside the bounds but on no handle is kind 3, a move. Anything else is kind 0.
			return new HitResult(3);
		}

		// default
		return new HitResult(0);
	}

	/**
	 * Draws the selection handles
	 */
	@Override
	public void paint(Graphics2D g, boolean erase) {

		// paint dashed convex hull
		g.setStroke(dashStroke);

        // With erase set, nothing is drawn.
        if(!erase)
    		g.setColor(selectColor);

        if(!erase)
        {
    		// mark the handles
    		for (int i = 0; i < HANDLE_COUNT; i++) {
    			g.setStroke(new BasicStroke(1));
    			g.draw(handleRect(handles[i]));
    		}
        }

		if(!erase)
        	g.setColor(shadowColor);
	}

	/**
	 * Compute positions of selection handles based on the bounds
	 */
	private void computeHandles() {

		// center the handle
		center.setLocation(bounds.getCenterX(), bounds.getCenterY());

		// 4 of em.
		handles[0].setLocation(bounds.getX(), bounds.getY()); // top-left,
		// (0,0) in
		// handle space
		handles[1].setLocation(bounds.getX() + bounds.getWidth(), // top-right,
				// (1,0)
				bounds.getY());
		// Handles 2 and 3 are the lower-right and lower-left corners, keeping the corners in
		// clockwise order.
		handles[2].setLocation(bounds.getX() + bounds.getWidth(), bounds.getY() + bounds.getHeight());
		handles[3].setLocation(bounds.getX(), bounds.getY() + bounds.getHeight());

		// midpoints in an ortho sense
		handles[4].setLocation((handles[0].getX() + handles[1].getX()) / 2.0,  // top edge
        (handles[0].getY() + handles[1].getY()) / 2.0);
		handles[5].setLocation((handles[1].getX() + handles[2].getX()) / 2.0, // right edge
		(handles[1].getY() + handles[2].getY()) / 2.0);
		handles[6].setLocation((handles[2].getX() + handles[3].getX()) / 2.0, // lower edge
		(handles[2].getY() + handles[3].getY()) / 2.0);
		handles[7].setLocation((handles[3].getX() + handles[0].getX()) / 2.0, // left edge
		(handles[3].getY() + handles[0].getY()) / 2.0);
	}

	private Rectangle2D handleRect(Point2D pt) {
        // Builds a 6x6 square centered on the handle inside the shared dirtyRect. The result is
        // overwritten by the next call and by refresh.
        dirtyRect.setRect(pt.getX() - 3, pt.getY() - 3, 6, 6);
        return dirtyRect;
    }

	@Override
	public void mousePressed(Point2D pt, int mask) {
		// pressed is set even for an edit-locked target, but no drag starts for it.
		pressed = true; // indicate interest
        
        if(target.GetIfEditLocked())
            return;
        
        hit = hitTest(pt);
        // without CTRL, kind 8 is handled as a move
        if(hit.kind == 8 && (mask & KeyEvent.CTRL_MASK) == 0)
        {
        	// Kind 8 counts as a move unless CTRL is held.
        	hit.kind = 3;
        }

        dragging   = true;
        pressPoint.setLocation(pt);
        lastPoint.setLocation(pt);

        if (hit.kind == 6 &&  target.GetDrawObject() instanceof ValueGrid)
        	((ValueGrid)target.GetDrawObject()).onMousePressed(hit.index, hit.direction, pt, host.getEditor());
		oldRect.setRect(target.GetDrawObject().GetRefreshRect(host.getEditor().getZoomRate()));
	}
	/**
	 * Drag from within: moves or reshapes the tracking rectangle according
	 * to the handle that was hit
	 */
	@Override
	public void mouseDragged(Point2D pt, int mask) {
		// Ignores drags that started on no handle and not on the body.
		if (!dragging || !hit.isHit())
			return; // don't track the mouse any more

		Graphics2D g = (Graphics2D) panel.getGraphics();
        g.setXORMode(Color.RED);
        
        // delta is measured from the previous drag event, so each step adds to the bounds already
        // tracked.
        if (hit.kind == 3) {
            Point2D delta = new Point2D.Double(pt.getX() - lastPoint.getX(), pt.getY() - lastPoint.getY());
	
            // translate mouse movement to dynamic bounding rect
            g.draw(bounds);  // draw and erase old shape
            bounds.setRect(bounds.getX() + delta.getX(), bounds.getY() + delta.getY(), bounds.getWidth(), bounds.getHeight());
            g.draw(bounds);

        }
        else {
            Point2D delta = new Point2D.Double(pt.getX() - lastPoint.getX(), pt.getY() - lastPoint.getY());
            
            g.draw(bounds);  // draw and erase old shape

            // use the resize direction to influence bounds rect
            switch (hit.kind) {

                case 4: {
                    // resizeMove rectangle
                    if (hit.direction == 0) { // upper-left
                        // The opposite corner stays fixed. For example, a drag of (5,-3) on the
                        // top-left handle gives x+5, y-3, width-5, height+3.
                        bounds.setRect(bounds.getX() + delta.getX(), bounds.getY() + delta.getY(),
                            bounds.getWidth() - delta.getX(), bounds.getHeight() - delta.getY());
                    } else if (hit.direction == 1) { // upper-right
                        bounds.setRect(bounds.getX(), bounds.getY() + delta.getY(), bounds.getWidth()
                            + delta.getX(), bounds.getHeight() - delta.getY());
                    } else if (hit.direction == 2) {
                        bounds.setRect(bounds.getX(), bounds.getY(), bounds.getWidth()+ 
                            delta.getX(), bounds.getHeight() +delta.getY());
                    } else if (hit.direction == 3) { // lower-left
                        bounds.setRect(bounds.getX() + delta.getX(), bounds.getY(), bounds.getWidth()
                            - delta.getX(), bounds.getHeight() + delta.getY());
                    }
                    break;
                }
                
                // resize only one dimension
                case 5: {
                    // resizeMove rectangle in one dimension
                    if (hit.direction == 0) { // top edge
                        // Only the dragged edge moves; the opposite edge and the other dimension
                        // keep their values.
                        bounds.setRect(bounds.getX(), bounds.getY() + delta.getY(), bounds.getWidth(), bounds
                            .getHeight()
                            - delta.getY());
                    } else if (hit.direction == 1) { // right edge
                        bounds.setRect(bounds.getX(), bounds.getY(),
                            bounds.getWidth() + delta.getX(), bounds.getHeight());
                    }
                    else if (hit.direction == 2) {
                        bounds.setRect(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight() + delta.getY());
                    }
                    
                    else if (hit.direction == 3) { // left edge
                        bounds.setRect(bounds.getX() + delta.getX(), bounds.getY(), bounds.getWidth()
                            - delta.getX(), bounds.getHeight());
                    }                    
                    break;
                }
            }
            
            // draw positioned
            g.draw(bounds);
        }
        

        lastPoint.setLocation(pt);
    }

	/**
	 * Edit completed...update the geometry of selected items
	 */ 
	@Override
	public void mouseReleased(Point2D pt, int mask) {
		pressed = false;
		if (!dragging)
			return; // don't move

		dragging = false; // drag is over

		if (!hit.isHit())
			return; // no edit performed
        
        // firm the edit and refresh the display
        if (hit.kind == 3) // moved
        {
            // The move uses the total offset from the press point, truncated to int. A press at x
            // 10.6 and a release at x 13.2 move it by 2.
            host.moveSelection(new Dimension((int)(pt.getX() - pressPoint.getX()),(int)( pt.getY()-pressPoint.getY())), true);
            
        } 
        else if (hit.kind == 5 ||  hit.kind == 4)
        {
            // A resize passes the outline tracked during the drag as the new bounds.
            host.resizeSelection(null,bounds);
        }

        refresh();
		// oldRect is emptied so the next refresh does not repaint the pre-edit area again.
		oldRect.setRect(0,0,0,0);
		
    }
}
