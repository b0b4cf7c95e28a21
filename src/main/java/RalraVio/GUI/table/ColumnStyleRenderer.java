/*
 * Renders each cell with the default label, centred both ways and in the LineDef's text font.
 * backColor and textColor are applied only to unselected rows, so the table's selection colours
 * still show.
 */
package RalraVio.GUI.table;

import RalraVio.GUI.LineDef;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * 按列的定义调整单元格的对齐、颜色和字体。
 */
public final class ColumnStyleRenderer extends DefaultTableCellRenderer {
    LineDef column;

    public ColumnStyleRenderer(LineDef tc) {
        this.column = tc;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int rowIndex, int columnIndex) {
        Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, rowIndex, columnIndex);
        // Alignment is fixed at centre whatever the LineDef holds.
        setHorizontalAlignment(SwingConstants.CENTER);
        setVerticalAlignment(SwingConstants.CENTER);

        if (!isSelected) {
            comp.setBackground(column.backColor);
            comp.setForeground(column.textColor);
        }
        comp.setFont(column.textFont);
        if (column.isParsable()) {
        }
        return comp;
    }
}
