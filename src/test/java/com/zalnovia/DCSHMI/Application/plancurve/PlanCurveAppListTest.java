package com.zalnovia.DCSHMI.Application.plancurve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import RalraVio.Base.X2;

import com.x3.RalraVio.RunEngine.XRuntimeContainer;
import com.zalnovia.DCSHMI.Common.Global;
import com.zalnovia.realdb.JRDBSet;

import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Plan curves opened from the runtime's app list (no DPU argument, as System.runApp launches a
 * listed app): the window opens with the shared curve types.
 */
public class PlanCurveAppListTest {

    @Test
    public void opensWithoutADpu() throws Exception {
        assertNotNull("GS_HOME must name a copy of the sample GS_HOME", System.getenv("GS_HOME"));
        JRDBSet.getInstance().attachAllDB();
        X2.Initialize(null, new Global());
        // getRunFrame returns null, so the app's dialog has no owner frame.
        final XRuntimeContainer runtime = new XRuntimeContainer() {
            public JFrame getRunFrame() {
                return null;
            }
        };
        // The container is initialised and the app registered before runApp looks it up.
        XRuntimeContainer.initialize(runtime);
        runtime.registerRAApp("PlanCurveApp", new PlanCurveApp(runtime));
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                new PlanCurveAppRunner().runApp(null, null);
            }
        });
        try {
            PlanCurvePanel panel = null;
            // Picks the showing dialog whose first content component is the panel; if several
            // match, the last one wins.
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getContentPane().getComponent(0) instanceof PlanCurvePanel)
                    panel = (PlanCurvePanel) ((JDialog) w).getContentPane().getComponent(0);
            assertNotNull(panel);
            // the sample's plancurve/plancurveconfig.ini: voltage and reactive power plans
            assertEquals(2, panel.curveCombo.getItemCount());
        } finally {
            // Disposes every window so that no dialog left here shows up in later scans of
            // Window.getWindows.
            for (Window w : Window.getWindows())
                w.dispose();
        }
    }
}
