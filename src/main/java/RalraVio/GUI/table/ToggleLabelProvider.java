/*
 * Chooses between two labels of an IconSpec from a state read as a boolean: true gives icon and
 * name, false gives disabledIcon and text.
 */
package RalraVio.GUI.table;

import RalraVio.Base.PropertyValue;

import javax.swing.ImageIcon;

/**
 * 这个类用存放多种状态表示的图标（主要是针对Boolean型数据)
 */
public final class ToggleLabelProvider implements LabelProvider {

	IconSpec labels = null;

	public ToggleLabelProvider(IconSpec ls) {
		labels = ls;
	}
	
	public ImageIcon getIcon(Object state) {
		boolean is;
		is = PropertyValue.toBoolean(state);
		return (is) ? labels.icon : labels.disabledIcon; 
	}
	
	public String getText(Object state) {
		boolean is;
		is = PropertyValue.toBoolean(state);
		return (is) ? labels.name : labels.text;
	}
}
