/*
 * Tests HistoryDataViewer against the real history database and the sample's GUI setup. Each query
 * test first creates a day's SNAPSHOT table holding one BLOB row for point 0x01000002, made of
 * little-endian (int millisecond offset, float value) pairs. It then runs a QueryThread body on
 * the test thread and flushes the event queue before it reads the viewer's table model or saved
 * CSV. The other tests check that the component registry builds the viewer as a CompoundDraw
 * control. They also check that the point chooser dialog, found among the open windows by title,
 * lays out its three parts in one row.
 */
package com.zalnovia.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import RalraVio.Base.FileResourceAccess;
import RalraVio.Base.X2;
import RalraVio.GUI.CompoundDraw;
import RalraVio.GUI.BaseDraw.ComponentRegistry;

import com.zalnovia.DCSHMI.Common.Global;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.toolkits.doubledb.ConnectedDB;
import com.zalnovia.toolkits.doubledb.DBFactory;
import com.zalnovia.toolkits.utils.RM;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.geom.Point2D;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The history data viewer, in run mode with its saved point list, queries a point's curve from
 * the day's snapshot table at its step and saves the table.
 */
public class HistoryDataViewerTest {

    @Test
    public void savedPointIsQueriedAtTheStepAndSaved() throws Exception {
        DBFactory.getInstance().init(JRDBSet.getInstance().ProjectPath + "/config/SysConfig.ini", "历史库参数", JRDBSet.getInstance().ProjectPath);
        Calendar c = Calendar.getInstance();
        // Going back two days and clearing the time fields makes dayStart local midnight of that
        // day, so the table suffix and the row's offsets agree: offsets 0, 60000 and 120000 ms
        // fall at 00:00, 00:01 and 00:02.
        c.add(Calendar.DAY_OF_MONTH, -2);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        long dayStart = c.getTimeInMillis();
        String table = "SNAPSHOT" + new SimpleDateFormat("yyyyMMdd").format(new Date(dayStart));
        // a day row as the archiver writes it: (ms offset in the day, value) pairs, little-endian
        ByteBuffer b = ByteBuffer.allocate(3 * 8).order(ByteOrder.LITTLE_ENDIAN);
        // Writes the values 10.5, 11.5 and 12.5 at offsets 0, 60000 and 120000.
        for (int i = 0; i < 3; i++) {
            b.putInt(i * 60000);
            b.putFloat(10.5f + i);
        }
        Connection con = DBFactory.getInstance().pdb.getFreeConnection("HistoryDataViewerTest");
        ConnectedDB db = new ConnectedDB(con);
        // Dropping any table left by an earlier run means the day holds only the single row
        // inserted below.
        if (db.isTableExist(table))
            db.executeCommand("DROP TABLE " + table);
        db.executeCommand("CREATE TABLE " + table + " (ID32 INTEGER PRIMARY KEY, DATA BLOB)");
        PreparedStatement ps = con.prepareStatement("INSERT INTO " + table + " VALUES (?, ?)");
        // 0x01000002 is 16777218 in decimal, the same id written in the Items line of the settings
        // file below, so the saved point list names this row.
        ps.setInt(1, 0x01000002);
        ps.setBytes(2, b.array());
        ps.executeUpdate();
        ps.close();
        db.close();

        // the viewer's settings as it saved them: point AI002, one-minute step
        Files.write(new File(JRDBSet.getInstance().ProjectPath + "/config/HistoryDataView.ini").toPath(),
                "[Config]\nCycle=60\nItems=16777218,\nTimeFormat=HH:mm\nDigit=2\n".getBytes(StandardCharsets.UTF_8));
        // The settings file is written before the viewer is built, so it is on disk when
        // initialize(true, ...) runs.
        HistoryDataViewer viewer = new HistoryDataViewer();
        viewer.initialize(true, null, null);
        viewer.start = dayStart;
        // The range runs from midnight to two minutes later; at the 60-second step that gives the
        // three samples at 0, 60 and 120 seconds.
        viewer.end = dayStart + 120000;
        viewer.queryThread = viewer.new QueryThread();
        // run() is called directly rather than start(), so the query has finished on this thread
        // before the next line.
        viewer.queryThread.run();
        // the worker hands the finished query to the event thread
        SwingUtilities.invokeAndWait(() -> { });

        // the sample's settings are shared with the test classes after this one
        new File(JRDBSet.getInstance().ProjectPath + "/config/HistoryDataView.ini").delete();
        File csv = File.createTempFile("hisdata", ".csv");
        // The expected CSV has four lines: a header whose last column is the point's description,
        // then one line per step as row number, HH:mm time, value.
        viewer.save(csv);
        // The file is read with the platform default charset.
        List<String> lines = Files.readAllLines(csv.toPath(), java.nio.charset.Charset.defaultCharset());
        csv.delete();
        assertEquals(4, lines.size());
        // The header itself is passed as the message, so a failure shows what was written.
        assertTrue(lines.get(0), lines.get(0).endsWith(",Unit1 voltage"));
        assertEquals("1,00:00,10.5", lines.get(1));
        assertEquals("2,00:01,11.5", lines.get(2));
        assertEquals("3,00:02,12.5", lines.get(3));
    }

    @Test
    public void aSecondQueryShowsNoEarlierRowsOverItsHalfDoneValues() throws Exception {
        DBFactory.getInstance().init(JRDBSet.getInstance().ProjectPath + "/config/SysConfig.ini", "历史库参数", JRDBSet.getInstance().ProjectPath);
        // A fixed date gives a fixed table name, SNAPSHOT20200101, independent of when the test
        // runs.
        long dayStart = new SimpleDateFormat("yyyyMMdd").parse("20200101").getTime();
        ByteBuffer b = ByteBuffer.allocate(3 * 8).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < 3; i++) {
            b.putInt(i * 60000);
            b.putFloat(10.5f + i);
        }
        Connection con = DBFactory.getInstance().pdb.getFreeConnection("HistoryDataViewerTest");
        ConnectedDB db = new ConnectedDB(con);
        if (db.isTableExist("SNAPSHOT20200101"))
            db.executeCommand("DROP TABLE SNAPSHOT20200101");
        db.executeCommand("CREATE TABLE SNAPSHOT20200101 (ID32 INTEGER PRIMARY KEY, DATA BLOB)");
        PreparedStatement ps = con.prepareStatement("INSERT INTO SNAPSHOT20200101 VALUES (?, ?)");
        ps.setInt(1, 0x01000002);
        ps.setBytes(2, b.array());
        ps.executeUpdate();
        ps.close();

        HistoryDataViewer viewer = new HistoryDataViewer();
        // Here the viewer is built with false and given its point and cycle directly, not from a
        // settings file.
        viewer.initialize(false, null, null);
        viewer.thePoints.add(0x01000002);
        // 60 matches the Cycle=60 of the first test, giving a one-minute step.
        viewer.cycleInput.setValue(60);
        viewer.start = dayStart;
        viewer.end = dayStart + 120000;
        viewer.queryThread = viewer.new QueryThread();
        viewer.queryThread.run();
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals("10.5", viewer.data_table.getValueAt(0, 2));

        // the same query again, held inside its read of the day's table
        db.executeCommand("LOCK TABLES SNAPSHOT20200101 WRITE");
        // Keeps the current array's reference; the loop below polls until the new query has
        // replaced theValues, waiting at most 100 × 50 ms = 5 s.
        float[] earlier = viewer.theValues;
        // The click runs on the event thread and starts a new query, which then waits on the write
        // lock this test's connection holds.
        SwingUtilities.invokeAndWait(() -> viewer.btnQuery.doClick());
        for (int i = 0; i < 100 && viewer.theValues == earlier; i++)
            Thread.sleep(50);
        String[] shown = new String[1];
        // Reads every displayed value on the event thread while the second query is still held; an
        // empty string means no row was shown.
        SwingUtilities.invokeAndWait(() -> {
            shown[0] = "";
            for (int row = 0; row < viewer.data_table.getRowCount(); row++)
                shown[0] += viewer.data_table.getValueAt(row, 2) + " ";
        });
        // Releasing the lock lets the held query finish; join waits up to 10 s, and the empty
        // invokeAndWait lets its result reach the table.
        db.executeCommand("UNLOCK TABLES");
        viewer.queryThread.join(10000);
        SwingUtilities.invokeAndWait(() -> { });
        db.executeCommand("DROP TABLE SNAPSHOT20200101");
        db.close();
        // while it ran, no row stood over the new query's unfilled values
        assertEquals("", shown[0]);
        // Once finished, the second query shows the same three rows, the last at 12.5.
        assertEquals(3, viewer.data_table.getRowCount());
        assertEquals("12.5", viewer.data_table.getValueAt(2, 2));
    }

    @Test
    public void theSampleRegistersTheViewerAsAGraphComponent() {
        // the sample's config/customcomponents.xml, which the component registry reads
        X2.Initialize(FileResourceAccess.getInstance(), new Global());
        // The name is looked up through RM, so it matches the registry entry in the current
        // language; the test takes a non-zero type as a registered one.
        int type = ComponentRegistry.getInstance().getTypeByName(RM.gs("历史数据浏览"));
        assertTrue(type != 0);
        // The two points are the corners of the drawn object's bounds.
        CompoundDraw ob = new CompoundDraw(type, new Point2D.Double(10, 20), new Point2D.Double(400, 300));
        assertTrue(ob.getCtrl() instanceof HistoryDataViewer);
    }

    @Test
    public void thePointChooserShowsTreeButtonsAndChosenListSideBySide() throws Exception {
        HistoryDataViewer viewer = new HistoryDataViewer();
        // The dialog is built on the event thread with invokeLater, leaving the test thread free
        // to poll for it.
        SwingUtilities.invokeLater(() -> viewer.new PointSelectDialog(null));
        JDialog dialog = null;
        // Polls the open windows for up to 100 × 100 ms = 10 s for a showing JDialog with the
        // translated title.
        for (int i = 0; i < 100 && dialog == null; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows())
                if (w.isShowing() && w instanceof JDialog && RM.gs("选择测点").equals(((JDialog) w).getTitle()))
                    dialog = (JDialog) w;
        }
        // The content pane's first child holds the tree, the buttons and the chosen list, in that
        // order.
        Container panel = (Container) dialog.getContentPane().getComponent(0);
        Component tree = panel.getComponent(0), buttons = panel.getComponent(1), chosen = panel.getComponent(2);
        // The dialog is disposed before the asserts, so a failed assertion leaves no window open;
        // the bounds read below were set by its layout.
        dialog.dispose();
        // at the dialog's own size (640x400) the three parts stand in one row, each full height
        assertEquals(85, buttons.getWidth());
        assertTrue(tree.getX() + tree.getWidth() <= buttons.getX());
        assertTrue(buttons.getX() + buttons.getWidth() <= chosen.getX());
        assertTrue(chosen.getX() + chosen.getWidth() <= panel.getWidth());
        assertTrue(chosen.getWidth() > 200);
        for (Component c : new Component[] { tree, buttons, chosen }) {
            assertEquals(0, c.getY());
            assertEquals(panel.getHeight(), c.getHeight());
        }
    }
}
