/*
 * Describes the outcome of a hit test as an integer kind, an optional index, a short direction and
 * an arbitrary data payload. hitTestRect builds one for a point against a rectangle, checking the
 * corner and edge-midpoint handles first when isMocking is set, then the rectangle itself, either
 * its whole area or only a band around its border. Callers test isHit, which treats kind 0 as a
 * miss, and can copy a result into an existing instance with copyFrom.
 */
package RalraVio.GUI;

import java.awt.geom.Area;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class HitResult
{
    public static final int HIT_NONE = 0;
    public static final int HIT_ITEM = 1;
    public static final int HIT_HANDLE_NODE = 2;
    public static final int HIT_SEGMENT = 3;
    public static final int HIT_INSIDE = 4;
    public static final int HIT_CORNER = 5;
    public static final int HIT_EDGE = 6;
    public static final int HIT_MOVE = 7;
    public static final int HIT_ROTATE = 8;
    /**
     * Values meant for the direction field.
     */
    public static final int DIR_NONE = 0;
    public static final int DIR_HORIZONTAL = 1;
    public static final int DIR_VERTICAL = 2;
    public static final int HIT_EXTRA_A = 10;
    public static final int HIT_EXTRA_B = 11;
    public static final int HIT_EXTRA_C = 12;
    /**
     * Same value that index keeps when a constructor is not given idx.
     */
    public static final short NO_INDEX = -1;
    public int kind;
    public int index;
    public short direction;
    public Object data;
    
    /**
     * Kind 0 is a miss; direction stays 0 and data null.
     */
    public HitResult() {
        this.index = -1;
        this.kind = 0;
    }
    
    public HitResult(final int kind) {
        this.index = -1;
        this.kind = kind;
    }
    
    public HitResult(final int kind, final short direction) {
        this.index = -1;
        this.kind = kind;
        this.direction = direction;
    }
    
    public HitResult(final int kind, final short direction, final Object data) {
        this.index = -1;
        this.kind = kind;
        this.direction = direction;
        this.data = data;
    }
    
    public HitResult(final int kind, final int idx, final short direction, final Object data) {
        this.index = -1;
        this.kind = kind;
        this.index = idx;
        this.direction = direction;
        this.data = data;
    }
    
    public HitResult(final int kind, final int idx, final short direction) {
        this.index = -1;
        this.kind = kind;
        this.index = idx;
        this.direction = direction;
    }
    
    /**
     * Copies kind, direction and data but not index, so the target keeps its own index.
     */
    public void copyFrom(final HitResult other) {
        this.kind = other.kind;
        this.direction = other.direction;
        this.data = other.data;
    }
    
    public boolean isHit() {
        return this.kind != 0;
    }
    
    /**
     * Order matters: corners are tested before edge midpoints and both before the body, so a point
     * near a corner reports the corner. Handle hits put the handle number 0 to 3 in direction, not
     * in index, because the loop counter is a short and selects the (kind, direction) constructor.
     */
    public static HitResult hitTestRect(final Point2D mouse_point, final Rectangle2D rect, final boolean isFill, final short radius, final double zoomFactor, final boolean isMocking) {
        short new_radius = radius;
        if (isMocking) {
            // A radius of 1 is widened to 3 and then grows by 2 more, so each handle box is 10 by
            // 10; other radii only grow by 2, so 4 gives 12 by 12.
            if (new_radius == 1) {
                new_radius = 3;
            }
            final Point2D.Double[] points = { null, null, null, null };
            final Point2D.Double[] s_points = { null, null, null, null };
            // Corners run (x,y), (maxX,y), (maxX,maxY), (x,maxY); midpoints run top, right,
            // bottom, left edge.
            points[0] = new Point2D.Double(rect.getX(), rect.getY());
            points[1] = new Point2D.Double(rect.getMaxX(), rect.getY());
            points[2] = new Point2D.Double(rect.getMaxX(), rect.getMaxY());
            points[3] = new Point2D.Double(rect.getX(), rect.getMaxY());
            s_points[0] = new Point2D.Double(rect.getX() + rect.getWidth() / 2.0, rect.getY());
            s_points[1] = new Point2D.Double(rect.getMaxX(), rect.getY() + rect.getHeight() / 2.0);
            s_points[2] = new Point2D.Double(rect.getX() + rect.getWidth() / 2.0, rect.getMaxY());
            s_points[3] = new Point2D.Double(rect.getX(), rect.getY() + rect.getHeight() / 2.0);
            new_radius += 2;
            final Rectangle2D.Double hitter = new Rectangle2D.Double(0.0, 0.0, 0.0, 0.0);
            for (short i = 0; i < 4; ++i) {
                hitter.setRect(points[i].getX() - new_radius, points[i].getY() - new_radius, 2 * new_radius, 2 * new_radius);
                if (hitter.contains(mouse_point)) {
                    // Corner hit: kind 4 with the corner number in direction.
                    return new HitResult(4, i);
                }
            }
            for (short i = 0; i < 4; ++i) {
                hitter.setRect(s_points[i].getX() - new_radius, s_points[i].getY() - new_radius, 2 * new_radius, 2 * new_radius);
                if (hitter.contains(mouse_point)) {
                    // Midpoint hit: kind 5 with the midpoint number in direction.
                    return new HitResult(5, i);
                }
            }
        }
        // Without isMocking the handles are skipped and radius plays no part, so plain containment
        // decides; body hits use kind 3 and misses kind 0, both with direction -1.
        if (!isMocking || isFill) {
            if (!rect.contains(mouse_point)) {
                return new HitResult(0, (short)(-1));
            }
            return new HitResult(3, (short)(-1));
        }
        else {
            // Unfilled rectangles are only hit on a band around the border
            final short inflateRadius = (short)(new_radius / 2 + 1);
            final Area hit_zone = new Area(ShapeFunc.InflateRect(rect, inflateRadius));
            hit_zone.subtract(new Area(ShapeFunc.DeflateRect(rect, inflateRadius)));
            if (hit_zone.contains(mouse_point)) {
                return new HitResult(3, (short)(-1));
            }
            return new HitResult(0, (short)(-1));
        }
    }

    public static HitResult hitTestRectBasic(final Point2D p, final Rectangle2D rect, final boolean b, final short s, final double d,
            final boolean b2) {
        return new HitResult(0, (short)(-1));
    }

    public static HitResult hitTestPolygon(final Point2D point, final Point2D[] fullPoints, final boolean mocking, final boolean isMocking,
            final short radius, final double xFactor, final double yFactor, final boolean zoomFactor) {
        return new HitResult(0, (short)(-1));
    }
}
