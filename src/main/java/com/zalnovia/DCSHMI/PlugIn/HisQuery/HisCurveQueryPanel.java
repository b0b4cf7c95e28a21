/*
 * Builds the query bar of the value-trend dialog: group and curve pickers, change and interval
 * mode radios, an interval choice, start and end date-time fields, and save, print and query
 * buttons, all handled by the panel's actionPerformed. It takes the store, the initial group and
 * the time range from parent.source, and drives parent.chart: it picks the shown curve, sets the
 * time step, and shows a group once its curve data models are filled. The query button reads
 * history on a QueryWorker thread while a QueryDialog thread shows a modal wait dialog. That
 * dialog's TimeoutWatcher closes it when the worker ends, is cancelled or runs out of time. Saving
 * copies parent.chart.table into a spreadsheet book and writes it as a file.
 */
package com.zalnovia.DCSHMI.PlugIn.HisQuery;

import RalraVio.GUI.Curve.CurveItem;

import com.f1j.ss.AlignFormat;
import com.f1j.ss.CellFormat;
import com.f1j.ss.WriteParams;
import com.f1j.swing.engine.ss.JBook;
import com.f1j.util.F1Exception;
import com.jidesoft.combobox.DateComboBox;
import com.jidesoft.spinner.DateSpinner;
import com.zalnovia.DCSHMI.PlugIn.HisCurve.HisCurveApp;
import com.zalnovia.DCSHMI.PlugIn.HisCurve.HisCurveDataSource;
import com.zalnovia.DCSHMI.PlugIn.alarm.view.TrendGroup;
import com.zalnovia.DCSHMI.PlugIn.curve.pointmgr.TrendGroupStore;
import com.zalnovia.gsrun.GSViewer;
import com.zalnovia.hisjava.facade.SnapshotData;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.CurveData;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.print.PrinterException;
import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JTable;

/**
 * Listens to its own controls. The state its handlers share is config, the group being shown, and
 * mode; QueryWorker and exportExcel read both later.
 */
public class HisCurveQueryPanel extends JPanel implements ActionListener
{
	/**
	 * Supplies the store, the current and default groups and the toolbar times, and holds the
	 * chart that every action updates.
	 */
	private ValueTrendDialog parent;

	private TrendGroupStore view;
	/**
	 * Replaced by a duplicate when a different group is chosen, and used in the print and export
	 * titles.
	 */
	private TrendGroup config;

	private JButton saveButton;
	private JButton printButton;
	private JComboBox groupCombo;
	private JComboBox curveCombo;
	private JComboBox intervalCombo;
	private JRadioButton changeRadio;
	private JRadioButton intervalRadio;

	private ButtonGroup modeGroup = new ButtonGroup();

	private DateComboBox startDate = new DateComboBox();
	private DateSpinner startTime = new DateSpinner("HH:mm:ss");

	private DateComboBox endDate = new DateComboBox();
	private DateSpinner endTime = new DateSpinner("HH:mm:ss");

	private JButton queryButton = new JButton(RM.gs("查询"));

	/**
	 * Each entry must be a number, one space and a unit that toSeconds knows, because the selected
	 * item is parsed, not looked up. The short list serves spans under one day and the long list
	 * spans of a day or more.
	 */
	private Object[] shortIntervals = new Object[] { "1 s", "2 s", "5 s", "30 s", "1 min", "10 min" };
	private Object[] longIntervals = new Object[] { "30 s", "1 min", "10 min" };

	/**
	 * 0 means change mode and 1 means interval mode. It is passed to chart.showGroup as is and is
	 * set only by the two radio buttons.
	 */
	int mode = 0;

	public HisCurveQueryPanel(ValueTrendDialog parent)
	{
		this.parent = parent;
		initComponents();
	}

	private void initComponents()
	{
		Dimension dateDim = new Dimension(120, 30);
		Dimension mediumDim = new Dimension(200, 30);

		// The store, the current group and the initial range all come from the parent's source, so
		// parent.source must be set up before this panel is built.
		this.view = parent.source.configManager;
		this.config = parent.source.currentConfig;
		long start = parent.source.toolBar.getStartTime();
		long end = parent.source.toolBar.getEndTime();

		String[] groupNames = view.getGroupNames();
		// Has one slot more than the store's size, because index 0 holds the default-group label
		// and the group names follow from index 1.
		Object[] groupCombos = new Object[view.getSize() + 1];
		groupCombos[0] = RM.gs("缺省趋势组");
		for (int i = 0; i < groupNames.length; i++)
		{
			groupCombos[i + 1] = groupNames[i];
		}

		saveButton = new JButton(RM.gs("保存数值"));
		printButton = new JButton(RM.gs("打印表格"));
		groupCombo = new JComboBox(groupCombos);
		groupCombo.setSelectedItem(config.getName());
		groupCombo.setPreferredSize(mediumDim);

		// Only curves flagged bShow are offered, listed by toString2. The same text is later
		// passed to chart.showCurveByName.
		ArrayList<String> visibles = new ArrayList();
		for (int i = 0; i < parent.source.currentConfig.getHisDraw().curveItems.size(); i++)
		{
			if (parent.source.currentConfig.getHisDraw().curveItems.get(i).bShow)
			{
				visibles.add(parent.source.currentConfig.getHisDraw().curveItems.get(i).toString2());
			}
		}
		curveCombo = new JComboBox(visibles.toArray());
		curveCombo.setPreferredSize(mediumDim);
		if (visibles.size() > 0)
		{
			curveCombo.setSelectedIndex(0);
		}

		// 24 * 3600 * 1000 is one day in ms, which is 86,400,000 and fits in an int. A two-day
		// toolbar range gets the long list with "1 min" selected at index 1. A one-hour range gets
		// the short list with "1 s" selected at index 0.
		if (end - start >= 24 * 3600 * 1000)
		{
			intervalCombo = new JComboBox();
			intervalCombo.setModel(new DefaultComboBoxModel(longIntervals));
			intervalCombo.setPreferredSize(mediumDim);
			intervalCombo.setSelectedIndex(1);
		}
		else
		{
			intervalCombo = new JComboBox();
			intervalCombo.setModel(new DefaultComboBoxModel(shortIntervals));
			intervalCombo.setPreferredSize(mediumDim);
			intervalCombo.setSelectedIndex(0);
		}

		changeRadio = new JRadioButton(RM.gs("按变化"));
		intervalRadio = new JRadioButton(RM.gs("按间隔"));

		modeGroup.add(changeRadio);
		modeGroup.add(intervalRadio);
		// Change mode is the starting mode, matching mode = 0.
		modeGroup.setSelected(changeRadio.getModel(), true);

		startDate.setPreferredSize(dateDim);
		startDate.setMinimumSize(dateDim);
		endDate.setPreferredSize(dateDim);
		endDate.setMinimumSize(dateDim);
		startTime.setPreferredSize(dateDim);
		startTime.setMinimumSize(dateDim);
		endTime.setPreferredSize(dateDim);
		endTime.setMinimumSize(dateDim);

		// Each bound is shown twice: the combo box shows its date part and the spinner its time of
		// day. getStartMillis and getEndMillis merge the two back together.
		Date startOfDay = new Date(start);
		Date endOfDay = new Date(end);

		Locale locate = RM.getLocale();
		startDate.setFormat(DateFormat.getDateInstance(DateFormat.MEDIUM, locate));
		startDate.setShowNoneButton(false);
		startDate.setShowWeekNumbers(false);
		endDate.setFormat(DateFormat.getDateInstance(DateFormat.MEDIUM, locate));
		endDate.setShowNoneButton(false);
		endDate.setShowWeekNumbers(false);
		startDate.setDate(startOfDay);
		endDate.setDate(endOfDay);
		startTime.setValue(startOfDay);
		endTime.setValue(endOfDay);

		startTime.setCommitsOnValidEdit(true);
		endTime.setCommitsOnValidEdit(true);
		startTime.setLenient(true);
		endTime.setLenient(true);

		// Every control shares this one listener, and actionPerformed tells them apart by event
		// source.
		saveButton.addActionListener(this);
		printButton.addActionListener(this);
		groupCombo.addActionListener(this);
		changeRadio.addActionListener(this);
		curveCombo.addActionListener(this);
		intervalRadio.addActionListener(this);
		intervalCombo.addActionListener(this);
		queryButton.addActionListener(this);
		queryButton.setFocusable(false);

		// The top rows hold save, change mode and curve, then print, interval mode and interval.
		// The bottom rows hold the start fields, then the end fields with the query button.
		JPanel topPanel = new JPanel();
		topPanel.setLayout(new GridLayout(2, 1));
		topPanel.setBorder(BorderFactory.createEtchedBorder());
		JPanel chartRow = new JPanel();
		chartRow.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 3));
		chartRow.add(saveButton);
		chartRow.add(changeRadio);
		chartRow.add(curveCombo);
		topPanel.add(chartRow);
		JPanel tableRow = new JPanel();
		tableRow.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 3));
		tableRow.add(printButton);
		tableRow.add(intervalRadio);
		tableRow.add(intervalCombo);
		topPanel.add(tableRow);

		JPanel bottomPanel = new JPanel();
		bottomPanel.setLayout(new GridLayout(2, 1));
		bottomPanel.setBorder(BorderFactory.createEtchedBorder());

		JPanel startPanel = new JPanel();
		startPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 3));
		startPanel.add(new JLabel(RM.gs("开始") + ":"));
		startPanel.add(startDate);
		startPanel.add(startTime);
		bottomPanel.add(startPanel);
		JPanel endPanel = new JPanel();
		endPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 3));
		endPanel.add(new JLabel(RM.gs("结束") + ":"));
		endPanel.add(endDate);
		endPanel.add(endTime);
		endPanel.add(queryButton);
		bottomPanel.add(endPanel);

		add(topPanel);
		add(bottomPanel);

	}

	/**
	 * Splits on one space into a count and a unit, accepting s, min, h or d or the matching
	 * Chinese unit words; any other unit yields 0. For example, "10 min" gives 10 * 60 = 600 and
	 * "2 h" gives 7200. Text without a space throws ArrayIndexOutOfBoundsException, and a
	 * non-numeric count throws NumberFormatException.
	 */
	public int toSeconds(String interval)
	{
		int value = 0;
		String[] array = interval.split(" ");
		int it = Integer.parseInt(array[0]);
		String unit = array[1];

		if (unit.equals("秒") || unit.equals("s"))
		{
			value = it;
		} else if (unit.equals("分钟") || unit.equals("min"))
		{
			value = it * 60;
		} else if (unit.equals("小时") || unit.equals("h"))
		{
			value = it * 60 * 60;
		} else if (unit.equals("天") || unit.equals("d"))
		{
			value = it * 24 * 60 * 60;
		}

		return value;
	}

	/**
	 * Takes the year, month and day from startDate and the hour through millisecond from
	 * startTime, in the default time zone. A date of day D with a spinner time of 08:30:00 gives D
	 * at 08:30:00.000.
	 */
	private long getStartMillis()
	{
		Date date = startDate.getDate();
		Date time = (Date) startTime.getValue();

		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		Calendar calTime = Calendar.getInstance();
		calTime.setTime(time);
		cal.set(Calendar.HOUR_OF_DAY, calTime.get(Calendar.HOUR_OF_DAY));
		cal.set(Calendar.MINUTE, calTime.get(Calendar.MINUTE));
		cal.set(Calendar.SECOND, calTime.get(Calendar.SECOND));
		cal.set(Calendar.MILLISECOND, calTime.get(Calendar.MILLISECOND));

		return cal.getTimeInMillis();
	}

	/**
	 * Does the same merge as getStartMillis, using endDate and endTime.
	 */
	private long getEndMillis()
	{
		Date date = endDate.getDate();
		Date time = (Date) endTime.getValue();

		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		Calendar calTime = Calendar.getInstance();
		calTime.setTime(time);
		cal.set(Calendar.HOUR_OF_DAY, calTime.get(Calendar.HOUR_OF_DAY));
		cal.set(Calendar.MINUTE, calTime.get(Calendar.MINUTE));
		cal.set(Calendar.SECOND, calTime.get(Calendar.SECOND));
		cal.set(Calendar.MILLISECOND, calTime.get(Calendar.MILLISECOND));

		return cal.getTimeInMillis();
	}

	/**
	 * "30 s" gives 30 * 1000 = 30000 ms. The multiplication happens in int before widening, and
	 * the largest listed interval gives 600000.
	 */
	public long getIntervalMillis()
	{
		int interval = toSeconds((String) intervalCombo.getSelectedItem());
		return interval * 1000;
	}

	/**
	 * Each branch handles one control by its event source; a null source is ignored.
	 */
	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == null)
		{
			return;
		} else if (e.getSource().equals(printButton))
		{
			try
			{
				// FIT_WIDTH scales the table's columns to the page width. The header is the group
				// name plus a localized suffix.
				JTable.PrintMode mode = JTable.PrintMode.FIT_WIDTH;
				MessageFormat header = new MessageFormat(config.getName() + RM.gs("数值趋势"));
				parent.chart.table.print(mode, header, null);
			} catch (PrinterException pe)
			{
				pe.printStackTrace();
			}
		} else if (e.getSource().equals(saveButton))
		{
			JFileChooser fileChooser = new JFileChooser();
			fileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
			fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			fileChooser.setMultiSelectionEnabled(false);

			// A null approve text leaves the button label to the save dialog type set above.
			int result = fileChooser.showDialog(this, null);
			if (result == JFileChooser.APPROVE_OPTION)
			{
				File file = fileChooser.getSelectedFile();
				if (file == null)
				{
					return;
				}
				String path = file.getAbsolutePath();
				// Any name not already ending in .xls or .XLS gets the suffix, so "report" becomes
				// "report.xls" and "a.Xls" becomes "a.Xls.xls".
				if (!path.endsWith(".xls") && !path.endsWith(".XLS"))
				{
					path += ".xls";
				}
				file = new File(path);
				if (file.exists() && !file.isDirectory())
				{
					int opt = JOptionPane.showConfirmDialog(this,
							RM.gs("文件已经存在，是否替换？"), JRDBSet.getSystemName(),
							JOptionPane.YES_NO_OPTION);
					// Only an explicit Yes deletes the existing file before the export.
					if (opt != JOptionPane.YES_OPTION)
					{
						return;
					}
					file.delete();
				}

				exportExcel(file);
			}
		} else if (e.getSource() == groupCombo)
		{
			// Picking a group re-reads history for the current date fields on this event thread;
			// the query button uses QueryWorker instead.
			String cmb = (String) groupCombo.getSelectedItem();
			if (cmb == null)
			{
				return;
			}
			// Re-selecting the group already shown does nothing.
			if (cmb.equals(config.getName()))
			{
				return;
			}

			// before query
			TrendGroup group = parent.source.configManager.findGroup(cmb);
			// When the store returns no group for the chosen name, the default group is used. Its
			// duplicate then becomes config, so later queries, titles and exports use it.
			if (group == null)
			{
				group = parent.source.defaultConfig;
			}
			group = group.duplicate();
			this.config = group;

			// The curve list is rebuilt from the new group's visible curves, and the first one is
			// selected if there is any.
			curveCombo.removeAllItems();
			ArrayList list = new ArrayList();
			for (int i = 0; i < group.getHisDraw().curveItems.size(); i++)
			{
				if (group.getHisDraw().curveItems.get(i).bShow)
				{
					String varName = group.getHisDraw().curveItems.get(i).toString2();
					list.add(varName);
					curveCombo.addItem(varName);
				}
			}
			if (list.size() > 0)
			{
				curveCombo.setSelectedIndex(0);
			}
			// before query
			long begin = getStartMillis();
			long end = getEndMillis();
			// getCurveCount() is used as the number of entries in curveItems.
			int size = group.getCurveCount();
			// A curve with no data name is skipped, and a null result leaves its old data in
			// place. A non-null result replaces the curve's data model with the returned time and
			// value pairs.
			for (int i = 0; i < size; i++)
			{
				CurveItem item = group.getHisDraw().curveItems.get(i);
				if (item.strData == null)
				{
					continue;
				}

				// query history data
				ArrayList data = HisCurveDataSource.getInstance().queryRecords(
						begin, end, item.strData);
				if (data == null)
				{
					continue;
				}
				item.getCurveDataModel().clear();
				for (CurveData b : (ArrayList<CurveData>) data)
				{
					item.getCurveDataModel().putData(b.getTime(), b.getValue());
				}
			}
			// The third argument here is 0; QueryWorker passes -1 or a curve name in the same
			// position.
			parent.chart.showGroup(group, mode, 0);
		} else if (e.getSource() == changeRadio)
		{
			// Switching to change mode shows the curve currently selected in curveCombo.
			parent.chart.showCurveByName(curveCombo.getSelectedItem().toString());
			mode = 0;
		} else if (e.getSource() == intervalRadio)
		{
			// Switching to interval mode sets the chart's time step to the selected interval in
			// ms. No new query is run.
			mode = 1;
			int it = toSeconds((String) intervalCombo.getSelectedItem());
			long interval = it * 1000;
			parent.chart.setTimeStep(interval);
		} else if (e.getSource() == curveCombo)
		{
			// Curve and interval choices take effect at once only while their own mode is active.
			// Otherwise they are read when that mode or a query next uses them.
			if (changeRadio.isSelected())
			{
				if (curveCombo.getSelectedItem() == null)
				{
					return;
				}
				parent.chart.showCurveByName(curveCombo.getSelectedItem().toString());
			}
		} else if (e.getSource() == intervalCombo)
		{
			if (intervalRadio.isSelected())
			{
				int it = toSeconds((String) intervalCombo.getSelectedItem());
				long interval = it * 1000;
				parent.chart.setTimeStep(interval);
			}
		} else if (e.getSource() == queryButton)
		{
			long begin = getStartMillis();
			long end = getEndMillis();
			// Equal bounds are rejected as well as reversed ones.
			if (begin - end >= 0)
			{
				JOptionPane.showMessageDialog(parent, RM.gs("无效的时间设定。"));
				return;
			}
			// The worker fills a duplicate of config, and the chart range is set before the worker
			// starts.
			TrendGroup group = config.duplicate();
			parent.chart.setStartTime(begin);
			parent.chart.setEndTime(end);

			// The worker starts first. qd.start() then shows the modal dialog on its own thread, and
			// the timeout watcher starts once the dialog has opened.
			QueryWorker worker = new QueryWorker(begin, end, group);
			worker.start();
			QueryDialog qd = new QueryDialog(null, worker, RM.gs("正在查询数据，请等待......"));
			qd.start();
		}

		return;
	}

	/*
	0	   1  2
	1 	  name LV1
	2       a b c

	 */
	void exportExcel(File file)
	{
		// 获取图表的列数
		int columnCount = parent.chart.table.getModel().getColumnCount() ;
		// 获取图表的行数
		int rowCount = parent.chart.table.getModel().getRowCount() ;
		
		// 设置默认的表顶
		int defaultTopRow = 1 ;
		
		// 设置默认的表左
		int defaultLeftCol = 1 ;
		
		// 先获取JBook
		JBook book = null ;
		// Writes into a shared book from GSViewer, which is handed back by freeBook at the end
		// even after one of the caught exceptions is printed.
		book = GSViewer.getInstance().getBook() ;
		book.setShowGridLines(true);
		book.setShowColHeading(true);
		book.setShowRowHeading(true);
		CellFormat cf = null ;
		AlignFormat af = null ;
		CellFormat cr = null ;
		AlignFormat rf = null ;

		try
		{
			// unmerge old cell
			cf = book.getCellFormat(0, 0, 0, book.getMaxCol());
			af = cf.align();
			if (af.isMergeCells())
			{
				af.setMergeCells(false);
				book.setCellFormat(cf, 0, 0, 0, book.getMaxCol());
			}
			
			book.clearRange(0, 0, book.getMaxRow(), book.getMaxCol(), (short) 7);

			// For N columns and M rows, the sheet spans columns 0..N+1 and rows 0..M+1. The title
			// sits on row 0, merged over columns 1..N; the column names are on row 1 and the data
			// on rows 2..M+1. Columns 0 and N+1 are margins. With N = 3 and M = 10, the data fills
			// rows 2..11 in columns 1..3.
			book.setMaxCol(columnCount +1);
			book.setMaxRow(rowCount + 1);
			
			cr = book.getCellFormat(0, 1, 0, book.getMaxCol()-1);
			rf = cr.align();
			rf.setMergeCells(true);
			book.setCellFormat(cr, 0, 1, 0, book.getMaxCol()-1);
			
			int minR = defaultTopRow;// first line is header
			int maxR = book.getMaxRow();
			int minC = defaultLeftCol;
			int maxC = book.getMaxCol()-1;

			// Borders every cell of the table block, rows 1..M+1 by columns 1..N. It centers the
			// column-name row and lets each row's height follow its content.
			for (int r = minR; r <= maxR; r++)
			{
				for (int c = minC; c <= maxC; c++)
				{
					cr = book.getCellFormat(r, c, r, c);

					// border
					cr.border();
					af = cr.align();
					if (r == minR)
					{
						af.setHorizontalAlignment(af.eHorizontalCenter);
					}

					book.setCellFormat(cr, r, c, r, c);
				}
				book.setRowHeightAutomatic(r, true);
			}
			cr = book.getCellFormat(minR, minC, maxR, maxC);
			cr.border();
			book.setCellFormat(cr, minR, minC, maxR, maxC);
			book.setRowHeightAutomatic(0, true);

			cr = book.getCellFormat(0, 0, 0, book.getMaxCol());
			af = cr.align();
			cr.font();
			af.setHorizontalAlignment(af.eHorizontalCenter);
			af.setVerticalAlignment(af.eVerticalCenter);
			book.setCellFormat(cr, 0, 0, 0, book.getMaxCol());		
			cr = book.getCellFormat(defaultTopRow, 0, book.getMaxRow(), book.getMaxCol());
			cr.font();
			af.setVerticalAlignment(af.eVerticalCenter);
			book.setCellFormat(cr, defaultTopRow, 0, book.getMaxRow(), book.getMaxCol());
	
			//print Header
			book.setEntry(0, 1, config.getName() + RM.gs("数值趋势"));

			// A SampledTableModel gets a title with the group name only. Any other model is cast
			// to CurveDataTableModel, and its title also names the selected curve.
			if (parent.chart.table.getModel() instanceof CurveTablePanel.SampledTableModel)
			{
				book.setEntry(0, 1, config.getName() + RM.gs("数值趋势"));
				CurveTablePanel.SampledTableModel model = (CurveTablePanel.SampledTableModel) parent.chart.table
						.getModel();

				for (int c = 0; c < columnCount; c++)
				{
					book.setEntry(1, c + minC, model.getColumnName(c));
				}
			} else
			{
				String varName = curveCombo.getSelectedItem().toString();
				book.setEntry(0, 1, config.getName() + RM.gs("数值趋势") + "(" + varName + ")");
				CurveTablePanel.CurveDataTableModel model = (CurveTablePanel.CurveDataTableModel) parent.chart.table
						.getModel();

				for (int c = 0; c < columnCount; c++)
				{
					book.setEntry(1, c + minC, model.getColumnName(c));
				}
			}

			//print Table
			for (int r = 0; r < rowCount; r++)
			{
				for (int c = 0; c < columnCount; c++)
				{
					// Model row r, column c goes to sheet row r + 2, column c + 1, written as its
					// toString text.
					String cell = "";
					if (parent.chart.table.getModel() instanceof CurveTablePanel.SampledTableModel)
					{
						CurveTablePanel.SampledTableModel model = (CurveTablePanel.SampledTableModel) parent.chart.table
								.getModel();
						cell = model.getValueAt(r, c).toString();
					} else
					{
						CurveTablePanel.CurveDataTableModel model = (CurveTablePanel.CurveDataTableModel) parent.chart.table
								.getModel();
						cell = model.getValueAt(r, c).toString();
					}

					book.setEntry(r + minR + 1, c + minC, cell);
				}
			}

			// 200 twips narrows the two margin columns, and the columns between them are sized to
			// their content.
			double px = 200;
			book.setColWidthTwips(0, (int) px);
			book.setColWidthTwips(book.getMaxCol(), (int) px);
			book.setColWidthAuto(1, 1, book.getMaxRow(), book.getMaxCol()-1, false);
			book.setTopRow(0);

			book.revalidate();
			// The path already carries the .xls suffix added by the save handler.
			book.write(file.getAbsolutePath(), new WriteParams((short) 11));
		} catch (F1Exception ex)
		{
			ex.printStackTrace();
		} catch (IOException ex)
		{
			ex.printStackTrace();
		}
		
		GSViewer.getInstance().freeBook(book);
		
	}
	


	/**
	 * A thread whose run shows a modal, undecorated wait dialog, so showing it blocks this thread
	 * and not the caller. Every dispose call is in TimeoutWatcher.
	 */
	public class QueryDialog extends Thread implements ActionListener
	{
		private QueryWorker worker = null;// 后台查询线程
		private String message = "";
		private JFrame owner = null;
		private JDialog dialog = null;
		private Dimension screenSize;
		private int screenWidth;
		private int screenHeight;
		private int dialogWidth;
		private int dialogHeight;
		/**
		 * maxAppto is the step count of the wait loop, each step lasting 10 ms, and appto is the
		 * current step.
		 */
		private int maxAppto = 0;// 最大超时等待时间
		private int appto = 0;// 进度条关联变量

		/**
		 * Set by the cancel button and polled by TimeoutWatcher every 10 ms.
		 */
		private boolean cancelFlag;

		private JProgressBar bar;
		private JButton cancelBT;

		/** 构造方法
		 *
		 * @param owner  所有者
		 * @param worker 后台查询线程
		 * @param message 提示信息
		 */
		public QueryDialog(JFrame owner, QueryWorker worker,
				String message)
		{
			screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			screenWidth = screenSize.width;
			screenHeight = screenSize.height;
			// A quarter of the screen width by 100 px, so a 1920-wide screen gives a dialog 480
			// wide.
			dialogWidth = screenWidth / 4;
			dialogHeight = 100;

			this.bar = new JProgressBar();
			this.owner = owner;
			this.worker = worker;
			this.message = message;
			buildDialog();
		}

		/** 生成进度条对话框
		 *
		 */
		protected void buildDialog()
		{
			dialog = new JDialog(owner, RM.gs("查询数据"), true);
			dialog.setUndecorated(true);

			Box box = Box.createVerticalBox();

			JLabel messageLb = new JLabel(message);
			cancelBT = new JButton(RM.gs("取消"));
			cancelBT.addActionListener(this);

			dialog.getContentPane().add(box);

			box.add(new JPanel());
			box.add(messageLb);

			bar.setIndeterminate(true);
			bar.setString("");
			box.add(bar);

			JPanel panel = new JPanel();
			panel.add(cancelBT);

			box.add(panel);
			box.setBorder(BorderFactory.createLineBorder(Color.GRAY));

			// 启动复查定时器
			final TimeoutWatcher checkTimer = new TimeoutWatcher();
			dialog.addWindowListener(new WindowAdapter()
			{
				@Override
				public void windowOpened(WindowEvent e)
				{
					checkTimer.start();
				}
			});
		}

		@Override
		public void run()
		{
			// Centers the dialog: on a 1920 x 1080 screen, a 480 x 100 dialog gets x = 720 and y =
			// 490.
			int frameX = (screenWidth - dialogWidth) / 2;
			int frameY = (screenHeight - dialogHeight) / 2;
			dialog.setSize(new Dimension(dialogWidth, dialogHeight));
			dialog.setLocation(frameX, frameY);
			dialog.setVisible(true);
		}

		public void actionPerformed(ActionEvent e)
		{
			if (e.getSource() == cancelBT)
			{
				cancelFlag = true;
			}
		}

		/**
		 * 查询进度条复查定时器
		 *
		 */
		class TimeoutWatcher extends Thread
		{
			@Override
			public void run()
			{
				// flag stays true only when the loop runs out with the worker still alive and no
				// cancel request.
				boolean flag = true;
				int it = HisCurveApp.pollIntervalMs;
				// Yields maxAppto steps of 10 ms each; a value of 30 gives 3000 steps, about 30 s
				// of waiting.
				maxAppto = it * 1000 / 10;
				for (appto = 0; appto <= maxAppto; appto++)
				{
					// A finished worker closes the dialog. A cancel request first marks the
					// worker, then closes the dialog.
					if (!worker.isAlive())
					{
						dialog.dispose();
						flag = false;
						break;
					} else if (cancelFlag)
					{
						worker.cancel();
						dialog.dispose();
						flag = false;
						break;
					} else
					{
						try
						{
							Thread.sleep(10);
						} catch (InterruptedException e)
						{
							e.printStackTrace();
						}
					}
				}

				// On timeout, the worker is marked cancelled, the dialog is closed and a timeout
				// message is shown over the panel's parent.
				if (flag == true)
				{
					worker.cancel();
					dialog.dispose();

					JOptionPane.showMessageDialog(parent, RM.gs("历史数据查询超时！"));
				}
			}
		}

	}

	/**
	 * 查询后台线程，根据变量名在趋势缓冲区查询每个变量的历史数据，并将数据填充到对应变量的曲线数据缓存
	 * 
	 */
	public class QueryWorker extends Thread
	{
		/**
		 * Becomes 1 after cancel(). run reads it once, before the sample gap is computed.
		 */
		int cancelled = 0;
		long startMillis = 0;
		long endMillis = 0;
		/**
		 * The worker's own group, which shadows the panel's config; query results go into this
		 * group's curve data models.
		 */
		TrendGroup config = null;

		public QueryWorker(long startMillis, long endMillis, TrendGroup config)
		{
			this.startMillis = startMillis;
			this.endMillis = endMillis;
			this.config = config;
		}
		
		@Override
		public void run()
		{
			int size = config.getHisDraw().curveItems.size();

			if (cancelled == 1)
			{
				return;
			}

			// 检索间隔
			SnapshotData sd = new SnapshotData();
			// The span in seconds is passed to SnapshotData.getSampleGap, and the end is moved out
			// by the returned number of seconds. For example, a 3600 s span with a returned gap of
			// 5 queries up to end + 5000 ms.
			int ti = (int) ((endMillis - startMillis) / 1000);
			ti = sd.getSampleGap(ti);
			endMillis += ti * 1000;
			
			for (int i = 0; i < size; i++)
			{
				CurveItem item = config.getHisDraw().curveItems.get(i);
				if (item.strData == null)
				{
					continue;
				}

				ArrayList data = HisCurveDataSource.getInstance().queryRecords(
						startMillis, endMillis, item.strData);
				if (data == null)
				{
					continue;
				}
				item.getCurveDataModel().clear();
				for (CurveData b : (ArrayList<CurveData>) data)
				{
					item.getCurveDataModel().putData(b.getTime(), b.getValue());
				}
			}

			// Interval mode rebuilds the interval list for the span, which here includes the added
			// gap. A span of a day or more gets the long list, and a selection under 60 s is
			// raised to "1 min": "5 s" becomes "1 min" while "10 min" stays. A shorter span gets
			// the short list and keeps the old selection.
			if (intervalRadio.isSelected())
			{
				String interval = (String) intervalCombo.getSelectedItem();

				if (Math.abs(startMillis - endMillis) >= 24 * 3600 * 1000)
				{
					intervalCombo.setModel(new DefaultComboBoxModel(longIntervals));
					if (toSeconds(interval) < toSeconds("1 min"))
					{
						intervalCombo.setSelectedItem("1 min");
					} else
					{
						intervalCombo.setSelectedItem(interval);
					}
				} else
				{
					intervalCombo.setModel(new DefaultComboBoxModel(shortIntervals));
					intervalCombo.setSelectedItem(interval);
				}
				//整张数值趋势图使用间隔模式
				parent.chart.showGroup(config, mode, -1);
			} else
			{
				//只绘制选中曲线的变化模式数值趋势
				String selectedCurveName = curveCombo.getSelectedItem().toString();
				// The third argument is this curve name here, while interval mode passes -1 in its
				// place.
				parent.chart.showGroup(config, mode, selectedCurveName);
			}
		}

		/**
		 * Only sets the flag that run reads before its queries.
		 */
		public void cancel()
		{
			cancelled = 1;
		}
	}

}
