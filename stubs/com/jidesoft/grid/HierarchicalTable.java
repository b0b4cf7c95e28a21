// Stand-in for the commercial JIDE grid HierarchicalTable: a table over a HierarchicalTableModel
// where expanding a row opens, below the row's cells, the child component that the
// HierarchicalTableComponentFactory makes for the row's child value.
package com.jidesoft.grid;

import java.awt.Component;
import java.awt.Rectangle;
import java.util.Map;
import java.util.TreeMap;
import javax.swing.JComponent;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableCellRenderer;

public class HierarchicalTable extends JideTable {
    private HierarchicalTableComponentFactory componentFactory;
    private int expandableColumn = 0;
    private boolean singleExpansion;
    private final Map<Integer, Component> children = new TreeMap<>();

    /** Bottom space under the cells of an expanded row, where the child component sits. */
    private static class ChildSpace extends EmptyBorder {
        ChildSpace(int height) {
            super(0, 0, height, 0);
        }
    }

    public HierarchicalTable() {
        super();
    }

    public void setComponentFactory(HierarchicalTableComponentFactory factory) {
        componentFactory = factory;
    }

    public void setExpandableColumn(int column) {
        expandableColumn = column;
    }

    public void setSingleExpansion(boolean b) {
        singleExpansion = b;
    }

    public void expandRow(int row) {
        if (children.containsKey(row) || componentFactory == null || row < 0 || row >= getRowCount()) return;
        if (!(getModel() instanceof HierarchicalTableModel)) return;
        HierarchicalTableModel m = (HierarchicalTableModel) getModel();
        int mr = convertRowIndexToModel(row);
        if (!m.hasChild(mr) || !m.isExpandable(mr)) return;
        if (singleExpansion) collapseAllRows();
        Component c = componentFactory.createChildComponent(this, m.getChildValueAt(mr), row);
        if (c == null) return;
        children.put(row, c);
        add(c);
        setRowHeight(row, getRowHeight() + c.getPreferredSize().height);
        revalidate();
        repaint();
    }

    public void collapseRow(int row) {
        Component c = children.remove(row);
        if (c == null) return;
        remove(c);
        if (componentFactory != null) componentFactory.destroyChildComponent(this, c, row);
        if (row < getRowCount()) setRowHeight(row, getRowHeight());
        revalidate();
        repaint();
    }

    public void collapseAllRows() {
        for (Integer row : children.keySet().toArray(new Integer[0])) collapseRow(row);
    }

    /** Repaints the row; an expanded row gets a new child component. */
    public void refreshRow(int row) {
        if (children.containsKey(row)) {
            collapseRow(row);
            expandRow(row);
        } else if (row >= 0 && row < getRowCount()) {
            repaint(getCellRect(row, 0, true).union(getCellRect(row, getColumnCount() - 1, true)));
        }
    }

    @Override
    public void tableChanged(TableModelEvent e) {
        if (children != null && !children.isEmpty() && e.getType() != TableModelEvent.UPDATE) collapseAllRows();
        super.tableChanged(e);
    }

    @Override
    public void doLayout() {
        super.doLayout();
        for (Map.Entry<Integer, Component> e : children.entrySet()) {
            int row = e.getKey();
            if (row >= getRowCount()) continue;
            Rectangle r = getCellRect(row, 0, true);
            int base = getRowHeight();
            e.getValue().setBounds(0, r.y + base, getWidth(), Math.max(0, r.height - base));
        }
    }

    @Override
    public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
        Component c = super.prepareRenderer(renderer, row, column);
        if (c instanceof JComponent) {
            JComponent jc = (JComponent) c;
            Border b = jc.getBorder();
            if (b instanceof CompoundBorder && ((CompoundBorder) b).getOutsideBorder() instanceof ChildSpace)
                b = ((CompoundBorder) b).getInsideBorder();
            Component child = children.get(row);
            jc.setBorder(child == null ? b : new CompoundBorder(new ChildSpace(getRowHeight(row) - getRowHeight()), b));
        }
        return c;
    }
}
