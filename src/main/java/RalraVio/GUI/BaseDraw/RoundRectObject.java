/*
 * A rounded rectangle for the drawing editor, held as two corner points in unscaled model units.
 * GetRect, ToShape, GetRealRgn and the hit tests multiply those points by a view ratio. Render
 * rotates the graphics about the rotation base when m_dRadian is nonzero, fills by fill zone,
 * strokes the outline and then restores the saved transform. Copy, Save/Load, the property methods
 * and TransformDraw all read or rewrite the same two points plus the arc sizes and lighting flag.
 * Save and Load must keep the same field order.
 */
package RalraVio.GUI.BaseDraw;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.GUI.AreaDrawObject;
import RalraVio.GUI.DrawUtil;
import RalraVio.GUI.HitResult;
import RalraVio.GUI.ShapeFunc;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;

public class RoundRectObject extends SimpleDrawOb {
	/**
	 * GetRect takes width and height as end minus start, so if start lies right of or below end
	 * the rectangle gets a negative size.
	 */
	protected Point2D m_ptStart; // 左上角
	protected Point2D m_ptEnd; // 右下角

	/**
	 * These arc sizes go to RoundRectangle2D unscaled, so the corners keep the same size at every
	 * ratio; dispatchProps only accepts 0 to 100.
	 */
	protected double arcwidth = 3; // 水平方向2倍圆弧半径
	public double archeight = 3; // 垂直方向2倍圆弧半径

	/**
	 * 圆角矩形默认是不带有光照效果
	 */
	private boolean lighting = false;
	/**
	 * fillGradient paints top to bottom from the light yellow to the dark orange.
	 */
	private static final Color GRADIENT_YELLOW_LIGHT = new Color(255, 229, 63);
	private static final Color GRADIENT_ORANGE_DARK = new Color(255, 105, 0);
	/**
	 * drawGlow blends each inner/outer pair by a ratio that rises as the stroke gets thinner.
	 */
	private static final Color GLOW_INNER_COLOR = new Color(253, 239, 175, 148);
	private static final Color STROKE_INNER_COLOR = new Color(255, 209, 0);
	private static final Color GLOW_OUTER_COLOR = new Color(253, 239, 175, 124);
	private static final Color STROKE_OUTER_COLOR = new Color(255, 179, 0);

	/**
	 * Each constructor passes the same short 16 and a stand flag to the base, and turns rotation
	 * on.
	 */
	public RoundRectObject() {
		super((short) 16, false);
		m_ptStart = new Point2D.Double(0, 0);
		m_ptEnd = new Point2D.Double(0, 0);

		enbaleRotate(true);
	}

	public RoundRectObject(boolean bStand) {
		super((short) 16, bStand);
		m_ptStart = new Point2D.Double(0, 0);
		m_ptEnd = new Point2D.Double(0, 0);

		enbaleRotate(true);
	}

	/**
	 * Copies the coordinates into new points, so later edits to pt1 or pt2 do not move this
	 * object.
	 */
	public RoundRectObject(Point2D pt1, Point2D pt2, boolean bStand) {
		super((short) 16, bStand);
		m_ptStart = new Point2D.Double(pt1.getX(), pt1.getY());
		m_ptEnd = new Point2D.Double(pt2.getX(), pt2.getY());

		enbaleRotate(true);
	}
	
	/**
	 * The end is origin plus size; a negative width or height puts the end left of or above the
	 * start.
	 */
	public void SetRect(Rectangle2D r){
		m_ptStart.setLocation(r.getX(),r.getY());
		m_ptEnd.setLocation(r.getX() + r.getWidth(),r.getY() + r.getHeight());
	}

	@Override
	public Shape ToShape(double ratio) {
		Rectangle2D r = GetRect(ratio);
		RoundRectangle2D m_roundrect = new RoundRectangle2D.Double(
				r.getMinX(), r.getMinY(), r.getWidth(), r.getHeight(),
				arcwidth, archeight);
		return m_roundrect;
	}

	@Override
	public AreaDrawObject translateToShape() {
		// Ratio 1 keeps the area in model units.
		Area a = new Area(ToShape(1));
		return new AreaDrawObject(a);
	}

	@Override
	public Rectangle2D GetRect(double ratio) {
		return new Rectangle2D.Double(m_ptStart.getX() * ratio,
				m_ptStart.getY() * ratio, (m_ptEnd.getX() - m_ptStart
						.getX()) * ratio, (m_ptEnd.getY() - m_ptStart
						.getY()) * ratio);
	}

	@Override
	public boolean Copy(Object d, boolean bcreate) {
		super.Copy(d, bcreate);

		RoundRectObject rc = (RoundRectObject) d;

		SetRect(rc.GetRect(1));
		arcwidth = rc.arcwidth;
		archeight = rc.archeight;
		lighting = rc.lighting;
		return true;
	}

	@Override
	public Object Clone(boolean bcreate) {
		RoundRectObject rc = new RoundRectObject();
		rc.Copy(this, bcreate);
		return rc;
	}

	@Override
	public void Render(Graphics2D g2, double ratio, DrawContext dc) {
		Rectangle2D r = GetRect(ratio);

		AffineTransform transor = null;
		// Rotates by the negated angle in degrees about the rotation base. transor is only saved
		// here, so every restore is guarded by the same condition.
		if (m_dRadian != 0) {
			Point2D cpt = this.getRotateBase();
			AffineTransform trans = new AffineTransform();
			transor = g2.getTransform();
			g2.rotate(
					0 - Math.toRadians(m_dRadian),
					cpt.getX(),
					cpt.getY());
		}

		Shape shp = ToShape(ratio);

		if (IsFill()) {
			
			// With a nonzero zone, the whole shape is first painted with the background colour, so
			// the part left unfilled shows crFillBack.
			if (iFillZone != 0) {
				g2.setColor(crFillBack);
				g2.fill(shp);
			}
			
			DrawUtil.fillShape(g2, this, r);
			// Zones 1 to 4 clip the shape to a strip that is iFillRate of the size; zone 0 fills
			// all of it.
			switch (iFillZone) {
			case 0:
				g2.fill(shp);
				break;
			case 1:
				// Keeps the right part. Example: width 100 and rate 0.3 start the strip 70 in and
				// make it 30 wide.
				r.setRect(r.getMinX() + (1.0 - iFillRate) * r.getWidth(),
						r.getMinY(), r.getWidth() * iFillRate,
						r.getHeight());
				Area temp = new Area(shp);
				temp.intersect(new Area(r));
				g2.fill(temp);
				break;
			case 2:
				// Keeps the left part of the width.
				r.setRect(r.getMinX(), r.getMinY(), r.getWidth() * iFillRate, r.getHeight());
				Area temp1 = new Area(shp);
				temp1.intersect(new Area(r));
				g2.fill(temp1);
				break;
				// 从下向上填充
			case 3:
				r.setRect(r.getMinX(), r.getMinY() + (1.0 - iFillRate) * r.getHeight(),
						r.getWidth() , r.getHeight() * iFillRate);
				Area temp3 = new Area(shp);
				temp3.intersect(new Area(r));
				g2.fill(temp3);
				break;
			case 4:
				// Keeps the top part of the height.
				r.setRect(r.getMinX(), r.getMinY(),
						r.getWidth(), r.getHeight() * iFillRate);
				Area temp4 = new Area(shp);
				temp4.intersect(new Area(r));
				g2.fill(temp4);
				break;
			default:
				break;
			}
			// A zero thickness skips the outline and the flowObject, but still restores the
			// transform and resets DrawUtil.
			if(m_iLineThick == 0){
				if (m_dRadian != 0) {
					g2.setTransform(transor);
				}
				DrawUtil.reset();
				return;
			}
		}
		DrawUtil.applyObjectStroke(g2, this, 1);
		// Draws concentric strokes when bit 1 is set and the thickness is at least 3. Example:
		// thick 5 at ratio 1 gives mid (int)3.5 = 3 and widths 5, 3, 1 with steps 2, 1, 0, each
		// blended between the line colour and fill colour 2. The stroke widths are not scaled by
		// ratio.
		if ((m_sLineAffect & 1) != 0 && m_iLineThick >= 3) {
			int thick = m_iLineThick;
			int mid = (int)((thick*ratio) / 2 + 1);
			for (int i = thick; i > 0; i -= 2) {
				BasicStroke bs = new BasicStroke(i, m_iCornerStyle, m_iJoinStyle);
				g2.setStroke(bs);

				// A visible context forces black for every pass.
				if (dc != null && dc.isVisible()) {
					g2.setColor(Color.black);
				} else {
					Color clr = DrawUtil.interpolateColor(m_crLineColor,
							m_crFillColor2, mid, (i / 2));

					g2.setColor(clr);
				}

				g2.draw(shp);
			}
		}
		
		if (dc != null && dc.isVisible()) {
			g2.setColor(Color.black);
		}
		// Uses whatever stroke is current: the last, thinnest pass when the loop ran, otherwise
		// the one applyObjectStroke set.
		g2.draw(shp);

		DrawUtil.reset();
		// The flow object is drawn while the rotation is still applied.
		if (flowObject != null) {
			flowObject.draw(g2, this);
		}

		if (m_dRadian != 0) {
			g2.setTransform(transor);
		}
	}

	@Override
	public void Render(Graphics2D g2, Rectangle2D r, DrawContext dc) {
		// Saves the model rectangle first, moves the object into r at ratio 1, renders it, then
		// puts it back; without that order the object would stay moved.
		Rectangle2D rect = GetRect(1);
		OnAdjustRect(r, 1);

		Render(g2, 1, dc);

		OnAdjustRect(rect, 1);
	}

	@Override
	public Area GetRealRgn(Rectangle2D r, double ratio) {
		Shape shp = ToShape(ratio);
		Area a = new Area(shp);
		return a;
	}

	@Override
	public HitResult GetHitInfo(Point2D pos, double ratio, boolean zone) {
		// Hit testing uses the bounding rectangle, so clicks in the cut-off corners still count.
		Rectangle2D r = GetRect(ratio);
		return HitResult.hitTestRect(pos, r, IsFill(),
				(short) 1,
				 0, zone);
	}

	@Override
	public boolean IsHitInBound(Point2D p, Rectangle2D rect) {
		HitResult dhi = HitResult.hitTestRect(p, rect, IsFill(),
				(short) 1, 0, false);
		// Any nonzero hit kind counts as inside.
		if (dhi.kind != 0) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void OnOffset(int xOff, int yOff, double ratio) {
		// Screen offsets are divided by the ratio. Example: xOff 10 at ratio 2 moves both points
		// by 5.
		double dx = xOff / ratio;
		double dy = yOff / ratio;

		m_ptStart.setLocation(m_ptStart.getX() + dx, m_ptStart.getY() + dy);
		m_ptEnd.setLocation(m_ptEnd.getX() + dx, m_ptEnd.getY() + dy);
	}

	@Override
	public void OnAdjustRect(Rectangle2D rect, double ratio) {
		// The inverse of GetRect: the scaled rectangle is divided back into model units.
		m_ptStart.setLocation(rect.getX() / ratio, rect.getY() / ratio);
		m_ptEnd.setLocation(rect.getX() / ratio + rect.getWidth() / ratio,
				rect.getY() / ratio + rect.getHeight() / ratio);
	}

	@Override
	public boolean Save(XArchive oa, int viewtarget, int version) {
		try {
			super.Save(oa, viewtarget, version);

			oa.writeDouble(m_ptStart.getX());
			oa.writeDouble(m_ptStart.getY());
			oa.writeDouble(m_ptEnd.getX());
			oa.writeDouble(m_ptEnd.getY());

			oa.writeDouble(arcwidth);
			oa.writeDouble(archeight);
			
			oa.writeBoolean(lighting);
		} catch (IOException e) {
			return false;
		}
		return true;
	}

	@Override
	public boolean Load(XArchive ia, int viewtarget, int version) {
		try {
			super.Load(ia, viewtarget, version);

			// The four coordinates may come in any order; min and max rebuild start as the
			// top-left corner.
			double x1 = ia.readDouble();
			double y1 = ia.readDouble();
			double x2 = ia.readDouble();
			double y2 = ia.readDouble();

			m_ptStart.setLocation(Math.min(x1, x2), Math.min(y1, y2));
			m_ptEnd.setLocation(Math.max(x1, x2), Math.max(y1, y2));

			arcwidth = ia.readDouble();
			archeight = ia.readDouble();
			
			// Archives older than version 415 have no lighting flag, so the current value is kept,
			// which is false on a new object.
			if(version >= 415){
				lighting = ia.readBoolean();
			}
		} catch (IOException e) {
			return false;
		}
		return true;
	}

	@Override
	public boolean getPropTbl(PropertiesTblObj pto) {
		// Adds Left, Up, Width and Height as integers and the corner sizes as doubles. Right, Down
		// and lighting are handled by getProp and dispatchProps but are not added here.
		if (pto == null) {
			return false;
		}

		super.getPropTbl(pto);

		pto.addProp(MyResourceManager.Appearance, MyResourceManager.Left,
				MyResourceManager.Left_Oper, "Integer");
		pto.addProp(MyResourceManager.Appearance, MyResourceManager.Up,
				MyResourceManager.Up_Oper, "Integer");

		pto.addProp(MyResourceManager.Appearance, MyResourceManager.Width,
				MyResourceManager.Width_Oper, "Integer");
		pto.addProp(MyResourceManager.Appearance, MyResourceManager.Height,
				MyResourceManager.Height_Oper, "Integer");

		pto.addProp(MyResourceManager.Appearance,
				MyResourceManager.CornerWidth,
				MyResourceManager.addSuffix2(MyResourceManager.CornerWidth),
				"Double");
		pto.addProp(MyResourceManager.Appearance,
				MyResourceManager.CornerHeight,
				MyResourceManager.addSuffix2(MyResourceManager.CornerHeight),
				"Double");

		return true;
	}

	@Override
	public Object getProp(String pc, String name) {
		// A value from the base class takes precedence.
		Object obj = super.getProp(pc, name);
		if (obj != null) {
			return obj;
		}

		if (name.equals(MyResourceManager.Left)) {
			// Coordinates are cut to int. Width and height are absolute differences, so they stay
			// non-negative even when the points are reversed.
			return (int) m_ptStart.getX();
		} else if (name.equals(MyResourceManager.Up)) {
			return (int) m_ptStart.getY();
		} else if (name.equals(MyResourceManager.Right)) {
			return (int) m_ptEnd.getX();
		} else if (name.equals(MyResourceManager.Down)) {
			return (int) m_ptEnd.getY();
		} else if (name.equals(MyResourceManager.CornerWidth)) {
			return arcwidth;
		} else if (name.equals(MyResourceManager.CornerHeight)) {
			return archeight;
		} else if(name.equals(RM.gs("光照"))){
			return lighting;
		} else if (name.equals(MyResourceManager.Width)) {
			return (int) Math.abs(m_ptStart.getX() - m_ptEnd.getX());
		} else if (name.equals(MyResourceManager.Height)) {
			return (int) Math.abs(m_ptStart.getY() - m_ptEnd.getY());
		}
		return null;
	}

	@Override
	public boolean dispatchProps(String pc, String name, Object obj) {
		// A wrong value type throws ClassCastException. Values that are out of range are ignored,
		// yet true is still returned, because the name was handled.
		if (super.dispatchProps(pc, name, obj)) {
			return true;
		}

		if (name.equals(MyResourceManager.Left)) {
			// Moving the left edge keeps the width. Example: (10,20) to (60,50) with left 30 gives
			// (30,20) to (80,50).
			int left = ((Integer) obj).intValue();
			if (left <= 10000) {
				double w = m_ptEnd.getX() - m_ptStart.getX();
				m_ptStart.setLocation(left, m_ptStart.getY());
				m_ptEnd.setLocation(left + w, m_ptEnd.getY());
			}
		} else if (name.equals(MyResourceManager.Up)) {
			int top = ((Integer) obj).intValue();
			if (top <= 10000) {
				double h = m_ptEnd.getY() - m_ptStart.getY();
				m_ptStart.setLocation(m_ptStart.getX(), top);
				m_ptEnd.setLocation(m_ptEnd.getX(), top + h);
			}
		} else if (name.equals(MyResourceManager.Right)) {
			// Right, Down, Width and Height move only the end point, so the start stays fixed.
			int right = ((Integer) obj).intValue();
			if (right <= 10000) {
				m_ptEnd.setLocation(right, m_ptEnd.getY());
			}
		} else if (name.equals(MyResourceManager.Down)) {
			int bottom = ((Integer) obj).intValue();
			if (bottom <= 10000) {
				m_ptEnd.setLocation(m_ptEnd.getX(), bottom);
			}
		} else if (name.equals(MyResourceManager.Width)) {
			int w = ((Integer) obj).intValue();
			m_ptEnd.setLocation(m_ptStart.getX() + w, m_ptEnd.getY());
		} else if (name.equals(MyResourceManager.Height)) {
			int h = ((Integer) obj).intValue();
			m_ptEnd.setLocation(m_ptEnd.getX(), m_ptStart.getY() + h);
		} else if(name.equals(RM.gs("光照"))){
			lighting = ((Boolean)obj).booleanValue();
		} else if (name.equals(MyResourceManager.CornerWidth)) {
			double cw = ((Double) obj).doubleValue();
			if (cw < 0 || cw > 100) {
				return true;
			}
			arcwidth = cw;
		} else if (name.equals(MyResourceManager.CornerHeight)) {
			double ch = ((Double) obj).doubleValue();
			if (ch < 0 || ch > 100) {
				return true;
			}
			archeight = ch;
		} else {
			return false;
		}
		return true;
	}

	@Override
	public int[] getSupportDriverMode() {
		// A new array is built on each call.
		return new int[] { 127, 111, 110, 112, 115, 116, 117, 121, 123, 124,
				119, 125, 130, 118, 131, 142, 145, 144, 114, 719, };
	}

	@Override
	public int[] getEventList() {
		return new int[] { 0, 2, 1, 7, 9, 11, 5, 6, 3, 8, };
	}

	@Override
	public boolean TransformDraw(int nflag, Object o1, Object o2) {
		// o1 is the pivot and defaults to the rectangle centre. Every flag, whether it changed the
		// points or not, returns false.
		switch (nflag) {
		case 0: {
			// 旋转90度
			Point2D rotate = (Point2D) o1;
			if (rotate == null) {
				rotate = new Point2D.Double(GetRect(1).getCenterX(), GetRect(1)
						.getCenterY());
			}
			double angle;
			angle = Math.PI / 2;
			// Both corners are rotated, then the smaller coordinates become the start and the
			// absolute differences become the size, which keeps the rectangle axis-aligned.
			Point2D lt = ShapeFunc.RotateDPoint(rotate, m_ptStart, angle);

			Point2D rb = ShapeFunc.RotateDPoint(rotate, m_ptEnd, angle);

			m_ptStart.setLocation(Math.min(lt.getX(), rb.getX()),
					Math.min(lt.getY(), rb.getY()));

			m_ptEnd.setLocation(m_ptStart.getX() + Math.abs(lt.getX() - rb.getX()),
					m_ptStart.getY() + Math.abs(lt.getY() - rb.getY()));
			break;
		}
		case 1: {
			// 旋转180度
			Point2D rotate = (Point2D) o1;
			if (rotate == null) {
				rotate = new Point2D.Double(GetRect(1).getCenterX(), GetRect(1)
						.getCenterY());
			}
			double angle;
			angle = Math.PI;

			Point2D lt = ShapeFunc.RotateDPoint(rotate, m_ptStart, angle);
			Point2D rb = ShapeFunc.RotateDPoint(rotate, m_ptEnd, angle);

			m_ptStart.setLocation(Math.min(lt.getX(), rb.getX()),
					Math.min(lt.getY(), rb.getY()));

			m_ptEnd.setLocation(m_ptStart.getX() + Math.abs(lt.getX() - rb.getX()),
					m_ptStart.getY() + Math.abs(lt.getY() - rb.getY()));
			break;
		}
		case 2: {
			// Flag 2 computes a pivot but leaves the points unchanged.
			Point2D rotate = (Point2D) o1;
			if (rotate == null) {
				rotate = new Point2D.Double(GetRect(1).getCenterX(), GetRect(1)
						.getCenterY());
			}

			break;
		}
		case 3: {
			// 垂直翻转
			Point2D rotate = (Point2D) o1;
			if (rotate == null) {
				rotate = new Point2D.Double(GetRect(1).getCenterX(), GetRect(1)
						.getCenterY());
			}
			Rectangle2D r = GetRect(1);
			// A symmetric shape mirrored about the pivot is only shifted by twice the gap between
			// pivot and centre. Example: centre y 10 and pivot 25 give a shift of 30. The gap is
			// cut to int first, so pivot 25.5 also gives 30.
			int offset = (int) (rotate.getY() - r.getCenterY());
			//更新对象位移
			m_ptStart.setLocation(m_ptStart.getX(),
					m_ptStart.getY() + 2 * offset);
			m_ptEnd.setLocation(m_ptEnd.getX(), m_ptEnd.getY() + 2 * offset);
			break;
		}
		case 4: {
			// 水平翻转
			Point2D rotate = (Point2D) o1;
			if (rotate == null) {
				rotate = new Point2D.Double(GetRect(1).getCenterX(), GetRect(1)
						.getCenterY());
			}
			Rectangle2D r = GetRect(1);
			// The same mirroring done as a shift, but horizontally.
			int offset = (int) (rotate.getX() - r.getCenterX());

			m_ptStart.setLocation(m_ptStart.getX() + 2 * offset,
					m_ptStart.getY());
			m_ptEnd.setLocation(m_ptEnd.getX() + 2 * offset, m_ptEnd.getY());
			break;
		}
		}
		return false;
	}

	@Override
	public boolean isFreeRotateEnable() {
		return false;
	}
	
	/**
     * 创建形状遮罩
     */
    private BufferedImage createShapeMask(Graphics2D g2d, Shape shape, int width, int height) {
        // The image matches the device format. It is cleared to full transparency, then the shape
        // is filled opaque white with antialiasing, in image pixel coordinates.
        BufferedImage mask = g2d.getDeviceConfiguration().createCompatibleImage(width, height, Transparency.TRANSLUCENT);
        Graphics2D g = mask.createGraphics();
        g.setComposite(AlphaComposite.Clear);
        g.fillRect(0, 0, width, height);
        g.setComposite(AlphaComposite.Src);
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(Color.WHITE);
        g.fill(shape);
        g.dispose();
        return mask;
    }

    private static Color blendColors( Color c1, float ratio1, Color c2, float ratio2 ) {
        // Each RGBA float component becomes a weighted sum. The Color constructor rejects results
        // outside 0 to 1, so the ratios should add up to 1, as drawGlow's do.
        float[] rgb1 = c1.getComponents(null);
        float[] rgb2 = c2.getComponents(null);
        for( int i = 0; i < rgb1.length; i++ )
        	rgb1[i] = ratio1*rgb1[i]+ratio2*rgb2[i];
        return new Color(rgb1[0],rgb1[1],rgb1[2],rgb1[3]);
    }

    private void drawGlow(Graphics2D g2d, int lineWidth, Shape shape, int width, int height) {
        // Widths run from twice lineWidth down to 2. Example: lineWidth 3 gives widths 6, 4, 2
        // with ratios 0, 0.4, 0.8, so the widest pass is fully transparent. SRC_ATOP only paints
        // where the target already has alpha.
        int maxThickness = lineWidth*2;
        for( int thickness = maxThickness; thickness >= 2; thickness -= 2 ) {
            float ratio = (float)(maxThickness-thickness)/(maxThickness-1);
            Color innerColor = blendColors(GLOW_INNER_COLOR,   ratio, GLOW_OUTER_COLOR, 1-ratio);
            Color strokeColor= blendColors(STROKE_INNER_COLOR, ratio, STROKE_OUTER_COLOR, 1-ratio);
            g2d.setPaint(new GradientPaint(0,height*0.25f,innerColor,0,height,strokeColor));
            g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_ATOP, ratio));
            g2d.setStroke(new BasicStroke(thickness));
            g2d.draw(shape);
        }
    }

    private void fillGradient(Graphics2D g2d) {
    	Rectangle2D rect = GetRect(1);
    	Shape shape = ToShape(1);
    	
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // The gradient runs from y 0 to the rectangle height in graphics coordinates, not from the
        // rectangle's top. Antialiasing is left turned on in g2d.
        GradientPaint gp = new GradientPaint(0, 0, GRADIENT_YELLOW_LIGHT,
                0, (int)rect.getHeight(), GRADIENT_ORANGE_DARK);

        g2d.setPaint(gp);
        g2d.fill(shape);
    }
}
