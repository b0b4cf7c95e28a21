/*
 * Base for objects that produce the label text of a draw object.
 */
package RalraVio.GUI.annotation;

import RalraVio.GUI.BaseDrawOb;

/**
 * @pattern		这是一个模式类
 * @bearings 	用于绘制Label
 */

public abstract class Labeler {

	public Labeler() {
		super();
	}
	
	public abstract String getLabel(BaseDrawOb ob);

}
