/*
 * Contract for objects that report a text label and can be reset.
 */
package RalraVio.Base;

public interface Labeled {
	void reset();

	String getLabel();
}
