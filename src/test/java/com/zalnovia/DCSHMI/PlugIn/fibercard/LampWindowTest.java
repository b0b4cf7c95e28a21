package com.zalnovia.DCSHMI.PlugIn.fibercard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import RalraVio.Base.X2;

import com.x3.RalraVio.RunEngine.XRuntimeContainer;
import com.zalnovia.DCSHMI.Common.Global;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_Digit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Fibre-card lamp groups (LampGroupApp, named in the sample project.xml, opens CTVGroupApp): the
 * lamp of a digital point blinks and its group tab turns red while the point's alarm flag is set;
 * clearing the flags stops it.
 */
public class LampWindowTest {

    /**
     * Depth-first search for the first component of the type; null when there is none.
     */
    private static Component find(Container c, Class type) {
        for (Component k : c.getComponents()) {
            if (type.isInstance(k))
                return k;
            if (k instanceof Container) {
                Component f = find((Container) k, type);
                if (f != null)
                    return f;
            }
        }
        return null;
    }

    @Test
    public void flaggedPointLampBlinksUntilCleared() throws Exception {
        assertNotNull("GS_HOME must name a copy of the sample GS_HOME", System.getenv("GS_HOME"));
        JRDBSet.getInstance().attachAllDB();
        X2.Initialize(null, new Global());
        DBTable t = JRDBSet.getInstance().getTable(21, 2106);
        // the sample's groups (config/CTVGroupConfig.ini): DPU1's digitals, the first DI001
        Record_SCADA_Digit d = (Record_SCADA_Digit) t.findByName("DI001");

        // A runtime with no frame, so the lamp window opens without an owner.
        final XRuntimeContainer runtime = new XRuntimeContainer() {
            public JFrame getRunFrame() {
                return null;
            }
        };
        XRuntimeContainer.initialize(runtime);
        // LampGroupApp opens the app registered under CTVGroupApp, so it must be registered first.
        runtime.registerRAApp("CTVGroupApp", new FiberCardApp(runtime));
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                new LampGroupApp().runApp(null, null);
            }
        });
        FiberCardDialog dlg = null;
        // The last showing FiberCardDialog wins if there are several.
        for (Window w : Window.getWindows())
            if (w instanceof FiberCardDialog && w.isShowing())
                dlg = (FiberCardDialog) w;
        assertNotNull(dlg);
        try {
            DigitCell lamp = (DigitCell) find(dlg.getContentPane(), DigitCell.class);
            JTabbedPane tabs = (JTabbedPane) find(dlg.getContentPane(), JTabbedPane.class);
            // The first lamp of the first group is bound to DI001.
            assertEquals(d.key(), lamp.getRecordId());
            assertEquals("DPU1", tabs.getTitleAt(0));

            // OR keeps the point's other flag bits.
            d.set_lDynaFlag(d.get_lDynaFlag() | 0x80);
            // the refresh tick starts the lamp, then colours the tab
            for (int i = 0; i < 30 && !(lamp.isBlinking() && Color.RED.equals(tabs.getForegroundAt(0))); i++)
                Thread.sleep(100);
            // Polled up to 30 times 100 ms, about 3 s, until both hold, since the tab colour
            // follows the lamp.
            assertTrue(lamp.isBlinking());
            assertEquals(Color.RED, tabs.getForegroundAt(0));

            CardController.clearAllFlags();
            // The flag is cleared by the time clearAllFlags returns; only the lamp waits for the
            // refresh tick.
            assertEquals(0, d.get_lDynaFlag() & 0x80);
            for (int i = 0; i < 30 && lamp.isBlinking(); i++)
                Thread.sleep(100);
            assertFalse(lamp.isBlinking());
        } finally {
            dlg.dispose();
        }
    }
}
