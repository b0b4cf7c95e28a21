/*
 * Root of the annotation types. Subclasses must attach to a draw object and paint behind and in
 * front of it within a rectangle. The property methods default to reporting no table, no value and
 * no handled edit.
 */
package RalraVio.GUI.annotation;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.XProperty;
import RalraVio.GUI.BaseDrawOb;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

//Annotation类族的基类

public abstract class AnnotationBase implements XProperty {

	public abstract void attach(BaseDrawOb ob);
	public abstract void drawBackground(BaseDrawOb ob, Graphics2D gs, Rectangle2D rect);
	public abstract void drawForeground(BaseDrawOb ob, Graphics2D gs, Rectangle2D rect);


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


}
