/*
 * Holds an on/off flag that starts enabled; toggle flips it and isDisabled reports its inverse.
 */
package com.zalnovia.DCSHMI.Editor.wiring;

import RalraVio.World.JWorldObj;

import java.util.Vector;

public class SelectionToggle {
    boolean enabled = true;

    public void toggle() {
        enabled = !enabled;
    }

    public boolean isDisabled() {
        return !enabled;
    }

    public void collectWorldObj(Vector v, JWorldObj world) {
    };

    public void collectByName(Vector v, int order, String link, int type) {
    }

}
