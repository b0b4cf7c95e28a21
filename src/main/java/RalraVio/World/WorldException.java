/*
 * Checked exception with a message, caught by WorldManager2's save, update and delete methods.
 */
package RalraVio.World;

public final class WorldException extends Exception {
    public WorldException(String msg) {
        super(msg);
    }
}
