/*
 * A Swing panel for reading, editing, writing and switching the setpoint zones of the DPU named by
 * the system variable $CurrentDPUAddr. Buttons and combos route through actionPerformed, which
 * checks login, writes a SCADA log entry and asks the DzValueAreaController to act. The controller
 * reports back through modelNotify with integer op codes: ops 0 and 1 toggle the shared busy flag
 * that blocks further actions, and the other codes update the zone label, enable buttons and show
 * result dialogs. The table shows the controller's parameter model. Its value column uses
 * SetpointCellEditor, which edits bit-field items through a checkbox popup and other items through
 * a text field.
 */
package com.zalnovia.DCSHMI.Application.TSX.DZAndConfig;

import RalraVio.Base.IntStr;
import RalraVio.i18n.MyResourceManager;

import com.jidesoft.pane.CollapsiblePane;
import com.jidesoft.pane.CollapsiblePanes;
import com.jidesoft.swing.JideButton;
import com.jidesoft.swing.JideSplitPane;
import com.zalnovia.DCSHMI.Common.IconCache;
import com.zalnovia.DCSHMI.PlugIn.comtrade.CurveNames;
import com.zalnovia.gsrun.LoginDlg;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.logsystem.Log;
import com.zalnovia.realdb.record.Record_SCADA_DPU;
import com.zalnovia.realdbprovider.SystemVarProvider;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.print.PrinterException;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

/**
 * Listens to its own buttons and combos as an ActionListener, and registers itself with the
 * controller as a DzModelListener so results arrive in modelNotify and modelMessage.
 */
public class SetpointPanel extends JPanel implements ActionListener,
		DzValueAreaController.DzModelListener {
	/**
	 * Owns the parameter table model that the table displays. The button handlers and most notify
	 * cases dereference it, so releaseModel should only be called once the panel will get no more
	 * events.
	 */
	private DzValueAreaController model = new DzValueAreaController();
	/**
	 * Set true by notify op 0 and false by op 1. While it is true, actionPerformed ignores every
	 * event, so this panel starts only one controller operation at a time.
	 */
	private boolean busy = false;

	public boolean isBusy() {
		return busy;
	}

	/**
	 * Only drops the controller reference. It does not unregister this panel as the controller's
	 * listener.
	 */
	public void releaseModel() {
		model = null;
	}

	/**
	 * The selected index, 0 to 7, is passed directly as the zone number for call and download.
	 */
	private JComboBox zoneCombo = null; // 定值区域选择器

	private JideButton callButton = null;// 定值召唤
	private JideButton downloadButton = null;// 定值下装
	private JideButton solidifyButton = null;// 定值固化
	private JideButton printButton = null;// 定值打印
	private JideButton switchButton = null;// 切换定值区→
	private JideButton currentZoneCallButton = null;// 召唤当前定值区
	private JideButton saveListButton = null;// 保存定值列表
	private JideButton loadListButton = null;// 载入定值列表

	/**
	 * Its index is the target zone for a switch. It is built from the same IntStr array as
	 * zoneCombo, but each JComboBox gets its own model, so the two selections are independent.
	 */
	private JComboBox switchZoneCombo = null; // 切换定值区域选择器

	private JTable table = new JTable();

	/**
	 * Shows the controller model's selectedIndex after a successful call, switch or zone query,
	 * and shows the "not called" text again whenever selectedIndex is -1.
	 */
	private JLabel currentZoneLabel = new JLabel(RM
			.gs("未召唤")); // 当前定值区域

	/**
	 * Op codes that modelNotify accepts. Codes 0 and 1 (busy start and end), 9 (zone query failed)
	 * and 11 (timeout) are handled as literals in the switch.
	 */
	public final static int CALL_SUCCESS = 2;
	public final static int CALL_FAILED = 3;
	public final static int DOWNLOAD_SUCCESS = 4;
	public final static int DOWNLOAD_FAILED = 5;
	public final static int SWITCH_SUCCESS = 6;
	public final static int SWITCH_FAILED = 7;
	public final static int QUERY_ZONE_SUCCESS = 8;

	/**
	 * Single-row selection, and rows 30 pixels high so the in-cell editor button fits.
	 */
	private void configureTable() {
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setRowHeight(30);
	}

	/**
	 * Installs the controller's parameter model and sets up each column. If the model is null it
	 * returns early and the table keeps its empty default model.
	 */
	private void bindTableModel() {
		DzConfigFile.DzParamTableModel model1 = model.getModel().model;
		if (model1 == null)
			return;
		table.setModel(model1);
		TableColumn cl;

		// JTable.getColumn finds columns by identifier and throws IllegalArgumentException if none
		// matches, so the model's headers must equal these localized names.
		cl = table.getColumn(MyResourceManager.Order);
		cl.setCellRenderer(textRenderer);
		cl.setPreferredWidth(50);

		cl = table.getColumn(MyResourceManager.Name);
		cl.setCellRenderer(textRenderer);
		cl.setPreferredWidth(130);

		// The data type column stays in the model for the editor and renderers to use, but it is
		// hidden by fixing its width at zero.
		cl = table.getColumn(RM.gs("数据类型"));
		cl.setCellRenderer(textRenderer);
		cl.setPreferredWidth(0);
		cl.setMinWidth(0);
		cl.setMaxWidth(0);

		// The later setPreferredWidth(200) replaces the 60 set here.
		cl = table.getColumn(RM.gs("数值"));
		cl.setPreferredWidth(60);
		cl.setCellEditor(new SetpointCellEditor());
		cl.setCellRenderer(valueRenderer);
		cl.setPreferredWidth(200);

		cl = table.getColumn(RM.gs("单位"));
		cl.setCellRenderer(textRenderer);
		cl.setPreferredWidth(60);

		cl = table.getColumn(RM.gs("范围"));
		cl.setCellRenderer(textRenderer);
		cl.setPreferredWidth(76);

		table.revalidate();
		table.repaint();
	}

	// 显示登录对话框，返回是否登录成功
	private int isLoggedIn() {
		// Reads bLoged right after the dialog is constructed. Every guarded action returns when
		// this yields 0.
		LoginDlg dlg = new LoginDlg(null, false, null);

		return dlg.bLoged ? 1 : 0;
	}

	/**
	 * Used only for log entries. A missing variable gives 0, and any non-null value must be an
	 * Integer or the cast throws.
	 */
	private int getCurrentDpuId() {
		Object dpuId = SystemVarProvider.getVarValue("$CurrentDPUID");
		if (dpuId == null)
			return 0;
		return ((Integer) dpuId).intValue();
	}

	/**
	 * Dispatches on the event source. Every device operation follows the same order: login check,
	 * log entry, then a controller call. If $CurrentDPUAddr is unset, nothing is sent and no
	 * message is shown.
	 */
	public void actionPerformed(ActionEvent ae) {
		if (busy)
			return;

		// The operation is logged before printing. A PrinterException is caught and not reported.
		if (ae.getSource().equals(printButton))// 打印定值
		{
			if (isLoggedIn() == 0)
				return;

			try {
				Log.writeScadaLog(
						getCurrentDpuId(),
						12,
						1,
						RM.gs("定值操作"),
						RM
								.gs("执行定值打印操作"));

				table.print();
			} catch (PrinterException e) {
			}
		} else if (ae.getSource().equals(zoneCombo)) // 选择定值区时无需处理
		{

		} else if (ae.getSource().equals(saveListButton)) {
			model.getModel().exportWithDialog(this);
		} else if (ae.getSource().equals(loadListButton)) {
			// A successful import fills the table with values that can be sent, so download is
			// enabled without a prior call. On failure the message reports a bad file format or an
			// item count that does not match the template.
			if (model.getModel().importWithDialog(this)) {
				downloadButton.setEnabled(true);
				table.repaint();
			} else {
				JOptionPane
						.showMessageDialog(
								this,
								RM
										.gs("读取定值列表文件错误，文件格式不正确或数据个数与模板不匹配！"));
			}
		} else if (ae.getSource().equals(callButton)) {
			if (isLoggedIn() == 0)
				return;

			// The combo index doubles as the zone number, so entry 3 requests zone 3.
			int zoneId = zoneCombo.getSelectedIndex();
			Log.writeScadaLog(getCurrentDpuId(), 12, 1,
					RM.gs("定值操作"),
					RM
							.gs("执行定值召唤操作: DPU名称:")
							+ getCurrentDpuName()
							+ RM.gs(" 定值区")
							+ zoneId);

			Object dpuAddrObj = SystemVarProvider.getVarValue("$CurrentDPUAddr");
			if (dpuAddrObj != null) {
				// The value is parsed from toString, so this accepts either an Integer or a
				// numeric String.
				int dpuAddr = Integer.parseInt(dpuAddrObj.toString());
				model.callSettings(dpuAddr, 0, zoneId);
			}
		} else if (ae.getSource().equals(currentZoneCallButton)) {
			if (isLoggedIn() == 0)
				return;

			int zoneId = zoneCombo.getSelectedIndex();
			Log.writeScadaLog(getCurrentDpuId(), 12, 1,
					RM.gs("定值操作"),
					RM
							.gs("执行召唤当前定值区操作: DPU名称:")
							+ getCurrentDpuName());

			Object dpuAddrObj = SystemVarProvider.getVarValue("$CurrentDPUAddr");
			if (dpuAddrObj != null) {
				int dpuAddr = Integer.parseInt(dpuAddrObj.toString());
				// The result comes back asynchronously as QUERY_ZONE_SUCCESS or op 9.
				model.queryCurrentSettings(dpuAddr, 0);
			}
		} else if (ae.getSource().equals(downloadButton)) {
			if (isLoggedIn() == 0)
				return;

			int zoneId = zoneCombo.getSelectedIndex();
			Log.writeScadaLog(getCurrentDpuId(), 12, 1,
					RM.gs("定值操作"),
					RM
							.gs("执行定值下装操作: DPU名称:")
							+ getCurrentDpuName()
							+ RM.gs(" 定值区:")
							+ zoneId);

			Object dpuAddrObj = SystemVarProvider.getVarValue("$CurrentDPUAddr");
			if (dpuAddrObj != null) {
				int dpuAddr = Integer.parseInt(dpuAddrObj.toString());
				// Sends the table's values to the zone chosen in zoneCombo. The result comes back
				// as DOWNLOAD_SUCCESS or DOWNLOAD_FAILED.
				model.downloadSettings(dpuAddr, 0, zoneId, -1);
			}
		} else if (ae.getSource().equals(switchButton)) {

			if (isLoggedIn() == 0)
				return;

			// The target zone comes from switchZoneCombo, not zoneCombo.
			int zoneId = switchZoneCombo.getSelectedIndex();
			Log
					.writeScadaLog(
							getCurrentDpuId(),
							12,
							1,
							RM
									.gs("定值操作"),
							RM
									.gs("执行定值下装操作:切换到定值区 DPU名称:")
									+ getCurrentDpuName()
									+ RM
											.gs(" 定值区:")
									+ zoneId);

			Object dpuAddrObj = SystemVarProvider.getVarValue("$CurrentDPUAddr");
			if (dpuAddrObj != null) {
				int dpuAddr = Integer.parseInt(dpuAddrObj.toString());
				// A false return means the controller rejected the request immediately, and its
				// message explains why. Otherwise the outcome arrives later as SWITCH_SUCCESS or
				// SWITCH_FAILED.
				if (!model.switchSettingsArea(dpuAddr, 0, zoneId)) {
					JOptionPane.showMessageDialog(this, model.getMessage());
				}
			}
		}
	}

	/**
	 * Looks up the DPU name for the log text by scanning the DPU table for a matching address and
	 * returning the first match. It returns an empty string if the variable is unset or no record
	 * matches.
	 */
	private String getCurrentDpuName() {
		Object dpuAddrObj = SystemVarProvider.getVarValue("$CurrentDPUAddr");
		if (dpuAddrObj == null)
			return "";

		// Unlike the handlers, this casts directly, so here the variable must hold an Integer.
		int dpuAddr = ((Integer) dpuAddrObj).intValue();
		// 按地址查找该dpu的名称
		DBTable dpuTable = JRDBSet.getInstance().getTable(21, 2101);
		for (int i = 0; i < dpuTable.getRecordCount(); i++) {
			Record_SCADA_DPU dpuRecord = (Record_SCADA_DPU) dpuTable
					.getRecord(i);
			if (dpuRecord.get_dpuAddr() == dpuAddr) {
				return dpuRecord.get_dpuName();
			}
		}

		return "";
	}

	/**
	 * Lets the controller show free-text messages anchored on this panel.
	 */
	public void modelMessage(String msg) {
		JOptionPane.showMessageDialog(this, msg);
	}

	/**
	 * Handles each op code from the controller. Unknown codes are ignored.
	 */
	public void modelNotify(int op, Object a1, Object a2) {
		switch (op) {
		case 0:
			// The wait cursor and busy flag mark an operation in progress, and op 1 undoes both.
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			busy = true;
			break;
		case 1:
			setCursor(Cursor.getDefaultCursor());
			busy = false;
			break;
		case CALL_SUCCESS:
			if (model.getModel().selectedIndex == -1)
				currentZoneLabel.setText(RM
						.gs("未召唤"));
			else
				currentZoneLabel.setText(model.getModel().selectedIndex + "");

			table.revalidate();
			table.repaint();

			// After a successful call the table holds device values, so the operations that need
			// them (download, solidify, print, switch) become available.
			downloadButton.setEnabled(true);
			solidifyButton.setEnabled(true);
			printButton.setEnabled(true);
			switchButton.setEnabled(true);
			switchZoneCombo.setEnabled(true);

			JOptionPane.showMessageDialog(this,
					RM.gs("定值召唤成功!"));
			break;
		case CALL_FAILED:
			JOptionPane.showMessageDialog(this,
					RM.gs("定值召唤失败!"));
			break;
		case DOWNLOAD_SUCCESS:
			JOptionPane.showMessageDialog(this,
					RM.gs("定值下装成功!"));
			break;
		case DOWNLOAD_FAILED:
			JOptionPane.showMessageDialog(this,
					RM.gs("定值下装失败!"));
			break;
		case SWITCH_SUCCESS:
			JOptionPane.showMessageDialog(this,
					RM.gs("定值切换成功!"));
			if (model.getModel().selectedIndex == -1)
				currentZoneLabel.setText(RM
						.gs("未召唤"));
			else
				currentZoneLabel.setText(model.getModel().selectedIndex + "");
			break;
		case SWITCH_FAILED:
			JOptionPane.showMessageDialog(this,
					RM.gs("定值切换失败!"));
			break;

		case QUERY_ZONE_SUCCESS:
			JOptionPane.showMessageDialog(this,
					RM.gs("召唤当前定值区成功!"));
			if (model.getModel().selectedIndex == -1)
				currentZoneLabel.setText(RM
						.gs("未召唤"));
			else
				currentZoneLabel.setText(model.getModel().selectedIndex + "");
			break;
		case 9:
			JOptionPane.showMessageDialog(this,
					RM.gs("召唤当前定值区失败!"));
			break;

		case 11:
			JOptionPane.showMessageDialog(this,
					RM.gs("操作超时,请检查通讯是否启动!"));
			break;
		}
	}

	/**
	 * Creates the hyperlink-style action buttons. The preferred width of 0 leaves the width to the
	 * GridLayout cell, and the height is 20 pixels.
	 */
	private JideButton createButton(String text, Icon icon) {
		JideButton b = new JideButton(text, icon);
		b.setButtonStyle(JideButton.HYPERLINK_STYLE);
		b.setOpaque(false);
		b.setPreferredSize(new Dimension(0, 20));
		b.setHorizontalAlignment(SwingConstants.LEADING);
		b.setRequestFocusEnabled(true);
		b.setFocusable(true);
		b.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		return b;
	}

	/**
	 * Registers with the controller first, so no notification is missed. It then builds a split
	 * pane with collapsible operation groups on the left and the table on the right.
	 */
	public SetpointPanel() {
		model.addModelListener(this);
		setLayout(new BorderLayout());

		// 创建操作按钮
		currentZoneCallButton = createButton(RM.gs("召唤当前定值区"),
				IconCache.getInstance().getIcon(RM.gs("定值:召唤定值")));
		callButton = createButton(RM.gs("召唤定值"),
				IconCache.getInstance().getIcon(RM.gs("定值:召唤定值")));
		downloadButton = createButton(RM.gs("下装定值"),
				IconCache.getInstance().getIcon(RM.gs("定值:下装定值")));
		solidifyButton = createButton(RM.gs("固化定值"), null);
		printButton = createButton(RM.gs("打印定值表"),
				IconCache.getInstance().getIcon(RM.gs("定值:打印定值表")));
		switchButton = createButton(RM.gs("切换定值区到:"),
				IconCache.getInstance().getIcon(RM.gs("定值:切换定值")));
		saveListButton = createButton(RM.gs("保存定值列表"), null);
		loadListButton = createButton(RM.gs("载入定值列表"), null);

		// 定值区列表
		IntStr[] zones = new IntStr[] { new IntStr(0, RM.gs("定值区0")),
				new IntStr(1, RM.gs("定值区1")),
				new IntStr(2, RM.gs("定值区2")),
				new IntStr(3, RM.gs("定值区3")),
				new IntStr(4, RM.gs("定值区4")),
				new IntStr(5, RM.gs("定值区5")),
				new IntStr(6, RM.gs("定值区6")),
				new IntStr(7, RM.gs("定值区7")) };
		// Zones 0 to 7. Each IntStr pairs the zone number with its label, and the list order
		// matches the index used as the zone number.
		zoneCombo = new JComboBox(zones);
		switchZoneCombo = new JComboBox(zones);

		// 分割栏初始化
		final JideSplitPane spTop = new JideSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		// 左侧分割栏
		JPanel leftPanel = new JPanel();
		// 左侧定值操作和定值区域操作组件
		CollapsiblePanes panes = new CollapsiblePanes();
		// 右侧分割栏
		JPanel rightPanel = new JPanel();

		rightPanel.add(new JScrollPane(table), BorderLayout.CENTER);

		spTop.add(leftPanel, "flexible");
		spTop.add(rightPanel, "vary");

		// 设置两侧分割栏布局
		leftPanel.setLayout(new BorderLayout());
		rightPanel.setLayout(new BorderLayout());

		// 左侧定值操作

		CollapsiblePane pane = new CollapsiblePane(RM
				.gs("定值操作"));
		pane.setTitleIcon(null);

		JPanel contentPanel1 = new JPanel();
		contentPanel1.setOpaque(false);

		// Four rows: the zone selector row, then call, download and print.
		contentPanel1.setLayout(new GridLayout(4, 1, 3, 0));

		JPanel subMPanel = new JPanel();
		subMPanel.setLayout(new BorderLayout());
		subMPanel.setOpaque(false);
		JLabel lb = new JLabel(RM
				.gs("选择定值区:  "));
		lb.setOpaque(false);
		subMPanel.add(lb, BorderLayout.WEST);
		subMPanel.add(zoneCombo, BorderLayout.CENTER);

		contentPanel1.add(subMPanel);
		contentPanel1.add(callButton);
		contentPanel1.add(downloadButton);
		contentPanel1.add(printButton);
		contentPanel1.setBorder(BorderFactory.createEmptyBorder(8, 10, 8, 10));

		pane.setContentPane(contentPanel1);

		// 左侧定值区域操作
		CollapsiblePane pane2 = new CollapsiblePane(RM
				.gs("定值区操作"));
		pane2.setTitleIcon(null);

		JPanel contentPanel2 = new JPanel();
		contentPanel2.setOpaque(false);

		// Six rows: current zone display, query current zone, switch, target zone combo, save list
		// and load list.
		contentPanel2.setLayout(new GridLayout(6, 1, 3, 0));

		JPanel subMPanel2 = new JPanel();
		subMPanel2.setOpaque(false);
		subMPanel2.setLayout(new BorderLayout());
		JLabel lb2 = new JLabel(RM
				.gs("当前定值区:  "));
		lb2.setOpaque(false);
		subMPanel2.add(lb2, BorderLayout.WEST);
		currentZoneLabel.setOpaque(true);
		currentZoneLabel.setBackground(Color.BLACK);
		currentZoneLabel.setForeground(Color.YELLOW);
		currentZoneLabel.setHorizontalAlignment(SwingConstants.CENTER);
		currentZoneLabel.setVerticalAlignment(SwingConstants.CENTER);
		currentZoneLabel.setPreferredSize(new Dimension(80, 24));
		subMPanel2.add(currentZoneLabel, BorderLayout.CENTER);

		JPanel subMPanel3 = new JPanel();
		subMPanel3.setOpaque(false);
		subMPanel3.setLayout(new BorderLayout());
		subMPanel3.add(switchZoneCombo, BorderLayout.CENTER);

		contentPanel2.add(subMPanel2);
		contentPanel2.add(currentZoneCallButton);
		contentPanel2.add(switchButton);
		contentPanel2.add(subMPanel3);
		contentPanel2.add(saveListButton);
		contentPanel2.add(loadListButton);
		contentPanel2.setBorder(BorderFactory.createEmptyBorder(8, 10, 8, 10));

		pane2.setContentPane(contentPanel2);

		panes.add(pane);
		panes.add(pane2);
		panes.addExpansion();

		leftPanel.add(new JScrollPane(panes), BorderLayout.CENTER);

		table.getTableHeader().setReorderingAllowed(false);
		rightPanel.add(new JScrollPane(table), BorderLayout.CENTER);

		// 将整个分割栏操作加入上层
		add(spTop, BorderLayout.CENTER);
		// Places the first divider 390 pixels from the left edge.
		spTop.setDividerLocation(0, 390);

		zoneCombo.setSelectedIndex(0);
		// Stays disabled until a call or an import succeeds.
		downloadButton.setEnabled(false);

		// The table must be configured before bindTableModel installs the model and its column
		// settings.
		configureTable();
		bindTableModel();

		// Listeners are added after setSelectedIndex(0), so the initial selection does not reach
		// actionPerformed.
		zoneCombo.addActionListener(this);
		callButton.addActionListener(this);
		downloadButton.addActionListener(this);
		printButton.addActionListener(this);
		solidifyButton.addActionListener(this);

		saveListButton.addActionListener(this);
		loadListButton.addActionListener(this);
		switchButton.addActionListener(this);
		switchZoneCombo.addActionListener(this);
		currentZoneCallButton.addActionListener(this);

		setPreferredSize(new Dimension(700, 600)); // 默认大小

		// Applied last, so it reaches every component already added.
		CurveNames.getInstance().applyFont(this);
	}

	/**
	 * Builds a toolbar-style layout instead: zone selector with call, download and print on top,
	 * the table in the center, and the current zone label, switch button and target combo at the
	 * bottom. It replaces both combo fields with new instances before attaching listeners, and it
	 * places no save or load buttons.
	 */
	private void buildAltLayout() {
		JPanel topPanel = new JPanel();
		JPanel centerPanel = new JPanel();
		JPanel bottomPanel = new JPanel();
		Box topBox = Box.createHorizontalBox();
		topPanel.add(topBox);

		Box bottomBox = Box.createHorizontalBox();
		bottomPanel.add(bottomBox);

		centerPanel.setLayout(new BorderLayout());

		// ==================上方面板
		IntStr[] zones = new IntStr[] { new IntStr(0, RM
				.gs("定值区0")),
				new IntStr(1, RM
						.gs("定值区1")),
				new IntStr(2, RM
						.gs("定值区2")),
				new IntStr(3, RM
						.gs("定值区3")),
				new IntStr(4, RM
						.gs("定值区4")),
				new IntStr(5, RM
						.gs("定值区5")),
				new IntStr(6, RM
						.gs("定值区6")),
				new IntStr(7, RM.gs("定值区7")) };

		zoneCombo = new JComboBox(zones); // 定值区域选择器
		zoneCombo.setPreferredSize(new Dimension(100, 0));

		topBox.add(new JLabel(RM.gs("选择定值区")));
		topBox.add(zoneCombo);
		topBox.add(callButton);
		topBox.add(downloadButton);
		topBox.add(printButton);

		// ===================下方面板
		centerPanel.add(new JScrollPane(table), BorderLayout.CENTER);

		bottomBox.add(new JLabel(RM
				.gs("当前定值区:")));
		currentZoneLabel.setOpaque(true);
		currentZoneLabel.setBackground(Color.BLACK);
		currentZoneLabel.setForeground(Color.YELLOW);
		currentZoneLabel.setHorizontalAlignment(SwingConstants.CENTER);
		currentZoneLabel.setVerticalAlignment(SwingConstants.CENTER);
		currentZoneLabel.setPreferredSize(new Dimension(50, 24));
		bottomBox.add(currentZoneLabel);
		bottomBox.add(switchButton);
		switchZoneCombo = new JComboBox(zones); // 定值区域选择器
		switchZoneCombo.setPreferredSize(new Dimension(100, 0));
		bottomBox.add(switchZoneCombo);

		// 将整个分割栏操作加入上层
		add(topPanel, BorderLayout.NORTH);
		add(centerPanel, BorderLayout.CENTER);
		add(bottomPanel, BorderLayout.SOUTH);

		zoneCombo.setSelectedIndex(0);

		configureTable();
		bindTableModel();

		zoneCombo.addActionListener(this);
		callButton.addActionListener(this);
		downloadButton.addActionListener(this);
		printButton.addActionListener(this);
		solidifyButton.addActionListener(this);

		switchButton.addActionListener(this);
		switchZoneCombo.addActionListener(this);
		currentZoneCallButton.addActionListener(this);

		setPreferredSize(new Dimension(700, 600)); // 默认大小
	}

	/**
	 * Editor for the value column, with two modes. Bit-field items get an in-cell button that
	 * opens a checkbox popup. All other items get a plain text field.
	 */
	public class SetpointCellEditor extends AbstractCellEditor implements
			TableCellEditor, ActionListener {
		private ZonePickerPanel popup;
		private JDialog popupDialog;
		/**
		 * A non-null value means popup mode. getCellEditorValue uses it to decide which component
		 * to read.
		 */
		private JComponent editorComponent;
		private JTextField textField;

		/**
		 * Builds a new undecorated, non-modal dialog for each edit and sizes it to rect. The
		 * dialog is not shown here; clicking the in-cell button shows it.
		 */
		private void showPopup(Vector items, int selectedValue, Rectangle rect) {
			popupDialog = new JDialog((JFrame) null, "", false);
			popupDialog.setUndecorated(true); // 取消装饰条
			popup = new ZonePickerPanel(items, selectedValue, this);
			popupDialog.getContentPane().add(popup);
			popupDialog.pack();

			popupDialog.setBounds(rect);
			// Clicking away from the popup commits editing. The committed value is the last one
			// confirmed with OK, or the initial value if OK was never pressed.
			popupDialog.addWindowListener(new WindowAdapter() {
				public void windowDeactivated(WindowEvent we) {
					popupDialog.setVisible(false);
					fireEditingStopped();
				}
			});

			// This empty-label button is the in-cell editor component. Its text is set to the
			// item's text by the caller.
			JButton okBtn = new JButton("");
			editorComponent = okBtn;

			okBtn.addActionListener(this);
			okBtn.setBackground(Color.white);
			okBtn.setBorderPainted(false);
			okBtn.setMargin(new Insets(0, 0, 0, 0));

			CurveNames.getInstance().applyFont(popupDialog);
		}

		/**
		 * stopCellEditing makes the table fetch getCellEditorValue, which is the mask just set by
		 * OK, and store it before the popup is hidden.
		 */
		public void confirmEdit() {
			stopCellEditing();// 停止界面接收
			popupDialog.setVisible(false);
		}

		public void cancelEdit() {
			fireEditingCanceled();// 停止编辑并丢弃数据
			popupDialog.setVisible(false);
		}

		/**
		 * Only the in-cell button opens the popup. Other sources are ignored.
		 */
		public void actionPerformed(ActionEvent ae) {
			if (editorComponent != null && ae.getSource().equals(editorComponent)) {
				popupDialog.setVisible(true);
			}
		}

		/**
		 * Returns an Integer bitmask in popup mode and a String in text mode, so the model
		 * receives either type.
		 */
		public Object getCellEditorValue() {
			if (editorComponent != null)
				return popup.getValue();
			else
				return textField.getText();
		}

		/**
		 * The model supplies a DzItem as the value of this column. Items of data type 1 or 2 with
		 * a bit-field definition use the popup, and all others use a text field.
		 */
		public Component getTableCellEditorComponent(JTable table, Object value,
				boolean isSelected, int row, int column) {
			DzItem item = (DzItem) value;
			if ((item.dataType == 1 || item.dataType == 2)
					&& item.bitFieldDef != null) {
				Rectangle rect = table.getCellRect(row, column, true);
				Point pt = rect.getLocation();
				SwingUtilities.convertPointToScreen(pt, table);

				// Moves the popup to screen coordinates just below the cell at a fixed 350 by 400
				// size. For example, a 30-pixel-high cell at table position (100,60) in a table
				// whose origin is at screen (200,300) puts the dialog at (300,390).
				rect.setBounds(pt.x, pt.y + rect.height, 350, 400);

				// valueText must be integer text, or parseInt throws NumberFormatException.
				showPopup(item.bitFieldDef.items, Integer.parseInt(item.valueText),
						rect);
				((JButton) editorComponent).setText(item.toString());
				return editorComponent;
			} else {
				// Clearing this switches getCellEditorValue to text mode for this edit.
				editorComponent = null;
				textField = new JTextField();
				textField.setText(item.getDisplayValue());
				return textField;
			}
		}

		/**
		 * A mouse must double-click to start editing. Keyboard and other events start editing
		 * immediately.
		 */
		public boolean isCellEditable(EventObject anEvent) {
			if (anEvent instanceof MouseEvent) {
				return ((MouseEvent) anEvent).getClickCount() >= 2;
			}
			return true;
		}

		/**
		 * Checkbox list in which each IntStr gives a bit position (intX) and a label (strX). The
		 * checked boxes together form an int bitmask.
		 */
		class ZonePickerPanel extends JPanel implements ActionListener {
			JPanel listPanel; // 包含选择框的面板
			Integer value = new Integer(0); // 从popup接收到的值

			/**
			 * Holds the checkboxes in the same order as items, so index i of one always matches
			 * index i of the other.
			 */
			ArrayList checkBoxes = new ArrayList();
			ArrayList items;
			JScrollPane scrollPane;
			JButton okButton = null;
			JButton cancelButton = null;
			JPanel buttonPanel = new JPanel();
			boolean initFlag = true;
			JCheckBox selectAllBox = null;

			// 用于保存用户原始设置的值
			Integer savedValue = new Integer(0);
			SetpointCellEditor parent;

			// 构造函数
			public ZonePickerPanel(Vector items, int selectedValue,
					SetpointCellEditor parent) {
				setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
				setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
				this.parent = parent;

				value = selectedValue;

				this.listPanel = new JPanel() {
					Insets insets = new Insets(0, 4, 0, 0); // 内部间距

					public Insets getInsets() {
						return insets;
					}
				};

				listPanel.setLayout(new BoxLayout(listPanel, BoxLayout.Y_AXIS));
				scrollPane = new JScrollPane(listPanel);
				scrollPane.getVerticalScrollBar().setUnitIncrement(10);// 增加滚动速度

				this.items = new ArrayList();
				for (Iterator it = items.iterator(); it.hasNext();) {
					IntStr is = (IntStr) it.next();
					this.items.add(is);
				}

				String v;
				// A box starts checked when its bit is set. For example, selectedValue 5 (binary
				// 101) with items at bits 0, 1 and 2 checks bits 0 and 2. Java takes int shift
				// counts mod 32.
				for (int i = 0; i < this.items.size(); i++) {
					IntStr is = (IntStr) this.items.get(i);
					String strX = is.strX; // 获取显示的定值区的name,或一位的标识
					v = strX;
					JCheckBox cb = (JCheckBox) listPanel.add(new JCheckBox(v));
					// 表示是否选中
					if (0 != (selectedValue & (1 << is.intX)))
						cb.setSelected(true);
					checkBoxes.add(cb);
				}
				// 将scrollPane加入面板
				add(scrollPane);

				// 初始化下部按钮面板
				JPanel btnPanel = new JPanel();
				selectAllBox = new JCheckBox(RM
						.gs("全部选中"));
				selectAllBox.setSelected(false);
				selectAllBox.addActionListener(this);
				btnPanel.add(selectAllBox);
				add(btnPanel);

				buttonPanel.setLayout(new FlowLayout());

				okButton = new JButton(MyResourceManager.OK);
				okButton.addActionListener(this);
				buttonPanel.add(okButton);

				cancelButton = new JButton(MyResourceManager.Cancel);
				cancelButton.addActionListener(this);
				buttonPanel.add(cancelButton);
				// 放入底层面板
				add(buttonPanel);
			}

			// 按钮动作
			public void actionPerformed(ActionEvent ae) {
				// Dispatches on action command, which defaults to each button's text, so the OK,
				// Cancel and select-all labels must all differ.
				String cmd = ae.getActionCommand();
				if (cmd.equals(MyResourceManager.OK)) {
					// Builds the mask from the checked boxes. For example, boxes at bits 1 and 3
					// give 2|8 = 10.
					int zoneValue = 0;
					for (int i = 0; i < items.size(); i++) {
						IntStr is = (IntStr) items.get(i);
						JCheckBox cb = (JCheckBox) checkBoxes.get(i);
						if (cb.isSelected()) {
							zoneValue |= 1 << is.intX;
						}
					}
					// 设置value
					value = new Integer(zoneValue);
					// 抛出confirm事件
					parent.confirmEdit();
				} else if (cmd.equals(MyResourceManager.Cancel)) {
					parent.cancelEdit();
				} else if (cmd.equals(RM.gs("全部选中"))) {
					int zoneValue = 0;
					boolean selected = selectAllBox.isSelected();

					// Saves the current mask, then checks every box except those whose label
					// starts with "!!".
					if (selected) {
						// 记录当前设置值
						for (int i = 0; i < items.size(); i++) {
							IntStr is = (IntStr) items.get(i);
							JCheckBox cb = (JCheckBox) checkBoxes.get(i);
							if (cb.isSelected()) {
								zoneValue |= 1 << is.intX;
							}
						}
						savedValue = new Integer(zoneValue);

						// 将所有的选择项设为选中
						String v;
						for (int i = 0; i < items.size(); i++) {
							IntStr is = (IntStr) items.get(i);
							if (!is.strX.startsWith("!!")) // 跳过名称以!!开头的复选框
								((JCheckBox) checkBoxes.get(i)).setSelected(true);
						}
					} else {
						// 恢复原始设置值
						zoneValue = savedValue.intValue();
						String v;
						for (int i = 0; i < items.size(); i++) {
							IntStr is = (IntStr) items.get(i);
							if (is.strX.startsWith("!!")) // 跳过名称以!!开头的复选框
								continue;

							JCheckBox cb = (JCheckBox) checkBoxes.get(i);
							if (0 != (zoneValue & (1 << is.intX))) {
								cb.setSelected(true);
							} else {
								cb.setSelected(false);
							}
						}
					}
				}
			}

			// 接收设置值
			public Integer getValue() {
				return value;
			}

			// 将值和复选框对应，需要val参数初始化时从外部传入值
			public void setValue(Integer val) {
				value = val;
				int zoneValue = value.intValue();
				for (int i = 0; i < items.size(); i++) {
					IntStr is = (IntStr) items.get(i);
					JCheckBox cb = (JCheckBox) checkBoxes.get(i);

					if (0 != (zoneValue & (1 << is.intX))) {
						cb.setSelected(true);
					} else
						cb.setSelected(false);
				}

				// 始终位于上方
				scrollPane.getVerticalScrollBar().setValue(0);
				// 重置全部选择
				selectAllBox.removeActionListener(this);// 避免触发事件
				selectAllBox.setSelected(false);
				selectAllBox.addActionListener(this);
			}

		}
	}

	/**
	 * Draws the value column centered, using the item's display text instead of the value passed
	 * in. It reads the DzItem from the model's rows list at the given row.
	 */
	DefaultTableCellRenderer valueRenderer = new DefaultTableCellRenderer() {
		public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column) {
			JLabel l = (JLabel) super.getTableCellRendererComponent(table, value,
					isSelected, hasFocus, row, column);
			// The row index is used directly in the model, which matches only while the table is
			// unsorted and unfiltered.
			DzItem item = (DzItem) ((DzConfigFile.DzParamTableModel) table.getModel()).rows
					.get(row);

			this.setHorizontalAlignment(CENTER);
			this.setVerticalAlignment(CENTER);

			// 数值不满足约束时以红色显示
			if (item.constraint != null && !item.constraint.matches(item.valueText)) {
				l.setBackground(Color.RED);
				l.setForeground(Color.WHITE);
			} else {
				l.setBackground(Color.WHITE);
				l.setForeground(Color.BLACK);
			}

			l.setText(item.getDisplayValue());

			return l;
		}
	};

	/**
	 * Centers the default rendering for the text columns. The value shown is the one passed in.
	 */
	DefaultTableCellRenderer textRenderer = new DefaultTableCellRenderer() {
		public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column) {
			JLabel l = (JLabel) super.getTableCellRendererComponent(table, value,
					isSelected, hasFocus, row, column);
			this.setHorizontalAlignment(CENTER);
			this.setVerticalAlignment(CENTER);
			return l;
		}
	};
}
