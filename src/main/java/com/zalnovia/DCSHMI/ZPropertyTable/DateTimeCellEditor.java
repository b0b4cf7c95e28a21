package com.zalnovia.DCSHMI.ZPropertyTable;

import java.awt.Component;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * Edits a Date cell as text: style 1 a date, 3 a time, 4 a date and time (the same styles as
 * DateCellRenderer). Text that does not parse keeps the old value.
 */
public class DateTimeCellEditor extends DefaultCellEditor {
	public static final String DATE_FORMAT = "yyyy-MM-dd";
	public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	private SimpleDateFormat format;
	private Object oldValue;

	public DateTimeCellEditor(int style) {
		super(new JTextField());
		// Any style other than 1 or 3 falls back to date and time. Style 3 also shows
		// milliseconds.
		format = new SimpleDateFormat(style == 1 ? DATE_FORMAT : style == 3 ? "HH:mm:ss.SSS" : DATE_TIME_FORMAT);
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		oldValue = value;
		JTextField field = (JTextField) super.getTableCellEditorComponent(table, value, isSelected, row, column);
		// Null and non-Date values start as empty text.
		field.setText(value instanceof Date ? format.format((Date) value) : "");
		return field;
	}

	public Object getCellEditorValue() {
		try {
			// Empty or malformed text returns the value the edit began with. SimpleDateFormat is
			// lenient by default, so a month of 13 rolls into the next year instead of failing.
			return format.parse(((JTextField) getComponent()).getText().trim());
		} catch (ParseException e) {
			return oldValue;
		}
	}
}
