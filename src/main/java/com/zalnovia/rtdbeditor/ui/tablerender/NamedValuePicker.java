package com.zalnovia.rtdbeditor.ui.tablerender;

import java.util.ArrayList;

/**
 * Chooser popup of ValueChooserCellEditor: lists the NamedValue items with the filter of
 * NamedValueChooser. The labelled values only name the cell on the editor's button.
 */
@SuppressWarnings("serial")
class NamedValuePicker extends NamedValueChooser
{
	public NamedValuePicker(ArrayList namedValueList, ArrayList valueList)
	{
		// The listed items are those of namedValueList.
		super(namedValueList);
	}
}
