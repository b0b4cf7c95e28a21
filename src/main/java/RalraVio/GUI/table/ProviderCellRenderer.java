/*
 * Lets a CellStyleProvider override the text of the default label rendering and, for unselected
 * rows, its colours, passing white and black as the fallback colours.
 */
package RalraVio.GUI.table;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class ProviderCellRenderer extends DefaultTableCellRenderer {
    CellStyleProvider provider;
    public ProviderCellRenderer(CellStyleProvider provider){
        this.provider = provider;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int rowIndex, int columnIndex) {
        Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, rowIndex, columnIndex);
        String txt = provider.getText(value);
        // A null text from the provider keeps the label's own text for the value.
        if(txt != null && comp instanceof JLabel)
            ((JLabel)comp).setText(txt);
        if(!isSelected) {
            comp.setBackground(provider.getBackground(value, Color.WHITE));
            comp.setForeground(provider.getForeground(value, Color.BLACK));
        }
        return comp;
    }
}
