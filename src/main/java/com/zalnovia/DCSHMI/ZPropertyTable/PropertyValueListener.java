package com.zalnovia.DCSHMI.ZPropertyTable;

/**
 * <p>Title: PropertyValueListener</p>
 * <p>Description: listener for property value changes</p>
 */
public interface PropertyValueListener {
    /**
     * Called with the category, property name and value of a changed property.
     */
    public void notifyPropertyChanged(String category, String propertyName, Object value);
}
