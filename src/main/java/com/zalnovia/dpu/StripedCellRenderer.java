/*
 * Renders table cells with a fixed text colour and a background set by row: when striped, even
 * rows use the stripe colour and odd rows white; otherwise every row uses the stripe colour.
 */
package com.zalnovia.dpu;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class StripedCellRenderer extends DefaultTableCellRenderer {
	private Color stripeColor;
	private Color textColor;
	private boolean striped;

	public StripedCellRenderer(Color stripeColor, Color textColor, boolean striped) {
		this.stripeColor = stripeColor;
		this.textColor = textColor;
		this.striped = striped;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
			int column) {
		if (striped) {
			// row is the view row index, so row 0 gets the stripe colour, row 1 white, and so on.
			if (row % 2 == 0) {
				this.setBackground(stripeColor);
			} else {
				this.setBackground(Color.WHITE);
			}
		} else
			this.setBackground(stripeColor);
		this.setForeground(textColor);

		// On DefaultTableCellRenderer, setBackground and setForeground store the unselected
		// colours, so they must be set before this call, which applies them to unselected cells
		// and uses the table's selection colours for selected ones.
		return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
	}
}
