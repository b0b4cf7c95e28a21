// Stand-in for the commercial JIDE combobox JideColorSplitButton: a split button whose drop-down is
// a colour palette; the button shows the last selected colour under its icon, and picking a colour
// (or pressing the button part) fires the button's action listeners.
package com.jidesoft.combobox;

import com.jidesoft.swing.JideSplitButton;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JPanel;

public class JideColorSplitButton extends JideSplitButton {
    private static final Color[] PALETTE = {
        Color.BLACK, Color.DARK_GRAY, Color.GRAY, Color.LIGHT_GRAY, Color.WHITE, new Color(128, 0, 0), Color.RED, Color.PINK,
        Color.ORANGE, Color.YELLOW, new Color(128, 128, 0), Color.GREEN, new Color(0, 128, 0), new Color(0, 128, 128), Color.CYAN, Color.BLUE,
        new Color(0, 0, 128), Color.MAGENTA, new Color(128, 0, 128), new Color(255, 204, 153), new Color(204, 255, 204), new Color(204, 236, 255), new Color(153, 153, 255), new Color(255, 153, 204)};

    private Color lastSelectedColor = Color.BLACK;

    public JideColorSplitButton(final Icon icon) {
        super(new Icon() {
            public void paintIcon(Component c, Graphics g, int x, int y) {
                if (icon != null) icon.paintIcon(c, g, x, y);
                Color col = c instanceof JideColorSplitButton ? ((JideColorSplitButton) c).getLastSelectedColor() : null;
                if (col != null) {
                    g.setColor(col);
                    g.fillRect(x, y + getIconHeight() - 4, getIconWidth(), 4);
                }
            }

            public int getIconWidth() { return icon != null ? icon.getIconWidth() : 16; }

            public int getIconHeight() { return icon != null ? icon.getIconHeight() : 16; }
        });
        JPanel grid = new JPanel(new GridLayout(3, 8, 2, 2));
        grid.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        for (final Color c : PALETTE) {
            JButton b = new JButton();
            b.setBackground(c);
            b.setPreferredSize(new Dimension(16, 16));
            b.setBorder(BorderFactory.createLineBorder(Color.GRAY));
            b.addActionListener(e -> pick(c));
            grid.add(b);
        }
        add(grid);
        JButton more = new JButton("...");
        more.addActionListener(e -> {
            setPopupMenuVisible(false);
            Color c = JColorChooser.showDialog(this, null, lastSelectedColor);
            if (c != null) pick(c);
        });
        add(more);
    }

    private void pick(Color c) {
        setPopupMenuVisible(false);
        setLastSelectedColor(c);
        fireActionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, getActionCommand()));
    }

    public Color getLastSelectedColor() {
        return lastSelectedColor;
    }

    public void setLastSelectedColor(Color color) {
        lastSelectedColor = color;
        repaint();
    }
}
