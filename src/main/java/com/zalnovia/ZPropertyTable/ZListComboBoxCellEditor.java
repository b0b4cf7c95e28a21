/*
 * Edits a cell through a combo box of display labels while storing the matching object from a
 * parallel data array. For data {1, 2} and labels {"Low", "High"}, a cell holding 2 opens showing
 * "High", and picking "Low" stores 1. Without a data array, the label itself is stored.
 */
package com.zalnovia.ZPropertyTable;

import com.jidesoft.grid.ListComboBoxCellEditor;

import java.awt.Component;

import javax.swing.JTable;

public class ZListComboBoxCellEditor extends ListComboBoxCellEditor {

Object[] _dataList = null; 
String[] _strList = null;
	
	public ZListComboBoxCellEditor(Object[] dataList, String[] strList) {
		super(strList);
		_dataList = dataList;
		_strList = strList;
		_comboBox.setEditable(false);
	}

	@Override
	public Object getCellEditorValue() {
		// An index of -1, meaning nothing is selected, gives null. The labels array must be at
		// least as long as the data array for the indexes to line up.
		int index = _comboBox.getSelectedIndex();
		if(_dataList != null){
			if(index >= 0 && index < _dataList.length){
				return _dataList[index];
			} else{
				return null;
			}
		} else{
			if(index >= 0 && index < _strList.length){
				return _strList[index];
			} else{
				return null;
			}
		}

	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) {
		if(_dataList != null){
			for(int i = 0; i < _dataList.length; i++){
				// The first entry equal to value, null included, maps it to its label at the same
				// index.
				if(value == null ? _dataList[i] == null : value.equals(_dataList[i])){
					return super.getTableCellEditorComponent(table, _strList[i], isSelected, row, column);
				}
			}
		}
		return super.getTableCellEditorComponent(table, value, isSelected, row, column);
	}

}
