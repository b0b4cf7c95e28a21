/*
 * Loads device templates from a text file at construction and looks them up by name; getType
 * returns null for an unknown name.
 */
package com.zalnovia.DCSHMI.ECS.factorymodel;

import RalraVio.Utility.TextFileReader;

import java.util.HashMap;

public final class DeviceTypeRegistry {
    private HashMap types = new HashMap();

    public DeviceTypeRegistry(String path) {
        TextFileReader tfil = new TextFileReader(path, "#");

        // An unreadable file leaves the registry empty, so every lookup returns null.
        if (!tfil.isValid()) {
            return;
        }

        String line;
        DeviceType t;

        while ((line = tfil.readValidLine()) != null) {
            // A line has the form name,item1;item2; lines that do not split into exactly two
            // fields are skipped, and a later line with the same name replaces the earlier
            // template.
            String[] fields = line.split(",");
            if (fields.length != 2) {
                continue;
            }

            String[] items = fields[1].split(";");
            t = new DeviceType(fields[0], items);
            types.put(fields[0], t);
        }
    }

    public DeviceType getType(String strTypeName) {
        return (DeviceType) types.get(strTypeName);
    }
}
