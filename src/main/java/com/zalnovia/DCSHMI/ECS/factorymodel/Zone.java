/*
 * A named group of FactoryDevices with a short name, used as the lookup key by FactoryModel and by
 * toString, and a longer zoneName. Both are shown as read-only properties. Devices keep the order
 * they were added, which is the order FactoryFileStore writes them.
 */
package com.zalnovia.DCSHMI.ECS.factorymodel;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.XProperty;

import java.util.ArrayList;

public final class Zone implements XProperty{
    /**
     * Short name matched by FactoryModel.findZone and hasZone; setName does not check other zones,
     * so a rename can make two zones share a name.
     */
    private String name;
    /**
     * Long name, written as the first field of each line by FactoryFileStore.
     */
    private String zoneName;
    private ArrayList devices = new ArrayList();

    public Zone(String name, String zoneName){
        this.name = name;
        this.zoneName = zoneName;
    }

    public String getName(){
        return name;
    }

    public String getZoneName(){
        return zoneName;
    }

    public void setName(String name){
        this.name = name;
    }

    public void setZoneName(String zoneName){
        this.zoneName = zoneName;
    }

    @Override
    public String toString(){
        return name;
    }

    /**
     * No duplicate check, so a device added twice is listed and saved twice.
     */
    public void addDevice(FactoryDevice fd){
        devices.add(fd);
    }

    public int getDeviceCount(){
        return devices.size();
    }

    public FactoryDevice getDevice(int idx){
        return (FactoryDevice) devices.get(idx);
    }

    public boolean getPropTbl(PropertiesTblObj proptbl){
        proptbl.addProp("General", "Name", "String").disableedit();
        proptbl.addProp("General", "Zone", "String").disableedit();

        return true;
    }

    public Object getProp(String group, String prop){
        if (prop.equals("Name")){
            return name;
        }
        else if (prop.equals("Zone")){
            return zoneName;
        }
        return null;
    }

    /**
     * Both rows are read-only, so nothing is accepted and this always returns false.
     */
    public boolean dispatchProps(String group, String prop, Object val){
        return false;
    }

    public Object getPropConstraintPara(String param){
        return null;
    }
}
