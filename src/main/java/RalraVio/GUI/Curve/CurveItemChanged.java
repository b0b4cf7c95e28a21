/*
 * Listener callbacks for a list of curve items: adding one, deleting by index, and whole-list
 * updates.
 */
package RalraVio.GUI.Curve;

import java.util.Vector;

public interface CurveItemChanged
{
	public void onAddItem(CurveItem citem);
	public void onDelItem(int idx);
	public void onItemReset(Vector curItems);
	public void onItemCorresponding(Vector curItems);
}
