/*
 * Shows a dashed frame around a list of components, with eight sizing handles, a centre marker and
 * a rotate knob, and turns mouse gestures on it into move or resize requests to the
 * SelectionHandler host. applyBounds builds the frame from a rectangle and an angle, and
 * updateHandles then places every handle point and the outline used for hit tests. A gesture runs
 * in three calls. mousePressed records the hit kind, the press point and the starting bounds;
 * mouseDragged changes bounds step by step with XOR outlines; and mouseReleased reports to the
 * host and calls refresh. In group mode the handles are neither drawn nor tested, and only hits on
 * whole components count.
 */
package com.zalnovia.DCSHMI.Editor.selection;

import RalraVio.GUI.ShapeFunc;
import RalraVio.GUI.XUIComponent;
import RalraVio.GUI.HitResult;

import com.x3.RalraVio.docview.AppContext;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;
import java.util.LinkedList;

public class SelectionBox extends EditTool{
	/**
	 * Filled and rotated by updateHandles, so they hold screen positions; index 5, the right-edge
	 * midpoint, anchors the rotate knob.
	 */
	private Point2D handles[] = new Point2D[8];	
	private Point2D center = new Point2D.Double(0, 0);
	private Point2D rotateHandle = new Point2D.Double(0, 0);
	private Rectangle2D bounds = null;
	
	
    /**
     * Shared scratch rectangle that handleRect returns and refresh reuses for repaint areas, so a
     * handleRect result is valid only until its next use.
     */
    private Rectangle2D scratchRect = new Rectangle2D.Double(0,0,0,0);
    /**
     * Bounds at the press of a gesture; mouseReleased passes it to resizeSelection, refresh then
     * grows it for repainting, and it is cleared afterwards.
     */
    private Rectangle2D originalBounds = new Rectangle2D.Double(0,0,0,0);

    private Ellipse2D rotateHandleShape = new Ellipse2D.Double(0,0,0,0);
	
	private double angle=0;
	private Shape outline = null;


	private HitResult hit =  new HitResult();
	private Color normalColor = Color.RED;
	private Color activeColor = Color.white;
	
	private BasicStroke stroke;
	private boolean locked=false;
	
    /**
     * Rotation about the centre of bounds, built by applyBounds; updateHandles needs it to be set
     * first.
     */
    private AffineTransform rotation=null;
    
    /**
     * lastPoint holds the previous drag position so each step applies only its increment, while
     * pressPoint gives the total move on release.
     */
    private boolean dragging =false;
    private Point2D pressPoint = new Point2D.Double(0,0);
    private Point2D lastPoint = new Point2D.Double(0,0);
    public boolean groupMode = false;

	public SelectionBox(SelectionHandler host, LinkedList list, XUIComponent target){
		super(host, list, target);
		this.normalColor = AppContext.getInstance().getWorkspace().multiSelectBoxColor;
		this.activeColor = AppContext.getInstance().getWorkspace().multiSelectBaseColor;

		for (int i=0; i<8; i++){
			handles[i] = new Point2D.Double(0,0);
		}
		float dashes[] = new float[]{2};
		this.stroke = new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER,1,dashes, 0);
		// The frame starts 10 units outside the combined rectangle of all listed components,
		// unrotated and hidden.
		applyBounds(ShapeFunc.InflateRect(ShapeFunc.GetMaxZoneOfComponentList(list, 1.0),10), 0 );
		this.visible = false;
	}
	
	@Override
	public void refresh(){
		
	    // Grows the old frame and the gesture's start area by 25 before repainting them. The 25
	    // covers the knob, which sits 20 beyond the right edge with a radius of 3. The frame is
	    // then rebuilt from the components and its new area is repainted.
	    this.scratchRect.setRect(this.bounds);
	    ShapeFunc.InflateRectTo(this.scratchRect, 25);
	    ShapeFunc.InflateRectTo(this.originalBounds, 25);
	    applyBounds(ShapeFunc.InflateRect(ShapeFunc.GetMaxZoneOfComponentList(this.components, 1.0),10), 0);

	    panel.repaint( scratchRect.getBounds());
	    panel.repaint( originalBounds.getBounds());
	    
	    this.scratchRect.setRect(this.bounds);
	    ShapeFunc.InflateRectTo(this.scratchRect, 25);
	    panel.repaint( scratchRect.getBounds());
	}
	
	private void applyBounds(Rectangle2D r, double angle){
		// The frame gets its own rectangle holding a copy of r's values, so it does not share r.
		this.bounds = new Rectangle2D.Double(0,0,0,0);
		this.bounds.setRect(r);
		this.angle = angle;
		// The pivot is the centre of the frame, e.g. (60,45) for bounds (10,20,100,50).
		this.rotation = AffineTransform.getRotateInstance(Math.toRadians(angle), this.bounds.getX()+this.bounds.getWidth()/2, this.bounds.getY()+this.bounds.getHeight()/2);
		updateHandles();
	}
	
	/**
	 * kind 0 turns group mode on and any other value turns it off; refresh redraws the frame
	 * either way.
	 */
	public void setGroupMode(int kind){		
		if (kind ==0){
			this.groupMode = true;
		} 
		else{
			this.groupMode = false;
		}
		this.refresh();
	}
	
	@Override
	public Rectangle getBounds() {
		return this.bounds.getBounds();
	}

	@Override
	public HitResult hitTest(Point2D hotPoint){		
		// The knob is tested first, and only while the frame is visible, so it wins over a handle
		// or the outline under the same point.
		if (this.visible)
		if (this.handleRect(this.rotateHandle).contains(hotPoint))
			return new HitResult(7);
		
		// In group mode a point is a move hit (kind 3) only inside a component's own rectangle;
		// empty space inside the frame gives 0.
		if (this.groupMode){
			Iterator i = this.components.iterator();
			while (i.hasNext()){
				XUIComponent c = (XUIComponent)i.next();
				if (c.GetDrawObject().GetRect(1.0).contains(hotPoint)){
					return new HitResult(3);
				}
			}
			return new HitResult(0);
		}
		else{
			// corner handles (0-3) size in both directions, edge handles (4-7) in one
			for (int i=0; i<8; i++){
				// Handles are tested in index order and the first 6-by-6 square holding the point
				// wins; the direction is the index within its group of four.
				if (this.handleRect(this.handles[i]).contains(hotPoint)){
					switch (i){
					case 0:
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
			// The outline is the rotated frame, so a move hit follows the drawn frame even when it
			// is tilted.
			if (this.outline.contains(hotPoint))
				return new HitResult(3);
			
			return new HitResult(0);
		}
	}

	@Override
	public void paint(Graphics2D g, boolean isMono) {
		// Handles and knob get selectColor only in colour mode; in mono mode they keep whatever
		// colour the Graphics already holds.
		g.setStroke(this.stroke);
		if (!isMono)
		{
			g.setColor(this.selectColor);
		}
				
		if (this.visible)
		g.drawLine((int)this.rotateHandle.getX(), (int)this.rotateHandle.getY(),
				(int)this.handles[5].getX(), (int)this.handles[5].getY());
		
		if (!this.groupMode && !isMono){			
			for (int i=0; i<8; i++){
				g.fill(this.handleRect(this.handles[i]));
			}
			g.fill(this.handleRect(this.center));
	
			if (this.visible)
				g.fill(this.rotateHandleEllipse(this.rotateHandle));
		}
		if (!isMono){
			g.setColor(shadowColor);
		}
		
		
		Rectangle2D r = null;
		
		Iterator i = this.components.iterator();
		while(i.hasNext()){
			XUIComponent c = (XUIComponent)i.next();
			r = c.GetDrawObject().GetRect(1.0);

			// Each component is outlined 2 units outside its rectangle, the target in activeColor
			// and the rest in normalColor, and this colour choice applies in mono mode too.
			if (c.equals(this.target))
				g.setColor(activeColor);
			else
				g.setColor(normalColor);
			
			ShapeFunc.InflateRectTo(r, 2);
			g.draw(r);
		}
	}
	private void updateHandles()
	{
		// The centre is taken before rotation; because it is also the pivot, rotating would not
		// move it.
		this.center.setLocation( this.bounds.getCenterX(), this.bounds.getCenterY());
		
		// corners 0-3 clockwise from top left, then edge midpoints 4-7
		this.handles[0].setLocation(this.bounds.getX(), this.bounds.getY());
		// For bounds (10,20,100,50) the corners are (10,20), (110,20), (110,70) and (10,70).
		this.handles[1].setLocation(this.bounds.getX()+ this.bounds.getWidth() , this.bounds.getY());
		this.handles[2].setLocation(this.bounds.getX() + this.bounds.getWidth(), this.bounds.getY()+ this.bounds.getHeight());
		this.handles[3].setLocation(this.bounds.getX(), this.bounds.getY() + this.bounds.getHeight());

		// Continuing the example, handle 4 becomes (60,20) and handle 5 becomes (110,45).
		this.handles[4].setLocation( (this.handles[0].getX()+this.handles[1].getX())/2,
				(this.handles[0].getY()+this.handles[1].getY())/2);
		
		this.handles[5].setLocation((this.handles[1].getX()+this.handles[2].getX())/2,
				(this.handles[1].getY()+this.handles[2].getY())/2);
		
		this.handles[6].setLocation( (this.handles[2].getX()+this.handles[3].getX())/2,
				(this.handles[2].getY()+this.handles[3].getY())/2);

		this.handles[7].setLocation( (this.handles[3].getX()+this.handles[0].getX())/2,
				(this.handles[3].getY()+this.handles[0].getY())/2);

		// The knob goes 20 units right of handle 5, at (130,45) in the example, and is rotated
		// with the handles so it stays beside that edge.
		this.rotateHandle.setLocation( this.handles[5].getX()+20, this.handles[5].getY());
		
	    // Points are placed on the unrotated rectangle and then rotated as one batch; the outline
	    // gets the same rotation and hitTest relies on it.
	    rotation.transform( this.handles, 0, this.handles, 0, 8);
	    rotation.transform( this.rotateHandle, this.rotateHandle);
		this.outline = this.rotation.createTransformedShape(this.bounds);
	}
	
	private Rectangle2D handleRect(Point2D center){
		
	    // Each handle is a 6-by-6 square centred on its point.
	    scratchRect.setRect( center.getX()-3.0, center.getY()-3.0, 6.0, 6.0);
	    return this.scratchRect;
	}	
	private Ellipse2D rotateHandleEllipse(Point2D center){
		
	    rotateHandleShape.setFrame( center.getX()-3.0, center.getY()-3.0, 6.0, 6.0);
	    return this.rotateHandleShape;
			
	}
	
	@Override
	public void mousePressed(Point2D p, int modifiers) {
		// The hit kind decides what the whole drag does and is kept until the next press.
		this.hit = this.hitTest(p);
		this.dragging = true;
		
		this.pressPoint.setLocation(p);
		this.lastPoint.setLocation(p);
		
		this.originalBounds.setRect( this.bounds);
	
	}

	@Override
	public void mouseDragged(Point2D p, int modifiers) {
		// Nothing happens after release or when the press missed every part.
		if (dragging)
		if (hit.isHit()){
			Graphics2D g = (Graphics2D)this.panel.getGraphics();
			// In XOR mode drawing the same rectangle twice removes it, so each step redraws the
			// old bounds to erase the previous outline before drawing the new one.
			g.setXORMode(Color.RED);
			if (hit.kind == 7){
				// A rotate drag only records the pointer's angle around the centre; it does not
				// update the handles.
				this.angle = Math.atan2(p.getY() - this.center.getY(), p.getX() - this.center.getX());
			}			
			else
			if (hit.kind == 3){
				
				Rectangle2D media = null;
				// The delta runs from the previous drag event, e.g. moving from (40,40) to (43,38)
				// shifts the frame by (3,-2).
				Point2D delta = new Point2D.Double( p.getX()- this.lastPoint.getX(), p.getY()- this.lastPoint.getY());
				
				g.draw( this.bounds);
			
				this.bounds.setRect( this.bounds.getX()+delta.getX(),this.bounds.getY()+delta.getY(), this.bounds.getWidth(), this.bounds.getHeight());

				g.draw( this.bounds);
			}
			else{
				Point2D delta = new Point2D.Double( p.getX()- this.lastPoint.getX(), p.getY()- this.lastPoint.getY());
				
				if (this.visible){
					Point2D np = new Point2D.Double(0,0);
					if (Math.abs(this.angle)>0.001)		
					{
						AffineTransform.getRotateInstance( 0- Math.toRadians(this.angle), this.bounds.getX()+this.bounds.getWidth()/2, this.bounds.getY()+this.bounds.getHeight()/2);
						this.rotation.transform(p, np);
					}
					else
						np.setLocation(p);
				}
				
				g.draw( this.bounds);

				switch (hit.kind)
				{
				default:
					break;
					
				case 4:
					if (hit.direction==0){
						// The top-left corner moves the origin by delta and shrinks the size by
						// the same amount, keeping the bottom-right corner fixed; a delta of
						// (5,-3) gives x+5, y-3, width-5 and height+3.
						this.bounds.setRect( this.bounds.getX()+delta.getX(),this.bounds.getY()+delta.getY(), this.bounds.getWidth()-delta.getX(), this.bounds.getHeight()-delta.getY());
					}
					else
						if (hit.direction==1){
							// Top-right: y and height change as at top left, while the width grows
							// with dx.
							this.bounds.setRect( this.bounds.getX(),this.bounds.getY()+delta.getY(), this.bounds.getWidth()+delta.getX(), this.bounds.getHeight()-delta.getY());
						}
						else
							if (hit.direction==2){
								// Bottom-right: the origin stays fixed and only the size grows by
								// delta.
								this.bounds.setRect( this.bounds.getX(),this.bounds.getY(), this.bounds.getWidth()+delta.getX(), this.bounds.getHeight()+delta.getY());
							}
							else
								if (hit.direction==3){
									// Bottom-left: x and width change as at top left, while the
									// height grows with dy.
									this.bounds.setRect( this.bounds.getX()+delta.getX(),this.bounds.getY(), this.bounds.getWidth()-delta.getX(), this.bounds.getHeight()+delta.getY());
								}
					break;
				case 5:
					if (hit.direction==0){
						// The top edge changes only y and height, so horizontal motion is ignored.
						this.bounds.setRect( this.bounds.getX(),this.bounds.getY()+delta.getY(), this.bounds.getWidth(), this.bounds.getHeight()-delta.getY());
					}
					else
						if (hit.direction==1){
							// The right edge changes only the width.
							this.bounds.setRect( this.bounds.getX(),this.bounds.getY(), this.bounds.getWidth()+delta.getX(), this.bounds.getHeight());
						}
						else
							if (hit.direction==2){
								this.bounds.setRect( this.bounds.getX(),this.bounds.getY(), this.bounds.getWidth(), this.bounds.getHeight()+delta.getY());
								}
							else
								if (hit.direction==3){
									this.bounds.setRect( this.bounds.getX()+delta.getX(),this.bounds.getY(), this.bounds.getWidth()-delta.getX(), this.bounds.getHeight());
								}
					break;
				}
				g.draw( this.bounds);

			}		
			// Updated after every step so the next delta starts here.
			this.lastPoint.setLocation(p);
		}
	}

	@Override
	public void mouseReleased(Point2D p, int modifiers) {
		this.dragging = false;
		if (!hit.isHit())
			return;
		// A move reports the whole displacement from the press, truncated toward zero; a press at
		// (10,10) and release at (25.7,4.2) gives (15,-5).
		if (hit.kind == 3 ){
			this.host.moveSelection( new Dimension((int)(p.getX()-pressPoint.getX()), (int)(p.getY()-pressPoint.getY())), true);		
		}
		else
		if (hit.kind == 5  || hit.kind == 4 ){
			// Must run before refresh, which grows originalBounds by 25; a rotate gesture (kind 7)
			// reaches neither host call, and refresh rebuilds the frame with angle 0.
			this.host.resizeSelection( originalBounds, this.bounds);		
		}
		this.refresh();
		// Cleared so a later refresh outside a gesture does not repaint this gesture's area again.
		this.originalBounds.setRect( 0,0,0,0);				
	}
}
