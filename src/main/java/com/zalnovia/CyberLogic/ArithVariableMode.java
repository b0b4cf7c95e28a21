/*
 * Read-only table model listing a worksheet's input variables. Its eight columns of row number,
 * index, name, bounds and variable ID are read from the WorkSheet on every call. It matches the
 * output-variable model without the two linked-object columns.
 */
package com.zalnovia.CyberLogic;

import javax.swing.table.AbstractTableModel;

public class ArithVariableMode extends AbstractTableModel{
	private WorkSheet ws;
	


	public ArithVariableMode(WorkSheet ws) {
		super();
		this.ws = ws;
	}

	public String getColumnName(int column) {
		switch(column)
		{
		case 0:
			return "序号";
		case 1:
			return "索引";
		case 2:
			return "变量名称";
		case 3:
			return "宽";
		case 4:
			return "高";
		case 5:
			return "变量X坐标";
		case 6:
			return "变量Y坐标";
		case 7:
			return "变量ID";
		}
		return "";
	}

	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}

	public Class<?> getColumnClass(int columnIndex) {
		return String.class;
	}

	public int getRowCount() {
		return ws.sizeOfInVariable();
	}

	public int getColumnCount() {
		return 8;
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		InVariable lv=ws.getInVariable(rowIndex);
		switch(columnIndex)
		{
		case 0:
			// Row position; column 1 carries the stored load id.
			return rowIndex;
		case 1:
			return lv.getLoadId();
		case 2:
			return lv.getName();
		case 3:
			// Width, height, X and Y come from the variable's Rectangle as doubles, so 25 shows as
			// 25.0.
			return lv.getBounds().getWidth();
		case 4:
			return lv.getBounds().getHeight();
		case 5:
			return lv.getBounds().getX();
		case 6:
			return lv.getBounds().getY();
		case 7:
			return lv.getVariableID();
		}
		return "";
	}

}
