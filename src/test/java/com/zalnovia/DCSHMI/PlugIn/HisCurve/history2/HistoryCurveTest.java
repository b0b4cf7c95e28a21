/*
 * Drives the history curve window, its trend group dialog and its data dialog against the sample
 * GS_HOME project, using real Swing windows. Curve tests write a day snapshot row straight into
 * the history database, start the history data source and wait until it answers, then point a
 * HisCurvePanel2 at that row's point and read the curve's data model. Dialog tests open a window
 * with invokeLater, poll Window.getWindows for it, act on it on the event thread, and dispose it
 * in a finally block. The static find and button helpers walk a component tree depth-first to
 * reach the widgets to inspect or click.
 */
package com.zalnovia.DCSHMI.PlugIn.HisCurve.history2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import RalraVio.Base.X2;
import RalraVio.GUI.Curve.CurveDataModel;
import RalraVio.GUI.Curve.CurveItem;
import RalraVio.UIPlatform.VarManager;
import RalraVio.World.WorldManager2;
import RalraVio.World.model.property.UnitProperty;

import com.zalnovia.DCSHMI.Common.Global;
import com.zalnovia.DCSHMI.DCS.DCSHMIApplicatio;
import com.zalnovia.DCSHMI.PlugIn.HisCurve.HisCurveDataSource;
import com.zalnovia.DCSHMI.PlugIn.HisCurve.history.HistoryCurveDialog;
import com.zalnovia.DCSHMI.PlugIn.HisCurve.curve.ui.CurveGroup;
import com.zalnovia.DCSHMI.PlugIn.HisCurve.curve.ui.NodeTreePanel;
import com.zalnovia.DCSHMI.PlugIn.HisCurve.curve.ui.PointListPanel;
import com.zalnovia.DCSHMI.PlugIn.HisCurve.curve.ui.TrendGroupDialog;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SYSTEM_NetNode;
import com.zalnovia.realdbprovider.SystemVarProvider;
import com.zalnovia.toolkits.doubledb.ConnectedDB;
import com.zalnovia.toolkits.doubledb.DBFactory;
import com.zalnovia.toolkits.utils.RM;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Test;

/**
 * History curves: the history curve window (HisCurveApp's panel) shows a sample point's values
 * of a past day, read from the archiver's day snapshot table through the runtime's history data
 * source.
 */
public class HistoryCurveTest {

    /**
     * Bytes of the two settings files as they were before the first curve test edited them; each
     * stays null unless that test got as far as reading it, and the hook below writes back only
     * what was captured.
     */
    static byte[] rtdbEditBefore, runtimeBefore;

    /**
     * Runs once after all tests of the class, whether they passed or failed, so the files go back
     * to their captured contents even when an assertion stopped a test midway.
     */
    @AfterClass
    public static void sampleAsItWas() throws Exception {
        // the sample's settings are shared with the test classes after this one
        if (rtdbEditBefore != null)
            Files.write(new File(System.getenv("GS_HOME") + "/config/RtdbEdit.ini").toPath(), rtdbEditBefore);
        // the curve panel keeps its time range as the runtime setting 时间范围
        if (runtimeBefore != null)
            Files.write(new File(JRDBSet.ProjectPath, "config/runtime.config").toPath(), runtimeBefore);
    }

    @Test
    public void pointCurveShowsTheArchivedValues() throws Exception {
        // Every path below is built from GS_HOME; without it the concatenation would point at a
        // folder literally named null, so the test stops here with a readable message instead.
        assertNotNull("GS_HOME must name a copy of the sample GS_HOME", System.getenv("GS_HOME"));
        JRDBSet.getInstance().attachAllDB();
        // the point data type names that point descriptions read (not in the sample settings)
        File rtdbEdit = new File(System.getenv("GS_HOME") + "/config/RtdbEdit.ini");
        // Captured before any write, so the AfterClass hook can restore the file.
        rtdbEditBefore = Files.readAllBytes(rtdbEdit.toPath());
        runtimeBefore = Files.readAllBytes(new File(JRDBSet.ProjectPath, "config/runtime.config").toPath());
        String ini = new String(rtdbEditBefore, "GBK");
        // The section is appended only when absent, so a rerun on an already edited file adds no
        // second copy; reading and writing both use GBK so the file's Chinese keys survive the
        // round trip.
        if (!ini.contains("[关于DPU]"))
            Files.write(rtdbEdit.toPath(), (ini + "\n[关于DPU]\n数据类型=X0|浮点\n").getBytes("GBK"));
        X2.Initialize(null, new Global());
        // as the runtime's platform registers it
        VarManager.addProvider(new DCSHMIApplicatio().getSupportVarProvider());
        // Sets up the history database pool from the project's SysConfig.ini; the pdb pool used
        // below to write the snapshot row comes from this call.
        DBFactory.getInstance().init(JRDBSet.ProjectPath + "/config/SysConfig.ini", "历史库参数", JRDBSet.ProjectPath);
        Calendar c = Calendar.getInstance();
        // Three days back, truncated to local midnight, so dayStart is both the time of the first
        // stored sample and the day that names the table.
        c.add(Calendar.DAY_OF_MONTH, -3);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        final long dayStart = c.getTimeInMillis();
        // One table per day: SNAPSHOT followed by the eight-digit year, month and day of dayStart
        // in the default time zone.
        String table = "SNAPSHOT" + new SimpleDateFormat("yyyyMMdd").format(new Date(dayStart));
        // the day row of AI002 (key 0x01000002) as the archiver writes it: (ms in the day, value) pairs
        ByteBuffer b = ByteBuffer.allocate(3 * 8).order(ByteOrder.LITTLE_ENDIAN);
        // Three 8-byte pairs: offsets 0, 60000 and 120000 ms with values 20.5, 21.5 and 22.5, so
        // the last sample falls exactly on dayStart + 120000, the end of the range asserted below.
        for (int i = 0; i < 3; i++)
            b.putInt(i * 60000).putFloat(20.5f + i);
        Connection con = DBFactory.getInstance().pdb.getFreeConnection("HistoryCurveTest");
        // ConnectedDB wraps the borrowed connection for the existence check and the DDL, while the
        // insert goes through the raw connection as a prepared statement.
        ConnectedDB db = new ConnectedDB(con);
        // Dropping and recreating leaves exactly the one row written below, whatever an earlier
        // run or the archiver had stored for that day.
        if (db.isTableExist(table))
            db.executeCommand("DROP TABLE " + table);
        db.executeCommand("CREATE TABLE " + table + " (ID32 INTEGER PRIMARY KEY, DATA BLOB)");
        PreparedStatement ps = con.prepareStatement("INSERT INTO " + table + " VALUES (?, ?)");
        ps.setInt(1, 0x01000002);
        ps.setBytes(2, b.array());
        ps.executeUpdate();
        ps.close();
        db.close();

        // The data source is started here, but it is polled rather than assumed to be ready at
        // once.
        HisCurveDataSource.start3();
        // Up to 100 tries 50 ms apart, about 5 s; if it never answers, the loop just ends and the
        // test carries on to the asserts.
        for (int i = 0; i < 100 && HisCurveDataSource.getInstance().queryRecords(0, 1, "AI$AI002$fVal") == null; i++)
            Thread.sleep(50);
        // A one-element array lets the anonymous Runnable, which can only capture final locals,
        // hand the panel back to this thread.
        final HisCurvePanel2[] panel = new HisCurvePanel2[1];
        // The panel is built and configured on the event thread, and invokeAndWait returns only
        // after setTimeRange has run there.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                panel[0] = new HisCurvePanel2(false, "", null);
                panel[0].setSetName("AI$AI002$fVal");
                // A two-minute range from midnight that must take in all three samples, including
                // the one at its very end.
                panel[0].setTimeRange(dayStart, dayStart + 120000);
            }
        });
        // Read with no polling, unlike the later range test, so the values are expected to be in
        // the model as soon as setTimeRange has returned.
        CurveItem item = (CurveItem) panel[0].getCurveSet().getDraw().curveItems.get(0);
        CurveDataModel data = item.getCurveDataModel();
        assertEquals(3, data.size());
        // Model keys are absolute times, dayStart plus the stored offset: offset 0 maps to 20.5
        // and offset 120000 to 22.5.
        assertEquals(20.5, data.getData(Long.valueOf(dayStart)), 1e-6);
        assertEquals(22.5, data.getData(Long.valueOf(dayStart + 120000)), 1e-6);
    }

    /**
     * Depth-first search that returns the first component of the given type, checking each child
     * before its descendants and earlier children before later ones; a match's own children are
     * not searched, and null means none was found.
     */
    private static Component find(Container c, Class<?> type) {
        for (Component k : c.getComponents()) {
            Component f = type.isInstance(k) ? k : k instanceof Container ? find((Container) k, type) : null;
            if (f != null)
                return f;
        }
        return null;
    }

    /**
     * Same depth-first walk, matching buttons by exact text; a button whose text differs is still
     * searched as a container, and null means no match.
     */
    private static AbstractButton button(Container c, String text) {
        for (Component k : c.getComponents()) {
            AbstractButton b = k instanceof AbstractButton && text.equals(((AbstractButton) k).getText()) ? (AbstractButton) k
                    : k instanceof Container ? button((Container) k, text) : null;
            if (b != null)
                return b;
        }
        return null;
    }

    /** 趋势组配置: a unit picked in the tree lists its points, to be added to the group. */
    @Test
    public void trendGroupDialogListsThePickedUnitsPoints() throws Exception {
        JRDBSet.getInstance().attachAllDB();
        X2.Initialize(null, new Global());
        // as the runtime's platform registers it
        WorldManager2.getInstance().registerStorageBackend(new DCSHMIApplicatio().getSupportDataAcquisitionSystem());
        final HisCurvePanel2[] panel = new HisCurvePanel2[1];
        // The panel is built on the event thread first because the dialog below is constructed
        // around it.
        SwingUtilities.invokeAndWait(() -> panel[0] = new HisCurvePanel2(false, "", null));
        // Opened with invokeLater and then looked for by polling, so the test does not depend on
        // whether the constructor returns while the dialog is showing.
        SwingUtilities.invokeLater(() -> new TrendGroupDialog(panel[0], (JDialog) null));
        TrendGroupDialog dlg = null;
        // Up to 100 passes with a 50 ms sleep in the update clause, so the sleep also runs after
        // the pass that finds the dialog.
        for (int i = 0; i < 100 && dlg == null; i++, Thread.sleep(50))
            for (Window w : Window.getWindows())
                if (w instanceof TrendGroupDialog && w.isShowing())
                    dlg = (TrendGroupDialog) w;
        try {
            final JTree tree = ((NodeTreePanel) find(dlg, NodeTreePanel.class)).treeView;
            final PointListPanel list = (PointListPanel) find(dlg, PointListPanel.class);
            SwingUtilities.invokeAndWait(() -> {
                // Only rows already visible are scanned, since nothing is expanded first;
                // selecting the DPU1 row is what fills the point list, and if several rows share
                // that name the last one is selected.
                for (int r = 0; r < tree.getRowCount(); r++)
                    if (tree.getPathForRow(r).getLastPathComponent().toString().equals("DPU1"))
                        tree.setSelectionRow(r);
            });
            assertEquals(6, list.table.getRowCount());
            assertEquals("AI001", list.table.getValueAt(0, 0));
        } finally {
            // Disposed even when an assertion fails, so no stray TrendGroupDialog is left showing
            // for later window searches.
            dlg.dispose();
        }
    }

    /** 趋势组配置 with two net nodes: 节点 and each node list the nodes' metrics under the ids of their KPIs. */
    @Test
    public void trendGroupDialogListsEachNodesMetricsUnderItsKpiIds() throws Exception {
        JRDBSet.getInstance().attachAllDB();
        X2.Initialize(null, new Global());
        WorldManager2.getInstance().registerStorageBackend(new DCSHMIApplicatio().getSupportDataAcquisitionSystem());
        DBTable nodes = JRDBSet.getInstance().getTable(1, 101);
        Record_SYSTEM_NetNode node2 = (Record_SYSTEM_NetNode) nodes.create_record();
        node2.set_strName("node2");
        // addRecord returns the stored record, and its key is the id used below in the expected
        // KPI names and in removeRecord.
        node2 = (Record_SYSTEM_NetNode) nodes.addRecord(node2);
        final int id2 = node2.key();
        final HisCurvePanel2[] panel = new HisCurvePanel2[1];
        SwingUtilities.invokeAndWait(() -> panel[0] = new HisCurvePanel2(false, "", null));
        SwingUtilities.invokeLater(() -> new TrendGroupDialog(panel[0], (JDialog) null));
        TrendGroupDialog dlg = null;
        for (int i = 0; i < 100 && dlg == null; i++, Thread.sleep(50))
            for (Window w : Window.getWindows())
                if (w instanceof TrendGroupDialog && w.isShowing())
                    dlg = (TrendGroupDialog) w;
        try {
            final JTree tree = ((NodeTreePanel) find(dlg, NodeTreePanel.class)).treeView;
            final PointListPanel list = (PointListPanel) find(dlg, PointListPanel.class);
            for (final String unit : new String[] { "节点", "node2" }) {
                SwingUtilities.invokeAndWait(() -> {
                    // getRowCount is reread on each step, so rows revealed by expanding row r are
                    // themselves expanded later in the same loop, making nested nodes such as
                    // node2 selectable.
                    for (int r = 0; r < tree.getRowCount(); r++)
                        tree.expandRow(r);
                    for (int r = 0; r < tree.getRowCount(); r++)
                        if (tree.getPathForRow(r).getLastPathComponent().toString().equals(unit))
                            tree.setSelectionRow(r);
                });
                HashSet<Integer> ids = new HashSet<>();
                for (int r = 0; r < list.table.getRowCount(); r++) {
                    // Read from the table model rather than the view, so the column index refers
                    // to the model's own column order.
                    UnitProperty p = (UnitProperty) list.table.getModel().getValueAt(r, 3); // the row itself
                    // HashSet.add returns false for a repeat, so two rows sharing an id32 fail
                    // here with the row's name as the message.
                    assertTrue(p.name, ids.add(p.id32));
                    if (p.name.equals("node2_cpu"))
                        assertEquals(SystemVarProvider.getKPI_ID("$NS_" + id2 + "_CPU"), p.id32);
                    if (p.name.equals("node2_net_2"))
                        assertEquals(SystemVarProvider.getKPI_ID("$NS_" + id2 + "_NET2"), p.id32);
                }
                // The 节点 row lists the metrics of both nodes, 22 distinct ids, while node2 alone
                // has its own 11.
                assertEquals(unit.equals("node2") ? 11 : 22, ids.size());
            }
        } finally {
            dlg.dispose();
            // Removes the added node so the sample tables hold only their original records for the
            // tests that follow.
            nodes.removeRecord(id2);
        }
    }

    /** The tool bar's own try-out window opens, on a curve panel of its own. */
    @Test
    public void toolbarTryOutOpens() throws Exception {
        JRDBSet.getInstance().attachAllDB();
        // No polling follows, so the frame is expected to be showing as soon as main returns.
        HistoryCurvePanel.main(new String[0]);
        JFrame frame = null;
        // Other frames may already be open, so the frame is identified by the HistoryCurvePanel it
        // contains; the last such frame found is the one checked and disposed.
        for (Window w : Window.getWindows())
            if (w instanceof JFrame && w.isShowing() && find((JFrame) w, HistoryCurvePanel.class) != null)
                frame = (JFrame) w;
        assertNotNull(frame);
        frame.dispose();
    }

    /** A trend group saved with its points (保存) has them again when the window opens anew. */
    @Test
    public void savedTrendGroupKeepsItsPoints() throws Exception {
        JRDBSet.getInstance().attachAllDB();
        X2.Initialize(null, new Global());
        VarManager.addProvider(new DCSHMIApplicatio().getSupportVarProvider());
        final HisCurvePanel2[] panel = new HisCurvePanel2[2];
        SwingUtilities.invokeAndWait(() -> {
            panel[0] = new HisCurvePanel2(false, "", null);
            panel[0].setSetName("AI$AI002$fVal");
            // The group copies the panel's current curve set, which holds the single point just
            // added, and save writes the manager's groups out.
            CurveGroup g = new CurveGroup("G1");
            g.copyFrom(panel[0].getCurveSet());
            panel[0].curveSetManager.insertGroup(g);
            panel[0].curveSetManager.save();
            // A second panel built after the save has to load the groups again, so finding G1 in
            // it shows the group outlived the first panel.
            panel[1] = new HisCurvePanel2(false, "", null);
        });
        CurveGroup g = panel[1].curveSetManager.findGroup("G1");
        // g keeps the reference found just above, so the asserts still read the group after it has
        // been removed from the manager.
        panel[1].curveSetManager.removeGroup("G1");
        assertEquals(1, g.getCurveCount());
        assertEquals("AI$AI002$fVal", ((CurveItem) g.getCurveItem(0)).strData);
    }

    /** A range asked for while the one before is still being read shows its own values. */
    @Test
    public void rangeAskedForDuringAQueryShowsItsValues() throws Exception {
        JRDBSet.getInstance().attachAllDB();
        X2.Initialize(null, new Global());
        VarManager.addProvider(new DCSHMIApplicatio().getSupportVarProvider());
        DBFactory.getInstance().init(JRDBSet.ProjectPath + "/config/SysConfig.ini", "历史库参数", JRDBSet.ProjectPath);
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -3);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        final long dayStart = c.getTimeInMillis();
        String table = "SNAPSHOT" + new SimpleDateFormat("yyyyMMdd").format(new Date(dayStart));
        // Same day row as in the first curve test: three samples a minute apart under key
        // 0x01000002.
        ByteBuffer b = ByteBuffer.allocate(3 * 8).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < 3; i++)
            b.putInt(i * 60000).putFloat(20.5f + i);
        Connection con = DBFactory.getInstance().pdb.getFreeConnection("HistoryCurveTest");
        ConnectedDB db = new ConnectedDB(con);
        if (db.isTableExist(table))
            db.executeCommand("DROP TABLE " + table);
        db.executeCommand("CREATE TABLE " + table + " (ID32 INTEGER PRIMARY KEY, DATA BLOB)");
        PreparedStatement ps = con.prepareStatement("INSERT INTO " + table + " VALUES (?, ?)");
        ps.setInt(1, 0x01000002);
        ps.setBytes(2, b.array());
        ps.executeUpdate();
        ps.close();
        db.close();
        HisCurveDataSource.start3();
        for (int i = 0; i < 100 && HisCurveDataSource.getInstance().queryRecords(0, 1, "AI$AI002$fVal") == null; i++)
            Thread.sleep(50);
        final HisCurvePanel2[] panel = new HisCurvePanel2[1];
        SwingUtilities.invokeAndWait(() -> {
            // adding the point starts a query of the toolbar's range; the day's range follows at once
            panel[0] = new HisCurvePanel2(false, "", null);
            panel[0].setSetName("AI$AI002$fVal");
            // Set on the chart directly, while the query started by setSetName may still be
            // running; the expected result is this range's three values, not the earlier range's.
            panel[0].chart.setRange(dayStart, dayStart + 120000);
        });
        CurveDataModel data = ((CurveItem) panel[0].getCurveSet().getDraw().curveItems.get(0)).getCurveDataModel();
        // The day's values arrive from a query running in the background, so the size is polled
        // for up to about 5 s before the single assert.
        for (int i = 0; i < 100 && data.size() != 3; i++)
            Thread.sleep(50);
        assertEquals(3, data.size());
    }

    /** 数据 → 保存数值 into a folder that is not there: the window says the save failed. */
    @Test
    public void valuesSavedWhereTheFileCannotBeWrittenSayTheSaveFailed() throws Exception {
        JRDBSet.getInstance().attachAllDB();
        X2.Initialize(null, new Global());
        VarManager.addProvider(new DCSHMIApplicatio().getSupportVarProvider());
        final HisCurvePanel2[] panel = new HisCurvePanel2[1];
        SwingUtilities.invokeAndWait(() -> {
            panel[0] = new HisCurvePanel2(false, "", null);
            panel[0].setSetName("AI$AI002$fVal");
        });
        // as the tool bar's 数据 button opens it
        SwingUtilities.invokeLater(() -> new HistoryCurveDialog((JFrame) null, panel[0]));
        HistoryCurveDialog data = null;
        for (int i = 0; i < 100 && data == null; i++, Thread.sleep(50))
            for (Window w : Window.getWindows())
                if (w instanceof HistoryCurveDialog && w.isShowing())
                    data = (HistoryCurveDialog) w;
        final HistoryCurveDialog dlg = data;
        JDialog message = null;
        try {
            // The click goes through invokeLater so this thread stays free to look for the file
            // chooser that the click opens.
            SwingUtilities.invokeLater(() -> button(dlg, RM.gs("保存数值")).doClick());
            JFileChooser chooser = null;
            // A chooser is recognised as a showing JDialog that contains a JFileChooser, which is
            // then pulled out of it.
            for (int i = 0; i < 100 && chooser == null; i++, Thread.sleep(50))
                for (Window w : Window.getWindows())
                    if (w instanceof JDialog && w.isShowing() && find((JDialog) w, JFileChooser.class) != null)
                        chooser = (JFileChooser) find((JDialog) w, JFileChooser.class);
            final JFileChooser save = chooser;
            // The export folder is created but its subfolder gone never is, so the chosen file's
            // parent directory does not exist.
            final File missing = new File(Files.createTempDirectory("export").toFile(), "gone/AI002.xls");
            SwingUtilities.invokeLater(() -> {
                // Setting the file and calling approveSelection on the event thread acts as
                // choosing that file and pressing the chooser's accept button.
                save.setSelectedFile(missing);
                save.approveSelection();
            });
            for (int i = 0; i < 100 && message == null; i++, Thread.sleep(50))
                for (Window w : Window.getWindows())
                    if (w instanceof JDialog && w.isShowing() && find((JDialog) w, JOptionPane.class) != null)
                        message = (JDialog) w;
            assertNotNull("no message after the failed save", message);
            String text = String.valueOf(((JOptionPane) find(message, JOptionPane.class)).getMessage());
            // Compared against RM's text for the same key, so the check holds in whatever language
            // RM resolves; any detail after that prefix is allowed.
            assertTrue(text, text.startsWith(RM.gs("保存失败")));
        } finally {
            // message is still null when no message appeared before the assert failed, hence the
            // check before disposing it.
            if (message != null)
                message.dispose();
            dlg.dispose();
        }
    }
}
