/*
 * Holds a tree node's display name, path, Swing node and selection flag; toString gives the name,
 * which a tree shows as the label.
 */
package RalraVio.UIPlatform;

import javax.swing.tree.DefaultMutableTreeNode;

public class TreeNodeData {
	public String name, path = "";
	public DefaultMutableTreeNode node;
	public boolean selected;

	public TreeNodeData() {
		name = "";
		path = "";
	}

	public TreeNodeData(String name, String path, DefaultMutableTreeNode node,
			boolean selected) {
		this.name = name;
		this.path = path;
		this.node = node;
		this.selected = selected;
	}

	public String getPath() {
		return path;
	}

	public String toString() {
		return name;
	}
}
