/*
 * Lets the user reshape or move a drawn line through handles at its vertices, working on a local
 * copy of the line's points. The constructor copies the shape's scaled points and picks a kind
 * that limits how handles may move. hitTest sorts a pointer position into an end or middle handle,
 * a single segment, or the whole line. onPress records that hit and clones the line shape, onDrag
 * draws XOR previews on the clone while moving the local points, and onRelease commits through the
 * editor's moveSelection or adjustVertex. refresh then reloads the points from the shape and
 * repaints the old and new areas; onPress must come before drags because it sets dragging, hit,
 * pressPoint and the clone.
 */
package com.zalnovia.DCSHMI.Editor.draw;

import RalraVio.GUI.BaseDraw.Polyline2;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.ShapeFunc;
import RalraVio.GUI.XUIComponent;
import RalraVio.GUI.HitResult;
import RalraVio.i18n.MyResourceManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.LinkedList;

public class PolylineEditor extends Handle
{
 /**
  * Deep copy of the shape's vertices, changed step by step while dragging and replaced by the
  * shape's points in refresh.
  */
 private Point2D[] points = null;
 /**
  * Clone taken in onPress and used only for the XOR drag preview, so the real shape is untouched
  * until release.
  */
 private Polyline2 polyline = null;
 /**
  * Taken from the shape's isFixed flag; when set, hitTest treats the line as a polygon whose
  * inside counts as a hit.
  */
 private boolean closed;
 private int kind = KIND_NONE;
 private HitResult hit = new HitResult();
 private boolean dragging = false;
 /**
  * pressPoint gives the total displacement for a whole-line move on release; lastPoint gives the
  * per-event step used everywhere else.
  */
 private Point2D pressPoint = new Point2D.Double(0, 0), lastPoint = new Point2D.Double(0, 0);
 /**
  * Bounds at press time, so refresh can repaint the area the line has just left; cleared to empty
  * after a release.
  */
 private Rectangle2D saveBounds = new Rectangle2D.Double(0, 0, 0, 0);
 public static final int KIND_NONE = 0, KIND_CORNER = 1, KIND_CURVE = 2;


 public PolylineEditor(ComponentEditor owner, LinkedList listenerList, XUIComponent comm)
 {
  super(owner, listenerList, comm);
  BaseDrawOb comm1 = comm.GetDrawObject();
  kind = KIND_NONE;
  // A constrained kind is chosen only when guides are shown and the shape is orthogonal or
  // axis-aligned: two points give KIND_CORNER, more give KIND_CURVE, otherwise handles move
  // freely.
  if (owner.getContext().showGuides == true && (comm1.getLineShape().isOrthogonal() || comm1.getLineShape().isAxisAligned()))
  {
   if (comm1.getLineShape().size() == 2)
   {
    kind = KIND_CORNER;
   }
   else
   {
    kind = KIND_CURVE;
   }
  }
  setPoints(comm1.getLineShape().getScaledPoints(1), comm1.getLineShape().isFixed());
 }

 private void setPoints(Point2D[] points, boolean isFix)
 {
  if (this.points != null)
  {
   this.points = null;
  }
  // On null or empty input the method returns early with the array null and closed unchanged.
  if (points == null || points.length == 0)
  {
   return;
  }
  // New Point2D objects are made so drag edits never write into the shape's own points.
  this.points = new Point2D[points.length];
  for (int i = 0; i < points.length; i++)
  {
   this.points[i] = new Point2D.Double(points[i].getX(), points[i].getY());
  }
  closed = isFix;
 }

 // 결과 종류: 0 없음, 1 손잡이, 2 선분, 3 전체
 @Override
 public HitResult hitTest(Point2D pt)
 {
  // Zoom is fixed at 1, so the scaling and unscaling below leave coordinates unchanged.
  double zoom = 1;
  // Each handle is a 4x4 box centred on its vertex, e.g. a vertex at (10,10) is hit from 8 to 12
  // on both axes; end points are tested first, so they win where boxes overlap.
  Rectangle2D r = new Rectangle2D.Double(points[0].getX() * zoom - 2.0, points[0].getY() * zoom - 2.0, 4.0, 4.0);
  if (r.contains(pt))
  {
   return new HitResult(1, (short) 0);
  }
  r.setRect(points[points.length - 1].getX() * zoom - 2.0, points[points.length - 1].getY() * zoom - 2.0, 4.0, 4.0);
  if (r.contains(pt))
  {
   return new HitResult(1, (short) (points.length - 1));
  }
  for (int i = 1; i < points.length - 1; i++)
  {
   r.setRect(points[i].getX() * zoom - 2.0, points[i].getY() * zoom - 2.0, 4.0, 4.0);
   if (r.contains(pt))
   {
    // In curve kind a middle vertex is not dragged alone; the press becomes a whole-line hit.
    if (kind == KIND_CURVE)
    {
     return new HitResult(3);
    }
    else
    {
     return new HitResult(1, (short) i);
    }
   }
  }
  // A closed line with more than two points is hit anywhere inside the polygon through its
  // vertices; such a hit always moves the whole line.
  if (closed && points.length != 2)
  {
   GeneralPath gp = new GeneralPath();
   for (int i = 0; i < points.length - 1; i++)
   {
    Point2D p1 = points[i];
    Point2D p2 = points[i + 1];
    if (i == 0)
    {
     gp.moveTo((float) (p1.getX()), (float) (p1.getY())); // 첫 번 째 선분
    }
    gp.lineTo((float) (p2.getX()), (float) (p2.getY())); // 그 다음 점들
   }
   gp.closePath();
   Area a = new Area(gp);
   if (a.contains(new Point2D.Double(pt.getX() / zoom, pt.getY() / zoom)))
   {
    a = null;
    gp = null;
    return new HitResult(3);
   }
   a = null;
   gp = null;
  }
  else
  {
   // Open lines, and closed two-point lines, are hit within 4 pixels of a segment; the segment
   // after the last point wraps to point 0 only when closed.
   for (int i = 0; i < points.length; i++)
   {
    Point2D p1 = points[i];
    Point2D p2;
    if (i == points.length - 1)
    {
     if (closed)
     {
      p2 = points[0];
     }
     else
     {
      break;
     }
    }
    else
    {
     p2 = points[i + 1];
    }
    Line2D line = new Line2D.Double(p1, p2);
    if (line.ptSegDist(new Point2D.Double(pt.getX() / zoom, pt.getY() / zoom)) <= 4.0)
    {
     if (kind == KIND_CURVE)
     {
      // In curve kind only inner segments can be dragged alone: with 5 points, segments 1 and 2
      // give kind 2, while segments 0 and 3 touch an end and move the whole line.
      if (points.length >= 4 && i != 0 && i != points.length - 2)
      {
       return new HitResult(2, (short) i);
      }
      else
      {
       return new HitResult(3);
      }
     }
     else
     {
      // Outside curve kind any segment hit moves the whole line; the segment index is only carried
      // along.
      return new HitResult(3, (short) i);
     }
    }
   }
  }
  return new HitResult(0);
 }

 @Override
 public Rectangle getBounds6()
 {
  // Bounding box of the local points, which after a drag may differ from the shape's stored
  // points.
  Rectangle2D r = ShapeFunc.GetRectByPoints(points, points.length);
  return r.getBounds();
 }

 @Override
 public void refresh()
 {
  Rectangle2D r = new Rectangle2D.Double(0, 0, 0, 0);
  // The press-time bounds are copied and widened by 25 before the points are reloaded, so the old
  // area is repainted after the line has moved.
  r.setRect(this.saveBounds);
  ShapeFunc.InflateRectTo(r, 25);
  BaseDrawOb cs = component.GetDrawObject();
  setPoints(cs.getLineShape().getScaledPoints(1), cs.getLineShape().isFixed());
  canvas.repaint(r.getBounds());

  // The new bounds, widened the same way, are repainted as well so handles and line at the new
  // place are drawn.
  r.setRect(getBounds6());
  ShapeFunc.InflateRectTo(r, 25);
  canvas.repaint(r.getBounds());
 }

 @Override
 public void paint(Graphics2D g, boolean bOn)
 {
  Rectangle2D r = new Rectangle2D.Double(0, 0, 0, 0);
  g.setColor(activeColor);
  for (Point2D p : points)
  {
   // Handles are painted as 6x6 squares, slightly larger than the 4x4 boxes used by hitTest.
   r.setRect(p.getX() - 3.0, p.getY() - 3.0, 6.0, 6.0);
   g.fill(r);
   g.draw(r);
  }
 }

 @Override
 public void onPress(Point2D pt, int iOwnerOfMouse)
 {
  // With the component locked, dragging stays false, so the following drag and release do nothing.
  if (component.GetIfEditLocked())
  {
   return;
  }
  hit = hitTest(pt);
  // A whole-line move is refused while the context is fully locked.
  if (hit.kind == 3)
  {
   if (editor.getContext().isFullyLocked())
   {
    return;
   }
  }
  // A handle hit selects that vertex index on the shape; any other hit clears the selection with
  // -1.
  if (hit.kind == 1)
  {
   if (component.GetDrawObject().getLineShape().getIndex() != hit.direction)
   {
    component.GetDrawObject().getLineShape().setIndex(hit.direction);
   }
  }
  else
  {
   component.GetDrawObject().getLineShape().setIndex(-1);
  }
  dragging = true;
  pressPoint.setLocation(pt);
  lastPoint.setLocation(pt);
  saveBounds.setRect(getBounds6());
  // The preview works on a clone so XOR drawing and moves never touch the shape being edited.
  polyline = component.GetDrawObject().getLineShape().clone();
 }

 @Override
 public void onDrag(Point2D pt, int iOwnerOfMouse)
 {
  if (dragging == false)
  {
   return;
  }

  // Kind 0 means the press missed the line, so nothing is drawn or moved.
  if (hit.isHit() == false)
  {
   return;
  }

  Graphics2D g = (Graphics2D) canvas.getGraphics();
  // In XOR mode drawing the same line twice erases it, so each step draws the clone at its old
  // place to remove the last preview, moves it, then draws it again.
  g.setXORMode(Color.WHITE);

  if (hit.kind != 7)
  {
   // The step comes from lastPoint; lockY keeps only x, lockX keeps only y, and both give zero,
   // e.g. lastPoint (10,10), pt (13,15) with lockY gives (3,0).
   if (hit.kind == 3) // 선 전체를 드래깅하는 경우 한번에 평행 이동한다
   {
    Point2D offset = null;
    if (editor.getContext().lockY)
    {
     if (editor.getContext().lockX)
     {
      offset = new Point2D.Double(0, 0);
     }
     else
     {
      offset = new Point2D.Double(pt.getX() - lastPoint.getX(), 0);
     }
    }
    else
    {
     if (editor.getContext().lockX)
     {
      offset = new Point2D.Double(0, pt.getY() - lastPoint.getY());
     }
     else
     {
      offset = new Point2D.Double(pt.getX() - lastPoint.getX(), pt.getY() - lastPoint.getY());
     }
    }
    polyline.draw(g, (Color) (component.GetDrawObject().getProp("", MyResourceManager.LineColor)), ((Integer) component.GetDrawObject().getProp("", MyResourceManager.LineWidth)).intValue(),
     ((Integer) component.GetDrawObject().getProp("", MyResourceManager.LineStyle)).intValue());
    // The step is cast to int, so a fraction of a pixel in each step is dropped from the preview.
    polyline.translate((int) offset.getX(), (int) offset.getY(), 1);
    polyline.draw(g, (Color) (component.GetDrawObject().getProp("", MyResourceManager.LineColor)), ((Integer) component.GetDrawObject().getProp("", MyResourceManager.LineWidth)).intValue(),
     ((Integer) component.GetDrawObject().getProp("", MyResourceManager.LineStyle)).intValue());
   }
   else if (hit.kind == 2) // 두 점을 포함하는 선을 드래깅하면 두 점을 한번에 평행 이동한다
   {
    polyline.draw(g, (Color) (component.GetDrawObject().getProp("", MyResourceManager.LineColor)), ((Integer) component.GetDrawObject().getProp("", MyResourceManager.LineWidth)).intValue(),
     ((Integer) component.GetDrawObject().getProp("", MyResourceManager.LineStyle)).intValue());
    Point2D offset = new Point2D.Double(pt.getX() - lastPoint.getX(), pt.getY() - lastPoint.getY());
    // A segment whose ends share x is vertical and moves only sideways; otherwise it moves only up
    // or down, so its direction is kept; the lock flags are not read here.
    if (points[hit.direction].getX() == points[hit.direction + 1].getX())
    {
     points[hit.direction].setLocation(points[hit.direction].getX() + offset.getX(), points[hit.direction].getY());
     points[hit.direction + 1].setLocation(points[hit.direction + 1].getX() + offset.getX(), points[hit.direction + 1].getY());
    }
    else // 수평선
    {
     points[hit.direction].setLocation(points[hit.direction].getX(), points[hit.direction].getY() + offset.getY());
     points[hit.direction + 1].setLocation(points[hit.direction + 1].getX(), points[hit.direction + 1].getY() + offset.getY());
    }
    polyline.movePoint(hit.direction, points[hit.direction], 1);
    polyline.movePoint( (short) (hit.direction + 1), points[hit.direction + 1], 1);
    polyline.draw(g, (Color) (component.GetDrawObject().getProp("", MyResourceManager.LineColor)), ((Integer) component.GetDrawObject().getProp("", MyResourceManager.LineWidth)).intValue(),
     ((Integer) component.GetDrawObject().getProp("", MyResourceManager.LineStyle)).intValue());
   }
   else if (hit.kind == 1) // 손잡이를 드래깅하는 경우
   {
    polyline.draw(g, (Color) (component.GetDrawObject().getProp("", MyResourceManager.LineColor)), ((Integer) component.GetDrawObject().getProp("", MyResourceManager.LineWidth)).intValue(),
     ((Integer) component.GetDrawObject().getProp("", MyResourceManager.LineStyle)).intValue());
    Point2D offset = null;
    // 단방향이동이 설정된 경우 offset값을 조정한다
    if (editor.getContext().lockY)
    {
     if (editor.getContext().lockX)
     {
      offset = new Point2D.Double(0, 0);
     }
     else
     {
      offset = new Point2D.Double(pt.getX() - lastPoint.getX(), 0);
     }
    }
    else
    {
     if (editor.getContext().lockX)
     {
      offset = new Point2D.Double(0, pt.getY() - lastPoint.getY());
     }
     else
     {
      offset = new Point2D.Double(pt.getX() - lastPoint.getX(), pt.getY() - lastPoint.getY());
     }
    }
    // With no constraint the handle follows the pointer freely.
    if (kind == KIND_NONE)
    {
     points[hit.direction].setLocation(points[hit.direction].getX() + offset.getX(), points[hit.direction].getY() + offset.getY());
     polyline.movePoint(hit.direction, points[hit.direction], 1);
    }
    else if (kind == KIND_CORNER)
    {
     // For a two-point line the handle is compared with the other point: if they share x it moves
     // only vertically, otherwise only horizontally.
     if (points[hit.direction].getX() == points[hit.direction == 0 ? 1 : 0].getX())
     {
      points[hit.direction].setLocation(points[hit.direction].getX(), points[hit.direction].getY() + offset.getY());
      polyline.movePoint(hit.direction, points[hit.direction], 1);
     }
     else
     {
      points[hit.direction].setLocation(points[hit.direction].getX() + offset.getX(), points[hit.direction].getY());
      polyline.movePoint(hit.direction, points[hit.direction], 1);
     }
    }
    else if (kind == KIND_CURVE)
    {
     // The neighbour that follows the handle is the previous vertex, or vertex 1 when vertex 0 is
     // dragged.
     int autoSnap;
     if (hit.direction == 0)
     {
      autoSnap = 1;
     }
     else
     {
      autoSnap = hit.direction - 1;
     }
     // The neighbour keeps the shared coordinate so the segment stays straight: points[2]=(50,20),
     // points[1]=(50,80) and step (5,3) give points[2]=(55,23) and points[1]=(55,80).
     if (points[hit.direction].getX() == points[autoSnap].getX())
     {
      points[hit.direction].setLocation(points[hit.direction].getX() + offset.getX(), points[hit.direction].getY() + offset.getY());
      polyline.movePoint(hit.direction, points[hit.direction], 1);
      points[autoSnap].setLocation(points[hit.direction].getX(), points[autoSnap].getY());
      polyline.movePoint( (short) autoSnap, points[autoSnap], 1);
     }
     else
     {
      points[hit.direction].setLocation(points[hit.direction].getX() + offset.getX(), points[hit.direction].getY() + offset.getY());
      polyline.movePoint(hit.direction, points[hit.direction], 1);
      points[autoSnap].setLocation(points[autoSnap].getX(), points[hit.direction].getY());
      polyline.movePoint( (short) autoSnap, points[autoSnap], 1);
     }
    }
    polyline.draw(g, (Color) (component.GetDrawObject().getProp("", MyResourceManager.LineColor)), ((Integer) component.GetDrawObject().getProp("", MyResourceManager.LineWidth)).intValue(),
     ((Integer) component.GetDrawObject().getProp("", MyResourceManager.LineStyle)).intValue());
   }
  }
  // Updated on every event so the next offset is the step since this one.
  lastPoint.setLocation(pt);
 }

 @Override
 public void onRelease(Point2D pt, int iOwnerOfMouse)
 {
  if (dragging == false)
  {
   return;
  }
  // dragging is cleared before the hit check, so a press that missed also ends the gesture here.
  dragging = false;
  if (hit.isHit() == false)
  {
   return;
  }

  if (hit.kind != 7)
  {
   if (hit.kind == 3) // 선 전체를 드래깅하는 경우 한번에 평행 이동한다
   {
    if (editor.getContext().lockY && editor.getContext().lockX) // 수평, 수직 이동만 허용되어있는 경우 true
    {
     return;
    }
    // A whole-line move is committed once with the total distance from pressPoint, truncated to
    // int, through the editor's moveSelection.
    if (editor.getContext().lockY) // 수평 이동만 허용된 경우 true
    {
     Dimension d = new Dimension( (int) (pt.getX() - pressPoint.getX()), 0);
     editor.moveSelection(d, true);
    }
    else if (editor.getContext().lockX) // 수직 이동만 허용된 경우 true
    {
     Dimension d = new Dimension(0, (int) (pt.getY() - pressPoint.getY()));
     editor.moveSelection(d, true);
    }
    else
    {
     Dimension d = new Dimension( (int) (pt.getX() - pressPoint.getX()), (int) (pt.getY() - pressPoint.getY()));
     editor.moveSelection(d, true);
    }

   }
   else if (hit.kind == 2) // 두 점을 포함하는 선을 드래깅하면 두 점을 한번에 평행 이동한다
   {
    // Only the last step is added, because the local points already carry the earlier ones; both
    // ends are then committed through adjustVertex.
    Point2D offset = new Point2D.Double(pt.getX() - lastPoint.getX(), pt.getY() - lastPoint.getY());
    if (points[hit.direction].getX() == points[hit.direction + 1].getX())
    {
     points[hit.direction].setLocation(points[hit.direction].getX() + offset.getX(), points[hit.direction].getY());
     points[hit.direction + 1].setLocation(points[hit.direction + 1].getX() + offset.getX(), points[hit.direction + 1].getY());
    }
    else // 수평선
    {
     points[hit.direction].setLocation(points[hit.direction].getX(), points[hit.direction].getY() + offset.getY());
     points[hit.direction + 1].setLocation(points[hit.direction + 1].getX(), points[hit.direction + 1].getY() + offset.getY());
    }
    editor.adjustVertex(hit.direction, points[hit.direction], hit.direction + 1, points[hit.direction + 1]);
   }
   else if (hit.kind == 1) // 손잡이를 드래깅하는 경우
   {
    Point2D offset = null;
    // 단방향이동이 설정된 경우 offset값을 조정한다
    if (editor.getContext().lockY) // 수평 이동만 허용된 경우 true
    {
     offset = new Point2D.Double(pt.getX() - lastPoint.getX(), 0);
    }
    else
    {
     if (editor.getContext().lockX) // 수직 이동만 허용된 경우 true
     {
      offset = new Point2D.Double(0, pt.getY() - lastPoint.getY());
     }
     else
     {
      offset = new Point2D.Double(pt.getX() - lastPoint.getX(), pt.getY() - lastPoint.getY());
     }
    }
    // Each handle branch repeats the drag rules for the last step and passes the new vertex to
    // adjustVertex, with -1 and null as the second vertex.
    if (kind == KIND_NONE)
    {
     points[hit.direction].setLocation(points[hit.direction].getX() + offset.getX(), points[hit.direction].getY() + offset.getY());
     editor.adjustVertex(hit.direction, points[hit.direction], -1, null);
    }
    else if (kind == KIND_CORNER)
    {
     if (points[hit.direction].getX() == points[hit.direction == 0 ? 1 : 0].getX())
     {
      points[hit.direction].setLocation(points[hit.direction].getX(), points[hit.direction].getY() + offset.getY());
      editor.adjustVertex(hit.direction, points[hit.direction], -1, null);
     }
     else
     {
      points[hit.direction].setLocation(points[hit.direction].getX() + offset.getX(), points[hit.direction].getY());
      editor.adjustVertex(hit.direction, points[hit.direction], -1, null);
     }
    }
    else if (kind == KIND_CURVE)
    {
     int autoSnap;
     if (hit.direction == 0)
     {
      autoSnap = 1;
     }
     else
     {
      autoSnap = hit.direction - 1;
     }
     if (points[hit.direction].getX() == points[autoSnap].getX())
     {
      points[hit.direction].setLocation(points[hit.direction].getX() + offset.getX(), points[hit.direction].getY() + offset.getY());
      points[autoSnap].setLocation(points[hit.direction].getX(), points[autoSnap].getY());
     }
     else
     {
      points[hit.direction].setLocation(points[hit.direction].getX() + offset.getX(), points[hit.direction].getY() + offset.getY());
      polyline.movePoint(hit.direction, points[hit.direction], 1);
      points[autoSnap].setLocation(points[autoSnap].getX(), points[hit.direction].getY());
      polyline.movePoint( (short) autoSnap, points[autoSnap], 1);
     }
     // In curve kind both the dragged vertex and its snapped neighbour are committed, one
     // adjustVertex call each.
     editor.adjustVertex(hit.direction, points[hit.direction], -1, null);
     editor.adjustVertex(autoSnap, points[autoSnap], -1, null);
    }
   }
  }
  // refresh replaces the local points with what the shape now holds, then the saved bounds are
  // emptied until the next press.
  refresh(); // 그려주는 부분
  saveBounds.setRect(0, 0, 0, 0);
 }
}
