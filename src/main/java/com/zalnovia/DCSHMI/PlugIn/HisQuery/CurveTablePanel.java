/*
 * Shows a trend group's curve data as a read-only table in one of two models: the raw points of
 * one curve, or every shown curve resampled onto a fixed time grid from startTime to endTime. The
 * constructor takes the group and time range from the dialog's source panel and the step from the
 * dialog's own toolbar, so that toolbar must already exist. Each show or set method swaps in a new
 * model, then revalidates, sizes the columns to their content and repaints. setStartTime and
 * setEndTime only store their values, which the next sampled model uses.
 */
package com.zalnovia.DCSHMI.PlugIn.HisQuery;

import RalraVio.GUI.Curve.CurveItem;
import RalraVio.Utility.Utility;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.DCSHMI.PlugIn.alarm.view.TrendGroup;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.CurveData;

import java.awt.BorderLayout;
import java.awt.Component;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class CurveTablePanel extends JPanel {
	public JTable table;

	private ValueTrendDialog dialog;
	TrendGroup curveGroup;
	long startTime, endTime;
	long timeStep = 1000;

	public CurveTablePanel(ValueTrendDialog dialog) {
		table = new JTable();
		table.setRowHeight(23);
		// Auto-resize is off so the widths chosen by resizeColumns hold, and the scroll pane
		// scrolls sideways instead of squeezing columns.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		setLayout(new BorderLayout());
		add(new JScrollPane(table), BorderLayout.CENTER);
		this.dialog = dialog;
		curveGroup = dialog.source.currentConfig;
		startTime = dialog.source.toolBar.getStartTime();
		endTime = dialog.source.toolBar.getEndTime();
		timeStep = dialog.toolBar.getIntervalMillis();
		table.setModel(new CurveDataTableModel(0));
		table.revalidate();
		resizeColumns();
		table.repaint();
	}

	/**
	 * Gives each column the width of its widest header or cell as drawn by their renderers, plus
	 * 10 pixels; every row is rendered, so the cost grows with row count.
	 */
	public void resizeColumns() {
		TableColumnModel columnModel = table.getColumnModel();
		if (columnModel == null)
			return;
		if (columnModel.getColumnCount() == 0)
			return;
		for (int column = 0; column < columnModel.getColumnCount(); column++) {
			TableColumn tableColumn = columnModel.getColumn(column);
			int preferredWidth = 0;
			TableCellRenderer headerRenderer = tableColumn.getHeaderRenderer();
			if (headerRenderer == null)
				headerRenderer = table.getTableHeader().getDefaultRenderer();
			Object headerValue = tableColumn.getHeaderValue();
			Component c = headerRenderer.getTableCellRendererComponent(table, headerValue, false, false, 0, 0);
			preferredWidth = Math.max(c.getPreferredSize().width, preferredWidth);
			for (int row = 0; row < table.getRowCount(); row++) {
				headerRenderer = table.getCellRenderer(row, column);
				if (headerRenderer == null)
					continue;
				c = headerRenderer.getTableCellRendererComponent(table, table.getValueAt(row, column), false, false, row,
						column);
				preferredWidth = Math.max(c.getPreferredSize().width, preferredWidth);
			}
			tableColumn.setPreferredWidth(preferredWidth + 10);
		}
	}

	public void showCurveByIndex(int curveIndex) {
		table.setModel(new CurveDataTableModel(curveIndex));
		table.revalidate();
		resizeColumns();
		table.repaint();
	}

	public void showCurveByName(String name) {
		table.setModel(new CurveDataTableModel(name));
		table.revalidate();
		resizeColumns();
		table.repaint();
	}

	public void setTimeStep(long timeStep) {
		this.timeStep = timeStep;
		table.setModel(new SampledTableModel());
		table.revalidate();
		resizeColumns();
		table.repaint();
	}

	/**
	 * Mode 0 shows the raw points of the curve at currentCurve; any other mode builds the sampled
	 * view over the whole group.
	 */
	public void showGroup(TrendGroup curveGroup, int mode, int currentCurve) {
		this.curveGroup = curveGroup;
		if (mode == 0) {
			table.setModel(new CurveDataTableModel(currentCurve));
		} else {
			table.setModel(new SampledTableModel());
		}
		table.revalidate();
		resizeColumns();
		table.repaint();
	}

	public void showGroup(TrendGroup curveGroup, int mode, String currentCurve) {
		this.curveGroup = curveGroup;
		if (mode == 0) {
			table.setModel(new CurveDataTableModel(currentCurve));
		} else {
			table.setModel(new SampledTableModel());
		}
		table.revalidate();
		resizeColumns();
		table.repaint();
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	/**
	 * Raw view of one curve: one row per stored point, with the formatted time in column 0 and the
	 * value in column 1; an index of -1 gives an empty table.
	 */
	public class CurveDataTableModel extends AbstractTableModel {
		private int curveIndex = -1;

		public CurveDataTableModel(int curveIndex) {
			this.curveIndex = curveIndex;
		}

		/**
		 * Picks the curve whose toString2 equals the name; if several match, the last one wins,
		 * and if none match the index stays -1. curveGroup must be non-null here.
		 */
		public CurveDataTableModel(String variant) {
			for (int i = 0; i < CurveTablePanel.this.curveGroup.getHisDraw().curveItems.size(); i++) {
				if (CurveTablePanel.this.curveGroup.getHisDraw().curveItems.get(i).toString2().equals(variant)) {
					this.curveIndex = i;
				}
			}
		}

		public int getColumnCount() {
			return 2;
		}

		/**
		 * Returns zero rows when there is no group, no selected curve, no curve items or no data
		 * model; otherwise the size of that curve's data model.
		 */
		public int getRowCount() {
			if (CurveTablePanel.this.curveGroup == null) {
				return 0;
			} else {
				if (curveIndex < 0) {
					return 0;
				} else {
					if (CurveTablePanel.this.curveGroup.getHisDraw().curveItems.size() == 0)
						return 0;
					CurveItem curveItem = CurveTablePanel.this.curveGroup.getHisDraw().curveItems.get(curveIndex);
					if (curveItem.getCurveDataModel() == null) {
						return 0;
					}
					return curveItem.getCurveDataModel().size();
				}
			}
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			if (CurveTablePanel.this.curveGroup == null) {
				return 0;
			} else {
				if (curveIndex < 0) {
					return 0;
				} else {
					CurveItem curveItem = CurveTablePanel.this.curveGroup.getHisDraw().curveItems.get(curveIndex);
					if (curveItem.getCurveDataModel() == null) {
						return 0;
					}
					CurveData info = (CurveData) curveItem.getCurveDataModel().getAt(rowIndex);
					switch (columnIndex) {
					case 0:// 时间
						SimpleDateFormat fmt = new SimpleDateFormat(RM.gs(
								"yyyy年MM月dd日 HH:mm:ss:SSS"));
						return fmt.format(info.getTime());
					case 1:// 数值
						// Digits after the point come from the group's format property: for
						// "0.000", substring ".000" has length 4, giving 3. With no dot, the
						// default of 2 is kept.
						int i = 2;
						String pat = CurveTablePanel.this.curveGroup.getHisDraw().getProp("", RM.gs("图例数据格式"))
								.toString();
						int dIndex = pat.indexOf(".");
						if (dIndex != -1)
							i = pat.substring(dIndex).length() - 1;
						return Utility.parseDouble(info.getValue(), i);
					}
					return "";
				}
			}
		}

		public String getColumnName(int column) {
			if (column == 0)
				return MyResourceManager.Time;
			else
				return MyResourceManager.Value;
		}

		public boolean isCellEditable(int row, int column) {
			return false;
		}

		public void setValueAt(Object obj, int rowIndex, int columnIndex) {
		}
	}

	/**
	 * Sampled view: column 0 holds the sample time, and each further column holds one curve whose
	 * bShow is set, in curve order. All cells are computed once in the constructor, so a new time
	 * range or step needs a new model.
	 */
	public class SampledTableModel extends AbstractTableModel {
		/**
		 * Field initializers run before the constructor body, so curveGroup must be non-null when
		 * this model is built. cursors is indexed by visible-column position (j - 1), and it keeps
		 * each curve's read position from one row to the next.
		 */
		public int[] cursors = new int[curveGroup.getCurveCount()];
		public String[][] cells;
		public ArrayList visibleColumns = new ArrayList();

		public SampledTableModel() {
			for (int i = 0; i < curveGroup.getCurveCount(); i++) {
				if (curveGroup.getHisDraw().curveItems.get(i).bShow)
					visibleColumns.add(i);
			}
			fillCells();
		}

		/**
		 * 填充cells参数，用来存储表格数据
		 */
		private void fillCells() {
			// Rows are filled in increasing time, and each curve's cursor only moves forward, so
			// each curve's points are read once across the whole table. This relies on points
			// being stored in ascending time.
			int i = 0, col = 0;
			int rc = getRowCount();
			int cc = getColumnCount();
			cells = new String[rc][cc];
			int tp = 2;
			String pat = curveGroup.getHisDraw().getProp("", RM.gs("图例数据格式")).toString();
			int dIndex = pat.indexOf(".");
			if (dIndex != -1)
				tp = pat.substring(dIndex).length() - 1;
			long time, atime = 0;
			for (i = 0; i < rc; i++) {
				// Row i samples startTime + i * timeStep, clamped to endTime, so the last row
				// lands exactly on the end.
				time = startTime + (timeStep * i);
				atime = time;
				if (atime > endTime)
					atime = endTime;
				for (int j = 0; j < cc; j++) {
					if (j == 0) {
						// 时间
						SimpleDateFormat fmt = new SimpleDateFormat(RM.gs("yyyy年MM月dd日 HH:mm:ss:SSS"));
						String strTime = fmt.format(atime);
						cells[i][j] = strTime;
					} else {
						// 数值
						col = ((Integer) visibleColumns.get(j - 1)).intValue();
						CurveItem curveItem = curveGroup.getHisDraw().curveItems.get(col);
						if (curveItem.getCurveDataModel() == null)
							cells[i][j] = "";
						else if (curveItem.getCurveDataModel().size() == 0)
							cells[i][j] = "--";
						else {
							CurveData pointer = (CurveData) curveItem.getCurveDataModel().getAt(cursors[j - 1]);
							CurveData pointer2 = null;
							// Advances while the next point is at or before the sample time.
							// Afterwards pointer is the last point not after atime, and pointer2
							// is the first point after it, or null at the end of the data.
							// pointer2's time is therefore always greater than pointer's, so the
							// interpolation divisor is positive.
							if (pointer.getTime() <= atime
									&& cursors[j - 1] < curveItem.getCurveDataModel().size() - 1) {
								pointer2 = (CurveData) curveItem.getCurveDataModel().getAt(cursors[j - 1] + 1);
								while (atime >= pointer2.getTime()) {
									cursors[j - 1] = cursors[j - 1] + 1;
									pointer = pointer2;
									if (cursors[j - 1] >= curveItem.getCurveDataModel().size() - 1) {
										pointer2 = null;
										break;
									}
									pointer2 = (CurveData) curveItem.getCurveDataModel().getAt(cursors[j - 1] + 1);
								}
							}
							double val = 0, ktime, dval;
							// Outside style 2, values are interpolated in a straight line: points
							// (1000, 10) and (3000, 30) sampled at 2000 give 10 + 20 / 2000 * 1000
							// = 20. A sample before the first point keeps val at 0.
							if (curveItem.iCurveStyle != 2) {
								if (pointer2 != null) {
									ktime = pointer2.getTime() - pointer.getTime();
									dval = pointer2.getValue() - pointer.getValue();
									val = pointer.getValue() + dval / ktime * (atime - pointer.getTime());
								} else if (pointer.getTime() <= atime)
									val = pointer.getValue();
								// The row clamped to endTime always shows the curve's last stored
								// value, whatever that point's time is.
								if (atime == endTime) // 终点
									val = ((CurveData) curveItem.getCurveDataModel().getAt(curveItem.getCurveDataModel().size() - 1))
											.getValue();
							} else
								val = pointer.getValue();
							String str = Utility.parseDouble(val, tp);
							cells[i][j] = str;
						}
					}
				}
			}
		}

		/**
		 * A group with no curves gets no columns at all, not even the time column.
		 */
		public int getColumnCount() {
			if (curveGroup.getCurveCount() == 0)
				return 0;
			return visibleColumns.size() + 1;
		}

		public int getRowCount() {
			if (curveGroup == null) {
				return 0;
			} else {
				// The range includes both ends: with a span of 2500 and a step of 1000, ceil(2.5)
				// + 1 gives 4 rows, at 0, 1000, 2000 and 2500.
				return (int) Math.ceil((endTime - startTime) / (double) timeStep)+1;
			}
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			return cells[rowIndex][columnIndex];
		}

		public String getColumnName(int column) {
			if (column == 0)
				return MyResourceManager.Time;
			else {
				int col = ((Integer) visibleColumns.get(column - 1)).intValue();
				return curveGroup.getHisDraw().curveItems.get(col).toString2();
			}
		}

		public boolean isCellEditable(int row, int column) {
			return false;
		}

		public void setValueAt(Object obj, int rowIndex, int columnIndex) {
		}
	}
}
