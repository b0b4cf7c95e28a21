/*
 * Plain holder of control-panel flags, all false unless set; RControlManager fills them from
 * configuration before opening the modal control dialog.
 */
package com.zalnovia.DCSHMI.SCADA.Modules.RControl;

public final class RControlOptions {
    public boolean caseOverride = false;
    public boolean schedulerVerify = false;
    public boolean schedulerSwitchVerify = false;
    public boolean monitorVerify = false;
    public boolean monitorSwitchVerify = false;
    public boolean remoteWarning = false;

    public RControlOptions() {
    }

    /**
     * The first argument, operateForce, is stored in caseOverride; the rest map to fields of the
     * same name.
     */
    public RControlOptions(boolean operateForce, boolean schedulerVerify, boolean schedulerSwitchVerify,
                           boolean monitorVerify, boolean monitorSwitchVerify, boolean remoteWarning) {
        this.caseOverride = operateForce;
        this.schedulerVerify = schedulerVerify;
        this.schedulerSwitchVerify = schedulerSwitchVerify;
        this.monitorVerify = monitorVerify;
        this.monitorSwitchVerify = monitorSwitchVerify;
        this.remoteWarning = remoteWarning;
    }
}
