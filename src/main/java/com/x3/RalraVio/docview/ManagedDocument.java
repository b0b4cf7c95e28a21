/*
 * Tab document that keeps a dirty flag, mirrored as a leading "*" in the title, and sends changes
 * to two lists: ElementObservers get state codes and ElementListeners get element changes.
 * Property notifications go to an optional external notifier or, when there is none, through
 * notifyElementChanged or the onPropChanged hook. When the document is built with a ManagebleView,
 * that view handles closing, activation, saving and dirtiness, and the DocumentManager singleton
 * hears about closes and activations.
 */
package com.x3.RalraVio.docview;

import RalraVio.Base.InternalPropConstraintHook;
import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.XProperty;

import com.jidesoft.document.DocumentComponent;
import com.jidesoft.document.DocumentComponentAdapter;
import com.jidesoft.document.DocumentComponentEvent;
import com.zalnovia.DCSHMI.Editor.DocumentManager;
import com.zalnovia.DCSHMI.ZPropertyTable.PropertyChangeNotify;
import com.zalnovia.univers.interfaces.ManagebleView;

import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class ManagedDocument extends DocumentComponent implements XProperty, PropertyChangeNotify, PropertyHooks
{
    public static final int MODE_READ = 1;
    public static final int MODE_WRITE = 2;
    public static final int STATE_CLEAN = 0;
    public static final int STATE_MODIFIED = 1;
    public static final int STATE_SAVED = 2;
    public static final int STATE_LOCKED = 3;

    /**
     * Raw Vectors: the same observer or listener can be added twice and is then notified twice;
     * remove drops one occurrence.
     */
    protected Vector observers = new Vector();
    protected Vector elementListeners = new Vector();
    /**
     * Null until setPropertyNotifier is called; while it is set it takes over ppPropChangedNotify
     * and GetMetaObj.
     */
    protected PropertyChangeNotify propertyNotifier = null;
    /**
     * Only the constructor that takes a view sets this; with the other constructors it stays null,
     * so doSave and isDirty2 fall back to their plain behavior.
     */
    protected JComponent view;
    /**
     * Set by markModified and cleared by clearModified; isDirty2 reads it only when there is no
     * managed view.
     */
    protected boolean dirty = false;
    /**
     * Null until setDocPanel is called; getPanel returns the same object, and ActionDispatcher
     * sends commands to it for the active document.
     */
    protected EditorPanel docPanel = null;

    public ManagedDocument(JComponent component, String title, String tooltip, Icon icon)
    {
        super(component, title, tooltip, icon);
    }

    public ManagedDocument(JComponent component, JPanel view, String title, String tooltip, Icon icon)
    {
        super(component, title, tooltip, icon);

        this.view = view;
        // The lifecycle listener is installed only for a ManagebleView; a plain panel gets none.
        if(this.view instanceof ManagebleView)
        {
            addDocumentComponentListener(new DocumentComponentAdapter(){

                @Override
                public void documentComponentClosing(DocumentComponentEvent e)
                {
                    final ManagedDocument doc = (ManagedDocument)e.getDocumentComponent();
                    // Closing proceeds only when the view's onClosing returns true; otherwise
                    // setAllowClosing(false) vetoes it.
                    if(((ManagebleView)ManagedDocument.this.view).onClosing())
                        ManagedDocument.this.setAllowClosing(true);
                    else
                        ManagedDocument.this.setAllowClosing(false);
                }

                public void documentComponentClosed(DocumentComponentEvent e)
                {
                    final ManagedDocument doc = (ManagedDocument)e.getDocumentComponent();
                    DocumentManager.getInstance().onDocClosed(doc);
                }

                @Override
                public void documentComponentActivated(DocumentComponentEvent e)
                {
                    final ManagedDocument doc = (ManagedDocument)e.getDocumentComponent();
                    // The manager is told first, then the view's onActive runs.
                    DocumentManager.getInstance().onDocActivated(doc);
                    ((ManagebleView)ManagedDocument.this.view).onActive();
                }

                @Override
                public void documentComponentDeactivated(DocumentComponentEvent e)
                {

                }
            });
        }

    }

    public ManagedDocument(JComponent component, String title)
    {
        super(component, title);
    }

    public ManagedDocument(JComponent component, String title, String tooltip)
    {
        super(component, title, tooltip);
    }

    public ManagebleView getManagedView()
    {
        if(view != null && view instanceof ManagebleView)
            return (ManagebleView) view;
        return null;
    }

    /**
     * Sets the property notifier. When set, property change notifications are forwarded to it.
     * @param notifier the notifier to set
     */
    public void setPropertyNotifier(PropertyChangeNotify notifier)
    {
        this.propertyNotifier = notifier;
    }

    public void addObserver(ElementObserver obs)
    {
        observers.add(obs);
    }
    
    public void removeObserver(ElementObserver obs)
    {
        observers.remove(obs);
    }

    public void addElementListener(ElementListener list)
    {
        elementListeners.add(list);
    }
    
    public void removeElementListener(ElementListener list)
    {
        elementListeners.remove(list);
    }
    
    public boolean getPropTbl(PropertiesTblObj propTbl)
    {
        return false;
    }
    
    public Object getProp(String name, String type)
    {
        return null;
    }
    
    public boolean dispatchProps(String name, String category, Object value)
    {
        return true;
    }

    public void ppPropChangedNotify(Object source, Object origSource, String name, String type, Object value, boolean autoNotify)
    {
        if(propertyNotifier != null)
        {
            // With a notifier set, the call is forwarded unchanged and none of this document's
            // listeners or hooks run.
            propertyNotifier.ppPropChangedNotify(source, origSource, name, type, value, autoNotify);
        }
        else
        {
            // Without a notifier, autoNotify true goes to notifyElementChanged with source as the
            // element, origSource as the changed element and null as the old value, which marks
            // the document modified; false only calls the onPropChanged hook and leaves the dirty
            // flag alone.
            if (autoNotify)
                notifyElementChanged(source, origSource, name, type, null, value);
            else
                onPropChanged(source, origSource, name, type, value);
        }
    }

    public void onChanged(Object element)
    {
    }

    /**
     * Called to notify listeners when an element changed. Marks the document as modified;
     * a listener equal to the element itself is skipped.
     */
    public void notifyElementChanged(Object element, Object changedElement, String name, String type, Object value, Object newValue)
    {
        // Order: the onChanged hook, then markModified (observers and title), then the element
        // listeners.
        onChanged(changedElement);
        markModified();
        
        for (ElementListener listener : (Vector<ElementListener>) elementListeners)
        {
            // The listener equal to the sender is skipped, so a sender registered as a listener is
            // not told of its own change; element must be non-null whenever any listener is
            // registered, since equals is called on it.
            if (element.equals(listener))
                continue;
            listener.onDocElementChanged(element, changedElement, name, type, value, newValue);
        }
    }

    /**
     * Removes an element, or a list of elements, from the document: the document's removal hook
     * onPropAfterChange takes them out, tells the observers and marks it modified.
     */
    public void fireRemoved(Object source, Object removed)
    {
        // Forwards source as the element and removed as byCaller to onPropAfterChange; in this
        // class that hook is empty, so the effect comes from a subclass override.
        onPropAfterChange(source, removed);
    }

    public JPanel getPanel()
    {
        return getDocPanel();
    }

    /**
     * Returns the metadata object to access properties.
     */
    public Object GetMetaObj()
    {
        // Metadata comes from the notifier when one is set, and otherwise from this document
        // itself.
        if(propertyNotifier != null)
            return propertyNotifier.GetMetaObj();
        else
            return this;
    }

    /**
     * Saves the managed view, if there is one.
     * @return always true
     */
    public boolean doSave(boolean forceSaveAs, boolean quiet)
    {
        // Only a ManagebleView is saved; both flags are ignored, and neither the dirty flag nor
        // the title is cleared here.
        if(view instanceof ManagebleView)
            ((ManagebleView)view).save();
        return true;
    }

    public boolean isClosable()
    {
        return true;
    }

    public void onCreate()
    {

    }

    public void onDestroy()
    {

    }

    public void onRefresh()
    {

    }

    public void onRename(String newName)
    {
    }

    public EditorPanel getDocPanel()
    {
        return docPanel;
    }

    public void setDocPanel(EditorPanel doc)
    {
        this.docPanel = doc;
    }

    public boolean isDirty2() {
        // When there is a ManagebleView, the view's own isDirty wins, even if markModified set the
        // local flag.
        if(view != null && view instanceof ManagebleView) {
            return ((ManagebleView)view).isDirty();
        }
        return dirty;
    }

    public void markModified()
    {
        this.dirty = true;
        // Observers receive code 2 on every call, even when the document is already dirty.
        for (ElementObserver observer : (Vector<ElementObserver>) observers)
            observer.onStateChanged(2);

        String title = getTitle();
        // Adds the marker once: "Plan" becomes "*Plan", and a second call leaves "*Plan".
        if(!title.startsWith("*"))
            setTitle("*" + title);
    }

    public void clearModified()
    {
        this.dirty = false;
        // Observers receive code 1 on every call, even when the document is already clean.
        for (ElementObserver observer : (Vector<ElementObserver>) observers)
            observer.onStateChanged(1);

        String title = getTitle();
        // Strips one leading "*": "*Plan" becomes "Plan", and a title without it stays as it is.
        if(title.startsWith("*"))
            setTitle(title.substring(1));
    }

    protected void onInit()
    {

    }

    protected void onActiveChanged(boolean active)
    {

    }

    protected void onDispose()
    {

    }

    /**
     * These PropertyHooks methods, like the lifecycle hooks above, are empty in this class;
     * subclasses override the ones they need.
     */
    public void onPropChangeRequested(Object element, Object changedElement, Object byCaller, boolean autoNotify)
    {

    }

    public void onPropBeforeChange(Object element, Object byCaller)
    {

    }

    public void onPropAfterChange(Object element, Object byCaller)
    {

    }

    public void onPropValidate(Object element, Object byCaller, Object paras, boolean autoNotify)
    {

    }

    public Object getPropConstraintPara(String name)
    {
        return null;
    }

    public void onPropChanged(Object element, Object changedElement, String name, String type, Object paras)
    {

    }

    public void onPropArrayChanged(Object element, Object[] changedElement, String name, String type, Object paras)
    {

    }

    public InternalPropConstraintHook getPropConstraitHook()
    {
        return null;
    }

}
