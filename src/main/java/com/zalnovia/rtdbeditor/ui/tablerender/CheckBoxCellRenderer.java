/*
 * Renders integer cells as a centered check box that is ticked when the value is greater than
 * zero. Rows can have alternating backgrounds, and a selected row takes the table's selection
 * color. Non-integer values fall back to the default label rendering, except in insert mode. While
 * the RealDbTableModel is in insert mode, the last row always renders as a label, and every other
 * row gets the check box.
 */
package com.zalnovia.rtdbeditor.ui.tablerender;

import com.zalnovia.rtdbeditor.RealDbTableModel;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class CheckBoxCellRenderer extends DefaultTableCellRenderer {

	/**
	 * One check box is reused for every cell, so its selection and background are reset on each
	 * render call.
	 */
	private JCheckBox checkBox = new JCheckBox();

	private Color backgroundColor = null;

	private Color foregroundColor = null;

	boolean striped = true;

	public CheckBoxCellRenderer(Color backColor, Color foreColor,
			boolean striped) {
		backgroundColor = backColor;
		foregroundColor = foreColor;
		this.striped = striped;
		checkBox.setHorizontalAlignment(CENTER);
		checkBox.setBackground(backColor);
	}

	public void setValue(Object value) {
		// For example, 3 ticks the box, while 0 and -1 clear it.
		if (value instanceof Integer) {
			if (((Integer) value).intValue() > 0) {
				checkBox.setSelected(true);
			} else {
				checkBox.setSelected(false);
			}
		} else {
			super.setValue(value);
		}
	}

	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		// With striping, row 0 gets backgroundColor, row 1 white, row 2 backgroundColor, and so
		// on. Without striping, every row gets backgroundColor.
		if (striped) {
			if (row % 2 == 0) {
				checkBox.setBackground(backgroundColor);
				setBackground(backgroundColor);
			} else {
				checkBox.setBackground(Color.WHITE);
				setBackground(Color.WHITE);
			}
		} else {
			checkBox.setBackground(backgroundColor);
			setBackground(backgroundColor);
		}

		if (value instanceof Integer) {
			if (((Integer) value).intValue() > 0) {
				checkBox.setSelected(true);
			} else {
				checkBox.setSelected(false);
			}
		} else {
			super.setValue(value);
		}

		// This runs after the striping, so a selected row's color overrides the stripe.
		if (isSelected) {
			checkBox.setBackground(table.getSelectionBackground());
			setBackground(table.getSelectionBackground());
		}

		// The table's model must be a RealDbTableModel, or this cast throws ClassCastException.
		RealDbTableModel model = (RealDbTableModel) table.getModel();
		if (model.insertMode) {
			if (row == (model.getRowCount() - 1)) {
				return super.getTableCellRendererComponent(table, value,
						isSelected, hasFocus, row, column);
			} else {
				return checkBox;
			}
		} else {
			if (!(value instanceof Integer)) {
				return super.getTableCellRendererComponent(table, value,
						isSelected, hasFocus, row, column);
			}
			return checkBox;
		}
	}

}
