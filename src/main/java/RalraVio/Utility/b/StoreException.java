/*
 * Checked exception carrying only a message, declared by both Store methods.
 */
package RalraVio.Utility.b;

public final class StoreException extends Exception {

    public StoreException(String message) {
        super(message);
    }

}
