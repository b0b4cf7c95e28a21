/*
 * Contract for an extension module: it names itself, supplies templates, actions, tool entries,
 * menu items, bindings, docked panels and tree managers, and acts as a factory for tree nodes,
 * graph documents, property editors, icons and a renderer. AppBase keeps one provider in a static
 * field, and DefaultProvider answers every call with null, false or an empty string.
 */
package com.x3.RalraVio.docview;

import RalraVio.Base.XProperty;
import RalraVio.GUI.CasperRepository;
import RalraVio.World.items.PanelAttacher;

import com.zalnovia.DCSHMI.XApplication.DomainApplication;
import com.zalnovia.DCSHMI.ZPropertyTable.PropertyEditorPanel;
import com.zalnovia.univers.interfaces.DocViewManager;
import com.zalnovia.univers.interfaces.TreeNodeManager;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * Defines an extension module providing custom panels, templates, menu and toolbar elements.
 */
public interface ExtensionProvider
{
    ManagedDocument getDefaultDocument();
    String getDisplayName();
    boolean supportsTree();
    String getCategory();
    String getIdentifier();
    DocTemplate[] getTemplates();
    ActionEntry[] getActions();
    ToolEntry[] getToolEntries();
    /**
     * Each tree-node factory gets the frame, model, parent node, DocViewManager and tree;
     * DefaultProvider returns null from all four.
     */
    TreeNodeManager createDocumentNode(JFrame wnd, DefaultTreeModel model, DefaultMutableTreeNode parentNode, DocViewManager route, JTree tree);
    TreeNodeManager createViewNode(JFrame wnd, DefaultTreeModel model, DefaultMutableTreeNode parentNode, DocViewManager route, JTree tree);
    TreeNodeManager createFolderNode(JFrame wnd, DefaultTreeModel model, DefaultMutableTreeNode parentNode, DocViewManager route, JTree tree);
    TreeNodeManager createPlatformNode(DomainApplication domApp, String str, JFrame wnd, DefaultTreeModel model, DefaultMutableTreeNode parentNode, DocViewManager route, JTree tree);
    GraphDocument createGraphDocument(String nm, String contents);
    CasperRepository getPaletteConfig();
    MenuItemInfo[] getMenuItems();
    /**
     * Each Binding pairs a slot with a priority and a HitTester; BindingRegistry keeps one binding
     * per slot.
     */
    Binding[] getBindings();
    PropertyEditorPanel getPropertyEditor(String propType, XProperty provider);
    ImageIcon getIcon(int res, boolean medium);
    PanelAttacher getRenderer();
    TreeNodeManager[] getTreeManagers();
    DockedPanel[] getDockedPanels();
}
