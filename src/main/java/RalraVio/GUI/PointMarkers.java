/*
 * Keeps up to 20 marker points, each with its own fill and outline colour, and draws the first
 * count of them as circles scaled by a zoom factor. Slots are preallocated, and count says how
 * many are live. getRectanglePoints supplies the corner and edge-midpoint positions of a
 * rectangle.
 */
package RalraVio.GUI;

import com.zalnovia.toolkits.utils.RM;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Draw related func.
 * 绘制特殊标记点
 * 
 */
public class PointMarkers
{
    /**
     * Size of every per-marker array; count must stay at or below it, or indexing throws.
     */
    public final static int MAX_POINTS = 20; 
    protected XUIComponent owner;
    protected String name;
    protected Color [] backgroundColors = new Color[MAX_POINTS]; //边框色
    protected Color [] markerColors = new Color[MAX_POINTS];// 主体色
    protected int   radius;
    /**
     * Number of leading entries in points that getPoints and drawMarkers use.
     */
    public int count; //总体总数
    public MarkerPoint[] points = new MarkerPoint[MAX_POINTS];
    
    public class MarkerPoint
    {
        public Point2D location = new Point2D.Double(0,0);
        public short flag; //标识
        //构造函数
        public MarkerPoint()
        {
            
        }
        public MarkerPoint(Point2D ptRef,short nFlag)
        {
           location.setLocation(ptRef);
           flag = nFlag;
        }
        public MarkerPoint(MarkerPoint ptRef)
        {
           location.setLocation(ptRef.location);
           flag = ptRef.flag;
        }
    };
    public PointMarkers()
    {
        //目前也只支持单目标
        owner = null;
        name = RM.gs( "缺省布局" );
        count = 0;
        for(int i=0;i<MAX_POINTS;i++)
        {   
            backgroundColors[i] = new Color(255,255,255);
            markerColors[i] = new Color(255,0,0);
        }
        // Colours are per index: white outline everywhere, red fill by default, green for index 1
        // and blue for index 2.
        markerColors[1] = new Color(0,255,0);//第二数，非特殊，绿色显示
        markerColors[2] = new Color(0,0,255);//第三数，特殊，蓝色显示
        radius = 2;
        for(int i=0;i<MAX_POINTS;i++)
        {
            points[i] = new MarkerPoint();
        }
       
    }
    
    public MarkerPoint[] getPoints()
    {
        // Returns null rather than an empty array when no point is live; otherwise each entry is
        // an independent copy.
        if(count==0) return null;
        
        MarkerPoint[] ptRet = new MarkerPoint[count];
        
        for(int i=0;i<count;i++)
        {
            ptRet[i] = new MarkerPoint(points[i]);
        }
        return ptRet;
    }
    public MarkerPoint[] getPointsFor(XUIComponent c)
    {
        return null;
    }
    
    /**
     * zoom：实际倍率
     */
    public void drawMarkers(Graphics2D g,double zoom)
    {
        // Nothing is drawn while owner is null.
        if(owner==null) return;
        //绘制标记点，关键的
        for(int i=0;i<count;i++)
        {
            g.setColor(markerColors[i]);
            //点要尽量居中，zoom可能折叠所以改变之
            Ellipse2D.Double elpMarker = new Ellipse2D.Double(points[i].location.getX()*zoom-zoom*radius,points[i].location.getY()*zoom-zoom*radius,zoom*radius*2,zoom*radius*2);
            // Marker 0 is outlined only, never filled.
            if(i!=0)
            g.fill(elpMarker);
            g.setColor(backgroundColors[i]); 
            g.draw(elpMarker);
        }
    }
    
    //属性
    public String  getName()
    {
        return name;
    }
    //功能函数
    static Point2D[] getRectanglePoints(Rectangle2D rect)
    {
        // Order: top-left, top-right, bottom-right, bottom-left corners, then the top, right,
        // bottom and left edge midpoints.
        Point2D[] ptRet = new Point2D.Double[8];
        for(int i=0;i<ptRet.length;i++)
        {
            ptRet[i] = new Point2D.Double();
        }
        //4个角和4个中间
        ptRet[0].setLocation(rect.getX(), rect.getY());
        ptRet[1].setLocation(rect.getX()+rect.getWidth(), rect.getY());
        ptRet[2].setLocation(rect.getX()+rect.getWidth(), rect.getY()+rect.getHeight());
        ptRet[3].setLocation(rect.getX(), rect.getY()+rect.getHeight());
        ptRet[4].setLocation((ptRet[0].getX()+ptRet[1].getX())/2,(ptRet[0].getY()+ptRet[1].getY())/2);
        ptRet[5].setLocation((ptRet[1].getX()+ptRet[2].getX())/2,(ptRet[1].getY()+ptRet[2].getY())/2);
        ptRet[6].setLocation((ptRet[2].getX()+ptRet[3].getX())/2,(ptRet[2].getY()+ptRet[3].getY())/2);
        ptRet[7].setLocation((ptRet[3].getX()+ptRet[0].getX())/2,(ptRet[3].getY()+ptRet[0].getY())/2);

        return ptRet;
    }
}
