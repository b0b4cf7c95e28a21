/*
 * Edits a cell by choosing from a fixed list of strings in a combo box. Opening the editor selects
 * the option equal to the cell value, and any action from the combo box then stops editing. The
 * committed value is the list entry at the selected index. Editing starts on a double click or on
 * any non-mouse event.
 */
package com.zalnovia.rtdbeditor.ui.tablerender;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class ComboCellEditor extends AbstractCellEditor implements
		TableCellEditor, ActionListener {
	JComboBox comboBox = new JComboBox();

	/**
	 * After construction this is the list passed in, and every element must be a String. Combo box
	 * positions match list indexes because items are added in list order.
	 */
	ArrayList options = new ArrayList();

	public ComboCellEditor(ArrayList list) {
		super();
		options = list;
		comboBox.addActionListener(this);
		for (int i = 0; i < options.size(); i++) {
			String str = (String) options.get(i);
			comboBox.addItem(str);
		}
	}

	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) {
		// The cell value must be a String. If no option equals it, the combo box keeps whatever it
		// had selected before.
		String item = (String) value;
		for (int i = 0; i < options.size(); i++) {
			String tmp = (String) options.get(i);
			if (item.equals(tmp)) {
				comboBox.setSelectedIndex(i);
				break;
			}
		}
		return comboBox;
	}

	public void actionPerformed(ActionEvent evt) {
		if (evt.getSource() == comboBox) {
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
		int index = comboBox.getSelectedIndex();
		// This works because combo box index i holds options.get(i).
		return options.get(index);
	}
}
