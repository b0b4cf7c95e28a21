/*
 * A decision shape for the flowchart editor, drawn as a diamond. It has one incoming connector at
 * the top and two outputs, If at the bottom and Else on the right. At run time, setUseIfBranch
 * chooses which output getNextShape follows, and Else is the default. appendInfo turns the block
 * into an if/else script by recursing into the shapes the two ports lead to. The condition text is
 * stored in expression, edited through the property table, and written after the base shape data
 * by Save and read in the same order by Load.
 */
package RalraVio.flowchart;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.GUI.PositionedItem;
import RalraVio.GUI.TextLayoutPainter;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;

/**
 * if/else块，也称为判断块
 */
public class IfBlock extends FlowShape {
    
    /**
     * Inserted verbatim between the parentheses of the generated if; when left empty the script
     * reads "if(){".
     */
    private String expression = "";//if的表达式
    
    //连接点
    private PositionedItem.PlainItem connector;
    //对应真分支的点
    private PositionedItem.StyledItem ifPort;
    //对应假分支的点
    private PositionedItem.StyledItem elsePort;
    
    //表达式的值，即使用if还是else，默认为使用else
    private boolean useIfBranch = false;
    
    public IfBlock()
    {
        super(47);
        this.connector = new PositionedItem.PlainItem("Connector", this, this);
        // The port names "If" and "Else" must match the strings findPoint tests, or the handles
        // get no position.
        this.ifPort = new PositionedItem.StyledItem("If", 4, this, this);
        this.elsePort = new PositionedItem.StyledItem("Else", 1, this, this);
        
        DrawGroup = "FLOWCHART";
    }
    
    public IfBlock(Point2D p1, Point2D p2)
    {
        super(47, p1, p2);
        this.connector = new PositionedItem.PlainItem("Connector", this, this);
        this.ifPort = new PositionedItem.StyledItem("If", 4, this, this);
        this.elsePort = new PositionedItem.StyledItem("Else", 1, this, this);
        this.DrawGroup = "FLOWCHART";
    }
    
    public IfBlock(Rectangle2D rc)
    {
        super(47, rc);
        this.connector = new PositionedItem.PlainItem("Connector", this, this);
        this.ifPort = new PositionedItem.StyledItem("If", 4, this, this);
        this.elsePort = new PositionedItem.StyledItem("Else", 1, this, this);
        this.DrawGroup = "FLOWCHART";
    }
    
    public String getExpression()
    {
        return expression;
    }
    
    public void setUseIfBranch(boolean useIf)
    {
        this.useIfBranch = useIf;
    }
    
    @Override
    public FlowShape getNextShape()
    {
        PositionedItem.StyledItem port;
        
        // With the default false, the Else port is followed.
        if (this.useIfBranch)
            port = this.ifPort;
        else
            port = this.elsePort;
        
        // The port's target holds the next shape in its settings; a port with no target makes this
        // return null.
        if (port != null && port.getTarget() != null)
            return (FlowShape) port.getTarget().getSettings();
        
        return null;
    }
    
    @Override
    public Point findPoint(String name)
    {
        // Positions use the unzoomed bounds. For x=10, y=20, w=80, h=40 this gives Connector
        // (50,20), If (50,60) and Else (90,40). Any other name returns null.
        Rectangle rc = GetRect(1).getBounds();
        if (name.equals("Connector"))
        {
            return new Point(rc.x + rc.width / 2, rc.y);
        }
        if (name.equals("If"))
        {
            return new Point(rc.x + rc.width / 2, rc.y + rc.height);
        }
        if (name.equals("Else"))
        {
            return new Point(rc.x + rc.width, rc.y + rc.height / 2);
        }
        
        return null;
    }
    
    @Override
    public PositionedItem.StyledItem[] getStyledItems()
    {
        // Only the two output ports are returned; the incoming connector comes from
        // getPlainItem.
        PositionedItem.StyledItem[] handles = new PositionedItem.StyledItem[2];
        handles[0] = this.ifPort;
        handles[1] = this.elsePort;
        return handles;
    }
    
    @Override
    public PositionedItem.PlainItem getPlainItem()
    {
        return this.connector;
    }
    
    @Override
    public void Render(Graphics2D g, double nZoom, RalraVio.GUI.BaseDraw.DrawContext ctx)
    {
        Rectangle2D rc = this.GetRect(nZoom);
        
        //绘制块的内容
        GeneralPath shape = new GeneralPath();
        // The diamond joins the midpoints of the top, right, bottom and left edges of the block
        // rectangle.
        shape.moveTo((float) (rc.getX() + rc.getWidth() / 2), (float) rc.getY());
        shape.lineTo((float) (rc.getX() + rc.getWidth()), (float) (rc.getY() + rc.getHeight() / 2));
        shape.lineTo((float) (rc.getX() + rc.getWidth() / 2), (float) (rc.getY() + rc.getHeight()));
        shape.lineTo((float) rc.getX(), (float) (rc.getY() + rc.getHeight() / 2));
        shape.closePath();
        
        // Filling before drawing keeps the cyan outline on top of the white body.
        g.setColor(FlowStyle.whiteColor);
        g.fill(shape);
        
        g.setColor(FlowStyle.cyanColor);
        g.setStroke(new BasicStroke(1));
        g.draw(shape);
        
        //绘制块的文字
        TextLayoutPainter.drawSingleLine(g, "IfElse", FlowStyle.defaultFont, FlowStyle.blackColor, rc.getBounds(), 2);
        
        this.drawHandles(g);
    }
    
    @Override
    public void appendInfo(StringBuilder script)
    {
        // Each connected branch appends its own script into the braces. With expression "x>1" and
        // neither port connected, the output is "if(x>1){}else{}".
        script.append("if(" + this.expression + "){"); //插入表达式
        
        if (this.ifPort.getTarget() != null)
        {
            FlowShape shapeTarget = (FlowShape) this.ifPort.getTarget().getSettings();
            
            shapeTarget.appendInfo(script);
        }
        
        script.append("}else{");
        
        if (this.elsePort.getTarget() != null)
        {
            FlowShape shapeTarget = (FlowShape) this.elsePort.getTarget().getSettings();
            
            shapeTarget.appendInfo(script);
        }
        
        script.append("}");
    }

//实现序列化接口
    @Override
    public boolean Load(XArchive ar, int ver, int mode)
    {
        // Base data is read first and the expression second, matching the order Save writes them.
        super.Load(ar, ver, mode);
        
        try
        {
            // A read failure is swallowed: the previous expression stays and Load still returns
            // true.
            this.expression = ar.readString();
        }
        catch (IOException e)
        {
        }
        
        return true;
    }

    @Override
    public boolean Save(XArchive ar, int ver, int mode)
    {
        // Only a failure writing the expression yields false; the result of super.Save is not
        // checked.
        super.Save(ar, ver, mode);

        try
        {
            ar.writeString(this.expression);
        }
        catch (IOException e)
        {
            return false;
        }

        return true;
    }

//实现设置属性和获取属性接口
    @Override
    public boolean getPropTbl(PropertiesTblObj tbl)
    {
        super.getPropTbl(tbl);
        
        //组名称
        String group = RM.gs("IfElse块");
        
        // The property name must equal the one dispatchProps and getProp compare against, since
        // all three go through RM.gs.
        tbl.addProp(group, RM.gs("If表达式"), RM.gs("设置If语句的条件表达式."), MyResourceManager.Script);
        return true;
    }
    
    @Override
    public boolean dispatchProps(String group, String name, Object value)
    {
        // Properties the base class accepts are handled there and never reach the expression
        // check.
        if (super.dispatchProps(group, name, value) == true)
        {
            return true;
        }
        
        if (name.equals(RM.gs("If表达式")))
        {
            // A null value would throw NullPointerException from toString.
            this.expression = value.toString();
            return true;
        }

        //未处理过
        return false;
    }
    
    @Override
    public Object getProp(String group, String name)
    {
        // A non-null base property value takes precedence over this block's own.
        Object obj = super.getProp(group, name);
        
        if (obj != null)
        {
            return obj;
        }
        
        if (name.equals(RM.gs("If表达式")))
        {
            return this.expression;
        }

        // Unknown property names give null.
        return null;
    }
}
