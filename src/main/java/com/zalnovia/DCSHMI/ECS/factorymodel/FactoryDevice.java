/*
 * A named device inside a Zone, built from a DeviceType, holding one equipment id per template
 * item; id 0 marks an unbound slot. Through XProperty it exposes fixed Name and Type rows plus one
 * group per item, named Device_ followed by the item. The Device property of that group holds the
 * slot's id, and the group's other properties come from the EquipmentProperties that the library
 * returns for that id. Reads and writes of those other properties are forwarded to that entry.
 */
package com.zalnovia.DCSHMI.ECS.factorymodel;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.XProperty;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.DCSHMI.ECS.acquisition.EquipmentProperties;
import com.zalnovia.DCSHMI.ECS.acquisition.ExtendEquipmentList;

import java.util.HashMap;

public final class FactoryDevice implements XProperty {
    String name;
    int[] deviceIds;
    DeviceType type;
    Zone zone;
    HashMap extraProps = null;
    ExtendEquipmentList deviceLibrary;

    private FactoryDevice() {

    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * Joins the zone's short name and this name, for example zone Z1 and device D give Z1_D.
     */
    public String getQualifiedName(){
        return zone.getName()+"_"+this.name;
    }

    public FactoryDevice(Zone zone, String name, DeviceType type, int[] deviceIds, ExtendEquipmentList lib) {
        this.name = name;
        this.type = type;
        this.deviceIds = deviceIds;
        this.deviceLibrary = lib;
        this.zone = zone;

        // With no ids given, the array is sized to the template's item count and filled with
        // zeros, so every slot starts unbound.
        if (deviceIds==null){
            this.deviceIds = new int[type.getItemCount()];
        }
    }

    /**
     * Returns the field itself, so a caller that writes into the array changes this device.
     */
    public int[] getDeviceIds(){
        return deviceIds;
    }

    public int getDeviceCount() {
        if (deviceIds == null) {
            return 0;
        } else {
            return deviceIds.length;
        }
    }

    public int getDeviceId(int idx) {
        return deviceIds[idx];
    }

    public DeviceType getType() {
        return type;
    }

    public Zone getZone(){
        return zone;
    }

    /**
     * Example: a type with items A and B and ids {7, 0} adds a Device row for both groups, but
     * only equipment 7's properties, regrouped under Device_A.
     */
    public boolean getPropTbl(PropertiesTblObj proptbl) {
        proptbl.addProp("General", "Name", "String").disableedit();
        proptbl.addProp("General", "Type", "String").disableedit();
        int N = type.getItemCount();
        for (int i = 0; i < N; i++) {
            String k = type.getItem(i);
            proptbl.addProp("Device_" + k, "Device", MyResourceManager.PropType_EquipmentSelect).setneedrefresh();
            if (deviceIds[i] != 0) {
                EquipmentProperties ep = deviceLibrary.getOrAdd(deviceIds[i]);
                PropertiesTblObj subtbl = new PropertiesTblObj();
                ep.getPropTbl(subtbl);
                subtbl.resignGroup("Device_" + k);
                proptbl.combinePropTbl(subtbl);
            }
        }
        return true;
    }

    /**
     * Name and Type are answered for any group; other properties are matched to the Device_ group
     * of an item, returning the slot's id for Device, the equipment entry's value for a bound
     * slot, or null otherwise.
     */
    public Object getProp(String group, String prop) {
        if (prop.equals("Name")) {
            return name;
        } else if (prop.equals("Type")) {
            return type.name;
        } else {
            int N = type.getItemCount();
            for (int i = 0; i < N; i++) {
                String k = type.getItem(i);
                if (group.equals("Device_" + k)) {
                    if (prop.equals("Device")) {
                        return deviceIds[i];
                    }
                    if (deviceIds[i] != 0) {
                        EquipmentProperties ep = deviceLibrary.getOrAdd(deviceIds[i]);
                        return ep.getProp("", prop);
                    }
                }
            }
            return null;
        }
    }

    /**
     * Setting Device parses the value as an integer, so non-numeric text throws
     * NumberFormatException; for a bound slot the same property and value are then offered to the
     * equipment entry, and the result is true only when that entry accepts them.
     */
    public boolean dispatchProps(String group, String prop, Object val) {
        int N = type.getItemCount();
        for (int i = 0; i < N; i++) {
            String k = type.getItem(i);
            if (group.equals("Device_" + k)) {
                if (prop.equals("Device")) {
                    deviceIds[i] = Integer.parseInt(val.toString());
                }
                if (deviceIds[i] != 0) {
                    // Equipments from library
                    EquipmentProperties ep = deviceLibrary.getOrAdd(deviceIds[i]);
                    if (ep.dispatchProps("", prop, val)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * No property has constraint parameters.
     */
    public Object getPropConstraintPara(String param) {
        return null;
    }
}
