package com.zalnovia.DCSHMI.PlugIn.faultrecord;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import RalraVio.Base.X2;

import com.zalnovia.DCSHMI.Common.Global;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.Message;
import com.zalnovia.realdb.MessageServer;
import com.zalnovia.realdb.RDBTools;
import com.zalnovia.realdbprovider.SystemVarProvider;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.JFrame;

import org.junit.Test;

/**
 * Fault wave records (TSR 录波曲线): the call dialog's requester asks the DPU for its record list,
 * then for one record; the DPU answers with real-time database messages; the record it names is
 * then shown in the app's curve view.
 */
public class FaultRecordCallTest {

    /** The DPU side of the message bus (the requests' target 0x0104). */
    static class Dpu extends MessageServer {
        final BlockingQueue<Message> got = new LinkedBlockingQueue<Message>();

        Dpu() {
            super(0x0104);
        }

        @Override
        public synchronized void processMessage(byte[] m) {
            // Queued so the test thread can wait for each request with a timeout.
            got.add(new Message(m.clone()));
        }

        /**
         * Builds an answer: a leading byte 1, then each field in native order; answer(t, 1, 2, 3)
         * is 1 + 3 * 4 = 13 bytes.
         */
        void answer(int type, Object... fields) {
            Message m = new Message();
            m.m_iProcessType = 0x40;
            m.m_iMsgType = type;
            ByteBuffer b = ByteBuffer.wrap(m.m_bMes).order(ByteOrder.nativeOrder());
            b.put((byte) 1);
            // Integers take 4 bytes; strings are cut or zero-padded to exactly 32, so (1,
            // "rec1.cfg", 3) is 1 + 4 + 32 + 4 = 41 bytes.
            for (Object f : fields)
                if (f instanceof Integer)
                    b.putInt((Integer) f);
                else
                    b.put(Arrays.copyOf(((String) f).getBytes(), 32));
            m.m_iMsgSize = b.position();
            RDBTools.getInstance().SendMessage(m.getBytes(), 0);
        }
    }

    /**
     * Records every callback in arrival order; errors all arrive as "error", whatever their text.
     */
    static class Outcome implements FaultCurveListener {
        final BlockingQueue<Object> got = new LinkedBlockingQueue<Object>();

        public void onItemsSelected(String[] result) {
            got.add(result);
        }

        public void onCancel() {
            got.add("cancel");
        }

        public void onError(String error) {
            got.add("error");
        }

        public void onMessage(String msg) {
            got.add(msg);
        }

        public void onClose() {
            got.add("close");
        }
    }

    /**
     * Two channels, Ia and Trip, 3 samples at 1000 Hz in ASCII.
     */
    private static final String CFG = "STATION,DEV1,1999\n2,1A,1D\n1,Ia,A,,A,0.5,1.0,0,-100,100,1,1,S\n"
            + "1,Trip,0,x,1\n50\n1999\n1000,3\n01/02/2026,10:00:00.000\n01/02/2026,10:00:00.000\nASCII\n";

    @Test
    public void listAndRecordAreCalledFromTheDpuAndTheRecordIsShown() throws Exception {
        assertNotNull("GS_HOME must name a copy of the sample GS_HOME", System.getenv("GS_HOME"));
        JRDBSet.getInstance().attachAllDB();
        X2.Initialize(null, new Global());
        // Address 3 must come back in every request and names the record folder TSR/D3.
        SystemVarProvider.setVarValue("$CurrentDPUAddr", Integer.valueOf(3));
        File data = new File(JRDBSet.ProjectPath + "/data");
        data.mkdirs();
        Dpu dpu = new Dpu();
        dpu.Register();
        Outcome out = new Outcome();
        FaultRecordRequester requester = FaultRecordRequester.launch(out);
        try {
            requester.requestWaveList();
            Message m = dpu.got.poll(5, TimeUnit.SECONDS);
            assertNotNull(m);
            assertEquals(FaultRecordRequester.CMD_WAVE_LIST_REQUEST, m.m_iMsgType);
            ByteBuffer b = ByteBuffer.wrap(m.m_bMes).order(ByteOrder.nativeOrder());
            // Skips the leading byte before the fields.
            b.get();
            assertEquals(3, b.getInt());
            // the DPU writes its list and answers: done, 2 records, its address
            Files.write(new File(data, "wavelist.txt").toPath(), "rec1.cfg\nrec2.cfg\n".getBytes());
            // The list file is written before the answer, since the names handed to the listener
            // come from that file.
            dpu.answer(FaultRecordRequester.CMD_WAVE_LIST_RESPONSE, 1, 2, 3);
            assertArrayEquals(new String[] { "rec1.cfg", "rec2.cfg" }, (String[]) out.got.poll(5, TimeUnit.SECONDS));

            requester.requestWaveFile(1);
            m = dpu.got.poll(5, TimeUnit.SECONDS);
            assertEquals(FaultRecordRequester.CMD_WAVE_FILE_REQUEST, m.m_iMsgType);
            b = ByteBuffer.wrap(m.m_bMes).order(ByteOrder.nativeOrder());
            b.get();
            // A file request carries the record index, then the DPU address.
            assertEquals(1, b.getInt());
            assertEquals(3, b.getInt());
            dpu.answer(FaultRecordRequester.CMD_WAVE_FILE_RESPONSE, 1, "rec1.cfg", 3);
            assertEquals("rec1.cfg", out.got.poll(5, TimeUnit.SECONDS));
        } finally {
            requester.shutdown();
            dpu.exit();
        }
        // The record is looked for under TSR/D plus the DPU address.
        File dir = new File(JRDBSet.ProjectPath + "/TSR/D3");
        dir.mkdirs();
        Files.write(new File(dir, "rec1.cfg").toPath(), CFG.getBytes());
        // Four fields per line: number, time, Ia, Trip.
        Files.write(new File(dir, "rec1.dat").toPath(), "1,0,10,0\n2,1000,-10,1\n3,2000,2,0\n".getBytes());
        FaultRecordHost host = new FaultRecordHost((JFrame) null, "0");
        // Opened by its .dat path; the .cfg beside it supplies the two channels counted below.
        assertTrue(host.openRecordFile(new File(dir, "rec1.dat").getPath()));
        assertEquals(2, host.curvePanel.getModel().getItems().size());
    }
}
