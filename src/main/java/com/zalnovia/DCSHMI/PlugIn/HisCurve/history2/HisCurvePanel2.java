/*
 * Hosts a history trend view that places a toolbar, a chart and a legend in a border layout and
 * keeps all three pointed at one current curve group. Construction builds the layout, then either
 * restores the last group and time range from a text file in the configured directory or falls
 * back to the toolbar's default group with a range ending now. setCurveSet and selectCurveSet swap
 * the group, hand it to the chart with setSession and reapply a range before rebuilding the
 * legend. Scrolling and showLatest move the chart range by the group's time range times 100.
 */
package com.zalnovia.DCSHMI.PlugIn.HisCurve.history2;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.X2;
import RalraVio.Base.XProperty;
import RalraVio.GUI.Curve.CurveItems;
import RalraVio.GUI.FrameResizeListener;
import RalraVio.GUI.GraphObject;
import RalraVio.GUI.HisQueryUI;
import RalraVio.Utility.TextFileReader;
import RalraVio.Utility.TextFileWriter;
import RalraVio.i18n.MyResourceManager;

import com.jidesoft.swing.JideSwingUtilities;
import com.zalnovia.DCSHMI.Common.Global;
import com.zalnovia.DCSHMI.PlugIn.HisCurve.HisCurveApp;
import com.zalnovia.DCSHMI.PlugIn.HisCurve.HisCurveDataSource;
import com.zalnovia.DCSHMI.PlugIn.HisCurve.TimeRangeSource;
import com.zalnovia.DCSHMI.PlugIn.HisCurve.curve.ui.CurveGroup;
import com.zalnovia.DCSHMI.PlugIn.HisCurve.curve.ui.TrendGroupModel;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.ComponentPanelInterface;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;

/**
 * As a configurable component, Save, Load, copy and the property methods cover only curveItems and
 * the query span, never the current group or time range.
 */
public class HisCurvePanel2 extends JPanel implements
		ComponentPanelInterface, XProperty, FrameResizeListener {
	/**
	 * 历史曲线组定义管理
	 */
	public TrendGroupModel curveSetManager = new TrendGroupModel();
	/**
	 * 窗口
	 */
	public Window owner;
	/**
	 * 当前曲线组
	 */
	public CurveGroup curveSet = new CurveGroup(
			RM.gs("缺省趋势组"));
	/**
	 * 工具栏
	 */
	public HistoryCurvePanel toolbar = null;
	/**
	 * 曲线面板
	 */
	public HisCurvePanel chart = null;
	/**
	 * 图例
	 */
	public LegendBase legend = null;
	/**
	 * 配置文件目录
	 */
	public String configDir = X2.getConfServer().GetConfig(
			RM.gs("趋势组文件目录"));
	/**
	 * 工程配置:查询历史数据的时间跨度(分钟数)
	 */
	protected int querySpanMinutes;
	/**
	 * 曲线设置
	 */
	public CurveItems curveItems = new CurveItems();
	/**
	 * 是否上次退出时的时间范围和当前曲线组
	 */
	protected boolean restoreLast = false;
	/**
	 * 为true时从TimeRangeSource获取时间范围, 否则按当前时间-100*曲线组跨度来设定
	 */
	public static boolean useTimeRangeSource = false;
	/**
	 * 图例的显示控制
	 */
	public boolean legendVisible = true;

	/**
	 * 历史数据查询对象接口适配
	 * 
	 */
	public class HisQueryAdapter implements HisQueryUI {
		/**
		 * 设置查询范围
		 * 
		 * @param begin
		 * @param end
		 */
		public boolean queryData(long begin, long end) {
			// Hands the range to the chart and reports success whatever the chart does with it.
			chart.setRange(begin, end);
			return true;
		}

		/**
		 * 开始时间
		 * 
		 * @return
		 */
		public long getNowStart() {
			// Each getter looks up the chart's current range on its own, so start and end come
			// from two separate calls.
			return chart.getCurrentRange().start;
		}

		/**
		 * 结束时间
		 * 
		 * @return
		 */
		public long getNowEnd() {
			return chart.getCurrentRange().end;
		}
	}

	/**
	 * 构造函数,只有一条曲线
	 * 
	 * @param seriesName
	 * @param owner
	 */
	public HisCurvePanel2(String seriesName, Window owner) {
		// Passes restoreLast as false, so this constructor uses the default group and a range
		// ending now.
		this(false, seriesName, owner);
	}

	/**
	 * 构造函数,只有一条曲线
	 * 
	 * @param seriesName
	 * @param restoreLast
	 * @param owner
	 */
	public HisCurvePanel2(boolean restoreLast, String seriesName, Window owner) {
		// owner and restoreLast must be set before buildLayout, which reads restoreLast and,
		// through restoreLastInfo, may set the owner window's title.
		this.owner = owner;
		this.restoreLast = restoreLast;
		buildLayout();
		// An empty name adds no curve and a null name throws here; the curve joins whichever group
		// buildLayout left current, restored or default.
		if (seriesName.length() != 0)
			curveSet.addCurve(seriesName);
	}

	/**
	 * Leaves chart, toolbar and legend null; initialize must run before any method that uses them.
	 */
	public HisCurvePanel2() {
	}

	/**
	 * 设置时间范围, 刷新历史数据并移动时间
	 * 
	 * @param begin
	 * @param end
	 */
	public void setTimeRange(long begin, long end) {
		// 移动时间
		chart.loadCurveData(begin, end, false);
		// Data is loaded first, then the toolbar shows the same range so the two stay in step.
		toolbar.setTimeRange(begin, end);
	}

	/**
	 * 创建图例+曲线面板
	 */
	protected void buildLayout() {
		setLayout(new BorderLayout());
		setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
		/*
		 * 曲线面板
		 */
		chart = new HisCurvePanel(this);
		add(chart, BorderLayout.CENTER);
		/*
		 * 工具栏
		 */
		toolbar = new HistoryCurvePanel(this);
		add(toolbar, BorderLayout.NORTH);
		/*
		 * 图例
		 */
		if (!HisCurveApp.autoRefresh) {
			// With HisCurveApp.autoRefresh off the selectable LegendPanel is used, otherwise a
			// CurveLegend.
			legend = new LegendPanel(this);
		} else {
			legend = new CurveLegend(this);
		}
		add(legend, BorderLayout.SOUTH);
		setPreferredSize(new Dimension(1200, 700));
		/*
		 * 恢复上次的查询和组, 如果不成功,设置缺省
		 */
		boolean ok = false;
		// Restoring comes after chart and toolbar exist, because restoreLastInfo calls both.
		if (restoreLast) {
			ok = restoreLastInfo();
		}
		// Falls back when restoring is off or the file is missing, the only case in which
		// restoreLastInfo returns false.
		if (!ok || !restoreLast) {
			curveSet = toolbar.defaultSeries;
			toolbar.currentSeries = curveSet;
			chart.setSession(curveSet);
			// 根据当前时间设定时间范围
			long end = System.currentTimeMillis();
			// Example: a group time range of 600 gives a span of 60000, so the range runs from now
			// minus 60000 to now.
			long begin = end - curveSet.getTimeRange() * 100;
			// A fresh TimeRangeSource replaces both ends, discarding the span just computed.
			if (useTimeRangeSource) {
				TimeRangeSource ts = new TimeRangeSource();
				end = ts.getEnd();
				begin = ts.getStart();
			}
			chart.loadCurveData(begin, end, false);
			toolbar.setTimeRange(begin, end);
		}
	}

	/**
	 * 复位,重新建立曲线面板
	 * 
	 * @param restoreLast
	 */
	public void reset(boolean restoreLast) {
		// Unlike buildLayout this reuses the existing chart, toolbar and legend.
		this.restoreLast = restoreLast;
		boolean ok = false;
		if (restoreLast) {
			ok = restoreLastInfo();
		}
		if (!ok || !restoreLast) {
			toolbar.currentSeries = toolbar.defaultSeries;
			curveSet = toolbar.defaultSeries;
			toolbar.refreshSeriesCombo();
			// curveSet and toolbar.defaultSeries are the same object here, so clearCurves empties
			// the toolbar's default group itself.
			curveSet.clearCurves();
			toolbar.currentSeries = curveSet;
			chart.setSession(curveSet);
			// 根据当前时间设定时间范围
			long end = System.currentTimeMillis();
			long begin = end - curveSet.getTimeRange() * 100;
			if (useTimeRangeSource) {
				TimeRangeSource ts = new TimeRangeSource();
				end = ts.getEnd();
				begin = ts.getStart();
			}
			chart.loadCurveData(begin, end, false);
			toolbar.setTimeRange(begin, end);
		}
	}

	/**
	 * 设置新的曲线集
	 * 
	 * @param setRef
	 */
	public void setCurveSet(CurveGroup setRef) {
		// Data held by the outgoing group is dropped before the swap; the new group takes the
		// toolbar's range, not the chart's.
		curveSet.resetCurveData();
		curveSet = setRef;
		chart.setSession(curveSet);
		chart.setRange(toolbar.getStartTime(), toolbar.getEndTime());
		legend.refresh();
	}

	/**
	 * 初始化
	 */
	public void initialize(boolean neww, JFrame owner, Object app) {
		// Pairs with the no-argument constructor: buildLayout creates the widgets and restores or
		// defaults the group, and a new component then attaches curveItems to that group and shows
		// the toolbar range.
		buildLayout();
		if (neww) {
			curveSet.setCurveItems(curveItems);
			long end = toolbar.getEndTime();
			long begin = toolbar.getStartTime();
			chart.setRange(begin, end);
		}
	}

	/**
	 * @return the curveSet
	 */
	public CurveGroup getCurveSet() {
		return curveSet;
	}

	/**
	 * 选择组
	 *
	 * @param name
	 */
	public void selectCurveSet(String name) {
		// 在总组中查找
		CurveGroup g = curveSetManager.findGroup(name);
		// An unknown name falls back to the toolbar default group without resetting the old
		// group's data; either way the chart keeps and reapplies its current range.
		if (g != null) {
			curveSet.resetCurveData();
			curveSet = g;
			chart.setSession(curveSet);
			long begin = chart.getCurrentRange().start;
			long end = chart.getCurrentRange().end;
			chart.applyRange(begin, end, false);
		} else {
			curveSet = toolbar.defaultSeries;
			chart.setSession(curveSet);
			long begin = chart.getCurrentRange().start;
			long end = chart.getCurrentRange().end;
			chart.applyRange(begin, end, false);
		}
		legend.refresh();
	}

	/**
	 * 将指定的曲线名加入到当前曲线组中
	 *
	 * @param name
	 */
	public void setSetName(String name) {
		// Null or empty names are ignored, and only when addCurve reports success are the range
		// reapplied, the legend rebuilt and the panel laid out again.
		if ((name != null) && (name.length() > 0)) {
			// 将点加入到当前曲线集中
			if (curveSet.addCurve(name)) {

				// 应用当前时间范围
				chart.reapplyRange();

				// 刷新图例
				legend.refresh();

				revalidate();
				repaint();
			}
		}
	}

	public JPanel getPanel() {
		return this;
	}

	@Override
	public void Save(XArchive out) {
		// Curve settings are always written in format 427, then the span; Load must read them in
		// this order.
		curveItems.Save(out, 1, 427);
		// 保存查询时间跨度
		try {
			out.writeInt(this.querySpanMinutes);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void Load(XArchive in) {

		// Archives before version 458 hold curve items in format 427; only 487 and later also
		// carry the query span, so older ones keep the current value.
		if (GraphObject.latestLoadVersion < 458)
			curveItems.Load(in, 1, 427);
		else
			curveItems.Load(in, 1, 458);
		// 读取查询时间跨度
		if (GraphObject.latestLoadVersion >= 487) {
			try {
				querySpanMinutes = in.readInt();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		if (GraphObject.latestLoadVersion >= 488) {
		}
	}

	public void destroy() {
	}

	@Override
	public void copy(Object o) {
		// o must be a HisCurvePanel2, otherwise the cast throws ClassCastException.
		curveItems.Copy(((HisCurvePanel2) o).curveItems, true);
		// 查询时间跨度
		querySpanMinutes = ((HisCurvePanel2) o).querySpanMinutes;
	}

	@Override
	public boolean configMe(JFrame owner) {
		return false;
	}

	@Override
	public ImageIcon getIcon() {
		return new ImageIcon(getClass().getResource("Image/chart1.gif"));
	}

	@Override
	public String getDescription() {
		return MyResourceManager.HisCurveControl;
	}

	@Override
	public boolean getPropTbl(PropertiesTblObj obj) {
		// Both properties sit in one group; getProp and dispatchProps match the same property
		// names, so the three methods must change together.
		obj.addProp(MyResourceManager.SettingOf(MyResourceManager.Curve),
				MyResourceManager.Configuration(MyResourceManager.Curve),
				MyResourceManager.Configuration(MyResourceManager.Curve));
		obj.addProp(MyResourceManager.SettingOf(MyResourceManager.Curve),
				"QuerySpan(min)", "Integer");
		return true;
	}

	@Override
	public Object getProp(String group, String prop) {
		if (prop.equals(MyResourceManager.Configuration(MyResourceManager.Curve))) {
			return curveItems;
		}
		if (prop.equals("QuerySpan(min)")) {
			return querySpanMinutes;
		}
		return null;
	}

	@Override
	public boolean dispatchProps(String group, String prop, Object val) {
		if (prop.equals(MyResourceManager.Configuration(MyResourceManager.Curve))) {
			// The settings are copied into the existing curveItems object rather than replacing
			// the field, so the group given curveItems in initialize keeps the same object.
			CurveItems ci = (CurveItems) val;
			this.curveItems.Copy(ci, true);
			return true;
		}
		if (prop.equals("QuerySpan(min)")) {
			// The value's text is parsed, so a non-numeric value throws NumberFormatException and
			// leaves the span unchanged.
			int i = Integer.parseInt(val.toString());
			querySpanMinutes = i;
			return true;
		}
		return false;
	}

	@Override
	public Object getPropConstraintPara(String prop) {
		return null;
	}

	/**
	 * Reapplies the chart's current range so the curves are drawn again for the new size.
	 */
	@Override
	public void onFrameResize() {
		// 应用当前时间范围
		chart.reapplyRange();
	}

	public void onPanelShown() {
	}

	/**
	 * 显示最新
	 */
	public void showLatest() {
		// Same span as the default in buildLayout, ending now, but useTimeRangeSource is not
		// consulted.
		long end = System.currentTimeMillis();
		long begin = end - curveSet.getTimeRange() * 100;
		chart.setRange(begin, end);
	}

	/**
	 * 曲线后移
	 */
	public void scrollBack() {
		TimeSpan ts = chart.getCurrentRange();
		// Both ends move back by the group time range times 100, with no lower limit.
		long m = curveSet.getTimeRange() * 100;
		chart.setRange(ts.start - m, ts.end - m);
	}

	/**
	 * 曲线前移
	 */
	public void scrollForward() {
		TimeSpan ts = chart.getCurrentRange();
		long m = curveSet.getTimeRange() * 100;
		long end = System.currentTimeMillis();
		// Clamps at now: with m 1000, now 50000 and a range ending 49500, 50500 passes now, so the
		// range becomes 49000 to 50000, always m wide.
		if (ts.end + m >= end) {
			chart.setRange(end - m, end);
		} else {
			chart.setRange(ts.start + m, ts.end + m);
		}
	}

	/**
	 * 重新构建曲线
	 */
	public void rebuildCurves() {
		// With no history there is nothing to undo; otherwise the chart returns to its previous
		// range.
		if (chart.getHistorySize() == 0)
			return;
		// 应用前一个时间区域设定
		chart.undoRange();
	}

	/**
	 * 保存最后查询信息
	 */
	public void saveLastInfo() {
		// Writes two lines, the group name and then start,end, which restoreLastInfo reads back in
		// that order.
		String filename = configDir + "/hisLastInfo.cfg";
		if (!new File(filename).exists())
			new File(filename);
		TextFileWriter writer = new TextFileWriter(filename, null);
		writer.write(curveSet.getName());
		writer.write(toolbar.getStartTime() + "," + toolbar.getEndTime());
		writer.close();
	}

	/**
	 * 恢复最后查询信息
	 * 
	 * @return
	 */
	public boolean restoreLastInfo() {
		String filename = configDir + "/hisLastInfo.cfg";
		// Only a missing file yields false; any content, even an empty file, counts as restored.
		if (!new File(filename).exists()) {
			return false;
		}
		TextFileReader reader = new TextFileReader(filename, "#");
		String str = reader.readValidLine();
		// A missing first line selects the default group name.
		if (str == null)
			str = RM.gs("缺省趋势组");
		String times = reader.readValidLine();
		// Both ends default to now, an empty range, when the second line is missing or lacks
		// exactly two fields; non-numeric fields throw NumberFormatException.
		long start = new Date().getTime();
		long end = new Date().getTime();
		if (times != null) {
			String[] strs = times.split(",");
			if (strs.length == 2) {
				start = Long.parseLong(strs[0].trim());
				end = Long.parseLong(strs[1].trim());
			}
		}
		reader.close();
		// An unknown name falls back to the toolbar default group, yet selectSeries still receives
		// the stored name while the title shows the default group's name.
		CurveGroup g = curveSetManager.findGroup(str);
		if (g != null) {
			curveSet = g;
			chart.setSession(curveSet);
			chart.loadCurveData(start, end, false);
		} else {
			curveSet = toolbar.defaultSeries;
			chart.setSession(curveSet);
			chart.loadCurveData(start, end, false);
		}
		toolbar.setTimeRange(start, end);
		toolbar.selectSeries(str);
		if (owner instanceof JFrame) {
			((JFrame) owner).setTitle(RM
					.gs("历史曲线察看") + "[" + curveSet.getName() + "]");
		} else if (owner instanceof JDialog) {
			((JDialog) owner).setTitle(RM
					.gs("历史曲线察看") + "[" + curveSet.getName() + "]");
		}
		return true;
	}

	/**
	 * 在修改了趋势组配置后，刷新
	 */
	public void refreshCurveSets() {
		// Only releases the groups held by the model; the current group, chart and legend are left
		// as they are.
		final TrendGroupModel model = this.curveSetManager;
		model.releaseAll();
	}

	/**
	 * 测试主函数
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		try {
			// Look-and-feel failures are swallowed and the panel keeps the default look.
			UIManager.setLookAndFeel(UIManager
					.getSystemLookAndFeelClassName());
		} catch (Exception e) {
		}
		final Global g = new Global();
		// Runs before the panel is created because the configDir initializer calls
		// X2.getConfServer during construction.
		X2.Initialize(null, g);
		HisCurveDataSource.start3();
		JDialog dialog = new JDialog();
		dialog.getContentPane().setLayout(new BorderLayout());
		// An empty series name means the panel starts with no extra curve added.
		HisCurvePanel2 panel = new HisCurvePanel2(false, "", dialog);
		dialog.getContentPane().add(panel);
		dialog.setSize(1024, 500);
		JideSwingUtilities.centerWindow(dialog);
		dialog.setVisible(true);
	}
}
