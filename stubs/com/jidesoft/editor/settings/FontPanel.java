// Stand-in for the commercial JIDE editor FontPanel: edits a font name and size; loadData shows the
// values set, saveData takes back what the user chose.
package com.jidesoft.editor.settings;

import java.awt.FlowLayout;
import java.awt.GraphicsEnvironment;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class FontPanel extends JPanel {
    private String fontName;
    private int fontSize;
    private final JComboBox<String> nameBox = new JComboBox<>(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
    private final JSpinner sizeBox = new JSpinner(new SpinnerNumberModel(12, 4, 96, 1));

    public FontPanel() {
        super(new FlowLayout(FlowLayout.LEADING));
        add(new JLabel("Font:"));
        add(nameBox);
        add(new JLabel("Size:"));
        add(sizeBox);
    }

    public String getFontName() { return fontName; }

    public void setFontName(String name) { fontName = name; }

    public int getFontSize() { return fontSize; }

    public void setFontSize(int size) { fontSize = size; }

    public void loadData() {
        nameBox.setSelectedItem(fontName);
        sizeBox.setValue(Math.max(4, Math.min(96, fontSize)));
    }

    public void saveData() {
        if (nameBox.getSelectedItem() != null) fontName = (String) nameBox.getSelectedItem();
        fontSize = (Integer) sizeBox.getValue();
    }
}
