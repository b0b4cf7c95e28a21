/*
 * Models an elliptical arc as a bounding box in unscaled units, start and end angles in degrees,
 * and an Arc2D closure type. Shapes, hit regions and drawings are built on demand as Arc2D objects
 * from these fields, scaled by a zoom factor, with the sweep always taken as endAngle minus
 * startAngle. Property get and set, the property table, Copy, and Save/Load all go through the
 * same seven fields, and Save and Load must keep the same field order. TransformDraw rotates or
 * mirrors the box about a base point, rewrites the angles to match, then rebuilds the box from two
 * corners.
 */
package RalraVio.GUI.BaseDraw;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.PropertyValue;
import RalraVio.GUI.ShapeFunc;
import RalraVio.GUI.DrawUtil;
import RalraVio.GUI.AreaDrawObject;
import RalraVio.GUI.HitResult;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;

public class ArcOb extends SimpleDrawOb {
	/**
	 * These equal the Arc2D closure types, so arcType can be passed straight to the Arc2D
	 * constructor.
	 */
	public static final int MODE_OPEN = Arc2D.OPEN;
	public static final int MODE_CHORD = Arc2D.CHORD;
	public static final int MODE_PIE = Arc2D.PIE;
	/**
	 * The box is kept at scale 1; every method that takes a zoom or scale multiplies these values
	 * when building a shape and divides by it when storing one.
	 */
	public double left = 0;
	public double top = 0;
	public double width = 0;
	public double height = 0;
	/**
	 * Angles are in degrees as Arc2D uses them: 0 points right and positive values turn
	 * counterclockwise on screen.
	 */
	public double startAngle = 0.0;
	public double endAngle = 0.0;

	public int arcType = ArcOb.MODE_OPEN;

	public ArcOb() {
		super((short) 7, false);
		enbaleRotate(true);
	}

	public ArcOb(int mode) {
		super((short) 7, false);
		arcType = mode;
		enbaleRotate(true);
	}

	/**
	 * Builds a circular arc: the radius is the distance from center to pStart, and pEnd only
	 * supplies a direction. Worked case: center (0,0) and start (10,0) give box (-10,-10,20,20)
	 * with startAngle 0.
	 */
	public ArcOb(Point2D pCenter, Point2D pStart, Point2D pEnd, int iMode) {
		super((short) 7, false);
		double radius = pCenter.distance(pStart);
		left = pCenter.getX() - radius;
		top = pCenter.getY() - radius;
		width = 2 * radius;
		height = 2 * radius;
		Point2D v = new Point2D.Double(pStart.getX() - pCenter.getX(), pStart
				.getY()
				- pCenter.getY());
		// Screen y grows downward while Arc2D angles turn counterclockwise, so y is negated before
		// atan2. An end point (0,-10) gives v = (0,10) and endAngle 90.
		v.setLocation(v.getX(), 0 - v.getY());
		startAngle = Math.atan2(v.getY(), v.getX()) * 180 / Math.PI;
		v = new Point2D.Double(pEnd.getX() - pCenter.getX(), pEnd.getY()
				- pCenter.getY());
		v.setLocation(v.getX(), 0 - v.getY());

		endAngle = Math.atan2(v.getY(), v.getX()) * 180 / Math.PI;
		arcType = iMode;
		enbaleRotate(true);
	}

	/**
	 * Clones by building a default arc and letting Copy overwrite the superclass state and all
	 * seven arc fields.
	 */
	public Object Clone(boolean basiconly) {
		ArcOb op = new ArcOb();
		op.Copy(this, basiconly);
		return op;
	}

	/**
	 * ob must be an ArcOb, or the cast throws ClassCastException after the superclass has already
	 * copied its part.
	 */
	public boolean Copy(Object ob, boolean basiconly) {
		super.Copy(ob, basiconly);
		ArcOb arc = (ArcOb) ob;

		this.left = arc.left;
		this.top = arc.top;
		this.width = arc.width;
		this.height = arc.height;
		this.arcType = arc.arcType;
		this.startAngle = arc.startAngle;
		this.endAngle = arc.endAngle;
		return true;
	}

	public Shape ToShape(double scale) {
		Shape shape = new Arc2D.Double(left * scale, top * scale, width
				* scale, height * scale, startAngle, endAngle - startAngle,
				arcType);
		return shape;
	}

	/**
	 * Area closes any open outline, so an OPEN arc becomes the region between the curve and its
	 * chord.
	 */
	public AreaDrawObject translateToShape() {
		Shape arc = ToShape(1.0);
		Area area = new Area(arc);
		return new AreaDrawObject(area);
	}

	/**
	 * Keys the superclass handles win. A recognised key returns true even when its value is out of
	 * range and ignored. Left and top accept up to 10000 with no lower bound, width and height up
	 * to 2000, and angles only within -360..360. The mode is stored unchecked.
	 */
	public boolean dispatchProps(String strCatalog, String key, Object value) {
		if (super.dispatchProps(strCatalog, key, value)) {
			return true;
		}
		if (key.equals(MyResourceManager.Left)) {
			double dl = ((Double) value).doubleValue();
			if (dl <= 10000.0)
				left = dl;
		} else if (key.equals(MyResourceManager.Up)) {
			double dt = ((Double) value).doubleValue();
			if (dt <= 10000.0)
				top = dt;
		} else if (key.equals(MyResourceManager.Width)) {
			double w = ((Double) value).doubleValue();
			if (w <= 2000.0)
				width = w;
		} else if (key.equals(MyResourceManager.Height)) {
			double h = ((Double) value).doubleValue();
			if (h <= 2000.0)
				height = h;
		} else if (key.equals(MyResourceManager.ComProperty_Arc_Start)) {
			double s = ((Double) value).doubleValue();
			if (s <= 360.0 && s >= (-360.0))
				startAngle = s;
		} else if (key.equals(MyResourceManager.ComProperty_Arc_End)) {
			// Only the end angle is converted through PropertyValue; the other keys need the exact
			// boxed type or throw ClassCastException.
			double e = PropertyValue.toDouble(value);
			if (e <= 360.0 && e >= (-360.0))
				endAngle = e;
		} else if (key.equals(MyResourceManager.ComProperty_Arc_Mode)) {
			int open = ((Integer) value).intValue();
			arcType = open;
		} else
			return false;
		return true;
	}

	/**
	 * The superclass is asked first, and any non-null answer from it is returned unchanged.
	 * Unknown keys give null.
	 */
	public Object getProp(String strCatalog, String key) {
		Object obj = super.getProp(strCatalog, key);
		if (obj != null) {
			return obj;
		}
		if (key.equals(MyResourceManager.Left)) {
			return Double.valueOf(left);
		} else if (key.equals(MyResourceManager.Up)) {
			return Double.valueOf(top);
		} else if (key.equals(MyResourceManager.Width)) {
			return Double.valueOf(width);
		} else if (key.equals(MyResourceManager.Height)) {
			return Double.valueOf(height);
		} else if (key.equals(MyResourceManager.ComProperty_Arc_Start)) {
			return Double.valueOf(startAngle);
		} else if (key.equals(MyResourceManager.ComProperty_Arc_End)) {
			return Double.valueOf(endAngle);
		} else if (key.equals(MyResourceManager.ComProperty_Arc_Mode)) {
			return Integer.valueOf(arcType);
		} else if (key.equals(RM.gs("开放形状"))) {
			if (arcType == Arc2D.OPEN) {
				return Boolean.valueOf(true);
			}
			return Boolean.valueOf(false);
		} else
			return null;

	}

	public boolean getPropTbl(PropertiesTblObj pt) {
		if (pt == null) {
			return false;
		}
		super.getPropTbl(pt);
		pt.addProp(MyResourceManager.Appearance, MyResourceManager.Left, MyResourceManager.Left_Oper, "Double");
		pt.addProp(MyResourceManager.Appearance, MyResourceManager.Up, MyResourceManager.Up_Oper, "Double");
		pt.addProp(MyResourceManager.Appearance, MyResourceManager.Width, MyResourceManager.Width_Oper, "Double");
		pt.addProp(MyResourceManager.Appearance, MyResourceManager.Height, MyResourceManager.Height_Oper, "Double");
		pt.addProp(MyResourceManager.Appearance, MyResourceManager.ComProperty_Arc_Start,
				MyResourceManager.ComProperty_Arc_Start, "Double");
		pt.addProp(MyResourceManager.Appearance, MyResourceManager.ComProperty_Arc_End,
				MyResourceManager.ComProperty_Arc_End, "Double");
		pt.addProp(MyResourceManager.Appearance, MyResourceManager.ComProperty_Arc_Mode,
				MyResourceManager.ComProperty_Arc_Mode, MyResourceManager.ComProperty_Arc_Mode);
		// The fill style entry is kept only for PIE arcs.
		if (arcType != Arc2D.PIE) {
			pt.RemoveProp(MyResourceManager.FillStyle);
		}
		return true;
	}

	/**
	 * With bHitCenter the whole bounding rectangle is tested. Otherwise the point is tested
	 * against a PIE wedge of the arc whatever arcType is, giving HitResult 3 inside the wedge and
	 * 0 outside.
	 */
	public HitResult GetHitInfo(Point2D point, double zoom, boolean bHitCenter) {
		if (bHitCenter) {
			return HitResult.hitTestRect(point, GetRect(zoom), IsFill(),
					GetLineThick(), 0.0, true);
		}
		Arc2D.Double arc = new Arc2D.Double(left * zoom, top * zoom, width
				* zoom, height * zoom, startAngle, endAngle - startAngle, Arc2D.PIE);
		if (arc.contains(point)) {
			return new HitResult(3);
		}
		return new HitResult(0);
	}

	public Area GetRealRgn(Rectangle2D rectDraw, double zoom) {
		Arc2D.Double arc = new Arc2D.Double(left * zoom, top * zoom, width
				* zoom, height * zoom, startAngle, endAngle - startAngle, arcType);
		Area area = new Area(arc);
		return area;
	}

	public Rectangle2D GetRect(double dScale) {
		Rectangle2D.Double rect = new Rectangle2D.Double(left * dScale, top
				* dScale, width * dScale, height * dScale);
		return rect;
	}

	/**
	 * This test uses the caller's bounds instead of the stored box, again with a PIE wedge.
	 */
	public boolean IsHitInBound(Point2D point, Rectangle2D rcBound) {
		Arc2D.Double arc = new Arc2D.Double(rcBound.getX(), rcBound.getY(),
				rcBound.getWidth(), rcBound.getHeight(), startAngle, endAngle - startAngle,
				Arc2D.PIE);
		if (arc.contains(point))
			return true;
		return false;
	}

	/**
	 * Reads after the superclass, in the order Save writes. On IOException it returns false with
	 * only some fields replaced, and the superclass result is not checked.
	 */
	public boolean Load(XArchive ar, int ver, int tag) {
		try {
			super.Load(ar, ver, tag);
			left = ar.readDouble();
			top = ar.readDouble();
			width = ar.readDouble();
			height = ar.readDouble();
			startAngle = ar.readDouble();
			endAngle = ar.readDouble();
			arcType = ar.readInt();
		} catch (IOException ex) {
			return false;
		}
		return true;
	}

	/**
	 * Draws into the given rectangle with no rotation applied. PIE and CHORD arcs are filled
	 * first. When the context is visible, black replaces the object's colours. With zero line
	 * thickness the method returns after the fill.
	 */
	public void Render(Graphics2D g, Rectangle2D rectDraw, DrawContext controlContext) {

		Arc2D shape = new Arc2D.Double(rectDraw.getX(), rectDraw.getY(),
				rectDraw.getWidth(), rectDraw.getHeight(), startAngle,
				endAngle - startAngle, arcType);
		if (arcType == Arc2D.PIE || arcType == Arc2D.CHORD) {
			DrawUtil.fillShape(g, this, shape.getBounds2D());
			if (controlContext != null && controlContext.isVisible()) {
				g.setColor(Color.black);
			}
			g.fill(shape);
			if (m_iLineThick == 0) {
				DrawUtil.reset();
				return;
			}
		}
		if (m_iLineThick != 0) {
			DrawUtil.applyObjectStroke(g, this, 1.0);
			if (controlContext != null && controlContext.isVisible()) {
				g.setColor(Color.black);
			}
			g.draw(shape);
		}
		DrawUtil.reset();
	}

	/**
	 * Draws at the given zoom, rotated about getRotateBase() by m_dRadian, which is converted from
	 * degrees and negated. The graphics transform is saved first and put back at the end, so the
	 * rotation does not leak into later drawing.
	 */
	public void Render(Graphics2D g, double zoom, DrawContext controlContext) {
		Rectangle2D rectDraw = GetRect(zoom);
		AffineTransform at = null;

		if(m_dRadian != 0){
			Point2D pt = getRotateBase();
			at = new AffineTransform();
			at = g.getTransform();
			g.rotate(0 - Math.toRadians(m_dRadian), pt.getX(), pt.getY());
		}

		Arc2D shape = new Arc2D.Double(rectDraw.getX(), rectDraw.getY(),
				rectDraw.getWidth(), rectDraw.getHeight(), startAngle,
				endAngle - startAngle, arcType);

		if (arcType == Arc2D.PIE || arcType == Arc2D.CHORD) {
			DrawUtil.fillShape(g, this, shape.getBounds2D());
			if (controlContext != null && controlContext.isVisible()) {
				g.setColor(Color.black);
			}
			g.fill(shape);
		}

		if (m_iLineThick != 0) {
			DrawUtil.applyObjectStroke(g, this, 1.0);
			// Gradient line: when bit 1 of m_sLineAffect is set and thickness is at least 3,
			// strokes are drawn from the full width down in steps of 2, each coloured between
			// m_crLineColor and m_crFillColor2. With thickness 5 at zoom 1, iSwing is (int)(2.5 +
			// 1) = 3 and the widths 5, 3, 1 use steps 2, 1, 0.
			if ((m_sLineAffect & 1) != 0 && m_iLineThick >= 3) {
				int iSwing = (int) (((double) m_iLineThick * zoom) / 2.0 + 1.0);
				Color c0 = m_crLineColor;
				for (int i = m_iLineThick; i > 0; i -= 2) {
					Stroke stroke = new BasicStroke(i, m_iCornerStyle,
							m_iJoinStyle);
					g.setStroke(stroke);
					if (controlContext != null && controlContext.isVisible()) {
						g.setColor(Color.black);
					} else {
						c0 = DrawUtil.interpolateColor(m_crLineColor,
								m_crFillColor2, iSwing, i / 2);
						g.setColor(c0);
					}
					g.draw(shape);
				}
			}
			else
				g.draw(shape);
		}
		DrawUtil.reset();

		if(m_dRadian != 0){
			g.setTransform(at);
		}
	}

	/**
	 * Pixel offsets are divided by zoom before being added. For example, dx = 20 at zoom 2 moves
	 * left by 10.
	 */
	public void OnOffset(int dx, int dy, double zoom) {
		double cx = (double) dx / zoom;
		double cy = (double) dy / zoom;
		left += cx;
		top += cy;
	}

	/**
	 * Writes after the superclass, in the same order Load reads.
	 */
	public boolean Save(XArchive ar, int ver, int tag) {
		try {
			super.Save(ar, ver, tag);
			ar.writeDouble(left);
			ar.writeDouble(top);
			ar.writeDouble(width);
			ar.writeDouble(height);
			ar.writeDouble(startAngle);
			ar.writeDouble(endAngle);
			ar.writeInt(arcType);
		} catch (IOException ex) {
			return false;
		}
		return true;
	}

	/**
	 * The new rectangle is in zoomed pixels, so each value is divided by zoom to store it at scale
	 * 1.
	 */
	public void OnAdjustRect(Rectangle2D newrect, double zoom) {
		left = newrect.getX() / zoom;
		top = newrect.getY() / zoom;
		width = newrect.getWidth() / zoom;
		height = newrect.getHeight() / zoom;
	}

	public int[] getSupportDriverMode() {
		return new int[] { 111, 110, 127, 112, 115, 116, 117, 121, 123, 124,
				119, 125, 130, 131, 142, 114, 719 };
	}

	public int[] getEventList() {
		return new int[] { 0, 2, 1, 7, 9, 11, 5, 6, 3, 8 };
	}

	/**
	 * Works on the box's two corners, then rebuilds left, top, width and height from them at the
	 * end. A null base point means the box centre. Method codes not listed here leave the corners
	 * unchanged.
	 */
	public boolean TransformDraw(int method, Object rotateBasePoint, Object arg) {
		Point2D pMin = new Point2D.Double(left, top);
		Point2D pMax = new Point2D.Double(left + width, top + height);
		switch (method) {
		case 0: // 向右旋转 - 90 - 简单旋转
			Point2D pRotateBase = (Point2D) rotateBasePoint;
			if (pRotateBase == null) {
				pRotateBase = new Point2D.Double(GetRect(1).getCenterX(), GetRect(1).getCenterY());
			}
			double dRadian = Math.PI / 2;
			// Rotates both corners 90 degrees about the base point. Their minimum becomes the new
			// top-left, and the absolute differences become the size.
			Point2D pMin1 = ShapeFunc.RotateDPoint(pRotateBase, pMin, dRadian);
			Point2D pMax1 = ShapeFunc.RotateDPoint(pRotateBase, pMax, dRadian);
			pMin.setLocation(Math.min(pMin1.getX(), pMax1.getX()), Math.min(pMin1.getY(), pMax1.getY()));
			pMax.setLocation(pMin.getX() + Math.abs(pMin1.getX() - pMax1.getX()), pMin.getY()
					+ Math.abs(pMin1.getY() - pMax1.getY()));

			// 更新扇形角度值
			startAngle += 90;
			endAngle += 90;
			// The angles are reduced mod 360 only when both lie in the same 360 block, so the
			// sweep is kept. For example, 300..350 becomes 390..440 and then 30..80, but 250..300
			// becomes 340..390 and stays that way.
			if ((int) startAngle / 360 == (int) endAngle / 360) {
				startAngle %= 360;
				endAngle %= 360;
			}
			break;
		case 1: // 左右对称旋转
			Point2D pRotateBase1 = (Point2D) rotateBasePoint;
			if (pRotateBase1 == null) {
				pRotateBase1 = new Point2D.Double(GetRect(1).getCenterX(), GetRect(1).getCenterY());
			}
			Point2D pMin2 = ShapeFunc.RotateDPoint(pRotateBase1, pMin, Math.PI);
			Point2D pMax2 = ShapeFunc.RotateDPoint(pRotateBase1, pMax, Math.PI);
			pMin.setLocation(Math.min(pMin2.getX(), pMax2.getX()), Math.min(pMin2.getY(), pMax2.getY()));
			pMax.setLocation(pMin.getX() + Math.abs(pMin2.getX() - pMax2.getX()), pMin.getY()
					+ Math.abs(pMin2.getY() - pMax2.getY()));

			// 更新扇形角度值
			startAngle += 180;
			endAngle += 180;
			if ((int) startAngle / 360 == (int) endAngle / 360) {
				startAngle %= 360;
				endAngle %= 360;
			}
			break;
		case 2:
			// 仅确定旋转基点, 图形不变
			Point2D pRotateBase2 = (Point2D) rotateBasePoint;
			if (pRotateBase2 == null) {
				pRotateBase2 = new Point2D.Double(GetRect(1).getCenterX(), GetRect(1).getCenterY());
			}
			break;
		case 3: // 左右镜像翻转
			Point2D pRotateBase3 = (Point2D) rotateBasePoint;
			if (pRotateBase3 == null) {
				pRotateBase3 = new Point2D.Double(GetRect(1).getCenterX(), GetRect(1).getCenterY());
			}
			Rectangle2D rect = GetRect(1);
			// The offset is truncated to an int before the box is shifted by twice it.
			int izoff = (int) (pRotateBase3.getX() - rect.getCenterX());
			pMin.setLocation(pMin.getX() + 2 * izoff, pMin.getY());
			pMax.setLocation(pMax.getX() + 2 * izoff, pMax.getY());

			// 更新绘制角度值
			double[] arr = new double[2];
			arr[0] = startAngle;
			arr[1] = endAngle;
			// A horizontal mirror maps each angle a to 180 - a. Start and end are then swapped so
			// the sweep stays positive: 30..90 becomes 150..90 and is stored as 90..150.
			for (int i = 0; i < 2; i++) {
				arr[i] = 180 - arr[i];
			}

			startAngle = arr[1] % 360;
			endAngle = arr[0] % 360;
			// When the reduced start ends up above the end, 360 is taken off the start so the
			// sweep is not negative.
			if (startAngle > endAngle) {
				startAngle = startAngle - 360;
			}
			break;
		case 4: // 上下镜像翻转
			Point2D pRotateBase4 = (Point2D) rotateBasePoint;
			if (pRotateBase4 == null) {
				pRotateBase4 = new Point2D.Double(GetRect(1).getCenterX(), GetRect(1).getCenterY());
			}
			Rectangle2D rect2 = GetRect(1);
			int izoff2 = (int) (pRotateBase4.getY() - rect2.getCenterY());
			pMin.setLocation(pMin.getX(), pMin.getY() + 2 * izoff2);
			pMax.setLocation(pMax.getX(), pMax.getY() + 2 * izoff2);

			// 更新绘制角度值
			double[] arr2 = new double[2];
			arr2[0] = startAngle;
			arr2[1] = endAngle;
			// A vertical mirror maps a to 360 - a with the same swap. For example, 30..90 becomes
			// 270..330.
			arr2[0] = 360 - arr2[0];
			arr2[1] = 360 - arr2[1];

			startAngle = arr2[1] % 360;
			endAngle = arr2[0] % 360;
			if (startAngle > endAngle) {
				startAngle = startAngle - 360;
			}
			break;
		}

		// 重构left,top,width,height
		Rectangle2D rect3 = ShapeFunc.PointToRect(pMin, pMax);
		left = rect3.getMinX();
		top = rect3.getMinY();
		width = rect3.getWidth();
		height = rect3.getHeight();

		return true;
	}

	@Override
	public boolean isFreeRotateEnable() {
		return false;
	}

}
