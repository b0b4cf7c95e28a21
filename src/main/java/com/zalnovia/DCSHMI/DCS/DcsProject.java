/*
 * Provides the DCS project. It sets up a client resource manager from the local resource directory
 * and registers four property types whose editors list values computed by this class. Permission
 * properties list entries from a realtime database table through getValues. Context menu, graph
 * list and graph info list properties list names through getStringEnum. The domain names and the
 * resource manager are handed to the framework through base class overrides.
 */
package com.zalnovia.DCSHMI.DCS;

import RalraVio.Base.IntStr;
import RalraVio.Base.X2;
import RalraVio.Base.XProperty;
import RalraVio.Base.PropConstraint;
import RalraVio.Base.PropConstraint.ListConstraint.EnumPropResolver;
import RalraVio.Base.PropConstraint.Callbacks.StringEnumProvider;
import RalraVio.Base.PropertyTypeRegistry;
import RalraVio.Base.PropertyType;
import RalraVio.UIPlatform.ClientResourceMgr;
import RalraVio.UIPlatform.GraphicsPlatform;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.DCSHMI.XApplication.DomainApplication;
import com.zalnovia.menu.MenuManager;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SYSTEM_Right;
import com.zalnovia.toolkits.utils.RM;

import java.util.Vector;

public class DcsProject extends DomainApplication implements
    StringEnumProvider, EnumPropResolver {
  /**
   * This field initializer runs after the superclass constructor and before the constructor body,
   * so the manager exists when Init is called.
   */
  private ClientResourceMgr clientResources = new ClientResourceMgr(
      X2.getConfServer().GetConfig(
      RM.gs("本地资源目录")));


   public DcsProject(String appName, String projPath) {
     super(appName, projPath);
     // Init runs before the style set is added as a watcher.
     clientResources.Init("");
     clientResources.AddWatcher(GraphicsPlatform.getStyleSet());
     setConfigName(RM.gs("带布局窗口运行环境"));
     // Runs on every construction, so each new project calls addType again for all four types.
     registerPermissions();
   }



   /**
    * Type id 1 uses getValues, which returns int and name pairs. The three types with id 4
    * share getStringEnum.
    */
   private void registerPermissions(){
     PropertyType typeper = new PropertyType();
     typeper.typeId = 1;
     typeper.typeName = RM.gs("权限许可");
     typeper.editors = new PropConstraint[1];
     // The cast selects the overload of PropConstraint.of, which is needed because this class
     // implements both interfaces.
     typeper.editors[0] = PropConstraint.of( (EnumPropResolver) this);
     PropertyTypeRegistry.addType(typeper);

     PropertyType typemenu = new PropertyType();
     typemenu.typeName = RM.gs("右键菜单");
     typemenu.typeId = 4;
     typemenu.editors = new PropConstraint[1];
     typemenu.editors[0] = PropConstraint.of( (StringEnumProvider) this);
     PropertyTypeRegistry.addType(typemenu);

     PropertyType typegroup = new PropertyType();
     typegroup.typeName = RM.gs("图形列表");
     typegroup.typeId = 4;
     typegroup.editors = new PropConstraint[1];
     typegroup.editors[0] = PropConstraint.of( (StringEnumProvider) this);
     PropertyTypeRegistry.addType(typegroup);

     PropertyType typegrpinfo = new PropertyType();
     typegrpinfo.typeName = RM.gs("图形信息列表");
     typegrpinfo.typeId = 4;
     typegrpinfo.editors = new PropConstraint[1];
     typegrpinfo.editors[0] = PropConstraint.of( (StringEnumProvider) this);
     PropertyTypeRegistry.addType(typegrpinfo);
   }

   /**
    * The context menu list starts with the simulate point entry, followed by the MenuManager
    * names. The graph list and the graph info list have None at index 0. Every other category
    * gets null.
    */
   public Vector getStringEnum(String strCat, XProperty prop) {
    if (strCat.equals(RM.gs("右键菜单"))) {
      MenuManager tmm = MenuManager.getInstance();
      String[] n = tmm.getMenuNames(); //返回菜单名称
      Vector vec = new Vector();
      vec.add(RM.gs("模拟点菜单"));
      for (int i = 0; i < n.length; i++) {
        vec.add(n[i]);
      }
      return vec;
    }
    if (strCat.equals(RM.gs("图形列表")) || strCat.equals(RM.gs("图形信息列表"))) {
      Vector vec = clientResources.ListClientResourceGeneral();
      vec.add(0, MyResourceManager.None);
      return vec;
    }
    return null;
  }


  @Override
  public String[] getDomainNames() {
    // Four domain names, each resolved through the resource lookup.
    return new String[] {
        RM.gs("画面"), RM.gs("报表"),
        RM.gs("全局脚本"), RM.gs("菜单")};
  }

  @Override
  public ClientResourceMgr getResourceMgr() {
    return clientResources;
  }


  public Vector getValues(String enumName, XProperty prop) {
    // Reads the permission records from that database table; the None entry with key 0 comes
    // first, then one key and name pair per record, in record order.
    DBTable table = JRDBSet.getInstance().getTable(1, 109);
    Vector vec = new Vector();
    vec.add(new IntStr(0, MyResourceManager.None));
    for (int i = 0; i < table.getRecordCount(); i++) {
      Record_SYSTEM_Right auth = (Record_SYSTEM_Right) table.getRecord(i);
      IntStr is = new IntStr(auth.key(), auth.get_strName());
      vec.add(is);
    }
    return vec;
  }

}
