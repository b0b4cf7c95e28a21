/*
 * Holds the drawing editor's preferences as public fields and moves them between four places: the
 * configuration server reached through X2.getConfServer(), a property table through the XProperty
 * methods, other EditorSettings instances, and newly created draw objects. loadConfig and
 * saveConfig read and write the same set of keys under one localized group, so a setting survives
 * a restart only if both methods use an identical key string built by RM.gs. getPropTbl declares
 * rows, getProp fills them by name, and dispatchProps writes edits back into the fields. isActive
 * then persists the result. ConfigFlags.enabled is a static flag outside this class, so loading or
 * editing it here affects every reader of that flag.
 */
package com.x3.RalraVio.docview;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.X2;
import RalraVio.Base.XProperty;
import RalraVio.Base.Activatable;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.i18n.GUIGlossary;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.DCSHMI.ZPropertyTable.ConfigFlags;
import com.zalnovia.toolkits.utils.RM;

import java.awt.Color;
import java.awt.Font;
import java.util.Iterator;
import java.util.Vector;

public final class EditorSettings implements Activatable, XProperty {
	/**
	 * Raw Vector of ChangeListener2 callbacks, filled by addListener and walked in insertion order
	 * by notifyListeners.
	 */
	private Vector listeners = new Vector();

	public interface ChangeListener2 {
		public void valueChanged2(String name, Object value);
	}

	/**
	 * Stored in the configuration as an int, 1 for true and 0 for false, like every boolean that
	 * saveConfig writes.
	 */
	public boolean continuousCreate;
	// editor settings
	public boolean showGrid;
	public boolean showTerminals;
	public boolean showCanvasBackground;
	/**
	 * Its configuration and property key is two localized pieces joined by the literal "Ctrl+".
	 * Each method rebuilds it the same way, so changing one concatenation breaks matching in the
	 * others.
	 */
	public boolean allowCtrlCopy = false;
	// selection settings
	public boolean rubberBandSelectsAll = true;
	/**
	 * Not read or written by loadConfig or saveConfig; only copyFrom carries it over.
	 */
	public boolean defaultVisible = true;
	public boolean autoCreateDevice = false;
	public boolean warnOutOfBounds = false;
	/** 多选时属性修改作用于全部选中元件（名称与绑定除外） */
	public boolean batchEdit = true;

	/**
	 * Also serves as the fallback in loadConfig, so 4 remains when the configuration has no stored
	 * size.
	 */
	public int terminalSize = 4;
	public java.awt.Color terminalColor = Color.YELLOW;

	// font and line settings
	public int lineWidth = 1;
	/**
	 * Lines, text, fill, arrow and connection fields from here down are the defaults that
	 * applyToDrawObject pushes onto a draw object. Of these, only lineColor, fillColor and
	 * gradientColor are also loaded and saved.
	 */
	public int lineStyle = 0;
	public Color lineColor = Color.RED;
	public Color textColor = Color.RED;
	public Color selectionBoxColor = Color.GREEN;
	public Color selectionBorderColor = Color.DARK_GRAY;

	public Color multiSelectBoxColor = Color.GREEN;
	public Color multiSelectBaseColor = Color.white;
	public Color editorBackgroundColor = Color.BLACK;

	public int fillStyle = 1;
	public Color fillColor = Color.BLUE;
	public Color gradientColor = Color.white;
	/**
	 * Resolved through RM.gs when the object is constructed, so it holds the localized pattern
	 * name.
	 */
	public String fillPattern = RM.gs("横线填充");
	public int rotateFillAngle = 0;

	/**
	 * Font family comes from RM.getFontType for the given name, in plain style at size 16.
	 */
	public Font textFont = new Font(
			RM.getFontType("YaHei Consolas Hybrid"),
			Font.PLAIN, 16);

	public int terminalType = 0;

	public int connectStyle = 0;
	public int headArrowShape = 0, tailArrowShape = 0;

	/**
	 * Declared short but widened to int when dispatched in applyToDrawObject.
	 */
	public short lineEffect = 0;

	/**
	 * Leaves every field at its declared default; loadConfig must be called to pick up stored
	 * values.
	 */
	public EditorSettings() {
	}
	
	public void addListener(ChangeListener2 l) {
		listeners.add(l);
	}
	
	/**
	 * Calls valueChanged2 on each registered listener with an empty name and the given object;
	 * nothing in this class calls it after a change.
	 */
	public void notifyListeners(Object x) {
		Iterator<ChangeListener2> i = listeners.iterator();
		while(i.hasNext()) {
			ChangeListener2 l = i.next();
			l.valueChanged2("", x);
		}
	}

	/**
	 * Each boolean is read as an int and is true when nonzero. The third argument is the default
	 * for an absent key: showTerminals, rubberBandSelectsAll, autoCreateDevice and the
	 * variable-check flag default to 1, so they come back true on a fresh configuration. Integer
	 * and colour reads pass the current field value as the default, so a missing entry keeps
	 * whatever the field already held.
	 */
	public void loadConfig() {
		continuousCreate = X2.getConfServer().GetConfig(
				RM.gs("编辑设置"),
				RM.gs("编辑时连续创建设备"), 0) != 0;
		showCanvasBackground = X2.getConfServer().GetConfig(
				RM.gs("编辑设置"),
				RM.gs("允许显示画面底板"), 0) != 0;
		showGrid = X2.getConfServer().GetConfig(
				RM.gs("编辑设置"),
				RM.gs("编辑时显示网格"), 0) != 0;
		showTerminals = X2.getConfServer().GetConfig(
				RM.gs("编辑设置"),
				RM.gs("编辑时显示端子"), 1) != 0;
		rubberBandSelectsAll = X2.getConfServer().GetConfig(
				RM.gs("编辑设置"),
				RM.gs("框选元件所有区域确定选中"), 1) != 0;
		autoCreateDevice = X2.getConfServer().GetConfig(
				RM.gs("编辑设置"),
				RM.gs("创建元件时自动创建设备"), 1) != 0;
		allowCtrlCopy = X2.getConfServer().GetConfig(
				RM.gs("编辑设置"),
				RM.gs("允许通过") + "Ctrl+"
						+ RM.gs("鼠标点击复制元件"), 0) != 0;
		warnOutOfBounds = X2.getConfServer().GetConfig(
				RM.gs("编辑设置"),
				RM.gs("元件超出边界时提示"), 0) != 0;
		// Writes a static flag owned by ConfigFlags rather than a field of this object.
		ConfigFlags.enabled = X2.getConfServer().GetConfig(
				RM.gs("编辑设置"),
				RM.gs("允许变量检查"), 1) != 0;
		// The field is declared at the end of the class; declaration order does not matter for use
		// inside methods.
		warnOnRemoveEvent = X2.getConfServer().GetConfig(
				RM.gs("编辑设置"),
				RM.gs("移除事件响应或驱动时给出提示"), 0) != 0;
		terminalColor = X2.getConfServer().GetConfig(
				RM.gs("编辑设置"),
				RM.gs("端子颜色"), terminalColor);
		terminalSize = X2.getConfServer().GetConfig(
				RM.gs("编辑设置"),
				RM.gs("端子大小"), terminalSize);
		lineColor = X2.getConfServer().GetConfig(
				RM.gs("编辑设置"), MyResourceManager.LineColor,
				lineColor);
		fillColor = X2.getConfServer().GetConfig(
				RM.gs("编辑设置"), MyResourceManager.FillColor,
				fillColor);
		gradientColor = X2.getConfServer().GetConfig(
				RM.gs("编辑设置"), MyResourceManager.GradiantColor,
				gradientColor);
		selectionBoxColor = X2.getConfServer().GetConfig(
				RM.gs("编辑设置"),
				RM.gs("选择框颜色"), selectionBoxColor);
		selectionBorderColor = X2.getConfServer().GetConfig(
				RM.gs("编辑设置"),
				RM.gs("选择框边缘颜色"), selectionBorderColor);
		multiSelectBoxColor = X2.getConfServer().GetConfig(
				RM.gs("编辑设置"),
				RM.gs("多重选择框颜色"), multiSelectBoxColor);
		editorBackgroundColor = X2.getConfServer().GetConfig(
				RM.gs("编辑设置"),
				RM.gs("精灵编辑器背景颜色"), editorBackgroundColor);
		multiSelectBaseColor = X2.getConfServer().GetConfig(
				RM.gs("编辑设置"),
				RM.gs("多重选择框基准元件颜色"), multiSelectBaseColor);
	}

	/** Activation after a property edit stores the preferences. */
	public boolean isActive() {
		// Because saveConfig always returns true, activation always reports success after writing
		// every setting.
		return saveConfig();
	}

	/**
	 * Writes exactly the keys loadConfig reads. Booleans go out as 1 or 0 so that loadConfig's
	 * nonzero test restores them, for example showGrid true is stored as 1 and read back as 1 !=
	 * 0, which is true.
	 */
	public boolean saveConfig() {
		if (continuousCreate)
			X2.getConfServer().SetConfig(
					RM.gs("编辑设置"),
					RM.gs("编辑时连续创建设备"), 1);
		else
			X2.getConfServer().SetConfig(
					RM.gs("编辑设置"),
					RM.gs("编辑时连续创建设备"), 0);
		if (showGrid)
			X2.getConfServer().SetConfig(
					RM.gs("编辑设置"),
					RM.gs("编辑时显示网格"), 1);
		else
			X2.getConfServer().SetConfig(
					RM.gs("编辑设置"),
					RM.gs("编辑时显示网格"), 0);
		if (showTerminals)
			X2.getConfServer().SetConfig(
					RM.gs("编辑设置"),
					RM.gs("编辑时显示端子"), 1);
		else
			X2.getConfServer().SetConfig(
					RM.gs("编辑设置"),
					RM.gs("编辑时显示端子"), 0);
		if (rubberBandSelectsAll)
			X2.getConfServer().SetConfig(
					RM.gs("编辑设置"),
					RM.gs("框选元件所有区域确定选中"), 1);
		else
			X2.getConfServer().SetConfig(
					RM.gs("编辑设置"),
					RM.gs("框选元件所有区域确定选中"), 0);

		if (allowCtrlCopy)
			X2.getConfServer().SetConfig(
					RM.gs("编辑设置"),
					RM.gs("允许通过") + "Ctrl+"
							+ RM.gs("鼠标点击复制元件"), 1);
		else
			X2.getConfServer().SetConfig(
					RM.gs("编辑设置"),
					RM.gs("允许通过") + "Ctrl+"
							+ RM.gs("鼠标点击复制元件"), 0);

		if (autoCreateDevice)
			X2.getConfServer().SetConfig(
					RM.gs("编辑设置"),
					RM.gs("创建元件时自动创建设备"), 1);
		else
			X2.getConfServer().SetConfig(
					RM.gs("编辑设置"),
					RM.gs("创建元件时自动创建设备"), 0);

		if (ConfigFlags.enabled)
			X2.getConfServer().SetConfig(
					RM.gs("编辑设置"),
					RM.gs("允许变量检查"), 1);
		else
			X2.getConfServer().SetConfig(
					RM.gs("编辑设置"),
					RM.gs("允许变量检查"), 0);

		if (showCanvasBackground)
			X2.getConfServer().SetConfig(
					RM.gs("编辑设置"),
					RM.gs("允许显示画面底板"), 1);
		else
			X2.getConfServer().SetConfig(
					RM.gs("编辑设置"),
					RM.gs("允许显示画面底板"), 0);

		if (warnOutOfBounds)
			X2.getConfServer().SetConfig(
					RM.gs("编辑设置"),
					RM.gs("元件超出边界时提示"), 1);
		else
			X2.getConfServer().SetConfig(
					RM.gs("编辑设置"),
					RM.gs("元件超出边界时提示"), 0);

		if (warnOnRemoveEvent)
			X2.getConfServer().SetConfig(
					RM.gs("编辑设置"),
					RM.gs("移除事件响应或驱动时给出提示"), 1);
		else
			X2.getConfServer().SetConfig(
					RM.gs("编辑设置"),
					RM.gs("移除事件响应或驱动时给出提示"), 0);

		// Integer and colour values are handed to SetConfig as they are, with no conversion.
		X2.getConfServer().SetConfig(
				RM.gs("编辑设置"),
				RM.gs("端子大小"), terminalSize);
		X2.getConfServer().SetConfig(
				RM.gs("编辑设置"),
				RM.gs("端子颜色"), terminalColor);
		X2.getConfServer().SetConfig(
				RM.gs("编辑设置"), MyResourceManager.LineColor,
				lineColor);
		X2.getConfServer().SetConfig(
				RM.gs("编辑设置"), MyResourceManager.FillColor,
				fillColor);
		X2.getConfServer().SetConfig(
				RM.gs("编辑设置"), MyResourceManager.GradiantColor,
				gradientColor);
		X2.getConfServer().SetConfig(
				RM.gs("编辑设置"),
				RM.gs("选择框颜色"), selectionBoxColor);
		X2.getConfServer().SetConfig(
				RM.gs("编辑设置"),
				RM.gs("选择框边缘颜色"), selectionBorderColor);
		X2.getConfServer().SetConfig(
				RM.gs("编辑设置"),
				RM.gs("多重选择框颜色"), multiSelectBoxColor);
		X2.getConfServer().SetConfig(
				RM.gs("编辑设置"),
				RM.gs("多重选择框基准元件颜色"), multiSelectBaseColor);
		X2.getConfServer().SetConfig(
				RM.gs("编辑设置"),
				RM.gs("精灵编辑器背景颜色"), editorBackgroundColor);
		return true;
	}

	/**
	 * Copies only these eight settings. Every other field, including the listener list, starts
	 * from its declared initializer, so terminal, selection and drawing settings are not carried
	 * over.
	 */
	public EditorSettings(EditorSettings rst) {
		continuousCreate = rst.continuousCreate;
		showGrid = rst.showGrid;
		showTerminals = rst.showTerminals;
		allowCtrlCopy = rst.allowCtrlCopy;
		showCanvasBackground = rst.showCanvasBackground;
		editorBackgroundColor = rst.editorBackgroundColor;
		warnOutOfBounds = rst.warnOutOfBounds;
		warnOnRemoveEvent = rst.warnOnRemoveEvent;
	}

	/**
	 * Pushes each drawing default into the target through its own dispatchProps with an empty
	 * group. The property names are a mix of MyResourceManager constants, GUIGlossary constants
	 * and RM.gs keys, and each must match what the draw object recognises.
	 */
	public void applyToDrawObject(BaseDrawOb bdo) {
		bdo.dispatchProps("", MyResourceManager.LineColor, lineColor);
		bdo.dispatchProps("", MyResourceManager.TextColor, textColor);
		bdo.dispatchProps("", MyResourceManager.TextFont, textFont);
		bdo.dispatchProps("", MyResourceManager.FillColor, fillColor);
		bdo.dispatchProps("", MyResourceManager.LineWidth, lineWidth);
		bdo.dispatchProps("", RM.gs("线特殊效果"), (int) lineEffect);
		bdo.dispatchProps("", MyResourceManager.LineStyle, lineStyle);
		bdo.dispatchProps("", MyResourceManager.FillStyle, fillStyle);
		bdo.dispatchProps("", MyResourceManager.GradiantColor, gradientColor);
		bdo.dispatchProps("", MyResourceManager.StyleFill, fillPattern);
		bdo.dispatchProps("", RM.gs("旋转填充角度"),
				rotateFillAngle);
		bdo.dispatchProps("", RM.gs("首端箭头形状"),
				headArrowShape);
		bdo.dispatchProps("", RM.gs("末端箭头形状"),
				tailArrowShape);
		bdo.dispatchProps("", GUIGlossary.TerminalType, terminalType);
		bdo.dispatchProps("", GUIGlossary.ConnectStyle, connectStyle);
	}

	/**
	 * Copies the editor-level settings but not the drawing defaults such as lineColor or textFont,
	 * not the listeners and not the static ConfigFlags.enabled.
	 */
	public void copyFrom(EditorSettings rst) {
		continuousCreate = rst.continuousCreate;
		showGrid = rst.showGrid;
		showTerminals = rst.showTerminals;
		terminalSize = rst.terminalSize;
		terminalColor = rst.terminalColor;
		rubberBandSelectsAll = rst.rubberBandSelectsAll;
		allowCtrlCopy = rst.allowCtrlCopy;
		showCanvasBackground = rst.showCanvasBackground;
		defaultVisible = rst.defaultVisible;
		autoCreateDevice = rst.autoCreateDevice;
		selectionBoxColor = rst.selectionBoxColor;
		selectionBorderColor = rst.selectionBorderColor;
		multiSelectBoxColor = rst.multiSelectBoxColor;
		multiSelectBaseColor = rst.multiSelectBaseColor;
		editorBackgroundColor = rst.editorBackgroundColor;
		warnOutOfBounds = rst.warnOutOfBounds;
		warnOnRemoveEvent = rst.warnOnRemoveEvent;
	}

	// interface XProperty
	public boolean getPropTbl(PropertiesTblObj obj) {
		// The type names passed here ("Boolean", "Integer", "Color") line up with the casts in
		// dispatchProps. A row edited with another value type would fail there.
		obj.addProp(RM.gs("编辑设置"),
				RM.gs("编辑时连续创建设备"), "Boolean");
		obj.addProp(RM.gs("编辑设置"),
				RM.gs("编辑时显示网格"), "", "Boolean");
		obj.addProp(RM.gs("编辑设置"),
				RM.gs("编辑时显示端子"), "", "Boolean");
		obj.addProp(RM.gs("编辑设置"),
				RM.gs("框选元件所有区域确定选中"), "", "Boolean");
		obj.addProp(RM.gs("编辑设置"),
				RM.gs("允许通过") + "Ctrl+"
						+ RM.gs("鼠标点击复制元件"), "", "Boolean");
		obj.addProp(RM.gs("端子设置"),
				RM.gs("端子大小"), "", "Integer");
		obj.addProp(RM.gs("端子设置"),
				RM.gs("端子颜色"), "", "Color");

		obj.addProp(RM.gs("选择框设置"),
				RM.gs("选择框颜色"), "", "Color");
		obj.addProp(RM.gs("选择框设置"),
				RM.gs("多重选择框颜色"), "", "Color");
		obj.addProp(RM.gs("选择框设置"),
				RM.gs("多重选择框基准元件颜色"), "", "Color");
		obj.addProp(RM.gs("编辑设置"),
				RM.gs("精灵编辑器背景颜色"), "", "Color");
		obj.addProp(RM.gs("编辑设置"),
				RM.gs("元件超出边界时提示"), "", "Boolean");
		obj.addProp(RM.gs("编辑设置"),
				RM.gs("移除事件响应或驱动时给出提示"), "", "Boolean");
		return true;
	}

	/**
	 * No property has constraint parameters; null is returned for every name.
	 */
	public Object getPropConstraintPara(String propName) {
		return null;
	}

	/**
	 * Matches on the name alone and ignores the group; an unrecognised name yields null. Booleans
	 * are returned boxed, and the ternaries do not change the value.
	 */
	public Object getProp(String group, String name) {

		if (name.equals(RM.gs("编辑时连续创建设备"))) {
			return continuousCreate ? true : false;
		} else if (name.equals(RM.gs("编辑时显示网格"))) {
			return showGrid ? true : false;
		} else if (name.equals(RM.gs("允许显示画面底板"))) {
			return showCanvasBackground ? true : false;
		} else if (name.equals(RM.gs("编辑时显示端子"))) {
			return showTerminals ? true : false;
		} else if (name.equals(RM.gs("框选元件所有区域确定选中"))) {
			return rubberBandSelectsAll ? true : false;
		} else if (name.equals(RM.gs("允许变量检查"))) {
			return ConfigFlags.enabled ? true : false;
		} else if (name.equals(RM.gs("允许通过") + "Ctrl+"
				+ RM.gs("鼠标点击复制元件"))) {
			return allowCtrlCopy ? true : false;
		} else if (name.equals(RM.gs("端子大小"))) {
			return terminalSize;
		} else if (name.equals(RM.gs("端子颜色"))) {
			return terminalColor;
		} else if (name.equals(RM.gs("选择框颜色"))) {
			return selectionBoxColor;
		} else if (name.equals(RM.gs("选择框边缘颜色"))) {
			return selectionBorderColor;
		} else if (name.equals(RM.gs("多重选择框颜色"))) {
			return multiSelectBoxColor;
		} else if (name.equals(RM.gs("多重选择框基准元件颜色"))) {
			return multiSelectBaseColor;
		} else if (name.equals(RM.gs("精灵编辑器背景颜色"))) {
			return editorBackgroundColor;
		} else if (name.equals(RM.gs("元件超出边界时提示"))) {
			return warnOutOfBounds ? true : false;
		} else if (name.equals(RM.gs("移除事件响应或驱动时给出提示"))) {
			return warnOnRemoveEvent ? true : false;
		}

		return null;
	}

	/**
	 * Like getProp, it matches on the name only. The value is cast to the field's type, so a value
	 * of the wrong type raises ClassCastException, and a null value for a boolean or int field
	 * raises NullPointerException on unboxing. Nothing is saved or announced here; persistence
	 * happens when isActive runs saveConfig.
	 */
	public boolean dispatchProps(String group, String name, Object value) {
		if (name.equals(RM.gs("编辑时连续创建设备")))
			continuousCreate = (Boolean) value;
		else if (name.equals(RM.gs("编辑时显示网格")))
			showGrid = (Boolean) value;
		else if (name.equals(RM.gs("编辑时显示端子")))
			showTerminals = (Boolean) value;
		else if (name.equals(RM.gs("允许变量检查")))
			ConfigFlags.enabled = (Boolean) value;
		else if (name.equals(RM.gs("元件超出边界时提示")))
			warnOutOfBounds = (Boolean) value;
		else if (name.equals(RM.gs("允许通过") + "Ctrl+"
				+ RM.gs("鼠标点击复制元件")))
			allowCtrlCopy = (Boolean) value;
		else if (name.equals(RM.gs("元件超出边界时提示")))
			warnOutOfBounds = (Boolean) value;
		else if (name.equals(RM.gs("端子大小")))
			terminalSize = (Integer) value;
		else if (name.equals(RM.gs("框选元件所有区域确定选中")))
			rubberBandSelectsAll = (Boolean) value;
		else if (name.equals(RM.gs("移除事件响应或驱动时给出提示")))
			warnOnRemoveEvent = (Boolean) value;
		else if (name.equals(RM.gs("端子颜色")))
			terminalColor = (Color) value;
		else if (name.equals(RM.gs("允许显示画面底板")))
			showCanvasBackground = (Boolean) value;
		else if (name.equals(RM.gs("选择框颜色")))
			selectionBoxColor = (Color) value;
		else if (name.equals(RM.gs("选择框边缘颜色")))
			selectionBorderColor = (Color) value;
		else if (name.equals(RM.gs("多重选择框颜色")))
			multiSelectBoxColor = (Color) value;
		else if (name.equals(RM.gs("多重选择框基准元件颜色")))
			multiSelectBaseColor = (Color) value;
		else if (name.equals(RM.gs("精灵编辑器背景颜色")))
			editorBackgroundColor = (Color) value;
		else
			return false;
		// Reached only when some branch assigned a field; unmatched names return false so the
		// caller can tell that the name was ignored.
		return true;
	}

	/**
	 * Loaded, saved, copied and exposed as a property like the other booleans, and defaults to
	 * false before loadConfig runs.
	 */
	public boolean warnOnRemoveEvent = false;
}
