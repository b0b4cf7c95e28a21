package com.zalnovia.DCSHMI.PlugIn.alarm.history;

import static org.junit.Assert.assertTrue;

import com.zalnovia.DCSHMI.PlugIn.alarm.data.DataBundle;
import com.zalnovia.DCSHMI.PlugIn.alarm.model.AnalysisRecord;
import com.zalnovia.DCSHMI.PlugIn.alarm.model.CurveSetting;
import com.zalnovia.hisjava.HistoryDb;
import com.zalnovia.hisjava.Starter;
import com.zalnovia.hisjava.cache2.DataCache;
import com.zalnovia.hisjava.facade.DailyStatsManager;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.Message;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.Test;
import com.zalnovia.toolkits.doubledb.DBFactory;
import java.text.SimpleDateFormat;

/**
 * Alarm history analysis (System.CyberAssay): an alarm that the archiver stores in the day's
 * ALARM table is listed by the analysis' loader for a range around it, and in the point series
 * of an analysis curve on its point.
 */
public class AlarmAnalysisTest {

    @Test
    public void archivedAlarmIsListed() throws Exception {
        HistoryDb.ensureServer();
        JRDBSet.getInstance().attachAllDB();
        // the steps of the archiver's service mode without its log redirection and tray
        assertTrue(Starter.initConfig());
        new Starter(Starter.DUMP_MODE).initBufferDir();
        assertTrue(DailyStatsManager.getInstance().initialize());

        // an alarm message (type 73) on analog 2 of the sample, as the archiver takes it in
        String text = "analysis alarm " + System.nanoTime();
        Calendar now = Calendar.getInstance();
        Message m = new Message();
        m.m_iMsgType = 73;
        // Fields are packed into m_bMes in native order and in the sequence the archiver decodes.
        // Moving any put shifts every later field.
        ByteBuffer body = ByteBuffer.wrap(m.m_bMes).order(ByteOrder.nativeOrder());
        body.putInt(0).putInt(1).putInt(0);
        // Calendar months count from 0, hence +1. The third and last shorts stay 0.
        body.putShort((short) now.get(Calendar.YEAR)).putShort((short) (now.get(Calendar.MONTH) + 1)).putShort((short) 0)
                .putShort((short) now.get(Calendar.DAY_OF_MONTH)).putShort((short) now.get(Calendar.HOUR_OF_DAY))
                .putShort((short) now.get(Calendar.MINUTE)).putShort((short) now.get(Calendar.SECOND)).putShort((short) 0);
        body.putInt(0).putInt(2);
        body.put(text.getBytes(JRDBSet.RtdbEncoding));
        DailyStatsManager.getInstance().session.processMessage(m.getBytes());
        DataCache cache = DataCache.getInstance();
        // Drains the cache into the day's table, so the loader's query sees the alarm.
        cache.writeRecords(cache.drainRecords(), false);

        AnalysisRecord range = new AnalysisRecord();
        // One minute (60000 ms) either side of the alarm time.
        range.setStartTime(now.getTimeInMillis() - 60000);
        range.setEndTime(now.getTimeInMillis() + 60000);
        ArrayList records = new ArrayList();
        new DataBundle().loadRecords(range, records);
        boolean listed = false;
        for (Object o : records)
            listed |= ((AlarmEvent) o).getDescription().startsWith(text);
        assertTrue(listed);

        // the point series of an analysis curve on that point (analog 2)
        CurveSetting curve = new CurveSetting();
        // Index 2 is the alarm's point, analog 2.
        curve.setIndex(2);
        range.setCurves(new ArrayList(Arrays.asList(curve)));
        AnalysisDataService service = new AnalysisDataService();
        service.setRecord(range);
        // The test alarm is taken to be the first entry of the point series.
        assertTrue(((AlarmRecord) service.getPointSeries().get(0)).getDisplayName().startsWith(text));
    }

    /** An archived alarm without a point name (STRPOINT NULL) is listed, and so are the alarms after it. */
    @Test
    public void alarmsAfterOneWithoutAPointNameAreListed() throws Exception {
        HistoryDb.ensureServer();
        JRDBSet.getInstance().attachAllDB();
        assertTrue(Starter.initConfig());
        new Starter(Starter.DUMP_MODE).initBufferDir();
        assertTrue(DailyStatsManager.getInstance().initialize());

        String first = "no point alarm " + System.nanoTime(), second = "next alarm " + System.nanoTime();
        // five minutes off, so the other case's range around now does not see these alarms
        Calendar now = Calendar.getInstance();
        // Before 00:10 it steps forward, not back, so the shifted time stays on the same day as
        // the table named below.
        now.add(Calendar.MINUTE, now.get(Calendar.HOUR_OF_DAY) == 0 && now.get(Calendar.MINUTE) < 10 ? 5 : -5);
        for (String text : new String[] {first, second}) {
            Message m = new Message();
            m.m_iMsgType = 73;
            ByteBuffer body = ByteBuffer.wrap(m.m_bMes).order(ByteOrder.nativeOrder());
            body.putInt(0).putInt(1).putInt(0);
            body.putShort((short) now.get(Calendar.YEAR)).putShort((short) (now.get(Calendar.MONTH) + 1)).putShort((short) 0)
                    .putShort((short) now.get(Calendar.DAY_OF_MONTH)).putShort((short) now.get(Calendar.HOUR_OF_DAY))
                    .putShort((short) now.get(Calendar.MINUTE)).putShort((short) now.get(Calendar.SECOND)).putShort((short) 0);
            body.putInt(0).putInt(2);
            body.put(text.getBytes(JRDBSet.RtdbEncoding));
            DailyStatsManager.getInstance().session.processMessage(m.getBytes());
        }
        DataCache cache = DataCache.getInstance();
        cache.writeRecords(cache.drainRecords(), false);
        // The table is named ALARM plus the alarm's yyyyMMdd. Only the first alarm loses its point
        // name, matched by its unique prefix.
        DBFactory.getInstance().doSQL("UPDATE ALARM" + new SimpleDateFormat("yyyyMMdd").format(now.getTime())
                + " SET STRPOINT = NULL WHERE STRDISPLAY LIKE '" + first + "%'");

        AnalysisRecord range = new AnalysisRecord();
        range.setStartTime(now.getTimeInMillis() - 60000);
        range.setEndTime(now.getTimeInMillis() + 60000);
        ArrayList records = new ArrayList();
        new DataBundle().loadRecords(range, records);
        boolean firstListed = false, secondListed = false;
        for (Object o : records) {
            firstListed |= ((AlarmEvent) o).getDescription().startsWith(first);
            secondListed |= ((AlarmEvent) o).getDescription().startsWith(second);
        }
        // Both must be listed: a NULL point name must not drop that row or stop loading the rows
        // after it.
        assertTrue(firstListed);
        assertTrue(secondListed);
    }
}
