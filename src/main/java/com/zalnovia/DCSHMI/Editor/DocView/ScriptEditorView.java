package com.zalnovia.DCSHMI.Editor.DocView;

import com.jidesoft.swing.Searchable;
import com.jidesoft.swing.SearchableBar;
import com.jidesoft.swing.SearchableUtils;
import com.x3.RalraVio.docview.EditorPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class ScriptEditorView extends EditorPanel implements DocumentListener {
    public JEditorPane editorPane = new JEditorPane();
    public SearchableBar searchBar;

    public ScriptEditorView() {
        buildUi();
    }
    private void buildUi() {
        setSize(400,520);
        // Captured for the anonymous installer, where this would name the installer instead of the
        // view.
        final ScriptEditorView host = this;
        setLayout(new BorderLayout());
        editorPane.setEditorKit(new  com.zalnovia.DCSHMI.Script.syntax.lexer.SyntaxEditorKit2());
        editorPane.setPreferredSize(new Dimension(400,520));
        JScrollPane epScrollPane = new JScrollPane(editorPane);
        add(epScrollPane,BorderLayout.CENTER);
        // Registered after setEditorKit, because setting a kit installs a fresh document. A
        // listener added earlier would watch the discarded one.
        editorPane.getDocument().addDocumentListener(this);
        Searchable searchable = SearchableUtils.installSearchable(editorPane);
        // Searches wrap around from the end back to the start.
        searchable.setRepeats(true);
        // Ctrl+F opens the bar at the bottom of the view. Both opening and closing revalidate so
        // the layout reflows.
        searchBar = SearchableBar.install(searchable, KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_DOWN_MASK),
                                    new SearchableBar.Installer() {
                                        public void openSearchBar(SearchableBar searchableBar) {
                                            host.add(searchableBar, BorderLayout.PAGE_END);
                                            host.invalidate();
                                            host.revalidate();
                                        }
                                        public void closeSearchBar(SearchableBar searchableBar) {
                                            host.remove(searchableBar);
                                            host.invalidate();
                                            host.revalidate();
                                        }
                                    });

    }
    /**
     * Gives notification that there was an insert into the document.  The
     * range given by the DocumentEvent bounds the freshly inserted region.
     *
     * @param e the document event
     */
    public void insertUpdate(DocumentEvent e) {
        // Inserts, removals and attribute changes all mark the document modified. Until a document
        // is attached, edits mark nothing.
        if (document!=null) {
            document.markModified();
        }
    }

    /**
     * Gives notification that a portion of the document has been
     * removed.  The range is given in terms of what the view last
     * saw (that is, before updating sticky positions).
     *
     * @param e the document event
     */
    public void removeUpdate(DocumentEvent e) {
        if (document!=null) {
            document.markModified();
        }

    }

    /**
     * Gives notification that an attribute or set of attributes changed.
     *
     * @param e the document event
     */
    public void changedUpdate(DocumentEvent e) {
        if (document!=null) {
            document.markModified();
        }

    }
}
