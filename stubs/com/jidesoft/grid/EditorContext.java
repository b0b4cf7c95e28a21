// Stand-in for the commercial JIDE grid EditorContext: a named context (equal by name) under which
// CellEditorManager and CellRendererManager register editors and renderers for a value class.
package com.jidesoft.grid;

import com.jidesoft.converter.ConverterContext;

public class EditorContext extends ConverterContext {
    public static final EditorContext DEFAULT_CONTEXT = new EditorContext("");

    public EditorContext(String name) {
        super(name);
    }
}
