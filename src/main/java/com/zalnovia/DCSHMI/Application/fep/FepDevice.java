package com.zalnovia.DCSHMI.Application.fep;

import com.zalnovia.realdb.record.Record_SYSTEM_NetNode;

/**
 * A network node (table 1/101) that may run the FEP service. Its connection is the FEP process
 * on it; its channel group holds the channels that the node currently runs.
 */
public class FepDevice extends FepObject {

    private FepConnection connection;
    private ChannelGroup channelGroup;
    /**
     * Empty until setGroupName is called, so "group" never reads as null.
     */
    private String groupName = "";

    public FepDevice(Record_SYSTEM_NetNode node) {
        super(FepFrame.FEP_RECORD_ID, node);
        // The group uses the node row as its record, so it has the node's key and name.
        channelGroup = new ChannelGroup(node);
    }

    private Record_SYSTEM_NetNode node() {
        return (Record_SYSTEM_NetNode) record;
    }

    public void attachConnection(FepConnection conn) {
        this.connection = conn;
    }

    public FepConnection getConnection() {
        return connection;
    }

    public ChannelGroup getChannelGroup() {
        return channelGroup;
    }

    public void setGroupName(String name) {
        groupName = name;
    }

    public boolean hasId(int id) {
        return record.key() == id;
    }

    /** Status 1 is a running node (as diagnosis/DpuStatus reads it). */
    public boolean isAlive() {
        // Any status other than 1, including unknown values, counts as not alive.
        return node().get_iStatus() == 1;
    }

    public Object getProp(String group, String field) {
        if (field.equals("isAlive"))
            return isAlive();
        // A node with no attached connection reads as not running FEP.
        if (field.equals("isFEPAlive"))
            return connection != null && connection.isFepAlive();
        if (field.equals("group"))
            return groupName;
        if (field.equals("fepIP1"))
            return node().get_strIP1();
        if (field.equals("fepIP2"))
            return node().get_strIP2();
        return super.getProp(group, field);
    }
}
