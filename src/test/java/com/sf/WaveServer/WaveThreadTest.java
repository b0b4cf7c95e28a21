package com.sf.WaveServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalnovia.DCSHMI.PlugIn.screen.layout.ScreenLoader;
import com.zalnovia.DCSHMI.PlugIn.screen.layout.ScreenPage;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.Message;
import com.zalnovia.realdb.record.Record_SCADA_DPU;
import com.zalnovia.realdb.record.Record_SCADA_IO;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import standin.WaveFep;

/**
 * The wave-record server calls a CSC2000 device (the test answers as the device does through the
 * FEP, message 610): its wave index becomes the INDEX list, and the new record's frames become a
 * COMTRADE .cfg/.dat pair laid out by the device type's template.
 */
public class WaveThreadTest {

    /** the FEP's message 610 carrying a device answer */
    static Message answer(int rtu, byte[] frame) {
        // 13 = one byte and three 4-byte ints ahead of the frame, all in native byte order.
        ByteBuffer b = ByteBuffer.allocate(13 + frame.length).order(ByteOrder.nativeOrder());
        b.put((byte) 1);
        b.putInt(rtu);
        b.putInt(0);
        b.putInt(frame.length);
        b.put(frame);
        Message m = new Message();
        // 610 is the FEP's message type for a device answer.
        m.m_iMsgType = 610;
        m.m_bMes = b.array();
        return m;
    }

    /** a frame: 68 len len 68 ctrl channel target source type data..., length counted from byte 4 */
    static byte[] frame(int type, int... data) {
        // 9 header bytes, the data, then the checksum and the 0x16 end byte.
        byte[] f = new byte[9 + data.length + 2];
        // Counts ctrl, channel, target, source and type plus the data, stored low byte then high.
        // A 27-byte data part gives 32.
        int len = 5 + data.length;
        f[0] = 0x68;
        f[1] = (byte) len;
        f[2] = (byte) (len >> 8);
        f[3] = 0x68;
        f[4] = 0x08;
        f[5] = 2;
        f[6] = 1;
        // Source 9 is the address of the sample's device dev1.
        f[7] = 9;
        f[8] = (byte) type;
        for (int i = 0; i < data.length; i++)
            f[9 + i] = (byte) data[i];
        // Byte sum from the control byte up to the checksum, wrapping at 256.
        byte cs = 0;
        for (int i = 4; i < f.length - 2; i++)
            cs += f[i];
        f[f.length - 2] = cs;
        f[f.length - 1] = 0x16;
        return f;
    }

    /** a data frame: frame number (bit 15 = last), record code, 24 bytes of record body */
    static byte[] dataFrame(int no, boolean last, int code, int... body) {
        int[] d = new int[3 + 24];
        d[0] = no & 0xff;
        // Bit 15 of the frame number is bit 7 of the high byte, so frame 6 marked last gives 6 and
        // 0x80.
        d[1] = (no >> 8) | (last ? 0x80 : 0);
        d[2] = code;
        for (int i = 0; i < body.length; i++)
            d[3 + i] = body[i];
        return frame(ProtocolCSC2K.CSC2KWAVE_UP_MULFRMDATA, d);
    }

    /**
     * Waits up to 100 × 50 ms = 5 s, then fails if the condition still does not hold.
     */
    static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++)
            Thread.sleep(50);
        assertTrue(done.call());
    }

    @Test
    public void calledRecordIsWrittenAsComtradeFiles() throws Exception {
        JRDBSet.getInstance().attachAllDB();
        String project = JRDBSet.ProjectPath;
        // the sample's device type 30 = CSC326 (config/DeviceTypeDef.ini) and its COMTRADE template
        // (Application/wave/DEVICE/CSC326.def): two analog channels, one status; the sample's
        // device dev1 of that type (address 9) on unit DPU1
        final int rtu = 1;

        final WaveThread thread = new WaveThread();
        thread.start();
        try {
            thread.SetWork();
            // the index: one record of 2026-03-04 05:06:07.089
            waitFor(() -> thread.m_Protocol.m_bCallIndex);
            // The minute's milliseconds come first, low byte first (7089 gives 177 and 27). Then
            // minute, hour, day, month and two-digit year follow: 2026-03-04 05:06:07.089.
            thread.addMessage(answer(rtu, frame(ProtocolCSC2K.CSC2KWAVE_UP_WAVEINDEX, ProtocolCSC2K.TYPEINDEX1,
                    7089 & 0xff, 7089 >> 8, 6, 5, 4, 3, 26)));
            waitFor(() -> thread.m_bGetIndexOK);
            assertEquals(Arrays.asList("0 2026-03-04 05:06:07.089"),
                    Files.readAllLines(new File(project, "Application/wave/INDEX/dev1.lst").toPath()));

            // the record: coefficients (C1), frequency (C2), trigger time (A7), then three samples
            waitFor(() -> thread.m_Protocol.m_bCallData);
            // Codes 193, 194 and 167 are 0xC1, 0xC2 and 0xA7. The coefficients 1000 and 2000 go
            // low byte first.
            thread.addMessage(answer(rtu, dataFrame(1, false, 193, 1000 & 0xff, 1000 >> 8, 2000 & 0xff, 2000 >> 8)));
            thread.addMessage(answer(rtu, dataFrame(2, false, 194, 1000 & 0xff, 1000 >> 8, 0, 0)));
            thread.addMessage(answer(rtu, dataFrame(3, false, 167, 5, 6, 7, 89, 0, 0, 0, 26, 3, 4)));
            // Each row is Ia, Ib and the status word; 0x8000 shows as status 1 in the .dat file.
            // For example, 655 × 1000 / 65535 × 1000 = 9994.6, written 9994, and -655 with
            // coefficient 2000 gives -19989.
            int[][] samples = { { 655, -655, 0x8000 }, { 1310, 0, 0 }, { -1310, 655, 0x8000 } };
            for (int i = 0; i < 3; i++) {
                int[] body = new int[24];
                body[0] = samples[i][0] & 0xff;
                body[1] = (samples[i][0] >> 8) & 0xff;
                body[2] = samples[i][1] & 0xff;
                body[3] = (samples[i][1] >> 8) & 0xff;
                body[20] = samples[i][2] >> 8;   // status word, high byte first
                body[21] = samples[i][2] & 0xff;
                // Frames 4 to 6, with the third marked last.
                thread.addMessage(answer(rtu, dataFrame(4 + i, i == 2, 0, body)));
            }
            // Stops on either outcome, so a failure shows at once rather than after the full wait.
            waitFor(() -> thread.m_bGetDataOK || thread.m_bGetDataFail);
            assertTrue(thread.m_bGetDataOK);
        } finally {
            // Stopped in finally, so a failed wait leaves no thread running.
            thread.Quit();
            thread.join(5000);
        }

        File dir = new File(project, "Application/wave/COMTRADE/2026/3/DPU1");
        List<String> cfg = Files.readAllLines(new File(dir, "dev120260304050607089.cfg").toPath(), StandardCharsets.UTF_8);
        // Both time lines hold the start, 40 ms before the 07.089 trigger: 07.049.
        assertEquals(Arrays.asList("Station1,CSC326", "3,2A,1D",
                "1,Ia,A,0,A,0.001,0.0000000, ,-32767,32767,1.0,1.0,S",
                "2,Ib,B,0,A,0.001,0.0000000, ,-32767,32767,1.0,1.0,S",
                "1,Brk,,,0", "50", "1", "1000,3",
                "04/03/2026,05:06:07.049000", "04/03/2026,05:06:07.049000", "ASCII"), cfg.subList(0, 11));
        // the fault-record viewer reads it with its two analogs and the status channel
        ScreenPage page = ScreenLoader.getInstance().loadPage(new File(dir, "dev120260304050607089.cfg").getPath());
        assertEquals(1, page.getLinks().size());
        // value = raw * coefficient / 65535 * 1000
        assertEquals(Arrays.asList("1,1000,9994,-19989,1", "2,2000,19989,0,0", "3,3000,-19989,19989,1"),
                Files.readAllLines(new File(dir, "dev120260304050607089.dat").toPath()));
    }

    @Test
    public void recordStartedBeforeMidnightOfTheFirstIsDatedTheMonthBefore() throws Exception {
        JRDBSet.getInstance().attachAllDB();
        // ProcessData is used directly, and the thread is never started.
        ProcessData data = new ProcessData(new WaveThread());
        data.m_strDeviceTypeName = "CSC326";
        data.m_strDeviceName = "dev1";
        // triggered at 2026-03-01 00:00:00.010: its start, 40 ms before, is on the last of February
        data.m_datatime.iYear = 2026;
        data.m_datatime.iMonth = 3;
        data.m_datatime.iDay = 1;
        // Hour, minute and second are not set. 10 ms minus the 40 ms lead gives 23:59:59.970 on 28
        // February, yet the file still goes under 2026/3, the trigger's month.
        data.m_datatime.iMsel = 10;
        deviceStruct device = new deviceStruct();
        device.strRtuName = "DPU1";
        assertTrue(data.WriteComtradeCfgfile("20260301000000010", device));
        List<String> cfg = Files.readAllLines(new File(JRDBSet.ProjectPath,
                "Application/wave/COMTRADE/2026/3/DPU1/dev120260301000000010.cfg").toPath());
        // Entries 8 and 9 are the two time lines.
        assertEquals(Arrays.asList("28/02/2026,23:59:59.970000", "28/02/2026,23:59:59.970000"), cfg.subList(8, 10));
    }

    @Test
    public void recordOfA200DPDeviceKeepsTheLeadingZerosOfItsStartTime() throws Exception {
        JRDBSet.getInstance().attachAllDB();
        WaveThread thread = new WaveThread();
        // the record's frequency frame (PROFIBUSDP_UP_FREQ) triggered at 05:06:07.089
        thread.m_ProtocolDP.nLuBoInfo.tTime.iHour = 5;
        thread.m_ProtocolDP.nLuBoInfo.tTime.iMin = 6;
        thread.m_ProtocolDP.nLuBoInfo.tTime.iSecond = 7;
        thread.m_ProtocolDP.nLuBoInfo.tTime.iMsel = 89;
        thread.m_strDPEventTime = "20260304050607089";
        deviceStruct device = new deviceStruct();
        device.szdeviceName = "dev1";
        device.DPUType = 0xFD;
        device.strIOModelName = "CSC326.def";
        assertTrue(thread.m_ProtocolDP.m_DPProcessData.DPWriteComtradeCfgfile(device));
        List<String> cfg = Files.readAllLines(new File(JRDBSet.ProjectPath,
                "Application/wave/COMTRADE/dev120260304050607089.cfg").toPath());
        // the two time lines before ASCII, after their date
        int ascii = cfg.indexOf("ASCII");
        for (String line : cfg.subList(ascii - 2, ascii))
            assertEquals("05:06:07.049000", line.substring(line.indexOf(',') + 1));
    }

    @Test
    public void recordsOfTheFepStandInAreWrittenAsComtradeFiles() throws Exception {
        JRDBSet.getInstance().attachAllDB();
        String project = JRDBSet.ProjectPath;
        // the sample's device type CSC326 (config/DeviceTypeDef.ini, Application/wave/DEVICE) on a unit
        DBTable dpus = JRDBSet.getInstance().getTable(21, 2101), ios = JRDBSet.getInstance().getTable(21, 2102);
        // Unit RTU2 gets one device dev2 of type 30 at address 9, and both rows are removed again
        // in finally.
        Record_SCADA_DPU dpu = (Record_SCADA_DPU) dpus.create_record();
        dpu.set_dpuName("RTU2");
        dpu = (Record_SCADA_DPU) dpus.addRecord(dpu);
        Record_SCADA_IO io = (Record_SCADA_IO) ios.create_record();
        io.set_ioName("dev2");
        io.set_iDeviceType(30);
        io.set_lDPU(dpu.key());
        io.set_ioAddr(9);
        io = (Record_SCADA_IO) ios.addRecord(io);
        WaveFep fep = new WaveFep();
        assertTrue(fep.Register());
        WaveManage manager = new WaveManage();
        manager.initialize();
        final File dir = new File(project, "Application/wave/COMTRADE/2026/3/RTU2");
        try {
            // Waits up to 200 × 100 ms = 20 s for the second record's .dat. The first record's
            // files are read as well below.
            for (int i = 0; i < 200 && !new File(dir, "dev220260305102030500.dat").exists(); i++)
                Thread.sleep(100);
        } finally {
            manager.destroy();
            fep.exit();
            ios.removeRecord(io.key());
            dpus.removeRecord(dpu.key());
        }
        assertEquals(Arrays.asList("0 2026-03-04 05:06:07.089", "1 2026-03-05 10:20:30.500"),
                Files.readAllLines(new File(project, "Application/wave/INDEX/dev2.lst").toPath()));
        List<String> dat = Files.readAllLines(new File(dir, "dev220260304050607089.dat").toPath());
        // The first record holds 100 samples.
        assertEquals(100, dat.size());
        // sample 6 of a 1 A load at 50 Hz and 1000 samples/s: Ia = sin(90 deg), Ib = sin(-30 deg), in mA
        // (truncated); the breaker opens at sample 71
        assertEquals("6,6000,999,-500,0", dat.get(5));
        assertEquals("71,71000,0,0,1", dat.get(70));
        assertTrue(new File(dir, "dev220260305102030500.cfg").exists());
    }

    @Test
    public void confirmOfAnEmptyWaveFileIsAcceptedWithoutError() {
        WaveThread thread = new WaveThread();
        thread.m_Protocol.m_bCallData = true;
        // the device confirms a file of 0 bytes in 0 frames of 0 bytes
        byte[] confirm = new byte[37];
        confirm[8] = ProtocolCSC2K.CSC2KWAVE_UP_CONFIRMFILE;
        // 1 means the confirm was taken without error.
        assertEquals(1, thread.m_Protocol.ProcChooseData(confirm, confirm.length, 1, new deviceStruct()));
    }

    @Test
    public void startOfAProfibusDPRecordIsWrittenWithItsOwnTime() {
        WaveThread thread = new WaveThread();
        // start-wave reply of 2026-03-04 05:06:07.045, then one of 05:06:07.010
        byte[] reply = new byte[23];
        reply[11] = 2026 >> 8;
        reply[12] = (byte) 2026;
        reply[13] = 3;
        reply[14] = 4;
        reply[15] = 5;
        reply[16] = 6;
        reply[17] = 7045 >> 8;
        reply[18] = (byte) 7045;
        assertTrue(thread.m_ProtocolProfibusDP.PROFIBUSDP_UP_CALLSTARTWAVEPOINT(reply));
        // 07.045 less 40 ms is 07.005.
        assertEquals("04/03/2026,05:06:07.005000", thread.m_ProtocolProfibusDP.m_strStartWaveTimeFormat);
        reply[17] = 7010 >> 8;
        reply[18] = (byte) 7010;
        assertTrue(thread.m_ProtocolProfibusDP.PROFIBUSDP_UP_CALLSTARTWAVEPOINT(reply));
        // 07.010 less 40 ms crosses into the previous second: 06.970.
        assertEquals("04/03/2026,05:06:06.970000", thread.m_ProtocolProfibusDP.m_strStartWaveTimeFormat);
    }

    /**
     * A hang fails the test after 10 s instead of stalling the run.
     */
    @Test(timeout = 10000)
    public void shortMessageDoesNotHoldUpTheMessagesAfterIt() {
        MessageProcessor processor = new MessageProcessor(new WaveThread());
        try {
            // An 8-byte message may throw; it only must not block what follows.
            processor.processMessage(new byte[8]);
        } catch (RuntimeException dropped) {
            // the message server's loop drops it
        }
        // A full message after the short one must still be handled within the timeout.
        processor.processMessage(new Message().getBytes());
    }
}
