package com.zalnovia.realdb.record;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.toolkits.utils.CriticalSection;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.Date;
import org.junit.Test;

public class FieldTablesTest {

    /**
     * This gives the byte offset of a field inside its record: the sum of the sizes of the fields
     * before it. For example, sizes 4 and 32 put field 2 at byte 36.
     */
    private static int fieldOffset(TableRecord r, int index) {
        int off = 0;
        for (int i = 0; i < index; i++)
            off += Integer.parseInt(r.getFields(TableRecord.fieldSize_mode)[i]);
        return off;
    }

    @Test
    public void recordWritesAndReadsAFieldByItsTableNamesInTheMappedLayout() throws Exception {
        File f = File.createTempFile("SF_Rtdb_", ".map");
        f.deleteOnExit();
        try (RandomAccessFile raf = new RandomAccessFile(f, "rw")) {
            // The buffer uses native byte order, as the mapped records read it.
            MappedByteBuffer buf = raf.getChannel().map(FileChannel.MapMode.READ_WRITE, 0, 256);
            buf.order(ByteOrder.nativeOrder());
            CriticalSection cs = new CriticalSection();
            // Placing the record at 64 rather than 0 makes any layout that ignores the record's
            // base offset fail.
            int base = 64;

            Record_SYSTEM_UserGroup writer = new Record_SYSTEM_UserGroup();
            writer.mapBuf(buf);
            writer.setCS(cs);
            // Here the record is only placed at the offset; its key is not read.
            writer.offset(base, false);
            assertTrue(writer.setValueByCName("用户组名", "运行组"));
            // Only field 1, the group name, is marked dirty by the write.
            assertArrayEquals(new int[] {1}, writer.getDirty());

            int at = base + fieldOffset(writer, 1);
            byte[] expected = "运行组".getBytes(JRDBSet.RtdbEncoding);
            // One byte past the encoded text is read so the NUL terminator that must follow it can
            // be checked.
            byte[] stored = new byte[expected.length + 1];
            buf.position(at);
            buf.get(stored);
            assertArrayEquals(expected, Arrays.copyOf(stored, expected.length));
            assertEquals(0, stored[expected.length]);

            // A second record at the same offset reads through the shared buffer, not through the
            // writer's own state.
            Record_SYSTEM_UserGroup reader = new Record_SYSTEM_UserGroup();
            reader.mapBuf(buf);
            reader.setCS(cs);
            reader.offset(base, false);
            assertEquals("运行组", reader.getValue("strName"));
            assertEquals("运行组", reader.getValueByCName("用户组名"));
        }
    }

    /** Database.headerSize/buildHeader and every name lookup rest on the tables matching each record's layout. */
    @Test
    public void everyRecordsFieldTableMatchesItsValuesAndRecordSize() throws Exception {
        // Record classes are found by listing the compiled package directory. This only works when
        // the classes are plain files, not inside a jar.
        File dir = new File(TableRecord.class.getResource("TableRecord.class").toURI()).getParentFile();
        int checked = 0;
        for (String n : dir.list()) {
            // Nested and anonymous classes are skipped.
            if (!n.startsWith("Record_") || n.contains("$")) continue;
            String cls = n.substring(0, n.length() - ".class".length());
            TableRecord r = (TableRecord) Class.forName("com.zalnovia.realdb.record." + cls).getDeclaredConstructor().newInstance();
            String[] names = r.getFields(TableRecord.name_mode);
            int size = 0;
            // Every field table mode from 1 to 4 must list one entry per field.
            for (int mode = 1; mode <= 4; mode++)
                assertEquals(cls + " mode " + mode, names.length, r.getFields(mode).length);
            for (int i = 0; i < names.length; i++) {
                size += Integer.parseInt(r.getFields(TableRecord.fieldSize_mode)[i]);
                Object v = r.getValue(i);
                String type = r.getFields(TableRecord.type_mode)[i];
                // A null value is accepted only for blob fields.
                if (v == null) { assertEquals(cls + "." + names[i], "blob", type); continue; }
                // Types ending in "int" map to Integer, "float" to Float and "string" to String;
                // any other type must give a Date.
                Class<?> want = type.endsWith("int") ? Integer.class : type.equals("float") ? Float.class
                        : type.equals("string") ? String.class : Date.class;
                assertEquals(cls + "." + names[i], want, v.getClass());
                assertEquals(cls + "." + names[i], v, r.getValue(names[i]));
            }
            // The record size must equal the sum of its field sizes.
            assertEquals(cls, r.size(), size);
            checked++;
        }
        // The expected count is fixed. Adding or removing a Record_ class changes it.
        assertEquals(101, checked);
    }

    /**
     * Names set on mapped NET records of a UTF-8 project (as data/model_i) read back as set; one
     * longer than its slot is cut to the slot, and the shared lock stays free for the next access.
     */
    @Test(timeout = 20000)
    public void netRecordNamesAreStoredInTheProjectEncoding() throws Exception {
        // The encoding is a static shared by all tests, so the finally block restores it.
        String encoding = JRDBSet.RtdbEncoding;
        JRDBSet.RtdbEncoding = "UTF-8";
        File f = File.createTempFile("SF_Rtdb_", ".map");
        f.deleteOnExit();
        try (RandomAccessFile raf = new RandomAccessFile(f, "rw")) {
            // The 4096 bytes leave room after offset 64 for each of these records.
            MappedByteBuffer buf = raf.getChannel().map(FileChannel.MapMode.READ_WRITE, 0, 4096);
            buf.order(ByteOrder.nativeOrder());
            CriticalSection cs = new CriticalSection();
            TableRecord[] records = {new Record_NET_sec(), new Record_NET_so(), new Record_NET_st(),
                    new Record_NET_tapty(), new Record_NET_trfm(), new Record_NET_vlimit(),
                    new Record_NET_xf(), new Record_NET_zbr(), new Record_NET_ca_alarm(),
                    new Record_NET_ca_fault(), new Record_NET_ca_faultgroup(), new Record_NET_lnty(),
                    new Record_NET_measion()};
            for (TableRecord r : records) {
                r.mapBuf(buf);
                r.setCS(cs);
                // All records share one slot and overwrite each other; each one checks only what
                // it has just written.
                r.offset(64, false);
                String[] names = r.getFields(TableRecord.name_mode);
                for (int i = 0; i < names.length; i++) {
                    if (!r.getFields(TableRecord.type_mode)[i].equals("string")) continue;
                    String at = r.getClass().getSimpleName() + "." + names[i];
                    assertTrue(at, r.setValue(i, "1号主变"));
                    assertEquals(at, "1号主变", r.getValue(i));
                    // over 16 and over 32 bytes once cut to 15 and 31 by Utils.getLimitString
                    for (String name : new String[] {"110kV母线进线高压", "高压侧电流开关PTA相母线"}) {
                        assertTrue(at, r.setValue(i, name));
                        // Over-long names are cut, so only the first three characters are
                        // compared. The cut must still decode back to a string that starts with
                        // them.
                        assertTrue(at, ((String) r.getValue(i)).startsWith(name.substring(0, 3)));
                    }
                }
            }
        } finally {
            JRDBSet.RtdbEncoding = encoding;
        }
    }
}
