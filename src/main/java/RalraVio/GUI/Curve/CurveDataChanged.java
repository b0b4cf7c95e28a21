/*
 * Callback a curve data model calls on each registered listener after its data changes.
 */
package RalraVio.GUI.Curve;

public interface CurveDataChanged {
    public void onDataChanged(CurveDataModel model);
}
