/*
 * Shows an integer cell as a solid color swatch with no text. The integer is read as a color whose
 * red and blue bytes are swapped relative to Java's packed RGB, and toBgr and toColor convert in
 * each direction.
 */
package com.zalnovia.rtdbeditor.ui.tablerender;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class ColorCellRenderer2 extends DefaultTableCellRenderer {

	int value;

	public static int toBgr(Color c) {
		// For example, pure red 0xFF0000 becomes 0x0000FF. The green byte stays in place, and the
		// alpha byte is dropped by the mask.
		int rgb = c.getRGB() & 0xffffff;
		return ((rgb & 0xff00)) | ((rgb & 0xff0000) >> 16)
				| ((rgb & 0xff) << 16);
	}

	public static Color toColor(int bgr) {
		return new Color(((bgr & 0xff00)) | ((bgr & 0xff) << 16)
				| ((bgr & 0xff0000) >> 16), false);
	}

	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {

		if (value instanceof Integer) {
			this.value = ((Integer) value).intValue();
			setText("");
			setBackground(toColor(this.value));
		} else {
			// A non-integer value shows as a blank cell in the table's own background.
			setBackground(table.getBackground());
		}

		// An empty string is passed so the swatch never shows text. When the row is selected, the
		// superclass paints the selection background instead of the swatch.
		return super.getTableCellRendererComponent(table, "", isSelected,
				hasFocus, row, column);
	}

}
