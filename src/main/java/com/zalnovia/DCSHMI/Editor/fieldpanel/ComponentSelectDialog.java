/*
 * Shows a modal checkbox tree of property names so the user can pick which window properties a
 * bulk update should touch. The constructor reads the window type from the parent's property store
 * and builds the tree from one of two runtime name lists. It then blocks in setVisible until OK or
 * Cancel disposes the dialog. Afterwards a caller reads isConfirmed and the selectedProps list
 * captured on OK, and it also reads the name arrays directly so that both sides use the same
 * strings.
 */
package com.zalnovia.DCSHMI.Editor.fieldpanel;

import RalraVio.i18n.MyResourceManager;

import com.jidesoft.swing.CheckBoxTree;
import com.jidesoft.swing.JideSwingUtilities;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class ComponentSelectDialog extends JDialog implements ActionListener
{
    public JButton okButton = new JButton(MyResourceManager.OK);
    public JButton cancelButton = new JButton(MyResourceManager.Cancel);
    /**
     * Leaf labels for the graph category; the caller copies this array to look up the same names
     * in its own property store.
     */
    String[] graphPropNames = {RM.gs("图形宽度"), RM.gs("图形高度"), RM.gs("图形背景"), RM.gs("样式"), RM.gs("底板"), RM.gs("标注")};
    String[] windowPropNames = {RM.gs("窗口标题"), RM.gs("显示标题条"), RM.gs("显示可关闭按钮"), RM.gs("禁止窗口移动"),
        RM.gs("独占窗口"), RM.gs("在鼠标位置弹出"), RM.gs("打开其他窗口时关闭"),
        RM.gs("禁用元件拾取"), RM.gs("画面内容自动居中"), RM.gs("全屏显示"), 
        RM.gs("无边框"), RM.gs("窗口可调整大小"), RM.gs("禁止滚动条"), 
        RM.gs("自动调整尺寸"), RM.gs("等比例"), 
        RM.gs("控件窗口"), RM.gs("窗口居中"), RM.gs("精确刷新"),
        RM.gs("窗口起始X:"),RM.gs("窗口起始Y:"),RM.gs("窗口宽度"),RM.gs("窗口高度")};
    /**
     * Used instead of windowPropNames when windowType is not 1; the two lists differ in a few
     * entries and this one has 23 names against 22.
     */
    String[] runtimePropNames = {RM.gs("窗口标题"), RM.gs("显示标题条"), RM.gs("显示可关闭按钮"), RM.gs("禁止窗口移动"),
        RM.gs("独占窗口"), RM.gs("在鼠标位置弹出"), RM.gs("失去焦点时关闭"),
        RM.gs("父窗口关闭时关闭"), RM.gs("禁用元件拾取"), RM.gs("画面内容自动居中"), 
        RM.gs("全屏显示"), RM.gs("无边框"), RM.gs("窗口可调整大小"), 
        RM.gs("禁止滚动条"), RM.gs("自动调整尺寸"), RM.gs("等比例"),
        RM.gs("控件窗口"), RM.gs("窗口居中"), RM.gs("精确刷新"),
        RM.gs("窗口起始X:"),RM.gs("窗口起始Y:"),RM.gs("窗口宽度"),RM.gs("窗口高度")};

    CheckBoxTree propTree;
    /**
     * Set only by the OK button; it stays false on Cancel or when the dialog is closed from its
     * frame.
     */
    private boolean confirmed = false;

    /**
     * Null until OK is pressed; it then holds the label strings of the checked tree paths.
     */
    public ArrayList selectedProps;
    /**
     * Stays 1 unless the parent is a WindowPropertyDialog; any value other than 1 makes
     * buildTreeModel use runtimePropNames.
     */
    public int windowType=1;

    public ComponentSelectDialog(JDialog parent)
    {
        super(parent, "", true);
        // windowType must be set before buildTreeModel runs, since the model picks its runtime
        // list from it. The cast expects the store to hold an Integer under this key.
        if(parent instanceof WindowPropertyDialog){
        	WindowPropertyDialog wp = (WindowPropertyDialog)parent;
        	windowType=((Integer)wp.propStore.getProp(RM.gs("执行类型选择"), RM.gs("窗口类型"))).intValue();
        }
        setTitle(RM.gs("选择需要修改的属性项"));
        setSize(300, 400);

        propTree = new CheckBoxTree(buildTreeModel());
        // Order matters: with the root visible, expanding row 0 shows the two categories at rows 1
        // and 2. Expanding row 1 then inserts the 6 graph leaves at rows 2 to 7, which pushes the
        // runtime category down to row 8.
        propTree.expandRow(0);
        propTree.expandRow(1);
        propTree.expandRow(8);

        JScrollPane scrollPane = new JScrollPane(propTree);
        scrollPane.getViewport().setBackground(propTree.getBackground());
        scrollPane.setPreferredSize(new Dimension(300, 350));

        //Add buttons to dialog
        JPanel actionPanel = new JPanel(new GridLayout(1, 4));
        actionPanel.add(new JLabel());
        actionPanel.add(okButton);
        actionPanel.add(cancelButton);
        actionPanel.add(new JLabel());

        //Add tree and buttons to window
        this.setLayout(new BorderLayout());
        this.getContentPane().add(scrollPane, BorderLayout.CENTER);
        this.getContentPane().add(actionPanel, BorderLayout.SOUTH);
        
        pack(); //框架的大小适应组件的实际大小
        JideSwingUtilities.centerWindow(this);
       
        okButton.addActionListener(this);
        cancelButton.addActionListener(this); //each button has a action listener

        // The dialog is modal, so this call blocks until OK or Cancel disposes it; the constructor
        // returns only after the choice is made.
        setVisible(true);
    }

    /**
     * Builds a root with two categories and their leaves. Leaves are inserted into the
     * still-detached categories first, and the categories are then inserted into the root at
     * indexes 0 and 1.
     */
    public DefaultTreeModel buildTreeModel()
    {
        DefaultMutableTreeNode top = new DefaultMutableTreeNode(RM.gs("属性项列表"));
        DefaultMutableTreeNode parentGraph = new DefaultMutableTreeNode(RM.gs("图形属性"));
        DefaultMutableTreeNode parentRuntime= new DefaultMutableTreeNode(RM.gs("运行时"));
        DefaultTreeModel treeMode = new DefaultTreeModel(top);
        DefaultMutableTreeNode child = null;
        
		for(int m = 0; m < graphPropNames.length; m++) {
			child = new DefaultMutableTreeNode(graphPropNames[m]);
			treeMode.insertNodeInto(child, parentGraph, m);
		}
		if(this.windowType==1){ //home window or not
			for(int j = 0; j < windowPropNames.length; j++) {
				child = new DefaultMutableTreeNode(windowPropNames[j]);
				treeMode.insertNodeInto(child, parentRuntime, j);
			}
		}else{
			for(int j = 0; j < runtimePropNames.length; j++) {
				child = new DefaultMutableTreeNode(runtimePropNames[j]);
				treeMode.insertNodeInto(child, parentRuntime, j);
			}
		}
	
        treeMode.insertNodeInto(parentGraph, top, 0);
        treeMode.insertNodeInto(parentRuntime, top, 1);
        return treeMode;
    }
    
    /**
     * Collects the label of the last node of each checked path, or returns an empty list when
     * nothing is checked. CheckBoxTree's selection model can report a fully checked branch as the
     * branch path itself, so a root or category label may appear here instead of its leaf names.
     */
    public ArrayList getSelectedProps()
    {
        ArrayList result = new ArrayList();

        TreeSelectionModel selection = (TreeSelectionModel)propTree.getCheckBoxTreeSelectionModel();
        TreePath[] paths = selection.getSelectionPaths();
        if(paths != null) {
            for(int i = 0; i < paths.length; i++)
            {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode)paths[i].getLastPathComponent();
                result.add(node.getUserObject().toString());
            }
        }
        return result;
    }

    public boolean isConfirmed()
    {
        return this.confirmed;
    }
    
    public void actionPerformed(ActionEvent event)
    {
        // OK stores the selection before dispose releases the window; Cancel leaves confirmed
        // false and selectedProps null.
        if (event.getSource().equals(okButton)) {
            confirmed = true;
            selectedProps = this.getSelectedProps();
            this.dispose();
        } else if (event.getSource().equals(cancelButton)) {
             this.dispose();
        }
    }
}
