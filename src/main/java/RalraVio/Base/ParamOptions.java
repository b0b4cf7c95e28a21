/*
 * Supplies fixed choice lists for enumerated properties. The keys array holds property names, and
 * fillOptions appends the IntStr code-and-label entries for one name to a Vector the caller
 * supplies. Labels come from MyResourceManager and GUIGlossary constants, from RM.gs calls on
 * string literals, or from plain literals. keys is built once, when the class initializes, while
 * fillOptions makes its RM.gs calls again on every call. The array and the method are linked only
 * by the strings they share: fillOptions matches with exact String.equals, so a name gets options
 * only if it equals one of the strings a branch tests.
 */
package RalraVio.Base;

import RalraVio.i18n.GUIGlossary;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;

import java.util.Vector;

/**
 * Holds only static members; no instance state exists, and the one shared piece of state is the
 * keys array.
 */
public class ParamOptions {

	/**
	 * Filled once during class initialization, so each RM.gs result stored here stays fixed
	 * afterwards. The array is public and not final, so any code can replace it or overwrite its
	 * slots. The second-to-last entry is a concatenation of three MyResourceManager constants;
	 * fillOptions tests that name with the same concatenation, so the parts must stay in the same
	 * order on both sides. The 对象 / 数据块 entry is the spaced form, which fillOptions also accepts.
	 */
	public static String[] keys = {
			MyResourceManager.LineWidth,
			MyResourceManager.LineStyle,
			GUIGlossary.TerminalType,
			GUIGlossary.ConnectStyle,
			RM.gs("箭头形状"),
			RM.gs("线特殊效果"),
			RM.gs("状态量获取"),
			RM.gs("管脚类型"),
			RM.gs("管脚数据类型"),
			RM.gs("窗口类型"),
			RM.gs("图形缩放比率"),
			RM.gs("实时趋势范围"),
			MyResourceManager.FillStyle,
			RM.gs("按钮显示模式"),
			MyResourceManager.Edge,
			RM.gs("曲线栅格2"),
			RM.gs("端子形状"),
			RM.gs("触发方式"),
			RM.gs("标注精度"),
			MyResourceManager.BitNum,
			RM.gs("动画形状"),
			RM.gs("关键字类型"),
			RM.gs("精灵使用方式"),
			RM.gs("动画类型"),
			RM.gs("填充对象形状"),
			RM.gs("组合模式"),
			RM.gs("填充对象类型"),
			RM.gs("填充方向"),
			RM.gs("X坐标轴单位"),
			RM.gs("时间字段类型"),
			MyResourceManager.ScanCycle,
			RM.gs("单位格式"),
			RM.gs("趋势曲线类型"),
			RM.gs("曲线描点"),
			RM.gs("轴类型"),
			RM.gs("表单风格"),
			MyResourceManager.AlignStyle,
			RM.gs("水平缩放基准"),
			RM.gs("垂直缩放基准"),
			RM.gs("垂直对齐方式"),
			RM.gs("对象 / 数据块"),
			RM.gs("数据集合类型"),
			RM.gs("曲线线型"),
			RM.gs("表格列类型"),
			RM.gs("单元格内容"),
			MyResourceManager.ComProperty_Arc_Mode,
			RM.gs("刻度类型"),
			RM.gs("刻度标注"),
			RM.gs("刻度标注位置"),
			RM.gs("精灵事件模型"),
			RM.gs("曲线栅格"),
			RM.gs("端子矢量"),
			RM.gs("曲线数据类型"),
			RM.gs("实时曲线移动方向"),
			RM.gs("循环动画模式"),
			RM.gs("像素混合模式"),
			RM.gs("按钮行为模式"),
			RM.gs("数值小数位"),
			RM.gs("坐标轴时间单位"),
			RM.gs("图例位置"),
			RM.gs("闪烁类型"),
			MyResourceManager.Topo + MyResourceManager.Type,
			MyResourceManager.LineCasper + MyResourceManager.Topo +MyResourceManager.Type,
			RM.gs("实时曲线数据类型")
	};

	/**
	 * Tests propName against each branch in turn, and the first equal name wins. That branch's
	 * entries are appended in the order written and the method returns true; otherwise nothing is
	 * added. Entries are appended without touching what the list already holds, so calling twice
	 * with one list gives each option twice. A null propName throws NullPointerException at the
	 * first equals. A null optionList throws only once a branch matches. The raw Vector gets no
	 * element-type check at compile time.
	 */
	public static boolean fillOptions(String propName, Vector optionList) {
		if (propName.equals(MyResourceManager.LineWidth)) {
			// Offers codes 0 through 39, forty entries, each labelled with its own number; code 12
			// shows as "12". No width of 40 or more is offered.
			for (int i = 0; i < 40; i++) {
				optionList.addElement(new IntStr(i, String.valueOf(i)));
			}
			return true;
		} else if (propName.equals(MyResourceManager.LineStyle)) {
			// Codes 0, 1 and 2 in order, so here list position equals code.
			optionList.addElement(new IntStr(0, GUIGlossary.LineStyle_Solid));
			optionList.addElement(new IntStr(1, GUIGlossary.LineStyle_Dash));
			optionList.addElement(new IntStr(2, GUIGlossary.LineStyle_Dot));
			return true;
		}else if (propName.equals(GUIGlossary.TerminalType)) {
			optionList.addElement(new IntStr(0, GUIGlossary.CAP_BUTT));
			optionList.addElement(new IntStr(1, GUIGlossary.CAP_ROUND));
			optionList.addElement(new IntStr(2, GUIGlossary.CAP_SQUARE));
			return true;
		}else if (propName.equals(GUIGlossary.ConnectStyle)) {
			// Codes are added as 0, 2, 1, so the second entry carries code 2. A selection must be
			// mapped back through its code, not its list index.
			optionList.addElement(new IntStr(0, GUIGlossary.JOIN_MITER));
			optionList.addElement(new IntStr(2, GUIGlossary.JOIN_BEVEL));
			optionList.addElement(new IntStr(1, GUIGlossary.JOIN_ROUND));
			return true;
		} else if (propName.equals(RM.gs("首端箭头形状"))
				|| propName.equals(RM.gs("末端箭头形状"))
				|| propName.equals(RM.gs("箭头形状"))) {
			// Three property names share this one list, so a code means the same arrow at either
			// end. Code 3 is skipped: the codes run 0, 1, 2, 4.
			optionList.addElement(new IntStr(0, RM.gs("无箭头")));
			optionList.addElement(new IntStr(1, RM.gs("箭头式样1")));
			optionList.addElement(new IntStr(2, RM.gs("箭头式样2")));
			optionList.addElement(new IntStr(4, RM.gs("内箭头式样1")));
			return true;
		} else if (propName.equals(RM.gs("线特殊效果"))) {

			optionList.addElement(new IntStr(0, RM.gs("普通线")));
			optionList.addElement(new IntStr(1, RM.gs("立体")));
			return true;
		}else if (propName.equals(MyResourceManager.LineCasper + MyResourceManager.Topo + MyResourceManager.Type)) {
			optionList.addElement(new IntStr(0, RM.gs("总线型")));
			optionList.addElement(new IntStr(1, RM.gs("端点型")));
			return true;
		} else if (propName.equals(RM.gs("图形缩放比率"))) {

			// Each code equals the percentage in its label, e.g. 75 for "75%". Entries are listed
			// from largest to smallest.
			optionList.addElement(new IntStr(100, "100%"));
			optionList.addElement(new IntStr(75, "75%"));
			optionList.addElement(new IntStr(50, "50%"));
			return true;
		} else if (propName.equals(RM.gs("实时趋势范围"))) {

			// Each code is 600 times the span in minutes. For example, 2min gives 1200, 1h gives
			// 60 × 600 = 36000, and 1d gives 1440 × 600 = 864000. The codes rise in listed order.
			optionList.addElement(new IntStr(600, "1min"));
			optionList.addElement(new IntStr(1200, "2min"));
			optionList.addElement(new IntStr(3000, "5min"));
			optionList.addElement(new IntStr(6000, "10min"));
			optionList.addElement(new IntStr(9000, "15min"));
			optionList.addElement(new IntStr(18000, "30min"));
			optionList.addElement(new IntStr(36000, "1h"));
			optionList.addElement(new IntStr(72000, "2h"));
			optionList.addElement(new IntStr(144000, "4h"));
			optionList.addElement(new IntStr(288000, "8h"));
			optionList.addElement(new IntStr(864000, "1d"));
			optionList.addElement(new IntStr(1728000, "2d"));

			return true;
		} else if (propName.equals(MyResourceManager.FillStyle)) {
			// Codes 6, 7 and 10 through 16 are not offered, and code 9 comes before 8. List index
			// and code therefore drift apart from the seventh entry on: index 6 holds 9, index 7
			// holds 8 and index 8 holds 17.
			optionList.addElement(new IntStr(0, GUIGlossary.FillType_None));
			optionList.addElement(new IntStr(1, GUIGlossary.FillType_Normal));
			optionList.addElement(new IntStr(2, GUIGlossary.FillType_Vert));
			optionList.addElement(new IntStr(3, GUIGlossary.FillType_Horz));
			optionList.addElement(new IntStr(4, GUIGlossary.FillType_CenterToLR));
			optionList.addElement(new IntStr(5, GUIGlossary.FillType_CenterToUD));
			optionList.addElement(new IntStr(9, GUIGlossary.FillType_Style));
			optionList.addElement(new IntStr(8, GUIGlossary.FillType_Map));
			optionList.addElement(new IntStr(17, GUIGlossary.FillType_Custom));

			return true;
		} else if (propName.equals(GUIGlossary.Button_Mode)) {
			// Only codes 0, 1 and 6 are offered; codes 2 to 5 have no entry.
			optionList.addElement(new IntStr(0, GUIGlossary.Button_Mode_Text));
			optionList.addElement(new IntStr(1, GUIGlossary.Button_Mode_Standard));
			optionList.addElement(new IntStr(6, GUIGlossary.Button_Mode_Custom));
			return true;
		} else if (propName.equals(MyResourceManager.Edge)) {
			optionList.addElement(new IntStr(0, GUIGlossary.EdgeType_None));
			optionList.addElement(new IntStr(1, GUIGlossary.EdgeType_Normal));
			optionList.addElement(new IntStr(2, GUIGlossary.EdgeType_Bump));
			optionList.addElement(new IntStr(3, GUIGlossary.EdgeType_Raised));
			return true;
		} else if (propName.equals(RM.gs("端子形状"))) {
			optionList.addElement(new IntStr(0, RM.gs("圆形")));
			optionList.addElement(new IntStr(1, RM.gs("矩形")));
			return true;
		} else if (propName.equals(RM.gs("触发方式"))) {
			optionList.addElement(new IntStr(0, RM.gs("变零触发")));
			optionList.addElement(new IntStr(1, RM.gs("变一触发")));
			return true;
		} else if (propName.equals(RM.gs("标注精度"))
				|| propName.equals(MyResourceManager.BitNum)
				|| propName.equals(RM.gs("数值小数位"))) {
			// Three property names share codes 0 through 6, so any of them stores the same number
			// for the same choice.
			optionList.addElement(new IntStr(0, RM.gs("无小数点")));
			optionList.addElement(new IntStr(1, RM.gs("小数点后1位")));
			optionList.addElement(new IntStr(2, RM.gs("小数点后2位")));
			optionList.addElement(new IntStr(3, RM.gs("小数点后3位")));
			optionList.addElement(new IntStr(4, RM.gs("小数点后4位")));
			optionList.addElement(new IntStr(5, RM.gs("小数点后5位")));
			optionList.addElement(new IntStr(6, RM.gs("小数点后6位")));
			return true;
		}else if (propName.equals(RM.gs("动画形状"))) {
			optionList.addElement(new IntStr(0, RM.gs("矩形")));
			optionList.addElement(new IntStr(1, RM.gs("圆形")));
			optionList.addElement(new IntStr(2, RM.gs("星形")));

			return true;
		} else if (propName.equals(RM.gs("动画类型"))) {
			// Code 5 takes its label from a MyResourceManager constant; the other six labels come
			// from RM.gs calls.
			optionList.addElement(new IntStr(0, RM.gs("滚动圆盘")));
			optionList.addElement(new IntStr(1, RM.gs("数字变换")));
			optionList.addElement(new IntStr(2, RM.gs("转动圆环")));
			optionList.addElement(new IntStr(3, RM.gs("流动")));
			optionList.addElement(new IntStr(4, RM.gs("时钟")));
			optionList.addElement(new IntStr(5, MyResourceManager.ComProperty_AniGif_File));
			optionList.addElement(new IntStr(6, RM.gs("闪烁标记")));

			return true;
		} else if (propName.equals(RM.gs("填充对象形状"))) {
			// The label key 矩形 has code 1 here but code 0 in the 动画形状 list above, so a code is
			// only meaningful within its own property.
			optionList.addElement(new IntStr(1, RM.gs("矩形")));
			optionList.addElement(new IntStr(2, RM.gs("圆形")));
			optionList.addElement(new IntStr(3, RM.gs("自定义形状")));
			optionList.addElement(new IntStr(4, RM.gs("自定义形状")));
			return true;
		} else if (propName.equals(RM.gs("组合模式"))) {
			optionList.addElement(new IntStr(0, RM.gs("不组合")));
			optionList.addElement(new IntStr(1, RM.gs("组合")));
			optionList.addElement(new IntStr(2, RM.gs("相减")));
			optionList.addElement(new IntStr(3, RM.gs("交集")));
			optionList.addElement(new IntStr(4, RM.gs("并集")));
			return true;

		} else if (propName.equals(RM.gs("填充对象类型"))) {
			optionList.addElement(new IntStr(1, RM.gs("纯色")));
			optionList.addElement(new IntStr(2, RM.gs("水平渐变")));
			optionList.addElement(new IntStr(3, RM.gs("垂直渐变")));
			return true;
		} else if (propName.equals(RM.gs("填充方向"))) {
			// Eight codes, 1 through 8, in listed order; 0 is not offered.
			optionList.addElement(new IntStr(1, RM.gs("向左填充")));
			optionList.addElement(new IntStr(2, RM.gs("向右填充")));
			optionList.addElement(new IntStr(3, RM.gs("向上填充")));
			optionList.addElement(new IntStr(4, RM.gs("向下填充")));
			optionList.addElement(new IntStr(5, RM.gs("自动向上")));
			optionList.addElement(new IntStr(6, RM.gs("自动向右")));
			optionList.addElement(new IntStr(7, RM.gs("水平双向")));
			optionList.addElement(new IntStr(8, RM.gs("垂直双向")));
			return true;
		} else if (propName.equals(RM.gs("X坐标轴单位"))) {
			// Codes run 1 through 10 in listed order. Every label after the first is a plain
			// literal, not passed through RM.gs.
			optionList.addElement(new IntStr(1, RM.gs("基本定义")));
			optionList.addElement(new IntStr(2, "ms"));
			optionList.addElement(new IntStr(3, "s"));
			optionList.addElement(new IntStr(4, "minute"));
			optionList.addElement(new IntStr(5, "minute"));
			optionList.addElement(new IntStr(6, "hour"));
			optionList.addElement(new IntStr(7, "day"));
			optionList.addElement(new IntStr(8, "week"));
			optionList.addElement(new IntStr(9, "month"));
			optionList.addElement(new IntStr(10, "year"));

			return true;
		} else if (propName.equals(MyResourceManager.ScanCycle)) {
			// Each code is the period in milliseconds that its label shows, e.g. 2000 for "2s" and
			// 60000 for "1 minute". The periods run from 100 ms up to 1800000 ms, which is 30
			// minutes. Code 0 is added last, so the smallest code is the final entry.
			optionList.addElement(new IntStr(100, "100ms"));
			optionList.addElement(new IntStr(200, "200ms"));
			optionList.addElement(new IntStr(500, "500ms"));
			optionList.addElement(new IntStr(700, "700ms"));
			optionList.addElement(new IntStr(1000, "1s"));
			optionList.addElement(new IntStr(2000, "2s"));
			optionList.addElement(new IntStr(3000, "3s"));
			optionList.addElement(new IntStr(4000, "4s"));
			optionList.addElement(new IntStr(5000, "5s"));
			optionList.addElement(new IntStr(6000, "6s"));
			optionList.addElement(new IntStr(7000, "7s"));
			optionList.addElement(new IntStr(8000, "8s"));
			optionList.addElement(new IntStr(9000, "9s"));
			optionList.addElement(new IntStr(10000, "10s"));
			optionList.addElement(new IntStr(15000, "15s"));
			optionList.addElement(new IntStr(30000, "30s"));
			optionList.addElement(new IntStr(60000, "1 minute"));
			optionList.addElement(new IntStr(120000, "2 minutes"));
			optionList.addElement(new IntStr(600000, "10 minutes"));
			optionList.addElement(new IntStr(1800000, "30 minutes"));
			optionList.addElement(new IntStr(0, RM.gs("仅开始时扫描一次")));
			return true;
		} else if (propName.equals(RM.gs("单位格式"))) {
			optionList.addElement(new IntStr(1, RM.gs("基础定义")));
			// Each of these labels is built anew on every call by joining a bracket, an RM.gs
			// result and a fixed pattern text.
			optionList.addElement(new IntStr(2, "[" + RM.gs("短时间") + "]00:00"));
			optionList.addElement(new IntStr(3, "[" + RM.gs("长时间") + "]00:00:00-0000"));
			optionList.addElement(new IntStr(4, "[" + RM.gs("日期") + "]0000-00-00"));
			optionList.addElement(new IntStr(5, "[hour]"));
			return true;
		} else if (propName.equals(RM.gs("趋势曲线类型"))) {
			optionList.addElement(new IntStr(0, RM.gs("实时曲线")));
			optionList.addElement(new IntStr(1, RM.gs("历史曲线")));
			optionList.addElement(new IntStr(2, RM.gs("计划曲线/预测曲线")));
			return true;
		} else if (propName.equals(RM.gs("曲线描点"))) {
			optionList.addElement(new IntStr(0, RM.gs("不描数据点")));
			optionList.addElement(new IntStr(1, RM.gs("圆形数据点")));
			optionList.addElement(new IntStr(2, RM.gs("矩形数据点")));
			return true;
		} else if (propName.equals(RM.gs("轴类型"))) {
			// Code 0 is labelled with a MyResourceManager constant, while code 1 uses an RM.gs
			// call.
			optionList.addElement(new IntStr(0, MyResourceManager.Analog));
			optionList.addElement(new IntStr(1, RM.gs("开关量")));
			return true;
		} else if (propName.equals(RM.gs("表单风格"))) {
			optionList.addElement(new IntStr(0, RM.gs("普通风格")));
			optionList.addElement(new IntStr(1, RM.gs("Web风格")));
			optionList.addElement(new IntStr(2, RM.gs("简单风格")));
			optionList.addElement(new IntStr(3, RM.gs("简单风格2")));
			return true;
		} else if (propName.equals(MyResourceManager.AlignStyle)) {
			// Code 2 is listed between 0 and 1, so the second entry stores 2 and the third stores
			// 1.
			optionList.addElement(new IntStr(0, RM.gs("左对齐")));
			optionList.addElement(new IntStr(2, RM.gs("中间对齐")));
			optionList.addElement(new IntStr(1, RM.gs("右对齐")));
			return true;
		} else if (propName.equals(RM.gs("水平缩放基准"))) {
			// The horizontal and vertical scaling bases both use codes 0, 1 and 2 in listed order.
			// Both give code 1 the same label key, 中间基准.
			optionList.addElement(new IntStr(0, RM.gs("左边基准")));
			optionList.addElement(new IntStr(1, RM.gs("中间基准")));
			optionList.addElement(new IntStr(2, RM.gs("右边基准")));
			return true;
		} else if (propName.equals(RM.gs("垂直缩放基准"))) {
			optionList.addElement(new IntStr(0, RM.gs("顶端基准")));
			optionList.addElement(new IntStr(1, RM.gs("中间基准")));
			optionList.addElement(new IntStr(2, RM.gs("底端基准")));
			return true;
		} else if (propName.equals(RM.gs("垂直对齐方式"))) {
			optionList.addElement(new IntStr(0, RM.gs("上对齐")));
			optionList.addElement(new IntStr(1, RM.gs("垂直中间对齐")));
			optionList.addElement(new IntStr(2, RM.gs("下对齐")));
			return true;
		} else if (propName.equals(RM.gs("对象/数据块")) || propName.equals(RM.gs("对象 / 数据块"))) {
			optionList.addElement(new IntStr(0, RM.gs("绑定对象")));
			optionList.addElement(new IntStr(1, RM.gs("绑定数据块")));
			return true;
		} else if (propName.equals(RM.gs("数据集合类型"))) {
			optionList.addElement(new IntStr(0, RM.gs("全部数据")));
			optionList.addElement(new IntStr(1, RM.gs("部分数据")));
			return true;
		} else if (propName.equals(RM.gs("表格列类型"))) {
			optionList.addElement(new IntStr(0, RM.gs("属性列")));
			optionList.addElement(new IntStr(1, RM.gs("计算列")));
			return true;
		} else if (propName.equals(RM.gs("单元格内容"))) {
			// Code 0 takes a MyResourceManager constant as its label; codes 1 and 2 use RM.gs
			// calls.
			optionList.addElement(new IntStr(0, MyResourceManager.TEXT));
			optionList.addElement(new IntStr(1, RM.gs("图标")));
			optionList.addElement(new IntStr(2, RM.gs("动态标记")));
			return true;
		} else if (propName.equals(MyResourceManager.ComProperty_Arc_Mode)) {
			optionList.addElement(new IntStr(0, RM.gs("开弧")));
			optionList.addElement(new IntStr(1, RM.gs("弦")));
			optionList.addElement(new IntStr(2, RM.gs("饼图")));
			return true;
		} else if (propName.equals(RM.gs("刻度类型"))) {
			// Codes start at 1 here, and 0 is not offered.
			optionList.addElement(new IntStr(1, RM.gs("水平向上")));
			optionList.addElement(new IntStr(2, RM.gs("水平向下")));
			optionList.addElement(new IntStr(3, RM.gs("垂直向左")));
			optionList.addElement(new IntStr(4, RM.gs("垂直向右")));
			optionList.addElement(new IntStr(5, RM.gs("水平双向")));
			optionList.addElement(new IntStr(6, RM.gs("垂直双向")));
			optionList.addElement(new IntStr(7, RM.gs("圆形内侧")));
			optionList.addElement(new IntStr(8, RM.gs("圆形外侧")));
			optionList.addElement(new IntStr(9, RM.gs("圆形双向")));
			return true;
		} else if (propName.equals(RM.gs("刻度标注"))) {
			optionList.addElement(new IntStr(0, RM.gs("无标注")));
			optionList.addElement(new IntStr(1, RM.gs("从左向右")));
			optionList.addElement(new IntStr(2, RM.gs("从右向左")));
			optionList.addElement(new IntStr(3, RM.gs("从上向下")));
			optionList.addElement(new IntStr(4, RM.gs("从下向上")));
			optionList.addElement(new IntStr(5, RM.gs("顺时针")));
			optionList.addElement(new IntStr(6, RM.gs("逆时针")));
			return true;
		} else if (propName.equals(RM.gs("刻度标注位置"))) {
			optionList.addElement(new IntStr(0, RM.gs("标注在上方")));
			optionList.addElement(new IntStr(1, RM.gs("标注在下方")));
			optionList.addElement(new IntStr(2, RM.gs("标注在左方")));
			optionList.addElement(new IntStr(3, RM.gs("标注在右方")));
			optionList.addElement(new IntStr(4, RM.gs("标注在内侧")));
			optionList.addElement(new IntStr(5, RM.gs("标注在外侧")));
			return true;
		} else if (propName.equals(RM.gs("曲线栅格"))) {
			optionList.addElement(new IntStr(0, RM.gs("不绘制")));
			optionList.addElement(new IntStr(1, RM.gs("横线栅格")));
			optionList.addElement(new IntStr(2, RM.gs("竖线栅格")));
			optionList.addElement(new IntStr(3, RM.gs("横竖栅格")));
			return true;
		} else if (propName.equals(RM.gs("曲线栅格2"))) {
			// A subset of the 曲线栅格 list above. Its two entries keep the same codes, 0 and 2, so a
			// value stored under one property reads the same under the other. Codes 1 and 3 are
			// not offered here.
			optionList.addElement(new IntStr(0, RM.gs("不绘制")));
			optionList.addElement(new IntStr(2, RM.gs("竖线栅格")));
			return true;
		} else if (propName.equals(RM.gs("端子矢量"))) {
			optionList.addElement(new IntStr(0, RM.gs("向左")));
			optionList.addElement(new IntStr(1, RM.gs("向上")));
			optionList.addElement(new IntStr(2, RM.gs("向右")));
			optionList.addElement(new IntStr(3, RM.gs("向下")));
			return true;
		} else if (propName.equals(RM.gs("曲线数据类型"))) {
			optionList.addElement(new IntStr(0, RM.gs("数据点")));
			optionList.addElement(new IntStr(1, MyResourceManager.Expr));
			return true;
		} else if (propName.equals(RM.gs("Y坐标轴约束"))) {
			// Y坐标轴约束 is not in keys, so this branch is reached only when a caller passes that name
			// directly.
			optionList.addElement(new IntStr(0, RM.gs("跟随曲线设置")));
			optionList.addElement(new IntStr(1, RM.gs("设定自己的数值区间")));
			optionList.addElement(new IntStr(2, RM.gs("自适应")));
			return true;
		} else if (propName.equals(RM.gs("实时曲线移动方向"))) {
			optionList.addElement(new IntStr(0, RM.gs("从右到左")));
			optionList.addElement(new IntStr(1, RM.gs("从左到右")));
			return true;
		} else if (propName.equals(RM.gs("坐标轴时间单位"))) {
			// Only codes 0, 1, 2 and 6 are offered, with fixed labels that are not passed through
			// RM.gs.
			optionList.addElement(new IntStr(0, "minute"));
			optionList.addElement(new IntStr(1, "s"));
			optionList.addElement(new IntStr(2, "100ms"));
			optionList.addElement(new IntStr(6, "ms"));
			return true;
		} else if (propName.equals(RM.gs("图例位置"))) {
			optionList.addElement(new IntStr(1, RM.gs("右侧")));
			optionList.addElement(new IntStr(2, RM.gs("底端")));
			return true;
		} else if (propName.equals(RM.gs("闪烁类型"))) {
			optionList.addElement(new IntStr(0, RM.gs("或隐或显")));
			optionList.addElement(new IntStr(1, RM.gs("颜色变换")));
			return true;
		}  else if (propName.equals(MyResourceManager.WindowType)) {
			// Vector.add appends just as addElement does, so this branch and the later ones that
			// use add fill the list the same way.
			optionList.add(new IntStr(1, MyResourceManager.OverlapWindow));
			optionList.add(new IntStr(2, MyResourceManager.PoppedWindow));
			return true;
		}else if (propName.equals(RM.gs("实时曲线数据类型"))) {
			optionList.add(new IntStr(1, RM.gs("实时数据")));
			optionList.add(new IntStr(2, RM.gs("厚度数据")));
			optionList.add(new IntStr(3, RM.gs("动态数据")));
			return true;

		}else if (propName.equals(RM.gs("循环动画模式"))) {
			optionList.add(new IntStr(0, RM.gs("顺序循环")));
			optionList.add(new IntStr(1, RM.gs("无序循环")));
			optionList.add(new IntStr(2, RM.gs("用户指定顺序循环")));
			return true;

		}else if (propName.equals(RM.gs("关键字类型"))) {
			optionList.add(new IntStr(1, RM.gs("数字ID")));
			optionList.add(new IntStr(2, RM.gs("字符串ID")));
			return true;
		}else if (propName.equals(RM.gs("状态量获取"))) {
			// Code 1 is labelled with a MyResourceManager constant; codes 0 and 2 use RM.gs calls.
			optionList.add(new IntStr(0, RM.gs("采集模型")));
			optionList.add(new IntStr(1, MyResourceManager.Variant));
			optionList.add(new IntStr(2, RM.gs("外部接口")));
			return true;
		}else if (propName.equals(RM.gs("时间字段类型"))) {
			// Both labels are fixed literals: code 0 for LONG and code 1 for DATE/DATETIME.
			optionList.add(new IntStr(0, "LONG"));
			optionList.add(new IntStr(1, "DATE/DATETIME"));
			return true;
		}else if (propName.equals(RM.gs("管脚类型"))) {
			// Codes start at 1, and both labels come from MyResourceManager constants.
			optionList.add(new IntStr(1, MyResourceManager.Input));
			optionList.add(new IntStr(2, MyResourceManager.Output));
			return true;
		}else if (propName.equals(RM.gs("管脚数据类型"))) {
			// Added in the order 2, 1, 3, 5, so the first entry stores 2; code 4 is not offered.
			optionList.add(new IntStr(2, RM.gs("浮点")));
			optionList.add(new IntStr(1, RM.gs("整数")));
			optionList.add(new IntStr(3, RM.gs("双精度")));
			optionList.add(new IntStr(5, RM.gs("布尔量")));
			return true;

		}else if (propName.equals(RM.gs("精灵事件模型"))) {
			optionList.add(new IntStr(0, RM.gs("子元件事件模型")));
			optionList.add(new IntStr(1, RM.gs("精灵统一事件模型")));
			// Codes 0, 1 and 3 are offered; code 2 has no entry.
			optionList.add(new IntStr(3, RM.gs("实例事件模型")));
			return true;

		}else if (propName.equals(RM.gs("精灵使用方式"))) {
			optionList.add(new IntStr(0, RM.gs("传统精灵")));
			optionList.add(new IntStr(1, RM.gs("做为虚对象")));
			optionList.add(new IntStr(2, RM.gs("做为对象")));
			return true;

		}else if (propName.equals(GUIGlossary.Button_ActionMode)) {
			// Codes 0, 1 and 2 in order, all labelled from GUIGlossary constants.
			optionList.add(new IntStr(0, GUIGlossary.Button_ActionMode_Normal));
			optionList.add(new IntStr(1,  GUIGlossary.Button_ActionMode_Pressed));
			optionList.add(new IntStr(2,  GUIGlossary.Button_ActionMode_AutoPop));
			return true;

		} else if(propName.equals(RM.gs("像素混合模式"))){
			// Thirteen entries, codes 0 through 12 in listed order. Each label is a fixed
			// uppercase literal that is not passed through RM.gs.
			optionList.add(new IntStr(0, "NONE"));
			optionList.add(new IntStr(1, "CLEAR"));
			optionList.add(new IntStr(2, "SRC"));
			optionList.add(new IntStr(3, "SRC_OVER"));
			optionList.add(new IntStr(4, "DST_OVER"));
			optionList.add(new IntStr(5, "SRC_IN"));
			optionList.add(new IntStr(6, "DST_IN"));
			optionList.add(new IntStr(7, "SRC_OUT"));
			optionList.add(new IntStr(8, "DST_OUT"));
			optionList.add(new IntStr(9, "DST"));
			optionList.add(new IntStr(10, "SRC_ATOP"));
			optionList.add(new IntStr(11, "DST_ATOP"));
			optionList.add(new IntStr(12, "XOR"));

			return true;
			}
		// Reached for any name without a branch.
		return false;
	}

	/**
	 * Returns the keys array itself, not a copy. A caller that writes into it changes what every
	 * later caller, and any direct reader of keys, sees.
	 */
	public static String[] getKeys() {
		return keys;
	}

}
