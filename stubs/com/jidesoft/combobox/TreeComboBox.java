// Stand-in for the commercial JIDE combobox TreeComboBox: picks a node from a tree popup; the
// selected item is the TreePath of the node, and isValidSelection decides which nodes may be picked.
package com.jidesoft.combobox;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class TreeComboBox extends AbstractComboBox {
    private TreeModel treeModel = new DefaultTreeModel(null);
    private TreeCellRenderer cellRenderer;

    public TreeComboBox() {
        setType(TreePath.class);
        initComponent();
    }

    public TreeModel getTreeModel() {
        return treeModel;
    }

    public void setTreeModel(TreeModel model) {
        treeModel = model;
    }

    public void setCellRenderer(TreeCellRenderer renderer) {
        cellRenderer = renderer;
    }

    protected boolean isValidSelection(TreePath path) {
        return true;
    }

    @Override
    protected String toText(Object item) {
        return item instanceof TreePath ? String.valueOf(((TreePath) item).getLastPathComponent()) : "";
    }

    @Override
    protected Object fromText(String text) {
        return null;
    }

    public PopupPanel createPopupComponent() {
        final PopupPanel panel = new PopupPanel();
        final JTree tree = new JTree(treeModel);
        tree.setRequestFocusEnabled(false); // a click leaves the focus in the box (see ListComboBox)
        if (cellRenderer != null) tree.setCellRenderer(cellRenderer);
        for (int i = 0; i < tree.getRowCount(); i++) tree.expandRow(i);
        if (getSelectedItem() instanceof TreePath) tree.setSelectionPath((TreePath) getSelectedItem());
        tree.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent e) {
                TreePath p = tree.getPathForLocation(e.getX(), e.getY());
                if (p != null && isValidSelection(p)) panel.setSelectedObject(p);
            }
        });
        JScrollPane sp = new JScrollPane(tree);
        sp.setPreferredSize(new Dimension(Math.max(getWidth(), 200), 240));
        panel.add(sp, BorderLayout.CENTER);
        panel.setDefaultFocusComponent(tree);
        return panel;
    }
}
