/*
 * Holds the settings of one annotation: a condition text, one of nine placement areas with pixel
 * offsets, a kind (text, icon or custom), the text, color and font, an icon name, and an active
 * flag. The property-table protocol exposes these settings: getPropTbl registers the rows, getProp
 * and dispatchProps read and write them by localized name, and getPropConstraintPara supplies the
 * choice lists for the enum rows. Copy and Clone duplicate the settings but not the active flag or
 * ownerRef.
 */
package RalraVio.GUI.Driver;

import RalraVio.Base.ExpressionParser;
import RalraVio.Base.IXClone;
import RalraVio.Base.IntStr;
import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.XProperty;
import RalraVio.GUI.XUIConst;

import com.zalnovia.toolkits.utils.RM;

import java.awt.Color;
import java.awt.Font;
import java.util.Vector;

public final class AnnotationProps implements XProperty, IXClone {
	/**
	 * Area codes run row by row, left to right, from 0 to 8; for example, AREA_MID_RIGHT is 5.
	 */
	public final static int AREA_TOP_LEFT = 0;
	public final static int AREA_TOP_CENTER = 1;
	public final static int AREA_TOP_RIGHT = 2;
	public final static int AREA_MID_LEFT = 3;
	public final static int AREA_CENTER = 4;
	public final static int AREA_MID_RIGHT = 5;
	public final static int AREA_BOTTOM_LEFT = 6;
	public final static int AREA_BOTTOM_CENTER = 7;
	public final static int AREA_BOTTOM_RIGHT = 8;

	public final static int TYPE_TEXT = 0;
	public final static int TYPE_ICON = 1;
	public final static int TYPE_CUSTOM = 2;

	public String condition = "";
	public int area = AREA_TOP_LEFT;
	public int offsetX = 0;
	public int offsetY = 0;

	/**
	 * The default kind is icon with an empty iconName, which getProp reports as the localized
	 * no-resource placeholder.
	 */
	public int type = TYPE_ICON;
	public String iconName = "";

	public String text = "";
	public Color color = Color.red;
	public Font font = XUIConst.systemFont;

	public boolean active = false;

	/**
	 * Copy never sets this field, so a clone starts with null here.
	 */
	public ExpressionParser.CompiledExpr ownerRef = null;

	/**
	 * Returns true only when the flag actually changes, so a caller can tell a real switch from a
	 * repeated call.
	 */
	public boolean setActive(boolean bActive) {
		if (this.active != bActive) {
			this.active = bActive;
			return true;
		}
		return false;
	}

	public void activate() {
		this.active = true;
	}

	public void deactivate() {
		this.active = false;
	}

	/**
	 * Adds nine rows under one group. The type, icon-name and area rows take internal enum
	 * constraints whose choices come from getPropConstraintPara, and the type row is also marked
	 * to refresh.
	 */
	public boolean getPropTbl(PropertiesTblObj tbl) {
		tbl.addProp(RM.gs("标注设置"), RM.gs("标注条件"), "String");
		tbl.addProp(RM.gs("标注设置"), RM.gs("标注类型"), "Integer")
				.setInternalEnumIntConstraint().setneedrefresh();
		tbl.addProp(RM.gs("标注设置"), RM.gs("标注文字内容"), "String");
		tbl.addProp(RM.gs("标注设置"), RM.gs("标注文字颜色"), "Color");
		tbl.addProp(RM.gs("标注设置"), RM.gs("标注文字字体"), "Font");
		tbl.addProp(RM.gs("标注设置"), RM.gs("标注图标名称"), "String")
				.setInternalEnumStringConstraint();
		tbl.addProp(RM.gs("标注设置"), RM.gs("标注区域"), "Integer")
				.setInternalEnumIntConstraint();
		tbl.addProp(RM.gs("标注设置"), RM.gs("标注区域X偏移"), "Integer");
		tbl.addProp(RM.gs("标注设置"), RM.gs("标注区域Y偏移"), "Integer");
		return true;
	}

	/**
	 * The name is compared with each localized key in turn, and an unknown name gives null. The
	 * int fields are returned boxed as Integer.
	 */
	public Object getProp(String subOb, String name) {
		if (name.equals(RM.gs("标注类型"))) {
			return type;
		} else if (name.equals(RM.gs("标注条件"))) {
			return condition;
		} else if (name.equals(RM.gs("标注文字内容"))) {
			return text;
		} else if (name.equals(RM.gs("标注文字颜色"))) {
			return color;
		} else if (name.equals(RM.gs("标注文字字体"))) {
			return font;
		} else if (name.equals(RM.gs("标注图标名称"))) {
			// An empty icon name is shown as the placeholder; dispatchProps turns that placeholder
			// back into an empty string.
			if (iconName.length() == 0)
				return RM.gs("无资源");
			else
				return iconName;
		} else if (name.equals(RM.gs("标注区域"))) {
			return area;
		} else if (name.equals(RM.gs("标注区域X偏移"))) {
			return offsetX;
		} else if (name.equals(RM.gs("标注区域Y偏移"))) {
			return offsetY;
		}
		return null;
	}

	/**
	 * Each value is cast without a check, so a value of the wrong class throws ClassCastException
	 * and a null value throws NullPointerException. An unknown name returns false and changes
	 * nothing.
	 */
	public boolean dispatchProps(String subOb, String name, Object val) {
		if (name.equals(RM.gs("标注类型"))) {
			this.type = ((Integer) val).intValue();
		} else if (name.equals(RM.gs("标注条件"))) {
			this.condition = val.toString();
		} else if (name.equals(RM.gs("标注文字内容"))) {
			this.text = val.toString();
		} else if (name.equals(RM.gs("标注文字颜色"))) {
			this.color = (Color) val;
		} else if (name.equals(RM.gs("标注文字字体"))) {
			this.font = (Font) val;
		} else if (name.equals(RM.gs("标注图标名称"))) {
			if (val.toString().equals(RM.gs("无资源")))
				this.iconName = "";
			else
				this.iconName = val.toString();
		} else if (name.equals(RM.gs("标注区域"))) {
			this.area = ((Integer) val).intValue();
		} else if (name.equals(RM.gs("标注区域X偏移"))) {
			this.offsetX = ((Integer) val).intValue();
		} else if (name.equals(RM.gs("标注区域Y偏移"))) {
			this.offsetY = ((Integer) val).intValue();
		} else {
			return false;
		}
		return true;
	}

	/**
	 * The enum choices are Vectors of IntStr code/label pairs in ascending code order. Icon names
	 * come from the image library's list 0.
	 */
	public Object getPropConstraintPara(String name) {
		if (name.equals(RM.gs("标注类型"))) {
			Vector v = new Vector();
			v.add(new IntStr(TYPE_TEXT, RM.gs("文字标注")));
			v.add(new IntStr(TYPE_ICON, RM.gs("图标标注")));
			v.add(new IntStr(TYPE_CUSTOM, RM.gs("用户自定义标注")));
			return v;
		} else if (name.equals(RM.gs("标注图标名称"))) {
			return ImageLibrary.getInstance().listNames(0);
		} else if (name.equals(RM.gs("标注图元名称"))) {
			return ImageLibrary.getInstance().listNames(1);
		} else if (name.equals(RM.gs("标注区域"))) {
			Vector v = new Vector();
			v.add(new IntStr(AREA_TOP_LEFT, RM.gs("左上")));
			v.add(new IntStr(AREA_TOP_CENTER, RM.gs("上中")));
			v.add(new IntStr(AREA_TOP_RIGHT, RM.gs("右上")));
			v.add(new IntStr(AREA_MID_LEFT, RM.gs("左中")));
			v.add(new IntStr(AREA_CENTER, RM.gs("中心")));
			v.add(new IntStr(AREA_MID_RIGHT, RM.gs("右中")));
			v.add(new IntStr(AREA_BOTTOM_LEFT, RM.gs("左下")));
			v.add(new IntStr(AREA_BOTTOM_CENTER, RM.gs("下中")));
			v.add(new IntStr(AREA_BOTTOM_RIGHT, RM.gs("右下")));
			return v;
		}
		return null;
	}

	/**
	 * This is a shallow copy, so the Color and Font references are shared with the source. The big
	 * flag is ignored and the method returns false in every case.
	 */
	public boolean Copy(Object o, boolean big) {
		AnnotationProps annoProps = (AnnotationProps) o;
		this.area = annoProps.area;
		this.offsetX = annoProps.offsetX;
		this.offsetY = annoProps.offsetY;

		this.iconName = annoProps.iconName;

		this.condition = annoProps.condition;
		this.type = annoProps.type;
		this.text = annoProps.text;
		this.color = annoProps.color;
		this.font = annoProps.font;
		return false;
	}

	public Object Clone(boolean big) {
		AnnotationProps annoProps = new AnnotationProps();
		annoProps.Copy(this, true);
		return annoProps;
	}
}
