/*
 * Edits numeric cells with a fresh JFormattedTextField on each edit, formatted by a DecimalFormat
 * pattern or, when there is none, by the default locale number format. The value read back is
 * whatever the field can commit from its text.
 */
package com.zalnovia.DCSHMI.ZPropertyTable;

import com.jidesoft.grid.NumberCellEditor;
import com.jidesoft.swing.JideSwingUtilities;

import java.awt.Component;
import java.text.DecimalFormat;
import java.text.ParseException;

import javax.swing.JFormattedTextField;
import javax.swing.JTable;

public class DecimalCellEditor extends NumberCellEditor{
	JFormattedTextField field = null;

	String pattern=null;
	
	public DecimalCellEditor(String pattern) {
		super();
		this.pattern=pattern;
	}

	public Component getTableCellEditorComponent(JTable table,Object value, boolean isSelected, int row, int column) {

		// Called for the parent's own setup; the component it returns is not used.
		super.getTableCellEditorComponent(table, value,isSelected, row,column);

		Object editor = null;
		// A null or empty pattern falls back to the locale default; a pattern such as "0.00" shows
		// 3.5 as 3.50.
		if(pattern==null || pattern.length()==0){
			field=new JFormattedTextField(DecimalFormat.getInstance());
		}else{
			DecimalFormat format=new DecimalFormat(pattern);
			
			field=new JFormattedTextField(format);
		}
		if (table != null) {
			if (!isSelected) {
				JideSwingUtilities.installColorsAndFont(field, table.getBackground(), 
					table.getForeground(), table.getFont());
			} else {
				JideSwingUtilities.installColorsAndFont(field, table.getSelectionBackground(),
					table.getSelectionForeground(), table.getFont());
			}
		}

		field.setValue(value);

		field.setOpaque(true);

		// This second install always overwrites the selected-row colors set above, so the field
		// ends with the table's normal colors.
		if (table != null) {
			JideSwingUtilities.installColorsAndFont(field, table.getBackground(), 
				table.getForeground(), table.getFont());
		}

		return field;
	}

	public Object getCellEditorValue() {
		if (field == null) {
			return super.getCellEditorValue();
		}
		try {
			// Parsing through DecimalFormat yields a Long when the text is integral and a Double
			// otherwise, so "12" gives 12L and "1.5" gives 1.5.
			field.commitEdit();
		} catch (ParseException e) {
			// keep the last valid value
		}
		return field.getValue();
	}
}
