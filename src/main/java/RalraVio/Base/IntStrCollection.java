/*
 * Wraps a Vector of IntStr items and flattens it, in item order, into arrays of ints, Integers or
 * strings. The Vector constructor keeps the given vector itself, so changes show through both, and
 * every item must be an IntStr for the array methods to work.
 */
package RalraVio.Base;

import java.util.Iterator;
import java.util.Vector;

public class IntStrCollection{
	
	private Vector items = new Vector();

	public IntStrCollection(){}

	public IntStrCollection(Vector v){
		this.items = v;
	}

	public Vector getItems(){
		return items;
	}

	public IntStrCollection addItems(Vector vec){
		items.addAll(vec);
		return this;
	}

	public int[] toIntArray(){
		int[] ret = new int[items.size()];
		int i=0;
		for (Iterator it = items.iterator(); it.hasNext();) {
			IntStr o = (IntStr) it.next();
			ret[i] = o.intX;
			i++;
		}
		return ret;
	}

	public Integer[] toIntegerArray(){
		Integer[] ret = new Integer[items.size()];
		int i = 0;
		for (Iterator it = items.iterator(); it.hasNext();) {
			IntStr o = (IntStr) it.next();
			ret[i] = new Integer(o.intX);
			i++;
		}
		return ret;
	}

	public String[] toStringArray(){
		String[] ret = new String[items.size()];
		int i=0;
		for (Iterator it = items.iterator(); it.hasNext();) {
			IntStr tmp = (IntStr) it.next();
			ret[i] = tmp.strX;
			i++;
		}
		return ret;
	}

}
