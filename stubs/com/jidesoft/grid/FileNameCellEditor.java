// Stand-in for the commercial JIDE grid FileNameCellEditor: edits a file name with a
// FileNameChooserComboBox (typed, or picked in its file chooser popup).
package com.jidesoft.grid;

import com.jidesoft.combobox.AbstractComboBox;
import com.jidesoft.combobox.FileNameChooserComboBox;

public class FileNameCellEditor extends ComboBoxCellEditorBase {
    private FileNameChooserComboBox comboBox;

    protected FileNameChooserComboBox createFileNameChooserComboBox() {
        return new FileNameChooserComboBox();
    }

    protected AbstractComboBox combo() {
        if (comboBox == null) {
            comboBox = createFileNameChooserComboBox();
            listenTo(comboBox);
        }
        return comboBox;
    }
}
