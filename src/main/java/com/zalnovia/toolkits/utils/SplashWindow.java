package com.zalnovia.toolkits.utils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

/**
 * A borderless wait window: a picture with a message line under it, shown while a long job runs
 * (showSplash), updated with setInfo and removed with close.
 */
public class SplashWindow extends JWindow {
	private JLabel info;
	private Component owner;

	public SplashWindow(Component owner, String imagePath, String message, int align) {
		this(owner, new ImageIcon(imagePath), null, message, align, Color.black);
	}

	public SplashWindow(Component owner, ImageIcon icon, String message, int align, Color color) {
		this(owner, icon, null, message, align, color);
	}

	/** icon2, when given, is shown beside the message. */
	public SplashWindow(Component owner, ImageIcon icon, ImageIcon icon2, String message, int align, Color color) {
		// The window belongs to owner's window and stays with it; a null owner gives an unowned
		// window.
		super(owner == null ? null : (owner instanceof Window ? (Window) owner : SwingUtilities.getWindowAncestor(owner)));
		this.owner = owner;
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createLineBorder(Color.gray));
		// An image that failed to load has width -1, so only the message is shown.
		if (icon != null && icon.getIconWidth() > 0)
			panel.add(new JLabel(icon), BorderLayout.CENTER);
		info = new JLabel(message, icon2, align);
		info.setForeground(color);
		info.setBorder(BorderFactory.createEmptyBorder(6, 10, 6, 10));
		panel.add(info, BorderLayout.SOUTH);
		getContentPane().add(panel);
	}

	public void showSplash() {
		pack();
		// Packing before placing lets the centring use the final size.
		setLocationRelativeTo(owner);
		setVisible(true);
	}

	public void setInfo(String message) {
		info.setText(message);
		// Repacks so a longer message is not cut off; the top-left corner stays put.
		pack();
	}

	public void close() {
		setVisible(false);
		dispose();
	}
}
