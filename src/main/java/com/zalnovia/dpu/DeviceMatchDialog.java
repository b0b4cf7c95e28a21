/*
 * Builds a modal dialog for matching a device's points. It shows an IO record's name and template
 * type above a PointMappingPanel for that record, centers itself on the parent frame and blocks
 * inside its constructor until it is closed. OK asks the panel to sync all points, shows a message
 * box if that returns false, then sets confirmed. Cancel only closes. Callers read confirmed once
 * the constructor has returned.
 */
package com.zalnovia.dpu;

import com.zalnovia.realdb.record.Record_SCADA_IO;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class DeviceMatchDialog extends JDialog implements ActionListener {
	JButton okButton = new JButton(RM.gs("确定"));
	JButton cancelButton = new JButton(RM.gs("取消"));
	PointMappingPanel configPanel = null;
	/**
	 * Set only by the OK branch. Because the dialog is modal and setVisible(true) is the
	 * constructor's last step, the caller can read it as soon as construction returns.
	 */
	public boolean confirmed = false;
	public DeviceMatchDialog(JFrame parent, int dpuIndex, int ioIndex,int mode) {
		super(parent, RM.gs("装置对点"), true);
		
		Record_SCADA_IO ioRecord=DPUManager.getInstance().getIOByiNo(dpuIndex, ioIndex);
		
		JPanel comboPanel = new JPanel(new BorderLayout());
		// The template name here is looked up from the record's device type. The second
		// constructor takes it from the caller instead.
		comboPanel.add(new JLabel(RM.gs("装置名称：")+ioRecord.get_ioName()+RM.gs(" 模板类型：")
				+DPUManager.getInstance().getModelName(ioRecord.get_iDeviceType())), BorderLayout.CENTER);

		getContentPane().add(comboPanel, BorderLayout.NORTH);
		
		configPanel = new PointMappingPanel(dpuIndex, ioIndex,mode);

		getContentPane().add(configPanel, BorderLayout.CENTER);
		JPanel buttonPanel = new JPanel();
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);

		pack();
		Dimension dialogSize = getSize();
		// Centers on the parent. For example, a frame at x=100 with width 800 and a dialog width
		// of 400 gives x = (800-400)/2 + 100 = 300.
		Rectangle frameBounds = parent.getBounds();
		setBounds((frameBounds.width - dialogSize.width) / 2 + frameBounds.x,
				(frameBounds.height - dialogSize.height) / 2 + frameBounds.y,
				dialogSize.width, dialogSize.height);

		// Blocks here until dispose is called, so every component and listener must already be
		// attached.
		setVisible(true);
	}
	
	/**
	 * Same layout as the first constructor. The caller supplies the template name, which goes both
	 * to the label and to the panel in place of the device-type lookup.
	 */
	public DeviceMatchDialog(JFrame parent, int dpuIndex, int ioIndex,int mode,String modelName) {
		super(parent, RM.gs("装置对点"), true);
		
		Record_SCADA_IO ioRecord=DPUManager.getInstance().getIOByiNo(dpuIndex, ioIndex);
		
		JPanel comboPanel = new JPanel(new BorderLayout());
		comboPanel.add(new JLabel(RM.gs("装置名称：")+ioRecord.get_ioName()+RM.gs(" 模板类型：")
				+modelName), BorderLayout.CENTER);

		getContentPane().add(comboPanel, BorderLayout.NORTH);
		
		configPanel = new PointMappingPanel(dpuIndex, ioIndex,mode,modelName);

		getContentPane().add(configPanel, BorderLayout.CENTER);
		JPanel buttonPanel = new JPanel();
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);

		pack();
		Dimension dialogSize = getSize();
		Rectangle frameBounds = parent.getBounds();
		setBounds((frameBounds.width - dialogSize.width) / 2 + frameBounds.x,
				(frameBounds.height - dialogSize.height) / 2 + frameBounds.y,
				dialogSize.width, dialogSize.height);

		setVisible(true);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if (source == okButton) {
			// A false result from syncAllPoints means the points could not be written, and the
			// user is told to check database capacity.
			if(!configPanel.syncAllPoints()){
				JOptionPane.showMessageDialog(this, RM.gs("装置对点失败，请检查数据库容量!"));
			}
			confirmed = true;
			this.dispose();
			this.setVisible(false);
		} else if (source == cancelButton) {
			this.dispose();
			this.setVisible(false);
		}
	}
}
