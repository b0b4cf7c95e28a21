/*
 * Edits the user records from getTable(1, 103) in a modal six-column JTable: name, password, group
 * flag bits, card, telephone and an auto-login checkbox. Cell edits go through
 * UserTableModel.setValueAt, which checks lengths and duplicate names, updates the record, logs
 * name, password and group changes, and broadcasts the record by key. The auto-login column is not
 * stored in the records. It comes from the auto_login entry of Global.realDBConfig, mirrored in
 * autoLoginUserId. Delete rules read a group flag from table 109, and table 103 is saved only by
 * the close button.
 */
package com.zalnovia.righteditor;

import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.RDBTools;
import com.zalnovia.realdb.logsystem.Log;
import com.zalnovia.realdb.record.Record_SYSTEM_User;
import com.zalnovia.rtdbeditor.Editer;
import com.zalnovia.rtdbeditor.RenderConfig;
import com.zalnovia.rtdbeditor.UiStyle;
import com.zalnovia.rtdbeditor.ui.tablerender.MaskingStripedCellRenderer;
import com.zalnovia.rtdbeditor.ui.tablerender.PasswordCellEditor3;
import com.zalnovia.rtdbeditor.ui.tablerender.PopupFlagEditor;
import com.zalnovia.system.Global;
import com.zalnovia.system.Md5Util;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

/**
 * 用户管理对话框－用户信息记录
 */
public class UserManageDialog extends JDialog implements ActionListener
{
	JButton addButton = new JButton(RM.gs("添加"));
	JButton deleteButton = new JButton(RM.gs("删除"));
	JButton closeButton = new JButton(RM.gs("关闭"));

	/**
	 * Scratch reference overwritten by actionPerformed and by every model call; it holds no state
	 * between calls.
	 */
	Record_SYSTEM_User currentUser = null;
	JTable userTable = new JTable();
	UserTableModel userTableModel = null;

	DBTable userRecords;
	
	/**
	 * Key of the auto-login user, or 0 when the config has no auto_login entry; setValueAt column
	 * 5 keeps it in step with the config.
	 */
	int autoLoginUserId = 0;

	public UserManageDialog(JFrame frame)
	{
		super(frame, RM.gs("安全中心－用户管理"), true);

		Global.getInstance();
		autoLoginUserId = Global.realDBConfig.getValueInt(1, "auto_login", 0);

		userRecords = JRDBSet.getInstance().getTable(1, 103);
		userTable.getTableHeader().setReorderingAllowed(false);
		userTable.setRowSelectionAllowed(true);
		userTable.setColumnSelectionAllowed(false);
		userTable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		userTableModel = new UserTableModel();
		userTable.setModel(userTableModel);
		JScrollPane scrollPane = new JScrollPane(userTable);
		scrollPane.getViewport().setBackground(userTable.getBackground());

		JPanel panel = (JPanel) this.getContentPane();
		panel.setLayout(new BorderLayout());
		panel.add(scrollPane, BorderLayout.CENTER);
		JPanel bottomPanel = new JPanel();
		bottomPanel.setLayout(new FlowLayout());
		addButton.addActionListener(this);
		bottomPanel.add(addButton);
		deleteButton.addActionListener(this);
		bottomPanel.add(deleteButton);
		closeButton.addActionListener(this);
		bottomPanel.add(closeButton);
		panel.add(bottomPanel, BorderLayout.SOUTH);
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		pack();

		Dimension dlgSize = new Dimension(400, 300);
		Rectangle frmRect = frame.getBounds();
		// Fixed 400x300 box centred on the parent frame, replacing the size from pack().
		this.setBounds(frmRect.x + (frmRect.width - dlgSize.width) / 2, frmRect.y + (frmRect.height - dlgSize.height) / 2, dlgSize.width, dlgSize.height);

		// Editors and renderers are installed after setModel, because setModel rebuilds the column
		// model from the model's six columns and would discard them.
		TableColumn tc = userTable.getColumnModel().getColumn(1);
		tc.setCellEditor(new PasswordCellEditor3(frame, true));
		MaskingStripedCellRenderer dcr = new MaskingStripedCellRenderer(Color.WHITE, Color.BLACK, false);
		dcr.setHorizontalAlignment(JLabel.CENTER);
		tc.setCellRenderer(dcr);
		
		ArrayList refRender = Editer.GetReferrenceRender(RenderConfig.REFERRENCE_CHECKLIST_TYPE, "系统库.用户组表.用户组名|内部ID32", "");
		// Without the group reference list, column 2 keeps JTable's default editor for its Integer
		// class.
		if (refRender!=null) {
			tc = userTable.getColumnModel().getColumn(2);
			UiStyle.getInstance();
			tc.setCellEditor(new com.zalnovia.rtdbeditor.ui.tablerender.PopupFlagEditor(this, UiStyle.font, refRender));
		}

		// Modal: the constructor blocks here until the dialog is disposed.
		setVisible(true);
	}

	public void actionPerformed(ActionEvent e)
	{
		Object source = e.getSource();

		if (source == addButton) {
			currentUser = (Record_SYSTEM_User) userRecords.create_record();
			// The suffix is the count before insertion plus one, so with 4 users the new name ends
			// in 5; this path does not run the duplicate-name check.
			currentUser.set_strName(RM.gs("新用户") + (userRecords.getRecordCount() + 1));
			currentUser.set_strPasswd(Md5Util.stringMd5("")); //初始密码为空

			// Logging and the row event happen only when addRecord returns a record.
			if (userRecords.addRecord(currentUser)!=null) {
				Log.writeScadaLog(0, 130, 0, RM.gs("新用户"), "增加用户");
				userTableModel.fireTableRowsInserted(userRecords.getRecordCount(), userRecords.getRecordCount());
			}
		} else if (source == deleteButton) {
			int[] rows = userTable.getSelectedRows();
			// Only the first selected row is deleted.
			if (rows.length == 0) return;
			userTableModel.deleteUser(rows[0]);
		} else if (source == closeButton) {
			// The only place table 103 is saved; closing the window by its frame disposes it
			// without this call.
			RDBTools.getInstance().SaveData(1, 103);
			
			this.dispose();
			this.setVisible(false);
		}
	}

	class UserTableModel extends AbstractTableModel
	{
		public String getColumnName(int columnIndex)
		{
			String name = null;
			switch (columnIndex) {
				case 0:
					name = RM.gs("用户名");
					break;
				case 1:
					name = RM.gs("密码");
					break;
				case 2:
					name = RM.gs("所属用户组");
					break;
				case 3:
					name = RM.gs("卡号");
					break;
				case 4:
					name = RM.gs("联系电话");
					break;
				case 5:
					name = RM.gs("默认登录");
					break;
			}
			return name;
		}
		
		/**
		 * 删除用户
		 * @param rowIndex
		 */
		public void deleteUser(int rowIndex) {
			// Shows an error and keeps the row for the logged-in user or when isLastSecurityAdmin
			// is true; otherwise it removes the user by key and fires the event and log entry only
			// on success.
			currentUser = (Record_SYSTEM_User) userRecords.getRecord(rowIndex);

			int id32 = currentUser.key();
			String logName = currentUser.get_strName();

			if (id32 == RDBTools.getInstance().GetCurrentUserID()) {
				JOptionPane.showMessageDialog(null, RM.gs("不允许删除当前用户！"), RM.gs("提示"), JOptionPane.ERROR_MESSAGE);
				return;
			}
			if (isLastSecurityAdmin(id32)) {
				JOptionPane.showMessageDialog(null, RM.gs("唯一的安全管理用户无法删除！"), RM.gs("提示"), JOptionPane.ERROR_MESSAGE);
			} else {
				if (userRecords.removeRecord(id32)) {
					this.fireTableRowsDeleted(rowIndex, rowIndex);
					
					Log.writeScadaLog(0, 130, 0, logName, "删除");
				}
			}
		}

		/**
		 * 是否是安全管理用户组中的唯一一个用户
		 * @param id32
		 */
		public boolean isLastSecurityAdmin(int id32) {
			//取系统管理员权限的用户组标志
			int groupFlag = (Integer) JRDBSet.getInstance().getTable(1, 109).findByKey(130).getValue(2);
			// Returns false as soon as any other record shares a bit with groupFlag, and true
			// otherwise, without testing the given user's own flags; with groupFlag 4, another
			// user with flags 6 gives 6&4=4, so false.
			for (int i = 0; i < userRecords.getRecordCount(); i++) {
				Record_SYSTEM_User userRec = (Record_SYSTEM_User) userRecords.getRecord(i);
				if (userRec.key() != id32) { //不是当前记录
					if ( (userRec.get_iGroupFlag() & groupFlag) != 0) { //属于安全管用户组
						return false; //有一个符合条件无法成立
					}
				}
			}
			return true;
		}

		public int getColumnCount()
		{
			return 6;
		}

		public int getRowCount()
		{
			return userRecords.getRecordCount();
		}

		public boolean isCellEditable(int rowIndex, int columnIndex)
		{
			// Every column is editable, including the derived auto-login column; setValueAt
			// decides what an edit does.
			return true;
		}

		public Object getValueAt(int rowIndex, int columnIndex)
		{
			currentUser = (Record_SYSTEM_User) userRecords.getRecord(rowIndex);
			Object value = null;
			switch (columnIndex) {
				case 0:
					value = currentUser.get_strName();
					break;
				case 1:
					value = currentUser.get_strPasswd();
					break;
				case 2:
					value = currentUser.get_iGroupFlag();
					break;
				case 3:
					value = currentUser.get_strCard();
					break;
				case 4:
					value = currentUser.get_strTelephone();
					break;
				case 5:
					// Derived from autoLoginUserId, so at most one row shows as checked.
					value = (currentUser.key()==autoLoginUserId);
					break;
			}
			return value;
		}

		public Class getColumnClass(int columnIndex)
		{
			Class value = null;
			switch (columnIndex) {
				case 0:
					value = String.class;
					break;
				case 1:
					value = String.class;
					break;
				case 2:
					value = Integer.class;
					break;
				case 3:
					value = String.class;
					break;
				case 4:
					value = String.class;
					break;
				case 5:
					value = Boolean.class;
					break;
			}
			return value;
		}

		public void setValueAt(Object aValue, int rowIndex, int columnIndex)
		{
			currentUser = (Record_SYSTEM_User) userRecords.getRecord(rowIndex);
			String logName = currentUser.get_strName();
			Object logDI = null;

			switch (columnIndex) {
				case 0:
					// Names over 16 bytes in the default charset are ignored without a message.
					if (((String)aValue).getBytes().length > 16 ) return;
					// Exact, case-sensitive comparison that skips the edited row, so saving an
					// unchanged name passes.
					for (int i=0;i<userRecords.getRecordCount();i++) {
						if (i==rowIndex) continue;
						Record_SYSTEM_User userRec = (Record_SYSTEM_User)userRecords.getRecord(i);
						if (userRec.get_strName().equals((String)aValue)) {
							JOptionPane.showMessageDialog(null, RM.gs("用户名重复"), RM.gs("提示"), JOptionPane.ERROR_MESSAGE);
							return;
						}
					}
					currentUser.set_strName((String) aValue);
					// Logged under the old name held in logName, with the new name in the message.
					Log.writeScadaLog(0, 130, 0, logName, "修改用户名：" + (String) aValue);
					
					userRecords.broadcastAtID32(currentUser.key());
					break;
				case 1:
					// Stores the value exactly as the editor returns it, limited to 32 bytes.
					if (((String)aValue).getBytes().length > 32 ) return;
					currentUser.set_strPasswd((String) aValue);
					Log.writeScadaLog(0, 130, 0, logName, "修改密码");
					
					userRecords.broadcastAtID32(currentUser.key());
					break;
				case 2:
					currentUser.set_iGroupFlag((Integer) aValue);
					Log.writeScadaLog(0, 130, 0, logName, "修改用户组：" + aValue);
					
					userRecords.broadcastAtID32(currentUser.key());
					break;
				case 3:
					// Card and telephone share a 20-byte limit and, unlike the other fields, write
					// no log entry.
					if (((String)aValue).getBytes().length > 20 ) return;
					currentUser.set_strCard((String) aValue);
					
					userRecords.broadcastAtID32(currentUser.key());
					break;
				case 4:
					if (((String)aValue).getBytes().length > 20 ) return;
					currentUser.set_strTelephone((String) aValue);
					
					userRecords.broadcastAtID32(currentUser.key());
					break;
				case 5:
					// Checking the box moves auto-login to this user and writes the config.
					// Unchecking clears the config only if this user held it, so unchecking
					// another row changes nothing.
					if ( ((Boolean)aValue).booleanValue()) {
						if (autoLoginUserId != currentUser.key()) {
							autoLoginUserId = currentUser.key();
							Global.getInstance();
							Global.realDBConfig.setValue(1, "auto_login", autoLoginUserId);
						}
					} else {
						if (autoLoginUserId == currentUser.key()) {
							autoLoginUserId = 0;
							Global.getInstance();
							Global.realDBConfig.remove(1, "auto_login");
						}
					}
					// Repaints the whole table because moving auto-login can clear the checkbox on
					// a different row than the one edited.
					userTable.revalidate();
					userTable.repaint();
					break;
			}
		}
	}
}
