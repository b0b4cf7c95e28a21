/*
 * Shows the loaded project as a Swing tree and routes tree clicks and popup-menu choices to the
 * owning SketchFrame. initTree builds the tree four levels deep from ReadFile.project: the root at
 * level 0, one node per POU at level 1, its worksheets at level 2 and their blocks at level 3.
 * Node levels decide what happens. The popup opens only while a worksheet is selected, its list
 * items hand that WorkSheet to the frame, and a double click on a block opens the block's table.
 * initTree must run before any method that uses jTree1.
 */
package com.zalnovia.CyberLogic;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class ArithJtree extends JFrame  implements MouseListener,ActionListener{

	/**
	 * Receives the pane-opening calls for worksheets and blocks.
	 */
	private SketchFrame frame;

	public ArithJtree(SketchFrame frame) {
		super();
		this.frame = frame;
	}

	/**
	 * Read once when the frame is built; initTree takes each POU from this reference, while the
	 * POU count is read from ReadFile.project again.
	 */
	private Project project = ReadFile.project;

	/**
	 * Root node built by initTree; its user object is the tree name, and createTreeNode adds
	 * children here when the root is selected.
	 */
	protected DefaultMutableTreeNode root;

	protected JTabbedPane jTabbedPane;

	protected JTree jTree1;

	protected DefaultTreeModel treeModel;
	/**
	 * Filled by treeJMenuTree; shown by mousePressed.
	 */
	private JPopupMenu popMenu = new JPopupMenu();
	
	private JMenuItem addItem;
	private JMenuItem renameItem;
	private JMenuItem delItem;
	private JMenuItem blockItem;
	private JMenuItem inVariableItem;
	private JMenuItem outVariableItem;
	/**
	 * Creates the six popup items, each reporting to actionPerformed, and adds them to popMenu in
	 * display order.
	 */
	private void treeJMenuTree() {
		addItem=new JMenuItem("新建");
		addItem.addActionListener(this);
		delItem = new JMenuItem("删除");
		delItem.addActionListener(this);
		renameItem = new JMenuItem("重新命名");
		renameItem.addActionListener(this);
		blockItem = new JMenuItem("打开功能块列表");
		blockItem.addActionListener(this);
		inVariableItem = new JMenuItem("打开输入变量列表");
		inVariableItem.addActionListener(this);
		outVariableItem = new JMenuItem("打开输出变量列表");
		outVariableItem.addActionListener(this);
		popMenu.add(addItem);
		popMenu.add(delItem);
		popMenu.add(renameItem);
		popMenu.add(blockItem);
		popMenu.add(inVariableItem);
		popMenu.add(outVariableItem);
	}
	public void initTree(String treeName) {
		root = new DefaultMutableTreeNode(treeName, true);
		jTree1 = new JTree(root);
		// Two clicks toggle expansion, so the same double click that mouseClicked uses to open a
		// block table also expands or collapses a node.
		jTree1.setToggleClickCount(2);
		jTree1.setAutoscrolls(true);
		jTree1.addMouseListener(this);
		treeJMenuTree();
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) jTree1.getModel()
				.getRoot();
		// With no POUs the loops are skipped and the tree holds only the root.
		int pousize = ReadFile.project.getPous().size();
		if (node != null && pousize != 0) {
			POU pou = null;
			for (int i = 0; i < pousize; i++) {
				// Each POU is wrapped in its own node, and the tree labels it with the text from
				// its toString.
				pou = (POU) project.getPous().get(i);
				DefaultMutableTreeNode node2 = new DefaultMutableTreeNode(pou);
				((DefaultTreeModel) (jTree1.getModel())).insertNodeInto(node2, root, root.getChildCount());
				int ws=pou.getWorkSheets().size();
				WorkSheet workSheet=null;
				for(int j=0;j<ws;j++)
				{
					workSheet=(WorkSheet)pou.getWorkSheets().get(j);
					DefaultMutableTreeNode node3 = new DefaultMutableTreeNode(workSheet);
					((DefaultTreeModel) (jTree1.getModel())).insertNodeInto(node3, node2, node2.getChildCount());
					// Blocks become leaves at level 3, labelled by Block.toString, which returns
					// the block name.
					int bs=workSheet.getBlocks().size();
					Block block=null;
					for(int k=0;k<bs;k++)
					{
						block=(Block)workSheet.getBlocks().get(k);
						DefaultMutableTreeNode node4 = new DefaultMutableTreeNode(block);
						((DefaultTreeModel) (jTree1.getModel())).insertNodeInto(node4, node3, node3.getChildCount());
					}
					
				}
			}
		}
		// Re-creates the tree's UI delegate so layout is recomputed after the bulk insert.
		jTree1.updateUI();
	}
	/**
	 * 工程外部树节点命名
	 */
	public void newProject(String treeName)
	{
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) jTree1.getModel()
				.getRoot();
		if (root == null) {
			return;
		}
		root.setUserObject(treeName);
		// Children are removed from the node directly, not through the model, so no removal event
		// fires; updateUI below makes the view rebuild from the model.
		root.removeAllChildren();
		jTree1.updateUI();
		
	}
	/**
	 * 重命名
	 */
	public void replaceRoot() {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) jTree1
				.getLastSelectedPathComponent();

		if (node == null)
			return;

		 String oldName=node.getUserObject().toString();

		// The old name is offered as the default; Cancel returns null and leaves the node
		// unchanged, while an empty entry is accepted as the new name.
		String message = JOptionPane.showInputDialog(null,
				"请输入新名称",oldName);
		if (message == null)
			return;
		// A worksheet node keeps its WorkSheet, which takes the new name, so its panels still open.
		// Any other node's user object becomes a plain String.
		if (node.getUserObject() instanceof WorkSheet)
			((WorkSheet) node.getUserObject()).setName(message);
		else
			node.setUserObject(message);
		// Only a repaint is done, since the model is not told about the changed label.
		jTree1.repaint();
	}
	/**
	 * 删除树节点
	 */
	public void delTreeNode()
	{
		DefaultMutableTreeNode node=(DefaultMutableTreeNode)jTree1.getLastSelectedPathComponent();
		// The root is never removed; any other node is detached with its whole subtree through the
		// model, which notifies the view.
		if(node.isRoot())
			return ;
		((DefaultTreeModel)(jTree1.getModel())).removeNodeFromParent(node);
	}
	/**
	 * 创建一个树节点
	 */
	public void createTreeNode() {
		DefaultMutableTreeNode node = null; 
		DefaultMutableTreeNode node1 = null; 
		node = (DefaultMutableTreeNode) jTree1.getLastSelectedPathComponent();		
		if (node == null)
			return;
		// Level is the depth from the root: 0 root, 1 POU, 2 worksheet, 3 block for trees built by
		// initTree.
		int level = node.getLevel();

		// inputDialog prompts only at levels 0 and 1; deeper levels get an empty string. Example:
		// with a worksheet selected, level is 2, the result is "", and both branches below are
		// skipped.
		String inputMsg = inputDialog(level);

		if (level == 0 && inputMsg.length()!=0) 
		{		
			// New nodes hold only the typed String as user object, not a POU, WorkSheet or Block.
			node1 = new DefaultMutableTreeNode(inputMsg);
			((DefaultTreeModel) (jTree1.getModel())).insertNodeInto(node1, root, root.getChildCount());
		} 
		else if(level>=1&&inputMsg.length()!=0)
		{			
			node1 = new DefaultMutableTreeNode(inputMsg);
			((DefaultTreeModel) (jTree1.getModel())).insertNodeInto(node1, node, node.getChildCount());			
		}		
		// Expands the selected node so a newly added child is visible.
		jTree1.expandPath(jTree1.getSelectionPath());
	}
	/**
	 * 对话框
	 */
	public String inputDialog(int level) {
		String message = "";
		if (level == 0)
			message = JOptionPane.showInputDialog("请输入组名:");
		else if (level == 1)
			message = JOptionPane.showInputDialog("请输入功能块名称:");

		// Cancel gives null, which is turned into the empty string, so callers test only the
		// length.
		if (message == null)
			message = "";
		return message;
	}
	public void actionPerformed(ActionEvent e) {	
		
		DefaultMutableTreeNode node=(DefaultMutableTreeNode) jTree1.getLastSelectedPathComponent();
		WorkSheet workSheet=null;
		// Every item works on the selected node; the three list items act only when it is a
		// worksheet at level 2, whose user object is cast to WorkSheet.
		int level=node.getLevel();
		if(e.getSource()==addItem)
		{
			createTreeNode();
		}
		else if(e.getSource()==delItem)
		{
			delTreeNode();
			
		}
		else if(e.getSource()==renameItem)
		{
			replaceRoot();
		}
		else if(e.getSource()==inVariableItem&&level==2)
		{
			workSheet=(WorkSheet)node.getUserObject();
			frame.installInVariablePane(workSheet);
		}
		else if(e.getSource()==blockItem&&level==2)
		{
			workSheet=(WorkSheet)node.getUserObject();
			frame.installWorkSheetPane(workSheet);
		}
		else if(e.getSource()==outVariableItem&&level==2)
		{
			workSheet=(WorkSheet)node.getUserObject();
			frame.installOutVariablePane(workSheet);
		}

		
	}
	public void mouseClicked(MouseEvent e) {
		int mouseCount=e.getClickCount();
		WorkSheet workSheet=null;
		Block block=null;
		// Only double clicks are handled; the level 3 check picks block nodes, whose user object
		// initTree set to a Block.
		if(mouseCount==2)
		{
			DefaultMutableTreeNode node=(DefaultMutableTreeNode) jTree1.getLastSelectedPathComponent();
			if(node!=null)
			{
				int level=node.getLevel();
				String str=node.toString();
				// A block whose name is empty gives an empty label and is not opened.
				if((level==3)&&!str.equals(""))
				{
					block=(Block)node.getUserObject();
					frame.installTablePane(block);
				}
			}
		}
		
	}
	public void mousePressed(MouseEvent e) {
		DefaultMutableTreeNode node=null;
		node = (DefaultMutableTreeNode) jTree1.getLastSelectedPathComponent();
		if(node==null)
		return ;
		int level=node.getLevel();		
		TreePath treePath=jTree1.getPathForLocation(e.getX(),e.getY());
		// Clicks outside any row return early, so the menu only opens over a node.
		if(treePath==null)
		{
			return ;
		}
		// The level tested is that of the selected node, not of the row under the mouse; BUTTON3
		// is normally the right button.
		if(e.getButton()==MouseEvent.BUTTON3&&level==2)
		{
			popMenu.show(jTree1,e.getX(),e.getY());
		}

		
	}
	/**
	 * Empty handlers that fill out MouseListener.
	 */
	public void mouseReleased(MouseEvent e) {
		
	}
	public void mouseEntered(MouseEvent e) {
		
	}
	public void mouseExited(MouseEvent e) {
		
	}

	

	
}
