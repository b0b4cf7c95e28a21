/*
 * Writes operation-log entries through the Log service and queries them back with the panel that
 * BuildInLogQueryRunner creates. The query is driven either by setting the panel's filter fields
 * and running a QueryThread on the test thread, or by filling its controls and clicking query. A
 * nanoTime tag in each entry's content, used as the content filter, keeps entries from other runs
 * out of the results. A third test checks that cancelling the query configuration dialog leaves
 * the panel's schema labels unchanged.
 */
package com.zalnovia.eventviewer;

import static org.junit.Assert.assertEquals;

import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.logsystem.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.table.TableModel;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The operation log query of the runtime (BuildInLogQueryRunner's panel): entries the log service
 * stored into the history database (MariaDB on 127.0.0.1:3306) are found by time range, content and
 * type.
 */
public class LogQueryTest {

    @BeforeClass
    public static void historyDatabase() throws Exception {
        // Attaches all databases once before any test, so the log writes and queries reach the
        // history store.
        JRDBSet.getInstance().attachAllDB();
    }

    /**
     * Collects every cell text in the result table, across all columns, that starts with "query
     * test"; since the query filters on this run's tag, the list size counts this run's entries.
     */
    private static List<String> contents(LogQueryPanel panel) {
        List<String> found = new ArrayList<>();
        TableModel m = panel.log_table.getModel();
        for (int r = 0; r < m.getRowCount(); r++)
            for (int c = 0; c < m.getColumnCount(); c++)
                if (String.valueOf(m.getValueAt(r, c)).startsWith("query test"))
                    found.add(String.valueOf(m.getValueAt(r, c)));
        return found;
    }

    @Test
    public void storedEntriesAreFoundByTimeContentAndType() throws Exception {
        String tag = "query test " + System.nanoTime();
        Log log = Log.getInstance();
        log.startDeamon();
        // Two entries share the unit and point name and differ in type (40 and 41) and in the text
        // after the tag.
        Log.writeScadaLog(0, 40, 0, "AI001", tag + " masked"); // unit, type, relay, as the alarm mask writes it
        Log.writeScadaLog(0, 41, 0, "AI001", tag + " unmasked");
        log.endDeamon(); // flushes the pending entries on this thread

        JFrame frame = new JFrame();
        try {
            LogQueryPanel panel = (LogQueryPanel) new BuildInLogQueryRunner().createApp(null, frame);
            // The window runs from ten minutes before now to one second after. run() is called
            // directly so the query happens on this thread. The empty invokeAndWait then lets any
            // table update handed to the event thread finish.
            panel.end = System.currentTimeMillis() + 1000;
            panel.start = panel.end - 600000;
            panel.isContent = true;
            panel.contentFilter = tag;
            panel.new QueryThread().run();
            javax.swing.SwingUtilities.invokeAndWait(() -> { });
            assertEquals(2, contents(panel).size());

            // Adding type 40 to the selected levels narrows the result to the masked entry alone.
            panel.schema.selectedLevels.add(40);
            panel.new QueryThread().run();
            javax.swing.SwingUtilities.invokeAndWait(() -> { });
            assertEquals(List.of(tag + " masked"), contents(panel));

            // A one-second window 40 days back. The product is long from the 24L factor on:
            // 86,400,000 times 40 is 3,456,000,000 ms, which would overflow int.
            panel.start = panel.end - 1000 * 3600 * 24L * 40;
            panel.end = panel.start + 1000;
            panel.new QueryThread().run();
            javax.swing.SwingUtilities.invokeAndWait(() -> { });
            assertEquals(0, contents(panel).size());
        } finally {
            frame.dispose();
        }
    }

    /**
     * Quotes typed into the content filter, also one after a backslash, are text to look for, as
     * the database reads a LIKE pattern (a backslash escapes the next character).
     */
    @Test
    public void aContentFilterWithQuotesFindsTheEntry() throws Exception {
        String tag = "query test " + System.nanoTime();
        Log log = Log.getInstance();
        log.startDeamon();
        Log.writeScadaLog(0, 40, 0, "AI001", tag + " it's");
        log.endDeamon();

        JFrame frame = new JFrame();
        try {
            LogQueryPanel panel = (LogQueryPanel) new BuildInLogQueryRunner().createApp(null, frame);
            Date from = new Date(System.currentTimeMillis() - 600000);
            Date to = new Date(System.currentTimeMillis() + 60000);
            // The entry must be found both with the filter as typed and with a backslash before
            // the quote.
            for (String filter : new String[] { tag + " it's", tag + " it\\'s" }) {
                // The date and time pickers get the same instants, ten minutes back and one minute
                // ahead, and the click starts the query.
                javax.swing.SwingUtilities.invokeAndWait(() -> {
                    panel.dateB.setDate(from);
                    panel.timeB.setValue(from);
                    panel.dateE.setDate(to);
                    panel.timeE.setValue(to);
                    panel.checkContent.setSelected(true);
                    panel.tfContent.setText(filter);
                    panel.btnQuery.doClick();
                });
                // Waits up to five seconds for the query button to be enabled again, which the
                // test takes as the sign that the query is done.
                for (int i = 0; i < 50 && !panel.btnQuery.isEnabled(); i++)
                    Thread.sleep(100);
                javax.swing.SwingUtilities.invokeAndWait(() -> { });
                assertEquals(filter, List.of(tag + " it's"), contents(panel));
            }
        } finally {
            frame.dispose();
        }
    }

    @Test
    public void aLabelRenamedInTheConfigurationThenCancelledStaysAsItWas() throws Exception {
        JFrame frame = new JFrame();
        try {
            LogQueryPanel panel = (LogQueryPanel) new BuildInLogQueryRunner().createApp(null, frame);
            // The first field's label is kept to compare against after cancelling.
            String label = panel.schema.fields[0].fieldLabel;
            // configMe runs via invokeLater so the dialog can be found while it is open; polling
            // sleeps first and tries up to 100 times, about ten seconds.
            javax.swing.SwingUtilities.invokeLater(() -> panel.configMe(frame));
            LogQueryDialog dlg = null;
            for (int i = 0; dlg == null && i < 100; i++) {
                Thread.sleep(100);
                for (java.awt.Window w : java.awt.Window.getWindows())
                    if (w instanceof LogQueryDialog && w.isShowing())
                        dlg = (LogQueryDialog) w;
            }
            LogQueryDialog d = dlg;
            javax.swing.SwingUtilities.invokeAndWait(() -> {
                // The first cell of the field table is edited and the dialog cancelled in one
                // event-thread task, so the edit must not reach the panel's schema.
                d.fieldPanel.fieldTable.setValueAt("renamed", 0, 0);
                d.cancelButton.doClick();
            });
            assertEquals(label, panel.schema.fields[0].fieldLabel);
        } finally {
            frame.dispose();
        }
    }
}
