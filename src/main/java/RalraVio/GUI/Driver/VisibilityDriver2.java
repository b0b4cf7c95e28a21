/*
 * Shows or hides a drawing object from a boolean driving value and dispatches the visibility
 * property only when it changes. The object starts hidden, while a null value or reset makes it
 * visible.
 */
package RalraVio.GUI.Driver;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.XProperty;
import RalraVio.Base.PropertyValue;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.DCSDriver;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

public class VisibilityDriver2 extends DCSDriver {

	public VisibilityDriver2() {
		this.iDriverType = 125;
		this.iDriverMode = 0;
	}

	/**
	 * Cached visibility that gates dispatches; it must stay in step with what was last sent to the
	 * object.
	 */
	private boolean visible = false;

	public void startDriver(BaseDrawOb bd) {
		super.startDriver(bd);

		// Starts hidden and notifies at once, so the object is not seen before the first value
		// arrives.
		visible = false;
		bd.dispatchProps("", RM.gs("可视"), false);
		bd.getBDA().sourceData.onPropChangedNotify(bd); 
	}

	public void reset(XProperty xp) {
		visible = true;
		xp.dispatchProps("", RM.gs("可视"), true);
	}

	public void driverIt(BaseDrawOb dd) {
		Object o = calcResult(dd);

		if (o != null) {
			boolean newVisible = PropertyValue.toBoolean(o);
					
			if (newVisible != visible) {
				visible = newVisible;
				dd.dispatchProps("", RM.gs("可视"), visible);
				dd.getBDA().sourceData.onPropChangedNotify(dd); 
			}
		} else {
			// A null result shows the object, and dispatches only once until a value hides it
			// again.
			if (visible) {return;}
			visible = true;
			dd.dispatchProps("", RM.gs("可视"), visible);
			dd.getBDA().sourceData.onPropChangedNotify(dd); 
		}

	}

	public boolean getPropTbl(PropertiesTblObj tbl) {
		if (tbl == null) return false;
		super.getPropTbl(tbl);
		return true;
	}

	public Object getProp(String cat, String name) {
		Object obj = super.getProp(cat, name); 
		if ( obj != null) {
			return obj; 
		} else {
			return null;
		}
	}

	/**
	 * Any non-null property that the superclass does not take is still reported as handled,
	 * although this driver stores nothing.
	 */
	public boolean dispatchProps(String aCat, String name, Object property) {
		if ( property == null) return false;
		if ( super.dispatchProps( aCat, name, property)) {
			return true;
		}

		return true;
	}

	public boolean Copy(Object obj, boolean clonepropertial) {
		super.Copy(obj, clonepropertial);
		return true;
	}

	public Object Clone(boolean yespropertial) {
		VisibilityDriver2 dd = new VisibilityDriver2();
		dd.Copy(this, true);
		return dd;
	}

	public void Load(XArchive alink, int linktype, int linkversion) {
		super.Load(alink, linktype, linkversion);
	}

	public void Save(XArchive alink, int linktype, int linkversion) {
		super.Save(alink, linktype, linkversion);
	}
}
