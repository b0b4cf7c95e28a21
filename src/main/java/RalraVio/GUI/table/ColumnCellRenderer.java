/*
 * Applies a TableColumn2's alignment, font and colours to the default label rendering of each
 * cell. The column's colours replace the table's only when the row is not selected, so the
 * selection highlight stays visible.
 */
package RalraVio.GUI.table;

import RalraVio.GUI.TableColumn2;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public final class ColumnCellRenderer extends DefaultTableCellRenderer {
    TableColumn2 column;
    public ColumnCellRenderer(TableColumn2 tc){
        this.column = tc;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int rowIndex, int columnIndex) {
        Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, rowIndex, columnIndex);
        setVerticalAlignment(SwingConstants.CENTER);
        // alignStyle 0, 1 and 2 mean left, right and centre; any other value keeps whatever
        // alignment the label last had, since one renderer instance serves every cell of the
        // column.
        if(column.alignStyle == 0) {
            setHorizontalAlignment(SwingConstants.LEFT);
        }else if(column.alignStyle == 1){
            setHorizontalAlignment(SwingConstants.RIGHT);
        }else if(column.alignStyle == 2){
            setHorizontalAlignment(SwingConstants.CENTER);
        }
        setFont(column.font);
        if(!isSelected){
            comp.setBackground(column.backgroundColor);
            comp.setForeground(column.textColor);
        }
        comp.setFont(column.font);
        if(column.isParseProperty()){
        }
        return comp;
    }
}
