/*
 * Callback for item additions, removals and range changes in curve collections.
 */
package RalraVio.GUI.Curve;

public interface CurveItemsListener {
    public void itemAdded(CurveItems itemsource);

    public void itemRemoved(CurveItems itemsource);

    public void rangeChanged(double[] newrange);
}
