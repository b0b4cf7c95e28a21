/*
 * Edits an Integer cell in one of two modes, fixed once in the constructor by portMode: a packed
 * serial-port address or a plain number from 1 to 255. In port mode the nested panel pairs a combo
 * of sixteen COM names with a number field and packs them into one int. Otherwise a single
 * NumberField holds the value. getTableCellEditorComponent loads the cell's Integer into whichever
 * editor exists, and getCellEditorValue reads it back through the same mode branch.
 */
package com.zalnovia.rtdbeditor.ui.tablerender;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

import com.zalnovia.numeric.NumberField;

public class ComPortCellEditor extends AbstractCellEditor implements TableCellEditor, ActionListener
{
	Component editor=null;
	boolean portMode=false;
	
		
	public ComPortCellEditor(boolean portMode)
	{
		super();

		this.portMode=portMode;
			
		if (portMode)
			editor=new ComPortPanel();
		else			
			editor=new NumberField(false,1,255);
	}
		
	public Component getTableCellEditorComponent(JTable table,Object value,boolean isSelected,int rowIndex,int vColIndex)
	{

		// A null or non-Integer value leaves the editor showing its previous content.
		if (value instanceof Integer)
		{
			int portVal=((Integer)value).intValue();
				
			if (portMode)
				((ComPortPanel)editor).setValue(portVal);
			else
				((NumberField)editor).setValue(portVal);
		}
			
	return(editor);
     }
       
     public void actionPerformed(ActionEvent e)
     {
     	if (e.getSource()==editor)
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
	  // The int result is autoboxed to an Integer when returned.
	  int portVal=0;
		
          if (portMode)
             portVal=((ComPortPanel)editor).getValue();
          else
          portVal=((NumberField)editor).getValue();

	return(portVal);
     }
     
     // port number in the high bits, sub-address (0-15) in the low 4 bits
     class ComPortPanel extends JPanel
     {
		JComboBox portCombo=new JComboBox();
		NumberField numberField=new NumberField(false,1,15);
			
		public ComPortPanel()
		{
			for(int i=0;i<16;i++) 
				portCombo.addItem("COM"+i);
					
			this.setLayout(new BorderLayout());
			this.add(portCombo,BorderLayout.WEST);
			this.add(numberField,BorderLayout.CENTER);
		}
		
		public int getValue()
		{
			// Example: COM3 with sub-address 5 packs to 5+(3<<4)=53.
			int port=numberField.getValue()+(portCombo.getSelectedIndex()<<4);
				
		return(port);
		}
			
		public void setValue(int val)
		{
			// Unpacks the reverse way, so 53>>4=3 selects COM3 and 53&0x0f=5 goes to the field. A
			// value of 256 or more gives an index past the 16 combo entries.
			int highBits=(val>>4);
			int lowBits=val&0x0f;
				
			portCombo.setSelectedIndex(highBits);
			numberField.setValue(lowBits);
		}
     }
     
}
