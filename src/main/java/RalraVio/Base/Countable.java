/*
 * Declares one method for objects that report a count as an int.
 */
package RalraVio.Base;

public interface Countable {
	public int getCount();
}
