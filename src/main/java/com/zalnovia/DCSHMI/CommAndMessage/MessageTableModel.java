/*
 * Supplies a one-column Swing table model whose row count is the size of its rows list plus two,
 * so an empty list still reports 2 rows. Every cell reports String as its class and is editable,
 * while getValueAt returns null and setValueAt stores nothing.
 */
package com.zalnovia.DCSHMI.CommAndMessage;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class MessageTableModel extends AbstractTableModel {

    private Vector rows = new Vector();

    public MessageTableModel() {
        
    }

    public int getColumnCount() {
        return 1;
    } 

    public int getRowCount() {
        return this.rows.size() + 2;
    } 

    public Object getValueAt(int rowIndex, int columnIndex) {
        return null;
    }

    public String getColumnName(int column) {
        return "";
    }

    public Class getColumnClass(int columnIndex) {
        return String.class;
    }

    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return true;
    } 

    public void setValueAt(Object value, int rowIndex, int columnIndex) {
        switch (columnIndex) {
        }
    }

    /**
     * Plain holder of a code, a text and a size; the model's methods do not reference it.
     */
    public static class RowData {

        public int code = 0;
        public String text = "";
        public int size = 0;
    }
}
