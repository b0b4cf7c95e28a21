/*
 * Process-wide holder for one PropertySet that stores a Clone(true) copy and hands out another, so
 * the caller's set and the held set are never passed across.
 */
package com.zalnovia.DCSHMI.Editor.clipboard;

import RalraVio.Base.PropertySet;

public class SingletonClipboard {
    private static SingletonClipboard instance;

    private PropertySet clipData;

    private SingletonClipboard() {

    }

    public void setClipData(PropertySet clipData) {
        this.clipData = (PropertySet) clipData.Clone(true);
    }

    /**
     * Clones clipData unconditionally, so check isEmpty first; with nothing stored this
     * dereferences null.
     */
    public PropertySet getClipData() {
        return (PropertySet) clipData.Clone(true);
    }

    public boolean isEmpty()
    {
        if(clipData==null) return true;
        return false;
    }

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static SingletonClipboard getInstance() {
        if (instance == null) {
            instance = new SingletonClipboard();
        }
        return instance;
    }


}
