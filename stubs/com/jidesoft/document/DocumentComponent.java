// Stand-in for the commercial JIDE document DocumentComponent: one document of a DocumentPane, i.e.
// a component with a unique name, a tab title, tool tip and icon, its listeners, and whether it may
// close now (set by a listener while it is told the document is closing).
package com.jidesoft.document;

import java.util.ArrayList;
import java.util.List;
import javax.swing.Icon;
import javax.swing.JComponent;

public class DocumentComponent {
    private final JComponent component;
    private String name;
    private String title;
    private Icon icon;
    private boolean allowClosing = true;
    private final List<DocumentComponentListener> listeners = new ArrayList<>();

    public DocumentComponent(JComponent component, String name) {
        this(component, name, name, null);
    }

    public DocumentComponent(JComponent component, String name, String title) {
        this(component, name, title, null);
    }

    public DocumentComponent(JComponent component, String name, String title, Icon icon) {
        this.component = component;
        this.name = name;
        this.title = title;
        this.icon = icon;
    }

    public JComponent getComponent() { return component; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public String getTitle() { return title; }

    public void setTitle(String title) { this.title = title; }

    public Icon getIcon() { return icon; }

    public void setIcon(Icon icon) { this.icon = icon; }

    public boolean allowClosing() { return allowClosing; }

    public void setAllowClosing(boolean allowClosing) { this.allowClosing = allowClosing; }

    public void addDocumentComponentListener(DocumentComponentListener l) { listeners.add(l); }

    private java.awt.Component defaultFocusComponent;
    public java.awt.Component getDefaultFocusComponent() { return defaultFocusComponent; }
    public void setDefaultFocusComponent(java.awt.Component c) { defaultFocusComponent = c; }

    static final int OPENED = 0, CLOSING = 1, CLOSED = 2, ACTIVATED = 3, DEACTIVATED = 4;

    void fire(int what) {
        DocumentComponentEvent e = new DocumentComponentEvent(this);
        for (DocumentComponentListener l : new ArrayList<>(listeners)) {
            switch (what) {
                case OPENED: l.documentComponentOpened(e); break;
                case CLOSING: l.documentComponentClosing(e); break;
                case CLOSED: l.documentComponentClosed(e); break;
                case ACTIVATED: l.documentComponentActivated(e); break;
                default: l.documentComponentDeactivated(e); break;
            }
        }
    }
}
