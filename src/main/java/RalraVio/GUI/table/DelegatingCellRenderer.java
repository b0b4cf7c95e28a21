/*
 * Wraps the component made by another renderer and puts the column's font on it, while the text
 * and colours stay as the delegate set them.
 */
package RalraVio.GUI.table;

import RalraVio.GUI.TableColumn2;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * 按列的定义设置单元格字体，
 * 代理renderer实现最终的显示。
 */
public final class DelegatingCellRenderer extends DefaultTableCellRenderer {
    /**
     * Decides the component's type, text and colours; this class only adds the font.
     */
    TableCellRenderer delegate;
    TableColumn2 column;

    /**
     * The column must be non-null, because every render reads its fields.
     */
    public DelegatingCellRenderer(TableCellRenderer renderer, TableColumn2 tc) {
        this.delegate = renderer;
        this.column = tc;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int rowIndex, int columnIndex) {
        Component comp = delegate.getTableCellRendererComponent(table, value, isSelected, hasFocus, rowIndex, columnIndex);
        setVerticalAlignment(SwingConstants.CENTER);
        if (column.alignStyle == 0) {
            setHorizontalAlignment(SwingConstants.LEFT);
        } else if (column.alignStyle == 1) {
            setHorizontalAlignment(SwingConstants.RIGHT);
        } else if (column.alignStyle == 2) {
            setHorizontalAlignment(SwingConstants.CENTER);
        }
        comp.setFont(column.font);
        if (column.isParseProperty()) {
        }
        return comp;
    }
}
