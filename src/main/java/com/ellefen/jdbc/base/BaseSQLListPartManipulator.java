package com.ellefen.jdbc.base;

import java.sql.SQLException;

/**
 * This class provides a visitor for the BaseSQLTreePreOrderTraverser
 * class. It provides methods for working with a select list.
 * This is accomplished by counting elements in the list and optionally
 * replacing the element list with a single node containing the 
 * value of a second parameter that is passed to the replaceSelectList()
 * method.
 * 
 *
 */
public class BaseSQLListPartManipulator extends BaseSQLListManipulator {
	@SuppressWarnings("unused")
	private static String footprint = "$Revision:   3.1.5.0  $";

  /**
   * An integer reference to determine the number of items within
   * the list.
   */
  private int listElementCount;

  /**
   * An integer to indicate the level of depth in parens for the nodes.
   * This number should be zero if the nodes are part of top level list
   * elements.
   */
  private int parenNestingLevel;
  
  /**
   * The level to stop.  By default, this should be set to -1 to indicate
   * that the stopping point is not yet set.
   */
  private int stopLevel;

  /**
   * The update string for a select list.
   * This contains the value placed in a single node that replaces the
   * existing select list.
   */
  private String selectListReplacement;

  /**
   * Calls the traverser (BaseSQLTreePreOrderTraverser) with the visitor (this)
   * to replace the element list with a single node.  This method should only
   * be used if the select list needs to be replaced with some other string value.
   */
  public void replaceSelectList(BaseSQLTreeNode parsetree, String replaceval, BaseExceptions excp) throws SQLException {
    BaseSQLTreePreOrderTraverser traverser = new BaseSQLTreePreOrderTraverser();
    selectListReplacement = replaceval;

    // A value of -1 for nesting level and stop level means the select list has not been reached
    // yet.
    parenNestingLevel = -1;
    listElementCount = 0;
    stopLevel = -1;
    
    traverser.setExceptions(excp);
    traverser.setVisitor(this);
    traverser.traverse(parsetree);
  }

  /**
   * Counts any comma separated elements within the top level list of the
   * parse tree.  
   */
  public int countElements(BaseSQLTreeNode parsetree, BaseExceptions excp) throws SQLException {
    BaseSQLTreePreOrderTraverser traverser = new BaseSQLTreePreOrderTraverser();
    selectListReplacement = null;

    parenNestingLevel = -1;
    listElementCount = 0;
    stopLevel = -1;
    
    traverser.setExceptions(excp);
    traverser.setVisitor(this);
    traverser.traverse(parsetree);

    return listElementCount;
  }

  /**
   * This is the method that gets called when a BaseSQLTreePreOrderTraverser
   * visits a node (the visit() method).  This method counts the number
   * of elements within a list.
   */
  public boolean visit(BaseSQLTreeNode node, int level) throws SQLException {
	  /** Set if we should descend into the childen of the node. */
	  boolean descend = true;

    // 1014 is the select list node type
    if (node.type == 1014) {
      parenNestingLevel = 0;
      // The count starts at 1 because a list without commas still has one element. For example "a,
      // f(b, c), d" ends at 3.
      listElementCount = 1;
      stopLevel = level;
      // The replacement is padded with spaces so it does not run into neighbouring tokens. Descent
      // stops, so no elements are recorded.
      if (selectListReplacement != null) {
        node.replaceSubTreeWithSingleNode(new BaseSQLTreeNode(1016, 
                                                  " " + selectListReplacement + " "));
        descend = false;
      }
    } else if (stopLevel == level) {
      descend = false;
    } else {
      // Valued nodes visited before the select list are recorded under index -1, which lookups for
      // index 0 and up ignore.
      if (node.value != null &&
          listElementCount != -1) {

        char chr = node.value.charAt(0);
        if (chr == '(') {
          parenNestingLevel++;
        } else if (chr == ')') {
          parenNestingLevel--;
        }

        // Only commas outside parentheses separate elements, so the comma in "f(b, c)" stays
        // within its element.
        if ((node.value.charAt(0) == ',') && 
             parenNestingLevel == 0) {
          listElementCount++;
        } else {
          // Element indexes are zero-based: the first element is 0.
          listElements.addElement(new Integer(listElementCount-1));
          listElements.addElement(node);
        }
      }
    }

    return descend;
  }

}
