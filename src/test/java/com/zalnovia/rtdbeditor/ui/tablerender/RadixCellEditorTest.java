package com.zalnovia.rtdbeditor.ui.tablerender;

import static org.junit.Assert.assertEquals;

import javax.swing.JTable;

import org.junit.Test;

/** A binary cell is edited and committed. */
public class RadixCellEditorTest {

    @Test
    public void aNegativeBinaryValueIsKept() {
        RadixCellEditor editor = new RadixCellEditor(2);
        editor.getTableCellEditorComponent(new JTable(), Integer.valueOf(-5), true, 0, 0);
        assertEquals(Integer.valueOf(-5), editor.getCellEditorValue());
    }
}
