/*
 * Shows a Swing JTree inside a scroll pane as a drawable rectangle object, and builds its nodes in
 * one of three ways chosen by buildType: a model the user edits, a scan of a directory, or a named
 * modal from CustomTreeModalFactory. getPropTbl, getProp and dispatchProps expose the settings,
 * but only row height reaches the JTree at once; configTree applies the rest and must run after a
 * change of build type, path or modal. Save and Load write a shared header and then only the
 * fields of the current build type, in matching order. While bda is null, Render paints the
 * snapshot taken by reconstructImageMap. After InsComp inserts the live pane, a selection or a
 * double click runs a script with the node passed as "thisNode".
 */
package RalraVio.GUI;

import RalraVio.Base.CustomTreeNode;
import RalraVio.Base.IntStr;
import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.TreeModelHolder;
import RalraVio.GUI.BaseDraw.DrawContext;
import RalraVio.GUI.BaseDraw.RectDrawObj2;
import RalraVio.Utility.Utility;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;

/**
 * 树控件
 * <p>
 * 增加对目录配置功能
 */
public final class XTreeCtrl extends RectDrawObj2 implements TreeSelectionListener {
	private JTree tree;
	/**
	 * Starts as a single empty CustomTreeNode root; dispatchProps, Load and Copy replace it, and
	 * configTree replaces it for a modal build or fills its root for a file build.
	 */
	private DefaultTreeModel treeModel = new DefaultTreeModel(new CustomTreeNode());
	private JScrollPane scrollPane = null;
	/**
	 * Filled by reconstructImageMap and drawn by Render; Copy makes the copy point to the same
	 * image object as its source.
	 */
	private Image snapshotImage;
	private ImageIcon rootIcon;
	private ImageIconList imageList = new ImageIconList();
	/**
	 * dispatchProps only accepts values from 2 to 200.
	 */
	private int rowHeight = 30;
	private int buildType = BuildType_CustomTree;			// 定制树，由用户录入的   *0
	private FileTreeSettings fileSettings = new FileTreeSettings();		// 目录树设置   *1
	private String treeModelName = MyResourceManager.None;				// 树模型 *2
	/**
	 * A clone of the factory modal named by treeModelName, so settings loaded into it stay with
	 * this control; null when no modal is selected or its name was not found.
	 */
	private CustomTreeModal customTreeModal;			// 辅助定制结果

	/**
	 * These values are written to the archive and offered as the build type choices.
	 */
	public static final int BuildType_CustomTree = 0;
	public static final int BuildType_FileTree = 1;
	public static final int BuildType_TreeModal = 2;

	/**
	 * The three constructors differ only in how the bounds reach the superclass; none of them adds
	 * a renderer or listeners, which InsComp does.
	 */
	public XTreeCtrl() {
		super(98);
		tree = new JTree();
		tree.setRootVisible(true);
		tree.setShowsRootHandles(true);
		scrollPane = new JScrollPane(tree);
		
		rootIcon = new ImageIcon(getClass().getResource("root.png"));
	}
	
	public XTreeCtrl(Point2D pt1, Point2D pt2) {
		super(98, pt1, pt2);
		tree = new JTree();
		tree.setRootVisible(true);
		tree.setShowsRootHandles(true);
		scrollPane = new JScrollPane(tree);
		
		rootIcon = new ImageIcon(getClass().getResource("root.png"));
	}

	public XTreeCtrl(Rectangle2D rect) {
		super(98, rect);
		tree = new JTree();
		tree.setRootVisible(true);
		tree.setShowsRootHandles(true);
		scrollPane = new JScrollPane(tree);
		
		rootIcon = new ImageIcon(getClass().getResource("root.png"));

	}


	/**
	 * Walks the directory depth first and adds every subdirectory, including its whole subtree,
	 * before any file of the same level. For example, a folder holding a.png, b.txt and a
	 * subfolder img, with filter "png", gets node img (with its contents) and then node "a". A
	 * missing path or a plain file adds nothing.
	 */
	private void loadFileTree(String pathname, CustomTreeNode parent) {
		File file;
		File childFile;

		file = new File(pathname);
		if ((!file.exists())) return;
		if (file.isDirectory() == true) {
			// 先读取子目录
			File[] files = file.listFiles();
			if (files == null) return;

			for (int i = 0; i < files.length; i++) {
				childFile = files[i];
				if (childFile.isDirectory() == true) {
					CustomTreeNode newNode = new CustomTreeNode(childFile.getName(), "dir", fileSettings.imageIndexDir, childFile.getPath());
					parent.add(newNode);
					loadFileTree(childFile.getPath(), newNode);
				}
			}
			// With pathOnly set, the recursion above has already run, so the result is the full
			// folder skeleton with no files.
			if (fileSettings.pathOnly) {
				return;
			}
			// 再读取子文件
			for (int i = 0; i < files.length; i++) {
				childFile = files[i];
				if (childFile.isFile() == true) {
					if (fileSettings.acceptsPath(childFile.getPath()) == false)
						continue;
					String keyname = childFile.getName();
					// Drops only the last extension: "x.tar.gz" becomes "x.tar", and a name such
					// as ".cfg" becomes an empty key.
					if (keyname.lastIndexOf(".") >= 0)
						keyname = keyname.substring(0, keyname.lastIndexOf("."));
					parent.add(new CustomTreeNode(keyname, "file", fileSettings.imageIndexFile, childFile.getPath()));
				}
			}
		}
	}

	@Override
	public void reconstructImageMap(Object father, Object obj) {
		Rectangle2D rect = this.GetRect(1);
		scrollPane.setBounds(0, 0, (int) rect.getWidth(), (int) rect.getHeight());
		((JPanel) father).add(scrollPane);
		if (snapshotImage != null) {
			snapshotImage = null;
		}
		snapshotImage = new BufferedImage((int) rect.getWidth(), (int) rect.getHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = (Graphics2D) snapshotImage.getGraphics();
		scrollPane.paintAll(g);
		((JPanel) father).remove(scrollPane);
	}

	@Override
	public Object getPropConstraintPara(String key) {
		if (key.equals(RM.gs("构造方式"))) {
			Vector buildTypeArray = new Vector();
			buildTypeArray.add(new IntStr(BuildType_CustomTree, RM.gs("用户定义")));
			buildTypeArray.add(new IntStr(BuildType_FileTree, RM.gs("目录树")));
			buildTypeArray.add(new IntStr(BuildType_TreeModal, RM.gs("树模型")));
			return buildTypeArray;
		} else if (key.equals(RM.gs("选择树模型"))) {
			Set<String> names = CustomTreeModalFactory.getInstance().enumCustomTreeModals();
			String[] ss = new String[names.size() + 1];
			ss[0] = MyResourceManager.None;
			int i = 1;
			for(Iterator<String> it = names.iterator(); it.hasNext(); ++i) {
				ss[i] = it.next();
			}
			return ss;
		} else
			return null;
	}

	@Override
	public boolean NeedInsCtrl() {
		return true;
	}
	@Override
	public JComponent GetComp() {
		return scrollPane;
	}

	public JTree getTree() {
		return tree;
	}

	@Override
	public JComponent InsComp(JFrame mainframe, GraphPanelFactory panelFactory) {
		Rectangle2D rect = this.GetRect(1);

		scrollPane.setBounds(rect.getBounds());

		MouseAdapter nodeDoubleClick = null;
		DefaultTreeCellRenderer cellRenderer = null;
		// A tree-model build may supply its own mouse adapter and renderer, and the defaults fill
		// in for whichever is null. Without a selected modal the defaults are used.
		if (buildType == BuildType_TreeModal && customTreeModal != null) {
			nodeDoubleClick = customTreeModal.getMouseAdapter();
			cellRenderer = customTreeModal.getTreeCellRenderer();
		}
		if (nodeDoubleClick == null)
			nodeDoubleClick = new NodeDoubleClickListener();
		tree.addMouseListener(nodeDoubleClick);
		if (cellRenderer == null)
			cellRenderer = new NodeCellRenderer();
		tree.setCellRenderer(cellRenderer);
		tree.addTreeSelectionListener(this);
		return scrollPane;
	}

	@Override
	public void comRepaint() {
		scrollPane.repaint();
	}
	@Override
	public int[] getEventList() {
		int[] list = { 40, 61 };
		return list;
	}
	@Override
	public int[] getSupportDriverMode() {
		return new int[] {};
	}
	@Override
	public boolean getPropTbl(PropertiesTblObj tbl) {
		if (tbl == null)
			return false;
		super.getPropTbl(tbl);
		tbl.addProp(RM.gs("树属性"), RM.gs("行高度"), "Integer");
		tbl.addProp(RM.gs("树属性"), MyResourceManager.ImageList, MyResourceManager.ImageList);
		tbl.addProp(RM.gs("树属性"), RM.gs("构造方式"), "Integer").setInternalEnumIntConstraint().setneedrefresh();
		if (buildType == BuildType_CustomTree) {
			tbl.addProp(RM.gs("树属性"), MyResourceManager.CC_TreeDefine, MyResourceManager.CC_TreeDefine);
		} else if (buildType == BuildType_TreeModal) {
			tbl.addProp(RM.gs("树属性"), RM.gs("选择树模型"), "String").setInternalEnumStringConstraint();
			if (treeModelName != MyResourceManager.None && customTreeModal != null) {
				PropertiesTblObj tbl1 = new PropertiesTblObj();
				tbl1.resignGroup(RM.gs("树模型配置"));
				customTreeModal.getPropTbl(tbl1);
				tbl.combinePropTbl(tbl1);
			}
		} else {
			tbl.addProp(RM.gs("文件树配置"), MyResourceManager.Path, MyResourceManager.Path);
			tbl.addProp(RM.gs("文件树配置"), RM.gs("仅包含路径"), "Boolean");
			tbl.addProp(RM.gs("文件树配置"), RM.gs("过滤符"), RM.gs("使用逗号分隔的后缀过滤符，如png,gif,exe"), MyResourceManager.Path);
			tbl.addProp(RM.gs("文件树配置"), RM.gs("文件夹图像索引"), "Integer");
			tbl.addProp(RM.gs("文件树配置"), RM.gs("文件图像索引"), "Integer");
		}
		return true;
	}

	@Override
	public Object getProp(String group, String key) {
		Object result = super.getProp(group, key);
		if (result != null)
			return result;
		if (group.equals(RM.gs("树模型配置")))
			return customTreeModal.getProp(group, key);
		else if (key.equals(RM.gs("行高度")))
			return rowHeight;
		else if (key.equals(MyResourceManager.CC_TreeDefine))
			return new TreeModelHolder(Utility.cloneDTM(getTreeModel()));
		else if (key.equals(MyResourceManager.ImageList))
			return imageList;
		else if (key.equals(MyResourceManager.Path))
			return fileSettings.path;
		else if (key.equals(RM.gs("构造方式")))
			return buildType;
		else if (key.equals(RM.gs("仅包含路径")))
			return fileSettings.pathOnly;
		else if (key.equals(RM.gs("过滤符")))
			return fileSettings.filter;
		else if (key.equals(RM.gs("文件夹图像索引")))
			return fileSettings.imageIndexDir;
		else if (key.equals(RM.gs("文件图像索引")))
			return fileSettings.imageIndexFile;
		else if (key.equals(RM.gs("选择树模型")))
			return treeModelName;

		return null;
	}

	// 参数被分发给各个参与控件，如果没有处理成功，返回false
	@Override
	public boolean dispatchProps(String group, String key, Object value) {
		if (value == null)
			return false;
		if (super.dispatchProps(group, key, value))
			return true;
		if (group.equals(RM.gs("树模型配置")))
			return customTreeModal.dispatchProps(group, key, value);
		else if (key.equals(RM.gs("行高度"))) {
			int iv = ((Integer) value).intValue();
			// An out-of-range height is consumed but ignored: 300 returns true and the height
			// stays at 30.
			if (iv < 2 || iv > 200)
				return true;
			rowHeight = iv;
			tree.setRowHeight(rowHeight);
		} else if (key.equals(MyResourceManager.CC_TreeDefine))
			treeModel = ((TreeModelHolder) value).getTreeModel();
		else if (key.equals(MyResourceManager.ImageList))
			imageList.Copy(value, true);
		else if (key.equals(RM.gs("构造方式")))
			buildType = ((Integer) value).intValue();
		else if (key.equals(MyResourceManager.Path))
			fileSettings.path = value.toString();
		else if (key.equals(RM.gs("仅包含路径")))
			fileSettings.pathOnly = ((Boolean) value).booleanValue();
		else if (key.equals(RM.gs("过滤符")))
			fileSettings.setFilter(value.toString());
		else if (key.equals(RM.gs("文件夹图像索引")))
			fileSettings.imageIndexDir = ((Integer) value).intValue();
		else if (key.equals(RM.gs("文件图像索引")))
			fileSettings.imageIndexFile = ((Integer) value).intValue();
		else if (key.equals(RM.gs("选择树模型"))) {
			treeModelName = value.toString();
			if (MyResourceManager.None == treeModelName) {
				customTreeModal = null;
			} else {
				// Choosing a name other than None replaces any earlier modal with a fresh clone
				// from the factory, which drops the settings the earlier modal held.
				customTreeModal = CustomTreeModalFactory.getInstance().findCustomTreeModal(treeModelName).cloneTreeModal();
			}
		} else
			return false;

		return true;
	}

	/**
	 * Row height is set first. A modal build then gets a newly created model before setModel. A
	 * file build sets up the root of the current model as the directory node and adds the scanned
	 * entries under it.
	 */
	public void configTree() {
		tree.setRowHeight(rowHeight);
		if (buildType == BuildType_TreeModal && customTreeModal != null) {
			treeModel = customTreeModal.createTreeModel();
		}
		tree.setModel(treeModel);
		if (buildType == BuildType_FileTree) {
			CustomTreeNode root = getRoot();
			root.setAssignName(fileSettings.path);
			root.setTypeKey("dir");
			root.setImageIndex(fileSettings.imageIndexDir);
			root.setUserObject(fileSettings.path);
			try {
				loadFileTree(fileSettings.path, root);
			} catch (Exception e) {
				System.out.println(e);
			}
		}
	}

	@Override
	public boolean Copy(Object source, boolean apply) {
		super.Copy(source, apply);

		XTreeCtrl srcobj = (XTreeCtrl) source;

		rowHeight = srcobj.rowHeight;
		buildType = srcobj.buildType;
		fileSettings = new FileTreeSettings();
		fileSettings.setFilter(srcobj.fileSettings.filter);
		fileSettings.path = srcobj.fileSettings.path;
		fileSettings.imageIndexDir = srcobj.fileSettings.imageIndexDir;
		fileSettings.imageIndexFile = srcobj.fileSettings.imageIndexFile;
		fileSettings.pathOnly = srcobj.fileSettings.pathOnly;
		treeModelName = srcobj.treeModelName;
		customTreeModal = srcobj.customTreeModal == null ? null : srcobj.customTreeModal.cloneTreeModal();
		// Only a user-defined tree keeps its own nodes; the other types rebuild theirs in configTree.
		if (buildType == BuildType_CustomTree)
			treeModel = new DefaultTreeModel(copyNode((DefaultMutableTreeNode) srcobj.treeModel.getRoot()));
		imageList.Copy(srcobj.imageList, true);
		snapshotImage = srcobj.snapshotImage;

		return true;
	}

	/**
	 * Copies a node and its children; each copy keeps the node's class and fields (a CustomTreeNode
	 * keeps its name, type key and image index).
	 */
	private static DefaultMutableTreeNode copyNode(DefaultMutableTreeNode node) {
		DefaultMutableTreeNode copy = (DefaultMutableTreeNode) node.clone();
		for (int i = 0; i < node.getChildCount(); i++)
			copy.add(copyNode((DefaultMutableTreeNode) node.getChildAt(i)));
		return copy;
	}

	@Override
	public Object Clone(boolean apply) {
		XTreeCtrl newobj = new XTreeCtrl();
		newobj.Copy(this, true);
		newobj.configTree();
		return newobj;
	}

	@Override
	public void Render(Graphics2D g, double zoom, DrawContext dc) {
		Rectangle2D rect = this.GetRect(zoom);

		{
			if (bda == null) {
				if (snapshotImage != null) {
					g.drawImage(snapshotImage, (int) rect.getMinX(), (int) rect.getMinY(),
							(int) rect.getWidth(), (int) rect.getHeight(), null);
				} else {
					Color cc = g.getColor();
					g.setColor(Color.WHITE);
					g.fillRect((int) rect.getMinX(), (int) rect.getMinY(),
							(int) rect.getWidth(), (int) rect.getHeight());
					g.setColor(cc);
				}
			}
		}
	}

	@Override
	public void OnAdjustRect(Rectangle2D rect, double zoom) {
		super.OnAdjustRect(rect, zoom);
		if (bda != null) {
			scrollPane.setBounds(GetRect(zoom).getBounds());
		}
	}

	@Override
	public void OnOffset(int xoffs, int yoffs, double zoom) {
		super.OnOffset(xoffs, yoffs, zoom);
		if (bda != null) {
			scrollPane.setBounds(GetRect(zoom).getBounds());
		}
	}

	@Override
	public boolean Save(XArchive ar, int ver, int paravalue) {
		try {
			super.Save(ar, ver, paravalue);
			ar.writeInt(rowHeight);
			imageList.writeTo(ar);
			ar.writeInt(buildType);
			if (buildType == BuildType_CustomTree) {
				ar.writeObject(treeModel);
			} else if (buildType == BuildType_TreeModal) {
				ar.writeString(treeModelName);
				if (customTreeModal != null) {
					customTreeModal.store(ar, ver, paravalue);
				}
			} else {
				ar.writeString(fileSettings.filter);
				ar.writeString(fileSettings.path);
				ar.writeInt(fileSettings.imageIndexDir);
				ar.writeInt(fileSettings.imageIndexFile);
				ar.writeBoolean(fileSettings.pathOnly);
			}
		} catch (IOException e) {
			return false;
		}
		return true;
	}

	@Override
	public boolean Load(XArchive ar, int ver, int paravalue) {
		try {
			super.Load(ar, ver, paravalue);

			rowHeight = ar.readInt();
			imageList.readFrom(ar);
			buildType = ar.readInt();
			if (buildType == BuildType_CustomTree) {
				// readObject may throw ClassNotFoundException, which, like an IOException, makes
				// Load return false.
				treeModel = (DefaultTreeModel) ar.readObject();
			} else if (buildType == BuildType_TreeModal) {
				treeModelName = ar.readString();
				CustomTreeModal modal = CustomTreeModalFactory.getInstance().findCustomTreeModal(treeModelName);
				if (modal != null) {
					customTreeModal = modal.cloneTreeModal();
					customTreeModal.load(ar, ver, paravalue);
				}
			} else {
				fileSettings.setFilter(ar.readString());
				fileSettings.path = ar.readString();
				fileSettings.imageIndexDir = ar.readInt();
				fileSettings.imageIndexFile = ar.readInt();
				fileSettings.pathOnly = ar.readBoolean();
			}
			configTree();

		} catch (ClassNotFoundException | IOException e) {
			return false;
		}

		return true;
	}

	/**
	 * 获取树模型
	 * 
	 * @return 树模型
	 */
	public DefaultTreeModel getTreeModel() {
		return treeModel;
	}

	/**
	 * 支持操作
	 */
	@Override
	public boolean canOperate() {
		return true;
	}

	/**
	 * 处理选择树节点值
	 * 
	 * @param e 树节点事件
	 */
	public void valueChanged(TreeSelectionEvent e) {
		CustomTreeNode treeNode = (CustomTreeNode) (e.getPath().getLastPathComponent());
		GSEventProcess evt = getEventProcess(40);
		if (evt == null)
			return;
		if (bda == null || bda.scriptInterface == null)
			return;
		String script = ((GSEventProcess.GSScriptProcess) evt).script;
		if (script != null && script.length() > 0) {
			HashMap arg = new HashMap();
			arg.put("thisNode", treeNode);
			bda.scriptInterface.runScript(script, arg);
		}
	}

	/**
	 * 自定义渲染类
	 *
	 */
	private class NodeCellRenderer extends DefaultTreeCellRenderer {
		@Override
		public Component getTreeCellRendererComponent(JTree tree2, Object value, boolean selected, boolean expanded, boolean isLeaf, int row, boolean rehasFocus) {
			String stringValue = tree2.convertValueToText(value, selected, expanded, isLeaf, row, rehasFocus);
			this.hasFocus = rehasFocus;
			setText(stringValue);
			if (selected) {
				setForeground(getTextSelectionColor());
			} else {
				setForeground(getTextNonSelectionColor());
			}
			if (!tree2.isEnabled()) {
				setEnabled(false);
			} else {
				setEnabled(true);
			}
			setText(stringValue);
			setComponentOrientation(tree2.getComponentOrientation());
			this.selected = selected;
			return this;
		}
	}

	/**
	 * 节点双击事件
	 *
	 */
	private class NodeDoubleClickListener extends MouseAdapter {
		/**
		 * 鼠标双击事件
		 * 
		 * @param mouseEvent 鼠标事件
		 */
		@Override
		public void mouseClicked(MouseEvent mouseEvent) {
			// Only a plain left-button double click counts; any held modifier key changes the
			// modifiers value and fails the equality check. The node used is the last selected
			// one, not the node under the pointer, and nothing runs when no node is selected.
			mouseEvent.consume();
			JTree tarTree = (JTree) (mouseEvent.getSource());
			int modifiers = mouseEvent.getModifiers();
			if (modifiers == InputEvent.BUTTON1_MASK && mouseEvent.getClickCount() == 2) {
				CustomTreeNode treeNode = (CustomTreeNode) (tarTree.getLastSelectedPathComponent());
				if (treeNode == null) {
					return;
				}
				// Event 61 must have a process with a non-empty script, and bda must have a script
				// interface, before the script runs.
				GSEventProcess evt = getEventProcess(61);
				if (evt == null)
					return;
				if (bda == null || bda.scriptInterface == null)
					return;
				String script = ((GSEventProcess.GSScriptProcess) evt).script;
				if (script != null && script.length() > 0) {
					HashMap arg = new HashMap();
					arg.put("thisNode", treeNode);
					bda.scriptInterface.runScript(script, arg);
				}
			}
		}
	}

	private static class FileTreeSettings {
		/**
		 * filter keeps the raw text for Save and getProp, and suffixes holds its parsed parts;
		 * setFilter keeps the two in step.
		 */
		private String[] suffixes;
		private String filter = "";
		public String path = "";
		public int imageIndexDir = 0;
		public int imageIndexFile = 0;
		public boolean pathOnly = false;
		
		public void setFilter(String filter) {
			this.filter = filter;
			if (filter == null || filter.length() == 0) {
				this.suffixes = null;
			} else {
				// Parts are not trimmed, so "png, gif" gives " gif", which only matches names
				// ending in ". gif".
				this.suffixes = filter.split(",");
			}
		}
		
		/**
		 * With no suffixes every path is accepted. Otherwise the path must end with a dot plus a
		 * suffix, compared case-sensitively, so "A.PNG" does not match "png".
		 */
		public boolean acceptsPath(String path) {
			if (suffixes == null || suffixes.length == 0) {
				return true;
			}
			for (String suffix : suffixes) {
				if (path.endsWith("." + suffix)) {
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * 取得树根节点
	 */
	public CustomTreeNode getRoot() {
		// The cast requires the root to be a CustomTreeNode.
		return (CustomTreeNode) treeModel.getRoot();
	}

	/**
	 * 按命名查找树节点
	 * 
	 * @param name 节点类型键
	 * @param value 节点名称
	 */
	public CustomTreeNode findNodeByName(String name, String value) {
		// Returns the first match in a pre-order search, or null when none matches;
		// findNodeByObject searches in the same way.
		return findNodeByNameFrom(name, value, getRoot());
	}

	/**
	 * 按命名查找树节点对象
	 * 
	 * @param name 节点类型键
	 * @param value 关联数据
	 */
	public CustomTreeNode findNodeByObject(String name, Object value) {
		return findNodeByObjectFrom(name, value, getRoot());
	}

	/**
	 * 插入树节点
	 * 
	 * @param type 节点名称
	 * @param name 树节点类型
	 * @param image 节点显示照片
	 * @param obj 关联数据
	 * @param parent 父节点
	 */
	public CustomTreeNode insertNode(String type, String name, Object obj, int image, CustomTreeNode parent) {
		// Going through insertNodeInto lets the model notify the JTree. The node is appended as
		// the last child, and parent must belong to this model.
		CustomTreeNode node = new CustomTreeNode(type, name, image, obj);
		treeModel.insertNodeInto(node, parent, parent.getChildCount());
		return node;
	}

	/**
	 * 按命名从指定节点查找树节点
	 * 
	 * @param name 节点类型键
	 * @param value 节点名称
	 */
	private CustomTreeNode findNodeByNameFrom(String name, String value, CustomTreeNode root) {
		// Both the display text and the type key must match; the node itself is checked before its
		// children, in child order.
		if (root.toString().equals(value) && root.getTypeKey().equals(name))
			return root;
		for (int i = 0; i < root.getChildCount(); i++) {
			CustomTreeNode findnode = findNodeByNameFrom(name, value, (CustomTreeNode) root.getChildAt(i));
			if (findnode != null)
				return findnode;
		}
		return null;
	}

	/**
	 * 按命名从指定节点查找树节点对象
	 * 
	 * @param name 节点类型键
	 * @param value 关联数据
	 */
	private CustomTreeNode findNodeByObjectFrom(String name, Object value, CustomTreeNode root) {
		// The user object of every visited node must be non-null, since equals is called on it.
		if (root.getUserObject().equals(value) && root.getTypeKey().equals(name))
			return root;
		for (int i = 0; i < root.getChildCount(); i++) {
			CustomTreeNode findnode = findNodeByObjectFrom(name, value, (CustomTreeNode) root.getChildAt(i));
			if (findnode != null)
				return findnode;
		}
		return null;
	}

}
