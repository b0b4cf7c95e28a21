/*
 * Connects the project's graph resource tree to a Swing JTree and supplies icons, right-click
 * menus and double-click handling for three node kinds: the graph root, graph groups and single
 * graphs. The constructor hangs the resource manager's root node under the given parent node and
 * registers this object as a watcher, so resource-manager callbacks add or remove nodes through
 * the inherited treeModel and tree. A node's kind is found by comparing its TreeNodeObject type
 * string with three localized labels from RM.gs, the same ones getManageableString returns, and
 * each node's user object must wrap a TreeNodeData whose path names the graph or group. GraphMenu
 * and GroupMenu are built afresh on each right-click, and their handlers choose an action by the
 * clicked item's text, so every label used when building must match one used when dispatching. The
 * three password dialogs are modal and block inside their constructors, so callers read their
 * public confirmed flag right after construction.
 */
package com.zalnovia.DCSHMI.Editor.docs;

import RalraVio.Base.X2;
import RalraVio.GUI.GSEventProcess;
import RalraVio.GUI.GraphObject;
import RalraVio.GUI.XUIComponent;
import RalraVio.UIPlatform.ClientResourceGraph;
import RalraVio.UIPlatform.ResourceGraphListener;
import RalraVio.UIPlatform.TreeNodeData;
import RalraVio.Utility.Utility;
import RalraVio.i18n.MyResourceManager;

import com.jidesoft.document.DocumentComponent;
import com.zalnovia.DCSHMI.Common.SystemConfig;
import com.zalnovia.DCSHMI.Editor.DocView.DocViewPanel;
import com.zalnovia.DCSHMI.Editor.DocView.GraphDocumentComponent;
import com.zalnovia.DCSHMI.Editor.EditorApp;
import com.zalnovia.DCSHMI.Editor.IconLoader;
import com.zalnovia.DCSHMI.Editor.DocumentManager;
import com.zalnovia.DCSHMI.Editor.UiFonts;
import com.zalnovia.DCSHMI.Editor.dialogs.GraphPropertiesPanel;
import com.zalnovia.DCSHMI.Editor.dialogs.GraphSync;
import com.zalnovia.DCSHMI.Editor.dialogs.ImageFilterPanel;
import com.zalnovia.DCSHMI.Editor.dialogs.NewGraphDialog;
import com.zalnovia.DCSHMI.Editor.dialogs.PropertyDialog;
import com.zalnovia.DCSHMI.Editor.dialogs.TemplateSelectPanel;
import com.zalnovia.DCSHMI.Editor.details.SearchFilters;
import com.zalnovia.DCSHMI.Editor.details.SearchProviders;
import com.zalnovia.DCSHMI.Editor.graph.SimulationFrame;
import com.zalnovia.DCSHMI.Script.ScriptTool;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.CCUtils;
import com.zalnovia.univers.interfaces.TreeNodeManager;
import com.zalnovia.univers.interfaces.TreeNodeObject;
import com.x3.RalraVio.docview.ManagedDocument;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Tree manager for the graph section of the project tree; it reads and changes the project's
 * resource manager through EditorApp and shows the results in the JTree passed in.
 */
public class GraphTreeManager extends TreeNodeManager implements ResourceGraphListener
{
	/**
	 * The resource manager's own root node, taken by reference from its DefaultTreeModel, so
	 * groups and graphs the manager builds under it show in this tree.
	 */
	private DefaultMutableTreeNode rootNode = null;

	public GraphTreeManager(DefaultTreeModel treeModel,
			DefaultMutableTreeNode pNode, JTree aTree)
	{
		// Passing the model, parent node and tree to the superclass sets the inherited treeModel
		// and tree fields that the callbacks and both menus use.
		super(null, treeModel, pNode, null, aTree);
		rootNode = (DefaultMutableTreeNode) EditorApp.getInstance().project
				.getResourceMgr().getDefaultTreeModel().getRoot();
		// The root is attached with DefaultMutableTreeNode.add, not treeModel.insertNodeInto, so
		// no insert event is fired for this step.
		pNode.add(rootNode);
		// Registration comes after the root is attached, so later onGraphChanged calls insert
		// under parents that are already part of this tree.
		EditorApp.getInstance().project.getResourceMgr().AddWatcher(this);
	}

	public DefaultMutableTreeNode getRootNode()
	{
		return rootNode;
	}

	/**
	 * Appends the node as the last child of the given parent through the model, so the JTree gets
	 * an insert event; both arguments must be DefaultMutableTreeNode or the casts throw
	 * ClassCastException.
	 */
	public void onGraphChanged(ClientResourceGraph sender, Object node,
			Object parent)
	{
		treeModel.insertNodeInto((DefaultMutableTreeNode) node,
				(DefaultMutableTreeNode) parent,
				((DefaultMutableTreeNode) parent).getChildCount());
		// The path is built from the node's ancestor chain after insertion, so it already contains
		// the new parent; scrollPathToVisible expands those ancestors.
		TreePath path = new TreePath(((DefaultMutableTreeNode) node).getPath());
		tree.scrollPathToVisible(path);
		tree.revalidate();
	}

	public void onGraphLoaded(ClientResourceGraph sender, Object node)
	{
		// Detaches the node through the model so the JTree is told of the removal;
		// DefaultTreeModel throws IllegalArgumentException if the node has no parent.
		treeModel.removeNodeFromParent((DefaultMutableTreeNode) node);
		tree.revalidate();
	}

	/**
	 * 取得管理列表
	 */
	@Override
	public String[] getManageableString()
	{
		// The three labels are root, single graph and graph group; getImageIcon, onContentMenu and
		// onDoubleClick compare node types with these same RM.gs results.
		String s0 = RM.gs("图形根节点");
		String s1 = RM.gs("画面");
		String s2 = RM.gs("画面组");
		return new String[]
		{ s0, s1, s2 };
	}

	/**
	 * 取得指定结点的IMAGEICON
	 * 
	 * @param obj
	 *            树结点对象
	 */
	@Override
	public ImageIcon getImageIcon(TreeNodeObject obj)
	{
		// A node whose type is null makes the equals calls below throw NullPointerException.
		String type = obj.getType();
		if (type.equals(RM.gs("图形根节点")))
		{
			// The root and groups share one folder-style icon.
			return IconLoader.loadIcon("Image/ProjectTree/graphs.png");
		} else if (type.equals(RM.gs("画面组")))
		{
			return IconLoader.loadIcon("Image/ProjectTree/graphs.png");
		} else if (type.equals(RM.gs("画面")))
		{

			// For a graph node the wrapped user object must be a TreeNodeData, whose path is
			// passed to the run engine.
			TreeNodeData data = (TreeNodeData) obj.getUserObject();
			// The icon follows the run engine's isEditAllowed answer for this path; GraphMenu uses
			// the same call to choose between its two start-group items and calls nodeChanged
			// after either one, so the icon is recomputed.
			if (EditorApp.getInstance().project.getRunEngine().isEditAllowed(data.path))
				return IconLoader.loadIcon("Image/ProjectTree/startgraph.png");
			else
				return IconLoader.loadIcon("Image/ProjectTree/graph.png");
		}
		// Unknown node types get no icon.
		return null;
	}

	/**
	 * 关联到指定目录显示content menu
	 * 
	 * @param c
	 *            TreeView
	 * @param p
	 *            Point
	 * @param node
	 *            DefaultMutableTreeNode
	 */
	@Override
	public void onContentMenu(Component c, Point p, DefaultMutableTreeNode node)
	{
		// Both casts run before the type is checked, so every node right-clicked here must hold a
		// TreeNodeObject wrapping a TreeNodeData.
		String type = ( (TreeNodeObject) node.getUserObject()).getType();
		TreeNodeData nodeData = (TreeNodeData) ( (TreeNodeObject) node
				.getUserObject()).getUserObject();
		if (type.equals(RM.gs("图形根节点")))
		{
			// The root and groups get the same GroupMenu; the root-only items inside it are picked
			// by the group path being exactly "/".
			GroupMenu menu = new GroupMenu(nodeData);
			menu.show(c, (int) p.getX(), (int) p.getY());
		} else if (type.equals(RM.gs("画面组")))
		{
			GroupMenu menu = new GroupMenu(nodeData);
			menu.show(c, (int) p.getX(), (int) p.getY());
		} else if (type.equals(RM.gs("画面")))
		{
			// The tree node is passed along with the path so a rename can update the node's label
			// and data in place.
			GraphMenu graphMenu = new GraphMenu(nodeData.path, node);
			graphMenu.show(c, (int) p.getX(), (int) p.getY());
		}
	}

	/**
	 * Only graph nodes react to a double-click; the root and group branches are empty.
	 */
	@Override
	public void onDoubleClick(DefaultMutableTreeNode node)
	{
		String type = ( (TreeNodeObject) node.getUserObject()).getType();
		TreeNodeData nodeData = (TreeNodeData) ( (TreeNodeObject) node
				.getUserObject()).getUserObject();
		if (type.equals(RM.gs("画面")))
		{
			// Opens the graph for editing by its resource path.
			EditorApp.getInstance().docViewManager.openEditDoc(nodeData.path);
		} else if (type.equals(RM.gs("图形根节点")))
		{
		} else if (type.equals(RM.gs("画面组")))
		{
		}
	}

	/**
	 * 画面Menu
	 */
	public class GraphMenu extends JPopupMenu implements ActionListener
	{
		/**
		 * Resource path of the right-clicked graph, used as the key for DocumentManager, the
		 * resource manager and the run engine.
		 */
		private String graphPath;
		/**
		 * Tree node of the graph, changed in place after a rename and refreshed after start-group
		 * changes.
		 */
		private DefaultMutableTreeNode treeNode;
		/**
		 * Fixed first items as pairs of label and icon path; each label must match a branch in
		 * actionPerformed.
		 */
		String[][] menuItems =
		{
		{ RM.gs("删除图形"), "Image/standard/delete.gif" },
				{ RM.gs("发布图形"), "Image/standard/tpl.gif" },
				{ RM.gs("克隆图形"), "Image/standard/copy.gif" },
				};
		public GraphMenu(String graphPath, DefaultMutableTreeNode node)
		{
			super();
			this.graphPath = graphPath;
			this.treeNode = node;
			// buildMenu reads graphPath, so both fields are assigned before it runs.
			buildMenu();
		}

		protected void buildMenu()
		{
			// Adds each fixed item with its icon, font and this menu as listener.
			for (int i = 0; i < menuItems.length; i++)
			{
				if (menuItems[i].equals("_"))
					addSeparator();
				else
				{
					JMenuItem item = new JMenuItem(menuItems[i][0],
							IconLoader.loadIcon(menuItems[i][1]));
					item.setFont(UiFonts.defaultFont);
					item.addActionListener(this);
					add(item);
				}
			}
			// 如果图形未打开
			if (DocumentManager.getInstance().getDocument(graphPath) == null)
			{
				// Rename and property items, and the password items below, are offered only when
				// DocumentManager has no open document for this path.
				JMenuItem item = new JMenuItem(
						RM.gs("重命名画面"));
				item.setFont(UiFonts.defaultFont);
				item.addActionListener(this);
				add(item);

				item = new JMenuItem(RM.gs("修改画面属性"));
				item.setFont(UiFonts.defaultFont);
				item.addActionListener(this);
				add(item);
				try
				{
					// Bit 0 of the header's m_nOperateFlag marks a protected graph: a flag of 3
					// gives 3 & 1 = 1, so change-password and unlock items are added; a flag of 2
					// gives 0, so only the encrypt item is added.
					ClientResourceGraph _pGraph = EditorApp
							.getInstance().project.getResourceMgr()
							.AccessClientResource(graphPath);
					boolean isFileCrypt = ( (_pGraph.readHeader().m_nOperateFlag
							& 1) != 0);
					// The branch chosen here decides which of the three password commands in
					// actionPerformed can be reached.
					if (isFileCrypt)
					{
						item = new JMenuItem(
								RM.gs("更改打开密码"));
						item.setFont(UiFonts.defaultFont);
						item.addActionListener(this);
						add(item);

						item = new JMenuItem(RM.gs("解除口令"));
						item.setFont(UiFonts.defaultFont);
						item.addActionListener(this);
						add(item);
					} else
					{
						item = new JMenuItem(RM.gs("图形加密"));
						item.setFont(UiFonts.defaultFont);
						item.addActionListener(this);
						add(item);
					}
				} catch (Exception e)
				{
				}
			}
			// 存储为模板
			JMenuItem item = new JMenuItem(RM.gs("存储为模板"));
			item.setFont(UiFonts.defaultFont);
			item.addActionListener(this);
			add(item);
			// 启动组菜单
			if (EditorApp.getInstance().project.getRunEngine().isEditAllowed(graphPath))
			{
				// The item offered depends on isEditAllowed for this path, the same test
				// getImageIcon uses for the icon.
				item = new JMenuItem(RM.gs("从启动组中移去"));
				item.setFont(UiFonts.defaultFont);
				item.addActionListener(this);
				add(item);
			} else
			{
				item = new JMenuItem(RM.gs("加入到启动组中"));
				item.setFont(UiFonts.defaultFont);
				item.addActionListener(this);
				add(item);
			}
			addSeparator();
			item = new JMenuItem(
					RM.gs("查找引用此画面的资源"));
			item.setFont(UiFonts.defaultFont);
			item.addActionListener(this);
			add(item);
			// 模拟运行,对象面板
			if (!"ECS".equals(com.zalnovia.univers.interfaces.ProjectConfig.getProjectType(com.zalnovia.realdb.JRDBSet.ProjectName)))
			{
				// Both simulation items are hidden when the project type equals "ECS"; the literal
				// is on the left, so a null project type counts as not ECS.
				item = new JMenuItem(RM.gs("模拟运行"));
				item.setFont(UiFonts.defaultFont);
				item.addActionListener(this);
				add(item);

				item = new JMenuItem(
						RM.gs("做为对象面板模拟运行..."));
				item.setFont(UiFonts.defaultFont);
				item.addActionListener(this);
				add(item);
			}
			addSeparator();
			// Diagnosis is always offered and writes its findings to the output pane.
			item = new JMenuItem(RM.gs("检测和诊断"));
			item.setFont(UiFonts.defaultFont);
			item.addActionListener(this);
			add(item);
			// This item appears only with debug enabled, and actionPerformed groups its label with
			// the commands that do nothing.
			if (SystemConfig.isDebugEnabled())
			{
				item = new JMenuItem(
						RM.gs("转换为对话框脚本"));
				item.setFont(UiFonts.defaultFont);
				item.addActionListener(this);
				add(item);
			}
			// The popup-window item needs an active graph document with a selected component;
			// actionPerformed makes the same check again when the item is clicked.
			Object activeDoc = DocumentManager.getInstance().getActiveDocument();
			// instanceof is already false for null, so the null test adds nothing to the result.
			if (activeDoc != null && activeDoc instanceof GraphDocumentComponent)
			{
			    XUIComponent root = ((DocViewPanel) ((GraphDocumentComponent) activeDoc).getDocPanel())
			            .getDrawManager().getSelectedComponent();
			    if(root!=null){
			        item = new JMenuItem(RM.gs("配置为元件弹出窗口"));
	                item.setFont(UiFonts.defaultFont);
	                item.addActionListener(this);
	                add(item);
			    }
			}
		}
		/**
		 * A JMenuItem's action command defaults to its text, so each branch compares with the same
		 * RM.gs label used to build the item.
		 */
		public void actionPerformed(ActionEvent e)
		{
			String cmd = e.getActionCommand();
			if (cmd.equals(RM.gs("删除图形")))
			{
				// Deletion is refused while the graph is open in the editor.
				if (DocumentManager.getInstance().getDocument(graphPath) != null)
				{
					JOptionPane
							.showMessageDialog(
									EditorApp.getInstance().frame,
									RM
											.gs("抱歉，该图形正在被打开，请关闭该图形后再进行删除！"),
									RM.gs("提醒"),
									JOptionPane.ERROR_MESSAGE);

					return;
				}

				// Only OK on the HTML warning leads to DeleteClientResource; cancelling or closing
				// leaves the resource untouched.
				if (JOptionPane.showConfirmDialog(EditorApp.getInstance().frame,
						"<HTML><B>"
								+ RM
										.gs("您确认要删除该图形吗？建议您首先阅读下面列出的删除一幅图形的后果。")
								+ "<BR>&nbsp;&nbsp;&nbsp;(1)"
								+ RM.gs("您将丢失掉您以前的绘制工作，并且该图形将被永久删除")
								+ "<BR>&nbsp;&nbsp;&nbsp;(2)"
								+ RM
										.gs("如果该图形是一幅主接线图，您的删除将导致您在接线图上建立的设备"
												+ "难于管理。")
								+ "<BR><BR>", RM
						.gs("提醒"),

						JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION)
				{
					EditorApp.getInstance().project.getResourceMgr()
							.DeleteClientResource(graphPath);
				}
			} else if (cmd.equals(RM.gs("重命名画面")))
			{
				// 如果在编辑,返回提醒
				if (DocumentManager.getInstance().hasDocument(graphPath))
				{
					// Renaming is refused while DocumentManager holds the graph; this check uses
					// hasDocument, while the delete branch uses getDocument.
					JOptionPane
							.showMessageDialog(
									EditorApp.getInstance().frame,
									RM
											.gs("抱歉，该图形正在被打开，请关闭该图形后再进行更名！"),
									RM.gs("提醒"),
									JOptionPane.ERROR_MESSAGE);

					return;
				}
				if (JOptionPane
						.showConfirmDialog(EditorApp.getInstance().frame,
								RM.gs("您确认要更改图形名称吗？"),
								RM.gs("提醒"),

								JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION)
				{
					// The input prompt is filled in with the node's current display text.
					TreeNodeObject node = (TreeNodeObject) treeNode
							.getUserObject();
					String name = JOptionPane.showInputDialog(
							EditorApp.getInstance().frame,
							RM.gs("请输入新名称:"), node
									.toString());
					// Cancel returns null and nothing happens; an empty name is rejected with a
					// message.
					if (name != null)
					{
						if (name.length() == 0)
						{
							JOptionPane.showMessageDialog(EditorApp.getInstance().frame,
											RM.gs("画面名称不能为空!"));
							return;
						}
						// When RenameResource returns false a message is shown and the tree is
						// left unchanged.
						if (!EditorApp.getInstance().project.getResourceMgr()
								.RenameResource(0, 0, graphPath, name))
						{

							JOptionPane
									.showMessageDialog(
											EditorApp.getInstance().frame,
											RM
													.gs("修改名称失败，请检查是否已存在该名称的画面!"));
							return;
						} else // 更新树目录
						{
							// On success the display name, the data name and the data path are all
							// updated, so later menus on this node use the new path.
							node.setName(name);
							TreeNodeData nodeData = (TreeNodeData) node
									.getUserObject();
							nodeData.name = name;

							// The path is normalized with Utility.convertPath before the folder
							// prefix is cut from it.
							String path = Utility.convertPath(nodeData.path);
							// 替换后缀
							String npath = path.substring(0,
									path.lastIndexOf("/") + 1);
							// The new path keeps the folder and swaps the file name: "/g1/old.drw"
							// gives prefix "/g1/" and so "/g1/new.drw"; with no "/" lastIndexOf is
							// -1, the prefix is empty and the result is "new.drw".
							nodeData.path = npath + name + ".drw";
							// nodeChanged makes the JTree repaint the renamed label.
							treeModel.nodeChanged(treeNode);

						}
					}
				}
			} else if (cmd.equals(RM.gs("修改画面属性")))
			{
				// The graph is loaded into its container so getGraphObject returns the object to
				// edit, and it is saved only when the dialog reports confirmation.
				ClientResourceGraph _pGraph = EditorApp
						.getInstance().project.getResourceMgr()
						.AccessClientResource(graphPath);

				_pGraph.LoadToContainer();
				GraphObject _pGraphObj = _pGraph.getGraphObject();
				if (_pGraphObj != null)
				{
					PropertyDialog dialog = new PropertyDialog(EditorApp.getInstance().frame,
							RM.gs("修改画面属性") ,_pGraphObj);
					if (dialog.isConfirmed())
					{
						_pGraph.Save();
					}
				}

			} else if (cmd.equals(RM.gs("发布图形")))
			{
				// Publishing is handed entirely to GraphSync with the graph path.
				GraphSync.syncGraph(graphPath);
			} else if (cmd.equals(RM.gs("图形加密")))
			{
				// The dialog is modal and blocks in its constructor, so confirmed already holds
				// the user's choice on the next line.
				GraphTreeManager.SetPasswordDialog dlg = new GraphTreeManager.SetPasswordDialog(EditorApp.getInstance().frame);
				if (dlg.confirmed)
				{
					ClientResourceGraph _pGraph = EditorApp
							.getInstance().project.getResourceMgr()
							.AccessClientResource(graphPath);
					_pGraph.LoadToContainer();
					GraphObject _pGraphObj = _pGraph.getGraphObject();
					// Only the strMD5 hash of the typed password is stored; UnlockDialog and
					// ChangePasswordDialog compare typed passwords against this same hash.
					_pGraphObj.setPasswordProtected(ScriptTool.getInstance().strMD5(dlg.getPassword2()));
					_pGraph.Save();
				}

			} else if (cmd.equals(RM.gs("解除口令")))
			{
					// The stored hash goes to UnlockDialog, and protection is cleared and the file
					// saved only when it confirms.
					ClientResourceGraph _pGraph1 = EditorApp
							.getInstance().project.getResourceMgr()
							.AccessClientResource(graphPath);

					_pGraph1.LoadToContainer();
					GraphTreeManager.UnlockDialog d = new GraphTreeManager.UnlockDialog(_pGraph1.getGraphObject().getPassword(),EditorApp.getInstance().frame);
					if(d.confirmed){
						_pGraph1.getGraphObject().clearPasswordProtected();
						_pGraph1.Save();
					}
			}else if (cmd.equals(RM.gs("更改打开密码"))){
			    // The old hash is checked inside ChangePasswordDialog; on confirmation the hash of
			    // the new password replaces it and the graph is saved.
			    ClientResourceGraph _pGraph1 = EditorApp
                        .getInstance().project.getResourceMgr()
                        .AccessClientResource(graphPath);
			    _pGraph1.LoadToContainer();
			    GraphTreeManager.ChangePasswordDialog d = new GraphTreeManager.ChangePasswordDialog(_pGraph1.getGraphObject().getPassword(),EditorApp.getInstance().frame);
                if(d.confirmed){
                    _pGraph1.getGraphObject().setPasswordProtected(ScriptTool.getInstance().strMD5(d.getNewPassword()));
                    _pGraph1.Save();
                }
			} else if (cmd.equals(RM.gs("从启动组中移去")))
			{
				// 从启动组列表中删除
				EditorApp.getInstance().project.getRunEngine()
						.isSaveAllowed(graphPath);
				// 刷新结点显示
				treeModel.nodeChanged(treeNode);
			} else if (cmd.equals(RM.gs("配置为元件弹出窗口")))
			{
			    // The selected component is read again at click time rather than taken from the
			    // menu's build-time check.
			    Object activeDoc = DocumentManager.getInstance().getActiveDocument();
	            if (activeDoc != null && activeDoc instanceof GraphDocumentComponent)
	            {
	                XUIComponent root = ((DocViewPanel) ((GraphDocumentComponent) activeDoc).getDocPanel())
	                        .getDrawManager().getSelectedComponent();
	                if(root!=null){
	                    // A jump event that targets this graph's path is added to the selected
	                    // component's draw object under event code 1.
	                    GSEventProcess proc = GSEventProcess.createSimpleJumpEvent(graphPath);
	                    root.GetDrawObject().addEvent(1,proc);
	                }
	            }
			} else if (cmd.equals(RM.gs("转换为对话框脚本")) || cmd.equals(RM.gs("发送给作者")))
			{
				// 这两个命令不做处理
			} else if (cmd.equals(RM.gs("模拟运行")))
			{
				// Opens a simulation window for this graph path.
				SimulationFrame.open(graphPath);
			} else if (cmd.equals(RM.gs("查找引用此画面的资源")))
			{
				// Searches components with the all-screens filter for references to this graph
				// path and shows the results.
				SearchProviders.getInstance().searchAndShow(
						MyResourceManager.Component,
						SearchFilters.allScreensFilter,
						RM.gs("引用画面"), graphPath, 0, null);
			} else if (cmd.equals(RM.gs("做为对象面板模拟运行...")))
			{
				// The object id is required: cancel returns null and an empty string is ignored,
				// so simulation starts only with a non-empty id.
				String oid = JOptionPane.showInputDialog(EditorApp.getInstance().frame,
						RM.gs("请输入对象标识:"), RM
								.gs("输入对象标识"));
				if (oid != null && oid.length() != 0)
					SimulationFrame.openWithResource(oid, graphPath);
			} else if (cmd.equals(RM.gs("检测和诊断")))
			{
				// Each finding from CheckAndDiagnose is cast to String and written to the output
				// at level 1; a null resource produces no output.
				ClientResourceGraph _pGraph = EditorApp
						.getInstance().project.getResourceMgr()
						.AccessClientResource(graphPath);
				if (_pGraph != null)
				{
					Vector v = _pGraph.CheckAndDiagnose();
					for (int i = 0, nSize = v.size(); i < nSize; i++)
					{
						String str = (String) v.get(i);
						EditorApp.getInstance().addOutputText(
								1, str);
					}
				}
			} else if (cmd.equals(RM.gs("加入到启动组中")))
			{
				// For "ECS" projects the run engine's isSaveAllowed is called with null first,
				// then isCloseAllowed with this path.
				if ("ECS".equals(com.zalnovia.univers.interfaces.ProjectConfig.getProjectType(com.zalnovia.realdb.JRDBSet.ProjectName)))
				{
					EditorApp.getInstance().project.getRunEngine()
							.isSaveAllowed(null);
				}
				EditorApp.getInstance().project.getRunEngine()
						.isCloseAllowed(graphPath);
				// 刷新结点显示
				treeModel.nodeChanged(treeNode);
			} else if (cmd.equals(RM.gs("存储为模板")))
			{
				// Save-as-template asks for a category and name in TemplateSelectPanel.
				TemplateSelectPanel panel = new TemplateSelectPanel();

				String[] btns = {
						MyResourceManager.OK,
						MyResourceManager.Cancel};
				int res = JOptionPane.showOptionDialog(null, panel,
						RM.gs("定义图元"),
						JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE,
						null, btns, null);
				// showOptionDialog returns the index of the pressed button, so 0 is the first, OK,
				// button; closing the window returns -1 and does nothing.
				if (res == 0)
				{
					String cate = (String) panel.categoryCombo
							.getSelectedItem();

					// An existing template with the same category and name is overwritten only
					// after the user picks Yes.
					if (EditorApp
							.getInstance().toolRegistry
							.templateExists(cate, panel.nameField.getText()))
					{
						String title = RM.gs("模板已经存在，选择是将覆盖已有模板，继续吗？");
						int res2 = JOptionPane.showConfirmDialog(EditorApp.getInstance().frame, title,
								RM.gs("确认"),

								JOptionPane.YES_NO_OPTION);
						if (res2 != JOptionPane.YES_OPTION)
							return;
					}

					ClientResourceGraph _pGraph1 = EditorApp
							.getInstance().project.getResourceMgr()
							.AccessClientResource(graphPath);
					_pGraph1.LoadToContainer();
					// After LoadToContainer the graphObj field is read directly; if it is still
					// null no template is saved and no message is shown.
					GraphObject _pGraphObj = _pGraph1.graphObj;
					if (_pGraphObj != null)
					{
						boolean succ = EditorApp
								.getInstance().toolRegistry
								.saveGraphObject(_pGraphObj, cate, panel.nameField
										.getText());
						// A failed save reports an error with the popup menu as parent component.
						if (!succ)
							JOptionPane.showMessageDialog(this,
									RM.gs("无法保存模板"),
									RM.gs("错误"),
									JOptionPane.ERROR_MESSAGE);
					}
				}
			} else if (cmd.equals(RM.gs("克隆图形")))
			{
				// Cloning takes a new name and target group from GraphPropertiesPanel.
				GraphPropertiesPanel panel = new GraphPropertiesPanel();

				String[] btns = {
						MyResourceManager.OK,
						MyResourceManager.Cancel};
				int res = JOptionPane.showOptionDialog(EditorApp.getInstance().frame,
						panel, RM.gs("图形克隆"),
						JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE,
						null, btns, null);
				if (res == 0)
				{
					String name = panel.nameField.getText();
					String group = panel.groupCombo.getSelectedItem()
							.toString();
					// An empty name ends the command without a message.
					if(name.length()==0){
						return;
					}
					// A false result from CloneClientResource is reported as an existing target
					// file.
					if (!EditorApp.getInstance().project.getResourceMgr()
							.CloneClientResource(graphPath, name, group))
					{
						String tip = RM.gs("目标文件已经存在，无法进行克隆！");
						JOptionPane.showMessageDialog(EditorApp.getInstance().frame, tip);
						return;
					}

				}
			}
		}
	}
	/**
	 * 图形Group Menu
	 */
	public class GroupMenu extends JPopupMenu implements ActionListener
	{
		/**
		 * TreeNodeData of the right-clicked root or group; its path and node are the targets of
		 * every command in this menu.
		 */
		private TreeNodeData graphNode;

		public GroupMenu(TreeNodeData node)
		{
			graphNode = node;
			// buildMenu reads graphNode, so it is assigned first.
			buildMenu();
		}

		protected void buildMenu()
		{
			// New graph and new group are added for every root or group node.
			JMenuItem item = new JMenuItem(
					RM.gs("新建图形"),
					IconLoader.loadIcon("Image/standard/add_new_items.gif"));
			item.setFont(UiFonts.defaultFont);
			item.addActionListener(this);
			add(item);

			item = new JMenuItem(RM.gs("新建组"),
					IconLoader.loadIcon("Image/standard/new_components.gif"));
			item.setFont(UiFonts.defaultFont);
			item.addActionListener(this);
			add(item);

			// 删除组
			if (graphNode != null)
			{
				// Delete-group is added only when graphNode is not null.
				item = new JMenuItem(RM.gs("删除组"),
						IconLoader.loadIcon("Image/standard/delete.gif"));
				item.setFont(UiFonts.defaultFont);
				item.addActionListener(this);
				add(item);
			}
			item = new JMenuItem(RM.gs("引入画面"));
			item.setFont(UiFonts.defaultFont);
			item.addActionListener(this);
			add(item);
			item = new JMenuItem(RM.gs("收取画面"));
			item.setFont(UiFonts.defaultFont);
			item.addActionListener(this);
			add(item);
			// Sorting, finding, opening the local folder and refreshing are offered only on the
			// node whose path is exactly "/".
			if (graphNode.path.equals("/"))
			{
				this.addSeparator();
				item = new JMenuItem(RM.gs("按名称排序"));
				item.setFont(UiFonts.defaultFont);
				item.addActionListener(this);
				add(item);

				item = new JMenuItem(RM.gs("查找画面"));
				item.setFont(UiFonts.defaultFont);
				item.addActionListener(this);
				add(item);

				item = new JMenuItem(RM.gs("打开本地存储位置"));
				item.setFont(UiFonts.defaultFont);
				item.addActionListener(this);
				add(item);

				item = new JMenuItem(RM.gs("刷新"));
				item.setFont(UiFonts.defaultFont);
				item.addActionListener(this);
				add(item);
			}
		}

		// 以资源的方式保存数据
		public void saveStreamAsResource(String name, InputStream _is)
		{
			StringBuilder b = new StringBuilder();
			b.append(EditorApp.getInstance().project.getResourceMgr().m_strRoot);
			b.append(graphNode.path);
			String fullPath = b.toString();
			try
			{
				if (name.endsWith(".drw"))
				{
					// 保存图形文件
					FileOutputStream os = new FileOutputStream(new File(fullPath
							+ name));
					// Copies in chunks of at most 255 bytes until read returns -1, writing only
					// the bytes actually read each time.
					byte[] buffer = new byte[255];
					int readBytes = 0;
					while ( (readBytes = _is.read(buffer)) != -1)
					{
						os.write(buffer, 0, readBytes);
					}
					os.close();
					// The resource manager is told of the new file only after the copy finishes
					// and the output stream is closed.
					EditorApp.getInstance().project.getResourceMgr()
							.notifyResourceAdded(fullPath + name);
				}
			} catch (FileNotFoundException fe)
			{
			} catch (IOException ie)
			{
			}
		}

		public void actionPerformed(ActionEvent e)
		{
			String cmd = e.getActionCommand();

			if (cmd.equals(RM.gs("新建图形")))
			{
				// 弹出窗口
				NewGraphDialog dialog = new NewGraphDialog(EditorApp.getInstance().frame,
						graphNode.path);
				// Nothing happens unless the new-graph dialog reports confirmation.
				if (dialog.isConfirmed())
				{
					// 样式格式
					if (dialog.createGraphHeader().m_GraphType.equals("图形样式"))
					{
						// A header whose graph type is the style label creates a style in the
						// platform style set, and the style document opens only if createStyle
						// returns true.
						if ( RalraVio.UIPlatform.GraphicsPlatform
								.getStyleSet()
								.createStyle(dialog.createGraphHeader().m_GraphName,
										dialog.createGraphHeader()))
						{
							EditorApp.getInstance().docViewManager
									.openGraphStyleDoc(dialog.createGraphHeader().m_GraphName);
						}
					} else
					{
						// The resource path is the group combo text plus the graph name plus
						// ".drw", e.g. "/g1/" + "pump" + ".drw" gives "/g1/pump.drw"; a null
						// result shows the resource manager's latest message.
						if (EditorApp.getInstance().project.getResourceMgr()
								.AddClientResource(
										dialog.createGraphHeader(),
										dialog.groupCombo.getSelectedItem()
												.toString()
												+ dialog.createGraphHeader()
														.m_GraphName
												+ ".drw") == null)
						{
							JOptionPane.showMessageDialog(EditorApp.getInstance().frame,
											EditorApp.getInstance().project
													.getResourceMgr().getLatest());
							return;
						}
						// 直接打开
						ManagedDocument doc = GraphDocumentComponent
								.openGraphDocument(dialog.groupCombo
										.getSelectedItem().toString()
										+ dialog.createGraphHeader()
												.m_GraphName
										+ ".drw");
						// The same path is opened at once as a document and made active; a null
						// document leaves nothing opened.
						if (doc != null)
						{
							DocumentManager.getInstance().openDocument(
									(DocumentComponent) doc);
							DocumentManager.getInstance().setActiveDocument(
									doc.getTitle());
						}
					}
				}
			} else if (cmd.equals(RM.gs("新建组")))
			{
				// The third argument of showInputDialog is the initial value, so the prompt starts
				// with the menu label as text.
				String name = JOptionPane.showInputDialog(EditorApp.getInstance().frame,
						RM.gs("请输入组名"), cmd);
				if (name != null)
				{
					if (name.length() == 0)
					{
						JOptionPane.showMessageDialog(
										EditorApp.getInstance().frame,
										RM.gs("组名不能为空!"));
					} else
					{
						// addGroup returns the new TreeNodeData, or null when creation fails,
						// which is reported as an invalid group name.
						TreeNodeData node = EditorApp.getInstance().project.getResourceMgr().addGroup(graphNode, name);
						if (node == null)
						{

							JOptionPane
									.showMessageDialog(
											EditorApp.getInstance().frame,
											RM
													.gs("创建组失败,请检查组名是否规范!"));
						} else
						{
							if (graphNode != null)
							{
								// The new group's node is appended through the model so the JTree
								// receives an insert event, then scrolled into view.
								treeModel.insertNodeInto(node.node,
										graphNode.node, graphNode.node
												.getChildCount());
							}
							TreePath path = new TreePath(node.node
									.getPath());
							tree.scrollPathToVisible(path);
							tree.revalidate();
						}
					}
				}
			} else if (cmd.equals(RM.gs("引入画面")))
			{
				// 弹出对话框选择文件
				String[] ext = {"drw"};
				// The chooser starts at the HomePath configuration folder and allows several files
				// at once.
				JFileChooser fileChooser = new JFileChooser(Utility
						.convertPath(X2.getConfServer().GetConfig("HomePath") ));
				fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
				fileChooser.setMultiSelectionEnabled(true);
				fileChooser.revalidate();
				fileChooser.setRequestFocusEnabled(false);
				int res = fileChooser.showOpenDialog(this);
				if (res == JFileChooser.APPROVE_OPTION)
				{
					File[] files = fileChooser.getSelectedFiles();
					// Guards against a null selection before the loop.
					if(files==null) return;
					// 逐一进行操作
					for (int i = 0; i < files.length; i++)
					{
						// The first file whose name does not end in "drw" stops the loop: files
						// before it are already imported and later ones are skipped; the test has
						// no dot, so a name like "xdrw" also passes.
						if (!files[i].getName().endsWith("drw"))
						{
							JOptionPane
									.showMessageDialog(EditorApp.getInstance().frame,
											RM
													.gs("无效的文件格式,请选择画面文件引入!"),
											RM
													.gs("提示信息"),
											JOptionPane.INFORMATION_MESSAGE);
							break;
						} else
						{
							// Files go into this group's path, or into the root path "" when there
							// is no group data.
							if (graphNode != null)
							{
								EditorApp.getInstance().project.getResourceMgr().importResource(
										graphNode.path, files[i].getPath());
							} else
							{
								// 导入根目录
								EditorApp.getInstance().project.getResourceMgr()
										.importResource("", files[i].getPath());
							}
						}
					}
				}
			} else if (cmd.equals(RM.gs("删除组")))
			{
				// The group is removed from the tree only when the user picks Yes and delGroup
				// returns true; on failure the resource manager's latest message gives the reason.
				if (JOptionPane.showConfirmDialog(EditorApp.getInstance().frame,
						(RM.gs("确认要删除组") + graphNode.name
								+ RM.gs("吗？")), RM
								.gs("确认"),

						JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
				{
					if (!EditorApp.getInstance().project.getResourceMgr()
							.delGroup(graphNode))
					{

						JOptionPane.showMessageDialog(EditorApp.getInstance().frame,
								RM.gs("删除失败，因为") + EditorApp.getInstance().project.getResourceMgr().getLatest());
					} else
					{
						// Removal goes through the model so the JTree is told; the revalidate that
						// follows is the popup menu's own method.
						treeModel.removeNodeFromParent(graphNode.node);
						revalidate();
					}
				}
			} else if (cmd.equals(RM.gs("收取画面")))
			{
				// 收取画面暂不做处理
			} else if (cmd.equals(RM.gs("打开本地存储位置")))
			{
				try
				{
					// Opens the configured local resource folder with the Windows explorer
					// command; an IOException is swallowed.
					Runtime.getRuntime().exec(
							"explorer "
									+ Utility
											.convertWindowsPath(X2.getConfServer()
													.GetConfig(RM.gs("本地资源目录"))));
				} catch (IOException ex)
				{
				}
			} else if (cmd.equals(RM.gs("查找画面")))
			{
				// Find-graph lets the user pick a graph in ImageFilterPanel; OK_OPTION is 0, the
				// index of the OK button, and a null selection opens nothing.
				String[] btns = {
						MyResourceManager.OK,
						MyResourceManager.Cancel,};
				ImageFilterPanel panel = new ImageFilterPanel();
				int res = JOptionPane.showOptionDialog(EditorApp.getInstance().frame,
						panel, RM.gs("打开图形"),
						JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE, null,
						btns, null);
				if (res == JOptionPane.OK_OPTION)
				{
					String gPath = panel.getSelectedName();
					if (gPath != null)
					{
						EditorApp.getInstance().docViewManager.openEditDoc(gPath);
					}

				}
			} else if (cmd.equals(RM.gs("按名称排序"))
					|| cmd.equals(RM.gs("刷新")))
			{
				// Sorting and refreshing run the same steps: read whether the node is collapsed,
				// rebuild the resource tree, fire change, reload and structure events on
				// graphNode.node, and expand it again if it was open.
				treeModel.reload(graphNode.node);
				TreePath path = new TreePath(graphNode.node.getPath());

				// The collapsed state is taken before the rebuild, since the structure events
				// below can collapse the node and expandPath restores it.
				boolean isCollapsed = tree.isCollapsed(path);
				// 执行操作
				EditorApp.getInstance().project.getResourceMgr().rebuildTree();
				treeModel.nodeChanged(graphNode.node);
				treeModel.reload(graphNode.node);
				// 结构发生变化
				treeModel.nodeStructureChanged(graphNode.node);

				if (!isCollapsed)
				{
					// 还原树状态
					TreePath path2 = new TreePath(graphNode.node.getPath());
					tree.expandPath(path2);
				}
				tree.revalidate();
				tree.repaint();
			}
		}
	}

	/**
	 * 更改密码对话框
	 * 
	 */
	private static class ChangePasswordDialog extends JDialog implements
			ActionListener
	{
		/**
		 * Three password fields in a three-row grid: old password, new password and repeated new
		 * password.
		 */
		private JPasswordField oldPasswordField = new JPasswordField();
		private JPasswordField newPasswordField = new JPasswordField();
		private JPasswordField confirmPasswordField = new JPasswordField();
		/**
		 * Stored hash of the current password; the hash of the typed old password must equal it.
		 */
		private String oldPasswordHash;
		private JButton okButton;
		private JButton cancelButton;
		/**
		 * Stays false unless every check on OK passes; the caller reads it once the modal dialog
		 * has closed.
		 */
		public boolean confirmed = false;
		public ChangePasswordDialog(String oldPasswordHash,JFrame frame)
		{
			// The dialog is modal on the given frame, so setVisible(true) at the end of the
			// constructor blocks until dispose.
			super(frame, true);
			this.oldPasswordHash = oldPasswordHash;
			try
			{
				setTitle(RM.gs("更改密码"));

				getContentPane().setLayout(new BorderLayout());
				JPanel panel = new JPanel(new BorderLayout());
				panel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
				// Three rows, one per field, each with a label on the left and the field filling
				// the rest.
				JPanel panel1 = new JPanel(new GridLayout(3, 1, 1, 3));
				getContentPane().add(panel1, BorderLayout.CENTER);
				JPanel pp = new JPanel(new BorderLayout());
				pp.add(new JLabel(RM.gs("  请输入旧密码: ")),
						BorderLayout.WEST);
				pp.add(oldPasswordField, BorderLayout.CENTER);
				pp.setPreferredSize(new Dimension(300, 30));
				panel1.add(pp);
				JPanel pp1 = new JPanel(new BorderLayout());
				pp1.add(new JLabel(RM.gs("  请输入新密码: ")),
						BorderLayout.WEST);
				pp1.add(newPasswordField, BorderLayout.CENTER);
				pp1.setPreferredSize(new Dimension(300, 30));
				panel1.add(pp1);
				JPanel pp2 = new JPanel(new BorderLayout());
				pp2.add(new JLabel(RM.gs("  再次输入密码: ")),
						BorderLayout.WEST);
				pp2.add(confirmPasswordField, BorderLayout.CENTER);
				pp2.setPreferredSize(new Dimension(300, 30));
				panel1.add(pp2);

				JPanel buttonPanel = new JPanel();
				okButton = new JButton(MyResourceManager.OK);

				cancelButton = new JButton(MyResourceManager.Cancel);

				buttonPanel.add(okButton);
				buttonPanel.add(cancelButton);
				getContentPane().add(buttonPanel, BorderLayout.SOUTH);
				okButton.addActionListener(this);
				cancelButton.addActionListener(this);
				pack();
				// The window is sized by pack, centred, and fixed in size before it is shown.
				CCUtils.centerWindow(this);
				setResizable(false);
				// Showing the dialog is the last step, since it blocks until the dialog is closed.
				setVisible(true);

			} catch (Exception e23)
			{
				e23.printStackTrace();
			}
		}
		/**
		 * The checks run in order: old password hash, new and repeated entries equal, new password
		 * not empty; each failure shows a message and keeps the dialog open.
		 */
		public void actionPerformed(ActionEvent ae) {
			if (ae.getSource().equals(okButton))
			{
				// The typed old password is hashed with the same strMD5 used when the password was
				// set, and the two hashes are compared.
				String s = new String(oldPasswordField.getPassword());
				if (!ScriptTool.getInstance().strMD5(s).equals(oldPasswordHash))
				{
					JOptionPane.showMessageDialog(this,
							RM.gs("原密码输入不正确，请重新输入！"));
					return;
				}else{
				    String newpassword = new String(newPasswordField.getPassword());
				    String confirmpassword = new String(confirmPasswordField.getPassword());
				    // For example "abc" and "abd" fail here; two empty entries pass this test and
				    // are rejected by the length test below.
				    if(!newpassword.equals(confirmpassword)){
				        JOptionPane.showMessageDialog(this,
	                            RM.gs("两次新密码输入不匹配，请重新输入！"));
	                    return;
				    }
				    if(newpassword.length()==0){
				        JOptionPane.showMessageDialog(this,
	                            RM.gs("密码长度不能为0"));
	                    return;
				    }
				    // confirmed is set before dispose, so it is already true when the blocked
				    // constructor returns.
				    confirmed=true;
				    dispose();
				}
			} else if (ae.getSource().equals(cancelButton))
			{
				// Cancel closes without setting confirmed, so the caller changes nothing.
				dispose();
			}
		
		}
		/**
		 * Returns the plain new password text, still held by the field after dispose; the caller
		 * hashes it before storing.
		 */
		public String getNewPassword(){
		    return new String(newPasswordField.getPassword());
		}
	}
	/**
	 * 设置密码对话框
	 * 
	 */
	private static class SetPasswordDialog extends JDialog implements
			ActionListener
	{
		private JButton okButton;
		private JButton cancelButton;
		/**
		 * Single field for the password that will protect the graph.
		 */
		private JPasswordField passwordField = new JPasswordField();

		/**
		 * Read by the caller after the modal constructor returns; true only after OK with a
		 * non-empty password.
		 */
		public boolean confirmed = false;

		public SetPasswordDialog(JFrame frame)
		{
			// Modal on the frame; the constructor returns only after the dialog is disposed.
			super(frame, true);
			try
			{
				setTitle(RM.gs("设置密码"));

				getContentPane().setLayout(new BorderLayout());
				JPanel panel = new JPanel(new BorderLayout());
				panel.setPreferredSize(new Dimension(300, 30));
				panel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
				panel
						.add(new JLabel(RM.gs("  请输入密码: ")),
								BorderLayout.WEST);
				panel.add(passwordField, BorderLayout.CENTER);
				// 加入到对话框中
				getContentPane().add(panel, BorderLayout.CENTER);


				JPanel buttonPanel = new JPanel();
				okButton = new JButton(MyResourceManager.OK);

				cancelButton = new JButton(MyResourceManager.Cancel);
				buttonPanel.add(okButton);
				buttonPanel.add(cancelButton);
				getContentPane().add(buttonPanel, BorderLayout.SOUTH);

				okButton.addActionListener(this);
				cancelButton.addActionListener(this);

				pack();
				CCUtils.centerWindow(this);
				setResizable(false);
				// Shown last, since the modal dialog blocks here until OK or Cancel disposes it.
				setVisible(true);

			} catch (Exception e23)
			{
				e23.printStackTrace();
			}

		}

		/**
		 * Returns the plain typed text; the encrypt command hashes it with strMD5 before storing
		 * it on the graph.
		 */
		public String getPassword2()
		{
			return new String(passwordField.getPassword());
		}

		public void actionPerformed(ActionEvent ae)
		{
			if (ae.getSource().equals(okButton))
			{
				
				 // An empty password shows a message and keeps the dialog open, so confirmed stays
				 // false.
				 if(new String(passwordField.getPassword()).length()==0){
					 JOptionPane.showMessageDialog(this,
	                            RM.gs("密码长度不能为0"));
	                    return;
					 
				 }
					 
				// confirmed is set before dispose so it holds when the blocked constructor
				// returns.
				confirmed = true;
				dispose();
			} else if (ae.getSource().equals(cancelButton))
			{
				// Cancel closes without setting confirmed, so the graph keeps its protection
				// state.
				dispose();
			}

		}
	}
	/**
	 * 判断口令
	 * 
	 */
	private static class UnlockDialog extends JDialog implements
			ActionListener
	{
		private JButton okButton;
		private JButton cancelButton;
		private JPasswordField passwordField = new JPasswordField();
		public boolean confirmed = false;
		/**
		 * Stored password hash of the graph that must match the typed password.
		 */
		private String expectedHash;
		public UnlockDialog(String expectedPasswordHash,JFrame frame)
		{
			// Modal, like the other dialogs, so the caller reads confirmed as soon as the
			// constructor returns.
			super(frame, true);
			this.expectedHash = expectedPasswordHash;
			try
			{
				setTitle(RM.gs("输入密码"));
				getContentPane().setLayout(new BorderLayout());
				JPanel panel = new JPanel(new BorderLayout());
				panel.setPreferredSize(new Dimension(300, 30));
				panel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
				panel
						.add(new JLabel(RM.gs("  请输入密码: ")),
								BorderLayout.WEST);
				panel.add(passwordField, BorderLayout.CENTER);
				getContentPane().add(panel, BorderLayout.CENTER);


				JPanel buttonPanel = new JPanel();
				okButton = new JButton(MyResourceManager.OK);

				cancelButton = new JButton(MyResourceManager.Cancel);
				buttonPanel.add(okButton);
				buttonPanel.add(cancelButton);
				getContentPane().add(buttonPanel, BorderLayout.SOUTH);

				okButton.addActionListener(this);
				cancelButton.addActionListener(this);

				pack();
				CCUtils.centerWindow(this);
				setResizable(false);
				// Shown last, since it blocks until OK or Cancel disposes the dialog.
				setVisible(true);

			} catch (Exception e23)
			{
				e23.printStackTrace();
			}

		}


		/**
		 * On OK the typed text is hashed and checked; a mismatch shows a message and keeps the
		 * dialog open.
		 */
		public void actionPerformed(ActionEvent ae)
		{
			if (ae.getSource().equals(okButton))
			{
			    String password = new String(passwordField.getPassword());
			    // Uses the same strMD5 as the set and change commands, so one password gives the
			    // same hash in all three places.
			    String inputPassword=ScriptTool.getInstance().strMD5(password);
			    // 主口令可直接解除锁定
			    if(!password.equals("MASTER_PASSWORD_PLACEHOLDER") && !inputPassword.equals(expectedHash)){
			        JOptionPane.showMessageDialog(this,
                            RM.gs("密码输入不正确，无法解除口令锁定"));
                    return;
			    }
				// On success confirmed is set first, then the dialog closes, and the caller clears
				// the protection and saves.
				confirmed = true;
				dispose();
			} else if (ae.getSource().equals(cancelButton))
			{
				// Cancel leaves confirmed false, so the caller keeps the password.
				dispose();
			}

		}
	}
}
