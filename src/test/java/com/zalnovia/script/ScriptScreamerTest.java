package com.zalnovia.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalnovia.realdb.JRDBSet;

import java.util.Calendar;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Scripts as the runtime runs them: a pooled ScriptScreamer with the DCSSystem API bound as
 * "System", and ScriptDispatcher running them off the caller's thread.
 */
public class ScriptScreamerTest {

    @BeforeClass
    public static void attach() {
        JRDBSet.getInstance().attachAllDB();
    }

    @Test
    public void scriptReachesTheSystemApi() {
        // Released in finally, so the pooled screamer goes back even when an assertion fails.
        ScriptScreamer s = ScreamerPool.getInstance().acquire();
        try {
            // nobody has logged in: the API answers through the real-time database
            assertEquals(0, s.getReturnValue("System.isLogin() ? 1 : 0"));
            assertTrue(s.runScript("var n = 40 + 2;", null));
            // n from the earlier runScript is still bound in this screamer.
            assertEquals(42, s.getReturnValue("n"));
            assertTrue(s.isReturnValid("n == 42"));
        } finally {
            ScreamerPool.getInstance().release(s);
        }
    }

    @Test
    public void failedScriptsReportAndKeepTheError() {
        ScriptScreamer s = ScreamerPool.getInstance().acquire();
        try {
            assertFalse(s.runScript("this is not a script", null));
            assertTrue(s.getLastError().length() > 0);
            // An unknown name gives false rather than throwing.
            assertFalse(s.isReturnValid("noSuchName"));
            // A result that is not a number gives -1.
            assertEquals(-1, s.getReturnValue("'text'"));
        } finally {
            ScreamerPool.getInstance().release(s);
        }
    }

    @Test
    public void dispatcherRunsWithTheExtraBindings() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        HashMap vars = new HashMap();
        vars.put("done", done);
        ScriptDispatcher.getInstance().runScript("done.countDown();", null, vars);
        // The script runs on another thread; the latch proves it ran with the extra "done"
        // binding, waiting at most 10 s.
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void dayAndWeekStartAreTheExactMidnight() {
        Calendar c = Calendar.getInstance();
        // Calendar.set keeps the current milliseconds, so they are set explicitly.
        c.set(2024, Calendar.MAY, 15, 13, 45, 30); // a Wednesday
        c.set(Calendar.MILLISECOND, 123);
        long t = c.getTimeInMillis();
        c.set(2024, Calendar.MAY, 15, 0, 0, 0);
        c.set(Calendar.MILLISECOND, 0);
        long day = c.getTimeInMillis();
        // Weeks start on Monday: the Monday of 15 May 2024 is 13 May.
        c.set(Calendar.DAY_OF_MONTH, 13); // its Monday
        long week = c.getTimeInMillis();
        ScriptScreamer s = ScreamerPool.getInstance().acquire();
        try {
            // The comparison runs in the script, so the result must equal the exact midnight in
            // milliseconds.
            assertTrue(s.isReturnValid("System.getDayStartTime(" + t + ") == " + day));
            assertTrue(s.isReturnValid("System.getWeekStartTime(" + t + ") == " + week));
        } finally {
            ScreamerPool.getInstance().release(s);
        }
    }
}
