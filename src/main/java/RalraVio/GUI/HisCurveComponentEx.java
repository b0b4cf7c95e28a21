/*
 * Draws a historical trend chart inside a drawing object. Curves bound to data names are filled
 * from a RecordQuery for a time window and plotted into an off-screen image. That image is painted
 * under a time axis, a value axis, an optional grid, and a mouse crosshair with a value legend.
 * Every change of time window goes through queryData, which pushes the previous window onto a
 * history stack, refills each curve's data model, tracks per-curve extreme records and then calls
 * rebuildImage; Render only composites that image with freshly drawn axes. Mouse messages in
 * DefaultMessageProcess and script calls through invoke drive panning, zooming and mode changes,
 * ending in queryData or in a value-axis change followed by rebuildImage. The data source must be
 * set through set_acer or runtimebind before any query, and notifyFrameFirstChange sets up the
 * first window, ending at the current time, which is also the window originalState returns to.
 */
package RalraVio.GUI;

import RalraVio.Base.X2;
import RalraVio.Base.FuncCall;
import RalraVio.Base.FunctionHost;
import RalraVio.Base.Log2;
import RalraVio.Base.NamedValue2;
import RalraVio.Base.Node2;
import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.TypedValue;
import RalraVio.Base.VarReferenceHelper;
import RalraVio.GUI.BaseDraw.DrawContext;
import RalraVio.GUI.BaseDraw.RectDrawObj2;
import RalraVio.GUI.Curve.AxisModel;
import RalraVio.GUI.Curve.CurveDataModel;
import RalraVio.GUI.Curve.CurveItem;
import RalraVio.GUI.Curve.CurveItems;
import RalraVio.GUI.Curve.DataPoint;
import RalraVio.GUI.Curve.JXAxis;
import RalraVio.GUI.Curve.ModelAxis;
import RalraVio.GUI.Curve.SecondVersion.DoubleAxisModel;
import RalraVio.GUI.Curve.SecondVersion.HisDraw2;
import RalraVio.GUI.Curve.TimeAxisModel;
import RalraVio.i18n.GUIGlossary;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.CurveData;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JPanel;

public class HisCurveComponentEx extends RectDrawObj2 implements FunctionHost, HisQueryUI {

    // ------ 曲线与数据绑定
    private RecordQuery dataSource = null;
    /**
     * Holds CurveItem objects in display order. Their indexes are the ones used by the legend
     * entries, by the set-active and toggle-visibility functions, and by getMaxData/getMinData.
     * Each item needs a data model from curveDataModelIns before it is queried or drawn.
     */
    public Vector curveItems = new Vector();
    // ------ 坐标
    private JXAxis timeAxis = null;
    private ModelAxis valueAxis = null;
    // ------ 绘制属性
    private Color backgroundColor = Color.BLACK;
    private Color gridColor = Color.WHITE;
    /**
     * Render reads this mode: 1 turns on horizontal lines, 2 vertical lines and 3 both, matching
     * the constants below; 0 or any other value draws no grid.
     */
    private int gridMode = 0;
    public static final int CHART_GRID_NONE = 0;         // 不显示网格
    public static final int CHART_GRID_HORZ = 1;         // 显示水平网格线
    public static final int CHART_GRID_VERT = 2;         // 显示垂直网格线
    public static final int CHART_GRID_BOTH = 3;         // 显示水垂网格线

    // ------ 曲线视窗参数
    private boolean crosshairVisible = false;
    private Point crosshairPoint = new Point(0, 0);                 // 指示线位置
    /**
     * Pattern of zeros around a decimal point. dispatchProps only accepts values that match it.
     * Render uses it both to size the legend value cell and, from one digit before the point
     * onward, as a DecimalFormat pattern.
     */
    private String legendFormat = "000000.00";

    /**
     * Interaction modes chosen through invoke; they decide what press, move and release messages
     * do in DefaultMessageProcess.
     */
    private static final int STATE_VIEW = 1;
    private static final int STATE_ZOOM = 2;
    private static final int STATE_DRAG = 3;
    private static final int STATE_AREA_ZOOM = 4;
    /**
     * Where the current press started and where the last move ended, in panel coordinates. Zoom
     * rubber bands are spanned between them, and pan distance is measured from pressPoint.
     */
    private Point2D pressPoint = new Point2D.Double(0, 0);
    private Point2D dragPoint = new Point2D.Double(0, 0);
    /**
     * Cleared by the release or area-zoom end that consumes it, so a pan or zoom is applied once
     * per press.
     */
    private boolean dragging = true;

    private int viewState = STATE_VIEW;
    /**
     * Stack of earlier TimeRange windows: queryData pushes the window it replaces, and
     * preViewState pops from the end.
     */
    private Vector stateHistory = new Vector();
    /**
     * Window currently shown, in milliseconds. It is null until the first query, and while it is
     * null mouse messages are ignored.
     */
    private TimeRange currentRange;
    private int activeCurveIndex = -1;

	BufferedImage m_bufferdImage = null;
	/**
	 * Value-axis minimum and length and time-axis length, captured after Load or Copy.
	 * originalState restores the value axis from the first two, and notifyFrameFirstChange
	 * multiplies dxlength by 1000 to size the initial window in milliseconds.
	 */
	double startd;
    double dlength;
    long dxlength = 0;
    /**
     * Bounds of the first window set by notifyFrameFirstChange, which originalState queries again.
     */
    long originalStart;
    long originalEnd;
    /**
     * When true, the crosshair legend prefixes each value with a name taken from the curve's data
     * string; the constructors set it from configuration.
     */
    public boolean bLegendShowName = false;

    // 最大值点和最小值点
    private HashMap maxDataByCurve = new HashMap();
    /**
     * Both maps are keyed by CurveItem and hold the CurveData record with the highest and lowest
     * value from the last queryData. They are emptied at the start of each query, and a curve
     * whose query returned null gets no entry.
     */
    private HashMap minDataByCurve = new HashMap();

    // 当前绘制的缩放比例
    private double displayScale = 1.0;

    /**
     * Builds a component with a seconds-based time axis and a double value axis but no bounds, so
     * axis positions are set later, for example through OnAdjustRect. The legend-name flag is on
     * for any configured value other than "0", which is also the default.
     */
    public HisCurveComponentEx() {
        super(57);
        timeAxis = new JXAxis(new TimeAxisModel(AxisModel.SECOND_TYPE));
        valueAxis = new ModelAxis(new DoubleAxisModel());
        bLegendShowName=!X2.getConfServer().GetConfig(RM.gs("运行态配置"),
				RM.gs("曲线游标显示点名"), "0").equals("0");

    }

    /**
     * Unlike the no-argument form, the bounds are known here, so the axes are placed along the
     * edges right away.
     */
    public HisCurveComponentEx(Point2D pt1, Point2D pt2) {
        super(57,pt1, pt2);
        timeAxis = new JXAxis(new TimeAxisModel(AxisModel.SECOND_TYPE));
        valueAxis = new ModelAxis(new DoubleAxisModel());
        updateAxisPositions();
        bLegendShowName=!X2.getConfServer().GetConfig(RM.gs("运行态配置"),
				RM.gs("曲线游标显示点名"), "0").equals("0");

    }

    /**
     * Same setup as the two-point form, with the bounds taken from a rectangle.
     */
    public HisCurveComponentEx(Rectangle2D rect) {
        super(57,rect);
        timeAxis = new JXAxis(new TimeAxisModel(AxisModel.SECOND_TYPE));
        valueAxis = new ModelAxis(new DoubleAxisModel());
        updateAxisPositions();
        bLegendShowName=!X2.getConfServer().GetConfig(RM.gs("运行态配置"),
				RM.gs("曲线游标显示点名"), "0").equals("0");

    }

    /**
     * Releases the cached image, clears every curve item and then the list, drops the history
     * stack and the data source, and empties the extreme-value maps.
     */
    @Override
    public void clear() {
		Iterator itor;
		if (m_bufferdImage != null)
			m_bufferdImage = null;
		itor = curveItems.iterator();
		while(itor.hasNext()) {
			CurveItem ins = (CurveItem) itor.next();
			ins.clear();
		}
		curveItems.clear();

		stateHistory.clear();
		stateHistory = null;
		if (dataSource != null)
			dataSource = null;
		maxDataByCurve.clear();
		minDataByCurve.clear();
	}

    @Override
    public Object Clone(boolean copyid) {
		HisCurveComponentEx newObj = new HisCurveComponentEx();
		newObj.Copy(this, copyid);
		return newObj;
	}
    
    @Override
    public boolean Copy(Object obj, boolean copyid) {
        // Colors, legend format and grid mode are always copied. Curve items are only replaced
        // when copyid is true, and then each cloned item gets a clone of the source item's data
        // model.
        super.Copy(obj, copyid);
        HisCurveComponentEx cc = (HisCurveComponentEx) obj;
        this.backgroundColor = cc.backgroundColor;
        this.gridColor = cc.gridColor;
        this.legendFormat = cc.legendFormat;
        this.gridMode = cc.gridMode;
        if (copyid == true) {
            this.curveItems.clear();
            Iterator itor = cc.curveItems.iterator();
            while (itor.hasNext()) {
                CurveItem item = (CurveItem) itor.next();
                CurveItem citem = (CurveItem) item.Clone(true);
                citem.setCurveDataModel(item.getCurveDataModel().clone());
                this.curveItems.add(citem);
            }
            
        }
        
        // Axes are copied in both cases, and the values originalState restores are recaptured from
        // the copied axes.
        timeAxis.Copy(cc.timeAxis, true);
        valueAxis.Copy(cc.valueAxis, true);

        startd =((DoubleAxisModel)valueAxis.getAxisModel(0)).minValue;
        dlength = ((DoubleAxisModel)valueAxis.getAxisModel(0)).length;
        dxlength = (long)timeAxis.getAxisModel(0).getLength();

        return true;
    }

    /**
     * Makes one legend object per curve, cloned from prototype and filled with the curve's line
     * color. Each gets an event process whose call names this component and the set-active-curve
     * function, with the curve's index as the parameter. The result lines up with curveItems by
     * index.
     */
    public ArrayList generateLegend(BaseDrawOb prototype, BaseDrawOb compref) {
        ArrayList vProcessOb = new ArrayList();

        Rectangle2D rcGrid = GetRect(1);
        int iBlockWidth = (int) rcGrid.getX();
        int iBlockHeigth = (int) (rcGrid.getY() + rcGrid.getHeight() + 40);

        for (int i = 0; i < curveItems.size(); i++) {

                CurveItem ins = (CurveItem) curveItems.get(i);
                BaseDrawOb newObj = (BaseDrawOb) prototype.Clone(true);
                newObj.dispatchProps("", RM.gs("填充色"),
                                ins.crLine);

                int idx = 0;
                GSEventProcess.GSInteropProcess ginteropProess = (GSEventProcess.GSInteropProcess) newObj
                                .addEventProcess(1, 50);
                FuncCall fc = ginteropProess.interopProps;
                fc.setComponentName(this.strName);
                fc.setFuncName(RM.gs("设置激活曲线"));

                // The first parameter of the call carries the curve index; invoke parses it back
                // with Integer.parseInt on its string form.
                TypedValue val = (TypedValue) fc.params.get(idx++);
                val.value = i;
                vProcessOb.add(newObj);

        }

        return vProcessOb;
    }

    @Override
    public boolean dispatchProps(String strGroup, String strName, Object value) {
    	// Properties the base class accepts win first. Otherwise the legend format, the curve
    	// configuration, the curve-setting group and the X and Y axis groups are tried in turn,
    	// with axis properties handed to the matching axis under an empty group.
    	if(super.dispatchProps(strGroup, strName, value)) {    		
    		return true;
    	} else if(strName.equals(RM.gs("图例数据格式"))) {
    		String regex;
    		String str = value.toString();
    		
            try {
            	// Accepts up to 20 zeros, a point and up to 20 zeros, and the word boundaries
            	// require at least one zero on each side: "000000.00" and "0.0" pass, ".00" and
            	// "00." fail. A failing value leaves the old format in place.
            	regex = "([0]{0,20})\\b\\.\\b([0]{0,20})";
                if (str.matches(regex)) {
                       legendFormat = str;
                       return true;
                } else
                       return false;
			} catch (Exception e) {
	            return false;                
			}
    	} else if (strName.equals(MyResourceManager.Configuration(MyResourceManager.Curve))) {
            if(curveItems != null)
                curveItems = null;
            // The new configuration replaces the list, and every item gets a fresh data model, so
            // points loaded for the previous items are not carried over.
            curveItems = ((CurveItems)value).get();
            Iterator itor = curveItems.iterator();
            while (itor.hasNext()) {
            CurveItem ins = (CurveItem) itor.next();
            ins.setCurveDataModel(curveDataModelIns());
    }
        }

        // Panel color, grid color and grid mode are cast straight to Color and Integer; any other
        // name in this group returns false.
        if (strGroup.equals(MyResourceManager.SettingOf(MyResourceManager.Curve))) {
            if (strName.equals(RM.gs("面板颜色")))
                backgroundColor = (Color) value;
            else if (strName.equals(RM.gs("网格颜色")))
                gridColor = (Color) value;
            else if (strName.equals(RM.gs("曲线栅格")))
                gridMode = (Integer) value;
            else
                return false;
            return true;
        } else if (strGroup.equals(MyResourceManager.XAxis))
            return timeAxis.dispatchProps("", strName, value);
        else if (strGroup.equals(MyResourceManager.YAxis))
            return valueAxis.dispatchProps("", strName, value);
        return false;
    }

    @Override
    public Object getProp(String strGroup, String strName) {
    	// Mirrors dispatchProps: a non-null base value is returned as is, and the curve
    	// configuration is returned wrapped in a new CurveItems over the live list.
    	Object ret = super.getProp(strGroup, strName);
    	if(ret != null) {
    		return ret;
    	} else if(strName.equals(RM.gs("图例数据格式"))) {
    		return (legendFormat);
    	} else if (strGroup.equals(MyResourceManager.SettingOf(MyResourceManager.Curve))) {
            if (strName.equals(RM.gs("面板颜色")))
                return (backgroundColor);
            else if (strName.equals(RM.gs("网格颜色")))
                return (gridColor);
            else if (strName.equals(RM.gs("曲线栅格")))
                return (gridMode);
            else if (strName.equals(MyResourceManager.Configuration(MyResourceManager.Curve)))
                return (new CurveItems(curveItems));
        } else if (strGroup.equals(MyResourceManager.XAxis))
            return timeAxis.getProp("", strName);
        else if (strGroup.equals(MyResourceManager.YAxis))
            return valueAxis.getProp("", strName);
        return null;
    }

    @Override
    public boolean getPropTbl(PropertiesTblObj tbl) {
        // Adds the curve-setting and legend entries, then takes each axis's own table, regroups it
        // under the X or Y axis heading and merges it in. The same temporary table serves both
        // axes, with RemoveProp(-1) called between the two passes.
        if (tbl == null) return false;         
        super.getPropTbl(tbl);

        tbl.addProp(MyResourceManager.SettingOf(MyResourceManager.Curve), RM.gs("面板颜色"), "Color");
          tbl.addProp(MyResourceManager.Legend,
                          RM.gs("图例数据格式"), "String");
        tbl.addProp(MyResourceManager.SettingOf(MyResourceManager.Curve),RM.gs("网格颜色"), "Color");
        tbl.addProp(MyResourceManager.SettingOf(MyResourceManager.Curve),RM.gs("曲线栅格"), RM.gs("曲线栅格"));

        PropertiesTblObj tAxis = new PropertiesTblObj();
        timeAxis.getPropTbl(tAxis);
        tAxis.resignGroup(MyResourceManager.XAxis);
        tbl.combinePropTbl(tAxis);
        tAxis.RemoveProp(-1);
        valueAxis.getPropTbl(tAxis);
        tAxis.resignGroup(MyResourceManager.YAxis);
        tbl.combinePropTbl(tAxis);
		tbl.addProp(MyResourceManager.SettingOf(MyResourceManager.Curve),MyResourceManager.Configuration(MyResourceManager.Curve), MyResourceManager.Configuration(MyResourceManager.Curve));

        return true;
    }
    
	@Override
	public boolean canOperate() {
		return true;
	}

    /**
     * Handles panel mouse messages by kind; nothing happens until a window has been queried and at
     * least one curve exists.
     */
    @Override
    public int DefaultMessageProcess(DrawObject msg) {

        if (currentRange == null || this.curveItems.size() == 0)
            return 0;

        switch (msg.kind) {
        case 1: // 按下
            // In the zoom and drag states a press only records the start point for the rubber band
            // or pan.
            if ((viewState == STATE_ZOOM) || (viewState == STATE_DRAG)|| (viewState == STATE_AREA_ZOOM)) {
                dragging = true;
                pressPoint.setLocation(((DrawObject.PointDrawObject) msg).location);
                dragPoint.setLocation(((DrawObject.PointDrawObject) msg).location);
            }
            // In the view state a press shows the crosshair and repaints the plot area, grown by
            // 25 pixels on each side plus extra height, to cover the floating legend drawn next to
            // the cursor.
            if (viewState == STATE_VIEW) {	
				crosshairVisible = true;
				crosshairPoint.setLocation(((DrawObject.PointDrawObject) msg).location);
				Rectangle rect1 = GetRect(1).getBounds();
				rect1.grow(25, 25);
				rect1.height=rect1.height+80;//加大范围，如果与图例面板有关
				msg.panel.repaint(rect1); 
                dragging = true;
                pressPoint.setLocation(((DrawObject.PointDrawObject) msg).location);
                dragPoint.setLocation(((DrawObject.PointDrawObject) msg).location);
            }
            break;

        case 2: // 松开
            // A release first hides a visible crosshair; only when no crosshair was showing does
            // it finish a pan or zoom.
            if (crosshairVisible) {
				crosshairVisible = false;
				crosshairPoint.setLocation(((DrawObject.PointDrawObject) msg).location);
				Rectangle rect2 = GetRect(1).getBounds();
				rect2.grow(25, 25);
				rect2.height=rect2.height+80;//加大范围，如果与图例面板有关
				msg.panel.repaint(rect2);
				
            } else if (dragging) {
                dragging = false;
                if (viewState == STATE_DRAG) {
                        // The pan is measured in pixels from the press point; zero movement
                        // queries nothing.
                        int dx = (int) (((DrawObject.PointDrawObject) msg).location.getX() - pressPoint.getX());
                        if (dx == 0)
                                return 0;
                        // Pixels become milliseconds through the time axis's value per pixel times
                        // 1000; for example, 2 per pixel and dx = -50 give 100000 ms.
                        double length = Math.abs(timeAxis.getAxisModel().valuePerViewUnit()  * 1000 * dx);

                        long st, et;
                        st = et = 0;
                        // Dragging left (dx < 0) moves the window later and dragging right moves
                        // it earlier, so the data follows the pointer. With the example above, a
                        // window from 0 to 3600000 becomes 100000 to 3700000.
                        if (dx < 0) {
                                st = (long) (currentRange.startTime + length);
                                et = (long) (currentRange.endTime + length);
                        } else {
                                st = (long) (currentRange.startTime - length);
                                et = (long) (currentRange.endTime - length);
                        }
                        // The end is clamped to now while the start keeps its shifted value, so a
                        // pan past the present shortens the window.
                        if(et>System.currentTimeMillis()){
                        	et=System.currentTimeMillis();
                        }
                        
                        queryData(st, et);
                        Rectangle rect6=GetRect(1).getBounds();
                        ((DrawObject.PointDrawObject) msg).panel.repaint(rect6);

                }else if(viewState == STATE_ZOOM||viewState == STATE_AREA_ZOOM) {
		          	// XOR drawing makes a rectangle drawn twice at the same place disappear; this
		          	// erases the last rubber band before the final one is drawn.
		          	Graphics2D g=(Graphics2D)((DrawObject.PointDrawObject) msg).panel.getGraphics();
		          	g.setXORMode(Color.RED); 	
				Rectangle rect7=GetRect(1).getBounds();
				// The drag point is clipped to the plot bottom, so the value taken from it stays
				// on the axis.
				if (dragPoint.getY() > (rect7.getY() + rect7.getHeight())) {
					dragPoint.setLocation(dragPoint.getX(), rect7.getY()
							+ rect7.getHeight());
				}
				// Horizontal drags of 10 pixels or less are treated as clicks and change nothing.
				if (Math.abs(pressPoint.getX()-dragPoint.getX()) > 10) {
					//擦除前面画的矩形
					Rectangle2D drawRect=new Rectangle2D.Double(Math.min(pressPoint.getX(), dragPoint.getX()),Math.min(pressPoint.getY(), dragPoint.getY()),Math.abs(pressPoint.getX()-dragPoint.getX()),Math.abs(pressPoint.getY()-dragPoint.getY()));
					g.draw(drawRect);
					
					//最终这次画的矩形，我们刷新的时候就把最后的矩形框画好，中间的擦除不管了，由第一个丢下的矩形逐步擦除
					drawRect=new Rectangle2D.Double(Math.min(pressPoint.getX(), dragPoint.getX()),Math.min(pressPoint.getY(), dragPoint.getY()),Math.abs(pressPoint.getX()-((DrawObject.PointDrawObject) msg).location.x),Math.abs(pressPoint.getY()-((DrawObject.PointDrawObject) msg).location.y));
					g.draw(drawRect);
					
					// Pixel offsets from the plot's left edge are turned into times by the time
					// axis. A drag from right to left gives et before st, which fails the span
					// check below.
					long st=(Long)timeAxis.getAxisModel().getTip2(pressPoint.getX()-rect7.getX(),0);
					long et=(Long)timeAxis.getAxisModel().getTip2(dragPoint.getX()-rect7.getX(),0);
					if(this.viewState == STATE_AREA_ZOOM){
						//offset y
						Object ypressnum = valueAxis.getAxisModel(0).getTip2(rect7.getY()+rect7.getHeight()-pressPoint.getY(),0);
		                double ypressvalue=Double.parseDouble(ypressnum.toString());
		                Object ydragnum = valueAxis.getAxisModel(0).getTip2(rect7.getY()+rect7.getHeight()-dragPoint.getY(),0);
		                double ydragvalue=Double.parseDouble(ydragnum.toString());
		                ((DoubleAxisModel)valueAxis.getAxisModel(0)).setMinMaxValue(Math.min(ypressvalue, ydragvalue),Math.max(ypressvalue, ydragvalue));
					}

		                        if(et>System.currentTimeMillis()){
		                        	et=System.currentTimeMillis();
		                        }
					// Windows shorter than 10000 ms are refused, leaving the time window and the
					// history as they were.
					if(et-st<10000){
						return 0;
					}
		                        queryData(st, et);
		                        ((DrawObject.PointDrawObject) msg).panel.repaint(rect7);
				}
                }

            }
            break;

        case 7: // 移动
        	// In the zoom states each move erases the old rubber band with a second XOR draw and
        	// draws one to the current point. In the drag state nothing is drawn until release,
        	// and in the view state the crosshair follows the pointer.
        	if (viewState == STATE_ZOOM||viewState == STATE_AREA_ZOOM) {
        		Graphics2D g=(Graphics2D)((DrawObject.PointDrawObject) msg).panel.getGraphics();	
        		g.setXORMode(Color.RED); 
				Rectangle2D drawRect=new Rectangle2D.Double(Math.min(pressPoint.getX(), dragPoint.getX()),Math.min(pressPoint.getY(), dragPoint.getY()),Math.abs(pressPoint.getX()-dragPoint.getX()),Math.abs(pressPoint.getY()-dragPoint.getY()));
				g.draw(drawRect);

				//最终这次画的矩形，我们刷新的时候就把最后的矩形框画好，中间的擦除不管了，由第一个丢下的矩形逐步擦除
				drawRect=new Rectangle2D.Double(Math.min(pressPoint.getX(), ((DrawObject.PointDrawObject) msg).location.x),Math.min(pressPoint.getY(), ((DrawObject.PointDrawObject) msg).location.y),Math.abs(pressPoint.getX()-((DrawObject.PointDrawObject) msg).location.x),Math.abs(pressPoint.getY()-((DrawObject.PointDrawObject) msg).location.y));
				g.draw(drawRect);
				dragPoint.setLocation(((DrawObject.PointDrawObject) msg).location);
				
			} else if (viewState == STATE_DRAG) {

			} else if (viewState == STATE_VIEW) {
				crosshairPoint.setLocation(((DrawObject.PointDrawObject) msg).location);
				Rectangle rect3 = GetRect(1).getBounds();
				rect3.grow(25, 25);
				rect3.height=rect3.height+80;//加大范围，如果与图例面板有关
				msg.panel.repaint(rect3);
			}
			break;
		case 8: {
			// 擦除上次的选框并按当前位置重画
			Graphics2D g=(Graphics2D)((DrawObject.PointDrawObject) msg).panel.getGraphics();
			g.setXORMode(Color.RED);
			Rectangle2D drawRect=new Rectangle2D.Double(Math.min(pressPoint.getX(), dragPoint.getX()),Math.min(pressPoint.getY(), dragPoint.getY()),Math.abs(pressPoint.getX()-dragPoint.getX()),Math.abs(pressPoint.getY()-dragPoint.getY()));
			g.draw(drawRect);
			drawRect=new Rectangle2D.Double(Math.min(pressPoint.getX(), ((DrawObject.PointDrawObject) msg).location.x),Math.min(pressPoint.getY(), ((DrawObject.PointDrawObject) msg).location.y),Math.abs(pressPoint.getX()-((DrawObject.PointDrawObject) msg).location.x),Math.abs(pressPoint.getY()-((DrawObject.PointDrawObject) msg).location.y));
			g.draw(drawRect);
			// Unlike kind 7, this redraws the rubber band whatever the current view state is.
			dragPoint.setLocation(((DrawObject.PointDrawObject) msg).location);
			break;
		}
		// Area-zoom start and end work in any view state, and the end sets both the time window
		// and the value range.
		case 13: // 区域缩放起点
			dragging = true;
			pressPoint.setLocation(((DrawObject.PointDrawObject) msg).location);
			dragPoint.setLocation(((DrawObject.PointDrawObject) msg).location);
			break;
		case 14: // 区域缩放终点
			if (dragging) {
				dragging = false;								
				Graphics2D g=(Graphics2D)((DrawObject.PointDrawObject) msg).panel.getGraphics();
				g.setXORMode(Color.RED); 
				Rectangle rect7=GetRect(1).getBounds();						
				if (dragPoint.getY() > (rect7.getY() + rect7.getHeight())) {
					dragPoint.setLocation(dragPoint.getX(), rect7.getY()
							+ rect7.getHeight());
				}
				if (Math.abs(pressPoint.getX()-dragPoint.getX()) > 10) {
					//擦除前面画的矩形
					Rectangle2D drawRect=new Rectangle2D.Double(Math.min(pressPoint.getX(), dragPoint.getX()),Math.min(pressPoint.getY(), dragPoint.getY()),Math.abs(pressPoint.getX()-dragPoint.getX()),Math.abs(pressPoint.getY()-dragPoint.getY()));
					g.draw(drawRect);

					//最终这次画的矩形，我们刷新的时候就把最后的矩形框画好，中间的擦除不管了，由第一个丢下的矩形逐步擦除
					drawRect=new Rectangle2D.Double(Math.min(pressPoint.getX(), dragPoint.getX()),Math.min(pressPoint.getY(), dragPoint.getY()),Math.abs(pressPoint.getX()-((DrawObject.PointDrawObject) msg).location.x),Math.abs(pressPoint.getY()-((DrawObject.PointDrawObject) msg).location.y));
					g.draw(drawRect);

					long st=(Long)timeAxis.getAxisModel().getTip2(pressPoint.getX()-rect7.getX(),0);
					long et=(Long)timeAxis.getAxisModel().getTip2(dragPoint.getX()-rect7.getX(),0);
					//offset y
					Object ypressnum = valueAxis.getAxisModel(0).getTip2(rect7.getY()+rect7.getHeight()-pressPoint.getY(),0);
					double ypressvalue=Double.parseDouble(ypressnum.toString());
					Object ydragnum = valueAxis.getAxisModel(0).getTip2(rect7.getY()+rect7.getHeight()-dragPoint.getY(),0);
					double ydragvalue=Double.parseDouble(ydragnum.toString());
					((DoubleAxisModel)valueAxis.getAxisModel(0)).setMinMaxValue(Math.min(ypressvalue, ydragvalue),Math.max(ypressvalue, ydragvalue));

					if(et-st<10000){
						return 0;
					}
					queryData(st, et);
					((DrawObject.PointDrawObject) msg).panel.repaint(rect7);
					// Besides the plot rectangle, the whole host panel is repainted, which covers
					// axis labels outside it.
					if(bda!=null)
						bda.panel.repaint();

				}
			}
			break;
		default:
		}
		return 0;
	}

    /**
     * Reads fields in the exact order Save writes them: colors, grid mode, curve count and items,
     * both axes, then the legend format. Each loaded item gets a fresh data model, and the axis
     * positions and the values originalState restores are set from the loaded axes. An exception
     * ends reading at that point, and the method still returns true.
     */
    @Override
    public boolean Load(XArchive ar, int vs, int loadFlag)
    {
        try {
            super.Load(ar, vs, loadFlag);
            backgroundColor = (Color) ar.readObject();
            gridColor = (Color) ar.readObject();
            gridMode = ar.readInt();

            int itemCount = ar.readInt();
            CurveItem item;
            for (int i = 0; i < itemCount; i++) {
                item = new CurveItem();
                item.Load(ar, vs, loadFlag);
                item.setCurveDataModel(curveDataModelIns());
                curveItems.add(item);
            }
            timeAxis.Load(ar, vs, loadFlag);
            valueAxis.Load(ar, vs, loadFlag);
            legendFormat = ar.readString();
            updateAxisPositions();

            startd =((DoubleAxisModel)valueAxis.getAxisModel(0)).minValue;
            dlength = ((DoubleAxisModel)valueAxis.getAxisModel(0)).length;
            dxlength = (long)timeAxis.getAxisModel(0).getLength();

        } catch (Exception e) {
        }
        return true;
    }

    /**
     * Any write failure returns false; the order here is the one Load expects.
     */
    @Override
    public boolean Save(XArchive ar, int vs, int loadFlag)
    {
        try {
            super.Save(ar, vs, loadFlag);
            ar.writeObject(backgroundColor);
            ar.writeObject(gridColor);
            ar.writeInt(gridMode);
            ar.writeInt(curveItems.size());
            for (int i = 0; i < curveItems.size(); i++) {
                CurveItem item = (CurveItem) curveItems.get(i);
                item.Save(ar, vs, loadFlag);
            }
            timeAxis.Save(ar, vs, loadFlag);
            valueAxis.Save(ar, vs, loadFlag);
            ar.writeString(legendFormat);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    
    @Override
    public Vector seekVarConsumerInfo(VariableIdMapper vidmap){
		Vector result = new Vector();
		Iterator ituriter;
		
		ituriter=curveItems.iterator();
		while(ituriter.hasNext()){			
			CurveItem curveItem=(CurveItem) ituriter.next();
			Vector thisVector = curveItem.seekAllRefVar(vidmap);
			for(int i=0;i<thisVector.size();i++){
				result.add(new VarReferenceHelper.VarPair((String)thisVector.get(i),GUIGlossary.CurveDataProperty));
			}
		}		
		return result;
	}
    
    @Override
    public Vector seekAllRefVar(VariableIdMapper vidmap){
    	Vector allrefvar=new Vector();
    	Iterator ii = curveItems.iterator();
    	while(ii.hasNext()){
    		CurveItem item = (CurveItem)ii.next();
        	Vector tmp = item.seekAllRefVar(vidmap);
        	allrefvar.addAll(tmp);	
    	}
    return allrefvar;
    }

    
    @Override
    public void ApplyVarRepalce(HashMap varset, VariableIdMapper vidmap){
		
    		Iterator ii = curveItems.iterator();
        	while(ii.hasNext()){
        		CurveItem item = (CurveItem)ii.next();
            	item.ApplyVarRepalce(varset,vidmap);	
        	}
    	}
    
    /**
     * Sets the RecordQuery that queryData and requery read from; runtimebind calls it with the
     * panel's host context.
     */
    public void set_acer(RecordQuery acer) {
        this.dataSource = acer;
    }

    /**
     * Redraws every visible curve into a new ARGB image the size of the plot rectangle. The
     * component is first moved to the origin with OnAdjustRect, which also re-places the axes, so
     * mapCo returns coordinates inside the image; the final OnAdjustRect puts it back. When
     * HisDraw2.bAutoRange is set, the value axis is first fitted to the data.
     */
    public void rebuildImage() {
		m_bufferdImage = null;
		int iWidth = 0;
		int iHeight = 0;	
		Rectangle2D rc2HisCurveComprct = GetRect(1);
		Rectangle rc = rc2HisCurveComprct.getBounds();
		OnAdjustRect(new Rectangle2D.Double(0.0D, 0.0D, rc2HisCurveComprct.getWidth(), rc2HisCurveComprct.getHeight()), 1);
		iWidth = rc.width;
		iHeight = rc.height;
		// With TYPE_INT_ARGB, pixels left undrawn stay transparent and the axes and grid
		// rendered beneath show through.
		m_bufferdImage = new BufferedImage(iWidth, iHeight, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = (Graphics2D)m_bufferdImage.getGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_SPEED);
		int curveCount = curveItems.size();
		// Finds the largest max and smallest min over curves that have data. With no data at all
		// both stay 0, and the range becomes -1 to 1.
		if (HisDraw2.bAutoRange) {
			double dMax = 0.0D;
			double dMin = 0.0D;
			boolean bFirst = true;
			for (int i = 0; i < curveCount; i++) {
				CurveItem curveItem = (CurveItem)curveItems.get(i);
				if (curveItem.getCurveDataModel() == null || curveItem.getCurveDataModel().size() == 0)
					continue;
				if (bFirst) {
					bFirst = false;
					dMax = curveItem.getCurveDataModel().maxValue();
					dMin = curveItem.getCurveDataModel().minValue();
					continue;
				}
				double dtmp = curveItem.getCurveDataModel().maxValue();
				if (dtmp > dMax)
					dMax = dtmp;
				dtmp = curveItem.getCurveDataModel().minValue();
				if (dtmp < dMin)
					dMin = dtmp;
			}

			// A flat series gets one unit of room on each side; for example, all values 5 give 4
			// to 6.
			if (dMax == dMin) {
				valueAxis.getAxisModel(0).setMinMaxValue(dMin - 1.0D, dMax + 1.0D);
			} else {
				double hi = dMax - dMin;
				// When all data lie on one side of zero, 10% of the span is added to each end:
				// 20..80 has span 60 and becomes 14..86. When the data straddle zero, both ends
				// are scaled by 1.1 instead: -10..50 becomes -11..55.
				if (dMax >= 0.0D && dMin >= 0.0D || dMax <= 0.0D && dMin <= 0.0D)
					valueAxis.getAxisModel(0).setMinMaxValue(dMin - hi * 0.10000000000000001D, dMax + hi * 0.10000000000000001D);
				else
					valueAxis.getAxisModel(0).setMinMaxValue(dMin * 1.1000000000000001D, dMax * 1.1000000000000001D);
			}
		}
		for (int i = 0; i < curveCount; i++) {
			CurveItem curveItem = (CurveItem)curveItems.get(i);
			if (!curveItem.bShow) {
				continue;
			}
			// The data model is used here without a null check, so every shown curve must have
			// one.
			int size = curveItem.getCurveDataModel().size();
			int ibx = 0;
			int iby = 0;
			GeneralPath curvepath = new GeneralPath();
			boolean finalPathAdd = false;
			// The first point starts the path and gets its marker; a later point that maps to the
			// same pixel as the previous one is skipped.
			for (int k = 0; k < size; k++) {
				DataPoint dataPoint = (DataPoint)curveItem.getCurveDataModel().getAt(k);
				int x = timeAxis.mapCo(dataPoint.time, 0);
				int y = valueAxis.mapCo(dataPoint.value, 0);
				if (k == 0) {
					ibx = x;
					iby = y;
					curvepath.moveTo(x, y);
					if (curveItem.iPointStyle == 2)
						g.fillRect(x - curveItem.iBlockSize / 2, y - curveItem.iBlockSize / 2, curveItem.iBlockSize, curveItem.iBlockSize);
					else
					if (curveItem.iPointStyle == 1)
						g.fillOval(x - curveItem.iBlockSize / 2, y - curveItem.iBlockSize / 2, curveItem.iBlockSize, curveItem.iBlockSize);
					continue;
				}
				if (ibx == x && iby == y) {
					continue;
				}
				// Curve style 0 joins points directly. Style 2 draws a step: flat at the previous
				// height to the new x, then vertical. Other styles add no segment and leave only
				// markers. Point style 2 marks each point with a square and style 1 with a circle,
				// iBlockSize pixels wide and centered on the point.
				if (curveItem.iCurveStyle == 0)
					curvepath.lineTo(x, y);
				else
				if (curveItem.iCurveStyle == 2) {
					curvepath.lineTo(x, iby);
					curvepath.lineTo(x, y);
				}
				if (curveItem.iPointStyle == 2)
					g.fillRect(x - curveItem.iBlockSize / 2, y - curveItem.iBlockSize / 2, curveItem.iBlockSize, curveItem.iBlockSize);
				else
				if (curveItem.iPointStyle == 1)
					g.fillOval(x - curveItem.iBlockSize / 2, y - curveItem.iBlockSize / 2, curveItem.iBlockSize, curveItem.iBlockSize);
				// Only set after a second distinct pixel, so a curve that collapses to one pixel
				// shows a marker but no line.
				finalPathAdd = true;
				ibx = x;
				iby = y;
			}

			if (finalPathAdd) {
				g.setColor(curveItem.crLine);
				// At a display scale between 0 and 1 the width is divided by the scale: width 2 at
				// scale 0.5 becomes 4, which scales back to 2 on screen. Widths under 1 are raised
				// to 1.
				float fw = curveItem.iLineThick;
				if(displayScale<1&&displayScale>0) {
					fw = (float)(fw / displayScale);
				}
				if(fw < 1) {
					fw = (float)1.0;
				}
				BasicStroke w;
				// Style 1 dashes 5 on and 5 off, and any other style dashes 2 on and 2 off.
				if (curveItem.iLineStyle == 0)
					w = new BasicStroke(fw, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND);
				else
				if (curveItem.iLineStyle == 1) {
					float dash[] = {
						5F
					};
					w = new BasicStroke(fw, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 1.0F, dash, 0.0F);
				} else {
					float dash[] = {
						2.0F
					};
					w = new BasicStroke(fw, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 1.0F, dash, 0.0F);
				}
				g.setStroke(w);
				g.draw(curvepath);
			}
		}
		// Restores the real bounds, which also moves the axes back for Render.
		OnAdjustRect(rc2HisCurveComprct, 1);
	}

    
    /**
     * Replaces the current window with st..et in milliseconds and pushes the old one onto
     * stateHistory. It then refills each curve that has a data name, updates the extreme-record
     * maps, redraws the image and notifies the bound source. It returns false only when no data
     * source is set, and by then the window and history have already changed.
     */
    public boolean queryData(long st, long et) {

        maxDataByCurve.clear();
        minDataByCurve.clear();

        if (currentRange != null) {
            stateHistory.add(new TimeRange(currentRange.startTime,
                    currentRange.endTime));
            currentRange.startTime = st;
            currentRange.endTime = et;
        } else
            currentRange = new TimeRange(st, et);

        // An end at or below zero means one day from the start, 24*3600*1000 - 1 ms, so st = 0
        // gives et = 86399999.
        if (et <= 0)
            et = st + 24 * 3600 * 1000 - 1;

            CurveItem curveItem;
            ArrayList records;
            if (dataSource == null) {
                Log2.log("HisCurve:", "_acer is null");
                return false;
            }
            
            // The time axis is set to start at st and span the window's logical length before any
            // curve is read, so mapCo in rebuildImage uses the new window.
            double l = ((TimeAxisModel)timeAxis.getAxisModel()).parseLogicLengthByMillisecond(et - st);
            ((TimeAxisModel)timeAxis.getAxisModel()).setLogicParameter(st, (long)l);

            Iterator itor = curveItems.iterator();
            while (itor.hasNext()) {
				curveItem = (CurveItem) itor.next();
				if (curveItem.strData == null)
						continue;
				records = dataSource.queryRecords(st, et,
						curveItem.strData);
				
				// A null result leaves that curve's previous points in place and gives it no entry
				// in the extreme-value maps.
				if (records != null) {
					// 数据量超出可显示的上限时不显示
					if (records.size() > 160000) {
						int recordCount = records.size();
						records.clear();
						System.err.println("Error: 查询的数据超出了可显示的最大数据数目."
								+ recordCount + "[160000]");
						return true;
					}
					
					curveItem.getCurveDataModel().clear();
					
					// The first record seeds both extremes; later ones replace them only on a
					// strictly greater or smaller value, so ties keep the earliest record.
					CurveData maxData = null;
					CurveData minData = null;
					for (int i = 0; i < records.size(); i++) {
						CurveData data = (CurveData) records.get(i);
						curveItem.getCurveDataModel().putData(data.getTime(),
								data.getValue());
						
						if(i == 0){
							minData = data;
							maxData = data;
						}else{
							if(data.getValue() > maxData.getValue()){
								maxData = data;
							}
							if(data.getValue() < minData.getValue()){
								minData = data;
							}
						}
					}

					records.clear();
					
					maxDataByCurve.put(curveItem, maxData);
					minDataByCurve.put(curveItem, minData);
				}
            }
        rebuildImage();
		// Listeners on bda.sourceData are told the component changed once the image is rebuilt.
		if(bda != null){
			if(bda.sourceData != null) {
				bda.sourceData.onPropChangedNotify(this);
			}
		}
        return true;
    }
    
    
    /**
     * Returns the highest-value record from the last query for the curve at this index, or null
     * when that curve has none; an index outside the list throws from Vector.get.
     */
    public CurveData getMaxData(int index) {
		CurveItem item = (CurveItem) curveItems.get(index);
		return (CurveData) maxDataByCurve.get(item);
	}

	public CurveData getMinData(int index) {
		CurveItem item = (CurveItem) curveItems.get(index);
		return (CurveData) minDataByCurve.get(item);
	}
    
    /**
     * Keeps the centre of the current window and makes it 1.5 times as wide: a 60000 ms window
     * from 0 becomes -15000 to 75000. Results wider than 1471228928 ms are refused.
     */
    public void f_x_ZoomIn() {
        TimeAxisModel xm = (TimeAxisModel) timeAxis.getAxisModel();
        long st = xm.startTime;
        long et = (long) (st + xm.getLengthByMilli());
        long l = et - st;
        long ct = st + l / 2;
        long st1 = (long) (ct - (l / 2) * 1.5);
        long et1 = (long) (ct + (l / 2) * 1.5);
        if ((et1 - st1) > 1471228928L) {
            return;
        }
        queryData(st1, et1);
    }

    @Override
    public boolean set(String group, String name, Object value) {
        super.set(group,name,value);
        if(group.equals(MyResourceManager.XAxis)
                &&name.startsWith(RM.gs("时间范围"))){
          TimeAxisModel xm = (TimeAxisModel) timeAxis.getAxisModel();
          long st = xm.startTime;
             queryData(st,( long)(st + xm.getLengthByMilli()));
        }
        return true;
      }


    /**
     * Halves the window around its centre: 60000 ms from 0 becomes 15000 to 45000. A result under
     * 10000 ms is refused.
     */
    public void f_x_ZoomOut() {
        TimeAxisModel xm = (TimeAxisModel) timeAxis.getAxisModel();
        long st = xm.startTime;
        long et = (long) (st + xm.getLengthByMilli());
        long l = et - st;
        long ct = st + l / 2;
        long st1 = (long) (ct - (l / 2) * 0.5);
        long et1 = (long) (ct + (l / 2) * 0.5);
        if (et1 - st1 < 10000) {
            return;
        }
        queryData(st1, et1);
    }

    /**
     * Shifts the window by px pixels, converted through the window length per pixel of the
     * component width: a 3600000 ms window 600 px wide with px = 10 moves 60000 ms. Positive px
     * moves later.
     */
    public void f_x_Offset(int px) {
        TimeAxisModel xm = (TimeAxisModel) timeAxis.getAxisModel();
        long st = xm.startTime;
        long et = (long) (st + xm.getLengthByMilli());
        long l = et - st;
        long timeOffset = (long) (px * (l / rect.getWidth()));
        queryData(st + timeOffset, et + timeOffset);
    }

    public void setActiveCurveIndex(int idx) {
        this.activeCurveIndex = idx;
    }

    /**
     * Changes only the value axis and redraws the image from the data already loaded, with no new
     * query and no history entry.
     */
    public void f_y_ZoomIn() {
        valueAxis.getAxisModel(0).zoom(0.5, 1, false);
        rebuildImage();
		if(bda != null){
			bda.panel.repaint();
        }

    }

    public void f_y_ZoomOut() {
        valueAxis.getAxisModel(0).zoom(0.5, 1, true);
        rebuildImage();
		if(bda != null){
			bda.panel.repaint();
        }

    }

    /**
     * Converts pixels to values by the axis length over the component height; for example, length
     * 100 over 200 px with px = 20 offsets by 10.
     */
    public void f_y_Offset(int px) {
        double vpu = valueAxis.getAxisModel(0).getLength() / rect.getHeight();
        valueAxis.getAxisModel(0).offset(px * vpu);
        rebuildImage();
		if(bda != null){
			bda.panel.repaint();
        }

    }

    /**
     * Moves the whole window one window length earlier and keeps its width; f_x_roll_Next does the
     * same toward later times.
     */
    public void f_x_roll_Pre() {

        TimeAxisModel xm = (TimeAxisModel) timeAxis.getAxisModel();
        long st = xm.startTime;
        long et = (long) (st + xm.getLengthByMilli());
        long newst = (long) (st - xm.getLengthByMilli());
        long newet = (long) (et - xm.getLengthByMilli());
        queryData(newst, newet);
    }

    public void f_x_roll_Next() {
        TimeAxisModel xm = (TimeAxisModel) timeAxis.getAxisModel();
        long st = xm.startTime;
        long et = (long) (st + xm.getLengthByMilli());
        long newst = (long) (st + xm.getLengthByMilli());
        long newet = (long) (et + xm.getLengthByMilli());
        queryData(newst, newet);

    }

    /**
     * An empty or null name removes every curve, and the source is notified only if there were
     * curves. Otherwise the list is replaced by one curve for that data name and the current
     * window is queried again, which needs currentRange to be set.
     */
    public void displaySelectedCurve(String curName) {
        if ("".equals(curName) || curName == null) {
            if (curveItems.size() > 0) {
                curveItems.clear();
                if (bda != null && bda.sourceData!=null) {
                    bda.sourceData.onPropChangedNotify(this);
                }
            }
            return;
        }
        CurveItem item = new CurveItem();
        item.strData = curName;
        item.setCurveDataModel(curveDataModelIns());
        if (curveItems.size() > 0) {
            curveItems.clear();
        }
        curveItems.add(item);
        queryData(currentRange.startTime, currentRange.endTime);
    }

    /**
     * Dispatches script function names to the handlers below and always returns null. The offset
     * functions and set-active-curve parse their first parameter as an integer from its string
     * form.
     */
    public java.lang.Object invoke(java.lang.String strName,
        java.lang.Object[] param) {

        if (strName.equals(RM.gs("X轴放大"))) {
            f_x_ZoomIn();
        } else if (strName.equals(RM.gs("X轴缩小"))) {
            f_x_ZoomOut();
        } else if (strName.equals(RM.gs("X轴平移"))) {
            f_x_Offset(Integer.parseInt(param[0].toString()));
        } else if (strName.equals(RM.gs("前翻"))) {
            f_x_roll_Pre();
        } else if (strName.equals(RM.gs("后翻"))) {
            f_x_roll_Next();
        } else if (strName.equals(RM.gs("Y轴放大"))) {
            f_y_ZoomIn();
        } else if (strName.equals(RM.gs("Y轴缩小"))) {
            f_y_ZoomOut();
        } else if (strName.equals(RM.gs("Y轴平移"))) {
            f_y_Offset(Integer.parseInt(param[0].toString()));
        } else if (strName.equals(RM.gs("切换到查看态"))) {
            setViewState(STATE_VIEW);
        } else if (strName.equals(RM.gs("切换到拖放态"))) {
            setViewState(STATE_DRAG);
        } else if (strName.equals(RM.gs("切换到缩放态"))) {
            setViewState(STATE_ZOOM);
        } else if (strName.equals(RM.gs("切换到区域缩放态"))) {
            setViewState(STATE_AREA_ZOOM);
        } else if (strName.equals(RM.gs("前一状态"))) {
            preViewState();
        }else if (strName.equals(RM.gs("原始状态"))) {
        	originalState();
        }else if (strName.equals(RM.gs("重查数据"))) {
            requery();
        } else if (strName.equals(RM.gs("设置激活曲线"))) {
            activeCurveIndex = Integer.parseInt(param[0].toString());
        } else if (strName.equals(RM.gs("切换曲线显隐"))) {
            // Toggles visibility of the curve at the given index and redraws; a bad index or
            // parameter is swallowed and nothing changes.
            try {
                activeCurveIndex = Integer.parseInt(param[0].toString());
                CurveItem item = (CurveItem) curveItems.get(activeCurveIndex);
                item.bShow=!item.bShow;
                rebuildImage();
                refresh();

            } catch (Exception e) {
            }

        } else if (strName.equals(RM.gs("显示指定曲线"))) {
            this.displaySelectedCurve(param[0].toString());
        }
        return null;
    }

    /**
     * Lists the function names offered to scripts, in this order.
     */
    public Vector enumFunctionNames() {
        Vector fs = new Vector();
        fs.add(RM.gs("X轴放大"));
        fs.add(RM.gs("X轴缩小"));
        fs.add(RM.gs("X轴平移"));
        fs.add(RM.gs("Y轴放大"));
        fs.add(RM.gs("Y轴缩小"));
        fs.add(RM.gs("Y轴平移"));

        fs.add(RM.gs("切换到查看态"));
        fs.add(RM.gs("切换到拖放态"));
        fs.add(RM.gs("切换到缩放态"));
        fs.add(RM.gs("切换到区域缩放态"));
        fs.add(RM.gs("前一状态"));
        fs.add(RM.gs("原始状态"));
        fs.add(RM.gs("重查数据"));
        fs.add(RM.gs("设置激活曲线"));
        fs.add(RM.gs("切换曲线显隐"));
        fs.add(RM.gs("曲线显示选取"));
        fs.add(RM.gs("前翻"));
        fs.add(RM.gs("后翻"));
        fs.add(RM.gs("显示指定曲线"));

        return fs;
    }

    /**
     * Describes the parameters of the functions that take one: pixel counts for the offsets
     * default to 1, curve indexes default to 0, and the curve name is a variant defaulting to
     * empty. Any other name gets a Node2 built from the name alone.
     */
    public Node2 getFuncDefine(String name) {
        if (name.equals("X轴平移")) {
            return new Node2(name, 0, new NamedValue2[] {
                    new NamedValue2("Integer", "平移像素", Integer.valueOf(1)), });
        } else if (name.equals("Y轴平移")) {
            return new Node2(name, 0, new NamedValue2[] {
                    new NamedValue2("Integer", "平移像素", Integer.valueOf(1)), });
        } else if (name.equals("设置激活曲线")) {
            return new Node2(name, 0,
                    new NamedValue2[] { new NamedValue2("Integer", "激活曲线索引",
                            Integer.valueOf(0)), });
        } else if (name.equals("切换曲线显隐")) {
            return new Node2(name, 0,
                    new NamedValue2[] { new NamedValue2("Integer", "切换曲线显隐",
                            Integer.valueOf(0)), });
        } else if (name.equals("显示指定曲线")) {
            return new Node2(name, 0,
                    new NamedValue2[] { new NamedValue2(MyResourceManager.Variant, "变量名称",
                            ""), });
        }

        return new Node2(name);
    }

	@Override
	public void BabyWake(ScriptPanelContext context) {
		super.BabyWake(context);
    }
	
    /**
     * Binds the data source when a bind context is supplied; with null nothing changes.
     */
    @Override
    public void runtimebind(GraphObject graphObj, BindContext panel,
			JPanel container) {
		if(panel != null){
			this.set_acer(panel.hostContext);
		}
	}

    /**
     * Reloads the current window without touching stateHistory or the extreme-value maps. Curves
     * with no data name or with hisPro set are skipped.
     */
    public void requery() {
        if (currentRange == null)
            return;
        // Same one-day default as queryData, but here it is stored back into currentRange.
        if (currentRange.endTime <= 0) {
            currentRange.endTime = currentRange.startTime + 24 * 3600 * 1000 - 1;
        }
        CurveItem curveItem;
        ArrayList records;

        Iterator itor = curveItems.iterator();
        while (itor.hasNext()) {
            curveItem = (CurveItem) itor.next();
            if (curveItem.strData == null)
                continue;
            if(curveItem.hisPro!=null){
                continue;
            }
            records = dataSource.queryRecords(currentRange.startTime,
                    currentRange.endTime, curveItem.strData);
            if (records == null)
                continue;
            
            // 数据量超出可显示的上限时不显示
            if (records.size() > 160000) {
                int recordCount = records.size();
                records.clear();
                System.err.println("Error: 查询的数据超出了可显示的最大数据数目."
                        + recordCount
                        + "[160000]");
                break;
            }
            
            curveItem.getCurveDataModel().clear();
            Iterator ii = records.iterator();
            while (ii.hasNext()) {
                CurveData data = (CurveData) ii.next();
                curveItem.getCurveDataModel()
                         .putData(data.getTime(), data.getValue());
            }
            records.clear();

        }
        rebuildImage();
		if(bda!=null)
			if(bda.sourceData!=null)
				bda.sourceData.onPropChangedNotify(this);
    }

	public void refresh(){
		if(bda != null){
			bda.panel.repaint();
		}
	}

    
    public void setViewState(int state) {
        if (viewState == state)
            return;
        viewState = state;
    }
    
    /**
     * Restores the value axis to the minimum and length captured at Load or Copy and queries the
     * first window again; that query also pushes the current window onto the history.
     */
    public void originalState() {
    	((DoubleAxisModel)valueAxis.getAxisModel(0)).setRange(startd,  dlength);
    	queryData(originalStart, originalEnd);
      }

    /**
     * Pops the previous window and queries it. queryData pushes the window it leaves, so the
     * second removal drops that entry and the stack shrinks by one per call.
     */
    public void preViewState() {
        if (stateHistory.size() > 0) {
            TimeRange range = (TimeRange) stateHistory.remove(stateHistory.size() -
                    1);
            queryData(range.startTime, range.endTime);
            stateHistory.remove(stateHistory.size() - 1);

        }

    }

    /**
     * Factory for the data models given to new, loaded and reconfigured curves.
     */
    public CurveDataModel curveDataModelIns() {
        return new PointCurveModel();
    }
    
	/**
	 * Grows the plot rectangle left by the value-axis label width and up and down by the time-axis
	 * tip height, then by 20 pixels on every side.
	 */
	public Rectangle getRefreshRect() {
		Rectangle rect = GetRect(1).getBounds();
		int valueLeftWidth = valueAxis.getLeftLabelWidth();
		int timeLeftWidth = timeAxis.getTipHight();
		rect.x -= valueLeftWidth;
		rect.width += valueLeftWidth;
		rect.y -= timeLeftWidth;
		rect.height += timeLeftWidth * 2;
		rect.grow(20, 20);
		return rect;
	}
	
	/**
	 * Every move or resize re-places the axes; rebuildImage relies on this when it moves the
	 * component to the origin and back.
	 */
	@Override
	public void OnAdjustRect(Rectangle2D rc, double scale) {
		super.OnAdjustRect(rc, scale);
		updateAxisPositions();
	}

	@Override
	public void OnOffset(int dx, int dy, double scale) {
		super.OnOffset(dx, dy, scale);
		updateAxisPositions();
	}

	/**
	 * The time axis runs along the bottom edge from left to right. The value axis runs up the
	 * right or left edge, from bottom to top, depending on labelOnRight.
	 */
	private void updateAxisPositions() {
		Rectangle rc = GetRect(1).getBounds();
		timeAxis.setPositionInfo(new Point(rc.x, rc.y + rc.height), new Point(rc.x + rc.width, rc.y + rc.height));
		if (valueAxis.labelOnRight)
			valueAxis.setPositionInfo(new Point(rc.x + rc.width, rc.y + rc.height), new Point(rc.x + rc.width, rc.y));
		else
			valueAxis.setPositionInfo(new Point(rc.x, rc.y + rc.height), new Point(rc.x, rc.y));
	}

	/**
	 * Draws at the bounds for the given scale.
	 */
	@Override
	public void Render(Graphics2D g, double scale, DrawContext dc) {
		Rectangle2D rect2d = GetRect(scale);
		Render(g, rect2d, dc);
	}

    /**
     * Fills the background and draws both axes, with grid lines as gridMode asks. The plot is then
     * either the cached image stretched over rc or, without one, each curve's renderPath clipped
     * to the rectangle. The graphics scale is stored for the next rebuildImage, and the crosshair
     * and legend are drawn last.
     */
    @Override
    public void Render(Graphics2D g, Rectangle2D rectTmp, DrawContext dc) {
		Rectangle2D rc = rectTmp.getBounds2D();
		Rectangle rect = rc.getBounds();
		displayScale = Math.max(g.getTransform().getScaleX(), g.getTransform().getScaleY());
		if (m_bufferdImage != null) {
			boolean hGrid = false;
			boolean vGrid = false;
			g.setColor(backgroundColor);
			g.fill(rect);
			if (gridMode == 1 || gridMode == 3)
				hGrid = true;
			if (gridMode == 2 || gridMode == 3)
				vGrid = true;
			timeAxis.render(g, vGrid, (int)rc.getHeight(), gridColor, true);
			valueAxis.render(g, hGrid, (int)rc.getWidth(), gridColor, true);
			g.drawImage(m_bufferdImage, (int)rc.getX(), (int)rc.getY(), (int)rc.getX() + (int)rc.getWidth(), (int)rc.getY() + (int)rc.getHeight(), 0, 0, (int)rc.getWidth(), (int)rc.getHeight(), null);
		} else {		
			boolean hGrid = false;
			boolean vGrid = false;
			g.setColor(backgroundColor);
			g.fill(rect);
			if (gridMode == 1 || gridMode == 3)
				hGrid = true;
			if (gridMode == 2 || gridMode == 3)
				vGrid = true;
			// Axes are re-placed here before drawing; the image branch relies on positions set by
			// OnAdjustRect.
			updateAxisPositions();
			timeAxis.render(g, vGrid, rect.height, gridColor, true);
			valueAxis.render(g, hGrid, rect.width, gridColor, true);
			Rectangle clip = g.getClipBounds();
			g.setClip(rect);
			int curveCount = curveItems.size();
			// The caller's clip is restored on every exit from this branch.
			if (curveCount == 0) {
				g.setClip(clip);
				return;
			}
			for (int i = 0; i < curveCount; i++) {
				CurveItem curveItem = (CurveItem)curveItems.get(i);
				if (curveItem.bShow && curveItem.renderPath != null && curveItem.getCurveDataModel() != null && curveItem.getCurveDataModel().size() != 0) {
					g.setColor(curveItem.crLine);
					float fw = curveItem.iLineThick;
					if(fw < 1) {
						fw = (float)1.0;
					}
					BasicStroke w;
					if (curveItem.iLineStyle == 0)
						w = new BasicStroke(fw, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND);
					else
					if (curveItem.iLineStyle == 1) {
						float dash[] = {
							5F
						};
						w = new BasicStroke(fw, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 1.0F, dash, 0.0F);
					} else {
						float dash[] = {
							2.0F
						};
						w = new BasicStroke(fw, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 1.0F, dash, 0.0F);
					}
					g.setStroke(w);
					g.draw(curveItem.renderPath);
				}				
			}
			g.setClip(clip);
		}
		// The crosshair shows only while its point is inside the plot: a vertical line, with the
		// time at that x drawn just above the top edge.
		if (crosshairVisible && rect.contains(crosshairPoint)) {
			g.setColor(timeAxis.crTitle);
			BasicStroke w = new BasicStroke(1.0F);
			g.setStroke(w);
			g.drawLine(crosshairPoint.x, rect.y, crosshairPoint.x, rect.y + rect.height);
			FontRenderContext frc = g.getFontRenderContext();
			g.setFont(timeAxis.lfMark);
			
			String strCursorMouse = timeAxis.getAxisModel().getTip(crosshairPoint.x - rect.x, 0).replace('\n', ' ');
			TextLayout layout2 = new TextLayout(strCursorMouse, timeAxis.lfMark, frc);
			layout2.draw(g, (float)(crosshairPoint.x - layout2.getBounds().getWidth() / 2D), rect.y - 2);
			int curveCount = 0;
			for (int i = 0; i < curveItems.size(); i++) {
				CurveItem item = (CurveItem)curveItems.get(i);
				if (item.bShow)
					curveCount++;
			}

			if (curveCount == 0)
				return;
			g.setFont(valueAxis.lfMark);
			// The value cell width comes from the format pattern's text, not from the values, so
			// every value cell has the same width.
			TextLayout layout = new TextLayout(legendFormat, valueAxis.lfMark, frc);
			double ilength = 0.0D;
			// With names on, the widest name plus a colon sets a second column width. A data
			// string that splits on "$" into exactly three parts shows its middle part; for
			// example, "a$b$c" shows "b".
			if (bLegendShowName) {
					String extend = "";
					for (int i = 0; i < curveItems.size(); i++) {
							CurveItem curveItem = (CurveItem) curveItems.get(i);
							if (!curveItem.bShow)
									continue;
							String extName = curveItem.strData;
							String fs[] = extName.split("\\$");
							if (fs.length == 3)
									extName = fs[1];
							if (extName.length() > extend.length()) {
									extend = extName;
							}
					}

					layout2 = new TextLayout(extend + ":", valueAxis.lfMark, frc);
					ilength = layout2.getBounds().getWidth();
			}
			// The box starts 14 px right of and 16 px below the cursor. Its height is 3 + (text
			// height + 4) per curve + 2 between curves + 2, so two curves with 10 px text give 3 +
			// 28 + 2 + 2 = 35.
			Rectangle2D rectLegend = new Rectangle2D.Double(crosshairPoint.x + 14, crosshairPoint.y + 16, 6D + layout.getBounds().getWidth() + ilength + 5D, 3D + (layout.getBounds().getHeight() + 4D) * curveCount + 2 * (curveCount - 1) + 2D);
			double ax = rectLegend.getX() + rectLegend.getWidth();
			double ay = rectLegend.getY() + rectLegend.getHeight();
			Rectangle box = rectLegend.getBounds();
			// A box that would pass the right or bottom edge is moved left or up by the overflow,
			// keeping it inside the plot.
			if (ax > rect.getX() + rect.getWidth())
					box.translate((int)((rect.getX() + rect.getWidth()) - ax), 0);
			if (ay > rect.getY() + rect.getHeight())
					box.translate(0, (int)((rect.getY() + rect.getHeight()) - ay));
			g.setColor(Color.GRAY);
			g.fill(box);
			ShapeFunc.DrawPanel(g, box, 1, Color.GRAY, true);
			int ix = box.x + 4;
			int iy = box.y + 3;
			int iwidth = (int)(layout.getBounds().getWidth() + ilength + 4D);
			int iheight = (int)(layout.getBounds().getHeight() + 4D);
			
			for (int i = 0; i < curveItems.size(); i++) {
				CurveItem item = (CurveItem)curveItems.get(i);
				if (item.bShow) {
					// The crosshair x is turned into a time, and each curve's model returns the
					// value near it, asked with true for curve style 0 and false otherwise.
					Object ox = timeAxis.getAxisModel().getTip2(crosshairPoint.x - rect.x, 0);
					boolean bWithTime = item.iCurveStyle == 0;
					double oy = item.getCurveDataModel().nearValue(ox, bWithTime);
					// The pattern is cut to start one digit before the point: "000000.00" becomes
					// "0.00", so 3.14159 shows as "3.14". NaN shows as "---".
					String strFormat = legendFormat.substring(legendFormat.indexOf(".") - 1);
					DecimalFormat df = new DecimalFormat(strFormat);
					String str_v = "---";
					if (!Double.isNaN(oy))
						str_v = df.format(oy);
					
					if (bLegendShowName) {
							if (item.strData.length() > 0) {
									String extName = item.strData;
									String fs[] = extName.split("\\$");
									if (fs.length == 3)
											extName = fs[1];
									str_v = extName + ":" + str_v;
							}
					}
					g.setColor(item.crLine);
					g.fillRect(ix, iy, iwidth, iheight);
					g.setColor(Color.black);
					// A name and a value are drawn as two columns, with the value starting after
					// the widest name so the colons line up.
					if (str_v.indexOf(":") != -1) {
							String fs[] = str_v.split(":");
							
							g.drawString(fs[0], 2 + ix, iy + iheight - 2);
							g.drawString(":" + fs[1], 2 + ix + (int) ilength, iy + iheight - 2);
					} else {
							g.drawString(str_v, 2 + ix, iy + iheight - 2);
					}
					// Each entry sits 2 px below the previous one, matching the height computed
					// for the box.
					iy += iheight + 2;					
				}
			}
		}
	}

    /**
     * 返回当前的数据起始时间，单位毫秒
     * @return long
     */
    public long getNowStart() {
        // currentRange is null until the first query, so this needs a window to have been queried
        // first.
        return currentRange.startTime;
    }

    /**
     * 返回当前数据的结束时间，单位：毫秒
     * @return long
     */
    public long getNowEnd() {
        return currentRange.endTime;
    }

    /**
     * Start and end pair in milliseconds; queryData stores a new instance on the history, so later
     * edits of currentRange leave it unchanged.
     */
    private static class TimeRange {
        private long startTime = 0;
        private long endTime = 0;

        public TimeRange(long start, long end) {
            startTime = start;
            endTime = end;
        }

    }

	/**
	 * Resets to the view state with an empty history and no current window, so the query below
	 * pushes nothing. The window ends now, spans dxlength * 1000 ms, and becomes the one
	 * originalState returns to.
	 */
	@Override
	public void notifyFrameFirstChange() {
		stateHistory.clear();
		currentRange = null;
		viewState = STATE_VIEW;
		long st = System.currentTimeMillis() - dxlength * 1000L;
		long et = System.currentTimeMillis();
		queryData(st, et);
		originalStart = st;
		originalEnd = et;
	}

    /**
     * Adds a curve for the given data name with a new data model; its points are loaded on the
     * next query.
     */
    public CurveItem addCurve(String pname) {
        CurveItem ret=new CurveItem(pname);
        ret.setCurveDataModel(curveDataModelIns());
        this.curveItems.add(ret);
        return ret;
    }

    public int sizeOfItem() {
        return this.curveItems.size();
    }

    /**
     * Removing shifts later indexes down, which also changes which curve the legend entries and
     * the active index refer to.
     */
    public void removeIndex(int index) {
        this.curveItems.remove(index);
    }

    public CurveItem getCurveItem(int index) {
        return (CurveItem)curveItems.get(index);
    }
    
}
