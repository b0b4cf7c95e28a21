/*
 * Renders Integer cells either as a COM label built from the value's high and low bits or as
 * uppercase hexadecimal, over the same even/odd row coloring as the other renderers here. Other
 * values fall back to the default text.
 */
package com.zalnovia.rtdbeditor.ui.tablerender;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class IntegerCellRenderer extends DefaultTableCellRenderer{

	private Color backgroundColor;
	private Color foregroundColor;
	private boolean alternating;
	boolean comFormat;

	public IntegerCellRenderer(Color backgroundColor, Color foregroundColor, boolean alternating, boolean comFormat) {
		this.alternating = true;
		this.backgroundColor = backgroundColor;
		this.foregroundColor = foregroundColor;
		this.alternating = alternating;
		this.comFormat = comFormat;
	}

	@Override
	public void setValue(Object value) {
		if(value instanceof Integer){

			final int intValue = (Integer)value;

			if(comFormat){
				// The bits above the low four give the number and the low four the suffix: 35
				// (0x23) shows COM2:3.
				setText("COM" + (intValue >> 4) + ":" + (intValue & 0x0F));
			} else {
				// toHexString treats the int as unsigned, so -1 shows 0xFFFFFFFF.
				setText("0x" + Integer.toHexString(intValue).toUpperCase());
			}
		} else {
			super.setValue(value);
		}
	}

	@Override
	 public Component getTableCellRendererComponent(JTable table, Object value,
             boolean isSelected, boolean hasFocus, int row, int column) {

		if(alternating){
			if(row % 2 == 0){
				super.setBackground(backgroundColor);
			} else {
				super.setBackground(Color.WHITE);
			}
		} else {
			 super.setBackground(backgroundColor);
		}
		super.setForeground(foregroundColor);

		return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
	 }

	
}
