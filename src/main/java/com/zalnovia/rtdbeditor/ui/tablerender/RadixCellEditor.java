/*
 * Edits an int cell in base 2, 8, 10 or 16, chosen at construction. Bases 2, 8 and 10 use a
 * PatternTextField restricted by a regular expression, and base 16 uses a NumberField that reads
 * and writes the int directly. getTableCellEditorComponent writes the cell's Integer in the chosen
 * base, and getCellEditorValue parses the text back with the matching helper. Any radix other than
 * 2, 8 or 16 is treated as decimal.
 */
package com.zalnovia.rtdbeditor.ui.tablerender;

import com.zalnovia.numeric.NumberField;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

// 进制数据编辑器
// 用于数据格式数据的更改，按常用的数制：二进制（0-1），八进制（0-7），十进制（0-9），十六进制，内含判断语法，使其能够解析正确的参数格式

public class RadixCellEditor extends AbstractCellEditor implements TableCellEditor, ActionListener  {

    Component editor = null;//编辑器
    /**
     * Fixed in the constructor; every method branches on it and casts editor to match.
     */
    int radix=10;  //进制

    public RadixCellEditor(int radix) {
        String pattern = null;
        if(radix==2)
        {
            // Up to 32 binary digits cover a whole int, e.g. -1 shows as 32 ones.
            pattern = "([0-1]{0,32})";
            editor = new PatternTextField(pattern);
        }
        else if(radix==8)
        {
            pattern = "([0-7]{0,8})";
            editor = new PatternTextField(pattern);
        }
        else if(radix==16)
        {
            pattern = "([0-9a-fA-F]{0,4})";
            editor = new NumberField(true);
        }
        else
        {
            pattern = "([0-9]{0,8})";
            editor = new PatternTextField(pattern);
    }
       this.radix=radix;

}

    public Component getTableCellEditorComponent(JTable table,Object value,boolean isSelected,int row,int column) {
        // A value that is not an Integer leaves the field with its previous text.
        if(value instanceof java.lang.Integer)
        {
            int intValue=((Integer)value).intValue();
            if(radix==2)
            ((PatternTextField)editor).setText(Integer.toBinaryString(intValue));
            else if(radix==8)
            ((PatternTextField)editor).setText(Integer.toOctalString(intValue));
            else if(radix==16)
            ((NumberField)editor).setValue(intValue);
            else
            ((PatternTextField)editor).setText(String.valueOf(intValue));

        }
        return editor;
}

    public void actionPerformed(ActionEvent e){
        if(e.getSource()==editor)
            super.stopCellEditing();
    }

    public boolean isCellEditable(EventObject event) {
        if (event instanceof MouseEvent) {
            return ((MouseEvent)event).getClickCount()>=2;
        }
        return true;
    }

    public Object getCellEditorValue() {
    int value=0;
        // Each branch reads the text with the parser for its base, and an empty decimal field
        // yields 0.
        if(radix==2)
        value=parseBinary(((PatternTextField)editor).getText());
        else if(radix==8)
        value=parseOctal(((PatternTextField)editor).getText());
        else if(radix==16)
        value=((NumberField)editor).getValue();
        else if(((PatternTextField)editor).getText().length()>0)
        value=Integer.parseInt(((PatternTextField)editor).getText());

    return value;
}

//八进制解析，可带O前缀，前缀不区分大小写
    public int parseOctal(String text){
        // Upper-casing lets a lowercase "o" prefix match the search for "O".
        text=text.toUpperCase();    //避免大小写不规范
        int value=0;
        try
        {
            if(text.length()>0)
            {
                // Everything after the first O is parsed, e.g. "o17" gives 15, while an O with
                // nothing after it gives 0.
                int index= text.indexOf("O");
                if(index>=0)
                {
                    if(text.length()>index+1)    //有前缀，且前缀后面有数据
                        value=Integer.parseInt(text.substring(index+1),8);
                }
                else
                    value=Integer.parseInt(text,8);
            }
        }
        catch (NumberFormatException e)
        {
        }

        // Unparseable text, such as one containing the digit 8, yields 0 because the exception is
        // swallowed.
        return value;
    }

    //二进制解析，可带B前缀，前缀不区分大小写
        public int parseBinary(String text){
        text=text.toUpperCase();    //避免大小写不规范
        int value=0;
        try
        {
            if(text.length()>0)
            {
                // parseUnsignedInt accepts all 32 bits, so 32 ones give -1, matching what
                // toBinaryString writes for negative values.
                int index= text.indexOf("B");
                if(index>=0)
                {
                    if(text.length()>index+1)    //有前缀，且前缀后面有数据
                        value=Integer.parseUnsignedInt(text.substring(index+1),2);
                }
                else
                    value=Integer.parseUnsignedInt(text,2);
            }
        }
        catch (NumberFormatException e)
        {
        }

        return value;
    }

    //十六进制解析，可带0X前缀，前缀不区分大小写，无法解析时返回-1
        public int parseHex(String text){
        text=text.toUpperCase();    //避免大小写不规范
        // Unlike the other parsers it starts at -1, so empty or bad text returns -1, while "0x1F"
        // gives 31.
        int value=-1,index=-1;
        try
        {
            if(text.length()>0)
            {
                index= text.indexOf("0X");
                if(index>=0)
                {
                    if(text.length()>index+2)    //有前缀，且前缀后面有数据
                        value=Integer.parseInt(text.substring(index+2),16);
                }
                else
                    value=Integer.parseInt(text,16);
            }
        }
        catch (NumberFormatException e)
        {
        }

        return value;
    }

}
