package com.zalnovia.ZPropertyTable;

import com.zalnovia.DCSHMI.ZPropertyTable.MultiLineTextEditor;

import java.awt.BorderLayout;

import javax.swing.ImageIcon;

/**
 * The multi-line text panel of ZPropertyPanel's "MulitLnStrPanel" rows: hands every call on to
 * MultiLineTextEditor, the same editor PropertyPanel uses for that context.
 */
public class MulitLnStrPanel extends AbstractPanel {
	MultiLineTextEditor editor = new MultiLineTextEditor();

	public MulitLnStrPanel() {
		setLayout(new BorderLayout());
		add(editor, BorderLayout.CENTER);
	}

	/**
	 * Each AbstractPanel method maps one to one onto the editor's getValue2, setValue5, getIcon,
	 * getText2 and getTitle. The panel keeps no state of its own.
	 */
	public Object getValue() {
		return editor.getValue2();
	}

	public void setValue(Object value) {
		editor.setValue5(value);
	}

	public ImageIcon getImageIcon(Object value) {
		return editor.getIcon(value);
	}

	public String getRenderString(Object value) {
		return editor.getText2(value);
	}

	public String getTitle() {
		return editor.getTitle();
	}
}
