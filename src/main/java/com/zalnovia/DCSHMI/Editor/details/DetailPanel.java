/*
 * Shows search results as rows in a table under a status line. showRows stores the row strings and
 * the scope, then picks a table model from the prefix of the first row: block, pin or graph rows,
 * or an empty model when there are none. Each model turns a row string into a DescriptorTypes
 * descriptor whenever a cell is read. report writes progress text to the status label, and a plain
 * double left click on a row passes the scope and that row's string on to the search providers.
 */
package com.zalnovia.DCSHMI.Editor.details;

import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;

public final class DetailPanel extends JPanel implements FindReporter {
	/**
	 * The row strings last passed to showRows, indexed like the table rows, so a double click can
	 * hand the matching string back unchanged.
	 */
	String[] rows;
	JTable table;
	/**
	 * Scope from the last showRows call, sent back together with the clicked row.
	 */
	String scope;
	JLabel statusLabel;

	public DetailPanel() {
		super();
		this.setLayout(new BorderLayout());
		table = new JTable();
		table.addMouseListener(new RowClickListener());
		table.setRowHeight(23);

		statusLabel = new JLabel();
		statusLabel.setHorizontalAlignment(SwingConstants.LEFT);
		this.add(new JScrollPane(table), BorderLayout.CENTER);
		
		JPanel p = new JPanel();
		p.setLayout(new BorderLayout());
		p.setPreferredSize(new Dimension(0,26));
		p.add(statusLabel,BorderLayout.CENTER);
		// The status strip sits above the table with a fixed height; a preferred width of 0 still
		// lets BorderLayout stretch it to the panel's width.
		this.add(p,BorderLayout.NORTH);
	}

	public void showRows(String scope, String[] rows) {
		this.rows = rows;
		this.scope = scope;
		// An empty array gets a model with no rows and no columns, so the table shows no headers
		// either.
		if (rows.length == 0)
		{
			table.setModel(new EmptyTableModel());
			table.revalidate();
			table.repaint();
			return;
		}
		// The kind is decided by the first row alone, so all rows are read as that kind; a first
		// row with none of the three prefixes leaves the table's current model in place.
		if (rows[0].startsWith("Block:"))
		{
			table.setModel(new BlockTableModel(rows));
			table.revalidate();
			table.repaint();
		}
		else if ( rows[0].startsWith("Pin:"))
		{
			table.setModel(new PinTableModel(rows));
			table.revalidate();
			table.repaint();
		}
		else if ( rows[0].startsWith("Graph:"))
		{
			table.setModel(new GraphTableModel(rows));
			table.revalidate();
			table.repaint();
		}
	}

	@Override
	public void report(String progress) {
		statusLabel.setText(progress);
	}

	private static class GraphTableModel extends AbstractTableModel {
		/**
		 * Two columns, filled from the descriptor's name and owner.
		 */
		private String[] columnNames = { RM.gs("画面"),MyResourceManager.Component };
		private String[] rows = null;

		public GraphTableModel(String[] rows) {
			this.rows = rows;
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			return String.class;
		}

		@Override
		public int getRowCount() {
			return rows.length;
		}

		@Override
		public int getColumnCount() {
			return columnNames.length;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			// Each cell read parses the row string again into a new descriptor; nothing is cached
			// between cells.
			DescriptorTypes.GraphDescriptor block = new DescriptorTypes.GraphDescriptor(
					rows[rowIndex]);
			switch (columnIndex) {
			case 0:
				return block.getName();
			case 1:
				return block.getOwner();
			default:
				return null;
			}
		}

		@Override
		public String getColumnName(int columnIndex) {
			return columnNames[columnIndex];
		}
	}

	private static class BlockTableModel extends AbstractTableModel {
		private String[] columnNames = { RM.gs("页面"),RM.gs("所属VDPU"), RM.gs("块") };
		private String[] rows = null;

		public BlockTableModel(String[] rows) {
			this.rows = rows;
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			return String.class;
		}

		@Override
		public int getRowCount() {
			return rows.length;
		}

		@Override
		public int getColumnCount() {
			return columnNames.length;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			DescriptorTypes.BlockDescriptor block = new DescriptorTypes.BlockDescriptor(
					rows[rowIndex]);
			switch (columnIndex) {
				case 0:
					// Column 0 joins group and label with a dot, so group "A" and label "B" show
					// as "A.B".
					return block.getGroup() + "." + block.getLabel();
				case 1:
					return block.getIndex();
				case 2:
					return block.getDepth();
				default:
					return null;
			}
		}

		@Override
		public String getColumnName(int columnIndex) {
			return columnNames[columnIndex];
		}
	}

	private static class EmptyTableModel extends AbstractTableModel {
		public EmptyTableModel() {
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			return String.class;
		}

		@Override
		public int getRowCount() {
			return 0;
		}

		@Override
		public int getColumnCount() {
			return 0;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			return null;
		}

		@Override
		public String getColumnName(int columnIndex) {
			return "";
		}

	}

	private static class PinTableModel extends AbstractTableModel {
		/**
		 * The same first three columns as the block model, plus a fourth for the pin index.
		 */
		private String[] columnNames = { RM.gs("页面"),RM.gs("所属VDPU"), RM.gs("块"),RM.gs("管脚") };
		private String[] rows = null;

		public PinTableModel(String[] rows) {
			this.rows = rows;
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			return String.class;
		}

		@Override
		public int getRowCount() {
			return rows.length;
		}

		@Override
		public int getColumnCount() {
			return columnNames.length;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			DescriptorTypes.PinDescriptor block = new DescriptorTypes.PinDescriptor(
					rows[rowIndex]);
			switch (columnIndex) {
			case 0:
				return block.getGroup() + "." + block.getLabel();
			case 1:
				return block.getIndex();
			case 2:
				return block.getDepth();
			case 3:
				return block.getPinIndex();
			default:
				return null;
			}
		}

		@Override
		public String getColumnName(int columnIndex) {
			return columnNames[columnIndex];
		}
	}

	class RowClickListener extends MouseAdapter {
		@Override
		public void mouseClicked(MouseEvent e) {
			JTable p = (JTable) e.getSource();
			Point point = e.getPoint();
			int row = p.rowAtPoint(point);
			// Comparing the modifiers for equality with BUTTON1_MASK accepts only the left button
			// with no modifier keys held, and a click count of 2 limits this to double clicks.
			if ((e.getModifiers() == MouseEvent.BUTTON1_MASK) && (e.getClickCount() == 2)) {
				// 双击
				SearchProviders.getInstance().applyValue(scope,rows[row]);
			}
		}
	}
}
