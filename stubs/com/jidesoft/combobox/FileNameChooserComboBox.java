// Stand-in for the commercial JIDE combobox FileNameChooserComboBox: an editable file name field
// whose popup is a FileChooserPanel.
package com.jidesoft.combobox;

public class FileNameChooserComboBox extends AbstractComboBox {
    public FileNameChooserComboBox() {
        initComponent();
    }

    public PopupPanel createPopupComponent() {
        return new FileChooserPanel();
    }
}
