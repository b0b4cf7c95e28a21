// Stand-in for the commercial JIDE grid ShortCellEditor: edits a Short as text.
package com.jidesoft.grid;

public class ShortCellEditor extends NumberCellEditor {
    public ShortCellEditor() {
        super(Short.class);
    }
}
