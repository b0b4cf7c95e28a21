/*
 * Shows or hides a drawing object according to its calculated result. startDriver hides the
 * object, driverIt makes it visible for any non-zero integer result and hides it for zero, and
 * reset shows it again. It adds no properties or archive data beyond the base driver.
 */
package RalraVio.GUI.Driver;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.PropertyValue;
import RalraVio.Base.XProperty;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.DCSDriver;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

public class VisibilityDriver extends DCSDriver {

	/**
	 * -1 marks that no value has been applied yet; startDriver restores it.
	 */
	private int lastValue = -1;

	public VisibilityDriver() {
		iDriverType = 143;
		iDriverMode = 0;
	}

	@Override
	public void startDriver(BaseDrawOb bd) {
		super.startDriver(bd);

		lastValue = -1;
		bd.dispatchProps("", RM.gs("可视"), false);
		bd.getBDA().sourceData.onPropChangedNotify(bd);
	}

	@Override
	public void reset(XProperty bd) {
		bd.dispatchProps("", RM.gs("可视"), true);
	}

	@Override
	public void driverIt(BaseDrawOb bd) {
		Object tmp = calcResult(bd);
		// A null result leaves the current visibility as it is.
		if (tmp != null) {
			int val = PropertyValue.toInt(tmp);
			// Only changes are dispatched; a first result of -1 equals the marker, so the object
			// stays hidden from startDriver until the value changes.
			if (val != lastValue) {
				lastValue = val;
				bd.dispatchProps("", RM.gs("可视"), val != 0);
				bd.getBDA().sourceData.onPropChangedNotify(bd);
			}
		}
	}

	public boolean getPropTbl(PropertiesTblObj tbl) {
		if (tbl == null) {
			return false;
		}

		super.getPropTbl(tbl);
		return true;
	}

	public Object getProp(String classname, String propname) {
		Object ob = super.getProp(classname, propname);
		if (ob != null) {
			return ob;
		}

		return null;
	}

	public boolean dispatchProps(String classname, String propname, Object value) {
		if (value == null) {
			return false;
		}

		if (super.dispatchProps(classname, propname, value)) {
			return true;
		}

		return true;
	}

	public boolean Copy(Object object, boolean bUndo) {
		super.Copy(object, bUndo);

		return true;
	}

	public Object Clone(boolean bUndo) {
		VisibilityDriver ob = new VisibilityDriver();
		ob.Copy(this, true);

		return ob;
	}

	public void Load(XArchive ar, int ver, int flag) {
		super.Load(ar, ver, flag);
	}

	public void Save(XArchive ar, int ver, int flag) {
		super.Save(ar, ver, flag);
	}
}
