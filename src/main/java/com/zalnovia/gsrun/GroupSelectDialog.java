package com.zalnovia.gsrun;

import com.zalnovia.realdb.record.Record_SYSTEM_UserGroup;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Modal choice of one of the user's groups (Record_SYSTEM_UserGroup). On OK, confirmed is true and
 * groupId holds the chosen group's ID32.
 */
public class GroupSelectDialog extends JDialog implements ActionListener {

	public boolean confirmed = false;
	public int groupId = -1;

	private ArrayList groups;
	private JComboBox groupCombo = new JComboBox();
	private JButton okButton = new JButton(RM.gs("确定"));
	private JButton cancelButton = new JButton(RM.gs("取消"));

	/**
	 * The constructor blocks until the dialog closes; read confirmed and groupId afterwards.
	 */
	public GroupSelectDialog(JFrame parent, ArrayList groups) {
		super(parent, RM.gs("选择用户组"), true);
		this.groups = groups;
		// Combo index i is groups index i, and the lookup on OK relies on this. groups must hold
		// Record_SYSTEM_UserGroup.
		for (int i = 0; i < groups.size(); i++)
			groupCombo.addItem(((Record_SYSTEM_UserGroup) groups.get(i)).get_strName());

		JPanel center = new JPanel();
		center.add(new JLabel(RM.gs("用户组")));
		center.add(groupCombo);
		JPanel buttons = new JPanel();
		buttons.add(okButton);
		buttons.add(cancelButton);
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		getContentPane().add(center, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(parent);
		setVisible(true);
	}

	public void actionPerformed(ActionEvent e) {
		// With an empty list nothing is selected, so OK acts as cancel and groupId stays -1.
		if (e.getSource() == okButton && groupCombo.getSelectedIndex() >= 0) {
			groupId = ((Record_SYSTEM_UserGroup) groups.get(groupCombo.getSelectedIndex())).get_ID32();
			confirmed = true;
		}
		dispose();
	}
}
