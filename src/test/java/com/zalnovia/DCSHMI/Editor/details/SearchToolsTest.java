package com.zalnovia.DCSHMI.Editor.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.junit.Test;

/**
 * The search result tree built from colon-separated rows.
 */
public class SearchToolsTest {

    @Test
    public void rowsAreMergedIntoATreeWhoseLastCellsAreLeaves() {
        // All three rows share X, so the root gets one child X, and X gets two children, Y and Z.
        DefaultTreeModel model = SearchTools.buildResultTree(new String[] { "X:Y:1", "X:Y:2", "X:Z:1" });
        assertNotNull(model);
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();
        assertEquals(1, root.getChildCount());
        DefaultMutableTreeNode x = (DefaultMutableTreeNode) root.getChildAt(0);
        assertEquals("X", x.toString());
        assertEquals(2, x.getChildCount());
        // Child 1 of X is Z, in the order the rows first name them.
        DefaultMutableTreeNode z = (DefaultMutableTreeNode) x.getChildAt(1);
        DefaultMutableTreeNode last = (DefaultMutableTreeNode) z.getChildAt(0);
        // The leaf keeps the whole row as its path, not just its last cell.
        assertEquals("X:Z:1", ((SearchTools.SearchResultNode) last.getUserObject()).getPath());
        assertTrue(((SearchTools.SearchResultNode) last.getUserObject()).isLeaf());
    }
}
