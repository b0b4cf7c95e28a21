/*
 * A table cell editor whose combo box shows labels while the cell stores matching values at the
 * same index. When values is null, the labels themselves are stored.
 */
package com.zalnovia.DCSHMI.ZPropertyTable;

import com.jidesoft.grid.ListComboBoxCellEditor;

import java.awt.Component;

import javax.swing.JTable;

/**
 * 归并了值和标签的编辑控件
 * values为空表示values和labels内容相同
 *
 */
public class ValueComboEditor extends ListComboBoxCellEditor{
	Object[] values=null;
	String[] labels=null;
	public ValueComboEditor(Object [] vls,String[] lbls)
	{
		// The combo box is filled with the labels, so its selected index also indexes values.
		super(lbls);
		values=vls;
		labels=lbls;
		_comboBox.setEditable(false);
	}
	public Object getCellEditorValue() {
		// If nothing is selected the index is -1, and the out-of-range branch returns null.
		int selectedIndex = _comboBox.getSelectedIndex();
        if(values!=null)
        {
        	if(selectedIndex>=0&&selectedIndex<values.length)
       		 return values[selectedIndex];
        	else
        		return null;
        }
       	else
       	{
       		if(selectedIndex>=0&&selectedIndex<labels.length)
       			return labels[selectedIndex];
       		else
       			return null;
        }
    }
	@Override
	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) {	
		if(values!=null)
		{
			// The first value equal to the cell value, by equals or by both being null, picks the
			// label to preselect. For example, values {1,2} and labels {"A","B"} turn a cell value
			// of 2 into "B".
			for (int i=0;i<values.length;++i)
			{
				if(value==null?values[i]==null:value.equals(values[i]))
					return super.getTableCellEditorComponent(table, labels[i], isSelected, row, column);
			}
		}
		// An unmatched value, or any value when values is null, is passed to the combo box
		// unchanged.
		return super.getTableCellEditorComponent(table, value, isSelected, row, column);
	}
}
