/*
 * Turns search results given as ':'-joined strings into Swing models. buildResultTree nests each
 * row's cells as a path of tree nodes, and createTableModel shows each row as a table row with one
 * cell per separated value. SearchResultNode is the user object of every tree node and carries the
 * shown label and the joined path up to that node.
 */
package com.zalnovia.DCSHMI.Editor.details;

import RalraVio.Utility.Utility;

import com.zalnovia.toolkits.utils.RM;

import java.util.HashMap;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public final class SearchTools {

    public SearchTools() {
    }

    public static void runDemo(String[] args) {
        String[] data = new String[4];
        data[0] = "X:Y:1";
        data[1] = "X:Y:2";
        data[2] = "X:Z:1";
        data[3] = "Y:T:1";
        buildResultTree(data);
     }

    /**
     * Returns null for null or empty input. With runDemo's rows, 'X:Y:1' creates X, X:Y and X:Y:1;
     * 'X:Y:2' finds X and X:Y and adds only leaf 2; 'X:Z:1' adds Z with its 1 under X; 'Y:T:1'
     * starts a new branch under the root.
     */
    public static DefaultTreeModel buildResultTree(String[] rows) {
        DefaultMutableTreeNode rootNode;
        if (rows == null || rows.length == 0) {
            return null;
        }

        rootNode = new DefaultMutableTreeNode(new SearchResultNode(RM.gs("查询结果"), "", -1, false));
        // Keyed by the joined path, not the cell text, so equal labels under different parents,
        // such as the '1' leaves under X:Y and X:Z, stay separate nodes.
        HashMap index = new HashMap();
        for (String row : rows) {
            String[] cells = Utility.seperateBigString(row, ":");
            String id = null;
            DefaultMutableTreeNode parent = rootNode;
            int j;
            for (j = 0; j < cells.length; j++) {
                if (j == 0) {
                    id = cells[j];
                } else {
                    id += ":" + cells[j];
                }
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) index.get(id);
                if (node != null) {
                    parent = node;
                    continue;
                }
                // From the first missing prefix on, each remaining cell becomes a child of the one
                // before it, is indexed by its path and is marked leaf only if it is the row's
                // last cell. The break then ends the row, and a row whose whole path already
                // exists adds nothing, so duplicate rows collapse.
                for (int k = j; k < cells.length; k++) {
                    if (k == j) {
                        node = new DefaultMutableTreeNode(new SearchResultNode(cells[k], id, k, (j == cells.length - 1)));
                    } else {
                        id += ":" + cells[k];
                        node = new DefaultMutableTreeNode(new SearchResultNode(cells[k], id, k, (k == cells.length - 1)));
                    }
                    parent.add(node);
                    parent = node;
                    index.put(id, node);
                }
                break;
            }
        }
        return new DefaultTreeModel(rootNode);
    }

    public static TableModel createTableModel(String[] header, String[] rows) {
        return new SearchTableModel(header, rows);
    }

    private static class SearchTableModel extends AbstractTableModel {

        private String[] columnNames = null;
        private String[] rows = null;

        public SearchTableModel(String[] header, String[] data) {
            columnNames = header;
            rows = data;
        }

        @Override
        public Class getColumnClass(int aColumn) {
            return String.class;
        }

        @Override
        public int getRowCount() {
            return rows.length;
        }

        @Override
        public int getColumnCount() {
            return columnNames.length;
        }

        /**
         * Splits the row again on every call; a column beyond the row's number of values throws
         * ArrayIndexOutOfBoundsException.
         */
        @Override
        public Object getValueAt(int row, int column) {
            return Utility.seperateBigString(rows[row], ":")[column];
        }

        @Override
        public String getColumnName(int index) {
            return columnNames[index];
        }
    }

    public static class SearchResultNode {

        String label;
        String path;
        boolean leaf;
        int level;

        /**
         * index becomes level, the cell's position in its row, with -1 for the root.
         */
        public SearchResultNode(String name, String data, int index, boolean isLeaf) {
            label = name;
            path = data;
            leaf = isLeaf;
            level = index;
        }

        @Override
        public String toString() {
            return label;
        }

        public String getPath() {
            return path;
        }

        public boolean isLeaf() {
            return leaf;
        }
    }
}
