/*
 * Lists UI keys and resolves a key to its controllable curve UI.
 */
package RalraVio.GUI.Curve.Controller;

public interface CurveUIRegistry{

	public String[ ] getUIKeys();
	
	public ControllableCurveUI getControllableCurveUI(String s);
}
