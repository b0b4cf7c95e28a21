// Stand-in for the commercial JIDE grid FloatCellEditor: edits a Float as text.
package com.jidesoft.grid;

public class FloatCellEditor extends NumberCellEditor {
    public FloatCellEditor() {
        super(Float.class);
    }
}
