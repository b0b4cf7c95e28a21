// Stand-in for the commercial JIDE combobox ColorComboBox: picks a colour from a palette popup (or
// the Swing colour chooser through "More..."); the field shows a swatch and, optionally, the RGB text.
package com.jidesoft.combobox;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JPanel;

public class ColorComboBox extends AbstractComboBox {
    private static final Color[] PALETTE = {
        Color.BLACK, Color.DARK_GRAY, Color.GRAY, Color.LIGHT_GRAY, Color.WHITE, new Color(128, 0, 0), Color.RED, Color.PINK,
        Color.ORANGE, Color.YELLOW, new Color(128, 128, 0), Color.GREEN, new Color(0, 128, 0), new Color(0, 128, 128), Color.CYAN, Color.BLUE,
        new Color(0, 0, 128), Color.MAGENTA, new Color(128, 0, 128), new Color(255, 204, 153), new Color(204, 255, 204), new Color(204, 236, 255), new Color(153, 153, 255), new Color(255, 153, 204)};

    private boolean colorValueVisible = true;

    public ColorComboBox() {
        setType(Color.class);
        initComponent();
    }

    public Color getSelectedColor() {
        return (Color) getSelectedItem();
    }

    public void setSelectedColor(Color color) {
        setSelectedItem(color);
    }

    public void setColorValueVisible(boolean visible) {
        colorValueVisible = visible;
        if (_editor != null) _editor.setItem(getSelectedItem(), toText(getSelectedItem()));
    }

    @Override
    public EditorComponent createEditorComponent() {
        return new DefaultTextFieldEditorComponent(this, Color.class) {
            @Override
            public void setItem(Object item, String text) {
                setText(text);
                setIcon(item instanceof Color ? swatch((Color) item) : null);
            }
        };
    }

    @Override
    protected String toText(Object item) {
        if (!(item instanceof Color) || !colorValueVisible) return "";
        Color c = (Color) item;
        return c.getRed() + ", " + c.getGreen() + ", " + c.getBlue();
    }

    @Override
    protected Object fromText(String text) {
        String[] p = text.split("[,;\\s]+");
        try {
            if (p.length >= 3) return new Color(Integer.parseInt(p[0].trim()), Integer.parseInt(p[1].trim()), Integer.parseInt(p[2].trim()));
        } catch (IllegalArgumentException e) {
            // not a colour: keep the current one
        }
        return null;
    }

    public PopupPanel createPopupComponent() {
        final PopupPanel panel = new PopupPanel();
        JPanel grid = new JPanel(new GridLayout(3, 8, 2, 2));
        grid.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        for (final Color c : PALETTE) {
            JButton b = new JButton(swatch(c));
            b.setPreferredSize(new Dimension(20, 18));
            b.setBorder(BorderFactory.createLineBorder(Color.GRAY));
            b.setToolTipText(c.getRed() + ", " + c.getGreen() + ", " + c.getBlue());
            b.setRequestFocusEnabled(false); // a click leaves the focus in the box (see ListComboBox)
            b.addActionListener(e -> panel.setSelectedObject(c));
            grid.add(b);
        }
        panel.add(grid, BorderLayout.CENTER);
        JButton more = new JButton("...");
        more.setRequestFocusEnabled(false);
        more.addActionListener(e -> {
            hidePopup();
            Color c = JColorChooser.showDialog(this, null, getSelectedColor());
            if (c != null) setSelectedColor(c);
        });
        panel.add(more, BorderLayout.SOUTH);
        return panel;
    }

    static Icon swatch(final Color c) {
        return new Icon() {
            public void paintIcon(Component comp, Graphics g, int x, int y) {
                g.setColor(c);
                g.fillRect(x + 1, y + 1, 14, 10);
                g.setColor(Color.GRAY);
                g.drawRect(x + 1, y + 1, 14, 10);
            }

            public int getIconWidth() { return 17; }

            public int getIconHeight() { return 12; }
        };
    }
}
