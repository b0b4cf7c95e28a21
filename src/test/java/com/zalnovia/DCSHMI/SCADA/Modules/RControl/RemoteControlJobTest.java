/*
 * A static setup starts the runtime once, opens the breaker point DI002 and registers a message
 * server 512 whose incoming messages queue in toFep. Each test opens a control panel on the event
 * thread inside a FutureTask. It then polls the panel's Info text, presses or clicks the panel's
 * buttons, takes the outgoing control messages with nextToFep and injects the unit's replies with
 * answer. Every test closes its panel and waits on the FutureTask, so the next test starts with no
 * panel open. The digit record and the queue are shared by all tests. Leftover messages of other
 * types are dropped by nextToFep, and cleanUp resets the digit after all tests.
 */
package com.zalnovia.DCSHMI.SCADA.Modules.RControl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import RalraVio.Base.X2;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.MiniGraphContainer;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.DCSHMI.SCADA.RControlHolder;
import com.zalnovia.DCSHMI.Runtime.control.BaseTaskPanel;
import com.zalnovia.DCSHMI.Runtime.control.ControlDialog;
import com.zalnovia.DCSHMI.Runtime.control.TaskItem;
import com.zalnovia.DCSHMI.SCADA.Modules.RControl.DualRControl.RControlExPannel;
import com.zalnovia.DCSHMI.SCADA.Modules.RControl.DualRControl.RControlSelectDialog;
import com.zalnovia.DCSHMI.SCADA.Modules.RControl.TaskService.RControlCtrlPanel;
import com.zalnovia.DCSHMI.SCADA.Modules.RControl.dialog.RemoteControlPanel;
import com.zalnovia.alarm.cache.AlarmManager;
import com.zalnovia.gsrun.LoginDlg2;
import com.zalnovia.gsrun.RuntimeStarter;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.Message;
import com.zalnovia.realdb.MessageServer;
import com.zalnovia.realdb.RDBTools;
import com.zalnovia.realdb.record.Record_SCADA_Digit;
import com.zalnovia.realdb.record.Record_SCADA_RCConfig;
import com.zalnovia.realdb.record.Record_SCADA_Relay;
import com.zalnovia.toolkits.utils.RM;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Remote control of a digital point of the sample real-time database in the started runtime, as
 * the digital point dialog opens it: RControlHolder's manager opens the control panel (the
 * project's ui_yk.drw, built here with the named controls the editor's "修改遥控窗口" edits) on a
 * RemoteControlOperation. The test plays the front-end processor: it takes the control messages
 * of process 516, answers the select, and writes the switch position that comes back into the
 * digit table.
 */
public class RemoteControlJobTest {

    private static final int DIGIT = 0x01010002; // DI002 "Breaker 102", open (0)
    /**
     * The relay key every answer carries by default; the interlock test shows that an answer for
     * relayKey + 1 does not act on this control.
     */
    private static final int relayKey = 0x01010001;
    private static DBTable digits;
    /**
     * Filled on the message thread and drained by the test thread. It is unbounded, so messages no
     * test reads remain until a later nextToFep skips them.
     */
    private static final BlockingQueue<Message> toFep = new LinkedBlockingQueue<>();
    private static MessageServer fep;

    @BeforeClass
    public static void startRuntime() throws Exception {
        RuntimeStarter.start(null, false);
        // The table DIGIT is read from, written to and broadcast in throughout the tests.
        digits = JRDBSet.getInstance().getTable(21, 2106);
        ((Record_SCADA_Digit) digits.findByKey(DIGIT)).set_iVal(0);
        // the sample's relay YK002 of the breaker (TU 1, unit DPU1) and its control panel graphs data/ui/ui_yk*.drw

        fep = new MessageServer(512) {
            @Override
            public synchronized void processMessage(byte[] bytes) {
                // Only queues the message; the tests decide which type to wait for.
                toFep.add(new Message(bytes));
            }
        };
        // Without this registration no control message would reach the queue, so every nextToFep
        // would return null.
        assertTrue(fep.Register());
    }

    @AfterClass
    public static void cleanUp() {
        // Puts the breaker back to 0 and broadcasts it, since the tests change its position.
        fep.exit();
        Record_SCADA_Digit d = (Record_SCADA_Digit) digits.findByKey(DIGIT);
        d.set_iVal(0);
        digits.broadcastAtID32(DIGIT);
    }

    /**
     * Depth-first search for the first RemoteControlPanel in a window's component tree.
     */
    private static RemoteControlPanel findPanel(Container c) {
        for (Component k : c.getComponents()) {
            if (k instanceof RemoteControlPanel)
                return (RemoteControlPanel) k;
            if (k instanceof Container) {
                RemoteControlPanel p = findPanel((Container) k);
                if (p != null)
                    return p;
            }
        }
        return null;
    }

    /**
     * Scans the showing windows every 100 ms for about 10 s and returns null if no panel appears.
     */
    private static RemoteControlPanel waitForPanel() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows()) {
                RemoteControlPanel p = w.isShowing() ? findPanel(w) : null;
                if (p != null)
                    return p;
            }
            Thread.sleep(100);
        }
        return null;
    }

    private static <T extends Window> T waitForWindow(Class<T> type) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows())
                if (type.isInstance(w) && w.isShowing())
                    return type.cast(w);
            Thread.sleep(100);
        }
        return null;
    }

    /**
     * Reads the TextContent of the draw object named Info every 100 ms, up to 100 times. It
     * returns the last text even without a match, so a failing assertEquals shows what the panel
     * actually said.
     */
    private static String waitForInfo(MiniGraphContainer panel, String expected) throws InterruptedException {
        Object text = null;
        for (int i = 0; i < 100 && !expected.equals(text); i++) {
            text = panel.getGraphObject().GetDrawObjByName("Info").getProp("", MyResourceManager.TextContent);
            Thread.sleep(100);
        }
        return String.valueOf(text);
    }

    /** The unit's answer to a control message, as the front-end processor sends it. */
    private static void answer(int type) {
        answer(type, relayKey);
    }

    /**
     * The body is 20 bytes but only 12 are written: status 1, the relay key and the type, with the
     * rest zero.
     */
    private static void answer(int type, int relay) {
        Message reply = new Message();
        reply.m_iProcessType = 64;
        reply.m_iMsgType = type;
        reply.m_iMsgSize = 20;
        ByteBuffer rb = ByteBuffer.allocate(20).order(ByteOrder.nativeOrder());
        rb.putInt(1).putInt(relay).putInt(type);
        reply.m_bMes = rb.array();
        RDBTools.getInstance().SendMessage(reply.getBytes(), 64);
    }

    private static void sendSelectAccepted() {
        answer(53);
    }

    /**
     * Calls compClick straight on the event thread, skipping the mouse hit test that press goes
     * through.
     */
    private static void click(RemoteControlPanel panel, String button) throws Exception {
        BaseDrawOb b = panel.getGraphObject().GetDrawObjByName(button);
        SwingUtilities.invokeAndWait(() -> panel.compClick(b));
    }

    /** A left click on the panel's button, as the operator's mouse gives it. */
    private static void press(MiniGraphContainer panel, String button) throws Exception {
        // Sends a press and a release at the centre of the button's rectangle at scale 1.0, both
        // in one event-thread task.
        Rectangle r = panel.getGraphObject().GetDrawObjByName(button).GetRect(1.0).getBounds();
        SwingUtilities.invokeAndWait(() -> {
            for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED })
                panel.dispatchEvent(new MouseEvent(panel, id, 0, 0, (int) r.getCenterX(), (int) r.getCenterY(), 1,
                        false, MouseEvent.BUTTON1));
        });
    }

    /**
     * Each poll waits up to 5 s. Messages of other types are thrown away, and null means the queue
     * stayed empty for 5 s.
     */
    private static Message nextToFep(int type) throws InterruptedException {
        for (Message m; (m = toFep.poll(5, TimeUnit.SECONDS)) != null;)
            if (m.m_iMsgType == type)
                return m;
        return null;
    }

    @Test
    public void selectThenExecuteEndsWhenTheSwitchPositionComesBack() throws Exception {
        // openControlPanel runs in a FutureTask on the event thread; the test waits on it only
        // after closing the panel.
        FutureTask<Void> operator = new FutureTask<>(() -> {
            try {
                RControlHolder.getInstance().getManager().openControlPanel(null, DIGIT, -1);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }, null);
        // invokeLater keeps the test thread free while the panel is open.
        SwingUtilities.invokeLater(operator);
        RemoteControlPanel panel = waitForPanel();
        assertNotNull(panel);
        assertEquals(RM.gs("可以进行遥控选择"), waitForInfo(panel, RM.gs("可以进行遥控选择")));
        Record_SCADA_Digit digit = (Record_SCADA_Digit) digits.findByKey(DIGIT);
        assertTrue((digit.get_lDynaFlag() & 0x10) != 0); // under control

        press(panel, "btnSelect");
        // The select body holds status 1, the relay key, the type 51 and then the direction.
        Message select = nextToFep(51);
        assertNotNull(select);
        ByteBuffer body = ByteBuffer.wrap(select.m_bMes).order(ByteOrder.nativeOrder());
        assertEquals(1, body.getInt());
        assertEquals(relayKey, body.getInt());
        assertEquals(51, body.getInt());
        assertEquals(1, body.getInt()); // open breaker: close it

        sendSelectAccepted(); // the unit accepts the selection
        assertEquals(RM.gs("已经选择成功，可以进行遥控或取消选择"),
                waitForInfo(panel, RM.gs("已经选择成功，可以进行遥控或取消选择")));

        press(panel, "btnExecute");
        // Type 52 is the execute message that the select is followed by.
        assertNotNull(nextToFep(52));
        assertEquals(RM.gs("等待遥信返回!"), waitForInfo(panel, RM.gs("等待遥信返回!")));
        // the breaker closes: the position comes back into the table
        digit.set_iVal(1);
        // Broadcasting makes the runtime see the new position, which ends the wait for the switch.
        digits.broadcastAtID32(DIGIT);
        assertEquals(RM.gs("遥控成功，遥信已返回，可以退出遥控!"),
                waitForInfo(panel, RM.gs("遥控成功，遥信已返回，可以退出遥控!")));

        click(panel, "btnClose");
        operator.get(5, TimeUnit.SECONDS);
        // After the close, the control flag 0x10 must be cleared again.
        assertEquals(0, digit.get_lDynaFlag() & 0x10);
    }

    /**
     * A non-null text is compared as a button's text, so it is only valid with a button type.
     */
    private static <T> T find(Container c, Class<T> type, String text) {
        for (Component k : c.getComponents()) {
            if (type.isInstance(k) && (text == null || text.equals(((AbstractButton) k).getText())))
                return type.cast(k);
            if (k instanceof Container) {
                T t = find((Container) k, type, text);
                if (t != null)
                    return t;
            }
        }
        return null;
    }

    /**
     * Selects the last entry whose text equals item, and leaves the selection unchanged if none
     * does.
     */
    private static void pick(JList<?> list, String item) {
        for (int i = 0; i < list.getModel().getSize(); i++)
            if (item.equals(String.valueOf(list.getModel().getElementAt(i))))
                list.setSelectedIndex(i);
    }

    /**
     * Polls the showing windows every 100 ms for about 10 s.
     */
    private static LoginDlg2 waitForLogin() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows())
                if (w instanceof LoginDlg2 && w.isShowing())
                    return (LoginDlg2) w;
            Thread.sleep(100);
        }
        return null;
    }

    /**
     * Sets the password and clicks the verify button in one event-thread task.
     */
    private static void confirm(LoginDlg2 login, String password) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            find(login, JPasswordField.class, null).setText(password);
            find(login, AbstractButton.class, RM.gs("验证")).doClick();
        });
    }

    /**
     * With the scheduler verification on, the panel first asks for the operator's login
     * (LoginDlg2, right 31 for a breaker): a wrong password keeps it open, the right one logs the
     * operator in and asks for control mode, which stays off without the licence dongle, so the
     * manager's pre-control checks refuse first for the missing user, then for the licence.
     */
    @Test
    public void controlNeedsTheOperatorsConfirmationLogin() throws Exception {
        RControlManager manager = RControlHolder.getInstance().getManager();
        RDBTools.getInstance().Logout(); // the map keeps the login of an earlier process
        try {
            // With nobody logged in, the pre-control checks refuse at the user check.
            manager.executeControl(DIGIT, -1, null, null);
            fail();
        } catch (RControlException e) {
            assertEquals(RM.gs("无用户登录."), e.getMessage());
        }

        // Turns on dispatcher verification for this test only; the finally block sets it back to
        // 0.
        X2.getConfServer().SetConfig(RM.gs("全局设置"), "调度员验证", 1);
        try {
            FutureTask<Void> operator = new FutureTask<>(() -> {
                try {
                    manager.openControlPanel(null, DIGIT, -1);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }, null);
            SwingUtilities.invokeLater(operator);
            RemoteControlPanel panel = waitForPanel();
            assertNotNull(panel);
            assertEquals(RM.gs("请输入调度员口令"), waitForInfo(panel, RM.gs("请输入调度员口令")));

            BaseDrawOb check = panel.getGraphObject().GetDrawObjByName("btnCheckOper");
            // invokeLater keeps the test thread free to find and fill in the login dialog the
            // click opens.
            SwingUtilities.invokeLater(() -> panel.compClick(check));
            LoginDlg2 login = waitForLogin();
            assertNotNull(login);
            confirm(login, "wrong");
            // After a wrong password the dialog stays open and bLoged stays false.
            assertTrue(login.isShowing());
            assertFalse(login.bLoged);
            confirm(login, "admin");
            assertTrue(login.bLoged);
            assertEquals(1, RDBTools.getInstance().GetCurrentUserID());
            // control mode (state 4) needs the licence dongle, which is absent here
            assertEquals(0, RDBTools.getInstance().GetSystemState());
            assertEquals(RM.gs("可以进行遥控选择"), waitForInfo(panel, RM.gs("可以进行遥控选择")));

            click(panel, "btnClose");
            operator.get(5, TimeUnit.SECONDS);
            try {
                // A user is now logged in, so the refusal comes from the next check, the licence.
                manager.executeControl(DIGIT, -1, null, null);
                fail();
            } catch (RControlException e) {
                assertEquals(RM.gs("未授权软件，无法进行遥控."), e.getMessage());
            }
        } finally {
            X2.getConfServer().SetConfig(RM.gs("全局设置"), "调度员验证", 0);
            // Logs out so no login carries over into later tests.
            RDBTools.getInstance().Logout();
        }
    }

    /**
     * Two-seat control (the remote-control configuration's flag 1): the operator's panel asks the
     * guardian seat first; RControlMonitor shows the guardian the unit and switch to confirm, and
     * on the right pick answers the operator, who may then select, while the guardian watches the
     * same control on the dual panel (RControlExPannel with RControlController) follow the unit's
     * answer.
     */
    @Test
    public void guardianConfirmsAndWatchesTheControl() throws Exception {
        // A new configuration record with q set to 1 enables two-seat control; its key is kept so
        // the finally block can remove it.
        DBTable configs = JRDBSet.getInstance().getTable(21, 2117);
        Record_SCADA_RCConfig twoSeats = (Record_SCADA_RCConfig) configs.create_record();
        twoSeats.set_q(1);
        int configKey = configs.addRecord(twoSeats).key();
        try {
            FutureTask<Void> operator = new FutureTask<>(() -> {
                try {
                    RControlHolder.getInstance().getManager().openControlPanel(null, DIGIT, -1);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }, null);
            SwingUtilities.invokeLater(operator);
            RemoteControlPanel panel = waitForPanel();
            assertNotNull(panel);
            assertEquals(RM.gs("等待双席确认"), waitForInfo(panel, RM.gs("等待双席确认")));

            RControlSelectDialog confirm = waitForWindow(RControlSelectDialog.class);
            assertNotNull(confirm);
            SwingUtilities.invokeAndWait(() -> {
                // The dialog's first content component holds two list panels: the unit list first,
                // the control list second.
                Container lists = (Container) confirm.getContentPane().getComponent(0);
                pick(find((Container) lists.getComponent(0), JList.class, null), "DPU1");
                pick(find((Container) lists.getComponent(1), JList.class, null), "Breaker 102 control");
                find(confirm, AbstractButton.class, RM.gs("确定")).doClick();
            });
            assertEquals(RM.gs("可以进行遥控选择"), waitForInfo(panel, RM.gs("可以进行遥控选择")));

            // The guardian's watch dialog shows the same control; its MiniGraphContainer is
            // checked the same way as the operator's panel.
            ControlDialog watch = waitForWindow(ControlDialog.class);
            assertNotNull(watch);
            MiniGraphContainer watched = find(watch, MiniGraphContainer.class, null);
            assertEquals(RM.gs("可以进行遥控选择"), waitForInfo(watched, RM.gs("可以进行遥控选择")));

            click(panel, "btnSelect");
            assertNotNull(nextToFep(51));
            sendSelectAccepted();
            assertEquals(RM.gs("已经选择成功，可以进行遥控或取消选择"),
                    waitForInfo(panel, RM.gs("已经选择成功，可以进行遥控或取消选择")));
            assertEquals(RM.gs("已经选择成功，可以进行遥控或取消选择"),
                    waitForInfo(watched, RM.gs("已经选择成功，可以进行遥控或取消选择")));

            click(panel, "btnClose");
            operator.get(5, TimeUnit.SECONDS);
            BaseDrawOb close = watched.getGraphObject().GetDrawObjByName("btnClose");
            // The watched container is cast to CompSelectListner to click its close button, then
            // the watch dialog is disposed of.
            SwingUtilities.invokeAndWait(() -> ((RalraVio.GUI.CompSelectListner) watched).compClick(close));
            SwingUtilities.invokeAndWait(watch::dispose);
        } finally {
            configs.removeRecord(configKey);
        }
    }

    /**
     * The unit refusing a selection (54) lets the operator select again; a selection the unit
     * accepted can be withdrawn (57), and the unit's confirmation (58) returns to select.
     */
    @Test
    public void refusedOrWithdrawnSelectionReturnsToSelect() throws Exception {
        FutureTask<Void> operator = new FutureTask<>(() -> {
            try {
                RControlHolder.getInstance().getManager().openControlPanel(null, DIGIT, -1);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }, null);
        SwingUtilities.invokeLater(operator);
        RemoteControlPanel panel = waitForPanel();
        assertNotNull(panel);
        assertEquals(RM.gs("可以进行遥控选择"), waitForInfo(panel, RM.gs("可以进行遥控选择")));

        click(panel, "btnSelect");
        assertNotNull(nextToFep(51));
        // Type 54 refuses the selection, after which the panel allows another select.
        answer(54);
        assertEquals(RM.gs("遥控选择返回失败，可以再次进行选择"),
                waitForInfo(panel, RM.gs("遥控选择返回失败，可以再次进行选择")));

        click(panel, "btnSelect");
        assertNotNull(nextToFep(51));
        answer(53);
        assertEquals(RM.gs("已经选择成功，可以进行遥控或取消选择"),
                waitForInfo(panel, RM.gs("已经选择成功，可以进行遥控或取消选择")));
        // btnRetry withdraws the accepted selection with type 57, and the unit confirms it with
        // 58.
        click(panel, "btnRetry");
        assertNotNull(nextToFep(57));
        answer(58);
        assertEquals(RM.gs("取消遥控选择成功，可以重新进行选择"),
                waitForInfo(panel, RM.gs("取消遥控选择成功，可以重新进行选择")));

        click(panel, "btnClose");
        operator.get(5, TimeUnit.SECONDS);
    }

    /**
     * The interlock check's pass (77) for another relay leaves this control refused (78); its own
     * pass lets the operator select.
     */
    @Test
    public void interlockPassForAnotherRelayLeavesThisOneRefused() throws Exception {
        FutureTask<Void> operator = new FutureTask<>(() -> {
            try {
                RControlHolder.getInstance().getManager().openControlPanel(null, DIGIT, -1);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }, null);
        SwingUtilities.invokeLater(operator);
        RemoteControlPanel panel = waitForPanel();
        assertNotNull(panel);
        try {
            assertEquals(RM.gs("可以进行遥控选择"), waitForInfo(panel, RM.gs("可以进行遥控选择")));
            String refused = RM.gs("五防检查未通过，请重新进行五防验证");
            // Type 78 marks the interlock check as failed for this relay.
            answer(78);
            assertEquals(refused, waitForInfo(panel, refused));
            answer(77, relayKey + 1);
            // Waits 1.5 s so a wrong reaction to the other relay's pass would have time to show
            // before the text is checked again.
            Thread.sleep(1500);
            assertEquals(refused, waitForInfo(panel, refused));
            answer(77);
            assertEquals(RM.gs("五防检查通过，可以进行遥控选择"), waitForInfo(panel, RM.gs("五防检查通过，可以进行遥控选择")));
        } finally {
            click(panel, "btnClose");
            operator.get(5, TimeUnit.SECONDS);
        }
    }

    /**
     * The unit refusing a selection raises a system alarm (message 73, dated now), which the
     * runtime's alarm list takes in.
     */
    @Test
    public void refusedSelectionRaisesAnAlarm() throws Exception {
        // Counts the alarms before the test, so that only the increase is checked.
        int before = AlarmManager.getInstance().getCount(1048576);
        FutureTask<Void> operator = new FutureTask<>(() -> {
            try {
                RControlHolder.getInstance().getManager().openControlPanel(null, DIGIT, -1);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }, null);
        SwingUtilities.invokeLater(operator);
        RemoteControlPanel panel = waitForPanel();
        assertNotNull(panel);
        try {
            assertEquals(RM.gs("可以进行遥控选择"), waitForInfo(panel, RM.gs("可以进行遥控选择")));
            click(panel, "btnSelect");
            assertNotNull(nextToFep(51));
            answer(54);
            // Waits up to about 5 s for the alarm to arrive.
            for (int i = 0; i < 50 && AlarmManager.getInstance().getCount(1048576) == before; i++)
                Thread.sleep(100);
            assertEquals(before + 1, AlarmManager.getInstance().getCount(1048576));
        } finally {
            click(panel, "btnClose");
            operator.get(5, TimeUnit.SECONDS);
        }
    }

    /**
     * A remote-control task panel (RControlExPannel, which TaskRegistry lists for 遥控, and the task
     * service's RControlCtrlPanel) of a relay with the auto-close flag (0x1000) closes itself when
     * the switch position comes back, and its task keeps that finish message.
     */
    @Test
    public void taskKeepsTheFinishMessageWhenThePanelClosesItself() throws Exception {
        // Saves the relay's flags and sets 0x1000 on top; the finally block restores the saved
        // value.
        Record_SCADA_Relay relay = (Record_SCADA_Relay) JRDBSet.getInstance().getTable(21, 2108).findByKey(relayKey);
        int flag = relay.get_lFlag();
        relay.set_lFlag(flag | 0x1000);
        Record_SCADA_Digit digit = (Record_SCADA_Digit) digits.findByKey(DIGIT);
        try {
            // Both task panel types run the same steps against the one shared digit record.
            for (BaseTaskPanel panel : new BaseTaskPanel[] { new RControlExPannel(), new RControlCtrlPanel() }) {
                TaskItem task = new TaskItem();
                task.setPayload(new RCTransInfo(relayKey, -1)); // -1: the opposite of the switch's position
                // initCtrlPanel runs on the event thread and must return true within 5 s.
                FutureTask<Boolean> open = new FutureTask<>(() -> panel.initCtrlPanel(null, task));
                SwingUtilities.invokeLater(open);
                assertTrue(open.get(5, TimeUnit.SECONDS));
                MiniGraphContainer graph = find(panel, MiniGraphContainer.class, null);
                assertEquals(RM.gs("可以进行遥控选择"), waitForInfo(graph, RM.gs("可以进行遥控选择")));

                press(graph, "btnSelect");
                assertNotNull(nextToFep(51));
                sendSelectAccepted();
                assertEquals(RM.gs("已经选择成功，可以进行遥控或取消选择"),
                        waitForInfo(graph, RM.gs("已经选择成功，可以进行遥控或取消选择")));
                press(graph, "btnExecute");
                assertNotNull(nextToFep(52));
                int alarms = AlarmManager.getInstance().getCount(1048576);
                // Flips whatever the current value is, since the first pass changes it and the
                // second flips it back.
                digit.set_iVal(1 - digit.get_iVal());
                digits.broadcastAtID32(DIGIT);
                // the switch's change raises its alarm, which a later test's alarm count must not see
                for (int i = 0; i < 50 && AlarmManager.getInstance().getCount(1048576) == alarms; i++)
                    Thread.sleep(100);
                // Polls the task's stateDesc for about 5 s, since the task records the finish
                // message on its own thread.
                String finished = RM.gs("遥信返回并且设置了窗口自动关闭标志!");
                for (int i = 0; i < 50 && !finished.equals(task.stateDesc); i++)
                    Thread.sleep(100);
                assertEquals(finished, task.stateDesc);
            }
        } finally {
            // Restores the relay flags; the digit value is reset by cleanUp.
            relay.set_lFlag(flag);
        }
    }
}
