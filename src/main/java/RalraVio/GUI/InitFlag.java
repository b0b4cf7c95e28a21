/*
 * One-way flag shared by the whole process: after markInitialized, isInitialized returns true, and
 * nothing here resets it.
 */
package RalraVio.GUI;

public class InitFlag
{
    private static boolean inited = false;

    public static boolean isInitialized()
    {
        return inited;
    }

    public static void markInitialized()
    {
        inited = true;
    }
}
