package com.zalnovia.ZPropertyTable;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * A panel that edits one table cell's value in ZPanelCellEditor's dialog; ZPanelCellRenderer
 * shows the value through getRenderString and getImageIcon.
 */
public abstract class AbstractPanel extends JPanel {

	public abstract Object getValue();

	public abstract void setValue(Object value);

	/**
	 * The value to show is passed in, so the renderer can use these for any cell, not only the one
	 * being edited.
	 */
	public abstract ImageIcon getImageIcon(Object value);

	public abstract String getRenderString(Object value);

	public abstract String getTitle();

	/** The dialog keeps its title bar unless a panel says otherwise. */
	public boolean isShowTitle() {
		return true;
	}
}
