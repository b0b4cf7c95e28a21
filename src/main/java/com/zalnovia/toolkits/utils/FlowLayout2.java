package com.zalnovia.toolkits.utils;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Lays out the three parts of a chooser, added as "LEFT", "CENTER" and "RIGHT", side by side in
 * one row filling the container: the centre keeps the width it has (its caller sets it, e.g.
 * setSize(60, 1)), the two sides share the rest, and all three take the full height.
 */
public class FlowLayout2 implements LayoutManager {
	private int gap = 4;
	private Component left, center, right;

	/**
	 * Other names are ignored, and such a component is never laid out.
	 */
	public void addLayoutComponent(String name, Component comp) {
		if ("LEFT".equals(name))
			left = comp;
		else if ("CENTER".equals(name))
			center = comp;
		else if ("RIGHT".equals(name))
			right = comp;
	}

	public void removeLayoutComponent(Component comp) {
		if (comp == left)
			left = null;
		if (comp == center)
			center = null;
		if (comp == right)
			right = null;
	}

	public Dimension preferredLayoutSize(Container target) {
		return layoutSize(target, true);
	}

	public Dimension minimumLayoutSize(Container target) {
		return layoutSize(target, false);
	}

	private int centerWidth() {
		if (center == null)
			return 0;
		// The current width once the centre has one, and its preferred width until then.
		return center.getWidth() > 0 ? center.getWidth() : center.getPreferredSize().width;
	}

	private Dimension layoutSize(Container target, boolean preferred) {
		// Sizes are read under the tree lock, as AWT layout requires.
		synchronized (target.getTreeLock()) {
			Insets in = target.getInsets();
			// Two gaps separate three parts. The centre adds its own width, never its preferred or
			// minimum one.
			int w = centerWidth() + gap * 2, h = 0;
			for (Component c : new Component[] { left, center, right }) {
				if (c == null)
					continue;
				Dimension d = preferred ? c.getPreferredSize() : c.getMinimumSize();
				if (c != center)
					w += d.width;
				h = Math.max(h, d.height);
			}
			return new Dimension(w + in.left + in.right, h + in.top + in.bottom);
		}
	}

	public void layoutContainer(Container target) {
		synchronized (target.getTreeLock()) {
			Insets in = target.getInsets();
			int h = target.getHeight() - in.top - in.bottom;
			int cw = centerWidth();
			// Clamped at 0, so a narrow container gives the sides zero width instead of a negative
			// one.
			int side = Math.max(0, target.getWidth() - in.left - in.right - cw - gap * 2);
			// Any odd pixel goes right: side 101 gives left 50 and right 51.
			int lw = side / 2;
			if (left != null)
				left.setBounds(in.left, in.top, lw, h);
			if (center != null)
				center.setBounds(in.left + lw + gap, in.top, cw, h);
			if (right != null)
				right.setBounds(in.left + lw + gap + cw + gap, in.top, side - lw, h);
		}
	}
}
