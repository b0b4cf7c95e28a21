/*
 * Builds a modal dialog that shows one station's DPUs and their IO devices as a check-box tree,
 * calls settings for the checked devices on a background thread, and shows one device's settings
 * in a table. The constructor finds the station ID by name in the position table, then hangs each
 * matching DPU under the station node and each IO record under its DPU. Pressing the call button
 * collects the checked DeviceStruct objects into devArray and hands them to a StationCallDzThread.
 * Double-clicking a device from that last call reads its settings file through the container, and
 * ShowStationDz fills dzItems, which DZTableModal shows in the table. Close requests are ignored
 * while the call thread is alive.
 */
package com.sf.bn.ECS.DzManage;

import com.jidesoft.swing.CheckBoxTree;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_DPU;
import com.zalnovia.realdb.record.Record_SCADA_IO;
import com.zalnovia.realdb.record.Record_SYSTEM_Position;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.ToolTipManager;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

@SuppressWarnings({"rawtypes","unchecked"})
public class StationCallDzDialog extends JDialog implements ActionListener {

    // Shared container: its frame owns the dialog, its stInf is set at the end of the constructor,
    // and it reads settings files and holds the current zone and settings array used to fill the
    // table.
    DzContainer container = null;

    Font theFont;
    CheckBoxTree tree;
    DefaultTreeModel treeModel;
    JList listInfo;

    JButton CallBtn = null;
    // Devices gathered at the last press of the call button; a double-click only opens settings
    // for a device held here, compared by reference.
    Vector devArray = new Vector();
    // Rows of the settings table, rebuilt by ShowStationDz and read by DZTableModal.
    Vector dzItems = new Vector();
    JTable stationTable = null;
    // ID32 of the position record whose strID equals the station name; it stays 0 when no record
    // matches, and DPUs are then compared against position 0.
    int iStationID = 0;
    // Last started call thread; processWindowEvent checks it to keep the dialog open during a
    // call.
    StationCallDzThread thread = null;

    public StationCallDzDialog(DzContainer container, String strStationName) {
        super(container.frame, true);
        this.container = container;
        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BorderLayout());
        theFont = new Font(RM.getFontType("\u5b8b\u4f53"), Font.PLAIN, 12);
        JPanel panel1 = new JPanel();
        Dimension ScreenSize = new Dimension(1000, 600);
        Dimension ScreenSize1 = new Dimension();
        // With the fixed 1000x600 base size, Dimension.setSize rounds up, so the tree panel is 334
        // wide and 2*600/3-60 = 340 high.
        ScreenSize1.setSize(ScreenSize.getWidth() / 3, 2.0 * ScreenSize.getHeight() / 3 - 60);
        panel1.setPreferredSize(ScreenSize1);

        mainPanel.add(panel1, BorderLayout.WEST);

        DefaultMutableTreeNode station = null;
        DefaultMutableTreeNode dpu = null;
        DefaultMutableTreeNode device = null;
        DBTable positiontbl = JRDBSet.getInstance().getTable(1, 112);
        // Every position record is scanned; if several have the same strID, the last one sets both
        // the ID and the root node.
        for (int k = 0; k < positiontbl.getRecordCount(); k++) {
            stationStruct stationStru = new stationStruct();
            Record_SYSTEM_Position record = (Record_SYSTEM_Position) positiontbl
                .getRecord(k);
            if (record.get_strID().equals(strStationName)) {
                iStationID = record.get_ID32();
                stationStru.iStationID = iStationID;
                stationStru.strStationName = strStationName;
                station = new DefaultMutableTreeNode(stationStru);
            }
        }
        // Each DPU whose lPosition equals the station ID becomes a child of the root, and each IO
        // record whose lDPU equals that DPU's ID32 becomes a device leaf under it, giving a
        // three-level tree.
        DBTable tbl = JRDBSet.getInstance().getTable(21, 2101);
        for (int i = 0; i < tbl.getRecordCount(); i++) {
            Record_SCADA_DPU DPU = (Record_SCADA_DPU) tbl.getRecord(i);
            if (iStationID == DPU.get_lPosition()) {
                RTUStruct DpuStru = new RTUStruct();
                DpuStru.RTUID32 = DPU.get_ID32();
                DpuStru.RtuName = DPU.get_dpuName();
                dpu = new DefaultMutableTreeNode(DpuStru);
                station.add(dpu);
                DBTable IOTable = JRDBSet.getInstance().getTable(21, 2102);
                for (int j = 0; j < IOTable.getRecordCount(); j++) {
                    DeviceStruct deviceStru = new DeviceStruct();
                    Record_SCADA_IO IO = (Record_SCADA_IO) IOTable
                        .getRecord(j);
                    if (IO.get_lDPU() == DPU.get_ID32()) {
                        deviceStru.strRtuName = DPU.get_dpuName();
                        deviceStru.DPUType = DPU.get_dpuType();
                        deviceStru.DeviceType = IO.get_iDeviceType();
                        deviceStru.DeviceAddress = IO.get_ioAddr();
                        deviceStru.iRtuID32 = DPU.get_ID32();
                        deviceStru.strDeviceName = IO.get_ioName();
                        deviceStru.ProtocolType = IO.get_iProcotolType();
                        deviceStru.ChannelIndex = -1;
                        device = new DefaultMutableTreeNode(deviceStru);
                        dpu.add(device);
                    }
                }
            }
        }
        // The station node is the root, so a checked path can end at the station, a DPU or a
        // device, and actionPerformed handles each case.
        tree = new CheckBoxTree(new DefaultTreeModel(station));
        ToolTipManager.sharedInstance().registerComponent(tree);
        tree.setCellRenderer(new SampleTreeCellRenderer());
        // A row height of zero or less makes JTree ask the renderer for each row's height.
        tree.setRowHeight(-1);
        tree.addMouseListener(new TreeMouseListener());
        JScrollPane sp = new JScrollPane();
        sp.setPreferredSize(ScreenSize1);
        sp.getViewport().add(tree);
        // FlowLayout alignment 1 is CENTER, with a 50-pixel gap between components.
        JPanel btnPanel = new JPanel(new FlowLayout(1, 50, 0));

        CallBtn = new JButton(RM.gs("\u53ec\u5524\u5b9a\u503c"));
        CallBtn.setFont(theFont);
        Border edge1 = BorderFactory.createRaisedBevelBorder();
        CallBtn.setBorder(edge1);

        Dimension size = new Dimension(80, 30);
        CallBtn.setPreferredSize(size);
        CallBtn.setEnabled(true);
        btnPanel.add(CallBtn);
        CallBtn.addActionListener(this);

        panel1.add(sp, BorderLayout.CENTER);
        panel1.add(btnPanel, BorderLayout.NORTH);

        JPanel panel2 = new JPanel();
        Dimension ScreenSize2 = new Dimension();
        // 2*1000/3-10 = 656.67 rounds up to 657 wide; the height is 400.
        ScreenSize2.setSize(2.0 * ScreenSize.getWidth() / 3 - 10,
            2.0 * ScreenSize.getHeight() / 3);
        panel2.setPreferredSize(ScreenSize2);

        stationTable = new JTable(new DZTableModal());
        // Columns 0 to 3 then each get the centered renderer below, so every column ends up
        // striped by MyTableRenderer.
        stationTable.setDefaultRenderer(String.class, new MyTableRenderer());

        // With a 657-pixel panel the widths come out as name 219, index 54, and 164 for each value
        // column.
        TableColumn nameColumn = stationTable.getColumn(stationTable
            .getColumnName(1));
        MyTableRenderer Renderer1 = new MyTableRenderer();
        Renderer1.setHorizontalAlignment(SwingConstants.CENTER);
        nameColumn.setCellRenderer(Renderer1);
        nameColumn.setPreferredWidth(ScreenSize2.width * 2 / 6);

        TableColumn indexColumn = stationTable.getColumn(stationTable
            .getColumnName(0));
        indexColumn.setCellRenderer(Renderer1);
        indexColumn.setPreferredWidth(ScreenSize2.width / 12);

        EtchedBorder edge = new EtchedBorder(EtchedBorder.LOWERED);
        TableColumn primaryvalueColumn = stationTable
            .getColumn(stationTable.getColumnName(2));
        primaryvalueColumn.setCellRenderer(Renderer1);
        primaryvalueColumn.setPreferredWidth(ScreenSize2.width * 3 / 12);

        TableColumn valueColumn = stationTable.getColumn(stationTable
            .getColumnName(3));
        valueColumn.setCellRenderer(Renderer1);
        valueColumn.setPreferredWidth(ScreenSize2.width * 3 / 12);

        stationTable.setBorder(edge);

        panel2.setLayout(new BorderLayout());
        panel2.add(new JScrollPane(stationTable), BorderLayout.CENTER);
        mainPanel.add(panel2, BorderLayout.EAST);

        Dimension ScreenSize3 = new Dimension();
        ScreenSize3.setSize(ScreenSize.getWidth() - 10,
            ScreenSize.getHeight() * 1 / 3);

        JPanel listPanel = new JPanel(new BorderLayout());
        listPanel.setSize(ScreenSize3);
        listInfo = new JList(new DefaultListModel());
        listInfo.setBorder(edge);
        listInfo.setFont(theFont);
        JScrollPane ListScroll = new JScrollPane(listInfo);
        listPanel.add(ListScroll, BorderLayout.CENTER);

        // The container receives a StationCall wrapper around listInfo; actionPerformed clears
        // this same list model at each call.
        container.stInf = new DzProcessInf.StationCall(listInfo);
        add(mainPanel, BorderLayout.CENTER);
        add(listPanel, BorderLayout.SOUTH);

    }

    // Read-only view of dzItems in four columns: running number, setting name, primary value and
    // processed value.
    private class DZTableModal extends AbstractTableModel {
        public int getRowCount() {
            return dzItems.size();
        }

        public int getColumnCount() {
            return 4;
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            DZItem item = (DZItem) dzItems.get(rowIndex);
            switch (columnIndex) {
                case 0:
                    return (item.index + "");
                case 1:
                    return item.name;
                case 2:
                    return item.primaryvalue;
                case 3:
                    return item.value;
                default:
                    break;
            }
            return null;
        }

        @Override
		public String getColumnName(int columnIndex) {
            if (columnIndex == 0)
                return RM.gs("\u5e8f\u53f7");
            if (columnIndex == 1)
                return RM.gs("\u5b9a\u503c\u540d\u79f0");
            if (columnIndex == 2)
                return RM.gs("\u539f\u59cb\u503c");
            if (columnIndex == 3)
                return RM.gs("\u4e8c\u6b21\u6574\u5b9a\u503c");

            return "";
        }

        @Override
		public Class getColumnClass(int columnIndex) {
            if (columnIndex == 0) {
                return Integer.class;
            }
            if (columnIndex == 1)
                return String.class;
            if (columnIndex == 2)
                return String.class;
            if (columnIndex == 3)
                return String.class;

            return null;
        }

        @Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
            return false;
        }

        /**
         * Reached only by direct calls, since isCellEditable always returns false; column 0 goes
         * through Integer.parseInt, which throws NumberFormatException on non-numeric text.
         */
        @Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            DZItem item = (DZItem) dzItems.get(rowIndex);
            switch (columnIndex) {
                case 0:
                    item.index = Integer.parseInt(aValue.toString());
                    break;
                case 1:
                    item.name = aValue.toString();
                    break;
                case 2:
                    item.primaryvalue = aValue.toString();
                    break;
                case 3:
                    item.value = aValue.toString();
                    break;
                default:
                    break;
            }

        }

    }

    // Stripes rows by index: even rows (220,245,255), odd rows (255,255,220).
    // DefaultTableCellRenderer keeps a color set before the super call as its unselected
    // background, so selected cells still use the table's selection color.
    public class MyTableRenderer extends DefaultTableCellRenderer {
        @Override
        public Component getTableCellRendererComponent(JTable table,
            Object value, boolean isSelected, boolean hasFocus, int row,
            int col) {
            if (row % 2 == 0) {
                setBackground(new Color(220, 245, 255));
            } else {
                setBackground(new Color(255, 255, 220));
            }
            return super.getTableCellRendererComponent(table, value,
                isSelected, hasFocus, row, col);
        }
    }

    class TreeMouseListener extends MouseAdapter {
        /**
         * Reacts only to a double click on a device leaf that belongs to the last call;
         * getModifiers must equal 16 exactly, so the click is ignored when a modifier key is held.
         */
        @Override
        public void mouseClicked(MouseEvent e) {
            // left-button double click
            if (e.getModifiers() == 16 && e.getClickCount() == 2) {
                DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) tree
                    .getLastSelectedPathComponent();
                if (selectedNode == null
                    || !(selectedNode.getUserObject() instanceof DeviceStruct)) {
                    return;
                }
                DeviceStruct dev = (DeviceStruct) selectedNode.getUserObject();
                // Matches by reference, so only the DeviceStruct objects gathered at the last call
                // qualify; before any call devArray is empty and nothing happens.
                for (int i = 0; i < devArray.size(); i++) {
                    DeviceStruct tmp = (DeviceStruct) devArray.get(i);
                    if (dev != null && dev == tmp) {
                        String strDzFilePath = JRDBSet.getInstance().ProjectPath
                            + "/Application/DzFile/";
                        // Old rows are cleared before the read, so a failed read leaves an empty
                        // table instead of another device's values.
                        if (dzItems.size() > 0) {
                            dzItems.removeAllElements();
                            stationTable.updateUI();
                            stationTable.repaint();
                        }
                        // The name joins DPU name, device name and the container's m_iZone between
                        // two resource strings, plus the .dz suffix; the call thread deletes files
                        // named the same way but with 31 in place of the zone.
                        String strFileName = dev.strRtuName
                            + "_"
                            + dev.strDeviceName
                            + "_"
                            + RM.gs("\u7b2c")
                            + String
                            .valueOf(container.m_iZone)
                            + RM.gs(
                            "\u5b9a\u503c\u533a") + ".dz";
                        // Only a true result leads to ShowStationDz, which reads
                        // container.m_CurDzArray.
                        if (container.ReadDzFile(strDzFilePath
                            + strFileName)) {
                            ShowStationDz(dev);
                        }
                    }
                }
            }
        }
    }

    // Picks the setting template by the clicked device's DPUType. For 0x18 the IED model is
    // tried first and the device-type listing is the fallback. For any other DPUType no template
    // is found, the warning is shown, and the table keeps its previous rows.
    protected void ShowStationDz(DeviceStruct device) {
        DeviceSetInfor devSetInfo = null;
        // For 0xfe the device type selects the listing; for 0xfd and 0x21 the IO model name does.
        if (device.DPUType == 0xfe || device.DPUType == 0xfd
            || device.DPUType == 0x21) {
            if (device.DPUType == 0xfe) {
                devSetInfo = container
                    .FindListingFromAll(device.DeviceType);
            } else if (device.DPUType == 0xfd
                || device.DPUType == 0x21) {
                devSetInfo = container.FindListingFromDevModel(
                    device.strIOModelName);
            }
        } else if (device.DPUType == 0x18) {
            devSetInfo = container.FindListingFromIED(device.strIOModelName);
            if (devSetInfo == null)
                devSetInfo = container.FindListingFromAll(device.DeviceType);
        }
        if (devSetInfo == null) {
            JOptionPane
                .showMessageDialog(
                    this,
                    RM.gs("\u6ca1\u6709\u627e\u5230\u4e0eDeviceType.ini\u6587\u4ef6\u4e2d\u76f8\u4e00\u81f4\u7684\u5b9a\u503c\u6a21\u7248,\u8bf7\u786e\u8ba4\u5e76\u91cd\u65b0\u542f\u52a8\u5b9a\u503c\u6a21\u5757\uff01"),
                    RM.gs("\u9519\u8bef"),
                    JOptionPane.WARNING_MESSAGE);
            return;
        }
        dzItems.removeAllElements();
        int iNo = 0;
        // Walks container.m_CurDzArray by position and uses the same index into
        // devSetInfo.SetInfor, so SetInfor must be at least as long and line up entry for entry.
        // Only entries with iVisible equal to 1 become rows, numbered from 1: visibility 1,0,1
        // gives rows 1 and 2 from entries 0 and 2.
        for (int i = 0; i < container.m_CurDzArray.size(); i++) {
            int iVisible = devSetInfo.SetInfor[i].iVisible;
            if (iVisible == 1) {
                DZItem item = new DZItem();
                iNo++;
                item.index = iNo;
                item.name = devSetInfo.SetInfor[i].SetName;
                DzValStruct dz = (DzValStruct) container.m_CurDzArray.get(i);
                item.primaryvalue = dz.val;
                item.value = dz.processval;
                dzItems.add(item);
            }
        }
        stationTable.setRowHeight(25);
        stationTable.repaint();
    }

    // Close requests while the call thread is alive are dropped; otherwise the dialog is disposed.
    @Override
    protected void processWindowEvent(WindowEvent e) {
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            if ((thread != null) && thread.isAlive()) {
                return;
            }
            dispose();
        }
    }

    public void destroy() {

    }

    // One table row; index starts at -1 and the strings empty until ShowStationDz fills them.
    private static class DZItem {
        public IntegerParser integerParser = null;

        public DZItem() {
        }

        public DZItem(int index, String name, String primaryvalue, String value) {
            this.index = index;
            this.name = name;
            this.primaryvalue = primaryvalue;
            this.value = value;
        }

        public int index = -1;
        public String name = "";
        public String value = "";
        public String primaryvalue = "";
    }

    // Each press clears the info list and devArray, then rebuilds devArray from the checked paths:
    // a checked station adds the devices of every DPU, a checked DPU adds its devices, and a
    // checked device adds itself.
    public void actionPerformed(ActionEvent e) {
        Object obj = e.getSource();
        if (obj.equals(CallBtn)) {
            DefaultListModel listModel = (DefaultListModel)listInfo.getModel();
            listModel.removeAllElements();
            devArray.removeAllElements();
            TreePath[] paths = tree.getCheckBoxTreeSelectionModel()
                .getSelectionPaths();
            // Warns and starts nothing when no path is checked.
            if (paths.length <= 0) {
                JOptionPane.showMessageDialog(this,
                    RM.gs("\u8bf7\u9009\u62e9\u8bbe\u5907!"),
                    RM.gs("\u9519\u8bef"),
                    JOptionPane.WARNING_MESSAGE);
                return;
            }
            for (TreePath path : paths) {
                DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) path
                    .getLastPathComponent();
                Object userObject = treeNode.getUserObject();
                if (userObject instanceof stationStruct) {
                    for (int i = 0; i < treeNode.getChildCount(); i++) {
                        DefaultMutableTreeNode rtuNode = (DefaultMutableTreeNode) treeNode
                            .getChildAt(i);
                        iterateLeaf(rtuNode, devArray);
                    }
                } else if (userObject instanceof RTUStruct) {
                    iterateLeaf(treeNode, devArray);
                } else if (userObject instanceof DeviceStruct) {
                    DeviceStruct dev = (DeviceStruct) ((DefaultMutableTreeNode) path
                        .getLastPathComponent()).getUserObject();
                    devArray.add(dev);
                }
            }
            // The thread copies devArray into its own vector, so later changes to devArray do not
            // alter the running call.
            thread = new StationCallDzThread(container, devArray);
            thread.start();
        }
    }

    // Adds each direct child's user object cast to DeviceStruct; it expects a DPU node whose
    // children are all device leaves, and the cast throws for any other child.
    private void iterateLeaf(DefaultMutableTreeNode treeNode, Vector tempList) {
        for (int i = 0; i < treeNode.getChildCount(); i++) {
            DefaultMutableTreeNode childNode = (DefaultMutableTreeNode) treeNode
                .getChildAt(i);
            DeviceStruct dev = (DeviceStruct) childNode.getUserObject();
            tempList.add(dev);
        }
    }

    // Tree renderer that picks the icon by the type of the node's user object and paints its own
    // background.
    public static class SampleTreeCellRenderer extends JLabel implements
        TreeCellRenderer {
        protected final static Color SelectedBackgroundColor = Color.blue;
        Font defaultFont = new Font(RM.getFontType("\u5b8b\u4f53"), 0, 12);
        /**
         * Icons load from images beside this class; getResource returns null when a file is
         * absent.
         */
        ImageIcon stationIcon = new ImageIcon(
            StationCallDzDialog.class.getResource("images/station.png"));
        ImageIcon dpuIcon = new ImageIcon(
            StationCallDzDialog.class.getResource("images/quickviewmgr.png"));
        ImageIcon deviceIcon = new ImageIcon(
            StationCallDzDialog.class.getResource("images/device.gif"));

        protected boolean selected;

        public Component getTreeCellRendererComponent(JTree tree, Object value,
            boolean selected, boolean expanded, boolean leaf, int row,
            boolean hasFocus) {
            // JTree.convertValueToText calls toString on the node, which for a
            // DefaultMutableTreeNode gives the user object's toString.
            String stringValue = tree.convertValueToText(value, selected,
                expanded, leaf, row, hasFocus);
            this.setText(stringValue);
            Object userObject = ((DefaultMutableTreeNode) value).getUserObject();
            if (userObject instanceof stationStruct) {
                setIcon(stationIcon);
            } else if (userObject instanceof RTUStruct) {
                setIcon(dpuIcon);
            } else if (userObject instanceof DeviceStruct) {
                setIcon(deviceIcon);
            }

            // Opaque only while selected, matching the blue fill in paint.
            if (selected) {
                setOpaque(true);
            } else {
                setOpaque(false);
            }

            this.selected = selected;
            return this;
        }

        /**
         * Fills the background only beside the icon: a 16-pixel icon with a gap of 4 gives offset
         * 20, so in left-to-right order a 100-wide label gets a rectangle from x=20 that is 79
         * wide. Unselected rows take the parent's color, and the fill stops one pixel short of the
         * right and bottom edges.
         */
        @Override
        public void paint(Graphics g) {
            Color bColor;
            Icon currentI = getIcon();

            if (selected) {
                bColor = SelectedBackgroundColor;
            } else if (getParent() != null) {
                bColor = getParent().getBackground();
            } else {
                bColor = getBackground();
            }

            g.setColor(bColor);

            if (currentI != null && getText() != null) {
                int offset = (currentI.getIconWidth() + getIconTextGap());
                if (getComponentOrientation().isLeftToRight()) {
                    g.fillRect(offset, 0, getWidth() - 1 - offset,
                        getHeight() - 1);
                } else {
                    g.fillRect(0, 0, getWidth() - 1 - offset, getHeight() - 1);
                }
            } else {
                g.fillRect(0, 0, getWidth() - 1, getHeight() - 1);
            }
            super.paint(g);
        }
    }

}
