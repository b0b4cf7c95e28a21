/*
 * Shows log entries held in alarmRows in a read-only five-column table, with a toolbar for unit
 * and type filters, a text filter, Excel export and printing. Call setup after construction: it
 * builds the table model, the toolbar and the DPU name map, in that order. The filter sets, flags
 * and text are public so that AlarmManager.refreshLogPanel, which receives this panel, can read
 * them. Every filter change ends in that call. Filter popups write their selections into the
 * shared sets through commitFilter before refreshing.
 */
package com.zalnovia.alarm.view;

import com.f1j.ss.AlignFormat;
import com.f1j.ss.BorderFormat;
import com.f1j.ss.CellFormat;
import com.f1j.ss.WriteParams;
import com.f1j.swing.engine.ss.JBook;
import com.f1j.util.F1Exception;
import com.zalnovia.alarm.cache.AlarmManager;
import com.zalnovia.alarm.model.SortableAlarm;
import com.zalnovia.alarm.view.tabEventPanel.ToolbarToggleable;
import com.zalnovia.eventviewer.FilterPanel;
import com.zalnovia.gsrun.AlertWindow;
import com.zalnovia.gsrun.GSViewer;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_DPU;
import com.zalnovia.realdb.record.TableRecord;
import com.zalnovia.rtdbeditor.ui.tablerender.StripedCellRenderer;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.print.PrinterException;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class AlarmLogPanel extends JPanel implements ActionListener, ToolbarToggleable {

    JFrame ownerFrame = null;
    JDialog ownerDialog = null;

    /**
     * Backs the table model directly: row count is its size and each row must be a SortableAlarm,
     * or getValueAt fails on the cast.
     */
    public LinkedList alarmRows = new LinkedList();
    /**
     * Set true by commitFilter only when a partial, non-empty unit selection was stored in
     * unitFilter; a uniform selection clears the set and resets this to false.
     */
    public boolean unitFilterActive = false;
    public boolean typeFilterActive = false;

    /**
     * Mirrors the text-filter check box; filterText is refreshed from the text field only while
     * this is true, so turning it off keeps the last filterText unchanged.
     */
    public boolean filterEnabled = false;

    /**
     * Synchronized sets handed to the filter panels at toolbar build time, so a reopened popup
     * starts from the current selection; commitFilter clears and refills them in place rather than
     * replacing them.
     */
    public Set unitFilter = Collections.synchronizedSet(new HashSet());
    public Set typeFilter = Collections.synchronizedSet(new HashSet());
    public String filterText = "";

    /**
     * Optional shared styling; when a field is left null, buildTable and buildToolbar keep the
     * Swing default (or white for the table background).
     */
    public static Font font = null;
    public static Font buttonFont = null;
    public static Color headerBackground = null;
    public static Color headerForeground = null;
    public static Color tableBackground = null;

    JButton unitFilterButton = null;
    JButton typeFilterButton = null;

    FilterPopup unitFilterPopup = null;
    FilterPopup typeFilterPopup = null;

    FilterPanel unitFilterPanel = null;
    FilterPanel typeFilterPanel = null;

    JCheckBox filterCheckBox = new JCheckBox(RM.gs("字串过滤"));
    JTextField filterTextField = new JTextField();

    JButton filterButton = new JButton(RM.gs("过滤"));
    JButton saveButton = new JButton(RM.gs("保存"));
    JButton printButton = new JButton(RM.gs("打印"));

    JPanel toolbar = new JPanel();

    /**
     * Maps each SCADA DPU record key to a display name; filled by loadDpuNames during setup.
     */
    private HashMap dpuNames = new HashMap();

    /**
     * Uses the record's system name, falling back to the DPU name when the system name is null or
     * empty. A later record with the same key overwrites the earlier entry.
     */
    private void loadDpuNames() {
        JRDBSet rdb = JRDBSet.getInstance();
        String name;

        // SCADA DPU table of the real-time database
        TableRecord rec[] = rdb.getTable(21, 2101).getRecord();

        for (int i = 0; i < rec.length; i++) {
            Record_SCADA_DPU dpu = (Record_SCADA_DPU) rec[i];
            name = dpu.get_strSysName();
            if (name == null || name.length() == 0)
                name = dpu.get_dpuName();
            dpuNames.put(dpu.key(), name);
        }
    }

    /**
     * Safe to call again, since removeAll clears the panel first, but buildTable replaces the
     * model and so resets column renderers each time.
     */
    public void setup(JFrame owner) {
        ownerFrame = owner;

        removeAll();
        buildTable();
        buildToolbar();
        loadDpuNames();
    }

    /**
     * Width is the widest of the header and every cell's rendered preferred width, plus 10 pixels
     * of padding. For example, a 60 px header and a widest cell of 85 px give a preferred width of
     * 95. The table's column model must be a DefaultTableColumnModel or the cast throws.
     */
    public static void autoSizeColumn(JTable table, int col) {
        int width = 0;
        DefaultTableColumnModel colModel = (DefaultTableColumnModel) table.getColumnModel();
        TableColumn column = colModel.getColumn(col);
        TableCellRenderer r = column.getHeaderRenderer();

        // Columns without their own header renderer use the header's default, so the header text
        // is still measured.
        if (r == null)
            r = table.getTableHeader().getDefaultRenderer();

        Component comp = r.getTableCellRendererComponent(table, column.getHeaderValue(), false, false, 0, 0);

        width = comp.getPreferredSize().width;

        for (int row = 0; row < table.getRowCount(); row++) {
            r = table.getCellRenderer(row, col);
            if (r != null) {
                comp = r.getTableCellRendererComponent(table, table.getValueAt(row, col), false, false, row, col);
                width = Math.max(width, comp.getPreferredSize().width);
            }
        }

        column.setPreferredWidth(width + 10);
    }

    /**
     * Field initializers run before this body, so table already exists when it is wrapped here,
     * even though it is declared below.
     */
    public AlarmLogPanel() {
        scrollPane = new JScrollPane(table);
    }

    JTable table = new JTable();
    AlarmTableModel tableModel = null;
    JScrollPane scrollPane = null;
    StripedCellRenderer cellRenderer = null;

    void buildTable() {

        // A fresh model per build; the table recreates its columns from it, which is why renderers
        // are assigned at the end.
        tableModel = new AlarmTableModel();

        table.setModel(tableModel);

        if (font != null) {
            table.setFont(font);
            table.getTableHeader().setFont(font);
        }

        if (headerForeground != null) {
            table.getTableHeader().setForeground(headerForeground);
        }

        if (headerBackground != null) {
            table.getTableHeader().setBackground(headerBackground);
        }

        JLabel desp = new JLabel("Hello");
        // Row height is the table font's line height plus 2 pixels, e.g. a 16 px font line gives
        // 18 px rows; it follows font when that is set.
        FontMetrics fm = desp.getFontMetrics(table.getFont());
        int lineheight = fm.getHeight();
        table.setRowHeight(lineheight + 2);
        scrollPane.getViewport().setBackground(Color.white);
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

        cellRenderer = new StripedCellRenderer(Color.lightGray, Color.black, true);
        cellRenderer.setHorizontalAlignment(SwingConstants.LEFT);

        // Must run after setModel, because changing the model rebuilds the columns and drops any
        // renderer set earlier.
        for (int i = 0; i < table.getColumnCount(); i++) {
            table.getColumnModel().getColumn(i).setCellRenderer(cellRenderer);
        }
    }

    public void buildToolbar() {
        setBorder(null);
        setLayout(new BorderLayout());

        // create the filters

        unitFilterPanel = new FilterPanel(FilterPanel.MODE_UNIT, RM.gs("单元过滤"));

        // Shares the live set object, so the panel shows the filter values already in force.
        unitFilterPanel.setSelectedValues(unitFilter);

        typeFilterPanel = new FilterPanel(FilterPanel.MODE_LOG, RM.gs("类型过滤"));

        typeFilterPanel.setSelectedValues(typeFilter);

        unitFilterButton = new JButton(RM.gs("单元过滤"));
        typeFilterButton = new JButton(RM.gs("类型过滤"));

        unitFilterButton.addActionListener(this);
        typeFilterButton.addActionListener(this);

        unitFilterButton.setFocusable(false);
        typeFilterButton.setFocusable(false);

        saveButton.addActionListener(this);
        printButton.addActionListener(this);

        saveButton.setFocusable(false);
        printButton.setFocusable(false);

        // The check box only toggles the text filter; the filter button is what applies it.
        filterCheckBox.addActionListener(this);
        filterButton.addActionListener(this);

        filterCheckBox.setEnabled(true);
        filterCheckBox.setFocusable(false);
        filterButton.setFocusable(false);
        filterTextField.setPreferredSize(new Dimension(150, 20));

        if (buttonFont != null) {
            unitFilterButton.setFont(buttonFont);
            typeFilterButton.setFont(buttonFont);
            saveButton.setFont(buttonFont);
            printButton.setFont(buttonFont);
            filterCheckBox.setFont(buttonFont);
            filterButton.setFont(buttonFont);
            filterTextField.setFont(buttonFont);
        }

        toolbar.add(unitFilterButton);
        toolbar.add(typeFilterButton);

        toolbar.add(filterCheckBox);
        toolbar.add(filterTextField);
        toolbar.add(filterButton);

        toolbar.add(saveButton);
        toolbar.add(printButton);

        add(toolbar, BorderLayout.NORTH);
        add(scrollPane, BorderLayout.CENTER);

        scrollPane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));

        table.setShowVerticalLines(false);

        table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);

        table.revalidate();

        scrollPane.doLayout();
        scrollPane.repaint();
    }

    /**
     * Borrows a shared JBook from GSViewer and returns it with freeBook after both success and a
     * reported failure. Sheet layout: row 0 holds the merged title, row 1 the column headers and
     * rows 2 onward the data. Column 0 and the last column are narrow margins. With 5 columns and
     * 10 rows, maxCol becomes 6 and maxRow 11; the title spans columns 1–5 and the data fills rows
     * 2–11.
     */
    void exportToExcel(File file) {

        JBook book = GSViewer.getInstance().getBook();
        book.setShowGridLines(true);
        book.setShowColHeading(true);
        book.setShowRowHeading(true);

        CellFormat cf = null;
        AlignFormat align = null;
        BorderFormat border = null;

        try {

            cf = book.getCellFormat(0, 0, 0, book.getMaxCol());

            align = cf.align();

            // A merged first row left from an earlier export is unmerged before the sheet is
            // cleared and resized.
            if (align.isMergeCells()) {
                align.setMergeCells(false);
                book.setCellFormat(cf, 0, 0, 0, book.getMaxCol());
            }

            book.clearRange(0, 0, book.getMaxRow(), book.getMaxCol(), (short) 7);

            // One extra column and row beyond the model's counts leave room for the right margin
            // and the header row.
            book.setMaxCol(tableModel.getColumnCount() + 1);
            book.setMaxRow(tableModel.getRowCount() + 1);

            cf = book.getCellFormat(0, 1, 0, book.getMaxCol() - 1);

            align = cf.align();
            align.setMergeCells(true);
            book.setCellFormat(cf, 0, 1, 0, book.getMaxCol() - 1);

            int r, c;
            int startRow = 1;
            // lastRow equals rowCount + 1 and lastCol equals the model's column count, so these
            // loops cover the header row and every data cell.
            int lastRow = book.getMaxRow();
            int startCol = 1;
            int lastCol = book.getMaxCol() - 1;

            for (r = startRow; r <= lastRow; r++) {
                for (c = startCol; c <= lastCol; c++) {
                    cf = book.getCellFormat(r, c, r, c);
                    align = cf.align();
                    border = cf.border();

                    // The first row of the range is the header row, so headers are centred.
                    if (r == startRow) {
                        align.setHorizontalAlignment(AlignFormat.eHorizontalCenter);
                    }
                    // A medium black top border on the first data row separates it from the
                    // headers.
                    if (r == startRow + 1) {
                        border.setStyleAndColor(BorderFormat.eBorderTop, BorderFormat.eBorderMedium, Color.black
                                .getRGB());
                    }
                    book.setCellFormat(cf, r, c, r, c);
                }
                book.setRowHeightAutomatic(r, true);
            }

            cf = book.getCellFormat(startRow, startCol, lastRow, lastCol);

            book.setCellFormat(cf, startRow, startCol, lastRow, lastCol);

            book.setRowHeightAutomatic(0, true);

            cf = book.getCellFormat(0, 0, 0, book.getMaxCol());

            align = cf.align();

            align.setHorizontalAlignment(AlignFormat.eHorizontalCenter);
            align.setVerticalAlignment(AlignFormat.eVerticalCenter);

            book.setCellFormat(cf, 0, 0, 0, book.getMaxCol());

            String titleStr = RM.gs("实时日志");
            cf = book.getCellFormat(1, 0, book.getMaxRow(), book.getMaxCol());

            cf.font();

            align.setVerticalAlignment(AlignFormat.eVerticalCenter);

            book.setCellFormat(cf, 1, 0, book.getMaxRow(), book.getMaxCol());

            book.setEntry(0, 1, titleStr);

            // Header text is written one column right of its model index, leaving column 0 as a
            // margin.
            for (c = 0; c < tableModel.getColumnCount(); c++) {
                book.setEntry(1, c + startCol, tableModel.getColumnName(c));
            }

            for (r = 0; r < tableModel.getRowCount(); r++) {
                for (c = 0; c < tableModel.getColumnCount(); c++) {
                    // Data starts two rows down: one row for the title and one for the headers.
                    book.setEntry(r + startRow + 1, c + startCol, (String) tableModel.getValueAt(r, c));
                }
            }

            double maxWidth = 200;

            // Both margin columns get a fixed width of 200 twips; only the content columns are
            // auto-sized.
            book.setColWidthTwips(0, (int) maxWidth);
            book.setColWidthTwips(book.getMaxCol(), (int) maxWidth);

            book.setColWidthAuto(1, 1, book.getMaxRow(), book.getMaxCol() - 1, false);

            book.setTopRow(0);
            book.write(file.getAbsolutePath(), new WriteParams((short) 11));

            book.revalidate();
        } catch (F1Exception f1e) {
            JOptionPane.showMessageDialog(this, f1e.toString(), JRDBSet.getSystemName(), JOptionPane.ERROR_MESSAGE);
        } catch (IOException ioe) {
            JOptionPane.showMessageDialog(this, ioe.toString(), JRDBSet.getSystemName(), JOptionPane.ERROR_MESSAGE);
        }

        GSViewer.getInstance().freeBook(book);
    }

    /**
     * Takes the text filter value only when the check box is on, then lets AlarmManager rebuild
     * this panel's rows with the current filters.
     */
    public void refreshAlarms() {

        if (filterEnabled)
            filterText = filterTextField.getText();

        AlarmManager.getInstance().refreshLogPanel(this);
    }

    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();

        if (source == saveButton) {

            JFileChooser fcSave = new JFileChooser();

            fcSave.setDialogType(JFileChooser.SAVE_DIALOG);
            fcSave.setFileSelectionMode(JFileChooser.FILES_ONLY);
            fcSave.setMultiSelectionEnabled(false);

            int result = fcSave.showDialog(this, null);

            if (result == JFileChooser.APPROVE_OPTION) {
                File selectedFile = fcSave.getSelectedFile();

                if (selectedFile == null)
                    return;

                String filePath = selectedFile.getAbsolutePath();

                // Only an exact ".xls" or ".XLS" ending is accepted. For example, "log" becomes
                // "log.xls", and "log.Xls" becomes "log.Xls.xls".
                if (!(filePath.endsWith(".xls") || filePath.endsWith(".XLS"))) {
                    filePath += ".xls";
                }

                File outputFile = new File(filePath);

                // The check uses the path after the suffix was added, since that is the file
                // written. Only an explicit Yes deletes the file; closing the dialog cancels.
                if ((outputFile.exists()) && !(outputFile.isDirectory())) {

                    if (JOptionPane.showConfirmDialog(this, RM.gs("文件已经存在，是否替换？"),
                            JRDBSet.getSystemName(), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
                        return;

                    outputFile.delete();
                }

                exportToExcel(outputFile);
            }
        } else if (source == printButton) {

            // Printing only starts when a default print service exists; otherwise an alert is
            // shown.
            PrintService defaultService = PrintServiceLookup.lookupDefaultPrintService();

            if (defaultService != null) {
                MessageFormat headerFormat;

                // FIT_WIDTH scales all columns onto the page width, and the header text is used as
                // each page's header.
                JTable.PrintMode pm = JTable.PrintMode.FIT_WIDTH;
                headerFormat = new MessageFormat(RM.gs("实时日志"));
                try {
                    table.print(pm, headerFormat, null);
                } catch (PrinterException pe) {
                    ;
                }
            } else {
                AlertWindow.getInstance().showAlert(RM.gs("没有找到打印机!"), false);
            }
        } else if (source == unitFilterButton) {

            // The popup opens just below the button, offset by the button's height after its
            // location is converted to screen coordinates.
            Dimension compSize = unitFilterButton.getSize();
            Point compLoc = unitFilterButton.getLocation();

            SwingUtilities.convertPointToScreen(compLoc, this);

            // Each click makes a new popup, and the shared filter panel is moved into it.
            unitFilterPopup = new FilterPopup(FilterPanel.MODE_UNIT);
            unitFilterPopup.setLocation(compLoc.x, compLoc.y + compSize.height);
            unitFilterPopup.setVisible(true);
        } else if (source == typeFilterButton) {

            Dimension compSize = typeFilterButton.getSize();
            Point compLoc = typeFilterButton.getLocation();

            SwingUtilities.convertPointToScreen(compLoc, this);

            typeFilterPopup = new FilterPopup(FilterPanel.MODE_LOG);
            typeFilterPopup.setLocation(compLoc.x, compLoc.y + compSize.height);
            typeFilterPopup.setVisible(true);

            // Unlike the unit branch, this one also refreshes right away with the filters as they
            // stand when the popup opens.
            if (filterEnabled)
                filterText = filterTextField.getText();

            AlarmManager.getInstance().refreshLogPanel(this);
        }
        else if (source == filterCheckBox) {

            // Toggling only enables or disables the text field and sets the flag; no refresh
            // happens until the filter button is pressed.
            if (filterCheckBox.isSelected()) {
                filterTextField.setEnabled(true);
                filterEnabled = true;
            } else {
                filterTextField.setEnabled(false);
                filterEnabled = false;
            }
        } else if (source == filterButton) {

            if (filterEnabled)
                filterText = filterTextField.getText();

            AlarmManager.getInstance().refreshLogPanel(this);
        }

    }

    /**
     * Restores the resize mode and relays out the scroll pane, for callers that changed the
     * table's sizing.
     */
    public void resetTableLayout() {
        table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);

        table.revalidate();
        scrollPane.doLayout();
        scrollPane.repaint();

    }

    /**
     * Lets ToolbarToggleable callers query the state without inspecting the component tree.
     */
    private boolean toolbarHidden = false;

    public void hideToolbar() {
        remove(toolbar);
        revalidate();
        repaint();
        toolbarHidden = true;
    }

    public boolean isToolbarHidden() {
        return toolbarHidden;
    }

    /**
     * Re-adds the same toolbar instance at NORTH, so its buttons keep their listeners and text.
     */
    public void showToolbar() {
        add(toolbar, BorderLayout.NORTH);
        revalidate();
        repaint();
        toolbarHidden = false;
    }

    /**
     * Non-modal, undecorated popup owned by ownerDialog. It hosts either the unit or the type
     * filter panel. When it loses focus it commits the selection, closes and refreshes. If the
     * commit is rejected, it shows a message and stays open.
     */
    class FilterPopup extends JDialog {

        int filterType = FilterPanel.MODE_UNIT;

        public FilterPopup(int type) {
            // ownerDialog comes from setOwnerDialog; setup only sets ownerFrame.
            super(ownerDialog, "", false);

            setUndecorated(true);
            setBorder(null);

            filterType = type;

            // Swing components have one parent, so adding the shared panel here removes it from
            // any earlier popup.
            if (type == FilterPanel.MODE_UNIT)
                getContentPane().add(unitFilterPanel);
            else
                getContentPane().add(typeFilterPanel);

            addWindowListener(new WindowAdapter() {

                // Deactivation is the only commit point; there is no OK button.
                public void windowDeactivated(WindowEvent we) {

                    if (commitFilter() != true) {
                        JOptionPane.showMessageDialog(ownerFrame, RM.gs("没有正确设置过滤选项"),
                                "CyberControl", JOptionPane.INFORMATION_MESSAGE);
                    } else {
                        setVisible(false);
                        dispose();
                        refreshAlarms();
                    }
                }
            });

            pack();
        }

        /**
         * Returns false only for a non-uniform selection with no values; the stored set is then
         * left as it was. A uniform selection counts as "no filter": the set is cleared and the
         * active flag reset. Otherwise the set's contents are replaced with the selected values
         * and the flag is set.
         */
        public boolean commitFilter() {
            ArrayList tmpList;
            int i;

            if (filterType == FilterPanel.MODE_UNIT) {
                if (unitFilterPanel.isSelectionUniform()) {
                    unitFilter.clear();
                    unitFilterActive = false;
                    return true;
                } else {
                    tmpList = unitFilterPanel.getSelectedValues();

                    // Rejected before clearing, so an invalid choice never empties a filter that
                    // is in use.
                    if (tmpList.size() == 0)
                        return false;

                    unitFilter.clear();

                    for (i = 0; i < tmpList.size(); i++)
                        unitFilter.add(tmpList.get(i));
                    unitFilterActive = true;
                    return true;
                }
            } else {
                if (typeFilterPanel.isSelectionUniform()) {
                    typeFilter.clear();
                    typeFilterActive = false;
                    return true;
                } else {

                    tmpList = typeFilterPanel.getSelectedValues();

                    if (tmpList.size() == 0)
                        return false;

                    typeFilter.clear();

                    for (i = 0; i < tmpList.size(); i++)
                        typeFilter.add(tmpList.get(i));
                    typeFilterActive = true;
                    return true;
                }
            }
        }
    }

    public void setOwnerDialog(JDialog owner) {
        ownerDialog = owner;
    }

    /**
     * Read-only view over alarmRows; the column names and value fields are fixed for indexes 0–4.
     */
    class AlarmTableModel extends AbstractTableModel {

        public AlarmTableModel() {
            super();
        }

        public String getColumnName(int col) {

            if (col == 0)
                return RM.gs("操作时间");
            else if (col == 1)
                return RM.gs("操作人");
            else if (col == 2)
                return RM.gs("操作对象");
            else if (col == 3)
                return RM.gs("操作内容");
            else if (col == 4)
                return RM.gs("操作节点");

            return null;
        }

        /**
         * Each column returns one SortableAlarm field as is; any column outside 0–4 returns null.
         */
        public Object getValueAt(int row, int col) {
            SortableAlarm alm = (SortableAlarm) alarmRows.get(row);

            if (col == 0) {
                return alm.sortKey;

            } else if (col == 1) {
                return alm.tagGroup;
            } else if (col == 2) {
                return alm.description;
            } else if (col == 3) {

                return alm.timeText;
            } else if (col == 4) {
                return alm.areaName;
            }

            return null;
        }

        /**
         * Every column reports String, including indexes outside 0–4.
         */
        public Class getColumnClass(int col) {
            if (col == 0)
                return String.class;
            else if (col == 1)
                return String.class;
            else if (col == 2)
                return String.class;
            else if (col == 3)
                return String.class;
            else if (col == 4)
                return String.class;

            return String.class;
        }

        public boolean isCellEditable(int row, int col) {
            return false;
        }

        /**
         * Left empty because isCellEditable is always false, so the table never calls this with
         * edits.
         */
        public void setValueAt(Object aValue, int row, int col) {
        }

        public int getColumnCount() {
            return 5;
        }

        public int getRowCount() {
            return alarmRows.size();
        }
    }

    /**
     * Standalone launcher that shows the panel in a bare frame without an owner dialog.
     */
    public static void main(String argv[]) {
        JFrame frame = new JFrame();
        AlarmLogPanel alarmPanel = new AlarmLogPanel();
        alarmPanel.setup(frame);
        frame.getContentPane().add(alarmPanel);
        frame.setVisible(true);
        frame.setSize(1000, 800);
    }
}
