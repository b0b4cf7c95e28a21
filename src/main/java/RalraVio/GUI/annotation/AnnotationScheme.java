/*
 * Base for one named way of annotating a draw object. Subclasses supply reset, attaching and the
 * two drawing passes, and the property methods report nothing unless overridden.
 * AnnotationProvider keeps several of these and resets each one when it is activated.
 */
package RalraVio.GUI.annotation;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.XProperty;
import RalraVio.GUI.BaseDrawOb;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

public abstract class AnnotationScheme implements XProperty {

	String name = "";

	/** 
	 * Constructor for AnnotationScheme.
	 */
	public AnnotationScheme() {
		super();
	}

	/** 
	 * Constructor for AnnotationScheme.
	 */
	public AnnotationScheme(String nm) {
		super();
		this.name = nm; 
	}

	/**
	 * Called from AnnotationProvider.resetAll on every stored scheme, whether or not it is the
	 * current one.
	 */
	public abstract void reset();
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


	/** Returns the name.
	 * @return String
	 */
	public String getName() {
		return name;
	}

	/** Sets the name.
	 * @param name The name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

}
