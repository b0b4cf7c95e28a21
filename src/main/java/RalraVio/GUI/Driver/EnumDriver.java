/*
 * Turns the numeric result of the driver's expression into display text by looking it up in an
 * id-to-string table, and writes that text into the driven object's text content. lastValue
 * remembers the last value shown, so a new value is pushed only when the result changes, and -1
 * marks both the initial state and a missing result. The table is edited through the property
 * table, copied by Copy, and saved after the base driver state.
 */
package RalraVio.GUI.Driver;

import RalraVio.Base.IntStringList;
import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.PropertyValue;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.DCSDriver;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.geom.Rectangle2D;

/**
 * 用于生成枚举值显示的驱动对象
 */
public class EnumDriver extends DCSDriver {
	/**
	 * A result that converts to -1 matches this sentinel and is never shown; for example, the
	 * results null and then -1 produce no update.
	 */
	private int lastValue = -1; // 上一个扫描点对应的值

	private IntStringList enumTable = new IntStringList();

	/**
	 * The caller treats a null return as a value with no entry in the table.
	 */
	private String lookupText(int value) {
		return enumTable.getStringById(value);
	}

	public EnumDriver() {
		iDriverType = 120;
		iDriverMode = 0;
	}

	public void startDriver(BaseDrawOb dob) {
		super.startDriver(dob);
	}

	/**
	 * 按当前值更新显示文字
	 */
	public void driverIt(BaseDrawOb dob) {
		Object pri_result = calcResult(dob);
		if (pri_result != null) {
			int nVal = PropertyValue.toInt(pri_result);
			if (lastValue != nVal) {
				lastValue = nVal;
				String v = lookupText(lastValue);
				Object prop_Adjust = null;
				// The bounds are read before the text is replaced and are passed to the change
				// notification.
				prop_Adjust = dob.getProp("", MyResourceManager.AdjustBound);
				// A value missing from the table is shown as the localized abnormal-value text.
				if (v == null) {
					dob.dispatchProps("", MyResourceManager.TextContent, RM.gs("异常值"));
				} else {
					dob.dispatchProps("", MyResourceManager.TextContent, v);
				}

				dob.getBDA().sourceData.onPropChangedNotify(dob,
						(Rectangle2D) prop_Adjust);
			}
		} else {
			// After a missing result, the abnormal text is written only once. For example, the
			// results 3, null, null show the text for 3, then the abnormal text, and then do
			// nothing.
			if (lastValue == -1) {
				return;
			}
			lastValue = -1;
			Object prop_Adjust = null;
			prop_Adjust = dob.getProp("", MyResourceManager.AdjustBound);
			dob.dispatchProps("", MyResourceManager.TextContent, RM.gs("异常值"));
			dob.getBDA().sourceData.onPropChangedNotify(dob,
					(Rectangle2D) prop_Adjust);
		}
	}

	/**
	 * 获取可编辑属性分类(可选)
	 */
	public boolean getPropTbl(PropertiesTblObj tbl) {
		if (tbl == null)
			return false;
		super.getPropTbl(tbl);
		tbl.addProp(getDriverName(), RM.gs("枚举设置"),
				RM.gs("此项用于为设定属性驱动."), MyResourceManager.EnumDef);
		return true;
	}

	public java.lang.Object getProp(String subOb, String name) {
		// Properties of the base driver take precedence over the enum table.
		Object obj = super.getProp(subOb, name);
		if (obj != null)
			return obj;
		if (name.equals(RM.gs("枚举设置"))) {
			return enumTable;
		}
		return null;
	}

	public boolean dispatchProps(String subOb, String name, Object val) {
		if (val == null)
			return false;
		if (super.dispatchProps(subOb, name, val))
			return true;
		if (name.equals(RM.gs("枚举设置"))) {
			// The entries are copied into the existing table rather than replacing it, so the
			// object that getProp returns stays the one this driver holds.
			enumTable.copyFrom((IntStringList) val);
			return true;
		}
		return false;
	}

	/**
	 * lastValue is not copied, so a clone shows its first value as a change.
	 */
	public boolean Copy(Object o, boolean big) {
		super.Copy(o, big);
		EnumDriver drv = (EnumDriver) o;
		enumTable.copyFrom(drv.enumTable);
		return true;
	}

	public Object Clone(boolean big) {
		EnumDriver o = new EnumDriver();
		o.Copy(this, true);
		return o;
	}

	public void Load(XArchive ar, int format, int iVer) {
		super.Load(ar, format, iVer);
		// The read order must match Save: base state first, then the table.
		enumTable.Load(ar);
	}

	public void Save(XArchive ar, int format, int iVer) {
		super.Save(ar, format, iVer);
		enumTable.Save(ar);
	}
}
