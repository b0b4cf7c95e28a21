/*
 * Checkbox panel bound to a TabFlags object. Each box starts from its flag and writes back on
 * every click, so the flags stay current without a save step. When given null, it creates an
 * all-true TabFlags, which getTabFlags then returns.
 */
package com.zalnovia.alarm.fields;

import com.zalnovia.toolkits.utils.RM;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class TabOptionsPanel extends JPanel implements ActionListener {
	private JCheckBox dynamicFilterBox = null;

	private JCheckBox realtimeLogBox = null;

	private JCheckBox realtimeMessageBox = null;

	private TabFlags tabFlags = null;

	public TabOptionsPanel(TabFlags tabFlags) {
		this.tabFlags = tabFlags;
		this.buildUi();
	}

	private void buildUi() {
		if (tabFlags == null)
			tabFlags = new TabFlags(true, true, true);
		dynamicFilterBox = new JCheckBox(RM.gs("动态过滤报警页签"));
		dynamicFilterBox.setSelected(tabFlags.isDynamicFilterTab());
		realtimeLogBox = new JCheckBox(RM.gs("实时日志页签    "));
		realtimeLogBox.setSelected(tabFlags.isLogTab());
		realtimeMessageBox = new JCheckBox(RM.gs("实时消息页签    "));
		realtimeMessageBox.setSelected(tabFlags.isMessageTab());
		// 添加事件监听
		dynamicFilterBox.addActionListener(this);
		realtimeLogBox.addActionListener(this);
		realtimeMessageBox.addActionListener(this);

		// 制作版式
		this.setLayout(new GridLayout(5, 1, 10, 10));
		this.add(new JPanel());

		JPanel temp = new JPanel();
		temp.add(dynamicFilterBox);
		this.add(temp);

		temp = new JPanel();
		temp.add(realtimeLogBox);
		this.add(temp);

		temp = new JPanel();
		temp.add(realtimeMessageBox);
		this.add(temp);

		this.add(new JPanel());
	}

	public TabFlags getTabFlags() {
		return tabFlags;
	}

	/**
	 * Replaces only the stored reference. The checkboxes keep their states, and later clicks write
	 * to the new object.
	 */
	public void setTabFlags(TabFlags tabFlags) {
		this.tabFlags = tabFlags;
	}

	/**
	 * The event source decides which single flag is updated, each box mapping to one setter.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource().equals(this.dynamicFilterBox))
			tabFlags.setDynamicFilterTab(dynamicFilterBox.isSelected());
		else if (e.getSource().equals(this.realtimeLogBox))
			tabFlags.setLogTab(realtimeLogBox.isSelected());
		else if (e.getSource().equals(this.realtimeMessageBox))
			tabFlags.setMessageTab(realtimeMessageBox.isSelected());
	}
}
