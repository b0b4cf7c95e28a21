/*
 * Wraps a DesignCanvas as a managed editor document. create builds the canvas, centres it in a
 * panel and makes the page. It links page and canvas both ways, registers the main frame's
 * property page as element listener, and sends close and activate events to the DocumentManager.
 * GetMetaObj picks the property target: the canvas's selected object if there is one, otherwise
 * the canvas. onPropChanged dispatches each change to that target, which must be an XProperty.
 */
package com.zalnovia.DCSHMI.Editor.pages;

import RalraVio.Base.XProperty;

import com.jidesoft.document.DocumentComponentAdapter;
import com.jidesoft.document.DocumentComponentEvent;
import com.zalnovia.DCSHMI.Editor.DocumentManager;
import com.zalnovia.DCSHMI.Editor.EditorApp;
import com.x3.RalraVio.docview.EditorPanel;
import com.x3.RalraVio.docview.ManagedDocument;
import com.x3.RalraVio.docview.ToolEntry;

import java.awt.BorderLayout;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class PropertyPage extends ManagedDocument {

	private DesignCanvas content;
	private ToolEntry host;
	

	public PropertyPage(JComponent icon, String label, String tooltip, Icon image) {
		super(icon, label, tooltip, image);
	}

	public PropertyPage(JComponent p, String title) {
		super(p, title);
	}

	public PropertyPage(JComponent p, String title, String tip) {
		super(p, title, tip);
	}

	@Override
	public Object GetMetaObj() {
		if( content.getSelectedObject()!=null ){ return content.getSelectedObject(); }
		return content;
	}

	@Override
	public void ppPropChangedNotify(Object o, Object o1, String s, String s1,
			Object o2, boolean b) {
		// A true flag forwards the change to element listeners, with null in the fifth slot. False
		// applies it to the current target.
		if( b ) {
			this.notifyElementChanged( o, o1, s, s1, null, o2 );
		}
		else {
			this.onPropChanged( o, o1, s, s1, o2 );
		}
	}

	@Override
	public void onPropChanged(Object sender, Object src, String prop,
			String type, Object val) {
		((XProperty) GetMetaObj()).dispatchProps(prop, type, val);
	}

	@Override
	public EditorPanel getDocPanel() {
		return content; 
	}
	
	public static PropertyPage create(ToolEntry owner, String title){
		DesignCanvas ape = new DesignCanvas(owner);
		JPanel p = new JPanel();
		p.setLayout(new BorderLayout());
		p.add(ape, BorderLayout.CENTER);

		PropertyPage ppp = new PropertyPage(p, title,
				title, new ImageIcon(ape.getClass().getResource("page.png")));
		ppp.setDefaultFocusComponent(ape);
		// content and host are set only here, and the other methods read content, so pages must
		// come from create.
		ppp.content = ape;
		ppp.host = owner;
		ape.setDocument(ppp);
		ppp.addElementListener(EditorApp.getInstance().frame._PropertyPage);
		ppp.addDocumentComponentListener(new DocumentComponentAdapter() {
			/**
			 * @see com.jidesoft.document.DocumentComponentListener#documentComponentClosing(com.jidesoft.document.DocumentComponentEvent)
			 */
			public void documentComponentClosing(DocumentComponentEvent changeEvent) {
				// Closing runs doSave, which releases the owner's view and always returns true.
				if (((PropertyPage) changeEvent.getDocumentComponent()).doSave(true, true)) {
				}
			}

			/**
			 * @see com.jidesoft.document.DocumentComponentListener#documentComponentClosed(com.jidesoft.document.DocumentComponentEvent)
			 */
			public void documentComponentClosed(DocumentComponentEvent changeEvent) {
				PropertyPage ppp = (PropertyPage) changeEvent.getDocumentComponent();
				DocumentManager.getInstance().onDocClosed(ppp);
			}

			/**
			 * @see com.jidesoft.document.DocumentComponentListener#documentComponentActivated(com.jidesoft.document.DocumentComponentEvent)
			 */
			public void documentComponentActivated(DocumentComponentEvent changeEvent) {
				ManagedDocument managedDocument = (ManagedDocument) changeEvent.getDocumentComponent();
				DocumentManager.getInstance().onDocActivated(managedDocument);
			}

			/**
			 * @see com.jidesoft.document.DocumentComponentListener#documentComponentDeactivated(com.jidesoft.document.DocumentComponentEvent)
			 */
			public void documentComponentDeactivated(DocumentComponentEvent changeEvent) {
			}
		});
		return ppp;
	}

	@Override
	public boolean doSave(boolean b, boolean b1) {
		// Both flags are ignored; saving here only releases the canvas owner's view.
		content.getOwner().getView().release();
		return true;
	}

	@Override
	public void onCreate() {
		content.printDiagram();
	}

	@Override
	public void onDestroy() {
		content.clearSelection();
	}

	
}
