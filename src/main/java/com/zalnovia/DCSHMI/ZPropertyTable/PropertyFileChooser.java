package com.zalnovia.DCSHMI.ZPropertyTable;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.JFileChooser;

/**
 * File chooser of the file-name property editor; with a preview panel, the selected file is
 * loaded into it as the selection changes.
 */
public class PropertyFileChooser extends JFileChooser {

	public PropertyFileChooser() {
		super();
	}

	public PropertyFileChooser(String initialPath, final PreviewPanel preview) {
		super(initialPath);
		if (preview != null) {
			setAccessory(preview);
			// Every change of selection shows the preview and passes the new file to loadFile,
			// including a null value when the selection is cleared.
			addPropertyChangeListener(JFileChooser.SELECTED_FILE_CHANGED_PROPERTY, new PropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent e) {
					preview.setVisible(true);
					preview.loadFile((File) e.getNewValue());
				}
			});
		}
	}
}
