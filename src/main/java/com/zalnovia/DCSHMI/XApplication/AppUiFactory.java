/*
 * UI factory held by each ApplicationDescriptor. It reports whether a view or document type code
 * is supported and builds the tree node manager for a component tree from its frame, model,
 * selected node and view manager. It also creates world objects, either from a type and an
 * existing object or for a given application descriptor.
 */
package com.zalnovia.DCSHMI.XApplication;

import RalraVio.World.JWorldObj;

import com.zalnovia.univers.interfaces.DocViewManager;
import com.zalnovia.univers.interfaces.TreeNodeManager;

import javax.swing.JFrame;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public interface AppUiFactory {
    public boolean supportsView(int viewType);
    public boolean supportsDocument(int docType);
    public TreeNodeManager createTreeNodeManager(JFrame jFrame, DefaultTreeModel treeModel,
                                                 DefaultMutableTreeNode currentSelectedNode,
                                                 DocViewManager viewManager,
                                                 JTree componentTree);
    public JWorldObj createWorldObject(int type, JWorldObj ob0, JFrame parentFrame);
    public JWorldObj createAppWorldObject(ApplicationDescriptor appDescriptor, int type, JFrame parentFrame);
}
