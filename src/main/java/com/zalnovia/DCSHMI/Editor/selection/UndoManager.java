/*
 * Records editor changes as Command objects and reverses them. Each record method builds a command
 * and captures what undo needs: copied property values, geometry, the preceding sibling or the
 * preComp result. It inserts the command at index 0 of commands, so the newest is first, and
 * notifies listeners with the command count. undo takes index 0, replays the saved state through
 * the document or the draw object, and repeats while the next command has the same non-zero group
 * id. enabled is false while undo runs, so changes it triggers are not recorded.
 */
package com.zalnovia.DCSHMI.Editor.selection;

import RalraVio.Base.PropertyValue;
import RalraVio.GUI.XUIComponent;
import RalraVio.GUI.ValueGrid;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.LinkedList;
import java.util.Vector;

public class UndoManager
{

    /**
     * False only while undo runs. Every record method then returns true without recording.
     */
    private boolean enabled = true;

    private Vector listeners = new Vector();

    public static final int TYPE_ADD = 1;
    public static final int TYPE_DELETE = 2;
    public static final int TYPE_PROPERTY = 3;
    public static final int TYPE_SHAPE_PROPERTY = 4;
    public static final int TYPE_POSITION = 8;
    public static final int TYPE_INNER_PROPERTY = 9;

    public GraphEditPanel editor;
    /**
     * Last id issued by beginGroup. It starts at 0, so the first group is 1, and a command whose
     * groupId is 0 is ungrouped.
     */
    public int groupId;
    /**
     * While true, each recorded command takes the current groupId.
     */
    public boolean grouping = false;
    // 所有已执行的命令
    public Vector commands = new Vector();
    // 所有已撤销的命令, 准备重做
    public Vector redoStack = new Vector();


    public UndoManager(GraphEditPanel graphComponent)
    {
        editor = graphComponent;
    }

    public void addListener(com.zalnovia.DCSHMI.Editor.draw.ModeListener modelistener)
    {
        listeners.add(modelistener);
    }

    /**
     * Listeners receive the number of undoable commands, for example 0 after clear.
     */
    public void notifyListeners()
    {
        for(int i = 0; i < listeners.size(); i++)
            ( (com.zalnovia.DCSHMI.Editor.draw.ModeListener)listeners.get(i)).onModeChanged(commands.size());

    }

    public void beginGroup()
    {
        groupId++;
        grouping = true;
    }

    /**
     * Only stops the tagging. Ids are not reused, because the next beginGroup increments again.
     */
    public void endGroup()
    {
        grouping = false;
    }

    public boolean undo()
    {
        // With nothing to undo, false is returned with no notification or repaint.
        if(commands.size() == 0) return false;

        // Index 0 holds the newest command, because every record method inserts there.
        Command command = (Command)commands.elementAt(0);
        // Document callbacks below can call record methods, and this makes them return at once so
        // undo does not record itself.
        enabled = false;
        int count = command.components.size();
        // The type switch runs once for each component, so per-component data is read at index i.
        for(int i = 0; i < count; i++)
            switch(command.type)
            {
            case UndoManager.TYPE_ADD: //撤销新增命令
             XUIComponent comp = (XUIComponent)command.components.elementAt(i);
             editor.getDocument().onPropAfterChange(this, comp);

             break;

            case UndoManager.TYPE_DELETE: //撤销删除命令
             XUIComponent deleted = (XUIComponent)command.components.elementAt(i);
             // previousStates runs parallel to components. Entry i is what preComp returned for
             // component i when the delete was recorded.
             XUIComponent previousState = (XUIComponent)(( (UndoManager.DeleteCommand)command).previousStates.elementAt(i));
             editor.getDocument().onPropChangeRequested(this, deleted, previousState, true);

             break;

            case UndoManager.TYPE_PROPERTY: //撤销属性
             UndoManager.PropertyChange change = (UndoManager.PropertyChange)command;
             int p_count = change.names.size();
             for(int j = 0; j < p_count; j++)
             {
                 String propertyName = (String)change.names.elementAt(j);
                 // Values are stored component by component, each with all names. With 2
                 // components and 3 names, component 1 and name 2 read index 1*3+2 = 5.
                 editor.getDocument().onPropChanged(this, command.components.elementAt(i), "", propertyName, change.values.elementAt(i * p_count + j));
             }

             break;

            case UndoManager.TYPE_SHAPE_PROPERTY: //撤销图形属性
             UndoManager.ShapePropertyChange shapeChange = (UndoManager.ShapePropertyChange)command;
             switch (shapeChange.shapeCode)
             {
                 case 10:
                 case 11:
                 case 18:
                 case 30:
                 case 31:
                 case 32:
                 case 36:
                 case 37:
                 case 40:
                 case 41:
                 case 61:
                 case 106:
                 case 119:
                 case 120:
                 case 3000:
                 case 3001:
                 case 3002:
                 case 3003:
                 case 3004:
                 case 3005:
                 case 3006:
                 case 3007:
                 case 3008:
                 case 3015:
                          // These codes saved the bounds at record time, and undo sets them back
                          // as the AdjustBound property.
                          editor.getDocument().
                                  onPropChanged(this, command.components.elementAt(i), "",
                                  MyResourceManager.AdjustBound,
                                  ((UndoManager.ShapeGeometry) shapeChange.geometries.elementAt(i)).bounds);

                          break;
                 case 12:
                          {
                              // points[0].x 保存的是点序号
                              short pointIndex = (short) (int) ((UndoManager.ShapeGeometry) shapeChange.geometries.elementAt(i)).points[0].getX();
                              // Point names use 1-based numbers between two localised strings, so
                              // saved index 2 gives number 3.
                              String pointName = RM.gs("第") + (pointIndex + 1) + RM.gs("点");
                              editor.getDocument().
                                      onPropChanged(this, command.components.elementAt(i), "", pointName,
                                      ((UndoManager.ShapeGeometry) shapeChange.geometries.elementAt(i)).points[1]);

                              break;
                          }
                 case 14:
                          {
                              // Code 14 saved the GetRadian value in points[0].x and writes it
                              // back as the RotateAngle property.
                              double angle = ((UndoManager.ShapeGeometry) shapeChange.geometries.elementAt(i)).getFirstX();
                              editor.getDocument().onPropChanged(this, command.components.elementAt(i), "", MyResourceManager.RotateAngle, angle);

                              break;
                          }
                 case 16:
                          {
                              short pointIndex = (short) (int) ((UndoManager.ShapeGeometry) shapeChange.geometries.elementAt(i)).points[0].getX();
                              String pointName = RM.gs("第") + (pointIndex + 1) + RM.gs("点");
                              editor.getDocument().
                                      onPropChanged(this, command.components.elementAt(i), "", pointName,
                                      ((UndoManager.ShapeGeometry) shapeChange.geometries.elementAt(i)).points[1]);
                              // Code 16 saved two neighbouring points, so the next point is
                              // restored under the next number, for example numbers 3 and 4 for
                              // index 2.
                              String nextPointName = RM.gs("第") + (pointIndex + 2) + RM.gs("点");
                              editor.getDocument().
                                      onPropChanged(this, command.components.elementAt(i), "", nextPointName,
                                      ((UndoManager.ShapeGeometry) shapeChange.geometries.elementAt(i)).points[2]);

                              break;
                          }
                 // These codes saved no geometry. The draw object is asked to transform itself by
                 // fixed codes.
                 case 38:
                          ((XUIComponent) command.components.elementAt(i)).GetDrawObject().TransformDraw(0, null, null);
                          ((XUIComponent) command.components.elementAt(i)).GetDrawObject().TransformDraw(1, null, null);

                          break;
                 case 39:
                          ((XUIComponent) command.components.elementAt(i)).GetDrawObject().TransformDraw(1, null, null);

                          break;
                 case 108:
                          ((XUIComponent) command.components.elementAt(i)).GetDrawObject().TransformDraw(4, null, null);

                          break;
                 case 109:
                          ((XUIComponent) command.components.elementAt(i)).GetDrawObject().TransformDraw(3, null, null);

                          break;
                 // 110 and 111 are undone by removing line end 0 or end 1. No saved data is used.
                 case 110:
                          ((XUIComponent) command.components.elementAt(i)).GetDrawObject().getLineShape().removeEnd((short) 0);

                          break;
                 case 111:
                          ((XUIComponent) command.components.elementAt(i)).GetDrawObject().getLineShape().removeEnd((short) 1);

                          break;
                 // Recording 112 stores two geometries per component, start then end, so component
                 // i uses entries 2*i and 2*i+1.
                 case 112:
                          ((XUIComponent) command.components.elementAt(i)).GetDrawObject().getLineShape()
                                  .insertPoint((short) 0, ((UndoManager.ShapeGeometry) shapeChange.geometries.elementAt(2 * i)).points[0], 1.0);
                          // 继续恢复另一端点
                          ((XUIComponent) command.components.elementAt(i)).GetDrawObject().getLineShape()
                                  .insertPoint((short) 1, ((UndoManager.ShapeGeometry) shapeChange.geometries.elementAt(2 * i + 1)).points[0], 1.0);

                          break;
                 // Recording 113 stores only the end point, one entry per component, read at index
                 // i.
                 case 113:
                          ((XUIComponent) command.components.elementAt(i)).GetDrawObject().getLineShape()
                                  .insertPoint((short) 1, ((UndoManager.ShapeGeometry) shapeChange.geometries.elementAt(i)).points[0], 1.0);

                          break;
                 case 114:
                          ((XUIComponent) command.components.elementAt(i)).GetDrawObject().getLineShape().reverse();

                          break;
                 // The recorded rotation amount is passed negated, so 90 recorded becomes -90.
                 case 3016:
                          ((XUIComponent) command.components.elementAt(i)).GetDrawObject().TransformDraw(2, null, -(int) ((UndoManager.ShapeGeometry) shapeChange.geometries.elementAt(i)).getFirstX());

                          break;
                 case 3017:
                          ((XUIComponent) command.components.elementAt(i)).GetDrawObject().TransformDraw(2, null, 1);

                          break;
                 default:
                          break;
             }
             break;

            case UndoManager.TYPE_POSITION: //撤销位置顺序命令
             UndoManager.PositionChange pc = (UndoManager.PositionChange)command;


            XUIComponent move = (XUIComponent)command.components.elementAt(i);
            // previousSibling is the child that came before the moved component in the active
            // layer when recorded, or null if it was first. It is handed to onPropValidate.
            XUIComponent previousSibling = (XUIComponent)pc.previousSibling;

           editor.getDocument().onPropValidate(this, move, previousSibling, true);

             break;

            case UndoManager.TYPE_INNER_PROPERTY: //撤销内部属性调整, 目前只是ValueGrid类
             UndoManager.InnerPropertyChange ipc = (UndoManager.InnerPropertyChange)command;

             XUIComponent targetComp = (XUIComponent)command.components.elementAt(i);

             // Only ValueGrid content is restored. The value read at record time is written back
             // at the same index.
             if(targetComp.GetDrawObject() instanceof ValueGrid)
                 ( (ValueGrid)targetComp.GetDrawObject()).setValue(ipc.propertyIndex, ipc.newValue);


             break;


            default:
                int ctype = command.type;
             System.out.println("dadas" + ctype);

             break;
            }
        // The command is removed only after every component has been replayed.
        commands.remove(command);
        boolean stillInGroup = false;
        // A group is undone through recursion, newest first, until the next command has another id
        // or none is left. Three commands in group 4 take three nested calls.
        if( (command.groupId != 0) && (commands.size() > 0) && ( ( (UndoManager.Command)commands.firstElement()).groupId == command.groupId)) stillInGroup = true;
        command = null;

        // Each nested call notifies and resets enabled itself, and this outer call repeats both
        // after it returns.
        if(stillInGroup) this.undo();
        notifyListeners();
        enabled = true;

        // The active tool is refreshed so it picks up the restored state before the repaint.
        if(editor.getToolHandler().getActiveOp() != null)
           editor.getToolHandler().getActiveOp().refresh();
        editor.repaint();


        return true;
    }

    /**
     * If the oldest command is grouped, trailing commands with its groupId are removed until
     * another id appears or the list is empty. Otherwise only the oldest command is removed.
     */
    public boolean removeGroup()
    {
        if(commands.size() > 0)
        {
            // Records go in at index 0, so the vector's last element is the oldest command.
            Command cmd = (Command)commands.lastElement();
            if(cmd.groupId != 0)
            {
                int groupId = cmd.groupId;
                // Removal works only from the tail while ids match. A command with the same id
                // behind a different id stays.
                do
                {
                 if(commands.size() == 0) break;
                 cmd = (Command) commands.lastElement();
                 if(cmd.groupId != groupId) break;
                commands.remove(cmd);
                }
                while(true);
            }
            else
            {
                commands.removeElementAt(commands.size() - 1);
            }
        }
        notifyListeners();
        // Returns true even when there was nothing to remove.
        return true;
    }

    /** Drops the newest command, recorded for an edit that was then refused. */
    public void discard()
    {
        // Index 0 is the newest command, since records are inserted there.
        if(commands.size() > 0)
            commands.removeElementAt(0);
        notifyListeners();
    }

    public boolean refresh()
    {
        notifyListeners();
        return true;
    }

    public boolean recordAdd(XUIComponent comp, String changeTitle)
    {
        // Returns true both when a command is recorded and when recording is off.
        if(!enabled) return true;

        java.util.LinkedList list = new java.util.LinkedList();
        list.add(comp);
        Command command = new Command();
        // 1 is TYPE_ADD, which undo reverses through onPropAfterChange.
        command.type = 1;
        if(changeTitle == null)
            command.name = RM.gs("新增对象");
        else
            command.name = changeTitle;
        if(grouping) command.groupId = groupId;
        command.components.addAll(list);
        // Newest first, the order undo and getCommandNames rely on.
        commands.add(0, command);
        notifyListeners();

        return true;
    }

    public boolean recordAdd(java.util.LinkedList list, String changeTitle)
    {
        if(!enabled) return true;

        Command command = new Command();
        command.type = 1;
        if(changeTitle == null)
            command.name = RM.gs("新增对象");
        else
            command.name = changeTitle;
        if(grouping) command.groupId = groupId;
        command.components.addAll(list);
        commands.add(0, command);
        notifyListeners();

        return true;
    }

    public boolean recordDelete(java.util.LinkedList list, String changeTitle)
    {
        if (!this.enabled) return true;

        DeleteCommand command = new DeleteCommand();
        command.type = UndoManager.TYPE_DELETE;
        if(changeTitle == null)
            command.name = RM.gs("删除对象");
        else
            command.name = changeTitle;
        if(grouping) command.groupId = groupId;
        for(Object obj : list)
        {
            command.components.add(obj);
            //
            // 找到当前组件的前一状态
            //
            command.previousStates.add(editor.graph.preComp((XUIComponent)obj));
        }

        commands.add(0, command);
        notifyListeners();

        return true;
    }

    public boolean recordInnerProperty(XUIComponent changedObj, int propertyIndex)
    {
        if(!enabled) return true;

        // For a draw object that is not a ValueGrid, nothing is recorded, yet true is returned.
        if(changedObj.GetDrawObject() instanceof ValueGrid)
        {
            java.util.LinkedList list = new java.util.LinkedList();
            list.add(changedObj);
            InnerPropertyChange command = new InnerPropertyChange();
            command.type = UndoManager.TYPE_INNER_PROPERTY;
            command.name = RM.gs("内部属性调整");
            command.propertyIndex = propertyIndex;
            // The value is read at record time, and undo writes this same value back.
            command.newValue = ((ValueGrid)changedObj.GetDrawObject()).getValue(propertyIndex);
            if(grouping) command.groupId = groupId;
            command.components.addAll(list);
            commands.add(0, command);
            notifyListeners();
        }
        return true;
    }

    public boolean recordPosition(XUIComponent chanegdObj, int changedpos)
    {
        if(!enabled) return true;

        // The neighbour is looked up in the active layer's child list, so the component is
        // expected to be in that list.
        java.util.LinkedList list = editor.getGraph().GetActiveUILayer().GetAllLayerChilds();
        PositionChange command = new PositionChange();
        // 8 is TYPE_POSITION. changedpos is not stored.
        command.type = 8;
        command.components.add(chanegdObj);
        command.name = RM.gs("修改对象位置:");
        if(grouping) command.groupId = groupId;

        int index = list.indexOf(chanegdObj);
        if(index == 0)
        {
            command.previousSibling = null;
        } else
        {
            command.previousSibling = list.get(index - 1);
        }
        commands.add(0, command);
        notifyListeners();

        return true;
    }

    public boolean recordProperty(XUIComponent obj, String propertyName, String changeTitle)
    {
        java.util.LinkedList list = new java.util.LinkedList();
        list.add(obj);

        // Wraps the single component so the list form can do the work.
        return recordProperty(list, propertyName, changeTitle);
    }

    public boolean recordProperty(java.util.LinkedList list, String propertyName, String changeTitle)
    {
        if(!enabled) return true;

        PropertyChange command = new PropertyChange();
        command.type = 3;
        if(changeTitle == null)
            command.name = RM.gs("修改对象属性:") + propertyName;
        else
            command.name = changeTitle;
        if(grouping)
            command.groupId = groupId;
        command.names.add(propertyName);
        for(Object obj : list)
        {
            command.components.add(obj);
            // If any component lacks the property, false is returned and no command is pushed,
            // including for components already handled.
            Object propertyValue = ((XUIComponent)obj).getProp("", propertyName);
            if(propertyValue == null)
                return false;
            // A copy is taken so later edits to the live value do not change what undo restores.
            command.values.add(PropertyValue.copyValue(propertyValue));
        }
        commands.add(0, command);
        notifyListeners();

        return true;
    }

    public boolean recordProperties(LinkedList list, Vector propertyNames, String changeTitle)
    {
        if(!enabled) return true;

        PropertyChange command = new PropertyChange();
        command.type = UndoManager.TYPE_PROPERTY;
        if(changeTitle == null)
            command.name = RM.gs("修改对象属性:");
        else
            command.name = changeTitle;
        if(grouping)
            command.groupId = groupId;
        command.names.addAll(propertyNames);
        // Stored component by component, each with every name in order, which is the layout undo
        // reads as i * names + j.
        for(Object obj : list)
        {
            command.components.add(obj);
            for(int j = 0; j < propertyNames.size(); j++)
            {
                String propertyName = (String)propertyNames.elementAt(j);
                Object propertyValue = ((XUIComponent)obj).getProp("", propertyName);
                // A missing value aborts the whole command: false is returned and nothing is
                // pushed.
                if(propertyValue == null)
                    return false;
                command.values.add(PropertyValue.copyValue(propertyValue));
            }

        }

        commands.add(0, command);
        notifyListeners();

        return true;
    }

    /**
     * Listeners can be notified twice, once by the list overload and once here.
     */
    public boolean recordShapeProperty(Object comp, int changeCode, int changePoint, String changeTitle)
    {
        if(!enabled) return true;

        java.util.LinkedList list = new java.util.LinkedList();
        list.add( (XUIComponent) comp);
        recordShapeProperty(list, changeCode, changePoint, changeTitle);
        notifyListeners();

        return true;
    }

    public boolean recordShapeProperty(java.util.LinkedList list, int changeCode, int changePoint, String changeTitle)
    {
        if(!enabled) return true;

        // Codes 3011 to 3014 are recorded as a position command for the first component only, with
        // no shape command.
        switch (changeCode)
        {
            case 3011:
            case 3012:
            case 3013:
            case 3014:
                      recordPosition( (XUIComponent) list.getFirst(), changeCode);

                      return true;
            default:
        }

        ShapePropertyChange command = new ShapePropertyChange();
        command.type = UndoManager.TYPE_SHAPE_PROPERTY;
        if(changeTitle == null)
            command.name = RM.gs("修改图形对象属性:");
        else
            command.name = changeTitle;
        if(grouping)
            command.groupId = groupId;
        //
        // 根据当前所选中的编辑点来保存各编辑点的位置
        //
        for (XUIComponent comp : (LinkedList<XUIComponent>) list)
        {

            switch (changeCode)
            {
                 case 10:
                 case 11:
                 case 18:
                 case 30:
                 case 31:
                 case 32:
                 case 36:
                 case 37:
                 case 40:
                 case 41:
                 case 61:
                 case 106:
                 case 119:
                 case 120:
                 case 3000:
                 case 3001:
                 case 3002:
                 case 3003:
                 case 3004:
                 case 3005:
                 case 3006:
                 case 3007:
                 case 3008:
                 case 3015:
                          command.geometries.add(new UndoManager.ShapeGeometry(comp.GetDrawObject().GetRect(1.0)));

                          break;

                 case 12:
                          {
                              // changePoint is the edited point's index. It is saved with that
                              // point's scaled position so undo can name the point.
                              Point2D point = comp.GetDrawObject().getLineShape().getScaledPoint( (short) changePoint, 1.0);
                              command.geometries.add(new UndoManager.ShapeGeometry(changePoint, point));

                              break;
                          }

                 case 14:
                          // The current radian is kept as a one-value geometry, read back by
                          // getFirstX.
                          command.geometries.add(new UndoManager.ShapeGeometry(comp.GetDrawObject().GetRadian()));

                          break;

                 case 3016: // the angle rotated by, as changePoint
                          command.geometries.add(new UndoManager.ShapeGeometry(changePoint));

                          break;

                 case 16:
                          {
                              Point2D point = comp.GetDrawObject().getLineShape().getScaledPoint( (short) changePoint, 1.0);
                              Point2D nextPoint = comp.GetDrawObject().getLineShape().getScaledPoint( (short) (changePoint + 1), 1.0);
                              command.geometries.add(new UndoManager.ShapeGeometry(changePoint, point, nextPoint));

                              break;
                          }

                 // These codes store no geometry. Undo acts on the draw object directly without
                 // saved data.
                 case 38:
                 case 39:
                 case 68:
                 case 69:
                 case 108:
                 case 109:
                 case 110:
                 case 111:
                 case 114:
                 case 3017:
                          break;

                 // No break here: 112 falls into 113, so it stores the start point and then the
                 // end point.
                 case 112:
                          {
                              Point2D start = comp.GetDrawObject().getLineShape().getFirstScaled(1.0);
                              command.geometries.add(new UndoManager.ShapeGeometry(start));
                          }
                 case 113:
                          {
                              Point2D end = comp.GetDrawObject().getLineShape().getLastScaled(1.0);
                              command.geometries.add(new UndoManager.ShapeGeometry(end));

                              break;
                          }

                 default:
                          // An unsupported code returns false before the command is pushed, which
                          // drops any components already gathered.
                          return false;
            }
            command.components.add(comp);
        }

        // undo switches on this code to choose how to read the geometries.
        command.shapeCode = changeCode;
        commands.add(0, command);
        notifyListeners();



        return true;
    }

    public void clear()
    {
        // Removes from the front until the vector is empty. redoStack is left as it is.
        for(; commands.size() != 0; commands.remove(0))
        {
            Command command = (Command) commands.get(0);
        }

        notifyListeners();
    }

    public boolean canUndo()
    {
        return commands.size() > 0;
    }

    public boolean canRedo()
    {
        // True only when redoStack holds entries.
        return redoStack.size() > 0;
    }

    public void getCommandNames(Vector names)
    {
        // Names are appended newest first, the order undo would take them in.
        for(int i = 0; i < commands.size(); i++)
            names.add(( (Command)commands.elementAt(i)).name);

    }




    /**
     * Base record: a display name, a TYPE_ constant, the affected components, and a group id (0
     * when ungrouped). The command classes are inner, non-static classes, so each instance is
     * created through an UndoManager.
     */
    public class Command
    {
        public String name;
        public int type;
        public Vector components;
        public int groupId;


        public Command(){
            components = new Vector();
        }
    };

    public class ListCommand extends UndoManager.Command
    {

        public Vector firstItems;
        public Vector secondItems;
        public Vector thirdItems;

        public ListCommand()
        {
            super();
            firstItems = new Vector();
            secondItems = new Vector();
            thirdItems = new Vector();
        }
    };

    public class PropertyChange extends UndoManager.Command
    {

        /**
         * names holds property names, and values holds one copy per component per name, component
         * by component.
         */
        public Vector names;
        public Vector values;

        public PropertyChange()
        {
            super();
            names = new Vector();
            values = new Vector();
        }
    };

    public class DeleteCommand extends UndoManager.Command
    {

        public Vector previousStates;

        /**
         * The implicit super() call still creates the components vector.
         */
        public DeleteCommand()
        {
            previousStates = new Vector();
        }
    };

    public class InnerPropertyChange extends UndoManager.Command
    {

        public int propertyIndex;
        /**
         * Despite its name, this holds the value read at record time, which undo writes back.
         */
        public Object newValue;

        /**
         * Like the other subclasses, this relies on the implicit super() call to create
         * components.
         */
        public InnerPropertyChange()
        {
        }
    };

    public class PositionChange extends UndoManager.Command
    {

        /**
         * The child that came before the moved one in the layer, or null when it was first.
         */
        public Object previousSibling;

        public PositionChange()
        {
        }
    };

    public class ShapePropertyChange extends UndoManager.Command
    {

        public int shapeCode;
        public Vector geometries;

        public ShapePropertyChange()
        {
            super();
            geometries = new Vector();
        }
    };

    /**
     * Geometry snapshot. bounds is used by the bounds codes and points by the point codes.
     * points[0].x carries a point index, a radian or a rotation amount, depending on the code.
     */
    public class ShapeGeometry
    {

        public Rectangle2D bounds = new Rectangle2D.Double(0.0, 0.0, 0.0, 0.0);
        public Point2D[] points = new Point2D.Double[3];

        public ShapeGeometry()
        {
            points[0] = new Point2D.Double(0.0, 0.0);
            points[1] = new Point2D.Double(0.0, 0.0);
            points[2] = new Point2D.Double(0.0, 0.0);
        }

        public ShapeGeometry(double r)
        {
            // Only points[0] is filled, and points[1] and points[2] stay null. Undo reads this
            // form only through getFirstX, for codes 14 and 3016.
            points[0] = new Point2D.Double(r, 0);
        }


        public ShapeGeometry(Rectangle2D r)
        {
            points[0] = new Point2D.Double(0.0, 0.0);
            points[1] = new Point2D.Double(0.0, 0.0);
            points[2] = new Point2D.Double(0.0, 0.0);
            bounds.setRect(r);
        }


        public ShapeGeometry(int index, Point2D p)
        {
            points[0] = new Point2D.Double(0.0, 0.0);
            points[1] = new Point2D.Double(0.0, 0.0);
            points[2] = new Point2D.Double(0.0, 0.0);
            // The index is stored as the x of points[0], with y 0, and points[1] holds the point.
            points[0].setLocation(index, 0);
            points[1].setLocation(p);
        }

        public ShapeGeometry(Point2D p)
        {
            points[0] = new Point2D.Double(0.0, 0.0);
            points[1] = new Point2D.Double(0.0, 0.0);
            points[2] = new Point2D.Double(0.0, 0.0);
            // Used by 112 and 113, which read back only points[0].
            points[0].setLocation(p);
        }

        public ShapeGeometry(int index, Point2D p0, Point2D p1)
        {
            points[0] = new Point2D.Double(0.0, 0.0);
            points[1] = new Point2D.Double(0.0, 0.0);
            points[2] = new Point2D.Double(0.0, 0.0);
            // points[0].x holds the index, and points[1] and points[2] hold that point and the
            // following one.
            points[0].setLocation(index, 0);
            points[1].setLocation(p0);
            points[2].setLocation(p1);
        }

        public double getFirstX()
        {
            return points[0].getX();
        }


    }
}
