/*
 * Shows one table of the real-time database in a Swing JTable, styled and filtered by a
 * DBViewSchema. initialize builds the table, and applyTableSchema sets colours, fonts and header
 * size and then calls build. build binds a ViewModel from JRDBSet, picks a renderer or editor for
 * each column from RenderConfig references, and sizes or hides the columns. In runtime mode a 500
 * ms timer repaints the table. Ctrl+C, Ctrl+F and F3 go through actionPerformed to copy the
 * selection as tab-separated text or to search the cells; the showColumn mask and isFlagFields are
 * shared by these paths.
 */
package com.zalnovia.rtdbeditor;

import com.jidesoft.utils.Lm;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.TableRecord;
import com.zalnovia.rtdbeditor.ui.tablerender.RadixCellRenderer;
import com.zalnovia.rtdbeditor.ui.tablerender.NamedValueCellRenderer;
import com.zalnovia.rtdbeditor.ui.tablerender.DateCellRenderer;
import com.zalnovia.rtdbeditor.ui.tablerender.StripedCellRenderer;
import com.zalnovia.rtdbeditor.ui.tablerender.ColorCellRenderer2;
import com.zalnovia.rtdbeditor.ui.tablerender.MaskingStripedCellRenderer;
import com.zalnovia.rtdbeditor.ui.tablerender.PopupFlagEditor;
import com.zalnovia.rtdbeditor.ui.tablerender.UnsignedIntCellRenderer;
import com.zalnovia.toolkits.utils.NamedValue;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.toolkits.utils.Utils;
import com.zalnovia.univers.interfaces.ComponentPanelInterface;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class DBViewPanel extends JPanel implements ActionListener,
		ComponentPanelInterface {

	/**
	 * Created only by initialize in runtime mode, with this panel as its listener; destroy stops
	 * it.
	 */
	public Timer refresh_timer = null;

	/**
	 * Static, so every panel writes its copied text to the same system clipboard.
	 */
	static public Clipboard system = Toolkit.getDefaultToolkit()
			.getSystemClipboard();
	private StringSelection clipboardSelection;

	public JTable table;
	/**
	 * Set by build; copySelection also uses it to create a blank record whose value types choose
	 * the copy format.
	 */
	public DBTable table_buf = null;
	private JScrollPane tableScrollPane;
	private TableModel tableModel;
	/**
	 * One character per record field, '1' if the schema lists the field and '0' if not; build
	 * fills it, and isColumnShow and copySelection read it.
	 */
	public String showColumn;

	// Search variable
	private String searchText = null;
	/**
	 * Cell of the last match; the next search on that row starts one column to the right of it.
	 */
	private int searchRow;
	private int searchColumn;
	/**
	 * Set when a scan finds no match; later FindNext calls then do nothing until Find resets the
	 * search.
	 */
	private boolean searchExhausted;

	public String dbcname;// database ctape name
	public String tablecname;// table ctape name

	/**
	 * Indexed by field; true for columns that got a PopupFlagEditor for a check list. Each build
	 * rebuilds it.
	 */
	public boolean[] isFlagFields = null;
	JFrame frameWindow = null;

	DBViewSchema schema = null;

	/**
	 * In runtime mode the header keeps its own height when titles are shown, and a refresh timer
	 * runs.
	 */
	boolean isRuntime = false;

	private class TableColumnSelector extends MouseAdapter {
		public void mouseClicked(MouseEvent mouseevent) {
			Point point = new Point(mouseevent.getX(), mouseevent.getY());
			int column = table.columnAtPoint(point);
			if (mouseevent.getModifiers() == InputEvent.BUTTON1_MASK) {
				table.clearSelection();
				if (column == -1) {
					table.selectAll();
				} else {
					table.setColumnSelectionInterval(column, column);
					table
							.setRowSelectionInterval(0,
									table.getRowCount() - 1);
				}
			}
		}
	}

	public DBViewPanel() {
		schema = new DBViewSchema();
	}

	public DBViewPanel(DBViewSchema dbschema) {
		schema = dbschema;
	}

	@Override
	public JPanel getPanel() {
		return this;
	}

	/**
	 * Only the schema is saved or loaded; the table is rebuilt from it.
	 */
	public void Save(XArchive archive) {
		schema.Save(archive);
	}

	public void Load(XArchive archive) {
		schema.Load(archive);
	}

	/**
	 * Must run before Refresh or configMe, because the table only exists after buildComponent. The
	 * timer is created only once, even if this is called again.
	 */
	public void initialize(boolean bRuntime, JFrame frame, Object data) {

		frameWindow = frame;
		isRuntime = bRuntime;

		buildComponent();

		if (isRuntime) {
			if (refresh_timer == null) {
				refresh_timer = new Timer(500, this);
				refresh_timer.start();
			}
		}
	}

	public void destroy() {

		// refresh timer stop
		if (refresh_timer != null)
			refresh_timer.stop();
	}

	public void copy(Object contrl) {
		// Throws ClassCastException unless the argument is a DBViewPanel; only the schemas are
		// copied.
		DBViewPanel newControl = (DBViewPanel) contrl;
		schema.copy(newControl.schema);
	}

	/**
	 * The new schema is applied only when the dialog reports isOK; the result is always true.
	 */
	public boolean configMe(JFrame frame) {
		DBViewConfig dlg = new DBViewConfig(frame, schema);
		if (dlg.isOK) {
			schema = dlg.getSchema();
			applyTableSchema();
		}
		return true;
	}

	@Override
	public ImageIcon getIcon() {
		return Editer.iconFactory.getIcon("table.gif");
	}

	@Override
	public String getName() {
		return RM.gs("数据表浏览");
	}

	@Override
	public String getDescription() {
		String separator = System.getProperty("line.separator");
		return RM.gs("数据表浏览组件以表格的方式显示数据表实时数据");
	}

	/**
	 * Initialize the UI Component.
	 */
	public void buildComponent() {
		table = new JTable();

		// With reordering off, view column indexes equal model indexes, and build, packColumn and
		// the search use them interchangeably.
		table.getTableHeader().setReorderingAllowed(false);

		table.setRowSelectionAllowed(true);
		table.setColumnSelectionAllowed(true);
		// Row and column selection with a single interval gives the rectangular selection that
		// copySelection checks for.
		table.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		// Auto-resize is off so the widths set by packColumn are kept and the scroll pane scrolls
		// sideways.
		table.setAutoResizeMode(table.AUTO_RESIZE_OFF);

		KeyStroke copy = KeyStroke
				.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_MASK, false);
		KeyStroke find = KeyStroke
				.getKeyStroke(KeyEvent.VK_F, KeyEvent.CTRL_MASK, false);
		KeyStroke findNext = KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0, false);
		// These keys work only while the table has focus; their command strings are handled in
		// actionPerformed.
		table.registerKeyboardAction(this, "Copy", copy,
				JComponent.WHEN_FOCUSED);
		table.registerKeyboardAction(this, "Find", find,
				JComponent.WHEN_FOCUSED);
		table.registerKeyboardAction(this, "FindNext", findNext,
				JComponent.WHEN_FOCUSED);

		setLayout(new BorderLayout());
		tableScrollPane = new JScrollPane();

		// applyTableSchema sets the viewport background, so the scroll pane must exist first.
		applyTableSchema();
		tableScrollPane.setViewportView(table);
		this.add(tableScrollPane, BorderLayout.CENTER);
	}

	public void Refresh() {

		// Repainting makes the JTable read the model again for the visible cells, which is how the
		// timer shows live values.
		table.revalidate();
		table.repaint();
	}

	/**
	 * Sets the header, grid, colours, font and row height from the schema, then rebuilds the model
	 * and columns through build.
	 */
	private void applyTableSchema() {

		JTableHeader header = table.getTableHeader();
		header.setBackground(schema.clrTitleBackground);
		header.setForeground(schema.clrTitleForeground);

		// In runtime mode with titles shown, the header keeps its default preferred size; in edit
		// mode it is fixed at 24 pixels.
		if (isRuntime) {
			if (!schema.isShowTitle) {
				header.setPreferredSize(new Dimension(0, 0));
			}
		} else {
			if (schema.isShowTitle) {
				header.setPreferredSize(new Dimension(0, 24));
			} else {
				header.setPreferredSize(new Dimension(0, 0));
			}
		}

		table.setShowHorizontalLines(schema.isShowHorizontalLine);
		table.setShowVerticalLines(schema.isShowVerticalLine);

		tableScrollPane.getViewport().setBackground(schema.clrBackground);
		table.setBackground(schema.clrBackground);
		table.setGridColor(schema.clrGridline);

		table.setFont(schema.font);

		// Row height comes from the font's line height plus 2; a font with height 17 gives
		// 19-pixel rows.
		JLabel temp = new JLabel("Hello");
		temp.setFont(schema.font);
		int height = temp.getFontMetrics(temp.getFont())
				.getHeight();
		table.setRowHeight(height + 2);
		
		table.getTableHeader().setFont(schema.font);

		build(schema.dbid, schema.tableid, schema.ids, schema.fields);

	}

	// ------------------------------------------------------
	// build
	// Builds a graphical reprensation of the database table.
	//
	// ------------------------------------------------------

	public void build(int dbid, int tableid, int[] ids, DisplayField[] fields) {

		// get database table instance of table buffer
		JRDBSet dbset = JRDBSet.getInstance();

		// get database table instance of a table ID.
		table_buf = dbset.getTable(dbid, tableid);

		// get database and table names.
		dbcname = table_buf.getDbCname();
		// build looks up the table by database and table id in JRDBSet; the two names it reads are
		// the keys for the RenderConfig lookups below.
		tablecname = table_buf.getCname();

		// With the JTable default autoCreateColumnsFromModel, setting a new model rebuilds the
		// columns, so all renderers and widths must be set again after this.
		tableModel = new ViewModel(this, table_buf, ids);
		table.setModel(tableModel);

		// get the line instance.
		TableRecord temp = table_buf.create_record();
		// The blank record serves only for field names and for the runtime classes of its values.
		String[] fldsName = temp.getFields(1);

		isFlagFields = new boolean[fldsName.length];
		showColumn = "";
		// Example: for 4 fields and schema fields with indexes 0 and 2, showColumn becomes "1010".
		for (int i = 0; i < fldsName.length; i++) {
			// init is flag field.
			isFlagFields[i] = false;

			// get the index field name ?
			boolean isFound = false;
			for (int j = 0; j < fields.length; j++) {
				if (fields[j].field_index == i) {
					isFound = true;
					break;
				}
			}
			if (isFound) {
				showColumn += "1";
			} else
				showColumn += "0";
		}

		// - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
		// 数据类型显示
		// - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
		Color clrField = Color.BLACK;
		for (int i = 0; i < fldsName.length; i++) {
			TableColumn column = table.getColumnModel().getColumn(i);

			// TableColumn porperty
			for (int j = 0; j < schema.fields.length; j++) {
				if (schema.fields[j].field_index == i) {
					clrField = schema.fields[j].field_color;
					break;
				}
			}

			boolean isShow = false;
			// showColumn has one character per field, so the fallback to shown only applies if the
			// two lengths differ.
			if (showColumn.length() - 1 >= i) {
				if (showColumn.charAt(i) == '1')
					isShow = true;
			} else {
				isShow = true;
			}

			if (isShow) {
				// Column 0 always gets the unsigned-int renderer with a lock icon, whatever its
				// reference.
				if (i == 0) {
					// null table display icon.
					UnsignedIntCellRenderer unsignedRender = new UnsignedIntCellRenderer(
							Editer.iconFactory.getIcon("lock.gif"),
							schema.clrBackground, clrField, false);
					unsignedRender
							.setHorizontalAlignment(SwingConstants.CENTER);
					column.setCellRenderer(unsignedRender);
				} else {

					Object dsp_db = temp.getValue(i);
					// The class name of the blank value chooses the type; a name ending in "Date",
					// such as java.util.Date, gets the date renderer.
					String class_name = dsp_db.getClass().getName();

					if (class_name.endsWith("Date")) {

						DateCellRenderer dateRender = new DateCellRenderer(
								schema.clrBackground, clrField, false);
						dateRender.setHorizontalAlignment(SwingConstants.CENTER);
						column.setCellRenderer(dateRender);

					} else {
						// The striped renderer is the default; the reference cases below replace
						// it.
						column.setCellRenderer(new StripedCellRenderer(
								schema.clrBackground, clrField, false));

						// 获取引用配置信息
						String reference = RenderConfig.getInstance()
								.GetRender(dbcname, tablecname, fldsName[i]);

						if (reference != null) {
							int nType = RenderConfig.getInstance()
									.GetRenderType(reference);

							switch (nType) {
							case RenderConfig.NULL_TYPE:
								break;
							case RenderConfig.PWD_TYPE:
								column.setCellRenderer(new MaskingStripedCellRenderer(
										schema.clrBackground, clrField, false));
								break;

							case RenderConfig.COMBO_TYPE:
							// Both kinds parse the same list; check lists get a popup editor and
							// mark isFlagFields, combos get a value-to-name renderer.
							case RenderConfig.CHECK_LIST_TYPE: {
								ArrayList data = RenderConfig.getInstance()
										.ParseRender(reference);

								if (nType == RenderConfig.CHECK_LIST_TYPE) {
									isFlagFields[i] = true;

									UiStyle uiStyle = UiStyle.getInstance();
									PopupFlagEditor checkListEditor = new PopupFlagEditor(
											frameWindow, uiStyle.font, data,
											null);
									column.setCellEditor(checkListEditor);

								} else {
									NamedValueCellRenderer namedValueRender = new NamedValueCellRenderer(
											data, schema.clrBackground, clrField,
											false);
									namedValueRender
											.setHorizontalAlignment(SwingConstants.CENTER);
									column.setCellRenderer(namedValueRender);
								}
							}
								break;

							case RenderConfig.NUMBER_TYPE: {
								// substring(1) drops the first character of the reference and
								// keeps the parameter text after it.
								String subString = reference.substring(1);
								if (subString != null) {
									// The parameter is used as the radix; text that is not an
									// integer throws NumberFormatException and ends build early.
									RadixCellRenderer radixRender = new RadixCellRenderer(
											Integer.parseInt(subString),
											schema.clrBackground, clrField, true);
									radixRender
											.setHorizontalAlignment(SwingConstants.CENTER);

									column.setCellRenderer(radixRender);
								}

							}
								break;

							// 数据库只读引用
							// - - - - - - - - - - - - - - - - - - - - - - - -
							case RenderConfig.CATALOG_TYPE: {
								String subString = reference.substring(1);
								if (subString != null) {
									applyDbReferenceRender(column, subString,
											clrField);
								}
							}
								break;

							// ------------------------------------
							// 文件列表
							// ------------------------------------
							case RenderConfig.FILE_NO_SUFFIX_TYPE:
							case RenderConfig.FILE_SUFFIX_TYPE:

							{
								String subString = reference.substring(1);
								if (subString != null) {
									applyFileListRender(nType, column,
											subString);
								}
							}
								break;

							// ------------------------------------
							// 固定值引用列表
							// ------------------------------------
							case RenderConfig.REFERRENCE_COMBO_TYPE:
							case RenderConfig.REFERRENCE_COMBO_TYPE_SORT:
							case RenderConfig.REFERRENCE_CHECKLIST_TYPE: {

								String subString = reference.substring(1);
								if (subString != null) {
									// The field index is passed so that check-list references can
									// set isFlagFields.
									applyReferenceRender(frameWindow, nType,
											column, subString, i, clrField);
								}
							}
								break;

							// color type
							case RenderConfig.COLOR_TYPE: {
								ColorCellRenderer2 clrCellRender = new ColorCellRenderer2();
								column.setCellRenderer(clrCellRender);

							}
								break;

							default:
								break;
							}
						}

					}
				}
			}
		}

		// set column widths

		int nPreferredWidth = 1;
		int nMinWidth = 0;

		for (int col = 0; col < table.getModel().getColumnCount(); col++) {

			// check
			boolean isShow = false;
			// A '1' means not hidden and a '0' hides the column with width 0; columns past the
			// mask stay visible.
			if (col < showColumn.length()) {
				if (showColumn.charAt(col) == '1')
					isShow = false;
				else
					isShow = true;
			}

			int nDspWidth = 0;

			// set custom width
			for (int j = 0; j < fields.length; j++) {
				if (fields[j].field_index == col) {
					nDspWidth = fields[j].field_width;
					break;
				}
			}

			packColumn(table, col, isShow, nDspWidth);
		}

		// init select
		table.scrollRectToVisible(new Rectangle(0, 0, 1, 1));
		revalidate();
	}

	// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
	//
	// Adjusts the table column width to the preferred size.
	//
	// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

	public static void packColumn(JTable table, int columnID, boolean isHide,
			int desWidth) {
		// The cast relies on the JTable default column model being a DefaultTableColumnModel.
		DefaultTableColumnModel colModel = (DefaultTableColumnModel) table
				.getColumnModel();
		TableColumn col = colModel.getColumn(columnID);

		// Hidden columns get zero minimum, maximum and preferred width, so they take no space but
		// stay in the model.
		if (isHide) {
			col.setMinWidth(0);
			col.setMaxWidth(0);
			col.setPreferredWidth(0);

			return;
		} else {
			if (desWidth == 0) {
				int width = 0;

				TableCellRenderer renderer = col.getHeaderRenderer();
				if (renderer == null) {
					renderer = table.getTableHeader().getDefaultRenderer();
				}

				// Starts from the width of the header cell, then widens to fit the widest cell in
				// any row.
				Component comp = renderer.getTableCellRendererComponent(table,
						col.getHeaderValue(), false, false, 0, 0);

				width = comp.getPreferredSize().width;

				// Every row is rendered once, so the cost grows with the row count.
				for (int r = 0; r < table.getRowCount(); r++) {
					renderer = table.getCellRenderer(r, columnID);
					comp = renderer.getTableCellRendererComponent(table, table
							.getValueAt(r, columnID), false, false, r,
							columnID);
					width = Math.max(width, comp.getPreferredSize().width);
				}

				// calculate
				col.setMinWidth(4);
				col.setMaxWidth(width * 3);
				col.setPreferredWidth(width + 10);
			} else {
				// A fixed width leaves the maximum width as it was.
				col.setMinWidth(4);
				col.setPreferredWidth(desWidth);
			}
		}
	}

	/**
	 * True unless the mask has '0' at this index; a null mask or an index out of range counts as
	 * shown.
	 */
	public boolean isColumnShow(int nColumn) {
		boolean isVisible = true;

		if (showColumn != null) {
			if (nColumn < table.getModel().getColumnCount()
					&& nColumn < showColumn.length()) {
				if (showColumn.charAt(nColumn) == '1')
					isVisible = true;
				else
					isVisible = false;
			} else
				isVisible = true;
		}

		return isVisible;
	}

	/**
	 * searchForward starts one column past searchColumn, so after a reset the first cell checked
	 * is row 0, column 1.
	 */
	private void resetSearch() {
		searchRow = 0;
		searchColumn = 0;
		searchExhausted = false;
		searchForward();
	}

	private void findNext() {
		searchForward();
	}

	private void searchForward() {
		if (searchText == null) {
			return;
		}

		if (searchExhausted) {
			return;
		}

		boolean match = false;

		TableColumnModel columnModel = table.getColumnModel();
		TableCellRenderer renderer = null;
		Component c = null;
		Object value = null;
		int startColumn = 0;
		int c_col = 0;
		int r_table = searchRow;
		// The bound getRowCount() - 1 means the last table row is never searched.
		for (; r_table < table.getRowCount() - 1; r_table++) {

			if (r_table == searchRow) {
				startColumn = searchColumn + 1;
			} else {
				startColumn = 0;
			}

			for (c_col = startColumn; c_col < table.getColumnCount(); c_col++) {

				value = table.getValueAt(r_table, c_col);

				if (value == null) {
					// loop
				}

				else if (value instanceof String) {
					// String cells match on a case-sensitive substring.
					if (value.toString().indexOf(searchText) == -1) {
						// loop
					} else {
						match = true;
						break;
					}
				}

				else {
					// Other values are matched against toString of the renderer's component, which
					// for label-based renderers holds the label text among other properties;
					// columns with no renderer of their own are skipped.
					renderer = columnModel.getColumn(c_col).getCellRenderer();
					if (renderer == null) {
						// loop
					} else {
						c = renderer.getTableCellRendererComponent(table,
								value, false, false, r_table, c_col);
						if (c == null || c.toString().indexOf(searchText) == -1) {
							// loop
						} else {
							match = true;
							break;
						}
					}

				}
			}

			if (match) {
				break;
			}
		}

		// On a match the cell is selected and scrolled into view, and searchRow and searchColumn
		// move to it so F3 goes on from there.
		if (match) {
			searchRow = r_table;
			searchColumn = c_col;
			table.setRowSelectionInterval(searchRow, searchRow);
			table.setColumnSelectionInterval(searchColumn, searchColumn);
			table.scrollRectToVisible(table.getCellRect(searchRow, searchColumn,
					true));
		} else {
			searchExhausted = true;
		}
	}

	/**
	 * Copies the selected cells of shown columns as tab-separated lines, formatted by the field
	 * types of a blank record.
	 */
	private void copySelection() {
		StringBuffer copyBuffer = new StringBuffer();

		int columnCount = table.getSelectedColumnCount();
		int rowCount = table.getSelectedRowCount();
		int[] rows = table.getSelectedRows();
		int[] columns = table.getSelectedColumns();

		// nothing selected
		if (rows.length == 0 || columns.length == 0) {
			return;
		}

		// Quits unless the selected rows and columns are each one unbroken range, for example rows
		// 2..5 with 4 rows.
		if (!(rowCount - 1 == rows[rows.length - 1] - rows[0]
				&& rowCount == rows.length
				&& columnCount - 1 == columns[columns.length - 1] - columns[0]
				&& columnCount == columns.length)) {
			return;
		}

		Object obj_value = null;

		for (int i = 0; i < rowCount; i++) {

			// As in the search, the last table row is left out.
			if (rows[i] == table.getRowCount() - 1) {
				// reduce select row
			} else {

				for (int j = 0; j < columnCount; j++) {

					// Hidden columns are left out of the copied text.
					if (!isColumnShow(columns[j]))
						continue;

					// copy string format
					TableRecord lgn = table_buf.create_record();
					Object obj_orgin = lgn.getValue(columns[j]);

					obj_value = table.getValueAt(rows[i], columns[j]);
					if (obj_value == null) {
						// Null cells are written as the text "null", and so are empty strings
						// further down.
						obj_value = new String("null");
					} else {

						String class_name = obj_orgin.getClass().getName();

						if (class_name.endsWith("Date")) {

							// Date fields are formatted with Editer.dateFormat.
							obj_value = new String(Editer.dateFormat
									.format(obj_value));

						} else if (class_name.endsWith("String")) {
							int len = ((String) obj_value).length();
							if (len == 0) {
								obj_value = new String("null");
							}
						}
					}
					copyBuffer.append(obj_value);
					// Cells are joined by tabs and rows end with a newline, which spreadsheets
					// paste as a grid.
					if (j < columnCount - 1)
						copyBuffer.append("\t");
				}
				copyBuffer.append("\n");
			}
		}

		clipboardSelection = new StringSelection(copyBuffer.toString());
		// The selection is both the content and the clipboard owner.
		system.setContents(clipboardSelection, clipboardSelection);
	}

	// ------------------------------------------------------
	//
	// iterface ActionListener - actionPerformed
	// - - Timer
	// Listens to the timer refreshing the table.
	//
	// ------------------------------------------------------
	public void actionPerformed(ActionEvent evnt) {
		String command = evnt.getActionCommand();

		// Timer events only refresh; a Timer has a null action command unless one is set, so the
		// method returns after the refresh.
		if (evnt.getSource().equals(refresh_timer))
			Refresh();

		if (command == null) {
			return;
		}
		else if (command.compareTo("Copy") == 0) {
			copySelection();

		} else if (command.compareTo("Find") == 0) {
			// Cancelling the dialog gives a null searchText, so resetSearch then finds nothing.
			searchText = JOptionPane.showInputDialog(frameWindow,
					RM.gs("输入查询关键字"), RM.gs("查找"),
					JOptionPane.QUESTION_MESSAGE);
			resetSearch();

		} else if (command.compareTo("FindNext") == 0) {
			findNext();
		}
	}

	// 根据字段查找数据库中公共参考表的内容(启动加载绑定)
	private void applyDbReferenceRender(TableColumn column, String referrence,
			Color clrField) {

		// The reference is split with ".|" and must give five parts: database, table, display
		// field, value field and group field.
		String[] strArray = RenderConfig.seperateString(referrence, ".|");
		if (strArray.length != 5)
			return;

		// The group field's own reference, if any, gives code-to-name pairs used to prefix the
		// display names.
		String gReference = RenderConfig.getInstance().GetRender(strArray[0],
				strArray[1], strArray[4]);

		// get group name.
		ArrayList gp_data = new ArrayList();
		if (gReference != null) {

			int gType = RenderConfig.getInstance().GetRenderType(gReference);

			// Only reference-combo group types are used; any other group type leaves the column
			// without this renderer.
			if (gType == RenderConfig.REFERRENCE_COMBO_TYPE
					|| gType == RenderConfig.REFERRENCE_COMBO_TYPE_SORT) {

				{

					String[] gArray = RenderConfig.seperateString(gReference
							.substring(1), ".|");
					// The group reference needs four parts: database, table, name field and code
					// field.
					if (gArray.length != 4)
						return;

					DBTable tBuffer = JRDBSet.getInstance().getTableC(
							gArray[0], gArray[1]);

					if (tBuffer != null) {

						TableRecord temp = tBuffer
								.create_record();
						String[] fldsName = temp.getFields(1);
						int g_name = -1;// 显示
						int g_value = -1;// 代码

						for (int i = 0; i < fldsName.length; i++) {

							if (fldsName[i].equals(gArray[2])) {
								g_name = i;
								if (g_value != -1)
									break;
							}

							if (fldsName[i].equals(gArray[3])) {
								g_value = i;
								if (g_name != -1)
									break;
							}
						}

						if ((g_name != -1) && (g_value != -1)) {
							TableRecord[] arrayRecord = tBuffer.getRecord();
							for (int i = 0; i < arrayRecord.length; i++) {

								String g_displayer = arrayRecord[i]
										.getValue(g_name).toString();
								// Only records whose code is an Integer join the group list.
								if (arrayRecord[i].getValue(g_value) instanceof Integer) {
									int g_code = ((Integer) arrayRecord[i]
											.getValue(g_value)).intValue();

									gp_data.add(new NamedValue(g_code,
											g_displayer));
								}
							}
						}

					} else {

						// db is null.

					}
				}
			} else {
				return;
			}
		}

		DBTable tableBuffer = JRDBSet.getInstance().getTableC(strArray[0],
				strArray[1]);
		if (tableBuffer != null) {
			TableRecord temp = tableBuffer.create_record();
			String[] fldsName = temp.getFields(1);

			// A value field of "$" leaves the column without a renderer.
			if (strArray[3].equals("$")) {
				// add something.
			} else {
				int displayer = -1;
				int log_item = -1;
				int group = -1;
				for (int i = 0; i < fldsName.length; i++) {

					if (fldsName[i].equals(strArray[2])) {
						displayer = i;
						if (log_item != -1 && group != -1)
							break;
					}
					if (fldsName[i].equals(strArray[3])) {
						log_item = i;
						if (displayer != -1 && group != -1)
							break;
					}

					if (fldsName[i].equals(strArray[4])) {
						group = i;
						if (displayer != -1 && log_item != -1)
							break;
					}
				}

				if ((displayer != -1) && (log_item != -1) && (group != -1)) {

					// 获取数据结构
					TableRecord[] arrayRecord = tableBuffer.getRecord();
					ArrayList data = new ArrayList();

					String g_temp;
					int ivalue = 0;
					int g_code = 0;
					// The list begins with value 0 and an empty name.
					data.add(new NamedValue(ivalue, ""));
					for (int i = 0; i < arrayRecord.length; i++) {

						g_temp = arrayRecord[i].getValue(displayer).toString();

						// If a record's value or group is not an Integer, the value from the
						// previous record is kept.
						if (arrayRecord[i].getValue(log_item) instanceof Integer) {
							ivalue = ((Integer) arrayRecord[i]
									.getValue(log_item)).intValue();
						}

						if (arrayRecord[i].getValue(group) instanceof Integer) {
							g_code = ((Integer) arrayRecord[i]
									.getValue(group)).intValue();
						}

						// 获取组名称.
						NamedValue temp_V = null;
						String g_name = "";
						for (int k = 0; k < gp_data.size(); k++) {
							NamedValue g_v = (NamedValue) gp_data.get(k);
							if (g_v.getValue() == g_code) {
								g_name = g_v.getName();
								break;
							}
						}

						// Example: group code 2 named "Pumps" and display "P1" with value 7 give
						// the entry 7 -> "Pumps.P1".
						if (g_name.length() != 0)
							temp_V = new NamedValue(ivalue, g_name + "." + g_temp);
						else
							temp_V = new NamedValue(ivalue, g_temp);

						data.add(temp_V);
					}

					// 设置列表显示渲染器
					NamedValueCellRenderer namedValueRender = new NamedValueCellRenderer(
							data, schema.clrBackground, clrField, false);
					namedValueRender.setHorizontalAlignment(SwingConstants.CENTER);
					column.setCellRenderer(namedValueRender);

				}

			}

		} else {
			// table is null;
			return;
		}
	}

	// ----------------------------------------------------
	// collectFiles
	// 获取文件名称列表.
	// path : 工程目录
	// current_path : 当前子目录
	// strFilter : 过滤条件
	// ----------------------------------------------------
	private void collectFiles(String path, String current_path,
			String strFilter, int nEditMode, ArrayList data) {

		// Appends to data each file under current_path, named by its path relative to path; files
		// come first, then each subdirectory recursively.
		String opp_str = null;
		String dsp_str = "";
		String suffix = "";

		String strParent = current_path;
		// The relative prefix is empty at the root; a path outside the root keeps its full text.
		if (strParent.startsWith(path)) {

			if (strParent.length() == path.length()) {
				strParent = "";
			} else
				strParent = strParent.substring(path.length(), strParent.length());
		}
		File aFile = new File(current_path);

		if (aFile == null || !aFile.isDirectory()) {
			return;
		}

		// 当前目录
		String[] str_file_array = aFile.list();
		File f_subFile = null;
		String strName = ""; // 项目相对名称

		for (int k = 0; k < str_file_array.length; k++) {

			f_subFile = new File(aFile.getAbsolutePath(), str_file_array[k]);

			if (f_subFile.isDirectory())
				continue;

			else
				strName = f_subFile.getName();

			if (strFilter != null && strFilter.length() > 0) {
				if (strName.endsWith(strFilter)) {

					// FILE_NO_SUFFIX_TYPE cuts the name at the last place of the filter, so
					// "a.drw" with ".drw" becomes "a".
					if (nEditMode == RenderConfig.FILE_NO_SUFFIX_TYPE) {
						suffix = strName.substring(0, strName
								.lastIndexOf(strFilter));
					} else
						suffix = strName;

					// --------------------------------------
					// 相对目录
					// --------------------------------------
					dsp_str = strParent + suffix;

					data.add(dsp_str);
				}

			}

			else {

				// --------------------------------------
				// 相对目录
				// --------------------------------------
				dsp_str = strParent + strName;

				data.add(dsp_str);
			}
		}

		// 子目录
		for (int h = 0; h < str_file_array.length; h++) {

			f_subFile = new File(aFile.getAbsolutePath(), str_file_array[h]);

			if (f_subFile.isDirectory()) {
				// A "/" is added before convertPath so that names inside the subdirectory get a
				// prefix ending in a separator.
				opp_str = f_subFile.getAbsolutePath() + "/";
				opp_str = Utils.convertPath(opp_str);
				collectFiles(path, opp_str, strFilter, nEditMode, data);
			}
		}
	}

	/**
	 * Turns the parameter into a filter and a directory under the project path, then collects the
	 * matching files.
	 */
	private void applyFileListRender(int nEditMode, TableColumn column,
			String subString) {

		String path = subString;

		// 以'*'号中间字符串为类型标识.
		String strFilter = null;

		// strip the leading part up to ".."
		int nParent = subString.indexOf("..");
		if (nParent != -1) {
			subString = subString.substring(nParent + 2);
		}

		// last "*" find position
		int last_posi = subString.lastIndexOf("*");

		if (last_posi != -1) {
			strFilter = subString.substring(last_posi + 1);

			// Hide last "*" char
			subString = subString.substring(0, last_posi);
		}

		// Get full path str.
		JRDBSet rBuffer = JRDBSet.getInstance();
		path = rBuffer.ProjectPath + subString;
		ArrayList data = new ArrayList();

		// The list starts with an empty entry.
		data.add("");

		String temp = null;
		// For filters ending in "drw" the root is cut by one character, so relative names keep a
		// leading separator.
		if (strFilter != null && strFilter.endsWith("drw")) {
			temp = path.substring(0, path.length() - 1);
			temp = Utils.convertPath(temp);
			collectFiles(temp, Utils.convertPath(path), strFilter, nEditMode,
					data);
		}

		else {
			path = Utils.convertPath(path);
			collectFiles(path, path, strFilter, nEditMode, data);
		}
	}

	private void applyReferenceRender(JFrame frameWindow, int nType,
			TableColumn column, String subString, int j, Color clrField) {

		String field = "";
		// The field argument is always an empty string here.
		ArrayList data = Editer.GetReferrenceRender(nType, subString, field);
		if (data != null) {
			if (nType == RenderConfig.REFERRENCE_COMBO_TYPE
					|| nType == RenderConfig.REFERRENCE_COMBO_TYPE_SORT) {
				NamedValueCellRenderer namedValueRender = new NamedValueCellRenderer(
						data, schema.clrBackground, clrField, false);
				namedValueRender
						.setHorizontalAlignment(SwingConstants.CENTER);
								
				column.setCellRenderer(namedValueRender);
			} else {
				// Check lists mark the field in isFlagFields and get a popup editor instead of a
				// renderer.
				isFlagFields[j] = true;
				UiStyle uiStyle = UiStyle.getInstance();
				PopupFlagEditor checkListEditor = new PopupFlagEditor(
						frameWindow, uiStyle.font, data, null);
				column.setCellEditor(checkListEditor);
			}
		}
	}

	// ------------------------------------------------------
	//
	// main
	//
	// ------------------------------------------------------

	public static void main(String[] args) {

		Lm.verifyLicense("Jane Example", "SampleProduct",
				"YOUR_LICENSE_KEY");

		// If the system look and feel cannot be set, the program exits.
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception exception) {
			System.exit(0);
		}

		JFrame frame = new JFrame();
		frame.setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);

		DBViewSchema schema = new DBViewSchema();
		schema.isShowTitle = true;
		schema.isShowHorizontalLine = true;
		schema.isShowVerticalLine = true;

		DBViewPanel WidgetTable = new DBViewPanel(schema);
		// Edit mode, so no refresh timer is started.
		WidgetTable.initialize(false, frame, null);

		frame.getContentPane().add(WidgetTable);
		frame.pack();

		// The fixed bounds replace the size chosen by pack.
		frame.setBounds(0, 0, 1024, 768);
		frame.setVisible(true);
	}
}
