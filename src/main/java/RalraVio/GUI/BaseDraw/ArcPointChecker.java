/*
 * Checks whether four points can be split into two pairs that share a y value or two pairs that
 * share an x value. The chosen pairing is recorded as two lines and a horizontal flag.
 */
package RalraVio.GUI.BaseDraw;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.Vector;

public class ArcPointChecker {
	 public static ArcPointChecker fromPoints(Vector<Point2D> pointVector)
	  {
	     //验证点数是否合法
	     //首先,一个弧形由四个点组成, 那么点树必须是四个.
	     if (pointVector.size() != 4)
	        return null;
	     //假定是ABCD四个点的话, 有2种组合: A和B、C和D水平, 或B和C、A和D水平.
	     //因此首先需要验证水平
	     boolean horBase = true;
	     Line2D line1 = null, line2 = null;
	     // Coordinates are compared with exact double equality. The pairing (0,1)/(2,3) is tried
	     // before (1,2)/(0,3).
	     if(pointVector.get(0).getY() == pointVector.get(1).getY() && pointVector.get(2).getY() == pointVector.get(3).getY())
	     {
	        horBase = true;
	        line1 = new Line2D.Double(pointVector.get(0), pointVector.get(1));
	        line2 = new Line2D.Double(pointVector.get(2), pointVector.get(3));
	     }
	     else if(pointVector.get(1).getY() == pointVector.get(2).getY() &&
	     pointVector.get(0).getY() == pointVector.get(3).getY())
	     {
	        horBase = true;
	        line1 = new Line2D.Double(pointVector.get(1), pointVector.get(2));
	        line2 = new Line2D.Double(pointVector.get(0), pointVector.get(3));
	     }


	     //验证垂直
	     if(pointVector.get(0).getX() == pointVector.get(1).getX() && pointVector.get(2).getX() == pointVector.get(3).getX())
	     {
	        horBase = false;
	        line1 = new Line2D.Double(pointVector.get(0), pointVector.get(1));
	        line2 = new Line2D.Double(pointVector.get(2), pointVector.get(3));
	     }
	     else if(pointVector.get(1).getX() == pointVector.get(2).getX() &&
	     pointVector.get(0).getX() == pointVector.get(3).getX())
	     {
	        horBase = false;
	        line1 = new Line2D.Double(pointVector.get(1), pointVector.get(2));
	        line2 = new Line2D.Double(pointVector.get(0), pointVector.get(3));
	     }

	     return null;
	  }

}
