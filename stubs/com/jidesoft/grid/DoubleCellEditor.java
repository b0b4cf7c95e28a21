// Stand-in for the commercial JIDE grid DoubleCellEditor: edits a Double as text.
package com.jidesoft.grid;

public class DoubleCellEditor extends NumberCellEditor {
    public DoubleCellEditor() {
        super(Double.class);
    }
}
