/*
 * A file chooser that opens in the directory named by the GS_HOME environment variable, shows a
 * thumbnail file view and attaches a preview accessory. A property listener forwards each newly
 * selected file to the preview panel's configure method.
 */
package com.zalnovia.ZPropertyTable;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.JFileChooser;

public class ZIconFileChooser extends JFileChooser {
	ZFileChooserPreviewer m_previewPanel = null;

	public ZIconFileChooser(){
		super();

		setPreviewPanel();
		String path = System.getenv("GS_HOME") + "/";
		File f = new File(path);
		this.setCurrentDirectory(f);
		
		setFileView(new ThumbNailFileView(this));
	}
	public void setPreviewPanel()
	  {		
		//加入预览
		m_previewPanel =  new ImagePreviewPanel();
	    setAccessory( m_previewPanel);
	    addPropertyChangeListener(
	      new PropertyChangeListener() {
	    	public void propertyChange(PropertyChangeEvent e) {	
	    		if(m_previewPanel == null)
	    			return;
	       		if( e.getPropertyName().equals(JFileChooser.SELECTED_FILE_CHANGED_PROPERTY )) {
	    	        File f = (File)e.getNewValue();
	    	        	    	   
	    	       // The new value can be null when the selection is cleared, and it is passed on
	    	       // as it is.
	    	       m_previewPanel.configure(f);
			       }
	         } 
	       });  
	  }
	
}
