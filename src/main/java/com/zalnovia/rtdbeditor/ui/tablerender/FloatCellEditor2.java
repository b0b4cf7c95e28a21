/*
 * Edits Float cells as text. When built with a type column, the low byte of that column's Integer
 * in the same row picks how the float is shown and parsed. Some codes show it as an int and some
 * as an absolute int. One code shows it as an absolute unsigned long via FloatCellRenderer
 * helpers, and any other code shows a decimal rounded to the configured places.
 * getTableCellEditorComponent records that type in valueType, and getCellEditorValue must use it
 * to parse the text back the same way. Unparsable text falls back to the last float loaded.
 */
package com.zalnovia.rtdbeditor.ui.tablerender;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.EventObject;
import java.util.Locale;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellEditor;

public class FloatCellEditor2 extends AbstractCellEditor implements TableCellEditor, ActionListener
{
	
    private JTextField textField = new JTextField();
    private DecimalFormat format = null;
    private int digits = 6;
    private float epsilon = 0.000001F; // values below this are shown as 0.0
    private float lastFloatValue=0.0F;
    double lastDoubleValue=0.0;
    int columnIndex=-1;
    int valueType=-1;

     public FloatCellEditor2(int decimalPlaces,int columnIndex)
     {
          super();
          // digits is only updated for 1 to 11 places, while the pattern and epsilon below use
          // decimalPlaces as given.
          if( decimalPlaces > 0 && decimalPlaces < 12 ) 
             digits = decimalPlaces;
		
	  // Example: 3 places builds the pattern "#.###" and zeroStr "0.001", so epsilon is 0.001.
	  // With 0 or a negative count the loop does not run, and "0." parses to an epsilon of 0.
	  String formatStr="#.";
	  String zeroStr="0.";
		
          for(int i=0; i<decimalPlaces;i++)
          {
             formatStr+="#";

             if (i==(decimalPlaces-1))
		zeroStr+="1";
	     else
		zeroStr+="0";    
          }

		epsilon=Float.parseFloat(zeroStr);	
          // new create formatter 
          format = new DecimalFormat(formatStr, new DecimalFormatSymbols(Locale.ROOT));

          textField.setHorizontalAlignment(SwingConstants.RIGHT);

          // set column ref, so we can determine the type
	  this.columnIndex=columnIndex;

     }

    /**
     * Without a type column, columnIndex stays -1, so every value is treated as a plain float.
     */
    public FloatCellEditor2(int decimalPlaces)
    {
		super();
          if( decimalPlaces > 0 && decimalPlaces < 12 ) 
             digits = decimalPlaces;
		
	  String formatStr="#.";
	  String zeroStr="0.";
		
          for(int i=0; i<decimalPlaces;i++)
          {
             formatStr+="#";

             if (i==(decimalPlaces-1))
		zeroStr+="1";
	     else
		zeroStr+="0";    
          }

		epsilon=Float.parseFloat(zeroStr);	
          // new create formatter 
          format = new DecimalFormat(formatStr, new DecimalFormatSymbols(Locale.ROOT));

          textField.setHorizontalAlignment(SwingConstants.RIGHT);
     }	

     public Component getTableCellEditorComponent(JTable table,Object value, boolean isSelected, int row, int column)
     {
        // skip null and non-float values
        if( value instanceof Float )
        { 
          lastFloatValue = ((Float) value).floatValue( );
          // extract data type of this column and represent in the edit text
          if (columnIndex!=-1)
          {
			// Only the low byte of the type column selects the display form.
			valueType = ((Integer)table.getValueAt(row,columnIndex)).intValue();
			valueType &=0xff;

			if (valueType==FloatCellRenderer.typeCodeIntA ||
					valueType==FloatCellRenderer.typeCodeIntB ||
					valueType==FloatCellRenderer.typeCodeIntC)
			{
				int keyValue=((Float)value).intValue();
				textField.setText(keyValue+"");
			}
			else 	  
			if (valueType==FloatCellRenderer.typeCodeAbsInt ||
				valueType==FloatCellRenderer.typeCodeAbsIntAlt)
			{
				int keyValue=((Float)value).intValue();

				keyValue=Math.abs(keyValue);
				textField.setText(keyValue+"");
			}
			else
			if (valueType==FloatCellRenderer.typeCodeAbsLong)
			{
				// The float is turned into an unsigned long by
				// FloatCellRenderer.floatToUnsignedLong. getCellEditorValue reverses this with
				// lowWordToFloat.
				long keyValue=FloatCellRenderer.floatToUnsignedLong(((Float)value).floatValue());

				keyValue=Math.abs(keyValue);
				textField.setText(keyValue+"");
			}
			else
			{
				// default behaviour is to display the raw float
				// get float value
				lastFloatValue = ((Float) value).floatValue( );

				// keep as double for formatting
                       	lastDoubleValue = Double.parseDouble(lastFloatValue+"");

                       	// cut to zero, when in epsilon area
                       	if( Math.abs(lastFloatValue) < epsilon )
					textField.setText( "0.0" );
                       	else
					// format with the configured decimal places
					textField.setText( format.format( lastDoubleValue  ));
			}
          }
          else
          {
               // Resets the type to 0 so a type seen in an earlier edit is not reused for this
               // cell.
               valueType=0;
					
               // get float value
               lastFloatValue = ((Float) value).floatValue( );

               // keep as double for formatting
               lastDoubleValue = Double.parseDouble(lastFloatValue+"");

               // cut to zero, when in epsilon area
               if( Math.abs(lastFloatValue) < epsilon )
                  textField.setText( "0.0" );
               else
                  // format with the configured decimal places
                  textField.setText( format.format( lastDoubleValue  ));
          }
        }		
		
	return textField;
    }

    public void actionPerformed(ActionEvent e)
    {
				
	if(e.getSource() == textField)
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

    // parse the edit text according to the value type; fall back to the last value
    public Object getCellEditorValue()
    {
		String s=textField.getText();
		float f=0.0F;

		// The int codes are parsed with Integer.parseInt, so text such as "3.5" fails and yields
		// the last float.
		if (!(valueType==FloatCellRenderer.typeCodeIntA ||
				valueType==FloatCellRenderer.typeCodeAbsInt ||
				valueType==FloatCellRenderer.typeCodeAbsIntAlt ||
				valueType==FloatCellRenderer.typeCodeIntB ||
				valueType==FloatCellRenderer.typeCodeIntC))
		{
			if (valueType==FloatCellRenderer.typeCodeAbsLong)
			{
				try
				{	
					long keyValue=0;;
		
					keyValue=Long.parseLong(s);
					// Reverses the unsigned-long display conversion done in
					// getTableCellEditorComponent.
					f=FloatCellRenderer.lowWordToFloat(keyValue);	
				}
				catch(NumberFormatException e)
				{
					f=lastFloatValue;
				}
					
			}
			else
			{
				try
				{	
					// Example for a decimal type: "abc" throws and returns lastFloatValue, while
					// "2.50" returns 2.5.
					f=Float.parseFloat(s);
				}
				catch(NumberFormatException e)
				{
					f=lastFloatValue;
				}
			}
		}
		else
		{
			// if this is an int field
			try
			{	
				int keyValue=0;;
		
				keyValue=Integer.parseInt(s);
				f=(float)keyValue;	
			}
			catch(NumberFormatException e)
			{
				f=lastFloatValue;
			}
		}
			
	// f is autoboxed to a Float.
	return(f);
    }
  
}
