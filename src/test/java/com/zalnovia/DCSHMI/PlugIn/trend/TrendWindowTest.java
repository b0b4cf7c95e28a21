/*
 * Opens the real-time trend window through an XRuntimeContainer in which TrendCurveApp is
 * registered, then checks it from the test thread. Both tests run the same setup in order: attach
 * the databases, initialize X2, add the application's variable provider, initialize the container,
 * register the app, and run the runner on the event thread. After that, each test takes the last
 * showing CurveViewDialog. The first test counts the curve's samples, and the second drives the
 * trend group dialog. The finally blocks dispose of every window, so the next test's search finds
 * only its own dialog.
 */
package com.zalnovia.DCSHMI.PlugIn.trend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import RalraVio.Base.X2;
import RalraVio.GUI.Curve.CurveDataModel;
import RalraVio.GUI.Curve.CurveItem;
import RalraVio.UIPlatform.VarManager;
import RalraVio.i18n.MyResourceManager;

import com.x3.RalraVio.RunEngine.XRuntimeContainer;
import com.zalnovia.DCSHMI.Common.Global;
import com.zalnovia.DCSHMI.DCS.DCSHMIApplicatio;
import com.zalnovia.DCSHMI.PlugIn.HisCurve.legend.CurveViewDialog;
import com.zalnovia.DCSHMI.Runtime.CurveCacheService;
import com.zalnovia.realdb.JRDBSet;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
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

        // An anonymous subclass whose only change is getRunFrame returning null, since the test
        // has no run frame.
        final XRuntimeContainer runtime = new XRuntimeContainer() {
            public JFrame getRunFrame() {
                return null;
            }
        };
        // The container is initialized and the app registered before runApp, which receives only
        // nulls.
        XRuntimeContainer.initialize(runtime);
        runtime.registerRAApp("TrendCurveApp", new TrendCurveApplication(runtime, new CurveCacheService(null)));
        // runApp and sendVar run in one event-thread task, so the dialog exists before the point
        // is sent and before the test searches the windows.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                new TrendCurveAppRunner().runApp(null, null);
                runtime.sendVar("AI$AI001$fVal");
            }
        });
        try {
            // If several trend dialogs are showing, the last one in the list is taken.
            CurveViewDialog dlg = null;
            for (Window w : Window.getWindows())
                if (w instanceof CurveViewDialog && w.isShowing())
                    dlg = (CurveViewDialog) w;
            assertNotNull(dlg);
            // The sent point is expected to be the current group's first curve item.
            CurveItem item = dlg.getCurrentGroup().getTrendDraw().curveItems.get(0);
            CurveDataModel data = item.getCurveDataModel();
            // one sample as the point joins, then one a second
            int first = data.size();
            assertTrue(first >= 1);
            // Polls every 100 ms for up to about 4 s. At one sample a second, two more samples
            // need about 2 s.
            for (int i = 0; i < 40 && data.size() < first + 2; i++)
                Thread.sleep(100);
            assertTrue(data.size() >= first + 2);
        } finally {
            // Disposing of every window also closes anything the runtime opened, so later tests
            // start without stray dialogs.
            for (Window w : Window.getWindows())
                w.dispose();
        }
    }

    /** 趋势组管理: after the last group is deleted nothing stays selected, so 删除 again deletes nothing. */
    @Test
    public void deletingTheLastGroupLeavesNoSelection() throws Exception {
        JRDBSet.getInstance().attachAllDB();
        X2.Initialize(null, new Global());
        VarManager.addProvider(new DCSHMIApplicatio().getSupportVarProvider());
        final XRuntimeContainer runtime = new XRuntimeContainer() {
            public JFrame getRunFrame() {
                return null;
            }
        };
        XRuntimeContainer.initialize(runtime);
        runtime.registerRAApp("TrendCurveApp", new TrendCurveApplication(runtime, new CurveCacheService(null)));
        SwingUtilities.invokeAndWait(() -> new TrendCurveAppRunner().runApp(null, null));
        try {
            CurveViewDialog view = null;
            for (Window w : Window.getWindows())
                if (w instanceof CurveViewDialog && w.isShowing())
                    view = (CurveViewDialog) w;
            final TrendGroupList groups = view.getGroups();
            // Two groups are made, so deleting the last one still leaves T1 to check.
            groups.createGroup("T1");
            groups.createGroup("T2");
            final JButton config = view.toolBar.configButton;
            // invokeLater keeps the test thread free while the click opens the group dialog, which
            // the loop below then finds.
            SwingUtilities.invokeLater(() -> config.doClick());
            TrendGroupDialog dlg = null;
            for (int i = 0; i < 100 && dlg == null; i++, Thread.sleep(50))
                for (Window w : Window.getWindows())
                    if (w instanceof TrendGroupDialog && w.isShowing())
                        dlg = (TrendGroupDialog) w;
            final JList list = (JList) find(dlg, JList.class);
            // The delete button is matched by its text, MyResourceManager.Del.
            final JButton delete = (JButton) find(dlg, MyResourceManager.Del);
            SwingUtilities.invokeAndWait(() -> {
                // Selects the last entry; the assertions below expect it to be T2.
                list.setSelectedIndex(list.getModel().getSize() - 1);
                delete.doClick();
                // The second click comes with nothing selected, so it must delete nothing, and T1
                // must survive.
                delete.doClick();
            });
            assertNull(groups.findGroup("T2"));
            assertNotNull(groups.findGroup("T1"));
            assertEquals(-1, list.getSelectedIndex());
        } finally {
            for (Window w : Window.getWindows())
                w.dispose();
        }
    }

    /** The first component of the given type, or the first button with the given text. */
    private static Component find(Container c, Object typeOrText) {
        for (Component k : c.getComponents()) {
            if (typeOrText instanceof Class ? ((Class<?>) typeOrText).isInstance(k)
                    : k instanceof JButton && typeOrText.equals(((JButton) k).getText()))
                return k;
            Component f = k instanceof Container ? find((Container) k, typeOrText) : null;
            if (f != null)
                return f;
        }
        return null;
    }
}
