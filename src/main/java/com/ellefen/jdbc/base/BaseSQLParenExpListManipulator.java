package com.ellefen.jdbc.base;

import java.sql.SQLException;

/**
 * This class provides a visitor for the BaseSQLTreePreOrderTraverser class.
 * It provides methods for working with a parenthesized expression list. 
 *
 */
public class BaseSQLParenExpListManipulator extends BaseSQLListManipulator {
	@SuppressWarnings("unused")
	private static String footprint = "$Revision:   3.0.6.0  $";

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
   * Counts any comma separated elements within the top most parenthesized
   * expression. If no parenthesized expression is found, zero is returned
   */
  public int countElements(BaseSQLTreeNode parsetree, BaseExceptions excp) throws SQLException {
    BaseSQLTreePreOrderTraverser traverser = new BaseSQLTreePreOrderTraverser();

    // Starting at -1 means the first '(' brings the level to 0, the inside of the outermost
    // parentheses.
    parenNestingLevel = -1;
    listElementCount = 0;
    
    traverser.setExceptions(excp);
    traverser.setVisitor(this);
    traverser.traverse(parsetree);

    // "()" opens a list but records no node, so it is reported as 0 elements rather than 1.
    if (listElementCount == 1 && listElements.size() == 0) {
        listElementCount = 0;
    }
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
	  /** Set to also add the node to the listElements vector */
	  boolean addNode = true;

    // Once the outermost list has been closed, nothing further is counted or recorded.
    if (listElementCount > 0 && parenNestingLevel == -1) {
      return false;
    }

    if (node.value != null) {
      char chr = node.value.charAt(0);
      if (chr == '(') {
        parenNestingLevel++;
        // The opening parenthesis of the outermost list is not recorded; nested ones are.
        if (listElementCount == 0) {
          addNode = false;
          listElementCount = 1;
        }
      } else if (chr == ')') {
        parenNestingLevel--;
        // The parenthesis that closes the outermost list is neither recorded nor descended into.
        if (parenNestingLevel == -1) {
          addNode = false;
          descend = false;
        }
      } else if (parenNestingLevel == 0 && 
          (node.value.charAt(0) == ',')) {
        addNode = false;
        listElementCount++;
      }

      // Nodes before the first '(' are skipped because the count is still 0.
      if (listElementCount > 0 && addNode) {
        listElements.addElement(new Integer(listElementCount-1));
        listElements.addElement(node);
      }
    }

    return descend;
  }

}
