/*
 * Shows AlarmManager's shared message list in a read-only three-column table, and lets the user
 * save it as an .xls workbook or print it. The constructor only wraps the table in a scroll pane.
 * initialize must run next, because it installs the table model, the renderer and the toolbar;
 * until then refreshMessages would hit a null model. The public static fonts and colors are read
 * only during initialize, so they must be set before it to take effect. hideToolbar and
 * showToolbar detach and reattach the toolbar and record the choice in a flag.
 */
package com.zalnovia.alarm.view;

import com.f1j.ss.AlignFormat;
import com.f1j.ss.BorderFormat;
import com.f1j.ss.CellFormat;
import com.f1j.ss.WriteParams;
import com.f1j.swing.engine.ss.JBook;
import com.f1j.util.F1Exception;
import com.zalnovia.alarm.cache.AlarmManager;
import com.zalnovia.alarm.model.AlarmTexts;
import com.zalnovia.alarm.view.tabEventPanel.ToolbarToggleable;
import com.zalnovia.gsrun.AlertWindow;
import com.zalnovia.gsrun.GSViewer;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.rtdbeditor.ui.tablerender.StripedCellRenderer;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PrinterException;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.table.AbstractTableModel;

/**
 * 实时消息面板，可保存为Excel文件或打印。
 */
@SuppressWarnings("serial")
public class AlarmLogPanel2 extends JPanel implements ActionListener, ToolbarToggleable {
	JButton saveButton = new JButton(RM
			.gs("保存"));
	JButton printButton = new JButton(RM
			.gs("打印"));

	JPanel toolbarPanel = new JPanel();
	JTable table = new JTable();
	/**
	 * Created in configureTable; it stays null until initialize is called.
	 */
	AlarmTableModel tableModel = null;
	JScrollPane tableScrollPane = null;
	/**
	 * These are shared by every instance. A null value keeps the Swing default, except
	 * tableBackground, which then falls back to white.
	 */
	public static Font font=null;
	public static Font buttonFont=null;
	public static Color headerBackground = null;
	public static Color headerForeground = null;
	public static Color tableBackground = null;

	StripedCellRenderer cellRenderer = null;
	/**
	 * 将工具条折叠
	 */
	private boolean toolbarHidden = false;

	public AlarmLogPanel2() {
		tableScrollPane = new JScrollPane(table);
	}

	public void initialize() {
		configureTable();
		configureToolbar();
	}

	void configureTable() {
		tableModel = new AlarmTableModel();
		table.setModel(tableModel);
		if (font != null) {
			table.setFont(font);
			table.getTableHeader().setFont(font);
		}
		if (headerBackground != null) {
			table.getTableHeader().setBackground(headerBackground);
		}
		if (headerForeground != null) {
			table.getTableHeader().setForeground(headerForeground);
		}
		JLabel t = new JLabel("Hello");
		// Row height follows the table's current font, which the optional font above may have
		// replaced: the font's line height plus 2 pixels.
		int h = t.getFontMetrics(table.getFont()).getHeight();
		table.setRowHeight(h + 2);
		tableScrollPane.getViewport().setBackground(Color.white);
		if (tableBackground != null) {
			table.setBackground(tableBackground);
		} else {
			table.setBackground(Color.white);
		}
		table.setForeground(Color.black);
		table.setGridColor(Color.lightGray);
		table.getTableHeader().setReorderingAllowed(false);
		table.setRowSelectionAllowed(true);
		table.setColumnSelectionAllowed(false);
		table.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		cellRenderer = new StripedCellRenderer(Color.lightGray,
				Color.black, true);
		cellRenderer.setHorizontalAlignment(SwingConstants.LEFT);
		// This runs after setModel has created the three columns, so each column gets the same
		// striped renderer. refreshMessages fires only a data change, which keeps these columns
		// and their renderer.
		for (int i = 0; i < table.getColumnCount(); i++) {
			table.getColumnModel().getColumn(i).setCellRenderer(cellRenderer);
		}
	}

	/**
	 * Puts the toolbar at the top and the table in the center, and makes this panel the listener
	 * of both buttons.
	 */
	public void configureToolbar() {
		setBorder(null);
		setLayout(new BorderLayout());
		if (buttonFont != null) {
			saveButton.setFont(buttonFont);
			printButton.setFont(buttonFont);
		}	
		saveButton.addActionListener(this);
		printButton.addActionListener(this);
		saveButton.setFocusable(false);
		printButton.setFocusable(false);
		toolbarPanel.add(saveButton);
		toolbarPanel.add(printButton);
		add(toolbarPanel, BorderLayout.NORTH);
		add(tableScrollPane, BorderLayout.CENTER);
		tableScrollPane.setBorder(BorderFactory
				.createEtchedBorder(EtchedBorder.RAISED));
		table.setShowVerticalLines(false);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
		table.revalidate();
		tableScrollPane.doLayout();
		tableScrollPane.repaint();
	}

	/**
	 * Fills the spreadsheet borrowed from GSViewer with a merged title row, a row of column names
	 * and one row per message, then writes it to the given file. F1Exception and IOException are
	 * shown in an error dialog.
	 */
	void exportToExcel(File file) {
		JBook book = GSViewer.getInstance().getBook();
		book.setShowGridLines(true);
		book.setShowColHeading(true);
		book.setShowRowHeading(true);
		Font dataFont = null;
		Font signFont = null;
		Font signerFont = null;
		Font headFont =  null;
		// 将数据拷贝到表格里面，同时进行格式处理
		try {
			// Removes any merge left in row 0 by an earlier export before the sheet is cleared and
			// resized.
			CellFormat f = book.getCellFormat(0, 0, 0, book.getMaxCol());
			AlignFormat fa = f.align();
			if (fa.isMergeCells()) {
				fa.setMergeCells(false);
				book.setCellFormat(f, 0, 0, 0, book.getMaxCol());
			}
			// 置空
			book.clearRange(0, 0, book.getMaxRow(), book.getMaxCol(),
					(short) 7);
			// 设置行列数
			book.setMaxCol(tableModel.getColumnCount() + 1);
			// Column 0 and the last column are empty margins. With 3 columns and 10 messages, the
			// max column is 4 and the max row is 11: row 0 holds the title, row 1 the column
			// names, and rows 2 to 11 the messages.
			book.setMaxRow(tableModel.getRowCount() + 1);
			// 设置标题行格式
			CellFormat cf = book.getCellFormat(0, 1, 0, book.getMaxCol() - 1);
			// The title cell in row 0 spans the data columns, 1 through max column minus 1.
			cf.align().setMergeCells(true);
			book.setCellFormat(cf, 0, 1, 0, book.getMaxCol() - 1);
				int firstRow = 1;
				int lastRow = book.getMaxRow();
				int firstCol = 1;
				int lastCol = book.getMaxCol() - 1;
				for (int i = firstRow; i <= lastRow; i++) {
					for (int j = firstCol; j <= lastCol; j++) {
						CellFormat cell = book.getCellFormat(i, j, i, j);
						AlignFormat align = cell.align();
						BorderFormat bf = cell.border();
						/**
						 * 标题行进行居中设置
						 */
						if (i == firstRow) {
							// Row 1 holds the column names, so it is centered. Row 2, the first
							// message row, gets a medium black top border that separates the data
							// from the header.
							align
									.setHorizontalAlignment(AlignFormat.eHorizontalCenter);
						}
						if (i == firstRow + 1) {
							bf.setStyleAndColor(BorderFormat.eBorderTop,
									BorderFormat.eBorderMedium, Color.black
											.getRGB());
						}						
						book.setCellFormat(cell, i, j, i, j);
					}
					book.setRowHeightAutomatic(i,true);
				}
				book.setCellFormat(book.getCellFormat(firstRow,firstCol, lastRow, lastCol),
						firstRow, firstCol, lastRow, lastCol);		
			book.setRowHeightAutomatic(0, true);
			CellFormat titleFormat = book.getCellFormat(0, 0, 0, book
					.getMaxCol());
			AlignFormat titleAlign = titleFormat.align();
			titleAlign.setHorizontalAlignment(AlignFormat.eHorizontalCenter);			
			titleAlign.setVerticalAlignment(AlignFormat.eVerticalCenter);
			book.setCellFormat(titleFormat, 0, 0, 0, book.getMaxCol());
			/**
			 * 设置第2行及以后各行的单元格格式
			 */		
			CellFormat cell = book.getCellFormat(1, 0, book.getMaxRow(), book
					.getMaxCol());
			cell.font();
			titleAlign.setVerticalAlignment(AlignFormat.eVerticalCenter);
			book.setCellFormat(cell, 1, 0, book.getMaxRow(), book.getMaxCol());
			/**
			 * 在第一行写入标题
			 */
			book.setEntry(0, 1, RM.gs("实时消息"));
			/**
			 * 将表格的列名写入到文件的第二行，作为标题
			 */
			for (int i = 0; i < tableModel.getColumnCount(); i++) {
				// Column i of the model lands in sheet column i + 1, leaving margin column 0
				// empty.
				book.setEntry(1, i + firstCol, tableModel.getColumnName(i));
			}
			/**
			 * 将表格中的内容写入到文件中
			 */
			for (int j = 0; j < tableModel.getRowCount(); j++) {
				for (int i = 0; i < tableModel.getColumnCount(); i++) {
					book.setEntry(j + firstRow + 1, i + firstCol, (String) tableModel.getValueAt(j, i));
				}			
			}
			// The margin columns, 0 and the max column, get a fixed 200 twips; the data columns
			// are sized to their contents.
			double col = 200;
			book.setColWidthTwips(0, (int) col);
			book.setColWidthTwips(book.getMaxCol(), (int) col);
			book.setColWidthAuto(1, 1, book.getMaxRow(), book.getMaxCol() - 1, false);
			
			book.setTopRow(0);
			book.write(file.getAbsolutePath(), new WriteParams((short) 11));
			book.revalidate();
		} catch (F1Exception e) {
			JOptionPane.showMessageDialog(this, e.getMessage(), JRDBSet
					.getSystemName(), JOptionPane.ERROR_MESSAGE);
		} catch (IOException e) {
			JOptionPane.showMessageDialog(this, e.getMessage(), JRDBSet
					.getSystemName(), JOptionPane.ERROR_MESSAGE);
		}
		// This runs after both catch blocks, so the shared book is handed back whether or not the
		// write succeeded.
		GSViewer.getInstance().freeBook(book);
	}

	public void actionPerformed(ActionEvent e) {
		Object obj = e.getSource();
		if (obj == saveButton) {
			JFileChooser chooser = new JFileChooser();
			chooser.setDialogType(JFileChooser.SAVE_DIALOG);
			chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			chooser.setMultiSelectionEnabled(false);
			int s = chooser.showDialog(this, null);
			String fileName;
			if (s == JFileChooser.APPROVE_OPTION) {
				File file = chooser.getSelectedFile();
				if (file == null) {
					return;
				} else {
					fileName = file.getAbsolutePath();
				}
			} else {
				return;
			}
			// A name not ending in .xls or .XLS gets the extension appended, so report becomes
			// report.xls, while report.Xls becomes report.Xls.xls.
			if (!(fileName.endsWith(".xls") || fileName.endsWith(".XLS"))) {
				fileName += ".xls";
			}
			File f = new File(fileName);
			// Only YES_OPTION replaces the file. A directory with that name skips the prompt.
			if (f.exists() && !f.isDirectory()) {
				if (JOptionPane.showConfirmDialog(this, RM
						.gs("文件已经存在，是否替换？"), JRDBSet
						.getSystemName(), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
					return;
				} else {
					// The old file is deleted before the export runs, so if the export then fails,
					// the old file is already gone.
					f.delete();
				}
			}
			exportToExcel(f);
		} else if (obj == printButton) {
			PrintService ps;
			try {
				// Printing goes ahead only when a default print service exists; otherwise an alert
				// is shown. The table is scaled to the page width, with the localized title as
				// header and no footer.
				ps = PrintServiceLookup.lookupDefaultPrintService();
				if (ps != null) {
					table.print(JTable.PrintMode.FIT_WIDTH, new MessageFormat(
							RM.gs("实时消息")), null);
				} else {
					AlertWindow.getInstance().showAlert(
							RM.gs("没有找到打印机!"),
							false);
				}
			} catch (PrinterException e1) {
			}
		}
	}

	public void refreshMessages() {
		// This only tells the table its rows changed; the row count and cell values are read from
		// AlarmManager again on the next paint.
		tableModel.fireTableDataChanged();
	}

	public void refreshTableLayout() {
		table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
		table.revalidate();
		tableScrollPane.doLayout();
		tableScrollPane.repaint();
	}

	public void hideToolbar() {
		// Once the toolbar is removed, the table in the CENTER slot takes over the freed space
		// after revalidate.
		remove(toolbarPanel);
		this.revalidate();
		this.repaint();
		toolbarHidden = true;
	}

	public boolean isToolbarHidden() {
		return toolbarHidden;
	}

	public void showToolbar() {
		add(toolbarPanel, BorderLayout.NORTH);
		this.revalidate();
		this.repaint();
		toolbarHidden = false;
	}

	/**
	 * Holds no copy of the messages: each call reads AlarmManager's shared list directly. Column 0
	 * shows an entry's value, column 1 its name and column 2 its unit.
	 */
	class AlarmTableModel extends AbstractTableModel {
		public AlarmTableModel() {
		}

		public int getColumnCount() {
			return 3;

		}

		public int getRowCount() {
			return AlarmManager.getInstance().messages.size();
		}

		public String getColumnName(int column) {
			if (column == 0) {
				return RM.gs("时间");
			}else if (column == 1) {
				return RM.gs("源");
			} else if (column == 2) {
				return RM.gs("内容");
			} else {
				return null;
			}
		}

		/**
		 * Row indexes map directly to positions in the message list. A column index outside 0 to 2
		 * yields null.
		 */
		public Object getValueAt(int rowIndex, int columnIndex) {
			AlarmTexts b1 = (AlarmTexts) AlarmManager.getInstance().messages
					.get(rowIndex);
			if (columnIndex == 0) {
				return b1.value;
			}
			else if (columnIndex == 1) {
				return b1.name;
			} else if (columnIndex == 2) {
				return b1.unit;
			} else {
				return null;
			}
		}

		public Class getColumnClass(int c) {
			return String.class;
		}

		/**
		 * Every cell is read-only, so the empty setValueAt below is not reached through table
		 * editing.
		 */
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}

		public void setValueAt(Object value, int rowIndex, int columnIndex) {
		}
	}
}
