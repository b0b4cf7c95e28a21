/*
 * Links the design editor's current selection to an edit tool and applies selection-wide editing
 * commands to the selected components. When the selection changes, onComChanged replaces the
 * active tool and repaints both the old and the new tool areas; mouse events and cursor queries
 * are then forwarded to that tool. Keyboard nudges, resizing, alignment, size matching,
 * distribution, Z-order, rotation and style commands each record an undo step first and then
 * change the components through their draw objects. Each change is reported to the document with
 * notifyElementChanged, and the tool is refreshed afterwards so its handles follow the changed
 * components.
 */
package com.zalnovia.DCSHMI.Editor.selection;

import RalraVio.GUI.BaseDraw.SimpleDrawOb;
import RalraVio.GUI.BaseDraw.TextObject;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.HitResult;
import RalraVio.GUI.ShapeFunc;
import RalraVio.GUI.ValueGrid;
import RalraVio.GUI.XUIComponent;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.DCSHMI.Editor.design.Selection;
import com.zalnovia.DCSHMI.Editor.draw.ComChangeListener;
import com.zalnovia.toolkits.utils.RM;
import com.x3.RalraVio.docview.ElementListener;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.LinkedList;
import java.util.Vector;

// 选区编辑处理
public final class SelectionHandler
    implements ComChangeListener, ElementListener
{
    // 图形对象设计图
    private GraphEditPanel editor = null;
    // 当前编辑操作
    private EditTool activeOp = null;
    // 是否暂停跟踪
    private boolean paused = false;
    // 需重绘的工具区
    private Rectangle2D bounds = new Rectangle2D.Double(0, 0, 0, 0);
    
    /**
     * cursorFor switches on literal hit kinds from HitResult and does not use these names.
     */
    public static final int HIT_NONE = 0;
    public static final int HIT_INSIDE = 1;
    
    /**
     * Left and top share 0, and right and bottom share 1, so a direction value only has meaning
     * together with the axis it belongs to.
     */
    public static final int DIR_LEFT =0;
    public static final int DIR_RIGHT=1;
    public static final int DIR_TOP=0;
    public static final int DIR_BOTTOM=1;
    
    /**
     * Handle kinds are numbered from 1, so 0 stays free for "no handle".
     */
    public static final int HANDLE_EDGE = 1;
    public static final int HANDLE_ROTATE = 2;
    public static final int HANDLE_CORNER = 3;
    public static final int HANDLE_MOVE = 4;
        
	// 构造器
    public SelectionHandler(GraphEditPanel editor)
    {
        // The editor supplies the selection, undo manager, document, graph and zoom rate that
        // every operation below reads.
        this.editor = editor;
        // No tool exists until the first onComChanged, so until then cursorFor returns 0 and the
        // mouse handlers do nothing.
        activeOp = null;
	}
	
	// 判断是否被暂停
	public boolean isPaused()
	{
        return paused;
	}

	// 获取设计图
	public GraphEditPanel getEditor()
	{
        return editor;
	}

	// 获取指定点处的光标类型
    public int cursorFor(Point2D point)
    {
        // 0 is returned when there is no tool, no hit, or a hit kind or direction that is not
        // matched below.
        int cursorType = 0;
        if (activeOp == null)  
            return cursorType;

        // The active tool decides what lies under the point; a null result means nothing was hit.
        HitResult hitTest = activeOp.hitTest(point);
        if (hitTest != null)
        {
            // Hit kinds 4 and 5 pick one of four cursor types by direction 0 to 3, and kinds 2 and
            // 3 share cursor type 1.
            switch(hitTest.kind)
            {
                case 1:
                    cursorType = 10;
                    break;
                case 2:
                    cursorType = 1;
                    break;
                case 3:
                    cursorType = 1;
                    break;
                case 4:
                    // A direction outside 0 to 3 matches no branch, so the cursor stays at 0.
                    if (hitTest.direction == 0)
                        cursorType = 7;
                    else if (hitTest.direction == 1)
                        cursorType = 6;
                    else if (hitTest.direction == 2)
                        cursorType = 8;
                    else if (hitTest.direction == 3)
                        cursorType = 9;
                    break;
                case 5:
                    if (hitTest.direction == 0)
                        cursorType = 3;
                    else if (hitTest.direction == 1)
                        cursorType = 5;
                    else if (hitTest.direction == 2)
                        cursorType = 2;
                    else if (hitTest.direction == 3)
                        cursorType = 4;
                    break;
                // Kind 6 lets the grid choose the cursor from the column that was hit, using
                // hitTest.index.
                case 6:
                {
                //特殊处理
                    XUIComponent o= editor.getSelection().getPrimary();
                    // With no primary component, or when its draw object is not a ValueGrid, the
                    // cursor stays 0.
                    if(o!=null)
                        if(o.GetDrawObject() instanceof ValueGrid) //在表格对象上
                        {
                            ValueGrid g = (ValueGrid)o.GetDrawObject();
                            cursorType =g.getColumnType(hitTest.index);
                        }
                    break;
                }
                default:
                    cursorType = 0;
                    break;
            }
        }
        return cursorType;
    }
    
    // 选择已改变
    public void onComChanged(Selection selection)
    {
        // The old tool's area is computed first so it can be repainted and its handles erased.
        if (activeOp == null)
        {
            bounds.setRect(0,0,0,0);
        }
        else
        {
            // The area is widened by 25 so the repaint also covers handles drawn outside the
            // components' own bounds.
            bounds = activeOp.getBounds();
            // 可以包含点的最小区域的边界。
            ShapeFunc.InflateRectTo(bounds, 25);
            activeOp = null;
        }

        // An empty selection leaves no tool; otherwise createOperation builds one from the
        // selection's properties and component.
        if (selection.getItemCount() == 0)
            activeOp = null;
        else
            activeOp = createOperation(selection.properties, selection.component);
        // The old area is repainted before the new tool's area, because the old and new frames can
        // lie in different places.
        editor.repaint(bounds.getBounds());
            
        if (activeOp != null)
        {
            bounds = activeOp.getBounds();
            ShapeFunc.InflateRectTo(bounds, 25);
            editor.repaint(bounds.getBounds());
        }
    }

    // 文档元素已改变
    public void onDocElementChanged(Object sender, Object target, String path, String category, Object oldValue, Object newValue)
    {
        // Only changes whose target is an XUIComponent refresh the tool; the path, category and
        // values are not looked at.
        if ((target == null) || !(target instanceof XUIComponent) || 
            (activeOp == null))
            return;

        activeOp.refresh();
    }

    // 获取活动编辑工具
    public final EditTool getActiveOp()
    {
        return activeOp;
    }

    // 刷新
    public void refreshOp()
    {
        // Without a tool there is nothing to refresh.
        if (activeOp == null)
            return;
        activeOp.refresh();
    }
    
    // 处理键盘事件
    public boolean handleKeyPressed(KeyEvent e)
    {
        int key = e.getKeyCode();
        int modi = e.getModifiers();
        switch (key)
        {
            case KeyEvent.VK_J:
                // J is the only key that still moves while Control is held, and only when Shift is
                // not held as well.
                if (e.isControlDown() == false)
                    moveSelection(new Dimension(-1, 0), true);
                else if (e.isShiftDown() == false)
                    moveSelection(new Dimension(-1, 0), true);
                break;

            case KeyEvent.VK_L:
                if (e.isControlDown() == false) moveSelection(new Dimension(1, 0), true);
                break;

            case KeyEvent.VK_I:
                if (e.isControlDown() == false)
                    moveSelection(new Dimension(0, -1), true);
                break;

            case KeyEvent.VK_K:
                if (e.isControlDown() == false)
                    moveSelection(new Dimension(0, 1), true);
                break;
            case KeyEvent.VK_W:
                if (e.isControlDown() == false) 
                    moveSelection(new Dimension(0, -1), true);
                break;
            case KeyEvent.VK_A:
                if (e.isControlDown() == false)
                    moveSelection(new Dimension(-1, 0), true);
                break;
            case KeyEvent.VK_S:
                if (e.isControlDown() == false)
                    moveSelection(new Dimension(0, 1), true);
                break;
            case KeyEvent.VK_D:
                if (e.isControlDown() == false)
                    moveSelection(new Dimension(1, 0), true);
                break;
        }
		// Every path returns true, including keys that match no case, so callers cannot tell
		// whether a key was used.
		return true;
	}
	// 移动选中的组件
    public boolean moveSelection(Dimension offset, boolean recordUndo)
    {
        // 没有选中的组件
        if (editor.getSelection().getSelected().size() == 0)
            return false;

        // The undo record uses action code 10 and is taken before any draw object moves, so it
        // holds the old positions.
        if (recordUndo == true)
            // 记录移动图元的动作
            editor.getUndoManager().recordShapeProperty(
                editor.getSelection().getSelected(), 
                10, 
                -1, 
                null);

        double dx = offset.getWidth(); 
        double dy = offset.getHeight();
        for (XUIComponent item : (LinkedList<XUIComponent>) editor.getSelection().getSelected())
        {
            Rectangle2D rect = item.GetDrawObject().GetRect(editor.getZoomRate());
            double w = rect.getWidth(); 
            double h = rect.getHeight();
            rect.setRect(rect.getX() + dx, rect.getX() + dy, w, h);
        }
        // Each selected item is shifted through its draw object, and then the document is notified
        // once for that item.
        for (XUIComponent item : (LinkedList<XUIComponent>) editor.getSelection().getSelected())
        {
            // The offsets come from a Dimension, which holds ints, so the casts back to int lose
            // nothing.
            item.GetDrawObject().OnOffset((int)dx, (int)dy, editor.getZoomRate());
            editor.getDocument().notifyElementChanged(
                this, 
                item, 
                MyResourceManager.Appearance, 
                MyResourceManager.Bound, 
                null, 
                null);
        }
        // The whole editor is repainted instead of only the tool area, because several items can
        // move at once.
        editor.repaint();
        return true;
    }

    // 重置尺寸
    public boolean resizeSelection(Rectangle2D rcFrom, Rectangle2D rcTo)
    {
        // 没有选中的组件
        if (editor.getSelection().getSelected().size() == 0)
            return false;

        // 规范目的矩形 
        if (rcTo.getWidth() <= 1) 
            rcTo.setRect(rcTo.getMinX(), rcTo.getMinY(), 2, rcTo.getHeight());
        // A target width or height of 1 or less is raised to 2; for example, a width of 0.5
        // becomes 2 and the height is kept.
        if (rcTo.getHeight() <= 1) 
            rcTo.setRect(rcTo.getMinX(), rcTo.getMinY(), rcTo.getWidth(),2 );
        
        // 记录改变尺寸的动作
        editor.getUndoManager().recordShapeProperty(
            editor.getSelection().getSelected(), 
            11, 
            -1, 
            null);

        // 按比例改变尺寸 
        if (editor.getSelection().getSelected().size() == 1)
        {
            // 改变单个组件的尺寸
            editor.getSelection().getPrimary().GetDrawObject().OnAdjustRect(rcTo, editor.getZoomRate());
            // With one selected item, rcTo is applied directly and rcFrom is not used.
            editor.getDocument().notifyElementChanged(
                this, 
                editor.getSelection().getPrimary(), 
                MyResourceManager.Appearance, 
                MyResourceManager.Bound, 
                null, 
                null);
        }
        else
        {
            // 改变多个组件的尺寸 
            for (XUIComponent item : (LinkedList<XUIComponent>) editor.getSelection().getSelected())
            {
                // Each item's rectangle is mapped from the rcFrom frame into the rcTo frame, so
                // items keep their places relative to the group.
                Rectangle2D rect = ShapeFunc.MapRectToDiffBound(
                    item.GetDrawObject().GetRect( editor.getZoomRate()),
                    rcFrom, 
                    rcTo);
                // Every item is resized before any notification is sent, so listeners only see the
                // finished layout.
                item.GetDrawObject().OnAdjustRect(rect , editor.getZoomRate());
            }
            for (XUIComponent item : (LinkedList<XUIComponent>) editor.getSelection().getSelected()) 
            {
                editor.getDocument().notifyElementChanged(
                    this, 
                    item, 
                    MyResourceManager.Appearance, 
                    MyResourceManager.Bound, 
                    null, 
                    null);
            }
        }
        // The undo record (code 11) is written before the resize, so it holds the old sizes.
        return true;
    }

    // 创建编辑工具
    private EditTool createOperation(LinkedList properties, XUIComponent comp)
    {
        // Exactly one property entry gives a ResizeTool; zero or several give a SelectionBox.
        if (properties.size() == 1) 
            return new ResizeTool(this, properties, comp);
        else
            return new SelectionBox(this, properties, comp);
    }

    // 应用命令
    public void applyCommand(short cid, Object param)
    {
        // 没有选中的组件，直接返回
        if (editor.getSelection().getSelected().size() == 0)
            return;
        // 记录该命令的动作，便于撤销
        editor.getUndoManager().recordShapeProperty(
            editor.getSelection().getSelected(), cid, cid == 3016 ? ((Integer)param).intValue() : -1, null);
		  
		// The undo record is written before the command runs, and only command 3016 stores its
		// Integer param in it. Helpers that return false drop that record with discard, so a
		// refused command leaves no empty undo step.
		switch(cid)
        {
            // The centre alignments do not check the result of alignCenters, so their undo record
            // is always kept.
            case 40:
            case 41:
                alignCenters(cid);
				break;
            // Commands 3000 to 3003 align left, right, top and bottom edges to the primary
            // component.
            case 3000:
            case 3001:
            case 3002:
            case 3003:
                if (!alignEdges(cid)) 
                    // 丢弃执行
                    editor.getUndoManager().discard();
				break;
            // Commands 3004 to 3006 match height, width or both to the primary component.
            case 3004:
            case 3005:
            case 3006:
                if (!matchSize(cid)) 
                    // 丢弃执行
                    editor.getUndoManager().discard();
                break;
            // Commands 3007 and 3008 space the items evenly, vertically or horizontally.
            case 3007:
            case 3008:
                if (!distribute(cid)) 
                    // 丢弃执行
                    editor.getUndoManager().discard();
                break;
            // Commands 3011 to 3014 move only the primary component within the active UI layer.
            case 3011:
            case 3012:
            case 3013:
            case 3014:
                if (!changeZOrder(cid)) 
                    // 丢弃执行
                    editor.getUndoManager().discard();
				break;
            case 3015:
                if (!alignRotateBase()) 
                    // 丢弃执行
                    editor.getUndoManager().discard();
				break;
            // All other command ids are applied to each unpaused selected item in turn.
            default:
            {
                BaseDrawOb ob = null;
                SimpleDrawOb sob = null;
                TextObject tob = null;
                Rectangle2D rc = null;
                
                double zoomRate = editor.getZoomRate();

                // The lock state is read once from the primary component, so command 4000 gives
                // every unpaused item the opposite state; for example, if the primary is locked,
                // all items become unlocked.
                boolean bLock = editor.getSelection().getPrimary().GetIfEditLocked();
                // 应用命令产生的动作
                for (XUIComponent item : (LinkedList<XUIComponent>) editor.getSelection().getSelected())
                {
                    // 判断是否被暂停
                    if (item.isPaused()) 
                        continue;
                    if (cid == 4000) // 加锁或解锁
                    {   
                        if(bLock)
                            item.SetIfEditLocked(false);
                        else 
                            item.SetIfEditLocked(true);
                        continue;
                    }
                    // rc is taken from the draw object at the current zoom rate and is then used
                    // as the starting rectangle for the shrink and grow commands.
                    ob = item.GetDrawObject();
                    // 取外框，用于设置属性
                    rc = ob.GetRect(zoomRate);
                    // 如果可做简单对象，设置相关简单对象的属性
                    if (ob.IsSimpleObj()) 
                        sob = (SimpleDrawOb)ob;
                    else 
                        sob = null;
                    // 文本对象
                    tob = ob.GetDrawObType()==11 ?(TextObject)ob:null;

                    switch(cid)
                    {
                        // Shrink keeps the aspect ratio by taking 1 from each side of the short
                        // dimension and the ratio from each side of the long one.
                        case 36: // 缩小
                        {
                            // A zero width or height has no ratio to keep: the item is left as it is.
                            if ((rc.getWidth() <= 0) || (rc.getHeight() <=0)) 
                            {
                                // 美化后的效果起反作用，丢弃
                                break;
                            }
                            // 美化至某种一致性    
                            if (rc.getWidth() < rc.getHeight())
                            {
                                double lZoom = rc.getHeight() / rc.getWidth();
                                // Example: a 20x80 rectangle has ratio 4; x moves by 1 and y by 4,
                                // giving 18x72, which is still 1:4.
                                rc.setRect(rc.getMinX() + 1, rc.getMinY() + lZoom, rc.getWidth() - 2, rc.getHeight() - 2 * lZoom);
                            }
                            else
                            {
                                // Wide and square rectangles take this branch; a 50x50 square
                                // loses 1 on every side and becomes 48x48.
                                double lZoom = rc.getWidth() / rc.getHeight();
                                rc.setRect(rc.getMinX() + lZoom, rc.getMinY() + 1, rc.getWidth() - 2 * lZoom, rc.getHeight() - 2);
                            }
                            ob.OnAdjustRect(rc, zoomRate);
                            editor.getDocument().notifyElementChanged(this, item, MyResourceManager.Appearance, MyResourceManager.Bound, null, null);
                            break;
                        }
                        // Grow mirrors shrink; a 30x10 rectangle has ratio 3, x moves by -3 and y
                        // by -1, giving 36x12, which is still 3:1.
                        case 37: // 放大
                        {
                            // A zero width or height has no ratio to keep: the item is left as it is.
                            if ((rc.getWidth() <= 0) || (rc.getHeight() <= 0))
                                break;
                            // 美化至某种一致性
                            if (rc.getWidth() < rc.getHeight())
                            {
                                double lZoom = rc.getHeight() / rc.getWidth();
                                rc.setRect(rc.getMinX() - 1, rc.getMinY() - lZoom, rc.getWidth() + 2, rc.getHeight() + 2 * lZoom);
                            }
                            else
                            {
                                double lZoom = rc.getWidth() / rc.getHeight();
                                rc.setRect(rc.getMinX() - lZoom, rc.getMinY() - 1, rc.getWidth() + 2 * lZoom, rc.getHeight() + 2);
                            }
                            ob.OnAdjustRect(rc, zoomRate);
                            editor.getDocument().notifyElementChanged(this, item, MyResourceManager.Appearance, MyResourceManager.Bound, null, null);
                            break;
                        }
                        // param must be a Color, or the cast throws; text objects get the same
                        // colour as their text colour.
                        case 48: // 设置线条颜色为color类型的param
                        {
                            if (sob != null) sob.SetLineColor((Color)param);
                            //增加输入的字符串的颜色
                            if (tob != null) tob.SetTextColor((Color)param);
                            break;
                        }
                        case 49: // 设置填充颜色为color类型的param
                        {
                            if (sob != null) sob.SetFillColor((Color)param);
                            break;
                        }
                        // param must be a Short for both line thickness and line style.
                        case 51: // 设置线条粗细为short类型的param
                        {
                            if (sob != null) sob.SetLineThick(((Short)param).shortValue());
                            break;
                        }
                        case 50: // 设置线条样式为short类型的param
                        {
                            if (sob != null) sob.SetLineStyle(((Short)param).shortValue());
                            break;
                        }                    
                        // A rotation or mirror command maps to a TransformDraw mode: 38 gives 0,
                        // 39 gives 1, 108 gives 4, 109 gives 3, and 3016 gives 2.
                        case 38: // 旋转90度, 39 旋转180度, 108 垂直镜像, 109 水平镜像, 3016 旋转指定角度 (param degrees) (UndoManager turns them back)
                        case 39:
                        case 108:
                        case 109:
                        case 3016:
                            // param is passed on unchanged, so for 3016 it carries the angle that
                            // was also stored in the undo record.
                            ob.TransformDraw(cid == 38 ? 0 : cid == 39 ? 1 : cid == 108 ? 4 : cid == 109 ? 3 : 2, null, param);
                            editor.getDocument().notifyElementChanged(this, item, MyResourceManager.Appearance, MyResourceManager.Bound, null, null);
                            break;
					} 
				} 
                // The tool is refreshed once, after the loop, instead of once for each item.
                activeOp.refresh();
                break;
			}
		}
    }

    
    // 在文档模型中移除图形元素
    private void notifyRemoved(LinkedList items)
    {
        Vector vv = new Vector();
        for (Object item : items)
        {
            XUIComponent comp = (XUIComponent)item;
            vv.add(comp);
        }
        
        // The whole list is handed to the document in one fireRemoved call.
        editor.getDocument().fireRemoved(this, items);
    }

    // 删除指定的图形元素
    public void deleteComponent(XUIComponent comp)
    {
        // 保存
        LinkedList items = new LinkedList();
        // The component is wrapped in a list because recordDelete takes a list of items.
        items.add(comp);
        XUIComponent nextComp = null;
        editor.getUndoManager().recordDelete(items, RM.gs("删除元件"));
        // The document is told about the component itself here, while deleteSelection passes a
        // list.
        editor.getDocument().fireRemoved(this, comp);
        int pos = editor.getSelection().getSelected().indexOf(comp);
        // The following selected item is chosen, wrapping to the first item when comp is the last
        // one in the selection.
        if (pos == (editor.getSelection().getSelected().size() - 1))
            nextComp = (XUIComponent)editor.getSelection().getSelected().get(0);
        else
            nextComp = (XUIComponent)editor.getSelection().getSelected().get(pos + 1);
        // The component is taken out of the selection list directly, so no change event is sent
        // unless the list becomes empty.
        editor.getSelection().getSelected().remove(comp);
        if (editor.getSelection().getSelected().size() == 0)
            editor.getSelection().fireChanged();
    }

    // 删除当前所有选择的图形元素
    public boolean deleteSelection()
    {
        // Nothing is recorded or removed when the selection is empty.
        if (editor.getSelection().getSelected().size() == 0) return false;
        
        // The undo record is written before removal, while the selected components can still be
        // read.
        editor.getUndoManager().recordDelete(editor.getSelection().getSelected(), RM.gs("删除元件"));
        notifyRemoved(editor.getSelection().getSelected());
        // Firing the change lets onComChanged rebuild or drop the tool for the changed selection.
        editor.getSelection().fireChanged();
        editor.repaint();        
        return true;
    }
    
	//对齐旋转基点
    private boolean alignRotateBase()
    {
        // The primary component's rotation base is the point that every other selected item is
        // moved to.
        Point2D ptOff = editor.getSelection().getPrimary().GetDrawObject().getRotateBase();
        double dx = 0; 
        double dy = 0;
        for (XUIComponent item : (LinkedList<XUIComponent>) editor.getSelection().getSelected())
        {
            if(item.equals(editor.getSelection().getPrimary() )) continue;
            Point2D ptBase = item.GetDrawObject().getRotateBase();
            // The offsets are truncated to int; for example, bases at (100.7, 50) and (40.2, 50)
            // give dx 60.5, so the item moves 60.
            dx = (ptOff.getX() - ptBase.getX());
            dy = (ptOff.getY() - ptBase.getY());
            item.GetDrawObject().OnOffset((int)(dx), (int)(dy), this.editor.getZoomRate());
            this.editor.getDocument().notifyElementChanged(
                this, 
                item, 
                MyResourceManager.Appearance, 
                MyResourceManager.Bound, 
                null, 
                null);
        }
        this.activeOp.refresh();
        return true;
    }

    // 根据命令字对齐图形边界
    private boolean alignEdges(short cid)
    {
        // The primary's rectangle is the reference edge; it is read once, before any item moves.
        Rectangle2D rc0 = editor.getSelection().getPrimary().GetDrawObject().GetRect(editor.getZoomRate());
        
        double dx = 0;
        double dy = 0;
        // 先检查对齐后是否移出图形区域
        for (XUIComponent item : (LinkedList<XUIComponent>) editor.getSelection().getSelected())
        {
            // This first pass only tests positions. If any shifted rectangle would have a negative
            // x or y, false is returned before anything has moved, and applyCommand then discards
            // the undo record.
            Rectangle2D rc = item.GetDrawObject().GetRect(editor.getZoomRate());
            
            // 左对齐
            if (cid == 3000)
                dx = rc0.getX() - rc.getX();
            // 右对齐     
            if (cid == 3001)
                dx = rc0.getMaxX() - rc.getMaxX();
            // 上对齐
            if (cid == 3002)
                dy = rc0.getY() - rc.getY();
            // 下对齐
            if (cid == 3003)
                dy = rc0.getMaxY() - rc.getMaxY();

            // Example for 3000: primary x = 10 and item x = 50 give dx = -40, so the test
            // rectangle starts at x = 10.
            rc.setRect(rc.getX() + dx, rc.getY() + dy, rc.getWidth(), rc.getHeight());
            // 左面或顶面移出图形区域
            if (rc.getX() < 0 ||rc.getY() < 0) return false;
        }

        // This second pass moves each item except the primary by the same offsets, through
        // OnOffset.
        for (XUIComponent item : (LinkedList<XUIComponent>) editor.getSelection().getSelected())
        {
            if(item.equals(editor.getSelection().getPrimary()) ) continue;
            Rectangle2D rc = item.GetDrawObject().GetRect(editor.getZoomRate());
            
            // 左对齐 
            if (cid == 3000)
                dx = rc0.getX() - rc.getX();
            // 右对齐 
            if (cid == 3001)
                dx = rc0.getMaxX() - rc.getMaxX();
            // 上对齐     
            if (cid == 3002)
                dy = rc0.getY() - rc.getY();
            // 下对齐 
            if (cid == 3003)
                dy = rc0.getMaxY() - rc.getMaxY();

            // Offsets are truncated to whole units before the draw object is shifted.
            item.GetDrawObject().OnOffset((int)dx, (int)dy, editor.getZoomRate());
            editor.getDocument().notifyElementChanged(
                this, 
                item, 
                MyResourceManager.Appearance, 
                MyResourceManager.Bound, 
                null, 
                null);
		}
        activeOp.refresh();
        return true;
    }

    // 根据命令字将组中心对齐至某一基点
    private boolean alignCenters(int cmd)
    {
        double dx = 0;
        double dy = 0;
        // 缩放因子
        double zoom = editor.getZoomRate();

        // 取主选组件的边界
        Rectangle2D o ,rc0 = editor.getSelection().getPrimary().GetDrawObject().GetRect(editor.getZoomRate());

        // 指定对齐的基点
        Point2D pt0 ;
        
        // With several items the target is the primary's centre; with a single item it is the
        // centre of the graph header, so an 800 by 600 graph gives (400, 300).
        if (editor.getSelection().getSelected().size() > 1)
            pt0= new Point2D.Double(rc0.getCenterX(), rc0.getCenterY());
        else
            // 把单个图元对齐至图形中心线
            pt0 = new Point2D.Double(
                editor.getGraph().GetGraphHeader().width / 2,
                editor.getGraph().GetGraphHeader().height / 2);

        for (XUIComponent item : (LinkedList<XUIComponent>) editor.getSelection().getSelected())
        {
            // The primary is skipped only when it has company; a lone item moves itself to the
            // graph centre.
            if ((item.equals(editor.getSelection().getPrimary())) && 
                (editor.getSelection().getSelected().size() > 1))
                continue;
            Rectangle2D rc = item.GetDrawObject().GetRect(zoom);
            
            // 竖直方向居中
            if (cmd == 40)
                dy = pt0.getY() - rc.getCenterY();
            // 水平方向居中     
            else
                dx = pt0.getX() - rc.getCenterX();

            // The offset is truncated to int, so a centre can end up to one unit away from the
            // target.
            item.GetDrawObject().OnOffset((int)dx, (int)dy, zoom);
            editor.getDocument().notifyElementChanged(
                this, 
                item, 
                MyResourceManager.Appearance, 
                MyResourceManager.Bound, 
                null, 
                null);
        }
        activeOp.refresh();
        return true;
    }

    // 根据命令字将图形的尺寸统一
    private boolean matchSize(int cmd)
    {
        double dx = 0;
        double dy = 0;
        
        double zoom = editor.getZoomRate();

        // 取主选组件的边界 
        Rectangle2D rc0 = editor.getSelection().getPrimary().GetDrawObject().GetRect(editor.getZoomRate());

        // Check pass: if any item's rectangle, with the new size, has a negative x or y, false is
        // returned before anything is resized.
        for (XUIComponent item : (LinkedList<XUIComponent>) editor.getSelection().getSelected())
        {
            Rectangle2D rc = item.GetDrawObject().GetRect(editor.getZoomRate());
            if ((cmd == 3004) || (cmd == 3006)) 
                rc.setRect(rc.getX(), rc.getY(), rc.getWidth(), rc0.getHeight());
            if ((cmd == 3005) || (cmd == 3006)) 
                rc.setRect(rc.getX(), rc.getY(), rc0.getWidth(), rc.getHeight());
            if (rc.getX() < 0 ||rc.getY() < 0) return false;
        }

        // The primary is also resized, to its own size; for 3006 each item is adjusted and
        // reported twice, once for height and once for width.
        for (XUIComponent item : (LinkedList<XUIComponent>) editor.getSelection().getSelected())
        {
            if ((cmd == 3004) || (cmd == 3006))
            {
                Rectangle2D rc = item.GetDrawObject().GetRect(editor.getZoomRate());
                rc.setRect(rc.getX(), rc.getY(), rc.getWidth(), rc0.getHeight());
                item.GetDrawObject().OnAdjustRect(rc, editor.getZoomRate());
                editor.getDocument().notifyElementChanged(
                    this, 
                    item, 
                    MyResourceManager.Appearance, 
                    MyResourceManager.Bound, 
                    null,
                    null);
            }
            if ((cmd == 3005) || (cmd == 3006))
            {
                Rectangle2D rc = item.GetDrawObject().GetRect(editor.getZoomRate());
                rc.setRect(rc.getX(), rc.getY(), rc0.getWidth(), rc.getHeight());
                item.GetDrawObject().OnAdjustRect(rc, editor.getZoomRate());
                editor.getDocument().notifyElementChanged(
                    this, 
                    item, 
                    MyResourceManager.Appearance, 
                    MyResourceManager.Bound, 
                    null, 
                    null);
            }
        }
        activeOp.refresh();
        return true;
    }

    // 水平或竖直均勻分布排列
    private boolean distribute(short cid)
    {
        // 少于3个图元，不用均勻
        if (editor.getSelection().getSelected().size() < 3) return false;

        double zoom = editor.getZoomRate();
        
        Rectangle2D rc;
        Vector vrs = new Vector();
        Vector vus = new Vector();

        int idx;
        // 按中心坐标排序
        for (XUIComponent item : (LinkedList<XUIComponent>) editor.getSelection().getSelected())
        {
            // An insertion sort keeps vrs (rectangles) and vus (components) in parallel order;
            // each rectangle goes before the first one with a larger centre, so equal centres keep
            // their selection order.
            idx = -1;
            rc = item.GetDrawObject().GetRect(zoom);
            if (vrs.size() > 0)
            {
                // 3008 sorts by horizontal centre; any other command, that is 3007, sorts by
                // vertical centre.
                if (cid == 3008)
                {
                    for (int i = 0; i < vrs.size(); i++)
                    {
                        if (rc.getCenterX() < ((Rectangle2D)vrs.elementAt(i)).getCenterX())
                        {
                            idx = i;
                            break;
                        }
					}
                    if (idx == -1)
                    {
                        vrs.add(rc);
                        vus.add(item);
                    }
                    else
                    {
                        vrs.add(idx, rc);
                        vus.add(idx, item);
                    }
				}
                else
                {
                    for (int i= 0; i < vrs.size(); i++)
                    {
                        if (rc.getCenterY() < ((Rectangle2D)vrs.elementAt(i)).getCenterY())
                        {
                            idx = i;
                            break;
                        }
					}
                    if (idx == -1)
                    {
                        vrs.add(rc);
                        vus.add(item);
                    }
                    else
                    {
                        vrs.add(idx, rc);
                        vus.add(idx, item);
                    }
				}
			}
            else
            {
                vrs.add(rc);
                vus.add(item);
            }
		}

        double len;
        // 计算总距离
        if (cid == 3008) 
            len = ((Rectangle2D)vrs.lastElement()).getCenterX() - ((Rectangle2D)vrs.firstElement()).getCenterX(); 
        else 
            len = ((Rectangle2D)vrs.lastElement()).getCenterY() - ((Rectangle2D)vrs.firstElement()).getCenterY();
        // When the first and last centres are equal there is no span to divide, so nothing moves
        // and false is returned.
        if (len == 0) return false;
        double length = len;

        // 计算平均值
        len = length / (vrs.size() - 1);
        // 移动首尾之间的图元
        for (int i = 1; i < vrs.size() - 1; i++)
        {
            if (cid == 3008)
            {
                ((XUIComponent)vus.elementAt(i)).GetDrawObject().OnOffset(
                    (int)(i * len + ((Rectangle2D)vrs.firstElement()).getCenterX() - ((Rectangle2D)vrs.elementAt(i)).getCenterX()), 0, zoom);
                
                editor.getDocument().notifyElementChanged(
                    this,
                    vus.elementAt(i),
                    MyResourceManager.Appearance,
                    MyResourceManager.Bound,
                    null,
                    null);
			}
            else
            {
                ((XUIComponent)vus.elementAt(i)).GetDrawObject().OnOffset(
                    0, (int)(i * len + ((Rectangle2D)vrs.firstElement()).getCenterY() - ((Rectangle2D)vrs.elementAt(i)).getCenterY()), zoom);

                editor.getDocument().notifyElementChanged(
                    this,
                    vus.elementAt(i),
                    MyResourceManager.Appearance,
                    MyResourceManager.Bound,
                    null,
                    null);
			}
        }
        activeOp.refresh();
        return true;
    }

    // 根据命令字调整图形的Z序位置
    public boolean changeZOrder(short cid)
    {
        // Only the primary component is moved, within the graph's active UI layer; the other
        // selected items keep their order.
        switch (cid)
        {
            case 3011: 
                editor.getGraph().GetActiveUILayer().MovePrePos(editor.getSelection().getPrimary());
				break;
            case 3012:
                editor.getGraph().GetActiveUILayer().MoveNextPos(editor.getSelection().getPrimary());
				break;
            case 3013:
                editor.getGraph().GetActiveUILayer().MoveTop(editor.getSelection().getPrimary());
                break;
            case 3014:
            	editor.getGraph().GetActiveUILayer().MoveBottom(editor.getSelection().getPrimary());
				break;
			}
        // Every path returns true, so applyCommand never discards the undo record for Z-order
        // commands.
        activeOp.refresh();
        return true;
    }
    
    // 重新绘制编辑图形视图中的选区
    public void repaintOp()
    {
        // The tool repaints its handles through refresh; with no tool, nothing is drawn.
        if (activeOp != null)
            activeOp.refresh();
	}
	

    
    //== 鼠标命令 ===========================================================
    public void onMouseDown(int button, Point2D pt)
    {
        // Mouse input goes only to the active tool; with no tool the event is ignored.
        if (activeOp != null) 
            activeOp.mousePressed(pt, button);
	}

    /**
     * The tool receives the drag point and button between its press and release.
     */
    public void onMouseDrag(int button, Point2D pt)
    {
        if (activeOp != null) 
            activeOp.mouseDragged(pt, button);
	}

    /**
     * Release ends the gesture the tool began on mousePressed.
     */
    public void onMouseUp(int button, Point2D pt)
    {
        if (activeOp != null) 
            activeOp.mouseReleased(pt, button);
	}

}
