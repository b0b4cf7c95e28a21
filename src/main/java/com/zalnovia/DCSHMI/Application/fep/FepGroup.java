/*
 * A named, ordered list of FepDevice children. toString returns the name, and lookup by id is a
 * linear scan through hasId.
 */
package com.zalnovia.DCSHMI.Application.fep;

import java.util.ArrayList;
import java.util.Iterator;

public final class FepGroup {

    String name;
    private ArrayList children = new ArrayList();

    public int size() {
        return children.size();
    }

    public FepGroup(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }

    public FepDevice getChild(int i) {
        return (FepDevice) children.get(i);
    }

    /**
     * Returns the first device whose hasId matches, or null when none does.
     */
    public FepDevice findChildById(int fepID) {
        for (Iterator iterator = children.iterator(); iterator.hasNext();) {
            FepDevice fepDevice = (FepDevice) iterator.next();
            if(fepDevice.hasId(fepID))
                return fepDevice;
        }
        return null;
    }

    /**
     * Appends without a duplicate check, so a device added twice is listed twice.
     */
    public void addChild(FepDevice fepDevice) {
        children.add(fepDevice);
    }
}
