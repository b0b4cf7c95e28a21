/*
 * Mirrors the primary world's object hierarchy as Swing tree nodes and keeps them in step through
 * WorldListener callbacks. The constructor builds a root node keyed by documentKey and adds
 * children recursively. It then registers the tree as a listener on the whole world. Each node
 * holds a TreeNodeObject that wraps a world object or an ObjectSet category. Change callbacks find
 * nodes by walking every path from rootNode and comparing wrapped objects. Double-click opens, or
 * feeds, the PropertyPage stored under the same key.
 */
package com.zalnovia.DCSHMI.Editor.pages;

import RalraVio.World.GroupWorldObject;
import RalraVio.World.JWorldObj;
import RalraVio.World.ObjectSet;
import RalraVio.World.WorldListener;

import com.jidesoft.document.DocumentComponent;
import com.zalnovia.DCSHMI.Editor.DocumentManager;
import com.zalnovia.DCSHMI.Editor.EditorApp;
import com.zalnovia.univers.interfaces.TreeNodeManager;
import com.zalnovia.univers.interfaces.TreeNodeObject;
import com.x3.RalraVio.docview.ManagedDocument;
import com.x3.RalraVio.docview.ToolEntry;

import java.awt.Component;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class WorldObjectTree extends TreeNodeManager implements SimulationListener, WorldListener {

	ToolEntry host;
	DefaultMutableTreeNode rootNode;
	private String documentKey = "ALWAYSUSEFUL";

	public WorldObjectTree(JFrame m, ToolEntry host, DefaultTreeModel t, DefaultMutableTreeNode parent, JTree tree) {
		super(m, t, parent, null, tree);
		this.host = host;
		GroupWorldObject root = host.getView().getPrimaryWorld();
		// The key is the fixed prefix followed by the root's class id. It also serves as the page
		// title and DocumentManager key.
		documentKey += root.GetClassID()+"";
		TreeNodeObject tno = new TreeNodeObject(root.GetRealObName(), documentKey, root);
		this.rootNode = new DefaultMutableTreeNode(tno);
		parent.add(rootNode);
		addChildNodes(this.rootNode, root);
		root.addListenerRecursive(this, true );
	}

	@Override
	public String[] getManageableString() {
		return new String[]{documentKey};
	}

	public TreePath[] getPaths(JTree tree, boolean onlyExpanded) {
		DefaultMutableTreeNode root = rootNode;
		ArrayList l = new ArrayList();
		collectPaths(tree, new TreePath(root), onlyExpanded, l);
		return (TreePath[]) l.toArray(new TreePath[l.size()]);
	}

	/**
	 * Adds paths in preorder. With onlyExpanded, a path that is not visible is skipped with its
	 * whole subtree.
	 */
	public void collectPaths(JTree tree, TreePath node, boolean onlyExpanded, ArrayList l) {
		if (onlyExpanded && !tree.isVisible(node)) return;
		l.add(node);
		TreeNode treeNode = (TreeNode) node.getLastPathComponent();
		if (treeNode.getChildCount() >= 0) {
			Enumeration enm = treeNode.children();
			while (enm.hasMoreElements()) {
				TreeNode n = (TreeNode) enm.nextElement();
				collectPaths(tree, node.pathByAddingChild(n), onlyExpanded, l);
			}
		}
	}

	private void addChildNodes(DefaultMutableTreeNode parent, GroupWorldObject Wo) {
		int[] classes = Wo.getChildClassIds();
		for(int i : classes ) {
			ObjectSet G = Wo.getChildGroup(i);
			DefaultMutableTreeNode mparent = parent;
			// Category nodes appear only when there is more than one child class. Classes {3} put
			// objects straight under the parent; {3, 5} add two ObjectSet nodes holding their
			// objects.
			if(classes.length>1){
				TreeNodeObject tnoo = new TreeNodeObject(G.toString(), documentKey, G);
				mparent = new DefaultMutableTreeNode(tnoo);
				parent.add(mparent);
			}
			Collection vals = G.values();
			// Nodes are added directly, not through the model, so no tree events fire; callers
			// insert the finished subtree through the model.
			for( JWorldObj wo : (Collection<JWorldObj>)vals ) {
				TreeNodeObject tno = new TreeNodeObject(wo.toString(), documentKey, wo);
				DefaultMutableTreeNode m = new DefaultMutableTreeNode(tno);
				mparent.add(m);
				if(wo instanceof GroupWorldObject){
					GroupWorldObject nGW = (GroupWorldObject) wo;
					addChildNodes(m,nGW);
				}
			}
		}
	}

	@Override
	public ImageIcon getImageIcon(TreeNodeObject nodeObj) {
		Object val = nodeObj.getUserObject();
		if(val instanceof ObjectSet){
			ObjectSet OS = (ObjectSet) val;
			// Sets get their type's icon with the flag true; world objects get their class icon
			// with false. Anything else has no icon.
			return EditorApp.provider.getIcon(OS.typeId, true);
		} else if(val instanceof JWorldObj){
			JWorldObj wo = (JWorldObj)val;
			return EditorApp.provider.getIcon(wo.GetClassID(), false);
		}else return null;
	}

	@Override
	public void onContentMenu(Component source, Point pt, DefaultMutableTreeNode node) {
	}

	@Override
	public void onDoubleClick(DefaultMutableTreeNode node) {
		// The first double-click opens the page and subscribes this tree to its hub. Later
		// double-clicks on a group world object push that group to the page's listeners; the page
		// shows groups only, so other world objects are not pushed.
		String k = documentKey;
		ManagedDocument document = DocumentManager.getInstance().getDocument(k);
		if( document == null ) {
			PropertyPage ppp = PropertyPage.create(host, k);
			if( ppp != null ){
				DocumentManager.getInstance().openDocument((DocumentComponent) ppp);
				DocumentManager.getInstance().setActiveDocument(k);
				DesignCanvas aProperties = (DesignCanvas) ppp.getDocPanel();
				ListenerHub lh = aProperties.getController();
				lh.addListener(this);
			}
		} else {
			TreeNodeObject nodeObj = (TreeNodeObject) node.getUserObject();
			Object val = nodeObj.getUserObject();
		    if (val instanceof GroupWorldObject){
		    	DesignCanvas aProperties = (DesignCanvas) ((PropertyPage)document).getDocPanel();
		        ListenerHub lh = aProperties.getController();
		        lh.notifyListeners(this, (GroupWorldObject) val );
			}
		}
	}

	public void onChange(Object sender, ListenerHub lh) {
		// Notifications this tree sent itself are ignored.
		if(sender.equals(this)){ return; }
	}

	/**
	 * needs to manipulate jtree
	 */
	public void onChildAdded(GroupWorldObject parentObject, GroupWorldObject childObject) {
		TreePath[] array = getPaths(tree, false);
		DefaultMutableTreeNode parentNode = null;
		DefaultMutableTreeNode categoryNode = null;
		// One pass records the node of the parent group and the parent's category node for the
		// child's class; if several match, the last one wins.
		for( TreePath path : array ) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
			TreeNodeObject tno = (TreeNodeObject) node.getUserObject();
			Object O = tno.getUserObject();
			if (O instanceof GroupWorldObject) {
				if( O.equals(parentObject)) {
					parentNode = node;					
				}
			} else if (O instanceof ObjectSet) {
				if( ((ObjectSet)O).getOwner().equals(parentObject) ) {
					if(((ObjectSet)O).typeId == childObject.GetClassID()) {
						categoryNode = node;
					}
				}
			}
		}
		// insertNodeInto re-parents cNode, taking it from parentNode, so it ends up only at index
		// 0 of the category. Without a category it goes at index 0 of the parent.
		if(categoryNode != null){
			TreeNodeObject tno = new TreeNodeObject(childObject.GetRealObName(), documentKey, childObject);
			DefaultMutableTreeNode cNode = new DefaultMutableTreeNode(tno);
			parentNode.add(cNode);
			addChildNodes(cNode, childObject);
			treeModel.insertNodeInto(cNode, categoryNode, 0);
		} else if(parentNode != null){
			TreeNodeObject tno = new TreeNodeObject(childObject.GetRealObName(), documentKey, childObject);
			DefaultMutableTreeNode cNode = new DefaultMutableTreeNode(tno);
			parentNode.add(cNode);
			addChildNodes(cNode, childObject);
			treeModel.insertNodeInto(cNode, parentNode, 0);				
		}

		tree.revalidate();
		tree.repaint();
	}

	/**
	 * needs to manipulate jtree
	 */
	public void onChildRemoved(GroupWorldObject parentObject, GroupWorldObject childObject) {
		TreePath[] array = getPaths(tree, false);
		DefaultMutableTreeNode collectNode = null;
		for( TreePath path : array ) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
			TreeNodeObject tno = (TreeNodeObject) node.getUserObject();
			Object O = tno.getUserObject();
			if (O instanceof GroupWorldObject) {
				// Only the first node wrapping the child is removed. removeNodeFromParent fires
				// the model event that updates the tree view.
				if( O.equals(childObject)) {
					collectNode = node;
					break;
				}
			}
		}
		if(collectNode != null){ treeModel.removeNodeFromParent(collectNode); }
		tree.revalidate();
		tree.repaint();
	}

	public void onNameChanged(GroupWorldObject root, String old) {
		TreePath[] array = getPaths(tree, false);
		DefaultMutableTreeNode collectNode = null;
		for( TreePath path : array ) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
			TreeNodeObject tno = (TreeNodeObject) node.getUserObject();
			Object O = tno.getUserObject();
			if (O instanceof GroupWorldObject) {
				if( O.equals(root)) {
					collectNode = node;
					break;
				}
			}
		}
		if(collectNode != null){
			TreeNodeObject tno = (TreeNodeObject) collectNode.getUserObject();
			Object O = tno.getUserObject();
			// The label is refreshed from the object's toString and nodeChanged tells the model to
			// redraw that node.
			tno.setName(O.toString());
			treeModel.nodeChanged(collectNode);
			tree.revalidate();
			tree.repaint();
		}
	}

}
