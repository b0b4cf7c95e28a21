// Stand-in for the commercial JIDE grid GroupTable: a TreeTable for a DefaultGroupTableModel (or a
// filter over one); a group row shows, across the row, its text from the object converter
// registered for DefaultGroupRow.
package com.jidesoft.grid;

import com.jidesoft.converter.ObjectConverter;
import com.jidesoft.converter.ObjectConverterManager;
import java.awt.Component;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class GroupTable extends TreeTable {
    private final DefaultTableCellRenderer groupRenderer = new DefaultTableCellRenderer() {
        public Component getTableCellRendererComponent(JTable t, Object value, boolean sel, boolean focus, int row, int col) {
            String text = "";
            if (value instanceof DefaultGroupRow) {
                ObjectConverter c = ObjectConverterManager.getConverter(DefaultGroupRow.class);
                String s = c != null && c.supportToString(value, null) ? c.toString(value, null) : null;
                text = s != null ? s : value.toString();
            }
            return super.getTableCellRendererComponent(t, text, sel, focus, row, col);
        }
    };

    public GroupTable() {
        super();
    }

    public void setOptimized(boolean b) {
        // the stand-in has nothing to tune
    }

    @Override
    public TableCellRenderer getCellRenderer(int row, int column) {
        int[] r = new int[1];
        TreeTableModel m = modelAt(TreeTableModel.class, row, r);
        if (m != null && m.getRowAt(r[0]) instanceof DefaultGroupRow) return groupRenderer;
        return super.getCellRenderer(row, column);
    }
}
