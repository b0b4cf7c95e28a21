/*
 * Lazily created singleton holding runtime display settings. Seven of them go through
 * X2.getConfServer() under two catalogs; the base resolution goes to the Resolution section of
 * Graph.config. The settings dialog edits them as an XProperty: getPropTbl declares nine
 * properties, getProp and dispatchProps convert between the int fields and the dialog's Boolean,
 * Integer and Color values, and getPropConstraintPara supplies enum choices. Applying the dialog
 * calls isActive, which saves. Registered listeners hear of changes only when notifyListeners is
 * called explicitly.
 */
package com.zalnovia.DCSHMI.Runtime;

import RalraVio.Base.Activatable;
import RalraVio.Base.ConfigFile;
import RalraVio.Base.IntStr;
import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.X2;
import RalraVio.Base.XProperty;

import com.zalnovia.DCSHMI.Common.LayoutPageDialog;
import com.zalnovia.DCSHMI.Common.PropertyItem;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.toolkits.utils.RM;

import java.awt.Color;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

public class GraphRuntimeConfig implements Activatable,XProperty {
    private static GraphRuntimeConfig instance = null;
    public int showSelectedBorder = 1; //运行时是否显示选中元件边框，1显示，0不显示，默认显示
    public Color selectedBorderColor = Color.RED; //运行时选中元件边框颜色 默认红色;
    public int selectedBorderWidth = 2; //运行时选中元件边框宽度 默认2;
    public int simulatedInputFrameStyle = 0; //模拟量输入框外观，0表示完整模式，1表示简洁模式
    public int enableSimulatedInputInitValue = 1; //启用模拟量输入框初始值，0表示关闭，1表示开启，默认为开启
    /**
     * Takes 0 or 1, the two choices getPropConstraintPara lists for this property.
     */
    public int popupTitleMode = 0;
    /**
     * Takes 0, 1 or 2, the three choices getPropConstraintPara lists for this property.
     */
    public int objectPanelTitleMode = 0;
    public int resolutionWidth = 1024;//图形设计基础分辨率宽度
    public int resolutionHeight = 768;
    /**
     * Built at field initialization, so JRDBSet.ProjectPath must already be set before the first
     * getInstance call.
     */
    public String configPath = JRDBSet.ProjectPath + "/config/Graph.config";
    public ConfigFile configFile = null;

    /**
     * Not synchronized; the first call constructs the instance and loads every setting.
     */
    public static GraphRuntimeConfig getInstance() {
        if (instance == null) {
            instance = new GraphRuntimeConfig();
        }
        return instance;
    }
    private Vector listeners = new Vector();
    private GraphRuntimeConfig() {
        // configFile must exist before loadConfig, because loadConfig reads the resolution from
        // it.
        configFile = new ConfigFile(configPath);
        loadConfig();
    }

    /**
     * Activation (the settings dialog's applyAll) saves the settings to their stores.
     */
    public boolean isActive() {
        // saveConfig always returns true, so activation always reports success; listeners are not
        // notified here.
        return saveConfig();
    }

    public void addListener(RuntimeConfigListener listener) {
        listeners.add(listener);
    }

    public void removeListener(RuntimeConfigListener listener) {
        listeners.remove(listener);
    }

    /**
     * Each listener receives an empty catalog string. A listener that adds or removes listeners
     * during this loop would break the Vector iteration.
     */
    public void notifyListeners(Object source) {
        for (RuntimeConfigListener listener : (Vector<RuntimeConfigListener>)this.listeners) {
            listener.onRuntimeConfigChanged("", source);
        }
    }

    public void loadConfig() {
        // When a key is missing, the defaults passed here apply: 1, red and 2 for the border
        // settings, then 0, 1, 0, 0.
        this.showSelectedBorder = X2.getConfServer().GetConfig(RM.gs("全局设置"), "运行时显示选中元件边框", 1);
        this.selectedBorderColor = X2.getConfServer().GetConfig(RM.gs("全局设置"), "运行时选中元件边框颜色", Color.RED);
        this.selectedBorderWidth = X2.getConfServer().GetConfig(RM.gs("全局设置"), "运行时选中元件边框宽度", 2);
        this.simulatedInputFrameStyle = X2.getConfServer().GetConfig(RM.gs("运行态配置"), "模拟量输入框外观", 0);
        this.enableSimulatedInputInitValue = X2.getConfServer().GetConfig(RM.gs("运行态配置"), "启用模拟量输入框初始值", 1);
        this.objectPanelTitleMode = X2.getConfServer().GetConfig(RM.gs("运行态配置"), "对象操作面板标题显示模式", 0);
        this.popupTitleMode = X2.getConfServer().GetConfig(RM.gs("运行态配置"), "弹出窗口标题显示模式", 0);
        // Resolution comes from Graph.config rather than the config server, defaulting to 1024 by
        // 768.
        this.resolutionWidth = this.configFile.getValueInt("Resolution","width",1024);
        this.resolutionHeight = this.configFile.getValueInt("Resolution","height",768);
    }

    public boolean saveConfig() {
        X2.getConfServer().SetConfig(RM.gs("全局设置"), "运行时显示选中元件边框", this.showSelectedBorder);
        X2.getConfServer().SetConfig(RM.gs("全局设置"), "运行时选中元件边框颜色", this.selectedBorderColor);
        X2.getConfServer().SetConfig(RM.gs("全局设置"), "运行时选中元件边框宽度", this.selectedBorderWidth);
        X2.getConfServer().SetConfig(RM.gs("运行态配置"), "模拟量输入框外观", this.simulatedInputFrameStyle);
        X2.getConfServer().SetConfig(RM.gs("运行态配置"), "启用模拟量输入框初始值", this.enableSimulatedInputInitValue);
        X2.getConfServer().SetConfig(RM.gs("运行态配置"), "对象操作面板标题显示模式", this.objectPanelTitleMode);
        X2.getConfServer().SetConfig(RM.gs("运行态配置"), "弹出窗口标题显示模式", this.popupTitleMode);
        this.configFile.setValue("Resolution","width",this.resolutionWidth);
        this.configFile.setValue("Resolution","height",this.resolutionHeight);
        return true;
    }

    /**
     * The declared type decides how the dialog edits each value. Boolean properties map to 0/1 int
     * fields in getProp and dispatchProps, and enum-constrained Integers take their choices from
     * getPropConstraintPara.
     */
    public boolean getPropTbl(PropertiesTblObj propList) {
        propList.addProp(RM.gs("全局设置"), RM.gs("运行时显示选中元件边框"), "Boolean");
        propList.addProp(RM.gs("全局设置"), RM.gs("运行时选中元件边框颜色"), "Color");
        propList.addProp(RM.gs("全局设置"), RM.gs("运行时选中元件边框宽度"), "Integer");
        propList.addProp(RM.gs("全局设置"), RM.gs("模拟量输入框外观"), "Integer").setInternalEnumIntConstraint();
        propList.addProp(RM.gs("全局设置"), RM.gs("启用模拟量输入框初始值"), "Boolean");
        propList.addProp(RM.gs("全局设置"), RM.gs("对象操作面板标题显示模式"), "Integer").setInternalEnumIntConstraint();
        propList.addProp(RM.gs("全局设置"), RM.gs("弹出窗口标题显示模式"), "Integer").setInternalEnumIntConstraint();
        propList.addProp(RM.gs("全局设置"), RM.gs("图形设计基础分辨率宽度"), "Integer");
        propList.addProp(RM.gs("全局设置"), RM.gs("图形设计基础分辨率高度"), "Integer");
        return true;
    }

    @Override
    public Object getProp(String catalog, String prop) {
        if (prop.equals(RM.gs("运行时显示选中元件边框"))) {
            // Only 1 reads as true; 0 or any other stored int shows as false.
            return this.showSelectedBorder == 1? true : false;
        }
        if (prop.equals(RM.gs("运行时选中元件边框颜色"))) {
            return this.selectedBorderColor;
        }
        if (prop.equals(RM.gs("运行时选中元件边框宽度"))) {
            return this.selectedBorderWidth;
        }
        if (prop.equals(RM.gs("模拟量输入框外观"))) {
            return this.simulatedInputFrameStyle;
        }
        if (prop.equals(RM.gs("启用模拟量输入框初始值"))) {
            return this.enableSimulatedInputInitValue == 1? true : false;
        }
        if (prop.equals(RM.gs("对象操作面板标题显示模式"))) {
            return this.objectPanelTitleMode;
        }
        if (prop.equals(RM.gs("弹出窗口标题显示模式"))) {
            return this.popupTitleMode;
        }
        if (prop.equals(RM.gs("图形设计基础分辨率宽度"))) {
            return this.resolutionWidth;
        }
        if (prop.equals(RM.gs("图形设计基础分辨率高度"))) {
            return this.resolutionHeight;
        }
        return null;
    }

    @Override
    public boolean dispatchProps(String catalog, String propName, Object value) {
        // The casts assume the dialog passes the type declared in getPropTbl. Any other type
        // throws ClassCastException, and a null Integer throws NullPointerException on unboxing.
        if (propName.equals(RM.gs("运行时显示选中元件边框"))) {
            this.showSelectedBorder = ((Boolean)value)? 1 : 0;
            return true;
        }
        if (propName.equals(RM.gs("运行时选中元件边框颜色"))) {
            this.selectedBorderColor = (Color)value;
            return true;
        }
        if (propName.equals(RM.gs("运行时选中元件边框宽度"))) {
            this.selectedBorderWidth = (Integer)value;
            return true;
        }
        if (propName.equals(RM.gs("模拟量输入框外观"))) {
            this.simulatedInputFrameStyle = (Integer)value;
            return true;
        }
        if (propName.equals(RM.gs("启用模拟量输入框初始值"))) {
            this.enableSimulatedInputInitValue = ((Boolean)value)? 1 : 0;
            return true;
        }
        if (propName.equals(RM.gs("对象操作面板标题显示模式"))) {
            this.objectPanelTitleMode = (Integer)value;
            return true;
        }
        if (propName.equals(RM.gs("弹出窗口标题显示模式"))) {
            this.popupTitleMode = (Integer)value;
            return true;
        }
        if (propName.equals(RM.gs("图形设计基础分辨率宽度"))) {
            this.resolutionWidth = (Integer)value;
            return true;
        }
        if (propName.equals(RM.gs("图形设计基础分辨率高度"))) {
            this.resolutionHeight = (Integer)value;
            return true;
        }
        // Returning false tells the caller the name is not one of these nine properties.
        return false;
    }

    @Override
    public Object getPropConstraintPara(String propName) {
        // The int in each IntStr is the value dispatchProps later stores in the field, so its
        // order must match the meanings the settings use.
        if (propName.equals(RM.gs("模拟量输入框外观"))) {
            Vector  values = new Vector();
            values.add(new IntStr(0, RM.gs("完整模式")));
            values.add(new IntStr(1, RM.gs("简洁模式")));
            return values;
        }
        if (propName.equals(RM.gs("对象操作面板标题显示模式"))) {
            Vector  values = new Vector();
            values.add(new IntStr(0, RM.gs("弹出窗口名称")));
            values.add(new IntStr(1, RM.gs("调用元件名称")));
            values.add(new IntStr(2, RM.gs("调用元件对象标识")));
            return values;
        }
        if (propName.equals(RM.gs("弹出窗口标题显示模式"))) {
            Vector values = new Vector();
            values.add(new IntStr(0, RM.gs("弹出窗口名称")));
            values.add(new IntStr(1, RM.gs("调用元件名称")));
            return values;
        }
        return null;
    }

    /**
     * The dialog holds a single page backed by this object. applyAll runs only when the dialog
     * result is 0, and that path reaches isActive and saveConfig.
     */
    public void showRuntimeSettingsDialog(JFrame frameOwner) {
        PropertyItem item = new PropertyItem();
        item.text = RM.gs("运行时设置");
        // The icon is resolved relative to this class's package. If extensions.png is missing,
        // getResource yields null and ImageIcon throws NullPointerException.
        item.icon = new ImageIcon(getClass().getResource("extensions.png"));
        item.property = this;
        Vector items = new Vector();
        items.add(item);
        LayoutPageDialog dialog = new LayoutPageDialog(frameOwner, RM.gs("运行时配置"), items);
        if (dialog.getDialogResult() == 0) {
            dialog.applyAll();
        }
    }

    /**
     * Called by notifyListeners, which always passes an empty catalog.
     */
    public interface RuntimeConfigListener {
        public void onRuntimeConfigChanged(String catalog, Object source);
    }
}
