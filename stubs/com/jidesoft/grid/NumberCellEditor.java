// Stand-in for the commercial JIDE grid NumberCellEditor: edits a number of a given class as text.
package com.jidesoft.grid;

import java.math.BigDecimal;

public class NumberCellEditor extends FormattedTextFieldCellEditor {
    public NumberCellEditor() {
        this(Double.class);
    }

    public NumberCellEditor(Class type) {
        super(type);
    }

    @Override
    protected String toText(Object value) {
        return value == null ? "" : value.toString();
    }

    @Override
    public boolean stopCellEditing() {
        if (getCellEditorValue() == null && _textField.getText().trim().length() > 0) return false;
        return super.stopCellEditing();
    }

    /** The typed number in the editor's class, or null when the text is not a number. */
    public Object getCellEditorValue() {
        String s = _textField.getText().trim();
        if (s.isEmpty()) return null;
        try {
            BigDecimal d = new BigDecimal(s);
            Class t = getType();
            if (t == Integer.class) return d.intValueExact();
            if (t == Long.class) return d.longValueExact();
            if (t == Short.class) return d.shortValueExact();
            if (t == Float.class) return d.floatValue();
            return d.doubleValue();
        } catch (ArithmeticException | NumberFormatException e) {
            return null;
        }
    }
}
