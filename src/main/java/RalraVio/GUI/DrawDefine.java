/*
 * Integer codes the drawing package uses for object kinds, hit tests, arrows, lines, text,
 * backgrounds, fills, buttons, data forms, charts and topology, plus the AlignType string array;
 * the class has no methods and no instance state. Each prefix is its own numbering space, so 0
 * means HIT_NONE, DRAWOBJECT_TYPE_POINT and FILLTYPE_NONE alike, and a number only makes sense
 * together with the group it came from. MARK_FLAG values are single bits that can be OR-ed, e.g.
 * left 0x01 plus bottom 0x08 gives 0x09. AlignType is indexed by the TEXT_ALIGN codes 0 to 3, so
 * its order must match them.
 */
package RalraVio.GUI;

import com.zalnovia.toolkits.utils.RM;

/**
 *
 * <p>Title: 绘图公用定义类</p>
 *
 * <p>Description: 绘图用的各种公共常量，如绘图对象类型、
 * 各种方向类型、对齐方式、填充方式等
 *  </p>
 */

public final class DrawDefine
{

    /**
     * 未组合对象
     */
    public final static int NOGROUP = -1;
    
    /**
     * 点击类型：无
     */
    public final static int HIT_NONE=0;

    /**
     * 点击类型：顶点
     */
    public final static int HIT_VERTEX=1;

    /**
     * 点击类型：线段
     */
    public final static int HIT_SEG=2;

    /**
     * 点击类型：中点
     */
    public final static int HIT_MID=3;

    /**
     * 点击类型：角上
     */
    public final static int HIT_CORNER=4;

    /**
     * 点击类型：矩形边
     */
    public final static int HIT_RECTSEG=5;

    /**
     * 点击类型：内
     */
    public final static int HIT_INNER=6;

    /**
     * 线条点击对象：无
     */
    public final static int HIT_LINE_NONE=0;

    /**
     * 线条点击对象： 点
     */
    public final static int HIT_LINE_VERTEX=1;

    /**
     * 线条点击对象： 段
     */
    public final static int HIT_LINE_SEG=2;

    /**
     * 绘图对象类型：点
     */
    public final static int DRAWOBJECT_TYPE_POINT=0;
    /**
     * 绘图对象类型：线
     */
    public final static int DRAWOBJECT_TYPE_LINE=1;

    /**
     * 绘图对象类型：矩形
     */
    public final static int DRAWOBJECT_TYPE_RECT=3;

    /**
     * 绘图对象类型：填充矩形
     */
    public final static int DRAWOBJECT_TYPE_FILLRECT=4;

    /**
     * 绘图对象类型：椭圆
     */
    public final static int DRAWOBJECT_TYPE_ELLIPSE=5;

    /**
     * 绘图对象类型：填充椭园
     */
    public final static int DRAWOBJECT_TYPE_FILLELLIPSE=6;

    /**
     * 绘图对象类型：圆弧
     */
    public final static int DRAWOBJECT_TYPE_ARC=7;

    /**
     * 绘图对象类型：Polygon
     */
    public final static int DRAWOBJECT_TYPE_POLYGON=9;
    
    /**
     * 绘图对象类型：多边形填充
     */
    public final static int DRAWOBJECT_TYPE_FILLPOLYGON=10;
    
    /**
     * 绘图对象类型：文本
     */
    public final static int DRAWOBJECT_TYPE_TEXT=11;
    
    /**
     *  绘图对象类型：图象
     */
    public final static int DRAWOBJECT_TYPE_IMAGE=12;
    /**
     * 绘图对象类型：编辑框
     */
    public final static int DRAWOBJECT_TYPE_TEXTBOX=13;
    /**
     * 绘图对象类型：无滚动条编辑框
     */
    public final static int DRAWOBJECT_TYPE_TEXTAREA=14;
    /**
     * 绘图对象类型：曲线
     */
    public final static int DRAWOBJECT_TYPE_CURVE=15;

    /**
     * ROUNDRECT takes 16, directly after the curve code 15; the doc comment that follows this line
     * belongs to the chart code 17, not to this field. Every DRAWOBJECT_TYPE value in this class
     * is distinct, and a drawing object receives its code through its base-class constructor, as
     * DriverCasperDraw does with 84.
     */
    public final static int DRAWOBJECT_TYPE_ROUNDRECT=16;
    /**
     * 绘图对象类型：图表
     */
    
    public final static int DRAWOBJECT_TYPE_CHART=17;

    /**
     * 绘图对象类型：饼图
     */
    public final static int DRAWOBJECT_TYPE_PIE=18;
    
    /**
     * 绘图对象类型：瀑布图
     */
    public final static int DRAWOBJECT_TYPE_COLUMN=19;

    /**
     * 绘图对象类型：按钮
     */
    public final static int DRAWOBJECT_TYPE_BUTTON=20;
    /**
     *  绘图对象类型：数据格式框
     */
    public final static int DRAWOBJECT_TYPE_DATAFORM=21;
    /**
     *  绘图对象类型：动态曲线
     */
    public final static int DRAWOBJECT_TYPE_DCURVE=22;
    /**
     *  绘图对象类型：分割块
     */
    public final static int DRAWOBJECT_TYPE_BLOCK = 23;

    /**
     * 绘图对象类型：下拉框
     */
    public final static int DRAWOBJECT_TYPE_COMBOBOX = 24;

    /**
     * 绘图对象类型：滑动控制
     */
    public final static int DRAWOBJECT_TYPE_SLIDCTRL = 25;

    /**
     * 绘图对象类型：动画
     */
    public final static int DRAWOBJECT_TYPE_ANIGIF = 26;
    /**
     * 绘图对象类型：输入框
     */
    public final static int DRAWOBJECT_TYPE_INPUTBOX = 27;
    
    /**
     * 绘图对象类型：标尺
     */
    public final static int DRAWOBJECT_TYPE_RULER = 28;
    
    /**
     * 绘图对象类型：List框
     */
    public final static int DRAWOBJECT_TYPE_LISTCTRL = 29;
    /**
     * 绘图对象类型：实时历史曲线
     */
    public final static int DRAWOBJECT_TYPE_HISCURVE = 30;
    /**
     * 绘图对象类型：平面直角坐标曲线
     */
    public final static int DRAWOBJECT_TYPE_XYCURVE = 31;

    /**
     * 绘图对象类型：复选框
     */
    public final static int DRAWOBJECT_TYPE_CHECKBOX = 32;
    
    /**
     * 绘图对象类型：表格框
     */
    public final static int DRAWOBJECT_TYPE_TABLE = 33;
    
    /**
     * 绘图对象类型：图形填充类
     */
    public final static int DRAWOBJECT_TYPE_SHAPE = 34;
    
    /**
     * 绘图对象类型：极坐标曲线
     */
    public final static int DRAWOBJECT_TYPE_POLARCURVE = 35;
    
    /**
     * 绘图对象类型：伸缩控件
     */
    public final static int DRAWOBJECT_TYPE_COLLAPSIBLE = 36;
    /**
     * 绘图对象类型：工具条
     */
    public final static int DRAWOBJECT_TYPE_TOOLBAR = 37;
    /**
     * 绘图对象类型：选项卡
     */
    public final static int DRAWOBJECT_TYPE_TABBEDPANE = 38;
    /**
     * 绘图对象类型：目录
     */
    public final static int DRAWOBJECT_TYPE_OUTLOOKBAR = 39;   

    /**
     * 绘图对象类型：Script绘图（组合对象 不使用)
     */
    public final static int DRAWOBJECT_TYPE_CASPER = 40;   
    /**
     * 绘图对象类型：LineCasper（线条Casper)
     */
    public final static int DRAWOBJECT_TYPE_LINECASPER = 41;   
    /**
     * 绘图对象类型：旋转按钮
     */
    public final static int DRAWOBJECT_TYPE_ROTATEBTN = 42;   
    /**
     * 绘图对象类型：选择框(单选按钮)
     */
    public final static int DRAWOBJECT_TYPE_CHECKROUP = 43;   
    
    /**
     * XUANNIU takes 44, the value after the code 43 and just before the flowchart codes that begin
     * at 45; no other type in this class uses 44.
     */
    public final static int DRAWOBJECT_TYPE_XUANNIU = 44;   

    /**
     * 绘图对象类型：流程图 开始 终止
     */
    public final static int DRAWOBJECT_TYPE_FLOWCHART_START = 45;

    /**
     * 绘图对象类型：流程图 返回
     */
    public final static int DRAWOBJECT_TYPE_FLOWCHART_RETURN = 46;

    /**
     * 绘图对象类型：流程图 条件语句
     */
    public final static int DRAWOBJECT_TYPE_FLOWCHART_IFELSE = 47;

    /**
     * 绘图对象类型：流程图 循环语句
     */
    public final static int DRAWOBJECT_TYPE_FLOWCHART_WHILE = 48;

    /**
     * 绘图对象类型：流程图 选择语句
     */
    public final static int DRAWOBJECT_TYPE_FLOWCHART_SWITCH = 49;

    /**
     * 绘图对象类型：流程图 活动
     */
    public final static int DRAWOBJECT_TYPE_FLOWCHART_ACTIVITY = 55;
    /**
     * 绘图对象类型：连线
     */
    public final static int DRAWOBJECT_TYPE_CONNECTLINE = 50;
    
    /**
     * 绘图对象类型：逻辑连线
     */
    public final static int DRAWOBJECT_TYPE_LOGICALCONNECTLINE = 51;
    
    /**
     * 绘图对象类型：逻辑图
     */
    public final static int DRAWOBJECT_TYPE_LOGICALDRAW = 52;
    /**
     * 绘图对象类型：页面跳转
     */
    public final static int DRAWOBJECT_TYPE_PAGEJUMP = 53;
    
    /**
     * CONNECTOR takes 54, filling the gap between the page-jump code 53 and the flowchart activity
     * code 55, which is declared earlier in the file out of numeric order. With it, every value
     * from 45 to 71 is assigned, so a new type cannot be placed anywhere in that range without a
     * clash.
     */
    public final static int DRAWOBJECT_TYPE_CONNECTOR = 54;
    
    /**
     * 绘图对象类型：通用曲线
     */
    public final static int DRAWOBJECT_TYPE_COMMONCURVE = 56;
    
    /**
     * 绘图对象类型：自定义历史曲线2
     */
    public final static int DRAWOBJECT_TYPE_CUSTOMHISCURVE2 = 57;
    
    /**
     * 绘图对象类型：空间坐标轴
     */
    public final static int DRAWOBJECT_TYPE_SPACEAXISDRAW = 58;

    /**
     * PEN takes 59, between the space-axis code 58 and the run of SIMPLE shape codes 60 to 64. The
     * number, not the declaration order, identifies the kind, so moving declarations around
     * changes nothing, but renumbering does.
     */
    public final static int DRAWOBJECT_TYPE_PEN = 59;
    
    /**
     * 绘图对象类型：简单矩形
     */
    public final static int DRAWOBJECT_TYPE_SIMPLERECT = 60;
    
    /**
     * 绘图对象类型：简单椭圆
     */
    public final static int DRAWOBJECT_TYPE_SIMPLEECLLIPSE = 61;
    
    /**
     * 绘图对象类型：简单线条
     */
    public final static int DRAWOBJECT_TYPE_SIMPLELINE = 62;
    
    /**
     * 绘图对象类型：简单多边形
     */
    public final static int DRAWOBJECT_TYPE_SIMPLEPOLYGON = 63;
    
    /**
     * 绘图对象类型：简单文本
     */
    public final static int DRAWOBJECT_TYPE_SIMPLEAITEXT = 64;

    /**
     * 绘图对象类型：运行时容器
     */
    public final static int DRAWOBJECT_TYPE_SCONTAINER = 65;
    /**
     * 绘图对象类型：图层容器
     */
    public final static int DRAWOBJECT_TYPE_GRAPHCONTAINER = 66;
    
    /**
     * 绘图对象类型：路线
     */    
    public final static int DRAWOBJECT_TYPE_PATH = 67;
    
    /**
     * 绘图对象类型：容器
     */
    public final static int DRAWOBJECT_TYPE_CONTAINER = 68;
    /**
     * 绘图对象类型：表格2
     */
    public final static int DRAWOBJECT_TYPE_TABLE2 = 69;
    
    /**
     * 绘图对象类型：色块表格
     */
    public final static int DRAWOBJECT_TYPE_COLORRANGEDRAW = 70;
    
    /**
     * 绘图对象类型：滚动数字
     */
    public final static int DRAWOBJECT_TYPE_SPINNER = 71;

    /**
     * 绘图对象类型：曲线1
     */
    public final static int DRAWOBJECT_TYPE_CURVE1 = 77;
    /**
     * 绘图对象类型：曲线2
     */
    public final static int DRAWOBJECT_TYPE_CURVE2 = 78;
    /**
     * 绘图对象类型：波形曲线
     */
    public final static int DRAWOBJECT_TYPE_WAVECURVE = 79;
    /**
     * 绘图对象类型：数据展示对象
     */
    public final static int DRAWOBJECT_TYPE_DATASOURCE = 80;
    /**
     * 绘图对象类型：数据展示对象(AI)
     */
    public final static int DRAWOBJECT_TYPE_DATASOURCE_AI = 81;
    /**
     * 绘图对象类型：数据展示对象(DI)
     */
    public final static int DRAWOBJECT_TYPE_DATASOURCE_DI = 82;
    /**
     * 绘图对象类型：自定义数据展示对象
     */
    public final static int DRAWOBJECT_TYPE_CUSTOMDATASOURCE = 83;
    /**
     * 绘图对象类型：改写自小Casper
     */
    public final static int DRAWOBJECT_TYPE_DRIVERCASPER = 84;
    /**
     * 绘图对象类型：应用模型
     */
    public final static int DRAWOBJECT_TYPE_APPMODEL = 85;
    /**
     * 绘图对象类型：图元
     */
    public final static int DRAWOBJECT_TYPE_PIECOMPONENT = 86;
    
    /**
     * 绘图对象类型：三维对象
     */
    public final static int DRAWOBJECT_TYPE_3DOBJ = 88;    
    /**
     * 绘图对象类型：曲线控制器
     */
    public final static int DRAWOBJECT_TYPE_CURVECONTROLER = 89;
    /**
     * 绘图对象类型：组合图像用于图形编辑器备份各种数据信息
     */
    public final static int DRAWOBJECT_TYPE_COMPLEXIMAGE = 90;
    /**
     * 绘图对象类型：轮播
     */
    public final static int DRAWOBJECT_TYPE_ADROTATOR = 91;
    /**
     * 绘图对象类型：任务控制器
     */
    public final static int DRAWOBJECT_TYPE_TASKCONTROLLER = 92;
    /**
     * 绘图对象类型：树型菜单组件
     */
    public final static int DRAWOBJECT_TYPE_TREEMENU = 93;
    /**
     * 绘图对象类型：微调组件
     */
    public final static int DRAWOBJECT_TYPE_MINITRIMMING = 94;
    /**
     * 绘图对象类型：ObjList控制器
     */
    public final static int DRAWOBJECT_TYPE_OBJLISTMAINTPANEL = 95;
    /**
     * 绘图对象类型：日历组件
     */
    public final static int DRAWOBJECT_TYPE_CALENDER = 96;
    /**
     * 绘图对象类型：Grid Layout 替代 紫色框(FlowUnit)
     */
    public final static int DRAWOBJECT_TYPE_GRIDLAYOUT = 97;
    /**
     * 绘图对象类型：树控件
     */
    public final static int DRAWOBJECT_TYPE_TREECTRL = 98;
    /**
     * 绘图对象类型：右键菜单
     */
    public final static int DRAWOBJECT_TYPE_CONTEXTMENU = 99;  
    
    /**
     * CONTROLBASE is 100, one above the largest individual type code here, the context-menu code
     * 99, so a new type numbered 100 would share its value. The specific codes below it are not
     * contiguous: 2, 8, 72 to 76 and 87 are not assigned anywhere in this class.
     */
    public final static int DRAWOBJECT_TYPE_CONTROLBASE = 100;
    
    /**
     * OVERDRAWBASE is 500, far above every other DRAWOBJECT_TYPE value. Nothing in this class is
     * assigned between 101 and 499, and a new code set to 500 would coincide with this one.
     */
    public final static int DRAWOBJECT_TYPE_OVERDRAWBASE = 500;
    
    /**
     * 缩放后最小大小为0-2，不显示
     */
    public final static int MIN_SIZE_DISPLAY=3;
    /**
     * 箭头类型:不带箭头
     */
    public final static int POINT_TYPE_NOARROW=0;
    /**
     * 箭头类型: 箭头1 单折线
     */
    public final static int POINT_TYPE_ARROW1=1;
    /**
     * 箭头类型: 箭头2 三折线
     */
    public final static int POINT_TYPE_ARROW2=2;
    /**
     * 箭头类型: 箭头3 圆弧箭头
     */
    public final static int POINT_TYPE_ROUNDARROW=3;
     /**
     * 箭头类型: 箭头4 折线箭头
     */
    public final static int POINT_TYPE_ARROW3=4;
    /**
     * 箭头类型: 箭头5 折线箭头
     */
    public final static int POINT_TYPE_ARROW4=5;
    /**
     * 直线方向:垂直
     */
    public final static int LINE_DIRECT_VERT=0;
    
    /**
     * 直线方向:水平
     */
    public final static int LINE_DIRECT_HORZ=1;
    
    /**
     * 直线方向:未知
     */
    public final static int LINE_DIRECT_UNKNOWN=2;
    
    
    /**
     * 直线方向:向左
     */
    public final static int LINE_VECTOR_LEFT=0;
    
    /**
     * 直线方向:向右
     */
    public final static int LINE_VECTOR_RIGHT=1;
    
    /**
     * 直线方向:向上
     */
    public final static int LINE_VECTOR_TOP=3;
    
    /**
     * 直线方向:向下
     */
    public final static int LINE_VECTOR_BOTTOM=4;
    
    /**
     * 直线方向:未知
     */
    public final static int LINE_VECTOR_UNKNOWN=5;

    
    /**
     * 直线影响标志: 渐入渐出
     */
    public final static int LINE_AFFECT_FLAG_GRADIANT=1;
    
    
    /**
     * 绘图对齐方式:左
     */
    public final static int TEXT_ALIGN_LEFT=0;
    /**
     * 绘图对齐方式:右
     */
    public final static int TEXT_ALIGN_RIGHT=1;
    /**
     * 绘图对齐方式:中
     */
    public final static int TEXT_ALIGN_CENTER=2;
    /**
     * 绘图对齐方式:自由
     */
    public final static int TEXT_ALIGN_FREE=3;
    /**
     * 字符串形式描述
     */
    public final static String AlignType[]={RM.gs("左对齐"),
            RM.gs("右对齐"),RM.gs("居中"),
            RM.gs("自由")};

    /**
     * 绘图文字类型:普通
     */
   public final static  int DRAWTEXT_TYPE_NORMAL=0;
   
   /**
     * 绘图文字类型:阴影1
     */
   public final static  int DRAWTEXT_TYPE_SHADOW1=1;
   
   /**
     * 绘图文字类型:阴影2
     */
   public final static  int DRAWTEXT_TYPE_SHADOW2=2;
   
   /**
    * 绘图文字类型:凹边凸底
    */
   public final static int DRAWTEXT_TYPE_BUMPEDGE=3;
  
  /**
   * 绘图文字类型:凸边凹底
   */
   public final static int DRAWTEXT_TYPE_ETCHEDGE=4;
   
   /**
    * 绘图文字类型:凹边凹底
    */
   public final static int DRAWTEXT_TYPE_SUNKENEDGE=5;
   
   /**
    * 绘图文字类型:凸边凸底
    */
   public final static int DRAWTEXT_TYPE_RAISEDEDGE=6;
   
   /**
    * 文字渲染:无
    */
   public final static int TA_AFFECT_NONE = 0;
   /**
    * 文字渲染:下推影
    */
   public final static int TA_AFFECT_DROPSHADOW = 1;
   /**
    * 文字渲染:浮雕
    */
   public final static int TA_AFFECT_BEVEL = 2;
   /**
    * 文字渲染:浮彫
    */
   public final static int TA_AFFECT_EMBOSS = 3;
   /**
    * 文字输出方向:自左向右
    */
   public final static int TEXT_WRITEDIRECT_LR = 0;
   /**
    * 文字输出方向:自右向左
    */
   public final static int TEXT_WRITEDIRECT_RL = 1;
   /**
    * 文字输出方向:自上而下
    */
   public final static int TEXT_WRITEDIRECT_TB = 2;
   /**
    * 文字输出方向:自下而上
    */
   public final static int TEXT_WRITEDIRECT_BT = 3;
   
   /**
    * 文字组表现特性标志:透明
    */
   public final static int TEXTGROUP_APPEAR_FLAG_TRANSPARENT=0;
    /**
    * 文字组表现特性标志:采用背景色
    */
   public final static int TEXTGROUP_APPEAR_FLAG_USEBK=1;
   /**
    * 文字组表现特性标志:采用中间色， 正负一半
    */
   public final static int TEXTGROUP_APPEAR_FLAG_INTERCOLOR=2;
  /**
    * 文字组表现初始值:透明
    */
   public final static int TEXTGROUP_APPEAR_INIT_TRANS=0;
    /**
    * 文字组表现初始值:Bk
    */
   public final static int TEXTGROUP_APPEAR_INIT_BK=1;
   
   /**
    * 标记：左
    */
   public final static int MARK_FLAG_LEFT=0x01;
   /**
    * 标记：顶
    */
   public final static int MARK_FLAG_TOP=0x02;
   /**
    * 标记：右
    */
   public final static int MARK_FLAG_RIGHT=0x04;
   /**
    * 标记：起点
    */
   public final static int MARK_FLAG_STARTP=0x10;
   /**
    * 标记：终点
    */
   public final static int MARK_FLAG_ENDP=0x20;
   /**
    * 标记：底
    */
   public final static int MARK_FLAG_BOTTOM=0x08;
   /**
    * 背景类型：颜色
    */
   public final static int BKGROUND_TYPE_COLOR=0;
   /**
    * 背景类型:渐变
    */
   public final static int BKGROUND_TYPE_GRADIANT=1;
   /**
    * 背景类型:模板
    */
   public final static int BKGROUND_TYPE_TEMPLATE=2;
   /**
    * 背景类型:图片
    */
   public final static int BKGROUND_TYPE_BITMAP=3;
       /**
    * 背景类型:无
    */
   public final static int BKGROUND_TYPE_NONE=4;
       /**
    * 背景类型:插值
    */
   public final static int BKGROUND_TYPE_INTERCOLOR=5;
   /**
    * 渐变类型: 垂直
    */
   public final static int GRADIANT_TYPE_VERT=0;
   /**
    * 渐变类型: 水平方向
    */
   public final static int GRADIANT_TYPE_HORZ=1;
   /**
    * 渐变类型: 中间到左右
    */
   public final static int GRADIANT_TYPE_CENTERTOLR=2;
   /**
    * 渐变类型: 中间到上下
    */
   public final static int GRADIANT_TYPE_CENTERTOTB=3;
   /**
    * 渐变类型: 自由
    */
   public final static int GRADIANT_TYPE_FREE=4;

   /**
    * 背景图类型:中心
    */
   public final static int BKBITMAP_TYPE_CENTER=0;
   /**
    * 背景图类型:平铺
    */
   public final static int BKBITMAP_TYPE_TILE=1;
   /**
    * 背景图类型:拉伸
    */
   public final static int BKBITMAP_TYPE_STRETCH=2;
   /**
    * 背景图来源:图形文件
    */
   public final static int BKBITMAP_SOURCE_FILE=1;
   /**
    * 背景图来源:内部图库
    */
  public final static  int BKBITMAP_SOURCE_INNER=0;
  /**
   * 图片来源:网络
   */
  public final static int BKBITMAP_SOURCE_NET=2;
    /**
    * 填充类型:无
    */
   public final static int FILLTYPE_NONE=0;
   /**
    * 填充类型:纯色
    */
   public final static int FILLTYPE_PURECOLOR=1;
   /**
    * 填充类型:渐变-垂直
    */
   public final static int FILLTYPE_VERT=2;
   /**
    * 填充类型:渐变-水平
    */
   public final static int FILLTYPE_HORZ=3;
   /**
    * 填充类型:水平中间-向两边
    */
   public final static int FILLTYPE_CENTERTOLR=4;
   /**
    * 填充类型:纵向中间-向上下
    */
   public final static int FILLTYPE_CENTERTOTB=5;
   /**
    * 填充类型:斜线
    */
   public final static int FILLTYPE_SLOPE=7;
   /**
    * 填充类型:图片拉伸
    */
   public final static int FILLTYPE_STRECHBITMAP=8;
   /**
    * 填充类型:图片平铺
    */
   public final static int FILLTYPE_TITLEBITMAP=9;
   /**
    * 填充类型:中间到边1
    */
   public final static int FILLTYPE_CENTERTOEDGE1=10;
   /**
    * 填充类型:中间到边-2
    */
   public final static int FILLTYPE_CENTERTOEDGE2=11;
   /**
    * 填充类型:中间到边-3
    */
   public final static int FILLTYPE_CENTERTOEDGE3=12;
   /**
    * 填充类型:中间到边-4
    */
   public final static int FILLTYPE_CENTERTOEDGE4=13;
    /**
    * 填充类型:棱柱体 长条
    */
    public final static int FILLTYPE_PRICK=15;
    /**
     * 填充类型:梯形
     */
    public final static int FILLTYPE_TRAPEZIA=16;    
    /**
     * 填充类型:自定义
     */
    public final static int FILLTYPE_CUSTOM=17;    

    /**
    * 填充旋转对象类型 矩形
    */
    public final static int FILLOBJTYPE_RECT=1;

    /**
    * 填充旋转对象类型 圆形
    */
    public final static int FILLOBJTYPE_CIRCLE=2;

    /**
    * 填充旋转对象类型 Container1
    */
    public final static int FILLOBJTYPE_CONTAINER1=3;
    /**
    * 填充旋转对象类型 container2
    */
    public final static int FILLOBJTYPE_CONTAINER2=4;
    /**
    * 填充旋转方向 旋转方向：向左
    */
    public final static int FILLDIRECTION_LEFT=1;
  /**
    * 填充旋转方向 旋转方向：向右
    */
    public final static int FILLDIRECTION_RIGHT=2;
  /**
    * 填充旋转方向 旋转方向：向上
    */
    public final static int FILLDIRECTION_UP=3;
  /**
    * 填充旋转方向 旋转方向：向下
    */
    public final static int FILLDIRECTION_DOWN=4;
  /**
    * 填充旋转方向 旋转方向：顺时针旋转
    */
    public final static int FILLDIRECTION_CLOCKWISE=5;
  /**
    * 填充旋转方向 旋转方向：逆时针旋转
    */
    public final static int FILLDIRECTION_ANTICLOCKWISE=6;
    
    /**
     * 按钮样式，文字
     */
    public final static int BUTTON_MODE_TEXT=0;
    /**
     * 按钮样式，正常
     */
    public final static int BUTTON_MODE_NORMAL=1;
    /**
     * 按钮样式，播放
     */
    public final static int BUTTON_MODE_PLAY=2;
    /**
     * 按钮样式，停止
     */
    public final static int BUTTON_MODE_STOP=3;
    /**
     * 按钮样式，图标
     */
    public final static int BUTTON_MODE_ICON=4;
    /**
     * 按钮样式，图标按钮中单独控制图片画法
     */
    public final static int BUTTON_MODE_ICON_ALONE=5;
    /**
     * 按钮样式，图标按钮中单独控制图片画法,但是图片要使用动画逻辑不仅与check状态有关系
     */
    public final static int BUTTON_MODE_COMDRAW = 6;
    /**
     * 按钮状态：正常
     */
    public final static int BUTTON_STATE_NORMAL = 0;
    /**
     * 按钮状态：压下
     */
    public final static int BUTTON_STATE_PRESSED = 1;
    /**
     * 按钮状态：禁用
     */
    public final static int BUTTON_STATE_DISABLE = 2;
    
    /**
     * 数据表单框：单元格背景颜色
     */    
    public final static  int DATAFORM_UNIT_BK_COLOR=0;
    /**
     * 数据表单框：单元格透明
     */   
    public final static int DATAFORM_UNIT_BK_TRANS=1;
    
    /**
     * 数据表单框：单元格内容-字符
     */   
    public final static int DATAFORM_UNIT_CONTENT_STR=1;
    
    /**
     * 数据表单框：单元格内容-图形
     */   
    public final static int DATAFORM_UNIT_CONTENT_IAMGE=2;
    
    /**
     * 数据表单框：单元格内容-控件
     */   
    public final static int DATAFORM_UNIT_CONTENT_COM=3;
    
    /**
     * 边框：无边
     */
    public final static int EDGE_NONE=0;
    
    /**
     * 边框：网线
     */
    public final static int EDGE_WEB=16;
    
    /**
     * Data-form table borders use the values 0 to 5. This numbering is separate from the EDGE
     * codes just above, where the web border is 16 rather than 1. An EDGE value passed where a
     * DATAFORM_BORDER value is expected therefore matches nothing, because 16 lies outside 0 to 5.
     */
    public final static int DATAFORM_BORDER_NONE=0;
  
    /**
     * 数据表单框：表格线：网线
     */
    public final static int DATAFORM_BORDER_WEB=1;
    
    /**
     * 数据表单框：表格线：凸起
     */
    public final static int DATAFORM_BORDER_BUMP =2;
    /**
     * 数据表单框：表格线：蚀刻
     */
    public final static int DATAFORM_BORDER_ETCHED=3;
    
    /**
     * 数据表单框：表格线：凸
     */
    public final static int DATAFORM_BORDER_RAISED=4;
    /**
     * 数据表单框：表格线：凹
     */
    public final static int DATAFORM_BORDER_SUNKEN=5;
    
    /**
     * 图表：点
     */

    public final static int CHART_TYPE_POINT=0;

    /**
     * 图表：线
     */
    public final static int CHART_TYPE_LINE=1;
    
    /**
     * 图表：曲线
     */
    public final static int CHART_TYPE_CURVE=2;

    /**
     * 图表：点：不显示
     */
    public final static int CHART_POINT_NONE=0;
    
    /**
     * 图表：点：园点
     */
    public final static int CHART_POINT_ROUND=1;
    
    /**
     * 图表：点：方点
     */
    public final static int CHART_POINT_SQUARE=2;
    
    /**
    * 图表：xTip：float格式
    */
    public final static int CHART_XTIP_FORMAT_FLOAT=0;
   
    /**
     * 图表：xTip：int格式
     */

    public final static int CHART_XTIP_FORMAT_INT=1;
    
    /**
     * 图表：xTip：time格式
     */
    public final static int CHART_XTIP_FORMAT_TIME=2;
    
    /**
     * 图表：xAxis：常规,等步长的方式
    */
    public final static int CHART_XAXIS_MODE_CONS=0;
    /**
     * 图表：xAxis：抽样，不等步长的方式
    */
    public final static  int CHART_XAXIS_MODE_SAMPLING=1;    
    /**
     * 矩形边框种类：无
     */
    public final static int RECT_EDGE_NONE=0;
    /**
     * 矩形边框种类：线
     */
    public final static int RECT_EDGE_NORMAL=1;   
    /**
     * 矩形边框种类：凹
     */
    public final static int RECT_EDGE_BUMP=2;
    /**
     * 矩形边框种类：凸
     */
    public final static int RECT_EDGE_RAISED=3;
    /**
     * 填充方向：全部
     */
    public final static int FILL_ZONE_ALL=0;
    /**
     * 填充方向：向左
     */    
    public final static int FILL_ZONE_LEFT=1;
    /**
     * 填充方向：向右
     */    
    public final static int FILL_ZONE_RIGHT=2;
    /**
     * 填充方向：向上
     */    
    public final static int FILL_ZONE_UP=3;
    /**
     * 填充方向：向下
     */    
    public final static int FILL_ZONE_DOWN=4;
    /**
     * 填充方向：集中
     */    
    public final static int FILL_ZONE_CLOCK=5;
    /**
     *  填充方向：集中（顺时针）
     */
    public final static int FILL_ZONE_CLOCKWISE = 6;
    /**
     * 填充方向：水平滚动
     */
    public final static int FILL_ZONE_DR_HORZ =7;
    
    /**
     * 填充方向：垂直滚动
     */
    public final static int FILL_ZONE_DR_VERT = 8;
    
    /**
     * TOPOTYPE values 0 to 2 form one group, separate from DRAW_TOPOTYPE below, so BUS is 0 here
     * but 3 there. Callers must keep track of which group a number belongs to.
     */
    public final static int TOPOTYPE_BUS = 0;
    
    /**
     * Value 1 of the TOPOTYPE group. It is numerically equal to DRAW_TOPOTYPE_COMDRAW and
     * FL_PROXY, so the integer alone does not tell the groups apart.
     */
    public final static int TOPOTYPE_LINETERMINAL = 1;
    
    /**
     * This is the highest TOPOTYPE value, so the group spans 0 to 2 with no gaps.
     */
    public final static int TOPOTYPE_COMPOUND = 2;
    
    /**
     * DRAW_TOPOTYPE starts at 0 for none. Because Java sets int fields to 0 by default, an
     * unassigned field already reads as DRAW_TOPOTYPE_NONE.
     */
    public final static int DRAW_TOPOTYPE_NONE = 0;

    /**
     * Value 1 of DRAW_TOPOTYPE; the group runs from 0 to 4 with no gaps.
     */
    public final static int DRAW_TOPOTYPE_COMDRAW = 1;
    
    /**
     * Value 2. LINE in this group is unrelated to DRAWOBJECT_TYPE_LINE, which is 1.
     */
    public final static int DRAW_TOPOTYPE_LINE = 2;
    
    /**
     * Value 3. The bus entry in this group differs from TOPOTYPE_BUS, which is 0.
     */
    public final static int DRAW_TOPOTYPE_BUS = 3;
    
    /**
     * Value 4, the highest in the group, so valid DRAW_TOPOTYPE values are 0 through 4.
     */
    public final static int DRAW_TOPOTYPE_CIRCLE = 4;
    
    /**
     * FL values 0 to 2 form another separate group. Because 0 is the default of an int field, an
     * unassigned field reads as FL_COMP.
     */
    public final static int FL_COMP = 0;
    
    /**
     * Value 1 of the FL group, between FL_COMP and FL_OBJ.
     */
    public final static int FL_PROXY=1;
    
    /**
     * Value 2, the last FL code, so the group spans 0 to 2 without gaps.
     */
    public final static int FL_OBJ=2;
}
