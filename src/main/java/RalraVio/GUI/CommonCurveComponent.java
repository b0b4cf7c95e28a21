/*
 * Hosts a CurveChart inside a drawable rectangle and turns mouse messages, scripted function calls
 * and property edits into changes on it: moving cursors, selecting points, panning, zooming and
 * querying X ranges. Zoom, pan, range selection and stepping back all go through queryData, which
 * pushes the previous range onto rangeHistory, updates currentQueryRange and asks the chart to
 * show the new range. viewState decides what a press, drag and release inside the plot do, and
 * cursorDragging, plotDragging, dragStart and dragEnd carry state from the press through the drags
 * to the release. bindK connects each curve's history provider to a sibling data source, and
 * requery rebuilds the chart's per-curve value lists and X extremes from those providers. Load and
 * Save store this component's flags after the chart's own data, in one fixed order.
 */
package RalraVio.GUI;

import RalraVio.Base.FunctionHost;
import RalraVio.Base.NamedValue2;
import RalraVio.Base.Node2;
import RalraVio.Base.PropConstraint;
import RalraVio.Base.PropertyType;
import RalraVio.Base.PropertyTypeRegistry;
import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.XProperty;
import RalraVio.GUI.BaseDraw.DataSourceDraw;
import RalraVio.GUI.BaseDraw.DrawContext;
import RalraVio.GUI.BaseDraw.RectDrawObj2;
import RalraVio.GUI.BaseDraw.SimpleDrawOb;
import RalraVio.GUI.Curve.AxisModel;
import RalraVio.GUI.Curve.Controller.ControllableCurveUI;
import RalraVio.GUI.Curve.CurveDataModel;
import RalraVio.GUI.Curve.CurveItem;
import RalraVio.GUI.Curve.DataAxisModel;
import RalraVio.GUI.Curve.ModelAxis;
import RalraVio.GUI.Curve.SecondVersion.CurveChart;
import RalraVio.GUI.Curve.SecondVersion.CurveChart.CurvePoint2;
import RalraVio.GUI.Curve.SecondVersion.CurveChart.ExtremePair;
import RalraVio.GUI.Curve.SecondVersion.CurveChart.PointListDataModel;
import RalraVio.GUI.Curve.SecondVersion.DoubleAxisModel;
import RalraVio.GUI.Curve.TimeAxisModel;
import RalraVio.UIPlatform.DataSet.DataSetBase;
import RalraVio.UIPlatform.His.HisDataListener;
import RalraVio.UIPlatform.His.ObjectDataSetHisDataProvider;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

import javax.swing.JPanel;

public class CommonCurveComponent extends RectDrawObj2 implements ControllableCurveUI, HisDataListener, FunctionHost, CurveProxy {

	// 构造函数
	public CommonCurveComponent() {
		// This form does not call resizeAndRedraw, so the chart gets its size later from
		// OnAdjustRect, Copy, Load or Render, each of which resizes it.
		super(56);
		initProperties();
	}

	public CommonCurveComponent(Point2D from, Point2D to)
	{
		super(56, from, to);
		initProperties();
		// This runs after super and initProperties because it needs rect to already hold the
		// bounds given to the constructor.
		commonCurveDraw.resizeAndRedraw(rect);
	}

	public CommonCurveComponent(Rectangle2D r) {
		super(56, r);
		initProperties();
		commonCurveDraw.resizeAndRedraw(rect);
	}

	// 注册X轴类型属性的枚举值
	private void initProperties() {
		// Each construction registers the X-axis type again; the registry's handling of a repeated
		// typeId is decided in PropertyTypeRegistry.
		PropertyType type = new PropertyType();
		type.typeName = RM.gs("通用曲线X轴类型");
		type.typeId = 4;
		type.editors = new PropConstraint[1];
		type.editors[0] = PropConstraint.of(new TimeValueEnumProvider());
		PropertyTypeRegistry.addType(type);
	}

	// 通用曲线绘制对象
	public CurveChart commonCurveDraw = new CurveChart();

	// 是否显示悬停点
	private boolean hoverShowInfo = false;
	// 是否显示选中点
	private boolean clickShowInfo = true;

	// 是否滚轮缩放X轴
	private boolean wheelZoomX = false;
	// 是否自动捕获极值
	private boolean autoCaptureExtreme = false;
	// 视图状态常量
	protected static final int VIEWSTATE_NORMAL = 1;  // 正常模式 - 拖动光标
	protected static final int VIEWSTATE_ZOOMOUT = 2;  // 缩放模式 - 拖动缩放
	protected static final int VIEWSTATE_PAT = 3;     // 平移模式 - 拖动平移

	// 拖动相关状态
	private Point2D dragStart = new Point2D.Double(0, 0); // 使用double坐标
	private Point2D dragEnd = new Point2D.Double(0, 0);
	/**
	 * Set on a press inside the plot and cleared on release; a release with cursorDragging false
	 * and this flag true runs the action for the current viewState.
	 */
	private boolean plotDragging = true;  // 画布拖动状态(查看和缩放模式)
	/**
	 * Changed only through setViewState; a press or drag is read as cursor placement, rubber-band
	 * zoom or pan according to this value.
	 */
	private int viewState = VIEWSTATE_NORMAL;  // 当前视图状态，默认为正常模式

	// 视图状态历史记录
	private Vector rangeHistory = new Vector(); // 用于前一状态功能

	// 查询范围记录
	private QueryRange currentQueryRange;

	// 缩放类型：0为X轴，1为Y轴
	private int scaleType = 0;
	// Y轴自适应
	private boolean yAutoRange = false;

	// X轴自适应
	private boolean xAutoRange = false;
	// 动态曲线标志
	private boolean dynamicCurve = true;

	// 原始状态
	double startd;
	/**
	 * startd and dlength hold the minimum and length of the first Y axis model as they were right
	 * after Load, and originalState puts them back.
	 */
	double dlength;
	/**
	 * originalStart and originalEnd hold the X range seen right after Load, and requery replaces
	 * them with the data's X minimum and maximum when xAutoRange is on; originalState and the
	 * first requery display this range.
	 */
	Object originalStart;
	Object originalEnd;
	private boolean cursorDragging = false;
	/**
	 * Set through set_acer, which runtimebind calls with the bind context's hostContext.
	 */
	RecordQuery _acer = null;

	boolean bThreadRun=false;

	/**
	 * 0 sends mouse-wheel zoom to the X axis, and any other value sends it to the Y axis.
	 */
	public void setScaleType(int scaleType){
		this.scaleType = scaleType;
	}

	@Override
	public void setParent(ComponentLookup panel) {
		super.setParent(panel);
	}

	@Override
	public void OnAdjustRect(Rectangle2D rect, double fx) {
		super.OnAdjustRect(rect, fx);
		// The chart's layout is redone after every resize and every move, using rect after super
		// has updated it.
		commonCurveDraw.resizeAndRedraw(rect);
	}

	@Override
	public void OnOffset(int dx, int dy, double fx) {
		super.OnOffset(dx, dy, fx);
		commonCurveDraw.resizeAndRedraw(rect);
	}

	@Override
	public Object Clone(boolean isStamp) {
		// The new object's chart is not sized here; Copy resizes it as its last step.
		CommonCurveComponent curveNew = new CommonCurveComponent();
		curveNew.Copy(this, isStamp);
		return curveNew;
	}

	@Override
	public boolean Copy(Object baby, boolean isStamp) {
		super.Copy(baby, isStamp);
		// baby must be a CommonCurveComponent, otherwise the cast throws ClassCastException.
		CommonCurveComponent obj = (CommonCurveComponent) baby;
		this.yAutoRange = obj.yAutoRange;
		this.xAutoRange = obj.xAutoRange;
		// yAutoRange feeds the chart's showExtremes and xAutoRange its pendingRefresh; Copy,
		// dispatchProps, Load, setAutoRange and setXAutoRange set each pair together.
		commonCurveDraw.showExtremes = this.yAutoRange;
		commonCurveDraw.pendingRefresh = this.xAutoRange;
		this.dynamicCurve = obj.dynamicCurve;
		this.hoverShowInfo = obj.hoverShowInfo;
		this.clickShowInfo = obj.clickShowInfo;
		this.wheelZoomX = obj.wheelZoomX;
		this.autoCaptureExtreme = obj.autoCaptureExtreme;
		this.commonCurveDraw.Copy(obj.commonCurveDraw, true);
		// The chart is resized after its own Copy so that the copied layout is fitted to this
		// component's rect and not to the source's.
		commonCurveDraw.resizeAndRedraw(rect);
		return true;
	}

	@Override
	public Object getPropConstraintPara(String propId) {
		return commonCurveDraw.getPropConstraintPara(propId);
	}

	@Override
	public boolean dispatchProps(String catlog, String nm, Object value) {
		// Handlers are tried in order (base class, then chart, then this class's flags) and the
		// first one that returns true wins, so a name the chart handles never reaches the checks
		// below.
		if (super.dispatchProps(catlog, nm, value))
			return true;
		// 尝试处理CommonCurve属性
		if (commonCurveDraw.dispatchProps(catlog, nm, value)) {
			// 当X轴类型改变时更新坐标轴
			if (nm.equals(RM.gs("X轴类型"))) {
				// Axis positions are refreshed only after the chart has already stored the new
				// X-axis type.
				commonCurveDraw.updateAxisPositions();
			}
			return true;
		}
		if (nm.equals(RM.gs("Y轴自适应"))) {
			// Each flag here is unboxed from value, so a null or a non-Boolean value throws before
			// any field changes.
			this.yAutoRange = (Boolean) value;
			commonCurveDraw.showExtremes = this.yAutoRange;
			return true;
		}
		if (nm.equals(RM.gs("X轴自适应"))) {
			this.xAutoRange = (Boolean) value;
			commonCurveDraw.pendingRefresh = this.xAutoRange;
			return true;
		}
		if (nm.equals(RM.gs("动态曲线"))) {
			this.dynamicCurve = (Boolean) value;
			return true;
		}
		if (nm.equals(RM.gs("鼠标移入数据点显示信息"))) {
			this.hoverShowInfo = (Boolean) value;
			return true;
		}
		if (nm.equals(RM.gs("鼠标点击数据点显示信息"))) {
			this.clickShowInfo = (Boolean) value;
			return true;
		}
		if (nm.equals(RM.gs("鼠标滚轮滚动时X轴缩放"))) {
			this.wheelZoomX = (Boolean) value;
			return true;
		}
		if (nm.equals(RM.gs("自动捕获鼠标点附近极值"))) {
			this.autoCaptureExtreme = (Boolean) value;
			return true;
		}
		return false;
	}

	@Override
	public Object getProp(String catlog, String nm) {
		Object p;
		// The lookup order is the same as in dispatchProps, and a null result means the name
		// belongs to no handler, so a property whose value is null falls through to the next
		// handler.
		p = super.getProp(catlog, nm);
		if (p != null)
			return p;
		p = commonCurveDraw.getProp(catlog, nm);
		if (p != null)
			return p;
		if (nm.equals(RM.gs("Y轴自适应"))) {
			return yAutoRange;
		}
		if (nm.equals(RM.gs("X轴自适应"))) {
			return xAutoRange;
		}
		if (nm.equals(RM.gs("动态曲线"))) {
			return dynamicCurve;
		}
		if (nm.equals(RM.gs("鼠标移入数据点显示信息"))) {
			return hoverShowInfo;
		}
		if (nm.equals(RM.gs("鼠标点击数据点显示信息"))) {
			return clickShowInfo;
		}
		if (nm.equals(RM.gs("鼠标滚轮滚动时X轴缩放"))) {
			return wheelZoomX;
		}
		if (nm.equals(RM.gs("自动捕获鼠标点附近极值"))) {
			return autoCaptureExtreme;
		}
		return null;
	}

	@Override
	public boolean getPropTbl(PropertiesTblObj prop) {
		if (prop == null)
			return false;
		// Rows are added in order: base class, chart, then this class's settings.
		super.getPropTbl(prop);
		commonCurveDraw.getPropTbl(prop);
		prop.addProp(RM.gs("通用曲线设置"), RM.gs("Y轴自适应"), "Boolean");
		prop.addProp(RM.gs("通用曲线设置"), RM.gs("X轴自适应"), "Boolean");
		prop.addProp(RM.gs("通用曲线设置"), RM.gs("动态曲线"), "Boolean");
		prop.addProp(RM.gs("通用曲线设置"), RM.gs("鼠标滚轮滚动时X轴缩放"), "Boolean");
		prop.addProp(RM.gs("通用曲线设置"), RM.gs("鼠标移入数据点显示信息"), RM.gs("鼠标移入数据点显示信息(可视点在500点以下时生效)。"), "Boolean");
		prop.addProp(RM.gs("通用曲线设置"), RM.gs("鼠标点击数据点显示信息"), RM.gs("鼠标点击数据点显示信息。"), "Boolean").NeedRefresh();
		// The auto-capture row is listed only while clickShowInfo is true, which matches Save and
		// Load storing that flag only then; the click row above is marked NeedRefresh because its
		// value decides whether this row exists.
		if (this.clickShowInfo) {
			prop.addProp(RM.gs("通用曲线设置"), RM.gs("自动捕获鼠标点附近极值"), "Boolean");
		}
		return true;
	}

	@Override
	public boolean canOperate() {
		return true;
	}

	@Override
	public int DefaultMessageProcess(DrawObject msg) {
		// Message kinds handled: 1 press, 2 release, 3 hover, 7 drag and 10 wheel. Any other kind
		// does nothing, and every path returns 0.
		switch (msg.kind) {
			case 1: { // 鼠标按下
				// The cursor markers are tested before the plot area, so a press on a marker drags
				// that cursor and does not start a plot drag or a point selection. The pointer x
				// is stored in the cursor's lineWidth field.
				if (commonCurveDraw.leftMarker.contains(((DrawObject.PointDrawObject) msg).location)) {
					cursorDragging = true;
					commonCurveDraw.activeCursor = commonCurveDraw.leftCursor;
					commonCurveDraw.leftCursor.lineWidth = ((DrawObject.PointDrawObject) msg).location.x;
					msg.panel.repaint(commonCurveDraw.getExtendedBounds());
				} else if (commonCurveDraw.rightMarker.contains(((DrawObject.PointDrawObject) msg).location)) {
					cursorDragging = true;
					commonCurveDraw.activeCursor = commonCurveDraw.rightCursor;
					commonCurveDraw.rightCursor.lineWidth = ((DrawObject.PointDrawObject) msg).location.x;
					msg.panel.repaint(commonCurveDraw.getExtendedBounds());
				} else if (commonCurveDraw.plotBounds.contains(((DrawObject.PointDrawObject) msg).location)) {
					plotDragging = true;
					// Both ends start at the press point, so the first zoom band is empty and pan
					// offsets are measured from here.
					dragStart.setLocation(((DrawObject.PointDrawObject) msg).location);
					dragEnd.setLocation(((DrawObject.PointDrawObject) msg).location);
					// 根据当前状态处理不同的逻辑
					if (viewState == VIEWSTATE_NORMAL) {
						// 将引用光标设为左光标
						commonCurveDraw.activeCursor = commonCurveDraw.leftCursor;
						commonCurveDraw.leftCursor.lineWidth = ((DrawObject.PointDrawObject) msg).location.x;
						if (this.clickShowInfo) {
							// Per curve, this finds the sample nearest the click in screen x,
							// walks outward to the ends of the rising or falling run through it,
							// and selects whichever end is closer in X; if the sample itself is a
							// peak or trough, it is selected directly.
							if (this.autoCaptureExtreme) {
								int axIndex;
								for (int i = 0, n = commonCurveDraw.curveItems.size(); i < n; i++) {
									CurveItem item = commonCurveDraw.curveItems.get(i);
									axIndex = i;
									int psize = item.getCurveDataModel().size();
									CurvePoint2 pt = null;
									int curIndex = 0;
									CurvePoint2 ptprepre = null;
									if (psize != 0) {
										// Points are taken in order while their mapped x is left
										// of the click; at the first one at or right of it, the
										// earlier point is kept if it is at least as close.
										// Example: points at x 100, 110 and 120 with a click at
										// 113 give pt at 110 and curIndex 1, because |110-113|=3
										// <= |120-113|=7. If every point is left of the click, pt
										// ends as the last point.
										for (int j = 0; j < psize; j++) {
											CurvePoint2 obj = (CurvePoint2) item.getCurveDataModel().getAt(j);
											int xCo = commonCurveDraw.xAxis.mapCo(obj.getXValue(), axIndex);
											if (xCo < ((DrawObject.PointDrawObject) msg).location.x) {
												pt = obj;
												curIndex = j;
											} else {
												if (pt != null && Math.abs(commonCurveDraw.xAxis.mapCo(pt.getXValue(), axIndex) - ((DrawObject.PointDrawObject) msg).location.x) <= Math.abs(xCo - ((DrawObject.PointDrawObject) msg).location.x)) {
													curIndex = j - 1;
												} else {
													pt = obj;
													curIndex = j;
												}
												break;
											}
										}
										boolean left = false;
										boolean right = false;
										int index = 0;
										CurvePoint2 leftPoint = null;
										CurvePoint2 rightPoint = null;
										// leftPoint and rightPoint start at the direct neighbours
										// (or the first/last point at a boundary) and advance
										// while the trend continues. Each later step compares the
										// point index steps away against the current one and pt. A side is done
										// when the product of the two Y differences is <= 0,
										// meaning the trend from pt through the neighbour no
										// longer continues.
										do {
											// At index 1 the direct neighbours are taken as the
											// starting points; running past either end takes the
											// first or last point and closes that side.
											index++;
											if (!left) {
												if (curIndex - index >= 0) {
													CurvePoint2 tmp = (CurvePoint2) item.getCurveDataModel().getAt(curIndex - index);
													if (leftPoint == null) {
														leftPoint = tmp;
													} else {
														// Y values are parsed from their toString form, so a
														// value that does not print as a number throws
														// NumberFormatException out of this handler.
														double lastyCo = Double.parseDouble(tmp.getYValue().toString());
														double lastypCo = Double.parseDouble(leftPoint.getYValue().toString());
														double pyCo = Double.parseDouble(pt.getYValue().toString());
														// Example: Y values 5, 8, 6 at curIndex-2,
														// curIndex-1 and curIndex give leftPoint 8 at index
														// 1; at index 2, (5-8)*(8-6) = -6 <= 0, so the left
														// side stops at the peak 8.
														if ((lastyCo - lastypCo) * (lastypCo - pyCo) <= 0) {
															left = true;
														} else {
															leftPoint = tmp;
														}
													}
												} else {
													if (item.getCurveDataModel().size() != 0) {
														leftPoint = (CurvePoint2) item.getCurveDataModel().getAt(0);
														left = true;
													}
												}
											}
											if (!right) {
												if (curIndex + index < item.getCurveDataModel().size()) {
													CurvePoint2 tmp = (CurvePoint2) item.getCurveDataModel().getAt(curIndex + index);
													if (rightPoint == null) {
														rightPoint = tmp;
													} else {
														double lastyCo = Double.parseDouble(tmp.getYValue().toString());
														double rightPoyCo = Double.parseDouble(rightPoint.getYValue().toString());
														double pyCo = Double.parseDouble(pt.getYValue().toString());
														if ((lastyCo - rightPoyCo) * (rightPoyCo - pyCo) <= 0) {
															right = true;
														} else {
															rightPoint = tmp;
														}
													}
												} else {
													if (item.getCurveDataModel().size() != 0) {
														rightPoint = (CurvePoint2) item.getCurveDataModel().getAt(item.getCurveDataModel().size() - 1);
														right = true;
													}
												}
											}
											// On the first step, if pt is not strictly between its
											// neighbours in Y, pt itself is a peak, a trough or
											// flat, so the walk stops with at least one side still
											// open and pt is selected below. Example: neighbours 4
											// and 5 around pt 7 give (4-7)*(7-5) = -6.
											if (index == 1 && leftPoint != null && rightPoint != null && pt != null) {
												double lastyCo = Double.parseDouble(leftPoint.getYValue().toString());
												double rightPoyCo = Double.parseDouble(rightPoint.getYValue().toString());
												double pyCo = Double.parseDouble(pt.getYValue().toString());
												if ((lastyCo - pyCo) * (pyCo - rightPoyCo) <= 0) {
													break;
												}
											}
										} while (!left || !right);
										// X is parsed as long on time axes (axisType 0) and as
										// double otherwise; a tie in distance goes to the left
										// end.
										if (left && right) {
											if (commonCurveDraw.axisType == 0) {
												long pyCo = Long.parseLong(pt.getXValue().toString());
												long lastypCo = Long.parseLong(leftPoint.getXValue().toString());
												long rightPoyCo = Long.parseLong(rightPoint.getXValue().toString());
												if (Math.abs(pyCo - lastypCo) <= Math.abs(pyCo - rightPoyCo)) {
													commonCurveDraw.addSelectedPoint(item, leftPoint);
												} else {
													commonCurveDraw.addSelectedPoint(item, rightPoint);
												}
											} else {
												double pyCo = Double.parseDouble(pt.getXValue().toString());
												double lastypCo = Double.parseDouble(leftPoint.getXValue().toString());
												double rightPoyCo = Double.parseDouble(rightPoint.getXValue().toString());
												if (Math.abs(pyCo - lastypCo) <= Math.abs(pyCo - rightPoyCo)) {
													commonCurveDraw.addSelectedPoint(item, leftPoint);
												} else {
													commonCurveDraw.addSelectedPoint(item, rightPoint);
												}
											}
										} else {
											commonCurveDraw.addSelectedPoint(item, pt);
										}
									}
								}
							} else {
								// Without auto capture, each curve adds at most its first point
								// within iBlockSize of the click, unless that point is already
								// selected. Screen positions are cached on the point first, and
								// the data model must be a PointListDataModel or the cast throws.
								for (int i = 0, n = commonCurveDraw.curveItems.size(); i < n; i++) {
									CurveItem item = commonCurveDraw.curveItems.get(i);
									int axIndex = i;
									int psize = item.getCurveDataModel().size();
									for (int j = 0; j < psize; j++) {
										// 判断点的位置
										CurvePoint2 pt = (CurvePoint2) ((PointListDataModel) item.getCurveDataModel()).points.get(j);
										pt.setScreenPos(commonCurveDraw.xAxis.mapCo(pt.getXValue(), axIndex), commonCurveDraw.yAxis.mapCo(pt.getYValue(), axIndex));
										if (pt.isNear(((DrawObject.PointDrawObject) msg).location, item.iBlockSize)) {
											// 添加选中点
											if (!commonCurveDraw.containsSelectedPoint(item, pt))
												commonCurveDraw.addSelectedPoint(item, pt);
											break;
										}
									}
								}
							}
						}
						// 通知重绘曲线
						msg.panel.repaint(commonCurveDraw.getExtendedBounds());
					} else if (viewState == VIEWSTATE_PAT) {
						// 平移模式 - 不需要特殊处理
					} else if (viewState == VIEWSTATE_ZOOMOUT) {
						// 缩放模式 - 不需要特殊处理
					}
				}
				break;
			}

			case 2: { // 鼠标释放
				// A cursor drag ends at the release x; the plot-drag branch is skipped in that
				// case.
				if (cursorDragging) {
					cursorDragging = false;
					commonCurveDraw.activeCursor.lineWidth = ((DrawObject.PointDrawObject) msg).location.x;
					msg.panel.repaint(commonCurveDraw.getExtendedBounds());
				}
				else if (plotDragging) {
					plotDragging = false;
					if (viewState == VIEWSTATE_NORMAL) {
						if (commonCurveDraw.activeCursor != null) {
							commonCurveDraw.activeCursor.lineWidth = ((DrawObject.PointDrawObject) msg).location.x;
							msg.panel.repaint(commonCurveDraw.getExtendedBounds());
						}
					} else if (viewState == VIEWSTATE_PAT) {
						// Drag messages in pan mode move dragStart to each new pointer position,
						// so this offset covers only the movement after the last drag message.
						int x_off = (int) (((DrawObject.PointDrawObject) msg).location.getX() - dragStart.getX());
						if (x_off != 0) {
							f_x_Offset(x_off);
						}
						int y_off = (int) (((DrawObject.PointDrawObject) msg).location.getY() - dragStart.getY());
						if (y_off != 0) {
							f_y_Offset(y_off);
						}
						// 通知重绘曲线
						Rectangle r = GetRect(1.0).getBounds();
						((DrawObject.PointDrawObject) msg).panel.repaint(r);
					} else if (viewState == VIEWSTATE_ZOOMOUT) {
						// 重绘
						Graphics2D g2d = (Graphics2D) ((DrawObject.PointDrawObject) msg).panel.getGraphics();
						// In XOR mode, drawing the same rectangle a second time restores the
						// pixels, so r1 erases the band left by the last drag message.
						g2d.setXORMode(Color.RED);
						Rectangle2D r1 = new Rectangle2D.Double(Math.min(dragStart.getX(), dragEnd.getX()), Math.min(dragStart.getY(), dragEnd.getY()), Math.abs(dragStart.getX() - dragEnd.getX()), Math.abs(dragStart.getY() - dragEnd.getY()));
						g2d.draw(r1);
						Rectangle2D r2 = new Rectangle2D.Double(Math.min(dragStart.getX(), dragEnd.getX()), Math.min(dragStart.getY(), dragEnd.getY()), Math.abs(dragStart.getX() - ((DrawObject.PointDrawObject) msg).location.x), Math.abs(dragStart.getY() - ((DrawObject.PointDrawObject) msg).location.y));
						g2d.draw(r2);
						Rectangle r = GetRect(1.0).getBounds();
						if (commonCurveDraw.axisType == 0) {
							// Pixel x values are made relative to the component's left edge and
							// turned into axis values: Long for time axes, Double for numeric
							// ones. The queried span runs from the press point to the last drag
							// point, ordered by min and max so that dragging right to left works
							// too. Example: press at 300, last drag at 120 queries [value(120),
							// value(300)].
							long startTime = (Long) commonCurveDraw.getXAxis().getAxisModel().getTip2(dragStart.getX() - r.getX(), 0);
							long endTime = (Long) commonCurveDraw.getXAxis().getAxisModel().getTip2(dragEnd.getX() - r.getX(), 0);
							queryData(Math.min(startTime, endTime), Math.max(startTime, endTime));
						} else if (commonCurveDraw.axisType == 1) {
							double startTime = (Double) commonCurveDraw.getXAxis().getAxisModel().getTip2(dragStart.getX() - r.getX(), 0);
							double endTime = (Double) commonCurveDraw.getXAxis().getAxisModel().getTip2(dragEnd.getX() - r.getX(), 0);
							queryData(Math.min(startTime, endTime), Math.max(startTime, endTime));
						}
						// 通知重绘曲线
						((DrawObject.PointDrawObject) msg).panel.repaint(r);
					}
				}
				break;
			}
			case 3: { // 鼠标悬停
				// 处理鼠标悬停事件
				if (viewState == VIEWSTATE_NORMAL && hoverShowInfo) {
					// lastSelected is cleared on every miss and filled on the first hit, which
					// also stops the scan, so afterwards it holds either one hovered point or
					// nothing.
					int axIndex = 0;
					hoverScan:
					for (int i = 0, n = commonCurveDraw.curveItems.size(); i < n; i++) {
						CurveItem item = commonCurveDraw.curveItems.get(i);
						axIndex = i;
						int psize = item.getCurveDataModel().size();
						for (int j = 0; j < psize; j++) {
							// 判断点的位置
							CurvePoint2 pt = (CurvePoint2) ((PointListDataModel) item.getCurveDataModel()).points.get(j);
							// 映射为屏幕坐标
							pt.setScreenPos(commonCurveDraw.xAxis.mapCo(pt.getXValue(), axIndex), commonCurveDraw.yAxis.mapCo(pt.getYValue(), axIndex));
							if (pt.isNear(((DrawObject.PointDrawObject) msg).location, item.iBlockSize)) {
								// 设置悬停点
								commonCurveDraw.lastSelected.clear();
								commonCurveDraw.lastSelected.put(item, pt);
								break hoverScan;
							} else {
								commonCurveDraw.lastSelected.clear();
							}
						}
					}
					Rectangle r = GetRect(1.0).getBounds();
					((DrawObject.PointDrawObject) msg).panel.repaint(r);
				}
				break;
			}
			case 7: { // 鼠标拖动
				// While a cursor marker is being dragged, only that cursor moves, and the
				// view-state handling below is skipped.
				if (cursorDragging) {
					commonCurveDraw.activeCursor.lineWidth = ((DrawObject.PointDrawObject) msg).location.x;
					msg.panel.repaint(commonCurveDraw.getExtendedBounds());
					return 0;
				}
				if (viewState == VIEWSTATE_NORMAL) {
					// activeCursor is null until a marker or a plot press has set it, so a drag
					// before any press moves nothing.
					if (commonCurveDraw.activeCursor != null) {
						commonCurveDraw.activeCursor.lineWidth = ((DrawObject.PointDrawObject) msg).location.x;
						msg.panel.repaint(commonCurveDraw.getExtendedBounds());
					}
				} else if (viewState == VIEWSTATE_ZOOMOUT) {
					// 重绘
					Graphics2D g2d = (Graphics2D) ((DrawObject.PointDrawObject) msg).panel.getGraphics();
					// The previous band is erased with XOR, a new one is drawn from dragStart to
					// the pointer, and that pointer is stored as dragEnd so the next message can
					// erase it.
					g2d.setXORMode(Color.RED);
					Rectangle2D r1 = new Rectangle2D.Double(Math.min(dragStart.getX(), dragEnd.getX()), Math.min(dragStart.getY(), dragEnd.getY()), Math.abs(dragStart.getX() - dragEnd.getX()), Math.abs(dragStart.getY() - dragEnd.getY()));
					g2d.draw(r1);
					Rectangle2D r2 = new Rectangle2D.Double(Math.min(dragStart.getX(), ((DrawObject.PointDrawObject) msg).location.x), Math.min(dragStart.getY(), ((DrawObject.PointDrawObject) msg).location.y), Math.abs(dragStart.getX() - ((DrawObject.PointDrawObject) msg).location.x), Math.abs(dragStart.getY() - ((DrawObject.PointDrawObject) msg).location.y));
					g2d.draw(r2);
					dragEnd.setLocation(((DrawObject.PointDrawObject) msg).location);
				} else if (viewState == VIEWSTATE_PAT) {
					// A pixel offset becomes an axis offset through valuePerViewUnit, scaled by
					// 1000 on time axes. A negative offset shifts the range up and a positive one
					// shifts it down. Example: 0.5 per unit and x_off -20 on a time axis give val
					// 10000, so [s, e] becomes [s+10000, e+10000]. currentQueryRange must be set,
					// and it must hold Long values on time axes.
					int x_off = (int) (((DrawObject.PointDrawObject) msg).location.getX() - dragStart.getX());
					if (x_off != 0) {
						if (commonCurveDraw.axisType == 0) {
							double val = Math.abs(commonCurveDraw.getXAxis().getAxisModel().valuePerViewUnit() * 1000 * x_off);
							long startTime = 0, endTime = 0;
							if (x_off < 0) {
								startTime = (long) (val + ((Long) currentQueryRange.start));
								endTime = (long) (val + ((Long) currentQueryRange.end));
							} else {
								startTime = (long) (((Long) currentQueryRange.start) - val);
								endTime = (long) (((Long) currentQueryRange.end) - val);
							}
							queryData(startTime, endTime);
						} else if (commonCurveDraw.axisType == 1) {
							double val = Math.abs(commonCurveDraw.getXAxis().getAxisModel().valuePerViewUnit() * x_off);
							double startTime = 0, endTime = 0;
							if (x_off < 0) {
								startTime = val + (new Double(currentQueryRange.start.toString()));
								endTime = val + (new Double(currentQueryRange.end.toString()));
							} else {
								startTime = (new Double(currentQueryRange.start.toString())) - val;
								endTime = (new Double(currentQueryRange.end.toString())) - val;
							}
							queryData(startTime, endTime);
						}
					}
					int y_off = (int) (((DrawObject.PointDrawObject) msg).location.getY() - dragStart.getY());
					if (y_off != 0) {
						f_y_Offset(y_off);
					}
					// 通知重绘曲线
					Rectangle r = GetRect(1.0).getBounds();
					((DrawObject.PointDrawObject) msg).panel.repaint(r);
					// Resetting the start point makes every drag message apply only its own
					// increment, for both the X query and the Y offset.
					dragStart.setLocation(((DrawObject.PointDrawObject) msg).location);
				}
				break;
			}
			case 10: { // 鼠标滚轮
				if (wheelZoomX) {
					// A positive slot zooms out and a negative one zooms in, while 0 does nothing;
					// X zoom is anchored at the pointer's x. The flag is tested for both axes even
					// though scaleType may route the zoom to Y.
					int det = ((DrawObject.MouseDrawObject) msg).slot;
					if (det > 0) {
						if (scaleType == 0) {
							f_x_ZoomOut(((DrawObject.MouseDrawObject) msg).location.x);
						} else {
							f_y_ZoomOut();
						}
					} else if (det < 0) {
						if (scaleType == 0) {
							f_x_ZoomIn(((DrawObject.MouseDrawObject) msg).location.x);
						} else {
							f_y_ZoomIn();
						}
					}
				}
				break;
			}
		}
		return 0;
	}

	@Override
	public void Render(Graphics2D g2d, Rectangle2D rd, DrawContext dc) {
		// The chart is resized to the given rectangle before every paint, so it always draws at
		// the bounds passed in.
		commonCurveDraw.resizeAndRedraw(rd);
		commonCurveDraw.paint(g2d);
	}

	@Override
	public void Render(Graphics2D g2d, double fx, DrawContext dc) {
		Rectangle2D r = GetRect(fx);
		Render(g2d, r, dc);
	}

	@Override
	public boolean Load(XArchive ar, int version, int bf) {
		try {
			// Values are read in the order Save writes them: base class, chart, yAutoRange,
			// xAutoRange (only if bf >= 503), dynamicCurve, hoverShowInfo, clickShowInfo, and
			// then, if bf >= 504, wheelZoomX followed by autoCaptureExtreme only when
			// clickShowInfo is true.
			super.Load(ar, version, bf);
			commonCurveDraw.load(ar, version, bf);
			commonCurveDraw.resizeAndRedraw(rect);
			this.yAutoRange = ar.readBoolean();
			if (bf >= 503) {
				this.xAutoRange = ar.readBoolean();
				commonCurveDraw.pendingRefresh = this.xAutoRange;
			}
			commonCurveDraw.showExtremes = this.yAutoRange;
			this.dynamicCurve = ar.readBoolean();
			this.hoverShowInfo = ar.readBoolean();
			this.clickShowInfo = ar.readBoolean();
			if (bf >= 504) {
				this.wheelZoomX = ar.readBoolean();
				if (this.clickShowInfo)
					this.autoCaptureExtreme = ar.readBoolean();
			}
			// The starting Y and X ranges are captured after the chart has loaded; the casts
			// expect the first Y model to be a DoubleAxisModel, and the X model to be a
			// TimeAxisModel when axisType is 0 and a DataAxisModel otherwise.
			startd = ((DoubleAxisModel) commonCurveDraw.yAxis.getAxisModel(0)).minValue;
			dlength = ((DoubleAxisModel) commonCurveDraw.yAxis.getAxisModel(0)).length;

			if (commonCurveDraw.axisType == 0) {
				TimeAxisModel timeModel = (TimeAxisModel) commonCurveDraw.getXAxis().getAxisModel();
				originalStart = timeModel.startTime;
				originalEnd = timeModel.startTime + timeModel.getLengthByMilli();
			} else {
				DataAxisModel dataModel = (DataAxisModel) commonCurveDraw.getXAxis().getAxisModel();
				double length = dataModel.getLength();
				double start = (Double) dataModel.getProp("", RM.gs("最小值"));
				originalStart = start;
				originalEnd = start + length;
			}
		} catch (Exception ee) {
		}
		return true;
	}

	@Override
	public boolean Save(XArchive ar, int version, int bf) {
		try {
			// autoCaptureExtreme is written only when clickShowInfo is true, so a reader must read
			// clickShowInfo first to know whether it follows. Any exception makes Save return
			// false.
			super.Save(ar, version, bf);
			commonCurveDraw.save(ar, version, bf);
			ar.writeBoolean(this.yAutoRange);
			ar.writeBoolean(this.xAutoRange);
			ar.writeBoolean(this.dynamicCurve);
			ar.writeBoolean(this.hoverShowInfo);
			ar.writeBoolean(this.clickShowInfo);
			ar.writeBoolean(this.wheelZoomX);
			if (this.clickShowInfo)
				ar.writeBoolean(this.autoCaptureExtreme);
		} catch (Exception ee) {
			return false;
		}
		return true;
	}

	public void set_acer(RecordQuery q) {
		this._acer = q;
	}

	/**
	 * The index must be non-negative; an index past the last curve gives 0, and so does a curve
	 * without a data model.
	 */
	public int getCurveDataNumber(int index) {
		if (index >= commonCurveDraw.curveItems.size())
			return 0;
		CurveItem item = commonCurveDraw.curveItems.get(index);
		CurveDataModel dataModel = item.getCurveDataModel();
		if (dataModel == null)
			return 0;
		return dataModel.size();
	}

	public long getCurveDataKeyByIndex(int curveIndex, int dataIndex) {
		if (curveIndex >= commonCurveDraw.curveItems.size())
			return 0;
		CurveItem item = commonCurveDraw.curveItems.get(curveIndex);
		CurveDataModel dataModel = item.getCurveDataModel();
		if (dataModel == null)
			return 0;
		// dataIndex selects from the keySets array, so it must be in range, and the keys must be
		// Long values or the cast throws.
		return (Long) dataModel.keySets()[dataIndex];
	}

	public double getCurveValueByDate(int index, Date d) {
		// The Date is passed on as its epoch milliseconds.
		return getCurveValue(index, d.getTime());
	}

	public double getCurveValue(int index, long tick) {
		if (index >= commonCurveDraw.curveItems.size())
			return Double.NaN;
		CurveItem item = commonCurveDraw.curveItems.get(index);
		CurveDataModel dataModel = item.getCurveDataModel();
		if (dataModel == null)
			return Double.NaN;
		// An unknown curve or a missing model gives NaN instead of a value.
		return dataModel.getData(tick);
	}

	public void setCurveValueByDate(int index, Date d, double val) {
		setCurveValue(index, d.getTime(), val);
	}

	public void setCurveValue(int index, long tick, double val) {
		if (index >= commonCurveDraw.curveItems.size())
			return;
		CurveItem item = commonCurveDraw.curveItems.get(index);
		CurveDataModel dataModel = item.getCurveDataModel();
		if (dataModel == null)
			return;
		// setCurveValue and putCurveValue both store through putData in the same way, and neither
		// one repaints.
		dataModel.putData(tick, val);
	}

	public void clearCurveValue(int index) {
		if (index >= commonCurveDraw.curveItems.size())
			return;
		CurveItem item = commonCurveDraw.curveItems.get(index);
		CurveDataModel dataModel = item.getCurveDataModel();
		if (dataModel == null)
			return;
		dataModel.clear();
	}

	public void putCurveValueByDate(int index, Date d, double val) {
		putCurveValue(index, d.getTime(), val);
	}

	public void putCurveValue(int index, long tick, double val) {
		if (index >= commonCurveDraw.curveItems.size())
			return;
		CurveItem item = commonCurveDraw.curveItems.get(index);
		CurveDataModel dataModel = item.getCurveDataModel();
		if (dataModel == null)
			return;
		dataModel.putData(tick, val);
	}

	/**
	 * Records history the same way queryData does, but it only sets the time axis logic parameters
	 * and does not update the visible range.
	 */
	public void setQueryRange(long start, long end) {
		// 记录上一查询范围
		if (currentQueryRange != null) {
			rangeHistory.add(new QueryRange(currentQueryRange.start, currentQueryRange.end));
			currentQueryRange.start = start;
			currentQueryRange.end = end;
		} else {
			currentQueryRange = new QueryRange(start, end);
		}
		if (end <= 0)
			end = start + 60 * 60 * 24 * 1000 - 1;
		// 逻辑参数
		long logicInterval = 0;
		// The interval is the span divided by 100 for MILLSEC, 1000 for SECOND and 60000 for
		// MINUTE, the whole span for STDMILLSEC, and 0 for any other type. Example: a one-day span
		// with SECOND type gives 86399 after integer division.
		if (commonCurveDraw.getXAxis().getAxisModel().getType() == AxisModel.MILLSEC_TYPE) {
			logicInterval = (end - start) / 100;
		} else if (commonCurveDraw.getXAxis().getAxisModel().getType() == AxisModel.SECOND_TYPE) {
			logicInterval = (end - start) / 1000;
		} else if (commonCurveDraw.getXAxis().getAxisModel().getType() == AxisModel.MINUTE_TYPE) {
			logicInterval = (end - start) / 1000 / 60;
		} else if (commonCurveDraw.getXAxis().getAxisModel().getType() == AxisModel.STDMILLSEC_TYPE) {
			logicInterval = (end - start);
		}
		((TimeAxisModel) commonCurveDraw.getXAxis().getAxisModel()).setLogicParameter(start, logicInterval);
	}

	// 查询范围
	public boolean queryData(Object start, Object end) {
		// 记录上一查询范围
		if (currentQueryRange != null) {
			// The old range is copied into history before the existing object is changed in place,
			// so rangeHistory gains one entry on every call after the first.
			rangeHistory.add(new QueryRange(currentQueryRange.start, currentQueryRange.end));
			currentQueryRange.start = start;
			currentQueryRange.end = end;
		} else {
			currentQueryRange = new QueryRange(start, end);
		}
		// 更新可视范围
		commonCurveDraw.updateVisibleRange(start, end);
		// 通知属性页
		if (bda.sourceData != null)
			bda.sourceData.onPropChangedNotify(this);
		return true;
	}

	// 放大
	public void f_x_ZoomIn(int xCo) {
		// 检查坐标轴类型
		if (commonCurveDraw.axisType == 0) {
			// percent is where xCo falls across the plot width, 0 when xCo is -1, and it is not
			// clamped. The new start is start - 0.5*len*percent and the new length is 1.5*len,
			// which keeps the value under xCo fixed. Example: start 0, len 60000, percent 0.5 give
			// [-15000, 75000] around 30000.
			TimeAxisModel timeModel = (TimeAxisModel) commonCurveDraw.getXAxis().getAxisModel();
			long startTime = timeModel.startTime;
			long timeLen = (long) (startTime + timeModel.getLengthByMilli()) - startTime;
			double percent = 0;
			if (xCo != -1) {
				//算出比例
				percent = ((double) (xCo - commonCurveDraw.plotBounds.x) * 1) / commonCurveDraw.plotBounds.width;
			}
			//算出新起始/结束时间
			long newStartTime = (long) (startTime + timeLen * percent);
			newStartTime = (long) (newStartTime - timeLen * percent * 1.5);
			long newEndTime = (long) (newStartTime + timeLen * 1.5);
			//限制最大缩放范围
			if ((newEndTime - newStartTime) > 1471228928L)
				return;
			//查询新范围
			queryData(newStartTime, newEndTime);
		} else {
			DataAxisModel dataModel = (DataAxisModel) commonCurveDraw.getXAxis().getAxisModel();
			double length = dataModel.getLength();
			// A zero-length numeric axis is left unchanged, and no repaint happens.
			if (length == 0)
				return;
			double start = (Double) dataModel.getProp("", RM.gs("最小值"));
			double percent = 0;
			if (xCo != -1) {
				//算出比例
				percent = ((double) (xCo - commonCurveDraw.plotBounds.x) * 1) / commonCurveDraw.plotBounds.width;
			}
			double newStart = start + length * percent;
			newStart -= length * percent * 1.5;
			double newEnd = newStart + length * 1.5;
			queryData(newStart, newEnd);
		}
		// 重绘
		if (bda != null) {
			bda.panel.repaint();
		}
	}

	@Override
	public boolean set(String catlog, String name, Object val) {
		super.set(catlog, name, val);
		// After the base class applies the change, a time-range edit on the X axis is sent through
		// queryData so that history and the visible range follow the model. The method always
		// returns true.
		if (catlog.equals(MyResourceManager.XAxis)) {
			if (name.startsWith(RM.gs("时间范围"))) {
				TimeAxisModel timeModel = (TimeAxisModel) commonCurveDraw.getXAxis().getAxisModel();
				long startTime = timeModel.startTime;
				long endTime = (long) (startTime + timeModel.getLengthByMilli());
				queryData(startTime, endTime);
			}
		}
		return true;
	}

	// 缩小
	public void f_x_ZoomOut(int xCo) {
		// 检查坐标轴类型
		if (commonCurveDraw.axisType == 0) {
			// The new start is start + 0.5*len*percent and the new length is len/2, with the value
			// under xCo kept fixed. Example: start 0, len 60000 and xCo -1 give [0, 30000]; any
			// result under 10 seconds is dropped.
			TimeAxisModel timeModel = (TimeAxisModel) commonCurveDraw.getXAxis().getAxisModel();
			long startTime = timeModel.startTime;
			long timeLen = (long) (startTime + timeModel.getLengthByMilli()) - startTime;
			double percent = 0;
			if (xCo != -1) {
				//算出比例
				percent = ((double) (xCo - commonCurveDraw.plotBounds.x) * 1) / commonCurveDraw.plotBounds.width;
			}
			//算出新起始/结束时间
			long newStartTime = (long) (startTime + timeLen * percent);
			newStartTime = (long) (newStartTime - timeLen * percent * 0.5);
			long newEndTime = (long) (newStartTime + timeLen * 0.5);
			//限制最小缩放范围：
			if ((newEndTime - newStartTime) < 10 * 1000)
				return;
			//查询新范围
			queryData(newStartTime, newEndTime);
		} else {
			DataAxisModel dataModel = (DataAxisModel) commonCurveDraw.getXAxis().getAxisModel();
			double length = dataModel.getLength();
			double start = (Double) dataModel.getProp("", RM.gs("最小值"));
			double percent = 0;
			if (xCo != -1) {
				//算出比例
				percent = ((double) (xCo - commonCurveDraw.plotBounds.x) * 1) / commonCurveDraw.plotBounds.width;
			}
			double newStart = start + length * percent;
			newStart -= length * percent * 0.5;
			double newEnd = newStart + length * 0.5;
			queryData(newStart, newEnd);
		}
		// 重绘
		if (bda != null) {
			bda.panel.repaint();
		}
	}

	//平移
	public void f_x_Offset(int factor) {
		// 根据像素偏移量计算范围偏移
		if (commonCurveDraw.axisType == 0) {
			// Same pixel-to-value shift as pan-mode dragging, applied to currentQueryRange, which
			// must already be set.
			double val = Math.abs(commonCurveDraw.getXAxis().getAxisModel().valuePerViewUnit() * 1000 * factor);
			long startTime = 0, endTime = 0;
			if (factor < 0) {
				startTime = (long) (val + ((Long) currentQueryRange.start));
				endTime = (long) (val + ((Long) currentQueryRange.end));
			} else {
				startTime = (long) (((Long) currentQueryRange.start) - val);
				endTime = (long) (((Long) currentQueryRange.end) - val);
			}
			queryData(startTime, endTime);
		} else if (commonCurveDraw.axisType == 1) {
			double val = Math.abs(commonCurveDraw.getXAxis().getAxisModel().valuePerViewUnit() * factor);
			double startTime = 0, endTime = 0;
			if (factor < 0) {
				startTime = val + (new Double(currentQueryRange.start.toString()));
				endTime = val + (new Double(currentQueryRange.end.toString()));
			} else {
				startTime = (new Double(currentQueryRange.start.toString())) - val;
				endTime = (new Double(currentQueryRange.end.toString())) - val;
			}
			queryData(startTime, endTime);
		}
	}

	//y轴放大
	public void f_y_ZoomIn() {
		// Only the first Y axis model is zoomed; ZoomIn and ZoomOut differ only in the last
		// argument passed to zoom.
		commonCurveDraw.getYAxis().getAxisModel(0).zoom(0.5, 1, false);
		// 重绘
		if (bda != null) {
			bda.panel.repaint();
		}
	}

	//y轴缩小
	public void f_y_ZoomOut() {
		commonCurveDraw.getYAxis().getAxisModel(0).zoom(0.5, 1, true);
		// 重绘
		if (bda != null) {
			bda.panel.repaint();
		}
	}

	//y轴平移
	public void f_y_Offset(int factor) {
		ModelAxis yModelAxis = commonCurveDraw.getYAxis();
		// The offset is the axis length per pixel of component height times the pixel count.
		// Example: length 200 and height 400 give 0.5 per pixel, so factor 30 shifts by 15.
		double percent = yModelAxis.getAxisModel(0).getLength() / rect.getHeight();
		yModelAxis.getAxisModel(0).offset(factor * percent);
		// 重绘
		if (bda != null) {
			bda.panel.repaint();
		}
	}

	public void originalState() {
		((DoubleAxisModel) commonCurveDraw.yAxis.getAxisModel(0)).setRange(startd, dlength);
		queryData(originalStart, originalEnd);
	}

	public Object invoke(String function, Object[] args) {
		// Names are matched against the same localized strings that enumFunctionNames lists. The
		// two pan functions parse args[0] as an int, unknown names do nothing, and null is always
		// returned.
		if (function.equals(RM.gs("X轴放大"))) {
			f_x_ZoomIn(-1);
		} else if (function.equals(RM.gs("X轴缩小"))) {
			f_x_ZoomOut(-1);
		} else if (function.equals(RM.gs("X轴平移"))) {
			f_x_Offset(Integer.parseInt(args[0].toString()));
		} else if (function.equals(RM.gs("Y轴放大"))) {
			f_y_ZoomIn();
		} else if (function.equals(RM.gs("Y轴缩小"))) {
			f_y_ZoomOut();
		} else if (function.equals(RM.gs("Y轴平移"))) {
			f_y_Offset(Integer.parseInt(args[0].toString()));
		} else if (function.equals(RM.gs("切换到查看态"))) {
			setViewState(VIEWSTATE_NORMAL);
		} else if (function.equals(RM.gs("切换到拖放态"))) {
			setViewState(VIEWSTATE_PAT);
		} else if (function.equals(RM.gs("切换到缩放态"))) {
			setViewState(VIEWSTATE_ZOOMOUT);
		} else if (function.equals(RM.gs("前一状态"))) {
			preViewState();
		} else if (function.equals(RM.gs("原始状态"))) {
			originalState();
		} else if (function.equals(RM.gs("重查数据"))) {
			requery();
		} else if (function.equals(RM.gs("X轴缩放"))) {
			setScaleType(0);
		} else if (function.equals(RM.gs("Y轴缩放"))) {
			setScaleType(1);
		}
		return null;
	}

	public Vector enumFunctionNames() {
		Vector vlst = new Vector();
		vlst.add(RM.gs("X轴放大"));
		vlst.add(RM.gs("X轴缩小"));
		vlst.add(RM.gs("X轴平移"));
		vlst.add(RM.gs("Y轴放大"));
		vlst.add(RM.gs("Y轴缩小"));
		vlst.add(RM.gs("Y轴平移"));
		vlst.add(RM.gs("切换到查看态"));
		vlst.add(RM.gs("切换到拖放态"));
		vlst.add(RM.gs("切换到缩放态"));
		vlst.add(RM.gs("前一状态"));
		vlst.add(RM.gs("原始状态"));
		vlst.add(RM.gs("重查数据"));
		vlst.add(RM.gs("X轴缩放"));
		vlst.add(RM.gs("Y轴缩放"));
		return vlst;
	}

	public Node2 getFuncDefine(String function) {
		if (function.equals(RM.gs("X轴平移"))) {
			// Only the two pan functions declare a parameter, an Integer pixel count; every other
			// name gets a Node2 without parameters.
			return new Node2(RM.gs("X轴平移"), 0, new NamedValue2[]{new NamedValue2("Integer", RM.gs("平移像素"), 1)});
		} else if (function.equals(RM.gs("Y轴平移"))) {
			return new Node2(RM.gs("Y轴平移"), 0, new NamedValue2[]{new NamedValue2("Integer", RM.gs("平移像素"), 1)});
		} else {
			return new Node2(function);
		}
	}

	public BaseDrawOb findTemplateDraw(String name) {
		// Gives null unless drawFamily is a GraphObject.
		if (drawFamily != null) {
			if (drawFamily instanceof GraphObject) {
				return ((GraphObject) drawFamily).GetDrawObjByName(name);
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	@Override
	public void BabyWake(ScriptPanelContext frame) {
		super.BabyWake(frame);
	}

	@Override
	public void runtimebind(GraphObject gobj, BindContext mainc, JPanel panel) {
		if (mainc != null) {
			this.set_acer(mainc.hostContext);
		}
	}

	class TimeValueEnumProvider implements PropConstraint.Callbacks.StringEnumProvider {
		/**
		 * Offers two localized choices for the X-axis type property registered in initProperties:
		 * time first, numeric second.
		 */
		public Vector getStringEnum(String catlog, XProperty xp) {
			Vector cels = new Vector();
			cels.add(RM.gs("时间"));
			cels.add(RM.gs("数值"));
			return cels;
		}
	}

	public void notifyDataChanged(boolean bLast) {

	}

	@Override
	public Rectangle2D GetRefreshRect(double fx) {
		Rectangle2D rect = super.GetRefreshRect(fx);
		// The refresh area is widened to cover the legend's bounds, and the base rectangle is used
		// alone when the legend has no bounds.
		Rectangle lengendRect = commonCurveDraw.getLegend().beanBound;
		if (lengendRect == null)
			return rect;
		return rect.createUnion(lengendRect);
	}

	public Vector findTemplateDraws() {
		if (drawFamily != null) {
			if (drawFamily instanceof GraphObject) {
				return ((GraphObject) drawFamily).enumAllTempDraws();
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	@Override
	public void bindK(GraphObject gobj) {
		if (gobj != null) {
			// For each curve, a named ObjectDataSetHisDataProvider gets the dataset of the sibling
			// DataSourceDraw with that name and registers this component as its listener;
			// onHisDataChanged here runs requery. fillTplDrawName must be non-null because its
			// length is read.
			for (int i = 0; i < commonCurveDraw.curveItems.size(); i++) {
				CurveItem curveItem = commonCurveDraw.curveItems.get(i);
				// 数据源
				if (curveItem.hisPro != null && curveItem.hisPro instanceof ObjectDataSetHisDataProvider) {
					String dsn = ((ObjectDataSetHisDataProvider) (curveItem.hisPro)).sourceName;
					if (dsn != null && dsn.length() > 0) {
						XUIComponent cc = gobj.findBrother(dsn);
						if (cc != null && cc.GetDrawObject() instanceof DataSourceDraw) {
							DataSetBase ds = ((DataSourceDraw) cc.GetDrawObject()).getDataset();
							((ObjectDataSetHisDataProvider) (curveItem.hisPro)).setDataSet(ds);
							((ObjectDataSetHisDataProvider) (curveItem.hisPro)).addListener(this);
						}
					}
				}
				//按钮填充
				if(curveItem.fillTplDrawName.length()>0){
					XUIComponent cc = gobj.findBrother(curveItem.fillTplDrawName);
					if (cc != null && cc.GetDrawObject() instanceof SimpleDrawOb) {
						curveItem.fillPara =FillPainter.fromDrawOb((SimpleDrawOb)cc.GetDrawObject());
					}
				}
			}
		}
	}

	public void setDynamic(boolean b) {
		this.dynamicCurve = b;
	}

	public void setAutoRange(boolean b) {
		this.yAutoRange = b;
		commonCurveDraw.showExtremes = this.yAutoRange;
	}
	public void setXAutoRange(boolean b) {
		this.xAutoRange = b;
		commonCurveDraw.pendingRefresh = this.xAutoRange;
	}

	public void requery() {
		// Does nothing while dynamicCurve is false. Curves without a provider, or whose query
		// returns null, get no entries in the value and extreme maps; the provider must be an
		// ObjectDataSetHisDataProvider or the cast throws.
		int podn = commonCurveDraw.curveItems.size();
		if (!this.dynamicCurve)
			return;
		commonCurveDraw.itemXValues.clear();
		commonCurveDraw.itemYValues.clear();
		commonCurveDraw.itemExtremes.clear();
		for (int podi = 0; podi < podn; podi++) {
			// 记录点信息
			ArrayList xValues = new ArrayList();
			ArrayList yValues = new ArrayList();
			CurveItem item = commonCurveDraw.curveItems.get(podi);
			ArrayList objs = null;
			if (item.hisPro != null) {
				objs = ((ObjectDataSetHisDataProvider) item.hisPro).queryCurveObjects();
			}
			if (objs != null) {
				Number xTip = 0;
				Number yTip = 0;
				int j = 0;
				CurvePoint2 obj = null;
				CurvePoint2 obj_1 = null;
				CurvePoint2 obj_m = null;
				// obj tracks the point with the largest X and obj_1 the one with the smallest X,
				// seeded from the first point. Example: X values 5, 2 and 9 leave obj at 9 and
				// obj_1 at 2. An empty list stores a pair with both points null.
				for (Object p : objs) {
					obj_m = (CurvePoint2) p;
					xValues.add(obj_m.xValue);
					yValues.add(obj_m.yValue);

					if (commonCurveDraw.axisType == 0) {
						Long tm = new Long(obj_m.xValue.toString());
						if (j == 0) {
							xTip = tm;
							yTip = tm;
							obj = obj_m;
							obj_1 = obj_m;
						}
						if (tm > (Long) xTip) {
							xTip = tm;
							obj = obj_m;
						}
						if (tm < (Long) yTip) {
							yTip = tm;
							obj_1 = obj_m;
						}
					} else {
						Double tm = new Double(obj_m.xValue.toString());
						if (j == 0) {
							xTip = tm;
							yTip = tm;
							obj = obj_m;
							obj_1 = obj_m;
						}
						if (tm > (Double) xTip) {
							xTip = tm;
							obj = obj_m;
						}
						if (tm < (Double) yTip) {
							yTip = tm;
							obj_1 = obj_m;
						}
					}
					j++;
				}
				commonCurveDraw.itemXValues.put(podi, xValues);
				commonCurveDraw.itemYValues.put(podi, yValues);

				ExtremePair pair = commonCurveDraw.new ExtremePair();
				pair.setMaxPoint(obj);
				pair.setMinPoint(obj_1);
				commonCurveDraw.itemExtremes.put(item, pair);
			}
		}
		//x自适应下更新原始范围
		if (xAutoRange) {
			// min and max are compared as references, so the original range is kept only when the
			// two calls return the same object.
			Object min = commonCurveDraw.getMinXValue();
			Object max = commonCurveDraw.getMaxXValue();
			if (min != max) {
				originalStart = min;
				originalEnd = max;
			}
		}
		//可视范围设置
		if (currentQueryRange == null) {
			commonCurveDraw.updateVisibleRange(originalStart, originalEnd);
			currentQueryRange = new QueryRange(originalStart, originalEnd);
		} else {
			if (this.dynamicCurve) {
				commonCurveDraw.updateVisibleRange(currentQueryRange.start, currentQueryRange.end);
			} else {
				commonCurveDraw.updateVisibleRange(originalStart, originalEnd);
			}
		}
		// 更新缓冲区
		commonCurveDraw.renderToBuffer();
		//通知属性页数据范围的变化
		if (bda.sourceData != null)
			bda.sourceData.onPropChangedNotify(this);
		//通知重绘
		if (bda != null) {
			bda.panel.repaint();
		}
		// 更新缓冲区
		commonCurveDraw.renderToBuffer();
	}

	public void onAdjustSpan(long timeSpan) {
	}

	public void onReplaceAxisModel(AxisModel m) {
	}

	public String getUIKey() {
		return this.strName;
	}

	public void onHisDataChanged() {
		// Triggered through the HisDataListener registration made in bindK.
		requery();
	}


	// 视图状态设置方法
	public void setViewState(int state) {
		// Switching modes leaves the drag flags and the cursor state as they are.
		if (viewState == state)
			return;
		this.viewState = state;
	}

	// 前一状态方法
	public void preViewState() {
		if (rangeHistory.size() > 0) {
			// Example: history [A, B] with current C: B is popped, queryData pushes C, and the
			// second remove drops that push, which leaves [A] with B shown.
			QueryRange preState = (QueryRange) rangeHistory.remove(rangeHistory.size() - 1);
			queryData(preState.start, preState.end);
			rangeHistory.remove(rangeHistory.size() - 1);
		}
	}

	public void addCurveItemTo(CurveItem item) {
		commonCurveDraw.addExistingItem(item);
	}

	public void removeCurveItemFrom(CurveItem item) {
		// Removal is matched by the curve's name, not by the item object.
		commonCurveDraw.removeItemByName(item.strCurveName);
	}

	/**
	 * A mutable pair: start and end hold Long values on time axes and Double values on numeric
	 * ones, as the pan code casts them.
	 */
	private static class QueryRange {
		private Object start = 0;
		private Object end = 0;

		public QueryRange(Object start, Object end) {
			this.start = start;
			this.end = end;
		}
	}
	/**
	 * 曲线代理接口
	 */
	public void clearMark(){
		commonCurveDraw.clearSelectedPoints();
		if (bda != null) {
			bda.panel.repaint();
		}
	}
	public void markMax(int curveIndex,boolean isClear){
		commonCurveDraw.selectMaxPoint(curveIndex,isClear);
		if (bda != null) {
			bda.panel.repaint();
		}
	}
	public void markMin(int curveIndex,boolean isClear){
		commonCurveDraw.selectMinPoint(curveIndex,isClear);
		if (bda != null) {
			bda.panel.repaint();
		}
	}
	public void markAll(int curveIndex,int type,float slope){
		// Unlike max and min marking, the marks are rendered into the chart buffer before the
		// repaint.
		commonCurveDraw.selectPointsByInterval(curveIndex,type,slope);
		commonCurveDraw.renderToBuffer();
		if (bda != null) {
			bda.panel.repaint();
		}
	}
	public ArrayList getMarkInfo(int curveIndex){
		// Returns the list the chart gives for that curve index.
		return commonCurveDraw.getItemPoints(curveIndex);
	}

}
