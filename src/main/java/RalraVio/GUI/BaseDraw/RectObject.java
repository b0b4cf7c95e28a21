/*
 * Represents a drawable rectangle stored as two corner points in unscaled units, multiplied by a
 * rate whenever geometry is requested for display. GetRect is the single source of the scaled
 * rectangle, and ToShape, region, hit testing, cloning and both Render overloads build on it.
 * Rendering fills the area according to the inherited fill zone and then strokes the edge,
 * rotating the canvas when the object is rotated. Editing comes in through offset, adjust,
 * property dispatch and transform calls. These all rewrite the two corner points, and Save and
 * Load stream those points after the superclass data in a fixed order.
 */
package RalraVio.GUI.BaseDraw;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.GUI.AreaDrawObject;
import RalraVio.GUI.DrawUtil;
import RalraVio.GUI.HitResult;
import RalraVio.GUI.ShapeFunc;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.univers.interfaces.XArchive;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;

public class RectObject extends SimpleDrawOb
{
    /**
     * Top-left corner in unscaled units. GetRect takes width and height as end minus start, so a
     * start that lies right of or below the end yields a negative size.
     */
    protected Point2D m_ptStart;
    /**
     * Opposite corner to m_ptStart, also in unscaled units.
     */
    protected Point2D m_ptEnd;
    /**
     * Edge style that Render switches on: 0 draws no edge, 1 draws a plain outline, and 2 and 3
     * draw a panel edge through ShapeFunc.DrawPanel with true and false respectively.
     */
    protected int m_iEdgeType=1;
    protected int m_iThick = 1;

    public RectObject()
    {
        super((short)3,false);
        m_ptStart=new Point2D.Double(0,0);
        m_ptEnd=new Point2D.Double(0,0);
        enbaleRotate(true);
    }
    public RectObject(boolean fill)
    {
        super((short)3,fill);
        m_ptStart=new Point2D.Double(0,0);
        m_ptEnd=new Point2D.Double(0,0);
        enbaleRotate(true);
    }
    /**
     * Builds fresh points from the arguments' coordinates, so later changes to the caller's points
     * do not move this rectangle.
     */
    public RectObject(Point2D start,Point2D end,boolean fill)
    {
        super((short)3,fill);
        m_ptStart=new Point2D.Double(start.getX(),start.getY());
        m_ptEnd=new Point2D.Double(end.getX(),end.getY());
        enbaleRotate(true);
    }
    /** 设置矩形的位置
     实际上就是设置起始坐标和结束坐标
     */
    public void SetRect(Rectangle2D rect)
    {
        // Converts origin plus size into two corners. A rect at (5,5) of size 10x20 gives start
        // (5,5) and end (15,25).
        m_ptStart.setLocation(rect.getX(), rect.getY()) ;
        m_ptEnd.setLocation(rect.getX()+rect.getWidth(), rect.getY()+rect.getHeight()) ;
    }
    public void SetEdgeType(int iType)
    {
        m_iEdgeType=iType ;
    }
    public int GetEdgeType()
    {
        return m_iEdgeType ;
    }
    /**
     	转换成Shape，原始位置就是转换后的位置
     */
    @Override
    public Shape ToShape(double dRate)
    {
        return (Shape)GetRect(dRate) ;
    }
    /**
     	取得矩形以计数为单位。他的长宽高就是（右-左，下-上）
     */
    @Override
    public Rectangle2D GetRect(double dRate)
    {

        // Scales both the position and the size by dRate. Start (10,20), end (40,60) and dRate 2
        // give x 20, y 40, width 60, height 80.
        return new Rectangle2D.Double(m_ptStart.getX()*dRate,m_ptStart.getY()*dRate,
                (m_ptEnd.getX()-m_ptStart.getX())*dRate,
                (m_ptEnd.getY()-m_ptStart.getY())*dRate
        );
    }
    @Override
    public AreaDrawObject translateToShape()
    {
        // Uses rate 1.0 so the resulting area is in the same unscaled units as the stored corners.
        Area area = new Area(this.ToShape(1.0));

        AreaDrawObject drawObject = new AreaDrawObject(area);
        return drawObject;
    }
    @Override
    public boolean Copy(Object pOb, boolean isSaveID)
    {
        // The superclass state is copied first, then the rectangle is read back at rate 1.0 so the
        // unscaled corners carry over unchanged.
        super.Copy(pOb,isSaveID);
        RectObject pObj=(RectObject)pOb ;
        SetRect(pObj.GetRect(1.0));
        m_iEdgeType=pObj.GetEdgeType() ;
        return false;
    }
    @Override
    public Object Clone( boolean bIsSaveID)
    {
        // Starts from a default unfilled rectangle and relies on Copy to bring over fill, geometry
        // and edge type.
        RectObject pDupOb=new RectObject();
        pDupOb.Copy(this, bIsSaveID);
        return pDupOb ;
    }

    @Override
    public void Render(Graphics2D g, double dRate, DrawContext context)
    {
        // When pp is set, it paints the whole object in place of the normal fill and edge drawing.
        if(pp != null)
        {
            pp.paintOverlay(g, dRate, context);
            return;
        }
        Rectangle2D rect = this.GetRect(dRate);
        // Holds the transform in force before rotating. Every return path below restores it when
        // m_dRadian is nonzero, so the rotation does not leak into later drawing on the same
        // Graphics2D.
        AffineTransform affineTransform = null; // 记录原先的旋转矩阵，用于旋转完毕后对画布进行恢复
        if (m_dRadian != 0)
        {
            // 旋转画布
            Point2D point2D = getRotateBase();
            AffineTransform rotateTrans = new AffineTransform();
            affineTransform = g.getTransform();
            // m_dRadian is passed through Math.toRadians and negated, and the rotation pivots on
            // getRotateBase, so the rectangle is drawn unrotated in a turned coordinate system.
            g.rotate((0 - Math.toRadians(m_dRadian)), point2D.getX(), point2D.getY());
        }

        Rectangle2D rttRect = rect;

        if(IsFill() && GetFillColor()!=null)
        {
            // Partial fill zones first paint the whole rectangle in crFillBack, so the part
            // outside the filled strip still shows the background colour.
            if(iFillZone != 0)
            {
                g.setColor(this.crFillBack);
                g.fill(rttRect);
            }

            // Prepares the fill paint on g before the zone switch below uses g.fill.
            DrawUtil.fillShape(g, this, rect);

            switch (this.iFillZone)
            {
                case 0:
                    g.fill(rttRect);
                    break;
                // Zone 1 fills a strip anchored at the right edge. With width 100 and a rate of
                // 0.25, the strip starts 75 in and is 25 wide.
                case 1:
                    g.fill(new Rectangle2D.Double(rect.getMinX()+(1-iFillRate)*rect.getWidth(),rect.getMinY(),
                        rect.getWidth()*iFillRate,rect.getHeight()));
                    break;
                // Zone 2 fills the same proportion anchored at the left edge.
                case 2:
                    g.fill(new Rectangle2D.Double(rect.getMinX(),rect.getMinY(),
                        rect.getWidth()*iFillRate,rect.getHeight()));
                    break;
                // Zone 3 fills a strip anchored at the bottom edge. With height 80 and a rate of
                // 0.5, the strip starts 40 down and is 40 high.
                case 3:
                    g.fill(new Rectangle2D.Double(rect.getMinX(),rect.getMinY()+(1-iFillRate)*rect.getHeight(),
                        rect.getWidth(),rect.getHeight()*iFillRate));
                    break;
                // Zone 4 fills the proportion anchored at the top edge.
                case 4:
                    g.fill(new Rectangle2D.Double(rect.getMinX(),rect.getMinY(),
                        rect.getWidth(),rect.getHeight()*iFillRate));
                    break;
                // Zone 7 fills the horizontal band between iFillStart and iFillRate, whichever is
                // smaller on the left. Width 100 with start 0.6 and rate 0.2 fills x+20 to x+60.
                case 7:
                    g.fill(new Rectangle2D.Double(rect.getMinX()+rect.getWidth()*(iFillRate<iFillStart?iFillRate:iFillStart),rect.getMinY(),
                        rect.getWidth()*Math.abs(iFillRate-iFillStart),rect.getHeight()));
                    break;
                // Zone 8 fills a vertical band measured up from the bottom. Height 100 with start
                // 0.2 and rate 0.6 starts 40 down, which is 100*(1-0.6), and is 40 high, covering
                // 20% to 60% of the height from the bottom.
                case 8:
                    g.fill(new Rectangle2D.Double(rect.getMinX(),rect.getMinY()+rect.getHeight()*(iFillRate>iFillStart?1-iFillRate:1-iFillStart),
                        rect.getWidth(),rect.getHeight()*Math.abs(iFillRate-iFillStart)));
                    break;
                default:
                    break;
            }

            // A zero line thickness means the fill is all that is drawn, so the canvas is restored
            // and the method returns before any stroke is set.
            if(m_iLineThick==0)
            {
                if (m_dRadian != 0)
                {
                    // 还原画布属性
                    g.setTransform(affineTransform);
                }
                DrawUtil.reset();
                return;
            }
        }
        else if(m_iLineThick==0)
        {
            if (m_dRadian != 0)
            {
                // 还原画布属性
                g.setTransform(affineTransform);
            }
            DrawUtil.reset();
            return;
        }
        DrawUtil.applyObjectStroke(g, this, 1.0);

        // When bit 1 of m_sLineAffect is set and the line is at least 3 thick, the outline is
        // drawn as nested strokes instead of by edge type. Thickness 7 draws widths 7, 5, 3 and 1.
        if((m_sLineAffect & 1) !=0 && m_iLineThick>=3)
        {
            // Number of layers handed to the colour interpolation. Thickness 7 at dRate 1 gives
            // (int)(3.5+1) = 4.
            int iLayer=(int)(m_iLineThick*dRate/2+1);
            for(int iThinkness=m_iLineThick;iThinkness>0;iThinkness-=2)
            {
                Stroke LineStyle=new BasicStroke(iThinkness,m_iCornerStyle,m_iJoinStyle);
                g.setStroke(LineStyle);
                // A visible context forces black strokes. Otherwise each layer's colour is
                // interpolated between the line colour and m_crFillColor2 by its index
                // iThinkness/2.
                if (context !=null && context.isVisible ())
                {
                    g.setColor(Color.black);
                }
                else
                {
                    g.setColor(DrawUtil.interpolateColor(m_crLineColor, m_crFillColor2, iLayer, iThinkness/2));
                }
                g.draw(rttRect);
            }
        }
        else
        {
            switch (m_iEdgeType)
            {
                case 0:
                    break;
                case 1:
                    // A visible context switches the plain outline to black, while the panel edges
                    // in cases 2 and 3 keep the fill colour.
                    if (context!=null && context.isVisible ())
                        g.setColor(Color.black);
                    g.draw(rttRect);
                    break;
                case 2:
                    ShapeFunc.DrawPanel(g, rect, m_iLineThick, GetFillColor(), true);
                    break;
                case 3:
                    ShapeFunc.DrawPanel(g, rect, m_iLineThick, GetFillColor(), false);
                    break;
                default:
                    break;
            }
        }
        DrawUtil.reset();
        // Flow decorations are drawn while the canvas is still rotated, so they turn with the
        // rectangle.
        if(flowObject != null)
        {
            flowObject.draw(g, this);
        }

        if (m_dRadian != 0)
        {
            // 还原画布属性
            g.setTransform(affineTransform);
        }
    }
    @Override
    public void Render(Graphics2D g, Rectangle2D rect, DrawContext context )
    {
        // 下面进行绘制操作

        Rectangle2D rttRect = rect;

        if(IsFill() && GetFillColor()!=null)
        {
            if(iFillZone != 0)
            {
                g.setColor(this.crFillBack);
                g.fill(rttRect);
            }

            DrawUtil.fillShape(g, this, rect);

            switch (this.iFillZone)
            {
                case 0:
                    g.fill(rttRect);
                    break;
                case 1:
                    g.fill(new Rectangle2D.Double(rect.getMinX()+(1-iFillRate)*rect.getWidth(),rect.getMinY(),
                        rect.getWidth()*iFillRate,rect.getHeight()));
                    break;
                case 2:
                    g.fill(new Rectangle2D.Double(rect.getMinX(),rect.getMinY(),
                        rect.getWidth()*iFillRate,rect.getHeight()));
                    break;
                case 3:
                    g.fill(new Rectangle2D.Double(rect.getMinX(),rect.getMinY()+(1-iFillRate)*rect.getHeight(),
                        rect.getWidth(),rect.getHeight()*iFillRate));
                    break;
                case 4:
                    g.fill(new Rectangle2D.Double(rect.getMinX(),rect.getMinY(),
                        rect.getWidth(),rect.getHeight()*iFillRate));
                    break;
                default:
                    break;
            }

            // Mirrors the scaled overload: a zero thickness ends after the fill.
            if(m_iLineThick==0)
            {
                DrawUtil.reset();
                return;
            }
        }
        else if(m_iLineThick==0)
        {
            DrawUtil.reset();
            return;
        }

        DrawUtil.applyObjectStroke(g, this, 1.0);

        switch (m_iEdgeType)
        {
            case 0:
                break;
            case 1:
                if (context!=null && context.isVisible ())
                    g.setColor(Color.black);
                g.draw(rttRect);
                break;
            case 2:
                ShapeFunc.DrawPanel(g, rect, m_iLineThick, GetFillColor(), true);
                break;
            case 3:
                ShapeFunc.DrawPanel(g, rect, m_iLineThick, GetFillColor(), false);
                break;
            default:
                break;
        }
        DrawUtil.reset();

    }
    @Override
    public Area GetRealRgn(Rectangle2D rect1,double dRate)
    {
        Rectangle2D rect;
        // A null rect1 falls back to this object's own rectangle at dRate. Otherwise the given
        // rectangle is used as is.
        if(rect1==null)
            rect=GetRect(dRate);
        else
        {
            rect=rect1;
        }

        return new Area(rect);
    }
    /**
     命中测试
     */
    @Override
    public HitResult GetHitInfo(Point2D point,double dRate,boolean isCompact)
    {
        // Tests against the scaled rectangle, passing the fill flag so the test can distinguish a
        // filled interior from the outline.
        return HitResult.hitTestRect(point,GetRect(dRate),IsFill(),(short)1,0.0,isCompact);
    }
    @Override
    public boolean IsHitInBound(Point2D point,Rectangle2D m_rectBound)
    {
        HitResult obj ;
        // Any hit kind other than 0 counts as inside the given bound.
        if((obj=HitResult.hitTestRect(point,m_rectBound,IsFill(),(short)1,0.0,false)).kind!=0)
        {
            return true;
        }
        else
            return false ;
    }
    @Override
    public void OnOffset(int iDx,int iDy,double dRate)
    {
        // Deltas arrive in scaled units and are divided by dRate before moving both corners. A
        // 10-pixel drag at dRate 2 moves the rectangle 5 units.
        double dx=iDx/dRate ;
        double dy=iDy/dRate ;
        m_ptStart.setLocation(m_ptStart.getX()+dx, m_ptStart.getY()+dy) ;
        m_ptEnd.setLocation(m_ptEnd.getX()+dx, m_ptEnd.getY()+dy) ;
    }
    @Override
    public void OnAdjustRect(Rectangle2D rect,double dRate)
    {
        // The inverse of GetRect: every coordinate is divided by dRate. A rect at (40,40) of size
        // 20x20 at rate 2 stores start (20,20) and end (30,30).
        m_ptStart.setLocation(rect.getX()/dRate,rect.getY()/dRate);
        m_ptEnd.setLocation(rect.getX()/dRate+rect.getWidth()/dRate,rect.getY()/dRate+rect.getHeight()/dRate);
    }
    /**
     	存档
     */
    @Override
    public boolean Save(XArchive xar,int iSavePartVer,int iDataVer)
    {
        try
        {
            // The field order written here must match the reads in Load exactly: superclass data,
            // start x and y, end x and y, then edge type.
            super.Save(xar, iSavePartVer, iDataVer) ;
            xar.writeDouble(m_ptStart.getX());
            xar.writeDouble(m_ptStart.getY());
            xar.writeDouble(m_ptEnd.getX());
            xar.writeDouble(m_ptEnd.getY());
            xar.writeInt(m_iEdgeType);
        }
        catch(IOException ex)
        {
            return false ;
        }
        return true ;
    }
    /**
     	载入
     */
    @Override
    public boolean Load(XArchive xar,int iSavePartVer,int iDataVer)
    {
        double x1,y1,x2,y2 ;
        try
        {
            super.Load(xar, iSavePartVer, iDataVer) ;
            x1=xar.readDouble() ;
            y1=xar.readDouble() ;
            x2=xar.readDouble() ;
            y2=xar.readDouble() ;
            // The corners are normalised with min and max, so a loaded rectangle always has start
            // at the top-left even if the stored points were reversed.
            m_ptStart.setLocation(Math.min(x1, x2), Math.min(y1, y2)) ;
            m_ptEnd.setLocation(Math.max(x1, x2), Math.max(y1, y2)) ;

            m_iEdgeType=xar.readInt() ;
            // Data version below 219 carries an extra boolean after the edge type. It is read and
            // discarded so the stream stays aligned for whatever is read next.
            if(iDataVer<219)
            {
                boolean bb = xar.readBoolean();
            }
        }
        catch(IOException ext)
        {
            return false ;
        }
        return true ;
    }
    /**
     获取属性表。
     */
    @Override
    public boolean getPropTbl(PropertiesTblObj propTbl)
    {
        // Returns false on a null table before the superclass adds its entries.
        if(propTbl==null)
        {
            return false;
        }
        super.getPropTbl(propTbl);

        propTbl.addProp(MyResourceManager.Appearance,
                MyResourceManager.Left,
                MyResourceManager.Left_Oper,
                "Integer"
        );
        propTbl.addProp(MyResourceManager.Appearance,
                MyResourceManager.Up,
                MyResourceManager.Up_Oper,
                "Integer"
        );
        propTbl.addProp(MyResourceManager.Appearance,
                MyResourceManager.Width,
                MyResourceManager.Width_Oper,
                "Integer"
        );
        propTbl.addProp(MyResourceManager.Appearance,
                MyResourceManager.Height,
                MyResourceManager.Height_Oper,
                "Integer"
        );

        propTbl.addProp(MyResourceManager.Appearance,
                MyResourceManager.Edge,
                MyResourceManager.addSuffix2(MyResourceManager.Edge),
                MyResourceManager.Edge
        );
        return true;
    }
    @Override
    public Object getProp(String groupName, String propName)
    {
        // Superclass properties take priority, and only a null answer falls through to the
        // rectangle's own names.
        Object o0 = super.getProp(groupName, propName);
        if(o0 != null)
        {
            return o0;
        }

        if (propName.equals(MyResourceManager.Left))
        {
            // Coordinates are truncated to int by the cast, so 10.9 reports as 10.
            return (int)m_ptStart.getX();
        }
        else if (propName.equals(MyResourceManager.Up))
        {
            return (int)m_ptStart.getY();
        }
        else if (propName.equals(MyResourceManager.Right))
        {
            return (int)m_ptEnd.getX();
        }
        else if (propName.equals(MyResourceManager.Down))
        {
            return (int)m_ptEnd.getY();
        }
        else if(propName.equals(MyResourceManager.Edge))
        {
            return m_iEdgeType;
        }
        else if(propName.equals(MyResourceManager.Width))
        {
            // Width and height use absolute differences, so they stay non-negative even if the
            // corners are reversed.
            return (int)Math.abs(m_ptStart.getX()-m_ptEnd.getX());
        }
        else if(propName.equals(MyResourceManager.Height))
        {
            return (int)Math.abs(m_ptStart.getY()-m_ptEnd.getY());
        }
        else
        {
            return null;
        }
    }
    @Override
    public boolean dispatchProps(String groupName, String propName, Object objPara)
    {
        // The superclass gets first chance, and only names it does not handle reach the checks
        // below.
        if(super.dispatchProps(groupName, propName, objPara))
        {
            return true;
        }

        if(propName.equals(MyResourceManager.Left))
        {
            // A value that is not an Integer throws ClassCastException here.
            int left = (Integer)objPara;
            // A left above 10000 is ignored, yet the method still returns true. Within range, the
            // width is kept, so the end point moves with the start.
            if(left<=10000)
            {
                double w = m_ptEnd.getX()-m_ptStart.getX();
                m_ptStart.setLocation(left, m_ptStart.getY());
                m_ptEnd.setLocation(left+w, m_ptEnd.getY());
            }
        }
        else if(propName.equals(MyResourceManager.Up))
        {
            int up = (Integer)objPara;
            // The same 10000 limit applies to up, and the height is preserved as the top moves.
            if(up<=10000)
            {
                double h = m_ptEnd.getY()-m_ptStart.getY();
                m_ptStart.setLocation(m_ptStart.getX(), up);
                m_ptEnd.setLocation(m_ptEnd.getX(), up+h);
            }
        }
        else if(propName.equals(MyResourceManager.Right))
        {
            int right = (Integer)objPara;
            if(right<=10000)
            {
                // Setting the right edge moves only the end corner, which changes the width.
                m_ptEnd.setLocation(right, m_ptEnd.getY());
            }
        }
        else if(propName.equals(MyResourceManager.Down))
        {
            int down = (Integer)objPara;
            if(down<=10000)
            {
                m_ptEnd.setLocation(m_ptEnd.getX(), down);
            }
        }
        else if(propName.equals(MyResourceManager.Width))
        {
            int width = (Integer)objPara;
            // Width is applied relative to the current start. Start x 30 and width 50 put the end
            // at x 80.
            m_ptEnd.setLocation(m_ptStart.getX()+width, m_ptEnd.getY());
        }
        else if(propName.equals(MyResourceManager.Height))
        {
            int height = (Integer)objPara;
            m_ptEnd.setLocation(m_ptEnd.getX(), m_ptStart.getY()+height);
        }
        else if(propName.equals(MyResourceManager.Edge))
        {
            // The edge type is stored unchecked, and values outside 0 to 3 make Render draw no
            // edge.
            m_iEdgeType = (Integer)objPara;
        }
        else
        {
            return false;
        }
        return true;
    }

    // 支持变换操作
    @Override
    public int[] getSupportDriverMode()
    {
        // Driver mode ids this object reports as supported.
        int[] rets = new int[]
                {
                        127, 111, 110, 112, 115, 116, 117, 121, 123, 124,
                        119, 125, 130, 118, 131, 142, 145, 144, 114, 719
                };
        return rets;
    }

    /*************下面的函数 getEventList返回要求监听的事件******************/
    @Override
    public int[] getEventList()
    {
        // Event ids returned to be listened for, and dispatched to TransformDraw by id.
        int[] rets = new int[]
                {
                        0, 2, 1, 7, 9, 11, 5, 6, 3, 8
                };
        return rets;
    }

    @Override
    public boolean TransformDraw(int id, Object mouseEvent,Object undoOb)
    {
        boolean used=false;
        switch(id)
        {
            // Id 0 turns both corners by Math.PI/2 around the given point, or around the
            // rectangle's centre when the point is null.
            case 0:
                {
                    Point2D oPos = (Point2D)mouseEvent;
                    if(oPos==null)
                    {
                        oPos=new Point2D.Double(this.GetRect(1).getCenterX(),this.GetRect(1).getCenterY());
                    }

                    Point2D topLeft = ShapeFunc.RotateDPoint(oPos, m_ptStart, Math.PI/2);
                    Point2D BottomRight = ShapeFunc.RotateDPoint(oPos, m_ptEnd, Math.PI/2);

                    // Rotated corners can swap order, so start is rebuilt from the minimums and
                    // end from start plus the absolute extents, keeping start at the top-left.
                    m_ptStart.setLocation(Math.min(topLeft.getX(), BottomRight.getX()), Math.min(topLeft.getY(), BottomRight.getY()));
                    m_ptEnd.setLocation(m_ptStart.getX()+Math.abs(topLeft.getX()-BottomRight.getX()), m_ptStart.getY()+Math.abs(topLeft.getY()-BottomRight.getY()));
                }
                break;
            // Id 1 turns the rectangle by Math.PI around the pivot with the same corner
            // normalisation.
            case 1:
                {
                    Point2D oPos = (Point2D)mouseEvent;
                    if(oPos==null)
                    {
                        oPos=new Point2D.Double(this.GetRect(1).getCenterX(),this.GetRect(1).getCenterY());
                    }

                    Point2D topLeft = ShapeFunc.RotateDPoint(oPos, m_ptStart, Math.PI);
                    Point2D BottomRight = ShapeFunc.RotateDPoint(oPos, m_ptEnd, Math.PI);

                    m_ptStart.setLocation(Math.min(topLeft.getX(), BottomRight.getX()), Math.min(topLeft.getY(), BottomRight.getY()));
                    m_ptEnd.setLocation(m_ptStart.getX()+Math.abs(topLeft.getX()-BottomRight.getX()), m_ptStart.getY()+Math.abs(topLeft.getY()-BottomRight.getY()));
                }
                break;
            case 2:
                if((Point2D)mouseEvent==null)
                {
                    new Point2D.Double(this.GetRect(1).getCenterX(),this.GetRect(1).getCenterY());
                }
                break;
            // Id 3 mirrors the rectangle horizontally across the pivot's vertical line by shifting
            // it twice the distance from centre to pivot. Centre x 50 and pivot x 70 give iDX 20,
            // so the rectangle moves 40 and its centre lands at 90.
            case 3:
                {
                    Point2D oPos = (Point2D)mouseEvent;
                    if(oPos==null)
                    {
                        oPos=new Point2D.Double(this.GetRect(1).getCenterX(),this.GetRect(1).getCenterY());
                    }
                    Rectangle2D rect = GetRect(1);
                    // The offset is truncated to int before doubling, so fractional distances
                    // shift by a whole even amount.
                    int iDX = (int)(oPos.getX()-rect.getCenterX());
                    m_ptStart.setLocation(m_ptStart.getX()+iDX*2, m_ptStart.getY());
                    m_ptEnd.setLocation(m_ptEnd.getX()+iDX*2, m_ptEnd.getY());
                }
                break;
            // Id 4 mirrors vertically the same way, using the pivot's y against the centre's y.
            case 4:
                {
                    Point2D oPos = (Point2D)mouseEvent;
                    if(oPos==null)
                    {
                        oPos=new Point2D.Double(this.GetRect(1).getCenterX(),this.GetRect(1).getCenterY());
                    }
                    Rectangle2D rect = GetRect(1);
                    int iDY = (int)(oPos.getY()-rect.getCenterY());
                    m_ptStart.setLocation(m_ptStart.getX(), m_ptStart.getY()+2*iDY);
                    m_ptEnd.setLocation(m_ptEnd.getX(), m_ptEnd.getY()+2*iDY);
                }
                break;
            default:
                break;
        }
        return used;
    }
    @Override
    public boolean isFreeRotateEnable()
    {
        return false;
    }

    // 创建一个矩形
    public static RectObject createRectObject(
            int x, int y, int width, int height, boolean fill, int lineWidth,
            Color lineColor, Color fillColor, int edgeType)
    {
        // Goes through the fill constructor so the superclass receives the fill flag, then sets
        // the remaining fields directly.
        RectObject rectObject = new RectObject(fill);

        rectObject.m_ptStart.setLocation(x, y);
        rectObject.m_ptEnd.setLocation(x+width, y+height);

        // The line width is narrowed to short before assignment, so values outside the short range
        // wrap.
        rectObject.m_iLineThick = (short)lineWidth;
        rectObject.m_crLineColor = lineColor;
        rectObject.m_crFillColor = fillColor;
        rectObject.m_iEdgeType = edgeType;

        return rectObject;
    }
}
