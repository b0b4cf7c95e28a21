/*
 * Supplies the editor's project tree for the simulation application: a category, a display name,
 * no default document, and factories that choose the tree node manager for each branch. Document
 * nodes come from DBTableTreeManager and view nodes from DPUTreeManager. Platform nodes are chosen
 * by comparing the branch name with localized resource strings.
 */
package com.zalnovia.DCSHMI.Emulation.editor;

import com.zalnovia.DCSHMI.DCS.tree2.DCSTreeNodeFactory;
import com.zalnovia.DCSHMI.XApplication.DomainApplication;
import com.zalnovia.dpu.DPUTreeManager;
import com.zalnovia.menu.MenuTreeManager;
import com.zalnovia.report.ReportTreeNodeManager;
import com.zalnovia.rtdbeditor.DBTableTreeManager;
import com.zalnovia.script.ScriptTreeManager;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.DocViewManager;
import com.zalnovia.univers.interfaces.TreeNodeManager;
import com.x3.RalraVio.docview.ManagedDocument;

import javax.swing.JFrame;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class EditorToolPack extends DCSTreeNodeFactory {
    
	public EditorToolPack() {
    }

	@Override
	public ManagedDocument getDefaultDocument(){
		return null;
	}

    @Override
    public String getCategory() {
        // Uses the same resource key as the first draw-style entry registered by the simulation
        // application.
        return RM.gs("仿真AI点");
    }

    @Override
    public String getDisplayName() {
        return RM.gs("通信设计");
    }

    @Override
    public boolean supportsTree() {
        return true;
    }

    @Override
    public TreeNodeManager createDocumentNode(JFrame frame, 
                                              DefaultTreeModel model, 
                                              DefaultMutableTreeNode parent, 
                                              DocViewManager docViewManager, 
                                              JTree tree) {
        return new DBTableTreeManager(frame, model, parent, docViewManager);
    }

    @Override
    public TreeNodeManager createViewNode(JFrame frame, 
                                          DefaultTreeModel model, 
                                          DefaultMutableTreeNode parent, 
                                          DocViewManager docViewManager, 
                                          JTree tree) {
        // Unlike the document node, the view node's manager also receives the JTree.
        return new DPUTreeManager(frame, model, parent, docViewManager, tree);
    }

    @Override
    public TreeNodeManager createPlatformNode(DomainApplication da,
                                              String name, 
                                              JFrame frame, 
                                              DefaultTreeModel model, 
                                              DefaultMutableTreeNode parent, 
                                              DocViewManager docViewManager, 
                                              JTree tree) {
        // Names are compared exactly with the localized strings for report, global script and
        // menu. Any other name, including one in a different language, returns null.
        if (name.equals(RM.gs("报表"))) {
            return new ReportTreeNodeManager(frame, model, parent, 
                                             docViewManager);
        } else if (name.equals(RM.gs("全局脚本"))) {
            return new ScriptTreeManager(frame, model, parent, docViewManager);
        } else if (name.equals(RM.gs("菜单"))) {
            return new MenuTreeManager(frame, model, parent, docViewManager);
        }

        return null;
    }
}
