/*
 * Holds a freehand shape as one java.awt.geom.GeneralPath and uses that same path for building,
 * hit testing, bounds, moving, resizing, rotating or flipping, drawing and archiving. Callers
 * build the shape through the moveTo/lineTo/quadTo/curveTo/closePath wrappers, and every later
 * geometry edit transforms the path in place, so bounds and hit results always follow the latest
 * change. Save writes a segment count followed by each segment's type code and coordinates, and
 * Load reads that layout back into a fresh path, so the two methods must change together. Drawing
 * relies on style fields inherited from SimpleDrawOb, such as fill type, fill zone, line thickness
 * and rotation.
 */
package RalraVio.GUI;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.GUI.BaseDraw.DrawContext;
import RalraVio.GUI.BaseDraw.SimpleDrawOb;

import com.zalnovia.univers.interfaces.XArchive;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;

/**
 *  任意绘制图形
 */
public class PathDraw extends SimpleDrawOb {
    /**
     * The only geometry of this object: transforms modify it in place, while setArea, Load and
     * Copy replace the reference.
     */
    private GeneralPath path = null;

    public PathDraw() {
        // m_iFillType starts at 0, so Render skips the DrawUtil.fillShape pattern fill until a
        // fill type is set.
        super((short) 67, true);
        path = new GeneralPath();
        m_iFillType = 0;
    }

    public PathDraw(GeneralPath path) {
        super((short) 67,true);
        // The caller's path is stored by reference, not copied, so edits the caller makes to it
        // later also change this drawing.
        this.path = path;
        m_iFillType = 0;
    }

    /**
     * GeneralPath needs a moveTo before lineTo, quadTo or curveTo, otherwise it throws
     * IllegalPathStateException, so shapes must start with this call.
     */
    public void moveTo(double x, double y) {
        path.moveTo(x,y);
    }

    public void lineTo(double x, double y) {
        path.lineTo(x,y);
    }

    public void quadTo(double cx, double cy, double x, double y) {
        path.quadTo(cx,cy,x,y);
    }

    public void curveTo(double cx1, double cy1, double cx2, double cy2, double x, double y) {
        path.curveTo(cx1,cy1,cx2,cy2,x,y);
    }

    public void closePath() {
        path.closePath();
    }

    /**
     * The result is 3 when the point lies inside the path's interior and 0 otherwise; contains
     * treats an open path as implicitly closed, so a point on a thin open outline does not count
     * as a hit.
     */
    public HitResult GetHitInfo(Point2D point, double dRadius, boolean bIgnoreInvis) {
       if (path.contains(point)) {
           return new HitResult(3);
       } else {
           return new HitResult(0);
       }
    }

    /**
     * Returns the path's own bounding box; the page rate does not scale it.
     */
    public Rectangle2D GetRect(double dPageRate) {
        return path.getBounds2D();
    }

    /**
     * Uses the same interior test as GetHitInfo and returns this object itself, so a hit can never
     * land on anything nested inside it.
     */
    public BaseDrawOb getHitDraw(Point2D ptHit, boolean bFirst, boolean bIgnoreInvis, double pageRate) {
        if (path.contains(ptHit)) {
            return this;
        }
        return null;
    }

    /**
     * Moves every path point by the whole-unit offset, in place.
     */
    public void OnOffset(int iXOff, int iYOff, double pageRate) {
        AffineTransform at = AffineTransform.getTranslateInstance(iXOff,iYOff);
        path.transform(at);
    }

    /**
     * Resizes by scaling about the origin and then translating, because scaling also moves the
     * minimum corner. Example: bounds (10,20) 40x10 and target (0,0) 80x30 give xf=2 and yf=3; the
     * bounds become (20,60) 80x30, and the translation by (-20,-60) lands them on the target. A
     * target with zero width or height is ignored, and a zero-size bound keeps a factor of 1 to
     * avoid dividing by zero.
     */
    public void OnAdjustRect(Rectangle2D target, double pageRate) {
        if ( (target.getWidth() == 0) || (target.getHeight() == 0)) {
            return;
        }
        // 先计算跟调整前大小关系
        Rectangle2D bound = path.getBounds2D();
        double xf = (bound.getWidth() == 0) ? 1.0D : target.getWidth() / bound.getWidth();
        double yf = (bound.getHeight() == 0) ? 1.0D : target.getHeight() / bound.getHeight();
        double xb = bound.getMinX() * xf;
        double yb = bound.getMinY() * yf;

        AffineTransform at = AffineTransform.getScaleInstance(xf,yf);
        path.transform(at);

        // The bounds are read again after scaling, so the translation brings the scaled minimum
        // corner onto the target's corner.
        bound = path.getBounds2D();
        at = AffineTransform.getTranslateInstance(target.getMinX() -bound.getMinX(),target.getMinY() - bound.getMinY());
        path.transform(at);

    }

    /**
     * A null table yields false; otherwise only the inherited properties are filled in, since the
     * path itself has no table entries.
     */
    public boolean getPropTbl(PropertiesTblObj propTbl) {
        if (propTbl == null) {
            return false;
        }
        super.getPropTbl(propTbl);
        return true;
    }

    /**
     * 得到属性
     */
    public Object getProp(String strGroupName, String strTypeId) {
        // Adds no path-specific properties, so the result is whatever SimpleDrawOb returns for the
        // group and type.
        Object retObj = super.getProp(strGroupName,strTypeId);
        if (retObj != null) {
            return retObj;
        }
        return null;
    }

    public boolean dispatchProps(String strGroupName, String strTypeId, Object value) {
        if (super.dispatchProps(strGroupName,strTypeId, value)) {
            return true;
        }
        return false;
    }

    /**
     * The argument must be a PathDraw, otherwise the cast throws ClassCastException; the path is
     * cloned so that transforming one copy later leaves the other unchanged.
     */
    public boolean Copy(Object object,boolean bInMemory) {
        super.Copy(object,bInMemory);
        PathDraw _tmp =  (PathDraw)object;
        path = (GeneralPath)_tmp.path.clone();
        return true;
    }

    public Object Clone(boolean bInMemory) {
        PathDraw pDraw;
        // Starts from an empty path, which Copy then replaces; because Copy returns true, this
        // never yields null.
        pDraw = new PathDraw();
        if (!pDraw.Copy(this,bInMemory)) {
            pDraw = null;
            return null;
        } else {
            return pDraw;
        }
    }

    /**
     * Rebuilds the path as a PathBuilder one segment at a time, passing the segment type code, the
     * points and how many of them apply (1 for a move or line, 2 for a quad, 3 for a cubic, 0 with
     * null for a close).
     */
    public PathBuilder toShapePath() {
         PathBuilder pbuild = new PathBuilder();

        PathIterator it = path.getPathIterator(null);
        int coorcount = 0;
        while (!it.isDone()) {
            coorcount++;
            it.next();
        }
        // set up the path
        double coord[] = new double[6];
        // One array is reused across segments, so entries beyond the count passed to addSegment
        // may still hold points from an earlier segment.
        Point2D[] points = new Point2D[3];
        it = path.getPathIterator(null);
        while (!it.isDone()) {
            int num = it.currentSegment(coord);
            switch (num) {
                case PathIterator.SEG_MOVETO: {
                    points[0] = new Point2D.Double(coord[0],coord[1]);
                    pbuild.addSegment(num,points,1);
                    break;
                }
                case PathIterator.SEG_LINETO: {
                    points[0] = new Point2D.Double(coord[0],coord[1]);
                    pbuild.addSegment(num,points,1);
                    break;
                }
                case PathIterator.SEG_QUADTO: {
                    points[0] = new Point2D.Double(coord[0],coord[1]);
                    points[1] = new Point2D.Double(coord[2],coord[3]);
                    pbuild.addSegment(num,points,2);
                    break;
                }
                case PathIterator.SEG_CUBICTO: {
                    points[0] = new Point2D.Double(coord[0],coord[1]);
                    points[1] = new Point2D.Double(coord[2],coord[3]);
                    points[2] = new Point2D.Double(coord[4],coord[5]);
                    pbuild.addSegment(num,points,3);
                    break;
                }
                case PathIterator.SEG_CLOSE: {
                    pbuild.addSegment(num,null,0);
                }
            }
            it.next();
        }

        return pbuild;
    }

    /**
     * Replaces the geometry with the caller's path by reference; later edits through either
     * reference affect both.
     */
    public void setArea(GeneralPath ga) {
        path = null;
        path = ga;
    }

    /**
     * Archive layout after the base fields: an int segment count that includes close segments,
     * then for each segment an int type code followed by 2, 4 or 6 doubles, or none for a close.
     * Example: a closed triangle writes count 4, then 0,x,y, 1,x,y, 1,x,y and 4.
     */
    public boolean Save(XArchive ar, int iBusRev, int iDevRev) {
        try {
            // 调用SfnUI的SimpleDrawOb的Save方法
            super.Save(ar,iBusRev,iDevRev);
            // 再写该类属性
            PathIterator it = path.getPathIterator(null);
            // The count must come before the segments in the archive, so this first pass walks the
            // path only to count them.
            int coorcount = 0;
            while (!it.isDone()) {
                 coorcount++;
                 it.next();
            }
            ar.writeInt(coorcount);
            double coord[] = new double[6];
            it = path.getPathIterator(null);
            while (!it.isDone()) {
                  int num = it.currentSegment(coord);
                  ar.writeInt(num);
                  switch (num) {
                      case PathIterator.SEG_MOVETO: {
                          ar.writeDouble(coord[0]);
                          ar.writeDouble(coord[1]);
                          break;
                      }
                      case PathIterator.SEG_LINETO: {
                          ar.writeDouble(coord[0]);
                          ar.writeDouble(coord[1]);
                          break;
                      }
                      case PathIterator.SEG_QUADTO: {
                          ar.writeDouble(coord[0]);
                          ar.writeDouble(coord[1]);
                          ar.writeDouble(coord[2]);
                          ar.writeDouble(coord[3]);
                          break;
                      }
                      case PathIterator.SEG_CUBICTO: {
                          ar.writeDouble(coord[0]);
                          ar.writeDouble(coord[1]);
                          ar.writeDouble(coord[2]);
                          ar.writeDouble(coord[3]);
                          ar.writeDouble(coord[4]);
                          ar.writeDouble(coord[5]);
                          break;
                      }
                      case PathIterator.SEG_CLOSE: {
                          break;
                      }
                  }
                  it.next();
            }
        } catch (IOException ioe) {
            // Any write failure makes the whole save report false, even if some data was already
            // written.
            return false;
        }
        return true;
    }

    public boolean Load(XArchive ar, int iBusRev, int iDevRev) {
        try {
             // 调用SfnUI的SimpleDrawOb的Load方法
            super.Load(ar,iBusRev,iDevRev);

            // Mirrors Save. Java evaluates arguments from left to right, so each readDouble call
            // below takes its values in the same x-then-y order that Save wrote them.
            int coordcount = ar.readInt();
            path = new GeneralPath();
            for (int i = 0;i < coordcount; i++) {
                int num = ar.readInt();
                switch (num) {
                    case PathIterator.SEG_MOVETO: {
                        path.moveTo(ar.readDouble(),ar.readDouble());
                        break;
                    }
                    case PathIterator.SEG_LINETO: {
                        path.lineTo(ar.readDouble(),ar.readDouble());
                        break;
                    }
                    case PathIterator.SEG_QUADTO: {
                        path.quadTo(ar.readDouble(),ar.readDouble(),ar.readDouble(),ar.readDouble());
                        break;
                    }
                    case PathIterator.SEG_CUBICTO: {
                        path.curveTo(ar.readDouble(),ar.readDouble(),ar.readDouble(),ar.readDouble(),ar.readDouble(),ar.readDouble());
                        break;
                    }
                    case PathIterator.SEG_CLOSE: {
                        path.closePath();
                        break;
                    }
                }
            }
        } catch (IOException ioe) {
        }
        return true;
    }

    public Shape ToShape(double pageRate) {
        // Returns the live path rather than a copy, so transforming the returned shape also moves
        // this drawing.
        return path;
    }

    public void Render(Graphics2D g, double pageRate, DrawContext renderInfo) {

        // These bounds feed both the pattern fill and the fill-zone clipping rectangle below.
        Rectangle2D rectTemp = GetRect(pageRate);
        AffineTransform oldAt = null;
        // Rotation is applied to the Graphics2D about getRotateBase, turning by minus m_dRadian
        // degrees; the old transform is saved only in this branch, so each later restore checks
        // the same condition.
        if (m_dRadian != 0) {
            Point2D pt = getRotateBase();
            AffineTransform at = new AffineTransform();
            oldAt = g.getTransform();
            g.rotate(0- Math.toRadians(m_dRadian),pt.getX(),pt.getY());
        }

        // A non-zero fill zone first paints the whole shape with crFillBack, and the zone cases
        // below then paint their part over it.
        if (iFillZone != 0) {
            g.setColor(crFillBack);
            g.fill(path);
        }

        // 绘制填充
        if (m_iFillType != 0) {
            DrawUtil.fillShape(g, this, rectTemp);
            // 重新定位fillzone
            switch(iFillZone)
            {
                // Refills the whole path with whatever paint DrawUtil.fillShape left on g.
                case 0:
                    g.fill(path);
                    break;
                case 1:
                    // With bounds from x0 to x0+w and rate r, this keeps the strip from x0+(1-r)w
                    // to x0+w, the right-hand part, and fills only where it overlaps the path.
                    rectTemp.setRect(rectTemp.getMinX() + (1.0D - iFillRate) * rectTemp.getWidth(), rectTemp.getMinY(), rectTemp.getWidth() * iFillRate, rectTemp.getHeight());
                    Area areaL = new Area(path);
                    areaL.intersect(new Area(rectTemp));
                    g.fill(areaL);
                    break;

                case 2:
                    // Keeps the strip from x0 to x0+rw, the left-hand part.
                    rectTemp.setRect(rectTemp.getMinX(), rectTemp.getMinY(), rectTemp.getWidth() * iFillRate, rectTemp.getHeight());
                    Area areaR = new Area(path);
                    areaR.intersect(new Area(rectTemp));
                    g.fill(areaR);
                    break;

                case 3:
                    // Keeps the band from y0+(1-r)h to y0+h, the part at larger y.
                    rectTemp.setRect(rectTemp.getMinX(), rectTemp.getMinY() + (1.0D - iFillRate) * rectTemp.getHeight(), rectTemp.getWidth(), rectTemp.getHeight() * iFillRate);
                    Area areaTop = new Area(path);
                    areaTop.intersect(new Area(rectTemp));
                    g.fill(areaTop);
                    break;

                case 4:
                    // Keeps the band from y0 to y0+rh, the part at smaller y.
                    rectTemp.setRect(rectTemp.getMinX(), rectTemp.getMinY(), rectTemp.getWidth(), rectTemp.getHeight() * iFillRate);
                    Area areaBottom = new Area(path);
                    areaBottom.intersect(new Area(rectTemp));
                    g.fill(areaBottom);
                    break;
                default:
                    break;
            }
        }

        // 绘制边框
        if (m_iLineThick == 0) {
             // 恢复旋转
            if( m_dRadian != 0)
            {
                g.setTransform(oldAt);
            }
            DrawUtil.reset();
            return;
        } else {
             DrawUtil.applyObjectStroke(g, this, 1.0D);

            // 逐层缩小线宽重复绘制
            rectTemp = GetRect(pageRate);
             // With bit 0 of m_sLineAffect set and a thickness of at least 3, the outline is drawn
             // as nested strokes, each narrower one painted over the last. Example: thickness 7 at
             // pageRate 1 gives m_iAlphage=(int)(3.5+1)=4 and strokes of width 7, 5, 3 and 1, with
             // interpolation steps 3, 2, 1 and 0.
             if ((m_sLineAffect & 1) != 0 && m_iLineThick >= 3)
            {
                int m_iAlphage = (int)(((double)m_iLineThick * pageRate) / 2D + 1.0D);

                for (int i = m_iLineThick; i > 0; i -= 2)
                {
                    g.setStroke(new BasicStroke(i, m_iCornerStyle, m_iJoinStyle));
                    g.setColor(DrawUtil.interpolateColor(m_crLineColor, m_crFillColor2, m_iAlphage, i / 2));
                    g.draw(path);
                }

            } else
            {               
                g.draw(path);
            }
        }

        DrawUtil.reset();
        // 恢复旋转
        if( m_dRadian != 0)
        {
            // The transform is restored before flowObject draws, so flow graphics are not rotated
            // with the shape.
            g.setTransform(oldAt);
        }

        // 绘制流程对象
        if (flowObject != null) {
            flowObject.draw(g, this);
        }
    }

    /**
     * Draws a scaled and translated clone fitted into the target, using the same math as
     * OnAdjustRect, so the stored path is left unchanged. This variant applies no rotation,
     * pattern fill, fill zones or flow object.
     */
    public void Render(Graphics2D g, Rectangle2D target, DrawContext renderInfo) {
         // 先计算跟调整前大小关系
        AffineTransform oldAt = null;
        Rectangle2D bound = path.getBounds2D();
        double xf = (bound.getWidth() == 0) ? 1.0D : target.getWidth() / bound.getWidth();
        double yf = (bound.getHeight() == 0) ? 1.0D : target.getHeight() / bound.getHeight();
        double xb = bound.getMinX() * xf;
        double yb = bound.getMinY() * yf;

        AffineTransform at = AffineTransform.getScaleInstance(xf,yf);
        GeneralPath oldP = (GeneralPath)path.clone();
        oldP.transform(at);

        bound = oldP.getBounds2D();
        at = AffineTransform.getTranslateInstance(target.getMinX() -bound.getMinX(),target.getMinY() - bound.getMinY());
        oldP.transform(at);

        if (iFillZone != 0) {
            g.setColor(crFillBack);
            g.fill(oldP);
        }

        if (m_iLineThick == 0 ) {
            DrawUtil.reset();
            return;
        } else {
            DrawUtil.applyObjectStroke(g, this, 1.0D);
            g.draw(oldP);
            // 恢复填充模式
            DrawUtil.reset();
        }
    }

    public int[] getSupportDriverMode() {
        return new int[]{127, 111, 110, 112, 116, 117, 123, 124, 119, 125, 130, 118, 131, 142, 719};
    }

    public int[] getEventList() {
        return new int[]{0, 2, 1, 7, 5, 6, 3, 8};
    }

    public boolean isRotateEnable() {
        return true;
    }

    public boolean TransformDraw(int iAct, Object objA, Object objB) {
        switch (iAct) {
                case 0: // 旋转-90度
                case 1: // 旋转180度
                case 2: {// 按指定角度旋转
                    // 得到基点
                    Point2D ptbase = (Point2D) objA;
                    // With no base point given, the centre of the current bounds is used.
                    if (ptbase == null) {
                        ptbase = new Point2D.Double(GetRect(1.0D).getCenterX(),GetRect(1.0D).getCenterY());
                    }

                    AffineTransform at = null;

                    double angle = 0.0D;
                    if (iAct == 0) {
                        angle = Math.toRadians(-90);
                    } else if (iAct == 1) {
                        angle = Math.toRadians(180);
                    } else  if (iAct == 2) {
                        // For an arbitrary angle, objB must be an Integer holding degrees,
                        // otherwise the cast fails.
                        Integer in = (Integer) objB;
                        angle = Math.toRadians(in.doubleValue());
                    }

                    // Rotates the path about the base point in place; the bounds are recomputed
                    // from the rotated path afterwards.
                    at = AffineTransform.getRotateInstance(angle,ptbase.getX(), ptbase.getY());
                    path.transform(at);

                    break;
                }

                case 3: {
                    // 得到基点
                    Point2D ptbase = (Point2D) objA;
                    if (ptbase == null) {
                        ptbase = new Point2D.Double(GetRect(1.0D).getCenterX(),GetRect(1.0D).getCenterY());
                    }

                    break;
                }
                case 4: {
                    // 得到基点
                    Point2D ptbase = (Point2D) objA;
                    if (ptbase == null) {
                        ptbase = new Point2D.Double(GetRect(1.0D).getCenterX(),GetRect(1.0D).getCenterY());
                    }
                    AffineTransform at = null;
                    // Mirrors the path across the horizontal line through the base point: y
                    // becomes 2*by - y after the scale and then the translation. Example: with
                    // base y 50, a point at y 20 moves to 80.
                    at = AffineTransform.getScaleInstance(1,-1);
                    at.preConcatenate(AffineTransform.getTranslateInstance(0, 2 * ptbase.getY()));
                    path.transform(at);
                    break;
                }
        }
        // Any other action code leaves the path unchanged and still returns true.
        return true;
    }

}
