/*
 * Holds a title, a text and an index together with a drawing object. The stored text is pushed
 * into a TextObject when it is attached. renderAt temporarily translates the graphics so that the
 * object lands at a given point, and then restores the transform.
 */
package RalraVio.GUI;

import RalraVio.GUI.BaseDraw.TextObject;
import RalraVio.i18n.MyResourceManager;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 *  绘制对象槽位，保存标题、文本内容与绘制对象
 */
public final  class DrawObSlot{
    private int i=0;
    private BaseDrawOb dob;

     private String strOutPutTitle="";
    private String strOutPutContent="";


    public DrawObSlot(){

    }

    public DrawObSlot(String title){
        this.strOutPutTitle=title;
    }

    public int  getIndex(){
        return  this.i;
    }

    public void setIndex(int i){
        this.i=i;
    }

    public void  setDrawOb(BaseDrawOb drawob){
        this.dob=drawob;
        // The text is applied only here and only when it is non-empty. Call setTextContent before
        // setDrawOb, because a later setTextContent does not reach the object.
        if(drawob instanceof TextObject&&strOutPutContent.length()!=0){
            ((TextObject)drawob).dispatchProps("",MyResourceManager.TextContent,strOutPutContent);

        }
    }

    public void  setTextContent(String content){
        this.strOutPutContent=content;
    }

    public BaseDrawOb getDrawOb(){
        return this.dob;
    }

    public String getTextContent(){
        return strOutPutContent;
    }


    public void  setTitle(String title){
        this.strOutPutTitle=title;
    }

    public  String getTitle(){
        return  strOutPutTitle;
    }

    public  int   getDrawObWidth(){
        if(dob==null){
            return 0;
        }
        // The width at scale 1.0 is truncated to an int; it is 0 when no object is attached.
        return  (int)dob.GetRect(1.0).getWidth();
    }

    public  void  renderAt(Graphics2D g2d,int  x,int y,boolean bVMirror){
        if(dob==null){
            return;
        }
       Rectangle2D rc=dob.GetRect(1.0);
        //如果是左右布局
        if(!bVMirror) {
            // The left edge goes to x and the vertical center to y. With rc at x=10, centerY=20
            // and target (100, 50), the translation is (90, 30).
            double ox = x - rc.getX();
            double oy = y - rc.getCenterY();
            g2d.translate(ox, oy);
            dob.Render(g2d, 1.0, null);
            // Undoing the translation leaves the caller's transform as it was.
            g2d.translate(0 - ox, 0 - oy);
        }
        else{
            //如果是上下布局
            double ox=y- rc.getCenterX();
            double oy=x-rc.getY();
            g2d.translate(ox,oy);
            dob.Render(g2d, 1.0, null);
            g2d.translate(0 - ox, 0 - oy);

        }

    }


    public int  getDrawObHeight(){
        if(dob==null){
            return 0;
        }
        return (int)dob.GetRect(1.0).getHeight();
    }


}
