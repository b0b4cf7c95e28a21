package com.zalnovia.realdb.record;

import static org.junit.Assert.assertEquals;

import com.zalnovia.toolkits.utils.CriticalSection;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import org.junit.Test;

public class TopoGlobalRecordTest {

    /** DBTable.copyWithDefaults copies a record with setRecord(source, true); the key must be the slot's, not a stale cache. */
    @Test
    public void setRecordWithKeyTakesTheKeyFromTheSourcesSlot() throws Exception {
        File f = File.createTempFile("SF_Rtdb_", ".map");
        f.deleteOnExit();
        try (RandomAccessFile raf = new RandomAccessFile(f, "rw")) {
            MappedByteBuffer buf = raf.getChannel().map(FileChannel.MapMode.READ_WRITE, 0, 64);
            buf.order(ByteOrder.nativeOrder());
            CriticalSection cs = new CriticalSection();
            int base = 16;

            Record_TOPO_global source = new Record_TOPO_global();
            source.mapBuf(buf);
            source.setCS(cs);
            source.offset(base, true);
            source.set_dvlink(5);

            Record_TOPO_global writer = new Record_TOPO_global();
            writer.mapBuf(buf);
            writer.setCS(cs);
            writer.offset(base, false);
            writer.set_ID32(42);

            Record_TOPO_global copy = new Record_TOPO_global();
            copy.setRecord(source, true);
            assertEquals(42, copy.key());
            assertEquals(5, copy.get_dvlink());
        }
    }
}
