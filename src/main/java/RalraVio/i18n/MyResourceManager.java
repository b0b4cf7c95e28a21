/*
 * Holds the interface's display texts as public static final strings, plus a few helpers that join
 * such texts together. Each constant is built once, in declaration order, when the class is first
 * initialized: its source key goes through RM.gs and then through getString, which returns its
 * argument unchanged. A constant's value is therefore whatever RM.gs returned at that moment, and
 * it never changes afterwards. The helpers either put one of the two stored prefix constants in
 * front of their argument, or join their argument to an RM.gs result computed fresh on each call.
 * There is no mutable state, and no call order is needed beyond Java's own class initialization.
 */
package RalraVio.i18n;

import com.zalnovia.toolkits.utils.RM;

/**
 * 存放界面使用的多语言文本资源
 */
public final class MyResourceManager {

    /**
     * 公共场景下通用的多语言资源
     */
    public final static String Suffix1 = getString(RM.gs("此项用于设定"));
    /**
     * Suffix1 and Suffix2 are prefixes that go in front of other text, not labels of their own;
     * only addSuffix1 and addSuffix2 read them. Those methods can only run once initialization is
     * finished, so moving these declarations would not change what the helpers return.
     */
    public final static String Suffix2 = getString(RM.gs("此项用于设定显示对象的"));

    /**
     * Every initializer in this class runs inside the static initializer. If any RM.gs call throws
     * here, Java raises ExceptionInInitializerError on first access, and each later access to the
     * class fails with NoClassDefFoundError. One bad key therefore takes down every constant, not
     * just its own.
     */
    public final static String None = getString(RM.gs("未选择"));
    public final static String NotAssign = getString(RM.gs("未指定"));
    public final static String NotConfig = getString(RM.gs("未配置"));
    public final static String NoneOp = getString(RM.gs("无操作"));

    /**
     * All constants from here on follow the same pattern of getString(RM.gs(key)). Because the
     * fields are final statics, a text chosen by RM.gs at class load stays fixed even if RM.gs
     * would answer differently later. Only the helper methods at the end ask RM.gs again on each
     * call.
     */
    public final static String MyObject = getString(RM.gs("对象"));
    public final static String AppConfig = getString(RM.gs("应用配置"));
    public final static String AppType = getString(RM.gs("应用类型"));
    public final static String Expr = getString(RM.gs("表达式"));
    public final static String Variant = getString(RM.gs("变量"));
    public final static String Script = getString(RM.gs("脚本"));
    public final static String ScriptDriver = getString(RM.gs("脚本驱动"));
    public final static String Analog = getString(RM.gs("模拟量"));
    public final static String Digit = getString(RM.gs("数字量"));
    public final static String MultiAnalog = getString(RM.gs("多模拟量"));
    public final static String MultiDigit = getString(RM.gs("多数字量"));
    public final static String DigitCollection = getString(RM.gs("数字量集合"));
    public final static String MyFile = getString(RM.gs("文件"));
    public final static String ImageFile = getString(RM.gs("图形文件"));
    public final static String IntEnum = getString(RM.gs("整数区间"));
    public final static String ColorRange = getString(RM.gs("颜色区间"));
    public final static String FloatRange = getString(RM.gs("浮点数区间"));
    public final static String EnumDef = getString(RM.gs("枚举定义"));
    public final static String BitNum = getString(RM.gs("小数位数"));
    public final static String AlignStyle = getString(RM.gs("对齐方式"));

    public final static String DbRecord = getString(RM.gs("数据库记录"));
    public final static String Path = getString(RM.gs("路径"));
    public final static String Filter = getString(RM.gs("滤镜"));
    /**
     * The key of the Setting field is the same one that SettingOf and Setting(String) pass to
     * RM.gs on every call. The field keeps the class-load result, while the methods can reflect a
     * later RM.gs answer.
     */
    public final static String Setting = getString(RM.gs("设置"));
    public final static String Appearance = getString(RM.gs("外观"));
    public final static String WindowVariant = getString(RM.gs("窗口变量"));
    public final static String ImageList = getString(RM.gs("图片列表"));
    public final static String NameProperty = getString(RM.gs("名称属性"));
    public final static String Mark = getString(RM.gs("标记"));
    public final static String KeyWord = getString(RM.gs("关键字"));
    public final static String ReadOnly = getString(RM.gs("只读"));
    public final static String AutoIncrease = getString(RM.gs("自动增长"));

    public final static String DataSource = getString(RM.gs("数据源"));
    public final static String EventProcess = getString(RM.gs("事件响应过程"));
    public final static String DataConfig = getString(RM.gs("数据配置"));

    public final static String Order = getString(RM.gs("序号"));
    public final static String Index = getString(RM.gs("索引"));
    public final static String Value = getString(RM.gs("值"));
    public final static String Time = getString(RM.gs("时间"));
    public final static String ObjectConstraint = getString(RM.gs("对象约束"));
    public final static String MultiLine = getString(RM.gs("多行"));
    public final static String ScanCycle = getString(RM.gs("扫描周期"));

    public final static String Component = getString(RM.gs("元件"));
    public final static String Driver = getString(RM.gs("驱动"));
    public final static String Event = getString(RM.gs("事件"));
    public final static String Rule = getString(RM.gs("角色"));
    public final static String Operator = getString(RM.gs("运算符"));
    public final static String Error = getString(RM.gs("错误"));

    public final static String Name = getString(RM.gs("名称"));
    public final static String Type = getString(RM.gs("类型"));
    public final static String Desc = getString(RM.gs("描述"));

    public final static String Topo = getString(RM.gs("拓扑"));
    public final static String Casper = getString(RM.gs("精灵"));
    public final static String Freq = getString(RM.gs("频率"));
    public final static String Amplitude = getString(RM.gs("幅值"));

    public final static String Active = getString(RM.gs("活动"));
    public final static String Layer = getString(RM.gs("图层"));
    public final static String Dynamic = getString(RM.gs("动态"));
    public final static String Information = getString(RM.gs("信息"));

    public final static String Manager = getString(RM.gs("管理器"));
    public final static String Define = getString(RM.gs("定义"));
    public final static String Defined = getString(RM.gs("已定义"));
    public final static String UnDefined = getString(RM.gs("未定义"));

    public final static String Flag = getString(RM.gs("标志"));
    public final static String DBDataSet = getString(RM.gs("数据集"));
    public final static String CollectionSet = getString(RM.gs("选择集"));
    public final static String Legend = getString(RM.gs("图例"));
    public final static String XAxis = getString(RM.gs("X坐标轴"));
    public final static String YAxis = getString(RM.gs("Y坐标轴"));

    /**
     * New, Add and AddTo are three separate constants with three distinct keys. Code should pick
     * the one whose key text it needs, since they are not interchangeable values.
     */
    public final static String New = getString(RM.gs("新建"));
    public final static String Add = getString(RM.gs("增加"));
    public final static String AddTo = getString(RM.gs("添加"));
    public final static String Del = getString(RM.gs("删除"));
    public final static String Open = getString(RM.gs("打开"));
    /**
     * CopyTo's key ends in an ellipsis and Copy's key further down does not. They are two
     * different keys, so the two constants need not be equal strings.
     */
    public final static String CopyTo = getString(RM.gs("复制..."));
    public final static String OK = getString(RM.gs("确定"));
    public final static String Clear = getString(RM.gs("清除"));
    public final static String MoveUp = getString(RM.gs("上移"));
    public final static String MoveDown = getString(RM.gs("下移"));
    public final static String Cancel = getString(RM.gs("取消"));
    public final static String Quit = getString(RM.gs("退出"));
    public final static String ClearConfig = getString(RM.gs("清除配置"));

    public final static String Import = getString(RM.gs("导入"));
    public final static String Export = getString(RM.gs("导出"));
    public final static String Sync = getString(RM.gs("同步"));
    public final static String Save = getString(RM.gs("保存"));
    public final static String Copy = getString(RM.gs("复制"));
    public final static String Cut = getString(RM.gs("剪切"));
    public final static String Paste = getString(RM.gs("粘贴"));
    public final static String Close = getString(RM.gs("关闭"));

    public final static String Input = getString(RM.gs("输入"));
    public final static String Output = getString(RM.gs("输出"));

    public final static String AnalogOf = getString(RM.gs("模拟"));
    public final static String DigitOf = getString(RM.gs("数字"));

    public final static String Print = getString(RM.gs("打印"));
    public final static String Rename = getString(RM.gs("改名"));

    public final static String WindowType = getString(RM.gs("窗口类型"));
    public final static String OverlapWindow = getString(RM.gs("覆盖式窗口"));
    public final static String PoppedWindow = getString(RM.gs("弹出式窗口"));
    public final static String RunProgramme = getString(RM.gs("运行程序"));
    public final static String SelectGraph = getString(RM.gs("选择图形"));
    public final static String SelectCasper = getString(RM.gs("选择精灵"));
    public final static String PopWindow = getString(RM.gs("弹出窗口"));
    public final static String ConfigMark = getString(RM.gs("配置标注"));

    public final static String ConfigPanel = getString(RM.gs("配置画面式面板"));
    public final static String ConfigAppEvent = getString(RM.gs("应用事件配置"));
    public final static String BindData = getString(RM.gs("绑定数据"));
    public final static String Annotate = getString(RM.gs("标注"));
    public final static String AnnotateSchema = getString(RM.gs("标注方案"));
    public final static String ConfigTo = getString(RM.gs("配置到"));

    public final static String TEXT = getString(RM.gs("文本"));
    public final static String WORD = getString(RM.gs("文字"));

    public final static String LineWidth = getString(RM.gs("线宽"));
    public final static String LineStyle = getString(RM.gs("线型"));
    public final static String FillStyle = getString(RM.gs("填充类型"));
    public final static String TRANSPARENTRATE = getString(RM.gs("透明度"));
    public final static String StyleFill = getString(RM.gs("样式填充"));
    public final static String TextureFill = getString(RM.gs("贴图"));
    public final static String GradiantColor = getString(RM.gs("渐变色"));
    public final static String CustomGradiant = getString(RM.gs("自定义渐变"));
    public final static String LineColor = getString(RM.gs("线色"));
    public final static String FillColor = getString(RM.gs("填充色"));
    public final static String TextColor = getString(RM.gs("文字颜色"));
    public final static String TextFont = getString(RM.gs("文字字体"));
    //按钮颜色
    public final static String ButtonTextColor = MyResourceManager.getString(RM.gs("按钮文字颜色"));
    /**
     * The call is qualified with the class name, but it is the same static getString used
     * everywhere else, so the result matches the unqualified form.
     */
    public final static String ButtonText = MyResourceManager.getString(RM.gs("按钮文字"));
    public final static String TextContent = MyResourceManager.getString(RM.gs("文本内容"));


    //对齐方式可用
    public final static String Left = getString(RM.gs("左"));
    /**
     * Left, Right, Up and Down are one-character keys. Up and Left are also the words that the
     * Up_Oper and Left_Oper sentences below are built around, but those sentences are stored whole
     * rather than assembled from these constants.
     */
    public final static String Right = getString(RM.gs("右"));
    public final static String Up = getString(RM.gs("上"));
    public final static String Down = getString(RM.gs("下"));

    public final static String Width = getString(RM.gs("宽度"));
    public final static String Height = getString(RM.gs("高度"));
    public final static String CornerWidth = getString(RM.gs("圆角宽度"));
    public final static String CornerHeight = getString(RM.gs("圆角高度"));
    public final static String RotateAngle = getString(RM.gs("旋转角度"));

    public final static String Curve = getString(RM.gs("曲线"));
    public final static String WaveCurve = getString(RM.gs("录波曲线"));
    public final static String RealTimeCurve = getString(RM.gs("实时曲线"));

    public final static String Chart = getString(RM.gs("图表"));
    public final static String Form = getString(RM.gs("表格"));
    public final static String FormRow = getString(RM.gs("表格行"));

    public final static String Bound = getString(RM.gs("绑定矩形"));
    public final static String AdjustBound = getString(RM.gs("调整矩形"));
    public final static String Edge = getString(RM.gs("边缘类型"));
    public final static String Adjust = getString(RM.gs("调整"));
    public final static String Vert = getString(RM.gs("垂直"));
    public final static String Horz = getString(RM.gs("水平"));
    public final static String Tip = getString(RM.gs("提示"));
    public final static String FillRate = getString(RM.gs("填充率"));

    /**
     * These help sentences are passed to RM.gs as single complete keys, ending with a period,
     * instead of being built with addSuffix1. Building the same wording through addSuffix1 would
     * call RM.gs with a different key and may give a different string.
     */
    public final static String X_Oper = getString(RM.gs("此项用于设定端子X坐标."));
    public final static String Y_Oper = getString(RM.gs("此项用于设定端子Y坐标."));

    /**
     * Each of these texts begins with the same words as the Suffix2 key but is kept as one full
     * key. Their values are independent of Suffix2, and editing Suffix2 does not touch them.
     */
    public final static String Left_Oper = getString(RM.gs("此项用于设定显示对象的左上角X坐标"));
    public final static String Up_Oper = getString(RM.gs("此项用于设定显示对象的左上角Y坐标"));
    public final static String Width_Oper = getString(RM.gs("此项用于设定显示对象宽度"));
    public final static String Height_Oper = getString(RM.gs("此项用于设定显示对象的高度"));

    /**
     * Some keys in this group end with a period and some do not. Each key is passed to RM.gs
     * exactly as written, so punctuation is part of the key.
     */
    public final static String LineColor_Oper = getString(RM.gs("此项用于设定图形对象的边缘/线颜色."));
    public final static String FillColor_Oper = getString(RM.gs("此项用于设定图形对象填充颜色/线颜色."));
    public final static String LineWidth_Oper = getString(RM.gs("此项用于设定图形对象边缘/线宽度"));
    public final static String LineStyle_Oper = getString(RM.gs("此项用于设定图形对象边缘/线类型,如直线,虚线等..."));
    public final static String FillStyle_Oper = getString(RM.gs("此项用于设定矩形对象的填充类型"));

    public final static String ObjList = getString(RM.gs("对象列表"));
    public final static String HisCurveControl = getString(RM.gs("历史曲线控件"));
    public final static String CheckBox = getString(RM.gs("复选框"));
    public final static String CheckBoxGroup = getString(RM.gs("复选框组"));
    public final static String LineCasper = getString(RM.gs("线精灵"));

    /**
     * The long RalraVio_ prefixed names are only identifiers. Initialization is the same single
     * RM.gs and getString pass as for the short names above.
     */
    public static final String RalraVio_Common_GlobalConfigDir = getString(RM.gs("全局配置目录"));
    public static final String RalraVio_Common_TextrueFile = getString(RM.gs("纹理库文件"));
    public static final String RalraVio_Common_ImageMappedFile = getString(RM.gs("贴图目录"));

    /**
     * Plain status words, followed by two longer operation-result texts. Each one is its own key,
     * not a concatenation of the shorter ones.
     */
    public static final String RalraVio_Common_Success = getString(RM.gs("成功"));
    public static final String RalraVio_Common_Failure = getString(RM.gs("失败"));
    public static final String RalraVio_Common_Timeout = getString(RM.gs("超时"));
    public static final String RalraVio_Common_Oper_Success = getString(RM.gs("操作成功"));
    public static final String RalraVio_Common_Oper_Failure = getString(RM.gs("操作失败"));

    public static final String DefaultValue = getString(RM.gs("缺省值"));
    public static final String NoResponse = getString(RM.gs("不响应"));
    /**
     * de holds a one-character key that is a grammatical fragment rather than a label. It reads
     * correctly only when concatenated between other texts.
     */
    public static final String de = getString(RM.gs("的"));

    public static final String YesOrNo = getString(RM.gs("是否"));
    public static final String Show = getString(RM.gs("显示"));
    public static final String IsShow = getString(RM.gs("是否显示"));
    /**
     * The CC_ constants and DrawStyle share the same initialization as the rest. Their order
     * within the group has no effect, because no initializer refers to another field.
     */
    public static final String CC_CompoundDriver = getString(RM.gs("复合驱动"));
    public static final String CC_CompoundDriverSetting = getString(RM.gs("复合驱动设置"));
    public static final String CC_MultiConditionDriver = getString(RM.gs("多条件驱动"));
    public static final String CC_CustomPropTable = getString(RM.gs("自定义属性表"));
    public static final String CC_CustomPropCollection = getString(RM.gs("自定义属性集"));
    public static final String CC_MultiConditionColor = getString(RM.gs("多条件颜色设置"));
    public static final String CC_MultiConditionText = getString(RM.gs("多条件文本设置"));
    public static final String CC_TreeDefine = getString(RM.gs("树定义"));
    public static final String CC_SimplePropTableSetting = getString(RM.gs("简单属性表设置"));
    public static final String CC_ObjChildCollection = getString(RM.gs("对象子集"));
    public static final String CC_ColumnSetting = getString(RM.gs("列配置"));
    public static final String DrawStyle = getString(RM.gs("元件样式"));
    public static final String CC_BlinkDriver = getString(RM.gs("闪烁驱动"));

    public static final String AnalogOutput = getString(RM.gs("模拟量输出"));
    public static final String RControlPoint = getString(RM.gs("遥控点"));
    public static final String RetYX = getString(RM.gs("返信点"));

    /**
     * Task-registration messages are full sentences ending in a period. Like the help texts, each
     * one is a whole key, so any change to its wording means a different key passed to RM.gs.
     */
    public static final String RalraVio_Base_Extended_Task_Conflictdesc = getString(RM.gs("同类型任务已经被注册."));
    public static final String RalraVio_Base_Extended_Task_MultiInstanceDisabledesc = getString(RM.gs("该类型任务只允许建立一个实例."));
    public static final String RalraVio_Base_Extended_Task_InitFailDesc = getString(RM.gs("任务初始化失败."));
    public static final String RalraVio_Base_Extended_Task_UnsupportTaskDesc = getString(RM.gs("不支持该类型任务."));


    /**
     * The declarations below are wrapped over two lines only for length; the initializer is the
     * same single getString(RM.gs(key)) expression.
     */
    public static final String RalraVio_Base_CustomTreeNode_PropertyGroup =
            getString(RM.gs("节点属性"));

    public static final String RalraVio_Base_CustomTreeNode_Property_NodeType =
            getString(RM.gs("节点类型"));

    public static final String RalraVio_Base_CustomTreeNode_Property_NodeName =
            getString(RM.gs("节点名称"));

    public static final String RalraVio_Base_CustomTreeNode_Property_NodeIndex =
            getString(RM.gs("图片索引"));

    public static final String RalraVio_Base_FuncCallDefine_ParaDef_PropertyGroup =
            getString(RM.gs("参数设置"));

    public static final String RalraVio_Base_FuncCallDefine_InterOp_PropertyType =
            getString(RM.gs("互操作设置"));

    public static final String RalraVio_Base_FuncCallDefine_InterOp_PropertyComp =
            getString(RM.gs("互操作元件"));

    public static final String RalraVio_Base_FuncCallDefine_InterOp_FuncList =
            getString(RM.gs("元件函数列表"));

    public static final String RalraVio_Base_FuncCallDefine_InterOp_ParaConf =
            getString(RM.gs("参数配置"));

    /**
     * PropertyX here uses the same key that PropertyOf passes to RM.gs on each call. The field is
     * fixed at class load, while the method result is computed anew every time.
     */
    public static final String PropertyX_New = getString(RM.gs("新建属性"));
    public static final String PropertyX = getString(RM.gs("属性"));
    public static final String ObjProperty = getString(RM.gs("对象属性"));
    public static final String ObjType = getString(RM.gs("对象类型"));

    public static final String PropertyX_Custom = getString(RM.gs("用户自定义属性"));
    public static final String PropertyX_Define = getString(RM.gs("属性定义"));
    public static final String PropertyX_Name = getString(RM.gs("属性名称"));
    /**
     * PropertyX_Desc and PropertyDesc further down are built from the identical key. They hold
     * equal strings, but they are separate fields, so changing the key of one leaves the other as
     * it is.
     */
    public static final String PropertyX_Desc = getString(RM.gs("属性描述"));
    public static final String PropertyX_Type = getString(RM.gs("属性类型"));
    public static final String PropertyX_Constraint = getString(RM.gs("属性约束"));
    public static final String PropertyX_ConstraintKey = getString(RM.gs("属性约束字"));
    public static final String PropertyX_MappedType = getString(RM.gs("映射属性类型"));
    public static final String PropertyX_Class1 = getString(RM.gs("固有属性"));
    public static final String PropertyX_Class_Driver = getString(RM.gs("驱动属性"));
    public static final String PropertyX_Class_Event = getString(RM.gs("事件属性"));

    public static final String PropertyTable = getString(RM.gs("属性表"));
    public static final String PropertyGroup = getString(RM.gs("属性组"));
    public static final String PropertyIndex = getString(RM.gs("属性索引"));
    public static final String PropertyAlias = getString(RM.gs("别名"));
    public static final String PropertyDesc = getString(RM.gs("属性描述"));
    public static final String PropertyDataType = getString(RM.gs("属性数据类型"));
    public static final String ParentProperty = getString(RM.gs("父属性"));
    public static final String KeyProperty = getString(RM.gs("关键属性"));
    public static final String StateProperty = getString(RM.gs("状态属性"));
    public static final String StatePropertySource = getString(RM.gs("状态量数据源"));
    public static final String XProperty = getString(RM.gs("X属性类型"));

    public static final String PropertyMgr_PropMapDefine = getString(RM.gs("属性映射定义"));
    public static final String PropertyMgr_PropMap_ComName = getString(RM.gs("映射元件名称"));
    public static final String PropertyMgr_PropMap_Group = getString(RM.gs("映射属性组"));
    public static final String PropertyMgr_MapDriver = getString(RM.gs("映射驱动"));
    public static final String PropertyMgr_MapEvent = getString(RM.gs("映射事件处理"));
    public static final String PropertyMgr_MapProp = getString(RM.gs("映射属性"));
    public static final String PropertyMgr_ExpSubstitute = getString(RM.gs("表达式替代"));

    public static final String PropType_ImageResource = getString(RM.gs("图片资源"));
    public static final String PropType_BackGround = getString(RM.gs("背景"));
    public static final String PropType_MultiLineText = getString(RM.gs("多行文字"));
    public static final String PropType_AnalogSelect = getString(RM.gs("选择模拟量"));
    public static final String PropType_DigitSelect = getString(RM.gs("选择数字量"));
    public static final String PropType_EquipmentSelect = getString(RM.gs("选择设备"));

    /**
     * The key is the tail of a sentence with no subject. Used alone it names nothing, so it has to
     * follow the text of whatever it refers to.
     */
    public static final String Tip_VariantNotexisted = getString(RM.gs("不存在，请重新关联！"));

    public static final String CasperAsoObject = getString(RM.gs("将精灵作为对象使用"));

    public static final String PropertyGroup_ObjDataSet = getString(RM.gs("对象数据集配置"));
    public static final String ComProperty_ObjDataSet_CollectionType = getString(RM.gs("集合类型"));

    /**
     * The animated GIF group has one group caption followed by three property labels. The labels
     * are independent keys, not derived from the group caption.
     */
    public static final String PropertyGroup_AniGif = getString(RM.gs("动画GIF配置"));
    public static final String ComProperty_AniGif_File = getString(RM.gs("动画文件"));
    public static final String ComProperty_AniGif_Frames = getString(RM.gs("动画帧数"));
    public static final String ComProperty_AniGif_CurrentFrame = getString(RM.gs("当前帧"));

    public static final String ComProperty_Arc_Start = getString(RM.gs("起始角度"));
    public static final String ComProperty_Arc_End = getString(RM.gs("终了角度"));
    public static final String ComProperty_Arc_Mode = getString(RM.gs("弧模式"));

    /**
     * These arc help texts are full keys without a final period, unlike the X_Oper and Y_Oper
     * sentences. Each key is used exactly as written.
     */
    public static final String Arc_Oper_StartAngle = getString(RM.gs("此项用于设定弧的起始角度"));
    public static final String Arc_Oper_EndAngle = getString(RM.gs("此项用于设定弧的终了角度"));
    public static final String Arc_Oper_Mode = getString(RM.gs("此项用于设定弧模式"));

    public static final String ComProperty_Text_FollowFont = getString(RM.gs("仅随字体变化"));

    /**
     * These are the last constants in declaration order, so they are initialized last during class
     * initialization; everything above is already set by the time these run.
     */
    public static final String EventProperty_RunExe_Group = getString(RM.gs("执行设置"));
    public static final String EventProperty_VarSet_Group = getString(RM.gs("变量设置"));


    /**
     * 通用多语言获取资源的方法
     */
    public static String getString(String text) {
        // Because the argument is returned unchanged, each constant's value is exactly what RM.gs
        // produced for its key. A null argument comes back as null.
        return text;
    }

    /**
     * This helper prepends the class-load value of Suffix1 to its argument with no separator.
     */
    public static String addSuffix1(String text) {
        // Example: addSuffix1(Width) yields Suffix1's text immediately followed by Width's text. A
        // null argument gives Suffix1 followed by the four characters null, because Java string
        // concatenation converts null that way.
        return Suffix1 + text;
    }

    /**
     * This works like addSuffix1, but it prepends Suffix2, the longer prefix, with no separator.
     */
    public static String addSuffix2(String text) {
        // Example: addSuffix2(FillColor) yields Suffix2's text directly followed by FillColor's
        // text. Both values come from class initialization, so repeated calls with the same
        // argument return equal strings.
        return Suffix2 + text;
    }

    /**
     * The argument comes first and RM.gs is called again on every invocation, rather than reading
     * the cached Setting field that uses the same key.
     */
    public static String SettingOf(String object) {
        // Example: SettingOf(Appearance) returns Appearance's text followed by RM.gs's current
        // result for the setting key. A null argument yields the text null followed by that
        // result.
        return object + RM.gs("设置");
    }

    /**
     * The argument is followed by RM.gs's result for the same key that PropertyX uses. The result
     * is computed at call time, not taken from the field.
     */
    public static String PropertyOf(String object) {
        return object + RM.gs("属性");
    }

    /**
     * The field Setting and this method Setting share a name. Java keeps fields and methods in
     * separate namespaces, so Setting refers to the string and Setting(x) calls this method.
     * Unlike SettingOf, the RM.gs text comes first here and the argument second.
     */
    public static String Setting(String object) {
        // Example: Setting(DataSource) returns RM.gs's current text for the setting key followed
        // by DataSource's text, with no separator.
        return RM.gs("设置") + object;
    }

    /**
     * Argument first, then RM.gs's result for the configuration key. No field in this class caches
     * that key, so this call is its only source.
     */
    public static String ConfigurationOf(String object) {
        return object + RM.gs("配置");
    }

    /**
     * This is the mirror of ConfigurationOf: RM.gs's text comes first, then the argument.
     * Configuration(X) and ConfigurationOf(X) therefore differ in word order, and code must pick
     * whichever order its sentence needs.
     */
    public static String Configuration(String object) {
        return RM.gs("配置") + object;
    }

}
