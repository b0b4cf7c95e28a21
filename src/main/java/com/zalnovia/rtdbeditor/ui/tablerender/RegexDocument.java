/*
 * Text document that accepts an insertion only if the whole text it would produce matches the
 * given regular expression. Otherwise it beeps and drops the insertion, and a null pattern accepts
 * everything.
 */
package com.zalnovia.rtdbeditor.ui.tablerender;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

class RegexDocument extends PlainDocument
{
	String pattern=null;

	public RegexDocument(String pattern)
	{
		super();

		this.pattern=pattern;
	}

	public void insertString(int offset, String s, AttributeSet a) throws BadLocationException
	{
		String curText = getText(0, getLength());

		String textRead="";
		if(offset == 0)
			textRead = s + curText;
		else
			if(offset == getLength())
				textRead = curText + s;
			else
				textRead = curText.substring(0, offset) + s + curText.substring(offset, getLength());

		// test against pattern
		if (pattern!=null)
		{
			// String.matches must match the entire text. So "[0-9]{0,3}" lets partial input like
			// "12" through, while "[0-9]{3}" rejects typing one digit into an empty field.
			if (!textRead.matches(pattern))
			{
				// no match - don't allow
				Toolkit.getDefaultToolkit().beep();
				return;
			}
		}

		super.insertString(offset, s, a);
	}
}
