/*
 * Key listener for a JTable that starts editing the selected cell when a key is typed and then
 * focuses the editor. If editing was not yet under way, or a text-field editor still shows exactly
 * the cell's value, the editor text is cleared so that typing replaces the old content instead of
 * adding to it.
 */
package com.zalnovia.DCSHMI.ZPropertyTable;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTable;
import javax.swing.JTextField;

public class EditOnTypeKeyAdapter extends KeyAdapter {
    JTable table;

    public EditOnTypeKeyAdapter(JTable table) {
        this.table = table;
    }

    public void keyTyped(KeyEvent e) {
        int row = table.getSelectedRow();
        int col = table.getSelectedColumn();
        boolean selectAllOfText = false;
        Component comp = table.getEditorComponent();
        if (comp == null) {
            selectAllOfText = true;
        }else  {
            if (comp instanceof JTextField) { // This is a text-field
            	if(((JTextField)comp).getText()==null){
	            	if (table.getValueAt(row, col) == null) {
	                    selectAllOfText = true;
	            	}
            	}else{
	            	// Only a String cell value can equal the text, so other value types never
	            	// trigger clearing on this path.
	            	if (((JTextField)comp).getText().equals(table.getValueAt(row, col))==true) {
	                    selectAllOfText = true;
	            	}
            	}
            }
        }

        if (comp == null) { // if nothing is being edited
            table.editCellAt(table.getSelectedRow(), table.getSelectedColumn());
        }

        if ((comp = table.getEditorComponent()) != null) { // get the editor, if there is one
            // A typed Enter never clears the text, even when the other conditions hold.
            if (selectAllOfText && (comp instanceof JTextField) && e.getKeyChar() != '\n') {
                ((JTextField) comp).setText(null);
            }

            comp.requestFocus();
        }
    }
}
