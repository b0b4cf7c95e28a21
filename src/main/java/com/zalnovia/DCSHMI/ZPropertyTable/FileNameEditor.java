/*
 * A property-table cell editor whose combo box pops up a file chooser panel. The no-argument
 * constructor switches to directory mode with a plain PropertyFileChooser limited to directories;
 * the other constructor passes an initial path and a preview panel to the chooser and selects
 * files. The chooser is created only when the popup opens and starts on whatever path the combo
 * currently shows.
 */
package com.zalnovia.DCSHMI.ZPropertyTable;

import com.jidesoft.combobox.FileChooserPanel;
import com.jidesoft.combobox.FileNameChooserComboBox;
import com.jidesoft.combobox.PopupPanel;
import com.jidesoft.grid.EditorContext;
import com.jidesoft.grid.FileNameCellEditor;
import com.zalnovia.toolkits.utils.RM;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;

import javax.swing.JFileChooser;

public class FileNameEditor extends FileNameCellEditor
        implements KeyListener {
    private static final long serialVersionUID = 1L;
    String initialPath = "";
    PreviewPanel context = null;
    /**
     * Set only by the no-argument constructor; it picks the chooser kind and the popup title.
     */
    boolean dirMode = false;

    public static EditorContext CONTEXT = new EditorContext("DirName");

    public FileNameEditor(String initialPath, PreviewPanel context) {
        this.initialPath = initialPath;
        this.context = context;
    }

    public FileNameEditor() {
        dirMode = true;
    }

    protected FileNameChooserComboBox createFileNameChooserComboBox() {
        FileNameChooserComboBox comboBox = new FileNameChooserComboBox() {
            public PopupPanel createPopupComponent() {
                // Keeps the outer combo box so the chooser created inside the panel can read its
                // current item.
                final FileNameChooserComboBox comboBox = this;
                FileChooserPanel fileChooserPanel = new FileChooserPanel() {
                    protected JFileChooser createFileChooser() {
                        PropertyFileChooser fileChooser = null;
                        if (dirMode) {
                            fileChooser = new PropertyFileChooser();
                            fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                        }
                        else {
                            fileChooser = new PropertyFileChooser(initialPath,
                                    context);
                        }

                        // set currently selected file
                        if ((String) comboBox.getSelectedItem() != null) {
                            if (((String) comboBox.getSelectedItem()).length() > 0) {
                                fileChooser.setSelectedFile(new File((String) comboBox.
                                        getSelectedItem()));
                            }
                        }

                        return fileChooser;
                    }
                };

                if (dirMode) {
                    fileChooserPanel.setTitle(RM.gs("请选择一个目录:"));
                }
                else {
                    fileChooserPanel.setTitle(RM.gs("请选择一个文件:"));
                }

                return fileChooserPanel;
            }
        };

        return comboBox;
    }

    public void keyTyped(KeyEvent e) {
    }

    public void keyPressed(KeyEvent e) {
    }

    public void keyReleased(KeyEvent e) {
    }
}
