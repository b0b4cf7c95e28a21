/*
 * Holds shared world constants, here a default type value of zero.
 */
package RalraVio.World;

public final class WorldConstants
{
	public static final int DEFAULT_TYPE = 0;
}
