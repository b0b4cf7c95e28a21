/*
 * Contract reporting the minimum, maximum and average of a set of values.
 */
package RalraVio.Base;

public interface ValueStats {
	double minValue();

	double maxValue();

	double averageValue();
}
