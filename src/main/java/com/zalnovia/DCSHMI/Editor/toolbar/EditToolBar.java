/*
 * Builds the editing command bar. A lock/unlock toggle comes first, then one icon-only button for
 * each align-menu key from the editor manager. Keys equal to "--" become separators. Every action
 * is looked up in EditToolRegistry by its display text.
 */
package com.zalnovia.DCSHMI.Editor.toolbar;

import com.jidesoft.action.CommandBar;
import com.jidesoft.swing.JideButton;
import com.jidesoft.swing.JideToggleButton;
import com.zalnovia.DCSHMI.Editor.EditToolRegistry;
import com.zalnovia.DCSHMI.Editor.actions.EditorAction;
import com.zalnovia.DCSHMI.Editor.shell.EditorFactory;
import com.zalnovia.toolkits.utils.RM;

import java.awt.Insets;
import java.util.Vector;

/**
 * <p>Description: 编辑工具条</p>
 *
 */
public class EditToolBar extends CommandBar {

	/**
	 * Holds only the align buttons made in the loop, not the lock toggle or separators.
	 */
	Vector toolButtons = new Vector();

	public EditToolBar() {
		super(RM.gs("编辑工具条"));
		buildButtons();
	}

	/**
	 * 创建按钮
	 */
	private void buildButtons() {
		this.setInitSide(2);
		this.setInitMode(2);
		this.setInitIndex(2);

		//构建锁定属性按钮
		EditorAction action = EditToolRegistry.getInstance().findTool(RM.gs("锁定/解锁元件"));
		JideToggleButton lockButton = new JideToggleButton(action);
		action.addButton(lockButton);
		lockButton.setToolTipText(RM.gs("锁定/解锁元件"));
		// Clearing the text that the action supplied leaves the button with just its icon and
		// tooltip.
		lockButton.setText(null);
		lockButton.setMargin(new Insets(4, 4, 4, 4));
		this.add(lockButton);

		//操作按钮
		String[] keys = EditorFactory.getManager().getAlignMenuItems();

		for (int i = 0; i < keys.length; i++) {
			if (keys[i].equals("--")) //分割符
			{
				this.addSeparator();
				continue;
			}

			// The key doubles as the registry lookup, the tooltip and the action command.
			JideButton toolButton = new JideButton(EditToolRegistry.getInstance().
												   findTool(keys[i]));
			toolButton.setToolTipText(keys[i]);
			toolButton.setText(null);
			toolButton.setActionCommand(keys[i]);
			this.add(toolButton);
			toolButtons.add(toolButton);
		}

	}
}
