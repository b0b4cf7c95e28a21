package com.ellefen.jdbc.base;

import com.ellefen.util.UtilVectorUnsynced;

import java.sql.SQLException;

/**
 * This class provides a visitor for the BaseSQLTreePreOrderTraverser
 * class. It generates a from specification from a SQL tree. 
 *
 */
public class BaseSQLFromSpecificationGenerator
  implements BaseSQLTreeTraversalVisitor {
	@SuppressWarnings("unused")
	private static String footprint = "$Revision:   3.1.2.0  $";

  /**
   * If objectsInSpecifcation is not null this
   * integer indicates the level at which the
   * from specification node was found.
   */
   private int fromLevel;

  /**
   * The collection of objects within the from specification.
   * It is NULL if the node has not yet been reached or is now
   * out of scope.
   */
  private UtilVectorUnsynced objectsInSpecification;

  /**
   * Collects the objects of the FROM clause.
   */
  protected void generate(BaseSQLTreeNode node, BaseExceptions excp) throws SQLException {

    BaseSQLTreePreOrderTraverser traverser = new BaseSQLTreePreOrderTraverser();
    // Both fromLevel and objectsInSpecification are reset here before each traversal.
    fromLevel = 0;
    objectsInSpecification = null;

    traverser.setExceptions(excp);
    traverser.setVisitor(this);
    traverser.traverse(node);
  }

  /**  
   * Returns the number of objects that were found in the FROM clause.
   * This method must only be called after the call to generate.  It may
   * be called to check if the FROM clause has any elements within it by
   * (getSpecificationObjectCount() > 0).
   */
  protected int getSpecificationObjectCount() {
    int objcnt = 0;
    
    if (objectsInSpecification != null) {
      objcnt = objectsInSpecification.size();
    }
    
    return objcnt;
  }

  /** 
   * Get the object at the supplied index.  This method must only be called
   * after the call to generate.  The index must be in the range from 
   * 0 to getSpecificationObjectCount() - 1.
   */
  protected String getSpecificationObject(int index) {
    // The vector is null when no FROM was found, so check getSpecificationObjectCount() first.
    return (String)objectsInSpecification.elementAt(index);
  }

  /**
   * This is the method that gets called when a BaseSQLTreePreOrderTraverser
   * visits a node (the visit() method).
   */
  public boolean visit(BaseSQLTreeNode node, int level) throws SQLException {
	  /** Set if we should descend into the childen of the node. */
	  boolean descend = true;

    // Nodes with no value, of type 1020, or starting with ';' are ignored. A value must be
    // non-empty because charAt(0) is read.
    if (node.value != null &&
        node.type != 1020 &&
        node.value.charAt(0) != ';') {

      // A second FROM while collecting discards the list, so the count reads zero; a later FROM
      // starts a new list.
      if (node.value.equalsIgnoreCase("FROM")) {
        if (objectsInSpecification == null) {
          objectsInSpecification = new UtilVectorUnsynced();
          fromLevel = level;
        } else {
          objectsInSpecification = null;
          descend = false;
        }
      } else if (objectsInSpecification != null) {
        // Nodes at or above the FROM keyword's level are not descended into and are not recorded.
        if (level <= fromLevel) {
          descend = false;
        } else {
          // Must be an object so add it to the vector.
          objectsInSpecification.addElement(node.value);
        }
      }
    }

    return descend;
  }

}
