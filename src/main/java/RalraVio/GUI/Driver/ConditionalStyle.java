/*
 * Holds the settings of one conditional style: an expression, blink and color-change options,
 * hiding of the element or of named children, and flags for continuing past a match or using the
 * style as the default. Its fields are public and are also exposed through the XProperty table,
 * where getProp and dispatchProps map each translated property name to one field. substitute turns
 * the expression into text, either by a direct map lookup or by replacing every map key found in
 * it.
 */
package RalraVio.GUI.Driver;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.XProperty;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;

import java.awt.Color;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class ConditionalStyle implements XProperty {

	/**
	 * Text used by substitute, either as a key for direct lookup or as a template whose map keys
	 * are replaced.
	 */
	public String expression;
	public boolean directLookup;
	public boolean useExpression;
	public boolean allowBlink;
	public Color blinkColor;
	public Color blinkFillColor;
	/**
	 * Blink interval in milliseconds, kept between 200 and 20000 when set through dispatchProps.
	 */
	public int blinkFrequency;
	public boolean allowColorChange;
	public Color changedColor;
	public Color changedFillColor;
	public boolean hideWhenSatisfied;
	/**
	 * Stored as free text; this class does not parse it.
	 */
	public String hiddenChildren;
	public boolean continueOnMatch;
	public boolean useDefault;

	/**
	 * useExpression, directLookup and hiddenChildren are not set here and start as false, false
	 * and null, so substitute returns null until useExpression is turned on.
	 */
	public ConditionalStyle() {
		this.expression = "";
		this.allowBlink = false;
		this.blinkColor = Color.RED;
		this.blinkFillColor = Color.BLACK;
		this.blinkFrequency = 200;
		this.allowColorChange = false;
		this.changedColor = Color.CYAN;
		this.changedFillColor = Color.PINK;
		this.continueOnMatch = false;
		this.useDefault = false;
		this.hideWhenSatisfied = false;
	}

	/**
	 * Copies every field; colors and strings are shared with the source.
	 */
	public void copyFrom(ConditionalStyle other) {
		this.expression = other.expression;
		this.allowBlink = other.allowBlink;
		this.changedColor = other.changedColor;
		this.changedFillColor = other.changedFillColor;
		this.blinkColor = other.blinkColor;
		this.allowColorChange = other.allowColorChange;
		this.blinkFillColor = other.blinkFillColor;
		this.blinkFrequency = other.blinkFrequency;
		this.continueOnMatch = other.continueOnMatch;
		this.useDefault = other.useDefault;
		this.hideWhenSatisfied = other.hideWhenSatisfied;
		this.hiddenChildren = other.hiddenChildren;
		this.useExpression = other.useExpression;
		this.directLookup = other.directLookup;
	}

	// replaces every key of the map occurring in the expression by its value
	public String substitute(HashMap variables) {
		// Results by case: if useExpression is off, null; with directLookup, the map value stored
		// under the whole expression, or null if there is none; with an empty expression, an empty
		// string.
		if (!this.useExpression) {
			return null;
		}
		if (this.directLookup) {
			return (String) variables.get(this.expression);
		} else if (this.expression.length() == 0) {
			return "";
		} else {
			String result = this.expression;
			Set keys = variables.keySet();
			// Keys are replaced in the map's iteration order. With expression "a+b" and map a→"1",
			// b→"2", the result is "1+2". A null map value makes String.replace throw
			// NullPointerException, and a value that contains another key may be replaced again,
			// depending on that order.
			for (Iterator it = keys.iterator(); it.hasNext();) {
				String key = (String) it.next();
				CharSequence value = (CharSequence) variables.get(key);
				result = result.replace(key, value);
			}
			return result;
		}
	}

	@Override
	public Object getPropConstraintPara(String name) {
		return null;
	}

	@Override
	public boolean getPropTbl(PropertiesTblObj ptblobj) {
		// When useExpression is off, the expression row uses MyResourceManager.Expr as its type
		// instead of a plain string.
		if (this.useExpression) {
			ptblobj.addProp("", MyResourceManager.Expr, "String");
		} else {
			ptblobj.addProp("", MyResourceManager.Expr, MyResourceManager.Expr);
		}
		ptblobj.addProp("", RM.gs("允许闪烁"), "Boolean");
		ptblobj.addProp("", RM.gs("闪烁颜色"), "Color");
		ptblobj.addProp("", RM.gs("闪烁填充色"), "Color");
		ptblobj.addProp("", RM.gs("闪烁频率") + "[ms]", "Integer");
		ptblobj.addProp("", RM.gs("允许颜色变化"), "Boolean");
		ptblobj.addProp("", RM.gs("变化颜色"), "Color");
		ptblobj.addProp("", RM.gs("变化填充色"), "Color");
		ptblobj.addProp("", RM.gs("条件满足时隐藏元件"), "Boolean");
		ptblobj.addProp("", RM.gs("隐藏子元件"), "String");
		ptblobj.addProp("", RM.gs("继续"), "Boolean");
		ptblobj.addProp("", RM.gs("缺省"), "Boolean");
		return false;
	}

	/**
	 * Unknown names give null; the category argument is not used.
	 */
	public Object getProp(String category, String name) {
		if (name.equals(MyResourceManager.Expr)) {
			return this.expression;
		}
		if (name.equals(RM.gs("允许闪烁"))) {
			return Boolean.valueOf(this.allowBlink);
		}
		if (name.equals(RM.gs("闪烁颜色"))) {
			return this.blinkColor;
		}
		if (name.equals(RM.gs("闪烁填充色"))) {
			return this.blinkFillColor;
		}
		// The "[ms]" suffix must match the name registered in getPropTbl.
		if (name.equals(RM.gs("闪烁频率") + "[ms]")) {
			return Integer.valueOf(this.blinkFrequency);
		}
		if (name.equals(RM.gs("允许颜色变化"))) {
			return Boolean.valueOf(this.allowColorChange);
		}
		if (name.equals(RM.gs("变化颜色"))) {
			return this.changedColor;
		}
		if (name.equals(RM.gs("变化填充色"))) {
			return this.changedFillColor;
		}
		if (name.equals(RM.gs("继续"))) {
			return Boolean.valueOf(this.continueOnMatch);
		}
		if (name.equals(RM.gs("缺省"))) {
			return Boolean.valueOf(this.useDefault);
		}
		if (name.equals(RM.gs("条件满足时隐藏元件"))) {
			return Boolean.valueOf(this.hideWhenSatisfied);
		}
		if (name.equals(RM.gs("隐藏子元件"))) {
			return this.hiddenChildren;
		}
		return null;
	}

	/**
	 * Each branch casts the value to the field's type, so a wrong type throws ClassCastException
	 * and a null value throws NullPointerException; unknown names return false.
	 */
	public boolean dispatchProps(String category, String name, Object value) {
		if (name.equals(MyResourceManager.Expr)) {
			this.expression = value.toString();
		} else if (name.equals(RM.gs("允许闪烁"))) {
			this.allowBlink = ((Boolean) value).booleanValue();
		} else if (name.equals(RM.gs("闪烁颜色"))) {
			this.blinkColor = (Color) value;
		} else if (name.equals(RM.gs("闪烁填充色"))) {
			this.blinkFillColor = (Color) value;
		} else if (name.equals(RM.gs("闪烁频率") + "[ms]")) {
			this.blinkFrequency = ((Integer) value).intValue();
			// Clamps the interval: 50 becomes 200 and 30000 becomes 20000.
			if (this.blinkFrequency < 200) {
				this.blinkFrequency = 200;
			} else if (this.blinkFrequency > 20000) {
				this.blinkFrequency = 20000;
			}
		} else if (name.equals(RM.gs("允许颜色变化"))) {
			this.allowColorChange = ((Boolean) value).booleanValue();
		} else if (name.equals(RM.gs("变化颜色"))) {
			this.changedColor = (Color) value;
		} else if (name.equals(RM.gs("变化填充色"))) {
			this.changedFillColor = (Color) value;
		} else if (name.equals(RM.gs("继续"))) {
			this.continueOnMatch = ((Boolean) value).booleanValue();
		} else if (name.equals(RM.gs("缺省"))) {
			this.useDefault = ((Boolean) value).booleanValue();
		} else if (name.equals(RM.gs("条件满足时隐藏元件"))) {
			this.hideWhenSatisfied = ((Boolean) value).booleanValue();
		} else if (name.equals(RM.gs("隐藏子元件"))) {
			this.hiddenChildren = value.toString();
		} else {
			return false;
		}
		return true;
	}
}
