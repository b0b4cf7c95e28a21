/*
 * Contract a curve display implements so a controller can add or remove curve items, signal data
 * changes, and apply a new span or axis model.
 */
package RalraVio.GUI.Curve.Controller;

import RalraVio.GUI.Curve.AxisModel;
import RalraVio.GUI.Curve.CurveItem;

public interface ControllableCurveUI{

	public void addCurveItemTo(CurveItem item);

	public void removeCurveItemFrom(CurveItem item);
	
	public void notifyDataChanged(boolean bIFor);
	
	public void onAdjustSpan(long lSpan);
	
	public void onReplaceAxisModel(AxisModel oAxisModel);
	
	public String getUIKey();
}
