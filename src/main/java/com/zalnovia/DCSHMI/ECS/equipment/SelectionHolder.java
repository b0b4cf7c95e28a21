/*
 * Shared get and set access to an action's selected device id.
 */
package com.zalnovia.DCSHMI.ECS.equipment;

public interface SelectionHolder {

    int getSelectedId();

    void setSelectedId(int id);
}
