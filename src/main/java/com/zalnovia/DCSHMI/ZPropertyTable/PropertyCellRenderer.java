/*
 * Renders property cells as a new opaque JLabel on each call, colored for normal or selected rows
 * and filled with the text and icon that the given PropertyEditorPanel derives from the cell
 * value.
 */
package com.zalnovia.DCSHMI.ZPropertyTable;

import com.jidesoft.grid.PropertyTable;
import com.jidesoft.swing.JideSwingUtilities;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Renders a cell with the text and icon supplied by a {@link PropertyEditorPanel}.
 */
public class PropertyCellRenderer implements TableCellRenderer {

	PropertyEditorPanel source=null;
	
	public PropertyCellRenderer(PropertyEditorPanel source){
		super();
		this.source=source;
	}

	public Component getTableCellRendererComponent(JTable table, 	Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		
		JLabel renderer = new JLabel();
		// Opaque so that the installed background is painted.
		renderer.setOpaque(true);
		

		if (table != null) {
			// Unselected rows also cast the table to PropertyTable, so in that case the table must
			// be one.
			if (!isSelected) {
				JideSwingUtilities.installColorsAndFont(renderer,table.getBackground(), 
								table.getForeground(), table.getFont());
				((PropertyTable) table).getShowNonEditable();
			} else {
				JideSwingUtilities.installColorsAndFont(renderer, table.getSelectionBackground(), 
					table.getSelectionForeground(), table.getFont());
			}
		}

		renderer.setText(source.getText2(value));
		renderer.setIcon(source.getIcon(value));
		
		
		return renderer;
		
	}
}
