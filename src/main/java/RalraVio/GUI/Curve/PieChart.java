/*
 * Draws a pie chart inside its bounds, with one slice for each curve item whose data model is a
 * single-value model and each slice sized by its value's share of the total. Slices can be
 * labelled by a leader line carrying the value and percentage. refreshData fills each item's
 * single value from a history provider, a variable or an expression. paint then sums the values,
 * draws the slices from angle 0 counterclockwise and renders the legend. Legend placement, border,
 * label and refresh settings go through the property table and are copied, saved and loaded in a
 * fixed order, with the legend part handled last.
 */
package RalraVio.GUI.Curve;

import RalraVio.Base.ExpressionEvaluator;
import RalraVio.Base.IVarPropvider;
import RalraVio.Base.PropertiesTblObj;
import RalraVio.GUI.Curve.SecondVersion.LegendPart2;
import RalraVio.UIPlatform.His.ObjectDataSetHisDataProvider;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Vector;

/** PieChart */

public class PieChart extends CurveBase implements LegendInfoProvider {
	/**
	 * Refresh period exposed as the scan-cycle property; paint and refreshData do not read it, it
	 * is only stored, saved and copied.
	 */
	public int scanInterval=1000;
	public boolean dynamic=true;
	public Color borderColor=Color.WHITE;
	public float borderWidth=1;
	/**
	 * POS_INSIDE picks the three-argument setBeanBound layout; every other value, including
	 * POS_TOP and POS_BOTTOM, takes the outside layout.
	 */
	public int legendPos=POS_INSIDE;
	public boolean showValue=true;
	public Color valueColor=Color.LIGHT_GRAY;

  public static int POS_OUTSIDE=2;	
  public static int POS_INSIDE=1;
  public static int POS_TOP=3;
  public static int POS_BOTTOM=4;
	public LegendPart2 legend2=null;
	private boolean showLegend = true;
	/**
	 * Gap passed to setBeanBound when the bounds change or a chart is loaded.
	 */
	private int legendDistance = 50;
	
  public Color[] palette = {
       Color.RED, Color.PINK, Color.ORANGE, Color.YELLOW, Color.GREEN, Color.MAGENTA, 
       Color.CYAN, Color.BLUE, Color.WHITE, Color.LIGHT_GRAY, Color.GRAY, 
       Color.DARK_GRAY, Color.BLACK
  };

  /**
   * Only the part starting one digit before the point is used as the DecimalFormat pattern, here
   * 0.00, so 12.5 percent prints as 12.50.
   */
  private String valueFormat="000.00";
  /**
   * Length in pixels of each half of the leader line, inside and outside the ellipse edge;
   * elbowLength is the horizontal run that follows it.
   */
  private int leaderLength=10;
  private int elbowLength=50;
  
  public PieChart() {
   	xAxis=new JXAxis(new DataAxisModel());
  	yAxis=new ModelAxis(new DataAxisModel());
  	  
  	  // One legend entry per line; iLegendPos 1 matches the default inside position.
  	  legend2 = new LegendPart2(this);
  	  legend2.iMaxLegendNumPerLine=1;
  	  legend2.iLegendPos=1;
  }

  @Override
  public CurveDataModel createDataModel() {
      // New curve items start with a value of 0, which adds nothing to the pie until refreshData
      // or putData sets it.
      return new SingleValueModel(0.0);
  }

  //通知PieChart坐标轴区域，重新计算图例区域
  @Override
  public void setBounds(Rectangle2D rect){
  	// A bounds change moves the legend too, using the stored distance; the inside layout uses the
  	// overload with an extra argument of 1.
  	bounds.setRect(rect);
  	if(legendPos == POS_INSIDE)
  			legend2.setBeanBound(bounds.getBounds(),legendDistance,1) ;
  	else
  			legend2.setBeanBound(bounds.getBounds(),legendDistance) ;
  }
  
  public boolean isDynamic(){return dynamic;}
  
  @Override
  public void paint(Graphics2D g) {
      g.setColor(panelColor);
      g.fill(bounds);
      int width=bounds.width;
      int height=bounds.height;
      
      // Centre of the ellipse; halfWidth and halfHeight are its semi-axes, rounded down by integer
      // division.
      Point orig = new Point(bounds.x+bounds.width/2, bounds.y+bounds.height/2);
      int halfWidth=(bounds.width)/2;
      int halfHeight=(bounds.height)/2;


			double leftTopX=0,leftTopY=0;

     	// Small gray markers at the centre, the right-edge midpoint and the bottom-edge midpoint.
     	g.setColor(Color.GRAY);
     	g.drawRect((int)orig.getX()-1,(int)orig.getY()-1,2,2);
     	g.drawRect((int)orig.getX()+halfWidth-1,(int)orig.getY()-1,2,2);
     	g.drawRect((int)orig.getX()-1,(int)orig.getY()+halfHeight-1,2,2);
      
      g.setColor(borderColor);
      BasicStroke stroke=new BasicStroke(this.borderWidth,    
                 BasicStroke.CAP_BUTT,    
                 BasicStroke.JOIN_ROUND);
      BasicStroke strokeValue=new BasicStroke(1,    
              BasicStroke.CAP_BUTT,    
              BasicStroke.JOIN_ROUND);              
			g.setStroke(stroke);
			g.draw(new Ellipse2D.Double(bounds.getX(),bounds.getY(),width,height));
			
			double total = 0.0, angle = 0.0;
			int k;

			// First pass sums the values of items with a SingleValueModel; items with no model or
			// another model type are skipped here and in the drawing pass, so they get no slice.
			for (k=0; k<curveItems.size(); ++k) {
				CurveItem item = (CurveItem)curveItems.get(k);
				if (item.getCurveDataModel() == null) continue;
				if(!(item.getCurveDataModel() instanceof SingleValueModel)) continue;
				Double value = (Double)item.getCurveDataModel().getAt(0);
              total += value.doubleValue();
			}
	        
			// With a zero total no slices or labels are drawn, which also avoids dividing by zero;
			// e.g. values 1 and 3 give total 4 and extents of 90 and 270 degrees, starting at 3
			// o'clock and running counterclockwise.
			if(total!=0.0)
			for (k=0; k<curveItems.size(); ++k) {
				CurveItem item = (CurveItem)curveItems.get(k);
				if (item.getCurveDataModel() == null) continue;
				if(!(item.getCurveDataModel() instanceof SingleValueModel)) continue;
				double value = ((Double)item.getCurveDataModel().getAt(0)).doubleValue();
				double extent =value/total*360;
				Arc2D.Double arc = new Arc2D.Double(bounds.getX(),bounds.getY(), bounds.getWidth(), bounds.getHeight(), angle, extent, Arc2D.PIE);
				// The outline is drawn before the fill, so the fill in the item's line colour
				// covers the inner half of the border stroke.
				g.setColor(this.borderColor);
				g.draw(arc);

				g.setColor(item.crLine);
		    g.fill(arc);
          		
              
				if(showValue){//显示数值
						g.setStroke(strokeValue);
						g.setColor(this.valueColor);
					      FontRenderContext frc = g.getFontRenderContext();
					      						                        
				   String strValDisp= valueFormat.substring(valueFormat.indexOf(".")-1);
			      DecimalFormat df = new DecimalFormat(strValDisp);
                String strValue=df.format(value/total*100);
                
                // Label text is the raw value followed by the formatted percentage, e.g. value 1
                // of total 4 gives 1.0(25.00%).
                String str=value+"("+strValue+"%)";
					      
					// The label font is read from the legend part's font property, so it follows
					// the legend font setting.
					Font fontName=(Font)legend2.getProp("",RM.gs("图例字体"));
					TextLayout layout = new TextLayout(str, fontName, frc);
				
					
					// Mid-angle of the slice, in radians.
					double arg= (angle + extent/2)/360 *2 *Math.PI;
					// Horizontal distance from the centre to the ellipse edge along that angle:
					// with y = x*tan(arg) on x²/a² + y²/b² = 1, x = 1/sqrt(1/a² + tan²/b²). For
					// arg 0 this is halfWidth, and the leader starts at the right edge's midpoint.
					double lenDisp= Math.sqrt(1 / ((1.0/(halfWidth*halfWidth)) + (Math.tan(arg)/halfHeight)* (Math.tan(arg)/halfHeight)));
					Point pointLeaderStart;
					Point pointLeaderEnd;
					Point pointLeaderEnd2;
					
					// Right half: the edge point is (x, -x*tan) from the centre, with y negated
					// because screen y grows downward; the leader runs from leaderLength inside to
					// leaderLength outside along the radius, then elbowLength to the right, and
					// the text starts 5 px past the elbow.
					if(Math.cos(arg)>0){
						double lenV= Math.tan(arg)* lenDisp;
						pointLeaderStart= new Point(orig.x+(int)lenDisp, orig.y-(int)lenV);
						pointLeaderEnd= new Point((int)(pointLeaderStart.x-leaderLength * Math.cos(arg)), (int)(pointLeaderStart.y+leaderLength * Math.sin(arg)));
						pointLeaderEnd2= new Point((int)(pointLeaderStart.x+leaderLength * Math.cos(arg)), (int)(pointLeaderStart.y-leaderLength * Math.sin(arg)));
					
						GeneralPath path= new GeneralPath();
						path.moveTo(pointLeaderEnd.getX(), pointLeaderEnd.getY());
						path.lineTo(pointLeaderEnd2.getX(), pointLeaderEnd2.getY());
					
						path.lineTo(pointLeaderEnd2.getX()+ elbowLength, pointLeaderEnd2.getY());
						
						g.draw(path);
						layout.draw(g, (float)pointLeaderEnd2.getX() + elbowLength + 5, (float)pointLeaderEnd2.getY());
					} else{
						 // Left half: x is negated so the edge point lies left of the centre; the
						 // elbow turns left, and the text is moved left by its own width so it
						 // ends 5 px before the elbow.
						 lenDisp= 0- lenDisp;
						 double lenV= Math.tan(arg)* lenDisp;
						pointLeaderStart= new Point(orig.x+(int)lenDisp, orig.y-(int)lenV);
						pointLeaderEnd= new Point((int)(pointLeaderStart.x-leaderLength * Math.cos(arg)), (int)(pointLeaderStart.y+leaderLength * Math.sin(arg)));
						pointLeaderEnd2= new Point((int)(pointLeaderStart.x+leaderLength * Math.cos(arg)), (int)(pointLeaderStart.y-leaderLength * Math.sin(arg)));
						
						GeneralPath path= new GeneralPath();
						path.moveTo(pointLeaderEnd.getX(), pointLeaderEnd.getY());
						path.lineTo(pointLeaderEnd2.getX(), pointLeaderEnd2.getY());
					
						path.lineTo(pointLeaderEnd2.getX()- elbowLength, pointLeaderEnd2.getY());
						
	                   	g.draw(path);
	                   	layout.draw(g, (float)( pointLeaderEnd2.getX() - elbowLength - layout.getBounds().getWidth() - 5), (float)pointLeaderEnd2.getY());
	                 }
				}
				// The next slice starts where this one ended; skipped items do not advance the
				// angle.
				angle = angle + extent;
	        	}
	        	
	        // The legend is drawn last, on top of the slices.
	        if(showLegend)legend2.render(g);		
	        
	        
  }

  /**
   * Items backed by an ObjectDataSetHisDataProvider get a new SingleValueModel holding the y value
   * of the first point that queryData(null) returns; a null or empty result leaves the item as it
   * was. Other items read either a variable (iCurveDataType 0) or an expression named by strData,
   * and parse its text as a double.
   */
  public void   refreshData(IVarPropvider dataprovider){
    for(CurveItem item : (Vector<CurveItem>)curveItems){
      if (item.getCurveDataModel() == null) continue;
      if(item.hisPro!=null&&item.hisPro instanceof ObjectDataSetHisDataProvider){//从历史曲线对象中取数据
  	    	ArrayList pointsList=((ObjectDataSetHisDataProvider)item.hisPro).queryData(null);
      	if(pointsList==null||pointsList.isEmpty())continue;
      	item.setCurveDataModel(new SingleValueModel(((XyCurve.BufferedDataModel.DataPoint)pointsList.get(0)).yValue));
      }else{
	      if(item.iCurveDataType==0){//从变量取数据
		      Object oFind= dataprovider.getVar(item.strData);
		      if(oFind!=null){
		      	CurveDataModel model = item.getCurveDataModel();
				// A variable value is stored only into a SingleValueModel; other model types keep
				// their data.
				if(model instanceof SingleValueModel){
					SingleValueModel spmodel = (SingleValueModel)model;
					spmodel.putData(null, Double.parseDouble(oFind.toString()));
				}
		      }
		  }else{//表达式
	      	// Any failure while evaluating or parsing the expression is swallowed, and the item
	      	// keeps its previous value.
	      	try {
		      	Object oFind= ExpressionEvaluator.getInstance().evaluate(item.strData,null,dataprovider);
		      	if(oFind!=null){
		      		item.getCurveDataModel().putData(null,Double.parseDouble(oFind.toString()));
				}
	      	}
	      	catch (Exception e) {
	      	}
	      }		
	  }
    }
  }

  /**
   * The copy starts from a fresh chart, so its legend part and axes come from the constructor
   * before the settings are copied into them.
   */
  public Object Clone(boolean MeneNew){
		PieChart nra=new PieChart();
		nra.Copy(this, true);
		return nra;
  }
  /**
   * Holds one double. getAt ignores its index and returns the value boxed as a Double, which paint
   * relies on when casting. size is always 1, and the min, max and average queries return 0. clone
   * gives a new model holding 0, not the stored value.
   */
  public static class SingleValueModel extends CurveDataModel {
      double value = 0.0;

      public SingleValueModel(double val) {
          value = val;
      }

      @Override
      public Object getAt(int n) {
          return value;
      }

      @Override
      public CurveDataModel clone() {
          SingleValueModel model = new SingleValueModel(0.0);
          return model;
      }

      @Override
      public double nearValue(Object key, boolean forward) { return Double.NaN; }

      @Override
      public void clear() {}

      @Override
      public int size() { return 1; }

      public double minValue() { return 0.0; }

      public double maxValue() { return 0.0; }

      public double averageValue() { return 0.0; }
      
      /**
         * 向数据模型存入数值
         * @param key 键值，对于PieChart，可以为null
         * @param val 数值
         */
        @Override
        public void putData(Object key, double val){
   	  		value = val;
        }

		/**
		 * 从数据模型获取数值
		 * @param key 键值，对于PieChart，可以为null
		 * @return val 数值
		 */
		@Override
		public double getData(Object key){
	   	 	return value;
		}
		
		/**
		 * 获得数据点的Key数组
		 * @return key集合
		 */
		@Override
		public Object[] keySets(){return null;}
	}//end of class SingleValueModel
	
  @Override
  public boolean getPropTbl(PropertiesTblObj pr){
  		// Removes the inherited legend and axis groups, then rebuilds the legend group.
  		// Show-legend and distance are always added; the legend part's own properties plus the
  		// legend position are added only while the legend is shown.
  		super.getPropTbl(pr);
  		pr.RemovePropGroup(MyResourceManager.Legend);
  		pr.RemovePropGroup(MyResourceManager.XAxis);
  		pr.RemovePropGroup(MyResourceManager.YAxis);
  		
  		pr.addProp(RM.gs("饼图设置"), RM.gs("边框颜色"), "Color") ;
  		pr.addProp(RM.gs("饼图设置"), RM.gs("边框线宽"), "Double") ;
  		pr.addProp(RM.gs("饼图设置"), MyResourceManager.ScanCycle, MyResourceManager.ScanCycle) ;
  		pr.addProp(RM.gs("饼图设置"), RM.gs("动态"), "Boolean").setneedrefresh();
  		pr.addProp(RM.gs("饼图设置"), RM.gs("显示数值"), "Boolean");
  		pr.addProp(RM.gs("饼图设置"), RM.gs("数值颜色"), "Color") ;
	    
 		pr.addProp(MyResourceManager.Legend, RM.gs("显示图例"), "Boolean").setneedrefresh();  
 		pr.addProp(MyResourceManager.Legend, RM.gs("与饼图距离"), "Integer"); 
	    
 		if (  showLegend) {
			PropertiesTblObj pr2=new PropertiesTblObj();
			legend2.getPropTbl(pr2);
			pr2.addProp(MyResourceManager.Legend,RM.gs("图例位置"), RM.gs("图例位置"));
			pr2.resignGroup(MyResourceManager.Legend);

			pr.combinePropTbl(pr2);
			}
  
  		return true;
	  }
	  
  @Override
  public Object getProp(String groupname, String propname){
  		if(propname.equals(RM.gs("图例位置")))return Integer.valueOf(legendPos);
		if(propname.equals(RM.gs("与饼图距离")))return Integer.valueOf(legendDistance);	  		
  		if(propname.equals(RM.gs("显示图例"))) return Boolean.valueOf(showLegend);
  		if(groupname.equals(MyResourceManager.Legend))return legend2.getProp("",propname) ;  		
  		if(propname.equals(RM.gs("边框颜色"))) return borderColor;
  		if(propname.equals(RM.gs("边框线宽"))) return Float.valueOf(borderWidth);
  		if(propname.equals(MyResourceManager.ScanCycle))return Integer.valueOf(scanInterval) ; 
    		if(propname.equals(RM.gs("动态")))return Boolean.valueOf(dynamic); 
  		if(propname.equals(RM.gs("显示数值")))return Boolean.valueOf(showValue); 
    		if(propname.equals(RM.gs("数值颜色"))) return valueColor;

    		Object oRet=super.getProp(groupname,propname);
    		if(oRet!=null)return oRet;
    		 return null;
   }
   @Override
   public boolean dispatchProps(String groupname, String propname, Object val){
   		
   	  		// Changing the legend position also sets the legend's own position code and lays it
   	  		// out again, with a gap of 50.
   	  		if(propname.equals(RM.gs("图例位置"))){
   	  			legendPos=((Integer)val).intValue() ;
 		
		        if(legendPos==POS_INSIDE){
		          legend2.iLegendPos=1;
		          legend2.setBeanBound(bounds.getBounds(),50,1);
		        }else{
		          legend2.iLegendPos=2;
		          legend2.setBeanBound(bounds.getBounds(),50);
		        }
   	  			return true; 
   	  		}if(propname.equals(RM.gs("与饼图距离"))){legendDistance=((Integer)val).intValue() ;return true; }   	  		  			 	  		
  			if(propname.equals(RM.gs("显示图例"))){ showLegend = ((Boolean)val).booleanValue();return true; }
  			if(groupname.equals(MyResourceManager.Legend))	{legend2.dispatchProps(groupname, propname, val);return true;}
  			// Base-class properties are tried before the pie settings below. Each value must be of
  			// the type given when the property was added, e.g. the border width arrives as a
  			// Double and is narrowed to float.
  			if(super.dispatchProps(groupname, propname, val))return true;
  		if(propname.equals(RM.gs("边框颜色"))){borderColor=(Color)val; return true;}
  		if(propname.equals(RM.gs("边框线宽"))){borderWidth=Double.valueOf((Double)val).floatValue(); return true;}
    		if(propname.equals(MyResourceManager.ScanCycle)){scanInterval=(Integer)val; return true;} 
    		if(propname.equals(RM.gs("动态"))){dynamic=(Boolean)val; return true; }
	  		if(propname.equals(RM.gs("显示数值"))){showValue=(Boolean)val; return true; }
   		if(propname.equals(RM.gs("数值颜色"))){valueColor=(Color)val; return true;}
   		
   		 return false;
   }
  @Override
  public void save(XArchive ar, int startindex, int endindex) {
        try {
			super.save(ar, startindex, endindex);
			ar.writeObject(borderColor);
			ar.writeFloat(borderWidth);
			ar.writeInt(legendPos);
			ar.writeBoolean(showValue);
			ar.writeObject(valueColor);
			ar.writeInt(scanInterval);
			ar.writeBoolean(dynamic);
			ar.writeBoolean(showLegend);
			ar.writeInt(legendDistance);

			legend2.Save(ar,startindex, endindex);
        } catch (IOException e) {
              e.printStackTrace();
        }
  }

  @Override
  public void load(XArchive ar, int startindex, int endindex) {
        try {
        	super.load(ar, startindex, endindex);
			borderColor=(Color)ar.readObject();
			borderWidth=ar.readFloat();
			legendPos=ar.readInt();
			showValue=ar.readBoolean();
			valueColor=(Color)ar.readObject();
			scanInterval=ar.readInt();
			dynamic=ar.readBoolean();
			showLegend=ar.readBoolean();
			legendDistance=ar.readInt();

			legend2.Load(ar, startindex, endindex);
			legend2.iMaxLegendNumPerLine=1;
			// The legend layout depends on the loaded position and distance, so it is recomputed
			// after reading them. The one-entry-per-line setting is restored after the legend's
			// own load.
			if(legendPos==POS_INSIDE){
	          legend2.iLegendPos=1;
	          legend2.setBeanBound(bounds.getBounds(),legendDistance,1);
	        }else{
	          legend2.iLegendPos=2;
	          legend2.setBeanBound(bounds.getBounds(),legendDistance);
	        }
        } 
        catch (IOException e) {
              // Read failures are only logged; fields read before the failure keep their loaded
              // values and the rest keep what they had.
              System.out.println(e);
        }
       catch (Exception e) {e.printStackTrace(); }
  }

  @Override
  public boolean Copy(Object another, boolean MeneNew){
       PieChart from =(PieChart)another;
	   super.Copy(another,MeneNew);
	   borderColor=from.borderColor;
	   borderWidth=from.borderWidth;
	   scanInterval=from.scanInterval;
	   dynamic=from.dynamic;
	   legendPos=from.legendPos;
	   showValue=from.showValue;
	   valueColor=from.valueColor;
	   showLegend=from.showLegend;
	   legendDistance=from.legendDistance;
	   legend2.Copy(from.legend2,MeneNew);
       return true;
    }
  /*
   * 以下LegendInfoProvider相关的方法实现
   */
  public int legendSize() {//饼图的图例数目为曲线数目
		return this.curveItems.size();
	}

  /**
   * Legend text comes from toString2, with the item's description added as extra text when it is
   * non-empty; the colour is the same crLine used to fill the slice.
   */
  public LegendInfo getInfo(int index) {
		CurveItem tmpitem = (CurveItem)this.curveItems.get(index);
		LegendInfo info = new LegendInfo(tmpitem.crLine, tmpitem.toString2());
		if(tmpitem.strDesc != null && tmpitem.strDesc.length()>0)
			 info.addExtraInfo(tmpitem.strDesc);
		return info;
	}


}
