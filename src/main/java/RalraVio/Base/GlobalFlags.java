package RalraVio.Base;

/**
 * used to store certain global flags
 */
public final class GlobalFlags
{
	/**
	 * Shared by the whole process and false until some code sets it.
	 */
	public static boolean enabled = false;
}
