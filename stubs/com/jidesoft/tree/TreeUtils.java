// Stand-in for the commercial JIDE tree TreeUtils: expands or collapses every row of a JTree.
package com.jidesoft.tree;

import javax.swing.JTree;

public class TreeUtils {
    public static void expandAll(JTree tree, boolean expand) {
        if (expand) {
            for (int i = 0; i < tree.getRowCount(); i++) tree.expandRow(i);
        } else {
            for (int i = tree.getRowCount() - 1; i >= 0; i--) tree.collapseRow(i);
        }
    }
}
