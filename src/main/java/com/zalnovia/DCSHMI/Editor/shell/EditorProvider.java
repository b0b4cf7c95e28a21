/*
 * Supplies the editor shell's fixed configuration and its project tree. Static tables of localized
 * labels feed the shape, align, menu-bar and toolbar getters. populateTree fills a caller-supplied
 * tree and manager list in a fixed order. The component, optional-component and dock getters build
 * fresh Swing panels on each call. The advanced flag, fixed at construction, adds the
 * logic-related tree, library, panel and dock entries and makes requiresLicense return true.
 */
package com.zalnovia.DCSHMI.Editor.shell;

import RalraVio.Base.X2;
import RalraVio.GUI.CasperLibBase;
import RalraVio.i18n.MyResourceManager;
import RalraVio.i18n.MyResourceManager2;

import com.jidesoft.swing.JideTabbedPane;
import com.zalnovia.DCSHMI.Common.SystemConfig;
import com.zalnovia.DCSHMI.Editor.DockFrame.AlgorithmLibraryPanel;
import com.zalnovia.DCSHMI.Editor.DockFrame.CasperGroupPane;
import com.zalnovia.DCSHMI.Editor.DockFrame.CasperLibraryPanel;
import com.zalnovia.DCSHMI.Editor.DockFrame.CategoryTabPanel;
import com.zalnovia.DCSHMI.Editor.DockFrame.DrawObjectTabPanel;
import com.zalnovia.DCSHMI.Editor.DockFrame.FilterPanel;
import com.zalnovia.DCSHMI.Editor.DockFrame.HelpPanel;
import com.zalnovia.DCSHMI.Editor.DockFrame.TemplateLibraryPanel;
import com.zalnovia.DCSHMI.Editor.DockFrame.VdpuTabPanel;
import com.zalnovia.DCSHMI.Editor.EditorApp;
import com.zalnovia.DCSHMI.Editor.IconLoader;
import com.zalnovia.DCSHMI.Editor.docs.CyberDomainManager;
import com.zalnovia.DCSHMI.Editor.docs.CyberLogicTree;
import com.zalnovia.DCSHMI.Editor.docs.FlowGraphTreeManager;
import com.zalnovia.DCSHMI.Editor.docs.GraphTreeManager;
import com.zalnovia.DCSHMI.Editor.pages.WorldObjectTree;
import com.zalnovia.DCSHMI.Editor.shell.tree.ProjectTreeManager;
import com.zalnovia.DCSHMI.XApplication.ApplicationDescriptor;
import com.zalnovia.hisjava.DBTreeManager;
import com.zalnovia.righteditor.RightTreeManager;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.DocViewManager;
import com.zalnovia.univers.interfaces.TreeNodeManager;
import com.zalnovia.univers.interfaces.TreeNodeObject;
import com.x3.RalraVio.RunEngine.RunEnvironmentRegistry;
import com.x3.RalraVio.RunEngine.RunProperty;
import com.x3.RalraVio.RunEngine.TreeNodeBuilder;
import com.x3.RalraVio.docview.ToolEntry;

import java.awt.Dimension;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public final class EditorProvider implements EditorModule {
   /**
    * Set only by the constructor. It selects between the two variants in populateTree,
    * getComponentLibraries, getOptionalComponents and getDockEntries, and it is the result of
    * requiresLicense.
    */
   private boolean advanced;

   public EditorProvider(boolean advanced) {
      this.advanced = advanced;
   }

   public boolean isEnabled() {
      return false;
   }

   public String getTitle() {
      return "CyberControl Builder";
   }

   /**
    * Both this and isExcludedComponent ignore the name they are given. Every name, null included,
    * is therefore reported as unsupported and excluded.
    */
   public boolean isSupportedComponent(String name) {
      return false;
   }

   public boolean isExcludedComponent(String name) {
      return true;
   }

   /**
    * RM.gs runs once, when the class initializes, so every label here is fixed in the language
    * active at that moment. The "--" entries and "3DObject" are literals that bypass RM.gs. Some
    * entries come straight from MyResourceManager or MyResourceManager2 constants.
    */
   private static String[] componentTypes = new String[]{RM.gs("选择"), RM.gs("弧"), RM.gs("直线"), RM.gs("填充矩形"), RM.gs("圆角矩形"), RM.gs("填充椭圆"), RM.gs("填充多边形"), RM.gs("点元件"), RM.gs("笔元件"), RM.gs("简单线"), RM.gs("简单矩形"), RM.gs("简单圆"), RM.gs("简单多边形"), RM.gs("逻辑块连接线"), "--", RM.gs("单行文本"), RM.gs("图片"), RM.gs("动画对象"), RM.gs("容器元件"), RM.gs("信息显示元件"), RM.gs("画面容器元件"), RM.gs("布局组件"), "--", RM.gs("按钮"), RM.gs("文本框"), RM.gs("文本域"), RM.gs("下拉框"), RM.gs("列表框"), RM.gs("复选框"), RM.gs("微调框"), RM.gs("时间日期控件"), RM.gs("刻度组件"), RM.gs("旋钮"), MyResourceManager.Form, RM.gs("数据视图"), RM.gs("数据视图2"), RM.gs("棒图"), RM.gs("滚动面板"), RM.gs("树控件"), MyResourceManager.ObjList, "--", MyResourceManager2.CompType_StandardRealTimeCurve, MyResourceManager2.CompType_DiffYAxisLimitRealTimeCurve, MyResourceManager2.CompType_SepZoneRealTimeCurve, RM.gs("录波曲线"), RM.gs("历史曲线组件"), RM.gs("自定义历史曲线组件2"), RM.gs("XY曲线组件"), RM.gs("通用曲线组件"), RM.gs("极坐标曲线组件"), RM.gs("饼图"), RM.gs("3D曲线组件"), RM.gs("空间轴线图"), "--", RM.gs("对象选择集"), RM.gs("自定义对象选择集"), RM.gs("模拟量数据集"), RM.gs("驱动精灵"), "3DObject", RM.gs("应用程序对象"), "--"};
   /**
    * Each of the four shape-combination entries joins two localized strings as "label[operation]".
    * The operation is looked up separately, so it can be translated on its own.
    */
   private static String[] alignItems = new String[]{RM.gs("左对齐"), RM.gs("水平中对齐"), RM.gs("右对齐"), RM.gs("顶对齐"), RM.gs("垂直中对齐"), RM.gs("下对齐"), RM.gs("旋转中心对齐"), "--", RM.gs("等宽度"), RM.gs("等高度"), RM.gs("等大小"), "--", RM.gs("水平等间距"), RM.gs("垂直等间距"), "--", RM.gs("前一层"), RM.gs("后一层"), RM.gs("放置到最前"), RM.gs("放置到最后"), RM.gs("前后调整"), "--", RM.gs("旋转90度"), RM.gs("水平镜像"), RM.gs("垂直镜像"), "--", RM.gs("均匀缩小"), RM.gs("均匀放大"), "--", RM.gs("组合成复合形状") + "[" + RM.gs("组合") + "]", RM.gs("组合成复合形状") + "[" + RM.gs("相减") + "]", RM.gs("组合成复合形状") + "[" + RM.gs("交集") + "]", RM.gs("组合成复合形状") + "[" + RM.gs("不同") + "]", "--", RM.gs("组合成块"), RM.gs("组合成单元"), RM.gs("块拆分")};
   private static String[] fileMenuItems = new String[]{MyResourceManager.New, MyResourceManager.Save, RM.gs("保存全部"), MyResourceManager.Close, "-", RM.gs("打印"), RM.gs("打印预览"), RM.gs("登录"), RM.gs("注销"), "-", MyResourceManager.Quit};
   /**
    * Each "@@" entry is one key passed whole to RM.gs: the "@@" marker followed by comma-separated
    * names. The first name reads as a group and the rest as its items. Any edit to the list must
    * keep that one-string form.
    */
   private static String[] editMenuItems = new String[]{RM.gs("撤销"), RM.gs("剪切"), MyResourceManager.Copy, RM.gs("粘贴"), MyResourceManager.Del, RM.gs("查找..."), "-", RM.gs("@@对齐,左对齐,水平中对齐,右对齐,顶对齐,垂直中对齐,下对齐,旋转中心对齐"), RM.gs("@@尺寸,等宽度,等高度,等大小,均匀缩小,均匀放大"), RM.gs("@@等间距,水平等间距,垂直等间距"), RM.gs("@@位置,前一层,后一层,放置到最前,放置到最后,前后调整"), RM.gs("@@线元件,首端加点,首端减点,首端延伸,首端收缩,末端加点,末端减点,末端延伸,末端收缩"), RM.gs("@@旋转翻转,旋转90度,旋转180度,旋转指定角度,水平镜像,垂直镜像"), "-", RM.gs("@@元件转换,形状转换为多边形,转换为形状"), "-", RM.gs("全部选定"), RM.gs("反向选择"), RM.gs("保存为元件....")};
   private static String[] viewMenuItems = new String[]{RM.gs("工程资源"), RM.gs("元件库"), RM.gs("属性页"), RM.gs("精灵/对象库"), RM.gs("模板库"), RM.gs("变量面板"), RM.gs("填充面板"), RM.gs("绘制参数"), RM.gs("信息输出"), RM.gs("命令窗口"), RM.gs("VDPU面板"), "-", RM.gs("主工具条"), RM.gs("基本绘图"), RM.gs("编辑工具条"), RM.gs("流程图工具条"), RM.gs("编辑设置工具条"), RM.gs("扩展元件")};
   private static String[] modelMenuItems = new String[]{RM.gs("自定义对象管理..."), RM.gs("对象域可视化设计..."), RM.gs("对象浏览器"), RM.gs("简单对象管理"), "-", RM.gs("对象字典")};
   private static String[] projectMenuItems = new String[]{RM.gs("工程资源网络同步"), RM.gs("工程备份..."), "-", RM.gs("元件样式管理器"), RM.gs("元件类模板管理器"), RM.gs("用户自定义复合驱动"), RM.gs("重新应用样式"), "-", RM.gs("工程配置")};
   /**
    * The "%%" entry is a literal marker that bypasses RM.gs, like the "-" entries.
    */
   private static String[] toolsMenuItems = new String[]{RM.gs("模拟数据驱动"), RM.gs("切换到运行态"), RM.gs("元件标注控制"), RM.gs("图形属性统一修改"), "-", RM.gs("脚本模拟"), RM.gs("画面浏览器"), "-", RM.gs("录波曲线查看"), RM.gs("实时过程数据查看"), RM.gs("历史过程数据查看"), RM.gs("数据分析信息查看"), "%%", "-", RM.gs("实时曲线使能配置"), RM.gs("系统设置")};
   private static String[] commMenuItems = new String[]{RM.gs("通讯配置"), RM.gs("启动通讯"), RM.gs("停止通讯"), RM.gs("系统状态监视"), RM.gs("通道状态监视"), RM.gs("通讯报文监视"), "-", RM.gs("@@61850通讯,61850通讯启动,61850通讯停止,61850状态查看")};
   private static String[] helpMenuItems = new String[]{RM.gs("关于")};
   /**
    * Each row is {label, int, item array} except the single-element {"InsertPoint"} row. Code
    * reading rows must not assume three elements.
    */
   private static Object[][] menuBarChinese;
   private static Object[][] menuBarOther;
   private static String[] toolbarItems;

   static {
      // The int in each row is the character code of the letter shown in parentheses, for example
      // 70 for F and 69 for E. If a label's letter changes, its code must change with it.
      menuBarChinese = new Object[][]{{RM.gs("文件") + "(F)", 70, fileMenuItems}, {RM.gs("编辑") + "(E)", 69, editMenuItems}, {RM.gs("视图") + "(V)", 86, viewMenuItems}, {RM.gs("建模") + "(M)", 77, modelMenuItems}, {RM.gs("工程") + "(P)", 80, projectMenuItems}, {"InsertPoint"}, {RM.gs("通讯") + "(C)", 67, commMenuItems}, {RM.gs("工具") + "(O)", 79, toolsMenuItems}, {RM.gs("帮助") + "(H)", 72, helpMenuItems}};
      // same menu bar without the modelling menu
      menuBarOther = new Object[][]{{RM.gs("文件") + "(F)", 70, fileMenuItems}, {RM.gs("编辑") + "(E)", 69, editMenuItems}, {RM.gs("视图") + "(V)", 86, viewMenuItems}, {RM.gs("工程") + "(P)", 80, projectMenuItems}, {"InsertPoint"}, {RM.gs("通讯") + "(C)", 67, commMenuItems}, {RM.gs("工具") + "(O)", 79, toolsMenuItems}, {RM.gs("帮助") + "(H)", 72, helpMenuItems}};
      // Reuses the menu keys and MyResourceManager constants for matching commands. Some entries
      // appear only here, such as paste-multiple and the zoom items.
      toolbarItems = new String[]{MyResourceManager.New, MyResourceManager.Save, RM.gs("保存全部"), MyResourceManager.Close, RM.gs("打印"), RM.gs("打印预览"), RM.gs("撤销"), RM.gs("剪切"), MyResourceManager.Copy, RM.gs("粘贴"), RM.gs("粘贴多个"), MyResourceManager.Del, RM.gs("查找..."), RM.gs("工程资源网络同步"), RM.gs("切换到运行态"), RM.gs("缩小"), RM.gs("放大"), RM.gs("1:1"), RM.gs("拉窗放大")};
   }

   /**
    * Returns the shared static array itself, not a copy. A caller that writes into it changes the
    * result of every later call on every instance. The same holds for the align and toolbar
    * getters.
    */
   public String[] getShapeMenuItems() {
      return componentTypes;
   }

   public String[] getAlignMenuItems() {
      return alignItems;
   }

   /**
    * RM.isChinese is checked on each call. The non-Chinese bar differs only by leaving out the
    * modelling menu row. Both bars share the same item arrays.
    */
   public Object[][] getMenuBarItems() {
      return RM.isChinese() ? menuBarChinese : menuBarOther;
   }

   public String[] getToolbarItems() {
      return toolbarItems;
   }

   /**
    * The root's label combines the configured project name with the platform app name. The root's
    * TreeNodeObject carries the current project.
    */
   public DefaultMutableTreeNode createTreeRoot() {
      String title = X2.getConfServer().GetConfig(RM.gs("工程名")) + "[" + EditorApp.platform.getAppModel().getAppName() + RM.gs("项目]");
      return new DefaultMutableTreeNode(new TreeNodeObject(title, RM.gs("根节点"), EditorApp.getInstance().project));
   }

   /**
    * Adds every created manager to managerList in build order. The order is: the project manager,
    * then document, view and folder managers with their children, then the logic tree if advanced,
    * then tool trees, resource-domain managers, debug-only domain managers, run-platform managers
    * and service managers. Nodes go under root or the project manager's config node.
    */
   public void populateTree(JTree tree, DefaultTreeModel model, DefaultMutableTreeNode root, Vector managerList, DocViewManager viewManager, JFrame frame) {
      ProjectTreeManager projectManager = new ProjectTreeManager(model, root);
      managerList.add(projectManager);
      TreeNodeManager nodeManager = null;
      // A null manager from the provider is skipped. Otherwise the manager is added first, then
      // each sub-manager from getManagers, in array order. The view and folder blocks below follow
      // the same pattern.
      nodeManager = EditorApp.provider.createDocumentNode(frame, model, projectManager.getConfigNode(), viewManager, tree);
      if (nodeManager != null) {
         managerList.add(nodeManager);
         TreeNodeManager[] children = nodeManager.getManagers();
         if (children != null) {
            TreeNodeManager[] childArray = children;
            int count = children.length;

            for(int i = 0; i < count; ++i) {
               TreeNodeManager child = childArray[i];
               managerList.add(child);
            }
         }
      }

      nodeManager = EditorApp.provider.createViewNode(frame, model, projectManager.getConfigNode(), viewManager, tree);
      if (nodeManager != null) {
         managerList.add(nodeManager);
         TreeNodeManager[] children = nodeManager.getManagers();
         if (children != null) {
            TreeNodeManager[] childArray = children;
            int count = children.length;

            for(int i = 0; i < count; ++i) {
               TreeNodeManager child = childArray[i];
               managerList.add(child);
            }
         }
      }

      nodeManager = EditorApp.provider.createFolderNode(frame, model, projectManager.getConfigNode(), viewManager, tree);
      if (nodeManager != null) {
         managerList.add(nodeManager);
         TreeNodeManager[] children = nodeManager.getManagers();
         if (children != null) {
            TreeNodeManager[] childArray = children;
            int count = children.length;

            for(int i = 0; i < count; ++i) {
               TreeNodeManager child = childArray[i];
               managerList.add(child);
            }
         }
      }

      // The logic tree is built only in advanced mode. It is handed the project's cyber-logic
      // model and attaches to the same config node as the provider's managers.
      if (this.advanced) {
         managerList.add(new CyberLogicTree(EditorApp.project.getCyberLogic().getModel(), frame, model, projectManager.getConfigNode(), viewManager, tree));
      }

      // Each tool entry gets its own WorldObjectTree. An exception from one entry is swallowed, so
      // that entry simply gets no manager and the loop goes on to the next.
      ToolEntry[] toolEntries = EditorApp.provider.getToolEntries();
      if (toolEntries != null) {
         for(ToolEntry toolEntry : toolEntries) {
            try {
               managerList.add(new WorldObjectTree(frame, toolEntry, model, projectManager.getConfigNode(), tree));
            } catch (Exception ex) {
            }
         }
      }

      // The resource node is added to root before the domain loop. Every manager created in the
      // loop attaches beneath this node.
      DefaultMutableTreeNode resourceNode = new DefaultMutableTreeNode(new TreeNodeObject(RM.gs("工程资源"), RM.gs("工程资源"), null));
      root.add(resourceNode);
      String[] resourceTypes = EditorApp.project.getDomainNames();
      int typeCount = resourceTypes.length;

      // Domain names pick a manager by string equality with localized keys. The graph name gets a
      // GraphTreeManager. The flow-chart name gets a FlowGraphTreeManager only when the project
      // has a default view, and otherwise gets nothing. Any other name goes to createPlatformNode.
      for(int i = 0; i < typeCount; ++i) {
         String resourceType = resourceTypes[i];
         if (resourceType.equals(RM.gs("画面"))) {
            managerList.add(new GraphTreeManager(model, resourceNode, tree));
         } else if (resourceType.equals(RM.gs("流程图"))) {
            if (EditorApp.project.getDefaultView() != null) {
               managerList.add(new FlowGraphTreeManager(EditorApp.project.getDefaultView(), model, resourceNode, tree));
            }
         } else {
            // Whatever createPlatformNode returns is added. Unlike the provider calls above, this
            // result is not checked for null before it is added.
            managerList.add(EditorApp.provider.createPlatformNode(EditorApp.getInstance().project, resourceType, frame, model, resourceNode, viewManager, tree));
         }
      }

      // Runs only when debug is enabled. The domain node is added to root whenever the
      // sub-application array is non-null, even if no entry in it has a UI factory.
      if (SystemConfig.isDebugEnabled()) {
         ApplicationDescriptor[] applications = EditorApp.platform.getAppModel().getSubApplications();
         if (applications != null) {
            DefaultMutableTreeNode domainNode = new DefaultMutableTreeNode(new TreeNodeObject(RM.gs("领域"), RM.gs("领域"), null));
            root.add(domainNode);
            ApplicationDescriptor[] appArray = applications;
            int appCount = applications.length;

            for(int i = 0; i < appCount; ++i) {
               ApplicationDescriptor application = appArray[i];
               // Applications without a UI factory get neither a tree node nor a manager. Those
               // with one get a node labelled with the app name, and that node carries the
               // descriptor itself.
               if (application.getUiFactory() != null) {
                  DefaultMutableTreeNode appNode = new DefaultMutableTreeNode(new TreeNodeObject(application.getAppName(), "Professional", application));
                  domainNode.add(appNode);
                  nodeManager = application.getUiFactory().createTreeNodeManager(frame, model, appNode, viewManager, tree);
                  if (nodeManager != null) {
                     managerList.add(nodeManager);
                  }
               }
            }
         }
      }

      // Looks up the run environment by the project's config name. When nothing is registered
      // under that name, no platform node or platform managers are created.
      String platformName = EditorApp.project.getConfigName();
      RunProperty runProperty = RunEnvironmentRegistry.getInstance().find(platformName);
      if (runProperty != null) {
         DefaultMutableTreeNode platformNode = new DefaultMutableTreeNode(new TreeNodeObject(RM.gs("运行平台"), RM.gs("运行平台"), runProperty));
         root.add(platformNode);
         // The config child holds the same RunProperty as its parent node. It is added before the
         // builder runs, so it always comes first among the platform node's children.
         DefaultMutableTreeNode platformConfigNode = new DefaultMutableTreeNode(new TreeNodeObject(RM.gs("运行平台配置"), RM.gs("运行平台配置"), runProperty));
         platformNode.add(platformConfigNode);
         // With no tree builder, only the two fixed platform nodes exist. Otherwise buildNodes and
         // then buildChildNodes both attach to the platform node, and their non-null results are
         // appended in that order.
         TreeNodeBuilder builder = runProperty.getTreeBuilder();
         if (builder != null) {
            TreeNodeManager[] built = builder.buildNodes(frame, model, platformNode, viewManager, tree);
            if (built != null) {
               TreeNodeManager[] builtArray = built;
               int builtCount = built.length;

               for(int i = 0; i < builtCount; ++i) {
                  TreeNodeManager builtManager = builtArray[i];
                  managerList.add(builtManager);
               }
            }

            TreeNodeManager[] childNodes = builder.buildChildNodes(frame, model, platformNode, viewManager, tree);
            if (childNodes != null) {
               TreeNodeManager[] childArray = childNodes;
               int childCount = childNodes.length;

               for(int i = 0; i < childCount; ++i) {
                  TreeNodeManager childManager = childArray[i];
                  managerList.add(childManager);
               }
            }
         }
      }

      // The service node, the rights manager and the DB manager are always added. The domain
      // manager is added only when RM.isChinese is true.
      DefaultMutableTreeNode serviceNode = new DefaultMutableTreeNode(new TreeNodeObject(RM.gs("系统服务"), RM.gs("系统服务"), null));
      root.add(serviceNode);
      managerList.add(new RightTreeManager(frame, model, serviceNode, viewManager));
      managerList.add(new DBTreeManager(frame, model, serviceNode, viewManager));
      if (RM.isChinese()) {
         managerList.add(new CyberDomainManager(frame, model, serviceNode, viewManager, tree));
      }

   }

   public boolean allowsProjects() {
      return true;
   }

   public boolean isLocked() {
      return true;
   }

   public boolean showsObjectTools() {
      return true;
   }

   /**
    * Creates new panel instances on every call. The advanced variant inserts the logic library
    * between the basic and extended libraries: three entries instead of two.
    */
   public ComponentEntry[] getComponentLibraries() {
      return this.advanced ? new ComponentEntry[]{new ComponentEntry(RM.gs("基本元件库"), new DrawObjectTabPanel()), new ComponentEntry(RM.gs("逻辑元件库"), new AlgorithmLibraryPanel()), new ComponentEntry(RM.gs("扩展元件库"), new CategoryTabPanel())} : new ComponentEntry[]{new ComponentEntry(RM.gs("基本元件库"), new DrawObjectTabPanel()), new ComponentEntry(RM.gs("扩展元件库"), new CategoryTabPanel())};
   }

   /**
    * The filter entry is always present, built with the given frame. Advanced mode puts the
    * logic-block help entry in front of it. Both use the same outline icon.
    */
   public ComponentEntry[] getOptionalComponents(JFrame frame) {
      return this.advanced ? new ComponentEntry[]{new ComponentEntry(RM.gs("逻辑块"), new HelpPanel(), IconLoader.loadIcon("Image/toolwindows/document_outline.gif")), new ComponentEntry(MyResourceManager.Filter, new FilterPanel(frame), IconLoader.loadIcon("Image/toolwindows/document_outline.gif"))} : new ComponentEntry[]{new ComponentEntry(MyResourceManager.Filter, new FilterPanel(frame), IconLoader.loadIcon("Image/toolwindows/document_outline.gif"))};
   }

   /**
    * Tabs sit on the left. The base tab always exists: it is a CasperLibraryPanel when the app
    * name equals the localized simulation name, and a CasperGroupPane otherwise. The application
    * tab is added only when the platform reports an application library.
    */
   private JideTabbedPane buildLibraryTabs() {
      CasperLibraryPanel appPanel = null;
      JideTabbedPane pane = new JideTabbedPane();
      pane.setTabPlacement(JTabbedPane.LEFT);
      JPanel basePanel;
      if (EditorApp.platform.getAppModel().getAppName().equals(RM.gs("仿真"))) {
         basePanel = new CasperLibraryPanel(EditorApp.platform.getPlatformCasperlib());
      } else {
         basePanel = new CasperGroupPane(EditorApp.platform.getPlatformCasperlib());
      }

      CasperLibBase appCasperlib = EditorApp.platform.getAppCasperlib();
      if (appCasperlib != null) {
         appPanel = new CasperLibraryPanel(appCasperlib);
      }

      pane.addTab(RM.gs("基本精灵库"), IconLoader.loadIcon("Image/toolwindows/objlib.gif"), basePanel);
      if (appPanel != null) {
         pane.addTab(RM.gs("应用精灵库"), IconLoader.loadIcon("Image/toolwindows/objlib.gif"), appPanel);
      }

      return pane;
   }

   /**
    * Each call builds new panels, including a fresh pair of library tabs. Only advanced mode adds
    * the VDPU panel, which reads the project's cyber-logic model at call time.
    */
   public DockEntry[] getDockEntries() {
      return this.advanced ? new DockEntry[]{new DockEntry(RM.gs("模板库"), new TemplateLibraryPanel(), IconLoader.loadIcon("Image/toolwindows/fav.png"), 8, new Dimension(80, 200)), new DockEntry(RM.gs("精灵/对象库"), this.buildLibraryTabs(), IconLoader.loadIcon("Image/toolwindows/casper.png"), 8, null), new DockEntry(RM.gs("VDPU面板"), new VdpuTabPanel(EditorApp.project.getCyberLogic().getModel()), IconLoader.loadIcon("Image/New/vdpu.png"), 2, null)} : new DockEntry[]{new DockEntry(RM.gs("模板库"), new TemplateLibraryPanel(), IconLoader.loadIcon("Image/toolwindows/fav.png"), 8, new Dimension(80, 200)), new DockEntry(RM.gs("精灵/对象库"), this.buildLibraryTabs(), IconLoader.loadIcon("Image/toolwindows/casper.png"), 8, null)};
   }

   /**
    * A license is needed exactly when the provider was built in advanced mode.
    */
   public boolean requiresLicense() {
      return this.advanced;
   }
}
