/*
 * Describes a linear or radial colour gradient as an ordered list of stops (position, colour,
 * alpha) plus a type, an angle and a cycle mode. createPaint turns it into a java.awt Paint for a
 * rectangle. It keeps the stop arrays in a cache, and rebuilds them only when the cache is empty
 * or a rebuild is forced, so stop edits show up only with bForce true. Type, angle and cycle mode
 * are read on every call and need no rebuild. The state is persisted two ways: as comma-separated
 * text, which includes the cycle mode, and through XArchive, which does not. Copy and Clone
 * duplicate each stop.
 */
package RalraVio.GUI;

import RalraVio.Base.IXClone;
import RalraVio.Base.TextSerializable;
import RalraVio.Utility.Utility;

import com.zalnovia.univers.interfaces.IXStorage;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.Color;
import java.awt.LinearGradientPaint;
import java.awt.MultipleGradientPaint;
import java.awt.Paint;
import java.awt.RadialGradientPaint;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

public class GradientFill implements IXStorage,IXClone,TextSerializable
{
    
    int gradientType = 0;    //0 linear, otherwise radial
    /**
     * Cache for createPaint: fractions[i] and colors[i] mirror stops[i] as of the last rebuild.
     */
    float[] fractions;
    Color[] colors;
    double angle = 0;
    int cycleMode = 0;// 0noCycle,1 reflect,2 repeat
   
    /**
     * Ordered GradientStop list; the index order is the order passed to the paint.
     */
    Vector stops = new Vector();

    
    public static class GradientStop
    {

	public GradientStop()
	{

	}

	public GradientStop(float pos, Color c)
	{
	    position = pos;
	    color = c;
	    alpha = 255;
	}

	public GradientStop(float pos, Color c, int a)
	{
	    position = pos;
	    color = c;
	    alpha = a;
	}

	float position;
	Color color;
	int alpha = 255;

	public Color getColor()
	{
	    // Merges the stop's RGB with its separate alpha field; any alpha inside the stored Color
	    // is ignored.
	    return new Color(color.getRed(), color.getGreen(), color.getBlue(), alpha);
	}
    };
    
    public GradientFill()
    {
        // The default gradient runs from white at 0 to red at 1.
        stops.add(new GradientStop(0,Color.WHITE));
        stops.add(new GradientStop(1,Color.RED));
    }
    public GradientFill(int type,Color colChrome)
    {
        this.gradientType = type;
        stops.add(new GradientStop(0,colChrome));
        stops.add(new GradientStop(1,colChrome));      
    }
    public GradientFill(Color start,Color end)
    {
        // The assignment leaves the type at its default 0, so this constructor always yields a
        // linear gradient.
        this.gradientType = gradientType;
        stops.add(new GradientStop(0,start));
        stops.add(new GradientStop(1,end));
    }
    
    public boolean SerializeFromText(String s)
    {
        // Expected layout is type,angle,cycleMode,count and then position,rgb,alpha for each stop.
        // Example: "0,45.0,1,2,0.0,-1,255,1.0,-65536,255" gives a linear gradient at 45° with
        // reflect mode, running from white at 0 to red at 1. A non-numeric field throws
        // NumberFormatException.
        String[] vt = Utility.SplitStrings(s, ",");
        //申请到了参数列表
        if(vt.length<4) return false;
        //移走全部的stop
        stops.clear();
        this.gradientType = Integer.parseInt(vt[0]);
        this.angle = Double.parseDouble(vt[1]);
        this.cycleMode = Integer.parseInt(vt[2]);
        int i2 = Integer.parseInt(vt[3]);
        if(i2!=0)
        {
            
            // By this point the stops are cleared and type, angle and cycle mode are already
            // updated, so a short list leaves the object with no stops.
            if(vt.length<4+i2*3) return false;
            for(int i=0;i<i2;i++) //共计的个数了
            {
                float pos = Float.parseFloat(vt[4+i*3]);
                //颜色构建起
                Color c = new Color(Integer.parseInt(vt[4+i*3+1]));
                int alpha = Integer.parseInt(vt[4+i*3+2]);
                stops.add(new GradientStop(pos, c,alpha));
            }
        }
        return true;
    }
    public String SerializeToText()
    {
        StringBuilder sb = new StringBuilder();
        StringBuilder sbStops = new StringBuilder();
        
        //所有的stops列表串儿
        sbStops.append(stops.size() + ",");
        for (Iterator it = stops.iterator();it.hasNext();)
        {
            GradientStop oStop  = (GradientStop)it.next();
            // getRGB includes the colour's own alpha byte, which SerializeFromText then discards.
            sbStops.append(oStop.position + "," + oStop.color.getRGB() + "," + oStop.alpha + ",");
        }
        sb.append(gradientType + ",").append(angle + ",").append(cycleMode + ",").append(sbStops);
        
        return sb.toString();
    }
    
    
    public GradientStop getStop(int nIndex)
    {
        return (GradientStop)stops.get(nIndex);
    }
    public boolean removeStop(int nIndex)
    {
        // The two end stops cannot be removed, and a single remaining stop cannot be removed
        // either; an index out of range throws from the Vector.
        if(nIndex==0 || nIndex == stops.size()-1) return false;
        
        stops.remove(nIndex);
        return true;
    }
    
    public int indexOfStop(GradientFill.GradientStop stop)
    {
        return stops.indexOf(stop);
    }
    /**
     * 在某个位置之后创建一个Stop，同时考虑是否包含颜色
     * @param pos
     * @param colChrome
     */
    public int insertStop(int pos,Color colChrome)
    {
        //可能的索引值：1，2，3...
        if(stops.size()<2) return -1;
        // pos is the index of an existing stop. The new stop goes halfway to the next stop and is
        // returned at pos+1. When pos is the last stop, it goes halfway back to the previous stop
        // and is inserted at pos, in front of the last one. Example: stops 0 and 1 with
        // insertStop(0,null) add a stop at 0.5 at index 1. insertStop(1,c) also lands at 0.5,
        // index 1.
        int iRet = pos; //新节点的位置
        float posFloat;
        //询问角标位置
        //取前后中间的值插入
        if(pos==stops.size()-1)
        {
            posFloat = (((GradientStop)stops.get(pos)).position + ((GradientStop)stops.get(pos-1)).position)/2;
            iRet = pos;
        }
        else
        {
            posFloat = (((GradientStop)stops.get(pos)).position + ((GradientStop)stops.get(pos+1)).position)/2;
            iRet = pos+1; 
        }
        //在pos位置插入
        if(colChrome==null)
        {
           if(pos==stops.size()-1)
            {                
               // With no colour given, the new stop takes the colour of the stop at pos, read
               // before the insert. Its alpha is always 255.
               stops.add(pos,new GradientStop(posFloat,((GradientStop)stops.get(pos)).color));
            }
            else
            {
                stops.add(pos+1,new GradientStop(posFloat,((GradientStop)stops.get(pos)).color));
            } 
        }
        else
        {
            if(pos==stops.size()-1)
            {                
               stops.add(pos,new GradientStop(posFloat,colChrome));
            }
            else
            {
                stops.add(pos+1,new GradientStop(posFloat,colChrome));
            } 
        }  
        
        return iRet;
    }
    public int getStopCount() 
    {
        return stops.size();
    }
    public float getStopPosition(int i) 
    {
	return ((GradientStop) (stops.get(i))).position;
    } 
    public void setStopPosition(int i, float pos)
    {
	// A move is ignored unless the new position is strictly greater than the previous stop's
	// position; the next stop is not checked.
	if ((i > 0) && (((GradientStop) (stops.get(i - 1))).position >= pos))
        {
	    return;
	}
	((GradientStop) (stops.get(i))).position = pos;
    }
    public void setStopColor(int i, Color color) 
    {
	((GradientStop) (stops.get(i))).color = color;
    }
    public Color getStopColor(int i)
    {
	return ((GradientStop) (stops.get(i))).color;
    }
    public int getStopAlpha(int i) 
    {
	return ((GradientStop) (stops.get(i))).alpha;
    }
    public void setStopAlpha(int nIndex,int nAlpha)
    {
        ((GradientStop) (stops.get(nIndex))).alpha = nAlpha;
    }
    
    /**
     * 创建内部数据
     * @param rc
     * @param p
     * @param bForce 强制创建
     * @return
     */
     
    public Paint createPaint(Rectangle2D rc, Point2D p,boolean bForce)
    {
        // Returns null when there are no stops. Pass bForce after any stop edit; otherwise the old
        // fractions and colours are reused.
        if (fractions == null||bForce)
        {
            int nCount = stops.size();
            if (nCount == 0)
            {
                return null;
            }
            fractions = new float[nCount];
            colors = new Color[nCount];
            for (int i = 0; i < nCount; i++)
            {
                GradientStop stop = (GradientStop) (stops.get(i));
                fractions[i] = stop.position;
                colors[i] = stop.getColor();
            }
        }
        Paint pxPaint = null;
        //不光有线性的渐变模式，还需要引入 
        if(this.angle>=0.0001)
        {
            // An angle of at least 0.0001 selects the rotated branch. A zero, tiny or negative
            // angle falls through to the axis-aligned branch below.
            if(this.gradientType==0) //线性渐变
            {
                //只有线性旋转渐变对角度才有要求
                //声明 CycleMethod cm
                MultipleGradientPaint.CycleMethod cm =  MultipleGradientPaint.CycleMethod.NO_CYCLE;
                if(cycleMode==1)        
                cm = MultipleGradientPaint.CycleMethod.REFLECT;
                else if(cycleMode==2)
                cm = MultipleGradientPaint.CycleMethod.REPEAT;
                //两个端点的确定
                java.awt.geom.Point2D p1 = new java.awt.geom.Point2D.Double(
                rc.getX() + rc.getWidth(), rc.getCenterY());
                java.awt.geom.Point2D p2 = new java.awt.geom.Point2D.Double(
                rc.getX(), rc.getCenterY());
                // angleDiag is the angle from the centre to the top-right corner. Comparing the
                // gradient angle with it picks which edge p1 is placed on.
                double angleDiag = Math.atan2(rc.getHeight()/2,rc.getWidth()/2);
                double radAngle = Math.toRadians(angle);
                // Angles go counter-clockwise with screen y pointing up, and p2 is always p1
                // reflected through the centre. Example: rect (0,0,200,100) at 10° gives angleDiag
                // ≈ 26.6°, so p1 = (200, 50-100·sin10°) ≈ (200,32.6) and p2 ≈ (0,67.4). An angle
                // above 360 matches no branch and keeps the horizontal right/left defaults.
                if(angle>=0&&angle<=90)
                {          
                    //0 ~ 90°
                    //首先着重来考虑P1点，坐标是正的
                    if(radAngle<=angleDiag)
                    {
                        //p1在右侧纵边上
                        p1.setLocation(p1.getX(), rc.getCenterY()-rc.getWidth()/2*Math.sin(radAngle));
                    }
                    else
                    {
                        //p1在顶部横边上
                        p1.setLocation(rc.getCenterX()+rc.getHeight()/2*Math.cos(radAngle),rc.getY());
                    }
                    //p2坐标，p1，p2对称点
                    p2.setLocation(rc.getCenterX()*2-p1.getX(), rc.getCenterY()*2-p1.getY());
                }
                else if(angle>=90&&angle<=180) //（90~180]
                {
                    //p1在顶部横边上
                    if(radAngle<=Math.PI-angleDiag)
                    {
                        p1.setLocation(rc.getCenterX()-Math.abs(rc.getHeight()/2*Math.cos(radAngle)), rc.getY());
                    }
                    else
                    {
                        //p1在左侧坐标轴上
                        p1.setLocation(rc.getX(), rc.getCenterY()-rc.getWidth()/2*Math.sin(radAngle));
                    }
                    p2.setLocation(rc.getCenterX()+(rc.getCenterX()-p1.getX()),rc.getCenterY()+(rc.getCenterY()-p1.getY()));
                    
                }
                else if(angle>=180&&angle<=270)//180 ~ 270
                {
                    if(radAngle<=Math.PI+angleDiag)
                    {
                        p1.setLocation(rc.getX(), rc.getCenterY()+Math.abs(rc.getWidth()/2*Math.sin(radAngle)));
                    }
                    else
                    {
                        //底部横边上
                        p1.setLocation((rc.getCenterX()-Math.abs(rc.getHeight()/2*Math.cos(radAngle))), rc.getY()+rc.getHeight());
                    }
                    //对比计算p2的位置
                    p2.setLocation(rc.getCenterX()*2-p1.getX(), rc.getCenterY()*2-p1.getY());  
                }
                else if(angle>=270&&angle<=360)
                {
                    //p1在底部横坐标轴上
                    if(radAngle<=Math.PI*2-angleDiag)
                    {
                        p1.setLocation(rc.getCenterX()+rc.getHeight()/2*Math.cos(radAngle), rc.getY()+rc.getHeight());
                    }
                    else
                    {
                        //在右侧纵坐标轴上
                        p1.setLocation(rc.getX()+rc.getWidth(), rc.getCenterY()+Math.abs(rc.getWidth()/2*Math.sin(radAngle)));
                    }
                    p2.setLocation(rc.getCenterX()*2-p1.getX(), rc.getCenterY()*2-p1.getY());
                }
                //LinearGradientPaint
                pxPaint  = new LinearGradientPaint(p2,p1,fractions,colors , cm);
                
            }
            else 
            pxPaint  = new RadialGradientPaint((float) rc.getCenterX(), (float) rc.getCenterY(), (float) Math.max(rc.getWidth() / 2, rc.getHeight() / 2), fractions, colors);
        }
        else //简单模式
        {
            //两个端点的确定
            // Linear Gradient Paint
            //0
            if (gradientType == 0)
            {
                // The simple linear paint spans the rectangle's width from left to right at its
                // top edge and uses no cycle mode.
                double length = rc.getWidth();
                //可以根据fraction自己写个比较复杂的gradient
                pxPaint = new LinearGradientPaint((float) rc.getX(), (float) rc.getY(),
                        (float)(rc.getX() + length), (float)rc.getY(),
                        fractions, colors);
            } 
            //1
            else 
            {
                //这里是长方形的状况
                pxPaint= new RadialGradientPaint((float) rc.getCenterX(), (float) rc.getCenterY(),
                        (float )Math.max(rc.getWidth() / 2, rc.getHeight() / 2), fractions, colors);
            }
        }
        return pxPaint;
    }
    public void clearStops()
    {
        stops.clear();
    }

    /**
     * 复制
     * @param src
     * @return
     */
    public boolean Copy(Object src,boolean bUserData)
    {
        // The cast throws when src is not a GradientFill. Stops get fresh objects but share Color
        // instances. The paint cache is left as it was, so use createPaint with bForce to see the
        // copied stops.
        GradientFill gf = (GradientFill)src;
        //移走全部的
        stops.clear();
        this.gradientType = gf.gradientType;
        this.angle = gf.angle;
        this.cycleMode = gf.cycleMode;
        
        
        for(int i=0;i<gf.stops.size();i++)
        {
            GradientFill.GradientStop stop = new GradientStop();
            
            stop.position = ((GradientFill.GradientStop)gf.stops.get(i)).position;
            stop.color =((GradientFill.GradientStop)gf.stops.get(i)).color;
            stop.alpha =((GradientFill.GradientStop)gf.stops.get(i)).alpha;
            
            stops.add(stop);
        }
        
        return true;
    }

    
    public Object Clone(boolean bUserData)
    {
        // The default constructor's two stops are cleared at once; the clone starts with an empty
        // paint cache.
        GradientFill gfNew = new GradientFill();
        gfNew.stops.clear();
        gfNew.gradientType = this.gradientType;
        gfNew.angle = this.angle;
        gfNew.cycleMode = this.cycleMode;
        for (int i = 0; i < this.stops.size(); i++)
        {
            GradientStop stop = new GradientStop();
            stop.position = ((GradientStop) this.stops.get(i)).position;
            stop.color = ((GradientStop) this.stops.get(i)).color;
            stop.alpha = ((GradientStop) this.stops.get(i)).alpha;
            gfNew.stops.add(stop);
        }
        return gfNew;
    }
    
    public void Save(XArchive ar)
    {
        try
        {
            // Order is type, angle, stop count, then position, Color object and alpha for each
            // stop; Load must read the same order. Cycle mode is not written.
            ar.writeInt(gradientType);
            ar.writeDouble(angle);
            ar.writeInt(stops.size());
            for (Iterator it = stops.iterator();it.hasNext();)
            {
                GradientStop oStop = (GradientStop)it.next();
                
                ar.writeFloat(oStop.position);
                ar.writeObject(oStop.color);
                ar.writeInt(oStop.alpha);
            }
        }
        catch (IOException e)
        {

        }
    }
    
    public void Load(XArchive ar)
    {
        try
        {
            //可能要先清理stops
            stops.clear();
            this.gradientType = ar.readInt();
            this.angle = ar.readDouble();
            //循环读取，分配stops
            //读取size
            int nLen = ar.readInt();
            for(int i=0;i<nLen;i++)
            {
                GradientStop aStop = new GradientStop();
                aStop.position = ar.readFloat();
                aStop.color = (Color)ar.readObject();
                aStop.alpha = ar.readInt();
                stops.add(aStop);
            }
        }
        catch (ClassNotFoundException e){}
        catch (IOException e){}
    }
    public double getAngle()
    {
        return angle;
    }
    public int getCycleMode()
    {
        return cycleMode;
    }
    public int getGradientType()
    {
        return gradientType;
    }
    public void setAngle(double angle)
    {
        this.angle = angle;
    }
    public void setCycleMode(int i)
    {
        this.cycleMode= i;
    }
    public void setGradientType(int gradientType) 
    {
        this.gradientType = gradientType;
    }
}
