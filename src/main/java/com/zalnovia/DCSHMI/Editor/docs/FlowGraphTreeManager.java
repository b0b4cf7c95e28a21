/*
 * Builds and keeps the flowchart branch of a project JTree from a FlowLibrary. It adds a root node
 * under the supplied parent, one child per folder and one grandchild per drawing, and tags each
 * node with a type string. The overrides use that type string to pick icons, popup menus and
 * double-click behaviour. The three popup inner classes change the library first, and only on
 * success mirror the change into the shared tree model. Drawings open as documents keyed by group
 * and drawing name, and the same key is checked before a drawing may be deleted.
 */
package com.zalnovia.DCSHMI.Editor.docs;

import RalraVio.Utility.Utility;
import RalraVio.flowchart.FlowLibrary;

import com.jidesoft.document.DocumentComponent;
import com.zalnovia.DCSHMI.Editor.DocumentManager;
import com.zalnovia.DCSHMI.Editor.EditorApp;
import com.zalnovia.DCSHMI.Editor.IconLoader;
import com.zalnovia.DCSHMI.Editor.selection.FlowchartDocument;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.TreeNodeManager;
import com.zalnovia.univers.interfaces.TreeNodeObject;
import com.x3.RalraVio.docview.AppContext;
import com.x3.RalraVio.docview.ManagedDocument;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class FlowGraphTreeManager extends TreeNodeManager {
	/**
	 * Node this manager creates and owns. It is distinct from the parent node passed to the
	 * constructor, which only receives it as a child.
	 */
	private DefaultMutableTreeNode rootNode;
	private FlowLibrary resources;

	public FlowGraphTreeManager(FlowLibrary resources,
			DefaultTreeModel treeModel, DefaultMutableTreeNode rootNode,
			JTree tree) {
		super(null, treeModel, rootNode, null, tree);

		// The root node carries the whole library as its user object and is tagged with the root
		// type string; getImageIcon and onContentMenu branch on that tag.
		TreeNodeObject flowRIO = new TreeNodeObject(RM.gs("流程图资源"),
				RM.gs("流程图资源根节点"), resources);
		this.rootNode = new DefaultMutableTreeNode(flowRIO);
		this.resources = resources;
		// Nodes are attached directly rather than through treeModel.insertNodeInto, so no model
		// events fire while the branch is built.
		rootNode.add(this.rootNode);

		Vector<String> groups = resources.listFolderNames();
		for (String group : groups) {
			String[] drawings = resources.listDrawingNames(group);
			// A folder node's user object is the plain group name, which onDoubleClick and the
			// menus read back with toString to address the library.
			TreeNodeObject folderRio = new TreeNodeObject(group,
					RM.gs("流程图资源类型"), group);
			DefaultMutableTreeNode st = new DefaultMutableTreeNode(folderRio);
			this.rootNode.add(st);

			for (String drawing : drawings) {
				TreeNodeObject drawingRio = new TreeNodeObject(drawing,
						RM.gs("流程图资源"), drawing);
				st.add(new DefaultMutableTreeNode(drawingRio));
			}
		}
	}

	@Override
	public String[] getManageableString() {
		// These are the same three tags the constructor and the menus assign: root, group and
		// drawing, in that order.
		String[] types = {RM.gs("流程图资源根节点"),
				RM.gs("流程图资源类型"), RM.gs("流程图资源") };

		return types;
	}

	@Override
	public ImageIcon getImageIcon(TreeNodeObject rio) {
		String type = rio.getType();
		if (type.equals(RM.gs("流程图资源根节点")))
			return IconLoader.loadIcon("Image/ProjectTree/lgroot.png");
		if (type.equals(RM.gs("流程图资源类型")))
			return IconLoader.loadIcon("Image/ProjectTree/lg.png");
		if (type.equals(RM.gs("流程图资源"))) {
			return IconLoader.loadIcon("Image/ProjectTree/page.png");
		}
		// A node whose type matches none of the three tags gets no icon.
		return null;
	}

	@Override
	public void onContentMenu(Component component, Point point,
			DefaultMutableTreeNode st) {
		// The user object must be a TreeNodeObject or the cast fails; a node of any other type
		// opens no menu.
		String type = ((TreeNodeObject) st.getUserObject()).getType();
		if (type.equals(RM.gs("流程图资源根节点")))
			new RootMenu(st).show(component, (int) point.getX(),
					(int) point.getY());
		else if (type.equals(RM.gs("流程图资源类型")))
			new GroupMenu(st).show(component, (int) point.getX(),
					(int) point.getY());
		else if (type.equals(RM.gs("流程图资源")))
			new FlowMenu(st).show(component, (int) point.getX(),
					(int) point.getY());
	}

	@Override
	public void onDoubleClick(DefaultMutableTreeNode st) {
		String type = ((TreeNodeObject) st.getUserObject()).getType();
		Object flowRIO = ((TreeNodeObject) st.getUserObject()).getUserObject();

		// Only drawing nodes react. The group name comes from the parent node, so a drawing node
		// must sit directly under its group node.
		if (type.equals(RM.gs("流程图资源"))) {
			Object groupRio = ((TreeNodeObject) ((DefaultMutableTreeNode) st
					.getParent()).getUserObject()).getUserObject();
			// Document key is made of the group name and the flow name
			String docKey = RM.gs("流程图:") + groupRio.toString()
					+ ":" + flowRIO.toString();
			// For group "A" and drawing "F" the key is the RM.gs prefix followed by "A:F". An
			// already open document is brought to front instead of being opened twice.
			if (DocumentManager.getInstance().getDocument(docKey) != null) {
				DocumentManager.getInstance().setActiveDocument(docKey);
			} else {
				ManagedDocument fd = FlowchartDocument.createDocument(groupRio
						.toString(), flowRIO.toString());

				// If createDocument returns null, nothing opens and the user gets no message.
				if (fd != null) {
					DocumentManager.getInstance().openDocument(
							(DocumentComponent) fd);
					DocumentManager.getInstance().setActiveDocument(docKey);
				}
			}
		}
	}

	private class GroupMenu extends JPopupMenu implements ActionListener {
		private DefaultMutableTreeNode currentNode;

		public GroupMenu(DefaultMutableTreeNode st) {
			this.currentNode = st;
			buildMenu();
		}

		protected void buildMenu() {
			JMenuItem item = new JMenuItem(RM.gs("添加流程"));
			item.setFont(AppContext.getInstance().getDefaultFont());
			item.addActionListener(this);
			add(item);

			item = new JMenuItem(RM.gs("删除组"));
			item.setFont(AppContext.getInstance().getDefaultFont());
			item.addActionListener(this);
			add(item);

			item = new JMenuItem(RM.gs("打开资源位置..."));
			item.setFont(AppContext.getInstance().getDefaultFont());
			item.addActionListener(this);
			add(item);
		}

		public void actionPerformed(ActionEvent e) {
			String command = e.getActionCommand();
			// The group node's user object is the folder name used for every library call below.
			Object group = ((TreeNodeObject) this.currentNode
					.getUserObject()).getUserObject();

			if (command.equals(RM.gs("添加流程"))) {
				String name = JOptionPane.showInputDialog(
						EditorApp.getInstance().frame, RM.gs("请输入流程名称"),
						command);
				// A null result means the input dialog was cancelled.
				if (name == null)
					return;
				if (name.length() == 0) {
					JOptionPane.showMessageDialog(EditorApp.getInstance().frame,
							RM.gs("流程名称不能为空!"));
					return;
				}

				String[] names = FlowGraphTreeManager.this.resources
						.listDrawingNames(group.toString());
				// The check is an exact, case-sensitive match against the library's current list,
				// not against the tree's children.
				boolean exists = false;
				for (String existing : names) {
					if (existing.equals(name)) {
						exists = true;
						break;
					}
				}
				if (exists == true) {
					JOptionPane.showMessageDialog(EditorApp.getInstance().frame,
							RM.gs("流程名称已存在!"));
					return;
				}

				// The tree changes only when saveDrawing reports success. The new node is appended
				// after the group's existing drawings, and insertNodeInto notifies the model's
				// listeners.
				if (FlowGraphTreeManager.this.resources.saveDrawing(
						(FlowLibrary.DrawFile) null, group.toString(), name)) {
					TreeNodeObject nodeObject = new TreeNodeObject(name, RM.gs("流程图资源"),
							name);
					DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(nodeObject);
					FlowGraphTreeManager.this.treeModel.insertNodeInto(
							newNode, this.currentNode,
							this.currentNode.getChildCount());
					FlowGraphTreeManager.this.tree.repaint();
				}
			} else if (command.equals(RM.gs("删除组"))) {
				int i = JOptionPane.showConfirmDialog(
						EditorApp.getInstance().frame, RM.gs("确认要删除组")
								+ group.toString() + RM.gs("吗？"),
						RM.gs("确认"), JOptionPane.YES_NO_OPTION);

				if (i == JOptionPane.YES_OPTION) {
					// On failure the message ends with the library's getLatest text.
					if (!FlowGraphTreeManager.this.resources
							.deleteFolder(group.toString())) {
						JOptionPane.showMessageDialog(EditorApp
								.getInstance().frame,
								RM.gs("删除失败，因为")
										+ FlowGraphTreeManager.this.resources
												.getLatest());
					} else {
						// Removing the group node also drops all its drawing nodes from the tree,
						// since they are its children.
						FlowGraphTreeManager.this.treeModel
								.removeNodeFromParent(this.currentNode);
						revalidate();
					}
				}
			} else if (command.equals(RM.gs("打开资源位置..."))) {
				// The folder path is the library root joined to the group name. It is converted by
				// Utility.convertWindowsPath and handed to the explorer command; if launching
				// throws IOException, nothing is shown.
				String path = FlowGraphTreeManager.this.resources.getRootPath()
						+ "/" + group.toString();
				try {
					Runtime.getRuntime().exec("explorer " + Utility.convertWindowsPath(path));
				} catch (IOException ex) {
				}
			}
		}
	}

	/**
	 * Popup for a single drawing node, offering deletion only.
	 */
	private class FlowMenu extends JPopupMenu implements ActionListener {
		private DefaultMutableTreeNode currentNode;

		public FlowMenu(DefaultMutableTreeNode st) {
			this.currentNode = st;
			buildMenu();
		}

		protected void buildMenu() {
			JMenuItem item = new JMenuItem(RM.gs("删除流程"));
			item.setFont(AppContext.getInstance().getDefaultFont());
			item.addActionListener(this);
			add(item);
		}

		public void actionPerformed(ActionEvent e) {
			String command = e.getActionCommand();
			Object flow = ((TreeNodeObject) this.currentNode
					.getUserObject()).getUserObject();

			if (command.equals(RM.gs("删除流程"))) {
				Object group = ((TreeNodeObject) ((DefaultMutableTreeNode) this.currentNode
						.getParent()).getUserObject()).getUserObject();

				String docKey = RM.gs("流程图:") + group.toString() + ":"
						+ flow.toString();
				// Deletion is refused while the drawing is open under its document key, built the
				// same way as in onDoubleClick.
				if (DocumentManager.getInstance().getDocument(docKey) != null) {
					// An open drawing stops the action before the confirmation dialog appears, so
					// the library is never touched.
					JOptionPane
							.showMessageDialog(
									EditorApp.getInstance().frame,
									RM.gs("抱歉，该图形正在被打开，请关闭该图形后再进行更名！"),
									RM.gs("提醒"), JOptionPane.ERROR_MESSAGE);
					return;
				}

				int i = JOptionPane.showConfirmDialog(
						EditorApp.getInstance().frame, RM.gs("确认要删除")
								+ flow.toString() + RM.gs("吗？"),
						RM.gs("确认"), JOptionPane.YES_NO_OPTION);

				if (i == JOptionPane.YES_OPTION) {
					// The node leaves the tree only after deleteDrawing returns true; otherwise
					// the tree keeps it and the failure reason is shown.
					if (!FlowGraphTreeManager.this.resources.deleteDrawing(group
							.toString(), flow.toString())) {
						JOptionPane.showMessageDialog(EditorApp
								.getInstance().frame,
								RM.gs("删除失败，因为")
										+ FlowGraphTreeManager.this.resources
												.getLatest());
					} else {
						FlowGraphTreeManager.this.treeModel
								.removeNodeFromParent(this.currentNode);
						revalidate();
					}
				}
			}
		}
	}

	/**
	 * Popup for the branch root: adds groups and opens the library's root folder.
	 */
	public class RootMenu extends JPopupMenu implements ActionListener {
		private DefaultMutableTreeNode currentNode;

		public RootMenu(DefaultMutableTreeNode st) {
			this.currentNode = st;
			buildMenu();
		}

		protected void buildMenu() {
			JMenuItem item = new JMenuItem(RM.gs("添加组"));
			item.setFont(AppContext.getInstance().getDefaultFont());
			item.addActionListener(this);
			add(item);

			item = new JMenuItem(RM.gs("打开资源位置..."));
			item.setFont(AppContext.getInstance().getDefaultFont());
			item.addActionListener(this);
			add(item);
		}

		public void actionPerformed(ActionEvent e) {
			String command = e.getActionCommand();
			((TreeNodeObject) this.currentNode.getUserObject()).getUserObject();

			if (command.equals(RM.gs("添加组"))) {
				String name = JOptionPane.showInputDialog(
						EditorApp.getInstance().frame, RM.gs("请输入新建组名称"),
						command);
				if (name == null)
					return;
				if (name.length() == 0) {
					JOptionPane.showMessageDialog(EditorApp.getInstance().frame,
							RM.gs("组名称不能为空!"));
					return;
				}
				// As in GroupMenu, duplicates are found by exact match, here against the library's
				// folder names.
				Vector<String> names = FlowGraphTreeManager.this.resources
						.listFolderNames();
				boolean exists = false;
				for (String existing : names) {
					if (existing.equals(name)) {
						exists = true;
						break;
					}
				}
				if (exists == true) {
					JOptionPane.showMessageDialog(EditorApp.getInstance().frame,
							RM.gs("组名称已存在!"));
					return;
				}

				// Only a successful createFolder adds a node. The new group node gets the group
				// tag and the name as user object, so its own GroupMenu and double-click handling
				// work at once.
				if (FlowGraphTreeManager.this.resources.createFolder(name)) {
					TreeNodeObject nodeObject = new TreeNodeObject(name,
							RM.gs("流程图资源类型"), name);
					DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(
							nodeObject);
					FlowGraphTreeManager.this.treeModel.insertNodeInto(
							newNode, this.currentNode,
							this.currentNode.getChildCount());
					FlowGraphTreeManager.this.tree.repaint();
				}
			} else if (command.equals(RM.gs("打开资源位置..."))) {
				// Unlike the group variant, this opens the library root path itself.
				String path = FlowGraphTreeManager.this.resources.getRootPath();
				try {
					Runtime.getRuntime().exec("explorer " + Utility.convertWindowsPath(path));
				} catch (IOException ex) {
				}
			}
		}
	}
}
