package com.zalnovia.DCSHMI.Editor;

import static org.junit.Assert.assertEquals;

import RalraVio.Base.IntStr;

import java.util.Vector;

import javax.swing.JTable;

import org.junit.Test;

/**
 * The property table's choice editor fed by a provider.
 */
public class PropertyTableModel2Test {

    @Test
    public void aValueThatMatchesNoChoiceIsKeptWhenCommittedUnchanged() {
        // A raw Vector, matching what the provider returns.
        final Vector items = new Vector();
        items.add(new IntStr(1, "one"));
        items.add(new IntStr(2, "two"));
        PropertyTableModel2.ChoiceCellEditor editor = new PropertyTableModel2.ChoiceCellEditor(new VectorProvider() {
            public Vector getVector() {
                return items;
            }
        });
        // 7 matches neither item. The editor is opened on it and committed untouched, so 7 must
        // come back instead of one of the choices.
        editor.getTableCellEditorComponent(new JTable(), Integer.valueOf(7), true, 0, 0);
        assertEquals(Integer.valueOf(7), editor.getCellEditorValue());
    }
}
