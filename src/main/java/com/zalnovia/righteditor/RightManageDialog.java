/*
 * Shows the records of the table from getTable(1, 109) in a modal two-column JTable and lets the
 * user append, rename and delete records. The table has a 1-based row number column and an
 * editable name column. The constructor builds the UI and then blocks in setVisible(true) until
 * the dialog is disposed. Button clicks go to actionPerformed, which changes rightRecords and
 * notifies the inner RightTableModel. Every model method reads rows from rightRecords by index and
 * overwrites the shared currentRight field. SaveData(1, 109) runs only from the close button, and
 * that button exists only when project_type is not 1.
 */
package com.zalnovia.righteditor;

import com.zalnovia.dpu.DPUManager;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.RDBTools;
import com.zalnovia.realdb.logsystem.Log;
import com.zalnovia.realdb.record.Record_SYSTEM_Right;
import com.zalnovia.realdb.record.TableRecord;
import com.zalnovia.rtdbeditor.ui.tablerender.ColumnVisibilityDialog;
import com.zalnovia.rtdbeditor.ui.tablerender.StripedCellRenderer;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

public class RightManageDialog
	extends JDialog
	implements ActionListener {
	JButton addButton = new JButton(RM.gs("添加"));
	JButton deleteButton = new JButton(RM.gs("删除"));
	JButton closeButton = new JButton(RM.gs("关闭"));

	DBTable rightTable;
	/**
	 * Scratch reference overwritten by actionPerformed and by every model read or write; it
	 * carries no selection state between calls.
	 */
	Record_SYSTEM_Right currentRight = null;
	JTable rightTable2 = new JTable();
	RightTableModel rightTableModel = null;

	/**
	 * Backing store for the model: JTable row i is record i of this table.
	 */
	DBTable rightRecords;
	public static final int MODE_READ = 0;
	public static final int MODE_WRITE = 1;

	public RightManageDialog(JFrame frame) {
		super(frame, "", true);
		setTitle(RM.gs("安全中心－权限管理"));
		JRDBSet jdb = JRDBSet.getInstance();

		rightRecords = jdb.getTable(1, 109);

		JTableHeader rightHeader = rightTable2.getTableHeader();
		// Fixed column order and a single contiguous row range; delete acts only on the first
		// selected row anyway.
		rightTable2.getTableHeader().setReorderingAllowed(false);
		rightTable2.setRowSelectionAllowed(true);
		rightTable2.setColumnSelectionAllowed(false);
		rightTable2.setSelectionMode(javax.swing.ListSelectionModel.
		                             SINGLE_INTERVAL_SELECTION);

		rightTable2.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN );

		rightTableModel = new RightTableModel();
		rightTable2.setModel(rightTableModel);
		
		ColumnVisibilityDialog.setColumnHidden(rightTable2, 0, false);
		
		JScrollPane scrollPane = new JScrollPane(rightTable2);
		// Paints the empty area below the last row in the table's own background color.
		scrollPane.getViewport().setBackground(rightTable2.getBackground());

		TableColumn tc = rightTable2.getColumnModel().getColumn(0);

		StripedCellRenderer dcr = new StripedCellRenderer(Color.WHITE, Color.BLACK, false);
		dcr.setHorizontalAlignment(JLabel.CENTER);
		tc.setCellRenderer(dcr);

		JPanel panel = (JPanel) this.getContentPane();
		panel.setLayout(new BorderLayout());
		panel.add(scrollPane, BorderLayout.CENTER);
		DPUManager dpuManager = DPUManager.getInstance();
		// With project_type 1 no buttons are added and isCellEditable refuses every edit, so the
		// dialog is view-only and never reaches SaveData.
		if(dpuManager.project_type != 1){
			JPanel bottomPanel = new JPanel();
			bottomPanel.setLayout(new FlowLayout());
			addButton.addActionListener(this);
			bottomPanel.add(addButton);
			deleteButton.addActionListener(this);
			bottomPanel.add(deleteButton);
			closeButton.addActionListener(this);
			bottomPanel.add(closeButton);
			panel.add(bottomPanel, BorderLayout.SOUTH);
		}
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		pack();

		// Overrides the pack() size with a fixed 300x300 box centred on the parent; a frame at x=0
		// with width 1000 gives x=(1000-300)/2=350.
		Dimension dlgSize = new Dimension(300, 300);
		Rectangle frmRect = frame.getBounds();
		this.setBounds(frmRect.x + (frmRect.width - dlgSize.width) / 2,
		               frmRect.y +
		               (frmRect.height - dlgSize.height) / 2, dlgSize.width,
		               dlgSize.height);

		// The dialog is modal, so the constructor does not return until the dialog is closed.
		setVisible(true);
	}

	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();

		if (source == addButton) {
			// The new key is one above the largest existing key but never below 10001: a largest
			// key of 50 gives 10001, and a largest key of 10005 gives 10006.
			int maxKey = 0;
			TableRecord[] allRecs = rightRecords.getRecord();
			for (int i = 0; i < allRecs.length; i++) {
			   currentRight = (Record_SYSTEM_Right) allRecs[i];
				if(currentRight.key() > maxKey){
					maxKey = currentRight.key();
				}
			}
			if(maxKey <= 10000){
				maxKey = 10001;
			}else{
				maxKey += 1;
			}
			currentRight = (Record_SYSTEM_Right) rightRecords.
							   create_record();
			currentRight.set_ID32(maxKey);
			currentRight.set_strName(RM.gs("新增权限"));
			// A null result from addRecord means no row was added, so the table is not notified;
			// the log entry below is written either way.
			if (rightRecords.addRecord(currentRight) != null) {
				rightTableModel.fireTableRowsInserted(rightRecords.getRecordCount(),
						rightRecords.getRecordCount());
				//加入新记录后，自动选中新加入的记录。
				rightTable2.scrollRectToVisible(rightTable2.getCellRect(rightRecords.getRecordCount() - 1, 1, true));
				rightTable2.setRowSelectionInterval(rightRecords.getRecordCount() - 1, rightRecords.getRecordCount() - 1);
				rightTable2.setColumnSelectionInterval(1, 1);
			}
			Log.writeScadaLog(0, 130, 0, RM.gs("新增权限"), "增加权限");
		} else if (source == deleteButton) {

			int[] rows = rightTable2.getSelectedRows();
			// Nothing is selected, so nothing happens.
			if(rows.length == 0) return;
			rightTableModel.deleteRight(rows[0]);

		} else if (source == closeButton) {
			RDBTools.getInstance().SaveData(1, 109);
			this.dispose();
			this.setVisible(false);
		}
	}

	class RightTableModel
		extends AbstractTableModel {
		public String getColumnName(int columnIndex) {
			String name = null;
			switch (columnIndex) {
				case 0:
					name = RM.gs("编号");
					break;
				case 1:
					name = RM.gs("权限名");
					break;
			}
			return name;
		}

		/**
		 * 删除权限
		 * @param rowIndex
		 */
		public void deleteRight(int rowIndex) {
			// Keys up to 10000 are silently kept, so only keys from 10001 up, as handed out by the
			// add button, can be removed; the row event and log entry follow only a successful
			// removeRecord.
			currentRight = (Record_SYSTEM_Right) rightRecords.getRecord(rowIndex);
			String logName = currentRight.get_strName();
			if(currentRight.key() <= 10000){
				return;
			}
			if(rightRecords.removeRecord(currentRight.key())){
				this.fireTableRowsDeleted(rowIndex, rowIndex);
			Log.writeScadaLog(0, 130, 0, logName, "删除权限");
			}
		}

		public int getColumnCount() {
			return 2;
		}

		public int getRowCount() {
			return rightRecords.getRecordCount();
		}

		/**
		 * Only the name column can be edited, and none at all when project_type is 1.
		 */
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			if(columnIndex == 1){
				if(DPUManager.getInstance().project_type == 1){
					return false;
				}else
				return true;
			}else
				return false;
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			currentRight = (Record_SYSTEM_Right) rightRecords.getRecord(rowIndex);
			Object value = null;
			switch (columnIndex) {
				case 0:
					// Shows the row position plus one rather than the record key, so numbers shift
					// after a delete.
					value = rowIndex + 1;
					break;
				case 1:
					value = currentRight.get_strName();
					break;
			}
			return value;
		}

		public Class getColumnClass(int columnIndex) {
			Class value = null;
			switch (columnIndex) {
				case 0:
					value = Integer.class;
					break;
				case 1:
					value = String.class;
					break;
			}
			return value;
		}

		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {

			currentRight = (Record_SYSTEM_Right) rightRecords.getRecord(rowIndex);
			Object logDI = null;

			switch (columnIndex) {
				case 1:
					// Names over 32 bytes in the platform default charset are dropped without a
					// message; under UTF-8, 11 CJK characters take 33 bytes and are rejected.
					if(((String)aValue).getBytes().length > 32 ) return;
					currentRight.set_strName((String) aValue);
					// Runs after set_strName so the broadcast for this key carries the new name.
					rightRecords.broadcastAtID32(currentRight.key());
					break;
			}
		}
	}
}
