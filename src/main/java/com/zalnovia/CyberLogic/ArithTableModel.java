/*
 * Read-only table model showing one row per leg of a Block. Ten columns describe the leg and the
 * object it links to, including that object's coordinates and leg number. Data is read from the
 * Block on every call. The MouseListener handlers are empty, so registering it on a component
 * changes nothing.
 */
package com.zalnovia.CyberLogic;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.table.AbstractTableModel;

public class ArithTableModel extends AbstractTableModel implements MouseListener{
	private Block block;
	
	public ArithTableModel(Block block) {
		super();
		this.block = block;
	}
	public String getColumnName(int column) {
		switch(column)
		{
		case 0:
			return "索引";
		case 1:
			return "引脚名称";
		case 2:
			return "引脚类型";
		case 3:
			return "链接对象类型";
		case 4:
			return "链接对象ID";
		case 5:
			return "链接对象名称";
		case 6:
			return "链接对象ID";
		case 7:
			return "链接对象X坐标";
		case 8:
			return "链接对象Y坐标";
		case 9:
			return "链接对象引脚序号";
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
		return block.sizeOfLeg();
	}

	public int getColumnCount() {
		return 10;
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		BlockLeg bl=block.getLeg(rowIndex);
		switch(columnIndex)
		{
		case 0:
			// Column 0 is the leg's stored index, not the row position used by the worksheet
			// tables.
			return bl.getIndex();
		case 1:
			return bl.getName();
		case 2:
			return bl.getType();
		case 3:
			return bl.getReltype();
		case 4:
			return bl.getRelId();
		case 5:
			return bl.getRelName();
		case 6:
			// Column 6 reads the string variable ID, while column 4 holds the numeric related
			// object ID.
			return bl.getRelVriableID();
		case 7:
			return bl.getConnectionPointX();
		case 8:
			return bl.getConnectionPointY();
		case 9:
			return bl.getLegIndex();
		}
		// Out-of-range columns yield an empty string.
		return "";
	}

	public void mouseClicked(MouseEvent e) {
		
	}

	public void mousePressed(MouseEvent e) {
		
	}

	public void mouseReleased(MouseEvent e) {
		
	}

	public void mouseEntered(MouseEvent e) {
		
	}

	public void mouseExited(MouseEvent e) {
		
	}

}
