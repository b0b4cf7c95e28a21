/*
 * A loop shape drawn as an ellipse, with an incoming connector at the top and a single "continue"
 * output at the bottom. It stores two pieces of script text: the loop condition and the block to
 * run while the condition holds. Both are edited through the property table and persisted after
 * the base shape data. appendInfo adds nothing to the generated script.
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
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;

/**
 * While循环的分支块
 */
public final class WhileBlock extends FlowShape {
    
    private PositionedItem.PlainItem connector;//与前驱块的连接点    
    /**
     * The lowercase name "continue" must match the string findPoint compares against.
     */
    private PositionedItem.StyledItem continuePort;//后驱目标点
    
    private String expression; //while表达式
    /**
     * Kept as plain script text, not as a link to another shape.
     */
    private String runBlock;   //while表达式满足要求的要运行的块
    
    public WhileBlock()
    {
        super(48);
        // Both strings start empty rather than null, so the getters and getProp return "" before
        // anything is set.
        this.expression = "";
        this.runBlock = "";
        
        this.connector = new PositionedItem.PlainItem("Connector", this, this);
        this.continuePort = new PositionedItem.StyledItem("continue", 4, this, this);
        DrawGroup = "FLOWCHART";
    }
    
    public WhileBlock(Point2D p1, Point2D p2)
    {
        super(48, p1, p2);
        this.expression = "";
        this.runBlock = "";
        
        this.connector = new PositionedItem.PlainItem("Connector", this, this);
        this.continuePort = new PositionedItem.StyledItem("continue", 4, this, this);
        this.DrawGroup = "FLOWCHART";
    }
    
    public WhileBlock(Rectangle2D rc)
    {
        super(48, rc);
        this.expression = "";
        this.runBlock = "";
        
        this.connector = new PositionedItem.PlainItem("Connector", this, this);
        this.continuePort = new PositionedItem.StyledItem("continue", 4, this, this);
        this.DrawGroup = "FLOWCHART";
    }
    
    public String getExpression()
    {
        return this.expression;
    }
    
    public String getRunBlock()
    {
        return this.runBlock;
    }
    
    @Override
    public Point findPoint(String name)
    {
        // Unzoomed bounds (10,10,60,40) give Connector (40,10) and continue (40,50); any other
        // name gives null.
        Rectangle rc = GetRect(1).getBounds();
        
        if (name.equals("Connector"))
        {
            return new Point(rc.x + rc.width / 2, rc.y);
        }
        
        if (name.equals("continue"))
        {
            return new Point(rc.x + rc.width / 2, rc.y + rc.height);
        }
        
        return null;
    }
    
    @Override
    public PositionedItem.StyledItem[] getStyledItems()
    {
        // Only the outgoing port; the incoming connector comes from getPlainItem.
        PositionedItem.StyledItem[] handles = new PositionedItem.StyledItem[1];
        handles[0] = this.continuePort;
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
        Ellipse2D.Double shape = new Ellipse2D.Double(rc.getX(), rc.getY(), rc.getWidth(), rc.getHeight());
        
        // The ellipse is inscribed in the block rectangle; it is filled first so the outline stays
        // on top.
        g.setColor(FlowStyle.whiteColor);
        g.fill(shape);
        
        g.setColor(FlowStyle.cyanColor);
        g.setStroke(new BasicStroke(1));
        g.draw(shape);
        
        //绘制块的文字
        TextLayoutPainter.drawSingleLine(g, "While", FlowStyle.defaultFont, FlowStyle.blackColor, rc.getBounds(), 2);
        
        this.drawHandles(g);
    }
    
    /**
     * Adds no text and does not recurse into the shape behind continuePort.
     */
    @Override
    public void appendInfo(StringBuilder script)
    {
    }

//实现序列化接口
    @Override
    public boolean Load(XArchive ar, int ver, int mode)
    {
        // Base data comes first, then expression, then runBlock, the same order Save writes them.
        super.Load(ar, ver, mode);
        
        try
        {
            // A failed read is swallowed and Load still returns true; if the first read fails,
            // runBlock also keeps its previous value.
            this.expression = ar.readString();
            this.runBlock = ar.readString();
        }
        catch (IOException e)
        {
        }
        
        return true;
    }
    
    @Override
    public boolean Save(XArchive ar, int ver, int mode)
    {
        // Only a failure writing the two strings gives false; the result of super.Save is not
        // checked.
        super.Save(ar, ver, mode);
        
        try
        {
            ar.writeString(this.expression);
            ar.writeString(this.runBlock);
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
        String group = RM.gs("While块");
        
        // These property names must equal those compared in dispatchProps and getProp.
        tbl.addProp(group, RM.gs("While表达式"), RM.gs("设置运行While的条件."), MyResourceManager.Script);
        tbl.addProp(group, RM.gs("While运行块"), RM.gs("设置运行While的运行块."), MyResourceManager.Script);
        return true;
    }
    
    @Override
    public boolean dispatchProps(String group, String name, Object value)
    {
        // Properties the base class accepts never reach the While checks.
        if (super.dispatchProps(group, name, value) == true)
        {
            return true;
        }
        
        if (name.equals(RM.gs("While表达式")))
        {
            this.expression = value.toString();
            return true;
        }
        
        if (name.equals(RM.gs("While运行块")))
        {
            // A null value would throw NullPointerException from toString.
            this.runBlock = value.toString();
            return true;
        }
        
        return false;
    }
    
    @Override
    public Object getProp(String group, String name)
    {
        // A non-null base value takes precedence over this block's own properties.
        Object obj = super.getProp(group, name);
        
        if (obj != null)
        {
            return obj;
        }
        
        if (name.equals(RM.gs("While表达式")))
        {
            return this.expression;
        }
        
        if (name.equals(RM.gs("While运行块")))
        {
            return this.runBlock;
        }

        // Unknown property names give null.
        return null;
    }
    
}
