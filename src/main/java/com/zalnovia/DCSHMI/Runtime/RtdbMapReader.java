/*
 * Reads recent per-variable sample curves from the read-only memory-mapped file SF_Rtdb_2105 in
 * the project's mapfile folder. As read here, the file starts with three ints (entry count, an int
 * that must be 0, version). maxSlots id/slot pairs of 8 bytes follow, then maxSlots slots of a
 * 28-byte header plus valuesPerSlot floats. readCurveData caches the id-to-slot map until the
 * version changes, then rebuilds timestamps back from each slot's header time and returns the
 * samples sorted.
 */
package com.zalnovia.DCSHMI.Runtime;

import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.univers.interfaces.CurveData;

import java.io.RandomAccessFile;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;

public class RtdbMapReader {
    RandomAccessFile randomAccessFile = null;
    MappedByteBuffer mappedBuffer = null;
    FileChannel fileChannel = null;
    /**
     * Created lazily by an unsynchronized getInstance.
     */
    public static RtdbMapReader instance = null;
    int lastHeaderVersion = 0;
    HashMap slotIndexMap = null;
    int maxSlots = 0;
    /**
     * Used in every slot offset, so it must match the file layout; at 60, each slot is 28 + 240
     * bytes.
     */
    public static int valuesPerSlot = 60;
    //每个槽60个值
    public static int sampleIntervalMs = 1000;
    //1000表示1秒

    public static RtdbMapReader getInstance() {
        if (instance == null) {
            instance = new RtdbMapReader();
        }
        return instance;
    }

    private RtdbMapReader() {
        slotIndexMap = new HashMap();
        // maxSlots caps the header entry count and slot indexes, and marks where the slot area
        // begins.
        maxSlots = JRDBSet.getInstance().getTable(21, 2105).getMaxSize();
        // On any failure mappedBuffer stays null, and every readCurveData call returns null.
        try {
            randomAccessFile = new RandomAccessFile(JRDBSet.ProjectPath + "/mapfile/SF_Rtdb_" + 2105, "r");
            fileChannel = randomAccessFile.getChannel();
            // The mapping covers the file size at open time; later growth of the file is not
            // visible.
            mappedBuffer = fileChannel.map(FileChannel.MapMode.READ_ONLY, 0, fileChannel.size());
            mappedBuffer.order(ByteOrder.nativeOrder());
        }catch (Exception ex){
        }
    }

    /**
     * Synchronized because each call moves the shared buffer position and may rebuild
     * slotIndexMap.
     */
    public synchronized ArrayList readCurveData(int varId) {
        if (mappedBuffer == null) return null;
        ArrayList dataList = new ArrayList();
        byte[] headerHigh = new byte[8];
        byte[] slotHeader = new byte[28];//每个槽的Header结构是28字节
        byte[] slotValues = new byte[valuesPerSlot * 4];
        long lastTimeStamp = 0;
        Calendar cal = Calendar.getInstance();
        try {
            mappedBuffer.position(0);
            int headLen = mappedBuffer.getInt();
            // A non-zero second header int aborts the read.
            if (mappedBuffer.getInt() != 0) return null;
            int headerVersion = mappedBuffer.getInt();
            // Rejecting counts above maxSlots keeps the scan inside the id/slot entry area.
            if (headLen > maxSlots) return null;
            // 头部版本变化时重建变量ID到槽号的索引
            if (headerVersion != lastHeaderVersion || slotIndexMap.isEmpty()) {
                slotIndexMap.clear();
                for (int i = 0; i < headLen; i++) {
                    // Entry i sits at 12 + 8i; for example, entry 3 is at offset 36. Entries with
                    // id 0 or a negative slot are skipped.
                    int fileIndex = 12 + i * 8;
                    mappedBuffer.position(fileIndex);
                    int id = mappedBuffer.getInt();
                    int slot = mappedBuffer.getInt();
                    if (id != 0 && slot >= 0) {
                        slotIndexMap.put(id, slot);
                    }
                }
                lastHeaderVersion = headerVersion;
            }
            if (!slotIndexMap.containsKey(varId)) return null;
            int slotIndex = (Integer) slotIndexMap.get(varId);
            if (slotIndex >= 0 && slotIndex < maxSlots) {
                // For example, with maxSlots 100 and slot 2 the offset is 12 + 800 + 2 * 268 =
                // 1348.
                int slotHeaderOffset = 12 + maxSlots * 8 + slotIndex * (28 + valuesPerSlot * 4);
                mappedBuffer.position(slotHeaderOffset);
                int slotId = mappedBuffer.getInt();
                // A slot holding another id means the cached map no longer matches the file, so
                // null is returned.
                if (slotId != varId) return null;
                int slotSize = mappedBuffer.getInt();
                int writeIndex = mappedBuffer.getInt();
                // The date fields fill the rest of the 28-byte header; weekday is read only to
                // advance the position.
                short year=mappedBuffer.getShort();
                short month=mappedBuffer.getShort();
                short weekday=mappedBuffer.getShort();
                short day=mappedBuffer.getShort();
                short hour=mappedBuffer.getShort();
                short minute=mappedBuffer.getShort();
                short second=mappedBuffer.getShort();
                short millis=mappedBuffer.getShort();
                // month is stored 1-based while Calendar months are 0-based. ts is the time of the
                // newest sample.
                cal.set(year, month-1, day, hour, minute, second);
                cal.set(Calendar.MILLISECOND, millis);
                long ts=cal.getTimeInMillis();
                // With writeIndex 0, the slotSize values run oldest to newest; for slotSize 3 they
                // get ts-2000, ts-1000 and ts.
                if (writeIndex == 0) {
                    for(int k = 0; k < slotSize; ++k) {
                        float sv=mappedBuffer.getFloat();
                        dataList.add(new CurveData(ts - (slotSize - 1 - k) * sampleIntervalMs, sv));
                    }

                } else{
                    // 环形缓冲：writeIndex之前为最新的数据，之后为较旧的数据
                    for (int k = 0 ; k < valuesPerSlot; ++k) {
                        long finalTS = 0 ;
                        float sv = 0;
                        // For example, with writeIndex 10: k=9 gets ts and k=0 gets ts-9000, then
                        // k=10 gets ts-59000 and k=59 gets ts-10000.
                        if (k < writeIndex) {
                            sv = mappedBuffer.getFloat();
                            finalTS =ts - (writeIndex - 1 - k) * sampleIntervalMs;
                        } else {
                            sv = mappedBuffer.getFloat();
                            finalTS = ts - (valuesPerSlot + writeIndex - 1 - k) * sampleIntervalMs;
                        }
                        dataList.add(new CurveData(finalTS, sv));
                    }
                }
            }
        } catch (Exception e) {
            // Any read error yields null rather than a partial list.
            return null;
        }
        // The samples come back in CurveData's own ordering rather than the ring buffer's storage
        // order.
        Collections.sort(dataList);
        return dataList;
    }


}
