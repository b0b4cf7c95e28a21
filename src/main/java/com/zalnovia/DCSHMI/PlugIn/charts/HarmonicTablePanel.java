package com.zalnovia.DCSHMI.PlugIn.charts;

import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Component;
import java.text.DecimalFormat;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Read-only table with one channel column and 50 interharmonic ratio columns, one HarmonicRow per
 * row.
 */
public class HarmonicTablePanel extends JPanel {

	ArrayList rows = new ArrayList();

	/**
	 * 51 is the channel column plus orders 1 to 50; column c reads values[c - 1], so this must
	 * stay one more than the value count.
	 */
	public String[] columnNames = new String[51];
	
	public static void showDemo(String[] arg) {
		JFrame frame = new JFrame();
		HarmonicPanel panel = new HarmonicPanel();
		frame.getContentPane().add(panel);
		frame.setVisible(true);
		frame.setSize(900, 600);

	}

	public HarmonicTablePanel() {
		initComponents();
	}

	private void initComponents() {

		columnNames[0] = "通道";
		for (int i = 1; i < 51; i++) {
			columnNames[i] = i + "次间谐波含有率";
		}
		table = new JTable(new HarmonicTableModel());

		// turn off auto resize so the horizontal scrollbar kicks in
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		// set specific column width
		for (int i = 0; i < 51; i++)
			setColumnWidth(i, 80);

		setLayout(new BorderLayout());
		add(new JScrollPane(table), BorderLayout.CENTER);
		setName(RM.gs("间谐波含有率"));
	}

	

	private JTable table;

	private DecimalFormat formatter = new DecimalFormat("0.0000");

	/**
	 * A new model makes the table ask again for row and column counts; the list is stored as
	 * given.
	 */
	public void setRows(ArrayList rows) {
		this.rows = rows;
		table.setModel(new HarmonicTableModel());
		table.revalidate();
		table.repaint();
	}
	

	// defines a row in the table
	class HarmonicRow {
		String name;

		/**
		 * Holds orders 1 to 50; a shorter array throws for the higher columns.
		 */
		double[] values = new double[50];

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public double[] getValues() {
			return values;
		}

		public void setValues(double[] values) {
			this.values = values;
		}
	}

	public class HarmonicTableModel extends AbstractTableModel {

		public int getColumnCount() {
			return columnNames.length;
		}

		public int getRowCount() {
			return rows.size();
		}

		public Object getValueAt(int row, int col) {
			// Only reached with no rows, when getRowCount() is already 0.
			if (rows.size() == 0)
				return 0;

			// rows must hold HarmonicRow objects, or this cast fails.
			HarmonicRow dataRow = (HarmonicRow) rows.get(row);
			
			if (col == 0)
				return dataRow.name;

			// Four decimals, so 1.23456 shows as "1.2346".
			return formatter.format(dataRow.getValues()[col - 1]);
		}

		public String getColumnName(int col) {
			return columnNames[col];
		}

		// cells are read-only
		public boolean isCellEditable(int row, int col) {
			return false;
		}

		public void setValueAt(Object value, int row, int col) {
		}
	}

	/**
	 * Width is the wider of the header and every cell, plus 10 pixels; a 60 pixel header and a 72
	 * pixel widest cell give 82. The column model must be a DefaultTableColumnModel, or the cast
	 * fails.
	 */
	public static void packColumn(JTable table, int col) {
		// This method automatically adjusts the column width
		// can be called any time after the table has been created or refreshed
		// The column width will be set to a few pixels wider than the cell
		// with the widest text
		DefaultTableColumnModel colModel = (DefaultTableColumnModel) table
				.getColumnModel();
		TableColumn column = colModel.getColumn(col);

		// First compute the width of the column header
		TableCellRenderer renderer = column.getHeaderRenderer();
		if (renderer == null)
			renderer = table.getTableHeader().getDefaultRenderer();
		Component comp = renderer.getTableCellRendererComponent(table, column
				.getHeaderValue(), false, false, 0, 0);
		int width = comp.getPreferredSize().width;

		// loop thru each cell in the column, adjusting the width
		for (int i = 0; i < table.getRowCount(); i++) {
			// first get the renderer at the cell
			renderer = table.getCellRenderer(i, col);
			if (renderer != null) {
				comp = renderer
						.getTableCellRendererComponent(table, table.getValueAt(
								i, col), false, false, i, col);
				width = Math.max(width, comp.getPreferredSize().width);
			}
		}

		// Add a few pixels padding
		width += 10;
		column.setPreferredWidth(width);
	}

	public void setColumnWidth(int col, int width) {
		// given a table, sets a specific columns width
		TableColumn column = table.getColumnModel().getColumn(col);
		column.setPreferredWidth(width);
	}
}
