package com.zalnovia.DCSHMI.Editor.DockFrame;

import RalraVio.GUI.link.BaseValue;
import RalraVio.GUI.link.ComponentDraw;
import RalraVio.Logical.EntryList;
import RalraVio.Logical.LogicBlock;
import RalraVio.Logical.PortInfo;

import com.zalnovia.CyberLogic.storage.Page;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

/**
 * The "管脚" tab of HelpPanel: the pins of the selected logic block, one row a pin
 * (name, direction, description, value).
 */
public final class PinPanel extends JPanel
{
	/**
	 * While block is null, getRowCount reports no rows, so getValueAt, which does not check block,
	 * is never reached.
	 */
	private LogicBlock block = null;
	private final PinTableModel model = new PinTableModel();
	private final JTable table = new JTable(model);

	public PinPanel()
	{
		super(new BorderLayout());
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		add(new JScrollPane(table), BorderLayout.CENTER);
	}

	/** The table is enabled only while a logic page is the active document. */
	public void setEnabledFor(Page page)
	{
		// A null page only disables the table; its rows stay as they are.
		table.setEnabled(page != null);
	}

	/** Shows the pins of the component's logic block; null empties the table. */
	public void setComponent(ComponentDraw draw)
	{
		block = (draw == null) ? null : draw.getLogic();
		// The whole table is refreshed because the row count changes with the block.
		model.fireTableDataChanged();
	}

	public void selectPin(int index)
	{
		// Out-of-range indexes, such as -1, are ignored and leave the selection as it is.
		if (index >= 0 && index < model.getRowCount())
		{
			table.getSelectionModel().setSelectionInterval(index, index);
			table.scrollRectToVisible(table.getCellRect(index, 0, true));
		}
	}

	private class PinTableModel extends AbstractTableModel
	{
		private final String[] columns = { RM.gs("管脚"), RM.gs("方向"), RM.gs("描述"), RM.gs("值") };

		public int getRowCount()
		{
			// A block without type info shows no rows.
			if (block == null || block.getTypeInfo() == null)
				return 0;
			return block.getTypeInfo().getCount();
		}

		public int getColumnCount()
		{
			return columns.length;
		}

		public String getColumnName(int column)
		{
			return columns[column];
		}

		public Object getValueAt(int row, int column)
		{
			EntryList info = block.getTypeInfo();
			PortInfo pin = info.getEntry(row);
			switch (column)
			{
			case 0:
				return pin.getName();
			case 1:
				// A pin that is neither input nor output gets an empty direction.
				return pin.isInput() ? RM.gs("输入") : (pin.isOutput() ? RM.gs("输出") : "");
			case 2:
				return pin.getDesc();
			default:
				// The value column shows the block's renderer for the pin's row index. A null
				// renderer shows an empty cell.
				BaseValue v = block.getRenderer(row);
				return v == null ? "" : v.toString();
			}
		}
	}
}
