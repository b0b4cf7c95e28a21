/*
 * Recolours a drawing object according to which numeric range its driving value falls in.
 * startDriver records the object's current colour under propName as the default. driverIt maps
 * each new value through the ordered colorRanges list and dispatches the matching colour. reset or
 * a null value brings the default colour back. lastValue and lastRangeIndex cache the previous
 * value and match, so a colour is dispatched and notified only when the matching range changes.
 */
package RalraVio.GUI.Driver;

import RalraVio.Base.JRangeToColorPair;
import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.XProperty;
import RalraVio.Base.ColorPoint;
import RalraVio.Base.PropertyValue;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.DCSDriver;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.Color;

public class ColorRangeDriver extends DCSDriver {

	public ColorRangeDriver(int aDriverType, String propName) {
		this.iDriverType = aDriverType;
		this.iDriverMode = 0;
		this.propName = propName;
	}

	private String propName = "";
	private Color defColor = Color.RED;
	private JRangeToColorPair colorRanges = new JRangeToColorPair();

	private double lastValue = Double.NaN;
	/**
	 * -1 means no range has matched yet or the default colour is showing; together with a NaN
	 * lastValue it marks the reset state.
	 */
	private int lastRangeIndex = -1;

	public void startDriver(BaseDrawOb bd) {
		super.startDriver(bd);
		defColor = (Color)bd.getProp("", propName);
	}

	public void reset(XProperty xp) {
		lastValue = Double.NaN;
		lastRangeIndex = -1;
		xp.dispatchProps("", propName, defColor);
	}

	public void driverIt(BaseDrawOb dd) {
		Object o = calcResult(dd);

		if (o != null) {
			double newValue = PropertyValue.toDouble(o);

			// The first scan skips the equality shortcut, so the first value always reaches the
			// range lookup.
			if (bFirstScan) {
				bFirstScan = false;
			} else {
				// Value changed? no.  nothing to do. 
				if ( lastValue == newValue) return;
			}
			lastValue = newValue;

			// Ranges are inclusive at both ends, with posX as the lower and posY as the upper
			// bound, and the first match wins: with ranges 0..10 and 10..20, a value of 10 takes
			// index 0. If no range matches, the shown colour and lastRangeIndex stay as they were.
			for ( int i = 0; i< colorRanges.getsize(); i++ ) {
				ColorPoint cr = colorRanges.get(i);
				if ( lastValue <= cr.posY && lastValue >= cr.posX) {
					if ( lastRangeIndex == i) return;

					lastRangeIndex = i;
					dd.dispatchProps("", propName, cr.color);
					dd.getBDA().sourceData.onPropChangedNotify(dd);

					return;
				}
			}
		} else {
			// Already in the default state, so there is no repeated dispatch or notification.
			if ( Double.isNaN(lastValue) && lastRangeIndex == -1) { return;}
			lastValue = Double.NaN;
			lastRangeIndex = -1;
			dd.dispatchProps("", propName, defColor);
			dd.getBDA().sourceData.onPropChangedNotify(dd);
		}

	}

	public boolean getPropTbl(PropertiesTblObj tbl) {
		if (tbl == null) return false;
		super.getPropTbl(tbl);
		tbl.addProp(getDriverName(), RM.gs("属性驱动"), MyResourceManager.ColorRange);
		return true;
	}

	public Object getProp(String cat, String name) {
		Object obj = super.getProp(cat, name); 
		if ( obj != null) {
			return obj; 
		} else if ( name.equals(RM.gs("属性驱动"))) {
			return colorRanges;
		} else {
			return null;
		}
	}

  	public boolean dispatchProps(String aCat, String name, Object property) {
		if ( property == null) return false;
		if ( super.dispatchProps( aCat, name, property)) {
			return true;
		}

		// The value is copied into the existing colorRanges object, so the reference returned by
		// getProp stays the one in use.
		if (name.equals(RM.gs("属性驱动"))) {
			JRangeToColorPair jc = (JRangeToColorPair)property;
			colorRanges.Copy(jc);	
			return true;
		} else {
			return false;
		}

	}

  	public boolean Copy(Object obj, boolean clonepropertial) {
		super.Copy(obj, clonepropertial);
		ColorRangeDriver ad = (ColorRangeDriver) obj;
		this.colorRanges.Copy(ad.colorRanges);
		return true;
	}

	public Object Clone(boolean yespropertial) {
		ColorRangeDriver dd = new ColorRangeDriver(this.iDriverType, propName);
		dd.Copy(this, true);
		return dd;
	}

	/**
	 * Range data follows the superclass fields in the archive, and Save writes them in the same
	 * order.
	 */
	public void Load(XArchive alink, int linktype, int linkversion) {
		super.Load(alink, linktype, linkversion);
			colorRanges.Load(alink);
	}

	public void Save(XArchive alink, int linktype, int linkversion) {
		super.Save(alink, linktype, linkversion);

		colorRanges.Save(alink);
	}
}
