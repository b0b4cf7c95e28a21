/*
 * Edits a table cell as masked text: the cell value's string form is loaded into one shared
 * JPasswordField, editing starts on a double click or any non-mouse event, and the typed
 * characters are returned as a String.
 */
package com.zalnovia.rtdbeditor.ui.tablerender;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

//
//用来编辑密码属性的单元编辑器
//

public class PasswordCellEditor2 extends AbstractCellEditor implements TableCellEditor
{
    JPasswordField passwordField;

    //
    //构造函数
    //

    public PasswordCellEditor2()
    {
        super();

        //构造输入编辑器
        passwordField=new JPasswordField();
        // JPasswordField turns input methods off by default; this turns them back on so composed
        // input can be typed.
        passwordField.enableInputMethods(true);
    }

    //获取组件

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
    {
        //初始化输入字段
        passwordField.setText(value.toString());

        return passwordField;
    }

    //是否可以编辑

    public boolean isCellEditable(EventObject event)
    {
        if(event instanceof MouseEvent)
        {
            return ((MouseEvent)event).getClickCount()>=2;
        }
        return true;
    }

    ////////////////////////////////////////////////////////////////////////////
    //
    //获取编辑值

    public Object getCellEditorValue()
    {
        // getPassword returns a char array, which is copied into a new String for the table model.
        return new String(passwordField.getPassword());
    }
}
