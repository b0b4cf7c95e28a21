/*
 * Draws an open polyline shape and lets the editor change it. Its vertices live in one Polyline2
 * held in points, and it also keeps a line width, a line style, a color and a style for each of
 * the two ends. Property-table keys are listed by getPropTbl, read by getProp and written by
 * dispatchProps. Load and Save read and write the same fields in the same order. Hit tests,
 * bounds, resizing, transforms and offsets all read or rewrite the same point objects in place.
 * Render either stretches the points into a given bound or scales them by a zoom ratio.
 */
package RalraVio.GUI.BaseDraw;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.ShapeFunc;
import RalraVio.GUI.DrawStyle;
import RalraVio.GUI.ArrowShape;
import RalraVio.GUI.HitResult;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.Vector;

public class PolyLine extends BaseDrawOb implements LineShapeHolder {

    /**
     * Shared vertex store for every method here. getLineShape returns this same instance, so
     * changes made through it change this shape directly.
     */
    private Polyline2 points = new Polyline2(false, false, false);

    /**
     * Index 0 is the first end and index 1 the last end. In the zoomed Render, 0 draws nothing, 3
     * draws a small square, 1 draws a notched arrow and any other value draws an arrow with no
     * notch.
     */
    protected int[] arrowStyls = {0, 0};
    /**
     * Set by the constructors, by enableEditing or by Copy. While true, getPropTbl makes interior
     * points read-only, and dispatchProps limits how the ends of a two-point line can move.
     */
    protected boolean editing = false;
    /**
     * -1 matches no point. getPropTbl marks the property of the point at this index as the key
     * property.
     */
    public int keyPointIndex = -1;
    /**
     * Used as the stroke width (drawn as at least 1), as the padding added in GetRefreshRect and
     * as the hit tolerance for two-point lines.
     */
    protected short lineWidth;
    protected short lineStyle;
    protected Color lineColor = java.awt.Color.darkGray;

    public PolyLine() {
        super(62);
        enbaleRotate(true);
        points.setFixed(false);
        points.setClosed(false);
    }

    /**
     * Adds the given points. The orthogonal flag on the point store follows _editing, and so does
     * this object's editing flag.
     */
    public PolyLine(Point2D[] _points, boolean _editing) {
        this();
        points.addPointArray(_points);
        points.setFixed(false);
        points.setClosed(false);
        points.setOrthogonal(_editing);

        editing = _editing;
    }

    public PolyLine(Vector pointList, boolean _editing) {
        this();
        points.addPoints(pointList);
        points.setFixed(false);
        points.setClosed(false);
        points.setOrthogonal(_editing);

        editing = _editing;
    }


    public void setLineWidth(short _lineWidth) {
        lineWidth = _lineWidth;
    }

    public void setLineStyle(short _lineStyle) {
        lineStyle = _lineStyle;
    }

    public void setLineColor(Color _color) {
        lineColor = _color;
    }

    public short getLineWidth() {
        return lineWidth;
    }

    public short getLineStyle() {
        return lineStyle;
    }

    public Color getLineColor() {
    	// Returns the blink border color only when there is a blink config, it is in state A,
    	// blinking is on and the config style is 1. Both Render methods read lineColor directly,
    	// so this swap shows only to callers of this getter.
    	if (blinkConf != null && isBlinkAState() && isBlink()) {
			if(blinkConf.getStyle() == 1) {
				return blinkConf.getBorderColor();
			}
		}
        return lineColor;
    }

    public int getArrowStyle(short index) {
        // index must be 0 or 1; any other index throws ArrayIndexOutOfBoundsException.
        return arrowStyls[index];
    }

    public void setArrowStyle(short index, int arrowstyle) {
        arrowStyls[index] = arrowstyle;
    }


    public boolean isEditing() {
        return editing;
    }

    /**
     * obj must be a DrawStyle or the cast throws, and null leaves every field unchanged. The
     * style's shapeKind becomes the width, its depth becomes the line style and its fillColor
     * becomes the line color.
     */
    public void SetDrawContext(Object obj) {
        if (obj == null) return;
        DrawStyle style = (DrawStyle) obj;

        // set drawcontext;
        lineWidth = (short) style.shapeKind;
        lineStyle = (short) style.depth;
        lineColor = style.fillColor;
    }

    public Rectangle2D GetRefreshRect(double orgZoomRatio) {
        Rectangle2D bound = GetRect(orgZoomRatio);
        // Pads the bound by half the width plus one, using integer division: width 5 gives 5/2+1 =
        // 3 on each side.
        ShapeFunc.InflateRectTo(bound, lineWidth / 2 + 1);
        return bound;
    }

    // ----------------------------------------
    //		some edit functions
    // ----------------------------------------
    public boolean IsHitInBound(Point2D point, Rectangle2D bound) {
        // With no bound, the test is containment in an Area built from the zoom-1 path. Area
        // treats the open path as closed, so a hit means inside that enclosed polygon, not near
        // the line.
        if (bound == null) {
            java.awt.geom.Area area = new java.awt.geom.Area(ToShape(1.0));
            if (area.contains(point)) return true;
            else return false;
        } else {
            Rectangle2D origBound = GetRect(1.0);
            Point2D[] dpoints = points.getScaledPoints(1.0);
            // The zoom-1 points are stretched from their own bound into the given bound before the
            // distance test, so the hit is judged against the shape as drawn in that bound.
            ShapeFunc.MapPointsToDiffBound(dpoints, origBound, bound);

            for (int i = 0; i < dpoints.length; i++) {
                Point2D curPoint = dpoints[i];
                // Stops at the last point so that i + 1 stays in range. With n points, n-1
                // segments are tested, and a hit needs a distance under 2.
                if (i == dpoints.length - 1) break;
                Point2D nextPoint = dpoints[i + 1];
                Line2D line = new Line2D.Double(curPoint, nextPoint);
                double dist = line.ptSegDist(point);
                if (dist < 2) return true;
            }
            Rectangle2D box = null;
            return false;
        }
    }

    public boolean hasPointInRect(Rectangle2D rect, double orgZoomRatio) {
        // rect is in zoomed coordinates, so each stored point is multiplied by orgZoomRatio before
        // the test.
        for (int i = 0; i < points.size(); i++)
            if (rect.contains(points.getPoint(i).getX() * orgZoomRatio, points.getPoint(i).getY() * orgZoomRatio)) return true;
        return false;
    }

    public void enableEditing() {
        editing = true;
    }
    // ---------------------------------
    // 重载BaseDrawOb
    // ---------------------------------

    @Override
    public Object Clone(boolean bSerialized) {
        // bSerialized is ignored here, and Copy is called with true.
        PolyLine temp = new PolyLine();
        temp.Copy(this, true);
        return temp;
    }

    @Override
    public boolean Copy(Object obj, boolean bSerialized) {
        // The base state is copied first. obj must be a PolyLine. keyPointIndex is not copied.
        super.Copy(obj, bSerialized);
        PolyLine p = (PolyLine) obj;
        lineWidth = p.getLineWidth();
        lineStyle = p.getLineStyle();
        lineColor = p.lineColor;

        points.copyFrom(p.points);
        editing = p.isEditing();
        arrowStyls[0] = p.getArrowStyle((short) 0);
        arrowStyls[1] = p.getArrowStyle((short) 1);
        return true;
    }

    @Override
    public boolean getPropTbl(PropertiesTblObj table) {
        if (table == null) return false;
        super.getPropTbl(table);
        // The point count is shown read-only. One entry per point follows, keyed by a 1-based
        // ordinal label. getProp and dispatchProps rebuild the same label to find the index.
        table.addProp(MyResourceManager.Appearance, RM.gs("点数"), RM.gs("线对象包含的点数."), "Integer").disableedit();

        for (int i = 0; i < points.size(); i++) {
            String s = RM.gs("第") + (i + 1) + RM.gs("点");
            // While editing, only the first and last points stay editable.
            if (editing && (i != 0 && i != points.size() - 1)) {
                if (keyPointIndex == i) {
                    table.addProp(MyResourceManager.Appearance, s, RM.gs("点坐标."), "Point2D").setkeyprop().disableedit();
                } else {
                    table.addProp(MyResourceManager.Appearance, s, RM.gs("点坐标."), "Point2D").disableedit();
                }
            } else {
                if (keyPointIndex == i) {
                    table.addProp(MyResourceManager.Appearance, s, RM.gs("点坐标."), "Point2D").setkeyprop();
                } else {
                    table.addProp(MyResourceManager.Appearance, s, RM.gs("点坐标."), "Point2D");
                }
            }
        }
        table.addProp(MyResourceManager.Appearance, RM.gs("首端箭头形状"), RM.gs("设定线对象的首端箭头形状."), RM.gs("箭头形状"));
        table.addProp(MyResourceManager.Appearance, RM.gs("末端箭头形状"), RM.gs("设定线对象的末端箭头形状."), RM.gs("箭头形状"));
        // The length property is offered only for exactly two points that share x or share y. For
        // example, (0,0)-(0,50) qualifies and (0,0)-(30,40) does not.
        if (points.size() == 2 && (points.getPoint(0).getX() == points.getPoint(1).getX() ||
                points.getPoint(0).getY() == points.getPoint(1).getY())) {
            table.addProp(MyResourceManager.Appearance, RM.gs("线段长度"), RM.gs("设定线的长度."), "Integer");
        }

        table.addProp(MyResourceManager.Appearance, MyResourceManager.LineColor, MyResourceManager.LineColor_Oper, "Color");
        table.addProp(MyResourceManager.Appearance, MyResourceManager.LineWidth, MyResourceManager.LineWidth_Oper, MyResourceManager.LineWidth);

        return true;
    }

    @Override
    public Object getProp(String catagory, String key) {
        Object o;
        // Base-class keys are checked first, and a non-null base value wins over any key handled
        // here.
        o = super.getProp(catagory, key);
        if (o != null) return o;

        for (int i = 0; i < points.size(); i++)
            if (key.equals(RM.gs("第") + (i + 1) + RM.gs("点")))
                return points.getPoint(i);

        if (key.equals(RM.gs("点数"))) return points.size();
        else if (key.equals(RM.gs("首端箭头形状"))) return arrowStyls[0];
        else if (key.equals(RM.gs("末端箭头形状"))) return arrowStyls[1];
        else if (key.equals(RM.gs("线段长度"))) {
            // Reads points 0 and 1 only. If they share x, the length is |dy|, otherwise |dx|,
            // truncated to int. For example, (5,10)-(5,47.8) gives 37.
            if (points.getPoint(0).getX() == points.getPoint(1).getX()) {
                return (int) Math.abs(points.getPoint(0).getY() - points.getPoint(1).getY());
            } else {
                return (int) Math.abs(points.getPoint(0).getX() - points.getPoint(1).getX());
            }
        } else if (key.equals(MyResourceManager.LineColor)) return this.lineColor;
        else if (key.equals(MyResourceManager.LineWidth)) return (int) this.lineWidth;
        else if (key.equals(MyResourceManager.LineStyle)) return (int) this.lineStyle;
        else return null;
    }

    @Override
    public boolean dispatchProps(String catagory, String key, Object val) {
        // A key the base class handles is not handled here.
        if (super.dispatchProps(catagory, key, val)) {
            return true;
        }

        for (int i = 0; i < points.size(); i++)
            if (key.equals(RM.gs("第") + (i + 1) + RM.gs("点"))) {
                Point2D p = (Point2D) val;

                // With editing on and two points, a move is refused, though still reported as
                // handled, when the new point differs from the other end in both truncated x and
                // truncated y. This keeps the line horizontal or vertical. For example, with the
                // other end at (10,20), (10.7,55) is accepted and (11,55) is refused.
                if (editing && points.size() == 2) {
                	if (i == 0){
                    	if ((int) points.getLast().getX() != (int) p.getX() &&
	                    	(int) points.getLast().getY() != (int) p.getY()) {
	                        return true;
	                    }
                	}
                	else{
                    	if ((int) points.getFirst().getX() != (int) p.getX() &&
	                    	(int) points.getFirst().getY() != (int) p.getY()) {
	                        return true;
	                    }
                	}

                	// A coordinate of 10000 or more on either axis drops the move, and true is
                	// still returned. Negative values pass.
                	if (p.getX() < 10000 && p.getY() < 10000)
                        points.getPoint(i).setLocation((Point2D) val);
            
                } else {
                    if (p.getX() < 10000 && p.getY() < 10000)
                        points.getPoint(i).setLocation((Point2D) val);
                }

                return true;
            }

        if (key.equals(RM.gs("线段长度"))) {
            // val must be an Integer.
            int length = (Integer) val;
            // Lengths outside 1..2000 are ignored, yet the key still counts as handled.
            if (length > 0 && length <= 2000) {
                // The point with the larger coordinate on the line's axis moves and the other
                // stays anchored. For example, p0 (5,100) and p1 (5,40) with length 30 move p0 to
                // (5,70).
                if (points.getPoint(0).getX() == points.getPoint(1).getX()) {
                    if (points.getPoint(0).getY() > points.getPoint(1).getY()) {
                        points.getPoint(0).setLocation(points.getPoint(0).getX(), points.getPoint(1).getY() + length);
                    } else {
                        points.getPoint(1).setLocation(points.getPoint(0).getX(), points.getPoint(0).getY() + length);
                    }
                } else {
                    if (points.getPoint(0).getX() > points.getPoint(1).getX()) {
                        points.getPoint(0).setLocation(points.getPoint(1).getX() + length, points.getPoint(0).getY());
                    } else {
                        points.getPoint(1).setLocation(points.getPoint(0).getX() + length, points.getPoint(0).getY());
                    }
                }
            }
            return true;
        } else if (key.equals(RM.gs("首端箭头形状"))) arrowStyls[0] = (Integer) val;
        else if (key.equals(RM.gs("末端箭头形状"))) arrowStyls[1] = (Integer) val;
        else if (key.equals(MyResourceManager.LineColor)) this.lineColor = (Color) val;
        else if (key.equals(MyResourceManager.LineWidth)) this.lineWidth = (short) ((Integer) val).intValue();
        else if (key.equals(MyResourceManager.LineStyle)) this.lineStyle = (short) ((Integer) val).intValue();
        else return false;
        return true;
    }


    @Override
    public HitResult GetHitInfo(Point2D point, double zoom_ratio,boolean bDirectChildHit) {

        // Vertex handles are 4x4 squares centred on each vertex in zoomed coordinates. The first
        // point is checked, then the last, then the interior points, so on overlapping handles the
        // earlier check wins. Kind 1 carries the vertex index.
        if (bDirectChildHit) {
        	
            Point2D p = points.getFirst();
            Rectangle2D rect = new java.awt.geom.Rectangle2D.Double(p.getX() * zoom_ratio - 2, p.getY() * zoom_ratio - 2, 4, 4);
            // hit kind 1: a vertex handle
            if (rect.contains(point)) {
                return new HitResult(1, (short)0);
            }
            p = points.getLast();
            rect.setRect(p.getX() * zoom_ratio - 2, p.getY() * zoom_ratio - 2, 4, 4);
            
            if (rect.contains(point)) {
                return new HitResult(1, (short) (points.size() - 1));
            }

            for (int i = 1; i < points.size() - 1; i++) {
                rect.setRect(points.getPoint(i).getX() * zoom_ratio - 2, points.getPoint(i).getY() * zoom_ratio - 2, 4, 4);
                if (rect.contains(point)) {
                    return new HitResult(1, (short) i);
                }

            }
        }

        // For a two-point line the click is divided by the zoom and tested against the segment
        // with a tolerance of lineWidth + 1. For example, width 2 accepts points up to 3 units
        // away.
        if (points.size() == 2) {
            for (int i = 0; i < points.size(); i++) {
                Point2D p1 = points.getPoint(i);
                if (i == points.size() - 1) break;
                Point2D p2 = points.getPoint(i + 1);
                Line2D line = new java.awt.geom.Line2D.Double(p1, p2);
                // hit kind 2: a segment
                if (line.ptSegDist(new Point2D.Double((point.getX() / zoom_ratio), point.getY() / zoom_ratio)) <= (getLineWidth() + 1))
                    return new HitResult(2, (short) i);
            }
        } else {
            // With any other point count, the path is closed and the hit is containment in the
            // enclosed area. A click on a segment that lies outside that area therefore gives kind
            // 0.
            GeneralPath path = new GeneralPath();
            for (int i = 0; i < points.size() - 1; i++) {
                Point2D p1 = points.getPoint(i);
                Point2D p2 = points.getPoint(i + 1);
                if (i == 0) path.moveTo((float) p1.getX(), (float) p1.getY());
                path.lineTo((float) p2.getX(), (float) p2.getY());
            }
            path.closePath();
            java.awt.geom.Area area = new java.awt.geom.Area(path);
            // hit kind 3: inside the enclosed area
            if (area.contains(new Point2D.Double(point.getX() / zoom_ratio, point.getY() / zoom_ratio))) {
                path = null;
                return new HitResult(3);
            }
            path = null;
        }
        return new HitResult(0);
    }

    @Override
    public java.awt.geom.Area GetRealRgn(Rectangle2D boundRectangle2D, double scaleRatio) {
        Point2D[] dpoints;
        // When a bound is given, the zoom-1 points are stretched into it and scaleRatio is unused.
        // Otherwise the points are scaled by scaleRatio.
        if (boundRectangle2D != null) {
            Rectangle2D origBound = GetRect(1.0);
            dpoints = points.getScaledPoints(1.0);
            ShapeFunc.MapPointsToDiffBound(dpoints, origBound, boundRectangle2D);
        } else
            dpoints = points.getScaledPoints(scaleRatio);

        java.awt.geom.Area area = new java.awt.geom.Area();
        // The region is the union of a band around each segment, with 2 passed as the width. Fewer
        // than two points give an empty Area.
        for (int i = 0; i < dpoints.length - 1; i++) {
            area.add(ShapeFunc.LineToArea(dpoints[i], dpoints[i + 1], 2));
        }

        return area;
    }


    @Override
    public boolean Load(XArchive ar, int rtVer, int flag) {
        try {
            // The read order must match Save: base data, color object, width short, style short,
            // two arrow ints, point count, then an x and y double per point.
            super.Load(ar, rtVer, flag);
            lineColor = (Color) ar.readObject();
            lineWidth = ar.readShort();
            lineStyle = ar.readShort();
            arrowStyls[0] = ar.readInt();
            arrowStyls[1] = ar.readInt();

            int count = ar.readInt();
            // Adds to the points already stored instead of replacing them, so loading into an
            // object that already has points appends to them.
            for (int i = 0; i < count; i++)
                points.points.add(new Point2D.Double(ar.readDouble(), ar.readDouble()));

            return true;
        } catch (ClassNotFoundException cne) {
            return false;
        } catch (IOException ie) {
            return false;
        }
    }

    public boolean Save(XArchive ar, int rtVer, int flag) {
        try {
            // The write order here defines the layout that Load expects.
            super.Save(ar, rtVer, flag);
            ar.writeObject(lineColor);
            ar.writeShort(lineWidth);
            ar.writeShort(lineStyle);
            ar.writeInt(arrowStyls[0]);
            ar.writeInt(arrowStyls[1]);

            ar.writeInt(points.size());

            for (int i = 0; i < points.size(); i++) {
                Point2D p = points.getPoint(i);
                ar.writeDouble(p.getX());
                ar.writeDouble(p.getY());
            }
            return true;
        } catch (IOException ie) {
            return false;
        }

    }

    public Rectangle2D GetRect(double zoom) {
        // Bound of the scaled points. A zero width or height is widened to 2 around the line: a
        // vertical line at x=10 gives x 9 and width 2.
        Rectangle2D rect = ShapeFunc.GetRectByPoints(points.getScaledPoints(zoom), 0);
        if (rect.getWidth() == 0) {
            rect.setRect(rect.getMinX() - 1, rect.getMinY(), 2, rect.getHeight());
        }
        if (rect.getHeight() == 0) {
            rect.setRect(rect.getMinX() , rect.getMinY() - 1, rect.getWidth(), 2);
        }
        return rect;
    }

    //调整对象尺寸，二维重画
    public void OnAdjustRect(Rectangle2D rect, double zoomRatio) {
        Rectangle2D orgRect = GetRect(zoomRatio);
        // A target with zero width or height leaves the points untouched.
        if (rect.getWidth() == 0 || rect.getHeight() == 0) return;

        double widthRatio = 1.0;
        double heightRatio = 1.0;
        if (orgRect.getWidth() != 0) widthRatio = rect.getWidth() / orgRect.getWidth();
        if (orgRect.getHeight() != 0) heightRatio = rect.getHeight() / orgRect.getHeight();
        for (int i = 0; i < points.size(); i++) {
            Point2D p = points.getPoint(i);
            // Each point is taken to zoomed space, moved relative to the old origin, scaled by the
            // size ratio, shifted to the new origin and divided by the zoom again. For example, at
            // zoom 1 with old x 0, width 100 and new x 50, width 200, x 25 becomes 100.
            p.setLocation(((p.getX() * zoomRatio - orgRect.getX()) * widthRatio + rect.getX()) / zoomRatio,
                    ((p.getY() * zoomRatio - orgRect.getY()) * heightRatio + rect.getY()) / zoomRatio
            );
        }
    }

    public boolean OnAdjustVertex(short ihandle, Point2D pt, double zoomRatio, boolean bAssistant) {
        // Delegates to the point store; ihandle is the vertex index reported by GetHitInfo kind 1.
        return points.movePoint(ihandle, pt,zoomRatio);
    }

    public Shape ToShape(double zoomRatio) {
        return points.toPath(zoomRatio);
    }

    public boolean moveVertex(short vertexIndex, Point2D point, double zoomRatio) {
        // Hands the index, target point and zoom to the store's moveSegment.
        return points.moveSegment(vertexIndex, point, zoomRatio);
    }


    // --------------------------------------------
    //			draw 的相关函数
    // --------------------------------------------

    @Override
    public void Render(Graphics2D gc, Rectangle2D clipBoundRectangle2D, DrawContext ctx) {
        // The zoom-1 points are stretched from their own bound to fill the clip bound. This path
        // draws no end marks and does not skip width 0.
        Point2D[] dpoints = points.getScaledPoints(1.0);
        Rectangle2D origBound = GetRect(1.0);
        ShapeFunc.MapPointsToDiffBound(dpoints, origBound, clipBoundRectangle2D);

        GeneralPath path = ShapeFunc.ToShape(dpoints, 1.0,false);

        gc.setColor(lineColor);

        float lw = lineWidth;
        // Widths below 1 are drawn 1 wide.
        if (lw < 1) lw = 1.0f;

        // linestyle 0--实线， 1-- 长虚线， 2-- 短虚线
        BasicStroke stroke = null;
        // Any style other than 0 or 1 falls to the short-dash branch.
        if (lineStyle == 0)
            stroke = new BasicStroke(lw, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);
        else if (lineStyle == 1) {
            float dashes[] = {5.0f};
            // A single dash length gives equal dash and gap, here 5 on and 5 off.
            stroke = new BasicStroke(lw, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1.0f, dashes, 0.0f);
        } else {
            float dashes[] = {2.0f};
            stroke = new BasicStroke(lw, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1.0f, dashes, 0.0f);
        }
        gc.setStroke(stroke);
        gc.draw(path);
        path = null;
        dpoints = null;
        stroke = null;
    }

    @Override
    public void Render(Graphics2D g, double zoomRatio, DrawContext ctx) {
        
        // Unlike the bound version, points are scaled by zoomRatio, and width 0 or below draws
        // nothing, end marks included.
        GeneralPath path = points.toPath(zoomRatio);

        if (lineWidth > 0) {
            g.setColor(lineColor);

            float lw;
            lw = lineWidth;
            if (lw < 1) lw = 1.0f;

            // linestyle 0--实线， 1-- 长虚线， 2-- 短虚线
            BasicStroke stroke = null;
            if (lineStyle == 0)
                stroke = new BasicStroke(lw, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);
            else if (lineStyle == 1) {
                float dashes[] = {5.0f};
                stroke = new BasicStroke(lw, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1.0f, dashes, 0.0f);
            } else {
                float dashes[] = {2.0f};
                stroke = new BasicStroke(lw, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1.0f, dashes, 0.0f);
            }
            g.setStroke(stroke);
            g.draw(path);

            // The stroke is reset to solid width 1 so the end marks are not dashed or widened by
            // the line stroke.
            g.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER));
            ArrowShape arrow = new ArrowShape();
            arrow.outlineColor = lineColor;
            arrow.fillColor = lineColor;
            // The side offset grows with width and zoom: width 2 at zoom 1.5 gives (int)(4 * 1.5)
            // = 6.
            arrow.sideOffset = (int) ((lineWidth + 2) * zoomRatio);
            arrow.halfWidth = 1.0f;

            Point2D p = new Point2D.Double(0, 0);
            for (int i = 0; i < 2; i++) {
                if (arrowStyls[i] == 0) continue;

                if (arrowStyls[i] == 3) // 箭头样式3画成小方块
                {
                    // The square has sides of 2*zoom, with its bottom-right corner on the
                    // endpoint. At zoom 1, endpoint (10,10) fills x and y 8..10.
                    if (i == 0) p.setLocation(points.getFirst().getX() * zoomRatio, points.getFirst().getY() * zoomRatio);
                    else
                        p.setLocation(points.getLast().getX() * zoomRatio, points.getLast().getY() * zoomRatio);

                    g.fill(new Rectangle2D.Double(p.getX() - 2.0 * zoomRatio, p.getY() - 2.0 * zoomRatio, 2.0 * zoomRatio, 2.0 * zoomRatio));
                } else {
                    if (i == 0) {
                        // The arrow runs from the neighbouring vertex to the endpoint, with its
                        // tip at the endpoint. This needs at least two points.
                        arrow.end.setLocation(points.getFirst().getX() * zoomRatio, points.getFirst().getY() * zoomRatio);
                        arrow.start.setLocation(points.getPoint(1).getX() * zoomRatio, points.getPoint(1).getY() * zoomRatio);
                    } else {
                        arrow.end.setLocation(points.getLast().getX() * zoomRatio, points.getLast().getY() * zoomRatio);
                        arrow.start.setLocation(points.getPoint(points.size() - 2).getX() * zoomRatio, points.getPoint(points.size() - 2).getY() * zoomRatio);
                    }
                    if (arrowStyls[i] == 1) arrow.notchRatio = 0.9f;
                    else arrow.notchRatio = 0.0f;
                    // The arrow size is 10 units scaled by the zoom and truncated to int.
                    arrow.drawRotatedArrow(g, (int) (10 * zoomRatio), false);
                }
            }
            p = null;
        }
        path = null;
    }


    // 收到一个变幻 draw 信息

    public boolean TransformDraw(int type, Object loc, Object value) {

        // Types 0 and 1 rotate by 90 and 180 degrees, 2 rotates by value degrees and needs an
        // Integer, 3 mirrors across loc's x and 4 mirrors across loc's y. A null loc means the
        // centre of the zoom-1 bound. Any other type changes nothing.
        switch (type) {
            case 0: // 旋转90度
                Point2D pylocate = (Point2D) loc;
                // The centre is computed once, before any point moves, so every point turns about
                // the same pivot.
                if (pylocate == null) pylocate = new Point2D.Double(this.GetRect(1.0).getCenterX(), this.GetRect(1.0).getCenterY());
                for (int i = 0; i < points.size(); i++) {
                    Point2D temp = points.getPoint(i);
                    temp.setLocation(ShapeFunc.RotateDPoint(pylocate, temp, Math.PI / 2));
                }
                break;
            case 1: // 旋转180度
                Point2D plocation = (Point2D) loc;
                if (plocation == null) plocation = new Point2D.Double(this.GetRect(1.0).getCenterX(), this.GetRect(1.0).getCenterY());
                for (int i = 0; i < points.size(); i++) {
                    Point2D temp = points.getPoint(i);
                    temp.setLocation(ShapeFunc.RotateDPoint(plocation, temp, Math.PI));
                }
                break;
            case 2: // 角度旋转
                Point2D loc_angle = (Point2D) loc;
                if (loc_angle == null) loc_angle = new Point2D.Double(this.GetRect(1.0).getCenterX(), this.GetRect(1.0).getCenterY());
                for (int i = 0; i < points.size(); i++) {
                    Point2D temp = points.getPoint(i);
                    temp.setLocation(ShapeFunc.RotateDPoint(loc_angle, temp, Math.toRadians(((Integer) value).doubleValue())));
                }
                break;
            case 3: // 左右翻转
                Point2D loc_lr = (Point2D) loc;
                if (loc_lr == null) loc_lr = new Point2D.Double(this.GetRect(1.0).getCenterX(), this.GetRect(1.0).getCenterY());
                for (int i = 0; i < points.size(); i++) {
                    Point2D temp = points.getPoint(i);
                    // Both branches give 2*loc.x - x: with loc x 50, a point at 20 moves to 80 and
                    // a point at 70 moves to 30.
                    if (loc_lr.getX() > temp.getX())
                        temp.setLocation(temp.getX() + 2 * (loc_lr.getX() - temp.getX()), temp.getY());

                    else
                        temp.setLocation(temp.getX() - 2 * (temp.getX() - loc_lr.getX()), temp.getY());
                }
                break;
            case 4: // 上下翻转
                Point2D loc_row = (Point2D) loc;
                if (loc_row == null) loc_row = new Point2D.Double(this.GetRect(1.0).getCenterX(), this.GetRect(1.0).getCenterY());
                for (int i = 0; i < points.size(); i++) {
                    Point2D temp = points.getPoint(i);
                    if (loc_row.getY() > temp.getY())
                        temp.setLocation(temp.getX(), temp.getY() + 2 * (loc_row.getY() - temp.getY()));
                    else
                        temp.setLocation(temp.getX(), temp.getY() - 2 * (temp.getY() - loc_row.getY()));
                }
                break;

        }
        // Returns false for every type, whether or not points moved.
        return false;

    }

    // 收到做位移的draw信息
    public void OnOffset(int xOff, int yOff, double zoomRatio) {
        // Offsets are in zoomed pixels and are divided by the zoom: xOff 10 at zoom 2 moves each
        // point 5 units.
        for (int i = 0; i < points.size(); i++) {
            Point2D p = points.getPoint(i);
            p.setLocation(p.getX() + xOff / zoomRatio, p.getY() + yOff / zoomRatio);
        }
    }

    public boolean isAxisAligned(){
    	// True when each consecutive pair shares x or y, for example (0,0)-(0,5)-(3,5). Fewer than
    	// two points give true.
    	boolean bAligned=true;
    	for(int i=0;i < points.size() - 1;i++){
    		if(points.getPoint(i).getX()!=points.getPoint(i + 1).getX()
	                && points.getPoint(i).getY()!=points.getPoint(i+1).getY()){
    			bAligned=false;
    			break;
    		}
    	}
    	
    	return bAligned;
    }

    @Override
	public Polyline2 getLineShape() {
		// Returns the live store, not a copy.
		return points;
	}
}
