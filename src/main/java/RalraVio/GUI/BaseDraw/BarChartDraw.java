/*
 * Draws a pseudo-3D bar chart inside the object's rectangle. Render paints an open background box,
 * then the x-axis ticks with item names and the y axis, then the limit planes, then one shadowed
 * bar and value label per item. The vertical mapping comes from the y axis's max and min
 * properties. Settings pass through dispatchProps and getProp, which try the superclass first,
 * then a non-singleton history provider, then this class's own keys. Load and Save stream the same
 * fields in the same order, with version gates on read. Bar heights are updated either by Touch,
 * which reads variable values, or by a bound column data set, which rebuilds the item list through
 * onHisDataChanged.
 */
package RalraVio.GUI.BaseDraw;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.XProperty;
import RalraVio.Base.PropertyValue;
import RalraVio.Base.VarReferenceHelper;
import RalraVio.GUI.Curve.DataAxisModel;
import RalraVio.GUI.Curve.ModelAxis;
import RalraVio.GUI.GraphObject;
import RalraVio.GUI.ShapeFunc;
import RalraVio.GUI.XUIComponent;
import RalraVio.GUI.XUIConst;
import RalraVio.GUI.VariableIdMapper;
import RalraVio.UIPlatform.DataSet.DataSetBase;
import RalraVio.UIPlatform.His.ColumnDataSetHisDataProvider;
import RalraVio.UIPlatform.His.HisDataListener;
import RalraVio.UIPlatform.His.HisDataProFactory;
import RalraVio.UIPlatform.His.XHisDataProvider;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.IXStorage;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Vector;

// 条目柱状图
public class BarChartDraw extends RectDrawObj2 implements HisDataListener
{

	// 背景色
	private Color backgroundColor = Color.darkGray;

	// 背景阴影深度 10
	private int shadowDepth = 10;

	// 子项宽度 40
	private int barWidth = 40;
	// 坐标轴颜色
	private Color axisColor = Color.WHITE;

	// 坐标轴y
	private ModelAxis yAxis = null;

	// X坐标轴刻度颜色
	private Color tickColor = Color.WHITE;

	// 图表X轴刻度字体
	private Font tickFont = XUIConst.systemFont;

	// 图表X轴刻度大小 10
	private int tickSize = 10;

	// 图表项名柱顶部标注字体
	private Font topLabelFont = XUIConst.systemFont;

	// 图表项名柱顶部标注颜色
	private Color topLabelColor = Color.WHITE;

	// 上限定义为启用标注
	private boolean upperLimitVisible;

	/**
	 * Upper limit in y-axis units. When it is shown, the part of a bar above it is painted in
	 * upperLimitColor. Being a float, it is compared directly against each item's weight.
	 */
	private float upperLimit;

	// 上限颜色
	private Color upperLimitColor = Color.RED;

	// 下限定义为启用标注 false
	private boolean lowerLimitVisible = false;

	/**
	 * Lower limit in y-axis units. A bar whose weight is below it is painted entirely in
	 * lowerLimitColor, but only when the upper-limit branch in Render did not already apply.
	 */
	private float lowerLimit;

	// 下限颜色
	private Color lowerLimitColor = Color.WHITE;

	// 柱状图的数据点
	public ChartItemList items = new ChartItemList();

	// 历史数据提供者
	public XHisDataProvider hisDataProvider = null;

	/**
	 * An empty name means no history provider. getProp shows empty as the localized default label,
	 * and dispatchProps maps that label back to empty.
	 */
	public String dataSourceName = "";

	// X坐标轴变量 旋转角度
	private double m_dRadian = 0;

	// 超过Y轴最大值的部分不绘制
	private boolean clipAboveYMax = true;

	/**
	 * Both constructors pass the same 19 to the superclass and give the chart its own y axis.
	 */
	public BarChartDraw()
	{
		super(19);
		// The axis owns a fresh DataAxisModel. Its max and min properties drive all vertical
		// scaling in drawLimits and Render.
		yAxis = new ModelAxis(new DataAxisModel());
		// The axis line takes the same color used for the box outline and the limit planes.
		yAxis.crAxis = axisColor;
	}

	/**
	 * Same setup as the default constructor, but the two points are forwarded to the superclass to
	 * place the rectangle.
	 */
	public BarChartDraw(Point2D anchor, Point2D p)
	{
		super(19, anchor, p);
		yAxis = new ModelAxis(new DataAxisModel());
		yAxis.crAxis = axisColor;
	}

	// 画出X轴刻度线及Y轴
	private void drawXTicks(Graphics2D g, Rectangle2D rect)
	{
		// The render context is taken once and reused for every label layout. Each layout names
		// tickFont explicitly, so the order relative to setFont does not matter.
		FontRenderContext frc = g.getFontRenderContext();
		g.setFont(tickFont);

		// Ticks start at the bottom-left corner, which is also the foot of the y axis drawn at the
		// end.
		Point2D curPoint = new Point2D.Double(rect.getX(),
				(rect.getY() + rect.getHeight()));
		g.setColor(axisColor);

		// 在矩形底部开始画刻度线
		Point2D lastdraw = (Point2D) curPoint.clone();
		Point2D endPnt = (Point2D) lastdraw.clone();
		// Each tick hangs tickSize pixels below the bottom edge.
		endPnt = new Point2D.Double(endPnt.getX(), endPnt.getY() + tickSize);

		int nDsCount = items.getCount();
		if (nDsCount != 0)
		{
			// Each item gets an equal slot. Example: a width of 400 and 4 items give 100-pixel
			// slots.
			double dScaleWidth = rect.getWidth() / nDsCount;

			// There is one tick more than there are items, so both ends get a boundary tick. With
			// 4 items and 100-pixel slots, ticks fall at x, x+100, ..., x+400.
			for (int i = 0; i < nDsCount + 1; i++)
			{
				g.setColor(tickColor);
				g.drawLine((int) lastdraw.getX(), (int) lastdraw.getY(),
						(int) endPnt.getX(), (int) endPnt.getY());

				AffineTransform old_at = null;
				// The last iteration draws only the closing tick, with no label.
				if (i < nDsCount)
				{
					// 写图表项名称
					g.setColor(items.getItem(i).color);
					TextLayout layout = new TextLayout(
							items.getItem(i).itemName, tickFont, frc);
					// The baseline sits 2 pixels plus the text height below the bottom edge.
					float ly = (float) (lastdraw.getY() + 2 + layout.getBounds()
							.getHeight());
					// lx is the slot center. The text is drawn starting one text-width left of it,
					// so its right end sits near the center.
					float lx = (float) (lastdraw.getX() + dScaleWidth / 2);

					if (m_dRadian != 0)
					{
						// 画旋转文字
						Point2D rotateCenter = new Point2D.Double(lx,
								lastdraw.getY() + 2);
						// The transform is saved so it can be restored right after the label. The
						// rotation uses a negative angle about a point just under the slot center,
						// so on screen a label tilts counterclockwise and its left end swings
						// down.
						old_at = g.getTransform();
						g.rotate(0 - Math.toRadians(m_dRadian),
								rotateCenter.getX(), rotateCenter.getY());
					}
					layout.draw(g,
							(float) (lx - layout.getBounds().getWidth()), ly);

					if (m_dRadian != 0)
					{
						// Restoring the transform keeps the next tick and the y axis unrotated.
						g.setTransform(old_at);
					}
				}

				// 移动点
				lastdraw.setLocation(lastdraw.getX() + dScaleWidth,
						lastdraw.getY());
				// The tick end follows the new x while keeping its depth below the edge.
				endPnt.setLocation(lastdraw.getX(), endPnt.getY());
			}
		}

		// Y轴画在矩形左侧
		yAxis.setPositionInfo(//
				new Point((int) curPoint.getX(), (int) curPoint.getY()),
				new Point((int) curPoint.getX(), (int) rect.getY()));

		// The axis position, bottom-left up to top-left, is set just before rendering, so it
		// follows the rectangle at the current scale.
		yAxis.render(g, false, 0, null, true);

	}

	/**
	 * Render calls this twice. With nLevel 0 (before the bars) it draws the full upper-limit
	 * plane. With 1 (after the bars) it draws only that plane's left slanted edge, so the edge
	 * shows over the bars. The lower-limit plane is drawn fully in both passes.
	 */
	private void drawLimits(Graphics2D g, Rectangle2D r, int nLevel)
	{
		// A 2-on, 2-off dashed stroke. It stays set on g after return, so later outlines drawn
		// through g use it until another stroke is set.
		float[] dash = new float[]
		{ 2 };
		BasicStroke s = new BasicStroke(1f, BasicStroke.CAP_BUTT,
				BasicStroke.JOIN_MITER, 1.0f, dash, 0.0f);
		g.setStroke(s);

		// The casts expect the axis to return boxed Doubles for these two properties.
		double dMaxYValue = (Double) yAxis.getProp("",
				RM.gs("最大值"));
		double dMinYValue = (Double) yAxis.getProp("",
				RM.gs("最小值"));
		// Pixels per unit of value. Example: a height of 200 and a range of 0 to 100 give 2.
		double unitHeight = (r.getHeight() * 1.0) / (dMaxYValue - dMinYValue);

		if (upperLimitVisible)
		{
			double scale = (upperLimit - dMinYValue) * unitHeight;

			int iScale = (int) scale;
			// 划上限线
			Point pUpperTopLeft = new Point((int) r.getX(), (int) (r.getY()
					+ r.getHeight() - iScale));
			// 右
			Point pUpperbomRight = new Point((int) (r.getX() + r.getWidth()),
					(int) (r.getY() + r.getHeight() - iScale));
			// 上
			Point pUpperTopRight = new Point(
					(int) (r.getX() + r.getWidth() + shadowDepth),
					(int) (r.getY() + r.getHeight() - iScale - shadowDepth));
			// 左
			Point pUpperbomLeft = new Point((int) r.getX() + shadowDepth,
					(int) (r.getY() + r.getHeight() - iScale - shadowDepth));
			// The four points form a parallelogram. Its front edge spans the width at the limit
			// height, and its back edge is shifted right and up by shadowDepth, matching the depth
			// of the background box.
			if (nLevel == 0)
			{
				GeneralPath mpb = new GeneralPath();
				mpb.moveTo(pUpperTopLeft.x, pUpperTopLeft.y);
				mpb.lineTo(pUpperbomRight.x, pUpperbomRight.y);
				mpb.lineTo(pUpperTopRight.x, pUpperTopRight.y);
				mpb.lineTo(pUpperbomLeft.x, pUpperbomLeft.y);
				mpb.closePath();

				g.setColor(axisColor);
				g.draw(mpb);
			} else
			{
				// In the second pass only the left edge is redrawn, from the front-left point to
				// the back-left point.
				g.setColor(axisColor);
				g.drawLine(pUpperTopLeft.x, pUpperTopLeft.y, pUpperbomLeft.x,
						pUpperbomLeft.y);
			}

		}

		// 画下限
		if (lowerLimitVisible)
		{
			// Same value-to-pixel mapping as the upper limit.
			double scale = (lowerLimit - dMinYValue) * unitHeight;

			int iScale = (int) scale;
			// 划封闭线
			Point pLowerTopLeft = new Point((int) r.getX(), (int) (r.getY()
					+ r.getHeight() - iScale));
			// 右
			Point pLowerbomRight = new Point((int) (r.getX() + r.getWidth()),
					(int) (r.getY() + r.getHeight() - iScale));
			// 上
			Point pLowerTopRight = new Point(
					(int) (r.getX() + r.getWidth() + shadowDepth),
					(int) (r.getY() + r.getHeight() - iScale - shadowDepth));
			// 左
			Point pLowerBomLeft = new Point((int) r.getX() + shadowDepth,
					(int) (r.getY() + r.getHeight() - iScale - shadowDepth));
			GeneralPath mpb = new GeneralPath();
			mpb.moveTo(pLowerTopLeft.x, pLowerTopLeft.y);
			mpb.lineTo(pLowerbomRight.x, pLowerbomRight.y);
			mpb.lineTo(pLowerTopRight.x, pLowerTopRight.y);
			mpb.lineTo(pLowerBomLeft.x, pLowerBomLeft.y);
			mpb.closePath();

			g.setColor(axisColor);
			g.draw(mpb);
		}

	}

	// 画带阴影的矩形
	private static void drawShadowBar(Graphics2D g, Rectangle2D r, Color c,
			int shadowDepth)
	{

		// 1) 先画矩形主体
		g.setColor(c);
		// The front face is filled, then outlined with whatever stroke g currently holds.
		g.fill(r);
		g.draw(r);

		// 阴影色(用于右面和顶面)
		Color shadowColor = c.darker();

		// 矩形四边坐标
		int rx0 = (int) r.getX();
		// The coordinates are truncated to ints so the side faces meet the front face on whole
		// pixels.
		int ry0 = (int) r.getY();
		int rx1 = (int) (r.getX() + r.getWidth());
		int ry1 = (int) (r.getY() + r.getHeight());

		// 绘制深色面
		g.setColor(shadowColor);

		// Right face: the bar's right edge joined to a copy shifted shadowDepth right and up.
		// Example: a bar spanning x 100..140 and y 50..250 with depth 10 gives (140,50),
		// (140,250), (150,240), (150,40).
		Point pRightTop = new Point(rx1, ry0);
		Point pRightBom = new Point(rx1, ry1);
		Point pRightBomEx = new Point(rx1 + shadowDepth, ry1 - shadowDepth);
		Point pRightTopEx = new Point(rx1 + shadowDepth, ry0 - shadowDepth);

		GeneralPath mpRight = new GeneralPath();
		mpRight.moveTo(pRightTop.getX(), pRightTop.getY());
		mpRight.lineTo(pRightBom.getX(), pRightBom.getY());
		mpRight.lineTo(pRightBomEx.getX(), pRightBomEx.getY());
		mpRight.lineTo(pRightTopEx.getX(), pRightTopEx.getY());
		mpRight.closePath();
		g.fill(mpRight);

		// 画顶面
		c.brighter();

		// Top face: the top edge joined to its copy shifted the same way. g still holds
		// shadowColor, so the top is filled in the same darker color as the right face.
		Point pLeftTop = new Point(rx0, ry0);
		Point pRightTopLr = new Point(rx1, ry0);
		Point pTopRightEx = new Point(rx1 + shadowDepth, ry0 - shadowDepth);
		Point pLeftTopEx = new Point(rx0 + shadowDepth, ry0 - shadowDepth);

		GeneralPath mpTop = new GeneralPath();
		mpTop.moveTo(pLeftTop.getX(), pLeftTop.getY());
		mpTop.lineTo(pRightTopLr.getX(), pRightTopLr.getY());
		mpTop.lineTo(pTopRightEx.getX(), pTopRightEx.getY());
		mpTop.lineTo(pLeftTopEx.getX(), pLeftTopEx.getY());
		mpTop.closePath();

		g.fill(mpTop);

	}

	// 画标准阴影盒子
	private static void drawShadowBox(Graphics2D g, Rectangle2D r, Color line,
			Color c, int shadowDepth)
	{
		// A solid 1-pixel stroke replaces any dash left from a previous draw, so the box outlines
		// stay solid.
		g.setStroke(new BasicStroke((float) 1.0));
		// getBounds gives the smallest integer Rectangle enclosing r, which can then be translated
		// in place.
		Rectangle newRect = r.getBounds();

		// 1) 背面偏移(shadowDepth)像素
		newRect.translate(shadowDepth, 0 - shadowDepth);

		// The back wall is the rectangle moved shadowDepth right and up, filled with the
		// background color and outlined with the line color.
		g.setColor(c);
		g.fill(newRect);
		g.setColor(line);

		g.draw(newRect);

		// 2) 画底面
		Point pBomLeft = new Point((int) r.getX(), (int) (r.getY() + r
				.getHeight()));
		// Floor: the front bottom edge joined to the back wall's bottom edge. The front face is
		// never filled, so the bars appear inside an open box made of a back wall, a floor and a
		// left wall.
		Point pBomRightT = new Point(
				(int) (r.getX() + r.getWidth()),
				(int) (r.getY() + r.getHeight()));

		Point pLeftBomEx = new Point((int) (r.getX() + r.getWidth())
				+ shadowDepth, (int) (r.getY() + r.getHeight()) - shadowDepth);

		Point pLeftBomLrEx = new Point((int) (r.getX() + shadowDepth),
				(int) (r.getY() + r.getHeight()) - shadowDepth);

		GeneralPath mp = new GeneralPath();
		mp.moveTo(pBomLeft.getX(), pBomLeft.getY());
		mp.lineTo(pBomRightT.getX(), pBomRightT.getY());
		mp.lineTo(pLeftBomEx.getX(), pLeftBomEx.getY());
		mp.lineTo(pLeftBomLrEx.getX(), pLeftBomLrEx.getY());
		mp.closePath();

		g.setColor(c);
		g.fill(mp);

		// 加边框
		g.setColor(line);
		g.draw(mp);

		// 3) 画左面
		// 划线顺序 0左下,1左上,2出上,3出下
		GeneralPath mpL = new GeneralPath();
		// Left wall: the front left edge joined to the back wall's left edge, traced bottom-left,
		// top-left, back-top, back-bottom.
		Point pLeftBom = new Point((int) r.getX(), (int) (r.getY() + r
				.getHeight()));
		Point pLeftTop = new Point((int) r.getX(), (int) r.getY());

		Point p2 = new Point((int) r.getX() + shadowDepth, (int) r.getY()
				- shadowDepth);
		Point p3 = new Point((int) r.getX() + shadowDepth, (int) (r.getY() + r
				.getHeight()) - shadowDepth);

		mpL.moveTo(pLeftBom.getX(), pLeftBom.getY());
		mpL.lineTo(pLeftTop.getX(), pLeftTop.getY());
		mpL.lineTo(p2.getX(), p2.getY());
		mpL.lineTo(p3.getX(), p3.getY());
		mpL.closePath();

		g.setColor(c);
		g.fill(mpL);
		g.setColor(line);
		g.draw(mpL);

	}

	/**
	 * Paint order matters because later shapes cover earlier ones: box, ticks and axis, limit
	 * planes, bars and labels, then the limit edges.
	 */
	public void Render(Graphics2D g, double scale, DrawContext lab)
	{
		Rectangle2D rt = GetRect(scale);

		drawShadowBox(g, rt, axisColor, backgroundColor, shadowDepth);
		// 画X轴刻度
		drawXTicks(g, rt);

		drawLimits(g, rt, 0);

		FontRenderContext frc = g.getFontRenderContext();
		// With no items, only the box, the ticks, the axis and the limits are drawn.
		if (items.getCount() != 0)
		{
			double dMaxYValue = (Double) yAxis.getProp("",
					RM.gs("最大值"));
			double dMinYValue = (Double) yAxis.getProp("",
					RM.gs("最小值"));

			// Example: a width of 400 with 4 items gives 100-pixel slots.
			double itemWidth = rt.getWidth() / items.getCount();
			// 每单位数值对应的高度
			double wRate = (rt.getHeight() * 1.0) / (dMaxYValue - dMinYValue);

			// 画各矩形子项
			for (int i = 0; i < items.getCount(); i++)
			{
				ChartItem curItem = items.getItem(i);
				// Centers a barWidth-wide bar in slot i. Example: x 0, slot 100, barWidth 40, i 1
				// gives 100+50-20 = 130. Because barWidth/2 is integer division, an odd width
				// centers one pixel left.
				int x = (int) (rt.getX() + (itemWidth * i + itemWidth / 2
						- barWidth / 2));

				// Top of the bar, measured up from the bottom edge. Example: min 0, rate 2, bottom
				// at 250, weight 30 gives y = 190.
				int y = (int) (rt.getY() + rt.getHeight() - ((curItem.weight - dMinYValue)) * wRate);
				int y_draw = (int) (rt.getY() + rt.getHeight());

				// With clipping on, a weight above the maximum is drawn only up to the top edge of
				// the rectangle.
				if (curItem.weight > dMaxYValue && clipAboveYMax)
				{
					y = (int) (rt.getY() + rt.getHeight() - (dMaxYValue - dMinYValue)
							* wRate);
				}

				int width = barWidth;
				// Height runs from the bottom edge up to y.
				int height = y_draw - y;

				// 如果项上限则变色矩形

				int y_upper_draw = (int) (rt.getY() + rt.getHeight() - (upperLimit - dMinYValue)
						* wRate);

				// 画两段的话，先画普通段，再画超标段
				if (upperLimitVisible && curItem.weight > upperLimit)
				{

					// The upper-limit line is also clipped to the top. The normal segment then
					// spans y_upper_draw to the bottom (height + y - y_upper_draw equals y_draw -
					// y_upper_draw), and the over-limit segment spans y to y_upper_draw. Example:
					// bottom 250, rate 2, upper 80, weight 90 gives a normal part 90..250 and an
					// over part 70..90.
					if (clipAboveYMax && upperLimit > dMaxYValue)
					{
						y_upper_draw = (int) (rt.getY() + rt.getHeight() - (dMaxYValue - dMinYValue)
								* wRate);

					}

					// 先画普通部分
					drawShadowBar(g, new Rectangle(x, y_upper_draw, width, height
							+ y - y_upper_draw), curItem.color, shadowDepth);

					// 再画超标部分
					drawShadowBar(g, new Rectangle(x, y, width,
							y_upper_draw - y), upperLimitColor, shadowDepth);

					double offValue = curItem.weight - upperLimit;
					formatNumber(offValue, 2);

				} else if (lowerLimitVisible && curItem.weight < lowerLimit)
				{
					// The upper-limit test comes first, so this branch runs only when the weight
					// is not above a visible upper limit. It paints the whole bar in
					// lowerLimitColor.
					drawShadowBar(g, new Rectangle(x, y, width,
							y_draw - y), lowerLimitColor, shadowDepth);

				} else
				{
					// In-range bars use the item's own color.
					drawShadowBar(g, new Rectangle(x, y, width, height), curItem.color,
							shadowDepth);
				}

				// 标注权重
				double weight = curItem.weight;

				// The label always has two decimals. For example, 30 becomes "30.00".
				String sWeight = formatNumber(weight, 2);
				TextLayout layout = new TextLayout(sWeight, topLabelFont, frc);
				// The label is centered over the bar and then moved right by half the depth, so it
				// sits over the top face. Both halves use integer division.
				float lx = (float) (x + barWidth / 2
						- layout.getBounds().getWidth() / 2 + shadowDepth / 2);
				// The baseline is 2 pixels above the bar top, raised by half the depth to clear
				// the top face.
				float ly = (float) (y - 2 - shadowDepth / 2) ;
				g.setColor(topLabelColor);

				layout.draw(g, lx, ly);

			}
		}

		// The second pass redraws the upper limit's left edge over the bars.
		drawLimits(g, rt, 1);

	}

	/**
	 * The pattern is "#" plus a point and dig zeros. For example, dig 2 gives "#.00", and dig 0
	 * gives "#", which rounds to an integer. DecimalFormat rounds half-even by default.
	 */
	public static String formatNumber(double num, int dig)
	{
		String sformat = "#";
		// The point is added only for nonzero dig, so dig 0 yields no fraction part at all.
		if (dig != 0)
		{
			sformat = sformat + ".";
			for (int i = 0; i < dig; i++)
			{
				sformat = sformat + "0";
			}
		}
		DecimalFormat df = null;

		df = new DecimalFormat(sformat);

		// 0.00 --->.00 格式化为正数时
		// -0.000---->-.000
		// 负数时
		if (num == 0)
		{
			// Zero bypasses DecimalFormat and returns a literal "0" or "0.00"-style string.
			// Because -0.0 == 0 is true, negative zero also prints without a sign.
			sformat = "0";
			if (dig != 0)
			{
				sformat = sformat + ".";
				for (int i = 0; i < dig; i++)
				{
					sformat = sformat + "0";
				}
			}
			return sformat;
		}
		String retValue = df.format(num);
		// A "#" integer part drops the leading zero below 1. So 0.25 formats as ".25" and is
		// repaired to "0.25", and -0.25 goes from "-.25" to "-0.25".
		if (retValue.startsWith("."))
		{
			retValue = "0" + retValue;
		} else if (retValue.startsWith("-."))
		{
			retValue = "-0" + retValue.substring(1);
		}
		return retValue;
	}

	/**
	 * Builds a default instance, then copies everything into it, including real data.
	 */
	public Object Clone(boolean bCopyTag)
	{
		BarChartDraw copy = new BarChartDraw();
		copy.Copy(this, true);

		return copy;
	}

	/**
	 * objx must be a BarChartDraw; the cast throws otherwise. Items and the y axis are copied into
	 * the existing objects, while the other fields are assigned.
	 */
	public boolean Copy(Object objx, boolean bCopyRealData)
	{
		super.Copy(objx, bCopyRealData);

		BarChartDraw obj = (BarChartDraw) objx;

		// 复制数据点表
		items.Copy(obj.items, true);
		backgroundColor = obj.backgroundColor;
		shadowDepth = obj.shadowDepth;
		tickColor = obj.tickColor;

		barWidth = obj.barWidth;

		tickSize = obj.tickSize;
		Font temp = obj.tickFont;
		tickFont = null;
		// Each font is rebuilt from its name, style and integer size, so only those three
		// attributes carry over.
		tickFont = new Font(temp.getFontName(), temp.getStyle(), temp.getSize());
		temp = obj.topLabelFont;
		topLabelFont = null;
		topLabelFont = new Font(temp.getFontName(), temp.getStyle(),
				temp.getSize());

		// 复制上下限
		upperLimitVisible = obj.upperLimitVisible;
		upperLimit = obj.upperLimit;
		upperLimitColor = obj.upperLimitColor;
		lowerLimitColor = obj.lowerLimitColor;
		topLabelColor = obj.topLabelColor;

		lowerLimitVisible = obj.lowerLimitVisible;
		lowerLimit = obj.lowerLimit;
		m_dRadian = obj.m_dRadian;
		clipAboveYMax = obj.clipAboveYMax;
		dataSourceName = obj.dataSourceName;
		// The provider is not taken from obj. It is looked up again through the factory by name,
		// and an empty name yields null.
		hisDataProvider = dataSourceName.length() != 0 ? HisDataProFactory
				.getHisDataProFactory().getXHisDataProvider(dataSourceName) : null;

		// The axis is copied into this chart's own axis instance.
		yAxis.Copy(obj.yAxis, true);

		return false;
	}

	/**
	 * Returns true when the key was handled. The superclass gets the first chance, then a
	 * non-singleton provider, then the keys below, matched mostly by localized label.
	 */
	public boolean dispatchProps(String g, String p, Object v)
	{
		if (super.dispatchProps(g, p, v))
		{
			return true;
		} else if (hisDataProvider != null && !hisDataProvider.isSingleton())
		{
			// A non-singleton provider is expected to implement XProperty; the cast throws
			// otherwise.
			if (((XProperty) hisDataProvider).dispatchProps(g, p, v))
			{
				return true;
			}
		}
		// p是配置文件中的键值
		if (p.equals(MyResourceManager.Configuration(MyResourceManager.Chart)))
		{
			// The chart-configuration key replaces the item list's contents with the value.
			items.Copy(v, true);
		} else if (g.equals(MyResourceManager.YAxis))
		{
			// Every key in the YAxis group goes to the axis, whatever its name.
			yAxis.dispatchProps(g, p, v);
		} else if (p.equals(RM.gs("图表X轴刻度颜色")))
		{
			if (v != null)
			{
				tickColor = (Color) v;
			}
		} else if (p.equals(RM.gs("图表X轴刻度大小")))
		{
			// Out-of-range sizes are corrected: 0 or less becomes 1, and 100 or more falls back to
			// 10. For example, 150 becomes 10.
			tickSize = (Integer) v;
			if (tickSize <= 0)
			{
				tickSize = 1;
			}
			if (tickSize >= 100)
			{
				tickSize = 10;
			}
		} else if (p.equals(RM.gs("图表X轴刻度字体")))
		{
			if (v != null)
			{
				tickFont = (Font) v;
			}
		} else if (p.equals(RM.gs("图表顶端标注字体")))
		{
			if (v != null)
			{
				topLabelFont = (Font) v;
			}
		} else if (p.equals(RM.gs("图表顶端标注颜色")))
		{
			if (v != null)
			{
				topLabelColor = (Color) v;
			}
		} else if (p.equals(RM.gs("背景颜色")))
		{
			if (v != null)
			{
				backgroundColor = (Color) v;
			}
		} else if (p.equals(RM.gs("背景深度")))
		{
			// Depth 0 or less becomes 1, and 300 or more falls back to 10.
			shadowDepth = (Integer) v;
			if (shadowDepth <= 0)
			{
				shadowDepth = 1;
			}
			if (shadowDepth >= 300)
			{
				shadowDepth = 10;
			}
		} else if (p.equals(RM.gs("图表子项宽度")))
		{
			// Width 0 or less becomes 1, and 800 or more falls back to 10.
			barWidth = (Integer) v;
			if (barWidth <= 0)
			{
				barWidth = 1;
			}
			if (barWidth >= 800)
			{
				barWidth = 10;
			}
		} else if (p.equals(RM.gs("标注上限")))
		{
			// Casts like this one unbox the value, so a null value throws NullPointerException.
			upperLimitVisible = (Boolean) v;
		} else if (p.equals(RM.gs("上限值")))
		{
			upperLimit = (Float) v;
		} else if (p.equals(RM.gs("上限颜色")))
		{
			upperLimitColor = (Color) v;
		} else if (p.equals(RM.gs("标注下限")))
		{
			lowerLimitVisible = (Boolean) v;
		} else if (p.equals(RM.gs("下限值")))
		{
			lowerLimit = (Float) v;
		} else if (p.equals(RM.gs("下限颜色")))
		{
			lowerLimitColor = (Color) v;
		} else if (p.equals(MyResourceManager.DataSource))
		{
			// The localized default label clears the source and the provider. Any other name is
			// looked up from the factory, which may give null.
			dataSourceName = v.toString();
			if (dataSourceName.equals(RM.gs("缺省")))
			{
				dataSourceName = "";
				this.hisDataProvider = null;
			} else
			{

				this.hisDataProvider = HisDataProFactory
						.getHisDataProFactory(//
						).getXHisDataProvider(dataSourceName);
			}
		} else if (p.equals(RM.gs("图表项名称旋转角度")))
		{
			// The rotation is clamped to 0..90 degrees. For example, -15 becomes 0 and 120 becomes
			// 90.
			this.m_dRadian = (Double) v;
			if (m_dRadian < 0)
			{
				m_dRadian = 0;
			} else if (m_dRadian > 90)
			{
				m_dRadian = 90;
			}
		} else if (p.equals(RM.gs("超过Y轴最大值不绘制")))
		{
			this.clipAboveYMax = (Boolean) v;
		} else
		{
			// Unknown keys return false so the caller can try elsewhere.
			return false;
		}

		return true;
	}

	/**
	 * Uses the same lookup order as dispatchProps. A non-null result from the superclass or the
	 * provider wins over this class's keys.
	 */
	public Object getProp(String g, String p)
	{
		Object curVal = super.getProp(g, p);
		if (curVal != null)
		{
			return curVal;
		}
		if (hisDataProvider != null && !hisDataProvider.isSingleton())
		{
			Object prop = ((XProperty) hisDataProvider).getProp(g, p);
			if (prop != null)
			{
				return prop;
			}
		}
		if (p.equals(MyResourceManager.Configuration(MyResourceManager.Chart)))
		{
			return items;
		} else if (g.equals(MyResourceManager.YAxis))
		{
			// The axis answers with an empty group name.
			return yAxis.getProp("", p);
		} else if (p.equals(RM.gs("背景颜色")))
		{
			return backgroundColor;
		} else if (p.equals(RM.gs("背景深度")))
		{
			// Primitive fields are returned autoboxed.
			return shadowDepth;
		} else if (p.equals(RM.gs("图表X轴刻度颜色")))
		{
			return tickColor;
		} else if (p.equals(RM.gs("图表X轴刻度大小")))
		{
			return tickSize;
		} else if (p.equals(RM.gs("图表X轴刻度字体")))
		{
			return tickFont;
		} else if (p.equals(RM.gs("图表顶端标注字体")))
		{
			return topLabelFont;
		} else if (p.equals(RM.gs("图表子项宽度")))
		{
			return barWidth;
		} else if (p.equals(RM.gs("标注上限")))
		{
			return upperLimitVisible;
		} else if (p.equals(RM.gs("上限值")))
		{
			return upperLimit;
		} else if (p.equals(RM.gs("上限颜色")))
		{
			return upperLimitColor;
		} else if (p.equals(RM.gs("下限颜色")))
		{
			return lowerLimitColor;
		} else if (p.equals(RM.gs("标注下限")))
		{
			return lowerLimitVisible;
		} else if (p.equals(RM.gs("下限值")))
		{
			return lowerLimit;
		} else if (p.equals(RM.gs("图表顶端标注颜色")))
		{
			return topLabelColor;
		} else if (p.equals(MyResourceManager.DataSource))
		{
			// The reverse of dispatchProps: an empty name is shown as the localized default label.
			if (this.dataSourceName.length() == 0)
			{
				return RM.gs("缺省");
			} else
			{
				return dataSourceName;
			}
		} else if (p.equals(RM.gs("图表项名称旋转角度")))
		{
			return this.m_dRadian;
		}else if (p.equals(RM.gs("超过Y轴最大值不绘制")))
		{
			return clipAboveYMax;
		}

		// Null signals a key this object does not know.
		return null;
	}

	/**
	 * Registers the editable properties under the chart-settings group with their type names. It
	 * then merges the axis's own table, removes the axis option for being on the right of a curve,
	 * and appends the data-source entry plus any provider properties.
	 */
	public boolean getPropTbl(PropertiesTblObj propTbl)
	{
		super.getPropTbl(propTbl);

		propTbl.addProp(RM.gs("图表设置"), RM.gs("背景颜色"), "Color");

		propTbl.addProp(RM.gs("图表设置"), RM.gs("背景深度"), "Integer");
		propTbl.addProp(RM.gs("图表设置"), RM.gs("图表X轴刻度颜色"), "Color");
		propTbl.addProp(RM.gs("图表设置"), RM.gs("图表X轴刻度大小"), "Integer");
		propTbl.addProp(RM.gs("图表设置"), RM.gs("图表X轴刻度字体"), "Font");

		propTbl.addProp(RM.gs("图表设置"), RM.gs("图表子项宽度"), "Integer");
		propTbl.addProp(RM.gs("图表设置"), RM.gs("标注上限"), "Boolean");
		propTbl.addProp(RM.gs("图表设置"), RM.gs("上限值"), "Float");
		propTbl.addProp(RM.gs("图表设置"), RM.gs("上限颜色"), "Color");
		propTbl.addProp(RM.gs("图表设置"), RM.gs("标注下限"), "Boolean");
		propTbl.addProp(RM.gs("图表设置"), RM.gs("下限值"), "Float");

		propTbl.addProp(RM.gs("图表设置"), RM.gs("下限颜色"), "Color");
		propTbl.addProp(RM.gs("图表设置"), RM.gs("图表顶端标注字体"), "Font");
		propTbl.addProp(RM.gs("图表设置"), RM.gs("图表顶端标注颜色"), "Color");
		
		propTbl.addProp(RM.gs("图表设置"), MyResourceManager.Configuration(MyResourceManager.Chart)//
				, MyResourceManager.Configuration(MyResourceManager.Chart));
		
		propTbl.addProp(RM.gs("图表设置"), RM.gs("图表项名称旋转角度"), "Double");
		
		
		propTbl.addProp(RM.gs("图表设置"), RM.gs("超过Y轴最大值不绘制"), "Boolean");
		

		// 再获取Y轴的
		PropertiesTblObj xyPropTbl = new PropertiesTblObj();
		// The axis properties are collected in a separate table so they can be regrouped under
		// YAxis before merging.
		yAxis.getPropTbl(xyPropTbl);
		xyPropTbl.resignGroup(MyResourceManager.YAxis);
		propTbl.combinePropTbl(xyPropTbl);

		propTbl.RemoveProp(RM.gs("坐标轴位于曲线右侧"));

		// 在最后追加数据源相关的属性设置
		propTbl.addProp(RM.gs("数据源设置"), MyResourceManager.DataSource//
				, RM.gs("历史数据源")).setneedrefresh();

		// 数据源自带的属性
		if (this.hisDataProvider != null && !this.hisDataProvider.isSingleton())
		{
			((XProperty) hisDataProvider).getPropTbl(propTbl);
		}

		// Always returns false, after the superclass and this class have both added their entries.
		return false;
	}

	/**
	 * The read order must match Save exactly: superclass, axis, items, then the fields in the same
	 * sequence. Gated fields (version 457, 495, 507, 494) keep their current values when the file
	 * is older.
	 */
	public boolean Load(XArchive ar, int nLoadFnFlag, int nVer)
	{
		super.Load(ar, nLoadFnFlag, nVer);

		yAxis.Load(ar, nLoadFnFlag, nVer);

		items.readFrom(ar, nLoadFnFlag, nVer);

		try
		{
			backgroundColor = (Color) ar.readObject();

			shadowDepth = ar.readInt();

			tickColor = (Color) ar.readObject();
			tickSize = ar.readInt();
			Object obj = ar.readObject();
			tickFont = (Font) obj;
			barWidth = ar.readInt();

			upperLimitVisible = ar.readBoolean();
			upperLimit = ar.readFloat();
			upperLimitColor = (Color) ar.readObject();
			lowerLimitVisible = ar.readBoolean();
			lowerLimit = ar.readFloat();
			// Files older than version 457 keep the constructor default for lowerLimitColor.
			if (nVer >= 457)
			{
				lowerLimitColor = (Color) ar.readObject();
			}

			topLabelFont = (Font) ar.readObject();
			topLabelColor = (Color) ar.readObject();

			if (nVer >= 495)
			{
				this.m_dRadian = ar.readDouble();

			}
			
			if (nVer >= 507)
			{
				this.clipAboveYMax = ar.readBoolean();

			}
			
			// The data-source block comes after the clipping flag, in the same order Save writes
			// them, even though its gate number is lower.
			if (nVer >= 494)
			{
				this.dataSourceName = ar.readString();
				if (dataSourceName.length() != 0)
				{
					hisDataProvider = HisDataProFactory
							.getHisDataProFactory().getXHisDataProvider(
									dataSourceName);
					// Provider state is read back only under the same non-singleton condition Save
					// uses to write it.
					if (hisDataProvider != null && !hisDataProvider.isSingleton())
					{

						((IXStorage) hisDataProvider).Load(ar);
					}
				}
			}
		} catch (ClassNotFoundException e)
		{
			// 找不到类定义

		} catch (IOException e1)
		{

		}
		// Load returns true even when an IOException or ClassNotFoundException stops the read
		// partway. Fields not yet read then keep their previous values.
		return true;
	}

	/**
	 * Always writes the full newest layout. nVer is passed on to the superclass, the axis and the
	 * items but does not gate any field here.
	 */
	public boolean Save(XArchive ar, int nLoadFnFlag, int nVer)
	{

		super.Save(ar, nLoadFnFlag, nVer);
 

		try
		{
			// An UncheckedIOException from the axis or the items returns false before any chart
			// field is written.
			yAxis.Save(ar, nLoadFnFlag, nVer);
			items.writeTo(ar, nLoadFnFlag, nVer);
		} catch (java.io.UncheckedIOException e)
		{
			return false;
		}

		try
		{
			ar.writeObject(backgroundColor);

			ar.writeInt(shadowDepth);

			ar.writeObject(tickColor);
			ar.writeInt(tickSize);
			ar.writeObject(tickFont);
			ar.writeInt(barWidth);

			ar.writeBoolean(upperLimitVisible);
			ar.writeFloat(upperLimit);
			ar.writeObject(upperLimitColor);
			ar.writeBoolean(lowerLimitVisible);
			ar.writeFloat(lowerLimit);

			ar.writeObject(lowerLimitColor);
			
			ar.writeObject(topLabelFont);
			ar.writeObject(topLabelColor);
			ar.writeDouble(this.m_dRadian);
			ar.writeBoolean(this.clipAboveYMax);

			
			ar.writeString(dataSourceName);
			// Provider state is written only when a name is set and a non-singleton provider exists.
			if (dataSourceName.length() != 0 && hisDataProvider != null
					&& !hisDataProvider.isSingleton())
			{
				((IXStorage) hisDataProvider).Save(ar);
			}
		} catch (IOException e1)
		{

		}
		// Returns false after writing, whether or not an IOException interrupted the field writes.
		return false;
	}

	// 从下属数据点获取信息以刷新
	public /*override*/void Touch(int nSrcSign)
	{
		// Each item with a nonempty dataPoint has its value fetched by that name through
		// bda.varProvider.
		boolean needRefresh = false;
		for (int i = 0; i < items.getCount(); i++)
		{
			ChartItem item = items.getItem(i);
			// 存在有效的数据点时
			if (item.dataPoint.length() != 0)
			{
				Object curVal = bda.varProvider.getVar(item.dataPoint);
				if (curVal == null)
				{
					// A null value keeps the item's previous weight.
					continue;
				}
				// Values are converted to float and compared exactly, so any change marks the
				// chart for refresh.
				float fValue = PropertyValue.toFloat(curVal);
				if (fValue != item.weight)
				{
					needRefresh = true;
					item.weight = fValue;
				}
			}
		}

		// 触发通信事件，以触发刷新
		if (needRefresh)
		{
			// One notification covers all changed items.
			bda.sourceData.onPropChangedNotify(this);
		}
	}

	/**
	 * The bounds are widened with a margin of 25 via ShapeFunc.InflateRectTo.
	 */
	public /*override*/Rectangle2D GetRefreshRect(double scale)
	{
		Rectangle rect = GetRect(scale).getBounds();
		ShapeFunc.InflateRectTo(rect, 25);
		return rect;
	}

	/**
	 * Each variable referenced by any item is paired with the localized chart-data-property label.
	 */
	public /*override*/Vector seekVarConsumerInfo(VariableIdMapper idset)
	{
		Vector info = new Vector();
		for (int i = 0; i < this.items.getCount(); i++)
		{
			ChartItem item = items.getItem(i);
			Vector vars = item.seekAllRefVar(idset);
			// The cast assumes every element the item returns is a String.
			for (String var : (Vector<String>) vars)
			{
				info.add(new VarReferenceHelper.VarPair( var, RM.gs("图表数据属性")));
			}
		}
		return info;
	}

	/**
	 * Concatenates each item's references; duplicates across items are kept.
	 */
	public /*override*/Vector seekAllRefVar(VariableIdMapper idset)
	{
		// 将各项表达式串对应的变量全部加入
		Vector var = new Vector();
		for (int i = 0; i < this.items.getCount(); i++)
		{
			ChartItem itemt = items.getItem(i);
			var.addAll(itemt.seekAllRefVar(idset));
		}
		return var;
	}

	/**
	 * Delegates the rename of changed variables to each item in turn.
	 */
	public /*override*/void ApplyVarRepalce(HashMap chgedVars, VariableIdMapper idset)
	{
		// 替换所有item的表达式串
		for (int i = 0; i < items.getCount(); i++)
		{
			ChartItem item = items.getItem(i);
			item.ApplyVarRepalce(chgedVars, idset);
		}
	}

	/**
	 * An empty array: no driver mode is offered.
	 */
	@Override
	public int[] getSupportDriverMode()
	{
		return new int[0];
	}
	

	/**
	 * Binding happens only for a column-data-set provider that names a source. The sibling
	 * component with that name must hold a DataSourceDraw; its dataset is given to the provider,
	 * and this chart is registered as a listener so that data changes reach refreshItems.
	 */
	@Override
	public /*virtual*/ void bindK(GraphObject sizk)
	{
		if (sizk == null || hisDataProvider == null )
		{
			return;
		}
		if (hisDataProvider instanceof ColumnDataSetHisDataProvider)
		{
			String sourceName = ((ColumnDataSetHisDataProvider)hisDataProvider).sourceComponentName;
			
			if (sourceName != null && sourceName.length() > 0)
			{
				XUIComponent comp = sizk.findBrother(sourceName);
				if (comp != null 
						&& comp.GetDrawObject() instanceof DataSourceDraw)
				{
					DataSetBase dataSource = ((DataSourceDraw)comp.GetDrawObject()).getDataset();
					((ColumnDataSetHisDataProvider)hisDataProvider).setDataSet(dataSource);
					((ColumnDataSetHisDataProvider)hisDataProvider).addListener(this);
				}
			}
		}
		
	}

	/**
	 * The item list is replaced wholesale by one built from the provider's draw items. Earlier
	 * items, with their colors and dataPoint names, are dropped.
	 */
	public void refreshItems()
	{
		// 根据DataSet重建图表项
		if (this.hisDataProvider != null
				&& hisDataProvider instanceof ColumnDataSetHisDataProvider)
		{
			Vector datas =
					((ColumnDataSetHisDataProvider)hisDataProvider).getDrawItems();
			items = new ChartItemList(datas);
		}

		// Repaint is requested only when a notification target exists.
		if ( bda.sourceData != null)
		{
			bda.sourceData.onPropChangedNotify(this);
		}

	}
	

	/**
	 * The provider's change callback rebuilds the items and requests a repaint.
	 */
	@Override
	public void onHisDataChanged()
	{
		// 接受到历史数据
		refreshItems();
	}
}
