/*
 * Draws a rotary knob with a tick scale and a small adjuster disc that the user drags around the
 * knob's centre to change a value between minValue and maxValue. A press inside the adjuster disc
 * starts a drag. Each later move turns the angle swept around the centre into a value change,
 * clamps it, and on a change runs the event script, writes the bound variable and repaints.
 * Drawing and hit-testing map the value to an angle on the arc from arcStart to arcEnd with the
 * same formula, so presses are tested where the adjuster is drawn. Properties pass through
 * dispatchProps, getProp and getPropTbl, while Load and Save read and write the fields in one
 * fixed order.
 */
package RalraVio.GUI;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.GUI.BaseDraw.DrawContext;
import RalraVio.GUI.BaseDraw.RectDrawObj2;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.MultipleGradientPaint;
import java.awt.Point;
import java.awt.RadialGradientPaint;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.text.DecimalFormat;

public class RotateButtonDraw extends RectDrawObj2 {
    private boolean        dragging = false;              // 是否正在移动游标 
    private Point2D        dragStartPoint;                // 移动游标的拖拽起始点 
    private double         dragStartValue;                // 拖动开始时的游标数值

    private Color buttonColor = Color.WHITE;
    private Color buttonGradientColor = Color.BLACK;
    /**
     * Radius in pixels of the adjuster disc and of its press hit area; its drawn gradient has
     * twice this radius.
     */
    private int adjusterSize = 5;                          // 调整器尺寸 

    private double minValue = 0;                           // 刻度最小值
    private double maxValue = 1000;                        // 刻度最大值
    /**
     * Arc angles are in degrees, counted counterclockwise on screen from the positive x axis
     * because y is negated when drawing, so 0..180 spans the upper half of the knob.
     */
    private double arcStart = 0;                           // 圆弧起始端
    private double arcEnd = 180;                           // 圆弧结束端
    private int mainTickCount = 5;                         // 主刻度个数 
    private int subTickCount = 5;                          // 每两个主刻度之间的副刻度个数 
    private Color scaleColor = Color.WHITE;                // 刻度颜色 
    private Color labelColor = Color.WHITE;                // 刻度标注颜色 
    private Font labelFont = new Font(RM.getFontType("宋体") , Font.PLAIN, 13);
    private int mainTickLength = 10;                       // 主刻度尺寸
    /**
     * Applied with integer division, so a 10-pixel main tick at 50% gives 5-pixel sub ticks.
     */
    private int subTickRatio = 50;                         // 副刻度占主刻度的比例% 
    private int direction = DIRECTION_FORWARD;             // 游标方向
    private int labelPrecision = 0;                        // 标注精度(2=#.00、1=#.0、0=#)
    private int labelOffset = 12;                          // 刻度标注与刻度方向的距离
    /**
     * Kept within minValue..maxValue by drag clamping, but setValue stores whatever it is given.
     */
    private double value = 0;

    /**
     * When empty, dragging writes no variable.
     */
    private String bindVariable = "";

    public RotateButtonDraw(){
        // The same 42 is what getEventList reports and what runEventScript looks up.
        super(42);
    }
    public RotateButtonDraw (Point2D p1, Point2D p2) {
        super(42, p1, p2);
    }
    public RotateButtonDraw(Rectangle2D r) {
        super(42, r);
    }
    private static final int  DIRECTION_REVERSE = 0;       // 数值增大时游标从圆弧结束端转向起始端
    private static final int  DIRECTION_FORWARD = 1;       // 数值增大时游标从圆弧起始端转向结束端

    /**
     * Dispatches on message.kind and always returns 0; a disabled knob ignores every message, and
     * kinds 4 and 5 do nothing beyond that check.
     */
    @Override
    public int DefaultMessageProcess(DrawObject message) {
        if(!isEnable()) return 0;
        
        switch(message.kind){
            case 1: // 按下：判断是否开始拖动
                if(!isEnable()) return 0; 
                
//              如果起始拖动点在调整器图形上，则认为开始了拖动。 
                double valuetmp = (value-minValue)/(float)(maxValue-minValue);
                // valuetmp is the value's fraction of the range: 250 on 0..1000 gives 0.25, so
                // forward gives 0 + 180 × 0.25 = 45° and reverse gives 180 + (0 − 180) × 0.25 =
                // 135°.
                double tetatmp=0;
                if (direction == DIRECTION_FORWARD) {
                    tetatmp = arcStart+(arcEnd-arcStart)*valuetmp;
                } else {    // DIRECTION_REVERSE
                    tetatmp = arcEnd+(arcStart-arcEnd)*valuetmp;
                }
                Rectangle2D tmp = this.GetRect(1);//获取旋钮的尺寸
                // The adjuster sits at 60% of half the knob width from the centre; drawDial uses
                // the same 0.6, so both must change together.
                double lenX=(tmp.getWidth()/2)*0.6;
                double x=lenX*Math.cos(Math.toRadians(tetatmp))+tmp.getCenterX();
                // y is subtracted because screen y grows downward, which makes angles turn
                // counterclockwise on screen.
                double y=-lenX*Math.sin(Math.toRadians(tetatmp))+tmp.getCenterY();

                // A press outside this circle leaves dragging false, so the moves that follow are
                // ignored.
                if(new Ellipse2D.Double((float) x - adjusterSize,
                        (float) y - adjusterSize,
                        2 * adjusterSize, 2 * adjusterSize).contains(
                        ((DrawObject.PointDrawObject)message).location)) {
                    dragging = true;
                    dragStartPoint = new Point(((DrawObject.PointDrawObject)message).location);
                    // The drag starts from the press point and press value; each move then makes
                    // its own point and value the base for the next move.
                    dragStartValue = value;
                }
                break;
            case 2: // 松开：结束拖动
                if(!isEnable()) return 0;
                // The knob bounds are repainted on release even when no drag took place.
                Rectangle2D rect = this.GetRect(1);
                message.panel.repaint(rect.getBounds());
                dragging = false;
                break;
            case 4:
                if(!isEnable()) return 0;
                break;
            case 5:
                if(!isEnable()) return 0;
                break;
            case 7: // 移动：拖动中则按转过的角度调整数值
                if(!isEnable()) return 0;
                if(!dragging) return 0;
                Rectangle2D arcRect = this.GetRect(1);
                // ajust is value per degree of arc: (1000 − 0) / (180 − 0) ≈ 5.56. Reverse negates
                // it, so turning toward arcEnd lowers the value.
                double ajust=(float)(maxValue-minValue)/(arcEnd-arcStart);
                if (direction == DIRECTION_REVERSE) ajust = -ajust;
                double valu;
                Point p = ((DrawObject.PointDrawObject)message).location;
                // atan2 with y negated gives a counterclockwise angle in −180..180 degrees; both
                // angles are then moved into 0..360.
                double d1 = Math.atan2(0-(dragStartPoint.getY() - arcRect.getCenterY()), 
                                        dragStartPoint.getX() - arcRect.getCenterX());
                double d2 = Math.atan2(0-(p.getY() - arcRect.getCenterY()), 
                                        p.getX() - arcRect.getCenterX());
                double d1d = Math.toDegrees(d1);
                double d2d = Math.toDegrees(d2);
                if(d2d < 0) d2d+=360;
                if(d1d < 0) d1d+=360;
                // The difference is wrapped into −180..180 so that crossing 0° counts as a small
                // turn: going from 350° to 10° gives −340, then +360 = 20.
                double dd = d2d - d1d;
                if (dd > 180) dd -= 360;
                else if (dd < -180) dd += 360;
                // The new value is the base value plus degrees turned times value per degree.
                // For 0..1000 over 0..180°, a drag from 90° to 45° gives 500 + 5.56 × (-45) ≈ 250.
                valu=dragStartValue+ajust*dd;
                // Because the clamped value becomes the next base, dragging past an end does not
                // pile up, and turning back moves the value at once.
                if (valu < minValue) {
                    valu = minValue;
                }
                if (valu > maxValue) {
                    valu = maxValue;
                }
                dragStartPoint = new Point(p);
                dragStartValue = valu;
                // 数值变化时才触发事件和重绘。 
                if (valu != value) {
                    value = valu;
                    // Runs the script registered for event 42, if one is set.
                    runEventScript(this, value, value);
                    
                    //如果当前驱动了环境则需要向环境中写入数值
                    if (bda != null && bindVariable.length() > 0) {
                        // Written only when bda is set and a variable is bound, and narrowed to
                        // float.
                        bda.varProvider.setVar(bindVariable, (float) value);
                    }
                    // 重绘旋钮。 
                    Rectangle2D rect2 = this.GetRect(1);
                    message.panel.repaint(rect2.getBounds());
                }
                break;
        }
        return 0;
    }

    /**
     * Returns the stored value; nothing is recomputed.
     */
    public double getValue() {
        return value;
    }

    /**
     * Stores the value without clamping, repainting, running the script or writing the bound
     * variable.
     */
    public void setValue(double value) {
        this.value = value;
    }
    
    @Override
    public boolean canOperate(){
        return true;
    }

    @Override
    public Object Clone(boolean addToDraw) {
        RotateButtonDraw ob = new RotateButtonDraw();
        ob.Copy(this, addToDraw);
        return ob;
    }

    @Override
    public boolean Copy(Object com, boolean addToDraw) {
        super.Copy(com, addToDraw);
        RotateButtonDraw button = (RotateButtonDraw)com;

        this.direction = button.direction;
        this.mainTickCount = button.mainTickCount;
        this.subTickCount = button.subTickCount;
        this.arcStart = button.arcStart;
        this.arcEnd = button.arcEnd;
        this.mainTickLength = button.mainTickLength;
        this.subTickRatio = button.subTickRatio;
        this.labelColor = button.labelColor;
        this.labelFont = button.labelFont;
        this.scaleColor = button.scaleColor;
        this.labelPrecision = button.labelPrecision;
        this.maxValue = button.maxValue;
        this.minValue = button.minValue;
        this.labelOffset = button.labelOffset;
        this.buttonColor = button.buttonColor;
        this.buttonGradientColor = button.buttonGradientColor;
        this.adjusterSize = button.adjusterSize;
        this.value = button.value;
        this.bindVariable = button.bindVariable;
        
        return true;
    }

    /**
     * Draws the main ticks with their labels and the sub ticks just outside a circle slightly
     * larger than the knob, then fills the knob and then the adjuster over it. Sizes come from the
     * rect width, so a non-square rect still gives a round knob.
     */
    private void drawDial(Graphics2D g, Rectangle2D rect) {
        // Growing by 2 on each side adds 4 to the width, so ticks start 2 pixels outside the
        // knob's edge.
        Rectangle rectInt = rect.getBounds();
        rectInt.grow(2, 2);
        int radiusInt = rectInt.width/2;

        double radius = 0;
        double divider = 0;
        // With the defaults, (1000 − 0) / 5 = 200 value units between main ticks.
        double interval = (maxValue - minValue) / mainTickCount;    // 主刻度之间的数值间隔 
        double divValue = 0;
        String labelValue = "";

        Object translateConfig = null;
        Object labelRotateConfig = null;
        Object labelShowConfig = null;
        Object margin = null;

        // 仪表所绘制的矩形中心的坐标。 
        Point2D center = new Point2D.Double(rect.getCenterX(), rect.getCenterY());
        // 保存要绘制的点的临时点对象。 
        Point2D tempPoint1 = new Point2D.Double(0, 0);
        Point2D tempPoint2 = new Point2D.Double(0, 0);
        final Point2D tempPoint3 = new Point2D.Double(0, 0);

        // With the defaults, 180 / 5 = 36° between main ticks and 36 / 5 = 7.2° between sub ticks.
        final double intervalValue = (arcEnd - arcStart) / (mainTickCount);  // 主刻度间隔角度

        double subIntervalValue = intervalValue / (subTickCount);          // 副刻度间隔角度。

        // 副刻度长度 
        final int subScaleLength = (mainTickLength * subTickRatio) / 100;

        FontRenderContext frc = g.getFontRenderContext();

        g.setStroke(new BasicStroke());

        // 绘制主刻度和标注。 
        for(int i = 0; i <= mainTickCount; i++) {
            // 绘制主刻度。
            g.setColor(scaleColor);
            tempPoint1.setLocation(center.getX() + radiusInt * Math.cos(Math.toRadians(arcStart + i * intervalValue)), center.getY() - radiusInt * Math.sin(Math.toRadians(arcStart + i * intervalValue)));
            tempPoint2.setLocation(center.getX() + (radiusInt + mainTickLength) * Math.cos(Math.toRadians(arcStart + i * intervalValue)), center.getY() - (radiusInt + mainTickLength) * Math.sin(Math.toRadians(arcStart + i * intervalValue)));
            g.drawLine((int)tempPoint1.getX(), (int)tempPoint1.getY(), (int)tempPoint2.getX(), (int)tempPoint2.getY());

            //标注
            if (direction == DIRECTION_FORWARD) {
                // Forward labels run 0, 200, …, 1000 from arcStart; reverse labels run 1000 down
                // to 0 from arcStart.
                divValue = minValue + interval * i;
                labelValue = formatString(divValue);
            } else if(direction == DIRECTION_REVERSE) {
                divValue = minValue + interval * (mainTickCount - i);
                labelValue = formatString(divValue);
            }

            if(labelValue.length() != 0) {
                g.setColor(labelColor);

                // 绘制标注。
                tempPoint3.setLocation(center.getX() + (radiusInt + mainTickLength + labelOffset) * Math.cos(Math.toRadians(arcStart + i * intervalValue)), center.getY() - (radiusInt + mainTickLength + labelOffset) * Math.sin(Math.toRadians(arcStart + i * intervalValue)));
                TextLayout layout = new TextLayout(labelValue, labelFont, frc);
                // Centres the label horizontally on tempPoint3 and moves it down by half its
                // height so the point falls near its middle.
                layout.draw(g, (float)(tempPoint3.getX() - layout.getBounds().getWidth() / 2), (float)(tempPoint3.getY() + layout.getBounds().getHeight() / 2));
            }

            // 最后一个刻度之后就不用再绘制副刻度了。
            if(i == mainTickCount) break;
            // 绘制副刻度。 
            for(int j = 1; j < subTickCount; j++) {
                g.setColor(scaleColor);
                tempPoint1.setLocation(center.getX() + radiusInt * Math.cos(Math.toRadians(arcStart + i * intervalValue + j * subIntervalValue)), center.getY() - radiusInt * Math.sin(Math.toRadians(arcStart + i * intervalValue + j * subIntervalValue)));
                tempPoint2.setLocation(center.getX() + (radiusInt + subScaleLength) * Math.cos(Math.toRadians(arcStart + i * intervalValue + j * subIntervalValue)), center.getY() - (radiusInt + subScaleLength) * Math.sin(Math.toRadians(arcStart + i * intervalValue + j * subIntervalValue)));
                g.drawLine((int)tempPoint1.getX(), (int)tempPoint1.getY(), (int)tempPoint2.getX(), (int)tempPoint2.getY());
            }
        }

        //渲染按钮
        Point2D.Float  centerF = new Point2D.Float((float) rect.getCenterX(), (float) rect.getCenterY());
        Point2D   fpoint = this.getRotateBase();
        float[] dist = {0.0f, 1.0f};
        Color[] colors = {buttonColor, buttonGradientColor};//颜色数组和颜色分配比例 
        // The gradient starts at buttonColor at the focus from getRotateBase and reaches
        // buttonGradientColor at half the width; NO_CYCLE holds the end colour beyond that.
        RadialGradientPaint rgltg = new RadialGradientPaint(centerF, (float)rect.getWidth() / 2, fpoint, dist, colors, MultipleGradientPaint.CycleMethod.NO_CYCLE);
        g.setPaint(rgltg);
        // The circle's diameter is the rect width, centred on the rect; the height is not used.
        g.fill(new Ellipse2D.Double(
                         (float) rect.getCenterX() - rect.getWidth() / 2,
                         (float) rect.getCenterY() - rect.getWidth() / 2,
                         rect.getWidth(),
                         rect.getWidth()));

        //渲染调整器
        double valuetmp = (value-minValue)/(float)(maxValue-minValue);
        double tetatmp = 0;
        if (direction == DIRECTION_FORWARD) {
            tetatmp = arcStart+(arcEnd-arcStart)*valuetmp;
        } else {    // DIRECTION_REVERSE
            tetatmp = arcEnd+(arcStart-arcEnd)*valuetmp;
        }
        double lenX = rect.getWidth() / 2;
        lenX *= 0.6;
        double x=lenX*Math.cos(Math.toRadians(tetatmp))+rect.getCenterX();
        double y=-lenX*Math.sin(Math.toRadians(tetatmp))+rect.getCenterY();
        // The focus sits 0.75 × adjusterSize down and right of the disc centre, inside a gradient
        // twice the disc radius, which shades the disc.
        double focusx = x + 0.75 * adjusterSize;
        double fococusy = y + 0.75 *adjusterSize;
        rgltg = new RadialGradientPaint(new Point2D.Double(x, y), adjusterSize * 2, new Point2D.Double(focusx, fococusy), dist, colors, MultipleGradientPaint.CycleMethod.NO_CYCLE);
        g.setPaint(rgltg);
        g.fill(new Ellipse2D.Double(
                        (float) x - adjusterSize,
                        (float) y - adjusterSize,
                        2 * adjusterSize, 2 * adjusterSize));
    }

    @Override
    public boolean dispatchProps(String group,String name,Object val){
        if(super.dispatchProps(group, name, val)) return true;

        if (name.equals(RM.gs("主刻度个数"))){
            this.mainTickCount = (Integer) val;
        } else if (name.equals(RM.gs("副刻度个数"))){
            this.subTickCount = (Integer) val;
        } else if (name.equals(MyResourceManager.ComProperty_Arc_Start)){
            this.arcStart = ((Integer) val).intValue();
        } else if (name.equals(MyResourceManager.ComProperty_Arc_End)){
            this.arcEnd = ((Integer) val).intValue();
        } else if (name.equals(RM.gs("刻度最大值"))) {
            this.maxValue = (Double)val;
        } else if (name.equals(RM.gs("刻度最小值"))) {
            this.minValue = (Double)val;
            // Setting the minimum also moves the current value to it.
            this.value = minValue;
        } else if (name.equals(RM.gs("主刻度尺寸"))) {
            this.mainTickLength = (Integer)val;
        } else if (name.equals(RM.gs("标注精度"))) {
            this.labelPrecision = (Integer)val;
        } else if (name.equals(RM.gs("副刻度尺寸比例"))) {
            this.subTickRatio = (Integer)val;
        } else if (name.equals(RM.gs("标注颜色"))) {
            this.labelColor = (java.awt.Color)val;
        } else if (name.equals(RM.gs("标注字体"))) {
            this.labelFont = null;
            // The font is rebuilt from its name, style and size only.
            this.labelFont = new Font(((java.awt.Font)val).getFontName(), ((java.awt.Font)val).getStyle(), ((java.awt.Font)val).getSize());
        } else if (name.equals(RM.gs("刻度颜色"))) {
            this.scaleColor =(java.awt.Color)val;
        } else if (name.equals(RM.gs("刻度标注与刻度距离"))) {
            this.labelOffset = (Integer)val;
        } else  if (name.equals(RM.gs("按钮色"))){
            this.buttonColor = (Color)val;
        }else  if (name.equals(RM.gs("按钮渐变色"))){
            this.buttonGradientColor = (Color)val;
        }else  if (name.equals(RM.gs("调整器大小"))){
            this.adjusterSize = (Integer)val;
        } else if (name.equals(RM.gs("绑定模拟量"))) {
            this.bindVariable = val.toString();
        } else {
            return false;
        }

        return true;
    }
    
    @Override
    public Object getProp(String group,String name) {
        Object o = super.getProp(group, name);
        if(o!=null) return o;
        
        if (name.equals(RM.gs("主刻度个数"))){
            return this.mainTickCount;
        } else if (name.equals(RM.gs("副刻度个数"))){
            return this.subTickCount;
        } else if (name.equals(RM.gs("刻度最大值"))){
            return this.maxValue;
        } else if (name.equals(RM.gs("刻度最小值"))) {
            return this.minValue;
        } else if (name.equals(MyResourceManager.ComProperty_Arc_Start)){
            return this.arcStart;
        } else if (name.equals(MyResourceManager.ComProperty_Arc_End)){
            return this.arcEnd;
        } else if (name.equals(RM.gs("主刻度尺寸"))) {
            return this.mainTickLength;
        } else if (name.equals(RM.gs("副刻度尺寸比例"))) {
            return this.subTickRatio;
        } else if (name.equals(RM.gs("标注颜色"))) {
            return this.labelColor;
        } else if (name.equals(RM.gs("标注字体"))) {
            return this.labelFont;
        } else if (name.equals(RM.gs("刻度颜色"))) {
            return this.scaleColor;
        } else if (name.equals(RM.gs("标注精度"))) {
            return this.labelPrecision;
        } else if (name.equals(RM.gs("刻度标注与刻度距离"))) {
            return this.labelOffset;
        } else if (name.equals(RM.gs("按钮色"))) {
            return this.buttonColor;
        } else if (name.equals(RM.gs("按钮渐变色"))) {
            return this.buttonGradientColor;
        } else if (name.equals(RM.gs("调整器大小"))) {
            return this.adjusterSize;
        } else if (name.equals(RM.gs("绑定模拟量"))) {
            return this.bindVariable;
        } else {
            return null;
        }
    }

    @Override
    public boolean getPropTbl(PropertiesTblObj prop){
        super.getPropTbl(prop);
        prop.addProp(RM.gs("刻度设置"), RM.gs("刻度最大值"), "Double");
        prop.addProp(RM.gs("刻度设置"), RM.gs("刻度最小值"), "Double");
        prop.addProp(RM.gs("刻度设置"), RM.gs("主刻度个数"), "Integer");
        prop.addProp(RM.gs("刻度设置"), RM.gs("主刻度尺寸"), "Integer");
        prop.addProp(RM.gs("刻度设置"), RM.gs("副刻度个数"), "Integer");
        prop.addProp(RM.gs("刻度设置"), MyResourceManager.ComProperty_Arc_Start, "Integer");
        prop.addProp(RM.gs("刻度设置"), MyResourceManager.ComProperty_Arc_End, "Integer");
        prop.addProp(RM.gs("刻度设置"), RM.gs("副刻度尺寸比例"), "Integer");
        prop.addProp(RM.gs("刻度设置"), RM.gs("标注颜色"), "Color");
        prop.addProp(RM.gs("刻度设置"), RM.gs("标注字体"), "Font");
        prop.addProp(RM.gs("刻度设置"), RM.gs("标注精度"), "Integer");
        prop.addProp(RM.gs("刻度设置"), RM.gs("刻度颜色"), "Color");
        prop.addProp(RM.gs("刻度设置"), RM.gs("刻度标注与刻度距离"), "Integer");
        prop.addProp(RM.gs("旋钮外观设置"), RM.gs("按钮色"), "Color");
        prop.addProp(RM.gs("旋钮外观设置"), RM.gs("按钮渐变色"), "Color");
        prop.addProp(RM.gs("旋钮外观设置"), RM.gs("调整器大小"), "Integer");
        prop.addProp(RM.gs("数据绑定"), RM.gs("绑定模拟量"), MyResourceManager.Variant);
        return true;
    }

    @Override
    public boolean Load(XArchive ar, int dataType, int needCls){
        try{
            super.Load(ar, dataType, needCls);
            direction = ar.readInt();
            maxValue = ar.readDouble();
            minValue = ar.readDouble();
            mainTickCount = ar.readInt();
            subTickCount = ar.readInt();
            mainTickLength = ar.readInt();
            subTickRatio = ar.readInt();
            arcStart = ar.readDouble();
            arcEnd = ar.readDouble();
            labelColor = (Color)ar.readObject();
            labelFont = (Font)ar.readObject();
            scaleColor =(Color)ar.readObject();
            labelPrecision = ar.readInt();
            labelOffset = ar.readInt();
            buttonColor = (Color)ar.readObject();
            buttonGradientColor = (Color)ar.readObject();
            adjusterSize = ar.readInt();
            this.value = minValue;
            if (needCls >= 435) {
                this.bindVariable = ar.readString();
            }
        }catch (IOException e){
            return false;
        }catch (ClassNotFoundException e){

        }
        return true;
    }

    @Override
    public boolean Save(XArchive ar, int dataType, int needCls){
        try{
            super.Save(ar, dataType, needCls);
            ar.writeInt(direction);
            ar.writeDouble(maxValue);
            ar.writeDouble(minValue);
            ar.writeInt(mainTickCount);
            ar.writeInt(subTickCount);
            ar.writeInt(mainTickLength);
            ar.writeInt(subTickRatio);
            ar.writeDouble(arcStart);
            ar.writeDouble(arcEnd);
            ar.writeObject(labelColor);
            ar.writeObject(labelFont);
            ar.writeObject(scaleColor);
            ar.writeInt(labelPrecision);
            ar.writeInt(labelOffset);
            ar.writeObject(buttonColor);
            ar.writeObject(buttonGradientColor);
            ar.writeInt(adjusterSize);
            ar.writeString(this.bindVariable);
        }catch (IOException e){
            return false;
        }
        return true;
    }

    @Override
    public void Render(Graphics2D g, Rectangle2D drawRect, DrawContext context) {
        drawDial(g, drawRect);
    }
    @Override
    public void Render(Graphics2D g, double SCALE, DrawContext context) {
        Render(g, this.GetRect(SCALE), context);
    }
    @Override
     public void SetDrawContext(Object bda) {
    }
    
    /**
     * Precision 0 truncates toward zero through an int cast: 12.7 gives "12" and −0.5 gives "0".
     * Otherwise the pattern is "#." plus one zero per digit, so precision 2 gives "#.00".
     */
    public String formatString(double value){
        String ret = "";
        if(labelPrecision == 0){
            ret = String.valueOf((int)value);
        }else{
            String pattern = "#.";
            for (int i = 0; i < labelPrecision; i++) {
                pattern += "0";
            }
            DecimalFormat decimalFormat1 = new DecimalFormat(pattern);
            ret = decimalFormat1.format(value);

            // "#.00" prints no leading zero, so 0.5 becomes ".50" and is fixed to "0.50", and −0.5
            // becomes "-.50" and is fixed to "-0.50".
            if(ret.startsWith(".")) ret = "0" + ret;
            else if(ret.startsWith("-."))  ret = "-0" + ret.substring(1);
        }
        return ret;
    }

    @Override
    public int[] getEventList(){
        return new int[]{42};
    }

    /**
     * Runs the script of this object's event 42, with this knob as its context, only when the
     * event exists, bda and its scriptInterface are set and the script is not empty. The event
     * process is cast to GSScriptProcess.
     */
    private void runEventScript(BaseDrawOb param, double good, double bad){
        GSEventProcess eventProcess = param.getEventProcess(42);
        if(eventProcess!=null && bda != null && bda.scriptInterface != null){
            String script = ((GSEventProcess.GSScriptProcess)eventProcess).script;
            if(script!=null && script.length()>0) {
                bda.scriptInterface.runScript(script,this);
            }
        }
    }
}
