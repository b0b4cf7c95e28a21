package com.zalnovia.DCSHMI.Application.fep;

import com.zalnovia.realdb.record.TableRecord;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The channels of one DPU (table 21/2101); the DPU row is the group's record.
 */
public class ChannelGroup extends FepObject {

    private ArrayList channels = new ArrayList();

    public ChannelGroup(TableRecord dpuRecord) {
        super(FepFrame.DPU_SWITCH_ID, dpuRecord);
    }

    public String toString() {
        // Falls back to the strName field or the key when the row has no dpuName.
        Object n = record.getValue("dpuName");
        return n != null ? n.toString() : super.toString();
    }

    public ArrayList getChannels() {
        return channels;
    }

    public void addChannel(Channel ch) {
        channels.add(ch);
    }

    /** A group is shown only when it has channels. */
    public boolean isValid() {
        // True as soon as one channel is added; groups are never emptied here.
        return !channels.isEmpty();
    }

    /** The DPU switches its channels by hand when any of them is in manual mode. */
    public boolean isMannual() {
        // An empty group is not manual.
        for (Iterator it = channels.iterator(); it.hasNext();)
            if (((Channel) it.next()).isManual())
                return true;
        return false;
    }

    /**
     * Each channel writes and broadcasts its own row, one broadcast per channel.
     */
    public void setMannual(boolean b) {
        for (Iterator it = channels.iterator(); it.hasNext();)
            ((Channel) it.next()).setManual(b);
    }

    public Object getProp(String group, String field) {
        if (field.equals("isMannual"))
            return isMannual();
        return super.getProp(group, field);
    }

    /**
     * Returns the first primary channel in insertion order, or null when none has the primary bit.
     */
    public Channel getMainChannel() {
        for (Iterator it = channels.iterator(); it.hasNext();) {
            Channel ch = (Channel) it.next();
            if (ch.isMain())
                return ch;
        }
        return null;
    }
}
