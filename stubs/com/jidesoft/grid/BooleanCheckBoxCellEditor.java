// Stand-in for the commercial JIDE grid BooleanCheckBoxCellEditor: edits a Boolean with a check box,
// committing on each click.
package com.jidesoft.grid;

import java.awt.Component;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;

public class BooleanCheckBoxCellEditor extends ContextSensitiveCellEditor {
    public static final EditorContext CONTEXT = new EditorContext("BooleanCheckBox");

    private final JCheckBox checkBox = new JCheckBox();

    public BooleanCheckBoxCellEditor() {
        checkBox.setHorizontalAlignment(SwingConstants.CENTER);
        checkBox.addActionListener(e -> stopCellEditing());
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        checkBox.setSelected(Boolean.TRUE.equals(value) || "true".equalsIgnoreCase(String.valueOf(value)));
        if (table != null) checkBox.setBackground(table.getSelectionBackground());
        return checkBox;
    }

    public Object getCellEditorValue() {
        return checkBox.isSelected();
    }
}
