/*
 * Holds a typed, named and described list of Point2D values, filled through addPoint or copied
 * from a Vector at construction.
 */
package RalraVio.GUI;

import java.awt.geom.Point2D;
import java.util.Vector;

/**
 * 点路径
 */
public class PointPath {
    public int type;
    public Vector points = new Vector();
    /**
     * 名字
     */
    public String name = "";
    /**
     * 描述
     */
    public String description = "";

    public PointPath() {
    }

    public PointPath(int type) {
        this.type = type;
    }

    public PointPath(int type,
                     Vector points) {
        this.type = type;
        // The given Vector's elements are copied into this path's own list, so later changes to
        // that Vector do not reach it.
        this.points.clear();
        this.points.addAll(points);
    }

    public void clearPoints() {
        points.removeAllElements();
    }

    public void addPoint(Point2D p) {
        points.add(p);
    }

    /**
     * An index out of range gives a new (0, 0) point instead of throwing, so a miss looks the same
     * as a real origin point.
     */
    public Point2D getPoint(int index) {
        if (index >= 0 &&
                index < points.size())
            return (Point2D) points.elementAt(index);
        else
            return new Point2D.Double(0, 0);
    }

    public int getPointCount() {
        return points.size();
    }
}
