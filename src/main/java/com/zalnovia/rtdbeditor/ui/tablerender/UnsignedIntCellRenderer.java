/*
 * Shows Integer cells as unsigned 32-bit decimals, optionally with an icon, over alternating row
 * colors; other values use the default text.
 */
package com.zalnovia.rtdbeditor.ui.tablerender;

import java.awt.Color;
import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class UnsignedIntCellRenderer extends DefaultTableCellRenderer{

	private ImageIcon icon = null;
	private Color backgroundColor = null;
	private Color foregroundColor = null;
	private boolean alternating = true;
	
	/**
	 * Leaves both colors null, so even rows and the text fall back to the table's own colors while
	 * odd rows still turn white.
	 */
	public UnsignedIntCellRenderer(){
		
	}
	
	public UnsignedIntCellRenderer(ImageIcon image, Color backgroundColor, Color foregroundColor, boolean alternating) {
		this.icon = image;
		this.backgroundColor = backgroundColor;
		this.foregroundColor = foregroundColor;
		this.alternating = alternating;
	}

	@Override
	public void setValue(Object value) {
		if(value instanceof Integer){
			int intBits = (Integer)value;
			String valueString = "";
			// Non-negative ints print as they are; negative ones are rebuilt as a long from the
			// top 31 bits shifted back plus the low bit, which adds 2^32 to the value.
			if(intBits >= 0){
				  valueString = Integer.toString(intBits);  
			} else{ 
				valueString = (((long)((intBits >>> 1)) << 1) | ((intBits << 31) >>> 31))+"";
			}
			setText(valueString);
		} else {
			super.setValue(value);
		}
	}

	@Override
	 public Component getTableCellRendererComponent(JTable table, Object value,
             boolean isSelected, boolean hasFocus, int row, int column) {
		// The renderer is one shared label, so once the icon is set it stays on every cell it
		// paints.
		if(icon != null){
			super.setIcon(icon);
			super.setIconTextGap(2);
		}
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

	/**
	 * Demo: -33488895 prints as 4261478401, that is 2^32 minus 33488895.
	 */
	public static void main(String[] args){
		int intBits = -33488895;
		
		String returnString = "";
		if(intBits >= 0){
			  returnString = Integer.toString(intBits);  
		} else{ 
			returnString = (((long)((intBits >>> 1)) << 1) | ((intBits << 31) >>> 31)) + "";
		}
		System.out.println(returnString);
	}
	
}
