// Stand-in for the commercial JIDE grid CellEditorFactory: creates a cell editor on demand.
package com.jidesoft.grid;

import javax.swing.CellEditor;

public interface CellEditorFactory {
    CellEditor create();
}
