/*
 * Writes the driver's calculated result into a drawing object's text, optionally only on the first
 * scan after start. driverIt compares against the last text it sent, so the object is updated and
 * its bounds reported only on change, and a null result clears the text once. The scanOnce option
 * is exposed as a Boolean property, copied, and archived after the base driver data.
 */
package RalraVio.GUI.Driver;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.DCSDriver;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.geom.Rectangle2D;
import java.io.IOException;

public class ScanOnceDriver extends DCSDriver {

	private String lastText = "";
	private boolean scanOnce = false;

	/**
	 * Reset by startDriver, so a scan-once driver runs again after each restart.
	 */
	private boolean bFirstScan = true;

	public ScanOnceDriver() {
		iDriverType = 122;
		iDriverMode = 1;
	}

	@Override
	public void startDriver(BaseDrawOb bd) {
		bFirstScan = true;
		super.startDriver(bd);
	}

	@Override
	public void driverIt(BaseDrawOb bd) {
		if (scanOnce) {
			if (bFirstScan == false) {
				return;
			}
			bFirstScan = false;
		}

		Object tmp = calcResult(bd);
		if (tmp != null) {
			if (lastText.equals(tmp.toString()) == false) {
				lastText = tmp.toString();
				// The bounds are read before the text changes and passed to the notification along
				// with the new content.
				Object tmp2 = bd.getProp("", MyResourceManager.AdjustBound);
				bd.dispatchProps("", MyResourceManager.TextContent, lastText);
				bd.getBDA().sourceData.onPropChangedNotify(bd, (Rectangle2D) tmp2);
			}
		} else {
			// The text is already empty, so a repeated null result sends nothing.
			if (lastText.length() == 0) {
				return;
			}

			lastText = "";
			Object tmp2 = bd.getProp("", MyResourceManager.AdjustBound);
			bd.dispatchProps("", MyResourceManager.TextContent, lastText);
			bd.getBDA().sourceData.onPropChangedNotify(bd, (Rectangle2D) tmp2);
		}
	}

	public boolean getPropTbl(PropertiesTblObj tbl) {
		if (tbl == null) {
			return false;
		}

		super.getPropTbl(tbl);
		tbl.addProp(getDriverName(), RM.gs("仅扫描一次"), "Boolean");

		return true;
	}

	public Object getProp(String classname, String propname) {
		Object ob = super.getProp(classname, propname);
		if (ob != null) {
			return ob;
		}

		if (propname.equals(RM.gs("仅扫描一次"))) {
			return scanOnce;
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

		// This must be the same localized key used in getPropTbl and getProp, or the value is
		// never stored.
		if (propname.equals(RM.gs("仅扫描一次"))) {
			scanOnce = ((Boolean) value).booleanValue();
			return true;
		}

		return false;
	}

	public boolean Copy(Object object, boolean bUndo) {
		super.Copy(object, bUndo);
		scanOnce = ((ScanOnceDriver) object).scanOnce;

		return true;
	}

	public Object Clone(boolean bUndo) {
		ScanOnceDriver ob = new ScanOnceDriver();
		ob.Copy(this, true);

		return ob;
	}

	public void Load(XArchive ar, int ver, int flag) {
		super.Load(ar, ver, flag);

		// Archives written below this flag value carry no scanOnce, so it stays false when loading
		// them; Save always writes it.
		if (flag >= 0x01d5) {
			try {
				scanOnce = ar.readBoolean();
			} catch (IOException ioe) {
			}
		}
	}

	public void Save(XArchive ar, int ver, int flag) {
		super.Save(ar, ver, flag);

		try {
			ar.writeBoolean(scanOnce);
		} catch (IOException ioe) {
		}
	}
}
