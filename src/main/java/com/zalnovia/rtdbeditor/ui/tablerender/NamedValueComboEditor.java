/*
 * Edits an Integer cell by choosing among NamedValue entries shown by name in a combo box. The
 * combo is filled once in the constructor, so combo index i always matches items entry i.
 * getTableCellEditorComponent selects the first entry whose value equals the cell's Integer, and a
 * selection ends editing through actionPerformed. getCellEditorValue maps the selected index back
 * to that entry's value.
 */
package com.zalnovia.rtdbeditor.ui.tablerender;

import com.zalnovia.toolkits.utils.NamedValue;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class NamedValueComboEditor extends AbstractCellEditor implements TableCellEditor,ActionListener
{
		JComboBox combo=new JComboBox();
		ArrayList items;
		Object value;
		
		public NamedValueComboEditor(ArrayList items)
		{
			super();
			
			this.items=items;
			
			combo.addActionListener(this);
			
			for(int i=0;i<this.items.size();i++)
			{
				// get the named value
				NamedValue nv=(NamedValue)this.items.get(i);
				
				combo.addItem(nv.getName());
			}
		}
		
		public Component getTableCellEditorComponent(JTable table,Object value,
							boolean isSelected,
							int rowIndex,int vColIndex)
	{
			// Kept so getCellEditorValue can hand back the incoming value when the combo has no
			// selection.
			this.value=value;
			for(int i=0;i<items.size();i++)
			{
				NamedValue nv=(NamedValue)items.get(i);
				
				// The cell must hold an Integer. If no entry matches, the combo keeps its previous
				// selection.
				if (((Integer)value).intValue()==nv.getValue())
				{
					//select
					combo.setSelectedIndex(i);
					
					break;
				}
			}
	
	return(combo);
     }
		
		public void actionPerformed(ActionEvent e)
     {
     	if (e.getSource()==combo)
   		super.stopCellEditing();
     }
	 
     //Implementing the CellEditor Interface
     public boolean isCellEditable(EventObject anEvent)
     {
	if (anEvent instanceof MouseEvent)
         { return ((MouseEvent)anEvent).getClickCount() >= 2; }
         else
	return true;     
     }
		
		 public Object getCellEditorValue()
     {
	int sel=combo.getSelectedIndex();
	// With an empty list nothing is selected, and the value given to the editor is returned.
	if (sel<0)
		return(value);
	
	// Valid only because combo indexes and items positions line up from the constructor.
	NamedValue nv=(NamedValue)items.get(sel);
	  
	return(new Integer(nv.getValue()));
     }
	
}
