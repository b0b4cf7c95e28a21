/*
 * Shows the channels of one FEP device in an ObjectTable and lets the operator change them from
 * the table. The constructor registers icon specs and a host-name renderer, builds a DataBinding
 * of columns and fills the rows list from the device's channel group. Clickable columns route to
 * inner listeners that either toggle enable, main/backup and manual/auto flags on the Channel or
 * start a running-host switch through the AppService. refresh re-reads the channel group into the
 * same rows list and repaints, and a single right click opens a ChannelPopupMenu for the row under
 * the mouse.
 */
package com.zalnovia.DCSHMI.Application.channel;

import RalraVio.GUI.DataBinding;
import RalraVio.GUI.TableColumn2;
import RalraVio.GUI.table.CellRendererFactory;
import RalraVio.GUI.table.IconSpec;
import RalraVio.GUI.table.ObjectTable;
import RalraVio.GUI.table.ProviderCellRenderer;
import RalraVio.Utility.ListChoiceDialog;
import RalraVio.World.WorldManager2;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.DCSHMI.Application.fep.AppService;
import com.zalnovia.DCSHMI.Application.fep.Channel;
import com.zalnovia.DCSHMI.Application.fep.FepConnection;
import com.zalnovia.DCSHMI.Application.fep.FepDevice;
import com.zalnovia.DCSHMI.Application.fep.FepException;
import com.zalnovia.DCSHMI.Application.fep.HostChooser;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public final class ChannelStatusPanel extends BasePanel {
    private ObjectTable table = null;
    private FepDevice device;
    private JFrame frame;
    /**
     * Row objects for the table; reloadRows clears and refills this list in place, so it stays the
     * same object that the constructor passes to ObjectTable.
     */
    private ArrayList rows = new ArrayList();
    private AppService nodeManager;

    public ChannelStatusPanel(AppService manager, FepDevice node) {
        device = node;
        nodeManager = manager;
        // Each icon spec is registered under a resource key and pairs a label and icon for true
        // with a label and icon for false; a column selects its spec by setting customRendererArg
        // to the same key, as the status columns below do.
        CellRendererFactory.registerIconSpec(RM.gs("通道启用"),
                new IconSpec(RM.gs("已启用"), RM.gs("未启用"),
                        new ImageIcon(getClass().getResource("Image/enable.png")),
                        new ImageIcon(getClass().getResource("Image/disable.png"))));
        CellRendererFactory.registerIconSpec(RM.gs("手动状态"),
                new IconSpec(RM.gs("手动状态"), RM.gs("自动状态"),
                        new ImageIcon(getClass().getResource("Image/mannual.png")),
                        new ImageIcon(getClass().getResource("Image/auto.png"))));
        CellRendererFactory.registerIconSpec(RM.gs("主用状态"),
                new IconSpec(RM.gs("主用状态"), RM.gs("备用状态"),
                        new ImageIcon(getClass().getResource("Image/main.png")),
                        new ImageIcon(getClass().getResource("Image/backup.png"))));
        CellRendererFactory.registerIconSpec(RM.gs("运行状态"),
                new IconSpec(RM.gs("运行"), RM.gs("停止"),
                        new ImageIcon(getClass().getResource("Image/run.png")),
                        new ImageIcon(getClass().getResource("Image/stop.png"))));

        // renderer for the run host column: shows the node name and highlights invalid hosts.
        CellRendererFactory.registerRenderer("通道表.uRunHostID", new ProviderCellRenderer(new NodeNameResolver()));

        DataBinding binding = new DataBinding();
        binding.setWorld(WorldManager2.getInstance().getTypeInfo(62110));

        TableColumn2 col = new TableColumn2("ID32");
        col.expression = "ID32";
        binding.items.add(col);

        col = new TableColumn2(MyResourceManager.Name);
        col.expression = "strName";
        col.columnWidth = 150;
        binding.items.add(col);

        col = new TableColumn2(RM.gs("所属DPU"));
        col.expression = "uDPUID";
        col.parseProperty = true;
        col.columnWidth = 60;
        binding.items.add(col);

        col = new TableColumn2(RM.gs("使用状态"));
        col.expression = "isEnable";
        col.renderer = "IconLabel";
        col.customRendererArg = RM.gs("通道启用");
        col.columnWidth = 90;
        // Columns with an actionListener are the ones the operator can act on; each listener casts
        // the event source to Channel, so the column must fire with the row's Channel as source.
        col.actionListener = new EnableToggleListener();
        binding.items.add(col);

        col = new TableColumn2(RM.gs("运行状态"));
        col.expression = "isRunning";
        col.renderer = "IconLabel";
        col.customRendererArg = RM.gs("运行状态");
        col.columnWidth = 100;
        binding.items.add(col);

        col = new TableColumn2(RM.gs("主备状态"));
        col.expression = "isMain";
        col.renderer = "IconLabel";
        col.customRendererArg = RM.gs("主用状态");
        col.columnWidth = 100;
        col.actionListener = new MainBackupToggleListener();
        binding.items.add(col);

        col = new TableColumn2(RM.gs("切换模式"));
        col.expression = "isMannual";
        col.renderer = "IconLabel";
        col.customRendererArg = RM.gs("手动状态");
        col.columnWidth = 100;
        col.actionListener = new ManualAutoToggleListener();
        binding.items.add(col);

        col = new TableColumn2(RM.gs("默认运行节点"));
        col.expression = "uRunHostID";
        col.parseProperty = true;
        col.columnWidth = 100;
        binding.items.add(col);

        col = new TableColumn2(RM.gs("当前运行节点"));
        col.expression = "uRuningHostID";
        col.parseProperty = true;
        col.columnWidth = 100;
        col.actionListener = new SwitchNodeListener();
        binding.items.add(col);

        col = new TableColumn2(RM.gs("通道参数"));
        col.expression = "strChannelPara";
        col.columnWidth = 230;
        binding.items.add(col);

        col = new TableColumn2(RM.gs("规约参数"));
        col.expression = "strProtocolPara";
        col.columnWidth = 230;
        binding.items.add(col);

        // Fills rows before the table is created, so the list handed over already holds the
        // channels.
        reloadRows();
        table = new ObjectTable(binding, false, rows);
        table.addMouseListener(new ChannelPopupListener());
        table.setRowHeight(24);

        this.setLayout(new BorderLayout());
        this.add(new JScrollPane(table), BorderLayout.CENTER);
    }

    @Override
    public String getTitle() {
        return device.toString();
    }

    private void reloadRows() {
        rows.clear();
        // An absent or invalid channel group leaves rows empty, so the table shows no channels
        // rather than failing.
        if (device.getChannelGroup() != null && device.getChannelGroup().isValid()) {
            rows.addAll(device.getChannelGroup().getChannels()); // the row data.
        }
    }

    @Override
    public void refresh() {
        // Re-reads the channel group before repainting, so channels added or removed on the device
        // appear on the next refresh.
        reloadRows();
        table.revalidate();
        table.repaint();
    }

    private class EnableToggleListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            Channel channel = (Channel) e.getSource();
            // Flips the flag: an enabled channel is disabled and a disabled one is enabled.
            if (channel.isEnabled())
                channel.setEnabled(false);
            else
                channel.setEnabled(true);
        }
    }

    private class SwitchNodeListener implements ActionListener, HostChooser {
        public void actionPerformed(ActionEvent e) {
            Channel channel = (Channel) e.getSource();
            try {
                // Passes this listener as the HostChooser argument; a FepException from the switch
                // is shown to the operator in a message dialog instead of propagating.
                nodeManager.getChannelSwitcher().switchRunningHost(channel, this);
            } catch (FepException e1) {
                JOptionPane.showMessageDialog(ChannelStatusPanel.this, e1.getMessage());
            }
        }

        public FepConnection chooseHost(FepConnection[] peers) {
            // Option labels are built in the same order as peers, so the dialog's selectedIndex
            // indexes straight back into peers.
            String[] options = new String[peers.length];
            for (int i = 0; i < peers.length; i++)
                options[i] = peers[i].getDevice().toString();
            ListChoiceDialog dlg = new ListChoiceDialog(frame, RM.gs("选择切换节点"), options);
            // Returns null when the operator cancels the dialog, and a connection from peers only
            // on confirmation.
            if (dlg.confirmed)
                return peers[dlg.selectedIndex];
            else
                return null;
        }
    }

    private class MainBackupToggleListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            Channel channel = (Channel) e.getSource();
            // Main/backup can only be changed in manual mode; in auto mode the click is ignored.
            if (channel.isManual() == false)
                return;

            // Example: with channel A main and B backup, clicking B finds A as the group's main,
            // clears it and makes B main; clicking A instead just clears A, leaving the group with
            // no main channel.
            if (channel.isMain())
                channel.setMain(false);
            else {
                Channel main = channel.getGroup().getMainChannel();
                // The equals check skips clearing when the channel itself is the group's recorded
                // main.
                if (main != null && main.equals(channel) == false)
                    main.setMain(false);

                channel.setMain(true);
            }
        }
    }

    private class ManualAutoToggleListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            Channel channel = (Channel) e.getSource();
            if (channel.isManual())
                channel.setManual(false);
            else
                channel.setManual(true);
        }
    }

    class ChannelPopupListener extends MouseAdapter {
        @Override
        public void mouseClicked(MouseEvent e) {
            JTable table = (JTable) e.getSource();
            java.awt.Point p = e.getPoint();
            int row = table.rowAtPoint(p);
            int mod = e.getModifiers();
            int count = e.getClickCount();
            // The modifiers must equal the button-3 mask exactly, so a right click with Shift or
            // Ctrl held, or a double right click, opens no menu.
            if (mod == MouseEvent.BUTTON3_MASK && count == 1) {
                // The view row from rowAtPoint is used directly as an index into rows.
                Channel channel = (Channel) rows.get(row);
                ChannelPopupMenu menuPopup = new ChannelPopupMenu(channel, table);
                menuPopup.show(table, e.getX(), e.getY());
            }
        }
    }
}
