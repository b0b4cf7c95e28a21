/*
 * Runs an editor document for managing one named screen through a GraphListPanel. createManageView
 * builds the panel and the view and links them both ways. It registers listeners that save the
 * panel's colour scheme on closing and report closing and activation to DocumentManager. Property
 * changes are ignored, and the document itself is what property pages receive.
 */
package com.zalnovia.DCSHMI.Editor.DocView;

import com.jidesoft.document.DocumentComponentAdapter;
import com.jidesoft.document.DocumentComponentEvent;
import com.zalnovia.DCSHMI.Editor.DocumentManager;
import com.zalnovia.DCSHMI.Editor.IconLoader;
import com.zalnovia.toolkits.utils.RM;
import com.x3.RalraVio.docview.EditorPanel;
import com.x3.RalraVio.docview.ManagedDocument;

public class ManageScreenDocView extends ManagedDocument {
    public ManageScreenDocView(javax.swing.JComponent component, String title, String tooltip, javax.swing.Icon icon) {
        super(component, title, tooltip, icon);
    }
    public ManageScreenDocView(javax.swing.JComponent component, String title) {
        super(component, title);
    }
    public ManageScreenDocView(javax.swing.JComponent component, String title, String tooltip) {
        super(component, title, tooltip);
    }

	/**
	 * Retrieve the MetaObj of the document.
	 */
	@Override
	public Object GetMetaObj() {
		// No selection exists here, so the document object itself serves as the meta object.
		return this;
	}
	/**
	 * 无须属性变更对象
	 * @param Object Object
	 * @param Object1 Object
	 * @param String String
	 * @param String1 String
	 * @param Object2 Object
	 * @param b boolean
	 */
	@Override
	public void ppPropChangedNotify(Object Object,Object Object1,String String,String String1,Object Object2,boolean b){
	}

    /**
     * Set only by createManageView; a view made directly through a constructor returns null from
     * getDocPanel.
     */
    public GraphListPanel manageScreen;

	@Override
	public EditorPanel getDocPanel() {
		return manageScreen;
	}

    public static ManageScreenDocView createManageView(String screenName) {
        GraphListPanel gl = new GraphListPanel(screenName);
        String title = RM.gs("管理画面:") + screenName;
        ManageScreenDocView view = new ManageScreenDocView(gl,title,title,IconLoader.loadIcon("Image/standard/broadcast.png"));
        view.setDefaultFocusComponent(gl);
        view.manageScreen = gl;
		// Both links are needed: the panel reaches its document, and the document base reaches its
		// panel.
		gl.setDocument(view);
		view.setDocPanel(gl);
        ManageScreenDocView finalView = view;
        finalView.addDocumentComponentListener(new DocumentComponentAdapter() {
            @Override
            public void documentComponentClosing(
                    DocumentComponentEvent event) {
                ManageScreenDocView view = (ManageScreenDocView)event.getDocumentComponent();
                // Closing never prompts or vetoes; it always saves the colour scheme and lets the
                // close go ahead.
                view.manageScreen.saveColorScheme();

            }

            @Override
            public void documentComponentClosed(DocumentComponentEvent event) {
                ManageScreenDocView view = (ManageScreenDocView)event.getDocumentComponent();
                DocumentManager.getInstance().onDocClosed(view);
            }

            @Override
            public void documentComponentActivated(DocumentComponentEvent event) {
                ManageScreenDocView view = (ManageScreenDocView)event.getDocumentComponent();
                DocumentManager.getInstance().onDocActivated(view);
            }

            @Override
            public void documentComponentDeactivated(
                    DocumentComponentEvent event) {
            }
        });
        return view;
    }
}
