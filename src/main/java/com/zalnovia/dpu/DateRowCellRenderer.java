/*
 * Renders table cells as labels: dates are formatted as "yyyy-MM-dd HH:mm:ss", and each row gets
 * either alternating stripe and white backgrounds or a single fill colour, with a fixed text
 * colour.
 */
package com.zalnovia.dpu;

import java.awt.Color;
import java.awt.Component;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class DateRowCellRenderer extends DefaultTableCellRenderer {
	/**
	 * The format is static and public, so every instance of this renderer uses the same formatter.
	 */
	public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式

	private Color stripeColor = null;
	private Color textColor = null;
	boolean striped = true;

	public DateRowCellRenderer(Color stripeColor, Color textColor,
			boolean stripe) {
		super();
		this.stripeColor = stripeColor;
		this.textColor = textColor;
		this.striped = stripe;
	}

	@Override
	public void setValue(Object value) {
		// Only Date values are formatted here; anything else, including null, falls back to the
		// default text conversion.
		if (value instanceof Date) {
			setText(dateFormat.format(value));
		} else {
			super.setValue(value);
		}
	}


	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		{
			// With striping, even rows take the stripe colour and odd rows are white, so row 0 is
			// striped and row 1 is white; without striping, every row uses the stripe colour.
			if (this.striped) {
				if (row % 2 == 0)
					this.setBackground(this.stripeColor);
				else
					this.setBackground(Color.WHITE);
			} else {
				this.setBackground(this.stripeColor);
			}

			this.setForeground(this.textColor);
		}

		// The colours must be set before this call, because DefaultTableCellRenderer keeps them as
		// the unselected colours and uses the table's selection colours for selected cells.
		return super.getTableCellRendererComponent(table, value, isSelected,
				hasFocus, row, column);

	}

}
