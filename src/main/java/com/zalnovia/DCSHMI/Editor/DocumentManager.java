/*
 * DocumentManager is a thin singleton front for a JIDE IDocumentPane. Other code opens, activates,
 * closes, counts and finds documents through it by name. init must run before getInstance is used,
 * because until then getInstance returns null. It also keeps a list of DocViewListeners and, on
 * activation and on the last close, updates those listeners and the title of the edit frame.
 * DocViewManagerImpl's close and activation listeners call it.
 */
package com.zalnovia.DCSHMI.Editor;

import com.jidesoft.document.DocumentComponent;
import com.jidesoft.document.IDocumentPane;
import com.zalnovia.DCSHMI.Editor.shell.EditorFactory;
import com.zalnovia.realdb.JRDBSet;
import com.x3.RalraVio.docview.DocViewListener;
import com.x3.RalraVio.docview.EditorPanel;
import com.x3.RalraVio.docview.ManagedDocument;

import java.util.Vector;

public final class DocumentManager {
    public static DocumentManager getInstance() {
        return instance;
    }

    /**
     * Replaces any earlier instance, and its registered listeners go with it.
     */
    public static void init(EditFrame frame, IDocumentPane docPane) {
        instance = new DocumentManager(frame, docPane);
    }

    public void addListener(DocViewListener listener) {
        listeners.add(listener);
    }

    public void openDocument(DocumentComponent com) {
        docPane.openDocument(com);
    }

    public void setActiveDocument(String name) {
        docPane.setActiveDocument(name);
    }

    public void closeDocument(String name) {
        docPane.closeDocument(name);
    }

    public int getDocumentCount() {
        return docPane.getDocumentCount();
    }

    public String getDocumentName(int index) {
        return docPane.getDocumentNameAt(index);
    }

    /**
     * The cast assumes every document in the pane is a ManagedDocument. An unknown name gives
     * null.
     */
    public ManagedDocument getDocument(String name) {
        return (ManagedDocument) docPane.getDocument(name);
    }

    public boolean hasDocument(String name) {
        if (docPane.getDocument(name)!=null) {
            return true;
        }
        else{
          return false;
        }
    }

    public String[] getDocumentNames() {
        return docPane.getDocumentNames();
    }

    public ManagedDocument getActiveDocument() {
        return (ManagedDocument)docPane.getActiveDocument();
    }

    /**
     * Gives the wrapper panel of the active document, which may be a DocContentPanel around the
     * real content.
     */
    public EditorPanel getActiveContent() {
        ManagedDocument doc = (ManagedDocument)docPane.getActiveDocument();
        if (doc!=null) {
            return doc.getDocPanel();
        }
        else return null;
    }

    /**
     * Acts only when no documents are left. Listeners then get a null view, and the title falls
     * back to the manager title plus the project name in brackets.
     */
    public void onDocClosed(ManagedDocument doc) {
         if (docPane.getDocumentCount()==0) {
              for (DocViewListener listener : listeners) {
                   listener.onDocViewChanged(null, null);
              }
              frame.setTitle(EditorFactory.getManager().getTitle() + " [" +
                             JRDBSet.getInstance().ProjectName + "]");
          }
    }

    /**
     * For a document titled "Main" in project "P", the frame title becomes the manager title, then
     * " [P] Main". Each listener then receives the document's panel.
     */
    public void onDocActivated(ManagedDocument doc) {
        for (DocViewListener listener : listeners) {
          frame.setTitle(EditorFactory.getManager().getTitle() + " [" +
                         JRDBSet.getInstance().ProjectName + "] " +
                         doc.getTitle());
            listener.onDocViewChanged(doc.getDocPanel(), null);
       }
    }

    private DocumentManager(EditFrame frame, IDocumentPane docPane) {
        this.docPane = docPane;
        this.frame = frame;
    }

    private static DocumentManager instance = null;
    IDocumentPane docPane;
    EditFrame frame;

    /**
     * Kept in insertion order; the notify loops walk it in that order.
     */
    private Vector<DocViewListener> listeners = new Vector<DocViewListener>();
}
