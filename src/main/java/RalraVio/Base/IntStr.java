/*
 * Pairs an int with a display string; toString and compareTo use only the string, so sorting
 * orders by text, while equals needs both parts to match. The static helpers turn a Vector of
 * these pairs into an int, Integer or String array in the Vector's iteration order.
 */
package RalraVio.Base;

import java.util.Iterator;
import java.util.Vector;

public class IntStr implements Comparable {
	public int intX;
	public String strX = "";

	public IntStr() {
		intX = 0;
	}

	public IntStr(int _intx, String _strx) {
		intX = _intx;
		strX = _strx;
	}

	public IntStr(IntStr c) {
		Copy(c);
	}

	public IntStr Clone() {
		return new IntStr(this);
	}

	public void Copy(IntStr c) {
		intX = c.intX;
		strX = c.strX;
	}

	@Override
	public boolean equals(Object o) {
		if (o == null)
			return false;
		if (this == o)
			return true;
		// Any non-null object that is not an IntStr makes this cast throw ClassCastException
		// instead of returning false.
		IntStr os = (IntStr) o;
		if (os.intX == intX && os.strX.equals(strX))
			return true;
		return false;

	}

	public String toString() {
		return strX;
	}

	public static int[] ToIntArray(Vector c) {
		int[] ints = new int[c.size()];
		int i = 0;
		Iterator iterator = c.iterator();
		while (iterator.hasNext()) {
			// Every element must be an IntStr; an empty Vector gives an empty array.
			IntStr istr = (IntStr) iterator.next();
			ints[i] = istr.intX;
			i++;
		}
		return ints;
	}

	public static Integer[] ToIntegerArray(Vector c) {
		Iterator iterator = c.iterator();
		Integer[] ints = new Integer[c.size()];
		int i = 0;
		while (iterator.hasNext()) {
			IntStr istr = (IntStr) iterator.next();
			ints[i] = new Integer(istr.intX);
			i++;
		}
		return ints;
	}

	public static String[] ToStringArray(Vector c) {
		String[] strs = new String[c.size()];
		int i = 0;
		Iterator iterator = c.iterator();
		while (iterator.hasNext()) {
			IntStr istr = (IntStr) iterator.next();
			strs[i] = istr.strX;
			i++;
		}
		return strs;
	}

	public static void main(String[] args) {
		Vector v = new Vector();
		// Inserting at index 0 reverses the order, so the demo prints 3 and then 3, 2, 1.
		v.add(0, new IntStr(1, "1"));
		v.add(0, new IntStr(2, "2"));
		v.add(0, new IntStr(3, "3"));
		System.out.println(v.size());
		Iterator iterator = v.iterator();
		while (iterator.hasNext()) {
			System.out.println((IntStr) iterator.next());
		}
	}

	@Override
	public int compareTo(Object a) {
		return strX.compareTo(a.toString());
	}

}
