/*
 * Edits a tree held by a TreeModelHolder. setValue5 installs the holder's model in the JTree and
 * records its root. The add and remove buttons change the tree through that same model, so the
 * view updates with it. A mouse press or an add makes the selected node the owner of the property
 * page. getValue2 returns the holder, and setValue5 must run before the buttons are used because
 * treeModelProvider starts out null.
 */
package com.zalnovia.DCSHMI.ZPropertyTable.editors;

import RalraVio.Base.CustomTreeNode;
import RalraVio.Base.XProperty;
import RalraVio.Base.TreeModelHolder;

import com.jidesoft.swing.JideSplitPane;
import com.zalnovia.DCSHMI.ZPropertyTable.PropertyEditor;
import com.zalnovia.DCSHMI.ZPropertyTable.PropertyEditorPanel;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * <p>Title: 树编辑器</p>
 */
public class TreeEditor extends PropertyEditorPanel implements ActionListener {

	/**
	 * The labels are bare symbols; their meaning is carried by the tooltips set in buildUi.
	 */
	JButton addButton = new JButton(RM.gs("╋"));
	JButton removeButton = new JButton(RM.gs("━"));
	JTree objectTree = null;
	PropertyEditor propertyTable = null;


	DefaultMutableTreeNode rootNode = null;

	/**
	 * Stays null until setValue5, and actionPerformed dereferences it with no check.
	 */
	TreeModelHolder treeModelProvider = null;

	public TreeEditor() {
		buildUi();
	}


	/**
	 * buildUi
	 */
	public void buildUi() {

		this.setLayout(new BorderLayout());
		createTree();
		propertyTable = PropertyEditor.createPage((JFrame)null);
		JPanel bottom = new JPanel();

		JPanel ltop = new JPanel();

		ltop.add(addButton);
		ltop.add(removeButton);
		addButton.addActionListener(this);
		removeButton.addActionListener(this);
		this.addButton.setToolTipText(RM.gs("添加节点"));
		removeButton.setToolTipText(RM.gs("删除节点"));

		JideSplitPane splitPane = new JideSplitPane(JideSplitPane.HORIZONTAL_SPLIT);

		JScrollPane leftPanel = new JScrollPane(objectTree);
		leftPanel.setPreferredSize(new Dimension(200, 280));

		splitPane.add(leftPanel,"flexible");
		splitPane.add(propertyTable,"vary");
		splitPane.setPreferredSize(new Dimension(400, 280));


		this.add(ltop, BorderLayout.NORTH);
		this.add(splitPane, BorderLayout.CENTER);
		this.add(bottom, BorderLayout.SOUTH);
		// Starts with no node selected, the remove button disabled and the page empty.
		this.onNodeSelected(null);
		this.propertyTable.SetPropertyOwner(null);
	}


	private void createTree() {
		objectTree = new JTree();
		objectTree.setRootVisible(true);
		TreeSelectionModel sm = objectTree.
				getSelectionModel();
		sm.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		objectTree.addMouseListener(new TreeNodeMouseListener());
		objectTree.setShowsRootHandles(true);
		objectTree.revalidate();

	}


	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode)
				objectTree.getLastSelectedPathComponent();
		if (source.equals(this.addButton)) //添加
		{
			// 默认添加一个叶子节点
			if (selectedNode == null)
				selectedNode = this.rootNode;
			CustomTreeNode leaf = new CustomTreeNode();
			treeModelProvider.getTreeModel().insertNodeInto(leaf, selectedNode,
					selectedNode.getChildCount());
			// The node is selected in code, which does not pass through the mouse listener, so
			// onNodeSelected is called directly.
			TreePath vPath = new TreePath(leaf.getPath());
			objectTree.scrollPathToVisible(vPath);
			objectTree.setSelectionPath(vPath);
			this.onNodeSelected(leaf);
		}
		else if (source.equals(this.removeButton)) //删除选择的节点
		{
			// The root cannot be removed, and a click with nothing selected is ignored.
			if (selectedNode == null || selectedNode.equals(this.rootNode)) {
				return;
			}
			DefaultMutableTreeNode parent = (
					DefaultMutableTreeNode)
					selectedNode.getParent();
			treeModelProvider.getTreeModel().removeNodeFromParent(
					selectedNode);
			// After a removal there is no selection, so the page is cleared and the remove button
			// is disabled.
			onNodeSelected(null);
		}
	}

	public void onNodeSelected(DefaultMutableTreeNode node) {
		// The add button is never disabled, because adding with no selection falls back to the
		// root.
		if (node != null) {
			removeButton.setEnabled(true);
			addButton.setEnabled(true);
			// Every selected node must implement XProperty, or this cast throws a
			// ClassCastException.
			this.propertyTable.SetPropertyOwner( (XProperty)node);
		}
		else {
			this.removeButton.setEnabled(false);
			this.propertyTable.SetPropertyOwner(null);
		}
	}

	@Override
	public Object getValue2() {
		return treeModelProvider;
	}

	@Override
	public void setValue5(Object value) {
		this.treeModelProvider = (TreeModelHolder)value;
		// The root is recorded for two uses: the default parent when adding and the guard when
		// removing.
		objectTree.setModel(treeModelProvider.getTreeModel());
		rootNode = (DefaultMutableTreeNode)treeModelProvider.getTreeModel().
				getRoot();
		objectTree.revalidate();
		objectTree.repaint();
		this.onNodeSelected(null);
	}

	/**
	 * getIcon
	 *
	 * @param value Object
	 * @return ImageIcon
	 */
	@Override
	public ImageIcon getIcon(Object value) {
		return null;
	}

	/**
	 * getText
	 *
	 * @param value Object
	 * @return String
	 */
	@Override
	public String getText2(Object value) {
		// The text is the same whatever the value.
		return RM.gs("对象树");
	}

	@Override
	public String getTitle() {
		return RM.gs("创建树");
	}

	/**
	 * <p>Title: 树事件监听器</p>
	 *
	 */

	class TreeNodeMouseListener extends MouseAdapter {
		@Override
		public void mousePressed(MouseEvent e) {
			JTree source = (JTree)e.getSource();
			DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode)
					source.getLastSelectedPathComponent();
			TreeEditor.this.onNodeSelected(selectedNode);
		}
	}
}
