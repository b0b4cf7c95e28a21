/*
 * Rotates a draw object in proportion to an evaluated expression, mapping values from
 * minValue..maxValue linearly onto minAngle..maxAngle. With useVariableLimit set, startDriver
 * refreshes the two bounds from named variables before each run. driverIt clamps the value, skips
 * repeats tracked in lastValue after the first scan, and writes the angle through dispatchProps.
 * It then notifies the source data with the deformation rectangle read before and after that
 * write. The property table, Copy, Load and Save cover the same seven settings; Copy leaves out
 * lastValue, so a clone starts at NaN.
 */
package RalraVio.GUI.Driver;

import RalraVio.Base.DelayedEvent;
import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.XProperty;
import RalraVio.Base.PropertyValue;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.DCSDriver;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.geom.Rectangle2D;
import java.io.IOException;

public class RotateDriver extends DCSDriver {
    public double minValue = 0; //旋转到指定角度时候的表达式的值
    public double maxValue = 100; //旋转到指定角度时候的表达式的值
    public int minAngle = 0;
    public int maxAngle = 360;
    private boolean useVariableLimit = false;
    private String minVariableName = "";
    private String maxVariableName = "";
    /**
     * NaN compares unequal to every number, so until a value is stored the repeat check in
     * driverIt never skips.
     */
    private double lastValue = Double.NaN; //上一次计算得到的合理值

    public RotateDriver() {
        super();
        iDriverType = 119;
    }

    @Override
    public void startDriver(BaseDrawOb currentDrawObject){

        super.startDriver(currentDrawObject);
        // Variable values overwrite minValue and maxValue in place, and a null variable keeps the
        // current bound.
        if (useVariableLimit){
            Object value = currentDrawObject.getBDA().varProvider.getVar(minVariableName);
            if (value != null){
                minValue = PropertyValue.toDouble(value);
            }
            value = currentDrawObject.getBDA().varProvider.getVar(maxVariableName);
            if (value != null){
                maxValue = PropertyValue.toDouble(value);
            }
        }
    }

    /**
     * Writes the literal angle 0.0, while the null branch of driverIt uses minAngle instead.
     */
    public void reset(XProperty currentDrawObject) {

        currentDrawObject.dispatchProps("", MyResourceManager.RotateAngle,0.0);
    }

    public void driverIt(BaseDrawOb currentDrawObject) {

        // This check runs before calcResult, so with equal bounds the expression is not evaluated
        // and the angle stays as it is.
        if (minValue == maxValue){
            return; //避免除以零
        }
        Object ret = calcResult(currentDrawObject);
        // A null result puts the object back at minAngle. This is skipped only when lastValue is
        // exactly 0. lastValue is set to NaN here, so the reset runs on every null scan otherwise
        // and the next value is applied again.
        if(ret == null){
            if (lastValue == 0)
                return;
            lastValue = Double.NaN;
            Rectangle2D last = (Rectangle2D)currentDrawObject.getProp("", RM.gs("形变矩形"));
            currentDrawObject.dispatchProps("", MyResourceManager.RotateAngle, 0.0 + minAngle);
            Rectangle2D curr = (Rectangle2D)currentDrawObject.getProp("", RM.gs("形变矩形"));
            currentDrawObject.getBDA().sourceData.onPropChangedNotify(currentDrawObject,
                    MyResourceManager.RotateAngle, last, curr);
            return;
        }

        double rate = PropertyValue.toDouble(ret);
        // The first scan always applies. After that the raw value is compared with lastValue,
        // which holds the clamped value, so an out-of-range input such as 150 with bounds 0..100
        // is applied again on every scan.
        if(bFirstScan==true){
            bFirstScan = false;
        }
        else if (rate == lastValue){
            return;
        }
        // Clamping uses the max and min of the two bounds, so it also works when minValue is
        // greater than maxValue.
        if (rate > Math.max(maxValue, minValue))
            rate = Math.max(maxValue, minValue);
        if (rate < Math.min(maxValue, minValue))
            rate = Math.min(maxValue, minValue);
        // This is degrees per unit of value: with bounds 0..100 and angles 0..360 it is 3.6, so a
        // value of 25 gives 0 + 25 * 3.6 = 90.
        double Angle = (double)(maxAngle - minAngle) / Math.abs(maxValue - minValue);

        lastValue = rate;
        // The rectangle is read before the angle changes so the notification carries both the old
        // and the new extent.
        Rectangle2D last = (Rectangle2D)currentDrawObject.getProp("", RM.gs("形变矩形"));
        double angle = 0;
        if (maxValue >= minValue){
            angle = minAngle + (lastValue - minValue) * Angle;
        } else{
            // With reversed bounds, for example minValue 100 and maxValue 0, a value of 25 gives
            // 360 - 25 * 3.6 = 270, so minValue still lands on minAngle and maxValue on maxAngle.
            angle = maxAngle - (lastValue - maxValue) * Angle;
        }
        currentDrawObject.dispatchProps("", MyResourceManager.RotateAngle, angle);
        Rectangle2D curr = (Rectangle2D)currentDrawObject.getProp("", RM.gs("形变矩形"));
        currentDrawObject.getBDA().sourceData.onPropChangedNotify(currentDrawObject, MyResourceManager.RotateAngle, last, curr);
    }

    public boolean getPropTbl(PropertiesTblObj proptbl) {
        if (proptbl == null)
            return false;
        super.getPropTbl(proptbl);
        new DelayedEvent(0.0, 360.0, 0, 1.0);
        proptbl.addProp(getDriverName(), RM.gs("旋转到最小角度时值"),
                RM.gs("此项用于设定显示旋转到最小角度时值."),
                "Double");

        proptbl.addProp(getDriverName(), RM.gs("旋转到最大角度时值"),
                RM.gs("此项用于设定显示旋转到最大角度时值."),
                "Double");

        proptbl.addProp(getDriverName(), RM.gs("最小角度"),
                RM.gs("此项用于设定最小角度."), "Integer");

        proptbl.addProp(getDriverName(), RM.gs("最大角度"),
                RM.gs("此项用于设定最大角度."), "Integer");
        proptbl.addProp(getDriverName(), RM.gs("使用变量限制最大最小值"), "Boolean");
        proptbl.addProp(getDriverName(), RM.gs("最大值变量"), MyResourceManager.Variant);
        proptbl.addProp(getDriverName(), RM.gs("最小值变量"), MyResourceManager.Variant);
        return true;
    }

    public Object getProp(String strPropName, String szLabel) {

        Object prop = super.getProp(strPropName, szLabel);
        if (prop != null)
            return prop;
        if (szLabel.equals(RM.gs("旋转到最小角度时值")))
            return minValue;
        if (szLabel.equals(RM.gs("旋转到最大角度时值")))
            return maxValue;
        if (szLabel.equals(RM.gs("最小角度")))
            return minAngle;
        if (szLabel.equals(RM.gs("最大角度")))
            return maxAngle;
        if (szLabel.equals(RM.gs("使用变量限制最大最小值")))
            return useVariableLimit;
        if (szLabel.equals(RM.gs("最大值变量")))
            return maxVariableName;
        if (szLabel.equals(RM.gs("最小值变量")))
            return minVariableName;
        return null;
    }

    public boolean dispatchProps(String strPropName, String szLabel, Object strPropValue) {

        if (strPropValue == null)
            return false;
        if (super.dispatchProps(strPropName, szLabel, strPropValue))
            return true;
        if (szLabel.equals(RM.gs("旋转到最小角度时值"))) {
            // Each setter casts to the exact boxed type declared in the table (Double, Integer or
            // Boolean), so a value of another type throws ClassCastException.
            minValue = (Double) strPropValue;
            return true;
        }
        if (szLabel.equals(RM.gs("旋转到最大角度时值"))) {
            maxValue = (Double) strPropValue;
            return true;
        }
        if (szLabel.equals(RM.gs("最小角度"))) {
            minAngle = (Integer) strPropValue;
            return true;
        }
        if (szLabel.equals(RM.gs("最大角度"))) {
            maxAngle = (Integer) strPropValue;
            return true;
        }
        if (szLabel.equals(RM.gs("使用变量限制最大最小值"))) {
            useVariableLimit = (Boolean) strPropValue;
            return true;
        }
        if (szLabel.equals(RM.gs("最大值变量"))) {
            maxVariableName = strPropValue.toString();
            return true;
        }
        if (szLabel.equals(RM.gs("最小值变量"))) {
            minVariableName = strPropValue.toString();
            return true;
        }
        return false;
    }

    public boolean Copy(Object e, boolean bDeepCopy) {

        super.Copy(e, bDeepCopy);
        minValue = ((RotateDriver) e).minValue; //旋转到指定角度时候的表达式的值
        maxValue = ((RotateDriver) e).maxValue; //旋转到指定角度时候的表达式的值
        minAngle = ((RotateDriver) e).minAngle;
        maxAngle = ((RotateDriver) e).maxAngle;
        useVariableLimit = ((RotateDriver) e).useVariableLimit;
        maxVariableName = ((RotateDriver) e).maxVariableName;
        minVariableName = ((RotateDriver) e).minVariableName;
        return true;
    }

    public Object Clone(boolean bDeepCopy) {

        RotateDriver newobj = new RotateDriver();
        newobj.Copy(this, true);
        return newobj;
    }

    public void Load(XArchive ar, int iObjSize, int version) {

        try {
            super.Load(ar, iObjSize, version);
            // Archives older than 231 store the bounds as ints, which are widened here to double.
            // The three limit fields exist only from 456 on, so older archives leave those fields
            // unchanged.
            if (version < 231) {
                minValue = ar.readInt();
                maxValue = ar.readInt();
            } else {
                minValue = ar.readDouble();
                maxValue = ar.readDouble();
            }
            minAngle = ar.readInt();
            maxAngle = ar.readInt();
            if (version >= 456) {
                useVariableLimit = ar.readBoolean();
                maxVariableName = ar.readString();
                minVariableName = ar.readString();
            }
        } catch (IOException ex) {
        }
    }

    /**
     * Always writes the newest layout, double bounds plus the limit fields, which matches what
     * Load expects for version 456 and later.
     */
    public void Save(XArchive ar, int iObjSize, int version) {

        try {
            super.Save(ar, iObjSize, version);
            ar.writeDouble(minValue);
            ar.writeDouble(maxValue);
            ar.writeInt(minAngle);
            ar.writeInt(maxAngle);
            ar.writeBoolean(useVariableLimit);
            ar.writeString(maxVariableName);
            ar.writeString(minVariableName);
        } catch (IOException ex) {
        }
    }
}
