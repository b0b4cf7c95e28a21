/*
 * A tree node with a label, a numeric index, a selected flag and links to its parent node and its
 * owning NodeContainer; toString returns the label.
 */
package RalraVio.UIPlatform;

import java.util.Vector;

public class TreeNode2 {

  protected NodeContainer owner;

  protected TreeNode2 parent = null;

  protected boolean selected = false;

  /**
   * NodeContainer.findChildByIndex matches on this value. It has no setter here, so only
   * subclasses or code in this package change it.
   */
  protected int index = 0;

  protected String label = "";

  public TreeNode2(NodeContainer owner) {
    this.owner = owner;
  }

  public boolean isSelected() {
    return selected;
  }

  @Override
  public String toString() {
    return label;
  }

  public void setSelected(boolean a) {
    selected = a;
  }

  public void setParent(TreeNode2 p) {
    parent = p;
  }

  public void setOwner(NodeContainer c) {
    owner = c;
  }

  public int getIndex() {
    return index;
  }

  public String getLabel() {
    return label;
  }

  public TreeNode2 getParent() {
    return parent;
  }

  public NodeContainer getOwner() {
    return owner;
  }

  /**
   * The base node has no children: both getChildren forms return null and getChildCount returns 0,
   * so callers must handle null.
   */
  public Vector getChildren(int n) {
    return null;
  }

  public Vector getChildren() {
    return null;
  }

  public int getChildCount() {
    return 0;
  }

}
