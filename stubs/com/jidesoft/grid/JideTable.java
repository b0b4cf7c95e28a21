// Stand-in for the commercial JIDE grid JideTable: a JTable that applies the cell styles of a
// StyleModel, and picks editors/renderers of a ContextSensitiveTableModel from CellEditorManager and
// CellRendererManager (found through any sorting/grouping/filtering models in between).
package com.jidesoft.grid;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.ObjectConverterManager;
import java.awt.Component;
import javax.swing.CellEditor;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class JideTable extends JTable {
    /** Shows a value as text through the jide-oss object converters. */
    private static class ConverterRenderer extends DefaultTableCellRenderer {
        Class type;
        ConverterContext context;

        @Override
        protected void setValue(Object value) {
            String s = null;
            if (value != null) s = ObjectConverterManager.toString(value, type != null ? type : value.getClass(), context);
            setText(s != null ? s : value == null ? "" : value.toString());
        }
    }

    private final ConverterRenderer converterRenderer = new ConverterRenderer();

    public JideTable() {
        super();
    }

    public JideTable(TableModel model) {
        super(model);
    }

    /** The model whose cell styles are used; the table's model by default. */
    public TableModel getStyleModel() {
        return getModel();
    }

    /** Column widths follow the usual JTable resizing in the stand-in. */
    public void setColumnAutoResizable(boolean b) {
    }

    public void scrollRowToVisible(int row) {
        if (row >= 0 && row < getRowCount()) scrollRectToVisible(getCellRect(row, 0, true));
    }

    /** Finds the first model of a class in the wrapper chain, with the row there (or null). */
    <T> T modelAt(Class<T> cls, int viewRow, int[] rowOut) {
        TableModel m = getModel();
        T found = TableModelWrapperUtils.find(m, cls);
        if (found == null) return null;
        rowOut[0] = TableModelWrapperUtils.getRowAt(m, convertRowIndexToModel(viewRow), (TableModel) found);
        return rowOut[0] < 0 ? null : found;
    }

    @Override
    public TableCellRenderer getCellRenderer(int row, int column) {
        TableColumn tc = getColumnModel().getColumn(column);
        if (tc.getCellRenderer() == null) {
            int[] r = new int[1];
            ContextSensitiveTableModel m = modelAt(ContextSensitiveTableModel.class, row, r);
            if (m != null) {
                int c = convertColumnIndexToModel(column);
                Class type = m.getCellClassAt(r[0], c);
                TableCellRenderer found = CellRendererManager.getRenderer(type, m.getEditorContextAt(r[0], c));
                if (found != null) return found;
                if (type == Boolean.class) return getDefaultRenderer(Boolean.class);
                converterRenderer.type = type;
                converterRenderer.context = m.getConverterContextAt(r[0], c);
                return converterRenderer;
            }
        }
        return super.getCellRenderer(row, column);
    }

    @Override
    public TableCellEditor getCellEditor(int row, int column) {
        TableColumn tc = getColumnModel().getColumn(column);
        if (tc.getCellEditor() == null) {
            int[] r = new int[1];
            ContextSensitiveTableModel m = modelAt(ContextSensitiveTableModel.class, row, r);
            if (m != null) {
                int c = convertColumnIndexToModel(column);
                Class type = m.getCellClassAt(r[0], c);
                CellEditor e = CellEditorManager.getEditor(type, m.getEditorContextAt(r[0], c));
                if (e instanceof ContextSensitiveCellEditor) {
                    ContextSensitiveCellEditor cs = (ContextSensitiveCellEditor) e;
                    if (cs.getType() == null) cs.setType(type);
                    cs.setConverterContext(m.getConverterContextAt(r[0], c));
                    cs.setEditorContext(m.getEditorContextAt(r[0], c));
                }
                if (e instanceof TableCellEditor) return (TableCellEditor) e;
                if (type != null && type != Object.class && type != String.class) {
                    FormattedTextFieldCellEditor text = new FormattedTextFieldCellEditor(type);
                    text.setConverterContext(m.getConverterContextAt(r[0], c));
                    return text;
                }
            }
        }
        return super.getCellEditor(row, column);
    }

    @Override
    public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
        Component c = super.prepareRenderer(renderer, row, column);
        TableModel sm = getStyleModel();
        if (sm == null) return c;
        int r;
        StyleModel style;
        if (sm == getModel() || !(sm instanceof StyleModel)) {
            int[] out = new int[1];
            style = modelAt(StyleModel.class, row, out);
            r = out[0];
        } else {
            style = (StyleModel) sm;
            r = convertRowIndexToModel(row);
        }
        if (style != null && style.isCellStyleOn()) {
            CellStyle cs = style.getCellStyleAt(r, convertColumnIndexToModel(column));
            if (cs != null) {
                boolean selected = isCellSelected(row, column);
                if (!selected && cs.getBackground() != null) c.setBackground(cs.getBackground());
                if (!selected && cs.getForeground() != null) c.setForeground(cs.getForeground());
                if (cs.getFontStyle() >= 0) c.setFont(c.getFont().deriveFont(cs.getFontStyle()));
                if (cs.getHorizontalAlignment() >= 0 && c instanceof JLabel) ((JLabel) c).setHorizontalAlignment(cs.getHorizontalAlignment());
            }
        }
        return c;
    }
}
