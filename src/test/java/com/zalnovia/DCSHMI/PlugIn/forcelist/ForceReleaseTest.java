package com.zalnovia.DCSHMI.PlugIn.forcelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import RalraVio.Base.X2;

import com.zalnovia.DCSHMI.Common.Global;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.Message;
import com.zalnovia.realdb.MessageServer;
import com.zalnovia.realdb.RDBTools;
import com.zalnovia.realdb.record.Record_SCADA_Analog;
import com.zalnovia.realdb.record.Record_SCADA_DPU;
import com.zalnovia.realdb.record.Record_SCADA_IO;
import com.zalnovia.toolkits.utils.RM;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Forced-point list: releasing a forced point sends the front end a write that says release (not
 * a force to 0), and the DPU's answer to it clears the point's forced mark and counts it off.
 */
public class ForceReleaseTest {

    /** The front-end process (type 4): keeps the write frames it is sent and answers each as done. */
    static class FrontEnd extends MessageServer {
        final ArrayList<byte[]> writes = new ArrayList<byte[]>();

        FrontEnd() {
            // Registers as process type 4, the front end the panel's writes go to.
            super(4);
        }

        public synchronized void processMessage(byte[] bytes) {
            Message in = new Message().getMessage(bytes);
            // Only writes are kept and answered; other messages are ignored.
            if (in.m_iMsgType != RdbMessageSender.MSG_TYPE_WRITE)
                return;
            writes.add(in.m_bMes.clone());
            Message m = new Message();
            m.m_iProcessType = 64;
            m.m_iMsgType = RdbMessageSender.MSG_TYPE_WRITE;
            // 13 bytes: the leading byte, two shorts, an int key and a float value.
            m.m_iMsgSize = 13;
            ByteBuffer req = ByteBuffer.wrap(in.m_bMes).order(ByteOrder.nativeOrder());
            ByteBuffer b = ByteBuffer.wrap(m.m_bMes).order(ByteOrder.nativeOrder());
            // Echoes the request's shorts at offsets 1 and 3 and its key at 5, so the panel can
            // match the answer to its write.
            b.put((byte) 1).putShort(req.getShort(1)).putShort(req.getShort(3)).putInt(req.getInt(5)).putFloat(1f);
            RDBTools.getInstance().SendMessage(m.getBytes(), 0);
        }
    }

    /**
     * Depth-first search for the first JTable; null when there is none.
     */
    private static JTable findTable(Component c) {
        if (c instanceof JTable)
            return (JTable) c;
        if (c instanceof Container)
            for (Component k : ((Container) c).getComponents()) {
                JTable t = findTable(k);
                if (t != null)
                    return t;
            }
        return null;
    }

    /** The text of the first label showing the forced count. */
    private static String forcedCount(Component c) {
        // The forced count is the number after this prefix.
        if (c instanceof JLabel && ((JLabel) c).getText().startsWith(RM.gs("已强制：")))
            return ((JLabel) c).getText();
        if (c instanceof Container)
            for (Component k : ((Container) c).getComponents()) {
                String s = forcedCount(k);
                if (s != null)
                    return s;
            }
        return null;
    }

    @Test
    public void releaseSendsAReleaseAndClearsTheForcedMark() throws Exception {
        assertNotNull("GS_HOME must name a copy of the sample GS_HOME", System.getenv("GS_HOME"));
        JRDBSet.getInstance().attachAllDB();
        X2.Initialize(null, new Global());
        FrontEnd fep = new FrontEnd();
        assertTrue(fep.Register());
        // a virtual DPU (7) with IO board 1, and a forced analog point on it (key: DPU, board, point)
        DBTable dpus = JRDBSet.getInstance().getTable(21, 2101);
        Record_SCADA_DPU dpu = (Record_SCADA_DPU) dpus.create_record();
        dpu.set_ID32(7);
        dpu = (Record_SCADA_DPU) dpus.addRecord(dpu);
        dpu.set_dpuType(0x21);
        DBTable ios = JRDBSet.getInstance().getTable(21, 2102);
        Record_SCADA_IO io = (Record_SCADA_IO) ios.create_record();
        // Board ID 7 << 8 | 1 = 0x0701.
        io.set_ID32(7 << 8 | 1);
        io = (Record_SCADA_IO) ios.addRecord(io);
        io.set_lDPU(7);
        io.set_iNo(1);
        DBTable t = JRDBSet.getInstance().getTable(21, 2105);
        Record_SCADA_Analog a = (Record_SCADA_Analog) t.create_record();
        // Point key 0x0701 << 16 | 1 = 0x07010001, carrying DPU, board and point.
        a.set_ID32((7 << 8 | 1) << 16 | 1);
        a.set_strID("RELEASED_AI");
        a = (Record_SCADA_Analog) t.addRecord(a);
        a.set_lDPUID(7);
        // Forced mark: "1$" followed by the time it was forced.
        a.set_noname3("1$2026-01-01 00:00:00");

        ForcedValuePanel panel = (ForcedValuePanel) new ForceAppRunner().createApp(null, null);
        JTable table = findTable(panel);
        // the whole list, as a selection of the DPU tree's root gives it
        panel.onRegionChanged(-1, -1, panel.getDataType(), panel.getStatusFilter());
        ForceTable model = (ForceTable) table.getModel();
        // Polls up to 50 times 100 ms for the list to fill.
        for (int i = 0; i < 50 && model.getRowCount() == 0; i++)
            Thread.sleep(100);
        int row = -1;
        for (int i = 0; i < model.getRowCount(); i++)
            if (model.getValueAt(i, 1).equals("RELEASED_AI"))
                row = i;
        assertTrue(row >= 0);
        // Runs pending event-thread work, so the label shows the current count before it is read.
        SwingUtilities.invokeAndWait(() -> { });
        int forced = Integer.parseInt(forcedCount(panel).substring(RM.gs("已强制：").length()));
        // The selected row is the one the release acts on.
        table.setRowSelectionInterval(row, row);
        // the row menu's 取消强制
        model.actionPerformed(new ActionEvent(table, ActionEvent.ACTION_PERFORMED, "取消强制"));

        // Waits up to 5 s for the front end's answer to clear the mark.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end && a.get_noname3().startsWith("1$"))
            Thread.sleep(50);
        assertEquals("", a.get_noname3());
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(RM.gs("已强制：") + (forced - 1), forcedCount(panel));
        // The first write the front end kept; offsets 1, 3 and 5 are the ones it echoes back.
        ByteBuffer w = ByteBuffer.wrap(fep.writes.get(0)).order(ByteOrder.nativeOrder());
        // OP_RESET, a release rather than a force to 0.
        assertEquals(RdbMessageSender.OP_RESET, w.getShort(1));
        assertEquals(RdbMessageSender.OP_EXECUTE, w.getShort(3));
        assertEquals(a.key(), w.getInt(5));
    }
}
