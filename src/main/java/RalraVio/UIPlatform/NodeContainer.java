/*
 * Abstract holder of an expanded flag, a name and a list of TreeNode2 children, looked up either
 * by list position or by each node's own index field.
 */
package RalraVio.UIPlatform;

import java.util.Iterator;
import java.util.Vector;

public abstract class NodeContainer {

  protected boolean expanded = false;

  protected String name = "";

  /**
   * A raw Vector whose elements are cast to TreeNode2 on every read, so any other type stored here
   * fails at the cast.
   */
  protected Vector children = new Vector();

  public NodeContainer() {
  }

  public boolean isExpanded() {
    return expanded;
  }

  public void setExpanded(boolean a) {
    expanded = a;
  }

  public String getName() {
    return name;
  }

  public int getChildCount() {
    return children.size();
  }

  public TreeNode2 getChild(int n) {
    return (TreeNode2) children.get(n);
  }

  /**
   * Linear scan that returns the first child whose getIndex matches, or null. It searches by the
   * node's index field, not by its list position.
   */
  public TreeNode2 findChildByIndex(int index) {
    for (Iterator iter = children.iterator(); iter.hasNext();) {
      TreeNode2 node = (TreeNode2) iter.next();
      if (node.getIndex() == index)
        return node;
    }
    return null;
  }

}
