/*
 * Declares a readiness check and a text setter for implementing classes.
 */
package RalraVio.GUI;

public interface ValueAccessor {
    public boolean isReady();

    public void setText(String newText);
}
