package com.zalnovia.DCSHMI.Editor.shell;

import com.zalnovia.univers.interfaces.DocViewManager;

import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * Edition-specific behavior contract for the editor.
 *
 * <p>Supplies the menus, the component palette, the tree structure and the
 * docked tool windows of one editor edition.</p>
 */
public interface EditorModule {

    // ── 编辑器窗口标题 ──
    String getTitle();

    // ── Menu content ──

    /** Shape-type menu items. */
    String[] getShapeMenuItems();

    /** Alignment-type menu items. */
    String[] getAlignMenuItems();

    /**
     * Top-level menu definitions for the drawing window.
     * Each entry is {@code [Object caption, Integer mnemonic, String[] items]}.
     */
    Object[][] getMenuBarItems();

    /** Toolbar button captions. */
    String[] getToolbarItems();

    // ── Features & behavior flags ──

    /** Whether this edition supports projects. */
    boolean allowsProjects();

    /** Whether editing is locked. */
    boolean isLocked();

    /** Whether the object tools should be enabled. */
    boolean showsObjectTools();

    // ── Tree construction ──

    /**
     * Create the root tree node for this edition (project name + "根节点").
     */
    javax.swing.tree.DefaultMutableTreeNode createTreeRoot();

    /**
     * Populate the tree hierarchy with nodes and {@link com.zalnovia.univers.interfaces.TreeNodeManager}
     * implementations for this edition.
     * @param tree        the project tree
     * @param model       the tree model
     * @param rootNode    the root tree node
     * @param treeManagers add your TreeNode managers to this vector
     * @param docManager  the document manager
     * @param frame       the owner frame
     */
    void populateTree(javax.swing.JTree tree, javax.swing.tree.DefaultTreeModel model,
                      javax.swing.tree.DefaultMutableTreeNode rootNode,
                      java.util.Vector treeManagers,
                      com.zalnovia.univers.interfaces.DocViewManager docManager,
                      javax.swing.JFrame frame);

    // ── 组件栏 ──

    /** Component libraries to add as tabs. */
    ComponentEntry[] getComponentLibraries();

    /**
     * Optional component tabs. May return null.
     *
     * @param frame the owner frame
     */
    ComponentEntry[] getOptionalComponents(javax.swing.JFrame frame);

    /** Edition-specific docked tool windows. */
    DockEntry[] getDockEntries();

    // ── 许可 ──

    /** Whether this edition requires a license. */
    boolean requiresLicense();

    /** Check if the named component is supported in this edition. */
    boolean isSupportedComponent(String componentName);

    // ── 排除组件过滤 ──

    /** Whether the named component is filtered out in this edition. */
    boolean isExcludedComponent(String componentName);

    /** Whether this edition is currently available for selection. */
    boolean isEnabled();
}
