/*
 * Implements the world object collection on top of a List, either a new Vector or a list passed in
 * by the caller.
 */
package RalraVio.World;

import java.util.Collection;
import java.util.List;
import java.util.Vector;

public final class WorldObjList implements WorldObjCollection
{

	List items = null;
	public WorldObjList()
	{
		items = new Vector();
	}

	/**
	 * Wraps the given list without copying it, so changes made through either this object or the
	 * caller's list are seen by both. A null list makes every later call throw a
	 * NullPointerException.
	 */
	public WorldObjList( List items )
	{
		this.items = items;
	}

	public int size()
	{
		return items.size();
	}

	public JWorldObj get( int i )
	{
		// The element is cast on the way out. Because addAll accepts any Collection, an element
		// that is not a JWorldObj fails with a ClassCastException only when it is read here.
		return (JWorldObj) items.get( i );
	}

	public void add( JWorldObj obj )
	{
		items.add( obj );
	}

	public void addAll( Collection obs )
	{
		items.addAll( obs );
	}

	public void clear()
	{
		items.clear();
	}
}
