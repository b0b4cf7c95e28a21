/*
 * Draws a rectangle outline on a drawing surface, keeping two corner points in unscaled units
 * along with a line colour, width and style. GetRect multiplies the corners by a scale, and
 * rendering, hit testing, refresh areas and regions are all built from that rectangle. Properties
 * are read and written by name through getProp and dispatchProps, and Save and Load stream the
 * same fields in the same fixed order. An optional delegate BaseDrawOb takes over rendering and
 * the Touch, BabySleep and BabyWake calls, and is kept in step whenever the rectangle is moved or
 * resized.
 */
package RalraVio.GUI.BaseDraw;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.DrawStyle;
import RalraVio.GUI.HitResult;
import RalraVio.GUI.ScriptPanelContext;
import RalraVio.GUI.ShapeFunc;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.univers.interfaces.XArchive;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;

public final class RectangleDrawOb extends BaseDrawOb{
	    /**
	     * Corners are kept at scale 1. GetRect computes width and height as end minus start, so
	     * they are positive only while startPoint is the top-left corner.
	     */
	    protected Point2D startPoint;
	    protected Point2D endPoint;
	    protected short lineWidth;
	    protected short lineStyle;
	    protected Color lineColor = Color.darkGray;


	    /**
	     * Stored, exposed as a property and saved only from archive version 410 on, as is order.
	     */
	    protected int objectConstraint=0;
	    protected int order;
	    
	    /**
	     * When non-null, both Render overloads draw through this object instead of stroking the
	     * outline, and moves and resizes are passed on to it.
	     */
	    protected BaseDrawOb delegate;
	    
		protected boolean selected=false;
	    
	    /**
	     * Both corners start at the origin, so GetRect returns an empty rectangle until bounds are
	     * set. This constructor turns rotation off, while the two-point one turns it on.
	     */
	    public RectangleDrawOb() {
	        super(65);
	        startPoint = new Point2D.Double(0,0);
	        endPoint = new Point2D.Double(0,0);     
	        enbaleRotate(false);
	    }

	    /**
	     * The corners are copied into new points, so later changes to p1 or p2 do not move this
	     * rectangle.
	     */
	    public RectangleDrawOb(Point2D p1,Point2D p2)  {
	        super(65);
	        startPoint = new Point2D.Double(p1.getX(),p1.getY());           
	        endPoint = new Point2D.Double(p2.getX(),p2.getY());
	        enbaleRotate(true);
	     }

	    @Override
		public void Touch(int kind){
	    	if(delegate!=null)delegate.Touch(kind);
	    }
	    @Override
		public void BabySleep(){
	    	if(delegate!=null)delegate.BabySleep();
	    }

	    @Override
		public void BabyWake(ScriptPanelContext scriptContext){
	    	if(delegate!=null)delegate.BabyWake(scriptContext);
	    }	    

	    public void setLineWidth(short d){
	    	lineWidth = d;
	    }
	    public void setLineStyle(short sty){
	        lineStyle = sty;
	    }

	    public void setLineColor(Color c){
	        lineColor = c;
	    }

	    public short getLineWidth(){
	    	return lineWidth;
	    }
	    public short getLineStyle(){ 
	    	return lineStyle;
	    }

	    /**
	     * The border colour from blinkConf replaces lineColor only while blinking is configured
	     * and active, the object is in its A state, and the blink style is 1. Copy and Save use
	     * the lineColor field directly, so the blink colour is never copied or stored.
	     */
	    public Color getLineColor(){
	    	Color res;
	    	
        	if(blinkConf!=null&&isBlinkAState()&&isBlink()) {
        		if(blinkConf.getStyle()==1) res=blinkConf.getBorderColor();
        		else res=lineColor;
        	}
        	else res= lineColor;        	
        	
            return res;
        }

	    /**
	     * Writes into the existing point objects instead of replacing them. The start corner
	     * becomes rc's origin and the end corner becomes origin plus size.
	     */
	    public void setBounds(Rectangle2D rc){
	        startPoint.setLocation(rc.getX(),rc.getY()) ;
	        endPoint.setLocation(rc.getX() + rc.getWidth(), rc.getY() + rc.getHeight());
	    }
	    @Override
		public Shape ToShape(double scale)
	    {
			return GetRect(scale);
	    	
	    }
	    
	  //Bounds multiplied by the given scale
	    @Override
		public  Rectangle2D GetRect(double scale) {
	        return new Rectangle2D.Double(startPoint.getX()*scale,startPoint.getY()*scale,(endPoint.getX()-startPoint.getX())*scale,(endPoint.getY()-startPoint.getY())*scale);
	    }	
	    /**
	     * Takes the line width from shapeKind, the line style from depth and the colour from
	     * fillColor. A null argument leaves everything as it was.
	     */
	    @Override
		public void SetDrawContext(Object obj) {
	            if(obj == null) return;
           DrawStyle style = (DrawStyle)obj;
           lineWidth = (short) style.shapeKind;  
           lineStyle=(short) style.depth;
           lineColor=style.fillColor;							
	    }
	    @Override
		public boolean Copy(Object obj, boolean bSmartCopy) {
	        super.Copy(obj,bSmartCopy);
	        
	        lineWidth = ((RectangleDrawOb)obj).getLineWidth();
	        lineStyle = ((RectangleDrawOb)obj).getLineStyle();
	        lineColor = ((RectangleDrawOb)obj).lineColor;
	        objectConstraint = ((RectangleDrawOb)obj).objectConstraint;
	        order = ((RectangleDrawOb)obj).order;

	        setBounds(((RectangleDrawOb)obj).GetRect(1));
				
	        return true;
	    }
	    @Override
		public Object Clone(boolean clone) {
	        // The copy starts from the default constructor and takes all its state from Copy.
	        RectangleDrawOb rect = new RectangleDrawOb();
	        rect.Copy(this,true);
	        return rect;
	    }
	    @Override
		public boolean getPropTbl(PropertiesTblObj ppt){
	            if(ppt == null) return false;
	            super.getPropTbl(ppt);

	            ppt.addProp(MyResourceManager.Appearance,MyResourceManager.LineColor,MyResourceManager.LineColor_Oper, "Color");
	            ppt.addProp(MyResourceManager.Appearance, MyResourceManager.LineWidth, MyResourceManager.LineWidth_Oper, MyResourceManager.LineWidth);
	            // Only the line style row is flagged for refresh. Right and Down are not listed
	            // here, although getProp and dispatchProps handle them.
	            ppt.addProp(MyResourceManager.Appearance, MyResourceManager.LineStyle,MyResourceManager.LineStyle_Oper, MyResourceManager.LineStyle).setneedrefresh();
	            ppt.addProp(MyResourceManager.Appearance, MyResourceManager.Left,MyResourceManager.Left_Oper, "Integer");
	            ppt.addProp(MyResourceManager.Appearance, MyResourceManager.Up,MyResourceManager.Up_Oper, "Integer");
	            ppt.addProp(MyResourceManager.Appearance, MyResourceManager.Width, MyResourceManager.Width_Oper,"Integer");
	            ppt.addProp(MyResourceManager.Appearance, MyResourceManager.Height,MyResourceManager.Height_Oper, "Integer");
	            ppt.addProp(MyResourceManager.Appearance, MyResourceManager.Order, MyResourceManager.addSuffix1(MyResourceManager.Order),"Integer");
	            ppt.addProp(MyResourceManager.Appearance,MyResourceManager.ObjectConstraint, MyResourceManager.addSuffix1(MyResourceManager.ObjectConstraint),MyResourceManager.ObjType);
	        return true;
	    }
	    
	    @Override
		public Object getProp(String group, String name){
	    	// Base-class properties are checked first and win over the names below. name must not
	    	// be null, and names that are not recognised give null.
	    	Object result = super.getProp(group,name);
	        if(result!=null) return result;
	    	if(name.equals(MyResourceManager.LineColor))	result=lineColor;
	        else if(name.equals(MyResourceManager.LineWidth))		result=(int) lineWidth;
	        else if(name.equals(MyResourceManager.LineStyle))			result=(int)lineStyle;
	        else if(name.equals(MyResourceManager.Left))				result=(int) startPoint.getX();
	        else if(name.equals(MyResourceManager.Up))					result=(int)startPoint.getY();
	        else if(name.equals(MyResourceManager.Right))				result=(int)endPoint.getX();
	        else if(name.equals(MyResourceManager.Down))				result= (int) endPoint.getY();
	        else if(name.equals(MyResourceManager.Width))			    result= (int) Math.abs(startPoint.getX()-endPoint.getX());
	        else if(name.equals(MyResourceManager.Height))			    result = (int) Math.abs(startPoint.getY()-endPoint.getY());
	        else if(name.equals(MyResourceManager.Order))				result=order;
	        else if(name.equals(MyResourceManager.ObjectConstraint))	result = objectConstraint;
	        else result = null;
	        return result;
	    }
			   
	    @Override
		public boolean dispatchProps(String group, String name, Object value){
	        
	        if(super.dispatchProps(group,name,value))
	        	return true;

	        // Left and Up move the whole rectangle and keep its size. For example, start (20,30)
	        // and end (120,80) with Left=50 keep width 100 and give x from 50 to 150. Right and
	        // Down move only the end corner. Values above 10000 are ignored for these four, while
	        // Width and Height have no cap. Numeric values must be Integer. The result is true
	        // when a name is handled and false otherwise.
	        if(name.equals(MyResourceManager.LineColor))			lineColor =(Color)value;
	            else if(name.equals(MyResourceManager.LineWidth))	lineWidth =(short)((Integer)value).intValue();
	            else if(name.equals(MyResourceManager.LineStyle))	lineStyle = (short)((Integer)value).intValue();
	            else if(name.equals(MyResourceManager.Left))		{
	                	int v = ((Integer)value).intValue();
	                    if(v<=10000) {
	                    	double w = endPoint.getX() - startPoint.getX();
	                   	 	startPoint.setLocation(v, startPoint.getY());
	                   	 	endPoint.setLocation(v+w, endPoint.getY());
	                    }
	            	}
	                else if(name.equals(MyResourceManager.Up))		{
	                	int v = ((Integer)value).intValue();
	                    if(v<=10000){ 
	                    	double h = endPoint.getY() - startPoint.getY();
	                    	startPoint.setLocation(startPoint.getX(), v);
	                    	endPoint.setLocation(endPoint.getX(), v+h);
	                    }
	            	}
	                else if(name.equals(MyResourceManager.Right)) {
	                	int v = ((Integer)value).intValue();
	                	if(v<=10000)
	                		endPoint.setLocation(v, endPoint.getY());
	            	}
	                else if(name.equals(MyResourceManager.Down)){ 
	                	int v = ((Integer)value).intValue();
	                	if(v<=10000)
	                		endPoint.setLocation(endPoint.getX(), v);
	            	}
	                else if(name.equals(MyResourceManager.Width)) {
	                	int w = ((Integer)value).intValue();
	                	endPoint.setLocation(startPoint.getX()+w, endPoint.getY());
	            	}
	                else if(name.equals(MyResourceManager.Height)) {
	                	int h = ((Integer)value).intValue();
	                	endPoint.setLocation(endPoint.getX(), startPoint.getY()+h);
	            	}
	                else if(name.equals(MyResourceManager.Order))			order = (int)value;
	                else if(name.equals(MyResourceManager.ObjectConstraint)) objectConstraint = (int)value;
	                else return false;
	            return true;
	    }
	    
	    @Override
		public Rectangle2D GetRefreshRect(double scale)   {
	        Rectangle2D rc = GetRect(scale);
	        // The margin is half the line width by integer division plus one, and it is not
	        // scaled. For example, a width of 5 gives 3 units on every side.
	        ShapeFunc.InflateRectTo(rc,lineWidth/2 + 1);
	        return rc;
	    }
	    
	    @Override
		public boolean Save(XArchive ar, int version,int periodversion)  {        
	        try {
				super.Save(ar, version, periodversion);
				// Load reads the fields back in exactly this order, so the two methods must change
				// together.
				ar.writeObject(lineColor);
				ar.writeShort(lineWidth);
				ar.writeShort(lineStyle);
				
				ar.writeDouble(startPoint.getX());
				ar.writeDouble(startPoint.getY());
				ar.writeDouble(endPoint.getX());
				ar.writeDouble(endPoint.getY());

				ar.writeInt(objectConstraint);
				ar.writeInt(order);
		        return true;
			} catch (IOException e) {
				// An I/O failure partway through leaves part of the data already written, and
				// false is returned.
				return false;
			}
	            				
	    }
	    @Override
		public boolean Load(XArchive ar, int version,int periodversion)  {
	        try {
				super.Load(ar, version, periodversion);
				lineColor=(Color) ar.readObject();
				lineWidth=ar.readShort();
				lineStyle=ar.readShort();


				// The corners are read into locals first, so they can be reordered before they are
				// stored.
				double sx = ar.readDouble();
				double sy = ar.readDouble();
				double ex = ar.readDouble();
				double ey = ar.readDouble();
				//normalize so that startPoint is the top-left corner
				startPoint.setLocation(Math.min(sx, ex), Math.min(sy, ey));
				endPoint.setLocation(Math.max(sx, ex), Math.max(sy, ey));


				//stored only from archive version 410 on
				if(periodversion>=410){
					objectConstraint=ar.readInt();
					order=ar.readInt();
				}
				
		        return true;
			} catch (ClassNotFoundException e) {
				// A failure partway through leaves the fields read so far already assigned.
				return false;
			} catch (IOException e) {
				return false;
			}
	    }
	    @Override
		public void Render(Graphics2D gp, double scale, DrawContext pView)  {
	    	Rectangle2D rc = GetRect(scale);
	    	
	    	if(delegate!=null){
	    		// The delegate receives the already scaled rectangle.
	    		delegate.Render(gp, rc, pView);
	    		return;
	    	}
	    	
			gp.setColor(lineColor);
			
			
			//stroke width follows the scale, at least one pixel
			float width=(float) (((double)lineWidth)*scale);
	    	if(width<1.0f)
	    		width=1.0f;

	    	BasicStroke bs;
	    	float f=1.0f,offset=0.0f;
	    	// Style 0 is a solid line, style 1 uses dashes of 5, and every other value uses dashes
	    	// of 2. The dash lengths do not follow the scale.
	    	if(lineStyle==0){
	    		bs=new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);
	    	}
	    	else if (lineStyle==1){
	    		float dash[]={5.0f};
	    		bs=new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, f, dash, offset);
	    	}
	    	else{
	    		float dash[]={2.0f};
	    		bs=new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, f, dash, offset);
	    	}
	    	
	    	gp.setStroke(bs);
	    	gp.draw(rc);

	    }
	    @Override
		public void Render(Graphics2D gp, Rectangle2D rc, DrawContext pView)  {
	    	
	    	if(delegate!=null){
	    		delegate.Render(gp, rc, pView);
	    		return;
	    	}
	    	
	    	// This overload is given a rectangle that has already been placed, so the line width
	    	// is used unscaled. The stroke choice is the same as in the scaled overload.
	    	float width=(float) (((double)lineWidth)*1.0f);
	    	if(width<1.0f)
	    		width=1.0f;

	    	BasicStroke bs;
	    	float f=1.0f,offset=0.0f;
	    	if(lineStyle==0){
	    		bs=new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);
	    	}
	    	else if (lineStyle==1){
	    		float dash[]={5.0f};
	    		bs=new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, f, dash, offset);
	    	}
	    	else{
	    		float dash[]={2.0f};
	    		bs=new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, f, dash, offset);
	    	}
	    	
	    	gp.setStroke(bs);
	    	gp.draw(rc);

	    }
	    @Override
		public Area GetRealRgn(Rectangle2D rct, double dRate)  {
	    	Area a;
	    	// Without a given rectangle, the region is the scaled bounds. Otherwise it is exactly
	    	// the rectangle passed in.
	    	if(rct==null)
	    		a=new Area(GetRect(dRate));
	    	else
	    		a=new Area(rct);
	    	return a;
	    }

	    @Override
		public HitResult GetHitInfo(Point2D pt,double dRate,boolean excludeRotate)  {

	    	
	        return HitResult.hitTestRect(pt, GetRect(dRate), false,(short) 1,0.0, excludeRotate);
	    	

	    }

	    @Override
		public boolean IsHitInBound(Point2D pt, Rectangle2D rcBound)  {

			HitResult htRes=HitResult.hitTestRect(pt, rcBound, false,(short) 1, 0.0, false);
	    	// Any hit kind other than 0 counts as a hit.
	    	if(htRes.kind!=0) return true;
			return false;
	    }

	    @Override
		public void OnOffset(int xOff, int yOff,double dRate)  {
			// The offsets are in view units and are divided by dRate to get model units. For
			// example, xOff 20 at dRate 2 moves both corners by 10. The delegate gets the raw
			// offsets.
			double xoff=(double)xOff/dRate;
			double yoff=(double)yOff/dRate;
	        startPoint.setLocation( startPoint.getX() + xoff, startPoint.getY() + yoff);
	        endPoint.setLocation(endPoint.getX() + xoff, endPoint.getY() + yoff);
	        
	    	if(delegate!=null){
	    		delegate.OnOffset(xOff, yOff, dRate);
	    	}
	    }

	    @Override
		public void OnAdjustRect(Rectangle2D rcBound, double dRate)  {
	        // rcBound is in view units and is divided by dRate to become the new model corners.
	        // The delegate receives the unconverted rectangle.
	        startPoint.setLocation(rcBound.getX()/dRate, rcBound.getY()/dRate);
	        endPoint.setLocation(rcBound.getX()/dRate + rcBound.getWidth()/dRate, rcBound.getY()/dRate + rcBound.getHeight()/dRate);
	        
	        if(delegate!=null){
	    		delegate.OnAdjustRect(rcBound,dRate);
	    	}
	    }
	    @Override
		public boolean TransformDraw(int operType,Object para_1,Object para_2){
	    	
	    	boolean isTransComplete=false;
	    	switch(operType){
	    	// Each corner is passed through ShapeFunc.RotateDPoint with a quarter-turn angle,
	    	// around para_1 or, when that is null, around the current centre. The result is
	    	// rebuilt from the minimum corner plus the absolute extents, so startPoint stays
	    	// top-left.
	    	case 0:
	    		Point2D o_pot = (Point2D) para_1;
	    		if(o_pot==null){
	    			o_pot=new Point2D.Double(GetRect(1d).getCenterX(), GetRect(1d).getCenterY());
	    		}
	    		Point2D sp=ShapeFunc.RotateDPoint(o_pot, this.startPoint, Math.PI/2.0);
	    		Point2D ep=ShapeFunc.RotateDPoint(o_pot, this.endPoint, Math.PI/2.0);
	    		startPoint.setLocation(Math.min(sp.getX(), ep.getX()), Math.min(sp.getY(), ep.getY()));
	    		endPoint.setLocation(startPoint.getX()+Math.abs(sp.getX()-ep.getX()), startPoint.getY()+Math.abs(sp.getY()-ep.getY()));
	    		break;
	    	// Same as case 0, but with a half-turn angle.
	    	case 1:
	    		o_pot = (Point2D) para_1;
	    		if(o_pot==null){
	    			o_pot=new Point2D.Double(GetRect(1d).getCenterX(), GetRect(1d).getCenterY());
	    		}
	    		sp=ShapeFunc.RotateDPoint(o_pot, this.startPoint, Math.PI);
	    		ep=ShapeFunc.RotateDPoint(o_pot, this.endPoint, Math.PI);
	    		startPoint.setLocation(Math.min(sp.getX(), ep.getX()), Math.min(sp.getY(), ep.getY()));
	    		endPoint.setLocation(startPoint.getX()+Math.abs(sp.getX()-ep.getX()), startPoint.getY()+Math.abs(sp.getY()-ep.getY()));
	    		break;
	    	case 3:
	    		o_pot = (Point2D) para_1;
	    		if(o_pot==null){
	    			o_pot=new Point2D.Double(GetRect(1d).getCenterX(), GetRect(1d).getCenterY());
	    		}
		    		// This mirrors the rectangle horizontally about o_pot's x. For example, with x
		    		// from 0 to 10 (centre 5) and o_pot x = 20, dis is 15 and both corners shift
		    		// by 30, to 30 through 40. The int cast drops any fractional part of the
		    		// distance.
		    		int dis=(int) (o_pot.getX()-this.GetRect(1d).getCenterX());
		    		startPoint.setLocation(startPoint.getX()+2*dis, startPoint.getY());
		    		endPoint.setLocation(endPoint.getX()+2*dis, endPoint.getY());

	    		break;
	    	case 4:
	    		o_pot = (Point2D) para_1;
	    		if(o_pot==null){
	    			o_pot=new Point2D.Double(GetRect(1d).getCenterX(), GetRect(1d).getCenterY());
	    		}
	    		
		    		// Vertical counterpart of case 3, using y and the centre's y.
		    		dis=(int) (o_pot.getY()-this.GetRect(1d).getCenterY());
		    		startPoint.setLocation(startPoint.getX(), startPoint.getY()+2*dis);
		    		endPoint.setLocation(endPoint.getX(), endPoint.getY()+2*dis);
	    		break;
	    	case 2:
	    		//not supported
	    		o_pot = (Point2D) para_1;
	    		if(o_pot==null){
	    			o_pot=new Point2D.Double(GetRect(1d).getCenterX(), GetRect(1d).getCenterY());
	    		}
	    		break;	    	
	    	}
	    	return isTransComplete;
	    }
	    
		public BaseDrawOb getDelegate() {
			return delegate;
		}
		
		public int getObjectConstraint() {
			return objectConstraint;
		}
		public int getOrder() {
			return order;
		}	    
		public void setDelegate(BaseDrawOb delegate){
			// A new delegate is resized at once to the current bounds at scale 1, so it matches
			// the rectangle before its first render.
			this.delegate= delegate;
			if(delegate!=null)
				delegate.OnAdjustRect(this.GetRect(1), 1);
		}
	    public void setObjectConstraint(int objectConstraint) {
			this.objectConstraint = objectConstraint;
		}
}
