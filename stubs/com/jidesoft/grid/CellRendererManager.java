// Stand-in for the commercial JIDE grid CellRendererManager: a global registry of cell renderers by
// value class and EditorContext; tables ask it for the renderer of a cell.
package com.jidesoft.grid;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;
import javax.swing.table.TableCellRenderer;

public class CellRendererManager {
    private static final Map<Class, Map<EditorContext, TableCellRenderer>> renderers = new HashMap<>();

    public static synchronized void registerRenderer(Class type, TableCellRenderer renderer, EditorContext context) {
        renderers.computeIfAbsent(type, k -> new HashMap<>()).put(context == null ? EditorContext.DEFAULT_CONTEXT : context, renderer);
    }

    public static void registerRenderer(Class type, TableCellRenderer renderer) {
        registerRenderer(type, renderer, EditorContext.DEFAULT_CONTEXT);
    }

    public static synchronized TableCellRenderer getRenderer(Class type, EditorContext context) {
        for (Class c = type; c != null; c = c.getSuperclass()) {
            Map<EditorContext, TableCellRenderer> m = renderers.get(c);
            if (m == null) continue;
            TableCellRenderer r = context == null ? null : m.get(context);
            if (r == null) r = m.get(EditorContext.DEFAULT_CONTEXT);
            if (r != null) return r;
        }
        return null;
    }

    /** Registers the renderers of the common value types under the default context. */
    public static void initDefaultRenderer() {
        registerRenderer(Boolean.class, new BooleanCheckBoxCellRenderer());
        registerRenderer(Boolean.class, new BooleanCheckBoxCellRenderer(), BooleanCheckBoxCellEditor.CONTEXT);
        registerRenderer(Color.class, new ColorCellRenderer());
    }
}
