// Stand-in for the commercial JIDE grid LongCellEditor: edits a Long as text.
package com.jidesoft.grid;

public class LongCellEditor extends NumberCellEditor {
    public LongCellEditor() {
        super(Long.class);
    }
}
