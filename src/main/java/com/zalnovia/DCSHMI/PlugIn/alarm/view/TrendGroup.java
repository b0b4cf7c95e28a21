/*
 * Holds one trend group: a HisDraw2 chart, the AnalysisRecord that lists its curves, and summary
 * settings (divisions, grid and background colours, time range, legend colour flag) shown in a
 * property dialog. The XProperty methods read and write these settings by property name, and each
 * setter also pushes the value into the chart. Field and chart therefore agree only for changes
 * made through this class. Curves come in through the config constructor, addCurve, replaceCurves
 * or setCurves; add, replace and remove update both chart and config, while setCurves touches only
 * the chart. Curve-list edits raise the modified flag, and only clearModified lowers it.
 */
package com.zalnovia.DCSHMI.PlugIn.alarm.view;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.X2;
import RalraVio.Base.XProperty;
import RalraVio.GUI.Curve.CurveItem;
import RalraVio.GUI.Curve.CurveItems;
import RalraVio.GUI.Curve.SecondVersion.HisDraw2;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.DCSHMI.PlugIn.HisCurve.SecondVersion.ColorPalette;
import com.zalnovia.DCSHMI.PlugIn.HisCurve.SecondVersion.CurveItemFactory;
import com.zalnovia.DCSHMI.PlugIn.alarm.model.AnalysisRecord;
import com.zalnovia.DCSHMI.PlugIn.alarm.model.CurveSetting;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_Analog;
import com.zalnovia.realdb.record.Record_SCADA_Digit;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Vector;

/**
 * 单个趋势组 - 包含一个曲线绘制对象和一个AnalysisRecord配置
 */
public class TrendGroup implements XProperty {
	// 曲线绘制对象
	private HisDraw2 hisDraw = new HisDraw2(1);
	// 曲线列表是否被修改
	private boolean modified = false;
	
	// ++++++++++++++++这一块是汇总的要配置的属性
	private int xDivisions = 5;
	private int yDivisions = 5;
	private Color gridColor = Color.GRAY;
	private Color backgroundColor = Color.BLACK;
	/**
	 * The chart receives this under a key suffixed "[100ms]", so the default 3000 means 3000 × 100
	 * ms = 300 s, or 5 minutes.
	 */
	private int timeRange = 3000;
	private boolean unifiedLegendColor = false; // 默认情况下，图例文字与曲线颜色一致
	private String name = ""; // 趋势组名称

	// 假如 hisDraw 里面有属性修改，这里的属性值是不会随之更新的，汇总属性用于弹窗显示，不是最终的属性值
	// ++++++++++++++++
	private AnalysisRecord config = new AnalysisRecord();

	/**
	 * The chart gets the default styling, the config stays an empty record, and the name stays "".
	 */
	public TrendGroup() {
		initCurveProps();
	}
	/**
	 * The record is kept by reference, so later curve edits change the caller's AnalysisRecord.
	 * Curves load only when the record has a non-empty list.
	 */
	public TrendGroup(AnalysisRecord config_) {
		initCurveProps();
		this.config = config_;
		this.name = config.getName();
		// 从config中加载曲线
		loadCurvesFromConfig();
	}

	/**
	 * Sets the name on both the group and its new config record; no curves are added.
	 */
	public TrendGroup(String n) {
		this.name = n;
		this.config.setName(n);
		initCurveProps();
	}

	public int getTimeRange() {
		return timeRange;
	}

	/**
	 * Stores the field only; dispatchProps is the path that also pushes the range into the chart.
	 */
	public void setTimeRange(int timeRange) {
		this.timeRange = timeRange;
	}

	/**
	 * The fixed styling goes first and the summary fields go last. When a key is written twice,
	 * the later value wins.
	 */
	private void initCurveProps() {
		// 曲线面板设置
		hisDraw.dispatchProps(MyResourceManager.SettingOf(MyResourceManager.Curve), RM.gs("面板颜色"),
				Color.DARK_GRAY);
		hisDraw.dispatchProps(MyResourceManager.SettingOf(MyResourceManager.Curve), RM.gs("网格颜色"),
				Color.GRAY);
		hisDraw.dispatchProps(MyResourceManager.SettingOf(MyResourceManager.Curve), RM.gs("曲线栅格"), 3);
		hisDraw.dispatchProps(MyResourceManager.SettingOf(MyResourceManager.Curve), RM.gs("显示图例"), true);
		hisDraw.dispatchProps(MyResourceManager.SettingOf(MyResourceManager.Curve), MyResourceManager.Edge, 2);
		hisDraw.dispatchProps(MyResourceManager.SettingOf(MyResourceManager.Curve), RM.gs("边缘颜色"),
				Color.WHITE);

		// 图例设置
		hisDraw.dispatchProps(MyResourceManager.Legend, RM.gs("图例位置"), 2);
		hisDraw.dispatchProps(MyResourceManager.Legend, RM.gs("图例字体"),
				new Font(RM.getFontType("宋体"), Font.PLAIN, 15));

		// X轴设置
		hisDraw.dispatchProps(MyResourceManager.XAxis, RM.gs("副刻度个数"), 1);
		hisDraw.dispatchProps(MyResourceManager.XAxis, RM.gs("刻度字体"),
				new Font(RM.getFontType("宋体"), Font.PLAIN, 18));
		hisDraw.dispatchProps(MyResourceManager.XAxis, MyResourceManager.LineStyle, 1);
		hisDraw.dispatchProps(MyResourceManager.XAxis, RM.gs("标题"), " min");
		hisDraw.dispatchProps(MyResourceManager.XAxis, RM.gs("标题颜色"), Color.WHITE);
		hisDraw.dispatchProps(MyResourceManager.XAxis, RM.gs("标题字体"),
				new Font(RM.getFontType("宋体"), Font.PLAIN, 15));

		// Y轴设置
		hisDraw.dispatchProps(MyResourceManager.YAxis, RM.gs("坐标轴位于曲线右侧"), true);
		hisDraw.dispatchProps(MyResourceManager.YAxis, RM.gs("副刻度个数"), 1);
		hisDraw.dispatchProps(MyResourceManager.YAxis, RM.gs("刻度字体"),
				new Font(RM.getFontType("宋体"), Font.PLAIN, 18));
		hisDraw.dispatchProps(MyResourceManager.YAxis, MyResourceManager.LineStyle, 1);
		
		// 汇总属性同步到绘制对象
		hisDraw.dispatchProps(MyResourceManager.XAxis, RM.gs("主刻度个数"), xDivisions);
		hisDraw.dispatchProps(MyResourceManager.YAxis, RM.gs("主刻度个数"), yDivisions);
		hisDraw.dispatchProps(MyResourceManager.SettingOf(MyResourceManager.Curve), RM.gs("网格颜色"), gridColor);
		hisDraw.dispatchProps(MyResourceManager.SettingOf(MyResourceManager.Curve), RM.gs("面板颜色"), backgroundColor);
		hisDraw.dispatchProps(MyResourceManager.XAxis, RM.gs("时间范围") + "[100ms]", timeRange);
		hisDraw.dispatchProps(MyResourceManager.Legend, RM.gs("图例使用统一文字颜色"), unifiedLegendColor);
	}

	@Override
	public String toString() {
		return name;
	}

	public HisDraw2 getHisDraw() {
		return hisDraw;
	}

	public AnalysisRecord getConfig() {
		return config;
	}

	/**
	 * Swaps the record without reloading curves, so the chart keeps whatever curves it had.
	 */
	public void setConfig(AnalysisRecord config) {
		this.config = config;
	}

	/**
	 * The copy has a new empty config and name "". Its summary fields and a clone of the chart
	 * come from this group.
	 */
	public TrendGroup duplicate() {
		TrendGroup copy = new TrendGroup();
		copy.copyFrom(this);
		return copy;
	}

	public boolean isModified() {
		return modified;
	}

	public void clearModified() {
		modified = false;
	}

	/**
	 * Copies five summary fields and replaces the chart with a clone of the source chart. The
	 * name, config, legend flag and modified flag are left as they were. The fields are not
	 * re-dispatched because the clone already carries the source chart's settings.
	 */
	public void copyFrom(TrendGroup source) {
		this.xDivisions = source.xDivisions;
		this.yDivisions = source.yDivisions;
		this.gridColor = source.gridColor;
		this.backgroundColor = source.backgroundColor;
		this.timeRange = source.timeRange;
		// 这个名字不改
		// 直接 clone 绘制对象
		this.hisDraw = (HisDraw2) source.getHisDraw().Clone(true);
	}
	// 复制全部汇总属性（含名称），并同步到绘制对象
	public void copyAllFrom(TrendGroup source) {
		this.xDivisions = source.xDivisions;
		this.yDivisions = source.yDivisions;
		this.gridColor = source.gridColor;
		this.backgroundColor = source.backgroundColor;
		this.timeRange = source.timeRange;
		this.name = source.name;
		// The existing chart object is overwritten in place rather than replaced. The fields are
		// then dispatched again so the chart reflects the copied summary values.
		this.hisDraw.Copy(source.hisDraw, true);
		this.hisDraw.dispatchProps(MyResourceManager.XAxis, RM.gs("主刻度个数"), xDivisions);
		this.hisDraw.dispatchProps(MyResourceManager.YAxis, RM.gs("主刻度个数"), yDivisions);
		this.hisDraw.dispatchProps(MyResourceManager.SettingOf(MyResourceManager.Curve), RM.gs("网格颜色"), gridColor);
		this.hisDraw.dispatchProps(MyResourceManager.SettingOf(MyResourceManager.Curve), RM.gs("面板颜色"), backgroundColor);
		this.hisDraw.dispatchProps(MyResourceManager.XAxis, RM.gs("时间范围") + "[100ms]", timeRange);
	}

	/**
	 * Matches on the property name alone and ignores the category; unknown names give null.
	 */
	@Override
	public Object getProp(String strCategoryName, String strPropName) {
		if (strPropName.equals(MyResourceManager.Name))
			return name;
		if (strPropName.equals(RM.gs("X等分")))
			return xDivisions;
		if (strPropName.equals(RM.gs("Y等分")))
			return yDivisions;
		if (strPropName.equals(RM.gs("网格颜色")))
			return gridColor;
		if (strPropName.equals(RM.gs("背景颜色")))
			return backgroundColor;
		if (strPropName.equals(RM.gs("实时趋势范围")))
			return timeRange;
		if (strPropName.equals(RM.gs("使用统一图例颜色")))
			return unifiedLegendColor;
		return null;
	}

	/**
	 * newVal is cast to the type of the matched property, so a wrong type throws
	 * ClassCastException. A null value throws NullPointerException on unboxing or toString.
	 * Unknown names return false and change nothing.
	 */
	@Override
	public boolean dispatchProps(String strCategoryName, String strPropName, Object newVal) {
		if (strPropName.equals(MyResourceManager.Name))
			name = newVal.toString();
		else if (strPropName.equals(RM.gs("X等分"))) {
			xDivisions = (Integer) newVal;
			hisDraw.dispatchProps(MyResourceManager.XAxis, RM.gs("主刻度个数"), xDivisions);
		} else if (strPropName.equals(RM.gs("Y等分"))) {
			yDivisions = (Integer) newVal;
			hisDraw.dispatchProps(MyResourceManager.YAxis, RM.gs("主刻度个数"), yDivisions);
		}
		else if (strPropName.equals(RM.gs("网格颜色"))) {
			gridColor = (Color) newVal;
			hisDraw.dispatchProps(MyResourceManager.SettingOf(MyResourceManager.Curve), RM.gs("网格颜色"), gridColor);
		}
		else if (strPropName.equals(RM.gs("背景颜色"))) {
			backgroundColor = (Color) newVal;
			hisDraw.dispatchProps(MyResourceManager.SettingOf(MyResourceManager.Curve), RM.gs("面板颜色"), backgroundColor);
		}
		else if (strPropName.equals(RM.gs("实时趋势范围"))) {
			timeRange = (Integer) newVal;
			hisDraw.dispatchProps(MyResourceManager.XAxis, RM.gs("时间范围") + "[100ms]", timeRange);
		}
		else if (strPropName.equals(RM.gs("使用统一图例颜色"))) {
			unifiedLegendColor = (Boolean) newVal;
			hisDraw.dispatchProps(MyResourceManager.Legend, RM.gs("图例使用统一文字颜色"), unifiedLegendColor);
			// Besides updating the chart, the flag is also passed on as 1 for true and 0 for
			// false.
			X2.getConfServer().SetConfig(RM.gs("运行态配置"), "图例文字使用统一颜色", unifiedLegendColor ? 1 : 0);
		}
		else
			return false;
		return true;
	}

	@Override
	public Object getPropConstraintPara(String strPropName) {
		return null;
	}

	/**
	 * Adds six properties under one category; getProp and dispatchProps must accept the same
	 * names.
	 */
	@Override
	public boolean getPropTbl(PropertiesTblObj propTbl) {
		propTbl.addProp(RM.gs("趋势组属性"), MyResourceManager.Name, "String");
		propTbl.addProp(RM.gs("趋势组属性"), RM.gs("X等分"), "Integer");
		propTbl.addProp(RM.gs("趋势组属性"), RM.gs("Y等分"), "Integer");
		propTbl.addProp(RM.gs("趋势组属性"), RM.gs("网格颜色"), "Color");
		propTbl.addProp(RM.gs("趋势组属性"), RM.gs("背景颜色"), "Color");
		propTbl.addProp(RM.gs("趋势组属性"), RM.gs("使用统一图例颜色"), "Boolean");
		return true;
	}

	public String getName() {
		return name;
	}

	/**
	 * Reads in exactly the order save writes. If a read throws, fields already read keep their new
	 * values and the rest keep their old ones. The legend flag and the config are not part of this
	 * stream.
	 */
	public void load(XArchive ar, int ver, int subver) {
		try {
			this.name = ar.readString();
			this.xDivisions = ar.readInt();
			this.yDivisions = ar.readInt();
			this.gridColor = (Color) ar.readObject();
			this.backgroundColor = (Color) ar.readObject();
			this.timeRange = ar.readInt();
			this.hisDraw.Load(ar, ver, subver);
		}
		// 读取失败时忽略
		catch (Exception e) {
		}

	}

	/**
	 * Writes the name, two ints, two colours and the time range, followed by the chart's own data.
	 */
	public void save(XArchive ar, int ver, int subver) {
		try {
			ar.writeString(this.name);
			ar.writeInt(this.xDivisions);
			ar.writeInt(this.yDivisions);
			ar.writeObject(this.gridColor);
			ar.writeObject(this.backgroundColor);
			ar.writeInt(this.timeRange);
			this.hisDraw.Save(ar, ver, subver);
		}
		// 写入失败时忽略
		catch (Exception e) {
		}
	}

	/**
	 * Indexes straight into the chart's curve list; unlike removeCurve, it does no range check
	 * here.
	 */
	public Object getCurveItem(int nIdx) {
		return hisDraw.curveItems.get(nIdx);
	}

	public int getCurveCount() {
		return hisDraw.curveItems.size();
	}

	// 设置曲线列表并过滤重复曲线，不更新配置
	public void setCurves(CurveItems curves) {
		// 清空原来的曲线
		hisDraw.clear();
		int curveItemCnt = 0;
		ArrayList<CurveSetting> curveList = new ArrayList<>();
		// The chart was just cleared, so hasCurve only sees curves added earlier in this loop and
		// the first occurrence wins. For example, [A, B, A] becomes A, B. The config is not
		// touched.
		for (int i = 0; i < curves.size(); i++) {
			CurveItem ci = curves.get(i);
			String strIdx = ci.strData;
			// 过滤得到互不重复的曲线
			if (hisDraw.hasCurve(strIdx))
				continue;

			hisDraw.addCurveItem(ci);
			curveItemCnt++;
		}
		// 修改标志
		this.modified = true;
	}

	// 从配置中取出曲线
	private void loadCurvesFromConfig() {
		// A null or empty list leaves the chart untouched rather than cleared. Each setting's name
		// is used as both names of the curve, and settings for which the factory returns null are
		// skipped.
		ArrayList<CurveSetting> curves = config.getCurves();
		if (curves != null && curves.size() > 0) {
			hisDraw.clear();
			for (CurveSetting cs : curves) {
				CurveItem ci = CurveItemFactory.createNamedCurve(cs.getName(), cs.getName(), cs.getColor());
				if (ci != null) {
					ci.dCustomMax = cs.getLowerLimit();
					ci.dCustomMin = cs.getUpperLimit();
					ci.iid = cs.getIndex();
					hisDraw.addCurveItem(ci);
				}
			}
		}
	}

	// 设置曲线列表并过滤重复曲线，同时更新配置
	public void replaceCurves(Vector curves) {
		// 清空原来的曲线
		hisDraw.clear();
		int curveItemCnt = 0;
		ArrayList<CurveSetting> curveList = new ArrayList<>();
		// Unlike setCurves, this resolves point ids and rebuilds the config from the accepted
		// curves only. For example, [AI$P1, AI$P1, AI$X] with X not found leaves only AI$P1 in
		// both chart and config.
		for (int i = 0; i < curves.size(); i++) {
			CurveItem ci = (CurveItem) curves.get(i);
			String strIdx = ci.strData;
			// 过滤得到互不重复的曲线
			if (hisDraw.hasCurve(strIdx))
				continue;

			// 解析以获得id
			if (strIdx.startsWith("AI$")) { // AI
				// Names are expected as prefix$pointName, and the text after the first '$' is
				// looked up by name. The prefix picks the table, so a "DI$" name containing "AI"
				// is not treated as analog. Names with neither keep the iid the item already has.
				Record_SCADA_Analog r = (Record_SCADA_Analog) (JRDBSet.getInstance().getTable(21,
						2105).findByName(strIdx.split("\\$")[1]));
				if (r == null)
					continue;
				ci.iid = r.get_ID32();
			} else if (strIdx.startsWith("DI$")) { // DI
				Record_SCADA_Digit r = (Record_SCADA_Digit) (JRDBSet.getInstance().getTable(21,
						2106).findByName(strIdx.split("\\$")[1]));
				if (r == null)
					continue;
				ci.iid = r.get_ID32();
			}
			hisDraw.addCurveItem(ci);
			curveItemCnt++;
			// 配置中也添加该曲线
			CurveSetting p = new CurveSetting();
			p.setIndex(ci.iid);
			p.setName(strIdx);
			p.setColor(ci.crLine);
			p.setLowerLimit(ci.dCustomMax);
			p.setUpperLimit(ci.dCustomMin);
			curveList.add(p);
		}
		// Replaces the config's whole curve list rather than merging into it.
		config.setCurves(curveList);
		// 修改标志
		this.modified = true;
	}

	/**
	 * Returns false for a duplicate name, a null factory result, or an AI/DI point that is not
	 * found. All of these checks run before the chart or config changes, so a false result leaves
	 * both untouched.
	 */
	public boolean addCurve(String curveName) {
		// 判断是否重复
		if (hisDraw.hasCurve(curveName))
			return false;

		// 创建属于此 curveName 的曲线
		CurveItem ci = CurveItemFactory.createNamedCurve(curveName, curveName,
				ColorPalette.nextColor(hisDraw.curveItems));
		if (ci == null)
			return false;

		// 解析以获得id
		String[] parts = curveName.split("\\$");
		if (curveName.startsWith("AI$")) { // AI
			Record_SCADA_Analog r = parts.length < 2 ? null : (Record_SCADA_Analog) (JRDBSet.getInstance().getTable(21,
					2105).findByName(parts[1]));
			if (r == null)
				return false;
			ci.iid = r.get_ID32();
		} else if (curveName.startsWith("DI$")) { // DI
			Record_SCADA_Digit r = parts.length < 2 ? null : (Record_SCADA_Digit) (JRDBSet.getInstance().getTable(21,
					2106).findByName(parts[1]));
			if (r == null)
				return false;
			ci.iid = r.get_ID32();
		}
		// Names with neither prefix keep the iid the factory set.
		hisDraw.addCurveItem(ci);
		// 配置中也添加该曲线
		CurveSetting p = new CurveSetting();
		p.setIndex(ci.iid);
		p.setName(curveName);
		p.setColor(ci.crLine);
		p.setLowerLimit(ci.dCustomMax);
		p.setUpperLimit(ci.dCustomMin);
		config.addCurve(p);
		// 修改标志
		this.modified = true;
		return true;
	}

	public boolean removeCurve(int nIdx) {
		// The config entry is matched by name, which addCurve and replaceCurves take from the
		// curve's strData.
		if (nIdx < 0 || nIdx >= hisDraw.curveItems.size())
			return false;
		String strIdx = hisDraw.curveItems.get(nIdx).strData;
		hisDraw.removeCurveItem(nIdx);
		ArrayList<CurveSetting> cfg = config.getCurves();
		// Only the first entry with the same name is removed; breaking right after remove stops
		// the loop from continuing over the shifted list. A null list or null strData skips the
		// search, but the chart item is still removed.
		for (int i = 0; cfg != null && strIdx != null && i < cfg.size(); i++) {
			if (strIdx.equals(cfg.get(i).getName())) {
				cfg.remove(i);
				break;
			}
		}
		// 修改标志
		this.modified = true;
		return true;
	}
	/**
	 * Changes only the group's name; unlike the String constructor, it leaves the config record's
	 * name as it was.
	 */
	public void setName(String n){
		name = n;
	}
}
