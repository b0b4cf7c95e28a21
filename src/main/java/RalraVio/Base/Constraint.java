/*
 * Checks values against a rule built from a text description, with create choosing the rule by an
 * integer kind code. Range rules parse a min~max text and test numbers with inclusive bounds. List
 * rules parse id|text pairs, and any-rules accept everything. Each subclass can clone itself and
 * copy settings from another.
 */
package RalraVio.Base;

import java.util.Vector;

public abstract class Constraint {

	public static final int TYPE_RANGE = 0;
	public static final int TYPE_ANY = 1;
	public static final int TYPE_ENUM = 2;						// enum
	public static final int TYPE_LIST = 3;						// tbl pair


	private int type;

	private Constraint(int type) { 
		this.type = type; 
	}

	public abstract boolean matches(Object v);
	public abstract void copyFrom(Constraint other);
	public abstract Constraint clone();

	/**
	 * Returns null for TYPE_ENUM and for any unknown code, so the caller receives no constraint in
	 * those cases.
	 */
	public static Constraint create(int type, String text) {
		switch (type) {
		case TYPE_RANGE:
			return new RangeConstraint(text);
		case TYPE_ANY:
			return new AnyConstraint(text);
		case TYPE_LIST:
			return new ListConstraint(text);
		default:
			return null;
		}
	}

	public static class ListConstraint  extends Constraint {
		/**
		 * IntStr entries parsed from the text, in the order they appear.
		 */
		public Vector pairs = new Vector();
		String text;

		/**
		 * Reads id|text pairs from the front. For example, "0|stop|1|run|2|stopping" yields
		 * (0,stop), (1,run) and (2,stopping). The last pair has no closing bar, so the text
		 * becomes null and the loop ends.
		 */
		public ListConstraint(String text) {
			
			super(TYPE_LIST);
	        // The field keeps the full text so clone can rebuild the same pairs, while the
	        // parameter is consumed by the loop.
	        this.text = text;

	        int idx1 = -1;
	        int idx2 = -1;
	        
			while(text != null) {
				// parse pair
				idx1 = text.indexOf("|");			// format like: 0|stop|1|run|2|stopping
				// A remainder with no bar, such as a trailing lone id, ends parsing without adding
				// a pair.
				if (idx1 == -1) break;
				try {
					int id = Integer.parseInt(text.substring(0,idx1).trim());
					
					idx2 = text.indexOf("|", idx1 + 1);
					String str ;
					if (idx2 != -1) {
						str = text.substring(idx1+1, idx2).trim();
						text = text.substring(idx2 + 1).trim();
					} else {
						str = text.substring(idx1+1).trim();
						text = null;
					}
					
					pairs.add(new IntStr(id, str));
					
				} catch (NumberFormatException e) {
					// A non-numeric id stops parsing, and the pairs read before it are kept.
					break;
				}
			}
		}
		/**
		 * Every value is accepted, whatever pairs were parsed.
		 */
		public boolean matches(Object v) {
			return true;
		}
		public void copyFrom(Constraint other) {}
		public Constraint clone() {
			return new ListConstraint(this.text);
		}
		public String toString() {
			return "";
		}
	}

	public static class AnyConstraint  extends Constraint {
		public AnyConstraint(String text) {
			super(TYPE_ANY);
		}

		public boolean matches(Object v) {
			return true;
		}
		public void copyFrom(Constraint other) { }
		public Constraint clone() {
			return new AnyConstraint("");
		}
	}

	public static class RangeConstraint extends Constraint {
		double min, max;

		public RangeConstraint(String text) {
			super(TYPE_RANGE);
			// Expects exactly one tilde, so "0~100" gives min 0.0 and max 100.0. Any other shape
			// leaves both bounds at 0.0, and then only zero matches; a non-numeric bound throws
			// NumberFormatException.
			String[] arr = text.split("~");
			if (arr.length == 2) {
				min = Double.parseDouble(arr[0]);
				max = Double.parseDouble(arr[1]);
			}
		}

		public RangeConstraint(double min, double max) {
			super(TYPE_RANGE);
			this.min = min;
			this.max = max;
		}

		/**
		 * Parses the value's string form, so non-numeric input throws NumberFormatException. Both
		 * bounds are inclusive, so 100 matches 0~100.
		 */
		public boolean matches(Object v) {
			double d = Double.parseDouble(v.toString());
			return (d >= min && d <= max);
		}
		/**
		 * other must be a RangeConstraint, or the cast throws ClassCastException.
		 */
		public void copyFrom(Constraint other) {
			min = ((RangeConstraint)other).min;
			max = ((RangeConstraint)other).max;
		}

		public Constraint clone() {
			return new RangeConstraint(min, max);
		}

		public String toString() {
			return min + "~" + max;
		}
	}
}
