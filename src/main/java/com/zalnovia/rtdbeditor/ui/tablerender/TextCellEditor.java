/*
 * Edits cells in a PatternTextField built from the pattern given. Editing starts on a double click
 * or any non-mouse event. If the user commits an empty text, the value the cell had when editing
 * began is returned instead.
 */
package com.zalnovia.rtdbeditor.ui.tablerender;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class TextCellEditor extends AbstractCellEditor implements
		TableCellEditor, ActionListener {
	PatternTextField textField = null;

	/**
	 * This is updated only when the cell value is a String. For any other value, both this and the
	 * field keep what the previous edit left.
	 */
	String originalValue = null;

	public TextCellEditor(String cellPattern) {
		super();
		textField = new PatternTextField(cellPattern);
	}

	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) {
		if (value instanceof String) {
			originalValue = (String) value;
			textField.setText(originalValue);
		}
		return textField;
	}

	public void actionPerformed(ActionEvent evt) {
		if (evt.getSource() == textField) {
			super.stopCellEditing();
		}
	}

	public boolean isCellEditable(EventObject anEvent) {
		// Keyboard and programmatic starts are always allowed, while a mouse start needs at least
		// two clicks.
		if (anEvent instanceof MouseEvent) {
			return ((MouseEvent) anEvent).getClickCount() >= 2;
		}
		return true;
	}

	public Object getCellEditorValue() {
		String val = textField.getText();
		// For example, a cell holding "abc" that is cleared and committed stays "abc".
		if (val==null || val.length() == 0) {
			return originalValue;
		}
		return val;
	}
}
