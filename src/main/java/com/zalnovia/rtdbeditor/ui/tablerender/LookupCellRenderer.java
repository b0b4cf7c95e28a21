/*
 * Renders an Integer cell as text looked up from a map rather than as its number. For each cell it
 * builds a Location from the Integer in the row's key column plus the cell's own Integer. It shows
 * the map's String for that Location, or empty text when the key or the entry is missing. With
 * alternateRows, even rows get the given background and odd rows white.
 */
package com.zalnovia.rtdbeditor.ui.tablerender;

import com.zalnovia.toolkits.utils.Location;

import java.awt.Color;
import java.awt.Component;
import java.util.HashMap;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class LookupCellRenderer extends DefaultTableCellRenderer
{
	private HashMap lookupMap=null;
	private Color background;
	private Color foreground;
	private boolean alternateRows=true;
	private int lookupColumn=0;

	public LookupCellRenderer(HashMap lm,int keyCol,Color background,Color foreground,boolean alternateRows)
	{

		lookupMap=lm;
		this.lookupColumn=keyCol;
		this.background=background;
		this.foreground=foreground;
		this.alternateRows=alternateRows;
	}

	/**
	 * Left empty because the superclass call at the end of getTableCellRendererComponent calls
	 * setValue, which would overwrite the looked-up text with the raw number.
	 */
	public void setValue(Object anObject)
	{
		// the text is set from the lookup map instead
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean
	isSelected, boolean hasFocus, int row,int column)
	{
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


		// Column 0 turns the lookup off. Because setValue does nothing, no text is set for the
		// cell in that case.
		if (lookupColumn!=0)
		{
			Integer key=(Integer)table.getValueAt(row,lookupColumn);

			if (key!=null)
			{
				int keyVal=key.intValue();
				int cellVal=((Integer)value).intValue();

				Location location=new Location(keyVal,cellVal);

				String s=(String)lookupMap.get(location);

				if (s!=null)
				{
					setText(s);
				}
				else
					setText("");

			}
			else
				setText("");
		}

		return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
	}
}
