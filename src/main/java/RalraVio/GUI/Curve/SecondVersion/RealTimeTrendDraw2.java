/*
 * Draws a trend chart: a panel with a time X axis, a Y axis, a legend and one line per CurveItem,
 * fed from one of three sources chosen by dataResourceType. For the real-time source, step() reads
 * each curve's variable into its CurveDataBuffer, stamps it with lastStepTime and slides the time
 * axis; rebuildBuffer() then draws all curves into an offscreen image, which paint() places under
 * the axes, legend and cursor readout. The process source hands data filling to a
 * DenseDataProvider and paints from each item's precomputed curvePoints. The dynamic source paints
 * AverageTimeDataModel or GeneralDataModel data through paintQuickTrend. Curve edits notify the
 * registered CurveItemChanged listeners, with the Y axis registered first, and Save/Load write and
 * read the settings in one fixed order.
 */
package RalraVio.GUI.Curve.SecondVersion;

import RalraVio.Base.IVarPropvider;
import RalraVio.Base.IXClone;
import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.X2;
import RalraVio.Base.XProperty;
import RalraVio.GUI.Curve.AddOn.CurveAddOn;
import RalraVio.GUI.Curve.AddOn.CurveMarkAddOn;
import RalraVio.GUI.Curve.AverageTimeDataModel;
import RalraVio.GUI.Curve.AxisModel;
import RalraVio.GUI.Curve.Controller.QuickTrendView;
import RalraVio.GUI.Curve.Controller.TrendCurveStateViewController;
import RalraVio.GUI.Curve.Controller.TrendCurveViewController;
import RalraVio.GUI.Curve.Controller.TrendCurveViewControllerBase;
import RalraVio.GUI.Curve.CurveDataModel;
import RalraVio.GUI.Curve.CurveItem;
import RalraVio.GUI.Curve.CurveItemChanged;
import RalraVio.GUI.Curve.CurveItems;
import RalraVio.GUI.Curve.CurvePoint;
import RalraVio.GUI.Curve.DataAxisModel;
import RalraVio.GUI.Curve.GeneralDataModel;
import RalraVio.GUI.Curve.JXAxis;
import RalraVio.GUI.Curve.LegendInfo;
import RalraVio.GUI.Curve.LegendInfoProvider;
import RalraVio.GUI.Curve.RangeDataAxisModel;
import RalraVio.GUI.Curve.TimeAxisModel;
import RalraVio.GUI.Curve.VirtualCurve;
import RalraVio.GUI.ShapeFunc;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.DCSHMI.PlugIn.trend.NetNodeTags;
import com.zalnovia.realdb.RealDBConfig;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.CurveData;
import com.zalnovia.univers.interfaces.VarInfo;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

/**
 * 实时趋势图控
 */
public class RealTimeTrendDraw2 implements IXClone, XProperty, LegendInfoProvider, IVarPropvider, VirtualCurve {

    //region 定义
    public JXAxis x_JAxis;
    /**
     * Vertical axis. The constructors build it with an axis mode and also register it as a
     * curve-change listener, so its per-curve scales follow adds, resets and deletes in
     * curveItems.
     */
    public JYAxis2 y_JAxis;
    /**
     * Every configured curve, shown or hidden. The loop index i into this list is the curve index
     * passed to the axes' mapCo calls and to mark add-ons, so order matters for scaling.
     */
    public CurveItems curveItems = new CurveItems();
    /**
     * Legend drawn below the panel. layoutPanel and recalLayout size it from rcPanel, and every
     * paint path renders it when bShowLegend is set.
     */
    public LegendPart2 legendPart;
    public boolean bShowLegend = true;
    //实时数据提供者
    public ICacheDataService mytchp;
    //数据来源
    //1:实时,2:过程,3:动态
    private int dataResourceType = DATASTREAM_TYPE_REAL;
    /**
     * Border style shared by the three paint paths. 1 draws a plain rectangle in edgeColor, 2 and
     * 3 call ShapeFunc.DrawPanel with its last flag true or false, and any other value draws no
     * border. The process and dynamic paths also pass edgeMode == 0 to the axis renderers.
     */
    public int edgeMode = 0;
    public Color edgeColor = Color.DARK_GRAY;

    /**
     * Plot area in the caller's coordinates. layoutPanel places the axes along its bottom and side
     * edges, and rebuildBuffer moves it to the origin for the duration of an offscreen build.
     */
    public Rectangle rcPanel = new Rectangle(0, 0, 0, 0);
    /**
     * Optional dense data provider. When set, setVar calls and buildPoint ask it to rebuild, and
     * step makes it fill data for the process source.
     */
    public DenseDataProvider ddpi = null;
    /**
     * Set by step() and never cleared in this class. Once it is true, rebuildBuffer draws each
     * curve's newest sample at lastStepTime instead of at the sample's own time.
     */
    private boolean stepped = false;
    /**
     * Load swaps this for a TrendCurveStateViewController when the saved source is dynamic;
     * paintQuickTrend reads its QuickTrendView only when it is that type.
     */
    private TrendCurveViewControllerBase trendCurveViewController = new TrendCurveViewController(this);

    protected Color crPanel = Color.BLACK; //背景色
    protected Color crGrid = Color.WHITE; //网格颜色
    /**
     * One of the CHART_GRID_ constants. HORZ and BOTH turn on the lines drawn by the Y axis, and
     * VERT and BOTH turn on the lines drawn by the X axis.
     */
    protected int iGridType = CHART_GRID_NONE; //组态网格显示模式
    /**
     * For the process source, true makes step pass the axis length in milliseconds to
     * ddpi.fillData; false calls the overload without arguments.
     */
    protected boolean processDataFetchPackMode = false; //过程数据按包获取模式

    //实时趋势来源类型
    public static final int DATASTREAM_TYPE_REAL = 1;
    public static final int DATASTREAM_TYPE_PROCESS = 2;
    public static final int DATASTREAM_TYPE_DYNAMIC = 3;
    //网格线类型

    public static final int CHART_GRID_NONE = 0;
    public static final int CHART_GRID_HORZ = 1;
    public static final int CHART_GRID_VERT = 2;
    public static final int CHART_GRID_BOTH = 3;
    //移动方向
    public static final int MM_RTOL = 0; //从右向左移动
    public static final int MM_LTOR = 1; //从左向右移动

    /**
     * Sampling period in milliseconds. checkTimeReached uses it as the step interval and each
     * registration with the cache provider passes it along. A value of 0 makes checkTimeReached
     * return false every time.
     */
    private int scanCycle = 1000;
    /**
     * MM_RTOL puts later times to the right. Any other value mirrors the X axis, so later times
     * are drawn to the left and pixel offsets are measured from the right edge.
     */
    public int iMoveMode = MM_RTOL;

    //JIT功能
    public boolean bJITShow = false;
    /**
     * Cursor position for the readout. The readout line, time label and value box are drawn only
     * when bJITShow is set and this point lies inside rcPanel.
     */
    public Point ptJIT = new Point(0, 0);

    /**
     * Number pattern for readout values. Its text width sizes the value boxes, and the part
     * starting one character before the dot becomes the DecimalFormat pattern: for "0000.00" the
     * dot is at 4, substring(3) gives "0.00", so 12.5 shows as "12.50". dispatchProps only accepts
     * patterns with at least one zero on each side of the dot.
     */
    private String valueFormat= "0000.00";
    /**
     * When true, paint adds a column right of the panel showing each shown curve's newest buffered
     * value.
     */
    public boolean bNewValueShow=false;
    /**
     * Variable source. step reads each plain curve's current value through it and getTipInfo asks
     * it for units, so it must be set before real-time stepping.
     */
    protected IVarPropvider vp = null;

    /**
     * When true, cursor readout rows are prefixed with the curve's data name and a colon. It is
     * set once, from runtime configuration, in each constructor.
     */
    private boolean showCurveName = false;
    //endregion

    public static boolean bDrawRight = false;//重画方式初值
    /**
     * While true, step keeps the time axis start fixed and lets the trace advance across the
     * panel. When the clock reaches the axis' right-edge time the flag turns false and the axis
     * starts scrolling with time.
     */
    public boolean bDrawRightFlag = bDrawRight;//标志画笔一次画完后应返回原位,为true时表示没画完，按从左向右画
    //curveitem items changer listners
    protected Vector CurveItemChangeListner = new Vector();

    /**
     * Palette picked by iNum in the setVar overloads. An index outside 0 to 12 gives red, and
     * index 5 is also red.
     */
    public static Color colors[] =
            {Color.WHITE, Color.LIGHT_GRAY, Color.GRAY, Color.DARK_GRAY, Color.BLACK,
                    Color.RED, Color.PINK, Color.ORANGE, Color.YELLOW, Color.GREEN,
                    Color.MAGENTA, Color.CYAN, Color.BLUE};

    /**
     * 离线构造缓图缓冲
     */
    BufferedImage m_bufferdImage = null;
    /**
     * True while rebuildBuffer is drawing the offscreen image. paint returns at once in that
     * state, drawing nothing for that frame, when an image exists.
     */
    boolean bIsBuilding = false;
    private AffineTransform transform = null;
    /**
     * Larger of the X and Y scale factors of the last paint transform. When it is between 0 and 1,
     * rebuildBuffer divides line thickness by it: thickness 1 at scale 0.5 becomes 2, so lines
     * keep a visible width when the image is drawn scaled down.
     */
    private double scale = 1.0;
    /**
     * Time of the latest step in milliseconds. New samples are stamped with it, the newest point
     * is drawn at it, and checkTimeReached measures the next cycle from it.
     */
    private long lastStepTime = 0;
    /**
     * Set by stop() and cleared by start(). While it is set, step returns before moving the axis
     * or sampling.
     */
    boolean bPaused = false;
    //X轴右边界时间
    private long rightEdgeTime = 0;

    //构造
    public RealTimeTrendDraw2() {
        // The default constructor uses Y axis mode 2. Clone uses the other constructor so a copy
        // keeps the source's mode.
        x_JAxis = new JXAxis(new TimeAxisModel());
        y_JAxis = new JYAxis2(2);
        // Registering the Y axis here puts it first in the listener list, so every add, reset or
        // delete of a curve reaches its scales.
        addCurveItemChangedListner(y_JAxis);
        legendPart = new LegendPart2(this);
        // Reads a runtime setting with the fallback "0". Any other returned value turns on curve
        // names in the cursor readout.
        String value = X2.getConfServer().GetConfig(RM.gs("运行态配置")
                , RM.gs("曲线游标显示点名"), "0");
        showCurveName = !value.equals("0");
    }

    /**
     * Same setup as the default constructor, but with the Y axis mode given by the caller.
     */
    public RealTimeTrendDraw2(int axismode) {
        x_JAxis = new JXAxis(new TimeAxisModel());
        y_JAxis = new JYAxis2(axismode);
        addCurveItemChangedListner(y_JAxis);
        legendPart = new LegendPart2(this);
        String value = X2.getConfServer().GetConfig(RM.gs("运行态配置")
                , RM.gs("曲线游标显示点名"), "0");
        showCurveName = !value.equals("0");
    }


    public TrendCurveViewControllerBase getTrendCurveViewController() {
        return trendCurveViewController;
    }

    public void setTrendCurveViewController(TrendCurveViewControllerBase trendCurveViewController) {
        this.trendCurveViewController = trendCurveViewController;
    }

    /**
     * Replaces the X axis model. step, buildPoint, setVar and setTrendCurveHisProvider cast it to
     * TimeAxisModel, so for real-time and process sources it needs to be one.
     */
    public void setAxisModel(AxisModel axisModel) {
        x_JAxis.setAxisModel(axisModel);
    }

    /**
     * This chart exposes no variables of its own and returns null for any name.
     */
    @Override
    public Object getVar(String strName) {
        return null;
    }

    /**
     * Reports every name as existing.
     */
    @Override
    public boolean isExisted(String strName) {
        return true;
    }

    /**
     * Does nothing when no cache provider is connected. Otherwise it unregisters each curve by its
     * strData name, in list order.
     */
    public void unregisterAllCurve() {
        if (mytchp != null) {
            for (int i = 0; i < curveItems.size(); i++) {
                CurveItem curveItem = curveItems.get(i);
                mytchp.unregister_i(curveItem.strData);
            }
        }
    }

    /**
     * Returns the source selected with the DATASTREAM_TYPE_ constants; dispatchProps and Load
     * change it.
     */
    public int getDataResourceType()
    {       return dataResourceType;  }

    public JXAxis getXAxis() {
        return x_JAxis;
    }

    public JYAxis2 getYAxis() {
        return y_JAxis;
    }

    public void addCurveItemChangedListner(CurveItemChanged changer) {
        CurveItemChangeListner.add(changer);
    }

    /**
     * Counts through vsize, matching getInfo's use of vget, so legend indices follow that view of
     * the list rather than size/get.
     */
    @Override
    public int legendSize() {
        return curveItems.vsize();
    }

    /**
     * Builds the legend entry from the curve's line color and toString2 text. The description is
     * added as extra text only when it is non-null and non-empty.
     */
    @Override
    public LegendInfo getInfo(int index) {
        CurveItem ci = curveItems.vget(index);

        LegendInfo info = new LegendInfo(ci.crLine, ci.toString2());
        if(ci.strDesc!=null && ci.strDesc.length()>0)
        {
           info.addExtraInfo(ci.strDesc);
        }

        return info;
    }

    /**
     * Area to repaint: the panel widened left by the Y axis tip margin, raised by the X tip
     * height, with room below for two tip heights plus the legend, then grown by 20 on each side.
     * For a panel at 100,50 of size 400x300, with margin 40, tip height 15 and a legend 30 high: x
     * 60, width 440, y 35, height 370, and after grow(20,20) the result is 40,15 of size 480x410.
     */
    public Rectangle getRefreshRect()
    {
        Rectangle rc=rcPanel.getBounds();
        int w0=y_JAxis.getLeftTipMargin();
        int h0=x_JAxis.getTipHight();
        rc.x-=w0;
        rc.width+=w0;

        rc.y-=h0;


        // With the legend hidden, the 10-pixel gap and the legend height are left out of the extra
        // height.
        if (bShowLegend) {

            rc.height+=h0*2+10+legendPart.getWholeRect().height;
        } else {
            rc.height+=h0*2;
        }

        rc.grow(20,20);
        return rc;
    }

    /**
     * Supplies the provider step uses to read values and getTipInfo uses for units.
     */
    public void setVarProvider(IVarPropvider vp) {
        this.vp = vp;
    }

    //连接历史实时
    public void setTrendCurveHisProvider(ICacheDataService tchp) {
        // For process and dynamic sources the call returns before storing tchp, so mytchp keeps
        // its earlier value and nothing is registered.
        if(dataResourceType==DATASTREAM_TYPE_PROCESS)
            return;

        if(dataResourceType==DATASTREAM_TYPE_DYNAMIC)
            return;

        mytchp = tchp;

        // Registers every existing curve with the scan cycle and the axis length in milliseconds,
        // cast to int. Curves added later get registered only through the setVar overloads.
        for (int i = 0; i < curveItems.size(); i++) {
            CurveItem item = curveItems.get(i);
            tchp.i_registerCurve(item.strData, scanCycle,
                    (int) ((TimeAxisModel) getXAxis().getAxisModel()).getLengthByMilli());
        }
    }

    //设定某个curve的源
    public void setVarByIndex(int iIndex, final String strName) {
        // With no curves yet, iIndex is ignored and setVar(5, ...) creates the first curve in
        // colors[5], which is red.
        if (curveItems.size() == 0) {
            setVar(5, strName);
            return;
        }

        // Returns without changes when get yields null for the index.
        CurveItem item = curveItems.get(iIndex);
        if (item == null) {
            return;
        }

        // Data name and curve name both become strName, and strData2 is cleared, which drops any
        // mark specification that paintQuickTrend would parse from it.
        item.strData = strName;
        item.strData2 = "";
        item.strCurveName = strName;
        if (mytchp != null) {
            mytchp.i_registerCurve(strName, scanCycle,
                    (int) ((TimeAxisModel) getXAxis().getAxisModel()).getLengthByMilli());
        }
        // Lets the dense provider rebuild its points for the new variable.
        if (ddpi != null) {
            ddpi.buildPoint();
        }
    }

    /**
     * Rebinds curve 0 to strName, or creates it through setVar(5, ...) when the list is empty.
     * Unlike the overloads that take a range or color, it does not notify listeners, so the Y axis
     * keeps its current scale.
     */
    public void setVar(final String strName) {
        if (curveItems.size() == 0) {
            setVar(5, strName);
            return;
        }

        CurveItem item = curveItems.get(0);

        item.strData = strName;
        item.strData2 = "";
        item.strCurveName = strName;
        if (mytchp != null) {
            mytchp.i_registerCurve(strName, scanCycle,
                    (int) ((TimeAxisModel) getXAxis().getAxisModel()).getLengthByMilli());
        }
        if (ddpi != null) {
            ddpi.buildPoint();
        }
    }

    /**
     * Same rebinding of curve 0 as setVar(strName), but it also stores a custom range. Listeners
     * get onItemReset so the Y axis can pick up the new minimum and maximum.
     */
    public void setVar(final String strName, double dMin, double dMax) {
        if (curveItems.size() == 0) {
            setVar(5, strName, dMin, dMax);
            return;
        }

        CurveItem item = curveItems.get(0);

        item.strData = strName;
        item.strData2 = "";
        item.strCurveName = strName;
        item.dCustomMax=dMax;
        item.dCustomMin=dMin;


        for (Object o : CurveItemChangeListner) {
            CurveItemChanged ch = (CurveItemChanged) o;
            ch.onItemReset(curveItems.get());
        }

        if (mytchp != null) {
            mytchp.i_registerCurve(strName, scanCycle,
                    (int) ((TimeAxisModel) getXAxis().getAxisModel()).getLengthByMilli());
        }
        if (ddpi != null) {
            ddpi.buildPoint();
        }
    }

    /**
     * Resets curve 0, creating it if the list is empty, to default styling: solid 1-pixel line, no
     * point markers, block size 3, curve style 0 and data type 0. It then sets the color from
     * iNum, the custom range and the variable. Other curves are left alone.
     */
    public void setVar(int iNum, final String strName, double dMin, double dMax) {
        Color cr;
        if (iNum >= colors.length || iNum < 0) {
            cr = Color.RED;
        } else {
            cr = colors[iNum];
        }


        // Only the first curve is ever touched here; a non-empty list never grows.
        CurveItem item = null;
        if (curveItems.size() == 0) {

            item = new CurveItem();
            curveItems.add(item);
        } else {
            item = curveItems.get(0);
        }
        item.crLine = cr;
        item.iPointStyle = 0;
        item.iLineStyle = 0;
        item.iLineThick = 1;
        item.dCustomMax=dMax;
        item.dCustomMin=dMin;
        item.iBlockSize = 3;
        item.iCurveStyle = 0;
        item.iCurveDataType = 0;
        item.strData = strName;
        item.strData2 = "";
        item.strCurveName = strName;
        // A fresh CurveDataBuffer discards samples buffered for the previous variable.
        item.setCurveDataModel(curveDataModelIns());

        for (Object o : CurveItemChangeListner) {
            CurveItemChanged ch = (CurveItemChanged) o;
            ch.onItemReset(curveItems.get());
        }

        if (mytchp != null) {
            mytchp.i_registerCurve(strName, scanCycle,
                    (int) ((TimeAxisModel) getXAxis().getAxisModel()).getLengthByMilli());
        }
        if (ddpi != null) {
            ddpi.buildPoint();
        }
    }

    /**
     * Same reset of curve 0 as the range overload, except that dCustomMin and dCustomMax keep
     * whatever values the item already had.
     */
    public void setVar(int iNum, final String strName) {
        Color cr;
        if (iNum >= colors.length || iNum < 0) {
            cr = Color.RED;
        } else {
            cr = colors[iNum];
        }

        CurveItem item = null;
        if (curveItems.size() == 0) {
            item = new CurveItem();
            curveItems.add(item);
        } else {
            item = curveItems.get(0);
        }
        item.crLine = cr;
        item.iPointStyle = 0;
        item.iLineStyle = 0;
        item.iLineThick = 1;
        item.iBlockSize = 3;
        item.iCurveStyle = 0;
        item.iCurveDataType = 0;
        item.strData = strName;
        item.strData2 = "";
        item.strCurveName = strName;
        item.setCurveDataModel(curveDataModelIns());

        for (Object o : CurveItemChangeListner) {
            CurveItemChanged ch = (CurveItemChanged) o;
            ch.onItemReset(curveItems.get());
        }

        if (mytchp != null) {
            mytchp.i_registerCurve(strName, scanCycle,
                    (int) ((TimeAxisModel) getXAxis().getAxisModel()).getLengthByMilli());
        }
        if (ddpi != null) {
            ddpi.buildPoint();
        }
    }

    /**
     * Stores the new panel rectangle, then places both axes on its edges and bounds the legend
     * below it. Each axis runs from its start point to its end point, so the order of the two
     * points sets direction.
     */
    private void layoutPanel(Rectangle2D rc) {
        rcPanel.setRect(rc);
        //设置轴的位置信息
        if (iMoveMode == MM_RTOL) {
            // Right-to-left mode runs the X axis from bottom-left to bottom-right; the other mode
            // swaps the endpoints so times increase toward the left.
            x_JAxis.setPositionInfo(
                    new Point(rcPanel.x, rcPanel.y + rcPanel.height),
                    new Point(rcPanel.x + rcPanel.width, rcPanel.y + rcPanel.height));
        } else {
            x_JAxis.setPositionInfo(
                    new Point(rcPanel.x + rcPanel.width, rcPanel.y + rcPanel.height),
                    new Point(rcPanel.x, rcPanel.y + rcPanel.height));
        }

        // The Y axis always runs bottom to top, on the right edge when bRightAxis is set and on
        // the left edge otherwise.
        if (y_JAxis.bRightAxis == true) {
            y_JAxis.setPositionInfo(
                    new Point(rcPanel.x + rcPanel.width, rcPanel.y + rcPanel.height),
                    new Point(rcPanel.x + rcPanel.width, rcPanel.y));
        } else {
            y_JAxis.setPositionInfo(
                    new Point(rcPanel.x, rcPanel.y + rcPanel.height),
                    new Point(rcPanel.x, rcPanel.y));
        }

        // The legend is given the X tip height plus 20 as its offset below the panel.
        legendPart.setBeanBound(rcPanel.getBounds(), x_JAxis.getTipHight()+20);
    }

    /**
     * Lays out the panel and, only while a real-time cache provider is connected, makes a new
     * offscreen image and redraws curves into it. Without a provider there is no image, and paint
     * draws axes but no real-time curves.
     */
    public void setBound(Rectangle2D rc) {
        layoutPanel(rc);

        // rebuildBuffer returns at once when the image is null, so allocating it here is what
        // enables buffered drawing. rebuildBuffer then replaces it with one sized from rcPanel.
        if (mytchp != null) {
            m_bufferdImage = null;
            m_bufferdImage = new BufferedImage((int) rc.getWidth(), (int) rc.getHeight(), BufferedImage.TYPE_INT_ARGB);
            rebuildBuffer();
        }
    }

    /**
     * Re-places only the Y axis and the legend from the current rcPanel. dispatchProps calls it
     * after the Y axis switches sides; the X axis is unchanged.
     */
    public void recalLayout() {
        if (y_JAxis.bRightAxis == true) {
            y_JAxis.setPositionInfo(
                    new Point(rcPanel.x + rcPanel.width, rcPanel.y + rcPanel.height),
                    new Point(rcPanel.x + rcPanel.width, rcPanel.y));
        } else {
            y_JAxis.setPositionInfo(
                    new Point(rcPanel.x, rcPanel.y + rcPanel.height),
                    new Point(rcPanel.x, rcPanel.y));
        }

        legendPart.setBeanBound(rcPanel.getBounds(), x_JAxis.getTipHight()+20);
    }

    private void drawEmpty(Graphics2D g) {

    }

    /**
     * Paints the dynamic source. It fills the panel, sets window sizes from the quick trend view,
     * renders axes and border, draws each shown curve from its data model, then draws the legend
     * and the cursor readout. For AverageTimeDataModel, samples are spaced evenly in pixels; for
     * GeneralDataModel, each point's own x and y go through the axes.
     */
    private void paintQuickTrend(Graphics2D g) {
        //--
        g.setColor(crPanel);
        g.fill(rcPanel);
        boolean bHGrid = false;
        boolean bVGrid = false;
        // Horizontal grid lines come from the Y axis render and vertical ones from the X axis
        // render, so the two flags are passed crosswise below.
        if (iGridType == RealTimeTrendDraw2.CHART_GRID_HORZ
                || iGridType == RealTimeTrendDraw2.CHART_GRID_BOTH) {
            bHGrid = true;
        }
        if (iGridType == RealTimeTrendDraw2.CHART_GRID_VERT
                || iGridType == RealTimeTrendDraw2.CHART_GRID_BOTH) {
            bVGrid = true;
        }

        // A range axis model takes its window size from the quick trend view before rendering, so
        // ticks match the current view.
        if (trendCurveViewController instanceof TrendCurveStateViewController) {
            AxisModel axisModel = x_JAxis.getAxisModel();
            QuickTrendView quickTrendView = ((TrendCurveStateViewController) trendCurveViewController)
                    .getQuickTrendView();
            if (axisModel instanceof RangeDataAxisModel) {

                ((RangeDataAxisModel) axisModel).setWindowSize(quickTrendView);
            }
        }
        // The last argument asks each axis to draw its own edge only when no border style is set.
        x_JAxis.render(g, bVGrid, rcPanel.height, crGrid, edgeMode == 0);
        y_JAxis.render(g, bHGrid, rcPanel.width, crGrid, edgeMode == 0);

        //--draw edge
        switch (edgeMode) {
            case 1:
                g.setColor(edgeColor);
                g.draw(rcPanel);
                break;
            case 2:
                ShapeFunc.DrawPanel(g, rcPanel, 1, edgeColor, true);
                break;
            case 3:
                ShapeFunc.DrawPanel(g, rcPanel, 1, edgeColor, false);
                break;
            default:
                break;
        }

        // The clip bounds are saved here and set again after all curves are drawn.
        Rectangle shp = g.getClipBounds();

        //draw curve
        for (int i = 0; i < curveItems.size(); i++) {
            CurveItem c = curveItems.get(i);
            if (c.bShow == false) continue;

            // A non-empty strData2 is parsed into mark info, which collects each drawn point
            // through addRangeLimit. renderMark is called only in the GeneralDataModel branch.
            CurveMarkInfo markOld = null;
            if (c.strData2 != null && c.strData2.length() > 0) {
                markOld = CurveMarkInfo.parser(c.strData2);
            }

            int iSize;
            CurveDataModel cdm = c.getCurveDataModel();
            if (cdm == null) {
                continue;
            }
            {
                // The window size is applied before size() is read, so the sample count reflects
                // the current view.
                if (cdm instanceof AverageTimeDataModel) {
                    AverageTimeDataModel curDataModel = (AverageTimeDataModel) cdm;
                    if (trendCurveViewController instanceof TrendCurveStateViewController) {
                        QuickTrendView quickTrendView = ((TrendCurveStateViewController) trendCurveViewController)
                                .getQuickTrendView();
                        curDataModel.setWindowSize(quickTrendView);
                    }
                }
                iSize = cdm.size();
            }
            if (c.getCurveDataModel() == null
                    || iSize == 0) {
                continue;
            }
            g.setColor(c.crLine);

            //border
            float f = (float) c.iLineThick;
            // Thickness below 1 is raised to 1. Line style 0 is solid, 1 is dashed with 5-unit
            // dashes and gaps, and any other value uses 2-unit dashes. The same mapping appears in
            // paintCurvePoints and rebuildBuffer.
            if (f < 1) {
                f = 1;
            }
            BasicStroke bs;
            if (c.iLineStyle == 0) {
                bs = new BasicStroke(f, BasicStroke.CAP_BUTT,
                        BasicStroke.JOIN_ROUND);
            } else if (c.iLineStyle == 1) {
                float fStyle[] = {5.0f};
                bs = new BasicStroke(f, BasicStroke.CAP_BUTT,
                        BasicStroke.JOIN_ROUND, 1.0f,
                        fStyle, 0.0f);
            } else //others
            {
                float fStyle[] = {2};
                bs = new BasicStroke(f, BasicStroke.CAP_BUTT,
                        BasicStroke.JOIN_ROUND, 1.0f,
                        fStyle, 0.0f);
            }
            g.setStroke(bs);

            if (cdm instanceof AverageTimeDataModel) {
                AverageTimeDataModel cdmz = (AverageTimeDataModel) cdm;
                // Spacing is the X axis pixel length divided by one less than the model's counter.
                // An axis from x 50 to 450 with a counter of 101 gives 400 / 100 = 4 pixels per
                // sample.
                float dx = (float) (long) Math.abs(getXAxis().m_ptStart.x - getXAxis().m_ptEnd.x) / (float) (cdmz.getCounter() - 1);

                float fx;
                // Right-to-left mode starts at the left edge and steps right; the other mode
                // starts at the right edge and steps left.
                if (iMoveMode == MM_RTOL) {
                    fx = rcPanel.x;
                } else {
                    fx = rcPanel.x + rcPanel.width;
                }

                GeneralPath gp = null;
                for (int iN = 0; iN < iSize; iN++) {
                    double dy = cdmz.getData(iN);

                    float y = y_JAxis.mapCo(dy, i);
                    if (gp == null) {
                        gp = new GeneralPath();
                        gp.moveTo(fx, y);
                    } else {
                        gp.lineTo(fx, y);
                    }

                    if (iMoveMode == MM_RTOL) {
                        fx += dx;
                    } else {
                        fx -= dx;
                    }

                    if (markOld != null) {
                        markOld.addRangeLimit((int) fx, (int) y, iN, (float) dy);
                    }
                }


                if (gp != null) {
                    g.draw(gp);
                }
            } else if (cdm instanceof GeneralDataModel) {
                GeneralDataModel gdm = (GeneralDataModel) cdm;

                // Continuous models are joined into one path; discrete models are drawn as
                // vertical stems.
                if (gdm.isDiscret() == false) {
                    GeneralPath gp = null;
                    for (int iN = 0; iN < iSize; iN++) {
                        double x0 = gdm.getf1(iN);
                        double y0 = gdm.getf2(iN);


                        int ix = x_JAxis.mapCo(x0, i);
                        int iy = y_JAxis.mapCo(y0, i);
                        if (gp == null) {
                            gp = new GeneralPath();
                            gp.moveTo(ix, iy);
                        } else {
                            gp.lineTo(ix, iy);
                        }

                        if (markOld != null) {
                            markOld.addRangeLimit(ix, iy, (float) x0, (float) y0);
                        }
                    }
                    if (gp != null) {
                        g.draw(gp);
                    }
                } else //dot one
                {
                    for (int iN = 0; iN < iSize; iN++) {
                        double x0 = gdm.getf1(iN);
                        double y0 = gdm.getf2(iN);

                        // With ignoreZero set, values within 1e-7 of zero are skipped, so no stem
                        // is drawn for them.
                        if (gdm.isIgnoreZero() && y0 > -0.0000001 && y0 < 0.0000001) {
                            continue;
                        }

                        int ix = x_JAxis.mapCo(x0, i);
                        int iy = y_JAxis.mapCo(y0, i);
                        // Each stem runs from the pixel of value 0 on this curve's scale up or
                        // down to the value.
                        int iy0 = y_JAxis.mapCo(0, i);
                        g.drawLine(ix, iy0, ix, iy);
                        if (markOld != null) {
                            markOld.addRangeLimit(ix, iy, (float) x0, (float) y0);
                        }
                    }
                }

                if (markOld != null) {
                    markOld.renderMark(g, g.getFontRenderContext(), x_JAxis.lfMark);
                }
            }


            //2.draw markaddon
            for (CurveAddOn addOn : (ArrayList<CurveAddOn>) c.addOns) {
                // Mark add-ons draw after their own curve, with the curve index, so they sit on
                // top of it.
                if (addOn.isMarkedAddOn()) {
                    CurveMarkAddOn cma = (CurveMarkAddOn) addOn;
                    cma.render(g, this, i, rcPanel);
                }
            }

        }

        // Puts back the clip saved before the curve loop, before the legend and cursor are drawn.
        g.setClip(shp);


        //--
        if (bShowLegend) {
            legendPart.render(g);
        }

        //--
        if (bJITShow == true
                && rcPanel.contains(ptJIT) == true) {
            // Cursor readout: a vertical line at the cursor, the time label centered above the
            // panel, then a gray box of value rows near the cursor.
            g.setColor(Color.WHITE);
            g.setStroke(new BasicStroke(1.00f));
            g.drawLine(ptJIT.x, rcPanel.y,
                    ptJIT.x, rcPanel.y + rcPanel.height);

            FontRenderContext frc = g.getFontRenderContext();

            g.setFont(x_JAxis.lfMark);
            // Unlike paint, this path always measures the cursor offset from the left edge,
            // whatever the move mode.
            String strTemp = x_JAxis.getAxisModel().getTip(ptJIT.x - rcPanel.x, 0);
            strTemp = strTemp.replace('\n', ' ');
            TextLayout tl = new TextLayout(strTemp, x_JAxis.lfMark, frc);
            // Centers the time label horizontally on the cursor line, drawn 2 pixels above the
            // panel top.
            double xOffset = ptJIT.x - (tl.getBounds().getWidth() / 2);
            tl.draw(g, (float) xOffset, rcPanel.y - 2);

            int iSize = curveItems.size();
            if (iSize == 0)
                return;

            g.setFont(y_JAxis.lfMark);

            double dbWidth = 0;
            // The name column is as wide as the longest shown name plus a colon. A name with
            // exactly three $-separated parts uses the middle one: "a$b$c" becomes "b".
            if(showCurveName) {
                String maxLenStr="";
                for(int i=0;i<iSize;i++){
                    CurveItem ci = curveItems.get(i);
                    if (ci.bShow == false) {
                        continue;
                    }
                    String tmpStr = ci.strData;

                    String tmp[] = tmpStr.split("\\$");
                    if (tmp.length == 3) {
                        tmpStr = tmp[1];
                    }
                    if (tmpStr.length() > maxLenStr.length()) {
                        maxLenStr = tmpStr;
                    }
                }
                tl = new TextLayout(maxLenStr + ":", y_JAxis.lfMark, frc);
                dbWidth = tl.getBounds().getWidth();

            }
            // Value column width comes from the text of valueFormat itself, so a longer pattern
            // gives wider boxes.
            tl = new TextLayout(valueFormat, y_JAxis.lfMark, frc);
            Rectangle2D rc2D = tl.getBounds();

            // Box width is 6 + value width + name width + 5. Height is 3 + (text height + 4) per
            // row + 2 between rows + 2, counting every curve: text height 10 with 3 curves gives 3
            // + 42 + 4 + 2 = 51.
            Rectangle2D rcInfoWindow = new Rectangle2D.Double(ptJIT.x + 14, ptJIT.y + 16,
                    6 + rc2D.getWidth()+dbWidth + 5,
                    +3 + (rc2D.getHeight() + 4) * iSize + 2 * (iSize - 1) + 2);

            double dbRight = rcInfoWindow.getX() + rcInfoWindow.getWidth();
            double dbBottom = rcInfoWindow.getY() + rcInfoWindow.getHeight();

            Rectangle rc = rcInfoWindow.getBounds();

            // A box that would cross the panel's right or bottom edge is shifted back by the
            // overflow. A right side at 520 against a panel edge at 500 moves it 20 pixels left.
            if (dbRight > (rcPanel.getX() + rcPanel.getWidth())) {
                int iWidth = (int) ((rcPanel.getX() + rcPanel.getWidth()) - dbRight);
                rc.translate(iWidth, 0);
            }
            if (dbBottom > (rcPanel.getY() + rcPanel.getHeight())) {
                int iHeight = (int) ((rcPanel.getY() + rcPanel.getHeight()) - dbBottom);
                rc.translate(0, iHeight);
            }

            //draw background
            g.setColor(Color.GRAY);
            g.fill(rc);

            //draw border
            ShapeFunc.DrawPanel(g, rc, 1, Color.GRAY, true);
            int ix = rc.x + 4;
            int iy = rc.y + 3;

            int midW = (int) (rc2D.getWidth()+dbWidth + 4);
            int midH = (int) (rc2D.getHeight() + 4);

            // This loop draws a row for every curve, hidden ones included, matching the box height
            // worked out above.
            for (int i = 0; i < iSize; i++) {
                CurveItem tci = curveItems.get(i);
                Object dx;
                if (iMoveMode == RealTimeTrendDraw2.MM_RTOL) {
                    dx = x_JAxis.getAxisModel().getTip2(ptJIT.x - rcPanel.x, 0);
                } else {
                    dx = x_JAxis.getAxisModel().getTip2((rcPanel.x + rcPanel.width - ptJIT.x), 0);
                }
                CurveDataModel cdm = tci.getCurveDataModel();
                // The time under the cursor is looked up in the curve's model. A NaN result leaves
                // the row showing "---".
                float val = (float) cdm.nearValue(dx, false);
                DecimalFormat df;
                String strTips;
                // The pattern starts one character before the dot in valueFormat, so "0000.00"
                // formats as "0.00".
                String tips = valueFormat.substring(valueFormat.indexOf(".")-1);

                df=new DecimalFormat(tips);
                strTips = "---";


                if (!Float.isNaN(val)) {
                    strTips = df.format(val);
                }

                // The name prefix is added only when strData is non-empty, using the same $-split
                // rule as the width calculation.
                if(showCurveName && tci.strData.length() > 0) {
                    String tmpStr = tci.strData;

                    String tmp[] = tmpStr.split("\\$");
                    if (tmp.length == 3) {
                        tmpStr = tmp[1];
                    }
                    strTips = tmpStr + ":" + strTips;
                }
                g.setColor(tci.crLine);

                g.fillRect(ix, iy, midW, midH);
                g.setColor(Color.black);
                // Text containing a colon is split so that the value part starts at the name
                // column width, which lines values up across rows.
                if(strTips.indexOf(":") != -1) {
                    String[] tmp=strTips.split(":");
                    g.drawString(tmp[0], ix + 2, iy + midH - 2);
                    g.drawString(":"+tmp[1], ix + 2+(int)dbWidth, iy + midH - 2);
                }else{
                    g.drawString(strTips, ix + 2, iy + midH - 2);
                }
                iy += midH + 2;
            }

        }


    }

    /**
     * Paints the process source from each item's precomputed pixel points, intX and intY, without
     * reading data models. Every curve is drawn whether or not it is marked shown, and each path
     * is clipped to the panel.
     */
    public void paintCurvePoints(Graphics2D g) {
        g.setColor(crPanel);
        g.fill(rcPanel);

        //--x-axis grid
        boolean bHGrid = false;
        boolean bVGrid = false;
        if (iGridType == CHART_GRID_HORZ
                || iGridType == CHART_GRID_BOTH) {
            bHGrid = true;
        }
        if (iGridType == CHART_GRID_VERT
                || iGridType == CHART_GRID_BOTH) {
            bVGrid = true;
        }

        // Both axes get the edgeMode == 0 flag here, as in paintQuickTrend.
        x_JAxis.render(g, bVGrid, rcPanel.height, crGrid, edgeMode == 0);
        y_JAxis.render(g, bHGrid, rcPanel.width, crGrid, edgeMode == 0);

        //--draw edge
        switch (edgeMode) {
            case 1:
                g.setColor(edgeColor);
                g.draw(rcPanel);
                break;
            case 2:
                ShapeFunc.DrawPanel(g, rcPanel, 1, edgeColor, true);
                break;
            case 3:
                ShapeFunc.DrawPanel(g, rcPanel, 1, edgeColor, false);
                break;
            default:
                break;
        }

        //--draw curves
        int iItems = curveItems.size();

        // Draws curves in list order, so later curves paint over earlier ones.
        for (int i = 0; i < iItems; i++) {
            CurveItem item = curveItems.get(i);
            g.setColor(item.crLine);
            //border
            float f = (float) item.iLineThick;
            if (f < 1) {
                f = 1;
            }
            BasicStroke bs;
            if (item.iLineStyle == 0) {
                bs = new BasicStroke(f, BasicStroke.CAP_BUTT,
                        BasicStroke.JOIN_ROUND);
            } else if (item.iLineStyle == 1) {
                float fStyle[] = {5.0f};
                bs = new BasicStroke(f, BasicStroke.CAP_BUTT,
                        BasicStroke.JOIN_ROUND, 1.0f,
                        fStyle, 0.0f);
            } else //others
            {
                float fStyle[] = {2};
                bs = new BasicStroke(f, BasicStroke.CAP_BUTT,
                        BasicStroke.JOIN_ROUND, 1.0f,
                        fStyle, 0.0f);
            }
            g.setStroke(bs);

            // The first point only starts the path, and bProcessed becomes true on the second. A
            // curve with zero or one point is therefore never drawn.
            boolean bFirst = true;
            int ix = 0;
            int iy = 0;

            GeneralPath gp = new GeneralPath();
            int iSize = item.curvePoints.size();
            boolean bProcessed = false;
            for (int iN = 0; iN < iSize; iN++) {
                CurvePoint cp = (CurvePoint) item.curvePoints.get(iN);

                if (bFirst == true) {
                    ix = cp.intX;
                    iy = cp.intY;

                    gp.moveTo(ix, iy);
                    bFirst = false;
                    continue;
                } else {
                    bProcessed = true;
                    gp.lineTo(cp.intX, cp.intY);
                }
            }

            // The path is clipped to the panel and the previous clip is put back, so points
            // outside rcPanel are cut at the panel edge.
            if (bProcessed == true) {
                Rectangle shp = g.getClipBounds();
                g.setClip(rcPanel);
                g.draw(gp);
                g.setClip(shp);
            }
            gp = null;
        }

        //--
        if (bShowLegend) {
            legendPart.render(g);
        }

        //--
        if (bJITShow == true
                && rcPanel.contains(ptJIT) == true) {
            g.setColor(Color.WHITE);
            g.setStroke(new BasicStroke(1.00f));
            g.drawLine(ptJIT.x, rcPanel.y,
                    ptJIT.x, rcPanel.y + rcPanel.height);


            FontRenderContext frc = g.getFontRenderContext();

            g.setFont(x_JAxis.lfMark);
            String strTemp = x_JAxis.getAxisModel().getTip(ptJIT.x - rcPanel.x, 0);
            strTemp = strTemp.replace('\n', ' ');
            TextLayout tl = new TextLayout(strTemp, x_JAxis.lfMark, frc);
            double xOffset = ptJIT.x - (tl.getBounds().getWidth() / 2);
            tl.draw(g, (float) xOffset, rcPanel.y - 2);

            g.setFont(y_JAxis.lfMark);
            // For each curve, the first point whose intX equals the cursor x exactly gets a yellow
            // label with the value to six decimals, placed at that point. A curve with no point in
            // that pixel column gets no label.
            for (int i = 0; i < curveItems.size(); i++) {
                CurveItem item = curveItems.get(i);
                int iSize = item.curvePoints.size();
                for (int iN = 0; iN < iSize; iN++) {
                    CurvePoint cp = (CurvePoint) item.curvePoints.get(iN);
                    if (ptJIT.x == cp.intX) {
                        double dbV = cp.fValue;
                        String strV = "";

                        strV = new DecimalFormat("0.000000").format(dbV);

                        TextLayout tl2 = new TextLayout(strV, y_JAxis.lfMark, frc);
                        g.setColor(Color.YELLOW);
                        Rectangle rc = tl2.getBounds().getBounds();
                        rc.translate(ptJIT.x, cp.intY);
                        rc.grow(3, 3);
                        g.fill(rc);

                        g.setColor(Color.BLACK);
                        tl2.draw(g, ptJIT.x, cp.intY);

                        break;
                    }
                }

                //3.mark point
                for (CurveAddOn addOn : (ArrayList<CurveAddOn>) item.addOns) {
                    // Mark add-ons are drawn inside this cursor block, so in this paint path they
                    // appear only while the cursor readout is showing.
                    if (addOn.isMarkedAddOn()) {
                        CurveMarkAddOn cma = (CurveMarkAddOn) addOn;
                        cma.render(g, this, i, rcPanel);
                    }
                }

            }
        }

    }

    /**
     * Draws the real-time curves into a new offscreen image the size of the panel. It saves
     * rcPanel, lays the panel out at the origin so axis mapping gives image coordinates, draws
     * each shown curve from its CurveDataBuffer, trims samples that have scrolled out, and
     * restores the saved layout. It returns at once when no image exists, which is the case until
     * setBound runs with a provider connected.
     */
    private void rebuildBuffer() {
        if (m_bufferdImage == null) {
            return;
        }
        // Raising bIsBuilding first makes paint skip frames while rcPanel and the axes hold the
        // temporary origin layout.
        bIsBuilding = true;
        m_bufferdImage = null;
        m_bufferdImage = new BufferedImage((int) rcPanel.getWidth(), (int) rcPanel.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Rectangle2D save = new Rectangle2D.Double(rcPanel.getX(), rcPanel.getY(), rcPanel.getWidth(), rcPanel.getHeight());

        // With the panel at 0,0, the X axis positions and Y axis mapCo values land inside the
        // image. layoutPanel(save) at the end puts the real layout back.
        layoutPanel(new Rectangle2D.Double(0, 0, rcPanel.getWidth(), rcPanel.getHeight()));

        Graphics2D g = (Graphics2D) m_bufferdImage.getGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_SPEED);

        int MARGIN = 1;

        long llDataX = 0;
        float fDataY = 0;

        // One path is shared by all curves and reset for each, so each g.draw gets only that
        // curve's points.
        GeneralPath gp = new GeneralPath();
        for (int i = 0; i < curveItems.size(); i++) { //n Curve
            CurveItem item = curveItems.get(i);
            if (item.bShow == false
                    || item.getCurveDataModel() == null) {//过滤
                continue;
            }
            g.setColor(item.crLine);
            //border
            float f = (float) item.iLineThick;

            // Scale is recorded by the latest paint, so a thickness change after a zoom takes
            // effect on the next rebuild.
            if (scale < 1 && scale > 0) {
                f = (float) (f / scale);
            }

            if (f < 1)
                f = 1;
            BasicStroke bs;
            if (item.iLineStyle == 0) {
                bs = new BasicStroke(f, BasicStroke.CAP_BUTT,
                        BasicStroke.JOIN_ROUND);
            } else if (item.iLineStyle == 1) {
                float fStyle[] = {5.0f};
                bs = new BasicStroke(f, BasicStroke.CAP_BUTT,
                        BasicStroke.JOIN_ROUND, 1.0f,
                        fStyle, 0.0f);
            } else //others
            {
                float fStyle[] = {2};
                bs = new BasicStroke(f, BasicStroke.CAP_BUTT,
                        BasicStroke.JOIN_ROUND, 1.0f,
                        fStyle, 0.0f);
            }
            g.setStroke(bs);

            boolean bFirst = true;

            // The previous-pixel sentinel is far off the image, so the first point is never
            // treated as a repeat.
            int iX0 = -99999999;
            int iY0 = -99999999;

            gp.reset();

            // Real-time curves always get a CurveDataBuffer from curveDataModelIns, and this cast
            // depends on that.
            CurveDataBuffer curveDataBuffer = (CurveDataBuffer) item.getCurveDataModel();
            int iSize = curveDataBuffer.size();
            int index = 0;
            for (int iN = 0; iN < iSize; iN++) {//n 每条Curve
                CurveData curveData = (CurveData) curveDataBuffer.data.get(iN);

                fDataY = (float) curveData.getValue();
                llDataX = curveData.getTime();


                double fAxisPosX = 0;
                double fAxisPosY = 0;
                // Once stepped, the newest sample is placed at lastStepTime, not at its own time
                // stamp, so the line always reaches the current step position even when the value
                // arrived earlier.
                if (iN == iSize - 1 && stepped) {
                    fAxisPosX = getXAxis().getAxisModel().getAxisPos(lastStepTime, i);
                } else {
                    fAxisPosX = getXAxis().getAxisModel().getAxisPos(llDataX, i);
                }

                // Right-to-left mode uses the axis position directly. The other mode mirrors it:
                // on a 400-wide panel, position 100 becomes pixel 300.
                int ix1 = 0;
                if (iMoveMode == RealTimeTrendDraw2.MM_RTOL) {
                    ix1 = (int) fAxisPosX;
                } else {
                    ix1 = (int) (rcPanel.getWidth() - fAxisPosX);
                }

                // The off-edge test uses the unmirrored axis position in both modes, so it counts
                // samples older than the axis start whichever way the chart moves.
                if ((iMoveMode == RealTimeTrendDraw2.MM_RTOL ? ix1 : (int) fAxisPosX) < 0) {
                    index++; //记录超出边界的点数
                }

                int iy1 = 0;
                // During the build rcPanel.y is 0, so subtracting it leaves y in image
                // coordinates.
                iy1 = y_JAxis.mapCo(fDataY, i) - rcPanel.y;

                // Only plain curves skip a point that falls on the same pixel as the previous one,
                // which avoids zero-length segments.
                if (item.iCurveStyle == 0
                        && iX0 == ix1 && iY0 == iy1) {//普通曲线且坐标与上一点重复，
                    continue;                       //跳到下一点
                }

                if (bFirst == true) {
                    gp.moveTo(ix1, iy1);
                    bFirst = false;
                } else {
                    // Style 0 joins points directly. Style 2 draws steps, across at the old height
                    // and then up or down: from 10,50 to 20,30 it adds 20,50 and then 20,30. Other
                    // styles add no segments after the first point.
                    if (item.iCurveStyle == 0) {
                        gp.lineTo(ix1, iy1);
                    } else if (item.iCurveStyle == 2) {
                        gp.lineTo(ix1, iY0);
                        gp.lineTo(ix1, iy1);
                    }
                }
                iX0 = ix1;
                iY0 = iy1;
                // Point markers are painted onto the image at once, centered on the point and
                // iBlockSize wide. Style 2 draws squares and style 1 draws circles.
                if (item.iPointStyle == 2) {
                    g.fillRect(ix1 - item.iBlockSize / 2, iy1 - item.iBlockSize / 2, item.iBlockSize, item.iBlockSize);
                } else if (item.iPointStyle == 1) {
                    g.fillOval(ix1 - item.iBlockSize / 2, iy1 - item.iBlockSize / 2, item.iBlockSize, item.iBlockSize);
                }

            }
            // Only points past the panel's oldest-time edge are dropped, and one of them is kept so
            // the path still enters from that edge. With 5 points off that edge, 4 are removed. The count
            // is made before the repeated-pixel skip, so skipped points are counted too. Removal
            // is from the front, which holds the oldest samples because addData appends.
            for (int n = 0; n < index - 1; n++) {
                curveDataBuffer.data.remove(0);
            }
            // The path is drawn after the trimming loop, but it was built from all the samples
            // before trimming.
            g.draw(gp);

            //mark point
            for (CurveAddOn addOn : (ArrayList<CurveAddOn>) item.addOns) {
                if (addOn.isMarkedAddOn()) {
                    CurveMarkAddOn cma = (CurveMarkAddOn) addOn;
                    cma.render(g, this, i, rcPanel);
                }
            }
        }
        g.dispose();
        g = null;

        // Restores the real panel position and axis layout saved before drawing, then lowers the
        // building flag.
        layoutPanel(save);
        bIsBuilding = false;
    }

    /**
     * Entry point for drawing. Process and dynamic sources go to their own painters. The real-time
     * path draws background and axes, the buffered curves if an image exists, zero lines, border,
     * legend, cursor readout and, when enabled, the newest-value column.
     */
    public void paint(Graphics2D g) {
        // Scale is recorded before any branch, so each source keeps it current for the next
        // rebuildBuffer.
        scale = Math.max(g.getTransform().getScaleX(), g.getTransform().getScaleY());
        if (dataResourceType == DATASTREAM_TYPE_PROCESS) {
            paintCurvePoints(g);
            return;
        } else if (dataResourceType == DATASTREAM_TYPE_DYNAMIC) {
            paintQuickTrend(g);
            return;
        }

        // Without an image, for example before a provider is connected, only the background and
        // axes are drawn in place of curves.
        if (m_bufferdImage != null) {
            // While a rebuild is running, the whole frame is skipped, including axes, legend and
            // readout.
            if (bIsBuilding) {
                return;
            }
            g.setColor(crPanel);
            g.fill(rcPanel);

            //--x-axis grid
            boolean bHGrid = false;
            boolean bVGrid = false;
            if (iGridType == CHART_GRID_HORZ
                    || iGridType == CHART_GRID_BOTH) {
                bHGrid = true;
            }
            if (iGridType == CHART_GRID_VERT
                    || iGridType == CHART_GRID_BOTH) {
                bVGrid = true;
            }

            // The real-time path always asks the axes to draw their own edge, whatever edgeMode
            // holds.
            x_JAxis.render(g, bVGrid, rcPanel.height, crGrid, true);
            y_JAxis.render(g, bHGrid, rcPanel.width, crGrid, true);

            transform = g.getTransform();
            // The image is drawn one to one into the panel rectangle from its top-left corner.
            g.drawImage(m_bufferdImage, (int) rcPanel.getX(), (int) rcPanel.getY(), (int) (rcPanel.getX() + rcPanel.getWidth()), (int) (rcPanel.getY() + rcPanel.getHeight()),
                    0, 0, rcPanel.width, rcPanel.height, null);
        } else {
            g.setColor(crPanel);
            g.fill(rcPanel);

            //--x-axis grid
            boolean bHGrid = false;
            boolean bVGrid = false;
            if (iGridType == CHART_GRID_HORZ
                    || iGridType == CHART_GRID_BOTH) {
                bHGrid = true;
            }
            if (iGridType == CHART_GRID_VERT
                    || iGridType == CHART_GRID_BOTH) {
                bVGrid = true;
            }
            x_JAxis.render(g, bVGrid, rcPanel.height, crGrid, true);
            y_JAxis.render(g, bHGrid, rcPanel.width, crGrid, true);
        }

        // A horizontal line is drawn at value 0 for each curve in turn, since each curve index may
        // map 0 to a different height.
        if (JYAxis2.bShowZeroLine == true) {
            for (int i = 0; i < curveItems.size(); i++) {
                g.setColor(crGrid);
                int iy = y_JAxis.mapCo(0, i);
                g.drawLine((int) rcPanel.getX(), iy, (int) rcPanel.getX() + rcPanel.width, iy);
            }
        }


        //--draw edge
        switch (edgeMode) {
            case 1:
                g.setColor(edgeColor);
                g.draw(rcPanel);
                break;
            case 2:
                ShapeFunc.DrawPanel(g, rcPanel, 1, edgeColor, true);
                break;
            case 3:
                ShapeFunc.DrawPanel(g, rcPanel, 1, edgeColor, false);
                break;
            default:
                break;
        }

        //--
        if (bShowLegend) {
            legendPart.render(g);
        }

        //--
        if (bJITShow == true
                && rcPanel.contains(ptJIT) == true) {
            g.setColor(Color.WHITE);
            g.setStroke(new BasicStroke(1.00f));
            g.drawLine(ptJIT.x, rcPanel.y,
                    ptJIT.x, rcPanel.y + rcPanel.height);


            FontRenderContext frc = g.getFontRenderContext();

            g.setFont(x_JAxis.lfMark);
            String strTemp = "";
            // In left-to-right mode the time under the cursor is measured from the right edge,
            // matching the mirrored axis.
            if (iMoveMode == RealTimeTrendDraw2.MM_RTOL) {
                strTemp = x_JAxis.getAxisModel().getTip(ptJIT.x - rcPanel.x, 0);
            } else {
                strTemp = x_JAxis.getAxisModel().getTip(rcPanel.x + rcPanel.width - ptJIT.x, 0);
            }
            strTemp = strTemp.replace('\n', ' ');
            TextLayout tl = new TextLayout(strTemp, x_JAxis.lfMark, frc);
            double xOffset = ptJIT.x - (tl.getBounds().getWidth() / 2);
            tl.draw(g, (float) xOffset, rcPanel.y - 2);

            int iSize = curveItems.size();
            // The box height here counts through vsize, while rows below are drawn only for shown
            // curves.
            int viSize = curveItems.vsize();
            if (iSize == 0)
                return;

            g.setFont(y_JAxis.lfMark);

            double dbWidth = 0;
            // Name column width works the same as in paintQuickTrend: the longest shown name plus
            // a colon, with the middle part kept for three-part $ names.
            if(showCurveName) {
                String maxLenStr="";
                for(int i=0;i<iSize;i++){
                    CurveItem ci = curveItems.get(i);
                    if (ci.bShow == false) {
                        continue;
                    }
                    String tmpStr = ci.strData;

                    String tmp[] = tmpStr.split("\\$");
                    if (tmp.length == 3) {
                        tmpStr = tmp[1];
                    }
                    if (tmpStr.length() > maxLenStr.length()) {
                        maxLenStr = tmpStr;
                    }
                }
                tl = new TextLayout(maxLenStr + ":", y_JAxis.lfMark, frc);
                dbWidth = tl.getBounds().getWidth();
            }
            tl = new TextLayout(valueFormat, y_JAxis.lfMark, frc);
            Rectangle2D rc2D = tl.getBounds();

            Rectangle2D rcInfoWindow = new Rectangle2D.Double(ptJIT.x + 14, ptJIT.y + 16,
                    6 + rc2D.getWidth()+dbWidth + 5,
                    +3 + (rc2D.getHeight() + 4) * viSize + 2 * (viSize - 1) + 2);

            double dbRight = rcInfoWindow.getX() + rcInfoWindow.getWidth();
            double dbBottom = rcInfoWindow.getY() + rcInfoWindow.getHeight();

            Rectangle rc = rcInfoWindow.getBounds();

            if (dbRight > (rcPanel.getX() + rcPanel.getWidth())) {
                int iWidth = (int) ((rcPanel.getX() + rcPanel.getWidth()) - dbRight);
                rc.translate(iWidth, 0);
            }
            if (dbBottom > (rcPanel.getY() + rcPanel.getHeight())) {
                int iHeight = (int) ((rcPanel.getY() + rcPanel.getHeight()) - dbBottom);
                rc.translate(0, iHeight);
            }

            //draw background
            g.setColor(Color.GRAY);
            g.fill(rc);

            //draw border
            ShapeFunc.DrawPanel(g, rc, 1, Color.GRAY, true);
            int ix = rc.x + 4;
            int iy = rc.y + 3;

            int midW = (int) (rc2D.getWidth()+dbWidth + 4);
            int midH = (int) (rc2D.getHeight() + 4);

            for (int i = 0; i < iSize; i++) {
                CurveItem tci = curveItems.get(i);
                // Hidden curves get no row.
                if (tci.bShow == false) {
                    continue;
                }
                Object dx = null;
                if (iMoveMode == RealTimeTrendDraw2.MM_RTOL) {
                    dx = x_JAxis.getAxisModel().getTip2(ptJIT.x - rcPanel.x, 0);
                } else {
                    dx = x_JAxis.getAxisModel().getTip2((rcPanel.x + rcPanel.width - ptJIT.x), 0);
                }
                float val = 0;
                //date转long
                long lDx = ((Long) dx).longValue();
                CurveDataBuffer curveDataBuffer = (CurveDataBuffer) tci.getCurveDataModel();
                int size = curveDataBuffer.size();
                CurveData prevData;
                CurveData nextData;
                // Scans for the pair of adjacent samples whose time range holds the cursor time,
                // from the earlier time inclusive to the later exclusive, and shows the earlier
                // value. With samples at 1000, 2000 and 3000 holding 5, 6 and 7, a cursor at 2500
                // reads 6. A cursor at 3200 matches no pair, so val stays 0.
                for (int ii = 0; ii < size; ii++) {
                    prevData = (CurveData) curveDataBuffer.data.get(ii);
                    if (ii == size - 1) {
                        continue;
                    }
                    nextData = (CurveData) curveDataBuffer.data.get(ii + 1);
                    if ((lDx >= prevData.getTime() && lDx < nextData.getTime())) {
                        val = (float) prevData.getValue();
                        break;
                    }
                }

                DecimalFormat df;
                String strTips;
                String tips = valueFormat.substring(valueFormat.indexOf(".")-1);

                df=new DecimalFormat(tips);
                strTips = "---";


                if (!Float.isNaN(val)) {
                    strTips = df.format(val);
                }


                // Here the name prefix is added even when strData is empty.
                if(showCurveName) {
                    String tmpStr = tci.strData;

                    String tmp[] = tmpStr.split("\\$");
                    if (tmp.length == 3) {
                        tmpStr = tmp[1];
                    }
                    strTips = tmpStr + ":" + strTips;
                }
                g.setColor(tci.crLine);

                g.fillRect(ix, iy, midW, midH);
                g.setColor(Color.black);
                if(strTips.indexOf(":") != -1) {
                    String[] tmp=strTips.split(":");
                    g.drawString(tmp[0], ix + 2, iy + midH - 2);
                    g.drawString(":"+tmp[1], ix + 2+(int)dbWidth, iy + midH - 2);
                }else{
                    g.drawString(strTips, ix + 2, iy + midH - 2);
                }

                iy += midH + 2;
            }


        }
        //新数值显示
        if (!bNewValueShow) {
            // Newest-value column: a gray box placed 14 pixels right of the panel starting at its
            // vertical middle, with one row per shown curve. Unlike the cursor box, its position
            // is not adjusted to stay inside any bounds.
            return;
        }
        // ix is the panel's right edge, the base point for this column.
        int ix = rcPanel.x + rcPanel.width;
        FontRenderContext frc = g.getFontRenderContext();
        int iSize = curveItems.size();
        int viSize = curveItems.vsize();
        if (viSize == 0)
            return;

        g.setFont(y_JAxis.lfMark);
        TextLayout tl = new TextLayout(valueFormat, y_JAxis.lfMark, frc);
        Rectangle2D rc2D = tl.getBounds();

        // The box size uses the same formula as the cursor readout but without a name column, with
        // vsize as the row count.
        Rectangle2D rcInfoWindow = new Rectangle2D.Double(ix + 14, rcPanel.getY() + rcPanel.height / 2,
                6 + rc2D.getWidth() + 5,
                +3 + (rc2D.getHeight() + 4) * viSize + 2 * (viSize - 1) + 2);

        double dbRight = rcInfoWindow.getX() + rcInfoWindow.getWidth();
        double dbBottom = rcInfoWindow.getY() + rcInfoWindow.getHeight();

        Rectangle rc = rcInfoWindow.getBounds();

        //draw background
        g.setColor(Color.GRAY);
        g.fill(rc);

        //draw border
        ShapeFunc.DrawPanel(g, rc, 1, Color.GRAY, true);
        int ix2 = rc.x + 4;
        int iy2 = rc.y + 3;

        int midW = (int) (rc2D.getWidth() + 4);
        int midH = (int) (rc2D.getHeight() + 4);

        // Entries are indexed by curve position, so slots for hidden curves stay null.
        String strTips[] = new String[iSize];
        for (int i = 0; i < iSize; i++) {
            CurveItem tci = curveItems.get(i);
            if (tci.bShow == false) {
                continue;
            }
            strTips[i] = "--";
            CurveDataBuffer curveDataBuffer = (CurveDataBuffer) tci.getCurveDataModel();
            int size = curveDataBuffer.size();
            // An empty buffer leaves "--". Otherwise the last sample, which is the newest because
            // addData appends, is formatted with the valueFormat-derived pattern.
            if (size != 0) {
                CurveData data = (CurveData) curveDataBuffer.data.get(size - 1);
                String tips = valueFormat.substring(valueFormat.indexOf(".")-1);
                strTips[i] = new DecimalFormat(tips).format(data.getValue());
            }
            g.setColor(tci.crLine);
            g.fillRect(ix2, iy2, midW, midH);
            g.setColor(Color.black);
            g.drawString(strTips[i], ix2 + 2, iy2 + midH - 2);

            iy2 += midH + 2;
        }
    }

    //是否包含曲线
    public boolean hasCurve(final String strData) {
        // Matches strData exactly, case included, and stops at the first hit.
        for (int i = 0; i < curveItems.size(); i++) {
            CurveItem ci = curveItems.get(i);
            if (ci.strData.equals(strData)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Removes each curve whose strCurveName equals the argument and sends its index to every
     * listener's onDelItem.
     */
    public void removeCurveItem(final String strCurveName) {
        for (int i = 0; i < curveItems.size(); i++) {
            CurveItem ci = curveItems.get(i);
            if (ci.strCurveName.equals(strCurveName)) {

                curveItems.remove(i);

                for (Object o : CurveItemChangeListner) {
                    CurveItemChanged ch = (CurveItemChanged) o;
                    ch.onDelItem(i);
                }
            }
        }
    }

    /**
     * Removes from the last index down, so each index sent to onDelItem was valid before that
     * removal. Dropping the image means real-time curves stay off screen until setBound runs again
     * with a provider connected.
     */
    public void clear() {
        for (int i = curveItems.size() - 1; i >= 0; i--) {
            curveItems.remove(i);

            for (Object o : CurveItemChangeListner) {
                CurveItemChanged ch = (CurveItemChanged) o;
                ch.onDelItem(i);
            }
        }
        m_bufferdImage = null;
    }

    /**
     * Removes one curve by position and tells listeners its index, with no provider
     * unregistration.
     */
    public void removeCurveItem(int iIndex) {
        curveItems.remove(iIndex);

        for (Object o : CurveItemChangeListner) {
            CurveItemChanged ch = (CurveItemChanged) o;
            ch.onDelItem(iIndex);
        }
    }

    //增加CurveItem
    public CurveItem addCurveItem(final String strCurveName, final String strData,
                                  double minVal, double maxVal, Color cr) {
        // Builds a curve with the default styling that setVar uses, a fresh empty buffer and the
        // given color, appends it, and calls onAddItem on listeners. It does not register the
        // variable with the cache provider.
        CurveItem ci = new CurveItem();
        ci.crLine = cr;
        ci.iPointStyle = 0;
        ci.iLineStyle = 0;
        ci.iLineThick = 1;
        ci.iBlockSize = 3;
        ci.iCurveStyle = 0;
        ci.iCurveDataType = 0;
        ci.strData = strData;
        ci.strData2 = "";
        ci.strCurveName = strCurveName;
        ci.setCurveDataModel(curveDataModelIns());

        curveItems.add(ci);

        for (Object o : CurveItemChangeListner) {
            CurveItemChanged ch = (CurveItemChanged) o;
            ch.onAddItem(ci);
        }

        return ci;
    }

    //增加CurveItem
    public CurveItem addCurveItem(CurveItem ci) {
        // Whatever data model the item carried is replaced with a new empty buffer before the item
        // joins the list.
        ci.setCurveDataModel(curveDataModelIns());

        curveItems.add(ci);

        for (Object o : CurveItemChangeListner) {
            CurveItemChanged ch = (CurveItemChanged) o;
            ch.onAddItem(ci);
        }

        return ci;
    }

    /**
     * Factory for every curve's data model in this class. rebuildBuffer, paint and buildPoint cast
     * models back to CurveDataBuffer.
     */
    public CurveDataModel curveDataModelIns() {
        return new CurveDataBuffer();
    }

    public void setDenseDataProvider(DenseDataProvider tddp) {
        ddpi = tddp;
    }

    public DenseDataProvider getDenseDataProvider() {
        return ddpi;
    }


    /**
     * Builds a new chart with the same Y axis mode and copies every setting into it. bClip is not
     * read; Copy is always called with bClone true, so the copy also takes this chart's bounds.
     */
    @Override
    public Object Clone(boolean bClip) {
        RealTimeTrendDraw2 tt = new RealTimeTrendDraw2(this.y_JAxis.getAxisMode());
        tt.Copy(this, true);

        return (Object) tt;
    }

    /**
     * Returns a one-line tip holding the newest cached value with 2 decimals, plus the variable's
     * unit when the var provider knows it. The value comes straight from mytchp, so a cache
     * provider must be connected.
     */
    public String[] getTipInfo(int iIndex, Object value) {
        CurveItem item = curveItems.get(iIndex);
        VarInfo vi = null;
        if (vp != null) {
            vi = vp.getVarInfo(item.strData);
        }

        Vector v = new Vector();

        String unit = "";
        if (vi != null) {
            unit = vi.getStrUnit();
        }
        // The value object argument is not read; the value always comes from the cache provider.
        double dValue = mytchp.getlatestVar(item.strData);
        v.add(RM.gs("当前值:") + DataAxisModel.parseDouble(dValue, 2) + unit);


        String str[] = new String[v.size()];
        for (int i = 0; i < v.size(); i++) {
            str[i] = (String) v.get(i);
        }

        return str;
    }

    /**
     * Fills the property table in display order: chart settings, X axis, Y axis, legend, curve
     * configuration, then real-time options. The axis and legend tables are each gathered into a
     * scratch table and renamed to their group before merging.
     */
    public boolean getPropTbl(PropertiesTblObj propTbl) {
        propTbl.addProp(MyResourceManager.SettingOf(MyResourceManager.Curve), RM.gs("面板颜色"), "Color");
        propTbl.addProp(MyResourceManager.Legend, RM.gs("图例数据格式"), "String");
        propTbl.addProp(MyResourceManager.SettingOf(MyResourceManager.Curve), RM.gs("网格颜色"), "Color");
        propTbl.addProp(MyResourceManager.SettingOf(MyResourceManager.Curve), RM.gs("曲线栅格"), RM.gs("曲线栅格"));
        propTbl.addProp(MyResourceManager.SettingOf(MyResourceManager.Curve), MyResourceManager.Edge, MyResourceManager.Edge);
        propTbl.addProp(MyResourceManager.SettingOf(MyResourceManager.Curve), RM.gs("边缘颜色"), "Color");


        // iTbl is reused, so RemoveProp(-1) empties it between the X axis, Y axis and legend
        // passes.
        PropertiesTblObj iTbl=new PropertiesTblObj();
        x_JAxis.getPropTbl(iTbl);
        iTbl.resignGroup(MyResourceManager.XAxis);

        propTbl.combinePropTbl(iTbl);
        iTbl.RemoveProp(-1);

        y_JAxis.getPropTbl(iTbl);
        iTbl.resignGroup(MyResourceManager.YAxis);
        propTbl.combinePropTbl(iTbl);


        propTbl.addProp(MyResourceManager.Legend, RM.gs("显示图例"), "Boolean").setneedrefresh();
        // Legend detail properties appear only while the legend is shown; the show-legend entry is
        // flagged to refresh the table when toggled.
        if (bShowLegend) {
            iTbl.RemoveProp(-1);
            legendPart.getPropTbl(iTbl);
            iTbl.resignGroup(MyResourceManager.Legend);
            propTbl.combinePropTbl(iTbl);
        }

        propTbl.addProp(MyResourceManager.SettingOf(MyResourceManager.Curve)
                , MyResourceManager.Configuration(MyResourceManager.Curve)
                , MyResourceManager.Configuration(MyResourceManager.Curve));


        propTbl.addProp(MyResourceManager.SettingOf(MyResourceManager.RealTimeCurve),
                MyResourceManager.ScanCycle, MyResourceManager.ScanCycle);
        propTbl.addProp(MyResourceManager.SettingOf(MyResourceManager.RealTimeCurve), RM.gs("实时曲线数据源"), RM.gs("实时曲线数据类型"));
        propTbl.addProp(MyResourceManager.SettingOf(MyResourceManager.RealTimeCurve), RM.gs("实时曲线移动方向"), RM.gs("实时曲线移动方向"));
        propTbl.addProp(MyResourceManager.SettingOf(MyResourceManager.RealTimeCurve), RM.gs("按包获取过程数据"), "Boolean");
        propTbl.addProp(MyResourceManager.SettingOf(MyResourceManager.RealTimeCurve), RM.gs("显示最新值"), "Boolean");
        // In Y axis mode 1 the percentage-display property is taken out of the merged table.
        if (y_JAxis.getAxisMode() == 1) {
            propTbl.RemoveProp(RM.gs("按照百分比显示"));
        }
        return true;
    }

    public Object getPropConstraintPara(String propertyName) {
        return null;
    }

    /**
     * Looks up a property value by group and name. The show-legend and legend-format names are
     * checked first, in any group. Axis and legend groups are handed to those parts, and unmatched
     * pairs return null.
     */
    public Object getProp(final String strGroup, final String strName) {
        if (strName.equals(RM.gs("显示图例"))) {
            return (Object) bShowLegend;
        }
        if (strName.equals(RM.gs("图例数据格式"))) {
            return (Object) valueFormat;
        }
        //--实时曲线设置
        if (strGroup.equals(MyResourceManager.SettingOf(MyResourceManager.RealTimeCurve))) {
            // Real-time options return boxed values of the fields step and paint read.
            if (strName.equals(MyResourceManager.ScanCycle)) {
                return scanCycle;
            }
            if (strName.equals(RM.gs("实时曲线移动方向"))) {
                return iMoveMode;
            }
            if (strName.equals(RM.gs("实时曲线数据源"))) {
                return dataResourceType;
            }
            if (strName.equals(RM.gs("按包获取过程数据"))) {
                return processDataFetchPackMode;
            }
            if (strName.equals(RM.gs("显示最新值"))) {
                return bNewValueShow;
            }
        }

        //--曲线全局设置
        if (strGroup.equals(MyResourceManager.SettingOf(MyResourceManager.Curve))) {
            if (strName.equals(RM.gs("面板颜色"))) {
                return crPanel;
            } else if (strName.equals(RM.gs("网格颜色"))) {
                return crGrid;
            } else if (strName.equals(RM.gs("边缘颜色"))) {
                return edgeColor;
            } else if (strName.equals(RM.gs("曲线栅格"))) {
                return iGridType;
            } else if (strName.equals(MyResourceManager.Configuration(MyResourceManager.Curve))) {
                return curveItems;
            } else if (strName.equals(MyResourceManager.Edge)) {
                return edgeMode;
            }
        } else if (strGroup.equals(MyResourceManager.Legend)) {
            return legendPart.getProp("", strName);
        } else if (strGroup.equals(MyResourceManager.XAxis)) {
            return x_JAxis.getProp("", strName);
        } else if (strGroup.equals(MyResourceManager.YAxis)) {
            return y_JAxis.getProp("", strName);
        }
        return null;
    }

    /**
     * Applies a property edit and returns true when the group and name were handled. The legend
     * format is checked first. Axis and legend groups are passed to those parts, and the Y axis
     * side switch also redoes the layout.
     */
    public boolean dispatchProps(final String strGroup, final String strName, Object value) {
        if (strName.equals(RM.gs("图例数据格式"))) {
            String tmp=value.toString();
            try{
                // Accepts only zeros, a dot and zeros, up to 20 on each side, with word boundaries
                // requiring at least one zero on each side: "0.000" is accepted, while ".00" and
                // "#.##" are rejected. A rejected value falls through to the later checks.
                boolean status= tmp.matches("([0]{0,20})\\b\\.\\b([0]{0,20})");
                if(status){
                    valueFormat = tmp;
                    return true;
                }
            }catch(Exception e){
            }
        }

        // Show-legend is matched by name alone, before any group test.
        if (strName.equals(RM.gs("显示图例"))) {
            bShowLegend = ((Boolean) value).booleanValue();
            return true;
        } else if (strGroup.equals(MyResourceManager.SettingOf(MyResourceManager.Curve))) {
                if (strName.equals(RM.gs("面板颜色"))) {
                    crPanel = (Color) value;
                } else if (strName.equals(RM.gs("网格颜色"))) {
                    crGrid = (Color) value;
                } else if (strName.equals(RM.gs("边缘颜色"))) {
                    edgeColor = (Color) value;
                } else if (strName.equals(MyResourceManager.Edge)) {
                    edgeMode = (Integer) value;
                } else if (strName.equals(RM.gs("曲线栅格"))) {
                    iGridType = (Integer) value;
                } else if (strName.equals(MyResourceManager.Configuration(MyResourceManager.Curve))) {
                    // The copied configuration gets new empty buffers for every curve, then
                    // onItemReset so the Y axis scales follow the new list.
                    curveItems.Copy((CurveItems) value, true);

                    for (int i = 0; i < curveItems.size(); i++) {
                        curveItems.get(i).setCurveDataModel(curveDataModelIns());
                    }

                    for (Object o : CurveItemChangeListner) {
                        CurveItemChanged ch = (CurveItemChanged) o;
                        ch.onItemReset(curveItems.get());
                    }
                } else {
                    return false;
                }
            return true;
        } else if (strGroup.equals(MyResourceManager.Legend)) {
            return legendPart.dispatchProps("", strName, value);
        } else if (strGroup.equals(MyResourceManager.XAxis)) {
            return x_JAxis.dispatchProps("", strName, value);
        } else if (strGroup.equals(MyResourceManager.YAxis)) {
            // Moving the Y axis to the other side needs recalLayout to place it on the new edge.
            if (strName.equals(RM.gs("坐标轴位于曲线右侧"))) {
                y_JAxis.dispatchProps("", strName, value);
                recalLayout();
                return true;
            }
            return y_JAxis.dispatchProps("", strName, value);
        }

        //--实时曲线设置
        if (strGroup.equals(MyResourceManager.SettingOf(MyResourceManager.RealTimeCurve))) {
            // These fields are only read later by step, paint and Save, so a change takes effect
            // on the next step or repaint.
            if (strName.equals(MyResourceManager.ScanCycle)) {
                scanCycle = (Integer) value;
            } else if (strName.equals(RM.gs("实时曲线移动方向"))) {
                iMoveMode = (Integer) value;
            } else if (strName.equals(RM.gs("实时曲线数据源"))) {
                // Changing the source here leaves trendCurveViewController as it is; only Load
                // installs the state controller for the dynamic source.
                dataResourceType = (Integer) value;
            } else if (strName.equals(RM.gs("按包获取过程数据"))) {
                processDataFetchPackMode = (Boolean) value;
            } else if (strName.equals(RM.gs("显示最新值"))) {
                bNewValueShow = (Boolean) value;
            } else {
                return false;
            }
            return true;
        }

        return false;
    }


    public VarInfo getVarInfo(String strVarName) {
        return null;
    }

//-----------------------------------------------------------------------------------
//-----------------------------------------------------------------------------------
    public void Save(XArchive xa, int iProjectID, int iVersion) {
        // Writes fields in the exact order Load reads them back, curves and sub-parts included. An
        // IOException stops the write without any report.
        try {
            xa.writeObject(crPanel);
            xa.writeObject(crGrid);
            xa.writeInt(iGridType);
            xa.writeInt(curveItems.size());
            for (int i = 0; i < curveItems.size(); i++) {
                curveItems.get(i).Save(xa, iProjectID, iVersion);

            }
            x_JAxis.Save(xa, iProjectID, iVersion);
            y_JAxis.Save(xa, iProjectID, iVersion);

            xa.writeBoolean(bShowLegend);
            legendPart.Save(xa, iProjectID, iVersion);

            xa.writeInt(scanCycle);
            xa.writeInt(iMoveMode);

            xa.writeInt(edgeMode);
            xa.writeObject(edgeColor);

            xa.writeInt(dataResourceType);

            xa.writeString(valueFormat);

            xa.writeBoolean(processDataFetchPackMode);

            xa.writeBoolean(bNewValueShow);

        } catch (IOException ex) {
        }

    }

    /**
     * Reads settings in the order Save wrote them. Fields added in later formats are read only
     * when iVersion reaches their threshold, so older archives keep the field defaults. Loaded
     * curves are appended to any already in curveItems, and read errors end loading silently,
     * keeping whatever was read so far.
     */
    public void Load(XArchive xa, int iProjectID, int iVersion) {
        try {
            crPanel = (Color) xa.readObject();
            crGrid = (Color) xa.readObject();
            iGridType = xa.readInt();

            // Each curve gets this chart as owner before loading and a fresh empty buffer
            // afterward, so no sample data comes from the archive.
            int iCount = xa.readInt();
            for (int i = 0; i < iCount; i++) {
                CurveItem ci = new CurveItem();
                ci.setOwner(this);
                ci.Load(xa, iProjectID, iVersion);

                ci.setCurveDataModel(curveDataModelIns());

                curveItems.add(ci);
            }

            x_JAxis.Load(xa, iProjectID, iVersion);
            y_JAxis.Load(xa, iProjectID, iVersion);
            bShowLegend = xa.readBoolean();
            legendPart.Load(xa, iProjectID, iVersion);

            //通知Listener
            for (Object o : CurveItemChangeListner) {
                // Listeners such as the Y axis are matched to the loaded curves after the axes and
                // legend are read and before the real-time settings.
                CurveItemChanged ch = (CurveItemChanged) o;
                ch.onItemCorresponding(curveItems.get());
            }

            scanCycle = xa.readInt();
            iMoveMode = xa.readInt();

            // Border settings exist from version 246, the data source from 404, the value format
            // from 451, pack mode from 491 and the newest-value flag from 503.
            if (iVersion >= 246) {
                edgeMode = xa.readInt();
                edgeColor = (Color) xa.readObject();
            }

            if (iVersion >= 404) {
                dataResourceType = xa.readInt();
                //根据数据类型重新实例化型态
                if (dataResourceType == DATASTREAM_TYPE_DYNAMIC) {
                    // The dynamic source is painted through the quick trend view, which only the
                    // state controller provides.
                    trendCurveViewController = new TrendCurveStateViewController(this);
                }
            }

            if(iVersion>=451){
                valueFormat=xa.readString();
            }
            if (iVersion >= 491) {
                processDataFetchPackMode = xa.readBoolean();
            }
            if(iVersion>=503){
                bNewValueShow=xa.readBoolean();
            }
            

        } catch (ClassNotFoundException ex) {
        } catch (IOException ex) {
        }
    }

    /**
     * Copies settings, curves, axes and legend from another RealTimeTrendDraw2 into this one. With
     * bClone, the source bounds are applied through setBound, which runs before mytchp is copied,
     * so it only makes an offscreen image if this chart already has a provider. Scan cycle, move
     * mode, provider and newest-value flag are copied last.
     */
    public boolean Copy(Object o, boolean bClone) {
        RealTimeTrendDraw2 tt = (RealTimeTrendDraw2) o;
        crPanel = tt.crPanel;
        crGrid = tt.crGrid;
        iGridType = tt.iGridType;
        valueFormat=tt.valueFormat;
        processDataFetchPackMode = tt.processDataFetchPackMode;

        bShowLegend = tt.bShowLegend;
        edgeMode = tt.edgeMode;
        edgeColor = tt.edgeColor;

        dataResourceType = tt.dataResourceType;

        // Curves are copied before the Y axis matches to them through onItemCorresponding.
        curveItems.Copy(tt.curveItems, true);
        x_JAxis.Copy(tt.x_JAxis, true);
        y_JAxis.Copy(tt.y_JAxis, true);

        //重新给y轴
        y_JAxis.onItemCorresponding(curveItems.get());

        // The legend is copied after the curves it describes.
        legendPart.Copy(tt.legendPart, true);

        if (bClone) {
            setBound(tt.rcPanel);
        }

        scanCycle = tt.scanCycle;
        iMoveMode = tt.iMoveMode;
        mytchp = tt.mytchp;
        bNewValueShow= tt.bNewValueShow;
        return true;
    }

    /**
     * Rebuilds dense points if a provider is set. For the real-time source it then appends the
     * cached history of each curve, covering the axis length in seconds (60000 ms gives 60), to
     * that curve's buffer, and releases each clip after copying.
     */
    public void buildPoint() {
        if (ddpi != null) {
            ddpi.buildPoint();
        }

        if (RealTimeTrendDraw2.DATASTREAM_TYPE_REAL == this.dataResourceType) {
            for (int i = 0; i < curveItems.size(); i++) {
                CurveItem item = curveItems.get(i);
                if (mytchp != null) {
                    // Samples are appended after any already buffered, so calling this twice adds
                    // the cached span twice.
                    IDataClip dataClip = mytchp.getCacheData(item.strData, (long) (((TimeAxisModel) getXAxis().getAxisModel()).getLengthByMilli() / 1000.0));
                    if (dataClip != null) {
                        int size = dataClip.getsize();
                        for (int j = 0; j < size; j++) {
                            ((CurveDataBuffer) item.getCurveDataModel()).addData(dataClip.getvalue(j));
                        }
                        dataClip.release();
                    }
                }
            }
        }
    }

    /**
     * Returns true at most once per scanCycle and moves lastStepTime to now when it does. With
     * lastStepTime 10000 and a cycle of 1000, it is false at 10999 and true at 11000.
     */
    public boolean checkTimeReached() {
        long timex = System.currentTimeMillis();
        if (scanCycle != 0 && (timex >= (lastStepTime + scanCycle))) {
            lastStepTime = timex;
            return true;
        }
        return false;
    }

    public void step() {
        //动态数据源不处理
        if (dataResourceType == DATASTREAM_TYPE_DYNAMIC) return;

        // A paused chart keeps its axis and buffers unchanged until start() is called.
        if (bPaused) {
            return;
        }
        // The stepped flag and timestamp are set before sampling, so rebuildBuffer draws the
        // newest point at this time.
        lastStepTime = System.currentTimeMillis();
        stepped = true;
        // Converts the axis length to milliseconds by unit: seconds times 1000, minutes times
        // 60000, and the millisecond type times 100 as written. Other types are used unchanged. A
        // 60-second axis gives 60000.
        double dis = ((TimeAxisModel) x_JAxis.getAxisModel()).length;
        if (x_JAxis.getAxisModel().getType() == AxisModel.MILLSEC_TYPE) {
            dis *= 100;
        } else if (x_JAxis.getAxisModel().getType() == AxisModel.SECOND_TYPE) {
            dis *= 1000;
        } else if (x_JAxis.getAxisModel().getType() == AxisModel.MINUTE_TYPE) {
            dis *= 1000 * 60;
        }
        // While bDrawRightFlag holds, the axis start stays put until now reaches start plus
        // length. From then on, every step sets the start to now minus length so the newest time
        // sits at the right edge: now 100000 with length 60000 gives start 40000.
        if (bDrawRightFlag) {
            rightEdgeTime = ((TimeAxisModel) x_JAxis.getAxisModel()).startTime + (long) dis;
            if (lastStepTime >= rightEdgeTime) { //如果时间走到了X轴的最右边 则转回轴的左边
                bDrawRightFlag = false;
                ((TimeAxisModel) x_JAxis.getAxisModel()).setLogicParameter((long) (lastStepTime - dis),
                        ((TimeAxisModel) x_JAxis.getAxisModel()).length);
            }
        } else {//设置轴的起点,使X轴随时间移动
            ((TimeAxisModel) x_JAxis.getAxisModel()).setLogicParameter((long) (lastStepTime - dis),
                    ((TimeAxisModel) x_JAxis.getAxisModel()).length);
        }
        // The process source only asks the dense provider to fill data; paintCurvePoints draws
        // what it produces, and no rebuild happens here.
        if (dataResourceType == DATASTREAM_TYPE_PROCESS) {
            if (ddpi != null) {
                if (processDataFetchPackMode) {
                    ddpi.fillData((long)((TimeAxisModel) x_JAxis.getAxisModel()).getLengthByMilli());
                } else {
                    ddpi.fillData();
                }
            }
        } else {
            Object data = null;
            String bname;
            for (int i = 0; i < curveItems.size(); i++) {
                CurveItem item = curveItems.get(i);
                data = null;
                // Names known to NetNodeTags are read from the real-time database at layer 1,
                // using strData without its first character. All other curves are read through vp.
                if (NetNodeTags.getInstance().containsName(item.strCurveName)) {
                    RealDBConfig dbc = new RealDBConfig();
                    int layer = 1;
                    bname = item.strData;
                    data = dbc.getValueInt(layer, bname.substring(1), 0);
                } else {
                    data = vp.getVar(item.strData);
                }
                if (data != null) {
                    // The value's text is parsed as a double, and the sample is stamped with this
                    // step's time rather than a source time. Text that does not parse throws
                    // NumberFormatException out of step.
                    CurveData curveData = new CurveData(lastStepTime, Double.parseDouble(data.toString()));
                    ((CurveDataBuffer) item.getCurveDataModel()).addData(curveData);
                    Date dd = new Date();
                    String formatData = (new SimpleDateFormat("yyyy-mm-dd HH:mm:ss:sss")).format(dd);

                }
            }
            // Redraws the offscreen image after all curves are sampled, which also trims samples
            // that have scrolled out.
            rebuildBuffer();
        }

    }

    /**
     * Setting variables by object is not supported and always returns false.
     */
    @Override
    public boolean setVar(String strName, Object obj) {
        return false;
    }

    /**
     * Re-applies the current bounds, which makes a new offscreen image when a provider is
     * connected.
     */
    public void firstFrameChange() {
        setBound(rcPanel);
    }

    /**
     * Clears the pause so the next step moves the axis and samples again.
     */
    public void start() {
        bPaused = false;
    }

    /**
     * Pauses stepping; painting continues from the existing buffers.
     */
    public void stop() {
        bPaused = true;
    }

    /**
     * Per-curve store of real-time samples as CurveData, kept in arrival order because both
     * addData and putData append. rebuildBuffer and paint read the list directly, and
     * rebuildBuffer removes scrolled-out samples from its front.
     */
    private static class CurveDataBuffer extends CurveDataModel {

        double lowValue = Double.NaN;
        double highValue = Double.NaN;

        /**
         * Holds CurveData elements; index 0 is the oldest sample and the last one the newest.
         */
        private ArrayList data = new ArrayList();

        public CurveDataBuffer() {
        }

        @Override
        public CurveDataModel clone() {
            // A clone starts empty; no samples are carried over.
            return new CurveDataBuffer();
        }

        public void addData(CurveData curveData) {
            data.add(curveData);
        }

        @Override
        public void clear() {
            data.clear();
        }

        @Override
        public int size() {
            return data.size();
        }

        @Override
        public void putData(Object index, double v) {
            // The index object's text is parsed as a long time in milliseconds and the sample is
            // appended, so keys must be numeric.
            data.add(new CurveData(Long.parseLong(index.toString()), v));
        }

        @Override
        public double getData(Object index) {
            return 0;
        }

        @Override
        public Object[] keySets() {
            return null;
        }

        @Override
        public double nearValue(Object index, boolean vectExt) {
            return valueAtTime(((Long) index).longValue());
        }

        public double valueAtTime(long x) {
            return Double.NaN;
        }

        public double minValue() {
            return 0;
        }

        public double maxValue() {
            return 0;
        }

        public double averageValue() {
            return 0;
        }
    }
}
