/*
 * Opens the lamp viewer on activation. The first call loads the LampConfig file named by the first
 * parameter, or the project's config/CTVGroupConfig.ini when none is given, and builds the dialog
 * only if loading succeeds.
 */
package com.zalnovia.DCSHMI.PlugIn.fibercard;

import com.zalnovia.realdb.JRDBSet;
import com.x3.RalraVio.RunEngine.XRunTimeApplication;
import com.x3.RalraVio.RunEngine.XRuntimeContainer;

public final class FiberCardApp extends XRunTimeApplication {
    private FiberCardDialog dialog = null;

    public FiberCardApp(XRuntimeContainer container) {
        super(container);
    }

    @Override
    public void activeApp(Object[] parameter) {
        // A failed load leaves dialog null, so the next activation tries again; once the dialog is
        // built, later activations only show it.
        if (dialog == null) {
            if (parameter != null && parameter.length > 0 && parameter[0] != null && !parameter[0].toString().equals("")) {
                if (LampConfig.load(parameter[0].toString())) {
                    // The dialog's constructor shows itself and starts the refresh, so no
                    // setVisible is needed here.
                    dialog = new FiberCardDialog(parent.getRunFrame(), false);
                }
            }
            else {
                JRDBSet.getInstance();
                if (LampConfig.load(JRDBSet.ProjectPath + "/config/CTVGroupConfig.ini")) {
                    dialog = new FiberCardDialog(parent.getRunFrame(), false);
                }
            }
        }
        else {
            dialog.setVisible(true);
        }
    }
}
