/*
 * A JIDE file-name cell editor whose drop-down popup hosts ZIconFileChooser instead of the default
 * chooser. The popup title follows the global language flag.
 */
package com.zalnovia.ZPropertyTable;

import com.jidesoft.combobox.FileChooserPanel;
import com.jidesoft.combobox.FileNameChooserComboBox;
import com.jidesoft.combobox.PopupPanel;
import com.jidesoft.grid.EditorContext;
import com.jidesoft.grid.FileNameCellEditor;

import java.io.File;

import javax.swing.JFileChooser;

public class ZIconFileNameCellEditor extends FileNameCellEditor {
    private static final long serialVersionUID = 1L;

    @Override
    protected FileNameChooserComboBox createFileNameChooserComboBox() {
        return new FileNameChooserComboBox() {
            @Override
            public PopupPanel createPopupComponent() {
                // Captured so the anonymous panel can read the combo's current selection when its
                // chooser is created.
                final FileNameChooserComboBox comboBox = this;
                FileChooserPanel panel = new FileChooserPanel() {
                        @Override
                        protected JFileChooser createFileChooser() {
                        	JFileChooser chooser = null;
                        	chooser = new ZIconFileChooser();
                        	// Preselects the file named by the combo's current text when that text
                        	// is non-empty, so the chooser reopens on the file already in the
                        	// cell. The selected item is cast to String.
                        	if(comboBox.getSelectedItem() != null && ((String)comboBox.getSelectedItem()).length() > 0){
    	                        File f = new File((String)comboBox.getSelectedItem());
    	                        chooser.setSelectedFile(f);
                        	}
                        	
                            return chooser;
                        }
                    };
                panel.setTitle(ZGlobal.isChinese()?"请选择一个文件:":"Select a file:");
                return panel;
            }
        };
    }

    /**
     * Shared editor context named "IconFileName" for this editor kind.
     */
    public static EditorContext CONTEXT = new EditorContext("IconFileName");

    public ZIconFileNameCellEditor() {
    }
}
