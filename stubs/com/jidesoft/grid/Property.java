// Stand-in for the commercial JIDE grid Property: one row of a PropertyTable, with a name,
// description, category, value class, editor/converter contexts and editable/hidden/expert flags.
// Subclasses hold the value (getValue/setValue); the table model reports "value" changes to the
// property's listeners.
package com.jidesoft.grid;

import com.jidesoft.converter.ConverterContext;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public abstract class Property extends AbstractExpandableRow {
    private String name;
    private String description;
    private String category = "";
    private Class type = String.class;
    private boolean editable = true;
    private boolean hidden;
    private boolean expert;
    private EditorContext editorContext;
    private ConverterContext converterContext;
    private final PropertyChangeSupport changes = new PropertyChangeSupport(this);

    public Property() {
    }

    public Property(String name) {
        this.name = name;
    }

    public Property(String name, String description) {
        this.name = name;
        this.description = description;
    }

    public abstract Object getValue();

    public abstract void setValue(Object value);

    public boolean hasValue() {
        return getValue() != null;
    }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    /**
     * Always the name in this stub; JIDE's Property can be given a separate display name.
     */
    public String getDisplayName() { return name; }

    public String getDescription() { return description; }

    public void setDescription(String description) { this.description = description; }

    public String getCategory() { return category; }

    public void setCategory(String category) { this.category = category; }

    public Class getType() { return type; }

    public void setType(Class type) { this.type = type; }

    public boolean isEditable() { return editable; }

    public void setEditable(boolean editable) { this.editable = editable; }

    public boolean isHidden() { return hidden; }

    public void setHidden(boolean hidden) { this.hidden = hidden; }

    public boolean isExpert() { return expert; }

    public void setExpert(boolean expert) { this.expert = expert; }

    public EditorContext getEditorContext() { return editorContext; }

    public void setEditorContext(EditorContext editorContext) { this.editorContext = editorContext; }

    public ConverterContext getConverterContext() { return converterContext; }

    public void setConverterContext(ConverterContext converterContext) { this.converterContext = converterContext; }

    public void addPropertyChangeListener(PropertyChangeListener l) { changes.addPropertyChangeListener(l); }

    public void removePropertyChangeListener(PropertyChangeListener l) { changes.removePropertyChangeListener(l); }

    public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        changes.firePropertyChange(propertyName, oldValue, newValue);
    }

    /** Column 0 is the name, column 1 the value. */
    public Object getValueAt(int column) {
        return column == 0 ? getDisplayName() : getValue();
    }

    public Class getCellClassAt(int column) {
        return column == 0 ? String.class : getType();
    }

    @Override
    public String toString() {
        return getDisplayName();
    }
}
