/*
 * Serves a DPU's IO boards to a Swing table as a read-only model. There is one row per entry of
 * dpu.ioManager.ioList, in list order, and ten fixed columns. Headers pass through RM.gs, each
 * cell comes from the matching IOBoard getter, and getColumnClass gives the class the table uses
 * to render each column.
 */
package com.zalnovia.dpu;

import com.zalnovia.toolkits.utils.RM;

import java.util.Date;

import javax.swing.table.AbstractTableModel;

public class IOBoardTableModel extends AbstractTableModel {
	public DPU dpu=null;

	public IOBoardTableModel(DPU dpu) {
		super();
		this.dpu = dpu;
	}

	@Override
	public int getColumnCount() {
		return 10;
	}

	@Override
	public int getRowCount() {
		// Read on every call rather than cached, and row indexes map straight onto ioList
		// positions.
		return dpu.ioManager.ioList.size();
	}
	
	@Override
    public String getColumnName(int column) {
		switch(column){
		case 0:
			return "ID32";
		case 1:
			return RM.gs("IO描述");
		case 2:
			return RM.gs("物理地址槽号");
		case 3:
			return RM.gs("逻辑地址");
		case 4:
			return RM.gs("运行状态");
		case 5:
			return RM.gs("类型");
		case 6:
			return RM.gs("IO模板名");
		case 7:
			return RM.gs("波特率");
		case 8:
			return RM.gs("版本号");
		case 9:
			return RM.gs("软件写入日期");
		default:
			return "";
		}
	}

	@Override
	public Object getValueAt(int row, int column) {
		// Case order below is irrelevant. Only the column number picks the getter, and it must
		// agree with getColumnName and getColumnClass.
		IOBoard board = (IOBoard) dpu.ioManager.ioList.get(row);
		switch(column){
		case 0:
			return board.getID32();
		case 2:
			return board.getIOID();
		case 3:
			return board.getIOAddr();
		case 1:
			return board.getIOName();
		case 4:
			return board.getIOStatus();
		case 5:
			return board.getModelType();
		case 6:
			return board.getIOModel();
		case 7:
			return board.getBaudrate();
		case 8:
			return board.getVersion();
		case 9:
			return board.getDate();
		
		default:
			return null;
		}
	}
	
	 @Override
	    public Class getColumnClass(int c) {
		 switch(c){
			case 0:
				return Integer.class;
			case 2:
				return Integer.class;
			case 3:
				return Integer.class;
			case 1:
				return String.class;
			case 4:
				return Integer.class;
			case 5:
				return Integer.class;
			case 6:
				return String.class;
			case 7:
				return Integer.class;
			case 8:
				return String.class;
			case 9:
				return Date.class;
			default:
				return null;
			}
	    }

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		// Because no cell is editable, JTable's editor never calls setValueAt. The rename below
		// runs only when it is invoked directly.
		return false;
	}

	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		// Only column 1, the IO description, is writable. The board is renamed with the false flag
		// and then handed to ioManager.modifyIOBoard.
		if(columnIndex==1){
			IOBoard board = (IOBoard) dpu.ioManager.ioList.get(rowIndex);
			board.setIOName(aValue.toString(), false);
			dpu.ioManager.modifyIOBoard(board);
		}
	}
	
}
