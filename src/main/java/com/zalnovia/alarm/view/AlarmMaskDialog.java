/*
 * Lists the analog and digital points whose record flag has bit 0x2000 set, each in its own tab
 * with a checkbox column that starts checked. On OK, every row the user has unchecked is passed to
 * AlarmManager.unsuppressById, with true for the analog tab and false for the digital tab. Cancel
 * only closes the dialog. Each MaskTableModel reads its rows once, when it is constructed, so the
 * lists do not change while the dialog is open.
 */
package com.zalnovia.alarm.view;

import com.jidesoft.grid.JideTable;
import com.jidesoft.swing.JideTabbedPane;
import com.zalnovia.alarm.cache.AlarmManager;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_Analog;
import com.zalnovia.realdb.record.Record_SCADA_DPU;
import com.zalnovia.realdb.record.Record_SCADA_Digit;
import com.zalnovia.realdb.record.TableRecord;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

public class AlarmMaskDialog extends JDialog implements ActionListener {

	JideTabbedPane tabPane = new JideTabbedPane();

	JideTable analogTable = null;
	JideTable digitTable = null;

	MaskTableModel analogModel = null;
	MaskTableModel digitModel = null;
	
	JButton okButton = null;
	JButton cancelButton = null;
	
	/**
	 * Builds the analog model (type 1) and the digital model (type 2), then their tables and tabs.
	 * After pack, setBounds replaces the packed size with a fixed 450x320 centred on the screen;
	 * on a 1920x1080 screen the origin is (735, 380).
	 */
	public AlarmMaskDialog(JFrame parent) {
		super(parent, RM.gs("解除禁止报警"), true);

		analogModel = new MaskTableModel(1);
		analogTable = new JideTable(analogModel);
		analogTable.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		analogTable.setRowHeight(25);

		digitModel = new MaskTableModel(2);
		digitTable = new JideTable(digitModel);
		digitTable.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		digitTable.setRowHeight(25);

		this.getContentPane().setLayout(new BorderLayout());
		
		tabPane.addTab(RM.gs("禁止报警的模拟量"), null, new JScrollPane(analogTable));
		tabPane.addTab(RM.gs("禁止报警的数字量"), null, new JScrollPane(digitTable));
		tabPane.setTabShape(8);
		
		getContentPane().add(tabPane, BorderLayout.CENTER);
	
		okButton = new JButton(RM.gs("确定"));
		cancelButton = new JButton(RM.gs("取消"));
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		
		JPanel panel = new JPanel();
		panel.add(okButton);
		panel.add(cancelButton);
		getContentPane().add(panel, BorderLayout.SOUTH);
		
		this.pack();
		
		//设置对话框位置
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();

		int height = 320;
		int width = 450;

		this.setBounds((d.width - width) / 2, (d.height - height) / 2, width,height);
	}

	/**
	 * Only rows whose checkbox was cleared cause a call, and checked rows are left as they are.
	 * The boolean argument tells unsuppressById which table the key belongs to.
	 */
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if (source == okButton) {
			MaskItem item = null;
			for (int i = 0; i < analogModel.rows.size(); i++) {
				item = (MaskItem) analogModel.rows.get(i);
				if (item != null && item.selected == false) {
					//release
					AlarmManager.getInstance().unsuppressById(item.key, true);
				}
			}
			for (int i = 0; i < digitModel.rows.size(); i++) {
				item = (MaskItem) digitModel.rows.get(i);
				if (item != null && item.selected == false) {
					//release
					AlarmManager.getInstance().unsuppressById(item.key, false);
				}
			}
			
			dispose();
			setVisible(false);
		} else if (source == cancelButton) {

			dispose();
			setVisible(false);
		}
	}
	
	/**
	 * One table row. selected starts true, so a point is released only if the user unchecks it,
	 * and key is the record key later given to unsuppressById.
	 */
	class MaskItem {
		boolean selected = true;
		String dpuName = "";
		String recordId = "";
		int key = 0;

		public MaskItem(int key, String dpuName, String recordId) {
			this.key = key;
			this.dpuName = dpuName;
			this.recordId = recordId;
		}
		public void setSelected(boolean b) {
			this.selected = b;
		}
		/**
		 * The column order matches columnNames: 0 is the checkbox, 1 the DPU label, 2 the record
		 * ID, and any other column gives null.
		 */
		public Object getCell(int col) {
			switch (col) {
			case 0:
				return this.selected;
			case 1:
				return this.dpuName;
			case 2:
				return this.recordId;
			}
			return null;
		}
	}
	
	class MaskTableModel extends AbstractTableModel {

		String[] columnNames = {RM.gs("禁止"), "DPU", RM.gs("测点") };
		/**
		 * Holds MaskItem objects in display order and is filled only by the constructor.
		 */
		ArrayList rows = new ArrayList();

		/**
		 * @param type:
		 *        1-模拟量; 2-数字量
		 */
		public MaskTableModel(int type) {
			int beginIndex = 0;

			// The DPU table is fetched once and used by both branches to turn each point's DPU ID
			// into a label.
			DBTable dpuTable = JRDBSet.getInstance().getTable(21, 2101);

			// A type other than 1 or 2 leaves rows empty, which gives an empty table.
			if (type == 1) {	//analog
				//get all value first
				TableRecord[] vals = null;
				Record_SCADA_DPU dpu = null;
				DBTable analogTable = JRDBSet.getInstance().getTable(21, 2105);
				vals = analogTable.getRecord();
				//集中查询所有暂停报警的模拟量
				for (int i = 0; i < vals.length; i++) {
					Record_SCADA_Analog val = (Record_SCADA_Analog) vals[i];
					// Records without bit 0x2000 in lFlag are skipped.
					if ((val.get_lFlag() & 0x2000) == 0)
						continue;
					
					//获取DPU名称
					String sysname = "";
					dpu = (Record_SCADA_DPU) dpuTable.findByKey(val.get_lDPUID());
					// The label is "sysName[dpuName]", or just dpuName when sysName is null or
					// empty. For example, "Unit1" and "DPU03" give "Unit1[DPU03]". If no DPU is
					// found, the label stays an empty string.
					if (dpu != null) {
						sysname = dpu.get_strSysName();
						if (sysname == null || sysname.length() == 0)
							sysname = dpu.get_dpuName();
						else
							sysname += "[" + dpu.get_dpuName() + "]";
					}
					MaskItem item = new MaskItem(val.key(), sysname, val.get_strID());
					rows.add(item);
				}
			}
			else if (type == 2) {	//digital
				//get all value first
				TableRecord[] vals = null;
				Record_SCADA_DPU dpu = null;
				DBTable digitTable = JRDBSet.getInstance().getTable(21, 2106);
				vals = digitTable.getRecord();
				//集中查询所有暂停报警的数字量
				for (int i = 0; i < vals.length; i++) {
					// This follows the same steps as the analog branch, but casts each record to
					// Record_SCADA_Digit.
					Record_SCADA_Digit val = (Record_SCADA_Digit) vals[i];
					if ((val.get_lFlag() & 0x2000) == 0)
						continue;
					
					//获取DPU名称
					String sysname = "";
					dpu = (Record_SCADA_DPU) dpuTable.findByKey(val.get_lDPUID());
					if (dpu != null) {
						sysname = dpu.get_strSysName();
						if (sysname == null || sysname.length() == 0)
							sysname = dpu.get_dpuName();
						else
							sysname += "[" + dpu.get_dpuName() + "]";
					}
					MaskItem item = new MaskItem(val.key(), sysname, val.get_strID());
					rows.add(item);
				}
			}
		}
		public String getColumnName(int col) {
			return columnNames[col];
		}
		public int getRowCount() {
			return rows.size();
		}
		public int getColumnCount() {
			return 3;
		}
		/**
		 * Returning Boolean for column 0 makes the table draw that column as checkboxes.
		 */
		@Override
		public Class getColumnClass(int col) {
			switch (col) {
			case 0:
				return Boolean.class;
			case 1:
			case 2:
				return String.class;
			}
			return null;
		}

		/**
		 * Only the checkbox column can be edited, so the user can change nothing but the selection
		 * flag.
		 */
		public boolean isCellEditable(int row, int col) {
			if (col == 0)
				return true;
			else
				return false;
		}
		/**
		 * Writes the checkbox state back into the MaskItem, where actionPerformed reads it when OK
		 * is pressed.
		 */
		public void setValueAt(Object value, int row, int col) {
			if (rows.size() < row)
				return;

			if (col != 0)
				return;

			((MaskItem) rows.get(row)).setSelected(((Boolean) value).booleanValue());
		
			// Tells the table to repaint the changed cell.
			this.fireTableCellUpdated(row, col);
		}
		/**
		 * Any exception from the cast or from getCell is caught, and the cell then shows null.
		 */
		public Object getValueAt(int row, int col) {
			if (rows.size() < row)
				return null;
			try {
				return ((MaskItem) rows.get(row)).getCell(col);
			} catch (Exception e) {
			}
			return null;
		}
	}
}
