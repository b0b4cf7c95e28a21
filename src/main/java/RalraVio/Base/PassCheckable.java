/*
 * Declares one pass or fail check, reported as a boolean.
 */
package RalraVio.Base;

public interface PassCheckable {
	boolean CheckPassed();
}
