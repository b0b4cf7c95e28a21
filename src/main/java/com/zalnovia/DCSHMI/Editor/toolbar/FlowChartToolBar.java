/*
 * Builds a toolbar of toggle buttons for the fixed set of flowchart tools named in toolNames. Each
 * name is resolved through the tool registry, and every button goes into one ButtonGroup, shared
 * when the caller passes one in, so a single tool is selected at a time.
 */
package com.zalnovia.DCSHMI.Editor.toolbar;

import com.jidesoft.action.CommandBar;
import com.jidesoft.swing.JideToggleButton;
import com.zalnovia.DCSHMI.Editor.EditToolRegistry;
import com.zalnovia.DCSHMI.Editor.actions.EditorAction;
import com.zalnovia.toolkits.utils.RM;

import java.util.Vector;

import javax.swing.ButtonGroup;

/**
 * Flow chart toolbar for flowchart drawing tools
 */
public final class FlowChartToolBar extends CommandBar {

    
    Vector items = new Vector(); 

    // Tool names for flowchart
    private static String[] toolNames = {
        "FCStart", "FCResturn", "FCIfElse", "FCIfWhile", "FCSwitch", "FCActivity"
    };
    
    private ButtonGroup buttonGroup;
    
    public FlowChartToolBar(ButtonGroup grp) {
        super(RM.gs("流程图工具条"));
        if (grp == null) {
            this.buttonGroup = new ButtonGroup();
        } else {
            this.buttonGroup = grp;
        }
        buildButtons();
    }
    
    private void buildButtons() {
        setInitSide(2);
        setInitMode(2);
        setInitIndex(2);
        
        for (int i = 0; i < toolNames.length; i++) {
            // No entry of toolNames is "--" now, so this branch only matters once a separator is
            // added to the array.
            if (toolNames[i].equals("--")) {
                addSeparator();
            } else {
                EditorAction b = EditToolRegistry.getInstance().findTool(toolNames[i]);
                JideToggleButton button = new JideToggleButton(b);
                b.addButton(button);
                buttonGroup.add(button);
                // The tooltip carries the tool name because the text is cleared to leave just the
                // icon.
                button.setToolTipText(toolNames[i]);
                button.setText(null);
                add(button);
            }
        }
    }
}
