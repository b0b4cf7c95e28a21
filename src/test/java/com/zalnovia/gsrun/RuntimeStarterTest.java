package com.zalnovia.gsrun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import RalraVio.Base.X2;
import RalraVio.GUI.XUIComponent;
import RalraVio.UIPlatform.ClientResourceGraph;

import com.zalnovia.alarm.Alarm;
import com.zalnovia.alarm.cache.AlarmManager;
import com.zalnovia.alarm.model.AlarmEvent;
import com.zalnovia.alarm.view.AlarmPanel;
import com.zalnovia.eventviewer.EventQueryDialog;
import com.zalnovia.eventviewer.EventQueryPanel;
import com.zalnovia.eventviewer.LogQueryPanel;
import com.zalnovia.functions.RecordBackupDialog;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.RDBTools;
import com.zalnovia.realdb.ScadaDefine;
import com.zalnovia.realdb.record.Record_SCADA_Digit;
import com.zalnovia.script.ScreamerPool;
import com.zalnovia.script.ScriptScreamer;
import com.zalnovia.system.Global;
import com.zalnovia.toolkits.utils.ConfigFile;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.wm.WindowManager;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The operator runtime's start (RuntimeStarter, without the login dialog) against the sample
 * GS_HOME: one viewer frame per screen with its desk, alarm window, main menu and status bar; a
 * user logs in and out through the main menu's 登录 and 注销; the event and operation-log queries and the app
 * list open; a script opens the sample graph on the desk and closes it again; the graph list brings
 * back a graph the desk covers; a digital's alarm is acknowledged and masked in the alarm list; the
 * 应用 menu's 录波文件备份 lists DPU1's wave records.
 */
public class RuntimeStarterTest {

    /**
     * Started once for the class: every test shares these frames, their desk, alarms and login
     * state.
     */
    static GSViewerFrame[] frames;

    @BeforeClass
    public static void start() throws Exception {
        frames = RuntimeStarter.start(null, false);
    }

    /**
     * The sample graph main.drw shows on the first desk with the title "main".
     */
    private static boolean graphShown() {
        for (JInternalFrame f : GSViewer.getInstance().getWindowManager(0).desktop.getAllFrames()) {
            if ("main".equals(f.getTitle()) && f.isVisible())
                return true;
        }
        return false;
    }

    /**
     * Polls up to 10 s and returns the final state, so after a close it returns false.
     */
    private static boolean waitFor(boolean shown) throws InterruptedException {
        for (int i = 0; i < 100 && graphShown() != shown; i++)
            Thread.sleep(100);
        return graphShown();
    }

    private static <T extends Window> T waitForWindow(Class<T> type) throws InterruptedException {
        return waitForWindow(type, 100);
    }

    /**
     * Gives up after tries × 100 ms and returns null.
     */
    private static <T extends Window> T waitForWindow(Class<T> type, int tries) throws InterruptedException {
        for (int i = 0; i < tries; i++) {
            for (Window w : Window.getWindows())
                if (type.isInstance(w) && w.isShowing())
                    return type.cast(w);
            Thread.sleep(100);
        }
        return null;
    }

    /**
     * Depth-first search; a non-null text needs a button type, since matches are cast to
     * AbstractButton to read their text.
     */
    private static <T extends Component> T find(Container c, Class<T> type, String text) {
        for (Component k : c.getComponents()) {
            if (type.isInstance(k) && (text == null || text.equals(((AbstractButton) k).getText())))
                return type.cast(k);
            T found = k instanceof Container ? find((Container) k, type, text) : null;
            if (found != null)
                return found;
        }
        return null;
    }

    /**
     * Polls the first frame's content pane for up to 10 s.
     */
    private static <T extends Component> T waitFor(Class<T> type) throws InterruptedException {
        T found = null;
        for (int i = 0; i < 100 && found == null; i++, Thread.sleep(100))
            found = find(frames[0].getContentPane(), type, null);
        return found;
    }

    @Test
    public void runtimeStartsAndAScriptOpensAndClosesAGraph() throws Exception {
        assertTrue(frames.length >= 1);
        assertTrue(frames[0].isInitialized && frames[0].isVisible());
        assertTrue(Alarm.getInstance().bInitialized);

        // The screamer is returned to the pool in finally, even when an assert fails.
        ScriptScreamer s = ScreamerPool.getInstance().acquire();
        try {
            assertTrue(s.runScript("System.openGraph('main.drw');", null));
            assertTrue(waitFor(true));
            assertTrue(s.runScript("System.closeGraph('main.drw');", null));
            assertFalse(waitFor(false));
        } finally {
            ScreamerPool.getInstance().release(s);
        }
    }

    /** A graph holding a 3DObject opens: the 3D renderer's stand-in makes no device, and the 3D area stays blank. */
    @Test
    public void aGraphWithA3DObjectOpens() throws Exception {
        String root = X2.getConfServer().GetConfig(RM.gs("本地资源目录"));
        ClientResourceGraph g = ClientResourceGraph.createClientResByParh(root + "/main.drw");
        assertTrue(g.LoadToContainer());
        g.graphObj.AddNewComponent(new XUIComponent(g.addDraw(88, "d3", 400, 300, 300, 200, null, null)), 0);
        // The title is how the opened desk frame is found below.
        g.graphObj.GetGraphHeader().title = "d3";
        // The written graph is deleted in finally so it does not stay in the sample resources.
        File file = new File(root, "d3.drw");
        ClientResourceGraph.createClientResByObj(g.graphObj, root + "/d3.drw").Save();
        ScriptScreamer s = ScreamerPool.getInstance().acquire();
        try {
            assertTrue(s.runScript("System.openGraph('d3.drw');", null));
            boolean shown = false;
            for (int i = 0; i < 100 && !shown; i++, Thread.sleep(100))
                for (JInternalFrame f : frames[0].wm.desktop.getAllFrames())
                    shown |= "d3".equals(f.getTitle()) && f.isVisible();
            assertTrue(shown);
            assertTrue(s.runScript("System.closeGraph('d3.drw');", null));
        } finally {
            ScreamerPool.getInstance().release(s);
            file.delete();
        }
    }

    @Test
    public void theGraphListBringsBackTheGraphTheEventQueryCovers() throws Exception {
        // The event query panel opens over the main graph before the graph list is asked for it.
        SwingUtilities.invokeLater(() -> frames[0].wm.statusBar.showHistory());
        assertNotNull(waitFor(EventQueryPanel.class));
        SwingUtilities.invokeLater(() -> new GraphSelector(frames[0], frames[0].wm, true));
        GraphSelector list = waitForWindow(GraphSelector.class);
        SwingUtilities.invokeAndWait(() -> {
            list.graphTree.setSelectionRow(1); // main.drw
            list.btnOk.doClick();
        });
        assertTrue(waitFor(true));
        // Only the main graph's frame must be the selected one, so the list brought it to the
        // front.
        for (JInternalFrame f : frames[0].wm.desktop.getAllFrames())
            assertTrue(!"main".equals(f.getTitle()) || f.isSelected());
    }

    /**
     * In the modern style the emptied tab area opens the graph list on a double-click, unless the
     * editor's 运行平台配置 ticks 禁止打开图形树 (the project's config/runtime.config).
     */
    @Test
    public void aForbiddenGraphTreeDoesNotOpenFromTheEmptiedDesk() throws Exception {
        ConfigFile config = new ConfigFile(JRDBSet.ProjectPath + "/config/runtime.config");
        // Ticked only for this test; finally clears it again so later tests can open the graph
        // tree.
        config.setValue(RM.gs("运行态配置"), RM.gs("禁止打开图形树"), 1);
        try {
            DeskFrame[] desk = new DeskFrame[1];
            SwingUtilities.invokeAndWait(() -> desk[0] = new DeskFrame(frames[0].wm, false)); // no tabs
            // A double-click (click count 2) at 5,5 on the empty tab area.
            SwingUtilities.invokeLater(() -> desk[0].tabpanel.dispatchEvent(new MouseEvent(desk[0].tabpanel,
                    MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 2, false)));
            // Wait only 20 tries, about 2 s, since no window is expected; one that shows anyway is
            // disposed so later tests do not find it.
            GraphSelector list = waitForWindow(GraphSelector.class, 20);
            if (list != null)
                SwingUtilities.invokeLater(list::dispose);
            assertNull(list);
        } finally {
            config.setValue(RM.gs("运行态配置"), RM.gs("禁止打开图形树"), 0);
        }
    }

    /**
     * Returns the first unclaimed event for the point, polling tries × 100 ms, or null.
     */
    private static AlarmEvent newAlarm(AlarmPanel view, int point, int tries) throws InterruptedException {
        for (int i = 0; i < tries; i++, Thread.sleep(100))
            for (Object e : view.eventFilter.items.toArray())
                if (((AlarmEvent) e).pointNo == point && !((AlarmEvent) e).claimed)
                    return (AlarmEvent) e;
        return null;
    }

    /**
     * An alarm marks its point unacknowledged until 确认 in the list (which also sends the UPDATE of
     * its history row); after 禁止报警 the point's next change raises none.
     */
    @Test
    public void aDigitalsAlarmIsAcknowledgedAndOnceMaskedItRaisesNone() throws Exception {
        DBTable digits = JRDBSet.getInstance().getTable(21, 2106);
        Record_SCADA_Digit breaker = (Record_SCADA_Digit) digits.findByKey(0x01010002);
        // The point's flag is saved and broadcast back in finally so later tests see it raise
        // alarms again.
        int flag = breaker.get_lFlag();
        // An empty refreshUI lets the panel collect events without drawing.
        AlarmPanel view = new AlarmPanel() {
            public void refreshUI() {
            }
        };
        view.register();
        RDBTools.getInstance().Login(1, 0); // admin, who may acknowledge the unit's alarms
        try {
            // 1 - value flips 0 and 1, so each broadcast is a change of state.
            breaker.set_iVal(1 - breaker.get_iVal());
            assertTrue(digits.broadcast(breaker));
            AlarmEvent e = newAlarm(view, 0x01010002, 50);
            assertTrue((breaker.get_lDynaFlag() & ScadaDefine.Digit_UNACK_Flag) != 0);
            AlarmManager.getInstance().acknowledge(e, "admin", true, false, null);
            assertEquals(0, breaker.get_lDynaFlag() & ScadaDefine.Digit_UNACK_Flag);

            AlarmManager.getInstance().suppressAlarm(e);
            breaker.set_iVal(1 - breaker.get_iVal());
            assertTrue(digits.broadcast(breaker));
            // Only 20 tries, since no alarm is expected once masked.
            assertNull(newAlarm(view, 0x01010002, 20));
        } finally {
            RDBTools.getInstance().Logout();
            view.destroy();
            breaker.set_lFlag(flag);
            digits.broadcast(breaker);
        }
    }

    /** A new alarm brings the alarm window up on the sample's station (bit 0x2000000 of its node type). */
    @Test
    public void aNewAlarmShowsTheAlarmWindow() throws Exception {
        DBTable digits = JRDBSet.getInstance().getTable(21, 2106);
        Record_SCADA_Digit trip = (Record_SCADA_Digit) digits.findByKey(0x01010003);
        // Hidden first so the assert below sees the new alarm bring the window up; it is hidden
        // again afterwards.
        frames[0].showAlarm(false);
        trip.set_iVal(1 - trip.get_iVal());
        assertTrue(digits.broadcast(trip));
        for (int i = 0; i < 50 && !frames[0].isAlarmShow(); i++)
            Thread.sleep(100);
        assertTrue(frames[0].isAlarmShow());
        frames[0].showAlarm(false);
    }

    @Test
    public void deskAndAlarmWindowTakeTheScreenAndTheMainMenuShows() {
        WindowManager wm = frames[0].wm;
        Dimension desk = wm.desktop.getSize();
        assertTrue(desk.width > 100 && desk.height > 100);
        // The desk frame and the alarm window take the same size as the desk.
        assertEquals(desk, wm.getDeskFrame().getSize());
        assertEquals(desk, frames[0].alarmDialog.getSize());
        assertNotNull(AlertWindow.getInstance());
        assertEquals("系统", frames[0].getJMenuBar().getMenu(0).getText());
        frames[0].wm.statusBar.refreshTime(); // the sample's safe-day start lies a few years back
        // Every non-digit is stripped, so the number of days is what remains of the text.
        int safeDays = Integer.parseInt(frames[0].wm.statusBar.safeInfo.getText().replaceAll("\\D", ""));
        assertTrue(safeDays > 0 && safeDays < 10000);
    }

    @Test
    public void userLogsInAndOutThroughTheDialog() throws Exception {
        // invokeLater, so the test goes on to find the dialog the click opens.
        SwingUtilities.invokeLater(() -> find(frames[0].getJMenuBar().getMenu(0).getPopupMenu(), AbstractButton.class, "登录").doClick());
        LoginDlg login = waitForWindow(LoginDlg.class);
        assertTrue(login.getContentPane().getWidth() >= 380 && login.getContentPane().getHeight() >= 240);
        SwingUtilities.invokeAndWait(() -> {
            login.passwd.setText("admin");
            login.btnOk.doClick();
        });
        assertEquals("admin", Alarm.getInstance().cur_usr); // an acknowledged alarm is recorded with him
        assertEquals("admin", frames[0].wm.statusBar.userInfo.getText());

        SwingUtilities.invokeLater(() -> find(frames[0].getJMenuBar().getMenu(0).getPopupMenu(), AbstractButton.class, "注销").doClick());
        LoginDlg logout = waitForWindow(LoginDlg.class);
        SwingUtilities.invokeAndWait(() -> {
            logout.passwd.setText("admin");
            logout.btnOk.doClick();
        });
        // Logging out clears the alarm user as well as the status bar.
        assertEquals("", Alarm.getInstance().cur_usr);
        assertEquals("未登录", frames[0].wm.statusBar.userInfo.getText());
    }

    @Test
    public void eventQueryAsksItsOptionsOnceAndTheLogQueryOpensFromTheMenu() throws Exception {
        SwingUtilities.invokeLater(() -> frames[0].wm.statusBar.showHistory());
        EventQueryPanel events = waitFor(EventQueryPanel.class);
        SwingUtilities.invokeLater(() -> find(events, AbstractButton.class, "查询").doClick());
        EventQueryDialog options = waitForWindow(EventQueryDialog.class);
        SwingUtilities.invokeLater(() -> find(options.getContentPane(), AbstractButton.class, "确定").doClick());
        // After OK, wait a second and look once: the options dialog must not come back.
        Thread.sleep(1000);
        assertEquals(null, waitForWindow(EventQueryDialog.class, 1));

        JMenu menu = frames[0].getJMenuBar().getMenu(1);
        // The log query is the second item of the second menu; reordering the menu breaks this
        // lookup.
        SwingUtilities.invokeAndWait(() -> ((AbstractButton) menu.getMenuComponent(1)).doClick());
        assertNotNull(waitFor(LogQueryPanel.class));
    }

    @Test
    public void appListShowsTheApplicationsOfTheHome() throws Exception {
        SwingUtilities.invokeLater(() -> new AppConfigDialog(frames[0]));
        AppConfigDialog apps = waitForWindow(AppConfigDialog.class);
        assertTrue(apps.table.getRowCount() > 0);
        SwingUtilities.invokeAndWait(apps::dispose);
    }

    @Test
    public void theRecordBackupItemListsDpu1sRecords() throws Exception {
        // The third menu is 应用.
        JMenu apps = frames[0].getJMenuBar().getMenu(2);
        SwingUtilities.invokeLater(() -> find(apps.getPopupMenu(), AbstractButton.class, "录波文件备份").doClick());
        RecordBackupDialog backup = waitForWindow(RecordBackupDialog.class);
        assertNotNull(backup);
        // The sample has three wave records for DPU1.
        assertEquals(3, find(backup.getContentPane(), JList.class, null).getModel().getSize());
        SwingUtilities.invokeAndWait(backup::dispose);
    }

    /** The node's KPI task (a pass a second, memory every 5 s) writes this machine's memory use as NS_1_MEM. */
    @Test
    public void theKpiTaskFillsTheNodesMemoryUse() throws Exception {
        // Polls up to 7 s, longer than the 5 s memory period.
        for (int i = 0; i < 70 && Global.getInstance().getKPI("NS_1_MEM") == 0; i++)
            Thread.sleep(100);
        assertTrue(Global.getInstance().getKPI("NS_1_MEM") > 0);
    }
}
