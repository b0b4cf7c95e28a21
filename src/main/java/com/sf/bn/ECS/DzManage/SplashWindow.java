package com.sf.bn.ECS.DzManage;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.SwingConstants;

/** 等待提示框：图片下方显示提示文字，close关闭 */
public class SplashWindow extends JWindow {
	JLabel infoLabel = new JLabel("", SwingConstants.CENTER);

	public SplashWindow(Frame owner, ImageIcon icon, String info, int delay, Color color) {
		super(owner);
		getContentPane().add(new JLabel(icon), BorderLayout.CENTER);
		infoLabel.setForeground(color);
		infoLabel.setText(info);
		getContentPane().add(infoLabel, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(owner);
		setVisible(true);
	}

	public void setInfo(String info) {
		infoLabel.setText(info);
	}

	public void close() {
		setVisible(false);
		dispose();
	}
}
