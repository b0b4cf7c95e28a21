package RalraVio.Base;

/**
 * Receives a string value.
 */
public interface ValueCallback {
    /**
     * Has one abstract method, so a lambda can implement it.
     */
    void accept(String value);
}
