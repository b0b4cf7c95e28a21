/*
 * Base tree node handler that holds the frame, tree model, root node and view manager, and
 * optionally the JTree. Every callback is a no-op and every query returns null or false. The
 * protected fields give subclasses access to these shared references.
 */
package com.zalnovia.univers.interfaces;

import java.awt.Component;
import java.awt.Point;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class TreeNodeManager {
    public TreeNodeManager(JFrame frame,
                           DefaultTreeModel treeModel,
                           DefaultMutableTreeNode root,
                           DocViewManager docviewManager
                           ) {
        this.treeModel = treeModel;
        this.root = root;
        frameWindow = frame;
        this.docviewManager = docviewManager;
    }
    
    /**
     * Same as the first constructor but also keeps the JTree; the first constructor leaves tree
     * null.
     */
    public TreeNodeManager(JFrame frame,
            DefaultTreeModel treeModel,
            DefaultMutableTreeNode root,
            DocViewManager docviewManager,
            JTree tree
            ) {
	    this.treeModel = treeModel;
	    this.root = root;
	    frameWindow = frame;
	    this.docviewManager = docviewManager;
	    this.tree = tree;
}

    /**
     * Default: no manageable strings; callers get null, not an empty array.
     */
    public String[] getManageableString()
    {
      return null;
    }
    /**
     * getManagers
     *
     * @return TreeNodeManager[]
     */
    public TreeNodeManager[] getManagers() {
        // Returns null by default rather than an empty array, so callers must check before
        // iterating.
        return null;
    }

    /**
     * onContentMenu
     *
     * @param component Component
     * @param pt Point
     * @param node DefaultMutableTreeNode
     */
    public void onContentMenu(Component component, Point pt,
                              DefaultMutableTreeNode node) {

    }

    /**
     * getUserRoot 标识用户订阅信息根节点
     *
     * @return DefaultMutableTreeNode
     */

    public DefaultMutableTreeNode getUserRoot() {
        // Returns null by default for the user subscription root.
        return null;
    }

    /**
     * onDoubleClick
     *
     * @param node DefaultMutableTreeNode
     */
    public void onDoubleClick( DefaultMutableTreeNode node ) {

    }
    /**
     * 选择框改变
     * @param node DefaultMutableTreeNode
     */
    public void onSelectedChange( DefaultMutableTreeNode node ) {

    }

    /**
     * Set only by the constructors, and none of them checks for null.
     */
    protected DefaultTreeModel treeModel = null;
    protected DefaultMutableTreeNode root = null;
    protected JFrame frameWindow = null;
    protected DocViewManager docviewManager = null;
    protected JTree tree = null;

    /**
     * refresh
     */
    public void refresh() {

    }
     
    /**
     * 处理COMMAND
     * @param command String
     * @param parameter Object
     * @return boolean
     */
    public boolean procCommand(String command,Object parameter) {
    	// Returns false for every command by default.
    	return false;
    }
    /**
     * 获取显示时使用的图象
     * @param obj TreeNodeObject
     * @return ImageIcon
     */
    public ImageIcon getImageIcon( TreeNodeObject obj )
    {    
    	// Returns no icon by default, whatever the node object.
    	return null;
    }
}
