package com.zalnovia.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.Border;

/**
 * Frame border of the undecorated JDialogEx: a 5-pixel edge (the width the dialog takes as its
 * resize margin) with a dark outline.
 */
public class ActionFinishListener implements Border {

	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		g.setColor(c.getBackground());
		// Rings 1 to 4 are filled with the component's background so the whole inset is painted,
		// as isBorderOpaque promises; ring 0 is the outline.
		for (int i = 1; i < 5; i++)
			g.drawRect(x + i, y + i, width - 2 * i - 1, height - 2 * i - 1);
		g.setColor(Color.darkGray);
		g.drawRect(x, y, width - 1, height - 1);
	}

	/**
	 * Must stay 5 on every side to match the rings painted above.
	 */
	public Insets getBorderInsets(Component c) {
		return new Insets(5, 5, 5, 5);
	}

	public boolean isBorderOpaque() {
		return true;
	}
}
