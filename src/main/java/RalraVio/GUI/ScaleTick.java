/*
 * Draws a configurable measuring scale: straight tick rows along an edge or centre line, or ticks
 * spaced around an arc, with optional numeric labels and, for arcs, coloured value bands. Render
 * reads the public fields on every call and keeps no cached geometry, so any field change shows at
 * the next render. The property editor goes through getPropTbl, which lists the settings, then
 * getProp to read and dispatchProps to write them. tickType picks the layout in Render and also
 * decides which properties are listed, isFixedScale and the refresh box. Save and Load must write
 * and read fields in the same order, with Load using the version number to skip or default fields
 * from older streams.
 */
package RalraVio.GUI;

import RalraVio.Base.JRangeToColorPair;
import RalraVio.Base.PropertiesTblObj;
import RalraVio.GUI.BaseDraw.DrawContext;
import RalraVio.GUI.BaseDraw.RectDrawObj2;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.text.DecimalFormat;

/**
 * Extends RectDrawObj2 and passes 28 to every super constructor; all other arguments are forwarded
 * unchanged.
 */
public class ScaleTick extends RectDrawObj2 {
	/**
	 * Values 1 to 6 are straight layouts and 7 to 9 are arc layouts; getPropTbl tests the arc case
	 * as a range from 7 to 9, so the arc constants must stay contiguous.
	 */
	public static final int TICK_TYPE_BOTTOM			= 1;
	public static final int TICK_TYPE_TOP				= 2;
	public static final int TICK_TYPE_LEFT				= 3;
	public static final int TICK_TYPE_RIGHT				= 4;
	public static final int TICK_TYPE_CENTER_VERTICAL	= 5;
	public static final int TICK_TYPE_CENTER_HORIZONTAL	= 6;
	public static final int TICK_TYPE_ARC_OUTER			= 7;
	public static final int TICK_TYPE_ARC_INNER			= 8;
	public static final int TICK_TYPE_ARC_CENTER		= 9;
	
	/**
	 * BOTTOM and TOP are honoured only by the vertical-tick types, LEFT and RIGHT only by the
	 * horizontal ones, and the two ARC values only by arc types; any other combination draws no
	 * label.
	 */
	public static final int LABEL_POS_BOTTOM			= 0;
	public static final int LABEL_POS_TOP				= 1;
	public static final int LABEL_POS_LEFT				= 2;
	public static final int LABEL_POS_RIGHT				= 3;
	public static final int LABEL_POS_ARC_INNER			= 4;
	public static final int LABEL_POS_ARC_OUTER			= 5;
	
	/**
	 * Each tick group reacts only to its own pair of modes. With a mode from another group, the
	 * label string is never assigned in Render, so nothing is drawn.
	 */
	public static final int LABEL_MODE_NONE				= 0;
	public static final int LABEL_MODE_ASC_VERTICAL		= 1;
	public static final int LABEL_MODE_DESC_VERTICAL	= 2;
	public static final int LABEL_MODE_ASC_HORIZONTAL	= 3;
	public static final int LABEL_MODE_DESC_HORIZONTAL	= 4;
	public static final int LABEL_MODE_ASC_ARC			= 5;
	public static final int LABEL_MODE_DESC_ARC			= 6;
	
	public int tickType = TICK_TYPE_BOTTOM;
	public int  labelMode = LABEL_MODE_ASC_VERTICAL;
	public int  labelPosition = LABEL_POS_TOP;
	public boolean showShadow =true;
	/**
	 * At 0, formatValue truncates toward zero by an int cast, e.g. 2.7 gives "2" and -2.7 gives
	 * "-2".
	 */
	public int decimalPlaces = 0;
	/**
	 * Labels step from minValue by (maxValue - minValue) / mainTickCount; with the defaults and 5
	 * main ticks they read 0, 20, 40, 60, 80, 100.
	 */
	public double maxValue = 100.0;
	public double minValue = 0.0;
	
	// 接下来是刻度相关参数
	public int arcStartAngle = 0;
	/**
	 * Angles are in degrees and used by arc types only. Render puts tick i at arcStartAngle + i *
	 * step, with y computed as centre minus sine, so angles grow counterclockwise on screen.
	 */
	public int arcEndAngle = 180;
	/**
	 * Used only by arc types; straight types take the full box height or width as the main tick
	 * length.
	 */
	public int mainTickLength = 10;
	/**
	 * Thickness of the arc colour band, also used to offset the band from the radius in Render.
	 */
	public int colorRangeWidth=10;
	/**
	 * Number of intervals, not marks: 5 draws 6 main ticks, one at each end.
	 */
	public int mainTickCount = 5;
	/**
	 * Subdivisions per interval; Render draws subTickCount - 1 minor ticks between neighbouring
	 * main ticks, so the default 5 gives 4.
	 */
	public int subTickCount = 5;
	/**
	 * Minor tick length as a percent of the main length, e.g. a 30-pixel-high bottom scale at 50
	 * gives 15-pixel minor ticks.
	 */
	public int subTickLengthPercent = 50;
	public Font labelFont = new Font("Dialog", Font.PLAIN, 20);
	public Color labelColor = Color.WHITE;
	public Color tickColor = Color.WHITE;
	public Color shadowColor = Color.GRAY;
	/**
	 * Pixel distance between a tick end or box edge and its label.
	 */
	public int labelGap = 2;
	
	public boolean showColorRange = false;
	/**
	 * Only ever copied into, by dispatchProps, Copy and Load; its reference is never replaced or
	 * handed to another tick.
	 */
	private JRangeToColorPair colorRangePair = new JRangeToColorPair();

	public ScaleTick() {
		super(28);
	}

	public ScaleTick(Point2D p1, Point2D p2) {
		super(28, p1, p2);
	}

	public ScaleTick(Rectangle2D rect) {
		super(28, rect);
	}
	@Override
	public int[] getEventList() {
		return new int[0];
	}
	@Override
	public int[] getSupportDriverMode() {
		return new int[0];
	}
	@Override
	public void onSizeChanged(Rectangle2D oldRect, Rectangle2D newRect) {	
		
	}

	@Override
	public boolean getPropTbl(PropertiesTblObj obj) {
		if(null == obj) {
			return false;
		}
		super.getPropTbl(obj);
		obj.addProp(RM.gs("刻度设置"), RM.gs(RM.gs("刻度类型")), RM.gs("刻度类型")).setneedrefresh();
		obj.addProp(RM.gs("刻度设置"), RM.gs(RM.gs("刻度标注")), RM.gs("刻度标注"));
		obj.addProp(RM.gs("刻度设置"), RM.gs(RM.gs("刻度标注位置")), RM.gs("刻度标注位置"));
		obj.addProp(RM.gs("刻度设置"), RM.gs("刻度最大值"),"Double" );
		obj.addProp(RM.gs("刻度设置"), RM.gs("刻度最小值"),"Double" );
		obj.addProp(RM.gs("刻度设置"), RM.gs("主刻度个数"),"Integer" );
		obj.addProp(RM.gs("刻度设置"), RM.gs("副刻度个数"),"Integer" );
		// Arc angles and the main tick size are listed only for arc types, since straight layouts
		// ignore them.
		if(tickType>=TICK_TYPE_ARC_OUTER&&tickType<=TICK_TYPE_ARC_CENTER) {
			obj.addProp(RM.gs("刻度设置"), MyResourceManager.ComProperty_Arc_Start,"Integer" );
			obj.addProp(RM.gs("刻度设置"), MyResourceManager.ComProperty_Arc_End,"Integer" );
			obj.addProp(RM.gs("刻度设置"), RM.gs("主刻度尺寸"),"Integer" );
		}
		obj.addProp(RM.gs("刻度设置"), RM.gs("副刻度尺寸比例"),"Integer" );
		// Label colour, font and precision are hidden when labels are off.
		if(labelMode!=LABEL_MODE_NONE) {
			obj.addProp(RM.gs("刻度设置"), RM.gs("标注颜色"),"Color" );
			obj.addProp(RM.gs("刻度设置"), RM.gs("标注字体"),"Font" );
			obj.addProp(RM.gs("刻度设置"), RM.gs("标注精度"),"Integer" );
		}
		obj.addProp(RM.gs("刻度设置"), RM.gs("刻度颜色"),"Color" );
		obj.addProp(RM.gs("刻度设置"), RM.gs("刻度阴影颜色"),"Color" );
		obj.addProp(RM.gs("刻度设置"), RM.gs("标注和刻度距离"),"Integer" );
		obj.addProp(RM.gs("刻度设置"), RM.gs("刻度阴影"),"Boolean" );
		obj.addProp(MyResourceManager.ColorRange, RM.gs("显示颜色区间"),"Boolean").setneedrefresh();
		// Band configuration and width appear only after the band flag is switched on.
		if(showColorRange) {
			obj.addProp(MyResourceManager.ColorRange,  RM.gs("配置颜色区间"),  RM.gs("此项用于配置颜色区间."),  MyResourceManager.ColorRange);
			obj.addProp(MyResourceManager.ColorRange, RM.gs("色带宽度"),"Integer" );
		}
		return true;
	}

	@Override
	public Object getProp(String group, String name) {
		Object obj = super.getProp(group, name);
		if (null != obj) {
			return obj;
		}
		
		if (name.equals(RM.gs("刻度类型"))) {
			return tickType;
		} else if (name.equals(RM.gs("刻度标注"))) {
			return labelMode;
		}else if (name.equals(RM.gs("刻度标注位置"))) {
			return labelPosition;
		}else if (name.equals(RM.gs("主刻度个数"))) {
			return mainTickCount;
		}else if (name.equals(RM.gs("副刻度个数"))) {
			return subTickCount;
		}
		else if (name.equals(RM.gs("刻度最大值"))) {
			return maxValue;
		}else if (name.equals(RM.gs("刻度最小值"))) {
			return minValue;
		}else if (name.equals(MyResourceManager.ComProperty_Arc_Start)) {
			return arcStartAngle;
		}else if (name.equals(MyResourceManager.ComProperty_Arc_End)) {
			return arcEndAngle;
		}else if (name.equals(RM.gs("主刻度尺寸"))) {
			return mainTickLength;
		}
		 else if (name.equals(RM.gs("色带宽度"))) {
				return colorRangeWidth;
			}
		 else if (name.equals(RM.gs("副刻度尺寸比例"))) {
				return subTickLengthPercent;
			}
		 else if (name.equals(RM.gs("标注颜色"))) {
				return labelColor;
			}
		 else if (name.equals(RM.gs("标注字体"))) {
				return labelFont;
			}
		 else if (name.equals(RM.gs("刻度颜色"))) {
				return tickColor;
			}
		 else if (name.equals(RM.gs("刻度阴影"))) {
				return showShadow;
			}
		 else if (name.equals(RM.gs("刻度阴影颜色"))) {
				return shadowColor;
			}
		 else if (name.equals(RM.gs("标注精度"))) {
				return decimalPlaces;
			}
		 else if (name.equals(RM.gs("显示颜色区间"))) {
				return showColorRange;
			}
		 else if (name.equals(RM.gs("配置颜色区间"))) {
				return colorRangePair;
			}
		 else if (name.equals(RM.gs("标注和刻度距离"))) {
				return labelGap;
			}

		return null;
	}
	@Override
	public boolean dispatchProps(String group, String name, Object obj) {
		if(null==obj) {
			return false;
		}
		if(super.dispatchProps(group, name, obj)) {
			return true;
		}
		if (name.equals(RM.gs("刻度类型"))) {
			tickType = (((Integer)obj).intValue());
		} else if (name.equals(RM.gs("刻度标注"))) {
			labelMode = (((Integer)obj).intValue());
		}else if (name.equals(RM.gs("刻度标注位置"))) {
			labelPosition = (((Integer)obj).intValue());
		}else if (name.equals(RM.gs("主刻度个数"))) {
			mainTickCount = (((Integer)obj).intValue());
		}else if (name.equals(RM.gs("副刻度个数"))) {
			subTickCount = (((Integer)obj).intValue());
		}
		else if (name.equals(MyResourceManager.ComProperty_Arc_Start)) {
			arcStartAngle = (((Integer)obj).intValue());
		}else if (name.equals(MyResourceManager.ComProperty_Arc_End)) {
			arcEndAngle = (((Integer)obj).intValue());
		}else if (name.equals(RM.gs("刻度最大值"))) {
			maxValue = (((Double)obj).doubleValue());
		}else if (name.equals(RM.gs("刻度最小值"))) {
			minValue = (((Double)obj).doubleValue());
		}else if (name.equals(RM.gs("主刻度尺寸"))) {
			mainTickLength = (((Integer)obj).intValue());
		} else if (name.equals(RM.gs("色带宽度"))) {
			colorRangeWidth = (((Integer)obj).intValue());
		}  
		else if (name.equals(RM.gs("标注精度"))) {
			decimalPlaces = (((Integer)obj).intValue());
		}else if (name.equals(RM.gs("副刻度尺寸比例"))) {
			subTickLengthPercent = (((Integer)obj).intValue());
		}else if (name.equals(RM.gs("标注颜色"))) {
			labelColor = ((Color)obj);
		}else if (name.equals(RM.gs("标注字体"))) {
			labelFont = null;
			// Builds a new Font from name, style and size, so the field never shares the caller's
			// instance; attributes beyond those three are not carried over.
			labelFont = new Font(((Font)obj).getFontName(),((Font)obj).getStyle(),((Font)obj).getSize());
		}else if (name.equals(RM.gs("刻度颜色"))) {
			tickColor = ((Color)obj);
		}else if (name.equals(RM.gs("刻度阴影颜色"))) {
			shadowColor = ((Color)obj);
		}else if (name.equals(RM.gs("刻度阴影"))) {
			showShadow = ((Boolean)obj).booleanValue();
		}else if (name.equals(RM.gs("标注和刻度距离"))) {
			labelGap = (((Integer)obj).intValue());
		}
		else if (name.equals(RM.gs("显示颜色区间"))) {
			showColorRange = ((Boolean)obj).booleanValue();
		}else if (name.equals(RM.gs("配置颜色区间"))) {
			JRangeToColorPair p=(JRangeToColorPair)obj;
			// Copies into the owned pair instead of storing the caller's object.
			colorRangePair.Copy(p);
		}
		else {
			return false;
		}
		return true;
	}
	@Override
	public boolean Copy(Object obj, boolean brief) {
		super.Copy(obj, brief);
		ScaleTick m = (ScaleTick) obj;
		this.tickType = m.tickType;
		this.labelMode = m.labelMode;
		this.labelPosition = m.labelPosition;
		this.mainTickCount = m.mainTickCount;
		this.subTickCount = m.subTickCount;
		this.arcStartAngle = m.arcStartAngle;
		this.arcEndAngle = m.arcEndAngle;
		this.mainTickLength = m.mainTickLength;
		this.colorRangeWidth=m.colorRangeWidth;
		this.subTickLengthPercent = m.subTickLengthPercent;
		this.labelColor = m.labelColor;
		this.labelFont = m.labelFont;
		this.tickColor = m.tickColor;
		this.showShadow = m.showShadow;
		this.decimalPlaces = m.decimalPlaces;
		this.maxValue = m.maxValue;
		this.minValue = m.minValue;
		this.labelGap = m.labelGap;
		this.shadowColor = m.shadowColor;
		
		this.showColorRange = m.showColorRange;
		this.colorRangePair.Copy(m.colorRangePair);
		return true;
	}

	@Override
	public Object Clone(boolean brief) {
		// Builds a default tick and copies every setting of this one into it.
		ScaleTick tick = new ScaleTick();
		tick.Copy(this, true);
		return tick;
	}
	
	
	/**
	 * With decimalPlaces n > 0 the pattern is "#." followed by n zeros, e.g. 2 gives "#.00" and
	 * 3.14159 gives "3.14". DecimalFormat rounds half-even and adds no grouping separators with
	 * this pattern.
	 */
	public String formatValue(double value) {
		String strValue = "";
		if(decimalPlaces==0) {
			strValue = String.valueOf((int)(value));
		}else {
			String tmp = "#.";
			for(int i=0;i<decimalPlaces;i++) {
				tmp+="0";
			}
			DecimalFormat df = new DecimalFormat(tmp);
			strValue = df.format(value);
			
			// "#" prints no integer digit for values below 1 in magnitude, so 0.5 comes out ".50"
			// and becomes "0.50", and -0.5 becomes "-0.50".
			if(strValue.startsWith(".")){
				strValue="0"+strValue;
			}else if(strValue.startsWith("-.")) {
				strValue="-0"+strValue.substring(1);
			}
		}
		return strValue;
	}
	
	@Override
	public void Render(Graphics2D g, double scale, DrawContext drawContext) {
		// The steps are: set spacings and lengths for the type, draw colour bands under
		// everything, then per main tick draw the tick and its label followed by the minor ticks
		// up to the next main tick.
		Rectangle2D rect2d = GetRect(scale);
		Rectangle outBounds = rect2d.getBounds();// 整个外接矩形
		
		//为了方便，这里对所有刻度方向进行抽象，主刻度一个，副刻度n个，数值需要标注到刻度
		int radius = outBounds.width/2;
		
		double xDelta = 0;
		double yDelta = 0;
		// Value step between labels, e.g. (100 - 0) / 5 = 20.
		double paintValueGap = (maxValue-minValue)/mainTickCount;
		int mainLength=0;
		int subLength=0;
		
		String newStr = "";
		
		//针对圆弧，设置的参数
		Point2D center=null;
		Point2D p1=null;
		Point2D p2=null;
		Point2D p3=null;
		// The reusable points are created only for arc types and overwritten for every tick; ticks
		// are centred on getRotateBase(), while the colour bands use the box centre.
		if(tickType== TICK_TYPE_ARC_OUTER||tickType== TICK_TYPE_ARC_INNER||tickType==TICK_TYPE_ARC_CENTER) {
			center = getRotateBase();
			p1=new Point2D.Double(0,0);
			p2=new Point2D.Double(0,0);
			p3=new Point2D.Double(0,0);
		}
		switch (tickType) {
		case TICK_TYPE_BOTTOM:
		case TICK_TYPE_TOP:
		case TICK_TYPE_CENTER_VERTICAL:
			// Here xDelta is the main spacing and yDelta the minor spacing, both along x, e.g.
			// width 200 with 5 main and 5 sub gives 40 and 8 pixels.
			xDelta = outBounds.width/(double)mainTickCount;
			yDelta = xDelta/(double)subTickCount;
			mainLength = outBounds.height;
			subLength = (int)(mainLength*subTickLengthPercent/100.0);
			break;
		case TICK_TYPE_LEFT:
		case TICK_TYPE_RIGHT:
		case TICK_TYPE_CENTER_HORIZONTAL:
			yDelta= outBounds.height/(double)mainTickCount; // 主刻度之间的距离
			xDelta = yDelta/(double)subTickCount;// 副刻度之间的距离
			mainLength = outBounds.width;
			// Integer arithmetic truncates, e.g. width 25 at 50 percent gives 12.
			subLength = mainLength*subTickLengthPercent/100;
			break;
		case TICK_TYPE_ARC_OUTER:
		case TICK_TYPE_ARC_INNER:
    	case TICK_TYPE_ARC_CENTER:
    		// Spacings become degrees: a 0 to 180 arc with 5 main and 5 sub gives 36 and 7.2
    		// degrees.
    		xDelta =(double)(arcEndAngle -arcStartAngle)/mainTickCount;
    		yDelta = xDelta/(double)subTickCount;
			mainLength = mainTickLength;
			subLength = mainLength*subTickLengthPercent/100;
    		break;
		default:
			break;
		}
		
		// Bands are drawn only for arc types with a non-empty pair, and before the ticks so ticks
		// paint over them; min and max are truncated to int for the band call.
		if(showColorRange&&colorRangePair.getsize()!=0) {
			if(tickType== TICK_TYPE_ARC_OUTER||tickType== TICK_TYPE_ARC_INNER||tickType==TICK_TYPE_ARC_CENTER) {
				//画颜色区间
				int offset=0;
				
				if(tickType== TICK_TYPE_ARC_OUTER){
					// With radius 100 and width 10, OUTER bands sit at offset 105 and INNER at
					// 95.
					offset=radius+colorRangeWidth/2;
				}else if(tickType==TICK_TYPE_ARC_INNER){
					offset=radius-colorRangeWidth/2;
				}
				// The last argument is true for every label mode except ASC_ARC. For ARC_CENTER
				// the offset stays 0.
				ArcRangeRenderer.drawArcRanges(g, (int)minValue, (int)maxValue, colorRangePair, arcStartAngle,arcEndAngle,(int)outBounds.getCenterX(), (int)outBounds.getCenterY(), 
						offset, colorRangeWidth,labelMode!=LABEL_MODE_ASC_ARC);
			}
		}
		
		// The font is set before the render context is fetched, so label sizes are measured with
		// labelFont.
		if(0!=labelMode) {
			g.setFont(labelFont);
		}
		FontRenderContext frc = g.getFontRenderContext();
		TextLayout layout = null;
		
		// A default BasicStroke is one pixel wide, which resets any wider stroke left on g.
		g.setStroke(new BasicStroke());
		//画刻度，遍历刻度个数，依次画
		for(int i=0;i<=mainTickCount;i++) {
			// 先画主刻度
			// 如果有刻度值，则画刻度值
			// 然后画副刻度
			switch (tickType) {
			// i runs from 0 to mainTickCount inclusive, placing the first tick at the start edge
			// or angle and the last at the far one.
			case TICK_TYPE_BOTTOM:
			case TICK_TYPE_TOP:
			case TICK_TYPE_CENTER_VERTICAL:
				g.setColor(tickColor);
				// The main tick spans the full box height, and the shadow is the same line one
				// pixel to the right.
				g.drawLine((int)(outBounds.x+i*xDelta), outBounds.y, (int)(outBounds.x+i*xDelta), (int)(outBounds.y+outBounds.getHeight()));
				if(showShadow) {
					g.setColor(shadowColor);
					g.drawLine((int)(outBounds.x+i*xDelta+1), outBounds.y, (int)(outBounds.x+i*xDelta+1), (int)(outBounds.y+outBounds.getHeight()));
				}
				if(labelMode == LABEL_MODE_ASC_VERTICAL) {
					// Ascending puts minValue at the left, descending mirrors it, e.g. with
					// defaults at i = 1 the labels read 20 and 80.
					newStr = formatValue(minValue+paintValueGap*i);
				}else if(labelMode ==LABEL_MODE_DESC_VERTICAL ) {
					newStr = formatValue(minValue+paintValueGap*(mainTickCount-i));
				}
				if(newStr.length()!=0) {
					g.setColor(labelColor);
					if(labelPosition == LABEL_POS_BOTTOM) {
						layout = new TextLayout(newStr, g.getFont(), frc);
						// Text is centred on the tick by half its width. BOTTOM places the
						// baseline at box bottom minus the full height minus the gap, e.g. y 100,
						// height 30, gap 2 gives 98, just above the box; TOP places it below the
						// box at 100 + 30 + 2 plus the text height.
						layout.draw(g, (float)(outBounds.x+i*xDelta-layout.getBounds().getWidth()/2), (float)(outBounds.y+outBounds.getHeight()-mainLength-labelGap));
					}else if(labelPosition ==LABEL_POS_TOP ){
						layout = new TextLayout(newStr, g.getFont(), frc);
						layout.draw(g, (float)(outBounds.x+i*xDelta-layout.getBounds().getWidth()/2), (float)(outBounds.y+mainLength+labelGap+layout.getBounds().getHeight()));
					}
				}
				break;
			case TICK_TYPE_LEFT:
			case TICK_TYPE_RIGHT:
			case TICK_TYPE_CENTER_HORIZONTAL:
				g.setColor(tickColor);
				g.drawLine(outBounds.x, (int)(outBounds.y+i*yDelta), (int)(outBounds.x+outBounds.getWidth()), (int)(outBounds.y+i*yDelta));
				if(showShadow) {
					g.setColor(shadowColor);
					g.drawLine(outBounds.x, (int)(outBounds.y+i*yDelta+1), (int)(outBounds.x+outBounds.getWidth()), (int)(outBounds.y+i*yDelta+1));
				}
				if(labelMode==LABEL_MODE_ASC_HORIZONTAL) {
					newStr = formatValue(minValue+paintValueGap*i);
				}else if(labelMode==LABEL_MODE_DESC_HORIZONTAL) {
					newStr = formatValue(minValue+paintValueGap*(mainTickCount-i));
				}
				if(newStr.length()!=0) {
					g.setColor(labelColor);
					
					if(labelPosition ==LABEL_POS_LEFT) {
						layout = new TextLayout(newStr, g.getFont(), frc);
						// LEFT ends the text labelGap pixels left of the box, and RIGHT starts it
						// labelGap right of it; adding half the text height to the baseline
						// roughly centres the text on the tick line.
						layout.draw(g, (float)(outBounds.x-labelGap-layout.getBounds().getWidth()), (float)(outBounds.y+i*yDelta+layout.getBounds().getHeight()/2));
					}else if(labelPosition ==LABEL_POS_RIGHT) {
						layout = new TextLayout(newStr, g.getFont(), frc);
						layout.draw(g, (float)(outBounds.x+outBounds.getWidth()+labelGap), (float)(outBounds.y+i*yDelta+layout.getBounds().getHeight()/2));
					}
				}
				break;
			case TICK_TYPE_ARC_OUTER:
				g.setColor(tickColor);
				// Tick angle is arcStartAngle + i * xDelta; at 90 degrees the point lies straight
				// above the centre. OUTER ticks run inward from the radius to radius -
				// mainTickLength.
				p1.setLocation(center.getX()+radius*Math.cos(Math.toRadians(arcStartAngle+i*xDelta)),
						center.getY()-radius*Math.sin(Math.toRadians(arcStartAngle+i*xDelta)));
				p2.setLocation(center.getX()+(radius-mainTickLength)*Math.cos(Math.toRadians(arcStartAngle+i*xDelta)),
						center.getY()-(radius-mainTickLength)*Math.sin(Math.toRadians(arcStartAngle+i*xDelta)));
				g.drawLine((int)p1.getX(), (int)p1.getY(), (int)p2.getX(), (int)p2.getY());
				if(showShadow) {
					g.setColor(shadowColor);
				}
				// DESC_ARC labels minValue at the start angle, and ASC_ARC labels it at the end
				// angle.
				if(labelMode ==LABEL_MODE_DESC_ARC) {
					newStr = formatValue(minValue+paintValueGap*i);
				}else if(labelMode==LABEL_MODE_ASC_ARC) {
					newStr = formatValue(minValue+paintValueGap*(mainTickCount-i));
				}
				if(newStr.length()!=0) {
					g.setColor(labelColor);
					if(labelPosition==LABEL_POS_ARC_INNER) {
						// Label centre sits labelGap inside the inner tick end, e.g. radius 100,
						// length 10, gap 2 gives 88; the text is then shifted by half its width
						// and height to centre it there.
						p3.setLocation(center.getX()+(radius-mainTickLength-labelGap)*Math.cos(Math.toRadians(arcStartAngle+i*xDelta)),
								center.getY()-(radius-mainTickLength-labelGap)*Math.sin(Math.toRadians(arcStartAngle+i*xDelta)));
						layout = new TextLayout(newStr, g.getFont(), frc);
						layout.draw(g, (float)(p3.getX()-layout.getBounds().getWidth()/2), (float)(p3.getY()+layout.getBounds().getHeight()/2));
					}else if(labelPosition==LABEL_POS_ARC_OUTER) {
						p3.setLocation(center.getX()+(radius+mainTickLength+labelGap)*Math.cos(Math.toRadians(arcStartAngle+i*xDelta)),
								center.getY()-(radius+mainTickLength+labelGap)*Math.sin(Math.toRadians(arcStartAngle+i*xDelta)));
						layout = new TextLayout(newStr, g.getFont(), frc);
						layout.draw(g, (float)(p3.getX()-layout.getBounds().getWidth()/2), (float)(p3.getY()+layout.getBounds().getHeight()/2));
					}
				}
				break;
			case TICK_TYPE_ARC_INNER:
				g.setColor(tickColor);
				p1.setLocation(center.getX()+radius*Math.cos(Math.toRadians(arcStartAngle+i*xDelta)),
						center.getY()-radius*Math.sin(Math.toRadians(arcStartAngle+i*xDelta)));
				// INNER ticks run outward from the radius to radius + mainTickLength.
				p2.setLocation(center.getX()+(radius+mainTickLength)*Math.cos(Math.toRadians(arcStartAngle+i*xDelta)),
						center.getY()-(radius+mainTickLength)*Math.sin(Math.toRadians(arcStartAngle+i*xDelta)));
				g.drawLine((int)p1.getX(), (int)p1.getY(), (int)p2.getX(), (int)p2.getY());
				if(showShadow) {
					g.setColor(shadowColor);
				}
				if(labelMode==LABEL_MODE_DESC_ARC) {
					newStr = formatValue(minValue+paintValueGap*i);
				}else if(labelMode==LABEL_MODE_ASC_ARC) {
					newStr = formatValue(minValue+paintValueGap*(mainTickCount-i));
				}
				if(newStr.length()!=0) {
					g.setColor(labelColor);
					if(labelPosition==LABEL_POS_ARC_INNER) {
						// The inner label sits labelGap inside the radius, and the outer one
						// labelGap beyond the tick's outer end.
						p3.setLocation(center.getX()+(radius-labelGap)*Math.cos(Math.toRadians(arcStartAngle+i*xDelta)),
								center.getY()-(radius-labelGap)*Math.sin(Math.toRadians(arcStartAngle+i*xDelta)));
						layout = new TextLayout(newStr, g.getFont(), frc);
						layout.draw(g, (float)(p3.getX()-layout.getBounds().getWidth()/2), (float)(p3.getY()+layout.getBounds().getHeight()/2));
					}else if(labelPosition==LABEL_POS_ARC_OUTER) {
						p3.setLocation(center.getX()+(radius+mainTickLength+labelGap)*Math.cos(Math.toRadians(arcStartAngle+i*xDelta)),
								center.getY()-(radius+mainTickLength+labelGap)*Math.sin(Math.toRadians(arcStartAngle+i*xDelta)));
						layout = new TextLayout(newStr, g.getFont(), frc);
						layout.draw(g, (float)(p3.getX()-layout.getBounds().getWidth()/2), (float)(p3.getY()+layout.getBounds().getHeight()/2));
					}
				}
				break;
			case TICK_TYPE_ARC_CENTER:
				g.setColor(tickColor);
				// CENTER ticks straddle the radius by half the length each way; integer halving
				// turns 11 into 5.
				p1.setLocation(center.getX()+(radius-mainTickLength/2)*Math.cos(Math.toRadians(arcStartAngle+i*xDelta)),
						center.getY()-(radius-mainTickLength/2)*Math.sin(Math.toRadians(arcStartAngle+i*xDelta)));
				p2.setLocation(center.getX()+(radius+mainTickLength/2)*Math.cos(Math.toRadians(arcStartAngle+i*xDelta)),
						center.getY()-(radius+mainTickLength/2)*Math.sin(Math.toRadians(arcStartAngle+i*xDelta)));
				g.drawLine((int)p1.getX(), (int)p1.getY(), (int)p2.getX(), (int)p2.getY());
				if(showShadow) {
					g.setColor(shadowColor);
				}
				if(labelMode==LABEL_MODE_DESC_ARC) {
					newStr = formatValue(minValue+paintValueGap*i);
				}else if(labelMode==LABEL_MODE_ASC_ARC) {
					newStr = formatValue(minValue+paintValueGap*(mainTickCount-i));
				}
				if(newStr.length()!=0) {
					g.setColor(labelColor);
					if(labelPosition==LABEL_POS_ARC_INNER) {
						p3.setLocation(center.getX()+(radius-labelGap-mainTickLength/2)*Math.cos(Math.toRadians(arcStartAngle+i*xDelta)),
								center.getY()-(radius-labelGap-mainTickLength/2)*Math.sin(Math.toRadians(arcStartAngle+i*xDelta)));
						layout = new TextLayout(newStr, g.getFont(), frc);
						layout.draw(g, (float)(p3.getX()-layout.getBounds().getWidth()/2), (float)(p3.getY()+layout.getBounds().getHeight()/2));
					}else if(labelPosition==LABEL_POS_ARC_OUTER) {
						p3.setLocation(center.getX()+(radius+mainTickLength/2+labelGap)*Math.cos(Math.toRadians(arcStartAngle+i*xDelta)),
								center.getY()-(radius+mainTickLength/2+labelGap)*Math.sin(Math.toRadians(arcStartAngle+i*xDelta)));
						layout = new TextLayout(newStr, g.getFont(), frc);
						layout.draw(g, (float)(p3.getX()-layout.getBounds().getWidth()/2), (float)(p3.getY()+layout.getBounds().getHeight()/2));
					}
				}
				break;
			default:
				break;
			}
			
			// The last main tick closes the scale, so no minor ticks follow it.
			if(i==mainTickCount) {
				break;
			}
			//接下来是开启循环画出每个副刻度（总共subTickCount-1个 ）
			for(int j= 1;j<subTickCount;j++) {
				// j runs from 1 to subTickCount - 1, so minor ticks never sit on a main tick, and
				// a subTickCount of 1 or less draws none.
				g.setColor(tickColor);
				switch (tickType) {
				case TICK_TYPE_BOTTOM:
					// BOTTOM minor ticks rise from the bottom edge with the shadow one pixel
					// right; TOP ones hang from the top edge with the shadow one pixel lower.
					g.drawLine((int)(outBounds.x+i*xDelta+j*yDelta),  (outBounds.y+outBounds.height), (int)(outBounds.x+i*xDelta+j*yDelta),  (outBounds.y+outBounds.height-subLength));
					if(showShadow) {
						g.setColor(shadowColor);
						g.drawLine((int)(outBounds.x+i*xDelta+j*yDelta+1),  (outBounds.y+outBounds.height), (int)(outBounds.x+i*xDelta+j*yDelta+1),  (outBounds.y+outBounds.height-subLength));
					}
					break;
				case TICK_TYPE_TOP:
					g.drawLine((int)(outBounds.x+i*xDelta+j*yDelta),  outBounds.y, (int)(outBounds.x+i*xDelta+j*yDelta),  outBounds.y+subLength);
					if(showShadow) {
						g.setColor(shadowColor);
						g.drawLine((int)(outBounds.x+i*xDelta+j*yDelta),  outBounds.y+1, (int)(outBounds.x+i*xDelta+j*yDelta),  outBounds.y+subLength+1);
					}
					break;
				case TICK_TYPE_LEFT:
					// LEFT minor ticks grow inward from the box's right edge, and RIGHT ones grow
					// from its left edge; minor spacing along y is xDelta here.
					g.drawLine((int)(outBounds.x+outBounds.getWidth()),  (int)(outBounds.y+i*yDelta+j*xDelta),  (int)(outBounds.x+outBounds.getWidth()-subLength),  (int)(outBounds.y+i*yDelta+j*xDelta));
					if(showShadow) {
						g.setColor(shadowColor);
						g.drawLine((int)(outBounds.x+outBounds.getWidth()),  (int)(outBounds.y+i*yDelta+j*xDelta+1),  (int)(outBounds.x+outBounds.getWidth()-subLength),  (int)(outBounds.y+i*yDelta+j*xDelta+1));
					}
					break;
				case TICK_TYPE_RIGHT:
					g.drawLine((outBounds.x),  (int)(outBounds.y+i*yDelta+j*xDelta),  (outBounds.x+subLength),  (int)(outBounds.y+i*yDelta+j*xDelta));
					if(showShadow) {
						g.setColor(shadowColor);
						g.drawLine((outBounds.x),  (int)(outBounds.y+i*yDelta+j*xDelta+1),  (outBounds.x+subLength),  (int)(outBounds.y+i*yDelta+j*xDelta+1));
					}
					break;
				case TICK_TYPE_CENTER_VERTICAL:
					// Centre variants straddle the box's middle line by half the minor length each
					// way.
					g.drawLine((int)(outBounds.x+i*xDelta+j*yDelta),  (int)(outBounds.getCenterY()-subLength/2.0),  (int)(outBounds.x+i*xDelta+j*yDelta),  (int)(outBounds.getCenterY()+subLength/2.0));
					if(showShadow) {
						g.setColor(shadowColor);
						g.drawLine((int)(outBounds.x+i*xDelta+j*yDelta),  (int)(outBounds.getCenterY()-subLength/2.0+1),  (int)(outBounds.x+i*xDelta+j*yDelta),  (int)(outBounds.getCenterY()+subLength/2.0+1));
					}
					break;
				case TICK_TYPE_CENTER_HORIZONTAL:
					g.drawLine((int)(outBounds.getCenterX()-subLength/2.0),                  (int)(outBounds.y+i*yDelta+j*xDelta),  (int)(outBounds.getCenterX()+subLength/2.0),  (int)(outBounds.y+i*yDelta+j*xDelta));
					if(showShadow) {
						g.setColor(shadowColor);
						g.drawLine((int)(outBounds.getCenterX()-subLength/2.0),                  (int)(outBounds.y+i*yDelta+j*xDelta+1),  (int)(outBounds.getCenterX()+subLength/2.0),  (int)(outBounds.y+i*yDelta+j*xDelta+1));
					}
					break;
				case TICK_TYPE_ARC_OUTER:
					// Arc minor ticks use the same geometry as their main ticks with subLength,
					// and have no shadow line.
					p1.setLocation(center.getX()+radius*Math.cos(Math.toRadians(arcStartAngle+i*xDelta+j*yDelta)),
							center.getY()-radius*Math.sin(Math.toRadians(arcStartAngle+i*xDelta+j*yDelta)));
					p2.setLocation(center.getX()+(radius-subLength)*Math.cos(Math.toRadians(arcStartAngle+i*xDelta+j*yDelta)),
							center.getY()-(radius-subLength)*Math.sin(Math.toRadians(arcStartAngle+i*xDelta+j*yDelta)));
					g.drawLine((int)p1.getX(), (int)p1.getY(), (int)p2.getX(), (int)p2.getY());
					break;
				case TICK_TYPE_ARC_INNER:
					p1.setLocation(center.getX()+radius*Math.cos(Math.toRadians(arcStartAngle+i*xDelta+j*yDelta)),
							center.getY()-radius*Math.sin(Math.toRadians(arcStartAngle+i*xDelta+j*yDelta)));
					p2.setLocation(center.getX()+(radius+subLength)*Math.cos(Math.toRadians(arcStartAngle+i*xDelta+j*yDelta)),
							center.getY()-(radius+subLength)*Math.sin(Math.toRadians(arcStartAngle+i*xDelta+j*yDelta)));
					g.drawLine((int)p1.getX(), (int)p1.getY(), (int)p2.getX(), (int)p2.getY());
					break;
				case TICK_TYPE_ARC_CENTER:
					p1.setLocation(center.getX()+(radius-subLength/2)*Math.cos(Math.toRadians(arcStartAngle+i*xDelta+j*yDelta)),
							center.getY()-(radius-subLength/2)*Math.sin(Math.toRadians(arcStartAngle+i*xDelta+j*yDelta)));
					p2.setLocation(center.getX()+(radius+subLength/2)*Math.cos(Math.toRadians(arcStartAngle+i*xDelta+j*yDelta)),
							center.getY()-(radius+subLength/2)*Math.sin(Math.toRadians(arcStartAngle+i*xDelta+j*yDelta)));
					g.drawLine((int)p1.getX(), (int)p1.getY(), (int)p2.getX(), (int)p2.getY());
					break;
				default:
					break;
				}
			}
		}
	}
	@Override
	public boolean Save(XArchive xa, int obj, int version) {
		// An IOException stops the write and the method returns false.
		try {
			super.Save(xa, obj, version);
			xa.writeInt(tickType);
			xa.writeInt(labelMode);
			xa.writeInt(labelPosition);
			xa.writeInt(mainTickCount);
			xa.writeInt(subTickCount);
			xa.writeInt(arcStartAngle);
			xa.writeInt(arcEndAngle);
			xa.writeInt(mainTickLength);
			xa.writeInt(subTickLengthPercent);
			xa.writeObject(labelColor);
			xa.writeObject(labelFont);
			xa.writeObject(tickColor);
			xa.writeBoolean(showShadow);
			xa.writeInt(decimalPlaces);
			xa.writeDouble(maxValue);
			xa.writeDouble(minValue);
			xa.writeObject(shadowColor);
			xa.writeBoolean(showColorRange);
			if(showColorRange) {
			colorRangePair.Save(xa);
			}
			xa.writeInt(colorRangeWidth);
			xa.writeInt(labelGap);
			
			
		} catch (IOException e) {
			return false;
		}

		return true;
	}
	@Override
	public boolean Load(XArchive xa, int obj, int version) {
		// ClassNotFoundException and IOException make the method return false; fields
		// read before the failure keep their new values and the rest keep their old ones.
		try {
			super.Load(xa, obj, version);
			tickType = xa.readInt();
			labelMode = xa.readInt();
			labelPosition = xa.readInt();
			mainTickCount = xa.readInt();
			subTickCount = xa.readInt();
			arcStartAngle = xa.readInt();
			arcEndAngle = xa.readInt();
			mainTickLength = xa.readInt();
			subTickLengthPercent = xa.readInt();
			labelColor = (Color)xa.readObject();
			labelFont = (Font)xa.readObject();
			tickColor = (Color)xa.readObject();
			showShadow = xa.readBoolean();
			// Streams before 241 hold four extra ints after the shadow flag, which are read and
			// discarded to keep the later fields aligned.
			if(version<241) {
				xa.readInt();
				xa.readInt();
				xa.readInt();
				xa.readInt();
			}
			decimalPlaces = xa.readInt();
			maxValue = xa.readDouble();
			minValue = xa.readDouble();
		// The shadow colour exists from 213 onward; from 213 up to 241 an int precedes it and is
		// discarded.
		if(version>=213) {
			if(version<242) {
				xa.readInt();
			}
			shadowColor = (Color)xa.readObject();
		}
		if(version>=214&&version<241) {
			xa.readInt();
		}
		// The colour range exists from 229 onward; 229 streams hold an extra int before the pair
		// data.
		if(version>=229) {
				showColorRange = xa.readBoolean();
				if(showColorRange) {
					if(version < 230) {
					xa.readInt();
					}
					colorRangePair.Load(xa);
				}
		}
		// Band width and label gap are read from 420 and 434 onward respectively.
		if(version>=420) {
			colorRangeWidth = xa.readInt();
		}
		if(version>=434) {
			labelGap = xa.readInt();
		}
		} catch (ClassNotFoundException | IOException e1) {
			return false;
		}
		return true;
	}
	@Override
	public boolean isFixedScale() {
		if(tickType== TICK_TYPE_ARC_OUTER||tickType== TICK_TYPE_ARC_INNER||tickType==TICK_TYPE_ARC_CENTER) {
			return true;
		}
		return false;
	}
	@Override
	public Rectangle2D GetRefreshRect(double scale) {
		Rectangle outBounds = GetRect(scale).getBounds();
		if(tickType== TICK_TYPE_ARC_OUTER||tickType== TICK_TYPE_ARC_INNER||tickType==TICK_TYPE_ARC_CENTER) {
			// An arc reaches radius above and below the centre, so a wide box becomes a square
			// centred vertically, e.g. 200x50 at y 100 becomes y 25, height 200.
			if(outBounds.width>outBounds.height) {
				outBounds.y=outBounds.y+outBounds.height/2-outBounds.width/2;
				outBounds.height=outBounds.width;
			}
		}
		outBounds.grow(20, 20);
        return outBounds;
    }
}
