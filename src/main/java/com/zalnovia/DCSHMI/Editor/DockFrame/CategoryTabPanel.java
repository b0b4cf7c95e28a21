package com.zalnovia.DCSHMI.Editor.DockFrame;

import RalraVio.Base.IntStr;
import RalraVio.GUI.BaseDraw.ComponentRegistry;

import com.jidesoft.swing.JideToggleButton;
import com.zalnovia.DCSHMI.Editor.EditToolRegistry;
import com.zalnovia.DCSHMI.Editor.EditorApp;
import com.zalnovia.DCSHMI.Editor.actions.EditorAction;
import com.zalnovia.DCSHMI.Editor.shell.EditorFactory;

import java.awt.GridLayout;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * The "扩展元件库" tab of the component library: one button per extension component (the
 * registry's components that the edition does not exclude, then the resource loader's items),
 * each driving the same action as the extension tool bar.
 */
public class CategoryTabPanel extends JPanel {

	public CategoryTabPanel() {
		// One column with as many rows as there are buttons.
		super(new GridLayout(0, 1));
		Vector<IntStr> compos = ComponentRegistry.getInstance().getComponentList();
		// Registry components come first, then resource items, and the buttons appear in that
		// order.
		for (IntStr comname : compos) {
			if (!EditorFactory.getManager().isExcludedComponent(comname.strX))
				addTool(comname.strX);
		}
		for (Object name : EditorApp.getInstance().resourceLoader.getNames())
			addTool((String) name);
	}

	private void addTool(String name) {
		// Every name must have a registered tool.
		EditorAction action = EditToolRegistry.getInstance().findTool(name);
		JideToggleButton button = new JideToggleButton(action);
		// Registers the button with the action that the tool bar button also uses.
		action.addButton(button);
		button.setHorizontalAlignment(JideToggleButton.LEFT);
		add(button);
	}
}
