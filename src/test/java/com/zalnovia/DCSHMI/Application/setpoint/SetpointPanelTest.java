package com.zalnovia.DCSHMI.Application.setpoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import RalraVio.Base.X2;

import com.zalnovia.DCSHMI.Common.Global;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.Message;
import com.zalnovia.realdb.MessageServer;
import com.zalnovia.realdb.record.Record_SCADA_Analog;
import com.zalnovia.realdbprovider.SystemVarProvider;

import java.awt.Component;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Setpoints (parameter setting app): "call" asks the current DPU for its setpoints and shows the
 * values the DPU then writes to their analog points; "download" sends the table to the DPU.
 */
public class SetpointPanelTest {

    /** The DPU side of the real-time database message bus (process type 4). */
    static class Dpu extends MessageServer {
        /**
         * Filled as messages arrive and drained by the test with a timed poll, so a message that
         * never comes fails the assert after five seconds instead of hanging.
         */
        final BlockingQueue<Message> got = new LinkedBlockingQueue<Message>();

        Dpu() {
            super(4);
        }

        @Override
        public synchronized void processMessage(byte[] m) {
            // The bytes are cloned before queueing, so a later change to the passed array cannot
            // alter a message already queued.
            got.add(new Message(m.clone()));
        }
    }

    private static Record_SCADA_Analog analog(String name, float v) {
        DBTable t = JRDBSet.getInstance().getTable(21, 2105);
        Record_SCADA_Analog a = (Record_SCADA_Analog) t.create_record();
        a.set_strID(name);
        a.set_strName(name);
        // The value is set on the record that addRecord returns, and syncFromMap runs only after
        // both the add and the value.
        a = (Record_SCADA_Analog) t.addRecord(a);
        a.set_fVal(v);
        t.syncFromMap();
        return a;
    }

    /**
     * Looks only at the direct children of the panel's first component. A button nested deeper, or
     * a label with no matching button, clicks nothing and reports nothing.
     */
    private static void click(JPanel p, String text) throws Exception {
        for (Component c : ((JPanel) p.getComponent(0)).getComponents())
            if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) {
                final AbstractButton b = (AbstractButton) c;
                // The click runs on the event thread, and its handlers finish before click
                // returns.
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        b.doClick();
                    }
                });
            }
    }

    private static ByteBuffer body(Message m) {
        // Fields are read in native byte order; the expected values below hold only for a body
        // laid out that way.
        return ByteBuffer.wrap(m.m_bMes).order(ByteOrder.nativeOrder());
    }

    @Test
    public void callShowsTheDpuValuesAndDownloadSendsTheTable() throws Exception {
        assertNotNull("GS_HOME must name a copy of the sample GS_HOME", System.getenv("GS_HOME"));
        JRDBSet.getInstance().attachAllDB();
        X2.Initialize(null, new Global());
        Record_SCADA_Analog sp1 = analog("SP_T1", 1f);
        Record_SCADA_Analog sp2 = analog("SP_T2", 2f);
        File cfg = new File(JRDBSet.ProjectPath + "/config/sptest.ini");
        // Both entries name the analogs made above, and the rows follow their order, SP_T1 first.
        Files.write(cfg.toPath(), ("[dzinfo]\nNum=3\n1=0x24,SP_T1,A0-100\n2=0x24,SP_T2,A0-100\n"
                + "[dzzone]\nNum=1\ncurzone=1\n[timeout]\ndelay=200\n").getBytes());
        // Both the call and the download are expected to start with this address as their first
        // int.
        SystemVarProvider.setVarValue("$CurrentDPUAddr", Integer.valueOf(5));
        Dpu dpu = new Dpu();
        // Registered before the app is created, so this server receives the call.
        dpu.Register();
        ParamSettingApp app = new ParamSettingApp();
        try {
            JPanel panel = app.createApp("sptest.ini", null);
            SetpointModel.SetpointTableModel table = (SetpointModel.SetpointTableModel)
                    ((JTable) ((JScrollPane) panel.getComponent(1)).getViewport().getView()).getModel();
            // Before the call the row shows the analog's starting value, 1f as "1.0".
            assertEquals("1.0", ((SetpointItem) table.rows.get(0)).value);

            click(panel, "召唤");
            Message call = dpu.got.poll(5, TimeUnit.SECONDS);
            assertNotNull(call);
            ByteBuffer b = body(call);
            assertEquals(5, b.getInt());
            // Offset 16 holds the code that tells the two messages apart: 0x900 for the call, 2307
            // for the download.
            b.position(16);
            assertEquals(0x900, b.getInt());
            // the DPU answers by writing its setpoints to their analog points
            sp1.set_fVal(11.5f);
            sp2.set_fVal(22.5f);
            // 600 ms is three times the delay=200 written to the ini. The empty invokeAndWait then
            // lets updates already queued on the event thread run before the rows are read.
            Thread.sleep(600);
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                }
            });
            assertEquals("11.5", ((SetpointItem) table.rows.get(0)).value);
            assertEquals("22.5", ((SetpointItem) table.rows.get(1)).value);

            ((SetpointItem) table.rows.get(1)).value = "30";
            // Row 1 was edited in the model to "30", so the download carries the called 11.5 for
            // row 0 and 30 for row 1.
            click(panel, "下载");
            Message down = dpu.got.poll(5, TimeUnit.SECONDS);
            assertNotNull(down);
            b = body(down);
            assertEquals(5, b.getInt());
            b.position(16);
            assertEquals(2307, b.getInt());
            // From offset 28: the row count 2, then per row an int 11 and the float, at 32/36 and
            // at 40/44.
            b.position(28);
            assertEquals(2, b.getInt());
            assertEquals(11, b.getInt());
            assertEquals(11.5f, b.getFloat(), 0f);
            assertEquals(11, b.getInt());
            assertEquals(30f, b.getFloat(), 0f);
        } finally {
            // Runs even after a failed assert, so the bus registration and the temporary ini do
            // not carry into the next test.
            app.destroy();
            dpu.exit();
            cfg.delete();
        }
    }

    /** The sample's setpoint table (config/setpoint.ini, which the 应用 menu names) holds DPU1's analogs. */
    @Test
    public void sampleSetpointsAreDpu1Analogs() throws Exception {
        JRDBSet.getInstance().attachAllDB();
        X2.Initialize(null, new Global());
        ParamSettingApp app = new ParamSettingApp();
        try {
            JPanel panel = app.createApp("setpoint.ini", null);
            JTable table = (JTable) ((JScrollPane) panel.getComponent(1)).getViewport().getView();
            assertEquals(3, table.getRowCount());
            assertEquals("Unit1 voltage", table.getValueAt(1, 1));
            assertEquals("9.0~12.0", table.getValueAt(1, 4).toString());
        } finally {
            app.destroy();
        }
    }
}
