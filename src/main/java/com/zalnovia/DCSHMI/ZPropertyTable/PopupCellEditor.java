/*
 * A cell editor that shows a ... button in the cell; pressing it opens a JidePopup holding a
 * CheckBoxList of four fixed labels, owned by the table last passed to
 * getTableCellEditorComponent. The checked items are not read back, and getCellEditorValue always
 * returns null.
 */
package com.zalnovia.DCSHMI.ZPropertyTable;

import com.jidesoft.grid.ContextSensitiveCellEditor;
import com.jidesoft.popup.JidePopup;
import com.jidesoft.swing.CheckBoxList;
import com.jidesoft.swing.JideSwingUtilities;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Method;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class PopupCellEditor extends ContextSensitiveCellEditor
        implements TableCellEditor, ActionListener {
    JButton button;
    Method method;
    /**
     * Set on each edit request so the popup has an owner; it stays null until the first edit.
     */
    JTable table = null;

    public PopupCellEditor(String text, Method m) {
        super();
        // One button is reused for every cell this editor serves, and installColorsAndFont
        // restyles it on each edit.
        button = new JButton("...");
        button.addActionListener(this);
        this.method = m;
    }

    public void actionPerformed(ActionEvent e) {
       System.out.println("actionPerformed");
        final JidePopup popup = new JidePopup();
        String[] texts ={"Low2","Normal4","High6","Urgent8"};
        final CheckBoxList checkBoxList = new CheckBoxList(texts);
       checkBoxList.setBorder(BorderFactory.createEmptyBorder());
        popup.add(checkBoxList);
        popup.setOwner(table);
        popup.showPopup();
    }

    public Object getCellEditorValue() {
        return null;
    }

    /**
     * Returns the button used to edit the cell.
     *
     * @return the table cell editor component
     */
    public Component getTableCellEditorComponent(JTable table, Object value,
                                                 boolean isSelected, int row,
                                                 int column) {

        if (table != null) {
            JideSwingUtilities.installColorsAndFont(button, table.
                    getBackground(), table.getForeground(), table.getFont());
        }
        this.table = table;
        return button;
    }

    @Override
    public boolean stopCellEditing() {
        return super.stopCellEditing();
    }
}
