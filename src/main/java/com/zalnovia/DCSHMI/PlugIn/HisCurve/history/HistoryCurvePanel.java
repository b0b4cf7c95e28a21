/*
 * Shows the samples of a CurveGroup in a JTable through one of two models. CurveValueModel lists
 * the raw time and value of one curve up to endTime. TimeAlignedModel resamples every shown curve
 * at each interval step from startTime to endTime, one row per step, with time in the first
 * column. The fields curveSource, startTime, endTime and interval are shared with both models and
 * read when a model is built or queried, so they must be set before a model is installed. The show
 * methods, setInterval and the setSource methods each install a new model, then revalidate, size
 * the columns and repaint.
 */
package com.zalnovia.DCSHMI.PlugIn.HisCurve.history;

import RalraVio.GUI.Curve.CurveItem;
import RalraVio.GUI.Curve.DataPoint;
import RalraVio.Utility.Utility;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.DCSHMI.PlugIn.HisCurve.curve.ui.CurveGroup;
import com.zalnovia.hisjava.facade.SnapshotData;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Component;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class HistoryCurvePanel extends JPanel
{
	public JTable table;
	private HistoryCurveDialog owner;

	CurveGroup curveSource;
	long startTime;
	long currentTime;
	long endTime;//曲线显示的话，以曲线显示结束时间为最终时间。
	/**
	 * Milliseconds between rows of the time-aligned table; the constructor replaces this default
	 * with the toolbar's value.
	 */
	long interval = 1000;
	SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public HistoryCurvePanel(HistoryCurveDialog owner)
	{
		super();

		table = new JTable();
		table.setRowHeight(23);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		this.setLayout(new BorderLayout());
		this.add(new JScrollPane(table), BorderLayout.CENTER);

		this.owner = owner;
		// Needs owner.history and owner.toolBar already assigned, so the dialog must build its
		// toolbar before this panel.
		curveSource = owner.history.curveSet;
		startTime = owner.history.chart.getCurrentRange().start;
		endTime = owner.history.chart.getCurrentRange().end;

		interval = owner.toolBar.getIntervalMillis();

		// A non-empty selected series name picks the curve by name; otherwise the first curve,
		// index 0, is listed.
		String s = owner.toolBar.getSelectedSeries();
		if(s != null && !s.equals(""))
			table.setModel(new CurveValueModel(s));
		else
			table.setModel(new CurveValueModel(0));

		table.revalidate();

		this.refreshColumnWidths();
		table.repaint();
	}
	
	/**
	 * Sets each column's preferred width to the widest of its header and every cell, plus 10
	 * pixels; with auto-resize off these widths hold and the table scrolls sideways.
	 */
	public void refreshColumnWidths() 
	{
        TableColumnModel columnModel = table.getColumnModel();
        if(columnModel == null)
        	return;
        
        if(columnModel.getColumnCount() == 0)
        	return;
        
        // 遍历所有列
        for (int column = 0; column < columnModel.getColumnCount(); column++) 
        {
            TableColumn col = columnModel.getColumn(column);
            int maxWidth = 0;
            
            // 获取表头渲染器
            TableCellRenderer headerRenderer = col.getHeaderRenderer();
            if (headerRenderer == null) 
                headerRenderer = table.getTableHeader().getDefaultRenderer();
            
            Component c = headerRenderer.getTableCellRendererComponent(
                table, col.getHeaderValue(), false, false, 0, 0);
            maxWidth = c.getPreferredSize().width;
            
            // 计算列中所有单元格的最大宽度
            for (int row = 0; row < table.getRowCount(); row++) 
            {
                // Renders each cell's value once just to measure it, so the cost grows with rows
                // times columns.
                TableCellRenderer cellRenderer = table.getCellRenderer(row, column);
                if (cellRenderer != null) 
                {
                    Component cellComp = cellRenderer.getTableCellRendererComponent(
                        table, table.getValueAt(row, column), false, false, row, column);
                    maxWidth = Math.max(maxWidth, cellComp.getPreferredSize().width);
                }
            }
            
            // 设置列宽（增加一点边距）
            col.setPreferredWidth(maxWidth + 10);
        }
    }

	public void showCurveByIndex(int i)//显示数值
	{
		this.table.setModel(new CurveValueModel(i));
		this.table.revalidate();
		this.refreshColumnWidths();
		this.table.repaint();
	}
	
	public void showCurveByName(String sCurveName)//显示数值
	{
		this.table.setModel(new CurveValueModel(sCurveName));
		this.table.revalidate();
		this.refreshColumnWidths();
		this.table.repaint();
	}
	
	/**
	 * Only the time-aligned model uses interval, so changing it always switches the table to that
	 * model.
	 */
	public void setInterval(long interval)//设置时间刻度
	{
		this.interval = interval;
		
		this.table.setModel(new TimeAlignedModel());
		this.table.revalidate();
		this.refreshColumnWidths();
		this.table.repaint();
	}
	
	public class TimeAlignedModel extends AbstractTableModel
	{
		/**
		 * One read position per visible column, indexed by column minus one; positions only move
		 * forward, so rows must be filled in rising time order.
		 */
		public int[] lastIndices; // 每条曲线的当前指针
		public String[][] cells;
		/**
		 * Holds indices into curveItems of curves whose bShow flag is set; table column j shows
		 * visibleCurves[j-1].
		 */
		public ArrayList visibleCurves = new ArrayList();
		
		public TimeAlignedModel()
		{
			this.lastIndices = new int[curveSource.getCurveCount()];
			
			//只显示可见曲线
			for(int i=0;i<curveSource.getCurveCount();i++)
			{
				if(curveSource.getDraw().curveItems.get(i).bShow)
					visibleCurves.add(i);
			}
			
			this.fillCells();
		}
		
		/**
		 * Computes every cell once at construction; getValueAt only reads this array.
		 */
		private void fillCells()
		{
			int curveIndex = 0;
			int timeColIndex = 0;
			int n = this.getRowCount();
			int m = this.getColumnCount();
			
			cells = new String[n][m];
			
			int radix = 2;
			// The digit count is the number of characters after the first dot in the legend
			// format: "0.000" gives ".000", length 4 minus 1, so 3 digits; with no dot it stays 2.
			String s = curveSource.getProp("", RM.gs("图例数据格式")).toString(); 
			int k = s.indexOf(".");
			if(k != -1)
				radix = s.substring(k).length() - 1;
			
			int timelong = (int)(endTime - startTime);
			SnapshotData sd = new SnapshotData();
			int step = sd.getSampleGap(timelong / 1000);
			currentTime = endTime + 1000 * step;//用currentTime表示endTime
			timeFormat.format(new Date(currentTime));//用currentTime表示endTime
	    	
			double value = 0;
			for (int i = 0; i < n; i++) //遍历行
			{
				long t_i = startTime + interval * i; // 当前目标时间
				// The last row can step past endTime and is pulled back to it. For example, a span
				// of 10000 ms at 3000 ms gives rows at 0, 3000, 6000, 9000 and 10000.
				if(t_i > endTime)//防止链表越界 
					t_i = endTime;
				
				for(int j=0;j<m;j++)
				{
					//时间列数据
					if(j == timeColIndex) 
					{
						SimpleDateFormat sdf = new SimpleDateFormat(RM.gs("yyyy年MM月dd日 HH:mm:ss:SSS"));
						String sTime = sdf.format(t_i); 
						cells[i][j] = sTime;
						continue;
					}
					
					//曲线值列数据
					curveIndex = (Integer)visibleCurves.get(j - 1);
					
					CurveItem c = curveSource.getDraw().curveItems.get(curveIndex); 
					// A curve with no data model shows an empty cell, and one with no samples
					// shows "--".
					if(c.getCurveDataModel() == null)
					{
						cells[i][j] = "";
						continue;
					}

					if(c.getCurveDataModel().size() == 0)
					{
						cells[i][j] = "--";
						continue;
					}

					// If the first sample is already after this row's time, p1 stays null and a
					// non-step curve shows 0.
					DataPoint p0 = (DataPoint)c.getCurveDataModel().getAt(lastIndices[j-1]);
					DataPoint p1 = null;

					if (p0.time <= t_i && lastIndices[j-1] < c.getCurveDataModel().size() - 1) //指针连续推移，以O(1)速度获取值
					{
						p1 = (DataPoint)c.getCurveDataModel().getAt(lastIndices[j-1] + 1);

						// Moves the pointer while the row's time has reached the next sample. With
						// samples at 1000, 3000 and 5000 and a row at 3500, p0 becomes 3000 and p1
						// becomes 5000. At the last sample the loop breaks with p1 equal to p0, so
						// dt is 0 and p0's value is used.
						while (t_i >= p1.time)
						{
							lastIndices[j-1]++;
							p0 = p1;
							if(lastIndices[j-1] >= c.getCurveDataModel().size()-1)
								break;
							p1 = (DataPoint)c.getCurveDataModel().getAt(lastIndices[j-1] + 1);
						}
					}

					// 插值
					value = 0;
					// Style 2 holds the previous sample's value. Other styles interpolate
					// linearly: between (1000, 10) and (3000, 30), the value at 2000 is 20. When
					// p1 is null they print p0's value once p0 is not after the row, else 0.
					if(c.iCurveStyle != 2)//步进图形状，不用插值
					{
						if (p1 != null)
						{
							long dt = p1.time - p0.time;
							double dv = p1.value - p0.value;
							value = dt == 0 ? p0.value : p0.value + dv / dt * (t_i - p0.time); // 数据点之间的值，这里不省略
						}
						else if (p0.time <= t_i)
							value = p0.value;
						
						// The final row always shows the curve's last stored sample, even if that
						// sample lies after endTime.
						if (t_i == endTime) //处理尾部
							value = ((DataPoint) c.getCurveDataModel().getAt(c.getCurveDataModel().size() - 1)).value;
					}
					else
						value = p0.value;
					
					String s2 = Utility.parseDouble(value,radix);
					cells[i][j] = s2;
				}
				
			}
			
		
		}
		
		public int getColumnCount()// 第一列是时间
		{
			// With no curves there are no columns at all. With curves but none shown, only the
			// time column remains.
			if(curveSource.getCurveCount() == 0)//曲线为空
				return 0;
			else
				return visibleCurves.size() + 1;
		}
		
		public int getRowCount()
		{
			if (curveSource == null)
				return 0;
			else
				return (int)Math.ceil(((double)endTime - startTime) / interval) + 1;
		}
		
		public Object getValueAt(int row, int col)
		{
			return cells[row][col];
		}
		
		public String getColumnName(int col)
		{
			if(col == 0)
				return MyResourceManager.Time;
			else
			{
				int curveIndex = (Integer)visibleCurves.get(col - 1);
				
				return curveSource.getDraw().curveItems.get(curveIndex).toString2();
			}
		}
		
		public boolean isCellEditable(int rowIndex, int columnIndex)
		{
				return false;
		}
		
		public void setValueAt(Object value, int rowIndex, int columnIndex)
		{
		}
		
	}



	public class CurveValueModel extends AbstractTableModel
	{

		/**
		 * Stays -1 when no curve name matches, which makes the table empty.
		 */
		private int curveIndex = -1;


		public CurveValueModel(int index)//用于指定曲线序号显示数值
		{
			curveIndex = index;
		}

		public CurveValueModel(String sCurveName)//用于指定曲线名显示数值
		{
			for(int i=0;i<curveSource.getDraw().curveItems.size();i++)
			{
				// No break, so if names repeat, the last matching curve is used.
				if(curveSource.getDraw().curveItems.get(i).toString2().equals(sCurveName))
				{
					curveIndex = i;
				}
			}
		}

		public int getColumnCount()
		{
			return 2;
		}

		public int getRowCount() 
		{ 
			if (curveSource == null || curveIndex < 0)
				return 0;
			else
			{
				if(curveSource.getDraw().curveItems.size() == 0)
					return 0;

				CurveItem c = curveSource.getDraw().curveItems.get(curveIndex); 

				if(c.getCurveDataModel() == null)
					return 0;
				
				int result = c.getCurveDataModel().size();
				
				int n = 0;
				// Counts samples from the end that are later than endTime and leaves them out.
				// This assumes samples are sorted by time: times 1, 2, 3, 4 with endTime 2.5 give
				// n = 2 and 2 rows.
				for(int i=result-1;i>=0;i--)
				{
					DataPoint p  = (DataPoint)c.getCurveDataModel().getAt(i);
					
					if(p.time > endTime)
						n++;
					else
						break;
				}
				
				return result - n;

			}
		}

		public Object getValueAt(int row, int col) 
		{ 
			// Without a source or curve, cells show the Integer 0 rather than text.
			if (curveSource == null || curveIndex < 0)
				return 0;
			else
			{
				CurveItem c = curveSource.getDraw().curveItems.get(curveIndex); 

				if(c.getCurveDataModel() == null)
					return 0;

				DataPoint p = (DataPoint)c.getCurveDataModel().getAt(row);
				
				switch (col) 
				{ 
				case 0: 
					SimpleDateFormat sdf = new SimpleDateFormat(RM.gs("yyyy年MM月dd日 HH:mm:ss:SSS"));
					String s = sdf.format(p.time);
					return s; 
				case 1: 
					int radix = 2;
					// The same legend-format digit rule as in fillCells, worked out again for
					// every value cell.
					String s2 = curveSource.getProp("", RM.gs("图例数据格式")).toString(); 
					int k = s2.indexOf(".");
					if(k != -1)
						radix = s2.substring(k).length() - 1;
					
					return Utility.parseDouble(p.value,radix); 
				default: 
					return "";
				} 
			}
		} 

		public String getColumnName(int col)
		{
			if(col == 0)
				return MyResourceManager.Time;
			else
				return MyResourceManager.Value;
		}

		public boolean isCellEditable(int rowIndex, int columnIndex)
		{
			return false;
		}

		public void setValueAt(Object value, int rowIndex, int columnIndex)
		{
		}

	}

	/**
	 * A dispType of 0 lists one curve's raw samples; any other value ignores iCvIndex and builds
	 * the time-aligned table of all shown curves.
	 */
	public void setSourceByIndex(CurveGroup chart_, int dispType, int iCvIndex)
	{
		this.curveSource = chart_;
		if(dispType == 0)//值
			this.table.setModel(new CurveValueModel(iCvIndex));
		else//曲线
			this.table.setModel(new TimeAlignedModel());

		this.table.revalidate();
		this.refreshColumnWidths();
		this.table.repaint();
	}
	
	public void setSourceByName(CurveGroup chart_, int dispType, String sCvName)
	{
		this.curveSource = chart_;
		if(dispType == 0)//值
			this.table.setModel(new CurveValueModel(sCvName));
		else//曲线
			this.table.setModel(new TimeAlignedModel());

		this.table.revalidate();
		this.refreshColumnWidths();
		this.table.repaint();
	}

	/**
	 * Only stores the time; the table changes only after a model is installed again.
	 */
	public void setStartTime(long time)
	{
		this.startTime = time;
	}

	public void setCurrentTime(long time)
	{
		this.currentTime = time;
	}
}
