/*
 * Gives access to the X and Y axes a curve is plotted against.
 */
package RalraVio.GUI.Curve;

public interface VirtualCurve {
    public JAxis getXAxis();

    public JAxis getYAxis();
}
