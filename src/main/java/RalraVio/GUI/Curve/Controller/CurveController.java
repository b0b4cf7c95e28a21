/*
 * Contract for a curve controller that also satisfies XProperty and IXStorage: it lists its items,
 * can be cloned or copied, started and stopped, and records data.
 */
package RalraVio.GUI.Curve.Controller;

import RalraVio.Base.XProperty;

import com.zalnovia.univers.interfaces.IXStorage;

public interface CurveController extends XProperty,IXStorage{

	public CurveControllItem[]	enumCurveItems();
	/**
	 * CurveControllerFactory.getController hands out the result of this call, never the registered
	 * prototype itself.
	 */
	public CurveController		Clone();
	public void	Copy(CurveController oSrc);
	public void	start	();
	public void	stop	();
	public void saveCurveData(long lTime);
	public void manualRecordGo();
	public void manualRecordStop();
	public void startDataTransffer();
	public void endDataTransffer();
	public void saveClip(String name);
}
