/*
 * Paints each alarm table row in the text and background colors of the AlarmEvent at the same
 * index in the queue's items list.
 */
package com.zalnovia.alarm.fields;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import com.zalnovia.alarm.cache.AlarmQueue;
import com.zalnovia.alarm.model.AlarmEvent;

public class AlarmRowRenderer extends DefaultTableCellRenderer {
	
	AlarmQueue model;

	public AlarmRowRenderer(AlarmQueue model) {
		this.model = model;
	}

	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
        AlarmEvent event = (AlarmEvent) model.items.get(row);
        // The colors are set before the super call because DefaultTableCellRenderer uses them as
        // its unselected colors. Selected cells still show the table's selection colors.
        if (event != null) {
        	setForeground(event.textColor);
        	setBackground(event.backColor);
        }
        
        return super.getTableCellRendererComponent(
            table, value, isSelected, hasFocus, row, column);
    }

}
