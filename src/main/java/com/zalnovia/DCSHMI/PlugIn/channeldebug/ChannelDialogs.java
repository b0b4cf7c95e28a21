/*
 * Swing dialogs that let the user pick a channel or a front node from tables read through JRDBSet.
 * HostChannelDialog lists one host's channels, FrontNodeDialog shows front nodes beside their IPs,
 * and DpuChannelDialog shows channels grouped under DPUs in a tree table. All three are modal:
 * each builds its content, blocks in setVisible(true), and after OK the caller reads the result
 * fields. Constructing ChannelDialogs loads the static icons that TreeRow and the renderers read,
 * and each dialog does this before building its content. In the tree, RecordNode wraps a DPU or
 * channel record, TreeRow copies its display values and loads child rows lazily, DpuTreeModel
 * defines four columns, and two renderers draw the name and status columns.
 */
package com.zalnovia.DCSHMI.PlugIn.channeldebug;

import RalraVio.Base.IntStr;
import RalraVio.i18n.MyResourceManager;

import com.jidesoft.grid.AbstractExpandableRow;
import com.jidesoft.grid.CellStyle;
import com.jidesoft.grid.Row;
import com.jidesoft.grid.StyleModel;
import com.jidesoft.grid.TreeTable;
import com.jidesoft.grid.TreeTableModel;
import com.jidesoft.swing.JideSplitPane;
import com.jidesoft.swing.JideSwingUtilities;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_Channel;
import com.zalnovia.realdb.record.Record_SCADA_DPU;
import com.zalnovia.realdb.record.Record_SYSTEM_AppConfig;
import com.zalnovia.realdb.record.Record_SYSTEM_NetNode;
import com.zalnovia.realdb.record.TableRecord;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * 通道及前置节点选择对话框
 * 
 */
public final class ChannelDialogs{

    /**
     * These icons are shared by TreeRow and both cell renderers. They stay null until a
     * ChannelDialogs instance is constructed, and every construction replaces them with new
     * ImageIcon objects.
     */
    private static Icon dpuIcon;
    private static Icon channelIcon;
    private static Icon stopIcon;
    private static Icon runIcon;

    // 每次构造时加载共用的图标
    public ChannelDialogs(){
        // The class is final, so getClass() is always ChannelDialogs and the images are looked up
        // beside this class in its package on the classpath.
        dpuIcon = new ImageIcon(getClass().getResource("dpu.png"));
        channelIcon = new ImageIcon(getClass().getResource("channel.png"));
        stopIcon = new ImageIcon(getClass().getResource("stop.png"));
        runIcon = new ImageIcon(getClass().getResource("run.png"));
    }
    final double zeroValue = 0;
    double value;
    /**
     * Writes both double fields to standard output. value is never assigned, so it prints its
     * default 0.0, the same as zeroValue.
     */
    public void printDebug(String[] args){
        
        System.out.println("d is" + zeroValue);
        
        System.out.println("e is" + value);
    }
    
    /**
     * Constructing first loads the shared icons as a side effect, then printDebug runs.
     */
    public static void main(String[] args){
        new ChannelDialogs().printDebug(null);
    }

    /**
     * 选择在指定主机上运行的可用通道
     *
     */
    public static class HostChannelDialog extends JDialog implements ActionListener {

        private JButton okButton;
        private JButton cancelButton;

        /**
         * Set only when OK is pressed with a row selected. The dialog is modal, so the caller
         * checks this together with channelId and channelName after the constructor returns.
         */
        boolean confirmed = false;
        int hostId;
        public int channelId = 0;
        public String channelName = "";
        public JList channelList = null;

        /**
         * setVisible(true) at the end blocks until actionPerformed disposes the dialog, so every
         * result field is final when construction finishes. Any exception during setup is printed
         * and swallowed, which leaves confirmed false.
         */
        public HostChannelDialog(JFrame frame, int hostId) {
            super(frame, true);
            try{
                // Must be stored before buildListPanel runs, because the channel filter compares
                // each record's running host with this value.
                this.hostId = hostId;
                setTitle(RM.gs("选择可用通道"));
                getContentPane().setLayout(new BorderLayout());

                // Constructed only for its side effect of loading the shared static icons.
                new ChannelDialogs();

                getContentPane().add(buildListPanel(), BorderLayout.CENTER);

                cancelButton = new JButton();
                cancelButton.setText(MyResourceManager.Cancel);
                cancelButton.addActionListener(this);

                okButton = new JButton();
                okButton.setText(MyResourceManager.OK);
                okButton.addActionListener(this);

                JPanel buttonPanel = new JPanel();
                buttonPanel.add(okButton);
                buttonPanel.add(cancelButton);

                getContentPane().add(buttonPanel, BorderLayout.SOUTH);
                pack();
                JideSwingUtilities.centerWindow(this);

                setResizable(true);
                setVisible(true);
            }catch (Exception ee){
                ee.printStackTrace();
            }
        }

        /**
         * OK with no selection returns without closing, so the user must pick a channel or press
         * Cancel. Cancel or closing the window leaves confirmed false and channelId at 0.
         */
        public void actionPerformed(ActionEvent ev) {
            Object s = ev.getSource();
            if (s.equals(okButton)){
                Object o = channelList.getSelectedValue();
                if (o == null) return;

                // List items are the IntStr pairs built in buildListPanel: intX holds the
                // channel's ID32 and strX its name.
                this.channelId = ((IntStr)o).intX;
                this.channelName = ((IntStr)o).strX;

                confirmed = true;
                this.dispose();
            }else if (s.equals(cancelButton)){
                this.dispose();
            }
        }

        private Component buildListPanel() {
            // Walks every record of the channel table in record order, so the list shows matching
            // channels in table order, unsorted.
            Vector items = new Vector();
            DBTable channelTable = JRDBSet.getInstance().getTable(21, 2110);
            for (int i = 0;i<channelTable.getRecordCount();i++){
                Record_SCADA_Channel channel = (Record_SCADA_Channel)channelTable.getRecord(i);
                // 只列出运行在该主机上且运行属性含位2的通道
                if (channel.get_uRuningHostID() == hostId && (channel.get_iRunAttr() & 2) != 0){
                    items.add(new IntStr(channel.get_ID32(), channel.get_strName()));
                }
            }
            channelList = new JList(items);

            JPanel panel = new JPanel(new BorderLayout(6, 6));
            panel.add(new JScrollPane(channelList), BorderLayout.CENTER);
            panel.setPreferredSize(new Dimension(400, 300));
            return panel;
        }
    }

    /**
     * 选择可连接的前置节点及其IP
     *
     */
    public static class FrontNodeDialog extends JDialog implements ActionListener, ListSelectionListener {

        private JButton okButton;
        private JButton cancelButton;

        /**
         * Starts as an empty FrontNode so IpListModel reports size 0 before any node is chosen.
         * valueChanged replaces it with the node object taken from the list, so OK writes
         * selectedIp into that same node.
         */
        private FrontNode selectedNode = new FrontNode();
        private JList nodeList = null;
        private JList ipList = null;

        boolean confirmed = false;

        /**
         * Modal like HostChannelDialog: it blocks in setVisible, and afterwards the caller checks
         * confirmed and reads getSelectedNode().
         */
        public FrontNodeDialog(JFrame frame) {
            super(frame, true);
            try{
                setTitle(RM.gs("选择可用前置节点"));
                getContentPane().setLayout(new BorderLayout());

                new ChannelDialogs();

                getContentPane().add(buildPanel(), BorderLayout.CENTER);

                cancelButton = new JButton();
                cancelButton.setText(MyResourceManager.Cancel);
                cancelButton.addActionListener(this);

                okButton = new JButton();
                okButton.setText(MyResourceManager.OK);
                okButton.addActionListener(this);

                JPanel buttonPanel = new JPanel();
                buttonPanel.add(okButton);
                buttonPanel.add(cancelButton);

                getContentPane().add(buttonPanel, BorderLayout.SOUTH);
                pack();
                JideSwingUtilities.centerWindow(this);

                setResizable(true);
                setVisible(true);
            }catch (Exception ee){
                ee.printStackTrace();
            }
        }

        public void actionPerformed(ActionEvent ev) {
            Object s = ev.getSource();
            if (s.equals(okButton)){
                // The index refers to selectedNode.getIps(), the same compacted array that
                // IpListModel displays, so list row n is array element n.
                int index = ipList.getSelectedIndex();
                if (index<0) return;

                selectedNode.selectedIp = selectedNode.getIps()[index];

                confirmed = true;
                this.dispose();
            }else if (s.equals(cancelButton)){
                this.dispose();
            }
        }

        /**
         * Before any node is selected this returns the placeholder node, whose fields are all
         * unset.
         */
        public FrontNode getSelectedNode(){
            return selectedNode;
        }

        private Component buildPanel() {
            DBTable configTable = JRDBSet.getInstance().getTable(1, 108);
            DBTable nodeTable = JRDBSet.getInstance().getTable(1, 101);

            // nodeMap finds an existing node by its autoboxed Integer id, so later config records
            // add IPs to it. nodes keeps the order in which nodes are first accepted, and that is
            // the list order.
            HashMap nodeMap = new HashMap();
            Vector nodes = new Vector();
            for (int i = 0;i<configTable.getRecordCount();i++){
                Record_SYSTEM_AppConfig config = (Record_SYSTEM_AppConfig)configTable.getRecord(i);
                if (config.get_iProcessType() == 4){
                    // 键由'-'分成两段，前一段为节点号
                    String[] parts = config.get_strKey().split("-");
                    // Keys that do not split into exactly two parts are skipped. For example,
                    // "12-1" gives node 12, while "12" or "12-1-3" is ignored.
                    if (parts.length == 2){
                        try{
                            // A non-numeric first part throws NumberFormatException, which the
                            // empty catch turns into skipping this record.
                            int nodeId = Integer.parseInt(parts[0]);
                            FrontNode node = (FrontNode)nodeMap.get(nodeId);
                            if (node != null){
                                node.addIp(config.get_strValue());
                            }else{
                                FrontNode newNode = new FrontNode();
                                newNode.nodeId = nodeId;
                                // A node is created only if its net node record exists and its
                                // allow-process mask has bit value 4. Otherwise it is never put in
                                // nodeMap, so every later record with that id repeats this lookup
                                // and is dropped as well.
                                Record_SYSTEM_NetNode netNode = (Record_SYSTEM_NetNode)nodeTable.findByKey(nodeId);
                                if (netNode != null && (netNode.get_iAllowProcess() & 4) != 0){
                                    newNode.nodeName = netNode.get_strName();
                                    nodeMap.put(nodeId, newNode);
                                    nodes.add(newNode);
                                    newNode.addIp(config.get_strValue());
                                }
                            }
                        }catch(NumberFormatException ee){}
                    }
                }
            }

            JideSplitPane splitPane = new JideSplitPane(0);

            JPanel nodePanel = new JPanel(new BorderLayout());
            nodeList = new JList(nodes);
            // Selection changes on the node list go to valueChanged, which swaps selectedNode and
            // refreshes the IP list.
            nodeList.getSelectionModel().addListSelectionListener(this);
            nodePanel.add(new JLabel(RM.gs("可连接前置节点:")), BorderLayout.NORTH);
            nodePanel.add(new JScrollPane(nodeList), BorderLayout.CENTER);

            JPanel ipPanel = new JPanel(new BorderLayout());
            // The model reads selectedNode on every call instead of holding its own copy, so it
            // shows whichever node valueChanged installed last.
            ipList = new JList(new IpListModel());
            ipPanel.add(new JLabel(RM.gs("可连接前置节点IP:")), BorderLayout.NORTH);
            ipPanel.add(new JScrollPane(ipList), BorderLayout.CENTER);

            splitPane.add(nodePanel, "flexible");
            splitPane.add(ipPanel, "flexible");

            JPanel panel = new JPanel(new BorderLayout(6, 6));
            panel.add(splitPane, BorderLayout.CENTER);
            panel.setPreferredSize(new Dimension(400, 300));
            return panel;
        }

        /**
         * Runs for every selection event, including adjusting ones. If nothing is selected, the
         * previous node stays in place.
         */
        public void valueChanged(ListSelectionEvent ev) {
            Object o = nodeList.getSelectedValue();
            if (o != null){
                selectedNode = (FrontNode)o;
                ((IpListModel)ipList.getModel()).fireChanged();
                ipList.revalidate();
                ipList.repaint();

                String[] ips = selectedNode.getIps();
                // Preselecting the first IP lets OK work at once: a node with two IPs starts with
                // the first one as selectedIp. A node with no IPs leaves selectedIp unchanged.
                if (ips != null && ips.length > 0){
                    selectedNode.selectedIp = ips[0];
                    ipList.setSelectedIndex(0);
                }
            }
        }

        /**
         * Each getIps call builds a new compacted array. getSize and getElementAt therefore agree
         * only while selectedNode's slots do not change between calls.
         */
        private class IpListModel extends AbstractListModel {
            public Object getElementAt(int index) {
                return selectedNode.getIps()[index];
            }

            public int getSize() {
                return selectedNode.getIps().length;
            }

            public void fireChanged() {
                fireContentsChanged(this, 0, getSize() - 1);
            }
        }
    }

    /**
     * 前置节点及其IP地址
     *
     */
    public static class FrontNode {
        public int nodeId;
        public String nodeName;
        public String selectedIp;
        /**
         * Four fixed slots. addIp fills the first empty slot and drops the IP once all four are
         * used.
         */
        public String[] ips = new String[4];

        /**
         * The node JList displays this text, so a node shows as its name.
         */
        @Override
        public String toString() {
            return nodeName;
        }

        /**
         * Duplicates are not checked, so the same address from two config records takes two slots.
         */
        public void addIp(String ip) {
            if (ip != null && ip.length() != 0 && !ip.equals("0.0.0.0")){
                for (int i = 0; i < ips.length; i++){
                    if (ips[i] == null || ips[i].length() == 0){
                        ips[i] = ip;
                        break;
                    }
                }
                return;
            }
        }

        /**
         * Two passes: count the non-empty slots, then copy them in slot order. For example, slots
         * {"a", null, "b", ""} give a count of 2 and the result {"a","b"}. If every slot is empty,
         * the result is a zero-length array rather than null.
         */
        public String[] getIps() {
            int index = 0;
            int count = 0;
            for (int i = 0; i < ips.length; i++){
                if (ips[i] != null && ips[i].length() > 0){
                    count++;
                }
            }
            if (count == 0){
                return new String[0];
            }
            String[] result = new String[count];
            for (int i = 0; i < ips.length; i++){
                if (ips[i] != null && ips[i].length() > 0){
                    result[index++] = ips[i];
                }
            }
            return result;
        }
    }
   
    /**
     * 前置进程数据输入源（按DPU分）
     *
     */
    private static class DpuChannelDialog extends JDialog implements  ActionListener {

        private JButton okButton;
        private JButton cancelButton;

        /**
         * confirmed, channelId and channelName are set only when OK is pressed on a channel row
         * that passes every check in actionPerformed.
         */
        boolean confirmed = false;
        public int channelId = 0;
        public String channelName = "";

        public TreeTable treeTable;
        protected AbstractTableModel treeModel;

        /**
         * Static, so every DpuChannelDialog shares one renderer instance per column.
         */
        static final TableCellRenderer nameRenderer = new NameCellRenderer();
        static final TableCellRenderer statusRenderer = new StatusCellRenderer();

        public DpuChannelDialog(JFrame frame) {
            super(frame, true);
            try{
                setTitle(RM.gs("选择通道"));
                getContentPane().setLayout(new BorderLayout());

                // Must run before buildTreePanel. TreeRow copies channelIcon or dpuIcon into its
                // own field when it is constructed, so rows built before the icons are loaded keep
                // a null icon.
                new ChannelDialogs();

                getContentPane().add(buildTreePanel(), BorderLayout.CENTER);

                cancelButton = new JButton();
                cancelButton.setText(MyResourceManager.Cancel);
                cancelButton.addActionListener(this);

                okButton = new JButton();
                okButton.setText(MyResourceManager.OK);
                okButton.addActionListener(this);

                JPanel buttonPanel = new JPanel();
                buttonPanel.add(okButton);
                buttonPanel.add(cancelButton);

                getContentPane().add(buttonPanel, BorderLayout.SOUTH);
                pack();
                JideSwingUtilities.centerWindow(this);

                setResizable(true);
                setVisible(true);
            }catch (Exception ee){
                ee.printStackTrace();
            }
        }

        public void actionPerformed(ActionEvent ev) {
            Object s = ev.getSource();
            if (s.equals(okButton)){
                // Column 0 of the model returns the TreeRow itself, so the cast below reaches the
                // row's RecordNode.
                int r = treeTable.getSelectedRow();
                if (r<0) return;
                Object o = treeTable.getModel().getValueAt(r, 0);
                TreeRow node = (TreeRow)o;
                RecordNode record = node.getRecordNode();
               // OK is ignored and the dialog stays open for DPU rows, for channels whose DPU id
               // is 0, and for channels whose status is not 1. Status 1 is the same value that the
               // status column shows as running.
               if (!record.isChannel())return;
               if (record.getDpuId()==0)return;
               if (record.getStatus()!=1)return;                //这个状态是一个常量
               
                this.channelId = record.getId();
                this.channelName = record.getName();

                confirmed = true;
                this.dispose();
            }else if (s.equals(cancelButton)){
                this.dispose();
            }
        }

        private Component buildTreePanel() {
            treeModel = buildTreeModel();
            treeTable = new TreeTable(treeModel);
            treeTable.setSortable( true);
            treeTable.setExpandAllAllowed(false);
            treeTable.setRowHeight(24);
            treeTable.setShowTreeLines(true);
            treeTable.setShowGrid(false);
            treeTable.setIntercellSpacing(new Dimension(0, 0));
            treeTable.setSelectRowWhenToggling(false);
            // Columns 0 and 2 get the custom renderers because TreeRow.getValueAt returns the row
            // object for exactly those two columns.
            treeTable.getColumnModel().getColumn(0).setCellRenderer(nameRenderer);
            treeTable.getColumnModel().getColumn(2).setCellRenderer(statusRenderer);

            JScrollPane scrollpane = new JScrollPane(treeTable);
            scrollpane.getViewport().setBackground(Color.WHITE);

            // Automatic resizing is off, so the widths set by packColumn below are kept and the
            // table scrolls horizontally instead of squeezing columns.
            treeTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            treeTable.setExpandAllAllowed(true);
            treeTable.setExpandableColumn(0);
            // Expanding every DPU row calls getChildren on each one, so all channel lookups happen
            // here while the dialog is being built.
            treeTable.expandAll();

            // The loop bound 4 matches the four headers in DpuTreeModel.
            for (int i = 0; i < 4; ++i)
                RalraVio.Utility.Utility.packColumn(treeTable, i);

            JPanel panel = new JPanel(new BorderLayout(6, 6));
            panel.add(scrollpane, BorderLayout.CENTER);
            panel.setPreferredSize(new Dimension(660, 500));
            return panel;
        }

        private TreeTableModel buildTreeModel() {
            // Creates one top-level row per DPU record, in table order. Channels are not read
            // here; each row loads them through TreeRow.getChildren.
            DBTable dpuTable = JRDBSet.getInstance().getTable(21, 2101);

            List nodes = new ArrayList();
            for (int i = 0;i<dpuTable.getRecordCount();i++){
                Record_SCADA_DPU dpu = (Record_SCADA_DPU)dpuTable.getRecord(i);
                RecordNode node = new RecordNode(dpu);
                nodes.add(new TreeRow(node));
            }

            // A blank DPU record named by RM.gs("无DPU组") is added last as an extra group. Its
            // children come from getChannels, which matches channels whose DPU id equals this
            // record's ID32.
            Record_SCADA_DPU dpu = new Record_SCADA_DPU();
            dpu.set_dpuName(RM.gs("无DPU组"));
           nodes.add(new TreeRow(new RecordNode(dpu))); 
            return (new DpuTreeModel(nodes));
        }

    }

    public static class StatusCellRenderer extends DefaultTableCellRenderer {
        public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column) {
            // Column 2 values are TreeRow objects; any other value gets the default rendering.
            if (value instanceof TreeRow){
                TreeRow row1 = (TreeRow)value;
                // The label text is the row's status string, not the row's toString.
                JLabel label = (JLabel) super.getTableCellRendererComponent(table, row1.getStatusText(),
                        isSelected, hasFocus,  row, column);
                try{
                    if (row1.isChannel()){
                        // Every branch sets background, foreground and icon.
                        // DefaultTableCellRenderer returns the same label for every cell, so any
                        // setting left out would carry over from the previously drawn cell.
                        label.setBackground(new Color(250, 220, 220));
                        // The status is compared with the same RM.gs("运行") string that
                        // RecordNode.getStatusText returns for status 1. Only running channels get
                        // runIcon with black text; every other channel gets stopIcon with red
                        // text.
                        if (row1.statusText.equals(RM.gs("运行"))){
                            label.setForeground(Color.BLACK);
                            label.setIcon(runIcon);
                        }else{
                            label.setForeground(Color.RED);
                            label.setIcon(stopIcon);
                        }
                    }else{
                        label.setBackground(new Color(255, 255, 255));
                        label.setForeground(Color.BLACK);
                        label.setIcon(null);
                    }
                }catch(Exception ee){}

                label.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 3));
                return label;
            }
            else return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        }

    }
    public static class NameCellRenderer extends DefaultTableCellRenderer {
        public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column) {
            if (value instanceof TreeRow){
                TreeRow row1 = (TreeRow)value;
                JLabel label = (JLabel)super.getTableCellRendererComponent(table, row1.getName(),
                        isSelected, hasFocus,  row, column);
                try{
                    // The icon was fixed when the TreeRow was built: channelIcon for channel rows,
                    // dpuIcon otherwise.
                    label.setIcon(row1.getIcon());
                }catch(Exception ee){}
                label.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 3));
                return label;
            }
            else return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        }

    }

    public static class TreeRow extends AbstractExpandableRow implements Comparable {
        /**
         * Display values below are copied from this record once, in the constructor, so later
         * changes to the record are not shown until the tree is rebuilt.
         */
        private RecordNode recordNode;
        private List children;

        static HashMap cache = new HashMap();

        transient private boolean channel;
        transient private String name;
        transient private String statusText;
        transient private String address;
        transient private String parameter;

        transient private Icon icon;

        public TreeRow(RecordNode recordNode) {
            this.recordNode = recordNode;
            channel = this.recordNode.isChannel();
            name = this.recordNode.getName();
            address = this.recordNode.getAddress();
            statusText = this.recordNode.getStatusText();
            parameter = this.recordNode.getParameter();

            icon = recordNode.isChannel() ? channelIcon : dpuIcon;
        }

        public boolean isChannel(){
            return channel;
        }
        /**
         * Returns the value object for the <code>i</code>th column.
         *
         * @param i column index
         * @return the object represents the value
         */
        public Object getValueAt(int i) {
            try {
                // Columns 0 and 2 return the row itself so the renderers can read its name, icon
                // and status. Columns 1 and 3 give the address and parameter for channels and an
                // empty string for DPU rows. Any other index gives null.
                switch (i) {
                case 0:
                    return this;
                case 1:
                    if (channel)
                        return address;
                    return "";
                case 2:
                    return this;
                case 3:
                    if (channel)
                        return parameter;
                    return "";
                }
            } catch (SecurityException e) {
            }
            return null;
        }

        public Class getCellClassAt(int i) {
            return null;
        }

        /**
         * Makes this row the parent of each child row so the tree can navigate upward. A null list
         * is stored without error.
         */
        public void setChildren(List children) {
            this.children = children;
            if (this.children != null) {
                for (Object o:this.children){
                    if (o instanceof Row){
                        ((Row)o).setParent(this);
                    }
                }
            }
        }

        /**
         * Returns if the node can be further expanded.
         *
         * @return true if the node can be further expanded.
         */
        public boolean hasChildren() {
            // Every DPU row reports children, even a DPU with no channels, and every channel row
            // is a leaf.
            return !channel;
        }

        /**
         * Returns a list of children represented in List.
         *
         * @return a list of children.null if no children presents
         */
        public List getChildren() {
            // Children are built on the first request and reused afterward. Inside this block the
            // local list shadows the field until setChildren stores it.
            if (children != null) {
                return children;
            } else {
                try {
                    if (!channel) {
                        RecordNode[] keys = recordNode.getChannels();
                        if (keys != null) {
                            List children = new ArrayList();
                            for (RecordNode key : keys) {
                                children.add(createChild(key));
                            }
                            setChildren(children);
                        }
                    }
                } catch (SecurityException e) {
                }
                // This is the field: null for channel rows, otherwise the list that setChildren
                // just stored.
                return children;
            }
        }

        /**
         * A subclass can override this hook to create a different row type for each channel.
         */
        protected TreeRow createChild(RecordNode key) {
            return new TreeRow(key);
        }


        public RecordNode getRecordNode(){
            return recordNode;
        }

        public String getName() {
            return name;
        }

        public String getStatusText() {
            return statusText;
        }

        public Icon getIcon() {
            return icon;
        }

        public int compareName(TreeRow node) {
            return getName().compareToIgnoreCase(node.getName());
        }

        /**
         * Sorting compares names ignoring case. The argument must be a TreeRow, or the cast throws
         * ClassCastException.
         */
        public int compareTo(Object other) {
            return compareName((TreeRow) other);
        }
    }

    /**
     * DpuTree Model.
     *
     */
    public static class DpuTreeModel extends TreeTableModel implements StyleModel {
        protected final static String[] headers = new String[]{        //这是DPU显示的四列标题
               RM.gs("通道"), RM.gs("地址"), RM.gs("通道状态"),RM.gs("通道参数")
        };

        final static Color channelColor = new Color(247, 247, 247);
        /**
         * One shared style with the light gray channelColor background, which getCellStyleAt
         * applies to column 0 of every row.
         */
        final static CellStyle selectionStyle = new CellStyle();
        static{
            selectionStyle.setBackground(channelColor);
        }

        /**
         * A constructure method.
         *
         * @param nodes a list of child nodes.
         */
        public DpuTreeModel(List nodes) {
            super(nodes);
        }

        public String getColumnName(int columnIndex) {
            return headers[columnIndex];
        }

        public int getColumnCount() {
            return headers.length;
        }

        /**
         * rowIndex is ignored, so DPU and channel rows share the column 0 style, and other columns
         * get no style object.
         */
        public CellStyle getCellStyleAt(int rowIndex, int columnIndex) {
            if (columnIndex==0)
                return selectionStyle;
            return null;
        }

        /**
         * Returning true makes the table consult getCellStyleAt for each cell.
         */
        public boolean isCellStyleOn() {
            return true;
        }

        /**
         * Columns 0 and 2 are declared as TreeRow to match the row objects that getValueAt returns
         * there.
         */
        public Class getColumnClass(int columnIndex) {
            switch (columnIndex) {
            case 0:
                return TreeRow.class;
            case 1:
                return String.class;
            case 2:
                return TreeRow.class;
            case 3:
                return String.class;
            }
            return super.getColumnClass(columnIndex);
        }
    }

    /**
     * DPU或通道记录的包装
     *
     */
    public static class RecordNode {
        /**
         * Held as the base type, and every getter checks the runtime class. A record of any other
         * type gives 0 or an empty string.
         */
        private TableRecord record;

        public RecordNode(TableRecord record) {
            this.record = record;
        }

        /**
         * Only DPU records have channels; for any other record this returns null, and
         * TreeRow.getChildren then keeps no child list. Each call scans the whole channel table
         * and keeps, in table order, the records whose DPU id equals this DPU's ID32. For example,
         * a DPU with ID32 5 collects every channel with uDPUID 5; if none match, the array is
         * empty.
         */
        public RecordNode[] getChannels() {
            if (!(record instanceof Record_SCADA_DPU)) {
                return null;
            }
            int dpuId = ((Record_SCADA_DPU) record).get_ID32();
            DBTable channelTable = JRDBSet.getInstance().getTable(21, 2110);
            List channels = new ArrayList();
            for (int i = 0; i < channelTable.getRecordCount(); i++) {
                Record_SCADA_Channel channel = (Record_SCADA_Channel) channelTable.getRecord(i);
                if (channel.get_uDPUID() == dpuId) {
                    channels.add(channel);
                }
            }
            RecordNode[] nodes = new RecordNode[channels.size()];
            for (int i = 0; i < channels.size(); i++) {
                nodes[i] = new RecordNode((TableRecord) channels.get(i));
            }
            return nodes;
        }

        /**
         * DPU records report 0 here, so DpuChannelDialog's DPU id check also rejects them. For a
         * channel, this is the id of the DPU it belongs to.
         */
        public int getDpuId() {
            if (record instanceof Record_SCADA_DPU) {
                return 0;
            }
            if (record instanceof Record_SCADA_Channel) {
                return ((Record_SCADA_Channel) record).get_uDPUID();
            }
            return 0;
        }

        public int getId() {
            if (record instanceof Record_SCADA_DPU) {
                return ((Record_SCADA_DPU) record).get_ID32();
            }
            if (record instanceof Record_SCADA_Channel) {
                return ((Record_SCADA_Channel) record).get_ID32();
            }
            return 0;
        }

        public String getName() {
            if (record instanceof Record_SCADA_DPU) {
                return ((Record_SCADA_DPU) record).get_dpuName();
            }
            if (record instanceof Record_SCADA_Channel) {
                return ((Record_SCADA_Channel) record).get_strName();
            }
            return "";
        }

        public String getAddress() {
            if (record instanceof Record_SCADA_DPU) {
                // The numeric address is turned into text by string concatenation.
                return ((Record_SCADA_DPU) record).get_dpuAddr() + "";
            }
            if (record instanceof Record_SCADA_Channel) {
                return ((Record_SCADA_Channel) record).get_iComAddr() + "";
            }
            return "";
        }

        public String getStatusText() {
            if (record instanceof Record_SCADA_DPU) {
                return "";
            }
            if (record instanceof Record_SCADA_Channel) {
                // Status 1 is the only value shown as running; any other value shows the
                // not-running text.
                if (((Record_SCADA_Channel) record).get_iChannelStatus() == 1) {
                    return RM.gs("运行");
                }
                return RM.gs("未运行");
            }
            return "";
        }

        /**
         * Returns the raw channel status, or 0 for DPU records. DpuChannelDialog accepts only 1.
         */
        public int getStatus() {
            if (record instanceof Record_SCADA_DPU) {
                return 0;
            }
            if (record instanceof Record_SCADA_Channel) {
                return ((Record_SCADA_Channel) record).get_iChannelStatus();
            }
            return 0;
        }

        public String getParameter() {
            if (record instanceof Record_SCADA_DPU) {
                return "";
            }
            if (record instanceof Record_SCADA_Channel) {
                return ((Record_SCADA_Channel) record).get_strChannelPara();
            }
            return "";
        }

        public boolean isChannel() {
            if (record instanceof Record_SCADA_Channel) {
                return true;
            }
            return false;
        }
    }
   
}
