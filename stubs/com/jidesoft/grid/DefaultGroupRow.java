// Stand-in for the commercial JIDE grid DefaultGroupRow: a group row of a DefaultGroupTableModel,
// holding the grouping conditions (column, value) shared by the rows under it.
package com.jidesoft.grid;

import java.util.ArrayList;
import java.util.List;

public class DefaultGroupRow extends AbstractExpandableRow {
    private final List<Integer> columns = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();
    private TreeTableModel treeTableModel;

    public DefaultGroupRow() {
    }

    public void addCondition(int column, Object value) {
        columns.add(column);
        values.add(value);
    }

    public int getNumberOfConditions() {
        return columns.size();
    }

    public int getConditionColumn(int i) {
        return columns.get(i);
    }

    public Object getConditionValue(int i) {
        return values.get(i);
    }

    public TreeTableModel getTreeTableModel() {
        return treeTableModel;
    }

    public void setTreeTableModel(TreeTableModel model) {
        treeTableModel = model;
    }

    /** The number of data rows below this group (at any depth). */
    public int getAllVisibleChildrenCount() {
        return count(this);
    }

    private static int count(AbstractExpandableRow r) {
        int n = 0;
        if (r.getChildren() != null)
            for (Object o : r.getChildren())
                n += o instanceof DefaultGroupRow ? count((DefaultGroupRow) o) : 1;
        return n;
    }

    /** Column 0 shows the group itself (rendered through the object converters), other columns nothing. */
    public Object getValueAt(int column) {
        return column == 0 ? this : null;
    }

    public Class getCellClassAt(int column) {
        return column == 0 ? DefaultGroupRow.class : Object.class;
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        for (Object v : values) b.append(b.length() == 0 ? "" : " / ").append(v);
        return b.append(" (").append(getAllVisibleChildrenCount()).append(")").toString();
    }
}
