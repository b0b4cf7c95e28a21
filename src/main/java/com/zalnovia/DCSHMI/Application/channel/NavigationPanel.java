/*
 * Builds a split-pane navigation screen: the left tab pane holds view buttons and one button per
 * node, and the right side holds a header label and a content area. Each button's action removes
 * the current view and its side panel, builds a new BasePanel, places it in the content area and
 * header, and starts a 500 ms timer that refreshes that view. A separate 1 s timer recolours the
 * node buttons by whether each node's connection is alive. The constructor starts polling on
 * appService before reading its node registry, and release stops both timers.
 */
package com.zalnovia.DCSHMI.Application.channel;

import RalraVio.Base.Releasable;
import RalraVio.Utility.GradientLabelPanel;

import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.pane.FloorTabbedPane;
import com.jidesoft.swing.JideButton;
import com.jidesoft.swing.JideSplitPane;
import com.zalnovia.DCSHMI.Application.fep.AppService;
import com.zalnovia.DCSHMI.Application.fep.FepConnection;
import com.zalnovia.DCSHMI.Application.fep.FepDevice;
import com.zalnovia.DCSHMI.Application.fep.FepException;
import com.zalnovia.DCSHMI.Application.fep.FepGroup;
import com.zalnovia.DCSHMI.Application.polling.PollingAppService;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.border.BevelBorder;
import javax.swing.plaf.UIResource;

/**
 * Declaration of navigation tab panel .
 */
public final class NavigationPanel extends JPanel implements Releasable {

	private GradientLabelPanel headerLabel;
	/**
	 * Lets inner actions pass the outer panel, since `this` inside ViewSwitchAction is the action
	 * itself.
	 */
	private final NavigationPanel self = this;
	private JPanel contentPanel = new JPanel(new BorderLayout());
	/**
	 * The one view in contentPanel; null only before the first switch, and its title is compared
	 * with a button's label to skip reselecting the shown view.
	 */
	private BasePanel currentView = null;
	/**
	 * Tracked so the next switch can remove it from headerLabel before adding the new view's side
	 * panel.
	 */
	private JPanel currentHeaderWidget = null;

	/**
	 * Filled in the same loop as nodeList, so index i of both refers to the same node;
	 * refreshButtonIcons depends on this pairing.
	 */
	private ArrayList deviceButtons = new ArrayList();
	private ImageIcon onlineIcon;
	private ImageIcon offlineIcon;
	private ArrayList nodeList = null;

	/**
	 * At most one 500 ms timer refreshing currentView; each switch stops it and creates a new one.
	 */
	private Timer viewTimer = null;
	private Timer refreshTimer = null;

	/**
	 * Created at field initialisation so it exists before the constructor starts polling and
	 * buildTabs reads its node registry.
	 */
	private AppService appService = new PollingAppService();
	private FloorTabbedPane tabPane = null;
	private JFrame frame;

	public NavigationPanel(JFrame main) {
		this.frame = main;
		
		try {
			// A FepException ends this call and construction continues.
			appService.startPolling();
		} catch (FepException ex) {
		}

		setLayout(new BorderLayout());

		JideSplitPane splitPanel = new JideSplitPane(JideSplitPane.HORIZONTAL_SPLIT);
		splitPanel.setShowGripper(true);
		add(splitPanel, BorderLayout.CENTER);

		// 左边的主导航面板
		tabPane = buildTabs();
		// Width 120 is the navigation column's preferred width; height 0 leaves the height to the
		// split pane.
		tabPane.setPreferredSize(new Dimension(120, 0));
		splitPanel.add(tabPane, "flexible");

		// 右边的主内容面板
		JPanel rightPanel = new JPanel(new BorderLayout());
		rightPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
		splitPanel.add(rightPanel, "vary");
		{
			// 标题工具条
			headerLabel = new GradientLabelPanel("--");
			headerLabel.setFont(new Font("Dialog", Font.BOLD, 13));
			headerLabel.setBackground(Color.WHITE);
			headerLabel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
			headerLabel.setGradientColors(Color.BLACK, new Color(176, 88, 0), false);
			rightPanel.add(headerLabel, BorderLayout.NORTH);
			// Fixed 33 px header height; width 0 lets BorderLayout.NORTH stretch it across.
			headerLabel.setPreferredSize(new Dimension(0, 33));

			// 内容面板
			rightPanel.add(contentPanel, BorderLayout.CENTER);
		}
		// 状态刷新定时器
		refreshTimer = new Timer(1000, new RefreshTimerListener());
		// Runs on the Swing event thread every 1000 ms and calls refreshButtonIcons.
		refreshTimer.start();

		// 显示初始面板
		ViewSwitchAction act = new ViewSwitchAction(RM.gs("节点组"),
				new ImageIcon(getClass().getResource("Image/group.png")));
		// Runs last because it needs headerLabel and contentPanel; with currentView still null it
		// builds the node group view and starts viewTimer.
		act.actionPerformed(null);
	}

	/**
	 * 刷新导航按钮图标状态
	 */
	private void refreshButtonIcons() {
		// Walks deviceButtons by index and reads the matching node from nodeList at the same
		// index.
		for (int i = 0; i < deviceButtons.size(); i++) {
			JideButton b = (JideButton) deviceButtons.get(i);
			FepConnection conn = ((FepDevice) nodeList.get(i)).getConnection();
			// A node with no connection gets the offline icon, the same as a dead one.
			if (conn != null && conn.isFepAlive()) {
				b.setIcon(onlineIcon);
			} else {
				b.setIcon(offlineIcon);
			}
		}

	}

	/**
	 * Tab 0 holds the view buttons and tab 1 the node buttons; selectNode depends on the node tab
	 * being at index 1.
	 */
	private FloorTabbedPane buildTabs() {
		// 左边的主导航面板
		tabPane = new FloorTabbedPane() {
			// Makes every tab button a StyledTabButton.
			protected AbstractButton createButton(Action action) {
				return new StyledTabButton(action);
			}
		};
		ButtonPanel panel;

		// FEP面板
		{
			panel = newButtonPanel();
			panel.addButton(createToolButton(new ViewSwitchAction(RM.gs("节点组"),
					new ImageIcon(getClass().getResource("Image/group.png")))));
			panel.addButton(createToolButton(new ViewSwitchAction(RM.gs("DPU信息查看"),
					new ImageIcon(getClass().getResource("Image/DPU.png")))));
			panel.addButton(createToolButton(new ViewSwitchAction(RM.gs("通道信息查看"),
					new ImageIcon(getClass().getResource("Image/channels.png")))));

			tabPane.addTab("FEPFrame", new ImageIcon(getClass().getResource("Image/fep.png")),
					new JScrollPane(panel));
		}

		// 节点面板
		{
			panel = newButtonPanel();
			// Must be set before the node loop below, because each NodeSelectAction reads
			// offlineIcon in its constructor.
			onlineIcon = new ImageIcon(getClass().getResource("Image/bigpc.png"));
			offlineIcon = new ImageIcon(getClass().getResource("Image/graybigpc.png"));
			tabPane.addTab(RM.gs("节点/服务"),
					new ImageIcon(getClass().getResource("Image/smallpc.png")), new JScrollPane(panel));

			// Kept as a field so refreshButtonIcons can read each node's connection.
			nodeList = appService.getNodeRegistry().getNodes();
			for (Iterator itr = nodeList.iterator(); itr.hasNext();) {
				FepDevice n = (FepDevice) itr.next();
				JideButton d = createToolButton(new NodeSelectAction(n));
				panel.addButton(d);
				deviceButtons.add(d);
			}
		}

		return tabPane;
	}

	private static ButtonPanel newButtonPanel() {
		ButtonPanel panel = new ButtonPanel();
		panel.setAlignment(SwingConstants.TOP);
		panel.setMinButtonWidth(32);
		panel.setSizeConstraint(0);
		panel.setButtonGap(10);
		return panel;
	}

	private static JideButton createToolButton(Action action) {
		JideButton button = new JideButton(action);
		// Places the button text under its icon, centred.
		button.setVerticalTextPosition(SwingConstants.BOTTOM);
		button.setHorizontalTextPosition(SwingConstants.CENTER);
		return button;
	}

	protected TabContent createTab(int index) {
		TabContent tab = new TabContent("Tab " + index, null, new JScrollPane(new JTextArea()));
		tab.setPreferredSize(new Dimension(200, 200));
		return tab;
	}

	/**
	 * Refreshes the navigation button icons .
	 */
	class RefreshTimerListener implements ActionListener {
		public RefreshTimerListener() {
		}

		/**
		 * Fires on the Swing event thread, so button icons change there.
		 */
		public void actionPerformed(ActionEvent e) {
			refreshButtonIcons();
		}
	}

	class DetailRefreshListener implements ActionListener {
		public DetailRefreshListener() {
		}

		public void actionPerformed(ActionEvent e) {
			// Called every 500 ms by viewTimer; the null check covers a tick arriving while no
			// view is set.
			if (currentView != null)
				currentView.refresh();
		}
	}

	/**
	 * Destroy navigation panel.Stop all timers .
	 */
	public void release() {
		if (viewTimer != null) {
			viewTimer.stop();
			viewTimer = null;
		}
		// refreshTimer is always created in the constructor, so it is stopped without a null
		// check.
		refreshTimer.stop();
	}

	/**
	 * Select one target node .
	 * 
	 * @param nc node to show
	 */
	public void selectNode(FepDevice nc) {
		// Shows the node tab, then runs a new NodeSelectAction directly with a null event, the
		// same as clicking that node's button.
		tabPane.setSelectedIndex(1);
		NodeSelectAction nsa = new NodeSelectAction(nc);
		nsa.actionPerformed(null);
	}

	/**
	 * 面板切换动作.
	 */
	private class ViewSwitchAction extends AbstractAction {

		/**
		 * Compared with the current view's title to skip reselection, and with the RM.gs strings
		 * to pick which view to build.
		 */
		String label;

		public ViewSwitchAction(String label, Icon icon) {
			super(label, icon);
			this.label = label;
		}

		public void actionPerformed(ActionEvent e) {
			if (currentView != null) {
				// Works only while each built view's getTitle equals the label that created it; a
				// match keeps the running view and its timer.
				if (currentView.getTitle().equals(label))
					return;
				if (viewTimer != null) {
					viewTimer.stop();
					viewTimer = null;
				}
				// contentPanel's CENTER slot holds one view, so the old one is taken out before
				// the new one is added.
				contentPanel.remove(currentView);

				if (currentHeaderWidget != null) {
					headerLabel.remove(currentHeaderWidget);
				}
			}

			// Picks the view by matching label against the same RM.gs strings passed when the
			// buttons were built in buildTabs.
			if (label.equals(RM.gs("通道信息查看")))
				currentView = new ChannelInfoPanel(frame,	appService, null);
			else if (label.equals(RM.gs("DPU信息查看")))
				currentView = new DpuInfoPanel(appService);
			else if (label.equals(RM.gs("节点组")))
				currentView = new NodeGroupPanel(self, appService);

			headerLabel.setText(currentView.getTitle());
			currentHeaderWidget = currentView.getSidePanel();
			if (currentHeaderWidget != null)
				headerLabel.add(currentHeaderWidget, BorderLayout.EAST);
			// Lays out and repaints now so the swapped side panel and title show without waiting
			// for another layout pass.
			headerLabel.doLayout();
			headerLabel.repaint();

			contentPanel.add(currentView, BorderLayout.CENTER);
			contentPanel.doLayout();
			contentPanel.repaint();

			// Each shown view gets its own 500 ms timer, created after the old one was stopped
			// above.
			viewTimer = new Timer(500, new DetailRefreshListener());
			viewTimer.start();
		}
	}

	/**
	 * 节点选择动作.
	 */
	private class NodeSelectAction extends AbstractAction {

		FepDevice node;

		public NodeSelectAction(FepDevice n) {
			// Every node button starts with the offline icon until the refresh timer's next tick,
			// at most 1 s later.
			super(n.toString(), offlineIcon);
			node = n;
		}

		public void actionPerformed(ActionEvent e) {
			if (currentView != null) {
				// Uses node.toString() as the title to compare, so reselecting the shown node does
				// nothing.
				if (currentView.getTitle().equals(node.toString()))
					return;
				if (viewTimer != null) {
					viewTimer.stop();
					viewTimer = null;
				}
				contentPanel.remove(currentView);

				if (currentHeaderWidget != null) {
					headerLabel.remove(currentHeaderWidget);
				}
			}

			// A fresh ChannelStatusPanel is built on every switch to a node.
			currentView = new ChannelStatusPanel(appService, node);

			headerLabel.setText(currentView.getTitle());
			currentHeaderWidget = currentView.getSidePanel();
			if (currentHeaderWidget != null)
				headerLabel.add(currentHeaderWidget, BorderLayout.EAST);
			headerLabel.doLayout();
			headerLabel.repaint();

			contentPanel.add(currentView, BorderLayout.CENTER);
			contentPanel.doLayout();
			contentPanel.repaint();

			viewTimer = new Timer(500, new DetailRefreshListener());
			viewTimer.start();
		}
	}

	private class GroupAction extends AbstractAction {
		FepGroup group;

		public GroupAction(FepGroup grp) {
			super(grp.toString(), new ImageIcon(NavigationPanel.class
					.getResource("Image/group.png")));
			group = grp;
		}

		public void actionPerformed(ActionEvent e) {
		}
	}

	/**
	 * Button type returned for each tab of tabPane; style 1 and opaque painting set its look.
	 */
	private static class StyledTabButton extends JideButton implements UIResource {

		public StyledTabButton(Action action) {
			super(action);
			setButtonStyle(1);
			setOpaque(true);
		}
	}

	/**
	 * Holds a title, icon and content component for createTab, which titles tab 3 as "Tab 3".
	 */
	private class TabContent extends JPanel {
		Icon icon;
		String title;
		JComponent content;

		public TabContent(String title, Icon icon, JComponent content) {
			this.title = title;
			this.icon = icon;
			this.content = content;
		}

		public Icon getIcon() {
			return icon;
		}

		public void setIcon(Icon icon) {
			this.icon = icon;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public JComponent getContent() {
			return content;
		}

		public void setContent(JComponent content) {
			this.content = content;
		}
	}

	private class IndexedAction extends AbstractAction {
		int index;

		public IndexedAction(String label, Icon icon, int index) {
			super(label, icon);
			this.index = index;
		}

		public void actionPerformed(ActionEvent actionEvent) {
		}
	}
}
