package com.zalnovia.DCSHMI.PlugIn.alarm.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Alarm history analysis: saved analysis records, their curves and time range. */
public class AnalysisRecordListTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void savedAnalysisIsReadBackWithItsCurves() throws Exception {
        File f = new File(tmp.getRoot(), "alarmAnalysis.dat");
        AnalysisRecordList list = new AnalysisRecordList(f);
        AnalysisRecord r = new AnalysisRecord();
        r.setName("pump");
        r.setStartTime(1000L);
        r.setEndTime(5000L);
        CurveSetting c = new CurveSetting();
        c.setName("AI$P1$fVal");
        c.setIndex(7);
        c.setColor(Color.RED);
        c.setUpperLimit(250);
        r.addCurve(c);
        // addRecord writes to f; the second list below reads only the file.
        assertTrue(list.addRecord(r));

        AnalysisRecordList again = new AnalysisRecordList(f);
        assertEquals(1, again.getSize());
        AnalysisRecord back = again.findRecord("pump");
        assertEquals(1000L, back.getStartTime());
        assertEquals(5000L, back.getEndTime());
        CurveSetting cb = back.getCurves().get(0);
        assertEquals(7, cb.getIndex());
        assertEquals(Color.RED, cb.getColor());
        // Delta 0: the limit must come back exactly.
        assertEquals(250, cb.getUpperLimit(), 0);
    }

    @Test
    public void namesStayUnique() throws Exception {
        AnalysisRecordList list = new AnalysisRecordList(new File(tmp.getRoot(), "a.dat"));
        AnalysisRecord a = new AnalysisRecord();
        a.setName("x");
        AnalysisRecord b = new AnalysisRecord();
        b.setName("x");
        assertTrue(list.addRecord(a));
        // A second record with an existing name is refused.
        assertFalse(list.addRecord(b));
        list.renameRecord("x", "y");
        // After a rename the old name finds nothing.
        assertNull(list.findRecord("x"));
        assertTrue(list.removeRecord("y"));
        // Removing a name that is gone returns false.
        assertFalse(list.removeRecord("y"));
        assertEquals(0, list.getSize());
    }
}
