/*
 * Wraps a given JPanel in the centre of a BorderLayout EditorPanel, and passes visitor requests to
 * it only when it implements Acceptor, returning false otherwise.
 */
package com.zalnovia.DCSHMI.Editor.DocView;

import com.x3.RalraVio.docview.EditorPanel;
import com.x3.RalraVio.docview.StringCallback;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class DocContentPanel extends EditorPanel {
    private JPanel contentPanel;
    public DocContentPanel(JPanel contentPanel) {
        setLayout(new BorderLayout());
        this.contentPanel = contentPanel;
        add(contentPanel, BorderLayout.CENTER);
    }
    public JPanel getContentPanel() {
        return contentPanel;
    }
    @Override
    public boolean acceptVisitor(Object visitor, StringCallback hi) {

        if (contentPanel instanceof Acceptor) {
            return ((Acceptor)contentPanel).accept(visitor,hi);
        }
        return false;
    }
}
