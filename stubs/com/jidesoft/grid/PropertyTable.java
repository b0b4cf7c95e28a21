// Stand-in for the commercial JIDE grid PropertyTable: a TreeTable over a PropertyTableModel,
// names in column 0 and values in column 1; each value cell is edited and shown with the editor and
// renderer registered for the property's type and EditorContext.
package com.jidesoft.grid;

import javax.swing.ListSelectionModel;

public class PropertyTable extends TreeTable {
    public static final int SHOW_NONEDITABLE_NEITHER = 0;
    private int showNonEditable = SHOW_NONEDITABLE_NEITHER;

    public PropertyTable() {
        super();
        init();
    }

    public PropertyTable(PropertyTableModel model) {
        super(model);
        init();
    }

    private void init() {
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setSurrendersFocusOnKeystroke(true);
        putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
        if (getTableHeader() != null) getTableHeader().setReorderingAllowed(false);
    }

    public PropertyTableModel getPropertyTableModel() {
        return TableModelWrapperUtils.find(getModel(), PropertyTableModel.class);
    }

    /** The property shown at a view row, or null. */
    public Property getPropertyAt(int row) {
        int[] r = new int[1];
        PropertyTableModel m = row < 0 ? null : modelAt(PropertyTableModel.class, row, r);
        return m == null ? null : m.getPropertyAt(r[0]);
    }

    public Property getSelectedProperty() {
        return getPropertyAt(getSelectedRow());
    }

    public int getShowNonEditable() {
        return showNonEditable;
    }

    public void setShowNonEditable(int mode) {
        showNonEditable = mode;
    }
}
