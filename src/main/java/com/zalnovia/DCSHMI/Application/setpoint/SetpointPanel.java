package com.zalnovia.DCSHMI.Application.setpoint;

import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.Timer;

/**
 * 定值管理面板 of ParamSettingApp: the setpoint table of the file named by the app's config.
 * 召唤 asks the DPU to refresh and, after the file's timeout, reads the values back from the
 * realtime DB; 下载 sends the table to the DPU; 打开/保存 go through the model's file dialogs.
 */
public class SetpointPanel extends JPanel implements ActionListener {

	private final DpuParamSender sender;
	private final JTable table;
	private final JButton callButton = new JButton(RM.gs("召唤"));
	private final JButton downButton = new JButton(RM.gs("下载"));
	private final JButton openButton = new JButton(RM.gs("打开"));
	private final JButton saveButton = new JButton(RM.gs("保存"));
	private Timer refreshTimer;

	public SetpointPanel(Object config) {
		super(new BorderLayout());
		sender = new DpuParamSender(config);
		table = new JTable(sender.table.table);
		JPanel bar = new JPanel(new FlowLayout(FlowLayout.LEFT));
		for (JButton b : new JButton[] { callButton, downButton, openButton, saveButton }) {
			b.addActionListener(this);
			bar.add(b);
		}
		add(bar, BorderLayout.NORTH);
		add(new JScrollPane(table), BorderLayout.CENTER);
	}

	public String getTitle() {
		return RM.gs("定值管理") + " - " + sender.table.currentZoneName;
	}

	public void release() {
		// Cancels a pending read-back, so it must be called when the panel is closed.
		if (refreshTimer != null)
			refreshTimer.stop();
	}

	public void actionPerformed(ActionEvent e) {
		// Commits a cell still being edited, so download and save use the typed value.
		if (table.isEditing())
			table.getCellEditor().stopCellEditing();
		Object src = e.getSource();
		if (src == callButton) {
			sender.sendRefresh();
			// Stops the previous read-back, so a second 召唤 before the timeout does not read twice.
			release();
			// Swing Timer delays are in milliseconds, so sender.timeout is taken as milliseconds.
			refreshTimer = new Timer(sender.timeout, new ActionListener() {
				public void actionPerformed(ActionEvent ev) {
					// Runs on the event dispatch thread, so it may show the dialog and update the
					// table directly.
					if (!sender.table.refreshValues())
						JOptionPane.showMessageDialog(SetpointPanel.this, RM.gs("召唤定值失败"));
					// The table is redrawn even when the read-back fails.
					sender.table.table.fireTableDataChanged();
				}
			});
			refreshTimer.setRepeats(false);
			refreshTimer.start();
		} else if (src == downButton) {
			sender.sendTableData(0);
		} else if (src == openButton) {
			if (sender.table.loadFromFile(this))
				sender.table.table.fireTableDataChanged();
		} else if (src == saveButton) {
			sender.table.saveToFile(this);
		}
	}
}
