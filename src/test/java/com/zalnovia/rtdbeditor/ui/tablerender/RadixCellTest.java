package com.zalnovia.rtdbeditor.ui.tablerender;

import static org.junit.Assert.assertEquals;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JTable;

import org.junit.Test;

/** Radix columns: a binary cell is edited and committed; a decimal column shows each cell's own number. */
public class RadixCellTest {

    @Test
    public void aNegativeBinaryValueIsKept() {
        RadixCellEditor editor = new RadixCellEditor(2);
        // The sign has to survive a binary round trip.
        editor.getTableCellEditorComponent(new JTable(), Integer.valueOf(-5), true, 0, 0);
        assertEquals(Integer.valueOf(-5), editor.getCellEditorValue());
    }

    @Test
    public void eachDecimalCellShowsItsValue() {
        JTable table = new JTable(new Object[][] {{Integer.valueOf(5)}, {Integer.valueOf(7)}}, new Object[] {"v"});
        RadixCellRenderer renderer = new RadixCellRenderer(10, Color.WHITE, Color.BLACK, true);
        // The same renderer is reused: after drawing 5 for row 0, row 1 must show its own 7.
        renderer.getTableCellRendererComponent(table, table.getValueAt(0, 0), false, false, 0, 0);
        JLabel label = (JLabel) renderer.getTableCellRendererComponent(table, table.getValueAt(1, 0), false, false, 1, 0);
        assertEquals("7", label.getText());
    }
}
