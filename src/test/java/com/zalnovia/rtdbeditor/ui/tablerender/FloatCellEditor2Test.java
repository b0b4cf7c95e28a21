package com.zalnovia.rtdbeditor.ui.tablerender;

import static org.junit.Assert.assertEquals;

import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Test;

/** A value cell whose type column marks it as an int is edited with text that is no whole number. */
public class FloatCellEditor2Test {

    @Test
    public void anIntCellKeepsItsValueWhenTheTextIsNoWholeNumber() {
        JTable table = new JTable(new Object[][] {{Float.valueOf(7f), Integer.valueOf(FloatCellRenderer.typeCodeIntA)}},
                new Object[] {"value", "type"});
        FloatCellEditor2 editor = new FloatCellEditor2(2, 1);
        JTextField field = (JTextField) editor.getTableCellEditorComponent(table, table.getValueAt(0, 0), true, 0, 0);
        // An int-typed cell shows 7, not 7.0.
        assertEquals("7", field.getText());
        field.setText("7.5");
        // "7.5" is no int, so the value stays 7.
        assertEquals(7f, (Float) editor.getCellEditorValue(), 0f);
    }
}
