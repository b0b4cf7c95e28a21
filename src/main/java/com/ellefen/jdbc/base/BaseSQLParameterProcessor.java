package com.ellefen.jdbc.base;

import com.ellefen.util.UtilVectorUnsynced;

import java.sql.SQLException;

/**
 * This final class provides functionality for locating parameters
 * within a sql tree.  It uses the visitor pattern (BaseSQLTreePreOrderTraverser). 
 * 
 *
 */
final class BaseSQLParameterProcessor
  implements BaseSQLTreeTraversalVisitor {
	@SuppressWarnings("unused")
	private static String footprint = "$Revision:   3.2.2.0  $";

   /**
    * The collection of parameter nodes.
    * It is NULL if no parameter node has been found.
    */
  private UtilVectorUnsynced parameterNodes;

  // Instance variables
  private BaseExceptions exceptions;

  /**
   * This method will take a Sql tree and locate any Parameters.
   */
  public UtilVectorUnsynced getParameterNodes(BaseSQLTreeNode parseTree, BaseExceptions excp) throws SQLException {
    BaseSQLTreePreOrderTraverser traverser = new BaseSQLTreePreOrderTraverser();

    this.exceptions = excp;

    traverser.setExceptions(excp);
    traverser.setVisitor(this);
    traverser.traverse(parseTree);

    // This returns null, not an empty vector, when the tree has no parameter markers. Nodes are in
    // pre-order, the order the traverser visits them.
    return parameterNodes;
  }

  /**
   * This is the method that gets called when a BaseSQLTreePreOrderTraverser
   * visits a node (the visit() method).
   */
  public boolean visit(BaseSQLTreeNode node, int level) throws SQLException {
    boolean descend = true;
    
    // 1018 is the parameter marker node type
    if (node.type == 1018) {
      if (parameterNodes == null) {
          parameterNodes = new UtilVectorUnsynced();
      }
      parameterNodes.add(node);
    }
    
    // Descent always continues, so markers nested in any subtree are collected.
    return descend;
  }
}
