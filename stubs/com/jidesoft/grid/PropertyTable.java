// Stand-in for the commercial JIDE grid PropertyTable: a TreeTable over a PropertyTableModel,
// names in column 0 and values in column 1; each value cell is edited and shown with the editor and
// renderer registered for the property's type and EditorContext.
package com.jidesoft.grid;

import javax.swing.ListSelectionModel;

public class PropertyTable extends TreeTable {
    /** Non-editable values are shown like the others (no grey or bold). */
    public static final int SHOW_NONEDITABLE_NEITHER = 0;

    public PropertyTable() {
        super();
        init();
    }

    private void init() {
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setSurrendersFocusOnKeystroke(true);
        putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
        if (getTableHeader() != null) getTableHeader().setReorderingAllowed(false);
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

    /**
     * Fixed here; JIDE's PropertyTable lets this mode be set.
     */
    public int getShowNonEditable() {
        return SHOW_NONEDITABLE_NEITHER;
    }

}
