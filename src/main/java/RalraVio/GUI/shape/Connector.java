/*
 * Describes a straight connector segment owned by a GridCell, with start and end points, an
 * orientation mode and an integer type. getHitArea widens the segment by hitSize on each side into
 * a rectangle for hit testing, so both points must be set before it is called.
 */
package RalraVio.GUI.shape;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public final class Connector
{
	 public static final int VERTICAL = 0;
	 public static final int HORIZONTAL = 1;	
	 
	 GridCell owner;	 
	 int mode = HORIZONTAL;
	 int type;
	 Point2D start, end;
	
	 public Connector()
	 {
	 }
	 
	 public Connector(GridCell owner,int mode,int type)
	 {
		 this.owner = owner;
		 this.mode = mode;
		 this.type = type;
	 }
	 
	 public Connector(GridCell owner,int mode,int type,Point2D start,Point2D end)
	 {
		 this.owner = owner;
		 this.mode = mode;
		 this.start = start;
		 this.end = end;
		 this.type = type;
	 }
	 
	 public void setMode(int mode) {this.mode = mode;}
	 public void setEnd(Point2D end) {this.end = end;}
	 public void setStart(Point2D start) {this.start = start;}
	 public void setOwner(GridCell owner) {this.owner = owner;}
	 public void setType(int type) {this.type = type;}
	 
	 public int getMode() {return mode;}
	 public GridCell getOwner() {return owner;}
	 public Point2D getStart() {return start;}
	 public Point2D getEnd() {return end;}
	 public int getType() {return type;}
	 
	 //hitTest Area
	 public Rectangle2D getHitArea(int hitSize)
	 {
		 Rectangle2D r;
		 // Any mode other than HORIZONTAL, including VERTICAL, takes the vertical branch.
		 if(mode == HORIZONTAL)
		 {
			 // E.g. start (10,20), end (50,20) and hitSize 3 give x 10, y 17, width 40, height 6;
			 // end.y is not used.
			 r = new Rectangle2D.Double(start.getX(),start.getY()-hitSize,end.getX()-start.getX(),2*hitSize);
		 }
		 else
		 {
			 r = new Rectangle2D.Double(start.getX()-hitSize,start.getY(),2*hitSize,end.getY()-start.getY());
		 }
		 return r;
	 }
}
