/*
 * Turns selection changes, keystrokes, mouse events and numbered menu commands into edits on the
 * panel's selected components. onComChanged receives each new selection and replaces the single
 * EditorElement, which does hit testing and cursor choice and receives the mouse events. It then
 * repaints the old and new bounds. Most edits first record the selection's shape properties with
 * the panel's undo manager. They then change draw objects through OnOffset or OnAdjustRect and
 * report each change through the document's notifyElementChanged. When a command helper reports
 * failure, applyCommand cancels the undo step it has just recorded.
 */
package com.zalnovia.DCSHMI.Editor.canvas;

import RalraVio.GUI.BaseDraw.SimpleDrawOb;
import RalraVio.GUI.BaseDraw.TextObject;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.HitResult;
import RalraVio.GUI.TableDrawOb;
import RalraVio.GUI.XUIComponent;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.DCSHMI.Editor.design.Selection;
import com.zalnovia.DCSHMI.Editor.draw.ComChangeListener;
import com.zalnovia.toolkits.utils.RM;
import com.x3.RalraVio.docview.ElementListener;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.KeyEvent;

/**
 * Routes mouse, keyboard and menu editing commands for the current selection on a SchematicPanel.
 * Each change is recorded with the panel's undo manager and announced through its document
 * notifier. It holds one EditorElement, which is rebuilt whenever the selection changes.
 */
public final class DrawEditHandler
    implements ComChangeListener, ElementListener
{
    private SchematicPanel panel   = null;
    private EditorElement      editState = null;
    private boolean modified  = false;
    /**
     * Area around the edit state, grown by 25 on each side; onComChanged repaints it when the
     * state is replaced, so the old handles get erased.
     */
    private java.awt.geom.Rectangle2D dirtyRect = new java.awt.geom.Rectangle2D.Double(0.0D, 0.0D, 0.0D, 0.0D);

    public static final int HIT_NONE = 0;
    public static final int HIT_BODY = 1;

    public static final int MODE_PLAIN = 0;
    public static final int MODE_ALT = 1;

    public static final int STATE_IDLE = 0;
    public static final int STATE_ACTIVE = 1;

    public static final int HIT_EDGE_A = 1;
    public static final int HIT_EDGE_B = 2;
    public static final int HIT_CORNER_A = 3;
    public static final int HIT_CORNER_B = 4;

    /**
     * The edit state starts empty; onComChanged builds it first.
     */
    public DrawEditHandler(SchematicPanel panel)
    {
        this.panel = panel;
        this.editState = null;
    }

    public boolean isModified()
    {
        return this.modified;
    }

    public SchematicPanel getContext()
    {
        return this.panel;
    }

    /**
     * Maps the hit under p to a cursor code. Hit kind 1 gives 10, and kinds 2 and 3 give 1. Kinds
     * 4 and 5 pick one of four codes by hit.direction, and kind 6 asks the primary table object
     * for the type of column hit.index. No edit state, no hit, an unknown kind or an unlisted
     * direction leaves 0.
     */
    public int cursorAt(java.awt.geom.Point2D p)
    {
        int cursor = 0;

        if (this.editState != null) {
            HitResult hit = this.editState.hitTest(p);
            if (hit != null)
            {
                switch (hit.kind) {
                case 1:
                    cursor = 10;
                    break;
                case 2:
                case 3:
                    cursor = 1;
                    break;
                case 5:
                    if (hit.direction == 0)
                        cursor = 3;
                    else if (hit.direction == 1)
                        cursor = 5;
                    else if (hit.direction == 2)
                        cursor = 2;
                    else if (hit.direction == 3)
                        cursor = 4;
                    break;
                case 4:
                    if (hit.direction == 0)
                        cursor = 7;
                    else if (hit.direction == 1)
                        cursor = 6;
                    else if (hit.direction == 2)
                        cursor = 8;
                    else if (hit.direction == 3) {
                        cursor = 9;
                    }
                    break;
                case 6:
                    XUIComponent com = this.panel.getSelectionModel().getPrimary();
                    if (com != null) {
                        BaseDrawOb ob = com.GetDrawObject();
                        // Kind 6 yields a cursor only when the primary component draws a table;
                        // otherwise the code stays 0.
                        if ((ob instanceof TableDrawOb)) {
                            TableDrawOb gob = (TableDrawOb)ob;

                            cursor = gob.getColumnType(hit.index);
                        }
                    }
                    break;
                default:
                    cursor = 0;
                }

            }
        }

        return cursor;
    }

    /**
     * Drops the current edit state, builds a new one for the given selection and repaints both the
     * old and the new areas.
     */
    public void onComChanged(Selection coms)
    {
        // With no previous state there is nothing to erase, so the dirty area is emptied before
        // the first repaint.
        if (this.editState == null)
            this.dirtyRect.setRect(0.0D, 0.0D, 0.0D, 0.0D);
        else {
            // The old handles' bounds are captured and grown by 25 before the state is dropped, so
            // the repaint below erases them.
            this.dirtyRect = this.editState.getBounds();
            RalraVio.GUI.ShapeFunc.InflateRectTo(this.dirtyRect, 25);

            this.editState = null;
        }

        if (coms.getItemCount() == 0)
            this.editState = null;
        else {
            // This branch runs only with at least one item, which meets createEditState's
            // non-empty precondition.
            this.editState = createEditState(coms.properties, coms.component);
        }

        // Repaints the old area first and then, if a new state exists, its inflated bounds;
        // dirtyRect ends up holding the new area for the next change.
        this.panel.repaint(this.dirtyRect.getBounds());
        if (this.editState != null) {
            this.dirtyRect = this.editState.getBounds();
            RalraVio.GUI.ShapeFunc.InflateRectTo(this.dirtyRect, 25);
            this.panel.repaint(this.dirtyRect.getBounds());
        }
    }

    public void onDocElementChanged(Object sender, Object obFrom, String propId, String proc, Object oldvalue, Object newvalue)
    {
        // Only changes from components count, and only while handles are shown; in that case the
        // edit state redraws to follow the new geometry.
        if ((obFrom == null) || (!(obFrom instanceof XUIComponent))) return;
        if (this.editState == null) return;

        this.editState.redraw();
    }

    public final EditorElement getEditState() {
        return this.editState;
    }

    public void refreshState()
    {
        if (this.editState != null)
            this.editState.redraw();
    }

    public boolean onKeyPressed(KeyEvent evt)
    {
        int keyCode = evt.getKeyCode();
        evt.getModifiers();

        switch (keyCode) {
        case 87:
            if (!evt.isControlDown())
                moveSelection(new Dimension(0, -1), true);
            break;
        case 83:
            if (!evt.isControlDown())
                moveSelection(new Dimension(0, 1), true);
            break;
        case 65:
            if (!evt.isControlDown())
                moveSelection(new Dimension(-1, 0), true);
            break;
        case 68:
            if (!evt.isControlDown())
                moveSelection(new Dimension(1, 0), true);
            break;
        case 73:
            if (!evt.isControlDown())
                moveSelection(new Dimension(0, -1), true);
            break;
        case 75:
            if (!evt.isControlDown())
                moveSelection(new Dimension(0, 1), true);
            break;
        case 74:
            if (!evt.isControlDown())
                moveSelection(new Dimension(-1, 0), true);
            else if (!evt.isShiftDown()) {
                moveSelection(new Dimension(-1, 0), true);
            }

            break;
        case 76:
            if (!evt.isControlDown()) {
                moveSelection(new Dimension(1, 0), true);
            }
        }

        return true;
    }

    /**
     * Offsets every selected component by dim's width and height, truncated to int, and notifies
     * the document for each one. offline_record decides whether an undo step with code 10 is
     * recorded first, so a caller can record once for a series of moves. Returns false without
     * change when nothing is selected.
     */
    public boolean moveSelection(Dimension dim, boolean offline_record) {
        if (this.panel.getSelectionModel().getSelection().size() == 0) return false;

        if (offline_record) {
            this.panel.getUndoManager().recordShapeProperties(this.panel.getSelectionModel().getSelection(), 10, -1, null);
        }

        java.util.LinkedList<XUIComponent> orgSel = (java.util.LinkedList<XUIComponent>) this.panel.getSelectionModel().getSelection();

        double cx = dim.getWidth();
        double cy = dim.getHeight();
        for (XUIComponent com : orgSel)
        {
            java.awt.geom.Rectangle2D rect = com.GetDrawObject().GetRect(this.panel.getZoomRate());

            double dw = rect.getWidth();
            double dh = rect.getHeight();

            rect.setRect(rect.getX() + cx, rect.getX() + cy, dw, dh);
        }

        for (XUIComponent com : orgSel) {
            // Each draw object is shifted in place with the current zoom rate, and then a bound
            // change is announced for it.
            com.GetDrawObject().OnOffset((int)cx, (int)cy, this.panel.getZoomRate());
            this.panel.getDocument().notifyElementChanged(this, com, MyResourceManager.Appearance, MyResourceManager.Bound, null, null);
        }

        // The whole panel is repainted because moved elements leave their previous area.
        this.panel.repaint();
        return true;
    }

    /**
     * Fits the selection into newRect after recording an undo step with code 11; an empty
     * selection returns false. One element takes newRect exactly. With several, MapRectToDiffBound
     * maps each one from its place in orgRect to the matching place in newRect. Bound changes are
     * announced only after every element is adjusted.
     */
    public boolean resizeSelection(java.awt.geom.Rectangle2D orgRect, java.awt.geom.Rectangle2D newRect)
    {
        if (this.panel.getSelectionModel().getSelection().size() == 0) return false;

        // Sizes of 1 or less become 2 on that axis, and newRect itself is changed. Example: a drag
        // to width 0.5 gives width 2 at the same corner.
        if (newRect.getWidth() <= 1.0D)
            newRect.setRect(newRect.getMinX(), newRect.getMinY(), 2.0D, newRect.getHeight());
        if (newRect.getHeight() <= 1.0D) {
            newRect.setRect(newRect.getMinX(), newRect.getMinY(), newRect.getWidth(), 2.0D);
        }

        this.panel.getUndoManager().recordShapeProperties(this.panel.getSelectionModel().getSelection(), 11, -1, null);

        if (this.panel.getSelectionModel().getSelection().size() == 1) {
            this.panel.getSelectionModel().getPrimary().GetDrawObject().OnAdjustRect(newRect, this.panel.getZoomRate());
            this.panel.getDocument().notifyElementChanged(this, this.panel.getSelectionModel().getPrimary(), MyResourceManager.Appearance, MyResourceManager.Bound, null, null);
        }
        else
        {
            for (XUIComponent com : (java.util.LinkedList<XUIComponent>) this.panel.getSelectionModel().getSelection())
            {
                java.awt.geom.Rectangle2D rect = com.GetDrawObject().GetRect(this.panel.getZoomRate());

                java.awt.geom.Rectangle2D r = RalraVio.GUI.ShapeFunc.MapRectToDiffBound(rect, orgRect, newRect);
                com.GetDrawObject().OnAdjustRect(r, this.panel.getZoomRate());
            }

            // Notifications come in a second pass, so listeners see every element already resized.
            for (XUIComponent com : (java.util.LinkedList<XUIComponent>) this.panel.getSelectionModel().getSelection()) {
                this.panel.getDocument().notifyElementChanged(this, com, MyResourceManager.Appearance, MyResourceManager.Bound, null, null);
            }
        }
        return true;
    }

    /**
     * One element gets a ResizeTracker and any larger count gets SelectionHandles. It is only
     * called with a non-empty list.
     */
    private EditorElement createEditState(java.util.LinkedList coms, XUIComponent p)
    {
        EditorElement toolok = null;

        if (coms.size() == 1)
            toolok = new ResizeTracker(this, coms, p);
        else {
            toolok = new SelectionHandles(this, coms, p);
        }
        return toolok;
    }

    /**
     * Applies a numbered menu command, with an optional value, to the selection. Nothing happens
     * when the selection is empty. Otherwise one undo step tagged with the command code is
     * recorded before any change.
     */
    public void applyCommand(short command, Object value)
    {
        if (this.panel.getSelectionModel().getSelection().size() == 0) return;

        this.panel.getUndoManager().recordShapeProperties(this.panel.getSelectionModel().getSelection(), command, -1, null);

        // Commands handled by dedicated helpers; a failed helper cancels the recorded undo step
        switch (command) {
        case 40:
        case 41:
            // The result of the centre alignment is not checked, so its undo step is always kept.
            alignCenters(command);
            return;
        case 3000:
        case 3001:
        case 3002:
        case 3003:
            // Edge alignment returns false when an element would land at a negative position; the
            // recorded step is then withdrawn and the undo history gains nothing.
            if (!alignEdges(command)) {
                this.panel.getUndoManager().cancelLast();
            }
            return;
        case 3004:
        case 3005:
        case 3006:
            if (!matchSize(command)) {
                this.panel.getUndoManager().cancelLast();
            }
            return;
        case 3007:
        case 3008:
            if (!distributeEvenly(command)) {
                this.panel.getUndoManager().cancelLast();
            }
            return;
        case 3011:
        case 3012:
        case 3013:
        case 3014:
            if (!applyOrder(command)) {
                this.panel.getUndoManager().cancelLast();
            }
            return;
        case 3015:
            if (!alignRotateBases()) {
                this.panel.getUndoManager().cancelLast();
            }
            return;
        }
        BaseDrawOb ob;
        TextObject text;
        SimpleDrawOb simple;
        java.awt.geom.Rectangle2D rect;
        Object otherpar = null;
        Object edited = null;

        double zoom = this.panel.getZoomRate();
        // The lock toggle follows the primary element. If the primary is locked, every processed
        // element is unlocked; otherwise every one is locked.
        boolean toogleLock = this.panel.getSelectionModel().getPrimary().GetIfEditLocked();

        for (XUIComponent p : (java.util.LinkedList<XUIComponent>) this.panel.getSelectionModel().getSelection())
        {
            // Components with bit 4 set are skipped by all of the per-element commands below, the
            // lock toggle included.
            if (p.IsBitSet(4)) continue;

            if (command == 4000) {
                if (toogleLock) {
                    p.SetIfEditLocked(false);
                    continue;
                }
                p.SetIfEditLocked(true);
                continue;
            }

            ob = p.GetDrawObject();
            rect = ob.GetRect(zoom);
            simple = null;
            text = null;

            // simple and text are reset for each element. They are set only for simple objects and
            // for draw type 11 text objects, and the property commands touch only whichever
            // applies.
            if (ob.IsSimpleObj()) {
                simple = (SimpleDrawOb)ob;
            }
            if (ob.GetDrawObType() == 11) {
                text = (TextObject)ob;
            }

            switch (command)
            {
            // Shrinks the element symmetrically and keeps its aspect ratio: the shorter side loses
            // 2 and the longer side loses 2 times the ratio. For 100x50 the ratio is 2, which
            // gives x+2, y+1 and a size of 96x48.
            case 36:
                if ((rect.getWidth() > 0.0D) && (rect.getHeight() > 0.0D))
                {
                    if (rect.getWidth() < rect.getHeight()) {
                        double scale = rect.getHeight() / rect.getWidth();
                        rect.setRect(rect.getMinX() + 1.0D, rect.getMinY() + scale, rect.getWidth() - 2.0D, rect.getHeight() - 2.0D * scale);
                    }
                    else
                    {
                        double scale = rect.getWidth() / rect.getHeight();
                        rect.setRect(rect.getMinX() + scale, rect.getMinY() + 1.0D, rect.getWidth() - 2.0D * scale, rect.getHeight() - 2.0D);
                    }

                }
                else
                {
                    // A zero or negative size has no ratio to keep, so that element is left as it is.
                    break;
                }

                ob.OnAdjustRect(rect, zoom);
                this.panel.getDocument().notifyElementChanged(this, p, MyResourceManager.Appearance, MyResourceManager.Bound, null, null);
                break;
            // Grows the element symmetrically and keeps its aspect ratio. For 100x50 this gives
            // x-2, y-1 and a size of 104x52. A zero or negative size has no ratio to keep, so that
            // element is left as it is.
            case 37:
                if ((rect.getWidth() <= 0.0D) || (rect.getHeight() <= 0.0D)) break;
                if (rect.getWidth() < rect.getHeight()) {
                    double scale = rect.getHeight() / rect.getWidth();
                    rect.setRect(rect.getMinX() - 1.0D, rect.getMinY() - scale, rect.getWidth() + 2.0D, rect.getHeight() + 2.0D * scale);
                }
                else
                {
                    double scale = rect.getWidth() / rect.getHeight();
                    rect.setRect(rect.getMinX() - scale, rect.getMinY() - 1.0D, rect.getWidth() + 2.0D * scale, rect.getHeight() + 2.0D);
                }

                ob.OnAdjustRect(rect, zoom);
                this.panel.getDocument().notifyElementChanged(this, p, MyResourceManager.Appearance, MyResourceManager.Bound, null, null);

                break;
            // Commands 51, 48, 49 and 50 cast value to Short or Color, so the caller must pass the
            // matching type. Command 48 sets the line colour on simple objects and the text colour
            // on text objects. These setters send no document notification here.
            case 51:
                if (simple != null) simple.SetLineThick((Short)value);

                break;
            case 48:
                if (simple != null) {
                    simple.SetLineColor((Color)value);
                }
                if (text != null) {
                    text.SetTextColor((Color)value);
                }
                break;
            case 49:
                if (simple != null) {
                    simple.SetFillColor((Color)value);
                }
                break;
            case 50:
                if (simple != null)
                    simple.SetLineStyle((Short)value);
            }
        }
        // Redraws the handles once, after all elements are processed.
        this.editState.redraw();
    }

    /**
     * Announces the removal of the whole list in one fireRemoved call.
     */
    private void notifyRemoved(java.util.LinkedList coms) {
        java.util.Vector offcoms = new java.util.Vector();
        for (XUIComponent com : (java.util.LinkedList<XUIComponent>) coms)
        {
            offcoms.add(com);
        }
        this.panel.getDocument().fireRemoved(this, coms);
    }

    /**
     * Deletes one component. It records the component alone as a delete undo step, fires its
     * removal and drops it from the selection. It then clears the selection model when nothing
     * remains.
     */
    public void deleteComponent(XUIComponent p)
    {
        java.util.LinkedList oneSel = new java.util.LinkedList();
        oneSel.add(p);

        this.panel.getUndoManager().recordDeleteObjects(oneSel, RM.gs("\u5220\u9664\u5143\u4ef6"));
        this.panel.getDocument().fireRemoved(this, p);
        int curIndex = this.panel.getSelectionModel().getSelection().indexOf(p);
        XUIComponent nextSel = null;
        if (curIndex == this.panel.getSelectionModel().getSelection().size() - 1)
            nextSel = ((XUIComponent)this.panel.getSelectionModel().getSelection().get(0));
        else {
            nextSel = ((XUIComponent)this.panel.getSelectionModel().getSelection().get(curIndex + 1));
        }
        this.panel.getSelectionModel().getSelection().remove(p);

        if (this.panel.getSelectionModel().getSelection().size() == 0) {
            this.panel.getSelectionModel().clearSelection(true);
        }
    }

    public boolean deleteSelection()
    {
        if (this.panel.getSelectionModel().getSelection().size() == 0) return false;

        // The whole selection becomes one delete undo step, labelled with a text fetched through
        // RM.
        this.panel.getUndoManager().recordDeleteObjects(this.panel.getSelectionModel().getSelection(), RM.gs("\u5220\u9664\u5143\u4ef6"));

        notifyRemoved(this.panel.getSelectionModel().getSelection());

        this.panel.getSelectionModel().clearSelection(true);
        this.panel.repaint();
        return true;
    }

    /**
     * Shifts each non-primary element so that its rotate base lands on the primary's, with the
     * offset truncated to int. For a primary base at (40,40) and another at (25.5,10) the shift is
     * (14,30). Always returns true.
     */
    private boolean alignRotateBases()
    {
        java.awt.geom.Point2D pt = this.panel.getSelectionModel().getPrimary().GetDrawObject().getRotateBase();
        double dx = 0.0D;
        double dy = 0.0D;

        for (XUIComponent com : (java.util.LinkedList<XUIComponent>) this.panel.getSelectionModel().getSelection())
        {
            if (com.equals(this.panel.getSelectionModel().getPrimary())) continue;
            java.awt.geom.Point2D cpt = com.GetDrawObject().getRotateBase();
            dx = pt.getX() - cpt.getX();
            dy = pt.getY() - cpt.getY();

            com.GetDrawObject().OnOffset((int)dx, (int)dy, this.panel.getZoomRate());
            this.panel.getDocument().notifyElementChanged(this, com, MyResourceManager.Appearance, MyResourceManager.Bound, null, null);
        }

        this.editState.redraw();
        return true;
    }

    /**
     * Aligns the selection to one edge of the primary's rectangle: 3000 left, 3001 right, 3002
     * top, 3003 bottom. For a given command only dx or only dy is ever set, so the other stays 0.
     * If any element's aligned position would be negative, it returns false and moves nothing.
     */
    private boolean alignEdges(short command)
    {
        java.awt.geom.Rectangle2D refRect = this.panel.getSelectionModel().getPrimary().GetDrawObject().GetRect(this.panel.getZoomRate());
        double dx = 0.0D;
        double dy = 0.0D;

        // First pass only checks that no element would end up at a negative position
        for (XUIComponent com : (java.util.LinkedList<XUIComponent>) this.panel.getSelectionModel().getSelection())
        {
            java.awt.geom.Rectangle2D rect = com.GetDrawObject().GetRect(this.panel.getZoomRate());

            if (command == 3000) {
                // Example for 3000: a reference x of 10 and an element x of 30 give a dx of -20.
                dx = refRect.getX() - rect.getX();
            }
            if (command == 3001)
                dx = refRect.getMaxX() - rect.getMaxX();
            if (command == 3002)
                dy = refRect.getY() - rect.getY();
            if (command == 3003) {
                dy = refRect.getMaxY() - rect.getMaxY();
            }
            rect.setRect(rect.getX() + dx, rect.getY() + dy, rect.getWidth(), rect.getHeight());
            if ((rect.getX() < 0.0D) || (rect.getY() < 0.0D))
                return false;
        }
        for (XUIComponent com : (java.util.LinkedList<XUIComponent>) this.panel.getSelectionModel().getSelection())
        {
            // The primary already sits on the reference edge, so it is not moved.
            if (com.equals(this.panel.getSelectionModel().getPrimary())) continue;

            java.awt.geom.Rectangle2D rect = com.GetDrawObject().GetRect(this.panel.getZoomRate());

            if (command == 3000)
                dx = refRect.getX() - rect.getX();
            if (command == 3001)
                dx = refRect.getMaxX() - rect.getMaxX();
            if (command == 3002)
                dy = refRect.getY() - rect.getY();
            if (command == 3003) {
                dy = refRect.getMaxY() - rect.getMaxY();
            }
            com.GetDrawObject().OnOffset((int)dx, (int)dy, this.panel.getZoomRate());
            this.panel.getDocument().notifyElementChanged(this, com, MyResourceManager.Appearance, MyResourceManager.Bound, null, null);
        }

        this.editState.redraw();
        return true;
    }

    /**
     * Centres the selection on one axis: 40 moves elements vertically to the reference centre's y,
     * and 41 moves them horizontally to its x. With several elements the reference is the
     * primary's centre; with one it is the centre of the graph header's size.
     */
    private boolean alignCenters(int command)
    {
        double dx = 0.0D;
        double dy = 0.0D;

        double zoom = this.panel.getZoomRate();

        java.awt.geom.Rectangle2D refRect = this.panel.getSelectionModel().getPrimary().GetDrawObject().GetRect(this.panel.getZoomRate());

        java.awt.geom.Point2D refPoint = null;

        // With a single element the reference point is the centre of the graph
        if (this.panel.getSelectionModel().getSelection().size() > 1) {
            refPoint = new java.awt.geom.Point2D.Double(refRect.getCenterX(), refRect.getCenterY());
        } else {
            refPoint = new java.awt.geom.Point2D.Double(this.panel.getGraph().GetGraphHeader().width / 2, this.panel.getGraph().GetGraphHeader().height / 2);
        }

        for (XUIComponent com : (java.util.LinkedList<XUIComponent>) this.panel.getSelectionModel().getSelection())
        {
            // When several elements are selected the primary is the reference and stays put; a
            // lone primary is still moved.
            if ((com.equals(this.panel.getSelectionModel().getPrimary())) && (this.panel.getSelectionModel().getSelection().size() > 1)) continue;

            java.awt.geom.Rectangle2D rect = com.GetDrawObject().GetRect(zoom);
            if (command == 40) {
                // Example: a reference y of 50 and an element centre y of 30.5 give a dy of 19.5,
                // which OnOffset receives truncated to 19.
                dy = refPoint.getY() - rect.getCenterY();
            } else
                dx = refPoint.getX() - rect.getCenterX();
            com.GetDrawObject().OnOffset((int)dx, (int)dy, zoom);
            this.panel.getDocument().notifyElementChanged(this, com, MyResourceManager.Appearance, MyResourceManager.Bound, null, null);
        }

        this.editState.redraw();
        return true;
    }

    /**
     * Makes the selected elements match the primary's size while keeping each element's x and y:
     * 3004 height, 3005 width, 3006 both. The first pass returns false, before any change, if any
     * element's position is negative.
     */
    private boolean matchSize(int command)
    {
        double dw = 0.0D;
        double dh = 0.0D;

        double zoom = this.panel.getZoomRate();

        java.awt.geom.Rectangle2D refRect = this.panel.getSelectionModel().getPrimary().GetDrawObject().GetRect(this.panel.getZoomRate());

        for (XUIComponent com : (java.util.LinkedList<XUIComponent>) this.panel.getSelectionModel().getSelection())
        {
            java.awt.geom.Rectangle2D rect = com.GetDrawObject().GetRect(this.panel.getZoomRate());

            if ((command == 3004) || (command == 3006)) {
                rect.setRect(rect.getX(), rect.getY(), rect.getWidth(), refRect.getHeight());
            }
            if ((command == 3005) || (command == 3006))
                rect.setRect(rect.getX(), rect.getY(), refRect.getWidth(), rect.getHeight());
            if ((rect.getX() < 0.0D) || (rect.getY() < 0.0D))
                return false;
        }
        for (XUIComponent com : (java.util.LinkedList<XUIComponent>) this.panel.getSelectionModel().getSelection())
        {
            if ((command == 3004) || (command == 3006)) {
                java.awt.geom.Rectangle2D rect = com.GetDrawObject().GetRect(this.panel.getZoomRate());

                rect.setRect(rect.getX(), rect.getY(), rect.getWidth(), refRect.getHeight());

                com.GetDrawObject().OnAdjustRect(rect, this.panel.getZoomRate());
                this.panel.getDocument().notifyElementChanged(this, com, MyResourceManager.Appearance, MyResourceManager.Bound, null, null);
            }

            // For 3006 the rectangle is fetched again after the height change, so the width step
            // keeps the new height.
            if ((command == 3005) || (command == 3006)) {
                java.awt.geom.Rectangle2D rect = com.GetDrawObject().GetRect(this.panel.getZoomRate());
                rect.setRect(rect.getX(), rect.getY(), refRect.getWidth(), rect.getHeight());
                com.GetDrawObject().OnAdjustRect(rect, this.panel.getZoomRate());
                this.panel.getDocument().notifyElementChanged(this, com, MyResourceManager.Appearance, MyResourceManager.Bound, null, null);
            }

        }

        this.editState.redraw();
        return true;
    }

    /**
     * Spaces the middle elements so their centres are spread evenly between the two outermost
     * ones, along x for 3008 and along y for any other command. It needs at least three elements
     * and a non-zero span, and otherwise returns false. The outermost elements are not moved.
     */
    private boolean distributeEvenly(short command) {
        if (this.panel.getSelectionModel().getSelection().size() < 3) return false;
        double zoom = this.panel.getZoomRate();

        java.util.Vector rects = new java.util.Vector();
        java.util.Vector coms = new java.util.Vector();

        // Sort the elements by their centre along the distribution axis
        for (XUIComponent com : (java.util.LinkedList<XUIComponent>) this.panel.getSelectionModel().getSelection())
        {
            java.awt.geom.Rectangle2D rect = com.GetDrawObject().GetRect(zoom);

            if (rects.size() > 0) {
                int insertPos = -1;
                int i;
                if (command == 3008) {
                    insertPos = -1;

                    for (i = 0; i < rects.size(); i++) {
                        // Insertion sort by centre. The strict comparison places an element after
                        // any with an equal centre, so ties keep their selection order.
                        if (rect.getCenterX() < ((java.awt.geom.Rectangle2D)rects.elementAt(i)).getCenterX())
                        {
                            insertPos = i;

                            break;
                        }
                    }

                    if (insertPos == -1) {
                        rects.add(rect);
                        coms.add(com);
                    }
                    else
                    {
                        rects.add(insertPos, rect);
                        coms.add(insertPos, com);
                    }
                }
                else {
                    insertPos = -1;

                    for (i = 0; i < rects.size(); i++) {
                        if (rect.getCenterY() < ((java.awt.geom.Rectangle2D)rects.elementAt(i)).getCenterY())
                        {
                            insertPos = i;

                            break;
                        }
                    }

                    if (insertPos == -1) {
                        rects.add(rect);
                        coms.add(com);
                    }
                    else
                    {
                        rects.add(insertPos, rect);
                        coms.add(insertPos, com);
                    }
                }

            }
            else
            {
                rects.add(rect);
                coms.add(com);
            }
        }

        double distance = 0.0D;

        // The span runs from the first sorted centre to the last on the chosen axis.
        if (command == 3008)
           distance = ((java.awt.geom.Rectangle2D)rects.lastElement()).getCenterX() - ((java.awt.geom.Rectangle2D)rects.firstElement()).getCenterX();
        else {
            distance = ((java.awt.geom.Rectangle2D)rects.lastElement()).getCenterY() - ((java.awt.geom.Rectangle2D)rects.firstElement()).getCenterY();
        }

        // A zero span means the first and last sorted centres are equal, so every centre is equal
        // and nothing is moved.
        if (distance == 0.0D) return false;
        // Example: centres 0, 30 and 100 give a span of 100 and a step of 50, so the middle
        // element moves by 0 + 50 - 30 = 20.
        double dstep = distance / (rects.size() - 1);

        for (int i = 1; i < rects.size() - 1; i++) {
            if (command == 3008)
            {
                XUIComponent com = (XUIComponent)coms.elementAt(i);

                // The offset is the target centre (the first centre plus i steps) minus the
                // current centre, truncated to int.
                com.GetDrawObject().OnOffset((int)(i * dstep + ((java.awt.geom.Rectangle2D)rects.firstElement()).getCenterX() - ((java.awt.geom.Rectangle2D)rects.elementAt(i)).getCenterX()), 0, zoom);

                this.panel.getDocument().notifyElementChanged(this, coms.elementAt(i), MyResourceManager.Appearance, MyResourceManager.Bound, null, null);
            }
            else
            {
                XUIComponent com = (XUIComponent)coms.elementAt(i);

                com.GetDrawObject().OnOffset(0, (int)(i * dstep + ((java.awt.geom.Rectangle2D)rects.firstElement()).getCenterY() - ((java.awt.geom.Rectangle2D)rects.elementAt(i)).getCenterY()), zoom);

                this.panel.getDocument().notifyElementChanged(this, coms.elementAt(i), MyResourceManager.Appearance, MyResourceManager.Bound, null, null);
            }
        }

        this.editState.redraw();
        return true;
    }

    /**
     * Changes only the primary's stacking order in the active UI layer: 3011 uses MovePrePos, 3012
     * MoveNextPos, 3013 MoveTop and 3014 MoveBottom. It always returns true, so its undo step is
     * kept.
     */
    public boolean applyOrder(short command)
    {
        switch (command)
        {
        case 3011:
            this.panel.getGraph().GetActiveUILayer().MovePrePos(this.panel.getSelectionModel().getPrimary());
            break;
        case 3012:
            this.panel.getGraph().GetActiveUILayer().MoveNextPos(this.panel.getSelectionModel().getPrimary());
            break;
        case 3013:
            this.panel.getGraph().GetActiveUILayer().MoveTop(this.panel.getSelectionModel().getPrimary());
            break;
        case 3014:
            this.panel.getGraph().GetActiveUILayer().MoveBottom(this.panel.getSelectionModel().getPrimary());
        }

        this.editState.redraw();
        return true;
    }

    /**
     * Redraws the handles when an edit state exists, the same as refreshState.
     */
    public void refreshEdit() {
        if (this.editState != null)
            this.editState.redraw();
    }

    /**
     * Mouse events go to the edit state with the arguments reordered to point, then modifiers;
     * without a state they are ignored.
     */
    public void onPress(int modif, java.awt.geom.Point2D point)
    {
        if (this.editState != null) {
            this.editState.onMousePressed(point, modif);
        }
    }

    public void onDrag(int modif, java.awt.geom.Point2D point) {
        if (this.editState != null) {
            this.editState.onMouseDragged(point, modif);
        }
    }

    public void onRelease(int modif, java.awt.geom.Point2D point) {
        if (this.editState != null)
            this.editState.onMouseReleased(point, modif);
    }
}
