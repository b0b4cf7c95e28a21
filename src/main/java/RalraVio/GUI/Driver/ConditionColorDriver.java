/*
 * A driver whose type code comes from its constructor argument. Its property table adds two Color
 * entries under the driver's name, for the colors used when a condition is true and when it is
 * false. driverIt evaluates calcResult and sends the object's source data a change notification
 * only when that result is null. Property reads, dispatch and copying defer to DCSDriver.
 */
package RalraVio.GUI.Driver;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.DCSDriver;
import RalraVio.GUI.PropertyHolder;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

public class ConditionColorDriver extends DCSDriver {

    public String label;

    public PropertyHolder linkedDriver = null;

    /**
     * The type code is supplied by the caller and stored in the inherited iDriverType.
     */
    public ConditionColorDriver(int type) {
        super();
        iDriverType = type;
    }

    public void startDriver(BaseDrawOb currentDrawObject) {

        super.startDriver(currentDrawObject);
    }

    public void driverIt(BaseDrawOb currentDrawObject) {

        Object ret = calcResult(currentDrawObject);
        if(ret == null){
            currentDrawObject.getBDA().sourceData.onPropChangedNotify(currentDrawObject);
            return;
        }
    }

    public boolean getPropTbl(PropertiesTblObj proptbl) {
        if(proptbl == null)
            return false;
        super.getPropTbl(proptbl);

        proptbl.addProp(getDriverName(), RM.gs("条件为真时颜色"), "Color");
        proptbl.addProp(getDriverName(), RM.gs("条件为假时颜色"), "Color");
        return true;
    }

    public Object getProp(String strPropName, String szLabel) {

        Object prop = super.getProp(strPropName, szLabel);
        if (prop != null)
            return prop;
        return null;
    }

    /**
     * A null value is refused with false; any other value returns true whether or not the base
     * class handled it.
     */
    public boolean dispatchProps(String strPropName, String szLabel, Object strPropValue) {

        if(strPropValue == null)
            return false;
        if(super.dispatchProps(strPropName, szLabel, strPropValue))
            return true;
        return true;
    }

    public boolean Copy(Object e, boolean bDeepCopy) {
        super.Copy(e, bDeepCopy);

        return true;
    }

    public Object Clone(boolean bDeepCopy) {
        return null;
    }

    public void Load(XArchive ar, int iObjSize, int version){
    }

    public void Save(XArchive ar, int iObjSize, int version){
    }
}
