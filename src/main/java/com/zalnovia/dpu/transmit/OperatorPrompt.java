package com.zalnovia.dpu.transmit;

import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * 转发的通道配置（TransmitPanel2“通道配置”按钮）：编辑Transmit/workstation/<转发名>.cfg的
 * CHANNEL段（ChannelConfig），确定后保存。模态。
 */
public class OperatorPrompt extends JDialog {
	ChannelConfig config;
	JTextField station = new JTextField(), protocol = new JTextField(), commType = new JTextField(),
			commParam = new JTextField(), resType = new JTextField(), resParam = new JTextField();

	/**
	 * Construction shows the dialog modally, so it returns only once OK or cancel has closed it.
	 */
	public OperatorPrompt(JFrame frame, String transmitName) {
		super(frame, RM.gs("通道配置") + "-" + transmitName, true);
		config = new ChannelConfig(transmitName);
		station.setText(config.stationName);
		// Integer fields are shown as text by concatenation, and save parses them back.
		protocol.setText("" + config.protocolType);
		commType.setText("" + config.commType);
		commParam.setText(config.commParam);
		resType.setText("" + config.resType);
		resParam.setText(config.resParam);
		JPanel p = new JPanel(new GridLayout(0, 2, 4, 4));
		String[] names = { "厂站名称", "规约类型", "通讯类型", "通讯参数", "资源类型", "资源参数" };
		JTextField[] fields = { station, protocol, commType, commParam, resType, resParam };
		for (int i = 0; i < names.length; i++) {
			p.add(new JLabel(" " + RM.gs(names[i]) + "："));
			p.add(fields[i]);
		}
		JButton ok = new JButton(RM.gs("确定")), cancel = new JButton(RM.gs("取消"));
		ok.addActionListener(e -> save());
		cancel.addActionListener(e -> dispose());
		JPanel b = new JPanel();
		b.add(ok);
		b.add(cancel);
		getContentPane().add(p, BorderLayout.CENTER);
		getContentPane().add(b, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(frame);
		setVisible(true);
	}

	void save() {
		// A non-integer shows an error and leaves the dialog open with nothing written. Any number
		// parsed before the bad one is already set on config, but only a later successful save
		// writes it.
		try {
			config.protocolType = Integer.parseInt(protocol.getText().trim());
			config.commType = Integer.parseInt(commType.getText().trim());
			config.resType = Integer.parseInt(resType.getText().trim());
		} catch (NumberFormatException e) {
			JOptionPane.showMessageDialog(this, RM.gs("请输入整数"), RM.gs("错误"), JOptionPane.ERROR_MESSAGE);
			return;
		}
		// Text fields are kept as typed, untrimmed, unlike the numbers.
		config.stationName = station.getText();
		config.commParam = commParam.getText();
		config.resParam = resParam.getText();
		config.save();
		dispose();
	}
}
