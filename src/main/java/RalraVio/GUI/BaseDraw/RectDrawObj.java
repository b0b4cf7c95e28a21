/*
 * Models a drawable rectangle stored as two corner points in unscaled units. Geometry queries, hit
 * tests and both Render overloads build a Rectangle2D from those corners by multiplying by the
 * view scale, while OnOffset and OnAdjustRect divide screen values by the scale to write back.
 * Appearance lives in a stroke width, a stroke style, line and fill colours, an edge type and a
 * fill flag. Those values are read and written by key through the property-table methods and
 * persisted by Save and Load in one fixed order. During a style-1 blink, the colour getters return
 * the blink configuration's colours instead of the stored ones.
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
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;

/**
 * Copy, getPropTbl, getProp, dispatchProps, Save and Load each let BaseDrawOb handle its part
 * before this class touches its own fields.
 */
public class RectDrawObj extends BaseDrawOb {

	/**
	 * Stroke width in unscaled units; Render multiplies it by the scale and clamps the result to
	 * at least 1, and GetRefreshRect pads by half of it plus one.
	 */
	protected short lineWidth;
	/**
	 * Selects the dash pattern that Render builds into its BasicStroke.
	 */
	protected short lineStyle;
	/**
	 * Save and getProp read these fields directly, so they never see blink colours.
	 */
	protected Color lineColor = Color.darkGray, fillColor = Color.BLUE;

	/**
	 * Corners in unscaled units. Load and the rotations keep topLeft as the smaller corner;
	 * setBounds, OnAdjustRect and the property setters write values as given, so topLeft is not
	 * guaranteed to be the smaller one.
	 */
	protected Point2D topLeft, bottomRight;
	protected int edgeType = 1; // 0: 无边框, 1: 直线边框, 2/3: 面板边框
	/**
	 * When false, Render skips the interior fill; the flag is also passed to both hit tests.
	 */
	protected boolean fillEnabled = true;

	/**
	 * Both corners start at the origin, giving an empty rectangle until setBounds, Load or a
	 * property write moves them.
	 */
	public RectDrawObj() {
		super(60);
		topLeft = new Point2D.Double(0, 0);
		bottomRight = new Point2D.Double(0, 0);
		enbaleRotate(true);
	}
	
	/**
	 * Same as the no-argument constructor, with b choosing whether the interior is filled.
	 */
	public RectDrawObj(boolean b){
		super(60);
		topLeft = new Point2D.Double(0, 0);
		bottomRight = new Point2D.Double(0, 0);
		enbaleRotate(true);
		fillEnabled = b;
	}

	/**
	 * The corners are copied into new points, so later changes to the caller's objects do not move
	 * this rectangle.
	 */
	public RectDrawObj(Point2D topLeft, Point2D bottomRight, boolean b) {
		super(60);
		this.topLeft = new Point2D.Double(topLeft.getX(), topLeft.getY());
		this.bottomRight = new Point2D.Double(bottomRight.getX(), bottomRight.getY());
		enbaleRotate(true);
		fillEnabled = b;
	}

	public void setLineWidth(short v) {
		lineWidth = v;
	}

	public void setLineStyle(short v) {
		lineStyle = v;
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
	 * The blink border colour is returned only when a blink configuration exists, the object is
	 * blinking and in its A state, and the configuration style is 1.
	 */
	public Color getLineColor() {
		if (blinkConf != null && isBlinkAState() && isBlink() && blinkConf.getStyle() == 1)
			return blinkConf.getBorderColor();
		return lineColor;
	}

	/**
	 * Follows the same blink rule as getLineColor, using the blink fill colour.
	 */
	public Color getFillColor() {
		if (blinkConf != null && isBlinkAState() && isBlink() && blinkConf.getStyle() == 1)
			return blinkConf.getFillColor();
		return fillColor;
	}

	/**
	 * Writes into the existing corner objects rather than replacing them; a rectangle (10, 20, 40,
	 * 60) gives corners (10, 20) and (50, 80).
	 */
	public void setBounds(Rectangle2D r) {
		topLeft.setLocation(r.getX(), r.getY());
		bottomRight.setLocation(r.getX() + r.getWidth(), r.getY() + r.getHeight());
	}

	public void setEdgeType(int t) {
		edgeType = t;
	}

	public int getEdgeType() {
		return edgeType;
	}

	@Override
	public Shape ToShape(double scale) {
		return GetRect(scale);
	}

	@Override
	public AreaDrawObject translateToShape() {
		// Built at scale 1.0, so the resulting area is in unscaled units.
		Area ar = new Area(ToShape(1.0));
		AreaDrawObject ado = new AreaDrawObject(ar);
		return ado;
	}

	@Override
	public Rectangle2D GetRect(double scale) {
		// Width and height are the corner differences, so topLeft (10, 20) and bottomRight (50,
		// 80) at scale 2 give x 20, y 40, width 80, height 120.
		return new Rectangle2D.Double(topLeft.getX() * scale, topLeft.getY() * scale, (bottomRight.getX() - topLeft.getX()) * scale,
				(bottomRight.getY() - topLeft.getY()) * scale);
	}

	@Override
	public void SetDrawContext(Object obj) {
		// A null context leaves every appearance field unchanged; any non-null argument must be a
		// DrawStyle, or the cast throws.
		if (obj == null)
			return;
		DrawStyle ds = (DrawStyle) obj;
		lineWidth = (short) ds.shapeKind;
		lineStyle = (short) ds.depth;
		lineColor = ds.fillColor;
		fillColor = ds.borderColor;
	}

	@Override
	public boolean Copy(Object o, boolean last) {
		// Throws ClassCastException unless o is a RectDrawObj; the base fields are copied before
		// this class's fields.
		super.Copy(o, last);
		lineWidth = ((RectDrawObj) o).getLineWidth();
		lineStyle = ((RectDrawObj) o).getLineStyle();
		// The stored colours are copied, never the blink colours.
		lineColor = ((RectDrawObj) o).lineColor;
		fillColor = ((RectDrawObj) o).fillColor;
		// Geometry goes through setBounds at scale 1.0, so the two objects never share corner
		// points.
		setBounds(((RectDrawObj) o).GetRect(1.0));
		edgeType = ((RectDrawObj) o).getEdgeType();
		fillEnabled = ((RectDrawObj) o).fillEnabled;
		return true;
	}

	@Override
	public Object Clone(boolean last) {
		// A fresh default instance is filled by Copy, so the clone gets its own corner points.
		RectDrawObj o = new RectDrawObj();
		o.Copy(this, true);
		return o;
	}

	@Override
	public boolean getPropTbl(PropertiesTblObj po) {
		// Returns false without touching po when it is null.
		if (po == null)
			return false;
		super.getPropTbl(po);
		po.addProp(MyResourceManager.Appearance, MyResourceManager.LineColor, MyResourceManager.LineColor_Oper,
				"Color");
		po.addProp(MyResourceManager.Appearance, MyResourceManager.FillColor, MyResourceManager.FillColor_Oper,
				"Color");
		po.addProp(MyResourceManager.Appearance, MyResourceManager.LineWidth, MyResourceManager.LineWidth_Oper,
				MyResourceManager.LineWidth);
		po.addProp(MyResourceManager.Appearance, MyResourceManager.LineStyle, MyResourceManager.LineStyle_Oper,
				MyResourceManager.LineStyle).setneedrefresh();
		// Right and Down are not listed here, yet getProp and dispatchProps still handle them by
		// key.
		po.addProp(MyResourceManager.Appearance, MyResourceManager.Left, MyResourceManager.Left_Oper, "Integer");
		po.addProp(MyResourceManager.Appearance, MyResourceManager.Up, MyResourceManager.Up_Oper, "Integer");
		po.addProp(MyResourceManager.Appearance, MyResourceManager.Width, MyResourceManager.Width_Oper, "Integer");
		po.addProp(MyResourceManager.Appearance, MyResourceManager.Height, MyResourceManager.Height_Oper, "Integer");
		po.addProp(MyResourceManager.Appearance, MyResourceManager.Edge, MyResourceManager.addSuffix2(MyResourceManager.Edge),
				MyResourceManager.Edge);
		// The fill flag is keyed by this RM.gs string; getProp and dispatchProps must make the
		// same call to match it.
		po.addProp(MyResourceManager.Appearance, RM.gs("是否填充"), RM.gs("是否填充."), "Boolean");
		return true;
	}

	@Override
	public Object getProp(String cate, String key) {
		// A non-null value from the base class wins, so a key the base answers is never handled
		// here.
		Object obj = super.getProp(cate, key);
		if (obj != null)
			return obj;
		obj = null;
		if (key.equals(MyResourceManager.LineColor)) {
			obj = lineColor;
		} else if (key.equals(MyResourceManager.FillColor)) {
			obj = fillColor;
		} else if (key.equals(MyResourceManager.LineWidth)) {
			// Numbers come back as Integer and coordinates are truncated, so an x of 10.7 reads as
			// 10.
			obj = (Integer) (int) lineWidth;
		} else if (key.equals(MyResourceManager.LineStyle)) {
			obj = (Integer) (int) lineStyle;
		} else if (key.equals(MyResourceManager.Left)) {
			obj = (Integer) (int) topLeft.getX();
		} else if (key.equals(MyResourceManager.Up)) {
			obj = (Integer) (int) topLeft.getY();
		} else if (key.equals(MyResourceManager.Right)) {
			obj = (Integer) (int) bottomRight.getX();
		} else if (key.equals(MyResourceManager.Down)) {
			obj = (Integer) (int) bottomRight.getY();
		} else if (key.equals(MyResourceManager.Edge)) {
			obj = (Integer) edgeType;
		} else if (key.equals(MyResourceManager.Width)) {
			// Width and Height use absolute differences, so they stay positive even when the
			// corners are reversed.
			obj = (Integer) (int) Math.abs(topLeft.getX() - bottomRight.getX());
		} else if (key.equals(MyResourceManager.Height)) {
			obj = (Integer) (int) Math.abs(topLeft.getY() - bottomRight.getY());
		} else if (key.equals(RM.gs("是否填充"))) {
			obj = fillEnabled;
		} 
		// Unknown keys yield null.
		return obj;
	}

	@Override
	public boolean dispatchProps(String cate, String key, Object val) {
		// Keys the base class accepts stop here; for any other key, val must have the type read
		// below, or the cast throws.
		if (super.dispatchProps(cate, key, val))
			return true;
		if (key.equals(MyResourceManager.LineColor)) {
			lineColor = (Color) val;
		} else if (key.equals(MyResourceManager.FillColor)) {
			fillColor = (Color) val;
		} else if (key.equals(MyResourceManager.LineWidth)) {
			lineWidth = (short) (int) (Integer) val;
		} else if (key.equals(MyResourceManager.LineStyle)) {
			lineStyle = (short) (int) (Integer) val;
		} else if (key.equals(RM.gs("是否填充"))) {
			fillEnabled = (Boolean) val;
		} else {
			if (key.equals(MyResourceManager.Left)) {
				// Left moves the rectangle and keeps its width: corners at x 10 and 50 with Left
				// 100 become 100 and 140.
				int ax = (Integer) val;
				// Values above 10000 are ignored, yet the key still counts as handled.
				if (ax <= 10000) {
					double dl = bottomRight.getX() - topLeft.getX();
					topLeft.setLocation(ax, topLeft.getY());
					bottomRight.setLocation(ax + dl, bottomRight.getY());
				}
			} else if (key.equals(MyResourceManager.Up)) {
				int ay = (Integer) val;
				// Up keeps the height the same way Left keeps the width.
				if (ay <= 10000) {
					double dl = bottomRight.getY() - topLeft.getY();
					topLeft.setLocation(topLeft.getX(), ay);
					bottomRight.setLocation(bottomRight.getX(), ay + dl);
				}
			} else if (key.equals(MyResourceManager.Right)) {
				// Right and Down move only the bottom-right corner, so they change the size.
				int x = (Integer) val;
				if (x <= 10000) {
					bottomRight.setLocation(x, bottomRight.getY());
				}
			} else if (key.equals(MyResourceManager.Down)) {
				int y = (Integer) val;
				if (y <= 10000) {
					bottomRight.setLocation(bottomRight.getX(), y);
				}
			} else if (key.equals(MyResourceManager.Width)) {
				int ax2 = (Integer) val;
				// Width and Height place bottomRight relative to topLeft: topLeft x 10 with Width
				// 30 gives a right edge at 40.
				bottomRight.setLocation(topLeft.getX() + ax2, bottomRight.getY());
			} else if (key.equals(MyResourceManager.Height)) {
				int ay2 = (Integer) val;
				bottomRight.setLocation(bottomRight.getX(), topLeft.getY() + ay2);
			} else if (key.equals(MyResourceManager.Edge)) {
				edgeType = (Integer) val;
			} else
				return false;
		}

		// Every matched key reaches here, including coordinate values skipped by the 10000 limit.
		return true;
	}

	@Override
	public Rectangle2D GetRefreshRect(double scale) {
		Rectangle2D rt = GetRect(scale);
		// The pad is lineWidth / 2 + 1 with integer division, so widths 2 and 3 both give 2 and
		// width 0 gives 1.
		ShapeFunc.InflateRectTo(rt, lineWidth / 2 + 1);
		return rt;
	}

	@Override
	public boolean Save(XArchive ar, int version, int path) {
		try {
			// The field order written here must match Load exactly; a failed write returns false.
			super.Save(ar, version, path);
			ar.writeObject(lineColor);
			ar.writeObject(fillColor);
			ar.writeShort(lineWidth);
			ar.writeShort(lineStyle);
			ar.writeDouble(topLeft.getX());
			ar.writeDouble(topLeft.getY());
			ar.writeDouble(bottomRight.getX());
			ar.writeDouble(bottomRight.getY());
			ar.writeInt(edgeType);
			ar.writeBoolean(fillEnabled);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	public boolean Load(XArchive ar, int version, int path) {
		try {
			super.Load(ar, version, path);
			// Reads in Save's order; an IOException or ClassNotFoundException returns false after
			// any earlier fields were already assigned.
			lineColor = (Color) ar.readObject();
			fillColor = (Color) ar.readObject();
			lineWidth = ar.readShort();
			lineStyle = ar.readShort();
			double x1 = ar.readDouble();
			double y1 = ar.readDouble();
			double x2 = ar.readDouble();
			double y2 = ar.readDouble();
			// Corners are normalised, so stored values x1,y1 = 50,80 and x2,y2 = 10,20 load as
			// topLeft (10, 20) and bottomRight (50, 80).
			topLeft.setLocation(Math.min(x1, x2), Math.min(y1, y2));
			bottomRight.setLocation(Math.max(x1, x2), Math.max(y1, y2));
			edgeType = ar.readInt();
			fillEnabled = ar.readBoolean();
			return true;
		} catch (ClassNotFoundException e) {
			return false;
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	public void Render(Graphics2D g, double scale, DrawContext dc) {
		Rectangle2D r = GetRect(scale);
		if (fillEnabled) {
			// The fill and the panel edges below use getFillColor(), which may return the blink
			// colour.
			g.setColor(getFillColor());
			g.fill(r);
		}
		// The line colour is set before the edge switch, even when edgeType is 0.
		g.setColor(getLineColor());
		float w = (float) (lineWidth * scale);
		// A scaled width below 1 is clamped: lineWidth 1 at scale 0.5 gives 0.5, drawn as 1, while
		// lineWidth 3 at scale 2 gives 6.
		if (w < 1)
			w = 1;
		BasicStroke bs = null;
		// lineStyle 0 is solid, 1 is dashed with length 5, and any other value is dashed with
		// length 2.
		if (lineStyle == 0)
			bs = new BasicStroke(w, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);
		else if (lineStyle == 1) {
			float[] farr = { 5 };
			bs = new BasicStroke(w, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1, farr, 0);
		} else {
			float[] farr = { 2 };
			bs = new BasicStroke(w, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1, farr, 0);
		}
		g.setStroke(bs);
		// Edge types other than 1, 2 and 3 draw no border, the same as 0.
		switch (edgeType) {
		case 0:
			break;
		case 1:
			g.draw(r);
			break;
		case 2:
			ShapeFunc.DrawPanel(g, r, lineWidth, getFillColor(), true);
			break;
		case 3:
			ShapeFunc.DrawPanel(g, r, lineWidth, getFillColor(), false);
			break;
		default:
			break;
		}
	}

	@Override
	public void Render(Graphics2D g, Rectangle2D rect, DrawContext dc) {
		// Draws into the given rectangle as is, without scaling, so the stroke width is lineWidth
		// clamped to at least 1.
		if (fillEnabled) {
			g.setColor(getFillColor());
			g.fill(rect);
		}
		float w = (float) (lineWidth * 1.0);
		if (w < 1)
			w = 1;
		BasicStroke bs = null;
		if (lineStyle == 0)
			bs = new BasicStroke(w, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);
		else if (lineStyle == 1) {
			float[] farr = { 5 };
			bs = new BasicStroke(w, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1, farr, 0);
		} else {
			float[] farr = { 2 };
			bs = new BasicStroke(w, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1, farr, 0);
		}
		g.setStroke(bs);
		switch (edgeType) {
		case 0:
			break;
		case 1:
			// Here the line colour is set only for the plain border; panel edges receive
			// getFillColor() as their colour argument.
			g.setColor(getLineColor());
			g.draw(rect);
			break;
		case 2:
			ShapeFunc.DrawPanel(g, rect, lineWidth, getFillColor(), true);
			break;
		case 3:
			ShapeFunc.DrawPanel(g, rect, lineWidth, getFillColor(), false);
			break;
		default:
			break;
		}
	}

	@Override
	public Area GetRealRgn(Rectangle2D rect, double scale) {
		Rectangle2D r = null;
		// A supplied rect is used as is; only a null rect falls back to this object's rectangle at
		// the given scale.
		if (rect == null)
			r = GetRect(scale);
		else
			r = rect;
		return new Area(r);
	}

	@Override
	public HitResult GetHitInfo(Point2D p, double scale, boolean strict) {
		// Tests against the scaled rectangle with the fill flag; strict is passed through
		// unchanged.
		return HitResult.hitTestRectBasic(p, GetRect(scale), fillEnabled, (short) 1, 0.0, strict);
	}

	@Override
	public boolean IsHitInBound(Point2D p, Rectangle2D rect) {
		// A non-strict test on the given rectangle; any hit kind other than 0 counts as inside.
		HitResult hr = HitResult.hitTestRectBasic(p, rect, fillEnabled, (short) 1, 0.0, false);
		if (hr.kind != 0)
			return true;
		else
			return false;
	}

	@Override
	public void OnOffset(int x, int y, double scale) {
		// Screen offsets become unscaled units, so x 10 at scale 2 moves both corners by 5.
		double dx = x / scale, dy = y / scale;
		topLeft.setLocation(topLeft.getX() + dx, topLeft.getY() + dy);
		bottomRight.setLocation(bottomRight.getX() + dx, bottomRight.getY() + dy);
	}

	@Override
	public void OnAdjustRect(Rectangle2D r, double scale) {
		// r is in scaled coordinates and each part is divided by scale, so r (20, 40, 80, 120) at
		// scale 2 gives corners (10, 20) and (50, 80).
		topLeft.setLocation(r.getX() / scale, r.getY() / scale);
		bottomRight.setLocation(r.getX() / scale + r.getWidth() / scale, r.getY() / scale + r.getHeight() / scale);
	}

	@Override
	public boolean TransformDraw(int type, Object obj, Object obj2) {
		Point2D origin = null;
		// Every branch returns false. When obj is given it must be a Point2D origin; a null origin
		// means the rectangle's own centre.
		switch (type) {
		case 0: // 绕中心旋转90度.
			origin = (Point2D) obj;
			if (origin == null) {
				origin = new Point2D.Double(GetRect(1.0).getCenterX(), GetRect(1.0).getCenterY());
			}
			Point2D lt = ShapeFunc.RotateDPoint(origin, topLeft, Math.PI / 2);
			Point2D rb = ShapeFunc.RotateDPoint(origin, bottomRight, Math.PI / 2);
			// The rotated corners are rebuilt as the minimum corner plus absolute extents, so
			// topLeft stays the smaller corner.
			topLeft.setLocation(Math.min(lt.getX(), rb.getX()), Math.min(lt.getY(), rb.getY()));
			bottomRight.setLocation(topLeft.getX() + Math.abs(lt.getX() - rb.getX()),
					topLeft.getY() + Math.abs(lt.getY() - rb.getY()));
			break;
		case 1: // 绕中心旋转180度.
			origin = (Point2D) obj;
			if (origin == null) {
				origin = new Point2D.Double(GetRect(1.0).getCenterX(), GetRect(1.0).getCenterY());
			}
			Point2D lt2 = ShapeFunc.RotateDPoint(origin, topLeft, Math.PI);
			Point2D rb2 = ShapeFunc.RotateDPoint(origin, bottomRight, Math.PI);
			topLeft.setLocation(Math.min(lt2.getX(), rb2.getX()), Math.min(lt2.getY(), rb2.getY()));
			bottomRight.setLocation(topLeft.getX() + Math.abs(lt2.getX() - rb2.getX()),
					topLeft.getY() + Math.abs(lt2.getY() - rb2.getY()));
			break;
		case 2:
			origin = (Point2D) obj;
			if (origin == null) {
				origin = new Point2D.Double(GetRect(1.0).getCenterX(), GetRect(1.0).getCenterY());
			}
			break;
		case 3: // 左右镜像.
			origin = (Point2D) obj;
			if (origin == null) {
				origin = new Point2D.Double(GetRect(1.0).getCenterX(), GetRect(1.0).getCenterY());
			}
			Rectangle2D r = GetRect(1.0);
			// The shift is twice the gap from the centre to the origin, truncated to int. Centre x
			// 30 with origin x 100 gives 70 and a shift of 140, moving the centre to 170; the
			// default origin gives a shift of 0.
			int x = (int) (origin.getX() - r.getCenterX());
			topLeft.setLocation(topLeft.getX() + x * 2, topLeft.getY());
			bottomRight.setLocation(bottomRight.getX() + x * 2, bottomRight.getY());
			break;
		case 4: // 上下镜像.
			origin = (Point2D) obj;
			if (origin == null) {
				origin = new Point2D.Double(GetRect(1.0).getCenterX(), GetRect(1.0).getCenterY());
			}
			Rectangle2D r2 = GetRect(1.0);
			// Uses the same mirror arithmetic vertically, with the centre y.
			int y = (int) (origin.getY() - r2.getCenterY());
			topLeft.setLocation(topLeft.getX(), topLeft.getY() + y * 2);
			bottomRight.setLocation(bottomRight.getX(), bottomRight.getY() + y * 2);
			break;
		default:
			break;
		}
		return false;
	}

}
