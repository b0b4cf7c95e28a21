/*
 * Callback that receives a new minimum and maximum value range.
 */
package RalraVio.GUI.Curve;

public interface RangeListener {

  void onRangeChanged(double minV, double maxV);
}
