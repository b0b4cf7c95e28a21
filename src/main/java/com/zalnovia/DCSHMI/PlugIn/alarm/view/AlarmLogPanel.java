/*
 * Shows the merged, sorted alarm and log events held by the parent panel's loader as a read-only
 * three-column table of time, description and type, under a title label. Building the table model
 * copies the loader's list reference into records. Every row read goes to that list, so the table
 * reflects the loader's contents at the moment the panel is built.
 */
package com.zalnovia.DCSHMI.PlugIn.alarm.view;

import com.zalnovia.DCSHMI.PlugIn.alarm.data.DataBundle;
import com.zalnovia.DCSHMI.PlugIn.alarm.history.AlarmEvent;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

public class AlarmLogPanel  extends JPanel{
	HistoryAnalysisPanel parent;
	private JTable table;
    
    private DataBundle recordStore = new DataBundle();
	/**
	 * Row source for the table; it stays empty until LogTableModel's constructor points it at the
	 * loader's list.
	 */
	ArrayList records = new ArrayList();
	
	
	public AlarmLogPanel(HistoryAnalysisPanel parent){
		this.parent = parent;
		buildUi();
	}
	
	private void buildUi(){
		JPanel title = new JPanel();
		title.add(new JLabel(RM.gs("报警日志信息")));
		// The model must exist before the column widths below are set, since the columns come from
		// its column count of three.
		table = new JTable(new LogTableModel());
		table.setRowHeight(20);
		table.getColumnModel().getColumn(0).setPreferredWidth(150);
		table.getColumnModel().getColumn(1).setPreferredWidth(200);
		table.getColumnModel().getColumn(2).setPreferredWidth(100);
		
		setLayout(new BorderLayout());
		add(title,BorderLayout.NORTH);
		add(new JScrollPane(table),BorderLayout.CENTER);
	}
	
	public class LogTableModel extends AbstractTableModel{
		public LogTableModel(){
			// Replaces the outer records with whatever parent.loader's merged list returns.
			// Creating another model changes what this panel shows.
			records= parent.loader.getLists().getSortedList();
		}
		public int getColumnCount() {
			return 3;
		}

		public int getRowCount() {
			return records.size();
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
            if(records.size() == 0)
                return 0;
			AlarmEvent event = (AlarmEvent)records.get(rowIndex);
			switch(columnIndex){
				// A new formatter is built for every cell read, from the pattern string returned
				// by RM.gs.
				case 0:	return new SimpleDateFormat(RM.gs("yyyy年MM月dd日 HH:mm:ss:SSS")).format(event.getTime());
				case 1: return event.getDescription();
				// Levels 1 and 2 map to fixed labels, level 3 shows the event's own category, and
				// any other level falls through to the empty string.
				case 2: if(event.getLevel() == AlarmEvent.LEVEL_1)
						return RM.gs("报警");
					else if(event.getLevel() == AlarmEvent.LEVEL_2)
						return RM.gs("日志");
					else if(event.getLevel() == AlarmEvent.LEVEL_3)
						return event.getCategory();
                default :   break;
			}
			return "";
		}
		public String getColumnName(int i){
			if(i == 0)
				return RM.gs("时间");
			else if(i == 1)
				return RM.gs("描述");
			else if(i == 2)
				return RM.gs("类型");
			else
				return "";
		}
		
		public boolean isCellEditable(int i,int j){
			return false;
		}
		
		public void setValueAt(Object obj,int i,int j){
		}
	}
}
