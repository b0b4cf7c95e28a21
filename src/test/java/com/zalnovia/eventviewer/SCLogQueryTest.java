/*
 * Checks two event-viewer paths against the log database and Swing. The first test writes two
 * sequence-control runs tagged with a unique prefix, one just after today's midnight and one an
 * hour before it, and flushes them. It then presses the query button of a freshly opened
 * LogViewPanel and keeps only the rows with that prefix. The second test saves a formatted
 * EventLogPanel workbook under a regular file on the event thread, while the test thread watches
 * for the modal message, reads it and closes it.
 */
package com.zalnovia.eventviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.logsystem.Log;
import com.zalnovia.realdb.logsystem.SRLogStart;
import com.zalnovia.report.date.DateUtils;
import com.zalnovia.toolkits.utils.RM;

import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.FutureTask;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The sequence-control log query (System.showSCLog's LogViewPanel) for the day in its date box,
 * today when it opens: runs the log service stored into TABLOGSR (MariaDB on 127.0.0.1:3306).
 */
public class SCLogQueryTest {

    /**
     * Builds one run record whose tm and edit_tm both hold the given instant, formatted by
     * Log.timeFormat; every other field is fixed.
     */
    private static SRLogStart run(String id, long time) {
        SRLogStart start = new SRLogStart();
        start.SRID = id;
        start.SRName = "query test";
        start.SRStationID = 1;
        start.editor = "admin";
        start.edit_tm = start.tm = Log.timeFormat.format(new Date(time));
        start.operatorName = "admin";
        start.strNode = "node1";
        return start;
    }

    @Test
    public void todaysQueryListsTheRunsOfTheWholeDayOnly() throws Exception {
        JRDBSet.getInstance().attachAllDB();
        Log log = Log.getInstance();
        log.startDeamon();
        log.createControlLogTable(); // also on the service's own thread
        // nanoTime makes the prefix unique for each run, so rows left in TABLOGSR by earlier runs
        // are ignored by the filter below.
        String tag = "sc" + System.nanoTime();
        long today = DateUtils.startOfDay(System.currentTimeMillis());
        Log.writeRCLog(run(tag + "today", today + 1000));
        // One hour before today's start falls on yesterday, so this run must be absent from the
        // result.
        Log.writeRCLog(run(tag + "yesterday", today - 3600 * 1000));
        // Flushes the queued records before the daemon stops, so the table holds both rows when
        // the panel queries it.
        log.saveRCLog();
        log.endDeamon();

        JDialog owner = new JDialog();
        LogViewPanel panel = new LogViewPanel(owner);
        try {
            panel.okButton.doClick(); // the station list's 全部
            List<String> found = new ArrayList<>();
            for (Object row : panel.recordList) {
                String id = ((LogViewPanel.LogRecordRow) row).startLog.SRID;
                if (id.startsWith(tag))
                    found.add(id);
            }
            assertEquals(List.of(tag + "today"), found);
        } finally {
            panel.closeView();
            owner.dispose();
        }
    }

    /** 保存 to a path that cannot be written (here under a plain file) says 保存失败. */
    @Test
    public void aLogSavedWhereItCannotBeWrittenSaysSo() throws Exception {
        EventLogPanel panel = new EventLogPanel();
        panel.formatWorkbook();
        File plain = File.createTempFile("sclog", ".txt");
        // The save runs on the event thread, and the failure message it shows is modal, so the
        // task stays unfinished until the loop below closes that pane.
        FutureTask<Void> t = new FutureTask<>(() -> panel.saveBook(new File(plain, "log.xls").getAbsolutePath()), null);
        SwingUtilities.invokeLater(t);
        boolean told = false;
        while (!t.isDone()) {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing()) {
                    JOptionPane pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
                    told |= RM.gs("保存失败").equals(pane.getMessage());
                    Thread.sleep(300);   // after the pane's own reset of its value on showing
                    SwingUtilities.invokeAndWait(() -> pane.setValue(JOptionPane.OK_OPTION));
                }
            Thread.sleep(100);
        }
        t.get();
        plain.delete();
        assertTrue(told);
    }
}
