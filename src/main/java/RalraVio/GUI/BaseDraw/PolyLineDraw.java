/*
 * A drawable polyline or polygon element that keeps its vertices in one Polyline2, along with
 * stroke width, stroke style, line and fill colors, and a closed flag that switches between
 * filled-polygon and open-line behaviour. Rendering builds a path from the points, fills it when
 * closed, then strokes it with a solid or dashed stroke. Hit testing, region building, bounds,
 * resizing, rotation, mirroring and offsetting all read or call setLocation on the same point
 * objects. Properties are exposed under localized row names through getPropTbl, getProp and
 * dispatchProps, and Load must read fields in exactly the order Save writes them.
 */
package RalraVio.GUI.BaseDraw;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.GUI.AreaDrawObject;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.DrawStyle;
import RalraVio.GUI.HitResult;
import RalraVio.GUI.ShapeFunc;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;

public class PolyLineDraw extends BaseDrawOb implements LineShapeHolder
{  


    /**
     * Vertex list shared by every geometric method; OnAdjustRect, TransformDraw, OnOffset and
     * dispatchProps edit vertices by calling setLocation on the objects getPoint returns.
     */
    private Polyline2 points = new Polyline2(true, false, false);

    protected boolean closed = true;//是否封闭，即多边形还是线段


    /**
     * Stroke width in unzoomed units; 0 disables the outline in Render, and the value also widens
     * the refresh rectangle and the open-line hit tolerance.
     */
    protected short lineWidth;

    /**
     * 0 selects a solid stroke, 1 a dash pattern of 5, and any other value a dash pattern of 2
     * (see Render).
     */
    protected short lineStyle;

    protected Color lineColor = Color.darkGray;

    protected Color fillColor = Color.BLUE;

    /**
     * Sets closed to false, overriding the field initializer, so a default-constructed object is
     * an open line until closed is set by another constructor, Copy, Load or the fill property.
     */
    public PolyLineDraw()
    {
        super(63);
        this.enbaleRotate(true);
        closed = false;
    }

    /**
     * this() must run first: it sets closed to false, and only afterwards is the caller's value
     * applied.
     */
    public PolyLineDraw(Point2D[] points0, boolean closed0) {
        this();
        this.closed = closed0;
        this.points.addPointArray(points0);
        points.setFixed(closed0);
    }

    /**
     * The blink border color replaces lineColor only when all four conditions hold: a blink
     * configuration exists, the object is blinking, it is in the A state, and the blink style is
     * 1.
     */
    public Color getActiveLineColor() {
        if (this.blinkConf == null || !this.isBlinkAState() || !this.isBlink() || this.blinkConf.getStyle() != 1) {
            return this.lineColor;
        }
        return this.blinkConf.getBorderColor();
    }

    /**
     * Same blink test as getActiveLineColor, but it picks the blink fill color instead of
     * fillColor.
     */
    public Color getActiveFillColor() {
        if (this.blinkConf == null || !this.isBlinkAState() || !this.isBlink() || this.blinkConf.getStyle() != 1) {
            return this.fillColor;
        }
        return this.blinkConf.getFillColor();
    }

    public boolean isClosed() {
        return closed;
    }

    /**
     * A null argument leaves every field unchanged; otherwise the argument must be a DrawStyle.
     * Its shapeKind becomes the width, depth the style, fillColor the line color and borderColor
     * the fill color.
     */
    @Override
    public void SetDrawContext(Object a) {
        if (a == null) {
            return;
        }
        DrawStyle cp = (DrawStyle) a;
        this.lineWidth = (short) cp.shapeKind;
        this.lineStyle = (short) cp.depth;
        this.lineColor = cp.fillColor;
        this.fillColor = cp.borderColor;
    }

    /**
     * Grows the bounds by half the stroke plus one so the stroke edge is repainted; with lineWidth
     * 5, integer division gives 5/2+1 = 3 units on each side.
     */
    @Override
    public Rectangle2D GetRefreshRect(double a) {
        Rectangle2D rect = this.GetRect(a);
        ShapeFunc.InflateRectTo(rect, this.lineWidth / 2 + 1);
        return rect;
    }

    /**
     * With no region, the point is tested against the Area of the unzoomed path. With a region,
     * the vertices are first mapped from this object's own bounds into rgn. A closed shape is then
     * tested for containment, and an open one for lying within 2 units of a segment.
     */
    @Override
    public boolean IsHitInBound(Point2D pt, Rectangle2D rgn) {
        if (rgn == null) {
            if(new Area(this.ToShape(1)).contains(pt)) return true;
            else return false;
        }
        Rectangle2D nr = GetRect(1);
        Point2D[] pts = points.getScaledPoints(1);
        ShapeFunc.MapPointsToDiffBound(pts, nr, rgn);
        if (this.isClosed()){
            Area a = ShapeFunc.PolyArea(pts, 0);
            if (a != null && a.contains(pt)){
            	a = null;
            	return true;
            }
        }
        else {
            // Each i pairs a vertex with the next one, and the last vertex wraps to the first, so
            // the closing segment also counts for open lines.
            for (int i = 0; i < pts.length; i++) {
                Point2D n, p0;
                p0 = pts[i];
                if (i == pts.length - 1) {
                    n = pts[0];
                } else {
                    n = pts[i + 1];
                }
                Line2D.Double ln = new Line2D.Double(p0, n);
                if (ln.ptSegDist(pt) < 2) {
                	return true;
                }
            }
        }
        return false;
    }

    /**
     * The deep flag has no effect; the new object always takes all fields and points through Copy
     * with class style copying enabled.
     */
    @Override
    public Object Clone(boolean deep) {
        PolyLineDraw pl = new PolyLineDraw();
        pl.Copy(this, true);
        return pl;
    }


    @Override
    public boolean Copy(Object obj, boolean copyClassStyle) {
        // obj must be a PolyLineDraw. The point list is cleared first so it ends with only the
        // source's points.
        super.Copy(obj, copyClassStyle);
        this.lineWidth = ((PolyLineDraw) obj).lineWidth;
        this.lineStyle = ((PolyLineDraw) obj).lineStyle;
        this.lineColor = ((PolyLineDraw) obj).lineColor;
        this.closed = ((PolyLineDraw) obj).closed;
        this.fillColor = ((PolyLineDraw) obj).fillColor;
        this.points.clear();
        PolyLineDraw dl = (PolyLineDraw) obj;
        this.points.addPoints(dl.points.points);
        return true;
    }

    /**
     * A null table returns false before anything is added. One row is added per vertex, named by
     * concatenating RM.gs pieces around a 1-based index; getProp and dispatchProps rebuild the
     * same names, so all three must stay in step. The vertex at the current Polyline2 index is
     * marked as the key property.
     */
    @Override
    public boolean getPropTbl(PropertiesTblObj a) {
        if (a == null) {
            return false;
        }
        super.getPropTbl(a);
        a.addProp(MyResourceManager.Appearance, RM.gs("点数"),
                RM.gs("线对象包含的点数."), "Integer").disableedit();
        for (int i = 0; i < this.points.size(); i++) {
            String str = RM.gs("第") + (i + 1) + RM.gs("点");
            if (this.points.getIndex() == i) {
                a.addProp(MyResourceManager.Appearance, str,
                        RM.gs("点坐标."), "Point2D").setkeyprop();
            } else {
                a.addProp(MyResourceManager.Appearance, str,
                        RM.gs("点坐标."), "Point2D");
            }
        }
        a.addProp(MyResourceManager.Appearance, MyResourceManager.LineColor,
                MyResourceManager.LineColor_Oper, "Color");
        a.addProp(MyResourceManager.Appearance, MyResourceManager.LineWidth,
                MyResourceManager.LineWidth_Oper, MyResourceManager.LineWidth);
        a.addProp(MyResourceManager.Appearance, MyResourceManager.FillColor,
        		MyResourceManager.FillColor_Oper, "Color");
        a.addProp(MyResourceManager.Appearance, RM.gs("是否填充"),
                RM.gs("是否填充."), "Boolean");       
        return true;
    }

    /**
     * Base-class properties take priority. A vertex row returns the point object itself rather
     * than a copy made here. The line style is answered here even though getPropTbl adds no row
     * for it, and the boolean fill row reports closed.
     */
    @Override
    public Object getProp(String a1, String a2) {
        Object o = super.getProp(a1, a2);
        if (o != null) {
            return o;
        }
        for (int i = 0; i < this.points.size(); i++) {
            if (a2.equals(RM.gs("第") + (i + 1) + RM.gs("点"))) {
                return this.points.getPoint(i);
            }
        }
        if (a2.equals(RM.gs("点数"))) {
            return Integer.valueOf(this.points.size());
        } else if (a2.equals(MyResourceManager.LineColor)) {
            return this.lineColor;
        } else if (a2.equals(MyResourceManager.LineWidth)) {
            return (int) this.lineWidth;
        } else if (a2.equals(MyResourceManager.LineStyle)) {
            return (int) this.lineStyle;
        }else if (a2.equals(MyResourceManager.FillColor)) {
            return this.fillColor;
        } else if (a2.equals(RM.gs("是否填充"))) {
            return this.closed;
        }
        return null;
    }

    /**
     * Any row handled by the base class stops further processing. A vertex edit counts as handled
     * even if it is rejected: when x or y is 10000 or more, for example (12000, 5), the point
     * stays where it was but true is still returned.
     */
    @Override
    public boolean dispatchProps(String a1, String a2, Object a3) {
        if (super.dispatchProps(a1, a2, a3)) {
            return true;
        }
        for (int i = 0; i < this.points.size(); i++) {
            if (a2.equals(RM.gs("第") + (i + 1) + RM.gs("点"))) {
                Point2D p = (Point2D) a3;
                if (p.getX() < 10000 && p.getY() < 10000) {
                    this.points.getPoint(i).setLocation((Point2D) a3);
                }
                return true;
            }
        }
        if (a2.equals(MyResourceManager.LineColor)) {
            this.lineColor = (Color) a3;
        } else if (a2.equals(MyResourceManager.LineWidth)) {
            // The value must be an Integer; it is narrowed to short without a range check.
            this.lineWidth = (short) ((Integer) a3).intValue();
        } else if (a2.equals(MyResourceManager.LineStyle)) {
            this.lineStyle = (short) ((Integer) a3).intValue();
        } else if (a2.equals(MyResourceManager.FillColor)) {
            this.fillColor = (Color) a3;
        } else if (a2.equals(RM.gs("是否填充"))) {
            // Toggling this flag changes filling in Render and switches hit testing between area
            // containment and segment distance.
            this.closed = (Boolean) a3;
        } else {
            return false;
        }
        return true;
    }

    /**
     * Result kinds: 1 = vertex handle with its index, 2 = open segment with its start index, 3 =
     * inside a closed shape, 0 = miss. In select mode, each handle is a 4x4 square in zoomed
     * coordinates; at zoom 2, vertex (10,10) gives the square from (18,18) to (22,22). The first
     * vertex is checked before the last, then the inner vertices.
     */
    @Override
    public HitResult GetHitInfo(Point2D pt, double zoomRate,
                                   boolean isSelectStatus) {
        if (isSelectStatus) {
            Rectangle2D nr = new Rectangle2D.Double();
            Point2D p = points.getFirst();
            nr.setRect(p.getX() * zoomRate -2, p.getY() * zoomRate -2 , 4,4);
            if (nr.contains(pt)) {
                return new HitResult(1, (short)0);
            }
            p = points.getLast();
            nr.setRect(p.getX() * zoomRate -2, p.getY() * zoomRate -2 , 4,4);
            if (nr.contains(pt)) {
                return new HitResult(1, (short)(points.size()-1));
            }
            // The loop skips index 0 and the last index because both were checked above; with a
            // single vertex, the first-vertex check answers first.
            for(int i =1 ;i<points.size()-1;i++) {
                p = points.getPoint(i);
                nr.setRect(p.getX() * zoomRate -2, p.getY() * zoomRate -2 , 4,4);
                if (nr.contains(pt)) {
                    return new HitResult(1, (short)i);
                }
            }            
        }        
        if (!closed) {
            Point2D p0, p1;
            for (int i = 0; i < points.size(); i++) {
                p0 = points.getPoint(i);
                if (i == points.size() - 1) {
                    p1 = points.getPoint(0);
                } else {
                    p1 = points.getPoint(i + 1);
                }
                Line2D.Double line = new Line2D.Double(p0, p1);
                // The mouse point is divided by the zoom so the comparison runs in unzoomed units;
                // the tolerance is lineWidth + 1, so width 2 accepts distances up to 3.
                if( line.ptSegDist(new Point2D.Double(pt.getX()/zoomRate, pt.getY()/zoomRate))<=lineWidth + 1) {
                    return new HitResult(2, (short)i);
                }
            }
        } else {
           // Consecutive vertices are joined, and closePath adds the last-to-first edge;
           // containment then uses the Area of that path.
           GeneralPath path = new GeneralPath();
            Point2D p0, p1;            
            for (int i = 0; i < points.size() - 1; i++) {
                p0 = points.getPoint(i);
                p1 = points.getPoint(i + 1);
                if (i == 0) {
                    path.moveTo((float) p0.getX(), (float) p0.getY());
                }
                path.lineTo((float) p1.getX(), (float) p1.getY());
            }
            path.closePath();
            Area area = new Area(path);
            if(area.contains(new Point2D.Double(pt.getX()/zoomRate, pt.getY()/zoomRate))) {
            	area = null;
            	path = null ;
            	return new HitResult(3);
            }
            area = null;
            path = null ;
        }
        return new HitResult(0);
    }

    /**
     * With a target rectangle, the unzoomed vertices are mapped into it; otherwise they are scaled
     * by zoomRate. An open line becomes the union of width-2 strips over consecutive pairs only,
     * without the wrap-around segment that the hit tests use.
     */
    @Override
    public Area GetRealRgn(Rectangle2D nr, double zoomRate) {
       Point2D[] pt = null;
       if( nr != null) {
           Rectangle2D or = GetRect(1);
           pt = points.getScaledPoints(1);
           ShapeFunc.MapPointsToDiffBound(pt, or, nr);
       }else {
           pt = points.getScaledPoints( zoomRate);
       }
       if (isClosed()){           
           return ShapeFunc.PolyArea(pt, 0);
       }else {
           Area res = new Area();
           for(int i=0;i<pt.length-1;i++) {
             res.add(ShapeFunc.LineToArea(pt[i], pt[i+1], 2));   
           }
           return res;
       }
    }

    /**
     * Reads, in Save's order, the line color, fill color, width, style, closed flag, vertex count
     * and then x/y doubles per vertex. Vertices are appended to the existing list without clearing
     * it. On an exception, fields read so far keep their new values and false is returned.
     */
    @Override
    public boolean Load(XArchive ar, int upID, int version) {
        try {
            super.Load(ar, upID, version);
            this.lineColor = (Color) ar.readObject();
            this.fillColor = (Color) ar.readObject();
            this.lineWidth = ar.readShort();
            this.lineStyle = ar.readShort();
            this.closed = ar.readBoolean();
            int len = ar.readInt();
            for (int i = 0; i < len; i++) {
                this.points.points.add(new Point2D.Double(ar.readDouble(),
                        ar.readDouble()));
            }
        } catch (ClassNotFoundException ex) {
            return false;
        } catch (IOException ex) {
            return false;
        }
        return true;
    }


    /**
     * The write order here defines the archive layout that Load depends on; changing either side
     * alone breaks reading.
     */
    @Override
    public boolean Save(XArchive ar, int upID, int version) {
        try {
            super.Save(ar, upID, version);
            ar.writeObject(lineColor);
            ar.writeObject(fillColor);
            ar.writeShort(lineWidth);
            ar.writeShort(lineStyle);
            ar.writeBoolean(closed);
            ar.writeInt(points.size());
            Point2D p;
            for (int i = 0; i < points.size(); i++) {
                p = points.getPoint(i);
                ar.writeDouble(p.getX());
                ar.writeDouble(p.getY());
            }
            return true;
        } catch (IOException ex) {
            return false;
        }
    }
    /**
     * A degenerate side is widened to 2 units centred on the original line: a vertical line at x =
     * 5 gets x = 4 and width 2. If both sides are zero, the result is a 2x2 box.
     */
    @Override
    public Rectangle2D GetRect(double zoomRate) {
        Rectangle2D res = ShapeFunc.GetRectByPoints(points.getScaledPoints(zoomRate), 0);
        if (res.getWidth() == 0) {
          res.setRect(res.getMinX() - 1, res.getMinY(), 2, res.getHeight());  
        }
        if (res.getHeight() == 0) {
           res.setRect(res.getMinX(), res.getMinY() - 1, res.getWidth(), 2); 
        }
        return res;
    }

    /**
     * nr is in zoomed coordinates and is scaled back before use. Each vertex keeps its relative
     * position: old bounds (0,0,10,10), nr (0,0,40,20) and zoom 2 give nr1 (0,0,20,10), so xr = 2
     * and yr = 1, and vertex (5,5) moves to (10,5). A zero-size nr is ignored, and a zero-size old
     * side keeps ratio 1, so it is only translated.
     */
    @Override
    public void OnAdjustRect(Rectangle2D nr, double zoomRate) {
        Rectangle2D or = GetRect(1);
        if(nr.getWidth() == 0 || nr.getHeight() == 0) return; 
        Rectangle2D nr1 = new Rectangle2D.Double(nr.getX() / zoomRate, nr.getY() / zoomRate,
                nr.getWidth() / zoomRate, nr.getHeight() / zoomRate);
        double xr = 1, yr = 1;
        if (or.getWidth() != 0) xr = nr1.getWidth() / or.getWidth();
        if (or.getHeight() != 0) yr = nr1.getHeight() / or.getHeight();
        Point2D p;
        for (int i = 0; i < points.size(); i++) {
            p = points.getPoint(i);
            p.setLocation((p.getX() - or.getX()) * xr + nr1.getX(),
                    (p.getY() - or.getY()) * yr + nr1.getY());
        }
    }

    /**
     * The increNode flag is not used; moving the vertex and the success result come entirely from
     * Polyline2.movePoint.
     */
    @Override
    public boolean OnAdjustVertex(short nodeIdx, Point2D nr, double zoomRate, boolean increNode) {
        return this.points.movePoint(nodeIdx, nr, zoomRate);
    }

    @Override
    public Shape ToShape(double zoomRate) {
        return points.toPath(zoomRate);
    }

    /**
     * java.awt.geom.Area closes any open subpath when built, so an open line yields the region
     * enclosed by its points, not a stroked outline.
     */
    @Override
    public AreaDrawObject translateToShape() {
        Area a = new Area(this.ToShape(1));
        AreaDrawObject ao = new AreaDrawObject(a);
        return ao;        
    }
    
    


    /**
     * Vertices are mapped from the unzoomed bounds into dirtyRgn before drawing, so the shape is
     * fitted to that rectangle rather than drawn at its stored position. The fill is painted
     * before the stroke so the outline stays on top.
     */
    @Override
    public void Render(Graphics2D g2, Rectangle2D dirtyRgn, DrawContext obscx) {
        Point2D[] pts = points.getScaledPoints(1);            
        ShapeFunc.MapPointsToDiffBound(pts, GetRect(1), dirtyRgn);
        GeneralPath path = ShapeFunc.ToShape(pts, 1,true);
        if (this.isClosed()) {
            g2.setColor(fillColor);
            g2.fill(path);
        }
        if (lineWidth != 0) {
           g2.setColor(lineColor); 
           float w = (float) (lineWidth * 1.0);
            // lineWidth is already known to be nonzero here, so only a negative stored width is
            // raised to 1.
            if (w < 1) {
                w = 1;
            }
            BasicStroke stk;
            if (lineStyle == 0) {
                stk = new BasicStroke(w, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);
            } else if (lineStyle == 1) {
                float ds[] = {5f};
                stk = new BasicStroke(w, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1f, ds, 0f);
            } else {
                float ds[] = {2f};
                stk = new BasicStroke(w, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1f, ds, 0f);
            }
            g2.setStroke(stk);
            g2.draw(path);               
        }
        path = null;
    }

    /**
     * The points are scaled by zoom, but the stroke width is not, so outlines keep the same pixel
     * width at every zoom level.
     */
    @Override
    public void Render(Graphics2D g2, double zoom, DrawContext obscx) {
        GeneralPath path = ShapeFunc.ToShape(points.getScaledPoints(zoom),  zoom,true);
        if (this.isClosed()) {
            g2.setColor(fillColor);
            g2.fill(path);
        }
        if (lineWidth != 0) {
           g2.setColor(lineColor); 
           float w = (float) (lineWidth * 1.0);
            if (w < 1) {
                w = 1;
            }
            BasicStroke stk;
            if (lineStyle == 0) {
                stk = new BasicStroke(w, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);
            } else if (lineStyle == 1) {
                float ds[] = {5f};
                stk = new BasicStroke(w, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1f, ds, 0f);
            } else {
                float ds[] = {2f};
                stk = new BasicStroke(w, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1f, ds, 0f);
            }
            g2.setStroke(stk);
            g2.draw(path);               
        }
        path = null;
    }

    /**
     * The type selects the action: 0 rotates 90 degrees, 1 rotates 180, 2 rotates by op1 degrees
     * (op1 must be an Integer), 3 mirrors horizontally and 4 mirrors vertically about op0. A null
     * op0 uses the bounds centre, computed once before any point moves. The method returns false
     * in every case.
     */
    @Override
    public boolean TransformDraw(int type, Object op0, Object op1) {
         Point2D ct;
         switch(type) {
             case 0: {
                 ct = (Point2D)op0;
                 if(ct == null) ct = new Point2D.Double(this.GetRect(1).getCenterX(),this.GetRect(1).getCenterY());
                 for(int i=0;i<this.points.size();i++) {
                    Point2D pt = this.points.getPoint(i);
                    pt.setLocation(ShapeFunc.RotateDPoint(ct, pt,Math.PI/2));
                 }
                 break;
             }
             case 1:{
                 ct = (Point2D)op0;
                 if(ct == null) ct = new Point2D.Double(this.GetRect(1).getCenterX(),this.GetRect(1).getCenterY());
                 for(int i=0;i<this.points.size();i++) {
                    Point2D pt = this.points.getPoint(i);
                    pt.setLocation(ShapeFunc.RotateDPoint(ct, pt,Math.PI));
                 }
                 break;
             }
             case 2:{
                 ct = (Point2D)op0;
                 if(ct == null) ct = new Point2D.Double(this.GetRect(1).getCenterX(),this.GetRect(1).getCenterY());
                 for(int i=0;i<this.points.size();i++) {
                    Point2D pt = this.points.getPoint(i);
                    pt.setLocation(ShapeFunc.RotateDPoint(ct, pt,Math.toRadians((Integer)op1)));
                 }
                 break;
             }
             case 3:{
                 ct = (Point2D)op0;
                 if(ct == null) ct = new Point2D.Double(this.GetRect(1).getCenterX(),this.GetRect(1).getCenterY());
                 for(int i=0;i<this.points.size();i++) {
                    Point2D pt = this.points.getPoint(i);
                    // Both branches give 2*ct.x - x; with ct.x = 10, x = 4 becomes 4 + 12 = 16 and
                    // x = 13 becomes 13 - 6 = 7.
                    if(ct.getX() > pt.getX()) {
                        pt.setLocation(pt.getX() + (ct.getX() - pt.getX()) * 2,pt.getY());
                    }else {
                        pt.setLocation(pt.getX() - (pt.getX() - ct.getX()) * 2,pt.getY());
                    }
                 }
                 break;
             }
             case 4:{
                 ct = (Point2D)op0;
                 if(ct == null) ct = new Point2D.Double(this.GetRect(1).getCenterX(),this.GetRect(1).getCenterY());
                 for(int i=0;i<this.points.size();i++) {
                    Point2D pt = this.points.getPoint(i);
                    if(ct.getY() > pt.getY()) {
                        pt.setLocation(pt.getX(),pt.getY() + (ct.getY() - pt.getY()) * 2);
                    }else {
                        pt.setLocation(pt.getX(),pt.getY() - (pt.getY() - ct.getY()) * 2);
                    }
                 }
                 break;
             }
         }
         
        return false;
    }

    /**
     * The offsets are in zoomed pixels and are divided by zoomRate; xoff 10 at zoom 2 moves each
     * vertex by 5.
     */
    @Override
    public void OnOffset(int xoff, int yoff, double zoomRate) {
        for(int i=0;i<points.size();i++) {
            Point2D pt = points.getPoint(i);
            pt.setLocation(pt.getX() +xoff /zoomRate,pt.getY()+yoff/zoomRate);
        }
    }



    /**
     * Returns the live Polyline2, not a copy, so changes made through it alter this object
     * directly.
     */
    @Override
    public Polyline2 getLineShape() {
        return this.points;
    }




}
