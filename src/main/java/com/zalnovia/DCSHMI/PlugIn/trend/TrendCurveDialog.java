/*
 * A non-modal Swing dialog for browsing trend curves, with a split pane holding a group panel and
 * a curve drop panel. A toolbar opens saved groups, saves the current one, edits its settings and
 * toggles the curve grid. It keeps the list of saved groups and the group on screen.
 * setCurrentGroup is where a group is bound to the history provider, the curve panel, the grid
 * flag and the title. Window bounds are stored through the configuration server as
 * "x,y,width,height" on closing and read back in the constructor, and the curve panel and the held
 * Releasable are released once the window is disposed.
 */
package com.zalnovia.DCSHMI.PlugIn.trend;

import RalraVio.Base.X2;
import RalraVio.Base.Releasable;
import RalraVio.i18n.MyResourceManager;

import com.jidesoft.swing.JideSwingUtilities;
import com.zalnovia.DCSHMI.Runtime.CurveCacheService;
import com.zalnovia.DCSHMI.ZPropertyTable.PropertyEditor;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

public final class TrendCurveDialog extends JDialog implements ActionListener, TrendGroupContext {
	private final static long serialVersionUID = 1;

	/**
	 * Starts as a group with the default name; saving under that name makes the user choose a new
	 * one first.
	 */
	private CurveListModel currentGroup = null;
	private CurveDropPanel curveTree = null;
	private TrendGroupPanel groupPanel = null;
	private TrendGroupList groupModel = null;	
	private CurveCacheService runtime;
	private Releasable hisProvider;
	private JButton openButton = new JButton(MyResourceManager.Open);
	private JButton saveButton = new JButton(MyResourceManager.Save);
	private JButton configButton = new JButton(RM.gs("曲线配置"));
	private JToggleButton gridToggle = new JToggleButton(RM.gs("显示网格"));
	private JFrame parentFrame;
	
	public TrendCurveDialog(JFrame owner, CurveCacheService runtime, Releasable holder) {
		super(owner, RM.gs("趋势曲线察看"), false);

		this.runtime = runtime;
		hisProvider = holder;
		
		// Disposing on close makes the window deliver WINDOW_CLOSED, which processWindowEvent uses
		// to release resources.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);	
		
		getContentPane().setLayout(new BorderLayout());
		
		parentFrame = owner;
		JSplitPane aSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		aSplitPane.setOneTouchExpandable(true);
		
		// Both panels receive this dialog as their TrendGroupContext and call back into the
		// methods below.
		groupPanel = new TrendGroupPanel(owner, this);
		curveTree = new CurveDropPanel(this);
		
		aSplitPane.add(groupPanel);
		aSplitPane.add(curveTree);
		
		getContentPane().add(aSplitPane, BorderLayout.CENTER);		
		aSplitPane.setPreferredSize(new Dimension(200, 700));
		getContentPane().setPreferredSize(new Dimension(800, 700));
	
		JToolBar toolBar = new JToolBar();
		toolBar.setFloatable(false);
		add(toolBar, BorderLayout.NORTH);
		toolBar.add(openButton);
		toolBar.add(saveButton);
		toolBar.add(configButton);
		toolBar.add(gridToggle);
		
		openButton.addActionListener(this);
		saveButton.addActionListener(this);
		configButton.addActionListener(this);
		gridToggle.addActionListener(this);
		// Grid starts on, which corresponds to flag 3 in setCurrentGroup.
		gridToggle.setSelected(true);

		pack();
		
		// Saved bounds, if any, replace the packed size before the window is centered on screen.
		Rectangle bounds = loadBounds();
		if (bounds != null) {
			setBounds(bounds);
		}
			
		JideSwingUtilities.centerWindow(this);
		
		groupModel = new TrendGroupList(runtime);
		// The constructor only creates this group; the curve panel, grid flag and title follow it
		// only once setCurrentGroup runs.
		currentGroup = new CurveListModel(RM.gs("缺省趋势组"), runtime);
		
		setVisible(true);		
	}

	public TrendGroupList getGroups() {
		return groupModel;
	}
	
	public CurveListModel getCurrentGroup() {
		return currentGroup;
	}
	
	public void setCurrentGroup(CurveListModel group) {
		currentGroup = group;
		// The history provider is rebound on every switch, so a group loaded from file also draws
		// its data from runtime.
		currentGroup.getTrendDraw().setTrendCurveHisProvider(runtime);
		
		curveTree.setModel(currentGroup);
		
		groupPanel.refresh();
		
		// 按网格按钮状态设置曲线栅格
		int flag = gridToggle.isSelected() ? 3 : 0;
		// The grid state lives in the dialog's toggle, not in the group, so it is pushed again on
		// each switch: selected sends 3, otherwise 0.
		currentGroup.getTrendDraw().dispatchProps(MyResourceManager.SettingOf(MyResourceManager.Curve), RM.gs("曲线栅格"), flag);
		
		groupPanel.selectIndex(0);
		
		setTitle(RM.gs("趋势曲线察看") + "[" + currentGroup.getName() + "]");
	}
	
	public void resetGroup(String id3232) {
		// Replaces the group's curves with at most one id, then passes the same group to
		// setCurrentGroup to refresh the panel, grid and title.
		currentGroup.clearCurves();
		if (id3232 != null && id3232.length() != 0) {
			currentGroup.addCurve(id3232);
		}
		
		setCurrentGroup(this.currentGroup);
	}
	
	public void selectGroup(String id3232) {
		if (id3232 == null || id3232.length() <= 0) return;
		
		// Null or empty ids return early, and the panel is refreshed only when addCurve returns
		// true.
		if (currentGroup.addCurve(id3232)) {
			groupPanel.refresh();
			groupPanel.selectIndex(-2);
			repaint();
		}
	}
	
	public void applyGroup(String name) {
		CurveListModel cModel = groupModel.findGroup(name);
		if (cModel == null) return;
		
		setCurrentGroup(cModel);
	}
	
	@Override
	protected void processWindowEvent(java.awt.event.WindowEvent e) {
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			// Bounds are saved before super handles the closing event, which disposes the dialog
			// under DISPOSE_ON_CLOSE.
			saveBounds();
		} else if (e.getID() == WindowEvent.WINDOW_CLOSED) {
			// WINDOW_CLOSED arrives after dispose, so the curve panel and the holder are released
			// only here.
			groupModel = null;
			curveTree.release();
			if (hisProvider != null) {
				hisProvider.release();
			}
		}
		
		super.processWindowEvent(e);
	}
	
	// 保存窗口位置尺寸
	public void saveBounds() {
		Rectangle bounds = getBounds();
		X2.getConfServer().SetConfig(RM.gs("运行时"), RM.gs("实时趋势曲线察看"), 
				bounds.x+","+bounds.y+","+bounds.width+","+bounds.height);
	}	
	
	public Rectangle loadBounds() {
		String str = X2.getConfServer().GetConfig(RM.gs("运行时"), RM.gs("实时趋势曲线察看"), "");
		// An empty string, or any count of comma-separated fields other than four, gives null.
		// Non-numeric fields make parseInt throw NumberFormatException. "10,20,800,700" yields a
		// Rectangle at (10,20), 800 wide and 700 high.
		if (str.length() == 0) return null;
		
		String[] ns = str.split(",");
		if (ns.length != 4) return null;
		
		int x = Integer.parseInt(ns[0]);
		int y = Integer.parseInt(ns[1]);
		int w = Integer.parseInt(ns[2]);
		int h = Integer.parseInt(ns[3]);
		
		return new Rectangle(x, y, w, h);
	}	

	public void actionPerformed(ActionEvent e) {
		if (e.getSource().equals(openButton)) {
			// 显示已有趋势组对话框
			new TrendGroupDialog(this, parentFrame);
		}  else if (e.getSource().equals(saveButton)) {
			// Only a group still carrying the default name is named and added to the list here;
			// cancel (null) or an empty answer leaves it unnamed and unadded.
			if (currentGroup != null && currentGroup.getName().equals(RM.gs("缺省趋势组"))) {
				// 弹出输入趋势组名称对话框
				String groupName = JOptionPane.showInputDialog(parentFrame, RM.gs("请输入趋势组名称:"));
				if (groupName != null && groupName.equals(RM.gs("缺省趋势组"))) {
					JOptionPane.showMessageDialog(parentFrame, RM.gs("名称不可以为缺省趋势组！"));
					return;
				}

				if (groupName != null && groupName.length() > 0) {
					CurveListModel gModel = groupModel.findGroup(groupName);
					if (gModel != null) {
						JOptionPane.showMessageDialog(parentFrame, RM.gs("已经有同名的趋势组"));
						return;
					}

					currentGroup.setName(groupName);
					groupModel.addGroup(currentGroup);
					
					setTitle(RM.gs("趋势曲线察看") + "[" + currentGroup.getName() + "]");
				}
			}
			
			// Runs on every save click, writing all groups even when naming was skipped or
			// addGroup has already saved.
			groupModel.saveGroups();
		} else if (e.getSource().equals(configButton)) {
			CurveListModel nModel = new CurveListModel(runtime);
			// Settings are edited on a copy so that Cancel leaves the current group untouched.
			nModel.copySettingsFrom(currentGroup);
			PropertyEditor editor = new PropertyEditor((JFrame)null);
			editor.SetPropertyOwner(nModel);
			editor.setDescriptionVisible(false);
			editor.setToolBarVisible(false);
			editor.setPreferredSize(new Dimension(300, 200));
			
			String strYes = MyResourceManager.OK;
			String strNo = MyResourceManager.Cancel;
			String[] buttons = {strYes, strNo};
			int rc = JOptionPane.showOptionDialog(null, editor, RM.gs("趋势组配置"),
					JOptionPane.DEFAULT_OPTION,
					JOptionPane.PLAIN_MESSAGE, null, buttons, null);
			
			// With a custom option array, showOptionDialog returns the chosen index, so 0
			// (YES_OPTION) means the first button, OK; closing the box returns -1.
			if (rc == JOptionPane.YES_OPTION) {
				// The old range is read before copying so a change can be detected; curve data is
				// reloaded only when the time range differs, and other settings need only the
				// repaint.
				int oldTimeRange = currentGroup.timeRangeMs;
				currentGroup.copySettingsFrom(nModel);
				
				curveTree.onModelAttached(currentGroup);
				
				// 重载曲线数据
				if (oldTimeRange != currentGroup.timeRangeMs) {
					currentGroup.reloadCurveData(true);
				}
				
				repaint();
			}
		} else if (e.getSource().equals(gridToggle)) {
			int flag = gridToggle.isSelected() ? 3 : 0;
			currentGroup.getTrendDraw().dispatchProps(MyResourceManager.SettingOf(MyResourceManager.Curve), RM.gs("曲线栅格"), flag);
			repaint();
		}
	}
}
