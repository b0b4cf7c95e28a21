/*
 * Declares a hook that places content into a panel with a selection listener.
 */
package RalraVio.World.items;

import javax.swing.JPanel;

public interface PanelAttacher {
	public abstract void attach(JPanel panel,ObjectSelectionListener lsn);
}
