/*
 * Opens a named document view, or brings it to the front if it is already open. The action's name
 * is the document key. A panel is built through the supplied PanelFactory only when no document of
 * that name is open, and the action's small icon is passed along with it.
 */
package com.zalnovia.DCSHMI.Editor.actions;

import com.zalnovia.DCSHMI.Editor.EditorApp;
import com.zalnovia.DCSHMI.Editor.IconLoader;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * 文档打开
 * 
 */
public final class DocumentOpenAction extends EditorAction {
    /**
	 * 构造函数
	 * @param name
	 * @param iconSrc
	 * @param accelerator
	 */
    public DocumentOpenAction(String name,String iconSrc, KeyStroke accelerator,PanelFactory panelFactory) {
        super(name,IconLoader.loadIcon(iconSrc),accelerator);
        this.panelFactory = panelFactory; 
    }

    /**
	 * 构造函数
	 * @param name
	 * @param iconSrc
	 */
    public DocumentOpenAction(String name,String iconSrc,PanelFactory panelFactory) {
        super(name,IconLoader.loadIcon(iconSrc),null);
	    this.panelFactory = panelFactory; 
    }
    
    /**
     * Asked for a panel only when the document is not yet open; activating an open document never
     * calls it.
     */
    PanelFactory panelFactory;
    
    /**
     * 窗口打开
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
        String docName = (String)getValue(Action.NAME);
        // The icon set through the constructor is read back as SMALL_ICON and cast, so it must be
        // an ImageIcon or null.
        ImageIcon icon = (ImageIcon) getValue(Action.SMALL_ICON);
        
        if (EditorApp.getInstance().docViewManager.isDocOpened(docName)) {
            EditorApp.getInstance().docViewManager.activeDoc(docName);
        } else {           
        	// 创建实例显示
        	EditorApp.getInstance().docViewManager.createDoc(docName,panelFactory.createPanel(),icon);			            
       	}
    }

    /**
     * 文档面板工厂
     */
    public interface PanelFactory {
        /** 
         * 
         * @return
         */
        public JPanel createPanel();
    }
    
}
