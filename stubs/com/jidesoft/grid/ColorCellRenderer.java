// Stand-in for the commercial JIDE grid ColorCellRenderer: shows a Color as a swatch and its RGB text.
package com.jidesoft.grid;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class ColorCellRenderer extends DefaultTableCellRenderer {
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        super.getTableCellRendererComponent(table, null, isSelected, hasFocus, row, column);
        if (value instanceof Color) {
            Color c = (Color) value;
            setIcon(swatch(c));
            setText(c.getRed() + ", " + c.getGreen() + ", " + c.getBlue());
        } else {
            setIcon(null);
            setText(value == null ? "" : value.toString());
        }
        return this;
    }

    static Icon swatch(final Color c) {
        return new Icon() {
            public void paintIcon(Component comp, Graphics g, int x, int y) {
                g.setColor(c);
                g.fillRect(x, y, 20, 11);
                g.setColor(Color.GRAY);
                g.drawRect(x, y, 20, 11);
            }

            public int getIconWidth() { return 22; }

            public int getIconHeight() { return 12; }
        };
    }
}
