/*
 * Shows one tab for each Vdpu held by a DpuRegistry and keeps the tabs in step with the registry
 * through its task-added and task-removed callbacks. Every tab holds a left-side tab set with
 * three panels: a control-and-log panel, an alarm table and a curve chart. The control panel
 * enables its buttons from the Vdpu's state callbacks and sends the Vdpu commands. The alarm panel
 * subscribes to the Vdpu's record session when it connects and reads records live from that
 * session. LogList is a reusable log view with level icons, a clear popup and double-click
 * notification to PanelActionListeners.
 */
package com.zalnovia.DCSHMI.Editor.DockFrame;

import RalraVio.GUI.GRAPHHEADER;
import RalraVio.GUI.GraphObject;
import RalraVio.GUI.HisCurveComponent;
import RalraVio.GUI.XUIComponent;
import RalraVio.i18n.MyResourceManager;

import com.jidesoft.status.LabelStatusBarItem;
import com.jidesoft.status.StatusBar;
import com.jidesoft.swing.JideTabbedPane;
import com.zalnovia.CyberLogic.Database.LogRecord;
import com.zalnovia.CyberLogic.Database.RecordListener;
import com.zalnovia.CyberLogic.Model.DpuRegistry;
import com.zalnovia.CyberLogic.Model.PrintSink;
import com.zalnovia.CyberLogic.Model.SlotListener;
import com.zalnovia.CyberLogic.Model.TaskListener;
import com.zalnovia.CyberLogic.Model.VDPUOperException;
import com.zalnovia.CyberLogic.Model.Vdpu;
import com.zalnovia.CyberLogic.callback.DataCallback;
import com.zalnovia.DCSHMI.Editor.DocView.EditorGraphContainer;
import com.zalnovia.DCSHMI.Editor.EditorApp;
import com.zalnovia.DCSHMI.Editor.IconLoader;
import com.zalnovia.DCSHMI.Editor.UiFonts;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;

/**
 * Registry listener that owns the outer tab pane; each tab's component is the SessionPanel stored
 * at the same index in sessionPanels.
 */
public final class VdpuTabPanel extends JPanel implements TaskListener {
	/**
	 * Holds SessionPanels in the same order as the tabs, because both are appended together;
	 * onTaskRemoved relies on list index i matching tab index i.
	 */
	private ArrayList sessionPanels = new ArrayList();
	private JideTabbedPane tabPane = new JideTabbedPane();
	private DpuRegistry manager;

	/**
	 * Registers as listener first and then builds a tab for every Vdpu the registry already holds.
	 */
	public VdpuTabPanel(DpuRegistry manager) {
		this.manager = manager;
		manager.addListener(this);
		setLayout(new BorderLayout());
		tabPane.setTabPlacement(SwingConstants.TOP);
		add(tabPane, BorderLayout.CENTER);
		loadSessions();
	}

	/**
	 * Each call appends a new tab for every registered Vdpu without checking for existing tabs, so
	 * calling it again duplicates tabs.
	 */
	public void loadSessions() {
		for (int i = 0; i < manager.getDpuCount(); i++) {
			Vdpu vdpu = manager.getDpuAt(i);
			onTaskAdded(vdpu);
		}
	}

	/**
	 * Builds the panel, appends it to sessionPanels and adds a tab titled with the Vdpu name at
	 * the matching position.
	 */
	public void onTaskAdded(Vdpu vdpu) {
		SessionPanel sessionPanel = new SessionPanel(vdpu);
		sessionPanels.add(sessionPanel);
		tabPane.addTab(vdpu.getName(), sessionPanel);
	}

	/**
	 * Searches linearly with equals and handles only the first match; if no panel matches, nothing
	 * changes.
	 */
	public void onTaskRemoved(Vdpu vdpu) {
		for (int i = 0; i < sessionPanels.size(); i++) {
			SessionPanel sessionPanel = (SessionPanel) sessionPanels.get(i);
			if (sessionPanel.getSession().equals(vdpu)) {
				// Detaches the control panel from the Vdpu's state listeners before the tab is
				// dropped, so its buttons stop reacting to that Vdpu.
				sessionPanel.unregister();
				sessionPanels.remove(sessionPanel);
				// Uses the list index as the tab index: with panels [A, B, C], removing B gives i
				// = 1, the list becomes [A, C] and tab 1 is removed.
				tabPane.removeTabAt(i);
				return;
			}
		}
	}

	private static class SessionPanel extends JPanel {
		// Document
		private Vdpu session;
		// UI
		private VdpuControlPanel controlPanel = null;
		private AlarmPanel alarmPanel = null;
		private SessionStatusBar statusBar;
		private CurveChartPanel curvePanel = null;

		public class SessionStatusBar extends StatusBar {
			LabelStatusBarItem statusItem;

			public SessionStatusBar() {
				buildStatusItem();
			}

			/**
			 * A single label item starts with the ready text and is added with the "vary"
			 * constraint, so it stretches over the remaining bar width.
			 */
			private void buildStatusItem() {
				statusItem = new LabelStatusBarItem("Tip");
				statusItem.setText(RM.gs("准备完毕"));
				statusItem.setPreferredWidth(60);
				statusItem.setAlignment(SwingConstants.LEFT);
				add(statusItem, "vary");
			}
		}

		/**
		 * Tabs run down the left side in a fixed order: control and log, alarms, then data
		 * analysis.
		 */
		public SessionPanel(Vdpu session) {
			super();
			this.session = session;
			setLayout(new BorderLayout());

			JideTabbedPane innerTab = new JideTabbedPane();
			innerTab.setTabPlacement(SwingConstants.LEFT);
			controlPanel = new VdpuControlPanel(session);
			innerTab.addTab(RM.gs("操作和日志"), controlPanel);
			alarmPanel = new AlarmPanel(session);
			innerTab.addTab(RM.gs("报警"), alarmPanel);
			curvePanel = new CurveChartPanel(session);
			innerTab.addTab(RM.gs("数据分析"), curvePanel);

			add(innerTab, BorderLayout.CENTER);
		}

		public Vdpu getSession() {
			return session;
		}

		public void unregister() {
			session.removeStateListener(controlPanel);
		}
	}

	/**
	 * Builds a 100 by 100 graph that holds one history-curve component and shows it in an
	 * EditorGraphContainer above a button row.
	 */
	private static class CurveChartPanel extends JPanel {
		private Vdpu session;
		private EditorGraphContainer graphContainer;
		private JButton addLogicButton = new JButton(RM.gs("添加逻辑点"));
		private HisCurveComponent curve;

		public CurveChartPanel(Vdpu session) {
			session = session;

			// The header size is set both through m_GraphSize and through width and height;
			// window_type starts at 0 and has two flag bits ORed in before the graph is created.
			GRAPHHEADER header = new GRAPHHEADER();
			header.m_GraphSize.setSize(100, 100);
			header.width = 100;
			header.height = 100;
			header.window_type = 0;
			header.window_type = (header.window_type | 0x800);
			header.window_type = (header.window_type | 0x1000);
			GraphObject obj = GraphObject.CreateGraph(header);
			// The initial bounds sit inside the 100 by 100 graph; doLayout later replaces them
			// with bounds from the panel's visible area.
			curve = new HisCurveComponent(new Rectangle2D.Double(10.0f, 10.0f, 88.0f, 70.0f));
			obj.GetActiveUILayer().GetAllLayerChilds().add(new XUIComponent(curve));


			graphContainer = new EditorGraphContainer(null, obj);
			graphContainer.initialize(null, null, null);
			setLayout(new BorderLayout());
			add(graphContainer, BorderLayout.CENTER);
			JPanel p = new JPanel();
			p.add(addLogicButton);
			add(p, BorderLayout.SOUTH);
		}

		/**
		 * After the normal layout, the curve gets a rectangle at (60, 10) with width minus 70 and
		 * height minus 75. For an 800 by 600 area that is (60, 10, 730, 525), which leaves 10 px
		 * on the right and 65 px at the bottom.
		 */
		public void doLayout() {
			super.doLayout();
			Rectangle clientRect = getVisibleRect();
			clientRect.setRect(60.0f, 10.0f, clientRect.width - 70, clientRect.height - 75);
			curve.OnAdjustRect(clientRect, 1.0f);
		}
	}

	/**
	 * Table of the Vdpu's log records; it is a state listener of the Vdpu and becomes a record
	 * listener of the Vdpu's session on connect.
	 */
	private static class AlarmPanel extends JPanel implements SlotListener, RecordListener {
		private Vdpu session;
		private JTable table;
		/**
		 * One instance serves every row of this table; it prints only hours, minutes and seconds,
		 * so the date part of a record time is not shown.
		 */
		private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

		public AlarmPanel(Vdpu session) {
			this.session = session;
			session.addStateListener(this);
			setLayout(new BorderLayout());
			table = new JTable(new AlarmTableModel());
			table.setRowHeight(24);
			table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			add(new JScrollPane(table), BorderLayout.CENTER);
		}

		/**
		 * The model keeps no copy of its own, so revalidate and repaint make the table read the
		 * row count and cells again from the session's record list.
		 */
		public void onRecord(LogRecord record) {
			table.revalidate();
			table.repaint();
		}

		/**
		 * Only subscribes when the Vdpu currently has a session; the connection type and new state
		 * are ignored.
		 */
		public void onConnect(Vdpu vdpu, int connectionType, int newState) {
			if (vdpu.getSession() != null)
				vdpu.getSession().addListener(this);
		}

		public void onDisconnect(Vdpu vdpu, int lastConnType, int lastState) {
		}

		/**
		 * Three fixed columns whose rows map one to one onto the session's getRecords() list.
		 */
		private class AlarmTableModel extends AbstractTableModel {
			private String[] columnNames = {RM.gs("事件源"), MyResourceManager.Time, RM.gs("报警信息")};

			public Class getColumnClass(int columnIndex) {
				return String.class;
			}

			public int getRowCount() {
				// With no session the table has zero rows, so getValueAt is not asked for any row.
				if (session.getSession() == null) return 0;
				return session.getSession().getRecords().size();
			}

			public int getColumnCount() {
				return 3;
			}

			public Object getValueAt(int rowIndex, int columnIndex) {
				if (session.getSession() == null) return 0;
				LogRecord record = (LogRecord) session.getSession().getRecords().get(rowIndex);
				switch (columnIndex) {
					case 0:
						// Turns the numeric code into a string, since getColumnClass reports
						// String for every column.
						return record.getCode() + "";
					case 1:
						return timeFormat.format(record.getTime());
					case 2:
						return record.getMessage();
				}
				return null;
			}

			public String getColumnName(int column) {
				return columnNames[column];
			}
		}
	}

	/**
	 * Command panel for one Vdpu. It is registered both as the Vdpu's state listener and as its
	 * logger, and it is passed as the data callback on download, so transfer progress lands in
	 * logList.
	 */
	private static class VdpuControlPanel extends JPanel implements
	DataCallback, PrintSink, SlotListener, ActionListener {
		private Vdpu session;
		private JButton downloadButton = new JButton(RM.gs("下装"));
		private JButton restartButton = new JButton(RM.gs("重新启动"));
		private JButton startButton = new JButton(RM.gs("开始运行"));
		private JButton stopButton = new JButton(RM.gs("停止运行"));
		private JToggleButton debugToggle = new JToggleButton(RM.gs("调试状态"));
		private LogList logList = new LogList();

		public VdpuControlPanel(Vdpu session) {
			this.session = session;
			session.addStateListener((SlotListener) this);
			session.setLogger((PrintSink) this);
			setLayout(new BorderLayout());
			JPanel controlPanel = new JPanel();
			// Width 0 is fine here because the NORTH region of BorderLayout uses only the
			// preferred height, which fits the 24 px buttons, and stretches the width.
			controlPanel.setPreferredSize(new Dimension(0, 30));
			downloadButton.setPreferredSize(new Dimension(100, 24));
			controlPanel.add(downloadButton);
			restartButton.setPreferredSize(new Dimension(100, 24));
			controlPanel.add(restartButton);
			startButton.setPreferredSize(new Dimension(100, 24));
			controlPanel.add(startButton);
			stopButton.setPreferredSize(new Dimension(100, 24));
			controlPanel.add(stopButton);
			debugToggle.setPreferredSize(new Dimension(100, 24));
			controlPanel.add(debugToggle);
			downloadButton.addActionListener(this);
			restartButton.addActionListener(this);
			startButton.addActionListener(this);
			stopButton.addActionListener(this);
			debugToggle.addActionListener(this);

			// Every control stays disabled until a state callback enables some of them.
			downloadButton.setEnabled(false);
			restartButton.setEnabled(false);
			startButton.setEnabled(false);
			stopButton.setEnabled(false);
			debugToggle.setEnabled(false);

			add(controlPanel, BorderLayout.NORTH);
			add(new JScrollPane(logList), BorderLayout.CENTER);
		}

		/**
		 * A new state of 0 disables every control; any other state leaves the buttons as they are.
		 */
		public void onConnect(Vdpu vdpu, int connectionType, int newState) {
			if (newState == 0) {
				downloadButton.setEnabled(false);
				restartButton.setEnabled(false);
				startButton.setEnabled(false);
				stopButton.setEnabled(false);
				debugToggle.setEnabled(false);
			}
		}

		/**
		 * The last state picks the controls: 0 enables download, restart and start; 1 and 2 enable
		 * only stop and the debug toggle, whose selection is set to match (off for 1, on for 2).
		 * Any other value changes nothing.
		 */
		public void onDisconnect(Vdpu vdpu, int lastConnType, int lastState) {
			if (lastState == 0) {
				downloadButton.setEnabled(true);
				restartButton.setEnabled(true);
				startButton.setEnabled(true);
				stopButton.setEnabled(false);
				debugToggle.setEnabled(false);
			} else if (lastState == 1) { // 正常运行时
				downloadButton.setEnabled(false);
				restartButton.setEnabled(false);
				startButton.setEnabled(false);
				stopButton.setEnabled(true);
				debugToggle.setEnabled(true);
				debugToggle.setSelected(false);
			} else if (lastState == 2) { // 调试时
				downloadButton.setEnabled(false);
				restartButton.setEnabled(false);
				startButton.setEnabled(false);
				stopButton.setEnabled(true);
				debugToggle.setEnabled(true);
				debugToggle.setSelected(true);
			}
		}

		/**
		 * Dispatches on the event source. Download and restart results go only to the system log,
		 * while start, stop and debug failures also appear in logList.
		 */
		public void actionPerformed(ActionEvent evt) {
			Object source = evt.getSource();
			if (source.equals(downloadButton)) {
				try {
					// Passes this panel as the DataCallback, so reportFile, reportError and
					// setReady receive the transfer's progress.
					session.downloadFile(this);
					com.zalnovia.realdb.logsystem.Log.writeLog("VDPU:" + this.session.getName(), RM.gs("vdpu 下装成功!"));
				} catch (VDPUOperException vde) {
					com.zalnovia.realdb.logsystem.Log.writeLog("VDPU:" + this.session.getName(), RM.gs("vdpu 下装失败!"));
				}
			} else if (source.equals(restartButton)) {
				try {
					session.restart();
					com.zalnovia.realdb.logsystem.Log.writeLog("VDPU:" + this.session.getName(), RM.gs("vdpu 重启成功!"));
				} catch (VDPUOperException vde) {
					com.zalnovia.realdb.logsystem.Log.writeLog("VDPU:" + this.session.getName(), RM.gs("vdpu 重启失败!"));
				}
			} else if (source.equals(startButton)) {
				try {
					session.switchToNormal();
					logList.appendLog(0, RM.gs("vdpu 启动成功!"));
					com.zalnovia.realdb.logsystem.Log.writeLog("VDPU:" + this.session.getName(), RM.gs("vdpu 启动成功!"));
				} catch (VDPUOperException vde) {
					logList.appendLog(0, RM.gs("vdpu 启动失败!"));
					com.zalnovia.realdb.logsystem.Log.writeLog("VDPU:" + this.session.getName(), RM.gs("vdpu 启动失败!"));
				}
			} else if (source.equals(stopButton)) {
				try {
					session.switchToMaintenance();
					logList.appendLog(0, RM.gs("vdpu 停止成功!"));
					com.zalnovia.realdb.logsystem.Log.writeLog("VDPU:" + this.session.getName(), RM.gs("vdpu 停止成功!"));
				} catch (VDPUOperException vde) {
					logList.appendLog(0, RM.gs("vdpu 停止失败!"));
					com.zalnovia.realdb.logsystem.Log.writeLog("VDPU:" + this.session.getName(), RM.gs("vdpu 停止失败!"));
				}
			} else if (source.equals(debugToggle)) {
				// Swing has already flipped the toggle's selection before this listener runs, so
				// the current selection is the state being requested.
				try {
					if (debugToggle.isSelected()) session.switchToDebug();
					else session.switchFromDebug();
				} catch (VDPUOperException vde) {
					logList.appendLog(0, RM.gs("vdpu 切换调试态失败!") + vde.toString());
					// Reverts the flip on failure: if the user selects the toggle and
					// switchToDebug throws, the selection is set back to false.
					if (debugToggle.isSelected()) debugToggle.setSelected(false);
					else debugToggle.setSelected(true);
				}
			}
		}

		/**
		 * Logger output is added at error level, so appendLog also brings the output frame
		 * forward.
		 */
		public void print(String message) {
			logList.appendLog(LogList.LOG_LEVEL_ERROR, message);
		}

		public void reportFile(String fileName, int transcation) {
			logList.appendLog(LogList.LOG_LEVEL_LOG, fileName);
		}

		/**
		 * Overwrites the text of the last entry, which is the one reportFile appended; on an empty
		 * log, Vector.lastElement throws NoSuchElementException.
		 */
		public void reportError(String fileName, int transcation) {
			logList.updateLastMessage(fileName);
		}

		public void setReady(boolean ready, String direction) {
			logList.appendLog(LogList.LOG_LEVEL_LOG, direction);
		}
	}

	/**
	 * Any level other than LOG_LEVEL_LOG is drawn with the alert icon and red text.
	 */
	public static class LogList extends JList {
		public static final short LOG_LEVEL_LOG = 0;
		public static final short LOG_LEVEL_ERROR = 1;
		/**
		 * PanelActionListeners notified when a non-plain entry is double-clicked.
		 */
		private Vector listeners = new Vector();

		public LogList() {
			super();
			setModel(new LogListModel());
			setCellRenderer(new LogCellRenderer());
			addMouseListener(new LogMouseHandler());
		}

		/**
		 * Error-level entries also show the docking frame through the EditorApp singleton.
		 */
		public void appendLog(int level, String message) {
			((LogListModel) getModel()).addEntry(level, message);
			if (level == LOG_LEVEL_ERROR)
				EditorApp.getInstance().frame.getDockingManager().showFrame(RM.gs("输出信息"));
			repaint();
			revalidate();
		}

		/**
		 * Stores the caller panel, y value and extra object on the entry; the mouse handler later
		 * passes these to the listeners on double-click.
		 */
		public void appendLogDetailed(int level, String message, javax.swing.JPanel callerPanel, int panelYValue, Object panelExtra) {
			((LogListModel) getModel()).addEntryDetailed(level, message, callerPanel, panelYValue, panelExtra);
			if (level == LOG_LEVEL_ERROR)
				EditorApp.getInstance().frame.getDockingManager().showFrame(RM.gs("输出信息"));
			repaint();
			revalidate();
		}

		public void updateLastMessage(String message) {
			((LogListModel) getModel()).setLastMessage(message);
		}

		public void addListener(PanelActionListener listener) {
			listeners.add(listener);
		}

		/**
		 * Checks for the same instance first, then removes one occurrence; if the listener is
		 * absent, nothing happens.
		 */
		public void removeListener(PanelActionListener listener) {
			for (Iterator i = this.listeners.iterator(); i.hasNext();) {
				PanelActionListener paNode = (PanelActionListener) i.next();
				if (listener == paNode) {
					listeners.remove(listener);
					return;
				}
			}
		}

		/**
		 * Clears the model's vector directly, so no list-data event fires; the display is
		 * refreshed only through repaint and revalidate.
		 */
		public void clearLog() {
			((LogListModel) getModel()).entries.clear();
			repaint();
			revalidate();
		}

		public class LogListModel extends AbstractListModel {
			Vector entries = new Vector();

			public Object getElementAt(int index) {
				return entries.elementAt(index);
			}

			public int getSize() {
				return entries.size();
			}

			public void addEntry(int level, String text) {
				entries.add(new LogEntry(level, text));
				// Reports the whole range as changed rather than one added interval: after the
				// third entry the range is 0 to 2.
				fireContentsChanged(this, 0, entries.size() - 1);
			}

			public void addEntryDetailed(int level, String text, javax.swing.JPanel p, int y, Object extra) {
				entries.add(new LogEntry(level, text, p, y, extra));
				fireContentsChanged(this, 0, entries.size() - 1);
			}

			/**
			 * Changes the last entry in place and then refreshes the whole range.
			 */
			public void setLastMessage(String text) {
				((LogEntry) entries.lastElement()).message = text;
				fireContentsChanged(this, 0, entries.size() - 1);
			}
		}

		/**
		 * toString returns the message, which is what the default renderer shows as the cell text.
		 */
		public class LogEntry {
			public int level;
			public String message;
			public javax.swing.JPanel panel;
			/**
			 * Always created, so the mouse handler can read extra.value even on entries from the
			 * two-argument constructor, where value is 0 and data is null.
			 */
			public EntryData extra = new EntryData();

			public LogEntry() {
			}

			public LogEntry(int level, String message) {
				this.level = level;
				this.message = message;
			}

			public LogEntry(int level, String message, javax.swing.JPanel p, int extra, Object extraObj) {
				this.level = level;
				this.message = message;
				panel = p;
				this.extra.value = extra;
				this.extra.data = extraObj;
			}

			public String toString() {
				return message;
			}

			public class EntryData {
				int value;
				Object data;      //associated object

				public EntryData() {
				}

				public EntryData(int value, Object extData) {
					this.value = value;
					data = extData;
				}
			}
		}

		class LogCellRenderer extends DefaultListCellRenderer {
			private ImageIcon alertIcon = IconLoader.loadIcon("Image/ProjectTree/alert3.png");
			private ImageIcon alarmIcon = IconLoader.loadIcon("Image/ProjectTree/alarm3.png");

			public Component getListCellRendererComponent(JList list,
														  Object value,
														  int index,
														  boolean isSelected,
														  boolean cellHasFocus) {
				// The superclass call sets the text from toString and the selection colours; the
				// code below then replaces the icon and the foreground colour.
				super.getListCellRendererComponent(list, value, index,
						isSelected, cellHasFocus);

				// Every model value is a LogEntry, because the model only ever adds LogEntry
				// objects.
				int level = ((LogEntry) value).level;
				if (level == LOG_LEVEL_LOG) {
					setIcon(alarmIcon);
					if (isSelected) {
						setForeground(Color.WHITE);
					} else {
						setForeground(Color.BLACK);
					}
				} else {
					setIcon(alertIcon);
					if (isSelected)
						setForeground(Color.WHITE);
					else
						setForeground(Color.RED);
				}
				return this;
			}
		}

		class LogMouseHandler extends MouseAdapter {
			LogEntry lastSelected = null;

			/**
			 * Opens a new popup at the click point only when the modifiers equal exactly
			 * BUTTON3_MASK, so a right-press with a modifier key held does nothing.
			 */
			public void mousePressed(MouseEvent e) {
				JList target = (JList) e.getSource();

				if (e.getModifiers() == MouseEvent.BUTTON3_MASK) {
					(new LogPopupMenu()).show(target, e.getX(), e.getY());
				}
			}

			/**
			 * Acts on double-clicks and uses the selected value, which the first click of the pair
			 * already set.
			 */
			public void mouseClicked(MouseEvent e) {
				JList target = (JList) e.getSource();
				if (e.getClickCount() != 2) return;

				LogEntry logItem = (LogEntry) target.getSelectedValue();
				if (logItem == null) return;
				// only non-plain log entries notify the listeners
				if (logItem.level == LOG_LEVEL_LOG) return;

				// Ignores a repeat on the same entry: double-clicking error entry E1 notifies, E1
				// again does nothing, E2 notifies, and E1 then notifies again.
				if (lastSelected == logItem) return;
				lastSelected = logItem;
				for (Iterator i = listeners.iterator(); i.hasNext();) {
					PanelActionListener l = (PanelActionListener) i.next();
					l.onPanelAction(logItem.extra.value, logItem.panel, logItem.extra.data);
				}
			}
		}

		/**
		 * Entries equal to "_" become separators; the single shown item is Clear. A menu item's
		 * action command defaults to its text, which actionPerformed compares against.
		 */
		public class LogPopupMenu extends javax.swing.JPopupMenu implements ActionListener {
			String items[] = {MyResourceManager.Clear};

			public LogPopupMenu() {
				super();
				buildMenu();
			}

			protected void buildMenu() {
				for (int i = 0; i < items.length; i++) {
					if (items[i].equals("_"))
						addSeparator();
					else {
						JMenuItem newItem = new JMenuItem(items[i]);
						newItem.setFont(UiFonts.defaultFont);
						newItem.addActionListener(this);
						add(newItem);
					}
				}
			}

			public void actionPerformed(ActionEvent evt) {
				if (evt.getActionCommand().equals(MyResourceManager.Clear)) {
					clearLog();
				}
			}
		}
	}
}
