/*
 * Models an open polyline whose vertices are kept in a Vector of Point2D in unscaled document
 * coordinates. Most geometry methods (bounds, outline shape, hit region, zoomed rendering)
 * multiply by a zoom rate as they go. The editing methods OnAdjustRect and OnOffset turn
 * screen-space changes back into document units by dividing by the rate, and they move the stored
 * point objects in place. Style is a line width and a color, set through setters, a DrawStyle or
 * the property table by name. Load must read fields in exactly the order Save writes them.
 */
package RalraVio.GUI.BaseDraw;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.DrawStyle;
import RalraVio.GUI.HitResult;
import RalraVio.GUI.ShapeFunc;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.univers.interfaces.XArchive;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.Vector;

public class Polyline extends BaseDrawOb {
    /**
     * Stroke width in pixels, 0 by default; the zoomed Render draws nothing at 0, while the
     * rectangle Render raises it to 1.
     */
    protected short lineWidth;
    protected Color lineColor = Color.darkGray;

    /**
     * The Point2D-array constructor copies each point, but the Vector constructor and addPoint
     * store the caller's objects, so in-place edits here also change those objects.
     */
    public Vector points = new Vector();

    public Polyline() {
        // 59: 折线图元类型
        super(59);
        // The other constructors chain through this(), so every polyline is built with rotation
        // switched on.
        enbaleRotate(true);
    }

    public Polyline(Point2D[] pts) {
        this();
        for (Point2D p : pts) {
            points.add(new Point2D.Double(p.getX(),p.getY()));
        }
    }

    public Polyline(Vector pts){
        this();
        points.addAll(pts);
    }

    public void addPoint(Point2D pt) {
        points.add(pt);
    }

    public void setLineWidth(short lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setLineColor(Color lineColor) {
        this.lineColor = lineColor;
    }

    public short getLineWidth() {
        return lineWidth;
    }

    public Color getLineColor() {
        return lineColor;
    }

    /**
     * 设置绘制属性
     */
    @Override
    public void SetDrawContext(Object oDC) {
        if (oDC == null) return;
        // DrawStyle fields are reused here: shapeKind, cast to short, becomes the width and
        // fillColor becomes the line color; any other object type throws ClassCastException.
        DrawStyle ds = (DrawStyle) oDC;
        lineWidth = (short) ds.shapeKind;
        lineColor = ds.fillColor;
    }

    @Override
    public Rectangle2D GetRefreshRect(double rate) {
        Rectangle2D rc = GetRect(rate);

        //有线宽，还要考虑刷新偏移
        ShapeFunc.InflateRectTo(rc, lineWidth / 2 + 1);

        return rc;
    }

    /**
     * 如果bounds为null，判断点是否在实际区域内；
     * 如果bounds不为null，则返回false
     *
     * @param pt
     * @param bounds
     */
    @Override
    public boolean IsHitInBound(Point2D pt, Rectangle2D bounds) {
        if (bounds == null) {
            // An Area closes an open path, so this tests the polygon formed by joining the last
            // vertex back to the first, not the stroked line; with fewer than three points the
            // region is empty and nothing hits.
            Area rgn = new Area(ToShape(1.0));
            if (rgn.contains(pt)) {
                return true;
            } else {
                return false;
            }
        }else{
            return false;
        }
    }

    /**
     * 是否包含任意点
     */
    public boolean containsAnyPoint(Rectangle2D rc,double rate) {
        Point2D pt;
        for(int i=0;i<points.size();i++){
            pt = (Point2D)points.elementAt(i);
            // rc is in screen coordinates, so each vertex is scaled by rate before the test.
            if(rc.contains(pt.getX()*rate,pt.getY()*rate)){
                return true;
            }
        }
        return false;
    }

    @Override
    public Object Clone(boolean CopyID) {
        Polyline other = new Polyline();
        // Copy does the work, giving the clone its own point objects.
        other.Copy(this, CopyID);

        return other;
    }

    @Override
    public boolean Copy(Object oOther, boolean CopyID) {


        // Base data is copied first; the cast then throws if oOther is not a Polyline.
        super.Copy(oOther, CopyID);

        Polyline other = (Polyline) oOther;

        //1.样式
        lineWidth = other.getLineWidth();
        lineColor = other.getLineColor();

        //2.位置
        this.points.clear();
        Point2D pt;
        for(int i=0;i<other.points.size();i++){
            pt = (Point2D)other.points.elementAt(i);
            this.points.add(new Point2D.Double(pt.getX(),pt.getY()));
        }


        return true;
    }

    @Override
    public boolean getPropTbl(PropertiesTblObj tbl) {

        if (tbl == null) return false;
        super.getPropTbl(tbl);

        // The "Color" literal is passed where the width entry passes a resource string.
        tbl.addProp(MyResourceManager.Appearance, MyResourceManager.LineColor, MyResourceManager.LineColor_Oper, "Color");

        tbl.addProp(MyResourceManager.Appearance, MyResourceManager.LineWidth, MyResourceManager.LineWidth_Oper,
                    MyResourceManager.LineWidth);

        return true;
    }


    /**
     * 根据属性名称获取属性值
     *
     * @param pageName 页名称
     * @param propName 属性名称
     * @return 成功返回属性值的对象；失败返回null。
     * 根据属性名称返回属性值的对象，如果属性名称无效，则返回null。
     */
    @Override
    public Object getProp(String pageName, String propName) {
        // Base-class properties take precedence; only when the base returns null are the line
        // properties checked.
        Object prop = super.getProp(pageName, propName);
        if (prop != null) {
            return prop;
        }

        if (propName.equals(MyResourceManager.LineColor)) {
            return lineColor;
        } else if (propName.equals(MyResourceManager.LineWidth)) {
            // The width is boxed as Integer, which matches the Integer that dispatchProps expects
            // back.
            return Integer.valueOf(lineWidth);
        } else {
            return null;
        }
    }


    @Override
    public boolean dispatchProps(String pageName, String propName, Object propVal) {
        if (super.dispatchProps(pageName, propName, propVal)) {
            return true;
        }

        // Values must be a Color and an Integer; the width is narrowed to short, so values outside
        // the short range wrap.
        if (propName.equals(MyResourceManager.LineColor)) {
            //设置线颜色
            lineColor = (Color) propVal;
        } else if (propName.equals(MyResourceManager.LineWidth)) {
            //设置线宽
            lineWidth = (short) ((Integer) propVal).intValue();
        } else {
            return false;
        }

        return true;
    }

    @Override
    public HitResult GetHitInfo(Point2D ptCurrent, double rate,
                                   boolean bForReturn) {
        Point2D pt;
        for(int i=0;i<points.size();i++){
            pt = (Point2D)points.elementAt(i);
            // A 4x4 pixel square centred on each scaled vertex, so a click within 2 pixels hits;
            // the first vertex in list order wins, and the short argument is 0 whatever vertex
            // matched.
            if(new Rectangle2D.Double(pt.getX()*rate - 2, pt.getY()*rate - 2, 4, 4)
                              .contains(ptCurrent)){
                // 3: 命中顶点
                return new HitResult(3,(short)0);
            }
        }

        // 0: 未命中
        return new HitResult(0);
    }

    @Override
    public Rectangle2D GetRect(double rate) {
        Rectangle2D rc = ShapeFunc.GetRectByPoints(scaledPoints(rate),0);

        // A vertical line gets a width of 2 centred on it, e.g. x=10 becomes 9..11; the height is
        // handled the same way, so later scaling never divides by a zero width or height here.
        if (rc.getWidth() == 0) {
            rc.setRect(rc.getMinX() - 1, rc.getMinY(), 2, rc.getHeight());
        }

        if (rc.getHeight() == 0) {
            rc.setRect(rc.getMinX(), rc.getMinY() - 1, rc.getWidth(), 2);
        }
        return rc;
    }

    /**
     * 缩放到矩形
     *
     * param rate
     */
    @Override
    public void OnAdjustRect(Rectangle2D rcNew, double rate) {
        // Taken before any point moves, since every point is mapped from this old rectangle.
        Rectangle2D rcOld = GetRect(rate);

        //不作水平或垂直缩放
        if (rcNew.getWidth() == 0 || rcNew.getHeight() == 0) {
            return;
        }

        double ratioX, ratioY; //水平与垂直的缩放比例

        //1.水平缩放
        if (rcOld.getWidth() != 0) {
            ratioX = rcNew.getWidth() / rcOld.getWidth();
        } else {
            ratioX = 1;
        }

        //2.垂直缩放
        if (rcOld.getHeight() != 0) {
            ratioY = rcNew.getHeight() / rcOld.getHeight();
        } else {
            ratioY = 1;
        }
        Point2D pt;
        for (int i=0;i<points.size();i++) {
            pt = (Point2D)points.get(i);
            // Each point is scaled to screen space, shifted to the old origin, stretched, moved to
            // the new origin and scaled back. E.g. rate 2, x 10 gives 20; with an old rect at x
            // 20, width 40, and a new rect at x 100, width 80, ratioX is 2, so (20-20)*2+100 = 100
            // and 100/2 gives x 50.
            pt.setLocation(((pt.getX() * rate - rcOld.getX()) * ratioX +
                           rcNew.getX()) / rate,
                           ((pt.getY() * rate - rcOld.getY()) * ratioY +
                           rcNew.getY()) / rate);
        }
    }

    private Point2D[] scaledPoints(double rate){
        // New objects are returned, so callers such as MapPointsToDiffBound can change them
        // without touching the stored vertices.
        Point2D.Double target[] = new Point2D.Double[points.size()];
        for(int i=0;i<points.size();i++){
            target[i] = new Point2D.Double(((Point2D)(points.elementAt(i))).getX()*rate,
                                           ((Point2D)(points.elementAt(i))).getY()*rate);
        }
        return target;
    }

    @Override
    public Area GetRealRgn(Rectangle2D bounds, double rate) {
        Point2D[] points = null;

        // With bounds, rate is ignored: unscaled points are mapped from the shape's own rectangle
        // into bounds.
        if(bounds != null){
            Rectangle2D rcSign = this.GetRect(1d);
            points = scaledPoints(1d);
            ShapeFunc.MapPointsToDiffBound(points,rcSign,bounds);
        }else{
            points = scaledPoints(rate);
        }

        Area rgn = new Area();
        // Each segment becomes a band from LineToArea, and the bands are joined; zero or one point
        // yields an empty Area.
        if(points.length >= 2){
            for(int i=0;i<points.length-1;i++){
                rgn.add(ShapeFunc.LineToArea(points[i],points[i+1],2));
            }
            return rgn;
        }else{
            return rgn;
        }
    }

    @Override
    public boolean Load(XArchive ar, int nVersion, int nDocVer) {

        try {
            // Points are appended without clearing first; on an exception the method returns false
            // and leaves whatever was read so far.
            super.Load(ar, nVersion, nDocVer);

            //1.样式
            this.lineColor = (Color) ar.readObject();
            this.lineWidth = ar.readShort();

            //2.位置
            int cnt = ar.readInt();
            for(int i=0;i<cnt;i++){
                // Java evaluates arguments left to right, so the first double read is x, matching
                // Save's order.
                this.points.add(new Point2D.Double(ar.readDouble(),ar.readDouble()));
            }

        } catch (ClassNotFoundException e) {
            return false;
        } catch (IOException e) {
            return false;
        }

        return true;
    }

    @Override
    public boolean Save(XArchive ar, int nVersion, int nDocVer) {

        try {
            super.Save(ar, nVersion, nDocVer);

            //1.样式
            ar.writeObject(this.lineColor);
            ar.writeShort(this.lineWidth);

            //2.位置
            ar.writeInt(points.size());
            Point2D pt;
            for(int i=0;i<points.size();i++){
                pt = (Point2D)points.get(i);
                ar.writeDouble(pt.getX());
                ar.writeDouble(pt.getY());
            }

        } catch (IOException e) {
            return false;
        }
        return true;
    }

    @Override
    public Shape ToShape(double rate) {
        GeneralPath shape = new GeneralPath();

        // With fewer than two points the loop never runs and the path stays empty; moveTo is
        // issued only for the first segment.
        for(int i=0;i<points.size()-1;i++){
            Point2D ptSrc = (Point2D)points.elementAt(i);
            Point2D ptDest = (Point2D)points.elementAt(i+1);

            if(i == 0){
                shape.moveTo((float)(ptSrc.getX()*rate),(float)(ptSrc.getY()*rate));
            }

            shape.lineTo((float)(ptDest.getX()*rate),(float)(ptDest.getY()*rate));

        }
        return shape;
    }

    @Override
    public void Render(Graphics2D g, Rectangle2D rc, DrawContext dc) {

        // Draws fitted into rc whatever the zoom: unscaled points are mapped from the shape's own
        // bounds into rc.
        Point2D[] points = scaledPoints(1.0);
        Rectangle2D bounds = this.GetRect(1.0);

        ShapeFunc.MapPointsToDiffBound(points,bounds,rc);
        GeneralPath shape = ShapeFunc.ToShape(points,1.0,false);

        g.setColor(lineColor);
        float w = (float) lineWidth;
        if(w < 1){
            w = 1f;  //最细为1的线不能为0
        }
        BasicStroke basStrk = new BasicStroke(w,BasicStroke.CAP_BUTT,BasicStroke.JOIN_MITER);
        g.setStroke(basStrk);
        g.draw(shape);
        shape = null;
    }

    @Override
    public void Render(Graphics2D g, double rate, DrawContext dc) {

        // A width of 0 skips drawing entirely in this zoomed view.
        if (lineWidth > 0) {
            GeneralPath shape = new GeneralPath();
            for(int i=0;i<points.size()-1;i++){
                Point2D ptSrc = (Point2D)points.elementAt(i);
                Point2D ptDest = (Point2D)points.elementAt(i+1);
                if(i == 0){
                    shape.moveTo((float)(ptSrc.getX()*rate),(float)(ptSrc.getY()*rate));
                }
                shape.lineTo((float)(ptDest.getX()*rate),(float)(ptDest.getY()*rate));
            }

            g.setColor(lineColor);
            float w = (float) lineWidth;
            if(w < 1){
                w = 1f;  //最细为1的线不能为0
            }
            BasicStroke basStrk = new BasicStroke(w,BasicStroke.CAP_BUTT,BasicStroke.JOIN_MITER);
            g.setStroke(basStrk);
            g.draw(shape);
            shape = null;

        }
    }

    @Override
    public void OnOffset(int off_x, int off_y, double rate) {
        Point2D pt;
        for (int i=0;i<points.size();i++) {
            pt = (Point2D)points.get(i);
            // Offsets are screen pixels, so off_x 10 at rate 2 moves a vertex 5 document units.
            pt.setLocation(pt.getX()+off_x/rate,pt.getY()+off_y/rate);
        }
    }
}
