// Stand-in for the commercial JIDE document DocumentPane: shows its documents as the tabs of one
// document group (a jide-oss JideTabbedPane with close buttons); tells each document's listeners
// when it is opened, activated, deactivated, closing (a listener may refuse) and closed.
package com.jidesoft.document;

import com.jidesoft.swing.JideTabbedPane;
import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.swing.AbstractAction;
import javax.swing.JPanel;

public class DocumentPane extends JPanel implements IDocumentPane {
    /** Adjusts each tabbed pane the document pane creates. */
    public interface TabbedPaneCustomizer {
        void customize(JideTabbedPane tabbedPane);
    }

    /** The document group: a tabbed pane with one tab per document. */
    private class TabbedGroup extends JideTabbedPane implements IDocumentGroup {
        TabbedGroup() {
            setCloseAction(new AbstractAction() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    Object src = e.getSource();
                    int i = src instanceof Component ? indexOfComponent((Component) src) : -1;
                    if (i < 0) i = getSelectedIndex();
                    DocumentComponent d = documentAt(i);
                    if (d != null) closeDocument(d.getName());
                }
            });
            addChangeListener(e -> activate(getSelectedDocument()));
        }

        DocumentComponent documentAt(int i) {
            if (i < 0 || i >= getTabCount()) return null;
            Component c = getComponentAt(i);
            for (DocumentComponent d : documents.values()) if (d.getComponent() == c) return d;
            return null;
        }

        public void addDocument(DocumentComponent d) {
            addTab(d.getTitle(), d.getIcon(), d.getComponent());
        }

        public void removeDocument(DocumentComponent d) {
            int i = indexOfComponent(d.getComponent());
            if (i >= 0) removeTabAt(i);
        }

        public void setSelectedDocument(DocumentComponent d) {
            int i = indexOfComponent(d.getComponent());
            if (i >= 0) setSelectedIndex(i);
        }

        public DocumentComponent getSelectedDocument() {
            return documentAt(getSelectedIndex());
        }
    }

    private final Map<String, DocumentComponent> documents = new LinkedHashMap<>();
    private IDocumentGroup group;
    private TabbedPaneCustomizer customizer;
    private int tabPlacement = JideTabbedPane.TOP;
    private DocumentComponent active;

    public DocumentPane() {
        super(new BorderLayout());
    }

    /** Makes the document group; subclasses may wrap or adjust it. */
    protected IDocumentGroup createDocumentGroup() {
        return new TabbedGroup();
    }

    private IDocumentGroup group() {
        if (group == null) {
            group = createDocumentGroup();
            if (group instanceof JideTabbedPane) {
                ((JideTabbedPane) group).setTabPlacement(tabPlacement);
                if (customizer != null) customizer.customize((JideTabbedPane) group);
            }
            add((Component) group, BorderLayout.CENTER);
            revalidate();
        }
        return group;
    }

    public void setTabbedPaneCustomizer(TabbedPaneCustomizer customizer) {
        this.customizer = customizer;
        if (group instanceof JideTabbedPane && customizer != null) customizer.customize((JideTabbedPane) group);
    }

    public void setTabPlacement(int placement) {
        tabPlacement = placement;
        if (group instanceof JideTabbedPane) ((JideTabbedPane) group).setTabPlacement(placement);
    }

    private void activate(DocumentComponent d) {
        if (d == active) return;
        DocumentComponent old = active;
        active = d;
        if (old != null && documents.containsValue(old)) old.fire(DocumentComponent.DEACTIVATED);
        if (d != null) d.fire(DocumentComponent.ACTIVATED);
    }

    public void openDocument(DocumentComponent document) {
        if (documents.containsKey(document.getName())) {
            setActiveDocument(document.getName());
            return;
        }
        documents.put(document.getName(), document);
        group().addDocument(document);
        document.fire(DocumentComponent.OPENED);
        setActiveDocument(document.getName());
    }

    public void closeDocument(String name) {
        DocumentComponent d = documents.get(name);
        if (d == null) return;
        d.setAllowClosing(true);
        d.fire(DocumentComponent.CLOSING);
        if (!d.allowClosing()) return;
        documents.remove(name);
        if (active == d) {
            active = null;
            d.fire(DocumentComponent.DEACTIVATED);
        }
        group().removeDocument(d);
        d.fire(DocumentComponent.CLOSED);
        activate(group().getSelectedDocument());
    }

    public void setActiveDocument(String name) {
        DocumentComponent d = documents.get(name);
        if (d == null) return;
        group().setSelectedDocument(d);
        activate(d);
    }

    public DocumentComponent getActiveDocument() {
        return active;
    }

    public DocumentComponent getDocument(String name) {
        return documents.get(name);
    }

    public int getDocumentCount() {
        return documents.size();
    }

    public String getDocumentNameAt(int index) {
        List<String> names = new ArrayList<>(documents.keySet());
        return index >= 0 && index < names.size() ? names.get(index) : null;
    }

    public String[] getDocumentNames() {
        return documents.keySet().toArray(new String[0]);
    }
}
