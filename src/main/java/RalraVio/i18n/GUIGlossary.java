/*
 * Defines label strings for graphic control properties (background, edge, fill, line and curve
 * style, line ends and joins, and button settings) as public static final constants. Each is built
 * once at class initialization, in declaration order, by passing a key through RM.gs and then
 * through getString, which returns its input unchanged. ButtonSet is the only member that builds
 * text at call time.
 */
package RalraVio.i18n;

import com.zalnovia.toolkits.utils.RM;

/**
 * 图形控件-术语表
 */
public final class GUIGlossary 
{
	//======== Control Property Name =========================================================

	//  Back Style
	public static final String BackType_Desc_Color			= getString(RM.gs("纯色背景"));
	/**
	 * Each background label is its own RM.gs lookup, so editing a key changes only that constant.
	 */
	public static final String BackType_Desc_Gradiant		= getString(RM.gs("渐变背景"));
	public static final String BackType_Desc_Bitmap			= getString(RM.gs("图像背景"));
	public static final String BackType_Desc_None			= getString(RM.gs("无背景"));
	public static final String BackType_Desc_InterColor		= getString(RM.gs("交替色背景"));
	public static final String BackType_Desc_Unknown		= getString(RM.gs("不确定背景"));

	//  Edge style
	public static final String EdgeType_None				= getString(RM.gs("无边缘"));
	public static final String EdgeType_Normal				= getString(RM.gs("标准边缘"));
	public static final String EdgeType_Bump				= getString(RM.gs("凸边缘"));
	public static final String EdgeType_Raised				= getString(RM.gs("凹边缘"));

	//  Fill style
	public static final String FillType_None				= getString(RM.gs("无填充"));
	public static final String FillType_Normal				= getString(RM.gs("普通"));
	public static final String FillType_Vert				= getString(RM.gs("垂直"));
	public static final String FillType_Horz				= getString(RM.gs("水平"));
	public static final String FillType_CenterToLR			= getString(RM.gs("中间向两侧辐射"));
	public static final String FillType_CenterToUD			= getString(RM.gs("中间向上下辐射"));
	/**
	 * Unlike their neighbours, these two take their text from MyResourceManager's constants rather
	 * than an RM.gs key, so initializing this class also initializes MyResourceManager, and any
	 * change to those values shows up here.
	 */
	public static final String FillType_Style				= getString(MyResourceManager.StyleFill);
	public static final String FillType_Map					= getString(MyResourceManager.TextureFill);
	public static final String FillType_Custom				= getString(RM.gs("用户自定义填充"));
	
	//  Line style
	public static final String LineStyle_Solid				= getString(RM.gs("实线"));
	public static final String LineStyle_Dash				= getString(RM.gs("虚线"));
	public static final String LineStyle_Dot				= getString(RM.gs("点状线"));

	//  Curve Style
	public static final String CurveStyle					= getString(RM.gs("曲线风格"));
	/**
	 * Uses the same RM.gs key as LineStyle_Solid, so both constants come from an identical lookup.
	 */
	public static final String CurveStyle_Line				= getString(RM.gs("实线"));
	public static final String CurveStyle_Point				= getString(RM.gs("仅描点"));
	public static final String CurveStyle_Ladder			= getString(RM.gs("阶梯线"));
	public static final String CurveStyle_Zone				= getString(RM.gs("区域"));
	public static final String CurveStyle_Bar				= getString(RM.gs("条形图"));
	
	// Line Output Specific
	public static final String TerminalType					= getString(RM.gs("端点形状"));
	public static final String CAP_BUTT						= getString(RM.gs("平头"));
	public static final String CAP_ROUND					= getString(RM.gs("圆头"));
	public static final String CAP_SQUARE					= getString(RM.gs("方头"));
	public static final String ConnectStyle					= getString(RM.gs("衔接形状"));
	public static final String JOIN_MITER					= getString(RM.gs("扩展外边缘"));
	public static final String JOIN_BEVEL					= getString(RM.gs("直线"));
	public static final String JOIN_ROUND					= getString(RM.gs("圆角"));

	// Button
	public static final String Button_TextFont				= getString(RM.gs("按钮文字字体"));
	public static final String Button_Edge					= getString(RM.gs("按钮边缘"));
	public static final String Button_Mode					= getString(RM.gs("按钮显示模式"));
	public static final String Button_Clipedge				= getString(RM.gs("裁剪文字边缘"));
	public static final String Button_CustomSetting			= getString(RM.gs("用户自定义按钮设置"));
	public static final String Button_Bk					= getString(RM.gs("按钮背景"));
	public static final String Button_ActionMode			= getString(RM.gs("按钮行为模式"));
	
	public static final String Button_Mode_Text				= getString(RM.gs("文字模式"));
	public static final String Button_Mode_Standard			= getString(RM.gs("标准按钮"));
	public static final String Button_Mode_Custom			= getString(RM.gs("用户自定义按钮"));
	
	public static final String Button_ActionMode_Normal		= getString(RM.gs("普通按钮"));
	public static final String Button_ActionMode_Pressed	= getString(RM.gs("下压按钮"));
	public static final String Button_ActionMode_AutoPop	= getString(RM.gs("自动弹起的下压按钮"));
	
	/**
	 * Builds help text on each call: the looked-up prefix followed by st exactly as given, with st
	 * passed through neither RM.gs nor getString; for example ButtonSet(Button_Bk) appends the
	 * already looked-up background label, and a null st appends the text "null" through string
	 * concatenation.
	 */
	public static String ButtonSet(String st)
	{
		return RM.gs("此项用于设定显示在按钮上的") + st;
	}

	/**
	 * Although declared after ButtonSet, these constants are initialized together with the others,
	 * because static field initializers run in textual order regardless of the methods between
	 * them.
	 */
	public static final String ValueList					= getString(RM.gs("数值列"));
	public static final String CurveDataProperty			= getString(RM.gs("曲线数据属性"));
	public static final String SmallCasperType				= getString(RM.gs("小精灵类型"));
	public static final String DriverSmallCasper			= getString(RM.gs("驱动小精灵"));
	public static final String Tuning						= getString(RM.gs("调整器"));
	public static final String HVConstraint					= getString(RM.gs("垂直水平绘制约束"));
	public static final String TwoPointLine					= getString(RM.gs("两点线"));
	
	//=================================================================================
	
	public static String getString(String str) 
	{
		// 只支持单种语言(国文内容), 原样返回
		
		return str;
	}

}
