/*
 * Drawing behaviour that hides one named child of its host drawing when attached and otherwise
 * does nothing. It accepts no objects, reports itself inactive, and answers every property query
 * with false or null.
 */
package com.zalnovia.DCSHMI.ECS.ClassStyleFactory;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.ZCasperDraw;
import RalraVio.GUI.annotation.ObjectBehavior;
import RalraVio.World.JWorldObj;

import com.zalnovia.toolkits.utils.RM;

import java.util.Vector;

public class DigitDrawStyle extends ObjectBehavior {

    @Override
    public boolean canAccept(BaseDrawOb inobj) {
        return false;
    }

    @Override
    public void onCreate(BaseDrawOb root) {
        // The root must be a ZCasperDraw or this cast throws ClassCastException; the child is
        // looked up by the localized name from RM.gs and hidden once, at creation.
        ZCasperDraw host = (ZCasperDraw) root;
        host.getDrawByName(RM.gs("合状态")).hideMe();
    }

    @Override
    public void onRelease(BaseDrawOb root) {
    }

    @Override
    public void onSelectionChanged(BaseDrawOb drawRoot, JWorldObj node, Vector sel) {
    }

    public boolean isChecked() {
        return false;
    }

    public boolean isEnabled() {
        return false;
    }

    public boolean getPropTbl(PropertiesTblObj tbl) {
        return false;
    }

    public Object getProp(String cat, String name) {
        return null;
    }

    public boolean dispatchProps(String cat, String name, Object value) {
        return false;
    }

    public Object getPropConstraintPara(String propName) {
        return null;
    }

    @Override
    public void onPropertyChanged(BaseDrawOb inbaseob, JWorldObj node, String propName, Object newValue) {
    }

    @Override
    public boolean isActive() {
        return false;
    }
}
