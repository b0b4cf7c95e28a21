package com.zalnovia.DCSHMI.Application.fep;

import com.zalnovia.realdb.record.Record_SCADA_Channel;
import com.zalnovia.toolkits.utils.RM;

/**
 * One SCADA channel row (table 21/2110). Run attribute bits as in diagnosis/DpuStatus: 0x01 main
 * (primary), 0x02 enabled; 0x04 marks manual main/backup switching. Changes are written to the
 * row and broadcast.
 */
public class Channel extends FepObject {

    public static final int ATTR_PRIMARY = 0x01;
    public static final int ATTR_ENABLED = 0x02;
    public static final int ATTR_MANUAL = 0x04;

    private ChannelGroup group;
    private FepConnection connection;

    public Channel(Record_SCADA_Channel record, ChannelGroup group) {
        super(FepFrame.DPU_RECORD_ID, record);
        this.group = group;
    }

    private Record_SCADA_Channel rec() {
        return (Record_SCADA_Channel) record;
    }

    public ChannelGroup getGroup() {
        return group;
    }

    public FepConnection getConnection() {
        return connection;
    }

    public void setConnection(FepConnection connection) {
        this.connection = connection;
    }

    /**
     * With a mask of several bits this is true when any one of them is set.
     */
    public boolean hasState(int mask) {
        return (rec().get_iRunAttr() & mask) != 0;
    }

    /**
     * Sets or clears only the given bit and keeps the others; e.g. 0x03 with setManual(true) gives
     * 0x07, and then setMain(false) gives 0x06.
     */
    private void setAttr(int bit, boolean on) {
        int v = rec().get_iRunAttr();
        rec().set_iRunAttr(on ? (v | bit) : (v & ~bit));
        // Every change is broadcast, even when the bit already had the requested value.
        record.broadcast();
    }

    public boolean isEnabled() {
        return hasState(ATTR_ENABLED);
    }

    public void setEnabled(boolean b) {
        setAttr(ATTR_ENABLED, b);
    }

    public boolean isMain() {
        return hasState(ATTR_PRIMARY);
    }

    public void setMain(boolean b) {
        setAttr(ATTR_PRIMARY, b);
    }

    public boolean isManual() {
        return hasState(ATTR_MANUAL);
    }

    public void setManual(boolean b) {
        setAttr(ATTR_MANUAL, b);
    }

    /** Runs when enabled and the FEP service of its running host is alive. */
    public boolean isRunning() {
        // A null connection means no running host; it is tested first so isFepAlive is never
        // called on null.
        return isEnabled() && connection != null && connection.isFepAlive();
    }

    /**
     * Checked before the channel's messages are shown: "OK" when the channel runs on a live FEP
     * host, otherwise the reason.
     */
    public String getReportResult() {
        if (connection == null)
            return RM.gs("通道没有运行主机");
        if (!connection.isFepAlive())
            return RM.gs("前置服务未运行");
        return "OK";
    }

    /**
     * Keys are matched exactly as spelled, including "isMannual"; any other field is read from the
     * row. The field must not be null.
     */
    public Object getProp(String group, String field) {
        if (field.equals("isEnable"))
            return isEnabled();
        if (field.equals("isMain"))
            return isMain();
        if (field.equals("isMannual"))
            return isManual();
        if (field.equals("isRunning"))
            return isRunning();
        if (field.equals("isHostValid"))
            return connection != null;
        return super.getProp(group, field);
    }

    public int getRunningHostId() {
        return rec().get_uRuningHostID();
    }

    public void setRunningHostId(int id) {
        rec().set_uRuningHostID(id);
        // The host id is broadcast like the attribute bits.
        record.broadcast();
    }
}
