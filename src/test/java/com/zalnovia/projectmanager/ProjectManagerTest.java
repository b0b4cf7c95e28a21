/*
 * Exercises ProjectManager on a temporary copy of the GS_HOME folder, with one manager opened once
 * for the class and shared by all tests. Most tests first copy the sample project demo under a
 * fresh name through ProjectTask, so they do not disturb each other. They then run the operation
 * under test directly, through a ProjectPanel link on the event thread, or, for run and configure,
 * in a separate JVM. Dialogs that block the event thread are found by polling the window list from
 * the test thread and closed there. Results are checked in the GBK-encoded support tables and the
 * ini files.
 */
package com.zalnovia.projectmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zalnovia.toolkits.utils.ConfigFile;
import com.zalnovia.toolkits.utils.Utils;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JTable;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The project manager window on a temporary copy of the sample GS_HOME: list, create from the
 * template, info, copy, back up, restore and delete, as its buttons run them (ProjectTask).
 */
public class ProjectManagerTest {

    /**
     * The temporary GS_HOME copy shared by every test; each test works in its own project folder
     * under home/project.
     */
    static File home;
    /**
     * One manager serves the whole class; ProjectManager.projects, which entry reads, is the list
     * that its tasks update.
     */
    static ProjectManager manager;

    @BeforeClass
    public static void openOnACopy() throws Exception {
        // A failed assumption here skips every test of the class, because they all need the
        // manager window.
        Assume.assumeFalse("the project manager is a window", GraphicsEnvironment.isHeadless());
        home = Files.createTempDirectory("gshome").toFile();
        Utils.copyDirectory(new File(System.getenv("GS_HOME")), home);
        // "new project" copies data/model and the capacity file config/size<n> of the GS_HOME
        assertTrue(new File(home, "data/model/其他资源/DCS").isDirectory());
        File size2 = new File(home, "config/size2");
        // The capacity file is made only when it is absent, as eight bytes; the create tests below
        // ask for capacity 2 and check Capacity=2 in the new project's runtimeconfig.ini.
        if (!size2.exists())
            Files.write(size2.toPath(), new byte[8]);
        // Must be set before the manager is constructed, so that it lists the projects of the
        // copy.
        ProjectManager.homePath = home.getPath();
        manager = new ProjectManager();
    }

    @AfterClass
    public static void close() {
        if (manager != null)
            manager.dispose();
        if (home != null)
            Utils.deleteDir(home);
    }

    /**
     * Searches the manager's project list linearly by name and returns null when no project has
     * that name, which the tests use to check a removal.
     */
    private static ProjectEntry entry(String name) {
        for (Object o : ProjectManager.projects)
            if (((ProjectEntry) o).projectName.equals(name))
                return (ProjectEntry) o;
        return null;
    }

    @Test
    public void listsTheProjectsThatHoldSupportAndMapfile() {
        assertNotNull(entry("demo"));
        // data is a GS_HOME folder, holding data/model, yet it must not be listed as a project.
        assertEquals(null, entry("data"));
    }

    @Test
    public void createsAProjectFromTheTemplate() {
        // The first argument selects the operation, as the assertions in these tests show: 4
        // creates, 1 copies, 2 backs up, 0 deletes and 3 restores, with the two strings as its
        // operands.
        new ProjectTask(manager, 4, 0, "created", "DCS", 2, false).run();
        File p = new File(home, "project/created");
        assertNotNull(entry("created"));
        assertTrue(new File(p, "DCS").isDirectory());
        // The template comes from data/model/其他资源/DCS, yet the project gets DCS at its top level
        // without the 其他资源 folder.
        assertFalse(new File(p, "其他资源").exists());
        assertTrue(new File(p, "resource/splash.gif").exists());
        assertTrue(new File(p, "config/currentsize").exists());
        ConfigFile cf = new ConfigFile(p + "/config/runtimeconfig.ini");
        assertEquals("DCS", cf.getValueString("全局配置", "工程性质", null));
        assertEquals(2, cf.getValueInt("系统", "Capacity", 0));
    }

    @Test
    public void aNewProjectHoldsTheGraphFoldersTheEditorAndRuntimeOpen() {
        new ProjectTask(manager, 4, 0, "blank", "DCS", 2, false).run();
        // 国际化模板 (data/model_i): [RTDB] Encoding=UTF-8, whose graph folder is graph/drws
        new ProjectTask(manager, 4, 0, "blank_i", "DCS", 2, true).run();
        assertNotNull(entry("blank_i"));
        assertEquals("UTF-8", new ConfigFile(home + "/project/blank_i/config/SysConfig.ini").getValueString("RTDB", "Encoding", null));
        // Pairs each project with the graph folder its template gives it; both are then opened the
        // way the editor and runtime open them.
        for (String[] p : new String[][] {{"blank", "/图形资源"}, {"blank_i", "/drws"}}) {
            String graph = home + "/project/" + p[0] + "/graph";
            // the editor's start: textures, the graph tree, the runtime layouts
            RalraVio.Base.FileResourceAccess.getInstance().getResourceOfURL(graph + "/pattern/texture/");
            assertTrue(new RalraVio.UIPlatform.ClientResourceMgr(graph + p[1]).Init(null));
            assertNotNull(new File(graph + "/layout/").listFiles());
            // the runtime's alarm window reads its scheme from graph/layout/alarm.cfg
            String was = com.zalnovia.alarm.fields.AlarmLayout.configPath;
            // AlarmLayout.configPath is a static shared by the whole JVM, so it points at this
            // project's file only while the panel is constructed and is put back in finally, even
            // when the assertion fails.
            com.zalnovia.alarm.fields.AlarmLayout.configPath = graph + "/layout/alarm.cfg";
            try {
                assertNotNull(new com.zalnovia.alarm.view.tabEventPanel.TabbedEventPanel(null).tabPanel);
            } finally {
                com.zalnovia.alarm.fields.AlarmLayout.configPath = was;
            }
        }
    }

    @Test
    public void copiesBacksUpRestoresAndDeletesAProject() throws Exception {
        new ProjectTask(manager, 1, 0, "demo", "copied", 0, false).run();
        assertTrue(new File(home, "project/copied/support/Rtdb_Data_Txt/SCADA_tabAnalog.txt").exists());
        assertNotNull(entry("copied"));

        String backup = new File(home, "copied.gsbak").getPath();
        new ProjectTask(manager, 2, 0, "copied", backup, 0, false).run();
        assertTrue(new File(backup).length() > 0);

        // Delete works by list position, so the index is looked up in the current list and not
        // assumed.
        int index = ProjectManager.projects.indexOf(entry("copied"));
        new ProjectTask(manager, 0, index, "copied", null, 0, false).run();
        assertFalse(new File(home, "project/copied").exists());
        assertEquals(null, entry("copied"));

        // Restore takes the backup file path and brings back both the folder and the list entry
        // that the deletion removed.
        new ProjectTask(manager, 3, 0, backup, null, 0, false).run();
        assertTrue(new File(home, "project/copied/support/Rtdb_Data_Txt/SCADA_tabAnalog.txt").exists());
        assertNotNull(entry("copied"));
    }

    /** Runs a project's run or configure action in a manager of its own, which exits at the end. */
    public static class Action {
        /**
         * The arguments are the home path, the project name and the action name; homePath must be
         * set before the manager is built, since entry looks the project up in the list the
         * manager fills.
         */
        public static void main(String[] args) {
            ProjectManager.homePath = args[0];
            ProjectManager pm = new ProjectManager();
            new ProjectActionListener(pm, entry(args[1]), args[2]).actionPerformed(null);
        }
    }

    /**
     * Starts that main in a child JVM with this JVM's java binary, class path and native library
     * path, with GS_HOME pointing at the copy and output going to the test's console. The child
     * must finish within 120 seconds with exit code 0.
     */
    private static void runAction(String project, String action) throws Exception {
        ProcessBuilder pb = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"),
                "-Djava.library.path=" + System.getProperty("java.library.path"),
                Action.class.getName(), home.getPath(), project, action);
        pb.environment().put("GS_HOME", home.getPath());
        pb.inheritIO();
        Process p = pb.start();
        assertTrue(p.waitFor(120, java.util.concurrent.TimeUnit.SECONDS));
        assertEquals(0, p.exitValue());
    }

    @Test
    public void runAndConfigureRegenerateTheProjectAndStartItsDatabase() throws Exception {
        new ProjectTask(manager, 1, 0, "demo", "torun", 0, false).run();
        File mapfile = new File(home, "project/torun/mapfile");
        File stale = new File(mapfile, "stale");
        // This file was never part of the project, so its absence after RunProject shows that
        // mapfile was cleared and rebuilt.
        Files.write(stale.toPath(), new byte[1]);

        runAction("torun", "RunProject");
        assertFalse(stale.exists());
        // The run records torun as the current project in the home-level SysConfig.ini, not in the
        // project's own file.
        assertEquals("torun", new ConfigFile(home + "/config/SysConfig.ini").getValueString("RTDB", "当前工程", null));
        assertTrue(new File(home, "project/torun/config/currentsize").exists());
        // the database server stand-in built the map files of the project's databases
        assertTrue(new File(mapfile, "SF_Rtdb_21").exists());

        runAction("torun", "ConfigProject");
        // Configuring keeps a backup copy of the support tables in Rtdb_Data_Txt_bak.
        assertTrue(new File(home, "project/torun/support/Rtdb_Data_Txt_bak/SCADA_tabAnalog.txt").exists());
        assertTrue(new File(mapfile, "SF_Rtdb_21").exists());
    }

    /**
     * Searches a component tree depth first for a button with exactly the given text and returns
     * the first one in component order, or null if none matches.
     */
    private static javax.swing.AbstractButton link(java.awt.Container c, String text) {
        for (java.awt.Component k : c.getComponents()) {
            if (k instanceof javax.swing.AbstractButton && text.equals(((javax.swing.AbstractButton) k).getText()))
                return (javax.swing.AbstractButton) k;
            if (k instanceof java.awt.Container && link((java.awt.Container) k, text) != null)
                return link((java.awt.Container) k, text);
        }
        return null;
    }

    /**
     * Builds one CSV row of the given width in which every column is empty except those named in
     * colValue, given as alternating Integer index and String value; for example, line(8, 0, "1",
     * 1, "IO-1", 7, "5") gives "1,IO-1,,,,,,5" followed by a newline.
     */
    private static String line(int columns, Object... colValue) {
        String[] v = new String[columns];
        java.util.Arrays.fill(v, "");
        for (int i = 0; i < colValue.length; i += 2)
            v[(Integer) colValue[i]] = (String) colValue[i + 1];
        return String.join(",", v) + "\n";
    }

    @Test
    public void validatingIdsRenumbersADeviceToItsAddressAndItsBoards() throws Exception {
        new ProjectTask(manager, 1, 0, "demo", "tovalidate", 0, false).run();
        File txt = new File(home, "project/tovalidate/support/Rtdb_Data_Txt");
        // The DPU table has 39 columns: ID32 is column 0, dpuName 1, dpuID 2, dpuAddr 3 and
        // dpuType 5, and columns 18 to 27 run from peer1ID to peer10ID.
        String dpuHeader = "ID32,dpuName,dpuID,dpuAddr,dpuStatus,dpuType,strModel,max_io_num,max_real_io_num,"
                + "max_vir_io_num,real_io_num,vir_io_num,oNetIpAddr1,oNetIpAddr2,oNetIpAddr3,oNetIpAddr4,syncIpAddr1,"
                + "syncIpAddr2,peer1ID,peer2ID,oNetIpAddr1_3,oNetIpAddr1_4,oNetIpAddr2_3,oNetIpAddr2_4,peer7ID,peer8ID,"
                + "peer9ID,peer10ID,dpuVer,plcVer,lFlag,strSysName,lControlRight,lSubject,lOperateNode,iMaxSpan,"
                + "lPosition,iCNetVer,AOR\n";
        // Index-value pairs that set ID32 to 5, dpuName to DPU-5, dpuAddr to 3 and dpuType to 1,
        // so the device's key 5 differs from its address 3.
        Object[] dpu = {0, "5", 1, "DPU-5", 3, "3", 5, "1"};
        Object[] withPeers = new Object[dpu.length + 20];
        System.arraycopy(dpu, 0, withPeers, 0, dpu.length);
        // Adds ten more pairs that set columns 18 to 27 to 0, so those fields hold zeros and not
        // empty text.
        for (int j = 0; j < 10; j++) {
            withPeers[dpu.length + 2 * j] = 18 + j;
            withPeers[dpu.length + 2 * j + 1] = "0";
        }
        Files.write(new File(txt, "SCADA_tabDPU.txt").toPath(), (dpuHeader + line(39, withPeers)).getBytes("GBK"));
        // One board keyed 1 whose lDPU, column 7, is 5, the device's old key.
        Files.write(new File(txt, "SCADA_tabIO.txt").toPath(),
                ("ID32,ioName,ioID,ioAddr,ioStatus,ModelType,IOType,lDPU\n" + line(8, 0, "1", 1, "IO-1", 7, "5")).getBytes("GBK"));

        // the project's 校验数据 link runs it
        FutureTask<Void> t = new FutureTask<>(() -> link(new ProjectPanel(manager, entry("tovalidate")), "校验数据").doClick(), null);
        javax.swing.SwingUtilities.invokeLater(t);
        // The link runs on the event thread and shows dialogs that block it; closing each one as
        // it appears lets the task finish.
        while (!t.isDone()) {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing())
                    w.dispose();
            Thread.sleep(100);
        }
        t.get();
        String dpus = new String(Files.readAllBytes(new File(txt, "SCADA_tabDPU.txt").toPath()), "GBK");
        // The device's key becomes its address, 3, with dpuID emptied and dpuAddr kept.
        assertTrue(dpus, dpus.contains("\n3,DPU-5,,3,"));
        String ios = new String(Files.readAllBytes(new File(txt, "SCADA_tabIO.txt").toPath()), "GBK");
        // The board's lDPU follows the device from 5 to 3, while the board's own key 1 is
        // unchanged.
        assertTrue(ios, ios.contains("\n1,IO-1,,,,,,3"));
    }

    /** Gives DPU1 (key 1) of a project the address 2, as the RTDB editor's dpuAddr column would. */
    private static void readdressDpu1(File txt) throws Exception {
        File dpu = new File(txt, "SCADA_tabDPU.txt");
        String s = new String(Files.readAllBytes(dpu.toPath()), "GBK");
        // Rewrites only the first row that begins with key 1, name DPU1, dpuID 1 and dpuAddr 1;
        // when no row matches, the text is written back unchanged.
        Files.write(dpu.toPath(), s.replaceFirst("\n1,DPU1,1,1,", "\n1,DPU1,1,2,").getBytes("GBK"));
    }

    /** Clicks the project's 校验数据 link and returns the message it ends with (null: none came). */
    private static Object validate(String project) throws Exception {
        FutureTask<Void> t = new FutureTask<>(() -> link(new ProjectPanel(manager, entry(project)), "校验数据").doClick(), null);
        javax.swing.SwingUtilities.invokeLater(t);
        // Waits up to about ten seconds for the closing message; its text is read from the first
        // JOptionPane inside the dialog, and disposing the dialog then lets the task end.
        JDialog done = showing(JDialog.class);
        Object message = done == null ? null : findOf(done.getContentPane(), javax.swing.JOptionPane.class).getMessage();
        if (done != null)
            done.dispose();
        t.get(5, TimeUnit.SECONDS);
        return message;
    }

    @Test
    public void validatingTheSampleWithDpu1ReaddressedRenumbersItsPointsAndSaysSo() throws Exception {
        new ProjectTask(manager, 1, 0, "demo", "readdressed", 0, false).run();
        File txt = new File(home, "project/readdressed/support/Rtdb_Data_Txt");
        readdressDpu1(txt);
        assertEquals("校验数据完成。", validate("readdressed"));
        String analogs = new String(Files.readAllBytes(new File(txt, "SCADA_tabAnalog.txt").toPath()), "GBK");
        // With DPU1 readdressed, its point AI001 must carry the key 33554433 at the start of its
        // row.
        assertTrue(analogs, analogs.contains("\n33554433,0,AI001,"));
    }

    @Test
    public void validatingRenumbersEachFormulaReferenceByItsWholeId() throws Exception {
        new ProjectTask(manager, 1, 0, "demo", "formulas", 0, false).run();
        File txt = new File(home, "project/formulas/support/Rtdb_Data_Txt");
        readdressDpu1(txt);
        // AI001 (16777217) of DPU1 and a point 167772170 of DPU 10, whose id starts with AI001's
        File formula = new File(txt, "SYSTEM_tabFormula.txt");
        // Entries in strVariableArray are separated by semicolons, each ending in a point key
        // after its last $; only the first key belongs to DPU1.
        Files.write(formula.toPath(), ("ID32,strName,strExpression,iVariableNumber,strVariableArray,nDataBaseID,lFlag\n"
                + "1,f1,V0+V1,2,11$5$2105$16777217;11$5$2105$167772170;,0,0\n").getBytes("GBK"));
        assertEquals("校验数据完成。", validate("formulas"));
        String formulas = new String(Files.readAllBytes(formula.toPath()), "GBK");
        // The first key is rewritten while 167772170 stays as written, so a rename that matched by
        // text prefix instead of the whole key would fail here.
        assertTrue(formulas, formulas.contains(",11$5$2105$33554433;11$5$2105$167772170;,"));
    }

    @Test
    public void aNewProjectMergedWithTheDemoTakesItsGraphsAndValidates() throws Exception {
        new ProjectTask(manager, 4, 0, "fresh", "DCS", 2, false).run();
        // 导入工程 → demo: the real-time database, then the graphs (MergeDialog's first tabs)
        com.zalnovia.rtdbeditor.RealDBMerger.home_path = home.getPath();
        com.zalnovia.rtdbeditor.RealDBMerger rtdb = new com.zalnovia.rtdbeditor.RealDBMerger();
        rtdb.initialize(manager, "demo", "fresh");
        assertEquals(0, rtdb.isMergeable());
        rtdb.getMergePanel();
        assertTrue(rtdb.trytoMerge());
        ProjectMerger.gsHome = home.getPath();
        ProjectMerger graphs = new ProjectMerger();
        graphs.initialize(manager, "demo", "fresh");
        graphs.setMergeInfo("图形资源", "graph/");
        // Links the graph merger to the database merger; below, the database is merged first and
        // waited on before the graphs start.
        graphs.setRealDbMerger(rtdb);
        graphs.getMergePanel();
        graphs.trytoMerge();
        // the real-time database merges on a worker thread, as its merge button runs it (MergeWorker);
        // the graphs on the event thread, as their merge button runs it
        Thread t = new Thread(rtdb::merge);
        t.start();
        // Each merge ends with a message dialog, which is closed from here so that the merging
        // thread can continue and be joined.
        JDialog done = showing(JDialog.class);
        assertNotNull(done);
        done.dispose();
        t.join(5000);
        FutureTask<Void> g = new FutureTask<>(graphs::merge, null);
        javax.swing.SwingUtilities.invokeLater(g);
        done = showing(JDialog.class);
        assertNotNull(done);
        done.dispose();
        g.get(5, TimeUnit.SECONDS);
        assertTrue(new File(home, "project/fresh/graph/图形资源/main.drw").exists());

        // The merged project inherits demo's DPU1 row, so it can be readdressed and validated like
        // the sample.
        readdressDpu1(new File(home, "project/fresh/support/Rtdb_Data_Txt"));
        assertEquals("校验数据完成。", validate("fresh"));
    }

    @Test
    public void theInfoDialogShowsTheProjectCounts() throws Exception {
        FutureTask<Void> t = new FutureTask<>(() -> new ProjectInfoDialog(manager, entry("demo")), null);
        javax.swing.SwingUtilities.invokeLater(t);
        JDialog dialog = null;
        // Polls up to about ten seconds for the info dialog, then copies every name=value row
        // before disposing it, so the table is never read after the window is gone.
        for (int i = 0; i < 100 && dialog == null; i++) {
            for (Window w : Window.getWindows())
                if (w instanceof ProjectInfoDialog && w.isShowing())
                    dialog = (JDialog) w;
            Thread.sleep(100);
        }
        assertNotNull(dialog);
        JTable table = ((ProjectInfoDialog) dialog).table;
        StringBuilder values = new StringBuilder();
        for (int r = 0; r < table.getRowCount(); r++)
            values.append(table.getValueAt(r, 0)).append('=').append(table.getValueAt(r, 1)).append(';');
        dialog.dispose();
        t.get(5, TimeUnit.SECONDS);
        // the sample project has 3 analog and 3 digital points
        assertEquals(3, entry("demo").analogTagCount);
        assertEquals(3, entry("demo").digitalTagCount);
        // At least one row must read "=3;", without fixing which row.
        assertTrue(values.toString(), values.toString().contains("=3;"));
    }

    /** Waits for a showing window of the given type. */
    private static <T extends Window> T showing(Class<T> type) throws Exception {
        // Checks the window list every 100 ms, a hundred times, and returns the first showing
        // window of that type, or null after about ten seconds.
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows())
                if (type.isInstance(w) && w.isShowing())
                    return type.cast(w);
            Thread.sleep(100);
        }
        return null;
    }

    /**
     * Searches depth first like link, but by type, and returns the first match in component order
     * or null.
     */
    private static <T> T findOf(java.awt.Container c, Class<T> type) {
        for (java.awt.Component k : c.getComponents()) {
            if (type.isInstance(k))
                return type.cast(k);
            if (k instanceof java.awt.Container) {
                T f = findOf((java.awt.Container) k, type);
                if (f != null)
                    return f;
            }
        }
        return null;
    }

    @Test
    public void theNetworkConfigWritesTheNodeTableAndSwitchesToNetworkMode() throws Exception {
        new ProjectTask(manager, 1, 0, "demo", "tonet", 0, false).run();
        File sys = new File(home, "project/tonet/config/SysConfig.ini");
        // Both node addresses in the project's SysConfig.ini are set before the network dialog
        // opens.
        new ConfigFile(sys.getPath()).setValue("节点参数", "NetIP1", "127.0.0.255");
        new ConfigFile(sys.getPath()).setValue("节点参数", "NetIP2", "127.0.0.255");

        FutureTask<Void> t = new FutureTask<>(() -> new ProjectActionListener(manager, entry("tonet"), "NetConfig").actionPerformed(null), null);
        javax.swing.SwingUtilities.invokeLater(t);
        NetConfigDialog dialog = showing(NetConfigDialog.class);
        assertNotNull(dialog);
        javax.swing.SwingUtilities.invokeAndWait(() -> {
            NetConfigDialog.NodeTableModel model = findOf(dialog.getContentPane(), NetConfigDialog.NodeTablePane.class).model;
            // The added row is edited at index 1, after the existing node row; columns 1 to 4 take
            // station2, 二号站 and the same address twice.
            model.addRow();
            model.setValueAt("station2", 1, 1);
            model.setValueAt("二号站", 1, 2);
            model.setValueAt("127.0.0.2", 1, 3);
            model.setValueAt("127.0.0.2", 1, 4);
            dialog.okButton.doClick(0);
        });
        t.get(10, TimeUnit.SECONDS);
        String table = new String(Files.readAllBytes(new File(home,
                "project/tonet/support/Rtdb_Data_Txt/SYSTEM_tabNetNode.txt").toPath()), "GBK");
        // The new node gets key 2 and the trailing fields 0, -1 and 0; saving also sets
        // SingleVersion to 0, the network mode.
        assertTrue(table, table.contains("\n2,station2,二号站,127.0.0.2,127.0.0.2,0,-1,0"));
        assertEquals(0, new ConfigFile(sys.getPath()).getValueInt("RTDB", "SingleVersion", 1));
    }

    @Test
    public void theNetworkConfigKeepsTheNodesAfterALineItCannotRead() throws Exception {
        new ProjectTask(manager, 1, 0, "demo", "tonetbad", 0, false).run();
        File sys = new File(home, "project/tonetbad/config/SysConfig.ini");
        new ConfigFile(sys.getPath()).setValue("节点参数", "NetIP1", "127.0.0.255");
        new ConfigFile(sys.getPath()).setValue("节点参数", "NetIP2", "127.0.0.255");
        File nodes = new File(home, "project/tonetbad/support/Rtdb_Data_Txt/SYSTEM_tabNetNode.txt");
        // Appends a line with a single field, which cannot be parsed, followed by a valid node 3
        // that must survive the save.
        String before = new String(Files.readAllBytes(nodes.toPath()), "GBK") + "station2\n"
                + "3,station3,三号站,127.0.0.3,127.0.0.3,0,-1,0\n";
        Files.write(nodes.toPath(), before.getBytes("GBK"));

        FutureTask<Void> t = new FutureTask<>(() -> new ProjectActionListener(manager, entry("tonetbad"), "NetConfig").actionPerformed(null), null);
        javax.swing.SwingUtilities.invokeLater(t);
        NetConfigDialog dialog = null;
        for (int i = 0; i < 100 && dialog == null; i++) {
            for (Window w : Window.getWindows())
                if (w instanceof NetConfigDialog && w.isShowing())
                    dialog = (NetConfigDialog) w;
                else if (w instanceof JDialog && w.isShowing())
                    w.dispose(); // the message that the node table cannot be read
            Thread.sleep(100);
        }
        assertNotNull(dialog);
        NetConfigDialog shown = dialog;
        javax.swing.SwingUtilities.invokeAndWait(() -> shown.okButton.doClick(0));
        t.get(10, TimeUnit.SECONDS);
        // Pressing OK must leave the table byte for byte as it was, including the node after the
        // unreadable line.
        assertEquals(before, new String(Files.readAllBytes(nodes.toPath()), "GBK"));
    }

    @Test
    public void importingCopiesTheOtherProjectsFilesAndKeepsThoseNotToOverwrite() throws Exception {
        new ProjectTask(manager, 1, 0, "demo", "mergefrom", 0, false).run();
        new ProjectTask(manager, 1, 0, "demo", "mergeinto", 0, false).run();
        File from = new File(home, "project/mergefrom/menu");
        File into = new File(home, "project/mergeinto/menu");
        from.mkdirs();
        into.mkdirs();
        // Removing the sample's main menu leaves exactly the two files written below, which the
        // two-row check relies on.
        new File(from, "主菜单").delete(); // the sample's main menu
        Files.write(new File(from, "a.menu").toPath(), "new a".getBytes());
        Files.write(new File(from, "b.menu").toPath(), "new b".getBytes());
        // into already has an a.menu with different text, so the merge has a file that it could
        // overwrite.
        Files.write(new File(into, "a.menu").toPath(), "old a".getBytes());

        // the menu page of the merge dialog, set up as MergeDialog sets it up
        ProjectMerger.gsHome = home.getPath();
        ProjectMerger merger = new ProjectMerger();
        merger.initialize(manager, "mergefrom", "mergeinto");
        merger.setMergeInfo("菜单", "menu/");
        merger.getMergePanel();
        merger.trytoMerge();
        assertEquals(2, merger.fileTable.getRowCount());
        // Unchecks column 1 for a.menu only, without relying on the row order.
        for (int r = 0; r < 2; r++)
            if (merger.fileTable.getValueAt(r, 0).toString().endsWith("a.menu"))
                merger.fileTable.setValueAt(Boolean.FALSE, r, 1);
        FutureTask<Void> t = new FutureTask<>(merger::merge, null);
        javax.swing.SwingUtilities.invokeLater(t);
        JDialog done = showing(JDialog.class);
        assertNotNull(done);
        done.dispose();
        t.get(5, TimeUnit.SECONDS);
        // The unchecked file keeps its old text, while the checked new file is copied in.
        assertEquals("old a", new String(Files.readAllBytes(new File(into, "a.menu").toPath())));
        assertEquals("new b", new String(Files.readAllBytes(new File(into, "b.menu").toPath())));
    }
}
