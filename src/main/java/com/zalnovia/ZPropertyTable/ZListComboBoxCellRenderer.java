/*
 * Renders a cell as a new label showing the display string paired with its value by index, the
 * same mapping ZListComboBoxCellEditor uses. The label takes the table's normal or selection
 * colours.
 */
package com.zalnovia.ZPropertyTable;

import com.jidesoft.swing.JideSwingUtilities;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class ZListComboBoxCellRenderer implements TableCellRenderer {
	Object[] _dataList = null; 
	String[] _strList = null;

    public ZListComboBoxCellRenderer(Object[] dataList, String[] strList) {
		super();
		_dataList = dataList;
		_strList = strList;
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        JLabel comp = new JLabel();
        comp.setOpaque(true);
        if (table != null) {
            if (!isSelected) {
                JideSwingUtilities.installColorsAndFont(comp, table.getBackground(), table.getForeground(), table.getFont());
            }
            else {
                JideSwingUtilities.installColorsAndFont(comp, table.getSelectionBackground(), table.getSelectionForeground(), table.getFont());
            }
        }
        // A null value shows as an empty string unless the data list holds null.
        String text = value == null ? "" : value.toString();
		if(_dataList != null){
			// The loop does not stop at a match, so with duplicate data entries the last one's
			// label wins, whereas the editor takes the first. A value that is not found keeps its
			// toString text.
			for(int i = 0; i < _dataList.length; i++){
				if(value == null ? _dataList[i] == null : value.equals(_dataList[i])){
					text = _strList[i];
				}
			}
		}

        comp.setText(text);
        return comp;
    }
}
