// Stand-in for the commercial JIDE grid TreeTableModel: a table model over a list of root Rows;
// expanded AbstractExpandableRows show their children below them. Subclasses give the columns.
package com.jidesoft.grid;

import java.util.ArrayList;
import java.util.List;
import javax.swing.table.AbstractTableModel;

public abstract class TreeTableModel extends AbstractTableModel {
    private List rows;
    private final List<Row> visible = new ArrayList<>();

    public TreeTableModel(List rows) {
        this.rows = rows == null ? new ArrayList() : rows;
        rebuild();
    }

    /** The root rows as given. */
    public List getRows() {
        return rows;
    }

    public List getOriginalRows() {
        return rows;
    }

    /** Whether a row is shown at all (subclasses hide some). */
    protected boolean isRowVisible(Row row) {
        return true;
    }

    /** The rows shown at the top level (PropertyTableModel groups them under category rows). */
    protected List getRootRows() {
        return rows;
    }

    private void rebuild() {
        visible.clear();
        addRows(getRootRows());
    }

    private void addRows(List list) {
        if (list == null) return;
        for (Object o : list) {
            if (!(o instanceof Row) || !isRowVisible((Row) o)) continue;
            visible.add((Row) o);
            if (o instanceof AbstractExpandableRow) {
                AbstractExpandableRow r = (AbstractExpandableRow) o;
                if (r.isExpanded() && r.hasChildren()) addRows(r.getChildren());
            }
        }
    }

    /** Re-reads the rows (after the list or an expansion changed) and tells the table. */
    public void refresh() {
        rebuild();
        fireTableDataChanged();
    }

    public Row getRowAt(int row) {
        return row >= 0 && row < visible.size() ? visible.get(row) : null;
    }

    public int getRowCount() {
        return visible.size();
    }

    public Object getValueAt(int row, int column) {
        Row r = getRowAt(row);
        return r == null ? null : r.getValueAt(column);
    }

    public void expandRow(Row row, boolean expand) {
        if (!(row instanceof AbstractExpandableRow)) return;
        AbstractExpandableRow r = (AbstractExpandableRow) row;
        if (expand && !r.hasChildren()) return;
        if (r.isExpanded() == expand) return;
        r.setExpanded(expand);
        refresh();
    }

    /** Expands or collapses every row that has children (levels deep; -1 for all levels). */
    public void expandAll(boolean expand, int levels) {
        setExpanded(getRootRows(), expand, levels);
        refresh();
    }

    private void setExpanded(List list, boolean expand, int levels) {
        if (list == null || levels == 0) return;
        for (Object o : list) {
            if (o instanceof AbstractExpandableRow) {
                AbstractExpandableRow r = (AbstractExpandableRow) o;
                if (r.hasChildren()) {
                    r.setExpanded(expand);
                    setExpanded(r.getChildren(), expand, levels - 1);
                }
            }
        }
    }
}
