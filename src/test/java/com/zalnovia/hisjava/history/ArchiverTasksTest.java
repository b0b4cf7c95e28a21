package com.zalnovia.hisjava.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalnovia.hisjava.HistoryDb;
import com.zalnovia.hisjava.Starter;
import com.zalnovia.hisjava.cache.HistoryQuery;
import com.zalnovia.hisjava.cache.StatusSample;
import com.zalnovia.hisjava.cache2.DataCache;
import com.zalnovia.hisjava.facade.DailyStatsManager;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_Analog;
import com.zalnovia.realdb.record.Record_SCADA_Digit;
import com.zalnovia.toolkits.doubledb.ConnectedDB;
import com.zalnovia.toolkits.doubledb.DBFactory;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The archiver's scheduled tasks, started as Starter starts them on this server node, store a
 * snapshot and a day statistic of a sample point into the history database.
 */
public class ArchiverTasksTest {

    /**
     * The snapshot table is named per day and the day-statistic table per month, as in
     * SNAPSHOT20240131 and TABDAYMMA202401, so both names follow the clock of the test run.
     */
    static String snapTable = "SNAPSHOT" + new SimpleDateFormat("yyyyMMdd").format(new Date());
    static String dayTable = "TABDAYMMA" + new SimpleDateFormat("yyyyMM").format(new Date());

    @BeforeClass
    public static void archiverStarted() throws Exception {
        // The real-time database has to be attached before any table or record below is looked up.
        JRDBSet.getInstance().attachAllDB();
        // today's tables anew, so the rows below are this run's
        Connection con = HistoryDb.connect();
        // Dropping a table that does not exist yet fails; that is ignored, because only its
        // absence matters.
        Statement st = con.createStatement();
        for (String t : new String[] { snapTable, dayTable })
            try {
                st.execute("DROP TABLE " + t);
            } catch (Exception absent) {
            }
        st.close();
        con.close();

        // the steps of Starter's service mode without its log redirection and tray
        assertTrue(Starter.initConfig());
        // The node must come up as the server, because the archiver's tasks store history only
        // there (checked just below).
        new Starter(Starter.DUMP_MODE);
        assertTrue(Starter.isInitializeOK);
        assertTrue(DailyStatsManager.getInstance().initialize());
        assertTrue(Starter.isServer());

        // point 2 is archived every minute and has its day figures
        DBTable analog = JRDBSet.getInstance().getTable(21, 2105);
        // Key 0x01000002 is the analog point 2 that the snapshot and day-statistic tests read
        // back.
        Record_SCADA_Analog a = (Record_SCADA_Analog) analog.findByKey(0x01000002);
        a.set_iSavePeriod(1);
        a.set_fDayMaxV(11.5f);
        a.set_fDayMinV(9.5f);
        a.set_fDayAveV(10.5f); // its value all day: the host keeps the running average at that
        // today's figures, which the host goes on from (it begins a day whose times are not today's anew)
        a.set_tDayMaxTime(new Date());
        a.set_tDayMinTime(new Date());
        // The change must be broadcast; otherwise the archiver tasks do not see it.
        assertTrue(analog.broadcast(a));
    }

    @AfterClass
    public static void sampleAsItWas() {
        // This puts the archive period and day figures back to zero so later runs start from a
        // plain record; the day times are left as they are.
        DBTable analog = JRDBSet.getInstance().getTable(21, 2105);
        Record_SCADA_Analog a = (Record_SCADA_Analog) analog.findByKey(0x01000002);
        a.set_iSavePeriod(0);
        a.set_fDayMaxV(0);
        a.set_fDayMinV(0);
        a.set_fDayAveV(0);
        analog.broadcast(a);
    }

    @Test
    public void snapshotTaskStoresThePointValueInTheDaySnapshotTable() throws Exception {
        long before = System.currentTimeMillis();
        new ScadaSnapshotTask().run();
        // what the cache's flush task does when its idle time is up
        DataCache cache = DataCache.getInstance();
        // Draining and writing the buckets now stores the snapshot at once instead of after the
        // cache's idle time.
        cache.writeBuckets(cache.drainBuckets(), false);

        Connection con = DBFactory.getInstance().pdb.getFreeConnection("ArchiverTasksTest");
        PreparedStatement ps = con.prepareStatement("SELECT DATA FROM " + snapTable + " WHERE ID32 = ?");
        ps.setInt(1, 0x01000002);
        ResultSet rs = ps.executeQuery();
        assertTrue(rs.next());
        // A row's DATA is 8 bytes in little-endian order: an int with the milliseconds since local
        // midnight, then the float value.
        ByteBuffer b = ByteBuffer.wrap(rs.getBytes(1)).order(ByteOrder.LITTLE_ENDIAN);
        rs.close();
        ps.close();
        new ConnectedDB(con).close();
        assertEquals(8, b.remaining());
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(before);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        int offset = b.getInt();
        // The offset must lie between the start and end of the task run, both measured from the
        // midnight before `before`. For example, a run at 08:30:00.250 gives 30,600,250.
        assertTrue(offset >= before - day.getTimeInMillis() && offset <= System.currentTimeMillis() - day.getTimeInMillis());
        // The snapshot stores the current value, which was set to 10.5 like the day average.
        assertEquals(10.5f, b.getFloat(), 0f);
    }

    @Test
    public void dayStatisticTaskStoresTheDayMaximumMinimumAndAverage() throws Exception {
        new StartupStatTask().run();

        Connection con = DBFactory.getInstance().pdb.getFreeConnection("ArchiverTasksTest");
        // One row per point holds the day's maximum, minimum and average, matching the figures set
        // in archiverStarted.
        PreparedStatement ps = con.prepareStatement("SELECT A_RMAX, A_RMIN, A_RAVE FROM " + dayTable + " WHERE A_ID32 = ?");
        ps.setInt(1, 0x01000002);
        ResultSet rs = ps.executeQuery();
        assertTrue(rs.next());
        assertEquals(11.5f, rs.getFloat(1), 0f);
        assertEquals(9.5f, rs.getFloat(2), 0f);
        assertEquals(10.5f, rs.getFloat(3), 0f);
        rs.close();
        ps.close();
        new ConnectedDB(con).close();
    }

    @Test
    public void digitalChangeIsReadBackFromTheMonthTableAtItsTime() throws Exception {
        DBTable digit = JRDBSet.getInstance().getTable(21, 2106);
        Record_SCADA_Digit d = (Record_SCADA_Digit) digit.findByKey(0x01010002);
        // The first run only records the current state, so the toggle below is the change the
        // second run stores.
        new DigitalSampler().run(); // the first pass only remembers the state
        long before = System.currentTimeMillis();
        // This toggles between 0 and 1 so that there is always a change, whatever the stored state
        // is.
        d.set_iVal(1 - d.get_iVal());
        // The snapshot time is the time the sampler records for the change; it must lie after
        // `before`.
        d.set_tSnapTime(new Date());
        assertTrue(digit.broadcast(d));
        new DigitalSampler().run();
        DataCache cache = DataCache.getInstance();
        // This writes the drained series now, so the month table already holds the change when it
        // is queried.
        cache.writeSeries(cache.drainSeries(), false);

        // as the history curve of a digital reads it: the month's table from the month start
        Calendar month = Calendar.getInstance();
        month.set(Calendar.DAY_OF_MONTH, 1);
        month.set(Calendar.HOUR_OF_DAY, 0);
        month.set(Calendar.MINUTE, 0);
        month.set(Calendar.SECOND, 0);
        month.set(Calendar.MILLISECOND, 0);
        Connection con = DBFactory.getInstance().pdb.getFreeConnection("ArchiverTasksTest");
        ConnectedDB db = new ConnectedDB(con);
        // The query reads from the month start up to now; the last item must be the change just
        // made.
        ArrayList items = HistoryQuery.loadDigitItems(0x01010002, new Date(), month.getTimeInMillis(), db);
        db.close();
        StatusSample last = (StatusSample) items.get(items.size() - 1);
        assertTrue(last.timestamp >= before && last.timestamp <= System.currentTimeMillis());
        assertEquals(d.get_iVal(), last.status);
    }

    @Test
    public void aDigitalBeforeItsFirstChangeInTheMonthKeepsTheLastStateOfThePreviousMonth() throws Exception {
        // February 2001 ends in state 1 (set on the 11th); March's first change, to 0, is on the 20th
        Calendar march = Calendar.getInstance();
        // clear() zeroes the time fields, so marchStart is local midnight of 1 March 2001.
        march.clear();
        march.set(2001, Calendar.MARCH, 1);
        long day = 24 * 3600 * 1000L, marchStart = march.getTimeInMillis();
        Connection con = HistoryDb.connect();
        Statement st = con.createStatement();
        // Each row's offset is in milliseconds from its month's start: 10 days is the 11th and 19
        // days is the 20th. The offset is stored as an int, and 19 days (1,641,600,000 ms) fits in
        // it, while 25 days (2,160,000,000 ms) would not.
        Object[][] months = { { "DIGIT200102", 10 * day, 1 }, { "DIGIT200103", 19 * day, 0 } };
        for (Object[] m : months) {
            st.execute("DROP TABLE IF EXISTS " + m[0]);
            st.execute("CREATE TABLE " + m[0] + " (ID32 INT, DATA LONGBLOB)");
            PreparedStatement ps = con.prepareStatement("INSERT INTO " + m[0] + " VALUES (7, ?)");
            // The blob is 5 little-endian bytes: the int offset followed by the state byte.
            ps.setBytes(1, ByteBuffer.allocate(5).order(ByteOrder.LITTLE_ENDIAN).putInt((int) (long) (Long) m[1]).put((byte) (int) (Integer) m[2]).array());
            ps.executeUpdate();
            ps.close();
        }
        ConnectedDB db = new ConnectedDB(DBFactory.getInstance().pdb.getFreeConnection("ArchiverTasksTest"));
        try {
            // a window wholly before the change, and one that the change falls in
            ArrayList before = HistoryQuery.loadDigitSeries(7, new Date(marchStart + 4 * day), marchStart, marchStart + 4 * day, marchStart + 5 * day, db);
            // The window of 19 to 22 March contains the change on the 20th, but its first sample,
            // at the window start, still shows February's state 1.
            ArrayList across = HistoryQuery.loadDigitSeries(7, new Date(marchStart + 18 * day), marchStart, marchStart + 18 * day, marchStart + 21 * day, db);
            assertEquals(1, ((StatusSample) before.get(0)).status);
            assertEquals(1, ((StatusSample) across.get(0)).status);
        } finally {
            db.close();
            // The tables are dropped even when an assertion fails, so later runs and other tests
            // do not read them.
            for (Object[] m : months)
                st.execute("DROP TABLE " + m[0]);
            st.close();
            con.close();
        }
    }
}
