/*
 * Lists the FEP nodes known to the AppService in a grouped table, with address columns, two
 * alive-state icon columns and the node's group. The constructor reloads the node list once and
 * copies its nodes into groups, which backs the table; refresh only revalidates and repaints and
 * does not re-read the list. A plain left double click hands the selected node to the
 * NavigationPanel through selectNode. getSidePanel supplies a button panel whose confirmed action
 * sends a reset message through MessageCenter.
 */
package com.zalnovia.DCSHMI.Application.channel;

import RalraVio.GUI.DataBinding;
import RalraVio.GUI.TableColumn2;
import RalraVio.GUI.table.CellRendererFactory;
import RalraVio.GUI.table.GroupedTable;
import RalraVio.GUI.table.IconSpec;
import RalraVio.World.WorldManager2;
import RalraVio.i18n.MyResourceManager;

import com.jidesoft.grid.TableModelWrapperUtils;
import com.jidesoft.swing.JideButton;
import com.zalnovia.DCSHMI.Application.fep.AppService;
import com.zalnovia.DCSHMI.Application.fep.FepDevice;
import com.zalnovia.DCSHMI.CommAndMessage.MessageCenter;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

public final class NodeGroupPanel extends BasePanel {
    private GroupedTable nodeTable;
    /**
     * Filled once in the constructor; the mouse listener indexes it by model row.
     */
    ArrayList groups = null; // rows shown in the node table
    NavigationPanel manager;

    public NodeGroupPanel(NavigationPanel manager, AppService nodeManager) {
        this.manager = manager;
        // Both status specs use the same run and stop icons and the same labels; each column picks
        // its spec by passing the matching key as customRendererArg.
        CellRendererFactory.registerIconSpec(RM.gs("节点状态"),
                new IconSpec(RM.gs("活动"), RM.gs("非活动"),
                        new ImageIcon(getClass().getResource("Image/run.png")),
                        new ImageIcon(getClass().getResource("Image/stop.png"))));

        CellRendererFactory.registerIconSpec(RM.gs("FEP服务状态"),
                new IconSpec(RM.gs("活动"),RM.gs("非活动"),
                        new ImageIcon(getClass().getResource("Image/run.png")),
                        new ImageIcon(getClass().getResource("Image/stop.png"))));

        DataBinding binding = new DataBinding();
        binding.setWorld(WorldManager2.getInstance().getTypeInfo(60101));

        TableColumn2 col = new TableColumn2("ID32");
        col.expression = "ID32";
        binding.items.add(col);

        col = new TableColumn2(MyResourceManager.Name);
        col.expression = "strName";
        col.columnWidth = 100;
        binding.items.add(col);

        col = new TableColumn2("IP1");
        col.expression = "fepIP1";
        col.parseProperty = true;
        col.columnWidth = 100;
        binding.items.add(col);

        col = new TableColumn2("IP2");
        col.expression = "fepIP2";
        col.parseProperty = true;
        col.columnWidth = 100;
        binding.items.add(col);

        col = new TableColumn2("IP3");
        col.expression = "fepIP3";
        col.parseProperty = true;
        col.columnWidth = 100;
        binding.items.add(col);

        col = new TableColumn2("IP4");
        col.expression = "fepIP4";
        col.parseProperty = true;
        col.columnWidth = 100;
        binding.items.add(col);

        col = new TableColumn2(RM.gs("节点状态"));
        col.expression = "isAlive";
        col.renderer = "IconLabel";
        col.customRendererArg = RM.gs("节点状态");
        col.columnWidth = 130;
        binding.items.add(col);

        col = new TableColumn2(RM.gs("FEP服务状态"));
        col.expression = "isFEPAlive";
        col.renderer = "IconLabel";
        col.customRendererArg = RM.gs("FEP服务状态");
        col.columnWidth = 130;
        binding.items.add(col);

        col = new TableColumn2(RM.gs("所属组"));
        col.expression = "group";
        col.columnWidth = 150;
        binding.items.add(col);

        // The node list is reloaded before its nodes are copied, so the table starts from a fresh
        // read; groups is a separate list, so later reloads of the node list do not change it.
        nodeManager.getNodeList().reload();
        groups = new ArrayList();
        groups.addAll(nodeManager.getNodeList().getNodes());
        nodeTable = new GroupedTable(binding, 8, false, groups);
        nodeTable.addMouseListener(new GroupDoubleClickListener());
        nodeTable.setRowHeight(24);

        this.setLayout(new BorderLayout());
        this.add(new JScrollPane(nodeTable), BorderLayout.CENTER);
    }

    @Override
    public String getTitle() {
        return RM.gs("节点组");
    }

    @Override
    public void refresh() {
        nodeTable.revalidate();
        nodeTable.repaint();
    }

    @Override
    public JPanel getSidePanel() {
        // Returns a new panel on every call, so each caller gets its own button and listener.
        return new ResetButtonPanel();
    }

    /**
     * Static, so it uses nothing of the enclosing panel; the panel is its own listener for the
     * single reset button.
     */
    private static class ResetButtonPanel extends JPanel implements ActionListener {
        public ResetButtonPanel() {
            this.setOpaque(false);
            JideButton btn = createButton(RM.gs("复位前置"));
            btn.setForeground(Color.WHITE);
            btn.setToolTipText(RM.gs("通知所有通讯模块复位."));
            btn.setAlwaysShowHyperlink(true);
            btn.addActionListener(this);
            add(btn);
            this.setPreferredSize(new Dimension(120, 20));
        }

        private JideButton createButton(String name) {
            JideButton btn = new JideButton(name);
            btn.setButtonStyle(3);
            btn.setOpaque(false);
            btn.setPreferredSize(new Dimension(70, 20));
            btn.setHorizontalAlignment(SwingConstants.LEADING);
            btn.setRequestFocusEnabled(true);
            btn.setFocusable(true);
            Cursor cursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
            btn.setCursor(cursor);
            return btn;
        }

        public void actionPerformed(ActionEvent e) {
            // Only a Yes answer sends the reset message; No, or closing the dialog, falls to the
            // default branch and returns without sending.
            int result = JOptionPane.showConfirmDialog(this,
                    RM.gs("您确认要重新复位前置吗？"),
                    RM.gs("确认"), JOptionPane.YES_NO_OPTION);
            switch (result) {
            case JOptionPane.YES_OPTION: {
                MessageCenter.sendMessage(203, true, 4, null);
                break;
            }
            default:
                return;
            }
        }
    }

    class GroupDoubleClickListener extends MouseAdapter {
        @Override
        public void mouseClicked(MouseEvent e) {
            // The event is consumed before any checks, so every click on the table is marked
            // consumed, not just the double clicks acted on.
            e.consume();
            GroupedTable table = (GroupedTable) e.getSource();
            java.awt.Point p = e.getPoint();
            // The row comes from the current selection rather than from the clicked point, and is
            // converted from a view index to a model index because the grouped table may reorder
            // rows; that model index is what indexes groups.
            int iViewRow = table.getSelectedRow();
            int actualRow = TableModelWrapperUtils.getActualRowAt(table.getModel(), iViewRow);
            int mod = e.getModifiers();
            int count = e.getClickCount();
            // Only a left double click with no modifier keys held, on a row that maps to the
            // model, selects the node; -1 from the conversion skips it.
            if (actualRow != -1 && mod == MouseEvent.BUTTON1_MASK && count == 2) {
                FepDevice network = (FepDevice) groups.get(actualRow);
                manager.selectNode(network);
            }
        }
    }
}
