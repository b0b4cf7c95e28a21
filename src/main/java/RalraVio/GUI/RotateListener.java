/*
 * Declares one callback receiving a drawing object, an int and a double.
 */
package RalraVio.GUI;

public interface RotateListener
{
    void onRotateEvent(final BaseDrawOb p0, final int p1, final double p2);
}
