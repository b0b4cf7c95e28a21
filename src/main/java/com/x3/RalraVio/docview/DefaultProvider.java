/*
 * ExtensionProvider whose every method returns null, false or an empty string, so an application
 * can install it when no extension contributes anything; code that reads its arrays must expect
 * null rather than empty arrays.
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
 * Empty extension provider.
 */
public class DefaultProvider implements ExtensionProvider
{
    public ManagedDocument getDefaultDocument()
    {
        return null;
    }

    public String getDisplayName()
    {
        return "";
    }

    public boolean supportsTree()
    {
        return false;
    }

    /**
     * Null rather than an empty array: a caller iterating templates, actions, bindings, menu
     * items, tool entries, tree managers or docked panels from this provider has to test for null
     * first.
     */
    public DocTemplate[] getTemplates()
    {
        return null;
    }
    
    public ActionEntry[] getActions()
    {
        return null;
    }
    
    public String getCategory()
    {
        return "";
    }
    
    /**
     * All four tree-node factories ignore their frame, model, node, manager and tree arguments and
     * return null, so no node manager is created for any document, view, folder or platform.
     */
    public TreeNodeManager createDocumentNode(JFrame frame, DefaultTreeModel treeModel, DefaultMutableTreeNode node, DocViewManager context, JTree tree)
    {
        return null;
    }

    public TreeNodeManager createViewNode(JFrame frame, DefaultTreeModel treeModel, DefaultMutableTreeNode node, DocViewManager context, JTree tree)
    {
        return null;
    }

    public TreeNodeManager createFolderNode(JFrame frame, DefaultTreeModel treeModel, DefaultMutableTreeNode node, DocViewManager context, JTree tree)
    {
        return null;
    }

    public TreeNodeManager createPlatformNode(DomainApplication application, String name, JFrame frame, DefaultTreeModel treeModel, DefaultMutableTreeNode node, DocViewManager context, JTree tree)
    {
        return null;
    }

    public CasperRepository getPaletteConfig()
    {
        return null;
    }
    
    public Binding[] getBindings()
    {
        return null;
    }
    
    public MenuItemInfo[] getMenuItems()
    {
        return null;
    }
    
    /**
     * Returns null for any name and format, so no graph document is produced.
     */
    public GraphDocument createGraphDocument(String name, String format)
    {
        return null;
    }
    
    public ToolEntry[] getToolEntries()
    {
        return null;
    }
    
    /**
     * Null for every index and size flag; the same holds for the renderer and for every property
     * editor request.
     */
    public ImageIcon getIcon(int index, boolean small)
    {
        return null;
    }
    
    public PanelAttacher getRenderer()
    {
        return null;
    }
    
    public PropertyEditorPanel getPropertyEditor(String name, XProperty property)
    {
        return null;
    }
    
    public String getIdentifier()
    {
        return "";
    }
    
    public TreeNodeManager[] getTreeManagers()
    {
        return null;
    }
    
    public DockedPanel[] getDockedPanels()
    {
        return null;
    }
}
