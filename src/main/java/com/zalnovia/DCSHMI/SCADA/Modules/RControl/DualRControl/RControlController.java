package com.zalnovia.DCSHMI.SCADA.Modules.RControl.DualRControl;

import com.zalnovia.DCSHMI.CommAndMessage.MessageCenter;
import com.zalnovia.DCSHMI.CommAndMessage.MsgProcess;
import com.zalnovia.DCSHMI.SCADA.Modules.RControl.ActionFinishListener;
import com.zalnovia.DCSHMI.SCADA.Modules.RControl.RControlHost;
import com.zalnovia.DCSHMI.SCADA.Modules.RControl.RControlOptions;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.Message;
import com.zalnovia.realdb.RDBTools;
import com.zalnovia.realdb.logsystem.Log;
import com.zalnovia.realdb.record.Record_SCADA_Analog;
import com.zalnovia.realdb.record.Record_SCADA_Channel;
import com.zalnovia.realdb.record.Record_SCADA_Digit;
import com.zalnovia.realdb.record.Record_SCADA_Protocol;
import com.zalnovia.realdb.record.Record_SCADA_Relay;
import com.zalnovia.toolkits.utils.RM;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JFrame;

/**
 * 遥控任务面板（RControlExPannel）的遥控过程：选择、撤销、执行和遥信返回，报文与
 * RemoteControlOperation相同（51选择、52执行、57撤销，回复53～59）。被控点是遥信或
 * （变压器升降停类遥控）遥测记录；lookOnly时只监视，按钮由状态机禁用。
 */
public final class RControlController implements RControlHost, MsgProcess {
    private Record_SCADA_Relay relay;
    private Record_SCADA_Digit digit;
    private Record_SCADA_Analog ana;
    /**
     * 0 is named open (控分); any other value is named close.
     */
    private int controlValue;
    private boolean demo;
    private boolean lookOnly;
    private RControlStateMachine prompt;
    /**
     * False when the select step is skipped; isLocked returns it.
     */
    private boolean selectable = true;
    /**
     * Timeouts in seconds; these defaults stay unless the relay gives one in range.
     */
    private int executeTimeout = 20;
    private int selectTimeout = 10;
    private int cancelTimeout = 10;
    /**
     * Code and point id of the last reply read, reported through getCloseDelay and getOpenCount.
     */
    private int replyCode, replyId;
    private Vector listeners = new Vector();

    public RControlController(Record_SCADA_Relay relay, Record_SCADA_Digit digit, int targetVal, boolean demo,
                              RControlStateMachine prompt, boolean lookOnly, JFrame container) {
        this(relay, targetVal, demo, prompt, lookOnly, container);
        this.digit = digit;
        // -1 toggles the point's current state, as in RemoteControlOperation.
        if (targetVal == -1)
            controlValue = digit.get_iVal() == 0 ? 1 : 0;
    }

    public RControlController(Record_SCADA_Relay relay, Record_SCADA_Analog ana, int targetVal, boolean demo,
                              RControlStateMachine prompt, boolean lookOnly, JFrame container) {
        this(relay, targetVal, demo, prompt, lookOnly, container);
        this.ana = ana;
    }

    /**
     * Shared part of both public constructors, which then set exactly one of digit and ana; dpuId
     * relies on that.
     */
    private RControlController(Record_SCADA_Relay relay, int targetVal, boolean demo,
                               RControlStateMachine prompt, boolean lookOnly, JFrame container) {
        this.relay = relay;
        this.controlValue = targetVal;
        this.demo = demo;
        this.prompt = prompt;
        this.lookOnly = lookOnly;
        // Reset (4) and the transformer types (2, 7, 8) go straight to execute, as does flag 0x20.
        int type = relay.get_iType();
        if (type == 4 || type == 2 || type == 7 || type == 8 || (relay.get_lFlag() & 0x20) != 0)
            selectable = false;
        // Relay timeouts are taken only when strictly between 2 and 120 seconds.
        if (relay.get_iMaxSelectTime() > 2 && relay.get_iMaxSelectTime() < 120)
            selectTimeout = relay.get_iMaxSelectTime();
        if (relay.get_iMaxExecuteTime() > 2 && relay.get_iMaxExecuteTime() < 120)
            executeTimeout = relay.get_iMaxExecuteTime();
        if (relay.get_iCancelMaxTime() > 2 && relay.get_iCancelMaxTime() < 120)
            cancelTimeout = relay.get_iCancelMaxTime();
    }

    private int dpuId() {
        return digit != null ? digit.get_lDPUID() : ana.get_lDPUID();
    }

    private String operName() {
        return controlValue == 0 ? RM.gs("控分") : RM.gs("控合");
    }

    /** Marks the point as under control (dynamic flag 0x10) and listens for the replies. */
    public void refresh() {
        // A monitoring panel or an analog point never sets the flag; the record is broadcast after
        // the change.
        if (digit != null && !lookOnly) {
            digit.set_lDynaFlag(digit.get_lDynaFlag() | 0x10);
            JRDBSet.getInstance().getTable(21, 2106).broadcastAtID32(digit.get_ID32());
        }
        // Paired with the removal in reset; until then this controller keeps receiving messages.
        MessageCenter.getInstance().addEventListner(this);
    }

    /** Called once the state machine is bound: the first state of the panel. */
    public void start() {
        // With a select step the panel starts idle; without one it is ready to execute at once.
        if (isLocked())
            prompt.setState(RControlStateMachine.STATE_IDLE, RM.gs("可以进行遥控选择"), false);
        else
            prompt.setState(RControlStateMachine.STATE_SELECTED, RM.gs("可以进行遥控"), false);
    }

    public void reset() {
        if (digit != null && !lookOnly) {
            // Clears only bit 0x10, keeping the other dynamic flags.
            digit.set_lDynaFlag(digit.get_lDynaFlag() & ~0x10);
            JRDBSet.getInstance().getTable(21, 2106).broadcastAtID32(digit.get_ID32());
        }
        MessageCenter.getInstance().removeEventListner(this);
    }

    /** 遥控选择 */
    public void pause() {
        prompt.setState(RControlStateMachine.STATE_SELECTING, "", false);
        sendControlMessage(51);
        Log.writeScadaLog(dpuId(), 31, 0, relay.get_strName(), RM.gs("开始遥控") + operName() + RM.gs("操作"));
    }

    /** 撤销选择 */
    public void resume() {
        prompt.setState(RControlStateMachine.STATE_CANCELLING, "", false);
        sendControlMessage(57);
    }

    /** 遥控执行 */
    public void confirm() {
        // Flag 0x800: no reply is awaited, and the panel is done once the message is sent.
        sendControlMessage(52);
        if ((relay.get_lFlag() & 0x800) != 0)
            prompt.setState(RControlStateMachine.STATE_RESET, RM.gs("遥控已经下发，可以退出遥控!"), false);
        else
            prompt.setState(RControlStateMachine.STATE_WAITING_REPLY, "", false);
        Log.writeScadaLog(dpuId(), 31, 0, relay.get_strName(), RM.gs("执行遥控") + operName() + RM.gs("操作"));
    }

    public void stop() {
        prompt.stop();
    }

    public void onBegin() {
        prompt.setState(RControlStateMachine.STATE_IDLE, RM.gs("已经超时，可以再次进行遥控选择"), true);
        Log.writeScadaLog(dpuId(), 31, 5, relay.get_strName(), operName() + RM.gs("遥控选择超时"));
    }

    public void onCancel() {
        prompt.setState(RControlStateMachine.STATE_SELECTED, RM.gs("已经超时，可以进行遥控撤销或执行"), true);
    }

    public void onOpen() {
        // Execute timed out with the point unchanged: logged, then handled as an execute timeout
        // by onClose.
        Log.writeScadaLog(dpuId(), 31, 5, relay.get_strName(), operName() + RM.gs("遥控执行遥信未变位"));
        onClose();
    }

    public void onClose() {
        // Cancelling the selection is offered only when a select step exists.
        if (isLocked())
            prompt.setState(RControlStateMachine.STATE_SELECTED, RM.gs("执行超时，可以选择取消选择或再次执行"), true);
        else
            prompt.setState(RControlStateMachine.STATE_SELECTED, RM.gs("执行超时，可以选择再次执行"), true);
    }

    public void onFinish() {
        prompt.setState(RControlStateMachine.STATE_DONE, RM.gs("遥控结束"), false);
    }

    /** True once the digit reads the commanded value; an analog point has no such return. */
    public boolean isConditionMet() {
        return digit != null && digit.get_iVal() == controlValue;
    }

    public void onConditionPassed() {
        prompt.setState(RControlStateMachine.STATE_DONE, RM.gs("遥控成功，遥信已返回，可以退出遥控!"), false);
        Log.writeScadaLog(dpuId(), 31, 5, relay.get_strName(), RM.gs("遥信已变位，") + operName() + RM.gs("遥控执行成功"));
        // Flag bit 0x1000 closes the panel once the point has changed.
        if ((relay.get_lFlag() & 0x1000) != 0)
            fireFinish(RM.gs("遥信返回并且设置了窗口自动关闭标志!"));
    }

    private void fireFinish(String text) {
        // Listeners must not add or remove themselves in onActionFinish; the Vector's iterator
        // would throw ConcurrentModificationException.
        Iterator it = listeners.iterator();
        while (it.hasNext())
            ((ActionFinishListener) it.next()).onActionFinish(text);
    }

    public void ProcessMessage(Message message, Object source) {
        // Only types 51 to 59 get past here; 57 and the request types fall to the default branch.
        if (message.m_iMsgType < 51 || message.m_iMsgType > 59)
            return;
        ByteBuffer tbuf = ByteBuffer.wrap(message.m_bMes);
        // Flag 1 means the body is in the byte order opposite to this machine's; otherwise it is
        // native.
        if (message.m_bBodyNeedChange == 1)
            tbuf.order(ByteOrder.nativeOrder().equals(ByteOrder.BIG_ENDIAN) ? ByteOrder.LITTLE_ENDIAN : ByteOrder.BIG_ENDIAN);
        else
            tbuf.order(ByteOrder.nativeOrder());
        // Reply body: int code, then int point id.
        tbuf.position(0);
        replyCode = tbuf.getInt();
        replyId = tbuf.getInt();
        // Replies for other relays, such as another panel's, are ignored here.
        if (relay.get_ID32() != replyId)
            return;
        String name = relay.get_strName();
        switch (message.m_iMsgType) {
            case 53:
                prompt.setState(RControlStateMachine.STATE_SELECTED, RM.gs("已经选择成功，可以进行遥控或取消选择"), false);
                Log.writeScadaLog(dpuId(), 31, 2, name, operName() + RM.gs("遥控选择成功"));
                break;
            case 54:
                prompt.setState(RControlStateMachine.STATE_IDLE, RM.gs("遥控选择返回失败，可以再次进行选择"), true);
                Log.writeScadaLog(dpuId(), 31, 3, name, operName() + RM.gs("遥控选择失败"));
                break;
            // Execute replies are only logged; the state changes through the point's return or a
            // timeout.
            case 55:
                Log.writeScadaLog(dpuId(), 31, 5, name, operName() + RM.gs("遥控已经执行"));
                break;
            case 56:
                Log.writeScadaLog(dpuId(), 31, 5, name, operName() + RM.gs("遥控执行失败"));
                break;
            case 58:
                prompt.setState(RControlStateMachine.STATE_IDLE, RM.gs("取消遥控选择成功，可以重新进行选择"), false);
                Log.writeScadaLog(dpuId(), 31, 2, name, operName() + RM.gs("遥控选择撤销"));
                break;
            case 59:
                prompt.setState(RControlStateMachine.STATE_IDLE, RM.gs("遥控撤销失败，可以重新进行撤销操作"), true);
                Log.writeScadaLog(dpuId(), 31, 3, name, operName() + RM.gs("遥控撤销失败"));
                break;
            default:
                break;
        }
    }

    /** True if a channel of the relay's unit runs the IEC 61850 protocol (process type 768). */
    private boolean isIec61850Channel() {
        // Tables 2110 and 2111 hold channels and protocols; channels are matched by the relay's
        // DPU id.
        DBTable channel = JRDBSet.getInstance().getTable(21, 2110);
        DBTable protocolTable = JRDBSet.getInstance().getTable(21, 2111);
        for (int i = 0; i < channel.getRecordCount(); i++) {
            Record_SCADA_Channel rChannel = (Record_SCADA_Channel) channel.getRecord(i);
            if (rChannel.get_uDPUID() != relay.get_lDPUID())
                continue;
            Record_SCADA_Protocol rProtocol = (Record_SCADA_Protocol) protocolTable.findByKey(rChannel.get_uProtocolID());
            // Class or DLL name, in either case; the first matching channel decides.
            if (rProtocol != null && ("p_iec61850".equalsIgnoreCase(rProtocol.get_strClassName())
                    || "p_iec61850".equalsIgnoreCase(rProtocol.get_strDLLName())))
                return true;
        }
        return false;
    }

    /** The 20-byte control message of RemoteControlOperation; a demo panel sends nothing. */
    private void sendControlMessage(int type) {
        // A demo run still changes states and writes logs, but sends nothing.
        if (demo)
            return;
        Message message = new Message();
        message.m_iMsgType = type;
        // The channel scan runs on every send, so a protocol change is picked up.
        message.m_iProcessType = isIec61850Channel() ? 768 : 516;
        // Five native-order ints: unit id, point ID32, message type, value, 0.
        message.m_iMsgSize = 20;
        ByteBuffer buf = ByteBuffer.allocate(20);
        buf.order(ByteOrder.nativeOrder());
        buf.putInt(relay.get_uTuID());
        buf.putInt(relay.get_ID32());
        buf.putInt(type);
        // With flag 0x100 or 0x80 set, the value sent is always 1, whatever controlValue is.
        if ((relay.get_lFlag() & 0x100) == 0 && (relay.get_lFlag() & 0x80) == 0)
            buf.putInt(controlValue);
        else
            buf.putInt(1);
        buf.putInt(0);
        message.m_bMes = buf.array();
        RDBTools.getInstance().SendMessage(message.getBytes(), 64);
    }

    public void addFinishListener(ActionFinishListener listener) {
        listeners.add(listener);
    }

    public void removeFinishListener(ActionFinishListener listener) {
        listeners.remove(listener);
    }

    /** The task panel has no login steps; the first state is set by start. */
    public void showMainPanel(JFrame parent) {
    }

    public void showDetailPanel(JFrame parent) {
    }

    public RControlOptions getOptions() {
        return new RControlOptions();
    }

    public String getStatusText() {
        return operName();
    }

    public int getTimeout() {
        return executeTimeout;
    }

    /**
     * Carries the control value, not a count.
     */
    public int getSelectCount() {
        return controlValue;
    }

    /**
     * Point id of the last reply read.
     */
    public int getOpenCount() {
        return replyId;
    }

    public int getCancelCount() {
        return 0;
    }

    public int getStepCount() {
        return 0;
    }

    /**
     * Select timeout, in seconds.
     */
    public int getCloseStep() {
        return selectTimeout;
    }

    /**
     * Cancel timeout, in seconds.
     */
    public int getOpenStep() {
        return cancelTimeout;
    }

    public int getActionStep() {
        return executeTimeout;
    }

    public int getWaitStep() {
        return executeTimeout;
    }

    /**
     * Code of the last reply read.
     */
    public int getCloseDelay() {
        return replyCode;
    }

    /**
     * True when a select step is required.
     */
    public boolean isLocked() {
        return selectable;
    }

    public boolean isSimulated() {
        return demo;
    }

    public boolean isVerified() {
        return false;
    }
}
