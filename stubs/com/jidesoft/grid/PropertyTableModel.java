// Stand-in for the commercial JIDE grid PropertyTableModel: shows a list of Properties as rows
// (name, value), each under an expandable row of its category (the categories in the order they
// first appear; a property without a category stands at the top level), leaving out hidden ones
// and, unless switched on, expert ones; edits go to Property.setValue and are reported as "value"
// changes to the property's and the model's listeners.
package com.jidesoft.grid;

import com.jidesoft.converter.ConverterContext;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PropertyTableModel extends TreeTableModel implements ContextSensitiveTableModel {
    private boolean showExpert = true;
    private final PropertyChangeSupport changes = new PropertyChangeSupport(this);

    public PropertyTableModel(List properties) {
        super(properties);
    }

    public List getProperties() {
        return getRows();
    }

    public Property getPropertyAt(int row) {
        Row r = getRowAt(row);
        return r instanceof Property ? (Property) r : null;
    }

    /** The row of a category: its name in column 0; expanded until the user collapses it. */
    private static class CategoryRow extends AbstractExpandableRow {
        final String name;

        CategoryRow(String name) {
            this.name = name;
            setExpanded(true);
        }

        public Object getValueAt(int column) {
            return column == 0 ? name : null;
        }

        public Class getCellClassAt(int column) {
            return String.class;
        }

        public String toString() {
            return name;
        }
    }

    /** The category rows by name, kept between reloads so that they keep their expanded state. */
    private Map<String, CategoryRow> categoryRows;

    @Override
    protected List getRootRows() {
        if (categoryRows == null) categoryRows = new HashMap<>();
        List roots = new ArrayList();
        Map<CategoryRow, List> children = new LinkedHashMap<>();
        for (Object o : getRows()) {
            String category = o instanceof Property ? ((Property) o).getCategory() : null;
            if (category == null || category.length() == 0) {
                if (o instanceof Row) ((Row) o).setParent(null);
                roots.add(o);
                continue;
            }
            CategoryRow c = categoryRows.computeIfAbsent(category, CategoryRow::new);
            if (!children.containsKey(c)) {
                children.put(c, new ArrayList());
                roots.add(c);
            }
            children.get(c).add(o);
        }
        for (Map.Entry<CategoryRow, List> e : children.entrySet()) e.getKey().setChildren(e.getValue());
        return roots;
    }

    @Override
    protected boolean isRowVisible(Row row) {
        if (row instanceof CategoryRow) {
            for (Object o : ((CategoryRow) row).getChildren())
                if (isRowVisible((Row) o)) return true;
            return false;
        }
        if (!(row instanceof Property)) return true;
        Property p = (Property) row;
        return !p.isHidden() && (showExpert || !p.isExpert());
    }

    public void setShowExpert(boolean showExpert) {
        this.showExpert = showExpert;
        refresh();
    }

    public void reloadProperties() {
        refresh();
    }

    public int getColumnCount() {
        return 2;
    }

    public String getColumnName(int column) {
        return column == 0 ? "Property" : "Value";
    }

    public boolean isCellEditable(int row, int column) {
        Property p = getPropertyAt(row);
        return column == 1 && p != null && p.isEditable();
    }

    public void setValueAt(Object value, int row, int column) {
        Property p = getPropertyAt(row);
        if (p == null || column != 1) return;
        Object old = p.getValue();
        p.setValue(value);
        p.firePropertyChange("value", old, value);
        changes.firePropertyChange(new PropertyChangeEvent(p, "value", old, value));
        if (row < getRowCount()) fireTableRowsUpdated(row, row);
    }

    public ConverterContext getConverterContextAt(int row, int column) {
        Property p = getPropertyAt(row);
        return column == 1 && p != null ? p.getConverterContext() : null;
    }

    public EditorContext getEditorContextAt(int row, int column) {
        Property p = getPropertyAt(row);
        return column == 1 && p != null ? p.getEditorContext() : null;
    }

    public Class getCellClassAt(int row, int column) {
        Property p = getPropertyAt(row);
        return column == 1 && p != null ? p.getType() : String.class;
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        changes.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        changes.removePropertyChangeListener(l);
    }
}
