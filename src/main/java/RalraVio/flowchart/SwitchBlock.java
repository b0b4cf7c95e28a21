/*
 * A multiway branch shape with one incoming connector, one output port per integer case value, and
 * a default port. casePorts pairs each case value with its port. getCasePort maps a value to that
 * port and falls back to the default port. getNextShape uses getCasePort with the value given to
 * setSelectedCase. Editing the exit-value sequence property rebuilds the branch list and reuses
 * the port objects of values that already existed, so their links survive. Load and Save handle
 * the expression and case values before the base data, so the case ports exist before the base
 * class restores its state.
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
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * switch/case块
 */
public class SwitchBlock extends FlowShape {
    
    /**
     * Kept and persisted, but appendInfo does not put it into any script.
     */
    private String expression = "";//表达式，值可以转换为字符串
    
    //连接点
    private PositionedItem.PlainItem connector;
    
    //默认分支的点
    private PositionedItem.StyledItem defaultPort;
    /**
     * SwitchBranch entries in display order. getStyledItems puts their ports before defaultPort, and
     * findPoint spaces them left to right.
     */
    private Vector casePorts;//所有case的点
    
    
    /**
     * Starts at -1, which selects the default port unless some branch has case value -1.
     */
    private int selectedCase;//被选择的用例键值
    
    public SwitchBlock()
    {
        super(49);
        
        this.casePorts = new Vector();
        this.selectedCase = -1;
        this.connector = new PositionedItem.PlainItem("Connector", this, this);
        // Named "Default" to match the name findPoint looks for.
        this.defaultPort = new PositionedItem.StyledItem("Default", 5, this, this);
        
        DrawGroup = "FLOWCHART";
    }
    
    public SwitchBlock(Point2D p1, Point2D p2)
    {
        super(49, p1, p2);
        
        this.casePorts = new Vector();
        this.selectedCase = -1;
        this.connector = new PositionedItem.PlainItem("Connector", this, this);
        this.defaultPort = new PositionedItem.StyledItem("Default", 5, this, this);
        
        this.DrawGroup = "FLOWCHART";
    }
    
    public SwitchBlock(Rectangle2D rc)
    {
        super(49, rc);
        
        this.casePorts = new Vector();
        this.selectedCase = -1;
        this.connector = new PositionedItem.PlainItem("Connector", this, this);
        this.defaultPort = new PositionedItem.StyledItem("Default", 5, this, this);
        
        this.DrawGroup = "FLOWCHART";
    }
    
    public String getExpression() { return expression; }
    
    @Override
    public Point findPoint(String name)
    {
        // Positions use the unzoomed bounds; the connector sits at the top centre.
        Rectangle rc = GetRect(1).getBounds();
        
        if (name.equals("Connector"))
        {
            return new Point(rc.x + rc.width / 2, rc.y);
        }
        
        // The count includes the default port. With two cases it is 3, so the width is split into
        // 4 slots.
        int nCaseCount = casePorts.size() + 1;
        
        // The division is integer division before the conversion to double. For x=0 and w=120 with
        // two cases, the slot is 30, the cases sit at 30 and 60, and Default sits at 90. A width
        // of 110 would give slots of 27, not 27.5.
        double width = rc.width / (nCaseCount + 1);
        
        if (name.equals("Default"))
        {
            return new Point((int) (rc.x + width * nCaseCount), (int) (rc.y + rc.getHeight()));
        }
        
        // Cases are matched by their "Switch"+value name; with duplicate values the first branch
        // wins.
        for (int i = 0; i < this.casePorts.size(); i++)
        {
            SwitchBranch sb = (SwitchBranch) this.casePorts.get(i);
            if (sb.getName().equals(name))
            {
                return new Point((int) (rc.x + width * (i + 1)), (int) (rc.y + rc.getHeight()));
            }
        }
        
        return null;
    }
    
    /**
     * 通过值，查找对应分支
     */
    public PositionedItem.StyledItem getCasePort(int value)
    {
        int i;
        
        // Linear search in list order, so the first branch with a matching value is returned.
        for (i = 0; i < this.casePorts.size(); i++)
        {
            SwitchBranch sb = (SwitchBranch) this.casePorts.get(i);
            if (sb.caseValue == value)
            {
                return sb.port;
            }
        }
        
        // Unmatched values fall through to the default port, so this method never returns null.
        return this.defaultPort;
    }
    
    @Override
    public PositionedItem.StyledItem[] getStyledItems()
    {
        // Case ports come first in list order and the default port last, so the array length is
        // always the case count plus one.
        PositionedItem.StyledItem[] handles = new PositionedItem.StyledItem[1 + this.casePorts.size()];
        
        for (int i = 0; i < this.casePorts.size(); i++)
        {
            SwitchBranch sb = (SwitchBranch) this.casePorts.get(i);
            handles[i] = sb.port;
        }
        
        handles[this.casePorts.size()] = this.defaultPort;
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
        g.setColor(FlowStyle.whiteColor);
        g.fill(rc);
        
        g.setColor(FlowStyle.cyanColor);
        g.setStroke(new BasicStroke(1));
        g.draw(rc);
        
        //绘制块的文字
        TextLayoutPainter.drawSingleLine(g, "Switch", FlowStyle.defaultFont, FlowStyle.blackColor, rc.getBounds(), 2);
        
        this.drawHandles(g);
    }
    
    /**
     * Adds no text and does not recurse into the shapes behind its ports.
     */
    @Override
    public void appendInfo(StringBuilder script)
    {
    }

//实现序列化接口
    @Override
    public boolean Load(XArchive ar, int ver, int mode)
    {
        try
        {
            // Stream order is expression, case count, each case value, then the base data; Save
            // writes in the same order.
            this.expression = ar.readString();
            
            int nCount = ar.readInt();
            
            for (int i = 0; i < nCount; i++)
            {
                // Each value gets a fresh port, and the branches are appended to whatever
                // casePorts already holds.
                this.casePorts.add(new SwitchBranch(ar.readInt(), this));
            }

            //分支建立后再调用父类的装载方法
            super.Load(ar, ver, mode);
        }
        catch (IOException e)
        {
        }
        
        // An IOException is swallowed and Load still returns true, keeping the branches read up to
        // that point.
        return true;
    }
    
    @Override
    public boolean Save(XArchive ar, int ver, int mode)
    {
        try
        {
            // Mirrors Load: expression, count and values are written before the base data.
            ar.writeString(this.expression);
            
            ar.writeInt(this.casePorts.size());
            
            for (Iterator itr = this.casePorts.iterator(); itr.hasNext();)
            {
                SwitchBranch sb = (SwitchBranch) itr.next();
                ar.writeInt(sb.caseValue);
            }

            //分支值写完后再调用父类的保存方法
            super.Save(ar, ver, mode);
        }
        catch (IOException e)
        {
            // Only an IOException from these writes gives false; the result of super.Save is not
            // checked.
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
        String group = RM.gs("Switch块");
        
        // Both property names must equal the strings that dispatchProps and getProp compare
        // against.
        tbl.addProp(group, RM.gs("Switch表达式"), RM.gs("设置Switch语句的计算表达式."), MyResourceManager.Script);
        // The sequence is edited as a comma-separated list of integers, the same format getProp
        // produces.
        tbl.addProp(group, RM.gs("Switch出口值序列"), RM.gs("设置Switch的出口值序列."), "String");
        return true;
    }
    
    @Override
    public boolean dispatchProps(String group, String name, Object value)
    {
        if (super.dispatchProps(group, name, value) == true)
        {
            return true;
        }
        
        // A null value would throw from toString.
        if (name.equals(RM.gs("Switch表达式")))
        {
            this.expression = value.toString();
            return true;
        }
        
        // Example: with existing cases 1 and 2 and the input "2,3", the first loop maps 2 to its
        // existing port, and 3 is skipped because it resolves to the default port. The rebuild
        // then gives 2 its old port and 3 a new one, and the port of 1 is dropped. Any entry that
        // fails parseInt, such as " 3" or an empty string, throws in the first loop before clear,
        // leaving the list unchanged.
        if (name.equals(RM.gs("Switch出口值序列")))
        {
            try
            {
                String str = value.toString();
                
                String[] ss = str.split(",");
                
                Map map = new HashMap();
                
                //以前已有连接的自动连接上留着
                for (String s : ss)
                {
                    int nCode = Integer.parseInt(s);
                    
                    //找原来不连接到default的引线
                    PositionedItem.StyledItem si = getCasePort(nCode);
                    
                    if (si != null && si.equals(this.defaultPort) == false)
                    {
                        // Keyed by the boxed case value, which the second loop looks up the same
                        // way.
                        map.put(nCode, si);
                    }
                }
                
                //用以前的值重新创建列表
                this.casePorts.clear();
                
                
                for (String s : ss)
                {
                    int nCode = Integer.parseInt(s);
                    
                    PositionedItem.StyledItem si = (PositionedItem.StyledItem) map.get(nCode);
                    
                    if (si != null)
                    {
                        this.casePorts.add(new SwitchBranch(nCode, si));
                    }
                    else
                    {
                        this.casePorts.add(new SwitchBranch(nCode, this));
                    }
                }
            }
            catch (Exception e)
            {
            }
        }
        
        // Also reached after the sequence property is applied, so callers get false for it whether
        // or not the list was rebuilt.
        return false;
    }
    
    @Override
    public Object getProp(String group, String name)
    {
        Object obj = super.getProp(group, name);
        
        if (obj != null)
        {
            return obj;
        }
        
        if (name.equals(RM.gs("Switch表达式")))
        {
            return this.expression;
        }
        
        if (name.equals(RM.gs("Switch出口值序列")))
        {
            // Joins the case values with commas; cases 2 and 3 give "2,3", and no cases give an
            // empty string.
            StringBuilder sb = new StringBuilder();
            int i;
            for (i = 0; i < this.casePorts.size(); i++)
            {
                SwitchBranch sb1 = (SwitchBranch) this.casePorts.get(i);
                
                sb.append(sb1.caseValue + "");
                
                if (i != this.casePorts.size() - 1)
                {
                    sb.append(",");
                }
            }
            
            return sb.toString();
        }
        
        return null;
    }
    
    /**
     * 设置选择下一个块所用的用例值
     *
     * @param selectCase 用例选择码
     */
    public void setSelectedCase(int selectCase)
    {
        // Read by getNextShape; a value with no matching case leads to the default port.
        this.selectedCase = selectCase;
    }
    
    @Override
    public FlowShape getNextShape()
    {
        // getCasePort never returns null, so only an unconnected port makes this method return
        // null.
        PositionedItem.StyledItem port = this.getCasePort(this.selectedCase);
        
        if (port != null && port.getTarget() != null)
            return (FlowShape) port.getTarget().getSettings();
        
        return null;
    }
    
    /**
     * Pairs a case value with the port that leads to that case's target.
     */
    private static class SwitchBranch {
        
        public PositionedItem.StyledItem port;
        public int caseValue;
        
        /**
         * Leaves port null and caseValue 0.
         */
        public SwitchBranch()
        {
        }
        
        /**
         * Reuses an existing port object, so any link already attached to it is kept.
         */
        public SwitchBranch(int value, PositionedItem.StyledItem port)
        {
            this.caseValue = value;
            this.port = port;
        }
        
        public SwitchBranch(int value, SwitchBlock parent)
        {
            this.caseValue = value;
            // The port name is "Switch"+value, which getName and findPoint rely on; value 3 gives
            // "Switch3".
            this.port = new PositionedItem.StyledItem("Switch" + value, 5, parent, parent);
        }
        
        public String getName()
        {
            return "Switch" + this.caseValue;
        }
    }
}
