// Stand-in for the commercial JIDE tipoftheday TipOfTheDayDialog: shows the tips of a
// ResourceBundleTipOfTheDaySource as HTML (styled by the given CSS), with Previous/Next/Close and a
// "show at startup" check box that runs the given action when toggled.
package com.jidesoft.tipoftheday;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.text.html.HTMLEditorKit;

public class TipOfTheDayDialog extends JDialog {
    private final ResourceBundleTipOfTheDaySource source;
    private final JEditorPane pane = new JEditorPane();
    private final JCheckBox showTips;

    public TipOfTheDayDialog(Frame owner, ResourceBundleTipOfTheDaySource source, Action showTipsAction, URL styleSheet) {
        super(owner, true);
        this.source = source;
        HTMLEditorKit kit = new HTMLEditorKit();
        if (styleSheet != null) {
            try (InputStream in = styleSheet.openStream()) {
                kit.getStyleSheet().addRule(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            } catch (java.io.IOException e) {
                // no style sheet: plain HTML
            }
        }
        pane.setEditorKit(kit);
        pane.setEditable(false);
        JScrollPane sp = new JScrollPane(pane);
        sp.setPreferredSize(new Dimension(400, 200));
        sp.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        getContentPane().add(sp, BorderLayout.CENTER);
        JPanel bottom = new JPanel(new BorderLayout());
        showTips = new JCheckBox(showTipsAction);
        bottom.add(showTips, BorderLayout.WEST);
        JPanel buttons = new JPanel();
        JButton prev = new JButton("<");
        prev.addActionListener(e -> show(source.getPreviousTip()));
        JButton next = new JButton(">");
        next.addActionListener(e -> nextTip());
        JButton close = new JButton("OK");
        close.addActionListener(e -> {
            dispatchEvent(new java.awt.event.WindowEvent(this, java.awt.event.WindowEvent.WINDOW_CLOSING));
        });
        buttons.add(prev);
        buttons.add(next);
        buttons.add(close);
        bottom.add(buttons, BorderLayout.EAST);
        getContentPane().add(bottom, BorderLayout.SOUTH);
    }

    private void show(String tip) {
        pane.setText(tip == null ? "" : tip);
        pane.setCaretPosition(0);
    }

    /** Shows the tip after the current one. */
    public void nextTip() {
        show(source.getNextTip());
    }

    public int getCurrentTipIndex() {
        return source.getCurrentTipIndex();
    }

    public void setCurrentTipIndex(int index) {
        source.setCurrentTipIndex(index);
    }

    /** Sets the "show at startup" check box. */
    public void setShowTooltip(boolean show) {
        showTips.setSelected(show);
    }
}
