package com.ellefen.jdbc.base;

import java.sql.SQLException;

/**
 * This class provides a visitor for the BaseSQLTreePostOrderTraverser
 * class. It searches a BaseSQLTree for escape nodes and creates a new
 * subtree with the native translation.
 */
final class BaseSQLEscapeProcessor implements BaseSQLTreeTraversalVisitor {
	@SuppressWarnings("unused")
	private static String footprint = "$Revision:   3.12.4.0  $";

    /**
     * The escape translator class contains the vendor specific
     * code to translate the escape nodes.
     */
    private BaseEscapeTranslator translator;
    
    /**
     * The escape node currently being translated.
     */
    private BaseSQLTreeNode escapeNode = null;

    /**
     * The where clause while translating an outer-join escape to native code
     */
    private BaseSQLTreeNode whereNode;
    
    /**
     * This is kept so the string generator and parser used during visit() can report errors.
     */
    private BaseExceptions exceptions;
    
  /**
   * Processes the escape clauses on the passed node.
   *
   * @param node, the top node to process.
   * @param translator, contains the vendor specific translation to use.
   * @param exceptions, exception support class.
   */
  public void processEscapes(BaseSQLTreeNode     node, 
                             BaseEscapeTranslator translator, 
                             BaseExceptions      exceptions) throws SQLException {
    // Post-order means nested escapes are translated before the escape that encloses them.
    // Translator and exceptions are set before traversal because visit() reads them.
    BaseSQLTreePostOrderTraverser traverser = new BaseSQLTreePostOrderTraverser();
    this.translator = translator;
    this.exceptions = exceptions;
    traverser.setExceptions(exceptions);
    traverser.setVisitor(this);
    traverser.traverse(node);
  }

  /**
   * This is the method that gets called when a BaseSQLTreePostOrderTraverser
   * visits a node (the visit() method).
   */
  public boolean visit(BaseSQLTreeNode node, int level) throws SQLException {
    String where;
    // 0x2000 marks escape node types
    if (node != null && (node.type & 0x2000) != 0) {
      // This must be set before replaceEscape(), which attaches the translation under this node.
      escapeNode = node;
      where = getWhereClause(node);
      // getTranslation() and getNewWhere() are read only after translateEscape() has run for this
      // node.
      translator.translateEscape(escapeNode, where);
      replaceEscape(translator.getTranslation(), translator.getNewWhere());
    }
    // This always returns true so every escape in the tree is processed.
    return true;
  }

  /**
   * Returns the SQL in a where clause in text format. Only escape nodes
   * of type 8208 are considered. The method walks up the parents of the
   * passed node to the first node of type 1008 and takes its right sibling
   * as the where clause, which is returned in a string form.
   *
   * @param where, the escape node.
   * @return the where clause as a string.
   */
  private String getWhereClause(BaseSQLTreeNode where) throws SQLException {
    BaseSQLStringGenerator str;
    String strWhere = null;
    boolean looking = true;

    // Other escape types get "" rather than null.
    if (where.type != 8208) {
        return("");
    }

    // This is reset so that only a where node located for this escape can be rewritten.
    whereNode = null;

    // Find the parent for the where clause.  The where clause will be at the same level as that node.
    while (where != null && looking) {
      where = where.getParent();
      if (where != null && where.type == 1008) {
          looking = false;
      }
    }

    // With no ancestor of type 1008, where is null and the method returns null.
    if (where != null) {
      // Get the where child.
      where = where.getRightSibling();
    }
    
    if (where != null) {
      whereNode = where;
      str = new BaseSQLStringGenerator();
      strWhere = str.generateSQL(where, false, exceptions);
      // An empty generated clause is reported as null, the same as no clause, while whereNode
      // stays set.
      if (strWhere.length() == 0) {
          strWhere = null;
      }
    }

    return strWhere;
  }

  /**
   * Replaces the jdbc escape node with the vendor specific
   * escape translation. This method creates a parse tree for
   * the sql statement contained within the string and attaches
   * it under the escape node.
   *
   * @param str, the string to parse and place under the escape node.
   * @param wherestr, the new where clause, or null.
   */
  private void replaceEscape(String str, String wherestr) throws SQLException {
    BaseSQLTreeNode sqlNodes;
    BaseSQLParser parser = null;
    boolean paramFlag = true;
    boolean whereParamFlag = true;
    boolean parenFlag = true;

    // A null translation leaves the escape node unchanged.
    if (str != null) {

      // The statement may contain parameters or parenthesis that
      // need to be resolved before calling parse.  If not, a lot
      // of extra processing will be done for no reason.
      if (str.indexOf('?') == -1) {
          paramFlag = false;
      }
      if (str.indexOf('(') == -1) {
          parenFlag = false;
      }
      if (wherestr == null || wherestr.indexOf('?') == -1) {
          whereParamFlag = false;
      }

      // The where flag alone also creates the parser, because the where string may be parsed
      // below.
      if (paramFlag || parenFlag || whereParamFlag) {
        parser = new BaseSQLParser(translator, 1);
        parser.setUp(null, exceptions);
      }

      // Make sure that we have some white space around the string.
      str = " " + str + " ";

      // Make sure we display the correct quotes for parameter markers
      if (paramFlag || parenFlag) {
        // The parser is non-null here because paramFlag or parenFlag forced its creation.
        sqlNodes = parser.parse(str, '"');
      } else {
        // Without markers or parentheses, the text is kept as one node of type 1016 instead of
        // being parsed.
        sqlNodes = new BaseSQLTreeNode(1016, str);
      }

      // If the node has a subtree, remove it, BUT DON'T
      // alter the reference to the subtree
      escapeNode.removeChildren();
      escapeNode.setNextChild(sqlNodes);
      // The where clause is rewritten only when one was located and the translator returned a new
      // where string.
      if (whereNode != null && wherestr != null) {
          // Make sure we have some white space around the string.
          wherestr = " " + wherestr + " ";
          // Make sure we display the correct quotes for parameter markers
          if (whereParamFlag) {
              // The parser is non-null here because whereParamFlag forced its creation.
              sqlNodes = parser.parse(wherestr, '"');
          } else {
              sqlNodes = new BaseSQLTreeNode(1016, wherestr);
          }
          whereNode.removeChildren();
          whereNode.setNextChild(sqlNodes);
      }
    }
  }
}
