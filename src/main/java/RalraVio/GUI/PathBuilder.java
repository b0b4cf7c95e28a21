/*
 * Accumulates path segments in order and turns them into a flat point list, a GeneralPath or an
 * Area. Each segment's type selects the GeneralPath call in toPath and toArea, and also how many
 * points the segment needs: one for move and line, two for a quadratic curve, three for a cubic
 * curve and none for close.
 */
package RalraVio.GUI;

import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.util.Vector;

public class PathBuilder
{

    /**
     * Segments stay in insertion order, which is also the order in which they are added to the
     * path.
     */
    public Vector segments;

    public PathBuilder()
    {
        segments = new Vector();
    }

    /**
     * i is the segment type, apoint2d the source points and j how many of them to copy, in the
     * form PathSegment expects.
     */
    public void addSegment(int i, Point2D apoint2d[], int j)
    {
        PathSegment pathsegment = new PathSegment(i, apoint2d, j);
        segments.add(pathsegment);
    }

    /**
     * Concatenates the points of all segments in order, and segments without points, such as
     * close, add nothing. For example, move (0,0), line (5,0), close gives two points.
     */
    public Vector getPoints()
    {
        Vector vector = new Vector();
        for (int i = 0; i < segments.size(); i++)
        {
            PathSegment pathsegment = (PathSegment)segments.get(i);
            if (pathsegment.points == null)
                continue;
            for (int j = 0; j < pathsegment.points.length; j++)
                vector.add(pathsegment.points[j]);

        }

        return vector;
    }

    /**
     * Performs the same walk as toPath, but wraps the result in an Area, which treats open
     * subpaths as closed when it computes the region.
     */
    public Area toArea()
    {
        GeneralPath generalpath = new GeneralPath();
        for (int i = 0; i < segments.size(); i++)
        {
            PathSegment pathsegment = (PathSegment)segments.get(i);
            // A type outside 0 to 4 adds nothing to the path.
            switch (pathsegment.type)
            {
            case 0: // move
                // A segment with fewer points than its type needs makes these index reads fail.
                generalpath.moveTo(pathsegment.points[0].getX(), pathsegment.points[0].getY());
                break;

            case 1: // line
                generalpath.lineTo(pathsegment.points[0].getX(), pathsegment.points[0].getY());
                break;

            case 2: // quadratic curve
                generalpath.quadTo(pathsegment.points[0].getX(), pathsegment.points[0].getY(), pathsegment.points[1].getX(), pathsegment.points[1].getY());
                break;

            case 3: // cubic curve
                generalpath.curveTo(pathsegment.points[0].getX(), pathsegment.points[0].getY(), pathsegment.points[1].getX(), pathsegment.points[1].getY(), pathsegment.points[2].getX(), pathsegment.points[2].getY());
                break;

            case 4: // close
                generalpath.closePath();
                break;
            }
        }

        return new Area(generalpath);
    }

    public GeneralPath toPath()
    {
        GeneralPath generalpath = new GeneralPath();
        for (int i = 0; i < segments.size(); i++)
        {
            PathSegment pathsegment = (PathSegment)segments.get(i);
            switch (pathsegment.type)
            {
            case 0: // move
                generalpath.moveTo(pathsegment.points[0].getX(), pathsegment.points[0].getY());
                break;

            case 1: // line
                generalpath.lineTo(pathsegment.points[0].getX(), pathsegment.points[0].getY());
                break;

            case 2: // quadratic curve
                generalpath.quadTo(pathsegment.points[0].getX(), pathsegment.points[0].getY(), pathsegment.points[1].getX(), pathsegment.points[1].getY());
                break;

            case 3: // cubic curve
                generalpath.curveTo(pathsegment.points[0].getX(), pathsegment.points[0].getY(), pathsegment.points[1].getX(), pathsegment.points[1].getY(), pathsegment.points[2].getX(), pathsegment.points[2].getY());
                break;

            case 4: // close
                generalpath.closePath();
                break;
            }
        }

        return generalpath;
    }
}
