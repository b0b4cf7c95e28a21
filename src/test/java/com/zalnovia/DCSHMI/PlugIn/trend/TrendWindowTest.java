package com.zalnovia.DCSHMI.PlugIn.trend;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import RalraVio.Base.X2;
import RalraVio.GUI.Curve.CurveDataModel;
import RalraVio.GUI.Curve.CurveItem;
import RalraVio.UIPlatform.VarManager;

import com.x3.RalraVio.RunEngine.XRuntimeContainer;
import com.zalnovia.DCSHMI.Common.Global;
import com.zalnovia.DCSHMI.DCS.DCSHMIApplicatio;
import com.zalnovia.DCSHMI.PlugIn.HisCurve.legend.CurveViewDialog;
import com.zalnovia.DCSHMI.Runtime.CurveCacheService;
import com.zalnovia.realdb.JRDBSet;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Real-time trend window (TrendCurveApp): opened live from the runtime, a point sent to it joins
 * the trend group and the window's one-second refresh samples the point's live value.
 */
public class TrendWindowTest {

    @Test
    public void sentPointIsSampledLive() throws Exception {
        assertNotNull("GS_HOME must name a copy of the sample GS_HOME", System.getenv("GS_HOME"));
        JRDBSet.getInstance().attachAllDB();
        // the point data type names that point descriptions read (not in the sample settings)
        File rtdbEdit = new File(System.getenv("GS_HOME") + "/config/RtdbEdit.ini");
        String ini = new String(Files.readAllBytes(rtdbEdit.toPath()), "GBK");
        if (!ini.contains("[关于DPU]"))
            Files.write(rtdbEdit.toPath(), (ini + "\n[关于DPU]\n数据类型=X0|浮点\n").getBytes("GBK"));
        X2.Initialize(null, new Global());
        VarManager.addProvider(new DCSHMIApplicatio().getSupportVarProvider());

        // A runtime with no run frame, made the current one before the app is registered under
        // "TrendCurveApp".
        final XRuntimeContainer runtime = new XRuntimeContainer() {
            public JFrame getRunFrame() {
                return null;
            }
        };
        XRuntimeContainer.initialize(runtime);
        runtime.registerRAApp("TrendCurveApp", new TrendCurveApplication(runtime, new CurveCacheService(null)));
        // Opens the window and sends the point on the event thread, waiting until both are done.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                new TrendCurveAppRunner().runApp(null, null);
                runtime.sendVar("AI$AI001$fVal");
            }
        });
        try {
            CurveViewDialog dlg = null;
            for (Window w : Window.getWindows())
                if (w instanceof CurveViewDialog && w.isShowing())
                    dlg = (CurveViewDialog) w;
            assertNotNull(dlg);
            // The sent point is expected as the first curve of the current group.
            CurveItem item = dlg.getCurrentGroup().getTrendDraw().curveItems.get(0);
            CurveDataModel data = item.getCurveDataModel();
            // one sample as the point joins, then one a second
            int first = data.size();
            assertTrue(first >= 1);
            // Waits up to 40 × 100 ms = 4 s for two more samples, that is at least two one-second
            // refreshes.
            for (int i = 0; i < 40 && data.size() < first + 2; i++)
                Thread.sleep(100);
            assertTrue(data.size() >= first + 2);
        } finally {
            // Disposes every window, so no dialog is left open for later tests.
            for (Window w : Window.getWindows())
                w.dispose();
        }
    }
}
