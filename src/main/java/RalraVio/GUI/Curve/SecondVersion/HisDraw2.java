/*
 * Holds the state of a time-based trend chart and paints it onto a Graphics2D. That state covers
 * the curves, the two axes, the legend, grid and edge style, two verniers and the drawn marks.
 * setBound positions the axes and legend inside the panel rectangle. constructPath maps each
 * visible curve's data points to screen coordinates, caches a render path per curve and rebuilds
 * DrawMarks. paintx fills the background, renders the axes, draws the cached or freshly built
 * paths, the legend, the vernier handles and their value tables. Curve add, remove and reset calls
 * notify the registered CurveItemChanged listeners, including the y-axis registered by the
 * constructors, so per-curve axis state follows curveItems.
 */
package RalraVio.GUI.Curve.SecondVersion;

import RalraVio.Base.IXClone;
import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.X2;
import RalraVio.Base.XProperty;
import RalraVio.GUI.Curve.CurveDataModel;
import RalraVio.GUI.Curve.CurveItem;
import RalraVio.GUI.Curve.CurveItemChanged;
import RalraVio.GUI.Curve.CurveItems;
import RalraVio.GUI.Curve.DataPoint;
import RalraVio.GUI.Curve.JXAxis;
import RalraVio.GUI.Curve.LegendInfo;
import RalraVio.GUI.Curve.LegendInfoProvider;
import RalraVio.GUI.Curve.TimeAxisModel;
import RalraVio.GUI.PointCurveModel;
import RalraVio.GUI.ShapeFunc;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.VarInfo;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

/**
 * trend chart drawing logic
 */
public class HisDraw2 implements IXClone, XProperty, LegendInfoProvider {
  // x-axis and y-axis objects
  private JXAxis xAxis;
  /**
   * Queried with a curve index through getAxisModel(i) and mapCo(value, i), so its per-curve state
   * has to follow curveItems. The constructors register it as a change listener, which keeps it
   * informed of additions and removals.
   */
  private JYAxis2 yAxis;
  /** curve collection */
  public CurveItems curveItems = new CurveItems();
  /**
   * legend rendering area
   */
  public LegendPart2 legendPart;
  /** show legend */
  public boolean bShowLegend = true;
  /** edge style */
  public int edgeMode = 0;
  /** edge color */
  public Color edgeColor = Color.DARK_GRAY;
  /**
   * chart rectangular area
   */
  public Rectangle rcPanel = new Rectangle(0, 0, 0, 0);
  /**
   * change collection, when the curve element changes, notify the axis and other objects
   */
  protected Vector CurveItemChangeListner = new Vector();
  /** background color */
  protected Color crPanel = Color.BLACK;
  /** grid color */
  protected Color crGrid = Color.WHITE;
  /**Curve grid: 0: None, 1: horizontal grid, 2: vertical grid, 3: bidirectional grid*/
  protected int iGridType = CHART_GRID_NONE;

  /** vernier_1 */
  public CurveAttributes vernier_1 = new CurveAttributes();
  /** vernier_2 */
  public CurveAttributes vernier_2 = new CurveAttributes();

  /**
   * Starts out as the same object as vernier_1.
   */
  public CurveAttributes curVernier = vernier_1;

  /**
   * Recomputed on every paintx from vernier_1.lineWidth. It is true only when that x position is
   * at least 5 pixels right of the panel's left edge.
   */
  public boolean bV1Show = false;
  public boolean bV2Show = false;

  /**
   * Rebuilt on every paintx as the triangular handle under the x-axis at the vernier's x position.
   * Each paint replaces the previous path.
   */
  public GeneralPath v1Triangle;
  public GeneralPath v2Triangle;

  /** curve grid type: none */
  public final static int CHART_GRID_NONE = 0;
  /** curve grid type: horizontal grid */
  public final static int CHART_GRID_HORZ = 1;
  /** curve grid type: vertical grid */
  public final static int CHART_GRID_VERT = 2;
  /** curve grid type: bidirectional grid */
  public final static int CHART_GRID_BOTH = 3;

  /** whether to automatically adjust the Y-axis range */
  public static boolean bAutoRange = false;

  /**
   * When true, paintx ends by drawing a box to the right of the panel with the last data value of
   * each visible curve. Load reads this flag only for archive version 503 or later.
   */
  public boolean bRightValueShow = false;

  /**
   * Only its y coordinate is read, by the vernier tables for style-1 curves. A point counts as hit
   * when its cached screen position lies within iBlockSize pixels of (vernier x, ptJIT.y).
   */
  public Point ptJIT = new Point(0, 0);
  public Point ptAlarm = new Point(0, 0);
  /**
   * DecimalFormat pattern for vernier and right-hand values. The text is used from one character
   * before the '.', so "0000.00" becomes "0.00". The full string is also measured as sample text
   * to size the value boxes. dispatchProps only accepts zeros around a single dot.
   */
  private String valueFormat = "0000.00";

  /**
   * Cleared and refilled on each paint while vernier 1 is shown: one text per visible curve in
   * curve order, then the vernier's time string last. tips_2 does the same for vernier 2.
   */
  public ArrayList tips_1 = new ArrayList();
  public ArrayList tips_2 = new ArrayList();

  /** The value of this attribute is read from the configuration server */
  public boolean bLegendShowName = false;
  /**
   * Mark list for drawing trend graphs
   */
  public Vector DrawMarks = new Vector();
  /**
   * When true, paintx returns before drawing anything, not even the background.
   */
  public boolean isQuery = false;

  /**
   * default constructor: set up the axes
   */
  public HisDraw2() {
    // The x-axis uses a time model of SECOND_TYPE. The y-axis is built with mode 2; the other
    // constructor takes the mode explicitly, and Clone uses that constructor to keep the current
    // mode.
    xAxis = new JXAxis(new TimeAxisModel(TimeAxisModel.SECOND_TYPE));
    yAxis = new JYAxis2(2);
    addCurveItemChangedListner(yAxis);
    legendPart = new LegendPart2(this);
    // Any configured value other than "0" turns on curve names in the vernier tables.
    bLegendShowName = !X2.getConfServer().GetConfig(RM.gs("运行态配置"),
        RM.gs("曲线游标显示点名"), "0").equals("0");
  }

  /**
   * Same setup as the default constructor, except that the y-axis mode comes from the caller.
   */
  public HisDraw2(int axisMode) {
    xAxis = new JXAxis(new TimeAxisModel(TimeAxisModel.SECOND_TYPE));
    yAxis = new JYAxis2(axisMode);
    addCurveItemChangedListner(yAxis);
    legendPart = new LegendPart2(this);
    bLegendShowName = !X2.getConfServer().GetConfig(RM.gs("运行态配置"),
        RM.gs("曲线游标显示点名"), "0").equals("0");
  }

  /**
   * Add a change listener.
   * 
   * @param listner CurveItemChanged
   */
  public void addCurveItemChangedListner(CurveItemChanged listner) {
    // Duplicates are not filtered, so a listener added twice gets every notification twice.
    // Listeners are called in the order added.
    CurveItemChangeListner.add(listner);
  }

  /**
   * get x-axis
   * 
   * @return JXAxis
   */
  public JXAxis getXAxis() {
    return xAxis;
  }

  /**
   * get y-axis
   * 
   * @return JYAxis2
   */
  public JYAxis2 getYAxis() {
    return yAxis;
  }

  /**
   * Display graphics size in legend
   * 
   * @return int
   */
  @Override
  public int legendSize() {
    // Uses vsize rather than size. paintx uses the same vsize count to size its table rows, while
    // its indexing loops run over size.
    return curveItems.vsize();
  }

  /**
   * get specific legend information
   * 
   * @param i
   *          int
   * @return LegendInfo
   */
  public LegendInfo getInfo(int i) {
    // Indexes with vget, so i is in the same index space as legendSize.
    CurveItem item = curveItems.vget(i);
    // The legend entry takes the curve's line colour and toString2 label. The description is
    // appended as extra text only when it is non-empty.
    LegendInfo info = new LegendInfo(item.crLine, item.toString2());
    if (item.strDesc != null && item.strDesc.length() > 0) {
      info.addExtraInfo(item.strDesc);
    }
    return info;
  }

  public Color getCrPanel() {
    return crPanel;
  }

  public void setCrPanel(Color crPanel) {
    this.crPanel = crPanel;
  }

  public Color getCrGrid() {
    return crGrid;
  }

  public void setCrGrid(Color crGrid) {
    this.crGrid = crGrid;
  }

  public int getIGridType() {
    return iGridType;
  }

  /**
   * No range check. In paintx, values other than 1, 2 and 3 produce no grid lines.
   */
  public void setIGridType(int grid) {
    this.iGridType = grid;
  }

  /**
   * get the redraw area
   * 
   * @return Rectangle
   */
  public Rectangle getRefreshRect() {
    // get the total area, including two horizontal coordinate axes and a width equal to the vertical coordinate axis
    Rectangle rcRefresh = rcPanel.getBounds();
    // add coordinate axis data area size
    int iWid = yAxis.getLeftTipMargin();
    // The margins widen the panel rectangle so axis labels are included. Example: panel
    // (100,50,400,300), left margin 40, tip height 20, no legend gives (60,30,440,340).
    // grow(20,20) then returns (40,10,480,380).
    int iHei = xAxis.getTipHight();
    rcRefresh.x = rcRefresh.x - iWid;
    rcRefresh.width = rcRefresh.width + iWid;
    rcRefresh.y = rcRefresh.y - iHei;
    // With the legend shown, 10 pixels plus the legend's full height are added below the two label
    // bands.
    if (bShowLegend)
      rcRefresh.height = rcRefresh.height + iHei * 2 + 10 + legendPart.getWholeRect().height;
    else
      rcRefresh.height = rcRefresh.height + iHei * 2;
    rcRefresh.grow(20, 20);
    return rcRefresh;
  }

  /**
   * Set the rectangle size of the drawing area and adjust the x-axis and y-axis according to the size area.
   * 
   * @param rect Rectangle2D
   */
  public void setBound(Rectangle2D rect) {
    // Rectangle.setRect with double coordinates stores the smallest integer rectangle that
    // encloses rect, so fractional bounds round outward.
    rcPanel.setRect(rect);
    Point p, p1;
    // each axis is positioned by 2 points: its start point and its end point
    {
      p = new Point(rcPanel.x, rcPanel.y + rcPanel.height);
      p1 = new Point(rcPanel.x + rcPanel.width, rcPanel.y + rcPanel.height);
      // The x-axis runs left to right along the bottom edge of the panel.
      xAxis.setPositionInfo(p, p1);
    }
    {
      // The y-axis runs bottom to top on the right or the left edge. recalLayout repeats this
      // choice, so the two places must stay in step.
      if (yAxis.bRightAxis) {
        p = new Point(rcPanel.x + rcPanel.width, rcPanel.y + rcPanel.height);
        p1 = new Point(rcPanel.x + rcPanel.width, rcPanel.y);
      } else {
        p = new Point(rcPanel.x, rcPanel.y + rcPanel.height);
        p1 = new Point(rcPanel.x, rcPanel.y);
      }
      yAxis.setPositionInfo(p, p1);
    }
    // The legend is placed relative to the panel, offset by the x-axis label height plus 20
    // pixels.
    legendPart.setBeanBound(rcPanel.getBounds(), xAxis.getTipHight() + 20);

  }

  /**
   * recalLayout
   */
  public void recalLayout() {
    // Repositions only the y-axis and the legend; the x-axis keeps its position from the last
    // setBound. dispatchProps calls this after the y-axis side changes, and constructPath then
    // rebuilds the cached paths because the y mapping has changed.
    Point p, p1;
    if (yAxis.bRightAxis) {
      p = new Point(rcPanel.x + rcPanel.width, rcPanel.y + rcPanel.height);
      p1 = new Point(rcPanel.x + rcPanel.width, rcPanel.y);
    } else {
      p = new Point(rcPanel.x, rcPanel.y + rcPanel.height);
      p1 = new Point(rcPanel.x, rcPanel.y);
    }
    yAxis.setPositionInfo(p, p1);
    legendPart.setBeanBound(rcPanel.getBounds(), xAxis.getTipHight() + 20);
    constructPath();
  }

  /**
   * clear the red mark
   * 
   * @param point
   *
   */
  public boolean clearMark(Point2D point) {
    // Removes the first entry in DrawMarks lying within its curve's block size of the point, from
    // its curve's mark model and from DrawMarks. Returns false when no entry is that close.
    Iterator iterator = DrawMarks.iterator();
    while (iterator.hasNext()) {
      DrawMarkEntry curve = (DrawMarkEntry) iterator.next();
      // curveIndex is a position in curveItems, recorded when the entry was built by constructPath
      // or paintx. Removing curves afterwards can shift these positions.
      CurveItem item = curveItems.get(curve.curveIndex);
      if (point.distance(curve.x, curve.y) <= item.iBlockSize) {
        item.getHisDrawMarkModel().remove(curve.time);
        iterator.remove();
        // Returns after the first match, so one call removes at most one mark even if several
        // overlap the point.
        return true;
      }
    }

    return false;
  }

  /**
   * Rebuild the render paths of the visible curves and the list of drawn marks.
   */
  public void constructPath() {
    // Nothing is drawn here. The method only rebuilds each visible curve's renderPath and the
    // DrawMarks list, which paintx and clearMark consume.
    int curveSize = curveItems.size();
    // DrawMarks is rebuilt from scratch by the second loop below. That loop visits every curve,
    // hidden ones included.
    DrawMarks.clear();
    for (int i = 0; i < curveSize; i++) {
      CurveItem oneItem = curveItems.get(i);
      if (oneItem.bShow) {
        // A data reference starting with "DI$" gets a fixed -1.5 to 1.5 range instead of a
        // data-derived one.
        boolean isDiPoint = oneItem.strData.startsWith("DI$");
        // maximum and minimum value adjustment
        if (bAutoRange) {
          if (isDiPoint) {
            getYAxis().getAxisModel(i).setMinMaxValue(-1.5, 1.5);

          } else {
            // min receives the data maximum and max the data minimum, so the range pads each side
            // by 10% of the span. Example: data 10..20 gives 9..21. A flat series at 5 gives 4..6.
            double min = oneItem.getCurveDataModel().maxValue();
            double max = oneItem.getCurveDataModel().minValue();
            if (min == max)
              getYAxis().getAxisModel(i).setMinMaxValue(max - 1, min + 1);
            else
              getYAxis().getAxisModel(i).setMinMaxValue(max - (min - max) * 0.1, min + (min - max) * 0.1);
          }
        }
        // Marks are sorted on every rebuild, so the second loop adds DrawMarks entries in the
        // model's sorted order.
        oneItem.getHisDrawMarkModel().sort();

        float lineWidth = oneItem.iLineThick;
        if (lineWidth < 1) {
          lineWidth = 1;
        }

        GeneralPath arr = null;
        boolean moveTo = true;
        boolean drawed = false;

        arr = new GeneralPath();

        int size = oneItem.getCurveDataModel().size();

        // Far off-screen starting values, so no real first point can equal them.
        int lastX = -99999999;
        int lastY = -99999999;
        for (int j = 0; j < size; j++) {

          DataPoint oneDot = (DataPoint) oneItem.getCurveDataModel().getAt(j);
          // Both mappings take the curve index, so each curve can use its own y scale.
          // setScreenPos caches the position, which the vernier hit test for style-1 curves reads
          // later.
          int x = xAxis.mapCo(oneDot.time, i);
          int y = yAxis.mapCo(oneDot.value, i);
          oneDot.setScreenPos(x, y);
          if (moveTo) {
            // Styles 1 and 5, and a thickness of 0 or less, produce no path. Style 3 starts at the
            // panel's bottom-left corner, so closing the path later encloses an area to fill.
            if (oneItem.iLineThick > 0 && oneItem.iCurveStyle != 1 && oneItem.iCurveStyle != 5) {
              // line graph needs to set the starting point

              if (oneItem.iCurveStyle == 3) {
                arr.moveTo((float) rcPanel.getX(), (float) rcPanel.getY() + rcPanel.getHeight());
                arr.lineTo(x, y);
                drawed = true;
              } else {
                arr.moveTo(x, y);
              }
            }
            // do not draw the line in the first point
            moveTo = false;
          } else {
            // define the drawing mode according to the curve type
            if (oneItem.iLineThick > 0 && oneItem.iCurveStyle != 1 && oneItem.iCurveStyle != 5) {
              // Style 0 and style 3 add straight segments. Style 2 adds a horizontal step and then
              // a vertical step. Any other style value adds no segment.
              switch (oneItem.iCurveStyle) {
              case 0:
              case 3:
                // skip a point that maps to the same screen position as the previous one
                if ((x == lastX) && (y == lastY))
                  continue;
                arr.lineTo(x, y);
                drawed = true;
                break;
              case 2:
                // Holds the previous y across to the new x, then jumps to the new y. This gives a
                // staircase for held values.
                arr.lineTo(x, lastY);// x-axis movement
                arr.lineTo(x, y);// y-axis movement
                drawed = true;
                break;
              }
            }
          }

          lastX = x;
          lastY = y;
        }
        // if nothing is drawn, do not set arr
        oneItem.renderPath = null;
        if (drawed)
          oneItem.renderPath = arr;
      }
    }

    for (int i = 0; i < curveSize; i++) {
      CurveItem oneItem = curveItems.get(i);
      // collect the mark points of the curve
      for (int n = 0, size = oneItem.getHisDrawMarkModel().size(); n < size; n++) {
        HisDrawMarkModel.MarkEntry entry = oneItem.getHisDrawMarkModel().get(n);
        // y is interpolated along the curve by getMarkY, and x is the mark time mapped directly.
        // The value field is set to -1.0 here; paintx records the matching point's value instead.
        double dbt = getMarkY(entry.time, i);
        int x = xAxis.mapCo(entry.time, i);
        DrawMarks.add(new DrawMarkEntry(entry, i, x, (int) dbt, -1.0, entry.time));
      }
    }
  }

  /**
   * Screen y position of a mark at the given time on the curve with the given index.
   * 
   * @param time
   * @param index
   * @return
   */
  public int getMarkY(long time, int index) {
    // Walks consecutive point pairs and returns the y of the last segment whose time span contains
    // the mark time. It returns 0 when no segment does, including for curves with fewer than two
    // points. It also refreshes each point's cached screen position.
    int maxY = -9999999;
    int absValue = 0;
    CurveItem item = curveItems.get(index);
    String ptName = item.strCurveName;
    for (int i = 0, size = item.getCurveDataModel().size(); i < size - 1; i++) {
      DataPoint oneDot = (DataPoint) item.getCurveDataModel().getAt(i);
      DataPoint endDot = (DataPoint) item.getCurveDataModel().getAt(i + 1);
      int beginX = xAxis.mapCo(oneDot.time, index);
      int beginY = yAxis.mapCo(oneDot.value, index);
      oneDot.setScreenPos(beginX, beginY);

      int endX = xAxis.mapCo(endDot.time, index);

      // Curve names containing "DI" hold the left point's y across the segment, giving a step.
      // Names containing "AI" use the right point's y. "DI" is tested first, so a name containing
      // both is treated as a step. For other names maxY keeps its previous value.
      if (ptName.contains("DI")) {
        maxY = beginY;
        endDot.setScreenPos(endX, beginY);
      }

      else if (ptName.contains("AI")) {
        maxY = yAxis.mapCo(endDot.value, index);
        endDot.setScreenPos(endX, maxY);
      }

      int markX = xAxis.mapCo(time, index);
      // Preventing First and last point.
      if (oneDot.time == endDot.time) {
        // A pair of points with equal times takes maxY directly.
        absValue = maxY;
      }
      // Bounds are inclusive, so a mark exactly on a shared point matches both neighbouring
      // segments, and the later one wins. Example: begin (100,200), end (200,100), mark x 150
      // gives (100-200)/100*50+200 = 150.
      if ((time >= oneDot.time) && (time <= endDot.time)) {
        if (beginY == maxY) {
          absValue = maxY;
        } else
          absValue = (int) (((maxY - beginY) * 1.0 / (endX - beginX)) * (markX - beginX) + beginY);

      }
    }
    return absValue;
  }

  /**
   * binary search for the index of the data point at or before the given time
   * 
   * @param markTime
   * @param ptName
   * @param lowIndex
   * @param heightIndex
   * @return
   */
  private int findIndex(double markTime, CurveItem ptName, int lowIndex, int heightIndex) {
    // Binary search over an ascending-time series between lowIndex and heightIndex. Example: times
    // [0,10,20,30] with mark 25 narrows (0,3) to (1,3) to (2,3) and returns 2. Marks before the
    // first time return lowIndex. Marks at or after the last time return the second-last index, so
    // the caller still gets a segment ending at the last point.
    int midIndex = lowIndex + ((heightIndex - lowIndex) / 2);
    if (midIndex == lowIndex)
      return lowIndex;

    DataPoint midPoint = (DataPoint) ptName.getCurveDataModel().getAt(midIndex);
    long value = midPoint.time;
    if (markTime < value)
      return findIndex(markTime, ptName, lowIndex, midIndex);
    else if (markTime > value)
      return findIndex(markTime, ptName, midIndex, heightIndex);
    else
      return midIndex;

  }

  /**
   * draw curves &x and &y axes
   * 
   * @param g Graphics2D
   */
  public void paintx(Graphics2D g) {
    // draw background

    if (isQuery) {
      // Query mode suppresses the whole paint, including axes, legend and verniers.
      return;
    }
    g.setColor(crPanel);
    g.fill(rcPanel);

    boolean bHzGrid = false;
    boolean bVtGrid = false;
    // CHART_GRID_BOTH sets both flags; each single-direction type sets only its own.
    if (iGridType == CHART_GRID_HORZ || iGridType == CHART_GRID_BOTH)
      bHzGrid = true;
    if (iGridType == CHART_GRID_VERT || iGridType == CHART_GRID_BOTH)
      bVtGrid = true;

    // Each axis draws its own grid lines across the panel's height or width. The last argument is
    // true only when no edge style is set.
    xAxis.render(g, bVtGrid, rcPanel.height, crGrid, (edgeMode == 0));
    yAxis.render(g, bHzGrid, rcPanel.width, crGrid, (edgeMode == 0));

    // draw the border of graphics
    switch (edgeMode) {
    // Mode 1 outlines the panel in whatever colour the graphics currently has. Modes 2 and 3 draw
    // a panel frame in edgeColor with opposite boolean arguments. Any other mode draws no border.
    case 1:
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

    // draw curves

    int curveSize = curveItems.size();

    for (int i = 0; i < curveSize; i++) {
      CurveItem oneItem = curveItems.get(i);
      if (oneItem.bShow) {

        // maximum and minimum value adjustment
        if (bAutoRange && !oneItem.strData.startsWith("DI$")) {
          // Same padding as in constructPath: data from 10 to 20 gives 9 to 21. Curves whose data
          // starts with "DI$" keep the fixed range set there.
          double min = oneItem.getCurveDataModel().maxValue();
          double max = oneItem.getCurveDataModel().minValue();
          if (min == max) {
            getYAxis().getAxisModel(i).setMinMaxValue(max - 1, min + 1);
          } else {
            getYAxis().getAxisModel(i).setMinMaxValue(max - (min - max) * 0.1, min + (min - max) * 0.1);
          }
        }

        // pen
        g.setColor(oneItem.crLine);
        // Line style 0 is solid, style 1 uses 5-pixel dashes and gaps, and any other value uses
        // 2-pixel ones. Thickness below 1 is raised to 1.
        BasicStroke lineStroke;
        float lineWidth = oneItem.iLineThick;
        if (lineWidth < 1) {
          lineWidth = 1;
        }

        if (oneItem.iLineStyle == 0) {
          lineStroke = new BasicStroke(lineWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND);
        } else if (oneItem.iLineStyle == 1) // dotted line
        {
          float[] dash1 = { 5f };
          lineStroke = new BasicStroke(lineWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 1.0f, dash1, 0.0f);
        } else // isometric point line
        {
          float[] dash1 = { 2f };
          lineStroke = new BasicStroke(lineWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 1.0f, dash1, 0.0f);
        }
        g.setStroke(lineStroke);

        int lastX = -99999999;
        int lastY = -99999999;
        boolean moveTo = true;
        boolean drawed = false;

        // define the paths to be drawn
        GeneralPath p = oneItem.renderPath;
        // A cached path from constructPath is drawn as it is. Point icons and marks are handled
        // only in the else branch, so they are drawn only for curves whose path is built here
        // during the paint.
        if (p != null) {
          drawed = true;
        } else {
          p = new GeneralPath();
          int size = oneItem.getCurveDataModel().size();
          int size2 = oneItem.getHisDrawMarkModel().size();
          for (int j = 0, tmpi = 0, len = size; j < len && tmpi < oneItem.getCurveDataModel().size(); j++, tmpi++) {
            DataPoint oneDot = (DataPoint) oneItem.getCurveDataModel().getAt(j);
            int x = xAxis.mapCo(oneDot.time, i);
            int y = yAxis.mapCo(oneDot.value, i);
            oneDot.setScreenPos(x, y);
            if (moveTo) {
              // Same start rules as constructPath: no path for styles 1 and 5 or zero thickness,
              // and style 3 starts at the panel's bottom-left corner.
              if (oneItem.iLineThick > 0 && oneItem.iCurveStyle != 1 && oneItem.iCurveStyle != 5) {
                // line graph needs to set the starting point

                if (oneItem.iCurveStyle == 3) {
                  p.moveTo((float) rcPanel.getX(), (float) rcPanel.getY() + rcPanel.getHeight());
                  p.lineTo(x, y);
                  drawed = true;
                } else {
                  p.moveTo(x, y);
                }
              }
              moveTo = false;
            } else {
              // define the drawing mode according to the curve type
              if (oneItem.iLineThick > 0) {
                if (oneItem.iCurveStyle != 1 && oneItem.iCurveStyle != 5) {
                  switch (oneItem.iCurveStyle) {
                  case 0:
                  case 3:
                    // line
                    p.lineTo(x, y);
                    break;
                  case 2:
                    p.lineTo(x, lastY);// x-axis movement
                    p.lineTo(x, y);// y-axis movement
                    break;
                  }
                } else if (oneItem.iCurveStyle == 5) {
                  // block
                  g.fillRect(lastX, lastY  - oneItem.iLineThick / 2, x - lastX, oneItem.iLineThick);
                }
              }
              // Set from the second point on for every style, including style 1, which draws no
              // path but still needs the block below to run.
              drawed = true;
            }

            lastX = x;
            lastY = y;
            // draw the index character, if there are many points, do not draw anymore
            if (size < 100 && oneItem.iCurveStyle != 5) {
              // point icon
              if (oneItem.iPointStyle == 2) {
                g.fillRect(x - oneItem.iBlockSize / 2, y - oneItem.iBlockSize / 2, oneItem.iBlockSize, oneItem.iBlockSize);
              } else if (oneItem.iPointStyle == 1) {
                g.fillOval(x - oneItem.iBlockSize / 2, y - oneItem.iBlockSize / 2, oneItem.iBlockSize, oneItem.iBlockSize);
              }
            }

            for (int n = 0; n < size2; n++) {
              HisDrawMarkModel.MarkEntry entry = oneItem.getHisDrawMarkModel().get(n);
              // marks match the point to the second
              if (entry.time / 1000 == oneDot.time / 1000) {
                for (Iterator it = DrawMarks.iterator(); it.hasNext();) {
                  DrawMarkEntry old = (DrawMarkEntry) it.next();
                  if (old.mark == entry && old.curveIndex == i)
                    it.remove();
                }
                DrawMarks.add(new DrawMarkEntry(entry, i, x, y, oneDot.value, oneDot.time));
              }

            }
          }
        }
        // if nothing is drawn, don't draw any
        if (drawed) {
          Rectangle oldClip = g.getClipBounds();
          // Clipping to the panel hides path parts mapped outside it. The previous clip is
          // restored after the curve is drawn.
          g.setClip(rcPanel);
          // Draw the path.
          if (oneItem.iCurveStyle != 1 && oneItem.iCurveStyle != 5) {
            g.draw(p);
          }
          // closePath joins the last point back to the bottom-left start, turning a style-3 path
          // into an area. The area is painted by fillPara when it is set, and otherwise filled in
          // the line colour.
          if (oneItem.iCurveStyle == 3) {
            p.closePath();
            if (oneItem.fillPara != null) {
              oneItem.fillPara.paint(g, p, oneItem.crLine);
            } else {
              g.setColor(oneItem.crLine);
              g.fill(p);
            }
          }
          g.setClip(oldClip);
        }
      }

    }

    // draw legend
    if (bShowLegend)
      legendPart.render(g);

    // add vernier
    if (vernier_1.lineWidth < rcPanel.x) {
      // Each vernier x is clamped into the panel's horizontal span. Example: panel x 50, width 400
      // turns 10 into 50 and 500 into 450.
      vernier_1.lineWidth = rcPanel.x;
    }
    if (vernier_2.lineWidth < rcPanel.x) {
      vernier_2.lineWidth = rcPanel.x;
    }
    if (vernier_1.lineWidth > rcPanel.x + rcPanel.width) {
      vernier_1.lineWidth = rcPanel.x + rcPanel.width;
    }
    if (vernier_2.lineWidth > rcPanel.x + rcPanel.width) {
      vernier_2.lineWidth = rcPanel.x + rcPanel.width;
    }

    if (vernier_1.lineWidth < rcPanel.x + 5) {
      // A vernier within 5 pixels of the left edge, including one clamped there, counts as hidden.
      // Its handle is still drawn below.
      bV1Show = false;
    } else {
      bV1Show = true;
    }
    if (vernier_2.lineWidth < rcPanel.x + 5) {
      bV2Show = false;
    } else {
      bV2Show = true;
    }

    g.setColor(Color.WHITE);
    // draw the vernier handles below the x-axis
    v1Triangle = new GeneralPath();
    v1Triangle.moveTo(vernier_1.lineWidth, rcPanel.y + rcPanel.height);
    v1Triangle.lineTo(vernier_1.lineWidth - 8, rcPanel.y + rcPanel.height + 10);
    v1Triangle.lineTo(vernier_1.lineWidth + 8, rcPanel.y + rcPanel.height + 10);
    v1Triangle.closePath();
    g.fill(v1Triangle);

    v2Triangle = new GeneralPath();
    v2Triangle.moveTo(vernier_2.lineWidth, rcPanel.y + rcPanel.height);
    v2Triangle.lineTo(vernier_2.lineWidth - 8, rcPanel.y + rcPanel.height + 10);
    v2Triangle.lineTo(vernier_2.lineWidth + 8, rcPanel.y + rcPanel.height + 10);
    v2Triangle.closePath();
    g.fill(v2Triangle);

    // draw the data table at the position of the first vernier according to the value of the vernier
    if (bV1Show) {
      // An empty curve list returns from paintx here, which also skips the second vernier and the
      // right-hand value box.
      curveSize = curveItems.size();
      int num = curveItems.vsize();
      if (curveSize == 0)
        return;
      // here define the position of the vernier
      int iLen = vernier_1.lineWidth;
      g.setColor(Color.WHITE);
      g.setStroke(new BasicStroke(1));
      g.drawLine(iLen, rcPanel.y, iLen, rcPanel.y + rcPanel.height);
      // calculate the length and width of the cursor
      FontRenderContext context = g.getFontRenderContext();
      g.setFont(yAxis.lfMark);
      double max = 0;
      String t = "";
      // Finds the longest label among visible curves. A data reference that splits on '$' into
      // three parts uses its middle part, so "A$B$C" gives "B". The measured width of that label
      // plus ':' becomes the name column width, max.
      if (bLegendShowName) {
        for (int i = 0; i < curveSize; i++) {
          CurveItem oneItem = curveItems.get(i);
          if (oneItem.bShow) {
            String strData = oneItem.strData;
            String patten = "\\$";
            String[] data = strData.split(patten);
            if (data.length == 3) {
              strData = data[1];
            }
            if (strData.length() > t.length()) {
              t = strData;
            }
          }
        }
        TextLayout layout1 = new TextLayout(t + ":", yAxis.lfMark, context);
        max = layout1.getBounds().getWidth();
      }
      // The box width is the sample value width plus the name column width plus padding. Each row
      // is the text height plus 4, with 2-pixel gaps and 5 pixels of margin. Example: text height
      // 10 and 3 visible curves gives 3+14*3+4+2 = 51.
      TextLayout layout = new TextLayout(valueFormat, yAxis.lfMark, context);
      // draw the closed area of the vernier, sized by the number of visible curves
      Rectangle2D rect = new Rectangle2D.Double(iLen + 14, iLen + 16, 6 + layout.getBounds().getWidth() + max + 5,
          3 + (layout.getBounds().getHeight() + 4) * num + 2 * (num - 1) + 2);
      double dx = rect.getX() + rect.getWidth();
      double dy = rect.getY() + rect.getHeight();
      // keep the table inside the panel
      Rectangle rectangle = rect.getBounds();
      if (dx > (rcPanel.getX() + rcPanel.getWidth())) {
        rectangle.translate((int) ((rcPanel.getX() + rcPanel.getWidth()) - dx), 0);
      }
      // Whatever the starting y, this translation puts the box's bottom edge on the panel's bottom
      // edge. The earlier translation pulls it left if it overruns the right edge.
      rectangle.translate(0, (int) ((rcPanel.getY() + rcPanel.getHeight()) - dy));
      // draw the y-axis Mark size represented by the vernier
      g.setColor(Color.GRAY);
      g.fill(rectangle);
      ShapeFunc.DrawPanel(g, rectangle, 1, Color.GRAY, true);
      int posx = rectangle.x + 4;
      int posy = rectangle.y + 3; // center of panel
      int width1 = (int) (layout.getBounds().getWidth() + max + 4);
      int height1 = (int) (layout.getBounds().getHeight() + 4);
      String[] data2 = new String[curveSize];
      tips_1.clear();
      // The x offset from the panel's left edge is turned back into a time through the axis
      // model's tip text, parsed as a number. dbt is that time for the lookups below.
      double dbt = Double.parseDouble(xAxis.getAxisModel().getTip2(iLen - rcPanel.x, 0).toString());
      for (int i = 0; i < curveSize; i++) {
        CurveItem oneItem = curveItems.get(i);
        if (oneItem.bShow) {
          int size = oneItem.getCurveDataModel().size();
          DataPoint beginDot = null;
          DataPoint endDot = null;
          String text = "--";
          // Style-1 curves have no segments to interpolate, so a value is shown only if a point's
          // cached screen position lies within iBlockSize pixels of the vernier line at height
          // ptJIT.y.
          if (oneItem.iCurveStyle == 1) {
            for (int j = 0; j < size; j++) {
              DataPoint oneDot = (DataPoint) oneItem.getCurveDataModel().getAt(j);
              if (j < size - 1) {
                endDot = (DataPoint) oneItem.getCurveDataModel().getAt(j + 1);
              } else {
                endDot = oneDot; // limited
              }
              double dis = Math.sqrt((ptJIT.y - oneDot.screenY) * (ptJIT.y - oneDot.screenY) + (iLen - oneDot.screenX) * (iLen - oneDot.screenX));
              if (dis <= oneItem.iBlockSize) {
                // Keeps the pattern from one digit before the decimal point. This is always
                // possible because dispatchProps requires at least one zero before the dot.
                String format = valueFormat.substring(valueFormat.indexOf(".") - 1);
                DecimalFormat decimalFormat = new DecimalFormat(format);
                text = decimalFormat.format(oneDot.value);
                break;
              }
            }
          } else {
            if (size > 0) {
              // Style 2 and style 5 show the left point's value, matching their held-value
              // drawing. Style 0 and style 3 interpolate. Example: times 1000 and 2000 with values
              // 10 and 20 at dbt 1250 give 12.5, shown as "12.50". Other styles, or a time outside
              // the found segment, leave "--".
              int indexT = findIndex(dbt, oneItem, 0, (size - 1));
              beginDot = (DataPoint) oneItem.getCurveDataModel().getAt(indexT);
              if (indexT < size - 1) // limited the rear
              {
                endDot = (DataPoint) oneItem.getCurveDataModel().getAt(indexT + 1);
              } else {
                endDot = beginDot; // limited
              }
              if (dbt >= beginDot.time && dbt <= endDot.time) {
                // the vernier time lies between the two points
                if (oneItem.iCurveStyle == 2 || oneItem.iCurveStyle == 5) {
                  double dbValue = beginDot.value;
                  String format = valueFormat.substring(valueFormat.indexOf(".") - 1);
                  DecimalFormat decimalFormat = new DecimalFormat(format);
                  text = decimalFormat.format(dbValue);
                } else if (oneItem.iCurveStyle == 0 || oneItem.iCurveStyle == 3) {
                  // linear interpolation between the two points
                  long time = endDot.time - beginDot.time;
                  double value = (endDot.value - beginDot.value);
                  double dbValue = beginDot.value + (value / time) * (dbt - beginDot.time);
                  String format = valueFormat.substring(valueFormat.indexOf(".") - 1);
                  DecimalFormat decimalFormat = new DecimalFormat(format);
                  text = decimalFormat.format(dbValue);
                }
              }
            }

          }
          if (bLegendShowName && oneItem.strData.length() > 0) {
            String patten = "\\$";
            String strData = oneItem.strData;
            String[] data = strData.split(patten);
            if (data.length == 3) {
              strData = data[1];
            }
            // The "name:value" form is split again at ':' when drawing, so the value lines up in a
            // second column at offset max.
            text = strData + ":" + text;
          }
          // data2 is indexed by curve position. Entries for hidden curves stay null but are
          // skipped when drawing.
          data2[i] = text;
          tips_1.add(text);
        }
      }
      g.setColor(Color.WHITE);
      g.setFont(xAxis.lfMark);
      String str = xAxis.getAxisModel().getTip(iLen - rcPanel.x, 0).replace('\n', ' ');
      TextLayout layout2 = new TextLayout(str, xAxis.lfMark, context);

      // The time label sits just above the first row and is pulled left if it would overrun the
      // panel's right edge.
      int posX = posx + 2;
      if ((posX + layout2.getBounds().getWidth()) > rcPanel.x + rcPanel.width) {
        posX = (int) (rcPanel.x + rcPanel.width - layout2.getBounds().getWidth()) - 2;
      }
      layout2.draw(g, posX, posy - height1 + 8);
      tips_1.add(str);
      for (int i = 0; i < curveSize; i++) {
        CurveItem oneItem = curveItems.get(i);
        if (oneItem.bShow) {
          g.setColor(oneItem.crLine);
          // Each visible curve gets one row filled with its line colour, with black text; posy
          // moves down one row height plus 2.
          g.fillRect(posx, posy, width1, height1);
          g.setColor(Color.black);
          if (data2[i].indexOf(":") != -1) {
            String pattern = ":";
            String[] strData = data2[i].split(pattern);
            g.drawString(strData[0], posx + 2, posy + height1 - 2);
            g.drawString(":" + strData[1], posx + 2 + (int) max, posy + height1 - 2);
          } else
            g.drawString(data2[i], posx + 2, posy + height1 - 2);
          posy += height1 + 2;
        }
      }
    }

    // Built like the first vernier's table, except that the box starts at the panel's top edge and
    // is not aligned to the bottom, and the time label is drawn below the rows.
    if (bV2Show) {
      int m = vernier_2.lineWidth;
      g.setColor(Color.WHITE);
      g.setStroke(new BasicStroke(1));
      g.drawLine(m, rcPanel.y, m, rcPanel.y + rcPanel.height);
      FontRenderContext context = g.getFontRenderContext();
      curveSize = curveItems.size();
      int num = curveItems.vsize();
      if (curveSize == 0)
        return;
      g.setFont(yAxis.lfMark);
      double max = 0;
      String t = "";
      if (bLegendShowName) {
        String patten = "\\$";
        for (int i = 0; i < curveSize; i++) {
          CurveItem oneItem = curveItems.get(i);
          if (oneItem.bShow) {
            String strData = oneItem.strData;

            String[] data = strData.split(patten);
            if (data.length == 3) {
              strData = data[1];
            }
            if (strData.length() > t.length()) {
              t = strData;
            }
          }
        }
        TextLayout layout1 = new TextLayout(t + ":", yAxis.lfMark, context);
        max = layout1.getBounds().getWidth();
      }
      TextLayout layout = new TextLayout(valueFormat, yAxis.lfMark, context);
      // draw a closed area of the cursor
      Rectangle2D rect = new Rectangle2D.Double(m + 14, rcPanel.getY(), 6 + layout.getBounds().getWidth() + max + 5,
          3 + (layout.getBounds().getHeight() + 4) * num + 2 * (num - 1) + 2);
      double dx = rect.getX() + rect.getWidth();
      double dy = rect.getY() + rect.getHeight();
      // keep the table inside the panel horizontally
      Rectangle rectangle = rect.getBounds();
      if (dx > (rcPanel.getX() + rcPanel.getWidth())) {
        rectangle.translate((int) ((rcPanel.getX() + rcPanel.getWidth()) - dx), 0);
      }
      // draw the y-axis Mark size represented by the vernier
      g.setColor(Color.GRAY);
      g.fill(rectangle);
      ShapeFunc.DrawPanel(g, rectangle, 1, Color.GRAY, true);
      int posx = rectangle.x + 4;
      int posy = rectangle.y + 3; // center of panel
      int width1 = (int) (layout.getBounds().getWidth() + max + 4);
      int height1 = (int) (layout.getBounds().getHeight() + 4);
      String[] data2 = new String[curveSize];
      tips_2.clear();
      double dbt = Double.parseDouble(xAxis.getAxisModel().getTip2(m - rcPanel.x, 0).toString());
      for (int i = 0; i < curveSize; i++) {
        CurveItem oneItem = curveItems.get(i);
        if (oneItem.bShow) {
          int size = oneItem.getCurveDataModel().size();
          DataPoint beginDot = null;
          DataPoint endDot = null;
          String text = "--";
          if (oneItem.iCurveStyle == 1) {
            for (int j = 0; j < size; j++) {
              DataPoint oneDot = (DataPoint) oneItem.getCurveDataModel().getAt(j);
              if (j < size - 1) {// limited to the rear
                endDot = (DataPoint) oneItem.getCurveDataModel().getAt(j + 1);
              } else {
                endDot = oneDot; // limited
              }
              double dis = Math.sqrt((ptJIT.y - oneDot.screenY) * (ptJIT.y - oneDot.screenY) + (m - oneDot.screenX) * (m - oneDot.screenX));
              if (dis <= oneItem.iBlockSize) {
                String format = valueFormat.substring(valueFormat.indexOf(".") - 1);
                DecimalFormat decimalFormat = new DecimalFormat(format);
                text = decimalFormat.format(oneDot.value);
                break;
              }
            }
          } else {
            // On an empty series findIndex returns 0 without reading any data, and the size check
            // below then skips the lookup.
            int indexT = findIndex(dbt, oneItem, 0, (size - 1));
            if (oneItem.getCurveDataModel().size() > 0) {
              beginDot = (DataPoint) oneItem.getCurveDataModel().getAt(indexT);
              if (indexT < size - 1) // limited the rear
              {
                endDot = (DataPoint) oneItem.getCurveDataModel().getAt(indexT + 1);
              } else {
                endDot = beginDot; // limited
              }
              if (dbt >= beginDot.time && dbt <= endDot.time) {
                // the vernier time lies between the two points
                if (oneItem.iCurveStyle == 2 || oneItem.iCurveStyle == 5) {
                  double dbValue = beginDot.value;
                  String format = valueFormat.substring(valueFormat.indexOf(".") - 1);
                  DecimalFormat decimalFormat = new DecimalFormat(format);
                  text = decimalFormat.format(dbValue);
                } else if (oneItem.iCurveStyle == 0 || oneItem.iCurveStyle == 3) {
                  // linear interpolation between the two points
                  long time = endDot.time - beginDot.time;
                  double value = (endDot.value - beginDot.value);
                  double dbValue = beginDot.value + (value / time) * (dbt - beginDot.time);
                  String format = valueFormat.substring(valueFormat.indexOf(".") - 1);
                  DecimalFormat decimalFormat = new DecimalFormat(format);
                  text = decimalFormat.format(dbValue);
                }
              }
            }
          }
          if (bLegendShowName && oneItem.strData.length() > 0) {
            String patten = "\\$";
            String strData = oneItem.strData;
            String[] data = strData.split(patten);
            if (data.length == 3) {
              strData = data[1];
            }
            text = strData + ":" + text;
          }
          data2[i] = text;
          tips_2.add(text);
        }
      }
      for (int i = 0; i < curveSize; i++) {
        CurveItem oneItem = curveItems.get(i);
        if (oneItem.bShow) {
          g.setColor(oneItem.crLine);
          g.fillRect(posx, posy, width1, height1);
          g.setColor(Color.black);
          if (data2[i].indexOf(":") != -1) {
            String pattern = ":";
            String[] strData = data2[i].split(pattern);
            g.drawString(strData[0], posx + 2, posy + height1 - 2);
            g.drawString(":" + strData[1], posx + 2 + (int) max, posy + height1 - 2);
          } else {
            g.drawString(data2[i], posx + 2, posy + height1 - 2);
          }
          posy += height1 + 2;
        }
      }

      // add time of vernier_2 below the values
      g.setColor(Color.WHITE);
      g.setFont(xAxis.lfMark);
      String str = xAxis.getAxisModel().getTip(m - rcPanel.x, 0).replace('\n', ' ');
      TextLayout layout2 = new TextLayout(str, xAxis.lfMark, context);
      // The time label is pulled left if it would overrun the panel's right edge, and is drawn one
      // row below the last value.
      if ((posx + 2 + layout2.getBounds().getWidth()) > rcPanel.x + rcPanel.width) {
        posx = (int) (rcPanel.x + rcPanel.width - layout2.getBounds().getWidth()) - 2;
      }
      layout2.draw(g, posx + 2, posy + height1 - 2);
      tips_2.add(str);
    }
    if (!bRightValueShow) {
      return;
    }
    int m = rcPanel.x + rcPanel.width;
    FontRenderContext context = g.getFontRenderContext();
    curveSize = curveItems.size();
    int num = curveItems.vsize();
    // Only this box returns on zero visible curves; the vernier tables return on an empty curve
    // list.
    if (num == 0)
      return;
    g.setFont(yAxis.lfMark);
    TextLayout layout = new TextLayout(valueFormat, yAxis.lfMark, context);
    // The box sits 14 pixels right of the panel and is centred vertically on the panel's middle.
    // Its width covers only the value text, with no name column.
    Rectangle2D rect = new Rectangle2D.Double(m + 14, rcPanel.getY() + rcPanel.height / 2 - (layout.getBounds().getHeight() + 4) * num / 2.0, 6
        + layout.getBounds().getWidth() + 5, 3 + (layout.getBounds().getHeight() + 4) * num + 2 * (num - 1) + 2);
    double dx = rect.getX() + rect.getWidth();
    double dy = rect.getY() + rect.getHeight();
    Rectangle rectangle = rect.getBounds();
    g.setColor(Color.GRAY);
    g.fill(rectangle);
    ShapeFunc.DrawPanel(g, rectangle, 1, Color.GRAY, true);
    int posx = rectangle.x + 4;
    int posy = rectangle.y + 3;
    int width1 = (int) (layout.getBounds().getWidth() + 4);
    int height1 = (int) (layout.getBounds().getHeight() + 4);
    String[] data2 = new String[curveSize];
    for (int i = 0; i < curveSize; i++) {
      CurveItem oneItem = curveItems.get(i);
      if (oneItem.bShow) {
        int size = oneItem.getCurveDataModel().size();
        DataPoint endDot = null;
        String text = "--";
        if (size != 0) {
          // Shows the last stored data value of each visible curve, or "--" for an empty series.
          endDot = (DataPoint) oneItem.getCurveDataModel().getAt(size - 1);
          String format = valueFormat.substring(valueFormat.indexOf(".") - 1);
          DecimalFormat decimalFormat = new DecimalFormat(format);
          text = decimalFormat.format(endDot.value);
        }
        data2[i] = text;
        g.setColor(oneItem.crLine);
        g.fillRect(posx, posy, width1, height1);
        g.setColor(Color.black);
        g.drawString(data2[i], posx + 2, posy + height1 - 2);
        posy += height1 + 2;
      }
    }
  }

  /**
   * determine whether the curve already exists
   * 
   * @param str String
   * @return boolean
   */
  public boolean hasCurve(String str) {
    // Matches on the data reference strData, whereas removeCurveItem(String) matches on the curve
    // name.
    for (int i = 0; i < curveItems.size(); i++) {
      if (curveItems.get(i).strData.equals(str)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Remove a specific curve according to curve name
   * 
   * @param str
   *          String
   */
  public void removeCurveItem(String str) {
    for (int i = 0; i < curveItems.size(); i++) {
      if (curveItems.get(i).strCurveName.equals(str)) {
        // Listeners receive the index that was removed, so index-based state such as the y-axis
        // models can drop the same slot.
        curveItems.remove(i);
        // notify curve deletion
        for (CurveItemChanged listner : (Vector<CurveItemChanged>) CurveItemChangeListner)
          listner.onDelItem(i);
      }
    }
  }
  
  public void clear() {
    // Works from the last index down, so each index passed to the listeners is still valid for
    // their remaining state. Each item's own clear runs before removal.
    for (int i = curveItems.size() - 1; i >= 0; i--) {
      curveItems.get(i).clear();
      curveItems.remove(i);
        // notify curve deletion
        for (CurveItemChanged listner : (Vector<CurveItemChanged>) CurveItemChangeListner)
          listner.onDelItem(i);
    }
  }

  /**
   * Remove a specific curve depending on the position
   * 
   * @param i
   *          int
   */
  public void removeCurveItem(int i) {
    {
      // Listeners receive the removed position so they can drop the matching slot.
      curveItems.remove(i);
      // Notify curve deletion
      for (CurveItemChanged listner : (Vector<CurveItemChanged>) CurveItemChangeListner)
        listner.onDelItem(i);
    }
  }

  /**
   * add a curve by variable name
   * 
   * @param strCurveName
   *          String
   * @param variableName
   *          String
   * @param min
   *          double
   * @param max
   *          double
   * @param crLine
   *          Color
   */
  public CurveItem addCurveItem(String strCurveName, String variableName, double min, double max, Color crLine) {
    CurveItem item = new CurveItem();
    item.crLine = crLine;
    // New curves default to a solid 1-pixel line, curve style 0, no point icons, block size 3, an
    // empty curve name in strData2 and a fresh data model from curveDataModelIns.
    item.iPointStyle = 0;
    item.iLineStyle = 0;
    item.iLineThick = 1;
    item.iBlockSize = 3;
    item.iCurveStyle = 0;
    item.iCurveDataType = 0;
    item.strData = variableName;
    item.strData2 = "";
    item.strCurveName = strCurveName;
    item.setCurveDataModel(curveDataModelIns());
    curveItems.add(item);
    // notify an added curve
    for (CurveItemChanged listner : (Vector<CurveItemChanged>) CurveItemChangeListner) {
      // Listeners are called after the item is in curveItems, so they see it at its final
      // position.
      listner.onAddItem(item);
    }
    return item;
  }

  /**
   * add a curve
   * 
   * @param item
   *          CurveItem
   * @return CurveItem
   */
  public CurveItem addCurveItem(CurveItem item) {
    // Any data model already on the item is replaced with a new empty one. addCurveItem2 keeps an
    // existing model.
    item.setCurveDataModel(curveDataModelIns());
    curveItems.add(item);
    // notify an added curve
    for (CurveItemChanged listner : (Vector<CurveItemChanged>) CurveItemChangeListner) {
      listner.onAddItem(item);
    }
    return item;
  }

  /**
   * add a curve, keeping its data model if it already has one
   * 
   * @param item
   *          CurveItem
   * @return CurveItem
   */
  public CurveItem addCurveItem2(CurveItem item) {
    if (item.getCurveDataModel() == null) {
      item.setCurveDataModel(curveDataModelIns());
    }
    curveItems.add(item);
    // notify an added curve
    for (CurveItemChanged listner : (Vector<CurveItemChanged>) CurveItemChangeListner) {
      listner.onAddItem(item);
    }
    return item;
  }

  /**
   * Every add, load and reset path gets its data model here, so overriding this changes the model
   * type for all of them.
   */
  public CurveDataModel curveDataModelIns() {
    return new PointCurveModel();
  }

  public Object Clone(boolean all) {
    // The all argument is ignored. Copy is called with includeprop true, so the clone also takes
    // this chart's panel bounds and axis positions.
    HisDraw2 newobj = new HisDraw2(yAxis.getAxisMode());
    newobj.Copy(this, true);
    return newobj;
  }

  public boolean getPropTbl(PropertiesTblObj propTbl) {

    // Group and property keys are localised through RM.gs, so getProp and dispatchProps must look
    // them up with the same keys.
    propTbl.addProp(RM.gs("曲线设置"), RM.gs("面板颜色"), "Color");

    propTbl.addProp(RM.gs("图例"), RM.gs("图例数据格式"), "String");

    propTbl.addProp(RM.gs("曲线设置"), RM.gs("网格颜色"), "Color");
    propTbl.addProp(RM.gs("曲线设置"), RM.gs("曲线栅格"),
        RM.gs(RM.gs("曲线栅格")));

    propTbl.addProp(RM.gs("曲线设置"), RM.gs("边缘类型"),
        RM.gs(RM.gs("边缘类型")));
    propTbl.addProp(RM.gs("曲线设置"), RM.gs("边缘颜色"), "Color");
    // X axis related properties
    PropertiesTblObj xtbl = new PropertiesTblObj();
    // Axis properties are collected in a scratch table, regrouped under the axis group and merged
    // in. RemoveProp(-1) empties the table between uses, so the y-axis and legend can reuse it.
    xAxis.getPropTbl(xtbl);
    xtbl.resignGroup(RM.gs("X坐标轴"));
    propTbl.combinePropTbl(xtbl);
    // y axis
    xtbl.RemoveProp(-1);
    yAxis.getPropTbl(xtbl);
    xtbl.resignGroup(RM.gs("Y坐标轴"));
    propTbl.combinePropTbl(xtbl);
    // legend related properties
    propTbl.addProp(RM.gs("图例"), RM.gs("显示图例"), "Boolean");

    // Legend sub-properties are listed only while the legend is shown.
    if (bShowLegend) {
      xtbl.RemoveProp(-1);
      legendPart.getPropTbl(xtbl);
      xtbl.resignGroup(RM.gs("图例"));
      propTbl.combinePropTbl(xtbl);
    }

    // other custom elements
    propTbl.addProp(RM.gs("曲线设置"), RM.gs("配置曲线"), RM.gs(RM.gs("配置曲线")));

    return true;
  }

  public Object getProp(String classStr, String propGroup) {
    // Legend visibility and value format are answered before the group is checked, so any classStr
    // gets them.
    if (propGroup.equals(RM.gs("显示图例")))
      return bShowLegend;
    if (propGroup.equals(RM.gs("图例数据格式")))
      return valueFormat;
    if (classStr.equals(RM.gs("曲线设置"))) {
      if (propGroup.equals(RM.gs("面板颜色")))
        return crPanel;
      if (propGroup.equals(RM.gs("网格颜色")))
        return crGrid;
      if (propGroup.equals(RM.gs("边缘颜色")))
        return edgeColor;
      if (propGroup.equals(RM.gs("曲线栅格")))
        return iGridType;
      if (propGroup.equals(RM.gs("配置曲线")))
        return curveItems;
      if (propGroup.equals(RM.gs("边缘类型")))
        return edgeMode;
    } else if (classStr.equals(RM.gs("图例"))) {
      return legendPart.getProp("", propGroup);
    } else if (classStr.equals(RM.gs("X坐标轴"))) {
      return xAxis.getProp("", propGroup);
    } else if (classStr.equals(RM.gs("Y坐标轴"))) {
      return yAxis.getProp("", propGroup);
    }
    return null;
  }

  public boolean dispatchProps(String classStr, String propGroup, Object var) {
    if (propGroup.equals(RM.gs("图例数据格式"))) {
      String ss = var.toString();
      try {
        // The \b boundaries next to the dot require at least one zero on each side. "0000.00" and
        // "0.0" pass, while ".00" and "00." fail, which keeps the substring step in paintx in
        // range.
        if (ss.matches("([0]{0,20})\\b\\.\\b([0]{0,20})")) {
          valueFormat = ss;
        } else {
          return false;
        }
      } catch (Exception e) {
        return false;
      }
      return true;
    }
    if (propGroup.equals(RM.gs("显示图例"))) {
      bShowLegend = ((Boolean) var).booleanValue();
      return true;
    }
    if (classStr.equals(MyResourceManager.SettingOf(MyResourceManager.Curve))) {
      if (propGroup.equals(RM.gs("面板颜色")))
        crPanel = (Color) var;
      else if (propGroup.equals(RM.gs("网格颜色")))
        crGrid = (Color) var;
      else if (propGroup.equals(RM.gs("边缘颜色")))
        edgeColor = (Color) var;
      else if (propGroup.equals(RM.gs("边缘类型")))
        edgeMode = ((Integer) var).intValue();
      else if (propGroup.equals(RM.gs("曲线栅格")))
        iGridType = ((Integer) var).intValue();
      else if (propGroup.equals(RM.gs("配置曲线"))) {
        // Item settings are copied from the supplied collection. Each item then gets a fresh empty
        // data model, so any plotted data is dropped. Listeners are then told to reset from the
        // whole collection.
        curveItems.Copy((CurveItems) var, true);

        for (int i = 0; i < curveItems.size(); i++) {
          curveItems.get(i).setCurveDataModel(curveDataModelIns());
        }

        // curve correct graphics
        for (CurveItemChanged listner : (Vector<CurveItemChanged>) CurveItemChangeListner) {
          listner.onItemReset(curveItems.get());
        }
      } else {
        return false;
      }
      return true;
    } else if (classStr.equals(RM.gs("图例"))) {
      return legendPart.dispatchProps("", propGroup, var);
    } else
      if (classStr.equals(RM.gs("X坐标轴"))) {
        return xAxis.dispatchProps("", propGroup, var);
      } else if (classStr.equals(RM.gs("Y坐标轴"))) {
        // Moving the y-axis to the other side needs recalLayout to reposition the axis and rebuild
        // the paths. This branch always reports success.
        if (propGroup.equals(RM.gs("坐标轴位于曲线右侧"))) {
          yAxis.dispatchProps("", propGroup, var);
          recalLayout();
          return true;
        } else
          return yAxis.dispatchProps("", propGroup, var);
      } else {
        return false;
      }
  }

  /** Save */
  public void Save(XArchive ar, int kind, int ver) {
    try {
      // The write order here is the read order in Load, so the two methods must change together.
      // An IOException ends the write with no report to the caller.
      ar.writeObject(crPanel);
      ar.writeObject(crGrid);
      ar.writeInt(iGridType);
      int count = curveItems.size();
      ar.writeInt(count);
      for (int i = 0; i < count; i++) {
        CurveItem item = curveItems.get(i);
        item.Save(ar, kind, ver);
      }
      xAxis.Save(ar, kind, ver);
      yAxis.Save(ar, kind, ver);
      ar.writeBoolean(bShowLegend);
      legendPart.Save(ar, kind, ver);

      ar.writeInt(edgeMode);
      ar.writeObject(edgeColor);
      ar.writeString(valueFormat);
      ar.writeBoolean(bRightValueShow);
    } catch (IOException e) {
    }
  }

  /** Load */
  public void Load(XArchive ar, int kind, int ver) {
    try {

      crPanel = (Color) ar.readObject();
      crGrid = (Color) ar.readObject();
      iGridType = ar.readInt();
      // Curves are appended to whatever curveItems already holds. Each one gets a fresh empty data
      // model after its settings are read.
      int count = ((Integer) ar.readInt()).intValue();
      for (int i = 0; i < count; i++) {
        CurveItem item = new CurveItem();
        item.Load(ar, kind, ver);
        item.setCurveDataModel(curveDataModelIns());
        curveItems.add(item);
      }
      xAxis.Load(ar, kind, ver);
      yAxis.Load(ar, kind, ver);
      bShowLegend = ar.readBoolean();
      legendPart.Load(ar, kind, ver);
      // curve correct graphics

      for (CurveItemChanged listner : (Vector<CurveItemChanged>) CurveItemChangeListner)
        listner.onItemCorresponding(curveItems.get());
      // The fields at the end are read only when the archive version is new enough: edge style
      // from 246, value format from 451, right-value flag from 503. Save always writes them all.
      // Example: version 300 reads the edge fields and keeps the current value format.
      if (ver >= 246) {
        edgeMode = ar.readInt();
        edgeColor = (Color) ar.readObject();
      }
      if (ver >= 451) {
        valueFormat = ar.readString();
      }
      if (ver >= 503) {
        bRightValueShow = ar.readBoolean();
      }
    } catch (ClassNotFoundException e) {
    } catch (IOException e) {
    }
  }

  /** Copy */
  public boolean Copy(Object obj, boolean includeprop) {
    // obj must be a HisDraw2, or the cast throws. Colours are shared by reference. Verniers,
    // marks, bLegendShowName and isQuery are not copied.
    HisDraw2 objs = (HisDraw2) obj;
    crPanel = objs.crPanel;
    crGrid = objs.crGrid;
    iGridType = objs.iGridType;
    bShowLegend = objs.bShowLegend;
    edgeMode = objs.edgeMode;
    valueFormat = objs.valueFormat;
    edgeColor = objs.edgeColor;
    curveItems.Copy(objs.curveItems, true);
    xAxis.Copy(objs.xAxis, true);
    yAxis.Copy(objs.yAxis, true);
    // Only the y-axis is told about the copied items, directly rather than through the listener
    // list.
    yAxis.onItemCorresponding(curveItems.get());
    legendPart.Copy(objs.legendPart, true);
    bRightValueShow = objs.bRightValueShow;
    if (includeprop) {
      // With includeprop, the source's panel rectangle is applied through setBound, which also
      // repositions the axes and the legend.
      this.setBound(((HisDraw2) obj).rcPanel);
    }
    return true;
  }

  @SuppressWarnings("rawtypes")
  public Object getPropConstraintPara(String key) {
    return null;
  }

  public VarInfo getVarInfo(String varname) {
    return null;
  }

  /**
   * A drawn mark together with its screen position and curve index
   */
  private static class DrawMarkEntry {
    /**
     * The mark this entry was built from. paintx matches old entries by identity with this field,
     * together with curveIndex.
     */
    HisDrawMarkModel.MarkEntry mark;
    /**
     * Screen position used by clearMark's distance test.
     */
    int x;
    int y;
    /**
     * -1.0 when built by constructPath, and the matching data point's value when built by paintx.
     */
    double value;
    long time;
    /**
     * Position of the owning curve in curveItems when the entry was built.
     */
    int curveIndex = 0;

    GeneralPath path;

    public DrawMarkEntry(HisDrawMarkModel.MarkEntry entry, int i, int x, int y, double value, long time) {
      this.mark = entry;
      this.x = x;
      this.y = y;
      this.value = value;
      this.time = time;
      this.curveIndex = i;
    }

    public void setPath(GeneralPath path) {
      this.path = path;
    }

    public GeneralPath getPath() {
      return path;
    }

  }
}
