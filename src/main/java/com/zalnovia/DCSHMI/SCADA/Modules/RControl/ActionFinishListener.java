/*
 * Notified with a string value when a control action finishes.
 */
package com.zalnovia.DCSHMI.SCADA.Modules.RControl;

public interface ActionFinishListener {
    void onActionFinish(String value);
}
