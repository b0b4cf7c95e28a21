/*
 * Draws a set of trend curves with a time x axis, a y axis, a legend, two positioned cursors and a
 * box of latest values, in one of three modes chosen by dataSourceType. In cache mode a timer
 * calls scan(), which moves the x-axis window so it ends at the current time, appends one sampled
 * value per curve to its CurveDataList and renders everything into an off-screen buffer. paint()
 * then copies that buffer and draws axes, borders, cursor readouts and the latest-value box over
 * it. Dense mode draws screen points already stored in each curve item, and sampled mode draws
 * whatever data model each item carries, with a cursor that follows a point. Curve items live in
 * curveItems, and each add, reset or removal is reported to the registered CurveItemChanged
 * listeners, the y axis among them. Settings move through the property-table methods, the archive
 * save/load pair, and Copy/Clone.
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
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

public class CurvePanel implements IXClone, XProperty, LegendInfoProvider, IVarPropvider, VirtualCurve {
	/**
	 * Ordered list of CurveData points that createDataModel gives every curve here; renderToBuffer
	 * and the cursor readouts in paint read its entries by position, and renderToBuffer also
	 * removes entries from the front.
	 */
	private static class CurveDataList extends CurveDataModel {
		double latestValue = Double.NaN;
		double pendingValue = Double.NaN;

		/**
		 * Points in arrival order, since scan() and refreshFromCache() only append; paint reads
		 * the last entry as the current value of the curve.
		 */
		private ArrayList values = new ArrayList();

		public CurveDataList() {
		}

		/**
		 * Builds a new list with new CurveData objects of the same time and value, in the same
		 * order, by passing each time through putData.
		 */
		public CurveDataModel clone() {
			CurveDataList cdt = new CurveDataList();
			for (Iterator itor = values.iterator(); itor.hasNext();) {
				CurveData cd = (CurveData) itor.next();
				cdt.putData(cd.getTime(), cd.getValue());
			}
			return cdt;
		}

		/**
		 * Stores the given object itself, so later changes to that object show through this list.
		 */
		public void addData(CurveData data) {
			values.add(data);
		}

		public void clear() {
			values.clear();
		}

		public int size() {
			return values.size();
		}

		/**
		 * The key is turned into text and parsed as a long timestamp; a key whose text is not a
		 * whole number throws NumberFormatException.
		 */
		public void putData(Object key, double value) {
			values.add(new CurveData(Long.parseLong(key.toString()), value));
		}

		public double getData(Object key) {
			return 0d;
		}

		public Object[] keySets() {
			return null;
		}

		public double nearValue(Object key, boolean bPre) {
			return getValueAt(((Long) key).longValue());
		}

		public double getValueAt(long ts) {
			return Double.NaN;
		}

		public double minValue() {
			return 0d;
		}

		public double maxValue() {
			return 0d;
		}

		public double averageValue() {
			return 0d;
		}

		/**
		 * Returns the stored CurveData at that position; an index outside 0..size()-1 throws from
		 * the ArrayList.
		 */
		public Object getAt(int index) {
			return values.get(index);
		}
	}

	// 坐标轴
	public JXAxis xAxis;
	/**
	 * Registered as a change listener in both constructors, so it receives the same add, reset and
	 * delete notices as any other listener.
	 */
	public JYAxis2 yAxis;
	// 曲线数据
	public CurveItems curveItems = new CurveItems();
	// 图例
	public LegendPart2 legend;
	public boolean showLegend = true;// 是否显示图例部分
	/**
	 * Source of cached values in cache mode; setCacheService registers every existing curve with
	 * it, and addCurve, setCurve and the setFirstCurve methods register their tag with it
	 * directly.
	 */
	public ICacheDataService cacheService;
	private int dataSourceType = SOURCE_CACHE;// 1:数据来自缓冲 2：数据来自总画面内核 3：数据以定时采样为主
	/**
	 * 0 lets the axes draw their own edge (the last render argument is edgeStyle == 0), 1 draws a
	 * plain rectangle in borderColor, 2 and 3 call ShapeFunc.DrawPanel with its flag true or
	 * false; any other value draws no border.
	 */
	public int edgeStyle = 0;
	public Color borderColor = Color.DARK_GRAY;
	/**
	 * Plot area in the caller's coordinates; renderToBuffer swaps in a rectangle of the same size
	 * at origin 0,0 for the time of a render and puts this position back afterwards.
	 */
	public Rectangle bounds = new Rectangle(0, 0, 0, 0);
	public DenseDataProvider denseProvider = null;
	private boolean running = false;
	protected Color backColor = Color.BLACK;
	protected Color gridColor = Color.WHITE;

	/**
	 * Takes GRID_NONE to GRID_BOTH: GRID_Y turns on the y-axis grid, GRID_X the x-axis grid,
	 * GRID_BOTH both, and any other value neither.
	 */
	public int gridStyle = 0;
	/**
	 * In dense mode scan() passes the window length in ms to denseProvider.fillData when this is
	 * true, and calls fillData() with no argument when false.
	 */
	protected boolean byPacketFetch = false;
	public static final int SOURCE_CACHE = 1;
	public static final int SOURCE_DENSE = 2;
	public static final int SOURCE_SAMPLED = 3;
	public static final int GRID_NONE = 0;
	public static final int GRID_Y = 1;
	public static final int GRID_X = 2;
	public static final int GRID_BOTH = 3;
	public static final int DIRECTION_FORWARD = 0;// 向前移动,及从左向右前进
	public static final int DIRECTION_BACKWARD = 1;// 向后移动，即新数据刷到左端,老数据从后向前逐步移动
	/**
	 * Milliseconds between scans as tested by isScanDue, where 0 means a scan is never due; also
	 * handed to the cache service when a curve is registered.
	 */
	private int scanCycle = 1000;// 扫描周期
	public int moveDirection = DIRECTION_FORWARD;
	public boolean showCursor = false;
	/**
	 * Point used by renderWithCursor and renderDense while showCursor is set; nothing is drawn for
	 * it unless it lies inside bounds.
	 */
	public Point cursorPoint = new Point(0, 0);
	/**
	 * Only the part from one character before the dot is used as the DecimalFormat pattern, so
	 * 0000.00 formats with 0.00 and 3.14159 shows as 3.14; the whole string is measured to size
	 * the readout boxes.
	 */
	private String numberFormat = "0000.00";// 图例区数据显示格式
	protected IVarPropvider varProvider = null;

	protected Vector listeners = new Vector();
	/**
	 * When true, cursor readouts put the curve's tag text before each value and widen every box to
	 * fit the longest tag.
	 */
	public boolean showCurveName = false;
	/**
	 * The two paint-mode cursors; their lineWidth field serves as the cursor's x pixel position
	 * and is clamped into bounds on every paint.
	 */
	public CurveAttributes cursor1 = new CurveAttributes();
	public CurveAttributes cursor2 = new CurveAttributes();
	public CurveAttributes activeCursor = cursor1;
	public boolean cursor1Visible = false;
	public boolean cursor2Visible = false;
	/**
	 * Triangle handles rebuilt on every paint() at the cursor x positions, so between paints they
	 * hold the shapes last drawn.
	 */
	public GeneralPath cursorPath1;
	public GeneralPath cursorPath2;

	/**
	 * Colours chosen by index in setCurve and addCurve; an index outside 0..12 falls back to red,
	 * and index 5 is red as well.
	 */
	static Color[] PALETTE = new Color[] { Color.WHITE, Color.LIGHT_GRAY, Color.GRAY, Color.DARK_GRAY, Color.BLACK, Color.RED, Color.PINK, Color.ORANGE, Color.YELLOW, Color.GREEN, Color.MAGENTA, Color.CYAN, Color.BLUE };

	/**
	 * scan, getStartTime, setCacheService and refreshFromCache cast the x-axis model to
	 * TimeAxisModel, so a model of another type makes those calls throw ClassCastException.
	 */
	public void setXAxisModel(AxisModel model) {
		xAxis.setAxisModel(model);
	}

	/**
	 * Starts with a seconds-based time axis and a y axis in mode 2, registers the y axis as a
	 * listener, and turns showCurveName on unless the configuration lookup returns 0, the text
	 * also passed as its third argument.
	 */
	public CurvePanel() {
		xAxis = new JXAxis(new TimeAxisModel(TimeAxisModel.SECOND_TYPE));
		yAxis = new JYAxis2(2);
		addChangeListener(yAxis);
		legend = new LegendPart2(this);
		showCurveName = !X2.getConfServer().GetConfig(RM.gs("运行态配置"), RM.gs("曲线游标显示点名"), "0").equals("0");
	}

	/**
	 * Same as the no-argument constructor but with the y axis mode given, which Clone uses to
	 * reproduce the source panel's mode.
	 */
	public CurvePanel(int axisMode) {
		xAxis = new JXAxis(new TimeAxisModel(TimeAxisModel.SECOND_TYPE));
		yAxis = new JYAxis2(axisMode);
		addChangeListener(yAxis);
		legend = new LegendPart2(this);
		showCurveName = !X2.getConfServer().GetConfig(RM.gs("运行态配置"), RM.gs("曲线游标显示点名"), "0").equals("0");
	}

	public Object getVar(String varName) {
		return null;
	}

	public boolean isExisted(String strName) {
		return true;
	}

	/**
	 * Asks the cache service to drop every curve's tag; does nothing when no service is set, and
	 * the items stay in curveItems.
	 */
	public void unregisterCurves() {
		if (cacheService != null) {
			for (int i = 0; i < curveItems.size(); i++) {
				CurveItem ci = curveItems.get(i);
				cacheService.unregister_i(ci.strData);
			}
		}
	}

	public int getDataSourceType() {
		return dataSourceType;
	}

	public JXAxis getXAxis() {
		return xAxis;
	}

	public JYAxis2 getYAxis() {
		return yAxis;
	}

	public void addChangeListener(CurveItemChanged listener) {
		listeners.add(listener);
	}

	/**
	 * Legend rows use the vsize/vget view of curveItems, the same count paint uses to size its
	 * cursor and value boxes.
	 */
	public int legendSize() {
		return curveItems.vsize();
	}

	/**
	 * Builds a legend row from the item's line colour and toString2 text, adding the description
	 * as extra text only when it is non-empty.
	 */
	public LegendInfo getInfo(int index) {
		CurveItem ci = curveItems.vget(index);
		LegendInfo info = new LegendInfo(ci.crLine, ci.toString2());
		if (ci.strDesc != null && ci.strDesc.length() > 0) {
			info.addExtraInfo(ci.strDesc);
		}
		return info;
	}

	/**
	 * Grows the plot area by the y-axis margin on the left, the x-axis tip height on top and twice
	 * that height below, plus the legend and a gap of 10 when shown, then 20 on every side.
	 * Example: bounds (100,50,400,300), margin 40, tip 15, legend height 60 gives (60,35,440,400),
	 * then (40,15,480,440) after grow.
	 */
	public Rectangle getTotalBounds() {
		Rectangle rect = bounds.getBounds();
		int yHight = yAxis.getLeftTipMargin();
		int xHight = xAxis.getTipHight();
		rect.x -= yHight;
		rect.width += yHight;
		rect.y -= xHight;
		if (showLegend) {
			rect.height = rect.height + xHight * 2 + 10 + legend.getWholeRect().height;
		} else {
			rect.height += xHight * 2;
		}
		rect.grow(20, 20);
		return rect;
	}

	public void setVarProvider(IVarPropvider varProvider) {
		this.varProvider = varProvider;
	}

	/**
	 * In dense or sampled mode the call is ignored and the old service stays. Otherwise each
	 * existing curve is registered with the scan cycle and the x-axis window length in ms.
	 */
	public void setCacheService(ICacheDataService cacheService) {
		if (dataSourceType == SOURCE_DENSE || dataSourceType == SOURCE_SAMPLED)// 数据来自稠密数据或采样，此时无需指定缓冲服务
			return;
		this.cacheService = cacheService;
		if (cacheService != null) {
			for (int i = 0; i < curveItems.size(); i++) {
				CurveItem ci = curveItems.get(i);
				cacheService.i_registerCurve(ci.strData, scanCycle, (int) ((TimeAxisModel) getXAxis().getAxisModel()).getLengthByMilli());
			}
		}
	}

	/**
	 * With no curves, adds one in red (palette index 5). Otherwise points curve 0 at the new tag
	 * and clears strData2 without replacing its data model or notifying listeners; cacheService
	 * must be set, since it is called without a check.
	 */
	public void setFirstCurveData(String tagName) {
		if (curveItems.size() == 0) {
			addCurve(5, tagName);
			return;
		}
		CurveItem ci = curveItems.get(0);
		ci.strData = tagName;
		ci.strData2 = "";
		ci.strCurveName = tagName;
		cacheService.i_registerCurve(tagName, scanCycle, (int) ((TimeAxisModel) getXAxis().getAxisModel()).getLengthByMilli());
	}

	/**
	 * Like setFirstCurveData, but also stores the custom y range and sends onItemReset with the
	 * whole item list to every listener before registering the tag.
	 */
	public void setFirstCurveRange(String tagName, double min, double max) {
		if (curveItems.size() == 0) {
			setCurve(5, tagName, min, max);
			return;
		}
		CurveItem ci = curveItems.get(0);
		ci.strData = tagName;
		ci.strData2 = "";
		ci.strCurveName = tagName;
		ci.dCustomMax = max;
		ci.dCustomMin = min;
		for (Object o : listeners) {
			CurveItemChanged item = (CurveItemChanged) o;
			item.onItemReset(curveItems.get());
		}
		cacheService.i_registerCurve(tagName, scanCycle, (int) ((TimeAxisModel) getXAxis().getAxisModel()).getLengthByMilli());
	}

	/**
	 * Sets up curve 0, creating it when the list is empty, as a solid 1-pixel line with no point
	 * marks and the given range. Its data model is replaced, so earlier points are dropped;
	 * listeners then get onItemReset and the tag is registered with cacheService, which must be
	 * set.
	 */
	public void setCurve(int index, String tagName, double min, double max) {
		Color color = null;
		color = index < 0 || index >= PALETTE.length ? Color.RED : PALETTE[index];
		CurveItem ci = null;
		if (curveItems.size() == 0) {
			ci = new CurveItem();
			curveItems.add(ci);
		} else {
			ci = curveItems.get(0);
		}
		ci.crLine = color;
		ci.iPointStyle = 0;
		ci.iLineStyle = 0;
		ci.iLineThick = 1;
		ci.dCustomMax = max;
		ci.dCustomMin = min;
		ci.iBlockSize = 3;
		ci.iCurveStyle = 0;
		ci.iCurveDataType = 0;
		ci.strData = tagName;
		ci.strData2 = "";
		ci.strCurveName = tagName;
		ci.setCurveDataModel(createDataModel());
		for (Object o : listeners) {
			CurveItemChanged item = (CurveItemChanged) o;
			item.onItemReset(curveItems.get());
		}
		cacheService.i_registerCurve(tagName, scanCycle, (int) ((TimeAxisModel) getXAxis().getAxisModel()).getLengthByMilli());
	}

	/**
	 * Appends a new curve with default styling and an empty data model; unlike createCurve it
	 * sends onItemReset with the full list instead of onAddItem, and it registers the tag with
	 * cacheService, which must be set.
	 */
	public void addCurve(int index, String tagName) {
		Color color = null;
		color = index < 0 || index >= PALETTE.length ? Color.RED : PALETTE[index];
		CurveItem ci = new CurveItem();
		ci.crLine = color;
		ci.iPointStyle = 0;
		ci.iLineStyle = 0;
		ci.iLineThick = 1;
		ci.iBlockSize = 3;
		ci.iCurveStyle = 0;
		ci.iCurveDataType = 0;
		ci.strData = tagName;
		ci.strData2 = "";
		ci.strCurveName = tagName;
		ci.setCurveDataModel(createDataModel());
		curveItems.add(ci);
		for (Object o : listeners) {
			CurveItemChanged item = (CurveItemChanged) o;
			item.onItemReset(curveItems.get());
		}
		cacheService.i_registerCurve(tagName, scanCycle, (int) ((TimeAxisModel) getXAxis().getAxisModel()).getLengthByMilli());
	}

	/**
	 * Stores rect as the plot area and places the axes on its edges: the x axis along the bottom,
	 * running left to right in forward mode and right to left in backward mode, and the y axis
	 * bottom to top on the left edge, or on the right when bRightAxis is set. The legend is placed
	 * with a gap of the x-axis tip height plus 20.
	 */
	private void layoutAxes(Rectangle2D rect) {
		bounds.setRect(rect);
		// 将X轴定位
		if (moveDirection == DIRECTION_FORWARD) {
			xAxis.setPositionInfo(new Point(bounds.x, bounds.y + bounds.height), new Point(bounds.x + bounds.width, bounds.y + bounds.height));
		} else {
			xAxis.setPositionInfo(new Point(bounds.x + bounds.width, bounds.y + bounds.height), new Point(bounds.x, bounds.y + bounds.height));
		}
		if (yAxis.bRightAxis) {
			yAxis.setPositionInfo(new Point(bounds.x + bounds.width, bounds.y + bounds.height), new Point(bounds.x + bounds.width, bounds.y));
		} else {
			yAxis.setPositionInfo(new Point(bounds.x, bounds.y + bounds.height), new Point(bounds.x, bounds.y));
		}
		legend.setBeanBound(bounds.getBounds(), xAxis.getTipHight() + 20);
	}

	/**
	 * Layout runs before the size check, so axes follow even a zero-size rect; only a non-empty
	 * rect gets a new RGB buffer of that size, which is rendered at once. After a zero-size call
	 * the previous buffer stays in place.
	 */
	public void resizeTo(Rectangle2D rect) {
		layoutAxes(rect);
		if (rect.getWidth() == 0 || rect.getHeight() == 0)
			return;
		buffer = null;
		// 建缓冲区
		buffer = new BufferedImage((int) rect.getWidth(), (int) rect.getHeight(), BufferedImage.TYPE_INT_RGB);
		renderToBuffer();
	}

	/**
	 * Repeats the y-axis and legend part of layoutAxes with the current bounds; dispatchProps
	 * calls it after the right-side option changes.
	 */
	public void updateYAxisPosition() {// 随着Y轴坐标系而更

		if (yAxis.bRightAxis) {
			yAxis.setPositionInfo(new Point(bounds.x + bounds.width, bounds.y + bounds.height), new Point(bounds.x + bounds.width, bounds.y));
		} else {
			yAxis.setPositionInfo(new Point(bounds.x, bounds.y + bounds.height), new Point(bounds.x, bounds.y));
		}
		legend.setBeanBound(bounds.getBounds(), xAxis.getTipHight() + 20);
	}

	private void paintBlank(Graphics2D g2D) {
	}

	/**
	 * Sampled-mode painting straight onto the target graphics: background, axes, border, visible
	 * curves and their add-ons, then the legend and, when showCursor is set and the point lies in
	 * the plot, a vertical line with the time tip above and a box of per-curve values.
	 */
	private void renderWithCursor(Graphics2D g2D) {
		g2D.setColor(backColor);
		g2D.fill(bounds);

		boolean bGridY = false;
		boolean bGridX = false;
		if (gridStyle == GRID_Y || gridStyle == GRID_BOTH)
			bGridY = true;
		if (gridStyle == GRID_X || gridStyle == GRID_BOTH)
			bGridX = true;
		// 渲染坐标系
		xAxis.render(g2D, bGridX, bounds.height, gridColor, edgeStyle == 0);
		yAxis.render(g2D, bGridY, bounds.width, gridColor, edgeStyle == 0);
		// 渲染边界
		switch (edgeStyle) {
		case 1:
			g2D.setColor(borderColor);
			g2D.draw(bounds);
			break;
		case 2:
			ShapeFunc.DrawPanel(g2D, bounds, 1, borderColor, true);
			break;
		case 3:
			ShapeFunc.DrawPanel(g2D, bounds, 1, borderColor, false);
			break;
		}
		// The clip is saved here and restored after the curve loop, so any clip set while drawing
		// curves does not carry over to the legend and cursor drawn later.
		Rectangle rgClip = g2D.getClipBounds();
		// 画曲线
		for (int i = 0; i < curveItems.size(); i++) {
			CurveItem ci = curveItems.get(i);
			if (!ci.bShow)
				continue;
			CurveMarkInfo cmi = null;
			// A non-empty strData2 is parsed into mark info that collects the position and value
			// of each plotted point, for drawing marks once the curve is done.
			if (ci.strData2 != null && ci.strData2.length() > 0) {
				cmi = CurveMarkInfo.parser(ci.strData2);
			}
			CurveDataModel datas = ci.getCurveDataModel();// 取得数据模型
			if (datas != null) {
				if (datas instanceof AverageTimeDataModel) {
					AverageTimeDataModel atdm = (AverageTimeDataModel) datas;
				}
				int iSize = datas.size();
				if (ci.getCurveDataModel() == null)
					continue;
				if (iSize == 0)
					continue;
				// 1.画曲线
				g2D.setColor(ci.crLine);
				float fLineWid = ci.iLineThick;// 线宽
				if (fLineWid < 1)
					fLineWid = 1;// 不能为0
				// Style 0 is a solid line, 1 dashes of 5 units, any other value dashes of 2 units;
				// widths below 1 were raised to 1 just above.
				Stroke os = null;
				if (ci.iLineStyle == 0)
					os = new BasicStroke(fLineWid, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);
				else if (ci.iLineStyle == 1) {
					float[] Sample = { 5 };// 线型
					os = new BasicStroke(fLineWid, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1f, Sample, 0f);
				} else {
					float[] Sample = { 2 };// 线型
					os = new BasicStroke(fLineWid, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1f, Sample, 0f);
				}

				g2D.setStroke(os);
				if (datas instanceof AverageTimeDataModel) {// 延拓型
					AverageTimeDataModel atdm = (AverageTimeDataModel) datas;
					// Evenly spaced samples: the pixel length of the x axis divided by one less
					// than the sample count. Example: an axis from x 0 to 400 with a counter of
					// 101 gives 4 pixels per step.
					double deltaAxis = (float) (Math.abs((long) (this.getXAxis().m_ptStart.x - this.getXAxis().m_ptEnd.x))) / (atdm.getCounter() - 1);
					GeneralPath gpMain = null;
					float px;
					// Forward mode starts at the left edge and steps right; backward mode starts
					// at the right edge and steps left.
					if (moveDirection == DIRECTION_FORWARD)
						px = bounds.x;
					else
						px = bounds.x + bounds.width;
					float py;
					for (int ii = 0; ii < iSize; ii++) {
						double dVal = atdm.getData(ii);
						py = yAxis.mapCo(dVal, i);// 这两个点可能在rect之外
						if (gpMain == null) {
							gpMain = new GeneralPath();
							gpMain.moveTo(px, py);
						} else
							gpMain.lineTo(px, py);
						if (moveDirection == DIRECTION_FORWARD)
							px += deltaAxis;
						else
							px -= deltaAxis;
						if (cmi != null) {
							cmi.addRangeLimit((int) px, (int) py, ii, (float) dVal);
						}
					}
					if (gpMain != null) {
						g2D.draw(gpMain);
					}
				} else if (datas instanceof GeneralDataModel) {
					GeneralDataModel atdm = (GeneralDataModel) datas;
					// Continuous x-y data: each pair is mapped through both axes and joined into
					// one path.
					if (!atdm.isDiscret()) {
						GeneralPath gpMain = null;
						for (int ii = 0; ii < iSize; ii++) {
							double dVal = atdm.getf1(ii);
							double dVal2 = atdm.getf2(ii);
							int px = xAxis.mapCo(dVal, i);
							int py = yAxis.mapCo(dVal2, i);
							if (gpMain == null) {
								gpMain = new GeneralPath();
								gpMain.moveTo(px, py);
							} else
								gpMain.lineTo(px, py);
							if (cmi != null) {
								cmi.addRangeLimit(px, py, (float) dVal, (float) dVal2);
							}
						}
						if (gpMain != null) {
							g2D.draw(gpMain);
						}
					}

					else {
						// Discrete data: each pair becomes a vertical line from the y position of
						// 0 to the value; with isIgnoreZero set, values within 1e-7 of zero are
						// skipped.
						for (int ii = 0; ii < iSize; ii++) {
							double dVal = atdm.getf1(ii);
							double dVal2 = atdm.getf2(ii);
							if (atdm.isIgnoreZero())
								if (dVal2 > -0.0000001 && dVal2 < 0.0000001)
									continue;
							int px = xAxis.mapCo(dVal, i);
							int py = yAxis.mapCo(dVal2, i);
							g2D.drawLine(px, yAxis.mapCo(0, i), px, py);
							if (cmi != null) {
								cmi.addRangeLimit(px, py, (float) dVal, (float) dVal2);
							}
						}
					}
					// Marks are drawn only inside the GeneralDataModel branch, so limits collected
					// for average-time curves are not rendered here.
					if (cmi != null) {
						cmi.renderMark(g2D, g2D.getFontRenderContext(), xAxis.lfMark);
					}
				}
				// Only add-ons that report isMarkedAddOn are drawn, each given the panel, the
				// curve index and the plot rectangle.
				for (CurveAddOn an : (ArrayList<CurveAddOn>) ci.addOns) {
					if (!an.isMarkedAddOn())
						continue;
					CurveMarkAddOn mo = (CurveMarkAddOn) an;
					mo.render(g2D, this, i, bounds);
				}
			}
		}
		g2D.setClip(rgClip);
		if (showLegend)
			legend.render(g2D);
		if (showCursor && bounds.contains(cursorPoint)) {
			// 畫cursor
			g2D.setColor(Color.WHITE);
			g2D.setStroke(new BasicStroke(1.0f));
			g2D.drawLine(cursorPoint.x, bounds.y, cursorPoint.x, bounds.y + bounds.height);
			// 渲染cursor对应的点的信息
			FontRenderContext frc = g2D.getFontRenderContext();
			g2D.setFont(xAxis.lfMark);
			String tip = xAxis.getAxisModel().getTip(cursorPoint.x - bounds.x, 0);
			tip = tip.replace('\n', ' ');
			TextLayout txl = new TextLayout(tip, xAxis.lfMark, frc);
			txl.draw(g2D, (float) (cursorPoint.x - txl.getBounds().getWidth() / 2), (float) (bounds.y - 2));
			int iSize = curveItems.size();
			if (iSize == 0)
				return;
			g2D.setFont(yAxis.lfMark);
			double dw = 0;
			// Name column width: the longest tag among visible curves, taking the middle part when
			// the tag splits into exactly three pieces on $ (a$b$c gives b), measured with a
			// trailing colon.
			if (showCurveName) {
				String strLongest = "";
				for (int i = 0; i < iSize; i++) {
					CurveItem ci = curveItems.get(i);
					if (ci.bShow) {
						String tmp = ci.strData;
						String[] t = tmp.split("\\$");
						if (t.length == 3)
							tmp = t[1];
						if (tmp.length() > strLongest.length())
							strLongest = tmp;
					}
				}
				TextLayout nameLayout = new TextLayout(strLongest + ":", yAxis.lfMark, frc);
				dw = nameLayout.getBounds().getWidth();
			}
			Rectangle2D bl = (new TextLayout(numberFormat, yAxis.lfMark, frc)).getBounds();
			// Box 14 and 16 pixels right of and below the cursor, one row per curve: height is 3 +
			// (h + 4) * n + 2 * (n - 1) + 2. Example: 3 rows of text height 10 give 3 + 42 + 4 + 2
			// = 51 pixels.
			Rectangle2D pr = new Rectangle2D.Double(cursorPoint.x + 14, cursorPoint.y + 16, 3 * 2 + bl.getWidth() + dw + 5, 3 + (bl.getHeight() + 4) * iSize + 2 * (iSize - 1) + 2);
			double dRight = pr.getX() + pr.getWidth();
			double dBottom = pr.getY() + pr.getHeight();
			Rectangle rcPanel = pr.getBounds();
			// A box that would pass the right or bottom edge of the plot is moved left or up by
			// the overflow.
			if (dRight > bounds.getX() + bounds.getWidth())// 水平向右出界，
				rcPanel.translate((int) (bounds.getX() + bounds.getWidth() - dRight), 0);
			if (dBottom > bounds.getY() + bounds.getHeight())// 垂直向下出界
				rcPanel.translate(0, (int) (bounds.getY() + bounds.getHeight() - dBottom));
			g2D.setColor(Color.GRAY);
			g2D.fill(rcPanel);
			ShapeFunc.DrawPanel(g2D, rcPanel, 1, Color.GRAY, true);
			int cx = rcPanel.x + 4;
			int cy = rcPanel.y + 3;
			int recWid = (int) (bl.getWidth() + dw + 4);
			int recHigh = (int) (bl.getHeight() + 4);
			Object pos = null;
			for (int i = 0; i < iSize; i++) {
				CurveItem ci = curveItems.get(i);
				// The axis position comes from the cursor's distance to the start of the x axis:
				// from the left edge in forward mode, from the right edge in backward mode.
				if (moveDirection == DIRECTION_FORWARD)
					pos = xAxis.getAxisModel().getTip2(cursorPoint.x - bounds.x, 0);
				else
					pos = xAxis.getAxisModel().getTip2(bounds.x + bounds.width - cursorPoint.x, 0);
				float dFindVal = (float) ci.getCurveDataModel().nearValue(pos, false);
				// The pattern keeps one digit before the dot, as described at numberFormat; a NaN
				// value shows as ---.
				String strTmp = numberFormat.substring(numberFormat.indexOf(".") - 1);
				NumberFormat formatter = new DecimalFormat(strTmp);
				String s = "---";
				if (!Float.isNaN(dFindVal)) {
					s = formatter.format(dFindVal);
				}
				g2D.setColor(ci.crLine);
				g2D.fillRect(cx, cy, recWid, recHigh);
				g2D.setColor(Color.black);
				// Text that contains a colon is split so the value part starts at the name column
				// width dw.
				if (s.indexOf(":") != -1) {
					String[] parts = s.split(":");
					g2D.drawString(parts[0], cx + 2, cy + recHigh - 2);
					g2D.drawString(":" + parts[1], cx + 2 + (int) dw, cy + recHigh - 2);
				} else
					g2D.drawString(s, cx + 2, cy + recHigh - 2);
				cy += recHigh + 2;
			}
		}
	}

	/**
	 * Dense-mode painting: each curve's curvePoints are already screen coordinates and are joined
	 * as they stand, with no axis mapping here; the cursor readout uses the same points.
	 */
	public void renderDense(Graphics2D g2D) {
		g2D.setColor(backColor);
		g2D.fill(bounds);

		boolean bGridY = false;
		boolean bGridX = false;
		if (gridStyle == GRID_Y || gridStyle == GRID_BOTH)
			bGridY = true;
		if (gridStyle == GRID_X || gridStyle == GRID_BOTH)
			bGridX = true;
		// 渲染坐标系
		xAxis.render(g2D, bGridX, bounds.height, gridColor, edgeStyle == 0);
		yAxis.render(g2D, bGridY, bounds.width, gridColor, edgeStyle == 0);
		// 渲染边界
		switch (edgeStyle) {
		case 1:
			g2D.setColor(borderColor);
			g2D.draw(bounds);
			break;
		case 2:
			ShapeFunc.DrawPanel(g2D, bounds, 1, borderColor, true);
			break;
		case 3:
			ShapeFunc.DrawPanel(g2D, bounds, 1, borderColor, false);
			break;
		}
		int iSize = curveItems.size();
		// 画曲线
		for (int i = 0; i < iSize; i++) {
			CurveItem ci = curveItems.get(i);
			// 1.画曲线
			g2D.setColor(ci.crLine);
			float fLineWid = ci.iLineThick;// 线宽
			if (fLineWid < 1)
				fLineWid = 1;// 不能为0
			Stroke os = null;
			if (ci.iLineStyle == 0)
				os = new BasicStroke(fLineWid, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);
			else if (ci.iLineStyle == 1) {
				float[] Sample = { 5 };// 线型
				os = new BasicStroke(fLineWid, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1f, Sample, 0f);
			} else {
				float[] Sample = { 2 };// 线型
				os = new BasicStroke(fLineWid, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1f, Sample, 0f);
			}
			g2D.setStroke(os);
			boolean bOnce = true;
			boolean bDrawed = false;
			// The path is drawn, clipped to the plot, only when it has at least two points; a
			// single point leaves bDrawed false and draws nothing.
			GeneralPath gpMain = new GeneralPath();

			int iPointSize = ci.curvePoints.size();
			for (int ii = 0; ii < iPointSize; ii++) {
				CurvePoint cp = (CurvePoint) ci.curvePoints.get(ii);
				if (bOnce) {
					gpMain.moveTo((float) cp.intX, (float) cp.intY);
					bOnce = false;
				} else {
					gpMain.lineTo((float) cp.intX, (float) cp.intY);
					bDrawed = true;
				}
			}
			if (bDrawed) {
				Rectangle rgClip = g2D.getClipBounds();
				g2D.setClip(bounds);
				g2D.draw(gpMain);
				g2D.setClip(rgClip);
			}
		}
		if (showLegend)
			legend.render(g2D);
		if (showCursor && bounds.contains(cursorPoint)) {
			// 畫cursor
			g2D.setColor(Color.WHITE);
			g2D.setStroke(new BasicStroke(1.0f));
			g2D.drawLine(cursorPoint.x, bounds.y, cursorPoint.x, bounds.y + bounds.height);
			// 渲染cursor对应的点的信息
			FontRenderContext frc = g2D.getFontRenderContext();
			g2D.setFont(xAxis.lfMark);
			String tip = xAxis.getAxisModel().getTip(cursorPoint.x - bounds.x, 0);
			tip = tip.replace('\n', ' ');
			TextLayout txl = new TextLayout(tip, xAxis.lfMark, frc);
			txl.draw(g2D, (float) (cursorPoint.x - txl.getBounds().getWidth() / 2), (float) (bounds.y - 2));
			g2D.setFont(yAxis.lfMark);
			for (int i = 0; i < curveItems.size(); i++) {
				CurveItem ci = curveItems.get(i);
				int iSize1 = ci.curvePoints.size();
				for (int ii = 0; ii < iSize1; ii++) {
					CurvePoint cp = (CurvePoint) ci.curvePoints.get(ii);
					// Only a point whose x equals the cursor x exactly gets a readout; the first
					// such point of each curve is shown with six decimals in a yellow box at the
					// point's height.
					if (cursorPoint.x == cp.intX) {
						double dVal = cp.fValue;
						NumberFormat formatter = new DecimalFormat("0.000000");
						String s = formatter.format(dVal);
						TextLayout txl1 = new TextLayout(s, yAxis.lfMark, frc);
						g2D.setColor(Color.YELLOW);
						Rectangle rc = txl1.getBounds().getBounds();
						rc.translate(cursorPoint.x, cp.intY);
						rc.grow(3, 3);
						g2D.fill(rc);
						g2D.setColor(Color.BLACK);
						txl1.draw(g2D, cursorPoint.x, cp.intY);
						break;
					}
				}
				for (CurveAddOn an : (ArrayList<CurveAddOn>) ci.addOns) {
					if (!an.isMarkedAddOn())
						continue;
					CurveMarkAddOn mo = (CurveMarkAddOn) an;
					mo.render(g2D, this, i, bounds);
				}
			}
		}
	}

	public long getLastTime() {
		return lastTime;
	}

	BufferedImage buffer = null;
	boolean rendering = false;// 正在渲向缓冲区
	private long lastTime = 0;

	// 定时器任务，每次扫描后渲向缓冲区
	public void renderToBuffer() {
		// Nothing is rendered until resizeTo has created a buffer.
		if (buffer == null)
			return;
		// While this flag is set, paint returns at once instead of copying a half-drawn buffer.
		rendering = true;
		Rectangle2D.Double rc = new Rectangle2D.Double(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
		// Bounds are moved to origin 0,0 so all drawing lands in buffer coordinates;
		// layoutAxes(rc) at the end puts the panel position back.
		layoutAxes(new Rectangle2D.Double(0, 0, bounds.getWidth(), bounds.getHeight()));
		Graphics2D g2D = (Graphics2D) buffer.getGraphics();
		g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2D.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_SPEED);
		// 清空背景
		g2D.setColor(backColor);
		g2D.fill(new Rectangle(0, 0, bounds.width, bounds.height));
		boolean bGridY = false;
		boolean bGridX = false;
		if (gridStyle == GRID_Y || gridStyle == GRID_BOTH)
			bGridY = true;
		if (gridStyle == GRID_X || gridStyle == GRID_BOTH)
			bGridX = true;
		// 渲染坐标系
		xAxis.render(g2D, bGridX, bounds.height, gridColor, false);
		yAxis.render(g2D, bGridY, bounds.width, gridColor, false);
		// 渲染边界
		switch (edgeStyle) {
		case 1:
			g2D.setColor(borderColor);
			g2D.draw(bounds);
			break;
		case 2:
			ShapeFunc.DrawPanel(g2D, bounds, 1, borderColor, true);
			break;
		case 3:
			ShapeFunc.DrawPanel(g2D, bounds, 1, borderColor, false);
			break;
		}
		boolean bOnce = true;
		GeneralPath gpMain = new GeneralPath();
		for (int i = 0; i < curveItems.size(); i++) {
			float px, py;
			// Sentinel start values so the first point of a curve is never taken for a repeat of
			// the previous one.
			int prev_x = -99999999;
			int prev_y = -99999999;
			CurveItem ci = curveItems.get(i);
			if (!ci.bShow)
				continue;
			CurveDataModel datas = ci.getCurveDataModel();// 取得数据模型

			if (datas == null)
				continue;
			// 1.画曲线
			g2D.setColor(ci.crLine);
			float fLineWid = ci.iLineThick;// 线宽
			if (fLineWid < 1)
				fLineWid = 1;// 不能为0
			Stroke os = null;
			if (ci.iLineStyle == 0)
				os = new BasicStroke(fLineWid, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);
			else if (ci.iLineStyle == 1) {
				float[] Sample = { 5 };// 线型
				os = new BasicStroke(fLineWid, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1f, Sample, 0f);
			} else {
				float[] Sample = { 2 };// 线型
				os = new BasicStroke(fLineWid, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1f, Sample, 0f);
			}
			g2D.setStroke(os);
			bOnce = true;
			gpMain.reset();
			long time_x;
			// The cast relies on the item's model being the CurveDataList made by createDataModel.
			CurveDataList atdm = (CurveDataList) datas;
			double dVal;
			int iSize = atdm.values.size();
			int clearNum = 0;
			for (int ii = 0; ii < iSize; ii++) {
				dVal = (float) ((CurveData) atdm.values.get(ii)).getValue();
				time_x = ((CurveData) atdm.values.get(ii)).getTime();
				double px_dv = 0;
				// The newest point is placed at lastTime, the time of the current scan, rather
				// than at its own timestamp, so the line reaches the time of the last scan.
				if (ii == iSize - 1)
					px_dv = xAxis.getAxisModel().getAxisPos(this.lastTime, i);
				else
					px_dv = xAxis.getAxisModel().getAxisPos(time_x, i);
				if (moveDirection == 0)
					px = (int) bounds.getX() + (int) px_dv;
				else
					px = (int) (bounds.getX() + bounds.getWidth() - px_dv);
				// Counts points left of the plot; bounds.x is 0 during this render, so this means
				// a negative x.
				if (px < bounds.x)
					clearNum++;
				py = yAxis.mapCo(dVal, i);// 这两个点可能在rect之外
				// For style 0, a point on the same pixel as the previous drawn point is skipped.
				if (ci.iCurveStyle == 0 && prev_x == px && prev_y == py)
					continue;// 跨过相同的点
				if (bOnce) {
					gpMain.moveTo(px, py);
					bOnce = false;
				} else {
					// Style 0 joins points with straight lines; style 2 draws a step, across at
					// the previous height then up or down; other styles add no segments and leave
					// only the point marks.
					if (ci.iCurveStyle == 0)
						gpMain.lineTo(px, py);
					else if (ci.iCurveStyle == 2) {
						gpMain.lineTo(px, prev_y);
						gpMain.lineTo(px, py);
					}
				}
				prev_x = (int) px;
				prev_y = (int) py;
				// 画点样式
				if (ci.iPointStyle == 2)
					g2D.fillRect((int) px - ci.iBlockSize / 2, (int) py - ci.iBlockSize / 2, ci.iBlockSize, ci.iBlockSize);
				else if (ci.iPointStyle == 1)
					g2D.fillOval((int) px - ci.iBlockSize / 2, (int) py - ci.iBlockSize / 2, ci.iBlockSize, ci.iBlockSize);
			}
			// Removes clearNum - 1 entries from the front; with points in time order those are the
			// oldest off-left points, and one off-left point stays so the line still enters from
			// the border. Example: clearNum 4 removes 3, while 0 or 1 removes none.
			for (int k = 0; k < clearNum - 1; k++)
				atdm.values.remove(0);
			g2D.draw(gpMain);
			for (CurveAddOn an : (ArrayList<CurveAddOn>) ci.addOns) {
				if (!an.isMarkedAddOn())
					continue;
				CurveMarkAddOn mo = (CurveMarkAddOn) an;
				mo.render(g2D, this, i, bounds);
			}
		}
		g2D.dispose();
		layoutAxes(rc);
		rendering = false;
	}

	/**
	 * Dense and sampled modes hand off to their own renderers. Cache mode copies the buffer and
	 * draws axes, border, the two cursors with readouts, and a latest-value box.
	 */
	public void paint(Graphics2D g2D) {// repaint active
		if (dataSourceType == SOURCE_DENSE) {
			renderDense(g2D);
			return;
		} else if (dataSourceType == SOURCE_SAMPLED) {
			renderWithCursor(g2D);
			return;
		}
		// While renderToBuffer is running, paint returns here and draws nothing at all in this
		// call.
		if (buffer != null) {
			if (rendering)
				return;
			g2D.drawImage(buffer, (int) bounds.getX(), (int) bounds.getY(), (int) bounds.getX() + bounds.width, (int) bounds.getY() + bounds.height, 0, 0, bounds.width, bounds.height, null);
			xAxis.render(g2D, false, bounds.height, gridColor, true);
			yAxis.render(g2D, false, bounds.width, gridColor, true);
		} else {
			g2D.setColor(backColor);
			g2D.fill(bounds);

			boolean bGridY = false;
			boolean bGridX = false;
			if (gridStyle == GRID_Y || gridStyle == GRID_BOTH)
				bGridY = true;
			if (gridStyle == GRID_X || gridStyle == GRID_BOTH)
				bGridX = true;
			// 渲染坐标系
			xAxis.render(g2D, bGridX, bounds.height, gridColor, true);
			yAxis.render(g2D, bGridY, bounds.width, gridColor, true);

		}
		// 渲染边界
		switch (edgeStyle) {
		case 1:
			g2D.setColor(borderColor);
			g2D.draw(bounds);
			break;
		case 2:
			ShapeFunc.DrawPanel(g2D, bounds, 1, borderColor, true);
			break;
		case 3:
			ShapeFunc.DrawPanel(g2D, bounds, 1, borderColor, false);
			break;
		}

		// 对cursor修正
		if (cursor1.lineWidth < bounds.x)
			cursor1.lineWidth = bounds.x;
		if (cursor2.lineWidth < bounds.x)
			cursor2.lineWidth = bounds.x;
		if (cursor1.lineWidth > bounds.x + bounds.width)
			cursor1.lineWidth = bounds.x + bounds.width;
		if (cursor2.lineWidth > bounds.x + bounds.width)
			cursor2.lineWidth = bounds.x + bounds.width;

		if (cursor1.lineWidth < bounds.x + 5)
			cursor1Visible = false;
		else
			cursor1Visible = true;
		if (cursor2.lineWidth < bounds.x + 5)
			cursor2Visible = false;
		else
			cursor2Visible = true;
		g2D.setColor(Color.WHITE);

		// Each cursor gets a white triangle handle 16 pixels wide and 10 tall, pointing up at the
		// bottom edge of the plot.
		cursorPath1 = new GeneralPath();
		cursorPath1.moveTo(cursor1.lineWidth, bounds.y + bounds.height);
		cursorPath1.lineTo(cursor1.lineWidth - 8, bounds.y + bounds.height + 10);
		cursorPath1.lineTo(cursor1.lineWidth + 8, bounds.y + bounds.height + 10);
		cursorPath1.closePath();
		g2D.fill(cursorPath1);

		cursorPath2 = new GeneralPath();
		cursorPath2.moveTo(cursor2.lineWidth, bounds.y + bounds.height);
		cursorPath2.lineTo(cursor2.lineWidth - 8, bounds.y + bounds.height + 10);
		cursorPath2.lineTo(cursor2.lineWidth + 8, bounds.y + bounds.height + 10);
		cursorPath2.closePath();
		g2D.fill(cursorPath2);

		// With no curves paint returns from inside this block, which also skips the second cursor
		// and the latest-value box.
		if (cursor1Visible) {// 对第一条游标竖直线的渲染
			int iSize = curveItems.size();
			int vSize = curveItems.vsize();
			if (iSize == 0)
				return;
			int x1 = cursor1.lineWidth;
			// 畫cursor
			g2D.setColor(Color.WHITE);
			g2D.setStroke(new BasicStroke(1.0f));
			g2D.drawLine(x1, bounds.y, x1, bounds.y + bounds.height);
			// 渲染cursor对应的点的信息
			FontRenderContext frc = g2D.getFontRenderContext();

			g2D.setFont(yAxis.lfMark);
			double dw = 0;
			if (showCurveName) {
				String strLongest = "";
				for (int i = 0; i < iSize; i++) {
					CurveItem ci = curveItems.get(i);
					if (ci.bShow) {
						String tmp = ci.strData;
						String[] t = tmp.split("\\$");
						if (t.length == 3)
							tmp = t[1];
						if (tmp.length() > strLongest.length())
							strLongest = tmp;
					}
				}
				TextLayout txl = new TextLayout(strLongest + ":", yAxis.lfMark, frc);
				dw = txl.getBounds().getWidth();
			}
			Rectangle2D bl = (new TextLayout(numberFormat, yAxis.lfMark, frc)).getBounds();
			Rectangle2D pr = new Rectangle2D.Double(x1 + 14, x1 + 16, 3 * 2 + bl.getWidth() + dw + 5, 3 + (bl.getHeight() + 4) * vSize + 2 * (vSize - 1) + 2);
			double dRight = pr.getX() + pr.getWidth();
			double dBottom = pr.getY() + pr.getHeight();
			Rectangle rcPanel = pr.getBounds();
			if (dRight > bounds.getX() + bounds.getWidth())// 水平向右出界，
				rcPanel.translate((int) (bounds.getX() + bounds.getWidth() - dRight), 0);
			rcPanel.translate(0, (int) (bounds.getY() + bounds.getHeight() - dBottom));
			g2D.setColor(Color.GRAY);
			g2D.fill(rcPanel);
			ShapeFunc.DrawPanel(g2D, rcPanel, 1, Color.GRAY, true);
			int cx = rcPanel.x + 4;
			int cy = rcPanel.y + 3;
			int recWid = (int) (bl.getWidth() + dw + 4);
			int recHigh = (int) (bl.getHeight() + 4);
			String[] s = new String[iSize];
			for (int i = 0; i < iSize; i++) {
				CurveItem ci = curveItems.get(i);
				if (!ci.bShow)
					continue;
				int iCount = ci.getCurveDataModel().size();
				String strTmp = numberFormat.substring(numberFormat.indexOf(".") - 1);
				NumberFormat formatter = new DecimalFormat(strTmp);
				String text = "--";
				int m = bounds.x;
				double time = 0;
				// Walks the points with m as the x of the previous point (starting at the left
				// edge) and time as its value, stopping at the first point whose x lies at or
				// right of the cursor while the previous one lies at or left of it. When no such
				// pair exists the text stays --.
				for (int j = 0; j < iCount; j++) {
					CurveData cd = (CurveData) ci.getCurveDataModel().getAt(j);
					int sp = xAxis.mapCo(cd.getTime(), i);
					if (j == 0)
						time = cd.getValue();
					if (x1 < m || x1 > sp) {// 即x1不在m和sp之间
						time = cd.getValue();
						m = sp;
						continue;
					}
					if (ci.iCurveStyle == 0 || ci.iCurveStyle == 3) {// 连续连接方式,以及需要插值
						if (x1 - m <= 1) {
							text = formatter.format(time);
						} else {
							// tan(atan2(dy, dx)) is dy / dx for a positive dx, so this is linear
							// interpolation. Example: previous value 10 at x 100, next value 20 at
							// x 120, cursor at 110: slope 0.5, offset 5, shown value 15.
							double tp = Math.atan2(cd.getValue() - time, sp - m);// -PI-->PI,x轴正向为0
							double ty = (x1 - m) * Math.tan(tp);
							text = formatter.format(time + ty);
						}
					} else if (ci.iCurveStyle == 2 || ci.iCurveStyle == 5) {// 阶梯状
						text = formatter.format(time);
					}
					break;
				}
				// With names on, the tag text (middle part for a three-part $ tag) and a colon go
				// before the value.
				if (showCurveName && ci.strData.length() > 0) {
					String tmp = ci.strData;
					String[] t = tmp.split("\\$");
					if (t.length == 3)
						tmp = t[1];
					text = tmp + ":" + text;
				}
				s[i] = text;
			}
			g2D.setColor(Color.WHITE);
			g2D.setFont(xAxis.lfMark);
			// The time tip is drawn in white above the first value row and moved left if it would
			// pass the right edge of the plot.
			String tip = xAxis.getAxisModel().getTip(x1 - bounds.x, 0);
			tip = tip.replace('\n', ' ');
			TextLayout txl = new TextLayout(tip, xAxis.lfMark, frc);
			int x2 = cx + 2;
			if (x2 + txl.getBounds().getWidth() > bounds.x + bounds.width)
				x2 = (int) (bounds.x + bounds.width - txl.getBounds().getWidth()) - 2;
			txl.draw(g2D, x2, cy - recHigh + 6 + 2);
			for (int i = 0; i < iSize; i++) {
				CurveItem ci = curveItems.get(i);
				if (!ci.bShow)
					continue;
				g2D.setColor(ci.crLine);
				g2D.fillRect(cx, cy, recWid, recHigh);
				g2D.setColor(Color.black);
				if (s[i].indexOf(":") != -1) {
					String[] parts = s[i].split(":");
					g2D.drawString(parts[0], cx + 2, cy + recHigh - 2);
					g2D.drawString(":" + parts[1], cx + 2 + (int) dw, cy + recHigh - 2);
				} else
					g2D.drawString(s[i], cx + 2, cy + recHigh - 2);
				cy += recHigh + 2;
			}
		}

		// Same readout as the first cursor, except this box starts at the top of the plot and is
		// only moved sideways, never up.
		if (cursor2Visible) {// 对第二条游标竖直线的绘制
			int x1 = cursor2.lineWidth;
			// 畫cursor
			g2D.setColor(Color.WHITE);
			g2D.setStroke(new BasicStroke(1.0f));
			g2D.drawLine(x1, bounds.y, x1, bounds.y + bounds.height);
			// 渲染cursor对应的点的信息
			FontRenderContext frc = g2D.getFontRenderContext();

			int iSize = curveItems.size();
			int vSize = curveItems.vsize();

			if (iSize == 0)
				return;
			g2D.setFont(yAxis.lfMark);
			double dw = 0;
			if (showCurveName) {
				String strLongest = "";
				for (int i = 0; i < iSize; i++) {
					CurveItem ci = curveItems.get(i);
					if (ci.bShow) {
						String tmp = ci.strData;
						String[] t = tmp.split("\\$");
						if (t.length == 3)
							tmp = t[1];
						if (tmp.length() > strLongest.length())
							strLongest = tmp;
					}
				}
				TextLayout txl = new TextLayout(strLongest + ":", yAxis.lfMark, frc);
				dw = txl.getBounds().getWidth();
			}
			Rectangle2D bl = (new TextLayout(numberFormat, yAxis.lfMark, frc)).getBounds();
			Rectangle2D pr = new Rectangle2D.Double(x1 + 14, bounds.getY(), 3 * 2 + bl.getWidth() + dw + 5, 3 + (bl.getHeight() + 4) * vSize + 2 * (vSize - 1) + 2);
			double dRight = pr.getX() + pr.getWidth();
			double ddBottom = pr.getY() + pr.getHeight();
			Rectangle rcPanel = pr.getBounds();
			if (dRight > bounds.getX() + bounds.getWidth())// 水平向右出界，
				rcPanel.translate((int) (bounds.getX() + bounds.getWidth() - dRight), 0);
			g2D.setColor(Color.GRAY);
			g2D.fill(rcPanel);
			ShapeFunc.DrawPanel(g2D, rcPanel, 1, Color.GRAY, true);
			int cx = rcPanel.x + 4;
			int cy = rcPanel.y + 3;
			int recWid = (int) (bl.getWidth() + dw + 4);
			int recHigh = (int) (bl.getHeight() + 4);

			String[] s = new String[iSize];
			String[] t = new String[iSize];
			for (int i = 0; i < iSize; i++) {
				CurveItem ci = curveItems.get(i);
				if (!ci.bShow)
					continue;
				int iCount = ci.getCurveDataModel().size();
				String strTmp = numberFormat.substring(numberFormat.indexOf(".") - 1);
				NumberFormat formatter = new DecimalFormat(strTmp);
				String text = "--";
				int m = bounds.x;
				double time = 0;
				for (int j = 0; j < iCount; j++) {
					CurveData cd = (CurveData) ci.getCurveDataModel().getAt(j);
					int sp = xAxis.mapCo(cd.getTime(), i);
					if (j == 0)
						time = cd.getValue();
					if (x1 < m || x1 > sp) {// 即x1不在m和sp之间
						time = cd.getValue();
						m = sp;
						continue;
					}
					if (ci.iCurveStyle == 0 || ci.iCurveStyle == 3) {// 连续连接方式,以及需要插值
						if (x1 - m <= 1) {
							text = formatter.format(time);
						} else {
							double tp = Math.atan2(cd.getValue() - time, sp - m);// -PI-->PI,x轴正向为0
							double ty = (x1 - m) * Math.tan(tp);
							text = formatter.format(time + ty);
						}
					} else if (ci.iCurveStyle == 2 || ci.iCurveStyle == 5) {// 阶梯状
						text = formatter.format(time);
					}
					break;
				}
				if (showCurveName && ci.strData.length() > 0) {
					String tmp = ci.strData;
					String[] tt = tmp.split("\\$");
					if (tt.length == 3)
						tmp = tt[1];
					text = tmp + ":" + text;
				}
				s[i] = text;
			}
			g2D.setColor(Color.WHITE);
			g2D.setFont(xAxis.lfMark);
			String tip = xAxis.getAxisModel().getTip(x1 - bounds.x, 0);
			tip = tip.replace('\n', ' ');
			TextLayout txl = new TextLayout(tip, xAxis.lfMark, frc);
			int x2 = cx + 2;
			if (x2 + txl.getBounds().getWidth() > bounds.x + bounds.width)
				x2 = (int) (bounds.x + bounds.width - txl.getBounds().getWidth()) - 2;
			txl.draw(g2D, x2, cy - recHigh + 6 + 2);
			for (int i = 0; i < iSize; i++) {
				CurveItem ci = curveItems.get(i);
				if (!ci.bShow)
					continue;
				g2D.setColor(ci.crLine);
				g2D.fillRect(cx, cy, recWid, recHigh);
				g2D.setColor(Color.black);
				if (s[i].indexOf(":") != -1) {
					String[] parts = s[i].split(":");
					g2D.drawString(parts[0], cx + 2, cy + recHigh - 2);
					g2D.drawString(":" + parts[1], cx + 2 + (int) dw, cy + recHigh - 2);
				} else
					g2D.drawString(s[i], cx + 2, cy + recHigh - 2);
				cy += recHigh + 2;
			}
		}
		{
			{// 对实时曲线当前值的渲染
				// Latest-value box 14 pixels right of the plot at half its height, one row per
				// shown curve with the last stored value in that curve's colour, or -- when the
				// curve has no data; returns early when the visible count is 0.
				int x1 = bounds.x + bounds.width;
				FontRenderContext frc = g2D.getFontRenderContext();
				int iSize = curveItems.size();
				int vSize = curveItems.vsize();
				if (vSize == 0)
					return;
				g2D.setFont(yAxis.lfMark);
				Rectangle2D ds = (new TextLayout(numberFormat, yAxis.lfMark, frc)).getBounds();// 文本实宽 如-12.34
				Rectangle2D pr = new Rectangle2D.Double(x1 + 14, bounds.getY() + bounds.height / 2, 3 * 2 + ds.getWidth() + 5, 3 + (ds.getHeight() + 4) * vSize + 2 * (vSize - 1) + 2);

				double dRight = pr.getX() + pr.getWidth();
				double ddBottom = pr.getY() + pr.getHeight();
				Rectangle rcPanel = pr.getBounds();
				g2D.setColor(Color.GRAY);
				g2D.fill(rcPanel);
				ShapeFunc.DrawPanel(g2D, rcPanel, 1, Color.GRAY, true);
				int cx = rcPanel.x + 4;
				int cy = rcPanel.y + 3;
				int recWid = (int) (ds.getWidth() + 4);
				int recHigh = (int) (ds.getHeight() + 4);
				String[] s = new String[iSize];
				for (int i = 0; i < iSize; i++) {
					CurveItem ci = curveItems.get(i);
					if (!ci.bShow)
						continue;
					int iCount = ci.getCurveDataModel().size();
					String text = "--";
					if (iCount != 0) {
						CurveData cd = (CurveData) ci.getCurveDataModel().getAt(iCount - 1);
						String strTmp = numberFormat.substring(numberFormat.indexOf(".") - 1);
						NumberFormat formatter = new DecimalFormat(strTmp);
						text = formatter.format(cd.getValue());
					}
					s[i] = text;
					g2D.setColor(ci.crLine);
					g2D.fillRect(cx, cy, recWid, recHigh);
					g2D.setColor(Color.black);
					g2D.drawString(s[i], cx + 2, cy + recHigh - 2);
					cy += recHigh + 2;
				}
			}
		}
	}

	/**
	 * Matches on the tag text strData, not the display name.
	 */
	public boolean hasCurve(String name) {
		for (int i = 0; i < curveItems.size(); i++) {
			if (curveItems.get(i).strData.equals(name))
				return true;
		}
		return false;
	}

	/**
	 * Matches on strCurveName and sends the removed index to every listener.
	 */
	public void removeCurveByName(String curveName) {
		for (int i = 0; i < curveItems.size(); i++) {
			if (curveItems.get(i).strCurveName.equals(curveName)) {
				curveItems.remove(i);
				for (Object o : listeners) {
					CurveItemChanged item = (CurveItemChanged) o;
					item.onDelItem(i);
				}
			}
		}
	}

	/**
	 * Removes from the last index down, so each index given to onDelItem was valid at the moment
	 * of removal.
	 */
	public void clearCurves() {
		for (int i = curveItems.size() - 1; i >= 0; i--) {
			curveItems.remove(i);
			for (Object o : listeners) {
				CurveItemChanged item = (CurveItemChanged) o;
				item.onDelItem(i);
			}
		}
	}

	public void removeCurve(int index) {
		curveItems.remove(index);
		for (Object o : listeners) {
			CurveItemChanged item = (CurveItemChanged) o;
			item.onDelItem(index);
		}
	}

	/**
	 * Adds a default-styled curve with a separate display name and tag and reports it through
	 * onAddItem; unlike addCurve it does not register the tag with the cache service.
	 */
	public CurveItem createCurve(String name, String m_Minor, double dMin, double dMax, Color color) {
		CurveItem ci = new CurveItem();
		ci.crLine = color;
		ci.iPointStyle = 0;
		ci.iLineStyle = 0;
		ci.iLineThick = 1;
		ci.iBlockSize = 3;
		ci.iCurveStyle = 0;
		ci.iCurveDataType = 0;
		ci.strData = m_Minor;
		ci.strData2 = "";
		ci.strCurveName = name;
		ci.setCurveDataModel(createDataModel());
		curveItems.add(ci);
		Iterator itor = listeners.iterator();
		while (itor.hasNext()) {
			CurveItemChanged item = (CurveItemChanged) itor.next();
			item.onAddItem(ci);
		}
		return ci;
	}

	/**
	 * Keeps the caller's styling but gives the item a new empty data model before adding it and
	 * calling onAddItem on every listener.
	 */
	public CurveItem addCurveItem(CurveItem ci) {
		ci.setCurveDataModel(this.createDataModel());
		curveItems.add(ci);
		Iterator itor = listeners.iterator();
		while (itor.hasNext()) {
			CurveItemChanged item = (CurveItemChanged) itor.next();
			item.onAddItem(ci);
		}
		return ci;
	}

	/**
	 * Every curve model in this class comes from here; renderToBuffer, refreshFromCache and scan
	 * cast models to CurveDataList.
	 */
	public CurveDataModel createDataModel() {
		return new CurveDataList();
	}

	public void setDenseProvider(DenseDataProvider denseProvider) {
		this.denseProvider = denseProvider;
	}

	public DenseDataProvider getDenseProvider() {
		return denseProvider;
	}

	// ------------------------库规范实现-----------------------------//
	public Object Clone(boolean isConcrete) {
		// The new panel gets the same y-axis mode first, because the axis is created in the
		// constructor before Copy fills the rest.
		CurvePanel dst = new CurvePanel(yAxis.getAxisMode());
		dst.Copy(this, true);
		return dst;
	}

	/**
	 * Returns a single line: the localized current-value label, the latest cached value with 2
	 * decimals, and the unit from varProvider when it knows the tag.
	 */
	public String[] getCurrentValueTexts(int iCurveIndex, Object posRec) {
		CurveItem cit = curveItems.get(iCurveIndex);
		VarInfo info = null;
		if (varProvider != null)
			info = varProvider.getVarInfo(cit.strData);
		Vector<String> vString = new Vector<>();
		String str = "";
		if (info != null)
			str = info.getStrUnit();
		double val = cacheService.getlatestVar(cit.strData);
		String valStr = "";

		valStr = DataAxisModel.parseDouble(val, 2);

		vString.add(RM.gs("当前值:") + valStr + str);
		String[] strings = new String[vString.size()];
		for (int i = 0; i < vString.size(); i++) {
			String s = vString.get(i);
			strings[i] = s;
		}
		return strings;
	}

	/**
	 * The x-axis and y-axis tables are built in one scratch table: filled, regrouped under the
	 * axis name, merged into provider, then emptied with RemoveProp(-1) before reuse. Legend
	 * entries are added only while the legend is shown, and the show-legend entry is marked with
	 * setneedrefresh.
	 */
	public boolean getPropTbl(PropertiesTblObj provider) {
		provider.addProp(MyResourceManager.SettingOf(MyResourceManager.Curve), RM.gs("面板颜色"), "Color");
		String section = MyResourceManager.Legend;
		provider.addProp(section, RM.gs("图例数据格式"), "String");

		provider.addProp(MyResourceManager.SettingOf(MyResourceManager.Curve), RM.gs("网格颜色"), "Color");
		provider.addProp(MyResourceManager.SettingOf(MyResourceManager.Curve), RM.gs("曲线栅格"), RM.gs("曲线栅格"));
		provider.addProp(MyResourceManager.SettingOf(MyResourceManager.Curve), MyResourceManager.Edge, MyResourceManager.Edge);
		provider.addProp(MyResourceManager.SettingOf(MyResourceManager.Curve), RM.gs("边缘颜色"), "Color");
		PropertiesTblObj cpb = new PropertiesTblObj();

		PropertiesTblObj ppo = cpb;
		xAxis.getPropTbl(ppo);

		ppo.resignGroup(MyResourceManager.XAxis);
		provider.combinePropTbl(ppo);
		ppo.RemoveProp(-1);
		yAxis.getPropTbl(ppo);

		ppo.resignGroup(MyResourceManager.YAxis);
		provider.combinePropTbl(ppo);

		provider.addProp(MyResourceManager.Legend, RM.gs("显示图例"), "Boolean").setneedrefresh();
		if (showLegend) {

			ppo.RemoveProp(-1);

			legend.getPropTbl(ppo);
			ppo.resignGroup(MyResourceManager.Legend);
			provider.combinePropTbl(ppo);

		}

		String s = MyResourceManager.SettingOf(MyResourceManager.Curve);
		String s3 = MyResourceManager.Configuration(MyResourceManager.Curve);
		provider.addProp(s, s3, s3);

		provider.addProp(MyResourceManager.SettingOf(MyResourceManager.RealTimeCurve), MyResourceManager.ScanCycle, MyResourceManager.ScanCycle);
		provider.addProp(MyResourceManager.SettingOf(MyResourceManager.RealTimeCurve), RM.gs("实时曲线数据源"), RM.gs("实时曲线数据类型"));
		provider.addProp(MyResourceManager.SettingOf(MyResourceManager.RealTimeCurve), RM.gs("实时曲线移动方向"), RM.gs("实时曲线移动方向"));
		provider.addProp(MyResourceManager.SettingOf(MyResourceManager.RealTimeCurve), RM.gs("按包获取过程数据"), "Boolean");
		// In y-axis mode 1 the percentage display entry is taken out of the table.
		if (yAxis.getAxisMode() == 1)
			provider.RemoveProp(RM.gs("按照百分比显示"));
		return true;
	}

	/**
	 * Show-legend and legend format are matched by name in any group; other names are looked up
	 * within their group, and the Legend, XAxis and YAxis groups are passed on to those parts.
	 * Unknown names yield null.
	 */
	public Object getProp(String groupName, String propName) {
		if (propName.equals(RM.gs("显示图例")))
			return showLegend;
		else if (propName.equals(RM.gs("图例数据格式")))
			return numberFormat;

		if (groupName.equals(MyResourceManager.SettingOf(MyResourceManager.RealTimeCurve))) {
			if (propName.equals(MyResourceManager.ScanCycle))
				return scanCycle;
			else if (propName.equals(RM.gs("实时曲线移动方向")))
				return moveDirection;
			else if (propName.equals(RM.gs("实时曲线数据源")))
				return dataSourceType;
			else if (propName.equals(RM.gs("按包获取过程数据")))
				return byPacketFetch;

		}

		if (groupName.equals(MyResourceManager.SettingOf(MyResourceManager.Curve))) {
			if (propName.equals(RM.gs("面板颜色")))
				return backColor;
			else if (propName.equals(RM.gs("网格颜色")))
				return gridColor;
			else if (propName.equals(RM.gs("边缘颜色")))
				return borderColor;
			else if (propName.equals(RM.gs("曲线栅格")))
				return gridStyle;
			else if (propName.equals(MyResourceManager.Configuration(MyResourceManager.Curve)))
				return curveItems;
			else if (propName.equals(MyResourceManager.Edge))
				return edgeStyle;
		} else if (groupName.equals(MyResourceManager.Legend))
			return legend.getProp("", propName);
		else if (groupName.equals(MyResourceManager.XAxis))
			return xAxis.getProp("", propName);
		else if (groupName.equals(MyResourceManager.YAxis))
			return yAxis.getProp("", propName);

		return null;
	}

	/**
	 * Returns true when the value was taken, false when no handler knows the name.
	 */
	public boolean dispatchProps(String groupName, String propName, Object val) {
		if (propName.equals(RM.gs("图例数据格式"))) {
			String tmp = val.toString();
			try {
				// Accepted only as zeros, a dot and zeros with at least one zero on each side,
				// since \b needs a digit next to the dot; 000.000 passes, .00 does not. A value
				// that fails falls through to the group checks below.
				if (tmp.matches("([0]{0,20})" + "\\b\\." + "\\b([0]{0,20})")) {
					numberFormat = tmp;
					return true;
				}
			} catch (Exception e) {

			}
		}
		if (propName.equals(RM.gs("显示图例"))) {
			showLegend = ((Boolean) val).booleanValue();
			return true;
		}

		if (groupName.equals(MyResourceManager.SettingOf(MyResourceManager.Curve))) {
			if (propName.equals(RM.gs("面板颜色")))
				backColor = (Color) val;
			else if (propName.equals(RM.gs("网格颜色")))
				gridColor = (Color) val;
			else if (propName.equals(RM.gs("边缘颜色")))
				borderColor = (Color) val;
			else if (propName.equals(MyResourceManager.Edge))
				edgeStyle = (Integer) val;
			else if (propName.equals(RM.gs("曲线栅格"))) {
				gridStyle = (Integer) val;
			} else if (propName.equals(MyResourceManager.Configuration(MyResourceManager.Curve))) {
				// 同步曲线模型
				curveItems.Copy((CurveItems) val, true);
				// 更新数据
				for (int i = 0; i < curveItems.size(); i++) {
					CurveItem temp = curveItems.get(i);
					temp.setCurveDataModel(createDataModel());
				}
				for (Object o : listeners) {
					CurveItemChanged item = (CurveItemChanged) o;
					item.onItemReset(curveItems.get());
				}
			} else
				return false;
			return true;
		} else if (groupName.equals(MyResourceManager.Legend))
			return legend.dispatchProps("", propName, val);
		else if (groupName.equals(MyResourceManager.XAxis))
			return xAxis.dispatchProps("", propName, val);
		else if (groupName.equals(MyResourceManager.YAxis)) {
			// After the y axis takes the right-side option, its position and the legend are laid
			// out again.
			if (propName.equals(RM.gs("坐标轴位于曲线右侧"))) {
				yAxis.dispatchProps("", propName, val);
				updateYAxisPosition();// 使坐标显示在右边方
				return true;
			} else
				return yAxis.dispatchProps("", propName, val);
		} else if (groupName.equals(MyResourceManager.SettingOf(MyResourceManager.RealTimeCurve))) {
			if (propName.equals(MyResourceManager.ScanCycle))
				scanCycle = (Integer) val;
			else if (propName.equals(RM.gs("实时曲线移动方向")))
				moveDirection = (Integer) val;
			else if (propName.equals(RM.gs("实时曲线数据源")))
				dataSourceType = (Integer) val;
			else if (propName.equals(RM.gs("按包获取过程数据")))
				byPacketFetch = (Boolean) val;
			else
				return false;
			return true;
		} else
			return false;
	}

	/**
	 * The write order here is the archive layout that loadData reads back, and every field is
	 * always written. An IOException ends writing with no notice, leaving a partial archive.
	 */
	public void saveData(XArchive ar, int curVer, int newVer) {
		try {
			ar.writeObject(backColor);
			ar.writeObject(gridColor);
			ar.writeInt(gridStyle);

			ar.writeInt(curveItems.size());
			for (int i = 0; i < curveItems.size(); i++)
				curveItems.get(i).Save(ar, curVer, newVer);

			xAxis.Save(ar, curVer, newVer);
			yAxis.Save(ar, curVer, newVer);
			ar.writeBoolean(showLegend);
			legend.Save(ar, curVer, newVer);
			ar.writeInt(scanCycle);
			ar.writeInt(moveDirection);
			ar.writeInt(edgeStyle);
			ar.writeObject(borderColor);
			ar.writeInt(dataSourceType);
			ar.writeString(numberFormat);
			ar.writeBoolean(byPacketFetch);
		} catch (IOException e) {
		}
	}

	/**
	 * Reads fields in saveData's order and appends each item to curveItems, owned by this panel
	 * and given an empty data model; listeners get onItemCorresponding after the legend. Later
	 * fields are read only when newVer reaches 246, 404, 451 or 491, so older archives keep the
	 * defaults, and a read error stops loading with what was read so far kept.
	 */
	public void loadData(XArchive ar, int curVer, int newVer) {
		try {
			backColor = (Color) ar.readObject();
			gridColor = (Color) ar.readObject();
			gridStyle = ar.readInt();

			int jCount = ar.readInt();
			for (int i = 0; i < jCount; i++) {
				CurveItem newItem = new CurveItem();
				newItem.setOwner(this);
				newItem.Load(ar, curVer, newVer);
				newItem.setCurveDataModel(createDataModel());
				curveItems.add(newItem);
			}
			xAxis.Load(ar, curVer, newVer);
			yAxis.Load(ar, curVer, newVer);

			showLegend = ar.readBoolean();
			legend.Load(ar, curVer, newVer);

			for (Object o : listeners) {
				CurveItemChanged item = (CurveItemChanged) o;
				item.onItemCorresponding(curveItems.get());
			}
			scanCycle = ar.readInt();
			moveDirection = ar.readInt();
			if (newVer >= 246) {
				edgeStyle = ar.readInt();
				borderColor = (Color) ar.readObject();
			}
			if (newVer >= 404)
				dataSourceType = ar.readInt();
			if (newVer >= 451) {
				numberFormat = ar.readString();

			}
			if (newVer >= 491) {
				byPacketFetch = ar.readBoolean();
			}
		} catch (ClassNotFoundException | IOException e) {

		}
	}

	/**
	 * Copies settings, then items, axes and legend through their own Copy methods, and re-syncs
	 * the y axis with the copied items. With isConcrete the panel also takes the source bounds and
	 * builds its buffer; the same cache service object is shared with the source.
	 */
	public boolean Copy(Object d, boolean isConcrete) {
		CurvePanel cp = (CurvePanel) d;
		backColor = cp.backColor;
		gridColor = cp.gridColor;
		gridStyle = cp.gridStyle;
		numberFormat = cp.numberFormat;
		byPacketFetch = cp.byPacketFetch;
		showLegend = cp.showLegend;
		edgeStyle = cp.edgeStyle;
		borderColor = cp.borderColor;
		dataSourceType = cp.dataSourceType;
		curveItems.Copy(cp.curveItems, true);
		xAxis.Copy(cp.xAxis, true);

		yAxis.Copy(cp.yAxis, true);
		yAxis.onItemCorresponding(curveItems.get());
		legend.Copy(cp.legend, true);

		if (isConcrete)
			resizeTo(cp.bounds);
		scanCycle = cp.scanCycle;
		moveDirection = cp.moveDirection;
		cacheService = cp.cacheService;
		return true;
	}

	public Object getPropConstraintPara(String propName) {
		return null;
	}

	public VarInfo getVarInfo(String tagName) {
		return null;
	}

	/**
	 * Dense points are rebuilt first. In cache mode each curve asks for the window length in
	 * seconds, so a 60000 ms axis requests 60; every returned value is appended and the clip is
	 * released. With no cache service the loop stops at once.
	 */
	public void refreshFromCache() {
		if (denseProvider != null)
			denseProvider.buildPoint();

		if (CurvePanel.SOURCE_CACHE == dataSourceType) {
			for (int i = 0; i < curveItems.size(); i++) {
				CurveItem ci = curveItems.get(i);
				if (cacheService == null)
					break;
				IDataClip dc = cacheService.getCacheData(ci.strData, (long) (((TimeAxisModel) getXAxis().getAxisModel()).getLengthByMilli() / 1000.0));// 当前时间前的x秒
				if (dc == null)
					continue;
				int iSize = dc.getsize();
				for (int ii = 0; ii < iSize; ii++) {
					CurveDataList cdt = (CurveDataList) ci.getCurveDataModel();
					cdt.addData(dc.getvalue(ii));
				}
				dc.release();
			}
		}
	}

	/**
	 * Due once at least scanCycle ms have passed since lastTime, which is then set to now.
	 * Example: lastTime 10000 and cycle 1000 give false at 10999 and true at 11000.
	 */
	public boolean isScanDue() {
		long timeNow = System.currentTimeMillis();
		if (this.scanCycle == 0)
			return false;
		if (timeNow >= (lastTime + scanCycle)) {
			lastTime = timeNow;
			return true;
		}
		return false;
	}

	/**
	 * The axis length is turned into ms, with a MILLSEC_TYPE unit counted as 100 ms and other
	 * types left unconverted. Example: SECOND_TYPE length 60 gives 60000, so the start is lastTime
	 * - 60000.
	 */
	public long getStartTime() {
		double circleLen = ((TimeAxisModel) xAxis.getAxisModel()).length;
		if (xAxis.getAxisModel().getType() == AxisModel.MILLSEC_TYPE)
			circleLen = circleLen * 100.0;// M秒=>ms
		else if (xAxis.getAxisModel().getType() == AxisModel.SECOND_TYPE)
			circleLen = circleLen * 1000.0;// 秒=>ms
		else if (xAxis.getAxisModel().getType() == AxisModel.MINUTE_TYPE)
			circleLen = circleLen * 60000.0;// 分=>ms
		return (long) (this.lastTime - circleLen);
	}

	boolean paused = false;

	/**
	 * Returns at once in sampled mode or while paused; otherwise stamps the scan time and fetches
	 * new data for dense or cache mode.
	 */
	public void scan() {
		if (dataSourceType == SOURCE_SAMPLED) {
			return;
		}
		if (paused)
			return;
		lastTime = System.currentTimeMillis();

		running = true;
		// Window length is turned into ms as in getStartTime, and the axis is set to start that
		// far before now, so its far end is the current scan time.
		double circleLen = ((TimeAxisModel) xAxis.getAxisModel()).length;
		if (xAxis.getAxisModel().getType() == AxisModel.MILLSEC_TYPE)
			circleLen = circleLen * 100.0;// M秒=>ms
		else if (xAxis.getAxisModel().getType() == AxisModel.SECOND_TYPE)
			circleLen = circleLen * 1000.0;// 秒=>ms
		else if (xAxis.getAxisModel().getType() == AxisModel.MINUTE_TYPE)
			circleLen = circleLen * 60000.0;// 分=>ms
		((TimeAxisModel) xAxis.getAxisModel()).setLogicParameter((long) (this.lastTime - circleLen), ((TimeAxisModel) xAxis.getAxisModel()).length);

		if (dataSourceType == SOURCE_DENSE) {
			// 取得稠密数据
			if (denseProvider == null)
				return;

			if (byPacketFetch)
				denseProvider.fillData((long) ((TimeAxisModel) xAxis.getAxisModel()).getLengthByMilli());
			else
				denseProvider.fillData();
		} else {
			for (int i = 0; i < curveItems.size(); i++) {
				CurveItem ci = curveItems.get(i);
				Object o = null;
				// Names listed in NetNodeTags are read as an int from RealDBConfig using strData
				// without its first character; all others come from varProvider.
				if (NetNodeTags.getInstance().containsName(ci.strCurveName)) {
					RealDBConfig dbConfig = new RealDBConfig();
					o = dbConfig.getValueInt(1, ci.strData.substring(1), 0);
				} else {
					o = varProvider.getVar(ci.strData);
				}
				// The value's text is parsed as a double and stamped with the scan time, not a
				// time from the source; text that is not a number throws NumberFormatException.
				if (o != null) {
					CurveData cd = new CurveData(lastTime, Double.parseDouble(o.toString()));
					CurveDataList cdl = (CurveDataList) ci.getCurveDataModel();
					cdl.addData(cd);
				}
			}
			// The buffer is redrawn after every cache-mode scan, so paint shows the new point on
			// its next call.
			renderToBuffer();
		}

	}

	public boolean setVar(String name, Object val) {
		return false;
	}

	public void repaint() {
		// Rebuilds the buffer at the current bounds and renders into it; it does not call paint.
		resizeTo(bounds);

	}

	public void resumeUpdate() {
		// Lets scan() fetch data again on its next call.
		paused = false;
	}

	public void pauseUpdate() {
		// While paused, scan returns before touching the axis or the data.
		paused = true;
	}
}
