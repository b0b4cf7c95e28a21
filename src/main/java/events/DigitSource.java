/*
 * Methods a digit source offers to attach and detach DigitListener callbacks.
 */
package events;

public interface DigitSource {
    void addDigitValueChangedListner(DigitListener listener);
    void removeDigitValueChangedListner(DigitListener listener);
}
