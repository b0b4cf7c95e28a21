/*
 * Table cell editor that hands out one shared CheckBoxComboBox. Each edit loads the cell's Integer
 * mask into it, and the edited value is the mask read back from its check boxes.
 */
package com.zalnovia.DCSHMI.ZPropertyTable;

import com.jidesoft.swing.JideSwingUtilities;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;

public class CheckBoxComboCellEditor extends AbstractCellEditor implements TableCellEditor{
	CheckBoxComboBox checkBoxCombo=null;

	Integer[] values=null;
	String[] labels=null;
	
	public CheckBoxComboCellEditor(Integer[] values, String[] labels ) {
		this.values=values;
		this.labels=labels;
		
		// values[0] is passed as the initial mask, so values must hold at least one element.
		checkBoxCombo= new CheckBoxComboBox(values, labels, values[0]);

		this.addCellEditorListener(new CellEditorListener(){

			public void editingCanceled(ChangeEvent e) {
			}

			public void editingStopped(ChangeEvent e) {
			}
			
		});
		
	}
	
	public Object getCellEditorValue() {
		return checkBoxCombo.getSelectedMask();
	}

	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) {
		if(table!=null){
			JideSwingUtilities.installColorsAndFont(checkBoxCombo, table.getBackground(), 
					table.getForeground(), table.getFont());
		}
		
		// The cell value must be an Integer mask; it replaces the combo's cached mask and checks
		// the matching items.
		checkBoxCombo.setSelectedMask((Integer)value);
		return checkBoxCombo;
	}
	
	public boolean stopCellEditing() {
		// Closes the popup before the table ends editing, so the popup does not stay open over the
		// table.
		checkBoxCombo.hidePopup();
		return super.stopCellEditing();
	}
}
