package com.zalnovia.gsrun;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalnovia.alarm.Alarm;
import com.zalnovia.script.ScreamerPool;
import com.zalnovia.script.ScriptScreamer;

import javax.swing.JInternalFrame;

import org.junit.Test;

/**
 * The operator runtime's start (RuntimeStarter, without the login dialog) against the sample
 * GS_HOME: one viewer frame per screen is set going with the alarm service; a script opens the
 * sample graph on the desk and closes it again through the DCSSystem API.
 */
public class RuntimeStarterTest {

    private static boolean graphShown() {
        for (JInternalFrame f : GSViewer.getInstance().getWindowManager(0).desktop.getAllFrames()) {
            if ("main".equals(f.getTitle()) && f.isVisible())
                return true;
        }
        return false;
    }

    private static boolean waitFor(boolean shown) throws InterruptedException {
        for (int i = 0; i < 100 && graphShown() != shown; i++)
            Thread.sleep(100);
        return graphShown();
    }

    @Test
    public void runtimeStartsAndAScriptOpensAndClosesAGraph() throws Exception {
        GSViewerFrame[] frames = RuntimeStarter.start(null, false);
        assertTrue(frames.length >= 1);
        assertTrue(frames[0].isInitialized && frames[0].isVisible());
        assertTrue(Alarm.getInstance().bInitialized);

        ScriptScreamer s = ScreamerPool.getInstance().acquire();
        try {
            assertTrue(s.runScript("System.openGraph('main.drw');", null));
            assertTrue(waitFor(true));
            assertTrue(s.runScript("System.closeGraph('main.drw');", null));
            assertFalse(waitFor(false));
        } finally {
            ScreamerPool.getInstance().release(s);
        }
    }
}
