/*
 * Read-only table model listing a worksheet's blocks, one row per block, with columns for row
 * number, block ID, name, type and bounds. Values are fetched from the WorkSheet each time Swing
 * asks, so the model holds nothing but the worksheet reference.
 */
package com.zalnovia.CyberLogic;

import javax.swing.table.AbstractTableModel;

/**
 * 工作表程序块列表模型
 */
public class ArithWorkSheetMode extends AbstractTableModel{
	private WorkSheet ws;
	
	public ArithWorkSheetMode(WorkSheet ws) {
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
			return "功能块名称";
		case 3:
			return "类型";
		case 4:
			return "宽";
		case 5:
			return "高";
		case 6:
			return "功能块X坐标";
		case 7:
			return "功能块Y坐标";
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
		return ws.sizeOfBlock();
	}

	public int getColumnCount() {
		return 8;
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		// Rows map to blocks by position, so row 0 is ws.getBlock(0).
		Block block=ws.getBlock(rowIndex);
		switch(columnIndex)
		{
		case 0:
			return rowIndex;
		case 1:
			return block.getBlockId();
		case 2:
			return block.getName();
		case 3:
			return block.getType();
		case 4:
			return block.getBounds().getWidth();
		case 5:
			return block.getBounds().getHeight();
		case 6:
			return block.getBounds().getX();
		case 7:
			return block.getBounds().getY();
		}
		return "";
	}

}
