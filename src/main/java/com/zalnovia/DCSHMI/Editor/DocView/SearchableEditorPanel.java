/*
 * Text editor panel with syntax highlighting, a scroll pane and a Ctrl+F search bar shown at its
 * bottom. Every text insert, removal or attribute change marks the owning document modified.
 */
package com.zalnovia.DCSHMI.Editor.DocView;

import com.jidesoft.swing.Searchable;
import com.jidesoft.swing.SearchableBar;
import com.jidesoft.swing.SearchableUtils;
import com.zalnovia.DCSHMI.Script.syntax.lexer.SyntaxEditorKit2;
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

public class SearchableEditorPanel extends EditorPanel implements DocumentListener{

    public JEditorPane editorPane=new JEditorPane();
    public SearchableBar searchBar;
    private void initComponents(){
        this.setSize(400, 520);
        this.setLayout(new BorderLayout());
        editorPane.setEditorKit(new SyntaxEditorKit2());
        editorPane.setPreferredSize(new Dimension(400,520));
        this.add(new JScrollPane(editorPane),BorderLayout.CENTER);
        // The document is fetched after setEditorKit because setting a kit gives the pane a new
        // document. Registering earlier would watch the discarded one.
        editorPane.getDocument().addDocumentListener(this);
        final SearchableEditorPanel panel=this;
        Searchable searchable=SearchableUtils.installSearchable(editorPane);
        // Repeating search wraps past the last match back to the first.
        searchable.setRepeats(true);
        // Ctrl+F opens the search bar at the bottom of the panel
        searchBar=SearchableBar.install(searchable,KeyStroke.getKeyStroke(KeyEvent.VK_F,InputEvent.CTRL_DOWN_MASK),
                new SearchableBar.Installer(){
                    public void openSearchBar(SearchableBar searchableBar){
                        panel.add(searchableBar,BorderLayout.PAGE_END);
                        // The layout is revalidated so the bar appears or disappears at once.
                        panel.invalidate();
                        panel.revalidate();
                    }

                    public void closeSearchBar(SearchableBar searchableBar){
                        panel.remove(searchableBar);
                        panel.invalidate();
                        panel.revalidate();
                    }
                });
    }

    public SearchableEditorPanel(){
        initComponents();
    }

    /**
     * The inherited document is null until the panel is bound, so edits made before then mark
     * nothing.
     */
    public void insertUpdate(DocumentEvent e){
        if(document!=null){
            document.markModified();
        }

    }

    public void removeUpdate(DocumentEvent e){
        if(document!=null){
            document.markModified();
        }
    }

    public void changedUpdate(DocumentEvent e){
        if(document!=null){
            document.markModified();
        }
    }

}
