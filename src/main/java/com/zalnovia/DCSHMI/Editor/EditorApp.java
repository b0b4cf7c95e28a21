/*
 * EditorApp is the singleton environment of the graphics editor. Its private constructor runs init
 * once. init sets up the global contexts, data sources, image library, platform and project, and
 * the templates, palettes, menu items and bindings of the tool pack. It then loads the workspace
 * settings, creates the clipboard stores and DocViewManagerImpl, and registers a "viewMessage"
 * service. The class also carries a string property map, and it implements output logging and
 * graph and view lookup. Output and mode handling go through frame, so setFrame must be called
 * before them. close saves state and clears the singleton, so the next getInstance runs init
 * again.
 */
package com.zalnovia.DCSHMI.Editor;

import RalraVio.Base.EventRouter;
import RalraVio.Base.FileResourceAccess;
import RalraVio.Base.MessageLogger;
import RalraVio.Base.X2;
import RalraVio.GUI.CasperRepository;
import RalraVio.GUI.DrawObLibrary;
import RalraVio.GUI.GraphLookup;
import RalraVio.GUI.GraphObject;
import RalraVio.GUI.ImageFolderResource;
import RalraVio.GUI.ImageLibraryRegistry;
import RalraVio.GUI.ResourceCollection;
import RalraVio.GUI.ZCasper;
import RalraVio.UIPlatform.ClientResourceGraph;
import RalraVio.UIPlatform.ElementContainer;
import RalraVio.UIPlatform.GraphicsPlatform;
import RalraVio.UIPlatform.DataSet.DataSetRegistry;
import RalraVio.UIPlatform.His.HisDataProFactory;
import RalraVio.UIPlatform.His.HisDbConnector;

import com.zalnovia.DCSHMI.Application.fep.FepFrame;
import com.zalnovia.DCSHMI.Common.Global;
import com.zalnovia.DCSHMI.Editor.DocView.DocContentPanel;
import com.zalnovia.DCSHMI.Editor.actions.EditorAction;
import com.zalnovia.DCSHMI.Editor.clipboard.ClipboardManager;
import com.zalnovia.DCSHMI.Editor.clipboard.PatternClipStore;
import com.zalnovia.DCSHMI.XApplication.AbstractApplicationModel;
import com.zalnovia.DCSHMI.XApplication.BaseX2Platform;
import com.zalnovia.DCSHMI.XApplication.DomainApplication;
import com.zalnovia.DCSHMI.dbview.RtdbRootSet;
import com.zalnovia.DCSHMI.dbview.RtdbWorldProvider;
import com.zalnovia.realdbprovider.RealDBVarProvider;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.EditEnv;
import com.zalnovia.univers.interfaces.EditEnvOdd;
import com.x3.RalraVio.docview.AppContext;
import com.x3.RalraVio.docview.DocTemplate;
import com.x3.RalraVio.docview.ExtensionProvider;
import com.x3.RalraVio.docview.MenuItemInfo;

import java.awt.GraphicsConfiguration;
import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * 编辑器全局环境。工程名，全局属性，影响编辑器基本行为的控件。
 */
public final class EditorApp extends com.x3.RalraVio.docview.AppBase implements EditEnvOdd,
                                                                  MessageLogger,
                                                                  GraphLookup {

  private static EditorApp instance = null;
  /**
   * platform and project are static and are set by init; before that they are null.
   */
  public static BaseX2Platform platform = null;
  public static DomainApplication project = null;

  /**
   * Set only through setFrame; init does not set it.
   */
  public EditFrame frame;                   //唯一的主窗口
  public static GraphicsConfiguration graphicsConfig;

  public ClipboardManager editorComponents; //编辑器工具
  public PatternClipStore editorHelper;    //编辑器辅助
  public TemplateManager toolRegistry;  //文档模板

  public ProjectTreeLegend commandStore = new ProjectTreeLegend();   //菜单，工具快捷键注册表
  public DrawObLibrary graphLibrary; //图元库
  public ResourceCollection viewFactory = new ResourceCollection();   //视图资源
  public ItemRegistry resourceLoader = new ItemRegistry();     //图标资源
  public DocViewManagerImpl docViewManager;

  /**
   * Holds string values; getProperty gives null for a missing key.
   */
  private HashMap properties = new HashMap();

  public void putProperty(String name, String value) {
    properties.put(name, value);
  }

  public String getProperty(String name) {
    return (String) properties.get(name);
  }

  public void removeProperty(String key) {
    properties.remove(key);
  }

  private EditorApp() {
    init();
  }

  /**
   * The order counts. The platform must exist before the project is read from its model, and the
   * provider must be taken from the platform before templates, palettes and menus are read from
   * it.
   */
  private boolean init() {
    // Registers this object as the application context before any other setup.
    AppContext.setInstance(this);
    Global.getGlobalConfig();

    EventRouter.getInstance().setListener(this);

    // One root set serves both as the element container and as a registered data source under the
    // RM.gs key.
    ElementContainer.setInstance(RtdbRootSet.getInstance2());
    DataSetRegistry.getInstance().register(RM.
                                           gs("实时数据源"),
                                           RtdbRootSet.getInstance2());

    HisDbConnector.initDatabases();
    HisDataProFactory.init();

    ImageFolderResource standarImages = new ImageFolderResource(Global.
        getGlobalConfig().GetConfig(RM.gs("图片资源目录")),
                                                                "System",
        false);

    ImageLibraryRegistry.getInstance().registerLibrary("System",
        standarImages);

    String projectType = com.zalnovia.univers.interfaces.ProjectConfig.
                         getProjectType(com.zalnovia.realdb.JRDBSet.ProjectName);
    // A null or empty project type falls back to "DCS".
    if (projectType == null || projectType.length() == 0) {
      projectType = "DCS";
    }
    platform = new BaseX2Platform();
    platform.createBBasePlatform(projectType, FileResourceAccess.getInstance(),
                                 Global.getGlobalConfig());

    RalraVio.UIPlatform.GraphicsPlatform.getInstance().setCurrentModel(this);

    com.zalnovia.DCSHMI.dbview.RealDbBrowser browser = new com.zalnovia.DCSHMI.dbview.
        RealDbBrowser();
    RalraVio.World.WorldManager2.getInstance().registerClass(browser);
    RalraVio.World.WorldManager2.getInstance().registerStorage(browser.
        getKey(),
        new RtdbWorldProvider(browser));

    FepFrame frame = new FepFrame();
    RalraVio.World.WorldManager2.getInstance().registerClass(frame);
    RalraVio.World.WorldManager2.getInstance().registerStorage(frame.getKey(),
        new com.zalnovia.DCSHMI.Application.fep.FepWorldProvider(frame));

    System.out.println(RM.gs("初始化工程..."));
    project = platform.getAppModel().getProject();
    project.registerDomains();

   System.out.println(RM.gs("初始化工程编辑管理器..."));
    provider = platform.getAppModel().getAppEditorToolPack();
    graphLibrary = new DrawObLibrary(X2.getConfServer().GetConfig(RM.gs("图元库目录")));
    toolRegistry = new TemplateManager();
    // Templates from the main provider are registered first, then those of each plug-in app in
    // array order. Null arrays and plug-ins without a tool pack are skipped, and without a
    // provider none of this runs.
    if (provider != null) {
        AbstractApplicationModel[] plugApps = platform.getAppModel().getPlugInApps();
        DocTemplate[] templates = provider.getTemplates();
        if (templates != null) {
            for (DocTemplate t : templates) {
                toolRegistry.registerPlugin(t);
            }
        }
        if (plugApps != null)
            for (AbstractApplicationModel app : plugApps) {
                ExtensionProvider plugAppEditEnv = app.getAppEditorToolPack();
                if (plugAppEditEnv != null) {
                    templates = plugAppEditEnv.getTemplates();
                    if (templates != null) {
                        for (DocTemplate t : templates) {
                            toolRegistry.registerPlugin(t);
                        }
                    }
                }
            }
        CasperRepository paletter = provider.
            getPaletteConfig();
        if (paletter != null) {
            viewFactory.addSource(paletter);
        }

        MenuItemInfo[] menuItems = provider.getMenuItems();
        if (menuItems != null) {

            resourceLoader.addItems(menuItems);
        }

        com.x3.RalraVio.docview.Binding[] bindings = provider.getBindings();
        if (bindings != null) {
            for (com.x3.RalraVio.docview.Binding binding : bindings) {
                com.x3.RalraVio.docview.BindingRegistry.getInstance().addBinding(
                    binding);
            }
        }
    }
    // Workspace settings are loaded after the tool pack setup, before the editor stores are
    // created.
    workspace.loadConfig();

    editorComponents = new ClipboardManager();

    editorHelper = new PatternClipStore();

    // Its constructor reads the document limit from X2.getConfServer.
    docViewManager = new DocViewManagerImpl();

    RealDBVarProvider.getInstance().setRuntime(false);

    //　初始化编辑环境。
    EditEnv.getInstance().setP(this);

    // Requests to this service go to ViewMessageListener.
    com.x3.RalraVio.ServiceRegistry.register("viewMessage",
                                          new ViewMessageListener());

    return true;
  }

  private class ViewMessageListener implements
      com.x3.RalraVio.ServiceHandler {
    public ViewMessageListener() {
    }

    /**
     * First runs the tool action that RM.gs names. Then, if the active document's content is a
     * MessageView, it connects it using args[0] as a FrontNode and args[1] parsed as an int, so
     * "3" gives 3. Any other active content is left alone.
     */
    public void handle(String name, Object[] args) throws com.x3.RalraVio.ServiceException {
      EditorAction action = EditToolRegistry.getInstance().findTool(
          RM.gs("通讯报文监视"));
      action.actionPerformed(null);
      com.x3.RalraVio.docview.EditorPanel panel = com.zalnovia.DCSHMI.Editor.DocumentManager.
                                     getInstance().getActiveContent();
      if (panel != null) {
        if (panel instanceof DocContentPanel) {
          DocContentPanel i = (DocContentPanel) panel;
          JPanel p = i.getContentPanel();
          if ((p instanceof com.zalnovia.DCSHMI.PlugIn.channeldebug.MessageView)) {
            com.zalnovia.DCSHMI.PlugIn.channeldebug.MessageView view = (com.zalnovia.DCSHMI.PlugIn.channeldebug.MessageView) p;
            view.connectTo( (com.zalnovia.DCSHMI.PlugIn.channeldebug.ChannelDialogs.
                            FrontNode) args[0], Integer.parseInt(args[1].
                toString()));
          }
        }
      }
    }
  }

  /** The editor options are the workspace settings. */
  public com.x3.RalraVio.docview.EditorSettings getOptions() {
    return workspace;
  }

  /**
   * instance is assigned only after init finishes, so getInstance must not be reached from within
   * init.
   */
  public static EditorApp getInstance() {
    if (instance == null) {
      instance = new EditorApp();
    }
    return instance;
  }

  /** Makes sure the application, and with it project, is initialized. */
  public static void ensureProject() {
    getInstance();
  }

  public void setFrame(EditFrame frame) {
    this.frame = frame;
  }

  /**
   * Saves the helper, then the workspace settings. Then it drops the singleton.
   */
  public void close() {
    // The helper is saved before the workspace settings, and only then is the singleton cleared.
    editorHelper.save();
    workspace.saveConfig();
    instance = null;

  }

  /**
   * The output methods all go through getInstance().frame, so they fail until a frame has been
   * set.
   */
  public void addOutputPanel(int type, String title, JPanel panel,
                             int continueTime, Object cic) {
    getInstance().frame._OutputList.postMessageWithPanel(type, title, panel,
                                       continueTime, cic);
  }

  public void addOutputText(int type, String text) {
    getInstance().frame._OutputList.postMessage(type, text);
  }

  /**
   * Posts with type 0 and no panel or extra object.
   */
  public void addOutputTextAt(String text, int continueTime) {
    getInstance().frame._OutputList.postMessageWithPanel(0, text, null,
                                       continueTime, null);
  }

  public void addOutput(String text) {
    getInstance().frame._OutputList.postMessage(0, text);
  }

  @Override
  public ZCasper createCasper(String bibleName, String badge) {
    return GraphicsPlatform.findZCasper(bibleName, badge);
  }

  @Override
  public ImageIcon loadIcon(String name) {
    return IconLoader.loadIcon(name);
  }

  @Override
  public DomainApplication createApplication() {
    return project;
  }

  @Override
  public BaseX2Platform createPlatform() {
    return platform;
  }

  @Override
  public void onModeChanged(com.x3.RalraVio.docview.ModeHolder type) {
    // Only the value 100 acts here, by refreshing the project tree; every other value is ignored.
    switch(type.getValue()) {
    case 100:
      frame._ProjectTree.refresh();
      break;
    }
  }

  /**
   * Loads the resource into its container before returning its graph object; an unknown path gives
   * null.
   */
  public GraphObject findGraph(String path) {
      ClientResourceGraph graph = project.getResourceMgr().AccessClientResource(path);
      if (graph==null) {
        return null;
       }
       graph.LoadToContainer();
       return graph.getGraphObject();
  }

  public com.zalnovia.univers.interfaces.ManagebleView getActiveView() {
    com.x3.RalraVio.docview.ManagedDocument doc = DocumentManager.getInstance().
                               getActiveDocument();
    // Null when no document is active.
    if (doc == null) {
      return null;
    }
    return doc.getManagedView();
  }

}
