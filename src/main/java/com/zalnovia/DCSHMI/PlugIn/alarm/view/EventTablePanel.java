/*
 * Wraps a JTable that lists alarm events in five read-only columns: time, point label,
 * description, subtype name, and level or category. The panel is not itself a component, so
 * callers place getTable() in a container. setRecords swaps the backing list, and the inner model
 * reads that list on every call.
 */
package com.zalnovia.DCSHMI.PlugIn.alarm.view;

import RalraVio.i18n.MyResourceManager;

import com.zalnovia.DCSHMI.PlugIn.alarm.history.AlarmEvent;
import com.zalnovia.toolkits.utils.RM;

import java.awt.event.MouseListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

//事件数据表格
public class EventTablePanel {
	
	private ArrayList records = new ArrayList();
	private JTable table;
	
	/**
	 *Creates a new instance of EventTablePanel 
	 */
	public EventTablePanel() {
		table = new JTable(new EventTableModel());
		table.setBorder(BorderFactory.createEmptyBorder(0,10,0,10));
		table.setRowHeight(20);
	}
	
	/**
	 *getter
	 */
	public ArrayList getRecords(){
		return records;
	}
	/**
	 *setter
	 */
	public void setRecords(ArrayList nR){
		this.records = nR;
		// Installing a fresh model makes the table drop cached rows and rebuild its columns from
		// the model, so any column widths set earlier are lost.
		table.setModel(new EventTableModel());
		table.repaint();
	}
	/**
	 *设置table鼠标监听器
	 */
	public void addMouseListener(MouseListener listener){
		table.addMouseListener(listener);
	}
	
	/**
	 *table的getter
	 */
	public JTable getTable(){
		return this.table;
	}
	
	/**
	 *table的setter
	 */
	public void setTable(JTable nT){
		// Replacing the table does not carry over mouse listeners, or the border and row height
		// set in the constructor, to the new one.
		table = nT;
	}
	
	/**
	 *getTable的内联类模型
	 */
	public class EventTableModel extends AbstractTableModel{
		public int getColumnCount() {
			return 5;
		}
		public int getRowCount() {
			return records.size();
		}
		public Object getValueAt(int rowIndex, int columnIndex) {
			AlarmEvent event = (AlarmEvent)records.get(rowIndex);
			switch(columnIndex){
				case 0:	return new SimpleDateFormat(RM.gs("yyyy年MM月dd日 HH:mm:ss:SSS")).format(event.getTime());
				case 1: return event.getPointLabel();
				case 2: return event.getDescription();
				case 3: return event.getTypeName();
				// Levels 1 and 2 give fixed labels, level 3 gives the category, and any other
				// level gives an empty string.
				case 4: if(event.getLevel() == AlarmEvent.LEVEL_1)
								return RM.gs("报警");
							else if(event.getLevel() == AlarmEvent.LEVEL_2)
								return RM.gs("日志");
							else if(event.getLevel() == AlarmEvent.LEVEL_3)
								return event.getCategory();
			}
			return "";
		}
		
		/**
		 * Index 4, and any higher index, gets the last label.
		 */
		public String getColumnName(int i){
			if(i == 0)
				return MyResourceManager.Time;
			else if(i == 1)
				return RM.gs("点信息");
			else if(i == 2)
				return RM.gs("描述");
			else if(i == 3)
				return RM.gs("子类型");
			else
				return RM.gs("主类型");
		}
		
		public boolean isCellEditable(int i,int j){
			return false;
		}
		
		public void setValueAt(Object obj,int i,int j){
		}
		
		public AlarmEvent getRecord(int rowIndex){
			return (AlarmEvent)records.get(rowIndex);
		}
	}
}
