// Stand-in for the commercial JIDE grid ContextSensitiveCellEditor: a cell editor that knows the
// value class and the converter/editor contexts of what it edits.
package com.jidesoft.grid;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.ObjectConverterManager;

public abstract class ContextSensitiveCellEditor extends AbstractJideCellEditor {
    private Class type;
    private ConverterContext converterContext;
    private EditorContext editorContext;

    public Class getType() { return type; }

    public void setType(Class type) { this.type = type; }

    public ConverterContext getConverterContext() { return converterContext; }

    public void setConverterContext(ConverterContext context) { converterContext = context; }

    public EditorContext getEditorContext() { return editorContext; }

    public void setEditorContext(EditorContext context) { editorContext = context; }

    /** The value as text through the jide-oss converters (empty for null). */
    protected String toText(Object value) {
        if (value == null) return "";
        String s = ObjectConverterManager.toString(value, type != null ? type : value.getClass(), converterContext);
        return s != null ? s : value.toString();
    }

    /** Text back to a value of the editor's type through the jide-oss converters. */
    protected Object fromText(String text) {
        if (type == null || type == String.class || type == Object.class) return text;
        return ObjectConverterManager.fromString(text, type, converterContext);
    }
}
