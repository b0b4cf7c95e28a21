/*
 * Edit handle that lets the user move a single vertex or the whole shape of a path-based drawing
 * object. On construction it converts the component's draw object to a PathBuilder and takes its
 * point list; dragging mutates those Point2D objects and writes drawShape's new area back to the
 * AreaDrawObject. Calls follow press, then drags, then release: onPress hit-tests and records the
 * starting state, onDrag moves by the delta from the previous event, honouring the context's lockX
 * and lockY, and repaints the union of the old and new bounds, and onRelease ends the drag.
 */
package com.zalnovia.DCSHMI.Editor.draw;

import RalraVio.GUI.AreaDrawObject;
import RalraVio.GUI.HitResult;
import RalraVio.GUI.PathBuilder;
import RalraVio.GUI.ShapeFunc;
import RalraVio.GUI.XUIComponent;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.LinkedList;
import java.util.Vector;

public class PolylineEditor2 extends Handle{

	private PathBuilder drawShape = null;
	private HitResult hitResult = new HitResult();

	private boolean dragging = false;

	private Point2D dragStart = new Point2D.Double(0,0);
	private Point2D lastPoint = new Point2D.Double(0,0);
	/**
	 * Bounds at press time; refresh repaints this area too so the region the shape left is
	 * cleared, and onRelease zeroes it.
	 */
	private Rectangle2D originalBounds = new Rectangle2D.Double(0,0,0,0);
	
	private Vector points = null;
	
	/**
	 * -1 means no vertex; otherwise the index of the vertex hit by the last press.
	 */
	private int selectedIndex = -1;  

	public PolylineEditor2(ComponentEditor ce, LinkedList s, XUIComponent comp) {
		super(ce, s, comp);
		loadPoints();		
	}
	
	private void loadPoints(){
		drawShape = component.GetDrawObject().toShapePath();
		points = drawShape.getPoints();
	}

	// hit kinds: 1 = a vertex, 3 = inside the shape, 0 = nothing
	@Override
	public HitResult hitTest(Point2D point) {		
		double zoom = 1;
		
		// Vertices are tested before the interior, so a press near a vertex inside the shape
		// counts as a vertex hit. Each box is 4x4 around the point: vertex (10,10) gives x and y
		// from 8 to 12, so (11.5,9) hits it.
		for(int i = 0; i < points.size(); i++){
			Point2D dp = (Point2D)points.get(i);
			Rectangle2D r = new Rectangle2D.Double(dp.getX()*zoom-2,dp.getY()*zoom-2,4,4);
			if (r.contains(point))
				return new HitResult(1, (short)i);
		}
		
		if (drawShape.toArea().contains(point)) 
			return new HitResult(3);

		return new HitResult(0);
	}
	
	@Override
	public Rectangle getBounds6() { 		
		return drawShape.toArea().getBounds();
	}

	@Override
	public void refresh() {		
		Rectangle2D r = new Rectangle2D.Double(0,0,0,0);
		r.setRect(originalBounds);
		// Grown by 25 on each side so the 6x6 handle squares drawn around the vertices are
		// repainted too.
		ShapeFunc.InflateRectTo(r, 25);  
		canvas.repaint(r.getBounds());

		r.setRect(getBounds6());
		ShapeFunc.InflateRectTo(r, 25);  
		canvas.repaint(r.getBounds());
	}

	@Override
	public void paint(Graphics2D g, boolean paintInactive) {		
		Rectangle2D r = new Rectangle2D.Double(0,0,0,0);
		
		g.setColor(activeColor);
		for(int i = 0; i < points.size(); i++){
			Point2D dp = (Point2D)points.get(i);
			r.setRect(	dp.getX()-3,dp.getY()-3,6,6);
			g.fill(r);
			g.draw(r);
		}
	}

	@Override
	public void onPress(Point2D point, int modifiers) {		
		if (component.GetIfEditLocked())
			return;

		hitResult = hitTest(point);

		// A fully locked context blocks moving the whole shape but still allows vertex drags.
		if ( (hitResult.kind == 3) && editor.getContext().isFullyLocked())
			return;

		if (hitResult.kind == 1){
			if (selectedIndex != hitResult.direction)
				selectedIndex = hitResult.direction;					
		}else
			selectedIndex = -1;		
		
		// Set even on a miss; onDrag then returns because the hit result is empty.
		dragging = true;
		
		dragStart.setLocation(point);
		lastPoint.setLocation(point);		
		originalBounds.setRect(getBounds6());
	}
	

	@Override
	public void onDrag(Point2D point, int modifiers) {	
		if (!dragging) return;
		if (!hitResult.isHit()) return;

		((Graphics2D)canvas.getGraphics()).setXORMode(Color.white);

		if (hitResult.kind == 3){ 
			
			Point2D deltaPoint = null;
			
			// lockY zeroes the y delta and lockX the x delta: last point (10,10), current (15,18)
			// with only lockY gives (5,0).
			if (editor.getContext().lockY){
				if (editor.getContext().lockX)
					deltaPoint = new Point2D.Double(0,0);
				else
					deltaPoint = new Point2D.Double(point.getX() - lastPoint.getX(), 0);
			}
			else{
				if (editor.getContext().lockX)
					deltaPoint = new Point2D.Double(0, point.getY() - lastPoint.getY());
				else
					deltaPoint = new Point2D.Double(point.getX() - lastPoint.getX(),
												point.getY() - lastPoint.getY());
			}
			
			Rectangle oldRect = getBounds6();

			for(int i = 0; i < points.size(); i++){
				Point2D dp = (Point2D)points.get(i);
				dp.setLocation(dp.getX()+deltaPoint.getX(),dp.getY()+deltaPoint.getY());
			}
			
			Rectangle rect = getBounds6();

			((AreaDrawObject)component.GetDrawObject()).setArea(drawShape.toArea());
			// The union of old and new bounds, grown by 14, covers both the old and the new handle
			// positions.
			Rectangle drectt = rect.union(oldRect); 

			drectt.grow(14, 14);             
			canvas.repaint(drectt);

		} else if (hitResult.kind == 1) {
			Point2D deltaPoint = null;
			
			if (editor.getContext().lockY){
				if (editor.getContext().lockX)
					deltaPoint = new Point2D.Double(0,0);
				else
					deltaPoint = new Point2D.Double(point.getX() - lastPoint.getX(), 0);
			}
			else {
				if (editor.getContext().lockX)
					deltaPoint = new Point2D.Double(0, point.getY() - lastPoint.getY());
				else
					deltaPoint = new Point2D.Double(point.getX() - lastPoint.getX(),
												point.getY() - lastPoint.getY());
			}						
			
			// The vertex index was stored in the hit result's direction field by hitTest.
			Point2D dp = (Point2D)points.get(hitResult.direction);
			Rectangle oldRect = getBounds6();
			dp.setLocation(dp.getX()+deltaPoint.getX(),dp.getY()+deltaPoint.getY());
			Rectangle rect = getBounds6();
			((AreaDrawObject)component.GetDrawObject()).setArea(drawShape.toArea());

			Rectangle drectt = rect.union(oldRect); 
			drectt.grow(14, 14);             
			canvas.repaint(drectt);
		}
	
		// Updated after every drag so deltas are incremental, not measured from dragStart.
		lastPoint.setLocation(point);
	}

	@Override
	public void onRelease(Point2D point, int modifiers) {
		dragging = false;

		if (!hitResult.isHit())
			return;

		// Cleared only when the press had hit something.
		originalBounds.setRect(0,0,0,0);
		
	}


}
