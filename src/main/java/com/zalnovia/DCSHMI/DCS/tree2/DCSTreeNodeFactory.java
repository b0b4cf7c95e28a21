/*
 * Plugs a communication-design area into the host application's tree by implementing
 * ExtensionProvider. Document nodes get a DBTableTreeManager and view nodes a DPUTreeManager,
 * while platform nodes get a report, script or menu manager chosen by localized platform name.
 * Folder nodes and every other hook return null or an empty string, so this provider contributes
 * tree managers and a display name.
 */
package com.zalnovia.DCSHMI.DCS.tree2;

import RalraVio.Base.XProperty;
import RalraVio.GUI.CasperRepository;
import RalraVio.World.items.PanelAttacher;

import com.zalnovia.DCSHMI.XApplication.DomainApplication;
import com.zalnovia.DCSHMI.ZPropertyTable.PropertyEditorPanel;
import com.zalnovia.dpu.DPUTreeManager;
import com.zalnovia.menu.MenuTreeManager;
import com.zalnovia.report.ReportTreeNodeManager;
import com.zalnovia.rtdbeditor.DBTableTreeManager;
import com.zalnovia.script.ScriptTreeManager;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.DocViewManager;
import com.zalnovia.univers.interfaces.TreeNodeManager;
import com.x3.RalraVio.docview.ActionEntry;
import com.x3.RalraVio.docview.Binding;
import com.x3.RalraVio.docview.DocTemplate;
import com.x3.RalraVio.docview.DockedPanel;
import com.x3.RalraVio.docview.ExtensionProvider;
import com.x3.RalraVio.docview.GraphDocument;
import com.x3.RalraVio.docview.ManagedDocument;
import com.x3.RalraVio.docview.MenuItemInfo;
import com.x3.RalraVio.docview.ToolEntry;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class DCSTreeNodeFactory implements ExtensionProvider {
    public ManagedDocument getDefaultDocument() {
        return null;
    }

    /**
     * The name is localized through RM, so it follows the UI language.
     */
    public String getDisplayName() {
        return RM.gs("通信设计");
    }

    public boolean supportsTree() {
        return true;
    }

    @Override
    public String getCategory() {
        return "";
    }

    @Override
    public ActionEntry[] getActions() {
        return null;
    }

    /**
     * The JTree argument is not passed on here, unlike in createViewNode.
     */
    public TreeNodeManager createDocumentNode(JFrame frame, DefaultTreeModel treeModel, DefaultMutableTreeNode node, DocViewManager docViewManager,JTree tree) {
        return new DBTableTreeManager(frame, treeModel, node, docViewManager);
    }

    public TreeNodeManager createViewNode(JFrame frame, DefaultTreeModel treeModel, DefaultMutableTreeNode node, DocViewManager docViewManager, JTree tree) {
        return new DPUTreeManager(frame, treeModel, node, docViewManager, tree);
    }

    public TreeNodeManager createFolderNode(JFrame frame, DefaultTreeModel treeModel, DefaultMutableTreeNode node, DocViewManager docViewManager,JTree tree) {
        return null;
    }

    /**
     * The platform name is compared with RM-localized strings, so it must be localized the same
     * way to match. The first match picks the manager, and any other name yields null.
     */
    public TreeNodeManager createPlatformNode(DomainApplication app, String platformName, JFrame frame, DefaultTreeModel treeModel, DefaultMutableTreeNode node, DocViewManager docViewManager, JTree tree) {
        if(platformName.equals(RM.gs("报表")))
            return new ReportTreeNodeManager(frame, treeModel, node, docViewManager);
        if(platformName.equals(RM.gs("全局脚本")))
            return new ScriptTreeManager(frame, treeModel, node, docViewManager);
        if(platformName.equals(RM.gs("菜单")))
            return new MenuTreeManager(frame, treeModel, node, docViewManager);
        
        return null;
    }

    /**
     * This and the remaining hooks all return null, so the provider supplies no palette, bindings,
     * menu items, graph documents, tools, renderer, templates, property editor, tree manager
     * array, icons or docked panels.
     */
    @Override
    public CasperRepository getPaletteConfig() {
        return null;
    }

    @Override
    public Binding[] getBindings() {
        return null;
    }

    @Override
    public MenuItemInfo[] getMenuItems() {
        return null;
    }

    @Override
    public GraphDocument createGraphDocument(String docName, String objName) {
        return null;
    }

    @Override
    public ToolEntry[] getToolEntries() {
        return null;
    }

    @Override
    public PanelAttacher getRenderer() {
        return null;
    }

    @Override
    public DocTemplate[] getTemplates() {
        return null;
    }

    @Override
    public PropertyEditorPanel getPropertyEditor(String propTableObjName, XProperty attr) {
        return null;
    }

    @Override
    public String getIdentifier() {
        // Like getCategory, returns an empty string rather than a distinct identifier.
        return "";
    }

    @Override
    public TreeNodeManager[] getTreeManagers() {
        return null;
    }

    @Override
    public ImageIcon getIcon(int root, boolean expanded) {
        return null;
    }

    @Override
    public DockedPanel[] getDockedPanels() {
        return null;
    }
}
