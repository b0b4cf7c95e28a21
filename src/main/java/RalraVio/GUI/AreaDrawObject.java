/*
 * Wraps a java.awt.geom.Area as a drawable object: it hit-tests and reports bounds straight from
 * the area, and moves, resizes, rotates or mirrors it by swapping in a transformed copy. Save
 * writes the area as a segment count followed by each segment's type code and coordinates, and
 * Load rebuilds it through a GeneralPath. The two Render overloads fill and stroke the area using
 * inherited style fields and DrawUtil helpers, and can clip the fill to a fraction of the bounds.
 * toComplexLine and toShapePath convert the outline to other forms. Almost every method
 * dereferences area, so an instance made with the no-arg constructor needs setArea, Copy or Load
 * before use.
 */
package RalraVio.GUI;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.GUI.BaseDraw.ComplexLineObject;
import RalraVio.GUI.BaseDraw.DrawContext;
import RalraVio.GUI.BaseDraw.SimpleDrawOb;

import com.zalnovia.univers.interfaces.XArchive;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedList;

public class AreaDrawObject extends SimpleDrawOb{
    /**
     * Geometry in model coordinates. Transforming methods reassign it to a new Area rather than
     * changing it in place; rotation stored in m_dRadian is applied only while rendering.
     */
    private Area area = null;

    /**
     * Leaves area null; Clone relies on this constructor and then fills area through Copy.
     */
    public AreaDrawObject() {
        super((short) 34,true);
    }

    public AreaDrawObject(Area ar){
        super((short) 34,true);
        area  = ar;
    }

    /**
     * Only a polygonal area converts, because the point array keeps one point per MOVETO or LINETO
     * and cannot hold curve control points; a curved area returns null.
     */
    public BaseDrawOb toComplexLine() {
        //如果是多边形 则转为多边形线 否则返回null
        if(area.isPolygonal()){
            PathIterator ita = area.getPathIterator(null);
            int i=0;
            while(!ita.isDone()){
                i++;
                ita.next();
            }

            // One slot per segment minus one, which fits a single closed subpath whose only
            // point-free segment is the final SEG_CLOSE, e.g. MOVETO, LINETO, LINETO, CLOSE gives
            // 4 segments and 3 points.
            Point2D[] pts = new Point2D[i-1];
            // Two doubles are enough because a polygonal area yields only MOVETO, LINETO and
            // CLOSE, each carrying at most one point.
            double[] numx = new  double[2];
            PathIterator itb = area.getPathIterator(null);
            i = 0;
            // Every subpath is flattened into the one point list, and isClose becomes true if any
            // subpath ends with SEG_CLOSE.
            boolean isClose = false;
            while(!itb.isDone()){
                int type = itb.currentSegment(numx);
                switch(type){
                case PathIterator.SEG_MOVETO:
                    pts[i++] = new Point2D.Double(numx[0],numx[1]);
                    break;
                case PathIterator.SEG_LINETO:
                    pts[i++] = new Point2D.Double(numx[0],numx[1]);
                    break;
                case PathIterator.SEG_CLOSE:
                    isClose = true;
                    break;
                }
                itb.next();
            }
            // Several closed subpaths leave spare slots, e.g. two triangles give 8 segments, 7
            // slots and 6 points, so the array is cut to 6.
            if(i < pts.length)
                pts = Arrays.copyOf(pts,i);

            ComplexLineObject ret = new ComplexLineObject(pts,isClose,false,true);
            ret.CopyAppear(this);
            return ret;
        }else{
            return null;
        }
    }


    @Override
    public HitResult GetHitInfo(Point2D pt,double dRatio,boolean isLocked)
    {
        // Uses the interior only: a point on the drawn stroke but outside the area misses. dRatio
        // and isLocked do not affect the result.
        if(area.contains(pt)){
            return new HitResult(3);
        }
        else
            return new HitResult(0);
    }

    @Override
    public Rectangle2D GetRect(double dRatio)
    {
        // Bounds ignore both dRatio and m_dRadian, so a rotated object reports its unrotated box.
        return area.getBounds2D();
    }

    @Override
    public BaseDrawOb getHitDraw(Point2D pt,boolean isCheckInside,boolean isCheckSub,double dRatio) {
        if(area.contains(pt)){
            return this;
        }else{
            return null;
        }
    }

    /**
     * Seeds min with 100000 and max with 0, so the result is correct only for rectangles that
     * reach past those seeds. Example: (10,20,30,40) and (50,5,10,10) give (10,5,50,55). An empty
     * list yields x and y of 100000 with width and height of -100000. Every element is cast to
     * BaseDrawOb.
     */
    static public Rectangle2D unionBounds(LinkedList ls) {
        double minx = 100000.0,miny = 100000.0,maxx=0.0,maxy=0.0;
        for(Object obj:ls){
            BaseDrawOb child = (BaseDrawOb)obj;
            Rectangle2D rc = child.GetRect(1.0);
            if(minx>rc.getX())
                minx=rc.getX();
            if(miny>rc.getY())
                miny=rc.getY();
            if(maxx<rc.getMaxX())
                maxx =rc.getMaxX();
            if(maxy<rc.getMaxY())
                maxy =rc.getMaxY();
        }
        return new Rectangle2D.Double(minx,miny,maxx-minx,maxy-miny);
    }


    @Override
    public void OnOffset(int dx,int dy,double dRatio)
    {
        // The shift is in model units; dRatio does not scale it.
        AffineTransform  transform =  AffineTransform.getTranslateInstance(dx, dy);
        area = area.createTransformedArea(transform);
    }

    /**
     * Intentionally empty; resizing goes through OnAdjustRect instead.
     */
    @Override
    public void onSizeChanged(Rectangle2D rc1,Rectangle2D rc2) {
    }

    @Override
    public void OnAdjustRect(Rectangle2D rc,double dRatio)
    {
        // A zero-sized target would collapse the area, so the call does nothing.
        if(rc.getWidth()==0.0||rc.getHeight()==0.0)
            return;

        Rectangle2D rcs = area.getBounds2D();
        // Scaling about the origin also moves the shape, so a second translate puts the new min
        // corner on rc. Example: bounds (10,10,20,20) and target (0,0,40,40) scale by 2 to
        // (20,20,40,40), then shift by (-20,-20).
        AffineTransform transform =  AffineTransform.getScaleInstance(rc.getWidth()/rcs.getWidth(),rc.getHeight()/rcs.getHeight());
        //缩放
        area = area.createTransformedArea(transform);
        //平移
        rcs = area.getBounds2D();
        AffineTransform  ctransform =  AffineTransform.getTranslateInstance(rc.getMinX()-rcs.getMinX(),rc.getMinY()-rcs.getMinY());
        area = area.createTransformedArea(ctransform);
    }

    @Override
    public boolean getPropTbl(PropertiesTblObj tbl)
    {
        if(tbl == null)
            return false;

        //do base
        super.getPropTbl(tbl);

        return true;


    }

    @Override
    public Object getProp(String name,String szSubName)
    {
        Object res;
        // Adds no properties of its own; lookups resolve only through the base class.
        res= super.getProp(name,szSubName);
        if(res!=null)
            return res;

        return null;
    }

    @Override
    public boolean dispatchProps(String key,String szSubName,Object value)
    {
        // Every key is handled only by the base class; false means the base did not accept it.
        if(super.dispatchProps(key,szSubName,value))
            return true;

        return false;
    }

    @Override
    public boolean Copy(Object obj,boolean deep)
    {
        super.Copy(obj,deep);
        // obj must be an AreaDrawObject. The area is cloned whether deep is set or not, so later
        // transforms of either object never touch the other's Area.
        AreaDrawObject src = (AreaDrawObject)obj;

        area = (Area)(src.area.clone());

        return true;
    }

    @Override
    public Object Clone(boolean deep) {
        // Copies onto a fresh empty instance, so any failure in Copy returns null instead of a
        // partial object.
        AreaDrawObject ret = new AreaDrawObject();
        if(!ret.Copy(this,deep))
            return null;

        return (Object)ret;
    }

    @Override
        public PathBuilder toShapePath() {
        //转换为Path
        PathBuilder ret = new PathBuilder();

        //计算个数
        PathIterator ita = area.getPathIterator(null);
        int count = 0;
        while(!ita.isDone()){
            count ++;
            ita.next();
        }

        // Six doubles are needed because a SEG_CUBICTO segment fills three points.
        double[] pts = new double[6];
        // The same tos array is passed for every segment; only its first n entries are refreshed,
        // matching the count given to addSegment.
        Point2D[] tos = new Point2D[3];
        PathIterator itb = area.getPathIterator(null);

        while(!itb.isDone()){
            int type = itb.currentSegment(pts);

            switch(type){
            case PathIterator.SEG_MOVETO:
                tos[0]= new Point2D.Double(pts[0] ,pts[1]);
                ret.addSegment(type,tos,1);
                break;
            case PathIterator.SEG_LINETO:
                tos[0]= new Point2D.Double(pts[0] ,pts[1]);
                ret.addSegment(type,tos,1);
                break;
            case PathIterator.SEG_QUADTO:
                tos[0]= new Point2D.Double(pts[0] ,pts[1]);
                tos[1]= new Point2D.Double(pts[2] ,pts[3]);
                ret.addSegment(type,tos,2);
                break;
            case PathIterator.SEG_CUBICTO:
                tos[0]= new Point2D.Double(pts[0] ,pts[1]);
                tos[1]= new Point2D.Double(pts[2] ,pts[3]);
                tos[2]= new Point2D.Double(pts[4] ,pts[5]);
                ret.addSegment(type,tos,3);
                break;
            case PathIterator.SEG_CLOSE:
                ret.addSegment(type,null,0);
                break;
            }
            itb.next();
        }

        return ret;
    }

    /**
     * Stores the caller's reference as is, so until a transform replaces it, this object and the
     * caller share one Area.
     */
    public void setArea(Area ar){
        area = null;

        area  = ar;
    }

    @Override
    public boolean Save(XArchive ar,int nOption,int nVersion)
    {
        try{
            super.Save(ar,nOption,nVersion);

            // A first pass counts segments because the count has to be written before any segment.
            PathIterator ita = area.getPathIterator(null);
            int count = 0;
            while(!ita.isDone()){
                count ++;
                ita.next();
            }

            // Layout after the base data: segment count, then for each segment its int type and 2,
            // 4, 6 or 0 doubles. A triangle writes 4, then 0 x y, 1 x y, 1 x y, 4. Load must read
            // back in this exact order.
            ar.writeInt(count);
            double[] pts = new double[6];
            PathIterator itb = area.getPathIterator(null);
            while(!itb.isDone()){
                int type = itb.currentSegment(pts);
                ar.writeInt(type);

                switch(type){
                case PathIterator.SEG_MOVETO:
                    ar.writeDouble(pts[0]);
                    ar.writeDouble(pts[1]);
                    break;
                case PathIterator.SEG_LINETO:
                    ar.writeDouble(pts[0]);
                    ar.writeDouble(pts[1]);
                    break;
                case PathIterator.SEG_QUADTO:
                    ar.writeDouble(pts[0]);
                    ar.writeDouble(pts[1]);
                    ar.writeDouble(pts[2]);
                    ar.writeDouble(pts[3]);
                    break;
                case PathIterator.SEG_CUBICTO:
                    ar.writeDouble(pts[0]);
                    ar.writeDouble(pts[1]);
                    ar.writeDouble(pts[2]);
                    ar.writeDouble(pts[3]);
                    ar.writeDouble(pts[4]);
                    ar.writeDouble(pts[5]);
                    break;
                case PathIterator.SEG_CLOSE:
                    break;
                }
                itb.next();
            }

        }catch(IOException e){
            // Any write error reports false. The result of super.Save is not checked.
            return false;
        }
        return true;
    }

    @Override
    public boolean Load(XArchive ar,int nOption,int nVersion)
    {
        try{
            super.Load(ar,nOption,nVersion);

            // Reads the layout written by Save; each case consumes exactly as many doubles as that
            // segment type wrote.
            int count = ar.readInt();
            GeneralPath path = new GeneralPath();

            for(int i=0;i<count;i++){
                int ty = ar.readInt();
                switch(ty){
                case PathIterator.SEG_MOVETO:
                    path.moveTo(ar.readDouble(),ar.readDouble());
                    break;
                case PathIterator.SEG_LINETO:
                    path.lineTo(ar.readDouble(),ar.readDouble());
                    break;
                case PathIterator.SEG_QUADTO:
                    path.quadTo(ar.readDouble(),ar.readDouble(),ar.readDouble(),ar.readDouble());
                    break;
                case PathIterator.SEG_CUBICTO:
                    path.curveTo(ar.readDouble(),ar.readDouble(),
                                 ar.readDouble(),ar.readDouble(),
                                 ar.readDouble(),ar.readDouble());
                    break;
                case PathIterator.SEG_CLOSE:
                    path.closePath();
                    break;
                }
            }

            // Replaces the current area; the path is built completely before it is wrapped in an
            // Area.
            area = new Area(path);

            return true;

        }catch(IOException e){
            return false;
        }
    }

    @Override
    public Shape ToShape(double dRatio)
    {
        // Returns the live area, not a copy, and ignores dRatio.
        return area;
    }

    @Override
    public void Render(Graphics2D graphics,double dRatio,DrawContext draw)
    {
        Rectangle2D render_rc = GetRect(dRatio);
        Rectangle2D rcFill = new Rectangle2D.Double();
        Point2D center=null;
        AffineTransform tm2, atm=null;
        //先判旋转角

        if(m_dRadian != 0.0){
            center = getRotateBase();
            tm2 = new AffineTransform();
            atm = graphics.getTransform();

            graphics.rotate((0 - Math.toRadians(m_dRadian)),center.getX(),center.getY());
        }

        // With a partial fill zone, the whole area is first painted in crFillBack so that any part
        // outside the zone shows the background colour.
        if(iFillZone!=0){
            graphics.setColor(crFillBack);
            graphics.fill(area);
        }


        // The zone cases clip the fill to a strip of the bounds sized by iFillRate. With x from 0
        // to 100 and a rate of 0.3, zone 1 fills 70 to 100 and zone 2 fills 0 to 30; zones 3 and 4
        // do the same for y. Other zone values add nothing after the background.
        if(m_iFillType != 0){
            //画填充
            DrawUtil.fillShape(graphics,this,render_rc);
            
            switch(iFillZone){
                case 0 :
                    graphics.fill(area);break;
                case 1://right
                    rcFill.setRect(render_rc.getMinX()+(1-iFillRate)*render_rc.getWidth(),
                        render_rc.getMinY(), render_rc.getWidth()*iFillRate,render_rc.getHeight());
                    Area clip = new Area(area);
                    clip.intersect(new Area(rcFill));
                    graphics.fill(clip);
                    break;
                case 2://left
                    rcFill.setRect(render_rc.getMinX(),render_rc.getMinY(),
                        render_rc.getWidth()*iFillRate,render_rc.getHeight());
                    clip = new Area(area);
                    clip.intersect(new Area(rcFill));
                    graphics.fill(clip);
                    break;
                case 3://bottom
                    rcFill.setRect(render_rc.getMinX(),render_rc.getMinY()+(1-iFillRate)*render_rc.getHeight(),
                        render_rc.getWidth(),render_rc.getHeight()*iFillRate);
                    clip = new Area(area);
                    clip.intersect(new Area(rcFill));
                    graphics.fill(clip);
                    break;
                case 4://top
                    rcFill.setRect(render_rc.getMinX(),render_rc.getMinY(),
                        render_rc.getWidth(),render_rc.getHeight()*iFillRate);
                    clip = new Area(area);
                    clip.intersect(new Area(rcFill));
                    graphics.fill(clip);
                    break;
                default:
            }
        }


        // Zero thickness means no outline, so the transform is restored early, before any stroke
        // is set.
        if(m_iLineThick == 0 ){
            if(m_dRadian != 0.0){
                graphics.setTransform(atm);
            }

            DrawUtil.reset();
            return;
        }

        DrawUtil.applyObjectStroke(graphics,this,1);
        Rectangle2D rect = GetRect(dRatio);
        // The graded outline needs bit 0 of m_sLineAffect and a thickness of at least 3. It
        // strokes the area repeatedly, narrowing by 2 each time. Thickness 5 at dRatio 1 gives
        // recy 3 and strokes of 5, 3 and 1, with colours interpolated at steps 2, 1 and 0.
        boolean bIntensity = ((m_sLineAffect & 1)!=0) &&(m_iLineThick>=3);

        if(bIntensity){
            int recy = 0;
            BasicStroke runStroke;
            recy = (int)(m_iLineThick*dRatio/2+1);
            int RunThick = m_iLineThick;
            while(RunThick>0){
                runStroke = new BasicStroke(RunThick,m_iCornerStyle,m_iJoinStyle);
                graphics.setStroke(runStroke);
                graphics.setColor(DrawUtil.interpolateColor(this.m_crLineColor,this.m_crFillColor2,recy,RunThick /2));
                graphics.draw(area);
                RunThick = RunThick-2;
            }
        }else{
            // Uses the stroke and colour set by applyObjectStroke.
            graphics.draw(area);
        }

        DrawUtil.reset();

        if(m_dRadian != 0.0){
            graphics.setTransform(atm);
        }

        // flowObject is drawn after the rotation is undone, so it sees the unrotated graphics
        // transform.
        if(flowObject != null)
            flowObject.draw(graphics,this);
    }

    @Override
    public void Render(Graphics2D graphics,Rectangle2D render_rc,DrawContext draw)
    {
        AffineTransform transform;
        Point2D center=null;

        Rectangle2D rectbase = area.getBounds2D();
        double scalex =render_rc.getWidth()/rectbase.getWidth();
        double scaley =render_rc.getHeight()/rectbase.getHeight();
        double offsetx = rectbase.getMinX()*scalex;
        double offsety = rectbase.getMinY()*scaley;
        //缩放
        transform =  AffineTransform.getScaleInstance(scalex, scaley);
        Area resarea = area.createTransformedArea(transform);
        //平移
        Rectangle2D rcr = resarea.getBounds2D();
        AffineTransform translate = AffineTransform.getTranslateInstance(render_rc.getMinX()-rcr.getMinX(),render_rc.getMinY()-rcr.getMinY());
        resarea = resarea.createTransformedArea(translate);

        if(iFillZone!=0){
            graphics.setColor(crFillBack);
            graphics.fill(resarea);
        }


        //画填充
        DrawUtil.fillShape(graphics,this,render_rc);

        switch(iFillZone){
                case 0 :
                    graphics.fill(resarea);
                    break;
                // These cases overwrite render_rc in place with the clip strip, so the caller's
                // rectangle holds the strip afterwards.
                case 1://right
                    render_rc.setRect(render_rc.getMinX()+(1-iFillRate)*render_rc.getWidth(),
                        render_rc.getMinY(), render_rc.getWidth()*iFillRate,render_rc.getHeight());
                    Area clip = new Area(resarea);
                    clip.intersect(new Area(render_rc));
                    graphics.fill(clip);
                    break;
                case 2://left
                    render_rc.setRect(render_rc.getMinX(),render_rc.getMinY(),
                        render_rc.getWidth()*iFillRate,render_rc.getHeight());
                    clip = new Area(resarea);
                    clip.intersect(new Area(render_rc));
                    graphics.fill(clip);
                    break;
                case 3://bottom
                    render_rc.setRect(render_rc.getMinX(),render_rc.getMinY()+(1-iFillRate)*render_rc.getHeight(),
                        render_rc.getWidth(),render_rc.getHeight()*iFillRate);
                    clip = new Area(resarea);
                    clip.intersect(new Area(render_rc));
                    graphics.fill(clip);
                    break;
                case 4://top
                    render_rc.setRect(render_rc.getMinX(),render_rc.getMinY(),
                        render_rc.getWidth(),render_rc.getHeight()*iFillRate);
                    clip = new Area(resarea);
                    clip.intersect(new Area(render_rc));
                    graphics.fill(clip);
                    break;
        }

        if(m_iLineThick == 0 ){
            DrawUtil.reset();
            return;
        }

        DrawUtil.reset();

    }


    @Override
    public int[] getSupportDriverMode() {
        // A new array is built on every call, so callers may modify it.
        return new int[] {
            127, 111, 110, 112, 115, 116, 117, 121, 123, 124,
                119, 125, 130, 118, 131, 142, 145, 144, 719
                };
    }

    @Override
    public int[] getEventList(){
        return new int[]{0, 2, 1, 7, 5, 6, 3, 8};
    }
    @Override
    public boolean isRotateEnable(){return true;}

    @Override
    public boolean TransformDraw(int mode,Object tree,Object binder)
    {
        Point2D pt;
        switch(mode){
            case 0: // rotate -90
            case 1: // rotate 180
            // tree is the rotation centre and defaults to the centre of the bounds; for mode 2
            // binder must be an Integer giving degrees.
            case 2: // rotate by the given angle
                pt = (Point2D)tree;
                if(pt == null){
                    pt =  new Point2D.Double(GetRect(1.0).getCenterX(),GetRect(1.0).getCenterY());
                }

                double rotate = 0.0;
                if(mode == 0)
                    rotate = Math.toRadians(-90.0);
                else if(mode == 1)
                    rotate = Math.toRadians(180.0);
                else if(mode == 2)
                    rotate = Math.toRadians(((Integer)binder).doubleValue());

                AffineTransform af = AffineTransform.getRotateInstance(
                    rotate,
                    pt.getX(),
                    pt.getY());

                area = area.createTransformedArea(af);
                break;
            case 3: // mirror horizontally
                pt = (Point2D)tree;
                if(pt == null){
                    pt =  new Point2D.Double(GetRect(1.0).getCenterX(),GetRect(1.0).getCenterY());
                }

                // Mirroring about x = 0 moves the shape, so the result is shifted back to its
                // original min x. Example: x from 10 to 30 flips to -30 to -10 and shifts by 40,
                // back to 10 to 30.
                af = AffineTransform.getScaleInstance(-1,1);
                //平移
                Rectangle2D rcbcs = area.getBounds2D();

                Area baseArea = area.createTransformedArea(af);
                Rectangle2D rcmirror = baseArea.getBounds2D();
                area = baseArea.createTransformedArea(AffineTransform.getTranslateInstance(rcbcs.getMinX()-rcmirror.getMinX(),0));

                break;
            case 4: // mirror vertically
                pt = (Point2D)tree;
                if(pt == null){
                    pt =  new Point2D.Double(GetRect(1.0).getCenterX(),GetRect(1.0).getCenterY());
                }

                // Same as the horizontal case on the y axis: after the flip, the old min y is
                // restored.
                af = AffineTransform.getScaleInstance(1,-1);
                //平移
                rcbcs = area.getBounds2D();

                baseArea = area.createTransformedArea(af);
                rcmirror = baseArea.getBounds2D();
                area = baseArea.createTransformedArea(AffineTransform.getTranslateInstance(0, rcbcs.getMinY()-rcmirror.getMinY()));

                break;
        }

        // Returns true for every mode; a mode that is not handled leaves area unchanged.
        return true;
    }

}
