/*
 * Models an ellipse stored as two corner points in unscaled coordinates, with most geometry
 * derived from GetRect, which scales both points by a zoom factor. Render draws the fill first,
 * optionally clipped to a partial fill zone over a background colour, then the outline. The
 * rotation is applied to the Graphics2D beforehand and undone afterwards. Hit tests and region
 * queries use the ellipse area from GetRealRgn, while editing operations (offsets, rectangle
 * adjustment, property dispatch, TransformDraw) change the two points directly. Save and Load
 * write and read the four coordinates after the superclass data, so the two methods must keep the
 * same order.
 */
package RalraVio.GUI.BaseDraw;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.GUI.AreaDrawObject;
import RalraVio.GUI.HitResult;
import RalraVio.GUI.ShapeFunc;
import RalraVio.GUI.DrawUtil;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.univers.interfaces.XArchive;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;

/**
 * Ellipse drawing object bounded by a start and an end point.
 * @see SimpleDrawOb
 */
public class EllipseObject extends SimpleDrawOb
{

    /**
     * Origin corner of the bounds; GetRect uses end minus start as width and height without
     * normalising, so they come out negative when the end point lies left of or above this point.
     */
    protected Point2D m_ptStart;
    /**
     * Opposite corner of the bounds, in the same unscaled coordinates as m_ptStart.
     */
    protected Point2D m_ptEnd;

    /**
     * Both points start at the origin and rotation is enabled; Clone relies on this constructor
     * and then overwrites everything through Copy.
     */
    public EllipseObject()
    {
        super((short) 5, false);
        m_ptStart = new Point2D.Double(0, 0);
        m_ptEnd = new Point2D.Double(0, 0);
        enbaleRotate(true);
    }

    public EllipseObject(boolean enable)
    {
        super((short) 5, enable);
        m_ptStart = new Point2D.Double(0, 0);
        m_ptEnd = new Point2D.Double(0, 0);
        enbaleRotate(true);
    }

    /**
     * Fresh Point2D.Double copies are made, so later changes to the caller's points do not move
     * this ellipse.
     */
    public EllipseObject(Point2D ptStart, Point2D ptEnd, boolean enable)
    {
        super((short) 5, enable);
        m_ptStart = new Point2D.Double(ptStart.getX(), ptStart.getY());
        m_ptEnd = new Point2D.Double(ptEnd.getX(), ptEnd.getY());
        enbaleRotate(true);
    }

    @Override
    public Rectangle2D GetRect(double dPercent)
    {
        // Both corners are multiplied by dPercent, e.g. start (10,20), end (50,60) at dPercent 2
        // give x=20, y=40, width 80, height 80.
        Rectangle2D rect = new Rectangle2D.Double(m_ptStart.getX() * dPercent, m_ptStart.getY() * dPercent, (m_ptEnd.getX() - m_ptStart.getX()) * dPercent, (m_ptEnd.getY() - m_ptStart.getY()) * dPercent);
        return rect;
    }

    @Override
    public Shape ToShape(double dPercent)
    {
        Rectangle2D r = GetRect(dPercent);
        // The ellipse is inscribed in the scaled bounds, so it touches the midpoints of the
        // rectangle's edges.
        Ellipse2D ellipse = new Ellipse2D.Double(r.getX(), r.getY(), r.getWidth(), r.getHeight());

        return ellipse;
    }

    @Override
    public AreaDrawObject translateToShape()
    {
        // Scale 1.0 keeps the area in unscaled model coordinates.
        Shape s = ToShape(1.0);
        Area area = new Area(s);
        AreaDrawObject obj = new AreaDrawObject(area);
        return obj;
    }

    @Override
    public boolean Copy(Object obj, boolean SameID)
    {
        // Superclass state is copied first, then the cast fails with ClassCastException if obj is
        // not an EllipseObject.
        super.Copy(obj, SameID);

        EllipseObject pSrc = (EllipseObject) obj;
        // Coordinates are copied by value with setLocation, so the two objects never share Point2D
        // instances.
        m_ptStart.setLocation(pSrc.m_ptStart.getX(), pSrc.m_ptStart.getY());
        m_ptEnd.setLocation(pSrc.m_ptEnd.getX(), pSrc.m_ptEnd.getY());
        return false;
    }

    @Override
    public Object Clone(boolean bNew)
    {
        EllipseObject pNew = new EllipseObject();
        // bNew is passed as the SameID argument of Copy.
        pNew.Copy(this, bNew);
        return pNew;
    }

    @Override
    public int[] enumSupportTopoTypes()
    {
        return new int[]{0, 4};
    }

    @Override
    public void Render(Graphics2D g2d, double dPercent, DrawContext drawContext)
    {
        Rectangle2D r = GetRect(dPercent);
        // Only assigned when a rotation is applied; every restore below is guarded by the same
        // m_dRadian test, so it is never used while still null.
        AffineTransform oldTransform = null;
        if (m_dRadian != 0)
        {
            Point2D pt = getRotateBase();
            AffineTransform newTransform = new AffineTransform();
            oldTransform = g2d.getTransform();
            // Math.toRadians means m_dRadian holds degrees; everything drawn afterwards, fill,
            // outline and flow object, is rotated about the base point.
            g2d.rotate(-1 * Math.toRadians(m_dRadian), pt.getX(), pt.getY());
        }
        // Without the fill flag or a fill colour the method skips straight to the outline.
        if (IsFill() && GetFillColor() != null)
        {
            Ellipse2D e = new Ellipse2D.Double(r.getX(), r.getY(), r.getWidth(), r.getHeight());

            // For partial zones the whole ellipse is first painted in crFillBack, so the part
            // outside the zone shows that colour.
            if (iFillZone != 0)
            {
                g2d.setColor(crFillBack);
                g2d.fill(e);
            }

            // DrawUtil.fillShape receives the full bounds before the zone cases below shrink r in
            // place.
            DrawUtil.fillShape(g2d, this, r);

            // partial fill zones clip the ellipse to a fraction of its bounds
            switch (iFillZone)
            {
                case 0:  // Normal
                    g2d.fill(e);
                    break;

                case 1:  // Right
                {
                    // Keeps a strip of width width×iFillRate flush with the right edge, since x
                    // moves by (1 − iFillRate)×width; the strip is intersected with the ellipse so
                    // only that slice of it is filled.
                    r.setRect(
                            r.getMinX() + (1.0 - iFillRate) * r.getWidth(),
                            r.getMinY(),
                            r.getWidth() * iFillRate,
                            r.getHeight());
                    Area a1 = new Area(e);
                    Area a2 = new Area(r);
                    a1.intersect(a2);
                    g2d.fill(a1);
                }
                break;
                case 2:  // Left
                {
                    // Keeps a strip of width width×iFillRate starting at the left edge.
                    r.setRect(
                            r.getMinX(),
                            r.getMinY(),
                            r.getWidth() * iFillRate,
                            r.getHeight());
                    Area a1 = new Area(e);
                    Area a2 = new Area(r);
                    a1.intersect(a2);
                    g2d.fill(a1);
                }
                break;
                case 3:  // Up
                {
                    // Keeps a strip of height height×iFillRate adjacent to the larger-y edge,
                    // since y moves down by (1 − iFillRate)×height.
                    r.setRect(
                            r.getMinX(),
                            r.getMinY() + (1.0 - iFillRate) * r.getHeight(),
                            r.getWidth(),
                            r.getHeight() * iFillRate);
                    Area a1 = new Area(e);
                    Area a2 = new Area(r);
                    a1.intersect(a2);
                    g2d.fill(a1);
                }
                break;
                case 4:  // Down
                {
                    // Keeps a strip of height height×iFillRate starting at the smaller-y edge.
                    r.setRect(
                            r.getMinX(),
                            r.getMinY(),
                            r.getWidth(),
                            r.getHeight() * iFillRate);
                    Area a1 = new Area(e);
                    Area a2 = new Area(r);
                    a1.intersect(a2);
                    g2d.fill(a1);
                }
                break;
                default:
                    break;
            }

            // With zero line thickness nothing else is drawn, so the transform is restored and the
            // method returns early, skipping the outline and the flow object.
            if (m_iLineThick == 0)
            {
                if (m_dRadian != 0)
                {
                    g2d.setTransform(oldTransform);
                }
                DrawUtil.reset();
                return;
            }
        }

        DrawUtil.applyObjectStroke(g2d, this, 1.0);
        // Bounds are recomputed here because the zone cases above overwrite r.
        Rectangle2D currentRect = GetRect(dPercent);
        Ellipse2D outerEllipse = new Ellipse2D.Double(
                currentRect.getX(), currentRect.getY(), currentRect.getWidth(), currentRect.getHeight());


        // Affect Double mode: concentric strokes with graded colours
        if ((m_sLineAffect & 0x01) != 0 && m_iLineThick >= 3)
        {
            // Number of colour steps for the graded strokes, e.g. thickness 6 at dPercent 1 gives
            // 4, while the loop runs w=6,4,2 with indexes 3,2,1; the stroke widths themselves are
            // not scaled by dPercent.
            int halfThick = (int) (m_iLineThick * dPercent / 2 + 1);
            // Strokes go from widest to narrowest, so each narrower stroke is painted over the
            // centre of the wider one, producing concentric bands.
            for (int w = m_iLineThick; w > 0; w -= 2)
            {
                g2d.setStroke(new BasicStroke(w, m_iCornerStyle, m_iJoinStyle));

                Color strokeColor;
                // A visible draw context forces every band to black instead of the graded colours.
                if (drawContext != null && drawContext.isVisible())
                {
                    strokeColor = Color.black;
                } else
                {
                    int index = w / 2;
                    strokeColor = DrawUtil.interpolateColor(m_crLineColor, m_crFillColor2, halfThick, index);
                }

                g2d.setColor(strokeColor);
                g2d.draw(outerEllipse);
            }
        } else
        {
            // standard rendering
            if (drawContext != null && drawContext.isVisible())
            {
                // Otherwise the outline uses whatever colour the Graphics2D already holds after
                // applyObjectStroke.
                g2d.setColor(Color.black);
            }

            g2d.draw(outerEllipse);
        }

        // The flow object is drawn while the rotation is still in effect.
        if (flowObject != null)
        {
            flowObject.draw(g2d, this);
        }

        DrawUtil.reset();
        // The transform is restored last, after the flow object and the DrawUtil reset.
        if (m_dRadian != 0)
        {
            g2d.setTransform(oldTransform);
        }
    }

    /**
     * Takes r as unscaled coordinates, unlike OnAdjustRect, which divides by the zoom.
     */
    public void SetRect(Rectangle2D r)
    {
        m_ptStart.setLocation(r.getX(), r.getY());
        m_ptEnd.setLocation(r.getX() + r.getWidth(), r.getY() + r.getHeight());
    }

    /**
     * Draws into the caller's rectangle, ignoring the stored points and the rotation; the zone
     * cases shrink the caller's r in place.
     */
    @Override
    public void Render(Graphics2D g2d, Rectangle2D r, DrawContext drawContext)
    {
        // outline uses the bounds as given, before partial fill zones shrink r
        Ellipse2D outline = new Ellipse2D.Double(r.getX(), r.getY(), r.getWidth(), r.getHeight());
        // Unlike the other Render, the background for a partial zone is painted whenever the fill
        // flag is set, even without a fill colour.
        if (IsFill())
        {
            Ellipse2D e = new Ellipse2D.Double(r.getX(), r.getY(), r.getWidth(), r.getHeight());
            if (iFillZone != 0)
            {
                g2d.setColor(crFillBack);
                g2d.fill(e);
            }
            if (GetFillColor() != null)
            {
                DrawUtil.fillShape(g2d, this, r);

                switch (iFillZone)
                {
                    case 0:  // Normal
                        g2d.fill(e);
                        break;

                    case 1:  // Right
                    {
                        r.setRect(
                                r.getMinX() + (1.0 - iFillRate) * r.getWidth(),
                                r.getMinY(),
                                r.getWidth() * iFillRate,
                                r.getHeight());
                        Area a1 = new Area(e);
                        Area a2 = new Area(r);
                        a1.intersect(a2);
                        g2d.fill(a1);
                    }
                    break;
                    case 2:  // Left
                    {
                        r.setRect(
                                r.getMinX(),
                                r.getMinY(),
                                r.getWidth() * iFillRate,
                                r.getHeight());
                        Area a1 = new Area(e);
                        Area a2 = new Area(r);
                        a1.intersect(a2);
                        g2d.fill(a1);
                    }
                    break;
                    case 3:  // Up
                    {
                        r.setRect(
                                r.getMinX(),
                                r.getMinY() + (1.0 - iFillRate) * r.getHeight(),
                                r.getWidth(),
                                r.getHeight() * iFillRate);
                        Area a1 = new Area(e);
                        Area a2 = new Area(r);
                        a1.intersect(a2);
                        g2d.fill(a1);
                    }
                    break;
                    case 4:  // Down
                    {
                        r.setRect(
                                r.getMinX(),
                                r.getMinY(),
                                r.getWidth(),
                                r.getHeight() * iFillRate);
                        Area a1 = new Area(e);
                        Area a2 = new Area(r);
                        a1.intersect(a2);
                        g2d.fill(a1);
                    }
                    break;
                    default:
                        break;

                }
            }
            // With zero line thickness the outline is skipped.
            if (m_iLineThick == 0)
            {
                DrawUtil.reset();
                return;
            }
        }
        DrawUtil.applyObjectStroke(g2d, this, 1.0);
        // Uses the outline made before the zone cases changed r.
        g2d.draw(outline);
        DrawUtil.reset();
    }

    @Override
    public java.awt.geom.Area GetRealRgn(Rectangle2D r, double dPercent)
    {
        // A null rectangle falls back to the object's own scaled bounds; a supplied one is used as
        // is, whatever the zoom.
        if (r == null)
        {
            r = GetRect(dPercent);
        }
        java.awt.geom.Ellipse2D pRgn = new java.awt.geom.Ellipse2D.Double(r.getX(), r.getY(), r.getWidth(), r
                .getHeight());
        return new Area(pRgn);
    }

    @Override
    public HitResult GetHitInfo(Point2D pt, double dPercent, boolean bMouseEditing)
    {
        // While editing with the mouse, the hit test works on the rectangular bounds, so handles
        // and edges are found; otherwise only points inside the ellipse count.
        if (bMouseEditing)
            return HitResult.hitTestRect(pt, GetRect(dPercent), IsFill(), (short) 1, 0.0, bMouseEditing);
        else
        {
            if (GetRealRgn(null, dPercent).contains(pt))
            {
                return new HitResult(3);
            } else
            {
                return new HitResult(0);
            }
        }
    }

    @Override
    public boolean IsHitInBound(Point2D pt, Rectangle2D rPrt)
    {
        // A null rPrt uses the object's bounds at scale 1.
        if (GetRealRgn(rPrt, 1.0).contains(pt))
            return true;
        else
            return false;
    }

    @Override
    public boolean isFreeRotateEnable()
    {
        // Reports free rotation as disabled, independent of the enbaleRotate(true) call in the
        // constructors.
        return false;
    }

    @Override
    public void OnOffset(int du, int dv, double dPercent)
    {
        // Converts a screen delta to model units, e.g. du 10 at dPercent 2 moves both points by 5;
        // dPercent must be nonzero.
        double dx = du / dPercent;
        double dy = dv / dPercent;
        m_ptStart.setLocation(m_ptStart.getX() + dx, m_ptStart.getY() + dy);
        m_ptEnd.setLocation(m_ptEnd.getX() + dx, m_ptEnd.getY() + dy);
    }

    @Override
    public void OnAdjustRect(Rectangle2D rectNew, double dPercent)
    {
        // Inverse of GetRect: rectNew (20,40,80,80) at dPercent 2 gives start (10,20) and end
        // (50,60).
        m_ptStart.setLocation(rectNew.getX() / dPercent, rectNew.getY() / dPercent);
        m_ptEnd.setLocation(rectNew.getX() / dPercent + rectNew.getWidth() / dPercent,
                rectNew.getY() / dPercent + rectNew.getHeight() / dPercent);
    }

    @Override
    public boolean Save(XArchive ar, int ver, int bClipFormat)
    {
        try
        {
            {
                // Superclass data comes first, then start x, start y, end x, end y; Load reads in
                // exactly this order.
                super.Save(ar, ver, bClipFormat);
                ar.writeDouble(m_ptStart.getX());
                ar.writeDouble(m_ptStart.getY());
                ar.writeDouble(m_ptEnd.getX());
                ar.writeDouble(m_ptEnd.getY());
            }
        } catch (IOException e)
        {
            // Only IOException is turned into false; the archive may already hold part of the data
            // at that point.
            return false;
        }
        return true;
    }

    @Override
    public boolean Load(XArchive ar, int ver, int bClipFormat)
    {
        try
        {
            {
                super.Load(ar, ver, bClipFormat);
                double x1 = ar.readDouble();
                double y1 = ar.readDouble();
                double x2 = ar.readDouble();
                double y2 = ar.readDouble();
                // The points change only after all four reads succeed, so a failure leaves the old
                // coordinates, although superclass state has already been loaded.
                m_ptStart.setLocation(x1, y1);
                m_ptEnd.setLocation(x2, y2);

            }
        } catch (IOException e)
        {
            return false;
        }
        return true;
    }

    @Override
    public boolean getPropTbl(PropertiesTblObj tbl)
    {
        if (tbl == null) return false;
        super.getPropTbl(tbl);
        // Only Left, Up, Width and Height are listed as Integer properties; Right and Down are
        // still answered by getProp and dispatchProps.
        tbl.addProp(MyResourceManager.Appearance, MyResourceManager.Left, MyResourceManager.Left_Oper, "Integer");
        tbl.addProp(MyResourceManager.Appearance, MyResourceManager.Up, MyResourceManager.Up_Oper, "Integer");
        tbl.addProp(MyResourceManager.Appearance, MyResourceManager.Width, MyResourceManager.Width_Oper, "Integer");
        tbl.addProp(MyResourceManager.Appearance, MyResourceManager.Height, MyResourceManager.Height_Oper, "Integer");
        return true;
    }


    @Override
    public Object getProp(String category, String propName)
    {
        // Superclass properties take precedence; only a null from it reaches the ellipse's own
        // names.
        Object rc = super.getProp(category, propName);
        if (rc != null) return rc;
        // Values are truncated by the int cast, e.g. 10.7 becomes 10; Width and Height use
        // absolute differences, so an end left of the start still gives a positive size.
        if (propName.equals(MyResourceManager.Left))
            return (int) m_ptStart.getX();
        else if (propName.equals(MyResourceManager.Up))
            return (int) m_ptStart.getY();
        else if (propName.equals(MyResourceManager.Right))
            return (int) m_ptEnd.getX();
        else if (propName.equals(MyResourceManager.Down))
            return (int) m_ptEnd.getY();
        else if (propName.equals(MyResourceManager.Width))
            return (int) (Math.abs(m_ptStart.getX() - m_ptEnd.getX()));
        else if (propName.equals(MyResourceManager.Height))
            return (int) (Math.abs(m_ptStart.getY() - m_ptEnd.getY()));
        else
            return null;

    }

    @Override
    public boolean dispatchProps(String category, String propName, Object item)
    {
        // Each branch casts item to Integer, so another type throws ClassCastException.
        if (super.dispatchProps(category, propName, item)) return true;
        // positions above 10000 are ignored, but the property still counts as handled
        if (propName.equals(MyResourceManager.Left))
        {
            // Moving the left edge keeps the width, e.g. start x 10 and end x 50 with Left 30 give
            // start 30 and end 70.
            int value = (Integer) item;
            if (value <= 10000)
            {
                double dWidth = m_ptEnd.getX() - m_ptStart.getX();
                m_ptStart.setLocation(value, m_ptStart.getY());
                m_ptEnd.setLocation(value + dWidth, m_ptEnd.getY());
            }
        } else if (propName.equals(MyResourceManager.Up))
        {
            int value = (Integer) item;
            if (value <= 10000)
            {
                // Moving the top edge keeps the height, as for Left.
                double dHeight = m_ptEnd.getY() - m_ptStart.getY();
                m_ptStart.setLocation(m_ptStart.getX(), value);
                m_ptEnd.setLocation(m_ptEnd.getX(), value + dHeight);
            }
        } else if (propName.equals(MyResourceManager.Right))
        {
            int value = (Integer) item;
            // Right and Down move only the end point, so the size changes while the origin stays.
            if (value <= 10000)
                m_ptEnd.setLocation(value, m_ptEnd.getY());
        } else if (propName.equals(MyResourceManager.Down))
        {
            int value = (Integer) item;
            if (value <= 10000)
                m_ptEnd.setLocation(m_ptEnd.getX(), value);
        } else if (propName.equals(MyResourceManager.Width))
        {
            int value = (Integer) item;
            // Width and Height have no upper limit check and measure from the start point, e.g.
            // start x 10 with Width 40 gives end x 50.
            m_ptEnd.setLocation(m_ptStart.getX() + value, m_ptEnd.getY());
        } else if (propName.equals(MyResourceManager.Height))
        {
            int value = (Integer) item;
            m_ptEnd.setLocation(m_ptEnd.getX(), m_ptStart.getY() + value);
        } else
            return false;
        return true;
    }

    @Override
    public int[] getSupportDriverMode()
    {
        return new int[]{
                127, 111, 110, 112, 115, 116, 117, 121, 123, 124,
                119, 125, 130, 118, 131, 142, 145, 144, 719
        };
    }

    @Override
    public int[] getEventList()
    {
        return new int[]{0, 2, 1, 7, 9, 11, 5, 6, 3, 8};
    }

    @Override
    public boolean TransformDraw(int nMethod, Object ptParam, Object v_page)
    {
        switch (nMethod)
        {
            case 0:  // rotate 90 degrees
            {
                Point2D base = (Point2D) ptParam;
                // A null parameter rotates about the centre of the unscaled bounds.
                if (base == null) base = new Point2D.Double(GetRect(1.0).getCenterX(), GetRect(1.0).getCenterY());

                double dAngle = Math.PI / 2.0;
                Point2D ptTo = ShapeFunc.RotateDPoint(base, m_ptStart, dAngle);
                Point2D ptFrom = ShapeFunc.RotateDPoint(base, m_ptEnd, dAngle);
                // Rotation can swap which corner is leftmost or topmost, so the rectangle is
                // rebuilt from the minimum corner plus absolute extents, e.g. rotated corners
                // (30,10) and (10,50) give start (10,10) and end (30,50).
                m_ptStart.setLocation(Math.min(ptTo.getX(), ptFrom.getX()), Math.min(ptTo.getY(), ptFrom.getY()));
                m_ptEnd.setLocation(m_ptStart.getX() + Math.abs(ptTo.getX() - ptFrom.getX()),
                        m_ptStart.getY() + Math.abs(ptTo.getY() - ptFrom.getY()));
            }
            break;
            case 1:  // rotate 180 degrees
            {
                Point2D base = (Point2D) ptParam;
                if (base == null) base = new Point2D.Double(GetRect(1.0).getCenterX(), GetRect(1.0).getCenterY());

                double dAngle = Math.PI;
                Point2D ptTo = ShapeFunc.RotateDPoint(base, m_ptStart, dAngle);
                Point2D ptFrom = ShapeFunc.RotateDPoint(base, m_ptEnd, dAngle);
                // Same normalisation as the 90-degree case, so the start point ends up as the
                // smaller-coordinate corner.
                m_ptStart.setLocation(Math.min(ptTo.getX(), ptFrom.getX()), Math.min(ptTo.getY(), ptFrom.getY()));
                m_ptEnd.setLocation(m_ptStart.getX() + Math.abs(ptTo.getX() - ptFrom.getX()),
                        m_ptStart.getY() + Math.abs(ptTo.getY() - ptFrom.getY()));
            }
            break;
            case 2:
            {
                Point2D base = (Point2D) ptParam;
                if (base == null) base = new Point2D.Double(GetRect(1.0).getCenterX(), GetRect(1.0).getCenterY());

            }
            break;
            case 3:  // mirror horizontally
            {
                Point2D base = (Point2D) ptParam;
                if (base == null) base = new Point2D.Double(GetRect(1.0).getCenterX(), GetRect(1.0).getCenterY());

                Rectangle2D rect = GetRect(1.0);
                // An ellipse is symmetric about its centre, so mirroring reduces to moving the
                // centre to its reflection: base x 100 and centre x 60 give du 40 and a shift of
                // 80, putting the centre at 140; the int cast drops any fractional part of du.
                int du = (int) (base.getX() - rect.getCenterX());
                m_ptStart.setLocation(m_ptStart.getX() + 2 * du, m_ptStart.getY());
                m_ptEnd.setLocation(m_ptEnd.getX() + 2 * du, m_ptEnd.getY());
            }
            break;
            case 4:  // mirror vertically
            {
                Point2D base = (Point2D) ptParam;
                if (base == null) base = new Point2D.Double(GetRect(1.0).getCenterX(), GetRect(1.0).getCenterY());

                Rectangle2D rect = GetRect(1.0);
                // The same reflection about the base's y, with du holding the truncated vertical
                // distance.
                int du = (int) (base.getY() - rect.getCenterY());
                m_ptStart.setLocation(m_ptStart.getX(), m_ptStart.getY() + 2 * du);
                m_ptEnd.setLocation(m_ptEnd.getX(), m_ptEnd.getY() + 2 * du);
            }
            break;
            default: break;
        }
        return false;
    }
}
