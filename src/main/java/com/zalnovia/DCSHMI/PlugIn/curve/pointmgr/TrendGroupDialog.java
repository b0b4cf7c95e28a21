package com.zalnovia.DCSHMI.PlugIn.curve.pointmgr;

import RalraVio.i18n.MyResourceManager;

import com.zalnovia.DCSHMI.PlugIn.alarm.view.TrendGroup;
import com.zalnovia.DCSHMI.PlugIn.curve.view.HisCurvePanel;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * 趋势组管理 of the history-curve window: open, add, delete and copy the saved groups of the
 * panel's store. Modal; the constructor returns when the dialog closes, after the store is saved
 * and the panel's group lists reloaded.
 */
public class TrendGroupDialog extends JDialog implements ActionListener {
	private JButton openButton = new JButton(MyResourceManager.Open);
	private JButton addButton = new JButton(MyResourceManager.Add);
	private JButton deleteButton = new JButton(MyResourceManager.Del);
	private JButton copyButton = new JButton(MyResourceManager.CopyTo);
	private JButton cancelButton = new JButton(MyResourceManager.Cancel);
	private JList groupList;
	private HisCurvePanel panel;

	public TrendGroupDialog(HisCurvePanel panel, JDialog owner) {
		super(owner, RM.gs("趋势组管理"), true);
		this.panel = panel;
		groupList = new JList(panel.configManager);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(new JScrollPane(groupList), BorderLayout.CENTER);
		JPanel jp = new JPanel();
		for (JButton b : new JButton[] { openButton, addButton, deleteButton, copyButton, cancelButton }) {
			jp.add(b);
			b.addActionListener(this);
		}
		getContentPane().add(jp, BorderLayout.SOUTH);
		setSize(new Dimension(430, 430));
		setLocationRelativeTo(owner);
		// The dialog is modal, so this call blocks until close() disposes it. Everything the
		// buttons use must be set up before this line.
		setVisible(true);
	}

	public void actionPerformed(ActionEvent e) {
		TrendGroupStore store = panel.configManager;
		Object selected = groupList.getSelectedValue();
		if (e.getSource() == addButton) {
			String input = JOptionPane.showInputDialog(this, RM.gs("请输入新建组名称:"), RM.gs("新建趋势组"),
					JOptionPane.WARNING_MESSAGE);
			if (input == null)
				return;
			// Empty names, the default group's name and names already in the store are refused. A
			// null input means the user cancelled.
			if (input.length() == 0 || input.equals(RM.gs("缺省趋势组")) || store.findGroup(input) != null) {
				JOptionPane.showMessageDialog(this, RM.gs("已经存在同名组,请输入不同的名字！"));
				return;
			}
			store.addGroupItem(new TrendGroup(input));
		} else if (e.getSource() == deleteButton) {
			if (selected == null)
				return;
			// The group on show cannot be deleted.
			if (selected == panel.currentConfig) {
				JOptionPane.showMessageDialog(this, RM.gs("当前趋势组不能被删除!"));
				return;
			}
			store.removeGroup(selected.toString());
		} else if (e.getSource() == copyButton) {
			if (selected == null)
				return;
			String input = JOptionPane.showInputDialog(this, RM.gs("请输入复制趋势组名称:"), RM.gs("复制趋势组"),
					JOptionPane.WARNING_MESSAGE);
			if (input == null)
				return;
			// A copy's name must be 1 to 40 characters long and must not be in the store yet.
			if (input.length() == 0 || input.length() > 40 || store.findGroup(input) != null) {
				JOptionPane.showMessageDialog(this, RM.gs("名称不能重复,不能为空,不能超长!"));
				return;
			}
			// The new name is set on the result of duplicate(), so the selected group keeps its
			// own name.
			TrendGroup copy = ((TrendGroup) selected).duplicate();
			copy.setName(input);
			store.addGroupItem(copy);
		} else if (e.getSource() == openButton) {
			if (selected != null)
				panel.switchConfig(selected.toString());
			close();
		} else if (e.getSource() == cancelButton) {
			close();
		}
		// This runs after every branch that does not return early, including after close() has
		// disposed the dialog.
		groupList.repaint();
	}

	private void close() {
		// Cancel also comes here, so groups added, deleted or copied in the dialog are saved
		// either way.
		panel.configManager.save();
		panel.toolBar.reloadChart();
		if (panel.currentConfig != null)
			panel.toolBar.selectGroup(panel.currentConfig.getName());
		dispose();
	}
}
