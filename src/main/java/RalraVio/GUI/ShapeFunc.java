/*
 * Static geometry helpers for the drawing objects. They cover rectangle and point conversion,
 * rotation about a centre in screen coordinates, zoom, inflate and offset of rectangles,
 * proportional mapping from one bounding rectangle to another, closed Areas built from polylines
 * and thick lines, bounding boxes over drawing and component lists, bevel painting, and the guide
 * lines shown while a polyline vertex is dragged. Rectangle helpers either return a new
 * Rectangle2D or, in the "To" and Offset variants, change the argument in place. ZoomComponentList
 * chains GetMaxZoneOfComponentList and ZoomRectByRect to stretch a whole selection into a target
 * rectangle.
 */
package RalraVio.GUI;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Collection;
import java.util.LinkedList;
import java.util.Vector;

public class ShapeFunc{
  /**
   * Of these modes, CombineComponentList acts only on LIST_CLONE; any other value leaves list2
   * unchanged.
   */
  public final static  int      LIST_AND   =  0;
  public final static  int      LIST_COPY  =  1;
  public final static  int      LIST_DIFF  =  2;
  public final static  int      LIST_OR    =  3;
  public final static  int      LIST_XOR   =  4;
  public final static  int      LIST_CLONE =  5;  //深拷贝
  
  
 public ShapeFunc(){
  }
  
  /**
   *   返回矩形的4个顶点
   */
  public static  Point2D[]   RectTo4Point(Rectangle2D r){
      Point2D.Double[] lps = new Point2D.Double[4];
      for(int i=0;i<4;i++){
        lps[i] = new Point2D.Double(0.0,0.0);
      }
      lps[0].setLocation(r.getX(),r.getY());
      lps[1].setLocation(r.getX()+r.getWidth(),r.getY());
      lps[2].setLocation(r.getX()+r.getWidth(),r.getY()+r.getHeight());
      lps[3].setLocation(r.getX(),r.getY()+r.getHeight());
          return lps;
    }
   /**
    * r is in radians, and a positive r turns the point counterclockwise on screen because y is
    * flipped before and after the polar step. Example: c=(0,0), p=(10,0), r=π/2 gives (0,-10),
    * which is above the centre. A p equal to c returns a copy of c.
    */
   static public  Point2D  RotateDPoint(Point2D c,Point2D p,double r){
        Point2D lp = new Point2D.Double(p.getX(),p.getY());
        lp.setLocation(lp.getX()-c.getX(),c.getY()-lp.getY());
        if (lp.getX()==0 && lp.getY()==0)
        {
            lp.setLocation(c);
            return lp;
        }

        double x =  lp.getX();
        double y =  lp.getY();
        double angle = Math.atan2(y,x);
        angle=angle+r;
        double L = Math.sqrt(y*y+x*x);
        x = L* Math.cos(angle);
        y = L* Math.sin(angle);
        lp.setLocation(x,y);
        lp.setLocation(c.getX()+lp.getX(),c.getY()-lp.getY());
        return lp;
    }
   //根据2个点造一个 矩形
    public static Rectangle2D  PointToRect(Point2D ptStart, Point2D ptEnd)
    { 
        Rectangle2D.Double r = new Rectangle2D.Double(Math.min(ptStart.getX(),ptEnd.getX()),
              Math.min(ptStart.getY(), ptEnd.getY()), 
              Math.abs(ptEnd.getX() - ptStart.getX()), 
              Math.abs(ptEnd.getY() - ptStart.getY())); 
        NormalizeRect(r);
        return r;
    }
  
  /**
   * Width and height are end minus start with no reordering, so the ellipse has positive size only
   * when end lies right of and below st.
   */
  public static  Ellipse2D  PointToellipse(Point2D st,Point2D end){
      return new Ellipse2D.Double(st.getX(),st.getY(),end.getX()-st.getX(),end.getY()-st.getY());
      
  }
  static public  Point2D  getCenter(Point2D p1,Point2D p2){
      return new Point2D.Double((p1.getX()+p2.getX())/2.0,(p1.getY()+p2.getY())/2.0);
  }
  
  /**
   * Paints a bevelled frame space pixels thick. color1 is the colour raised by 100 per channel,
   * capped at 255, and color2 is lowered by 100, floored at 0; (200,50,0) gives (255,150,100) and
   * (100,0,0). With reverse false the left and top edges are dark, giving a sunken look; with
   * reverse true they are light. Each pass shrinks the rectangle by one pixel on every side.
   */
  public static  void DrawPanel(Graphics2D g,Rectangle2D r,int space,Color color,boolean reverse){
       Color color1  = new Color(color.getRed()+100>0xff?0xff:color.getRed()+100,
           color.getGreen()+100>0xff?0xff:color.getGreen()+100, 
           color.getBlue()+100>0xff?0xff:color.getBlue()+100  );   
       Color color2  = new Color(color.getRed()-100<0?0:color.getRed()-100,
           color.getGreen()-100<0?0:color.getGreen()-100, 
           color.getBlue()-100<0?0:color.getBlue()-100  );      
           g.setStroke(new BasicStroke(1));
        Rectangle r2 = new Rectangle(r.getBounds());
        for(int i=0;i<space;i++){
             if(reverse){
                 g.setColor(color1);
             }else{
                 g.setColor(color2);
             }
             g.drawLine((int)r2.getX(),(int)r2.getY(),(int)r2.getX(),(int)r2.getY()+(int)r2.getHeight());
             g.drawLine((int)r2.getX(),(int)r2.getY(),(int)r2.getX()+(int)r2.getWidth(),(int)r2.getY());
             if(reverse){
                 g.setColor(color2);
             }else{
                 g.setColor(color1);
             }
             g.drawLine((int)r2.getX()+(int)r2.getWidth(),(int)r2.getY()+(int)r2.getHeight(),(int)r2.getX(),(int)r2.getY()+(int)r2.getHeight());
             g.drawLine((int)r2.getX()+(int)r2.getWidth(),(int)r2.getY()+(int)r2.getHeight(),(int)r2.getX()+(int)r2.getWidth(),(int)r2.getY());
        
             r2.setRect(r2.getX()+1,r2.getY()+1,r2.getWidth()-2,r2.getHeight()-2);
        }
   }
     /**
      * Builds a band of half-width wid around the segment p1–p2. When the truncated x or y values
      * match, it returns an axis-aligned rectangle that starts at the line and extends 2*wid to
      * the right (vertical line) or downward (horizontal line). Otherwise it builds a rectangle in
      * a local frame, from 0 to the segment length along the line and ±wid across it, then rotates
      * that rectangle about p1.
      */
     public static  Area  LineToArea(Point2D p1,Point2D p2,int wid){
       if(((int)p1.getX() == (int)p2.getX()) || (int)p1.getY() == (int)p2.getY()){
           if((int)p1.getX() == (int)p2.getX()){
                Rectangle2D r=new Rectangle2D.Double(p1.getX(),Math.min(p1.getY(),p2.getY()),wid*2,Math.abs(p1.getY()-p2.getY()));
                return new Area(r);
           }else if((int)p1.getY() == (int)p2.getY()){
                Rectangle2D r=new Rectangle2D.Double(Math.min(p1.getX(),p2.getX()),p1.getY(),Math.abs(p1.getX()-p2.getX()),wid*2);
                return new Area(r);
           }
       }
       Point2D o[]       =  new Point2D[4];
       double rline          =   p1.distance(p2);     
       double angle=Math.atan2(p2.getY()-p1.getY(),p2.getX()-p1.getX());
       o[0]=new Point2D.Double(0,wid);
       o[1]=new Point2D.Double(rline,wid);
       o[2]=new Point2D.Double(rline,0-wid);
       o[3]=new Point2D.Double(0,0-wid);
       for(int i=0;i<4;i++)
       {
           // Rotates each local corner by the segment angle through its polar form. With p1=(0,0),
           // p2=(10,0) rotated to 45°, the corner (rline,wid) lands near (6.36,7.78).
           double t=angle+Math.atan2(o[i].getY(),o[i].getX());
           double r=Math.sqrt(Math.pow(o[i].getY(),2)+Math.pow(o[i].getX(),2));
           o[i].setLocation(r*Math.cos(t)+p1.getX(),
               r*Math.sin(t)+p1.getY());
       }
       Area a=PolyArea(o,0);
       return a;
       
    }
    /**
     * Joins successive points and closes the path back to the first one; num plays no part in the
     * result.
     */
    public static Area    PolyArea(Vector wps,int num){
      GeneralPath polyline=new GeneralPath();
      Point2D s,e;
      for (int i=0;i<wps.size()-1;i++)
      {
            s=(Point2D)wps.elementAt( (i ));
            e=(Point2D)wps.elementAt((i+1 ));

            if (i==0)
                polyline.moveTo((float)s.getX(),(float)s.getY());
            polyline.lineTo((float)e.getX(),(float)e.getY());
      }
      polyline.closePath();
      Area a=new Area(polyline);
      return a;
    }
    /**
    *
    * 将一组坐标点 转成一个随线
    *
    *
    */
    public static Area  PolyArea(Point2D[] points,int polycount){
      GeneralPath polyline=new GeneralPath();
      Point2D s,e;
      for (int i=0;i<(polycount==0?points.length:polycount)-1;i++)
      {
            s=points[i];
            e=points[i+1];

            if (i==0)
                polyline.moveTo((float)s.getX(),(float)s.getY());
            polyline.lineTo((float)e.getX(),(float)e.getY());
      }
      polyline.closePath();
      Area a=new Area(polyline);
      return a;
    
    
    }
    
    /// <summary>根据给出的点，生成随线</summary>
    /// <param name="pts">点坐标</param>
    /// <returns>随线对象</returns>
    public static   GeneralPath ToShape(Point2D[] pts,double zoom,boolean close)
    {
        GeneralPath p=new GeneralPath();
        Point2D s,e;
        for (int i=0;i<pts.length-1;i++)
        {
            s=pts[i];
            e=pts[i+1];

            if (i==0)
                p.moveTo((float)(s.getX()*zoom),(float)(s.getY()*zoom));
            p.lineTo((float)(e.getX()*zoom),(float)(e.getY()*zoom));
        }
        if(close)
          p.closePath();
        return p;

    }
    public static   void  NormalizeRect(Rectangle2D r){
       r.setRect(r.getMinX(),r.getMinY(),r.getWidth(),r.getHeight());
    }
    /**
     * Scales position and size about the origin: (10,20,30,40) at zoom 0.5 gives (5,10,15,20).
     * ZoomRectTo below applies the same scaling to r itself.
     */
    public static   Rectangle2D  ZoomRect(Rectangle2D r,double zoom){
        NormalizeRect(r);
        return new Rectangle2D.Double(r.getX()*zoom,r.getY()*zoom,r.getWidth()*zoom,r.getHeight()*zoom);
    }
   public static  void  ZoomRectTo(Rectangle2D r,double zoom){
        NormalizeRect(r);
        r.setRect(r.getX()*zoom,
        r.getY()*zoom,
        r.getWidth()*zoom,
        r.getHeight()*zoom);
    }    
   /**
    * Moves each side inward by c, so the width and height shrink by 2*c. InflateRect and
    * InflateRectTo move each side outward: (10,10,20,20) with c=2 becomes (8,8,24,24).
    */
   public static  Rectangle2D  DeflateRect(Rectangle2D r,int c){
        return new Rectangle2D.Double(r.getX()+c,r.getY()+c,r.getWidth()-2*c,r.getHeight()-2*c);
    }
   public static  Rectangle2D InflateRect(Rectangle2D r,int c){
        return new Rectangle2D.Double(r.getX()-c,r.getY()-c,r.getWidth()+2*c,r.getHeight()+2*c);
    }
   public static  void  InflateRectTo(Rectangle2D r,int c){
        r.setRect(r.getX()-c,r.getY()-c,r.getWidth()+2*c,r.getHeight()+2*c);
    }
    
    public static  void OffsetRect(Rectangle2D r,double dx,double dy){
        r.setRect(r.getX()+dx,r.getY()+dy,r.getWidth(),r.getHeight());
    }
    /**
    *  将点从一个矩形映射到另一个矩形里面的点变换!
    *  原理 !  根据 点的原矩形比例推算
    *  原来点离 原来矩形 X 的程度就是现在离现在矩形X的程度
    */
   public static  void MapPointsToDiffBound(Point2D[] pts,Rectangle2D src,Rectangle2D  dest){
       double isX;
       double isY;
       double id;
       double id2;
       // Per-axis scale from the source to the destination. A source axis of zero size uses scale
       // 1, so points on that axis only shift by the offset between the two origins.
       isX     =    dest.getWidth()/src.getWidth();
       isY     =    dest.getHeight()/src.getHeight();
       if(src.getWidth()==0){
           isX = 1;
       }
       if(src.getHeight()==0){
           isY = 1;
       }
       // Each point is replaced in place. Example: src (0,0,100,50), dest (10,10,200,100) and
       // point (50,25) give scales 2 and 2 and a result of (110,60).
       for(int i=0;i<pts.length;i++){
           id      = pts[i].getX();
           id2     = pts[i].getY();
           id      = id-src.getX();
           id2     = id2-src.getY();
           id      = id*isX;
           id2     = id2*isY;
           id      = id+dest.getX();
           id2     = id2+dest.getY();
           pts[i].setLocation(id,id2);
           
       }
   }
   /**
    *  将点从一个矩形映射到另一个矩形里面的点变换!
    *  原理 !  根据 点的原矩形比例推算
    *  原来点离 原来矩形 X 的程度就是现在离现在矩形X的程度
    */
   public static  void MapPointToDiffBound(Point2D p,Rectangle2D src,Rectangle2D  dest){
       double isX;
       double isY;
       double id;
       double id2;
       isX     =    dest.getWidth()/src.getWidth();
       isY     =    dest.getHeight()/src.getHeight();
       if(src.getWidth()==0){
           isX = 1;
       }
       if(src.getHeight()==0){
           isY = 1;
       }
      
       id      = p.getX();
       id2     = p.getY();
       id      = id-src.getX();
       id2     = id2-src.getY();
       id      = id*isX;
       id2     = id2*isY;
       id      = id+dest.getX();
       id2     = id2+dest.getY();
       p.setLocation(id,id2);
           
       
   }
   
   /**
   *  将多个点 变成一个罩住的矩形
   */  
  public static Rectangle2D  GetRectByPoints(Point2D[] pts,int num){
      Point2D lt=new Point2D.Double(100000.0,100000.0);
      Point2D rb=new Point2D.Double(0.0,0.0);
   for (int i=0;i<(num==0?pts.length:num);i++)
        {
            if (lt.getX()>pts[i].getX())
                lt.setLocation(pts[i].getX(),lt.getY());
            if (lt.getY()>pts[i].getY())
                lt.setLocation(lt.getX(),pts[i].getY());

            if (rb.getX()<pts[i].getX())
                rb.setLocation(pts[i].getX(),rb.getY());
            if (rb.getY()<pts[i].getY())
                rb.setLocation(rb.getX(),pts[i].getY());
        } 
      return new Rectangle2D.Double(lt.getX(),lt.getY(),rb.getX()-lt.getX(),rb.getY()-lt.getY());
 } 
  /**
  * 将矩形变形后 不是旋转了 是取外切矩形
  * 根据原来的point获取 矩形点
  */
  public static  Rectangle2D  MapRectToDiffBound(Rectangle2D rect,Rectangle2D src,Rectangle2D  dest){
    double isX;
    double isY;
    double id;
    double id2;
   Rectangle2D ress=new Rectangle2D.Double(0,0,0,0);
    Point2D[]    pts;
    pts     = RectTo4Point(rect);
    isX     =    dest.getWidth()/src.getWidth();
    isY     =    dest.getHeight()/src.getHeight();
    if(src.getWidth()==0){
        isX = 1;
    }
    if(src.getHeight()==0){
        isY = 1;
    }
    for(int i=0;i<4;i++){
        id      = pts[i].getX();
        id2     = pts[i].getY();
        id      = id-src.getX();
        id2     = id2-src.getY();
        id      = id*isX;
        id2     = id2*isY;
        id      = id+dest.getX();
        id2     = id2+dest.getY();
        pts[i].setLocation(id,id2);
        
    }
    return GetRectByPoints(pts,0);

}
 /**
  * Changes obj in place, keeping its position and size relative to src. Example: obj
  * (20,10,10,10), src (0,0,100,100) and dest (0,0,50,200) give (10,20,5,20).
  */
 public static  void ZoomRectByRect(Rectangle2D obj    , Rectangle2D src, Rectangle2D dest)
{
    double skipXRate = 0;
    double skipYRate = 0;
    double xc;
    double yc;
    double widthc;
    double heightc;

    xc           =  obj.getX()-src.getX();
    yc           =  obj.getY()-src.getY();
    // 当前 比例
    skipXRate              =  dest.getWidth()/src.getWidth();
    skipYRate              =  dest.getHeight()/src.getHeight();
    xc                     =  xc*skipXRate;
    yc                     =  yc*skipYRate;
    widthc                 =  obj.getWidth()*skipXRate;
    heightc                =  obj.getHeight()*skipYRate;
    obj.setRect(dest.getX()+xc,dest.getY()+yc,widthc,heightc);
}
   /*取得一组控件的极限包围矩形*/
   public static Rectangle2D  GetMaxZoneOfDrawList(Collection  list,double zoom){
      double minX;
      double minY;
      double maxX;
      double maxY;
      Rectangle2D r1=null;
      minX   =     100000;
      minY   =     100000;
      maxX   =     0;
      maxY   =     0;
      for(BaseDrawOb to:(Collection<BaseDrawOb>)list ){
         if(to==null) continue;
         Rectangle2D r= to.GetRect(zoom);
           if (minX > r.getX())
             {
               minX = r.getX();
            } 
           if (minY > r.getY())
             {
               minY = r.getY();
           } 
           if (maxX < r.getMaxX())
             {
                maxX = r.getMaxX();
             } 
            if (maxY < r.getMaxY())
             {
                maxY = r.getMaxY();
             } 
          }
          r1 =   new Rectangle2D.Double(minX,minY,maxX-minX,maxY-minY);
          return   r1 ; 
    }
   
   /*取得一组控件的极限包围矩形*/
   public static Rectangle2D  GetMaxZoneOfComponentList(Collection  list,double zoom){
      double minX;
      double minY;
      double maxX;
      double maxY;
      Rectangle2D r1=null;
      minX   =     100000;
      minY   =     100000;
     maxX   =     0;
     maxY   =     0;
     for(RectProvider to:(Collection<RectProvider>)list ){
         Rectangle2D r= to.GetRect(zoom);
          if (minX > r.getX())
            {
              minX = r.getX();
           } 
          if (minY > r.getY())
            {
              minY = r.getY();
          } 
          if (maxX < r.getMaxX())
            {
               maxX = r.getMaxX();
            } 
           if (maxY < r.getMaxY())
            {
               maxY = r.getMaxY();
            } 
      }
      r1 =   new Rectangle2D.Double(minX,minY,maxX-minX,maxY-minY);
      return   r1 ; 
   }
   
  /**
   * The offset is truncated to whole numbers before OnOffset. Components with no draw object are
   * skipped, and the result is true in every case.
   */
  public static   boolean OffsetComponentList(LinkedList  list,     Point2D point,double grip){
     for(XUIComponent c:(LinkedList<XUIComponent>)list){
         if(c.GetDrawObject()!=null)
            c.GetDrawObject().OnOffset((int)point.getX(),(int)point.getY(),grip);
     }
     return true;
   }
  public static  void CombineComponentList(LinkedList  list2,LinkedList  list1,int mode){
     switch(mode)
          {
               case LIST_CLONE:
                  //  深拷贝
                  for (XUIComponent c: ( LinkedList<XUIComponent>)list1 )
                  {
                      list2.add((XUIComponent)c.Clone(true));
                  }
                  break;
          } 
  }
  
    ////  根据传入的调整矩形  将 lists 所有元素拉伸到   dest 这个矩形
   public static  void ZoomComponentList(LinkedList list ,Rectangle2D  dest){
     // The union is measured once at zoom 1.0, before any component is resized. This keeps every
     // component mapped against the same original bounds, so their relative layout survives the
     // stretch.
     Rectangle2D src = GetMaxZoneOfComponentList(list,1.0);
     Rectangle2D scr;
     for(XUIComponent xc:((LinkedList<XUIComponent>)list)) {
         // 当前 比例
         scr = xc.GetDrawObject().GetRect(1.0);
         ZoomRectByRect(scr,src,dest);
         xc.GetDrawObject().OnAdjustRect(scr,1.0);
     }
   }
   
   /**
    * Draws the temporary lines from the dragged point sp to the neighbours of vertex CursegIdx.
    * For the first or last vertex, the neighbour is index 1 or size-2. A connectThisIdx of 0 gives
    * a straight line; any other value gives a two-leg right-angled route through a corner point. A
    * fixed line adds a link from sp to the opposite end. An interior vertex gets lines to its
    * previous and next points.
    */
   public  static void DrawEditLine(Graphics2D g,RalraVio.GUI.BaseDraw.Polyline2 from,int CursegIdx,Point2D sp,double zoom,short  connectThisIdx){
        Point2D corner=new Point2D.Double(0,0);
        Point2D TempObject;
        if (CursegIdx==0 || CursegIdx==from.size()-1)
        {
            if (CursegIdx==0)
            {
                TempObject = from.getScaledPoint(  (short)1,zoom);
            }
            else
            {
                TempObject =  from.getScaledPoint((short)(from.size()-2),zoom);
            }
            //连到起点
            if (connectThisIdx==0 )
            {
                g.drawLine((int)sp.getX(),(int)sp.getY(),(int)TempObject.getX(),(int)TempObject.getY());
            }
            else
            {
                short segIdx;
                if (CursegIdx==0)
                {
                        segIdx              =  0;
                }
                else
                {
                        segIdx              =  (short)(from.size()-2);
                }
                // For a horizontal end segment (0), the corner takes sp's x and the neighbour's y,
                // so the leg from sp is vertical and the leg into the neighbour is horizontal; the
                // else branch swaps the two.
                if (from.getSegmentOrientation(segIdx) == 0) //水平
                {
                  // 在垂直方向延伸
                  corner.setLocation(sp.getX(),TempObject.getY());
                  g.drawLine((int)corner.getX(),(int)corner.getY(),(int)sp.getX(),(int)sp.getY());
                  g.drawLine((int)corner.getX(),(int)corner.getY(),(int)TempObject.getX(),(int)TempObject.getY());
                }
                else
                {
                  // 在水平方向延伸
                  corner.setLocation(TempObject.getX(),sp.getY());
                  g.drawLine((int)corner.getX(),(int)corner.getY(),(int)sp.getX(),(int)sp.getY());
                  g.drawLine((int)corner.getX(),(int)corner.getY(),(int)TempObject.getX(),(int)TempObject.getY());
                }
            }
            //  如果线头线尾已经连接【事实】则应该增加连接事实
            //  线头连线尾
            //  线尾连线头
                //  如果已经连接到了  保证线头或者线尾的时候一定 连接线头线尾  增加一条线过去
                if (from.isFixed())
                {
                        if (CursegIdx== 0 )
                        {
                             //画一条 从  线头过去
                           TempObject = from.getLastScaled(zoom);
                           g.drawLine((int)sp.getX(),(int)sp.getY(),(int)TempObject.getX(),(int)TempObject.getY());
                        }
                        if (CursegIdx==from.size()-1)
                        {
                           //画一条 从  线尾过去
                           TempObject = from.getFirstScaled(zoom);
                           g.drawLine((int)sp.getX(),(int)sp.getY(),(int)TempObject.getX(),(int)TempObject.getY());
                        }
                }
            
        }
        else //当前移动的 不是首尾 就别管 首尾了
        {
                // 上一个
                TempObject = from.getScaledPoint((short)(CursegIdx-1),zoom); 
                g.drawLine((int)sp.getX(),(int)sp.getY(),(int)TempObject.getX(),(int)TempObject.getY());
                //下一个.
                TempObject = from.getScaledPoint((short)(CursegIdx+1),zoom); 
                g.drawLine((int)sp.getX(),(int)sp.getY(),(int)TempObject.getX(),(int)TempObject.getY());
        }
   }
}
