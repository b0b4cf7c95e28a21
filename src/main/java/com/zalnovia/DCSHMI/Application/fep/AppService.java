package com.zalnovia.DCSHMI.Application.fep;

import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_Channel;
import com.zalnovia.realdb.record.Record_SYSTEM_NetNode;
import com.zalnovia.realdb.record.Record_SYSTEM_Process;
import com.zalnovia.realdb.record.TableRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * The FEP watch model read from the real-time database: nodes with their FEP process
 * (connectionManager) and DPUs with their channels (channelStore). startPolling loads it;
 * subclasses keep it current.
 */
public abstract class AppService {

    /** Process type of the FEP service in the system process table. */
    public static final int FEP_PROCESS_TYPE = 4;

    protected Nodes connectionManager = new Nodes();
    protected Channels channelStore = new Channels();

    public void startPolling() throws FepException {
        JRDBSet set = JRDBSet.getInstance();
        DBTable dpus = set.getTable(21, 2101);
        DBTable chs = set.getTable(21, 2110);
        DBTable nodes = set.getTable(1, 101);
        DBTable procs = set.getTable(1, 102);
        // All four tables are required; if any is missing nothing is loaded.
        if (dpus == null || chs == null || nodes == null || procs == null)
            throw new FepException("real-time database tables of the FEP model are missing");
        // Channels are loaded first, because refreshConnections hands out the channels held in
        // channelStore.
        channelStore.load(dpus, chs);
        connectionManager.load(nodes, procs);
        connectionManager.refreshConnections();
    }

    public abstract void stopPolling();

    public abstract void pausePolling();

    public abstract void resumePolling();

    /**
     * This getter and the four after it all return the same Nodes instance.
     */
    public Nodes getNodeRegistry() {
        return connectionManager;
    }

    public Nodes getNodeList() {
        return connectionManager;
    }

    public Nodes getNodeManager() {
        return connectionManager;
    }

    public Nodes getConnection() {
        return connectionManager;
    }

    public Nodes getChannelSwitcher() {
        return connectionManager;
    }

    /**
     * This getter and getModel both return the same Channels instance.
     */
    public Channels getChannelManager() {
        return channelStore;
    }

    public Channels getModel() {
        return channelStore;
    }

    /** DPUs (channel groups) and all channels. */
    public class Channels {
        private ChannelGroup[] groups = new ChannelGroup[0];
        private ArrayList channels = new ArrayList();

        void load(DBTable dpus, DBTable chs) {
            HashMap byId = new HashMap();
            ArrayList list = new ArrayList();
            for (int i = 0; i < dpus.getRecordCount(); i++) {
                TableRecord r = dpus.getRecord(i);
                ChannelGroup g = new ChannelGroup(r);
                byId.put(r.key(), g);
                list.add(g);
            }
            ArrayList all = new ArrayList();
            for (int i = 0; i < chs.getRecordCount(); i++) {
                Record_SCADA_Channel r = (Record_SCADA_Channel) chs.getRecord(i);
                // A channel whose DPU is not in the table stays in the flat list with a null
                // group.
                ChannelGroup g = (ChannelGroup) byId.get(r.get_uDPUID());
                Channel ch = new Channel(r, g);
                if (g != null)
                    g.addChannel(ch);
                all.add(ch);
            }
            // The fields are replaced only after both lists are fully built.
            groups = (ChannelGroup[]) list.toArray(new ChannelGroup[list.size()]);
            channels = all;
        }

        public ChannelGroup[] getGroups() {
            return groups;
        }

        public ArrayList getChannels() {
            return channels;
        }
    }

    /** Nodes that run an FEP process, each with its connection, in groups by node type. */
    public class Nodes {
        private ArrayList nodes = new ArrayList();
        private ArrayList groups = new ArrayList();
        private DBTable nodeTable, procTable;

        void load(DBTable nodeTable, DBTable procTable) {
            this.nodeTable = nodeTable;
            this.procTable = procTable;
            reload();
        }

        public void reload() {
            // Does nothing if load has not run yet.
            if (nodeTable == null)
                return;
            ArrayList list = new ArrayList();
            ArrayList grps = new ArrayList();
            HashMap byType = new HashMap();
            for (int i = 0; i < procTable.getRecordCount(); i++) {
                Record_SYSTEM_Process p = (Record_SYSTEM_Process) procTable.getRecord(i);
                // Only processes of the FEP type give nodes.
                if (p.get_iType() != FEP_PROCESS_TYPE)
                    continue;
                Record_SYSTEM_NetNode n = (Record_SYSTEM_NetNode) nodeTable.findByKey(p.get_uNodeID());
                // A process whose node is not in the node table is skipped.
                if (n == null)
                    continue;
                // A node already listed keeps its device, which the watch window's node buttons hold.
                FepConnection known = findConnection(n.key());
                FepDevice d = known != null ? known.getDevice() : new FepDevice(n);
                if (known == null)
                    new FepConnection(d, p);
                list.add(d);
                // Groups are keyed by node type as a string, kept in first-seen order.
                String gname = String.valueOf(n.get_iType());
                FepGroup g = (FepGroup) byType.get(gname);
                if (g == null) {
                    g = new FepGroup(gname);
                    byType.put(gname, g);
                    grps.add(g);
                }
                g.addChild(d);
                d.setGroupName(gname);
            }
            nodes = list;
            groups = grps;
        }

        public void refresh() {
            refreshConnections();
        }

        public ArrayList getNodes() {
            return nodes;
        }

        public FepGroup getGroup(int i) {
            return (FepGroup) groups.get(i);
        }

        /** Channels are handed out again to the connection of their running host. */
        public void refreshConnections() {
            // Every watcher and channel list is cleared first, so a channel that moved host is not
            // left on its old one.
            for (Iterator it = nodes.iterator(); it.hasNext();) {
                FepDevice d = (FepDevice) it.next();
                d.getConnection().clearWatchers();
                d.getChannelGroup().getChannels().clear();
            }
            for (Iterator it = channelStore.getChannels().iterator(); it.hasNext();) {
                Channel ch = (Channel) it.next();
                FepConnection c = findConnection(ch.getRunningHostId());
                // A channel whose running host is not a listed node is not assigned to any
                // connection.
                if (c != null)
                    c.updateChannel(ch);
            }
        }

        public FepConnection findConnection(int hostId) {
            for (Iterator it = nodes.iterator(); it.hasNext();) {
                FepDevice d = (FepDevice) it.next();
                // Returns the first device matching the id.
                if (d.hasId(hostId))
                    return d.getConnection();
            }
            return null;
        }

        /** Lets the chooser pick one of the other live FEP hosts and moves the channel there. */
        public void switchRunningHost(Channel ch, HostChooser chooser) throws FepException {
            ArrayList hosts = new ArrayList();
            for (Iterator it = nodes.iterator(); it.hasNext();) {
                FepConnection c = ((FepDevice) it.next()).getConnection();
                // Leaves out the channel's current connection and hosts whose FEP is not alive.
                if (c != ch.getConnection() && c.isFepAlive())
                    hosts.add(c);
            }
            if (hosts.isEmpty())
                throw new FepException("no other FEP host is running");
            FepConnection target = chooser.chooseHost((FepConnection[]) hosts.toArray(new FepConnection[hosts.size()]));
            // A null choice means cancel; the channel keeps its host.
            if (target == null)
                return;
            // Sets the target node's key as the running host, then hands every channel out again.
            ch.setRunningHostId(target.getDevice().getRecord().key());
            refreshConnections();
        }

        public void requestSwitch(Channel ch, HostChooser chooser) throws FepException {
            switchRunningHost(ch, chooser);
        }
    }
}
