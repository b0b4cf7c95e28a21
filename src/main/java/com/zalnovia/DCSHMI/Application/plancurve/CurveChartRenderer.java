package com.zalnovia.DCSHMI.Application.plancurve;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Cell renderer of the plan curve point table: installs itself on the table for every column,
 * with the point times and values centred.
 */
public class CurveChartRenderer extends DefaultTableCellRenderer {

    public CurveChartRenderer(JTable table) {
        setHorizontalAlignment(SwingConstants.CENTER);
        table.setDefaultRenderer(Object.class, this);
        // JTable keeps a separate right-aligned default for Number; without this, numeric columns
        // would not be centred.
        table.setDefaultRenderer(Number.class, this);
    }
}
