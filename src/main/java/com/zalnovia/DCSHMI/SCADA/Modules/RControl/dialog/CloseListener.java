/*
 * Callback through which a view asks its dialog to close.
 */
package com.zalnovia.DCSHMI.SCADA.Modules.RControl.dialog;

public interface CloseListener
{
    void onCloseRequest(boolean checkRunning);
}
