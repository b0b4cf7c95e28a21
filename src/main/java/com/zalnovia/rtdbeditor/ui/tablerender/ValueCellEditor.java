package com.zalnovia.rtdbeditor.ui.tablerender;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * IP address cell editor. Mode 0 edits an int cell (the address packed as RadixCellRenderer(32)
 * shows it); mode 1 edits a String cell that holds the dotted address.
 */
@SuppressWarnings("serial")
public class ValueCellEditor extends AbstractCellEditor implements TableCellEditor, ActionListener {

    /**
     * One field serves every cell; each edit start overwrites what it held.
     */
    private IpAddressField editor = new IpAddressField();

    private int mode;

    public ValueCellEditor(int mode) {
        this.mode = mode;
        editor.addActionListener(this);
    }

    /**
     * The loaded form follows the value's type, not mode: an Integer loads as a packed address,
     * anything else as its text, and null as empty.
     */
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        if (value instanceof Integer)
            editor.setIpValue(((Integer) value).intValue());
        else
            editor.setIpAddress(value == null ? "" : value.toString());
        return editor;
    }

    /**
     * mode sets the type written back, so it must match the column's class: mode 0 gives an
     * Integer, any other mode the dotted String.
     */
    public Object getCellEditorValue() {
        if (mode == 0)
            return Integer.valueOf(editor.getIpValue());
        return editor.getIpAddress();
    }

    /**
     * An action from the field commits the edit.
     */
    public void actionPerformed(ActionEvent e) {
        stopCellEditing();
    }

    /**
     * Mouse edits start only on a double click; keyboard and programmatic starts always edit.
     */
    public boolean isCellEditable(EventObject event) {
        if (event instanceof MouseEvent)
            return ((MouseEvent) event).getClickCount() >= 2;
        return true;
    }

}
