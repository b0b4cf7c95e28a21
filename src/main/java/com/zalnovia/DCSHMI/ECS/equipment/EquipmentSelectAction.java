/*
 * Runs a configured application for an equipment item, or for one of its backups when the chosen
 * device's status point shows a set bit. The property-table methods let an editor set selectedId
 * and defaultOperation. readFrom and writeTo persist those two values in that order, and clone and
 * copyFrom duplicate them. At run time applyTo finds the equipment object by selectedId and checks
 * its status digit. It then calls System.runApp through the script interface with the device
 * itself or with the first backup whose bits are all clear.
 */
package com.zalnovia.DCSHMI.ECS.equipment;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.GUI.Driver.DriverItem;
import RalraVio.GUI.GraphObject;
import RalraVio.World.WorldManager2;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.DCSHMI.dbview.RecordWorldObj;
import com.zalnovia.DCSHMI.ECS.acquisition.EquipmentProperties;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_Digit;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.ScriptInterface;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.Component;
import java.io.IOException;

public final class EquipmentSelectAction extends DriverItem implements SelectionHolder {
    /**
     * Object type id passed to findObjectAt to find equipment objects by id.
     */
    public final static int DEVICE_TYPE_ID = 18102;
    int selectedId;
    String appName;
    boolean defaultOperation = false;
    /**
     * Unlike the other actions, the caller supplies the name, the mode and the application name.
     */
    public EquipmentSelectAction(String na, String appName, int modei) {
        this.name = na;
        this.appName = appName;
        this.mode = modei;
    }
    @Override
    public void readFrom(XArchive ar, int bevision, int FileVersion) {
        // Values are read in the order writeTo writes them; an IOException is swallowed and leaves
        // the fields holding whatever was read before it.
        try {
            selectedId = ar.readInt();
            defaultOperation = ar.readBoolean();
        }
        catch (IOException ex) {}
    }
    @Override
    public void writeTo(XArchive ar, int bevision, int FileVersion) {
        try {
            ar.writeInt(selectedId);
            ar.writeBoolean(defaultOperation);
        }
        catch (IOException ex) {}
    }
    @Override
    public DriverItem clone() {
        // The constructor carries over name, appName and mode; copyFrom then copies the remaining
        // fields.
        EquipmentSelectAction nu = new EquipmentSelectAction(this.name, this.appName, this.mode);
        nu.copyFrom(this);
        return nu;
    }
    @Override
    public void copyFrom(DriverItem di) {
        // Throws ClassCastException when di is some other DriverItem type.
        EquipmentSelectAction pi = (EquipmentSelectAction) di;
        this.selectedId = pi.selectedId;
        this.appName = pi.appName;
        this.defaultOperation = pi.defaultOperation;
    }
    public boolean getPropTbl(PropertiesTblObj obj) {
        String propName = RM.gs("设备配置");
        obj.addProp(propName, RM.gs("选择设备"),
                      MyResourceManager.PropType_EquipmentSelect);
        obj.addProp(propName, RM.gs("缺省操作"), "Boolean");
        return true;
    }
    public Object getProp(String propName, String attriName) {
        // Attributes are matched on the localized label returned by RM.gs and propName is ignored;
        // values come back boxed as Integer or Boolean.
        if (attriName.equals(RM.gs("选择设备"))) {
            return this.selectedId;
        }
        if (attriName.equals(RM.gs("缺省操作"))) {
            return this.defaultOperation;
        }
        return null;
    }
    public boolean dispatchProps(String propName, String attriName, Object data) {
        if(attriName.equals(RM.gs("选择设备"))) {
            // data must be an Integer here and a Boolean below, or the cast throws.
            this.selectedId = ( (Integer) data).intValue();
            return true;
        }
        if(attriName.equals(RM.gs("缺省操作"))) {
            this.defaultOperation = ( (Boolean) data).booleanValue();
            return true;
        }

        return false;
    }
    public Object getPropConstraintPara(String propName) { return null; }

    @Override
    public void applyTo(Component co, GraphObject go, Object info,
                        ScriptInterface scriptInterface) {
        RecordWorldObj rwo = (RecordWorldObj) WorldManager2.getInstance().findObjectAt(DEVICE_TYPE_ID, this.selectedId);
        // A missing object or tag ends the action without running anything.
        if (rwo == null || rwo.getTag() == null)
            return;
        EquipmentProperties tag = (EquipmentProperties) rwo.getTag();
        // A status id of 0 skips every check and falls through to run the selected device
        // directly.
        if (tag.equipStatus != 0) {
            DBTable dt = JRDBSet.getInstance().getTable(21, 2106);
            Record_SCADA_Digit rsd = (Record_SCADA_Digit) dt.findByKey(tag.equipStatus);
            // A status id that is not in the table ends the action without running anything.
            if (rsd == null)
                return;
            // The device is used only when bit 0 of iVal and bits 0x120 of the flag are all clear;
            // for example iVal 2 with flag 0x40 gives 0 and runs it, while iVal 0 with flag 0x20
            // gives 0x20 and moves on to the backups.
            if (((rsd.get_iVal() & 1) | (rsd.get_lDynaFlag() & 0x120)) == 0)
            {
                scriptInterface.runScript("System.runApp(\"" + appName + "\",\"" + tag.equipId + "\");", null);
                return;
            }
            //Check Backup Devices
            for (int i = 0; i < tag.state; ++i) {
                // Only the first tag.state entries of backupDevices are checked. A backup that has
                // no object, no tag or no status id is skipped instead of ending the action.
                rwo = (RecordWorldObj) WorldManager2.getInstance().findObjectAt(DEVICE_TYPE_ID, tag.backupDevices[i]);
                if (rwo == null || rwo.getTag() == null)
                    continue;
                EquipmentProperties tag2 = (EquipmentProperties) rwo.getTag();
                if (tag2.equipStatus == 0)
                    continue;
                rsd = (Record_SCADA_Digit) dt.findByKey(tag2.equipStatus);
                // A backup is chosen only when its record exists and passes the same bit test as
                // the primary.
                if(rsd != null && ((rsd.get_iVal() & 1) | (rsd.get_lDynaFlag() & 0x120)) == 0) {
                    scriptInterface.runScript("System.runApp(\"" + appName + "\",\"" + tag2.equipId + "\");", null);
                    return;
                }
            }
        }
        //No one available , just select current one.
        scriptInterface.runScript("System.runApp(\"" + appName + "\",\"" + tag.equipId + "\");", null);
    }

    public int getSelectedId() {
        return selectedId;
    }

    public void setSelectedId(int selectedId) {
        this.selectedId = selectedId;
    }
}
