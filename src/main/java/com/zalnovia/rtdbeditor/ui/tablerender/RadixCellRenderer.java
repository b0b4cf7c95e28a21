/*
 * Renders Integer cells in the base fixed at construction, with an optional alternating row
 * background. setValue formats the text, and getTableCellRendererComponent sets the colours before
 * the superclass call that in turn calls setValue.
 */
package com.zalnovia.rtdbeditor.ui.tablerender;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class RadixCellRenderer extends DefaultTableCellRenderer
{
	private Color background;
	private Color foreground;
	private boolean alternateRows=true;
	private int radix=10;
	
	public RadixCellRenderer(int radix,Color background,Color foreground,boolean alternateRows)
	{	
		// Only 2, 8, 16 and 32 change the text; any other radix, 10 included, keeps the default
		// rendering.
		this.radix=radix;
		this.background=background;
		this.foreground=foreground;
		this.alternateRows=alternateRows;
		
		
	}
	
	/**
	 * Integers get a prefix per radix: 10 shows as B1010, O12 or 0xA. Negative values show in
	 * two's complement, so -1 in hex is 0xFFFFFFFF. Any other radix shows the default text.
	 */
	public void setValue(Object anObject)
	{
		if (anObject instanceof Integer)
		{
			int keyVal=((Integer)anObject).intValue();
			
			if (radix==2)
			this.setText("B"+java.lang.Integer.toBinaryString(keyVal));
			else
			if (radix==8)
			this.setText("O"+java.lang.Integer.toOctalString(keyVal));
			else
			if (radix==16)
			this.setText("0x"+java.lang.Integer.toHexString(keyVal).toUpperCase());
			else
			if (radix==32)
			{
				// dotted form, one byte per part
				int b4=(keyVal>>24)&0xff;
				int b3=(keyVal>>16)&0xff;
				int b2=(keyVal>>8)&0xff;
				int b1=(keyVal>>0)&0xff;
				
				this.setText(String.valueOf(b4)+"."
					+String.valueOf(b3)+"."
					+String.valueOf(b2)+"."
					+String.valueOf(b1));
			}
			else
				super.setValue(anObject);
		}
		else
			super.setValue(anObject);
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean
		isSelected, boolean hasFocus, int row,int column)
	{
		// Even rows use the given colour and odd rows white, so adjacent rows differ.
		if (alternateRows)
		{
			if (row % 2==0)
				setBackground(background);	
			else 
				setBackground(Color.WHITE);
		}
		else
			setBackground(background);	
			
		 setForeground(foreground);

		// DefaultTableCellRenderer records the colours set above as its unselected colours. They
		// therefore have to be set before this call, which uses them unless the cell is selected.
		return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		
	}
}
