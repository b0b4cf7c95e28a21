/*
 * Mutable int holder whose value is package-visible, without accessors.
 */
package RalraVio.flowchart;

public class IntHolder {
	int value;

}
