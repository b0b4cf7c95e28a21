/*
 * Decodes binary real-time database messages by type and turns them into alarm list entries,
 * acknowledgements, history events, log and message entries, reloads, and sound, print and mouse
 * actions. processMessage is the synchronized entry point: it wraps each body in a ByteBuffer
 * whose byte order follows the message's swap flag and reads fixed-width fields in a set order.
 * Type 73 builds an AlarmEvent and passes it to resolveAlarm. resolveAlarm fills the event from
 * the alarm class, DPU, position and point tables that loadConfig must fetch first, and filters it
 * by area-of-responsibility bits. Alarm-class flags and this node's type bits then decide whether
 * the event goes to AlarmManager, the print queue, the sound queues and the bell and flute
 * outputs. lookupIoKey keeps a lazily rebuilt map from (DPU, IO number) pairs, held in the inner
 * DpuIoKey class, to IO record keys.
 */
package com.zalnovia.alarm;

import com.zalnovia.alarm.cache.AlarmManager;
import com.zalnovia.alarm.model.AlarmEvent;
import com.zalnovia.alarm.model.AlarmInfo;
import com.zalnovia.alarm.model.AlarmTexts;
import com.zalnovia.alarm.model.SortableAlarm;
import com.zalnovia.alarm.view.AlarmActionListener;
import com.zalnovia.dpu.DPUManager;
import com.zalnovia.gsrun.AlertWindow;
import com.zalnovia.gsrun.GSViewer;
import com.zalnovia.gsrun.GlobalRunner;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.Message;
import com.zalnovia.realdb.MessageContainer;
import com.zalnovia.realdb.MessageServer;
import com.zalnovia.realdb.RDBTools;
import com.zalnovia.realdb.RealDBConfig;
import com.zalnovia.realdb.record.Record_SCADA_AlarmClass;
import com.zalnovia.realdb.record.Record_SCADA_Analog;
import com.zalnovia.realdb.record.Record_SCADA_DPU;
import com.zalnovia.realdb.record.Record_SCADA_Digit;
import com.zalnovia.realdb.record.Record_SCADA_Global;
import com.zalnovia.realdb.record.Record_SCADA_IO;
import com.zalnovia.realdb.record.Record_SCADA_Relay;
import com.zalnovia.realdb.record.Record_SYSTEM_Position;
import com.zalnovia.realdb.record.TableRecord;
import com.zalnovia.realdbprovider.RealDBVarProvider;
import com.zalnovia.rtdbeditor.RenderConfig;
import com.zalnovia.system.Global;
import com.zalnovia.toolkits.doubledb.DBFactory;
import com.zalnovia.toolkits.utils.NamedValue;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.toolkits.utils.SysProperty;
import com.zalnovia.toolkits.utils.Utils;
import com.zalnovia.web.WebGlobal;
import com.zalnovia.wm.WindowManager;

import java.awt.AWTException;
import java.awt.Color;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Toolkit;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import javax.swing.SwingUtilities;

/**
 * Extends MessageServer and overrides processMessage. msgReceive and getAppType come from that
 * base class, and the constructor passes 16 to its constructor.
 */
public class AlarmMessageHandler extends MessageServer {

    /**
     * Scratch buffers reused by each decoding case of processMessage. That method is synchronized,
     * so two messages are never decoded into them at the same time.
     */
    private ByteBuffer buffer = null;
    private byte[] payload = null;

    /**
     * Scratch slot for the last table lookup. resolveAlarm overwrites it at each step (alarm
     * class, DPU, point), so it only holds the latest record.
     */
    private TableRecord currentRecord = null;
    /**
     * All tables stay null until loadConfig runs, and resolveAlarm dereferences several of them
     * without a null check, so loadConfig has to be called before the first type-73 message
     * arrives.
     */
    private DBTable dpuTable = null;
    private DBTable ioTable = null;
    private DBTable analogTable = null;
    private DBTable digitTable = null;
    private DBTable relayTable = null;
    private DBTable alarmClassTable = null;
    private DBTable positionTable = null;
    private DBTable systemTable = null;
    private DBTable configTable = null;

    /**
     * Date pattern chosen by RM.isChinese. The text it formats is stored in event.stateText and
     * later joined with the time text in the printed detail.
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat(RM.isChinese() ? "yyyy年M月d日" : "yyyy-M-d ");
    /**
     * Time with milliseconds after a colon, for example 13:05:07:042. It is written into
     * event.areaName, not a separate time field.
     */
    public static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss:SSS");

    /**
     * List of NamedValue pairs parsed from the digital-point render string. resolveAlarm scans it
     * linearly, and the first pair whose value equals a point's type supplies event.stateName.
     */
    private ArrayList namedValues = new ArrayList();
    private int lastIndex = -1;
    private int lastKey = -1;

    private ArrayList pendingAlarms = new ArrayList();
    private ArrayList pendingEvents = new ArrayList();

    /**
     * Start time of the one-minute window that limits the automatic mouse nudge. It is set at
     * construction, so the first nudge can happen only after a minute has passed.
     */
    private long lastMouseMoveTime = 0;
    /**
     * Width of the default screen, used to decide which way to nudge the mouse. It stays 0 if the
     * Robot cannot be created.
     */
    private int screenWidth;

    /**
     * Directory against which every wave file name is resolved. It is set in loadConfig as
     * ProjectPath plus "/sound".
     */
    String soundDir;
    /**
     * Trimmed text of the last type-31 message. The acknowledge-all runnable reads it later on the
     * Swing event thread, after processMessage has returned.
     */
    static String lastMessageText = "";
    /**
     * Null when creating the Robot throws AWTException. In that case the mouse nudge in
     * resolveAlarm is skipped.
     */
    Robot robot = null;
    /**
     * True only when SysProperty reports Windows. It gates the non-forced bell and flute outputs
     * at the end of resolveAlarm.
     */
    boolean isStandalone = false;
    /**
     * Maps DpuIoKey to the Integer key of the matching IO record. Only lookupIoKey fills or clears
     * it.
     */
    HashMap ioKeyIndex = new HashMap();
    /**
     * Record 0 of the global point table. Its system alarm class replaces an event state that has
     * no alarm-class record.
     */
    Record_SCADA_Global globalRecord = null;
    /**
     * Per-call scratch values of resolveAlarm. currentDpu is set to null when the event's unit
     * number matches no DPU, which is what the later null checks rely on.
     */
    Record_SCADA_DPU currentDpu = null;
    Record_SCADA_IO currentIo = null;
    /**
     * Type of the DPU in the latest analog or digital event. Types 33, 17, 49 and 1 enable the
     * exchange handling that forces sequence 0.
     */
    int dpuType = 0;
    /**
     * Bitmask that selects which parts make up the spoken alarm text: the system or unit name, the
     * point description and the alarm tag. All three are on by default, and loadConfig may replace
     * the value.
     */
    private int textFlags = (AlarmConfig.FLAG_SYSTEM | AlarmConfig.FLAG_POINT_DESC | AlarmConfig.FLAG_ALARM_CONTENT);
    /**
     * When true, the matching IO's name is appended to event.unitName. loadConfig sets it only
     * when StationDescWithIO equals 1.
     */
    boolean showStationDesc = false;

    /**
     * Creates the Robot and records the time and screen width. If AWTException is thrown, all
     * three keep their defaults and the constructor still completes.
     */
    public AlarmMessageHandler() {
        super(16);
        try {
            robot = new Robot();
            lastMouseMoveTime = System.currentTimeMillis();
            screenWidth = Toolkit.getDefaultToolkit().getScreenSize().width;
        } catch (AWTException e) {

        }
        if (SysProperty.getSystemType() == SysProperty.SYSTEM_WINDOWS) {
            isStandalone = true;
        }
    }

    /**
     * Fetches every table that resolveAlarm needs by (group, id) pairs from the JRDBSet singleton,
     * sets the sound directory, and reads the text and station options. It has to run before
     * alarms are resolved.
     */
    public void loadConfig() {
        // The unit render string is fetched but its result is discarded. Only the digital type
        // string below is parsed.
        RenderConfig.getInstance().GetRender("DCS", "模拟量", "单位");
        String str1 = RenderConfig.getInstance().GetRender("DCS", "数字量", "类型");

        namedValues = RenderConfig.getInstance().ParseRender(str1);

        // The table ids here are referenced elsewhere. For example, 2106, the digital table, is
        // the id that resolveAlarm passes to CheckAOR before opening a point graph.
        alarmClassTable = JRDBSet.getInstance().getTable(21, 2112);
        analogTable = JRDBSet.getInstance().getTable(21, 2105);
        digitTable = JRDBSet.getInstance().getTable(21, 2106);
        relayTable = JRDBSet.getInstance().getTable(21, 2108);
        systemTable = JRDBSet.getInstance().getTable(11, 1103);
        configTable = JRDBSet.getInstance().getTable(1, 107);

        soundDir = JRDBSet.getInstance().ProjectPath + "/sound";
        dpuTable = JRDBSet.getInstance().getTable(21, 2101);
        ioTable = JRDBSet.getInstance().getTable(21, 2102);
        positionTable = JRDBSet.getInstance().getTable(1, 112);
        
        DBTable globalPointTable = JRDBSet.getInstance().getTable(21, 2123);
        // Only record 0 is used. If it is absent, globalRecord stays null.
        TableRecord gRecord = globalPointTable.getRecord(0);
        if(gRecord!=null){
            globalRecord = (Record_SCADA_Global)gRecord;
        }
        
        //根据配置文件决定AlarmText的构成方式，位移组合方式
        RealDBConfig config = new RealDBConfig();
        // The current textFlags value is passed as the default, so a missing AlarmTextFlag key
        // keeps all three text parts.
        textFlags = config.getValueInt(16, "AlarmTextFlag", textFlags);
        // A missing key yields the default 0, and any value other than 1 leaves showStationDesc
        // false.
        showStationDesc =config.getValueInt(16, "StationDescWithIO", 0)==1;        
    }

    @Override
    public synchronized void processMessage(byte[] body) {
        if (!Alarm.getInstance().bInitialized) {
            return;
        }
        try {
            // A web server that is not itself a web client stores a copy of every message, before
            // decoding, in MessageContainer under this server's app type.
            if (WebGlobal.isWebServer && !WebGlobal.isWeb) {
                Message tempMsg = new Message(body);
                MessageContainer.getInstance().putMessage(getAppType(), tempMsg);
            }
            // Decodes the header, which supplies the type, id, size, swap flag and body bytes used
            // by the cases below.
            Message m_pMsg = msgReceive.getMessage(body);
            
            switch (m_pMsg.m_iMsgType) {
                // Type 24 shuts Alarm down and then terminates the JVM.
                case 24: {
                    Alarm.getInstance().exit();
                    System.exit(0);
                    return;
                }

                // Type 31 carries an acknowledgement: a 4-byte int flag followed by text that
                // fills the rest of the body.
                case 31: {
                    buffer = ByteBuffer.wrap(m_pMsg.m_bMes);

                    // Byte-order rule used by every decoding case: a swap flag of 1 means the body
                    // is in the opposite order to this machine, otherwise native order is used.
                    // For example, a little-endian host that receives flag 1 reads the body as
                    // big-endian.
                    if (m_pMsg.m_bBodyNeedChange == 1) {
                        if (ByteOrder.nativeOrder().equals(ByteOrder.BIG_ENDIAN)) {
                            buffer.order(ByteOrder.LITTLE_ENDIAN);
                        } else {
                            buffer.order(ByteOrder.BIG_ENDIAN);
                        }
                    } else {
                        buffer.order(ByteOrder.nativeOrder());
                    }
                    buffer.position(0);
                    final int flag = buffer.getInt();
                    // m_iMsgSize counts the 4-byte flag, so a size of 36 leaves a 32-byte text
                    // field. A size larger than the body makes get throw, and the message is
                    // dropped.
                    payload = new byte[m_pMsg.m_iMsgSize - 4];
                    buffer.get(payload);
                    try {
                        // trim strips the trailing NUL and space padding of the fixed field,
                        // because String.trim removes every char up to U+0020.
                        lastMessageText = new String(payload, JRDBSet.RtdbEncoding).trim();
                    } catch (UnsupportedEncodingException e1) {
                    }
                    // Flag 0 acknowledges everything and silences the sound, flag -1 only silences
                    // it, and any other value is taken as the id of one alarm. The first two run
                    // later on the Swing event thread, while the single acknowledgement runs at
                    // once on the receiving thread.
                    if (flag == 0) {
                         SwingUtilities.invokeLater(new Runnable() {

                             public void run() {
                                 AlarmManager.getInstance().acknowledgeAll(lastMessageText, false);
                                 Alarm.getInstance().stopSound(false);
                             }
                         });

                    } else if (flag == -1) {
                        SwingUtilities.invokeLater(new Runnable() {

                            public void run() {
                                Alarm.getInstance().stopSound(false);
                            }
                        });
                    } else { //单条确认
                        AlarmManager.getInstance().acknowledgeById(flag, lastMessageText, false);
                    }
                    return;
                }

                // Type 73 is a live alarm with this layout: state, category and priority ints;
                // eight shorts for year, month, weekday, day, hour, minute, second and
                // millisecond; unit and point ints; and a 200-byte tag. That totals 236 bytes.
                case 73:
                    AlarmEvent event = new AlarmEvent();
                    // The message id becomes the event serial, which the sound, bell and flute
                    // calls later receive to identify this alarm.
                    event.serial = m_pMsg.m_uMsgID;
                    buffer = ByteBuffer.wrap(m_pMsg.m_bMes);

                    if (m_pMsg.m_bBodyNeedChange == 1) {
                        if (ByteOrder.nativeOrder().equals(ByteOrder.BIG_ENDIAN)) {
                            buffer.order(ByteOrder.LITTLE_ENDIAN);
                        } else {
                            buffer.order(ByteOrder.BIG_ENDIAN);
                        }
                    } else {
                        buffer.order(ByteOrder.nativeOrder());
                    }
                    buffer.position(0);
                    event.state = buffer.getInt();
                    event.category = buffer.getInt();
                    event.priority = buffer.getInt();
                    short year = buffer.getShort();
                    short month = buffer.getShort();
                    // The weekday value is read only to move the buffer past its two bytes.
                    // Calendar derives the weekday from the other fields.
                    short dow = buffer.getShort();
                    short dom = buffer.getShort();
                    short hour = buffer.getShort();
                    short min = buffer.getShort();
                    short sec = buffer.getShort();
                    short mil = buffer.getShort();
                    // set overwrites every field down to seconds, and milliseconds are set
                    // separately, so nothing from the current time remains. The month is lowered
                    // by one because Calendar months start at 0, so a month of 3 becomes index 2.
                    final Calendar tmpCal = Calendar.getInstance();
                    tmpCal.set(year, month - 1, dom, hour, min, sec);
                    tmpCal.set(Calendar.MILLISECOND, mil);
                    //忽略时间无效的报警
                    if (!WebGlobal.isWeb && !Global.getInstance().isValidAlarmTime(tmpCal.getTimeInMillis())) {
                        return;
                    }
                    // The date text goes to stateText and the time text to areaName. resolveAlarm
                    // later prints them as "date time".
                    event.stateText = dateFormat.format(tmpCal.getTime());
                    event.areaName = timeFormat.format(tmpCal.getTime());
                    event.timestamp = tmpCal.getTime().getTime();
                    event.unitNo = buffer.getInt();

                    //如果DPU.No是负数或者>255, 忽略
                    if (event.unitNo < 0 || event.unitNo > 255) {
                        return;
                    }

                    event.pointNo = buffer.getInt();
                    // Fixed 200-byte tag field. A body shorter than 236 bytes throws here and the
                    // event is dropped.
                    payload = new byte[200];
                    buffer.get(payload);

                    try {
                        event.tag = new String(payload, JRDBSet.RtdbEncoding).trim();
                    } catch (UnsupportedEncodingException e) {
                    }

                    // Runs on the receiving thread while the processMessage lock is still held.
                    resolveAlarm(event);
                    return;
                case 74: {

                    // Type 74 has the same layout as type 73 but goes to the history list. It
                    // skips the time-validity and unit-range checks and the resolveAlarm
                    // enrichment, so no sound, print or list entry results.
                    AlarmEvent eventHis = new AlarmEvent();
                    eventHis.serial = m_pMsg.m_uMsgID;
                    buffer = ByteBuffer.wrap(m_pMsg.m_bMes);

                    if (m_pMsg.m_bBodyNeedChange == 1) {
                        if (ByteOrder.nativeOrder().equals(ByteOrder.BIG_ENDIAN)) {
                            buffer.order(ByteOrder.LITTLE_ENDIAN);
                        } else {
                            buffer.order(ByteOrder.BIG_ENDIAN);
                        }
                    } else {
                        buffer.order(ByteOrder.nativeOrder());
                    }
                    buffer.position(0);
                    eventHis.state = buffer.getInt();
                    eventHis.category = buffer.getInt();
                    eventHis.priority = buffer.getInt();
                    short year1 = buffer.getShort();
                    short month1 = buffer.getShort();
                    short dow1 = buffer.getShort();
                    short dom1 = buffer.getShort();
                    short hour1 = buffer.getShort();
                    short min1 = buffer.getShort();
                    short sec1 = buffer.getShort();
                    short mil1 = buffer.getShort();
                    final Calendar tmpCal1 = Calendar.getInstance();
                    tmpCal1.set(year1, month1 - 1, dom1, hour1, min1, sec1);
                    tmpCal1.set(Calendar.MILLISECOND, mil1);
                    eventHis.stateText = dateFormat.format(tmpCal1.getTime());
                    eventHis.areaName = timeFormat.format(tmpCal1.getTime());
                    eventHis.timestamp = tmpCal1.getTime().getTime();
                    eventHis.unitNo = buffer.getInt();

                    eventHis.pointNo = buffer.getInt();
                    payload = new byte[200];
                    buffer.get(payload);

                    try {
                        eventHis.tag = new String(payload, JRDBSet.RtdbEncoding).trim();
                    } catch (UnsupportedEncodingException e) {
                    }
                    Alarm.getInstance().AddHisEvent(eventHis);
                    return;
                }
                // Type 203 rebuilds the real-time database set.
                case 203:
                    JRDBSet.getInstance().rebuild();
                    return;

                // Type 204 reopens every window manager of the viewer.
                case 204:
                    WindowManager[] wmArray = GSViewer.getInstance().getWindowManager();
                    for (WindowManager wm : wmArray) {
                        wm.reOpen();
                    }
                    return;
                case 206: {
                    // Type 206 reloads the history configuration, then closes DBFactory before
                    // initializing it again from SysConfig.ini, so the old connection is released
                    // first.
                    GlobalRunner.loadHisConfig();
                    DBFactory.getInstance().close();
                    DBFactory.getInstance().init(JRDBSet.ProjectPath+ "/config/SysConfig.ini", "历史库参数", JRDBSet.ProjectPath);
                    return;
                }

                case 209: {
                    // Type 209 is a log entry: one leading byte is skipped, then three ints, then
                    // text fields of 12, 20, 24, 64 and 140 bytes, 273 bytes in all.
                    buffer = ByteBuffer.wrap(m_pMsg.m_bMes);
                    if (m_pMsg.m_bBodyNeedChange == 1) {
                        if (ByteOrder.nativeOrder().equals(ByteOrder.BIG_ENDIAN)) {
                            buffer.order(ByteOrder.LITTLE_ENDIAN);
                        } else {
                            buffer.order(ByteOrder.BIG_ENDIAN);
                        }
                    } else {
                        buffer.order(ByteOrder.nativeOrder());
                    }
                    buffer.position(1);
                    SortableAlarm alarm = new SortableAlarm();
                    // The level field doubles as a DPU key. When it is positive and matches a DPU
                    // named X, a description "D" becomes "[X]D".
                    alarm.level = buffer.getInt();
                    alarm.typeCode = buffer.getInt();
                    alarm.classCode = buffer.getInt();

                    byte[] groupBytes = new byte[12];
                    buffer.get(groupBytes);
                    try {
                        alarm.tagGroup = new String(groupBytes, JRDBSet.RtdbEncoding).trim();
                    } catch (UnsupportedEncodingException e2) {
                    }

                    byte[] areaBytes = new byte[20];
                    buffer.get(areaBytes);
                    try {
                        alarm.areaName = new String(areaBytes, JRDBSet.RtdbEncoding).trim();
                    } catch (UnsupportedEncodingException e2) {
                    }
                    
                    byte[] sortKeyBytes = new byte[24];
                    buffer.get(sortKeyBytes);
                    try {
                        alarm.sortKey = new String(sortKeyBytes, JRDBSet.RtdbEncoding).trim();
                    } catch (UnsupportedEncodingException e2) {
                    }

                    byte[] descBytes = new byte[64];
                    buffer.get(descBytes);
                    try {
                        alarm.description = new String(descBytes, JRDBSet.RtdbEncoding).trim();
                        if(alarm.level>0){
                            Record_SCADA_DPU dpu = (Record_SCADA_DPU)dpuTable.findByKey(alarm.level);
                            if(dpu!=null){
                                alarm.description="["+dpu.get_dpuName()+"]"+alarm.description;
                            }
                        }
                    } catch (UnsupportedEncodingException e2) {
                    }

                    byte[] timeBytes = new byte[140];
                    buffer.get(timeBytes);
                    try {
                        alarm.timeText = new String(timeBytes, JRDBSet.RtdbEncoding).trim();
                    } catch (UnsupportedEncodingException e2) {
                    }

                    AlarmManager.getInstance().addLogEntry(alarm);
                    // Nothing follows the switch, so break ends processing just as return does.
                    break;
                }

                case 210: {
                    // Type 210 is a system message: one leading byte is skipped, then a 64-byte
                    // name and a 140-byte unit text. The value is the local receive time formatted
                    // with Alarm.timeFormat.
                    buffer = ByteBuffer.wrap(m_pMsg.m_bMes);
                    if (m_pMsg.m_bBodyNeedChange == 1) {
                        if (ByteOrder.nativeOrder().equals(ByteOrder.BIG_ENDIAN)) {
                            buffer.order(ByteOrder.LITTLE_ENDIAN);
                        } else {
                            buffer.order(ByteOrder.BIG_ENDIAN);
                        }
                    } else {
                        buffer.order(ByteOrder.nativeOrder());
                    }
                    buffer.position(1);
                    AlarmTexts texts = new AlarmTexts();

                    byte[] nameBytes = new byte[64];
                    buffer.get(nameBytes);
                    // This case has no try block, so an unsupported encoding falls through to the
                    // outer catch and the message is dropped.
                    texts.name = new String(nameBytes, JRDBSet.RtdbEncoding).trim();

                    byte[] unitBytes = new byte[140];
                    buffer.get(unitBytes);
                    texts.unit = new String(unitBytes, JRDBSet.RtdbEncoding).trim();
                    texts.value = Alarm.timeFormat.format(new Date());

                    AlarmManager.getInstance().addMessage(texts);
                    // Only a name equal to "DB Offline", ignoring case, opens the alert window,
                    // which shows the unit text.
                    if(texts.name.compareToIgnoreCase("DB Offline")==0){
                        AlertWindow.getInstance().showAlert(texts.unit);
                    }
                    break;
                }
                case 335: {
                    // Type 335 reports a history write: one flag byte and then an int result. Only
                    // a result of 1 is acted on, and every other value is ignored.
                    buffer = ByteBuffer.wrap(m_pMsg.m_bMes);
                    if (m_pMsg.m_bBodyNeedChange == 1) {
                        if (ByteOrder.nativeOrder().equals(ByteOrder.BIG_ENDIAN)) {
                            buffer.order(ByteOrder.LITTLE_ENDIAN);
                        } else {
                            buffer.order(ByteOrder.BIG_ENDIAN);
                        }
                    } else {
                        buffer.order(ByteOrder.nativeOrder());
                    }
                    buffer.position(0);
                    
                    byte flags = buffer.get();
                    int ret = buffer.getInt();
                    if(ret==1){
                        Alarm.getInstance().successHisEvent();
                    }
                    break;
                }                
                default:
                    // Every other message type is ignored.
                    return;
            }
        } catch (Exception esc) {
        }
    }

    /**
     * Returns the key of the IO record for a DPU id and IO number, or -1. A non-positive DPU id or
     * a negative IO number gives -1 without any lookup. A cached key is returned only while
     * ioTable still finds that record. A stale entry or a miss clears the map and rebuilds it from
     * every IO record, and then the lookup is tried again. For example, (3, 7) is not cached, the
     * rebuild maps it to 120, and 120 is returned; later calls hit the cache while record 120
     * exists. When two IO records share a pair, the one scanned later wins.
     */
    public int lookupIoKey(int dpuId, int ioNo) {
        if (dpuId <= 0) {
            return -1;
        }
        if (ioNo < 0) {
            return -1;
        }
        DpuIoKey key = new DpuIoKey(dpuId, ioNo);
        boolean needInit = true;
        if (ioKeyIndex.containsKey(key)) {
            int key2 = (Integer) ioKeyIndex.get(key);
            if (ioTable.findByKey(key2) != null) {
                return key2;
            }
            needInit = true;
        }
        if (needInit) {
            // Clearing first drops entries for IO records that no longer exist, so the map
            // reflects only the current table.
            ioKeyIndex.clear();
            TableRecord[] ios = ioTable.getRecord();
            for (int i = 0; i < ios.length; i++) {
                Record_SCADA_IO io = (Record_SCADA_IO) ios[i];
                DpuIoKey ioKey = new DpuIoKey(io.get_lDPU(), io.get_iNo());
                // The record key is cast to Integer, so IO keys of any other type would throw
                // ClassCastException.
                ioKeyIndex.put(ioKey, (Integer) io.key());
            }
        }
        if (ioKeyIndex.containsKey(key)) {
            return (Integer) ioKeyIndex.get(key);
        }
        return -1;
    }

    /**
     * Fills an AlarmEvent and dispatches it. First the alarm class sets colors, flags, sound
     * eligibility and sequence, falling back to the global system class and then to fixed
     * defaults. Next the DPU supplies names, AOR and position, and the category picks the point
     * table, AOR filter, value, state name and wave file. Finally the class flags and node type
     * bits decide listing, printing, mouse nudge, graph opening, sound and bell or flute output.
     * An early return skips all of those outputs.
     */
    public void resolveAlarm(AlarmEvent event) {
        // waveFile1 stays null unless a named file exists in soundDir and is not a directory.
        // waceFileDesc1 collects the text that is queued for speech.
        String waveFile1 = null;
        String waceFileDesc1 = "";
        boolean isPrimary = false;
        boolean isSecondary = false;
        boolean needSound = false;
        // A SoundNumber of 0 means nothing is queued, and -1 is passed on as 0 when the sound is
        // queued.
        int SoundNumber = 0;
        // The event state is used as the key of its alarm class.
        currentRecord = alarmClassTable.findByKey(event.state);
        TableRecord tr_temp = null;
        int alarmLevel;
        if (currentRecord != null) {
            event.alarmClass = (Record_SCADA_AlarmClass) currentRecord;
            alarmLevel = event.alarmClass.get_iAlarmLevel();

            event.groupName = event.alarmClass.get_strName();
            int tempColor = event.alarmClass.get_iAlarmColor();
            event.textColor = Utils.RGB2Color(tempColor);
            tempColor = event.alarmClass.get_iAlarmBKColor();
            event.backColor = Utils.RGB2Color(tempColor);
            event.flags = event.alarmClass.get_iFlag();

            // Sound needs both alarm-class flag 8 and node type bit 0x200000. Only then are the
            // primary (0x10000000) and secondary (0x20000000) node bits read.
            if ((event.flags & 8) != 0) {
                int node_flag = Alarm.getInstance().thisnode.get_iType();
                if ((node_flag & 0x200000) != 0) {
                    needSound = true;
                }
                if (needSound) {
                    isPrimary = (node_flag & 0x10000000) != 0;
                    isSecondary = (node_flag & 0x20000000) != 0;
                }

            }

            String waveFile = null;

            // The class sound file is the default. A point-specific wave file found later replaces
            // it.
            if (needSound) {
                waveFile = event.alarmClass.get_strSoundFileName();
                SoundNumber = event.alarmClass.get_iSoundNum();

                File tempFile = new File(soundDir, waveFile);
                if (tempFile.exists()) {
                    if (!tempFile.isDirectory()) {
                        waveFile1 = waveFile;
                    }
                }
            }

            // Flush mode forces sequence 0; otherwise the alarm mode of the class is used.
            event.sequence = AlarmManager.getInstance().config.flushMode ? 0 : event.alarmClass.get_iAlarmMode();
        } else {
            // No class matches the state, so the system alarm class from globalRecord is used.
            // needSound stays false on this path, so these events never queue sound.
            event.state = globalRecord.get_iSysAlarmClass();
            
            currentRecord = alarmClassTable.findByKey(event.state);
            if (currentRecord != null) {
                event.alarmClass = (Record_SCADA_AlarmClass) currentRecord;
                alarmLevel = event.alarmClass.get_iAlarmLevel();
                event.groupName = event.alarmClass.get_strName();
                int tempColor = event.alarmClass.get_iAlarmColor();
                event.textColor = Utils.RGB2Color(tempColor);
                tempColor = event.alarmClass.get_iAlarmBKColor();
                event.backColor = Utils.RGB2Color(tempColor);
                event.flags = event.alarmClass.get_iFlag();
                event.sequence = AlarmManager.getInstance().config.flushMode ? 0 : event.alarmClass.get_iAlarmMode();
            } else {
                // Neither class exists. Level and state become 1000000, colors white on black, and
                // flags 5, which sets bit 1 so the event is still listed. alarmClass stays null,
                // so resume colors are skipped.
                alarmLevel = 1000000;
                event.state = 1000000;
                event.textColor = Color.WHITE;
                event.backColor = Color.BLACK;
                event.flags = 5;
                SoundNumber = 0;
                event.sequence = 0;
            }
        }
        // The event's unit number is used as the DPU key.
        currentRecord = dpuTable.findByKey(event.unitNo);
        int dpuAOR = 0;

        if (currentRecord != null) {
            
            currentDpu = (Record_SCADA_DPU)currentRecord;
            event.systemName = currentDpu.get_strSysName();
            event.unitName = currentDpu.get_dpuName();
            dpuAOR = currentDpu.get_AOR();
            // Unless ECS mode is on, a non-empty system name replaces the DPU name as the unit
            // name.
            if (!Global.isECS && event.systemName != null && event.systemName.length() > 0) {
                event.unitName = event.systemName;
            }

            if (needSound) {
                // The spoken text starts with the system name, or with a space and the unit name
                // when the system name is empty.
                if ((textFlags & AlarmConfig.FLAG_SYSTEM) != 0) {
                    if (event.systemName != null && event.systemName.length() > 0) {
                        waceFileDesc1 += event.systemName;
                    } else {
                        waceFileDesc1 += (" " + event.unitName);
                    }
                }
            }

            // The DPU's position record provides the event remark from its id string.
            int positionId = currentDpu.get_lPosition();
            Record_SYSTEM_Position position = (Record_SYSTEM_Position) positionTable.findByKey(positionId);
            if (position != null) {
                event.remark = position.get_strID();
            }
            // With onlyShowActive set, events from a DPU that the provider reports as inactive are
            // dropped. Events whose DPU is not found are not filtered here.
            if(AlarmManager.getInstance().config.onlyShowActive){
                    if(!RealDBVarProvider.getInstance().isActiveDPU(currentDpu)){
                        return;
                    }                        
            }
        } else {
            currentDpu = null;
        }
        // A local AOR of 0 disables the AOR filter, and the web build always uses 0.
        int localAOR = RDBTools.getInstance().getThisNode() == null ? 0 : RDBTools.getInstance().getThisNode().get_AOR();
        if (WebGlobal.isWeb) {
            localAOR = 0;
        }
        TableRecord tempTr = null;
        
        // Default category code. It stays unchanged for categories 128 and 4 and for any category
        // that is not handled below.
        event.categoryCode = 1048576;
        // Category 1 is an analog point.
        if (event.category == 1) { 
            event.categoryCode = 2097152;
            currentRecord = analogTable.findByKey(event.pointNo);
            boolean needExchange = false;
            if (currentRecord != null) {
                Record_SCADA_Analog bTemp = (Record_SCADA_Analog) currentRecord;
                int pointAOR = bTemp.get_AOR();
                
                // A point AOR of 0 inherits the DPU's AOR, and typeCode keeps the resulting value.
                if(pointAOR==0){
                    pointAOR = dpuAOR;
                }
                
                event.typeCode = pointAOR;
                // The event is dropped only when both masks are non-zero and share no bit. For
                // example, local 0b0011 and point 0b0100 give 0 and the event is dropped; point
                // 0b0110 gives 0b0010 and it is kept.
                if ((localAOR != 0) && (pointAOR != 0) && ((localAOR & pointAOR) == 0)) {
                    return;
                }
                event.value = bTemp.get_fVal();
                // Shows the limits as "low-high", for example "0.0-100.0".
                event.alarmText=bTemp.get_fLowL()+"-"+bTemp.get_fHighL();
                event.stateName = bTemp.get_strUnit();
                // The low 16 bits of priority are the alarm type; bits 0x10000 to 0x80000 are
                // tested separately as flags. For example, priority 0x2000B is type 11 with bit
                // 0x20000 set.
                int alarmType = event.priority & 0x0000FFFF;
                // Types 11, 13, 12 and 14 each select one of the point's limit wave files, and
                // type 19 also marks the event acknowledged. A file is used only when sound is
                // enabled and the file exists; otherwise the class file stays.
                if (alarmType == 11) {
                    if (needSound) {
                        File tempFile = new File(soundDir, bTemp.get_strHLWav());
                        if (tempFile.exists()) {
                            if (!tempFile.isDirectory()) {
                                waveFile1 = bTemp.get_strHLWav();
                            }
                        }
                    }

                } else if (alarmType == 13) {
                    if (needSound) {
                        File tempFile = new File(soundDir, bTemp.get_strHLWav2());
                        if (tempFile.exists()) {
                            if (!tempFile.isDirectory()) {
                                waveFile1 = bTemp.get_strHLWav2();
                            }
                        }
                    }

                } else if (alarmType == 12) {
                    if (needSound) {
                        File tempFile = new File(soundDir, bTemp.get_strLLWav());
                        if (tempFile.exists()) {
                            if (!tempFile.isDirectory()) {
                                waveFile1 = bTemp.get_strLLWav();
                            }
                        }
                    }

                } else if (alarmType == 14) {
                    if (needSound) {
                        File tempFile = new File(soundDir, bTemp.get_strLLWav2());
                        if (tempFile.exists()) {
                            if (!tempFile.isDirectory()) {
                                waveFile1 = bTemp.get_strLLWav2();
                            }
                        }
                    }
                } else if (alarmType == 19) {
                    event.acknowledged=true;
                    if (needSound) {
                        File tempFile = new File(soundDir, bTemp.get_strNorWav());
                        if (tempFile.exists()) {
                            if (!tempFile.isDirectory()) {
                                waveFile1 = bTemp.get_strNorWav();
                            }
                        }
                    }

                }

                if ((event.priority & 0x20000) != 0) {
                    // Bit 0x20000 puts a localized marker before the tag.
                    event.tag = RM.gs("(检修)") + event.tag;
                }
                if ((event.priority & 0x40000) != 0) {
                    // With bit 0x40000, flush mode drops the event; otherwise the category code
                    // becomes 8388608.
                    if (AlarmManager.getInstance().config.flushMode) {
                        return;
                    }
                    event.categoryCode = 8388608;
                }
                
                if(currentDpu!=null){                                                         
                    dpuType = currentDpu.get_dpuType();
                    // For these four DPU types, a point at IO number 0 switches back to category
                    // code 1048576, overriding 8388608, and is marked for exchange, which forces
                    // sequence 0 below.
                    if(dpuType==33||
                            dpuType==17||
                            dpuType==49||
                            dpuType==1){
                        if(bTemp.get_iNoInDPU()==0){
                            event.categoryCode = 1048576;
                            needExchange = true;
                        }
                    }
                    if(showStationDesc){
                        // The IO is looked up by the DPU key and the point's IO number, and its
                        // name is appended to the unit name.
                        int ioNo = bTemp.get_iNoInDPU();
                        currentIo = DPUManager.getInstance().getIOByiNo(currentDpu.key(),ioNo);
                        if(currentIo!=null){
                            event.unitName+=" "+currentIo.get_ioName();
                        }
                    }
                }



                event.pointName = bTemp.get_strID();
                event.pointDesc = bTemp.get_strName();
            }
            // Outside flush mode, a sequence of 0 is raised to 1 unless exchange applies. This
            // also happens when the analog record is missing.
            if (needExchange) {
                event.sequence = 0;
            } else if (!AlarmManager.getInstance().config.flushMode && event.sequence == 0) {
                event.sequence = 1;
            }
        } else if (event.category == 2) { //digital
            // Category 2 is a digital point. It uses the same AOR inheritance and filter as analog
            // points.
            event.categoryCode = 2097152;
            currentRecord = digitTable.findByKey(event.pointNo); 
            boolean needExchange = false;
            if (currentRecord != null) {
                Record_SCADA_Digit bTemp = (Record_SCADA_Digit) currentRecord;
                int pointAOR = bTemp.get_AOR();
                if(pointAOR==0){
                    pointAOR = dpuAOR;
                }
                event.typeCode = pointAOR;
                if ((localAOR != 0) && (pointAOR != 0) && ((localAOR & pointAOR) == 0)) {
                    return;
                }
                event.value = bTemp.get_iVal();
                // Type 0, or a type that no NamedValue matches, leaves stateName unset.
                int pointType = bTemp.get_iType();
                if (pointType != 0) {
                    NamedValue tempT = null;
                    for (int k = 0; k < namedValues.size(); k++) {
                        tempT = (NamedValue) namedValues.get(k);
                        if (tempT.getValue() == pointType) {
                            event.stateName = tempT.getName();
                            break;
                        }
                    }
                }
                
                int alarmType = event.priority & 0x0000FFFF;
                // Types 41 and 43 set the value to 0 and type 42 sets it to 1, replacing the value
                // read from the point. Each type selects its own wave file when sound is enabled.
                if (alarmType == 41) {
                    if (needSound) {
                        File tempFile = new File(soundDir, bTemp.get_strOpenWavID());
                        if (tempFile.exists()) {
                            if (!tempFile.isDirectory()) {
                                waveFile1 = bTemp.get_strOpenWavID();
                            }
                        }
                    }
                    event.value = 0;
                } else if (alarmType == 42) {
                    if (needSound) {
                        File tempFile = new File(soundDir, bTemp.get_strCloseWavID());
                        if (tempFile.exists()) {
                            if (!tempFile.isDirectory()) {
                                waveFile1 = bTemp.get_strCloseWavID();
                            }
                        }
                    }

                    event.value = 1;
                } else if (alarmType == 43) {
                    if (needSound) {
                        File tempFile = new File(soundDir, bTemp.get_strAcciWavID());
                        if (tempFile.exists()) {
                            if (!tempFile.isDirectory()) {
                                waveFile1 = bTemp.get_strAcciWavID();
                            }
                        }
                    }
                    event.value = 0;
                }

                if ((event.priority & 0x20000) != 0) {
                    event.tag = RM.gs("(检修)") + event.tag;
                }
                if ((event.priority & 0x40000) != 0) {
                    if (AlarmManager.getInstance().config.flushMode) {
                        return;
                    }
                    event.categoryCode = 8388608;
                }
                // The event stays unacknowledged only when bit 0x10000 is set; otherwise it is
                // treated as a resume.
                if ((event.priority & 0x10000) == 0) {
                    event.acknowledged = true;
                }
                if((event.priority & 0x80000)!=0){
                    // With bit 0x80000, flush mode drops the event; otherwise it is silenced,
                    // which also stops further spoken text from being collected.
                    if (AlarmManager.getInstance().config.flushMode) {
                        return;
                    }
                    needSound = false;                 
                }
                
                if(currentDpu!=null){
                    dpuType = currentDpu.get_dpuType();
                    if(dpuType==33||
                            dpuType==17||
                            dpuType==49||
                            dpuType==1){
                        // For these four DPU types, exchange applies at IO number 0, or when the
                        // IO's VDI start is positive and the point's IO order is at or above it.
                        // For example, start 17 with order 20 exchanges, and order 5 does not.
                        int ioNo = bTemp.get_iNoInDPU();
                        if(ioNo==0){
                            event.categoryCode = 1048576;
                            needExchange = true;
                        }else{
                            currentIo = DPUManager.getInstance().getIOByiNo(currentDpu.key(),ioNo);
                            if(currentIo!=null){
                                int VDIStart = currentIo.get_iVDIStart();
                                if(VDIStart>0){
                                    if(bTemp.get_iIOOrder()>=VDIStart){
                                        event.categoryCode = 1048576;
                                        needExchange = true;
                                    }
                                }
                                // For digital points, the IO name is appended only inside this
                                // DPU-type branch and only when the IO number is non-zero.
                                if(showStationDesc){
                                    event.unitName+=" "+currentIo.get_ioName();
                                }
                            }
                        }
                    }
                }


                event.pointName = bTemp.get_strID();
                event.pointDesc = bTemp.get_strName();

            }

            if (needExchange) {
                event.sequence = 0;
            } else if (!AlarmManager.getInstance().config.flushMode && event.sequence == 0) {
                event.sequence = 1;
            }
        }else if (event.category == 16) { //digital Value

            // Category 16 is a digital value event with its own category code 16.
            event.categoryCode = 16;
            currentRecord = digitTable.findByKey(event.pointNo);
            if (currentRecord != null) {
                Record_SCADA_Digit bTemp = (Record_SCADA_Digit) currentRecord;
                int pointAOR = bTemp.get_AOR();
                if(pointAOR==0){
                    pointAOR = dpuAOR;
                }
                event.typeCode = pointAOR;
                if ((localAOR != 0) && (pointAOR != 0) && ((localAOR & pointAOR) == 0)) {
                    return;
                }
                
                // Point flag 0x8000 reverses which priority is the resume. With it set, 82 is
                // acknowledged; without it, 81 is. For example, flag set with priority 82 gives
                // acknowledged and value 1.
                if((bTemp.get_lFlag() & 0x8000)!=0){
                    if(event.priority==82){
                        event.acknowledged = true;
                    }
                }else{
                    if(event.priority==81){
                        event.acknowledged = true;
                    }
                }
                
                event.value = bTemp.get_iVal();
                int pointType = bTemp.get_iType();
                if (pointType != 0) {
                    NamedValue tempT = null;
                    for (int k = 0; k < namedValues.size(); k++) {
                        tempT = (NamedValue) namedValues.get(k);
                        if (tempT.getValue() == pointType) {
                            event.stateName = tempT.getName();
                            break;
                        }
                    }
                }
                
                // Priority 81 selects the first wave file and value 0, and 82 selects the second
                // and value 1.
                if (event.priority == 81) {
                    if (needSound) {
                        File tempFile = new File(soundDir, bTemp.get_strOpenWavID());
                        if (tempFile.exists()) {
                            if (!tempFile.isDirectory()) {
                                waveFile1 = bTemp.get_strOpenWavID();
                            }
                        }
                    }
                    event.value = 0;
                } else if (event.priority == 82) {
                    if (needSound) {
                        File tempFile = new File(soundDir, bTemp.get_strCloseWavID());
                        if (tempFile.exists()) {
                            if (!tempFile.isDirectory()) {
                                waveFile1 = bTemp.get_strCloseWavID();
                            }
                        }
                    }

                    event.value = 1;
                } 


                event.pointName = bTemp.get_strID();
                event.pointDesc = bTemp.get_strName();
                
                // Here the IO name is appended for any DPU type once the IO is found.
                if(showStationDesc && currentDpu!=null){
                    int ioNo = bTemp.get_iNoInDPU();
                    currentIo = DPUManager.getInstance().getIOByiNo(currentDpu.key(),ioNo);
                    if(currentIo!=null){
                        event.unitName+=" "+currentIo.get_ioName();
                    }
                }
            }

            // Outside flush mode, the sequence is always 1 for this category, replacing the class
            // mode.
            if(!AlarmManager.getInstance().config.flushMode) {
                event.sequence = 1;
            }

        }else if (event.category == 32) {
            // Category 32 resets pointName to empty, so it stays empty if the digital record is
            // missing. typeCode is not assigned from the AOR in this branch.
            event.categoryCode = 2097152;
            event.pointName="";
            currentRecord = digitTable.findByKey(event.pointNo);
            if (currentRecord != null) {
                Record_SCADA_Digit bTemp = (Record_SCADA_Digit) currentRecord;
                int pointAOR = bTemp.get_AOR();
                if(pointAOR==0){
                    pointAOR = dpuAOR;
                }
                if ((localAOR != 0) && (pointAOR != 0) && ((localAOR & pointAOR) == 0)) {
                    return;
                }
                //通过(DPU号,ioNo)查找IO, IO标志含0x10时不产生此报警
                int ioKey = lookupIoKey(event.unitNo, bTemp.get_iNoInDPU());
                if(ioKey>0){
                    Record_SCADA_IO ioRecord = (Record_SCADA_IO)ioTable.findByKey(ioKey);
                    if(ioRecord!=null){
                        if((ioRecord.get_lFlag()&0x10)!=0){
                            return;
                        }
                        if(showStationDesc){
                            event.unitName+=" "+ioRecord.get_ioName();
                        }
                    }
                }
                
                event.value = bTemp.get_iVal();
                int pointType = bTemp.get_iType();
                if (pointType != 0) {
                    NamedValue tempT = null;
                    for (int k = 0; k < namedValues.size(); k++) {
                        tempT = (NamedValue) namedValues.get(k);
                        if (tempT.getValue() == pointType) {
                            event.stateName = tempT.getName();
                            break;
                        }
                    }
                }
                
                // Flag 0x8000 swaps 101 and 102. With the flag set, 101 becomes 102 and stays
                // active, while 102 becomes 101 and is acknowledged. Without it, 101 is
                // acknowledged. The wave file and value still follow the branch entered, so a
                // flagged 101 ends as priority 102 with value 0.
                if (event.priority == 101) {
                    if((bTemp.get_lFlag() & 0x8000)!=0){
                        event.priority = 102;
                    }else{
                        event.acknowledged = true;
                    }
                    if (needSound) {
                        File tempFile = new File(soundDir, bTemp.get_strOpenWavID());
                        if (tempFile.exists()) {
                            if (!tempFile.isDirectory()) {
                                waveFile1 = bTemp.get_strOpenWavID();
                            }
                        }
                    }
                    event.value = 0;
                } else if (event.priority == 102) {
                    
                    if((bTemp.get_lFlag() & 0x8000)!=0){
                        event.priority = 101;
                        event.acknowledged = true;
                    }
                    
                    if (needSound) {
                        File tempFile = new File(soundDir, bTemp.get_strCloseWavID());
                        if (tempFile.exists()) {
                            if (!tempFile.isDirectory()) {
                                waveFile1 = bTemp.get_strCloseWavID();
                            }
                        }
                    }

                    event.value = 1;
                }
                
                event.pointName = bTemp.get_strID();
                event.pointDesc = bTemp.get_strName();
            }
        } else if (event.category == 128) {
            // Category 128 sets only sequence 0 and does no point lookup or AOR check.
            event.sequence = 0;
        } else if (event.category == 4) {
            // Category 4 is a relay. It uses sequence 0, takes names from the relay table and has
            // no AOR check.
            event.sequence = 0;
            currentRecord = relayTable.findByKey(event.pointNo);
            if (currentRecord != null) {
                Record_SCADA_Relay bTemp = (Record_SCADA_Relay) currentRecord;
                event.pointName = bTemp.get_strID();
                event.pointDesc = bTemp.get_strName();
                if(currentDpu!=null){   
                    if(showStationDesc){
                        int ioNo = bTemp.get_iNoInDPU();
                        currentIo = DPUManager.getInstance().getIOByiNo(currentDpu.key(),ioNo);
                        if(currentIo!=null){
                            event.unitName+=" "+currentIo.get_ioName();
                        }
                    }
                }
            }
        } else {
            // Any other category is shown as a system event with localized names.
            event.sequence = 0;
            event.pointName=RM.gs("系统");
            event.pointDesc=RM.gs("系统");
        }

        if (needSound) {
            // The point description and then the tag are added, each after a space. For example,
            // system "S1", description "Pump" and tag "High" give "S1 Pump High".
            if ((textFlags & AlarmConfig.FLAG_POINT_DESC) != 0) {
                if (event.pointDesc != null && event.pointDesc.length() > 0) {
                    waceFileDesc1 += " " + event.pointDesc;
                }
            }
            if ((textFlags & AlarmConfig.FLAG_ALARM_CONTENT) != 0) {
                if (event.tag != null && event.tag.length() > 0) {
                    waceFileDesc1 += " " + event.tag;
                }
            }
        }

        //打印
        if ((event.flags & 2) != 0) {
            // Printing needs flag 2 and node type bit 0x400000. The printed detail is the date
            // text, a space and the time text.
            int node_flag = Alarm.getInstance().thisnode.get_iType();
            if ((node_flag & 0x400000) != 0) {
                AlarmInfo alarm = new AlarmInfo();
                alarm.name = event.unitName;
                alarm.code = event.pointName;
                alarm.source = event.tag;
                alarm.detail = event.stateText + " " + event.areaName;
                Alarm.getInstance().threadPrint.enqueue(alarm);                
            }
        }

        //鼠标自动移动
        if ((event.flags & 0x800) != 0) {
            // Flag 0x800 moves the pointer 30 px sideways at most once a minute, stepping left
            // near the right edge. On a 1920 px screen, x 1900 becomes 1870 and x 100 becomes 130.
            // abs keeps a clock moved backwards from blocking the nudge forever.
            if (robot != null) {
                if (Math.abs(System.currentTimeMillis() - lastMouseMoveTime) > (60 * 1000)) {
                    Point p = MouseInfo.getPointerInfo().getLocation();
                    if (p.x + 30 > screenWidth) {
                        p.x = p.x - 30;
                    } else {
                        p.x = p.x + 30;
                    }
                    robot.mouseMove(p.x, p.y);
                    lastMouseMoveTime = System.currentTimeMillis();
                }
            }
        }

        //列表
        if ((event.flags & 1) != 0 || (event.flags & 8)!= 0) {
            // Events are listed when flag 1 or flag 8 is set. Resume events take the class's
            // resume colors, which requires a known alarm class.
            if(event.acknowledged){ //如果是恢复报警
                if(event.alarmClass!=null){
                    int resumeColor = event.alarmClass.get_iResumeColor();
                    int resumeBKColor = event.alarmClass.get_iResumeBKColor();
                    event.textColor = Utils.RGB2Color(resumeColor);
                    event.backColor = Utils.RGB2Color(resumeBKColor);
                }
            }
            // A typeCode of 0 is replaced by 1, so no listed event carries 0.
            if(event.typeCode==0){
                event.typeCode=1;
            }
            AlarmManager.getInstance().addAlarm(event);
        }
        
        // Node type bit 0x1000000 opens the point graph for digital categories 2, 16 and 32. When
        // the AOR check is enabled, the graph opens only if the point passes CheckAOR on table
        // 2106.
        if((Alarm.getInstance().thisnode.get_iType()&0x1000000)!=0){
            if(event.category==2 || event.category==16 || event.category==32){
                if(Global.getInstance().isJudgeAOROnPushGraph()){
                    if(Global.getInstance().CheckAOR(event.pointNo, 2106)){
                        AlarmActionListener.openPointGraph(event);
                    }
                }else{
                    AlarmActionListener.openPointGraph(event);
                }
            }
        }

        //播放声音
        if (needSound) {
            // A primary node queues the spoken text, with the second argument true unless the node
            // is also secondary. Other nodes queue the wave file on sound2 for flag 0x4000, sound3
            // for flag 0x8000, or sound otherwise.
            if (isPrimary) { //主控
                if (SoundNumber != 0) {
                    if (SoundNumber == -1) {
                        SoundNumber = 0;
                    }
                    Alarm.getInstance().sound.queueTts(waceFileDesc1, !isSecondary, event.serial, alarmLevel, SoundNumber);
                }
            } else { //辅助
                if (SoundNumber != 0) {
                    if (SoundNumber == -1) {
                        SoundNumber = 0;
                    }
                    if ((event.flags & 0x4000) != 0) {
                        Alarm.getInstance().sound2.queueFile(waveFile1, event.serial, alarmLevel, SoundNumber);
                    } else if ((event.flags & 0x8000) != 0) {
                        Alarm.getInstance().sound3.queueFile(waveFile1, event.serial, alarmLevel, SoundNumber);
                    } else {
                        Alarm.getInstance().sound.queueFile(waveFile1, event.serial, alarmLevel, SoundNumber);
                    }
                }
            }
        }

        //过程报警
        if ((event.flags & 0x10) != 0) {
            // The bell needs flag 0x10 and node type bit 0x4000000. Flag 0x1000 forces the output
            // with true; otherwise false is sent, and only on Windows.
            if ((Alarm.getInstance().thisnode.get_iType() & 0x4000000) != 0) {
                if ((event.flags & 0x1000) != 0) {
                    Alarm.getInstance().sound.bellOutput(event.serial, true);
                } else {
                    if (isStandalone) {
                        Alarm.getInstance().sound.bellOutput(event.serial, false);
                    }
                }
            }
        }

        //事件
        if ((event.flags & 0x20) != 0) {
            // The flute follows the same rule, using flag 0x20 and node type bit 0x8000000.
            if ((Alarm.getInstance().thisnode.get_iType() & 0x8000000) != 0) {
                if ((event.flags & 0x1000) != 0) {
                    Alarm.getInstance().sound.fluteOutput(event.serial, true);
                } else {
                    if (isStandalone) {
                        Alarm.getInstance().sound.fluteOutput(event.serial, false);
                    }
                }

            }
        }
    }

    /**
     * Key for the map that lookupIoKey maintains. It is equal for the same (DPU id, IO number)
     * pair, and hashCode agrees with equals.
     */
    class DpuIoKey {

        int dpuId = 0;
        int ioNo = 0;

        public DpuIoKey(int dpuId, int ioNo) {
            this.dpuId = dpuId;
            this.ioNo = ioNo;
        }

        @Override
        public int hashCode() {
            // Hashes the text "dpuId,ioNo". The comma keeps pairs such as (1, 23) and (12, 3) as
            // different strings, "1,23" and "12,3".
            return (dpuId + "," + ioNo).hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            // Null or any other type compares unequal.
            if (obj instanceof DpuIoKey) {
                DpuIoKey key = (DpuIoKey) obj;
                if (key.dpuId == this.dpuId && key.ioNo == this.ioNo) {
                    return true;
                } else {
                    return false;
                }
            }
            return false;
        }
    }
}
