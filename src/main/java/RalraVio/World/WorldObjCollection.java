/*
 * An indexed, growable collection of world objects, with size, get by position, single and bulk
 * add, and clear.
 */
package RalraVio.World;

import java.util.Collection;

public interface WorldObjCollection
{

	public int size();

	public JWorldObj get( int i );

	public void add( JWorldObj obj );

	public void addAll( Collection obs );

	public void clear();
}
