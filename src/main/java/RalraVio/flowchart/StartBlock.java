/*
 * The entry shape of a flowchart, drawn as a plain rectangle with a single output port at the
 * bottom centre and no incoming connector. toScript is the point where script generation starts.
 * It wraps whatever the shape behind the output port appends into a DoLogic function, then adds a
 * call to that function.
 */
package RalraVio.flowchart;

import RalraVio.GUI.PositionedItem;
import RalraVio.GUI.TextLayoutPainter;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * 起始点块
 */
public final class StartBlock extends FlowShape {
    
    /**
     * The only handle; its name "Out" is never checked, because findPoint answers every name with
     * the same point.
     */
    PositionedItem.StyledItem outPort;//输出点
    
    public StartBlock()
    {
        super(45);
        this.outPort = new PositionedItem.StyledItem("Out", 4, this, this);
        DrawGroup = "FLOWCHART";
    }
    
    public StartBlock(Point2D p1, Point2D p2)
    {
        super(45, p1, p2);
        this.outPort = new PositionedItem.StyledItem("Out", 4, this, this);
        this.DrawGroup = "FLOWCHART";
    }
    
    public StartBlock(Rectangle2D rc)
    {
        super(45, rc);
        this.outPort = new PositionedItem.StyledItem("Out", 4, this, this);
        this.DrawGroup = "FLOWCHART";
    }
    
    @Override
    public Point findPoint(String name)
    {
        Rectangle rc = GetRect(1).getBounds();
        // Every name maps to the bottom centre; bounds (0,0,100,50) give (50,50).
        return new Point(rc.x + rc.width / 2, rc.y + rc.height);
    }
    
    @Override
    public PositionedItem.StyledItem[] getStyledItems()
    {
        PositionedItem.StyledItem[] handles = new PositionedItem.StyledItem[1];
        handles[0] = this.outPort;
        return handles;
    }
    
    @Override
    public void Render(Graphics2D g, double nZoom, RalraVio.GUI.BaseDraw.DrawContext ctx)
    {
        Rectangle2D rc = this.GetRect(nZoom);
        
        //绘制块的内容
        g.setColor(FlowStyle.whiteColor);
        // The body is filled white first so that the cyan outline drawn next stays visible.
        g.fill(rc);
        
        g.setColor(FlowStyle.cyanColor);
        g.setStroke(new BasicStroke(1));
        g.draw(rc);
        
        //绘制块的文字
        TextLayoutPainter.drawSingleLine(g, "Start", FlowStyle.defaultFont, FlowStyle.blackColor, rc.getBounds(), 2);
        
        this.drawHandles(g);
    }
    
    @Override
    public String toScript()
    {
        StringBuilder script = new StringBuilder();
        
        //主函数入口
        script.append("function DoLogic(){\n");
        
        if (this.outPort.getTarget() != null)
        {
            FlowShape shapeTarget = (FlowShape) this.outPort.getTarget().getSettings();
            
            // Only the first connected shape is called here; whether later shapes appear depends
            // on each shape's own appendInfo.
            shapeTarget.appendInfo(script);
        }
        
        script.append("}\n");
        
        //调用入口函数
        script.append("DoLogic()\n");
        
        return script.toString();
    }
}
