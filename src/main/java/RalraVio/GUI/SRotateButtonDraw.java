/*
 * Turns a compound drawing into a rotary knob. A mouse press starts a drag. Each later move
 * measures the change in angle around the centre of the bounding rectangle, adds it in degrees to
 * m_dRadian, repaints the object and notifies every registered RotateListener. A wheel event does
 * the same but adds the wheel slot value directly. Both constructors register the object as its
 * own listener, so a negative change runs the script bound to event 43 and a positive change runs
 * the one bound to event 44.
 */
package RalraVio.GUI;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.LinkedList;
import java.util.Vector;

public class SRotateButtonDraw extends ZCompoundDraw implements RotateListener{
  
    /**
     * Set by a press (kind 1) and cleared by a release (kind 2); move events (kind 7) do nothing
     * while it is false.
     */
    private boolean rotating = false;
    /**
     * Updated with setLocation after each move, so each step measures only the angle between two
     * successive mouse events.
     */
    private Point2D  lastPoint;
    /**
     * Listeners are called in the order they were added; the constructors add this object first.
     */
    private Vector rotateListeners = new Vector();

    public SRotateButtonDraw() {
        super(ZCompoundType_Subclass);
        m_iDrawObType = 44;
        addSRotateButtonEventListner(this);
    }
    
    /**
     * Copies the base state of dr, then rebuilds the child list from Clone(true) copies of dr's
     * children.
     */
    private SRotateButtonDraw(ZCompoundDraw dr){
       super(ZCompoundType_Subclass); 
       super.Copy(dr,true);
       m_iDrawObType  = 44;
       ZCompoundType  = ZCompoundType_Subclass;
       m_DrawList.clear();
       //深度拷贝
       for(BaseDrawOb ob : (LinkedList<BaseDrawOb>)dr.m_DrawList){
          BaseDrawOb obj;
          obj      = (BaseDrawOb) ob.Clone(true);
          m_DrawList.add(obj);
        };
       addSRotateButtonEventListner(this);
    }
    public static SRotateButtonDraw createSRotateButtonDraw(ZCompoundDraw dr){
        return new SRotateButtonDraw(dr);
    }

    //43: 负向旋转事件  44: 正向旋转事件
    public  int[] getEventList(){
       return new int[]{43, 44};
    }

  public  int DefaultMessageProcess(DrawObject e){
     
        Point2D cur;
        //默认响应本体得到消息
        //如果正在移动 停止移动 重绘本身
        //当前不可编辑
        if(!isEnable()) return 0;
    
        switch (e.kind) {
            case 1: //鼠标按下
               if(!isEnable()) return 0;
               rotating = true;
               // Copies the event point into a new Point, so the setLocation calls made during the
               // drag never change the event's own point.
               lastPoint    = new Point(((DrawObject.PointDrawObject) e).location);
               break;
            case 2: //鼠标松开
               if(!isEnable())     return 0;
               //重绘等于 鼠标点击之后的位置
               Rectangle2D rect  = GetRect(1.0); 
               e.panel.repaint(rect.getBounds());
               rotating = false;
               break;
            case 4:
               if(!isEnable()) return 0;
               break;
            case 5:
               if(!isEnable()) return 0;
               break;
            case 7: //鼠标移动
               if(!isEnable()) return 0;
               if(!rotating)
                  return 0;

               Rectangle2D rr = GetRect(1.0);
               cur   = ((DrawObject.PointDrawObject) e).location;
               // The y difference is negated so that angles grow counterclockwise on screen.
               // Example: with the centre at (0,0), a last point of (10,0) gives 0° and a current
               // point of (0,-10) gives 90°, so ad is +90.
               double y = lastPoint.getY()-rr.getCenterY();
               double x = lastPoint.getX()-rr.getCenterX();
               double lastRotate = Math.atan2(0-y,x);
               y = cur.getY()-rr.getCenterY();
               x = cur.getX()-rr.getCenterX();
               double curRotate = Math.atan2(0-y,x);
               
               //获取radian
               double a = Math.toDegrees(lastRotate);
               double b = Math.toDegrees(curRotate);
              if(a < 0){
                a += 360.0;
              }
               if(b < 0){
                b += 360.0;
              }        
               double ad=b-a;
               // Keeps each step within ±180 so crossing the 0/360 line is not read as a near-full
               // turn: a=350 and b=10 give 10-350=-340, which becomes +20.
               if(ad > 180.0) ad -= 360.0; else if(ad < -180.0) ad += 360.0;
               m_dRadian = m_dRadian+ad;
               
               // 重绘本身
               // set new rect
               rect  = GetRect(1.0).getBounds();
               double w = rect.getWidth();
               double h = rect.getHeight();
               double ll = Math.sqrt(w*w+h*h);
               rect.setRect(rect.getCenterX()-ll/2.0,rect.getCenterY()-ll/2.0,ll,ll);
               e.panel.repaint(rect.getBounds());
               lastPoint.setLocation(cur);
               //通知事件
               for(RotateListener l : (Vector<RotateListener>)rotateListeners){
                   l.onRotateEvent(this,0,ad);
               }
              break;
             //鼠标滚轴
             case 10:
             {
                 // The wheel slot is added as degrees without scaling, and only when the pointer
                 // is inside the bounds. The event must be usable both as a MouseDrawObject and as
                 // a PointDrawObject.
                 int c = ((DrawObject.MouseDrawObject) e).slot;
                 if(c==0) return 0;
                 Rectangle2D r2  = GetRect(1.0);
                 if(!r2.contains(((DrawObject.PointDrawObject) e).location)) return 0;
                 m_dRadian=m_dRadian+c;
                 rect  = GetRect(1.0);
                 e.panel.repaint(rect.getBounds());
                 for(RotateListener l : (Vector<RotateListener>)rotateListeners){
                     l.onRotateEvent(this,0,c);
                 }
                 
               }
             break;
            default:
               break;
        }
        return 0;
    }

    public boolean canOperate() {
        return true;
    }

    /**
     * Builds through the public constructor, so the clone is its own listener, and then takes
     * state from this object through Copy.
     */
    public Object Clone(boolean memused){
       SRotateButtonDraw pp = new SRotateButtonDraw();
       pp.Copy(this,memused);
       return pp;
    }

    public boolean enbleShowBound() {
        return false;
    }
    
    //返回自己
    public BaseDrawOb getHitDraw(Point2D p,boolean focuschk,boolean shiftdown,double zoom){
      //只需要内部控件有被击中的事件。 我就返回
       for(BaseDrawOb c:(LinkedList<BaseDrawOb>)m_DrawList){
           if(c.getHitDraw(p,focuschk,shiftdown,zoom) != null){
               return this;
           }
       }
       return null;
    }

    public boolean Copy(Object dr,boolean memused){
               super.Copy(dr,memused); 
               SRotateButtonDraw dr2 = (SRotateButtonDraw)dr;
               
               return true;
    }  
   
    public Object getPropConstraintPara(String prop){
        return null;
    }

    public void addSRotateButtonEventListner(RotateListener l){
      rotateListeners.add(l);    
    }
    
    /**
     * The sign of the change picks the event. Zero runs nothing. A script runs only when the event
     * process exists, bda and its scriptInterface are set, and the script text is not empty.
     */
    public void onRotateEvent(BaseDrawOb ob,int step,double degress){
      //相应响应事件脚本
       if(degress<0){
            GSEventProcess ep=getEventProcess(43);
            if(ep == null) return ;
            if(bda  == null || bda.scriptInterface==null) return;
            String script = ((GSEventProcess.GSScriptProcess)ep).script;
            if(script != null && script.length()>0)
              bda.scriptInterface.runScript(script,this);
       }else if(degress>0){
           GSEventProcess ep=getEventProcess(44);
            if(ep == null) return ;
            if(bda  == null || bda.scriptInterface==null) return;
            String script = ((GSEventProcess.GSScriptProcess)ep).script;
            if(script != null && script.length()>0)
              bda.scriptInterface.runScript(script,this);
       }
    }
   
}
