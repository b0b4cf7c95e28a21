/*
 * Sets up the ECS domain application. The constructor builds a ClientResourceMgr, sets the config
 * name and registers three property types. Each type's editor calls back into this object. The
 * 权限许可 type gets its choices from getValues, which lists the records of table (1, 109). The 右键菜单
 * and 图形列表 types get theirs from getStringEnum, which branches on the property name.
 * resourceManager is shared by getStringEnum and getResourceMgr.
 */
package com.zalnovia.DCSHMI.ECS;

import RalraVio.Base.X2;
import RalraVio.Base.PropConstraint;
import RalraVio.Base.IntStr;
import RalraVio.Base.PropertyType;
import RalraVio.Base.PropertyTypeRegistry;
import RalraVio.Base.XProperty;
import RalraVio.UIPlatform.ClientResourceMgr;
import RalraVio.UIPlatform.GraphicsPlatform;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.menu.MenuManager;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SYSTEM_Right;
import com.zalnovia.toolkits.utils.RM;

import java.util.Vector;

/**
 * 应用程序信息
 */
public class EcsApplication extends com.zalnovia.DCSHMI.XApplication.DomainApplication implements
		PropConstraint.Callbacks.StringEnumProvider,PropConstraint.ListConstraint.EnumPropResolver{

	/**
	 * Created once in the constructor and never reassigned, so getStringEnum and getResourceMgr
	 * always see the same manager.
	 */
	private ClientResourceMgr	resourceManager;

	public EcsApplication(String configTypeName){
		super("ECS",configTypeName); //配置类型名称
		// The manager is built and initialised before registerRights runs, so an editor callback
		// that reaches getStringEnum finds resourceManager set.
		resourceManager = new ClientResourceMgr(X2.getConfServer().GetConfig(RM.gs("本地资源目录")));
		resourceManager.Init("");
		resourceManager.AddWatcher(GraphicsPlatform.getStyleSet());

		this.setConfigName(RM.gs("带布局窗口运行环境"));
		this.registerRights();
	}

	/**
	 * 注册属性类型（权限许可、右键菜单、图形列表）
	 */
	private void registerRights(){
		PropertyType typ = new PropertyType();
		typ.typeId = 1;
		typ.typeName = RM.gs("权限许可");
		typ.editors = new PropConstraint[1];
		// The cast fixes the static type passed to PropConstraint.of, since this object implements
		// both callback interfaces.
		typ.editors[0] = PropConstraint.of((PropConstraint.ListConstraint.EnumPropResolver)this);
		PropertyTypeRegistry.addType(typ);
		
		// 右键菜单 and 图形列表 both use typeId 4 and the same provider; only the name differs, and
		// getStringEnum uses that name to choose the list.
		typ=new PropertyType();
		typ.typeName=RM.gs("右键菜单");
		typ.typeId=4;
		typ.editors=new PropConstraint[1];
		typ.editors[0]=PropConstraint.of((PropConstraint.Callbacks.StringEnumProvider)this);
		PropertyTypeRegistry.addType(typ);
		
		typ=new PropertyType();
		typ.typeName=RM.gs("图形列表");
		typ.typeId=4;
		typ.editors=new PropConstraint[1];
		typ.editors[0]=PropConstraint.of((PropConstraint.Callbacks.StringEnumProvider)this);
		PropertyTypeRegistry.addType(typ);
	}

	/**
	 * 获取给定枚举属性（属性名/属性）的可选值列表
	 */
	public Vector getValues(String name, XProperty prop) {
		
		//获取所有权限
		DBTable rt = JRDBSet.getInstance().getTable(1, 109);
		Vector tt = new Vector();
		tt.add(new IntStr(0, MyResourceManager.None));
		// Entry 0 is always (0, None), followed by one entry per record keyed by the record key.
		// For example, records keyed 5 and 9 give [(0,None),(5,name5),(9,name9)]. The name
		// argument is not checked.
		for(int i=0; i<rt.getRecordCount(); i++){
			Record_SYSTEM_Right g = (Record_SYSTEM_Right)rt.getRecord(i);
			//加入权限名的同时也把权限key加入
			tt.add( new IntStr(g.key(), g.get_strName()));
		}
		
		return tt;
	}

	/**
	 * 获取给定字符串枚举属性（属性名/属性）的可选值列表
	 */
	public Vector getStringEnum(String name, XProperty prop) {
		// The name must equal the typeName strings built in registerRights. A null name throws
		// here.
		if(name.equals(RM.gs("右键菜单"))){
			String[] menus=MenuManager.getInstance().getMenuNames();
			Vector t=new Vector();
			for(String menu:menus){
				t.add(menu);
			}
			return t;
		}
		else if(name.equals(RM.gs("图形列表")) ){
			// The None entry is inserted at index 0 so it is offered first.
			Vector t = resourceManager.ListClientResourceGeneral();
			t.add(0, MyResourceManager.None);
			return t;
		}
        else{
            // Any other property name yields null rather than an empty list, so callers must test
            // for it.
            return null;
        }
	}

	/**
	 * 获取支持的扩展对象类型名称
	 */
	@Override
	public String[] getDomainNames() {
		return new String[]{RM.gs("画面"),RM.gs("报表"),RM.gs("全局脚本")};
	}

	/**
	 * 获取资源管理类。
	 */
	@Override
	public ClientResourceMgr getResourceMgr() {
		return this.resourceManager;
	}

}
