/*
 * Renders Float table cells as text, picking the format per row from an Integer type code held in
 * another column of the same row. getTableCellRendererComponent stores that code in typeValue
 * before calling the superclass, which then calls setValue, so setValue sees the code of the row
 * being painted. Three codes show the truncated int, two show its absolute value, one shows the
 * truncated value as unsigned 32 bits, and any other code uses the decimal formatter, with small
 * magnitudes shown as 0.0. Only the five-argument constructor enables the type column.
 */
package com.zalnovia.rtdbeditor.ui.tablerender;

import java.awt.Color;
import java.awt.Component;
import java.text.DecimalFormat;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class FloatCellRenderer extends DefaultTableCellRenderer{

	/**
	 * Compared against the low byte of the row's type code in setValue; these fields are public,
	 * static and not final, so a change affects every instance.
	 */
	public static int typeCodeDefault = 36;//!$
	public static int typeCodeAbsInt = 49;//!1
	public static int typeCodeAbsIntAlt = 50;//!2
	public static int typeCodeAbsLong = 52;//!4
	public static int typeCodeIntA = 65;//!A
	public static int typeCodeIntB = 66;//!B
	public static int typeCodeIntC = 68;//!D
	
	private Color backgroundColor;
	private Color foregroundColor;
	private boolean alternating;
	private int decimalPlaces;
	private float zeroThreshold;
	private DecimalFormat formatter;
	/**
	 * Scratch value for the decimal path, overwritten on each formatted call.
	 */
	double doubleValue;
	
	/**
	 * -1 means no type column; typeValue is -1 whenever the current cell is not a Float or no type
	 * column is set.
	 */
	int typeColumn;
	int typeValue;
	
	public FloatCellRenderer(int decimalPlaces, Color backgroundColor, Color foregroundColor, boolean alternating, int typeColumnIn) {
		this.decimalPlaces = 6;
		this.zeroThreshold = 0.000001f;
		this.formatter = null;
		this.doubleValue = 0;
		this.typeColumn = -1;
		this.typeValue = -1;
		
		this.alternating = true;
		
		// Only counts from 1 to 11 are stored in the field, while the patterns below are built
		// from the argument itself.
		if(decimalPlaces > 0 && decimalPlaces < 12){
			this.decimalPlaces = decimalPlaces;
		}
		
		String formatterText = "#.";
		String thresholdText = "0.";

		// Builds both patterns from the count: 3 gives formatter "#.###" and threshold text
		// "0.001", so magnitudes under 0.001 display as 0.0.
		for(int i=0; i<decimalPlaces; i++){
			formatterText += "#";
			if(i==decimalPlaces - 1){
				thresholdText += "1"; 
			} else {
				thresholdText += "0";
			}
		}

		zeroThreshold = Float.parseFloat(thresholdText);
		
		this.formatter = new DecimalFormat(formatterText);
		
		this.backgroundColor = backgroundColor;
		this.foregroundColor = foregroundColor;
		this.alternating = alternating;
		
		this.typeColumn = typeColumnIn;
	}
	
	/**
	 * Same setup as the five-argument constructor but leaves typeColumn at -1, so every Float
	 * takes the decimal path.
	 */
	public FloatCellRenderer(int decimalPlaces, Color backgroundColor, Color foregroundColor, boolean alternating) {
		this.decimalPlaces = 6;
		this.zeroThreshold = 0.000001f;
		this.formatter = null;
		this.doubleValue = 0;
		this.typeColumn = -1;
		this.typeValue = -1;
		this.alternating = true;
		
		if(decimalPlaces > 0 && decimalPlaces < 12){
			this.decimalPlaces = decimalPlaces;
		}
		
		String formatterText = "#.";
		String thresholdText = "0.";

		for(int i=0; i<decimalPlaces; i++){
			formatterText += "#";
			if(i==decimalPlaces - 1){
				thresholdText += "1"; 
			} else {
				thresholdText += "0";
			}
		}

		zeroThreshold = Float.parseFloat(thresholdText);
		
		this.formatter = new DecimalFormat(formatterText);
		
		this.backgroundColor = backgroundColor;
		this.foregroundColor = foregroundColor;
		this.alternating = alternating;
	}
	
	// Takes the low 32 bits as a signed int and widens it to float.
	public static float lowWordToFloat(long longValue){
		return (int)((longValue  << 32) >>> 32);
	}
	
	/**
	 * Truncates the float to int, then returns that int's 32 bits read as unsigned. For a negative
	 * int the top 31 bits are shifted down unsigned, widened to long and shifted back, then the
	 * low bit is ORed in: -1 gives 2147483647, then 4294967294, then 4294967295.
	 */
	public static long floatToUnsignedLong(float floatIn){
		
		long returnValue = 0;
		int intBits = (int)floatIn;
		
		if(intBits >= 0){
			  returnValue = (long)intBits;  
		} else{ 
			returnValue = ((long)((intBits >>> 1)) << 1) | ((intBits << 31) >>> 31);
		}
		return returnValue;
	}
	
	/**
	 * Demo: the low word of 4294967295 is int -1, so the float is -1.0, and converting it back
	 * prints 4294967295.
	 */
	public static void main(String[] args){
		float foo = FloatCellRenderer.lowWordToFloat(Long.parseLong("4294967295"));
		System.out.println(foo);
		System.out.println(Math.abs(FloatCellRenderer.floatToUnsignedLong(foo)));
	}
	
	@Override
	public void setValue(Object value) {
		if(value instanceof Float){

			if(typeColumn != -1 && typeValue != -1){
				// Only the low byte of the code takes part in the comparisons below.
				typeValue &= 0x0FF;
				
				if(typeValue == typeCodeIntA || typeValue == typeCodeIntB || typeValue == typeCodeIntC){
					final int intValue = (int)(float)(Float)value;
					setText(intValue + "");
				} else if(typeValue == typeCodeAbsInt || typeValue == typeCodeAbsIntAlt){
					final int intValue = Math.abs((int)(float)(Float)value);
					setText(intValue + "");
				} else if(typeValue == typeCodeAbsLong){
					final long longValue = Math.abs(floatToUnsignedLong((Float)value));
					setText(longValue + "");
				} else {

					float foo = (Float)value;
					
					// Going through the float's string form gives its shortest decimal text rather
					// than the exact widened binary value before formatting.
					doubleValue = Double.parseDouble(foo + "");
					
					// Below the threshold the fixed text 0.0 is shown, also for small negatives
					// such as -0.0000004 with six places.
					if(Math.abs((Float)value) < zeroThreshold){
						setText("0.0");
					} else {
						setText(formatter.format(doubleValue));
					}
				}
			} else {
				float foo = (Float)value;
				
				doubleValue = Double.parseDouble(foo + "");
				
				if(Math.abs((Float)value) < zeroThreshold){
					setText("0.0");
				} else {
					setText(formatter.format(doubleValue));
				}
			}
		} else {
			super.setValue(value);
		}
	}

	@Override
	 public Component getTableCellRendererComponent(JTable table, Object value,
             boolean isSelected, boolean hasFocus, int row, int column) {
		if(typeColumn != -1 && value != null && value instanceof Float){
			// Reads the code with view row and view column indices; a non-Integer there throws
			// ClassCastException and a null throws NullPointerException on unboxing.
			typeValue = (Integer) table.getValueAt(row, typeColumn);
		} else {
			typeValue = -1;
		}
		// Even rows use backgroundColor and odd rows white; DefaultTableCellRenderer keeps these
		// as the unselected colors, so selected cells still use the table's selection colors.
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
