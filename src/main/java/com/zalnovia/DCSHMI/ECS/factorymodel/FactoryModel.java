/*
 * Holds the zones, the device template registry and the equipment library of one factory layout.
 * Its constructor has the listener fill the zones and then syncs the library with the database,
 * and detach saves both. Zones are keyed by short name, and addZone refuses a name already
 * present.
 */
package com.zalnovia.DCSHMI.ECS.factorymodel;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.XProperty;

import com.zalnovia.DCSHMI.ECS.acquisition.ExtendEquipmentList;

import java.util.ArrayList;
import java.util.Iterator;

public final class FactoryModel implements XProperty {
    FactoryModelListener listener;
    DeviceTypeRegistry typeRegistry;
    ExtendEquipmentList deviceLibrary;

    private ArrayList zones = new ArrayList();

    /**
     * The three fields and the empty zone list are set before load runs, so a loader can call
     * getTypeRegistry, getDeviceLibrary and addZone.
     */
    public FactoryModel(FactoryModelListener listener, DeviceTypeRegistry dtr, ExtendEquipmentList lib) {
        this.listener = listener;
        this.typeRegistry = dtr;
        this.deviceLibrary = lib;
        this.listener.load(this);
        lib.syncWithDatabase();
    }

    public DeviceTypeRegistry getTypeRegistry() {
        return typeRegistry;
    }

    public ExtendEquipmentList getDeviceLibrary() {
        return deviceLibrary;
    }

    /**
     * Saves the zone layout through the listener, then the equipment library.
     */
    public void detach() {
        listener.save(this);
        deviceLibrary.save();
    }

    /**
     * Compares short names only, not long names.
     */
    public boolean hasZone(String zoneName) {
        for (Iterator it = zones.iterator(); it.hasNext(); ) {
            Zone zn = (Zone) it.next();
            if (zn.getName().equals(zoneName)) {
                return true;
            }
        }

        return false;
    }

    public int getZoneCount() {
        return zones.size();
    }

    public Zone getZone(int idx) {
        return (Zone) zones.get(idx);
    }

    /**
     * Linear scan returning the first zone with that short name, or null.
     */
    public Zone findZone(String zoneName) {
        for (Iterator it = zones.iterator(); it.hasNext(); ) {
            Zone zn = (Zone) it.next();
            if (zn.getName().equals(zoneName)) {
                return zn;
            }
        }

        return null;
    }

    /**
     * Returns null when the short name already exists; FactoryFileStore calls findZone first, so
     * it only adds new names.
     */
    public Zone addZone(String zoneName, String longName) {
        if (hasZone(zoneName)) {
            return null;
        }
        Zone zn = new Zone(zoneName, longName);
        zones.add(zn);

        return zn;
    }

    @Override
    public String toString() {
        return "FactoryModal";
    }

    /**
     * One read-only Name row; getProp answers it with a fixed text.
     */
    public boolean getPropTbl(PropertiesTblObj proptbl) {
        proptbl.addProp("General", "Name", "String").disableedit();
        return true;
    }

    public Object getProp(String group, String prop) {
        if (prop.equals("Name")) {
            return "FactoryModal";
        }
        return null;
    }

    /**
     * No property can be set, so this always returns false.
     */
    public boolean dispatchProps(String group, String prop, Object val) {
        return false;
    }

    public Object getPropConstraintPara(String param) {
        return null;
    }
}
