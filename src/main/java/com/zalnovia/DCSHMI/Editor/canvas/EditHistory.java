/*
 * Keeps an undo history for a schematic editor. Each record method snapshots the state an edit is
 * about to change into an EditCommand subclass and inserts it at index 0 of commands, so the
 * newest command sits first. That state may be the object list, property values, shape geometry,
 * the z-order neighbour or a ValueGrid cell. undo takes that first command and replays the saved
 * state through the editor's document or the component's draw object. When the command carries a
 * nonzero group shared by the next command, undo keeps going recursively, and beginGroup and
 * endGroup bracket record calls that must be undone as one step. Every change to the command list
 * ends by telling registered ModeListener objects the current command count.
 */
package com.zalnovia.DCSHMI.Editor.canvas;

import RalraVio.Base.PropertyValue;
import RalraVio.GUI.XUIComponent;
import RalraVio.GUI.ValueGrid;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.DCSHMI.Editor.draw.ModeListener;
import com.zalnovia.toolkits.utils.RM;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.LinkedList;
import java.util.Vector;

 public class EditHistory
    {
        /**
         * Cleared by undo for the length of its replay. While false, every record path returns
         * true at once without adding a command, so record calls reached during replay leave the
         * history unchanged.
         */
        private boolean recording = true;
        /**
         * Holds ModeListener instances; notifyListeners casts this raw Vector and calls
         * onModeChanged on each one with the number of stored commands.
         */
        private Vector listeners = new Vector();
        /**
         * Type codes stored in EditCommand.type; undo switches on them, and any other value lands
         * in its default branch.
         */
        public final static int ADD_OBJECT = 1;
        public final static int DELETE_OBJECT = 2;
        public final static int SET_PROPERTY = 3;
        public final static int SET_SHAPE_PROPERTY = 4;
        public final static int SET_Z_ORDER = 8;
        public final static int SET_INTERNAL_PROPERTY = 9;
        /**
         * Supplies the document, drag tool, graph and repaint that both recording and replay
         * depend on; set once by the constructor.
         */
        public SchematicPanel editor;
        /**
         * Bumped by each beginGroup and starting at 0, so the first group is 1 and a command group
         * of 0 marks an ungrouped command.
         */
        public int groupId;
        /**
         * While true, each command created copies groupId into its group field; endGroup clears
         * this flag.
         */
        public boolean grouping = false; //自行控制撤销和重做
        /**
         * Base record: type selects the replay branch in undo, name is what collectNames reports,
         * targets lists the affected components in the order replay visits them, and group links
         * commands undone together.
         */
        public class EditCommand {
            public String name;
            public int type;
            public Vector targets = new Vector();
            public int group;
        }

        /**
         * Saves one ValueGrid cell: index picks the cell and value is what getValue returned for
         * it before the edit.
         */
        public class InternalPropertyEdit extends EditCommand{
            public int index;
            public Object value;
        }

        /**
         * previous is the sibling that stood just before the target in the active layer's child
         * list when recorded, or null when the target was first.
         */
        public class ZOrderEdit extends EditCommand{
            public Object previous;
        }

        /**
         * preComps runs parallel to targets: element n holds what editor.graph.preComp returned
         * for target n, and undo passes both together to onPropChangeRequested.
         */
        public class DeleteEdit extends EditCommand{
            public Vector preComps = new Vector();
        }

        /**
         * values is flattened target by target with names.size() entries each. For names [a, b]
         * and two targets the list is t0.a, t0.b, t1.a, t1.b, and undo finds t1.b at 1 * 2 + 1 =
         * 3.
         */
        public class PropertyEdit extends EditCommand{
            public Vector names = new Vector();
            public Vector values = new Vector();
        }

        public class ListEdit extends EditCommand {
            public Vector items = new Vector();
            public Vector keys = new Vector();
            public Vector values = new Vector();
        }

        /**
         * shapeProperty keeps the action mode that chose what to snapshot. shapeSnapshots holds
         * one entry per target for most modes, two for mode 112 and none for modes whose undo
         * needs no saved data.
         */
        public class ShapeEdit extends EditCommand{
            public int shapeProperty;
            public Vector shapeSnapshots=new Vector ();
        }

        /**
         * Fixed three-slot holder whose slot meanings depend on the constructor: points[0].x may
         * carry a plain number or an index, the other slots carry points, and bounds carries a
         * rectangle.
         */
        public class ShapeSnapshot
        {
            public Rectangle2D bounds = new Rectangle2D.Double(0,0,0,0);
            public Point2D[] points = new Point2D.Double[3];
            /**
             * Stores a single number as points[0].x for getFirstX to read back; points[1] and
             * points[2] stay null in this form.
             */
            public ShapeSnapshot(double x)
            {
                points[0] = new Point2D.Double(x,0);
            }
            /**
             * All three points start at the origin and bounds stays empty.
             */
            public ShapeSnapshot()
            {
                points[0] = new Point2D.Double(0,0);
                points[1] = new Point2D.Double(0,0);
                points[2] = new Point2D.Double(0,0);
            }
            /**
             * setRect copies rect's coordinates into bounds instead of keeping the caller's
             * rectangle object.
             */
            public ShapeSnapshot(Rectangle2D rect)
            {
                points[0] = new Point2D.Double(0,0);
                points[1] = new Point2D.Double(0,0);
                points[2] = new Point2D.Double(0,0);
                bounds.setRect(rect);
            }

            /**
             * Keeps a point index in points[0].x and pt's location in points[1]. Undo casts that x
             * back to short, so index 4 is read back as 4.
             */
            public ShapeSnapshot(int index, Point2D pt)
            {
                points[0] = new Point2D.Double(0,0);
                points[1] = new Point2D.Double(0,0);
                points[2] = new Point2D.Double(0,0);
                points[0].setLocation(index, 0);
                points[1].setLocation(pt);
            }

            /**
             * Copies pt into points[0]; modes 112 and 113 use this form for the saved line end
             * points.
             */
            public ShapeSnapshot(Point2D pt)
            {
                points[0] = new Point2D.Double(0,0);
                points[1] = new Point2D.Double(0,0);
                points[2] = new Point2D.Double(0,0);
                points[0].setLocation(pt);
            }

            /**
             * Same as the two-argument index form, plus begPt in points[2]; mode 16 passes the
             * point after the indexed one there.
             */
            public ShapeSnapshot(int index, Point2D pt, Point2D begPt)
            {
                points[0] = new Point2D.Double(0,0);
                points[1] = new Point2D.Double(0,0);
                points[2] = new Point2D.Double(0,0);
                points[0].setLocation(index, 0);
                points[1].setLocation(pt);
                points[2].setLocation(begPt);
            }
            /**
             * Returns points[0].x, which is the stored number for the double constructor and the
             * point index for the index forms.
             */
            public double getFirstX()
            {
                return points[0].getX();
            }
        }


        /**
         * Starts with recording on, no active group and an empty history.
         */
        public EditHistory(SchematicPanel editor)
        {
            this.editor = editor;

        }

        /**
         * Vector.add accepts the same listener more than once, in which case it is notified once
         * per registration.
         */
        public void addListener(ModeListener listener)
        {
            listeners.add(listener);
        }

        /**
         * Reports the size of commands, so a listener sees 0 once nothing is left to undo.
         */
        public void notifyListeners()
        {
            for (ModeListener listener:(Vector<ModeListener>)listeners) {
                listener.onModeChanged(commands.size());
            }
        }

        /**
         * Every call yields a fresh id, so two back-to-back groups stay separate on undo.
         */
        public void beginGroup()
        {
            this.groupId ++;
            this.grouping = true;
        }

        /**
         * Only stops tagging new commands; groupId keeps its value, so the next beginGroup moves
         * past it.
         */
        public void endGroup()
        {
            this.grouping = false;
        }

        /**
         * Returns false on an empty history. Otherwise it replays the newest command, removes it,
         * undoes any following commands of the same group, and returns true.
         */
        public boolean undo()
        {
            if (commands.size() == 0)
                return false;

            // Index 0 holds the newest entry because every record method inserts there.
            EditCommand lastCommand = (EditCommand)commands.elementAt(0);
            boolean undoNext = false;
            // Switched off before any replay call so the document and draw-object calls below add
            // nothing to the history; switched back on only after the recursion and notification.
            this.recording = false;
            // Each branch below handles target n; several of them read a parallel list at the same
            // n.
            int tc = lastCommand.targets.size();
            for (int n = 0; n < tc; n++) {
                switch (lastCommand.type) {
                    // Replaying an add hands the added component to onPropAfterChange.
                    case EditHistory.ADD_OBJECT: {
                        XUIComponent obj = (XUIComponent) lastCommand.targets.elementAt(n);
                        editor.getDocument().onPropAfterChange(this, obj);
                    }
                    break;
                    // Replaying a delete pairs target n with preComps element n.
                    case EditHistory.DELETE_OBJECT: {
                        XUIComponent obj = (XUIComponent) lastCommand.targets.elementAt(n);
                        XUIComponent peerObj = (XUIComponent)((DeleteEdit)lastCommand).preComps.elementAt(n);
                        editor.getDocument().onPropChangeRequested(this, obj, peerObj, true);
                    }
                    break;
                    // Passes the saved neighbour, which is null when the target was first in its
                    // layer.
                    case EditHistory.SET_Z_ORDER: {
                        ZOrderEdit lastCommand2 = (ZOrderEdit) lastCommand;
                        XUIComponent obj = (XUIComponent) lastCommand.targets.elementAt(n);
                        XUIComponent peerObj = (XUIComponent) lastCommand2.previous;
                        editor.getDocument().onPropValidate(this, obj, peerObj, true);
                    }
                    break;
                    // The inner switch uses the mode saved at record time, so it must read
                    // shapeSnapshots in the same layout recordShapeProperties wrote it.
                    case EditHistory.SET_SHAPE_PROPERTY: {
                         XUIComponent comp = (XUIComponent) lastCommand.targets.elementAt(n);
                        switch (((ShapeEdit) lastCommand).shapeProperty) {
                            // These modes saved GetRect(1.0) per target; undo hands snapshot n's
                            // bounds back under the MyResourceManager.AdjustBound property.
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
                                editor.getDocument().onPropChanged(this, lastCommand.targets.elementAt(n), "", MyResourceManager.AdjustBound, ((ShapeSnapshot) ((ShapeEdit) lastCommand).shapeSnapshots.elementAt(n)).bounds);
                                break;
                            // Mode 14 saved GetRadian in points[0].x, which is restored as
                            // MyResourceManager.RotateAngle.
                            case 14:
                                editor.getDocument().onPropChanged(this, lastCommand.targets.elementAt(n), "", MyResourceManager.RotateAngle, ((ShapeSnapshot) ((ShapeEdit) lastCommand).shapeSnapshots.elementAt(n)).getFirstX());
                                break;
                            // The point index comes back from points[0].x, and the property name
                            // is built from RM.gs texts around index + 1. So index 0 gives the
                            // name containing 1, and points[1] is written to it.
                            case 12: {
                                short index = (short)((ShapeSnapshot) ((ShapeEdit) lastCommand).shapeSnapshots.elementAt(n)).points[0].getX();
                                String name = RM.gs("第") + (index + 1) + RM.gs("点");
                                editor.getDocument().onPropChanged(this, lastCommand.targets.elementAt(n), "", name, ((ShapeSnapshot) ((ShapeEdit) lastCommand).shapeSnapshots.elementAt(n)).points[1]);
                            }
                            break;
                            // Restores two adjacent points: points[1] goes to the name built from
                            // index + 1 and points[2] to the one built from index + 2, so index 3
                            // restores the names containing 4 and 5.
                            case 16: {
                                short index = (short)((ShapeSnapshot) ((ShapeEdit) lastCommand).shapeSnapshots.elementAt(n)).points[0].getX();
                                String name = RM.gs("第") + (index + 1) + RM.gs("点");
                                editor.getDocument().onPropChanged(this, lastCommand.targets.elementAt(n), "", name, ((ShapeSnapshot) ((ShapeEdit) lastCommand).shapeSnapshots.elementAt(n)).points[1]);
                                String nextName = RM.gs("第") + (index + 2) + RM.gs("点");
                                editor.getDocument().onPropChanged(this, lastCommand.targets.elementAt(n), "", nextName, ((ShapeSnapshot) ((ShapeEdit) lastCommand).shapeSnapshots.elementAt(n)).points[2]);
                            }
                            break;
                            // Inserts the saved start point at end 0, then the saved end point at
                            // end 1.
                            case 112:
                                // Two snapshots per target: start point at 2n, end point at 2n + 1.
                                comp.GetDrawObject().getLineShape().insertPoint((short)0,
                                        ((ShapeSnapshot) ((ShapeEdit) lastCommand).shapeSnapshots.elementAt(2 * n)).points[0], 1.0);
                                comp.GetDrawObject().getLineShape().insertPoint((short)1,
                                        ((ShapeSnapshot) ((ShapeEdit) lastCommand).shapeSnapshots.elementAt(2 * n + 1)).points[0], 1.0);
                                break;
                            // One snapshot per target holds the former last point, which is
                            // inserted again at end 1.
                            case 113: {
                                comp.GetDrawObject().getLineShape().insertPoint((short)1,
                                        ((ShapeSnapshot) ((ShapeEdit) lastCommand).shapeSnapshots.elementAt(n)).points[0], 1.0);
                            }
                            break;
                            // Mode 114 saved nothing; undo calls reverse on the line shape.
                            case 114:
                            {
                                comp.GetDrawObject().getLineShape().reverse();
                            }
                            break;
                            // Modes 110 and 111 saved nothing; undo calls removeEnd on end 0 or
                            // end 1 respectively.
                            case 110:
                                comp.GetDrawObject().getLineShape().removeEnd((short)0);
                                break;
                            case 111:
                                comp.GetDrawObject().getLineShape().removeEnd((short)1);
                                break;
                            // These modes saved no snapshot, so undo relies on TransformDraw
                            // alone; mode 38 calls it with 0 and then with 1.
                            case 38:
                            comp.GetDrawObject().TransformDraw(0, null, null);
                            comp.GetDrawObject().TransformDraw(1, null, null);
                            break;
                            case 39:
                            comp.GetDrawObject().TransformDraw(1, null, null);
                            break;
                            case 108:
                                comp.GetDrawObject().TransformDraw(4, null, null);
                                break;
                            case 109:
                                comp.GetDrawObject().TransformDraw(3, null, null);
                                break;
                            // Modes 3016 and 3017 differ only in the third argument, -1 versus 1.
                            case 3016:
                                comp.GetDrawObject().TransformDraw(2, null, -1);
                                break;
                            case 3017:
                                comp.GetDrawObject().TransformDraw(2, null, 1);
                                break;
                        }
                    }
                    break;
                    default:
                        int type = lastCommand.type;
                        System.out.println("dadas" + type);
                        break;
                    // For target n, each saved name n2 is written back with values element n *
                    // size + n2, the flattened layout PropertyEdit uses.
                    case EditHistory.SET_PROPERTY: {
                        int size = ((PropertyEdit) lastCommand).names.size();
                        for (int n2 = 0; n2 < size; ++n2) {
                            String propName = (String) ((PropertyEdit) lastCommand).names.elementAt(n2);
                            editor.getDocument().onPropChanged(this, lastCommand.targets.elementAt(n), "", propName, ((PropertyEdit) lastCommand).values.elementAt(n * size + n2));
                        }
                    }
                    break;
                    // The cell is restored only if the target's draw object is still a ValueGrid;
                    // otherwise this target is passed over.
                    case EditHistory.SET_INTERNAL_PROPERTY: {
                        InternalPropertyEdit cmd = (InternalPropertyEdit) lastCommand;
                        XUIComponent obj = (XUIComponent) lastCommand.targets.elementAt(n);
                        if (obj.GetDrawObject() instanceof ValueGrid)
                            ((ValueGrid) (obj.GetDrawObject())).setValue(cmd.index, cmd.value) ;
                    }
                    break;
                }
            }

            // Removed after replay so the group check below compares against the command that now
            // sits at index 0.
            commands.remove(lastCommand);
            // commands of the same group are undone together
            if (lastCommand.group != 0) {
                // An ungrouped command, or one whose successor carries another group, stops here.
                if (commands.size() > 0) {
                    EditCommand nextCommand = (EditCommand)commands.firstElement();
                    if (nextCommand.group == lastCommand.group)
                        undoNext = true;
                }
            }

            lastCommand = null;
            // The recursive call undoes the next command and repeats this check, so a group of
            // three commands is undone by three nested calls, each of which also notifies and
            // repaints.
            if (undoNext)
                undo();
            notifyListeners();
            this.recording = true;
            // The drag tool's edit state, when one exists, is redrawn so it reflects the restored
            // state.
            if (editor.getDragTool().getEditState() != null)
                editor.getDragTool().getEditState().redraw();
            editor.repaint();
            return true;
        }

        /**
         * Works from the tail of commands, which holds the oldest entries since records insert at
         * index 0. An ungrouped tail command is removed alone, while a grouped one goes together
         * with every adjacent tail command of its group. Returns true even on an empty history.
         */
        public boolean trimHistory()
        {
            if (commands.size() > 0) {
                EditCommand lastCommand = (EditCommand) commands.lastElement();
                if (lastCommand.group != 0) {
                    int group = lastCommand.group;

                    // Stops at the first tail entry from another group or when the list runs
                    // empty.
                    while (commands.size() != 0) {
                        lastCommand = (EditCommand) commands.lastElement();
                        if (lastCommand.group == group) {
                            commands.remove(lastCommand);
                            lastCommand = null;
                        }
                        else
                            break;
                    }
                    notifyListeners();
                    return true;
                } else {
                    commands.removeElementAt(commands.size() - 1);
                }
            }
            notifyListeners();
            return true;

        }

        /** Drops the newest command, e.g. one recorded for an edit that was then refused. */
        public void cancelLast()
        {
            // Removes only the single entry at index 0, even when it belongs to a group.
            if (commands.size() > 0)
                commands.removeElementAt(0);
            notifyListeners();
        }

        /**
         * Re-sends the current count to listeners without touching the history.
         */
        public boolean refresh()
        {
             this.notifyListeners();
             return true;
        }
        /**
         * Wraps obj as a one-target ADD_OBJECT command; a null name takes the default text from
         * RM.gs.
         */
        public boolean recordAddObject(XUIComponent obj, String name) {
            if (recording == false) return true;
            LinkedList<XUIComponent> shapes = new LinkedList<XUIComponent> ();
            shapes.add(obj);
            EditCommand command = new EditCommand();
            command.type = ADD_OBJECT;
            if (name == null)
                command.name = RM.gs("新增对象");
            else
                command.name = name;
            if (this.grouping) command.group = groupId;
            command.targets.addAll(shapes);
            commands.add(0, command);
            notifyListeners();
            return true;
        }

        /**
         * Like recordAddObject but with all objects in one command, so a single undo step replays
         * them in list order.
         */
        public boolean recordAddObjects(LinkedList<XUIComponent> objects, String name) {
            if (recording == false) return true;
            EditCommand command = new EditCommand();
            command.type = ADD_OBJECT;
            if (name == null)
                command.name = RM.gs("新增对象");
            else
                command.name = name;
            if (this.grouping) command.group = groupId;
            command.targets.addAll(objects);

            commands.add(0, command);
            notifyListeners();
            return true;
        }

        /**
         * Saves one preComp result per object in the same order as targets, which undo relies on
         * to pair them by index.
         */
        public boolean recordDeleteObjects(LinkedList<XUIComponent> objects, String name)
        {
            if (recording == false) return true;
            DeleteEdit command = new DeleteEdit();
            command.type = DELETE_OBJECT;
            if (name == null)
                command.name = RM.gs("删除对象");
            else
                command.name = name;
            if (this.grouping) command.group = groupId;
            for (Object obj:objects) {
                command.targets.add(obj);

                //复制当前对象
                command.preComps.add(editor.graph.preComp((XUIComponent) obj));
            }
            commands.add(0, command);
            notifyListeners();
            return true;
        }

        /**
         * Records nothing, yet still returns true, when comp's draw object is not a ValueGrid;
         * otherwise it saves the value currently at index.
         */
        public boolean recordInternalProperty(XUIComponent comp, int index) {
            if (recording == false) return true;
            if (comp.GetDrawObject() instanceof ValueGrid) {
                LinkedList<XUIComponent> shapes = new LinkedList<XUIComponent>();
                shapes.add( comp );
                InternalPropertyEdit command = new InternalPropertyEdit();
                command.type = SET_INTERNAL_PROPERTY;
                command.name = RM.gs("内部属性调整");
                command.index = index;
                command.value = ((ValueGrid) comp.GetDrawObject()).getValue(index) ;
                if (this.grouping) command.group = groupId;
                command.targets.addAll(shapes);
                commands.add(0, command);
                notifyListeners();
            }
            return true;
        }

        /**
         * actionMode is not stored; the command keeps only obj and its predecessor in the active
         * layer's full child list.
         */
        public boolean recordZOrder(XUIComponent obj, int actionMode) {
            if (recording == false) return true;
            LinkedList<XUIComponent> shapes = editor.getGraph().GetActiveUILayer().GetAllLayerChilds();
            ZOrderEdit command = new ZOrderEdit();
            command.type = SET_Z_ORDER;
            command.targets.add(obj);
            command.name = RM.gs("修改对象位置:");
            if (this.grouping) command.group = groupId;
            // The first child has no predecessor, which is saved as null.
            int index = shapes.indexOf(obj);
            if (index == 0)
            {
                command.previous = null;
            }
            else
                command.previous = shapes.get(index - 1);
            commands.add(0, command);
            notifyListeners();
            return true;
        }

        /**
         * One-object form of recordProperties, returning its result.
         */
        public boolean recordProperty(XUIComponent obj, String propName, String name)
        {
            LinkedList<XUIComponent> shapes = new LinkedList<XUIComponent>();
            shapes.add( obj);
            return recordProperties(shapes, propName, name);
        }

        /**
         * Saves PropertyValue.copyValue of propName's current value for each object. If any object
         * yields null for that property, it returns false and adds nothing, even for objects
         * already visited.
         */
        public boolean recordProperties(LinkedList<XUIComponent> objects, String propName, String name)
        {
            if (recording == false) return true;
            PropertyEdit command = new PropertyEdit();
            command.type = SET_PROPERTY;
            if (name == null)
                command.name = RM.gs("修改对象属性:") + propName;
            else
                command.name = name;
            if (this.grouping) command.group = groupId;
            // A single name means each target contributes one value, so undo's index n * 1 + 0 is
            // just n.
            command.names.add(propName);
            for (Object obj:objects) {
                command.targets.add(obj);
                Object pv = ((XUIComponent)obj).getProp("", propName);
                if (pv == null)
                {
                    return false;
                }
                command.values.add(PropertyValue.copyValue(pv));
            }
            commands.add(0, command);
            notifyListeners();
            return true;
        }

        /**
         * values holds property names; they become the command's names, and each object's current
         * value for every name is saved in that order. A null property aborts with false and no
         * command.
         */
        public boolean recordPropertyValues(LinkedList<XUIComponent> objects, Vector values, String name) {
            if (recording == false) return true;
            PropertyEdit command = new PropertyEdit();
            command.type = SET_PROPERTY;
            if (name == null)
                command.name = RM.gs("修改对象属性:");
            else
                command.name = name;
            if (this.grouping)
                command.group = groupId;
            command.names.addAll(values);
            for (Object obj:objects) {
                command.targets.add(obj);
                for (int n = 0; n < values.size(); n++) {
                    String propName = (String) values.elementAt(n);
                    Object pv = ((XUIComponent)obj).getProp("", propName);
                    if (pv == null) {
                        return false;
                    }
                    command.values.add(PropertyValue.copyValue(pv));
                }
            }
            commands.add(0, command);
            notifyListeners();
            return true;
        }

        /**
         * Wraps obj as a one-element list for recordShapeProperties, passes pointIndex through for
         * the point modes, and notifies listeners once more afterwards.
         */
        public boolean recordShapeProperty(Object obj, int actionMode, int pointIndex, String name)
        {
            if (recording == false)
                return true;
            LinkedList<XUIComponent> shapes = null;
             shapes = new LinkedList<XUIComponent>();
            shapes.add( (XUIComponent)obj);

            recordShapeProperties(shapes, actionMode, pointIndex, name);
            notifyListeners();
            return true;
        }

        /**
         * For each object the mode decides what to save before the edit. Listed modes with no
         * action save nothing, and an unlisted mode returns false without adding a command. Each
         * target is added only after its snapshot, which keeps the two lists aligned.
         */
        public boolean recordShapeProperties(LinkedList<XUIComponent> objects, int actionMode, int pointIndex, String name)
        {
            if(recording == false) return true;
            // these modes are recorded as a z-order change
            if (actionMode == 3012 || actionMode == 3014
                    || actionMode == 3013 || actionMode == 3011)
            {
                // Only the first object is recorded before returning, so no ShapeEdit is created
                // for these modes.
                recordZOrder(objects.getFirst(), actionMode);
                return true;
            }
            ShapeEdit command = new ShapeEdit();
            command.type = SET_SHAPE_PROPERTY;
            if (name == null)
                command.name = RM.gs("修改图形对象属性:");
            else
                command.name = name;
            if (this.grouping) command.group = groupId;
                for (XUIComponent rec:objects) {
                    switch (actionMode) {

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
                            // Saves one rectangle per object from GetRect(1.0), which undo
                            // restores through bounds.
                            command.shapeSnapshots.add(new ShapeSnapshot(rec.GetDrawObject().GetRect(1.0)));
                            break;
                        // Saves pointIndex together with the point at that index, so undo can
                        // write it back under the matching point name.
                        case 12: {
                            Point2D pt = rec.GetDrawObject().getLineShape().getScaledPoint((short)pointIndex, 1.0);
                            command.shapeSnapshots.add(new ShapeSnapshot(pointIndex, pt));
                        }
                            break;
                        case 14:
                            command.shapeSnapshots.add(new ShapeSnapshot(rec.GetDrawObject().GetRadian()));
                            break;
                        // Also saves the following point, so pointIndex 2 stores points 2 and 3.
                        case 16: {
                            Point2D pt = rec.GetDrawObject().getLineShape().getScaledPoint((short)pointIndex, 1.0);
                            Point2D nextPt = rec.GetDrawObject().getLineShape().getScaledPoint((short)(pointIndex + 1), 1.0);
                            command.shapeSnapshots.add(new ShapeSnapshot(pointIndex, pt, nextPt));
                        }
                            break;
                        case 38:
                        case 39:
                        case 68:
                        case 69:
                        case 108:
                        case 109:
                        case 110:
                        case 111:
                        case 114:
                        case 3016:
                        case 3017:
                            break;
                        // Saves the first point, then falls into the 113 case, which adds the last
                        // point. Mode 112 therefore leaves two snapshots per object, which undo
                        // reads at 2n and 2n + 1.
                        case 112: {
                            Point2D pt = rec.GetDrawObject().getLineShape().getFirstScaled(1.0);
                            command.shapeSnapshots.add(new ShapeSnapshot(pt));
                        }
                        // On its own, mode 113 saves only the last point.
                        case 113: {
                            Point2D pt = rec.GetDrawObject().getLineShape().getLastScaled(1.0);
                            command.shapeSnapshots.add(new ShapeSnapshot(pt));
                        }
                            break;
                        default:
                            return false;
                    }
                    command.targets.add( rec);
                }
        // Set once for the whole command, so every target shares the same mode.
        command.shapeProperty = actionMode;
        commands.add(0, command);
        notifyListeners();
        return true;
    }

        /**
         * Removes commands from the front one at a time; redoCommands is left as it is.
         */
        public void clear()
        {
            while (commands.size() != 0)
            {
                EditCommand cmd = (EditCommand)commands.get(0);
                commands.remove(0);
                cmd = null;
            }
            notifyListeners();
        }

        /**
         * Same emptiness test that undo applies before replaying.
         */
        public boolean canUndo()
        {
            return (commands.size() > 0 ? true : false);
        }

        public boolean canRedo()
        {
            return (redoCommands.size() > 0 ? true : false);
        }

        /**
         * Appends names newest first, the order in which undo would take them.
         */
        public void collectNames(Vector list)
        {
            for (int n = 0; n < commands.size(); n++)
                list.add(((EditCommand) commands.elementAt(n)).name);
        }

        /**
         * Newest command at index 0: record methods insert there, undo and cancelLast remove from
         * there, and trimHistory removes from the tail.
         */
        public Vector commands = new Vector();
        public Vector redoCommands = new Vector();
    }
