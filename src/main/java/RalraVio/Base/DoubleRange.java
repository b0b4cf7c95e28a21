/*
 * Represents a closed interval of doubles whose two public bounds can be read, set, shifted
 * together or copied, and tested for membership with both ends included. No order between min and
 * max is enforced, so when min exceeds max no value passes the contains checks.
 */
package RalraVio.Base;

public class DoubleRange {
	public double min, max;

	public void copyFrom(DoubleRange t) {
		min = t.min;
		max = t.max;
	}

	public Double getMin() {
		return min;
	}

	public Double getMax() {
		return max;
	}

	public DoubleRange(double mi, double ma) {
		min = mi;
		max = ma;
	}

	public DoubleRange() {
		min = max = 0;
	}

	public DoubleRange(DoubleRange e) {
		min = e.min;
		max = e.max;
	}

	/**
	 * Both ends count, so the range 1.0==>2.0 contains 1.0 and 2.0 but not 2.5.
	 */
	public boolean contains(double value) {
		return value >= min && value <= max;
	}

	public boolean containsInt(int value) {
		return value >= min && value <= max;
	}

	public boolean containsFloat(float value) {
		return value >= min && value <= max;

	}

	public void shift(double delta) {
		min += delta;
		max += delta;
	}

	public void setMin(double d) {
		min = d;
	}

	public void setMax(double d) {
		max = d;
	}

	/**
	 * obj must be a non-null DoubleRange; the cast is unchecked.
	 */
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		} else {
			DoubleRange d = (DoubleRange) obj;
			return max == d.max && min == d.min;
		}
	}

	public String toString() {
		return min + "==>" + max;
	}

	@Override
	public int hashCode() {
		return (min + "+" + max).hashCode();
	}
}
