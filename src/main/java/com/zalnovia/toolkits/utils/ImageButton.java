package com.zalnovia.toolkits.utils;

import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JButton;

/**
 * Borderless buttons made of an icon and its rollover icon.
 */
public class ImageButton {

	public static JButton createButton(Icon icon, Icon rolloverIcon) {
		JButton b = new JButton(icon);
		b.setRolloverIcon(rolloverIcon);
		// Pressing shows the rollover icon too; there is no separate pressed look.
		b.setPressedIcon(rolloverIcon);
		b.setRolloverEnabled(true);
		// With no border, fill or focus ring, only the icon is drawn.
		b.setBorderPainted(false);
		b.setContentAreaFilled(false);
		b.setFocusPainted(false);
		b.setMargin(new Insets(0, 0, 0, 0));
		return b;
	}
}
