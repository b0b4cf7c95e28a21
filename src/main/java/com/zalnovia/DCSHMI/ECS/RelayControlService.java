/*
 * Runs remote control of relay points as a lazily built singleton. requestControl validates a
 * digit point and its relay, records a RemoteControlOperation in activeControls keyed by the digit
 * id, marks the point busy with dyna flag 0x10, tells listeners and starts selection. Replies of
 * types 51 to 64 arrive through ProcessMessage and are passed to the operation whose relay id they
 * carry. A background thread started by the constructor polls every 100 ms; it removes a finished
 * operation, notifies listeners and clears the busy flag. sendControlMessage and sendAlarmMessage
 * build the native-order message bodies that go out.
 */
package com.zalnovia.DCSHMI.ECS;

import RalraVio.Base.Extended.Task.TaskEventListener;
import RalraVio.Base.Extended.Task.TaskResult;
import RalraVio.Base.PropertyValue;
import RalraVio.Logical.ResultSource;
import RalraVio.Logical.ObjectResolver;

import com.zalnovia.DCSHMI.CommAndMessage.MessageCenter;
import com.zalnovia.DCSHMI.CommAndMessage.MsgProcess;
import com.zalnovia.DCSHMI.ECS.ClassStyleFactory.impl.DefaultClassStyleFactory;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.Message;
import com.zalnovia.realdb.RDBTools;
import com.zalnovia.realdb.record.Record_SCADA_Channel;
import com.zalnovia.realdb.record.Record_SCADA_Digit;
import com.zalnovia.realdb.record.Record_SCADA_Global;
import com.zalnovia.realdb.record.Record_SCADA_Protocol;
import com.zalnovia.realdb.record.Record_SCADA_Relay;
import com.zalnovia.toolkits.utils.RM;
import com.x3.RalraVio.services.AbstractService;
import com.x3.RalraVio.services.ServiceManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * @Description: 遥控服务，记录活动的开出任务。
 */
public final class RelayControlService extends AbstractService implements Runnable, MsgProcess {



    /**
     * Listeners get onControlStarted on the requesting thread when an operation is recorded, and
     * onControlFinished on whichever thread runs removeFinishedControls when it is removed.
     */
    protected Vector listeners = new Vector();
    /**
     * Maps digit id to RemoteControlOperation. Every read and write in this class synchronizes on
     * the map itself, and requestControl keeps at most one operation per digit id.
     */
    private HashMap activeControls = new HashMap();
    /**
     * Cleared by stop; the polling loop checks it once per 100 ms pass.
     */
    private boolean running = true;
    protected DBTable relayTable;
    private DBTable digitTable;

    // State definition constants.
    private static final int stateNone = 0;
    /**
     * requestControl maps relay type 1 to stateFirst, 3 to stateSecond and 4 to stateThird; any
     * other type, or no relay, leaves stateNone.
     */
    private static final int stateFirst = 1;
    private static final int stateSecond = 2;
    private static final int stateThird = 3;

    /**
     * Registers for messages, caches the digit and relay tables, then starts the polling thread,
     * so polling begins as soon as the instance exists.
     */
    private RelayControlService(ServiceManager serviceManager) {
        super(serviceManager);
        setName(RM.gs("遥控服务"));
        MessageCenter.getInstance().addEventListner(this);  // 加入消息分发
        digitTable = JRDBSet.getInstance().getTable(21, 2106);
        relayTable = JRDBSet.getInstance().getTable(21, 2108);
        new Thread(this).start();
    }

    private static RelayControlService instance;

    /**
     * The first call builds the instance with a null ServiceManager, and later calls return the
     * same one.
     */
    public static RelayControlService getInstance() {
        if (instance == null) {
            instance = new RelayControlService(null);
        }
        return instance;
    }

    public void addListener(RelayControlListener listener) {
        listeners.add(listener);
    }

    public void removeListener(RelayControlListener listener) {
        listeners.remove(listener);
    }

    /**
     * Each failed check returns silently, so neither the caller nor taskEventListener hears of a
     * refusal. Checks run in this order: no active control for the digit, digit exists, rights
     * when isLoginIn, relay found, global block, busy flag, relay block flag, logical condition.
     */
    public void requestControl(int digitID, int newValue, boolean isLoginIn, TaskEventListener taskEventListener) {
        // Early exit before any table work. The check is repeated under the lock before insertion,
        // because another thread can add the same digit in between.
        synchronized (activeControls) {
            if (activeControls.get(digitID) != null)
                return;
        }
        Record_SCADA_Digit digitPoint = (Record_SCADA_Digit) digitTable.findByKey(digitID);
        if (digitPoint == null)
            return;

        Record_SCADA_Relay relay = null;
        // 通过遥信点ID找到相应遥控点
        for (int i = 0; i < relayTable.getRecordCount(); i++) {
            // Linear scan, in which the first relay whose YX id equals the digit id wins.
            Record_SCADA_Relay temp = (Record_SCADA_Relay) relayTable.getRecord(i);
            if (temp != null && temp.get_ulYXID32() == digitID) {
                relay = temp;
                break;
            }
        }

        int targetState = stateNone;
        if (relay != null) {
            if (relay.get_iType() == 1) {
                targetState = stateFirst;
            } else if (relay.get_iType() == 3) {
                targetState = stateSecond;
            } else if (relay.get_iType() == 4) {
                targetState = stateThird;
            }

        } //if relay != null
        // Rights are checked only for logged-in requests, and before the missing-relay test.
        if (isLoginIn && !RDBTools.getInstance().CheckRights(31))
            return;
        if (relay == null)
            return;

        ///////////////////////////////////////////// 遥控检查 /////////////////////////////////////////////
        // Global flag 0x10 blocks points flagged 0x10000000 unless their dyna flag 0x4000 is set.
        DBTable globalTable = JRDBSet.getInstance().getTable(21, 2123);
        // The global block applies only when the global table holds exactly one record.
        if (globalTable.getRecordCount() == 1) {
            Record_SCADA_Global globalRecord = (Record_SCADA_Global) globalTable.getRecord(0);
            if ((globalRecord.get_q() & 0x10) != 0) {
                if ((digitPoint.get_lFlag() & 0x10000000) != 0 && (digitPoint.get_lDynaFlag() & 0x4000) == 0) {
                    return;
                }
            }
        }

        // Point already under control.
        if ((digitPoint.get_lDynaFlag() & 0x00000010) != 0) {
            // This is the busy flag that this service sets after registering an operation and
            // clears in removeFinishedControls, so a point cannot be put under a second control
            // while one is running.
            return;
        }

        // Relay flag bit 1 blocks control.
        if ((relay.get_lFlag() & 0x00000002) != 0) {
            return;
        }

        // Evaluate the logical condition unless relay flag bit 3 is set.
        if ((relay.get_lFlag() & 0x00000008) == 0)
        {
            int lc = 0;
            if (digitPoint.get_iVal() == 0)  // Currently open: use the close condition.
            {
                lc = relay.get_LogicalClose();
            } else {
                // Currently closed: use the open condition.
                lc = relay.get_LogicalOpen();
            }
            // A condition id of zero or less skips both tests. After checkCondition passes, the
            // resolved source can still refuse: ret false with a non-null reason returns, while
            // ret false with no reason lets the control go ahead.
            if (lc > 0) {
                RDBTools rdbTools = RDBTools.getInstance();
                if (!RDBTools.checkCondition(lc)) {
                    return;
                }
                DefaultClassStyleFactory factory = com.zalnovia.DCSHMI.ECS.ClassStyleFactory.impl.DefaultClassStyleFactory.
                        getInstance();
                ResultSource rs = factory.resolveSource(Integer.valueOf(lc));
                if (rs != null) {
                    ObjectResolver objectResolver = rs.getSource();
                    if (objectResolver != null) {
                        Object propertyObject = objectResolver.getObjectByName("ret");
                        if (propertyObject != null && !PropertyValue.toBoolean(propertyObject)) {
                            Object reasonObject = objectResolver.getObjectByName("reason");
                            if (reasonObject != null) {
                                return;
                            }
                        } //if !ret
                    } //acquired objectResolver
                }
            }

        } // if !bypass
        RemoteControlOperation task = new RemoteControlOperation(this, relay, digitPoint, newValue, taskEventListener);
        // Re-check and insert under one lock so that two concurrent requests cannot both register
        // the same digit.
        synchronized (activeControls) {
            if (activeControls.get(digitID) != null)
                return;
            activeControls.put(digitID, task);
        }
        // The busy flag is set and broadcast before listeners and selection run, so other views
        // see the point as under control.
        digitPoint.set_lDynaFlag(digitPoint.get_lDynaFlag() | 0x00000010);
        digitTable.broadcastAtID32(digitPoint.get_ID32());
        for (Iterator it = listeners.iterator(); it.hasNext(); ) {
            RelayControlListener listener = (RelayControlListener) it.next();
            listener.onControlStarted(digitID, task);
        }
        task.startSelect();
    }


    /**
     * Expects digitID to have an active control, since findByDigitId returns null otherwise. The
     * task is completed with a failure, then one removal pass runs; that pass removes it at once
     * only if it is the first finished operation found, otherwise the polling thread removes it
     * later.
     */
    public void terminateControl(int digitID) {
        RemoteControlOperation task = findByDigitId(digitID);
        task.complete(TaskResult.failure(RM.gs("用户终止遥控:") + task.relay.get_strName()));
        removeFinishedControls();
    }

    /**
     * Linear scan of active operations under the map lock. Returns the first whose relay id
     * matches, or null.
     */
    private RemoteControlOperation findByRelayId(int relayId) {
        synchronized (activeControls) {
            for (Iterator it = activeControls.values().iterator(); it.hasNext(); ) {
                RemoteControlOperation task = (RemoteControlOperation) it.next();
                if (task.relay.get_ID32() == relayId) {
                    return task;
                }
            }
        }
        return null;
    }

    private RemoteControlOperation findByDigitId(int digitId) {
        synchronized (activeControls) {
            for (Iterator it = activeControls.values().iterator(); it.hasNext(); ) {
                RemoteControlOperation task = (RemoteControlOperation) it.next();
                if (task.digit.get_ID32() == digitId) {
                    return task;
                }
            }
        }
        return null;
    }

    public void stop() {
        running = false;
    }

    // Removes the first finished control per call.
    private void removeFinishedControls() {
        // At most one finished operation is removed per call. Listener calls and the flag update
        // run after the lock is released.
        RemoteControlOperation task = null;
        synchronized (activeControls) {
            for (Iterator it = activeControls.values().iterator(); it.hasNext(); ) {
                RemoteControlOperation candidate = (RemoteControlOperation) it.next();
                if (candidate.isDone()) {
                    it.remove();
                    task = candidate;
                    break;
                }
            }
        }
        if (task != null) {
            for (Iterator listenerIt = listeners.iterator(); listenerIt.hasNext(); ) {
                RelayControlListener listener = (RelayControlListener) listenerIt.next();
                listener.onControlFinished(task);
            }
            // Clear dyna flag 0x10.
            int lFlag32 = task.digit.get_lDynaFlag();
            // Example: a dyna flag of 0x4011 becomes 0x4001, leaving every other bit unchanged.
            int newFlag32 = lFlag32 & ~0x00000010;
            task.digit.set_lDynaFlag(newFlag32);
            digitTable.broadcastAtID32(task.digit.get_ID32());
        }
    }

    /**
     * Each pass removes at most one finished operation, so five operations finishing together take
     * about five passes, roughly half a second, to clear.
     */
    public void run() {
        while (running) {
            removeFinishedControls();
            try {
                Thread.sleep(100);
            } catch (InterruptedException ignored) {
            }
        }
    }

    /**
     * Checks whether the given relay's device channel uses IEC61850 protocol.
     * Traverses channel table and protocol table to determine protocol type.
     *
     * @param relay relay record to check
     * @return true if the relay belongs to an IEC61850 device channel, false otherwise
     */
    private boolean isIec61850Relay(Record_SCADA_Relay relay) {
        // A relay counts as IEC 61850 when any channel with the same DPU id points to a protocol
        // whose class name or DLL name is p_iec61850, ignoring case. Channels whose protocol is
        // not found are skipped.
        DBTable channelTable = JRDBSet.getInstance().getTable(21, 2110);
        int channelCount = channelTable.getRecordCount();
        DBTable protocolTable = JRDBSet.getInstance().getTable(21, 2111);
        for (int i = 0; i < channelCount; i++) {
            Record_SCADA_Channel channel = (Record_SCADA_Channel) channelTable.getRecord(i);
            if (channel.get_uDPUID() == relay.get_lDPUID()) {
                // Found the protocol via channel's protocol ID.
                Record_SCADA_Protocol protocol = (Record_SCADA_Protocol) protocolTable.findByKey(channel.get_uProtocolID());
                if (protocol != null) {
                    String className = protocol.get_strClassName();
                    String dllName = protocol.get_strDLLName();
                    if ("p_iec61850".equalsIgnoreCase(className) || "p_iec61850".equalsIgnoreCase(dllName)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * @param messageType        消息类型
     * @param remoteControlTask  具体执行遥控的操作对象
     * @description 发送遥控命令消息
     */
    public void sendControlMessage(int messageType, RemoteControlOperation remoteControlTask) {
        Message message = new Message();
        message.m_iMsgType = messageType;
        // Process type 516 is the default target; IEC 61850 relays go to 768 instead.
        message.m_iProcessType = 516;
        if (isIec61850Relay(remoteControlTask.relay)) {
            message.m_iProcessType = 768;
        }
        // The five ints in order are TU id, relay id, message type, expected value and
        // expectedValueB.
        message.m_iMsgSize = 20; // 指明消息体的大小5个值
        ByteBuffer byteBuffer = ByteBuffer.allocate(20);
        byteBuffer.order(ByteOrder.nativeOrder());
        byteBuffer.position(0);
        byteBuffer.putInt(remoteControlTask.relay.get_uTuID());
        byteBuffer.putInt(remoteControlTask.relay.get_ID32());
        byteBuffer.putInt(messageType);
        byteBuffer.putInt(remoteControlTask.expectedValue);
        byteBuffer.putInt(remoteControlTask.expectedValueB);
        message.m_bMes = byteBuffer.array();
        RDBTools.getInstance().SendMessage(message.getBytes(), 64);
    }

    /**
     * @description 发送遥控报警信息
     */
    public void sendAlarmMessage(int severity, RemoteControlOperation remoteControlOperation, String messageBody) {
        Message message = new Message();
        // Body layout: alarm class, the constant 4 and severity as ints (12 bytes), eight shorts
        // of local time (16 bytes), TU id and relay id (8 bytes), then the encoded text in the
        // remaining 200 bytes.
        message.m_iMsgType = 0x49;
        message.m_iProcessType = 16;
        message.m_uTargetID32 = 0;
        message.m_iMsgSize = 236;
        ByteBuffer byteBuffer = ByteBuffer.allocate(236);
        byteBuffer.order(ByteOrder.nativeOrder());
        byteBuffer.position(0);
        byteBuffer.putInt(remoteControlOperation.relay.get_uAlarmClass());
        byteBuffer.putInt(4);
        byteBuffer.putInt(severity);
        Calendar cal = Calendar.getInstance();
        byteBuffer.putShort((short) cal.get(Calendar.YEAR));
        // The month goes as 1-12, as the alarm handler reads it.
        byteBuffer.putShort((short) (cal.get(Calendar.MONTH) + 1));
        // Day of week sits between month and day of month, and Calendar numbers it from 1 for
        // Sunday to 7 for Saturday.
        byteBuffer.putShort((short) cal.get(Calendar.DAY_OF_WEEK));
        byteBuffer.putShort((short) cal.get(Calendar.DAY_OF_MONTH));
        byteBuffer.putShort((short) cal.get(Calendar.HOUR_OF_DAY));
        byteBuffer.putShort((short) cal.get(Calendar.MINUTE));
        byteBuffer.putShort((short) cal.get(Calendar.SECOND));
        byteBuffer.putShort((short) cal.get(Calendar.MILLISECOND));
        byteBuffer.putInt(remoteControlOperation.relay.get_uTuID());
        byteBuffer.putInt(remoteControlOperation.relay.get_ID32());
        String fullMessage = remoteControlOperation.relay.get_strID() + " " + messageBody;
        try
        {
            // If the encoded text is longer than 200 bytes, put throws before writing anything and
            // the catch drops it, so the alarm goes out with an all-zero text area. An unsupported
            // encoding is dropped the same way.
            byteBuffer.put( fullMessage.getBytes( JRDBSet.RtdbEncoding));
        } catch (Exception ignored) {
        }
        message.m_bMes = byteBuffer.array();
        RDBTools.getInstance().SendMessage(message.getBytes(), 64);
    }

    /**
     * @param message
     * @param sender
     * @description:消息响应事件
     *
     */
    public void ProcessMessage(Message message, Object sender) {
        // Byte order follows m_bBodyNeedChange, where 1 means the body is read in the order
        // opposite to native.
        ByteBuffer byteBuffer = ByteBuffer.wrap(message.m_bMes);
        if (message.m_bBodyNeedChange == 1) {
            if (ByteOrder.nativeOrder().equals(ByteOrder.BIG_ENDIAN)) {
                byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
            } else {
                byteBuffer.order(ByteOrder.BIG_ENDIAN);
            }
        } else {
            byteBuffer.order(ByteOrder.nativeOrder());
        }
        // Only types 51 to 64 inclusive are routed. The body's second int is the relay id used to
        // find the operation, and replies for relays with no active operation are dropped.
        if (message.m_iMsgType >= 51 && message.m_iMsgType <= 64){
            byteBuffer.position(0);
            int tuId = byteBuffer.getInt(); // tuId
            int relayId = byteBuffer.getInt(); // relayID
            int msgType = byteBuffer.getInt(); // msgType
            RemoteControlOperation remoteControlOperation = findByRelayId(relayId);
            if (remoteControlOperation == null) {
                return;
            }
            remoteControlOperation.onMessage(message);
        }
    }

    @Override
    public boolean isActive() {
        return true;
    }

    /**
     * Always refuses access and reports the service as writable.
     */
    @Override
    public boolean canAccess(String operation, Object[] params) {
        return false;
    }

    @Override
    public boolean isReadOnly() {
        return false;
    }
}
