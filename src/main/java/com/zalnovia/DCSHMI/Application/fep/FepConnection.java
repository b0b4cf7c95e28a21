/*
 * Ties a FepDevice to a process record and keeps the Channels that run under it. The constructor
 * registers the connection with its device. Watcher changes and scans go through a Gate: each
 * added channel is pointed back at this connection, and clearWatchers detaches them all. Liveness
 * needs both the device alive and bit 2 set in the record's flag. getProp adds an isFEPAlive
 * answer on top of the inherited lookup.
 */
package com.zalnovia.DCSHMI.Application.fep;

import RalraVio.Utility.Gate;

import com.zalnovia.DCSHMI.CommAndMessage.MessageCenter;
import com.zalnovia.realdb.record.Record_SYSTEM_Process;

import java.util.ArrayList;
import java.util.Iterator;

public final class FepConnection extends FepObject {

    private FepDevice device = null;
    private Record_SYSTEM_Process processRecord;
    private ArrayList watchers = new ArrayList();
    private Gate lock = new Gate();   
    
    
    public FepConnection(FepDevice device, Object processRecord) {
        super(FepFrame.FEP_STATUS_ID, (Record_SYSTEM_Process)processRecord);
        this.device = device;
        this.processRecord = (Record_SYSTEM_Process)processRecord;
        // The last step, so the device sees fully assigned fields when it gets this connection.
        device.attachConnection(this);

    }

    public FepDevice getDevice() {
        return device;
    }

    public ArrayList getWatchers() {
        return watchers;
    }

    public boolean isFepAlive() {
        // A dead device short-circuits before the flag is read; with the device alive, iFlag 6
        // gives 6 & 2 = 2 (alive) and iFlag 5 gives 0.
        if(!device.isAlive())
            return false;
        // flag bit 2 marks the process as running
        return (processRecord.get_iFlag() & 2) != 0;
    }

    public void clearWatchers() {
        // Channels are detached before the list is emptied, so none keeps a pointer back to this
        // connection.
        lock.acquire();
        for (Iterator iterator = watchers.iterator(); iterator.hasNext();) {
            Channel channel = (Channel) iterator.next();
            channel.setConnection(null);
        }
        watchers.clear();
        lock.release();
    }

    /** Puts the channel under this connection (the host that runs it), once. */
    public void updateChannel(Channel channel) {
        // A channel already watched is skipped, so it is neither added twice nor added again to
        // the device's group.
        if (!watchers.contains(channel)) {
            addWatcher(channel);
            device.getChannelGroup().addChannel(channel);
        }
    }

    public void addWatcher(Channel channel) {
        lock.acquire();
        watchers.add(channel);
        channel.setConnection(this);
        lock.release();
    }

    public static void sendStatusMessage() {
        MessageCenter.sendMessage(804, true, 4, null);
    }

    /**
     * The Gate is released before the early return as well as at the end, so every exit frees it.
     */
    public boolean anyWatcherAccepts(int channelStateMask) {
        lock.acquire();
        for (Iterator iterator = watchers.iterator(); iterator.hasNext();) {
            Channel channel = (Channel) iterator.next();
            if(channel.hasState(channelStateMask)) {
                lock.release();
                return true;
            }
        }
        lock.release();
        return false;
    }

    public String toString() {
        return device.toString();
    }

    public Object getProp(String expression, String extra) {
        // The inherited lookup wins; isFEPAlive is computed only when it returns null, and it is
        // matched on extra, not expression.
        Object ret = super.getProp(expression, extra);
        if(ret != null)
            return ret;
        else if(extra.equals("isFEPAlive"))
            return isFepAlive();
        return null;
    }
}
