package com.zalnovia.DCSHMI.ZPropertyTable.editors;

import com.zalnovia.DCSHMI.ZPropertyTable.PropertyEditorPanel;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.JScrollPane;

/**
 * Picks one of the draw objects found under a constraint's path (a named reference); the value
 * is the chosen object's name.
 */
public class DrawHookEditor extends PropertyEditorPanel {
	private JList objectList;

	public DrawHookEditor(Vector drawObjects) {
		setLayout(new BorderLayout());
		// A null vector gives an empty list, so getValue2 then returns null and setValue5 selects
		// nothing.
		objectList = new JList(drawObjects == null ? new Vector() : drawObjects);
		add(new JScrollPane(objectList), BorderLayout.CENTER);
	}

	public Object getValue2() {
		Object o = objectList.getSelectedValue();
		return o == null ? null : o.toString();
	}

	public void setValue5(Object value) {
		objectList.clearSelection();
		// Matches by the string form of each element, and the first match wins. When nothing
		// matches, the selection stays cleared.
		for (int i = 0; i < objectList.getModel().getSize(); i++) {
			if (String.valueOf(objectList.getModel().getElementAt(i)).equals(value)) {
				objectList.setSelectedIndex(i);
				break;
			}
		}
	}

	public ImageIcon getIcon(Object value) {
		return null;
	}

	public String getText2(Object value) {
		return value == null ? "" : value.toString();
	}

	public String getTitle() {
		return RM.gs("选择对象");
	}
}
