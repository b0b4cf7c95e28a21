/*
 * Animates a flowing dashed line or a chain of arrowheads along a drawing object, driven by
 * expressions evaluated on each tick. driverIt evaluates the direction, speed and visibility
 * expressions and advances iCounter as a moving phase. It registers this driver as the object's
 * flow-render interface through dispatchProps, then requests a repaint through
 * onPropChangedNotify. draw turns iCounter into the dash phase of a BasicStroke, or into the
 * offset of the inner DashedStroke, which tiles arrow shapes along the flattened outline. getProp,
 * dispatchProps, Copy, Load and Save handle the same configurable fields, and Load reads them in
 * the order Save writes them.
 */
package RalraVio.GUI.Driver;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.XProperty;
import RalraVio.Base.ExpressionParser;
import RalraVio.Base.IntRangeTable;
import RalraVio.Base.PropertyValue;
import RalraVio.GUI.BaseDraw.SimpleDrawOb;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.DCSDriver;
import RalraVio.GUI.DrawHandler;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.FlatteningPathIterator;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FlowStrokeDriver extends DCSDriver implements DrawHandler {
    public int length;//流块长度
    public int width;//线条宽度
    public int gap;//块间隔
    public Color color;//颜色
    public String directionExpr;//流动方向控制参数表达式
    private boolean reversed;//是否反向流动
    public String speedExpr;//流动速度控制参数表达式
    private IntRangeTable speedSettings;//速度区间
    /**
     * Phase shared by driverIt and draw: driverIt advances it by speed on each running tick, and
     * draw uses it as the BasicStroke dash phase or the DashedStroke offset; it goes back to 0
     * whenever speed or running state changes.
     */
    private int iCounter;//计数内部
    private int speed;//速度
    private boolean showArrow;//是否显示成箭头
    private boolean running;//是否运行中
    
    /**
     * Defaults give 3-pixel dashes with 2-pixel gaps, 2 pixels wide, advancing 3 per tick, drawn
     * as arrows and not yet running; the driver type and mode codes are set for the base class.
     */
    public FlowStrokeDriver()
    {
        length = 3;
        width =2;
        gap =2;
        color = Color.red;
        directionExpr = "";
        reversed = false;
        speedExpr ="";
        speedSettings = new IntRangeTable(); 
        iCounter = 0;
        speed =3;
        showArrow = true;
        running = false;
     
        iDriverType = 118;
        iDriverMode = 0;
    }
    
    @Override
    public void startDriver(BaseDrawOb obj)
    {
        super.startDriver(obj);
    }
    
    public void reset(XProperty XP)
    {
        // Clearing running and removing the flow-render interface means the next driverIt tick
        // sees a state change and registers this driver again if the object should run.
        running = false;
        XP.dispatchProps("", RM.gs("设置流动渲染接口"),null);        
    }
    

    public void draw(Graphics2D gr,SimpleDrawOb dob)
    {
        float width2 = (float)width;
        // Widths under 1 are raised to 1 so the dashes stay visible; only the BasicStroke uses
        // this width, because the arrow size comes from length and width in createArrow.
        if ((float)width < 1.0F) width2 = 1.0F;            
            
        float[] stride = {length, gap};
        Stroke dashedLine;
        // The dash pattern alternates length on and gap off; using iCounter as the dash phase
        // shifts the pattern along the path, which makes it appear to flow.
        if(!showArrow) dashedLine = new BasicStroke(width2, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1.0F, stride, iCounter);
        else dashedLine = null;
        if (dob.IsLineObj())
        {
            Point2D[] points = dob.getLineShape().getScaledPoints(1.0);
            
            // The arrow's anchor point has no effect on placement because DashedStroke recentres
            // each shape on its bounds centre; gap becomes the distance between arrow centres.
            if(showArrow) dashedLine = new DashedStroke(new Shape[] {createArrow(points[0])} , gap, iCounter);
            
            GeneralPath path = new GeneralPath();
            // Point order decides which way the phase moves, so reversed flow builds the same
            // polyline from the last point back to the first; coordinates are truncated to int.
            if(!reversed){
                for (int i = 0; i < points.length; i++) {
                    if (i == 0) {
                        path.moveTo((int) points[0].getX(), (int) points[0].getY());
                    } else {
                        path.lineTo((int) points[i].getX(), (int) points[i].getY());
                    }
                }
            }else{
                for (int i = points.length-1; i >= 0; i--) {
                    if (i == points.length-1) {
                        path.moveTo((int) points[points.length-1].getX(), (int) points[points.length-1].getY());
                    } else {
                        path.lineTo((int) points[i].getX(), (int) points[i].getY());
                    }
                }
            }
            gr.setStroke(dashedLine);
            gr.setColor(color);
            gr.draw(path);
     
            
        }else
        {            
            // Non-line objects are stroked along their own outline, so reversed has no effect
            // here.
            Shape shape = dob.ToShape(1.0);
            
            if(showArrow) dashedLine = new DashedStroke(new Shape[] {createArrow(new Point(shape.getBounds().x, shape.getBounds().y))} , gap, iCounter);
            
            gr.setStroke(dashedLine);
            gr.setColor(color);
            gr.draw(shape);
        }                   
    }   
  
    public void driverIt(BaseDrawOb obj)
    {
        Object result = null;
        
        //检查流动方向控制
        if(directionExpr.length()>0){
            // A null result leaves the current direction unchanged; any value that converts to
            // true means forward flow.
            result = calcResult(directionExpr,obj);
            if(result!=null){//true为正向;false为反向
                if(PropertyValue.toBoolean(result))reversed = false;
                else reversed = true;
            }
        }
        
        //检查速度控制参数
        if(speedExpr.length()>0){
            result = calcResult(speedExpr,obj);
            if(result!=null){
                // The numeric result is looked up in speedSettings; a null from the table keeps
                // the current speed, and only a different speed restarts the phase at 0.
                Object obj2 = speedSettings.getValueInRange(PropertyValue.toDouble(result));
                if(obj2!=null){
                    if((Integer)obj2!=speed){
                        speed = (Integer)obj2;
                        iCounter = 0;
                    }
                }
            }
        }
        
        //检查可见表达式，如果没有表达式则假为可视
        result = calcResult(obj);
        if(result != null) {
            boolean flag = PropertyValue.toBoolean(result);
            
            // The render interface is touched only when running changes, so registration happens
            // once per transition rather than on every tick.
            if (flag != running){
                running = flag;
                //注册或取消流动渲染接口
                if (running) {
                    obj.dispatchProps("", RM.gs("设置流动渲染接口"), this);
                } else {
                    obj.dispatchProps("", RM.gs("设置流动渲染接口"),null);
                }
                obj.getBDA().sourceData.onPropChangedNotify(obj);
                iCounter = 0;
            }else if(running){
                // The phase advances by speed until it passes width+gap and then wraps to 0; with
                // width 2, gap 2 and speed 3 it cycles 0, 3, 6, 0.
                if(iCounter<=width+gap) iCounter+=speed;
                else iCounter = 0;
                obj.getBDA().sourceData.onPropChangedNotify(obj);
            }
        } else{
            // With no visibility expression, the object is made visible once and treated as
            // running. Later ticks advance the phase.
            if(running) {
                if(iCounter<=width+gap) iCounter+=speed;
                else iCounter = 0;
                obj.getBDA().sourceData.onPropChangedNotify(obj);
                return;
            }
            
            // First tick without a result: make the object visible, register as render interface
            // and start from phase 0; the early return above stops this from repeating.
            running = true;
            //设为可视
            obj.dispatchProps("", RM.gs("可视"), running);
            obj.dispatchProps("", RM.gs("设置流动渲染接口"), this);
            iCounter = 0;

            obj.getBDA().sourceData.onPropChangedNotify(obj);
        }  
    }
        
    /**
     * Adds the nine flow properties under this driver's name after the base class entries; the
     * keys must match those compared in getProp and dispatchProps.
     */
    public boolean getPropTbl(PropertiesTblObj PT)
    {
        if (PT == null) return false;
       
        super.getPropTbl(PT);       
        
        PT.addProp(getDriverName(), RM.gs("流体长度"), "Integer");
        PT.addProp(getDriverName(), RM.gs("流体宽度"), "Integer");
        PT.addProp(getDriverName(), RM.gs("流体块间隔"), "Integer");
        PT.addProp(getDriverName(), RM.gs("流动方向控制参数"), MyResourceManager.Expr);
        PT.addProp(getDriverName(), RM.gs("流体颜色"), "Color");
        PT.addProp(getDriverName(), RM.gs("流动速度"), "Integer");
        PT.addProp(getDriverName(), RM.gs("流动速度控制参数"), MyResourceManager.Expr);
        PT.addProp(getDriverName(), RM.gs("流动速度控制设置"), MyResourceManager.IntEnum);        
        PT.addProp(getDriverName(), RM.gs("流体显示为箭头"), "Boolean");  
        
        return true;
    }
    
    public Vector getVarList()
    {
        // Variables from the main, direction and speed expressions are concatenated, so a name
        // used in more than one expression appears more than once.
        Vector varList =ExpressionParser.extractVariables(strDriverExpr);
        
        if(directionExpr.length()>0){
            varList.addAll(ExpressionParser.extractVariables(directionExpr));
        }
        if(speedExpr.length()>0){
            varList.addAll(ExpressionParser.extractVariables(speedExpr));
        }
    
        return varList;             
    }
    
    public void varRepalce(String str_old,String str_new)
    {
        super.varRepalce(str_old, str_new);
        
        // The lookbehind rejects a match preceded by a word character or dot, and the lookahead
        // rejects one followed by a word character, so only whole names change;
        // UNICODE_CHARACTER_CLASS extends \w to non-ASCII letters. Renaming a to b turns a+ab+x.a
        // into b+ab+x.a, and quoteReplacement keeps $ and \ in the new name literal.
        if(directionExpr.length()>0) directionExpr = Pattern.compile("(?<![\\w.])" + Pattern.quote(str_old) + "(?!\\w)",
                Pattern.UNICODE_CHARACTER_CLASS).matcher(directionExpr)
                .replaceAll(Matcher.quoteReplacement(str_new));
        if(speedExpr.length()>0) speedExpr = Pattern.compile("(?<![\\w.])" + Pattern.quote(str_old) + "(?!\\w)",
                Pattern.UNICODE_CHARACTER_CLASS).matcher(speedExpr)
                .replaceAll(Matcher.quoteReplacement(str_new));
    }           
           
    
    //获得属性
    public Object getProp(String strCateg, String strProp)
    {
        Object obj;
        
        // Base-class properties take precedence; the flow properties are checked only when the
        // base returns null, and numeric and boolean fields come back boxed.
        obj = super.getProp(strCateg, strProp);
        if (obj != null) {
            return obj;
        }
        
        if (strProp.equals(RM.gs("流体长度"))) {
            return length;
        } else if (strProp.equals(RM.gs("流体宽度"))) {
            return width;
        } else if (strProp.equals(RM.gs("流体块间隔"))) {
            return gap;
        }else if (strProp.equals(RM.gs("流动方向控制参数"))) {
            return directionExpr;
        }else if (strProp.equals(RM.gs("流体颜色"))) {
            return color;
        }else if (strProp.equals(RM.gs("流动速度"))) {
           return speed;                
        }else if (strProp.equals(RM.gs("流动速度控制参数"))) {
           return speedExpr;                
        } else if (strProp.equals(RM.gs("流动速度控制设置"))) {
           return speedSettings;                
        }else if (strProp.equals(RM.gs("流体显示为箭头"))) {
           return showArrow;                
        }

        return null;
    }
    
    
    //设置属性
    public boolean dispatchProps(String strCateg, String strProp, Object Val)
    {
        // Null values are refused outright; once the base class declines, each value is cast
        // directly, so a value of the wrong type throws ClassCastException.
        if (Val == null) {
            return false;
        }

        if(super.dispatchProps(strCateg, strProp, Val)) return true;
               
        if (strProp.equals(RM.gs("流体长度"))) {
            length = (Integer) Val;
        } else if (strProp.equals(RM.gs("流体宽度"))) {
            width = (Integer) Val;
        } else if (strProp.equals(RM.gs("流体块间隔"))) {
            gap = (Integer) Val;
        } else if (strProp.equals(RM.gs("流动方向控制参数"))) {
            directionExpr = Val.toString();
        } else if (strProp.equals(RM.gs("流体颜色"))) {
            color = (Color) Val;
        }  else if (strProp.equals(RM.gs("流动速度"))) {
            speed = (Integer) Val;           
        }else if (strProp.equals(RM.gs("流动速度控制参数"))) {
           speedExpr = Val.toString();                
        } else if (strProp.equals(RM.gs("流动速度控制设置"))) {
           // The table is copied into the existing speedSettings rather than replacing the
           // reference, so the driver keeps the same table object.
           speedSettings.copyFrom((IntRangeTable) Val);                
        }else if (strProp.equals(RM.gs("流体显示为箭头"))) {
           showArrow = (Boolean)Val;                
        } else {
           
           return false;
        }

        return true;
    }
    
    //拷贝流动渲染接口数据
    public boolean Copy(Object obj, boolean bAll)
    {   
        super.Copy(obj, bAll);        
        
        // The cast requires obj to be a FlowStrokeDriver; only configuration is copied, and
        // runtime state (reversed, iCounter, running) stays as it was on this object.
        FlowStrokeDriver other = (FlowStrokeDriver) obj;
        this.length = other.length;
        this.width =other.width;
        this.gap =other.gap;
        this.directionExpr = other.directionExpr;
        this.color =other.color;
        this.speed =other.speed;
        this.speedExpr = other.speedExpr;
        this.speedSettings.copyFrom(other.speedSettings);
        this.showArrow = other.showArrow;
        
        return true;
    }
    
    //克隆本对象的数据到一个新对象中
    public Object Clone(boolean bAll)
    {
        FlowStrokeDriver ftd = new FlowStrokeDriver();
        // bAll is not passed on; the new driver always receives a full Copy.
        ftd.Copy(this, true);

        return ftd;
    }

    //载入流动渲染接口的数据（辅助函数）
    public void Load(XArchive ar, int row, int level)
    {
        try
        {
            super.Load(ar, row, level);
            
            // Fields must be read in exactly the order Save writes them; showArrow is read only
            // when level is at least 499, otherwise it keeps its current value. Read errors are
            // swallowed, leaving fields not yet read unchanged.
            length = ar.readInt();
            width = ar.readInt();
            speed = ar.readInt();
            gap = ar.readInt();
            directionExpr = ar.readString();
            speedExpr = ar.readString();       
            color = (Color) ar.readObject();
            if(level >=499) showArrow = ar.readBoolean();
            
            speedSettings.Load(ar);
        } catch (ClassNotFoundException e) {
        } catch (IOException ex) {
        }
    }

    /**
     * The write order here defines the archive layout that Load reads back; an IOException stops
     * writing partway without being reported.
     */
    public void Save(XArchive ar, int row, int level) {
        try {
            super.Save(ar, row, level);
            
            ar.writeInt(length);
            ar.writeInt(width);
            ar.writeInt(speed);
            ar.writeInt(gap);           
            ar.writeString(directionExpr);
            ar.writeString(speedExpr);
            ar.writeObject(color);
            ar.writeBoolean(showArrow);
            speedSettings.Save(ar);
        } catch (IOException ex) {
        }
    }  
    
    /**
     * Builds a triangle pointing along +x: its base runs from p down width pixels, with the tip
     * length pixels ahead at mid-height. width/2 is integer division, so width 3 puts the tip 1
     * pixel down, not 1.5.
     */
    private Shape createArrow(Point2D p) {
        GeneralPath result = new GeneralPath();
        result.moveTo(p.getX(), p.getY());
        result.lineTo(p.getX() + length, p.getY() + width/2);
        result.lineTo(p.getX(), p.getY() + width);
        result.closePath();
        return result;
    }
    
     /**
      * Stroke that places copies of the given shapes at fixed spacing along the path instead of
      * outlining it, each rotated to the local segment direction; offset shifts where the first
      * shape falls, and draw feeds it from iCounter to animate the arrows.
      */
     public class DashedStroke implements Stroke{
    private Shape[] shapes;
    private float spacing;
    private boolean closed = false;
    private boolean looping = true;
    private AffineTransform transform = new AffineTransform();
    private static final float unitScale = 1;
    private int offset;
    /**
     * Creates a dashed stroke using a series of shapes to tile
     * the stroked path.
     * @param shape the Shape to trace
     * @param spacing the spacing between shapes
     */
    public DashedStroke(Shape shape, float spacing, int offset) {
        this(new Shape[] {shape}, spacing,offset);
    }
    /**
     * Creates a dashed stroke using a series of shapes to tile
     * the stroked path.
     * @param shapes an array of Shapes to trace
     * @param spacing the spacing between shapes
     */
    public DashedStroke(Shape[] shapes, float spacing, int offset) {
        this.spacing = spacing;
        this.shapes = new Shape[shapes.length];
        this.offset = offset;
        // Each shape is moved so its bounds centre sits at the origin, which lets
        // createStrokedShape place and rotate it about its centre; the transform field serves as
        // shared scratch.
        for(int i = 0; i < this.shapes.length; i++) {
            Rectangle2D bounds = shapes[i].getBounds2D();
            transform.setToTranslation(-bounds.getCenterX(),
                            -bounds.getCenterY());
            this.shapes[i] = transform.
                            createTransformedShape(shapes[i]);
        }
    }
    /**
     * Constructs an outline of a Shape to be stroked
     * using a set of Shapes in a similar manner to a
     * Dashed Stroke.
     * @param shape the Shape to stroke
     */
    public Shape createStrokedShape(Shape shape) {
        GeneralPath result = new GeneralPath();
        // Curves are flattened to straight segments with flatness 1, so only MOVETO, LINETO and
        // CLOSE segments reach the switch.
        PathIterator it = new FlatteningPathIterator(
                        shape.getPathIterator(null), unitScale);
        float points[] = new float[6];
        float moveX = 0, moveY = 0;
        float lastX = 0, lastY = 0;
        float thisX = 0, thisY = 0;
        int type = 0;
        float next = 0;
        int currentShape = 0;
        boolean first = true;
        int numShapes = shapes.length;
        float factor = unitScale;

        // With looping on, currentShape wraps back to 0, so the loop normally ends only when the
        // path iterator is done.
        while(currentShape < numShapes&& !it.isDone()) {
            type = it.currentSegment(points);
            switch(type){
                case PathIterator.SEG_MOVETO:
                    moveX = lastX = points[0];
                    moveY = lastY = points[1];
                    result.moveTo(moveX, moveY);
                    // Each new subpath restarts the carried distance at 0.
                    next = 0;
                    first = true;
                    break;
                case PathIterator.SEG_CLOSE:
                    // CLOSE is handled as a line back to the subpath's starting point.
                    points[0] = moveX;
                    points[1] = moveY;
                    // Fall into....
                case PathIterator.SEG_LINETO:                	
                    thisX = points[0];
                    thisY = points[1];
                    float dx = thisX-lastX;
                    float dy = thisY-lastY;
                    float distance = (float)
                                Math.sqrt(dx*dx + dy*dy);
                    // the offset is added again on every segment
                    float position = next+(offset%spacing);
                    // Example: spacing 2 and offset 3 give a remainder of 1; on a 4-unit segment
                    // shapes land at 1 and 3, position ends at 5 and next becomes 1, so the
                    // following segment starts at 1+1 = 2. With spacing 0 the remainder is NaN and
                    // no shape is placed.
                    if (distance >= position) {
                        float r = 1.0f/distance;
                        float angle = (float)Math.atan2(dy, dx);
                        while (currentShape < numShapes&& distance >= position){
                            // Point at distance position along the segment, with r turning dx and
                            // dy into a unit direction.
                            float x = lastX + (position*dx*r);
                            float y = lastY + (position*dy*r);    
                            transform.setToTranslation(x, y);
                            transform.rotate(angle);
                            result.append(transform.createTransformedShape(shapes[currentShape]) ,false);
                            position += spacing;
                            currentShape++;
                            if(looping)
                                currentShape %= numShapes;
                        }
                    }
                    // Carries the overshoot past this segment's end into the next one, so spacing
                    // continues across joins between segments.
                    next = position -distance;
                    first = false;
                    lastX = thisX;
                    lastY = thisY;
                    break;
                }
                it.next();
            }
        return result;
    }
  }    
}
