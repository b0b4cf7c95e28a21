// Stand-in for the commercial JIDE grid Row: one row of a tree-shaped table model
// (TreeTableModel, DefaultGroupTableModel, PropertyTableModel), giving a value per column.
package com.jidesoft.grid;

public interface Row {
    Object getValueAt(int column);

    Class getCellClassAt(int column);

    Row getParent();

    void setParent(Row parent);
}
