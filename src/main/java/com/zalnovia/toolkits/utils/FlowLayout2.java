package com.zalnovia.toolkits.utils;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

/**
 * A left-aligned FlowLayout whose preferred size follows the wrapping: components that do not
 * fit the container's width go to the next row, and the preferred height counts all rows.
 */
public class FlowLayout2 extends FlowLayout {

	public FlowLayout2() {
		super(LEFT);
	}

	public Dimension preferredLayoutSize(Container target) {
		return layoutSize(target, true);
	}

	public Dimension minimumLayoutSize(Container target) {
		return layoutSize(target, false);
	}

	private Dimension layoutSize(Container target, boolean preferred) {
		synchronized (target.getTreeLock()) {
			int width = target.getWidth();
			if (width == 0)
				width = Integer.MAX_VALUE;
			Insets in = target.getInsets();
			int maxWidth = width - in.left - in.right - getHgap() * 2;
			int rowW = 0, rowH = 0, w = 0, h = 0;
			for (int i = 0; i < target.getComponentCount(); i++) {
				Component c = target.getComponent(i);
				if (!c.isVisible())
					continue;
				Dimension d = preferred ? c.getPreferredSize() : c.getMinimumSize();
				if (rowW > 0 && rowW + getHgap() + d.width > maxWidth) {
					w = Math.max(w, rowW);
					h += rowH + getVgap();
					rowW = 0;
					rowH = 0;
				}
				rowW += (rowW > 0 ? getHgap() : 0) + d.width;
				rowH = Math.max(rowH, d.height);
			}
			w = Math.max(w, rowW);
			h += rowH;
			return new Dimension(w + in.left + in.right + getHgap() * 2, h + in.top + in.bottom + getVgap() * 2);
		}
	}
}
