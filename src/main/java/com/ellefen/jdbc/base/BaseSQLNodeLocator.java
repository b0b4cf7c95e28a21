package com.ellefen.jdbc.base;

import java.sql.SQLException;

/**
 * This class provides a visitor for the BaseSQLTreePreOrderTraverser
 * class. It searches a BaseSQLTree for a specific node. 
 * 
 *
 */
public class BaseSQLNodeLocator
  implements BaseSQLTreeTraversalVisitor {
	@SuppressWarnings("unused")
	private static String footprint = "$Revision:   3.0.6.0  $";

  /**
   * This is the node to look for.
   */
  private BaseSQLTreeNode searchNode;

  /**
   * Indicates if the search node was found.
   */
  private boolean searchNodeFound;

  /**
   * Indicates if the passed node exists in the SQL tree.
   */
  public boolean exists(BaseSQLTreeNode parseTree, BaseSQLTreeNode searchNode,
                        BaseExceptions excp) throws SQLException {
    BaseSQLTreePreOrderTraverser traverser = new BaseSQLTreePreOrderTraverser();
    this.searchNode = searchNode;
    searchNodeFound = false;
    
    traverser.setExceptions(excp);
    traverser.setVisitor(this);
    traverser.traverse(parseTree);

    return searchNodeFound;
  }

  /**
   * This is the method that gets called when a BaseSQLTreePreOrderTraverser
   * visits a node (the visit() method).
   */
  public boolean visit(BaseSQLTreeNode node, int level) throws SQLException {
	  /** Set if we should descend into the childen of the node. */
	  boolean descend = true;

    // The match is by reference, not by content. Once found, the flag stays true for the rest of
    // the traversal.
    if (node == searchNode) {
      searchNodeFound = true;
      descend = false;
    }

    return descend;
  }

}
