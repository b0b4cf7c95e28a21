/*
 * Builds a toolbar of toggle buttons for extension components taken from two lists. The first is
 * the component registry, minus names the editor factory marks as excluded, and the second is the
 * names held by the application's resource loader. Each name is looked up as a tool in the
 * registry and wrapped in a toggle button tied to that action. Each button joins a ButtonGroup
 * that the caller may share with other toolbars, so only one tool stays pressed.
 */
package com.zalnovia.DCSHMI.Editor.toolbar;

import RalraVio.Base.IntStr;
import RalraVio.GUI.BaseDraw.ComponentRegistry;

import com.jidesoft.action.CommandBar;
import com.jidesoft.swing.JideToggleButton;
import com.zalnovia.DCSHMI.Editor.EditToolRegistry;
import com.zalnovia.DCSHMI.Editor.EditorApp;
import com.zalnovia.DCSHMI.Editor.actions.EditorAction;
import com.zalnovia.DCSHMI.Editor.shell.EditorFactory;
import com.zalnovia.toolkits.utils.RM;

import java.util.Iterator;
import java.util.Vector;

import javax.swing.ButtonGroup;

/**
 * Extensions toolbar - manages extension component tools
 * Creates buttons for all registered extensions
 */
public class ExtensionToolBar extends CommandBar {
    
    private ButtonGroup buttonGroup;
    
    public ExtensionToolBar(ButtonGroup grp){
        super(RM.gs("扩展元件"));
        // A null group gives this toolbar its own, so its buttons exclude only each other.
        if (grp == null) {
            this.buttonGroup = new ButtonGroup();
        } else {
            this.buttonGroup = grp;
        }
        buildButtons();
    }
    
    private void buildButtons(){
        setInitSide(1);
        setInitMode(2);
        setInitIndex(2);
        
        // Add buttons for extension components (non-excluded)
        Vector compos = ComponentRegistry.getInstance().getComponentList();
        for(Iterator iter = compos.iterator(); iter.hasNext(); ){
            // Registry entries are IntStr values whose strX string serves as tool name, exclusion
            // key and tooltip.
            IntStr comname = (IntStr)iter.next();
            
            if (!EditorFactory.getManager().isExcludedComponent(comname.strX)){
                EditorAction action = EditToolRegistry.getInstance().findTool(comname.strX);
                JideToggleButton b = new JideToggleButton(action);
                action.addButton(b);
                buttonGroup.add(b);
                b.setToolTipText(comname.strX);
                b.setText(null);
                add(b);
            }
        }
        
        // Add buttons for the components listed by the resource loader
        Vector extComponents = EditorApp.getInstance().resourceLoader.getNames();
        // Resource loader names get no exclusion check, so every one becomes a button, placed
        // after the registry components.
        for (Iterator it = extComponents.iterator(); it.hasNext();) {
            String tname = (String) it.next();
            EditorAction action = EditToolRegistry.getInstance().findTool(tname);
            JideToggleButton b = new JideToggleButton(action);
            action.addButton(b);
            buttonGroup.add(b);
            b.setToolTipText(tname);
            b.setText(null);
            add(b);
        }
    }
}
