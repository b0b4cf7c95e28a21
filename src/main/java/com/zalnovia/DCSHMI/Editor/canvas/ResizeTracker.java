/*
 * Draws eight handle squares around one component's rectangle and turns a press, drags and a
 * release on them into a move or resize of the host's selection. The constructor and redraw
 * rebuild the tracked bounds from the component's draw object at the current zoom rate, and
 * updateHandles places the four corner and four edge-midpoint handles from those bounds. A press
 * stores the hit kind and start point. Each drag XOR-draws the old outline, shifts or stretches
 * bounds by the step since the last event, then draws the new outline. The release passes the
 * total move or the final bounds to the host and repaints. Drag and release rely on the dragging
 * flag and hitInfo set by the press, so the three must arrive in that order.
 */
package com.zalnovia.DCSHMI.Editor.canvas;

import RalraVio.GUI.HitResult;
import RalraVio.GUI.ShapeFunc;
import RalraVio.GUI.XUIComponent;
import RalraVio.GUI.ValueGrid;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.LinkedList;

public class ResizeTracker extends EditorElement
{
    /**
     * Handle centres: 0–3 are the corners clockwise from left top, and 4–7 are the midpoints of
     * the top, right, bottom and left edges, all filled in by updateHandles.
     */
    private Point2D[]				handles=new Point2D[8];
    private Point2D				center=new Point2D.Double(0,0);
    
    /**
     * Outline being tracked, in panel coordinates; a drag moves or stretches it live, and on
     * release it goes to the host as the new size.
     */
    private Rectangle2D bounds=null;
    /**
     * Scratch rectangle shared by redraw and handleRect, so a rectangle returned by handleRect
     * stays valid only until the next call of either.
     */
    private Rectangle2D				tmpRect=new Rectangle2D.Double(0,0,0,0);
    /**
     * Area the component covered when the press started, taken at zoom rate 1; redraw repaints it
     * as well, and the release empties it afterwards.
     */
    private Rectangle2D                 dirtyRect=new Rectangle2D.Double(0,0,0,0);    
    
    /**
     * Hit result of the last press; drag and release act on its kind and direction.
     */
    private HitResult             hitInfo=new HitResult();
    private boolean                 pressed=false; // 鼠标点击

    private BasicStroke             handleStroke;	
    
    // Dragging only be used in mouse down and moving
    private boolean                 dragging=false;
    // 拖拽时鼠标按下的点
	private Point2D                    pressPoint=new Point2D.Double(0,0);
    /**
     * Position at the previous drag event; each drag applies only the step from here, while
     * pressPoint keeps the start for the total move on release.
     */
    private Point2D                 lastPoint=new Point2D.Double(0,0);    
    
    
    public ResizeTracker(DrawEditHandler handler,LinkedList list,XUIComponent component)
    {
    	super(handler,list,component);
		
        // Initialize Points
        for(int i=0;i<8;i++)	handles[i]=new Point2D.Double(0,0);

		float dash[]={5.0f};		
		handleStroke=new BasicStroke(1.0f,BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1.0f, dash, 0.0f);
        		
        // 初始化范围
    	this.setBounds(component.GetDrawObject().GetRect(handler.getContext().getZoomRate()));
	}
    
	// 只能重绘 Tracker 的 RefreshRect,不能影响其他的附近图像
    @Override
    public void redraw()
	{       	
		// 判断当前 Tracker 的 RefreshRect
		tmpRect.setRect(component.GetDrawObject().GetRefreshRect(host.getContext().getZoomRate()));
		// Both areas are grown by 25 through ShapeFunc so the handle squares, which reach 3 units
		// past the bounds, are repainted too.
		ShapeFunc.InflateRectTo(tmpRect, 25);
		ShapeFunc.InflateRectTo(dirtyRect, 25);
		
		// Bounds are re-read before repainting so the handles follow the component's current size
		// and zoom.
		setBounds(component.GetDrawObject().GetRect(host.getContext().getZoomRate()));
		
		// Repaints both the current area and the area held at press time, so the old position is
		// cleared as well as the new one drawn.
		panel.repaint(tmpRect.getBounds());
		panel.repaint(dirtyRect.getBounds());
	}
	
	//***********************************************************************************
	//                       Bounding Tracker
	//***********************************************************************************
	private void setBounds(Rectangle2D r)
	{
		// The handles are rebuilt every time bounds is replaced, so they always match it.
		bounds=r.getBounds2D();
		updateHandles();
	}
	@Override
	public Rectangle getBounds(){return bounds.getBounds();}

	/**
	 * Handles are tested in index order before the body, so a point on a handle counts as a
	 * resize, and each handle is a 6 by 6 square centred on its point. Corners 0–3 give kind 4 and
	 * edge midpoints 4–7 give kind 5, each with direction 0–3 in handle order. A point inside
	 * bounds but on no handle gives kind 3, and any other point kind 0. Example: (bounds.x+2,
	 * bounds.y-1) falls in handle 0's square and returns kind 4, direction 0.
	 */
	@Override
	public HitResult hitTest(Point2D location)
	{		
		for(int i=0;i<8;i++)
		{
			// 获得控制点
			if(handleRect(handles[i]).contains(location))
			{
				switch(i)
				{
				case 0:return new HitResult(4,(short)0);
				case 1:return new HitResult(4,(short)1);
				case 2:return new HitResult(4,(short)2);
				case 3:return new HitResult(4,(short)3);
				case 4:return new HitResult(5,(short)0);
				case 5:return new HitResult(5,(short)1);
				case 6:return new HitResult(5,(short)2);
				case 7:return new HitResult(5,(short)3);
				}
			}
		}

		if(bounds.contains(location))
			return new HitResult(3);
		else
			return new HitResult(0);
	}	
	
	//***********************************************************************************
	//                       Draw Tracker
	//***********************************************************************************
	@Override
	public void paint(Graphics2D g,boolean fill)
	{
		// Only the non-fill pass draws anything: each handle as a 1-unit solid square in
		// selectedColor, after which the colour is left at gridColor.
		g.setStroke(handleStroke);
		if(!fill)g.setColor(selectedColor);
	
		if(!fill)
		{
			// Draw small handles.
			for(int i=0;i<8;i++)
            {
                g.setStroke(new BasicStroke(1.0f));
                g.draw(handleRect(handles[i]));
            }
		}

		if(!fill)g.setColor(gridColor);
	}

	//***********************************************************************************
	//                       Local utility functions
	//***********************************************************************************
	private void updateHandles()
	{
		// Corners come straight from bounds and midpoints are averages of neighbouring corners;
		// e.g. bounds (10,20,40,30) puts handle 1 at (50,20), handle 2 at (50,50) and handle 5 at
		// (50,35).
		center.setLocation(bounds.getCenterX(),bounds.getCenterY());
		
        // Left Top
		handles[0].setLocation(bounds.getX(), bounds.getY());
        // Right Top 
		handles[1].setLocation(bounds.getX()+bounds.getWidth(), bounds.getY());
        // Right Bottom 
		handles[2].setLocation(bounds.getX()+bounds.getWidth(), bounds.getY()+bounds.getHeight());
        // Left Bottom 		
		handles[3].setLocation(bounds.getX(), bounds.getY()+bounds.getHeight());

		// 各边中点
		handles[4].setLocation((handles[0].getX()+handles[1].getX())/2.0,(handles[0].getY()+handles[1].getY())/2.0);
		handles[5].setLocation((handles[1].getX()+handles[2].getX())/2.0,(handles[1].getY()+handles[2].getY())/2.0);
		handles[6].setLocation((handles[2].getX()+handles[3].getX())/2.0,(handles[2].getY()+handles[3].getY())/2.0);
		handles[7].setLocation((handles[3].getX()+handles[0].getX())/2.0,(handles[3].getY()+handles[0].getY())/2.0);
	}
	
	private Rectangle2D handleRect(Point2D handle)
	{
		// Returns the shared tmpRect set to the 6 by 6 square centred on handle, so the caller
		// must use it before the next call.
		tmpRect.setRect(handle.getX()-3,handle.getY()-3,6,6);
		return tmpRect;
	}	
	

	//***********************************************************************************
	//                       Interface functions
	//***********************************************************************************
	@Override
	public void onMousePressed(Point2D gp,int nFlags)
	{
		// pressed is set even for an edit-locked component, but dragging then stays false, so the
		// drag and release that follow do nothing.
		pressed=true;
		
		if(this.component.GetIfEditLocked())return;
		
		hitInfo=hitTest(gp);
		
		// 未按 Ctrl 时按移动处理
		if(hitInfo.kind==8 && 
			(nFlags&MouseEvent.CTRL_MASK)==0)
			hitInfo.kind=3;

		// Start and last point both begin at the press position, so the first drag step is
		// measured from here.
		dragging=true;
		pressPoint.setLocation(gp);
		lastPoint.setLocation(gp);

		// For a kind 6 hit on a ValueGrid, the press is also passed to the grid together with the
		// hit index and direction.
		if(hitInfo.kind==6 && this.component.GetDrawObject() instanceof ValueGrid)
		{
            ((ValueGrid)component.GetDrawObject()).onMousePressed(hitInfo.index,hitInfo.direction,gp,this.host.getContext());
		}
		// Keeps the pre-drag area so the redraw on release also repaints where the component used
		// to be.
		dirtyRect.setRect(this.component.GetDrawObject().GetRefreshRect(1));
	}
	
	@Override
	public void onMouseDragged(Point2D gp,int nFlags)
	{
		if(!dragging)return;
		
		if(!hitInfo.isHit())return;
		
	    // In XOR mode a second draw of the same rectangle erases it, so the old outline is drawn
	    // once to remove it and the new one once to show it.
	    Graphics2D    g=(Graphics2D)panel.getGraphics();
		g.setXORMode(Color.RED);
			
        if(this.hitInfo.kind==3)
        {
                Object    o;
                Point2D delta=new Point2D.Double(gp.getX()-lastPoint.getX(),gp.getY()-lastPoint.getY());
                    
            	g.draw(bounds);
                
            	// A move keeps the size and offsets the origin by the step; e.g. origin (10,20)
            	// with a step of (3,-2) becomes (13,18).
            	bounds.setRect(bounds.getX()+delta.getX(),bounds.getY()+delta.getY(),bounds.getWidth(),bounds.getHeight());
            	
            	g.draw(bounds);
        }
        else
        {
        	Point2D delta=new Point2D.Double(gp.getX()-lastPoint.getX(),gp.getY()-lastPoint.getY());
      	
            g.draw(bounds);
        	switch(hitInfo.kind)
        	{
        	case 4:
        		// 拖拽角点
        		if(hitInfo.direction==0)
                {
            		// A corner drag moves only the edges that meet at that corner, so the opposite
            		// corner stays put; e.g. for top-left, bounds (10,20,40,30) dragged by (5,5)
            		// becomes (15,25,35,25), keeping the bottom right at (50,50).
            		bounds.setRect(bounds.getX()+delta.getX(),bounds.getY()+delta.getY(),
            				bounds.getWidth()-delta.getX(),bounds.getHeight()-delta.getY());
                }
        		else if(hitInfo.direction==1)
                {
            		bounds.setRect(bounds.getX(),bounds.getY()+delta.getY(),
            				bounds.getWidth()+delta.getX(),bounds.getHeight()-delta.getY());
                }
        		else if(hitInfo.direction==2)
                {
            		bounds.setRect(bounds.getX(),bounds.getY(),
            				bounds.getWidth()+delta.getX(),bounds.getHeight()+delta.getY());
                }
        		else if(hitInfo.direction==3)
                {
            		bounds.setRect(bounds.getX()+delta.getX(),bounds.getY(),
            				bounds.getWidth()-delta.getX(),bounds.getHeight()+delta.getY());
                }
				break;					
        	case 5:
        		// 拖拽边的中点
        		if(hitInfo.direction==0)
                {
            		// An edge-midpoint drag moves one edge: the top and left edges shift the
            		// origin and shrink the size by the step, while the right and bottom edges
            		// only grow the size.
            		bounds.setRect(bounds.getX(),bounds.getY()+delta.getY(),
            				bounds.getWidth(),bounds.getHeight()-delta.getY());
                }
        		else if(hitInfo.direction==1)
                {
            		bounds.setRect(bounds.getX(),bounds.getY(),
            				bounds.getWidth()+delta.getX(),bounds.getHeight());
                }
        		else if(hitInfo.direction==2)
                {
            		bounds.setRect(bounds.getX(),bounds.getY(),
            				bounds.getWidth(),bounds.getHeight()+delta.getY());
                }			
        		else if(hitInfo.direction==3)
                {
            		bounds.setRect(bounds.getX()+delta.getX(),bounds.getY(),
            				bounds.getWidth()-delta.getX(),bounds.getHeight());
                }			
        		break;
        	default:	
        		break;
        	}	
        	g.draw(bounds);
        }
		
		// Advancing lastPoint keeps each step incremental; without it every event would re-apply
		// the whole distance from the previous point.
		lastPoint.setLocation(gp);
	}
	
	
	@Override
	public void onMouseReleased(Point2D gp,int nFlags)
	{
		pressed=false;
		
		// dragging is cleared before the hit check, so a press that missed also ends the gesture
		// here.
		if(!dragging)return;
		dragging=false;
		
		if(!hitInfo.isHit())return;
    		
    	if(hitInfo.kind==3)
    	{
    		// A move uses the total distance from pressPoint, with each part cut to an int; e.g. a
    		// press at (10,10) and a release at (17.6,4.2) give (7,-5).
    		Dimension delta=new Dimension((int)(gp.getX()-pressPoint.getX()),(int)(gp.getY()-pressPoint.getY()));
    		host.moveSelection(delta,true);
    	}
    	else if(hitInfo.kind==5 || hitInfo.kind==4)
    	{
    		// A resize hands the final dragged bounds to the host.
    		host.resizeSelection(null,this.bounds);
    	}
    	
    	// redraw re-reads the component's rectangle and repaints the old and new areas; dirtyRect
    	// is emptied only afterwards so the old area is still part of that repaint.
    	this.redraw();
        dirtyRect.setRect(0,0,0,0);
    	return;
	}	
}
