/*
 * Table model over PropertyPanel's shared item list. It adds striped row backgrounds, red text for
 * items flagged HIGHLIGHT, and a value column that follows each item's editable state. Expert rows
 * start hidden until the panel's expert button calls setShowExpert(true).
 */
package com.zalnovia.DCSHMI.ZPropertyTable;

import com.jidesoft.grid.CellStyle;
import com.jidesoft.grid.PropertyTableModel;
import com.jidesoft.grid.StyleModel;

import java.awt.Color;
import java.util.ArrayList;

public class PropertyStyleModel
    extends PropertyTableModel implements StyleModel {

	private static final long serialVersionUID = 8557624254707927579L;
	
	protected final Color evenRowBackground = new Color(253, 253, 244);
    protected final Color oddRowBackground = new Color(255, 255, 255);
    /**
     * A single CellStyle is reused and overwritten on every call, so its settings are only valid
     * until the next cell is asked for.
     */
    CellStyle cellStyle = new CellStyle();

    public PropertyStyleModel(ArrayList a_list) {
    	super(a_list);
    	setShowExpert(false);
    }
    public CellStyle getCellStyleAt(int row, int column) {
        cellStyle.setHorizontalAlignment(-1);
        // Foreground is reset to black first so red from a previous highlighted row does not carry
        // over to this one.
        cellStyle.setForeground(Color.BLACK);
        // Row 0 uses evenRowBackground, row 1 oddRowBackground, and so on by row index.
        if (row % 2 == 0) {
            cellStyle.setBackground(evenRowBackground);
        }
        else {
            cellStyle.setBackground(oddRowBackground);
        }
        // Rows that are not PropertyItem (the category rows) stay black.
        if (getPropertyAt(row) instanceof PropertyPanel.PropertyItem)
        	if ( (((PropertyPanel.PropertyItem)getPropertyAt(row)).flags
        			& PropertyPanel.FLAG_HIGHLIGHT) != 0)
        		cellStyle.setForeground(Color.red);
        return cellStyle;
    }

    public boolean isCellStyleOn() {
        return true;
    }

	/**
	 * Column 0 holds names and is never editable; value cells follow the item's editable state,
	 * and rows that are not PropertyItem are never editable.
	 */
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		if (columnIndex == 0) return false;
		else {
			if (getPropertyAt(rowIndex) instanceof PropertyPanel.PropertyItem)
				return ((PropertyPanel.PropertyItem)getPropertyAt(rowIndex)).isEditable();
			else return false;
		}
		
	}
}
