/*
 * Sets one color of a drawing object from an ordered list of conditions. The driver type picks the
 * line, fill or text color. startDriver records that color as the fallback and classifies each
 * condition's expression, so it must run before driverIt. driverIt takes the color of the first
 * condition that evaluates true, or the fallback, and writes it to the object only when it differs
 * from the last color written. The condition list is edited as one property, deep-copied on
 * assignment, and saved after the base driver data.
 */
package RalraVio.GUI.Driver;

import RalraVio.Base.ExpressionParser;
import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.PropertyValue;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.DCSDriver;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.univers.interfaces.XArchive;

import java.awt.Color;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MultiConditionColorDriver extends DCSDriver {

	/**
	 * Color the object had at start; used when no condition holds.
	 */
	private Color baseColor = null;
	/**
	 * Last color written by driverIt; null before the first write.
	 */
	private Color lastAppliedColor = null;
	private MultiConditionColors colorConfig = new MultiConditionColors();

	public MultiConditionColorDriver(int type) {
		super();
		this.iDriverType = type;
		this.iDriverMode = 0;
	}

	public MultiConditionColors getMultiConditionColorConfig() {
		return this.colorConfig;
	}

	@Override
	public void startDriver(BaseDrawOb varPropProvider) {
		super.startDriver(varPropProvider);
		Object baseObj = null;
		// Types 144, 145 and 146 map to the line, fill and text color; any other type leaves
		// baseColor unchanged.
		switch (this.iDriverType) {
			case 144:
				baseObj = varPropProvider.getProp("", MyResourceManager.LineColor);
				break;
			case 145:
				baseObj = varPropProvider.getProp("", MyResourceManager.FillColor);
				break;
			case 146:
				baseObj = varPropProvider.getProp("", MyResourceManager.TextColor);
				break;
		}
		if (baseObj != null) {
			this.baseColor = (Color) baseObj;
		}

		int len = colorConfig.size();
		for (int i = 0; i < len; i++) {
			MultiConditionColor cond = colorConfig.get(i);
			cond.bIsVar = isVar(cond.driverExpr);
		}
	}

	@Override
	public void driverIt(BaseDrawOb obj) {
		int len = colorConfig.size();

		// the first satisfied condition wins, otherwise the original color is used
		Color resultColor = this.baseColor;
		// Example: with conditions [x>1 → red, y>2 → blue], x = 0 and y = 5, the first is false
		// and the second true, so blue is used. A null result is skipped like a false one.
		for (int i = 0; i < len; i++) {
			MultiConditionColor cond = colorConfig.get(i);
			Object varObj = cond.calcResult(obj);
			if (varObj == null) {
				continue;
			}
			if (PropertyValue.toBoolean(varObj)) {
				resultColor = cond.getColor();
				break;
			}
		}

		// Because lastAppliedColor starts as null, the first call always writes. If resultColor is
		// null, lastAppliedColor stays null, so the write and the notification repeat on every
		// call. For types other than 144 to 146, nothing is written but the notification is still
		// sent.
		if (this.lastAppliedColor == null || !this.lastAppliedColor.equals(resultColor)) {
			switch (this.iDriverType) {
				case 144:
					obj.dispatchProps("", MyResourceManager.LineColor, resultColor);
					break;
				case 145:
					obj.dispatchProps("", MyResourceManager.FillColor, resultColor);
					break;
				case 146:
					obj.dispatchProps("", MyResourceManager.TextColor, resultColor);
					break;
			}
			this.lastAppliedColor = resultColor;
			obj.getBDA().sourceData.onPropChangedNotify(obj);
		}
	}

	@Override
	public boolean getPropTbl(PropertiesTblObj ptblobj) {
		if (ptblobj == null) {
			return false;
		}
		// Base rows go into a helper table so that the expression row can be removed before
		// merging; each condition carries its own expression.
		PropertiesTblObj ptblobjAssist = new PropertiesTblObj();
		super.getPropTbl(ptblobjAssist);
		ptblobjAssist.addProp(this.getDriverName(),
				MyResourceManager.CC_MultiConditionColor,
				MyResourceManager.CC_MultiConditionColor,
				0);
		ptblobjAssist.RemoveProp(MyResourceManager.Expr);
		ptblobj.combinePropTbl(ptblobjAssist);
		return true;
	}

	@Override
	public Object getProp(String category, String name) {
		Object obj = super.getProp(category, name);
		if (obj != null) {
			return obj;
		}
		if (name.equals(MyResourceManager.CC_MultiConditionColor)) {
			return this.colorConfig;
		}
		return null;
	}

	@Override
	public boolean dispatchProps(String category, String name, Object value) {
		if (value == null) {
			return false;
		}
		if (super.dispatchProps(category, name, value)) {
			return true;
		}
		// copy clones each condition, so later edits to the passed list do not reach this driver.
		if (name.equals(MyResourceManager.CC_MultiConditionColor)) {
			MultiConditionColors e = (MultiConditionColors) value;
			this.colorConfig.copy(e);
			return true;
		}
		// Any other non-null value is also reported as handled.
		return true;
	}

	@Override
	public boolean Copy(Object obj, boolean flag) {
		super.Copy(obj, flag);
		MultiConditionColorDriver newcolor = (MultiConditionColorDriver) obj;
		this.colorConfig.copy(newcolor.colorConfig);
		return true;
	}

	@Override
	public Object Clone(boolean flag) {
		// The new instance uses the same driver type and keeps the ID.
		MultiConditionColorDriver ret = new MultiConditionColorDriver(this.iDriverType);
		ret.Copy(this, true);
		return ret;
	}

	@Override
	public void Load(XArchive xa, int maxver, int ver) {
		super.Load(xa, maxver, ver);
		// The list is read after the base data, matching the order in Save.
		this.colorConfig.Load(xa);
	}

	@Override
	public void Save(XArchive xa, int maxver, int ver) {
		super.Save(xa, maxver, ver);
		this.colorConfig.Save(xa);
	}

	@Override
	public Vector getVarList() {
		int len = this.colorConfig.size();
		Vector vec = new Vector();
		for (int i = 0; i < len; i++) {
			MultiConditionColor cond = this.colorConfig.get(i);
			// Variables from all conditions are concatenated, so a name used in several conditions
			// appears several times.
			vec.addAll(ExpressionParser.extractVariables(cond.driverExpr));
		}
		return vec;
	}

	@Override
	public void varRepalce(String originalName, String newName) {
		int len = this.colorConfig.size();
		for (int i = 0; i < len; i++) {
			// Example: renaming T1 to T2 turns "T1+T10+a.T1" into "T2+T10+a.T1", since T10
			// continues with a word character and a.T1 follows a dot. Unicode word classes count
			// non-ASCII letters as name characters, and quoteReplacement keeps $ and \ in the new
			// name literal.
			MultiConditionColor cond = this.colorConfig.get(i);
			// Only whole names change, not the same text inside a longer name.
			cond.driverExpr = Pattern.compile("(?<![\\w.])" + Pattern.quote(originalName) + "(?!\\w)",
					Pattern.UNICODE_CHARACTER_CLASS).matcher(cond.driverExpr)
					.replaceAll(Matcher.quoteReplacement(newName));
		}
	}

}
