// Stand-in for the commercial JIDE grid IntegerCellEditor: edits a Integer as text.
package com.jidesoft.grid;

public class IntegerCellEditor extends NumberCellEditor {
    public IntegerCellEditor() {
        super(Integer.class);
    }
}
