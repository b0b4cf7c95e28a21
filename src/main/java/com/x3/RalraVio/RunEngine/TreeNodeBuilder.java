/*
 * Abstract builder that RunProperty.getTreeBuilder hands out for filling a Swing tree. Both
 * methods receive the owning frame, the tree, its DefaultTreeModel, the parent node and a
 * DocViewManager, and they return the TreeNodeManager objects they create.
 */
package com.x3.RalraVio.RunEngine;

import com.zalnovia.univers.interfaces.DocViewManager;
import com.zalnovia.univers.interfaces.TreeNodeManager;

import javax.swing.JFrame;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public abstract class TreeNodeBuilder {
  public abstract TreeNodeManager[] buildNodes(JFrame frame,
                                               DefaultTreeModel treeModel,
                                               DefaultMutableTreeNode parent,
                                               DocViewManager doc,
                                               JTree tree);
  /**
   * Takes the same arguments as buildNodes; which nodes each method adds under parent is left to
   * the subclass.
   */
  public abstract TreeNodeManager[] buildChildNodes(JFrame frame,
                                               DefaultTreeModel treeModel,
                                               DefaultMutableTreeNode parent,
                                               DocViewManager doc,
                                               JTree tree);

}
