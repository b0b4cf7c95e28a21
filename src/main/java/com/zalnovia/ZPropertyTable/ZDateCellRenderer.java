/*
 * Shows a Date cell as text in a new opaque JLabel on each call. The SimpleDateFormat pattern
 * matches the format code shared with ZDateCellEditor, and the label takes the table's normal or
 * selection colors depending on whether the row is selected.
 */
package com.zalnovia.ZPropertyTable;

import com.jidesoft.swing.JideSwingUtilities;

import java.awt.Component;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * 自定义的Date渲染器
 */
public class ZDateCellRenderer implements TableCellRenderer {
	int m_format = ZDateCellEditor.Date_FORMAT;
	/**
	 * 构筑函数
	 * 
	 * @param format
	 *            Date_FORMAT,Time_FORMAT,LongTime_FORMAT,LongDate_FORMAT
	 */
	public ZDateCellRenderer(int format) {
		m_format = format;
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		JLabel comp = new JLabel();
		comp.setOpaque(true);
		if (table != null) {
			if (!isSelected)
				JideSwingUtilities.installColorsAndFont(comp, table.getBackground(), table.getForeground(), table.getFont());
			else
				JideSwingUtilities.installColorsAndFont(comp, table.getSelectionBackground(), table.getSelectionForeground(), table.getFont());
		}
		
		SimpleDateFormat f = null;
		// Unlike the editor, the long-date code formats date and time with one combined pattern; a
		// LongTime cell, for example, shows 14:30:15.250.
		switch (m_format) {
		case ZDateCellEditor.Date_FORMAT:
			f = new SimpleDateFormat(ZDateCellEditor.Date_FORMATStr);
			break;
		case ZDateCellEditor.Time_FORMAT:
			f = new SimpleDateFormat(ZDateCellEditor.Time_FORMATStr);
			break;
		case ZDateCellEditor.LongTime_FORMAT:
			f = new SimpleDateFormat(ZDateCellEditor.LongTime_FORMATStr);
			break;
		case ZDateCellEditor.LongDate_FORMAT:
			f = new SimpleDateFormat(ZDateCellEditor.LongDate_FORMATStr);
			break;
		
		}

		// A null cell shows as empty text, and any other value must be a Date for the cast to
		// succeed.
		comp.setText(value == null ? "" : f.format((Date) value));
		return comp;
	}
}
