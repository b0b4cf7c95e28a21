/*
 * Shows a cell read-only as a label, either with a fixed text or with the value's own text. It
 * returns the original value unchanged, so an edit never alters the cell.
 */
package com.zalnovia.rtdbeditor.ui.tablerender;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class LabelCellEditor extends AbstractCellEditor implements TableCellEditor  {
	JLabel label = new JLabel();
	Object value;
	String fixedText=null;
	public LabelCellEditor(String fixedText) {
		this.fixedText=fixedText;
	}
	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) {
		this.value=value;
		if (fixedText==null ) {
			// With no fixed text set, a null value throws here.
			this.label.setText(value.toString());
		} else {
			this.label.setText(this.fixedText);
		}
		return label;
	}

	public Object getCellEditorValue() {
	       return value;
	}

}
