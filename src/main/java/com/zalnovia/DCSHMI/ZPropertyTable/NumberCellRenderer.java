/*
 * Renders a numeric cell as left-aligned text in a new opaque JLabel, formatting it with a
 * DecimalFormat pattern chosen by the value class given at construction.
 */
package com.zalnovia.DCSHMI.ZPropertyTable;

import com.jidesoft.grid.PropertyTable;
import com.jidesoft.swing.JideSwingUtilities;

import java.awt.Component;
import java.text.DecimalFormat;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

public class NumberCellRenderer implements TableCellRenderer {

    Class valueClass = Integer.class;
    String format = "";

    public NumberCellRenderer(Class c, String format) {
        this.valueClass = c;
        this.format = format;
    }

    public Component getTableCellRendererComponent(JTable table, Object value,
                                                   boolean isSelected, boolean hasFocus, int rowIndex, int columnIndex) {

        JLabel label = new JLabel();
        label.setHorizontalAlignment(SwingConstants.LEFT);
        label.setOpaque(true);
        if (table != null) {
            if (!isSelected) {
                JideSwingUtilities.installColorsAndFont(label, table.
                        getBackground(), table.getForeground(), table.getFont());
                // This branch casts the table to PropertyTable, so the renderer requires a
                // PropertyTable for unselected cells.
                PropertyTable ptbl = (PropertyTable) table;
                ptbl.getShowNonEditable();
            } else {
                JideSwingUtilities.installColorsAndFont(label,
                    table.getSelectionBackground(),
                    table.getSelectionForeground(), table.getFont());
            }
        }

        // Float and Double overwrite the format field with 0.0000, so for them any pattern passed
        // to the constructor is replaced on first render; Integer, Short and Long keep it, and
        // other classes get toString text that may be replaced below.
        if (this.valueClass == Integer.class || this.valueClass == Short.class) {
            // integers keep the given format
        } else if (this.valueClass == Float.class) {
            format = "0.0000";
        } else if (this.valueClass == Double.class) {
            format = "0.0000";
        } else if (this.valueClass == Long.class) {
        } else if (value != null) {
            label.setText(value.toString());
        }

        // A null value shows as 0 and skips formatting.
        if (value == null) {
            label.setText("0");
            return label;
        }

        // An empty or null pattern falls back to toString; otherwise DecimalFormat applies, so
        // with Double the value 3.14159 becomes 3.1416.
        if (format == null || format.length() == 0) {
            label.setText(value.toString());
        } else {
            DecimalFormat formatObj = null;

            formatObj = new DecimalFormat(format);
            label.setText(formatObj.format(value));
        }

        return label;
    }

}
