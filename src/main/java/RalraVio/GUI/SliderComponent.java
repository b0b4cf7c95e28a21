/*
 * A slider widget built as a compound drawing whose behaviour comes from child drawings found by
 * name: "ruler", a ScaleTick that supplies the value range, orientation and direction; "block",
 * the thumb; and the optional "fillblock", "increase" and "decrease". DefaultMessageProcess turns
 * mouse presses, drags and wheel turns into a new value clamped to the ruler range. Each change
 * runs the event-42 script, informs the data-change notifier, writes the bound variable and
 * repaints. Render then moves the thumb and sets the track fill from that value. The cached child
 * references must be looked up again after any Copy or Load.
 */
package RalraVio.GUI;

import RalraVio.Base.DataBindable;
import RalraVio.Base.IntStr;
import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.PropertyValue;
import RalraVio.Base.ValueSetter;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.JPanel;

public class SliderComponent extends ZCompoundDraw implements DataBindable {
    // 滑块组件
    private Color background=new Color(212,208,200);             // 背景色彩
    /**
     * Cached child named "ruler": minValue and maxValue bound the value, tickType selects
     * orientation and labelMode selects the direction of increase; set by the private constructor,
     * Copy and Load.
     */
    private ScaleTick ruler;           // 标尺
    private BaseDrawOb block;             // 滑块对象
    /**
     * Optional child named "fillblock"; Render gives it the fill fraction and runtimebind gives it
     * a fill direction.
     */
    private BaseDrawOb fillBlock;         // 滑块槽填充对象
    /**
     * Optional child; a press inside it raises the value by one pixel's worth of ruler length.
     */
    private BaseDrawOb increaseButton;    // 增加值按钮
    private BaseDrawOb decreaseButton;    // 减小值按钮
    private String bindVariable="";       //  绑定的变量名字
    /**
     * Persisted after bindVariable by Save and Load.
     */
    private boolean bindEnabled=true;
    private boolean dragging=false;       // 滑块是否正在拖动
    /**
     * Recorded on a press over the thumb; drags measure the total offset from this point, not from
     * the previous event.
     */
    private Point2D dragStartPoint;       // 滑块拖动的起始位置
    private double dragStartValue;
    /**
     * Current value in ruler units; Load resets it to ruler.minValue, so it is not persisted.
     */
    private double value=0.0f ;             // 当前滑块的值
    /**
     * Receives the new value under the item key 选定项 on every change; set through
     * setDataChangeNotifier.
     */
    ValueSetter dataChangeNotifier;                                                  // 值改变通知方式

    /**
     * Builds an empty slider with draw type 25; its child references stay unset until Copy or Load
     * fills them.
     */
    public SliderComponent(){
       super(ZCompoundType_Subclass);
       m_iDrawObType = 25;
    }
    /**
     * Builds a slider from an existing compound drawing, deep-cloning each of its children so the
     * two share no child objects.
     */
    private SliderComponent(ZCompoundDraw p) {
        super(ZCompoundType_Subclass);
        super.Copy(p,true);
        this.m_iDrawObType = 25;
        this.ZCompoundType = ZCompoundType_Subclass;
        // 创建各个子图元
        this.m_DrawList.clear();
        for(BaseDrawOb b:(LinkedList<BaseDrawOb>)(p.m_DrawList)) {
           m_DrawList.add((BaseDrawOb)b.Clone(true));
        }
        ruler=(ScaleTick)getDrawByName("ruler");
        block=getDrawByName("block");
        fillBlock=getDrawByName("fillblock");
        increaseButton=getDrawByName("increase");
        decreaseButton=getDrawByName("decrease");
    }
    /**
     * Returns null unless p has children named "ruler" and "block", the ruler is a ScaleTick, and
     * its tickType is at most 6; only then does the private constructor run.
     */
    public static SliderComponent createSliderComponent(ZCompoundDraw p) {
       BaseDrawOb b=p.getDrawByName("ruler");
       BaseDrawOb b2=p.getDrawByName("block");
       if(b==null || b2==null) return null;
       if(!(b instanceof ScaleTick)) return null;
       if(((ScaleTick) b).tickType>6) return null;
       return new SliderComponent(p);
    }
    /**
     * tickType 1 or 2 means a horizontal ruler; any other value, including the 3 and 4 offered for
     * vertical rulers, is treated as vertical.
     */
    private  boolean isVertical() {
       if(ruler.tickType==1 || ruler.tickType==2) return false;
       return true;
    }

    @Override
    public int[] getEventList() {
        // Event 42 is the only event offered; notifyValueChanged looks up this same event's
        // script.
        return new int[]{42};
    }

    @Override
    public int[] getSupportDriverMode() {
        return null;
    }

    @Override
    public boolean getPropTbl(PropertiesTblObj tbl) {
        if(tbl==null) return false;
        super.getPropTbl(tbl);
        tbl.addProp(RM.gs("刻度设置"), RM.gs("标尺绘制位置"), "Integer").setInternalEnumIntConstraint().setneedrefresh();
        tbl.addProp(RM.gs("刻度设置"),RM.gs("标注绘制位置"),"Integer").setInternalEnumIntConstraint();
        tbl.addProp(RM.gs("刻度设置"),RM.gs("标注方向"),"Integer").setInternalEnumIntConstraint();
        tbl.addProp(RM.gs("刻度设置"),RM.gs("刻度最大值"),"Double");
        tbl.addProp(RM.gs("刻度设置"),RM.gs("刻度最小值"),"Double");
        tbl.addProp(RM.gs("刻度设置"),RM.gs("主刻度个数"),"Integer");
        tbl.addProp(RM.gs("刻度设置"),RM.gs("副刻度个数"),"Integer");
        tbl.addProp(RM.gs("刻度设置"),RM.gs("副刻度尺寸比例"),"Integer");
        tbl.addProp(RM.gs("刻度设置"),RM.gs("标注颜色"),"Color");
        tbl.addProp(RM.gs("刻度设置"),RM.gs("标注字体"), "Font");
        tbl.addProp(RM.gs("刻度设置"),RM.gs("标注精度"), "Integer");
        tbl.addProp(RM.gs("刻度设置"),RM.gs("刻度颜色"), "Color");
        tbl.addProp(RM.gs("刻度设置"),RM.gs("刻度阴影颜色"), "Color");
        tbl.addProp(RM.gs("刻度设置"),RM.gs("标注和刻度距离"), "Integer");
        tbl.addProp(RM.gs("刻度设置"),RM.gs("刻度阴影"), "Boolean");

        if(block.getProp("",MyResourceManager.LineColor) != null) tbl.addProp(RM.gs("滑块设置"),RM.gs("滑块线色"),"Color");
        if(block.getProp("",MyResourceManager.FillColor) != null) tbl.addProp(RM.gs("滑块设置"),RM.gs("滑块填充色"),"Color");
        if(block.getProp("",MyResourceManager.GradiantColor) != null) tbl.addProp(RM.gs("滑块设置"),RM.gs("滑块渐变色"),"Color");

        if(fillBlock!=null) {
            if(fillBlock.getProp("", MyResourceManager.LineColor)!=null) tbl.addProp(RM.gs("滑块槽设置"),RM.gs("滑块槽线色"),"Color");
            if(fillBlock.getProp("",MyResourceManager.FillColor)!=null) tbl.addProp(RM.gs("滑块槽设置"),RM.gs("滑块槽填充色"),"Color");
            if(fillBlock.getProp("",MyResourceManager.GradiantColor)!=null) tbl.addProp(RM.gs("滑块槽设置"),RM.gs("滑块槽填充色2"),"Color");
            if(fillBlock.getProp("",RM.gs("填充背景"))!=null) tbl.addProp(RM.gs("滑块槽设置"),RM.gs("滑块槽填充背景色"),"Color");
        }
        tbl.addProp(RM.gs("数据绑定"),RM.gs("绑定模拟量"), MyResourceManager.Variant);
        return true;
    }

    @Override
    public Object getProp(String group, String key) {
        // The base class answers first. The three renamed ruler keys are tested before the 刻度设置
        // group passthrough, because they belong to that group but need a different key on the
        // ruler. Thumb and track keys map to the children's standard keys. Unknown keys give null.
        Object ret=super.getProp(group,key);
        if(ret!=null) return ret;
        if(key.equals(RM.gs("标尺绘制位置"))) return ruler.getProp(group,RM.gs("刻度类型"));
        else if(key.equals(RM.gs("标注绘制位置")))return ruler.getProp(group,RM.gs("刻度标注位置"));
        else if(key.equals(RM.gs("标注方向")))
            return ruler.getProp(group,RM.gs("刻度标注"));
        else if(group.equals(RM.gs("刻度设置"))) return ruler.getProp(group,key);
        else if(key.equals(RM.gs("滑块线色"))) return block.getProp("",MyResourceManager.LineColor);
        else if(key.equals(RM.gs("滑块填充色"))) return block.getProp("",MyResourceManager.FillColor);
        else if(key.equals(RM.gs("滑块渐变色"))) return block.getProp("",MyResourceManager.GradiantColor);
        else if(key.equals(RM.gs("滑块槽线色"))) return fillBlock.getProp("",MyResourceManager.LineColor);
        else if(key.equals(RM.gs("滑块槽填充色"))) return fillBlock.getProp("",MyResourceManager.FillColor);
        else if(key.equals(RM.gs("滑块槽填充色2"))) return fillBlock.getProp("",MyResourceManager.GradiantColor);
        else if(key.equals(RM.gs("滑块槽填充背景色"))) return fillBlock.getProp("",RM.gs("填充背景"));
        else if(key.equals(RM.gs("绑定模拟量"))) return bindVariable;
        return null;
    }

    @Override
    public boolean dispatchProps(String group, String key, Object val) {
        // Mirrors getProp. A null value is rejected before anything else, and the base class gets
        // the first chance. Any key left unmatched still returns true, including the binding key,
        // which only stores the variable name.
        if(val==null) return false;
        if (super.dispatchProps(group,key,val)) return true;
        if(key.equals(RM.gs("标尺绘制位置"))) {
            ruler.dispatchProps(group,RM.gs("刻度类型"),val);
            return true;
        }
        else if(key.equals(RM.gs("标注绘制位置"))) {
            ruler.dispatchProps(group,RM.gs("刻度标注位置"),val);
            return true;
        }
        else if(key.equals(RM.gs("标注方向"))) {
            ruler.dispatchProps(group,RM.gs("刻度标注"),val);
            return true;
        }
        else if(group.equals(RM.gs("刻度设置"))) {
            ruler.dispatchProps(group,key,val);
            return true;
        }
        else if(key.equals(RM.gs("滑块线色"))) return block.dispatchProps("",MyResourceManager.LineColor,val);
        else if(key.equals(RM.gs("滑块填充色"))) return block.dispatchProps("",MyResourceManager.FillColor,val);
        else if(key.equals(RM.gs("滑块渐变色"))) return block.dispatchProps("",MyResourceManager.GradiantColor,val);
        else if(key.equals(RM.gs("滑块槽线色"))) return fillBlock.dispatchProps("",MyResourceManager.LineColor,val);
        else if(key.equals(RM.gs("滑块槽填充色"))) return fillBlock.dispatchProps("",MyResourceManager.FillColor,val);
        else if(key.equals(RM.gs("滑块槽填充色2"))) return fillBlock.dispatchProps("",MyResourceManager.GradiantColor,val);
        else if(key.equals(RM.gs("滑块槽填充背景色"))) return fillBlock.dispatchProps("",RM.gs("填充背景"),val);
        else if(key.equals(RM.gs("绑定模拟量"))) bindVariable=val.toString();
        return true;
    }
    @Override
    public boolean Copy(Object p,boolean bClone) {
        // After the base copy the children are the copied ones, so each cached reference is looked
        // up again; without this the fields would stay null or point at another object's children.
        super.Copy(p,bClone);
        this.ruler=(ScaleTick)getDrawByName("ruler");
        this.block=getDrawByName("block");
        this.fillBlock=getDrawByName("fillblock");
        this.increaseButton=getDrawByName("increase");
        this.decreaseButton=getDrawByName("decrease");
        return true;
    }
    @Override
    public Object Clone(boolean link){
        // Creates an empty slider through the public constructor and lets Copy bring in the
        // children and resolve the references.
        SliderComponent bmp=new SliderComponent();
        bmp.Copy(this,true);
        return bmp;
    }
    @Override
    public boolean Save(XArchive ar,int verifyCode, int options){
        try{
            super.Save(ar,verifyCode,options);
            ar.writeString(bindVariable);
            ar.writeBoolean(bindEnabled);
            return true;
        }catch(IOException e){
            return false;
        }
    }
    @Override
    public boolean Load(XArchive ar,int verifyCode, int options){
        try {
            super.Load(ar,verifyCode,options);
            bindVariable=ar.readString();
            bindEnabled=ar.readBoolean();
            this.ruler=(ScaleTick)getDrawByName("ruler");
            this.block=getDrawByName("block");
            this.fillBlock=getDrawByName("fillblock");
            this.decreaseButton=getDrawByName("decrease");
            this.increaseButton=getDrawByName("increase");
            value=ruler.minValue;
            return true;
        }catch(IOException e){
            return false;
        }
    }
    @Override
    public Object getPropConstraintPara(String key) {
        Vector vec=new Vector();
        if(key.equals(RM.gs("标尺绘制位置"))) {
            if(isVertical()) {
                vec.add(new IntStr(3,RM.gs("标尺在左侧")));
                vec.add(new IntStr(4,RM.gs("标尺在右端")));
            }else {
                vec.add(new IntStr(1,RM.gs("标尺在顶端")));
                vec.add(new IntStr(2,RM.gs("标尺在底端")));
            }
            return vec;
        } else if(key.equals(RM.gs("标注绘制位置"))) {
            if(isVertical()) {
               vec.add(new IntStr(2,RM.gs("标注在左侧")));
               vec.add(new IntStr(3,RM.gs("标注在右端")));
            } else {
               vec.add(new IntStr(0,RM.gs("标注在顶端")));
               vec.add(new IntStr(1,RM.gs("标注在底端")));
            }
            return vec;
        }else if(key.equals(RM.gs("标注方向"))) {
             if(isVertical()) {
                 vec.add(new IntStr(3,RM.gs("自上而下标注")));
                 vec.add(new IntStr(4,RM.gs("自下而上标注")));
             } else {
                 vec.add(new IntStr(1,RM.gs("自左向右标注")));
                 vec.add(new IntStr(2,RM.gs("自右向左标注")));
             }
             return vec;
        }
       return null;
    }
    @Override
    public void runtimebind(GraphObject go, BindContext ct, JPanel comp) {
      if(fillBlock!=null) {
        if(ruler.labelMode==4) fillBlock.dispatchProps("", RM.gs("填充方向"),3);
        else if(ruler.labelMode==3) fillBlock.dispatchProps("", RM.gs("填充方向"),4);
        else if(ruler.labelMode==1) fillBlock.dispatchProps("", RM.gs("填充方向"),2);
        else if(ruler.labelMode==2) fillBlock.dispatchProps("", RM.gs("填充方向"),1);
      }
    }

    @Override
    public boolean canOperate(){ return true;}
    @Override
    public BaseDrawOb getHitDraw(Point2D p,boolean bIncludeSubComponent,boolean b,double scale){
        for(BaseDrawOb o: (LinkedList<BaseDrawOb>)(m_DrawList)) {
              if(o.getHitDraw(p, bIncludeSubComponent, b, scale) != null) return this;
        }
        return null;
    }
    @Override
    public boolean enbleShowBound(){ return false;}
    @Override
    public int DefaultMessageProcess(DrawObject e){
        if(!isEnable()) return 0;
        switch (e.kind){
            case 1: // mouse button pressed
                if(!isEnable()) return 0;
                // A press inside the thumb's rectangle starts a drag from the current value.
                if(block.GetRect(1.0).contains(((DrawObject.PointDrawObject)e).location)){
                    dragging=true;
                    dragStartPoint=new Point(((DrawObject.PointDrawObject)e).location);
                    dragStartValue=value;
                }
                // Decrease is tested after increase, so if both rectangles contain the point the
                // value goes down.
                int incOrDec=0;
                if(increaseButton!=null && increaseButton.GetRect(1.0).contains(((DrawObject.PointDrawObject)e).location)) incOrDec=1;
                if(decreaseButton!=null && decreaseButton.GetRect(1.0).contains(((DrawObject.PointDrawObject)e).location)) incOrDec=-1;
                if(incOrDec!=0) {
                    Rectangle2D r=ruler.GetRect(1.0);
                    if(isVertical()) {
                        // One click moves the value by one pixel of ruler height. For a range of 0
                        // to 100 over 200 pixels, the step is 0.5.
                        double yStep=(float)(ruler.maxValue-ruler.minValue)/r.getHeight();
                        double dDest=value+incOrDec*yStep;
                        if(dDest<ruler.minValue) dDest=ruler.minValue;
                        if(dDest>ruler.maxValue) dDest=ruler.maxValue;
                        // Once the value has been clamped at a limit, nothing is notified or
                        // repainted.
                        if(dDest!=value) {
                            value=dDest;
                            // Both the old and the new argument carry the already-updated value.
                            notifyValueChanged(this,value,value);
                            // The bound variable is written as a float, and only when a binding
                            // context exists and a variable name is set.
                            if(bda!=null && bindVariable.length()>0) bda.varProvider.setVar(bindVariable,(float)value);
                            Rectangle rx=GetRect(1.0).getBounds();
                            rx.grow(20,20);
                            e.panel.repaint(rx);
                        }
                    }else {
                        double xStep=(float)(ruler.maxValue-ruler.minValue)/r.getWidth();
                        double dDest=value+incOrDec*xStep;
                        if(dDest<ruler.minValue) dDest=ruler.minValue;
                        if(dDest>ruler.maxValue) dDest=ruler.maxValue;
                        if(dDest!=value) {
                            value=dDest;
                            notifyValueChanged(this,value,value);
                            if(bda!=null && bindVariable.length()>0) bda.varProvider.setVar(bindVariable,(float)value);
                            Rectangle rx=GetRect(1.0).getBounds();
                            rx.grow(10,10);
                            e.panel.repaint(rx);
                        }
                    }
                }
                break;
            case 2: // mouse button released
                if(!isEnable()) return 0;
                // Release always repaints the slider area and ends any drag.
                Rectangle rx=GetRect(1.0).getBounds();
                rx.grow(10,10);
                e.panel.repaint(rx);
                dragging=false;
                break;
            case 7: // mouse dragged
                if(!isEnable()) return 0;
                // Drags are ignored unless the press began on the thumb.
                if(!dragging) return 0;
                Rectangle2D r=ruler.GetRect(1.0);
                double dest,orig;
                if(isVertical()) {
                    double yStep=(float)(ruler.maxValue-ruler.minValue)/r.getHeight();
                    dest=((DrawObject.PointDrawObject)e).location.getY();
                    orig=dragStartPoint.getY();
                    // Value is the drag-start value plus the total offset times the step;
                    // labelMode 4 reverses the sign so moving up increases it. With a start of 40,
                    // a step of 0.5 and 20 pixels downward, labelMode 4 gives 30 and any other
                    // mode gives 50, before clamping.
                    double dDest=dragStartValue+(ruler.labelMode==4?0-(dest-orig):(dest-orig))*yStep;
                    if(dDest<ruler.minValue) dDest=ruler.minValue;
                    if(dDest>ruler.maxValue) dDest=ruler.maxValue;
                    if(dDest!=value) {
                      value=dDest;
                      notifyValueChanged(this,value,value);
                      if(bda!=null && bindVariable.length()>0) bda.varProvider.setVar(bindVariable,(float)value);
                      rx=GetRect(1.0).getBounds();
                      rx.grow(10,10);
                      e.panel.repaint(rx);
                    }
                }else {
                    double xStep=(float)(ruler.maxValue-ruler.minValue)/r.getWidth();
                    dest=((DrawObject.PointDrawObject)e).location.getX();
                    orig=dragStartPoint.getX();
                    // Horizontal drags work the same way along x; labelMode 2 reverses the sign.
                    double dDest=dragStartValue+(ruler.labelMode==2?0-(dest-orig):(dest-orig))*xStep;
                    if(dDest<ruler.minValue) dDest=ruler.minValue;
                    if(dDest>ruler.maxValue) dDest=ruler.maxValue;
                    if(dDest!=value) {
                      value=dDest;
                      notifyValueChanged(this,value,value);
                      if(bda!=null && bindVariable.length()>0) bda.varProvider.setVar(bindVariable,(float)value);
                      rx=GetRect(1.0).getBounds();
                      rx.grow(10,10);
                      e.panel.repaint(rx);
                    }
                }
                break;
            case 10: // mouse wheel
                // The slot gives the wheel direction; zero is ignored. The wheel only acts while
                // the pointer is inside the slider's bounds, and it adds one pixel-step per notch
                // without any labelMode reversal.
                int dir=((DrawObject.MouseDrawObject)e).slot;
                if(dir==0) return 0;
                if(!GetRect(1.0).contains(((DrawObject.PointDrawObject)e).location)) return 0;
                r=ruler.GetRect(1.0 );
                if(isVertical()) {
                    double yStep=(float)(ruler.maxValue-ruler.minValue)/r.getHeight();
                    dest=value+dir*yStep;
                    if(dest<ruler.minValue) dest=ruler.minValue;
                    if(dest>ruler.maxValue) dest=ruler.maxValue;
                    if(dest!=value) {
                        value=dest;
                        notifyValueChanged(this, value, value);
                        if (bda != null && bindVariable.length() > 0) bda.varProvider.setVar(bindVariable, (float) value);
                        rx = GetRect(1.0).getBounds();
                        rx.grow(20, 20);
                        e.panel.repaint(rx);
                    }
                }else {
                    double xStep=(float)(ruler.maxValue-ruler.minValue)/r.getWidth();
                    dest=value+dir*xStep;
                    if(dest<ruler.minValue) dest=ruler.minValue;
                    if(dest>ruler.maxValue) dest=ruler.maxValue;
                    if(dest!=value) {
                        value=dest;
                        notifyValueChanged(this, value, value);
                        if (bda != null && bindVariable.length() > 0) bda.varProvider.setVar(bindVariable, (float) value);
                        rx = GetRect(1.0).getBounds();
                        rx.grow(10, 10);
                        e.panel.repaint(rx);
                    }
                }
                break;
        }
        return 0;
    }
    @Override
    public void Render(Graphics2D g,double scale,RalraVio.GUI.BaseDraw.DrawContext dc){
        Rectangle2D r=ruler.GetRect(1.0);
        double percent=(value-ruler.minValue)/(ruler.maxValue-ruler.minValue);
        if(isVertical()) {
                // labelMode 3 places the target 25% down from the top; other vertical modes place
                // it 25% up from the bottom.
                if(ruler.labelMode==3){
                    double southEdge=r.getY()+r.getHeight()*percent;
                    block.OnOffset(0,(int)(southEdge-block.GetRect(1.0).getCenterY()),1.0);
                }else {
                    double northEdge=r.getY()+r.getHeight()-r.getHeight()*percent;
                    block.OnOffset(0,(int)(northEdge-block.GetRect(1.0).getCenterY()),1.0);
                }
        }else {
            // labelMode 1 measures from the left edge; other horizontal modes measure from the
            // right.
            if(ruler.labelMode==1) {
                double westEdge=r.getX()+r.getWidth()*percent;
                block.OnOffset((int)(westEdge-block.GetRect(1.0).getCenterX()),0,1.0);
            }else {
                double eastEdge=r.getX()+r.getWidth()-r.getWidth()*percent;
                block.OnOffset((int)(eastEdge-block.GetRect(1.0).getCenterX()),0,1.0);
            }
        }
        if(fillBlock!=null) fillBlock.dispatchProps("", MyResourceManager.FillRate,percent);
        super.Render(g,scale,dc);
    }

    public double getValue(){ return value;}
    /**
     * Stores the value with no clamping, notification or repaint; the next Render moves the thumb.
     */
    public void setValue(double val){value=val;}
    /**
     * Runs the sender's event-42 script when one is set, non-empty, and a script interface is
     * available; it then informs the notifier with the new value.
     */
    private void notifyValueChanged(BaseDrawOb sender,double oldVal,double newVal) {
        // 运行值改变事件脚本并通知数据绑定
        GSEventProcess e=sender.getEventProcess(42);
        if(e!=null && bda!=null && bda.scriptInterface!=null ){
            String script=((GSEventProcess.GSScriptProcess)e).script;
            if(script!=null && script.length()>0) bda.scriptInterface.runScript(script,this);
        }
        if(dataChangeNotifier!=null) dataChangeNotifier.setValue(RM.gs("选定项"),newVal);
    }

    public String[] enumBindableDataItem(){
        // The only bindable item is 选定项, matching the key passed to the notifier.
        return new String[]{RM.gs("选定项")};
    }
    public boolean isSupportDualBind(String item){ return true;}
    /**
     * Converts val to a double and stores it. If conversion throws, the exception is dropped and
     * the value stays as it was; true is returned in both cases, and no notification or repaint
     * happens.
     */
    public boolean writeBindData(String item,Object val){
        try{
            setValue(PropertyValue.toDouble(val));
        }catch(Exception e){}
        return true;
    }
    public void setDataChangeNotifier(ValueSetter setter){ dataChangeNotifier=setter;}
}
