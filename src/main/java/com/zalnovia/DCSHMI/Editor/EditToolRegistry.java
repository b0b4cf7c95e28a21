/*
 * EditToolRegistry is a lazily created singleton that owns six action registries. These are the
 * dock bar menu manager and the flowchart, base draw, extend draw, cursor and toolbar registries.
 * registerTools hooks them into DocumentManager, the clipboard manager and the main frame's
 * toolbars, then refreshes them. It therefore needs DocumentManager.init to have run and EditorApp
 * to already have its frame and editorComponents. findTool looks an action up by name across four
 * of these registries in a fixed order. reset drops the shared instance so that the next
 * getInstance creates new registry objects.
 */
package com.zalnovia.DCSHMI.Editor;

import com.zalnovia.DCSHMI.Editor.actions.ActionRegistry;
import com.zalnovia.DCSHMI.Editor.actions.ComponentActionRegistry;
import com.zalnovia.DCSHMI.Editor.actions.DocumentActionRegistry;
import com.zalnovia.DCSHMI.Editor.actions.EditActions;
import com.zalnovia.DCSHMI.Editor.actions.EditorAction;
import com.zalnovia.DCSHMI.Editor.actions.ExtendToolRegistry;
import com.zalnovia.DCSHMI.Editor.actions.MenuManager2;

public final class EditToolRegistry {

    public EditToolRegistry() {

    }

    public ComponentActionRegistry getBaseDrawTools() {
        return baseDrawListener;
    }

    public EditActions getExtendDrawTools() {
        return extendDrawListener;
    }

    public ActionRegistry getCursorTools() {
        return cursorListener;
    }

    public ExtendToolRegistry getToolbarTools() {
        return toolbarListener;
    }

    public DocumentActionRegistry getFlowChartTools() {
        return flowChartListener;
    }

    /**
     * The first call creates the registry and its six registries. Later calls return that same
     * object until reset.
     */
    public static EditToolRegistry getInstance() {
        if (instance == null) {
            instance = new EditToolRegistry();
        }
        return instance;
    }

    /**
     * Only the static reference is cleared. This object and the registries already handed out keep
     * working.
     */
    public void reset() {
        instance = null;
    }

    /**
     * The first match wins, in this order: dock bar, flowchart, extend draw, base draw. A name
     * found in the dock bar hides the same name in the others. The cursor and toolbar registries
     * are not searched, and no match gives null.
     */
    public EditorAction findTool(String name) {
        EditorAction action = null;
        action = dockBarListener.getAction(name);
        if (action != null) {
            return action;
        }
        action = flowChartListener.getAction(name);
        if (action != null) {
            return action;
        }
        action = extendDrawListener.getAction(name);
        if (action != null) {
            return action;
        }
        action = baseDrawListener.getAction(name);
        if (action != null) {
            return action;
        }
        return null;
    }

    public void registerTools() {
        // These three become document view listeners, so they hear about activation and the
        // closing of the last document.
        DocumentManager.getInstance().addListener(flowChartListener);
        DocumentManager.getInstance().addListener(baseDrawListener);
        DocumentManager.getInstance().addListener(extendDrawListener);
        // The extend draw registry is also added to the clipboard manager's listeners.
        EditorApp.getInstance().editorComponents.listeners.add(
                extendDrawListener);
        // One dock bar listener is shared by all six toolbars of the frame.
        EditorApp.getInstance().frame.mainToolBar.addDockableBarListener(
                dockBarListener);
        EditorApp.getInstance().frame.editToolBar.addDockableBarListener(
                dockBarListener);
        EditorApp.getInstance().frame.flowChartBar.addDockableBarListener(
                dockBarListener);
        EditorApp.getInstance().frame.baseDrawToolBar.addDockableBarListener(
                dockBarListener);
        EditorApp.getInstance().frame.extendDrawToolBar.addDockableBarListener(
                dockBarListener);
        EditorApp.getInstance().frame.cursorToolBar.addDockableBarListener(
                dockBarListener);
        // Refreshing comes after every hookup, so each registry starts out in step with the
        // current state.
        dockBarListener.refreshAll();
        flowChartListener.refreshAll();
        baseDrawListener.refreshAll();
        extendDrawListener.refreshAll();
    }

    /**
     * Unlike registerTools, this leaves the dock bar listener unrefreshed.
     */
    public void refreshTools() {
        flowChartListener.refreshAll();
        baseDrawListener.refreshAll();
        extendDrawListener.refreshAll();
    }

    public static EditToolRegistry instance = null;
    private MenuManager2 dockBarListener = new MenuManager2();
    private ComponentActionRegistry baseDrawListener = new
            ComponentActionRegistry();
    private EditActions extendDrawListener = new
            EditActions();
    private DocumentActionRegistry flowChartListener = new
            DocumentActionRegistry();
    private ActionRegistry cursorListener = new
            ActionRegistry();
    private ExtendToolRegistry toolbarListener = new
            ExtendToolRegistry();

}
