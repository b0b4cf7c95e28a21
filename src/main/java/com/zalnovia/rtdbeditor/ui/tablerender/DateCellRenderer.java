/*
 * Renders Date values as text in the pattern "yyyy-MM-dd HH:mm:ss", with a fixed foreground and an
 * optional alternating row background. Other values use the default rendering.
 */
package com.zalnovia.rtdbeditor.ui.tablerender;

import java.awt.Color;
import java.awt.Component;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class DateCellRenderer extends DefaultTableCellRenderer {

	/**
	 * Because the format is public and static, every instance and any other code share this one
	 * object. HH gives the hour as 00 to 23.
	 */
	public static SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	private Color backgroundColor = null;

	private Color foregroundColor = null;

	boolean striped = true;

	public DateCellRenderer(Color backColor, Color foreColor, boolean striped) {
		backgroundColor = backColor;
		foregroundColor = foreColor;
		this.striped = striped;		
	}

	public void setValue(Object value) {
		if (value instanceof Date) {
			// Non-Date values, including null, fall through to the normal toString rendering.
			setText(dateFormat.format(value));
		} else {
			super.setValue(value);
		}
	}

	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		// With striping, even rows take backgroundColor and odd rows white, for example row 4
		// colored and row 5 white.
		if (striped) {
			if (row % 2 == 0) {
				setBackground(backgroundColor);
			} else {
				setBackground(Color.WHITE);
			}
		} else {
			setBackground(backgroundColor);
		}
		setForeground(foregroundColor);
		// The superclass calls setValue above. For unselected rows it keeps the background set
		// here, and for selected rows it uses the table's selection colors.
		return super.getTableCellRendererComponent(table, value, isSelected,
				hasFocus, row, column);
	}

}
