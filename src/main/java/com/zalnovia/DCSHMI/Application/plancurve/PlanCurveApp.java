package com.zalnovia.DCSHMI.Application.plancurve;

import com.zalnovia.toolkits.utils.RM;
import com.x3.RalraVio.RunEngine.XRunTimeApplication;
import com.x3.RalraVio.RunEngine.XRuntimeContainer;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * The runtime app "PlanCurveApp" that PlanCurveAppRunner activates: the plan curve panel in a
 * window of its own. params[0] is the DPU address the panel works on (null from the app list).
 */
public final class PlanCurveApp extends XRunTimeApplication {
    private JDialog dialog = null;
    private PlanCurvePanel panel = null;

    public PlanCurveApp(XRuntimeContainer container) {
        super(container);
    }

    /**
     * The window is built once; later activations show it again for the DPU they name.
     */
    @Override
    public void activeApp(Object[] params) {
        // The window is created on the first activation only, so the panel and its manager keep
        // their state between activations.
        if (dialog == null) {
            JFrame frame = parent.getRunFrame();
            panel = new PlanCurvePanel(frame, new PlanCurveManager());
            // Not modal, so setVisible returns at once and does not block the runtime.
            dialog = new JDialog(frame, RM.gs("计划曲线管理"), false);
            dialog.getContentPane().add(panel);
            dialog.pack();
            dialog.setLocationRelativeTo(frame);
        }
        // Opened from the app list there is no DPU: the panel keeps the shared curve types.
        if (params[0] != null)
            panel.setCurveType(Integer.parseInt(params[0].toString()));
        dialog.setVisible(true);
    }
}
