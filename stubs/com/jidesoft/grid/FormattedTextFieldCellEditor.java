// Stand-in for the commercial JIDE grid FormattedTextFieldCellEditor: edits a value of a given class
// as text in a text field, converting with the jide-oss converters.
package com.jidesoft.grid;

import java.awt.Component;
import javax.swing.BorderFactory;
import javax.swing.JFormattedTextField;
import javax.swing.JTable;

public class FormattedTextFieldCellEditor extends ContextSensitiveCellEditor {
    protected JFormattedTextField _textField = new JFormattedTextField();

    public FormattedTextFieldCellEditor(Class type) {
        setType(type);
        _textField.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));
        _textField.addActionListener(e -> stopCellEditing());
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        if (table != null) _textField.setFont(table.getFont());
        _textField.setText(toText(value));
        return _textField;
    }

    public Object getCellEditorValue() {
        return fromText(_textField.getText());
    }
}
