/*
 * Holds an editable polyline as a Vector of Point2D in model coordinates, with flags for closed,
 * orthogonal and fixed. Callers pass a scale to convert between screen and model: getters and path
 * builders multiply by it, while insertPoint, movePoint, translate and moveSegment divide screen
 * input by it before storing. Incoming points are copied when added, but getters such as getPoint
 * return the stored objects, so changing those changes the line. Orthogonal mode changes how
 * lengths are measured and how ends and interior segments move, and it depends on
 * getSegmentOrientation; the drag and hit-test hooks return fixed defaults here.
 */
package RalraVio.GUI.BaseDraw;

import RalraVio.GUI.ShapeFunc;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Collections;
import java.util.Vector;

/**
 * A connected series of lines
 */

public class Polyline2
{
   /**
    * Stays -1 until setIndex is called; clone and copyFrom do not carry it over.
    */
   public int index = -1;
   /**
    * Raw Vector whose elements are all cast to Point2D on read, so it must only ever hold Point2D
    * objects.
    */
   public Vector points = new Vector();
   protected boolean orthogonal = false;
   protected boolean closed = false;
   protected boolean fixed = false;

   public Polyline2()
   {
      this.orthogonal = false;
      closed = false;
      fixed = false;
   }

   public Polyline2(boolean closed, boolean orthogonal, boolean fixed)
   {
      this.orthogonal = orthogonal;
      this.closed = closed;
      this.fixed = fixed;
   }
   /**
    * Copies each point, so the caller's Point2D objects are never shared with this line; a null
    * vector adds nothing.
    */
   public void addPoints(Vector pt)
   {
      if(pt!=null)
      {
         for(Point2D tmpPoint: (Vector<Point2D>)pt)
         {
            points.add(new Point2D.Double(tmpPoint.getX(),tmpPoint.getY()));
         }
      }
   }
   public void addPointArray(Point2D[] pt)
   {
      if(pt!=null)
      {
         for(Point2D tmpPoint: pt)
         {
            points.add(new Point2D.Double(tmpPoint.getX(),tmpPoint.getY()));
         }
      }
   }
   /**
    * Returns new points, e.g. (2,3) at scale 1.5 gives (3,4.5); the stored points are left
    * untouched.
    */
   public Point2D[] getScaledPoints(double scale)
   {
      Point2D.Double[] points2 = new Point2D.Double[points.size()];
      for(int i = 0;i<points.size();i++)
      {
         points2[i] = new Point2D.Double(((Point2D)points.elementAt(i)).getX()*scale,
                 ((Point2D)points.elementAt(i)).getY()*scale);
      }
      return points2;
   }
   public Point2D[] toArray()
   {
      // The array is new, but its elements are the stored Point2D objects themselves.
      Point2D[] pt2D = (Point2D[]) points.toArray(new Point2D[0]);
      return pt2D;
   }
   public Point2D getScaledPoint(short index,double scale)
   {
      return new Point2D.Double(((Point2D)points.elementAt(index)).getX()*scale,
              ((Point2D)points.elementAt(index)).getY()*scale);
   }
   public Point2D getFirstScaled(double scale)
   {
      return new Point2D.Double(((Point2D)points.elementAt(0)).getX()*scale,
              ((Point2D)points.elementAt(0)).getY()*scale);
   }
   public Point2D getLastScaled(double scale)
   {
      return new Point2D.Double(((Point2D)points.lastElement()).getX()*scale,
              ((Point2D)points.lastElement()).getY()*scale);
   }
   /**
    * Returns the stored object, not a copy, and fails on an empty line.
    */
   public Point2D getFirst()
   {
      return (Point2D)points.get(0);
   }
   public Point2D getLast()
   {
      return (Point2D)points.lastElement();
   }
   /**
    * The rectangle is in scaled coordinates, so each model point is multiplied by scale before the
    * test.
    */
   public boolean containsAnyPoint(Rectangle2D rect,double scale)
   {
      for(int i = 0;i<points.size();i++)
      {
         if(rect.contains(((Point2D)points.elementAt(i)).getX()*scale,((Point2D)points.elementAt(i)).getY()*scale))
         {
            return true;
         }
      }
      return false;
   }
   public void clear()
   {
      points.clear();
   }
   public void reverse()
   {
      Collections.reverse(points);
   }
   /**
    * Index 0 prepends; any other index appends at the end, so only the two ends can be added to.
    * The screen point is divided by scale to get model units.
    */
   public void insertPoint(short index,Point2D pt,double scale)
   {
        if(index==0)
        {
           points.add(0, new Point2D.Double(pt.getX()/scale,pt.getY()/scale));
        }
        else
        {
           points.add(new Point2D.Double(pt.getX()/scale,pt.getY()/scale));
        }
   }
   /**
    * Horizontal segments (orientation 1) give 0 when they run toward smaller x and 1 otherwise;
    * every other orientation, diagonal included, is judged by y, giving 3 when y decreases and 4
    * otherwise.
    */
   public short getSegmentDirection(short segment)
   {
      if(getSegmentOrientation(segment)==1)
      {
         if(getPoint(segment).getX()>getPoint(segment+1).getX())
            return 0;
         else
            return 1;
      }
      else
      {
         if(getPoint(segment).getY()>getPoint(segment+1).getY())
            return 3;
         else
            return 4;
      }
   }
   /**
    Gets a value indicating the orientation of a line:
    0 when both ends share x, 1 when both ends share y, 2 otherwise
    */
   public int getSegmentOrientation(short segment)
   {
      // Any segment index outside 0 to size-2 counts as diagonal (2), including every index on a
      // line with fewer than two points.
      if(segment>=0 && segment<points.size()-1)
      {
         if(((Point2D)points.elementAt(segment)).getX()==((Point2D)points.elementAt(segment+1)).getX() &&
                 ((Point2D)points.elementAt(segment)).getY()==((Point2D)points.elementAt(segment+1)).getY())
         {
             short prevSeg;
             int orient;
             if(segment==0)
                prevSeg = 1;
             else
                prevSeg = (short)(segment-1);
              if(((Point2D)points.elementAt(segment)).getX()==((Point2D)points.elementAt(segment+1)).getX() &&
                 ((Point2D)points.elementAt(segment)).getY()==((Point2D)points.elementAt(segment+1)).getY())
              {
                 orient = 1;
              }
              else
                 orient = getSegmentOrientation(prevSeg);
              if(orient == 0)
                 return 1;
              if(orient == 1)
                 return 0;
              return 2;
         }
         // E.g. (0,0)->(0,5) gives 0, (0,0)->(5,0) gives 1, (0,0)->(3,4) gives 2.
         if(((Point2D)points.elementAt(segment)).getX()==((Point2D)points.elementAt(segment+1)).getX())
            return 0;
         else if(((Point2D)points.elementAt(segment)).getY()==((Point2D)points.elementAt(segment+1)).getY())
            return 1;
         else
            return 2;
      }
      else
         return 2;
   }
   /**
    * Adds a new end point rather than moving the old one: it copies the chosen end, offsets y when
    * orientation is 0 and x otherwise, then prepends it for end 0 or appends it for any other end.
    */
   public void shiftEnd(short end,int distance,short orientation)
   {
      Point2D pt;
      if(end==0)
      {
          pt = getScaledPoint((short)0, 1);
      }
      else
      {
        pt = getScaledPoint((short)(points.size()-1), 1);
      }
      if(orientation == 0)
         pt.setLocation(pt.getX(), pt.getY()+distance);
      else
         pt.setLocation(pt.getX()+distance,pt.getY());
      insertPoint(end,pt,1);
   }
   public void removeEnd(short end)
   {
      // Keeps at least two points, so a line never loses its last segment here.
      if(points.size()<3)
         return;
      if(end==0)
      {
         points.remove(0);
      }
      else
      {
         points.remove(points.size()-1);
      }
   }
   /**
    * With fewer than two points no moveTo is issued; closing such a path raises an exception in
    * java.awt.geom, which the catch absorbs, returning an empty path.
    */
   public GeneralPath toPath(double scale)
   {
      GeneralPath gp = new GeneralPath();
      for(int i = 0;i<points.size()-1;i++)
      {
         Point2D pt0 = (Point2D)points.elementAt(i);
         Point2D pt1 = (Point2D)points.elementAt(i+1);
         if(i==0)
         {
            gp.moveTo((float)(pt0.getX()*scale),(float)(pt0.getY()*scale));
         }
         gp.lineTo((float)(pt1.getX()*scale),(float)(pt1.getY()*scale));
      }
      if(closed)
      {
          try{gp.closePath();}
          catch (Exception err)
          {
             System.out.print("");
          }
      }

      return gp;
   }
   public int size()
   {
      return points.size();
   }
   public  Point2D getPoint(int index)
   {
      return (Point2D)points.get(index);
   }
   /**
    * Always closes the shape whatever the closed flag says and uses unscaled coordinates; it needs
    * at least two points for closePath to succeed.
    */
   public Area toArea()
   {
      GeneralPath gp = new GeneralPath();
      for(int i = 0;i<points.size()-1;i++)
      {
         Point2D pt0 = (Point2D)points.elementAt(i);
         Point2D pt1 = (Point2D)points.elementAt(i+1);
         if(i==0)
         {
            gp.moveTo((float)(pt0.getX()),(float)(pt0.getY()));
         }
         gp.lineTo((float)(pt1.getX()),(float)(pt1.getY()));
      }
      gp.closePath();
      return new Area(gp);
   }
   public int getIndex()
   {
      return index;
   }
   public void setIndex(int i)
   {
      index = i;
   }
   /**
    * Copies the new location into the existing Point2D, so anyone holding that object sees the
    * change; returns false for an index out of range.
    */
   public boolean setPoint(int index,Point2D pt)
   {
      if(index>=0 && index<points.size())
      {
         ((Point2D)points.elementAt(index)).setLocation(pt);
         return true;
      }
      else
         return false;
   }
   /**
    Calculates the total length of the line, multiplied by the scale.
    Orthogonal lines measure each segment along its axis only.
    */
   public long getLength(double scale)
   {
      // The compound += narrows each segment's length to a long as it is added, so two segments of
      // 1.5 add up to 2, not 3.
      long dist = 0;
      if(orthogonal)
      {
         for(short i = 0;i<points.size()-1;i++)
         {
            // Vertical segments count only |dy| and all others only |dx|, so (0,0)->(3,4) counts 3
            // here but 5 in the Euclidean branch below.
            if(getSegmentOrientation(i)==0)
               dist+=Math.abs(((Point2D)points.elementAt(i)).getY()-((Point2D)points.elementAt(i+1)).getY());
            else
               dist+=Math.abs(((Point2D)points.elementAt(i)).getX()-((Point2D)points.elementAt(i+1)).getX());
         }
      }
      else
      {
         for(int i = 0;i<points.size()-1;i++)
         {
            dist+=((Point2D)points.elementAt(i)).distance(((Point2D)points.elementAt(i+1)));
         }
      }
      return (long)(dist*scale);
   }
   /**
    Moves an end point of the line; orthogonal lines keep their
    neighbouring corner aligned, and only end points may be moved
    */
   public boolean movePoint(short index,Point2D pt,double scale)
   {
      int pointsLen = points.size();
      if(index>=0 && index<=pointsLen-1)
      {
         Point2D pt2D = new Point2D.Double(pt.getX()/scale,pt.getY()/scale);
         if(!orthogonal)
            ((Point2D)points.elementAt(index)).setLocation(pt2D);
         else
         {
            // With one segment the end slides only along the segment's axis: on a vertical segment
            // only y changes, otherwise only x.
            if(pointsLen == 2)//single segment
            {
               Point2D pt0 = (Point2D)points.elementAt(0);
               Point2D pt1 = (Point2D)points.elementAt(1);
               Point2D ptMove = (Point2D)points.elementAt(index);
               if(pt0.getX()==pt1.getX())
               {
                  ptMove.setLocation(ptMove.getX(),pt2D.getY());
               }
                  else
               {
                  ptMove.setLocation(pt2D.getX(),ptMove.getY());
               }
            }
            else if(index==0 || index == pointsLen-1)
            {
               // The corner next to the end is realigned using the segment beyond it. E.g.
               // (0,0),(0,10),(10,10) with index 0 moved to (5,-2): segment 1 shares y, so the
               // corner becomes (5,10) and segment 0 stays vertical.
               int nonCornerIndex = (index==0)?1:pointsLen-2;
               int segIndex = (index==0)?1:pointsLen-3;
               Point2D nonCorner = (Point2D)points.elementAt(nonCornerIndex);
               Point2D ptMove = (Point2D)points.elementAt(index);
               if(getSegmentOrientation((short)segIndex)==1)
                  nonCorner.setLocation(pt2D.getX(),nonCorner.getY());
               else
                  nonCorner.setLocation(nonCorner.getX(),pt2D.getY());
               ptMove.setLocation(pt2D);
            }
            else
               return false;
         }
         return true;
      }
      else
         return false;
   }
   /**
    * x and y are screen offsets, divided by scale so the line moves by the same amount on screen
    * at any zoom.
    */
   public void translate(int x,int y,double scale)
   {
         for(int i = 0;i<points.size();i++)
         {
            Point2D pt1 = (Point2D)points.get(i);
            pt1.setLocation(pt1.getX()+x/scale,pt1.getY()+y/scale);
         }
   }

   public double getSegmentAngle(short index)
   {
      return 0;
   }
   public Point2D[] getNeighbors(int index)
   {
      return null;
   }
   /** Length of a single segment, multiplied by the scale */
   public long getSegmentLength(short segment,double scale)
   {
      long dist = 0;
      long segLength;
      // Unlike getLength there is no bounds check, so segment must be between 0 and size-2. The
      // length is truncated to a long before scaling and again after.
      if(orthogonal)
      {
         if(getSegmentOrientation(segment)==0)
            segLength = (long)(dist+Math.abs(((Point2D)points.elementAt(segment)).getY()-((Point2D)points.elementAt(segment+1)).getY()));
         else
            segLength = (long)(dist+Math.abs(((Point2D)points.elementAt(segment)).getX()-((Point2D)points.elementAt(segment+1)).getX()));
      }
      else
      {
         segLength = (long)(dist+((Point2D)points.elementAt(segment)).distance(((Point2D)points.elementAt(segment+1))));
      }
      return (long)(segLength*scale);
   }
   /** Base implementation does nothing */
   public boolean dragPoint(int index,double amount,Integer handle,Point2D mousePoint)
   {
      return false;
   }
   /**
    * Hands the scaled total length times prop to dragPoint, which in this class always returns
    * false.
    */
   public boolean dragPointAt(double prop,double scale,Integer handle,Point2D mousePoint)
    {
        long length = getLength(scale);
        return dragPoint((int)(prop*length),scale,handle,mousePoint);
    }

   /** Base implementation hits nothing and returns 0 */
   public short hitTest(Rectangle2D selectRect,double scale)
   {
       return 0;
   }
   /** Copies the points whose indices are listed into a new polyline
    @param points indices of the points to copy
    @return the new polyline
   */
   public Polyline2 selectPoints(int[] points)
   {
      Polyline2 selectPolyline = this.clone();
      selectPolyline.clear();
      for(int i = 0;i<this.points.size();i++)
      {
         for(int pt:points)
         {
             if(pt == i)
            {
                selectPolyline.points.add(new Point2D.Double(
                ((Point2D)this.points.get(i)).getX(),
                ((Point2D)this.points.get(i)).getY()));
               break; 
            }
         }
      }
      return selectPolyline;

   }
   public boolean isFixed()
   {
      return fixed;
   }
   public boolean isOrthogonal()
   {
      return orthogonal;
   }
   /**
    * True when every segment is vertical or horizontal, whatever the orthogonal flag says; lines
    * with fewer than two points count as aligned.
    */
   public boolean isAxisAligned()
   {
      for(int i = 0;i<points.size()-1;i++)
      {
         Point2D pt0 = (Point2D)points.get(i);
         Point2D pt1 = (Point2D)points.get(i+1);
         if(pt0.getX() != pt1.getX() && pt0.getY() != pt1.getY())
            return false;
      }
      return true;
   }
   public boolean isClosed()
   {
      return closed;
   }
   public void setClosed(boolean closed)
   {
      this.closed = closed;
   }
   public void setOrthogonal(boolean orthogonal)
   {
      this.orthogonal = orthogonal;
   }
   public void setFixed(boolean fixed)
   {
      this.fixed = fixed;
   }
   /**
    * Always returns a plain Polyline2, with index reset to -1.
    */
   @Override
   public Polyline2 clone()
   {
      Polyline2 newPolyline = new Polyline2();
      newPolyline.copyFrom(this);
      return newPolyline;
   }
   public void copyFrom(Polyline2 forgeShape)
   {
      // Clearing first makes this a full replacement rather than an append.
      clear();
      for(Point2D ptForge:(Vector<Point2D>)forgeShape.points)
      {
         points.add(new Point2D.Double(ptForge.getX(),ptForge.getY()));
      }
      this.orthogonal = forgeShape.isOrthogonal();
      this.closed = forgeShape.isClosed();
      this.fixed = forgeShape.isFixed();
   }
   /**
    * Only works on orthogonal lines with at least two points, and any vert other than 0 or 1 does
    * nothing. A positive distance moves the end toward its neighbour, e.g. first (0,10) and next
    * (0,0) with distance 3 gives (0,7); a negative one pushes it away.
    */
   public void extendEnd(short vert,int distance)
    {
        if(!orthogonal)
            return;
        if(vert == 0)
         {
            Point2D pt = (Point2D)points.firstElement();
            if(((Point2D)points.firstElement()).getX()==((Point2D)points.elementAt(1)).getX())
            {
                if(((Point2D)points.firstElement()).getY()>((Point2D)points.elementAt(1)).getY())
                    pt.setLocation(pt.getX(), pt.getY()-distance);
                else
                    pt.setLocation(pt.getX(), pt.getY()+distance);
            }
            else
            {
                if(((Point2D)points.firstElement()).getX()>((Point2D)points.elementAt(1)).getX())
                    pt.setLocation(pt.getX()-distance, pt.getY());
                else
                    pt.setLocation(pt.getX()+distance, pt.getY());
            }
            // The end point has already been moved in place; calling movePoint with it realigns
            // the neighbouring corner so the end segment stays axis-aligned.
            movePoint((short)0, pt, 1);
            
        }
        else if(vert == 1)
        {
            Point2D pt = (Point2D)points.lastElement();
            if(((Point2D)points.lastElement()).getX()==((Point2D)points.elementAt(points.size()-2)).getX())
            {
                if(((Point2D)points.lastElement()).getY()>((Point2D)points.elementAt(points.size()-2)).getY())
                    pt.setLocation(pt.getX(), pt.getY()-distance);
                else
                    pt.setLocation(pt.getX(), pt.getY()+distance);
            }
            else
            {
                if(((Point2D)points.lastElement()).getX()>((Point2D)points.elementAt(points.size()-2)).getX())
                    pt.setLocation(pt.getX()-distance, pt.getY());
                else
                    pt.setLocation(pt.getX()+distance, pt.getY());
            }
            movePoint((short)(points.size()-1), pt, 1);
        }
    }
    /**
     * mousePoint, divided by scale, is used as an offset and not as a position. Only interior
     * segments move, so the two end segments stay attached to their ends.
     */
    public boolean moveSegment(short segment,Point2D mousePoint,double scale)
   {
      if(!orthogonal)
         return false;
      if(segment>=0 && segment<size()-1)
      {
         if(segment != 0 && segment != size()-2)
         {
            Point2D pt = new Point2D.Double(mousePoint.getX()/scale,mousePoint.getY()/scale);
            Point2D pt1 = (Point2D)points.elementAt(segment);
            Point2D pt2 = (Point2D)points.elementAt(segment+1);
            // A vertical segment shifts sideways by the x offset and any other segment by the y
            // offset. E.g. (5,0)-(5,10) with offset (2,7) becomes (7,0)-(7,10), and the
            // neighbouring segments stretch to follow.
            if(pt1.getX()==pt2.getX())
            {
               pt1.setLocation(pt1.getX()+pt.getX(), pt1.getY());
               pt2.setLocation(pt2.getX()+pt.getX(), pt2.getY());
            }
            else
            {
               pt1.setLocation(pt1.getX(), pt1.getY()+pt.getY());
               pt2.setLocation(pt2.getX(), pt2.getY()+pt.getY());
            }
            return true;
         }
         else
            return false;
      }
      else
         return false;
   }
   public void onScale(double scale)
   {
   }
   public void draw(Graphics2D g,Color col,int lineWidth,int lineStyle)
   {
        GeneralPath gp = ShapeFunc.ToShape(getScaledPoints(1), 1, closed);
      // A width of 0 draws nothing; any other width below 1 is raised to 1.
      if(lineWidth!=0)
       {
         g.setColor(col);
         float widthF = (float)(lineWidth*1);
         if(widthF<1)
            widthF = 1;
         BasicStroke bs = null;
         // Style 0 is solid, style 1 is dashed with equal 5-unit dashes and gaps, and any other
         // value uses 2-unit dashes and gaps.
         if(lineStyle==0)
            bs = new BasicStroke(widthF, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);
         else if(lineStyle==1)
         {
            float[] sFA = new float[1];
            sFA[0] = 5;
            bs = new BasicStroke(widthF, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER,1.0f,sFA,0.0f);
         }
         else
         {
            float[] sFA = new float[1];
            sFA[0] = 2;
            bs = new BasicStroke(widthF, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER,1.0f,sFA,0.0f);
         }
         g.setStroke(bs);
         g.draw(gp);

      }
      gp = null;
   }
}
