package com.zalnovia.rtdbeditor.ui.tablerender;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/*
	A generic ranged document for numeric input.
	Allows specifying minimum and maximum values, and decimal places.
*/

class RangedNumberDocument extends PlainDocument
{	int maxLength = 16;
	int decimalPlaces = 0;
	double minValue = -Double.MAX_VALUE;
	double maxValue = Double.MAX_VALUE;

	public RangedNumberDocument(int maxLength, int decimalPlaces)
	{
		super();
		this.maxLength = maxLength;
		this.decimalPlaces = decimalPlaces;
	}

	public RangedNumberDocument(int maxLength, int decimalPlaces, double minValue, double maxValue)
	{
		this(maxLength,decimalPlaces);
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	public RangedNumberDocument(int decimalPlaces)
	{
		super();
		this.decimalPlaces = decimalPlaces;
	}

	public RangedNumberDocument()
	{
		super();
	}

	/**
	 * The checks run on the text as it would be after the insertion. A rejected insertion beeps
	 * and leaves the document unchanged.
	 */
	public void insertString(int offset, String s, AttributeSet a) throws BadLocationException
	{
		String curText = getText(0, getLength());

		if( s.equals("F") || s.equals("f") || s.equals("D") || s.equals("d") ||
		   (curText.trim().equals("0") && !s.substring(0,1).equals(".") && offset != 0) ||
		   (s.equals(".") && decimalPlaces == 0) )
		{
			// don't allow F & D suffixes
			// don't allow digits after a lone 0 unless a . follows
			// don't allow . if field wants no decimal places
			Toolkit.getDefaultToolkit().beep();
		}
		else
		{
			String newText = "";
			String decimalText = "";
            // Insert the new text into the old text
            String textRead = curText.substring(0, offset) + s + curText.substring(offset, getLength());
			// Strip out the first minus sign from textRead
			textRead = textRead.replaceFirst("-","");
			// Split into integer and decimal parts
			int decimalOffset = textRead.indexOf(".");
			if( decimalOffset > -1)
			{
				newText = textRead.substring(0, decimalOffset);
				decimalText = textRead.substring(decimalOffset+1);
			}
			else
				newText = textRead;

            // The integer part may hold maxLength - decimalPlaces characters, for example 14 when
            // maxLength is 16 and decimalPlaces is 2. A decimal part of exactly "0" passes even
            // when decimalPlaces is 0.
            if( newText.length() > (maxLength - decimalPlaces) ||
               (decimalText.compareToIgnoreCase("0") != 0 && decimalText.length() > decimalPlaces) ||
			   (textRead.length() > 1 && textRead.substring(0,1).equals("0") && !textRead.substring(1,2).equals(".")) )
			{
				// too many digits or decimalPlaces, or you can't start with a zero unless new digits are after ."
				Toolkit.getDefaultToolkit().beep();
			}
			else
			{
				try
				{
					// The minus sign has already been stripped, so minValue and maxValue are
					// compared against the unsigned value. For example, "-5" is checked as 5.
					if(!textRead.equals("") && !textRead.equals("-"))
					{
						// Text that is not a number throws NumberFormatException, which the catch
						// below handles like an out-of-range value.
						double newValue = Double.parseDouble(textRead);

						if(newValue < minValue || newValue > maxValue)
							throw(new Exception());
					}
				}
				catch(Exception x)
				{
					// Some kind of problem - don't allow
					Toolkit.getDefaultToolkit().beep();
					return;
				}

				// Only the inserted fragment is passed on. Removals go through PlainDocument
				// without these checks.
				super.insertString(offset, s, a);
			}
		}
	}
}
