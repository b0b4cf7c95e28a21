package com.zalnovia.DCSHMI.PlugIn.forcelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import RalraVio.Base.X2;

import com.zalnovia.DCSHMI.Common.Global;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.Message;
import com.zalnovia.realdb.RDBTools;
import com.zalnovia.realdb.record.Record_SCADA_Analog;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import org.junit.Test;

/**
 * Forced-point list: the DPU answers a force-list call (a real-time database message naming the
 * DPU and its list length, the list itself in data/manlist_<dpu>.txt); the list window marks the
 * listed point forced with its value, and a later empty list unforces it.
 */
public class ForceListTest {

    /**
     * Names both the list file manlist_7.txt and the DPU field of the answer.
     */
    static final int DPU = 7;

    /** The DPU's answer to the force-list call, as ForcedValuePanel.ProcessMessage reads it. */
    private static void dpuAnswers(int count, String lines) throws Exception {
        File f = new File(JRDBSet.ProjectPath + "/data/manlist_" + DPU + ".txt");
        f.getParentFile().mkdirs();
        // First line is the count, then one "key,value" line per forced point.
        Files.write(f.toPath(), (count + "\n" + lines).getBytes());
        Message m = new Message();
        m.m_iProcessType = 64;
        m.m_iMsgType = RdbMessageSender.MSG_TYPE_READ;
        // 9 bytes: the leading byte, 4 for the DPU, 4 for the count.
        m.m_iMsgSize = 9;
        ByteBuffer b = ByteBuffer.wrap(m.m_bMes).order(ByteOrder.nativeOrder());
        b.put((byte) 1).putInt(DPU).putInt(count);
        RDBTools.getInstance().SendMessage(m.getBytes(), 0);
    }

    /**
     * Waits up to 5 s and returns without failing; the caller's assertion decides.
     */
    private static void waitFor(Record_SCADA_Analog a, boolean forced) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        // A point counts as forced while noname3 starts with "1$".
        while (System.currentTimeMillis() < end && a.get_noname3().startsWith("1$") != forced)
            Thread.sleep(50);
    }

    @Test
    public void dpuListForcesThePointAndAnEmptyListUnforcesIt() throws Exception {
        assertNotNull("GS_HOME must name a copy of the sample GS_HOME", System.getenv("GS_HOME"));
        JRDBSet.getInstance().attachAllDB();
        X2.Initialize(null, new Global());
        DBTable t = JRDBSet.getInstance().getTable(21, 2105);
        Record_SCADA_Analog a = (Record_SCADA_Analog) t.create_record();
        a.set_strName("FORCED_AI");
        a = (Record_SCADA_Analog) t.addRecord(a);
        a.set_lDPUID(DPU);
        // Starts unforced, so the mark can only come from the answer.
        a.set_noname3("");

        // The panel has to exist before the answer is sent, since it is the panel that applies the
        // list.
        ForcedValuePanel panel = (ForcedValuePanel) new ForceAppRunner().createApp(null, null);
        assertNotNull(panel);
        dpuAnswers(1, a.key() + ",42.5\n");
        waitFor(a, true);
        assertTrue(a.get_noname3(), a.get_noname3().startsWith("1$"));
        assertEquals(42.5f, a.get_fVal(), 0.0f);

        // A count of 0 with an empty list unforces every point it had marked.
        dpuAnswers(0, "");
        waitFor(a, false);
        assertEquals("", a.get_noname3());
    }

    /** The sample's analog points (board 0 of DPU1, bits 16-23 of their keys) are listed with its digitals. */
    @Test
    public void sampleListsAnalogAndDigitalPoints() throws Exception {
        JRDBSet.getInstance().attachAllDB();
        String names = "";
        for (Object p : PointManager.getInstance().getPoints(-1, -1, ModeSelectPanel.MODE_ALL, 3))
            names += ((TagDescriptor) p).getName() + " ";
        // The names are printed on failure.
        assertTrue(names, names.contains("AI001") && names.contains("DI001"));
    }
}
