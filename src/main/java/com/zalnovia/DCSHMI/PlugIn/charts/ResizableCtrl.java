package com.zalnovia.DCSHMI.PlugIn.charts;

import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.text.DecimalFormat;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * Power-quality table of the wave view: one PqdRow per channel with its RMS value, voltage
 * deviation, flicker and distortion, as CurvePanel computes them at the cursor.
 */
public class ResizableCtrl extends JPanel {

	/**
	 * This holds PqdRow items only, since getValueAt casts every element. setRows keeps the given
	 * list itself.
	 */
	ArrayList rows = new ArrayList();

	private JTable table;

	/**
	 * Values show four decimals, so 1.23456 becomes "1.2346".
	 */
	private DecimalFormat formatter = new DecimalFormat("0.0000");

	public ResizableCtrl() {
		table = new JTable(new PqdTableModel());
		setLayout(new BorderLayout());
		add(new JScrollPane(table), BorderLayout.CENTER);
		// This name becomes the tab title in OperatorPrompt.
		setName(RM.gs("电能质量"));
	}

	public void setRows(ArrayList rows) {
		this.rows = rows;
		// A fresh model makes the table re-read both the row count and the columns.
		table.setModel(new PqdTableModel());
		table.revalidate();
		table.repaint();
	}

	// defines a row in the table
	class PqdRow {
		String name;
		double value;
		double deviation;
		double flicker;
		double distortion;

		public void setName(String name) {
			this.name = name;
		}

		public void setValue(double value) {
			this.value = value;
		}

		public void setDeviation(double deviation) {
			this.deviation = deviation;
		}

		public void setFlicker(double flicker) {
			this.flicker = flicker;
		}

		public void setDistortion(double distortion) {
			this.distortion = distortion;
		}
	}

	public class PqdTableModel extends AbstractTableModel {
		private final String[] columns = { RM.gs("通道"), RM.gs("有效值"), RM.gs("电压偏差"), RM.gs("闪变"),
				RM.gs("畸变率") };

		public int getColumnCount() {
			return columns.length;
		}

		public int getRowCount() {
			return rows.size();
		}

		public String getColumnName(int col) {
			return columns[col];
		}

		public Object getValueAt(int row, int col) {
			PqdRow r = (PqdRow) rows.get(row);
			switch (col) {
			case 0:
				return r.name;
			case 1:
				return formatter.format(r.value);
			case 2:
				return formatter.format(r.deviation);
			case 3:
				return formatter.format(r.flicker);
			// The default branch covers column 4, the distortion.
			default:
				return formatter.format(r.distortion);
			}
		}

		public boolean isCellEditable(int row, int col) {
			return false;
		}
	}
}
