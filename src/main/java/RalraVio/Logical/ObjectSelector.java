/*
 * Shared, lazily created registry of NamedFunctionSet items that tracks one current item and tells
 * every registered Refreshable when the selection is set or changes.
 */
package RalraVio.Logical;

import java.util.Iterator;
import java.util.Vector;

public final class ObjectSelector {
	private Vector items = new Vector();
	private static ObjectSelector selector;
	private Vector listeners = new Vector();
	private NamedFunctionSet current;

	private ObjectSelector() {
	}
	
	public static ObjectSelector getInstance() {
		if (selector == null)
			selector = new ObjectSelector();
		return selector;
	}
	
	/**
	 * An item equal to one already held is ignored, even when isCur is true, so it does not become
	 * current.
	 */
	public void addItem(NamedFunctionSet item, boolean isCur) {
		if (items.contains(item))
			return;
		items.add(item);
		if (isCur) {
			setCurrent(item);
		}
	}
	
	public NamedFunctionSet getCurrent() {
		return this.current;
	}
	
	/**
	 * Notifies listeners on every call, even when item is already current or null.
	 */
	public void setCurrent(NamedFunctionSet item) {
		this.current = item;
		for (Iterator iter = listeners.iterator(); iter.hasNext();) {
			((Refreshable)iter.next()).refresh();
		}
	}
	
	/**
	 * Unlike setCurrent, an unknown name or an already current set changes nothing and notifies
	 * nobody; the first set with the name wins.
	 */
	public void selectByName(String name) {
		NamedFunctionSet fu = null;
		for (Iterator iter = this.items.iterator(); iter.hasNext();) {
			NamedFunctionSet set = (NamedFunctionSet) iter.next();
			if (set.getName().equals(name)) {
				fu = set;
				break;
			}
		}
		if (fu == null)
			return;
		if (this.current != null && this.current.equals(fu))
			return;
		this.current = fu;
		for (Iterator iter = listeners.iterator(); iter.hasNext();) {
			((Refreshable)iter.next()).refresh();
		}
	}
	
	public void addListener(Refreshable listener) {
		this.listeners.add(listener);
	}
	
	public void removeListener(Refreshable listener) {
		this.listeners.remove(listener);
	}
}
