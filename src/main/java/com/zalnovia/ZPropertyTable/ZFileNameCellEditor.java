/*
 * Cell editor for a file or directory path that opens a ZFileChooser inside a JIDE popup panel.
 * The two-argument constructor sets up file selection with a suffix filter and a preview panel;
 * the no-argument constructor sets up directory selection. These fields are read only when the
 * popup builds its chooser, so each opening uses their current values.
 */
package com.zalnovia.ZPropertyTable;

import com.jidesoft.combobox.FileChooserPanel;
import com.jidesoft.combobox.FileNameChooserComboBox;
import com.jidesoft.combobox.PopupPanel;
import com.jidesoft.grid.EditorContext;
import com.jidesoft.grid.FileNameCellEditor;

import java.io.File;

import javax.swing.JFileChooser;

/**
 * 文件名编辑器(Filename选择)<br>
 * 如：使用： p.addProperty("文件名", "这里选择", new ZFileNameCellEditor("*.sport|*.motor|*.mesh", null), new FileNameCellRenderer());<br>
 */
public class ZFileNameCellEditor extends FileNameCellEditor {

	/**
	 * default serial version id.
	 */
	private static final long serialVersionUID = 1L;

	String m_filter = "";
	ZFileChooserPreviewer m_previewPanel = null;
	/**
	 * Stays false unless the no-argument constructor ran, and in that mode m_filter stays empty
	 * and m_previewPanel stays null.
	 */
	boolean isDirectory =  false;
	
	/**
	 * 构造函数
	 * @param strFilter : 缺省过滤器，如:"*.sport|*.motor|*.mesh"
	 * @param previewPanel :  如果为空，则加入一个图片预览面板
	 */
    public ZFileNameCellEditor(String strFilter, final ZFileChooserPreviewer previewPanel) {
    	m_filter = strFilter;
    	this.m_previewPanel = previewPanel;
    }
	
    /**
     * 构造函数(目录选择)
     */
    public ZFileNameCellEditor() {  
    	this.isDirectory = true;
    }

    @Override
    protected FileNameChooserComboBox createFileNameChooserComboBox() {
        return new FileNameChooserComboBox() {
            @Override
            public PopupPanel createPopupComponent() {
                FileChooserPanel panel = new FileChooserPanel() {                                                              
                    @Override
                    protected JFileChooser createFileChooser() {
                        ZFileChooser chooser = null;
                        // Directory mode starts in the GS_HOME directory with no preview and lists
                        // only directories. In file mode a null or empty filter installs no suffix
                        // filter, and a null preview panel makes ZFileChooser add its default
                        // image preview.
                        if(isDirectory) {
                        	chooser = new ZFileChooser();
                        	chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);                        	
                        }
                        else 
                        	chooser = new ZFileChooser(m_filter, m_previewPanel);
                        // If the combo box's current text is non-empty, it becomes the chooser's
                        // preselected file, so reopening starts at the previous choice.
                        String selectedFileName = (String) getSelectedItem();
                        if (selectedFileName != null && selectedFileName.length() > 0) {
                        	File f = new File(selectedFileName);
                            chooser.setSelectedFile(f);
                        }
                        return chooser;
                    }
                };
                if(isDirectory) panel.setTitle(ZGlobal.isChinese()?"请选择一个目录:":"Select a directory:");
                else panel.setTitle(ZGlobal.isChinese()?"请选择一个文件:":"Select a file:");
                return panel;
            }
        };
    }
    
    /**
     * An EditorContext is the key JIDE uses to register and look up editors; this one is named
     * "DirName".
     */
    public static EditorContext CONTEXT = new EditorContext("DirName");
}
