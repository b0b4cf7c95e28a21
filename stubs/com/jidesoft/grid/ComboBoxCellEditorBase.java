// Part of the stand-in for the commercial JIDE grid: the shared work of the combo-box cell editors
// (colour, font, file name, list): the combo edits the value and a pick from its popup commits it.
package com.jidesoft.grid;

import com.jidesoft.combobox.AbstractComboBox;
import java.awt.Component;
import javax.swing.JTable;

abstract class ComboBoxCellEditorBase extends ContextSensitiveCellEditor {
    private boolean settingValue;

    /** Commits when the user picks from the combo's popup. */
    protected void listenTo(AbstractComboBox combo) {
        combo.addActionListener(e -> {
            if (!settingValue && combo.isShowing()) stopCellEditing();
        });
    }

    protected abstract AbstractComboBox combo();

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        settingValue = true;
        try {
            combo().setSelectedItem(value);
        } finally {
            settingValue = false;
        }
        if (table != null) combo().setFont(table.getFont());
        return combo();
    }

    public Object getCellEditorValue() {
        return combo().getSelectedItem();
    }
}
