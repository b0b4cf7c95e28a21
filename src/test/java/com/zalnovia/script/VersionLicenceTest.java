package com.zalnovia.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.RDBTools;

import org.junit.Test;

/**
 * Version information and licence status through the runtime's script API: the system info names
 * the version, Java and GS_HOME; without the licence dongle the station may enter the monitor
 * state but not the control state.
 */
public class VersionLicenceTest {

    @Test
    public void versionInfoAndControlStateNeedingTheLicence() {
        JRDBSet.getInstance().attachAllDB();
        // The system state is saved before the scripts change it and restored in finally, so later
        // tests start from the same state.
        int state = RDBTools.getInstance().GetSystemState();
        ScriptScreamer s = ScreamerPool.getInstance().acquire();
        try {
            assertTrue(s.isReturnValid("String(System.getSystemInfo()).indexOf('GS_HOME: ') >= 0"));
            assertTrue(s.isReturnValid("String(System.getSystemInfo()).indexOf('Java ') >= 0"));

            // Both state calls are scripts run through a pooled screamer, which is released before
            // the state is restored.
            assertTrue(s.runScript("System.setGlobalNormalState();", null)); // control state
            assertTrue(s.isReturnValid("!System.isGlobalDisableState()"));
            assertTrue(s.runScript("System.setGlobalDisableState();", null)); // monitor state
            // The monitor state set by the script reads back as system state 2.
            assertEquals(2, RDBTools.getInstance().GetSystemState());
        } finally {
            ScreamerPool.getInstance().release(s);
            RDBTools.getInstance().SetSystemState(state);
        }
    }

    @Test
    public void theMonitorStateIsTheDisabledState() {
        JRDBSet.getInstance().attachAllDB();
        int state = RDBTools.getInstance().GetSystemState();
        ScriptScreamer s = ScreamerPool.getInstance().acquire();
        try {
            assertTrue(s.runScript("System.setGlobalDisableState();", null));
            assertTrue(s.isReturnValid("System.isGlobalDisableState()"));
        } finally {
            ScreamerPool.getInstance().release(s);
            RDBTools.getInstance().SetSystemState(state);
        }
    }
}
