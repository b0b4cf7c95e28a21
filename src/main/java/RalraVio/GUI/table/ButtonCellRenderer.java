/*
 * Renders a table cell as a button when its value is present. The default label renderer runs
 * first to get selection-aware colours; then a new JButton shows the value's display text, is
 * enabled only when the value is editable, and takes those colours. A null value keeps the plain
 * label.
 */
package RalraVio.GUI.table;

import RalraVio.World.ValueHandler;

import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * 按钮表格渲染器
 */
public final class ButtonCellRenderer extends DefaultTableCellRenderer {

	/**
	 * Constructor for ButtonCellRenderer.
	 */
	public ButtonCellRenderer() {
		super();
	}

	/** 
	 * @see TableCellRenderer#getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	 */
	public Component getTableCellRendererComponent(
		JTable table,
		Object value,
		boolean isSelected,
		boolean hasFocus,
		int row,
		int column) {
		JLabel comp =
			(JLabel) super.getTableCellRendererComponent(
				table,
				value,
				isSelected,
				hasFocus,
				row,
				column);

		ValueHandler vh = (ValueHandler) value;
		if (vh != null) {
			JButton redButton = new JButton(vh.getDisplayText());
			redButton.setEnabled(vh.isEditable());
			redButton.setBackground(comp.getBackground());
			redButton.setForeground(comp.getForeground());
			return redButton;

		}
		return comp;
	}

}
