/*
 * Sets up the DCS application domain: the constructor builds a resource manager and a flow-chart
 * library from configured directories, then registers five property types whose editors call back
 * into this object. The four string-list types route to getStringEnum, which picks a list by
 * comparing the requested name with the same translated type names used at registration, so those
 * names must stay in step. The permission type routes to getValues, which reads permission records
 * from the real-time database. getResourceMgr and getDefaultView hand out the resource manager and
 * flow library created here.
 */
package com.zalnovia.DCSHMI.Mixed;

import RalraVio.Base.IntStr;
import RalraVio.Base.X2;
import RalraVio.Base.XProperty;
import RalraVio.Base.PropConstraint;
import RalraVio.Base.PropConstraint.Callbacks;
import RalraVio.Base.PropConstraint.ListConstraint;
import RalraVio.Base.PropertyTypeRegistry;
import RalraVio.Base.PropertyType;
import RalraVio.UIPlatform.ClientResourceMgr;
import RalraVio.UIPlatform.GraphicsPlatform;
import RalraVio.flowchart.FlowLibrary;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.DCSHMI.XApplication.DomainApplication;
import com.zalnovia.menu.MenuManager;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SYSTEM_Right;
import com.zalnovia.toolkits.utils.RM;

import java.util.Vector;

/**
 * DCS应用域：管理本地资源、流程图并注册属性编辑类型
 */
public class DcsWorldObj extends DomainApplication  implements Callbacks.StringEnumProvider,
													ListConstraint.EnumPropResolver
{
    private ClientResourceMgr resourceMgr;
    private FlowLibrary flowMgr;

    public DcsWorldObj(String domainId)
    {
        super("DCS", domainId);

        // 资源目录管理
        resourceMgr = new ClientResourceMgr(X2.getConfServer().GetConfig(RM.gs("本地资源目录")));
        // The manager is initialised before the style set is added as a watcher, so it is ready
        // when the watcher is attached.
        resourceMgr.Init("");
        resourceMgr.AddWatcher(GraphicsPlatform.getStyleSet());

        flowMgr = new FlowLibrary(X2.getConfServer().GetConfig(RM.gs("流程图目录")));

        setConfigName(RM.gs("带布局窗口运行环境"));

        // 注册属性编辑器使用的类型
        initProperties();
    }

    /**
     * Each type gets exactly one editor. The casts pick which PropConstraint.of overload is used;
     * this object implements both callback interfaces, so a bare this would not select one. The
     * StringEnumProvider editors call getStringEnum, and the EnumPropResolver editor calls
     * getValues.
     */
    private void initProperties()
    {
        // 权限许可
        PropertyType type3 = new PropertyType();
        type3.typeId = 1;
        type3.typeName = RM.gs("权限许可");
        type3.editors = new PropConstraint[1];
        type3.editors[0] = PropConstraint.of((ListConstraint.EnumPropResolver)this);

        PropertyTypeRegistry.addType(type3);

        PropertyType type4 = new PropertyType();
        // The translated name set here is the key getStringEnum compares against, so renaming it
        // here alone would make the editor receive null.
        type4.typeName = RM.gs("选择菜单");

        type4.typeId = 4;
        type4.editors = new PropConstraint[1];
        type4.editors[0] = PropConstraint.of((Callbacks.StringEnumProvider)this);

        PropertyTypeRegistry.addType(type4);

        // 选择画面名称
        PropertyType type5 = new PropertyType();
        type5.typeName = RM.gs("图形列表");

        type5.typeId = 4;
        type5.editors = new PropConstraint[1];
        type5.editors[0] = PropConstraint.of((Callbacks.StringEnumProvider)this);

        PropertyTypeRegistry.addType(type5);

        // 选择信息图形
        PropertyType type6 = new PropertyType();
        type6.typeName = RM.gs("图形信息列表");

        type6.typeId = 4;
        type6.editors = new PropConstraint[1];
        type6.editors[0] = PropConstraint.of((Callbacks.StringEnumProvider)this);

        PropertyTypeRegistry.addType(type6);

        // 选择流程图表
        PropertyType type7 = new PropertyType();
        type7.typeName = RM.gs("可用流程");

        type7.typeId = 4;
        type7.editors = new PropConstraint[1];
        type7.editors[0] = PropConstraint.of((Callbacks.StringEnumProvider)this);

        PropertyTypeRegistry.addType(type7);
    }

    /**
     * The list is chosen by matching strName against the translated type names; xp is not read.
     * Any name that was not registered as a string-list type falls through to null.
     */
    public Vector getStringEnum(String strName, XProperty xp)
    {
        if (strName.equals(RM.gs("选择菜单")))
        {
            String[] menuNames = MenuManager.getInstance().getMenuNames();
    	    // Three fixed menu entries come first, followed by the names from MenuManager; with
    	    // two configured menus the list holds five entries.
    	    Vector list = new Vector(menuNames.length + 2);
    	    list.add("Analog Menu");
    	    list.add("DCS-Analog Menu");
    	    list.add("DCS-Digit Menu");
    	    for(String s : menuNames)
    		    list.add(s);

    	    return list;
        }
	    // Both graphics types share one list of client resources, so the two editors offer
	    // identical choices.
	    if (strName.equals(RM.gs("图形列表")) || strName.equals(RM.gs("图形信息列表")))
	    {
		    Vector v = resourceMgr.ListClientResourceGeneral();
		    // MyResourceManager.None is put at index 0 so the editor's first choice is "none",
		    // ahead of every resource or flow path.
		    v.insertElementAt(MyResourceManager.None, 0);
		    return v;
	    }
        if (strName.equals(RM.gs("可用流程")))
        {
            Vector v = flowMgr.listDrawingPaths();
            v.insertElementAt(MyResourceManager.None, 0);
            return v;
        }

        return null;
    }

    @Override
    public String[] getDomainNames()
    {
        return new String[] { RM.gs("画面"), RM.gs("报表"), RM.gs("全局脚本"), RM.gs("菜单"), RM.gs("流程图") };
    }

    @Override
    public ClientResourceMgr getResourceMgr()
    {
        return resourceMgr;
    }

    @Override
    public Vector getValues(String description, XProperty matchInfo)
    {
        // Builds id/name pairs for the permission editor: None with key 0 first, then one IntStr
        // per permission record using its key and name. With two records the result has three
        // entries.
        DBTable table = JRDBSet.getInstance().getTable(1, 109);

		Vector v2 = new Vector();
		v2.add(new IntStr(0, MyResourceManager.None));

        for (int i = 0; i < table.getRecordCount(); i++)
        {
            Record_SYSTEM_Right rec = (Record_SYSTEM_Right)table.getRecord(i);

	        v2.add(new IntStr(rec.key(), rec.get_strName()));
        }

        return v2;
    }

    @Override
    public FlowLibrary getDefaultView() {
        return flowMgr;
    }
}
