package com.zalnovia.toolkits.utils;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Stacks the components from top to bottom, each as wide as the container and as high as it
 * prefers, with a small gap between them.
 */
public class VerticalLayout implements LayoutManager {
	private int gap = 4;

	public void addLayoutComponent(String name, Component comp) {
	}

	public void removeLayoutComponent(Component comp) {
	}

	public Dimension preferredLayoutSize(Container parent) {
		Insets in = parent.getInsets();
		int w = 0, h = 0;
		for (int i = 0; i < parent.getComponentCount(); i++) {
			Component c = parent.getComponent(i);
			if (!c.isVisible())
				continue;
			Dimension d = c.getPreferredSize();
			w = Math.max(w, d.width);
			// The gap is added only between visible components, never before the first: three of
			// height 20 give 20 + 4 + 20 + 4 + 20 = 68.
			h += (h > 0 ? gap : 0) + d.height;
		}
		return new Dimension(w + in.left + in.right, h + in.top + in.bottom);
	}

	/**
	 * Minimum is the full preferred size, so this layout never reports that it can be squeezed
	 * smaller.
	 */
	public Dimension minimumLayoutSize(Container parent) {
		return preferredLayoutSize(parent);
	}

	public void layoutContainer(Container parent) {
		Insets in = parent.getInsets();
		int y = in.top;
		// Every visible component gets the full inner width, whatever its preferred width; any
		// height left over stays empty below the last one.
		int w = parent.getWidth() - in.left - in.right;
		for (int i = 0; i < parent.getComponentCount(); i++) {
			Component c = parent.getComponent(i);
			if (!c.isVisible())
				continue;
			int h = c.getPreferredSize().height;
			c.setBounds(in.left, y, w, h);
			y += h + gap;
		}
	}
}
