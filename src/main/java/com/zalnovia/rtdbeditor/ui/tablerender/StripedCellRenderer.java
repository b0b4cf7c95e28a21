/*
 * Renders cells with the default table text, a fixed foreground and, when striped, a background
 * that alternates between the given color on even rows and white on odd rows. Without striping,
 * every row uses the given color.
 */
package com.zalnovia.rtdbeditor.ui.tablerender;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class StripedCellRenderer extends DefaultTableCellRenderer {

    private Color backgroundColor;

    private Color foregroundColor;

    private boolean striped;

    public StripedCellRenderer(Color backColor, Color foreColor, boolean striped) {
        backgroundColor = backColor;
        foregroundColor = foreColor;
        this.striped = striped;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        // For example, with striping, row 0 is colored and row 1 white. Selected rows use the
        // table's selection colors instead, because the superclass applies them after this.
        if (striped) {
            if (row % 2 == 0) {
                setBackground(backgroundColor);
            } else {
                setBackground(Color.WHITE);
            }
        } else {
            setBackground(backgroundColor);
        }
        setForeground(foregroundColor);
        return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    }

}
