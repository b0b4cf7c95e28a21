/*
 * Edits one user group in a modal dialog with four checkbox tabs: member users, rights, areas and
 * subjects. The group's key is a bit position, and a user or right belongs to the group when that
 * bit is set in its group flag. The group's own AOR and subject masks instead carry one bit per
 * area or subject key. The constructor loads every record of the four tables, pre-checks the
 * matching items and blocks while shown. OK runs saveGroupConfig, which simulates the new state
 * with selectionKeepsRightHolder before it writes and broadcasts anything.
 */
package com.zalnovia.righteditor;

import com.jidesoft.swing.CheckBoxList;
import com.jidesoft.swing.JideTabbedPane;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.logsystem.Log;
import com.zalnovia.realdb.record.Record_SYSTEM_AOR;
import com.zalnovia.realdb.record.Record_SYSTEM_Right;
import com.zalnovia.realdb.record.Record_SYSTEM_Subject;
import com.zalnovia.realdb.record.Record_SYSTEM_User;
import com.zalnovia.realdb.record.Record_SYSTEM_UserGroup;
import com.zalnovia.realdb.record.TableRecord;
import com.zalnovia.toolkits.utils.NamedValue;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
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
import javax.swing.JTextField;

public class UserGroupDialog extends JDialog implements ActionListener {
	/**
	 * Group being edited; saveGroupConfig rebuilds its AOR and subject masks in place.
	 */
	Record_SYSTEM_UserGroup userGroup = null;
	JideTabbedPane tabPane = new JideTabbedPane();
	DBTable userTable;
	DBTable rightTable;
	DBTable aorTable;
	DBTable subjectTable;
	JButton okButton = new JButton(RM.gs("确定"));
	JButton cancelButton = new JButton(RM.gs("取消"));
	CheckBoxList userList = new CheckBoxList();
	CheckBoxList rightList = new CheckBoxList();
	CheckBoxList aorList = new CheckBoxList();
	CheckBoxList subjectList = new CheckBoxList();
	NamedValue[] userItems = null;
	NamedValue[] rightItems = null;
	NamedValue[] aorItems = null;
	NamedValue[] subjectItems = null;
	Record_SYSTEM_User user = null;
	Record_SYSTEM_Right right = null;
	Record_SYSTEM_AOR aor = null;
	Record_SYSTEM_Subject subject = null;
	/**
	 * Bit position of this group in user and right group flags. Java masks int shift counts to
	 * five bits, so key 33 would address the same bit as key 1; only keys 0 to 31 give distinct
	 * bits.
	 */
	int groupId = 0;
	JTextField nameField = new JTextField();
	/**
	 * Set only when OK succeeds. Together with confirmed, it is what a caller reads after the
	 * blocking constructor returns. The name is not written to the group record in this class.
	 */
	String groupName = null;
	int selectedCount = 0;
	boolean confirmed = false;
	JFrame parent = null;

	public UserGroupDialog(JFrame parent, Record_SYSTEM_UserGroup group) {
		super(parent, RM.gs("安全中心－用户组管理"), true);
		this.userGroup = group;
		this.parent = parent;
		this.groupId = group.key();
		userTable = JRDBSet.getInstance().getTable(1,
				103);
		rightTable = JRDBSet.getInstance().getTable(1,
				109);
		aorTable = JRDBSet.getInstance().getTable(1,
				107);
		subjectTable = JRDBSet.getInstance().getTable(1,
				110);
		// Each item is stored at its record's index, so an index saved in checkedItems is also the
		// list position to pre-check.
		userItems = new NamedValue[userTable.getRecordCount()];
		int i = 0;
		ArrayList checkedItems = new ArrayList();
		TableRecord[] records = userTable.getRecord();
		NamedValue item = null;
		for (i = 0; i < records.length; i++) {
			user = (Record_SYSTEM_User) records[i];
			item = new NamedValue(user.key(), user.get_strName());
			userItems[i] = item;
			// Example: groupId 2 tests mask 4, so a user flag of 6 (bits 1 and 2) is pre-checked
			// and a flag of 3 is not.
			if ((user.get_iGroupFlag() & (1 << groupId)) != 0)
				checkedItems.add(new Integer(i));
		}
		userList.setListData(userItems);
		int[] selectedIndices = new int[checkedItems.size()];
		for (i = 0; i < selectedIndices.length; i++)
			selectedIndices[i] = ((Integer) checkedItems.get(i)).intValue();
		userList.setCheckBoxListSelectedIndices(selectedIndices);

		rightItems = new NamedValue[rightTable.getRecordCount()];
		// The same list is reused for each tab; without clearing it, user indices would also be
		// checked in the rights list.
		checkedItems.clear();
		records = rightTable.getRecord();

		for (i = 0; i < records.length; i++) {
			right = (Record_SYSTEM_Right) records[i];
			item = new NamedValue(right.key(), right.get_strName());
			rightItems[i] = item;
			if ((right.get_iGroupFlag() & (1 << groupId)) != 0) {
				checkedItems.add(new Integer(i));
			}
		}

		rightList.setListData(rightItems);
		selectedIndices = new int[checkedItems.size()];
		for (i = 0; i < selectedIndices.length; i++)
			selectedIndices[i] = ((Integer) checkedItems.get(i)).intValue();
		rightList.setCheckBoxListSelectedIndices(selectedIndices);

		aorItems = new NamedValue[aorTable.getRecordCount()];
		checkedItems.clear();
		records = aorTable.getRecord();

		for (i = 0; i < records.length; i++) {
			aor = (Record_SYSTEM_AOR) records[i];
			item = new NamedValue(aor.key(), aor.get_strID());
			aorItems[i] = item;
			// Unlike users and rights, area membership is read from the group's own AOR mask, with
			// the area key as the bit. A mask of 9 checks the areas with keys 0 and 3.
			if ((group.get_AOR() & (1 << aor.key())) != 0) {
				checkedItems.add(new Integer(i));
			}
		}

		aorList.setListData(aorItems);
		selectedIndices = new int[checkedItems.size()];
		for (i = 0; i < selectedIndices.length; i++)
			selectedIndices[i] = ((Integer) checkedItems.get(i)).intValue();
		aorList.setCheckBoxListSelectedIndices(selectedIndices);

		subjectItems = new NamedValue[subjectTable.getRecordCount()];
		checkedItems.clear();
		records = subjectTable.getRecord();

		for (i = 0; i < records.length; i++) {
			subject = (Record_SYSTEM_Subject) records[i];
			item = new NamedValue(subject.key(), subject.get_strName());
			subjectItems[i] = item;
			if ((group.get_lSubject() & (1 << subject.key())) != 0) {
				checkedItems.add(new Integer(i));
			}
		}

		subjectList.setListData(subjectItems);
		selectedIndices = new int[checkedItems.size()];
		for (i = 0; i < selectedIndices.length; i++)
			selectedIndices[i] = ((Integer) checkedItems.get(i)).intValue();
		subjectList.setCheckBoxListSelectedIndices(selectedIndices);

		JScrollPane userScroll = new JScrollPane(userList);
		JScrollPane rightScroll = new JScrollPane(rightList);
		JScrollPane aorScroll = new JScrollPane(aorList);
		JScrollPane subjectScroll = new JScrollPane(subjectList);

		JPanel contentPane = (JPanel) getContentPane();
		contentPane.setLayout(new BorderLayout());
		tabPane.addTab(RM.gs("组内用户"), userScroll);
		tabPane.addTab(RM.gs("组权限"), rightScroll);
		tabPane.addTab(RM.gs("所属区域"), aorScroll);
		tabPane.addTab(RM.gs("专业"), subjectScroll);
		tabPane.setTabShape(8);
		contentPane.add(tabPane, BorderLayout.CENTER);
		JPanel panel = new JPanel(new GridLayout(2, 2, 2, 2));
		panel
		.add(new JLabel(RM.gs("用户组名称：")));
		panel.add(nameField);
		nameField.setText(group.get_strName());
		contentPane.add(panel, BorderLayout.NORTH);
		JPanel tmpPane = new JPanel();
		tmpPane.setLayout(new FlowLayout());
		okButton.addActionListener(this);
		tmpPane.add(okButton);
		cancelButton.addActionListener(this);
		tmpPane.add(cancelButton);
		contentPane.add(tmpPane, BorderLayout.SOUTH);
		// pack lays out the components, but setBounds below replaces the packed size with a fixed
		// 400 by 400.
		this.pack();
		Dimension dim = new Dimension(400, 400);
		Rectangle parentBounds = parent.getBounds();
		// Centers the dialog over the parent: a parent at x 100 with width 1000 gives x = (1000 -
		// 400) / 2 + 100 = 400.
		setBounds((parentBounds.width - dim.width) / 2 + parentBounds.x,
				(parentBounds.height - dim.height) / 2 + parentBounds.y,
				dim.width, dim.height);
		// The dialog is modal, so this call blocks until OK or Cancel disposes it; the constructor
		// returns only then, with confirmed and groupName already set.
		this.setVisible(true);
	}

	public void actionPerformed(ActionEvent e) {
		Object src = e.getSource();
		if (src == okButton) {
			// On false, nothing has been written or broadcast. Only the dialog stays
			// open, with an error, so the user can correct the configuration.
			if(saveGroupConfig()) {
				confirmed = true;
				groupName = nameField.getText();
				this.dispose();
				this.setVisible(false);
			}else
				JOptionPane.showMessageDialog(parent, RM.gs("当前配置中已不存在安全中心权限的用户，请重新配置！"),
					RM.gs("提示"), JOptionPane.ERROR_MESSAGE);
		} else if (src == cancelButton) {
			// Cancel writes nothing and leaves confirmed false.
			this.dispose();
			this.setVisible(false);
		}
	}

	/**
	 * Writes all four tabs back and broadcasts the changed records. Returns whether any user still
	 * holds the right checked by hasRightHolder. If the selection would leave no such user, nothing
	 * is written and false is returned.
	 */
	public boolean saveGroupConfig() {
		NamedValue item = null;
		int i, j;
		int newValue;
		boolean selected;
		int index = 0;
		if (!selectionKeepsRightHolder())
			return false;
		// The identity comparison below works because the list was filled with the very NamedValue
		// objects held in userItems.
		Object selectedValues[] = userList.getCheckBoxListSelectedValues();
		this.selectedCount = selectedValues.length;
		// Every listed user is rewritten and broadcast, checked or not, and only this group's bit
		// changes. With groupId 2, flag 1 becomes 5 when checked, and flag 5 becomes 1 when
		// unchecked.
		for (i = 0; i < userItems.length; i++) {
			item = userItems[i];
			user = (Record_SYSTEM_User) userTable.findByKey((Integer) item
					.getValue());
			// A user removed from the table since the dialog opened is skipped.
			if (user != null) {
				newValue = user.get_iGroupFlag();
				selected = false;
				for (j = 0; j < selectedValues.length; j++) {
					if (item == selectedValues[j]) {
						selected = true;
						break;
					}
				}
				if (selected)
					newValue |= (1 << groupId);
				else
					newValue &= ~(1 << groupId);
				user.set_iGroupFlag(newValue);
				userTable.broadcastAtID32(user.key());
			}
		}

		selectedValues = rightList.getCheckBoxListSelectedValues();
		for (i = 0; i < rightItems.length; i++) {
			item = rightItems[i];
			right = (Record_SYSTEM_Right) rightTable.findByKey((Integer) item
					.getValue());
			if (right != null) {
				newValue = right.get_iGroupFlag();
				selected = false;
				for (j = 0; j < selectedValues.length; j++) {
					if (item == selectedValues[j]) {
						selected = true;
						break;
					}
				}
				if (selected)
					newValue |= (1 << groupId);
				else
					newValue &= ~(1 << groupId);
				right.set_iGroupFlag(newValue);
				rightTable.broadcastAtID32(right.key());
			}
		}

		// Area and subject masks are rebuilt from zero rather than patched, so the bit of any key
		// not checked in the list is cleared. Checked keys 0 and 3 give 1 | 8 = 9.
		newValue = 0;
		selectedValues = aorList.getCheckBoxListSelectedValues();
		for (j = 0; j < selectedValues.length; j++) {
			item = (NamedValue) selectedValues[j];
			newValue |= (1 << ((Integer) item.getValue()).intValue());
		}
		userGroup.set_AOR(newValue);
		
		newValue = 0;
		selectedValues = subjectList.getCheckBoxListSelectedValues();
		for (j = 0; j < selectedValues.length; j++) {
			item = (NamedValue) selectedValues[j];
			newValue |= (1 << ((Integer) item.getValue()).intValue());
		}
		userGroup.set_lSubject(newValue);

		// The group record is broadcast once, after both masks are set, and then a log entry is
		// written under its stored name.
		userGroup.broadcast();
		Log.writeScadaLog(0,
				130, 0, userGroup.get_strName(), "修改用户组配置");
		// The check runs after all the writes, so it sees the flags just saved; the check before
		// them has already made it true.
		return hasRightHolder();
	}
	
	/**
	 * Works on stored flags only, not on the checkboxes. It returns true at the first user whose
	 * group flag shares a bit with that right's group mask: a mask of 6 and a user flag of 4 give
	 * true, and an empty user table gives false.
	 */
	boolean hasRightHolder() {
		TableRecord right = null;
		int i;
		int rightFlag;
		DBTable rightTable = JRDBSet.getInstance().getTable(1, 109);
		right = rightTable.findByKey(130);
		// group mask of the right with key 130
		rightFlag = ((Integer)right.getValue(2)).intValue();
		for(i = 0; i < userTable.getRecordCount(); i++) {
			Record_SYSTEM_User user = (Record_SYSTEM_User)userTable.getRecord(i);
			if((user.get_iGroupFlag() & rightFlag) != 0)
				return true;
		}
		return false;
	}

	/**
	 * Predicts the outcome of saving without writing anything. It starts from the stored mask of
	 * right 130 and sets or clears this group's bit according to the rights list. It then does the
	 * same to each user's flag according to the user list before testing for a shared bit. Example
	 * for group 2: a right mask of 2 becomes 6 when checked, and a user flag of 0 checked in the
	 * user list becomes 4, so 4 & 6 gives true.
	 */
	private boolean selectionKeepsRightHolder() {
		Object[] users = userList.getCheckBoxListSelectedValues();
		Object[] rights = rightList.getCheckBoxListSelectedValues();
		TableRecord rightRecord = rightTable.findByKey(130);
		int rightFlag = ((Integer) rightRecord.getValue(2)).intValue();
		// If right 130 is not in the list, its stored mask is used unchanged.
		for (int i = 0; i < rightItems.length; i++) {
			if (((Integer) rightItems[i].getValue()).intValue() == 130)
				rightFlag = applySelection(rightFlag, rightItems[i], rights);
		}
		for (int i = 0; i < userTable.getRecordCount(); i++) {
			Record_SYSTEM_User u = (Record_SYSTEM_User) userTable.getRecord(i);
			int flag = u.get_iGroupFlag();
			for (int j = 0; j < userItems.length; j++) {
				if (((Integer) userItems[j].getValue()).intValue() == u.key())
					flag = applySelection(flag, userItems[j], users);
			}
			if ((flag & rightFlag) != 0)
				return true;
		}
		return false;
	}

	/**
	 * Returns flag with this group's bit set when item is among the selected objects, compared by
	 * identity, and cleared otherwise; other bits are untouched.
	 */
	private int applySelection(int flag, NamedValue item, Object[] selected) {
		for (int j = 0; j < selected.length; j++) {
			if (item == selected[j])
				return flag | (1 << groupId);
		}
		return flag & ~(1 << groupId);
	}
}
