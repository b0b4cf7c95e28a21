/*
 * Shows power-quality summary indicators as a read-only, two-column table of label and value. A
 * caller passes a list of SummaryRow objects to setRows. setRows keeps that list itself, installs
 * a fresh model over it, and the table then reads labels and four-decimal values from it.
 */
package com.zalnovia.DCSHMI.PlugIn.charts;

import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.text.DecimalFormat;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

public class SummaryPanel extends JPanel {

	/**
	 * Expected to hold SummaryRow objects; getValueAt casts each element.
	 */
	ArrayList rows = new ArrayList();

	public static void showDemo(String[] arg) {
		JFrame frame = new JFrame();
		SummaryPanel panel = new SummaryPanel();
		frame.getContentPane().add(panel);
		frame.setVisible(true);
		frame.setSize(900, 600);

	}

	public SummaryPanel() {
		initComponents();
	}

	private void initComponents() {

		table = new JTable(new SummaryTableModel());

		setLayout(new BorderLayout());
		add(new JScrollPane(table), BorderLayout.CENTER);
		setName(RM.gs("综合指标"));
	}

	

	private JTable table;

	private DecimalFormat formatter = new DecimalFormat("0.0000");

	/**
	 * A new model is installed so the table drops its cached column and row state and re-reads the
	 * new list.
	 */
	public void setRows(ArrayList rows) {
		this.rows = rows;
		table.setModel(new SummaryTableModel());
		table.revalidate();
		table.repaint();
	}


	// defines a row in the table
	class SummaryRow {
		String label;

		double value;

		public String getLabel() {
			return label;
		}

		public void setLabel(String label) {
			this.label = label;
		}

		public double getValue() {
			return value;
		}

		public void setValue(double value) {
			this.value = value;
		}
	}

	public class SummaryTableModel extends AbstractTableModel {

		public int getColumnCount() {
			return 2;
		}

		public int getRowCount() {
			return rows.size();
		}

		public Object getValueAt(int row, int col) {
			if (rows.size() == 0)
				return 0;

			SummaryRow dataRow = (SummaryRow) rows.get(row);

			if (col == 0)
				return dataRow.getLabel();

			// The value is shown as text with four decimals; for example, 0.05 becomes "0.0500".
			return formatter.format(dataRow.getValue());
		}

		public String getColumnName(int col) {
			if (col == 0) {
				return RM.gs("电能质量指标");
			}
			else 
				return RM.gs("值");
		}

		// cells are read-only
		public boolean isCellEditable(int row, int col) {
			return false;
		}

		/**
		 * Left empty, since every cell is read-only.
		 */
		public void setValueAt(Object value, int row, int col) {
		}
	}

	
}
