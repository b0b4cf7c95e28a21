// Stand-in for the commercial JIDE editor CodeEditor: a scrollable text editor that colours its
// text with a token marker and the styles and font of DefaultSettings.
package com.jidesoft.editor;

import com.jidesoft.editor.tokenmarker.JavaScriptTokenMarker;
import java.awt.Color;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

public class CodeEditor extends JScrollPane {
    private final JTextPane textPane = new JTextPane();
    private JavaScriptTokenMarker tokenMarker;
    private boolean pending;

    public CodeEditor() {
        setViewportView(textPane);
        textPane.setFont(DefaultSettings.getDefaults().getFont());
        textPane.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) { scheduleHighlight(); }

            public void removeUpdate(DocumentEvent e) { scheduleHighlight(); }

            public void changedUpdate(DocumentEvent e) { }
        });
        DefaultSettings.getDefaults().addPropertyChangeListener(e -> {
            textPane.setFont(DefaultSettings.getDefaults().getFont());
            scheduleHighlight();
        });
    }

    public void setTokenMarker(JavaScriptTokenMarker marker) {
        tokenMarker = marker;
        scheduleHighlight();
    }

    public String getText() {
        return textPane.getText();
    }

    public void setText(String text) {
        textPane.setText(text);
    }

    private void scheduleHighlight() {
        if (pending) return;
        pending = true;
        SwingUtilities.invokeLater(this::highlight);
    }

    private void highlight() {
        pending = false;
        StyledDocument doc = textPane.getStyledDocument();
        SyntaxStyle[] styles = DefaultSettings.getDefaults().getStyles();
        doc.setCharacterAttributes(0, doc.getLength(), attributes(styles[0]), true);
        if (tokenMarker == null) return;
        String text;
        try {
            text = doc.getText(0, doc.getLength());
        } catch (javax.swing.text.BadLocationException e) {
            return;
        }
        for (int[] t : tokenMarker.markTokens(text))
            if (t[2] < styles.length) doc.setCharacterAttributes(t[0], t[1], attributes(styles[t[2]]), true);
    }

    private static SimpleAttributeSet attributes(SyntaxStyle s) {
        SimpleAttributeSet a = new SimpleAttributeSet();
        StyleConstants.setForeground(a, s.getColor() != null ? s.getColor() : Color.BLACK);
        StyleConstants.setBold(a, s.isBold());
        StyleConstants.setItalic(a, s.isItalic());
        return a;
    }
}
