/*
 * Reads the value of a named property from a given world object and returns it as an Object.
 */
package RalraVio.World;

public interface PropertyAccessor
{

	public Object getProperty( JWorldObj wo, String prop );
}
