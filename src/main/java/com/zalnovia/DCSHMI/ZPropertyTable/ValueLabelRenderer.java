package com.zalnovia.DCSHMI.ZPropertyTable;

import com.jidesoft.swing.JideSwingUtilities;

import java.awt.Component;
import java.util.Objects;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * 根据值显示标签
 *
 */
public class ValueLabelRenderer implements TableCellRenderer{
	Object[] values=null;
	String[] labels=null;
	public ValueLabelRenderer(Object [] vls,String[] lbls)
	{
		values=vls;
		labels=lbls;
	}
	/**
	 * A new opaque JLabel is built for every cell, so the table or selection colours fill the
	 * whole cell.
	 */
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		JLabel view = new JLabel();
        view.setOpaque(true);
        if (table != null) {
            if (!isSelected) {
                JideSwingUtilities.installColorsAndFont(view, table.getBackground(), table.getForeground(), table.getFont());
            }
            else {
                JideSwingUtilities.installColorsAndFont(view, table.getSelectionBackground(), table.getSelectionForeground(), table.getFont());
            }
        }	
        // Without values, or with no match, the cell shows value.toString(), or an empty string
        // for null. The loop does not stop at a match, so the last matching index picks the label.
        String displayStr=value==null?"":value.toString();
        if(values!=null)
        {
        	for ( int i=0;i<values.length;++i)
        	{
        		if(Objects.equals(value, values[i]))
        			displayStr=labels[i];
        	}
        }
        view.setText(displayStr);
        return view;
	}

}
