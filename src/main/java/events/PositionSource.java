/*
 * Source that registers position listeners and reports its current value.
 */
package events;

public interface PositionSource {
    void addPositionListener(PositionListener listener);
    void removePositionListener(PositionListener listener);
    double getValue();
}
