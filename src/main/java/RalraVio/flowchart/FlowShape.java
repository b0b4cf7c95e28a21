/*
 * Supplies the geometry, property editing, persistence, hit testing and connection drawing shared
 * by flowchart shapes. A shape keeps an unzoomed bounds rectangle, which GetRect scales by the
 * zoom rate and OnAdjustRect and OnOffset convert back by dividing. Connections run from a shape's
 * styled items to another shape's plain item. Save writes each connection as the owner's name and
 * the item's name, Load reads those pairs into bindings, and bindK later resolves them against a
 * GraphObject's layers, so bindK must run after every shape is loaded.
 */
package RalraVio.flowchart;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.GUI.PositionedItem.PlainItem;
import RalraVio.GUI.PositionedItem.StyledItem;
import RalraVio.GUI.GraphObject;
import RalraVio.GUI.HitResult;
import RalraVio.GUI.ShapeFunc;
import RalraVio.GUI.XUIComponent;
import RalraVio.GUI.XUILayer;
import RalraVio.GUI.ToggleDraw;
import RalraVio.GUI.PointLookup;
import RalraVio.GUI.DrawPropertyHolder;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.univers.interfaces.XArchive;

import java.awt.BasicStroke;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.ImageIcon;

/**
 * Base for flowchart shapes. Subclasses supply connection handles through getStyledItems and
 * getPlainItem, which default to none.
 */
public abstract class FlowShape extends ToggleDraw implements PointLookup,DrawPropertyHolder
{
	private Rectangle2D bounds=new Rectangle2D.Double(0,0,0,0);
	/**
	 * Holds one [component name, plain-item name] row per styled item. It is filled by Load only
	 * when Options is 472 or more, and stays null otherwise.
	 */
	private String[][] bindings=null;
	
	public FlowShape(int kind){super((short)kind);}
	public FlowShape(int kind,Point2D start,Point2D end)
	{
		super((short)kind);
		// The corners set the width to end.x-start.x, e.g. start (10,20) and end (110,70) give a
		// 100 by 50 rectangle.
		bounds.setRect(start.getX(),start.getY(),end.getX()-start.getX(),end.getY()-start.getY());
	}
	
	public FlowShape(int kind,Rectangle2D r)
	{
		super((short)kind);
		bounds.setRect(r);
	}
	
	public void appendInfo(StringBuilder builder){}
    
    @Override
	public boolean getPropTbl(PropertiesTblObj tbl)
	{
		super.getPropTbl(tbl);
		tbl.addProp(MyResourceManager.Appearance, MyResourceManager.Left,MyResourceManager.Left_Oper,"Integer");
		tbl.addProp(MyResourceManager.Appearance, MyResourceManager.Up,MyResourceManager.Up_Oper,"Integer");
		tbl.addProp(MyResourceManager.Appearance, MyResourceManager.Width,MyResourceManager.Width_Oper,"Integer");
		tbl.addProp(MyResourceManager.Appearance, MyResourceManager.Height,MyResourceManager.Height_Oper,"Integer");
		return true;
	}
	
	@Override
	public boolean dispatchProps(String cata,String k,Object v)
	{
		// Keys the superclass handles return true. The geometry keys below still return false
		// after they are applied.
		if(super.dispatchProps(cata, k, v)) return true;
		if(k.equals(MyResourceManager.Left))
		{int x=(Integer)v;if(x<=10000){
		Rectangle2D r1=new Rectangle2D.Double(0,0,0,0);r1.setRect(bounds);
		r1.setRect(x,bounds.getY(),bounds.getWidth(),bounds.getHeight());
		OnAdjustRect(r1,1);}}
		else if(k.equals(MyResourceManager.Up))
		{int y=(Integer)v;if(y<=10000){
		Rectangle2D r1=new Rectangle2D.Double(0,0,0,0);r1.setRect(bounds);
		r1.setRect(bounds.getX(),y,bounds.getWidth(),bounds.getHeight());
		OnAdjustRect(r1,1);}}
		else if(k.equals(MyResourceManager.Width))
		{Rectangle2D r1=new Rectangle2D.Double(0,0,0,0);r1.setRect(bounds);
		int w=(Integer)v;if(w<=2000){
		r1.setRect(bounds.getX(),bounds.getY(),w,bounds.getHeight());
		OnAdjustRect(r1,1.0);}}
		else if(k.equals(MyResourceManager.Height))
		{Rectangle2D r1=new Rectangle2D.Double(0,0,0,0);r1.setRect(bounds);
		int h=(Integer)v;if(h<=2000){
		r1.setRect(bounds.getX(),bounds.getY(),bounds.getWidth(),h);
		OnAdjustRect(r1,1);}}
		return false;
	}
	
	@Override
	public Object getProp(String cata,String k)
	{
		// Superclass values take precedence. Geometry values are truncated to int, so an x of 12.7
		// reads as 12.
		Object o=super.getProp(cata, k);if(o!=null) return o;
		if(k.equals(MyResourceManager.Left))
		{return (int)bounds.getX();}
		else if(k.equals(MyResourceManager.Up))
		{return (int)bounds.getY();}
		else if(k.equals(MyResourceManager.Width))
		{return (int)bounds.getWidth();}
		else if(k.equals(MyResourceManager.Height))
		{return (int)bounds.getHeight();}
		return null;
	}
    
	@Override
	public ImageIcon GetBitmapFromDraw(Dimension size)
	{
		Image img=new BufferedImage(size.width,size.height+1,BufferedImage.TYPE_INT_ARGB);
        Graphics2D  g=(Graphics2D)img.getGraphics();

        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING,RenderingHints.VALUE_COLOR_RENDER_SPEED);

        Rectangle2D b=GetRect(1);
        // The scale fits the whole shape into the icon: a 100x50 icon with 200x50 bounds gives r =
        // min(0.5, 1) = 0.5. The translation then centres the scaled rectangle in the image.
        double r=Math.min(size.width*1.0/b.getWidth(), size.height*1.0/b.getHeight());
        b.setRect(b.getX()*r,b.getY()*r,b.getWidth()*r,b.getHeight()*r);
        g.translate(size.width/2-b.getCenterX(), size.height/2-b.getCenterY());
        g.scale(r, r);        

        Render(g,1,null);
        g.dispose();

        return new ImageIcon(img);
	}
    
	@Override
	public Object Clone(boolean deep) {return null;}
	
	@Override
	public boolean Copy(Object obj,boolean deep)
	{super.Copy(obj,deep);
	 return true;
	}
    
	@Override
	public boolean Load(XArchive ar,int iVersion,int Options)
	{
		super.Load(ar,iVersion,Options);
		try{
		// Values are read in the order Save writes them: x, y, width, height.
		double l=ar.readDouble();
		double u=ar.readDouble();
		double w=ar.readDouble();
		double h=ar.readDouble();
		bounds=new Rectangle2D.Double(l,u,w,h);
		
		// Handle pairs are read only when Options is 472 or more, and their count comes from
		// getStyledItems, so it must match the count Save wrote. An IOException is swallowed and
		// Load still returns true.
		if(Options>=472)
		{
		StyledItem[] list=this.getStyledItems();
		if(list!=null)
		{
			bindings=new String[list.length][2];
		for(int k=0;k<list.length;k++)
		{
			String shapeId=ar.readString();
			String node=ar.readString();

			bindings[k][0]=shapeId;
			bindings[k][1]=node;
		}
		}
		}
		}catch(IOException e){}
		return true;
	}
	
	@Override
	public boolean Save(XArchive ar,int iVersion,int Options)
	{
		super.Save(ar,iVersion,Options);
		try{
		ar.writeDouble(bounds.getX());
		ar.writeDouble(bounds.getY());
		ar.writeDouble(bounds.getWidth());
		ar.writeDouble(bounds.getHeight());
		StyledItem[] list=this.getStyledItems();
		if(list!=null)
		{
		for(int k=0;k<list.length;k++)
		{
			PlainItem pivot=list[k].getTarget();
			if(pivot==null)
			{
				// An unconnected handle writes two empty strings, which bindK skips.
				ar.writeString("");
				ar.writeString("");
			}else
			{
				// The target item's settings object is its owner shape, whose strName is written
				// followed by the item's name.
				FlowShape p=(FlowShape)pivot.getSettings();
				ar.writeString(p.strName);
				ar.writeString(pivot.getName());
			}
		}
		}
		}catch(IOException e){return false;}
		return true;
	}
	
	@Override
	public Area GetRealRgn(Rectangle2D r,double rate)
	{Rectangle2D rr=null;
	// A null r means the shape's own zoomed rectangle is used.
	if(r==null) rr=GetRect(rate);
	else rr=r;	
	return new Area(rr);}
	
    @Override
	public Rectangle2D GetRect(double zoomRate)
	{return ShapeFunc.ZoomRect(bounds,zoomRate);}

	@Override
	public void OnAdjustRect(Rectangle2D r,double zoomRate)
	{if(r.getWidth()<=0||r.getHeight()<=0) return;
	bounds.setRect(r.getX()/zoomRate,r.getY()/zoomRate,r.getWidth()/zoomRate,r.getHeight()/zoomRate);}

	@Override
	public void OnOffset(int xOff,int yOff,double zoomRate)
	{ShapeFunc.OffsetRect(bounds, xOff/zoomRate, yOff/zoomRate);}
	
	@Override
	public boolean IsHitInBound(Point2D p,Rectangle2D decorate)
	{HitResult r=HitResult.hitTestRect(p, decorate, true, (short)1, 0.0, false);
	 // A kind of 0 from hitTestRect means no hit.
	 if(r.kind==0) return false;
	 return true;
	}
    
    @Override
    public HitResult GetHitInfo(Point2D currentPointInViewCanvas, double rate,boolean pressdown)
    {return HitResult.hitTestRect(currentPointInViewCanvas, GetRect(rate), true, (short)1, 0.0, pressdown);}	
    
	@Override
	public Shape ToShape(double zoomRate){return GetRect(zoomRate).getBounds();}
	
    public Point findPoint(String name)
    {
    	return null;
    }
    
    public void reset(){}
    
    public PlainItem getPlainItem()
    {return null;}
    
    public StyledItem[] getStyledItems()
    {
		return null;
    }
    
    public FlowShape getNextShape()
    {
    	StyledItem[] list=getStyledItems();
    	
    	// Only a shape with exactly one styled item follows it. No items, several items or an
    	// unconnected handle all yield null.
    	if(list!=null&&list.length==1)
    	{
    		if(list[0].getTarget()!=null)
    		{return (FlowShape)list[0].getTarget().getSettings();}
    	}
    	
    	return null;
    }
    
    protected void drawHandles(Graphics2D g)
    {    	
    	PlainItem start=this.getPlainItem();
    	if(start!=null)
    	{    	
    	g.setColor(FlowStyle.startFillColor);		
		Point pivot=start.getLocation();
		// Handles are 8-pixel circles centred on the item's location.
		g.fillOval(pivot.x-4,pivot.y-4,8,8);
		g.setColor(FlowStyle.startBorderColor);
		g.setStroke(new BasicStroke(1.0f));
		g.drawOval(pivot.x-4,pivot.y-4,8,8);
    	}
    	
    	StyledItem[] list=this.getStyledItems();
    	if(list==null) return;
    	    	
		for(int k=0;k<list.length;k++)
		{
			g.setColor(FlowStyle.nodeFillColor);			
			Point pivot=list[k].getLocation();
			g.fillOval(pivot.x-4,pivot.y-4,8,8);
			g.setColor(FlowStyle.nodeBorderColor);
			g.setStroke(new BasicStroke(1.0f));
			g.drawOval(pivot.x-4,pivot.y-4,8,8);
			
			PlainItem target=list[k].getTarget();		
			if(target!=null)
			{
				Point p1=list[k].getLocation();
				Point p2=target.getLocation();				
				GeneralPath path=new GeneralPath();
				
				// connection line style of the handle
				switch(list[k].getKind())
				{
				// Kind 1 runs horizontally to the target's x and then vertically. Kind 3 takes the
				// same turns in the reverse order.
				case 1:
					path.moveTo(p1.x,p1.y);
					path.lineTo(p2.x,p1.y);
					path.lineTo(p2.x,p2.y);
					break;
				// Kind 2 bends at the middle x using integer halving: p1 (0,0) and p2 (101,40)
				// give a middle x of 0+101/2=50, so the path runs (0,0), (50,0), (50,40),
				// (101,40).
				case 2:
					path.moveTo(p1.x,p1.y);
					path.lineTo(Math.min(p2.x, p1.x)+Math.abs(p2.x-p1.x)/2,p1.y);
					path.lineTo(Math.min(p2.x, p1.x)+Math.abs(p2.x-p1.x)/2,p2.y);
					path.lineTo(p2.x,p2.y);
					break;
				case 3:
					path.moveTo(p1.x,p1.y);
					path.lineTo(p1.x,p2.y);
					path.lineTo(p2.x,p2.y);
					break;
				// Kind 4 bends at the middle y in the same way as kind 2, and kind 5 is a straight
				// line. Any other kind leaves the path empty, so nothing is drawn.
				case 4:
					path.moveTo(p1.x,p1.y);
					path.lineTo(p1.x,Math.min(p2.y, p1.y)+Math.abs(p2.y-p1.y)/2);
					path.lineTo(p2.x,Math.min(p2.y, p1.y)+Math.abs(p2.y-p1.y)/2);
					path.lineTo(p2.x,p2.y);
					break;
				case 5:
					path.moveTo(p1.x,p1.y);
					path.lineTo(p2.x,p2.y);
					break;
				}
				
				g.setColor(FlowStyle.lineColor);
				g.setStroke(new BasicStroke(1.0f));
				
				g.draw(path);
				path=null;
			}
		
		}    	
    }
    
    @Override
    public void bindK(GraphObject g)
    {
    	StyledItem[] list=getStyledItems();
    	// Returns without work when there are no handles or when Load read no bindings.
    	if(list==null||bindings==null) return;
    	for(int k=0;k<list.length;k++)
    	{
    		String comName=this.bindings[k][0];
    		String itemId=this.bindings[k][1];
    		
    		// Empty names mark unconnected handles, which are skipped.
    		if(comName.length()>0&&itemId.length()>0)
    		{   
    			Iterator is=g.GetLayerList().iterator();
    	    	
    	    	while(is.hasNext())
    	    	{
    		    	XUILayer l=(XUILayer)is.next();
    		    	LinkedList objs=l.GetAllLayerChilds();
    		    	for(Iterator it=objs.iterator();it.hasNext();)
    		    	{
    	   		    	XUIComponent com=(XUIComponent)it.next();
    	  		    	if(!com.GetDrawObject().isVisible()) continue;

    	  		    	if(com.GetDrawObject() instanceof FlowShape)
    	  		    	{   
    	  		    	    FlowShape pivot=(FlowShape)com.GetDrawObject();
    	  		    	    // A match needs both the plain item's name and the component name. The
    	  		    	    // break leaves only the current layer, so a match in a later layer
    	  		    	    // overrides an earlier one.
    	  		    	    if(pivot.getPlainItem()!=null&&pivot.getPlainItem().getName().equals(itemId))
    	  		    	    {
    	  		    	    	if(com.GetComName().equals(comName))
    	  		    	    	{
    	  		    	    		list[k].setTarget(pivot.getPlainItem());
    	  		    	    		break;
    	  		    	    	}
    	  		    	    }
    	  		    	}
    		    	}
    			}
    		}
    	}
    }
}
