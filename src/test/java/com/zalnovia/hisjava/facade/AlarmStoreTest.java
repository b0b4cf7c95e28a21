package com.zalnovia.hisjava.facade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalnovia.hisjava.Starter;
import com.zalnovia.hisjava.cache2.DataCache;
import com.zalnovia.hisjava.history.DBResaveTask;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.Message;
import com.zalnovia.toolkits.doubledb.ConnectedDB;
import com.zalnovia.toolkits.doubledb.DBFactory;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Calendar;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The archiver's alarm store: an alarm message (type 73) on an analog point, taken in by the
 * archiver's message server, is stored in the day's ALARM table when the cache flushes; one left
 * in the cache file when the service stops is stored by the resave task.
 */
public class AlarmStoreTest {

    /**
     * Runs once. The real-time databases must be attached before Starter's configuration is read.
     */
    @BeforeClass
    public static void archiverStarted() throws Exception {
        JRDBSet.getInstance().attachAllDB();
        // the steps of Starter's service mode without its log redirection and tray
        assertTrue(Starter.initConfig());
        new Starter(Starter.DUMP_MODE).initBufferDir();
        assertTrue(DailyStatsManager.getInstance().initialize());
    }

    /** An alarm message (type 73) on analog 2 of the sample, as the archiver's message server takes it in. */
    static void alarm(String text, Calendar now) throws Exception {
        // The body is written in native byte order at the start of m_bMes. Its layout is class,
        // kind, 0, eight shorts of date and time, unit, point id, then the text in RtdbEncoding.
        Message m = new Message();
        m.m_iMsgType = 73;
        ByteBuffer body = ByteBuffer.wrap(m.m_bMes).order(ByteOrder.nativeOrder());
        body.putInt(0); // alarm class: the system's
        body.putInt(1); // an analog point
        body.putInt(0);
        // The fields are year, month, 0, day, hour, minute, second, 0. The month gets +1 because
        // Calendar counts months from 0.
        body.putShort((short) now.get(Calendar.YEAR)).putShort((short) (now.get(Calendar.MONTH) + 1)).putShort((short) 0)
                .putShort((short) now.get(Calendar.DAY_OF_MONTH)).putShort((short) now.get(Calendar.HOUR_OF_DAY))
                .putShort((short) now.get(Calendar.MINUTE)).putShort((short) now.get(Calendar.SECOND)).putShort((short) 0);
        body.putInt(0); // no unit
        body.putInt(2); // analog 2 of the sample
        body.put(text.getBytes(JRDBSet.RtdbEncoding));
        DailyStatsManager.getInstance().session.processMessage(m.getBytes());
    }

    /**
     * The table is the day's ALARM table for now's date. Point 2 and kind 1 must match what
     * alarm() wrote.
     */
    static void assertStored(String text, Calendar now) throws Exception {
        Connection con = DBFactory.getInstance().pdb.getFreeConnection("AlarmStoreTest");
        PreparedStatement ps = con.prepareStatement("SELECT IPOINTID32, IMAINTYPE FROM " + Starter.parseDefine.getTableName("ALARM", now)
                + " WHERE STRDISPLAY = ?");
        ps.setString(1, text);
        ResultSet rs = ps.executeQuery();
        assertTrue(text, rs.next());
        assertEquals(2, rs.getInt(1));
        assertEquals(1, rs.getInt(2));
        rs.close();
        ps.close();
        new ConnectedDB(con).close();
    }

    @Test
    public void alarmMessageOfAPointIsStoredInTheDayAlarmTable() throws Exception {
        // nanoTime makes the text unique, so rows from earlier runs never match it.
        String text = "alarm test " + System.nanoTime();
        Calendar now = Calendar.getInstance();
        alarm(text, now);
        // what the cache's flush task does when its idle time is up
        DataCache cache = DataCache.getInstance();
        // Drains the cache and writes the records to the database directly, without waiting for
        // the flush task.
        cache.writeRecords(cache.drainRecords(), false);
        assertStored(text, now);
    }

    @Test
    public void alarmLeftInTheCacheFileAtStopIsResavedByTheResaveTask() throws Exception {
        String text = "alarm resave " + System.nanoTime();
        Calendar now = Calendar.getInstance();
        // the cache's flush monitor held first, so that the alarm is still pending at the stop
        DataCache.getInstance().flushAll();
        alarm(text, now);
        // the service stops: what is pending goes to the cache file (data/cache/A) only
        DataCache.getInstance().flushAll();
        // Exactly one ALARM_ file is expected, so a file left behind by an earlier run fails this
        // test.
        File[] cached = new File(JRDBSet.getInstance().ProjectPath + "/data/cache/A").listFiles((d, n) -> n.startsWith("ALARM_"));
        assertEquals(1, cached.length);
        try {
            // the next start's "DBResave" task imports it
            new DBResaveTask().run();
            assertStored(text, now);
            // After the import, the resave task is expected to have removed the cache file.
            assertFalse(cached[0].exists());
        } finally {
            // the sample's cache folder is shared with the test classes after this one
            cached[0].delete();
        }
    }
}
