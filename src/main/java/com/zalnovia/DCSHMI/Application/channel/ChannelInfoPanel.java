/*
 * Shows channels in an ObjectTable whose columns are bound once in the constructor, where the
 * clickable icon columns flip a channel's enabled, main/backup or manual flag, or ask the FEP
 * connection to move it to another host. The row list `channels` is one private list shared by the
 * table, the right-click listener and onNodeChanged, and it is refilled in place so the table
 * keeps reading it. ChannelToolBar holds the filter state and calls back through
 * NodeStateListener, so a filter change reaches the rows through onNodeChanged and
 * ChannelToolBar.accept, then refresh repaints.
 */
package com.zalnovia.DCSHMI.Application.channel;

import RalraVio.GUI.DataBinding;
import RalraVio.GUI.TableColumn2;
import RalraVio.Utility.ListChoiceDialog;
import RalraVio.World.WorldManager2;
import RalraVio.GUI.table.CellRendererFactory;
import RalraVio.GUI.table.IconSpec;
import RalraVio.GUI.table.ObjectTable;
import RalraVio.GUI.table.ProviderCellRenderer;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.DCSHMI.Application.fep.AppService;
import com.zalnovia.DCSHMI.Application.fep.Channel;
import com.zalnovia.DCSHMI.Application.fep.ChannelGroup;
import com.zalnovia.DCSHMI.Application.fep.ChannelListener;
import com.zalnovia.DCSHMI.Application.fep.FepConnection;
import com.zalnovia.DCSHMI.Application.fep.FepException;
import com.zalnovia.DCSHMI.Application.fep.HostChooser;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Table of channels whose rows are rebuilt from the panel's group (or the channel manager when
 * there is no group) and the toolbar filter each
 * time onNodeChanged fires.
 */
public final class ChannelInfoPanel extends BasePanel implements
		NodeStateListener {
	private RalraVio.GUI.table.ObjectTable table = null;
	private AppService workspace = null;
	private ChannelToolBar toolBar = null;
	/**
	 * Same instance handed to ObjectTable, so it must be changed with clear/add rather than
	 * reassigned, and table row indexes index straight into it.
	 */
	private ArrayList channels;
	private JFrame frame;
	/**
	 * Null selects every channel of the channel manager instead of one group.
	 */
	private ChannelGroup group;
	private ChannelListener infoBar = new ChannelListener();

	/**
	 * The event source is the row's Channel, and rebuilding right after the flip lets the toolbar
	 * filter see the new state.
	 */
	private class EnableToggleListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			// Switch
			Channel ch = (Channel) e.getSource();
			ch.setEnabled(!ch.isEnabled());
			onNodeChanged();
		}
	}

	private class MainBackupToggleListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			// Main / Backup switch
			Channel ch = (Channel) e.getSource();
			// Main/backup can be changed by hand only in manual mode, and clicks on automatic
			// channels do nothing.
			if (!ch.isManual())
				return;
			// Promoting demotes the group's current main first. Example: A is main and B is
			// backup, both manual; clicking B runs A.setMain(false), then B.setMain(true).
			if (ch.isMain()) {
				ch.setMain(false);
			} else {
				Channel mch = ((Channel) e.getSource()).getGroup()
						.getMainChannel();
				// Demotion is skipped when the group has no main or when the main is the clicked
				// channel itself.
				if (mch != null && !mch.equals(e.getSource())) {
					mch.setMain(false);
				}
				ch.setMain(true);
				onNodeChanged();
			}
		}
	}

	private class ManualModeToggleListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			Channel ch = (Channel) e.getSource();
			// switch mannual/auto
			if (ch.isManual()) {
				ch.setManual(false);
			} else {
				ch.setManual(true);
			}
			onNodeChanged();
		}
	}

	/**
	 * Serves both as the column's click handler and as the HostChooser passed to requestSwitch, so
	 * the connection can call chooseHost back while handling the switch.
	 */
	private class HostSwitchListener implements ActionListener, HostChooser {
		@Override
		public void actionPerformed(ActionEvent e) {
			Channel ch = (Channel) e.getSource();
			// Start another host
			try {
				workspace.getConnection().requestSwitch(ch, this); // Switch
																	// channel
			} catch (FepException ex) {
				// A failed switch request is reported in a dialog over the frame instead of being
				// thrown to the table.
				JOptionPane.showMessageDialog(frame, ex.getMessage());
			}

		}

		@Override
		public FepConnection chooseHost(FepConnection[] hosts) {
			// Names are index-aligned with hosts, so the dialog's selectedIndex maps straight back
			// to a connection.
			String[] names = new String[hosts.length];
			for (int i = 0; i < hosts.length; i++) {
				names[i] = hosts[i].getDevice().toString();
			}
			ListChoiceDialog dlg = new ListChoiceDialog(frame, RM
					.gs("选择切换节点"), names);
			// Returns null when the dialog is cancelled.
			if (dlg.confirmed) {
				return hosts[dlg.selectedIndex];
			} else {
				return null;
			}
		}
	}

	class ChannelRowMouseListener extends MouseAdapter {

		@Override
		public void mouseClicked(final MouseEvent e) {
			final JTable table = (JTable) e.getSource();
			Point p = e.getPoint();
			int row = table.rowAtPoint(p);
			// If right mouse clicked
			if ((e.getModifiers() == InputEvent.BUTTON3_MASK)
					&& (e.getClickCount() == 1)) {
				// The row from rowAtPoint indexes `channels`, which holds exactly the rows the
				// table shows.
				final ChannelPopupMenu menu = new ChannelPopupMenu(
						(Channel) channels.get(row), table);
				menu.show(table, e.getX(), e.getY());
			}
		}
	}

	/**
	 * Each IconSpec is registered under a key that an IconLabel column later names in
	 * customRendererArg, so the key passed here and the column's argument must match for the icons
	 * to resolve.
	 */
	public ChannelInfoPanel(JFrame frame, AppService w, ChannelGroup group) {
		workspace = w;
		this.frame = frame;
		this.group = group;

		// Build icon specs
		CellRendererFactory.registerIconSpec(RM.gs("通道启用"),
				new IconSpec(RM.gs("已启用"), RM.gs("未启用"), new ImageIcon(
						getClass().getResource("Image/enable.png")),
						new ImageIcon(getClass().getResource(
								"Image/disable.png"))));

		CellRendererFactory.registerIconSpec(RM.gs("手动状态"),
				new IconSpec(RM.gs("手动状态"), RM.gs("自动状态"), new ImageIcon(
						getClass().getResource("Image/mannual.png")),
						new ImageIcon(getClass().getResource("Image/auto.png"))));

		CellRendererFactory.registerIconSpec(RM.gs("主用状态"),
				new IconSpec(RM.gs("主用状态"), RM.gs("备用状态"), new ImageIcon(
						getClass().getResource("Image/main.png")),
						new ImageIcon(getClass().getResource("Image/backup.png"))));

		CellRendererFactory.registerIconSpec(RM.gs("运行状态"),
				new IconSpec(RM.gs("运行"), RM.gs("停止"), new ImageIcon(
						getClass().getResource("Image/run.png")),
						new ImageIcon(getClass().getResource("Image/stop.png"))));

		// Build special renderers
		CellRendererFactory.registerRenderer("通道表.uRunHostID",
				new ProviderCellRenderer(new NodeNameResolver()));

		DataBinding binding = new DataBinding();
		// The type info chosen here is the schema the column expressions below are resolved
		// against.
		binding.setWorld(WorldManager2.getInstance().getTypeInfo(62110)); // 通道表

		// add fields to binding
		TableColumn2 tc;

		tc = new TableColumn2("ID32");
		tc.expression = "ID32";
		binding.items.add(tc);

		tc = new TableColumn2(MyResourceManager.Name);
		tc.expression = "strName";
		tc.columnWidth = 150;
		binding.items.add(tc);

		tc = new TableColumn2(RM.gs("所属DPU"));
		tc.expression = "uDPUID";
		// parseProperty is set only on the ID columns (DPU, default host, current host).
		tc.parseProperty = true;
		tc.columnWidth = 60;
		binding.items.add(tc);

		tc = new TableColumn2(RM.gs("使用状态"));
		tc.expression = "isEnable";
		tc.renderer = "IconLabel";
		tc.customRendererArg = RM.gs("通道启用");
		tc.columnWidth = 90;
		// Columns with an actionListener become clickable; the listener receives the row's Channel
		// as the event source.
		tc.actionListener = new EnableToggleListener();
		binding.items.add(tc);

		tc = new TableColumn2(RM.gs("运行状态"));
		tc.expression = "isRunning";
		tc.renderer = "IconLabel";
		tc.customRendererArg = RM.gs("运行状态");
		tc.columnWidth = 100;
		binding.items.add(tc);

		tc = new TableColumn2(RM.gs("主备状态"));
		tc.expression = "isMain";
		tc.renderer = "IconLabel";
		tc.customRendererArg = RM.gs("主用状态");
		tc.columnWidth = 100;
		tc.actionListener = new MainBackupToggleListener();
		binding.items.add(tc);

		tc = new TableColumn2(RM.gs("切换模式"));
		tc.expression = "isMannual";
		tc.renderer = "IconLabel";
		tc.customRendererArg = RM.gs("手动状态");
		tc.columnWidth = 100;
		tc.actionListener = new ManualModeToggleListener();
		binding.items.add(tc);

		tc = new TableColumn2(RM.gs("默认运行节点"));
		tc.expression = "uRunHostID";
		tc.parseProperty = true;
		tc.columnWidth = 100;
		binding.items.add(tc);

		tc = new TableColumn2(RM.gs("当前运行节点"));
		tc.expression = "uRuningHostID";
		tc.parseProperty = true;
		tc.columnWidth = 100;
		tc.actionListener = new HostSwitchListener();
		binding.items.add(tc);

		tc = new TableColumn2(RM.gs("通道参数"));
		tc.expression = "strChannelPara";
		tc.columnWidth = 230;
		binding.items.add(tc);

		tc = new TableColumn2(RM.gs("规约参数"));
		tc.expression = "strProtocolPara";
		tc.columnWidth = 230;
		binding.items.add(tc);

		// Unfiltered at first, because the toolbar whose accept() does the filtering is only built
		// below; filters apply from the first onNodeChanged.
		ArrayList chs = (group == null) ? workspace.getChannelManager()
				.getChannels() : group.getChannels();
		// Copying into a separate list keeps onNodeChanged's clear() from acting on the list
		// returned by getChannels.
		channels = new ArrayList();
		channels.addAll(chs);

		table = new ObjectTable(binding, false, channels);
		table.addMouseListener(new ChannelRowMouseListener());
		table.setRowHeight(24);

		this.setLayout(new BorderLayout());
		// Toolbar
		toolBar = new ChannelToolBar(frame, workspace);
		// Toolbar filter actions now reach this panel's onNodeChanged and onRefresh.
		toolBar.addListener(this);
		this.add(toolBar, BorderLayout.NORTH);
		this.add(infoBar, BorderLayout.SOUTH);
		this.add(new JScrollPane(table), BorderLayout.CENTER);

	}

	@Override
	public void onNodeChanged() {
		// Rebuilds from the constructor's group, or all of the manager's channels when there is no
		// group, and keeps only those the toolbar accepts.
		ArrayList chs = (group == null) ? workspace.getChannelManager()
				.getChannels() : group.getChannels();
		channels.clear();
		// Source order is kept. Example: with only the "enabled" toggle selected, a disabled
		// channel is skipped and the rest keep their relative order.
		for (Iterator i = chs.iterator(); i.hasNext();) {
			Channel ch = (Channel) i.next();
			if (toolBar.accept(ch)) {
				channels.add(ch);
			}
		}
		// Only revalidates and repaints; the table reads the refilled shared list itself.
		refresh();
	}

	@Override
	public void onRefresh() {
		// Get selected row
		int row = table.getSelectedRow();
		if (row >= 0) {
		}
	}

	@Override
	public void refresh() {
		// Revalidate precedes repaint so a changed row count is laid out before painting.
		table.revalidate();
		table.repaint();
	}

	@Override
	public String getTitle() {
		return RM.gs("通道信息查看");
	}

	@Override
	public JPanel getSidePanel() {
		return null;
	}
}
