/*
 * Supplies document-level commands (save, save all, close, print, print preview) as five action
 * objects created once with the registry. getAction maps a translated label to one of them, and
 * each works on DocumentManager's active document or on all open documents. Enabled states are
 * recomputed on refresh: a change of editor view refreshes all five, while a document state change
 * refreshes only the two save actions, whose enabling depends on the dirty flag.
 */
package com.zalnovia.DCSHMI.Editor.actions;

import RalraVio.i18n.MyResourceManager;

import com.zalnovia.DCSHMI.Editor.DocumentManager;
import com.zalnovia.DCSHMI.Editor.IconLoader;
import com.zalnovia.toolkits.utils.RM;
import com.x3.RalraVio.docview.DocViewListener;
import com.x3.RalraVio.docview.EditorPanel;
import com.x3.RalraVio.docview.ElementObserver;
import com.x3.RalraVio.docview.ManagedDocument;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

/**
 * 文档管理命令注册表
 * 
 */
public final class DocumentActionRegistry extends ActionProvider implements DocViewListener,ElementObserver {

	/**
	 * Created together with the registry, so getAction hands out the same instances on every call
	 * and every menu item or button bound to one label shares one enabled state.
	 */
	private SaveAllAction saveAllAction = new SaveAllAction();
	private CloseDocumentAction closeAction = new CloseDocumentAction();
	private SaveAction saveAction = new SaveAction();
	private PrintAction printAction = new PrintAction();
	private PrintPreviewAction printPreviewAction = new PrintPreviewAction();
  
    /** 
     * 状态改变通知
     */    
	public void onStateChanged(int state) {
		// Only the save actions depend on the dirty flag, so only they are refreshed when a
		// document's state changes.
		saveAllAction.refresh();
		saveAction.refresh();
	}
	
	/**
	 * Item notifications leave all five actions untouched; only state changes and view switches
	 * refresh them.
	 */
	public void onItemAdded(Object object) {
		//empty
	}
	
	public void onItemsAdded(Object[] objects) {
		//empty
	}
	
	public void onItemRemoved(Object object) {
		//empty
	}
	
	public void onItemsRemoved(Object[] objects) {
		//empty
	}	
	
    /**
     * 编辑器视图 改变
     * @see com.x3.RalraVio.docview.DocViewListener#onDocViewChanged(com.x3.RalraVio.docview.EditorPanel, com.x3.RalraVio.docview.EditorPanel)
     */
    public void onDocViewChanged(EditorPanel oldPanel, EditorPanel newPanel) {
        saveAction.refresh();
		closeAction.refresh();
		saveAllAction.refresh();
		printAction.refresh();
		printPreviewAction.refresh();
    }

    /** 
     * 
     * @see com.zalnovia.DCSHMI.Editor.actions.ActionProvider#refreshAll()
     */    
    @Override
    public void refreshAll() {
    	saveAllAction.refresh();
		saveAction.refresh();
		closeAction.refresh();
		saveAllAction.refresh();
		printAction.refresh();
		printPreviewAction.refresh();
  }

    /**
     * 
     * @see com.zalnovia.DCSHMI.Editor.actions.ActionProvider#getAction(java.lang.String)
     */
    @Override
    public EditorAction getAction(String key) {
    	// Labels are compared with equals, so a null key throws NullPointerException and an
    	// unknown label returns null; the translated label must match the one each action was
    	// built with.
    	if (key.equals(RM.gs("保存全部"))) {
    		return saveAllAction;
    	}
    	if (key.equals(MyResourceManager.Save)) {
    		return saveAction;
    	}
    	if (key.equals(MyResourceManager.Close)) {
    		return closeAction;
    	}
    	if (key.equals(RM.gs("打印"))) {
    		return printAction;
    	}
    	if (key.equals(RM.gs("打印预览"))) {
    		return printPreviewAction;
    	}
		return null;
	}	

    /**
     *  保存当前文件
     */
    private final class SaveAction extends EditorAction {

        public SaveAction() {
            // Bound to Ctrl+S and labelled with the shared Save resource string that getAction
            // matches on.
            super(MyResourceManager.Save , IconLoader.loadIcon("Image/gnome/document-save.png"),KeyStroke.getKeyStroke(KeyEvent.VK_S,InputEvent.CTRL_MASK));
        }

        /** 
         * 
         * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
         */
        public void actionPerformed(ActionEvent e) {
        	ManagedDocument doc = DocumentManager.getInstance().getActiveDocument();
        	// A clean document is skipped, so a second save with no edits in between writes
        	// nothing.
        	if (doc != null && doc.isDirty2()) {
                doc.doSave(false,false);           	    
        	}
        }

        /** 
         * 
         * @see com.zalnovia.DCSHMI.Editor.actions.EditorAction#refresh()
         */        
        @Override
        public void refresh() {
        	ManagedDocument doc = DocumentManager.getInstance().getActiveDocument();
			// Enabled only while an active document has unsaved changes.
			if (doc != null && doc.isDirty2()) {
				this.setEnabled(true);
			} else {
				this.setEnabled(false);
			}            
        }
    }

    /**
     *  关闭当前文件
     */
    private final class CloseDocumentAction extends EditorAction {

        public CloseDocumentAction() {
            super(MyResourceManager.Close,IconLoader.loadIcon("Image/gnome/document-close.png"),null);
        }
    
        /**
         * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
         */
        public void actionPerformed(ActionEvent e) {    
            ManagedDocument doc = DocumentManager.getInstance().getActiveDocument();
            
            if (doc == null) {
                return;
            }            
        	String docName = doc.getTitle();
        	// 已修改的文档标题带有 "*" 前缀
        	if (doc.isDirty2() && docName.startsWith("*")) {
        		// For a dirty document titled "*Main" this yields "Main", the name passed to
        		// closeDocument; a clean document's title is used as it is.
        		docName = docName.substring(1);
        	}    
        	DocumentManager.getInstance().closeDocument(docName);
        }
        
        
        /**
         * 
         * @see com.zalnovia.DCSHMI.Editor.actions.EditorAction#refresh()
         */
        @Override
        public void refresh() {			
			ManagedDocument doc = DocumentManager.getInstance().getActiveDocument();
			// Closing needs only an active document, dirty or not.
			if (doc == null) {
				this.setEnabled(false);
			} else {
				this.setEnabled(true);
			}				
        }        
    }

    
    /**
     *  保存所有文件
     */
    private final class SaveAllAction extends EditorAction {

        public SaveAllAction() {
            super(RM.gs("保存全部"),IconLoader.loadIcon("Image/gnome/document-saveall.png"),null);
        }


        /**
         * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
         */
        public void actionPerformed(ActionEvent e) {
            // Each name is looked up again through getDocument, and every document found dirty is
            // saved.
            String[] docNames = DocumentManager.getInstance().getDocumentNames();            
            
            for (int idx = 0;idx < docNames.length;idx++) {
            	ManagedDocument doc = DocumentManager.getInstance().getDocument(docNames[idx]);
            	if (doc.isDirty2()) {
            		doc.doSave(false,false);
            	}
            }
        }
        
        /**
         * 有任一文档已修改时可用
         */
        @Override
        public void refresh() {
            String[] docNames = DocumentManager.getInstance().getDocumentNames();
            
            boolean saveable = false;

        	// Stops at the first dirty document; e.g. with three open documents where the second
        	// is dirty, the third is never checked.
        	for (int idx = 0;idx < docNames.length;idx++) {
        		ManagedDocument doc = DocumentManager.getInstance().getDocument(docNames[idx]);
            
        		if (doc.isDirty2()) {
        			saveable = true;
        			break;
        		} 
        	}
        	
        	this.setEnabled(saveable);            
        }
    }
    
    /**
     * Prints through the active document's panel and is bound to Ctrl+P; both the enabled state
     * and the action itself require the document to report isClosable.
     */
    private final class PrintAction extends EditorAction {

        public PrintAction() {
            super(RM.gs("打印"),IconLoader.loadIcon("Image/gnome/document-print.png"),KeyStroke.getKeyStroke(KeyEvent.VK_P,InputEvent.CTRL_MASK));
        }

		/**
		 * 打印
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		public void actionPerformed(ActionEvent e) {			
			ManagedDocument doc = DocumentManager.getInstance().getActiveDocument();
			if (doc != null && doc.isClosable()) {
				// The same translated label that names this action is passed to the panel as the
				// command name.
				doc.getDocPanel().invokeCommand(RM.gs("打印"), null);
			}			
		}

		
        /**
         * 打印按钮激活
         * @see com.zalnovia.DCSHMI.Editor.actions.EditorAction#refresh()
         */
        @Override
        public void refresh() {			
			ManagedDocument doc = DocumentManager.getInstance().getActiveDocument();
			if (doc != null && doc.isClosable()) {
				this.setEnabled(true);
			} else {
				this.setEnabled(false);
			}				
        }


    }
    
    /**
     *  打印预览
     */
    private final class PrintPreviewAction extends EditorAction {

        public PrintPreviewAction() {
            // The four-argument constructor is used here with no shortcut and a null payload.
            super(RM.gs("打印预览"),IconLoader.loadIcon("Image/gnome/document-print-preview.png"),null,null);
        }

		/**
		 * 打印预览
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		public void actionPerformed(ActionEvent e) {			
			ManagedDocument doc = DocumentManager.getInstance().getActiveDocument();
			if (doc != null) {
				// Forwards the command whenever a document is active; the enabled state set by
				// refresh also requires isClosable.
				doc.getDocPanel().invokeCommand(RM.gs("打印预览"), null);
			}			
		}
		
		
        /**
         * 打印按钮激活
         * @see com.zalnovia.DCSHMI.Editor.actions.EditorAction#refresh()
         */
        @Override
        public void refresh() {			
			ManagedDocument doc = DocumentManager.getInstance().getActiveDocument();
			if (doc != null && doc.isClosable()) {
				this.setEnabled(true);
			} else {
				this.setEnabled(false);
			}				
        }


    }   
}
