/*
 * Hosts a live trend chart for one curve group at a time, with a legend or table beneath it and a
 * toolbar above it, in a closable pop-up window. The constructor creates the group list before the
 * toolbar because the toolbar reads it, then picks a starting group through either the saved state
 * or the toolbar's default group. Every group switch goes through applyGroup(CurveListModel),
 * which wires the data providers, the grid setting, the title, the interval selection and the
 * bottom panel. actionPerformed routes all toolbar events. onClosed may save the group and always
 * writes the window bounds. Time ranges are held in ticks of 100 ms.
 */
package com.zalnovia.DCSHMI.PlugIn.HisCurve.legend;

import RalraVio.Base.X2;
import RalraVio.Base.Releasable;
import RalraVio.GUI.Curve.CurveItems;
import RalraVio.GUI.Curve.SecondVersion.RealTimeTrendDraw2;
import RalraVio.GUI.Curve.TimeAxisModel;
import RalraVio.UIPlatform.VarManager;
import RalraVio.Utility.TextFileReader;
import RalraVio.Utility.TextFileWriter;
import RalraVio.i18n.MyResourceManager;

import com.jidesoft.swing.JideSwingUtilities;
import com.zalnovia.DCSHMI.PlugIn.HisCurve.HisCurveApp;
import com.zalnovia.DCSHMI.PlugIn.HisCurve.history2.HisCurvePanel2;
import com.zalnovia.DCSHMI.PlugIn.HisCurve.history2.LegendBase;
import com.zalnovia.DCSHMI.PlugIn.HisCurve.curve.ui.CurveGroup;
import com.zalnovia.DCSHMI.PlugIn.trend.CurveDropPanel;
import com.zalnovia.DCSHMI.PlugIn.trend.CurveListModel;
import com.zalnovia.DCSHMI.PlugIn.trend.TrendGroupContext;
import com.zalnovia.DCSHMI.PlugIn.trend.TrendGroupList;
import com.zalnovia.DCSHMI.PlugIn.trend.TrendGroupDialog;
import com.zalnovia.DCSHMI.Runtime.CurveCacheService;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.wm.PopWindow;
import com.zalnovia.wm.WindowManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

/**
 * Owns one current group plus the list of named groups. The toolbar's defaultGroup stands in
 * whenever no named group is chosen.
 */
public final class RealTimeTrendWindow extends PopWindow implements ActionListener, TrendGroupContext
{
	private static final long VERSION_ID = 1L;
	
	private CurveListModel currentGroup = null;
	public CurveDropPanel chartPanel = null;
	private TrendGroupList groupList = null;
	public TrendToolbar toolbar;
	private JDialog historyDialog = null;
	private HisCurvePanel2 historyView = null;
	public CurveCacheService dataProvider = null;
	private Releasable resource;
	private Thread queryThread = null;
	public boolean restoreLast = false;
	/**
	 * Directory for trendLastInfo.cfg, which saveLastState writes and loadLastState reads.
	 */
	private String configDir = X2.getConfServer().GetConfig(RM.gs("趋势组文件目录"));
	private JToggleButton gridToggle = new JToggleButton(RM.gs("显示网格"));
	
	private JFrame ownerFrame;

	public LegendBase bottomPanel = null;
	public boolean newGroupAllowed = true;

	/**
	 * restoreLast picks the start-up path: restore the saved group and interval, or start from an
	 * empty default group.
	 */
	public RealTimeTrendWindow(JFrame owner, CurveCacheService dataProvider,
			Releasable resource,final boolean restoreLast,WindowManager wm)
	{
		
		 setImage(new ImageIcon(getClass().getResource("Image/curveitems.png")).getImage());
		 initialize(wm,RM.gs("实时曲线察看"));
		this.dataProvider = dataProvider;
		this.resource = resource;
		JPanel content = new JPanel();
		content.setLayout(new BorderLayout());
		this.ownerFrame = owner;
		this.restoreLast = restoreLast;

		// Must exist before TrendToolbar is built, because the toolbar's buildUi calls getGroups.
		groupList = new TrendGroupList(dataProvider);
		currentGroup = new CurveListModel(RM.gs("缺省趋势组"),dataProvider);

		// The chart panel receives its group later, through applyGroup.
		chartPanel = new CurveDropPanel(this);
		
		content.setPreferredSize(new Dimension(1180, 700));
		content.add(chartPanel, BorderLayout.CENTER);

		// HisCurveApp.autoRefresh chooses the bottom panel: a table when it is set, a legend
		// otherwise.
		if(!HisCurveApp.autoRefresh)
			bottomPanel = new CurveLegendPanel(this);
		else  bottomPanel = new CurveTablePanel(this);

		content.add(bottomPanel, BorderLayout.SOUTH);

		// The toolbar must exist before any applyGroup call, since applyGroup selects its interval
		// entry.
		toolbar = new TrendToolbar(this);
		toolbar.configButton.addActionListener(this);
		toolbar.saveButton.addActionListener(this);
		toolbar.groupCombo.addActionListener(this);
		toolbar.intervalCombo.addActionListener(this);
		toolbar.historyButton.addActionListener(this);
		content.add(toolbar, BorderLayout.NORTH);

		toolbar.add(gridToggle);
		gridToggle.addActionListener(this);
		gridToggle.setSelected(true);

		pack();

		// loadLastState returns false only when the state file is missing. In that case the
		// default group is used.
		if(restoreLast)
		{
			// 没有上次的记录时使用缺省趋势组
			if(!loadLastState())
			{
				currentGroup = toolbar.defaultGroup;
				applyGroup(currentGroup);
			}			
		}
		else 
		{
			currentGroup = toolbar.defaultGroup;
			
			//如果是当期时间在右侧则设置范围
			if(RealTimeTrendDraw2.bDrawRight)
			{
				// 30*100 = 3000 ticks = 300 s, which matches the "5 min" entry. The start is now
				// minus 2/3 of 300000 ms, so the current time sits two thirds of the way across
				// the axis.
				currentGroup.timeRangeMs = 30*100;
				
				long bx = System.currentTimeMillis() - (long) (0.6666666666666666D * currentGroup.timeRangeMs * 100.0);
				long ex = bx + currentGroup.timeRangeMs*100;
				((TimeAxisModel) currentGroup.getTrendDraw().x_JAxis.getAxisModel()).setLogicParameter(bx, currentGroup.timeRangeMs);
			}
			applyGroup(currentGroup);
		}

		
		addPanel(content);
		this.showMe();
	}
	

	/**
	 * Reuses the open window for the other start-up mode. It restarts the chart timer and then
	 * repeats the constructor's choice of group.
	 */
	public void switchMode(final boolean restoreLast)
	{
		this.restoreLast = restoreLast;
		chartPanel.startTimer();

		if(restoreLast)
		{
			//加载上次退出的趋势组名称，没有则使用缺省趋势组
			if(!loadLastState())
			{
				currentGroup = toolbar.defaultGroup;
				// The default group is emptied and the chart panel stops listening to it before
				// applyGroup hands the model to the chart again.
				currentGroup.clearCurves();
				currentGroup.removeListDataListener(chartPanel);
				applyGroup(currentGroup);
			}
		}
		else
		{
			currentGroup = toolbar.defaultGroup;
			toolbar.groupCombo.setSelectedIndex(0);
			currentGroup.clearCurves();
			currentGroup.removeListDataListener(chartPanel);
			
			if(RealTimeTrendDraw2.bDrawRight)
			{
				currentGroup.getTrendDraw().bDrawRightFlag = RealTimeTrendDraw2.bDrawRight;
				currentGroup.timeRangeMs = 30*100;
				
				// Same right-edge anchoring as in the constructor: a 3000-tick range starting
				// 200000 ms before now.
				long bx = System.currentTimeMillis() - (long) (0.6666666666666666D * currentGroup.timeRangeMs * 100.0);
				long ex = bx + currentGroup.timeRangeMs*100;
				((TimeAxisModel) currentGroup.getTrendDraw().x_JAxis.getAxisModel()).setLogicParameter(bx, currentGroup.timeRangeMs);
			}
			applyGroup(currentGroup);
		}

	}
	
	public TrendGroupList getGroups()
	{
		return groupList;
	}

	@Override
	public CurveListModel getCurrentGroup()
	{
		return currentGroup;
	}

	/**
	 * Single point where a group becomes current. Every other switch path ends here.
	 */
	public void applyGroup(CurveListModel group)
	{
		currentGroup = group;
		currentGroup.getTrendDraw().setTrendCurveHisProvider(dataProvider);
		currentGroup.getTrendDraw().setVarProvider(VarManager.getInstance());
		chartPanel.setModel(currentGroup);
		
		// 3: 显示网格, 0: 不显示
		int gridStyle = gridToggle.isSelected()?3:0;
		// Value 3 or 0 comes from the grid toggle, so a switched-in group keeps the toggle's
		// current setting.
		currentGroup.getTrendDraw().dispatchProps(MyResourceManager.SettingOf(MyResourceManager.Curve),
				RM.gs("曲线栅格"), gridStyle);
		setTitle(RM.gs("实时曲线察看")+"["+currentGroup.getName()+"]");
		
		// Selects the toolbar entry whose tick count equals the group's range. With no such entry,
		// the selection is left as it is.
		toolbar.selectIntervalTicks(currentGroup.timeRangeMs);
		bottomPanel.refresh();
		bottomPanel.revalidate();
		bottomPanel.repaint();
	}

	/**
	 * Replaces the current group's curves with at most one point. A null or empty name leaves the
	 * group empty.
	 */
	public void applyNamedGroup(String pointName)
	{
		currentGroup.clearCurves();
		if(pointName != null && pointName.length() != 0)
			currentGroup.addCurve(pointName);

		applyGroup(currentGroup);
	}

	public void selectGroup(String dpn)
	{
		// Adds one curve to the current group. It returns without refreshing when the name is
		// empty or addCurve returns false.
		if ((dpn == null || dpn.length() <= 0) || !currentGroup.addCurve(dpn)) { return; }
		bottomPanel.refresh();
		bottomPanel.revalidate();
		bottomPanel.repaint();
		repaint();
	}
	
	/**
	 * If no group has this name, the current group stays. Even so, in live right-edge mode the
	 * time axis is re-anchored to now.
	 */
	public void applyGroup(String groupName)
	{
		CurveListModel aim = groupList.findGroup(groupName);
		if(aim != null) applyGroup(aim);
		if(!restoreLast && RealTimeTrendDraw2.bDrawRight)
		{
			long bx = System.currentTimeMillis() - (long) (0.6666666666666666D * currentGroup.timeRangeMs * 100.0);
			long ex = bx + currentGroup.timeRangeMs*100;
			((TimeAxisModel) currentGroup.getTrendDraw().x_JAxis.getAxisModel()).setLogicParameter(bx, currentGroup.timeRangeMs);
			currentGroup.getTrendDraw().bDrawRightFlag = true;
			repaint();
		}
	}

	/**
	 * Stores the bounds first. With restoreLast set, it offers to save the group and records the
	 * group name and interval. It then releases the chart panel and the resource passed to the
	 * constructor.
	 */
	@Override
	public void onClosed()
	{
		saveWindowBounds();
		if(restoreLast)
		{
			// 如果是缺省组并且数据已发生改变，提示是否另存
			if(currentGroup.getName().equals(RM.gs("缺省趋势组")) && currentGroup.getSize() != 0)
			{
				// A default group that holds curves can only be kept by copying it under a new
				// name. The name may not be the default name or an existing group's name.
				int select = JOptionPane.showConfirmDialog(ownerFrame, RM.gs("趋势组已经发生改变，是否保存？"), RM.gs("保存"), JOptionPane.YES_NO_OPTION);

				if(select == JOptionPane.YES_OPTION)
				{
					String msg = JOptionPane.showInputDialog(ownerFrame, RM.gs("请输入趋势组名称:"));
					if(msg != null) msg = msg.trim();
					if(msg!=null && msg.equals(RM.gs("缺省趋势组")))
					{
						JOptionPane.showMessageDialog(ownerFrame, RM.gs("名称不可以为缺省趋势组！"));
						msg = null;
					}
					if(msg != null && msg.length() > 0)
					{
						CurveListModel exist = groupList.findGroup(msg);
						if(exist != null)
						{
							JOptionPane.showMessageDialog(ownerFrame, RM.gs("已经有同名的趋势组"));
						}
						else
						{
							CurveListModel newone = currentGroup.copy();
							newone.setName(msg);

							groupList.addGroup(newone);
							currentGroup = newone;
							toolbar.refreshGroupCombo();
							toolbar.selectGroup(msg);
							setTitle(RM.gs("实时曲线察看")+"["+currentGroup.getName()+"]");
						}
					}
				}
			}
			else
			{
				// 如果不是缺省组且已修改，提示是否保存
				if(!currentGroup.getName().equals(RM.gs("缺省趋势组")) && currentGroup.isModified())
				{
					// A named group is saved back into the list only when it reports changes and
					// the user agrees.
					int select = JOptionPane.showConfirmDialog(ownerFrame, RM.gs("趋势组已经发生改变，是否保存？"), RM.gs("保存"), JOptionPane.YES_NO_OPTION);

					if(select == JOptionPane.YES_OPTION)
					{
						groupList.saveGroups();
					}
				}
			}

			// Written even if the user declined to save, so the next start restores this group and
			// interval.
			saveLastState();
		}

		groupList = null;
		chartPanel.release();

		if (resource != null) resource.release();
	}
	
	/**
	 * Stored as "x,y,width,height", the format loadWindowBounds parses.
	 */
	public void saveWindowBounds()
	{
		Rectangle bounds = getBounds();
		RalraVio.Base.X2.getConfServer().SetConfig(
				RM.gs("运行时"), RM.gs("趋势曲线察看"), bounds.x + ","
						+ bounds.y + "," + bounds.width + "," + bounds.height);
	}
	
	public Rectangle loadWindowBounds()
	{
		String cfg = RalraVio.Base.X2.getConfServer().GetConfig(RM.gs("运行时"),
				RM.gs("趋势曲线察看"), "");
		// Returns null when nothing is stored or the value does not split into four parts.
		// Non-numeric parts make parseInt throw NumberFormatException.
		if(cfg.length() == 0) return null;

		String[] rects = cfg.split(",");
		if(rects.length != 4) return null;
		Rectangle bounds = new Rectangle(Integer.parseInt(rects[0]), Integer.parseInt(rects[1]), Integer
				.parseInt(rects[2]), Integer.parseInt(rects[3]));
		return bounds;
	}

	/**
	 * Each branch compares the event source with one toolbar control or the grid toggle.
	 */
	public void actionPerformed(ActionEvent e)
	{
		// 配置
		if(e.getSource().equals(toolbar.configButton))
		{
			new TrendGroupDialog(this, ownerFrame);

		} // 保存
		else if(e.getSource().equals(toolbar.saveButton))
		{
			// Saving the default group first requires a new name and a copy. A blank or cancelled
			// name skips the copy, but the list is still saved below.
			if(currentGroup != null && currentGroup.getName().equals(RM.gs("缺省趋势组")))
			{
				String msg = JOptionPane.showInputDialog(ownerFrame, RM.gs("请输入趋势组名称:"));
				if(msg != null) msg = msg.trim();
				if(msg!=null && msg.equals(RM.gs("缺省趋势组")))
				{
					JOptionPane.showMessageDialog(ownerFrame, RM.gs("名称不可以为缺省趋势组！"));
					return;
				}
				if(msg != null && msg.length() > 0)
				{
					CurveListModel exist = groupList.findGroup(msg);
					if(exist != null)
					{
						JOptionPane.showMessageDialog(ownerFrame, RM.gs("已经有同名的趋势组"));
						return;
					}
					CurveListModel newone = currentGroup.copy();
					newone.setName(msg);

					groupList.addGroup(newone);
					currentGroup = newone;
					toolbar.refreshGroupCombo();
					toolbar.selectGroup(msg);
					setTitle(RM.gs("实时曲线察看")+"["+currentGroup.getName()+"]");
				}
			}

			// Reached for named groups, and for the default group after a copy or a blank or
			// cancelled name.
			groupList.saveGroups();
		} // 网格
		else if(e.getSource().equals(gridToggle))
		{
			int gridStyle = gridToggle.isSelected()?3:0;
			currentGroup.getTrendDraw().dispatchProps(MyResourceManager.SettingOf(MyResourceManager.Curve),
					RM.gs("曲线栅格"), gridStyle);
			repaint();
		} // 趋势组
		else if(e.getSource() == toolbar.groupCombo)
		{
			// Combo index 0 is always the default entry. Indexes above 0 are named groups.
			if(toolbar.groupCombo.getSelectedIndex() > 0)
			{
				String groupName = toolbar.groupCombo.getSelectedItem().toString();

				if(getCurrentGroup().getName().equals(groupName)) return;

				CurveListModel aim = groupList.findGroup(groupName);
				if(aim != null)
				{
					if(!currentGroup.getName().equals(aim.getName()))
					{
						applyGroup(groupName);
						repaint();
					}
				}
			}
			else
			{
				// 如果当前不是缺省组，则切回缺省组
				if(!currentGroup.getName().equals(RM.gs("缺省趋势组")))
				{
					
					// The group object is applied first. The by-name call that follows adds the
					// right-edge re-anchoring when that mode is on.
					applyGroup(toolbar.defaultGroup);
					applyGroup(RM.gs("缺省趋势组"));
					repaint();
				}
			}
		} // Interval Combo
		else if(e.getSource() == toolbar.intervalCombo)
		{
			// Example: choosing "1 h" gives 36000 ticks. In live right-edge mode the axis then
			// starts 2400000 ms before now and the curve data is reloaded.
			int oldTicks = currentGroup.timeRangeMs;
			String interval = (String) toolbar.intervalCombo.getSelectedItem();
			int ticks = toolbar.intervalToTicks(interval);

			if(oldTicks != ticks)
			{
				if(!restoreLast && RealTimeTrendDraw2.bDrawRight)
				{
					currentGroup.timeRangeMs = ticks;
					long bx = System.currentTimeMillis() - (long) (0.6666666666666666D * currentGroup.timeRangeMs * 100.0);
					long ex = bx + currentGroup.timeRangeMs*100;
					((TimeAxisModel) currentGroup.getTrendDraw().x_JAxis.getAxisModel()).setLogicParameter(bx, currentGroup.timeRangeMs);
					currentGroup.reloadCurveData(restoreLast);
					
					currentGroup.getTrendDraw().bDrawRightFlag = true;
					repaint();
				}
				else
				{
					// In other modes the new range is passed to the group as a property instead of
					// re-anchoring the axis.
					currentGroup.dispatchProps("", RM.gs("实时趋势范围"), ticks);
					repaint();
				}
			}
		}
		else if(e.getSource().equals(toolbar.historyButton))
		{
			// Only one history thread runs at a time. The modal dialog's setVisible(true) blocks
			// that thread until the dialog closes, so clicks while it is open are ignored.
			if(queryThread != null && queryThread.isAlive()) return;
			queryThread = new Thread()
			{
				@Override
				public void run()
				{
					// The dialog and its panel are built on the first click and reused afterwards.
					// Each click rebuilds the panel's default series.
					if(historyDialog == null)
					{
						historyDialog = new JDialog(ownerFrame, RM.gs("历史趋势"), true);
						historyView = new HisCurvePanel2(false,"",historyDialog);

						// 缺省趋势组
						CurveGroup entry = new CurveGroup(RM.gs("缺省趋势组"));
						historyView.toolbar.defaultSeries = entry;
						entry.setTimeRange(currentGroup.timeRangeMs);
						// Clone(true) gives the history view its own copy of the live curve items,
						// taken at the moment of the click.
						entry.setCurveItems((CurveItems) currentGroup.getTrendDraw().curveItems.Clone(true));
						historyView.curveSet = entry;
						historyView.chart.setSession(entry);
						historyView.legend.refresh();
						long end = System.currentTimeMillis();
						// The history range ends now and spans the live range. For example, 9000
						// ticks means 900000 ms back.
						long start = end - currentGroup.timeRangeMs*100;
						historyView.chart.applyRange(start,end,false);
						historyView.toolbar.setTimeRange(start, end);
						historyView.toolbar.currentSeries = entry;
						historyView.repaint();
						
						historyDialog.getContentPane().add(historyView);
						historyDialog.setSize(1180, 700);
						JideSwingUtilities.centerWindow(historyDialog);
						historyDialog.setVisible(true);
					}
					else
					{
						CurveGroup entry = new CurveGroup(RM.gs("缺省趋势组"));
						historyView.toolbar.defaultSeries = entry;
						entry.setTimeRange(currentGroup.timeRangeMs);
						entry.setCurveItems((CurveItems) currentGroup.getTrendDraw().curveItems.Clone(true));
						historyView.curveSet = entry;
						historyView.chart.setSession(entry);
						historyView.legend.refresh();
						long end = System.currentTimeMillis();
						long start = end - currentGroup.timeRangeMs*100;
						historyView.chart.applyRange(start,end,false);
						historyView.toolbar.setTimeRange(start, end);
						historyView.toolbar.currentSeries = entry;
						historyView.repaint();
						
						JideSwingUtilities.centerWindow(historyDialog);
						historyDialog.setVisible(true);
					}
				}
			};
			queryThread.start();
		}
	}		

	/**
	 * Writes two lines: the current group's name, and the tick count of the selected interval.
	 */
	public void saveLastState()
	{
		String path = configDir+"/trendLastInfo.cfg";
		File file = new File(path);// 定义文件
		if(!file.exists()) file = new File(path);
		TextFileWriter writer = new TextFileWriter(path, null);
		// 保存趋势组名称
		writer.write(currentGroup.getName());
		// 保存时间范围
		String interval = (String) toolbar.intervalCombo.getSelectedItem();
		int ticks = toolbar.intervalToTicks(interval);
		writer.write(ticks + "");
		
		writer.close();
	}
	
	
	/**
	 * Reads the two lines written by saveLastState and applies them, then syncs the toolbar
	 * combos.
	 */
	public boolean loadLastState()
	{
		String path = configDir+"/trendLastInfo.cfg";
		File file = new File(path);// 定义文件

		if(!file.exists()) return false;

		TextFileReader reader = new TextFileReader(path, "#");
		// load first line
		String gname = reader.readValidLine();
		// A missing first line means the default group. A missing second line leaves 9000 ticks,
		// the "15 min" entry.
		if(gname == null) gname = RM.gs("缺省趋势组");
		//load second line
		int ticks = 9000;
		String content = reader.readValidLine();
		if(content != null)
		{
			// A non-numeric second line makes parseInt throw NumberFormatException, out of this
			// method.
			ticks = Integer.parseInt(content.trim());
		}
		
		// The default group is not looked up by name, so it is applied as an object. The by-name
		// call that follows switches to a named group when one matches.
		if (gname.equals(RM.gs("缺省趋势组")))
		{
			this.applyGroup(toolbar.defaultGroup); 
		}
		applyGroup(gname);
		currentGroup.dispatchProps("", RM.gs("实时趋势范围"), ticks);
		repaint();
		
		//set selected interval and group
		toolbar.selectIntervalTicks(ticks);
		toolbar.selectGroup(gname);
		return true;
	}
}
