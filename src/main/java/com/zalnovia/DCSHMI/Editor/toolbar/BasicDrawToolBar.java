/*
 * Builds a dockable toolbar of toggle buttons for the drawing tools named in the editor factory's
 * shape list, looking each name up in the tool registry. Every button joins one ButtonGroup, so at
 * most one drawing tool is pressed at a time, and a group shared by the caller extends that rule
 * to other toolbars.
 */
package com.zalnovia.DCSHMI.Editor.toolbar;

import com.jidesoft.action.CommandBar;
import com.jidesoft.swing.JideToggleButton;
import com.zalnovia.DCSHMI.Editor.EditToolRegistry;
import com.zalnovia.DCSHMI.Editor.actions.EditorAction;
import com.zalnovia.DCSHMI.Editor.shell.EditorFactory;
import com.zalnovia.toolkits.utils.RM;

import javax.swing.ButtonGroup;

/**
 * Basic drawing toolbar - provides the basic drawing tools
 */
public class BasicDrawToolBar extends CommandBar {
    
    private ButtonGroup buttonGroup;
    
    public BasicDrawToolBar(ButtonGroup grp) {
        super(RM.gs("基本绘图"));
        // A null group gives this toolbar its own, so its tools exclude only each other.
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
        setInitIndex(1);
        JideToggleButton button = null;
        
        String[] names = EditorFactory.getManager().getShapeMenuItems();
        
        for(int i=0; i<names.length; i++){
            // "--" entries in the shape list become separators rather than tools.
            if (names[i].equals("--")) {
                // Add separator
                addSeparator();
            } else {
                EditorAction b = EditToolRegistry.getInstance().findTool(names[i]);
                // The button is registered with its action and shows only the action's icon, so
                // the tool name moves to the tooltip.
                button = new JideToggleButton(b);
                b.addButton(button);
                buttonGroup.add(button);
                button.setToolTipText(names[i]);
                button.setText(null);
                add(button);
            }
        }
    }
}
