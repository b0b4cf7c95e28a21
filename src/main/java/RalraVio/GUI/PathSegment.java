/*
 * One path step: a type code from the TYPE constants, which PathBuilder switches on, plus its own
 * copy of the points.
 */
package RalraVio.GUI;

import java.awt.geom.Point2D;

public class PathSegment
{

    public static final int TYPE_MOVE = 0;
    public static final int TYPE_LINE = 1;
    public static final int TYPE_QUAD = 2;
    public static final int TYPE_CURVE = 3;
    public static final int TYPE_CLOSE = 4;
    public int type;
    public Point2D points[] = null;

    public PathSegment()
    {
    }

    public PathSegment(int i, Point2D point2d[], int j)
    {
        type = i;
        // A count of zero or less leaves points null; otherwise the first j points are copied into
        // new Point2D.Double objects.
        if (j > 0)
        {
            points = new java.awt.geom.Point2D.Double[j];
            for (int k = 0; k < j; k++)
                points[k] = new java.awt.geom.Point2D.Double(point2d[k].getX(), point2d[k].getY());

        }
    }
}
