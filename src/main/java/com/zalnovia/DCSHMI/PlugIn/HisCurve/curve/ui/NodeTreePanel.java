/*
 * Builds a tree of network nodes for picking data points. The top entry is a DpuNode labelled
 * through RM.gs. It has one child for each record of realtime-database table (1, 101), and each
 * child wraps a NetNodeMetricsNode that carries the record's name and get_ID32 value. The
 * constructor builds this subtree and inserts it as the first child of the model root that
 * ObjectTreePanel already holds. selectRootItem then selects that root's TreeNodeData. runDemo
 * starts the platform and shows the panel alone in a frame.
 */
package com.zalnovia.DCSHMI.PlugIn.HisCurve.curve.ui;

import RalraVio.Base.FileResourceAccess;
import RalraVio.World.WorldManager2;
import RalraVio.World.items.ObjectTreePanel;
import RalraVio.World.items.TreeNodeData;

import com.zalnovia.DCSHMI.Common.Global;
import com.zalnovia.DCSHMI.DCS.tree.DpuNode;
import com.zalnovia.DCSHMI.DCS.tree.NetNodeMetricsNode;
import com.zalnovia.DCSHMI.XApplication.BaseX2Platform;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SYSTEM_NetNode;
import com.zalnovia.realdb.record.TableRecord;
import com.zalnovia.toolkits.utils.RM;

import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class NodeTreePanel extends ObjectTreePanel {

    public JTree treeView; //用于显示项目树
    //构造函数
    public NodeTreePanel(int type) {
        super(WorldManager2.getInstance().getCurrentStorage(),type);
        // treeView is the same JTree that ObjectTreePanel created, so changes through either
        // reference reach one model.
        treeView = getTree();

        DefaultMutableTreeNode node = buildTree();//构建项目树

        DefaultMutableTreeNode top = (DefaultMutableTreeNode) treeView.getModel().getRoot();
        DefaultTreeModel model=(DefaultTreeModel) treeView.getModel();
        // insertNodeInto, unlike calling add on the root node, notifies the model's listeners, so
        // the visible tree shows the new subtree at index 0.
        model.insertNodeInto(node,top,0);

        treeView.revalidate();
        this.setPreferredSize(new Dimension(300, 230));
    }


    public DefaultMutableTreeNode buildTree() {
        DpuNode    rt = new DpuNode(DpuNode.createConfig());
        rt.SetRealObName(RM.gs("节点"));
        TreeNodeData ns =new TreeNodeData(rt,0);
        DefaultMutableTreeNode    world = new DefaultMutableTreeNode(ns);

        JRDBSet rdb = JRDBSet.getInstance();
        // Every record of this table is cast to Record_SYSTEM_NetNode. An empty table leaves the
        // node entry with no children.
        TableRecord []table =rdb.getTable(1, 101).getRecord();
        for (int i = 0;i< table.length;i++)
        {
            NetNodeMetricsNode metrics = new NetNodeMetricsNode(NetNodeMetricsNode.createConfig());
            Record_SYSTEM_NetNode record=(Record_SYSTEM_NetNode)table[i];
            metrics.SetRealObName(record.get_strName());
            metrics.setNodeId( record.get_ID32());
            TreeNodeData data =new TreeNodeData(metrics,0);
            DefaultMutableTreeNode    node = new DefaultMutableTreeNode(data);
            world.add(node);
        }
       return   world;
    }

    /**
     * The model root is what gets selected, not the subtree returned by buildTree. A root without
     * user data leaves nothing selected.
     */
    public void selectRootItem() {
        DefaultMutableTreeNode top = (DefaultMutableTreeNode) this.getTree().getModel().getRoot();
        Object data =top.getUserObject();
           if ( data!= null)
               this.selectNode((TreeNodeData)data);
    }

    public static void runDemo(String[] args) {
        BaseX2Platform app = new BaseX2Platform();
        app.createBBasePlatform("DCS", FileResourceAccess.getInstance(), new Global());

        JFrame frame = new JFrame();
        frame.getContentPane().add(new NodeTreePanel(0));
        frame.setSize(400, 500);
        frame.setVisible(true);
    }

}
