/*
 * Edits a numeric cell in a JFormattedTextField. Its DecimalFormat is built from the pattern given
 * at construction, or the default number format is used when the pattern is null or empty.
 * getTableCellEditorComponent builds a new field on each edit and stores it in numField, and
 * getCellEditorValue commits and reads that same field.
 */
package com.zalnovia.ZPropertyTable;

import com.jidesoft.grid.NumberCellEditor;
import com.jidesoft.swing.JideSwingUtilities;

import java.awt.Component;
import java.text.DecimalFormat;
import java.text.ParseException;

import javax.swing.JFormattedTextField;
import javax.swing.JTable;

/**
 * 自定义的十进制编辑器
 */
public class ZDecimalCellEditor extends NumberCellEditor {

	JFormattedTextField numField = null;
	String m_strFormat = null;
	public ZDecimalCellEditor(String strFormat) {
		m_strFormat = strFormat;
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) {

		super.getTableCellEditorComponent(table, value,
				isSelected, row, column);

		numField = null ;
		if (m_strFormat != null && m_strFormat.length() != 0)
		{
			// A pattern such as "#,##0.00" shows 1234.5 as "1,234.50".
			DecimalFormat fmt = new DecimalFormat(m_strFormat);
			numField = new JFormattedTextField(fmt);
		} else {
			numField = new JFormattedTextField(DecimalFormat.getInstance());
		}
		
		if (table != null) {
			if (!isSelected)
				JideSwingUtilities.installColorsAndFont(numField, table.getBackground(), table.getForeground(), table.getFont());
			else
				JideSwingUtilities.installColorsAndFont(numField, table.getSelectionBackground(), table.getSelectionForeground(), table.getFont());
		}
		
		// After the value is set, the colors are installed again for any non-null table whatever
		// the selection, so the field ends up with the table's ordinary colors even on a selected
		// row.
		numField.setValue(value);
				
		//把nField的绘制属性设为不透明
		numField.setOpaque(true);
		//安装当前表的颜色与字体
		if (table != null)
			JideSwingUtilities.installColorsAndFont(numField, table.getBackground(), table.getForeground(), table.getFont());

		return numField;
	}

	@Override
	public Object getCellEditorValue() {
		// Before any editor component has been built there is no field, so the inherited
		// NumberCellEditor value is returned.
		if (numField == null)
			return super.getCellEditorValue();
		try {
			numField.commitEdit();
		} catch (ParseException e) {
			// keep the last valid value
		}
		return numField.getValue();
	}
}
