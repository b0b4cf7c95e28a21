// Stand-in for the commercial JIDE grid FontCellEditor: edits a Font with a FontComboBox.
package com.jidesoft.grid;

import com.jidesoft.combobox.AbstractComboBox;
import com.jidesoft.combobox.FontComboBox;

public class FontCellEditor extends ComboBoxCellEditorBase {
    private FontComboBox comboBox;

    protected AbstractComboBox combo() {
        if (comboBox == null) {
            comboBox = new FontComboBox();
            listenTo(comboBox);
        }
        return comboBox;
    }
}
