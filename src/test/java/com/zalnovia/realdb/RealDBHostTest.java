package com.zalnovia.realdb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalnovia.realdb.record.Record_SCADA_Analog;
import com.zalnovia.realdb.record.Record_SCADA_DPU;
import com.zalnovia.realdb.record.Record_SCADA_Digit;
import com.zalnovia.realdb.record.TableRecord;
import com.zalnovia.toolkits.utils.SysProperty;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The real-time database of the sample project (GS_HOME = target/gshome, a copy of gshome/ made
 * by the build) through JRDBSet, RDBTools and MessageServer, on the RealDBJNI stand-in.
 */
public class RealDBHostTest {

    private static final Charset GBK = Charset.forName("GBK");

    @BeforeClass
    public static void freshProject() throws Exception {
        String home = System.getenv("GS_HOME");
        assertNotNull("GS_HOME must name a copy of the sample GS_HOME", home);
        File project = new File(home, "project/demo");
        // map files are made anew from the table definitions at attach
        for (File f : new File(project, "mapfile").listFiles())
            if (f.getName().startsWith("SF_Rtdb_") || f.getName().equals("realdb.state"))
                f.delete();
        // network configuration: the sample's one node is this machine
        File nodes = new File(project, "support/Rtdb_Data_Txt/SYSTEM_tabNetNode.txt");
        String text = new String(Files.readAllBytes(nodes.toPath()), GBK);
        // Only the first line that starts with node id 1 gets its second field set to this host,
        // so the sample's one node becomes this machine.
        text = text.replaceFirst("(?m)^1,[^,]*,", "1," + SysProperty.getHostname() + ",");
        Files.write(nodes.toPath(), text.getBytes(GBK));

        // as rtdbeditor/Editer.main starts: attach first, the server comes up on the way
        JRDBSet.getInstance().attachAllDB();
    }

    @Test
    public void attachAllDBAttachesTheSampleDatabases() {
        JRDBSet set = JRDBSet.getInstance();
        // The sample project has four databases, and SCADA has id 21.
        assertEquals(4, set.getDBCount());
        assertEquals("SCADA", set.getDBByID(21).getName());
        assertNotNull(set.getTable(1, 101));
        DBTable analog = set.getTable(21, 2105);
        assertEquals(3, analog.getRecordCount());
        Record_SCADA_Analog a = (Record_SCADA_Analog) analog.findByKey(0x01000002);
        assertEquals("Unit1 voltage", a.get_strName());
        assertEquals(10.5f, a.get_fVal(), 0f);
        assertEquals("kV", a.get_strUnit());
    }

    @Test
    public void everyMappedTableHasTheRecordSizeOfItsRecordClass() {
        JRDBSet set = JRDBSet.getInstance();
        for (int i = 0; i < set.getDBCount(); i++) {
            Database db = set.getDBByIndex(i);
            for (TableInfo info : db.getHeadDBInfo().getTables()) {
                DBTable table = db.findByTableID(info.tableId);
                // The mapped size of a table must equal its record size times its maximum record
                // count, or records would overlap or run past the table's end.
                assertEquals(db.getName() + "_" + info.getTableName(),
                        table.create_record().size() * info.maxRecordCount, info.tableSize);
            }
        }
    }

    @Test
    public void loginSetsTheUserAndTheNodeRightsAndLogoutClearsThem() {
        RDBTools tools = RDBTools.getInstance();
        tools.Login(1, 0);
        assertEquals("admin", tools.GetCurrentUserName());
        assertEquals(1, tools.GetCurrentUserID());
        assertEquals(1, tools.getThisNode().get_uLoginUserID());
        // Logging in also sets the login user on this node's record, and the rights come from that
        // user.
        assertTrue(tools.CheckRights(RightDefine.RIGHT_SYS_CONFIG));

        tools.Logout();
        assertEquals("", tools.GetCurrentUserName());
        assertEquals(0, tools.GetCurrentUserID());
        assertFalse(tools.CheckRights(RightDefine.RIGHT_SYS_CONFIG));
    }

    @Test
    public void controlStateNeedsTheLicenceDongle() {
        RDBTools tools = RDBTools.getInstance();
        // Without the licence dongle, RTDB_CONTROL is refused and the state stays at 2.
        tools.SetSystemState(2);
        tools.SetSystemState(RDBTools.RTDB_CONTROL);
        assertEquals(2, tools.GetSystemState());
    }

    static class Receiver extends MessageServer {
        final BlockingQueue<byte[]> got = new LinkedBlockingQueue<byte[]>();

        Receiver(int appType) {
            super(appType);
        }

        /**
         * Synchronized because the anonymous subclasses below call exit() from inside it.
         */
        @Override
        public synchronized void processMessage(byte[] m) {
            // A copy is queued, so anything that later writes into m cannot change what the test
            // reads.
            got.add(m.clone());
        }
    }

    @Test
    public void aMessageReachesTheRegistrationOfItsProcessType() throws Exception {
        Receiver alarm = new Receiver(ProcessDefine.pt_ALARM);
        Receiver graph = new Receiver(ProcessDefine.pt_GRAPH);
        assertTrue(alarm.Register());
        assertTrue(graph.Register());
        try {
            Message m = new Message();
            m.m_iProcessType = ProcessDefine.pt_ALARM;
            m.m_iMsgType = MessageDefine.mes_Alarm_Acknowleged;
            m.m_iMsgSize = 4;
            m.m_bMes[0] = 7;
            // The sender is the graph registration, but the message goes by m_iProcessType to the
            // alarm registration only.
            graph.sendMessage(m);

            byte[] got = alarm.got.poll(5, TimeUnit.SECONDS);
            assertNotNull(got);
            Message in = new Message(got);
            assertEquals(MessageDefine.mes_Alarm_Acknowleged, in.m_iMsgType);
            assertEquals(7, in.m_bMes[0]);
            // The sender must not get its own message back; 200 ms is enough to show that nothing
            // comes.
            assertNull(graph.got.poll(200, TimeUnit.MILLISECONDS));
        } finally {
            alarm.exit();
            graph.exit();
        }
    }

    @Test
    public void recordsAddedChangedAndRemovedThroughTheServerAreInTheMap() throws Exception {
        DBTable digit = JRDBSet.getInstance().getTable(21, 2106);
        int before = digit.getRecordCount();
        Record_SCADA_Digit n = (Record_SCADA_Digit) digit.create_record();
        n.set_strName("Breaker 103");
        n.set_iVal(1);
        // a point of unit 1, kind 1 (digital) without a key gets the next key of its unit and kind
        n.set_lDPUID(1);
        n.set_iNoInDPU(1);
        Record_SCADA_Digit added = (Record_SCADA_Digit) digit.addRecord(n);
        assertNotNull(added);
        int key = added.key();
        // 0x01010004 is 16842756 in decimal, and that is how the saved text below writes this key.
        assertEquals(0x01010004, key);

        // the table header in the map now counts the new record
        assertTrue(digit.syncFromMap());
        assertEquals(before + 1, digit.getRecordCount());
        assertEquals("Breaker 103", ((Record_SCADA_Digit) digit.findByKey(key)).get_strName());

        added.set_iVal(0);
        assertTrue(digit.broadcast(added));
        // After a broadcast the record has no dirty fields left.
        assertArrayEquals(new int[0], added.getDirty());

        File saved = new File(JRDBSet.ProjectPath, "support/Rtdb_Data_Txt/SCADA_tabDigit.txt");
        // The sample bytes are kept so the file can be written back after SaveData.
        byte[] sample = Files.readAllBytes(saved.toPath());
        assertTrue(RDBTools.getInstance().SaveData(21, 2106));
        String text = new String(Files.readAllBytes(saved.toPath()), GBK);
        // the sample's tables are shared with the test classes after this one
        Files.write(saved.toPath(), sample);
        // The saved line starts with the key in decimal, followed by the name.
        assertTrue(text.contains("\n16842756,0,,Breaker 103,,0,"));

        assertTrue(digit.removeRecord(key));
        // The header is re-read so the count and key lookup reflect the removal.
        assertTrue(digit.syncFromMap());
        assertEquals(before, digit.getRecordCount());
        assertNull(digit.findByKey(key));
    }

    @Test
    public void aUnitWhoseKeyIsChangedInPlaceIsFoundAgainAfterTheNextAppend() {
        // as the SCD import makes a unit: append, then set the IED's id as the unit's key
        DBTable dpu = JRDBSet.getInstance().getTable(21, 2101);
        // This record's key is changed in place after the append, the way an import sets it.
        TableRecord first = dpu.addRecord(dpu.create_record());
        ((Record_SCADA_DPU) first).set_ID32(9);
        assertNotNull(dpu.addRecord(dpu.create_record()));
        // The unit keyed 9 must still be found after the next append, and the record appended
        // after it is found by key 1.
        assertNotNull(dpu.findByKey(9));
        assertNotNull(dpu.findByKey(1));
        // Records must stay in strictly ascending key order, so a lookup by key still finds them.
        for (int i = 1; i < dpu.getRecordCount(); i++)
            assertTrue(dpu.getRecord(i - 1).key() < dpu.getRecord(i).key());
    }

    /** body of an alarm message as alarm/AlarmMessageHandler reads it: class, category, type, time, unit, point, text */
    private static java.nio.ByteBuffer alarmBody(byte[] got) {
        Message in = new Message(got);
        // Alarms reach the alarm process as message type 73.
        assertEquals(73, in.m_iMsgType);
        // The message fields are read in native byte order.
        return java.nio.ByteBuffer.wrap(in.m_bMes).order(java.nio.ByteOrder.nativeOrder());
    }

    @Test
    public void aValuePastItsLimitOrAChangedStateRaisesAnAlarm() throws Exception {
        Receiver alarm = new Receiver(ProcessDefine.pt_ALARM);
        assertTrue(alarm.Register());
        try {
            DBTable analog = JRDBSet.getInstance().getTable(21, 2105), digit = JRDBSet.getInstance().getTable(21, 2106);
            Record_SCADA_Analog voltage = (Record_SCADA_Analog) analog.findByKey(0x01000002);
            // 13 is past this point's upper limit, so one alarm is expected.
            voltage.set_fVal(13f);
            assertTrue(analog.broadcast(voltage));
            java.nio.ByteBuffer b = alarmBody(alarm.got.poll(5, TimeUnit.SECONDS));
            assertEquals(1, b.getInt(4));
            assertEquals(11, b.getInt(8));
            // The unit is at offset 28, the point key at 32, and the text takes 200 GBK bytes from
            // offset 36, trimmed of padding.
            assertEquals(1, b.getInt(28));
            assertEquals(0x01000002, b.getInt(32));
            assertEquals("Unit1 voltage 越上限 13", new String(b.array(), 36, 200, GBK).trim());

            Record_SCADA_Digit breaker = (Record_SCADA_Digit) digit.findByKey(0x01010002);
            // The state change also counts as a close, so the close count becomes 1.
            breaker.set_iVal(1);
            assertTrue(digit.broadcast(breaker));
            b = alarmBody(alarm.got.poll(5, TimeUnit.SECONDS));
            assertEquals(2, b.getInt(4));
            // Only the low 16 bits of this field are compared.
            assertEquals(42, b.getInt(8) & 0xffff);
            assertEquals(0x01010002, b.getInt(32));
            assertEquals(1, breaker.get_iCloseSum());
        } finally {
            alarm.exit();
        }
    }

    @Test
    public void aSystemAlarmLongerThanItsBodyKeepsTheTextThatFits() throws Exception {
        Receiver alarm = new Receiver(ProcessDefine.pt_ALARM);
        assertTrue(alarm.Register());
        try {
            StringBuilder text = new StringBuilder();
            // The loop builds 120 characters, which is 240 GBK bytes. The 200-byte body keeps only
            // the first 100 characters.
            for (int i = 0; i < 30; i++)
                text.append("通道中断");
            RDBTools.getInstance().SystemAlarm(1, text.toString(), 11);
            java.nio.ByteBuffer b = alarmBody(alarm.got.poll(5, TimeUnit.SECONDS));
            assertEquals(text.substring(0, 100), new String(b.array(), 36, 200, GBK).trim());
        } finally {
            alarm.exit();
        }
    }

    private static void sendToAlarm() {
        Message m = new Message();
        m.m_iProcessType = ProcessDefine.pt_ALARM;
        m.m_iMsgType = MessageDefine.mes_Alarm_Acknowleged;
        RDBTools.getInstance().SendMessage(m.getBytes(), 0);
    }

    /** exit from another thread, after the polling thread died, and from the polling thread (as AlarmMessageHandler on message 24) */
    @Test(timeout = 30000)
    public void exitEndsThePollingThreadBeforeItUnregisters() throws Exception {
        Receiver alarm = new Receiver(ProcessDefine.pt_ALARM);
        assertTrue(alarm.Register());
        alarm.exit();
        // exit() returns only after the polling thread has ended.
        assertFalse(alarm.isAlive());

        Receiver dying = new Receiver(ProcessDefine.pt_ALARM) {
            @Override
            public synchronized void processMessage(byte[] m) {
                // The error kills the polling thread, and the exit() call made later must still
                // return.
                throw new AssertionError("the polling thread ends");
            }
        };
        assertTrue(dying.Register());
        sendToAlarm();
        dying.join(5000);
        assertFalse(dying.isAlive());
        dying.exit();

        Receiver stopping = new Receiver(ProcessDefine.pt_ALARM) {
            @Override
            public synchronized void processMessage(byte[] m) {
                // exit() is called on the polling thread itself, so it must not wait for itself.
                // The message is still queued after it.
                exit();
                got.add(m.clone());
            }
        };
        assertTrue(stopping.Register());
        sendToAlarm();
        assertNotNull(stopping.got.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void analogsAreSampledByTheirSavePeriodWithTheirDayStatistics() throws Exception {
        Record_SCADA_Analog power = (Record_SCADA_Analog) JRDBSet.getInstance().getTable(21, 2105).findByKey(0x01000001);
        // With a save period of 1, sampling happens well within the 2.5 s sleep below.
        power.set_iSavePeriod(1);
        Thread.sleep(2500);
        // The value stays at 12.5 the whole day, so both the day maximum and the average are 12.5.
        assertEquals(12.5f, power.get_fDayMaxV(), 0f);
        assertEquals(12.5f, power.get_fDayAveV(), 0f);
        // the history map file that hisjava/history/HistoryFileThread reads
        java.nio.ByteBuffer his = java.nio.ByteBuffer.wrap(Files.readAllBytes(new File(JRDBSet.mapPath, "SF_Rtdb_2105000").toPath()))
                .order(java.nio.ByteOrder.nativeOrder());
        // The first 40 bytes hold the host name, and the int at offset 40 holds the entry count.
        assertTrue(new String(his.array(), 0, 40, GBK).trim().equalsIgnoreCase(SysProperty.getHostname()));
        boolean found = false;
        for (int i = 0; i < his.getInt(40); i++)
            found |= his.getInt(48 + 16 * i) == 0x01000001 && his.getFloat(48 + 16 * i + 12) == 12.5f;
        assertTrue(found);
    }
}
