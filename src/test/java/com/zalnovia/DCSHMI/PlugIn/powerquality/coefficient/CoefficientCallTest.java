package com.zalnovia.DCSHMI.PlugIn.powerquality.coefficient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import RalraVio.Base.X2;

import com.zalnovia.DCSHMI.Common.Global;
import com.zalnovia.DCSHMI.PlugIn.comtrade.CoefficientAppRunner;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.Message;
import com.zalnovia.realdb.MessageServer;
import com.zalnovia.realdb.RDBTools;

import java.awt.Window;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JDialog;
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
        final File coff;
        volatile String downloaded;

        Device(File coff) {
            super(256);
            this.coff = coff;
        }

        @Override
        public synchronized void processMessage(byte[] bytes) {
            Message in = new Message(bytes.clone());
            try {
                if (in.m_iMsgType == CoefficientPanel.CMD_CALL_COEFFS)
                    Files.write(coff.toPath(), ("# groups\n2\n0,50.0,1,2,3,4,5,6,7,8,9\n"
                            + "1,100.0,9,8,7,6,5,4,3,2,1\n").getBytes());
                else
                    downloaded = new String(Files.readAllBytes(coff.toPath()));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            Message m = new Message();
            m.m_iProcessType = 64;
            m.m_iMsgType = in.m_iMsgType + 1;
            m.m_iMsgSize = 5;
            ByteBuffer.wrap(m.m_bMes).order(ByteOrder.nativeOrder()).put((byte) 1).putInt(1);
            RDBTools.getInstance().SendMessage(m.getBytes(), 0);
        }
    }

    /** Closes the panel's result message boxes. */
    static Thread closer() {
        Thread t = new Thread() {
            public void run() {
                while (!isInterrupted()) {
                    try {
                        SwingUtilities.invokeAndWait(new Runnable() {
                            public void run() {
                                for (Window w : Window.getWindows())
                                    if (w instanceof JDialog && w.isShowing())
                                        w.dispose();
                            }
                        });
                        Thread.sleep(100);
                    } catch (Exception e) {
                        return;
                    }
                }
            }
        };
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
        coff.delete();
        Device device = new Device(coff);
        device.Register();
        Thread closer = closer();
        try {
            CoefficientPanel panel = (CoefficientPanel) new CoefficientAppRunner().createApp(null, null);
            // on the event thread, as the panel's buttons call them (a time-out's message box is shown there)
            final boolean[] called = new boolean[1];
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    called[0] = panel.callCoefficients();
                }
            });
            assertTrue(called[0]);
            List rows = panel.getModel().rows;
            // the panel stops waiting as the answer comes in, then reads coff.txt
            for (int i = 0; i < 100 && rows.size() < 2; i++)
                Thread.sleep(20);
            assertEquals(2, rows.size());
            assertEquals(100.0f, ((CoefficientTableModel.CoefficientRow) rows.get(1)).centerFrequency, 0f);

            ((CoefficientTableModel.CoefficientRow) rows.get(0)).coefficient0 = 1.5f;
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    panel.downloadCoefficients();
                }
            });
            assertNotNull(device.downloaded);
            assertTrue(device.downloaded, device.downloaded.contains("0,50.0,1.5,2.0,3.0"));
        } finally {
            closer.interrupt();
            device.exit();
        }
    }
}
