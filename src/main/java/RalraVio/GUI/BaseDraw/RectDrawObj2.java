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

/**
 * A drawing object whose whole geometry is one axis-aligned rectangle. The rectangle is kept at
 * zoom 1.0, and the zoomed views are produced by GetRect(zoom).
 */
public class RectDrawObj2 extends BaseDrawOb {
    protected Rectangle2D rect;

    public RectDrawObj2(int paramInt, Point2D paramPoint2D1, Point2D paramPoint2D2) {
        super(paramInt);
        this.rect = new Rectangle2D.Double(0.0D, 0.0D, 0.0D, 0.0D);
        // The size is the second point minus the first, with no reordering. A second point left of
        // or above the first gives a negative width or height.
        this.rect.setRect(paramPoint2D1.getX(), paramPoint2D1.getY(), paramPoint2D2.getX() - paramPoint2D1.getX(), paramPoint2D2.getY() - paramPoint2D1.getY());
    }

    public RectDrawObj2(int paramInt, Rectangle2D paramRectangle2D) {
        super(paramInt);
        this.rect = new Rectangle2D.Double(0.0D, 0.0D, 0.0D, 0.0D);
        this.rect.setRect(paramRectangle2D);
    }

    public RectDrawObj2(int paramInt) {
        super(paramInt);
        this.rect = new Rectangle2D.Double(0.0D, 0.0D, 0.0D, 0.0D);
    }

    public Object Clone(boolean flag) {
        RectDrawObj2 localRectDrawObj2 = new RectDrawObj2(this.m_iDrawObType);
        localRectDrawObj2.Copy(this, flag);
        return localRectDrawObj2;
    }

    public boolean Copy(Object paramObject, boolean flag) {
        super.Copy(paramObject, flag);
        RectDrawObj2 localRectDrawObj2 = (RectDrawObj2) paramObject;
        // Reads the source at zoom 1.0, the same scale this.rect is kept in.
        this.rect.setRect(localRectDrawObj2.GetRect(1.0D));
        return true;
    }

    /**
     * Each value is parsed as a double and truncated toward zero, so "12.7" becomes 12. Text that
     * is not a number throws NumberFormatException.
     */
    public boolean dispatchProps(String paramString1, String paramString2, Object paramObject) {
        if (super.dispatchProps(paramString1, paramString2, paramObject))
            return true;
        int i;
        if (paramString2.equals(MyResourceManager.Left)) {
            i = Double.valueOf(paramObject.toString()).intValue();
            // Values above 10000 are dropped without notice. There is no lower bound, so negative
            // positions are accepted.
            if (i <= 10000) {
                Rectangle2D localRectangle2D = new Rectangle2D.Double(0.0D, 0.0D, 0.0D, 0.0D);
                localRectangle2D.setRect(this.rect);
                localRectangle2D.setRect(i, this.rect.getY(), this.rect
                        .getWidth(), this.rect
                        .getHeight());
                OnAdjustRect(localRectangle2D, 1.0D);
            }
        } else if (paramString2.equals(MyResourceManager.Up)) {
            i = Double.valueOf(paramObject.toString()).intValue();
            if (i <= 10000) {
                Rectangle2D localRectangle2D = new Rectangle2D.Double(0.0D, 0.0D, 0.0D, 0.0D);
                localRectangle2D.setRect(this.rect);
                localRectangle2D.setRect(this.rect.getX(), i, this.rect
                        .getWidth(), this.rect
                        .getHeight());
                OnAdjustRect(localRectangle2D, 1.0D);
            }
        } else if (paramString2.equals(MyResourceManager.Width)) {
            Rectangle2D localRectangle2D = new Rectangle2D.Double(0.0D, 0.0D, 0.0D, 0.0D);
            localRectangle2D.setRect(this.rect);
            i = Double.valueOf(paramObject.toString()).intValue();
            // Widths above 2000 are dropped. Zero or negative widths are rejected later by
            // OnAdjustRect.
            if (i <= 2000) {
                localRectangle2D.setRect(this.rect.getX(), this.rect.getY(), i, this.rect
                        .getHeight());
                OnAdjustRect(localRectangle2D, 1.0D);
            }
        } else if (paramString2.equals(MyResourceManager.Height)) {
            Rectangle2D localRectangle2D = new Rectangle2D.Double(0.0D, 0.0D, 0.0D, 0.0D);
            localRectangle2D.setRect(this.rect);
            i = Double.valueOf(paramObject.toString()).intValue();
            if (i <= 2000) {
                localRectangle2D.setRect(this.rect.getX(), this.rect.getY(), this.rect
                        .getWidth(), i);
                OnAdjustRect(localRectangle2D, 1.0D);
            }
        } else {
            return false;
        }
        // Any recognised key reports true, even when its value was dropped by a limit above.
        return true;
    }

    public Object getProp(String paramString1, String paramString2) {
        // Base-class properties take precedence. A null result means the key is not one of them.
        Object localObject = super.getProp(paramString1, paramString2);
        if (localObject != null)
            return localObject;
        // The stored doubles are truncated to int, so 10.9 reads back as 10.
        if (paramString2.equals(MyResourceManager.Left))
            return Integer.valueOf((int) this.rect.getX());
        if (paramString2.equals(MyResourceManager.Up))
            return Integer.valueOf((int) this.rect.getY());
        if (paramString2.equals(MyResourceManager.Width))
            return Integer.valueOf((int) this.rect.getWidth());
        if (paramString2.equals(MyResourceManager.Height))
            return Integer.valueOf((int) this.rect.getHeight());
        return null;
    }

    public boolean getPropTbl(PropertiesTblObj paramPropertiesTblObj) {
        if (paramPropertiesTblObj == null)
            return false;
        super.getPropTbl(paramPropertiesTblObj);
        paramPropertiesTblObj.addProp(MyResourceManager.Appearance,
                MyResourceManager.Left,
                MyResourceManager.Left_Oper, "Integer");
        paramPropertiesTblObj.addProp(MyResourceManager.Appearance,
                MyResourceManager.Up,
                MyResourceManager.Up_Oper, "Integer");
        paramPropertiesTblObj.addProp(MyResourceManager.Appearance,
                MyResourceManager.Width,
                MyResourceManager.Width_Oper, "Integer");
        paramPropertiesTblObj.addProp(MyResourceManager.Appearance,
                MyResourceManager.Height,
                MyResourceManager.Height_Oper, "Integer");
        return true;
    }

    public HitResult GetHitInfo(Point2D paramPoint2D, double paramDouble, boolean flag) {
        // The hit test runs against the zoomed rectangle, so paramPoint2D must be in zoomed
        // coordinates.
        return HitResult.hitTestRect(paramPoint2D, GetRect(paramDouble), true,
                (short) 1,
                0.0D, flag);
    }

    public Area GetRealRgn(Rectangle2D paramRectangle2D, double paramDouble) {
        Rectangle2D localObject = null;
        // A null bound means the object's own zoomed rectangle. A given bound is used as is, and
        // the zoom is not applied to it.
        if (paramRectangle2D == null) {
            localObject = GetRect(paramDouble);
        } else {
            localObject = paramRectangle2D;
        }
        Area localArea = new Area(localObject);
        return localArea;
    }

    public Rectangle2D GetRect(double paramDouble) {
        return ShapeFunc.ZoomRect(this.rect, paramDouble);
    }

    public boolean IsHitInBound(Point2D paramPoint2D, Rectangle2D paramRectangle2D) {
        HitResult localHitResult = HitResult.hitTestRect(paramPoint2D, paramRectangle2D, true,
                (short) 1,
                0.0D, false);
        // Any hit kind other than 0 counts as inside.
        if (localHitResult.kind != 0)
            return true;
        return false;
    }

    /**
     * Converts a rectangle in zoomed coordinates back to zoom 1.0 by dividing by the zoom. For
     * example, (100, 40, 60, 20) at zoom 2.0 is stored as (50, 20, 30, 10). The zoom must not be
     * 0.
     */
    public void OnAdjustRect(Rectangle2D paramRectangle2D, double paramDouble) {
        // An empty or inverted rectangle is ignored, so width and height stay positive after any
        // adjustment.
        if ((paramRectangle2D.getWidth() <= 0.0D) || (paramRectangle2D.getHeight() <= 0.0D))
            return;
        this.rect.setRect(paramRectangle2D.getX() / paramDouble,
                paramRectangle2D.getY() / paramDouble, paramRectangle2D
                        .getWidth()
                        / paramDouble, paramRectangle2D
                        .getHeight()
                        / paramDouble);
    }

    /**
     * Screen offsets are scaled back to model units. A move of 10 pixels at zoom 2.0 moves the
     * rectangle by 5.
     */
    public void OnOffset(int paramInt1, int paramInt2, double paramDouble) {
        ShapeFunc.OffsetRect(this.rect, paramInt1 / paramDouble, paramInt2 / paramDouble);
    }

    public boolean Save(XArchive paramXArchive, int paramInt1, int paramInt2) {
        try {
            super.Save(paramXArchive, paramInt1, paramInt2);

            // The field order x, y, width, height must match the order Load reads them in.
            paramXArchive.writeDouble(this.rect.getX());
            paramXArchive.writeDouble(this.rect.getY());
            paramXArchive.writeDouble(this.rect.getWidth());
            paramXArchive.writeDouble(this.rect.getHeight());
        } catch (IOException localIOException) {
            return false;
        }
        return true;
    }

    public boolean Load(XArchive paramXArchive, int paramInt1, int paramInt2) {
        try {
            // Only archives of version 205 or later hold the base-class state. Older archives
            // start directly with the four doubles.
            if (paramInt2 >= 205)
                super.Load(paramXArchive, paramInt1, paramInt2);
            // Java evaluates the arguments left to right, so the reads fill x, y, width and height
            // in the order Save wrote them.
            this.rect = new Rectangle2D.Double(paramXArchive.readDouble(),
                    paramXArchive.readDouble(),
                    paramXArchive.readDouble(),
                    paramXArchive.readDouble());
        } catch (IOException localIOException) {
            return false;
        }
        return true;
    }

    /**
     * Each call returns a new array, so callers may modify it.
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
     * Each case transforms the two opposite corners about a pivot, then rebuilds the rectangle
     * from them. A null pivot means the centre of the zoom-1.0 rectangle. Unknown codes and code 2
     * leave the corners unchanged.
     */
    public boolean TransformDraw(int paramInt, Object paramObject1, Object paramObject2) {
        Point2D localPoint2D1 = new Point2D.Double(this.rect.getMinX(), this.rect.getMinY());
        Point2D localPoint2D2 = new Point2D.Double(this.rect.getMinX() + this.rect.getWidth(), this.rect.getMinY() + this.rect.getHeight());
        int m;
        int n;
        switch (paramInt) {
            case 0:
                Point2D localPoint2D5 = (Point2D) paramObject1;
                if (localPoint2D5 == null)
                    localPoint2D5 = new Point2D.Double(GetRect(1.0D).getCenterX(), GetRect(1.0D).getCenterY());
                // Rotating a quarter turn swaps which corner is the minimum. The box is therefore
                // rebuilt from the smaller coordinates plus the absolute extents, and a 40×20
                // rectangle becomes 20×40.
                Point2D localPoint2D7 = ShapeFunc.RotateDPoint(localPoint2D5, localPoint2D1, 1.5707963267948966D);

                Point2D localPoint2D8 = ShapeFunc.RotateDPoint(localPoint2D5, localPoint2D2, 1.5707963267948966D);

                localPoint2D1.setLocation(Math.min(localPoint2D7.getX(), localPoint2D8.getX()), Math.min(
                        localPoint2D7.getY(), localPoint2D8.getY()));
                localPoint2D2.setLocation(localPoint2D1.getX() + Math.abs(localPoint2D7.getX() - localPoint2D8.getX()), localPoint2D1.getY() + Math.abs(localPoint2D7.getY() - localPoint2D8.getY()));
                break;
            case 1:
                Point2D localPoint2D6 = (Point2D) paramObject1;
                if (localPoint2D6 == null)
                    localPoint2D6 = new Point2D.Double(GetRect(1.0D).getCenterX(), GetRect(1.0D).getCenterY());
                Point2D localPoint2D9 = ShapeFunc.RotateDPoint(localPoint2D6, localPoint2D1, 3.141592653589793D);
                Point2D localPoint2D10 = ShapeFunc.RotateDPoint(localPoint2D6, localPoint2D2, 3.141592653589793D);

                localPoint2D1.setLocation(Math.min(localPoint2D9.getX(), localPoint2D10.getX()), Math.min(localPoint2D9.getY(), localPoint2D10.getY()));
                localPoint2D2.setLocation(localPoint2D1.getX() + Math.abs(localPoint2D9.getX() - localPoint2D10.getX()), localPoint2D1.getY() + Math.abs(localPoint2D9.getY() - localPoint2D10.getY()));
                break;
            case 2:
                Point2D localPoint2D11 = (Point2D) paramObject1;
                if (localPoint2D11 == null)
                    localPoint2D11 = new Point2D.Double(GetRect(1.0D)
                            .getCenterX(), GetRect(1.0D)
                            .getCenterY());
                break;
            case 3:
                Point2D localPoint2D3 = (Point2D) paramObject1;
                if (localPoint2D3 == null)
                    localPoint2D3 = new Point2D.Double(GetRect(1.0D).getCenterX(), GetRect(1.0D).getCenterY());
                Rectangle2D localRectangle2D1 = GetRect(1.0D);
                // The shift is truncated to int before doubling. Centre y 50 with pivot y 80 gives
                // m = 30, and the centre moves by 60 to 110, its mirror image across y = 80.
                m = (int) (localPoint2D3.getY() - localRectangle2D1.getCenterY());
                localPoint2D1.setLocation(localPoint2D1.getX(), localPoint2D1.getY() + 2 * m);
                localPoint2D2.setLocation(localPoint2D2.getX(), localPoint2D2.getY() + 2 * m);
                break;
            case 4:
                Point2D localPoint2D4 = (Point2D) paramObject1;
                if (localPoint2D4 == null)
                    localPoint2D4 = new Point2D.Double(GetRect(1.0D).getCenterX(), GetRect(1.0D).getCenterY());
                Rectangle2D localRectangle2D2 = GetRect(1.0D);
                // This is the horizontal counterpart of case 3. It mirrors the rectangle across
                // the vertical line through the pivot.
                n = (int) (localPoint2D4.getX() - localRectangle2D2.getCenterX());
                localPoint2D1.setLocation(localPoint2D1.getX() + 2 * n, localPoint2D1.getY());
                localPoint2D2.setLocation(localPoint2D2.getX() + 2 * n, localPoint2D2.getY());
        }

        this.rect = ShapeFunc.PointToRect(localPoint2D1, localPoint2D2);
        return true;
    }
}
