/*
 * Wraps a TimeCurve chart as a drawable, property-editable component that loads historical records
 * for each curve over a time range and lets the user browse them. The query paths (queryData,
 * requery, the axis zoom and offset functions, and mouse pans or box zooms) update queryRange and
 * the time axis's logic parameters, then refill each CurveItem's data model. The data comes from
 * the curve's own history provider or, when it has none, from the RecordQuery set at runtime
 * binding. Mouse events pass through DefaultMessageProcess, which acts on viewState: tips and
 * point dragging in the normal state, panning or box zoom in the other two. Settings move through
 * the property table, Copy and archive Load/Save, and the chart can also be saved as PNG or
 * printed.
 */
package RalraVio.GUI;

import RalraVio.Base.FunctionHost;
import RalraVio.Base.Log2;
import RalraVio.Base.NamedValue2;
import RalraVio.Base.Node2;
import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.VarReferenceHelper.VarPair;
import RalraVio.GUI.BaseDraw.DataSourceDraw;
import RalraVio.GUI.BaseDraw.DrawContext;
import RalraVio.GUI.BaseDraw.RectDrawObj2;
import RalraVio.GUI.BaseDraw.SimpleDrawOb;
import RalraVio.GUI.Curve.AxisModel;
import RalraVio.GUI.Curve.CurveDataModel;
import RalraVio.GUI.Curve.CurveItem;
import RalraVio.GUI.Curve.CurveRenderer;
import RalraVio.GUI.Curve.DataPoint;
import RalraVio.GUI.Curve.ModelAxis;
import RalraVio.GUI.Curve.TimeAxisModel;
import RalraVio.GUI.Curve.TimeCurve;
import RalraVio.GUI.Curve.Controller.ControllableCurveUI;
import RalraVio.GUI.DrawObject.PointDrawObject;
import RalraVio.UIPlatform.DataSet.DataSetBase;
import RalraVio.UIPlatform.His.HisDataListener;
import RalraVio.UIPlatform.His.ObjectDataSetHisDataProvider;
import RalraVio.i18n.GUIGlossary;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.gsrun.GSViewer;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.script.DCSSystem;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.CurveData;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.ServiceUI;
import javax.print.attribute.DocAttributeSet;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.OrientationRequested;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * A chart component that also serves as a function host, a history-data listener and the legend's
 * template source, so the legend and bound data sets call back into it.
 */
public class HisCurveComponent extends RectDrawObj2 implements ControllableCurveUI, HisDataListener, FunctionHost, TemplateDrawProvider, HisQueryUI
{
	/**
	 * The chart model that holds curveItems, the axes and the legend; every geometry change calls
	 * setBounds so its bounds follow this component's rect.
	 */
	public TimeCurve hisCurveDraw = new TimeCurve();
	/**
	 * When true, a press in the normal state hit-tests data points so that later drag events can
	 * rewrite the hit point's value.
	 */
	private boolean allowDataAdjust = false;
	
	/**
	 * Set by a press that lands on a data point and cleared by the next release; while set, drag
	 * events edit the point named by hitItem and hitIndex.
	 */
	private boolean hitCurve = false;
	/**
	 * Hover search skips any curve with more than 500 points, which matches the limit given in the
	 * property description.
	 */
	private boolean showHoverInfo = false;
	private boolean showClickInfo = true;
	private CurveItem hitItem;
	private int hitIndex;	//在该CURVEITEM中的索引

//
// 	视图状态。
//
	protected static final int VIEWSTATE_NORMAL 	= 1;
	/**
	 * View states chosen through invoke: NORMAL handles tips and point editing, ZOOMOUT draws a
	 * box that becomes the new range, and PAT pans the range by the drag distance.
	 */
	protected static final int VIEWSTATE_ZOOMOUT 	= 2;
	protected static final int VIEWSTATE_PAT 		= 3;	
	
//
// 	原始查询时间范围
//
	private Point2D dragStart = new Point2D.Double(0, 0);
	/**
	 * Press point and last drag point in panel pixels; they draw the XOR rubber band and give the
	 * box zoom's time bounds.
	 */
	private Point2D dragEnd = new Point2D.Double(0, 0);
	/**
	 * Set by each press in zoom or pan state and cleared on release, so each gesture is handled
	 * once.
	 */
	private boolean dragStarted = true;
	private int viewState = VIEWSTATE_NORMAL;
	/**
	 * A stack of earlier ranges. queryData and setQueryRange push the old range only when one
	 * already exists, and preViewState pops it.
	 */
	private Vector rangeHistory = new Vector();
	/**
	 * Null until the first query. While it is null, mouse events are ignored and
	 * getNowStart/getNowEnd fall back to the last ten minutes.
	 */
	private TimeRange queryRange;	
	
//
// 	内部数据查询
//
	RecordQuery _acer = null;
	/**
	 * Fallback record source for curves that have no history provider, assigned by runtimebind
	 * from the bind context.
	 */
	boolean bThreadRun = false;

//	是否可以使用界面的快捷时间选择
	boolean bEnableTimeSelect = true;

    public HisCurveComponent()
    {
        // Chart bounds are not set here; Copy and Load apply them later from rect.
        super(30);
    }

	public HisCurveComponent(Point2D p1, Point2D p2)
	{
		super(30, p1, p2);
		// Keeps the chart's bounds in step with the rect the superclass built from the two points.
		hisCurveDraw.setBounds(rect);
	}

	public HisCurveComponent(Rectangle2D orgRect)
	{
		super(30, orgRect);
		hisCurveDraw.setBounds(rect);
	}

    public void setParent(ComponentLookup lk) {
        // Lets the legend resolve template draws through findTemplateDraw and findTemplateDraws.
        super.setParent(lk);
        hisCurveDraw.getLegend().setTemplateSource(this);
    }
    
    public void OnAdjustRect(Rectangle2D orgRect, double zoom)
    {
    	super.OnAdjustRect(orgRect, zoom);
		// Uses the rectangle that was passed in rather than rect, unlike OnOffset, which reads
		// rect after the superclass has moved it.
		hisCurveDraw.setBounds(orgRect);
    }

	public void OnOffset(int nOffX, int nOffY, double zoom)
	{
		super.OnOffset(nOffX, nOffY, zoom);
		hisCurveDraw.setBounds(rect);
	}
	
	public Object Clone(boolean defferChild)
	{
		// Builds a fresh instance and has Copy fill it, so clones share the copy rules below.
		HisCurveComponent obdraw = new HisCurveComponent();
		obdraw.Copy(this, defferChild);
		return obdraw;
	}
	
	public boolean Copy(Object obdraw, boolean defferChild)
	{
		// Copies the superclass state, the four flags and the chart settings, then sizes the chart
		// to this instance's rect. The query range, history and record source stay per instance.
		super.Copy(obdraw, defferChild);
		HisCurveComponent srcOb = (HisCurveComponent)obdraw;
		
		bEnableTimeSelect = srcOb.bEnableTimeSelect;
		allowDataAdjust = srcOb.allowDataAdjust;
		showHoverInfo = srcOb.showHoverInfo;
		showClickInfo = srcOb.showClickInfo;
		
		hisCurveDraw.Copy(srcOb.hisCurveDraw, true);
		hisCurveDraw.setBounds(rect);
		return true;
	}
    
    public Object getPropConstraintPara(String field)
    {
    	// Property constraints come only from the chart model.
    	return hisCurveDraw.getPropConstraintPara(field);
    }    
    
    public boolean dispatchProps(String cataragy, String item, Object value)
    {
    	// The superclass goes first, then the chart, then this class's four Boolean items; the
    	// first handler that returns true wins. A chart item with the same display name as one of
    	// these would therefore take precedence. Values for these items must be Boolean, or the
    	// cast fails.
    	if(super.dispatchProps(cataragy, item, value))
    		return true;
    	
    	if(hisCurveDraw.dispatchProps(cataragy, item, value))
    		return true;

		// Items are matched by the localized string RM.gs returns, so these names must stay
		// identical to the ones in getProp and getPropTbl.
		if(item.equals(RM.gs("允许快捷时间选择")))
    	{
    		bEnableTimeSelect = ((Boolean)value).booleanValue();
    		return true;
    	}

		if(item.equals(RM.gs("允许数据调整")))
    	{
    		allowDataAdjust = ((Boolean)value).booleanValue();
    		return true;
    	}

		if(item.equals(RM.gs("鼠标移入数据点显示信息")))
    	{
    		showHoverInfo = ((Boolean)value).booleanValue();
    		return true;
    	}

		if(item.equals(RM.gs("鼠标点击数据点显示信息")))
    	{
    		showClickInfo = ((Boolean)value).booleanValue();
    		return true;
    	}

    	return false;
    }
    
    public Object getProp(String cataragy, String item)
    {
    	// Follows the same lookup order as dispatchProps, where null means not handled here. The
    	// flags are returned autoboxed as Boolean.
    	Object retobj=super.getProp(cataragy, item);
    	if(retobj!=null)
    		return retobj;

    	retobj=hisCurveDraw.getProp(cataragy, item);
    	if(retobj!=null)
    		return retobj;

    	if(item.equals(RM.gs("允许快捷时间选择")))
    		return bEnableTimeSelect;

		if(item.equals(RM.gs("允许数据调整")))
    		return allowDataAdjust;

    	if(item.equals(RM.gs("鼠标移入数据点显示信息")))
    		return showHoverInfo;

    	if(item.equals(RM.gs("鼠标点击数据点显示信息")))
    		return showClickInfo;

    	return null;
    }
    
    public boolean getPropTbl(PropertiesTblObj tbl)
    {
    	if(tbl==null)
    		return false;
    	
		// The superclass and chart rows come first, then this class's four flags under one
		// category.
		super.getPropTbl(tbl);
		hisCurveDraw.getPropTbl(tbl);

		tbl.addProp(RM.gs("历史曲线设置"),RM.gs("允许快捷时间选择"),"Boolean");
		tbl.addProp(RM.gs("历史曲线设置"),RM.gs("允许数据调整"),RM.gs("此方式允许直接在画面上调节数据。"),"Boolean");
		tbl.addProp(RM.gs("历史曲线设置"),RM.gs("鼠标移入数据点显示信息"),RM.gs("鼠标移入数据点显示信息(可视点在500点以下时生效)。"),"Boolean");
		tbl.addProp(RM.gs("历史曲线设置"),RM.gs("鼠标点击数据点显示信息"),RM.gs("鼠标点击数据点显示信息。"),"Boolean");
		
		return true;
    }

	public boolean canOperate()
	{
		return true;
	}

	/**
	 * Always returns 0. Ent.kind picks press, release, move or drag per the case labels, and
	 * nothing happens before a first query or while there are no curves.
	 */
	public int DefaultMessageProcess(DrawObject Ent)
	{
		if(queryRange==null || hisCurveDraw.curveItems.size()==0)
    		return 0;
    	
		switch (Ent.kind) 
		{
	    	case 1:		// press
			    if(viewState==VIEWSTATE_NORMAL)
		    	{
					Rectangle boundRect=new Rectangle();
					boundRect=GetRect(1).getBounds();
					boundRect.grow(25, 25);
					// Repaint area is the component bounds grown by 25 px on each side plus 80 px
					// more at the bottom, so a tip drawn beyond the chart is cleared. Example:
					// bounds (10,10,100,50) become (-15,-15,150,180).
					boundRect.height += 80;

					if(showClickInfo)
					{
						// With click info on, the tip appears at the press point and release hides
						// it again.
						hisCurveDraw.showTip=true;
					    hisCurveDraw.mousePoint.setLocation(((PointDrawObject)Ent).location);
					    Ent.panel.repaint(boundRect);
					}

					// Point hit test: the first point within iBlockSize of the press point is picked.
					// Curves without strData are skipped, and the search over all curves stops at
					// the first hit.
					if(allowDataAdjust && boundRect.contains(((PointDrawObject)Ent).location))
					{
						for(int i=0;i<hisCurveDraw.curveItems.size();i++)
						{
							CurveItem tmpItem=(CurveItem)hisCurveDraw.curveItems.get(i);
							if(tmpItem.strData!=null)
							{
						    	int iSize=tmpItem.getCurveDataModel().size();
								for(int j=0;j<iSize;j++)
								{
									DataPoint obPoint=(DataPoint) tmpItem.getCurveDataModel().getAt(j);
									if(obPoint.isWithinRadius(((PointDrawObject)Ent).location,tmpItem.iBlockSize))
									{
										hitCurve=true;
										this.hitItem=tmpItem;
										this.hitIndex=j;
										break;
									}
								}
							
								if(hitCurve)
									break;
							}
						}
					}
		    	}
			    else if(viewState==VIEWSTATE_ZOOMOUT || viewState==VIEWSTATE_PAT)
			    {
			    	// Both drag points start at the press point, so the first XOR erase in the
			    	// drag case draws an empty rectangle.
			    	dragStarted = true;
				    dragStart.setLocation(((PointDrawObject)Ent).location);
				    dragEnd.setLocation(((PointDrawObject)Ent).location);
			    }
			    break;
			    
	    	case 2:		// release
			    if(viewState==VIEWSTATE_NORMAL)
		    	{
					if(hitCurve)
						hitCurve=false;

					if(showClickInfo && hisCurveDraw.showTip)
				    {
						hisCurveDraw.showTip=false;
					    hisCurveDraw.mousePoint.setLocation(((PointDrawObject)Ent).location);
						Rectangle boundRect=new Rectangle();
						boundRect=GetRect(1).getBounds();
						boundRect.grow(25, 25);
						boundRect.height += 80;

					    Ent.panel.repaint(boundRect);						
				    }
			    }
				else
			    {
			    	if(dragStarted)
			    	{
			    		dragStarted = false;
			    		
			    		if(viewState==VIEWSTATE_PAT)
			    		{
							// Pixel distance from press to release along x. A zero result means a
							// click, and it leaves the range unchanged.
							int direction=(int)(((PointDrawObject)Ent).location.getX()-dragStart.getX());
							if(direction==0)
								break;
		
							// Time shift is the axis value per view unit times 1000 times the
							// pixel distance. Dragging left moves the range later and dragging
							// right moves it earlier. Example: direction -20 with 0.5 per unit
							// gives 10000, so [t, t+60000] becomes [t+10000, t+70000].
							double iLength=Math.abs((hisCurveDraw.getXAxis().getAxisModel().valuePerViewUnit()*1000)*direction);
		
							long sTime=0,eTime=0;						
							if(direction<0)
							{
								sTime=(long)(0+iLength+queryRange.start);
								eTime=(long)(0+iLength+queryRange.end);
							}
							else
							{
								sTime=(long)(0+queryRange.start-iLength);
								eTime=(long)(0+queryRange.end-iLength);
							}
							
							queryData(sTime,eTime);
							Rectangle boundRect=new Rectangle();
							boundRect=GetRect(1).getBounds();
					    	((PointDrawObject)Ent).panel.repaint(boundRect);				    		
			    		}
			    		else if(viewState==VIEWSTATE_ZOOMOUT)
			    		{
						    // In XOR mode, drawing the same rectangle again restores the pixels
						    // under it, which erases the last rubber band.
						    Graphics2D g2 = (Graphics2D)((PointDrawObject)Ent).panel.getGraphics();  
						    g2.setXORMode(Color.RED);			    
					    	g2.draw(new Rectangle2D.Double(Math.min(dragStart.getX(),dragEnd.getX()), Math.min(dragStart.getY(),dragEnd.getY()), Math.abs(dragStart.getX()-dragEnd.getX()),Math.abs(dragStart.getY()-dragEnd.getY())));    	
			
						    g2.draw(new Rectangle2D.Double(Math.min(dragStart.getX(),dragEnd.getX()), Math.min(dragStart.getY(),dragEnd.getY()), Math.abs(dragStart.getX()-((PointDrawObject)Ent).location.x),Math.abs(dragStart.getY()-((PointDrawObject)Ent).location.y)));
		
							Rectangle boundRect=new Rectangle();
							boundRect=GetRect(1).getBounds();
					
							// getTip2 turns an x offset from the component's left edge into a Long
							// time. A box shorter than 10 s returns without a query, and so does a
							// box drawn right to left, because its end lies before its start.
							long startTime=((Long)hisCurveDraw.getXAxis().getAxisModel().getTip2(dragStart.getX()-boundRect.getX(),0)).longValue();
						    long endTime=((Long)hisCurveDraw.getXAxis().getAxisModel().getTip2(dragEnd.getX()-boundRect.getX(),0)).longValue();
		
						    if(endTime-startTime<10*1000)
						    	return 0;
						    
							queryData(startTime,endTime);
							
					    	((PointDrawObject)Ent).panel.repaint(boundRect);				    	
			    		}
			    	}
			    }
			    break;
			    
	    	case 3:		// move
			    if(viewState==VIEWSTATE_NORMAL)
			    {
			    	if(showHoverInfo)
			    	{
						// The inner break only leaves the current curve; the outer loop still
						// scans the rest, but the result is the same.
						boolean findTarget=false;
			    		for(int i=0;i<hisCurveDraw.curveItems.size();i++)
						{
							CurveItem tmpItem=(CurveItem)hisCurveDraw.curveItems.get(i);
							if(tmpItem.strData!=null)
							{
						    	int iSize=tmpItem.getCurveDataModel().size();
						    	
						    	if(iSize>500)
						    		continue;
						    	
								for(int j=0;j<iSize;j++)
								{
									DataPoint obPoint=(DataPoint) tmpItem.getCurveDataModel().getAt(j);
									if(obPoint.isWithinRadius(((PointDrawObject)Ent).location,tmpItem.iBlockSize))
									{
										findTarget=true;
										break;
									}
								}
							}
						}
						
						// A hit repaints on every move so the tip follows the cursor; a miss
						// repaints only once, when it hides a visible tip.
						if(findTarget)
						{
							hisCurveDraw.showTip=true;
						    hisCurveDraw.mousePoint.setLocation(((PointDrawObject)Ent).location);
							Rectangle boundRect=new Rectangle();
							boundRect=GetRect(1).getBounds();
							boundRect.grow(25, 25);
							boundRect.height += 80;

						    Ent.panel.repaint(boundRect);
						}
						else
						{
						    if(hisCurveDraw.showTip)
						    {
						    	hisCurveDraw.showTip = false;

								Rectangle boundRect=new Rectangle();
								boundRect=GetRect(1).getBounds();
								boundRect.grow(25, 25);
								boundRect.height += 80;

							    Ent.panel.repaint(boundRect);
						    }
						}
			    	}	
			    }
			    break;
			    
		    case 7:		// drag
		    	if(viewState==VIEWSTATE_NORMAL)
				{
		    		if(hitCurve)
		    		{
						Rectangle boundRect=new Rectangle();
						boundRect=GetRect(1).getBounds();

						// Cursor height measured up from the component's bottom edge. Example:
						// bounds y=100, height 200 and cursor y=250 give 50, which getTip2 turns
						// into a value on the first Y axis model.
						double value=boundRect.getHeight()+boundRect.getY()-((PointDrawObject)Ent).location.y;

						Object yData=hisCurveDraw.getYAxis().getAxisModel(0).getTip2(value, 1);
						// If the curve's provider has its tuner enabled, the point changes on
						// screen only when tryTuner accepts the value; otherwise it changes
						// directly.
						if(hitItem.hisPro!=null && hitItem.hisPro.isTunerEnable())
						{
							if(hitItem.hisPro.tryTuner(this, hitIndex, yData))
							{
								DataPoint obPoint=(DataPoint)hitItem.getCurveDataModel().getAt(hitIndex);
								// The tip object is turned into a double through its string form,
								// so it must print as a number.
								obPoint.value=Double.parseDouble(yData.toString());
						    	Ent.panel.repaint(boundRect);								
							}
						}
						else
						{
							DataPoint obPoint=(DataPoint)hitItem.getCurveDataModel().getAt(hitIndex);
							obPoint.value=Double.parseDouble(yData.toString());
					    	Ent.panel.repaint(boundRect);							
						}
		    		}
				}
		    	else if(viewState==VIEWSTATE_ZOOMOUT)
				{
			    	// Erases the previous rubber band, draws the new one from dragStart to the
			    	// cursor, then remembers the cursor as dragEnd.
			    	Graphics2D g2 = (Graphics2D)((PointDrawObject)Ent).panel.getGraphics();
				    g2.setXORMode(Color.RED);			    
			    	g2.draw(new Rectangle2D.Double(Math.min(dragStart.getX(),dragEnd.getX()), Math.min(dragStart.getY(),dragEnd.getY()), Math.abs(dragStart.getX()-dragEnd.getX()),Math.abs(dragStart.getY()-dragEnd.getY())));
				    g2.draw(new Rectangle2D.Double(Math.min(dragStart.getX(),((PointDrawObject)Ent).location.x), Math.min(dragStart.getY(),((PointDrawObject)Ent).location.y), Math.abs(dragStart.getX()-((PointDrawObject)Ent).location.x),Math.abs(dragStart.getY()-((PointDrawObject)Ent).location.y)));
				    dragEnd.setLocation(((PointDrawObject)Ent).location);
				}
				else if(viewState==VIEWSTATE_PAT)
				{
				}
			    break;
		    
	    		default:
	    			break;
		}
		return 0;
	}

	public void Render(Graphics2D g, Rectangle2D gdp, DrawContext dc)
	{
		// Ignores gdp and dc; the chart paints within the bounds it was given through setBounds.
		hisCurveDraw.paint(g);
	}
	
	public void Render(Graphics2D g, double zoom, DrawContext dc)
	{
		Rectangle2D gdp = GetRect(zoom);
		Render(g,gdp,dc);
	}
	
	public void clear()
	{
		hisCurveDraw.dispose();
	}

	
	public boolean Load(XArchive ar, int filetype, int version)
	{
		try 
		{
			super.Load(ar, filetype, version);
			// The chart's data must be read before these flags, in the same order Save writes
			// them.
			hisCurveDraw.load(ar, filetype, version);
			
			hisCurveDraw.setBounds(rect);

			// Each flag is read only from archives new enough to hold it (479, 482, 484); older
			// archives keep the field defaults.
			if(version>=479)
			{
				bEnableTimeSelect=ar.readBoolean();
			}
			
			if(version>=482)
			{
				allowDataAdjust=ar.readBoolean();
			}
			
			if(version>=484)
			{
				showHoverInfo=ar.readBoolean();
				showClickInfo=ar.readBoolean();
			}			
		}
		catch (Exception e) 
		{
		}
		return true;
	}

	
	public boolean Save(XArchive ar, int filetype, int version) 
	{
		try 
		{
			super.Save(ar, filetype, version);
			// Writes all four flags for every version, in the order Load reads them for version
			// 484 and above.
			hisCurveDraw.save(ar, filetype, version);
			
			ar.writeBoolean(bEnableTimeSelect);
			ar.writeBoolean(allowDataAdjust);
			ar.writeBoolean(showHoverInfo);
			ar.writeBoolean(showClickInfo);
		} 
		catch (Exception e) 
		{
		}
		return true;
	}
	
	public Vector seekVarConsumerInfo(VariableIdMapper mapper)
	{
		// Tags each variable referenced by any curve with the curve-data property, while
		// seekAllRefVar returns the bare names.
		Vector retVal = new Vector();
		Iterator iter = hisCurveDraw.curveItems.iterator();
		while(iter.hasNext())
		{
			CurveItem ci=(CurveItem)iter.next();
			Vector k = ci.seekAllRefVar(mapper);
			for(int x = 0; x < k.size(); x++)
				retVal.add(new VarPair((String)k.get(x), GUIGlossary.CurveDataProperty));
		}
		return retVal;
	}

	public Vector seekAllRefVar(VariableIdMapper mapper)
	{
		Vector retVal = new Vector();
		Iterator iter = hisCurveDraw.curveItems.iterator();
		while(iter.hasNext())
		{
			CurveItem ci=(CurveItem)iter.next();
			Vector k = ci.seekAllRefVar(mapper);
			retVal.addAll(k);
		}
		return retVal;
	}

	public void ApplyVarRepalce(HashMap newvars, VariableIdMapper varmapper)
	{
		Iterator iter = hisCurveDraw.curveItems.iterator();
		while(iter.hasNext())
		{
			CurveItem ci=(CurveItem)iter.next();
			ci.ApplyVarRepalce( newvars, varmapper);
		}
	}
	
	public void set_acer(RecordQuery acer)
	{
		_acer=acer;
	}


	public boolean isTimeSelectEnable()
	{
		return bEnableTimeSelect;
	}
	
	public int getCurveDataNumber(int curveIndex)
	{
		// An index past the end, or a curve with no data model, gives 0.
		if(curveIndex>=hisCurveDraw.curveItems.size())
			return 0;
		
		CurveItem curve=(CurveItem)hisCurveDraw.curveItems.get(curveIndex);
		CurveDataModel cdm=curve.getCurveDataModel();
		if(cdm==null)
			return 0;
		
		return cdm.size();
	}
	
	public long getCurveDataKeyByIndex(int curveIndex, int dataIndex)
	{
		if(curveIndex>=hisCurveDraw.curveItems.size())
			return 0;
		
		CurveItem curve=(CurveItem)hisCurveDraw.curveItems.get(curveIndex);
		CurveDataModel cdm=curve.getCurveDataModel();
		if(cdm==null)
			return 0;
		
		// Assumes the model's keys are Long times; dataIndex is not range-checked.
		Object[] key=cdm.keySets();
		return ((Long)key[dataIndex]).longValue();
	}
	
	public double getCurveValueByDate(int curveIndex, Date dt)
	{
		return this.getCurveValue(curveIndex, dt.getTime());
	}
	
	public double getCurveValue(int curveIndex, long dt)
	{
		// Returns NaN for an index past the end or a curve without a data model; otherwise the
		// model's value for that time.
		if(curveIndex>=hisCurveDraw.curveItems.size())
			return Double.NaN;
		
		CurveItem curve=(CurveItem)hisCurveDraw.curveItems.get(curveIndex);
		CurveDataModel cdm=curve.getCurveDataModel();
		if(cdm==null)
			return Double.NaN;
		
		return cdm.getData(dt);			
	}
	
	public void setCurveValueByDate(int curveIndex, Date dt, double value)
	{
		this.setCurveValue(curveIndex, dt.getTime(), value);
	}

	public void setCurveValue(int curveIndex, long dt, double value)
	{
		// Same behavior as putCurveValue: an out-of-range index or a missing model is ignored, and
		// the value is stored under the time key.
		if(curveIndex>=hisCurveDraw.curveItems.size())
			return;
		
		CurveItem curve=(CurveItem)hisCurveDraw.curveItems.get(curveIndex);
		CurveDataModel cdm=curve.getCurveDataModel();
		if(cdm==null)
			return;
		
		cdm.putData(dt, value);
	}

	public void clearCurveValue(int curveIndex)
	{
		if(curveIndex>=hisCurveDraw.curveItems.size())
			return;
		
		CurveItem curve=(CurveItem)hisCurveDraw.curveItems.get(curveIndex);
		CurveDataModel cdm=curve.getCurveDataModel();
		if(cdm==null)
			return;
		
		// Empties the curve's data model without touching the query range.
		cdm.clear();
	}

	public void putCurveValueByDate(int curveIndex, Date dt, double value)
	{
		putCurveValue(curveIndex, dt.getTime(), value);
	}

	public void putCurveValue(int curveIndex, long dt, double value)
	{
		if(curveIndex>=hisCurveDraw.curveItems.size())
			return;
		
		CurveItem curve=(CurveItem)hisCurveDraw.curveItems.get(curveIndex);
		CurveDataModel cdm=curve.getCurveDataModel();
		if(cdm==null)
			return;
		
		cdm.putData(dt, value);
	}
	
	/**
	 * Updates the range and the axis like queryData but fetches nothing. queryRange keeps the end
	 * exactly as given; only the local end used for the axis is replaced.
	 */
	public void setQueryRange(long start, long end)
	{
		if(queryRange!=null)
		{
			rangeHistory.add(new TimeRange(queryRange.start,queryRange.end));
			queryRange.start=start;
			queryRange.end=end;
		}
		else
		{
			queryRange=new TimeRange(start,end);
		}
		
		// A non-positive end means one day from start, minus 1 ms.
		if(end<=0)
			end=start+86400000L-1;
		
//
//	设置坐标逻辑模型
//		
		long step=0;
		// Step is the span divided by the axis unit: a one-hour span of 3,600,000 ms gives 36000
		// for MILLSEC, 3600 for SECOND, 60 for MINUTE, and the whole span for STDMILLSEC. Any
		// other type gets 0.
		if(hisCurveDraw.getXAxis().getAxisModel().getType()==AxisModel.MILLSEC_TYPE)
		{
			step=(end-start)/100L;
		}
		else if(hisCurveDraw.getXAxis().getAxisModel().getType()==AxisModel.SECOND_TYPE)
		{
			step=(end-start)/1000L;
		}
		else if(hisCurveDraw.getXAxis().getAxisModel().getType()==AxisModel.MINUTE_TYPE)
		{
			step=(end-start)/60000L;
		}
		else if(hisCurveDraw.getXAxis().getAxisModel().getType()==AxisModel.STDMILLSEC_TYPE)
		{
			step=(end-start);
		}
		
	    ((TimeAxisModel)hisCurveDraw.getXAxis().getAxisModel()).setLogicParameter(start,step);
	}
	
	public boolean queryData(long start, long end)
	{
		// The old range is pushed before any check below, so a query that later returns false
		// still changes queryRange and the history.
		if(queryRange!=null)
		{
			rangeHistory.add(new TimeRange(queryRange.start,queryRange.end));
			queryRange.start=start;
			queryRange.end=end;
		}
		else
		{
			queryRange=new TimeRange(start,end);
		}
		
		if(end<=0)
			end=start+86400000L-1;
		
//
//	通过接口进行每条曲线的数据查询
//		
		if(_acer==null)
		{
			Log2.log("HisCurve:", "_acer is null");
			return false;
		}
		
		
//
//	设置坐标逻辑模型
//		
		long step=0;
		if(hisCurveDraw.getXAxis().getAxisModel().getType()==AxisModel.MILLSEC_TYPE)
		{
			step=(end-start)/100L;
		}
		else if(hisCurveDraw.getXAxis().getAxisModel().getType()==AxisModel.SECOND_TYPE)
		{
			step=(end-start)/1000L;
		}
		else if(hisCurveDraw.getXAxis().getAxisModel().getType()==AxisModel.MINUTE_TYPE)
		{
			step=(end-start)/60000L;
		}
		else if(hisCurveDraw.getXAxis().getAxisModel().getType()==AxisModel.STDMILLSEC_TYPE)
		{
			step=(end-start);
		}
		
	    ((TimeAxisModel)hisCurveDraw.getXAxis().getAxisModel()).setLogicParameter(start,step);
		
		for(int i=0;i<hisCurveDraw.curveItems.size();i++)	//每条曲线进行一次记录集查询
		{
			CurveItem tmpItem=(CurveItem)hisCurveDraw.curveItems.get(i);
			// Curves without a data expression are not queried and keep their current data.
			if(tmpItem.strData==null)
				continue;

			final Object dlock=null;
			
			ArrayList recordarray=null;
			if(tmpItem.hisPro==null)		//如果未设定历史提供器，则
			{
				// A provider receives the HISCURVE_MAXPOINT cap, while the fallback source gets
				// only the range and expression.
				recordarray=_acer.queryRecords(start, end, tmpItem.strData);
			}
			else
			{
				recordarray=tmpItem.hisPro.queryData(start, end, tmpItem.strData, XUIConst.HISCURVE_MAXPOINT);
			}
						
			if(recordarray==null)
				continue;
			
			// A result over 160000 records ends the whole query with false. Curves handled before
			// it keep their new data, while this and later curves keep the old data, and no change
			// notice is sent.
			if(recordarray.size()>160000)
			{
				System.err.println(RM.gs("Error: 查询的数据超出了可显示的最大数据数目.")+recordarray.size()+"[160000]");
				recordarray.clear();
				return false;
			}

			// The model is cleared only after a usable result arrives, so a null result leaves the
			// old points on screen.
			tmpItem.getCurveDataModel().clear();
			
			for(int j=0;j<recordarray.size();j++)
			{
				CurveData dataRecord= (CurveData)recordarray.get(j);
				tmpItem.getCurveDataModel().putData(dataRecord.getTime(),dataRecord.getValue());
			}
				
			recordarray.clear();
				
		}

		// bda must be set here; it is dereferenced without a check.
		if(bda.sourceData != null)
			bda.sourceData.onPropChangedNotify(this);
		
		return true;
	}

	/**
	 * Widens the current axis span by 1.5 around its centre. Example: 0..60000 gives half 30000
	 * and centre 30000, so the new range is -15000..75000. A result wider than the fixed limit is
	 * not queried.
	 */
	public void f_x_ZoomIn()
	{
	    TimeAxisModel xAxis=(TimeAxisModel)hisCurveDraw.getXAxis().getAxisModel();
	    long crossVal1=xAxis.startTime;
	    long crossVal2=(long)(xAxis.startTime+xAxis.getLengthByMilli());
		    
		long halfInterval=(crossVal2-crossVal1)/2;
		long center=(crossVal1+halfInterval);
		    
		long newStartVal=(long)(center-halfInterval*1.5);
		long newEndVal=(long)(center+halfInterval*1.5);
		    
	    if((newEndVal-newStartVal)>1471228928L)
			return;

		queryData(newStartVal,newEndVal);
	}
	
    public boolean set(String cata, String itemName, Object value)
    {
    	super.set(cata, itemName, value);
    	
    	// Changes to any X-axis item whose name starts with the time-range label re-query the span
    	// the axis now shows.
    	if(cata.equals(MyResourceManager.XAxis) && itemName.startsWith(RM.gs("时间范围")))
	    {
            TimeAxisModel xAxis=(TimeAxisModel)hisCurveDraw.getXAxis().getAxisModel();
            long crossVal1=xAxis.startTime;
            long crossVal2=(long)(xAxis.startTime+xAxis.getLengthByMilli());
	    
    		queryData(crossVal1,crossVal2);
	    }
		return true;
    }	
	
	/**
	 * Halves the current span around its centre. Example: 0..60000 becomes 15000..45000. Spans
	 * under 10 s are refused.
	 */
	public void f_x_ZoomOut()
	{
		TimeAxisModel xAxis=(TimeAxisModel)hisCurveDraw.getXAxis().getAxisModel();
		long crossVal1=xAxis.startTime;
		long crossVal2=(long)(xAxis.startTime+xAxis.getLengthByMilli());
		    
		long halfInterval = (crossVal2-crossVal1)/2;
		long center=(crossVal1+halfInterval);
		    
		long newStartVal=(long)(center-halfInterval*0.5);
		long newEndVal=(long)(center+halfInterval*0.5);
		    
	    if((newEndVal-newStartVal)<10000L)		//10秒为缩小极限
			return;
		    
		queryData(newStartVal,newEndVal);
	}
	
	public void f_x_Offset(int iOffSet)
	{
		TimeAxisModel xAxis=(TimeAxisModel)hisCurveDraw.getXAxis().getAxisModel();
		long crossVal1=xAxis.startTime;
		long crossVal2=(long)(xAxis.startTime+xAxis.getLengthByMilli());

		// Milliseconds per pixel: a 60000 ms span over a 600 px wide rect gives 100, so an offset
		// of 5 shifts both ends by 500 ms.
		double times=(crossVal2-crossVal1)/rect.getWidth();

		long offTimes=(long)(iOffSet*times);
		
		queryData(crossVal1+offTimes,crossVal2+offTimes);
	}
	
	public void f_y_ZoomIn()
	{
	    // Changes only the first Y axis model, and repaints only when the component has a host
	    // draw.
	    hisCurveDraw.getYAxis().getAxisModel(0).zoom(0.5,1,false);
	    if(bda!=null)
	    	bda.panel.repaint();
	}
	
	public void f_y_ZoomOut()
	{
	    hisCurveDraw.getYAxis().getAxisModel(0).zoom(0.5,1,true);
	    if(bda!=null)
	    	bda.panel.repaint();
	}

	public void f_y_Offset(int iOffSet)
	{
		ModelAxis yAxis=hisCurveDraw.getYAxis();
		// Turns the pixel offset into axis units per pixel. Example: length 100 over a 200 px
		// height moves 0.5 per pixel. No repaint follows.
		double reservedHeight = yAxis.getAxisModel(0).getLength();
		double dt = rect.getHeight();
		yAxis.getAxisModel(0).offset(iOffSet * (reservedHeight / dt));
	}
	
    public Object invoke(String name,  Object[] value)
    {
    	// Dispatches by localized name over the same list as enumFunctionNames. The offset
    	// functions parse their first argument as an int, unknown names are ignored, and the
    	// result is always null.
    	if(name.equals(RM.gs("X轴放大")))
    		f_x_ZoomIn();
    	else if(name.equals(RM.gs("X轴缩小")))
    		f_x_ZoomOut();
    	else if(name.equals(RM.gs("X轴平移")))
    		f_x_Offset(Integer.parseInt(value[0].toString()));
    	else if(name.equals(RM.gs("Y轴放大")))
    		f_y_ZoomIn();
    	else if(name.equals(RM.gs("Y轴缩小")))
    		f_y_ZoomOut();
    	else if(name.equals(RM.gs("Y轴平移")))
    		f_y_Offset(Integer.parseInt(value[0].toString()));
    	else if(name.equals(RM.gs("切换到查看态")))
    		this.setViewState(VIEWSTATE_NORMAL);
    	else if(name.equals(RM.gs("切换到拖放态")))
    		this.setViewState(VIEWSTATE_PAT);
    	else if(name.equals(RM.gs("切换到缩放态")))
    		this.setViewState(VIEWSTATE_ZOOMOUT);
    	else if(name.equals(RM.gs("前一状态")))
    		this.preViewState();
    	else if(name.equals(RM.gs("重查数据")))
    		requery();
    	
    	return null;
    }
    
    public Vector enumFunctionNames()
    {
    	Vector retval=new Vector();
    	retval.add(RM.gs("X轴放大"));
    	retval.add(RM.gs("X轴缩小"));
    	retval.add(RM.gs("X轴平移"));
    	retval.add(RM.gs("Y轴放大"));
    	retval.add(RM.gs("Y轴缩小"));
    	retval.add(RM.gs("Y轴平移"));
    	retval.add(RM.gs("切换到查看态"));
    	retval.add(RM.gs("切换到拖放态"));
    	retval.add(RM.gs("切换到缩放态"));
    	retval.add(RM.gs("前一状态"));
    	retval.add(RM.gs("重查数据"));
    	return retval;
    }
    
	public Node2 getFuncDefine(String name)
	{
		// Only the two offset functions declare a parameter, one Integer pixel count defaulting to
		// 1; every other name gets a bare node.
		if(name.equals(RM.gs("X轴平移")))
		{
			NamedValue2 nv1=new NamedValue2("Integer",RM.gs("平移像素"),Integer.valueOf(1));
			return new Node2(RM.gs("X轴平移"),0,new NamedValue2[]{nv1});
		}
		else if(name.equals(RM.gs("Y轴平移")))
		{
			NamedValue2 nv1=new NamedValue2("Integer",RM.gs("平移像素"),Integer.valueOf(1));
			return new Node2(RM.gs("Y轴平移"),0,new NamedValue2[]{nv1});
		}
		
		return new Node2(name);
	}
	
	public BaseDrawOb findTemplateDraw(String refName)
	{
		// Looks up the name among the siblings in the parent GraphObject; any other parent gives
		// null.
		if(drawFamily!=null && drawFamily instanceof GraphObject)
		{
			GraphObject father=(GraphObject)drawFamily;
			BaseDrawOb bdo=father.GetDrawObjByName(refName);
			return bdo;
		}
		
		return null;
	}
	
	public void BabyWake(ScriptPanelContext spc)
	{
		super.BabyWake(spc);
		// Gives the chart the runtime variable provider.
		hisCurveDraw.setVarPropProvider(spc.varProvider);
	}

	public void runtimebind(GraphObject gob, BindContext cdc, JPanel a)
	{
		// Gets the legend's draws ready, and takes the fallback record source from the bind
		// context when there is one.
		hisCurveDraw.getLegend().prepareDraws();
		if(cdc!=null)
			set_acer(cdc.hostContext);
	}

	public Rectangle2D GetRefreshRect(double zoom)
	{
		Rectangle2D refreshRect=super.GetRefreshRect(zoom);
		// Grows the area by 20 px and adds the legend's rect, since the legend can be drawn
		// outside the component.
		ShapeFunc.InflateRectTo(refreshRect, 20);
		Rectangle legRect=hisCurveDraw.getLegend().calcLegendRect();
		if(legRect==null)
			return refreshRect;
		
		return refreshRect.createUnion(legRect);
	}
	
	public Vector findTemplateDraws()
	{
		if(drawFamily!=null && drawFamily instanceof GraphObject)
		{
			GraphObject father=(GraphObject)drawFamily;
			return father.enumAllTempDraws();
		}
		
		return null;
	}
	
	public void bindK(GraphObject gob)
	{
		if(gob==null)
			return;
		
		for(int i=0; i<hisCurveDraw.curveItems.size(); i++)
		{
			CurveItem ci=(CurveItem)hisCurveDraw.curveItems.get(i);
			if(ci.hisPro!=null)			//查找关联的DraDSource,并注册监听
			{
				// Only object-data-set providers are linked. The sibling named by sourceName must
				// hold a DataSourceDraw; its data set is attached and this component is
				// registered, so data changes reach onHisDataChanged and requery.
				if(ci.hisPro instanceof ObjectDataSetHisDataProvider)	//必须是关联对象的DATASET
				{
					ObjectDataSetHisDataProvider hisp=(ObjectDataSetHisDataProvider)ci.hisPro;
					String src=hisp.sourceName;
					if(src!=null && src.length()>0)
					{
						XUIComponent xc=gob.findBrother(src);
						if(xc!=null && xc.GetDrawObject() instanceof DataSourceDraw)
						{
							DataSourceDraw dsdraw=(DataSourceDraw)xc.GetDrawObject();
							DataSetBase ds=dsdraw.getDataset();
							hisp.setDataSet(ds);
							hisp.addListener(this);
						}
					}
				}
			}
			
			// Resolves the fill template by sibling name into fill parameters; fillTplDrawName
			// must not be null.
			if(ci.fillTplDrawName.length()>0)
			{
				XUIComponent xc=gob.findBrother(ci.fillTplDrawName);
				if(xc!=null && xc.GetDrawObject() instanceof SimpleDrawOb)
				{
					SimpleDrawOb tbo=(SimpleDrawOb)xc.GetDrawObject();
					ci.fillPara=FillPainter.fromDrawOb(tbo);
				}
			}
		}
	}

	/**
	 * Re-runs the current range without pushing history or resetting the axis. Here a non-positive
	 * end is written back into queryRange.
	 */
	public void requery()
	{
		if(queryRange==null)
			return;
		
		if(queryRange.end<=0)
			queryRange.end=queryRange.start+86400000L-1;

		for(int i=0;i<hisCurveDraw.curveItems.size();i++)	//每条曲线进行一次记录集查询
		{
			CurveItem tmpItem=(CurveItem)hisCurveDraw.curveItems.get(i);
			if(tmpItem.strData==null)
				continue;

			final Object dlock=null;
			
			ArrayList recordarray=null;
			if(tmpItem.hisPro==null)		//如果未设定历史提供器，则
			{
				// Only curves that need the fallback source are skipped when it is missing; curves
				// with providers still load.
				if(_acer==null)
					continue;
				recordarray=_acer.queryRecords(queryRange.start, queryRange.end, tmpItem.strData);
			}
			else
			{
				recordarray=tmpItem.hisPro.queryData(queryRange.start, queryRange.end, tmpItem.strData, XUIConst.HISCURVE_MAXPOINT);
			}

			if(recordarray==null)
				continue;
			
			if(recordarray.size()>160000)
			{
				System.err.println(RM.gs("Error: 查询的数据超出了可显示的最大数据数目.")+recordarray.size()+"[160000]");
				recordarray.clear();
				// Unlike queryData, hitting the limit only stops the loop, and the change notice
				// below is still sent.
				break;
			}

			tmpItem.getCurveDataModel().clear();
			
			for(int j=0;j<recordarray.size();j++)
			{
				CurveData dataRecord= (CurveData)recordarray.get(j);
				tmpItem.getCurveDataModel().putData(dataRecord.getTime(),dataRecord.getValue());
			}
				
			recordarray.clear();
			
		}
		
		if(bda.sourceData!=null)
			bda.sourceData.onPropChangedNotify(this);
	}

	public void onHisDataChanged()
	{
		// Called by data sets registered in bindK.
		requery();
	}

	public void setViewState(int newState)
	{
		// No check is made on the value; any int is stored.
		if(viewState==newState)
			return;
		
			viewState=newState;
	}

	public void preViewState()
	{
		if(rangeHistory.size()>0)
		{
			// Pops the last range and queries it. queryData pushes the current range, and the
			// second remove drops that push. Example: history [A,B] with current C becomes current
			// B with history [A].
			TimeRange oldRange=(TimeRange)rangeHistory.remove(rangeHistory.size()-1);
			queryData(oldRange.start, oldRange.end);
			rangeHistory.remove(rangeHistory.size()-1);
		}
	}

	public long getNowStart()
	{
		// With no query yet, reports the last ten minutes, ending now.
		if(queryRange==null)
			return System.currentTimeMillis()-600000L;
		
		return queryRange.start;
	}

	public long getNowEnd()
	{
		if(queryRange==null)
			return System.currentTimeMillis();
		
		return queryRange.end;
	}

	public void addCurveItemTo(CurveItem newItem)
	{
		// The following members forward curve management directly to the chart model.
		hisCurveDraw.addItem(newItem);
	}
	
	public CurveItem addCurveItem(String strData, String inscribe, double minV, double maxV, Color c)
	{
		return hisCurveDraw.addNewItem(strData, inscribe, minV, maxV, c);
	}
	
	public void removeCurve(int localid)
	{
		hisCurveDraw.removeItemAt(localid);
	}
	
	public int getCurveSize()
	{
		return hisCurveDraw.curveItems.size();
	}
	
	public void removeCurveItemFrom(CurveItem item)
	{
		// Removal is by the item's curve name, so any other item with the same name may be the one
		// removed.
		hisCurveDraw.removeItemByName(item.strCurveName);
	}
	
	/**
	 * Empty handlers required by the implemented interfaces.
	 */
	public void notifyDataChanged(boolean runMode) {}
	
	public void onAdjustSpan(long l){}
	
	public void onReplaceAxisModel(AxisModel adore){}
	
	public String getUIKey()
	{
		return strName;
	}

	/**
	 * Mutable time range in milliseconds. queryRange is changed in place, while the history gets
	 * fresh copies.
	 */
	private static class TimeRange
	{
		TimeRange(long s, long e)
		{
			start=s;
			end=e;
		}
		
		private long start=0;
		private long end=0;
	}
	
	public void makrInfo(long time, String brief, Color c, int type)
	{
		// Time markers are kept by the chart model.
		hisCurveDraw.addMarker(time, brief, c, type);
	}
	public void clearMarkInfo()
	{
		hisCurveDraw.clearMarkers();
	}

    /**
     * Asks for a file starting in the project path and appends .png unless the name ends in .png
     * or .PNG (so a.Png becomes a.Png.png). It then writes an off-screen render at the given size.
     * Write errors are only printed.
     */
    public void save(int width, int height)
    {
        JFrame topWin = GSViewer.getInstance().getWindowManager(DCSSystem.getActiveScreen()).getJFrame();
        String defaultSaveFilePath = JRDBSet.ProjectPath;

        JFileChooser chooser = new JFileChooser(defaultSaveFilePath);
        //设置选择器类型
        chooser.setDialogType(JFileChooser.SAVE_DIALOG);

        //设置选择模式，即选择项为目录或者文件
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

        //是否有获得多选文件功能，默认是不允许
        chooser.setMultiSelectionEnabled(false);

        if (chooser.showSaveDialog(topWin) == JFileChooser.APPROVE_OPTION)
        {
            File f = chooser.getSelectedFile();
            if (f == null)
                return;
            String absolutePath = f.getAbsolutePath();
            if (!(absolutePath.endsWith(".png") || absolutePath.endsWith(".PNG")))
            {
                absolutePath = absolutePath + ".png";
            }
            try
            {
            Image im = renderImage(new Dimension(width , height));
            ImageIO.write((RenderedImage)im, "png", new File(absolutePath));
            }
            catch (IOException ex)
            {
                ex.printStackTrace();
            }
        }

    }



    private Image renderImage(Dimension size) 
    {
		// White-filled RGB image; a separate CurveRenderer paints the chart over the whole image
		// instead of its on-screen bounds.
		BufferedImage rtn = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g2d = (Graphics2D)rtn.getGraphics();
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);		//反走样
		g2d.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_SPEED);
		g2d.setColor(Color.white);
		g2d.fill(new Rectangle(0, 0, size.width, size.height));
        
        CurveRenderer cr = new CurveRenderer(hisCurveDraw, true);
    	cr.paintCurve(g2d, new Rectangle(size.width, size.height));
        
        g2d.dispose();
		return rtn;
    }

	/**
	 * A single page: index 0 prints, and any other index reports no such page. The chart fills the
	 * page's imageable area.
	 */
	private class CurvePrintable implements Printable
    {
		/* (non-Javadoc)
		 * @see java.awt.print.Printable#print(java.awt.Graphics, java.awt.print.PageFormat, int)
		 */
		public int print(Graphics g, PageFormat pf, int pageIndex) 
		{
		    if (pageIndex >= 1) 
		    {
		        return Printable.NO_SUCH_PAGE;
		    }
		    
			if (pageIndex < 0) 
		    {
		        return Printable.NO_SUCH_PAGE;
		    }
			
		    Graphics2D g2d = (Graphics2D) g;
		    
	        CurveRenderer cr = new CurveRenderer(hisCurveDraw, true);
	        cr.paintCurve((Graphics2D)g, new Rectangle((int)pf.getImageableX(), (int)pf.getImageableY(), (int)pf.getImageableWidth(), (int)pf.getImageableHeight()));
	        
	        g2d.dispose();
	        
		    return Printable.PAGE_EXISTS;
		}
    }

    public void print()
    {
    	DocFlavor flavor = DocFlavor.SERVICE_FORMATTED.PRINTABLE;
        PrintRequestAttributeSet aset = new HashPrintRequestAttributeSet();
        // Only services able to print a Printable in landscape are listed.
        aset.add(OrientationRequested.LANDSCAPE);

        //得到默认打印机
        PrintService defService = PrintServiceLookup.lookupDefaultPrintService();
        
        //查询得到打印服务
        PrintService service[] = PrintServiceLookup.lookupPrintServices(flavor, aset);

        JFrame topWin = GSViewer.getInstance().getWindowManager(DCSSystem.getActiveScreen()).getJFrame();
        
        //如果可选打印服务为零或者默认打印机为空则弹出提示框，并完成打印请求。
        if (service == null || service.length == 0 || defService == null)
        {
            JOptionPane.showMessageDialog(topWin,
                                          RM.gs("无法完成打印服务，请检查是否连接打印机！"));
            return;
        }

        //设置打印的相关属性
        aset.add(MediaSizeName.ISO_A4);
        float x = MediaSize.ISO.A4.getX(MediaSize.MM);
        float y = MediaSize.ISO.A4.getY(MediaSize.MM);
        // A4 with 5 mm margins: 210 x 297 mm gives a 200 x 287 mm area starting at 5,5.
        MediaPrintableArea area = new MediaPrintableArea(5.0f, 5.0f, 
            x - 10.0f, y - 10.0f, 
            MediaPrintableArea.MM);
        aset.add(area);

        PrintService newService = ServiceUI.printDialog(null, 200, 200, service, defService,
                                                        flavor, aset);
        // A cancelled dialog returns null and nothing prints.
        if (newService == null)
        {
            return;
        }

        //通过服务构建打印工作，并打印出相应的文本内容
        DocPrintJob job = newService.createPrintJob();
        try
        {
            job.print(new PrintDoc(new CurvePrintable()), aset);
        }
        catch (PrintException ex)
        {
            JOptionPane.showMessageDialog(topWin,
                                          RM.gs("无法完成打印服务，请检查是否连接打印机！"));
            System.err.println(ex);
        }    	
    }

	/**
	 * Presents the Printable as service-formatted print data; the text and byte accessors and the
	 * attributes return null.
	 */
	class PrintDoc  implements Doc
    {
        private Printable printable;

        public PrintDoc(Printable p)
        {
            this.printable = p;
        }

        /* (non-Javadoc)
         * @see javax.print.Doc#getDocFlavor()
         */
        public DocFlavor getDocFlavor()
        {
            return DocFlavor.SERVICE_FORMATTED.PRINTABLE;
        }

        /* (non-Javadoc)
         * @see javax.print.Doc#getPrintData()
         */
        public Object getPrintData() throws IOException
        {
            return printable;
        }

        /* (non-Javadoc)
         * @see javax.print.Doc#getAttributes()
         */
        public DocAttributeSet getAttributes()
        {
            return null;
        }

        /* (non-Javadoc)
         * @see javax.print.Doc#getReaderForText()
         */
        public Reader getReaderForText() throws IOException
        {
            return null;
        }

        /* (non-Javadoc)
         * @see javax.print.Doc#getStreamForBytes()
         */
        public InputStream getStreamForBytes() throws IOException
        {
            return null;
        }

    }

}
