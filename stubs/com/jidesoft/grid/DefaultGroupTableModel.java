// Stand-in for the commercial JIDE grid DefaultGroupTableModel: shows the rows of another table
// model grouped by the values of one or more columns, each group as an expandable DefaultGroupRow.
package com.jidesoft.grid;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public class DefaultGroupTableModel extends TreeTableModel implements TableModelWrapper, TableModelListener {
    private final TableModel model;
    private final List<Integer> groupColumns = new ArrayList<>();

    /** A data row: one row of the actual model. */
    static class DataRow extends AbstractExpandableRow {
        final DefaultGroupTableModel owner;
        final int index;

        DataRow(DefaultGroupTableModel owner, int index) {
            this.owner = owner;
            this.index = index;
        }

        public Object getValueAt(int column) {
            return owner.model.getValueAt(index, column);
        }

        public Class getCellClassAt(int column) {
            return owner.model.getColumnClass(column);
        }
    }

    public DefaultGroupTableModel(TableModel model) {
        super(new ArrayList());
        this.model = model;
        model.addTableModelListener(this);
        group();
    }

    public TableModel getActualModel() {
        return model;
    }

    public int getActualRowAt(int row) {
        Row r = getRowAt(row);
        return r instanceof DataRow ? ((DataRow) r).index : -1;
    }

    public void addGroupColumn(int column) {
        groupColumns.add(column);
    }

    public boolean hasGroupColumns() {
        return !groupColumns.isEmpty();
    }

    public boolean isSingleLevelGrouping() {
        return groupColumns.size() <= 1;
    }

    /** Regroups the actual model's rows by the group columns, groups expanded, and tells the table. */
    public void groupAndRefresh() {
        group();
        refresh();
    }

    private void group() {
        List roots = getOriginalRows();
        roots.clear();
        List<Integer> all = new ArrayList<>();
        for (int i = 0; i < model.getRowCount(); i++) all.add(i);
        roots.addAll(build(all, 0, new DefaultGroupRow()));
    }

    private List<Row> build(List<Integer> rows, int level, DefaultGroupRow conditions) {
        List<Row> out = new ArrayList<>();
        if (level >= groupColumns.size()) {
            for (int i : rows) out.add(new DataRow(this, i));
            return out;
        }
        int col = groupColumns.get(level);
        Map<Object, List<Integer>> groups = new LinkedHashMap<>();
        for (int i : rows) {
            Object v = col < model.getColumnCount() ? model.getValueAt(i, col) : null;
            Object key = null;
            for (Object k : groups.keySet()) if (Objects.equals(k, v)) { key = k; break; }
            groups.computeIfAbsent(key == null ? v : key, k -> new ArrayList<>()).add(i);
        }
        for (Map.Entry<Object, List<Integer>> e : groups.entrySet()) {
            DefaultGroupRow g = new DefaultGroupRow();
            g.setTreeTableModel(this);
            for (int i = 0; i < conditions.getNumberOfConditions(); i++) g.addCondition(conditions.getConditionColumn(i), conditions.getConditionValue(i));
            g.addCondition(col, e.getKey());
            g.setChildren(build(e.getValue(), level + 1, g));
            g.setExpanded(true);
            out.add(g);
        }
        return out;
    }

    public void tableChanged(TableModelEvent e) {
        if (e.getFirstRow() == TableModelEvent.HEADER_ROW) {
            group();
            rebuildStructure();
        } else {
            groupAndRefresh();
        }
    }

    private void rebuildStructure() {
        refresh();
        fireTableStructureChanged();
    }

    public int getColumnCount() {
        return model.getColumnCount();
    }

    public String getColumnName(int column) {
        return model.getColumnName(column);
    }

    public Class<?> getColumnClass(int column) {
        return model.getColumnClass(column);
    }

    public boolean isCellEditable(int row, int column) {
        int r = getActualRowAt(row);
        return r >= 0 && model.isCellEditable(r, column);
    }

    public void setValueAt(Object value, int row, int column) {
        int r = getActualRowAt(row);
        if (r >= 0) model.setValueAt(value, r, column);
    }
}
