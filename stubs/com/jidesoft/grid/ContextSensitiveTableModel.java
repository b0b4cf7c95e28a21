// Stand-in for the commercial JIDE grid ContextSensitiveTableModel: a table model that names, per
// cell, the value class and the editor/converter contexts used to pick its editor and renderer.
package com.jidesoft.grid;

import com.jidesoft.converter.ConverterContext;

public interface ContextSensitiveTableModel {
    ConverterContext getConverterContextAt(int row, int column);

    EditorContext getEditorContextAt(int row, int column);

    Class getCellClassAt(int row, int column);
}
