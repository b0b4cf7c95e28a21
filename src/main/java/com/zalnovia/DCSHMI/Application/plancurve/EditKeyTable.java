/*
 * A JTable that empties the cell text when typing a key starts an edit, while F2 opens the editor
 * with its text kept. processKeyBinding sets a flag around the superclass call, and prepareEditor,
 * reached inside that call, clears the field when the flag is set.
 */
package com.zalnovia.DCSHMI.Application.plancurve;

import java.awt.Component;
import java.awt.event.KeyEvent;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableModel;

public class EditKeyTable extends JTable
{

	private boolean clearOnType = false;
	public final static String EDIT_KEY = "F2";

	public EditKeyTable()
	{
		super();
	}

	public EditKeyTable(TableModel dm)
	{
		super(dm);
	}

	@Override
	public Component prepareEditor(TableCellEditor editor, int row, int col)
	{
		Component comp = super.prepareEditor(editor, row, col);
		if (clearOnType)
		{
			((JTextField) comp).setText("");
		}

		return comp;

	}

	@Override
	protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed)
	{

		if (!EDIT_KEY.equals(KeyEvent.getKeyText(e.getKeyCode())))
		{
			clearOnType = true;
		}

		boolean retValue = super.processKeyBinding(ks, e, condition, pressed);
		// Reset straight after, so edits started by mouse or code keep the cell text.
		clearOnType = false;

		return retValue;
	}
}
