/*
 * Presents a CurveItem through the property-table interface. It shows the item's own properties
 * regrouped under one group with several entries removed, and adds a Boolean entry backed by
 * bShow. Reads and writes of the other entries go to the item under its curve-settings group. When
 * a write to the maximum or minimum entry succeeds, the item's custom range is pushed to the
 * owning axis model.
 */
package com.zalnovia.DCSHMI.PlugIn.trend;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.XProperty;
import RalraVio.GUI.Curve.CurveItem;
import RalraVio.GUI.Curve.SecondVersion.DoubleAxisModel;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;

public class CurveProperties implements XProperty {

    public CurveItem curveItem;
    private DoubleAxisModel owner;

    public CurveProperties(CurveItem curveItem, int i, DoubleAxisModel owner) {
        this.curveItem = curveItem;
        this.owner = owner;
    }

    @Override
    public String toString() {
        return this.curveItem.toString2();
    }

    @Override
    public boolean getPropTbl(PropertiesTblObj tbl) {
        this.curveItem.getPropTbl(tbl);

        //  重整步骤组参数列表
        tbl.resignGroup(RM.gs("趋势点属性"));

        tbl.RemoveProp(RM.gs("数据点2"));
        tbl.RemoveProp(RM.gs("数据点"));
        tbl.RemoveProp(RM.gs("曲线名称"));
        tbl.RemoveProp(MyResourceManager.LineStyle);
        tbl.RemoveProp(RM.gs("曲线数据类型"));
        tbl.RemoveProp(RM.gs("最大值变量"));
        tbl.RemoveProp(RM.gs("最小值变量"));
        tbl.RemoveProp(RM.gs("单位变量"));

        //  添加可视属性
        tbl.addProp(RM.gs("趋势点属性"), RM.gs("可视"), "Boolean");
        return true;
    }

    @Override
    public Object getProp(String group, String entry) {
        if (entry.equals(RM.gs("可视"))) {
            return this.curveItem.bShow;
        }
        // The group argument is ignored; every entry other than the Boolean one is looked up under
        // the item's curve-settings group.
        return this.curveItem.getProp(RM.gs("曲线属性设置"), entry);
    }

    @Override
    public boolean dispatchProps(String group, String entry, Object value) {
        if (entry.equals(RM.gs("可视"))) {
            // The value must be a Boolean; any other type throws ClassCastException here.
            this.curveItem.bShow = ((Boolean) value).booleanValue();
            return true;
        }

        // If the item rejects the value, false is returned and the axis model is left unchanged.
        if (!this.curveItem.dispatchProps(RM.gs("曲线属性设置"), entry, value)) {
            return false;
        }
        if (entry.equals(RM.gs("最大值")) || entry.equals(RM.gs("最小值"))) {
            // Both bounds are taken from the item, so changing one of them still sends the pair,
            // minimum first.
            this.owner.setMinMaxValue(this.curveItem.dCustomMin, this.curveItem.dCustomMax);
        }
        return true;
    }

    @Override
    public Object getPropConstraintPara(String name) {
        return null;
    }
}
