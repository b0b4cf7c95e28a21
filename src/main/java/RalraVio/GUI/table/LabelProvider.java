/*
 * Supplies an icon and a text for a given state value.
 */
package RalraVio.GUI.table;

import javax.swing.ImageIcon;

public interface LabelProvider {
	ImageIcon getIcon(Object state);
	String getText(Object state);	

}
