/*
 * Base for pointer handlers on a draw object, given the frame, panel and point of each press,
 * release, drag or hover. Every event hook and property method defaults to reporting nothing
 * handled, and onClose does nothing. The menu name is kept for callers to read and set.
 */
package RalraVio.GUI.annotation;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.XProperty;
import RalraVio.GUI.BaseDrawOb;

import java.awt.Point;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * @pattern		它是一个类模式类
 */

public abstract class PopupHandler implements XProperty {
	
	//名字
	protected String  menuName ;
	
	public boolean onPress(BaseDrawOb ob, JFrame obflt,JPanel panel,Point pt)
	{
		return false ;
	}
	
	public boolean onRelease(BaseDrawOb ob, JFrame obflt,JPanel panel,Point pt)
	{
	    return false;
	}
	
	public boolean onDrag(BaseDrawOb ob, JFrame obflt,JPanel panel,Point pt)
	{
	    return false;
	}
	
	//rollover 时
	public boolean onHover(BaseDrawOb ob, JFrame obflt,JPanel panel,Point pt)
	{
	    return false;
	}
	
	public String getMenuName(){
		return menuName;
	}
	
	public void setMenuName(String name){
		menuName = name; 
	}

	public boolean getPropTbl(PropertiesTblObj prop) {
		return false;
	}

	public Object getProp(String ObjNodeRID, String PropRID) {
		return null;
	}

	public boolean dispatchProps(String ObjNodeRID, String PropRID, Object Value) {
		return false;
	}

	public Object getPropConstraintPara(String ConstraintName) {
		return null;
	}

	public void onClose() {
	}

}
