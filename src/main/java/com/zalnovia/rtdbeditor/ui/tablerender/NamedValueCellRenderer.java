/*
 * Renders integer cells as the name of the matching NamedValue from a given list. When no entry
 * matches, it shows the text RM.gs returns for one fixed key. Non-integer values use the default
 * rendering. Rows use a fixed foreground and optional striping, with even rows in the given color
 * and odd rows in white.
 */
package com.zalnovia.rtdbeditor.ui.tablerender;

import com.zalnovia.toolkits.utils.NamedValue;
import com.zalnovia.toolkits.utils.RM;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class NamedValueCellRenderer extends DefaultTableCellRenderer {
	/**
	 * Every element must be a NamedValue. On duplicate values, the earliest entry's name is shown.
	 */
	private ArrayList items;
	private Color backgroundColor;
	private Color foregroundColor;
	private boolean striped = true;

	public NamedValueCellRenderer(ArrayList items, Color backgroundColor, Color foregroundColor,boolean striped) {
		this.items = items;
		this.backgroundColor = backgroundColor;
		this.foregroundColor = foregroundColor;		
		this.striped = striped;
	}

	public void setValue(Object value) {
		boolean find = false;
		if (value instanceof Integer) {
			for (int i = 0; i < items.size(); i++) {
				NamedValue nv = (NamedValue) items.get(i);
				// This is a linear scan for each painted cell. For example, with entries for 0 and
				// 1, a cell holding 1 shows the second name, and a cell holding 5 shows the
				// fallback text.
				if (nv.getValue() == ((Integer) value).intValue()) {
					setText(nv.getName());
					find = true;
					break;
				}
			}
			if (!find) {
				setText(RM.gs("无效"));
			}
		} else {
			super.setValue(value);
		}
	}

	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		if(striped) {
			if (row % 2 == 0) {
				setBackground(backgroundColor);
			} else {
				setBackground(Color.WHITE);
			}
		} else {
			setBackground(backgroundColor);
		}
		setForeground(foregroundColor);
		// The superclass calls setValue above to set the text. The background set here holds for
		// unselected rows, and selected rows take the table's selection colors.
		return super.getTableCellRendererComponent(table, value, isSelected,
				hasFocus, row, column);
	}

}
