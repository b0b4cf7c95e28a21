/*
 * A component panel for live alarms: an AlarmTableView in the centre, with an optional toolbar of
 * pause buttons and filter status above it. The AlarmLayout in config is saved and loaded through
 * XArchive, copied from another panel, and edited through AlarmSchemeDialog in configMe, after
 * which the table reloads. initialize must be called before the table or toolbar exists; it
 * registers only when the toolbar is on, and destroy mirrors that. refreshUI updates the toolbar
 * counts, refreshes the table and restores the saved row range.
 */
package com.zalnovia.alarm.view;

import com.zalnovia.alarm.Alarm;
import com.zalnovia.alarm.cache.AlarmManager;
import com.zalnovia.alarm.fields.AlarmLayout;
import com.zalnovia.alarm.fields.AlarmSchemeDialog;
import com.zalnovia.alarm.model.AlarmEvent;
import com.zalnovia.alarm.view.toolbar.AlarmFilterPanel;
import com.zalnovia.alarm.view.toolbar.PauseToolbarPanel;
import com.zalnovia.alarm.view.tabEventPanel.ToolbarToggleable;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.ComponentPanelInterface;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class AlarmViewPanel extends AlarmPanel
                                implements ComponentPanelInterface,
                                           ToolbarToggleable {
	AlarmTableView tablePane = null;
	AlarmLayout config = null;
	boolean withToolbar = false;
	/**
	 * When false, refreshUI clears the table selection after each data change.
	 */
	boolean keepSelection = false;
	
	JFrame parent = null;

	JDialog dialog = null;

	JPanel toolbarPanel = null; // 工具条
	JPanel toolbarButton = null; // 工具条按钮
	public AlarmFilterPanel toolbarStatus = null; // 工具条状态显示
	JPanel northPanel = null;
	boolean toolbarHidden = false;

	/**
	 * Without a layout argument the panel starts from a fresh AlarmLayout.
	 */
	public AlarmViewPanel(JFrame parent) {
		config = new AlarmLayout();
		this.parent = parent;
	}

	public AlarmViewPanel(JFrame parent, AlarmLayout config) {
		this.config = config;
		this.parent = parent;
	}

	public AlarmTableView getTableView() {
		return tablePane;
	}

	public void setTableView(AlarmTableView tablePane) {
		this.tablePane = tablePane;
	}

	public AlarmLayout getConfig() {
		return config;
	}

	public void setConfig(AlarmLayout config) {
		this.config = config;
	}

	public boolean isWithToolbar() {
		return withToolbar;
	}

	public void setWithToolbar(boolean withToolbar) {
		this.withToolbar = withToolbar;
	}

	public JFrame getParentFrame() {
		return parent;
	}

	public void setParentFrame(JFrame parent) {
		this.parent = parent;
	}

	public void setDialog(JDialog dialog) {
		this.dialog = dialog;
	}

	public JDialog getDialog() {
		return dialog;
	}

    public void Save(XArchive ar)
    {
        config.Save(ar);
    }
    public void Load(XArchive ar)
    {
        config.Load(ar);
    }
    public JPanel getPanel()
    {
        return this;
    }

	/**
	 * 初始化
	 * 
	 * @param withToolbar
	 *            是否显示工具条
	 */
    public void initialize(boolean withToolbar,JFrame frame,Object workspace) {
		// The flag must be set before buildUI, because buildUI reads it to decide whether the
		// toolbar is attached.
		this.withToolbar = withToolbar;
        buildUI();
		if (withToolbar)
			register();
	}

	@Override
	public void destroy() {
		// Tear-down happens only in the toolbar case, matching the register call made in
		// initialize.
		if (withToolbar)
			super.destroy();
	}

    public boolean configMe(JFrame parent)
    {
		AlarmSchemeDialog dialog = new AlarmSchemeDialog(parent, config);
		// The table is reloaded only when the dialog reports confirmation; the method returns true
		// in both cases.
		if (dialog.confirmed) {
			config = dialog.getScheme();
			// Passing this lets reload build its new model over this panel's eventFilter.
			tablePane.reload(config, this);
		}
		return true;
    }
    public void copy(Object src)
    {
        // src must be an AlarmViewPanel, or the cast throws ClassCastException; its layout is
        // copied into this panel's existing config object.
        AlarmViewPanel s = (AlarmViewPanel)src;
        config.copyFrom(s.config);
    }
	// ComponentPanelInterface implement
    public ImageIcon getIcon() {
        return Alarm.alarmIconFactory.getIcon("alarm.gif"); // 获得图标
    }

    @Override
    public String getName() {
        return RM.gs("实时报警浏览");
    }

    public String getDescription() {
        return RM.gs("实时报警浏览组件显示实时报警");
    }

	/**
	 * 在表格中选择指定的记录，高亮显示并且移动光条到可视范围。
	 * 
	 * @param serial
	 *            需要选定的记录编号。
	 */
	public void selectRow(int serial) {
		// A linear scan that stops at the first row with no event, so rows after a null are never
		// checked.
		for (int row = 0; row < tablePane.model.getRowCount(); row++) {
			AlarmEvent event = tablePane.model.getAlarm(row);
			if (event == null) {
				break;
			} else if (event.serial == serial) {
				// 设置显示行
				tablePane.table.setRowSelectionInterval(row, row);
				tablePane.table.setColumnSelectionInterval(0, tablePane.table.getColumnCount() - 1);
				// The chosen row is scrolled into view after all of its columns are selected.
				tablePane.table.scrollRectToVisible(tablePane.table.getCellRect(row, 0, true));
				break;
			}
		}
	}

	/** 建立界面: 主要用于构建 ALARM 事件所要处理的界面 */
	private void buildUI() {

		setLayout(new BorderLayout());

        tablePane = new AlarmTableView();
        tablePane.setup(parent, config, eventFilter);

		add(tablePane, BorderLayout.CENTER);

		// build out toolbarPanel
		toolbarPanel = new JPanel();
		toolbarPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));

		toolbarButton = new PauseToolbarPanel(this);
		toolbarStatus = new AlarmFilterPanel(this);
		toolbarPanel.add(toolbarButton);
		toolbarPanel.add(toolbarStatus);

		northPanel = new JPanel();
		northPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		northPanel.add(toolbarPanel);

		// northPanel is built either way, so showToolbar can attach it later.
		if (withToolbar)
			this.add(northPanel, BorderLayout.NORTH);
	}

	@Override
	public void refreshUI() {
		// The flushMode setting decides which status refresh runs: refreshCounts when false,
		// refreshRecordCount when true.
		if (AlarmManager.getInstance().config.flushMode == false) {
			toolbarStatus.refreshCounts();
		} else
			toolbarStatus.refreshRecordCount();

		//保存一下 表的部分选择状态
		int[] ia = tablePane.table.getSelectedRows();

		// Firing a full data change makes JTable drop its selection, which is why the selected
		// rows are captured just before it.
		tablePane.model.fireTableDataChanged();
        if(!keepSelection)
            tablePane.table.clearSelection();
		tablePane.table.repaint();
		tablePane.table.revalidate();
				
		// The range from the first to the last saved index is reselected, so [3, 4, 5] becomes 3
		// to 5; it covers the same positions, not necessarily the same events.
		if (isActive() && ia.length > 0) {
			tablePane.table.setRowSelectionInterval(ia[0], ia[ia.length - 1]);
		}
	}

	public void showToolbar() {
		// BorderLayout keeps a single NORTH component, so the panel simply takes that slot again.
		add(northPanel, BorderLayout.NORTH);
		revalidate();
		repaint();
		toolbarHidden = false;
	}

	public boolean isToolbarHidden() {
		return toolbarHidden;
	}

	public void hideToolbar() {
		remove(northPanel);
		revalidate();
		repaint();
		toolbarHidden = true;
	}

	/**
	 * A standalone entry point that shows the panel with its toolbar in an 1100 by 800 frame.
	 */
	public static void main(String[] args) {
		JFrame frame = new JFrame();
		AlarmViewPanel panel = new AlarmViewPanel(frame);
		panel.initialize(true,frame,null);

		frame.getContentPane().add(panel);
		frame.setVisible(true);
		frame.setSize(1100, 800);
	}
}
