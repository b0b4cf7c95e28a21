/*
 * Drives a draw object's transparency rate from an evaluated expression. startDriver records the
 * object's current rate as baseRate, which reset writes back. driverIt maps the value linearly so
 * that transparentValue gives 255 and opaqueValue gives 0, sets 255 for values outside that span,
 * and dispatches and notifies only when the rate differs from currentRate. A null result sets the
 * rate to 0 and clears baseRate, so further null scans return at once and a later reset writes 0.
 * Only the two end values are exposed, copied and archived.
 */
package RalraVio.GUI.Driver;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.XProperty;
import RalraVio.Base.PropertyValue;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.DCSDriver;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.io.IOException;

public class TransparencyDriver extends DCSDriver {
    private int baseRate = 0;
    private int currentRate = 0;
    private double transparentValue = 0;
    private double opaqueValue = 10;

    public TransparencyDriver() {
        super();
        iDriverType = 121;
        iDriverMode = 0;
    }

    @Override
    public void startDriver(BaseDrawOb currentDrawObject) {
        super.startDriver(currentDrawObject);
        // The property must come back as an Integer; a null or any other type throws here.
        baseRate = (Integer) currentDrawObject.getProp("", MyResourceManager.TRANSPARENTRATE);
        currentRate = baseRate;
    }

    public void reset(XProperty currentDrawObject) {

        currentDrawObject.dispatchProps("", MyResourceManager.TRANSPARENTRATE,baseRate);
    }

    public void driverIt(BaseDrawOb currentDrawObject) {

        Object ret = calcResult(currentDrawObject);
        if(ret != null){
            // The value becomes an int before it is compared with the double bounds.
            int value = PropertyValue.toInt(ret);
            int rate = 0;
            if(value < Math.min(opaqueValue, transparentValue) || value > Math.max(opaqueValue, transparentValue)){
                rate = 255;
            }
            else{
                // With transparentValue 0 and opaqueValue 10, diff is 25.5 and a value of 4 gives
                // 255 - 102 = 153. Swapped ends give diff -25.5 and 25.5 * (4 - 0) = 102, which
                // still gives 255 at the transparent end and 0 at the opaque end. Equal ends make
                // diff infinite, its product with zero is NaN, which casts to 0, so the only
                // in-range value yields 255.
                double diff = 255d / (opaqueValue - transparentValue);
                if(diff >= 0){
                    rate = 255 - (int)(diff * (value - transparentValue));
                }
                else{
                    rate = (int)(Math.abs(diff) * (value - opaqueValue));
                }
            }
            // currentRate stops repeat dispatches and notifications while the computed rate stays
            // the same.
            if(currentRate != rate){
                currentRate = rate;
                currentDrawObject.dispatchProps("", MyResourceManager.TRANSPARENTRATE,rate);
                currentDrawObject.getBDA().sourceData.onPropChangedNotify(currentDrawObject);
            }
        }
        else{
            // baseRate serves as the marker for the null case: once it is zeroed, this branch
            // returns without touching the object.
            if(baseRate == 0)
                return;
            baseRate = 0;
            currentRate = 0;
            currentDrawObject.dispatchProps("", MyResourceManager.TRANSPARENTRATE,baseRate);
            currentDrawObject.getBDA().sourceData.onPropChangedNotify(currentDrawObject);
        }
    }

    public boolean getPropTbl(PropertiesTblObj proptbl) {

        if (proptbl == null)
            return false;
        super.getPropTbl(proptbl);
        proptbl.addProp(getDriverName(), RM.gs("完全透明时对应的值"), RM.gs("此项用于为设定完全透明时对应的值."),"Double");
        proptbl.addProp(getDriverName(), RM.gs("完全不透明时对应的值"), RM.gs("此项用于为设定完全不透明时对应的值."),"Double");
        return true;
    }

    public Object getProp(String strPropName, String szLabel) {

        Object prop = super.getProp(strPropName, szLabel);
        if (prop != null)
            return prop;
        if (szLabel.equals(RM.gs("完全透明时对应的值")))
            return transparentValue;
        if (szLabel.equals(RM.gs("完全不透明时对应的值")))
            return opaqueValue;
        return null;
    }

    public boolean dispatchProps(String strPropName, String szLabel, Object strPropValue) {

        if (strPropValue == null)
            return false;
        if (super.dispatchProps(strPropName, szLabel, strPropValue))
            return true;
        // Both end values must arrive as Double; any other type throws ClassCastException.
        if (szLabel.equals(RM.gs("完全透明时对应的值"))) {
            transparentValue = (Double) strPropValue;
            return true;
        }
        if (szLabel.equals(RM.gs("完全不透明时对应的值"))) {
            opaqueValue = (Double) strPropValue;
            return true;
        }
        return false;
    }

    public boolean Copy(Object e, boolean bDeepCopy) {

        super.Copy(e, bDeepCopy);
        transparentValue = ((TransparencyDriver) e).transparentValue;
        opaqueValue = ((TransparencyDriver) e).opaqueValue;

        return true;
    }

    public Object Clone(boolean bDeepCopy) {

        TransparencyDriver newobj = new TransparencyDriver();
        newobj.Copy(this, true);
        return newobj;
    }

    public void Load(XArchive ar, int iObjSize, int version) {

        try {
            super.Load(ar, iObjSize, version);
            // The read order matches Save: transparentValue first, then opaqueValue.
            transparentValue = ar.readDouble();
            opaqueValue = ar.readDouble();
        } catch (IOException ex) {
        }
    }

    public void Save(XArchive ar, int iObjSize, int version) {

        try {
            super.Save(ar, iObjSize, version);
            ar.writeDouble(transparentValue);
            ar.writeDouble(opaqueValue);
        } catch (IOException ex) {
        }
    }
}
