/*
 * An empty class with no fields or methods, so its instances carry only their identity.
 */
package RalraVio.World;

public class WorldMarker
{
}
