/*
 * Builds a "CyberDomain" branch in the editor's navigation tree and opens drawing-based screens
 * when its leaves are double-clicked. The constructor fills the four menu labels and the icons,
 * then appends the branch node under root and calls refresh, which rebuilds the children: a
 * configuration leaf every time, plus two more leaves only when the global setting
 * isMainCyberDomainServer equals 1. onDoubleClick compares the clicked node's type string with
 * those same labels, checks a numbered right, loads a .drw file from the configured interface
 * directory into an EditorGraphContainer, and shows it either as a dialog or as a document.
 * getImageIcon maps the same type strings to icons.
 */
package com.zalnovia.DCSHMI.Editor.docs;

import RalraVio.Base.X2;

import com.zalnovia.DCSHMI.Editor.DocView.EditorGraphContainer;
import com.zalnovia.DCSHMI.Editor.EditorApp;
import com.zalnovia.realdb.RealDBConfig;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.DocViewManager;
import com.zalnovia.univers.interfaces.TreeNodeManager;
import com.zalnovia.univers.interfaces.TreeNodeObject;

import java.awt.Component;
import java.awt.Point;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;

public final class CyberDomainManager extends TreeNodeManager {

	/**
	 * Returned as-is by getManageableString; entries 1 to 3 are the same strings that refresh uses
	 * as leaf types and that onDoubleClick and getImageIcon compare against.
	 */
	String[] menuLabels = new String[4];
	
	DefaultMutableTreeNode selectedNode = null;
	DefaultMutableTreeNode domainNode = null;
	ImageIcon maintIcon = null;
	ImageIcon configIcon = null;
	
	ImageIcon recordListIcon = null;
	ImageIcon viewRecordIcon = null;
	
	
	RealDBConfig dbConfig = null;
	
	JFrame frame;

	public CyberDomainManager(JFrame frame, DefaultTreeModel treeModel, DefaultMutableTreeNode root, DocViewManager dvmgr, JTree tree){
		super(frame, treeModel,root,dvmgr,tree);
		
		this.frame = frame;
		
		menuLabels[0] = "CyberDomain"; 
		menuLabels[1] = RM.gs("CyberDomain配置"); 
		menuLabels[2] = RM.gs("CyberDomain维护"); 
		menuLabels[3] = RM.gs("操作记录查看"); 
		
		maintIcon = loadIcon("maint.png");
		configIcon = loadIcon("ccconfig.png");
		recordListIcon = loadIcon("recordlist.png");
		viewRecordIcon = loadIcon("viewrecord.png");
		
		// Must run after super() so treeModel and root are set, and it creates domainNode, which
		// refresh dereferences, so refresh cannot be called before this.
		this.addDomainNode();

	}  
	
	@Override
	public void refresh(){
		// Child references are copied into a list first because each removeNodeFromParent call
		// shifts the remaining indices and lowers the child count.
		int cnt = this.domainNode.getChildCount();
		ArrayList arr = new ArrayList();
		for(int i = 0; i < cnt; i++)
			arr.add((MutableTreeNode)domainNode.getChildAt(i));

		for(MutableTreeNode node : (ArrayList<MutableTreeNode>)arr)
			this.treeModel.removeNodeFromParent(node);
		
		this.domainNode.removeAllChildren();
		
		String rightName = ""; 

		DefaultMutableTreeNode propNode = null;
		TreeNodeObject value = null; 
		
		
		///////////////cyberdomain属性配置节点//////////////////////////////////////////////
		rightName = RM.gs("CyberDomain配置"); 
		
		// Type and display name are the same string, which is what lets onDoubleClick and
		// getImageIcon identify the leaf by its type.
		value = new TreeNodeObject(rightName, rightName,null);
		propNode = new DefaultMutableTreeNode(value);
		treeModel.insertNodeInto(propNode,this.domainNode,this.domainNode.getChildCount());
		
		// The default is 0, so a missing setting or any value other than exactly 1 leaves only the
		// configuration leaf.
		if (X2.getConfServer().GetConfig(RM.gs("全局设置"),"isMainCyberDomainServer",0) == 1){ 
			
			rightName = RM.gs("CyberDomain维护"); 
			
			value = new TreeNodeObject(rightName, rightName,null);
			propNode = new DefaultMutableTreeNode(value);
			treeModel.insertNodeInto(propNode,this.domainNode,this.domainNode.getChildCount());		

			rightName = RM.gs("操作记录查看"); 
			value = new TreeNodeObject(rightName, rightName,null);
			propNode = new DefaultMutableTreeNode(value);
			treeModel.insertNodeInto(propNode,this.domainNode,this.domainNode.getChildCount());			
		}
		// Expanded after every rebuild so the newly inserted leaves are visible.
		TreePath p = new TreePath(this.domainNode.getPath());
		tree.expandPath(p);
	}
	
	private ImageIcon loadIcon(String name){
		// The name resolves relative to this class's package on the classpath.
		return new ImageIcon(getClass().getResource(name));
	}
	
	private void addDomainNode(){
		TreeNodeObject treeNodeObj = null; 
		treeNodeObj = new TreeNodeObject("CyberDomain","CyberDomain",null); 
		domainNode = new DefaultMutableTreeNode(treeNodeObj);
		// Appended as the last child of root, then filled by refresh.
		treeModel.insertNodeInto(domainNode,root,root.getChildCount());
		this.refresh();
	}

	@Override
	public String[] getManageableString() {
		return this.menuLabels;
	}

	@Override
	public void onContentMenu(Component source, Point p, DefaultMutableTreeNode node) {
		
	}

	@Override
	public void onDoubleClick(DefaultMutableTreeNode node) { 
		TreeNodeObject treeNodeObj = (TreeNodeObject)node.getUserObject();	

		// Stored before the type checks, so it is set even for the branch node or an unmatched
		// type.
		selectedNode = node;			
		
		// The branch node itself opens nothing.
		if (treeNodeObj.getType().equals("CyberDomain")){

		}
		else if (treeNodeObj.getType().equals(RM.gs("CyberDomain配置"))){ 
			// Right 7 gates configuration; on failure a message is shown and nothing is built.
			if (!com.zalnovia.realdb.RDBTools.getInstance().CheckRights(7)){ 
				JOptionPane.showMessageDialog(this.frame,RM.gs("当前登录用户没有进行CyberDomain配置的权限.")); 
				return;
			}
			
			String dwgFile = X2.getConfServer().GetConfig(RM.gs("界面目录")) + "/CyberDomainConfig.drw"; 

			EditorGraphContainer gc = new EditorGraphContainer(frame, (RM.gs("CyberDomain配置")), dwgFile);
			gc.initialize(null,null,null);
			
			// In dialog mode the isMainCyberDomainServer value under key 64 is read before and
			// after the dialog; if it changed (say 0 then 1), refresh rebuilds the leaves,
			// re-reading the global setting to decide whether the extra two appear.
			if (gc.isPopWin()){
				RealDBConfig dbConfig = new RealDBConfig();
				int value1 = dbConfig.getValueInt(64, "isMainCyberDomainServer", 0);

    			gc.showAsDialog();
    			
    			int value2 = dbConfig.getValueInt(64, "isMainCyberDomainServer", 0);
    			
    			if (value1 != value2){
    				refresh();  
    			}
			}else {
				// In document mode a document is created only when none with this title is open,
				// so repeated double-clicks don't add duplicates.
				if (!EditorApp.getInstance().docViewManager.isDocOpened((RM.gs("CyberDomain配置")))) 
	        		EditorApp.getInstance().docViewManager.createDoc(RM.gs("CyberDomain配置"), gc, configIcon); 
			}
		}
		else if (treeNodeObj.getType().equals(RM.gs("CyberDomain维护"))){ 
			
			if (!com.zalnovia.realdb.RDBTools.getInstance().CheckRights(8)){ 	
				JOptionPane.showMessageDialog(this.frame,RM.gs("当前登录用户没有进行CyberDomain维护的权限.")); 
				return;
			}
			
			String dwgFile = X2.getConfServer().GetConfig(RM.gs("界面目录")) + "/CyberDomainMaint.drw"; 
			         		
    		// The title passed here differs from the leaf label, and the isDocOpened and createDoc
    		// calls below must use this same title to find the document.
    		EditorGraphContainer gc = new EditorGraphContainer(frame, (RM.gs("CyberDomain管理")), dwgFile); 
			gc.initialize(null,null,null);
			
			if (gc.isPopWin())
    			gc.showAsDialog();
			else {
				if (!EditorApp.getInstance().docViewManager.isDocOpened((RM.gs("CyberDomain管理")))) 
	        		EditorApp.getInstance().docViewManager.createDoc(RM.gs("CyberDomain管理"), gc, maintIcon); 
			}
		}else if (treeNodeObj.getType().equals(RM.gs("操作记录查看"))){ 
			
			// The record-view leaf is gated by the same right 8 and shows the same message as the
			// maintenance leaf.
			if (!com.zalnovia.realdb.RDBTools.getInstance().CheckRights(8)){ 	
				JOptionPane.showMessageDialog(this.frame,RM.gs("当前登录用户没有进行CyberDomain维护的权限.")); 
				return;
			}
			
			String dwgFile = X2.getConfServer().GetConfig(RM.gs("界面目录")) + "/CyberDomainView.drw"; 
			
    		EditorGraphContainer gc = new EditorGraphContainer(frame, (RM.gs("操作记录查看")), dwgFile); 
			gc.initialize(null,null,null);
			
			if (gc.isPopWin())
    			gc.showAsDialog();
			else {
				if (!EditorApp.getInstance().docViewManager.isDocOpened((RM.gs("操作记录查看")))) 
	        		EditorApp.getInstance().docViewManager.createDoc(RM.gs("操作记录查看"), gc, viewRecordIcon); 
			}
		
		}
		   
	}

	@Override
	public ImageIcon getImageIcon(TreeNodeObject node) { 
		String type = node.getType();
		// The branch uses maintIcon, the maintenance leaf gets recordListIcon, and any unmatched
		// type returns null.
		if (type.equals("CyberDomain")) 
			return maintIcon;
		else if (type.equals(RM.gs("CyberDomain配置"))) 
			return configIcon;
		else if (type.equals(RM.gs("CyberDomain维护"))) 
			return recordListIcon;
		else if (type.equals(RM.gs("操作记录查看"))) 
			return viewRecordIcon;
					
		return null;                   
	}
	
}
