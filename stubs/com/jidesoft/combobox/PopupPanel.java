// Stand-in for the commercial JIDE combobox PopupPanel: the panel an AbstractComboBox drops down.
// It holds a selected object and tells its item listeners when the user picks one.
package com.jidesoft.combobox;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class PopupPanel extends JPanel implements java.awt.ItemSelectable {
    private Object selectedObject;
    private Component defaultFocusComponent;
    private String title;

    public PopupPanel() {
        super(new BorderLayout());
    }

    public Object getSelectedObject() {
        return selectedObject;
    }

    /** Sets the selection and tells the item listeners (the owning combo box takes it then). */
    public void setSelectedObject(Object o) {
        Object old = selectedObject;
        selectedObject = o;
        if (old != null) fire(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, old, ItemEvent.DESELECTED));
        fire(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, o, ItemEvent.SELECTED));
    }

    /** Sets the selection shown when the popup opens, without telling the listeners. */
    void initSelectedObject(Object o) {
        selectedObject = o;
    }

    public Object[] getSelectedObjects() {
        return selectedObject == null ? new Object[0] : new Object[]{selectedObject};
    }

    private void fire(ItemEvent e) {
        for (ItemListener l : listenerList.getListeners(ItemListener.class)) l.itemStateChanged(e);
    }

    public void addItemListener(ItemListener l) {
        listenerList.add(ItemListener.class, l);
    }

    public void removeItemListener(ItemListener l) {
        listenerList.remove(ItemListener.class, l);
    }

    public Component getDefaultFocusComponent() {
        return defaultFocusComponent;
    }

    public void setDefaultFocusComponent(Component c) {
        defaultFocusComponent = c;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        setBorder(title == null ? null : BorderFactory.createTitledBorder(title));
    }

    /** Called when the popup opens: fills the panel from the current selection. */
    protected void popupShown() {
    }
}
