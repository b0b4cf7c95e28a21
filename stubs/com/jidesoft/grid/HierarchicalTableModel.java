// Stand-in for the commercial JIDE grid HierarchicalTableModel: a table model whose rows can open a
// child component below them (see HierarchicalTable).
package com.jidesoft.grid;

public interface HierarchicalTableModel {
    boolean hasChild(int row);

    boolean isExpandable(int row);

    boolean isHierarchical(int row);

    Object getChildValueAt(int row);
}
