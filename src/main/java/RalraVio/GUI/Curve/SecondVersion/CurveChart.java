/*
 * Holds a set of curve items plotted against an x axis (time or numeric) and a y axis, plus each
 * item's raw x and y lists, the window of points currently shown, the selected points and two
 * cursors. updateVisibleRange copies each item's in-window points from itemXValues and itemYValues
 * into its PointListDataModel and records per-item minimum and maximum in itemRanges; the
 * selection and y-extreme methods read that map afterwards. resizeAndRedraw lays out plotBounds
 * and the axes, then renderToBuffer draws grid, edge, curves, selection labels and mark add-ons
 * into an offscreen image. paint copies that image into plotBounds and overlays axis labels, edge,
 * cursor markers and cursor readout boxes. Property access, save/load and Copy carry the panel,
 * grid, edge, legend, axis and item settings, and load must read fields in the order save writes
 * them.
 */
package RalraVio.GUI.Curve.SecondVersion;

import RalraVio.Base.IXClone;
import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.XProperty;
import RalraVio.GUI.Curve.AddOn.CurveAddOn;
import RalraVio.GUI.Curve.AddOn.CurveMarkAddOn;
import RalraVio.GUI.Curve.AxisModel;
import RalraVio.GUI.Curve.CurveDataModel;
import RalraVio.GUI.Curve.CurveItem;
import RalraVio.GUI.Curve.CurveItemChanged;
import RalraVio.GUI.Curve.CurveItems;
import RalraVio.GUI.Curve.DataAxisModel;
import RalraVio.GUI.Curve.JXAxis;
import RalraVio.GUI.Curve.LegendInfo;
import RalraVio.GUI.Curve.LegendInfoProvider;
import RalraVio.GUI.Curve.ModelAxis;
import RalraVio.GUI.Curve.TimeAxisModel;
import RalraVio.GUI.Curve.VirtualCurve;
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
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class CurveChart implements IXClone, XProperty, LegendInfoProvider, VirtualCurve
{

	/**
	 * Rebuilt by the constructors, dispatchProps, load and Copy according to axisType; the rest of
	 * the class casts its model to TimeAxisModel or DataAxisModel by axisType, so the two must
	 * agree.
	 */
	public JXAxis xAxis;
	public ModelAxis yAxis;
	/**
	 * Item order matters: the item index is also the Integer key into itemXValues and itemYValues,
	 * and it is passed as the series index to the axis mapping calls.
	 */
	public CurveItems curveItems = new CurveItems();
	public LegendPart2 legend; // 图例
	public boolean showLegend = true; // 是否显示图例
	// Edge设置
	public int edgeStyle = CurveChart.EDGE_NONE;
	public Color edgeColor = Color.DARK_GRAY;
	/**
	 * Pixel rectangle of the plot area in component coordinates, set only through layoutAxes;
	 * paint clamps the cursors to it, and renderToBuffer temporarily moves it to the origin.
	 */
	public Rectangle plotBounds = new Rectangle(0, 0, 0, 0);

	// 网格等设置
	protected Color panelColor = Color.BLACK;
	protected Color gridColor = Color.WHITE;
	/**
	 * Compared by equality with GRID_Y, GRID_X and GRID_BOTH, so 0 or any value outside 1 to 3
	 * draws no grid lines.
	 */
	public int gridStyle = 0;// 网格样式

	// 是否显示指针
	protected boolean showCursor = false;

	// 网格等选项...
	public static final int GRID_Y = 1;
	public static final int GRID_X = 2;
	/**
	 * GRID_BOTH is tested as its own value, not as GRID_Y plus GRID_X bits.
	 */
	public static final int GRID_BOTH = 3;

	// EDGE选项
	public final static int EDGE_NONE = 0;
	/**
	 * EDGE_LINE strokes plotBounds in edgeColor, while EDGE_PANEL and EDGE_INSET call
	 * ShapeFunc.DrawPanel with true and false respectively as the last argument.
	 */
	public final static int EDGE_LINE = 1;
	public final static int EDGE_PANEL = 2;
	public final static int EDGE_INSET = 3;

	// 走向标志
	public final static int DIRECTION_LTR = 0;
	/**
	 * With DIRECTION_RTL, layoutAxes swaps the x axis endpoints and renderToBuffer measures each
	 * point's offset from the right edge of plotBounds.
	 */
	public final static int DIRECTION_RTL = 1;

	// 类型标志
	public final static int AXIS_TIME = 0;
	/**
	 * AXIS_DATA means Double x values and a DataAxisModel; AXIS_TIME means Long x values that are
	 * formatted through java.util.Date, and a TimeAxisModel.
	 */
	public final static int AXIS_DATA = 1;

	/**
	 * Minimum gap in milliseconds between two true results of shouldRefresh; 0 makes shouldRefresh
	 * return false every time.
	 */
	private int refreshInterval = 1000;

	// 曲线走向
	public int direction = DIRECTION_LTR;
	public int axisType = CurveChart.AXIS_TIME;
	public boolean fitToData = false;

	public Point lastPoint = new Point(0, 0);

	// 图例格式
	private String legendFormat = "0000.00";
	/**
	 * When set, updateVisibleRange pushes a padded maximum and minimum of the visible y values to
	 * the y axis after every window change.
	 */
	public boolean showExtremes = false;
	public boolean pendingRefresh = false;

	/**
	 * Holds CurveItemChanged listeners; they are told about added, deleted, reset and loaded
	 * items, with deletions reported by the index the item had.
	 */
	protected Vector itemListeners = new Vector();

	/**
	 * Maps each CurveItem to an ArrayList of CurvePoint2; addSelectedPoint keeps at most one entry
	 * per x value, comparing x values by their string form.
	 */
	public HashMap selectedPoints = new HashMap(); // 选择的点
	/**
	 * Maps a CurveItem to one CurvePoint2; renderToBuffer writes an x/y label beside the point of
	 * that item whose x string matches it.
	 */
	public HashMap lastSelected = new HashMap();

	// Cursor
	public CurveAttributes leftCursor = new CurveAttributes();
	public CurveAttributes rightCursor = new CurveAttributes();
	/**
	 * Starts as leftCursor; getActiveCursor and setCursorPosition read and write its lineWidth,
	 * which this class uses as the cursor's x pixel position, not a line thickness.
	 */
	public CurveAttributes activeCursor = leftCursor; // 活动指针
	/**
	 * Both visibility flags are recomputed by paint from the cursor positions, so values set
	 * elsewhere last only until the next paint.
	 */
	public boolean leftCursorVisible = false;// 左边指针是否可视
	public boolean rightCursorVisible = false;// 右边指针是否可视

	/**
	 * Rebuilt on every paint as a filled triangle below the plot's bottom edge at the cursor's x
	 * pixel, and kept in a field after painting.
	 */
	public GeneralPath leftMarker;
	public GeneralPath rightMarker;

	/**
	 * Keyed by the Integer item index, each value an ArrayList of x values (Long for a time axis);
	 * itemYValues holds the matching y values at the same list positions.
	 */
	public HashMap itemXValues = new HashMap();
	public HashMap itemYValues = new HashMap();

	/**
	 * Maps CurveItem to ExtremePair for the currently visible window; cleared and rebuilt by
	 * updateVisibleRange, and read by selectMaxPoint, selectMinPoint, getMaxYValue and
	 * getMinYValue.
	 */
	public HashMap itemRanges = new HashMap();
	/**
	 * Read by getMaxXValue and getMinXValue; every value must be an ExtremePair whose points carry
	 * x values that parse as numbers.
	 */
	public HashMap itemExtremes = new HashMap();

	// Static variables
	static Color[] PALETTE =
	{
			Color.WHITE, Color.LIGHT_GRAY, Color.GRAY, Color.DARK_GRAY, Color.BLACK,
			Color.RED, Color.PINK, Color.ORANGE, Color.YELLOW, Color.GREEN, Color.MAGENTA, Color.CYAN,
			Color.BLUE };

	// 构造
	public CurveChart(int type)
	{
		// axisType takes the given type, and a time axis starts in seconds.
		axisType = type;
		// A type other than AXIS_DATA or AXIS_TIME leaves xAxis null.
		if (axisType == AXIS_DATA)
			xAxis = new JXAxis(new DataAxisModel());
		else if (axisType == AXIS_TIME)
			xAxis = new JXAxis(new TimeAxisModel(TimeAxisModel.SECOND_TYPE)); // Default - Sec style

		yAxis = new ModelAxis(new DoubleAxisModel());

		legend = new LegendPart2(this);
	}

	public CurveChart()
	{
		// axisType still holds its initial AXIS_TIME here, so this constructor always builds the
		// seconds-based time axis; Clone then relies on Copy to switch to a data axis when needed.
		if (axisType == AXIS_DATA)
			xAxis = new JXAxis(new DataAxisModel());
		else if (axisType == AXIS_TIME)
			xAxis = new JXAxis(new TimeAxisModel(TimeAxisModel.SECOND_TYPE)); // Default - Sec style

		yAxis = new ModelAxis(new DoubleAxisModel());

		legend = new LegendPart2(this);
	}

	/**
	 * Returns the active cursor's x pixel position, stored in lineWidth; paint clamps that value
	 * into plotBounds on the next repaint.
	 */
	public int getActiveCursor()
	{
		return activeCursor.getLineWidth();
	}

	public void setCursorPosition(int iPos)
	{
		activeCursor.setLineWidth(iPos);
	}

	/**
	 * Needs an itemRanges entry for the item, so updateVisibleRange must run first; otherwise the
	 * map lookup is null and getMaxPoint throws NullPointerException.
	 */
	public void selectMaxPoint(int iItemIndex, boolean clearSelected)
	{
		if (clearSelected)
			clearSelectedPoints();

		CurveItem item = curveItems.get(iItemIndex);
		CurvePoint2 pointSet = ((ExtremePair) itemRanges.get(item)).getMaxPoint();

		addSelectedPoint(item, pointSet);
	}

	/**
	 * Mirror of selectMaxPoint using the window minimum; on ties the earliest point in the window
	 * wins, since updateVisibleRange only replaces on strictly smaller values.
	 */
	public void selectMinPoint(int iItemIndex, boolean clearSelected)
	{
		if (clearSelected)
			clearSelectedPoints();

		CurveItem item = curveItems.get(iItemIndex);
		CurvePoint2 pointSet = ((ExtremePair) itemRanges.get(item)).getMinPoint();

		addSelectedPoint(item, pointSet);
	}

	// 按照一定的时间间隔选取点
	public void selectPointsByInterval(int iItemIndex, int iMode, float fInterval)
	{
		// Selects points of one item at regular x steps, using the item's existing selection as
		// the pattern; mode 0 needs exactly two selected points and any other mode exactly one,
		// and anything else returns with no change.
		CurveItem item = curveItems.get(iItemIndex);
		if (item == null)
			return;
		if (item.getCurveDataModel() == null)
			return;

		// The item's data model must be a PointListDataModel, since the loops read its points list
		// directly.
		PointListDataModel model = (PointListDataModel) item.getCurveDataModel();

		int count = model.size();

		if (count == 0)
			return;

		// New picks are added to this same list through addSelectedPoint, so the pattern points
		// stay selected and duplicates by x are skipped.
		ArrayList selPoints = (ArrayList) selectedPoints.get(item);
		if (iMode == 0)
		{
			// 以两个已选点的间距为间隔
			if (selPoints == null)
				return;
			if (selPoints.size() != 2)
				return;

			CurvePoint2 p1 = ((CurvePoint2) selPoints.get(0));
			CurvePoint2 p2 = ((CurvePoint2) selPoints.get(1));
			Object Dat1 = p1.getXValue();
			Object Dat2 = p2.getXValue();

			// Time x values are parsed from their string form as long, so they must be whole
			// numbers.
			if(axisType==AXIS_TIME)
			{

				long valLong1 = Long.parseLong(Dat1.toString());
				long valLong2 = Long.parseLong(Dat2.toString());

				long factor = 0;

				long fInterv = 0;
				// The step is the gap between the two selected points, and stepping starts from
				// the larger one; selecting x=10 and x=30 gives a step of 20 and a first target of
				// 50.
				if (valLong1 < valLong2)
				{
					fInterv = valLong2 - valLong1;
					factor = valLong2;
				} else
				{
					fInterv = valLong1 - valLong2;
					factor = valLong1;
				}

				CurvePoint2 last = null;
				// Points are walked in list order, so targets only advance correctly while x
				// values ascend.
				for (int i = 0; i < count; i++)
				{
					CurvePoint2 p = (CurvePoint2) model.points.get(i);
					long val = Long.parseLong(p.getXValue().toString());

					// Points short of the target only become the candidate "last"; the first point
					// at or past the target triggers the choice.
					if (val < (factor + fInterv))
					{
						last = p;
						continue;
					} else
					{
						long lastV = Long.parseLong(last.getXValue().toString());

						// Picks whichever of the last point before the target and the first point
						// after it lies nearer, and the next target is measured from the picked x.
						// With target 50 and points 48 and 53, 48 is nearer by 2 to 3, so it is
						// selected and the next target is 68.
						if (Math.abs(lastV - factor - fInterv) < Math.abs(val - factor - fInterv))
						{
							factor = lastV;
							addSelectedPoint(item, last);
						} else
						{
							factor = val;
							addSelectedPoint(item, p);
						}
						last = p;
					}
				}
			}
			else
			{
				
				// Same nearest-to-target stepping as the time branch, with x values parsed as
				// double.
				double valLong1 = Double.parseDouble(Dat1.toString());
				double valLong2 = Double.parseDouble(Dat2.toString());

				double factor = 0;

				double fInterv = 0;
				if (valLong1 < valLong2)
				{
					fInterv = valLong2 - valLong1;
					factor = valLong2;
				} else
				{
					fInterv = valLong1 - valLong2;
					factor = valLong1;
				}

				CurvePoint2 last = null;
				for (int i = 0; i < count; i++)
				{
					CurvePoint2 p = (CurvePoint2) model.points.get(i);
					double val = Double.parseDouble(p.getXValue().toString());

					if (val < (factor + fInterv))
					{
						last = p;
						continue;
					} else
					{
						double lastV = Double.parseDouble(last.getXValue().toString());
						if (Math.abs(lastV - (factor + fInterv)) < Math.abs(val - (factor + fInterv)))
						{
							factor = lastV;
							addSelectedPoint(item, last);
						} else
						{
							factor = val;
							addSelectedPoint(item, p);
						}
						last = p;
					}
				}
			}
		}
		else
		{
			// 以单个已选点的倍数为间隔
			if (selPoints == null || selPoints.size() != 1)
				return;
			CurvePoint2 p1 = ((CurvePoint2) selPoints.get(0));
			Object Dat1 = p1.getXValue();

			if(axisType==AXIS_TIME)
			{
				// Targets here are the selected x multiplied by factor times fInterval, not
				// offsets from it; with x=100 and fInterval=1.5 the first target is 150, then 300,
				// then 450.
				long valLong1 = Long.parseLong(Dat1.toString());
				float fInterv = fInterval;
				int factor = 1;
				float verInterv = factor * fInterv;
				CurvePoint2 last = null;
				for (int i = 0; i < count; i++)
				{
					CurvePoint2 p = (CurvePoint2) model.points.get(i);
					long val = Long.parseLong(p.getXValue().toString());

					// Points below the current target only update the candidate, and factor does
					// not advance.
					if (val < (valLong1 * verInterv))
					{
						last = p;
						continue;
					}

					// When the very first point already reaches the target, it is kept as the
					// candidate and the target moves on without a selection.
					if (last == null)
					{
						last = p;
						factor++;
						verInterv = factor * fInterv;
						continue;
					}

					long lastV = Long.parseLong(last.getXValue().toString());

					// A choice is made only when the previous point lies before the target. With
					// target 150 and points 140 then 160 the distances tie at 10, so the later
					// point 160 is selected; a following 290 and 310 around target 300 likewise
					// yields 310.
					if (lastV < (valLong1 * verInterv))
					{
						// The product is computed in float, so large time values lose precision in
						// the target and the distances.
						if (Math.abs(lastV - valLong1 * verInterv) < Math.abs(val - valLong1 * verInterv))
						{
							addSelectedPoint(item, last);
						} else
						{
							addSelectedPoint(item, p);
						}
					}
					last = p;
					// factor advances once per point that reaches a target, so one long jump past
					// several targets moves only to the next multiple.
					factor++;
					verInterv = factor * fInterv;
				}
			}
			else
			{
				double valLong1 = Double.parseDouble(Dat1.toString());
				float fInterv = fInterval;
				int factor = 1;
				float verInterv = factor * fInterv;
				CurvePoint2 last = null;
				for (int i = 0; i < count; i++)
				{
					CurvePoint2 p = (CurvePoint2) model.points.get(i);
					double val = Double.parseDouble(p.getXValue().toString());

					if (val < (valLong1 * verInterv))
					{
						last = p;
						continue;
					}

					if (last == null)
					{
						last = p;
						factor++;
						verInterv = factor * fInterv;
						continue;
					}

					double lastV = Double.parseDouble(last.getXValue().toString());

					if (lastV < (valLong1 * verInterv))
					{
						if (Math.abs(lastV - valLong1 * verInterv) < Math.abs(val - valLong1 * verInterv))
						{
							addSelectedPoint(item, last);
						} else
						{
							addSelectedPoint(item, p);
						}
					}
					last = p;
					factor++;
					verInterv = factor * fInterv;
				}
			}
			
		}
	}

	/**
	 * Seeds the result from the first entry and keeps the largest maximum x; with no entries it
	 * returns 0 (0.0 for a data axis, 0L otherwise). The result is boxed as a Double or a Long
	 * according to axisType.
	 */
	public Object getMaxXValue()
	{
		Iterator it = itemExtremes.keySet().iterator();
		if (axisType == AXIS_DATA) // 数据类型的X轴
		{
			double result = 0.0;
			double ds;
			int i = 0;
			while (it.hasNext())
			{
				CurveItem item = (CurveItem) it.next();
				ds = Double.parseDouble((((ExtremePair) itemExtremes.get(item)).getMaxPoint()).getXValue().toString());
				if (i == 0)
					result = ds;
				else
				{
					if (ds > result)
					{
						result = ds;
					}
				}
				i++;

			}
			return result;
		} else
		{
			Long result = 0L;
			long ds = 0;
			int i = 0;

			while (it.hasNext())
			{
				CurveItem item = (CurveItem) it.next();
				ds = Long.parseLong((((ExtremePair) itemExtremes.get(item)).getMaxPoint()).getXValue().toString());
				if (i == 0)
					result = ds;
				else
				{
					if (ds > result)
					{
						result = ds;
					}
				}
				i++;

			}
			return result;
		}
	}

	/**
	 * Smallest minimum x across itemExtremes, seeded from the first entry; an empty map returns 0
	 * boxed as Double or Long by axisType.
	 */
	public Object getMinXValue()
	{
		Iterator it = itemExtremes.keySet().iterator();
		if (axisType == AXIS_DATA) // 数据类型的X轴
		{
			double result = 0.0;

			double ds;
			int i = 0;
			while (it.hasNext())
			{
				CurveItem item = (CurveItem) it.next();
				ds = Double.parseDouble((((ExtremePair) itemExtremes.get(item)).getMinPoint()).getXValue().toString());
				if (i == 0)
				{
					result = ds;
				} else
				{
					if (ds < result)
					{
						result = ds;
					}
				}
				i++;

			}
			return result;
		} else // 时间类型的X轴
		{
			long result = 0;
			long ds = 0;
			int i = 0;
			while (it.hasNext())
			{
				CurveItem item = (CurveItem) it.next();
				ds = Long.parseLong((((ExtremePair) itemExtremes.get(item)).getMinPoint()).getXValue().toString());
				if (i == 0)
					result = ds;
				else
				{
					if (ds < result)
					{
						result = ds;
					}
				}
				i++;

			}
			return result;
		}
	}

	/**
	 * Largest visible y over all items in itemRanges, seeded from the first entry so negative
	 * values work; an empty map returns 0.
	 */
	public double getMaxYValue()
	{
		Iterator it = itemRanges.keySet().iterator();
		double result = 0;
		int i = 0;
		while (it.hasNext())
		{
			CurveItem item = (CurveItem) it.next();
			// The y value must be a Double, as updateVisibleRange stores it.
			double ds = (Double) (((ExtremePair) itemRanges.get(item)).getMaxPoint()).getYValue();
			if (i == 0)
				result = ds;
			else
			{
				if (ds > result)
				{
					result = ds;
				}
			}
			i++;
		}
		return result;
	}

	/**
	 * Smallest visible y over itemRanges, with the same seeding and the same 0 result for an empty
	 * map.
	 */
	public double getMinYValue()
	{
		Iterator it = itemRanges.keySet().iterator();
		double result = 0;
		int i = 0;
		while (it.hasNext())
		{
			CurveItem item = (CurveItem) it.next();
			double ds = (Double) (((ExtremePair) itemRanges.get(item)).getMinPoint()).getYValue();
			if (i == 0)
				result = ds;
			else
			{
				if (ds < result)
				{
					result = ds;
				}
			}
			i++;

		}
		return result;
	}

	/**
	 * 增加选择的点
	 */
	public void addSelectedPoint(CurveItem item, CurvePoint2 curvePoint)
	{
		// Lazily creates the item's list on first use; later calls skip a point whose x string
		// equals one already listed, even when the y value differs.
		if (selectedPoints.containsKey(item))
		{
			ArrayList points = (ArrayList) selectedPoints.get(item);

			boolean contains = false;

			for (Iterator it = points.iterator(); it.hasNext();)
			{
				CurvePoint2 _curvePoint = (CurvePoint2) it.next();
				if (_curvePoint.getXValue().toString().equals(curvePoint.getXValue().toString()))
				{
					contains = true;
					break;
				}
			}

			if (contains == false)
			{
				points.add(curvePoint);
			}
		} else
		{
			ArrayList points = new ArrayList();
			points.add(curvePoint);
			selectedPoints.put(item, points);
		}
	}

	public void removeSelectedPoint(CurveItem item, CurvePoint2 curvePoint)
	{
		ArrayList selPoints = (ArrayList) selectedPoints.get(item);
		// ArrayList.remove uses equals, which CurvePoint2 does not override, so only the identical
		// instance is removed, unlike containsSelectedPoint, which matches by x string. An item
		// with no list throws NullPointerException here.
		selPoints.remove(curvePoint);
	}

	public boolean containsSelectedPoint(CurveItem item, CurvePoint2 curvePoint)
	{
		ArrayList selPoints = (ArrayList) selectedPoints.get(item);
		if (selPoints != null)
		{
			for (Iterator iterator = selPoints.iterator(); iterator.hasNext();)
			{
				CurvePoint2 point = (CurvePoint2) iterator.next();
				// Matches by identity or by equal x strings, so a fresh point with the same x
				// counts as selected, which is how renderToBuffer highlights rebuilt window
				// points.
				if (point == curvePoint || point.getXValue().toString().equals(curvePoint.getXValue().toString()))
				{
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 清楚被选择的点
	 */
	public void clearSelectedPoints()
	{
		selectedPoints.clear();
	}

	/**
	 * 根据 指定的数值范围来更新当前的显示
	 */
	public boolean updateVisibleRange(Object startVal, Object endVal)
	{
		// startVal and endVal must be a Long for a time axis and a Double for a data axis, or the
		// casts throw. Each item's model is cleared and refilled with in-range points, so
		// selections that point at old instances still match only by x string.
		itemRanges.clear();

		if (axisType == AXIS_TIME) // 时间类型
		{
			long val2 = (Long) endVal;
			long val1 = (Long) startVal;
			long density = 0;
			// Density is the window span in axis units: millisecond type divides by 100, seconds
			// by 1000, minutes by 60000, and the standard millisecond type keeps the raw span. A 0
			// to 60000 window on a seconds axis gives density 60.
			if (this.xAxis.getAxisModel().getType() == AxisModel.MILLSEC_TYPE)
				density = (val2 - val1) / 100;
			else if (this.xAxis.getAxisModel().getType() == AxisModel.SECOND_TYPE)
				density = (val2 - val1) / 1000;
			else if (this.xAxis.getAxisModel().getType() == AxisModel.MINUTE_TYPE)
				density = (val2 - val1) / 60000;
			else if (this.xAxis.getAxisModel().getType() == AxisModel.STDMILLSEC_TYPE)
				density = (val2 - val1);
			((TimeAxisModel) this.xAxis.getAxisModel()).setLogicParameter(val1, density);
			// Every item needs an x list under its Integer index here, because list1.size() is
			// called without a null check.
			int itemSize = this.curveItems.size();
			for (int i = 0; i < itemSize; i++)
			{
				CurveItem item = this.curveItems.get(i);
				item.getCurveDataModel().clear();
				// look for the point
				double maxVal = 0;
				double minVal = 0;
				long maxPos = 0;
				long minPos = 0;

				int fixCount = 0; // 定位的点的数目
				ArrayList list1 = (ArrayList) this.itemXValues.get(i);
				int l1 = 0;
				int j = 0;
				for (int idx = 0; idx < list1.size(); idx++)
				{
					long ds = ((Long) list1.get(idx)).longValue();
					// Bounds are inclusive, and points are copied in their list order.
					if (ds < val1)
					{
						continue;// 小于Start
					} else if (ds > val2)
					{
						continue;
					} else
					{
						Object yValue = ((ArrayList) this.itemYValues.get(i)).get(idx);
						l1 = idx;
						Double yVal = new Double(yValue.toString());
						item.getCurveDataModel().putData(ds, yVal);
						// The first in-window point seeds both extremes, so windows of
						// all-negative values still report a correct maximum.
						if(fixCount==0)
						{
							maxVal=yVal;
							minVal=yVal;
							maxPos=ds;
							minPos=ds;
						}
						
						// Strict comparisons keep the earliest point on ties for both maximum and
						// minimum.
						if(yVal>maxVal)
						{
							maxVal=yVal;
							maxPos=ds;
						}
						
						if(yVal<minVal)
						{
							minVal=yVal;
							minPos=ds;
						}
						fixCount++;
					}
				}

				// An item with no points in the window still gets a pair, with both points at x=0,
				// y=0.
				ExtremePair pair=new ExtremePair();
				pair.setMaxPoint(new CurvePoint2(maxPos, maxVal));
				pair.setMinPoint(new CurvePoint2(minPos, minVal));
				itemRanges.put(item, pair);
			}
		}
		else																					// 数值类型
		{
			// The data axis takes the start value and the raw span as its logic parameters.
			double val2 = (Double) endVal;
			double val1 = (Double) startVal;
			double density = val2 - val1;
			((DataAxisModel) xAxis.getAxisModel()).setLogicParameter(val1, density);
			int itemSize = this.curveItems.size();
			for (int i = 0; i < itemSize; i++)
			{
				CurveItem item = this.curveItems.get(i);
				item.getCurveDataModel().clear();
				// look for the point
				double maxVal = 0;
				double minVal = 0;
				double maxPos = 0;
				double minPos = 0;

				int fixCount = 0; // 定位的点的数目
				ArrayList list1 = (ArrayList) this.itemXValues.get(i);

				// Unlike the time branch, an item without an x list is skipped and gets no
				// itemRanges entry, which selectMaxPoint and selectMinPoint then cannot find.
				if (list1 != null)
				{
					int l1 = 0;
					int j = 0;
					for (int idx = 0; idx < list1.size(); idx++)
					{
						double ds = new Double(list1.get(idx).toString());
						if (ds < val1)
						{
							continue;// 小于Start
						} else if (ds > val2)
						{
							continue;
						} else
						{
							Object yValue = ((ArrayList) this.itemYValues.get(i)).get(idx);
							l1 = idx;
							double yVal = new Double(yValue.toString());
							item.getCurveDataModel().putData(ds, yVal);
							if(fixCount==0)
							{
								maxVal=yVal;
								minVal=yVal;
								maxPos=ds;
								minPos=ds;
							}

							if(yVal>maxVal)
							{
								maxVal=yVal;
								maxPos=ds;
							}

							if(yVal<minVal)
							{
								minVal=yVal;
								minPos=ds;
							}

							fixCount++;
						}
					}
					ExtremePair pair=new ExtremePair();
					pair.setMaxPoint(new CurvePoint2(maxPos, maxVal));
					pair.setMinPoint(new CurvePoint2(minPos, minVal));
					itemRanges.put(item, pair);
				}
			}
		}

		// Pads the visible y range by a quarter on each side before handing it to the y axis; with
		// max 10 and min 2 the range 8 gives 12 and 0.
		if (this.showExtremes)
		{
			double maxVal = getMaxYValue();
			double minVal = getMinYValue();
			// When all values are equal there is no range to pad, so the bare value goes to both
			// limits.
			if (maxVal != minVal)
			{
				double dblrang = maxVal - minVal;
				maxVal += dblrang * 0.25;
				minVal -= dblrang * 0.25;
			}
			yAxis.dispatchProps("", RM.gs("最大值"), maxVal);
			yAxis.dispatchProps("", RM.gs("最小值"), minVal);
		}
		return true;
	}

	public LegendPart2 getLegend()
	{
		return legend;
	}

	public void setXAxisModel(AxisModel model)
	{
		xAxis.setAxisModel(model);
	}

	public Object getPropValue(String propname)
	{
		return null;
	}

	public boolean isPropVisible(String propName)
	{
		return true;
	}

	public JXAxis getXAxis()
	{
		return xAxis;
	}

	public ModelAxis getYAxis()
	{
		return yAxis;
	}

	public void addItemListener(CurveItemChanged ccItem)
	{
		itemListeners.add(ccItem);
	}

	public int legendSize()
	{
		return curveItems.vsize();
	}

	public LegendInfo getInfo(int idx)
	{
		LegendInfo legendInfo = null;
		CurveItem item = curveItems.vget(idx);
		legendInfo = new LegendInfo(item.crLine, item.toString2());
		if (item.strDesc != null && item.strDesc.length() > 0)
		{
			legendInfo.addExtraInfo(item.strDesc);
		}
		return legendInfo;
	}

	/**
	 * Adds the y label width on the left, the x tip height above, twice the tip height below plus
	 * the legend and a 10 px gap when shown, then 20 px all round. Plot (50,20,400,300) with label
	 * 30, tip 15 and no legend gives (0,-15,470,370).
	 */
	public Rectangle getExtendedBounds()
	{
		Rectangle rt = plotBounds.getBounds();

		int left = this.yAxis.getLeftLabelWidth();
		int bottom = this.xAxis.getTipHight();
		rt.x -= left;
		rt.width += left;
		rt.y -= bottom;
		// 图例部分...
		if (showLegend)
		{
			Rectangle rtLegend = this.legend.getWholeRect();
			rt.height += bottom * 2 + 10 + rtLegend.height;
		} else
			rt.height += bottom * 2;
		// Rectangle.grow widens each side, so x and y drop by 20 and width and height rise by 40.
		rt.grow(20, 20);

		return rt;
	}

	// 根据边界布局坐标轴和图例
	private void layoutAxes(Rectangle2D rt)
	{

		// The plot area is the given rectangle with 10 px taken off the left and 10 px off the
		// bottom for the axes, so (0,0,500,400) yields plotBounds (10,0,490,390).
		Rectangle2D.Double rt2 = new Rectangle2D.Double(rt.getMinX() + 10, rt.getMinY(), rt.getWidth() - 10, rt.getHeight() - 10);
		plotBounds.setRect(rt2);
		if (this.direction == CurveChart.DIRECTION_LTR)
		{
			// The x axis runs along the bottom edge, left to right, so axis offsets grow
			// rightwards.
			this.xAxis.setPositionInfo(new Point(plotBounds.x, plotBounds.y + plotBounds.height), new Point(plotBounds.x + plotBounds.width, plotBounds.y + plotBounds.height));
		} else
		{
			// Right to left: same bottom edge with the endpoints swapped.
			this.xAxis.setPositionInfo(new Point(plotBounds.x + plotBounds.width, plotBounds.y + plotBounds.height), new Point(plotBounds.x, plotBounds.y
					+ plotBounds.height));
		}
		// Y轴
		if (this.yAxis.labelOnRight)
		{
			this.yAxis.setPositionInfo(new Point(plotBounds.x + plotBounds.width, plotBounds.y + plotBounds.height), new Point(plotBounds.x + plotBounds.width, plotBounds.y));
		} else
		{
			this.yAxis.setPositionInfo(new Point(plotBounds.x, plotBounds.y + plotBounds.height), new Point(plotBounds.x, plotBounds.y));
		}
		// Legend placement is derived from the plot bounds plus the x tip height and 20 px; it has
		// to follow every change of plotBounds.
		this.legend.setBeanBound(plotBounds.getBounds(), xAxis.getTipHight() + 20);
	}

	/**
	 * 当容量发生变化时，得到新的尺寸
	 */
	public void resizeAndRedraw(Rectangle2D rt)
	{
		// Layout must come before the buffer is allocated and drawn, because renderToBuffer reads
		// plotBounds for sizes and positions.
		layoutAxes(rt);
		buffer = null;

		// The image takes the whole outer rectangle's size, which is larger than plotBounds, so
		// the plot-sized region drawn at the origin always fits.
		buffer = new BufferedImage((int) rt.getWidth(), (int) rt.getHeight(), BufferedImage.TYPE_INT_RGB);
		renderToBuffer();
	}

	/**
	 * Repositions only the y axis and legend against the current plotBounds, without recomputing
	 * the plot area or the x axis; dispatchProps calls it when the y labels switch sides.
	 */
	public void updateAxisPositions()
	{
		// Y轴
		if (this.yAxis.labelOnRight)
		{
			this.yAxis.setPositionInfo(new Point(plotBounds.x + plotBounds.width, plotBounds.y + plotBounds.height), new Point(plotBounds.x + plotBounds.width, plotBounds.y));
		} else
		{
			this.yAxis.setPositionInfo(new Point(plotBounds.x, plotBounds.y + plotBounds.height), new Point(plotBounds.x, plotBounds.y));
		}
		this.legend.setBeanBound(plotBounds.getBounds(), xAxis.getTipHight() + 20);
	}

	/**
	 * Offscreen image of the plot area; null until resizeAndRedraw runs, and while null paint
	 * draws grid and axes straight onto the screen.
	 */
	BufferedImage buffer = null;
	/**
	 * Set for the duration of renderToBuffer; while set, paint returns at once and draws nothing,
	 * because plotBounds is temporarily moved.
	 */
	boolean painting = false;
	
	public void renderToBuffer()
	{
		if (buffer == null)
			return;
		painting = true;
		// The real plot bounds are saved because rendering into the image needs a plot area at the
		// origin.
		Rectangle2D.Double saveBound=new Rectangle2D.Double(plotBounds.getX(),plotBounds.getY(),plotBounds.getWidth(),plotBounds.getHeight());
		
		// layoutAxes adds 10 to x and removes 10 from width and height, so (-10,0,w+10,h+10) puts
		// plotBounds at exactly (0,0,w,h) in image coordinates.
		layoutAxes(new Rectangle2D.Double(-10, 0, plotBounds.getWidth() + 10, plotBounds.getHeight() + 10));

		Graphics2D g1 = (Graphics2D) buffer.getGraphics();
		
		g1.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
		g1.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING,RenderingHints.VALUE_COLOR_RENDER_SPEED);
		g1.setColor(panelColor);
		// Clears the plot area and the 10 px strip to its left in the panel color before drawing
		// over the previous frame.
		g1.fill(new Rectangle(-10, 0, plotBounds.width + 10, plotBounds.height));
		boolean gridY = false;
		boolean gridX = false;
		if (gridStyle == GRID_Y || gridStyle == GRID_BOTH)
			gridY = true;
		if (gridStyle == GRID_X || gridStyle == GRID_BOTH)
			gridX = true;
		// The axes draw their grid lines into the image here; the final flag differs from the
		// overlay pass in paint.
		xAxis.render(g1, gridX, plotBounds.height, gridColor, false);
		yAxis.render(g1, gridY, plotBounds.width, gridColor, false);
		switch (edgeStyle)
		{
			case EDGE_NONE:
				break;
			case EDGE_LINE:
				g1.setColor(edgeColor);
				g1.draw(plotBounds);
				break;
			case EDGE_PANEL:
				ShapeFunc.DrawPanel(g1, plotBounds, 1, edgeColor, true);
				break;
			case EDGE_INSET:
				ShapeFunc.DrawPanel(g1, plotBounds, 1, edgeColor, false);
				break;
		}

		// Render the curve
		int currIdx = 1;
		// One path object is reused and reset for each item.
		GeneralPath path = new GeneralPath();
		for (int index = 0; index < curveItems.size(); index++)
		{
			CurveItem item = curveItems.get(index);
			// Hidden items and items without a data model are skipped entirely, including their
			// add-ons.
			if (item.bShow == false) // 不需要显示
			{
				continue;
			}
			if (item.getCurveDataModel() == null)
				continue;

			g1.setColor(item.crLine);
			BasicStroke stroke = null;
			float thick = (float) item.iLineThick;

			// Thickness is at least 1 px so zero or negative settings still draw.
			if (thick < 1)
				thick = 1;
	
			// Line style 0 is solid, 1 is 5 px dashes and any other value 2 px dashes.
			if (item.iLineStyle == 0)
			{
				stroke = new BasicStroke(thick,
						BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND);
			} else if (item.iLineStyle == 1)
			{
				float basic[] =
				{ 5 };
				stroke = new BasicStroke(thick,
						BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 1.0f, basic, 0.0f);
				

			} else
			{
				float basic[] =
				{ 2 };
				stroke = new BasicStroke(thick,
						BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 1.0f, basic, 0.0f);
			}
			g1.setStroke(stroke);

			boolean firstPoint = true;
			path.reset();
			// Sentinel pixel values that no real point maps to, so the duplicate-pixel check never
			// skips the first point.
			int lx = -99999999;
			int ly = -99999999;
			PointListDataModel dataModel = (PointListDataModel) item.getCurveDataModel();			
			int dataLen =dataModel.size();
			// Counts points that map left of the plot area; used after the loop to trim the model.
			int hideCount=0;
			Object minPoint=null;
			// 点选择
			CurvePoint2 lastPoint=(CurvePoint2) lastSelected.get(item);
			for (int i = 0; i < dataLen; i++) // 每一个点
			{
				// Render all data
				CurvePoint2 point = (CurvePoint2) dataModel.points.get(i);
				// Y values must be Double, the type updateVisibleRange and putData store.
				double yPos = (Double) point.getYValue();

				double dp1 = 0;
				// The axis model turns the x value into a pixel offset from the plot's start; a
				// time axis takes a Long and a data axis a double parsed from the value's string.
				if (axisType == AXIS_TIME) // 时间
				{
					long xVal = (Long) ((CurvePoint2)dataModel.points.get(i)).getXValue();					
					dp1 = xAxis.getAxisModel().getAxisPos(xVal, index); // 根据数值找到对应点的x坐标
				} else
				{
					double xVal = new Double( ((CurvePoint2)dataModel.points.get(i)).getXValue().toString());
					dp1 = xAxis.getAxisModel().getAxisPos(xVal, index); // 根据数值找到对应点的x坐标
				}
				int dpx = 0;
				// Left to right adds the offset to the plot's left edge; right to left subtracts
				// it from the right edge.
				if (this.direction == DIRECTION_LTR)
					dpx = plotBounds.x + (int) dp1;
				else
					dpx = (int) (plotBounds.x + plotBounds.getWidth() - dp1);
				// 如果小于plotBounds
				if(dpx<plotBounds.x) // 不需要显示
				{
					// Hidden points are still added to the path, so the line can enter the plot
					// from the left edge.
					hideCount++;
				}
				// The y axis maps the value to a pixel row for this item's index.
				int dpy = yAxis.mapCo(yPos, index);
				// Selected points are drawn as a marker in the inverse color plus an x/y label 5
				// px above.
				if (containsSelectedPoint(item, point))
				{
					Color crLine = item.crLine;

					// Each RGB channel is inverted, so a red curve (255,0,0) gets cyan (0,255,255)
					// highlights.
					g1.setColor(new Color(255 - crLine.getRed(), 255 - crLine.getGreen(), 255 - crLine.getBlue()));				

					// Line styles 0 and 2 use a disc four times the line thickness; style 1 uses a
					// square or disc four times the block size according to point style.
					if (item.iCurveStyle == 0 || item.iCurveStyle == 2)
					{

						g1.fillOval(dpx - 2 * item.iLineThick, dpy - 2 * item.iLineThick, 4 * item.iLineThick, 4 * item.iLineThick);

					} else if (item.iCurveStyle == 1)
					{
						if (item.iPointStyle == 2) // 方块
							g1.fillRect(dpx - 2 * item.iBlockSize, dpy - 2 * item.iBlockSize, 4 * item.iBlockSize, 4 * item.iBlockSize);
						else if (item.iPointStyle == 1)
							g1.fillOval(dpx - 2 * item.iBlockSize, dpy - 2 * item.iBlockSize, 4 * item.iBlockSize, 4 * item.iBlockSize);

					}
					
					Object obj = point.getXValue();
					if (axisType == AXIS_TIME)
					{
						long ttim5 = (Long) obj;
						// Time x values are formatted with the time axis pattern, with line breaks
						// removed because drawString draws a single line.
						String formstr = ((TimeAxisModel) xAxis.getAxisModel()).tfs.toString().replaceAll("\n", "");
						SimpleDateFormat format1 = new SimpleDateFormat(formstr);
						obj = format1.format(new Date(ttim5));
					}
					g1.drawString("x=" + obj + ",y=" + point.getYValue(), dpx, dpy - 5);
					
					
				}
				
				// Labels the last-selected point of this item, matched by x string, even when it
				// is not in selectedPoints.
				if(lastPoint!=null&&lastPoint.xValue.toString().equals(point.xValue.toString()))
				{
					Object obj = point.getXValue();
					if (axisType == AXIS_TIME)
					{
						long ttim5 = (Long) obj;
						String formstr = ((TimeAxisModel) xAxis.getAxisModel()).tfs.toString().replaceAll("\n", "");
						SimpleDateFormat format1 = new SimpleDateFormat(formstr);
						obj = format1.format(new Date(ttim5));
					}
					g1.drawString("x=" + obj + ",y=" + point.getYValue(), dpx, dpy - 5);
				}
				
					
				// 不必全部Render
				if (item.iCurveStyle == 0)
				{
					// For broken lines, consecutive points on the same pixel add nothing to the
					// path and draw no dot, which keeps dense data cheap.
					if (lx == dpx && ly == dpy)
					{
						continue;
					}
				}
				// The first drawn point only moves the pen; later points connect according to the
				// curve style.
				if (firstPoint == true)
				{
					path.moveTo(dpx, dpy);
					firstPoint = false;
				} else
				{
					// Style 0 draws straight segments and style 2 steps, horizontal at the
					// previous height and then vertical; other styles add no segments, so only
					// dots show.
					if (item.iCurveStyle == 0)
						path.lineTo(dpx, dpy); // BROKEN_LINE
					else if (item.iCurveStyle == 2)
					{
						path.lineTo(dpx, ly); // STEPS_BROKEN_LINE
						path.lineTo(dpx, dpy);
					}

				}
				// The last drawn pixel feeds both the duplicate check and the step's horizontal
				// run.
				lx = dpx;
				ly = dpy;

				// 显示DOT...
				g1.setColor(item.crLine);
				// Dots are centered using integer halves, so block size 3 gives a 3 px square
				// offset by 1.
				if (item.iPointStyle == 2) // 方块
				{
					g1.fillRect(dpx - item.iBlockSize / 2, dpy - item.iBlockSize / 2, item.iBlockSize, item.iBlockSize);
				} else if (item.iPointStyle == 1) // 圆形
				{
					g1.fillOval(dpx - item.iBlockSize / 2, dpy - item.iBlockSize / 2, item.iBlockSize, item.iBlockSize);
				}

			}
			// Removes hidden points from the front of the model but keeps one of them, so the path
			// still begins left of the plot. This lines up with the hidden points only while
			// points are in ascending x order.
			for (int kk = 0; kk < (hideCount - 1); kk++)
			{
				dataModel.points.remove(0);
			}
			
			// The path is stroked after all dots, in the color current at that moment.
			g1.draw(path);
			// do refresh curve by using AddOns
			for (Iterator addOnIter = item.addOns.iterator(); addOnIter.hasNext();)
			{
				CurveAddOn addOn = (CurveAddOn) addOnIter.next();
				// Only add-ons that report isMarkedAddOn render here, drawing over the finished
				// curve in image coordinates.
				if (addOn.isMarkedAddOn())
				{
					((CurveMarkAddOn) addOn).render(g1, this, index, this.plotBounds);
				}
			}

		}
		// 绘制完毕，恢复坐标
		g1.dispose();
		// Undoes the origin layout: subtracting 10 and adding 10 back yields the saved plotBounds
		// again.
		layoutAxes(new Rectangle2D.Double(saveBound.getX() - 10, saveBound.getY(), saveBound.getWidth() + 10, saveBound.getHeight() + 10));
		painting = false;

	}

	/**
	 * 绘制曲线区域及指针
	 */
	public void paint(Graphics2D g2)
	{
		if (buffer != null)
		{
			if(painting)
				return;
			// Copies the image's top-left plot-sized region 1:1 onto plotBounds, then draws the
			// axes on top with the overlay flag set and no grid, since the grid is already in the
			// image.
			g2.drawImage(buffer, (int) plotBounds.getX(), (int) plotBounds.getY(), (int)plotBounds.getX()+plotBounds.width,(int) plotBounds.getY()+plotBounds.height, 0, 0, plotBounds.width, plotBounds.height, null);

			xAxis.render(g2, false, plotBounds.height, gridColor, true);
			yAxis.render(g2, false, plotBounds.width, gridColor, true);
		} else				
		{
			// With no buffer yet, only the background, grid and axes are drawn directly; curves
			// appear once resizeAndRedraw has filled the buffer.
			g2.setColor(panelColor);
			g2.fill(plotBounds);
			boolean gridY = false;
			boolean gridX = false;
			if (gridStyle == GRID_Y || gridStyle == GRID_BOTH)
				gridY = true;
			if (gridStyle == GRID_X || gridStyle == GRID_BOTH)
				gridX = true;
			xAxis.render(g2, gridX, plotBounds.height, gridColor, true);
			yAxis.render(g2, gridY, plotBounds.width, gridColor, true);
		}
		
		
		// The edge is drawn on the screen graphics after the image so it stays above the copied
		// pixels.
		switch (edgeStyle)
		{
			case EDGE_NONE:
				break;
			case EDGE_LINE:
				g2.setColor(edgeColor);
				g2.draw(plotBounds);
				break;
			case EDGE_PANEL:
				ShapeFunc.DrawPanel(g2, plotBounds, 1, edgeColor, true);
				break;
			case EDGE_INSET:
				ShapeFunc.DrawPanel(g2, plotBounds, 1, edgeColor, false);
				break;
		}

		// Cursors
		if (this.leftCursor.lineWidth < plotBounds.x)
			this.leftCursor.lineWidth = plotBounds.x;
		// Both cursors are clamped into the plot's horizontal span, and the clamped values are
		// written back into the cursor objects.
		if (this.rightCursor.lineWidth < plotBounds.x)
			this.rightCursor.lineWidth = plotBounds.x;
		if (this.leftCursor.lineWidth > plotBounds.x + plotBounds.width)
			this.leftCursor.lineWidth = plotBounds.x + plotBounds.width;
		if (this.rightCursor.lineWidth > plotBounds.x + plotBounds.width)
			this.rightCursor.lineWidth = plotBounds.x + plotBounds.width;
		// A cursor within 5 px of the left edge counts as hidden, so parking it at the edge hides
		// its line and readout box.
		if (this.leftCursor.lineWidth < (plotBounds.x + 5))
			leftCursorVisible = false;
		else
			leftCursorVisible = true;
		if (this.rightCursor.lineWidth < (plotBounds.x + 5))
			rightCursorVisible = false;
		else
			rightCursorVisible = true;

		g2.setColor(Color.WHITE);
		// Markers are drawn even for hidden cursors. A cursor at x=100 with the plot bottom at 300
		// gets the triangle (100,300), (92,310), (108,310).
		leftMarker = new GeneralPath();
		leftMarker.moveTo(this.leftCursor.lineWidth, plotBounds.y + plotBounds.height);
		leftMarker.lineTo(this.leftCursor.lineWidth - 8, plotBounds.y + plotBounds.height + 10);
		leftMarker.lineTo(this.leftCursor.lineWidth + 8, plotBounds.y + plotBounds.height + 10);
		leftMarker.closePath();
		g2.fill(leftMarker);
		rightMarker = new GeneralPath();
		rightMarker.moveTo(this.rightCursor.lineWidth, plotBounds.y + plotBounds.height);
		rightMarker.lineTo(this.rightCursor.lineWidth - 8, plotBounds.y + plotBounds.height + 10);
		rightMarker.lineTo(this.rightCursor.lineWidth + 8, plotBounds.y + plotBounds.height + 10);
		rightMarker.closePath();
		g2.fill(rightMarker);
		// The readout box lists one interpolated y value per shown item at the cursor's x pixel,
		// plus the x axis tip for that pixel.
		if (this.leftCursorVisible)
		{
			int count = curveItems.size();
			int count2 = curveItems.vsize();
			// With no items the method returns here, which also skips the right cursor.
			if (count == 0)
				return;
			int idx = leftCursor.lineWidth;

			g2.setColor(Color.WHITE);
			g2.setStroke(new BasicStroke(1));
			g2.drawLine(idx, plotBounds.y, idx, plotBounds.y + plotBounds.height);

			FontRenderContext context = g2.getFontRenderContext();
			g2.setFont(yAxis.lfMark);
			// Box width comes from the measured size of the legendFormat sample text in the y axis
			// mark font.
			Rectangle2D bd = new TextLayout(legendFormat, yAxis.lfMark, context).getBounds();

			// Height holds count2 rows of text height plus 4, 2 px gaps between rows and 5 px of
			// padding; the vertical start is overridden just below.
			Rectangle2D rt = new Rectangle2D.Double(idx + 14, idx + 16
					, 6.0 + bd.getWidth() + 5.0, 3.0 + (bd.getHeight() + 4) * count2 + 2 * (count2 - 1) + 2.0);
			double rtRight = rt.getX() + rt.getWidth();
			double rtBottom = rt.getY() + rt.getHeight();
			Rectangle finalRt = rt.getBounds();
			// A box that would pass the plot's right edge is shifted left to end on it.
			if (rtRight > plotBounds.getX() + plotBounds.getWidth())
			{
				finalRt.translate((int) (plotBounds.getX() + plotBounds.getWidth() - rtRight), 0);
			}
			// Moves the box vertically so its bottom sits on the plot's bottom edge.
			finalRt.translate(0, (int) (plotBounds.getY() + plotBounds.getHeight() - rtBottom));
			g2.setColor(Color.GRAY);
			g2.fill(finalRt);
			ShapeFunc.DrawPanel(g2, finalRt, 1, Color.GRAY, true);

			// Indexed by item position; hidden items leave null entries that the drawing loop
			// skips.
			String[] values = new String[count]; // 对应x点的内容

			int newleft = finalRt.x + 4;
			int newtop = finalRt.y + 3;
			int newh = (int) (bd.getHeight() + 4);
			int newwidth = (int) (bd.getWidth() + 4);
			// 把指针指向的数字填写在Values的数组里
			for (int i = 0; i < count; i++)
			{
				CurveItem item = curveItems.get(i);
				if (item.bShow == false) // 不需要显示
				{
					continue;
				}
				// Stays "--" when the cursor lies right of every point or the curve style is not
				// handled below.
				values[i] = "--";
				int max = item.getCurveDataModel().size();
				// The search starts from the plot's left edge, so a cursor left of the first point
				// shows the first point's y.
				int lastX = plotBounds.x;
				double lastY = 0;
				for (int j = 0; j < max; j++)
				{
					CurvePoint2 pc = (CurvePoint2) (item.getCurveDataModel().getAt(j));
					// 在这值之间，根据模式得到真实值的限度
					int dpx = xAxis.mapCo(pc.getXValue(), i);

					// The first point's y seeds lastY, which makes the segment from the left edge
					// flat.
					if (j == 0)
					{
						lastY = new Double(pc.getYValue().toString());
					}
					// Finds the first segment whose pixel span contains the cursor, using the x
					// axis mapping of each point.
					if (idx >= lastX && idx <= dpx)
					{
						// Styles 0 and 3 interpolate linearly; tan(atan2(dy, dx)) is the slope
						// dy/dx. From (100, 2) to (110, 7) with the cursor at 104: 4 × 0.5 = 2,
						// shown as 4.00.
						if (item.iCurveStyle == 0 || item.iCurveStyle == 3)
						{
							// 按照线
							if ((idx - lastX) <= 1)
							{
								// The pattern keeps one digit before the dot plus the decimals, so
								// "0000.00" becomes "0.00"; this relies on dispatchProps allowing
								// only formats with a digit before the dot.
								String numStr = legendFormat.substring(legendFormat.indexOf(".") - 1);
								DecimalFormat format = new DecimalFormat(numStr);

								values[i] = format.format(lastY);

							} else
							{
								double dif = (idx - lastX) * Math.tan(Math.atan2((new Double(pc.getYValue().toString()) - lastY), (dpx - lastX)));

								// do format - 格式化
								String numStr = legendFormat.substring(legendFormat.indexOf(".") - 1);
								DecimalFormat format = new DecimalFormat(numStr);
								values[i] = format.format((lastY + dif));
							}
						} else if (item.iCurveStyle == 2 || item.iCurveStyle == 5)
						{
							// Styles 2 and 5 hold the previous point's value across the step.
							String numStr = legendFormat.substring(legendFormat.indexOf(".") - 1);
							DecimalFormat format = new DecimalFormat(numStr);
							values[i] = format.format(lastY);
							
						}

						// Only the first matching segment counts.
						break;
					} else
					{
						// Moving past a segment shifts its end point into lastX and lastY.
						lastY = new Double(pc.getYValue().toString());
						lastX = dpx;
					}
				}
			}
			// 绘制...
			g2.setColor(Color.WHITE);
			g2.setFont(xAxis.lfMark);
			// The tip is asked for the cursor's offset from the plot's left edge; line breaks
			// become spaces for the single-line layout.
			Object obj1 = xAxis.getAxisModel().getTip(idx - plotBounds.x, 0);
			String tp1 = obj1.toString().replace('\n', ' ');

			TextLayout markerTip = new TextLayout("x=" + tp1, xAxis.lfMark, context);
			// The tip is shifted left if it would run past the plot's right edge.
			int xtip = newleft + 2;
			if (xtip + markerTip.getBounds().getWidth() > plotBounds.x + plotBounds.width)
			{
				xtip = (int) (plotBounds.x + plotBounds.width - markerTip.getBounds().getWidth()) - 2;
			}
			// Drawn about one row above the first value row.
			markerTip.draw(g2, xtip, newtop - newh + 8);
			// Shown items get a row each in list order, with a swatch in the curve color and the
			// value in black.
			for (int i = 0; i < count; i++)
			{

				CurveItem item = curveItems.get(i);
				if (item.bShow == false) // 不需要显示
				{
					continue;
				}
				g2.setColor(item.crLine);
				g2.fillRect(newleft, newtop, newwidth, newh);
				g2.setColor(Color.black);
				g2.drawString("y=" + values[i], newleft + 2, newtop + newh - 2);
				newtop += newh + 2;
			}
		}
		// Same readout as the left cursor, except the box is pinned to the top of the plot instead
		// of the bottom.
		if (this.rightCursorVisible) // 右边线
		{
			int idx = this.rightCursor.lineWidth;

			g2.setColor(Color.WHITE);
			g2.setStroke(new BasicStroke(1));
			g2.drawLine(idx, plotBounds.y, idx, plotBounds.y + plotBounds.height);

			FontRenderContext context = g2.getFontRenderContext();
			int count = curveItems.size();			
			int count2 = curveItems.vsize();
			// Unlike the left cursor, the line is drawn before this empty-item check.
			if (count == 0)
				return;

			g2.setFont(yAxis.lfMark);
			Rectangle2D bd = new TextLayout(legendFormat, yAxis.lfMark, context).getBounds();
			Rectangle2D rt = new Rectangle2D.Double(idx + 14, plotBounds.getY(), 6.0 + bd.getWidth() + 5.0, 3.0 + (bd.getHeight() + 4) * count2 + 2 * (count2 - 1) + 2.0);
			double rtRight = rt.getX() + rt.getWidth();
			double rtBottom = rt.getY() + rt.getHeight();
			Rectangle finalRt = rt.getBounds();
			if (rtRight > plotBounds.getX() + plotBounds.getWidth())
			{
				finalRt.translate((int) (plotBounds.getX() + plotBounds.getWidth() - rtRight), 0);
			}
			g2.setColor(Color.GRAY);
			g2.fill(finalRt);
			ShapeFunc.DrawPanel(g2, finalRt, 1, Color.GRAY, true);

			String[] values = new String[count]; // 对应x点的内容
			// Separate array from the left cursor's, filled by the same segment search at this
			// cursor's x.
			String[] values2 = new String[count]; // 对应x点的内容

			int newleft = finalRt.x + 4;
			int newtop = finalRt.y + 3;
			int newh = (int) (bd.getHeight() + 4);
			int newwidth = (int) (bd.getWidth() + 4);
			// 把指针指向的数字填写在Values的数组里
			for (int i = 0; i < count; i++)
			{

				CurveItem item = curveItems.get(i);
				if (item.bShow == false) // 不需要显示
				{
					continue;
				}
				values2[i] = "--";
				int max = item.getCurveDataModel().size();
				int lastX = plotBounds.x;
				double lastY = 0;
				for (int j = 0; j < max; j++)
				{
					CurvePoint2 pc = (CurvePoint2) (item.getCurveDataModel().getAt(j));
					// 在这值之间，根据模式得到真实值的限度
					int dpx = xAxis.mapCo(pc.getXValue(), i);

					if (j == 0)
					{
						lastY = new Double(pc.getYValue().toString());
					}
					if (idx >= lastX && idx <= dpx)
					{
						if (item.iCurveStyle == 0 || item.iCurveStyle == 3)
						{
							// 按照线
							if ((idx - lastX) <= 1)
							{

								String numStr = legendFormat.substring(legendFormat.indexOf(".") - 1);
								DecimalFormat format = new DecimalFormat(numStr);

								values2[i] = format.format(lastY);

							} else
							{
								double dif = (idx - lastX) * Math.tan(Math.atan2((new Double(pc.getYValue().toString()) - lastY), (dpx - lastX)));

								// do format - 格式化
								String numStr = legendFormat.substring(legendFormat.indexOf(".") - 1);
								DecimalFormat format = new DecimalFormat(numStr);
								values2[i] = format.format((lastY + dif));
							}
						} else if (item.iCurveStyle == 2 || item.iCurveStyle == 5)
						{
							String numStr = legendFormat.substring(legendFormat.indexOf(".") - 1);
							DecimalFormat format = new DecimalFormat(numStr);
							values2[i] = format.format(lastY);

						}

						break;
					} else
					{
						lastY = new Double(pc.getYValue().toString());
						lastX = dpx;
					}
				}
			}
			// 绘制...
			g2.setColor(Color.WHITE);
			g2.setFont(xAxis.lfMark);
			Object obj1 = xAxis.getAxisModel().getTip(idx - plotBounds.x, 0);
			String tp1 = obj1.toString().replace('\n', ' ');

			TextLayout markerTip = new TextLayout("x=" + tp1, xAxis.lfMark, context);
			int xtip = newleft + 2;
			if (xtip + markerTip.getBounds().getWidth() > plotBounds.x + plotBounds.width)
			{
				xtip = (int) (plotBounds.x + plotBounds.width - markerTip.getBounds().getWidth()) - 2;
			}
			markerTip.draw(g2, xtip, newtop - newh + 8);
			for (int i = 0; i < count; i++)
			{

				CurveItem item = curveItems.get(i);
				if (item.bShow == false) // 不需要显示
				{
					continue;
				}
				g2.setColor(item.crLine);
				g2.fillRect(newleft, newtop, newwidth, newh);
				g2.setColor(Color.black);
				g2.drawString("y=" + values2[i], newleft + 2, newtop + newh - 2);
				newtop += newh + 2;
			}
		}

	}

	// 是否已经包含了这名字
	public boolean hasItemData(String item)
	{
		// Matches on strData, the data name given to addNewItem, not on the curve title.
		for (int i = 0; i < this.curveItems.size(); i++)
		{
			CurveItem mItem = this.curveItems.get(i);
			if (mItem.strData.equals(item))
				return true;
		}
		return false;
	}

	public void removeItemByName(String name)
	{
		// Matches on strCurveName, the title; listeners are told the index the removed item had.
		for (int i = 0; i < this.curveItems.size(); i++)
		{
			CurveItem mItem = this.curveItems.get(i);
			if (mItem.strCurveName.equals(name))
			{
				this.curveItems.remove(i);
				// 通知上层变化...
				for (Iterator iter = itemListeners.iterator(); iter.hasNext();)
				{
					CurveItemChanged ccItem = (CurveItemChanged) iter.next();
					ccItem.onDelItem(i);
				}
			}
		}
	}

	public void removeAllItems()
	{
		// Removes from the last index down, so listeners hear onDelItem(2), (1), (0) for three
		// items and each reported index is still valid when it is sent.
		for (int i = (this.curveItems.size() - 1); i >= 0; i--)
		{
			this.curveItems.remove(i);
			// 通知上层变化...
			for (Iterator iter = itemListeners.iterator(); iter.hasNext();)
			{
				CurveItemChanged ccItem = (CurveItemChanged) iter.next();
				ccItem.onDelItem(i);
			}
		}
	}

	public void removeItemAt(int itemIdx)
	{
		// The index must be valid for curveItems; listeners are notified after removal.
		this.curveItems.remove(itemIdx);
		// 通知上层变化...
		for (Iterator iter = itemListeners.iterator(); iter.hasNext();)
		{
			CurveItemChanged ccItem = (CurveItemChanged) iter.next();
			ccItem.onDelItem(itemIdx);
		}
	}

	public CurveItem addNewItem(String titled, String dataName, double dmin, double dmax, Color crColor)
	{
		// Defaults give a solid one-pixel broken line in the given color with no dots and a block
		// size of 3.
		CurveItem item = new CurveItem();
		item.crLine = crColor;
		item.iPointStyle = 0;
		item.iLineStyle = 0;
		item.iLineThick = 1;
		item.iBlockSize = 3;
		item.iCurveStyle = 0;
		item.iCurveDataType = 0;
		item.strData = dataName;
		item.strData2 = "";
		item.strCurveName = titled;

		// Each item gets its own empty point list, filled later by updateVisibleRange.
		item.setCurveDataModel(createDataModel());
		curveItems.add(item);

		// 通知上层变化...
		for (Iterator iter = itemListeners.iterator(); iter.hasNext();)
		{
			CurveItemChanged ccItem = (CurveItemChanged) iter.next();
			ccItem.onAddItem(item);
		}
		return item;

	}

	/**
	 * Any data model already on the item is replaced by a new empty one.
	 */
	public CurveItem addExistingItem(CurveItem item)
	{
		// 增加一个...
		item.setCurveDataModel(createDataModel());
		curveItems.add(item);

		// 通知上层变化...
		for (Iterator iter = itemListeners.iterator(); iter.hasNext();)
		{
			CurveItemChanged ccItem = (CurveItemChanged) iter.next();
			ccItem.onAddItem(item);
		}
		return item;
	}

	/**
	 * Every item model in this class is a PointListDataModel; the casts in selection and rendering
	 * rely on that.
	 */
	public CurveDataModel createDataModel()
	{
		return new PointListDataModel();
				
	}

	@Override
	public Object Clone(boolean deep)
	{
		// The deep flag is ignored; Copy runs with full copying, which also resizes and redraws to
		// the source's plotBounds.
		CurveChart curve = new CurveChart();
		curve.Copy(this, true);

		return curve;
	}

	public String[] getItemNames(int propID, Object PropContent)
	{
		CurveItem curItem = this.curveItems.get(propID);
		Vector names = new Vector();

		String[] results = new String[names.size()];
		for (int i = 0; i < names.size(); i++)
		{
			results[i] = (String) names.get(i);
		}
		return results;
	}

	@Override
	public boolean getPropTbl(PropertiesTblObj objTbl)
	{
		// Curve settings are grouped under one heading; the x-axis-type and show-legend entries
		// are marked with setneedrefresh.
		String genTitle = MyResourceManager.SettingOf(MyResourceManager.Curve);
		objTbl.addProp(genTitle, RM.gs("面板颜色"), "Color");
		objTbl.addProp(MyResourceManager.Legend, RM.gs("图例数据格式"), "String");
		objTbl.addProp(genTitle, RM.gs("网格颜色"), "Color");
		objTbl.addProp(genTitle, RM.gs("曲线栅格"), RM.gs("曲线栅格"));
		objTbl.addProp(genTitle, MyResourceManager.Edge, MyResourceManager.Edge);
		objTbl.addProp(genTitle, RM.gs("边缘颜色"), "Color");
		objTbl.addProp(genTitle, RM.gs("X轴类型"), RM.gs("通用曲线X轴类型")).setneedrefresh();
		// 几个属性
		PropertiesTblObj sub = new PropertiesTblObj();
		// One scratch table gathers x-axis, y-axis and legend properties in turn, each regrouped
		// under its own heading before merging.
		xAxis.getPropTbl(sub);
		sub.resignGroup(MyResourceManager.XAxis);
		objTbl.combinePropTbl(sub);
		sub.RemoveProp(-1);
		yAxis.getPropTbl(sub);
		sub.resignGroup(MyResourceManager.YAxis);
		objTbl.combinePropTbl(sub);
		objTbl.addProp(MyResourceManager.Legend, RM.gs("显示图例"), "Boolean").setneedrefresh();
		// Legend properties are listed only while the legend is shown.
		if (this.showLegend)
		{
			sub.RemoveProp(-1);
			legend.getPropTbl(sub);
			sub.resignGroup(MyResourceManager.Legend);
			objTbl.combinePropTbl(sub);
		}
		objTbl.addProp(MyResourceManager.SettingOf(MyResourceManager.Curve), MyResourceManager.Configuration(MyResourceManager.Curve), MyResourceManager.Configuration(MyResourceManager.Curve));
		return true;

	}

	@Override
	public Object getProp(String group, String propName)
	{
		// 取得对应的Prop..

		if (propName.equals(RM.gs("显示图例")))
			return showLegend;
		else if (propName.equals(RM.gs("图例数据格式")))
			return legendFormat;
		else if (group.equals(MyResourceManager.SettingOf(MyResourceManager.Curve)))
		{

			// Properties in the curve group resolve by name; Configuration returns the live
			// curveItems collection, not a copy.
			if (propName.equals(RM.gs("面板颜色")))
				return panelColor;
			else if (propName.equals(RM.gs("网格颜色")))
				return gridColor;
			else if (propName.equals(RM.gs("边缘颜色")))
				return edgeColor;
			else if (propName.equals(RM.gs("曲线栅格")))
				return gridStyle;
			else if (propName.equals(MyResourceManager.Configuration(MyResourceManager.Curve)))
				return curveItems;
			else if (propName.equals(MyResourceManager.Edge))
				return edgeStyle;
			else if (propName.equals(RM.gs("X轴类型")))
			{
				if (axisType == AXIS_TIME)
					return RM.gs("时间");
				else
					return RM.gs("数值");
			}

		} else if (group.equals(MyResourceManager.Legend))
			return legend.getProp("", propName);
		else if (group.equals(MyResourceManager.XAxis))
			return xAxis.getProp("", propName);
		else if (group.equals(MyResourceManager.YAxis))
			return yAxis.getProp("", propName);

		return null;
	}

	@Override
	public boolean dispatchProps(String group, String propName, Object prop)
	{
		// The legend format and show-legend names are recognized before any group check.
		if (propName.equals(RM.gs("图例数据格式"))) // 半精度数据输出格式:0000.00
		{
			String format = prop.toString();
			try
			{
				// Accepts up to 20 zeros, a dot, up to 20 zeros, with word boundaries that require
				// a zero on each side of the dot: "0.00" passes, ".00" and "00." do not. A
				// rejected format falls through to the group checks below.
				if (format.matches("([0]{0,20})\\b\\.\\b([0]{0,20})"))
				{
					legendFormat = format;
					return true;
				}
			} catch (Exception ex)
			{

			}
		}
		// prop must be a Boolean here.
		if (propName.equals(RM.gs("显示图例")))
		{
			showLegend = (Boolean) prop;
			return true;
		}

		else if (group.equals(MyResourceManager.SettingOf(MyResourceManager.Curve)))
		{
			if (propName.equals(RM.gs("面板颜色")))
				panelColor = (Color) prop;
			else if (propName.equals(RM.gs("网格颜色")))
				gridColor = (Color) prop;
			else if (propName.equals(RM.gs("边缘颜色")))
				edgeColor = (Color) prop;
			else if (propName.equals(MyResourceManager.Edge))
				edgeStyle = (Integer) prop;
			else if (propName.equals(RM.gs("曲线栅格")))
				gridStyle = (Integer) prop;
			else if (propName.equals(MyResourceManager.Configuration(MyResourceManager.Curve)))
			{
				// Items are copied from the given collection and each gets a new empty data model,
				// so points must be reloaded through updateVisibleRange.
				curveItems.Copy((CurveItems) prop, true);
				for (int i = 0; i < this.curveItems.size(); i++)
				{
					this.curveItems.get(i).setCurveDataModel(createDataModel());
				}
				// 通知上层变化...
				for (Iterator iter = itemListeners.iterator(); iter.hasNext();)
				{
					CurveItemChanged ccItem = (CurveItemChanged) iter.next();
					ccItem.onItemReset(this.curveItems.get());
				}
			}
			else if (propName.equals(RM.gs("X轴类型")))
			{
				// Switching the axis type builds a new x axis with default settings; earlier x
				// axis properties are discarded.
				String str = prop.toString();
				if (str.equals(RM.gs("时间")))
				{
					axisType = AXIS_TIME;
					xAxis = new JXAxis(new TimeAxisModel(TimeAxisModel.SECOND_TYPE));
				} else
				{
					axisType = AXIS_DATA;
					xAxis = new JXAxis(new DataAxisModel());
				}
			} else
				return false;

		} else if (group.equals(MyResourceManager.Legend))
			return legend.dispatchProps("", propName, prop);
		else if (group.equals(MyResourceManager.XAxis))
			return xAxis.dispatchProps("", propName, prop);
		else if (group.equals(MyResourceManager.YAxis))
		{
			// Moving the y labels to the other side also needs the axis positions recomputed.
			if (propName.equals(RM.gs("坐标轴位于曲线右侧")))
			{
				yAxis.dispatchProps("", propName, prop);
				updateAxisPositions();
				return true;
			} else
				return yAxis.dispatchProps("", propName, prop);
		} else
			return false;

		return true;
	}

	public void save(XArchive ar, int version, int filetype)
	{
		// Save ...
		try
		{
			// Field order here defines the archive layout; load reads the same fields in the same
			// order.
			ar.writeObject(panelColor); // 面板颜色
			ar.writeObject(gridColor); // 网格颜色
			ar.writeInt(gridStyle); // 网格样式
			ar.writeInt(axisType);
			ar.writeInt(curveItems.size()); // Curve Item 数量
			for (int i = 0; i < curveItems.size(); i++)
			{
				curveItems.get(i).Save(ar, version, filetype);
			}
			xAxis.Save(ar, version, filetype);
			yAxis.Save(ar, version, filetype);

			ar.writeBoolean(this.showLegend);
			legend.Save(ar, version, filetype);
			ar.writeInt(this.refreshInterval);

			ar.writeInt(direction);
			ar.writeInt(edgeStyle);
			ar.writeObject(edgeColor);
			ar.writeString(legendFormat);

			ar.writeBoolean(showCursor);
		} catch (IOException ex)
		{
		}
	}

	public void load(XArchive ar, int version, int filetype)
	{
		// Load ...
		try
		{

			// Reading stops at the first IOException or ClassNotFoundException, leaving the
			// remaining fields at their previous values.
			panelColor = (Color) ar.readObject();
			gridColor = (Color) ar.readObject();
			gridStyle = ar.readInt(); // 网格样式
			axisType = ar.readInt();

			// The x axis is rebuilt for the stored type before its settings are read into it.
			if (axisType == AXIS_DATA)
				xAxis = new JXAxis(new DataAxisModel());
			else if (axisType == AXIS_TIME)
				xAxis = new JXAxis(new TimeAxisModel(TimeAxisModel.SECOND_TYPE));

			int itemSize = ar.readInt(); // Curve Item 数量
			// Loaded items are appended to curveItems without clearing it, each with its owner set
			// before loading and a fresh empty data model after.
			for (int i = 0; i < itemSize; i++)
			{
				CurveItem item = new CurveItem();
				item.setOwner(this);
				item.Load(ar, version, filetype);
				item.setCurveDataModel(createDataModel());
				curveItems.add(item);
			}
			xAxis.Load(ar, version, filetype);
			yAxis.Load(ar, version, filetype);

			showLegend = ar.readBoolean();
			legend.Load(ar, version, filetype);
			// 通知上层变化...
			for (Iterator iter = itemListeners.iterator(); iter.hasNext();)
			{
				// Listeners hear about the loaded items before the refresh, direction, edge,
				// legend format and cursor fields are read.
				CurveItemChanged ccItem = (CurveItemChanged) iter.next();
				ccItem.onItemCorresponding(this.curveItems.get());
			}
			this.refreshInterval = ar.readInt();

			direction = ar.readInt();
			edgeStyle = ar.readInt();
			edgeColor = (Color) ar.readObject();
			legendFormat = ar.readString();

			showCursor = ar.readBoolean();
		} catch (ClassNotFoundException | IOException e)
		{

		}
	}

	@Override
	public boolean Copy(Object obj, boolean propFullCopy)
	{
		// obj must be a CurveChart. Settings are copied field by field, and curveItems, the axes
		// and the legend copy through their own Copy methods.
		CurveChart b = (CurveChart) obj;

		panelColor = b.panelColor;
		gridColor = b.gridColor;
		gridStyle = b.gridStyle; // 网格样式

		legendFormat = b.legendFormat;
		showCursor = b.showCursor;

		showLegend = b.showLegend;
		edgeStyle = b.edgeStyle;
		edgeColor = b.edgeColor;
		curveItems.Copy(b.curveItems, true);
		// A data-axis source gets a fresh data axis here first, so xAxis.Copy works on the same
		// model type as the source.
		if (b.axisType == AXIS_DATA)
		{
			axisType = AXIS_DATA;
			xAxis = new JXAxis(new DataAxisModel());
		}
		xAxis.Copy(b.xAxis, true);
		yAxis.Copy(b.yAxis, true);
		legend.Copy(b.legend, true);
		// With full copying the image is rebuilt at the source's plot bounds.
		if (propFullCopy)
		{
			resizeAndRedraw(b.plotBounds);
		}
		this.refreshInterval = b.refreshInterval;
		direction = b.direction;
		return true;
	}

	@Override
	public Object getPropConstraintPara(String propName)
	{

		return null;
	}

	public VarInfo getVarInfo(String propName)
	{
		return null;
	}

	public boolean shouldRefresh()
	{
		// Throttles refreshes: with an interval of 1000 and the last refresh at 5000, a call at
		// 5600 returns false and one at 6000 returns true and records 6000.
		long startTime = System.currentTimeMillis();
		if (this.refreshInterval == 0)
			return false;
		// The timestamp is updated as a side effect, so two calls in quick succession give true
		// then false.
		if (startTime >= this.lastRefreshTime + this.refreshInterval)
		{
			this.lastRefreshTime = startTime;

			return true;
		} else
			return false;
	}

	/**
	 * Updated only by shouldRefresh; getStartTime measures back from it.
	 */
	private long lastRefreshTime = 0;

	public long getLastRefreshTime()
	{
		return lastRefreshTime;
	}

	public long getStartTime()
	{
		// 起始时间...
		double miliSec = ((TimeAxisModel) this.xAxis.getAxisModel()).length;
		// Converts the time axis length to milliseconds by axis type; a 60-unit seconds axis spans
		// 60000 ms, and the standard millisecond type keeps the raw length. Requires a time axis
		// for the cast.
		if (this.xAxis.getAxisModel().getType() == AxisModel.MILLSEC_TYPE)
			miliSec *= 100;
		else if (this.xAxis.getAxisModel().getType() == AxisModel.SECOND_TYPE)
			miliSec *= 1000;
		else if (this.xAxis.getAxisModel().getType() == AxisModel.MINUTE_TYPE)
			miliSec *= 60000;

		// Start is the last refresh time minus the span, so a last refresh at 1,000,000 with a
		// 60000 ms span gives 940,000.
		long ts = (long) (lastRefreshTime - miliSec);
		return ts;
	}

	public ArrayList getItemPoints(int itemIndex)
	{
		ArrayList result = null;
		CurveItem item = curveItems.get(itemIndex);
		if (item != null)
		{
			// Returns the live selection list, or null when the item has none.
			result = (ArrayList) selectedPoints.get(item);
		}
		return result;
	}

	
	/**
	 * Keeps points as CurvePoint2 in insertion order; rendering and cursor interpolation both walk
	 * this list by index.
	 */
	public static class PointListDataModel extends CurveDataModel
	{

		double minCache = Double.NaN;
		double maxCache = Double.NaN;

		/**
		 * Public so CurveChart can read and trim it directly.
		 */
		public ArrayList points = new ArrayList();

		@Override
		public CurveDataModel clone()
		{
			// Returns a new empty model; points are not carried over.
			return new PointListDataModel();
		}

		public void addPoint(CurvePoint2 point)
		{
			this.points.add(point);
		}

		@Override
		public void clear()
		{
			points.clear();
		}

		@Override
		public int size()
		{
			return points.size();
		}

		@Override
		public void putData(Object pos, double value)
		{
			// Wraps the position and the boxed value; no sorting or duplicate check is done.
			points.add(new CurvePoint2(pos, value));
		}

		@Override
		public double getData(Object pos)
		{
			return Double.valueOf(0);
		}

		@Override
		public Object[] keySets()
		{
			return null;
		}

		// 按照某个数值附近的数据
		@Override
		public double nearValue(Object valx, boolean left)
		{
			long val = (Long) valx;
			return findNearValue(val);
		}

		public double findNearValue(long val)
		{
			return Double.NaN;
		}

		@Override
		public double minValue()
		{
			return 0;
		}

		@Override
		public double maxValue()
		{
			return 0;

		}

		@Override
		public double averageValue()
		{
			return 0;
		}

		@Override
		public Object getAt(int idx)
		{
			// Returns the CurvePoint2 at that index, which callers cast back.
			return points.get(idx);
		}

	}

	/**
	 * Holds an x value (Long on a time axis, a number otherwise) and a Double y value, plus an
	 * optional screen position for hit testing.
	 */
	public static class CurvePoint2
	{
		public Object xValue; // X坐标数据...
		public Object yValue; // 对应坐标数据...
		/**
		 * Filled only through setScreenPos; until then they stay at 0, 0.
		 */
		public int screenX, screenY;

		public CurvePoint2(Object xVal, Object yVal)
		{
			this.xValue = xVal;
			this.yValue = yVal;
		}

		public Object getXValue()
		{
			return xValue;
		}

		public void setXValue(Object xValue)
		{
			this.xValue = xValue;
		}

		public Object getYValue()
		{
			return yValue;
		}

		public void setYValue(Object yValue)
		{
			this.yValue = yValue;
		}

		public void setScreenPos(int x, int y)
		{
			screenX = x;
			screenY = y;
		}

		public boolean isNear(int x, int y, int accuracy)
		{
			// Euclidean distance with an inclusive limit: a click 3 px across and 4 px down from
			// the stored position is exactly 5 away, so accuracy 5 matches.
			double disDC = Math.sqrt((x - screenX) * (x - screenX) + (y - screenY) * (y - screenY));
			if (disDC <= accuracy)
				return true;
			else
				return false;
		}

		public boolean isNear(Point mPoint, int accuracy)
		{
			int x = mPoint.x;
			int y = mPoint.y;
			return isNear(x, y, accuracy);
		}
	}

	/**
	 * Inner non-static class, so each pair is created from a CurveChart instance, as
	 * updateVisibleRange does.
	 */
	public class ExtremePair
	{
		// 两个极值点的成对数据
		CurvePoint2 maxPoint;
		CurvePoint2 minPoint;

		public CurvePoint2 getMaxPoint()
		{
			return maxPoint;
		}

		public void setMaxPoint(CurvePoint2 maxPoint)
		{
			this.maxPoint = maxPoint;
		}

		public CurvePoint2 getMinPoint()
		{
			return minPoint;
		}

		public void setMinPoint(CurvePoint2 minPoint)
		{
			this.minPoint = minPoint;
		}

	}

}
