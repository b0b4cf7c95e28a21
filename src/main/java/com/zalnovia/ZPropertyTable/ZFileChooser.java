package com.zalnovia.ZPropertyTable;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.StringTokenizer;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileSystemView;

/**
 * 文件选择器<br>
 * 可设置文件后缀过滤器及预览面板，初始目录为环境变量GS_HOME所指目录
 */
public class ZFileChooser extends JFileChooser {
	ZFileChooserPreviewer m_previewPanel = null;
	String m_filter = "";
	/**
	 * 构造函数
	 */
	public ZFileChooser() {
		super();
		// If GS_HOME is unset, getenv returns null and the path becomes the literal "null/".
		String path = System.getenv("GS_HOME") + "/";
		File f = new File(path);
		this.setCurrentDirectory(f);
		// Passing null clears any accessory and adds no listener.
		setPreviewPanel((ZFileChooserPreviewer)null);		
	}
	
	/*
	 * 设置过滤器
	 */
	public void	setFilter(String filter) {
		m_filter = filter;
		// The filter string is stored even when it is null or empty, but the installed file filter
		// is then left unchanged.
		if(m_filter == null || m_filter.length() == 0) return;
		// The filter reads m_filter on every call, so a later setFilter call changes what an
		// already installed filter accepts.
		setFileFilter(new FileFilter() {
			@Override
			public boolean accept(File f) {
				// Directories always pass so the user can still navigate. Each '|'-separated token,
				// less a leading '*', is matched as a case-sensitive suffix of the file name.
				if(f.isDirectory()) return true;
				StringTokenizer st = new StringTokenizer(m_filter,"|");
				
				while(st.hasMoreTokens()) {
					String key = st.nextToken();
					if(key.startsWith("*")) key = key.substring(1);
					if(f.getName().endsWith(key)) return true;
				}
				return false;
			}		
			@Override
			public String getDescription() {
				// For example, "*.a|*.b" is described as "*.a,*.b文件".
				return m_filter.replace('|', ',') + "文件";
			}});
	
	}
	
	 /**
	  * Every call adds another listener. All listeners read m_previewPanel, so earlier ones
	  * forward to the newest panel, and a null panel makes them return early.
	  */
	 public void setPreviewPanel(final ZFileChooserPreviewer previewPanel) {
    	m_previewPanel = previewPanel;
    	
    	setAccessory(m_previewPanel);
    	
    	if(previewPanel == null) return;
    	
    	addPropertyChangeListener(new PropertyChangeListener() {
		    public void propertyChange(PropertyChangeEvent e) {
		    	if(m_previewPanel == null) return ;
		        if(e.getPropertyName().equals(
		        		JFileChooser.SELECTED_FILE_CHANGED_PROPERTY)) {
		            // configure therefore has to accept a null file.
		            File f = (File)e.getNewValue(); // this is null only when deselect action happens
		            m_previewPanel.configure(f);
		        }
		    }
		
		});
    }
    
     /*
      *  默认的预览面板
      */
    public void setPreviewPanel() {
    	// Unlike setPreviewPanel(null), this always installs a panel and a listener.
    	m_previewPanel = new ImagePreviewPanel();
    	
    	setAccessory(m_previewPanel);
    	addPropertyChangeListener(new PropertyChangeListener() {
		    public void propertyChange(PropertyChangeEvent e) {
		    	if(m_previewPanel == null) return ;
		        if(e.getPropertyName().equals(
		        		JFileChooser.SELECTED_FILE_CHANGED_PROPERTY)) {
		            File f = (File)e.getNewValue(); // this is null only when deselect action happens
		            m_previewPanel.configure(f);
		        }
		    }
		
		});
    }
    
    /**
     * 构筑函数
     * @param filter: 过滤器，例如"*.sport|*.motor|*.mesh"
     * @param previewPanel: 预览面板，如果为NULL，则加入一个默认预览面板
     */
    public ZFileChooser(String filter, final ZFileChooserPreviewer previewPanel) {
    	super();
    	String path = System.getenv("GS_HOME") + "/";
		File f = new File(path);
		
		this.setCurrentDirectory(f);
		
		setFilter(filter);
		// A null panel gets the default image preview instead of none.
		if(previewPanel == null) setPreviewPanel();
		else 	setPreviewPanel(previewPanel);

    }

    /**
     * Constructs a <code>ZFileChooser</code> using the given path.
     *
     * @param currentDirectoryPath  a <code>String</code> giving the path
     *                           to a file or directory
     */
    public ZFileChooser(String currentDirectoryPath) {
        // This and the following constructors skip the GS_HOME start directory, the filter and the
        // preview setup.
        super(currentDirectoryPath);
    }

    /**
     * Creates a <code>ZFileChooser</code> using the given
     * <code>File</code> as the path. Just like the other
     * constructors, this constructor uses the default file
     * system view.
     *
     * @param currentDirectory a <code>File</code> object specifying
     *                         the path to a file or directory
     */
    public ZFileChooser(File currentDirectory) {
        super(currentDirectory);
    }

    /**
     * Constructs a <code>ZFileChooser</code> using the given <code>FileSystemView</code>.
     *
     * @param fsv a <code>FileSystemView</code>
     */
    public ZFileChooser(FileSystemView fsv) {
        super(fsv);
    }

    /**
     * Constructs a <code>ZFileChooser</code> using the given
     * current directory and <code>FileSystemView</code>.
     *
     * @param currentDirectory a <code>File</code> object specifying
     *                         the path to a file or directory
     * @param fsv  a <code>FileSystemView</code>
     */
    public ZFileChooser(File currentDirectory, FileSystemView fsv) {
        super(currentDirectory, fsv);
    }

    /**
     * Constructs a <code>ZFileChooser</code> using the given
     * current directory path and <code>FileSystemView</code>.
     *
     * @param currentDirectoryPath a <code>String</code> specifying
     *                           the path to a file or directory
     * @param fsv a <code>FileSystemView</code>
     */
    public ZFileChooser(String currentDirectoryPath, FileSystemView fsv) {
        super(currentDirectoryPath, fsv);
    }    
}
