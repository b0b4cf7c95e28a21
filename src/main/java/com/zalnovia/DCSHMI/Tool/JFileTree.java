/*
 * Shows the local file system as a Swing tree whose nodes are explored on demand, and can select a
 * given file by walking the path down to it. Every JFileTree shares one DefaultTreeModel stored in
 * UIManager under SINGLE_FILE_MODEL. The first instance builds that model from the first
 * FileSystemView root. Nodes are explored when the user expands them and when expandFile walks
 * toward a file, and each cell shows the system icon for its file.
 */
package com.zalnovia.DCSHMI.Tool;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.Serializable;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.filechooser.FileSystemView;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class JFileTree extends JTree implements Serializable {
	public static final String SINGLE_FILE_MODEL = "SINGLE_FILE_MODEL";

	public static final FileSystemView fileSystemView = FileSystemView
			.getFileSystemView();

	/**
	 * Null until some instance has stored the shared model; in that case the constructor builds
	 * and stores it.
	 */
	DefaultTreeModel treeModel = (DefaultTreeModel) UIManager
			.get(SINGLE_FILE_MODEL);

	public JFileTree() {
		if (treeModel == null) {
			FileNode rootNode = new FileNode(fileSystemView.getRoots()[0]);
			treeModel = new DefaultTreeModel(rootNode);
			((FileNode) treeModel.getRoot()).explore();
			UIManager.put(SINGLE_FILE_MODEL, treeModel);
		}
		setModel(treeModel);
		addTreeExpansionListener(new ExpansionListener());

		setCellRenderer(new FileTreeCellRenderer());
	}

	public FileNode getSelectFileNode() {
		TreePath tp = getSelectionPath();
		if (tp == null || tp.getLastPathComponent() == null)
			return null;
		return (FileNode) tp.getLastPathComponent();
	}

	public void setSelectFileNode(FileNode fileNode) throws Exception {
		setSelectFile(fileNode.getFile());
	}

	public File getSelectFile() {
		FileNode node = getSelectFileNode();
		return node == null ? null : (node.getFile());
	}

	/**
	 * Throws FileNotFoundException, via expandFile, when the file does not exist. Otherwise it
	 * scrolls to and selects the deepest tree node found along its path.
	 */
	public void setSelectFile(File file) throws Exception {
		FileNode node = expandFile(file);
		TreePath tp = new TreePath(node.getPath());
		scrollPathToVisible(tp);
		setSelectionPath(tp);

		this.repaint();
	}

	public FileNode expandFile(File file) throws Exception {
		if (!file.exists())
			throw new FileNotFoundException(file.getAbsolutePath());
		// Collects the file and each parent until getParentDirectory returns null. The loop below
		// reads this list backwards, from the top down.
		Vector fileList = new Vector();

		File tmpFile = file;
		while (tmpFile != null) {
			fileList.add(tmpFile);
			tmpFile = fileSystemView.getParentDirectory(tmpFile);

		}
		FileNode node = (FileNode) treeModel.getRoot();
		for (int i = fileList.size() - 1; i >= 0; i--) {
			File currentfile = (File) fileList.get(i);
			node.explore();
			for (int j = 0; j < node.getChildCount(); j++) {

				FileNode childnode = (FileNode) node.getChildAt(j);
				// If no child matches at some level, node stays put, so the result is the deepest
				// match found rather than an error.
				if (childnode.getFile().equals(currentfile)) {

					node = childnode;

				}
			}
		}
		return node;
	}

	public static void main(String[] args) {

		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
		}

		JFrame frame = new JFrame();

		JFileTree tree = new JFileTree();

		frame.setTitle("JFileTree Demo");

		frame.getContentPane().setLayout(new BorderLayout());

		frame.getContentPane().add(new JScrollPane(tree), "Center");

		frame.setSize(400, 320);

		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();

		frame.setLocation((dim.width - frame.getSize().width) / 2,
				(dim.height - frame.getSize().height) / 2);

		frame.setVisible(true);
		try {
			// setSelectFile needs an existing file; a missing one shows up here as a printed
			// FileNotFoundException.
			tree.setSelectFile(new File("C:/"));

		} catch (Exception e1) {

			e1.printStackTrace();
		}

	}

	class ExpansionListener implements TreeExpansionListener {

		public ExpansionListener() {
		}

		public void treeExpanded(TreeExpansionEvent event) {
			TreePath tp = event.getPath();
			if (tp == null || tp.getLastPathComponent() == null)
				return;
			FileNode node = (FileNode) tp.getLastPathComponent();
			// The wait cursor is shown only while this one node is explored on the event thread.
			setCursor(new Cursor(Cursor.WAIT_CURSOR));
			node.explore();
			setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

		}

		public void treeCollapsed(TreeExpansionEvent event) {
			
		}

	}

	class FileTreeCellRenderer extends DefaultTreeCellRenderer {

		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value,
				boolean selected, boolean expanded, boolean leaf, int row,
				boolean hasFocus) {

			super.getTreeCellRendererComponent(tree, value, selected, expanded,
					leaf, row, hasFocus);

			try {

				FileNode fnode = (FileNode) value;

				// The same system icon is used for the open and closed states. Any exception is
				// swallowed, which leaves the icon set by the default renderer.
				closedIcon = fileSystemView
						.getSystemIcon(((FileNode) value).getFile());
				openIcon = closedIcon;
				setIcon(closedIcon);
			} catch (Exception e) {
			}
			return this;
		}

	}

}
