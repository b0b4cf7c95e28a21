/*
 * Declares one method, getItems, returning the provider's items as a Vector.
 */
package RalraVio.GUI.table;

import java.util.Vector;

public interface ItemProvider
{
	public Vector getItems();
}
