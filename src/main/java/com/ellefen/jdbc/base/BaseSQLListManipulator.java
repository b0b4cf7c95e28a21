package com.ellefen.jdbc.base;

import com.ellefen.util.UtilVectorUnsynced;

import java.sql.SQLException;

/**
 * This base class provides functionality for working with a
 * list from within a tree traverser visitor.
 * 
 *
 */
class BaseSQLListManipulator implements BaseSQLTreeTraversalVisitor {
	@SuppressWarnings("unused")
	private static String footprint = "$Revision:   3.5.2.0  $";

   /**
   * The BaseSQLTreeNode objects within the select list.
   * The vector contains two objects per value, the list
   * index of the object and the BaseSQLTreeNode
   * object for that value.
   * (e.g. int 1, BaseSQLTreeNode object for column name)
   */
  protected UtilVectorUnsynced listElements = new UtilVectorUnsynced();

  /**
   * This method returns a vector of string values for a specified
   * element within the list elements. For example:
   * if the select list is 
   * SELECT table.column1+3, table.column2 FROM table
   * and the element is 1, then the values for "table.column2" are returned.  If
   * the element is 0 (zero based) then the values for "table.column1+3" are returned.
   * Returns null if the element has no values.
   */
  UtilVectorUnsynced getElement(int element) throws SQLException {
    int i;
    int col;
    int listSize = listElements.size();
    UtilVectorUnsynced results = null;
    BaseSQLTreeNode elem;

    results = new UtilVectorUnsynced();
    
    for (i=0; i < listSize; i++) {
      // Entries come in pairs, index then node; ++i skips to the node, so listElements must have
      // an even size.
      col = ((Integer)listElements.elementAt(i)).intValue();
      elem = (BaseSQLTreeNode)listElements.elementAt(++i);
      if (col == element) {
        results.addElement(elem.value);
      }
    }
    // No match returns null, not an empty vector, so callers must check for null.
    if (results.size() == 0) { results = null; }

    return results;
  }

  /**
   * This method returns a vector of the nodes for a specified
   * element within the list elements. For example:
   * if the select list is 
   * SELECT table.column1+3, table.column2 FROM table
   * and the element is 1, then the nodes for "table.column2" are returned.  If
   * the element is 0 (zero based) then the nodes for "table.column1+3" can be used to solve
   * more complex problems like the order by cases.
   * Returns null if the element has no nodes.
   */
  UtilVectorUnsynced getElementNodes(int element) throws SQLException {
    int i;
    int col;
    int listSize = listElements.size();
    UtilVectorUnsynced results = null;
    BaseSQLTreeNode elem;

    results = new UtilVectorUnsynced();
    
    for (i=0; i < listSize; i++) {
      col = ((Integer)listElements.elementAt(i)).intValue();
      elem = (BaseSQLTreeNode)listElements.elementAt(++i);
      if (col == element) {
        results.addElement(elem);
      }
    }
    if (results.size() == 0) { results = null; }

    return results;
  }

  /**
   * This method replaces a particular element within the list elements.
   * The nodes from the first non-blank node to the last node of the
   * element are replaced by the parsed new element.
   * For example:
   * if the select list is 
   * SELECT table.column1+3, table.column2 FROM table
   * and the element is 1, then "table.column2" can be replaced
   * by calling "setElement(1, "[newcolumn]", excp)"
   * the list of elements will then represent:
   * SELECT table.column1+3, [newcolumn] FROM table
   */
  void setElement(int element, String newElement, BaseExceptions excp) throws SQLException {
    int i;
    int col;
    BaseSQLTreeNode startNode = null;
    BaseSQLTreeNode endNode = null;
    int listSize = listElements.size();
    BaseSQLTreeNode item = null;
    
    for (i=0; i < listSize; i++) {
      col = ((Integer)listElements.elementAt(i)).intValue();
      item = (BaseSQLTreeNode)listElements.elementAt(++i);
      if (col == element) {
        // Leading blank nodes are kept in place, so spacing before the element survives. Trailing
        // blank nodes fall inside the replaced range because endNode is always the last match.
        // Each item value must be non-null.
        if (startNode == null && item.value.trim().length() != 0) { 
          startNode = item;
        }
        endNode = item;
      }
    }

    // An element index with no nodes leaves the tree unchanged.
    if (endNode != null) {
      BaseSQLParser parser;
      parser = new BaseSQLParser();
      parser.setUp(null, excp);
      BaseSQLTreeNode newNode;
      newNode = parser.parse(newElement, '"');
      // The range is replaced within startNode's parent.
      startNode.getParent().replaceRange(startNode, endNode, newNode, excp);
    }
  }

  /**
   * The base visitor records nothing and always descends; subclasses override it to fill
   * listElements.
   */
  public boolean visit(BaseSQLTreeNode node, int level) throws SQLException {
      return true;
  }

}
