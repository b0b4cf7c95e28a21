package com.zalnovia.realdb.record;

import static org.junit.Assert.assertEquals;

import com.zalnovia.toolkits.utils.CriticalSection;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import org.junit.Test;

/** Copies of a mapped record (as DBTable.sort/setRecord places it: offset without key read) keep the slot's id. */
public class RelationRecordKeyTest {

    /**
     * This places a record in the buffer with the shared lock, without reading its key, the way a
     * record sorted or copied into a slot is placed.
     */
    private static <T extends TableRecord> T mapped(T r, MappedByteBuffer buf, CriticalSection cs, int at) {
        r.mapBuf(buf);
        r.setCS(cs);
        r.offset(at, false);
        return r;
    }

    /**
     * The mapping stays valid after the file and channel are closed by try-with-resources.
     */
    private static MappedByteBuffer map() throws Exception {
        File f = File.createTempFile("NET_rel_", ".map");
        f.deleteOnExit();
        try (RandomAccessFile raf = new RandomAccessFile(f, "rw")) {
            // The 256 bytes hold the slots at 64, 128 and 192.
            MappedByteBuffer buf = raf.getChannel().map(FileChannel.MapMode.READ_WRITE, 0, 256);
            buf.order(ByteOrder.nativeOrder());
            return buf;
        }
    }

    @Test
    public void cloneOfAMappedKvcbCarriesTheSlotsKey() throws Exception {
        MappedByteBuffer buf = map();
        CriticalSection cs = new CriticalSection();
        Record_NET_r_kvcb writer = mapped(new Record_NET_r_kvcb(), buf, cs, 64);
        writer.set_ID32(7);
        writer.set_cbptr(3);

        // The clone source never read its key, so an ID32 of 7 can only come from the slot.
        Record_NET_r_kvcb copy = (Record_NET_r_kvcb) mapped(new Record_NET_r_kvcb(), buf, cs, 64).clone();
        assertEquals(3, copy.get_cbptr());
        assertEquals(7, copy.get_ID32());
    }

    @Test
    public void setRecordWithUpdateIdTakesTheMappedSourcesId() throws Exception {
        MappedByteBuffer buf = map();
        CriticalSection cs = new CriticalSection();
        // Records of different types sit in separate slots, so each setRecord below reads its own
        // id.
        mapped(new Record_NET_r_kvcp(), buf, cs, 64).set_ID32(9);
        mapped(new Record_NET_r_kvfd(), buf, cs, 128).set_ID32(11);

        Record_NET_r_kvcp cp = new Record_NET_r_kvcp();
        cp.setRecord(mapped(new Record_NET_r_kvcp(), buf, cs, 64), true);
        assertEquals(9, cp.get_ID32());

        Record_NET_r_kvfd fd = new Record_NET_r_kvfd();
        fd.setRecord(mapped(new Record_NET_r_kvfd(), buf, cs, 128), true);
        assertEquals(11, fd.get_ID32());

        Record_TOPO_global topo = mapped(new Record_TOPO_global(), buf, cs, 192);
        topo.set_dvlink(5);
        // The id is written through a second record after topo was placed. setRecord must
        // therefore take 42 from the slot, not from topo's state.
        mapped(new Record_TOPO_global(), buf, cs, 192).set_ID32(42);
        Record_TOPO_global global = new Record_TOPO_global();
        global.setRecord(topo, true);
        assertEquals(42, global.key());
        assertEquals(5, global.get_dvlink());
    }
}
