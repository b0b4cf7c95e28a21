/*
 * Builds one process-wide platform object that creates the pattern, texture, style, screen-type
 * and driver providers, publishes the pattern and texture providers through DrawUtil's static
 * fields, and registers them with many other types in PropertyTypeRegistry. Creation goes through
 * createInstance, which fills each provider from its default loader or from a Visitor, or through
 * createFromArchive, which uses the default loaders and then restores the style set from an
 * archive. The static getters read fields of the single instance and return null before it exists.
 * Drawing-library servers added later are searched in the order they were added.
 */
package RalraVio.UIPlatform;

import RalraVio.Base.X2;
import RalraVio.Base.PropConstraint;
import RalraVio.Base.ErrorLog;
import RalraVio.Base.IntStr;
import RalraVio.Base.PropertyType;
import RalraVio.Base.PropertyTypeRegistry;
import RalraVio.Base.PropertySet;
import RalraVio.Base.XProperty;
import RalraVio.GUI.Curve.TimeAxisModel;
import RalraVio.GUI.Driver.ClassDriverRegistry;
import RalraVio.GUI.Driver.ImageLibrary;
import RalraVio.GUI.GSEventModel;
import RalraVio.GUI.GraphLookup;
import RalraVio.GUI.NamedKeyValueStore;
import RalraVio.GUI.RuleTableModel;
import RalraVio.GUI.DrawUtil;
import RalraVio.GUI.ZCasper;
import RalraVio.GUI.annotation.ConfigRegistry;
import RalraVio.GUI.columns.DataSourceFactory;
import RalraVio.GUI.columns.RendererFactory;
import RalraVio.World.TypeRegistry;
import RalraVio.World.model.property.ChoiceSet;
import RalraVio.World.quantity.ReplacementSelection;
import RalraVio.i18n.GUIGlossary;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

/**
 * Single process-wide platform object that sets up the fill, texture, style, screen and macro
 * providers and registers them as property types. It also supplies the choices for event
 * properties through getValues.
 */
public final class GraphicsPlatform extends ErrorLog implements PropConstraint.ListConstraint.EnumPropResolver{
    /**
     * Private, so every instance comes from createInstance or createFromArchive, and each of them
     * assigns the result to the static instance field.
     */
    private GraphicsPlatform() {
        super( null, RM.gs("\u56fe\u5f62\u5e73\u53f0") ); //"图形平台"
    }
    /**
     * Each provider is filled either by its own default loader or by the Visitor, never both.
     * registerMenuItems runs last because it wraps the provider fields in PropConstraint editors;
     * calling it before these assignments would register editors around null fields.
     */
    private void initialize(Visitor v) {
        styleFill = new TextureLibrary( );
        if (v == null) styleFill.loadFromConfig();
        else v.visit(styleFill);
        // DrawUtil reads this static field, so custom pattern drawing uses the library created
        // here; restore sets it again, but only this one.
        DrawUtil.customPatternProvider = styleFill;
        //
        textureFill = new TextureManager( );
        if (v == null) textureFill.loadTextures( );
        else v.visit(textureFill);
        // Texture drawing through DrawUtil uses this manager from here on; restore does not
        // reassign patternSource.
        DrawUtil.patternSource = textureFill;
        //
        classStyle = ConfigRegistry.getInstance();
        screenModel = new ScreenTypeProvider( );
        drawStyle = new StyleOptionProvider();
        styleSet = new StyleManager();
        // With a Visitor the style set is handed to it instead, so setStylePath is never called on
        // that path.
        if (v==null) styleSet.setStylePath( "" );
        else v.visit(styleSet);
        macroModel = new DriverRegistry();
        
        // Sets up the image library from a value read from the configuration server under the key
        // that RM.gs returns.
        ImageLibrary.create( X2.getConfServer( ).GetConfig( RM.gs("\u6807\u6ce8\u76ee\u5f55") )); //"标注目录"
        
        registerMenuItems();
    }
    
    /**
     * 保存系统配置文件
     */
    public void loadArchive( XArchive arc ) {
        // Writes only the style set into arc; no other provider is written, and restore reads the
        // same data back with styleSet.load.
        styleSet.save( arc );
    }
    /**
     * Creates the file when it is absent, then opens an XArchive on it and writes the singleton's
     * style set. A failed createNewFile only prints a message; the method still opens the archive
     * and returns true, and it returns true whenever no exception escapes.
     */
    public boolean saveToFile( String pathFile ) {
        //保存到文件
        File f = new File(pathFile);
        if (f.exists() == false) {
            try {
                f.createNewFile();
            } catch (IOException ex) {
                System.out.println(RM.gs("\u4fdd\u5b58\u56fe\u5f62\u5e73\u53f0\u914d\u7f6e\u6587\u4ef6\u5931\u8d25!"));//"保存图形平台配置文件失败!" );
            }
        }
        XArchive arc = new XArchive(pathFile, 0);
        // Goes through getInstance rather than this; since the constructor is private and both
        // factories assign instance, the two refer to the same object.
        getInstance().loadArchive( arc );
        arc.Close();
        return true;
    }
    /**
     * Reassigns the pattern provider and ConfigRegistry and replaces screenModel with a fresh
     * provider, which drops any screen types added to the old one through putScreenType. It then
     * loads the style set from arc and registers all property types again so the editors wrap the
     * new screenModel. When reached through validateAndLoad, initialize has already registered
     * once, so each type is passed to PropertyTypeRegistry.addType twice.
     */
    public boolean restore( XArchive arc ) {
        DrawUtil.customPatternProvider = styleFill;
        classStyle = ConfigRegistry.getInstance();
        screenModel = new ScreenTypeProvider( );
        // styleSet must already exist; it is created only in initialize, so restore on an object
        // that skipped initialize throws NullPointerException here.
        styleSet.load( arc );
        registerMenuItems();
        return true;
    }
    /**
     * Adds one property type per row of GSEventModel.ets. Its name is the row's first column plus
     * the event suffix. The editor is built from this object, so getValues supplies the
     * choices for every event type.
     */
    private void registerEvents() {
        // One type per row; only column 0 of each row is read. With an empty ets table, no event
        // types are added.
        for (int i = 0; i < GSEventModel.ets.length; i++) {
            PropertyType pt_event = new PropertyType( );
            pt_event.typeId = 1;
            pt_event.typeName = GSEventModel.ets[i][0] + MyResourceManager.EventProcess;
            pt_event.editors = new PropConstraint[1];
            pt_event.editors[0] = PropConstraint.of( this );
            PropertyTypeRegistry.addType(pt_event);
        }
    }
    /**
     * Adds the event types first, then one PropertyType per name. Most entries follow one of three
     * shapes: typeId 4 with a single PropConstraint around a provider, typeId 11 with a className
     * naming a value class, or typeId 1 with flag 2 and no editor; one entry uses typeId 13 with a
     * named-reference constraint. restore calls this again, so everything here runs once per
     * initialize and once per restore.
     */
    private void registerMenuItems() {
        registerEvents();
        PropertyType pt;
        pt = new PropertyType();
        pt.typeName = RM.gs("\u6837\u5f0f");//"样式";
        pt.typeId = 4;
        pt.editors = new PropConstraint[1];
        pt.editors[0] = PropConstraint.of(styleSet);
        PropertyTypeRegistry.addType(pt);
        //图样
        pt = new PropertyType();
        pt.typeName = MyResourceManager.StyleFill;
        pt.typeId = 4;
        pt.editors = new PropConstraint[1];
        pt.editors[0] = PropConstraint.of(styleFill);
        PropertyTypeRegistry.addType(pt);
        //纹理
        pt = new PropertyType();
        pt.typeName = MyResourceManager.TextureFill;
        pt.typeId = 4;
        pt.editors = new PropConstraint[1];
        pt.editors[0] = PropConstraint.of(textureFill);
        PropertyTypeRegistry.addType(pt);
        //画笔
        pt = new PropertyType();
        pt.typeName = MyResourceManager.DrawStyle;
        pt.typeId = 4;
        pt.editors = new PropConstraint[1];
        pt.editors[0] = PropConstraint.of(drawStyle);
        PropertyTypeRegistry.addType(pt);
        //表格绘制控件
        pt = new PropertyType();
        pt.typeName = RM.gs("\u8868\u683c\u6e32\u67d3\u5668");//"表格渲染器";
        pt.typeId = 4;
        pt.editors = new PropConstraint[1];
        // RendererFactory and DataSourceFactory come from their own getInstance calls rather than
        // fields here, so a second registration from restore wraps the same objects.
        pt.editors[0] = PropConstraint.of(RendererFactory.getInstance());
        PropertyTypeRegistry.addType(pt);
        //数据源
        pt = new PropertyType();
        pt.typeName = RM.gs("\u6570\u636e\u6e90\u9009\u62e9");//"数据源选择";
        pt.typeId = 4;
        pt.editors = new PropConstraint[1];
        pt.editors[0] = PropConstraint.of(DataSourceFactory.getInstance());
        PropertyTypeRegistry.addType(pt);
        
        pt = new PropertyType();
        pt.typeName = RM.gs("\u753b\u9762\u6a21\u578b");//"画面模型";
        pt.typeId = 4;
        pt.editors = new PropConstraint[1];
        // screenModel is the field restore replaces before calling this method again, so after a
        // restore this editor wraps the new provider.
        pt.editors[0] = PropConstraint.of(screenModel);
        PropertyTypeRegistry.addType(pt);
        
        pt = new PropertyType();
        pt.typeName = "ClassStyle";
        pt.typeId = 4;
        pt.editors = new PropConstraint[1];
        pt.editors[0] = PropConstraint.of(classStyle);
        PropertyTypeRegistry.addType(pt);
        
        pt = new PropertyType();
        pt.typeName = RM.gs("\u914d\u7f6e\u6a21\u578b");//"配置模型";
        pt.typeId = 4;
        pt.editors = new PropConstraint[1];
        // Like the renderer and data source entries, the editor wraps a process-wide instance
        // rather than a field of this object.
        pt.editors[0] = PropConstraint.of(TypeRegistry.getInstance());
        PropertyTypeRegistry.addType(pt);

        pt = new PropertyType();
        pt.typeName = RM.gs("\u7528\u6237\u81ea\u5b9a\u4e49\u5b8f");//"用户自定义宏";
        pt.typeId = 4;
        pt.editors = new PropConstraint[1];
        pt.editors[0] = PropConstraint.of(macroModel);
        PropertyTypeRegistry.addType(pt);
        
        pt = new PropertyType();
        pt.typeName = RM.gs("\u5f39\u51fa\u753b\u9762");//"弹出画面";
        pt.typeId = 11;
        // typeId 11 entries carry a class name instead of an editor.
        pt.className = NamedKeyValueStore.class.getName();
        PropertyTypeRegistry.addType(pt);
        
        pt = new PropertyType();
        pt.typeName = RM.gs("\u7cbe\u7075\u5c5e\u6027\u6620\u5c04\u8868");//"精灵属性映射表";
        pt.typeId = 11;
        pt.className = PropertySet.class.getName();
        PropertyTypeRegistry.addType(pt);

        pt = new PropertyType();
        pt.typeName = GUIGlossary.Button_Mode_Custom;//"用户自定义按钮映射";
        pt.typeId = 13;
        pt.editors = new PropConstraint[1];
        // The only typeId 13 entry; its constraint is built from a literal passed through RM.gs,
        // not from a provider object.
        pt.editors[0] = new PropConstraint.NamedRefConstraint(RM.gs("\u6309\u94ae"));//"按钮");
        PropertyTypeRegistry.addType(pt);
        
        pt = new PropertyType();
        pt.typeName = RM.gs("\u5750\u6807\u8f74\u65f6\u95f4\u683c\u5f0f\u8bbe\u7f6e");//"坐标轴时间格式设置";
        pt.typeId = 11;
        pt.className = TimeAxisModel.TimeFormatSettings.class.getName();
        PropertyTypeRegistry.addType(pt);
        
        //Analog
        pt = new PropertyType( );
        pt.typeName = MyResourceManager.Analog;
        pt.typeId = 1;
        // This entry and the six that follow, through the control type, all use typeId 1 with flag
        // 2 and no editor, so they differ only by name.
        pt.addFlag( 2 );
        PropertyTypeRegistry.addType(pt);
        //模拟量选择
        pt = new PropertyType( );
        pt.typeName = MyResourceManager.PropType_AnalogSelect;
        pt.addFlag(2);
        pt.typeId = 1;
        PropertyTypeRegistry.addType(pt);
        
        pt = new PropertyType( );
        pt.typeName = MyResourceManager.PropType_EquipmentSelect;
        pt.typeId = 1;
        pt.addFlag(2);
        PropertyTypeRegistry.addType(pt);
        
        pt = new PropertyType();
        pt.typeName = MyResourceManager.Digit;
        pt.addFlag(2);
        pt.typeId = 1;
        PropertyTypeRegistry.addType(pt);
        //数字量选择
        pt = new PropertyType( );
        pt.typeName = MyResourceManager.PropType_DigitSelect;
        pt.addFlag(2);
        pt.typeId = 1;
        PropertyTypeRegistry.addType(pt);
        
        //电度量选择
        pt = new PropertyType( );
        pt.typeName = RM.gs("\u9009\u62e9\u7535\u5ea6\u91cf");//"选择电度量";
        pt.addFlag(2);
        pt.typeId = 1;
        PropertyTypeRegistry.addType(pt);
        
        //控制量
        pt = new PropertyType();
        pt.typeName = RM.gs("\u63a7\u5236\u91cf");//"控制量";
        pt.addFlag(2);
        pt.typeId = 1;
        PropertyTypeRegistry.addType(pt);
        
        //用户自定义：：
        pt = new PropertyType();
        pt.typeName = RM.gs("\u7528\u6237\u5b9a\u4e49\u590d\u5408\u9a71\u52a8" );//"用户定义复合驱动";
        pt.typeId = 4;
        pt.editors = new PropConstraint[1];
        // This and the next entry use the same ClassDriverRegistry instance as their editor under
        // two different names.
        pt.editors[0] = PropConstraint.of(ClassDriverRegistry.getInstance());
        PropertyTypeRegistry.addType(pt);
        
        //用户自定义：：
        pt = new PropertyType();
        pt.typeName = RM.gs("\u5bf9\u8c61\u9a71\u52a8");//"对象驱动";
        pt.typeId = 4;
        pt.editors = new PropConstraint[1];
        pt.editors[0] = PropConstraint.of(ClassDriverRegistry.getInstance());
        PropertyTypeRegistry.addType(pt);

        //模拟量多选
        pt = new PropertyType( );
        pt.typeName = MyResourceManager.MultiAnalog;
        pt.typeId = 11;
        // ReplacementSelection is the value class for three type names in this method; the digit
        // collection between them uses ChoiceSet instead.
        pt.className = ReplacementSelection.class.getName();
        PropertyTypeRegistry.addType(pt);
        //数字量多选
        pt = new PropertyType( );
        pt.typeName = MyResourceManager.MultiDigit;
        pt.typeId = 11;
        pt.className = ReplacementSelection.class.getName();
        PropertyTypeRegistry.addType(pt);
        //数字量集合
        pt = new PropertyType();
        pt.typeName = MyResourceManager.DigitCollection;
        pt.typeId = 11;
        pt.className = ChoiceSet.class.getName();
        PropertyTypeRegistry.addType(pt);
        //电度量多选
        pt = new PropertyType( );
        pt.typeName = RM.gs("\u591a\u7535\u5ea6\u91cf");//"多电度量";
        pt.typeId = 11;
        pt.className = ReplacementSelection.class.getName();
        PropertyTypeRegistry.addType(pt);
        
        //元件角色表
        pt = new PropertyType();
        pt.typeName = RM.gs("\u5143\u4ef6\u89d2\u8272\u8868");//"元件角色表";
        pt.typeId = 11;
        pt.className = RuleTableModel.class.getName();
        PropertyTypeRegistry.addType(pt);
        
        //管脚配置
        pt = new PropertyType();
        // The only typeId 11 entry here that sets no className.
        pt.typeId = 11;
        pt.typeName = RM.gs("\u7ba1\u811a\u914d\u7f6e");// "管脚配置";
        PropertyTypeRegistry.addType(pt);
        
        //逻辑集合
        pt = new PropertyType();
        // The only typeId 4 entry without a PropConstraint editor; it carries flag 2 like the
        // typeId 1 selection types.
        pt.addFlag( 2 );
        pt.typeId = 4;
        pt.typeName = RM.gs("\u903b\u8f91\u96c6\u5408");//"逻辑集合";
        PropertyTypeRegistry.addType(pt);
    }
    //
    //For EnumPropResolver 即：Event_?等的配置.
    public Vector getValues(String name, XProperty owner ) {
        Vector result = new Vector( );
        result.add( new IntStr( -1, MyResourceManager.NoResponse) );  //不予响应：既-1.

        boolean bScript = true;
        // The excluded literal begins with the first one, so without this exclusion names with the
        // longer prefix would be caught here and never reach the later branch that tests it.
        if ((name.startsWith( RM.gs("\u9f20\u6807\u6309\u4e0b") ) && !name.startsWith( RM.gs("\u9f20\u6807\u6309\u4e0b\u4fdd\u6301") ))
            || name.startsWith( RM.gs("\u9f20\u6807\u5f39\u8d77") ) ) { //鼠标按下  //鼠标弹起
            // Press (minus the longer prefix) and release names get one action, code 23, plus
            // script.
            result.add( new IntStr( 23, RM.gs("\u8bbe\u7f6e\u53d8\u91cf")//"设置变量"
                        ) );
        } else if (name.startsWith( RM.gs("\u9f20\u6807\u70b9\u51fb") )) { //鼠标点击
            result.add( new IntStr( 11, MyResourceManager.PopWindow ) );
            result.add( new IntStr( 19, RM.gs("\u6267\u884c\u7a0b\u5e8f") ));
            result.add( new IntStr( 21, RM.gs("\u53d8\u91cf\u6b65\u8fdb" )));
            result.add( new IntStr( 15, RM.gs("\u8f93\u5165\u6a21\u62df\u91cf") ));
            result.add( new IntStr( 16, RM.gs("\u8f93\u5165\u6570\u5b57\u91cf") ));
            result.add( new IntStr( 17, RM.gs("\u8f93\u5165\u79bb\u6563\u91cf") ));
            result.add( new IntStr( 18, RM.gs("\u8f93\u5165\u53d8\u91cf") ));// "输入变量") );
            result.add( new IntStr( 23, RM.gs("\u8bbe\u7f6e\u53d8\u91cf") ));// "设置变量") );
            result.add( new IntStr( 14, RM.gs("\u663e\u793a\u83dc\u5355") ));
            result.add( new IntStr( 24, RM.gs("\u53d8\u91cf\u53d6\u53cd") ));
            result.add( new IntStr( 25, RM.gs("\u53d1\u9001\u8109\u51b2") ) );
            result.add( new IntStr( 40, RM.gs("\u62a5\u8b66\u786e\u8ba4") ));// "报警确认") );
            result.add( new IntStr( 31, RM.gs("\u5bf9\u8c61\u64cd\u4f5c\u9762\u677f")));
            result.add( new IntStr( 42, RM.gs("\u7528\u6237\u81ea\u5b9a\u4e49\u5b8f")));//"用户自定义宏") );
            result.add( new IntStr( 50, RM.gs("\u4e92\u64cd\u4f5c") ));
            result.add( new IntStr( 51, RM.gs("\u64cd\u4f5c\u5bf9\u8c61") ));     //操作外部对象
        } else if (name.startsWith( RM.gs("\u9f20\u6807\u6309\u4e0b\u4fdd\u6301")) ) { //鼠标按下保持
            // Names with the longer prefix get codes 21 and 50, giving -1, 21, 50, 1.
            result.add( new IntStr( 21, RM.gs("\u53d8\u91cf\u6b65\u8fdb")));
            result.add( new IntStr( 50, RM.gs("\u4e92\u64cd\u4f5c") ) );
        } else if (name.startsWith( RM.gs("\u9f20\u6807\u62d6\u52a8") ) ) {
            //nothing to content with
            bScript = false;
        } else if (name.startsWith( RM.gs("\u9f20\u6807\u8fdb\u5165") ) || name.startsWith( RM.gs("\u9f20\u6807\u79bb\u5f00") )) {
        } else if (name.startsWith( RM.gs("\u9f20\u6807\u6c34\u5e73\u62d6\u52a8"))
                    || name.startsWith( RM.gs("\u9f20\u6807\u5782\u76f4\u62d6\u52a8"))) {
            // Both directional drags offer only code 13 and drop script, giving -1, 13; the plain
            // drag branch above also drops script but adds nothing, leaving only -1.
            result.add( new IntStr( 13, RM.gs("\u53d8\u91cf\u6309\u89c4\u5219\u53d8\u5316")) );
            bScript = false;
        } else if (name.startsWith( RM.gs("\u9f20\u6807\u53cc\u51fb") ) ) { //双击事件
            // A subset of the click list: codes 11, 15 to 18, and 31.
            result.add( new IntStr( 11, MyResourceManager.PopWindow ) );
            result.add( new IntStr( 15, RM.gs("\u8f93\u5165\u6a21\u62df\u91cf") ));
            result.add( new IntStr( 16, RM.gs("\u8f93\u5165\u6570\u5b57\u91cf") ));
            result.add( new IntStr( 17, RM.gs("\u8f93\u5165\u79bb\u6563\u91cf") ));
            result.add( new IntStr( 18, RM.gs("\u8f93\u5165\u53d8\u91cf") ));// "输入变量") );
            result.add( new IntStr( 31, RM.gs("\u5bf9\u8c61\u64cd\u4f5c\u9762\u677f") ));
        } else if (name.startsWith( RM.gs("\u9f20\u6807\u53f3\u952e")) ) { // 右键菜单事件
            // Codes 14 and 31, both also offered by the click branch.
            result.add( new IntStr( 14, RM.gs("\u663e\u793a\u83dc\u5355") ));
            result.add( new IntStr( 31, RM.gs("\u5bf9\u8c61\u64cd\u4f5c\u9762\u677f")));
        } else if (name.startsWith( RM.gs("\u70ed\u952e\u4e8b\u4ef6") ) || name.startsWith( RM.gs("\u56fe\u5f62\u52a0\u8f7d") )) { //热键事件/图形加载
            //no config!!!!
        }
        else if (name.startsWith( RM.gs("\u753b\u9762\u5b9a\u65f6\u5668") ) ) { //画面定时器
            // The screen and element timer branches offer code 3 and drop script, giving -1, 3;
            // the system timer branch below keeps script, giving -1, 3, 1.
            result.add( new IntStr( 3, RM.gs("\u5b9a\u65f6\u5668\u811a\u672c") ));  //"定时器脚本"
            bScript = false;
        } else if (name.startsWith( RM.gs("\u56fe\u5f62\u5378\u8f7d") ) || name.startsWith( RM.gs("\u5143\u4ef6\u52a0\u8f7d") ) ) { //图形卸载/元件加载
        } else if (name.startsWith( RM.gs("\u5143\u4ef6\u5b9a\u65f6\u5668") )) { //元件定时器
            result.add( new IntStr( 3, RM.gs("\u5b9a\u65f6\u5668\u811a\u672c") ));
            bScript = false;
        } else if (name.startsWith( RM.gs("\u5143\u4ef6\u5378\u8f7d") ) //"元件卸载"
                    || name.startsWith( RM.gs("\u9009\u9879\u6539\u53d8")) || name.startsWith( RM.gs("\u5185\u5bb9\u6539\u53d8"))) {
        }
        else if (name.startsWith( RM.gs("\u7cfb\u7edf\u52a0\u8f7d") ) ) { //系统加载
        } else if (name.startsWith( RM.gs("\u7cfb\u7edf\u5b9a\u65f6") ) ) { //系统定时
             result.add( new IntStr( 3, RM.gs("\u5b9a\u65f6\u5668\u811a\u672c") ));
        } else if (name.startsWith( RM.gs("\u7cfb\u7edf\u5378\u8f7d") ) || name.startsWith( RM.gs("\u7cfb\u7edf\u89e6\u53d1\u5668") )) { //系统卸载/系统触发器
        }

        // bScript is false only after the four branches that clear it: plain drag, directional
        // drag, and the screen and element timers.
        if (bScript)
            result.add( new IntStr( 1, MyResourceManager.Script ) );

        return result;
    }

    // Singleton 模式：
    private static GraphicsPlatform instance = null;
    /**
     * Creates and initializes the instance only on the first call from either factory; later calls
     * do nothing and ignore their argument. instance is assigned before initialize, so getInstance
     * called during initialize already returns the object, with the fields not yet set still null.
     */
    public static void createInstance(Visitor v ) {
        if (instance == null) {
           instance = new GraphicsPlatform( );
           instance.initialize( v );
        }

    }
    /**
     * Same one-time guard as createInstance, but it builds with the default loaders and then
     * restores from arc; the boolean from validateAndLoad is not returned.
     */
    public static void createFromArchive(XArchive arc) {
        if (instance == null) {
           instance = new GraphicsPlatform( );
           instance.validateAndLoad( arc );
        }
    }

    private boolean validateAndLoad(XArchive arc) {
        // instance is already assigned by the caller, so with a null archive the object keeps
        // every provider field null, and later createInstance calls skip it because instance is
        // non-null.
        if (arc == null) return false;

        // Default loaders and a first registration happen before restore replaces screenModel and
        // loads the style set.
        initialize( null );
        return restore( arc );
    }

    /**
     * Null until createInstance or createFromArchive has run.
     */
    public static GraphicsPlatform getInstance() { return instance; }

    public void addDrawLibServer( IDrawLibServer server ) {
        // Servers are kept in insertion order with no duplicate check; a server added twice is
        // searched twice and its groups are listed twice by getAllGroups.
        drawLibServers.add( server );
    }

    private TextureLibrary styleFill = null;
    private TextureManager textureFill = null;

    private StyleOptionProvider drawStyle = null;
    private StyleManager styleSet = null;

    private ArrayList drawLibServers = new ArrayList(); //图形库管理

    /**
     * This and the other static provider getters return null before the singleton exists, and also
     * while that field is still null.
     */
    static public ConfigRegistry getClassStyle( ) {
        if (instance != null)
            return instance.classStyle;
        return null;

    }
    /**
     * Asks each server in insertion order and returns the first non-null ZCasper, or null when no
     * server has one or no instance exists.
     */
    static public ZCasper findZCasper( String group, String caspId ) {
        if (instance == null) return null;

        for (Iterator it = instance.drawLibServers.iterator(); it.hasNext( ); ) {
           ZCasper zc = ( (IDrawLibServer) it.next( )).getZCasper( group, caspId );
           if (zc != null) return zc;
        }
        return null;
    }
    /**
     * Concatenates every server's groups in server order, so a group offered by two servers
     * appears twice. Requires the singleton to exist, because instance is read without a null
     * check.
     */
    static public Vector getAllGroups( ) {
        Vector result = new Vector();
        for (Iterator it = instance.drawLibServers.iterator(); it.hasNext( ); ) {
            IDrawLibServer s = ( (IDrawLibServer) it.next( ));
            result.addAll(s.getAllGroups( ) );
        }
        return result;
    }
    /**
     * Returns the first server, in insertion order, whose groups contain group, or null if none
     * does; like getAllGroups it needs an existing instance.
     */
    static public IDrawLibServer findServerByGroup(String group) {
        for (Iterator it = instance.drawLibServers.iterator(); it.hasNext( ); ) {
            IDrawLibServer s = ( (IDrawLibServer) it.next( ));
            if (s.getAllGroups( ).contains(group) )
                return s;
        }

        return null;
    }
    static public DriverRegistry getMacroModel( ) {
        if (instance != null)
            return instance.macroModel;
        return null;
    }
    static public ScreenTypeProvider getScreenModel( ) {
        if (instance != null)
            return instance.screenModel;
        return null;
    }

    /**
     * Null until setCurrentModel is called; getCurrentModel returns whatever was last set.
     */
    private GraphLookup currentModel;
    static public StyleManager getStyleSet( ) {
       if (instance != null)
            return instance.styleSet;
        return null;
    }
    static public StyleOptionProvider getDrawStyle( ) {
        if (instance != null)
            return instance.drawStyle;
        return null;
    }
    static public TextureLibrary getStyleFill( ) {
        if (instance != null)
            return instance.styleFill;
        return null;
    }
    public GraphLookup getCurrentModel( ) {
        return currentModel;
    }
    static public TextureManager getTextureFill( ) {
        if (instance != null)
            return instance.textureFill;
        return null;
    }
    
    private ConfigRegistry classStyle = null;
    private ScreenTypeProvider screenModel = null;
    
    private DriverRegistry macroModel = null;
    /**
     * 设置当前的编辑模型
     * @param pageModel GraphLookup
     */
    public void setCurrentModel(GraphLookup pageModel) {
        currentModel = pageModel;
    }
}
