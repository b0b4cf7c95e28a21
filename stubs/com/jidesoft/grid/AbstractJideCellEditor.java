// Stand-in for the commercial JIDE grid AbstractJideCellEditor: base of the table cell editors,
// adding the number of clicks that starts editing.
package com.jidesoft.grid;

import java.awt.event.MouseEvent;
import java.util.EventObject;
import javax.swing.AbstractCellEditor;
import javax.swing.table.TableCellEditor;

public abstract class AbstractJideCellEditor extends AbstractCellEditor implements TableCellEditor {
    private int clickCountToStart = 1;

    public void setClickCountToStart(int count) {
        clickCountToStart = count;
    }

    @Override
    public boolean isCellEditable(EventObject e) {
        return !(e instanceof MouseEvent) || ((MouseEvent) e).getClickCount() >= clickCountToStart;
    }
}
