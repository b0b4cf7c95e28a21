// Stand-in for the commercial JIDE editor StyleListPanel: a list of token style names; the selected
// one's colour, bold and italic can be changed. loadData shows the styles set, saveData takes back
// the edited ones.
package com.jidesoft.editor.settings;

import com.jidesoft.editor.SyntaxStyle;
import java.awt.BorderLayout;
import java.awt.Color;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class StyleListPanel extends JPanel {
    private String[] names = new String[0];
    private SyntaxStyle[] styles = new SyntaxStyle[0];
    private SyntaxStyle[] edited = new SyntaxStyle[0];
    private final JList<String> list = new JList<>();
    private final JButton color = new JButton("Color...");
    private final JCheckBox bold = new JCheckBox("Bold");
    private final JCheckBox italic = new JCheckBox("Italic");
    private boolean showing;

    public StyleListPanel() {
        super(new BorderLayout(6, 6));
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        add(new JScrollPane(list), BorderLayout.CENTER);
        JPanel side = new JPanel();
        side.add(color);
        side.add(bold);
        side.add(italic);
        add(side, BorderLayout.SOUTH);
        list.addListSelectionListener(e -> show(list.getSelectedIndex()));
        color.addActionListener(e -> {
            int i = list.getSelectedIndex();
            if (i < 0 || i >= edited.length) return;
            Color c = JColorChooser.showDialog(this, names[i], edited[i].getColor());
            if (c != null) edited[i] = new SyntaxStyle(c, edited[i].isItalic(), edited[i].isBold());
            show(i);
        });
        bold.addActionListener(e -> update());
        italic.addActionListener(e -> update());
    }

    private void show(int i) {
        boolean ok = i >= 0 && i < edited.length;
        showing = true;
        color.setEnabled(ok);
        bold.setEnabled(ok);
        italic.setEnabled(ok);
        if (ok) {
            color.setForeground(edited[i].getColor());
            bold.setSelected(edited[i].isBold());
            italic.setSelected(edited[i].isItalic());
        }
        showing = false;
    }

    private void update() {
        int i = list.getSelectedIndex();
        if (showing || i < 0 || i >= edited.length) return;
        edited[i] = new SyntaxStyle(edited[i].getColor(), italic.isSelected(), bold.isSelected());
    }

    public void setNames(String[] names) {
        this.names = names;
    }

    public SyntaxStyle[] getStyles() {
        return styles;
    }

    public void setStyles(SyntaxStyle[] styles) {
        this.styles = styles;
    }

    public void loadData() {
        edited = styles.clone();
        String[] shown = new String[Math.min(names.length, edited.length)];
        System.arraycopy(names, 0, shown, 0, shown.length);
        list.setListData(shown);
        if (shown.length > 0) list.setSelectedIndex(0);
        show(list.getSelectedIndex());
    }

    public void saveData() {
        styles = edited.clone();
    }
}
