package com.zalnovia.DCSHMI.Application.fep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import RalraVio.Base.X2;
import RalraVio.GUI.table.CellRendererFactory;
import RalraVio.GUI.table.ProviderCellRenderer;
import RalraVio.World.WorldManager2;
import com.zalnovia.DCSHMI.Application.channel.ChannelStatusPanel;
import com.zalnovia.DCSHMI.Application.polling.PollingAppService;
import com.zalnovia.DCSHMI.Common.Global;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_Channel;
import com.zalnovia.realdb.record.Record_SCADA_DPU;
import com.zalnovia.realdb.record.Record_SYSTEM_NetNode;
import com.zalnovia.realdb.record.Record_SYSTEM_Process;

import org.junit.BeforeClass;
import org.junit.Test;
import com.zalnovia.DCSHMI.Application.channel.ChannelInfoPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * FEP node/channel status and switching, through the service the FEP watch window
 * (channel/NavigationPanel) starts: a DPU with one channel run by one of two FEP hosts.
 */
public class FepModelTest {

    static int dpuKey, node1, node2, channelKey;

    /**
     * Adds a node, then an FEP-type process on that node; both node1 and node2 are built this way.
     */
    private static int addNode(String name) {
        DBTable t = JRDBSet.getInstance().getTable(1, 101);
        Record_SYSTEM_NetNode n = (Record_SYSTEM_NetNode) t.create_record();
        n.set_strName(name);
        // n is reassigned to addRecord's result, so the status below is set on that record rather
        // than the one passed in.
        n = (Record_SYSTEM_NetNode) t.addRecord(n);
        n.set_iStatus(1);
        DBTable pt = JRDBSet.getInstance().getTable(1, 102);
        Record_SYSTEM_Process p = (Record_SYSTEM_Process) pt.create_record();
        p = (Record_SYSTEM_Process) pt.addRecord(p);
        p.set_iType(AppService.FEP_PROCESS_TYPE);
        p.set_uNodeID(n.key());
        p.set_iFlag(2);
        return n.key();
    }

    @BeforeClass
    public static void attach() {
        assertNotNull("GS_HOME must name a copy of the sample GS_HOME", System.getenv("GS_HOME"));
        // All databases are attached before any getTable call.
        JRDBSet.getInstance().attachAllDB();
        node1 = addNode("fep1");
        node2 = addNode("fep2");
        DBTable dt = JRDBSet.getInstance().getTable(21, 2101);
        Record_SCADA_DPU d = (Record_SCADA_DPU) dt.create_record();
        d.set_dpuName("D1");
        dpuKey = dt.addRecord(d).key();
        DBTable ct = JRDBSet.getInstance().getTable(21, 2110);
        Record_SCADA_Channel c = (Record_SCADA_Channel) ct.create_record();
        c.set_strName("ch1");
        c = (Record_SCADA_Channel) ct.addRecord(c);
        // The channel belongs to D1, runs on node1, and is enabled and primary.
        c.set_uDPUID(dpuKey);
        c.set_uRuningHostID(node1);
        c.set_iRunAttr(Channel.ATTR_ENABLED | Channel.ATTR_PRIMARY);
        channelKey = c.key();
    }

    /**
     * Returns the first channel of the group whose id is D1's key, or null if there is no such
     * group. get(0) throws if the group is empty.
     */
    private static Channel channel(AppService s) {
        for (ChannelGroup g : s.getModel().getGroups())
            if (g.GetGlobalID() == dpuKey)
                return (Channel) g.getChannels().get(0);
        return null;
    }

    @Test
    public void channelRunsOnItsHostAndSwitchesToTheOther() throws Exception {
        PollingAppService s = new PollingAppService();
        // Started and stopped at once; the sleep lets the single first cycle, which builds the
        // model, run to its end.
        s.startPolling();
        s.stopPolling();
        Thread.sleep(300); // the worker's first cycle has ended
        Channel ch = channel(s);
        assertNotNull(ch);
        assertEquals(channelKey, ch.GetGlobalID());
        assertTrue(ch.isMain());
        assertTrue(ch.isRunning());
        FepConnection c1 = s.getNodeRegistry().findConnection(node1);
        assertSame(c1, ch.getConnection());
        assertTrue(c1.getWatchers().contains(ch));
        // the window's node buttons keep the devices listed at its start; its 节点组 view reloads
        FepDevice shown2 = s.getNodeRegistry().findConnection(node2).getDevice();
        s.getNodeList().reload();

        final FepConnection[] offered = new FepConnection[1];
        // node1 already runs the channel, so the only host offered is node2's connection.
        s.getChannelSwitcher().switchRunningHost(ch, new HostChooser() {
            public FepConnection chooseHost(FepConnection[] hosts) {
                offered[0] = hosts[0];
                return hosts[0];
            }
        });
        FepConnection c2 = s.getNodeRegistry().findConnection(node2);
        assertSame(c2, offered[0]);
        assertEquals(node2, ((Record_SCADA_Channel) ch.getRecord()).get_uRuningHostID());
        assertSame(c2, ch.getConnection());
        assertFalse(c1.getWatchers().contains(ch));
        assertTrue(shown2.getChannelGroup().getChannels().contains(ch));
    }

    @Test
    public void disablingAChannelStopsIt() throws Exception {
        PollingAppService s = new PollingAppService();
        s.startPolling();
        s.stopPolling();
        Thread.sleep(300); // the worker's first cycle has ended
        Channel ch = channel(s);
        // Clears ATTR_ENABLED in the record and stops the channel. Re-enabling at the end matters
        // because later tests share the record.
        ch.setEnabled(false);
        assertEquals(0, ((Record_SCADA_Channel) ch.getRecord()).get_iRunAttr() & Channel.ATTR_ENABLED);
        assertFalse(ch.isRunning());
        assertEquals(Boolean.FALSE, ch.getProp("", "isEnable"));
        ch.setEnabled(true);
    }

    @Test
    public void channelStatusViewNamesTheRunHost() throws Exception {
        X2.Initialize(null, new Global());
        WorldManager2.initWithConf(null);
        WorldManager2.getInstance().registerClass(new FepFrame());
        PollingAppService s = new PollingAppService();
        s.startPolling();
        s.stopPolling();
        Thread.sleep(300); // the worker's first cycle has ended
        // Only built for its side effect: the renderer it registers is looked up below.
        new ChannelStatusPanel(s, (FepDevice) s.getNodeList().getNodes().get(0));
        // the channel table's display name (config/TableDef) is the key the panel's renderer is under
        assertTrue(CellRendererFactory.createRenderer(WorldManager2.getInstance().getTypeInfo(FepFrame.DPU_RECORD_ID),
                "uRunHostID", "", null) instanceof ProviderCellRenderer);
    }

    @Test
    public void dpuChannelViewKeepsToItsDpuWhenFiltered() throws Exception {
        X2.Initialize(null, new Global());
        WorldManager2.initWithConf(null);
        WorldManager2.getInstance().registerClass(new FepFrame());
        // A second DPU with its own channel; the filtered view must still list only D1's one
        // channel.
        DBTable dt = JRDBSet.getInstance().getTable(21, 2101);
        Record_SCADA_DPU d = (Record_SCADA_DPU) dt.create_record();
        d.set_dpuName("D2");
        int otherDpu = dt.addRecord(d).key();
        DBTable ct = JRDBSet.getInstance().getTable(21, 2110);
        Record_SCADA_Channel c = (Record_SCADA_Channel) ct.create_record();
        c.set_strName("ch2");
        c = (Record_SCADA_Channel) ct.addRecord(c);
        c.set_uDPUID(otherDpu);
        PollingAppService s = new PollingAppService();
        s.startPolling();
        s.stopPolling();
        Thread.sleep(300); // the worker's first cycle has ended
        ChannelInfoPanel panel = new ChannelInfoPanel(null, s, channel(s).getGroup());
        // what a filter toggle in the panel's toolbar runs
        panel.onNodeChanged();
        // Relies on the scroll pane being the panel's third component.
        JTable table = (JTable) ((JScrollPane) panel.getComponent(2)).getViewport().getView();
        assertEquals(1, table.getRowCount());
    }
}
