/*
 * Turns mouse press, drag and release on the schematic canvas into either a new text object (mode
 * 11) or a stored pin link (mode 51). pressAt arms the tool by setting the drawing flag. In link
 * mode it arms only on an output pin of a component, and records that pin and its data type.
 * dragTo draws the link preview in XOR mode, so drawing the same preview again erases it.
 * releaseAt hands the release point to finishShape. That method either adds a TextObject through
 * the undo manager, or writes the link into the input pin's block data. Every finishing path ends
 * with the drawing flag cleared.
 */
package com.zalnovia.DCSHMI.Editor.canvas;

import RalraVio.GUI.BaseDraw.TextObject;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.HitResult;
import RalraVio.GUI.ShapeFunc;
import RalraVio.GUI.XUIComponent;
import RalraVio.GUI.link.ComponentDraw;
import RalraVio.GUI.link.ConnectorLine;
import RalraVio.GUI.link.ControlPermissions;
import RalraVio.Logical.BlockProvider;
import RalraVio.Logical.GridPosition;
import RalraVio.Logical.LogicBlock;
import RalraVio.Logical.PointBinding;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.DCSHMI.Editor.EditToolRegistry;
import com.zalnovia.DCSHMI.Editor.EditorApp;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JOptionPane;

/**
 *
 * 工具集：
 * 
 * 1.绘制文本对象
 * 2.完成连接逻辑块管脚的连线绘制，存储连接信息
 * 
 * 
 */
public class ElementInsertTool
{
	public static final short NO_TYPE = -1;
    public static final short TYPE_CHAR = 0;
    public static final short TYPE_BYTE = 1;
    
    private SchematicPanel canvas = null;// 基本画布
    
    private int mode;//工具集代码：11 文本，51 管脚连线
    private int dataType;//起始管脚的数据类型
    private boolean drawing;//是否在绘制中
    /**
     * At press time this holds the press point, but in link mode dragTo overwrites it with the
     * last preview position.
     */
    private Point2D startPoint = new Point2D.Double(0, 0);//起始点
    private Point2D lastPoint = new Point2D.Double(0, 0);//末尾点
    private ConnectorLine drawHelper= new ConnectorLine();//管脚连接线绘制类

    public ElementInsertTool(SchematicPanel canvas)
    {
        // saves reference for later...
        this.canvas = canvas;
    }//ElementInsertTool() constructor

    /**
     * Sets the tool mode; the button and modifiers are ignored.
     */
	@SuppressWarnings("unused")
	public void setModeWithArgs(int mode, int button, int modifiers)
    {
        this.mode = mode;
    }
    
    public void setMode(int mode)
    {
    	this.mode = mode;
    }
    
    public boolean isDrawing()
    {
    	return this.drawing;
    }
    
    public int getMode()
    {
    	return this.mode;
    }
    
	@SuppressWarnings("unused")
	public int getHitIndex(Point2D point)
    {
        return 0;
    }

    /**
     * Handles a mouse press: starts drawing, in link mode only from an output pin.
     */
	@SuppressWarnings("unused")
	public void pressAt(int button, Point2D point)
    {
		// this routine is performing "mouse capture"
        if(this.drawing)
        {
            // Ignores a second press while a shape is in progress, so the recorded start point is
            // not reset.
            return;
        }
        
        if(mode == 51)
        {
        	//<on LinkTool>, point here with a valid terminal
        	this.drawHelper.clearEnds();
            HitResult pqi = this.canvas.getHitInfoAt(point);
            BaseDrawOb obj = this.canvas.getDrawObjectAt(point);

            boolean valid = false;
            // Arms only when the hit has kind 12, carries a PointBinding and lies on a
            // ComponentDraw; anything else returns without starting.
            if(pqi != null && pqi.kind == 12 && pqi.data != null && obj instanceof ComponentDraw)
            {
            	PointBinding pb = (PointBinding)pqi.data;
            	
            	if(pb.binding.isOutput())
            	{
            		valid = true;
            		// Kept so the release handler can compare it with the input pin's type.
            		this.dataType = pb.binding.getType();
            		this.drawHelper.setEnd(null, 0);
            		this.drawHelper.setStart((ComponentDraw)obj, pb.binding.getIndex());
            	}
            }
            
            if(!valid)
            {
            	return;
            }
        }

        // Uses the raw point; no grid snapping is applied here.
        Point2D pixelNearestPoint = point;
        startPoint.setLocation(pixelNearestPoint);
        lastPoint.setLocation(pixelNearestPoint);        

        this.drawing = true;
    }//pressAt()

    /**
     * Handles a mouse drag: in link mode draws the connector preview in XOR mode.
     */
	@SuppressWarnings("unused")
	public void dragTo(int button, Point2D point)
    {
        if(!this.drawing)
        {
            return; // early drawing has not started yet
        }

        // Takes a fresh Graphics for each drag event and disposes of it at the end.
        Graphics2D g2D = (Graphics2D)this.canvas.getGraphics();
        g2D.setXORMode(EditorApp.getInstance().getWorkspace().lineColor);
        g2D.setStroke(new BasicStroke(1.f));
        
        if(mode == 51)
        {  
        	//draw preview
            if(null != startPoint)
            {
            	//erase
            	this.drawHelper.drawPreview(g2D, startPoint, this.canvas.getZoomRate());
            }
            else 
            {
                startPoint = new Point2D.Double(point.getX(), point.getY());
            }
            
            this.drawHelper.drawPreview(g2D, point, this.canvas.getZoomRate());
            // Stores the current point as the position to erase on the next drag event.
            this.startPoint.setLocation(point);        	
        }
        
        this.lastPoint.setLocation(point);
        g2D.dispose();
        g2D = null;
    }//dragTo()

    /**
     * Handles a mouse release: finishes the current shape or link.
     */
	@SuppressWarnings("unused")
	public void releaseAt(int button, Point2D point)
    {
        if (!this.drawing)
        {
            return;
        }

        Point2D pixelNearestPoint = point;
        
        // Only text mode passes a value for the second argument; every other mode passes null.
        if(mode == 11)
        {
        	finishShape(pixelNearestPoint, MyResourceManager.WORD);
        }
        else
        {
        	finishShape(pixelNearestPoint, null);
        }
    }//releaseAt()

    /**
     * Creates a text object, or stores the link when released on an input pin.
     */
    private void finishShape(Point2D point, Object justical)
    {
        BaseDrawOb obj = null;

        Point2D start;        
        // Falls back to the origin when the release point is null.
        if((start = point)==null)//on error point instead
        {
        	start = new Point2D.Double(0,0); 
        }        
        // Spans from startPoint by the absolute differences; for example, press (10,20) and
        // release (50,35) give the rectangle x=10, y=20, w=40, h=15.
        Rectangle2D area = new Rectangle2D.Double(
	            this.startPoint.getX(), this.startPoint.getY(),
	            Math.abs(start.getX() - this.startPoint.getX()),
	            Math.abs(start.getY() - this.startPoint.getY()));
        
        
        if(mode == 11)
        {
            // Uses the workspace text colour and font, with fixed default text.
            obj = new TextObject(area, 
            		EditorApp.getInstance().getWorkspace().textColor,
            		EditorApp.getInstance().getWorkspace().textFont);            
            ((TextObject)obj).setText("Annotation");
            obj.dispatchProps("", MyResourceManager.ComProperty_Text_FollowFont, false);
        }
        else if(mode == 51)
        {
        	//<on LinkTool>, point here with a valid terminal
        	HitResult pqi = this.canvas.getGraph().GetActiveUILayer().getHitInfo(point);
            if(pqi!=null && pqi.kind == 12
            		 && pqi.data!=null)
            {
            	PointBinding pb = (PointBinding)pqi.data;
            	if(pb.binding.isInput())
            	{
            		int curType = pb.binding.getType();
            		// Rejects the link when the types differ, unless
            		// ControlPermissions.ignoreAnalogDigit is set; for example, an output of type
            		// 0 cannot go to an input of type 1.
            		if(!ControlPermissions.getInstance().ignoreAnalogDigit && this.dataType != curType)
            		{
            			JOptionPane.showMessageDialog(this.canvas, 
            			            RM.gs("数据类型不匹配!"));
            			this.cancel(point);
            			return;
            		}
            		
            		//fill the link
            		BaseDrawOb srcComp = this.canvas.getDrawObjectAt(point);
            		LogicBlock cs = this.drawHelper.startLink.drawObject.getLogic();
            		LogicBlock cd = ((ComponentDraw)srcComp).getLogic();
                    // Encodes the source as the start block's number plus the start pin index, and
                    // stores it on the destination pin with operation code 3.
                    GridPosition position = new GridPosition(cs.getBlockNumber(), drawHelper.startLink.index);
                    cd.getBlockData().applyOp(
                    		pb.binding.getIndex(), 3, position, (BlockProvider)this.canvas.getDocument());
                    
                    this.canvas.repaint();
                    this.canvas.getDocument().markModified();
                    // Clears the drawing flag; this path returns before any object is added.
                    this.cancel(point);
                    return;
            	}
            }
        }

        // Also covers link mode when the release is not on an input pin.
        if(obj == null) // if no object was created we are cancelled
        {
            this.cancel(point);
            return;
        }

        EditorApp.getInstance().getWorkspace().applyToDrawObject(obj);
        XUIComponent o = new XUIComponent(obj);
        // Notifies the document before the undo manager records the addition.
        this.canvas.getDocument().onPropBeforeChange(this, o);
        this.canvas.getUndoManager().recordAddObject(o, RM.gs("新增元件"));

        this.drawing = false;
        
        // When continuous creation is off, switches the canvas to tool mode 1, selects the new
        // object and refreshes the drawing tools.
        if(!EditorApp.getInstance().getWorkspace().continuousCreate)
        {        	
            this.canvas.setToolMode(1);
            this.canvas.setSelection(null, o, true);
            EditToolRegistry.getInstance().getBaseDrawTools().refreshAll();
        }
        
        // Enlarges the shape's rectangle by 5 before repainting it, so the edges are included.
        ShapeFunc.InflateRectTo(area, 5);
        this.canvas.repaint(area.getBounds());
        
    }
 
    /**
     * Cancels the current drawing operation.
     */
	@SuppressWarnings("unused")
	public void cancel(Point2D point)
    {     
        // Only clears the flag; the point argument is not read.
        this.drawing = false; 
    }
}
