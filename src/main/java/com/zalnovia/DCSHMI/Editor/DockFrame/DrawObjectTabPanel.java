package com.zalnovia.DCSHMI.Editor.DockFrame;

import com.jidesoft.swing.JideToggleButton;
import com.zalnovia.DCSHMI.Editor.EditToolRegistry;
import com.zalnovia.DCSHMI.Editor.actions.EditorAction;
import com.zalnovia.DCSHMI.Editor.shell.EditorFactory;

import java.awt.GridLayout;

import javax.swing.JPanel;

/**
 * The "基本元件库" tab of the component library: one button per basic drawing tool of the
 * edition (its shape menu items), each driving the same action as the basic drawing tool bar.
 */
public class DrawObjectTabPanel extends JPanel {

	public DrawObjectTabPanel() {
		// One column with one button per tool.
		super(new GridLayout(0, 1));
		for (String name : EditorFactory.getManager().getShapeMenuItems()) {
			// "--" separates menu items and gets no button.
			if (name.equals("--"))
				continue;
			EditorAction action = EditToolRegistry.getInstance().findTool(name);
			JideToggleButton button = new JideToggleButton(action);
			action.addButton(button);
			button.setHorizontalAlignment(JideToggleButton.LEFT);
			add(button);
		}
	}
}
