// Stand-in for the commercial JIDE grid QuickTableFilterField: a text field that filters the rows of
// a table model; getDisplayTableModel() is the filtered model to show (rows whose text contains the
// typed text, group rows always).
package com.jidesoft.grid;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class QuickTableFilterField extends javax.swing.JPanel {
    private final JTextField field = new JTextField(12);
    private final FilterModel display;

    private static class FilterModel extends AbstractTableModel implements TableModelWrapper, TableModelListener {
        final TableModel model;
        String text = "";
        int[] index = new int[0];

        FilterModel(TableModel model) {
            this.model = model;
            model.addTableModelListener(this);
            filter();
        }

        void filter() {
            List<Integer> rows = new ArrayList<>();
            String t = text.toLowerCase();
            for (int i = 0; i < model.getRowCount(); i++) {
                boolean keep = t.isEmpty();
                if (!keep && model instanceof TreeTableModel && !(((TreeTableModel) model).getRowAt(i) instanceof DefaultGroupTableModel.DataRow)
                        && model instanceof DefaultGroupTableModel) keep = true;
                for (int c = 0; !keep && c < model.getColumnCount(); c++) {
                    Object v = model.getValueAt(i, c);
                    keep = v != null && v.toString().toLowerCase().contains(t);
                }
                if (keep) rows.add(i);
            }
            index = rows.stream().mapToInt(Integer::intValue).toArray();
        }

        public TableModel getActualModel() { return model; }

        public int getActualRowAt(int row) { return row >= 0 && row < index.length ? index[row] : -1; }

        public void tableChanged(TableModelEvent e) {
            filter();
            if (e.getFirstRow() == TableModelEvent.HEADER_ROW) fireTableStructureChanged();
            else fireTableDataChanged();
        }

        public int getRowCount() { return index.length; }

        public int getColumnCount() { return model.getColumnCount(); }

        public String getColumnName(int c) { return model.getColumnName(c); }

        public Class<?> getColumnClass(int c) { return model.getColumnClass(c); }

        public Object getValueAt(int r, int c) { int a = getActualRowAt(r); return a < 0 ? null : model.getValueAt(a, c); }

        public boolean isCellEditable(int r, int c) { int a = getActualRowAt(r); return a >= 0 && model.isCellEditable(a, c); }

        public void setValueAt(Object v, int r, int c) { int a = getActualRowAt(r); if (a >= 0) model.setValueAt(v, a, c); }
    }

    public QuickTableFilterField(TableModel model) {
        super(new BorderLayout());
        display = new FilterModel(model);
        add(field, BorderLayout.CENTER);
        field.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) { apply(); }

            public void removeUpdate(DocumentEvent e) { apply(); }

            public void changedUpdate(DocumentEvent e) { apply(); }
        });
    }

    private void apply() {
        display.text = field.getText();
        display.filter();
        display.fireTableDataChanged();
    }

    public TableModel getDisplayTableModel() {
        return display;
    }
}
