/*
 * Supplies the CyberLogic Builder editor shell with its menu, tool-bar and submenu label arrays,
 * its dock and component panels, and the project tree it builds. The label arrays are filled once,
 * when the class loads, through RM.gs and are handed out by reference. The panel getters instead
 * build new panel objects on every call. Tree setup takes two calls: createTreeRoot makes the root
 * node, then populateTree hangs a ProjectTreeManager under a node and registers, in a fixed order,
 * that manager, any extension managers from EditorApp.provider, and a CyberLogicTree in the
 * caller's vector. The remaining methods return fixed answers.
 */
package com.zalnovia.DCSHMI.Editor.shell;

import RalraVio.Base.X2;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.DCSHMI.Editor.DockFrame.AlgorithmLibraryPanel;
import com.zalnovia.DCSHMI.Editor.DockFrame.HelpPanel;
import com.zalnovia.DCSHMI.Editor.DockFrame.IoSelectionPanel;
import com.zalnovia.DCSHMI.Editor.DockFrame.VdpuTabPanel;
import com.zalnovia.DCSHMI.Editor.EditorApp;
import com.zalnovia.DCSHMI.Editor.IconLoader;
import com.zalnovia.DCSHMI.Editor.docs.CyberLogicTree;
import com.zalnovia.DCSHMI.Editor.shell.tree.ProjectTreeManager;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.DocViewManager;
import com.zalnovia.univers.interfaces.TreeNodeManager;
import com.zalnovia.univers.interfaces.TreeNodeObject;

import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * Editor module of the CyberLogic Builder. Provides its menus,
 * tool-bar items, dock panels and project tree nodes.
 */
public final class DefaultShellProvider implements EditorModule {

    // --- Submenu arrays ---

    private static String[] drawTools = {
        RM.gs("选择"),
        RM.gs("逻辑块连接线"),
        RM.gs("单行文本")
    };

    /**
     * Separator entries here are written "--", unlike the "-" used in the menu arrays, and are not
     * passed through RM.gs, so they stay the same in every language.
     */
    private static String[] alignMenuItems = {
        RM.gs("左对齐"),
        RM.gs("水平中对齐"),
        RM.gs("右对齐"),
        RM.gs("顶对齐"),
        RM.gs("垂直中对齐"),
        RM.gs("下对齐"),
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
        RM.gs("均匀放大")
    };

    /**
     * Save, Close and Quit come as ready constants from MyResourceManager, while the other labels
     * are looked up through RM.gs; the two "-" entries split the list into three groups.
     */
    private static String[] fileMenu = {
        MyResourceManager.Save,
        RM.gs("保存全部"),
        MyResourceManager.Close,
        "-",
        RM.gs("打印"),
        RM.gs("打印预览"),
        "-",
        MyResourceManager.Quit
    };

    /**
     * The last four entries each pack several comma-separated names into one string after an @@
     * prefix, and that whole string, prefix included, is the single key given to RM.gs.
     */
    private static String[] editMenu = {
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
        RM.gs("@@位置,前一层,后一层,放置到最前,放置到最后,前后调整")
    };

    private static String[] viewMenu = {
        RM.gs("工程资源"),
        RM.gs("元件库"),
        RM.gs("属性页"),
        RM.gs("信息输出"),
        RM.gs("命令窗口"),
        RM.gs("VDPU面板"),
        "-",
        RM.gs("主工具条"),
        RM.gs("基本绘图"),
        RM.gs("编辑工具条"),
        RM.gs("编辑设置工具条")
    };

    private static String[] toolsMenu = {
        RM.gs("系统设置")
    };

    private static String[] helpMenu = {
        RM.gs("关于")
    };

    // --- Menu bar entries: title, mnemonic key code, items ---
    private static Object[][] menuBarEntries = new Object[][] {
        { RM.gs("文件") + "(F)", 70, fileMenu },
        { RM.gs("编辑") + "(E)", 69, editMenu },
        { RM.gs("视图") + "(V)", 86, viewMenu },
        { "InsertPoint" },
        { RM.gs("工具") + "(O)", 79, toolsMenu },
        { RM.gs("帮助") + "(H)", 72, helpMenu }
    };

    // --- Tool-bar items ---
    private static String[] toolbarItems = {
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
        RM.gs("查找...")
    };

    // --- EditorModule interface ---

    public String[] getShapeMenuItems() {
        // The shared static array itself is returned, not a copy, so a caller that writes into it
        // changes what every later call sees; the same holds for the other three array getters
        // below.
        return drawTools;
    }

    public String[] getAlignMenuItems() {
        return alignMenuItems;
    }

    /**
     * Each row of the table is title, key code, items; the key code is the character code of the
     * letter in the title's brackets, e.g. 70 is 'F' for "(F)" and 79 is 'O' for "(O)". The
     * "InsertPoint" row holds just that one string, so not every row has three elements.
     */
    public Object[][] getMenuBarItems() {
        return menuBarEntries;
    }

    public String[] getToolbarItems() {
        return toolbarItems;
    }

    /**
     * Reads the configuration server and EditorApp.project at call time, so the label and the
     * attached project reflect whatever is current when the tree is built.
     */
    public DefaultMutableTreeNode createTreeRoot() {
        // Label example: if the configured project name is Demo and the app name is Logic, the
        // root reads "Demo[Logic" followed by the localized suffix, which supplies the closing
        // bracket.
        String nodeName = X2.getConfServer().GetConfig(
            RM.gs("工程名"))
            + "[" + EditorApp.platform.getAppModel().getAppName()
            + RM.gs("项目]");
        // The returned instance is not kept; the call runs before EditorApp.project is read just
        // below.
        EditorApp.getInstance();
        return new DefaultMutableTreeNode(
            new TreeNodeObject(nodeName,
                RM.gs("根节点"),
                EditorApp.project));
    }

    /**
     * Every manager added here hangs its nodes off the ProjectTreeManager's config node, which
     * exists only once that manager's constructor has added it under cpNode. cpVecManage ends up
     * holding, in order, the project manager, each non-null extension manager followed by its
     * sub-managers, and the CyberLogicTree last.
     */
    public void populateTree(JTree cpTree, DefaultTreeModel cpTreeModel,
                             DefaultMutableTreeNode cpNode,
                             Vector cpVecManage, DocViewManager ide,
                             JFrame ep) {
        // Project configuration node
        ProjectTreeManager project = new ProjectTreeManager(cpTreeModel, cpNode);
        // Registered first, so it precedes all other managers in the vector.
        cpVecManage.add(project);

        // Document extension node (may be null)
        TreeNodeManager docNode = EditorApp.provider.createDocumentNode(ep, cpTreeModel,
                project.getConfigNode(), ide, cpTree);
        // A provider returning null for this node leaves it out; a null sub-manager array is
        // likewise skipped, and the same rule repeats for the view and folder nodes below.
        if (docNode != null) {
            cpVecManage.add(docNode);
            TreeNodeManager[] sub = docNode.getManagers();
            if (sub != null) {
                for (TreeNodeManager m : sub) {
                    cpVecManage.add(m);
                }
            }
        }

        // View extension node (may be null)
        TreeNodeManager viewNode = EditorApp.provider.createViewNode(ep, cpTreeModel,
                project.getConfigNode(), ide, cpTree);
        // Same handling as the document node, registered after it and its sub-managers.
        if (viewNode != null) {
            cpVecManage.add(viewNode);
            TreeNodeManager[] sub = viewNode.getManagers();
            if (sub != null) {
                for (TreeNodeManager m : sub) {
                    cpVecManage.add(m);
                }
            }
        }

        // Folder extension node (may be null)
        TreeNodeManager folderNode = EditorApp.provider.createFolderNode(ep, cpTreeModel,
                project.getConfigNode(), ide, cpTree);
        if (folderNode != null) {
            cpVecManage.add(folderNode);
            TreeNodeManager[] sub = folderNode.getManagers();
            if (sub != null) {
                for (TreeNodeManager m : sub) {
                    cpVecManage.add(m);
                }
            }
        }

        // CyberLogic block diagrams
        cpVecManage.add(
            new CyberLogicTree(EditorApp.project.getCyberLogic().getModel(),
                ep, cpTreeModel, project.getConfigNode(), ide, cpTree));
    }

    /**
     * Fixed answers for this module: no projects, not locked, no object tools.
     */
    public boolean allowsProjects() {
        return false;
    }

    public boolean isLocked() {
        return false;
    }

    public boolean showsObjectTools() {
        return false;
    }

    /**
     * A fresh AlgorithmLibraryPanel is built on every call, so two calls yield two separate
     * panels.
     */
    public ComponentEntry[] getComponentLibraries() {
        return new ComponentEntry[]{
            new ComponentEntry(
                RM.gs("逻辑元件库"),
                new AlgorithmLibraryPanel()
            )
        };
    }

    /**
     * Both entries use the same outline icon, loaded anew on each call along with new panels.
     */
    public ComponentEntry[] getOptionalComponents(JFrame ep) {
        return new ComponentEntry[]{
            new ComponentEntry(
                RM.gs("逻辑块"),
                new HelpPanel(),
                IconLoader.loadIcon("Image/toolwindows/document_outline.gif")
            ),
            new ComponentEntry(
                RM.gs("数据"),
                new IoSelectionPanel(),
                IconLoader.loadIcon("Image/toolwindows/document_outline.gif")
            )
        };
    }

    /**
     * The VDPU panel is bound to the CyberLogic model current at call time, so EditorApp.project
     * must already be set; the values 2 and null go to DockEntry as they stand.
     */
    public DockEntry[] getDockEntries() {
        return new DockEntry[]{
            new DockEntry(
                RM.gs("VDPU面板"),
                new VdpuTabPanel(
                    EditorApp.project.getCyberLogic().getModel()),
                IconLoader.loadIcon("Image/New/vdpu.png"),
                2, null)
        };
    }

    public boolean requiresLicense() {
        return true;
    }

    /**
     * Answers false for every name, null included; isExcludedComponent below does the same.
     */
    public boolean isSupportedComponent(String cpApeName) {
        return false;
    }

    public String getTitle() {
        return "CyberLogic Builder";
    }

    public boolean isExcludedComponent(String name) {
        return false;
    }

    public boolean isEnabled() {
        return true;
    }
}
