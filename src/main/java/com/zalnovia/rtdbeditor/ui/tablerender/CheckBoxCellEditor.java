/*
 * Edits an integer flag cell with a centered check box: a value above zero shows checked, and the
 * edit returns Integer 1 or 0. Toggling the box fires its action listener, which ends editing at
 * once, so the click that changes the state also commits it.
 */
package com.zalnovia.rtdbeditor.ui.tablerender;

import java.awt.Component;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellEditor;

public class CheckBoxCellEditor extends AbstractCellEditor implements TableCellEditor,ActionListener {
	private JCheckBox comp = new JCheckBox() ;
	public CheckBoxCellEditor( ) {
		comp.setHorizontalAlignment( SwingConstants.CENTER ) ;
		comp.setBackground(SystemColor.textHighlight);
		//  增加选择框的监听器，当选择状态发生变化时，通知编辑状态终结
		comp.addActionListener( this ) ;
	}
	
	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) {
		// A value that is not an Integer leaves the box in whatever state the previous edit left
		// it.
		if(value instanceof Integer) {
			if ( ((Integer) value).intValue( )>0)
				comp.setSelected( true ) ;
			else
				comp.setSelected( false ) ;
		}
		return comp ;
	}
	public void actionPerformed( ActionEvent e ) {
		if ( e.getSource( ) == comp ) {
			super.stopCellEditing( ) ;
		}
	}

	public boolean isCellEditable( EventObject e ) {
		if(e instanceof MouseEvent) 
			return ((MouseEvent) e).getClickCount() >= 2;
		return true;
	}

	public Object getCellEditorValue( ) {
		// Only the checked state is kept, so an input of 5 that is left checked is written back as
		// 1, not 5.
		return comp.isSelected( ) ? new Integer( 1 ) : new Integer( 0 ) ;
	}
}
