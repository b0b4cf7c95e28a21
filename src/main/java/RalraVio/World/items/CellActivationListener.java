/*
 * Declares the callback a table panel uses when a row is activated.
 */
package RalraVio.World.items;

public interface CellActivationListener {
	void onActivated(int id,String name,String value);

}
