/*
 * Holds the project's runtime start-up settings, shows them as rows of a property table, and
 * writes each edit back to persistent configuration. The constructor registers the two custom
 * editor types when layouts are enabled, restores saved values through loadConfig, then fills
 * customPresets with global, curve and front-end entries and copies four curve settings into
 * static fields of the curve classes. getPropTbl lists the rows, getProp reads a row's current
 * value and dispatchProps stores an edited one; both of the latter ask customPresets first, so a
 * preset row with the same name is answered there. startGraphs is shared by the property methods
 * and the three page-list overrides, which keep the stored 启动图形 string as a comma-joined copy of
 * it.
 */
package com.zalnovia.DCSHMI.layout;

import RalraVio.Base.PropConstraint;
import RalraVio.Base.IntStr;
import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.PropertyType;
import RalraVio.Base.PropertyTypeRegistry;
import RalraVio.Base.X2;
import RalraVio.Base.XProp;
import RalraVio.Base.XProperty;
import RalraVio.GUI.Curve.SecondVersion.HisDraw2;
import RalraVio.GUI.Curve.SecondVersion.RealTimeTrendDraw2;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.DCSHMI.Common.ConfigItemProperties;
import com.zalnovia.DCSHMI.Editor.shell.EditorFactory;
import com.zalnovia.DCSHMI.PlugIn.HisCurve.HisCurveApp;
import com.zalnovia.DCSHMI.PlugIn.HisCurve.history2.HisCurvePanel2;
import com.zalnovia.DCSHMI.layout.runtime.LayoutTreeProvider;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_Global;
import com.zalnovia.realdb.record.Record_SYSTEM_Right;
import com.zalnovia.system.Global;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.ProjectConfig;
import com.x3.RalraVio.RunEngine.RunProperty;
import com.x3.RalraVio.RunEngine.TreeNodeBuilder;

import java.awt.Dimension;
import java.util.Vector;

/**
 * 工程的启动配置项
 */
public class RuntimeEnvironment extends RunProperty implements PropConstraint.Callbacks.StringEnumProvider,  PropConstraint.ListConstraint.EnumPropResolver {
    /**
     * Set by the constructor; when false, getPropTbl shows only the 载入图形 row and registerProps is
     * never called.
     */
    public boolean hasLayout;
    /**
     * 预置配置
     */
    public ConfigItemProperties customPresets;

    // 工程所有的布局管理类
    public LayoutList layoutManager = null;

    // 运行态窗口属性
    public int windowFlags = 0;

    /**
     * Bits of windowFlags read and set by the 显示标题条 and 显示主菜单 rows; for example both on gives
     * 0x03, and turning the title bar off then leaves 0x02.
     */
    public static final int FLAG_TITLE_BAR = 0x01;
    public static final int FLAG_MAIN_MENU = 0x02;
    public static final int FLAG_BIT4 = 0x04;
    public static final int FLAG_BIT8 = 0x08;


    // 运行时启动默认布局
    public String startLayout = "";

    // 运行时窗口标题
    public String runtimeTitle = "";

    // 桌面图形
    public String desktopGraph = "";

    // 是否显示桌面(0不显示)
    public int showDesktop = 0;

    // 保留
    public int reservedFlag = 0;

    // 是否使用运行缺省右键菜单
    public int useDefaultRightMenu = 0;

    // 是否使用虚拟工控机键盘
    public int useVirtualKeyboard = 0;

    /**
     * 是否支持写日志
     */
    public int allowWriteLog = 0;

    // 认证方式
    public int authMode = 0;

    /**
     * 是否启用自动注销
     */
     public int autoLogout = 0;

    /**
     * 从其他窗口弹出，新窗口是否要设为锁定
     */
    public int popupDefaultLock = 0;

    /**
     * 是否允许弹出多个未锁定窗口
     */
    public int allowMultiUnlocked = 0;

    /**
     * 模拟量输入窗口的尺寸
     */
    public Dimension inputSize = new Dimension(200, 270);

    // 启动图形名称的数组
    public Vector startGraphs = new Vector();

    /**
     * The type names must equal the strings getStringEnum and getValues compare against, and
     * the type names getPropTbl passes for "运行态布局" and "认证方式". Otherwise those rows get no editor.
     */
    private void registerProps(){
        // The type name is the same RM.gs key that getPropTbl passes as the row type for 运行态布局,
        // which is how that row reaches getStringEnum through this editor.
        PropertyType propertyType = new PropertyType();
        propertyType.typeName = RM.gs("运行态布局");
        propertyType.typeId = 4;
        propertyType.editors = new PropConstraint[1];
        // The cast selects the string-enum overload of PropConstraint.of, needed because this
        // class implements both callback interfaces.
        propertyType.editors[0] = PropConstraint.of((PropConstraint.Callbacks.StringEnumProvider) this);

        PropertyTypeRegistry.addType(propertyType);

        propertyType = new PropertyType();
        propertyType.typeName = RM.gs("认证方式");
        propertyType.typeId = 1;
        propertyType.editors = new PropConstraint[1];
        // Here the cast selects the list-constraint overload, so the 认证方式 row takes its choices
        // from getValues.
        propertyType.editors[0] = PropConstraint.of((PropConstraint.ListConstraint.EnumPropResolver) this);

        PropertyTypeRegistry.addType(propertyType);

    }

    /**
     * Only answers for the 认证方式 expression and returns null for any other; szExpr must not be null
     * since equals is called on it. The ints 0 and 1 in the IntStr pairs are the values
     * dispatchProps casts to Integer and getProp returns as authMode.
     */
    public Vector getValues(String szExpr, XProperty prop) {
        if (!szExpr.equals(RM.gs("认证方式")))
            return null;

        Vector list = new Vector();
        list.add(new IntStr(0, RM.gs("普通方式")));
        list.add(new IntStr(1, RM.gs("综合监控方式")));
        return list;
    }


    /**
     * 获得运行态布局的名称列表
     */
    public Vector getStringEnum(String expr, XProperty oper){
        // Only the 运行态布局 expression gets a list; layoutManager must already be set.
        // MyResourceManager.None is inserted at index 0 so the user can choose no start layout,
        // which dispatchProps turns into an empty startLayout and getProp turns back into None.
        if(expr.equals(RM.gs("运行态布局"))){
            Vector list = layoutManager.getLayoutNames();
            list.add(0, MyResourceManager.None);
            return list;
        }else{
            return null;
        }
    }

    /**
     * 提供整个工程运行态环境的可视化界面
     */
    @Override
    public TreeNodeBuilder getTreeBuilder(){
        // Each call builds a new provider around this same instance, so the tree reflects the
        // current field values.
        return new LayoutTreeProvider(this);
    }


    /**
     * registerProps runs first and only with layouts; then loadConfig restores saved fields,
     * customPresets is built and loaded, and the preset entries are added before any curve value
     * is read back.
     */
    public RuntimeEnvironment(boolean hasLayout){
        if(hasLayout) {
            registerProps();
            setName(RM.gs("带布局窗口运行环境"));
        }else{
            setName(RM.gs("无布局窗口运行环境"));
        }

        this.hasLayout = hasLayout;

        // getStringEnum dereferences layoutManager without a check, so it is created before
        // anything can call it.
        layoutManager = new LayoutList();
        // Field initializers have already run, so startGraphs and inputSize exist for loadConfig
        // to fill.
        loadConfig(); // 读取历史上保存的配置

        customPresets = new ConfigItemProperties();
        // Loads the custompreset.xml under the 配置目录 path, then the one in the global config
        // directory, into the same object.
        customPresets.loadFromXml(X2.getConfServer().GetConfig(RM.gs("配置目录")) + "/custompreset.xml");
        customPresets.loadFromXml(X2.getConfServer().GetConfig(MyResourceManager.RalraVio_Common_GlobalConfigDir) + "/custompreset.xml");

        //=======  全局 ========
        customPresets.addEntry().setProp(new XProp(RM.gs("全局设置"), "DERBY", "", RM.gs("1 代表启用，否则不启用。"), "", "Boolean", 0)
                .setDefaultValue("0")).setRealDbDefault("RtServer");

        // These global entries name the RtServer section, the same section dispatchProps passes to
        // realDBConfig.setValue for 认证方式 and 自动注销.
        customPresets.addEntry().setProp(new XProp(RM.gs("全局设置"), RM.gs("启用绝对登录时间"), "Absolute_LoginTime", RM.gs("1 代表启用，否则不启用。"), "启用绝对登录时间", "Boolean", 0)
                .setDefaultValue("0")).setRealDbSection("RtServer", true);

        customPresets.addEntry().setProp(new XProp(RM.gs("全局设置"), RM.gs("事故推画面判断责任区"), "JudgeAOR_pushGraph", RM.gs("1 代表启用，否则不启用。"), "事故推画面判断责任区", "Boolean", 0)
                .setDefaultValue("0")).setRealDbSection("RtServer", true);

        customPresets.addEntry().setProp(new XProp(RM.gs("全局设置"), RM.gs("遥控判断责任区与控制权"), "JudgeAOR_Remote", RM.gs("1 代表启用，否则不启用。"), "遥控判断责任区与控制权", "Boolean", 0)
                .setDefaultValue("0")).setRealDbSection("RtServer", true);

        customPresets.addEntry().setProp(new XProp(RM.gs("全局设置"), RM.gs("登录框按用户组分类显示"), "GroupLogin", RM.gs("1 代表启用，否则不启用。"), "登录框按用户组分类显示", "Boolean", 0)
                .setDefaultValue("0")).setRealDbSection("RtServer", true);

        // The PDR and WAVESERVER rows exist only when EditorFactory's manager reports the
        // component as supported; PDR defaults to "1" while every other Boolean preset here
        // defaults to "0".
        if(EditorFactory.getManager().isSupportedComponent("PDR")) {
            customPresets.addEntry().setProp(new XProp(RM.gs("全局设置"), "PDR", "", RM.gs("1 代表启用，否则不启用"), "", "Boolean", 0)
                    .setDefaultValue("1")).setRealDbDefault("HisArchiver");
        }

        if(EditorFactory.getManager().isSupportedComponent("WAVESERVER")) {
            customPresets.addEntry().setProp(new XProp(RM.gs("全局设置"), "WAVESERVER", "", RM.gs("1 代表启用录波服务，否则不启用录波服务"), "", "Boolean", 0)
                    .setDefaultValue("0")).setRealDbDefault("HisArchiver");
        }

        //======= 曲线控件 ==========
        customPresets.addEntry().setProp(new XProp(RM.gs("全局设置"), RM.gs("启动历史曲线Y轴自适应"), "HisAutoSizeEnable", RM.gs("1 代表启用，否则不启用。"), "启动历史曲线Y轴自适应尺寸", "Boolean", 0)
                .setDefaultValue("0")).setRealDbSection("Graph", true);

        // The Graph keys HisAutoSizeEnable, HisCurveCurrentDay, RealTimeCurveDrawRight and
        // HisCurveTimeOut are the ones read back from Global.realDBConfig a few statements below.
        customPresets.addEntry().setProp(new XProp(RM.gs("全局设置"), RM.gs("历史曲线X轴为当天"), "HisCurveCurrentDay", RM.gs("1 代表启用，否则不启用。"), "启动历史曲线X轴时间段为当天", "Boolean", 0)
                .setDefaultValue("0")).setRealDbSection("Graph", true);

        customPresets.addEntry().setProp(new XProp(RM.gs("全局设置"), RM.gs("实时曲线向右描线"), "RealTimeCurveDrawRight", RM.gs("1 代表启用，否则不启用。"), "启动实时曲线向右侧描线", "Boolean", 0)
                .setDefaultValue("0")).setRealDbSection("Graph", true);

        // Integer presets with defaults: 300 for this query timeout, 7 each for the select and
        // execute timeouts, and 4 for MaxView.
        customPresets.addEntry().setProp(new XProp(RM.gs("全局设置"), RM.gs("历史趋势控件查询超时时间"), "HisCurveTimeOut", RM.gs("历史趋势控件查询超时时间，单位：秒"), "历史趋势控件查询超时时间", "Integer", 0)
                .setDefaultValue("300")).setRealDbSection("Graph", true);

        // SELECT_TIMEOUT and EXECUTE_TIMEOUT belong to the MultiProg section, unlike the Graph
        // entries around them.
        customPresets.addEntry().setProp(new XProp(RM.gs("全局设置"), RM.gs("预置超时时间"), "SELECT_TIMEOUT", RM.gs("遥控和遥调的预置超时时间，单位：秒"), "预置超时时间", "Integer", 0)
                .setDefaultValue("7")).setRealDbSection("MultiProg", true);

        customPresets.addEntry().setProp(new XProp(RM.gs("全局设置"), RM.gs("执行超时时间"), "EXECUTE_TIMEOUT", RM.gs("遥控和遥调的执行超时时间，单位：秒"), "执行超时时间", "Integer", 0)
                .setDefaultValue("7")).setRealDbSection("MultiProg", true);

        customPresets.addEntry().setProp(new XProp(RM.gs("全局设置"), RM.gs("启动多画面模式"), "MultiView", RM.gs("1 代表启用，否则不启用。"), "启动多画面模式", "Boolean", 0)
                .setDefaultValue("0")).setRealDbSection("Graph", true);

        customPresets.addEntry().setProp(new XProp(RM.gs("全局设置"), RM.gs("最大窗口数目"), "MaxView", RM.gs("多窗口模式下，最大窗口数目"), "最大窗口数目", "Integer", 0)
                .setDefaultValue("4")).setRealDbSection("Graph", true);

        customPresets.addEntry().setProp(new XProp(RM.gs("全局设置"), RM.gs("曲线控件图例以表格形式显示"), "LegendShowAsTable", RM.gs("运行态曲线控件下方图例部分显示为表格形式"), "曲线控件图例以表格形式显示", "Boolean", 0)
                .setDefaultValue("0")).setRealDbSection("Graph", true);

        // 从配置读取曲线控件参数
        HisDraw2.bAutoRange = Global.realDBConfig.getValueInt("Graph", "HisAutoSizeEnable", 0) == 0 ?false : true;
        // Any nonzero stored int counts as true, so HisCurveCurrentDay = 2 also enables
        // useTimeRangeSource; these static fields are assigned only here, at construction.
        HisCurvePanel2.useTimeRangeSource = Global.realDBConfig.getValueInt("Graph", "HisCurveCurrentDay", 0) == 0 ?false : true;
        RealTimeTrendDraw2.bDrawRight = Global.realDBConfig.getValueInt("Graph", "RealTimeCurveDrawRight", 0) == 0 ?false : true;
        // The stored HisCurveTimeOut is copied unchanged, with 300 passed as the fallback when the
        // key is absent.
        HisCurveApp.pollIntervalMs = Global.realDBConfig.getValueInt("Graph", "HisCurveTimeOut", 300);


        //======= 前置 ==========
        customPresets.addEntry().setProp(new XProp(RM.gs("前置设置"), RM.gs("记录调试信息"), "DebugMode", RM.gs("1 代表启用，否则不启用。"), "记录前置系统调试信息", "Boolean", 0)
                .setDefaultValue("0")).setRealDbSection("ChannelOP", true);

        // The help text gives this key the opposite sense of the others: 1 disables the channel
        // alarm.
        customPresets.addEntry().setProp(new XProp(RM.gs("前置设置"), RM.gs("禁止通道告警"), "DisableChannelAlarm", RM.gs("1 代表禁止，否则不禁止。"), "禁止通道中断告警，只有设备的全部通道均中断时告警", "Boolean", 0)
                .setDefaultValue("0")).setRealDbSection("ChannelOP", true);
    }


    /**
     * Row names passed here must match the names getProp and dispatchProps compare against.
     * Without layouts only 载入图形 is listed, typed 图形列表, and no preset rows are added; with layouts,
     * 运行态布局 and 认证方式 use the types registered in registerProps.
     */
    public boolean getPropTbl(PropertiesTblObj pr){
        if(!hasLayout){
            pr.addProp(RM.gs("工程启动"), RM.gs("载入图形"), RM.gs("图形列表"));
            return true;
        }

        pr.addProp(RM.gs("工程启动"), RM.gs("运行态布局"), RM.gs("运行态布局"));
        pr.addProp(RM.gs("工程启动"), RM.gs("载入图形"), MyResourceManager.SelectGraph);
        pr.addProp(RM.gs("工程启动"), RM.gs("运行态标题"), "String");
        pr.addProp(RM.gs("工程启动"), RM.gs("显示标题条"), "Boolean");
        pr.addProp(RM.gs("工程启动"), RM.gs("显示主菜单"), "Boolean");
        pr.addProp(RM.gs("工程启动"), RM.gs("显示桌面"), "Boolean");
        pr.addProp(RM.gs("工程启动"), RM.gs("禁止Windows热键"), "Boolean");
        pr.addProp(RM.gs("工程启动"), RM.gs("使用缺省右键菜单"), "Boolean");
        pr.addProp(RM.gs("工程启动"), RM.gs("禁止打开图形树"), "Boolean");

        // The virtual keyboard row is listed only for the SIM project type, though getProp and
        // dispatchProps handle its name for any type.
        if(ProjectConfig.getProjectType(JRDBSet.ProjectName).equals("SIM")) {
            pr.addProp(RM.gs("工程启动"), RM.gs("使用虚拟键盘"), "Boolean");
        }
        pr.addProp(RM.gs("全局设置"), RM.gs("允许写日志"), "Boolean");
        pr.addProp(RM.gs("全局设置"), RM.gs("认证方式"), RM.gs("认证方式"));
        pr.addProp(RM.gs("全局设置"), RM.gs("启用自动注销"), "Boolean");
        pr.addProp(RM.gs("全局设置"), RM.gs("弹出窗口默认锁定"), "Boolean");
        pr.addProp(RM.gs("全局设置"), RM.gs("允许弹出多个未锁定窗口"), "Boolean");
        pr.addProp(RM.gs("全局设置"), RM.gs("模拟量输入窗口尺寸"), "String");

        // Preset rows follow the built-in ones.
        customPresets.getPropTbl(pr);
        return true;
    }

    /**
     * A non-null answer from customPresets is returned before any built-in name is checked; a name
     * matched nowhere yields null.
     */
    public Object getProp(String category, String name) {
        Object ret = customPresets.getProp(category, name);
        if(ret != null)
            return ret;

        // Joins with a trailing comma, e.g. [A, B] gives "A,B,"; when dispatchProps splits it
        // back, String.split drops the trailing empty piece.
        if(name.equals(RM.gs("载入图形"))){
            String str = "";
            for(String s : (Vector<String>) startGraphs){
                str += s;
                str += ",";
            }

            return str;
        }else if(name.equals(RM.gs("运行态布局"))){
            // An empty startLayout is shown as None, the first choice getStringEnum offers.
            if( startLayout.length() == 0)
                return MyResourceManager.None;
            else
                return startLayout;
        }else if(name.equals(RM.gs("模拟量输入窗口尺寸"))){
            // Formatted as width,height, e.g. "200,270", the form applyInputSize accepts.
            return (int)inputSize.getWidth() +"," +(int)inputSize.getHeight() ;
        }else if(name.equals(RM.gs("使用缺省右键菜单"))){
            return useDefaultRightMenu == 1 ;
        }else if(name.equals(RM.gs("使用虚拟键盘"))){
            return  useVirtualKeyboard == 1;
        }else if(name.equals(RM.gs("允许写日志"))){
            return allowWriteLog == 1;
        }else if(name.equals(RM.gs("认证方式"))){
            // Reads the value again from realDBConfig, falling back to the field, and caches it in
            // authMode before returning it as an int.
            authMode = Global.realDBConfig.getValueInt(1, RM.gs("认证方式"), authMode);
            return authMode;
        }else if(name.equals(RM.gs("启用自动注销"))){
            // Same pattern: the stored value refreshes autoLogout, and only 1 shows as true.
            autoLogout = Global.realDBConfig.getValueInt(1, RM.gs("自动注销"), autoLogout);
            return autoLogout == 1;
        }else if(name.equals(RM.gs("弹出窗口默认锁定"))){
            // Both window options are read from Global.runtimeConfig under 窗口 and refresh their
            // fields on each call.
            popupDefaultLock = Global.runtimeConfig.getValueInt(RM.gs("窗口"), RM.gs("弹出窗口默认锁定"), popupDefaultLock);
            return popupDefaultLock == 1;
        }else if(name.equals(RM.gs("允许弹出多个未锁定窗口"))){
            allowMultiUnlocked = Global.runtimeConfig.getValueInt(RM.gs("窗口"), RM.gs("MultiUnlock"), allowMultiUnlocked);
            return allowMultiUnlocked == 1;
        }else if(name.equals(RM.gs("运行态标题"))){
            return runtimeTitle;
        }else if(name.equals(RM.gs("禁止Windows热键"))){
            // No field backs this row: it is true exactly when table (1, 109) holds a record with
            // key 5, which dispatchProps adds or removes.
            Record_SYSTEM_Right allow1 = (Record_SYSTEM_Right)JRDBSet.getInstance().getTable(1, 109).findByKey(5);
            if ( allow1!= null ) {
                return true;
            } else
                return false;
        }else if(name.equals(RM.gs("显示标题条"))){
            // A bit test on windowFlags; e.g. windowFlags = 0x02 shows the title bar off and the
            // main menu on.
            return (windowFlags & FLAG_TITLE_BAR) != 0;
        }else if(name.equals(RM.gs("显示主菜单"))){
            return (windowFlags & FLAG_MAIN_MENU) != 0;
        }else if(name.equals(RM.gs("显示桌面"))){
            return showDesktop == 1;
        }else if(name.equals(RM.gs("禁止打开图形树"))){
            // Read straight from config on each call, with 0 as the fallback.
            int bDenied= X2.getConfServer().GetConfig(RM.gs("运行态配置"), "禁止打开图形树", 0);
            return  bDenied == 1;
        }

        return null;
    }


    /**
     * Returns true when customPresets or a branch here handled the name, false otherwise. Most
     * branches persist under 运行态配置 via getConfServer, 认证方式 and 自动注销 go to realDBConfig, and the
     * window options to runtimeConfig. Boolean rows cast oper, so any other type throws
     * ClassCastException.
     */
    public boolean dispatchProps(String category, String itemName, Object oper){
        int bDenied;
        if (customPresets.dispatchProps(category, itemName, oper))
            return true;

        // Replaces the whole list; e.g. "A,B," yields [A, B] and the raw string is saved
        // unchanged.
        if(itemName.equals(RM.gs("载入图形"))){
            startGraphs.clear();
            String szList = oper.toString();
            String str[] = szList.split(",");
            for(String s : str){
                startGraphs.add(s);
            }
            X2.getConfServer().SetConfig(RM.gs("运行态配置"), "启动图形", szList);
        } else if (itemName.equals(RM.gs("模拟量输入窗口尺寸"))) {
            // Saved only when parsing succeeds, written back from inputSize as width,height; a
            // rejected value leaves both the field and config untouched.
            if (applyInputSize(oper.toString())) {
                X2.getConfServer().SetConfig(RM.gs("运行态配置"), "DefaultInputWindowsSize", (int) inputSize.getWidth() + "," + (int)inputSize.getHeight());
            }
        } else if (itemName.equals(RM.gs("运行态布局"))) {
            // The None choice is stored as an empty string.
            startLayout = oper.toString();
            if( startLayout.equals(MyResourceManager.None)){
                startLayout = "";
            }

            X2.getConfServer().SetConfig(RM.gs("运行态配置"), "运行态布局", startLayout);
        }else if(itemName.equals(RM.gs("运行态布局"))) {
                startLayout = oper.toString();
                if (startLayout.equals(MyResourceManager.None)) {
                    startLayout = "";
                }

                X2.getConfServer().SetConfig(RM.gs("运行态配置"), "运行态布局", startLayout);
        }else if(itemName.equals(RM.gs("使用缺省右键菜单"))){
            if((Boolean)oper ) {
                useDefaultRightMenu = 1;
            }else{
                useDefaultRightMenu = 0;
            }

            X2.getConfServer().SetConfig(RM.gs("运行态配置"), "使用缺省右键菜单", useDefaultRightMenu);
        }else if(itemName.equals(RM.gs("使用虚拟键盘"))){
            if((Boolean)oper ) {
                useVirtualKeyboard = 1;
            }else{
                useVirtualKeyboard = 0;
            }

            X2.getConfServer().SetConfig(RM.gs("运行态配置"), "使用虚拟键盘", useVirtualKeyboard);
        }else if(itemName.equals(RM.gs("认证方式"))){
            // Expects an Integer, 0 or 1 as listed by getValues.
            authMode = (Integer)oper;
            // Expects the Integer from getValues; it is written to the RtServer section of
            // realDBConfig.
            Global.realDBConfig.setValue("RtServer", RM.gs("认证方式"), authMode);
        }else if(itemName.equals(RM.gs("启用自动注销"))){
            if((Boolean)oper ) {
                autoLogout = 1;
            }else{
                autoLogout = 0;
            }
            Global.realDBConfig.setValue("RtServer", RM.gs("自动注销"), autoLogout);
        } else if(itemName.equals(RM.gs("弹出窗口默认锁定"))){
            if((Boolean)oper) {
                popupDefaultLock = 1;
            }else{
                popupDefaultLock = 0;
            }
            Global.runtimeConfig.setValue(RM.gs("窗口"), RM.gs("弹出窗口默认锁定"), popupDefaultLock);
        }else if(itemName.equals(RM.gs("允许弹出多个未锁定窗口"))){
            if((Boolean)oper) {
                allowMultiUnlocked = 1;
            }else{
                allowMultiUnlocked = 0;
            }
            Global.runtimeConfig.setValue(RM.gs("窗口"), "MultiUnlock", allowMultiUnlocked);
        }else if(itemName.equals(RM.gs("允许写日志"))) {
                if((Boolean)oper ) {
                    allowWriteLog = 1;
                }else{
                    allowWriteLog = 0;
                }
                // Besides the config value, the choice is mirrored into bit 0x20 of q, only when
                // the table holds exactly one record. The bit is cleared and then set if enabled,
                // so other bits survive: q = 0x05 with logging on becomes 0x25. The record's ID32
                // is then passed to broadcastAtID32.
                DBTable tbl =  JRDBSet.getInstance().getTable(21, 2123);
                if(tbl.getRecordCount() == 1) {
                    Record_SCADA_Global rec = (Record_SCADA_Global) tbl.getRecord(0);
                    int q = rec.get_q() ;
                    q &= ~0x20; // 清除写日志
                    if(allowWriteLog == 1)
                        q |= 0x20; // 加上写日志标志
                    rec.set_q(q);

                    tbl.broadcastAtID32(rec.get_ID32());
                }

                X2.getConfServer().SetConfig(RM.gs("运行态配置"), "允许写日志", allowWriteLog);
        } else if(itemName.equals(RM.gs("禁止Windows热键"))) {
            // Enabling adds a record with key 5, name 返回操作系统 and group flag 2 only when none
            // exists, so repeated enabling adds no duplicate; disabling removes key 5.
            DBTable allowTbl = JRDBSet.getInstance().getTable(1, 109);

            if( (Boolean)oper )
            {
                // 如果权限控制表中没有这个权限，则需要加上
                if ( allowTbl.findByKey(5) == null ) {
                    Record_SYSTEM_Right allow1 = (Record_SYSTEM_Right)allowTbl.create_record();
                    allow1.set_ID32(5);
                    allow1.set_strName(RM.gs("返回操作系统"));
                    allow1.set_iGroupFlag(2);
                    allowTbl.addRecord(allow1);
                }
            } else {
                allowTbl.removeRecord(5);
            }

        }else if(itemName.equals(RM.gs("显示标题条"))) {
            if((Boolean)oper ) {
                // Only the title bit changes, e.g. 0x02 becomes 0x03 and back; the whole
                // windowFlags value is then saved under 运行态标志.
                windowFlags |= FLAG_TITLE_BAR;
            }else{
                windowFlags &= ~FLAG_TITLE_BAR;
            }

            X2.getConfServer().SetConfig(RM.gs("运行态配置"), "运行态标志", windowFlags);
        }else if(itemName.equals(RM.gs("显示主菜单"))) {
            if((Boolean)oper ) {
                windowFlags |= FLAG_MAIN_MENU;
            }else{
                windowFlags &= ~FLAG_MAIN_MENU;
            }

            X2.getConfServer().SetConfig(RM.gs("运行态配置"), "运行态标志", windowFlags);
        }else if(itemName.equals(RM.gs("运行态标题"))) {
            runtimeTitle = oper.toString();
            X2.getConfServer().SetConfig(RM.gs("运行态配置"), "运行态标题", runtimeTitle);
        }else if(itemName.equals(RM.gs("显示桌面"))){
            if((Boolean)oper ) {
                showDesktop = 1;
            } else {
                showDesktop = 0;
            }

            X2.getConfServer().SetConfig(RM.gs("运行态配置"), "显示桌面", showDesktop);
        }else if (itemName.equals(RM.gs("禁止打开图形树"))) {
            // No field backs this row; 0 or 1 goes straight to config, where getProp reads it.
            bDenied = 0;
            if((Boolean)oper )
                bDenied = 1;
            X2.getConfServer().SetConfig(RM.gs("运行态配置"), "禁止打开图形树", bDenied);

        }else{
            // Unknown names fall through here so the caller sees false.
            return false;
        }
        return true;
    }

    /**
     * 获得添加属性定义的参数，由开发者自己定义
     * @param item 添加属性的属性名
     */
    public Object getPropConstraintPara(String item){
        // Ignores item and returns null for every name.
        return null;
    }

    // 将图形加入启动图形列表，已存在时返回 false
    @Override
    public boolean isCloseAllowed(String pageName){
        // Adds pageName to startGraphs unless it is already there; a duplicate returns false
        // without touching config. Otherwise the stored list is rewritten, e.g. adding C to [A, B]
        // stores "A,B,C,".
        for(String s : (Vector<String>) startGraphs){
            if(s.equals(pageName))
                return false;
        }

        startGraphs.add(pageName);

        String szList="";
        for(String s : (Vector<String>) startGraphs){
            szList += s;
            szList += ",";
        }

        X2.getConfServer().SetConfig(RM.gs("运行态配置"), "启动图形", szList);
        return true;
    }

    // 从启动图形列表中移除图形，为 null 时清空列表
    @Override
    public boolean isSaveAllowed(String pageName){
        // null clears both the list and the stored string and returns true.
        if(pageName == null){
            startGraphs.clear();
            X2.getConfServer().SetConfig(RM.gs("运行态配置"), "启动图形", "");
            return true;
        }

        String oldItem = "";
        boolean changed = false;
        // Only the first equal entry is removed; the break right after remove ends the loop before
        // the modified Vector's iterator would throw ConcurrentModificationException.
        for(Object o : startGraphs){
           oldItem = (String)o;
           if(oldItem.equals(pageName)) {
               changed = true;
               startGraphs.remove(oldItem);
               break;
           }
        }

        if(changed){
            String szList="";
            for(Object s : startGraphs){
                szList += (String)s;
                szList += ",";
            }

            X2.getConfServer().SetConfig(RM.gs("运行态配置"), "启动图形", szList);
            return true;
        }

        // A name not in the list returns false and leaves config unchanged.
        return false;
    }

    // 图形是否在启动图形列表中
    @Override
    public boolean isEditAllowed(String itemName){
        // Vector.contains compares with equals, so the check is by exact name.
        return  startGraphs.contains(itemName);
    }

    /**
     * "200,270" 解析
     */
    private boolean applyInputSize(String s) {
        // Needs exactly two comma parts, each an int from 10 to 10000: "300,400" sets 300x400,
        // while "5,400", "300" or "a,b" return false and keep the old size; parseInt does not
        // trim, so a part with spaces is rejected.
        String[] str = s.split(",");
        if(str.length != 2)
            return false;

        try {
            int x = Integer.parseInt(str[0]);
            int y = Integer.parseInt(str[1]);
            if((x < 10) || (x>10000) || (y < 10) || (y>10000))
                return false;

            inputSize.setSize(x, y);
        } catch(NumberFormatException  ex) {
            return false;
        }
        return true;
    }

    /**
     * 读取保存的运行态配置
     */
    public void loadConfig(){
        // Each value falls back to the given default when its key is absent, e.g. runtimeTitle
        // becomes "HMI Runtime".
        startLayout = X2.getConfServer().GetConfig(RM.gs("运行态配置"), "运行态布局", "RuntimeStartLayout");
        runtimeTitle = X2.getConfServer().GetConfig(RM.gs("运行态配置"), "运行态标题", "HMI Runtime");
        String szList = X2.getConfServer().GetConfig(RM.gs("运行态配置"), "启动图形", "");
        desktopGraph = X2.getConfServer().GetConfig(RM.gs("运行态配置"), "桌面图形", "desktopgraph");
        showDesktop = X2.getConfServer().GetConfig(RM.gs("运行态配置"), "显示桌面", 0);
        useDefaultRightMenu = X2.getConfServer().GetConfig(RM.gs("运行态配置"), "使用缺省右键菜单", 0);
        useVirtualKeyboard = X2.getConfServer().GetConfig(RM.gs("运行态配置"), "使用虚拟键盘", 0);
        // A stored size goes through applyInputSize; if rejected, inputSize keeps its current
        // value, initially 200x270.
        applyInputSize(X2.getConfServer().GetConfig(RM.gs("运行态配置"), "DefaultInputWindowsSize", "200, 270"));
        String str[] = szList.split(",");
        // Entries are appended, not replaced, so startGraphs is filled on top of whatever it
        // already holds.
        for(String s : str){
            startGraphs.add(s);
        }

        // windowFlags is restored whole, title bar and main menu bits together.
        windowFlags = X2.getConfServer().GetConfig(RM.gs("运行态配置"), "运行态标志", 0);
        // allowWriteLog comes from bit 0x20 of the single record, not from the 允许写日志 config key
        // that dispatchProps also writes; it is only ever set to 1 here, so a clear bit leaves the
        // field as it was.
        DBTable tbl =  JRDBSet.getInstance().getTable(21, 2123);
        if(tbl.getRecordCount() == 1) {
            Record_SCADA_Global rec = (Record_SCADA_Global) tbl.getRecord(0);
            if( (rec.get_q() & 0x20) != 0)
                allowWriteLog = 1; // 加上写日志标志
        }

    }

}
