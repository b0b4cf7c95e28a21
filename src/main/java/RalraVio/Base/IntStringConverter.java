/*
 * Maps integer ids to names by scanning a private copy of id and name pairs; convert returns the
 * name of the first pair whose id matches.
 */
package RalraVio.Base;

import java.util.Iterator;
import java.util.Vector;

public final class IntStringConverter implements Converter {

	private Vector entries;
	
	public IntStringConverter (Vector arg) {
		entries = new Vector();
		entries.addAll(arg);
	}
	
	/**
	 * Each row's first element must print as an int, and its second element is the name.
	 */
	public IntStringConverter (Object arg [][]) {
		entries = new Vector();
		for (int i = 0; i < arg.length; ++i) {
			entries.add(new IntStr(Integer.parseInt(arg[i][0].toString()),arg[i][1].toString()));
		}
	}
	
	public IntStringConverter (int ids[], String names[]) {
		entries = new Vector();
		for (int i = 0; i < ids.length; ++i) {
			entries.add(new IntStr(ids[i],names[i]));
		}
	}
	
	/**
	 * arg must be an Integer; with duplicate ids, the first one wins.
	 */
	public Object convert (Object arg) {
		for (Iterator it = entries.iterator(); it.hasNext();) {
			IntStr is = (IntStr) it.next();
			if (is.intX == ((Integer)arg).intValue()) 
				return is.strX;
		}
		// null means the id is not in the list
		return null;
	}
	
	public String getDescription() {
		return "";
	}
}
