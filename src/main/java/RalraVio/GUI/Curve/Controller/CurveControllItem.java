/*
 * A curve item that also carries a UI name (empty by default, never null unless set so), the
 * ControllableCurveUI it is attached to, and an integer bit number. All three are plain fields
 * with getters and setters and no validation.
 */
package RalraVio.GUI.Curve.Controller;

import RalraVio.GUI.Curve.CurveItem;

public final class CurveControllItem extends CurveItem{
	
	private String				uiName	= "";
	private ControllableCurveUI	controllableCurveUI;
	private int					bitNum	= 0;
	
	public CurveControllItem(){
		
	}
	
	public void setBitNum(int iBitNum){
		bitNum = iBitNum;
	}
	
	public void setControllableCurveUI(ControllableCurveUI controllableCurveUI){
		this.controllableCurveUI = controllableCurveUI;
	}
	
	public ControllableCurveUI getControllableCurveUI(){
		return this.controllableCurveUI;
	}
	
	public String getUiName(){
		return uiName;
	}
	
	public void setUiName(String uiName){
		this.uiName = uiName;
	}
	
	public int getBitNum(){
		return bitNum;
	}
	
}
