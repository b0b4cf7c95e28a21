/*
 * Supplies one editor edition's fixed setup to the shell through the EditorModule contract: window
 * title, feature flags, menu and toolbar caption tables, a single palette tab, one docked sprite
 * library panel and the layout of the project tree. Captions are resolved through RM.gs once, when
 * the class's static arrays are initialized, and the getters hand those arrays out. createTreeRoot
 * builds the root node, then populateTree hangs the provider, resource, domain, run-platform and
 * service subtrees under it and appends each TreeNodeManager it creates to the caller's vector.
 * populateTree reads EditorApp.project before its own first ensureProject call, so the project
 * must already exist when it runs, as it does after createTreeRoot. Both tree methods also rely on
 * EditorApp.provider and EditorApp.platform being set.
 */
package com.zalnovia.DCSHMI.Editor.shell;

import RalraVio.Base.X2;
import RalraVio.GUI.CasperLibBase;
import RalraVio.i18n.MyResourceManager;
import RalraVio.i18n.MyResourceManager2;

import com.zalnovia.DCSHMI.Common.SystemConfig;
import com.zalnovia.DCSHMI.Editor.DockFrame.CasperGroupPane;
import com.zalnovia.DCSHMI.Editor.DockFrame.DrawObjectTabPanel;
import com.zalnovia.DCSHMI.Editor.EditorApp;
import com.zalnovia.DCSHMI.Editor.IconLoader;
import com.zalnovia.DCSHMI.Editor.pages.WorldObjectTree;
import com.zalnovia.DCSHMI.Editor.shell.tree.ProjectTreeManager;
import com.zalnovia.DCSHMI.Editor.docs.CyberDomainManager;
import com.zalnovia.DCSHMI.Editor.docs.GraphTreeManager;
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
import com.x3.RalraVio.docview.ExtensionProvider;
import com.x3.RalraVio.docview.ToolEntry;

import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * Builder edition module: menus, component palette, project tree and
 * docked object library.
 */
public final class DesignerModule implements EditorModule {

    // ── 编辑器参数 ──

    public String getTitle() {
        // A fixed literal, so unlike the menu captions this title does not go through RM.gs.
        return "CyberControl_Lite Builder";
    }

    // ── Tree construction ──

    public DefaultMutableTreeNode createTreeRoot() {
        // The project name is read from the configuration server under the key returned by RM.gs,
        // so the lookup key follows the current resource translation.
        String projectName = X2.getConfServer().GetConfig(RM.gs("工程名"));
        String label = RM.gs("根节点");
        // Must run before EditorApp.project is read on the next line, so that the root node wraps
        // the project this call sets up.
        EditorApp.ensureProject();
        return new DefaultMutableTreeNode(new TreeNodeObject(projectName, label, EditorApp.project));
    }

    // ── 编辑器功能相关 ──

    public boolean allowsProjects() {
        // Fixed edition flags: projects are allowed, editing is never locked and object tools are
        // shown.
        return true;
    }

    public boolean isLocked() {
        return false;
    }

    public boolean showsObjectTools() {
        return true;
    }

    // ── 菜单内容 ──

    public String[] getShapeMenuItems() {
        // Each of these four getters returns the same static array on every call, filled once at
        // class initialization, so a caller that changes an element changes it for every later
        // caller.
        return shapeItems;
    }

    public String[] getAlignMenuItems() {
        return alignItems;
    }

    public Object[][] getMenuBarItems() {
        return menuBarItems;
    }

    public String[] getToolbarItems() {
        return toolbarItems;
    }

    // ── Tree population ──

    public void populateTree(JTree tree, DefaultTreeModel model,
                             DefaultMutableTreeNode rootNode,
                             Vector treeManagers, DocViewManager docManager,
                             JFrame frame) {
        // The project manager is created and registered first because its config node is the
        // parent handed to every provider-built subtree and world tree below.
        ProjectTreeManager projectMgr = new ProjectTreeManager(model, rootNode);
        treeManagers.add(projectMgr);

        Object doc = null;

        // Document tree nodes (from UI factory provider)
        TreeNodeManager docTree = EditorApp.provider.createDocumentNode(
                frame, model,
                projectMgr.getConfigNode(),
                docManager, tree);
        // A null manager means the provider supplies no document subtree; otherwise the parent
        // manager is registered before its children, and a null child array adds nothing. The view
        // and folder blocks below repeat this pattern.
        if (docTree != null) {
            treeManagers.add(docTree);
            TreeNodeManager[] children = docTree.getManagers();
            if (children != null) {
                for (TreeNodeManager tm : children) {
                    treeManagers.add(tm);
                }
            }
        }

        // View tree nodes (from UI factory provider)
        TreeNodeManager viewTree = EditorApp.provider.createViewNode(
                frame, model,
                projectMgr.getConfigNode(),
                docManager, tree);
        if (viewTree != null) {
            treeManagers.add(viewTree);
            TreeNodeManager[] children = viewTree.getManagers();
            if (children != null) {
                for (TreeNodeManager tm : children) {
                    treeManagers.add(tm);
                }
            }
        }

        // Folder tree nodes (from UI factory provider)
        TreeNodeManager folderTree = EditorApp.provider.createFolderNode(
                frame, model,
                projectMgr.getConfigNode(),
                docManager, tree);
        if (folderTree != null) {
            treeManagers.add(folderTree);
            TreeNodeManager[] children = folderTree.getManagers();
            if (children != null) {
                for (TreeNodeManager tm : children) {
                    treeManagers.add(tm);
                }
            }
        }

        // World object trees
        ToolEntry[] worldTools = EditorApp.provider.getToolEntries();
        // A null tool array skips world trees entirely; each tool gets its own WorldObjectTree
        // under the config node, and a tool whose tree throws during construction is left out
        // while the remaining tools are still processed.
        if (worldTools != null) {
            for (ToolEntry tool : worldTools) {
                try {
                    WorldObjectTree worldTree = new WorldObjectTree(
                            frame, tool, model,
                            projectMgr.getConfigNode(), tree);
                    treeManagers.add(worldTree);
                } catch (Exception e) {
                }
            }
        }

        // ── Resources: graph documents + platform docs ──
        DefaultMutableTreeNode resourceRoot = new DefaultMutableTreeNode(
                new TreeNodeObject(RM.gs("工程资源"),
                        RM.gs("工程资源"), null));
        // Attached directly to the root; the graph and platform document managers below are built
        // against this node rather than the config node.
        rootNode.add(resourceRoot);

        String[] graphNames = EditorApp.project.getDomainNames();
        // Each project domain name is compared with two captions resolved at call time: the
        // picture domain gets a GraphTreeManager, the flow-chart domain gets nothing, and any
        // other name gets a provider-built platform node. For example, domains [picture,
        // flow-chart, X] register two managers, one graph manager and one platform manager for X.
        for (String name : graphNames) {
            if (name.equals(RM.gs("画面"))) {
                treeManagers.add(new GraphTreeManager(model, resourceRoot, tree));
            } else if (!name.equals(RM.gs("流程图"))) {
                ExtensionProvider provider = EditorApp.provider;
                // Called once per non-graph domain before the project is handed to
                // createPlatformNode.
                EditorApp.ensureProject();
                treeManagers.add(provider.createPlatformNode(
                        EditorApp.project, name,
                        frame, model, resourceRoot, docManager, tree));
            }
        }

        // ── Domains ──
        if (SystemConfig.isDebugEnabled()) {
            // The domains subtree is built only with debug enabled and a non-null sub-application
            // array; an empty array still adds an empty domains node to the root.
            ApplicationDescriptor[] appRefs = EditorApp.platform.getAppModel().getSubApplications();
            if (appRefs != null) {
                DefaultMutableTreeNode cyberRoot = new DefaultMutableTreeNode(
                        new TreeNodeObject(RM.gs("领域"),
                                RM.gs("领域"), null));
                rootNode.add(cyberRoot);

                for (ApplicationDescriptor appRef : appRefs) {
                    // Sub-applications without a UI factory get no tree node; each one with a
                    // factory gets a node tagged "Professional" that carries its descriptor, and
                    // the factory's manager is registered only when it is non-null.
                    if (appRef.getUiFactory() != null) {
                        DefaultMutableTreeNode node = new DefaultMutableTreeNode(
                                new TreeNodeObject(appRef.getAppName(),
                                        "Professional", appRef));
                        cyberRoot.add(node);
                        TreeNodeManager tm = appRef.getUiFactory().createTreeNodeManager(
                                frame, model, node, docManager, tree);
                        if (tm != null) {
                            treeManagers.add(tm);
                        }
                    }
                }
            }
        }

        // ── Run environments ──
        String envName = EditorApp.project.getConfigName();
        // Looks up the run environment registered under the project's configuration name.
        RunProperty environment = RunEnvironmentRegistry.getInstance().find(envName);
        // The run-platform subtree is built only for a registered environment in a project whose
        // type is not "ECS".
        if (environment != null && !"ECS".equals(com.zalnovia.univers.interfaces.ProjectConfig.getProjectType(com.zalnovia.realdb.JRDBSet.ProjectName))) {
            DefaultMutableTreeNode environmentRoot = new DefaultMutableTreeNode(
                    new TreeNodeObject(RM.gs("运行平台"),
                            RM.gs("运行平台"), environment));
            rootNode.add(environmentRoot);

            // The configuration child is added before any builder-supplied nodes and carries the
            // same environment object as its parent.
            DefaultMutableTreeNode configNode = new DefaultMutableTreeNode(
                    new TreeNodeObject(RM.gs("运行平台配置"),
                            RM.gs("运行平台配置"), environment));
            environmentRoot.add(configNode);

            TreeNodeBuilder treeBuilder = environment.getTreeBuilder();
            // Without a tree builder the run-platform subtree holds only the configuration node;
            // with one, managers from buildNodes are registered before those from buildChildNodes,
            // and both are built against the environment root.
            if (treeBuilder != null) {
                TreeNodeManager[] nodes = treeBuilder.buildNodes(
                        frame, model, environmentRoot, docManager, tree);
                if (nodes != null) {
                    for (TreeNodeManager tm : nodes) {
                        treeManagers.add(tm);
                    }
                }
                TreeNodeManager[] children = treeBuilder.buildChildNodes(
                        frame, model, environmentRoot, docManager, tree);
                if (children != null) {
                    for (TreeNodeManager tm : children) {
                        treeManagers.add(tm);
                    }
                }
            }
        }

        // ── Services ──
        DefaultMutableTreeNode services = new DefaultMutableTreeNode(
                new TreeNodeObject(RM.gs("系统服务"),
                        RM.gs("系统服务"), null));
        // Services are attached last, after every optional subtree, and their three managers are
        // always registered, in this order, at the end of the vector.
        rootNode.add(services);

        treeManagers.add(new RightTreeManager(frame, model, services, docManager));
        treeManagers.add(new DBTreeManager(frame, model, services, docManager));
        treeManagers.add(new CyberDomainManager(frame, model, services, docManager, tree));
    }

    // ── 组件栏 ──

    public ComponentEntry[] getComponentLibraries() {
        // Only one palette tab, and a new DrawObjectTabPanel is built on each call.
        return new ComponentEntry[] {
                new ComponentEntry(RM.gs("基本元件库"),
                        new DrawObjectTabPanel()),
        };
    }

    public ComponentEntry[] getOptionalComponents(JFrame frame) {
        // This edition has no optional tabs; the interface allows null here, so callers must check
        // for null rather than expect an empty array.
        return null;
    }

    // Prefers the application's sprite library, falling back to the platform's
    private JPanel createCasperPanel() {
        CasperLibBase appLib = EditorApp.platform.getAppCasperlib();
        if (appLib != null) {
            return new CasperGroupPane(appLib);
        }
        return new CasperGroupPane(EditorApp.platform.getPlatformCasperlib());
    }

    public DockEntry[] getDockEntries() {
        // One docked window holding the sprite library from createCasperPanel, which builds a new
        // panel on each call; side code 8 and a null size are passed straight into DockEntry.
        return new DockEntry[] {
            new DockEntry(RM.gs("精灵/对象库"),
                    createCasperPanel(),
                    IconLoader.loadIcon("Image/toolwindows/casper.png"),
                    8, null),
        };
    }

    // ── 许可 ──

    public boolean requiresLicense() {
        return false;
    }

    /**
     * Matching is exact and case-sensitive: three names are captions resolved through RM.gs at
     * call time, while the other three are compared as literal text. Any other name returns false,
     * and a null name throws NullPointerException because equals is called on it.
     */
    public boolean isSupportedComponent(String componentName) {
        if (componentName.equals(RM.gs("历史事件控件"))
                || componentName.equals(RM.gs("历史曲线控件"))
                || componentName.equals("FTPControl")
                || componentName.equals("LocalFileSystem")
                || componentName.equals("MessageReciever")
                || componentName.equals(RM.gs("机组参数配置"))) {
            return true;
        }
        return false;
    }

    public boolean isExcludedComponent(String componentName) {
        // No component is excluded here, and the edition always reports itself as available.
        return false;
    }

    public boolean isEnabled() {
        return true;
    }

    // ── 图形编辑器组件文字 ──

    private static String[] shapeItems = {
        RM.gs("选择"),
        RM.gs("弧"),
        RM.gs("直线"),
        RM.gs("填充矩形"),
        RM.gs("圆角矩形"),
        RM.gs("填充椭圆"),
        RM.gs("填充多边形"),
        RM.gs("点元件"),
        RM.gs("笔元件"),
        "--",
        RM.gs("单行文本"),
        RM.gs("图片"),
        RM.gs("动画对象"),
        RM.gs("容器元件"),
        RM.gs("信息显示元件"),
        RM.gs("画面容器元件"),
        RM.gs("布局组件"),
        "--",
        RM.gs("按钮"),
        RM.gs("文本框"),
        RM.gs("下拉框"),
        RM.gs("列表框"),
        RM.gs("复选框"),
        RM.gs("微调框"),
        RM.gs("时间日期控件"),
        RM.gs("刻度组件"),
        RM.gs("旋钮"),
        MyResourceManager.Form,
        RM.gs("数据视图"),
        RM.gs("棒图"),
        RM.gs("滚动面板"),
        RM.gs("树控件"),
        MyResourceManager.ObjList,
        "--",
        MyResourceManager2.CompType_StandardRealTimeCurve,
        MyResourceManager2.CompType_DiffYAxisLimitRealTimeCurve,
        MyResourceManager2.CompType_SepZoneRealTimeCurve,
        RM.gs("历史曲线组件"),
        RM.gs("自定义历史曲线组件2"),
        RM.gs("XY曲线组件"),
        "--",
        RM.gs("对象选择集"),
        RM.gs("自定义对象选择集"),
        RM.gs("模拟量数据集"),
        "--",
    };

    /**
     * The last group joins a translated composite caption with a bracketed translated mode, for
     * example the composite caption, then "[", the union caption and "]", so each of those four
     * entries depends on two resource keys.
     */
    private static String[] alignItems = {
        RM.gs("左对齐"),
        RM.gs("水平中对齐"),
        RM.gs("右对齐"),
        RM.gs("顶对齐"),
        RM.gs("垂直中对齐"),
        RM.gs("下对齐"),
        RM.gs("旋转中心对齐"),
        "--",
        RM.gs("等宽度"),
        RM.gs("等高度"),
        RM.gs("等大小"),
        "--",
        RM.gs("水平等间距"),
        RM.gs("垂直等间距"),
        "--",
        RM.gs("前一层"),
        RM.gs("后一层"),
        RM.gs("放置到最前"),
        RM.gs("放置到最后"),
        RM.gs("前后调整"),
        "--",
        RM.gs("旋转90度"),
        RM.gs("水平镜像"),
        RM.gs("垂直镜像"),
        "--",
        RM.gs("均匀缩小"),
        RM.gs("均匀放大"),
        "--",
        RM.gs("组合成复合形状") + "[" + RM.gs("组合") + "]",
        RM.gs("组合成复合形状") + "[" + RM.gs("相减") + "]",
        RM.gs("组合成复合形状") + "[" + RM.gs("交集") + "]",
        RM.gs("组合成复合形状") + "[" + RM.gs("不同") + "]",
        "--",
        RM.gs("组合成块"),
        RM.gs("组合成单元"),
        RM.gs("块拆分"),
    };

    // ── 菜单 ──

    private static String[] fileItems = {
        MyResourceManager.New,
        MyResourceManager.Save,
        RM.gs("保存全部"),
        MyResourceManager.Close,
        "-",
        RM.gs("打印"),
        RM.gs("打印预览"),
        RM.gs("登录"),
        RM.gs("注销"),
        "-",
        MyResourceManager.Quit,
    };

    /**
     * Entries starting with "@@" are each passed to RM.gs as one whole string, packing a caption
     * followed by comma-separated item names, so they are looked up as a single key and not name
     * by name.
     */
    private static String[] editItems = {
        RM.gs("撤销"),
        RM.gs("剪切"),
        MyResourceManager.Copy,
        RM.gs("粘贴"),
        MyResourceManager.Del,
        RM.gs("查找..."),
        "-",
        RM.gs("@@对齐,左对齐,水平中对齐,右对齐,顶对齐,垂直中对齐,下对齐,旋转中心对齐"),
        RM.gs("@@尺寸,等宽度,等高度,等大小,均匀缩小,均匀放大"),
        RM.gs("@@等间距,水平等间距,垂直等间距"),
        RM.gs("@@位置,前一层,后一层,放置到最前,放置到最后,前后调整"),
        RM.gs("@@线元件,首端加点,首端减点,首端延伸,首端收缩,末端加点,末端减点,末端延伸,末端收缩"),
        RM.gs("@@旋转翻转,旋转90度,旋转180度,旋转指定角度,水平镜像,垂直镜像"),
        "-",
        RM.gs("@@元件转换,形状转换为多边形,转换为形状"),
        "-",
        RM.gs("全部选定"),
        RM.gs("反向选择"),
        RM.gs("保存为元件...."),
    };

    /**
     * The resources and sprite-library entries use the same keys as the resource tree node and the
     * dock label, so they resolve to the same text.
     */
    private static String[] viewItems = {
        RM.gs("工程资源"),
        RM.gs("元件库"),
        RM.gs("属性页"),
        RM.gs("精灵/对象库"),
        RM.gs("变量面板"),
        RM.gs("填充面板"),
        RM.gs("绘制参数"),
        RM.gs("信息输出"),
        RM.gs("命令窗口"),
        "-",
        RM.gs("主工具条"),
        RM.gs("基本绘图"),
        RM.gs("编辑工具条"),
        RM.gs("编辑设置工具条"),
        RM.gs("扩展元件"),
    };

    private static String[] objectItems = {
        RM.gs("自定义对象管理..."),
        RM.gs("对象域可视化设计..."),
        RM.gs("对象浏览器"),
        RM.gs("简单对象管理"),
        "-",
        RM.gs("对象字典"),
    };

    private static String[] projectItems = {
        RM.gs("工程资源网络同步"),
        RM.gs("工程备份..."),
        "-",
        RM.gs("元件样式管理器"),
        RM.gs("用户自定义复合驱动"),
        RM.gs("重新应用样式"),
    };

    private static String[] toolsItems = {
        RM.gs("模拟数据驱动"),
        RM.gs("切换到运行态"),
        RM.gs("元件标注控制"),
        RM.gs("图形属性统一修改"),
        "-",
        RM.gs("脚本模拟"),
        RM.gs("画面浏览器"),
        RM.gs("实时曲线使能配置"),
        "-",
        RM.gs("系统设置"),
    };

    /**
     * Each of these item arrays is referenced by one row of the menu bar table below.
     */
    private static String[] commItems = {
        RM.gs("通讯配置"),
        RM.gs("启动通讯"),
        RM.gs("停止通讯"),
        RM.gs("系统状态监视"),
        RM.gs("通道状态监视"),
        RM.gs("通讯报文监视"),
    };

    private static String[] helpItems = {
        RM.gs("关于"),
    };

    /**
     * Each full row follows the interface's caption, mnemonic, items shape, with the mnemonic
     * paired with the letter shown in parentheses after the caption. The "InsertPoint" row has a
     * single element, so code reading this table must check a row's length before reading the
     * mnemonic and items. Static fields are initialized in textual order, so this table must stay
     * below the item arrays it references.
     */
    private static Object[][] menuBarItems = {
        {RM.gs("文件") + "(F)", 70, fileItems},
        {RM.gs("编辑") + "(E)", 69, editItems},
        {RM.gs("视图") + "(V)", 86, viewItems},
        {RM.gs("工程") + "(P)", 80, projectItems},
        {"InsertPoint"},
        {RM.gs("通讯") + "(C)", 67, commItems},
        {RM.gs("工具") + "(O)", 79, toolsItems},
        {RM.gs("帮助") + "(H)", 72, helpItems},
    };

    /**
     * These captions reuse the keys of the file, edit, project and tools menus, so they resolve to
     * the same text; the paste-multiple entry appears only here.
     */
    private static String[] toolbarItems = {
        MyResourceManager.New,
        MyResourceManager.Save,
        RM.gs("保存全部"),
        MyResourceManager.Close,
        RM.gs("打印"),
        RM.gs("打印预览"),
        RM.gs("撤销"),
        RM.gs("剪切"),
        MyResourceManager.Copy,
        RM.gs("粘贴"),
        RM.gs("粘贴多个"),
        MyResourceManager.Del,
        RM.gs("查找..."),
        RM.gs("工程资源网络同步"),
        RM.gs("切换到运行态"),
    };
}
