/*
 * Edits colour cells that are stored as Integers, using a colour combo box.
 * getTableCellEditorComponent turns the cell's Integer into the combo's selection with
 * ColorCellRenderer2.toColor. Picking a colour fires an action that stops editing, and
 * getCellEditorValue turns the selected colour back with ColorCellRenderer2.toBgr.
 */
package com.zalnovia.rtdbeditor.ui.tablerender;

import com.jidesoft.combobox.ColorComboBox;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class ColorCellEditor2 extends AbstractCellEditor implements TableCellEditor,ActionListener
{
	
	ColorComboBox colorCombo=new ColorComboBox();
	
	public ColorCellEditor2(JFrame frame)
	{
		// Registering this editor as the combo's action listener is what lets a selection end the
		// edit through actionPerformed.
		colorCombo.addActionListener(this);
	}
	
	
	public void actionPerformed(ActionEvent e)
	{
		if(e.getSource() == colorCombo)
		{

           	 super.stopCellEditing();
		}
	}

	public boolean isCellEditable(EventObject anEvent)
	{
        if( anEvent instanceof MouseEvent )
            return( ((MouseEvent) anEvent).getClickCount() >= 2 );
        else
            return true;
	}

    public Object getCellEditorValue()
	{
		Color colorVal=colorCombo.getSelectedColor();
		
	return new Integer(ColorCellRenderer2.toBgr(colorVal));        
    }
	
	public Component getTableCellEditorComponent(JTable table,Object value,boolean isSelected,int rowIndex,int vColIndex)
	{

		// A null or non-Integer value leaves the combo showing whatever colour it last held.
		if (value instanceof Integer)
		{
			int bgrVal=((Integer)value).intValue();
			
			colorCombo.setSelectedColor(ColorCellRenderer2.toColor(bgrVal));
		}
		
	return(colorCombo);
     }
	
}
