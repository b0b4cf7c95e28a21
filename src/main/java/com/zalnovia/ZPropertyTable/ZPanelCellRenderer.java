/*
 * Renders a property cell as a new label whose text and icon come from the panel's getRenderString
 * and getImageIcon, so each panel controls how its own value reads in the table. Unselected cells
 * cast the table to PropertyTable, so this renderer expects that table type, while selected cells
 * take the table's selection colours.
 */
package com.zalnovia.ZPropertyTable;

import com.jidesoft.grid.PropertyTable;
import com.jidesoft.swing.JideSwingUtilities;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class ZPanelCellRenderer implements TableCellRenderer{
	
	AbstractPanel m_panel = null;
	public ZPanelCellRenderer(AbstractPanel panel){
		m_panel = panel;
	}
	
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
	        JLabel comp = new JLabel();
	        comp.setOpaque(true);
	        if (table != null) {
	            if (!isSelected) {
	                JideSwingUtilities.installColorsAndFont(comp, table.getBackground(), table.getForeground(), table.getFont());
	                ((PropertyTable) table).getShowNonEditable();
	            }
	            else {
	                JideSwingUtilities.installColorsAndFont(comp, table.getSelectionBackground(), table.getSelectionForeground(), table.getFont());
	            }
	        }

	        comp.setText(m_panel.getRenderString(value));
	        comp.setIcon(m_panel.getImageIcon(value));
	        return comp;
	    }

}
