/*
 * Builds a tabbed panel of alarm views. Construction first reads filter layouts from the config
 * file. It then builds the dynamic-filter view, the log and message panels, and one event view per
 * stored layout, and adds them all as tabs. loadSchemas must run before initLayout, because
 * initLayout picks the dynamic-filter layout from what was loaded. That layout also sets the
 * static fonts and colours of the log and message panel classes and decides which of the first
 * three tabs appear. A double click on a tab asks that tab's component, cast to ToolbarToggleable,
 * to show or hide its toolbar.
 */
package com.zalnovia.alarm.view.tabEventPanel;

import com.zalnovia.alarm.Alarm;
import com.zalnovia.alarm.AlarmConfig;
import com.zalnovia.alarm.fields.AlarmLayout;
import com.zalnovia.alarm.settings.AlarmState;
import com.zalnovia.alarm.view.AlarmLogPanel;
import com.zalnovia.alarm.view.AlarmLogPanel2;
import com.zalnovia.alarm.view.AlarmViewPanel;
import com.zalnovia.alarm.view.EventPanel;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.BorderLayout;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * 动态过滤报警、实时日志、实时消息以及各过滤方案事件浏览的标签页面板。
 * 双击标签可切换该页工具条的显示。
 */
public class TabbedEventPanel extends JPanel implements MouseListener {
	/**
	 * Filled only when the file lists more than zero layouts; each entry gets its own tab after
	 * the fixed tabs, in file order.
	 */
	private ArrayList schemaList = new ArrayList();
	/**
	 * Set by loadSchemas when the file holds a single layout; otherwise chosen in initLayout.
	 */
	private AlarmLayout currentSchema = null;
	private AlarmViewPanel dynamicFilterPanel = null;
	private AlarmLogPanel logPanel = null;
	private AlarmLogPanel2 msgPanel = null;

	/**
	 * Its loadConfig result decides whether the dynamic-filter toolbar keeps its toggle panel.
	 */
	private AlarmConfig displayOptions = new AlarmConfig();

	private JFrame parent = null;

	/**
	 * Loading must come first, since initLayout chooses currentSchema from schemaList or from the
	 * layout loadSchemas set.
	 */
	public TabbedEventPanel(JFrame parent) {
		this.parent = parent;
		loadSchemas();
		initLayout();
	}

	/**
	 * Created in initLayout with this panel as its mouse listener; mouseClicked reads it to find
	 * the clicked tab.
	 */
	public JTabbedPane tabPanel;

	private void initLayout() {

		// 默认的动态过滤方案取第一个方案的副本
		if (schemaList.size() != 0) {
			// A clone is used so that giving it a fresh AlarmState leaves the list entry, which
			// drives its own tab, unchanged.
			currentSchema = (AlarmLayout) schemaList.get(0);

			currentSchema = (AlarmLayout) currentSchema.clone();
			currentSchema.fieldSet = new AlarmState();
		} else if (currentSchema == null) {
			// Reached only when the list is empty and loadSchemas set no layout, for example when
			// the file is missing.
			currentSchema = new AlarmLayout();
		}

		tabPanel = new JTabbedPane();
		tabPanel.addMouseListener(this);
		dynamicFilterPanel = new AlarmViewPanel(parent, currentSchema);
		dynamicFilterPanel.setDialog(this.dialog);
		dynamicFilterPanel.initialize(true, parent, null);

		// Loaded after the dynamic-filter panel is initialized, because flush mode removes a
		// component from that panel's existing toolbar.
		displayOptions.loadConfig();

		if (displayOptions.flushMode) {

			dynamicFilterPanel.toolbarStatus
					.remove(dynamicFilterPanel.toolbarStatus.togglePanel);
			// Revalidate and repaint make the removed toggle panel disappear from the visible
			// toolbar.
			dynamicFilterPanel.toolbarStatus.revalidate();
			dynamicFilterPanel.toolbarStatus.repaint();
		}
		// currentSchema is non-null from here on, either from loadSchemas, from the first
		// list entry or a default layout. These fields are static, so they apply to every log and
		// message panel. They are set before the panels below are created.
		AlarmLogPanel.font = currentSchema.headerFont;
		AlarmLogPanel.buttonFont = currentSchema.bodyFont;
		AlarmLogPanel.headerBackground = currentSchema.gridColor;
		AlarmLogPanel.headerForeground = currentSchema.highlightColor;
		AlarmLogPanel.tableBackground = currentSchema.textColor;
		AlarmLogPanel2.font = currentSchema.headerFont;
		AlarmLogPanel2.buttonFont = currentSchema.bodyFont;
		AlarmLogPanel2.headerBackground = currentSchema.gridColor;
		AlarmLogPanel2.headerForeground = currentSchema.highlightColor;
		AlarmLogPanel2.tableBackground = currentSchema.textColor;

		// Created only after the static fields above are set, so these panels pick up the chosen
		// layout's fonts and colours.
		logPanel = Alarm.getInstance().createLogPanel(parent);
		logPanel.setOwnerDialog(dialog);
		msgPanel = Alarm.getInstance().createMsgPanel();

		addTabs();

		// Index 0 is the first tab added: the dynamic-filter tab when it is shown, otherwise the
		// log or message tab. addTabs always adds at least one of these.
		tabPanel.setSelectedIndex(0);

		setLayout(new BorderLayout());
		add(tabPanel, BorderLayout.CENTER);
	}

	/**
	 * Adds the fixed tabs in the order filter, log, message, as flagged in
	 * currentSchema.displayOptions, then one EventPanel tab per stored layout titled by its
	 * filterName. Example: filter off, log on, message off gives the log tab, then the stored
	 * layouts.
	 */
	private void addTabs() {
		boolean isShowFilter = true, isShowLog = true, isShowState = true;
		isShowFilter = currentSchema.displayOptions.isDynamicFilterTab();
		isShowLog = currentSchema.displayOptions.isLogTab();
		boolean isShowMsg = currentSchema.displayOptions.isMessageTab();

		// 全都不显示时至少显示动态过滤报警
		if (isShowFilter == false && isShowLog == false && isShowMsg == false) {
			isShowFilter = true;
		}

		if (isShowFilter)
			tabPanel.addTab(RM.gs("动态过滤报警"),
					dynamicFilterPanel);
		if (isShowLog) {// 有些情况下不显示
			tabPanel.addTab(RM.gs("实时日志"), logPanel);
		}
		if (isShowMsg) {// 有些情况下不显示
			tabPanel.addTab(RM.gs("实时消息"), this.msgPanel);
		}
		tabPanel.setFont(currentSchema.bodyFont);
		if (schemaList.size() != 0) {
			for (Iterator iter = schemaList.iterator(); iter.hasNext();) {
				AlarmLayout tmpSchema = (AlarmLayout) iter.next();
				// Each stored layout object itself is passed, not a copy as with the
				// dynamic-filter tab.
				EventPanel newTableSchem = new EventPanel(parent, tmpSchema);
				newTableSchem.initialize(true, parent, null);
				tabPanel.addTab(tmpSchema.filterName, newTableSchem);
			}
		}
	}

	/**
	 * If the file at AlarmLayout.configPath exists, a "SCHEMALIST" header is followed by a count.
	 * A count of 0 means one layout follows and becomes currentSchema. A count n above 0 means n
	 * layouts follow and are appended to schemaList. Any other header falls back to
	 * AlarmLayout.loadConfig(). With no file, both fields keep their values.
	 */
	private void loadSchemas() {
		AlarmLayout tmpSchem2 = new AlarmLayout();

		File dynamicFilterCnf = new File(AlarmLayout.configPath);
		if (dynamicFilterCnf.exists()) {
			XArchive cfg = new XArchive(
					AlarmLayout.configPath,
					1);
			int i = 0;
			String tmp = "";
			try {

				tmp = cfg.readString();// 文件头以SCHEMALIST开始
				if (tmp.equals("SCHEMALIST")) {// 管理多个过滤条件
					i = cfg.readInt();
					if (i == 0) {// 只有一个时作为当前方案
						tmpSchem2.Load(cfg);
						currentSchema = (AlarmLayout) tmpSchem2.clone();
					} else {
						for (int j = 0; j < i; j++) {
							tmpSchem2 = new AlarmLayout();
							tmpSchem2.Load(cfg);
							schemaList.add(tmpSchem2);
						}
					}
				} else {// 管理一个过滤条件
					currentSchema = AlarmLayout.loadConfig();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}

			// Outside the try, so the archive is closed after a successful read and after a caught
			// IOException.
			cfg.Close();
		}

	}

	public void saveDynamicFilter() {
		// Depends on dynamicFilterPanel, so it is usable only after construction.
		dynamicFilterPanel.toolbarStatus.saveFilter();
	}

	public ArrayList getSchemaList() {
		// Returns the field itself, so changes made by a caller affect this panel's list.
		return schemaList;
	}

	/**
	 * Read by initLayout during construction, so only the value held at that moment reaches the
	 * dynamic-filter and log panels.
	 */
	private JDialog dialog = null;

	public void setPare(JDialog dialog) {
		this.dialog = dialog;
	}

	public void mouseClicked(MouseEvent event) {
		// Only double clicks act; indexAtLocation returns -1 when the point is not over a tab.
		if (event.getClickCount() == 2) {
			int index = tabPanel.indexAtLocation(event.getX(), event.getY());
			// 未点在标签上
			if (index < 0)
				return;

			// Every tab component must implement ToolbarToggleable, because it is cast without a
			// check.
			ToolbarToggleable selectedComponent = (ToolbarToggleable) tabPanel
					.getComponentAt(index);

			if (selectedComponent.isToolbarHidden())
				selectedComponent.showToolbar();
			else
				selectedComponent.hideToolbar();
		}
	}

	/**
	 * The remaining MouseListener methods need no action.
	 */
	public void mouseEntered(MouseEvent event) {
	}

	public void mouseExited(MouseEvent event) {
	}

	public void mousePressed(MouseEvent event) {
	}

	public void mouseReleased(MouseEvent event) {
	}

}
