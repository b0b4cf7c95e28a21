package com.zalnovia.eventviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalnovia.alarm.Alarm;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.logsystem.Log;
import com.zalnovia.toolkits.doubledb.DBFactory;
import com.zalnovia.toolkits.tabledefine.ParseDefine;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The event query of the runtime (BuildInEventQueryRunner's panel): alarms the archiver stored in
 * the day table of the history database (MariaDB on 127.0.0.1:3306, table as the project's
 * TableDef.xml defines it) are found by date, type and level; through the 查询 button and its
 * dialog by point and content, the type and system named as the alarm list names them.
 */
public class EventQueryTest {

    /**
     * Cells starting with AI00 are collected row by row, so the list follows the table's row
     * order.
     */
    private static List<String> points(EventQueryPanel panel) {
        List<String> found = new ArrayList<>();
        for (int r = 0; r < panel.model.getRowCount(); r++)
            for (int c = 0; c < panel.model.getColumnCount(); c++)
                if (String.valueOf(panel.model.getValueAt(r, c)).startsWith("AI00"))
                    found.add(String.valueOf(panel.model.getValueAt(r, c)));
        return found;
    }

    @Test
    public void storedAlarmsAreFoundByDateTypeAndLevel() throws Exception {
        JRDBSet.getInstance().attachAllDB();
        // the log service, as the runtime's start sets it going, opens the history database
        Log.getInstance().startDeamon();
        Calendar day = Calendar.getInstance();
        // set() leaves the current milliseconds in place, so t is within a second of 10:00:00. The
        // query ranges allow a minute either way.
        day.set(2001, Calendar.FEBRUARY, 3, 10, 0, 0);
        long t = day.getTimeInMillis();
        ParseDefine def = new ParseDefine(System.getenv("GS_HOME") + "/config/TableDef.xml");
        Connection con = DBFactory.getInstance().pdb.getFreeConnection(0);
        Statement st = con.createStatement();
        // The same day picks the table that is dropped, created, filled and dropped again in
        // finally.
        String table = def.getTableName("ALARM", day);
        try {
            // This drops a table left from an earlier run; the error when it is absent is ignored.
            st.execute("DROP TABLE " + table);
        } catch (Exception absent) {
        }
        // The table is created with the SQL for the connection's database type.
        st.execute(def.getCreateSQL("ALARM", DBFactory.getInstance().pdb.getConnectionType(), day));
        PreparedStatement ins = con.prepareStatement(def.getInsertSQL("ALARM", day));
        Object[][] rows = { { 1, "AI001", 1, 2, t }, { 2, "AI002", 1, 3, t + 1000 }, { 3, "AI003", 2, 3, t + 2000 } };
        for (Object[] r : rows) {
            // There are thirteen values in the insert's column order: r[0] fills the first and
            // third, then the point, type, level and time go where shown.
            Object[] values = { r[0], 1, r[0], r[1], r[2], 0, "high", r[3], "", r[4], 0, 0, 0 };
            for (int i = 0; i < values.length; i++)
                ins.setObject(i + 1, values[i]);
            ins.executeUpdate();
        }
        ins.close();

        JFrame frame = new JFrame();
        try {
            EventQueryPanel panel = (EventQueryPanel) new BuildInEventQueryRunner().createApp(null, frame);
            // The range is set on the panel directly, without going through the dialog.
            panel.start = t - 60000;
            panel.end = t + 60000;
            panel.query();
            assertEquals(List.of("AI001", "AI002", "AI003"), points(panel));
            // group and level as the alarm list shows them: the unit's name and the alarm class's (none in the sample)
            List<Object> groupAndLevel = new ArrayList<>();
            for (int c = 0; c < panel.scheme.fields.length; c++)
                if (panel.scheme.fields[c].fieldCode == Alarm.FIELD_CATALOG || panel.scheme.fields[c].fieldCode == Alarm.FIELD_LEVEL)
                    groupAndLevel.add(panel.model.getValueAt(0, c));
            assertEquals(List.of("DPU1", ""), groupAndLevel);

            panel.scheme.selectedEventTypes.add(1);
            panel.query();
            assertEquals(List.of("AI001", "AI002"), points(panel));

            // The filters add up: type 1 and level 3 leave only AI002.
            panel.scheme.selectedLevels.add(3);
            panel.query();
            assertEquals(List.of("AI002"), points(panel));

            // AI002 at t + 1000 now falls before the start. With the type filter cleared and level
            // 3 kept, only AI003 at t + 2000 is left.
            panel.start = t + 1500;
            panel.scheme.selectedEventTypes.clear();
            panel.query();
            assertEquals(List.of("AI003"), points(panel));
        } finally {
            frame.dispose();
            Log.getInstance().endDeamon();
            st.execute("DROP TABLE " + table);
            st.close();
            con.close();
        }
    }

    /** presses 查询, lets the dialog it opens be checked and filled, then 确定 */
    private static void query(EventQueryPanel panel, java.util.function.Consumer<EventQueryDialog> fill) throws Exception {
        // The click is run through a FutureTask so its end can be awaited. doClick stays on the
        // event thread until the modal dialog closes, so it is queued with invokeLater.
        FutureTask<Void> click = new FutureTask<>(() -> panel.btnQuery.doClick(), null);
        SwingUtilities.invokeLater(click);
        EventQueryDialog dlg = null;
        // This waits with no limit for the dialog to show.
        while (dlg == null) {
            Thread.sleep(100);
            for (java.awt.Window w : java.awt.Window.getWindows())
                if (w instanceof EventQueryDialog && w.isShowing())
                    dlg = (EventQueryDialog) w;
        }
        EventQueryDialog d = dlg;
        // The dialog is filled and confirmed on the event thread, inside the dialog's modal loop.
        SwingUtilities.invokeAndWait(() -> {
            fill.accept(d);
            d.okButton.doClick();
        });
        // get rethrows any exception from the click, and fails if the query has not returned
        // within ten seconds.
        click.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void theDialogFiltersByPointAndContentAndTheDefaultRangeEndsNow() throws Exception {
        JRDBSet.getInstance().attachAllDB();
        Log.getInstance().startDeamon();
        Calendar day = Calendar.getInstance();
        day.set(2001, Calendar.FEBRUARY, 4, 10, 0, 0);
        long t = day.getTimeInMillis();
        ParseDefine def = new ParseDefine(System.getenv("GS_HOME") + "/config/TableDef.xml");
        Connection con = DBFactory.getInstance().pdb.getFreeConnection(0);
        Statement st = con.createStatement();
        String table = def.getTableName("ALARM", day);
        try {
            st.execute("DROP TABLE " + table);
        } catch (Exception absent) {
        }
        st.execute(def.getCreateSQL("ALARM", DBFactory.getInstance().pdb.getConnectionType(), day));
        PreparedStatement ins = con.prepareStatement(def.getInsertSQL("ALARM", day));
        // point, type, text, the alarm list's category code (as the archiver stores it in TYPE)
        Object[][] rows = { { "AI002", 1, "Unit1 voltage 越上限 13", 1048576 }, { "AI003", 1, "Unit1 current 恢复正常 1", 1048576 },
                            { "DI001", 2, "Breaker 101 合", 2097152 } };
        for (int n = 0; n < rows.length; n++) {
            // Rows get ids 1, 2, 3 and times t, t + 1000, t + 2000.
            Object[] values = { n + 1, 1, n + 1, rows[n][0], rows[n][1], 0, rows[n][2], 0, "", t + n * 1000, 0, 0, rows[n][3] };
            for (int i = 0; i < values.length; i++)
                ins.setObject(i + 1, values[i]);
            ins.executeUpdate();
        }
        ins.close();

        JFrame frame = new JFrame();
        try {
            EventQueryPanel panel = (EventQueryPanel) new BuildInEventQueryRunner().createApp(null, frame);
            java.util.function.Consumer<EventQueryDialog> range = d -> {
                d.startDate.setDate(new java.util.Date(t - 60000));
                d.startTime.setValue(new java.util.Date(t - 60000));
                d.endDate.setDate(new java.util.Date(t + 60000));
                d.endTime.setValue(new java.util.Date(t + 60000));
            };
            // The panel is made at least two seconds before opened. A default range ending when
            // the panel was made would fall before opened, so the check tells the two apart.
            Thread.sleep(2000);
            long opened = System.currentTimeMillis() - 1000;
            query(panel, d -> {
                // the default range ends when the dialog opens, not when the panel was made
                assertTrue(d.getEndTime() >= opened);
                range.accept(d);
                // doClick turns the point filter on; the second query checks that it is still on.
                d.pointCheck.doClick();
                d.pointText.setText("AI00");
            });
            // "AI00" matches AI002 and AI003 but not DI001.
            assertEquals(List.of("AI002", "AI003"), points(panel));
            assertEquals(2, panel.model.getRowCount());
            List<Object> typeAndSystem = new ArrayList<>();
            for (int c = 0; c < panel.scheme.fields.length; c++)
                if (panel.scheme.fields[c].fieldCode == Alarm.FIELD_TYPE || panel.scheme.fields[c].fieldCode == Alarm.FIELD_POSITION)
                    typeAndSystem.add(panel.model.getValueAt(0, c));
            // 系统 before 报警类型 in the columns; the system is DPU1's position in the sample
            assertEquals(List.of("Station1", "系统报警"), typeAndSystem);

            // The dialog keeps the point filter from the previous query. The range is set again
            // here.
            query(panel, d -> {
                assertTrue(d.pointCheck.isSelected());
                assertEquals("AI00", d.pointText.getText());
                range.accept(d);
                d.contentCheck.doClick();
                // The content filter adds to the point filter: only AI002's text holds 越上限.
                d.contentText.setText("越上限");
            });
            assertEquals(List.of("AI002"), points(panel));
            assertEquals(1, panel.model.getRowCount());
        } finally {
            frame.dispose();
            Log.getInstance().endDeamon();
            st.execute("DROP TABLE " + table);
            st.close();
            con.close();
        }
    }
}
