/*
 * Tests the coefficient panels against a fake device run in the same JVM. Device registers as a
 * message server; on each message it waits on its latch, writes or reads coff.txt in the
 * configured data folder, then replies with the request's message type plus one. The panel sends
 * the call or download and reads or writes that same coff.txt, so the file is the state the two
 * share. A daemon closer thread keeps disposing result dialogs while the tests run, leaving the
 * login dialog for the test to fill in. Every test stops the closer and the device in finally.
 */
package com.zalnovia.DCSHMI.PlugIn.powerquality.coefficient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import RalraVio.Base.X2;

import com.zalnovia.DCSHMI.Common.Global;
import com.zalnovia.DCSHMI.PlugIn.comtrade.CoefficientAppRunner;
import com.zalnovia.DCSHMI.PlugIn.tsrcurve.CoefficientPlugin;
import com.zalnovia.gsrun.LoginDlg;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.Message;
import com.zalnovia.realdb.MessageServer;
import com.zalnovia.realdb.RDBTools;
import com.zalnovia.toolkits.utils.RM;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Window;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Coefficients (CoffApp): calling the filter coefficients from the device (it answers with a
 * real-time database message once it has written data/coff.txt) fills the table; downloading
 * writes the table back to coff.txt and the device confirms.
 */
public class CoefficientCallTest {

    /** The device (process 256): writes coff.txt on a call, reads it on a download, answers 1. */
    static class Device extends MessageServer {
        /**
         * The coff.txt that the panel reads after a call and writes before a download.
         */
        final File coff;
        /**
         * Set in processMessage and read by the test thread, hence volatile.
         */
        volatile String downloaded;
        /** What a call writes to coff.txt. */
        volatile String called = "# groups\n2\n0,50.0,1,2,3,4,5,6,7,8,9\n1,100.0,9,8,7,6,5,4,3,2,1\n";
        /** Counted down when the device may answer. */
        volatile CountDownLatch answer = new CountDownLatch(0);

        Device(File coff) {
            super(256);
            this.coff = coff;
        }

        /**
         * Synchronized, so messages are handled one at a time, including while one is parked on
         * the latch.
         */
        @Override
        public synchronized void processMessage(byte[] bytes) {
            // The Message is built from its own copy of the incoming bytes.
            Message in = new Message(bytes.clone());
            try {
                // Blocks here until the latch is counted down, before touching the file or
                // replying.
                answer.await();
                // A call message makes the device write called; any other message type is taken as
                // a download, and the file is read back into downloaded.
                if (in.m_iMsgType == CoefficientPanel.CMD_CALL_COEFFS)
                    Files.write(coff.toPath(), called.getBytes());
                else
                    downloaded = new String(Files.readAllBytes(coff.toPath()));
            } catch (Exception e) {
                // File and latch failures are rethrown unchecked, since processMessage declares no
                // checked exception.
                throw new RuntimeException(e);
            }
            Message m = new Message();
            m.m_iProcessType = 64;
            // The reply's type is the request's type plus one.
            m.m_iMsgType = in.m_iMsgType + 1;
            // A size of 5 covers the payload put below: one byte plus one four-byte int.
            m.m_iMsgSize = 5;
            // The payload is written in native byte order straight into the message's buffer.
            ByteBuffer.wrap(m.m_bMes).order(ByteOrder.nativeOrder()).put((byte) 1).putInt(1);
            RDBTools.getInstance().SendMessage(m.getBytes(), 0);
        }
    }

    /** Closes the panel's result message boxes (not the login it asks first). */
    static Thread closer() {
        Thread t = new Thread() {
            public void run() {
                // Every 100 ms, disposes each showing JDialog that is not a LoginDlg, working on
                // the event thread.
                while (!isInterrupted()) {
                    try {
                        SwingUtilities.invokeAndWait(new Runnable() {
                            public void run() {
                                for (Window w : Window.getWindows())
                                    if (w instanceof JDialog && !(w instanceof LoginDlg) && w.isShowing())
                                        w.dispose();
                            }
                        });
                        Thread.sleep(100);
                    } catch (Exception e) {
                        // Interrupting the thread makes sleep or invokeAndWait throw, which ends
                        // the loop; any other failure ends it too.
                        return;
                    }
                }
            }
        };
        // A daemon thread, so a closer left running never keeps the JVM alive.
        t.setDaemon(true);
        t.start();
        return t;
    }

    @Test
    public void callFillsTheTableAndDownloadWritesItBack() throws Exception {
        assertNotNull("GS_HOME must name a copy of the sample GS_HOME", System.getenv("GS_HOME"));
        JRDBSet.getInstance().attachAllDB();
        X2.Initialize(null, new Global());
        File coff = new File(X2.getConfServer().GetConfig("数据目录") + "/coff.txt");
        coff.getParentFile().mkdirs();
        // Deleting any coff.txt left from an earlier run keeps a stale file from filling the
        // table.
        coff.delete();
        Device device = new Device(coff);
        device.Register();
        Thread closer = closer();
        try {
            CoefficientPanel panel = (CoefficientPanel) new CoefficientAppRunner().createApp(null, null);
            // off the event thread, as the panel's buttons run them
            assertTrue(panel.callCoefficients());
            List rows = panel.getModel().rows;
            // the panel stops waiting as the answer comes in, then reads coff.txt
            for (int i = 0; i < 100 && rows.size() < 2; i++)
                Thread.sleep(20);
            assertEquals(2, rows.size());
            // Row 1 is "1,100.0,...", so its centre frequency is 100.0.
            assertEquals(100.0f, ((CoefficientTableModel.CoefficientRow) rows.get(1)).centerFrequency, 0f);

            ((CoefficientTableModel.CoefficientRow) rows.get(0)).coefficient0 = 1.5f;
            // coefficient0 is the third field of a row, so row 0 "0,50.0,1,2,3,..." is expected
            // back as "0,50.0,1.5,2.0,3.0", written with float formatting.
            panel.downloadCoefficients();
            assertNotNull(device.downloaded);
            assertTrue(device.downloaded, device.downloaded.contains("0,50.0,1.5,2.0,3.0"));
        } finally {
            closer.interrupt();
            device.exit();
        }
    }

    /** A second call whose coff.txt does not parse keeps the table of the first call. */
    @Test
    public void aCallWhoseFileDoesNotParseKeepsTheTable() throws Exception {
        JRDBSet.getInstance().attachAllDB();
        X2.Initialize(null, new Global());
        File coff = new File(X2.getConfServer().GetConfig("数据目录") + "/coff.txt");
        coff.getParentFile().mkdirs();
        Device device = new Device(coff);
        device.Register();
        Thread closer = closer();
        try {
            CoefficientPanel panel = (CoefficientPanel) new CoefficientAppRunner().createApp(null, null);
            List rows = panel.getModel().rows;
            panel.callCoefficients();
            for (int i = 0; i < 100 && rows.size() < 2; i++)
                Thread.sleep(20);
            assertEquals(2, rows.size());
            // the count says two filters, but only one line follows
            device.called = "2\n0,50.0,1,2,3,4,5,6,7,8,9\n";
            panel.callCoefficients();
            // Waits up to 50 × 20 ms = 1 s while the table still holds two rows. Since the bad
            // file should leave it at two, the full second gives the panel time to read it.
            for (int i = 0; i < 50 && rows.size() == 2; i++)
                Thread.sleep(20);
            assertEquals(2, rows.size());
            // 100.0 belongs to the first call's second row, so the table still holds the first
            // call's data.
            assertEquals(100.0f, ((CoefficientTableModel.CoefficientRow) rows.get(1)).centerFrequency, 0f);
        } finally {
            closer.interrupt();
            device.exit();
        }
    }

    /**
     * Depth-first search for the first component of the given type, or null; a non-null text is
     * compared through AbstractButton.getText.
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
     * 召唤系数 as the operator clicks it, in the coefficient window and in TSR 系数: after the login
     * the event thread stays free while the panel waits for the device, and the answer fills the table.
     */
    @Test
    public void callButtonLeavesTheEventThreadFreeWhileThePanelWaits() throws Exception {
        JRDBSet.getInstance().attachAllDB();
        X2.Initialize(null, new Global());
        File coff = new File(X2.getConfServer().GetConfig("数据目录") + "/coff.txt");
        coff.getParentFile().mkdirs();
        Device device = new Device(coff);
        device.Register();
        Thread closer = closer();
        try {
            for (JPanel panel : new JPanel[] { new CoefficientAppRunner().createApp(null, null),
                    new CoefficientPlugin().createApp(null, null) }) {
                // Each panel starts without a coff.txt, so only this pass's answer can fill its
                // table.
                coff.delete();
                // A latch of 1 holds the device's answer back until the cursor has been checked.
                device.answer = new CountDownLatch(1);
                // The click is queued with invokeLater because it opens the login dialog, and the
                // test thread must stay free to find that dialog.
                SwingUtilities.invokeLater(() -> find(panel, AbstractButton.class, RM.gs("召唤系数")).doClick());
                LoginDlg login = null;
                // Looks for a showing LoginDlg for up to 100 × 50 ms = 5 s.
                for (int i = 0; i < 100 && login == null; i++, Thread.sleep(50))
                    for (Window w : Window.getWindows())
                        if (w instanceof LoginDlg && w.isShowing())
                            login = (LoginDlg) w;
                assertNotNull(login);
                LoginDlg dlg = login;
                SwingUtilities.invokeAndWait(() -> {
                    find(dlg, JPasswordField.class, null).setText("admin");
                    find(dlg, AbstractButton.class, RM.gs("登录")).doClick();
                });
                // Waits up to 2 s for the panel to show the wait cursor after login.
                for (int i = 0; i < 100 && panel.getCursor().getType() != Cursor.WAIT_CURSOR; i++)
                    Thread.sleep(20);
                // The cursor is read by a task run on the event thread. If that thread is blocked
                // waiting for the device, get times out after 2 s and the test fails.
                FutureTask<Integer> cursor = new FutureTask<>(() -> panel.getCursor().getType());
                SwingUtilities.invokeLater(cursor);
                assertEquals(Cursor.WAIT_CURSOR, (int) cursor.get(2, TimeUnit.SECONDS));
                // Only now may the device write coff.txt and answer.
                device.answer.countDown();
                JTable table = find(panel, JTable.class, null);
                for (int i = 0; i < 100 && table.getRowCount() < 2; i++)
                    Thread.sleep(20);
                assertEquals(2, table.getRowCount());
            }
        } finally {
            // Counted down again so that a device still parked on the latch after a failure can
            // finish before exit.
            device.answer.countDown();
            closer.interrupt();
            device.exit();
        }
    }
}
