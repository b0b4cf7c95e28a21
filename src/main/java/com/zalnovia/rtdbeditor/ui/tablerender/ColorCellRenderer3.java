/*
 * Renders a Color cell through one shared ColorComboBox, showing the value's color with its border
 * and dropdown button hidden. A value that is not a Color leaves the combo as it was last set and
 * returns it unchanged.
 */
package com.zalnovia.rtdbeditor.ui.tablerender;

import com.jidesoft.combobox.ColorComboBox;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class ColorCellRenderer3 extends DefaultTableCellRenderer {
	ColorComboBox colorCombo = new ColorComboBox();

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		if (value instanceof Color) {
			colorCombo.setSelectedColor((Color)value);
			colorCombo.setBorder(null);
			colorCombo.setButtonVisible(false);
		}

		return colorCombo;
	}

}
