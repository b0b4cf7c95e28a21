/*
 * Drives the blinking of a drawing object from a condition. startDriver records the object's color
 * and hands the blink settings to the object. driverIt evaluates the driver's expression and
 * switches blinking on or off only when the result changes. While blinking, animationDriver
 * advances a tick counter and toggles the object every blinkFrequency ticks, and reset writes the
 * recorded color back. The frequency, colors and blink type are editable properties; Copy and
 * Clone carry them over, and Save and Load write and read them in one fixed order.
 */
package RalraVio.GUI.Driver;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.PropertyChangeNotifier;
import RalraVio.Base.PropertyValue;
import RalraVio.Base.XProperty;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.DCSDriver;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.Color;
import java.io.IOException;

public class BlinkDriver extends DCSDriver {
	/**
	 * Number of animationDriver ticks between toggles; dispatchProps ignores values above 9999.
	 */
	private int blinkFrequency = 5;
	private int blinkCounter = 0;
	private Color blinkLineColor = Color.RED;
	private Color blinkFillColor = Color.YELLOW;
	/**
	 * True while the object is blinking; driverIt, setBlinking and reset change it, and
	 * animationDriver does nothing while it is false.
	 */
	private boolean blinking = false;
	/**
	 * Blink types handed to the object through setBlinkInfo; the default is the fill type.
	 */
	public static final int BLINK_TYPE_LINE = 0;
	public static final int BLINK_TYPE_FILL = 1;
	private int blinkType = BLINK_TYPE_FILL;
	/**
	 * Color read when the driver starts, written back by reset.
	 */
	private Color originalColor = Color.RED;

	public BlinkDriver() {
		super();
		this.iDriverType = 110;
		this.iDriverMode = 0;
	}

	/**
	 * Prefers the line color and falls back to the text color; the value is cast to Color, so a
	 * property of another type throws ClassCastException.
	 */
	@Override
	public void startDriver(BaseDrawOb obj) {
		super.startDriver(obj);
		Object colorObj = obj.getProp("", MyResourceManager.LineColor);
		if (colorObj == null) {
			colorObj = obj.getProp("", MyResourceManager.TextColor);
		}
		this.originalColor = (Color) colorObj;
		obj.setBlinkInfo(this.blinkType, this.blinkFillColor, this.blinkLineColor);
	}

	@Override
	public void reset(XProperty obj) {
		// Writes originalColor back into whichever color property the object has, line color
		// first. In the text-color case it then keeps the text color read before that write as the
		// new originalColor; when neither property exists, originalColor becomes null.
		Color colorObj = (Color) obj.getProp("", MyResourceManager.LineColor);
		if (colorObj == null) {
			colorObj = (Color) obj.getProp("", MyResourceManager.TextColor);
			if (colorObj != null) {
				obj.dispatchProps("", MyResourceManager.TextColor, this.originalColor);
			}
			this.originalColor = colorObj;
		} else {
			obj.dispatchProps("", MyResourceManager.LineColor, this.originalColor);
		}
		((BaseDrawOb) obj).clearBlink();
		// Clearing the flag and the counter makes the next blink start a full interval from zero.
		this.blinking = false;
		this.blinkCounter = 0;
	}

	/**
	 * Called once per animation tick. Example: with blinkFrequency 5 the counter reaches 5 on
	 * ticks 5, 10 and 15, so Blink runs on those ticks and the counter restarts at 0; a frequency
	 * of 1 toggles on every tick.
	 */
	@Override
	public void animationDriver(XProperty obj, PropertyChangeNotifier nf) {
		if (!this.blinking) {
			return;
		}

		// toggle once every blinkFrequency animation ticks
		this.blinkCounter += 1;
		if (this.blinkCounter == this.blinkFrequency) {
			this.blinkCounter = 0;
			((BaseDrawOb) obj).Blink();
			nf.onPropChangedNotify(obj);
		}
	}

	@Override
	public void driverIt(BaseDrawOb obj) {
		// A null result stops any blinking and clears the flag, so the object does not keep
		// blinking on a missing value.
		Object varObj = this.calcResult(obj);
		if (varObj == null) {
			if (blinking) {
				obj.clearBlink();
				obj.getBDA().sourceData.onPropChangedNotify(obj);
				this.blinking = false;
			}
			return;
		}

		boolean bTrue = PropertyValue.toBoolean(varObj);

		// Acting only on a change keeps blinkIt and the change notification from repeating on
		// every evaluation that gives the same result.
		if (this.blinking != bTrue) {
			if (!bTrue) {
				obj.clearBlink();
				obj.getBDA().sourceData.onPropChangedNotify(obj);
			} else {
				obj.blinkIt();
				obj.getBDA().sourceData.onPropChangedNotify(obj);
			}
			this.blinking = bTrue;
		}
	}

	/**
	 * Same switch as driverIt, but the state comes from the caller and a caller-supplied notifier
	 * replaces the object's source data.
	 */
	public void setBlinking(XProperty pi, PropertyChangeNotifier nf, boolean blink) {
		if (this.blinking != blink) {
			if (!blink) {
				((BaseDrawOb) pi).clearBlink();
				nf.onPropChangedNotify(pi);
			} else {
				((BaseDrawOb) pi).blinkIt();
				nf.onPropChangedNotify(pi);
			}
			this.blinking = blink;
		}
	}

	@Override
	public boolean getPropTbl(PropertiesTblObj ptblobj) {
		if (ptblobj == null) {
			return false;
		}
		// Base driver properties come first, then the four blink settings under the blink-driver
		// category.
		super.getPropTbl(ptblobj);
		ptblobj.addProp(MyResourceManager.CC_BlinkDriver, RM.gs("闪烁类型"), "",
				RM.gs("此项用于为设定绘图对象闪烁类型."),
				"<X2_GUI_BASEDRAW_TAG>", RM.gs("闪烁类型"), 0);
		ptblobj.addProp(MyResourceManager.CC_BlinkDriver, RM.gs("闪烁频率[100ms]"), "",
				RM.gs("此项用于为设定绘图对象闪烁频率，单位是百毫秒，即每多少个百毫秒闪烁一次。."),
				"<X2_GUI_BASEDRAW_TAG>", "Integer", 0);
		ptblobj.addProp(MyResourceManager.CC_BlinkDriver, RM.gs("闪烁线颜色"), "",
				RM.gs("闪烁线颜色."),
				"<X2_GUI_BASEDRAW_RADIAN>", "Color", 0);
		ptblobj.addProp(MyResourceManager.CC_BlinkDriver, RM.gs("闪烁填充色"), "",
				RM.gs("闪烁填充色."),
				"<X2_GUI_BASEDRAW_RADIAN>", "Color", 0);
		return true;
	}

	@Override
	public Object getProp(String group, String name) {
		// Names handled by the base driver take priority; here the frequency name is built from
		// the translated word plus the "[100ms]" suffix.
		Object value = super.getProp(group, name);
		if (value != null) {
			return value;
		} else if (name.equals(RM.gs("闪烁频率") + "[100ms]")) {
			return Integer.valueOf(this.blinkFrequency);
		} else if (name.equals(RM.gs("闪烁线颜色"))) {
			return this.blinkLineColor;
		} else if (name.equals(RM.gs("闪烁填充色"))) {
			return this.blinkFillColor;
		} else if (name.equals(RM.gs("闪烁类型"))) {
			return this.blinkType;
		}
		return null;
	}

	@Override
	public boolean dispatchProps(String group, String name, Object value) {
		// Null values are refused before any lookup, so this method cannot clear a property.
		if (value == null) {
			return false;
		}
		if (super.dispatchProps(group, name, value)) {
			return true;
		}

		if (name.equals(RM.gs("闪烁频率") + "[100ms]")) {
			int maxCnt = ((Integer) value).intValue();
			// A value above 9999 is ignored but still reported as handled; no lower bound is
			// applied here.
			if (maxCnt > 9999) {
				return true;
			}
			this.blinkFrequency = maxCnt;
		} else if (name.equals(RM.gs("闪烁线颜色"))) {
			this.blinkLineColor = (Color) value;
		} else if (name.equals(RM.gs("闪烁填充色"))) {
			this.blinkFillColor = (Color) value;
		} else if (name.equals(RM.gs("闪烁类型"))) {
			this.blinkType = ((Integer) value).intValue();
		} else {
			return false;
		}
		return true;
	}

	@Override
	public boolean Copy(Object obj, boolean p_bKeepID) {
		// Copies only the configured settings; runtime state (blinking, counter, originalColor)
		// keeps the new instance's values.
		super.Copy(obj, p_bKeepID);
		BlinkDriver obj2 = (BlinkDriver) obj;
		this.blinkFrequency = obj2.blinkFrequency;
		this.blinkLineColor = obj2.blinkLineColor;
		this.blinkFillColor = obj2.blinkFillColor;
		this.blinkType = obj2.blinkType;
		return true;
	}

	@Override
	public Object Clone(boolean p_bKeepID) {
		BlinkDriver ret = new BlinkDriver();
		// The copy is made with the keep-ID flag set to true.
		ret.Copy(this, true);
		return ret;
	}

	@Override
	public void Load(XArchive xa, int version1, int version2) {
		try {
			// Fields are read in the order Save writes them. An IOException or
			// ClassNotFoundException ends reading silently and leaves the remaining fields at
			// their previous values.
			super.Load(xa, version1, version2);
			this.blinkFrequency = xa.readInt();
			this.blinkLineColor = ((Color) xa.readObject());
			this.blinkFillColor = ((Color) xa.readObject());
			// the blink type is only stored from version 233 on
			if (version2 >= 233) {
				// Older archives keep the current blink type, which is the fill type by default.
				this.blinkType = xa.readInt();
			}
		} catch (ClassNotFoundException e) {
		} catch (IOException e) {
		}
	}

	@Override
	public void Save(XArchive xa, int version1, int version2) {
		try {
			super.Save(xa, version1, version2);
			xa.writeInt(this.blinkFrequency);
			xa.writeObject(this.blinkLineColor);
			xa.writeObject(this.blinkFillColor);
			// blinkType is written on every save, after the two colors.
			xa.writeInt(this.blinkType);
		} catch (IOException e) {
		}
	}
}
