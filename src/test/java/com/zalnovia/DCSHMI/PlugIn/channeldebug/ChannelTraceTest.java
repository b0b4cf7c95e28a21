package com.zalnovia.DCSHMI.PlugIn.channeldebug;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_Channel;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.FepTrace;
import static org.junit.Assert.assertEquals;
import java.util.Vector;

/**
 * FEP channel trace: the trace window's controller connects to the FEP host (the stand-in on
 * 127.0.0.1:10021), turns on one channel's trace and shows its sent and received frames.
 */
public class ChannelTraceTest {

    static FepTrace fep;
    static int channelKey;

    @BeforeClass
    public static void start() throws Exception {
        assertNotNull("GS_HOME must name a copy of the sample GS_HOME", System.getenv("GS_HOME"));
        JRDBSet.getInstance().attachAllDB();
        // the sample's channel of DPU1, run by node 1
        channelKey = ((Record_SCADA_Channel) JRDBSet.getInstance().getTable(21, 2110).findByKey(1 << 24 | 1)).key();
        // Port 10021 is the FEP host address the controller connects to.
        fep = new FepTrace(10021);
    }

    @AfterClass
    public static void stop() throws Exception {
        fep.close();
    }

    static class Lines extends ViewPanel {
        /**
         * Rows are added from the controller's threads while the test thread reads them.
         */
        final List<String> rows = new CopyOnWriteArrayList<String>();

        public void showText(String text) {
        }

        public void updateValue(String text, int row) {
            // Row 0 holds sent frames and row 1 holds received ones, stored as "row:trimmed text".
            rows.add(row + ":" + text.trim());
        }
    }

    @Test
    public void tracedChannelFramesReachTheView() throws Exception {
        PluginController controller = new PluginController();
        Lines view = new Lines();
        controller.init(null, view);
        try {
            assertTrue(controller.getHub().sendMessage("127.0.0.1"));
            assertTrue(controller.getHub().getWorker().sendChannelOn(channelKey));
            // The frame the channel sent after its trace was turned on.
            String tx = "0:" + FepTrace.pollFrame(channelKey).trim();
            long end = System.currentTimeMillis() + 5000;
            // Polls for up to 5 s until both the sent frame and the reply have reached the view.
            while (System.currentTimeMillis() < end
                    && !(view.rows.contains(tx) && view.rows.contains("1:RX E5")))
                Thread.sleep(50);
            assertTrue(view.rows.toString(), view.rows.contains(tx));
            assertTrue(view.rows.toString(), view.rows.contains("1:RX E5"));
        } finally {
            // Stops the controller even when an assertion fails.
            controller.stop();
        }
    }

    /** A status line in the trace text is left out; the frames around it are still shown. */
    @Test
    public void framesAroundAStatusLineAreKept() throws Exception {
        Vector messages = new TraceParser().convert("TX 68 08 64\nCHANNEL CONNECTED\nRX E5\n");
        assertNotNull(messages);
        // Three lines give two messages: the status line is dropped, and the reply stays second.
        assertEquals(2, messages.size());
        assertEquals("RX E5", messages.get(1).toString().trim());
    }
}
