// Stand-in for the commercial JIDE grid SortableTableModel: shows the rows of another table model
// sorted by one column (ascending or descending), or in their own order when unsorted.
package com.jidesoft.grid;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class SortableTableModel extends AbstractTableModel implements TableModelWrapper, TableModelListener {
    private final TableModel model;
    private int[] index = new int[0];
    private int sortColumn = -1;
    private boolean ascending = true;

    public SortableTableModel(TableModel model) {
        this.model = model;
        model.addTableModelListener(this);
        resort();
    }

    public TableModel getActualModel() {
        return model;
    }

    /** Unsorted, rows pass straight through (also rows the model added without an event). */
    public int getActualRowAt(int row) {
        if (sortColumn < 0) return row >= 0 && row < model.getRowCount() ? row : -1;
        return row >= 0 && row < index.length ? index[row] : -1;
    }

    /** Sorts by the column (-1 to unsort). */
    public void sortColumn(int column, boolean ascending) {
        // Any earlier sort column is dropped, so only one column sorts at a time, unlike JIDE,
        // which can sort by several columns.
        this.sortColumn = column;
        this.ascending = ascending;
        resort();
        fireTableDataChanged();
    }

    /** First click ascending, second descending, third unsorted. */
    public void toggleSort(int column) {
        if (column != sortColumn) sortColumn(column, true);
        else if (ascending) sortColumn(column, false);
        else sortColumn(-1, true);
    }

    @SuppressWarnings("unchecked")
    private static int compare(Object a, Object b) {
        if (a == b) return 0;
        if (a == null) return -1;
        if (b == null) return 1;
        if (a instanceof Comparable && a.getClass().isInstance(b)) {
            try {
                return ((Comparable) a).compareTo(b);
            } catch (ClassCastException e) {
                // fall through to text
            }
        }
        return a.toString().compareTo(b.toString());
    }

    private void resort() {
        int n = model.getRowCount();
        List<Integer> rows = new ArrayList<>(n);
        for (int i = 0; i < n; i++) rows.add(i);
        if (sortColumn >= 0 && sortColumn < model.getColumnCount()) {
            final int c = sortColumn;
            Comparator<Integer> cmp = (x, y) -> compare(model.getValueAt(x, c), model.getValueAt(y, c));
            rows.sort(ascending ? cmp : cmp.reversed());
        }
        index = new int[n];
        for (int i = 0; i < n; i++) index[i] = rows.get(i);
    }

    public void tableChanged(TableModelEvent e) {
        if (e.getFirstRow() == TableModelEvent.HEADER_ROW) {
            resort();
            fireTableStructureChanged();
            return;
        }
        if (e.getType() == TableModelEvent.UPDATE && sortColumn < 0 && e.getLastRow() < index.length && e.getFirstRow() >= 0) {
            fireTableRowsUpdated(e.getFirstRow(), e.getLastRow());
            return;
        }
        resort();
        fireTableDataChanged();
    }

    public int getRowCount() {
        return sortColumn < 0 ? model.getRowCount() : index.length;
    }

    public int getColumnCount() {
        return model.getColumnCount();
    }

    public String getColumnName(int column) {
        return model.getColumnName(column);
    }

    public Class<?> getColumnClass(int column) {
        return model.getColumnClass(column);
    }

    public Object getValueAt(int row, int column) {
        int r = getActualRowAt(row);
        return r < 0 ? null : model.getValueAt(r, column);
    }

    public boolean isCellEditable(int row, int column) {
        int r = getActualRowAt(row);
        return r >= 0 && model.isCellEditable(r, column);
    }

    public void setValueAt(Object value, int row, int column) {
        int r = getActualRowAt(row);
        if (r >= 0) model.setValueAt(value, r, column);
    }
}
