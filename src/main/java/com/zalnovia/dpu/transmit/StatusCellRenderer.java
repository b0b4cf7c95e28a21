package com.zalnovia.dpu.transmit;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * 根据转发点的状态设置背景色：被覆盖（overridden）的DataPoint所在行着青色，其余白色。
 */
public class StatusCellRenderer extends DefaultTableCellRenderer {
	ArrayList points = null;

	public StatusCellRenderer(ArrayList points) {
		this.points = points;
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		// View row must equal the index in points, so sorting or filtering the table would colour
		// the wrong rows.
		DataPoint dp = (DataPoint) points.get(row);
		// Set before super, which applies this as the unselected colour; selected rows keep the
		// table's selection colour.
		setBackground(dp.overridden ? Color.cyan : Color.WHITE);
		return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
	}
}
