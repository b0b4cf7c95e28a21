/*
 * Lets the user drag out a new drawing object on the editor panel. startDrag records the press
 * point. drawRubberBand paints an XOR outline on each move and collects the pen path. finishShape
 * builds the object for the current shape type, records it for undo and repaints. The dragging
 * flag gates all three calls, so moves and releases with no prior press do nothing, and a second
 * press during a drag is ignored. The start, last and pen points are shared state that each new
 * drag resets.
 */
package com.zalnovia.DCSHMI.Editor.selection;

import RalraVio.GUI.BaseDraw.TextObject;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.ShapeFunc;
import RalraVio.GUI.XUIComponent;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.DCSHMI.Editor.EditToolRegistry;
import com.zalnovia.DCSHMI.Editor.EditorApp;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

public class ShapeCreateTool
{

    public static final short NONE = -1;


    public static final short ACTIVE = 0x01;

    private GraphEditPanel editor = null;

    private int shapeType;
    private boolean dragging; //是否处于拖动状态

    private Point2D startPoint = new Point2D.Double(0,0);
    /**
     * Corner of the outline drawn last, kept so the next move can XOR exactly that outline away.
     */
    private Point2D lastPoint = new Point2D.Double(0,0);
    private Vector penPoints = new Vector(); //笔元件(59)拖过的点


    public ShapeCreateTool(GraphEditPanel _editor)
    {
        editor = _editor;
    }


    /**
     * Only the type is stored; the area type and index are not kept.
     */
    public void setShapeType(int _type, int areaType, int areaIndex)
    {
        shapeType = _type;
    }

    public void setShapeType(int _type)
    {
        shapeType = _type;
    }

    public boolean isDragging()
    {
        return dragging;
    }

    public int getShapeType()
    {
        return shapeType;
    }


    public int getHandleAt(Point2D p)
    {
        return 0;
    }



    /**
     * 启动拖动, 记录起点
     */
    public void startDrag(int mode, Point2D pressPoint)
    {
        // A press while a drag is already running keeps the original start point and pen path.
        if(!dragging)
        {
            startPoint.setLocation(pressPoint);
            lastPoint.setLocation(pressPoint);
            penPoints.clear();
            // The press point becomes the first pen point. A new Point2D is stored, so later
            // changes to pressPoint do not move it.
            penPoints.add(new Point2D.Double(pressPoint.getX(), pressPoint.getY()));
            dragging = true;
        }
    }

    public void drawRubberBand(int mode, Point2D dragPoint)
    {
        if(!dragging) return;
        Graphics2D g = (Graphics2D) editor.getGraphics();
        // In XOR mode, drawing the same outline twice restores the pixels under it, which is how
        // the erase step below works.
        g.setXORMode( (EditorApp.getInstance().getWorkspace()).lineColor );

        g.setStroke(new BasicStroke(1.0f));
        // 擦除上一次的橡皮框, 再画出新的
        g.draw(ShapeFunc.PointToRect(startPoint,  lastPoint));
        g.draw(ShapeFunc.PointToRect(startPoint,  dragPoint));
        // Remembering this corner lets the next move erase exactly the outline just drawn.
        lastPoint.setLocation(dragPoint);
        // Every move adds a sample, so a pen stroke has one point per mouse event, repeated
        // positions included.
        penPoints.add(new Point2D.Double(dragPoint.getX(), dragPoint.getY()));

        // The context obtained above is disposed here, so no graphics context is left open after
        // each mouse move.
        g.dispose();
        g=null;
    }

    public void finishShape(int mode, Point2D endPoint)
    {
        if (!dragging) return;

        Point2D topLeft = null;
        Point2D bottomRight = null;
        // Normalised box for any drag direction: start (50,40) and end (10,60) give x 10, y 40,
        // width 40, height 20.
        Rectangle2D rect = new Rectangle2D.Double(Math.min(startPoint.getX(), endPoint.getX()), Math.min(startPoint.getY(), endPoint.getY()), Math.abs(endPoint.getX()-startPoint.getX()), Math.abs(endPoint.getY()-startPoint.getY()) );
        BaseDrawOb shape=null;

        switch(shapeType) {
            case 11: // 文本对象
                // Text objects take the workspace text colour and font, start with fixed text, and
                // have the follow-font property switched off.
                shape = new TextObject(rect, EditorApp.getInstance().getWorkspace().textColor, EditorApp.getInstance().getWorkspace().textFont);
                ((TextObject) shape).setText("Annotation");
                shape.dispatchProps("", MyResourceManager.ComProperty_Text_FollowFont, Boolean.valueOf(false));

                break;
            case 7: // 圆弧: 圆心为拖出的框的中心, 自框的右边中点至上边中点
                // Example: for a box spanning x 10..50 and y 40..60, the three points are centre
                // (30,50), right middle (50,50) and top middle (30,40).
                Rectangle2D box = ShapeFunc.PointToRect(startPoint, endPoint);
                shape = BaseDrawOb.CreateDrawObByType(shapeType, new Point2D[]{
                        new Point2D.Double(box.getCenterX(), box.getCenterY()),
                        new Point2D.Double(box.getMaxX(), box.getCenterY()),
                        new Point2D.Double(box.getCenterX(), box.getY()) }, null, null);
                break;
            case 59: // 笔元件: 自按下经拖过的各点至抬起点的折线
                // Example: press (0,0), moves (5,5) and (10,3), release (12,8) give a four-point
                // polyline. A release at the last move position repeats that point.
                penPoints.add(new Point2D.Double(endPoint.getX(), endPoint.getY()));
                shape = BaseDrawOb.CreateDrawObByType(shapeType, (Point2D[]) penPoints.toArray(new Point2D[0]), null, null);
                break;
            default:
                // Other types get the normalised corners, so start (50,40) and end (10,60) give
                // (10,40) and (50,60).
                topLeft = new Point2D.Double(Math.min(startPoint.getX(), endPoint.getX()), Math.min(startPoint.getY(), endPoint.getY()));
                bottomRight = new Point2D.Double(Math.max(startPoint.getX(), endPoint.getX()), Math.max(startPoint.getY(), endPoint.getY()));
                shape = BaseDrawOb.CreateDrawObByType(shapeType, new Point2D[]{
                        topLeft, bottomRight },  null,  null);
                break;
        }

        // a type that CreateDrawObByType does not build (the logic block link) draws nothing
        if (shape == null) {
            cancelDrag(endPoint);
            return;
        }
        // Workspace defaults are applied before the object is wrapped, so the undo record holds
        // the styled object.
        EditorApp.getInstance().getWorkspace().applyToDrawObject(shape);

        XUIComponent cell = new XUIComponent(shape);
        // UndoManager.undo reverses a TYPE_ADD by passing this cell to onPropAfterChange, so this
        // document call and the undo record below belong together.
        editor.getDocument().onPropBeforeChange(this, cell);
        editor.getUndoManager().recordAdd(cell, RM.gs("新增元件"));
        // In continuous mode the tool stays ready for the next drag. Otherwise the editor is
        // switched to mode 1, the new cell replaces the selection, and the draw tools refresh.
        if (EditorApp.getInstance().getWorkspace().continuousCreate)
        {
            dragging = false;
        }
        else {
            dragging = false;
            editor.setMode(1);

            editor.replaceSelection(null, cell, true);
            EditToolRegistry.getInstance().getBaseDrawTools().refreshAll();
        }
        // The dragged box grows by 5 on each side before repainting, so the area under the last
        // rubber band outline is redrawn too.
        ShapeFunc.InflateRectTo(rect, 5);
        editor.repaint(rect.getBounds());
    }




    /**
     * Only clears the flag. The points stay until the next startDrag resets them, and any XOR
     * outline on screen is not erased here.
     */
    public void cancelDrag(Point2D point)
    {
        dragging = false;
    }
}
