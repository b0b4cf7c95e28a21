// Stand-in for the commercial JIDE grid ColorCellEditor: edits a Color with a ColorComboBox.
package com.jidesoft.grid;

import com.jidesoft.combobox.AbstractComboBox;
import com.jidesoft.combobox.ColorComboBox;

public class ColorCellEditor extends ComboBoxCellEditorBase {
    private ColorComboBox comboBox;

    protected ColorComboBox createColorComboBox() {
        return new ColorComboBox();
    }

    protected AbstractComboBox combo() {
        if (comboBox == null) {
            comboBox = createColorComboBox();
            listenTo(comboBox);
        }
        return comboBox;
    }
}
