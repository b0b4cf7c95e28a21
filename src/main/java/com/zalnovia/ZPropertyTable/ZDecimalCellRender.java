/*
 * Shows a numeric cell as right-aligned text in a new opaque JLabel on each call, using the
 * table's normal or selection colors. When a pattern is given, the value is formatted with a
 * DecimalFormat; otherwise its toString is used.
 */
package com.zalnovia.ZPropertyTable;

import com.jidesoft.grid.PropertyTable;
import com.jidesoft.swing.JideSwingUtilities;

import java.awt.Component;
import java.text.DecimalFormat;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * 自定义的十进制Cell渲染器
 */
public class ZDecimalCellRender implements TableCellRenderer {
	Class m_classtype = Integer.class;
	String m_strFormat = "";

	/**
	 * 构筑函数
	 * @param strFormat : 格式化
	 */
	public ZDecimalCellRender(Class type, String strFormat) {
		m_classtype = type;
		m_strFormat = strFormat;
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		JLabel label = new JLabel();
		label.setHorizontalAlignment(SwingConstants.RIGHT);
		label.setOpaque(true);
		
		if (table != null) {
			if (!isSelected) {
				// For an unselected row the table must be a JIDE PropertyTable, because the next
				// line casts it to one.
				JideSwingUtilities.installColorsAndFont(label, table.getBackground(), table.getForeground(), table.getFont());
				((PropertyTable)table).getShowNonEditable();
			}else {
				JideSwingUtilities.installColorsAndFont(label, table.getSelectionBackground(), table.getSelectionForeground(), table.getFont());
			}
		}
		
		
		// 非数值类型处理
		if ((m_classtype == Integer.class) || (m_classtype == Short.class) || (m_classtype == Float.class)
				|| (m_classtype == Double.class)|| (m_classtype == Long.class)) {
		} else if (value != null) {
			label.setText(value.toString());
		}

		// 以下是数值类型处理
		if (value == null) {
			// A null value shows "0" whatever the cell type, and no pattern is applied to it.
			label.setText("0");
			return label;
		}

		// With the pattern "0.00", a value of 3 shows as "3.00"; with a null or empty pattern it
		// shows as "3".
		if (m_strFormat != null && m_strFormat.length() != 0 ) {
			DecimalFormat format = null ;
			format = new DecimalFormat(m_strFormat);

			label.setText(format.format(value));
		} else {
			label.setText(value.toString());
		}

		return label;
	}
}
