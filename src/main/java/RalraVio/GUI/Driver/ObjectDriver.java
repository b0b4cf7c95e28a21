/*
 * A driver that hands its work to a ConditionItem picked by name from the ClassDriverRegistry
 * singleton. startDriver lets that item fill its property pack from the object, driverIt applies
 * it, and printDriverProcess returns its trace; with no item set they do nothing or return null.
 * The item appears as a single property that is shown and archived by its name, with
 * MyResourceManager.None standing for no item, and the inherited expression entry is dropped from
 * the table.
 */
package RalraVio.GUI.Driver;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.XProperty;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.DCSDriver;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.io.IOException;
import java.util.Vector;

public class ObjectDriver extends DCSDriver {
    public ConditionItem driverProcess = null;

    public ObjectDriver() {
        super();
        iDriverType = 142;
        iDriverMode = 0;
    }

    public void startDriver(BaseDrawOb currentDrawObject) {

        super.startDriver(currentDrawObject);
        if(driverProcess != null){
            driverProcess.fillPropPack(currentDrawObject);
        }
    }

    public Vector printDriverProcess(BaseDrawOb currentDrawObject){

        if(driverProcess != null){
            Vector ret = driverProcess.traceDrive(currentDrawObject);
            return ret;
        }
        return null;
    }

    public void reset(XProperty currentDrawObject) {

        super.reset(currentDrawObject);
    }

    public void driverIt(BaseDrawOb currentDrawObject) {

        if(driverProcess != null){
            driverProcess.applyTo(currentDrawObject);
        }
    }

    public boolean getPropTbl(PropertiesTblObj proptbl) {
        if(proptbl == null)
            return false;
        // Base rows go into a temporary table so the Expr row can be removed from this driver's
        // rows alone before they are merged into proptbl.
        PropertiesTblObj ret = new PropertiesTblObj();
        super.getPropTbl(ret);
        ret.addProp(getDriverName(), RM.gs("对象驱动"), RM.gs("对象驱动"));
        ret.RemoveProp(MyResourceManager.Expr);
        proptbl.combinePropTbl(ret);
        return true;
    }

    public Object getProp(String strPropName, String szLabel) {

        Object ret = super.getProp(strPropName, szLabel);
        if(ret != null)
            return ret;
        // Labels are compared against RM.gs output, so the text must match the localized label
        // exactly.
        if(szLabel.equals(RM.gs("对象驱动"))){
            if(driverProcess != null)
                return driverProcess.getName();
            else{
                return MyResourceManager.None;
            }
        }
        return null;
    }

    public boolean dispatchProps(String strPropName, String szLabel, Object strPropValue) {

        if (strPropValue == null)
            return false;
        if (super.dispatchProps(strPropName, szLabel, strPropValue))
            return true;
        // Any value is reduced with toString; None clears the item and any other name is resolved
        // through the registry. Every non-null value returns true, even for a label that no branch
        // handled.
        if(szLabel.equals(RM.gs("对象驱动"))){
            String name = strPropValue.toString();
            if(name.equals(MyResourceManager.None)){
                driverProcess = null;
            }else{
                driverProcess = ClassDriverRegistry.getInstance().getDriver(name);
            }
        }
        return true;
    }

    public boolean Copy(Object e, boolean bDeepCopy) {
        super.Copy(e, bDeepCopy);
        // The ConditionItem reference is shared rather than duplicated, whatever bDeepCopy says,
        // so a copy from Clone drives the same item.
        driverProcess = ((ObjectDriver)e).driverProcess;
        return true;
    }

    public Object Clone(boolean bDeepCopy) {
        ObjectDriver ret = new ObjectDriver();
        ret.Copy(this, true);
        return ret;
    }

    public Vector getVarList(){

        return null;
    }

    public void varRepalce(String geiveFySe, String finalFyse){

    }

    public void Load(XArchive ar, int iObjSize, int version) {

        try {
            super.Load(ar, iObjSize, version);
            // Reads must mirror Save: the base data, then exactly one string naming the item.
            String name = ar.readString();
            if(name.equals(MyResourceManager.None) == false)
                driverProcess = ClassDriverRegistry.getInstance().getDriver(name);
        } catch (IOException ex) {
        }
    }

    public void Save(XArchive ar, int iObjSize, int version) {

        try {
            super.Save(ar, iObjSize, version);
            if(driverProcess == null){
                ar.writeString(MyResourceManager.None);
            }else{
                ar.writeString(driverProcess.getName());
            }
        } catch (IOException ex) {
        }
    }
}
