// Stand-in for the commercial JIDE grid PasswordCellEditor: edits a password (char[]) in a
// password field.
package com.jidesoft.grid;

import java.awt.Component;
import javax.swing.JPasswordField;
import javax.swing.JTable;

public class PasswordCellEditor extends ContextSensitiveCellEditor {
    public static final EditorContext CONTEXT = new EditorContext("Password");

    private final JPasswordField field = new JPasswordField();

    public PasswordCellEditor() {
        field.addActionListener(e -> stopCellEditing());
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        field.setText(value instanceof char[] ? new String((char[]) value) : value == null ? "" : value.toString());
        return field;
    }

    public Object getCellEditorValue() {
        return getType() == String.class ? new String(field.getPassword()) : field.getPassword();
    }
}
