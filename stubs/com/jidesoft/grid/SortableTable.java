// Stand-in for the commercial JIDE grid SortableTable: a JideTable whose model is wrapped in a
// SortableTableModel; clicking a column header sorts by it (ascending, descending, unsorted).
package com.jidesoft.grid;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.table.TableModel;

public class SortableTable extends JideTable {
    private boolean sortable = true;

    public SortableTable() {
        super();
        installHeaderListener();
    }

    public SortableTable(TableModel model) {
        super(model);
        installHeaderListener();
    }

    /** Whether setModel wraps models for sorting. */
    protected boolean wrapsModels() {
        return true;
    }

    @Override
    public void setModel(TableModel model) {
        if (model != null && wrapsModels() && !(model instanceof SortableTableModel)) model = new SortableTableModel(model);
        super.setModel(model);
    }

    private void installHeaderListener() {
        if (getTableHeader() == null) return;
        getTableHeader().addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // Modifier keys are ignored here, so a click always replaces the sort column,
                // unlike JIDE, where a Ctrl-click adds a column to a multi-column sort.
                if (!sortable || e.getButton() != MouseEvent.BUTTON1) return;
                int col = columnAtPoint(e.getPoint());
                if (col < 0 || !(getModel() instanceof SortableTableModel)) return;
                if (isEditing()) getCellEditor().stopCellEditing();
                ((SortableTableModel) getModel()).toggleSort(convertColumnIndexToModel(col));
            }
        });
    }

    public void setSortable(boolean sortable) {
        this.sortable = sortable;
    }

    public void setShowSortOrderNumber(boolean b) {
        // one sort column at a time: no order numbers to show
    }
}
