package RalraVio.GUI.table;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

// Table Cell Renderer displaying a JLabel based upon LabelProvider
///////////////////////////////////////////////////////////////////////////////////////////////////////
public final class IconLabelRenderer extends DefaultTableCellRenderer 
{
	LabelProvider source;
	
	public IconLabelRenderer(LabelProvider s)
	{
		this.source = s;
	}
	
	//表格渲染时重载Label
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		// The base call applies selection and focus colours before the text is replaced below.
		JLabel label = (JLabel)super.getTableCellRendererComponent(table, value,isSelected, hasFocus, row, column);
		
		//host Text to label 
		String text = source.getText(value);
		label.setText(text);
		
		//host icon, if exist, to label
		ImageIcon icon = source.getIcon(value);
		// The icon is always applied; with null the label shows no icon.
		label.setIcon(icon);
		
		return label;
	}
}
