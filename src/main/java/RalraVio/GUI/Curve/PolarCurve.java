/*
 * Draws a polar chart inside a square area and keeps each curve's points in a size-limited buffer.
 * In the stored points, x is the distance from the center and y is the angle. Points come from one
 * of four places: a registered query provider (loadFromSource and load), a config file
 * (loadFromFile), a RenderMetrics object (loadFromConfig), or live variables and history sources
 * polled by refreshData. paint maps each point to Cartesian coordinates with projectX/projectY and
 * then to screen pixels through the two axes. The axes span plus and minus radius. The hover
 * helpers hitTest and describeAt use the same mapping, but only when exactly one curve item
 * exists.
 */
package RalraVio.GUI.Curve;

import RalraVio.Base.IVarPropvider;
import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.ExpressionEvaluator;
import RalraVio.GUI.CurveConfig;
import RalraVio.GUI.RenderMetrics;
import RalraVio.UIPlatform.His.CurveHisDataLoader;
import RalraVio.UIPlatform.His.ObjectDataSetHisDataProvider;
import RalraVio.Utility.TextFileReader;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Ellipse2D;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

public class PolarCurve extends CurveBase {
	/**
	 * Each axis gets its own DataAxisModel, so paint can set the two ranges separately.
	 */
	public PolarCurve() {
		super();
		xAxis = new JXAxis(new DataAxisModel());
		yAxis = new ModelAxis(new DataAxisModel());
	}

	/**
	 * Capacity given to each new BoundedCurveModel, and reapplied to existing curve models after
	 * load.
	 */
	public int maxPoints = 100;
	public int scanCycle = 1000;
	public String dataSource = "";
	public boolean dynamicCurve = true;
	/**
	 * Half of the plotted value range: paint sets both axes to run from -radius to +radius.
	 */
	public double radius = 50;
	/**
	 * When false, projectX/projectY treat the angle as degrees and convert it before calling
	 * cos/sin.
	 */
	public boolean radians = true;
	public int ringCount = 5;
	/**
	 * With the default of 15 degrees, paint draws 11 spoke lines, at 15, 30, ... 165 degrees, each
	 * crossing the whole circle.
	 */
	public double angleStep = 2 * Math.PI / 24;
	/**
	 * Line colors are chosen by curve row index modulo 13, so row 13 reuses red.
	 */
	public Color[] palette = { Color.RED, Color.PINK, Color.ORANGE, Color.YELLOW, Color.GREEN, Color.MAGENTA,
			Color.CYAN, Color.BLUE, Color.WHITE, Color.LIGHT_GRAY, Color.GRAY, Color.DARK_GRAY, Color.BLACK };
	public Point hoverPoint = null;

	/**
	 * Query key for CurveQueryProvider.getPoints: index 0 returns the key, and any other index
	 * returns the value.
	 */
	private static class LabelPair implements IndexedSource {
		String key, value;

		public LabelPair(String key, String value) {
			this.key = key;
			this.value = value;
		}

		public int size2() {
			return 2;
		}

		public Object getAt2(int rank) {
			return rank == 0 ? key : value;
		}

	}

	/**
	 * Point buffer that evicts the oldest sample once it holds capacity samples, and skips a point
	 * that repeats the previous one.
	 */
	public static class BoundedCurveModel extends CurveDataModel {
		public BoundedCurveModel(int capacity) {
			this.capacity = capacity;
		}

		/**
		 * The given samples are copied in without going through putData, so neither the duplicate
		 * check nor the capacity check is applied to them.
		 */
		public BoundedCurveModel(int capacity, Vector samples) {
			this.capacity = capacity;
			this.samples.addAll(samples);
		}

		public void setCapacity(int capacity) {
			this.capacity = capacity;
		}

		int capacity;

		private Vector samples = new Vector();

		@Override
		public int size() {
			return samples.size();
		}

		@Override
		public Object getAt(int index) {
			try {
				return samples.get(index);
			} catch (Exception exx) {
				return null;
			}
		}

		@Override
		public double getData(Object x) {
			// Linear search for an exact x match; returns 0 when no sample has that x.
			double xx = ((Double) x).doubleValue();
			for (Sample sample : (Vector<Sample>) samples) {
				if (sample.x == xx)
					return sample.y;
			}
			return 0;
		}

		@Override
		public Object[] keySets() {
			Double[] rv = new Double[samples.size()];
			for (int i = 0; i < samples.size(); i++) {
				rv[i] = ((Sample) samples.get(i)).x;
			}
			return rv;
		}

		@Override
		public CurveDataModel clone() {
			return new BoundedCurveModel(capacity);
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

		@Override
		public void putData(Object xx, double yy) {
			// A point is dropped if both coordinates are within 1e-7 of the last sample. For
			// example, after (5, 30), a second (5, 30) is ignored, but (5, 31) is added.
			int n = samples.size();
			double x = Double.parseDouble(xx.toString());
			if (n > 0) {
				double lx = ((Sample) samples.get(n - 1)).x;
				double ly = ((Sample) samples.get(n - 1)).y;
				if (Math.abs(x - lx) < 0.0000001
						&& Math.abs(yy - ly) < 0.0000001)
					return;
			}
			// Eviction happens only when the size is exactly equal to capacity. The oldest sample
			// at index 0 goes first, so order stays oldest to newest.
			if (n == capacity) {
				samples.remove(0);
			}
			samples.add(new Sample(x, yy, null));
		}

		static public class Sample {
			public Sample(double x, double y, Object tag) {
				super();
				this.x = x;
				this.y = y;
				this.tag = tag;
			}

			public double x;
			public double y;
			public Object tag;
		}

		/**
		 * Same as putData, except the tag is kept; describeAt later shows the tag as the third
		 * field.
		 */
		public void putSample(Object xx, double yy, Object tag) {
			int n = samples.size();
			double x = Double.parseDouble(xx.toString());
			if (n > 0) {
				double lx = ((Sample) samples.get(n - 1)).x;
				double ly = ((Sample) samples.get(n - 1)).y;
				if (Math.abs(x - lx) < 0.0000001
						&& Math.abs(yy - ly) < 0.0000001)
					return;
			}
			if (n == capacity) {
				samples.remove(0);
			}
			samples.add(new Sample(x, yy, tag));
		}

		@Override
		public double nearValue(Object startValue, boolean next) {
			return Double.NaN;
		}

		@Override
		public void clear() {
			samples.clear();

		}
	}

	@Override
	public CurveDataModel createDataModel() {
		return new BoundedCurveModel(maxPoints);
	}

	/**
	 * The first argument scales and the second is the angle. Callers pass (sample.x, sample.y), so
	 * for example with degrees, (10, 90) gives about 0 here and 10 from projectY.
	 */
	public double projectX(double phi, double r) {
		if (radians)
			return phi * Math.cos(r);
		else
			return phi * Math.cos(r * Math.PI / 180);
	}

	public double projectY(double phi, double r) {
		if (radians)
			return phi * Math.sin(r);
		else
			return phi * Math.sin(r * Math.PI / 180);
	}

	public boolean isDynamic() {
		return dynamicCurve;
	}

	/**
	 * Returns the screen position of the sample at pos, together with its raw x and y. Returns
	 * null when the curve count is not one, or when the model or sample is missing.
	 */
	public SamplePoint getPointAt(int pos) {
		if (curveItems.size() != 1)
			return null;
		CurveItem curveItem = (CurveItem) curveItems.get(0);
		if (curveItem.getCurveDataModel() == null)
			return null;
		Object o = curveItem.getCurveDataModel().getAt(pos);
		if (o == null)
			return null;
		BoundedCurveModel.Sample sample = (BoundedCurveModel.Sample) o;
		double projectX = projectX(sample.x, sample.y);
		double projectY = projectY(sample.x, sample.y);
		int screenX = this.xAxis.mapCo(projectX, 0);
		int screenY = this.yAxis.mapCo(projectY, 0);
		return new SamplePoint(screenX, screenY, sample.x, sample.y);
	}

	/**
	 * Formats the sample as "x,y,tag", so a sample with no tag ends in ",null".
	 */
	public String describeAt(int pos) {
		if (curveItems.size() != 1)
			return null;
		CurveItem curveItem = (CurveItem) curveItems.get(0);
		if (curveItem.getCurveDataModel() == null)
			return null;
		Object o = curveItem.getCurveDataModel().getAt(pos);
		if (o == null)
			return null;
		BoundedCurveModel.Sample sample = (BoundedCurveModel.Sample) o;
		return "" + sample.x + "," + sample.y + "," + sample.tag;
	}

	/**
	 * Returns the index of the first sample whose mapped pixel lies less than 4 pixels from pt on
	 * both axes, or -1 if none does.
	 */
	public int hitTest(Point pt) {
		if (curveItems.size() != 1)
			return -1;
		CurveItem curveItem = (CurveItem) curveItems.get(0);
		if (curveItem.getCurveDataModel() == null)
			return -1;
		for (int i = 0, isize = curveItem.getCurveDataModel().size(); i < isize; i++) {
			Object o = curveItem.getCurveDataModel().getAt(i);
			if (o == null)
				continue;
			BoundedCurveModel.Sample sample = (BoundedCurveModel.Sample) o;
			double projectX = projectX(sample.x, sample.y);
			double projectY = projectY(sample.x, sample.y);
			int screenX = this.xAxis.mapCo(projectX, 0);
			int screenY = this.yAxis.mapCo(projectY, 0);
			if (Math.abs(screenX - pt.x) < 4 && Math.abs(screenY - pt.y) < 4)
				return i;
		}
		return -1;
	}

	@Override
	public void paint(Graphics2D g) {
		g.setColor(this.panelColor);
		g.fill(this.bounds);

		// gridStyle 1 turns on the y-axis grid, 2 the x-axis grid, and 3 both.
		boolean bxaxis = false, byaxis = false;

		if (gridStyle == 1 || gridStyle == 3)
			byaxis = true;
		if (gridStyle == 2 || gridStyle == 3)
			bxaxis = true;

		// The axis ranges are reset from radius on every paint, so a change to radius shows on the
		// next repaint.
		xAxis.getAxisModel().dispatchProps("", RM.gs("最小值"),
				0 - this.radius);
		xAxis.getAxisModel().dispatchProps("", RM.gs("最大值"),
				this.radius);
		yAxis.getAxisModel(0).dispatchProps("", RM.gs("最小值"),
				0 - this.radius);
		yAxis.getAxisModel(0).dispatchProps("", RM.gs("最大值"),
				this.radius);
		int width = this.bounds.width;
		// The plot is a width-by-width square centered vertically in bounds. origin is its
		// bottom-left corner, xaxisEnd its bottom-right, and yaxisEnd its top-left.
		Point origin = new Point(bounds.x, (int) bounds.getY() + bounds.height
				/ 2 + width / 2);
		Point xaxisEnd = new Point(bounds.x + width, (int) bounds.getY()
				+ bounds.height / 2 + width / 2);
		Point yaxisEnd = new Point(bounds.x, (int) bounds.getY() + bounds.height
				/ 2 - width / 2);
		xAxis.setPositionInfo(origin, xaxisEnd);
		yAxis.setPositionInfo(origin, yaxisEnd);
		xAxis.render(g, bxaxis, width, gridColor, true);
		yAxis.render(g, byaxis, width, gridColor, true);
		g.setColor(gridColor);
		float dash1[] = { 5f };
		BasicStroke dashed = new BasicStroke(1.0f, BasicStroke.CAP_BUTT,
				BasicStroke.JOIN_ROUND, 1.0f, dash1, 0f);
		// Outer circle: its bounding box starts at the square's top-left corner.
		g.draw(new Ellipse2D.Double(yaxisEnd.getX(), yaxisEnd.getY(), width,
				width));
		g.drawLine((int) bounds.getX(), (int) bounds.getY() + bounds.height / 2,
				(int) bounds.getX() + width, (int) bounds.getY() + bounds.height
						/ 2);
		g.drawString("180", (int) bounds.getX() - 25, (int) bounds.getY()
				+ bounds.height / 2 + 5);
		g.drawString("0/360", (int) bounds.getX() + width + 3, (int) bounds.getY() + bounds.height / 2 + 5);
		g.drawLine((int) (bounds.getX() + width / 2), yaxisEnd.y, (int) (bounds.getX() + width / 2), origin.y);
		g.drawString("90", (int) (bounds.getX() + width / 2 - 5), yaxisEnd.y - 3);
		g.drawString("270", (int) (bounds.getX() + width / 2 - 10), origin.y + 15);
		// ringCount must be positive, or this integer division throws. For example, width 200 and
		// ringCount 5 give rW 20 and dashed inner rings of diameter 160, 120, 80 and 40.
		int rW = width / (ringCount * 2);
		g.setStroke(dashed);
		for (int i = 1; i < ringCount; i++)
			g.draw(new Ellipse2D.Double(yaxisEnd.getX() + rW * i, yaxisEnd.getY() + rW * i,
					width - rW * 2 * i, width - rW * 2 * i));
		Point center = new Point(bounds.x + width / 2, (int) bounds.getY()
				+ bounds.height / 2);
		// Screen y grows downward, so the sine terms are subtracted. Each line joins angle a to
		// a+π through the center.
		for (int i = 1; i < Math.PI / (this.angleStep); i++) {
			g.drawLine(center.x + (int) (width / 2 * Math.cos(this.angleStep * i)), center.y - (int) (width / 2 * Math.sin(this.angleStep * i)),
					center.x + (int) (width / 2 * Math.cos(Math.PI + this.angleStep * i)), center.y - (int) (width / 2 * Math.sin(Math.PI + this.angleStep * i)));
		}

		Rectangle saveClip = g.getClipBounds();
		// Curve drawing is clipped to bounds; the previous clip is restored at the end.
		g.setClip(this.bounds);

		for (int i = 0; i < curveItems.size(); i++) {
			CurveItem curveItem = (CurveItem) curveItems.get(i);
			if (curveItem.getCurveDataModel() == null)
				continue;
			int n = curveItem.getCurveDataModel().size();
			CurverRenderer renderer = curveItem.getCurverRenderer();
			renderer.reset(curveItem);
			boolean bOval = false;
			if (n < this.bounds.getWidth())
				bOval = false;
			int sx = 0, sy = 0;
			for (int j = 0; j < n; j++) {
				if (curveItem.getCurveDataModel() instanceof BoundedCurveModel) {
					Object o = curveItem.getCurveDataModel().getAt(j);
					if (o == null)
						continue;
					BoundedCurveModel.Sample sample = (BoundedCurveModel.Sample) o;
					double projectX = projectX(sample.x, sample.y);
					double projectY = projectY(sample.x, sample.y);
					// The curve index i is passed to mapCo together with the value.
					sx = xAxis.mapCo(projectX, i);
					sy = yAxis.mapCo(projectY, i);
				}
				renderer.addPoint(sx, sy);
				g.setColor(curveItem.crLine);
				// Point style 2 draws a filled square and style 1 a filled circle, each iBlockSize
				// wide and centered on the point.
				if (curveItem.iPointStyle == 2)
					g.fillRect(sx - curveItem.iBlockSize / 2, sy
							- curveItem.iBlockSize / 2, curveItem.iBlockSize,
							curveItem.iBlockSize);
				else if (curveItem.iPointStyle == 1
						|| bOval)
					g.fillOval(sx - curveItem.iBlockSize / 2, sy
							- curveItem.iBlockSize / 2, curveItem.iBlockSize,
							curveItem.iBlockSize);
			}
			// If the renderer fails, the error is printed and painting goes on with the next
			// curve.
			try {
				renderer.render(g);
			} catch (Exception exx) {
				exx.printStackTrace();
			}
			// The hover text is drawn inside the curve loop. Because hitTest works only with a
			// single curve, the text appears only in that case.
			if (hoverPoint != null) {
				// 显示坐标的文字
				int pos = this.hitTest(hoverPoint);
				if (pos != -1) {
					String prompt = this.describeAt(pos);
					if (!(prompt.equals("")))
						g.drawString(prompt, hoverPoint.x, hoverPoint.y);
				}
			}
		}
		g.setClip(saveClip);
	}

	/**
	 * Always stores both expressions and clears the model. New points are fetched only for a
	 * dynamic curve that has a data source registered in CurveProviderRegistry.
	 */
	public void loadFromSource(int iCurveItem, String strData, String strData2) {
		CurveItem curveItem = (CurveItem) curveItems.get(iCurveItem);
		curveItem.strData = strData;
		curveItem.strData2 = strData2;
		curveItem.getCurveDataModel().clear();
		if (!dynamicCurve || dataSource.length() <= 0)
			return;
		CurveQueryProvider provider = CurveProviderRegistry.getInstance().find(
				dataSource);
		if (provider == null)
			return;
		ArrayList curvers = provider.getPoints(new LabelPair(
				curveItem.strData, curveItem.strData2), -1, -1);
		if (curvers != null) {
			for (Iterator iterator = curvers.iterator(); iterator.hasNext();) {
				CurveBuffer curveBuffer = (CurveBuffer) iterator.next();
				// The first two values of each buffer become x and y; putData then applies the
				// capacity and duplicate rules.
				float x = curveBuffer.samples[0];
				float y = curveBuffer.samples[1];
				curveItem.getCurveDataModel().putData(x, y);
			}
		}
	}

	public void refreshData(IVarPropvider varProvider) {
		// For each item, the first branch that fits wins: an object-dataset history source, then a
		// history loader, then a variable lookup (iCurveDataType 0), and otherwise expression
		// evaluation.
		for (CurveItem curveItem : (Vector<CurveItem>) this.curveItems) {
			if (curveItem.getCurveDataModel() == null)
				continue;
			if (curveItem.hisPro != null
					&& curveItem.hisPro instanceof ObjectDataSetHisDataProvider) {
				ObjectDataSetHisDataProvider histPro = (ObjectDataSetHisDataProvider) curveItem.hisPro;
				ArrayList list = histPro.queryData(null);
				if (list == null)
					continue;
				// Capacity equals the result count, so no queried point is evicted. The new model
				// replaces the item's old one.
				BoundedCurveModel curveModel = new BoundedCurveModel(
						list.size());
				for (Iterator iterator = list.iterator(); iterator.hasNext();) {
					XyCurve.BufferedDataModel.DataPoint pt = (XyCurve.BufferedDataModel.DataPoint) iterator
							.next();
					curveModel.putData(pt.xValue, pt.yValue);
				}
				curveItem.setCurveDataModel(curveModel);
				continue;
			}
			if (curveItem.hisPro != null
					&& curveItem.hisPro instanceof CurveHisDataLoader) {
				CurveHisDataLoader histPro = (CurveHisDataLoader) curveItem.hisPro;
				// A fresh model with room for 15000 samples is filled by the loader for this item.
				BoundedCurveModel curveModel = new BoundedCurveModel(15000);
				histPro.setCurveItem(curveItem);
				histPro.fillCurveModel(curveModel);
				continue;
			}
			if (curveItem.iCurveDataType == 0) {
				Object x = varProvider.getVar(curveItem.strData);
				Object y = varProvider.getVar(curveItem.strData2);
				// The value of CustomUnitVar becomes the sample tag, even when it is null.
				Object sv = varProvider.getVar(curveItem.CustomUnitVar);
				if (x != null && y != null) {
					CurveDataModel dataModel = curveItem.getCurveDataModel();
					if (dataModel instanceof BoundedCurveModel) {
						((BoundedCurveModel) dataModel).putSample(Double
								.valueOf(Double.parseDouble(x.toString())), Double.parseDouble(y.toString()), sv);
					} else
						curveItem.getCurveDataModel().putData(
								Double.parseDouble(x.toString()),
								Double.parseDouble(y.toString()));
				}

			} else {
				// A failed evaluation or parse is silently skipped, so the item gets no point this
				// cycle.
				try {
					Object x = ExpressionEvaluator.getInstance().evaluate(
							curveItem.strData, null, varProvider);
					Object y = ExpressionEvaluator.getInstance().evaluate(
							curveItem.strData2, null, varProvider);
					if (x != null && y != null) {
						curveItem.getCurveDataModel().putData(
								Double.parseDouble(x.toString()),
								Double.parseDouble(y.toString()));
					}
				} catch (Exception ex) {
				}
			}
		}

	}

	public Object Clone(boolean bRef) {
		// Copy is always called with bRef true, whatever argument was passed.
		PolarCurve newObj = new PolarCurve();
		newObj.Copy(this, true);
		return newObj;
	}

	@Override
	public boolean getPropTbl(PropertiesTblObj obj) {
		super.getPropTbl(obj);
		// Removes the inherited legend group and the min, max and decimal settings; the polar
		// settings below take their place.
		obj.RemovePropGroup(MyResourceManager.Legend);
		obj.RemoveProp(RM.gs("最小值"));
		obj.RemoveProp(RM.gs("最大值"));
		obj.RemoveProp(RM.gs("数值小数位"));
		obj.addProp(RM.gs("极坐标曲线设置"), RM.gs("半径"), "Double");
		obj.addProp(RM.gs("极坐标曲线设置"), RM.gs("是否弧度"), "Boolean");
		obj.addProp(RM.gs("极坐标曲线设置"), RM.gs("保存点数"), "Integer");
		obj.addProp(RM.gs("极坐标曲线设置"), MyResourceManager.ScanCycle,
				MyResourceManager.ScanCycle);
		// Changing the dynamic flag requests a table refresh, so the source property below
		// switches between a file picker and a plain string.
		obj.addProp(RM.gs("极坐标曲线设置"), RM.gs("动态曲线"), "Boolean").setneedrefresh();
		if (!dynamicCurve)
			obj.addProp(RM.gs("极坐标曲线设置"), RM.gs("配置信息"),
					MyResourceManager.MyFile);
		else
			obj.addProp(RM.gs("极坐标曲线设置"), RM.gs("预设数据对象"),
					"String");

		return true;
	}

	@Override
	public Object getProp(String category, String name) {
		// Properties known to the superclass take precedence; null means no name matched.
		Object v = super.getProp(category, name);
		if (v != null)
			return v;
		if (name.equals(RM.gs("半径")))
			return radius;
		else if (name.equals(RM.gs("是否弧度")))
			return radians;
		else if (name.equals(RM.gs("保存点数")))
			return maxPoints;
		else if (name.equals(MyResourceManager.ScanCycle))
			return scanCycle;
		else if (name.equals(RM.gs("动态曲线")))
			return dynamicCurve;
		else if ((name.equals(RM.gs("配置信息"))) || (name.equals(RM.gs("预设数据对象"))))
		{
			return dataSource;
		}
		return null;
	}

	public void loadFromConfig(RenderMetrics config) {
		this.xAxis.strTitle = config.getFormatPattern();
		((DataAxisModel) this.xAxis.getAxisModel()).setLogicParameter(config.getScale(), config.getStep()
				- config.getScale());

		this.yAxis.strTitle = config.getLabel();
		// The y axis is padded by 10% of the data range on each side. For example, minimum 0 and
		// maximum 100 give -10 as the first argument and 120 as the second.
		double dataHeight = config.getMaximum() - config.getMinimum();
		((DataAxisModel) this.yAxis.getAxisModel(0)).setLogicParameter(config.getMinimum() - dataHeight * 0.1,
				dataHeight * 1.2);
		curveItems.clear();

		try {
			for (int i = 0; i < config.getRows(); i++) {
				CurveItem pItem = new CurveItem();
				// When the config gives a text color, every row uses it; otherwise rows take
				// palette colors in order.
				Color temp = config.getTextColor();
				if (temp != null)
					pItem.crLine = temp;
				else
					pItem.crLine = this.palette[i % this.palette.length];

				Vector curveData = new Vector();
				// Each matrix row supplies x from column 0 and y from column 1.
				double buffer[][] = config.getCellMatrix(i);
				for (int k = 0; k < buffer.length; k++)
					curveData
							.add(new BoundedCurveModel.Sample(buffer[k][0], buffer[k][1], null));
				pItem.setCurveDataModel(new BoundedCurveModel(maxPoints, curveData));

				curveItems.add(pItem);
			}
		} catch (NumberFormatException nfe) {
			System.out.println(RM.gs("读取曲线数据文件错误：") + nfe);
		}
	}

	private void loadFromFile() {
		if (dataSource.length() == 0)
			return;
		CurveConfig config = new CurveConfig();
		try {
			// A false return from load stops here. If load throws, the error is printed and the
			// method carries on with the config.
			if (!config.load(dataSource))
				return;
		} catch (Exception ex) {
			System.out.println(RM.gs("读取曲线配置文件错误：") + ex);
		}
		this.xAxis.strTitle = config.getFormatPattern();
		((DataAxisModel) this.xAxis.getAxisModel()).setLogicParameter(config.getScale(), config.getStep()
				- config.getScale());

		this.yAxis.strTitle = config.getLabel();
		((DataAxisModel) this.yAxis.getAxisModel(0)).setLogicParameter(config.getMinimum(), config.getMaximum()
				- config.getMinimum());

		curveItems.clear();

		try {
			// 读入曲线内容
			for (int i = 0; i < config.getRows(); i++) {
				CurveItem pItem = new CurveItem();
				pItem.crLine = this.palette[i % this.palette.length];

				Vector curveData = new Vector();
				TextFileReader reader = new TextFileReader(
						config.getFileNames()[i], "#");
				if (reader.isValid()) {
					int lineNo = 0;
					String line;
					while ((line = reader.readValidLine()) != null) {
						line.trim();
						line = line.replace("\t", " ");
						int idx = 0;
						StringTokenizer tk = new StringTokenizer(line);
						// An empty line stops reading this file.
						if (!tk.hasMoreTokens())
							break;
						float x = 0, y;
						// Only the first two tokens are used. A line with a single token adds no
						// sample.
						while (tk.hasMoreTokens()) {
							if (idx == 0) {
								x = Float.parseFloat(tk.nextToken());
								idx++;
							} else if (idx == 1) {
								y = Float.parseFloat(tk.nextToken());
								curveData
										.add(new BoundedCurveModel.Sample(x, y, null));
								break;
							}
						}
					}
				}
				pItem.setCurveDataModel(new BoundedCurveModel(maxPoints, curveData));

				curveItems.add(pItem);
			}
		} catch (NumberFormatException nfe) {
			System.out.println(RM.gs("读取曲线数据文件错误：") + nfe);
		}
	}

	@Override
	public boolean dispatchProps(String category, String name, Object value) {
		if (super.dispatchProps(category, name, value))
			return true;
		boolean bupdate = false;
		if (name.equals(RM.gs("半径"))) {
			double dValue = ((Double) value).doubleValue();
			// A negative radius is rejected with false.
			if (dValue < 0)
				return false;
			else {
				radius = dValue;
				return true;
			}
		} else if (name.equals(RM.gs("是否弧度"))) {
			radians = ((Boolean) value).booleanValue();
			return true;
		}
		else if (name.equals(RM.gs("保存点数"))) {
			int dValue = ((Integer) value).intValue();
			// A value outside 1 to 10000 is ignored, but true is still returned.
			if ((dValue < 1) || (dValue > 10000))
				return true;
			else {
				maxPoints = dValue;
				return true;
			}
		} else if (name.equals(MyResourceManager.ScanCycle)) {
			scanCycle = ((Integer) value).intValue();
		} else if (name.equals(RM.gs("动态曲线"))) {
			dynamicCurve = ((Boolean) value).booleanValue();
			// Switching back to dynamic clears the stored source.
			if (dynamicCurve)
				dataSource = "";
		} else if ((name.equals(RM.gs("配置信息"))) || (name.equals(RM.gs("预设数据对象")))) {
			dataSource = value.toString();
			// Only the config-file property reloads points immediately; the preset object name is
			// just stored until loadFromSource or load uses it.
			if (name.equals(RM.gs("配置信息"))) {
				loadFromFile();
			}
		}
		return bupdate;
	}

	@Override
	public void save(XArchive ar, int tag, int version) {
		try {
			// Fields are written after the superclass data, in the order load reads them back. An
			// IOException is dropped.
			super.save(ar, tag, version);
			ar.writeDouble(this.radius);
			ar.writeBoolean(this.radians);
			ar.writeInt(this.maxPoints);
			ar.writeInt(this.scanCycle);
			ar.writeBoolean(this.dynamicCurve);
			ar.writeString(this.dataSource);
		} catch (IOException iox) {
		}
	}

	@Override
	public void load(XArchive ar, int tag, int version) {
		try {
			super.load(ar, tag, version);
			this.radius = ar.readDouble();
			this.radians = ar.readBoolean();
			this.maxPoints = ar.readInt();
			this.scanCycle = ar.readInt();
			// Archives older than version 440 do not contain the dynamic flag or the source, so
			// the defaults (dynamic, no source) are kept.
			if (version >= 440){
				this.dynamicCurve = ar.readBoolean();
				this.dataSource = ar.readString();
				// A file-based curve rebuilds curveItems from the file, replacing any curves
				// loaded by the superclass.
				if (!dynamicCurve)
					loadFromFile();
			}
			// Applies the loaded capacity to every curve; this cast assumes each model is a
			// BoundedCurveModel.
			for (int i = 0; i < this.curveItems.size(); i++)
				((BoundedCurveModel) ((CurveItem) this.curveItems.get(i)).getCurveDataModel()).setCapacity(this.maxPoints);
			// Dynamic curves refill from the registered provider without clearing first. If no
			// provider is found, the method returns at once.
			if (dynamicCurve && dataSource.length() > 0) {
				CurveQueryProvider provider = CurveProviderRegistry.getInstance().find(dataSource);
				if (provider == null)
					return;
				for (int i = 0; i < this.curveItems.size(); i++) {
					CurveItem curveItem = (CurveItem) curveItems.get(i);
					ArrayList curvers = provider.getPoints(new LabelPair(
							curveItem.strData, curveItem.strData2), -1, -1);
					if (curvers != null) {
						for (Iterator iterator = curvers.iterator(); iterator
								.hasNext();) {
							CurveBuffer curveBuffer = (CurveBuffer) iterator
									.next();
							float x = curveBuffer.samples[0];
							float y = curveBuffer.samples[1];
							curveItem.getCurveDataModel().putData(x, y);
						}
					}
				}
			}
		} catch (IOException iox) {
			System.out.println(iox);
		}
	}

	@Override
	public boolean Copy(Object obj, boolean bRef) {
		PolarCurve src = (PolarCurve) obj;
		// The superclass state is copied first. A file-based curve then reloads its points from
		// dataSource instead of copying them from src.
		super.Copy(obj, bRef);
		this.radius = src.radius;
		this.radians = src.radians;
		this.maxPoints = src.maxPoints;
		this.scanCycle = src.scanCycle;
		this.dataSource = src.dataSource;
		this.dynamicCurve = src.dynamicCurve;
		if (!this.dynamicCurve)
			loadFromFile();
		return true;

	}
}
