package com.zalnovia.DCSHMI.ZPropertyTable;

import com.jidesoft.combobox.PopupPanel;

import java.awt.Dimension;

import javax.swing.ImageIcon;

/**
 * Panel that edits and renders a property value.
 */
public abstract class PropertyEditorPanel extends PopupPanel {
	
	/**
	 * PropertyDialogCellEditor's constructor sets this to itself. It is null until then.
	 */
	public Callback owner;
	
	public abstract Object getValue2();
	
	public abstract void setValue5(Object value);

	public abstract ImageIcon getIcon(Object value);
	
	
	public abstract String getText2(Object value);
	
	public abstract String getTitle();
	
	/**
	 * Returns "OK" if the value is acceptable, otherwise the reason why not.
	 */
	public String validateValue(){
		return "OK";
	}
	
	/**
	 * Null keeps the dialog's packed size. A non-null size replaces it.
	 */
	public Dimension getDialogSize(){
		return null;
	}
}
