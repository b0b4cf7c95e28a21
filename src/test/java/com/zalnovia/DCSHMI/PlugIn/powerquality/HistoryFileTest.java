package com.zalnovia.DCSHMI.PlugIn.powerquality;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.zalnovia.univers.interfaces.CurveData;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Power quality: a PQD history file as the power-quality curve panel reads it. */
public class HistoryFileTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void rowsGoRoundRobinToTheirSeriesAtTheLevelStep() throws Exception {
        File f = tmp.newFile("u.pqd");
        // Header "2,10,3": two series, a 10-minute record and a 3-second level. Each non-blank row
        // k after the column line lies at t0 + k*3 s, so Ub's rows 1 and 3 fall at +3 s and +9 s.
        Files.write(f.toPath(), ("PQD\n2,10,3,2026-02-01 10:00:00\nname,xUa,xUb\n"
                + "Ua,230.1,1\nUb,229.5,2\n\nUa,231.0,3\nUb,228.0,4\n").getBytes("US-ASCII"));
        HistoryFile h = new HistoryFile();
        h.setFile(f);
        // The first column ("name") is not a value column, so only the series columns are listed.
        assertArrayEquals(new String[] { "Ua", "Ub" }, h.readColumnNames());
        h.setValueColumn(1);
        ArrayList series = h.readSeries();
        assertEquals(2, series.size());
        // File times are in microseconds, so the millisecond epoch is scaled by 1000.
        long t0 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2026-02-01 10:00:00").getTime() * 1000L;
        HistoryFile.Series ub = (HistoryFile.Series) series.get(1);
        assertEquals("Ub", ub.getName());
        // 3-second level: the 2nd and 4th rows, blank line not counted
        CurveData p0 = (CurveData) ub.getValues().get(0);
        CurveData p1 = (CurveData) ub.getValues().get(1);
        assertEquals(t0 + 3000000L, p0.getTime());
        assertEquals(229.5, p0.getValue(), 1e-4);
        assertEquals(t0 + 9000000L, p1.getTime());
        assertEquals(228.0, p1.getValue(), 1e-4);
        // The duration is also in microseconds: 10 min = 600,000,000 µs.
        assertEquals(10L * 60 * 1000 * 1000, ub.getDuration());
        assertEquals(3, h.getHeader().getLevel());
    }

    @Test
    public void aNoonHeaderAndAnHourLongRecordKeepTheirTimes() throws Exception {
        File f = tmp.newFile("noon.pqd");
        // "12:30" must parse on the 24-hour clock ("HH"), so the first point sits at the header
        // time itself.
        Files.write(f.toPath(), "PQD\n1,60,3,2026-02-01 12:30:00\nname,xUa\nUa,230.1\n".getBytes("US-ASCII"));
        HistoryFile h = new HistoryFile();
        h.setFile(f);
        h.setValueColumn(1);
        HistoryFile.Series ua = (HistoryFile.Series) h.readSeries().get(0);
        long t0 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2026-02-01 12:30:00").getTime() * 1000L;
        assertEquals(t0, ((CurveData) ua.getValues().get(0)).getTime());
        // 60 min = 3,600,000,000 µs, which is beyond int range, so the product is built in long
        // arithmetic (60L).
        assertEquals(60L * 60 * 1000 * 1000, ua.getDuration());
        assertEquals(60L * 60 * 1000 * 1000, h.getHeader().getTimestamp());
    }

    @Test
    public void theTrendPanelLoadsAFileAgainAfterClear() throws Exception {
        File f = tmp.newFile("again.pqd");
        Files.write(f.toPath(), ("PQD\n2,10,3,2026-02-01 10:00:00\nname,xUa,xUb\n"
                + "Ua,230.1,1\nUb,229.5,2\n").getBytes("US-ASCII"));
        // The same file is loaded twice around clear(). Two series at the end means clear dropped
        // the first load's series, and dataRange must be set again by the second load.
        TrendPanel2 panel = new TrendPanel2();
        HistoryFile first = new HistoryFile();
        first.setFile(f);
        first.setValueColumn(1);
        panel.load(first);
        panel.clear();
        HistoryFile second = new HistoryFile();
        second.setFile(f);
        second.setValueColumn(1);
        panel.load(second);
        assertNotNull(panel.dataRange);
        assertEquals(2, panel.getPlot().getSeries().size());
    }
}
