/*
 * Base for behaviour attached to a draw object. Subclasses must report activity and acceptance and
 * react to release, property and selection changes, while the creation and deletion hooks default
 * to doing nothing.
 */
package RalraVio.GUI.annotation;

import RalraVio.Base.Toggleable;
import RalraVio.Base.XProperty;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.World.JWorldObj;

import java.util.Vector;

public abstract class ObjectBehavior implements Toggleable, XProperty {

	public ObjectBehavior() {
		super();
	}
	
	public void onCreate(BaseDrawOb ob) {}
	public abstract boolean isActive();
	public abstract boolean canAccept(BaseDrawOb ob);

	public abstract void onRelease(BaseDrawOb ob);
	public abstract void onPropertyChanged(BaseDrawOb ob, JWorldObj worldobj, String rid, Object data);
	public abstract void onSelectionChanged(BaseDrawOb ob, JWorldObj worldobj, Vector oblist);
	public void onDelete(BaseDrawOb ob) {}

}
