// Stand-in for the commercial JIDE grid CellEditorManager: a global registry of cell editor
// factories by value class and EditorContext; tables ask it for the editor of a cell.
package com.jidesoft.grid;

import java.awt.Color;
import java.awt.Font;
import java.util.HashMap;
import java.util.Map;
import javax.swing.CellEditor;

public class CellEditorManager {
    private static final Map<Class, Map<EditorContext, CellEditorFactory>> factories = new HashMap<>();

    public static synchronized void registerEditor(Class type, CellEditorFactory factory, EditorContext context) {
        factories.computeIfAbsent(type, k -> new HashMap<>()).put(context == null ? EditorContext.DEFAULT_CONTEXT : context, factory);
    }

    public static void registerEditor(Class type, CellEditorFactory factory) {
        registerEditor(type, factory, EditorContext.DEFAULT_CONTEXT);
    }

    /** A new editor for the class and context; falls back to the class's default context, then its superclasses. */
    public static synchronized CellEditor getEditor(Class type, EditorContext context) {
        for (Class c = type; c != null; c = c.getSuperclass()) {
            Map<EditorContext, CellEditorFactory> m = factories.get(c);
            if (m == null) continue;
            CellEditorFactory f = context == null ? null : m.get(context);
            if (f == null) f = m.get(EditorContext.DEFAULT_CONTEXT);
            if (f != null) return f.create();
        }
        return null;
    }

    /** Registers the editors of the common value types under the default context. */
    public static void initDefaultEditor() {
        registerEditor(String.class, () -> new FormattedTextFieldCellEditor(String.class));
        registerEditor(Boolean.class, BooleanCheckBoxCellEditor::new);
        registerEditor(Boolean.class, BooleanCheckBoxCellEditor::new, BooleanCheckBoxCellEditor.CONTEXT);
        registerEditor(Integer.class, IntegerCellEditor::new);
        registerEditor(Long.class, LongCellEditor::new);
        registerEditor(Short.class, ShortCellEditor::new);
        registerEditor(Float.class, FloatCellEditor::new);
        registerEditor(Double.class, DoubleCellEditor::new);
        registerEditor(Color.class, ColorCellEditor::new);
        registerEditor(Font.class, FontCellEditor::new);
        registerEditor(char[].class, PasswordCellEditor::new, PasswordCellEditor.CONTEXT);
        registerEditor(String.class, PasswordCellEditor::new, PasswordCellEditor.CONTEXT);
    }
}
