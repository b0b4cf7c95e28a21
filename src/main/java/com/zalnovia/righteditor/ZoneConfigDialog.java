/*
 * Edits which user groups, network nodes and DPU records belong to one area of responsibility,
 * through a modal dialog with three checkbox tabs. The zone's key is a bit position, and a record
 * is a member when that bit is set in its AOR mask. The user-group masks are the same ones
 * UserGroupDialog rebuilds from its area tab. The constructor loads all three tables, pre-checks
 * members and blocks while shown. OK calls saveAssignments, which rewrites and broadcasts every
 * listed record without any validation step.
 */
package com.zalnovia.righteditor;

import com.jidesoft.swing.CheckBoxList;
import com.jidesoft.swing.JideTabbedPane;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.logsystem.Log;
import com.zalnovia.realdb.record.Record_SCADA_DPU;
import com.zalnovia.realdb.record.Record_SYSTEM_AOR;
import com.zalnovia.realdb.record.Record_SYSTEM_NetNode;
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
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class ZoneConfigDialog extends JDialog implements ActionListener {

	Record_SYSTEM_AOR zone = null;
	JideTabbedPane tabPane = new JideTabbedPane();
	DBTable userGroupTable;
	DBTable netNodeTable;
	DBTable dpuTable;
	JButton okButton = new JButton(RM.gs("确定"));
	JButton cancelButton = new JButton(RM.gs("取消"));
	CheckBoxList userGroupList = new CheckBoxList();
	CheckBoxList netNodeList = new CheckBoxList();
	CheckBoxList dpuList = new CheckBoxList();
	NamedValue[] userGroupItems = null;
	NamedValue[] netNodeItems = null;
	NamedValue[] dpuItems = null;
	Record_SYSTEM_UserGroup userGroup = null;
	Record_SYSTEM_NetNode netNode = null;
	Record_SCADA_DPU dpu = null;
	/**
	 * Bit position in every AOR mask edited here. Java masks shift counts to five bits, so only
	 * keys 0 to 31 map to distinct bits.
	 */
	int zoneId = 0;
	JTextField nameField = new JTextField();
	JComboBox typeCombo = new JComboBox();
	/**
	 * Set together with confirmed when OK is pressed, for the caller to read after the blocking
	 * constructor returns. The name field is not written to the zone record here.
	 */
	String zoneName = null;
	boolean confirmed = false;

	public ZoneConfigDialog(JFrame parent, Record_SYSTEM_AOR zone) {
		super(parent, RM.gs("安全中心－责任区管理"), true);
		this.zone = zone;
		this.zoneId = zone.key();
		userGroupTable = JRDBSet.getInstance().getTable(1,
				104);
		netNodeTable = JRDBSet.getInstance().getTable(1,
				101);
		dpuTable = JRDBSet.getInstance().getTable(21,
				2101);
		userGroupItems = new NamedValue[userGroupTable.getRecordCount()];
		int i = 0;
		ArrayList checkedItems = new ArrayList();
		TableRecord[] records = userGroupTable.getRecord();
		NamedValue item = null;
		for (i = 0; i < records.length; i++) {
			userGroup = (Record_SYSTEM_UserGroup) records[i];
			item = new NamedValue(userGroup.key(), userGroup.get_strName());
			userGroupItems[i] = item;
			// Index i is both the record's slot and its list position, so it can be pre-checked
			// directly. zoneId 3 tests mask 8, so an AOR of 9 is checked.
			if ((userGroup.get_AOR() & (1 << zoneId)) != 0)
				checkedItems.add(new Integer(i));
		}
		userGroupList.setListData(userGroupItems);
		int[] selectedIndices = new int[checkedItems.size()];
		for (i = 0; i < selectedIndices.length; i++)
			selectedIndices[i] = ((Integer) checkedItems.get(i)).intValue();
		userGroupList.setCheckBoxListSelectedIndices(selectedIndices);

		netNodeItems = new NamedValue[netNodeTable.getRecordCount()];
		// Clearing before each tab keeps one tab's indices out of the next.
		checkedItems.clear();
		records = netNodeTable.getRecord();

		for (i = 0; i < records.length; i++) {
			netNode = (Record_SYSTEM_NetNode) records[i];
			item = new NamedValue(netNode.key(), netNode.get_strName());
			netNodeItems[i] = item;
			if ((netNode.get_AOR() & (1 << zoneId)) != 0) {
				checkedItems.add(new Integer(i));
			}
		}

		netNodeList.setListData(netNodeItems);
		selectedIndices = new int[checkedItems.size()];
		for (i = 0; i < selectedIndices.length; i++)
			selectedIndices[i] = ((Integer) checkedItems.get(i)).intValue();
		netNodeList.setCheckBoxListSelectedIndices(selectedIndices);

		dpuItems = new NamedValue[dpuTable.getRecordCount()];
		checkedItems.clear();
		records = dpuTable.getRecord();

		for (i = 0; i < records.length; i++) {
			dpu = (Record_SCADA_DPU) records[i];
			item = new NamedValue(dpu.key(), dpu.get_dpuName());
			dpuItems[i] = item;
			if ((dpu.get_AOR() & (1 << zoneId)) != 0) {
				checkedItems.add(new Integer(i));
			}
		}

		dpuList.setListData(dpuItems);
		selectedIndices = new int[checkedItems.size()];
		for (i = 0; i < selectedIndices.length; i++)
			selectedIndices[i] = ((Integer) checkedItems.get(i)).intValue();
		dpuList.setCheckBoxListSelectedIndices(selectedIndices);

		JScrollPane userGroupScroll = new JScrollPane(userGroupList);
		JScrollPane netNodeScroll = new JScrollPane(netNodeList);
		JScrollPane dpuScroll = new JScrollPane(dpuList);

		JPanel contentPane = (JPanel) getContentPane();
		contentPane.setLayout(new BorderLayout());
		tabPane.addTab(RM.gs("用户组"), userGroupScroll);
		tabPane.addTab(RM.gs("节点"), netNodeScroll);
		tabPane.addTab(RM.gs("控制器"), dpuScroll);
		tabPane.setTabShape(8);
		contentPane.add(tabPane, BorderLayout.CENTER);
		JPanel panel = new JPanel(new GridLayout(1, 2, 2, 2));
		panel
				.add(new JLabel(RM.gs("责任区名称：")));
		panel.add(nameField);
		// The name field shows the zone's ID string.
		nameField.setText(zone.get_strID());
		contentPane.add(panel, BorderLayout.NORTH);
		JPanel tmpPane = new JPanel();
		tmpPane.setLayout(new FlowLayout());
		okButton.addActionListener(this);
		tmpPane.add(okButton);
		cancelButton.addActionListener(this);
		tmpPane.add(cancelButton);
		contentPane.add(tmpPane, BorderLayout.SOUTH);
		this.pack();
		// Overrides the packed size with 400 by 300, centered on the parent: a parent 800 high at
		// y 50 gives y = (800 - 300) / 2 + 50 = 300.
		Dimension dim = new Dimension(400, 300);
		Rectangle parentBounds = parent.getBounds();
		setBounds((parentBounds.width - dim.width) / 2 + parentBounds.x,
				(parentBounds.height - dim.height) / 2 + parentBounds.y,
				dim.width, dim.height);
		// The dialog is modal, so the constructor returns only after OK or Cancel disposes it.
		this.setVisible(true);
	}

	public void actionPerformed(ActionEvent e) {
		Object src = e.getSource();
		if (src == okButton) {
			// Unlike the group dialog, OK always saves and closes; nothing here can reject the
			// selection.
			saveAssignments();
			confirmed = true;
			zoneName = nameField.getText();
			this.dispose();
			this.setVisible(false);
		} else if (src == cancelButton) {
			this.dispose();
			this.setVisible(false);
		}
	}

	public void saveAssignments() {
		NamedValue item = null;
		int i, j;
		int newValue;
		boolean selected;
		int index = 0;
		// The identity comparison below works because the list holds the same NamedValue objects
		// as userGroupItems.
		Object selectedValues[] = userGroupList.getCheckBoxListSelectedValues();
		for(i = 0; i < userGroupItems.length; i++) {
			item = userGroupItems[i];
			userGroup = (Record_SYSTEM_UserGroup)userGroupTable.findByKey((Integer)item.getValue());
			// Records deleted since the dialog opened are skipped; all others are rewritten and
			// broadcast, checked or not.
			if(userGroup != null) {
				newValue = userGroup.get_AOR();
				selected = false;
				for(j = 0; j < selectedValues.length; j++) {
					if(item == selectedValues[j]) {
						selected = true;
						break;
					}
				}
				// Only the zone bit changes. With zoneId 1, an AOR of 4 becomes 6 when checked,
				// and 6 becomes 4 when unchecked, so other zones are kept.
				if(selected)
					newValue |= (1 << zoneId);
				else
					newValue &= ~(1 << zoneId);
				userGroup.set_AOR(newValue); 
				userGroupTable.broadcastAtID32(userGroup.key());
			}
		}
		
		index = 0;
		selectedValues = netNodeList.getCheckBoxListSelectedValues();
		// Net nodes, and the DPU records after them, use the same per-record update.
		for(i = 0; i < netNodeItems.length; i++) {
			item = netNodeItems[i];
			netNode = (Record_SYSTEM_NetNode)netNodeTable.findByKey((Integer)item.getValue());
			if(netNode != null) {
				newValue = netNode.get_AOR();
				selected = false;
				for(j = 0; j < selectedValues.length; j++) {
					if(item == selectedValues[j]) {
						selected = true;
						break;
					}
				}
				if(selected)
					newValue |= (1 << zoneId);
				else
					newValue &= ~(1 << zoneId);
				netNode.set_AOR(newValue); 
				netNodeTable.broadcastAtID32(netNode.key());
			}
		}
		
		index = 0;
		selectedValues = dpuList.getCheckBoxListSelectedValues();
		for(i = 0; i < dpuItems.length; i++) {
			item = dpuItems[i];
			dpu = (Record_SCADA_DPU)dpuTable.findByKey((Integer)item.getValue());
			if(dpu != null) {
				newValue = dpu.get_AOR();
				selected = false;
				for(j = 0; j < selectedValues.length; j++) {
					if(item == selectedValues[j]) {
						selected = true;
						break;
					}
				}
				if(selected)
					newValue |= (1 << zoneId);
				else
					newValue &= ~(1 << zoneId);
				dpu.set_AOR(newValue); 
				dpuTable.broadcastAtID32(dpu.key());
			}
		}
		// The zone record is broadcast last, after every member record, and is followed by a log
		// entry under its ID string.
		zone.broadcast();
		Log.writeScadaLog(0,
				130, 0, zone.get_strID(), "修改责任区配置");
	}
}
