package com.zalnovia.DCSHMI.Tool;

import java.io.File;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A folder of JFileTree: explore adds its sub-folders as children, once.
 */
public class FileNode extends DefaultMutableTreeNode {
	private boolean explored = false;

	public FileNode(File file) {
		super(file);
	}

	public File getFile() {
		return (File) getUserObject();
	}

	/**
	 * Any non-directory is a leaf, so a folder stays expandable even when it holds no sub-folders.
	 */
	public boolean isLeaf() {
		return !getFile().isDirectory();
	}

	public void explore() {
		if (explored)
			return;
		// Set before listing, so an empty or failing listing is not retried on a later expand.
		explored = true;
		File[] children = JFileTree.fileSystemView.getFiles(getFile(), true);
		for (File child : children) {
			if (child.isDirectory())
				add(new FileNode(child));
		}
	}

	public String toString() {
		return JFileTree.fileSystemView.getSystemDisplayName(getFile());
	}
}
