/*
 * Checks the plan-curve panel's curve-list call against a real-time database message exchange. Dpu
 * registers as a MessageServer for process 260. It decodes each list request, writes the list file
 * into the given directory and sends back a reply message. The tests then compare what the panel
 * shows in listItems with what Dpu recorded. closer() runs a daemon loop that disposes the
 * option-pane dialogs the panel raises, so panel calls made through invokeAndWait can return. Each
 * test attaches the database and initialises X2 first, registers its message peer, and in finally
 * interrupts the closer and ends the peer.
 */
package com.zalnovia.DCSHMI.Application.plancurve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import RalraVio.Base.IntStr;
import RalraVio.Base.X2;

import com.x3.RalraVio.RunEngine.XRuntimeContainer;
import com.zalnovia.DCSHMI.Common.Global;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.Message;
import com.zalnovia.realdb.MessageServer;
import com.zalnovia.realdb.RDBTools;

import java.awt.Window;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

import standin.FepTrace;

/**
 * Plan curves (PlanCurveAppRunner, named in the sample project.xml, opens PlanCurveApp for a DPU):
 * calling the curve list of the panel's DPU; the DPU writes plancurve/PlanCurveList_<dpu>.txt and answers with a real-time
 * database message, and the panel lists the curve names.
 */
public class PlanCurveListCallTest {

    /** The DPU side (process 260): answers a list call as CurveListRequest reads it. */
    static class Dpu extends MessageServer {
        /**
         * Directory the list file is written into; the tests pass PlanCurveManager's config
         * directory.
         */
        final File dir;
        /**
         * Set in processMessage and read by the test after the panel call returns; volatile so
         * that read sees the last write, whichever thread delivered the message.
         */
        volatile int askedDpu, askedType;

        Dpu(File dir) {
            super(260);
            this.dir = dir;
        }

        @Override
        public synchronized void processMessage(byte[] bytes) {
            // The request is decoded from a copy of the incoming bytes. One leading byte is
            // skipped, then two native-order ints give the DPU number and the curve type, so a
            // request for DPU 3 and type 1 sets askedDpu to 3 and askedType to 1.
            Message in = new Message(bytes.clone());
            ByteBuffer b = ByteBuffer.wrap(in.m_bMes).order(ByteOrder.nativeOrder());
            b.get();
            askedDpu = b.getInt();
            askedType = b.getInt();
            try {
                // The list file is named after the asked DPU and holds a count followed by one
                // name per line. It is written before the reply is sent, so it is complete by the
                // time the reply can arrive; a write failure is rethrown unchecked.
                Files.write(new File(dir, "PlanCurveList_" + askedDpu + ".txt").toPath(), "2\nmorning\nevening\n".getBytes());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            Message m = new Message();
            m.m_iProcessType = 0x40;
            m.m_iMsgType = 0x163;
            // 13 is the size of the payload put below: one byte plus three 4-byte ints (1 + 3 ×
            // 4), the last int echoing the asked DPU.
            m.m_iMsgSize = 13;
            ByteBuffer.wrap(m.m_bMes).order(ByteOrder.nativeOrder()).put((byte) 1).putInt(1).putInt(2).putInt(askedDpu);
            RDBTools.getInstance().SendMessage(m.getBytes(), 0);
        }
    }

    /** Closes the panel's result message boxes. */
    static Thread closer() {
        // Each pass runs one sweep on the event thread and then sleeps 100 ms. An interrupt during
        // the sleep, or any exception from the sweep, ends the loop by returning.
        Thread closer = new Thread() {
            public void run() {
                while (!isInterrupted())
                    try {
                        // While a panel call is blocked in a modal message box on the event
                        // thread, the box's own event loop still runs this invokeAndWait task,
                        // which is how the box gets disposed.
                        SwingUtilities.invokeAndWait(new Runnable() {
                            public void run() {
                                for (Window w : Window.getWindows())
                                    if (w instanceof JDialog && w.isShowing()
                                            && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane)
                                        w.dispose();
                            }
                        });
                        Thread.sleep(100);
                    } catch (Exception e) {
                        return;
                    }
            }
        };
        // Daemon, so a closer left running does not keep the JVM alive.
        closer.setDaemon(true);
        return closer;
    }

    @Test
    public void curveDownloadedToDpu1IsListedAndCalledBack() throws Exception {
        JRDBSet.getInstance().attachAllDB();
        X2.Initialize(null, new Global());
        // A FepProcess is registered as this test's message peer, like the Dpu servers of the
        // other tests, and ended with exit() in finally.
        FepTrace.FepProcess fep = new FepTrace.FepProcess();
        fep.Register();
        Thread closer = closer();
        closer.start();
        try {
            // the sample's plan curve settings: the voltage plan over four points of 9~12 kV
            PlanCurvePanel panel = (PlanCurvePanel) new PlanCurveAppRunner().createApp("1", null);
            panel.openCurve();
            // values[1] is set to 10.5 before the download, so the last assertion holds only if
            // the recalled curve carries the downloaded value.
            panel.currentCurve.values[1] = 10.5f;
            // the message boxes of the toolbar's buttons, shown on the event thread as the buttons show them
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    panel.downloadCurve();
                }
            });
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    panel.queryCurveList();
                }
            });
            // A single download is expected to give exactly one listed curve.
            assertEquals(1, panel.listItems.size());
            panel.openCurve();
            panel.curveList.setSelectedIndex(0);
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    panel.recallCurveByName();
                }
            });
            assertEquals(10.5f, panel.currentCurve.values[1], 0f);
        } finally {
            closer.interrupt();
            fep.exit();
        }
    }

    @Test
    public void curveListIsCalledFromTheDpu() throws Exception {
        assertNotNull("GS_HOME must name a copy of the sample GS_HOME", System.getenv("GS_HOME"));
        JRDBSet.getInstance().attachAllDB();
        X2.Initialize(null, new Global());
        // mkdirs so Dpu can write the list file even when the config directory does not exist yet.
        File dir = new File(new PlanCurveManager().getConfigDir());
        dir.mkdirs();
        Dpu dpu = new Dpu(dir);
        dpu.Register();
        Thread closer = closer();
        try {
            // runApp is called only after this runtime, which has no run frame, is initialised and
            // PlanCurveApp is registered in it under that name.
            final XRuntimeContainer runtime = new XRuntimeContainer() {
                public JFrame getRunFrame() {
                    return null;
                }
            };
            XRuntimeContainer.initialize(runtime);
            runtime.registerRAApp("PlanCurveApp", new PlanCurveApp(runtime));
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    new PlanCurveAppRunner().runApp("3", null);
                }
            });
            PlanCurvePanel panel = null;
            // runApp shows the panel inside a JDialog. The showing dialog whose content pane
            // starts with a PlanCurvePanel is taken, the last one if several match.
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getContentPane().getComponent(0) instanceof PlanCurvePanel)
                    panel = (PlanCurvePanel) ((JDialog) w).getContentPane().getComponent(0);
            assertNotNull(panel);
            closer.start();
            final PlanCurvePanel shown = panel;
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    shown.queryCurveList();
                }
            });
            // The asked DPU is the "3" given to runApp. The two list entries come from the file
            // Dpu wrote: count 2, then morning at index 0 and evening at index 1.
            assertEquals(3, dpu.askedDpu);
            // the first of the default curve types
            assertEquals(1, dpu.askedType);
            assertEquals(2, panel.listItems.size());
            assertEquals("evening", ((IntStr) panel.listItems.get(1)).strX);
        } finally {
            closer.interrupt();
            dpu.exit();
        }
    }

    @Test
    public void curveListIsReadWhenAnotherMessageFollowsTheReply() throws Exception {
        JRDBSet.getInstance().attachAllDB();
        X2.Initialize(null, new Global());
        File dir = new File(new PlanCurveManager().getConfigDir());
        dir.mkdirs();
        // the DPU answers, and another message for this station comes right after the answer
        Dpu dpu = new Dpu(dir) {
            @Override
            public synchronized void processMessage(byte[] bytes) {
                // The normal reply goes first and the extra message of another type follows it.
                // The two-item assertion therefore holds only if the panel still reads the list
                // from the reply.
                super.processMessage(bytes);
                Message m = new Message();
                m.m_iProcessType = 0x40;
                m.m_iMsgType = 0x7777;
                RDBTools.getInstance().SendMessage(m.getBytes(), 0);
            }
        };
        dpu.Register();
        Thread closer = closer();
        closer.start();
        try {
            PlanCurvePanel panel = (PlanCurvePanel) new PlanCurveAppRunner().createApp("3", null);
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    panel.queryCurveList();
                }
            });
            assertEquals(2, panel.listItems.size());
        } finally {
            closer.interrupt();
            dpu.exit();
        }
    }
}
