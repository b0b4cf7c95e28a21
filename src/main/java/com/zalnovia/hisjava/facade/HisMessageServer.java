/*
 * Receives raw messages from the real-time message layer, decodes each by its type, and passes the
 * result to the history stores. Alarm messages (73) become ItemDetails, resolved against the
 * alarm-class, DPU, analog, digit and relay tables, and go to DataCache. Packed-time status
 * samples (626) go to DataCache, and analog values (627) go to AnalogHistoryCache or DataCache.
 * Recall requests (800) go to PdrManager and log records (209) go to Log. Most handlers act only
 * when isActiveServer is true, and nothing is handled until Starter.bInitialized. loadConfig
 * should run before alarms arrive, because the alarm-class fallback reads globalRecord.
 */
package com.zalnovia.hisjava.facade;

import com.zalnovia.dpu.DPUManager;
import com.zalnovia.gsrun.GlobalRunner;
import com.zalnovia.hisjava.Starter;
import com.zalnovia.hisjava.cache.KeyedSample;
import com.zalnovia.hisjava.cache.TimedSample;
import com.zalnovia.hisjava.cache2.DataCache;
import com.zalnovia.hisjava.structure.ItemDetails;
import com.zalnovia.hisjava.trend.AnalogHistoryCache;
import com.zalnovia.pdr.PdrManager;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.Message;
import com.zalnovia.realdb.MessageServer;
import com.zalnovia.realdb.logsystem.Log;
import com.zalnovia.realdb.record.Record_SCADA_AlarmClass;
import com.zalnovia.realdb.record.Record_SCADA_Analog;
import com.zalnovia.realdb.record.Record_SCADA_DPU;
import com.zalnovia.realdb.record.Record_SCADA_Digit;
import com.zalnovia.realdb.record.Record_SCADA_Global;
import com.zalnovia.realdb.record.Record_SCADA_IO;
import com.zalnovia.realdb.record.Record_SCADA_Relay;
import com.zalnovia.realdb.record.TableRecord;
import com.zalnovia.system.Global;
import com.zalnovia.toolkits.doubledb.DBFactory;
import com.zalnovia.toolkits.utils.RM;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

public class HisMessageServer extends MessageServer {
    /**
     * Scratch state shared by every message case and reassigned for each message. processMessage
     * is synchronized, so calls on one instance do not interleave over these fields.
     */
    private ByteBuffer buffer = null;
    private byte[] payload = null;
    /**
     * Static, so every instance shares it. The alarm case clears it before setting fields, so
     * nothing from an earlier message carries over.
     */
    private static Calendar calendar = Calendar.getInstance();
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
    private TableRecord currentRecord = null;
    public PdrManager pdrManager = null;
    private DBTable ioTable = null;
    /**
     * Maps an IntPairKey of DPU number and IO number to the IO record key. Only findIoKey fills
     * and refreshes it.
     */
    HashMap pointCache = new HashMap();


    /**
     * Set by loadConfig. When true, alarms whose count has bit 0x40000 are dropped instead of
     * being stored with lineNumber 8388608.
     */
    boolean flushMode = false;
    Record_SCADA_Global globalRecord = null;
    Record_SCADA_DPU dpuRecord = null;
    Record_SCADA_IO ioRecord = null;
    /**
     * Last DPU type read by the alarm case. It has meaning only within that case.
     */
    int dpuType = 0;

    public HisMessageServer() {
        super(2);
        // findIoKey searches this IO table and rebuilds its cache from it.
        ioTable = JRDBSet.getInstance().getTable(21, 2102);

    }

    public void loadConfig() {
        // A missing PDR setting defaults to 1, so the PDR manager is created unless the
        // configuration turns it off. Case 800 ignores recall requests while it is null.
        int nPDR = Global.getInstance().realDBConfig.getValueInt(2, "PDR", 1);
        if (nPDR == 1) {
            pdrManager = new PdrManager(true);
            // Old PDR files are cleared before the timer starts.
            pdrManager.clearPdrFiles();
            pdrManager.startTimer();
        }
        // FlushMode also defaults to 1, which means on.
        flushMode = Global.getInstance().realDBConfig.getValueInt(16, "FlushMode", 1) == 1;


        // globalRecord stays null if record 0 is absent. The alarm case needs it when an alarm
        // code has no class, and a null there surfaces as an exception caught in processMessage.
        TableRecord globalRec = JRDBSet.getInstance().getTable(21, 2123).getRecord(0);
        if (globalRec != null) {
            globalRecord = (Record_SCADA_Global) globalRec;
        }
    }

    /**
     * Returns the IO key for a DPU number and IO number, or -1 when the inputs are out of range or
     * no IO record matches.
     */
    public int findIoKey(int dpuno, int iPoint) {
        if (dpuno <= 0) return -1;
        if (iPoint < 0) return -1;
        IntPairKey intPairkey = new IntPairKey(dpuno, iPoint);
        boolean bFind = false;
        int iReturn = -1;
        if (pointCache.containsKey(intPairkey) == true) {
            int tempLong = (Integer) pointCache.get(intPairkey);
            // A cached key is used only if ioTable still holds it, so a deleted IO record forces a
            // rebuild.
            if (ioTable.findByKey(tempLong) != null) {
                bFind = true;
                iReturn = tempLong;
            }
        }
        if (bFind == false) {
            // cached key missing or stale: rebuild the (DPU, IO number) -> IO key map
            pointCache.clear();

            // Every IO record is re-added. If two records share a DPU and IO number, the later one
            // in the table wins. Example: a record with DPU 3, number 5 and key 42 makes
            // findIoKey(3, 5) return 42.
            TableRecord[] records = ioTable.getRecord();
            for (int i = 0; i < records.length; i++) {
                Record_SCADA_IO node = (Record_SCADA_IO) records[i];
                IntPairKey key = new IntPairKey(node.get_lDPU(), node.get_iNo());
                pointCache.put(key, node.key());
            }
        }
        // This second lookup covers both the fresh rebuild and a pair that is still missing, which
        // returns -1. Each miss rebuilds the whole map again.
        if (pointCache.containsKey(intPairkey) == true)
            iReturn = (Integer) pointCache.get(intPairkey);
        return iReturn;
    }


    @Override
    public synchronized void processMessage(byte[] msg) {
        // Messages that arrive before startup finishes are discarded, not queued.
        if (Starter.bInitialized == false) {
            return;
        }

        try {
            Message mes = msgReceive.getMessage(msg);
            switch (mes.m_iMsgType) {
                case 73:
                {
                    if (isActiveServer() == false) break;
                    int nMsgID = mes.m_uMsgID;
                    buffer = ByteBuffer.wrap(mes.m_bMes);
                    // A flag of 1 means the sender used the opposite byte order to this machine,
                    // so the buffer reads in the non-native order; otherwise native order is used.
                    // Every binary case repeats this block.
                    if (mes.m_bBodyNeedChange == 1) {

                        if (ByteOrder.nativeOrder().equals(ByteOrder.BIG_ENDIAN)) {
                            buffer.order(ByteOrder.LITTLE_ENDIAN);
                        } else {
                            buffer.order(ByteOrder.BIG_ENDIAN);
                        }
                    } else {
                        buffer.order(ByteOrder.nativeOrder());
                    }
                    buffer.position(0);

                    // Alarm body: alarm code, sequence and count as ints, eight shorts of date and
                    // time, flags and state as ints, then 200 bytes of text, 236 bytes in all.
                    int alarmCode = buffer.getInt();


                    // The alarm class is looked up in extraTable, keyed by the alarm code.
                    currentRecord = DailyStatsManager.getInstance().extraTable.findByKey(alarmCode);
                    int iRecID = 0;
                    int iAlarmFlag = 0;
                    if (currentRecord != null) {
                        Record_SCADA_AlarmClass alarmRecord = (Record_SCADA_AlarmClass) currentRecord;
                        iRecID = alarmRecord.get_ID32();
                        iAlarmFlag = alarmRecord.get_iFlag();
                    } else {
                        // fall back to the system alarm class
                        int iClassID = globalRecord.get_iSysAlarmClass();
                        currentRecord = DailyStatsManager.getInstance().extraTable.findByKey(iClassID);
                        if (currentRecord != null) {
                            Record_SCADA_AlarmClass alarmRecord = (Record_SCADA_AlarmClass) currentRecord;
                            iRecID = alarmRecord.get_ID32();
                            iAlarmFlag = alarmRecord.get_iFlag();

                        } else {
                            // With no class at all, flag 5 still has bit 0x04 set, so such alarms
                            // are stored under ID 1000000.
                            iRecID = 1000000;
                            iAlarmFlag = 5;
                        }
                    }
                    // Alarms whose class flag lacks bit 0x04 are not stored. For example, flag 3
                    // ends here.
                    if ((iAlarmFlag & 0x04) == 0) {
                        break;
                    }

                    ItemDetails itemDetail = new ItemDetails();
                    itemDetail.type = nMsgID;
                    itemDetail.ownerId = iRecID;

                    itemDetail.sequence = buffer.getInt();
                    itemDetail.count = buffer.getInt();
                    short nYear = buffer.getShort();
                    short nMonth = buffer.getShort();
                    buffer.getShort(); // day of week, unused
                    short nDay = buffer.getShort();
                    short nHour = buffer.getShort();
                    short nMinute = buffer.getShort();
                    short nSecond = buffer.getShort();
                    short nMilliseconds = buffer.getShort();
                    // The message month is 1-based while Calendar months start at 0, hence nMonth
                    // - 1.
                    calendar.clear();
                    calendar.set(nYear, nMonth - 1, nDay, nHour, nMinute, nSecond);
                    calendar.set(Calendar.MILLISECOND, nMilliseconds);
                    // If Global.isValidAlarmTime rejects the timestamp, the alarm is dropped.
                    if (Global.getInstance().isValidAlarmTime(calendar.getTimeInMillis()) == false) {
                        break;
                    }
                    itemDetail.timestamp = calendar.getTimeInMillis();
                    itemDetail.flags = buffer.getInt();
                    // flags is used below as the DPU key into configTable, and only values from 0
                    // to 255 are accepted.
                    if (itemDetail.flags < 0 || itemDetail.flags > 255) {
                        break;
                    }
                    itemDetail.state = buffer.getInt();
                    // Reads exactly 200 bytes. The trimmed text becomes the tooltip, and an
                    // unsupported encoding leaves the tooltip at its default.
                    payload = new byte[200];
                    buffer.get(payload);
                    try {
                        itemDetail.tooltip = new String(payload, JRDBSet.RtdbEncoding).trim();
                    } catch (UnsupportedEncodingException uex) {

                    }

                    // The DPU's AOR is the fallback caption for points whose AOR is 0. dpuRecord
                    // is reset to null when no DPU is found, so the previous message's DPU is not
                    // reused.
                    currentRecord = DailyStatsManager.getInstance().configTable.findByKey(itemDetail.flags);
                    int caption = 0;
                    if (currentRecord != null) {
                        dpuRecord = (Record_SCADA_DPU) currentRecord;
                        caption = dpuRecord.get_AOR();

                    } else {
                        dpuRecord = null;
                    }
                    // Default line number, kept for sequences 0x4 and 0x80 and for unrecognised
                    // kinds. The point kinds below overwrite it.
                    itemDetail.lineNumber = 1048576;

                    // The sequence selects the point table: 1 is analog; 2, 0x10 and 0x20 are
                    // digit; 0x4 is relay. state is the point key in each case.
                    if (itemDetail.sequence == 1) {
                        itemDetail.lineNumber = 2097152;
                        currentRecord = DailyStatsManager.getInstance().analogTable.findByKey(itemDetail.state);
                        if (currentRecord != null) {
                            Record_SCADA_Analog analogRecord = (Record_SCADA_Analog) currentRecord;
                            int pointAor = analogRecord.get_AOR();
                            if (pointAor == 0) pointAor = caption;
                            itemDetail.caption = pointAor;

                            // Count bit 0x20000 prefixes a fixed marker to the tooltip.
                            if ((itemDetail.count & 0x20000) != 0) {
                                itemDetail.tooltip = "(检修)" + itemDetail.tooltip;
                            }
                            // bit 0x40000: in flush mode the break leaves the whole switch case,
                            // so addRecordEntry is skipped and the alarm is lost; otherwise it gets
                            // lineNumber 8388608
                            if ((itemDetail.count & 0x40000) != 0) {
                                if (flushMode == true) break;
                                itemDetail.lineNumber = 8388608;
                            }
                            if (dpuRecord != null) {
                                dpuType = dpuRecord.get_dpuType();
                                // For DPU types 33, 17, 49 and 1, a point with in-DPU number 0
                                // falls back to line number 1048576.
                                if (dpuType == 33
                                        || dpuType == 17
                                        || dpuType == 49
                                        || dpuType == 1) {
                                    if (analogRecord.get_iNoInDPU() == 0)
                                        itemDetail.lineNumber = 1048576;
                                }
                            }
                            // The shown name is the point ID followed by its name in parentheses,
                            // for example A1(Temp).
                            itemDetail.iconName = analogRecord.get_strID() + "(" + analogRecord.get_strName() + ")";
                            itemDetail.targetId = analogRecord.get_iNoInDPU();

                        }
                    } else if (itemDetail.sequence == 2) {
                        itemDetail.lineNumber = 2097152;
                        currentRecord = DailyStatsManager.getInstance().digitTable.findByKey(itemDetail.state);
                        if (currentRecord != null) {
                            Record_SCADA_Digit digitRecord = (Record_SCADA_Digit) currentRecord;
                            int pointAor = digitRecord.get_AOR();
                            if (pointAor == 0) pointAor = caption;
                            itemDetail.caption = pointAor;
                            if ((itemDetail.count & 0x20000) != 0) {
                                itemDetail.tooltip = "(检修)" + itemDetail.tooltip;
                            }
                            if ((itemDetail.count & 0x40000) != 0) {
                                if (flushMode == true) break;
                                itemDetail.lineNumber = 8388608;
                            }
                            // Digit alarms with count bit 0x80000 are never stored.
                            if ((itemDetail.count & 0x80000) != 0) {
                                break;
                            }
                            if (dpuRecord != null) {
                                dpuType = dpuRecord.get_dpuType();
                                if (dpuType == 33
                                        || dpuType == 17
                                        || dpuType == 49
                                        || dpuType == 1) {
                                    if (digitRecord.get_iNoInDPU() == 0) {
                                        itemDetail.lineNumber = 1048576;
                                    }
                                    int iAIOCount = digitRecord.get_iNoInDPU();
                                    if (iAIOCount == 0) {
                                        itemDetail.lineNumber = 1048576;
                                    } else {
                                        // The IO module holding this point is found by DPU key and
                                        // the point's in-DPU number. A point at or after a
                                        // positive VDI start gets 1048576. Example: iVDIStart 16
                                        // with iIOOrder 20 gives 1048576, while iIOOrder 10 keeps
                                        // the earlier value.
                                        ioRecord = DPUManager.getInstance().getIOByiNo(dpuRecord.key(), iAIOCount);
                                        if (ioRecord != null) {
                                            int iVDIStart = ioRecord.get_iVDIStart();
                                            if (iVDIStart > 0) {
                                                if (digitRecord.get_iIOOrder() >= iVDIStart) {
                                                    itemDetail.lineNumber = 1048576;

                                                }
                                            }
                                        }

                                    }

                                }
                            }
                            itemDetail.iconName = digitRecord.get_strID() + "(" + digitRecord.get_strName() + ")";
                            itemDetail.targetId = digitRecord.get_iNoInDPU();
                        }
                    } else if (itemDetail.sequence == 0x10) {
                        // This kind ignores count bits 0x20000, 0x40000 and 0x80000 and uses line
                        // number 16.
                        itemDetail.lineNumber = 16;
                        currentRecord = DailyStatsManager.getInstance().digitTable.findByKey(itemDetail.state);
                        if (currentRecord != null) {
                            Record_SCADA_Digit digitRecord = (Record_SCADA_Digit) currentRecord;
                            int pointAor = digitRecord.get_AOR();
                            if (pointAor == 0) pointAor = caption;
                            itemDetail.caption = pointAor;
                            itemDetail.iconName = digitRecord.get_strID() + "(" + digitRecord.get_strName() + ")";
                            itemDetail.targetId = digitRecord.get_iNoInDPU();

                        }
                    } else if (itemDetail.sequence == 0x20) {
                        itemDetail.lineNumber = 2097152;
                        // iconName is cleared first, so it stays empty when the digit point is not
                        // found.
                        itemDetail.iconName = "";
                        currentRecord = DailyStatsManager.getInstance().digitTable.findByKey(itemDetail.state);
                        if (currentRecord != null) {
                            Record_SCADA_Digit digitRecord = (Record_SCADA_Digit) currentRecord;
                            int pointAor = digitRecord.get_AOR();
                            if (pointAor == 0) pointAor = caption;
                            itemDetail.caption = pointAor;
                            itemDetail.iconName = digitRecord.get_strID() + "(" + digitRecord.get_strName() + ")";
                            itemDetail.targetId = digitRecord.get_iNoInDPU();

                        }
                    } else if (itemDetail.sequence == 0x80) {
                        // nothing to resolve for this kind
                    } else if (itemDetail.sequence == 0x4) {
                        // Relay points come from historyTable and carry no AOR, so the caption is
                        // not set from the point here.
                        currentRecord = DailyStatsManager.getInstance().historyTable.findByKey(itemDetail.state);
                        if (currentRecord != null) {
                            Record_SCADA_Relay relayRecord = (Record_SCADA_Relay) currentRecord;
                            itemDetail.iconName = relayRecord.get_strID() + "(" + relayRecord.get_strName() + ")";
                            itemDetail.targetId = relayRecord.get_iNoInDPU();

                        }
                    } else {
                        // Any other sequence is labelled with the localized system text.
                        itemDetail.iconName = RM.gs("系统");

                    }
                    // A caption of 0 is stored as 1. It is 0 when the point is missing, or when
                    // both the point and the DPU have AOR 0.
                    if (itemDetail.caption == 0) {
                        itemDetail.caption = 1;
                    }
                    // Only alarms that reach this line are stored; every earlier break skips it.
                    DataCache.getInstance().addRecordEntry(itemDetail);

                    break;
                }
                case 203:
                    // The real-time table set is rebuilt only when Starter.mode is 2. This case,
                    // 206 and 24 run whether or not this server is active.
                    if (Starter.mode == 2) {
                        JRDBSet.getInstance().rebuild();
                    }
                    break;
                case 206:
                    GlobalRunner.loadHisConfig();
                    // The history database connection is closed before it is reinitialised from
                    // SysConfig.ini under the project path. The starter then reloads its
                    // configuration.
                    DBFactory.getInstance().close();
                    DBFactory.getInstance().init(JRDBSet.ProjectPath + "/config/SysConfig.ini", "历史库参数", JRDBSet.ProjectPath);
                    Starter.initConfig();
                    break;
                case 626:
                {
                    if (isActiveServer() == false) break;

                    buffer = ByteBuffer.wrap(mes.m_bMes);
                    if (mes.m_bBodyNeedChange == 1) {

                        if (ByteOrder.nativeOrder().equals(ByteOrder.BIG_ENDIAN)) {
                            buffer.order(ByteOrder.LITTLE_ENDIAN);
                        } else {
                            buffer.order(ByteOrder.BIG_ENDIAN);
                        }
                    } else {
                        buffer.order(ByteOrder.nativeOrder());
                    }
                    buffer.position(0);
                    // item count is sent as an unsigned byte
                    int b = buffer.get();
                    // Example: a count byte of 0xFF reads as -1 and becomes 255.
                    if (b < 0) {
                        b += 256;
                    }
                    int nID = 0;
                    int nYear = 0;
                    int nMonth = 0;
                    int nDay = 0;
                    int nHour = 0;
                    int nMinute = 0;
                    int nSecond = 0;
                    int nMillisecond = 0;

                    Calendar cal = Calendar.getInstance();

                    int nQuality = 0;
                    int nTemp = 0;
                    int lDay = 0;
                    // Each item is 16 bytes: ID, packed date, packed time and quality, all ints.
                    for (int i = 0; i < b; i++) {
                        nID = buffer.getInt();
                        nTemp = buffer.getInt();
                        lDay = buffer.getInt();
                        nQuality = buffer.getInt();
                        // date packed as year(16) | month(8) | day(8)
                        nYear = (nTemp >>> 16);
                        nMonth = ((nTemp >> 8) & 0xFF);
                        nDay = nTemp & 0xFF;

                        // time packed as hour(8) | minute(8) | milliseconds within the minute(16)
                        nHour = (lDay >>> 24);
                        nMinute = ((lDay >> 16) & 0xFF);

                        // Example: lDay 0x0E1E61A8 gives hour 14 and minute 30, and 0x61A8 is
                        // 25000 ms, so second 25 and millisecond 0.
                        nSecond = ((lDay & 0xFFFF) / 1000);
                        nMillisecond = ((lDay & 0xFFFF) % 1000);

                        // One Calendar is reused for all items. Every field that affects the time
                        // is set on each pass.
                        cal.set(nYear, nMonth - 1, nDay, nHour, nMinute, nSecond);
                        cal.set(Calendar.MILLISECOND, nMillisecond);
                        long time = cal.getTimeInMillis();

                        // Each sample goes both to the series store and, through putValue, to the
                        // current value for that ID. The quality is narrowed to a byte.
                        DataCache.getInstance().addSeriesEntry(new KeyedSample(nID, time, (byte) nQuality));
                        DataCache.getInstance().putValue(nID, nQuality);

                    }
                }
                break;
                case 627:
                {
                    if (isActiveServer() == false) break;
                    buffer = ByteBuffer.wrap(mes.m_bMes);
                    if (mes.m_bBodyNeedChange == 1) {

                        if (ByteOrder.nativeOrder().equals(ByteOrder.BIG_ENDIAN)) {
                            buffer.order(ByteOrder.LITTLE_ENDIAN);
                        } else {
                            buffer.order(ByteOrder.BIG_ENDIAN);
                        }
                    } else {
                        buffer.order(ByteOrder.nativeOrder());
                    }
                    buffer.position(0);

                    int nID = 0;
                    int nYear = 0;
                    int nMonth = 0;
                    int nDay = 0;
                    int nHour = 0;
                    int nMinute = 0;
                    int nSecond = 0;
                    int nMillisecond = 0;
                    // Skips the leading byte. The body then holds ID, packed date, packed time, a
                    // float value and a quality byte, with date and time unpacked as in case 626.
                    buffer.get();
                    Calendar cal = Calendar.getInstance();
                    nID = buffer.getInt();
                    int nTemp = buffer.getInt();
                    int lDay = buffer.getInt();
                    float fValue = buffer.getFloat();

                    byte nQuality = buffer.get();

                    // date packed as year(16) | month(8) | day(8)
                    nYear = (nTemp >>> 16);
                    nMonth = ((nTemp >> 8) & 0xFF);
                    nDay = nTemp & 0xFF;

                    // time packed as hour(8) | minute(8) | milliseconds within the minute(16)
                    nHour = (lDay >>> 24);
                    nMinute = ((lDay >> 16) & 0xFF);

                    nSecond = ((lDay & 0xFFFF) / 1000);
                    nMillisecond = ((lDay & 0xFFFF) % 1000);

                    cal.set(nYear, nMonth - 1, nDay, nHour, nMinute, nSecond);
                    cal.set(Calendar.MILLISECOND, nMillisecond);
                    long time = cal.getTimeInMillis();
                    // Samples with quality 0 go to the analog history cache; any other quality
                    // goes to the DataCache bucket.
                    if (nQuality == 0) {
                        AnalogHistoryCache.getInstance().addSample(new TimedSample(nID, time, fValue));
                    } else {
                        DataCache.getInstance().addBucketEntry(new TimedSample(nID, time, fValue));
                    }

                }
                break;

                case 800:
                {
                    if (isActiveServer() == false) break;
                    // Recall requests are ignored when PDR was disabled in loadConfig.
                    if (pdrManager == null) break;


                    buffer = ByteBuffer.wrap(mes.m_bMes);
                    if (mes.m_bBodyNeedChange == 1) {

                        if (ByteOrder.nativeOrder().equals(ByteOrder.BIG_ENDIAN)) {
                            buffer.order(ByteOrder.LITTLE_ENDIAN);
                        } else {
                            buffer.order(ByteOrder.BIG_ENDIAN);
                        }
                    } else {
                        buffer.order(ByteOrder.nativeOrder());
                    }
                    buffer.position(0);
                    // Skips one leading byte, then reads the date and time as shorts, the file
                    // time as an int and a 40-byte file name.
                    buffer.get();

                    short nYear = buffer.getShort();
                    short nMonth = buffer.getShort();
                    buffer.getShort(); // day of week, unused

                    short nDay = buffer.getShort();
                    short nHour = buffer.getShort();
                    short nMinute = buffer.getShort();
                    short nSecond = buffer.getShort();
                    buffer.getShort(); // milliseconds, unused
                    long nFileTime = buffer.getInt();

                    payload = new byte[40];
                    buffer.get(payload);
                    String strFile = "";
                    try {
                        strFile = new String(payload, JRDBSet.RtdbEncoding).trim();
                    } catch (UnsupportedEncodingException uex) {

                    }

                    Calendar cal = Calendar.getInstance();
                    // Milliseconds left over from getInstance do not matter, because the time is
                    // passed in whole seconds.
                    cal.set(nYear, nMonth - 1, nDay, nHour, nMinute, nSecond);


                    pdrManager.addRecallRequest((int) (cal.getTimeInMillis() / 1000), (int) nFileTime, strFile);

                    break;
                }
                case 209:
                    if (isActiveServer() == false) break;

                    buffer = ByteBuffer.wrap(mes.m_bMes);
                    if (mes.m_bBodyNeedChange == 1) {

                        if (ByteOrder.nativeOrder().equals(ByteOrder.BIG_ENDIAN)) {
                            buffer.order(ByteOrder.LITTLE_ENDIAN);
                        } else {
                            buffer.order(ByteOrder.BIG_ENDIAN);
                        }
                    } else {
                        buffer.order(ByteOrder.nativeOrder());
                    }
                    // Position 1 skips the leading byte. Three ints follow (system, user and event
                    // type), then text fields totalling 260 bytes.
                    buffer.position(1);
                    int nSysID = buffer.getInt();
                    int nUserID = buffer.getInt();
                    int nEventType = buffer.getInt();

                    // fixed-width text fields: 12, 20, 24, 64 and 140 bytes
                    String strDateTime = "";
                    String strUserName = "";
                    String strStationName = "";
                    String strLogMessage = "";
                    String strExtend = "";


                    byte[] bytes = new byte[12];
                    buffer.get(bytes);
                    // If the encoding is unsupported, each text field falls back to an empty
                    // string.
                    try {
                        strDateTime = new String(bytes, JRDBSet.RtdbEncoding).trim();
                    } catch (UnsupportedEncodingException uex) {

                    }

                    bytes = new byte[20];
                    buffer.get(bytes);
                    try {
                        strUserName = new String(bytes, JRDBSet.RtdbEncoding).trim();
                    } catch (UnsupportedEncodingException uex) {

                    }
                    bytes = new byte[24];
                    buffer.get(bytes);
                    try {
                        strStationName = new String(bytes, JRDBSet.RtdbEncoding).trim();
                    } catch (UnsupportedEncodingException uex) {

                    }
                    bytes = new byte[64];
                    buffer.get(bytes);
                    try {
                        strLogMessage = new String(bytes, JRDBSet.RtdbEncoding).trim();
                    } catch (UnsupportedEncodingException uex) {

                    }
                    bytes = new byte[140];
                    buffer.get(bytes);
                    try {
                        strExtend = new String(bytes, JRDBSet.RtdbEncoding).trim();
                    } catch (UnsupportedEncodingException uex) {

                    }

                    Log.saveScadaLog(nSysID, nUserID, nEventType, strDateTime, strUserName, strStationName, strLogMessage, strExtend);

                    break;
                case 24:
                    // Shuts the starter down with argument false, without checking whether this
                    // server is active.
                    Starter.destroy(false);
                    break;

                default:
                    break;
            }
        } catch (Exception ex) {
            // The failing message is abandoned; the next call starts again from fresh buffer
            // state.
            System.out.println("HisJavaMessage:" + ex.toString());
        }

    }

    /**
     * Value key for pointCache. equals and hashCode both use only the DPU and IO numbers.
     */
    class IntPairKey {
        int dpuId;
        int ioNo;

        public IntPairKey(int sourceId, int targetId) {
            this.dpuId = sourceId;
            this.ioNo = targetId;
        }

        @Override
        public int hashCode() {
            // Hashing the text dpu,io gives equal pairs equal hashes. For example, (3, 5) hashes
            // the string 3,5.
            String strKey = this.dpuId + "," + this.ioNo;
            return strKey.hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof IntPairKey) {
                IntPairKey key = (IntPairKey) obj;
                if ((key.dpuId == this.dpuId) && (key.ioNo == this.ioNo)) {
                    return true;
                }
            }
            return false;
        }

    }
}
