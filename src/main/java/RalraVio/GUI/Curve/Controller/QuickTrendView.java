/*
 * Visible trend window as start and end fractions, defaulting to the full 0 to 1.
 */
package RalraVio.GUI.Curve.Controller;

public final class QuickTrendView{
	
	public float fStartRate	= 0f;
	public float fEndRate	= 1f;
	
	public void reset(){
		fStartRate	= 0f;
		fEndRate	= 1f;
	}
	
	public float length(){
		return fEndRate - fStartRate;
	}
	
}
