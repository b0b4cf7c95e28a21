// Stand-in for the commercial JIDE grid TreeTable: shows a TreeTableModel with the rows of the
// expandable column indented by level and a +/- handle; clicking the handle (or Right/Left keys)
// expands or collapses the row.
package com.jidesoft.grid;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

public class TreeTable extends SortableTable {
    private static final int INDENT = 14;
    private int expandableColumn = 0;
    private boolean expandAllAllowed = true;
    private boolean selectRowWhenToggling = true;
    private Icon expandedIcon;
    private Icon collapsedIcon;

    /** Indent plus handle, painted left of the cell's own content. */
    private class TreeBorder implements Border {
        int level;
        boolean expandable;
        boolean expanded;

        public void paintBorder(Component c, Graphics g, int x, int y, int w, int h) {
            if (!expandable) return;
            Icon icon = expanded ? expandedIcon : collapsedIcon;
            int bx = x + level * INDENT + 2, by = y + h / 2 - 4;
            if (icon != null) {
                icon.paintIcon(c, g, bx, y + (h - icon.getIconHeight()) / 2);
                return;
            }
            g.setColor(Color.GRAY);
            g.drawRect(bx, by, 8, 8);
            g.setColor(Color.DARK_GRAY);
            g.drawLine(bx + 2, by + 4, bx + 6, by + 4);
            if (!expanded) g.drawLine(bx + 4, by + 2, bx + 4, by + 6);
        }

        public Insets getBorderInsets(Component c) {
            return new Insets(0, (level + 1) * INDENT, 0, 0);
        }

        public boolean isBorderOpaque() {
            return false;
        }
    }


    public TreeTable() {
        super();
        installListeners();
    }

    public TreeTable(TableModel model) {
        super(model);
        installListeners();
    }

    @Override
    protected boolean wrapsModels() {
        // The model is never wrapped, so header clicks never sort a TreeTable in this stub, unlike
        // JIDE, whose TreeTable sorts rows within each level.
        return false;
    }

    private void installListeners() {
        addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                int row = rowAtPoint(e.getPoint()), col = columnAtPoint(e.getPoint());
                if (row < 0 || col < 0 || convertColumnIndexToModel(col) != expandableColumn) return;
                int[] r = new int[1];
                TreeTableModel m = modelAt(TreeTableModel.class, row, r);
                Row node = m == null ? null : m.getRowAt(r[0]);
                if (!(node instanceof AbstractExpandableRow)) return;
                int level = ((AbstractExpandableRow) node).getLevel();
                Rectangle cell = getCellRect(row, col, false);
                int x = e.getX() - cell.x;
                if (x >= level * INDENT && x < (level + 1) * INDENT) {
                    if (isEditing()) getCellEditor().stopCellEditing();
                    m.expandRow(node, !((AbstractExpandableRow) node).isExpanded());
                    if (selectRowWhenToggling && row < getRowCount()) setRowSelectionInterval(row, row);
                }
            }
        });
        addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() != KeyEvent.VK_RIGHT && e.getKeyCode() != KeyEvent.VK_LEFT) return;
                int row = getSelectedRow();
                int[] r = new int[1];
                TreeTableModel m = row < 0 ? null : modelAt(TreeTableModel.class, row, r);
                if (m == null) return;
                m.expandRow(m.getRowAt(r[0]), e.getKeyCode() == KeyEvent.VK_RIGHT);
                if (row < getRowCount()) setRowSelectionInterval(row, row);
                e.consume();
            }
        });
    }

    @Override
    public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
        Component c = super.prepareRenderer(renderer, row, column);
        if (convertColumnIndexToModel(column) != expandableColumn || !(c instanceof JComponent)) return c;
        int[] r = new int[1];
        TreeTableModel m = modelAt(TreeTableModel.class, row, r);
        Row node = m == null ? null : m.getRowAt(r[0]);
        if (node == null) return c;
        JComponent jc = (JComponent) c;
        Border b = jc.getBorder();
        if (b instanceof CompoundBorder && ((CompoundBorder) b).getOutsideBorder() instanceof TreeBorder)
            b = ((CompoundBorder) b).getInsideBorder();
        TreeBorder tb = new TreeBorder();
        tb.level = node instanceof AbstractExpandableRow ? ((AbstractExpandableRow) node).getLevel() : 0;
        tb.expandable = node instanceof AbstractExpandableRow && ((AbstractExpandableRow) node).hasChildren();
        tb.expanded = tb.expandable && ((AbstractExpandableRow) node).isExpanded();
        jc.setBorder(new CompoundBorder(tb, b));
        return c;
    }

    private TreeTableModel treeModel() {
        return TableModelWrapperUtils.find(getModel(), TreeTableModel.class);
    }

    public void expandAll() {
        TreeTableModel m = treeModel();
        if (m != null && expandAllAllowed) m.expandAll(true, -1);
    }

    public void collapseAll() {
        TreeTableModel m = treeModel();
        if (m != null) m.expandAll(false, -1);
    }

    public void expandFirstLevel() {
        TreeTableModel m = treeModel();
        if (m != null) m.expandAll(true, 1);
    }

    public void setExpandableColumn(int column) {
        expandableColumn = column;
        repaint();
    }

    public void setExpandAllAllowed(boolean b) {
        expandAllAllowed = b;
    }

    public void setShowTreeLines(boolean b) {
        // the stand-in draws no tree lines
    }

    public void setShowLeafNodeTreeLines(boolean b) {
        // the stand-in draws no tree lines
    }

    public void setSelectRowWhenToggling(boolean b) {
        selectRowWhenToggling = b;
    }

    public void setExpandedIcon(Icon icon) {
        expandedIcon = icon;
    }

    public void setCollapsedIcon(Icon icon) {
        collapsedIcon = icon;
    }
}
