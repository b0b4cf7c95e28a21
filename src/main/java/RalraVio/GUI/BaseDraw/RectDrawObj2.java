/*
 * A drawing object whose shape is one axis-aligned rectangle, stored at zoom 1.0. GetRect,
 * OnAdjustRect, OnOffset and GetHitInfo take zoomed values and scale by the zoom factor. Left, Up,
 * Width and Height are shown as integer properties, and dispatchProps sends edits to them through
 * OnAdjustRect. Save writes the base data followed by four doubles, and Load reads base data only
 * for version 205 and later. TransformDraw moves the two corners for a rotation or flip and then
 * rebuilds the rectangle from them.
 */
package RalraVio.GUI.BaseDraw;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.HitResult;
import RalraVio.GUI.ShapeFunc;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.univers.interfaces.XArchive;

import java.awt.geom.Area;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;

public class RectDrawObj2 extends BaseDrawOb {
    /**
     * Kept in unzoomed coordinates, and every zoomed value passed in or out is converted at the
     * boundary.
     */
    protected Rectangle2D rect;

    /**
     * Size is end minus start: start (10,20) and end (110,70) give x 10, y 20, width 100, height
     * 50, and an end point left of or above start gives a negative size.
     */
    public RectDrawObj2(int type, Point2D start, Point2D end) {
        super(type);
        this.rect = new Rectangle2D.Double(0.0D, 0.0D, 0.0D, 0.0D);
        this.rect.setRect(start.getX(), start.getY(), end.getX() - start.getX(), end.getY() - start.getY());
    }

    public RectDrawObj2(int type, Rectangle2D bounds) {
        super(type);
        this.rect = new Rectangle2D.Double(0.0D, 0.0D, 0.0D, 0.0D);
        this.rect.setRect(bounds);
    }

    public RectDrawObj2(int type) {
        super(type);
        this.rect = new Rectangle2D.Double(0.0D, 0.0D, 0.0D, 0.0D);
    }

    /**
     * Creates an empty object of the same draw type, then Copy fills in the base state and the
     * rectangle.
     */
    public Object Clone(boolean flag) {
        RectDrawObj2 copy = new RectDrawObj2(this.m_iDrawObType);
        copy.Copy(this, flag);
        return copy;
    }

    /**
     * obj must be a RectDrawObj2 or the cast throws; the source rectangle is read through GetRect
     * at zoom 1.0, the scale it is stored at.
     */
    public boolean Copy(Object obj, boolean flag) {
        super.Copy(obj, flag);
        RectDrawObj2 src = (RectDrawObj2) obj;
        this.rect.setRect(src.GetRect(1.0D));
        return true;
    }

    /**
     * The base class is asked first. The value goes through toString and Double and is then
     * truncated, so "12.7" becomes 12. Left and Up above 10000, or Width and Height above 2000,
     * are dropped. The method still returns true for any of the four names, even when the value is
     * ignored.
     */
    public boolean dispatchProps(String group, String name, Object value) {
        if (super.dispatchProps(group, name, value))
            return true;
        int i;
        if (name.equals(MyResourceManager.Left)) {
            i = Double.valueOf(value.toString()).intValue();
            if (i <= 10000) {
                Rectangle2D bounds = new Rectangle2D.Double(0.0D, 0.0D, 0.0D, 0.0D);
                bounds.setRect(this.rect);
                bounds.setRect(i, this.rect.getY(), this.rect
                        .getWidth(), this.rect
                        .getHeight());
                // Zoom 1.0 is used because property values are already unzoomed.
                OnAdjustRect(bounds, 1.0D);
            }
        } else if (name.equals(MyResourceManager.Up)) {
            i = Double.valueOf(value.toString()).intValue();
            if (i <= 10000) {
                Rectangle2D bounds = new Rectangle2D.Double(0.0D, 0.0D, 0.0D, 0.0D);
                bounds.setRect(this.rect);
                bounds.setRect(this.rect.getX(), i, this.rect
                        .getWidth(), this.rect
                        .getHeight());
                OnAdjustRect(bounds, 1.0D);
            }
        } else if (name.equals(MyResourceManager.Width)) {
            Rectangle2D bounds = new Rectangle2D.Double(0.0D, 0.0D, 0.0D, 0.0D);
            bounds.setRect(this.rect);
            i = Double.valueOf(value.toString()).intValue();
            if (i <= 2000) {
                bounds.setRect(this.rect.getX(), this.rect.getY(), i, this.rect
                        .getHeight());
                OnAdjustRect(bounds, 1.0D);
            }
        } else if (name.equals(MyResourceManager.Height)) {
            Rectangle2D bounds = new Rectangle2D.Double(0.0D, 0.0D, 0.0D, 0.0D);
            bounds.setRect(this.rect);
            i = Double.valueOf(value.toString()).intValue();
            if (i <= 2000) {
                bounds.setRect(this.rect.getX(), this.rect.getY(), this.rect
                        .getWidth(), i);
                OnAdjustRect(bounds, 1.0D);
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * The int cast truncates, so a stored width of 99.9 is reported as 99.
     */
    public Object getProp(String group, String name) {
        Object value = super.getProp(group, name);
        if (value != null)
            return value;
        if (name.equals(MyResourceManager.Left))
            return Integer.valueOf((int) this.rect.getX());
        if (name.equals(MyResourceManager.Up))
            return Integer.valueOf((int) this.rect.getY());
        if (name.equals(MyResourceManager.Width))
            return Integer.valueOf((int) this.rect.getWidth());
        if (name.equals(MyResourceManager.Height))
            return Integer.valueOf((int) this.rect.getHeight());
        return null;
    }

    public boolean getPropTbl(PropertiesTblObj tbl) {
        if (tbl == null)
            return false;
        super.getPropTbl(tbl);
        tbl.addProp(MyResourceManager.Appearance,
                MyResourceManager.Left,
                MyResourceManager.Left_Oper, "Integer");
        tbl.addProp(MyResourceManager.Appearance,
                MyResourceManager.Up,
                MyResourceManager.Up_Oper, "Integer");
        tbl.addProp(MyResourceManager.Appearance,
                MyResourceManager.Width,
                MyResourceManager.Width_Oper, "Integer");
        tbl.addProp(MyResourceManager.Appearance,
                MyResourceManager.Height,
                MyResourceManager.Height_Oper, "Integer");
        return true;
    }

    public HitResult GetHitInfo(Point2D point, double zoom, boolean flag) {
        // The hit test runs against the zoomed rectangle, so point must be in zoomed
        // coordinates.
        return HitResult.hitTestRect(point, GetRect(zoom), true,
                (short) 1,
                0.0D, flag);
    }

    /**
     * A non-null bound is used as given and zoom is ignored; otherwise the region is the zoomed
     * rectangle.
     */
    public Area GetRealRgn(Rectangle2D bound, double zoom) {
        Rectangle2D region = null;
        if (bound == null) {
            region = GetRect(zoom);
        } else {
            region = bound;
        }
        return new Area(region);
    }

    public Rectangle2D GetRect(double zoom) {
        return ShapeFunc.ZoomRect(this.rect, zoom);
    }

    /**
     * Tests against the bound passed in, not this object's rectangle, and reports a hit for any
     * nonzero hit kind.
     */
    public boolean IsHitInBound(Point2D point, Rectangle2D bound) {
        HitResult hit = HitResult.hitTestRect(point, bound, true,
                (short) 1,
                0.0D, false);
        if (hit.kind != 0)
            return true;
        return false;
    }

    /**
     * Dividing by zoom brings the rectangle back to unit scale: at zoom 2.0, bounds
     * (40,60,200,100) are stored as (20,30,100,50). A width or height of zero or less is ignored.
     */
    public void OnAdjustRect(Rectangle2D bounds, double zoom) {
        if ((bounds.getWidth() <= 0.0D) || (bounds.getHeight() <= 0.0D))
            return;
        this.rect.setRect(bounds.getX() / zoom,
                bounds.getY() / zoom, bounds
                        .getWidth()
                        / zoom, bounds
                        .getHeight()
                        / zoom);
    }

    /**
     * At zoom 2.0, dx 10 moves the stored rectangle by 5.
     */
    public void OnOffset(int dx, int dy, double zoom) {
        ShapeFunc.OffsetRect(this.rect, dx / zoom, dy / zoom);
    }

    /**
     * X, Y, width and height are written in this order, and Load must read them back in the same
     * order.
     */
    public boolean Save(XArchive ar, int upID, int version) {
        try {
            super.Save(ar, upID, version);

            ar.writeDouble(this.rect.getX());
            ar.writeDouble(this.rect.getY());
            ar.writeDouble(this.rect.getWidth());
            ar.writeDouble(this.rect.getHeight());
        } catch (IOException e) {
            return false;
        }
        return true;
    }

    /**
     * Archives older than version 205 hold no base data, so the rectangle is read straight away.
     * Java evaluates the constructor arguments left to right, which keeps the order x, y, width,
     * height.
     */
    public boolean Load(XArchive ar, int upID, int version) {
        try {
            if (version >= 205)
                super.Load(ar, upID, version);
            this.rect = new Rectangle2D.Double(ar.readDouble(),
                    ar.readDouble(),
                    ar.readDouble(),
                    ar.readDouble());
        } catch (IOException e) {
            return false;
        }
        return true;
    }

    /**
     * Builds a fresh array on each call, so a caller may change the one it gets.
     */
    public int[] getSupportDriverMode() {
        int[] arrayOfInt = {111, 110, 112, 116, 117, 121, 123, 124, 125,
                719};
        return arrayOfInt;
    }

    public int[] getEventList() {
        int[] arrayOfInt = {1, 7, 5, 6, 3, 8};
        return arrayOfInt;
    }

    /**
     * Works on the unzoomed corners, and when p1 is null the pivot is the rectangle's centre. Type
     * 2 and any unknown type leave the corners unchanged, but the rectangle is still rebuilt from
     * them.
     */
    public boolean TransformDraw(int type, Object p1, Object p2) {
        Point2D corner1 = new Point2D.Double(this.rect.getMinX(), this.rect.getMinY());
        Point2D corner2 = new Point2D.Double(this.rect.getMinX() + this.rect.getWidth(), this.rect.getMinY() + this.rect.getHeight());
        int m;
        int n;
        switch (type) {
            case 0:
                Point2D rotatePivot = (Point2D) p1;
                if (rotatePivot == null)
                    rotatePivot = new Point2D.Double(GetRect(1.0D).getCenterX(), GetRect(1.0D).getCenterY());
                Point2D rotated1 = ShapeFunc.RotateDPoint(rotatePivot, corner1, 1.5707963267948966D);

                Point2D rotated2 = ShapeFunc.RotateDPoint(rotatePivot, corner2, 1.5707963267948966D);

                // Rotation can swap the corners, so the rectangle is rebuilt from the minimum and
                // the spans: rotated points (3,-1) and (1,3) give corner1 (1,-1) and corner2
                // (3,3).
                corner1.setLocation(Math.min(rotated1.getX(), rotated2.getX()), Math.min(
                        rotated1.getY(), rotated2.getY()));
                corner2.setLocation(corner1.getX() + Math.abs(rotated1.getX() - rotated2.getX()), corner1.getY() + Math.abs(rotated1.getY() - rotated2.getY()));
                break;
            case 1:
                Point2D turnPivot = (Point2D) p1;
                if (turnPivot == null)
                    turnPivot = new Point2D.Double(GetRect(1.0D).getCenterX(), GetRect(1.0D).getCenterY());
                Point2D turned1 = ShapeFunc.RotateDPoint(turnPivot, corner1, 3.141592653589793D);
                Point2D turned2 = ShapeFunc.RotateDPoint(turnPivot, corner2, 3.141592653589793D);

                // Same normalisation as the quarter turn, here applied after a half turn.
                corner1.setLocation(Math.min(turned1.getX(), turned2.getX()), Math.min(turned1.getY(), turned2.getY()));
                corner2.setLocation(corner1.getX() + Math.abs(turned1.getX() - turned2.getX()), corner1.getY() + Math.abs(turned1.getY() - turned2.getY()));
                break;
            case 2:
                Point2D pivot = (Point2D) p1;
                if (pivot == null)
                    pivot = new Point2D.Double(GetRect(1.0D)
                            .getCenterX(), GetRect(1.0D)
                            .getCenterY());
                break;
            case 3:
                Point2D vFlipPivot = (Point2D) p1;
                if (vFlipPivot == null)
                    vFlipPivot = new Point2D.Double(GetRect(1.0D).getCenterX(), GetRect(1.0D).getCenterY());
                Rectangle2D vFlipBounds = GetRect(1.0D);
                // Shifts the rectangle by twice the pivot's vertical offset from the centre,
                // truncated to int, and keeps its size: centre y 50 with pivot y 80.7 gives m 30
                // and a move of 60. The default pivot gives 0, so nothing moves.
                m = (int) (vFlipPivot.getY() - vFlipBounds.getCenterY());
                corner1.setLocation(corner1.getX(), corner1.getY() + 2 * m);
                corner2.setLocation(corner2.getX(), corner2.getY() + 2 * m);
                break;
            case 4:
                Point2D hFlipPivot = (Point2D) p1;
                if (hFlipPivot == null)
                    hFlipPivot = new Point2D.Double(GetRect(1.0D).getCenterX(), GetRect(1.0D).getCenterY());
                Rectangle2D hFlipBounds = GetRect(1.0D);
                // The horizontal counterpart: the rectangle moves by twice the truncated x offset
                // of the pivot from the centre.
                n = (int) (hFlipPivot.getX() - hFlipBounds.getCenterX());
                corner1.setLocation(corner1.getX() + 2 * n, corner1.getY());
                corner2.setLocation(corner2.getX() + 2 * n, corner2.getY());
        }

        // Rebuilds the stored rectangle from the two transformed corners.
        this.rect = ShapeFunc.PointToRect(corner1, corner2);
        return true;
    }
}
