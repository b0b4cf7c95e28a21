// Stand-in for the commercial JIDE grid ListComboBoxCellEditor: edits a value by picking one of
// the given items in a ListComboBox.
package com.jidesoft.grid;

import com.jidesoft.combobox.AbstractComboBox;
import com.jidesoft.combobox.ListComboBox;

public class ListComboBoxCellEditor extends ComboBoxCellEditorBase {
    protected ListComboBox _comboBox;

    public ListComboBoxCellEditor(Object[] items) {
        _comboBox = new ListComboBox(items);
        listenTo(_comboBox);
    }

    protected AbstractComboBox combo() {
        return _comboBox;
    }
}
