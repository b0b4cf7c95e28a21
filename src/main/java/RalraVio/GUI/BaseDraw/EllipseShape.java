/*
 * Models an ellipse by two opposite corner points in unscaled model units, and turns them into
 * Ellipse2D shapes, stroked outlines, hit-test areas and refresh bounds at any zoom scale. Most of
 * these start from GetRect, which builds the box from startPoint, endPoint and a scale. Property
 * editing goes through getPropTbl, getProp and dispatchProps. getProp and dispatchProps first
 * offer each request to the base class and handle only the names it declines. Save and Load write
 * and read the fields in one fixed order after the base class data, so the two must change
 * together.
 */
package RalraVio.GUI.BaseDraw;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.GUI.AreaDrawObject;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.DrawStyle;
import RalraVio.GUI.HitResult;
import RalraVio.GUI.ShapeFunc;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;

/**
 * The corner points may end up in either order after the setters or dispatchProps; only Load and
 * the two rotations reorder them so that startPoint is the top-left corner.
 */
public class EllipseShape extends BaseDrawOb{
	protected Color lineColor; // 线的颜色
	protected Color fillColor; // 填充颜色
	protected short lineWidth; // 线宽
	protected short lineStyle; // 线型
	/**
	 * startPoint and endPoint are opposite corners in model units; every scaled value is computed
	 * from them on demand.
	 */
	protected Point2D startPoint; // 起始点
	protected Point2D endPoint; // 结束点
	/**
	 * When false, Render only strokes the outline, and the bounding-box hit test is told that the
	 * interior is not filled.
	 */
	protected boolean filled = true;
	
	/**
	 * Takes filled from the argument; lineWidth and lineStyle keep their default 0, which Render
	 * draws as a solid outline one pixel wide.
	 */
	public EllipseShape(boolean b) {
		super(61);
		lineColor = Color.darkGray;
		fillColor = Color.BLUE;
		startPoint = new Point2D.Double(0, 0);
		endPoint = new Point2D.Double(0, 0);
		enbaleRotate(true);
		this.filled = b;
	}

	public EllipseShape() {
		super(61);
		lineColor = Color.darkGray;
		fillColor = Color.BLUE;
		startPoint = new Point2D.Double(0, 0);
		endPoint = new Point2D.Double(0, 0);
		enbaleRotate(true);
	}

	/**
	 * Copies the coordinates of pt1 and pt2 into new points, so later changes to the caller's
	 * points do not move the ellipse.
	 */
	public EllipseShape(Point2D pt1, Point2D pt2, boolean fill) {
		super(61);
		lineColor = Color.darkGray;
		fillColor = Color.BLUE;
		startPoint = new Point2D.Double(pt1.getX(), pt1.getY());
		endPoint = new Point2D.Double(pt2.getX(), pt2.getY());
		enbaleRotate(true);
		filled = fill;
	}
	public void setLineWidth(short w) {
		lineWidth = w;
	}
	public void setLineStyle(short s) {
		lineStyle = s;
	}
	public void setLineColor(Color c) {
		lineColor = c;
	}
	public void setFillColor(Color c) {
		fillColor = c;
	}
	
	public short getLineWidth() {
		return lineWidth;
	}
	
	public short getLineStyle() {
		return lineStyle;
	}
	
	/**
	 * Returns the blink border colour instead of the stored one only when blinkConf exists, the
	 * blink A state is active, blinking is on and the blink style is 1.
	 */
	public Color getLineColor() {
		if(blinkConf!=null && isBlinkAState() && isBlink()){
			if(blinkConf.getStyle()== 1){
				return blinkConf.getBorderColor();
			}
		}
		return lineColor;
	}
	
	/**
	 * Follows the same blink rule as getLineColor, but substitutes the blink fill colour.
	 */
	public Color getFillColor() {
		if(blinkConf!=null && isBlinkAState() && isBlink()){
			if(blinkConf.getStyle()== 1){
				return blinkConf.getFillColor();
			}
		}
		return fillColor;
	}
	/**
	 * Stores the rectangle as a corner plus its opposite corner, e.g. (10, 20, 30, 40) gives
	 * startPoint (10, 20) and endPoint (40, 60).
	 */
	public void setBounds(Rectangle2D r) {
		startPoint.setLocation(r.getX(), r.getY()); //角点
		endPoint.setLocation(r.getX() + r.getWidth(), r.getY() + r.getHeight()); //对边点
	}
	/**
	 * With scale 1 this gives the ellipse in model units, which translateToShape uses to build its
	 * Area.
	 */
	public Shape ToShape(double scale) {
		Rectangle2D r = GetRect(scale);
		return new Ellipse2D.Double(r.getX(), r.getY(), r.getWidth(), r.getHeight());
	}
	public AreaDrawObject translateToShape() {
		AreaDrawObject drawob;
		Area area = new Area(this.ToShape(1));
		drawob = new AreaDrawObject(area);
		return drawob;
	}
	/**
	 * Multiplies both the corner and the extent by scale, e.g. start (10, 20) and end (50, 40) at
	 * scale 2 give (20, 40, 80, 40). If endPoint lies left of or above startPoint, the width or
	 * height comes out negative.
	 */
	public Rectangle2D GetRect(double scale) {
		Rectangle2D newBound = new Rectangle2D.Double(startPoint.getX()*scale, startPoint
		    .getY()*scale, (endPoint.getX() - startPoint.getX()) * scale, (endPoint.getY()
		    - startPoint.getY()) * scale);
		return newBound;
	}
	/**
	 * Ignores a null context; a non-null one must be a DrawStyle, or the cast throws
	 * ClassCastException.
	 */
	public void SetDrawContext(Object ctx) {
		if (ctx == null)
			return;
		DrawStyle ts = (DrawStyle) ctx;
		this.lineWidth = (short) ts.shapeKind;
		this.lineStyle = (short) ts.depth;
		this.lineColor = ts.fillColor;
		this.fillColor = ts.borderColor;
	}
	public boolean Copy(Object obj, boolean round) {
		super.Copy(obj, round);
		// obj must be an EllipseShape. The stored colours are copied, never the blink colours.
		this.lineWidth = ((EllipseShape) obj).getLineWidth();
		this.lineStyle = ((EllipseShape) obj).getLineStyle();
		this.lineColor = ((EllipseShape) obj).lineColor;
		this.fillColor = ((EllipseShape) obj).fillColor;
		// GetRect(1) yields startPoint plus the extent, and setBounds adds the extent back, so
		// this copies both corner points.
		setBounds(((EllipseShape) obj).GetRect(1));
		this.filled = ((EllipseShape) obj).filled;
		return true;
	}
	/**
	 * Builds a default ellipse and overwrites its state through Copy.
	 */
	public Object Clone(boolean round) {
		EllipseShape ins = new EllipseShape();
		ins.Copy(this, true);
		return ins;
	}
	/**
	 * Returns false without touching a null table. Otherwise the base properties go in first, then
	 * the appearance entries; the last entry is the fill flag that getProp and dispatchProps read
	 * and write.
	 */
	public boolean getPropTbl(PropertiesTblObj propTabel) {
		if (propTabel == null)
			return false;
		String tabName = MyResourceManager.Appearance;
		super.getPropTbl(propTabel);
		propTabel.addProp(tabName, MyResourceManager.LineColor, MyResourceManager.LineColor_Oper
				, "Color");
		propTabel.addProp(tabName, MyResourceManager.FillColor, MyResourceManager.FillColor_Oper
				, "Color");
		propTabel.addProp(tabName, MyResourceManager.LineWidth, MyResourceManager.LineWidth_Oper
				, MyResourceManager.LineWidth);
		propTabel.addProp(tabName, MyResourceManager.LineStyle, MyResourceManager.LineStyle_Oper
				, MyResourceManager.LineStyle).setneedrefresh();
		propTabel.addProp(tabName, MyResourceManager.Left, MyResourceManager.Left_Oper, "Integer");
		propTabel.addProp(tabName, MyResourceManager.Up, MyResourceManager.Up_Oper, "Integer");
		propTabel
		    .addProp(tabName, MyResourceManager.Width, MyResourceManager.Width_Oper, "Integer");
		propTabel
		    .addProp(tabName, MyResourceManager.Height, MyResourceManager.Height_Oper, "Integer");
		propTabel.addProp(tabName, RM.gs("\u662f\u5426\u586b\u5145"), RM.gs("\u662f\u5426\u586b\u5145."), "Boolean");
		return true;
	}
	/**
	 * A non-null value from the base class wins, so a name the base class also answers never
	 * reaches the checks below; unknown names return null. Width and Height are absolute
	 * differences truncated to int, e.g. start x 50.7 and end x 10 give 40.
	 */
	public Object getProp(String tabParent, String propName) {
		Object result = super.getProp(tabParent, propName);
		if (result != null)
			return result;
		if (propName.equals(MyResourceManager.LineColor))
			return this.lineColor;
		else if (propName.equals(MyResourceManager.FillColor))
			return this.fillColor;
		else if (propName.equals(MyResourceManager.LineWidth))
			return (int) (this.lineWidth);
		else if (propName.equals(MyResourceManager.LineStyle))
			return (int) (this.lineStyle);
		else if (propName.equals(MyResourceManager.Left))
			return (int) startPoint.getX();
		else if (propName.equals(MyResourceManager.Up))
			return (int) startPoint.getY();
		else if (propName.equals(MyResourceManager.Right))
			return (int) endPoint.getX();
		else if (propName.equals(MyResourceManager.Down))
			return (int) endPoint.getY();
		else if (propName.equals(MyResourceManager.Width))
			return (int) Math.abs(startPoint.getX() - endPoint.getX());
		else if (propName.equals(MyResourceManager.Height))
			return (int) Math.abs(startPoint.getY() - endPoint.getY());
		else if (propName.equals(RM.gs("\u662f\u5426\u586b\u5145")))
			return filled;
		else
			return null;
	}
	/**
	 * Returns true when the base class or a branch below handled the name, and false for unknown
	 * names. Width and style values are narrowed from Integer to short, so values outside the
	 * short range wrap.
	 */
	public boolean dispatchProps(String tabParent, String propName, Object value) {
		if (super.dispatchProps(tabParent, propName, value))
			return true;
		if (propName.equals(MyResourceManager.LineColor))
			this.lineColor = (Color) value;
		else if (propName.equals(MyResourceManager.FillColor))
			this.fillColor = (Color) value;
		else if (propName.equals(MyResourceManager.LineWidth))
			this.lineWidth = (short) (int) (Integer) value;
		else if (propName.equals(MyResourceManager.LineStyle))
			this.lineStyle = (short) (int) (Integer) value;
		else if (propName.equals(RM.gs("\u662f\u5426\u586b\u5145")))
			filled = (boolean) (Boolean) value;
		else if (propName.equals(MyResourceManager.Left)) {
			// Moving the left edge keeps the width, e.g. start x 10, end x 50 and left 100 give
			// start x 100 and end x 140. Values above 10000 are ignored, but the method still
			// returns true.
			int left = (int) (Integer) value;
			if (left <= 10000) {
				double wide = endPoint.getX() - startPoint.getX();
				startPoint.setLocation(left, startPoint.getY());
				endPoint.setLocation(left + wide, endPoint.getY());
			}
		} else if (propName.equals(MyResourceManager.Up)) {
			// Does the same as Left on the y axis and keeps the height.
			int up = (int) (Integer) value;
			if (up <= 10000) {
				double wide = endPoint.getY() - startPoint.getY();
				startPoint.setLocation(startPoint.getX(), up);
				endPoint.setLocation(endPoint.getX(), up + wide);
			}
		} else if (propName.equals(MyResourceManager.Right)) {
			// Right and Down move only endPoint, so the size changes while startPoint stays where
			// it is.
			int right = (int) (Integer) value;
			if (right <= 10000) {
				endPoint.setLocation(right, endPoint.getY());
			}
		} else if (propName.equals(MyResourceManager.Down)) {
			int down = (int) (Integer) value;
			if (down <= 10000)
				endPoint.setLocation(endPoint.getX(), down);
		} else if (propName.equals(MyResourceManager.Width)) {
			// Width and Height have no upper limit and are measured from startPoint, e.g. start x
			// 10 with width 30 puts end x at 40.
			int wide = (int) (Integer) value;
			endPoint.setLocation(startPoint.getX() + wide, endPoint.getY());
		} else if (propName.equals(MyResourceManager.Height)) {
			int height = (int) (Integer) value;
			endPoint.setLocation(endPoint.getX(), startPoint.getY() + height);
		} else
			return false;
		return true;
	}
	/**
	 * Grows the scaled box by lineWidth / 2 + 1 using integer division, so a width of 5 adds 3;
	 * the margin itself is not multiplied by scale.
	 */
	public Rectangle2D GetRefreshRect(double scale) {
		Rectangle2D r1 = GetRect(scale);
		ShapeFunc.InflateRectTo(r1, lineWidth / 2 + 1);
		return r1;
	}
	/**
	 * After the base data the write order is line colour, fill colour, width, style, start x,
	 * start y, end x, end y, filled. An IOException returns false, possibly after part of the data
	 * has been written.
	 */
	public boolean Save(XArchive a, int version, int round) {
		try {
			super.Save(a, version, round);
			a.writeObject(lineColor);
			a.writeObject(fillColor);
			a.writeShort(lineWidth);
			a.writeShort(lineStyle);
			a.writeDouble(startPoint.getX());
			a.writeDouble(startPoint.getY());
			a.writeDouble(endPoint.getX());
			a.writeDouble(endPoint.getY());
			a.writeBoolean(filled);
		} catch (IOException ex) {
			return false;
		}
		return true;
	}
	
	/**
	 * Reads in the order Save writes. A ClassNotFoundException for a colour object or an
	 * IOException returns false, and the fields read so far keep their new values.
	 */
	public boolean Load(XArchive a, int version, int round) {
		try {
			super.Load(a, version, round);
			lineColor = (Color) a.readObject();
			fillColor = (Color) a.readObject();
			lineWidth = a.readShort();
			lineStyle = a.readShort();
			double x1, y1, x2, y2;
			x1 = a.readDouble();
			y1 = a.readDouble();
			x2 = a.readDouble();
			y2 = a.readDouble();
			// Reorders the corners so startPoint is top-left, e.g. stored corners (50, 40) and
			// (10, 20) load as (10, 20) and (50, 40); this keeps the width and height from GetRect
			// non-negative.
			startPoint.setLocation(Math.min(x1, x2), Math.min(y1, y2));
			endPoint.setLocation(Math.max(x1, x2), Math.max(y1, y2));
			filled = a.readBoolean();
		} catch (ClassNotFoundException ex) {
			return false;
		} catch (IOException ex) {
			return false;
		}
		return true;
	}
	
	/**
	 * Paints with the stored colour fields rather than the blink-aware getters. It fills first, so
	 * the outline is drawn over the fill.
	 */
	public void Render(Graphics2D g2d, double scale, DrawContext context) {
		Rectangle2D r = GetRect(scale);
		Ellipse2D.Double rect = new Ellipse2D.Double(r.getX(), r.getY(), r.getWidth(), r.getHeight());
		
		if (filled) {
			g2d.setColor(fillColor);
			g2d.fill(rect);
		}
		
		g2d.setColor(lineColor);
		// The stroke width scales with zoom but never drops below 1, e.g. width 1 at scale 0.5
		// still draws one pixel wide. Style 0 is solid, style 1 uses 5-unit dashes, and any other
		// value uses 2-unit dashes.
		float newWidth = (float) (lineWidth * scale);
		if (newWidth < 1) newWidth = 1;
		BasicStroke bs = null;
		if (lineStyle == 0)
			bs = new BasicStroke(newWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);
		else if (lineStyle == 1) {
			float dash[] = { 5.0f };
			bs = new BasicStroke(newWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1.0f, dash, 0.0f);
		} else {
			float dash[] = { 2.0f };
			bs = new BasicStroke(newWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1.0f, dash, 0.0f);
		}
		
		g2d.setStroke(bs);
		g2d.draw(rect);
	}
	/**
	 * Draws into the given rectangle exactly as passed. The stroke width is not scaled, has a
	 * minimum of 1 and uses the same style mapping as the other Render.
	 */
	public void Render(Graphics2D g2d, Rectangle2D rect, DrawContext context) {
		Ellipse2D.Double ellipse = new Ellipse2D.Double(rect.getX(), rect.getY(), rect.getWidth(),
		    rect.getHeight());
		if (filled) {
			g2d.setColor(fillColor);
			g2d.fill(ellipse);
		}
		g2d.setColor(lineColor);
		float newWidth = (float) (lineWidth * 1);
		if (newWidth < 1) newWidth = 1;
		BasicStroke bs = null;
		if (lineStyle == 0)
			bs = new BasicStroke(newWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);
		else if (lineStyle == 1) {
			float dash[] = { 5.0f };
			bs = new BasicStroke(newWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1.0f, dash, 0.0f);
		} else {
			float dash[] = { 2.0f };
			bs = new BasicStroke(newWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1.0f, dash, 0.0f);
		}
		g2d.setStroke(bs);
		g2d.draw(ellipse);
	}
	/**
	 * A null bound falls back to the scaled box from GetRect; a bound that is passed in is used
	 * without scaling.
	 */
	public Area GetRealRgn(Rectangle2D bound, double scale) {
		if (bound == null)
			bound = GetRect(scale);
		Area rgn = new Area(new Ellipse2D.Double(bound.getX(), bound.getY(), bound.getWidth(),
		    bound.getHeight()));
		return rgn;
	}
	
	/**
	 * With ignoreTransparent, the test runs against the bounding box through HitResult.hitTestRect
	 * and passes filled. Otherwise it tests the actual ellipse area and returns kind 3 inside and
	 * 0 outside.
	 */
	public HitResult GetHitInfo(Point2D pt, double scale, boolean ignoreTransparent) {
		if (ignoreTransparent) {
			Rectangle2D bound = GetRect(scale);
			HitResult hr = HitResult.hitTestRect(pt, bound, filled, (short) 1, 0.0,
					ignoreTransparent);
			return hr;
		} else {
			boolean result = GetRealRgn(null, scale).contains(pt);
			if (result)
				return new HitResult(3);
			else
				return new HitResult(0);
		}
		
	}
	/**
	 * Tests the ellipse inscribed in bound, which is taken as already scaled.
	 */
	public boolean IsHitInBound(Point2D pt, Rectangle2D bound) {
		boolean result = GetRealRgn(bound, 1).contains(pt);
		if (result)
			return true;
		else
			return false;
	}
	/**
	 * Offsets arrive in scaled units and are divided by scale, e.g. an offset of 10 at scale 2
	 * moves both corners 5 model units.
	 */
	public void OnOffset(int offsetX, int offsetY, double scale) {
		double dx = offsetX / scale;
		double dy = offsetY / scale;
		startPoint.setLocation(startPoint.getX() + dx, startPoint.getY() + dy);
		endPoint.setLocation(endPoint.getX() + dx, endPoint.getY() + dy);
	}
	/**
	 * Reverses GetRect by dividing the scaled bound by scale to get model corners, e.g. (20, 40,
	 * 80, 40) at scale 2 gives (10, 20) and (50, 40).
	 */
	public void OnAdjustRect(Rectangle2D bound, double scale) {
		startPoint.setLocation(bound.getX() / scale, bound.getY() / scale);
		endPoint
		    .setLocation(bound.getX() / scale + bound.getWidth() / scale, bound.getY() / scale
		        + bound.getHeight() / scale);
	}

	/**
	 * Returns false for every opKind. When param1 is null, each case uses the centre of the
	 * unscaled box.
	 */
	public boolean TransformDraw(int opKind, Object param1, Object param2) {
		switch (opKind) {
			case 0:{ // 旋转 90 度
				Point2D center = (Point2D) param1;
				if (center == null)
					center = new Point2D.Double(GetRect(1).getCenterX(), GetRect(1).getCenterY());
				Point2D p1 = ShapeFunc.RotateDPoint(center, startPoint, Math.PI / 2);
				Point2D p2 = ShapeFunc.RotateDPoint(center, endPoint, Math.PI / 2);
				// The rotated corners are rebuilt as a top-left corner plus absolute extents, so
				// the corners stay in order however they land.
				startPoint.setLocation(Math.min(p1.getX(), p2.getX()), Math
				    .min(p1.getY(), p2.getY()));
				endPoint.setLocation(startPoint.getX() + Math.abs(p1.getX() - p2.getX()), startPoint
				    .getY()
				    + Math.abs(p1.getY() - p2.getY()));
				break;
			}
			case 1:{ // 旋转 180 度
				Point2D center = (Point2D) param1;
				if (center == null)
					center = new Point2D.Double(GetRect(1).getCenterX(), GetRect(1).getCenterY());
				Point2D p1 = ShapeFunc.RotateDPoint(center, startPoint, Math.PI);
				Point2D p2 = ShapeFunc.RotateDPoint(center, endPoint, Math.PI);
				startPoint.setLocation(Math.min(p1.getX(), p2.getX()), Math
				    .min(p1.getY(), p2.getY()));
				endPoint.setLocation(startPoint.getX() + Math.abs(p1.getX() - p2.getX()), startPoint
				    .getY()
				    + Math.abs(p1.getY() - p2.getY()));
				break;
			}
			// Computes a centre but leaves both corners unchanged.
			case 2:{ // 不改变图形
				Point2D center = (Point2D) param1;
				if (center == null)
					center = new Point2D.Double(GetRect(1).getCenterX(), GetRect(1).getCenterY());
				break;
			}
			case 3:{ // 以中心的 x 为轴镜像
				Point2D center = (Point2D) param1;
				if (center == null)
					center = new Point2D.Double(GetRect(1).getCenterX(), GetRect(1).getCenterY());
				Rectangle2D r = GetRect(1);
				// Shifting by twice the distance from the box centre to the axis puts the box on
				// the other side, e.g. axis x 100 with box centre 40 moves it 120 to centre 160.
				// The distance is truncated to int first, so 2.7 becomes 2.
				int obstructure = (int) (center.getX() - r.getCenterX());
				startPoint.setLocation(startPoint.getX() + 2 * obstructure, startPoint.getY());
				endPoint.setLocation(endPoint.getX() + 2 * obstructure, endPoint.getY());
				break;
			}
			case 4:{ // 以中心的 y 为轴镜像
				Point2D center = (Point2D) param1;
				if (center == null)
					center = new Point2D.Double(GetRect(1).getCenterX(), GetRect(1).getCenterY());
				Rectangle2D r = GetRect(1);
				// Works like case 3, along y.
				int obstructure = (int) (center.getY() - r.getCenterY());
				startPoint.setLocation(startPoint.getX(), startPoint.getY() + 2 * obstructure);
				endPoint.setLocation(endPoint.getX(), endPoint.getY() + 2 * obstructure);
				break;
			}
			default:
				break;
		}
		return false;
	}
};
