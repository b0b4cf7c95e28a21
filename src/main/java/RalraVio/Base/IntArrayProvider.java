/*
 * Declares one method that supplies an int array.
 */
package RalraVio.Base;

public interface IntArrayProvider {
	public int[] getIntValues();
}
