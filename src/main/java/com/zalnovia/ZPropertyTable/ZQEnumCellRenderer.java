package com.zalnovia.ZPropertyTable;

import com.jidesoft.swing.JideSwingUtilities;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * A table cell renderer that shows an Integer bit mask as a list of names.
 * For every bit position in para1 that is set in the value, the matching
 * name from para2 is appended, followed by the separator character.
 */
public class ZQEnumCellRenderer implements TableCellRenderer {
	/**
	 * Bit positions, not masks: entry i of m_para1 is the position tested in the value, and entry
	 * i of m_para2 is its name. Both arrays are read by the same index.
	 */
	Integer[] m_para1 = null;
	String[] m_para2 = null;
	char m_spera = ';';
	
	public ZQEnumCellRenderer(Integer[] para1, String[] para2) {
		m_para1 = para1;
		m_para2 = para2;
	}
	
	public ZQEnumCellRenderer(Integer[] para1, String[] para2,char spera) {
		m_para1 = para1;
		m_para2 = para2;
		m_spera = spera;
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		JLabel comp = new JLabel();		
		if (table != null) {
			if (!isSelected) {
				JideSwingUtilities.installColorsAndFont(comp, table.getBackground(), table.getForeground(), table.getFont());
			} else {
				JideSwingUtilities.installColorsAndFont(comp, table.getSelectionBackground(), table.getSelectionForeground(), table
						.getFont());
			}
		}
		String str = "";
		for (int i=0; i < m_para1.length; i++) {
			// The value must be an Integer, or the cast throws. Position 3 tests 1 << 3 = 8, so
			// value 5 with positions 0 and 2 named "A" and "C" shows "A;C;".
			if ((((Integer)value).intValue() & (1 << m_para1[i])) != 0) {
				str += m_para2[i];	
				// The separator follows every name, including the last.
				str += m_spera;	
			}
		}
		
		comp.setText(str);
		return comp;
	}

}
